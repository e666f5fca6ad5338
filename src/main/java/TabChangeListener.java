import java.text.DateFormat;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Fills the Images tab or the Info tab of the window when the user selects it.
 */
final class TabChangeListener implements ChangeListener
{
	private ImageGallery frame;

	TabChangeListener(final ImageGallery appFrame)
	{
		this.frame = appFrame;
	}

	@Override
	public final void stateChanged(final ChangeEvent eventParam)
	{
		final int tab = this.frame.tabbedPane.getSelectedIndex();
		final ImageLibrary store = this.frame.itemStore;

		if(tab == 1)
			this.frame.refreshThumbnails();
		// The Info tab describes the first image of the loaded group.
		else if(tab == 3 && store.matchSelectionCount() > 0)
		{
			final int first = store.getMatch(0);
			this.frame.nameValueLabel.setText(store.getName(first));
			this.frame.sizeValueLabel.setText(store.getSize(first) + "");
			this.frame.dateValueLabel.setText(DateFormat.getDateTimeInstance().format(new Date(store.getTimestamp(first))));
			this.frame.countValueLabel.setText(store.matchSelectionCount() + "");
		}
	}
}
