import java.io.File;

import org.junit.Before;

/**
 * Base of the window tests: each starts with no window, an empty data/ and saved settings that
 * name fresh image and export folders.
 */
public abstract class GuiCase
{
	protected File base, export;

	protected ImageGallery g;

	@Before
	public void setUpFolders() throws Exception
	{
		// Reset first, so the folders and settings are written into an emptied data/.
		Gui.reset();
		base = Gui.folder("base");
		export = Gui.folder("export");
		Gui.settings(base, export);
	}
}
