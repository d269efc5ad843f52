/*
 * Drives the started program's Bible pane through the actions a user would take and checks the
 * verse place, the shown text, the clipboard and the stored settings after each one. Every step
 * that touches Swing runs through Program.onEdt. A click that opens a modal window is instead
 * queued with invokeLater, and the test then polls for that window with showing. All tests share
 * the one started application and its settings store, so each test that changes a display setting,
 * font, size or layout puts the old value back, often in a finally block. Each test starts from
 * panel(), which selects the KJV tab first.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import app.AppUtils;

/**
 * The Bible pane's jobs in the running program on the sample modules: navigation, parallel and
 * compare views and Bible windows, display settings, the hover bubble with the click lookup, and
 * copying verses; then the rules they rest on (references, history, the verse markup, the
 * licence checks).
 */
class BiblePaneTest {

	@Test
	void navigateByFieldChooserTreeButtonsAndHistory() throws Exception {
		BiblePanel p = panel();
		type(p, "John 3:16");
		// Places read book:chapter:verse, with John as book 43.
		assertEquals("43:3:16", place(p));
		assertTrue(text(p).contains("John 3"));
		type(p, "Xyz 99:1");
		assertEquals("43:3:16", place(p), "a reference that names no book is passed over");

		// Opening through open queues the click, because clicking a modal window's button directly
		// on the event thread would block until the window closed.
		InfoFrame chooser = open(button(p.mainPanel, AppUtils.translate("Verse chooser")), InfoFrame.class);
		Program.onEdt(() -> {
			// The lists are taken in component order: lists 0 and 1 hold book names, list 2 the
			// chapters and list 3 the verses.
			List<JList> lists = components(chooser, JList.class);
			lists.get(0).setSelectedValue(App.AppContext.bookName(1, true, true), false);
			lists.get(1).setSelectedValue(App.AppContext.bookName(40, true, true), false);
			assertEquals(25, lists.get(3).getModel().getSize(), "Matthew 1's verses after Genesis");
			lists.get(0).setSelectedValue(App.AppContext.bookName(19, true, true), false);
			// Indexes are zero-based, so chapter index 22 and verse index 2 give Psalm 23:3, which
			// is book 19.
			lists.get(2).setSelectedIndex(22);
			lists.get(3).setSelectedIndex(2);
			button(chooser, AppUtils.translate("Ok")).doClick();
		});
		assertFalse(chooser.isShowing());
		assertEquals("19:23:3", place(p));

		// Selecting a chapter node in the result tree jumps to verse 1 of that chapter.
		ResultTree tree = components(p.mainPanel, ResultTree.class).get(0);
		Program.onEdt(() -> tree.setSelectionPath(new TreePath(node(tree, 43, 3).getPath())));
		assertEquals("43:3:1", place(p));
		// The chapter steps follow the rows of the sample module: from John 3 the previous step
		// lands on chapter 1, and the next step returns to 3.
		Program.onEdt(() -> p.prevChapterButton.doClick());
		assertEquals("43:1:1", place(p));
		Program.onEdt(() -> p.nextChapterButton.doClick());
		assertEquals("43:3:1", place(p));
		Program.onEdt(() -> p.nextVerseButton.doClick());
		assertEquals("43:3:2", place(p));
		// verseIndex counts from zero within the shown chapter, so verse 2 is index 1.
		assertEquals(1, p.bibleTextPane.verseIndex);
		Program.onEdt(() -> p.prevVerseButton.doClick());
		assertEquals("43:3:1", place(p));

		// These buttons walk the visited places rather than the chapters. Back gives John 1:1
		// here, and forward returns to John 3:1.
		Program.onEdt(() -> p.prevRefButton.doClick());
		assertEquals("43:1:1", place(p));
		Program.onEdt(() -> p.nextRefButton.doClick());
		assertEquals("43:3:1", place(p));
		HistoryDialog history = open(button(p.mainPanel, AppUtils.translate("Verse history window")), HistoryDialog.class);
		Program.onEdt(() -> {
			JList<?> list = components(history, JList.class).get(0);
			// The history list labels places with the short book name, so the chooser's earlier
			// visit appears as "Psa 23:3".
			list.setSelectedValue("Psa 23:3", false);
			history.okButton.doClick();
		});
		assertFalse(history.isShowing());
		assertEquals("19:23:3", place(p));
		assertTrue(text(p).contains("The LORD is my shepherd"));
	}

	@Test
	void parallelCompareAndBibleWindowShowTwoBibles() throws Exception {
		BiblePanel p = panel();
		DictionarySearchTest.trial();
		Program.onEdt(() -> {
			// The loop keeps going after a match, so the last tab whose mode is not 0 ends up
			// selected.
			for (int i = 0; i < p.bibleTabs.getTabCount(); i++) {
				if (p.tabAt(i).mode != 0) {
					p.bibleTabs.setSelectedIndex(i);
				}
			}
			p.comboRef.setSelectedItem("KJV");
			p.version2Combo.setSelectedItem("PLAIN");
			p.goTo(40, 1, 1, null, null);
		});
		// The starting mode is recorded so that the toggle can be checked: one click gives 2 from
		// 1 and 1 from any other mode, and a second click restores the start.
		int mode = p.selectedTab().mode;
		String t = text(p);
		assertTrue(t.contains("The record of the family line") && t.contains("This is the list of the ancestors"));
		AbstractButton parallel = button(p.parallelPanel, AppUtils.translate("Parallel"));
		Program.onEdt(parallel::doClick);
		assertEquals(mode == 1 ? 2 : 1, p.selectedTab().mode);
		Program.onEdt(parallel::doClick);
		assertEquals(mode, p.selectedTab().mode);
		// Mode 1 interleaves the two Bibles verse by verse, labelling each line with its Bible's
		// name, as the next assertion checks.
		Program.onEdt(() -> {
			if (p.selectedTab().mode != 1) {
				parallel.doClick();
			}
		});
		t = text(p);
		assertTrue(t.contains("1 KJV The record") && t.contains("1 PLAIN This is the list"), t);

		// A one-element array lets the finally block's lambda reach a value assigned after the
		// array was declared.
		BibleInfo[] window = new BibleInfo[1];
		click(AppUtils.translate("Bible window"), "SHOW_ADVANCED_SEARCH_IN_BIBLE");
		window[0] = Program.showing(BibleInfo.class);
		try {
			BiblePanel w = window[0].bibleView;
			type(w, "John 3:16");
			assertEquals("43:3:16", place(w));
			Program.onEdt(() -> w.version2Combo.setSelectedItem("PLAIN"));
			t = text(w);
			assertTrue(t.contains("For God so loved the world") && t.contains("God loved the people of this world"));
			assertTrue(BibleDiscovery.bibleWindows.contains(window[0]));
		} finally {
			Program.onEdt(() -> {
				// The closing event goes first, since the window is expected to leave
				// BibleDiscovery.bibleWindows when it closes; the main pane is then put back on
				// KJV for later tests.
				window[0].dispatchEvent(new WindowEvent(window[0], WindowEvent.WINDOW_CLOSING));
				window[0].dispose();
				p.selectBible("KJV");
			});
		}
		assertFalse(BibleDiscovery.bibleWindows.contains(window[0]));
	}

	@Test
	void displaySettingsFromPopupToolbarAndMainMenu() throws Exception {
		BiblePanel p = panel();
		type(p, "John 3:16");
		// Turning Strong's numbers off first gives the toggle a known starting state.
		command(p, "DISPLAY_STRONG_OFF");
		assertFalse(verse16(p).contains("2316"));
		settingsItem(p, "Turn on/off Strong's number displaying");
		assertTrue(verse16(p).contains("God 2316 so loved 25"));
		assertEquals("YES", App.AppContext.settings.get("DISPLAY_STRONG_NUMBERS"));
		settingsItem(p, "Turn on/off Strong's number displaying");
		assertFalse(verse16(p).contains("2316"));
		assertEquals("NO", App.AppContext.settings.get("DISPLAY_STRONG_NUMBERS"));

		// The empty name is the general Bible style, and a Bible's own name keys its specific
		// style, as the next assertions compare.
		FontColorStyles styles = App.AppContext.colorDefaults;
		int size = styles.getFontSize("BIBLE", "");
		java.awt.Color colour = styles.getForegroundColor("BIBLE", "");
		Program.onEdt(() -> p.zoomInButton.doClick());
		assertEquals(size + 1, styles.getFontSize("BIBLE", ""));
		assertEquals(styles.getFontSize("BIBLE", p.currentBible().getName()), StyleConstants.getFontSize(p.bibleTextStyle));
		Program.onEdt(() -> p.zoomOutButton.doClick());
		assertEquals(size, styles.getFontSize("BIBLE", ""));

		click("BIBLEFONTCOLORMENU", "FONTS_BIBLE");
		FontChooserDialog chooser = showing(FontChooserDialog.class, FontChooserDialog.class);
		Program.onEdt(() -> components(chooser, JSpinner.class).get(0).setValue(size + 4));
		// The colour button opens a modal chooser, so its click is queued and the chooser is then
		// awaited.
		SwingUtilities.invokeLater(() -> components(chooser, ColorButton.class).get(0).doClick());
		JColorChooser colors = showing(JColorChooser.class);
		Program.onEdt(() -> {
			colors.setColor(new java.awt.Color(0, 0, 200));
			// The chooser's OK button is found by the look-and-feel's own label, so the match
			// holds under any locale.
			button(SwingUtilities.getWindowAncestor(colors), UIManager.getString("ColorChooser.okText")).doClick();
		});
		Program.onEdt(() -> button(chooser, AppUtils.translate("Ok")).doClick());
		// An empty event-thread task waits until the queued events from the dialog have run, so
		// that the style checks see the applied values.
		Program.onEdt(() -> { });
		try {
			assertEquals(size + 4, StyleConstants.getFontSize(p.bibleTextStyle));
			assertEquals(new java.awt.Color(0, 0, 200), StyleConstants.getForeground(p.bibleTextStyle));
		} finally {
			Program.onEdt(() -> {
				styles.saveFontSize("BIBLE", "", size);
				styles.saveForegroundColor("BIBLE", "", colour);
				// Setting forceRender makes rerender redraw with the restored size and colour even
				// when the place has not changed.
				p.bibleTextPane.forceRender = true;
				p.rerender();
			});
		}

		Rectangle bounds = App.AppState.getBounds();
		// The size command is sent straight to the main window, and its old bounds are restored
		// afterwards.
		command(App.AppState, "SIZE800_600");
		assertEquals(new java.awt.Dimension(800, 600), App.AppState.getSize());
		Program.onEdt(() -> App.AppState.setBounds(bounds));

		String fontSize = App.AppContext.settings.get("GENERAL_FONT_SIZE");
		SwingUtilities.invokeLater(() -> Program.menuItem(App.AppState, "GENERAL_FONT_SIZE").doClick());
		FontSizeDialog general = showing(FontSizeDialog.class, FontSizeDialog.class);
		Program.onEdt(() -> components(general, JComboBox.class).get(0).setSelectedItem("17"));
		SwingUtilities.invokeLater(() -> button(general, AppUtils.translate("Ok")).doClick());
		// Pressing OK brings up a message box, which is answered with OK_OPTION before the new
		// size is checked; the setting is then written back directly.
		answer(JOptionPane.OK_OPTION);
		Program.onEdt(() -> assertFalse(general.isShowing()));
		assertEquals("17", App.AppContext.settings.get("GENERAL_FONT_SIZE"));
		App.AppContext.settings.put("GENERAL_FONT_SIZE", fontSize);

		DictionarySearchTest.trial();
		Controller layout = App.AppState.appContext;
		boolean horizontal = layout.horizontal;
		int orientation = layout.mainSplit.getOrientation();
		// The command is a toggle, so running it twice should bring the split orientation back to
		// where it started.
		command(p, "DISPLAY_BIBLE_PLACE_ORIGINAL");
		assertNotEquals(horizontal, layout.horizontal);
		assertNotEquals(orientation, layout.mainSplit.getOrientation());
		command(p, "DISPLAY_BIBLE_PLACE_ORIGINAL");
		assertEquals(orientation, layout.mainSplit.getOrientation());
	}

	@Test
	void bubbleAndClickLookupOfStrongsNumber() throws Exception {
		BiblePanel p = panel();
		BibleTextPane pane = p.bibleTextPane;
		type(p, "John 3:16");
		// Adding 4 skips "For " and gives the offset of "God".
		int god = text(p).indexOf("For God so") + 4;
		// Held Ctrl shows the bubble while it is off and hides it while it is on.
		for (int ctrl = 0; ctrl < 2; ctrl++) {
			// A mask of 0 sends a Ctrl release and the Ctrl mask sends a press, so the loop tests
			// the bubble without Ctrl and then with it held.
			int modifiers = ctrl * KeyEvent.CTRL_MASK;
			Program.onEdt(() -> App.AppState.focusManager.processKeyEvent(pane, new KeyEvent(pane,
					modifiers == 0 ? KeyEvent.KEY_RELEASED : KeyEvent.KEY_PRESSED, 0, modifiers, KeyEvent.VK_CONTROL,
					KeyEvent.CHAR_UNDEFINED)));
			String bubble = bubble(pane, god);
			// With Ctrl held, the bubble shows exactly when the setting is off, so the expected
			// outcome flips with ctrl.
			if (p.showReaderBubble == (ctrl == 0)) {
				assertTrue(bubble.contains("G2316") && bubble.contains("θεός") && bubble.contains("(Strong)"), bubble);
			} else {
				assertNull(bubble);
			}
		}
		// Ctrl is released again so that no later step runs as if the key were still held.
		Program.onEdt(() -> App.AppState.focusManager.processKeyEvent(pane, new KeyEvent(pane, KeyEvent.KEY_RELEASED, 0, 0,
				KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED)));

		DictionarySearchTest.trial();
		boolean shown = p.showReaderBubble;
		command(p, "DISPLAY_READER_BUBBLE");
		assertEquals(!shown, bubble(pane, god) != null);
		// The lookup command toggles, so it is sent only when the lookup is off.
		if (!p.lookupOnMouse) {
			command(p, "DISPLAY_BIBLE_LOOKUP_MOUSE");
		}
		DictionaryPanel dictionary = App.AppState.appContext.dictionaryView;
		// The field is cleared so that the assertion can only pass if the click itself wrote the
		// key.
		Program.onEdt(() -> dictionary.lookupField.setText(""));
		Program.onEdt(() -> pane.dispatchEvent(mouse(pane, god, MouseEvent.MOUSE_CLICKED)));
		assertEquals("G2316", dictionary.lookupField.getText());
		assertEquals("Strong", dictionary.currentModule().getName());
	}

	@Test
	void copyVersesToTheClipboardInTheChosenFormat() throws Exception {
		BiblePanel p = panel();
		type(p, "John 3:16");
		// The clipboard is emptied first so that a result left by an earlier copy cannot satisfy
		// the checks.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
		Program.onEdt(() -> {
			// This constructor takes a start and an end place, here John 3:16 to 3:17.
			CopyVersesDialog dialog = new CopyVersesDialog(p, 43, 3, 16, 43, 3, 17, null);
			// Format "4" writes a reference header and then one numbered line per verse, as the
			// expected string shows.
			radio(dialog, "4").doClick();
			button(dialog, AppUtils.translate("Copy to clipboard")).doClick();
			dialog.dispose();
		});
		Transferable copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		assertEquals("Joh 3:16 - 3:17\n\n(16) For God so loved the world that he gave his only Son, so that everyone who "
				+ "believes in him would not perish but have eternal life.\n(17) For God did not send his Son into the "
				+ "world to judge the world, but so that the world might be saved through him.\n\n",
				copied.getTransferData(DataFlavor.stringFlavor));
		assertTrue(copied.isDataFlavorSupported(new DataFlavor("text/rtf;class=java.io.InputStream")));

		// The pane's Copy verses button opens the dialog on the current verse.
		CopyVersesDialog opened = open(button(p.mainPanel, AppUtils.translate("Copy verses")), CopyVersesDialog.class);
		Program.onEdt(() -> {
			// Format "7" writes the text followed by the reference in brackets. Each check box
			// click toggles its option, and the result shows Strong's numbers included and
			// character formatting left out.
			radio(opened, "7").doClick();
			check(opened, "Include Strong's numbers").doClick();
			check(opened, "Include character formatting").doClick();
			button(opened, AppUtils.translate("Copy to clipboard")).doClick();
		});
		// Copying from this dialog closes it, so no dispose is needed here, unlike the dialogs
		// built directly.
		assertFalse(opened.isShowing());
		copied = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		assertEquals("For God 2316 so loved 25 the world 2889 that he gave his only Son 5207, so that everyone who "
				+ "believes 4100 in him would not perish 622 but have eternal 166 life 2222. (Joh 3:16)\n",
				copied.getTransferData(DataFlavor.stringFlavor));
		assertFalse(copied.isDataFlavorSupported(new DataFlavor("text/rtf;class=java.io.InputStream")),
				"without character formatting only plain text");

		Program.onEdt(() -> {
			CopyVersesDialog dialog = new CopyVersesDialog(p, 43, 3, 16, null);
			radio(dialog, "4").doClick();
			// Boxes 0 and 1 set the start book and chapter, and box 4 sets the end verse. The
			// header "Psa 23:1 - 23:3" shows that the end book and chapter followed the start.
			List<JComboBox> boxes = components(dialog, JComboBox.class);
			boxes.get(0).setSelectedItem(19);
			boxes.get(1).setSelectedItem(23);
			boxes.get(4).setSelectedItem(3);
			button(dialog, AppUtils.translate("Copy to clipboard")).doClick();
			dialog.dispose();
		});
		String psalm = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null).getTransferData(DataFlavor.stringFlavor);
		assertTrue(psalm.startsWith("Psa 23:1 - 23:3\n") && !psalm.contains("(4)"), "the end follows the start book: " + psalm);
	}

	@Test
	void referencesHistoryAndChapterEdges() throws Exception {
		BiblePanel p = panel();
		// The comma form is read the same as "John 3:16".
		type(p, "John 3,16");
		assertEquals("43:3:16", place(p), "a comma stands for the colon");
		type(p, "Joh 9");
		assertEquals("43:9:1", place(p));
		// Asking for a chapter with no rows still moves the place, and the pane shows the
		// missing-verse message.
		assertTrue(text(p).contains(AppUtils.translate("This version does not contain this verse.")));
		type(p, "John 3:17");
		// John 3:17 is the last row of the sample module, so neither the next chapter nor the next
		// verse moves past it.
		Program.onEdt(() -> p.nextChapterButton.doClick());
		assertEquals("43:3:17", place(p), "no chapter after the last row");
		Program.onEdt(() -> p.nextVerseButton.doClick());
		assertEquals("43:3:17", place(p));
		type(p, "Gen 1:1");
		Program.onEdt(() -> p.prevChapterButton.doClick());
		Program.onEdt(() -> p.prevVerseButton.doClick());
		assertEquals("1:1:1", place(p), "no chapter or verse before the first row");
		type(p, "Gen 1:5");
		Program.onEdt(() -> p.nextVerseButton.doClick());
		// After Genesis 1:5 the next verse step lands on the first verse of the next chapter the
		// module holds, which is 9:18.
		assertEquals("9:18:1", place(p), "the next verse after a chapter's last one is in the next chapter");

		Program.onEdt(() -> p.prevRefButton.doClick());
		assertEquals("1:1:5", place(p));
		assertFalse(p.bibleTextPane.refHistory.isForwardEmpty());
		// The fourth argument names a Bible, so the jump also switches the pane to the PLAIN tab.
		Program.onEdt(() -> p.goTo(43, 1, 1, "PLAIN", null));
		assertTrue(p.bibleTextPane.refHistory.isForwardEmpty(), "a new place drops the forward list");
		assertEquals("PLAIN", p.currentBible().getName(), "the label selects its Bible's tab");
		Program.onEdt(() -> p.prevRefButton.doClick());
		assertEquals("1:1:5", place(p));
		assertEquals("KJV", p.currentBible().getName(), "going back returns to the Bible of that place");
	}

	@Test
	void verseMarkupTransliterationAndCantillation() throws Exception {
		BiblePanel p = panel();
		// The word tags carry Strong's keys such as WG3056, and the WT tag carries the morphology
		// code N-NSM.
		Verse greek = new Verse(module("GRC", "LANGUAGE=grc",
				"43\t1\t1\tἘν<WG1722> ἀρχῇ<WG0746> ἦν ὁ λόγος<WG3056><WTN-NSM>").toString());
		// The Hebrew line holds the cantillation mark U+0596 and two footnotes between RF and Rf:
		// a short key "a" and a long text.
		Verse hebrew = new Verse(module("HEB", "LANGUAGE=he",
				"1\t1\t1\tבְּרֵאשִׁ֖ית<WH7225> בָּרָ֣א<RF>a<Rf><RF>a long note<Rf>").toString());
		// Each entry is the command that puts one setting back to its current state, and the
		// finally block replays these commands.
		String[] menu = { "DISPLAY_BIBLE_HEBREW_TRANSLITERATION_" + (p.showTranslit ? "ON" : "OFF"),
				"DISPLAY_BIBLE_GREEK_TRANSLITERATION_" + (p.showGreekTranslit ? "ON" : "OFF"),
				"DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_" + (p.showGreekTranslitWords ? "ON" : "OFF"),
				"DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_" + (p.showCantillations ? "ON" : "OFF") };
		try {
			command(App.AppState, "DISPLAY_BIBLE_GREEK_TRANSLITERATION_ON");
			command(App.AppState, "DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_OFF");
			// With whole-line transliteration on and word mode off, the Greek is shown as one
			// transliterated line.
			assertTrue(verse(p, greek, false).contains("En archē ēn ho logos"));
			String html = verse(p, greek, true);
			// The key written as G0746 comes out as G746 in the HTML.
			assertTrue(html.contains("G746") && html.contains("N-NSM"), "Strong's keys lose their zeros; morphology");
			command(App.AppState, "DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS_ON");
			// Word mode places each transliteration in brackets after its word.
			assertTrue(verse(p, greek, false).contains("ἀρχῇ (archē)"));
			command(App.AppState, "DISPLAY_BIBLE_HEBREW_TRANSLITERATION_ON");
			command(p, "DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON");
			String text = verse(p, hebrew, false);
			assertTrue(text.contains("\u0596") && text.contains("bereshit bara"), text);
			command(p, "DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF");
			text = verse(p, hebrew, false);
			// The range U+0591 to U+05AF covers the cantillation marks checked for, and none may
			// remain once they are turned off.
			assertFalse(text.matches("(?s).*[\\u0591-\\u05AF].*"), "no cantillation marks");
			assertTrue(text.contains("a*"), "a short footnote key is shown, a long one as *");
			command(App.AppState, "DISPLAY_BIBLE_HEBREW_TRANSLITERATION_OFF");
			assertFalse(verse(p, hebrew, false).contains("bereshit"));
		} finally {
			for (String item : menu) {
				// Cantillation commands go to the pane and the other three to the main window, the
				// same targets the test used.
				command(item.contains("CANTILLATIONS") ? p : App.AppState, item);
			}
		}

		SimpleAttributeSet run = new SimpleAttributeSet();
		// One run holds two Strong's keys separated by a tab and a Bible link, so the reader
		// should return both keys as separate values.
		run.addAttribute("STRONG", "G25\tG26");
		run.addAttribute("BIBLEREF", "#b43.3.16");
		StringBuilder html = new StringBuilder("<html><body>");
		AttributeWriter.write(html, "loved", run, null, true, true, true, true);
		// Link targets starting with #s are read back as STRONG values and targets starting with
		// #d as DICTREF values, as the assertions below show.
		html.append("<a href=\"#sG3056\">word</a> <a href=\"#dlogos\">logos</a></body></html>");
		HTMLDocument doc = read(html.toString());
		assertEquals(List.of("G25", "G26"), ReaderMouseHandler.getAttributeValues(attributes(doc, "loved"), "STRONG"));
		assertEquals(List.of("#b43.3.16"), ReaderMouseHandler.getAttributeValues(attributes(doc, "loved"), "BIBLEREF"));
		assertEquals(List.of("G3056"), ReaderMouseHandler.getAttributeValues(attributes(doc, "word"), "STRONG"));
		// A link with no Bible target gives an empty list rather than null.
		assertEquals(List.of(), ReaderMouseHandler.getAttributeValues(attributes(doc, "word"), "BIBLEREF"));
		assertEquals(List.of("logos"), ReaderMouseHandler.getAttributeValues(attributes(doc, "logos"), "DICTREF"));
	}

	@Test
	void licenceChecksStayInForce() throws Exception {
		Program.start();
		DictionaryPanel dictionary = App.AppState.appContext.dictionaryView;
		// Both test modules are Strong's dictionaries; the first is also marked as not installed.
		ModuleInfo plugIn = new ModuleInfo(module("PLUG", "CATEGORY=STRONG", "SW_MODULE_TYPE=NOT_INSTALLED").toString());
		ModuleInfo free = new ModuleInfo(module("FREE", "CATEGORY=STRONG").toString());
		String[] entries = new String[2];
		Program.onEdt(() -> {
			for (int i = 0; i < 2; i++) {
				ModuleInfo m = i == 0 ? plugIn : free;
				dictionary.entryRenderer.applyStyles(m, -1);
				VerseRenderer renderer = new VerseRenderer(dictionary, m, null);
				// Each module renders the entry for G25, and only the first should show the
				// plug-in notice instead of the entry's text.
				renderer.renderVerse(false, m.offsetOf("G25"), 70, dictionary.entryRenderer.createStyle(false));
				entries[i] = renderer.buffer.toString();
			}
		});
		assertTrue(entries[0].contains(AppUtils.translate("This shareware plug-in is not turned on.")));
		assertTrue(entries[0].contains("INTERNET;") && !entries[0].contains("affection"), "a purchase link, not the entry");
		assertTrue(entries[1].contains("affection"), "a free module shows its entry");

		// The module allows five copied words and one Strong's number.
		Verse limited = new Verse(module("LIM", "COPY_FROM_LENGTH:I=5", "COPY_STRONG_MAX_COUNT:I=1",
				"1\t1\t1\tText").toString());
		// This string has five space-separated tokens and passes, while the next one has seven and
		// fails.
		assertTrue(App.AppContext.canCopy("Gen 1:1 one two three", false, limited));
		assertFalse(App.AppContext.canCopy("Gen 1:1 one two three four five", false, limited), "more words than allowed");
		assertFalse(App.AppContext.canCopy("G25 G26", false, limited), "more Strong's numbers than allowed");
		// With no module, or with KJV, which sets neither limit, the same text may be copied.
		assertTrue(App.AppContext.canCopy("Gen 1:1 one two three four five", false, null));
		assertTrue(App.AppContext.canCopy("Gen 1:1 one two three four five G25 G26", false, App.AppContext.findBible("KJV")));
	}

	// ---------------------------------------------------------------- helpers

	/** The main window's Bible pane, showing the KJV tab. */
	private static BiblePanel panel() throws Exception {
		// Program.start returns the application window, whose context holds the main Bible pane.
		BiblePanel p = Program.start().appContext.bibleView;
		Program.onEdt(() -> p.selectBible("KJV"));
		return p;
	}

	/** Types a reference into the reference field and presses Enter. */
	private static void type(BiblePanel p, String reference) throws Exception {
		Program.onEdt(() -> {
			p.fieldRef.setText(reference);
			// postActionEvent fires the field's action listeners just as pressing Enter would.
			p.fieldRef.postActionEvent();
		});
	}

	private static String place(BiblePanel p) {
		VerseRef ref = p.bibleTextPane.currentRef;
		return ref.book + ":" + ref.chapter + ":" + ref.verse;
	}

	private static String text(BiblePanel p) throws Exception {
		Document doc = p.bibleTextPane.getDocument();
		return doc.getText(0, doc.getLength());
	}

	private static String verse16(BiblePanel p) throws Exception {
		String t = text(p);
		// The slice runs from verse 16's label up to verse 17's, so both verses must be on screen.
		return t.substring(t.indexOf("16 For God"), t.indexOf("17 For God"));
	}

	private static void command(java.awt.event.ActionListener target, String command) throws Exception {
		// Listeners receive the command string directly, without going through a menu or button.
		Program.onEdt(() -> target.actionPerformed(new ActionEvent(target, 0, command)));
	}

	/** Opens a submenu of the main window, which builds its items as it opens, and clicks the item with the command. */
	private static void click(String submenu, String command) {
		// The clicked item may open a modal window, so the whole sequence is queued rather than
		// run and waited for.
		SwingUtilities.invokeLater(() -> {
			JMenuItem opened = Program.menuItem(App.AppState, submenu);
			// Selecting and then deselecting the submenu makes it build its items, which the
			// lookup of the command item relies on.
			opened.setSelected(true);
			opened.setSelected(false);
			Program.menuItem(App.AppState, command).doClick();
		});
	}

	/** Opens the pane's settings popup and clicks an item of it. */
	private static void settingsItem(BiblePanel p, String item) throws Exception {
		Program.onEdt(() -> {
			button(p.toolbarsPanel, AppUtils.translate("Settings")).doClick();
			// The popup may sit in any window, so every window is searched for a showing
			// JPopupMenu.
			for (Window w : Window.getWindows()) {
				for (JPopupMenu menu : components(w, JPopupMenu.class)) {
					if (menu.isShowing()) {
						// The popup is hidden before the click so that it does not stay open after
						// the item runs.
						menu.setVisible(false);
						for (Component c : menu.getComponents()) {
							if (c instanceof AbstractButton && AppUtils.translate(item).equals(((AbstractButton) c).getText())) {
								((AbstractButton) c).doClick();
								// The return leaves the event-thread task as soon as one item has
								// been clicked; only an unmatched search reaches fail.
								return;
							}
						}
					}
				}
			}
			fail("no item " + item);
		});
	}

	/** The bubble over a text offset; null when none is shown. */
	private static String bubble(BibleTextPane pane, int offset) throws Exception {
		String[] bubble = new String[1];
		// A mouse-moved event at the word is passed to getToolTipText, which gives the bubble text
		// for that spot.
		Program.onEdt(() -> bubble[0] = pane.getToolTipText(mouse(pane, offset, MouseEvent.MOUSE_MOVED)));
		return bubble[0];
	}

	/** Answers the message or question box that is showing. */
	private static void answer(int value) throws Exception {
		JOptionPane box = showing(JOptionPane.class);
		Program.onEdt(() -> box.setValue(value));
		// The empty task lets the box's result be handled before the caller goes on.
		Program.onEdt(() -> { });
	}

	/** Clicks a button that opens a modal window, and waits for the window. */
	private static <T extends Window> T open(AbstractButton button, Class<T> type) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		return showing(type, type);
	}

	/** A component of a type in a showing window, waiting for it. */
	private static <T> T showing(Class<T> type) throws Exception {
		return showing(type, Window.class);
	}

	/** A component of a type (or the window itself) in a showing window of a type, waiting for it. */
	private static <T> T showing(Class<T> type, Class<? extends Window> window) throws Exception {
		// Polls up to 200 times with 50 ms sleeps, so the wait is about ten seconds at most.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && window.isInstance(w)) {
					// A window that is itself of the wanted type is returned in preference to
					// anything inside it.
					List<T> found = type.isInstance(w) ? List.of(type.cast(w)) : components(w, type);
					if (!found.isEmpty()) {
						return found.get(0);
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static <T> List<T> components(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		// A component is added before its descendants, so callers that index into the result
		// depend on this pre-order layout order.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(components((Container) k, type));
			}
		}
		return found;
	}

	/** The button whose text or tooltip starts with the given text. */
	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : components(c, AbstractButton.class)) {
			// A button matches on its exact text, or on a tooltip that starts with the text; &&
			// binds tighter than ||.
			if (text.equals(b.getText()) || b.getToolTipText() != null && b.getToolTipText().startsWith(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	private static AbstractButton radio(Container c, String text) {
		// get throws NoSuchElementException when no radio option has the text.
		return components(c, app.RadioOption.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static AbstractButton check(Container c, String text) {
		// Unlike radio, the label is translated before it is compared.
		return components(c, app.CheckBox.class).stream().filter(b -> AppUtils.translate(text).equals(b.getText()))
				.findFirst().get();
	}

	private static DefaultMutableTreeNode node(ResultTree tree, int book, int chapter) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			// The node matches when its TreeNodeData has the book and its type field equals the
			// chapter number.
			if (n.getUserObject() instanceof TreeNodeData && ((TreeNodeData) n.getUserObject()).book == book
					&& ((TreeNodeData) n.getUserObject()).type == chapter) {
				return n;
			}
		}
		throw new AssertionError("no node " + book + " " + chapter);
	}

	/** A mouse event of the given kind on a text offset of the pane. */
	private static MouseEvent mouse(BibleTextPane pane, int offset, int id) throws Exception {
		// The point sits 2 pixels inside the character's box and halfway down it, so it lands on
		// the character at the offset.
		Rectangle r = pane.modelToView2D(offset).getBounds();
		return new MouseEvent(pane, id, System.currentTimeMillis(), 0, r.x + 2, r.y + r.height / 2, 1, false,
				MouseEvent.BUTTON1);
	}

	/** A module file in a temporary folder: properties, then verses or (for a category) two Strong's entries. */
	private static Path module(String name, String... lines) throws Exception {
		// Every module starts with the ITEM header and its name; the VERSION line is fixed at 1.0.
		List<String> file = new ArrayList<>(List.of("DATASTORE_TYPE=ITEM", "MODULE_NAME=" + name, "VERSION=1.0"));
		boolean dictionary = false;
		for (String line : lines) {
			// Lines containing "=" are properties, and a CATEGORY line marks the module as a
			// dictionary.
			if (line.contains("=")) {
				file.add(line);
				dictionary |= line.startsWith("CATEGORY=");
			}
		}
		if (!dictionary) {
			file.add("CATEGORY=BIBLE");
		}
		// After the "--" separator, a dictionary gets an entry table with G25 and G26, and any
		// other module gets an empty verse table.
		file.addAll(dictionary ? List.of("--", "DATASTORE_TYPE=ENTRY", "KEY\tWORD\tTEXT", "G25\tagapao\taffection",
				"G26\tagape\tlove") : List.of("--", "DATASTORE_TYPE=VERSE", "BOOK:I\tCHAPTER:I\tVERSE:I\tTEXT"));
		// Lines without "=" are data rows, appended after the table header.
		for (String line : lines) {
			if (!line.contains("=")) {
				file.add(line);
			}
		}
		// Each call uses a fresh temporary folder, so repeated module names do not collide.
		Path path = Files.createTempDirectory("bible-module").resolve(name + ".mod");
		Files.write(path, file);
		return path;
	}

	/** The first verse of a module as the pane writes it: its HTML, or its text. */
	private static String verse(BiblePanel p, Verse module, boolean html) throws Exception {
		String[] out = new String[1];
		Program.onEdt(() -> {
			// The verse is rendered in the pane first and then written by HtmlWriter; plain text
			// is taken by reading that HTML back as a document.
			p.renderVerse(module);
			HtmlWriter writer = new HtmlWriter(p, module, null);
			writer.writeVerse(false, 0, false);
			HTMLDocument doc = read("<html><body>" + writer.html + "</body></html>");
			out[0] = html ? writer.html.toString() : doc.getText(0, doc.getLength());
		});
		return out[0];
	}

	private static HTMLDocument read(String html) throws Exception {
		// The editor kit needs a text pane, so a bare BibleTextPane is made just for reading.
		CustomHtmlEditorKit kit = new CustomHtmlEditorKit(new BibleTextPane(null, null, new app.EditorOptions(), false));
		HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
		kit.read(new StringReader(html), doc, 0);
		return doc;
	}

	private static javax.swing.text.AttributeSet attributes(HTMLDocument doc, String word) throws Exception {
		// Adding 1 puts the offset inside the word, so that the element returned is the word's own
		// run rather than one at a boundary.
		return doc.getCharacterElement(doc.getText(0, doc.getLength()).indexOf(word) + 1).getAttributes();
	}
}
