package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Program.menuItem;
import static unnamed.Program.menuItems;
import static unnamed.Program.showing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.ActionMenuItem;
import app.AppUtils;
import app.Context;
import app.TreeTable;

/**
 * The module jobs run as a user runs them, against the stand-in server (stubs/ModuleServer.java,
 * started here on a free loopback port): the download window, a published module downloaded back
 * from a custom list, the update check, module information and delete, the visibility dialogs and
 * Tools > Import; then the rules and error paths they rest on.
 */
class ModulesTest {
	private static final long DAY = 86400000L;

	private static Process server;
	private static Path folder;
	private static String url, oldServer;

	@BeforeAll
	static void startServer() throws Exception {
		Program.start();
		folder = Files.createTempDirectory("module-server");
		int port;
		try (ServerSocket free = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
		server = new ProcessBuilder(java, "stubs/ModuleServer.java", "" + port, folder.toString())
				.redirectErrorStream(true).start();
		// The server prints one line when it listens.
		assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("ModuleServer on"));
		url = "http://127.0.0.1:" + port + "/";
		oldServer = System.getProperty("bible.server");
		System.setProperty("bible.server", url);
	}

	@AfterAll
	static void stopServer() throws Exception {
		server.destroy();
		System.setProperty("bible.server", oldServer);
		// The user closes the download window; it is kept for the next opening.
		Program.onEdt(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof ModuleDownloadFrame) frame.setVisible(false);
			}
		});
	}

	// ---------------------------------------------------------------- jobs

	@Test
	void downloadWindowListsTheModulesByLanguageAndInstallsOne() throws Exception {
		BibleDiscovery window = Program.start();
		zip(bible("BBE"), folder.resolve("BBE.zip"));
		ModuleDownloadFrame frame = openDownloadWindow(0);
		Program.onEdt(() -> ((JComboBox<?>) field(frame, "urlComboBox")).setSelectedIndex(0));
		assertEquals("Download", frame.getTitle());
		TreeTable bibles = tree(frame, 0);
		List<String> rows = rows(bibles);
		assertTrue(rows.containsAll(List.of("en - English", "de - German", "BBE", "KJV")), rows.toString());
		assertTrue(rows(tree(frame, 1)).contains("Strong"));

		doubleClick(bibles, "BBE");
		assertEquals("OK", awaitDownload(frame, "BBE"));
		assertEquals(3, get(((javax.swing.JTable) field(frame, "moduleTable"))::getColumnCount));
		assertTrue(Program.home.resolve("modules/BBE.mod").toFile().isFile());
		assertEquals("BBE Bible", App.AppContext.findBible("BBE").getModuleName());
		assertTrue(titles(window.appContext.bibleView.bibleTabs).contains("BBE"));
		// A broken download of an installed module ends as the row's error and keeps the installed file.
		String installed = Files.readString(Program.home.resolve("modules/BBE.mod"));
		zip(Files.writeString(Files.createTempDirectory("broken").resolve("BBE.mod"), "no module").toFile(), folder.resolve("BBE.zip"));
		doubleClick(bibles, "BBE");
		assertEquals("ERROR", awaitDownload(frame, "BBE"));
		assertEquals(installed, Files.readString(Program.home.resolve("modules/BBE.mod")));
		delete("BBE");

		// A zip that holds no module ends as the row's error and leaves no file behind.
		zip(Files.writeString(folder.resolve("ASV.txt"), "no module").toFile(), folder.resolve("ASV.zip"));
		doubleClick(bibles, "ASV");
		assertEquals("ERROR", awaitDownload(frame, "ASV"));
		assertFalse(Program.home.resolve("modules/ASV.txt").toFile().exists());
	}

	@Test
	void publishedModuleIsListedInACustomListAndDownloadsBack() throws Exception {
		install("I8pub");
		App.AppContext.preferences.put("PUBLISH_PUBLISHER", "Tester & Sons");
		App.AppContext.preferences.put("PUBLISH_URL", url);
		// Publish, from the module's information, writes the zip and the list; the module is then deleted.
		ModuleInfoDialog info = info("I8pub");
		later(() -> ((AbstractButton) field(info, "publishButton")).doClick());
		PublishDialog publish = showing(PublishDialog.class);
		Program.onEdt(() -> ((AbstractButton) field(publish, "saveButton")).doClick());
		Program.onEdt(() -> ((AbstractButton) field(info, "okButton")).doClick());
		delete("I8pub");
		// Publish writes into the working directory; the server serves them from its folder.
		for (String name : new String[] { "Bible-I8pub.zip", "Bible-I8pub.xml" }) {
			Files.move(Paths.get(name), folder.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		String xml = Files.readString(folder.resolve("Bible-I8pub.xml"));
		assertTrue(xml.contains("<source name=\"Tester &amp; Sons\">") && xml.contains("<type>BIBLE</type>")
				&& xml.contains("<downloadurl>" + url + "Bible-I8pub.zip</downloadurl>"), xml);

		ModuleDownloadFrame frame = openDownloadWindow(0);
		addUrl(frame, url + "modules.xml");
		TreeTable bibles = tree(frame, 0);
		assertTrue(rows(bibles).contains("I8pub"));
		assertFalse(rows(bibles).contains("KJV"));
		doubleClick(bibles, "I8pub");
		assertEquals("OK", awaitDownload(frame, "I8pub"));
		assertEquals("I8pub Bible", App.AppContext.findBible("I8pub").getModuleName());
		assertTrue(titles(App.AppState.appContext.bibleView.bibleTabs).contains("I8pub"));
		delete("I8pub");
		deleteUrl(frame);
	}

	@Test
	void updateCheckShowsTheNewsOfANewerVersion() throws Exception {
		Files.writeString(folder.resolve("checkversion.html"), "<p><a name=\"v9\">Version 9.9</a> is out.</p>");
		try {
			App.AppContext.preferences.put("LASTCHECK", AppUtils.formatDate(new Date(System.currentTimeMillis() - 8 * DAY)));
			DiscoveryThread check = new DiscoveryThread(Program.start());
			check.start();
			String news = answer("Cancel");
			check.join(20000);
			assertFalse(check.isAlive(), "the check did not end");
			assertTrue(news.contains("A newer version") && news.contains("Version 9.9"), news);
			assertEquals(AppUtils.formatDate(new Date()), App.AppContext.preferences.get("LASTCHECK"));
		} finally {
			Files.delete(folder.resolve("checkversion.html"));
		}
	}

	@Test
	void moduleInformationShowsThePropertiesAndDeleteRemovesTheModule() throws Exception {
		BibleDiscovery window = Program.start();
		File file = install("I8del");
		String info = infoText("I8del");
		assertTrue(info.contains("Abbreviation of module name: I8del") && info.contains("Module name: I8del Bible")
				&& info.contains("Language: en") && info.contains(file.getCanonicalPath()), info);

		List<String> questions = delete("I8del");
		assertTrue(questions.get(1).contains("Are you sure you want to delete this item?"));
		assertTrue(questions.get(2).contains("restart"));
		assertFalse(file.exists());
		assertNull(App.AppContext.findBible("I8del"));
		assertFalse(titles(window.appContext.bibleView.bibleTabs).contains("I8del"));

		// A note book has no file of its own; its information opens too.
		assertTrue(infoText("MyNote").contains("MyNote"));
		// After a dictionary is deleted, the dictionary visibility dialog still opens and stores.
		File words = Program.home.resolve("modules/I8words.mod").toFile();
		Files.copy(Paths.get("modules/Words.mod"), words.toPath());
		Program.onEdt(() -> {
			App.AppContext.loadModule(words);
			window.appContext.dictionaryView.reloadDictionaries();
		});
		delete("I8words");
		check("DICT_DATABASE_VISIBLE", DatabaseVisibilityDialog.class, "tableModel", "Words", true);
	}

	@Test
	void hidingABibleRemovesItsTabAndTheChoiceIsStored() throws Exception {
		BibleDiscovery window = Program.start();
		BiblePanel bible = window.appContext.bibleView;
		int plain = titles(bible.bibleTabs).indexOf("PLAIN");
		Program.onEdt(() -> bible.bibleTabs.setSelectedIndex(plain));
		java.util.concurrent.Callable<String> shown = () -> bible.bibleTextPane.getDocument().getText(0,
				bible.bibleTextPane.getDocument().getLength());
		String plainText = get(shown);
		try {
			check("BIBLE_DATABASE_VISIBLE", BibleDatabaseDialog.class, "dbModel", "PLAIN", false);
			assertFalse(titles(bible.bibleTabs).contains("PLAIN"));
			// The next tab shows its own text.
			assertNotEquals(plainText, get(shown));
			assertEquals("NO", App.AppContext.preferences.get("BIBLE_VISIBLE_PLAIN"));
		} finally {
			check("BIBLE_DATABASE_VISIBLE", BibleDatabaseDialog.class, "dbModel", "PLAIN", true);
		}
		assertTrue(titles(window.appContext.bibleView.bibleTabs).contains("PLAIN"));
		assertEquals("YES", App.AppContext.preferences.get("BIBLE_VISIBLE_PLAIN"));
	}

	@Test
	void importCopiesAModuleFileIntoTheModulesFolderAndOpensIt() throws Exception {
		BibleDiscovery window = Program.start();
		File module = bible("I8imp");
		FutureTask<Void> done = later(() -> menuItem(window, "IMPORT").doClick());
		choose(module);
		done.get(20, TimeUnit.SECONDS);
		assertTrue(Program.home.resolve("modules/I8imp.mod").toFile().isFile());
		assertEquals("I8imp Bible", App.AppContext.findBible("I8imp").getModuleName());
		assertTrue(titles(window.appContext.bibleView.bibleTabs).contains("I8imp"));
		delete("I8imp");
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	void customListFillsTheTabsByTypeMarksNewerModulesAndReportsBadAddresses() throws Exception {
		Program.start();
		String tomorrow = AppUtils.formatDate(new Date(System.currentTimeMillis() + DAY));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<source name=\"Types\">\n");
		String[][] modules = { { "I8dict", "DICT" }, { "I8cmt", "CMT" }, { "I8book", "EBOOK" }, { "I8ref", "REF" },
				{ "I8audio", "AUDIO" }, { "I8tr", "TRANSLATE" }, { "KJV", "BIBLE" } };
		for (String[] m : modules) {
			xml.append("<module><shortname>").append(m[0]).append("</shortname><title>").append(m[0])
					.append("</title><type>").append(m[1]).append("</type><language>").append(m[0].equals("I8tr") ? "hu" : "en")
					.append("</language><downloadurl>").append(url).append(m[0]).append(".zip</downloadurl><filedate>")
					.append(tomorrow).append("</filedate></module>\n");
		}
		Files.writeString(folder.resolve("types.xml"), xml.append("</source>\n"));
		ModuleDownloadFrame frame = openDownloadWindow(3);
		try {
			addUrl(frame, url + "types.xml");
			// Tabs: Bibles, Dictionaries, Commentaries, E-books, Cross references, Audio, Translate.
			for (int tab = 1; tab < 7; tab++) {
				assertTrue(rows(tree(frame, tab)).contains(modules[tab - 1][0]), tab + ": " + rows(tree(frame, tab)));
			}
			assertEquals(List.of("hu - Hungarian", "I8tr"), rows(tree(frame, 6)));
			// The installed KJV is older than the list's file date.
			assertEquals(List.of("** Newer modules **", "KJV", "en - English", "KJV"), rows(tree(frame, 0)));

			// A listed module whose zip the server does not have ends as an error.
			doubleClick(tree(frame, 3), "I8book");
			assertEquals("ERROR", awaitDownload(frame, "I8book"));
			assertNull(App.AppContext.findModule("I8book"));

			// A list address the server does not know: the error names it, and the tabs stay.
			FutureTask<Void> done = later(() -> ((AbstractButton) field(frame, "newButton")).doClick());
			answer(url + "missing.xml");
			assertTrue(answer(JOptionPane.OK_OPTION).contains(url + "missing.xml"));
			done.get(20, TimeUnit.SECONDS);
			assertTrue(rows(tree(frame, 3)).contains("I8book"));
			deleteUrl(frame);
			deleteUrl(frame);
		} finally {
			Files.delete(folder.resolve("types.xml"));
		}
	}

	@Test
	void updateCheckRunsWeeklyAndStaysQuietWithoutNews() throws Exception {
		BibleDiscovery window = Program.start();
		String today = AppUtils.formatDate(new Date()), before = AppUtils.formatDate(new Date(System.currentTimeMillis() - 8 * DAY));
		Files.writeString(folder.resolve("checkversion.html"), "<p><a name=\"v9\">Version 9.9</a> is out.</p>");
		try {
			// The first run only records the day.
			App.AppContext.preferences.remove("LASTCHECK");
			runCheck(window);
			assertEquals(today, App.AppContext.preferences.get("LASTCHECK"));
			// Less than a week later nothing is asked.
			String recent = AppUtils.formatDate(new Date(System.currentTimeMillis() - 3 * DAY));
			App.AppContext.preferences.put("LASTCHECK", recent);
			runCheck(window);
			assertEquals(recent, App.AppContext.preferences.get("LASTCHECK"));
			// An answer without an anchor is no news.
			Files.writeString(folder.resolve("checkversion.html"), "No newer version of the program is available.");
			App.AppContext.preferences.put("LASTCHECK", before);
			runCheck(window);
			assertEquals(today, App.AppContext.preferences.get("LASTCHECK"));
			// An empty answer is no news.
			Files.delete(folder.resolve("checkversion.html"));
			App.AppContext.preferences.put("LASTCHECK", before);
			runCheck(window);
			assertEquals(today, App.AppContext.preferences.get("LASTCHECK"));
			// An unreachable server is ignored, and the check is tried again next time.
			System.setProperty("bible.server", "http://127.0.0.1:9/");
			App.AppContext.preferences.put("LASTCHECK", before);
			runCheck(window);
			assertEquals(before, App.AppContext.preferences.get("LASTCHECK"));
		} finally {
			System.setProperty("bible.server", url);
			Files.deleteIfExists(folder.resolve("checkversion.html"));
		}
	}

	@Test
	void dictionaryAndCrossReferenceVisibilityAreStored() throws Exception {
		BibleDiscovery window = Program.start();
		try {
			check("DICT_DATABASE_VISIBLE", DatabaseVisibilityDialog.class, "tableModel", "Words", false);
			assertFalse(titles(window.appContext.dictionaryView.resultTabs).contains("Words"));
			assertEquals("NO", App.AppContext.preferences.get("DICT_VISIBLE_Words"));
			assertFalse(App.AppContext.isDictEnabled("Words"));

			check("REF_DATABASE_VISIBLE", DatabaseVisibilityDialog2.class, "tableModel", "XRef", false);
			assertFalse(App.AppContext.isDictionaryActive("XRef"));
			// The cross-reference choice is written to the settings file at once.
			assertTrue(Files.readString(Program.home.resolve("settings.properties")).contains("REF_VISIBLE_XRef=NO"));
		} finally {
			check("DICT_DATABASE_VISIBLE", DatabaseVisibilityDialog.class, "tableModel", "Words", true);
			check("REF_DATABASE_VISIBLE", DatabaseVisibilityDialog2.class, "tableModel", "XRef", true);
		}
		assertTrue(titles(window.appContext.dictionaryView.resultTabs).contains("Words"));
		assertTrue(App.AppContext.isDictionaryActive("XRef"));
	}

	@Test
	void importRefusesAFileThatIsNoModule() throws Exception {
		BibleDiscovery window = Program.start();
		File text = Files.writeString(Files.createTempDirectory("import").resolve("notes.txt"), "Just some words.\n").toFile();
		FutureTask<Void> done = later(() -> menuItem(window, "IMPORT").doClick());
		choose(text);
		assertEquals("The file is not a module.", answer(JOptionPane.OK_OPTION));
		done.get(20, TimeUnit.SECONDS);
		assertFalse(Program.home.resolve("modules/notes.txt").toFile().exists());
		assertNull(App.AppContext.findModule("notes"));
	}

	// ---------------------------------------------------------------- helpers

	/** A Bible module file in a temp folder: the sample PLAIN Bible under the name and the full name "name Bible". */
	private static File bible(String name) throws IOException {
		Path file = Files.createTempDirectory("module").resolve(name + ".mod");
		Files.writeString(file, Files.readString(Paths.get("modules/PLAIN.mod"))
				.replace("MODULE_NAME=Plain English sample Bible", "MODULE_NAME=" + name + " Bible"));
		return file.toFile();
	}

	/** Puts a module file into a zip, as the server holds it. */
	private static void zip(File module, Path zip) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(module.getName()));
			Files.copy(module.toPath(), (OutputStream) out);
		}
	}

	/** Installs a Bible as the program does after a download: into the modules folder, loaded, with its tab. */
	private static File install(String name) throws Exception {
		File file = Program.home.resolve("modules/" + name + ".mod").toFile();
		Files.copy(bible(name).toPath(), file.toPath());
		Program.onEdt(() -> {
			App.AppContext.loadModule(file);
			App.AppState.appContext.bibleView.reloadBibles();
		});
		return file;
	}

	/** Selects a module's tab and opens its information from the Bible or the Dictionary menu. */
	private static ModuleInfoDialog info(String name) throws Exception {
		BibleDiscovery window = Program.start();
		boolean bible = App.AppContext.findBible(name) != null;
		JTabbedPane tabs = bible ? window.appContext.bibleView.bibleTabs : window.appContext.dictionaryView.resultTabs;
		int index = titles(tabs).indexOf(name);
		Program.onEdt(() -> tabs.setSelectedIndex(index));
		later(() -> menuItem(window, bible ? "BIBLE_INFORMATION" : "DICT_INFORMATION").doClick());
		return showing(ModuleInfoDialog.class);
	}

	/** The text of a module's information, closed with its Ok button. */
	private static String infoText(String name) throws Exception {
		ModuleInfoDialog dialog = info(name);
		return get(() -> {
			javax.swing.text.Document doc = ((JTextComponent) field(dialog, "infoPane")).getDocument();
			((AbstractButton) field(dialog, "okButton")).doClick();
			return doc.getText(0, doc.getLength());
		});
	}

	/** Deletes a module through its information dialog; returns the three questions asked. */
	private static List<String> delete(String name) throws Exception {
		ModuleInfoDialog dialog = info(name);
		FutureTask<Void> done = later(() -> ((AbstractButton) field(dialog, "deleteButton")).doClick());
		List<String> questions = List.of(answer(JOptionPane.OK_OPTION), answer(JOptionPane.YES_OPTION),
				answer(JOptionPane.NO_OPTION));
		done.get(20, TimeUnit.SECONDS);
		return questions;
	}

	/** Opens the download window from the Download menu at a tab. */
	private static ModuleDownloadFrame openDownloadWindow(int tab) throws Exception {
		BibleDiscovery window = Program.start();
		Program.onEdt(() -> {
			for (JMenuItem item : menuItems(window, "DOWNLOAD_WINDOW")) {
				if (((ActionMenuItem) item).value.equals(tab)) item.doClick();
			}
		});
		return get(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof ModuleDownloadFrame && frame.isShowing()) return (ModuleDownloadFrame) frame;
			}
			return null;
		});
	}

	/** Adds a list address with the New button; the tabs then show that list. */
	private static void addUrl(ModuleDownloadFrame frame, String address) throws Exception {
		FutureTask<Void> done = later(() -> ((AbstractButton) field(frame, "newButton")).doClick());
		answer(address);
		done.get(20, TimeUnit.SECONDS);
		assertEquals(address, get(() -> ((JComboBox<?>) field(frame, "urlComboBox")).getSelectedItem().toString()));
	}

	/** Deletes the selected list address with the Delete button. */
	private static void deleteUrl(ModuleDownloadFrame frame) throws Exception {
		FutureTask<Void> done = later(() -> ((AbstractButton) field(frame, "deleteButton")).doClick());
		answer(JOptionPane.YES_OPTION);
		done.get(20, TimeUnit.SECONDS);
	}

	/** The tree table of a download tab. */
	private static TreeTable tree(ModuleDownloadFrame frame, int tab) throws Exception {
		return get(() -> (TreeTable) ((JScrollPane) ((Container) frame.tabbedPane.getComponentAt(tab)).getComponent(0))
				.getViewport().getView());
	}

	/** The rows of a download tab with every category open: category captions and module names. */
	private static List<String> rows(TreeTable table) throws Exception {
		return get(() -> {
			List<String> rows = new ArrayList<>();
			for (int r = 0; r < table.getTree().getRowCount(); r++) {
				table.getTree().expandRow(r);
				rows.add(table.getTree().getPathForRow(r).getLastPathComponent().toString());
			}
			return rows;
		});
	}

	/** Double-clicks a module's row of a download tab, which queues it. */
	private static void doubleClick(TreeTable table, String name) throws Exception {
		int row = rows(table).indexOf(name);
		Program.onEdt(() -> {
			TreePath path = table.getTree().getPathForRow(row);
			assertEquals(name, path.getLastPathComponent().toString());
			Rectangle cell = table.getCellRect(row, 2, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 2, cell.y + 2, 2, false, MouseEvent.BUTTON1));
		});
	}

	/** Waits until the download of a module ends; its final state (OK or ERROR). */
	private static String awaitDownload(ModuleDownloadFrame frame, String name) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			String state = get(() -> {
				String last = null;
				for (int i = 0; i < frame.tableModel.dataSet.rowCount(); i++) {
					if (name.equals(frame.tableModel.dataSet.getString(i, "TYPE"))) last = frame.tableModel.dataSet.getString(i, "STATUS");
				}
				return last;
			});
			if ("OK".equals(state) || "ERROR".equals(state)) return state;
		}
		return "TIMEOUT";
	}

	/** Opens a visibility dialog from the Settings menu, sets a module's Visible box and presses Ok. */
	private static void check(String command, Class<? extends Window> type, String model, String name, boolean visible) throws Exception {
		FutureTask<Void> done = later(() -> menuItem(App.AppState, command).doClick());
		Window dialog = showing(type);
		Program.onEdt(() -> {
			Context table = (Context) field(dialog, model);
			for (int row = 0; row < table.getRowCount(); row++) {
				if (name.equals(table.getValueAt(row, 1))) table.setValueAt(visible, row, 0);
			}
			((AbstractButton) field(dialog, "okButton")).doClick();
		});
		done.get(20, TimeUnit.SECONDS);
	}

	/** Runs the update check on its thread, as the main window does; it must end without asking. */
	private static void runCheck(BibleDiscovery window) throws Exception {
		DiscoveryThread check = new DiscoveryThread(window);
		check.start();
		check.join(10000);
		if (check.isAlive()) fail("The update check asked: " + answer("Cancel"));
	}

	/**
	 * Waits for the program's modal message box, answers it with the value (an option, or the
	 * text typed into an input box) and returns its text.
	 */
	private static String answer(Object value) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			JOptionPane pane = get(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing() && ((JDialog) window).isModal()) {
						JOptionPane found = find(window, JOptionPane.class);
						if (found != null) return found;
					}
				}
				return null;
			});
			if (pane != null) {
				String text = get(() -> text(pane.getMessage()));
				Program.onEdt(() -> {
					if (pane.getWantsInput()) pane.setInputValue(value);
					pane.setValue(pane.getWantsInput() ? JOptionPane.OK_OPTION : value);
				});
				return text;
			}
		}
		return fail("No message box");
	}

	/** Waits for the program's file chooser and chooses the file. */
	private static void choose(File file) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			JFileChooser chooser = get(() -> {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window.isShowing()) {
						JFileChooser found = find(window, JFileChooser.class);
						if (found != null) return found;
					}
				}
				return null;
			});
			if (chooser != null) {
				Program.onEdt(() -> {
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				});
				return;
			}
		}
		fail("No file chooser");
	}

	/** The text of a message: strings, labels and text components, one after another. */
	private static String text(Object message) {
		if (message instanceof Object[]) {
			StringBuilder all = new StringBuilder();
			for (Object part : (Object[]) message) all.append(text(part)).append('\n');
			return all.toString();
		}
		if (message instanceof JLabel) return ((JLabel) message).getText();
		if (message instanceof JTextComponent) return ((JTextComponent) message).getText();
		if (message instanceof Container) {
			StringBuilder all = new StringBuilder();
			for (Component part : ((Container) message).getComponents()) all.append(text(part));
			return all.toString();
		}
		return message instanceof Component ? "" : String.valueOf(message);
	}

	/** The first component of a type inside a container. */
	private static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			T found = c instanceof Container ? find((Container) c, type) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** The tab titles of a tab pane. */
	private static List<String> titles(JTabbedPane tabs) throws Exception {
		return get(() -> {
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTitleAt(i).trim());
			return titles;
		});
	}

	/** A field of an object, private ones too. */
	private static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Runs the code later on the event thread, where it may show modal dialogs; the task ends with it. */
	private static FutureTask<Void> later(Program.ThrowingRunnable code) {
		FutureTask<Void> task = new FutureTask<>(() -> {
			code.run();
			return null;
		});
		SwingUtilities.invokeLater(task);
		return task;
	}

	/** Computes a value on the event thread. */
	private static <T> T get(java.util.concurrent.Callable<T> code) throws Exception {
		return Program.onEdtGet(code);
	}
}
