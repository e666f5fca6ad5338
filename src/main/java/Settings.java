/*
 * Each setter for a directory, width or margin runs a private check and stores the value only when
 * it passes. Every check first clears error and appends one message on failure, so getError
 * reports the last check made. The directory checks also test write access by creating and
 * deleting a marker file. save() writes the values in a fixed order, and load() reads them back in
 * that order, replacing the fields only when they pass the same checks.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the base and export directories, width, margin, enabled flag and mode. Each value is kept
 * in memory and persisted to data/cfg.dat.
 */
public final class Settings {
	/**
	 * These placeholders stay until a successful setter or load() replaces them; nothing checks
	 * them at construction.
	 */
	private String baseDir = "...";
	private String exportDir = "...";
	/**
	 * Defaults sit inside the checked ranges: width 200 to 1000, margin 0 to 150.
	 */
	private int width = 200;
	private int margin = 80;
	private String error = "";
	private boolean enabled = true;
	private AppContext ui;

	private int mode = 0;

	Settings(AppContext ui) {
		this.ui = ui;
	}

	public final String getBaseDir() {
		return baseDir;
	}

	public final boolean setBaseDir(String s) {
		if (checkBaseDir(s)) {
			baseDir = s;
			return true;
		} else {
			return false;
		}
	}

	public final String getExportDir() {
		return exportDir;
	}

	public final boolean setExportDir(String s) {
		if (checkExportDir(s)) {
			exportDir = s;
			return true;
		} else {
			return false;
		}
	}

	public final int getWidth() {
		return width;
	}

	/**
	 * Bounds are inclusive: 200 and 1000 are accepted, while 199 and 1001 are rejected with
	 * message 100.
	 */
	public final boolean setWidth(int s) {
		if (checkWidth(s)) {
			width = s;
			return true;
		} else {
			return false;
		}
	}

	public final int getMargin() {
		return margin;
	}

	public final boolean setMargin(int s) {
		if (checkMargin(s)) {
			margin = s;
			return true;
		} else {
			return false;
		}
	}

	public final String getError() {
		return error;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getMode() {
		return mode;
	}

	public final void setMode(int m) {
		// Values outside 0 to 2 are ignored without an error, so setMode(3) leaves the mode as it
		// was.
		if (m < 0 || m > 2)
			return;

		mode = m;
	}

	public final void setEnabled(boolean b) {
		enabled = b;
	}

	/**
	 * Reads the layout written by save(): an int length and that many chars for the base
	 * directory, the same for the export directory, then width, margin, enabled and mode. The
	 * stored values change only if the directories, width and margin all pass their checks.
	 */
	public final boolean load() {

		DataInputStream in = null;
		try {

			String stateExportDir = "";
			String stateBaseDir = "";
			File cfgFile = null;
			int i = 0;
			boolean valid = true;
			int stateWidth = 0;
			int stateMargin = 0;
			// Starting from the current values means a file that ends before enabled or mode keeps
			// them, because the inner catches swallow that end.
			boolean stateEnabled = enabled;
			int stateMode = mode;

			cfgFile = new File("data" + ui.getSeparator() + "cfg.dat");

			if (!cfgFile.exists()) {
				ui.showMessage(ui.getString(97), 1);
				ui.refresh();

				return false;
			}

			in = new DataInputStream(new FileInputStream(cfgFile));

			// Each char is read with readChar, two bytes, matching writeChar in save().
			int stringLength = in.readInt();

			for (i = 0; i < stringLength; i++)
				stateBaseDir += in.readChar();

			stringLength = in.readInt();

			for (i = 0; i < stringLength; i++)
				stateExportDir += in.readChar();

			stateWidth = in.readInt();
			stateMargin = in.readInt();

			try {
				stateEnabled = in.readBoolean();
			} catch (Exception e) {
			}

			try {
				stateMode = in.readInt();
			} catch (Exception e) {
			}

			in.close();

			// Checking stops at the first failure, so error keeps that check's message. The
			// directory checks create and delete a marker file in each stored directory.
			if (!checkBaseDir(stateBaseDir))
				valid = false;
			if (valid && !checkExportDir(stateExportDir))
				valid = false;
			if (valid && !checkWidth(stateWidth))
				valid = false;
			if (valid && !checkMargin(stateMargin))
				valid = false;

			if (valid) {
				baseDir = stateBaseDir;
				exportDir = stateExportDir;
				width = stateWidth;
				margin = stateMargin;
				enabled = stateEnabled;
				mode = stateMode;
			} else {
				return false;
			}

		} catch (IOException e) {
			// A file that ends early is closed here as well.
			try {
				if (in != null)
					in.close();
			} catch (IOException e2) {
			}
			ui.showMessage(ui.getString(123) + e.getMessage(), 0);
			ui.refresh();

			return false;
		}
		return true;
	}

	private boolean checkBaseDir(String src) {
		try {
			error = "";

			File dirFile = new File(src);
			if (!dirFile.isDirectory()) {
				error += ui.getString(98) + "<br>";
				return false;
			}

			if (!isWritableDir(dirFile)) {
				error += ui.getString(99) + "<br>";
				return false;
			}

		} catch (Exception e) {
			error += ui.getString(98) + "<br>";
			return false;
		}

		return true;
	}

	private boolean checkExportDir(String src) {
		File setupDir = null;

		try {
			error = "";

			setupDir = new File(src);
			if (!setupDir.isDirectory()) {
				error += ui.getString(98) + "<br>";
				return false;
			}

			if (!isWritableDir(setupDir)) {
				error += ui.getString(99) + "<br>";
				return false;
			}

		} catch (Exception e) {
			error += ui.getString(98) + "<br>";
			return false;
		}

		return true;
	}

	private boolean checkWidth(int c) {
		try {
			error = "";

			if (c < 200) {
				error += ui.getString(100) + "<br>";
				return false;
			}
			if (c > 1000) {
				error += ui.getString(100) + "<br>";
				return false;
			}

		} catch (Exception e) {
			error += ui.getString(101) + "<br>";
			return false;
		}

		return true;
	}

	private boolean checkMargin(int c) {
		try {
			error = "";

			if (c < 0) {
				error += ui.getString(102) + "<br>";
				return false;
			}

			if (c > 150) {
				error += ui.getString(102) + "<br>";
				return false;
			}

		} catch (Exception e) {
			error += ui.getString(103) + "<br>";
			return false;
		}

		return true;
	}

	// Probes write access by creating and deleting a marker file in the directory
	private boolean isWritableDir(File f) {
		try {
			File marker = new File(f + ui.getSeparator() + "chapchp.chp");

			// An existing marker is left in place, and the directory is reported as not writable.
			if (marker.exists())
				return false;

			if (!marker.createNewFile())
				return false;

			if (!marker.delete())
				return false;

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public final boolean save() {
		FileOutputStream out = null;
		File cfgFile = null;
		DataOutputStream dos = null;
		int i = 0;

		try {
			cfgFile = new File("data" + ui.getSeparator() + "cfg.dat");

			if (!cfgFile.exists()) {
				cfgFile.createNewFile();
				ui.showMessage("Creating ", 0);
				ui.refresh();
			}

			// Opening with append false truncates the file, so every save rewrites it whole.
			out = new FileOutputStream(cfgFile, false);

			dos = new DataOutputStream(out);

			// The layout must stay in step with load(): a length and then the chars for each
			// directory, e.g. /img gives int 4 and eight bytes, then width, margin, enabled and
			// mode.
			dos.writeInt(baseDir.length());

			char[] aux = baseDir.toCharArray();
			for (i = 0; i < aux.length; i++)
				dos.writeChar(aux[i]);

			dos.writeInt(exportDir.length());

			aux = exportDir.toCharArray();
			for (i = 0; i < aux.length; i++)
				dos.writeChar(aux[i]);

			dos.writeInt(width);
			dos.writeInt(margin);
			dos.writeBoolean(enabled);
			dos.writeInt(mode);

			dos.close();

		} catch (IOException e) {
			// A failed write closes the file as well.
			try {
				if (out != null)
					out.close();
			} catch (IOException e2) {
			}
			ui.showMessage("Error " + e.getMessage(), 0);
			ui.refresh();
			return false;
		}

		return true;

	}

}
