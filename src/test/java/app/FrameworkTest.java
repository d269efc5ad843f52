package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The framework behaviour the program relies on: module files, table search, settings, keyed
 * combo boxes, search histories and hidden tabs.
 */
class FrameworkTest {

	@TempDir
	Path dir;

	@Test
	void moduleFileSectionsChainWithTypedAndEscapedValues() throws Exception {
		String text = "DATASTORE_TYPE=ITEM\nDAYS:I=15\nBOOK:I\tTEXT\n1\tIn the beginning\\tGod\\nsaid\n2\t\n--\n"
				+ "DATASTORE_TYPE=AUDIO\nFILE\nGen01.*\\.mp3\n";
		File file = dir.resolve("m.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

		ResultTable first = new ResultTable();
		first.open(file.getPath(), 0);
		assertEquals("ITEM", first.getProperty("DATASTORE_TYPE"));
		assertEquals(15, first.getProperty("DAYS"));
		assertEquals(2, first.rowCount());
		assertEquals(Integer.valueOf(2), first.getInt(1, "book"));
		assertEquals("In the beginning\tGod\nsaid", first.getString(0, "TEXT"));

		ResultTable second = new ResultTable();
		second.open(file.getPath(), first.storage.file.offset);
		assertEquals("AUDIO", second.getProperty("DATASTORE_TYPE"));
		assertEquals("Gen01.*\\.mp3", second.getString(0, "FILE"));
		assertEquals(-1, second.storage.file.offset);
	}

	@Test
	void binarySearchFindsFirstMatchOrNearestRow() {
		ResultTable table = new ResultTable();
		table.addColumn("Word", "WORD", String.class);
		for (String word : new String[] { "alpha", "beta", "beta", "delta" }) {
			ObjectList row = new ObjectList();
			row.add(word);
			table.addRow(row);
		}
		assertEquals(1, AppUtils.binarySearch(table, 0, "BETA", false, false, null, -1, -1));
		assertEquals(-1, AppUtils.binarySearch(table, 0, "BETA", true, false, null, -1, -1));
		assertEquals(3, AppUtils.binarySearch(table, 0, "charlie", false, true, null, -1, -1));
		assertEquals(-1, AppUtils.binarySearch(table, 0, "omega", false, true, null, -1, -1));
	}

	@Test
	void preferencesSurviveSaveAndLoad() {
		File file = dir.resolve("sub/settings.properties").toFile();
		Preferences prefs = new Preferences(file);
		prefs.put("LAST_BOOK", "40");
		prefs.setSetting("LANGUAGE", "de");
		prefs.put("GONE", "x");
		prefs.clear("GONE");
		prefs.save();

		Preferences again = new Preferences(file);
		assertEquals("40", again.get("LAST_BOOK"));
		assertEquals("de", again.getValue("LANGUAGE"));
		assertNull(again.get("GONE"));
		assertEquals("1", again.get("LAST_CHAPTER", "1"));
	}

	@Test
	void categoryComboBoxSelectsByKeyAndShowsLabel() {
		CategoryComboBox box = new CategoryComboBox();
		box.addEntry(Integer.valueOf(40), "Matthew");
		box.addCategory("DEF", "Default");
		box.setSelectedItem(Integer.valueOf(40));
		assertEquals(Integer.valueOf(40), box.getSelectedItem());
		assertEquals("Matthew", box.getSelectedLabel());
		assertEquals(1, box.indexOfEntry("DEF"));
		JLabel shown = (JLabel) box.getRenderer().getListCellRendererComponent(new javax.swing.JList<>(), "DEF", 1, false, false);
		assertEquals("Default", shown.getText());
	}

	@Test
	void searchHistoryKeepsValuesInUserDatabase() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("user.db"))) {
			SearchHistory history = new SearchHistory(db, "SEARCH");
			HistoryEntry entry = new HistoryEntry(history, "WORDS", true);
			history.register(null, entry);
			history.add("WORDS", "love", false);
			history.add("WORDS", "love", false);
			history.add("WORDS", "faith", true);

			SearchHistory reloaded = new SearchHistory(db, "SEARCH");
			reloaded.register(null, new HistoryEntry(reloaded, "WORDS", true));
			reloaded.load();
			HistoryEntry loaded = reloaded.getEntry("WORDS");
			assertEquals(2, loaded.getCount());
			assertEquals("faith", reloaded.getItems(loaded, 10, true).get(0));
		}
	}

	@Test
	void hiddenTabComesBackAtItsPlace() {
		PopupMenuBase tabs = new PopupMenuBase(1);
		tabs.addTab("KJV", new JLabel());
		tabs.addTab("WEB", new JLabel());
		tabs.addTab("Strong", new JLabel());
		tabs.setTabVisible(1, false);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Strong", tabs.getTitleAt(1));
		tabs.setTabVisible(1, true);
		assertEquals("WEB", tabs.getTitleAt(1));
	}
}
