package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import app.ActionMenuItem;

/**
 * The dictionary pane and searching on the sample modules: looking up words and Strong's numbers,
 * the word history, the search language, the search pane, the analysers and translating a word.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DictionarySearchTest {

	// ---------------------------------------------------------------- helpers

	private static DictionaryPanel dict() throws Exception {
		return Program.start().appContext.dictionaryView;
	}

	private static String text(javax.swing.text.JTextComponent pane) throws Exception {
		Document doc = pane.getDocument();
		return doc.getText(0, doc.getLength());
	}

	/** Selects a dictionary's tab, as a click on it does, and types a word into the lookup field. */
	private static void lookUp(String module, String word) throws Exception {
		DictionaryPanel d = dict();
		Program.onEdt(() -> {
			for (int i = 0; i < d.resultTabs.getTabCount(); i++) {
				if (module.equals(d.tabAt(i).key)) {
					d.resultTabs.setSelectedIndex(i);
				}
			}
			d.lookupField.setText(word);
		});
	}

	static void command(java.awt.event.ActionListener target, String command) throws Exception {
		Program.onEdt(() -> target.actionPerformed(new ActionEvent(new ActionMenuItem(), 0, command)));
	}

	/** The first button below the container whose text is the given one. */
	static AbstractButton button(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The first button below the container whose tooltip starts with the given text. */
	static AbstractButton tip(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && ((AbstractButton) child).getToolTipText() != null
					&& ((AbstractButton) child).getToolTipText().startsWith(text)) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = tip((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Waits for a shown modal dialog, then clicks its button with the label. */
	static void answer(String label) throws Exception {
		for (int wait = 0; wait < 600; wait++) {
			for (Window w : Window.getWindows()) {
				AbstractButton b;
				if (w instanceof JDialog && w.isShowing() && (b = button(((JDialog) w).getContentPane(), label)) != null) {
					SwingUtilities.invokeAndWait(b::doClick);
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no dialog with " + label);
	}

	/**
	 * Turns the trial on as a user does: a shareware button (search parameters) offers the trial;
	 * the user accepts it and closes its notice.
	 */
	static void trial() throws Exception {
		SearchPanel panel = Program.start().appContext.bibleView.searchPanel;
		if (!UiHelper.isSwMode()) {
			SwingUtilities.invokeLater(() -> panel.actionPerformed(new ActionEvent(panel, 0, "SEARCH_PARAMETERS")));
			answer(UIManager.getString("OptionPane.yesButtonText"));
			answer(app.AppUtils.translate("Close"));
			Program.onEdt(() -> { });
		}
		assertTrue(UiHelper.isSwMode());
	}

	/** The first component of the type below the container. */
	static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			Component inner = child instanceof Container ? find((Container) child, type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** A private member of a dialog or panel (its buttons and fields). */
	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** Waits for a message box, closes it and returns its message object. */
	static Object answerObject() throws Exception {
		for (int wait = 0; wait < 600; wait++) {
			for (Window w : Window.getWindows()) {
				javax.swing.JOptionPane pane;
				if (w instanceof JDialog && w.isShowing()
						&& (pane = (javax.swing.JOptionPane) find(((JDialog) w).getContentPane(), javax.swing.JOptionPane.class)) != null) {
					SwingUtilities.invokeAndWait(w::dispose);
					return pane.getMessage();
				}
			}
			Thread.sleep(50);
		}
		fail("no message box");
		return null;
	}

	/** The labels of a tree's nodes, depth first, indented by level. */
	static String tree(javax.swing.JTree tree) {
		StringBuilder out = new StringBuilder();
		java.util.Enumeration<?> nodes = ((javax.swing.tree.DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			javax.swing.tree.DefaultMutableTreeNode node = (javax.swing.tree.DefaultMutableTreeNode) nodes.nextElement();
			if (!node.isRoot()) {
				out.append("  ".repeat(node.getLevel() - 1)).append(String.valueOf(node.getUserObject()).trim()).append('\n');
			}
		}
		return out.toString();
	}

	/** Shows a modal dialog from a later event, so the test can work it while it is open. */
	static <T extends JDialog> T opened(Class<T> type, Program.ThrowingRunnable opener) throws Exception {
		SwingUtilities.invokeLater(() -> {
			try {
				opener.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		for (int wait = 0; wait < 600; wait++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName());
		return null;
	}

	/** Types the expression and starts the search as the start button does, then waits for the results. */
	static void search(SearchPanel panel, String expression) throws Exception {
		Program.onEdt(() -> {
			panel.expressionField.setText(expression);
			panel.startSearchButton.doClick();
		});
		awaitSearch(panel);
	}

	/** Waits until the panel's search thread has finished and its results are shown. */
	static void awaitSearch(SearchPanel panel) throws Exception {
		for (int wait = 0; wait < 400 && panel.searchThread != null; wait++) {
			Thread.sleep(25);
		}
		assertNull(panel.searchThread, "the search did not end");
		Program.onEdt(() -> { });
	}

	/** The references of the rows of a Bible result list, "book.chapter.verse". */
	static String rows(SearchPanel panel) {
		StringBuilder refs = new StringBuilder();
		for (int i = 0; i < panel.resultsModel.getSize(); i++) {
			refs.append(refs.length() == 0 ? "" : " ").append(panel.resultsModel.records.getInt(i, "BOOK")).append('.')
					.append(panel.resultsModel.records.getInt(i, "CHAPTER")).append('.')
					.append(panel.resultsModel.records.getInt(i, "VERSE"));
		}
		return refs.toString();
	}

	/** Runs a search as the search pane's thread does: the verses found, or the codes of the entries. */
	static String hits(String module, String query, SearchOptions options) {
		DataSource source = App.AppContext.findBible(module) != null ? App.AppContext.findBible(module)
				: App.AppContext.getModuleInfo(module);
		ResultSet result = new ResultSet(source instanceof Verse, source, query, options);
		StringBuilder found = new StringBuilder();
		for (int i = 0; i < result.resultTable.rowCount(); i++) {
			found.append(found.length() == 0 ? "" : " ");
			if (source instanceof Verse) {
				found.append(result.resultTable.getInt(i, "BOOK")).append('.').append(result.resultTable.getInt(i, "CHAPTER"))
						.append('.').append(result.resultTable.getInt(i, "VERSE"));
			} else {
				found.append(((ModuleInfo) source).getWord(result.resultTable.getInt(i, "ROWID")));
			}
		}
		return found.toString();
	}

	static String hits(String query) {
		return hits("KJV", query, new SearchOptions());
	}

	// ---------------------------------------------------------------- dictionary pane

	@Test
	@Order(1)
	void basicVersionDeclinesATwoWordSearch() throws Exception {
		SearchPanel panel = Program.start().appContext.bibleView.searchPanel;
		Program.leaveTrial();
		// More than one word is beyond the basic version: the user declines the trial offer, and
		// the search ends with an empty list.
		Program.onEdt(() -> {
			panel.expressionField.setText("David Jonathan");
			panel.startSearchButton.doClick();
		});
		answer(UIManager.getString("OptionPane.noButtonText"));
		awaitSearch(panel);
		assertEquals(0, panel.resultsModel.getSize());
		assertFalse(panel.progressPanel.isVisible());
		assertFalse(UiHelper.isSwMode());
	}

	@Test
	void lookUpWordAndStrongsNumber() throws Exception {
		DictionaryPanel d = dict();
		lookUp("Strong", "g25");
		assertEquals("G25", d.dictionaryPane.currentEntry.code);
		assertTrue(text(d.dictionaryPane).contains("to love"));
		lookUp("Words", "Shepherd");
		assertEquals("Words", d.currentModule().getName());
		assertTrue(text(d.dictionaryPane).contains("One who keeps sheep") && text(d.dictionaryPane).contains("(Psalm 23:1)."));
		// Another tab with an empty field shows no entry and selects no row.
		Program.onEdt(() -> d.lookupField.setText(""));
		lookUp("Strong", "");
		assertEquals(-1, d.wordList.getSelectedIndex());
		// An unknown word empties the page.
		lookUp("Words", "nosuchword");
		assertEquals("", text(d.dictionaryPane).trim());
		// A Hungarian dictionary folds foreign accents to Hungarian letters in the field.
		lookUp("EnHu", "s\u00f4n");
		Program.onEdt(() -> { });
		assertEquals("s\u0151n", d.lookupField.getText());
	}

	@Test
	void previousAndNextWord() throws Exception {
		DictionaryPanel d = dict();
		lookUp("Strong", "G25");
		command(d, "MOVE_TO_NEXT");
		assertEquals("G32", d.dictionaryPane.currentEntry.code);
		assertTrue(text(d.dictionaryPane).contains("messenger"));
		command(d, "MOVE_TO_PREVIOUS");
		assertEquals("G25", d.dictionaryPane.currentEntry.code);
	}

	@Test
	void backForwardAndHistoryWindow() throws Exception {
		DictionaryPanel d = dict();
		lookUp("Strong", "H430");
		lookUp("Words", "LOVE");
		lookUp("Strong", "G2424");
		command(d, "DICT_PREVIOUS_REFERENCE");
		assertEquals("Words", d.currentModule().getName());
		assertEquals("LOVE", d.dictionaryPane.currentEntry.code);
		command(d, "DICT_PREVIOUS_REFERENCE");
		assertEquals("H430", d.dictionaryPane.currentEntry.code);
		assertEquals("H430", d.lookupField.getText());
		command(d, "DICT_NEXT_REFERENCE");
		assertEquals("LOVE", d.dictionaryPane.currentEntry.code);
		// The history window lists the words, oldest first; OK goes to the chosen one.
		HistoryDialog dialog = opened(HistoryDialog.class, () -> tip(d.mainPanel, app.AppUtils.translate("Word history window")).doClick());
		Program.onEdt(() -> {
			javax.swing.JList<?> list = (javax.swing.JList<?>) find(dialog.getContentPane(), javax.swing.JList.class);
			int last = list.getModel().getSize() - 1;
			assertEquals("G2424  (Strong)", list.getModel().getElementAt(last));
			list.setSelectedIndex(last);
			dialog.okButton.doClick();
		});
		assertFalse(dialog.isShowing());
		assertEquals("G2424", d.dictionaryPane.currentEntry.code);
		assertTrue(text(d.dictionaryPane).contains("Jesus"));
	}

	@Test
	void zoomInAndOut() throws Exception {
		DictionaryPanel d = dict();
		lookUp("Strong", "G25");
		int size = fontSize(d);
		command(d, "DICT_ZOOM_IN");
		assertEquals(size + 1, fontSize(d));
		command(d, "DICT_ZOOM_OUT");
		assertEquals(size, fontSize(d));
	}

	private static int fontSize(DictionaryPanel d) throws Exception {
		int at = text(d.dictionaryPane).indexOf("to love");
		return StyleConstants.getFontSize(((javax.swing.text.StyledDocument) d.dictionaryPane.getDocument())
				.getCharacterElement(at).getAttributes());
	}

	@Test
	void goToVerseFromCommentary() throws Exception {
		DictionaryPanel d = dict();
		lookUp("Notes", "Matthew 1:21");
		assertTrue(text(d.dictionaryPane).contains("save his people"));
		Program.onEdt(() -> tip(d.mainPanel, app.AppUtils.translate("Go to verse in the main panel")).doClick());
		VerseRef ref = Program.start().appContext.bibleView.bibleTextPane.currentRef;
		assertEquals(40, ref.book);
		assertEquals(1, ref.chapter);
		assertEquals(21, ref.verse);
	}

	@Test
	void dictionaryWindowShowsCurrentEntry() throws Exception {
		trial();
		DictionaryPanel d = dict();
		lookUp("Strong", "G2316");
		int before = BibleDiscovery.dictionaryWindows.size();
		// The toolbar button offers "New dictionary window" in a popup menu.
		Program.onEdt(() -> {
			d.actionPerformed(new ActionEvent(new ActionMenuItem(), 0, "SHOW_ADVANCED_SEARCH_IN_DICT"));
			javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) find(SwingUtilities.getWindowAncestor(d.mainPanel),
					javax.swing.JPopupMenu.class);
			((AbstractButton) menu.getComponent(0)).doClick();
			menu.setVisible(false);
		});
		// The window is listed when it has opened.
		Program.onEdt(() -> { });
		assertEquals(before + 1, BibleDiscovery.dictionaryWindows.size());
		BibleInfo window = (BibleInfo) BibleDiscovery.dictionaryWindows.get(before);
		try {
			assertTrue(window.isShowing());
			assertEquals("Strong", window.dictView.currentModule().getName());
			assertTrue(text(window.dictView.dictionaryPane).contains("God"));
		} finally {
			Program.onEdt(window::dispose);
		}
	}

	// ---------------------------------------------------------------- search pane

	@Test
	void bibleSearchResultsFindDeleteAndHistory() throws Exception {
		trial();
		BiblePanel bible = Program.start().appContext.bibleView;
		SearchPanel panel = bible.searchPanel;
		search(panel, "Abraham");
		assertEquals("Mat 1:1   The record of the family line of Jesus Christ, the son of David, the son of Abraham.",
				Program.onEdtGet(() -> panel.resultsModel.getElementAt(0)));
		search(panel, "David AND Jonathan");
		assertEquals("9.18.1 9.18.3 9.18.4", rows(panel));
		assertTrue(((javax.swing.JLabel) get(panel, "hitCountLabel")).getText().contains("3"));
		// The first hit is selected and shown in the Bible pane; find next and previous move on.
		assertEquals(0, panel.resultsList.getSelectedIndex());
		assertEquals(1, bible.bibleTextPane.currentRef.verse);
		command(panel, "SEARCH_FIND_NEXT");
		assertEquals(3, bible.bibleTextPane.currentRef.verse);
		assertTrue(((AbstractButton) get(panel, "findPrevButton")).isEnabled());
		command(panel, "SEARCH_FIND_PREV");
		assertEquals(1, bible.bibleTextPane.currentRef.verse);
		// Delete removes the selected row and opens the one after it.
		Program.onEdt(() -> {
			panel.resultsList.setSelectedIndex(1);
			panel.resultsList.dispatchEvent(new java.awt.event.KeyEvent(panel.resultsList,
					java.awt.event.KeyEvent.KEY_PRESSED, 0, 0, java.awt.event.KeyEvent.VK_DELETE, '\u007f'));
		});
		assertEquals("9.18.1 9.18.4", rows(panel));
		assertTrue(((javax.swing.JLabel) get(panel, "hitCountLabel")).getText().contains("2"));
		assertEquals(4, bible.bibleTextPane.currentRef.verse);
		// The history button lists the expressions, the newest first; an item fills the field.
		Program.onEdt(() -> {
			bible.showSearchTab();
			panel.actionPerformed(new ActionEvent(panel, 0, "SEARCH_HISTORY"));
			javax.swing.JPopupMenu menu = (javax.swing.JPopupMenu) find(SwingUtilities.getWindowAncestor(panel.contentPanel),
					javax.swing.JPopupMenu.class);
			assertEquals("David AND Jonathan", ((AbstractButton) menu.getComponent(0)).getText());
			((AbstractButton) menu.getComponent(1)).doClick();
			menu.setVisible(false);
		});
		assertEquals("Abraham", panel.expressionField.getText());
	}

	@Test
	void dictionarySearchOpensTheFoundEntry() throws Exception {
		trial();
		DictionaryPanel d = dict();
		lookUp("Strong", "H430");
		search(d.searchPanel, "devoted");
		assertEquals(1, d.searchPanel.resultsModel.getSize());
		Program.onEdt(() -> d.searchPanel.resultsList.setSelectedIndex(0));
		assertEquals("G25", d.dictionaryPane.currentEntry.code);
		assertEquals("G25", d.lookupField.getText());
		assertTrue(text(d.dictionaryPane).contains("devoted"));
	}

	@Test
	void malformedQueryShowsTheMessage() throws Exception {
		trial();
		SearchPanel panel = Program.start().appContext.bibleView.searchPanel;
		Program.onEdt(() -> {
			panel.expressionField.setText("(David OR");
			panel.startSearchButton.doClick();
		});
		String message = String.valueOf(answerObject());
		awaitSearch(panel);
		assertTrue(message.startsWith(app.AppUtils.translate("Invalid search expression") + ": (David OR"), message);
		assertFalse(panel.progressPanel.isVisible());
	}

	@Test
	void stopKeepsThePreviousResults() throws Exception {
		trial();
		SearchPanel panel = Program.start().appContext.bibleView.searchPanel;
		search(panel, "Saul");
		SearchThread2[] running = new SearchThread2[1];
		Program.onEdt(() -> {
			// A search is under way when the user clicks Stop.
			running[0] = panel.searchThread = new SearchThread2(panel, panel.bible.currentBible(), null, "Nicodemus");
			panel.progressPanel.setVisible(true);
			panel.actionPerformed(new ActionEvent(get(panel, "stopButton"), 0, ""));
		});
		assertNull(panel.searchThread);
		assertFalse(panel.progressPanel.isVisible());
		running[0].run();
		Program.onEdt(() -> { });
		assertEquals("9.18.1 9.18.2", rows(panel));
	}

	@Test
	void expressionBuilderStartsTheSearch() throws Exception {
		trial();
		SearchPanel panel = Program.start().appContext.bibleView.searchPanel;
		HelpDialog help = opened(HelpDialog.class, () -> ((AbstractButton) get(panel, "helpButton")).doClick());
		Program.onEdt(() -> {
			((javax.swing.JTextField) get(help, "allWordsField")).setText("David");
			((javax.swing.JTextField) get(help, "exactPhraseField")).setText("loved him");
			((javax.swing.JTextField) get(help, "excludeField")).setText("coat");
			assertEquals("David \"loved him\" NOT coat", ((javax.swing.JTextField) get(help, "resultField")).getText());
			((AbstractButton) get(help, "startButton")).doClick();
		});
		assertFalse(help.isShowing());
		awaitSearch(panel);
		assertEquals("David \"loved him\" NOT coat", panel.expressionField.getText());
		assertEquals("9.18.1 9.18.3", rows(panel));
	}

	// ---------------------------------------------------------------- the query language

	@Test
	void andOrNotInWordsAndSymbols() throws Exception {
		trial();
		for (String query : new String[] { "David Jonathan", "David AND Jonathan", "David & Jonathan", "David \u00c9S Jonathan",
				"jonathan, DAVID.", "(David OR Saul) AND Jonathan" }) {
			assertEquals("9.18.1 9.18.3 9.18.4", hits(query), query);
		}
		String either = "9.18.1 9.18.2 9.18.3 9.18.4 40.1.1 40.1.6 40.1.17 40.1.20 43.3.1 43.3.4 43.3.9";
		assertEquals(either, hits("David OR Nicodemus"));
		assertEquals(either, hits("David | Nicodemus"));
		// The operator words are upper case: "or" is a word to find.
		assertEquals("", hits("Nicodemus or David"));
		String without = "9.18.2 40.1.1 40.1.6 40.1.17 40.1.20";
		assertEquals(without, hits("David NOT Jonathan"));
		assertEquals(without, hits("David & !Jonathan"));
		// NOT alone takes every other verse of the Bible.
		assertEquals(App.AppContext.findBible("KJV").rowTotal() - 8, hits("NOT David").split(" ").length);
		assertEquals(hits("David"), hits("NOT NOT David"));
		assertEquals("9.18.1 9.18.2 9.18.4", hits("David & (Saul | coat)"));
		assertEquals("9.18.1 9.18.2", hits("(David)(Saul)"));
		assertEquals("", hits(""));
	}

	@Test
	void phrasesAndVerseDistance() throws Exception {
		trial();
		assertEquals("9.18.1 9.18.3", hits("\"loved him\""));
		assertEquals("", hits("\"him loved\""));
		assertEquals("9.18.1", hits("\"the heart of David\" Saul"));
		assertEquals("G25", hits("Strong", "\"to love\"", new SearchOptions()));
		assertEquals("", hits("Strong", "\"love devoted\"", new SearchOptions()));
		// <VERSE n>AND: the other word within n verses, both verses found; +n only after, -n only before.
		assertEquals("9.18.2 9.18.4", hits("Saul <VERSE 2>AND coat"));
		assertEquals("", hits("Saul <VERSE 1>AND coat"));
		assertEquals("9.18.2 9.18.4", hits("Saul <VERSE +2>AND coat"));
		assertEquals("", hits("coat <VERSE +2>AND Saul"));
		assertEquals("9.18.2 9.18.4", hits("coat <VERSE -2>AND Saul"));
		assertEquals("", hits("Saul <VERSE -2>AND coat"));
		// Nested: every verse found stays within the distance of the verses already found.
		assertEquals("9.18.2 9.18.3 9.18.4", hits("(coat <VERSE 1>AND Jonathan) <VERSE 2>AND Saul"));
		assertEquals("9.18.2 9.18.3 9.18.4", hits("(Saul <VERSE 1>AND Jonathan) <VERSE 2>AND coat"));
	}

	@Test
	void strongsNumbersModulesAndPatterns() throws Exception {
		trial();
		assertEquals("43.3.16", hits("G25"));
		assertEquals("1.1.1 1.1.3", hits("H430"));
		assertEquals("1.1.1 1.1.3", hits("430"));
		assertEquals("", hits("G430"));
		assertEquals("40.1.16 40.1.18", hits("G2424 Mary"));
		// <Module>term searches the other Bible; its verses are shown in this one.
		assertEquals("40.1.1 40.1.6 40.1.17 40.1.20", hits("<PLAIN>David"));
		assertEquals(hits("David"), hits("<kjv>David"));
		// Wildcards as the search help describes them: * any characters, ? one or none, + one or more.
		assertEquals("9.18.1 9.18.3 43.3.16", hits("lov*"));
		assertEquals("9.18.1 9.18.3 43.3.16", hits("l?ved"));
		assertEquals("9.18.1 9.18.3 43.3.16", hits("lo+ed"));
		assertEquals("", hits("lov+loved"));
		assertEquals("1.1.5", hits("[ae]vening"));
		assertEquals("9.18.1 9.18.3 43.3.16", hits("loved$"));
		assertEquals("", hits("lov$"));
	}

	@Test
	void wordMatchScopeAndAccentOptions() throws Exception {
		trial();
		SearchOptions exact = new SearchOptions(), portion = new SearchOptions(), old = new SearchOptions(),
				newer = new SearchOptions(), entry = new SearchOptions(), plain = new SearchOptions(),
				latin = new SearchOptions();
		exact.wordMatch = "WORDEXACT";
		portion.wordMatch = "WORDPORTION";
		old.scope = "OLD";
		newer.scope = "NEW";
		entry.whereMode = "WHEREENTRY";
		plain.whereMode = "WHEREENTRY";
		plain.diacriticMode = "WITHOUTACCENTS";
		latin.whereMode = "WHERETRANSLITERATION";
		assertEquals("", hits("KJV", "love", exact));
		assertEquals("9.18.1 9.18.3 43.3.16", hits("KJV", "loved", exact));
		assertEquals("9.18.1 9.18.3 43.3.16", hits("love"));
		assertEquals("1.1.2 19.23.5 40.1.20", hits("ove"));
		assertEquals("1.1.2 9.18.1 9.18.3 19.23.5 40.1.20 43.3.3 43.3.7 43.3.16", hits("KJV", "ove", portion));
		assertEquals("9.18.1 9.18.2 9.18.3 9.18.4", hits("KJV", "David", old));
		assertEquals("40.1.1 40.1.6 40.1.17 40.1.20", hits("KJV", "David", newer));
		// A dictionary is searched in its texts, or in its codes and headwords ("in entry").
		assertEquals("", hits("Strong", "G25", new SearchOptions()));
		assertEquals("G25", hits("Strong", "G25", entry));
		assertEquals("G25", hits("Strong", "\u1f00\u03b3\u03b1\u03c0\u03ac\u03c9", entry));
		assertEquals("", hits("Strong", "\u03b1\u03b3\u03b1\u03c0\u03b1\u03c9", entry));
		assertEquals("G25", hits("Strong", "\u03b1\u03b3\u03b1\u03c0\u03b1\u03c9", plain));
		// ... or in the transliterated headwords.
		assertEquals("G2316", hits("Strong", "theos", latin));
		assertEquals("H1254", hits("Strong", "bara", latin));
	}

	@Test
	void malformedQueriesAreRejected() throws Exception {
		trial();
		String invalid = app.AppUtils.translate("Invalid search expression") + ": ";
		for (String query : new String[] { "(David OR", "(David", "David)", "David AND", "\u00c9S", "<NOPE>David",
				"David <VERSE>AND Jonathan", "David <VERSE 2>OR Jonathan" }) {
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> hits(query), query);
			assertTrue(e.getMessage().startsWith(invalid + query), e.getMessage());
		}
		String many = "a b c d e f g h i j k l m n o p q r s t u v w x y z ".repeat(3);
		assertTrue(assertThrows(IllegalArgumentException.class, () -> hits(many)).getMessage()
				.contains(app.AppUtils.translate("Too many terms") + " (78 > 65)"));
	}

	// ---------------------------------------------------------------- analysers

	@Test
	void searchAnalyzerGroupsTheHits() throws Exception {
		trial();
		DictionaryPanel d = dict();
		lookUp("Strong", "G2424");
		command(d, "SEARCH_ANALYZER");
		SearchWindow w = BibleDiscovery.searchWindow;
		assertTrue(w.isShowing());
		assertEquals("G2424", w.searchPanel.expressionField.getText());
		assertEquals("Jesus    (4)\n  Matthew    (4)\n", tree(w.resultTree));
		assertEquals("G2424    (4)\n  Jesus    (4)\n", tree(w.groupTree));
		assertTrue(tree(w.detailTree).contains("      Mat 1:21    (1)"));
		// Selecting a group lists its verses.
		Program.onEdt(() -> w.resultTree.setSelectionRow(0));
		assertEquals(4, w.searchPanel.resultPanel.getModel().getSize());
		// The grouping dialog regroups the hits: by testament, then chapter.
		GroupingDialog dialog = opened(GroupingDialog.class, () -> w.actionPerformed(new ActionEvent(get(w, "groupingButton"), 0, "")));
		Program.onEdt(() -> {
			((app.CategoryComboBox) get(dialog, "level1Combo")).setSelectedItem("OLD_NEW");
			((app.CategoryComboBox) get(dialog, "level2Combo")).setSelectedItem("CHAPTER");
			dialog.actionPerformed(new ActionEvent(get(dialog, "okButton"), 0, ""));
		});
		Program.onEdt(() -> { });
		assertEquals("New Testament    (4)\n  Matthew 1    (4)\n", tree(w.resultTree));
		// The analyser's own search field runs a new search in the chosen Bible.
		Program.onEdt(() -> {
			w.searchPanel.expressionField.setText("Nicodemus");
			w.searchPanel.startButton.doClick();
		});
		assertEquals("New Testament    (3)\n  John 3    (3)\n", tree(w.resultTree));
		Program.onEdt(() -> w.setVisible(false));
	}

	@Test
	void etymologyWindowFollowsTheWord() throws Exception {
		trial();
		DictionaryPanel d = dict();
		lookUp("Words", "love");
		// The first time, as in a program that has not shown the window, it says that the function is under development.
		Program.onEdt(() -> {
			if (BibleDiscovery.etymologyWindow != null) BibleDiscovery.etymologyWindow.dispose();
			BibleDiscovery.etymologyWindow = null;
		});
		SwingUtilities.invokeLater(() -> d.actionPerformed(new ActionEvent(new ActionMenuItem(), 0, "ETYMOLOGY_ANALYZER")));
		assertEquals(app.AppUtils.translate("This function is under development."), ((Object[]) answerObject())[0]);
		Program.onEdt(() -> { });
		EtymologyWindow w = BibleDiscovery.etymologyWindow;
		app.TreeView view = get(w, "tree");
		assertEquals("Origin\n  Old English lufu\nDerived words\n  love  (LOVE)\n", tree(view));
		assertEquals(app.AppUtils.translate("Etymology analyzer") + " - love  (LOVE)", w.getTitle());
		// Choosing a word of the dictionary shows its entry.
		lookUp("Words", "day");
		Program.onEdt(() -> view.setSelectionRow(4));
		assertEquals("LOVE", d.dictionaryPane.currentEntry.code);
		Program.onEdt(() -> w.setVisible(false));
	}

	@Test
	void addEntryVersesToTheResultList() throws Exception {
		trial();
		DictionaryPanel d = dict();
		SearchPanel results = Program.start().appContext.bibleView.searchPanel;
		search(results, "Nicodemus");
		lookUp("Words", "LOVE");
		AbstractButton add = get(d, "addToResultButton");
		AddToResultsDialog dialog = opened(AddToResultsDialog.class, add::doClick);
		Program.onEdt(() -> dialog.actionPerformed(new ActionEvent(get(dialog, "okButton"), 0, "")));
		assertEquals("43.3.16 9.18.1", rows(results));
		// Adding skips the verses the list has; reordering sorts the list by the Bible's order.
		lookUp("Words", "God");
		AddToResultsDialog again = opened(AddToResultsDialog.class, add::doClick);
		Program.onEdt(() -> {
			((AbstractButton) get(again, "addRadio")).setSelected(true);
			((AbstractButton) get(again, "reorderBox")).setSelected(true);
			again.actionPerformed(new ActionEvent(get(again, "okButton"), 0, ""));
		});
		assertEquals("1.1.1 9.18.1 43.3.16", rows(results));
		// Delete takes the entry's verses out.
		lookUp("Words", "LOVE");
		AddToResultsDialog delete = opened(AddToResultsDialog.class, add::doClick);
		Program.onEdt(() -> {
			((AbstractButton) get(delete, "deleteRadio")).setSelected(true);
			delete.actionPerformed(new ActionEvent(get(delete, "okButton"), 0, ""));
		});
		assertEquals("1.1.1", rows(results));
		// An entry without verse links has nothing to add.
		lookUp("Strong", "H776");
		SwingUtilities.invokeLater(add::doClick);
		assertEquals(app.AppUtils.translate("I could not find a verse reference."), String.valueOf(answerObject()));
	}

	@Test
	void bookmarkTheEntryVerses() throws Exception {
		trial();
		DictionaryPanel d = dict();
		lookUp("Words", "LOVE");
		BookmarkDialog dialog = opened(BookmarkDialog.class, ((AbstractButton) get(d, "bookmarkButton"))::doClick);
		// Without a bookmark list the dialog asks for a new one first; "Add verse" then stores the
		// entry's verses in it.
		if (((app.CategoryComboBox) get(dialog, "categoryCombo")).getItemCount() == 0) {
			CategoryDialog list = opened(CategoryDialog.class, () -> { });
			Program.onEdt(() -> {
				((javax.swing.JTextField) get(list, "nameField")).setText("Love verses");
				list.actionPerformed(new ActionEvent(get(list, "okButton"), 0, ""));
			});
		}
		Program.onEdt(() -> { });
		Program.onEdt(() -> dialog.actionPerformed(new ActionEvent(get(dialog, "addButton"), 0, "")));
		assertFalse(dialog.isShowing());
		int category = (Integer) ((app.CategoryComboBox) get(dialog, "categoryCombo")).getSelectedItem();
		NoteBook bookmarks = get(dialog, "bookmarkDb");
		assertNotEquals(-1, bookmarks.findBookmark(category, 43, 3, 16));
		assertNotEquals(-1, bookmarks.findBookmark(category, 9, 18, 1));
		assertEquals(-1, bookmarks.findBookmark(category, 1, 1, 1));
		// The search pane's "Add to result list" takes the verses of that bookmark list.
		SearchPanel results = Program.start().appContext.bibleView.searchPanel;
		AddToResultsDialog add = opened(AddToResultsDialog.class, () -> results.actionPerformed(new ActionEvent(get(results, "addToListButton"), 0, "")));
		Program.onEdt(() -> {
			app.CategoryComboBox source = get(add, "sourceCombo");
			source.setSelectedItem("BOOKMARK");
			((app.CategoryComboBox) get(add, "optionCombo")).setSelectedItem(Integer.valueOf(category));
			add.actionPerformed(new ActionEvent(get(add, "okButton"), 0, ""));
		});
		assertTrue(rows(results).contains("9.18.1") && rows(results).contains("43.3.16"), rows(results));
	}

	@Test
	void translateAClickedWord() throws Exception {
		trial();
		BiblePanel bible = Program.start().appContext.bibleView;
		Program.onEdt(() -> {
			bible.goTo(9, 18, 3, null, null);
			bible.actionPerformed(new ActionEvent(bible, 0, "DISPLAY_READER_TRANSLATE_ON"));
		});
		BibleTextPane pane = bible.bibleTextPane;
		java.awt.Rectangle at = Program.onEdtGet(() -> pane.modelToView2D(text(pane).indexOf("loved") + 2).getBounds());
		TranslateDialog dialog = opened(TranslateDialog.class, () -> pane.dispatchEvent(new java.awt.event.MouseEvent(pane,
				java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, at.x, at.y + at.height / 2, 1, false,
				java.awt.event.MouseEvent.BUTTON1)));
		for (int wait = 0; wait < 200 && dialog.lookupThread != null; wait++) {
			Thread.sleep(25);
		}
		Program.onEdt(() -> { });
		// The word and its stem, with their Hungarian meanings from the translation dictionary.
		app.Context rows = get(dialog, "resultModel");
		StringBuilder found = new StringBuilder();
		for (int i = 0; i < rows.tableData.rowCount(); i++) {
			found.append(rows.tableData.getString(i, 0)).append(" = ").append(rows.tableData.getString(i, 1)).append('\n');
		}
		assertEquals("loved = szerette\nlove = szeretet; szeret\n", found.toString().replaceAll("<[^>]*>", ""));
		Program.onEdt(() -> {
			dialog.dispose();
			bible.actionPerformed(new ActionEvent(bible, 0, "DISPLAY_READER_TRANSLATE_OFF"));
		});
	}
}
