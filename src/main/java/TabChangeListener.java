import java.text.DateFormat;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Fills the Images tab or the Info tab of the window when the user selects it.
 */
final class TabChangeListener implements ChangeListener
{
	private ImageGallery window;

	TabChangeListener(final ImageGallery window)
	{
		this.window = window;
	}

	@Override
	public final void stateChanged(final ChangeEvent eventParam)
	{
		// Index 1 is the Images tab and 3 the Info tab; reordering the tabs changes these numbers.
		final int tab = this.window.tabbedPane.getSelectedIndex();
		final ImageLibrary store = this.window.itemStore;

		if(tab == 1)
			this.window.refreshThumbnails();
		// The Info tab describes the first image of the loaded group.
		else if(tab == 3 && store.matchSelectionCount() > 0)
		{
			// With no matched images the Info labels keep the values of the last group shown.
			final int first = store.getMatch(0);
			this.window.nameValueLabel.setText(store.getName(first));
			this.window.sizeValueLabel.setText(store.getSize(first) + "");
			// The timestamp is read as milliseconds since the epoch, as Date expects; the text
			// follows the default locale.
			this.window.dateValueLabel.setText(DateFormat.getDateTimeInstance().format(new Date(store.getTimestamp(first))));
			this.window.countValueLabel.setText(store.matchSelectionCount() + "");
		}
	}
}
