import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Supplies the interface texts by id, the file separator and the log in data/log.txt. The log
 * writes only while it is enabled, and that flag is shared by every instance, as the settings'
 * enabled flag.
 */
final class AppContext
{
	/**
	 * The interface texts, in id order; ids that no caller uses keep an empty slot.
	 */
	private static final String[] TEXTS = {
		"Keep one, delete the others", "Keep one, export and delete the others", "Keep one, export the others",
		"Delete one", "Export and delete one", "Export one",
		"The newest", "The largest", "The oldest", "The smallest",
		"", "Standard", "", "Loading...",
		"Export folder", "Image folder", "Minimum image size", "Similarity tolerance", "", "http://",
		"Scan", "Rescan", "Compare", "Logging", "Mode",
		"Action", "Check settings", "Run batch", "For group",
		"Name:", "Size:", "Date:", "Images:", "Show all",
		"Hide", "Delete", "Export", "Move", "Detach",
		"Saving...", "Yes", "No", "The settings are not valid. Exit anyway?", "Exit",
		"Groups", "Images", "Settings", "Info",
		"The library could not be loaded, code ", "The library could not be loaded.", "Library error",
		"The minimum size is not a number.", "The tolerance is not a number.", "Settings error",
		"Folder not found: ", "Scanning the folder", "Done.", "Rescanning the folder",
		"Not a web address: ", "The page did not answer: ", "Loading the web page",
		"The page could not be loaded: ", "The settings could not be saved.",
		"Export cancelled.", "Export failed.", "Export done.", "Export this image?", "Export",
		"", "",
		"Deletion cancelled.", "Deletion failed.", "Deletion done.", "Delete this image?", "Delete",
		"Ungrouping cancelled.", "The image could not be taken out of the group.", "The image left the group.",
		"Take this image out of the group?", "Ungroup",
		"Export and delete cancelled.", "Export and delete", "Export and delete this image?",
		"Select a group first.",
		"Keep this image and delete the others?", "Keep this image, export and delete the others?",
		"Keep this image and export the others?",
		"File: ", "Export and delete done.", "Size: ",
		"Image Gallery", "Scanning", "Cancel", "Stop the scan?", "Stop",
		"Grouping images ", "Checking the library...", "No settings saved yet, defaults used.",
		"The folder does not exist.", "The folder is not writable.",
		"The minimum size must be between 200 and 1000.", "The minimum size is not valid.",
		"The tolerance must be between 0 and 150.", "The tolerance is not valid.",
		"Group export refused: ", "Export failed: ", "Deletion refused: ", "Could not take out of the group: ",
		"Could not delete: ", "Unknown order.", "Could not show the image: ",
		"Creating the data folder.", "Could not create the data folder: ", "Error: ",
		"Web scan failed: ", "Folder scan failed: ", "No free worker: ", "Waiting for the workers failed: ",
		"Could not read the image: ", "Image too small: ", "Added: ", "Could not process the image: ",
		"Could not compute the signature: ", "Could not read the settings: ",
		"The file is missing.", "The file has changed.", "The file could not be checked.",
		"The file exists in the export folder. Overwrite it?"
	};

	/**
	 * Static, so setEnabled on any instance, such as a fresh AppContext in a test, switches
	 * logging for every instance at once.
	 */
	private static boolean enabled = true;

	/**
	 * Shared by every instance and opened on the first logged line; null again after cleanup, so
	 * the next line reopens the file.
	 */
	private static PrintWriter writer;

	final String getText(final int id)
	{
		// An id outside the array throws ArrayIndexOutOfBoundsException; TEXTS keeps its slots in
		// id order so existing ids stay valid.
		return TEXTS[id];
	}

	final String getString(final int id)
	{
		return getText(id);
	}

	final String getSeparator()
	{
		return File.separator;
	}

	final String getImageSubdir()
	{
		return File.separator;
	}

	/**
	 * Appends one line with the level (0 error, 1 warning, 2 info) and the text to data/log.txt
	 * while logging is enabled; a line that cannot be written is dropped.
	 */
	final void log(final String text, final int level)
	{
		// One class-wide lock, since the flag and writer are static: lines from several threads do
		// not mix, and cleanup cannot close the writer during a println.
		synchronized(AppContext.class)
		{
			if(!enabled)
				return;
			try
			{
				if(writer == null)
					writer = new PrintWriter(new FileWriter("data" + File.separator + "log.txt", true), true);
				// Level 1 and "Done." give the line "1 Done.".
				writer.println(level + " " + text);
			}
			catch(IOException e)
			{
				writer = null;
			}
		}
	}

	final void logMessage(final String text, final int level)
	{
		log(text, level);
	}

	final void setEnabled(final boolean on)
	{
		synchronized(AppContext.class)
		{
			enabled = on;
		}
	}

	final void applyEnabled(final boolean on)
	{
		setEnabled(on);
	}

	/**
	 * Prints the text on standard error whatever the flag, and logs it.
	 */
	final void showMessage(final String text, final int level)
	{
		System.err.println(text);
		log(text, level);
	}

	final void refresh()
	{
		synchronized(AppContext.class)
		{
			if(writer != null)
				writer.flush();
		}
	}

	/**
	 * After this, the next logged line opens data/log.txt again in append mode.
	 */
	final void cleanup()
	{
		synchronized(AppContext.class)
		{
			if(writer != null)
				writer.close();
			writer = null;
		}
	}
}
