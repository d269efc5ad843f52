/*
 * Builds and drives a Bible reading panel. One side of a split pane holds the tabbed text view,
 * its wrapping toolbar rows and a row of parallel-version combos. The other side is a tabbed
 * sidebar with a book/chapter tree, a search form and search results. The constructor reads
 * display flags from app.settings, creates buttons whose actions mostly come back to
 * actionPerformed, and assembles the panels. actionPerformed dispatches on the command or source,
 * flips state fields, saves them only when this panel is the application's bibleView, and redraws
 * through goTo, which hands off to ViewRenderer; the update*Icon methods keep buttons in step.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import app.ActionMenuItem;
import app.AppUtils;
import app.CategoryComboBox;
import app.EditorOptions;
import app.IconButton;
import app.LimitedTextField;
import app.ObjectList;
import app.PopupMenuBase;
import app.ResultTable;
import app.SplitPane;

public final class BiblePanel implements ActionListener {
	/**
	 * Set to AppUtils.instance in the constructor; used for localize, deriveFont and reportError
	 * throughout the class.
	 */
	AppUtils bibleRef;
	/**
	 * Set to AppContext.appContext; supplies settings, the bibleNames list, findModule, parseRefs
	 * and language() for the whole panel.
	 */
	AppContext app;
	/**
	 * Built with this panel as its argument; goTo hands every navigation to renderer.goToInternal,
	 * and changeFontSize walks renderer.messenger.tabs.
	 */
	private ViewRenderer renderer;
	/**
	 * Starts at 0 and is set once in the constructor from the first tab's bounds; later height
	 * changes go through updateTabHeight instead.
	 */
	private int tabHeight = 0;
	/**
	 * One GridBagConstraints object is reused for every layout in the constructor. It is reset
	 * with AppUtils.resetConstraints before each new panel, and fill is set back to 0 after adds,
	 * so each add must set every field it relies on.
	 */
	private GridBagConstraints constraintsRef;
	JPanel mainPanel;
	private JPanel bottomPanel;
	PopupMenuBase bibleTabPane;
	private ResultTree bibleTree;
	private DefaultTreeModel treeModel;
	JPanel bibleTabPanel;
	SplitPane contentSplit;
	DividerListener dividerListenerRef;
	/**
	 * renderVerseAt replaces the text styles below with new SimpleAttributeSet objects on each
	 * call rather than editing them in place, so any holder of an old set keeps its old sizes and
	 * colors.
	 */
	SimpleAttributeSet normalStyle;
	SimpleAttributeSet selectedStyle;
	SimpleAttributeSet bookStyle;
	SimpleAttributeSet selectedBookStyle;
	SimpleAttributeSet bibleTextStyle;
	SimpleAttributeSet searchStyle;
	SimpleAttributeSet hebrewStyle;
	SimpleAttributeSet hebrewSearchStyle;
	SimpleAttributeSet greekStyle;
	SimpleAttributeSet greekSearchStyle;
	SimpleAttributeSet strongStyle;
	SimpleAttributeSet strongSearchStyle;
	SimpleAttributeSet morphStyle;
	SimpleAttributeSet hebrewTranslitStyle;
	SimpleAttributeSet greekTranslitStyle;
	SimpleAttributeSet underlineStyle;
	/**
	 * True shows a whole chapter, false a single verse. updateBibleModeIcon ignores it while
	 * allowNavigation is false, which is the search-result display.
	 */
	boolean chapterMode = true;
	/**
	 * These display flags are loaded in the constructor from app.settings and flipped by the
	 * matching actionPerformed commands; the next rerender picks them up.
	 */
	boolean showStrongNumbers = true;
	boolean showMorph = true;
	boolean showReaderBubble = true;
	boolean showReaderTranslate = false;
	boolean lookupOnMouse = true;
	boolean showTranslit = true;
	boolean showFootnote = true;
	boolean showGreekTranslit = true;
	boolean showGreekTranslitWords = true;
	boolean showCrossRef = true;
	boolean showCantillations = true;
	/**
	 * Transliteration scheme names read from settings, defaulting to "HUNGARIAN" for a Hungarian
	 * UI and "LATIN" otherwise; nothing in this class changes them later.
	 */
	String hebrewTranslitType = "";
	String greekTranslitType = "";
	private IconButton tabScrollButton;
	/**
	 * Chooses the tab layout of bibleTabs: scrolling tabs when true, wrapped rows when false, as
	 * applied by updateTabScrollIcon.
	 */
	private boolean tabScroll = true;
	IconButton layoutButton;
	/**
	 * Non-null exactly while auto-scroll runs: startScrolling creates it and stopScrolling drops
	 * it, and isScrolling tests nothing else.
	 */
	private AutoScrollThread scrollThread;
	/**
	 * Static, so one value is shared by every panel. The plus button lowers it by 10, down to 10,
	 * and the minus button raises it by 10, up to 290; from 140, one plus press gives 130.
	 */
	public static int scrollSpeed = 140;
	BiblePopupMenu bibleTabs;
	TabChangeListener changeListenerRef;
	BibleTextPane bibleTextPane;
	JScrollPane scrollPaneRef;
	IconButton prevChapterButton;
	IconButton prevVerseButton;
	IconButton nextVerseButton;
	IconButton nextChapterButton;
	IconButton zoomInButton;
	IconButton zoomOutButton;
	IconButton verseChooserButton;
	IconButton verseChooserButton2;
	IconButton advancedSearchButton;
	IconButton prevRefButton;
	IconButton prevRefsButton;
	IconButton nextRefButton;
	IconButton nextRefsButton;
	private IconButton historyButton;
	IconButton copyButton;
	IconButton copyVersesButton;
	private IconButton settingsButton;
	IconButton strongButton;
	IconButton morphButton;
	IconButton bubbleButton;
	IconButton translitButton;
	IconButton footnoteButton;
	IconButton crossRefButton;
	private IconButton translateButton;
	private IconButton lookupButton;
	IconButton bibleModeButton;
	private IconButton scrollButton;
	private IconButton scrollMinusButton;
	private IconButton scrollPlusButton;
	private IconButton audioButton;
	private IconButton audioMenuButton;
	private IconButton testButton;
	ColorButton bgColorButton;
	ColorButton fgColorButton;
	IconButton bgChooseButton;
	IconButton fgChooseButton;
	IconButton boldButton;
	IconButton italicButton;
	IconButton underlineButton;
	private IconButton bookmarkButton;
	private IconButton bookmarksButton;
	private IconButton dividerToggleButton;
	private IconButton resultsToggleButton;
	private IconButton parallelButton;
	private IconButton newTabButton;
	private IconButton deleteTabButton;
	/**
	 * Holds the parallel button, the four version combos and the new/delete tab buttons in one
	 * row. refreshAllIcons shows it only when the selected tab's mode is not 0.
	 */
	JPanel parallelPanel;
	/**
	 * The four combos each start with an empty-valued "(None)" entry, followed by every name in
	 * app.bibleNames. comboRef supplies currentBible for tabs whose mode is not 0; the other three
	 * add versions to the selected tab.
	 */
	CategoryComboBox comboRef;
	CategoryComboBox version2Combo;
	CategoryComboBox version3Combo;
	CategoryComboBox version4Combo;
	/**
	 * Cleared around programmatic setSelectedItem calls so that actionPerformed ignores the
	 * resulting combo events instead of rewriting the tab and rerendering.
	 */
	boolean comboEventsEnabled = true;
	LimitedTextField fieldRef;
	JLabel spacerLabel;
	private JToolBar.Separator separator1;
	JToolBar.Separator sepRef;
	JToolBar.Separator separator3;
	JToolBar.Separator separator4;
	JToolBar.Separator separator5;
	private JToolBar verseChooserToolbar;
	private JToolBar navToolbar;
	JToolBar mainToolbar;
	JToolBar toolbar2;
	JToolBar toolbar3;
	private JToolBar toolbar4;
	private JToolBar toolbar5;
	JPanel toolbarsPanel;
	/**
	 * Action command strings for menu items built outside this class; actionPerformed compares
	 * commands against these fields.
	 */
	public static String addRefsToResultListKey = "ADD_REFS_TO_RESULT_LIST";
	private static String addVerseToResultListKey = "ADD_VERSE_TO_RESULT_LIST";
	/**
	 * Static, so it keeps the last verse chooser opened by any panel; showVerseChooser replaces it
	 * on each call.
	 */
	private static InfoFrame infoFrame;
	/**
	 * List of verses shown in list mode. rerender clears it while navigation is allowed.
	 * Previous/next verse move within it by bibleTextPane.verseIndex and do nothing while it is
	 * null.
	 */
	public ResultTable currentVerseRef;
	/**
	 * False while search results are displayed: the chapter buttons are disabled, chapter
	 * navigation returns early, and verse stepping stays inside currentVerseRef.
	 */
	public boolean allowNavigation = true;
	/**
	 * Range bounds that rerender passes to goTo; the chapter and verse display modes reset both to
	 * -1.
	 */
	public int rangeStart;
	public int rangeEnd;
	SearchPanel searchPanel;
	boolean compactMode;
	/**
	 * Snapshot of mainToolbar's children, taken on the first fitToolbars call. Later calls reuse
	 * this list, since by then the components are spread over the five rows.
	 */
	private ObjectList componentsRef;

	/**
	 * Builds the full, non-compact panel.
	 */
	public BiblePanel() {
		this(false);
	}

	/**
	 * compactMode leaves out the per-Bible tabs, the saved parallel tabs, the zoom and
	 * divider-toggle buttons and the window-layout menu entry. It also narrows the combos and
	 * defers the divider position to an invokeLater task.
	 */
	public BiblePanel(boolean compactMode) {
		this.compactMode = compactMode;
		bibleRef = AppUtils.instance;
		app = AppContext.appContext;
		renderer = new ViewRenderer(this);
		constraintsRef = new GridBagConstraints();
		// Each display flag is on only when its setting is "YES" or "TRUE". Any other value turns
		// it off, including the "NO" default and lowercase spellings.
		String flag = app.settings.getString("DISPLAY_STRONG_NUMBERS", "NO");
		showStrongNumbers = "YES".equals(flag) || "TRUE".equals(flag);
		flag = app.settings.getString("DISPLAY_MORPH", "NO");
		showMorph = "YES".equals(flag) || "TRUE".equals(flag);

		flag = app.settings.getString("DISPLAY_READER_BUBBLE", "YES");
		showReaderBubble = ("YES".equals(flag) || "TRUE".equals(flag));
		// Bubble help, translation help and mouse lookup are forced off unless UiHelper.isSwMode()
		// holds, whatever the saved setting says.
		if (!UiHelper.isSwMode()) {
			showReaderBubble = false;
		}

		flag = app.settings.getString("DISPLAY_READER_TRANSLATE", "NO");
		showReaderTranslate = ("YES".equals(flag) || "TRUE".equals(flag));
		if (!UiHelper.isSwMode()) {
			showReaderTranslate = false;
		}

		flag = app.settings.getString("DISPLAY_BIBLE_LOOKUP_MOUSE", "YES");
		lookupOnMouse = ("YES".equals(flag) || "TRUE".equals(flag));
		if (!UiHelper.isSwMode()) {
			lookupOnMouse = false;
		}

		flag = app.settings.getString(
				"DISPLAY_BIBLE_HEBREW_TRANSLITERATION", "YES");
		showTranslit = "YES".equals(flag) || "TRUE".equals(flag);

		// The default scheme is "HUNGARIAN" when app.language() is "hu", else "LATIN"; a saved
		// BIBLE_HEBREW_TRANSLITERATION_TYPE value overrides it. The Greek type below repeats the
		// same choice.
		String defaultValue = "LATIN";
		if (app.language().equals("hu")) {
			defaultValue = "HUNGARIAN";
		}

		hebrewTranslitType = app.settings.getString(
				"BIBLE_HEBREW_TRANSLITERATION_TYPE", defaultValue);
		flag = app.settings.getString(
				"DISPLAY_BIBLE_GREEK_TRANSLITERATION", "YES");
		showGreekTranslit = "YES".equals(flag) || "TRUE".equals(flag);
		flag = app.settings.getString(
				"DISPLAY_BIBLE_GREEK_TRANSLITERATION_WORDS", "NO");
		showGreekTranslitWords = "YES".equals(flag) || "TRUE".equals(flag);
		flag = app.settings.getString("DISPLAY_BIBLE_CROSS_REFERENCE", "NO");
		showCrossRef = "YES".equals(flag) || "TRUE".equals(flag);

		defaultValue = "LATIN";
		if (app.language().equals("hu")) {
			defaultValue = "HUNGARIAN";
		}

		greekTranslitType = app.settings.getString(
				"BIBLE_GREEK_TRANSLITERATION_TYPE", defaultValue);
		flag = app.settings.getString("DISPLAY_READER_FOOTNOTE", "YES");
		showFootnote = "YES".equals(flag) || "TRUE".equals(flag);
		flag = app.settings.getString(
				"DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", "YES");
		showCantillations = "YES".equals(flag) || "TRUE".equals(flag);
		flag = app.settings.getString("DISPLAY_BIBLE_TAB_SCROLL", "YES");
		tabScroll = "YES".equals(flag) || "TRUE".equals(flag);
		// Spacer at the left of the main toolbar. Its width is fixed at 80 pixels and its height
		// is the bold font's preferred height. Preferred, minimum and maximum sizes are all equal,
		// so toolbar layout neither stretches nor shrinks it.
		spacerLabel = new JLabel("  ");
		spacerLabel.setFont(bibleRef.deriveFont(spacerLabel.getFont(), null,
				Font.BOLD, -1));
		Dimension dim = new Dimension(80, spacerLabel.getPreferredSize().height);
		spacerLabel.setPreferredSize(dim);
		spacerLabel.setMinimumSize(dim);
		spacerLabel.setMaximumSize(dim);
		spacerLabel.addMouseListener(new VerseChooserMouseListener(this));
		// Reference entry box. Its font is two points smaller and its size is frozen at the
		// preferred size of a 7-column field. Alt+L focuses it, and Enter fires
		// BIBLE_BOOK_TEXTFIELD, which actionPerformed parses.
		fieldRef = new LimitedTextField(7, (byte) 0);
		fieldRef
				.setFont(bibleRef
						.deriveFont(fieldRef.getFont(), null, -1, fieldRef
								.getFont().getSize() - 2));
		fieldRef.setToolTipText(new StringBuilder(bibleRef.localize("Lookup Scripture reference")).append(" (Alt+L)").toString());
		fieldRef.setFocusAccelerator('L');
		Dimension fieldDim = new Dimension(fieldRef.getPreferredSize().width,
				fieldRef.getPreferredSize().height);
		fieldRef.setPreferredSize(fieldDim);
		fieldRef.setMaximumSize(fieldDim);
		fieldRef.setMinimumSize(fieldDim);
		fieldRef.addActionListener(this);
		fieldRef.setActionCommand("BIBLE_BOOK_TEXTFIELD");
		// The history buttons start disabled. updateNavButtons enables the back pair when
		// refHistory has back entries and the forward pair when it has forward entries.
		prevRefButton = new IconButton(
				bibleRef.localize("Previous reference"),
				UiHelper.getPrevRefIcon(), "BIBLE_PREVIOUS_REFERENCE");
		prevRefButton.addActionListener(this);
		prevRefButton.setEnabled(false);
		// The plural history buttons carry an empty icon and open a popup of up to 15 history
		// entries.
		prevRefsButton = new IconButton(
				bibleRef.localize("Previous references"), AppUtils.emptyIcon(),
				"BIBLE_PREVIOUS_REFERENCES");
		prevRefsButton.addActionListener(this);
		prevRefsButton.setEnabled(false);
		historyButton = new IconButton(bibleRef.localize("Verse history window"), 
				UiHelper.getHistoryIcon(), "BIBLE_HISTORY");
		historyButton.addActionListener(this);
		nextRefButton = new IconButton(bibleRef.localize("Next reference"),
				UiHelper.getNextRefIcon(), "BIBLE_NEXT_REFERENCE");
		nextRefButton.addActionListener(this);
		nextRefButton.setEnabled(false);
		nextRefsButton = new IconButton(bibleRef.localize("Next references"),
				AppUtils.emptyIcon(), "BIBLE_NEXT_REFERENCES");
		nextRefsButton.addActionListener(this);
		nextRefsButton.setEnabled(false);
		copyButton = new IconButton(bibleRef.localize("Copy"),
				AppUtils.copyIcon(), "COPY");
		copyButton.addActionListener(this);
		copyVersesButton = new IconButton(new StringBuilder(bibleRef.localize("Copy verses"))
				.append("...").toString(),
				AppUtils.copyVersesIcon(), "COPYVERSES");
		copyVersesButton.addActionListener(this);
		prevChapterButton = new IconButton(
				bibleRef.localize("Move to previous chapter"),
				UiHelper.getPrevChapterIcon(), "MOVE_TO_PREVIOUS_CHAPTER");
		prevChapterButton.addActionListener(this);
		prevVerseButton = new IconButton(
				bibleRef.localize("Move to previous verse"),
				UiHelper.getPrevVerseIcon(), "MOVE_TO_PREVIOUS_VERSE");
		prevVerseButton.addActionListener(this);
		nextVerseButton = new IconButton(bibleRef.localize("Move to next verse"),
				UiHelper.getNextVerseIcon(), "MOVE_TO_NEXT_VERSE");
		nextVerseButton.addActionListener(this);
		nextChapterButton = new IconButton(
				bibleRef.localize("Move to next chapter"),
				UiHelper.getNextChapterIcon(), "MOVE_TO_NEXT_CHAPTER");
		nextChapterButton.addActionListener(this);
		zoomInButton = new IconButton(bibleRef.localize("Increase fonts size"),
				UiHelper.getZoomInIcon(), "BIBLE_ZOOM_IN");
		zoomInButton.addActionListener(this);
		zoomOutButton = new IconButton(bibleRef.localize("Decrease fonts size"),
				UiHelper.getZoomOutIcon(), "BIBLE_ZOOM_OUT");
		zoomOutButton.addActionListener(this);
		// Two buttons share VERSE_CHOOSER: this one goes in the sidebar chooser row, and
		// verseChooserButton2 goes on the main toolbar.
		verseChooserButton = new IconButton(
				bibleRef.localize("Verse chooser"),
				UiHelper.getVerseChooserIcon(), "VERSE_CHOOSER");
		verseChooserButton.addActionListener(this);
		verseChooserButton2 = new IconButton(
				bibleRef.localize("Verse chooser"),
				UiHelper.getVerseChooserIcon(), "VERSE_CHOOSER");
		verseChooserButton2.addActionListener(this);
		// Buttons whose tooltip contains "Shareware" have handlers that first pass that tooltip to
		// AppContext.appState.confirm and stop when it returns false.
		advancedSearchButton = new IconButton(
				new StringBuilder(bibleRef.localize("Bible window")).append(" (")
						.append(bibleRef.localize("Search")).append(")")
						.append(" \n(").append(bibleRef.localize("Shareware")).append(")")
						.toString(), UiHelper.getBibleIcon(),
				"SHOW_ADVANCED_SEARCH_IN_BIBLE");
		advancedSearchButton.addActionListener(this);
		bibleModeButton = new IconButton(
				new StringBuilder(bibleRef.localize("One verse/one chapter/search result displaying"))
						.append(" \n(").append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getOneChapterOnIcon(), "DISPLAY_BIBLE_MODE");
		bibleModeButton.addActionListener(this);
		bubbleButton = new IconButton(
				new StringBuilder(bibleRef.localize("Turn on/off bubble help displaying"))
						.append(" \n(").append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getBubbleOnIcon(), "DISPLAY_READER_BUBBLE");
		bubbleButton.addActionListener(this);
		translateButton = new IconButton(
				(new StringBuilder(bibleRef.localize("Turn on/off translation help displaying")))
						.append(" \n(").append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getTranslateOffIcon(), "DISPLAY_READER_TRANSLATE");
		translateButton.addActionListener(this);
		lookupButton = new IconButton(
				(new StringBuilder(bibleRef.localize("When clicking on the word, perform the lookup")))
						.append(" \n(").append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getDictLookupMouseOnIcon(),
				"DISPLAY_BIBLE_LOOKUP_MOUSE");
		lookupButton.addActionListener(this);
		// Built without an action command; actionPerformed matches it by source and opens a popup
		// of the display toggles. The parallel, new-tab, delete-tab, audio, divider and results
		// buttons are also matched by source.
		settingsButton = new IconButton(
				(new StringBuilder(bibleRef.localize("Settings"))).append(" (")
						.append(bibleRef.localize("Turn off")).append("/").append(bibleRef.localize("Turn on")).append(")")
						.toString(), UiHelper.getOnOffIcon());
		settingsButton.addActionListener(this);
		// The Strong's, morphology, footnote, cross-reference and transliteration buttons are
		// never added to a toolbar. The settings popup copies their icon and enabled state into
		// menu items, so their update methods still matter.
		strongButton = new IconButton(bibleRef.localize("Turn on/off Strong's number displaying"),
				UiHelper.getStrongOnIcon(), "DISPLAY_STRONG");
		strongButton.addActionListener(this);
		morphButton = new IconButton(bibleRef.localize("Turn on/off morphological tags displaying"),
				UiHelper.getMorphOnIcon(), "DISPLAY_MORPH");
		morphButton.addActionListener(this);
		footnoteButton = new IconButton(bibleRef.localize("Turn on/off footnote displaying"),
				UiHelper.getFootnoteOnIcon(), "DISPLAY_READER_FOOTNOTE");
		footnoteButton.addActionListener(this);
		crossRefButton = new IconButton(bibleRef.localize("Turn on/off cross reference displaying"),
				UiHelper.getReferenceOnIcon(),
				"DISPLAY_BIBLE_CROSS_REFERENCE");
		crossRefButton.addActionListener(this);
		translitButton = new IconButton(bibleRef.localize("Turn on/off transliteration displaying"),
				UiHelper.getPronunciationOnIcon(),
				"DISPLAY_BIBLE_TRANSLITERATION");
		translitButton.addActionListener(this);
		scrollButton = new IconButton(new StringBuilder(bibleRef.localize("Start scrolling"))
				.append(" \n(").append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getScrollOffIcon(), "DISPLAY_BIBLE_SCROLL");
		scrollButton.addActionListener(this);
		scrollMinusButton = new IconButton(
				bibleRef.localize("Decrease scrolling speed"),
				UiHelper.getScrollMinusIcon(), "DISPLAY_BIBLE_SCROLL_MINUS");
		scrollMinusButton.addActionListener(this);
		// The speed buttons stay hidden until updateScrollIcon sees auto-scroll running.
		scrollMinusButton.setVisible(false);
		scrollPlusButton = new IconButton(
				bibleRef.localize("Increase scrolling speed"),
				UiHelper.getScrollPlusIcon(), "DISPLAY_BIBLE_SCROLL_PLUS");
		scrollPlusButton.addActionListener(this);
		scrollPlusButton.setVisible(false);
		audioButton = new IconButton(bibleRef.localize("Start reading"),
				UiHelper.getReadingStartIcon());
		audioButton.addActionListener(this);
		audioMenuButton = new IconButton("", AppUtils.emptyIcon());
		audioMenuButton.addActionListener(this);
		testButton = new IconButton("Teszt", UiHelper.getBibleIcon());
		testButton.addActionListener(this);
		tabScrollButton = new IconButton(bibleRef.localize("Turn on/off tab scrolling"),
				UiHelper.getTabScrollOnIcon(), "DISPLAY_BIBLE_TAB_SCROLL");
		tabScrollButton.addActionListener(this);
		layoutButton = new IconButton(bibleRef.localize("Window layout"),
				UiHelper.getVerticalIcon(),
				"DISPLAY_BIBLE_PLACE_ORIGINAL");
		layoutButton.addActionListener(this);
		// The highlight color buttons start from HighlightSettings defaults. Pressing one applies
		// the button's current color to the text; the paired choose buttons open a ColorChooser on
		// that button.
		bgColorButton = new ColorButton(bibleRef.localize("Background color"),
				UiHelper.getBackgroundColorIcon(),
				"BIBLE_HIGHLIGHT_BACKGROUND",
				HighlightSettings.defaultBackground(), false);
		bgColorButton.addActionListener(this);
		bgChooseButton = new IconButton("", AppUtils.emptyIcon(),
				"BIBLE_HIGHLIGHT_BACKGROUND_CHOOSE");
		bgChooseButton.addActionListener(this);
		fgColorButton = new ColorButton(bibleRef.localize("Foreground color"),
				UiHelper.getForegroundColorIcon(),
				"BIBLE_HIGHLIGHT_FOREGROUND",
				HighlightSettings.defaultForeground(), false);
		fgColorButton.addActionListener(this);
		fgChooseButton = new IconButton("", AppUtils.emptyIcon(),
				"BIBLE_HIGHLIGHT_FOREGROUND_CHOOSE");
		fgChooseButton.addActionListener(this);
		boldButton = new IconButton(bibleRef.localize("Bold"),
				UiHelper.getFontBoldIcon(), "BIBLE_HIGHLIGHT_BOLD");
		boldButton.addActionListener(this);
		italicButton = new IconButton(bibleRef.localize("Italic"),
				UiHelper.getFontItalicIcon(), "BIBLE_HIGHLIGHT_ITALIC");
		italicButton.addActionListener(this);
		underlineButton = new IconButton(bibleRef.localize("Underline"),
				UiHelper.getFontUnderlineIcon(), "BIBLE_HIGHLIGHT_UNDERLINE");
		underlineButton.addActionListener(this);
		bookmarkButton = new IconButton(
				new StringBuilder(bibleRef.localize("Bookmark")).append("/")
						.append(bibleRef.localize("Add verse")).toString(),
				UiHelper.getBookmarkNewIcon(), "ADD_TO_BOOKMARK");
		bookmarkButton.addActionListener(this);
		bookmarksButton = new IconButton(bibleRef.localize("Bookmarks"),
				UiHelper.getBookmarkWindowIcon(), "BOOKMARK_LIST_MANAGER");
		// Unlike the other buttons, its action goes to AppContext.appState, so actionPerformed
		// here never sees BOOKMARK_LIST_MANAGER.
		bookmarksButton.addActionListener(AppContext.appState);
		parallelButton = new IconButton(
				new StringBuilder(bibleRef.localize("Parallel")).append("/")
						.append(bibleRef.localize("Compare")).append(" \n(")
						.append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getViewParallelIcon());
		parallelButton.addActionListener(this);
		newTabButton = new IconButton(
				new StringBuilder(bibleRef.localize("New"))
						.append(" \n(").append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getPlusIcon());
		newTabButton.addActionListener(this);
		deleteTabButton = new IconButton(new StringBuilder(bibleRef.localize("Delete"))
				.append(" \n(").append(bibleRef.localize("Shareware")).append(")").toString(),
				UiHelper.getMinusIcon());
		deleteTabButton.addActionListener(this);
		dividerToggleButton = new IconButton("", UiHelper.getVerticalIcon());
		dividerToggleButton.addActionListener(this);
		resultsToggleButton = new IconButton(
				bibleRef.localize("Turn on/off result list displaying"),
				UiHelper.getSearchPanelOnIcon());
		resultsToggleButton.addActionListener(this);
		// Sidebar tree: a root node, then one node per book 1 through 66 holding the book number
		// and chapter 0. Each book node holds one child per chapter from AppContext.chapterCount.
		// A book whose count is 3 gets children labelled "  1  ", "  2  " and "  3  "; a count of
		// 0 gives none.
		TreeNodeData root = new TreeNodeData(UiHelper.getTabTextIcon(), null,
				AppUtils.instance.localize("Books"), 0, 0);
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
		for (int i = 1; i <= 66; i++) {
			String name = AppContext.appContext.bookName(i);
			TreeNodeData data = new TreeNodeData(null, null, name, i, 0);
			DefaultMutableTreeNode bookNode = new DefaultMutableTreeNode(data);
			rootNode.add(bookNode);
			int chapters = AppContext.chapterCount(i);
			for (int ch = 1; ch <= chapters; ch++) {
				data = new TreeNodeData(null, null, "  " + ch + "  ", i, ch);
				bookNode.add(new DefaultMutableTreeNode(data));
			}
		}
		treeModel = new DefaultTreeModel(rootNode);
		bibleTree = new ResultTree(treeModel, this);
		JScrollPane treeScroll = new JScrollPane(bibleTree);
		// The tree's scroll pane is 45 pixels wider than the tree and may shrink to 80% of that. A
		// 200-pixel tree gives 245 preferred and 196 minimum.
		int treeWidth = bibleTree.getPreferredSize().width + 45;
		treeScroll.setPreferredSize(new Dimension(treeWidth, 150));
		treeScroll.setMinimumSize(new Dimension((int) (treeWidth * 0.8), 150));
		verseChooserToolbar = new JToolBar();
		verseChooserToolbar.setFloatable(false);
		verseChooserToolbar.add(new JLabel(
				new StringBuilder(bibleRef.localize("Verse chooser")).append(": ")
						.toString()));
		verseChooserToolbar.add(fieldRef);
		verseChooserToolbar.add(verseChooserButton);
		navToolbar = new JToolBar();
		navToolbar.setFloatable(false);
		navToolbar.add(prevRefButton);
		navToolbar.add(prevRefsButton);
		navToolbar.add(nextRefButton);
		navToolbar.add(nextRefsButton);
		navToolbar.add(historyButton);
		// Sidebar Bible tab layout. The history row at gridy 0 and the chooser row at gridy 1 fill
		// horizontally with no vertical weight; the tree at gridy 2 fills both ways and takes all
		// extra height. Fill 2 is GridBagConstraints.HORIZONTAL, 1 is BOTH and 0 is NONE.
		bibleTabPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(constraintsRef);
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.fill = 2;
		bibleTabPanel.add(navToolbar, constraintsRef);
		constraintsRef.fill = 0;
		constraintsRef.gridy = 1;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.fill = 2;
		bibleTabPanel.add(verseChooserToolbar, constraintsRef);
		constraintsRef.fill = 0;
		constraintsRef.gridy = 2;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 1D;
		constraintsRef.insets = new Insets(0, 0, 0, 0);
		constraintsRef.fill = 1;
		bibleTabPanel.add(treeScroll, constraintsRef);
		constraintsRef.fill = 0;
		// Sidebar tabs are added in the order Bible, search, results. showBibleTab, showSearchTab
		// and showResultsTab select them by indices 0, 1 and 2, so this order must stay as it is.
		searchPanel = new SearchPanel(this, null, true, false);
		bibleTabPane = new PopupMenuBase(1);
		bibleTabPane.setFocusable(false);
		bibleTabPane.setTabLayoutPolicy(1);
		bibleTabPane.addTab(bibleRef.localize("Bible"),
				UiHelper.getVerseChooser16Icon(), bibleTabPanel,
				bibleRef.localize("Verse chooser"));
		bibleTabPane.addTab("", UiHelper.getFind16Icon(),
				searchPanel.contentPanel, bibleRef.localize("Search Bible"));
		bibleTabPane.addTab("", UiHelper.getSearchResult16Icon(),
				searchPanel.resultsPanel, bibleRef.localize("Search results"));
		separator1 = new JToolBar.Separator();
		sepRef = new JToolBar.Separator();
		separator3 = new JToolBar.Separator();
		separator4 = new JToolBar.Separator();
		separator5 = new JToolBar.Separator();
		// fitToolbars keeps this main toolbar order when it wraps. Several items are also added to
		// AppContext.appState.parallelItems as they are placed.
		mainToolbar = new JToolBar();
		mainToolbar.setFloatable(false);
		mainToolbar.add(spacerLabel);
		mainToolbar.add(verseChooserButton2);
		mainToolbar.add(sepRef);
		AppContext.appState.parallelItems.add(sepRef);
		mainToolbar.add(bibleModeButton);
		AppContext.appState.parallelItems.add(bibleModeButton);
		mainToolbar.add(separator1);
		mainToolbar.add(prevChapterButton);
		mainToolbar.add(prevVerseButton);
		mainToolbar.add(nextVerseButton);
		mainToolbar.add(nextChapterButton);
		mainToolbar.addSeparator();
		mainToolbar.add(copyButton);
		mainToolbar.add(copyVersesButton);
		mainToolbar.addSeparator();
		mainToolbar.add(bubbleButton);
		AppContext.appState.parallelItems.add(bubbleButton);
		mainToolbar.add(settingsButton);
		JToolBar.Separator sep = new JToolBar.Separator();
		mainToolbar.add(sep);
		AppContext.appState.parallelItems.add(sep);
		mainToolbar.add(translateButton);
		AppContext.appState.parallelItems.add(translateButton);
		mainToolbar.add(lookupButton);
		AppContext.appState.parallelItems.add(lookupButton);
		// The highlight controls and both bookmark buttons are added only when a current notebook
		// exists at construction time; a notebook opened later doesn't add them.
		NoteBook noteBook = HighlightSettings.currentNoteBook();
		if (noteBook != null) {
			mainToolbar.addSeparator();
			mainToolbar.add(bgColorButton);
			mainToolbar.add(bgChooseButton);
			mainToolbar.add(fgColorButton);
			mainToolbar.add(fgChooseButton);
			mainToolbar.add(boldButton);
			mainToolbar.add(italicButton);
			mainToolbar.add(underlineButton);
			mainToolbar.addSeparator();
		}
		mainToolbar.add(advancedSearchButton);
		AppContext.appState.parallelItems.add(advancedSearchButton);
		if (noteBook != null) {
			mainToolbar.add(bookmarkButton);
			mainToolbar.add(bookmarksButton);
		}
		// Compact mode leaves out the zoom buttons here and, further down, the divider toggle.
		if (!compactMode) {
			mainToolbar.add(separator3);
			mainToolbar.add(zoomOutButton);
			mainToolbar.add(zoomInButton);
		}
		mainToolbar.add(separator4);
		mainToolbar.add(scrollButton);
		AppContext.appState.parallelItems.add(scrollButton);
		mainToolbar.add(scrollMinusButton);
		AppContext.appState.parallelItems.add(scrollMinusButton);
		mainToolbar.add(scrollPlusButton);
		AppContext.appState.parallelItems.add(scrollPlusButton);
		mainToolbar.add(audioButton);
		// The audio buttons go into parallelItems only in compact mode.
		if (compactMode) {
			AppContext.appState.parallelItems.add(audioButton);
		}
		mainToolbar.add(audioMenuButton);
		if (compactMode) {
			AppContext.appState.parallelItems.add(audioMenuButton);
		}
		mainToolbar.addSeparator();
		mainToolbar.add(tabScrollButton);
		if (!compactMode) {
			mainToolbar.add(dividerToggleButton);
		}
		mainToolbar.add(resultsToggleButton);

		// The extra rows start empty; fitToolbars moves overflow components into them and hides
		// the ones left empty.
		toolbar2 = new JToolBar();
		toolbar2.setFloatable(false);
		toolbar3 = new JToolBar();
		toolbar3.setFloatable(false);
		toolbar4 = new JToolBar();
		toolbar4.setFloatable(false);
		toolbar5 = new JToolBar();
		toolbar5.setFloatable(false);
		prevRefButton.setup();
		prevRefsButton.setup();
		historyButton.setup();
		nextRefButton.setup();
		nextRefsButton.setup();
		copyButton.setup();
		copyVersesButton.setup();
		prevChapterButton.setup();
		prevVerseButton.setup();
		nextVerseButton.setup();
		nextChapterButton.setup();
		zoomInButton.setup();
		zoomOutButton.setup();
		advancedSearchButton.setup();
		bibleModeButton.setup();
		settingsButton.setup();
		strongButton.setup();
		morphButton.setup();
		bubbleButton.setup();
		translateButton.setup();
		lookupButton.setup();
		footnoteButton.setup();
		translitButton.setup();
		crossRefButton.setup();
		tabScrollButton.setup();
		layoutButton.setup();
		scrollButton.setup();
		scrollMinusButton.setup();
		scrollPlusButton.setup();
		audioButton.setup();
		audioMenuButton.setup();
		bgColorButton.setup();
		fgColorButton.setup();
		boldButton.setup();
		italicButton.setup();
		underlineButton.setup();
		bookmarkButton.setup();
		bookmarksButton.setup();
		dividerToggleButton.setup();
		resultsToggleButton.setup();
		// Item order matters. reloadBibles takes getItemCount() - 1 as the number of Bible names
		// already present, which holds only while the single "(None)" entry stays first and the
		// names follow in bibleNames order.
		comboRef = new CategoryComboBox();
		version2Combo = new CategoryComboBox();
		version3Combo = new CategoryComboBox();
		version4Combo = new CategoryComboBox();
		comboRef.addOption("", new StringBuilder("(")
				.append(bibleRef.localize("None")).append(")").toString());
		version2Combo.addOption("", new StringBuilder("(")
				.append(bibleRef.localize("None")).append(")").toString());
		version3Combo.addOption("", new StringBuilder("(")
				.append(bibleRef.localize("None")).append(")").toString());
		version4Combo.addOption("", new StringBuilder("(")
				.append(bibleRef.localize("None")).append(")").toString());
		for (int comboIndex = 0; comboIndex < app.bibleNames.size(); comboIndex++) {
			comboRef.addItem(app.bibleNames.get(comboIndex));
			version2Combo.addItem(app.bibleNames.get(comboIndex));
			version3Combo.addItem(app.bibleNames.get(comboIndex));
			version4Combo.addItem(app.bibleNames.get(comboIndex));
		}

		comboRef.addActionListener(this);
		version2Combo.addActionListener(this);
		version3Combo.addActionListener(this);
		version4Combo.addActionListener(this);

		// In compact mode the prototype "XXXXXX" sets each combo's width from that text instead of
		// the longest Bible name.
		if (compactMode) {
			comboRef.setPrototypeDisplayValue("XXXXXX");
			version2Combo.setPrototypeDisplayValue("XXXXXX");
			version3Combo.setPrototypeDisplayValue("XXXXXX");
			version4Combo.setPrototypeDisplayValue("XXXXXX");
		}

		// The text pane is read-only, and its vertical scroll bar moves 16 pixels per unit step.
		bibleTextPane = new BibleTextPane(this, null, new EditorOptions(), true);
		bibleTextPane.setEditable(false);
		scrollPaneRef = new JScrollPane(bibleTextPane);
		JScrollBar scrollBar = scrollPaneRef.getVerticalScrollBar();
		scrollBar.setUnitIncrement(16);
		// Text tabs. Outside compact mode there is one tab per loaded Bible, in bibleNames order,
		// with only bibleName set. In SW mode these are followed by one tab per "|"-separated
		// entry of LAST_BIBLE_PARALLEL, each initialised from that entry and counted.
		bibleTabs = new BiblePopupMenu(this, 1);
		bibleTabs.setFocusable(false);
		bibleTabs.setTabLayoutPolicy(1);
		int parallelCount = 0;
		if (!compactMode) {
			for (int tabIndex = 0; tabIndex < app.bibleNames.size(); tabIndex++) {
				BiblePanel2 modePanel = new BiblePanel2();
				modePanel.bibleName = (String) app.bibleNames.get(tabIndex);
				String bibleName = modePanel.title();
				bibleTabs.addTab(bibleName, null, modePanel);
			}
			if (UiHelper.isSwMode()) {
				String parallelValue = app.settings
						.getString("LAST_BIBLE_PARALLEL", "");
				ObjectList nameList = AppUtils.split(parallelValue, "|");
				for (int parIndex = 0; parIndex < nameList.size(); parIndex++) {
					BiblePanel2 modePanel = new BiblePanel2();
					modePanel.init((String) nameList.get(parIndex));
					String bibleName = modePanel.title();
					bibleTabs.addTab(bibleName, null, modePanel);
					parallelCount++;
				}
			}
		}
		// When no saved parallel tab was added, which is always the case in compact mode, one
		// mode-2 tab is added; in compact mode it starts on defaultBible(). This also ensures tab
		// 0 exists for the height measurement below.
		if (parallelCount == 0) {
			BiblePanel2 modePanel = new BiblePanel2();
			modePanel.mode = 2;
			if (compactMode) {
				comboEventsEnabled = false;
				if (compactMode) {
					modePanel.bibleName = defaultBible();
				}
				comboEventsEnabled = true;
			}
			String bibleName = modePanel.title();
			bibleTabs.addTab(bibleName, null, modePanel);
		}
		// The tab strip height is tab 0's bottom edge plus 7 pixels: bounds at y 2 with height 20
		// give 29. The width of 50 is only nominal, because GridBag fill stretches the strip
		// across the panel.
		TabbedPaneUI ui = bibleTabs.getUI();
		Rectangle tabRect = ui.getTabBounds(bibleTabs, 0);
		tabHeight = tabRect.y + tabRect.height + 7;
		bibleTabs.setPreferredSize(new Dimension(50, tabHeight));
		bibleTabs.setMaximumSize(new Dimension(50, tabHeight));
		bibleTabs.setMinimumSize(new Dimension(50, tabHeight));
		// The change listener reacts to tab selection and the resize listener to size changes of
		// the strip. refreshTabs and reloadBibles switch the change listener's suspended flag
		// around their updates.
		changeListenerRef = new TabChangeListener(this);
		bibleTabs.addChangeListener(changeListenerRef);
		TabResizeListener resizeListener = new TabResizeListener(this);
		bibleTabs.addComponentListener(resizeListener);
		// Parallel row layout. The button in column 0 and the new/delete buttons in columns 5 and
		// 6 keep their size, while the four combos in columns 1 to 4 share all extra width.
		parallelPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(constraintsRef);
		constraintsRef.fill = 0;
		constraintsRef.weightx = 0.0D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 0;
		constraintsRef.insets = new Insets(1, 5, 3, 0);
		parallelPanel.add(parallelButton, constraintsRef);
		AppContext.appState.parallelItems.add(parallelButton);
		constraintsRef.fill = 2;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 1;
		constraintsRef.insets = new Insets(1, 5, 3, 0);
		parallelPanel.add(comboRef, constraintsRef);
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 2;
		constraintsRef.insets = new Insets(1, 5, 3, 0);
		parallelPanel.add(version2Combo, constraintsRef);
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 3;
		constraintsRef.insets = new Insets(1, 5, 3, 0);
		parallelPanel.add(version3Combo, constraintsRef);
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 4;
		constraintsRef.insets = new Insets(1, 5, 3, 0);
		parallelPanel.add(version4Combo, constraintsRef);
		constraintsRef.fill = 0;
		constraintsRef.weightx = 0.0D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 5;
		constraintsRef.insets = new Insets(1, 5, 3, 0);
		parallelPanel.add(newTabButton, constraintsRef);
		AppContext.appState.parallelItems.add(newTabButton);
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 6;
		constraintsRef.insets = new Insets(1, 1, 3, 0);
		parallelPanel.add(deleteTabButton, constraintsRef);
		AppContext.appState.parallelItems.add(deleteTabButton);
		// The toolbar rows stack at gridy 0 to 4, mainToolbar first and then toolbar2 to toolbar5,
		// each filling the width.
		toolbarsPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(constraintsRef);
		constraintsRef.fill = 2;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 0;
		toolbarsPanel.add(mainToolbar, constraintsRef);
		constraintsRef.gridy = 1;
		constraintsRef.gridx = 0;
		toolbarsPanel.add(toolbar2, constraintsRef);
		constraintsRef.gridy = 2;
		constraintsRef.gridx = 0;
		toolbarsPanel.add(toolbar3, constraintsRef);
		constraintsRef.gridy = 3;
		constraintsRef.gridx = 0;
		toolbarsPanel.add(toolbar4, constraintsRef);
		constraintsRef.gridy = 4;
		constraintsRef.gridx = 0;
		toolbarsPanel.add(toolbar5, constraintsRef);
		// Text side layout. The tab strip is at gridy 0, the toolbar rows at gridy 1 without fill,
		// the parallel row at gridy 3, and the text scroll pane at gridy 4, taking all extra
		// height. GridBagLayout simply skips the empty gridy 2.
		bottomPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(constraintsRef);
		constraintsRef.gridy = 0;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.insets = new Insets(2, 2, 0, 2);
		constraintsRef.fill = 1;
		bottomPanel.add(bibleTabs, constraintsRef);
		constraintsRef.gridy = 1;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 0.0D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.fill = 0;
		bottomPanel.add(toolbarsPanel, constraintsRef);
		constraintsRef.gridy = 3;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 0.0D;
		constraintsRef.fill = 2;
		bottomPanel.add(parallelPanel, constraintsRef);
		constraintsRef.gridy = 4;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 1D;
		constraintsRef.insets = new Insets(0, 2, 2, 2);
		constraintsRef.fill = 1;
		bottomPanel.add(scrollPaneRef, constraintsRef);
		bottomPanel.setMinimumSize(new Dimension(50, 50));
		// Split between the text side (the first, left component) and the sidebar. A resize weight
		// of 1.0 gives all extra width to the text side; the toggles collapse the sidebar with
		// setDividerLocation(1.0) and call expand() otherwise.
		contentSplit = new SplitPane(
				JSplitPane.HORIZONTAL_SPLIT);
		contentSplit.setFocusable(false);
		contentSplit.setTopComponent(bottomPanel);
		contentSplit.setBottomComponent(bibleTabPane);
		contentSplit.setDividerSize(8);
		contentSplit.setMinimumSize(new Dimension(50, 50));
		// The divider position is saved under dividerKey(). Outside compact mode an empty value
		// gives 80% of the width; otherwise the stored pixel value is used. Compact mode leaves
		// the position to a DividerLocationRunnable on the event queue.
		String pos = AppContext.appContext.settings.getSetting(dividerKey());
		if (!compactMode) {
			if (AppUtils.isEmpty(pos)) {
				contentSplit.setDividerLocation(0.8D);
			} else {
				contentSplit.setDividerLocation(AppUtils.parseInt(pos));
			}
		} else {
			SwingUtilities.invokeLater(new DividerLocationRunnable(this));
		}
		contentSplit.setOneTouchExpandable(true);
		contentSplit.setContinuousLayout(true);
		contentSplit.setResizeWeight(1.0D);
		// Registered after the initial location is set, so that setting isn't reported to the
		// listener; the deferred compact-mode setting runs later and is reported.
		dividerListenerRef = new DividerListener(this);
		contentSplit.addPropertyChangeListener(dividerListenerRef);
		// mainPanel, the component callers embed, holds only the split, stretched both ways.
		mainPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(constraintsRef);
		constraintsRef.gridy = 2;
		constraintsRef.gridx = 0;
		constraintsRef.weightx = 1D;
		constraintsRef.weighty = 1D;
		constraintsRef.insets = new Insets(0, 0, 0, 0);
		constraintsRef.fill = 1;
		mainPanel.add(contentSplit, constraintsRef);
		constraintsRef.fill = 0;
		// Sets the initial state of the parallel icon and the new/delete buttons, which depends on
		// the tabs added above.
		updateParallelIcon();
		updateTabButtons();
	}

	/**
	 * Sizes the tab strip to one height. When force is set or bibleTabs isn't yet valid, the saved
	 * BIBLE_TAB_HEIGHT is tried first; an empty, zero or negative result falls back to
	 * bibleTabs.getTabHeight(). Only a positive height that differs from the current maximum
	 * height is applied to all three sizes and saved. With a saved "32", a current 29 and force
	 * true, the strip becomes 32 high and "32" is written back.
	 */
	public final void updateTabHeight(boolean force) {
		int height = 0;
		if (!bibleTabs.isValid()) {
			force = true;
		}
		if (force) {
			String sh = app.settings.getSetting("BIBLE_TAB_HEIGHT");
			if (!AppUtils.isEmpty(sh)) {
				height = AppUtils.parseInt(sh);
			}
		}
		if (height <= 0) {
			height = bibleTabs.getTabHeight();
		}
		Dimension dim = bibleTabs.getMaximumSize();
		if ((height > 0) && (dim.height != height)) {
			bibleTabs.setPreferredSize(new Dimension(50, height));
			bibleTabs.setMaximumSize(new Dimension(50, height));
			bibleTabs.setMinimumSize(new Dimension(50, height));
			// revalidate is skipped while mainPanel is still null, that is, before the constructor
			// has built it.
			if (mainPanel != null) {
				bibleTabs.revalidate();
			}
			String sh = new StringBuilder().append(height).toString();
			app.settings.putSetting("BIBLE_TAB_HEIGHT", sh);
		}
	}

	// Spreads the main toolbar's components over up to five toolbar rows.
	public final void fitToolbars() {
		// A panel not yet laid out has width 0, and wrapping against that width would push almost
		// every component into toolbar5, so the call does nothing until there is a width.
		if (bottomPanel.getWidth() == 0) {
			return;
		}
		if (componentsRef == null) {
			componentsRef = new ObjectList();
			for (int compIndex = 0; compIndex < mainToolbar.getComponentCount(); compIndex++) {
				Component comp = mainToolbar.getComponentAtIndex(compIndex);
				componentsRef.add(comp);
			}
		}
		// All five rows are emptied before redistribution, so a component never sits in two bars.
		mainToolbar.removeAll();
		toolbar2.removeAll();
		toolbar3.removeAll();
		toolbar4.removeAll();
		toolbar5.removeAll();
		JToolBar bar = mainToolbar;
		int width = 0;
		int maxWidth = bottomPanel.getWidth();
		for (int compIndex = 0; compIndex < componentsRef.size(); compIndex++) {
			Component comp = (Component) componentsRef.get(compIndex);
			int compWidth = comp.getPreferredSize().width;
			// A component starts a new row when the running width plus its own width plus a
			// 30-pixel margin exceeds the panel width. With a 400-pixel panel, 350 used and a
			// 40-pixel button, 420 > 400 moves it. toolbar5 takes all remaining overflow, though
			// the running width is still reset there.
			if (width + compWidth + 30 > maxWidth) {
				if (bar == mainToolbar) {
					bar = toolbar2;
				} else if (bar == toolbar2) {
					bar = toolbar3;
				} else if (bar == toolbar3) {
					bar = toolbar4;
				} else if (bar == toolbar4) {
					bar = toolbar5;
				}
				width = 0;
			}
			// Hidden components are still placed, keeping their order for when they become
			// visible, but only visible ones count toward the width.
			bar.add(comp);
			if (comp.isVisible()) {
				width += compWidth;
			}
		}
		// Rows left empty are hidden, so they take no height.
		toolbar2.setVisible(toolbar2.getComponentCount() != 0);
		toolbar3.setVisible(toolbar3.getComponentCount() != 0);
		toolbar4.setVisible(toolbar4.getComponentCount() != 0);
		toolbar5.setVisible(toolbar5.getComponentCount() != 0);
	}

	/**
	 * Opens a new InfoFrame at the text pane's current reference and brings it to front. Nothing
	 * happens when no current Bible resolves.
	 */
	public final void showVerseChooser() {
		Verse bible = currentBible();
		if (bible != null) {
			infoFrame = new InfoFrame(mainPanel, this, bibleTextPane.currentRef);
			infoFrame.display();
			infoFrame.toFront();
		}
	}

	/**
	 * Sources that feed the icon updaters. For a tab whose mode is not 0, each non-empty combo
	 * selection is looked up with findModule in combo order, giving up to four entries; whatever
	 * findModule returns is added, so callers skip null entries. A mode-0 tab yields only
	 * currentBible(), if any.
	 */
	private ObjectList selectedSources() {
		ObjectList data = new ObjectList(4);
		if (selectedTabMode() != 0) {
			String text = (String) comboRef.getSelectedItem();
			if ((text != null) && (!"".equals(text))) {
				data.add(app.findModule(text));
			}
			text = (String) version2Combo.getSelectedItem();
			if ((text != null) && (!"".equals(text))) {
				data.add(app.findModule(text));
			}
			text = (String) version3Combo.getSelectedItem();
			if ((text != null) && (!"".equals(text))) {
				data.add(app.findModule(text));
			}
			text = (String) version4Combo.getSelectedItem();
			if ((text != null) && (!"".equals(text))) {
				data.add(app.findModule(text));
			}
		} else {
			Verse bible = currentBible();
			if (bible != null) {
				data.add(bible);
			}
		}
		return data;
	}

	/**
	 * Sets one of three states. Search-result display (navigation off) shows the find icon and
	 * disables the chapter buttons; otherwise the chapter or single-verse icon shows, with the
	 * chapter buttons enabled. The verse buttons are never touched here.
	 */
	public final void updateBibleModeIcon() {
		if (!allowNavigation) {
			bibleModeButton.setIcon(UiHelper.getOneChapterFindIcon());
			prevChapterButton.setEnabled(false);
			nextChapterButton.setEnabled(false);
		} else if (chapterMode) {
			bibleModeButton.setIcon(UiHelper.getOneChapterOnIcon());
			prevChapterButton.setEnabled(true);
			nextChapterButton.setEnabled(true);
		} else {
			bibleModeButton.setIcon(UiHelper.getOneChapterOffIcon());
			prevChapterButton.setEnabled(true);
			nextChapterButton.setEnabled(true);
		}
	}

	/**
	 * Mode 1 shows the compare icon and every other mode shows the parallel icon; the parallel
	 * button flips the selected tab between modes 1 and 2.
	 */
	private void updateParallelIcon() {
		if (selectedTabMode() == 1) {
			parallelButton.setIcon(UiHelper.getViewCompareIcon());
		} else {
			parallelButton.setIcon(UiHelper.getViewParallelIcon());
		}
	}

	/**
	 * The enable states mirror the guards in actionPerformed. A new tab is allowed only while no
	 * tab with a non-zero mode has content; deletion only while more than one such tab exists.
	 */
	private void updateTabButtons() {
		if (allTabsEmpty()) {
			newTabButton.setEnabled(true);
		} else {
			newTabButton.setEnabled(false);
		}
		if (hasMultipleTabs()) {
			deleteTabButton.setEnabled(true);
		} else {
			deleteTabButton.setEnabled(false);
		}
	}

	/**
	 * The icon follows the flag. The button is enabled when at least one selected source has
	 * Strong's numbers, so an empty source list disables it. The morphology, footnote and
	 * transliteration updaters follow the same pattern.
	 */
	private void updateStrongIcon() {
		if (showStrongNumbers) {
			strongButton.setIcon(UiHelper.getStrongOnIcon());
		} else {
			strongButton.setIcon(UiHelper.getStrongOffIcon());
		}

		boolean enabled = false;
		ObjectList sources = selectedSources();
		for (int srcIndex = 0; srcIndex < sources.size(); srcIndex++) {
			Verse source = (Verse) sources.get(srcIndex);
			if ((source != null) && (source.hasStrongs())) {
				enabled = true;
			}
		}
		strongButton.setEnabled(enabled);
	}

	private void updateMorphIcon() {
		if (showMorph) {
			morphButton.setIcon(UiHelper.getMorphOnIcon());
		} else {
			morphButton.setIcon(UiHelper.getMorphOffIcon());
		}
		boolean enabled = false;
		ObjectList sources = selectedSources();
		for (int srcIndex = 0; srcIndex < sources.size(); srcIndex++) {
			Verse source = (Verse) sources.get(srcIndex);
			if ((source != null) && (source.hasMorphs())) {
				enabled = true;
			}
		}
		morphButton.setEnabled(enabled);
	}

	/**
	 * Bubble help is enabled when any source has Strong's numbers, morphology or footnotes.
	 */
	private void updateBubbleIcon() {
		if (showReaderBubble) {
			bubbleButton.setIcon(UiHelper.getBubbleOnIcon());
		} else {
			bubbleButton.setIcon(UiHelper.getBubbleOffIcon());
		}
		boolean enabled = false;
		ObjectList sources = selectedSources();
		for (int srcIndex = 0; srcIndex < sources.size(); srcIndex++) {
			Verse source = (Verse) sources.get(srcIndex);
			if ((source != null)
					&& (source.hasStrongs() || source.hasMorphs() || source
							.hasFootnotes())) {
				enabled = true;
			}
		}
		bubbleButton.setEnabled(enabled);
	}

	private void updateTranslateIcon() {
		if (showReaderTranslate) {
			translateButton.setIcon(UiHelper.getTranslateOnIcon());
		} else {
			translateButton.setIcon(UiHelper.getTranslateOffIcon());
		}
	}

	private void updateLookupIcon() {
		if (lookupOnMouse) {
			lookupButton.setIcon(UiHelper.getDictLookupMouseOnIcon());
		} else {
			lookupButton.setIcon(UiHelper.getDictLookupMouseOffIcon());
		}
	}

	/**
	 * Switches bibleTabs to the JTabbedPane scroll layout (1) when tab scrolling is on and to the
	 * wrap layout (0) when it is off. This happens only when the policy actually changes, and the
	 * strip is then remeasured without forcing the saved height, since the tab area's height can
	 * differ between the two layouts.
	 */
	public final void updateTabScrollIcon() {
		if (tabScroll) {
			tabScrollButton.setIcon(UiHelper.getTabScrollOnIcon());
			if ((bibleTabs != null)
					&& (bibleTabs.getTabLayoutPolicy() != 1)) {
				bibleTabs.setTabLayoutPolicy(1);
				updateTabHeight(false);
			}
		} else {
			tabScrollButton.setIcon(UiHelper.getTabScrollOffIcon());
			if ((bibleTabs != null)
					&& (bibleTabs.getTabLayoutPolicy() != 0)) {
				bibleTabs.setTabLayoutPolicy(0);
				updateTabHeight(false);
			}
		}
	}

	private void updateFootnoteIcon() {
		if (showFootnote) {
			footnoteButton.setIcon(UiHelper.getFootnoteOnIcon());
		} else {
			footnoteButton.setIcon(UiHelper.getFootnoteOffIcon());
		}
		boolean enabled = false;
		ObjectList sources = selectedSources();
		for (int srcIndex = 0; srcIndex < sources.size(); srcIndex++) {
			Verse source = (Verse) sources.get(srcIndex);
			if ((source != null) && (source.hasFootnotes())) {
				enabled = true;
			}
		}
		footnoteButton.setEnabled(enabled);
	}

	/**
	 * The icon shows on if either Hebrew or Greek transliteration is on, though the toggle keeps
	 * both in step.
	 */
	private void updateTranslitIcon() {
		if (showTranslit || showGreekTranslit) {
			translitButton.setIcon(UiHelper.getPronunciationOnIcon());
		} else {
			translitButton.setIcon(UiHelper.getPronunciationOffIcon());
		}

		boolean enabled = false;
		ObjectList sources = selectedSources();
		for (int srcIndex = 0; srcIndex < sources.size(); srcIndex++) {
			Verse source = (Verse) sources.get(srcIndex);
			if ((source != null) && (source.hasTranslit())) {
				enabled = true;
			}
		}
		translitButton.setEnabled(enabled);
	}

	/**
	 * The speed buttons are visible only while scrolling; fitToolbars still keeps their place in
	 * row order.
	 */
	private void updateScrollIcon() {
		if (isScrolling()) {
			scrollButton.setIcon(UiHelper.getScrollOnIcon());
			scrollMinusButton.setVisible(true);
			scrollPlusButton.setVisible(true);
		} else {
			scrollButton.setIcon(UiHelper.getScrollOffIcon());
			scrollMinusButton.setVisible(false);
			scrollPlusButton.setVisible(false);
		}
	}

	/**
	 * Does nothing until an AudioPlayerController exists; after that the icon shows stop while
	 * playing and start otherwise.
	 */
	public final void updateAudioIcon() {
		if (BibleDiscovery.audioController != null) {
			if (BibleDiscovery.audioController.isPlaying()) {
				audioButton.setIcon(UiHelper.getReadingStopIcon());
			} else {
				audioButton.setIcon(UiHelper.getReadingStartIcon());
			}
		}
	}

	/**
	 * Enabled whenever app.crossRefs is non-empty, regardless of the selected sources.
	 */
	private void updateCrossRefIcon() {
		if (showCrossRef) {
			crossRefButton.setIcon(UiHelper.getReferenceOnIcon());
		} else {
			crossRefButton.setIcon(UiHelper.getReferenceOffIcon());
		}

		boolean enabled = false;
		if (app.crossRefs.size() != 0) {
			enabled = true;
		}
		crossRefButton.setEnabled(enabled);
	}

	/**
	 * Returns until the app is ready and mainSplit has a width. When mainSplit's divider is
	 * visible, the divider toggle shows a vertical or horizontal layout icon; when it isn't, it
	 * shows the matching panel-off icon. appContext.horizontal chooses between the two.
	 */
	public final void updateResultsIcon() {
		if (!AppContext.appContext.ready)
			return;
		if (AppContext.appState.appContext.mainSplit.getWidth() == 0) {
			return;
		}
		if (AppContext.appState.appContext.mainSplit.isVisibleDivider()) {
			if (AppContext.appState.appContext.horizontal) {
				dividerToggleButton.setIcon(UiHelper.getVerticalIcon());
			} else {
				dividerToggleButton.setIcon(UiHelper.getHorizontalIcon());
			}
		} else if (AppContext.appState.appContext.horizontal) {
			dividerToggleButton.setIcon(UiHelper.getVerticalPanelOffIcon());
		} else {
			dividerToggleButton.setIcon(UiHelper.getHorizontalPanelOffIcon());
		}
	}

	/**
	 * Uses the same guards for contentSplit; the results toggle shows on or off according to
	 * whether its divider is visible.
	 */
	public final void updateSidebarIcon() {
		if (!AppContext.appContext.ready)
			return;
		if (contentSplit.getWidth() == 0) {
			return;
		}

		if (contentSplit.isVisibleDivider()) {
			resultsToggleButton.setIcon(UiHelper.getSearchPanelOnIcon());
		} else {
			resultsToggleButton.setIcon(UiHelper.getSearchPanelOffIcon());
		}
	}

	/**
	 * Runs every updater after tab, combo or mode changes. parallelPanel visibility is set first,
	 * from the selected tab's mode.
	 */
	public final void refreshAllIcons() {
		parallelPanel.setVisible(selectedTabMode() != 0);
		updateBibleModeIcon();
		updateStrongIcon();
		updateMorphIcon();
		updateBubbleIcon();
		updateTranslateIcon();
		updateLookupIcon();
		updateFootnoteIcon();
		updateTranslitIcon();
		updateCrossRefIcon();
		updateScrollIcon();
		updateTabScrollIcon();
		updateParallelIcon();
		updateTabButtons();
		updateResultsIcon();
		updateSidebarIcon();
	}

	// Update the title of the selected tab.
	public final void updateTabTitle() {
		// Mode-0 tabs keep their title; tabs with any other mode are retitled from
		// BiblePanel2.title() after combo changes.
		BiblePanel2 mode = selectedTab();
		if (mode != null) {
			if (mode.mode != 0) {
				bibleTabs
						.setTitleAt(bibleTabs.getSelectedIndex(), mode.title());
			}
		}
	}

	/**
	 * Loads the four version names of a tab whose mode is not 0 into the combos, turning null
	 * names into "". Combo events are disabled meanwhile, so the combo handler doesn't write the
	 * values back or rerender. Null and mode-0 tabs leave the combos unchanged.
	 */
	public final void applyTabSettings(BiblePanel2 tab) {
		if (tab != null && tab.mode != 0) {
			comboEventsEnabled = false;
			comboRef.setSelectedItem(tab.bibleName != null ? tab.bibleName : "");
			version2Combo.setSelectedItem(tab.version2 != null ? tab.version2
					: "");
			version3Combo.setSelectedItem(tab.version3 != null ? tab.version3
					: "");
			version4Combo.setSelectedItem(tab.version4 != null ? tab.version4
					: "");
			comboEventsEnabled = true;
		}
	}

	/**
	 * Both wrappers rebuild the styles with no size shift; refreshCurrentVerse does so for the
	 * current Bible.
	 */
	public final void refreshCurrentVerse() {
		renderVerseAt(null, 0);
	}

	public final void renderVerse(Verse bible) {
		renderVerseAt(bible, 0);
	}

	// Builds the text styles for the given Bible, with the font sizes shifted by fontDelta.
	public final void renderVerseAt(Verse bible, int fontDelta) {
		// The styles are written into the fields of view.owner. A null Bible falls back to
		// view.owner's current Bible, and if that is also null the "" name is used, giving the
		// global defaults.
		ViewRenderer view = renderer;
		if (bible == null) {
			bible = view.owner.currentBible();
		}
		String name;
		if (bible == null) {
			name = "";
		} else {
			name = bible.getName();
		}
		String fontName;
		// The missing-font notice shows once per Bible object. It appears only when the Bible
		// names a required font, has no colorDefaults entry under its font category, and hasn't
		// been warned yet; setFontWarned(true) then stops repeats. The question key combines name
		// and version.
		if (bible != null && !bible.isFontWarned()
				&& (fontName = bible.requiredFont()) != null
				&& !"".equals(fontName)
				&& !AppContext.appContext.colorDefaults.hasSetting(
						bible.fontCategory(), bible.getName())) {
			String questionKey = new StringBuilder(
					"QUESTION_REQUIRES_DEFAULT_FONT_").append(bible.getName())
					.append("_").append(bible.getVersion()).toString();
			view.messenger.showMessage(bible.getName(),
					new StringBuilder(bible.getName()).append(" - ")
							.append(bible.getDescription()).append("\n\n")
							.append(view.utils.localize("To display this text you need the following preinstalled font:"))
							.append(" ").append(fontName).toString(),
					questionKey, true);
			bible.setFontWarned(true);
		}
		// Lookups with "" give the global BIBLE values used for book headings; lookups with the
		// Bible's name give that Bible's text values.
		int bookSize = AppContext.appContext.colorDefaults.getSize("BIBLE", "");
		int textSize = AppContext.appContext.colorDefaults.getSize("BIBLE", name);
		String bookFont = AppContext.appContext.colorDefaults.getFontFamily("BIBLE", "");
		String textFont = AppContext.appContext.colorDefaults.getFontFamily("BIBLE", name);
		int bookFontStyle = AppContext.appContext.colorDefaults.getFontStyle("BIBLE", "");
		int textFontStyle = AppContext.appContext.colorDefaults.getFontStyle("BIBLE", name);
		Color bookColor = AppContext.appContext.colorDefaults.getForeground("BIBLE_BOOK", "");
		Color textColor = AppContext.appContext.colorDefaults.getForeground("BIBLE", name);
		view.owner.bookStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.bookStyle, bookColor);
		StyleConstants.setFontFamily(view.owner.bookStyle, bookFont);
		AppContext.applyFontStyle(view.owner.bookStyle, bookFontStyle);
		// fontDelta is added to every size below: a stored 14 with fontDelta 2 gives 16.
		StyleConstants.setFontSize(view.owner.bookStyle, bookSize + fontDelta);
		view.owner.selectedBookStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.selectedBookStyle,
				AppContext.appContext.colorDefaults.getForeground("BIBLE_BOOK_SELECTED", ""));
		StyleConstants.setFontFamily(view.owner.selectedBookStyle, bookFont);
		AppContext.applyFontStyle(view.owner.selectedBookStyle, bookFontStyle);
		StyleConstants.setFontSize(view.owner.selectedBookStyle, bookSize + fontDelta);
		view.owner.bibleTextStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.bibleTextStyle, textColor);
		StyleConstants.setFontFamily(view.owner.bibleTextStyle, textFont);
		AppContext.applyFontStyle(view.owner.bibleTextStyle, textFontStyle);
		StyleConstants.setFontSize(view.owner.bibleTextStyle, textSize + fontDelta);
		// Each search style copies its base style and adds the SEARCH background.
		view.owner.searchStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.searchStyle, textColor);
		StyleConstants.setBackground(view.owner.searchStyle,
				AppContext.appContext.colorDefaults.getBackground("SEARCH", ""));
		StyleConstants.setFontFamily(view.owner.searchStyle, textFont);
		AppContext.applyFontStyle(view.owner.searchStyle, textFontStyle);
		StyleConstants.setFontSize(view.owner.searchStyle, textSize + fontDelta);
		view.owner.hebrewStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.hebrewStyle,
				AppContext.appContext.colorDefaults.getForeground("HEBREW_BIBLE", name));
		StyleConstants.setFontFamily(view.owner.hebrewStyle,
				AppContext.appContext.colorDefaults.getFontFamily("HEBREW_BIBLE", name));
		AppContext.applyFontStyle(view.owner.hebrewStyle,
				AppContext.appContext.colorDefaults.getFontStyle("HEBREW_BIBLE", name));
		StyleConstants.setFontSize(view.owner.hebrewStyle,
				AppContext.appContext.colorDefaults.getSize("HEBREW_BIBLE", name) + fontDelta);
		view.owner.hebrewSearchStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.hebrewSearchStyle,
				AppContext.appContext.colorDefaults.getForeground("HEBREW_BIBLE", name));
		StyleConstants.setBackground(view.owner.hebrewSearchStyle,
				AppContext.appContext.colorDefaults.getBackground("SEARCH", ""));
		StyleConstants.setFontFamily(view.owner.hebrewSearchStyle,
				AppContext.appContext.colorDefaults.getFontFamily("HEBREW_BIBLE", name));
		AppContext.applyFontStyle(view.owner.hebrewSearchStyle,
				AppContext.appContext.colorDefaults.getFontStyle("HEBREW_BIBLE", name));
		StyleConstants.setFontSize(view.owner.hebrewSearchStyle,
				AppContext.appContext.colorDefaults.getSize("HEBREW_BIBLE", name) + fontDelta);
		view.owner.greekStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.greekStyle,
				AppContext.appContext.colorDefaults.getForeground("GREEK_BIBLE", name));
		StyleConstants.setFontFamily(view.owner.greekStyle,
				AppContext.appContext.colorDefaults.getFontFamily("GREEK_BIBLE", name));
		AppContext.applyFontStyle(view.owner.greekStyle,
				AppContext.appContext.colorDefaults.getFontStyle("GREEK_BIBLE", name));
		StyleConstants.setFontSize(view.owner.greekStyle,
				AppContext.appContext.colorDefaults.getSize("GREEK_BIBLE", name) + fontDelta);
		view.owner.greekSearchStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.greekSearchStyle,
				AppContext.appContext.colorDefaults.getForeground("GREEK_BIBLE", name));
		StyleConstants.setBackground(view.owner.greekSearchStyle,
				AppContext.appContext.colorDefaults.getBackground("SEARCH", ""));
		StyleConstants.setFontFamily(view.owner.greekSearchStyle,
				AppContext.appContext.colorDefaults.getFontFamily("GREEK_BIBLE", name));
		AppContext.applyFontStyle(view.owner.greekSearchStyle,
				AppContext.appContext.colorDefaults.getFontStyle("GREEK_BIBLE", name));
		StyleConstants.setFontSize(view.owner.greekSearchStyle,
				AppContext.appContext.colorDefaults.getSize("GREEK_BIBLE", name) + fontDelta);
		view.owner.strongStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.strongStyle,
				AppContext.appContext.colorDefaults.getForeground("BIBLE_STRONG", name));
		StyleConstants.setFontFamily(view.owner.strongStyle,
				AppContext.appContext.colorDefaults.getFontFamily("BIBLE_STRONG", name));
		// The Strong's and morphology styles are superscript, both the plain and the search
		// variants.
		StyleConstants.setSuperscript(view.owner.strongStyle, true);
		AppContext.applyFontStyle(view.owner.strongStyle,
				AppContext.appContext.colorDefaults.getFontStyle("BIBLE_STRONG", name));
		StyleConstants.setFontSize(view.owner.strongStyle,
				AppContext.appContext.colorDefaults.getSize("BIBLE_STRONG", name) + fontDelta);
		view.owner.strongSearchStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.strongSearchStyle,
				AppContext.appContext.colorDefaults.getForeground("BIBLE_STRONG", name));
		StyleConstants.setBackground(view.owner.strongSearchStyle,
				AppContext.appContext.colorDefaults.getBackground("SEARCH", ""));
		StyleConstants.setFontFamily(view.owner.strongSearchStyle,
				AppContext.appContext.colorDefaults.getFontFamily("BIBLE_STRONG", name));
		StyleConstants.setSuperscript(view.owner.strongSearchStyle, true);
		AppContext.applyFontStyle(view.owner.strongSearchStyle,
				AppContext.appContext.colorDefaults.getFontStyle("BIBLE_STRONG", name));
		StyleConstants.setFontSize(view.owner.strongSearchStyle,
				AppContext.appContext.colorDefaults.getSize("BIBLE_STRONG", name) + fontDelta);
		view.owner.morphStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.morphStyle,
				AppContext.appContext.colorDefaults.getForeground("BIBLE_MORPH", name));
		StyleConstants.setFontFamily(view.owner.morphStyle,
				AppContext.appContext.colorDefaults.getFontFamily("BIBLE_MORPH", name));
		StyleConstants.setSuperscript(view.owner.morphStyle, true);
		AppContext.applyFontStyle(view.owner.morphStyle,
				AppContext.appContext.colorDefaults.getFontStyle("BIBLE_MORPH", name));
		StyleConstants.setFontSize(view.owner.morphStyle,
				AppContext.appContext.colorDefaults.getSize("BIBLE_MORPH", name) + fontDelta);
		view.owner.hebrewTranslitStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.hebrewTranslitStyle,
				AppContext.appContext.colorDefaults.getForeground("BIBLE_HEBREW_TRANSLITERATION", name));
		StyleConstants.setFontFamily(view.owner.hebrewTranslitStyle,
				AppContext.appContext.colorDefaults.getFontFamily("BIBLE_HEBREW_TRANSLITERATION", name));
		AppContext.applyFontStyle(view.owner.hebrewTranslitStyle,
				AppContext.appContext.colorDefaults.getFontStyle("BIBLE_HEBREW_TRANSLITERATION", name));
		StyleConstants.setFontSize(view.owner.hebrewTranslitStyle,
				AppContext.appContext.colorDefaults.getSize("BIBLE_HEBREW_TRANSLITERATION", name) + fontDelta);
		view.owner.greekTranslitStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.greekTranslitStyle,
				AppContext.appContext.colorDefaults.getForeground("BIBLE_GREEK_TRANSLITERATION", name));
		StyleConstants.setFontFamily(view.owner.greekTranslitStyle,
				AppContext.appContext.colorDefaults.getFontFamily("BIBLE_GREEK_TRANSLITERATION", name));
		AppContext.applyFontStyle(view.owner.greekTranslitStyle,
				AppContext.appContext.colorDefaults.getFontStyle("BIBLE_GREEK_TRANSLITERATION", name));
		StyleConstants.setFontSize(view.owner.greekTranslitStyle,
				AppContext.appContext.colorDefaults.getSize("BIBLE_GREEK_TRANSLITERATION", name) + fontDelta);
		// The underlined style uses the book color and font at the text size minus 3: a text size
		// of 14 with fontDelta 0 gives 11.
		view.owner.underlineStyle = new SimpleAttributeSet();
		StyleConstants.setForeground(view.owner.underlineStyle, bookColor);
		StyleConstants.setFontFamily(view.owner.underlineStyle, bookFont);
		AppContext.applyFontStyle(view.owner.underlineStyle, bookFontStyle);
		StyleConstants.setFontSize(view.owner.underlineStyle, textSize - 3 + fontDelta);
		StyleConstants.setUnderline(view.owner.underlineStyle, true);
		view.owner.normalStyle = new SimpleAttributeSet();
		// With full indent the first line hangs: a left indent of 30 and a first-line indent of
		// -20 put it at 10, while wrapped lines start at 30. Simple indent puts every line at 10.
		// The selected style below sets no left indent.
		if (!AppUtils.useSimpleIndent()) {
			StyleConstants.setFirstLineIndent(view.owner.normalStyle, -20.0F);
			StyleConstants.setLeftIndent(view.owner.normalStyle, 30.0F);
		} else {
			StyleConstants.setLeftIndent(view.owner.normalStyle, 10.0F);
		}
		StyleConstants.setRightIndent(view.owner.normalStyle, 10.0F);
		StyleConstants.setSpaceAbove(view.owner.normalStyle, 5.0F);
		view.owner.selectedStyle = new SimpleAttributeSet();
		StyleConstants.setRightIndent(view.owner.selectedStyle, 10.0F);
		StyleConstants.setSpaceAbove(view.owner.selectedStyle, 5.0F);
	}

	/**
	 * Shifts the stored sizes by fontDelta. Pass -1 handles the global "" entry and changes all
	 * seven categories. Later passes handle each tab Bible and change only categories that already
	 * have a per-Bible entry, so Bibles without one follow the global change.
	 */
	private void changeFontSize(int fontDelta) {
		int index = -1;
		String name = null;
		for (index = -1; index < renderer.messenger.tabs.size(); index++) {
			// The limits use only the global BIBLE size and return before any change: growing
			// stops once the size is above 70, shrinking once it is below 8. From 70 one step
			// gives 71 and the next is refused; from 8 one step gives 7.
			if (index == -1) {
				name = "";
				if (fontDelta > 0) {
					if (AppContext.appContext.colorDefaults.getSize("BIBLE", name) > 70)
						return;
				} else if (AppContext.appContext.colorDefaults.getSize("BIBLE", name) < 8)
					return;
			} else {
				Verse tab = (Verse) renderer.messenger.tabs.get(index);
				// A removed Bible leaves an empty slot; the global entry was changed above already.
				if (tab == null) {
					continue;
				} else {
					name = tab.getName();
				}
			}
			if ((AppContext.appContext.colorDefaults.hasSetting("BIBLE", name))
					|| ("".equals(name))) {
				AppContext.appContext.colorDefaults.setSize("BIBLE", name,
						AppContext.appContext.colorDefaults.getSize("BIBLE", name)
								+ fontDelta);
			}
			if ((AppContext.appContext.colorDefaults
					.hasSetting("HEBREW_BIBLE", name)) || ("".equals(name))) {
				AppContext.appContext.colorDefaults.setSize("HEBREW_BIBLE", name,
						AppContext.appContext.colorDefaults.getSize("HEBREW_BIBLE",
								name) + fontDelta);
			}
			if ((AppContext.appContext.colorDefaults.hasSetting("GREEK_BIBLE", name))
					|| ("".equals(name))) {
				AppContext.appContext.colorDefaults.setSize("GREEK_BIBLE", name,
						AppContext.appContext.colorDefaults.getSize("GREEK_BIBLE",
								name) + fontDelta);
			}
			if ((AppContext.appContext.colorDefaults
					.hasSetting("BIBLE_STRONG", name)) || ("".equals(name))) {
				AppContext.appContext.colorDefaults.setSize("BIBLE_STRONG", name,
						AppContext.appContext.colorDefaults.getSize("BIBLE_STRONG",
								name) + fontDelta);
			}
			if ((AppContext.appContext.colorDefaults.hasSetting("BIBLE_MORPH", name))
					|| ("".equals(name))) {
				AppContext.appContext.colorDefaults.setSize("BIBLE_MORPH", name,
						AppContext.appContext.colorDefaults.getSize("BIBLE_MORPH",
								name) + fontDelta);
			}
			if ((AppContext.appContext.colorDefaults
					.hasSetting("BIBLE_HEBREW_TRANSLITERATION", name))
					|| ("".equals(name))) {
				AppContext.appContext.colorDefaults.setSize(
						"BIBLE_HEBREW_TRANSLITERATION", name,
						AppContext.appContext.colorDefaults
								.getSize("BIBLE_HEBREW_TRANSLITERATION", name)
								+ fontDelta);
			}
			if ((AppContext.appContext.colorDefaults
					.hasSetting("BIBLE_GREEK_TRANSLITERATION", name))
					|| ("".equals(name))) {
				AppContext.appContext.colorDefaults.setSize(
						"BIBLE_GREEK_TRANSLITERATION", name,
						AppContext.appContext.colorDefaults
								.getSize("BIBLE_GREEK_TRANSLITERATION", name)
								+ fontDelta);
			}
		}
	}

	/**
	 * Compact panels always use BIBLE_DIVIDERLOCATION2. Full panels use that key when
	 * appContext.horizontal is true and the _HORIZONTAL-suffixed key when it is false, so each
	 * orientation keeps its own position.
	 */
	public final String dividerKey() {
		String key = "BIBLE_DIVIDERLOCATION2";
		if (!compactMode) {
			if (!AppContext.appState.appContext.horizontal) {
				key = "BIBLE_DIVIDERLOCATION2_HORIZONTAL";
			}
		}
		return key;
	}

	/**
	 * True unless some tab with a non-zero mode reports content. Mode-0 tabs and tabs that aren't
	 * BiblePanel2 are ignored, and no tabs at all gives true.
	 */
	private boolean allTabsEmpty() {
		BiblePanel2 mode = null;
		for (int tabIndex = 0; tabIndex < bibleTabs.getTabCount(); tabIndex++) {
			mode = tabAt(tabIndex);
			if (mode != null) {
				if (mode.mode != 0) {
					if (mode.hasContent()) {
						return false;
					}

				}
			}
		}
		return true;
	}

	/**
	 * Counts tabs with a non-zero mode; mode-0 tabs don't count, so three mode-0 tabs plus one
	 * mode-2 tab give false.
	 */
	private boolean hasMultipleTabs() {
		BiblePanel2 mode = null;

		int contentCount = 0;
		for (int tabIndex = 0; tabIndex < bibleTabs.getTabCount(); tabIndex++) {
			mode = tabAt(tabIndex);
			if (mode != null) {
				if (mode.mode != 0) {
					++contentCount;
				}
			}
		}

		if (contentCount > 1) {
			return true;
		} else {
			return false;
		}
	}

	public final String currentBibleName() {
		Verse bible = currentBible();
		if (bible != null) {
			return bible.getName();
		} else {
			return null;
		}
	}

	/**
	 * A mode-0 tab resolves its own bibleName; any other mode resolves comboRef's selection and
	 * gives null for the empty "(None)" value. No selected tab also gives null.
	 */
	public final Verse currentBible() {
		BiblePanel2 mode = selectedTab();
		if (mode != null) {
			if (mode.mode == 0) {
				Verse bible = app.findModule(mode.bibleName);
				return bible;
			} else {
				String text = (String) comboRef.getSelectedItem();
				if ((text != null) && (!"".equals(text))) {
					return app.findModule(text);
				}
			}
		}
		return null;
	}

	// Select the existing single-Bible tab of the named Bible.
	public final void selectBible(String name) {
		// The name's position in app.bibleNames is the tab's order index, and bibleTabs.indexOfTab
		// maps it to a tab index, or -1 when no such tab is present. Nothing happens when the name
		// isn't loaded, the tab is already selected, or its mode isn't 0.
		String text = null;
		int itemIndex = 0;
		BiblePanel2 mode = null;
		for (int index = 0; index < app.bibleNames.size(); index++) {
			text = (String) app.bibleNames.get(index);
			if (name.equals(text)) {
				itemIndex = bibleTabs.indexOfTab(index);
				if (itemIndex != -1) {
					if (bibleTabs.getSelectedIndex() != itemIndex) {
						mode = tabAt(itemIndex);
						if (mode != null) {
							if (mode.mode == 0) {
								bibleTabs.setSelectedIndex(itemIndex);

								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Prefers a language-specific Bible for hu, de, es, pt and ru, then falls back to KJV; returns
	 * null when neither is loaded. For "de" with KJV loaded but no GerLut, the result is "KJV".
	 */
	private String defaultBible() {
		String name = null;
		String language = app.language();
		if (language.equals("hu")) {
			if (app.bibleNames.indexOf("HUN") != -1) {
				name = "HUN";
			} else if (app.bibleNames.indexOf("KJV") != -1) {
				name = "KJV";
			}
		} else if (language.equals("de")) {
			if (app.bibleNames.indexOf("GerLut") != -1) {
				name = "GerLut";
			} else if (app.bibleNames.indexOf("KJV") != -1) {
				name = "KJV";
			}
		} else if (language.equals("es")) {
			if (app.bibleNames.indexOf("SpaRV") != -1) {
				name = "SpaRV";
			} else if (app.bibleNames.indexOf("KJV") != -1) {
				name = "KJV";
			}
		} else if (language.equals("pt")) {
			if (app.bibleNames.indexOf("PorAA") != -1) {
				name = "PorAA";
			} else if (app.bibleNames.indexOf("KJV") != -1) {
				name = "KJV";
			}
		} else if (language.equals("ru")) {
			if (app.bibleNames.indexOf("RST") != -1) {
				name = "RST";
			} else if (app.bibleNames.indexOf("KJV") != -1) {
				name = "KJV";
			}
		} else {
			if (app.bibleNames.indexOf("KJV") != -1) {
				name = "KJV";
			}
		}
		return name;
	}

	/**
	 * Returns null before bibleTabs is created; with no selection, the index of -1 gives null
	 * through tabAt.
	 */
	public final BiblePanel2 selectedTab() {
		int index = 0;

		if (bibleTabs == null) {
			return null;
		}
		index = bibleTabs.getSelectedIndex();
		return tabAt(index);
	}

	/**
	 * Negative indices and tabs that aren't BiblePanel2 give null; tabComponent resolves the
	 * index.
	 */
	public final BiblePanel2 tabAt(int index) {
		Component tab = null;

		if (index < 0) {
			return null;
		}
		tab = bibleTabs.tabComponent(index);
		if (tab != null) {
			if (tab instanceof BiblePanel2) {
				return (BiblePanel2) tab;
			}
		}
		return null;
	}

	/**
	 * Returns the selected tab's mode, or 0 when there is none; unlike selectedTab, it reads
	 * bibleTabs without a null check.
	 */
	public final int selectedTabMode() {
		int index = bibleTabs.getSelectedIndex();
		BiblePanel2 mode = tabAt(index);
		if (mode != null) {
			return mode.mode;
		} else {
			return 0;
		}
	}

	/**
	 * Each show method first expands contentSplit, then picks the sidebar tab by its fixed index.
	 */
	public final void showBibleTab() {
		contentSplit.expand();
		bibleTabPane.setSelectedIndex(0);
	}

	public final void showSearchTab() {
		contentSplit.expand();
		bibleTabPane.setSelectedIndex(1);
	}

	public final void showResultsTab() {
		contentSplit.expand();
		bibleTabPane.setSelectedIndex(2);
	}

	/**
	 * Redraws at the current reference with each part raised to at least 1, so 0:0:0 becomes book
	 * 1, chapter 1, verse 1. In navigation mode the verse list is dropped first and goTo receives
	 * none; in search display the list and range are passed on unchanged.
	 */
	public final void rerender() throws BadLocationException {
		if (allowNavigation) {
			currentVerseRef = null;
		}
		goTo(Math.max(bibleTextPane.currentRef.book, 1),
				Math.max(bibleTextPane.currentRef.chapter, 1),
				Math.max(bibleTextPane.currentRef.verse, 1), null,
				(ResultSet) bibleTextPane.currentRef.tag, currentVerseRef,
				rangeStart, rangeEnd);
	}

	/**
	 * Both range steps pass book, chapter and verse 0 with the current tag, the verse list and
	 * rangeStart. The last argument is rangeEnd minus or plus rangeStart, and
	 * ViewRenderer.goToInternal decides what that selects.
	 */
	public final void selectPreviousRange() throws BadLocationException {
		goTo(0, 0, 0, null, (ResultSet) bibleTextPane.currentRef.tag,
				currentVerseRef, rangeStart, rangeEnd - rangeStart);
	}

	public final void selectNextRange() throws BadLocationException {
		goTo(0, 0, 0, null, (ResultSet) bibleTextPane.currentRef.tag,
				currentVerseRef, rangeStart, rangeEnd + rangeStart);
	}

	/**
	 * Short form: passes no verse list and -1 for both range bounds.
	 */
	public final void goTo(int book, int chapter, int verse, String label,
			ResultSet data) throws BadLocationException {
		goTo(book, chapter, verse, label, data, null, -1, -1);
	}

	public final void goTo(int book, int chapter, int verse, String label,
			ResultSet data, ResultTable results, int rangeStart, int rangeEnd)
			throws BadLocationException {
		renderer.goToInternal(book, chapter, verse, label, data, results,
				rangeStart, rangeEnd);
	}

	/** Closes the popup window of the Bible text. */
	public final void hidePopups() {
		bibleTextPane.hideTooltip();
	}

	/**
	 * The single-step and list buttons share the same enabled state, taken from refHistory.
	 */
	public final void updateNavButtons() {
		prevRefButton.setEnabled(!bibleTextPane.refHistory.isBackEmpty());
		prevRefsButton.setEnabled(!bibleTextPane.refHistory.isBackEmpty());
		nextRefButton.setEnabled(!bibleTextPane.refHistory.isForwardEmpty());
		nextRefsButton.setEnabled(!bibleTextPane.refHistory.isForwardEmpty());
	}

	/**
	 * Puts the caret at the verse's offset and scrolls so the verse sits near mid-view. The target
	 * is the caret's y minus half the visible amount plus 20, so y 1000 with 400 visible gives
	 * 820. The scroll is queued through ScrollRunnable. An offset past the document end does
	 * nothing, and errors are only logged.
	 */
	protected final void scrollToVerse(int verse) {
		int offset = 0;
		Rectangle rect = null;
		JScrollBar scroll = scrollPaneRef.getVerticalScrollBar();
		offset = bibleTextPane.offsetOf(verse);
		try {
			int length = bibleTextPane.getDocument().getLength();
			if (length < offset)
				return;
			rect = bibleTextPane.modelToView(offset);
			if (rect != null) {
				bibleTextPane.select(offset, offset);
				int pos = rect.y - (scroll.getVisibleAmount() / 2) + 20;
				EventQueue.invokeLater(new ScrollRunnable(this, pos));
			} else {
				bibleTextPane.select(offset, offset);
			}
		} catch (Exception e) {
			AppUtils.logError(e);
		}
	}

	// Refresh the tabs.
	public final void refreshTabs() {
		// Remembers the selected tab by its order index rather than its position, so the same tab
		// can be found again after visibility changes.
		int selected = bibleTabs.getSelectedIndex();
		int component = bibleTabs.indexOfTabInOrder(selected);
		changeListenerRef.suspended = false;
		if (!compactMode) {
			// Outside compact mode, tab visibility follows app.activeFlags, indexed like the tabs'
			// order indices; a null entry in app.modules forces the tab hidden.
			for (int bibleIndex = 0; bibleIndex < app.activeFlags.size(); bibleIndex++) {
				Boolean flag = (Boolean) app.activeFlags
						.get(bibleIndex);
				Verse module = (Verse) app.modules.get(bibleIndex);
				if (module == null) {
					flag = new Boolean(false);
				}
				bibleTabs.setTabVisible(bibleIndex, flag.booleanValue());
			}
		}

		// Reselects the same tab if it is still present. Otherwise the current selection is
		// rendered anew, and the change listener is called directly only once app.ready is set.
		changeListenerRef.suspended = true;
		selected = bibleTabs.indexOfTab(component);
		if (selected != -1) {
			bibleTabs.setSelectedIndex(selected);
		} else {
			selected = bibleTabs.getSelectedIndex();
			if (selected != -1) {
				bibleTextPane.forceRender = true;
				if (app.ready) {
					changeListenerRef.stateChanged(null);
				}
			}
		}

		// Finally loads the selected tab's versions into the combos.
		applyTabSettings(selectedTab());
	}

	/**
	 * Adds the combo entries, and outside compact mode the tabs, of the Bibles loaded after the
	 * panel was built; they come last in app.bibleNames, so each tab takes the order index of its
	 * name there.
	 */
	public final void reloadBibles() {
		// The loop starts at getItemCount() - 1 because the count includes the "(None)" entry: 5
		// items with 6 names adds names 4 and 5. Each new tab is inserted where its order index
		// maps, or appended when indexOfTab gives -1.
		changeListenerRef.suspended = false;
		for (int i = comboRef.getItemCount() - 1; i < app.bibleNames.size(); i++) {
			String name = (String) app.bibleNames.get(i);
			comboRef.addItem(name);
			version2Combo.addItem(name);
			version3Combo.addItem(name);
			version4Combo.addItem(name);
			if (!compactMode) {
				BiblePanel2 tab = new BiblePanel2();
				tab.bibleName = name;
				int index = bibleTabs.indexOfTab(i);
				bibleTabs.insertTab(tab.title(), null, tab, null, index == -1 ? bibleTabs.getTabCount() : index);
			}
		}
		changeListenerRef.suspended = true;
		refreshTabs();
	}

	private boolean isScrolling() {
		if (scrollThread == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Allows only one thread per panel, so a second start while one runs returns at once. Errors
	 * are reported rather than thrown.
	 */
	private void startScrolling() {
		try {
			if (scrollThread != null) {
				return;
			}
			scrollThread = new AutoScrollThread(this);
			scrollThread.start();
			updateScrollIcon();
		} catch (Throwable t) {
			AppUtils.instance.reportError(t);
		}
	}

	/**
	 * The thread is only asked to stop through stopRequested. The reference is dropped at once, so
	 * isScrolling turns false before the thread ends.
	 */
	public final void stopScrolling() {
		try {
			if (scrollThread != null) {
				scrollThread.stopRequested = true;
			}
			scrollThread = null;
			updateScrollIcon();
		} catch (Throwable t) {
			AppUtils.instance.reportError(t);
		}
	}

	/**
	 * Has no work of its own; the DISPLAY_STRONG paths in actionPerformed end in applyStrongToggle
	 * either way.
	 */
	private void toggleStrongNumbers() throws BadLocationException {
		applyStrongToggle();
	}

	/**
	 * Flips the flag and saves it only when this panel is the main bibleView. It then updates the
	 * icon and redraws with forceRender set and the cache off for that one rerender. The other
	 * apply methods follow the same sequence.
	 */
	private void applyStrongToggle() throws BadLocationException {
		showStrongNumbers = !showStrongNumbers;
		String sh = "YES";
		if (!showStrongNumbers) {
			sh = "NO";
		}
		if (AppContext.appState.appContext.bibleView == this) {
			app.settings.putSetting("DISPLAY_STRONG_NUMBERS", sh);
		}
		updateStrongIcon();
		bibleTextPane.forceRender = true;
		bibleTextPane.allowCache = false;
		rerender();
		bibleTextPane.allowCache = true;
	}

	private void toggleCrossRef() throws BadLocationException {
		applyCrossRefToggle();
	}

	private void applyCrossRefToggle() throws BadLocationException {
		showCrossRef = !showCrossRef;
		String sh = "YES";
		if (!showCrossRef) {
			sh = "NO";
		}
		if (AppContext.appState.appContext.bibleView == this) {
			app.settings.putSetting("DISPLAY_BIBLE_CROSS_REFERENCE", sh);
		}
		updateCrossRefIcon();
		bibleTextPane.forceRender = true;
		bibleTextPane.allowCache = false;
		rerender();
		bibleTextPane.allowCache = true;
	}

	private void toggleMorph() throws BadLocationException {
		applyMorphToggle();
	}

	private void applyMorphToggle() throws BadLocationException {
		showMorph = !showMorph;
		String sh = "YES";
		if (!showMorph) {
			sh = "NO";
		}
		if (AppContext.appState.appContext.bibleView == this) {
			app.settings.putSetting("DISPLAY_MORPH", sh);
		}
		updateMorphIcon();
		bibleTextPane.forceRender = true;
		bibleTextPane.allowCache = false;
		rerender();
		bibleTextPane.allowCache = true;
	}

	private void toggleFootnote() throws BadLocationException {
		applyFootnoteToggle();
	}

	private void applyFootnoteToggle() throws BadLocationException {
		showFootnote = !showFootnote;
		String sh = "YES";
		if (!showFootnote) {
			sh = "NO";
		}
		if (AppContext.appState.appContext.bibleView == this) {
			app.settings.putSetting("DISPLAY_READER_FOOTNOTE", sh);
		}
		updateFootnoteIcon();
		bibleTextPane.forceRender = true;
		bibleTextPane.allowCache = false;
		rerender();
		bibleTextPane.allowCache = true;
	}

	private void toggleTranslit() throws BadLocationException {
		applyTranslitToggle();
	}

	/**
	 * Greek follows the new Hebrew value: with Hebrew on and Greek off, one toggle turns both off,
	 * and both settings keys get the same value.
	 */
	private void applyTranslitToggle() throws BadLocationException {
		showTranslit = !showTranslit;
		showGreekTranslit = showTranslit;

		String sh = "YES";
		if (!showTranslit) {
			sh = "NO";
		}
		if (AppContext.appState.appContext.bibleView == this) {
			app.settings.putSetting(
					"DISPLAY_BIBLE_HEBREW_TRANSLITERATION", sh);
			app.settings.putSetting(
					"DISPLAY_BIBLE_GREEK_TRANSLITERATION", sh);
		}
		updateTranslitIcon();
		bibleTextPane.forceRender = true;
		bibleTextPane.allowCache = false;
		rerender();
		bibleTextPane.allowCache = true;
	}

	/**
	 * Dispatch is a chain of independent if blocks, not else-if, so one event can match several
	 * blocks by command and by source; an early return skips the rest. Any exception goes to
	 * bibleRef.reportError, and a failure there is only logged.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		ObjectList list = null;
		JPopupMenu popup = null;
		ActionMenuItem menuItem = null;
		int chapter = 0;
		Verse bible = null;
		VerseRef ref = null;
		BiblePanel2 tab = null;
		int first = 0, last = 0;
		WordDictionary dict = null;
		AudioBibleDialog audioDialog = null;
		String name = null;

		try {

			// Any action other than the scroll controls stops auto-scrolling.
			if (!e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL")
					&& !e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_PLUS")
					&& !e.getActionCommand().equals(
							"DISPLAY_BIBLE_SCROLL_MINUS")) {
				stopScrolling();
			}
			// Previous chapter. The row before the current verse is indexOfChapter (taken as the
			// chapter's first row) plus verse - 1, minus one. Walking back stops at the first row
			// outside the current chapter, and that row's chapter is shown from verse 1, so 3:5
			// leads to chapter 2, verse 1. If row 0 is reached still inside the current chapter,
			// verse 1 of that chapter is shown.
			if (e.getActionCommand().equals("MOVE_TO_PREVIOUS_CHAPTER")) {
				if (!allowNavigation)
					return;
				bible = currentBible();
				if (bible == null)
					return;
				int chapterStart = bible.indexOfChapter(bibleTextPane.currentRef.book,
						bibleTextPane.currentRef.chapter);
				int rowID = chapterStart + (bibleTextPane.currentRef.verse - 1);
				--rowID;
				if (rowID >= 0) {
					int book = bible.verseData.getValue(rowID, "BOOK");
					chapter = bible.verseData.getValue(rowID, "CHAPTER");
					for (int verseIndex = rowID; verseIndex >= 0; verseIndex--) {
						book = bible.verseData.getValue(verseIndex, "BOOK");
						chapter = bible.verseData
								.getValue(verseIndex, "CHAPTER");
						if (book != bibleTextPane.currentRef.book
								|| chapter != bibleTextPane.currentRef.chapter)
							break;
					}
					bibleTextPane.allowCache = false;
					goTo(book, chapter, 1, null,
							(ResultSet) bibleTextPane.currentRef.tag);
					bibleTextPane.allowCache = true;
				}
			}
			// Next chapter. Walks forward from the row after the current verse to the first row
			// outside the chapter and goes to that row's verse, the start of the next chapter. In
			// the last chapter of the data the walk ends on the last row, so its last verse is
			// shown; past the final row nothing happens.
			if (e.getActionCommand().equals("MOVE_TO_NEXT_CHAPTER")) {
				if (!allowNavigation)
					return;
				bible = currentBible();
				if (bible == null)
					return;
				int rows = bible.verseData.rowCount();
				int chapterStart = bible.indexOfChapter(bibleTextPane.currentRef.book,
						bibleTextPane.currentRef.chapter);
				int chapterIndex = chapterStart
						+ (bibleTextPane.currentRef.verse - 1);
				++chapterIndex;
				if ((chapterIndex >= 0) && (chapterIndex <= rows - 1)) {
					int book = bible.verseData.getValue(chapterIndex, "BOOK");
					chapter = bible.verseData
							.getValue(chapterIndex, "CHAPTER");
					int verse = bible.verseData
							.getValue(chapterIndex, "VERSE");
					for (int verseIndex = chapterIndex; verseIndex < rows; verseIndex++) {
						book = bible.verseData.getValue(verseIndex, "BOOK");
						chapter = bible.verseData
								.getValue(verseIndex, "CHAPTER");
						verse = bible.verseData.getValue(verseIndex, "VERSE");
						if (book != bibleTextPane.currentRef.book
								|| chapter != bibleTextPane.currentRef.chapter)
							break;
					}
					bibleTextPane.allowCache = false;
					goTo(book, chapter, verse, null,
							(ResultSet) bibleTextPane.currentRef.tag);
					bibleTextPane.allowCache = true;
				}
			}
			// Previous verse acts only on a verse list. At index 0, and only when navigation is
			// allowed, it leaves the list for the data row before the current reference. Otherwise
			// it moves the selection one entry back and scrolls to bibleTextPane.verseIndex.
			if (e.getActionCommand().equals("MOVE_TO_PREVIOUS_VERSE")) {
				bible = currentBible();
				if (bible == null)
					return;
				if (currentVerseRef != null) {
					if (bibleTextPane.verseIndex <= 0) {
						if (allowNavigation) {
							int chapterStart = bible.indexOfChapter(
									bibleTextPane.currentRef.book,
									bibleTextPane.currentRef.chapter);
							int chapterIndex = chapterStart
									+ (bibleTextPane.currentRef.verse - 1);
							--chapterIndex;
							if (chapterIndex >= 0) {
								int book = bible.verseData.getValue(chapterIndex,
										"BOOK");
								chapter = bible.verseData.getValue(chapterIndex,
										"CHAPTER");
								int verse = bible.verseData.getValue(chapterIndex,
										"VERSE");
								bibleTextPane.allowCache = false;
								goTo(book, chapter, verse, null,
										(ResultSet) bibleTextPane.currentRef.tag);
								bibleTextPane.allowCache = true;
							}
						}
					} else {
						bibleTextPane.setVerseSelected(bibleTextPane.verseIndex,
								false);
						bibleTextPane.setVerseSelected(bibleTextPane.verseIndex - 1,
								true);
						scrollToVerse(bibleTextPane.verseIndex);
					}
				}
			}
			// Next verse mirrors this: at the list's last row it moves to the data row after the
			// current reference, otherwise it selects the next entry.
			if (e.getActionCommand().equals("MOVE_TO_NEXT_VERSE")) {
				bible = currentBible();
				if (bible == null)
					return;
				if (currentVerseRef != null) {
					if (bibleTextPane.verseIndex >= currentVerseRef.rowCount()
							- 1) {
						if (allowNavigation) {
							int rows = bible.verseData.rowCount();
							int chapterStart = bible.indexOfChapter(
									bibleTextPane.currentRef.book,
									bibleTextPane.currentRef.chapter);
							int chapterIndex = chapterStart
									+ (bibleTextPane.currentRef.verse - 1);
							++chapterIndex;
							if ((chapterIndex >= 0) && (chapterIndex <= rows - 1)) {
								int book = bible.verseData.getValue(chapterIndex,
										"BOOK");
								chapter = bible.verseData.getValue(chapterIndex,
										"CHAPTER");
								int verse = bible.verseData.getValue(chapterIndex,
										"VERSE");
								bibleTextPane.allowCache = false;
								goTo(book, chapter, verse, null,
										(ResultSet) bibleTextPane.currentRef.tag);
								bibleTextPane.allowCache = true;
							}
						}
					} else {
						bibleTextPane.setVerseSelected(bibleTextPane.verseIndex,
								false);
						bibleTextPane.setVerseSelected(bibleTextPane.verseIndex + 1,
								true);
						scrollToVerse(bibleTextPane.verseIndex);
					}
				}
			}
			if (e.getSource() == copyButton) {
				bibleTextPane.copySelection();
			}
			// Copy verses. With navigation and no selection, the dialog starts at the current
			// reference, or at a VerseRef carried by a menu item. With a selection, both ends are
			// hit-tested to a start and an end verse. In search display the dialog receives the
			// verse list instead.
			if (e.getActionCommand().equals("COPYVERSES")) {
				bible = currentBible();
				if (bible != null) {
					CopyVersesDialog copyDialog;
					if (allowNavigation) {
						first = bibleTextPane.getSelectionStart();
						last = bibleTextPane.getSelectionEnd();
						if (first == last) {
							ref = bibleTextPane.currentRef;
							if ((e.getSource() instanceof ActionMenuItem)) {
								if (((ActionMenuItem) e.getSource()).data instanceof VerseRef) {
									ref = (VerseRef) ((ActionMenuItem) e
											.getSource()).data;
								}
							}
							copyDialog = new CopyVersesDialog(this, ref.book,
									ref.chapter, ref.verse, null);
							copyDialog.display();
						} else {
							TextSelection sstart = bibleTextPane.textModel.hitTestAt(first,
									first);
							TextSelection send = bibleTextPane.textModel.hitTestAt(last,
									last);
							copyDialog = new CopyVersesDialog(this,
									sstart.primaryNote.book,
									sstart.primaryNote.chapter,
									sstart.primaryNote.verse,
									send.primaryNote.book,
									send.primaryNote.chapter,
									send.primaryNote.verse, null);
							copyDialog.display();
						}
					} else {
						copyDialog = new CopyVersesDialog(this,
								bibleTextPane.currentRef.book,
								bibleTextPane.currentRef.chapter,
								bibleTextPane.currentRef.verse, currentVerseRef);
						copyDialog.display();
					}
				}
			}
			// Book 0 marks no target and is ignored; otherwise the panel jumps to the reference
			// and the app window comes to front.
			if (e.getActionCommand().equals("GO_TO_VERSE")) {
				menuItem = (ActionMenuItem) e.getSource();
				ref = (VerseRef) menuItem.data;
				if (ref.book != 0) {
					goTo(ref.book, ref.chapter, ref.verse, null, null);
					AppContext.appState.toFront();
				}
			}
			// Steps back one history entry and redraws with the cache off; nothing happens when
			// the back list is empty.
			if (e.getActionCommand().equals("BIBLE_PREVIOUS_REFERENCE")) {
				if (!bibleTextPane.refHistory.isBackEmpty()) {
					ref = (VerseRef) bibleTextPane.refHistory.back();
					bibleTextPane.allowCache = false;
					goTo(ref.book, ref.chapter, ref.verse, ref.label,
							(ResultSet) ref.tag);
					bibleTextPane.allowCache = true;
				}
			}
			// The menu data holds how many steps back to go. back() runs that many times and the
			// last entry reached is shown, so 3 skips two entries.
			if (e.getActionCommand().equals("BIBLE_GO_TO_PREV_REFERENCE")) {
				menuItem = (ActionMenuItem) e.getSource();
				int count = ((Integer) menuItem.data).intValue();
				ref = null;
				for (int refIndex = 0; refIndex < count; refIndex++) {
					ref = (VerseRef) bibleTextPane.refHistory.back();
				}
				bibleTextPane.allowCache = false;
				goTo(ref.book, ref.chapter, ref.verse, ref.label,
						(ResultSet) ref.tag);
				bibleTextPane.allowCache = true;
			}
			// Lists entries newest first, from the end of backList, capped at 15 items. Each item
			// stores size - refIndex steps: with 20 entries the first item holds 1 and the
			// fifteenth holds 15.
			if (e.getActionCommand().equals("BIBLE_PREVIOUS_REFERENCES")) {
				popup = new JPopupMenu();
				for (int refIndex = bibleTextPane.refHistory.backList.size() - 1; refIndex >= 0; refIndex--) {
					ref = (VerseRef) bibleTextPane.refHistory.backList
							.get(refIndex);
					name = app.formatRef(ref.book, ref.chapter, ref.verse);
					if (!AppUtils.isEmpty(ref.label)) {
						name = new StringBuilder(name).append("  (")
								.append(ref.label).append(")").toString();
					}
					menuItem = new ActionMenuItem();
					menuItem.data = new Integer(
							bibleTextPane.refHistory.backList.size() - refIndex);
					menuItem.setText(name);
					menuItem.setActionCommand("BIBLE_GO_TO_PREV_REFERENCE");
					menuItem.addActionListener(this);
					popup.add(menuItem);
					if (popup.getComponentCount() >= 15)
						break;
				}
				// The popup sits under the history buttons, at x from prevRefButton in navToolbar
				// coordinates.
				int x = prevRefButton.getX();
				int y = prevRefsButton.getY() + prevRefsButton.getHeight();
				popup.show(navToolbar, x, y);
			}
			// The forward commands mirror the back ones, using forward() and forwardList with the
			// same step counts and the same 15-item cap.
			if (e.getActionCommand().equals("BIBLE_NEXT_REFERENCE")) {
				if (!bibleTextPane.refHistory.isForwardEmpty()) {
					ref = (VerseRef) bibleTextPane.refHistory.forward();
					bibleTextPane.allowCache = false;
					goTo(ref.book, ref.chapter, ref.verse, ref.label,
							(ResultSet) ref.tag);
					bibleTextPane.allowCache = true;
				}
			}
			if (e.getActionCommand().equals("BIBLE_GO_TO_NEXT_REFERENCE")) {
				menuItem = (ActionMenuItem) e.getSource();
				int count = ((Integer) menuItem.data).intValue();
				ref = null;
				for (int refIndex = 0; refIndex < count; refIndex++) {
					ref = (VerseRef) bibleTextPane.refHistory.forward();
				}
				bibleTextPane.allowCache = false;
				goTo(ref.book, ref.chapter, ref.verse, ref.label,
						(ResultSet) ref.tag);
				bibleTextPane.allowCache = true;
			}
			if (e.getActionCommand().equals("BIBLE_NEXT_REFERENCES")) {
				popup = new JPopupMenu();
				for (int refIndex = bibleTextPane.refHistory.forwardList.size() - 1; refIndex >= 0; refIndex--) {
					ref = (VerseRef) bibleTextPane.refHistory.forwardList
							.get(refIndex);
					name = app.formatRef(ref.book, ref.chapter, ref.verse);
					if (!AppUtils.isEmpty(ref.label)) {
						name = new StringBuilder(name).append("  (")
								.append(ref.label).append(")").toString();
					}
					menuItem = new ActionMenuItem();
					menuItem.data = new Integer(
							bibleTextPane.refHistory.forwardList.size()
									- refIndex);
					menuItem.setText(name);
					menuItem.setActionCommand("BIBLE_GO_TO_NEXT_REFERENCE");
					menuItem.addActionListener(this);
					popup.add(menuItem);
					if (popup.getComponentCount() >= 15)
						break;
				}
				int x = nextRefButton.getX();
				int y = nextRefsButton.getY() + nextRefsButton.getHeight();
				popup.show(navToolbar, x, y);
			}
			if (e.getActionCommand().equals("BIBLE_HISTORY")) {
				HistoryDialog dialog = new HistoryDialog(BibleTextPane.parentFrame, this,
						null);
				dialog.setVisible(true);
			}
			// Zoom changes the sizes by one step through changeFontSize, then redraws the current
			// reference with forceRender set and the cache off.
			if (e.getActionCommand().equals("BIBLE_ZOOM_IN")) {
				bibleTextPane.forceRender = true;
				changeFontSize(1);
				ref = bibleTextPane.currentRef;
				bibleTextPane.allowCache = false;
				goTo(ref.book, ref.chapter, ref.verse, ref.label,
						(ResultSet) ref.tag);
				bibleTextPane.allowCache = true;
			}
			if (e.getActionCommand().equals("BIBLE_ZOOM_OUT")) {
				bibleTextPane.forceRender = true;
				changeFontSize(-1);
				ref = bibleTextPane.currentRef;
				bibleTextPane.allowCache = false;
				goTo(ref.book, ref.chapter, ref.verse, ref.label,
						(ResultSet) ref.tag);
				bibleTextPane.allowCache = true;
			}
			// After confirmation, the parallel button toggles the selected tab between modes 1 and
			// 2; any mode other than 1 becomes 1.
			if (e.getSource() == parallelButton) {
				if (!AppContext.appState
						.confirm(parallelButton.getToolTipText(), true))
					return;
				tab = selectedTab();
				if (tab.mode == 1) {
					tab.mode = 2;
				} else {
					tab.mode = 1;
				}
				updateParallelIcon();
				bibleTextPane.forceRender = true;
				bibleTextPane.allowCache = false;
				rerender();
				bibleTextPane.allowCache = true;
			}
			// New tab is refused unless no tab with a non-zero mode has content, matching the
			// button's enabled state. The new tab has mode 2 and an empty Bible name, and it is
			// appended and selected.
			if (e.getSource() == newTabButton) {
				if (!AppContext.appState.confirm(newTabButton.getToolTipText(), true))
					return;
				if (!allTabsEmpty())
					return;
				tab = new BiblePanel2();
				tab.mode = 2;
				tab.bibleName = "";
				String title = tab.title();
				bibleTabs.addTab(title, null, tab);
				bibleTabs.setSelectedTab(bibleTabs.getTabCount() - 1);
				bibleTabs.setSelectedIndex(bibleTabs.getTabCount() - 1);
			}
			// Delete tab needs more than one tab with a non-zero mode. The selected tab and its
			// stored state are removed at the same index, then the last tab is selected.
			if (e.getSource() == deleteTabButton) {
				if (!AppContext.appState.confirm(deleteTabButton.getToolTipText(),
						true))
					return;
				if (!hasMultipleTabs())
					return;
				int tabIndex = bibleTabs.getSelectedIndex();
				bibleTabs.remove(tabIndex);
				bibleTabs.removeTabState(tabIndex);
				bibleTabs.setSelectedIndex(bibleTabs.getTabCount() - 1);
			}
			// Version combos do nothing while events are disabled. The secondary combos need
			// confirmation; on refusal, all three are reset to "" with events off. Otherwise the
			// chosen name goes into the selected tab's matching field, and the title, tab buttons,
			// text and icons are refreshed.
			if ((e.getSource() == comboRef) || (e.getSource() == version2Combo)
					|| (e.getSource() == version3Combo)
					|| (e.getSource() == version4Combo)) {
				if (comboEventsEnabled) {
					if ((e.getSource() != comboRef)
							&& !AppContext.appState.confirm(
									parallelButton.getToolTipText(), false)) {
						comboEventsEnabled = false;
						version2Combo.setSelectedItem("");
						version3Combo.setSelectedItem("");
						version4Combo.setSelectedItem("");
						comboEventsEnabled = true;
						return;
					}
					tab = selectedTab();
					if (e.getSource() == comboRef) {
						tab.bibleName = (String) comboRef.getSelectedItem();
					} else if (e.getSource() == version2Combo) {
						tab.version2 = (String) version2Combo.getSelectedItem();
					} else if (e.getSource() == version3Combo) {
						tab.version3 = (String) version3Combo.getSelectedItem();
					} else if (e.getSource() == version4Combo) {
						tab.version4 = (String) version4Combo.getSelectedItem();
					}
					updateTabTitle();
					updateTabButtons();
					bibleTextPane.forceRender = true;
					bibleTextPane.allowCache = false;
					rerender();
					bibleTextPane.allowCache = true;
					refreshAllIcons();
				}
			}
			// In a typed reference, commas become colons, so "John 3,16" is parsed as "John 3:16".
			// parseRefs may return String entries mixed with VerseRefs. The first VerseRef is
			// shown and the field text is selected for the next entry; with no VerseRef there is
			// no jump.
			if (e.getActionCommand().equals("BIBLE_BOOK_TEXTFIELD")) {
				String sref = fieldRef.getText();
				if (sref == null)
					sref = "";
				sref = AppUtils.replace(sref, ",", ":");
				list = app.parseRefs(sref);
				for (int listIndex = 0; listIndex < list.size(); listIndex++) {
					if (!(list.get(listIndex) instanceof String)) {
						ref = (VerseRef) list.get(listIndex);
						bibleTextPane.forceRender = true;
						goTo(ref.book, ref.chapter, ref.verse, ref.label, null);
						fieldRef.selectAll();
						break;
					}
				}
			}
			// Display-mode popup. The chapter item is disabled when already in chapter navigation.
			// The search-results item is disabled in search display or without active results. The
			// single-verse item exists only on panels other than the main bibleView.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE")) {
				if (!AppContext.appState.confirm(bibleModeButton.getToolTipText(),
						true))
					return;
				popup = new JPopupMenu();
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef
						.localize("Display one chapter in Bible panel"));
				menuItem.setActionCommand("DISPLAY_BIBLE_MODE_CHAPTER");
				menuItem.setIcon(UiHelper.getOneChapterOnIcon());
				menuItem.addActionListener(this);
				popup.add(menuItem);
				if ((allowNavigation) && (chapterMode)) {
					menuItem.setEnabled(false);
				}
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef
						.localize("Display search results in Bible panel"));
				menuItem.setActionCommand("DISPLAY_BIBLE_MODE_FIND");
				menuItem.setIcon(UiHelper.getOneChapterFindIcon());
				menuItem.addActionListener(this);
				popup.add(menuItem);
				if (!allowNavigation) {
					menuItem.setEnabled(false);
				}
				if ((searchPanel == null)
						|| (searchPanel.currentResults == null)
						|| (!searchPanel.currentResults.active)) {
					menuItem.setEnabled(false);
				}
				if (this != AppContext.appState.appContext.bibleView) {
					menuItem = new ActionMenuItem();
					menuItem.setText(bibleRef
							.localize("Display one verse in Bible panel"));
					menuItem.setActionCommand("DISPLAY_BIBLE_MODE_VERSE");
					menuItem.setIcon(UiHelper.getOneChapterOffIcon());
					menuItem.addActionListener(this);
					popup.add(menuItem);
					if ((allowNavigation) && (!chapterMode)) {
						menuItem.setEnabled(false);
					}
				}
				int x = bibleModeButton.getX();
				int y = bibleModeButton.getY() + bibleModeButton.getHeight();
				popup.show(mainToolbar, x, y);
			}
			// Hands the active results to searchPanel as a TOBIBLEPANEL_RESULTS action.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE_FIND")) {
				if ((searchPanel != null)
						&& (searchPanel.currentResults != null)) {
					if (searchPanel.currentResults.active) {
						ActionEvent event = new ActionEvent(this, 0,
								"TOBIBLEPANEL_RESULTS");
						searchPanel.actionPerformed(event);
					}
				}
			}
			// A mode switch sets both ranges to -1 and drops the verse list before the redraw.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE_CHAPTER")) {
				rangeStart = -1;
				rangeEnd = -1;
				chapterMode = true;
				currentVerseRef = null;
				updateBibleModeIcon();
				bibleTextPane.forceRender = true;
				bibleTextPane.allowCache = false;
				rerender();
				bibleTextPane.allowCache = true;
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_MODE_VERSE")) {
				rangeStart = -1;
				rangeEnd = -1;
				chapterMode = false;
				currentVerseRef = null;
				updateBibleModeIcon();
				bibleTextPane.forceRender = true;
				bibleTextPane.allowCache = false;
				rerender();
				bibleTextPane.allowCache = true;
			}
			// Settings popup. The icons are refreshed first, so each menu item copies the current
			// icon and enabled state of its hidden button; the items send the same commands back
			// here. The window-layout entry appears only outside compact mode.
			if (e.getSource() == settingsButton) {
				popup = new JPopupMenu();
				updateStrongIcon();
				updateMorphIcon();
				updateFootnoteIcon();
				updateTranslitIcon();
				updateCrossRefIcon();
				updateTabScrollIcon();
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef
						.localize("Turn on/off Strong's number displaying"));
				menuItem.setActionCommand("DISPLAY_STRONG");
				menuItem.setIcon(strongButton.getIcon());
				menuItem.setEnabled(strongButton.isEnabled());
				menuItem.addActionListener(this);
				popup.add(menuItem);
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef
						.localize("Turn on/off morphological tags displaying"));
				menuItem.setActionCommand("DISPLAY_MORPH");
				menuItem.setIcon(morphButton.getIcon());
				menuItem.setEnabled(morphButton.isEnabled());
				menuItem.addActionListener(this);
				popup.add(menuItem);
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef
						.localize("Turn on/off footnote displaying"));
				menuItem.setActionCommand("DISPLAY_READER_FOOTNOTE");
				menuItem.setIcon(footnoteButton.getIcon());
				menuItem.setEnabled(footnoteButton.isEnabled());
				menuItem.addActionListener(this);
				popup.add(menuItem);
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef
						.localize("Turn on/off cross reference displaying"));
				menuItem.setActionCommand("DISPLAY_BIBLE_CROSS_REFERENCE");
				menuItem.setIcon(crossRefButton.getIcon());
				menuItem.setEnabled(crossRefButton.isEnabled());
				menuItem.addActionListener(this);
				popup.add(menuItem);
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef
						.localize("Turn on/off transliteration displaying"));
				menuItem.setActionCommand("DISPLAY_BIBLE_TRANSLITERATION");
				menuItem.setIcon(translitButton.getIcon());
				menuItem.setEnabled(translitButton.isEnabled());
				menuItem.addActionListener(this);
				popup.add(menuItem);
				if (!compactMode) {
					popup.addSeparator();
					menuItem = new ActionMenuItem();
					menuItem.setText(bibleRef.localize("Window layout"));
					menuItem.setActionCommand("DISPLAY_BIBLE_PLACE_ORIGINAL");
					menuItem.setIcon(layoutButton.getIcon());
					menuItem.setEnabled(layoutButton.isEnabled());
					menuItem.addActionListener(this);
					popup.add(menuItem);
				}
				popup.show(settingsButton.getParent(), settingsButton.getX(),
						settingsButton.getY() + settingsButton.getHeight());
			}
			// Bubble help: the plain command toggles after confirmation, while the _ON and _OFF
			// variants set the flag without asking. Each variant saves the setting only from the
			// main bibleView.
			if (e.getActionCommand().equals("DISPLAY_READER_BUBBLE")) {
				if (!AppContext.appState.confirm(bubbleButton.getToolTipText(), true))
					return;
				showReaderBubble = !showReaderBubble;
				String sh = "YES";
				if (!showReaderBubble) {
					sh = "NO";
				}
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_READER_BUBBLE", sh);
				}
				updateBubbleIcon();
			}
			if (e.getActionCommand().equals("DISPLAY_READER_BUBBLE_ON")) {
				showReaderBubble = true;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_READER_BUBBLE", "YES");
				}
				updateBubbleIcon();
			}
			if (e.getActionCommand().equals("DISPLAY_READER_BUBBLE_OFF")) {
				showReaderBubble = false;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_READER_BUBBLE", "NO");
				}
				updateBubbleIcon();
			}
			// Translation help and mouse lookup exclude each other: turning one on dispatches the
			// other's _OFF command through actionPerformed. The _OFF handlers dispatch nothing, so
			// the recursion stops after one level.
			if (e.getActionCommand().equals("DISPLAY_READER_TRANSLATE")) {
				if (!AppContext.appState.confirm(translateButton.getToolTipText(),
						true))
					return;
				showReaderTranslate = !showReaderTranslate;
				String sh = "YES";
				if (!showReaderTranslate) {
					sh = "NO";
				}
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_READER_TRANSLATE", sh);
				}
				updateTranslateIcon();
				if (showReaderTranslate) {
					actionPerformed(new ActionEvent(this, 0,
							"DISPLAY_BIBLE_LOOKUP_MOUSE_OFF"));
				}
			}
			if (e.getActionCommand().equals("DISPLAY_READER_TRANSLATE_ON")) {
				showReaderTranslate = true;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_READER_TRANSLATE", "YES");
				}
				updateTranslateIcon();
				if (showReaderTranslate) {
					actionPerformed(new ActionEvent(this, 0,
							"DISPLAY_BIBLE_LOOKUP_MOUSE_OFF"));
				}
			}
			if (e.getActionCommand().equals("DISPLAY_READER_TRANSLATE_OFF")) {
				showReaderTranslate = false;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_READER_TRANSLATE", "NO");
				}
				updateTranslateIcon();
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_LOOKUP_MOUSE")) {
				if (!AppContext.appState.confirm(lookupButton.getToolTipText(), true))
					return;
				lookupOnMouse = !lookupOnMouse;
				String sh = "YES";
				if (!lookupOnMouse) {
					sh = "NO";
				}
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_BIBLE_LOOKUP_MOUSE", sh);
				}
				updateLookupIcon();
				if (lookupOnMouse) {
					actionPerformed(new ActionEvent(this, 0,
							"DISPLAY_READER_TRANSLATE_OFF"));
				}
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_LOOKUP_MOUSE_ON")) {
				lookupOnMouse = true;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_BIBLE_LOOKUP_MOUSE", "YES");
				}
				updateLookupIcon();
				if (lookupOnMouse) {
					actionPerformed(new ActionEvent(this, 0,
							"DISPLAY_READER_TRANSLATE_OFF"));
				}
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_LOOKUP_MOUSE_OFF")) {
				lookupOnMouse = false;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_BIBLE_LOOKUP_MOUSE", "NO");
				}
				updateLookupIcon();
			}
			// Only the flag and the setting change here; the tab layout change is left to a
			// TabRunnable queued on the event thread.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_TAB_SCROLL")) {
				tabScroll = !tabScroll;
				String sh = "YES";
				if (!tabScroll) {
					sh = "NO";
				}
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_BIBLE_TAB_SCROLL", sh);
				}
				SwingUtilities.invokeLater(new TabRunnable(this));
			}
			// Window layout, after confirmation: the main split is expanded, and applyOrientation
			// runs before and after horizontal is flipped. Then the toolbars of the main Bible and
			// dictionary views refit, the containers are invalidated, and a synthetic
			// COMPONENT_RESIZED event is posted to the system event queue for resize listeners.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_PLACE_ORIGINAL")) {
				if (!AppContext.appState.confirm(bibleRef.localize("Window layout"),
						false))
					return;
				AppContext.appState.appContext.mainSplit.expand();
				AppContext.appState.appContext.applyOrientation();
				AppContext.appState.appContext.horizontal = !AppContext.appState.appContext.horizontal;
				String sh = "YES";
				if (!AppContext.appState.appContext.horizontal) {
					sh = "NO";
				}
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting("DISPLAY_BIBLE_PLACE_ORIGINAL", sh);
				}
				AppContext.appState.appContext.applyOrientation();
				AppContext.appState.appContext.bibleView.fitToolbars();
				AppContext.appState.appContext.dictionaryView.reflowToolBars();
				AppContext.appState.invalidate();
				if (AppContext.appState.getParent() != null) {
					AppContext.appState.getParent().invalidate();
				}
				ComponentEvent resizeEvent = new ComponentEvent(AppContext.appState,
						ComponentEvent.COMPONENT_RESIZED);
				Toolkit.getDefaultToolkit().getSystemEventQueue()
						.postEvent(resizeEvent);
			}
			// Both branches flip the flag, so DISPLAY_STRONG always toggles. The _ON and _OFF
			// commands flip only when the state differs, so repeating them does nothing. Cross
			// references, morphology, footnotes and transliteration follow the same rules.
			if (e.getActionCommand().equals("DISPLAY_STRONG")) {
				if (!showStrongNumbers) {
					toggleStrongNumbers();
				} else {
					applyStrongToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_STRONG_ON")) {
				if (!showStrongNumbers) {
					applyStrongToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_STRONG_OFF")) {
				if (showStrongNumbers) {
					applyStrongToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE")) {
				if (!showCrossRef && app.crossRefs.size() != 0) {
					toggleCrossRef();
				} else {
					applyCrossRefToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_CROSS_REFERENCE_ON")) {
				if (!showCrossRef) {
					applyCrossRefToggle();
				}
			}
			if (e.getActionCommand()
					.equals("DISPLAY_BIBLE_CROSS_REFERENCE_OFF")) {
				if (showCrossRef) {
					applyCrossRefToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_MORPH")) {
				if (!showMorph) {
					toggleMorph();
				} else {
					applyMorphToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_MORPH_ON")) {
				if (!showMorph) {
					applyMorphToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_MORPH_OFF")) {
				if (showMorph) {
					applyMorphToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_READER_FOOTNOTE")) {
				if (!showFootnote) {
					toggleFootnote();
				} else {
					applyFootnoteToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_READER_FOOTNOTE_ON")) {
				if (!showFootnote) {
					applyFootnoteToggle();
				}
			}
			if (e.getActionCommand().equals("DISPLAY_READER_FOOTNOTE_OFF")) {
				if (showFootnote) {
					applyFootnoteToggle();
				}
			}
			// Cantillation changes save the setting and redraw but update no icon, since no button
			// shows this flag.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS")) {
				showCantillations = !showCantillations;
				String sh = "YES";
				if (!showCantillations) {
					sh = "NO";
				}
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting(
							"DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", sh);
				}
				bibleTextPane.forceRender = true;
				bibleTextPane.allowCache = false;
				rerender();
				bibleTextPane.allowCache = true;
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_ON")) {
				showCantillations = true;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting(
							"DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", "YES");
				}
				bibleTextPane.forceRender = true;
				bibleTextPane.allowCache = false;
				rerender();
				bibleTextPane.allowCache = true;
			}
			if (e.getActionCommand()
					.equals("DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS_OFF")) {
				showCantillations = false;
				if (this == AppContext.appState.appContext.bibleView) {
					app.settings.putSetting(
							"DISPLAY_BIBLE_WITH_HEBREW_CANTILLATIONS", "NO");
				}
				bibleTextPane.forceRender = true;
				bibleTextPane.allowCache = false;
				rerender();
				bibleTextPane.allowCache = true;
			}
			if (e.getActionCommand()
					.equals("DISPLAY_BIBLE_TRANSLITERATION")) {
				if (!showTranslit) {
					toggleTranslit();
				} else {
					applyTranslitToggle();
				}
			}
			// Auto-scroll needs confirmation; the speed commands below act only while a thread
			// exists.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL")) {
				if (!AppContext.appState.confirm(scrollButton.getToolTipText(), true))
					return;
				if (isScrolling()) {
					stopScrolling();
				} else {
					startScrolling();
				}
			}
			// Plus lowers the static value by 10, with a floor of 10; minus raises it by 10, with
			// a cap of 290. So 15 with plus gives 10, and 285 with minus gives 290.
			if (e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_PLUS")) {
				if (scrollThread != null) {
					scrollSpeed -= 10;
					if (scrollSpeed < 10) {
						scrollSpeed = 10;
					}
				}
			}
			if (e.getActionCommand().equals("DISPLAY_BIBLE_SCROLL_MINUS")) {
				if (scrollThread != null) {
					scrollSpeed += 10;
					if (scrollSpeed > 290) {
						scrollSpeed = 290;
					}
				}
			}
			// Hides the named Bible through app.setVisible, then refreshTabs reapplies tab
			// visibility and selection.
			if (e.getActionCommand().equals("BIBLE_VISIBLE_OFF")) {
				menuItem = (ActionMenuItem) e.getSource();
				app.setVisible((String) menuItem.data, false);
				refreshTabs();
			}
			if (e.getActionCommand().equals("SELECT_BIBLE")) {
				menuItem = (ActionMenuItem) e.getSource();
				selectBible((String) menuItem.data);
			}
			if (e.getActionCommand().equals("BIBLE_INFORMATION")) {
				bible = currentBible();
				if (bible != null) {
					ModuleInfoDialog infoDialog = new ModuleInfoDialog(bibleTabs, bible);
					infoDialog.setVisible(true);
				}
			}
			if (e.getActionCommand().equals("VERSE_CHOOSER")) {
				showVerseChooser();
			}

			// Adding a verse to the results first creates and shows a result set bound to the
			// current Bible when none is active. The verse is appended only if findRowIndex gives
			// -1, so a duplicate is skipped, and ROWID is left null. The list and hit count
			// refresh either way, and the results tab opens.
			if (e.getActionCommand().equals(addVerseToResultListKey)) {
				menuItem = (ActionMenuItem) e.getSource();

				if (menuItem.extra != null) {
					ref = (VerseRef) menuItem.extra;
					if ((ref != null) && (searchPanel != null)) {
						if ((searchPanel.currentResults == null)
								|| ((searchPanel.currentResults != null) && (!searchPanel.currentResults.active))) {
							searchPanel.currentResults = new ResultSet(true, currentBible());
							searchPanel.showResults(searchPanel.currentResults);
						}
						int rowIndex = searchPanel.currentResults.findRowIndex(ref.book, ref.chapter, ref.verse);
						if (rowIndex == -1) {
							rowIndex = searchPanel.currentResults.resultTable.addRow();
							searchPanel.currentResults.resultTable.setValue(new Integer(ref.book), rowIndex, "BOOK");
							searchPanel.currentResults.resultTable.setValue(new Integer(ref.chapter), rowIndex, "CHAPTER");
							searchPanel.currentResults.resultTable.setValue(new Integer(ref.verse), rowIndex, "VERSE");
							searchPanel.currentResults.resultTable.setValue(null, rowIndex, "ROWID");
						}
						searchPanel.updateHitCount();
						searchPanel.updateButtonStates();
						searchPanel.updateResultFont(true);
						searchPanel.resultsScroll.setViewportView(searchPanel.resultsList);
						searchPanel.resultsList.clearSelection();
						showResultsTab();
					}
				}
			}
			// extra is either a ready list of references or a WordDictionary, which is looked up
			// with the VerseRef in data. Either list goes to AddToResultsDialog; other types do
			// nothing.
			if (e.getActionCommand().equals(addRefsToResultListKey)) {
				menuItem = (ActionMenuItem) e.getSource();
				if (menuItem.extra != null) {
					AddToResultsDialog addResultsDialog;
					if (menuItem.extra instanceof ObjectList) {
						list = (ObjectList) menuItem.extra;
						addResultsDialog = new AddToResultsDialog(mainPanel,
								searchPanel, list);
						addResultsDialog.showDialog();
					} else if (menuItem.extra instanceof WordDictionary) {
						ref = (VerseRef) menuItem.data;
						dict = (WordDictionary) menuItem.extra;
						list = dict.lookup(ref);
						addResultsDialog = new AddToResultsDialog(mainPanel,
								searchPanel, list);
						addResultsDialog.showDialog();
					}
				}
			}
			// Search-window popup: a new-window item, then one item per entry of
			// BibleDiscovery.bibleWindows. Each item carries the current reference as extra, and
			// items for existing windows carry the window as value; clicks go to
			// AppContext.appState.
			if (e.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_BIBLE")) {
				if (!AppContext.appState.confirm(advancedSearchButton.getToolTipText(),
						true))
					return;
				popup = new JPopupMenu();
				menuItem = new ActionMenuItem();
				menuItem.setText(new StringBuilder(
						bibleRef.localize("New Bible window")).append(" (+")
						.append(bibleRef.localize("Search")).append(")")
						.toString());
				menuItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
				menuItem.extra = bibleTextPane.currentRef;
				menuItem.addActionListener(AppContext.appState);
				popup.add(menuItem);
				popup.add(new JPopupMenu.Separator());
				for (int winIndex = 0; winIndex < BibleDiscovery.bibleWindows
						.size(); winIndex++) {
					BibleInfo window = (BibleInfo) BibleDiscovery.bibleWindows
							.get(winIndex);
					menuItem = new ActionMenuItem();
					menuItem.setText(window.getTitle());
					menuItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_BIBLE");
					menuItem.value = window;
					menuItem.extra = bibleTextPane.currentRef;
					menuItem.addActionListener(AppContext.appState);
					popup.add(menuItem);
				}
				popup.show(advancedSearchButton.getParent(),
						advancedSearchButton.getX(), advancedSearchButton.getY()
								+ advancedSearchButton.getHeight());
			}
			if (e.getActionCommand().equals("VIEW_QUICK_BOOKMARK_BIBLE")) {
				menuItem = (ActionMenuItem) e.getSource();
				bibleTextPane.viewQuickBookmark(menuItem.data);
			}
			if (e.getActionCommand().equals("SET_QUICK_BOOKMARK_BIBLE")) {
				menuItem = (ActionMenuItem) e.getSource();
				bibleTextPane.setQuickBookmark((String) menuItem.data,
						(VerseRef) menuItem.extra);
			}
			// Clears all ten quick bookmark keys, QUICK_BOOKMARK_BIBLE_0 through
			// QUICK_BOOKMARK_BIBLE_9.
			if (e.getActionCommand().equals("RESET_ALL_QUICK_BOOKMARK_BIBLE")) {
				for (int markIndex = 0; markIndex <= 9; markIndex++) {
					app.settings.removeSetting(
							new StringBuilder("QUICK_BOOKMARK_BIBLE_")
									.append(markIndex).toString());
				}
			}
			// Attribute codes passed to applyHighlight: 1 background and 2 foreground, each with
			// the formatted button color. Codes 3 bold, 4 italic and 5 underline get "true", or
			// "false" when isHighlighted already reports that code, so those three toggle.
			if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_BACKGROUND")) {
				String text = ColorFormatter.format(bgColorButton.color);
				bibleTextPane.applyHighlight(1, text);
			}
			if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_FOREGROUND")) {
				String text = ColorFormatter.format(fgColorButton.color);
				bibleTextPane.applyHighlight(2, text);
			}
			if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_BOLD")) {
				String text = "true";
				if (bibleTextPane.isHighlighted(3)) {
					text = "false";
				}
				bibleTextPane.applyHighlight(3, text);
			}
			if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_ITALIC")) {
				String text = "true";
				if (bibleTextPane.isHighlighted(4)) {
					text = "false";
				}
				bibleTextPane.applyHighlight(4, text);
			}
			if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_UNDERLINE")) {
				String text = "true";
				if (bibleTextPane.isHighlighted(5)) {
					text = "false";
				}
				bibleTextPane.applyHighlight(5, text);
			}
			if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_BACKGROUND_CHOOSE")) {
				ColorChooser chooser = new ColorChooser(this, bgColorButton,
						bgColorButton, false);
				chooser.display();
			}
			if (e.getActionCommand().equals("BIBLE_HIGHLIGHT_FOREGROUND_CHOOSE")) {
				ColorChooser chooser = new ColorChooser(this, fgColorButton,
						fgColorButton, true);
				chooser.display();
			}
			// Bookmark. A menu item carries either a ResultTable or a VerseRef; the VerseRef is
			// replaced by a ResultTable of dictionary hits when extra is a WordDictionary. The
			// toolbar button uses the current reference. After the dialog the text is redrawn, and
			// BookmarkRunnable receives the scroll value read before the redraw.
			if (e.getActionCommand().equals("ADD_TO_BOOKMARK")) {
				ref = null;
				ResultTable results = null;
				if ((e.getSource() instanceof ActionMenuItem)) {
					menuItem = (ActionMenuItem) e.getSource();
					if (menuItem.data instanceof VerseRef) {
						ref = (VerseRef) menuItem.data;
						if (menuItem.extra instanceof WordDictionary) {
							dict = (WordDictionary) menuItem.extra;
							list = dict.lookup(ref);
							results = ResultSet.buildResultTable(list);
							ref = null;
						}
					} else if (menuItem.data instanceof ResultTable) {
						results = (ResultTable) menuItem.data;
					}
				} else {
					ref = bibleTextPane.currentRef;
				}
				BookmarkDialog bookmarkDialog = new BookmarkDialog(mainPanel, ref,
						results);
				bookmarkDialog.display();
				bibleTextPane.forceRender = true;
				int vp = scrollPaneRef.getVerticalScrollBar().getValue();
				rerender();
				SwingUtilities.invokeLater(new BookmarkRunnable(this, vp));
			}
			// Note toggle. For a reference whose book is not 0, the study window opens on
			// MyCommentary. An existing entry for the verse is deleted; otherwise a new entry
			// dialog opens and focus goes to its title field.
			if (e.getActionCommand().equals("ADD_TO_NOTE")) {
				ref = null;
				if ((e.getSource() instanceof ActionMenuItem)) {
					menuItem = (ActionMenuItem) e.getSource();
					ref = (VerseRef) menuItem.data;
				} else {
					ref = bibleTextPane.currentRef;
				}
				if ((ref != null) && (ref.book != 0)) {
					AppContext.appState.showStudyWindow();
					BibleDiscovery.noteManagerWindow.manager
							.openBook("MyCommentary");
					NoteBook note = (NoteBook) BibleDiscovery.noteManagerWindow.manager
							.currentNote();
					if (note != null) {
						int entryIndex = note.findEntry(ref.book, ref.chapter,
								ref.verse, -1);
						if (entryIndex != -1) {
							BibleDiscovery.noteManagerWindow.manager
									.deleteEntry(entryIndex);
						} else {
							EntryDialog entryDialog = new EntryDialog(
									BibleDiscovery.noteManagerWindow,
									BibleDiscovery.noteManagerWindow.manager,
									note, 0, ref.toDisplayString());
							entryDialog.display();
							BibleDiscovery.noteManagerWindow.manager.titleField
									.requestFocus();
						}
					}
				}
			}
			// Audio. The controller is created on first use, and while it is playing a press
			// empties the queue and pauses. Otherwise the audio Bible id comes from
			// LAST_AUDIOBIBLE_ID. The chooser dialog opens when none was chosen yet or the id
			// fails isValidId; cancelling or a -1 choice stops here.
			if (e.getSource() == audioButton) {
				if (BibleDiscovery.audioController == null) {
					BibleDiscovery.audioController = new AudioPlayerController();
				}
				if (BibleDiscovery.audioController.isPlaying()) {
					BibleDiscovery.audioController.queue = new ObjectList();
					BibleDiscovery.audioController.pause();
					updateAudioIcon();
					return;
				}
				BibleDiscovery.audioController.queue = new ObjectList();
				BibleDiscovery.audioController.owner = this;
				name = app.settings.getSetting("LAST_AUDIOBIBLE_ID");
				int index = AppUtils.parseInt(name);
				if (!BibleDiscovery.audioBibleChosen
						|| !AppUtils.isValidId(Integer.valueOf(index))) {
					audioDialog = new AudioBibleDialog(mainPanel, false, false);
					audioDialog.setVisible(true);
					if (audioDialog.chosen) {
						BibleDiscovery.audioBibleChosen = true;
						index = audioDialog.getSelectedId();
						if (index == -1)
							return;
					} else {
						return;
					}
				}
				VerseRef currentRef = bibleTextPane.currentRef;
				if (currentRef != null) {
					VerseRef audioRef = (VerseRef) currentRef.clone();
					bible = this.currentBible();
					if (bible != null) {
						String audioType = null;
						if (index != -1) {
							// audio_type is read from the first cell of the first row for that id;
							// with no row it stays null.
							String sql = "SELECT audio_type FROM audiobible WHERE id="
									+ index;
							new ObjectList().reserve(3);
							ResultTable audioData = AppContext.appContext.database.query(sql);
							if (audioData.rowCount() > 0) {
								audioType = audioData.getCell(0, 0);
							}
						}
						// One queue item is added per chapter, from the current chapter to the
						// book's last. Chapter 3 of a 5-chapter book gives 3 items. The first item
						// starts at the current verse, unless an audio Bible is chosen and its
						// audio_type is empty. All later items start at verse 1, and endVerse
						// receives the chapter's verse count.
						int lastChapter = bible.chapterCount(audioRef.book);
						for (int chapterIndex = audioRef.chapter; chapterIndex <= lastChapter; chapterIndex++) {
							audioRef.chapter = chapterIndex;
							audioRef.endVerse = bible.verseCount(audioRef.book,
									chapterIndex);
							if ((index != -1) && AppUtils.isEmpty(audioType)) {
								audioRef.verse = 1;
							}
							AudioItem audioItem = new AudioItem();
							audioItem.verse = (VerseRef) audioRef.clone();
							audioItem.audioBibleId = index;
							BibleDiscovery.audioController.enqueue(audioItem);
							audioRef.verse = 1;
						}
						// Playback starts from the first queued chapter.
						BibleDiscovery.audioController.playNext();
					}
				}
			}
			// Audio menu: Stop appears only while playback is paused, and Settings always appears.
			if (e.getSource() == audioMenuButton) {
				popup = new JPopupMenu();
				if (BibleDiscovery.audioController != null) {
					if (BibleDiscovery.audioController.isPaused()) {
						menuItem = new ActionMenuItem();
						menuItem.setText(bibleRef.localize("Stop"));
						menuItem.setActionCommand("READING_STOP_PAUSED");
						menuItem.extra = bibleTextPane.currentRef;
						menuItem.addActionListener(this);
						popup.add(menuItem);
						popup.add(new JPopupMenu.Separator());
					}
				}
				menuItem = new ActionMenuItem();
				menuItem.setText(bibleRef.localize("Settings"));
				menuItem.setActionCommand("READING_SETTINGS");
				menuItem.extra = bibleTextPane.currentRef;
				menuItem.addActionListener(this);
				popup.add(menuItem);
				popup.show(audioMenuButton.getParent(), audioMenuButton.getX(),
						audioMenuButton.getY() + audioMenuButton.getHeight());
			}
			if (e.getActionCommand().equals("READING_STOP_PAUSED")) {
				if (BibleDiscovery.audioController != null) {
					BibleDiscovery.audioController.stopPlayback();
				}
			}
			// Confirming the settings dialog marks an audio Bible as chosen, so the next play
			// skips the chooser when the saved id passes isValidId.
			if (e.getActionCommand().equals("READING_SETTINGS")) {
				audioDialog = new AudioBibleDialog(mainPanel, true, false);
				audioDialog.setVisible(true);
				if (audioDialog.chosen) {
					BibleDiscovery.audioBibleChosen = true;
				} else {
					return;
				}
			}
			if (e.getSource() == testButton) {
				if (BibleDiscovery.audioController == null) {
					BibleDiscovery.audioController = new AudioPlayerController();
				}
				ReadingPlayer.playing = false;
				ReadingPlayer.start();
			}
			// Divider toggle: a visible divider is moved to 1.0, the far end, hiding the second
			// component; otherwise expand() is called. The results toggle below does the same to
			// contentSplit.
			if (e.getSource() == dividerToggleButton) {
				if (AppContext.appState.appContext.mainSplit.isVisibleDivider()) {
					AppContext.appState.appContext.mainSplit.setDividerLocation(1.0D);
				} else {
					AppContext.appState.appContext.mainSplit.expand();
				}
			}
			if (e.getSource() == resultsToggleButton) {
				if (contentSplit.isVisibleDivider()) {
					contentSplit.setDividerLocation(1.0D);
				} else {
					contentSplit.expand();
				}
			}
		} catch (Exception ex) {
			try {
				bibleRef.reportError(ex);
			} catch (Exception ex2) {
				AppUtils.logException(ex2);
			}
		}
	}
}
