package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import app.AppUtils;
import app.ObjectList;

/**
 * The Tools, Settings, Window and Help menus of the main window, run from their menu items as a
 * user runs them: comparison of Bible texts, Greek inflection, character codes, Strong pairing,
 * default dictionaries, licence, About, help, language, look and feel, window size, screen
 * positions and the dormant commands; then the rules of the comparison and the inflection.
 */
class ToolsTest {

	// ---------------------------------------------------------------- jobs

	@Test
	void compareListsTheVersesWhereTheSampleBiblesDiffer() throws Exception {
		CompareDialog dialog = openCompare();
		assertEquals(62, compare(dialog, "KJV", "PLAIN"));
		String text = get(() -> text(field(dialog, "resultPane")));
		assertTrue(text.contains("At the very start"), text);
		assertTrue(text.contains("When everything began"));
		// John 1 is only in KJV: its verses are listed against an empty cell.
		assertTrue(text.contains("At the start was the Word"));

		assertEquals(0, compare(dialog, "KJV", "KJV"));
		assertFalse(get(() -> text(field(dialog, "resultPane"))).contains("At the very start"));
		// A range that one Bible lacks ends with a message each time, and the window answers.
		for (int run = 0; run < 10; run++) {
			Program.onEdt(() -> {
				((JComboBox<?>) field(dialog, "compareBookBox")).setSelectedItem("PLAIN");
				((JComboBox<?>) field(dialog, "fromBookBox")).setSelectedItem(43);
				((AbstractButton) field(dialog, "compareButton")).doClick();
			});
			awaitCompare(dialog);
		}
		String missing = get(() -> text(field(dialog, "resultPane")));
		assertTrue(missing.contains(AppUtils.translate("This version does not contain this verse.")), missing);
		Program.onEdt(() -> dialog.setVisible(false));
	}

	@Test
	void compareStopEndsTheRunAndIsResetForTheNext() throws Exception {
		CompareDialog dialog = openCompare();
		Program.onEdt(() -> {
			((JComboBox<?>) field(dialog, "compareBookBox")).setSelectedItem("KJV");
			((JComboBox<?>) field(dialog, "withBookBox")).setSelectedItem("PLAIN");
			// Stop is pressed before the run can list its second row.
			((AbstractButton) field(dialog, "compareButton")).doClick();
			((AbstractButton) field(dialog, "stopButton")).doClick();
		});
		awaitCompare(dialog);
		assertTrue(rows(dialog) < 62);
		assertFalse(dialog.stopRequested);
		assertEquals(62, compare(dialog, "KJV", "PLAIN"));
		Program.onEdt(() -> dialog.setVisible(false));
	}

	@Test
	void greekInflectionEntriesShowTheirForms() throws Exception {
		BibleDiscovery window = Program.start();
		JMenuItem[] nouns = items(window, "GREEK_DECLINE_NONVERB"), verbs = items(window, "GREEK_DECLINE_VERB");
		assertEquals(27, nouns.length + verbs.length);
		Dialog noun = click(nouns[2]);
		assertInstanceOf(InfoDialog.class, noun);
		assertTrue(get(() -> text(noun)).contains("λόγοις"));
		close(noun);
		// A verb's entry shows its table of Greek forms under its name.
		Dialog verb = click(verbs[0]);
		String text = get(() -> text(verb));
		assertTrue(text.contains(verbs[0].getText()) && text.matches("(?s).*[\\u0370-\\u03FF\\u1F00-\\u1FFF].*"), text);
		assertFalse(text.contains("There is no table"), text);
		close(verb);
	}

	@Test
	void characterCodesShowTheCodesOfTheTypedText() throws Exception {
		BibleDiscovery window = Program.start();
		assertNull(click(item(window, "CHARACTER", null)));
		FontDialog codes = BibleDiscovery.helpWindow;
		assertTrue(get(codes::isShowing));
		Program.onEdt(() -> codes.textField.setText("Aé\u05D0"));
		assertEquals("U+0041 U+00E9 U+05D0", get(codes.codeField::getText));
		Program.onEdt(() -> codes.textField.select(1, 2));
		assertEquals("U+00E9", get(codes.codeField::getText));
		Program.onEdt(() -> codes.setVisible(false));
	}

	@Test
	void strongPairingListsTheChapterWithStrongsNumbersBesideTheOtherBible() throws Exception {
		BibleDiscovery window = Program.start();
		fire(window, "STRONGJOIN");
		BibleListFrame frame = BibleDiscovery.bibleListWindow;
		assertTrue(get(frame::isShowing));
		String text = get(() -> text(frame));
		assertTrue(text.contains("The record 976"), text);
		Program.onEdt(() -> find(frame, JComboBox.class, 1).setSelectedItem("PLAIN"));
		assertTrue(get(() -> text(frame)).contains("This is the list of the ancestors"));
		// A second call shows the same window again.
		fire(window, "STRONGJOIN");
		assertSame(frame, BibleDiscovery.bibleListWindow);
		Program.onEdt(() -> frame.setVisible(false));
	}

	@Test
	void defaultDictionariesDecideWhichDictionaryIsAskedFirst() throws Exception {
		BibleDiscovery window = Program.start();
		JMenuItem item = item(window, "DICTIONARY_SELECTION_ORDER", null);
		Dialog dialog = click(item);
		assertInstanceOf(DictionaryDialog.class, dialog);
		Program.onEdt(() -> find(dialog, JComboBox.class, 0).setSelectedItem("-"));
		close(dialog, "Ok");
		assertEquals("-", App.appContext.preferences.get("DICTIONARY_SELECTION_GREEK1"));
		assertTrue(Files.readString(Program.home.resolve("settings.properties")).contains("DICTIONARY_SELECTION_GREEK1=-"));
		assertNull(get(() -> window.appContext.dictionaryView.lookup("STRONG", "G25", false)));

		// The choice is shown again; "Automatic" removes it and the search finds Strong.
		Dialog again = click(item);
		assertEquals("-", get(() -> find(again, JComboBox.class, 0).getSelectedItem()));
		Program.onEdt(() -> find(again, JComboBox.class, 0).setSelectedItem(""));
		close(again, "Ok");
		assertNull(App.appContext.preferences.get("DICTIONARY_SELECTION_GREEK1"));
		assertEquals("Strong", get(() -> window.appContext.dictionaryView.lookup("STRONG", "G25", false).getName()));
	}

	@Test
	void licenceAboutAndHelpShowTheirTexts() throws Exception {
		BibleDiscovery window = Program.start();
		Dialog licence = click(item(window, "LICENSE", null));
		assertTrue(get(() -> text(licence)).contains("LICENSE AGREEMENT"));
		close(licence);
		// The Hungarian interface shows the Hungarian licence.
		App.appContext.preferences.put("LANGUAGE", "hu");
		try {
			Dialog hungarian = click(item(window, "LICENSE", null));
			assertTrue(get(() -> text(hungarian)).contains("LICENCSZERZŐDÉS"));
			close(hungarian);
		} finally {
			App.appContext.preferences.remove("LANGUAGE");
		}

		Dialog about = click(item(window, "ABOUT", null));
		assertInstanceOf(AboutDialog.class, about);
		String text = get(() -> text(about));
		assertTrue(text.contains(App.getAppName()) && text.contains("v" + BuildInfo.getVersion()), text);
		close(about, "Ok");

		// Without the documentation file there is no Help item.
		assertFalse(AppUtils.isHelpEnabled());
		assertEquals(0, items(window, "HELP").length);
	}

	@Test
	void aChangedLanguageIsStoredAndUsedAfterRestart() throws Exception {
		BibleDiscovery window = Program.start();
		try {
			Dialog message = click(item(window, "LANGUAGE", "hu"));
			assertTrue(get(() -> text(message)).contains("only after restarting"));
			close(message);
			assertEquals("hu", App.appContext.preferences.get("LANGUAGE"));
			// The running interface keeps its language; a start loads the stored one.
			assertEquals("Tools", window.translate("Tools"));
			assertEquals("Eszközök", AppUtils.loadLanguage(AppUtils.getLanguageFile()).get("Tools"));

			Dialog other = click(item(window, "LANGUAGE", "OTHER"));
			close(other);
			assertEquals("hu", App.appContext.preferences.get("LANGUAGE"));
		} finally {
			App.appContext.preferences.remove("LANGUAGE");
		}
	}

	@Test
	void lookAndFeelIsSwitchedByItsMenuName() throws Exception {
		BibleDiscovery window = Program.start();
		String before = UIManager.getLookAndFeel().getName();
		try {
			assertNull(click(item(window, "PLAF", "Nimbus")));
			assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		} finally {
			assertNull(click(item(window, "PLAF", before)));
		}
		assertEquals(before, UIManager.getLookAndFeel().getName());
	}

	@Test
	void windowSizeAndScreenPositions() throws Exception {
		BibleDiscovery window = Program.start();
		Rectangle bounds = get(window::getBounds);
		try {
			assertNull(click(item(window, "SIZE800_600", null)));
			assertEquals(new Rectangle(0, 0, 800, 600), get(window::getBounds));
			// 720x576 sits in the bottom right corner of the screen.
			assertNull(click(item(window, "SIZE720_576", null)));
			java.awt.Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			assertEquals(new Rectangle(screen.width - 720, screen.height - 576, 720, 576), get(window::getBounds));

			assertNull(click(item(window, "SAVE_POS_NOW", null)));
			String saved = Files.readString(Program.home.resolve("settings.properties"));
			assertTrue(saved.contains("FRAME_WIDTH=720") && saved.contains("QUESTION_SAVE_SCREEN_POSITIONS=YES"), saved);
		} finally {
			App.appContext.preferences.put("QUESTION_SAVE_SCREEN_POSITIONS", "NO");
			Program.onEdt(() -> window.setBounds(bounds));
		}
	}

	@Test
	void dormantCommandsDoWhatTheirBodiesSay() throws Exception {
		BibleDiscovery window = Program.start();
		Files.deleteIfExists(Program.home.resolve("settings.properties"));
		fire(window, "SAVESTATE");
		assertTrue(Files.exists(Program.home.resolve("settings.properties")));

		fire(window, "MAP_MODULE");
		MainFrame credits = showing(MainFrame.class);
		String text = get(() -> text(credits));
		assertTrue(text.contains("Plain English sample Bible") && text.contains("SQLite"), text);
		Program.onEdt(() -> credits.setVisible(false));

		fire(window, "MP3VERSE");
		// showing fails when no verse selection window is shown.
		VerseSelectionFrame verses = showing(VerseSelectionFrame.class);
		Program.onEdt(() -> verses.setVisible(false));

		SwingUtilities.invokeLater(() -> window.actionPerformed(event("IMPORT_HTML")));
		Dialog html = modal();
		assertInstanceOf(HtmlImportDialog.class, html);
		close(html);
	}

	// ---------------------------------------------------------------- rules

	@Test
	void textDifferMatchesStylesAndShortensBands() {
		// Empty fragments and surrounding blanks do not count.
		TextDiffer same = differ(new String[] { "a ", "", "b" }, new String[] { "a", "b", " " });
		assertTrue(same.isIdentical());

		// The first differing pair is underlined; lines without a partner are grey.
		ObjectList left = fragments("A", "B", "C"), right = fragments("A", "X", "C");
		TextDiffer one = new TextDiffer();
		one.load(left, right, false);
		assertFalse(one.isIdentical());
		assertTrue(StyleConstants.isUnderline(attributes(left, 1)) && StyleConstants.isUnderline(attributes(right, 1)));
		assertFalse(StyleConstants.isUnderline(attributes(left, 0)));
		assertEquals(Color.LIGHT_GRAY, StyleConstants.getBackground(attributes(right, 1)));
		assertNotEquals(Color.LIGHT_GRAY, StyleConstants.getBackground(attributes(left, 2)));

		// Swapped lines: one pair matches in order, the other crosses it and is cyan.
		ObjectList a = fragments("A", "B"), b = fragments("B", "A");
		TextDiffer swapped = new TextDiffer();
		swapped.load(a, b, false);
		assertFalse(swapped.isIdentical());
		assertEquals(Color.CYAN, StyleConstants.getBackground(attributes(a, 1)));

		// A band of 7 whose 6th line is claimed by a longer band keeps only its first 5 lines.
		TextDiffer bands = differ("a b c d e K L m n o p q r".split(" "), "a b c d e K L z K L m n o p q r".split(" "));
		bands.computeMatchBands();
		assertEquals(9, ((DiffLine) bands.oldLines.get(6)).matchIndex);
		assertFalse(((DiffLine) bands.newLines.get(6)).matched);
		assertEquals(4, ((DiffLine) bands.oldLines.get(4)).matchIndex);
	}

	@Test
	void declensionFiltersByTheTagAndPutsInAStem() {
		GreekDeclension d = App.declension;
		String feminine = d.declineNoun("N-", null, null, "F", null);
		assertTrue(feminine.contains("γραφαῖς") && !feminine.contains("λόγος"));
		// Adjective, genitive feminine: one row, one gender column per number.
		String genitive = d.declineNoun("A-", null, "G", "F", null);
		assertTrue(genitive.contains("ἀγαθῆς") && genitive.contains("ἀγαθῶν"));
		assertFalse(genitive.contains("ἀγαθοῦ") || genitive.contains("ἀγαθή<"));
		String plural = d.declineNoun("T-", "P", null, null, null);
		assertTrue(plural.contains("τῶν") && !plural.contains("τοῦ"));
		assertEquals("<p><b>ανθρωπος</b></p>", d.declineNoun("N-", "S", "N", "M", "ανθρωπ").replaceAll("<table.*", ""));
		assertTrue(d.declineNoun("N-", "S", "N", "M", "ανθρωπ").contains("<td>ανθρωπος</td>"));
		assertEquals("There is no table for this form.", d.declineNoun("X-", null, null, null, null));

		String first = d.declineVerb(null, "1", "S", "P", "I", "A", null);
		assertTrue(first.contains("λύω") && !first.contains("λύεις") && !first.contains("λύομεν"));
		// A person does not restrict a table of cases.
		assertTrue(d.declineVerb(null, "1", "S", "P", "P", "A", null).contains("λύοντος"));
		assertTrue(d.declineVerb(null, null, null, "A", "I", "A", "παιδευ").contains("επαιδευσαμεν"));
		assertEquals("There is no table for this form.", d.declineVerb(null, null, null, "F", "S", "P", null));
	}

	// ---------------------------------------------------------------- helpers

	/** Opens the comparison window; the first time, accepts the program's trial offer as a user does. */
	private static CompareDialog openCompare() throws Exception {
		BibleDiscovery window = Program.start();
		JMenuItem item = item(window, "COMPARE", null);
		Dialog offer = click(item);
		if (offer != null) {
			JOptionPane pane = find(offer, JOptionPane.class, 0);
			Program.onEdt(() -> pane.setValue(JOptionPane.YES_OPTION));
			Dialog plugins = modal();
			assertInstanceOf(SharewarePluginDialog.class, plugins);
			close(plugins);
			assertNull(click(item));
		}
		assertTrue(get(BibleDiscovery.notesWindow::isShowing));
		return BibleDiscovery.notesWindow;
	}

	/** Runs a comparison of two Bibles over their whole range and returns the rows listed. */
	private static int compare(CompareDialog dialog, String what, String with) throws Exception {
		Program.onEdt(() -> {
			((JComboBox<?>) field(dialog, "compareBookBox")).setSelectedItem(what);
			((JComboBox<?>) field(dialog, "withBookBox")).setSelectedItem(with);
			((AbstractButton) field(dialog, "compareButton")).doClick();
		});
		awaitCompare(dialog);
		return rows(dialog);
	}

	private static void awaitCompare(CompareDialog dialog) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!get(((AbstractButton) field(dialog, "compareButton"))::isEnabled)) {
			assertTrue(System.currentTimeMillis() < end, "comparison still running");
			Thread.sleep(50);
		}
	}

	/** The row count of the status line, 0 when it shows none. */
	private static int rows(CompareDialog dialog) throws Exception {
		String status = get(((JLabel) field(dialog, "rowCountLabel"))::getText).trim();
		return status.isEmpty() ? 0 : Integer.parseInt(status.split("\\s+")[0]);
	}

	private static TextDiffer differ(String[] left, String[] right) {
		TextDiffer differ = new TextDiffer();
		differ.load(fragments(left), fragments(right), false);
		return differ;
	}

	private static ObjectList fragments(String... texts) {
		ObjectList list = new ObjectList();
		for (String text : texts) {
			list.add(new VerseFragment(text, null));
		}
		return list;
	}

	private static SimpleAttributeSet attributes(ObjectList fragments, int index) {
		return ((VerseFragment) fragments.get(index)).attributes;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** The menu items of the main window with this command (and value, where given). */
	private static JMenuItem[] items(BibleDiscovery window, String command) throws Exception {
		ObjectList found = new ObjectList();
		Program.onEdt(() -> {
			for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
				collect(window.getJMenuBar().getMenu(i), command, found);
			}
		});
		return found.toArray(new JMenuItem[0]);
	}

	private static void collect(JMenu menu, String command, ObjectList found) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu sub) {
				collect(sub, command, found);
			} else if (c instanceof JMenuItem item && command.equals(item.getActionCommand())) {
				found.add(item);
			}
		}
	}

	private static JMenuItem item(BibleDiscovery window, String command, Object value) throws Exception {
		for (JMenuItem item : items(window, command)) {
			if (value == null || item instanceof app.ActionMenuItem a && value.equals(a.value)) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + command + " " + value);
	}

	/** Clicks the item from the event queue, as a user does; the modal dialog it shows, or null. */
	private static Dialog click(AbstractButton item) throws Exception {
		SwingUtilities.invokeLater(item::doClick);
		return modal();
	}

	/** Sends a command to the main window, as its other senders do, and checks it shows no error. */
	private static void fire(BibleDiscovery window, String command) throws Exception {
		SwingUtilities.invokeLater(() -> window.actionPerformed(event(command)));
		Dialog error = modal();
		if (error != null) {
			String text = get(() -> text(error));
			close(error);
			fail(command + ": " + text);
		}
	}

	private static ActionEvent event(String command) {
		return new ActionEvent(new JMenuItem(), ActionEvent.ACTION_PERFORMED, command);
	}

	/** The modal dialog shown last, once the event queue has run what was queued; null if none. */
	private static Dialog modal() throws Exception {
		Dialog[] found = new Dialog[1];
		Program.onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog d && d.isModal() && d.isShowing()) {
					found[0] = d;
				}
			}
		});
		return found[0];
	}

	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Closes a dialog, by the button of that text where given, and waits for its opener. */
	private static void close(Dialog dialog, String... button) throws Exception {
		Program.onEdt(() -> {
			if (button.length > 0) {
				find(dialog, AbstractButton.class, b -> b.getText().equals(button[0])).doClick();
			} else {
				dialog.setVisible(false);
			}
			dialog.dispose();
		});
		Program.onEdt(() -> { });
	}

	private static <T> T find(Container root, Class<T> type, int index) {
		int[] n = { index };
		return find(root, type, c -> n[0]-- == 0);
	}

	private static <T> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test(type.cast(c))) {
				return type.cast(c);
			}
			if (c instanceof Container sub) {
				T found = find(sub, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the labels, buttons, text components and option pane messages of a container. */
	private static String text(Object root) throws Exception {
		StringBuilder text = new StringBuilder();
		if (root instanceof JTextComponent t) {
			text.append(t.getDocument().getText(0, t.getDocument().getLength())).append('\n');
		} else if (root instanceof JLabel l) {
			text.append(l.getText()).append('\n');
		} else if (root instanceof AbstractButton b) {
			text.append(b.getText()).append('\n');
		} else if (root instanceof JOptionPane p && p.getMessage() instanceof String s) {
			text.append(s).append('\n');
		}
		if (root instanceof Container c) {
			for (Component child : c.getComponents()) {
				text.append(text(child));
			}
		}
		return text.toString();
	}

	private static <T> T get(Callable<T> code) throws Exception {
		return Program.onEdtGet(code);
	}
}
