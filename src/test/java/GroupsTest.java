/*
 * Drives the running window through its group actions and checks each one against the files on
 * disk and the library's counts. Most tests scan scenes made by ScanTest.scenes, where each scene
 * and its byte copy form one group of two. They then pick a group, open the Images tab and click a
 * cell's button. Every click opens modal dialogs, which Gui.answer closes in the order they
 * appear, and Gui.idle waits until none is left before the assertions run.
 * deleteKeepsEveryGroupsOwnImages fills an ImageLibrary directly, without a window.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 9-12 and 14: a selected group, its Images tab actions, the Info tab, a batch and closing,
 * each acting on the file it shows.
 */
public class GroupsTest extends GuiCase
{
	/** Scans three scenes and their copies and selects the first group. */
	private void selectFirstGroup() throws Exception
	{
		ScanTest.scenes(base, 3);
		g = Gui.start();
		Gui.scan(g);
		select(0);
	}

	private void select(int group) throws Exception
	{
		// Gui.later does not block, so a dialog opened by the selection cannot hang the test; idle
		// then waits until no modal dialog shows and the event queue has run.
		Gui.later(() -> g.itemList.setSelectedIndex(group));
		Gui.idle();
	}

	private void imagesTab() throws Exception
	{
		// Selecting tab 1 makes TabChangeListener refresh the thumbnails, so the cell panels and
		// their buttons are filled before a test clicks them.
		Gui.later(() -> g.tabbedPane.setSelectedIndex(1));
		Gui.idle();
	}

	private String shown(int position)
	{
		// The position counts within the group loaded by the last selection or findMatches;
		// getMatch turns it into a library index, whose path is returned.
		return g.itemStore.getPath(g.itemStore.getMatch(position));
	}

	@Test
	public void selectingAGroupShowsItsRowsAndEnablesTheImagesTab() throws Exception
	{
		selectFirstGroup();

		// Each group made by scenes holds one image and its copy, so two cells show and the third
		// stays hidden.
		assertEquals(2, g.itemStore.matchSelectionCount());
		for(int i = 0; i < 2; i++)
		{
			assertTrue(g.thumbnailIcons[i].isVisible());
			assertNotNull(g.thumbnailIcons[i].getIcon());
			assertEquals(shown(i), g.thumbnailCaptions[i].getToolTipText());
		}
		assertFalse(g.thumbnailIcons[2].isVisible());
		assertTrue(g.tabbedPane.isEnabledAt(1));
	}

	@Test
	public void hideAndShowAllActOnTheirCellsAfterACellHasLeft() throws Exception
	{
		// One scene with copies in c1 and c2 makes a single group of three, so cells 0, 1 and 2
		// are all used.
		File first = Gui.scene(base, "s.png", 0);
		Gui.copy(first, new File(base, "c1"), "s.png");
		Gui.copy(first, new File(base, "c2"), "s.png");
		g = Gui.start();
		Gui.scan(g);
		select(0);
		imagesTab();
		// Delete first asks for confirmation and then reports the result, and both dialogs must be
		// answered before the cell hides.
		Gui.click(Gui.button(g.cellPanels[0], "Delete"));
		Gui.answer("Yes");
		Gui.answer("OK");
		Gui.idle();
		assertFalse(g.cellPanels[0].isVisible());

		// After cell 0 has left, cell 2 still holds its own image, and hiding it must not touch
		// cell 1.
		Gui.click(Gui.button(g.cellPanels[2], "Hide"));
		Gui.idle();
		assertFalse(g.cellPanels[2].isVisible());
		assertTrue(g.cellPanels[1].isVisible());

		// Only cells 1 and 2 are checked, since the file of cell 0 was deleted.
		Gui.click(Gui.button(g.frame.getContentPane(), "Show all"));
		Gui.idle();
		assertTrue(g.cellPanels[1].isVisible() && g.cellPanels[2].isVisible());
	}

	@Test
	public void deleteRemovesTheShownFileAndTheGroup() throws Exception
	{
		selectFirstGroup();
		imagesTab();
		File gone = new File(shown(1)), kept = new File(shown(0));

		Gui.click(Gui.button(g.cellPanels[1], "Delete"));
		// The confirmation names the file of the clicked cell, which shows which file is about to
		// go.
		assertTrue(Gui.answer("Yes").contains(gone.getPath()));
		assertEquals("Deletion done.", Gui.answer("OK"));
		Gui.idle();

		assertFalse(gone.exists());
		assertTrue(kept.exists());
		// The group is left with a single image and is dropped, so three groups become two, both
		// in the library and in the list.
		assertEquals(2, g.itemStore.groupCount());
		assertEquals(2, g.itemList.getModel().getSize());
	}

	@Test
	public void exportCopiesTheShownFileAndAsksBeforeOverwriting() throws Exception
	{
		selectFirstGroup();
		imagesTab();
		File shown = new File(shown(0));

		Gui.click(Gui.button(g.cellPanels[0], "Export"));
		Gui.answer("Yes");
		assertEquals("Export done.", Gui.answer("OK"));
		Gui.idle();
		// The export folder starts empty, so one file means one copy; its name ends with an
		// underscore and the source name, after whatever prefix the export adds.
		File[] copies = export.listFiles();
		assertEquals(1, copies.length);
		assertTrue(copies[0].getName().endsWith("_" + shown.getName()));
		assertArrayEquals(Files.readAllBytes(shown.toPath()), Files.readAllBytes(copies[0].toPath()));

		// The copy is cut to one byte so that a refused overwrite can be told from an accepted one
		// by its length: No leaves 1 byte and reports failure, and Yes brings back the source
		// length.
		Files.write(copies[0].toPath(), new byte[] {1});
		Gui.click(Gui.button(g.cellPanels[0], "Export"));
		Gui.answer("Yes");
		assertTrue(Gui.answer("No").contains("Overwrite"));
		assertEquals("Export failed.", Gui.answer("OK"));
		Gui.idle();
		assertEquals(1, copies[0].length());

		Gui.click(Gui.button(g.cellPanels[0], "Export"));
		Gui.answer("Yes");
		Gui.answer("Yes");
		assertEquals("Export done.", Gui.answer("OK"));
		Gui.idle();
		assertEquals(shown.length(), copies[0].length());
		// Export only copies, so the source is still there.
		assertTrue(shown.exists());
	}

	@Test
	public void exportThenDeleteMovesTheShownFile() throws Exception
	{
		selectFirstGroup();
		imagesTab();
		File moved = new File(shown(0)), kept = new File(shown(1));

		// Move exports and then deletes, and it has its own done message.
		Gui.click(Gui.button(g.cellPanels[0], "Move"));
		Gui.answer("Yes");
		assertEquals("Export and delete done.", Gui.answer("OK"));
		Gui.idle();

		assertFalse(moved.exists());
		assertTrue(kept.exists());
		assertEquals(1, export.listFiles().length);
		assertTrue(export.listFiles()[0].getName().endsWith("_" + moved.getName()));
		assertEquals(2, g.itemStore.groupCount());
	}

	@Test
	public void takingAnImageOutOfItsGroupKeepsTheFile() throws Exception
	{
		selectFirstGroup();
		imagesTab();
		File out = new File(shown(1));

		Gui.click(Gui.button(g.cellPanels[1], "Detach"));
		Gui.answer("Yes");
		assertEquals("The image left the group.", Gui.answer("OK"));
		Gui.idle();

		assertTrue(out.exists());
		// Detach keeps all six entries (3 scenes and 3 copies) in the library; the group of two
		// loses one image and is dropped, and isDirty shows the change is not saved yet.
		assertEquals(6, g.itemStore.lastIndex() + 1);
		assertEquals(2, g.itemStore.groupCount());
		assertEquals(2, g.itemList.getModel().getSize());
		assertTrue(g.itemStore.isDirty());
	}

	@Test
	public void infoTabDescribesTheFirstImageOfTheGroup() throws Exception
	{
		selectFirstGroup();
		File first = new File(shown(0));

		// Tab 3 is Info, and TabChangeListener fills its labels from the first image of the loaded
		// group.
		Gui.later(() -> g.tabbedPane.setSelectedIndex(3));
		Gui.idle();

		// Any "..." is removed from the name label before it is matched against the end of the
		// path, so a shortened name still passes.
		assertTrue(first.getPath().endsWith(g.nameValueLabel.getText().replace("...", "")));
		assertEquals(first.length() + "", g.sizeValueLabel.getText());
		assertFalse(g.dateValueLabel.getText().isEmpty());
		assertEquals("2", g.countValueLabel.getText());
	}

	@Test
	public void batchKeepsTheNewestAndDeletesTheOthers() throws Exception
	{
		// Scene 7 sits in three places, with the copies in a and b set 100 and 200 seconds older;
		// scene 8 with its one copy in c forms a second group of two.
		File newest = Gui.scene(base, "s.png", 7);
		File older = Gui.copy(newest, new File(base, "a"), "s.png");
		File oldest = Gui.copy(newest, new File(base, "b"), "s.png");
		older.setLastModified(newest.lastModified() - 100000);
		oldest.setLastModified(newest.lastModified() - 200000);
		Gui.copy(Gui.scene(base, "t.png", 8), new File(base, "c"), "t.png");
		g = Gui.start();
		Gui.scan(g);
		int group = 0;
		// The loop steps through the groups until the loaded one holds three images, which only
		// scene 7's group does.
		while(g.itemStore.findMatches(g.itemStore.getGroupAt(group)) && g.itemStore.matchSelectionCount() != 3)
			group++;
		select(group);

		// Action 0 (keep one, delete the others) and order 0 (the newest) are the combos' first entries.
		Gui.click(Gui.button(g.frame.getContentPane(), "Run batch"));
		// The confirmation names the image that is kept, the newest by modification time.
		assertTrue(Gui.answer("Yes").contains(newest.getPath()));
		assertEquals("Deletion done.", Gui.answer("OK"));
		Gui.idle();

		assertTrue(newest.exists());
		assertFalse(older.exists());
		assertFalse(oldest.exists());
		// Only the group of scene 8 remains.
		assertEquals(1, g.itemStore.groupCount());
	}

	@Test
	public void closingWithInvalidSettingsAnsweredNoKeepsRunningAndSaves() throws Exception
	{
		selectFirstGroup();
		imagesTab();
		Gui.click(Gui.button(g.cellPanels[1], "Detach"));
		Gui.answer("Yes");
		Gui.answer("OK");
		Gui.idle();
		// The detach has made the library dirty, and the width field now holds text that is not a
		// number, so closing finds the settings invalid.
		g.widthField.setText("abc");

		// The close is dispatched as the close box would send it: first the number error shows,
		// then the exit question, which is answered No.
		Gui.later(() -> g.frame.dispatchEvent(new WindowEvent(g.frame, WindowEvent.WINDOW_CLOSING)));
		assertTrue(Gui.answer("OK").contains("not a number"));
		assertTrue(Gui.answer("No").contains("Exit anyway"));
		Gui.idle();

		assertTrue(g.frame.isShowing());
		// The library was saved on the way even though the window stayed open: it is no longer
		// dirty, and a fresh library loads it with result 0.
		assertFalse(g.itemStore.isDirty());
		ImageLibrary saved = new ImageLibrary(new AppContext());
		assertEquals(0, saved.loadStorage());
		// The group left with one image was dropped, so both of its images are ungrouped.
		assertEquals(2, saved.groupCount());
		assertEquals(6, saved.lastIndex() + 1);
	}

	/** Entries A, B, A2, B2 in groups {A, A2} and {B, B2}: deleting B keeps both groups right. */
	@Test
	public void deleteKeepsEveryGroupsOwnImages() throws Exception
	{
		// The files are empty, so only the signatures given below decide the groups.
		File dir = Gui.folder("lib");
		ImageLibrary library = new ImageLibrary(new AppContext());
		String[] names = {"A.jpg", "B.jpg", "A2.jpg", "B2.jpg"};
		for(int i = 0; i < 4; i++)
		{
			new File(dir, names[i]).createNewFile();
			int[] signature = new int[33];
			// Entry 0 of the signature is 100 for A and A2 and 1000 for B and B2, and with the 80
			// passed to assignGroup the test expects even and odd entries to form two groups.
			signature[0] = i % 2 == 0 ? 100 : 1000;
			library.addEntry(signature, names[i], dir.getPath(), 0, 0, 0, 0);
		}
		for(int i = 1; i < 4; i++)
			library.assignGroup(i, 80);
		// Loading group 1 makes match 0 the entry B, which is deleted next.
		library.findMatches(library.getGroupAt(1));

		assertTrue(library.deleteEntry(library.getMatch(0)));

		assertEquals(List.of("A.jpg", "A2.jpg"), names(library, 0));
		assertEquals(List.of("B2.jpg"), names(library, 1));
		assertFalse(new File(dir, "B.jpg").exists());
	}

	private static List<String> names(ImageLibrary library, int group)
	{
		// The helper loads the group's matches and returns their file names in match order, which
		// changes the library's loaded group.
		library.findMatches(library.getGroupAt(group));
		List<String> names = new ArrayList<>();
		for(int i = 0; i < library.matchSelectionCount(); i++)
			names.add(new File(library.getPath(library.getMatch(i))).getName());
		return names;
	}

	@Test
	public void loadingSkipsAFileDeletedWhileClosed() throws Exception
	{
		selectFirstGroup();
		// The first image of group 0 is deleted while no window runs, so the next start loads a
		// storage that names a missing file.
		File gone = new File(shown(0));
		Gui.closeAll();
		assertTrue(gone.delete());

		g = Gui.start();

		// All three groups stay, each with its icon, and the test expects no group to list the
		// missing path or any path twice.
		assertEquals(3, g.itemStore.groupCount());
		assertEquals(3, g.itemStore.getIcons().size());
		for(int i = 0; i < 3; i++)
		{
			g.itemStore.findMatches(g.itemStore.getGroupAt(i));
			List<String> paths = new ArrayList<>();
			for(int j = 0; j < g.itemStore.matchSelectionCount(); j++)
				paths.add(shown(j));
			assertEquals(paths.size(), new HashSet<>(paths).size());
			assertFalse(paths.contains(gone.getPath()));
		}
	}
}
