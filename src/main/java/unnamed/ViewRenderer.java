package unnamed;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;

import app.AppUtils;
import app.ObjectList;
import app.ResultTable;

/**
 * Draws the Bible text of a Bible panel: every navigation of the panel ends in
 * {@link #goToInternal}, which shows a chapter (or one verse) of the Bibles of the selected tab,
 * or a page of a result list, and sets the panel's place, verse list, history and buttons.
 */
public final class ViewRenderer {

	/** Rows of a result page when the caller gives no size. */
	private static final int PAGE_SIZE = 50;

	public final BiblePanel owner;
	public final AppUtils utils = AppUtils.instance;
	/** Shows the panel's messages; this renderer. */
	public final ViewRenderer messenger = this;
	/** The loaded Bibles. */
	public final ObjectList tabs = App.AppContext.modules;
	/** What the pane shows now, to skip drawing an unchanged page. */
	private String shownPage;

	public ViewRenderer(BiblePanel owner) {
		this.owner = owner;
	}

	/**
	 * Shows a place. Without results, the chapter of book, chapter and verse (only the verse when
	 * the panel is not in chapter mode) in the Bibles of the selected tab; a book of 0 or less
	 * keeps the current place. With results, the page of rangeStart rows (the page size) that
	 * starts at row rangeEnd, moved to hold the given verse when it is in the list.
	 * @param label the name of a Bible, whose tab is selected when a single-Bible tab is selected
	 * @param data the search whose hits are highlighted, or null
	 */
	public void goToInternal(int book, int chapter, int verse, String label, ResultSet data, ResultTable results,
			int rangeStart, int rangeEnd) throws BadLocationException {
		BibleTextPane pane = owner.bibleTextPane;
		if (label != null && owner.selectedTabMode() == 0) {
			owner.changeListenerRef.suspended = false;
			owner.selectBible(label);
			owner.changeListenerRef.suspended = true;
		}
		ObjectList names = sourceNames();
		Verse primary = names.isEmpty() ? null : App.AppContext.findBible((String) names.get(0));
		int size = rangeStart > 0 ? rangeStart : PAGE_SIZE, first = Math.max(rangeEnd, 0);
		if (results != null) {
			int row = book > 0 ? find(results, book, chapter, verse) : -1;
			first = row >= 0 ? row / size * size : Math.min(first, Math.max(results.rowCount() - 1, 0));
			row = row >= 0 ? row : first;
			if (row < results.rowCount()) {
				book = results.getInt(row, "BOOK");
				chapter = results.getInt(row, "CHAPTER");
				verse = results.getInt(row, "VERSE");
			}
		} else if (book <= 0) {
			book = pane.currentRef.book;
			chapter = pane.currentRef.chapter;
			verse = pane.currentRef.verse;
		}
		NavigationHtmlBuilder html = new NavigationHtmlBuilder();
		ResultTable table = results;
		if (primary != null) {
			html.init(owner, data);
			html.setRefs(name(names, 0), name(names, 1), name(names, 2), name(names, 3));
			if (results == null && primary.indexOfChapter(book, chapter) != -1) {
				verse = Math.max(1, Math.min(verse, primary.countOf(book, chapter)));
				table = html.buildVerseTable(book, chapter, verse);
			}
		}
		owner.allowNavigation = results == null;
		owner.currentVerseRef = table;
		owner.rangeStart = results == null ? -1 : size;
		owner.rangeEnd = results == null ? -1 : first;
		String page = names + "|" + owner.selectedTabMode() + "|" + owner.chapterMode + "|"
				+ (results != null ? System.identityHashCode(results) + ":" + first + ":" + size
						: book + ":" + chapter + (owner.chapterMode ? "" : ":" + verse));
		if (pane.forceRender || !pane.allowCache || !page.equals(shownPage)) {
			show(pane, html(html, primary, table, results != null, first, size, book));
			shownPage = page;
			pane.forceRender = false;
		}
		BibleTextPane.Page shown = new BibleTextPane.Page();
		shown.resultSet = data;
		shown.results = results;
		shown.rangeStart = owner.rangeStart;
		shown.rangeEnd = owner.rangeEnd;
		pane.pageHistory = shown;
		pane.currentRef = pane.defaultRef = new VerseRef(book, chapter, verse,
				primary == null ? label : primary.getName(), data);
		int section = -1;
		int row = primary == null ? -1 : primary.indexOf(book, chapter, verse);
		for (int i = 0; row >= 0 && i < pane.sectionMarkers.size(); i++) {
			SectionMarker marker = (SectionMarker) pane.sectionMarkers.get(i);
			if (marker.row == row && primary.getName().equals(marker.bibleName)) {
				section = i;
				break;
			}
		}
		pane.setSectionState(pane.sectionRoot, false);
		pane.verseIndex = -1;
		pane.setSectionState(section, true);
		VerseRef entry = (VerseRef) pane.currentRef.clone();
		VerseRef last = (VerseRef) pane.refHistory.current;
		if (last == null || last.book != entry.book || last.chapter != entry.chapter || last.verse != entry.verse
				|| !String.valueOf(last.label).equals(String.valueOf(entry.label)) || last.tag != entry.tag) {
			pane.refHistory.setCurrent(entry);
		}
		owner.updateNavButtons();
		// A shown search hit moves the search panel's find buttons, as the dictionary pane does.
		if (data != null && owner.searchPanel != null) {
			owner.searchPanel.updateButtonStates();
		}
		owner.updateBibleModeIcon();
		owner.updateTabTitle();
		owner.spacerLabel.setText(" " + App.AppContext.formatRef(book, chapter, owner.chapterMode ? -1 : verse));
		if (pane.followCaret) {
			pane.followCaret = false;
		} else if (section >= 0) {
			owner.scrollToVerse(section);
		} else {
			pane.select(0, 0);
		}
	}

	/** The names of the Bibles of the selected tab that are loaded, the first one leading. */
	private ObjectList sourceNames() {
		ObjectList names = new ObjectList();
		BiblePanel2 tab = owner.selectedTab();
		String[] chosen = tab == null ? new String[0] : tab.mode == 0 ? new String[] { tab.bibleName }
				: new String[] { tab.bibleName, tab.version2, tab.version3, tab.version4 };
		for (String name : chosen) {
			if (!AppUtils.isBlank(name) && App.AppContext.findBible(name) != null) {
				names.add(name);
			}
		}
		return names;
	}

	private static String name(ObjectList names, int index) {
		return index < names.size() ? (String) names.get(index) : null;
	}

	/** The first row of a result list that holds a verse, -1 if none. */
	private static int find(ResultTable results, int book, int chapter, int verse) {
		for (int r = 0; r < results.rowCount(); r++) {
			if (results.getInt(r, "BOOK") == book && results.getInt(r, "CHAPTER") == chapter
					&& results.getInt(r, "VERSE") == verse) {
				return r;
			}
		}
		return -1;
	}

	/** The HTML of a chapter or result page, or of a note that the Bible lacks the place. */
	private String html(NavigationHtmlBuilder builder, Verse primary, ResultTable table, boolean results, int first,
			int size, int book) {
		StringBuilder html = new StringBuilder("<html><body>");
		if (primary == null) {
			return html.append("</body></html>").toString();
		}
		if (table == null) {
			String note = primary.lastBook() < 40 && book >= 40 ? "This translation is an Old Testament only."
					: primary.firstBook() >= 40 && book < 40 ? "This translation is a New Testament only."
					: "This version does not contain this verse.";
			return html.append("<p>").append(AttributeWriter.escape(utils.translate(note), true))
					.append("</p></body></html>").toString();
		}
		html.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"3\">");
		boolean single = owner.selectedTabMode() == 0;
		int last = results ? Math.min(first + size, table.rowCount()) : table.rowCount();
		for (int r = results ? first : 0; r < last; r++) {
			Integer id = table.getInt(r, "ROWID");
			boolean own = id != null && primary.getName().equals(table.getString(r, "BIBLETYPE"));
			html.append(single ? "<tr><td>" : "");
			html.append(builder.renderCell(false, own ? id : -1, table.getInt(r, "BOOK"), table.getInt(r, "CHAPTER"),
					table.getInt(r, "VERSE"), true));
			html.append(single ? "</td></tr>\n" : "");
		}
		html.append(results ? builder.buildPagination(false, null, table.rowCount(), size, first) : "</table>");
		return html.append("</body></html>").toString();
	}

	/** Puts the HTML into the pane as a new document and finds its verses and highlights. */
	private static void show(BibleTextPane pane, String html) throws BadLocationException {
		if (!(pane.getEditorKit() instanceof CustomHtmlEditorKit)) {
			pane.setEditorKit(new CustomHtmlEditorKit(pane));
		}
		HTMLDocument doc = (HTMLDocument) pane.getEditorKit().createDefaultDocument();
		try {
			pane.getEditorKit().read(new StringReader(html), doc, 0);
		} catch (IOException e) {
			AppUtils.logError(e);
		}
		pane.setDocument(doc);
		pane.findSections();
		pane.showHighlights();
	}

	/**
	 * Shows a message; with remember, a check box lets the user turn it off for good, which is
	 * kept in the setting questionKey.
	 */
	public void showMessage(String title, String text, String questionKey, boolean remember) {
		if (remember && "NO".equals(App.AppContext.preferences.get(questionKey))) {
			return;
		}
		JCheckBox off = new JCheckBox(utils.translate("Do not show this message again"));
		JOptionPane.showMessageDialog(owner.mainPanel, remember ? new Object[] { text, off } : text, title,
				JOptionPane.INFORMATION_MESSAGE);
		if (off.isSelected()) {
			App.AppContext.preferences.put(questionKey, "NO");
		}
	}
}
