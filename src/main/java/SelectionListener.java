import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Reacts to selection changes in the window's image list.
 */
final class SelectionListener implements ListSelectionListener
{
	private ImageGallery window;

	SelectionListener(final ImageGallery window)
	{
		this.window = window;
	}

	@Override
	public final void valueChanged(final ListSelectionEvent eventParam)
	{
		// Only a change of index is handled, so a repeated event for the same index does not reset
		// the multiple value.
		if(this.window.itemList.getSelectedIndex() != this.window.lastSelected[0])
		{
			// Set the lastSelected list member to the actual selected value.
			this.window.lastSelected[0] = this.window.itemList.getSelectedIndex();
			// Reset the multiple value to 1.
			this.window.lastSelected[1] = 1;
			// Update the interface to reflect the new user selection.
			ImageGallery.handleSelection(this.window, this.window.itemList.getSelectedIndex());
		}
	}
}
