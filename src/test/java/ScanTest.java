/*
 * Runs the window's scan button over folders of made scenes and checks what the library holds
 * afterwards: the counts of entries and groups, the sorted paths, the saved storage file and the
 * button's change from Scan to Rescan. The same button runs the first scan and every later rescan.
 * Each test answers the dialogs it opens through Gui.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 6-8: first scan, rescan and cancel, each file kept once.
 */
public class ScanTest extends GuiCase
{
	/** Three scenes, each with a byte copy in a subfolder. */
	static void scenes(File base, int count) throws Exception
	{
		// Each scene i is written as s<i>.png in the base folder and copied byte for byte into
		// copies/, so count scenes give twice count entries in count groups.
		for(int i = 0; i < count; i++)
			Gui.copy(Gui.scene(base, "s" + i + ".png", i), new File(base, "copies"), "s" + i + ".png");
	}

	static List<String> paths(ImageLibrary library)
	{
		List<String> paths = new ArrayList<>();
		// Every library index up to lastIndex is read and the paths are sorted, so comparisons do
		// not depend on scan order.
		for(int i = 0; i <= library.lastIndex(); i++)
			paths.add(library.getPath(i));
		Collections.sort(paths);
		return paths;
	}

	@Test
	public void firstScanGroupsSavesAndTurnsToRescan() throws Exception
	{
		scenes(base, 3);
		g = Gui.start();

		Gui.scan(g);

		assertEquals(3, g.itemStore.groupCount());
		assertEquals(3, g.itemList.getModel().getSize());
		assertTrue(g.itemList.isEnabled());
		assertTrue(new File("data/storage.dat").length() > 0);
		assertEquals("Rescan", g.runButton.getText());
		// After the first scan the button carries the rescan action command a33 along with its new
		// text.
		assertEquals("a33", g.runButton.getActionCommand());
	}

	@Test
	public void rescanAddsANewCopyToItsGroup() throws Exception
	{
		scenes(base, 3);
		g = Gui.start();
		Gui.scan(g);

		Gui.copy(new File(base, "s1.png"), new File(base, "more"), "s1.png");
		Gui.scan(g);

		// A third copy of s1 makes seven entries and joins s1's group instead of starting a
		// fourth, so the largest group holds three.
		assertEquals(7, g.itemStore.lastIndex() + 1);
		assertEquals(3, g.itemStore.groupCount());
		int sizes = 0;
		for(int i = 0; i < 3; i++)
		{
			g.itemStore.findMatches(g.itemStore.getGroupAt(i));
			sizes = Math.max(sizes, g.itemStore.matchSelectionCount());
		}
		assertEquals(3, sizes);
	}

	@Test
	public void cancelEndsTheScanAndClosesTheWindow() throws Exception
	{
		File one = Gui.scene(Gui.folder("one"), "big.png", 5);
		// Two hundred copies of one scene keep the scan busy long enough for the cancel dialog;
		// Cancel, then Yes to stop, then OK on the result end the scan before all the files are
		// read.
		for(int i = 0; i < 200; i++)
			Gui.copy(one, base, "c" + i + ".png");
		g = Gui.start();

		Gui.click(g.runButton);
		Gui.answer("Cancel");
		Gui.answer("Yes");
		Gui.answer("OK");
		Gui.idle();

		assertTrue(g.itemStore.lastIndex() + 1 < 200);
		assertEquals("Rescan", g.runButton.getText());
	}

	@Test
	public void rescanAfterADeletedFileKeepsEachFileOnce() throws Exception
	{
		scenes(base, 3);
		g = Gui.start();
		Gui.scan(g);

		// After the rescan the deleted copy's entry is gone and no path repeats; s0 is left
		// without a copy, so only two groups remain.
		assertTrue(new File(base, "copies/s0.png").delete());
		Gui.scan(g);

		List<String> onDisk = new ArrayList<>();
		for(String name : new String[] {"copies/s1.png", "copies/s2.png", "s0.png", "s1.png", "s2.png"})
			onDisk.add(new File(base, name).getPath());
		assertEquals(onDisk, paths(g.itemStore));
		assertEquals(2, g.itemStore.groupCount());
	}

	@Test
	public void aBrokenLinkInTheFolderLeavesTheScanAndTheRescanWhole() throws Exception
	{
		scenes(base, 3);
		// Sorted first, a link to nothing is the first entry that each scan meets.
		Files.createSymbolicLink(new File(base, "a-broken").toPath(), new File(base, "nowhere").toPath());
		g = Gui.start();

		Gui.scan(g);
		assertEquals(3, g.itemStore.groupCount());
		assertTrue(new File("data/storage.dat").exists());

		Gui.scan(g);
		assertEquals(3, g.itemStore.groupCount());
	}

	@Test
	public void rescanOfAnEmptyLibraryScansTheFolder() throws Exception
	{
		g = Gui.start();
		// A scan of the empty folder still turns the button to Rescan, so the second click rescans
		// an empty library and must find the two new scenes.
		Gui.scan(g);
		assertEquals("Rescan", g.runButton.getText());
		assertEquals(0, g.itemStore.groupCount());

		scenes(base, 2);
		Gui.scan(g);

		assertEquals(4, g.itemStore.lastIndex() + 1);
		assertEquals(2, g.itemStore.groupCount());
	}
}
