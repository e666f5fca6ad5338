/*
 * Checks the window as it starts from saved settings, and then its settings controls: the two
 * folder choosers, the checked number fields, the logging check box and the mode combo. After each
 * change a fresh Settings reads data/cfg.dat back, so the tests prove both what the window shows
 * and what it saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * Jobs 1-5: start, the two folder choosers, the checked fields, logging and mode.
 */
public class StartTest extends GuiCase
{
	@Test
	public void startShowsFourTabsSettingsAndPlaceholder() throws Exception
	{
		new File("img").mkdir();
		// The placeholder image is copied from the project's img/ folder, found through the
		// basedir property or two levels up, into img/ under the working directory.
		Files.copy(new File(System.getProperty("basedir", "../.."), "img/nomessage1.jpg").toPath(),
			new File("img/nomessage1.jpg").toPath(), StandardCopyOption.REPLACE_EXISTING);
		g = Gui.start();

		assertTrue(g.frame.isShowing());
		assertEquals(4, g.tabbedPane.getTabCount());
		assertEquals("Groups", g.tabbedPane.getTitleAt(0));
		assertEquals("Info", g.tabbedPane.getTitleAt(3));
		// Before any scan the Images tab is disabled, and the list is disabled with an ImageIcon
		// as its first element.
		assertFalse(g.tabbedPane.isEnabledAt(1));
		assertEquals(base.getPath(), g.folderField.getText());
		assertEquals(export.getPath(), g.exportField.getText());
		assertEquals("Scan", g.runButton.getText());
		assertTrue(g.itemList.getModel().getElementAt(0) instanceof ImageIcon);
		assertFalse(g.itemList.isEnabled());
	}

	@Test
	public void imageFolderChooserRefusesMissingFolderAndKeepsExisting() throws Exception
	{
		g = Gui.start();
		File other = Gui.folder("other");

		Gui.click(g.browsePathButton);
		// A folder that does not exist is refused with a message, and the field keeps the base
		// folder.
		Gui.choose(new File(other, "missing"));
		assertTrue(Gui.answer("OK").contains("does not exist"));
		Gui.idle();
		assertEquals(base.getPath(), g.folderField.getText());

		Gui.click(g.browsePathButton);
		Gui.choose(other);
		Gui.idle();
		assertEquals(other.getPath(), g.folderField.getText());
		// An existing folder goes into both the field and the window's settings.
		assertEquals(other.getPath(), g.settings.getBaseDir());
	}

	@Test
	public void exportFolderChooserRefusesUnwritableFolderAndKeepsExisting() throws Exception
	{
		g = Gui.start();
		File locked = Gui.folder("locked");
		// The test expects a folder that holds a file named chapchp.chp to be refused as not
		// writable.
		new File(locked, "chapchp.chp").createNewFile();
		File other = Gui.folder("other");

		Gui.click(g.browseExportButton);
		Gui.choose(locked);
		assertTrue(Gui.answer("OK").contains("not writable"));
		Gui.idle();
		assertEquals(export.getPath(), g.exportField.getText());

		Gui.click(g.browseExportButton);
		Gui.choose(other);
		Gui.idle();
		assertEquals(other.getPath(), g.exportField.getText());
	}

	@Test
	public void fieldsAreCheckedOnEnterAndFocusLossAndSaved() throws Exception
	{
		g = Gui.start();

		g.widthField.setText("abc");
		// postActionEvent is what Enter in the field fires; text that is not a number brings a
		// message and puts the error colour on the width label.
		Gui.later(g.widthField::postActionEvent);
		assertTrue(Gui.answer("OK").contains("not a number"));
		Gui.idle();
		assertEquals(g.errorColor, g.widthLabel.getForeground());

		g.widthField.setText("1500");
		// The listener registered on the field, as focus leaving it calls it.
		for(FocusListener l : g.widthField.getFocusListeners())
			if(l instanceof FieldFocusListener)
				Gui.later(() -> l.focusLost(new FocusEvent(g.widthField, FocusEvent.FOCUS_LOST)));
		// 1500 lies outside 200 to 1000, so the focus check refuses it as well.
		assertTrue(Gui.answer("OK").contains("between 200 and 1000"));
		Gui.idle();
		assertEquals(g.errorColor, g.widthLabel.getForeground());

		g.widthField.setText("300");
		g.toleranceField.setText("40");
		Gui.later(g.toleranceField::postActionEvent);
		Gui.idle();
		// Valid values turn the label back to the text colour and are saved, so a new Settings
		// loads 300 and 40.
		assertEquals(g.textColor, g.widthLabel.getForeground());
		Settings saved = new Settings(new AppContext());
		assertTrue(saved.load());
		assertEquals(300, saved.getWidth());
		assertEquals(40, saved.getMargin());
	}

	@Test
	public void loggingSwitchAndModeAreSaved() throws Exception
	{
		g = Gui.start();
		File log = new File("data/log.txt");

		// Each click toggles logging and saves it at once, and sync lets the click run before
		// cfg.dat is read.
		Gui.click(g.enabledCheckBox);
		Gui.sync();
		Settings saved = new Settings(new AppContext());
		saved.load();
		assertFalse(saved.isEnabled());
		long before = log.length();
		// Enter in a folder field logs an error line on its way to the check.
		Gui.later(g.folderField::postActionEvent);
		Gui.idle();
		// With logging off the log file does not grow; once logging is back on, the same Enter
		// adds a line.
		assertEquals(before, log.length());

		Gui.click(g.enabledCheckBox);
		Gui.sync();
		Gui.later(g.folderField::postActionEvent);
		Gui.idle();
		assertTrue(log.length() > before);
		saved.load();
		assertTrue(saved.isEnabled());

		// cfg.dat is deleted so that only the mode listener's save can bring it back, together
		// with the settings still held in memory.
		new File("data/cfg.dat").delete();
		Gui.later(() -> g.modeCombo.setSelectedIndex(0));
		Gui.idle();
		assertTrue(saved.load());
		assertEquals(0, saved.getMode());
		assertEquals(base.getPath(), saved.getBaseDir());
	}
}
