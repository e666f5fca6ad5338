import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * This class is an adapter for WindowListener interface and it's instances expect to be notified before shutting the
 * gallery's main window.
 */
@SuppressWarnings("nls")
final class WindowCloseListener extends WindowAdapter
{
	private ImageGallery window;
	
	WindowCloseListener(final ImageGallery window)
	{
		super();
		
		this.window = window;
	}
	
	/**
	 * Saves unsaved data and, if the inputs are not valid, asks the user for confirmation before leaving the
	 * application.
	 */
	@Override
	@SuppressWarnings({"UnnecessaryUnboxing", "boxing"})
	public final void windowClosing(final WindowEvent event)
	{
		// Notify the user of the saving. [Startup window]
		this.window.startupDialog.showMessage(this.window.strings.getText(39));
		// Save the unsaved cache.
		if(this.window.itemStore.isDirty())
			this.window.itemStore.saveStorage();

		if(!this.window.validateInputs())
		{
			// Show message asking for confirmation of abort.
			final Object[] options = {this.window.strings.getText(40), this.window.strings.getText(41)};
			final int userDecision =  JOptionPane.showOptionDialog(null, this.window.strings.getText(42), this.window.strings.getText(43),
				JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);

			// Index 0 is the first option; any other answer, including closing the dialog, keeps
			// the application running.
			if(userDecision == 0)
			{
				// Close messaging subsystem.
				this.window.strings.cleanup();
				// Kill the startup window.
				this.window.startupDialog.close();

				// Leave the JVM.
				System.exit(0);
			}

			// Kill the startup window.
			this.window.startupDialog.close();
		}
		else
		{
			// Close messaging subsystem.
			this.window.strings.cleanup();
			// Kill the startup window.
			this.window.startupDialog.close();

			// Leave the JVM.
			System.exit(0);
		}

		// Reset the cursor to default.
		this.window.frame.setCursor(this.window.defaultCursor);
	}
}
