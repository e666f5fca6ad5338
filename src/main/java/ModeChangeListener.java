/*
 * Copies the index picked in the window's mode combo into the window's settings and saves them at
 * once.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Stores and saves the mode picked in the window's mode combo.
 */
final class ModeChangeListener implements ActionListener
{
	private ImageGallery window;

	ModeChangeListener(final ImageGallery window)
	{
		this.window = window;
	}

	@Override
	public final void actionPerformed(final ActionEvent eventParam)
	{
		this.window.settings.setMode(this.window.modeCombo.getSelectedIndex());
		// A failed save keeps the new mode in memory and only shows the settings-error dialog.
		if(!this.window.settings.save())
			JOptionPane.showMessageDialog(null, String.format("%s", this.window.strings.getString(62)),
				this.window.strings.getString(53), JOptionPane.ERROR_MESSAGE);
	}
}
