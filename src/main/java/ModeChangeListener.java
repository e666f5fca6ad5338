import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Stores and saves the mode picked in the window's mode combo.
 */
final class ModeChangeListener implements ActionListener
{
	private ImageGallery frame;

	ModeChangeListener(final ImageGallery appFrame)
	{
		this.frame = appFrame;
	}

	@Override
	public final void actionPerformed(final ActionEvent eventParam)
	{
		this.frame.settings.setMode(this.frame.modeCombo.getSelectedIndex());
		if(!this.frame.settings.save())
			JOptionPane.showMessageDialog(null, String.format("%s", this.frame.strings.getString(62)),
				this.frame.strings.getString(53), JOptionPane.ERROR_MESSAGE);
	}
}
