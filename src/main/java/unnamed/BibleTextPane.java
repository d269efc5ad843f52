package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;
import javax.swing.undo.UndoManager;

import app.AppUtils;
import app.EditorOptions;
import app.MenuItem;
import app.ObjectList;
import app.ResultTable;

/**
 * The text pane of a Bible panel (bibleMode) or of a dictionary panel. It shows the hover bubble,
 * the context menu and the clicks through its {@link ReaderMouseHandler}, and keeps what the
 * panels read back: in Bible mode the shown place, its verses ({@link SectionMarker}s), the verse
 * history and the page; in dictionary mode the shown entry, the entry history and the editing
 * state of a note. Either panel may be null; a pane without panels only shows text.
 */
public class BibleTextPane extends JTextPane implements DocumentListener, UndoableEditListener {

	/** The main window, the owner of the history dialogs. */
	public static Component parentFrame, reader;

	public final BiblePanel biblePanel, context;
	/** The dictionary panel; a Bible pane without one uses the main window's. */
	public DictionaryPanel dictionaryPanel, moduleManager;
	public final boolean bibleMode;
	public final ReaderMouseHandler mouseHandler, textModel;

	/** False makes the pane read-only whatever setEditable says. */
	public boolean editable = true;
	/** The next show draws the text again even when it is unchanged. */
	public boolean forceRender;
	/** An unchanged page may be kept instead of drawn again. */
	public boolean allowCache = true;
	/** The next show keeps the scroll position. */
	public boolean followCaret;
	/** The text has verse references (Bible mode); links react to the mouse. */
	public boolean referencesEnabled, linksEnabled = true;

	/** The place shown: its label is the Bible's name, its tag the search (ResultSet). */
	public VerseRef currentRef = new VerseRef(40, 1, 1, null), defaultRef;
	/** The selected verse, an index into {@link #sectionMarkers}; -1 for none. */
	public int verseIndex = -1;
	public ObjectList sectionMarkers = new ObjectList();
	/** The section index that stands for all sections. */
	public int sectionRoot = -1;
	/** The places shown, for back and forward: VerseRefs in Bible mode, DictEntrys otherwise. */
	public final UndoHistory refHistory = new UndoHistory(), navigation = refHistory;
	public Page pageHistory = new Page();

	/** The window of {@link #showHtml}, under both names. */
	public JWindow popup, tooltip;
	private HtmlPopupPanel popupPanel;
	/** The context menu being built. */
	private JPopupMenu contextMenu;
	private Point lastMouse = new Point();
	private Object verseHighlight;

	/** The entry shown in dictionary mode, and the history switch of the dictionary panel. */
	public DictEntry currentEntry = new DictEntry();
	public boolean forceReload, historyEnabled = true;
	public final UndoManager undoManager = new UndoManager();
	private boolean modified;

	/** What a Bible pane shows besides its place: the search, its result list and the page. */
	public static final class Page {
		public ResultSet resultSet;
		public ResultTable results;
		public int rangeStart = -1, rangeEnd = -1;
	}

	public BibleTextPane(BiblePanel biblePanel, DictionaryPanel dictionaryPanel, EditorOptions document,
			boolean bibleMode) {
		super(document);
		this.biblePanel = context = biblePanel;
		this.dictionaryPanel = moduleManager = dictionaryPanel;
		this.bibleMode = referencesEnabled = bibleMode;
		mouseHandler = textModel = new ReaderMouseHandler(this);
		parentFrame = reader = AppContext.appState;
		if (biblePanel != null || dictionaryPanel != null) {
			addKeyListener(new DigitKeyListener(this));
			addMouseListener(new TooltipDelayListener(this));
			ToolTipManager.sharedInstance().registerComponent(this);
		}
	}

	@Override
	public boolean isEditable() {
		return editable && super.isEditable();
	}

	/** True when the mouse acts on the text; links a Bible pane to the main dictionary panel. */
	private boolean active() {
		if (dictionaryPanel == null && App.AppState != null && App.AppState.appContext != null) {
			dictionaryPanel = moduleManager = App.AppState.appContext.dictionaryView;
		}
		return linksEnabled && (biblePanel != null || dictionaryPanel != null);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		return active() ? mouseHandler.buildTooltipHtml(e) : null;
	}

	/** Remembers the pointer and shows the context menu on a popup trigger. */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		lastMouse = e.getLocationOnScreen();
		if (active() && e.isPopupTrigger()) {
			contextMenu = new JPopupMenu();
			mouseHandler.buildPopupMenu(contextMenu, e);
			if (contextMenu.getComponentCount() > 0) {
				contextMenu.show(this, e.getX(), e.getY());
			}
			e.consume();
		}
		super.processMouseEvent(e);
	}

	public static ObjectList getAttributeValues(AttributeSet attributes, String key) {
		return ReaderMouseHandler.getAttributeValues(attributes, key);
	}

	public static ObjectList attributeValues(AttributeSet attributes, String key) {
		return getAttributeValues(attributes, key);
	}

	// ---------------------------------------------------------------- context menu and popup

	public MenuItem addItem() {
		return new MenuItem();
	}

	/** Ends a group of the context menu being built. */
	public void prepareMenu() {
		contextMenu.addSeparator();
	}

	/** Adds "Copy" to the context menu being built. */
	public JMenuItem createCopyItem() {
		JMenuItem item = new JMenuItem(AppUtils.translate("Copy"));
		item.setEnabled(getSelectionStart() != getSelectionEnd());
		item.addActionListener(e -> copySelection());
		contextMenu.add(item);
		return item;
	}

	/** Adds "Print" to the context menu being built. */
	public JMenuItem createPrintItem() {
		JMenuItem item = new JMenuItem(AppUtils.translate("Print") + "...");
		item.addActionListener(e -> {
			try {
				print();
			} catch (PrinterException ex) {
				AppUtils.showError(ex);
			}
		});
		contextMenu.add(item);
		return item;
	}

	public void copySelection() {
		copy();
	}

	/** Hides the window of {@link #showHtml}. */
	public void hideTooltip() {
		if (popup != null && popup.isVisible()) {
			popup.setVisible(false);
		}
	}

	/** Shows HTML in a small window at the pointer; it closes when it loses the focus. */
	public void showHtml(String html) {
		if (popup == null) {
			popupPanel = new HtmlPopupPanel(this);
			popup = tooltip = new JWindow(SwingUtilities.getWindowAncestor(this));
			popup.getContentPane().add(popupPanel);
		}
		popupPanel.show(html);
		popupPanel.editor.setSize(new Dimension(400, Short.MAX_VALUE));
		Dimension size = popupPanel.editor.getPreferredSize();
		JScrollPane scroller = (JScrollPane) popupPanel.getComponent(0);
		scroller.setPreferredSize(new Dimension(Math.min(size.width, 400) + 24, Math.min(size.height, 300) + 8));
		popup.pack();
		popup.setLocation(lastMouse);
		popup.setVisible(true);
		popupPanel.editor.requestFocus();
	}

	public void clear() {
		setText("");
	}

	public void clearText() {
		clear();
	}

	/** Shows the start of the text under a title. */
	public void display(String title) {
		setBorder(BorderFactory.createTitledBorder(title));
		select(0, 0);
	}

	// ---------------------------------------------------------------- verses of a Bible pane

	/** Finds the verses of the shown text: the runs that carry SECTION. */
	void findSections() {
		sectionMarkers = new ObjectList();
		verseIndex = -1;
		verseHighlight = null;
		getHighlighter().removeAllHighlights();
		ElementIterator elements = new ElementIterator(getDocument());
		for (Element e = elements.next(); e != null; e = elements.next()) {
			ObjectList names = getAttributeValues(e.getAttributes(), "VERSENAME");
			if (e.isLeaf() && names.size() >= 2 && getAttributeValues(e.getAttributes(), "SECTION").size() > 0) {
				sectionMarkers.add(new SectionMarker(e.getStartOffset(), e.getEndOffset(), (String) names.get(0),
						AppUtils.parseInt((String) names.get(1), -1)));
			}
		}
		for (int i = 0; i < sectionMarkers.size(); i++) {
			SectionMarker section = (SectionMarker) sectionMarkers.get(i);
			section.endOffset = i + 1 < sectionMarkers.size() ? ((SectionMarker) sectionMarkers.get(i + 1)).startOffset
					: rowEnd(section.startOffset);
		}
	}

	/** The end of the table row that holds an offset, else of the document. */
	private int rowEnd(int offset) {
		for (Element e = getStyledDocument().getCharacterElement(offset); e != null; e = e.getParentElement()) {
			if (e.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.TR) {
				return e.getEndOffset();
			}
		}
		return getDocument().getLength();
	}

	/** Shows the stored highlights of the verses. */
	void showHighlights() {
		for (Object s : sectionMarkers) {
			SectionMarker section = (SectionMarker) s;
			Verse bible = App.AppContext.findBible(section.bibleName);
			if (bible == null || HighlightSettings.getDatabase() == null) {
				continue;
			}
			for (Object r : HighlightSettings.load(bible, section.row, section.row, -1, true, true)) {
				HighlightRange range = (HighlightRange) r;
				int start = section.textOffset + range.start;
				int end = Math.min(section.textOffset + range.end + 1, section.endOffset);
				if (start < end) {
					show(start, end - start, HighlightSettings.attributesFor(null, range.type, range.value));
				}
			}
		}
	}

	/** The offset of a verse (an index into the sections), 0 if there is none. */
	public int offsetOf(int verse) {
		return verse >= 0 && verse < sectionMarkers.size() ? ((SectionMarker) sectionMarkers.get(verse)).startOffset : 0;
	}

	/** The index of the section that holds an offset, -1 if none. */
	private int sectionAt(int offset) {
		for (int i = sectionMarkers.size() - 1; i >= 0; i--) {
			if (((SectionMarker) sectionMarkers.get(i)).startOffset <= offset) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Selects or deselects a verse (sectionRoot: all). The selected verse is marked and becomes
	 * the current place.
	 */
	public void setSectionState(int index, boolean selected) {
		if (!selected) {
			if (verseHighlight != null && (index == sectionRoot || index == verseIndex)) {
				getHighlighter().removeHighlight(verseHighlight);
				verseHighlight = null;
			}
			return;
		}
		if (index < 0 || index >= sectionMarkers.size()) {
			return;
		}
		setSectionState(sectionRoot, false);
		SectionMarker section = (SectionMarker) sectionMarkers.get(index);
		Color color = biblePanel == null || biblePanel.selectedBookStyle == null ? Color.GRAY
				: StyleConstants.getForeground(biblePanel.selectedBookStyle);
		try {
			verseHighlight = getHighlighter().addHighlight(section.startOffset, section.endOffset,
					new DefaultHighlighter.DefaultHighlightPainter(
							new Color(color.getRed(), color.getGreen(), color.getBlue(), 40)));
		} catch (BadLocationException e) {
			AppUtils.logError(e);
		}
		verseIndex = index;
		Verse bible = App.AppContext.findBible(section.bibleName);
		if (bible != null && section.row >= 0) {
			VerseRef ref = bible.refAt(section.row);
			ref.tag = currentRef.tag;
			currentRef = ref;
		}
	}

	public void setVerseSelected(int index, boolean selected) {
		setSectionState(index, selected);
	}

	/** Selects the text of the verse at an offset. */
	public void selectAt(int offset) {
		int i = sectionAt(offset);
		if (i != -1) {
			SectionMarker section = (SectionMarker) sectionMarkers.get(i);
			select(section.startOffset, section.endOffset);
		}
	}

	/** The Bible name and row of the verse whose number precedes an offset, null if none. */
	private ObjectList verseNameAt(int offset) {
		Document doc = getDocument();
		for (int o = Math.min(offset, doc.getLength()); o >= 0;) {
			Element e = getStyledDocument().getCharacterElement(o);
			ObjectList names = getAttributeValues(e.getAttributes(), "VERSENAME");
			if (names.size() >= 2) {
				return names;
			}
			o = e.getStartOffset() - 1;
		}
		return null;
	}

	/** The Bible of the verse at an offset, null if none. */
	public Verse verseAt(int offset) {
		ObjectList names = verseNameAt(offset);
		return names == null ? null : App.AppContext.findBible((String) names.get(0));
	}

	/** The verse at an offset, labelled with its Bible's name; null if none. */
	public VerseRef refAt(int offset) {
		ObjectList names = verseNameAt(offset);
		Verse bible = names == null ? null : App.AppContext.findBible((String) names.get(0));
		int row = names == null ? -1 : AppUtils.parseInt((String) names.get(1), -1);
		return bible == null || row < 0 || row >= bible.rowTotal() ? null : bible.refAt(row);
	}

	public VerseRef verseRefAt(int offset) {
		return refAt(offset);
	}

	/** Shows a page again; nothing happens when it is the one shown. */
	public void showPage(Page page) throws BadLocationException {
		if (page != null && biblePanel != null) {
			biblePanel.goTo(0, 0, 0, null, page.resultSet, page.results, page.rangeStart, page.rangeEnd);
		}
	}

	// ---------------------------------------------------------------- quick bookmarks

	/**
	 * Goes to a quick bookmark: in Bible mode a VerseRef or the number of a slot; in dictionary
	 * mode the word of a slot, or a slot number.
	 */
	public void viewQuickBookmark(Object bookmark) {
		try {
			if (bibleMode && biblePanel != null) {
				VerseRef ref = bookmark instanceof VerseRef ? (VerseRef) bookmark : null;
				String stored = ref == null ? App.AppContext.preferences.get("QUICK_BOOKMARK_BIBLE_" + bookmark) : null;
				if (stored != null) {
					ref = new VerseRef();
					ref.parseRefs(stored);
				}
				if (ref != null && ref.book != 0 && ref.chapter != 0) {
					biblePanel.goTo(ref.book, ref.chapter, Math.max(ref.verse, 1), null, null);
				}
			} else if (dictionaryPanel != null && bookmark != null) {
				String word = bookmark.toString();
				if (word.matches("\\d")) {
					word = App.AppContext.preferences.get("QUICK_BOOKMARK_DICT_" + word);
				}
				if (!AppUtils.isBlank(word) && !"--".equals(word)) {
					dictionaryPanel.lookupField.setText(word);
				}
			}
		} catch (BadLocationException e) {
			AppUtils.logError(e);
		}
	}

	public void insertText(Object bookmark) {
		viewQuickBookmark(bookmark);
	}

	/** Stores a verse (null: the current one) or, in dictionary mode, the looked up word in a slot. */
	public void setQuickBookmark(String slot, VerseRef ref) {
		if (!bibleMode) {
			setQuickBookmark(slot, dictionaryPanel.lookupField.getText());
			return;
		}
		VerseRef verse = ref != null ? ref : currentRef;
		App.AppContext.preferences.put("QUICK_BOOKMARK_BIBLE_" + slot, verse.toDisplayString());
	}

	public void insertText(String slot, VerseRef ref) {
		setQuickBookmark(slot, ref);
	}

	public void setQuickBookmark(String slot, String word) {
		App.AppContext.preferences.put("QUICK_BOOKMARK_DICT_" + slot, word);
	}

	// ---------------------------------------------------------------- highlights

	/**
	 * Highlights the selection and stores it: kind 1 background, 2 foreground (value a colour
	 * "#rrggbb"), 3 bold, 4 italic, 5 underline (value "true" or "false"). In Bible mode each verse
	 * keeps its part, counted from its text; in dictionary mode the entry keeps it, counted from
	 * the start of its text.
	 */
	public void applyStyle(int kind, String value) {
		int start = getSelectionStart(), end = getSelectionEnd();
		if (start >= end || HighlightSettings.getDatabase() == null) {
			return;
		}
		if (bibleMode) {
			for (Object s : sectionMarkers) {
				SectionMarker section = (SectionMarker) s;
				Verse bible = App.AppContext.findBible(section.bibleName);
				int from = Math.max(start, section.textOffset), to = Math.min(end, section.endOffset);
				if (bible != null && from < to) {
					HighlightSettings.save(bible, section.row, from - section.textOffset, to - 1 - section.textOffset,
							kind, value);
				}
			}
		} else {
			DataSource module = App.AppContext.findModule(currentEntry.dictType);
			if (module == null || currentEntry.id < 0) {
				return;
			}
			int base = positionAt(0).offset;
			HighlightSettings.save(module, currentEntry.id, start - base, end - 1 - base, kind, value);
		}
		show(start, end - start, HighlightSettings.attributesFor(null, kind, value));
	}

	public void applyHighlight(int kind, String value) {
		applyStyle(kind, value);
	}

	/** True when the start of the selection is bold (3), italic (4) or underlined (5). */
	public boolean hasStyle(int kind) {
		AttributeSet a = getStyledDocument().getCharacterElement(getSelectionStart()).getAttributes();
		if (getDocument() instanceof HTMLDocument) {
			Font font = ((HTMLDocument) getDocument()).getStyleSheet().getFont(a);
			return kind == 3 ? font.isBold() : kind == 4 ? font.isItalic()
					: kind == 5 && String.valueOf(a.getAttribute(CSS.Attribute.TEXT_DECORATION)).contains("underline");
		}
		return kind == 3 ? StyleConstants.isBold(a) : kind == 4 ? StyleConstants.isItalic(a)
				: kind == 5 && StyleConstants.isUnderline(a);
	}

	public boolean isHighlighted(int kind) {
		return hasStyle(kind);
	}

	/** Gives characters attributes, as CSS in an HTML document. */
	private void show(int offset, int length, SimpleAttributeSet attributes) {
		AttributeSet a = attributes;
		if (getDocument() instanceof HTMLDocument) {
			a = ((HTMLDocument) getDocument()).getStyleSheet().addAttributes(SimpleAttributeSet.EMPTY, attributes);
		}
		getStyledDocument().setCharacterAttributes(offset, length, a, false);
	}

	// ---------------------------------------------------------------- dictionary entries and notes

	/** The document offset of a position in the entry text: after the entry's heading (DICTSTART). */
	public TextPosition positionAt(int position) {
		int start = 0;
		ElementIterator elements = new ElementIterator(getDocument());
		for (Element e = elements.next(); e != null; e = elements.next()) {
			if (e.isLeaf() && getAttributeValues(e.getAttributes(), "DICTSTART").size() > 0) {
				start = e.getEndOffset();
				try {
					start += "\n".equals(getDocument().getText(start, 1)) ? 1 : 0;
				} catch (BadLocationException ex) {
					// the heading ends the document
				}
				break;
			}
		}
		return new TextPosition(start + position);
	}

	/** Shows no entry. */
	public void showEmpty() {
		setEditing(false);
		setEditable(false);
		currentEntry = new DictEntry();
		setText("");
		modified = false;
	}

	/** Records the shown entry in the history, unless the history is off or it is recorded already. */
	public void displayEntry(DictEntry entry) {
		if (historyEnabled && entry != null && entry.id >= 0
				&& !(navigation.current instanceof DictEntry && ((DictEntry) navigation.current).matches(entry))) {
			navigation.setCurrent(entry.clone());
		}
	}

	/** Stores the edits of the shown note and shows no entry. */
	public void closeNoteDictionary() {
		saveEntry();
		showEmpty();
	}

	/** Stores the edited text of the shown note. */
	public void saveEntry() {
		if (!modified || bibleMode) {
			return;
		}
		Object notes = App.AppContext.findModule(currentEntry.dictType);
		if (notes instanceof NoteBook && currentEntry.id >= 0) {
			// The entry keeps the body of the document, unwrapped and unindented: each line break of
			// the text is one that the user typed.
			StringWriter out = new StringWriter();
			try {
				new HTMLWriter(out, (HTMLDocument) getDocument()) {
					{
						setLineLength(Integer.MAX_VALUE);
						setIndentSpace(0);
					}
				}.write();
			} catch (IOException | BadLocationException e) {
				AppUtils.logError(e);
				return;
			}
			((NoteBook) notes).setEntryText(currentEntry.id,
					out.toString().replaceAll("(?s).*<body[^>]*>|</body>.*", "").trim());
		}
		setModified(false);
	}

	/** Starts or stops recording the edits of the document for undo and the modified flag. */
	public void setEditing(boolean editing) {
		getDocument().removeDocumentListener(this);
		getDocument().removeUndoableEditListener(this);
		if (editing) {
			getDocument().addDocumentListener(this);
			getDocument().addUndoableEditListener(this);
		}
	}

	public boolean isModified() {
		return modified;
	}

	/** Sets the modified flag and shows it in the title of a note window. */
	public void setModified(boolean modified) {
		this.modified = modified;
		if (SwingUtilities.getWindowAncestor(this) instanceof NoteWindow) {
			((NoteWindow) SwingUtilities.getWindowAncestor(this)).updateTitle();
		}
	}

	/** Forgets the edits made so far. */
	public void resetEditState() {
		undoManager.discardAllEdits();
		modified = false;
		editsChanged();
	}

	public void undo() {
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
		editsChanged();
	}

	public void redo() {
		if (undoManager.canRedo()) {
			undoManager.redo();
		}
		editsChanged();
	}

	private void editsChanged() {
		if (dictionaryPanel != null) {
			dictionaryPanel.updateUndoRedoState();
		}
	}

	/** Lays the text out again; with scroll, makes the caret visible. */
	public void refresh(boolean scroll) {
		revalidate();
		repaint();
		if (scroll) {
			setCaretPosition(getCaretPosition());
		}
	}

	public void alignLeft() {
		align(StyleConstants.ALIGN_LEFT);
	}

	public void alignCenter() {
		align(StyleConstants.ALIGN_CENTER);
	}

	public void alignRight() {
		align(StyleConstants.ALIGN_RIGHT);
	}

	private void align(int alignment) {
		new StyledEditorKit.AlignmentAction("", alignment)
				.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Override
	public void undoableEditHappened(UndoableEditEvent e) {
		undoManager.addEdit(e.getEdit());
		editsChanged();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		setModified(true);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		setModified(true);
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		setModified(true);
	}
}
