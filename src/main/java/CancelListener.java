import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * This class is an {@link ActionListener} for the cancel button of a {@link ProgressDialog}.
 * <br>
 * After the user confirms, it disables the button and marks the dialog's scanning task as cancelled.
 */
final class CancelListener implements ActionListener
{
	private ProgressDialog dialog;

	/**
	 * Keeps the dialog whose cancel flag and button this listener changes.
	 */
	CancelListener(final ProgressDialog dialogWindow)
	{
		this.dialog = dialogWindow;
	}

	/**
	 * The {@link ActionListener} interface method. Only the "Cancel" command is handled; it asks the user to
	 * confirm the abort.
	 */
	@Override
	@SuppressWarnings({"UnnecessaryUnboxing", "boxing"})
	public final void actionPerformed(final ActionEvent event)
	{	
		final String command = event.getActionCommand();

		// Only the cancel command is handled.
		if(command == "Cancel")
		{
			// Show message asking for confirmation of abort.
			final Object[] options = {this.dialog.messages.getText(40), this.dialog.messages.getText(41)};
			final int userDecision =  JOptionPane.showOptionDialog(null, "<html>" + this.dialog.messages.getText(93) + "</html>", this.dialog.messages.getText(94),
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

			// Index 0 is the first option, the default; closing the option dialog returns -1 and
			// leaves the scan running.
			if(userDecision == 0)
			{
				// Disable the button.
				this.dialog.cancelButton.setEnabled(false);

				// Set cancelled status to true in order to cancel as soon as posible.
				this.dialog.cancelled = true;
			}
		}
	}
}
