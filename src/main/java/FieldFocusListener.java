import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Checks and saves the settings when one of the window's settings fields loses the focus for good.
 */
final class FieldFocusListener implements FocusListener
{
	private ImageGallery window;

	/**
	 * The window's validateInputs does the checking and saving; this listener only decides when to
	 * call it.
	 */
	FieldFocusListener(final ImageGallery window)
	{
		this.window = window;
	}

	/**
	 * Gaining the focus checks nothing; fields are checked only when the focus leaves.
	 */
	@Override
	public final void focusGained(final FocusEvent eventParam)
	{
	}

	@Override
	public final void focusLost(final FocusEvent eventParam)
	{
		// A temporary loss, such as a dialog taking the focus, does not check the fields.
		if(!eventParam.isTemporary())
			this.window.validateInputs();
	}
}
