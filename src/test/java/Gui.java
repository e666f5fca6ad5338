import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: a scratch working directory for data/, made images, the program's window started
 * as main starts it, and the answers to its modal dialogs.
 */
final class Gui
{
	/**
	 * Milliseconds that every wait for a dialog, a chooser or the idle state allows before
	 * failing.
	 */
	static final long WAIT = 20000;

	private Gui()
	{
	}

	/** Closes every window and empties data/ under the working directory (surefire's own). */
	static void reset() throws Exception
	{
		// Only the working directory that the build gives the tests may lose its data/.
		if(!new File("").getAbsoluteFile().getName().equals("test-work"))
			throw new AssertionError("run the tests with the README's command");
		closeAll();
		delete(new File("data"));
		new File("data").mkdir();
		// Closes the static log writer from the emptied folder so the next line opens a new
		// data/log.txt; logging is switched back on, as the flag outlives each test.
		new AppContext().cleanup();
		new AppContext().setEnabled(true);
	}

	static void closeAll() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			for(Window w : Window.getWindows())
				w.dispose();
		});
	}

	static void delete(File f)
	{
		// listFiles is null for a plain file or a missing path, which ends the recursion.
		File[] files = f.listFiles();
		if(files != null)
			for(File c : files)
				delete(c);
		f.delete();
	}

	static File folder(String name) throws Exception
	{
		// Under work/ in the working directory; any earlier content is removed first.
		File f = new File("work", name).getAbsoluteFile();
		delete(f);
		f.mkdirs();
		return f;
	}

	/** Saves data/cfg.dat through the program's Settings. */
	static void settings(File base, File export) throws Exception
	{
		Settings s = new Settings(new AppContext());
		// Settings checks each folder; a refused one fails the setup with its error text.
		if(!s.setBaseDir(base.getPath()) || !s.setExportDir(export.getPath()))
			throw new AssertionError(s.getError());
		s.save();
	}

	/** A 400x300 PNG of coloured shapes over 30 KB; each seed gives another scene. */
	static File scene(File dir, String name, int seed) throws Exception
	{
		Random r = new Random(seed);
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Seed 5 gives the background (40 + 80 * 2, 40 + 60 * 1, 200 - 70 * 2) = (200, 100, 60).
		g.setColor(new Color(40 + 80 * (seed % 3), 40 + 60 * (seed % 4), 200 - 70 * (seed % 3)));
		g.fillRect(0, 0, 400, 300);
		for(int i = 0; i < 12; i++)
		{
			g.setColor(new Color(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
			g.fillOval(r.nextInt(350), r.nextInt(250), 20 + r.nextInt(120), 20 + r.nextInt(120));
		}
		g.dispose();
		// Random changes to the two low bits of every pixel add noise, which keeps the PNG from
		// compressing small.
		for(int y = 0; y < 300; y++)
			for(int x = 0; x < 400; x++)
				img.setRGB(x, y, img.getRGB(x, y) ^ r.nextInt(4));
		File f = new File(dir, name);
		ImageIO.write(img, "png", f);
		return f;
	}

	static File copy(File src, File dir, String name) throws Exception
	{
		dir.mkdirs();
		File f = new File(dir, name);
		Files.copy(src.toPath(), f.toPath());
		// The copy keeps the source time, so copies look equally new unless a test changes that.
		f.setLastModified(src.lastModified());
		return f;
	}

	/** Starts the window as main does and waits until it shows. */
	static ImageGallery start() throws Exception
	{
		final ImageGallery[] g = new ImageGallery[1];
		// Built on the event thread; invokeAndWait returns once the constructor has run.
		SwingUtilities.invokeAndWait(() -> g[0] = new ImageGallery());
		return g[0];
	}

	/** Runs the action on the event thread without waiting: it may open a modal dialog. */
	static void later(Runnable action)
	{
		SwingUtilities.invokeLater(action);
	}

	static void sync() throws Exception
	{
		// An empty task: returns once every event queued before it has run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Clicks the button on the event thread and returns at once. */
	static void click(AbstractButton button)
	{
		later(button::doClick);
	}

	/**
	 * Waits for a dialog with a button of that text, clicks it and returns the dialog's message.
	 */
	static String answer(String buttonText) throws Exception
	{
		long end = System.currentTimeMillis() + WAIT;
		while(System.currentTimeMillis() < end)
		{
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing())
				{
					AbstractButton b = button((JDialog)w, buttonText);
					JOptionPane pane = find(w, JOptionPane.class);
					// A disabled button is passed over and the search runs again after 20 ms.
					if(b != null && b.isEnabled())
					{
						String message = pane == null ? "" : String.valueOf(pane.getMessage());
						// The click may open another modal dialog, whose own event loop runs the
						// sync that follows.
						later(b::doClick);
						sync();
						return message;
					}
				}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog with " + buttonText);
	}

	/** Waits for the folder chooser and picks the folder in it. */
	static void choose(File folder) throws Exception
	{
		long end = System.currentTimeMillis() + WAIT;
		while(System.currentTimeMillis() < end)
		{
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing())
				{
					JFileChooser fc = find(w, JFileChooser.class);
					if(fc != null)
					{
						SwingUtilities.invokeAndWait(() -> {
							fc.setSelectedFile(folder);
							fc.approveSelection();
						});
						return;
					}
				}
			Thread.sleep(20);
		}
		throw new AssertionError("no file chooser");
	}

	/** Waits until no modal dialog of the program shows any more. */
	static void idle() throws Exception
	{
		long end = System.currentTimeMillis() + WAIT;
		while(System.currentTimeMillis() < end)
		{
			boolean open = false;
			for(Window w : Window.getWindows())
				open |= w instanceof JDialog && w.isShowing() && ((JDialog)w).isModal();
			if(!open)
			{
				sync();
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("a dialog stays open");
	}

	static AbstractButton button(Container c, String text)
	{
		for(Component k : c.getComponents())
		{
			// Depth first in component order; the first button with that exact text wins.
			if(k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
				return (AbstractButton)k;
			if(k instanceof Container)
			{
				AbstractButton b = button((Container)k, text);
				if(b != null)
					return b;
			}
		}
		return null;
	}

	static <T> T find(Container c, Class<T> type)
	{
		for(Component k : c.getComponents())
		{
			if(type.isInstance(k))
				return type.cast(k);
			if(k instanceof Container)
			{
				T t = find((Container)k, type);
				if(t != null)
					return t;
			}
		}
		return null;
	}

	/** Runs the first scan [a32] and answers its "done" message. */
	static void scan(ImageGallery g) throws Exception
	{
		click(g.runButton);
		answer("OK");
		idle();
	}
}
