/*
 * Drives the program's bookmark, category, note and highlight features through its real Swing
 * menus, buttons, dialogs and key listeners, then checks the outcome in the user database through
 * NoteBook queries. A click that opens a modal dialog is started with later, and the dialog is
 * then fetched with showing, filled in, and closed with click or answer; await is called last, so
 * any exception the click threw is rethrown in the test. The database, the preferences and the
 * static windows on BibleDiscovery stay alive from one test to the next, so tests that need a
 * known start clear the bookmark lists first. Simpler checks call NoteBook and HighlightSettings
 * directly inside Program.onEdt.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Program.showing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import app.CategoryComboBox;
import app.ResultTable;

/**
 * Bookmarks, categories, notes and highlights, all kept in the user database: run from the
 * program's menus, panes and dialogs as a user runs them.
 */
class NotesTest {

	// ---------------------------------------------------------------- helpers

	private static BibleDiscovery main() throws Exception {
		// Gives the main window whose menu bar, panes and action handler the other helpers and
		// tests use.
		return Program.start();
	}

	private static NoteBook bookmarks() throws Exception {
		// The program is started before the database is asked for, so the database is read from a
		// running program.
		main();
		return HighlightSettings.getDatabase();
	}

	private static String text(javax.swing.text.JTextComponent pane) throws Exception {
		// Reads from offset 0 to the document's length, so tests can find a phrase's offset with
		// indexOf and then look at the characters there.
		Document doc = pane.getDocument();
		return doc.getText(0, doc.getLength());
	}

	private static AttributeSet at(javax.swing.text.JTextComponent pane, int offset) {
		// Casts the document to StyledDocument, so the pane must hold a styled document. The
		// attributes come from the character element that contains the offset, which is the run of
		// text sharing one style.
		return ((StyledDocument) pane.getDocument()).getCharacterElement(offset).getAttributes();
	}

	/** Whether the character has the background that highlighting starts with. */
	private static boolean marked(javax.swing.text.JTextComponent pane, int offset) {
		// A character with any other background, or with none set, counts as unmarked.
		return HighlightSettings.defaultBackground().equals(StyleConstants.getBackground(at(pane, offset)));
	}

	/** What a click run by {@link #later} threw; the next {@link #await} throws it. */
	private static Exception failure;

	/** Runs code on the event thread without waiting: for clicks that open a modal dialog. */
	private static CountDownLatch later(Program.ThrowingRunnable code) {
		// Has a count of one. It is counted down in the finally block, so the waiting test is
		// released even when the code throws.
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				code.run();
			} catch (Exception e) {
				// The exception is kept rather than thrown, because a task run by invokeLater has
				// no caller that could catch it.
				failure = e;
			} finally {
				done.countDown();
			}
		});
		return done;
	}

	private static void await(CountDownLatch done) throws Exception {
		// The ten-second bound makes a stuck action fail the test instead of hanging it.
		assertTrue(done.await(10, TimeUnit.SECONDS), "the action did not end");
		// Runs an empty task on the event thread, so events that the action queued before the
		// latch was counted down are handled before the test reads any state.
		Program.onEdt(() -> { });
		Exception thrown = failure;
		// The field is cleared before the throw, so a failure is reported once and cannot surface
		// again in a later await.
		failure = null;
		if (thrown != null) {
			throw thrown;
		}
	}

	/** The first component below the container that is of the class and has the text or tooltip. */
	private static <T extends Component> T find(Container c, Class<T> type, String text) {
		// Searches depth first and checks each child before looking inside it. A null text matches
		// any component of the type. A non-null text matches only a button whose text or tooltip
		// equals it, so other types, such as JOptionPane or JTextField, are found only with a null
		// text.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || child instanceof AbstractButton
					&& (text.equals(((AbstractButton) child).getText())
							|| text.equals(((AbstractButton) child).getToolTipText())))) {
				return type.cast(child);
			}
			// Every child that is a Container is searched in turn. Null is returned only when no
			// child and no descendant matches.
			T found = child instanceof Container ? find((Container) child, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static AbstractButton button(Container c, String text) {
		AbstractButton b = find(c, AbstractButton.class, text);
		// The label is used as the failure message, so a missing button names itself.
		assertNotNull(b, text);
		return b;
	}

	/** Clicks a button of a shown dialog; a modal dialog that the click opens does not hold the test. */
	private static CountDownLatch click(Window w, String text) throws Exception {
		// The button is looked up on the test thread but clicked on the event thread. The latch is
		// returned so the caller can leave it pending while a modal dialog opened by the click is
		// answered, or await it when nothing stays open.
		AbstractButton b = button(w, text);
		return later(b::doClick);
	}

	/** Waits for a message box, answers it with the button and returns its message. */
	private static String answer(String label) throws Exception {
		// Makes 400 rounds of 25 ms, about ten seconds. Each round scans every window for a
		// showing JDialog that holds a JOptionPane.
		for (int wait = 0; wait < 400; wait++) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
				if (pane != null) {
					// The message is read before the click, because the box's content is not
					// needed after it is answered.
					String message = String.valueOf(pane.getMessage());
					await(click(w, label));
					return message;
				}
			}
			Thread.sleep(25);
		}
		// fail always throws; the return only gives the generic method a value of the right type.
		return fail("no message box");
	}

	/**
	 * Looks only at the direct items of each top-level menu, so an item kept in a submenu is not
	 * found. A label such as "Bookmark/Add verse" is the text of a single item.
	 */
	private static JMenuItem menuItem(String text) throws Exception {
		javax.swing.JMenuBar bar = main().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
				// getItem returns null for a separator, so that entry is skipped instead of being
				// dereferenced.
				if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
					return menu.getItem(i);
				}
			}
		}
		return fail("no menu item " + text);
	}

	private static String tr(String text) {
		// Every expected label and message is passed through the program's translation, so the
		// tests match the interface in whichever language is set.
		return app.AppUtils.translate(text);
	}

	/** Deletes every bookmark list, so that the bookmark dialog starts with none. */
	private static void noBookmarkLists() throws Exception {
		NoteBook db = bookmarks();
		Program.onEdt(() -> {
			// The lists are queried once, and rows are then deleted by the ids in that result.
			ResultTable lists = db.queryCategories(false);
			for (int i = 0; i < lists.rowCount(); i++) {
				db.deleteCategory(lists.getInt(i, "id"), true);
			}
		});
	}

	/** The id of the bookmark list with the name, -1 if none. */
	private static int list(String name) throws Exception {
		// Scans the lists in the order the query returns them, and the first one with the name
		// wins. Tests compare the result with -1 to check that a list is gone.
		ResultTable lists = bookmarks().queryCategories(false);
		for (int i = 0; i < lists.rowCount(); i++) {
			if (name.equals(lists.getString(i, "name"))) {
				return lists.getInt(i, "id");
			}
		}
		return -1;
	}

	/** Fills in a shown category dialog and saves it with its OK button. */
	private static void saveCategory(String name, String ok) throws Exception {
		// showing waits for the dialog. The first text field found inside it is taken as the name
		// field.
		CategoryDialog dialog = showing(CategoryDialog.class);
		Program.onEdt(() -> find(dialog, JTextField.class, null).setText(name));
		// Awaiting the OK click makes its work, and any exception it threw, finish before the test
		// goes on.
		await(click(dialog, ok));
	}

	/** Goes to a verse of the main Bible pane. */
	private static BiblePanel goTo(int book, int chapter, int verse) throws Exception {
		BiblePanel bible = main().appContext.bibleView;
		// The verse is changed on the event thread. The pane is returned so a test can chain
		// calls, as goTo(40, 1, 1).searchPanel does.
		Program.onEdt(() -> bible.goTo(book, chapter, verse, null, null));
		return bible;
	}

	// ---------------------------------------------------------------- bookmarks

	@Test
	void bookmarkVerseFromBibleMenuIntoNewCategory() throws Exception {
		// With no list left, Add verse takes the path that first asks for a new category.
		noBookmarkLists();
		goTo(40, 1, 3);
		// Started with later because the item opens modal dialogs. Its latch is awaited only after
		// the bookmark dialog's own Add verse click has closed it.
		CountDownLatch done = later(menuItem(tr("Bookmark") + "/" + tr("Add verse"))::doClick);
		// With no category the new category dialog opens by itself; an empty name is refused.
		CategoryDialog category = showing(CategoryDialog.class);
		// Not awaited, because the refusal shows a message box that stays open until answer closes
		// it.
		click(category, tr("New category"));
		assertEquals(tr("You must fill in this field."), answer(tr("OK")));
		saveCategory("Promises", tr("New category"));
		BookmarkDialog dialog = showing(BookmarkDialog.class);
		int list = list("Promises");
		// The combo's items are list ids, so the newly made list is matched by id and not by name.
		assertEquals(list, find(dialog, CategoryComboBox.class, null).getSelectedItem());
		// The last list used is stored as the id written out in decimal.
		assertEquals("" + list, App.AppContext.preferences.get("CATEGORY_LAST_USED"));
		click(dialog, tr("Add verse"));
		await(done);
		// findBookmark gives the bookmark's id, which is positive when found, and -1 otherwise.
		assertTrue(bookmarks().findBookmark(list, 40, 1, 3) > 0);
		// Nothing is left uncommitted, so the bookmark is in the file for the next start.
		assertTrue(bookmarks().getConnection().getAutoCommit());

		// The Bible menu's Bookmarks item opens the bookmark list window with the verse.
		Program.onEdt(menuItem(tr("Bookmarks"))::doClick);
		// The bookmark list window is read from a static field on BibleDiscovery, which the menu
		// click has just set.
		VerseListPanel window = BibleDiscovery.analyzerWindow;
		assertTrue(window.isShowing());
		// The focus handler is called directly, with no event, so the window reads the lists again
		// and its combo knows the new list before it is chosen.
		Program.onEdt(() -> window.windowGainedFocus(null));
		Program.onEdt(() -> find(window, CategoryComboBox.class, null).setSelectedItem(list));
		assertEquals("Mat 1:3", window.verseModel.get(0).toDisplayString());
		// Choosing the first row moves the window's own Bible pane to that verse, which here is
		// verse 3.
		Program.onEdt(() -> window.verseList.setSelectedIndex(0));
		assertEquals(3, window.biblePanel.bibleTextPane.currentRef.verse);
		// The window is hidden again, because it stays in a static field that other tests open
		// again.
		Program.onEdt(() -> window.setVisible(false));
	}

	@Test
	void deleteBookmarkOfVerse() throws Exception {
		goTo(40, 1, 5);
		BiblePanel bible = main().appContext.bibleView;
		Program.onEdt(() -> {
			// The list and its Mat 1:5 bookmark are made directly in the database. The stored
			// preference makes the dialog open with that list already chosen.
			int list = bookmarks().saveEntry(0, "To delete", -1, true);
			bookmarks().addBookmark(list, 0, -1, 40, 1, 5, 5, 0, -1, false);
			App.AppContext.preferences.put("CATEGORY_LAST_USED", "" + list);
		});
		int list = list("To delete");
		// The toolbar button opens the dialog on the current verse; its list is marked as bookmarked.
		CountDownLatch done = later(() -> button(bible.mainPanel, tr("Bookmark") + "/" + tr("Add verse")).doClick());
		BookmarkDialog dialog = showing(BookmarkDialog.class);
		CategoryComboBox combo = find(dialog, CategoryComboBox.class, null);
		assertEquals(list, combo.getSelectedItem());
		assertEquals("To delete    (*)", combo.getSelectedLabel());
		// Add verse is disabled because the chosen list already holds the verse.
		assertFalse(button(dialog, tr("Add verse")).isEnabled());
		// The Delete button's label carries the verse reference, so the button is found by that
		// full text.
		click(dialog, tr("Delete") + " (Mat 1:5)");
		await(done);
		assertEquals(-1, bookmarks().findBookmark(list, 40, 1, 5));
	}

	@Test
	void bookmarkSearchResults() throws Exception {
		DictionarySearchTest.trial();
		noBookmarkLists();
		Program.onEdt(() -> bookmarks().saveEntry(0, "Friends", -1, true));
		int list = list("Friends");
		SearchPanel panel = goTo(40, 1, 1).searchPanel;
		Program.onEdt(() -> {
			panel.expressionField.setText("David AND Jonathan");
			panel.startSearchButton.doClick();
		});
		// Polls up to about ten seconds, until the search thread is gone and at least one result
		// is shown.
		for (int wait = 0; wait < 400 && (panel.searchThread != null || panel.resultsModel.getSize() == 0); wait++) {
			Thread.sleep(25);
		}
		// The command string is sent straight to the panel's action handler, in the same way its
		// own button or menu would send it.
		CountDownLatch done = later(() -> panel.actionPerformed(new ActionEvent(panel, 0, "BOOKMARK_RESULTS")));
		BookmarkDialog dialog = showing(BookmarkDialog.class);
		click(dialog, tr("Add verse"));
		await(done);
		// The search finds three verses, 1, 3 and 4 of book 9 chapter 18, and each must now be in
		// the list.
		for (int verse : new int[] { 1, 3, 4 }) {
			assertTrue(bookmarks().findBookmark(list, 9, 18, verse) > 0);
		}
		// All the rows are bookmarked now: the list is marked so.
		done = later(() -> panel.actionPerformed(new ActionEvent(panel, 0, "BOOKMARK_RESULTS")));
		dialog = showing(BookmarkDialog.class);
		// Two stars mark a list that holds every result, while one star marks a list holding only
		// some of them.
		assertEquals("Friends    (**)", find(dialog, CategoryComboBox.class, null).getSelectedLabel());
		click(dialog, tr("Cancel"));
		await(done);
	}

	@Test
	void quickBookmarksWithDigitKeys() throws Exception {
		BiblePanel bible = goTo(40, 1, 6);
		Program.onEdt(() -> {
			// Ctrl+Shift with a digit stores the shown verse, Mat 1:6, in that digit's slot. After
			// the move to John 1:1, Alt with the same digit brings the pane back.
			key(bible.bibleTextPane, KeyEvent.VK_4, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
			bible.goTo(43, 1, 1, null, null);
			key(bible.bibleTextPane, KeyEvent.VK_4, KeyEvent.ALT_MASK);
		});
		assertEquals(40, bible.bibleTextPane.currentRef.book);
		assertEquals(6, bible.bibleTextPane.currentRef.verse);
		Program.onEdt(() -> {
			bible.goTo(43, 1, 1, null, null);
			// Ctrl alone recalls the slot too, again taking the pane from John 1:1 to Mat 1:6.
			key(bible.bibleTextPane, KeyEvent.VK_4, KeyEvent.CTRL_MASK);
		});
		assertEquals(6, bible.bibleTextPane.currentRef.verse);
		// An empty slot and another modifier leave the place as it is.
		Program.onEdt(() -> {
			key(bible.bibleTextPane, KeyEvent.VK_9, KeyEvent.CTRL_MASK);
			key(bible.bibleTextPane, KeyEvent.VK_4, KeyEvent.CTRL_MASK | KeyEvent.ALT_MASK);
		});
		assertEquals(6, bible.bibleTextPane.currentRef.verse);
		// In the dictionary pane a slot keeps the looked up word.
		DictionaryPanel dict = main().appContext.dictionaryView;
		Program.onEdt(() -> {
			dict.lookupField.setText("Shepherd");
			// In the dictionary the slot holds the lookup text: it is stored as "Shepherd", and
			// after "Love" is typed, Alt+5 puts "Shepherd" back.
			key(dict.dictionaryPane, KeyEvent.VK_5, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
			dict.lookupField.setText("Love");
			key(dict.dictionaryPane, KeyEvent.VK_5, KeyEvent.ALT_MASK);
		});
		assertEquals("Shepherd", dict.lookupField.getText());
	}

	@SuppressWarnings("deprecation")
	private static void key(Component c, int code, int modifiers) {
		// The event is built by hand and handed to each key listener directly, not through the
		// event queue. It therefore runs at once inside the caller's event-thread task, and the
		// pane's key bindings are not consulted. The old-style CTRL_MASK and similar constants are
		// deprecated, hence the suppression.
		KeyEvent event = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : c.getKeyListeners()) {
			l.keyPressed(event);
		}
	}

	@Test
	void bookmarkRangeAndDialogWithoutCategory() throws Exception {
		noBookmarkLists();
		goTo(40, 1, 2);
		// Cancelling the new category dialog leaves no category: Add asks for one.
		CountDownLatch done = later(menuItem(tr("Bookmark") + "/" + tr("Add verse"))::doClick);
		// The cancel is awaited because the bookmark dialog opens in its place, and showing
		// fetches that dialog next.
		await(click(showing(CategoryDialog.class), tr("Cancel")));
		BookmarkDialog dialog = showing(BookmarkDialog.class);
		click(dialog, tr("Add verse"));
		assertEquals(tr("You must fill in this field."), answer(tr("OK")));
		click(dialog, tr("Cancel"));
		await(done);
		// A range is a row per verse; a list that has some of them is marked "(*)"; a verse is kept once.
		Program.onEdt(() -> bookmarks().addBookmark(bookmarks().saveEntry(0, "Range", -1, true), 0, -1, 40, 1, 3, 3, 0, -1,
				false));
		int list = list("Range");
		// The reference runs from Mat 1:2 to Mat 1:4, three verses, as the count in the Delete
		// button's label confirms.
		done = later(() -> new BookmarkDialog(main().mainPanel, new VerseRef("", 40, 1, 2, 0, 4), null).display());
		BookmarkDialog rows = showing(BookmarkDialog.class);
		assertEquals("Range    (*)", find(rows, CategoryComboBox.class, null).getSelectedLabel());
		assertNotNull(button(rows, tr("Delete") + " (3 " + tr("row(s)") + ")"));
		click(rows, tr("Add verse"));
		await(done);
		// Worked through: the list already holds verse 3, and Add puts in verses 2 and 4 without a
		// second copy of 3, giving 3 rows.
		assertEquals(3, bookmarks().query("SELECT * FROM item_verse WHERE item_id=?", list).rowCount());
	}

	@Test
	void bookmarkListWindowOrdersVersesAndRereadsChanges() throws Exception {
		Program.onEdt(menuItem(tr("Bookmarks"))::doClick);
		VerseListPanel window = BibleDiscovery.analyzerWindow;
		NoteBook db = bookmarks();
		Program.onEdt(() -> {
			int list = db.saveEntry(0, "Order", -1, true);
			// The verses are added out of order, John 3:16 before Mat 1:2, to check the window's
			// sorting.
			db.addBookmark(list, 0, -1, 43, 3, 16, 16, 0, -1, false);
			db.addBookmark(list, 0, -1, 40, 1, 2, 2, 0, -1, false);
			// A bookmark that the program keeps for itself is not listed.
			db.addBookmark(list, 0, -1, 40, 1, 1, 1, 0, -1, true);
		});
		int list = list("Order");
		// The window reads the lists again when it gets the focus after a change.
		Program.onEdt(() -> window.windowGainedFocus(null));
		// The flag is not set yet, so the focus event makes no new read and the new list is still
		// missing from the combo.
		assertEquals(-1, find(window, CategoryComboBox.class, null).indexOfEntry(list));
		Program.onEdt(() -> {
			// Setting the modified flag is what makes the next focus event reread the lists.
			window.modified = true;
			window.windowGainedFocus(null);
			find(window, CategoryComboBox.class, null).setSelectedItem(list);
		});
		// Only the two visible bookmarks are listed, and book 40 comes before book 43 even though
		// it was added later.
		assertEquals(2, window.verseModel.size());
		assertEquals(40, window.verseModel.get(0).book);
		assertEquals(43, window.verseModel.get(1).book);
		Program.onEdt(() -> window.setVisible(false));
	}

	// ---------------------------------------------------------------- categories

	@Test
	void modifyAndDeleteCategory() throws Exception {
		noBookmarkLists();
		Program.onEdt(() -> {
			int list = bookmarks().saveEntry(0, "Old name", -1, true);
			// The list is tied to a category row, which holds its name and style. This is the row
			// that Modify category edits.
			bookmarks().linkCategory(list, 0, bookmarks().saveCategory(0, "Old name", 0, "", 0, "", -1));
			App.AppContext.preferences.put("CATEGORY_LAST_USED", "" + list);
		});
		int list = list("Old name");
		goTo(40, 1, 2);
		CountDownLatch done = later(menuItem(tr("Bookmark") + "/" + tr("Add verse"))::doClick);
		BookmarkDialog dialog = showing(BookmarkDialog.class);
		click(dialog, tr("Modify category"));
		CategoryDialog category = showing(CategoryDialog.class);
		// The icon comes from the icon picker; the style and its colour from the combo and colour button.
		click(category, tr("Icon"));
		IconPickerDialog picker = showing(IconPickerDialog.class);
		Program.onEdt(() -> {
			IconTree tree = find(picker, IconTree.class, null);
			for (int row = 0; row < tree.getRowCount(); row++) {
				// Looks for the row named Star, expands it, and picks the node four rows further
				// down. The stored highlight_value1 below checks which icon was picked.
				if ("Star".equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
					tree.expandRow(row);
					tree.setSelectionPath(new TreePath(tree.getPathForRow(row + 4).getPath()));
				}
			}
		});
		await(click(picker, tr("Ok")));
		Program.onEdt(() -> {
			CategoryComboBox style = find(category, CategoryComboBox.class, null);
			style.setSelectedItem("FOREGROUND");
			((ColorButton) find(category, ColorButton.class, null)).setColor(java.awt.Color.BLUE);
		});
		saveCategory("New name", tr("Modify category"));
		// queryCategory gives the property_id of the category tied to the list, and queryBookmark
		// reads that category row.
		ResultTable row = bookmarks().queryBookmark(bookmarks().queryCategory(list).getInt(0, "property_id"));
		assertEquals("New name", row.getString(0, "name"));
		assertEquals("star_red", row.getString(0, "highlight_value1"));
		// Type 6 holds the icon and type 2 the colour style. Type 2 is the foreground, as
		// highlightsByKindAndOrder shows.
		assertEquals(6, row.getInt(0, "highlight_type1"));
		assertEquals(2, row.getInt(0, "highlight_type2"));
		// Lowercased before comparing, so a colour written with capital hex digits still matches.
		assertEquals("#0000ff", row.getString(0, "highlight_value2").toLowerCase());
		// The open bookmark dialog shows the new name at once, and the list keeps its id.
		assertEquals("New name", find(dialog, CategoryComboBox.class, null).getSelectedLabel());
		assertEquals(list, list("New name"));

		// Delete asks first; "No" keeps the category, "Yes" removes it and the remembered choice.
		click(dialog, tr("Delete category"));
		answer(tr("No"));
		assertEquals(list, list("New name"));
		click(dialog, tr("Delete category"));
		answer(tr("Yes"));
		assertEquals(-1, list("New name"));
		assertEquals(0, bookmarks().query("SELECT * FROM categories WHERE name='New name'").rowCount());
		// Yes also clears the remembered last list, so the preference reads as its empty default.
		assertEquals("", App.AppContext.preferences.get("CATEGORY_LAST_USED", ""));
		click(dialog, tr("Cancel"));
		await(done);
	}

	// ---------------------------------------------------------------- notes

	@Test
	void noteWindowNewEditUndoSaveRenameDelete() throws Exception {
		BibleDiscovery main = main();
		Program.onEdt(() -> {
			// The menu item is passed as the event source, and the command string selects the note
			// window action.
			main.actionPerformed(new ActionEvent(menuItem(tr("Note window")), 0, "NOTE_MANAGER"));
			BibleDiscovery.noteManagerWindow.editor.selectModule("MyNote");
		});
		NoteWindow window = BibleDiscovery.noteManagerWindow;
		DictionaryPanel editor = window.editor;
		// The editor's current module is the note book chosen just above.
		NoteBook book = (NoteBook) editor.currentModule();
		assertEquals("MyNote", book.getName());
		// New, from the Note menu: the entry dialog creates the entry with today's date as its text.
		CountDownLatch done = later(() -> main.actionPerformed(new ActionEvent(menuItem(tr("New")), 0, "NOTE_MANAGER_NEW")));
		EntryDialog dialog = showing(EntryDialog.class);
		Program.onEdt(() -> find(dialog, JTextField.class, null).setText("Prayer list"));
		click(dialog, tr("New"));
		await(done);
		// The second argument names an id to skip, and -1 skips none. The result is the new
		// entry's id, which is also the entry now shown in the editor.
		int id = book.findTitleIndex("Prayer list", -1);
		assertTrue(id > 0);
		assertEquals(id, editor.dictionaryPane.currentEntry.id);

		// Typing marks the note modified; Undo takes the typing back; Save stores the text.
		Program.onEdt(() -> {
			editor.dictionaryPane.setCaretPosition(editor.dictionaryPane.getDocument().getLength());
			editor.dictionaryPane.replaceSelection("Typo");
		});
		// A trailing " * " in the window title marks unsaved changes.
		assertTrue(window.getTitle().endsWith(" * "));
		Program.onEdt(button(editor.mainPanel, tr("Undo"))::doClick);
		assertFalse(text(editor.dictionaryPane).contains("Typo"));
		Program.onEdt(() -> {
			editor.dictionaryPane.setCaretPosition(editor.dictionaryPane.getDocument().getLength());
			editor.dictionaryPane.replaceSelection("Pray for the family.");
			// The editor's insert-break action adds the line break that a pressed Enter key would
			// add.
			editor.dictionaryPane.getActionMap().get(javax.swing.text.DefaultEditorKit.insertBreakAction)
					.actionPerformed(new ActionEvent(editor.dictionaryPane, 0, ""));
			editor.dictionaryPane.replaceSelection("And for the town.");
			main.actionPerformed(new ActionEvent(menuItem(tr("Save")), 0, "NOTE_MANAGER_SAVE"));
		});
		assertFalse(window.getTitle().endsWith(" * "));
		String stored = book.getEntry(id).text();
		// The text is kept as plain text with a "\n" line break, not as HTML.
		assertTrue(stored.contains("Pray for the family.\nAnd for the town."), stored);
		assertFalse(stored.contains("<html>"), stored);
		// Shown again, the note keeps its lines: the typed line break, no others.
		Program.onEdt(() -> {
			// Forcing a reload and then calling the saved-entry handler makes the pane show the
			// stored text again, rather than what it already holds.
			editor.dictionaryPane.forceReload = true;
			editor.onEntrySaved(id);
		});
		assertTrue(text(editor.dictionaryPane).contains("Pray for the family.\nAnd for the town."));
		// Typed text left unsaved is stored by a switch to another tab, whose empty page takes no typing.
		Program.onEdt(() -> {
			editor.dictionaryPane.setCaretPosition(editor.dictionaryPane.getDocument().getLength());
			editor.dictionaryPane.replaceSelection(" Amen.");
			// The lookup field is cleared before the MyCommentary tab is chosen, so that tab shows
			// an empty page.
			editor.lookupField.setText("");
			for (int i = 0; i < editor.resultTabs.getTabCount(); i++) {
				if ("MyCommentary".equals(editor.tabAt(i).key)) {
					editor.resultTabs.setSelectedIndex(i);
				}
			}
		});
		assertTrue(book.getEntry(id).text().contains("And for the town. Amen."), book.getEntry(id).text());
		// The empty page of the other tab is read-only.
		assertFalse(editor.dictionaryPane.isEditable());
		Program.onEdt(() -> {
			// The note book is chosen again and the entry reloaded, to check that the text saved
			// by the tab switch is what comes back.
			editor.selectModule("MyNote");
			editor.onEntrySaved(id);
		});
		assertTrue(text(editor.dictionaryPane).contains("And for the town. Amen."));

		// Properties renames it.
		done = later(() -> main.actionPerformed(new ActionEvent(menuItem(tr("Properties")), 0, "NOTE_MANAGER_PROPERTIES")));
		EntryDialog properties = showing(EntryDialog.class);
		Program.onEdt(() -> find(properties, JTextField.class, null).setText("Prayers"));
		click(properties, tr("Modify"));
		await(done);
		// getWord returns the entry's title.
		assertEquals("Prayers", book.getWord(id));

		// Delete from the toolbar asks first.
		done = later(button(editor.mainPanel, tr("Delete"))::doClick);
		answer(tr("Yes"));
		await(done);
		assertEquals(-1, book.findTitleIndex("Prayers", -1));
		// Deleting the entry also removes its content rows.
		assertEquals(0, book.query("SELECT * FROM item_content WHERE item_id=?", id).rowCount());

		// A note left blank goes without a question.
		done = later(() -> main.actionPerformed(new ActionEvent(menuItem(tr("New")), 0, "NOTE_MANAGER_NEW")));
		EntryDialog blank = showing(EntryDialog.class);
		Program.onEdt(() -> find(blank, JTextField.class, null).setText("Blank"));
		click(blank, tr("New"));
		await(done);
		Program.onEdt(() -> {
			editor.dictionaryPane.selectAll();
			editor.dictionaryPane.replaceSelection("");
			main.actionPerformed(new ActionEvent(menuItem(tr("Save")), 0, "NOTE_MANAGER_SAVE"));
			// Clicked inside the event-thread task. A confirmation box here would block the test,
			// so the test also shows that a blank note is deleted without asking.
			button(editor.mainPanel, tr("Delete")).doClick();
		});
		assertEquals(-1, book.findTitleIndex("Blank", -1));
	}

	@Test
	void commentaryEntryTiedToVerse() throws Exception {
		BiblePanel bible = goTo(40, 1, 7);
		// A right click on the verse opens its popup; its commentary item is the job.
		Callable<JMenuItem> item = () -> {
			BibleTextPane pane = bible.bibleTextPane;
			// Finds the screen box of the phrase's first character. The press goes two pixels
			// inside it at mid-height, with the right button and the popup trigger set.
			Rectangle r = pane.modelToView2D(text(pane).indexOf("Abijah was the father of Asa")).getBounds();
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
					r.x + 2, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
			JMenuItem add = null;
			for (Window w : Window.getWindows()) {
				// Keeps the first showing window whose tree holds an item with exactly this label.
				add = add == null && w.isShowing() ? find(w, JMenuItem.class, tr("Commentary") + " / " + tr("Add verse") + "  (Mat 1:7)") : add;
			}
			assertNotNull(add);
			// The popup is hidden before its item is clicked, so it does not stay open after the
			// action.
			add.getParent().setVisible(false);
			return add;
		};
		// Run with later because creating the entry opens a modal entry dialog.
		CountDownLatch done = later(() -> item.call().doClick());
		EntryDialog dialog = showing(EntryDialog.class);
		// The dialog is filled in with the verse as the entry's identification.
		assertEquals("Mat 1:7", find(dialog, JTextField.class, null).getText());
		click(dialog, tr("New"));
		await(done);
		NoteBook book = (NoteBook) BibleDiscovery.noteManagerWindow.editor.currentModule();
		assertEquals("MyCommentary", book.getName());
		int id = book.findVerseIndex(40, 1, 7, -1);
		assertTrue(id > 0);
		assertEquals(7, book.getVerseRef(id).verse);
		// indexOf finds the entry by its verse reference as text.
		assertEquals(id, book.indexOf("Mat 1:7"));
		assertTrue(book.getWord(id).endsWith(" 1:7"));
		// The same item on a verse with an entry deletes the entry.
		Program.onEdt(() -> item.call().doClick());
		assertEquals(-1, book.findVerseIndex(40, 1, 7, -1));
		assertNull(book.getVerseRef(id));
	}

	@Test
	void entryDialogChecksTitleVerseAndCategories() throws Exception {
		main();
		NoteBook notes = App.AppContext.findModule("MyNote");
		NoteBook commentary = App.AppContext.findModule("MyCommentary");
		// An entry titled Taken is made first, so the duplicate check further down has something
		// to hit.
		Program.onEdt(() -> notes.saveEntry(0, "Taken", -1, true));
		// The note window's New button opens the dialog for the shown note book.
		Program.onEdt(() -> {
			main().actionPerformed(new ActionEvent(menuItem(tr("Note window")), 0, "NOTE_MANAGER"));
			BibleDiscovery.noteManagerWindow.editor.selectModule("MyNote");
		});
		DictionaryPanel editor = BibleDiscovery.noteManagerWindow.editor;
		CountDownLatch done = later(editor.newButton::doClick);
		EntryDialog dialog = showing(EntryDialog.class);
		// A title of only spaces is refused as if empty, and the message names the Title field.
		Program.onEdt(() -> find(dialog, JTextField.class, null).setText("  "));
		click(dialog, tr("New"));
		assertEquals(tr("You must fill in this field.") + " (" + tr("Title") + ")", answer(tr("OK")));
		Program.onEdt(() -> find(dialog, JTextField.class, null).setText("Taken"));
		click(dialog, tr("New"));
		assertEquals(tr("This identification already exists."), answer(tr("OK")));
		// A new category of the note book is chosen at once; Delete category removes it again.
		int count = notes.getCategoryCount();
		click(dialog, tr("New category"));
		saveCategory("Sermons", tr("New category"));
		assertEquals(count + 1, notes.getCategoryCount());
		CategoryComboBox box = find(dialog, CategoryComboBox.class, null);
		assertEquals("Sermons", box.getSelectedLabel());
		click(dialog, tr("Delete category"));
		answer(tr("Yes"));
		assertEquals(count, notes.getCategoryCount());
		// Once the category is deleted, the combo no longer shows it as the chosen one.
		assertNotEquals("Sermons", box.getSelectedLabel());
		click(dialog, tr("Cancel"));
		await(done);

		// A verse-based book takes a verse that is not taken yet.
		Program.onEdt(() -> commentary.setVerseRef(commentary.saveEntry(0, "x", -1, true), 40, 1, 9));
		Program.onEdt(() -> editor.selectModule("MyCommentary"));
		done = later(editor.newButton::doClick);
		EntryDialog verseDialog = showing(EntryDialog.class);
		Program.onEdt(() -> find(verseDialog, JTextField.class, null).setText("Mat 1:9"));
		click(verseDialog, tr("New"));
		assertEquals(tr("This identification already exists."), answer(tr("OK")));
		// Text that is not a verse reference is treated as an empty Verse field.
		Program.onEdt(() -> find(verseDialog, JTextField.class, null).setText("no verse"));
		click(verseDialog, tr("New"));
		assertEquals(tr("You must fill in this field.") + " (" + tr("Verse") + ")", answer(tr("OK")));
		click(verseDialog, tr("Cancel"));
		await(done);
	}

	@Test
	void noteBookKeepsListsCategoriesAndBooksApart() throws Exception {
		NoteBook db = bookmarks();
		NoteBook notes = App.AppContext.findModule("MyNote");
		Program.onEdt(() -> {
			// A bookmark of verses covers each of them, in its own list only; -1 is "none" and
			// deleting it changes nothing.
			int list = db.saveEntry(0, "Psalm", -1, true);
			int other = db.saveEntry(0, "Other", -1, true);
			// One bookmark covers Mat's neighbour range Psalm 23:2 to 23:4. Verse 3 lies inside
			// it, verse 5 lies outside, and the other list does not see it at all.
			int mark = db.addBookmark(list, 0, -1, 19, 23, 2, 4, 0, -1, false);
			assertEquals(mark, db.findBookmark(list, 19, 23, 3));
			assertEquals(-1, db.findBookmark(list, 19, 23, 5));
			assertEquals(-1, db.findBookmark(other, 19, 23, 3));
			db.deleteBookmark(-1);
			assertEquals(mark, db.findBookmark(list, 19, 23, 2));
			// A category belongs to its book.
			int cat = notes.saveCategory(0, "Only in MyNote", 0, "", 0, "", -1);
			assertEquals(0, db.query("SELECT * FROM categories WHERE id=? AND module_id=?", cat,
					db.getModuleId("Bookmarks", false)).rowCount());
			// Passing the new category's id returns every category of the book except that one, so
			// the count is one less.
			assertEquals(notes.getCategoryCount() - 1, notes.queryCategories(cat).rowCount());
			// Deleting a list takes its bookmarks and its category; a category alone leaves its entries.
			int listCat = db.saveCategory(0, "Psalm", 0, "", 0, "", -1);
			db.linkCategory(list, 0, listCat);
			// Deleting the list removes its bookmarks and its tied category row.
			db.deleteCategory(list, true);
			assertEquals(-1, db.findBookmark(list, 19, 23, 3));
			assertEquals(0, db.queryBookmark(listCat).rowCount());
			db.deleteCategory(other, true);
			assertEquals(0, db.queryCategory(other).rowCount());
			int entry = notes.saveEntry(0, "Kept", -1, true);
			notes.setCategory(entry, 0, cat);
			// With false, deleting the category leaves the entry in place and clears its category
			// link, so the link reads as null.
			notes.deleteCategory(cat, false);
			assertEquals(entry, notes.findTitleIndex("Kept", -1));
			assertNull(notes.queryEntry(entry).getInt(0, "property_id"));
			notes.deleteEntry(entry, true);
			// Rolled back, a change is gone; with no transaction open, rollback does nothing.
			db.beginTransaction();
			db.saveEntry(0, "Rolled back", -1, true);
			// The second rollback runs with no transaction open and must leave autocommit on.
			db.rollback();
			db.rollback();
			assertEquals(-1, db.findTitleIndex("Rolled back", -1));
			assertTrue(db.getConnection().getAutoCommit());
		});
	}

	@Test
	void noteBookListsEntriesByTitleOrVerse() throws Exception {
		main();
		NoteBook notes = App.AppContext.findModule("MyNote");
		NoteBook commentary = App.AppContext.findModule("MyCommentary");
		Program.onEdt(() -> {
			int b = notes.saveEntry(0, "beta", -1, true);
			int a = notes.saveEntry(0, "Alpha", -1, true);
			notes.setEntryText(a, "Love your <b>neighbour</b>");
			// Alpha is listed before beta.
			assertTrue(notes.getListIndex(a) < notes.getListIndex(b));
			// Lookup by title ignores case, so "ALPHA" finds the entry titled Alpha.
			assertEquals(a, notes.indexOf("ALPHA"));
			// The only match is the skipped id itself, so the result is -1.
			assertEquals(-1, notes.findTitleIndex("Alpha", a));
			// The stored markup comes back unchanged.
			assertEquals("Love your <b>neighbour</b>", notes.getTextAt(a, -1));
			int late = commentary.saveEntry(0, "", -1, true);
			commentary.setVerseRef(late, 43, 3, 16);
			int early = commentary.saveEntry(0, "", -1, true);
			commentary.setVerseRef(early, 1, 1, 1);
			// Commentary entries are ordered by verse: Genesis 1:1 comes before John 3:16, though
			// it was saved later.
			assertTrue(commentary.getListIndex(early) < commentary.getListIndex(late));
			assertEquals(late, commentary.indexOf("John 3:16"));
			assertEquals(-1, commentary.findVerseIndex(43, 3, 16, late));
			// An entry deleted with its data takes its text, verse, category and highlights along.
			commentary.setEntryText(late, "text");
			commentary.setCategory(late, 0, 1);
			// A bold highlight of type 3 is saved on the entry, so the deletion can be shown to
			// remove it.
			HighlightSettings.save(commentary, late, 0, 3, 3, "true");
			commentary.deleteEntry(late, true);
			assertNull(commentary.getVerseRef(late));
			// A deleted entry reads as empty text rather than failing.
			assertEquals("", commentary.getEntry(late).text());
			assertEquals(0, commentary.queryEntry(late).rowCount());
			assertEquals(0, HighlightSettings.load(commentary, late, late, -1, true, true).size());
			for (int id : new int[] { a, b }) {
				notes.deleteEntry(id, true);
			}
			commentary.deleteEntry(early, true);
		});
	}

	// ---------------------------------------------------------------- highlights

	@Test
	void highlightsByKindAndOrder() throws Exception {
		main();
		NoteBook notes = App.AppContext.findModule("MyNote");
		Program.onEdt(() -> {
			// Entry 990001 gets a type 2 colour starting at offset 5, then a type 3 bold starting
			// at 0. Entry 990002 gets a type 1 colour.
			HighlightSettings.save(notes, 990001, 5, 9, 2, "#ff0000");
			HighlightSettings.save(notes, 990001, 0, 3, 3, "true");
			HighlightSettings.save(notes, 990002, 0, 1, 1, "#00ff00");
			// With the fourth argument true, the list comes in order of start offset: 0, then 5.
			app.ObjectList byPosition = HighlightSettings.load(notes, 990001, 990001, -1, true, true);
			assertEquals(0, ((HighlightRange) byPosition.get(0)).start);
			assertEquals(5, ((HighlightRange) byPosition.get(1)).start);
			// With false, the list comes in the order of saving, so the highlight at offset 5 is
			// first.
			app.ObjectList made = HighlightSettings.load(notes, 990001, 990001, -1, false, true);
			assertEquals(5, ((HighlightRange) made.get(0)).start);
			// A type of 2 keeps only the one type 2 highlight in the id range, and -1 keeps all
			// three.
			assertEquals(1, HighlightSettings.load(notes, 990001, 990002, 2, true, true).size());
			assertEquals(3, HighlightSettings.load(notes, 990001, 990002, -1, true, true).size());
			// Removes the rows saved above, whose ids are 990001 and 990002.
			notes.execute("DELETE FROM item_highlight WHERE module_item_id>=990001");
		});
		// Types 1 to 5 map to background, foreground, bold, italic and underline. An empty colour
		// leaves the background undefined, and "false" does not turn bold on.
		assertEquals(java.awt.Color.RED, StyleConstants.getBackground(HighlightSettings.attributesFor(null, 1, "#ff0000")));
		assertEquals(java.awt.Color.RED, StyleConstants.getForeground(HighlightSettings.attributesFor(null, 2, "#ff0000")));
		assertFalse(HighlightSettings.attributesFor(null, 1, "").isDefined(StyleConstants.Background));
		assertTrue(StyleConstants.isBold(HighlightSettings.attributesFor(null, 3, "true")));
		assertFalse(StyleConstants.isBold(HighlightSettings.attributesFor(null, 3, "false")));
		assertTrue(StyleConstants.isItalic(HighlightSettings.attributesFor(null, 4, "true")));
		assertTrue(StyleConstants.isUnderline(HighlightSettings.attributesFor(null, 5, "true")));
	}

	@Test
	void highlightOfVerseShowsAgain() throws Exception {
		BiblePanel bible = goTo(40, 1, 2);
		Program.onEdt(() -> {
			int start = text(bible.bibleTextPane).indexOf("Abraham was the father of Isaac");
			// Selects the 7 characters "Abraham" for a background mark, then offsets 8 to 11,
			// "was", for bold.
			bible.bibleTextPane.select(start, start + 7);
			bible.actionPerformed(new ActionEvent(bible, 0, "BIBLE_HIGHLIGHT_BACKGROUND"));
			bible.bibleTextPane.select(start + 8, start + 11);
			bible.actionPerformed(new ActionEvent(bible, 0, "BIBLE_HIGHLIGHT_BOLD"));
			// Moving to John 1:1 and back makes the pane draw the verse again, from the stored
			// highlights.
			bible.goTo(43, 1, 1, null, null);
			bible.goTo(40, 1, 2, null, null);
		});
		int start = text(bible.bibleTextPane).indexOf("Abraham was the father of Isaac");
		// Offsets 0 to 6 are marked, and offset 7, the space after "Abraham", is not. Bold covers
		// offset 8 but stops before offset 11.
		assertTrue(marked(bible.bibleTextPane, start) && marked(bible.bibleTextPane, start + 6));
		assertFalse(marked(bible.bibleTextPane, start + 7));
		assertTrue(StyleConstants.isBold(at(bible.bibleTextPane, start + 8)));
		assertFalse(StyleConstants.isBold(at(bible.bibleTextPane, start + 11)));
		// Kept under the Bible's file name, the same in every language; the other Bible has its own.
		assertTrue(bookmarks().getModuleId("KJV", false) > 0);
		Verse other = App.AppContext.findBible("PLAIN");
		// The other Bible shows no highlights over the whole range from 0 to Integer.MAX_VALUE.
		assertEquals(0, HighlightSettings.load(other, 0, Integer.MAX_VALUE, -1, true, true).size());
	}

	@Test
	void highlightOfDictionaryEntryShowsAgain() throws Exception {
		DictionaryPanel dict = main().appContext.dictionaryView;
		Program.onEdt(() -> {
			// The dictionary Words is chosen, and "Shepherd" is looked up in one event-thread
			// task. The pane is searched in the next task.
			dict.selectModule("Words");
			dict.lookupField.setText("Shepherd");
		});
		Program.onEdt(() -> {
			int start = text(dict.dictionaryPane).indexOf("keeps sheep");
			// Marks the 5 characters of "keeps", then looks up "Love" to move away from the entry.
			dict.dictionaryPane.select(start, start + 5);
			dict.actionPerformed(new ActionEvent(dict, 0, "DICT_HIGHLIGHT_BACKGROUND"));
			dict.lookupField.setText("Love");
		});
		Program.onEdt(() -> dict.lookupField.setText("Shepherd"));
		int start = text(dict.dictionaryPane).indexOf("keeps sheep");
		// Offsets 0 to 4 of "keeps" are marked, and offset 5, the following space, is not.
		assertTrue(marked(dict.dictionaryPane, start) && marked(dict.dictionaryPane, start + 4));
		assertFalse(marked(dict.dictionaryPane, start + 5));
	}
}
