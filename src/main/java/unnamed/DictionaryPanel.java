/*
 * Builds a dictionary viewer as a split pane: the top holds tabbed lookup, search and result
 * views, and the bottom holds a row of module tabs, wrapping toolbars and a text pane that shows
 * the selected entry. performLookup normalizes the lookup text, selects the matching row in the
 * word list and starts a background SearchThread, and showEntry renders an entry as styled text or
 * HTML and then reapplies stored highlights. actionPerformed handles the buttons and popup-menu
 * commands, each registered with this object as listener. Display flags are read from preferences
 * at construction and written back only when this panel is the application's main dictionary view.
 * In study mode only notebook modules get tabs, and editing tools are added.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import app.ActionMenuItem;
import app.AppUtils;
import app.EditorOptions;
import app.ExtensionFileFilter;
import app.HtmlDocumentModel;
import app.IconButton;
import app.LimitedTextField;
import app.ObjectList;
import app.PopupMenuBase;
import app.ResultTable;
import app.SplitPane;
import app.UrlImageIcon;

public final class DictionaryPanel implements EntryListener, ActionListener {
   /**
    * Shared helper from AppUtils.instance; labels, tooltips, warnings, confirmations and error
    * dialogs in this class go through its localize and show methods.
    */
   AppUtils translator;
   /**
    * Application context captured at construction; its preferences, module lists (dictModules,
    * moduleNames, moduleVisible) and findModule are read throughout.
    */
   App mainApp;
   /**
    * Finds, selects and styles dictionaries for this panel. The constructor assigns one new
    * instance to both this field and lookupController, so the two names refer to the same object.
    */
   EntryRenderer entryRenderer;
   /** Other names of entryRenderer, lookupField, dictionaryPane and nextReferenceButton. */
   EntryRenderer lookupController;
   /**
    * Set to the same LimitedTextField as lookupField by a chained assignment in the constructor.
    */
   LimitedTextField titleField;
   /**
    * Refers to the same pane as dictionaryPane; both names are set by one chained assignment.
    */
   BibleTextPane noteDictionaryPane;
   /**
    * Refers to the same button as nextReferenceButton, set by a chained assignment.
    */
   IconButton aboutButton2;
   /**
    * One constraints object reused for every GridBagLayout add in the constructor. GridBagLayout
    * copies the constraints when a component is added, so later edits don't move earlier
    * components, but leftover values carry over unless reset with AppUtils.resetConstraints.
    */
   private GridBagConstraints gridConstraints;
   JPanel mainPanel;
   private TitledBorder listBorder;
   private Border listCompoundBorder;
   /**
    * Top half of the split pane with three tabs: index 0 is lookup (field and word list), 1 is the
    * search form and 2 is search results. showLookupTab and showResultsTab select by these
    * indexes.
    */
   private PopupMenuBase dictionaryTabs;
   /**
    * One tab per dictionary module. Each tab holds an empty BiblePanel2 whose key names the
    * module, so a tab maps to a module through that key rather than through its position.
    */
   ResultTabs resultTabs;
   DividerListener2 dividerListener;
   /**
    * Reacts to module tab changes. Its enabled flag is cleared while refreshTabs and showEntry
    * change tabs in code, so those changes don't start a second reload.
    */
   TabChangeListener2 tabChangeListener;
   BibleTextPane dictionaryPane;
   SplitPane splitPane;
   LimitedTextField lookupField;
   SearchFieldListener lookupDocListener;
   /**
    * Single-selection list of entry words from the current source. MOVE_TO_PREVIOUS and
    * MOVE_TO_NEXT step its selection, and performLookup sets it to the matching entry.
    */
   JList wordList;
   ResultListModel wordListModel;
   JScrollPane wordListScroll;
   WordSelectionListener wordSelectionListener;
   /**
    * defaultAttrs is applied as paragraph attributes over the whole styled document at the end of
    * showEntry. The other sets here hold single formatting attributes.
    */
   SimpleAttributeSet defaultAttrs;
   SimpleAttributeSet backgroundAttrs;
   SimpleAttributeSet foregroundAttrs;
   SimpleAttributeSet boldAttrs;
   SimpleAttributeSet italicAttrs;
   /**
    * Its font size is the base point size for the heading and paragraph rules that showEntry adds
    * to the HTML style sheet.
    */
   SimpleAttributeSet fontAttrs;
   SimpleAttributeSet alignLeftAttrs;
   SimpleAttributeSet alignCenterAttrs;
   SimpleAttributeSet alignRightAttrs;
   SimpleAttributeSet underlineAttrs;
   private IconButton moveToPreviousButton;
   private IconButton moveToNextButton;
   IconButton previousReferenceButton;
   private IconButton previousReferencesButton;
   IconButton nextReferenceButton;
   private IconButton nextReferencesButton;
   private IconButton historyButton;
   private IconButton copyButton;
   private IconButton cutButton;
   private IconButton pasteButton;
   private IconButton alignLeftButton;
   private IconButton alignCenterButton;
   private IconButton alignRightButton;
   private IconButton insertPictureButton;
   private IconButton bubbleHelpButton;
   private IconButton translateHelpButton;
   private IconButton lookupMouseButton;
   IconButton searchAnalyzerButton;
   IconButton etymologyAnalyzerButton;
   IconButton tabScrollButton;
   private IconButton startSearchButton;
   private IconButton lookupAllButton;
   private JToolBar navigationToolBar;
   private JToolBar mainToolBar;
   private JToolBar toolBarRow2;
   private JToolBar toolBarRow3;
   private JToolBar toolBarRow4;
   private JToolBar toolBarRow5;
   IconButton newButton;
   private IconButton deleteButton;
   IconButton saveButton;
   IconButton propertiesButton;
   private IconButton undoButton;
   private IconButton redoButton;
   private IconButton goToVerseButton;
   private IconButton editNoteButton;
   private IconButton dictionaryButton;
   private ColorButton highlightBackgroundButton;
   private ColorButton highlightForegroundButton;
   private IconButton highlightBackgroundChooseButton;
   private IconButton highlightForegroundChooseButton;
   private IconButton boldButton;
   private IconButton italicButton;
   private IconButton underlineButton;
   private IconButton resultListButton;
   private IconButton addToResultButton;
   private IconButton bookmarkButton;
   private IconButton advancedSearchButton;
   /**
    * These display flags are only defaults; the constructor overwrites each from a preference
    * before any button icon is set.
    */
   boolean bubbleHelpEnabled = true;
   boolean translateHelpEnabled = false;
   boolean lookupMouseEnabled = true;
   boolean tabScrollEnabled = true;
   boolean transliterateHebrewEnabled = true;
   boolean transliterateGreekEnabled = true;
   boolean wordInNewLineEnabled = true;
   /**
    * Transliteration scheme names read from preferences in the constructor; "LATIN" is the
    * default, or "HUNGARIAN" when the application language is "hu".
    */
   String hebrewTranslitType = "";
   String greekTranslitType = "";
   private JPanel toolBarPanel;
   private JPanel contentPanel;
   SearchPanel searchPanel;
   /**
    * Compact mode leaves out the advanced-search and zoom buttons and fixes the split orientation
    * instead of following the main window.
    */
   boolean compactMode;
   /**
    * Study mode keeps only notebook tabs, adds new/save/delete, cut/paste, undo/redo and alignment
    * tools, and drops the reference history, analyzer and help toggles.
    */
   boolean studyMode;
   /**
    * Snapshot of the main toolbar's children, taken on the first reflow. Later reflows
    * redistribute from this list, because each reflow empties the main toolbar and the extra rows
    * first.
    */
   private ObjectList toolBarComponents;
   /**
    * The most recent background search. A new search sets stopped on the old one before replacing
    * it.
    */
   private SearchThread searchThread;

   public DictionaryPanel() {
      this(false, false);
   }

   /**
    * Reads display preferences, builds every button and toolbar, then assembles the word list,
    * module tabs, top tab pane, content panel and split pane in that order. The state-sync calls
    * at the end run last because they read fields built earlier, such as splitPane and resultTabs.
    */
   public DictionaryPanel(boolean compactMode, boolean studyMode) {
      this.compactMode = compactMode;
      this.studyMode = studyMode;
      translator = AppUtils.instance;
      mainApp = App.AppContext;
      entryRenderer = lookupController = new EntryRenderer(this);
      gridConstraints = new GridBagConstraints();
      String prefValue = mainApp.preferences.get("DISPLAY_DICT_HEBREW_TRANSLITERATION", "YES");
      // A boolean preference counts as on only when it is exactly "YES" or "TRUE". The comparison
      // is case-sensitive, so a stored "true" or "yes" reads as off.
      transliterateHebrewEnabled = "YES".equals(prefValue) || "TRUE".equals(prefValue);
      String defaultHebrewType = "LATIN";
      if (mainApp.getLanguage().equals("hu")) {
         defaultHebrewType = "HUNGARIAN";
      }

      hebrewTranslitType = mainApp.preferences.get("DICT_HEBREW_TRANSLITERATION_TYPE", defaultHebrewType);
      prefValue = mainApp.preferences.get("DISPLAY_DICT_GREEK_TRANSLITERATION", "YES");
      transliterateGreekEnabled = "YES".equals(prefValue) || "TRUE".equals(prefValue);
      String defaultGreekType = "LATIN";
      if (mainApp.getLanguage().equals("hu")) {
         defaultGreekType = "HUNGARIAN";
      }

      greekTranslitType = mainApp.preferences.get("DICT_GREEK_TRANSLITERATION_TYPE", defaultGreekType);
      prefValue = mainApp.preferences.get("DISPLAY_DICT_WORD_IN_NEW_LINE", "NO");
      wordInNewLineEnabled = "YES".equals(prefValue) || "TRUE".equals(prefValue);
      prefValue = mainApp.preferences.get("DISPLAY_DICT_TAB_SCROLL", "NO");
      tabScrollEnabled = "YES".equals(prefValue) || "TRUE".equals(prefValue);
      prefValue = mainApp.preferences.get("DISPLAY_DICT_BUBBLE", "YES");
      bubbleHelpEnabled = "YES".equals(prefValue) || "TRUE".equals(prefValue);
      // When UiHelper.isSwMode() is false, bubble help, translation help and click lookup are
      // forced off whatever their stored preference says.
      if (!UiHelper.isSwMode()) {
         bubbleHelpEnabled = false;
      }

      prefValue = mainApp.preferences.get("DISPLAY_DICT_TRANSLATE", "NO");
      translateHelpEnabled = "YES".equals(prefValue) || "TRUE".equals(prefValue);
      if (!UiHelper.isSwMode()) {
         translateHelpEnabled = false;
      }

      prefValue = mainApp.preferences.get("DISPLAY_DICT_LOOKUP_MOUSE", "YES");
      lookupMouseEnabled = "YES".equals(prefValue) || "TRUE".equals(prefValue);
      if (!UiHelper.isSwMode()) {
         lookupMouseEnabled = false;
      }

      // The third argument becomes the button's action command, which actionPerformed compares.
      // Buttons made without one, such as the alignment, file and edit buttons, are told apart by
      // comparing the event source instead.
      previousReferenceButton = new IconButton(translator.localize("Previous reference"), UiHelper.getPrevRefIcon(), "DICT_PREVIOUS_REFERENCE");
      previousReferenceButton.addActionListener(this);
      // The reference history buttons start disabled; showEntry enables them from the navigation
      // undo and redo stacks after each render.
      previousReferenceButton.setEnabled(false);
      previousReferencesButton = new IconButton(translator.localize("Previous references"), AppUtils.getMoreIcon(), "DICT_PREVIOUS_REFERENCES");
      previousReferencesButton.addActionListener(this);
      previousReferencesButton.setEnabled(false);
      historyButton = new IconButton(translator.localize("Word history window"), UiHelper.getHistoryIcon(), "DICT_HISTORY");
      historyButton.addActionListener(this);
      nextReferenceButton = aboutButton2 = new IconButton(translator.localize("Next reference"), UiHelper.getNextRefIcon(), "DICT_NEXT_REFERENCE");
      nextReferenceButton.addActionListener(this);
      nextReferenceButton.setEnabled(false);
      nextReferencesButton = new IconButton(translator.localize("Next references"), AppUtils.getMoreIcon(), "DICT_NEXT_REFERENCES");
      nextReferencesButton.addActionListener(this);
      nextReferencesButton.setEnabled(false);
      copyButton = new IconButton(translator.localize("Copy"), AppUtils.getCopyIcon(), "COPY");
      copyButton.addActionListener(this);
      cutButton = new IconButton(translator.localize("Cut"), AppUtils.getCutIcon(), "CUT");
      cutButton.addActionListener(this);
      pasteButton = new IconButton(translator.localize("Paste"), AppUtils.getPasteIcon(), "PASTE");
      pasteButton.addActionListener(this);
      moveToPreviousButton = new IconButton(translator.localize("Move to previous word"), UiHelper.getPrevVerseIcon(), "MOVE_TO_PREVIOUS");
      moveToPreviousButton.addActionListener(this);
      moveToNextButton = new IconButton(translator.localize("Move to next word"), UiHelper.getNextVerseIcon(), "MOVE_TO_NEXT");
      moveToNextButton.addActionListener(this);
      IconButton increaseButton = new IconButton(translator.localize("Increase fonts size"), UiHelper.getZoomInIcon(), "DICT_ZOOM_IN");
      increaseButton.addActionListener(this);
      IconButton decreaseButton = new IconButton(translator.localize("Decrease fonts size"), UiHelper.getZoomOutIcon(), "DICT_ZOOM_OUT");
      decreaseButton.addActionListener(this);
      advancedSearchButton = new IconButton(translator.localize("Dictionary window") + " (" + translator.localize("Dictionary") + ", " + translator.localize("Commentary") + ", " + translator.localize("E-book") + ")" + " \n(" + translator.localize("Shareware") + ")", UiHelper.getDictIcon(), "SHOW_ADVANCED_SEARCH_IN_DICT");
      advancedSearchButton.addActionListener(this);
      bubbleHelpButton = new IconButton(translator.localize("Turn on/off bubble help displaying") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getBubbleOnIcon(), "DISPLAY_DICT_BUBBLE");
      bubbleHelpButton.addActionListener(this);
      searchAnalyzerButton = new IconButton(translator.localize("Search analyzer") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getSearchAnalyzerIcon(), "SEARCH_ANALYZER");
      searchAnalyzerButton.addActionListener(this);
      // The analyzer buttons stay disabled until showEntry renders an entry and enables them.
      searchAnalyzerButton.setEnabled(false);
      etymologyAnalyzerButton = new IconButton(translator.localize("Etymology analyzer") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getEtymologyAnalyzerIcon(), "ETYMOLOGY_ANALYZER");
      etymologyAnalyzerButton.addActionListener(this);
      etymologyAnalyzerButton.setEnabled(false);
      tabScrollButton = new IconButton(translator.localize("Turn on/off tab scrolling"), UiHelper.getTabScrollOnIcon(), "DISPLAY_DICT_TAB_SCROLL");
      tabScrollButton.addActionListener(this);
      startSearchButton = new IconButton(translator.localize("Start search") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getDictSearchIcon(), "LOOKUP_START_SEARCH");
      startSearchButton.addActionListener(this);
      lookupAllButton = new IconButton(translator.localize("Lookup all") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getDictLookupAllIcon(), "LOOKUP_ALL");
      lookupAllButton.addActionListener(this);
      translateHelpButton = new IconButton(translator.localize("Turn on/off translation help displaying") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getTranslateOffIcon(), "DISPLAY_DICT_TRANSLATE");
      translateHelpButton.addActionListener(this);
      lookupMouseButton = new IconButton(translator.localize("When clicking on the word, perform the lookup") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getDictLookupMouseOnIcon(), "DISPLAY_DICT_LOOKUP_MOUSE");
      lookupMouseButton.addActionListener(this);
      highlightBackgroundButton = new ColorButton(translator.localize("Background color"), UiHelper.getBackgroundColorIcon(), "DICT_HIGHLIGHT_BACKGROUND", HighlightSettings.defaultBackground(), false);
      highlightBackgroundButton.addActionListener(this);
      // The choose buttons have empty tooltips and open a ColorChooser for the neighbouring
      // ColorButton. The ColorButton applies its stored color directly.
      highlightBackgroundChooseButton = new IconButton("", AppUtils.getMoreIcon(), "DICT_HIGHLIGHT_BACKGROUND_CHOOSE");
      highlightBackgroundChooseButton.addActionListener(this);
      highlightForegroundButton = new ColorButton(translator.localize("Foreground color"), UiHelper.getForegroundColorIcon(), "DICT_HIGHLIGHT_FOREGROUND", HighlightSettings.defaultForeground(), false);
      highlightForegroundButton.addActionListener(this);
      highlightForegroundChooseButton = new IconButton("", AppUtils.getMoreIcon(), "DICT_HIGHLIGHT_FOREGROUND_CHOOSE");
      highlightForegroundChooseButton.addActionListener(this);
      boldButton = new IconButton(translator.localize("Bold"), UiHelper.getFontBoldIcon(), "DICT_HIGHLIGHT_BOLD");
      boldButton.addActionListener(this);
      italicButton = new IconButton(translator.localize("Italic"), UiHelper.getFontItalicIcon(), "DICT_HIGHLIGHT_ITALIC");
      italicButton.addActionListener(this);
      underlineButton = new IconButton(translator.localize("Underline"), UiHelper.getFontUnderlineIcon(), "DICT_HIGHLIGHT_UNDERLINE");
      underlineButton.addActionListener(this);
      alignLeftButton = new IconButton(translator.localize("Align left"), UiHelper.getAlignLeftIcon());
      alignLeftButton.addActionListener(this);
      alignCenterButton = new IconButton(translator.localize("Align center"), UiHelper.getAlignCenterIcon());
      alignCenterButton.addActionListener(this);
      alignRightButton = new IconButton(translator.localize("Align right"), UiHelper.getAlignRightIcon());
      alignRightButton.addActionListener(this);
      insertPictureButton = new IconButton(translator.localize("Insert picture"), UiHelper.getInsertPictureIcon());
      insertPictureButton.addActionListener(this);
      newButton = new IconButton(translator.localize("New"), UiHelper.getNewFolderIcon());
      newButton.addActionListener(this);
      propertiesButton = new IconButton(translator.localize("Properties"), UiHelper.getPropertiesIcon());
      propertiesButton.addActionListener(this);
      saveButton = new IconButton(translator.localize("Save"), UiHelper.getSaveIcon());
      saveButton.addActionListener(this);
      deleteButton = new IconButton(translator.localize("Delete"), UiHelper.getDeleteIcon());
      deleteButton.addActionListener(this);
      undoButton = new IconButton(translator.localize("Undo"), UiHelper.getUndoIcon());
      undoButton.addActionListener(this);
      redoButton = new IconButton(translator.localize("Redo"), UiHelper.getRedoIcon());
      redoButton.addActionListener(this);
      goToVerseButton = new IconButton(translator.localize("Go to verse in the main panel"), UiHelper.getGoBiblePanelIcon());
      goToVerseButton.addActionListener(this);
      editNoteButton = new IconButton(translator.localize("Edit note"), UiHelper.getNoteIcon());
      editNoteButton.addActionListener(this);
      editNoteButton.setEnabled(false);
      dictionaryButton = new IconButton(translator.localize("Dictionary"), UiHelper.getDictIcon());
      dictionaryButton.addActionListener(this);
      addToResultButton = new IconButton(translator.localize("Add to result list") + "/" + translator.localize("Delete") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getFilterIcon());
      addToResultButton.addActionListener(this);
      bookmarkButton = new IconButton(translator.localize("Bookmark") + "/" + translator.localize("Add verse") + " \n(" + translator.localize("Shareware") + ")", UiHelper.getBookmarkNewIcon());
      bookmarkButton.addActionListener(this);
      resultListButton = new IconButton(translator.localize("Turn on/off result list displaying"), UiHelper.getSearchPanelOnIcon());
      resultListButton.addActionListener(this);
      // The order of the adds below fixes the order of the buttons. reflowToolBars keeps this
      // order when it spreads them over rows.
      navigationToolBar = new JToolBar();
      navigationToolBar.setFloatable(false);
      navigationToolBar.add(moveToPreviousButton);
      navigationToolBar.add(moveToNextButton);
      navigationToolBar.addSeparator();
      if (!studyMode) {
         navigationToolBar.add(previousReferenceButton);
         navigationToolBar.add(previousReferencesButton);
         navigationToolBar.add(nextReferenceButton);
         navigationToolBar.add(nextReferencesButton);
         navigationToolBar.add(historyButton);
         JToolBar.Separator separator = new JToolBar.Separator();
         navigationToolBar.add(separator);
      }

      if (!studyMode) {
         navigationToolBar.add(lookupAllButton);
         // Components also placed in App.AppState.shortcutComponents are registered there at the
         // same time they are added to a toolbar.
         App.AppState.shortcutComponents.add(lookupAllButton);
      }

      navigationToolBar.add(startSearchButton);
      App.AppState.shortcutComponents.add(startSearchButton);
      mainToolBar = new JToolBar();
      mainToolBar.setFloatable(false);
      if (studyMode) {
         mainToolBar.add(newButton);
         mainToolBar.add(propertiesButton);
         mainToolBar.add(saveButton);
         mainToolBar.add(deleteButton);
         mainToolBar.addSeparator();
      }

      mainToolBar.add(copyButton);
      if (studyMode) {
         mainToolBar.add(cutButton);
         mainToolBar.add(pasteButton);
         mainToolBar.addSeparator();
         mainToolBar.add(undoButton);
         mainToolBar.add(redoButton);
      }

      if (!studyMode) {
         JToolBar.Separator separator = new JToolBar.Separator();
         mainToolBar.add(separator);
         App.AppState.shortcutComponents.add(separator);
      }

      if (!compactMode) {
         mainToolBar.add(advancedSearchButton);
         App.AppState.shortcutComponents.add(advancedSearchButton);
      }

      if (!studyMode) {
         mainToolBar.add(searchAnalyzerButton);
         App.AppState.shortcutComponents.add(searchAnalyzerButton);
         mainToolBar.add(etymologyAnalyzerButton);
         App.AppState.shortcutComponents.add(etymologyAnalyzerButton);
         JToolBar.Separator separator = new JToolBar.Separator();
         mainToolBar.add(separator);
         App.AppState.shortcutComponents.add(separator);
         mainToolBar.add(bubbleHelpButton);
         App.AppState.shortcutComponents.add(bubbleHelpButton);
         JToolBar.Separator separator2 = new JToolBar.Separator();
         mainToolBar.add(separator2);
         App.AppState.shortcutComponents.add(separator2);
         mainToolBar.add(translateHelpButton);
         App.AppState.shortcutComponents.add(translateHelpButton);
         mainToolBar.add(lookupMouseButton);
         App.AppState.shortcutComponents.add(lookupMouseButton);
      }

      // The seven highlight and format buttons go on the toolbar only when
      // HighlightSettings.current() returns non-null at construction.
      if (HighlightSettings.current() != null) {
         mainToolBar.addSeparator();
         mainToolBar.add(highlightBackgroundButton);
         mainToolBar.add(highlightBackgroundChooseButton);
         mainToolBar.add(highlightForegroundButton);
         mainToolBar.add(highlightForegroundChooseButton);
         mainToolBar.add(boldButton);
         mainToolBar.add(italicButton);
         mainToolBar.add(underlineButton);
      }

      if (studyMode) {
         mainToolBar.add(alignLeftButton);
         mainToolBar.add(alignCenterButton);
         mainToolBar.add(alignRightButton);
         mainToolBar.add(insertPictureButton);
      }

      if (!studyMode) {
         JToolBar.Separator separator = new JToolBar.Separator();
         mainToolBar.add(separator);
         App.AppState.shortcutComponents.add(separator);
         mainToolBar.add(addToResultButton);
         App.AppState.shortcutComponents.add(addToResultButton);
         mainToolBar.add(bookmarkButton);
         App.AppState.shortcutComponents.add(bookmarkButton);
         JToolBar.Separator separator2 = new JToolBar.Separator();
         mainToolBar.add(separator2);
         // goToVerseButton is added here outside study mode and again further down in study mode.
         // The two branches exclude each other, so it appears once.
         mainToolBar.add(goToVerseButton);
         mainToolBar.add(editNoteButton);
      }

      if (!compactMode) {
         mainToolBar.addSeparator();
         mainToolBar.add(decreaseButton);
         mainToolBar.add(increaseButton);
      }

      if (studyMode) {
         JToolBar.Separator separator = new JToolBar.Separator();
         mainToolBar.add(separator);
         mainToolBar.add(goToVerseButton);
         mainToolBar.add(dictionaryButton);
      }

      if (!studyMode) {
         mainToolBar.addSeparator();
         mainToolBar.add(tabScrollButton);
         mainToolBar.add(resultListButton);
      }

      // The four extra rows start empty. reflowToolBars moves components into them when the main
      // toolbar is wider than the panel.
      toolBarRow2 = new JToolBar();
      toolBarRow2.setFloatable(false);
      toolBarRow3 = new JToolBar();
      toolBarRow3.setFloatable(false);
      toolBarRow4 = new JToolBar();
      toolBarRow4.setFloatable(false);
      toolBarRow5 = new JToolBar();
      toolBarRow5.setFloatable(false);
      previousReferenceButton.initialize();
      previousReferencesButton.initialize();
      historyButton.initialize();
      nextReferenceButton.initialize();
      nextReferencesButton.initialize();
      copyButton.initialize();
      cutButton.initialize();
      pasteButton.initialize();
      moveToPreviousButton.initialize();
      moveToNextButton.initialize();
      increaseButton.initialize();
      decreaseButton.initialize();
      advancedSearchButton.initialize();
      searchAnalyzerButton.initialize();
      etymologyAnalyzerButton.initialize();
      bubbleHelpButton.initialize();
      tabScrollButton.initialize();
      addToResultButton.initialize();
      bookmarkButton.initialize();
      translateHelpButton.initialize();
      lookupMouseButton.initialize();
      resultListButton.initialize();
      // The text pane starts read-only. showEntry turns editing on only for a notebook shown in
      // study mode.
      dictionaryPane = noteDictionaryPane = new BibleTextPane(null, this, new EditorOptions(), false);
      dictionaryPane.setEditable(false);
      JScrollPane dictionaryScroll = new JScrollPane(dictionaryPane);
      dictionaryPane.setMargin(new Insets(4, 4, 4, 4));
      dictionaryScroll.setMinimumSize(new Dimension(50, 50));
      lookupField = titleField = new LimitedTextField(15, (byte)0);
      lookupField.setToolTipText("<html><body>" + translator.localize("Look up the dictionary") + "</body></html>");
      lookupDocListener = new SearchFieldListener(this);
      lookupField.getDocument().addDocumentListener(lookupDocListener);
      // With no dictionary modules the word list model is built over a null source.
      ModuleInfo firstModule = null;
      if (mainApp.dictModules.size() != 0) {
         firstModule = (ModuleInfo)mainApp.dictModules.get(0);
      }

      wordListModel = new ResultListModel((DataSource)firstModule, ResultListModel.ITEM_MODE_KEY);
      wordList = new JList(wordListModel);
      // 0 is ListSelectionModel.SINGLE_SELECTION.
      wordList.setSelectionMode(0);
      wordList.setVisibleRowCount(3);
      wordListScroll = new JScrollPane(wordList);
      listBorder = new TitledBorder(translator.localize("Dict. codes/words"));
      listCompoundBorder = BorderFactory.createCompoundBorder(listBorder, wordListScroll.getBorder());
      wordListScroll.setBorder(listCompoundBorder);

      // The prototype value (AppUtils.spacedText("A", 10)) sizes the cells without scanning the
      // model. If the runtime lacks the method, the error is logged and the list keeps its default
      // cell sizing.
      try {
         wordList.setPrototypeCellValue(AppUtils.spacedText("A", 10));
      } catch (NoSuchMethodError error) {
         AppUtils.logError(error);
      }

      // The scroll pane's preferred size, which comes from three visible rows and the prototype
      // width, is pinned as minimum and maximum, so GridBagLayout can't stretch or squeeze the
      // list.
      Dimension listSize = new Dimension(wordListScroll.getPreferredSize().width, wordListScroll.getPreferredSize().height);
      wordListScroll.setPreferredSize(listSize);
      wordListScroll.setMaximumSize(listSize);
      wordListScroll.setMinimumSize(listSize);
      wordSelectionListener = new WordSelectionListener(this);
      wordList.addListSelectionListener(wordSelectionListener);
      UIDefaults uiDefaults = UIManager.getDefaults();
      // This changes the global UIManager defaults, so it affects every tabbed pane created after
      // this point, not only the module tabs.
      uiDefaults.put("TabbedPane.textIconGap", new Integer(0));
      resultTabs = new ResultTabs(this, 1);
      resultTabs.setFocusable(false);
      // 1 is JTabbedPane.SCROLL_TAB_LAYOUT (one scrolling row of tabs) and 0 is WRAP_TAB_LAYOUT
      // (tabs wrap onto extra rows).
      if (tabScrollEnabled) {
         resultTabs.setTabLayoutPolicy(1);
      } else {
         resultTabs.setTabLayoutPolicy(0);
      }

      // In study mode only NoteBook modules get a tab, so a tab's position can differ from its
      // module's position in the list. refreshTabs converts between them with moduleIndexAt and
      // tabIndexOf.
      for(int i = 0; i < mainApp.moduleNames.size(); ++i) {
         ModuleInfo module = (ModuleInfo)mainApp.dictModules.get(i);
         if (!studyMode || module instanceof NoteBook) {
            BiblePanel2 tabPanel;
            (tabPanel = new BiblePanel2()).setOpaque(false);
            tabPanel.key = (String)mainApp.moduleNames.get(i);
            ImageIcon icon = UiHelper.getDictLookupEmpty16Icon();
            // A module that failed to load (null) gets a tab under its name; refreshTabs hides it.
            String tabTitle = module == null ? tabPanel.key : module.getDisplayName();
            // Outside English, the built-in notebook names "MyCommentary" and "MyNote" get their
            // localized type appended in parentheses, so they can be told apart.
            if (studyMode && !mainApp.getLanguage().equals("en")) {
               if ("MyCommentary".equals(tabTitle)) {
                  tabTitle = tabTitle + " (" + this.translator.localize("Commentary") + ")";
               } else if ("MyNote".equals(tabTitle)) {
                  tabTitle = tabTitle + " (" + this.translator.localize("Note") + ")";
               }
            }

            // Two trailing spaces are appended to every tab title.
            resultTabs.addTab(tabTitle + "  ", icon, tabPanel);
         }
      }

      // Called before mainPanel exists, so refreshTabHeight skips its revalidate. The tabs aren't
      // laid out yet, so the stored DICT_TAB_HEIGHT wins over the computed height.
      refreshTabHeight(true);
      tabChangeListener = new TabChangeListener2(this);
      resultTabs.addChangeListener(tabChangeListener);
      ResizeListener resizeListener = new ResizeListener(this);
      resultTabs.addComponentListener(resizeListener);
      // Lookup page grid: row 1 is the navigation toolbar across both columns, row 2 is the label
      // and the stretching lookup field, and row 3 is the word list, which takes all the extra
      // height (fill 1 is BOTH, fill 2 is HORIZONTAL).
      JPanel rightPanelTop = new JPanel(new GridBagLayout());
      AppUtils.resetConstraints(gridConstraints);
      gridConstraints.gridy = 1;
      gridConstraints.gridx = 0;
      gridConstraints.weightx = 0.0D;
      gridConstraints.weighty = 0.0D;
      gridConstraints.insets = new Insets(2, 2, 2, 2);
      gridConstraints.fill = 2;
      gridConstraints.gridwidth = 2;
      rightPanelTop.add(navigationToolBar, gridConstraints);
      gridConstraints.gridy = 2;
      gridConstraints.gridx = 0;
      gridConstraints.weightx = 0.0D;
      gridConstraints.weighty = 0.0D;
      gridConstraints.insets = new Insets(2, 2, 2, 2);
      gridConstraints.fill = 2;
      gridConstraints.gridwidth = 1;
      rightPanelTop.add(new JLabel(translator.localize("Lookup") + ": "), gridConstraints);
      gridConstraints.gridy = 2;
      gridConstraints.gridx = 1;
      gridConstraints.weightx = 0.1D;
      gridConstraints.weighty = 0.0D;
      gridConstraints.insets = new Insets(2, 2, 2, 2);
      gridConstraints.fill = 2;
      gridConstraints.gridwidth = 1;
      rightPanelTop.add(lookupField, gridConstraints);
      gridConstraints.gridy = 3;
      gridConstraints.gridx = 0;
      gridConstraints.weightx = 0.1D;
      gridConstraints.weighty = 1.0D;
      gridConstraints.insets = new Insets(2, 2, 2, 2);
      gridConstraints.fill = 1;
      gridConstraints.gridwidth = 2;
      rightPanelTop.add(wordListScroll, gridConstraints);
      searchPanel = new SearchPanel(null, this, false, false);
      dictionaryTabs = new PopupMenuBase(1);
      dictionaryTabs.setFocusable(false);
      dictionaryTabs.setTabLayoutPolicy(1);
      dictionaryTabs.addTab(translator.localize("Dictionary"), UiHelper.getDictLookup16Icon(), rightPanelTop, translator.localize("Look up the dictionary") + " (" + translator.localize("Dictionary") + ", " + translator.localize("Commentary") + ", " + translator.localize("E-book") + ")");
      // The search and results tabs have empty titles and show only an icon; their meaning is
      // carried by the tooltip.
      dictionaryTabs.addTab("", UiHelper.getFind16Icon(), searchPanel.contentPanel, translator.localize("Search dictionary") + " (" + translator.localize("Dictionary") + ", " + translator.localize("Commentary") + ", " + translator.localize("E-book") + ")");
      dictionaryTabs.addTab("", UiHelper.getSearchResult16Icon(), searchPanel.resultsPanel, translator.localize("Search results") + " (" + translator.localize("Dictionary") + ", " + translator.localize("Commentary") + ", " + translator.localize("E-book") + ")");
      App.AppState.shortcutComponents.add(searchPanel.modePanel);
      App.AppState.shortcutComponents.add(searchPanel.labelRowPanel);
      App.AppState.shortcutComponents.add(searchPanel.expressionRowPanel);
      App.AppState.shortcutComponents.add(searchPanel.startSearchButton);
      // The main toolbar and the four overflow rows are stacked in one column, each stretched
      // horizontally.
      toolBarPanel = new JPanel(new GridBagLayout());
      AppUtils.resetConstraints(gridConstraints);
      gridConstraints.fill = 2;
      gridConstraints.weightx = 1.0D;
      gridConstraints.weighty = 0.0D;
      gridConstraints.gridy = 0;
      gridConstraints.gridx = 0;
      toolBarPanel.add(mainToolBar, gridConstraints);
      gridConstraints.gridy = 1;
      gridConstraints.gridx = 0;
      toolBarPanel.add(toolBarRow2, gridConstraints);
      gridConstraints.gridy = 2;
      gridConstraints.gridx = 0;
      toolBarPanel.add(toolBarRow3, gridConstraints);
      gridConstraints.gridy = 3;
      gridConstraints.gridx = 0;
      toolBarPanel.add(toolBarRow4, gridConstraints);
      gridConstraints.gridy = 4;
      gridConstraints.gridx = 0;
      toolBarPanel.add(toolBarRow5, gridConstraints);
      // Bottom half grid: module tabs on row 0, toolbar rows on row 1, and on row 2 the entry
      // text, which has weighty 1 and so receives all the spare height.
      contentPanel = new JPanel(new GridBagLayout());
      AppUtils.resetConstraints(gridConstraints);
      gridConstraints.gridy = 0;
      gridConstraints.gridx = 0;
      gridConstraints.weightx = 1.0D;
      gridConstraints.weighty = 0.0D;
      gridConstraints.insets = new Insets(2, 2, 0, 2);
      gridConstraints.fill = 1;
      contentPanel.add(resultTabs, gridConstraints);
      // fill is reset to 0 (NONE) after each add because the shared constraints object would
      // otherwise carry the value into the next add.
      gridConstraints.fill = 0;
      gridConstraints.gridy = 1;
      gridConstraints.gridx = 0;
      gridConstraints.weightx = 0.0D;
      gridConstraints.weighty = 0.0D;
      gridConstraints.insets = new Insets(0, 0, 0, 0);
      contentPanel.add(toolBarPanel, gridConstraints);
      gridConstraints.fill = 0;
      gridConstraints.gridy = 2;
      gridConstraints.gridx = 0;
      gridConstraints.weightx = 1.0D;
      gridConstraints.weighty = 1.0D;
      gridConstraints.insets = new Insets(0, 2, 0, 2);
      gridConstraints.fill = 1;
      contentPanel.add(dictionaryScroll, gridConstraints);
      gridConstraints.fill = 0;
      contentPanel.setMinimumSize(new Dimension(50, 50));
      splitPane = new SplitPane();
      // Compact panels use orientation 1 (JSplitPane.HORIZONTAL_SPLIT, side by side). Other panels
      // follow the main window's horizontal flag, where false gives 0 (VERTICAL_SPLIT, stacked).
      boolean isVertical = true;
      if (!compactMode) {
         isVertical = App.AppState.appContext.horizontal;
      }

      if (isVertical) {
         splitPane.setOrientation(1);
      } else {
         splitPane.setOrientation(0);
      }

      splitPane.setFocusable(false);
      splitPane.setTopComponent(dictionaryTabs);
      splitPane.setBottomComponent(contentPanel);
      splitPane.setDividerSize(8);
      String dividerLocation;
      // A stored divider location is used as a pixel position. With none stored, the proportional
      // 0.3 is used. The preference key depends on orientation; see dividerKey.
      if (AppUtils.isBlank(dividerLocation = App.AppContext.preferences.getValue(dividerKey()))) {
         splitPane.setDividerLocation(0.3D);
      } else {
         splitPane.setDividerLocation(AppUtils.toInt(dividerLocation));
      }

      splitPane.setOneTouchExpandable(true);
      splitPane.setContinuousLayout(true);
      // A resize weight of 0 gives all extra space to the bottom or right component, so the tab
      // pane keeps its size when the panel grows.
      splitPane.setResizeWeight(0.0D);
      splitPane.setMinimumSize(new Dimension(50, 50));
      dividerListener = new DividerListener2(this);
      splitPane.addPropertyChangeListener(dividerListener);
      mainPanel = new JPanel(new GridBagLayout());
      AppUtils.resetConstraints(gridConstraints);
      gridConstraints.gridy = 2;
      gridConstraints.gridx = 0;
      gridConstraints.weightx = 1.0D;
      gridConstraints.weighty = 1.0D;
      gridConstraints.insets = new Insets(0, 0, 0, 0);
      gridConstraints.fill = 1;
      mainPanel.add(splitPane, gridConstraints);
      gridConstraints.fill = 0;
      // These calls bring icons and enabled states into line with the flags read above and with
      // the empty starting entry. They must come after the split pane exists, because
      // updateResultListIcon reads its divider.
      this.updateBubbleIcon();
      this.updateTabScrollIcon();
      this.updateEditNoteState();
      this.updateGoToVerseState();
      this.updateHighlightState();
      this.updateUndoRedoState();
      this.updateLookupMouseIcon();
      this.updateTranslateIcon();
      this.resetLookup();
      this.updateResultListIcon();
   }

   /**
    * Sets a fixed height for the module tab strip. When useCustom is true, or the tabs aren't laid
    * out yet, the stored DICT_TAB_HEIGHT is tried first; if it is blank or not positive, the
    * height comes from computeTabHeight. The sizes are changed and the height stored back only
    * when it differs from the current maximum height. Example: stored "28" and current maximum 32
    * give 50x28 for all three sizes, and "28" is written back.
    */
   public final void refreshTabHeight(boolean useCustom) {
      int height = 0;
      if (!resultTabs.isValid()) {
         useCustom = true;
      }

      String heightString;
      if (useCustom && !AppUtils.isBlank(heightString = mainApp.preferences.getValue("DICT_TAB_HEIGHT"))) {
         height = AppUtils.toInt(heightString);
      }

      if (height <= 0) {
         height = resultTabs.computeTabHeight();
      }

      Dimension currHeight = resultTabs.getMaximumSize();
      if (height > 0 && currHeight.height != height) {
         resultTabs.setPreferredSize(new Dimension(50, height));
         resultTabs.setMaximumSize(new Dimension(50, height));
         resultTabs.setMinimumSize(new Dimension(50, height));
         // mainPanel is null during construction, so revalidation is skipped until the panel
         // exists.
         if (mainPanel != null) {
            resultTabs.revalidate();
         }

         heightString = height + "";
         mainApp.preferences.set("DICT_TAB_HEIGHT", heightString);
      }

   }

   // Spreads the toolbar buttons over up to five rows to fit the panel width
   public final void reflowToolBars() {
      int x;
      int i;
      // A zero width means the panel hasn't been laid out yet; reflowing then would push every
      // button onto the last row, so nothing is done.
      if (contentPanel.getWidth() != 0) {
         if (toolBarComponents == null) {
            toolBarComponents = new ObjectList();

            for(i = 0; i < mainToolBar.getComponentCount(); ++i) {
               Component component = mainToolBar.getComponentAtIndex(i);
               toolBarComponents.add(component);
            }
         }

         mainToolBar.removeAll();
         toolBarRow2.removeAll();
         toolBarRow3.removeAll();
         toolBarRow4.removeAll();
         toolBarRow5.removeAll();
         JToolBar actRow = mainToolBar;
         x = 0;
         int maxX = contentPanel.getWidth();

         // Each row accepts components while the running width plus the next width plus a 30-pixel
         // margin fits the panel. Example: at 400 px with 24-px buttons, the 16th button would
         // need 360+24+30 = 414, so a row holds 15 buttons. Past the fifth row, x resets but the
         // component stays on that row.
         for(i = 0; i < toolBarComponents.size(); ++i) {
            Component component;
            int compWidth = (component = (Component)toolBarComponents.get(i)).getPreferredSize().width;
            if (x + compWidth + 30 > maxX) {
               if (actRow == mainToolBar) {
                  actRow = toolBarRow2;
               } else if (actRow == toolBarRow2) {
                  actRow = toolBarRow3;
               } else if (actRow == toolBarRow3) {
                  actRow = toolBarRow4;
               } else if (actRow == toolBarRow4) {
                  actRow = toolBarRow5;
               }

               x = 0;
            }

            actRow.add(component);
            // Hidden components are still placed, so their order is kept, but they take no width.
            if (component.isVisible()) {
               x += compWidth;
            }
         }

         // Rows that received nothing are hidden, so they take no vertical space in the toolbar
         // panel.
         toolBarRow2.setVisible(toolBarRow2.getComponentCount() != 0);
         toolBarRow3.setVisible(toolBarRow3.getComponentCount() != 0);
         toolBarRow4.setVisible(toolBarRow4.getComponentCount() != 0);
         toolBarRow5.setVisible(toolBarRow5.getComponentCount() != 0);
      }
   }

   private void updateBubbleIcon() {
      if (bubbleHelpEnabled) {
         bubbleHelpButton.setIcon(UiHelper.getBubbleOnIcon());
      } else {
         bubbleHelpButton.setIcon(UiHelper.getBubbleOffIcon());
      }

   }

   public final void updateTranslateIcon() {
      if (translateHelpEnabled) {
         translateHelpButton.setIcon(UiHelper.getTranslateOnIcon());
      } else {
         translateHelpButton.setIcon(UiHelper.getTranslateOffIcon());
      }

   }

   public final void updateLookupMouseIcon() {
      if (lookupMouseEnabled) {
         lookupMouseButton.setIcon(UiHelper.getDictLookupMouseOnIcon());
      } else {
         lookupMouseButton.setIcon(UiHelper.getDictLookupMouseOffIcon());
      }

   }

   /**
    * Besides swapping the icon, this moves the tab pane to the matching layout policy and
    * recomputes the height only when the policy actually changes. useCustom is false here, so the
    * computed height replaces the stored one once the tabs are laid out.
    */
   public final void updateTabScrollIcon() {
      if (tabScrollEnabled) {
         tabScrollButton.setIcon(UiHelper.getTabScrollOnIcon());
         if (resultTabs != null && resultTabs.getTabLayoutPolicy() != 1) {
            resultTabs.setTabLayoutPolicy(1);
            this.refreshTabHeight(false);
         }
      } else {
         tabScrollButton.setIcon(UiHelper.getTabScrollOffIcon());
         if (resultTabs != null && resultTabs.getTabLayoutPolicy() != 0) {
            resultTabs.setTabLayoutPolicy(0);
            this.refreshTabHeight(false);
         }
      }

   }

   /**
    * The edit-note button is enabled only while a NoteBook is the current dictionary.
    */
   public final void updateEditNoteState() {
      if (entryRenderer.getCurrentDictionary() instanceof NoteBook) {
         editNoteButton.setEnabled(true);
      } else {
         editNoteButton.setEnabled(false);
      }

   }

   /**
    * Go-to-verse is enabled only for a current dictionary whose entries carry verse references;
    * with no dictionary it is disabled.
    */
   public final void updateGoToVerseState() {
      ModuleInfo dictionary;
      if ((dictionary = entryRenderer.getCurrentDictionary()) != null && dictionary.hasVerseRefs()) {
         goToVerseButton.setEnabled(true);
      } else {
         goToVerseButton.setEnabled(false);
      }

   }

   /**
    * Outside study mode a notebook's text can't be formatted, so the seven highlight controls are
    * disabled. actionPerformed repeats the same check and shows a warning.
    */
   public final void updateHighlightState() {
      ModuleInfo module = entryRenderer.getCurrentDictionary();
      if (!studyMode && module instanceof NoteBook) {
         highlightBackgroundButton.setEnabled(false);
         highlightBackgroundChooseButton.setEnabled(false);
         highlightForegroundButton.setEnabled(false);
         highlightForegroundChooseButton.setEnabled(false);
         boldButton.setEnabled(false);
         italicButton.setEnabled(false);
         underlineButton.setEnabled(false);
      } else {
         highlightBackgroundButton.setEnabled(true);
         highlightBackgroundChooseButton.setEnabled(true);
         highlightForegroundButton.setEnabled(true);
         highlightForegroundChooseButton.setEnabled(true);
         boldButton.setEnabled(true);
         italicButton.setEnabled(true);
         underlineButton.setEnabled(true);
      }

   }

   /**
    * Undo and redo exist only on the study toolbar, so other panels return at once. Otherwise the
    * buttons mirror the pane's undoManager.
    */
   public final void updateUndoRedoState() {
      if (!studyMode) {
         return;
      }

      if (dictionaryPane.undoManager.canUndo()) {
         undoButton.setEnabled(true);
      } else {
         undoButton.setEnabled(false);
      }

      if (dictionaryPane.undoManager.canRedo()) {
         redoButton.setEnabled(true);
      } else {
         redoButton.setEnabled(false);
      }

   }

   /**
    * The icon shows whether the split divider is visible. resultListButton hides the pane by
    * moving the divider to 0 and shows it with restoreDivider.
    */
   public final void updateResultListIcon() {
      if (splitPane.isDividerVisible()) {
         resultListButton.setIcon(UiHelper.getSearchPanelOnIcon());
      } else {
         resultListButton.setIcon(UiHelper.getSearchPanelOffIcon());
      }

   }

   public final BiblePanel2 currentTab() {
      return tabAt(resultTabs.getSelectedIndex());
   }

   /**
    * Returns null for a negative index (getSelectedIndex gives -1 when no tab is selected) and for
    * a tab whose component is not a BiblePanel2.
    */
   public final BiblePanel2 tabAt(int i) {
      if (i < 0) {
         return null;
      } else {
         Component component;
         return (component = resultTabs.tabComponentAt(i)) != null && component instanceof BiblePanel2 ? (BiblePanel2)component : null;
      }
   }

   public final String currentTabKey() {
      // Requires a selected BiblePanel2 tab; currentTab returns null otherwise.
      return this.currentTab().key;
   }

   public final ModuleInfo currentModule() {
      return entryRenderer.getCurrentDictionary();
   }

   public final void selectModule(String s) {
      entryRenderer.selectDictionary(s);
   }

   /**
    * openBook, currentNote and getNoteDictionary only forward to selectModule or currentModule.
    */
   public final void openBook(String s) {
      selectModule(s);
   }

   public final ModuleInfo currentNote() {
      return currentModule();
   }

   public final ModuleInfo getNoteDictionary() {
      return currentModule();
   }

   /** Deletes an entry of the current notebook, without asking, and empties the page. */
   public final void deleteEntry(int id) throws Exception {
      // The cast expects the current module to be a NoteBook. On failure the transaction is rolled
      // back and the exception rethrown, so the list and page are reset only after a successful
      // commit.
      NoteBook notes = (NoteBook)currentModule();
      notes.beginTransaction();
      try {
         notes.deleteEntry(id, true);
         notes.commit();
      } catch (Exception ex) {
         notes.rollback();
         throw ex;
      }

      // Re-seats the word list as the scroll view and clears its selection before the page is
      // emptied, so the deleted entry no longer appears selected.
      wordListScroll.setViewportView(wordList);
      wordList.clearSelection();
      dictionaryPane.showEmpty();
   }

   public final ModuleInfo lookup(String entry, Object label) {
      return this.lookup(entry, label, false);
   }

   public final ModuleInfo lookup(String entry, Object label, boolean autoScroll) {
      return entryRenderer.findEntry(entry, label, autoScroll);
   }

   /**
    * Passing a null dictionary and 0 to applyStyles resets the renderer's styles; the constructor
    * calls this as its last setup step but one.
    */
   public final void resetLookup() {
      entryRenderer.applyStyles((ModuleInfo)null, 0);
   }

   /**
    * Trims the lookup field text and does nothing without a current dictionary. The text is
    * normalized for Hungarian dictionaries, then uppercased and matched with indexOf. A hit
    * selects and shows the word, and a miss clears the list selection and closes the page. In both
    * cases a new background search starts, but nothing at all happens for empty text.
    */
   public final void performLookup() {
      EntryRenderer renderer = this.entryRenderer;
      String text = renderer.owner.lookupField.getText().trim();
      ModuleInfo dictionary;
      if ((dictionary = renderer.getCurrentDictionary()) != null) {
         String language = ((DataSource)renderer.getCurrentDictionary()).getLanguage();
         String normalized = text;
         if ("hu".equals(language)) {
            // Hungarian dictionaries: fold foreign accented letters to the ones used in Hungarian spelling
            StringBuilder builder = new StringBuilder(text);
            builder = AppUtils.replaceAll(builder, "\u00c0", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u00c1", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u00c2", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u00c3", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u00c4", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u00c5", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u00c6", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u00c8", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u00c9", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u00ca", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u00cb", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u00cc", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u00cd", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u00ce", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u00cf", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u00d2", "\u00d3");
            builder = AppUtils.replaceAll(builder, "\u00d3", "\u00d3");
            builder = AppUtils.replaceAll(builder, "\u00d4", "\u0150");
            builder = AppUtils.replaceAll(builder, "\u00d5", "\u0150");
            builder = AppUtils.replaceAll(builder, "\u00d9", "\u00da");
            builder = AppUtils.replaceAll(builder, "\u00da", "\u00da");
            builder = AppUtils.replaceAll(builder, "\u00db", "\u0170");
            builder = AppUtils.replaceAll(builder, "\u00e0", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u00e1", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u00e2", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u00e3", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u00e4", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u00e5", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u00e6", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u00e8", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u00e9", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u00ea", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u00eb", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u00ec", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u00ed", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u00ee", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u00ef", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u00f2", "\u00f3");
            builder = AppUtils.replaceAll(builder, "\u00f3", "\u00f3");
            builder = AppUtils.replaceAll(builder, "\u00f4", "\u0151");
            builder = AppUtils.replaceAll(builder, "\u00f5", "\u0151");
            builder = AppUtils.replaceAll(builder, "\u00f9", "\u00fa");
            builder = AppUtils.replaceAll(builder, "\u00fa", "\u00fa");
            builder = AppUtils.replaceAll(builder, "\u00fb", "\u0171");
            builder = AppUtils.replaceAll(builder, "\u0100", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u0102", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u0104", "\u00c1");
            builder = AppUtils.replaceAll(builder, "\u0101", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u0103", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u0105", "\u00e1");
            builder = AppUtils.replaceAll(builder, "\u0112", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u0114", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u0116", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u0118", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u011a", "\u00c9");
            builder = AppUtils.replaceAll(builder, "\u0113", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u0115", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u0117", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u0119", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u011b", "\u00e9");
            builder = AppUtils.replaceAll(builder, "\u0128", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u012a", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u012c", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u012e", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u0130", "\u00cd");
            builder = AppUtils.replaceAll(builder, "\u0129", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u012b", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u012d", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u012f", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u0131", "\u00ed");
            builder = AppUtils.replaceAll(builder, "\u014c", "\u0150");
            builder = AppUtils.replaceAll(builder, "\u014e", "\u0150");
            builder = AppUtils.replaceAll(builder, "\u0150", "\u0150");
            builder = AppUtils.replaceAll(builder, "\u014d", "\u0151");
            builder = AppUtils.replaceAll(builder, "\u014f", "\u0151");
            builder = AppUtils.replaceAll(builder, "\u0151", "\u0151");
            builder = AppUtils.replaceAll(builder, "\u0168", "\u0170");
            builder = AppUtils.replaceAll(builder, "\u016a", "\u0170");
            builder = AppUtils.replaceAll(builder, "\u016c", "\u0170");
            builder = AppUtils.replaceAll(builder, "\u016e", "\u0170");
            builder = AppUtils.replaceAll(builder, "\u0170", "\u0170");
            builder = AppUtils.replaceAll(builder, "\u0172", "\u0170");
            builder = AppUtils.replaceAll(builder, "\u0169", "\u0171");
            builder = AppUtils.replaceAll(builder, "\u016b", "\u0171");
            builder = AppUtils.replaceAll(builder, "\u016d", "\u0171");
            builder = AppUtils.replaceAll(builder, "\u016f", "\u0171");
            builder = AppUtils.replaceAll(builder, "\u0171", "\u0171");
            builder = AppUtils.replaceAll(builder, "\u0173", "\u0171");
            normalized = builder.toString();
         }

         // When normalization changed the text, the field is rewritten later through invokeLater.
         // This keeps the write out of any document notification in progress, where Swing forbids
         // changing the document. The lookup itself continues with the normalized text.
         if (!text.equals(normalized)) {
            text = normalized;
            SwingUtilities.invokeLater(new LookupTextTask(renderer, normalized));
         }

         String key = text.toUpperCase();
         if (!"".equals(key)) {
            renderer.owner.wordList.clearSelection();
            int entryIndex;
            // indexOf gives an entry index, which getListIndex converts to the row in the word
            // list, because list order can differ from entry order. displayEntry is then given the
            // pane's current entry.
            if ((entryIndex = dictionary.indexOf(key)) != -1) {
               int listIndex = ((DataSource)dictionary).getListIndex(entryIndex);
               renderer.owner.wordList.setSelectedIndex(listIndex);
               renderer.owner.wordList.ensureIndexIsVisible(listIndex);
               renderer.owner.dictionaryPane.displayEntry(renderer.owner.dictionaryPane.currentEntry);
            } else {
               // forceReload makes the next showEntry rebuild the page even for the same entry.
               // The list scrolls back to the top only when the source has entries.
               renderer.owner.dictionaryPane.forceReload = true;
               renderer.owner.wordList.clearSelection();
               if (renderer.owner.wordListModel.getSource().getEntryCount() != 0) {
                  renderer.owner.wordList.ensureIndexIsVisible(0);
               }

               renderer.owner.dictionaryPane.closeNoteDictionary();
            }

            renderer.owner.startSearchThread();
         }
      }
   }

   /**
    * The previous search is only flagged through its stopped field; it isn't joined, so it may
    * keep running until it checks the flag. The new thread starts at once.
    */
   public final void startSearchThread() {
      if (searchThread != null) {
         try {
            searchThread.stopped = true;
         } catch (Exception ex) {
         }
      }

      searchThread = new SearchThread(this);
      searchThread.start();
   }

   /**
    * Both methods re-render through showEntry with a null dictionary type, which keeps the current
    * dictionary. The search label of the shown entry is passed again, so its hit marking stays.
    */
   public final void refreshCurrent() throws BadLocationException {
      this.showEntry(dictionaryPane.currentEntry.id, (String)null, (ResultSet)dictionaryPane.currentEntry.label);
   }

   public final void showVerse(int v) throws BadLocationException {
      this.showEntry(v, (String)null, (ResultSet)dictionaryPane.currentEntry.label);
   }

   /**
    * Renders an entry into the text pane. The shown entry is saved first, and a negative id or a
    * missing dictionary leaves the page empty. A known dictType different from the current one
    * switches dictionaries first. The page is rebuilt only when the entry differs from the shown
    * one or forceReload is set.
    */
   public final void showEntry(int id, String dictType, ResultSet searchResult) throws BadLocationException {
      EntryRenderer renderer = this.entryRenderer;
      renderer.owner.dictionaryPane.saveEntry();
      if (id < 0) {
         renderer.owner.dictionaryPane.showEmpty();
      } else {
         // An unknown dictionary type is dropped rather than rejected, so the entry is looked up
         // in whatever dictionary is current.
         if (dictType != null && !renderer.manager.moduleNames.contains(dictType)) {
            dictType = null;
         }

         ModuleInfo dictionary;
         if ((dictionary = renderer.getCurrentDictionary()) == null) {
            renderer.owner.dictionaryPane.showEmpty();
         } else {
            if (dictType != null) {
               if (!dictionary.getKey().equals(dictType)) {
                  // The tab listener is switched off during the switch so that selecting the tab
                  // doesn't start its own reload. The word list is then pointed at the new
                  // dictionary.
                  renderer.owner.tabChangeListener.enabled = false;
                  renderer.selectDictionary(dictType);
                  renderer.owner.tabChangeListener.enabled = true;
                  dictionary = renderer.getCurrentDictionary();
                  renderer.owner.wordListModel.setSource((DataSource)dictionary);
                  renderer.owner.wordListScroll.setViewportView(renderer.owner.wordList);
               }
            } else {
               dictionary.getKey();
            }

            boolean styled = true;
            // Dictionaries that report isHtml go through the HTML path; others are built as styled
            // documents.
            if (dictionary.isHtml()) {
               styled = false;
            }

            renderer.applyStyles(dictionary, 0);
            DictEntry entry;
            (entry = dictionary.entryAt(id)).label = searchResult;
            if (!renderer.owner.dictionaryPane.currentEntry.matches(entry) || renderer.owner.dictionaryPane.forceReload) {
               renderer.owner.dictionaryPane.forceReload = false;
               boolean updateNavigation = false;
               if (renderer.owner.dictionaryPane == renderer.owner.dictionaryPane) {
                  updateNavigation = true;
               }

               // The analyzer buttons are enabled from the first render on; nothing in this class
               // disables them again.
               renderer.owner.searchAnalyzerButton.setEnabled(true);
               renderer.owner.etymologyAnalyzerButton.setEnabled(true);
               ReadableEntry readable;
               Object code = (readable = ((DataSource)dictionary).getEntry(id)).content();
               String title = readable.reference();
               // currentEntry is overwritten in place with the new id, content, title, dictionary
               // key and label. Later commands such as zoom, delete and go-to-verse read it from
               // here.
               renderer.owner.dictionaryPane.currentEntry.id = id;
               renderer.owner.dictionaryPane.currentEntry.code = code;
               renderer.owner.dictionaryPane.currentEntry.wordScript = title;
               renderer.owner.dictionaryPane.currentEntry.dictType = dictionary.getKey();
               renderer.owner.dictionaryPane.currentEntry.label = searchResult;
               SimpleAttributeSet baseAttrs = renderer.owner.defaultAttrs;
               EditorOptions styledDoc = null;
               HtmlDocumentModel htmlDoc = null;
               boolean newDocument = false;
               // The pane's current document is reused when it already has the needed type.
               // Otherwise a new one is made and installed after rendering, together with a
               // matching editor kit.
               if (styled) {
                  if (renderer.owner.dictionaryPane.getDocument() instanceof EditorOptions) {
                     styledDoc = (EditorOptions)renderer.owner.dictionaryPane.getDocument();
                  } else {
                     styledDoc = new EditorOptions();
                     newDocument = true;
                  }
               } else if (renderer.owner.dictionaryPane.getDocument() instanceof HtmlDocumentModel) {
                  htmlDoc = (HtmlDocumentModel)renderer.owner.dictionaryPane.getDocument();
               } else {
                  htmlDoc = new HtmlDocumentModel();
                  newDocument = true;
               }

               if (styled) {
                  try {
                     // The styled document is emptied before rendering. batch mode (size 500)
                     // groups the inserts the renderer makes, and flushBatch writes them out after
                     // rendering.
                     styledDoc.remove(0, styledDoc.getLength());
                  } catch (BadLocationException ex) {
                     ex.printStackTrace();
                  }

                  styledDoc.beginBatch(500);
                  SimpleAttributeSet firstLineAttrs;
                  StyleConstants.setSpaceAbove(firstLineAttrs = (SimpleAttributeSet)baseAttrs.copyAttributes(), -5.0F);
                  styledDoc.insertString(0, "", null);
               }

               StringBuilder html = new StringBuilder();
               SimpleAttributeSet style = renderer.createStyle(true);
               VerseRenderer verseRenderer;
               (verseRenderer = new VerseRenderer(renderer.owner, dictionary, searchResult)).document = styledDoc;
               // VerseRenderer writes into styledDoc on the styled path and into its buffer on the
               // HTML path. Notes are turned off when the module itself is a NoteBook.
               if (dictionary instanceof NoteBook) {
                  verseRenderer.showNotes = false;
               }

               verseRenderer.renderVerse(styled, id, 0, style);
               if (!styled) {
                  html.append(verseRenderer.buffer);
               }

               if (styled) {
                  styledDoc.flushBatch();
                  styledDoc.endBatch();
                  // A non-empty entry ends with a space. The document's final line break is not
                  // part of its length, so the space goes at the length.
                  if (styledDoc.getLength() > 0) {
                     styledDoc.insertString(styledDoc.getLength(), " ", null);
                  }

                  // setEditorKit comes before setDocument because JEditorPane.setEditorKit
                  // installs the kit's own default document, which would replace a document set
                  // earlier.
                  if (newDocument) {
                     StyledEditorKit kit = new StyledEditorKit();
                     renderer.owner.dictionaryPane.setEditorKit(kit);
                     renderer.owner.dictionaryPane.setDocument(styledDoc);
                  }
               } else {
                  if (newDocument) {
                     HtmlEditorKitPlus htmlKit = new HtmlEditorKitPlus(renderer.owner.dictionaryPane);
                     renderer.owner.dictionaryPane.setEditorKit(htmlKit);
                     renderer.owner.dictionaryPane.setDocument(htmlDoc);
                  }

                  // For a study-mode notebook, editing is switched off while setText replaces the
                  // HTML and is turned back on afterwards. Other HTML entries stay read-only.
                  if (renderer.owner.studyMode && dictionary instanceof NoteBook) {
                     renderer.owner.dictionaryPane.setEditable(false);
                     renderer.owner.dictionaryPane.setEditing(false);
                  }

                  HTMLEditorKit editorKit = (HTMLEditorKit)renderer.owner.dictionaryPane.getEditorKit();
                  int fontSize = StyleConstants.getFontSize(renderer.owner.fontAttrs);
                  StyleSheet styleSheet;
                  (styleSheet = htmlDoc.getStyleSheet()).addStyleSheet(editorKit.getStyleSheet());
                  // Heading sizes scale from the base font size and are cut to whole points.
                  // Example: 12pt base gives h1 24, h2 18, h3 14 (from 14.04), h4 12, h5 9 (from
                  // 9.96) and h6 9.
                  styleSheet.addRule("body {font-size: " + fontSize + "pt; }");
                  styleSheet.addRule("h1 {font-size: " + (fontSize << 1) + "pt; }");
                  styleSheet.addRule("h2 {font-size: " + (int)((double)fontSize * 1.5D) + "pt; }");
                  styleSheet.addRule("h3 {font-size: " + (int)((double)fontSize * 1.17D) + "pt; }");
                  styleSheet.addRule("h4 {font-size: " + fontSize + "pt; }");
                  styleSheet.addRule("h5 {font-size: " + (int)((double)fontSize * 0.83D) + "pt; }");
                  styleSheet.addRule("h6 {font-size: " + (int)((double)fontSize * 0.75D) + "pt; }");
                  styleSheet.addRule("p {font-size: " + fontSize + "pt; }");
                  renderer.owner.dictionaryPane.setText(html.toString());
                  if (renderer.owner.studyMode && dictionary instanceof NoteBook) {
                     renderer.owner.dictionaryPane.setEditable(true);
                     renderer.owner.dictionaryPane.setEditing(true);
                  } else {
                     renderer.owner.dictionaryPane.setEditable(false);
                  }
               }

               ObjectList highlights;
               // Highlights saved for this single entry id are painted over the rendered text.
               // positionAt converts stored positions to document offsets, and the end is
               // inclusive: offsets 10 to 14 give a run of 5 characters. The new attributes are
               // merged into existing ones because replace is false.
               if ((highlights = HighlightSettings.load((DataSource)dictionary, id, id, -1, false, true)) != null && highlights.size() > 0) {
                  DefaultStyledDocument document = (DefaultStyledDocument)renderer.owner.dictionaryPane.getDocument();

                  for(int i = 0; i < highlights.size(); ++i) {
                     HighlightRange range;
                     int start = (range = (HighlightRange)highlights.get(i)).start;
                     int end = range.end;
                     TextPosition startPosition = renderer.owner.dictionaryPane.positionAt(start);
                     TextPosition endPosition = renderer.owner.dictionaryPane.positionAt(end);
                     SimpleAttributeSet highlightAttrs = HighlightSettings.attributesFor(null, range.type, range.value);
                     document.setCharacterAttributes(startPosition.offset, endPosition.offset - startPosition.offset + 1, highlightAttrs, false);
                  }
               }

               // On the styled path, defaultAttrs replaces the paragraph attributes of the whole
               // document once all text and highlights are in.
               if (styled) {
                  int length = renderer.owner.dictionaryPane.getDocument().getLength();
                  ((EditorOptions)renderer.owner.dictionaryPane.getDocument()).setParagraphAttributes(0, length, renderer.owner.defaultAttrs, true);
               }

               // Puts the caret at offset 0 with an empty selection.
               renderer.owner.dictionaryPane.select(0, 0);
               if (updateNavigation) {
                  DictionaryPanel panel;
                  (panel = renderer.owner).previousReferenceButton.setEnabled(!panel.dictionaryPane.navigation.isUndoEmpty());
                  panel.previousReferencesButton.setEnabled(!panel.dictionaryPane.navigation.isUndoEmpty());
                  panel.nextReferenceButton.setEnabled(!panel.dictionaryPane.navigation.isRedoEmpty());
                  panel.nextReferencesButton.setEnabled(!panel.dictionaryPane.navigation.isRedoEmpty());
               }

               if (searchResult != null && renderer.owner.searchPanel != null) {
                  renderer.owner.searchPanel.updateButtonStates();
               }

               // A freshly loaded study notebook starts unmodified with a fresh edit state. A
               // deferred RefreshTask then runs after the current event.
               if (renderer.owner.studyMode && dictionary instanceof NoteBook) {
                  renderer.owner.dictionaryPane.setModified(false);
                  renderer.owner.updateUndoRedoState();
                  renderer.owner.dictionaryPane.resetEditState();
                  SwingUtilities.invokeLater(new RefreshTask(renderer));
               }

            }
         }
      }
   }

   public final void showLookupTab() {
      // The main panel first brings back its side of the main window if that is hidden.
      if (this == App.AppState.appContext.dictionaryView) {
         App.AppState.appContext.mainSplit.restoreDivider();
      }

      splitPane.restoreDivider();
      dictionaryTabs.setSelectedIndex(0);
   }

   public final void showDictionaryTab() {
      showLookupTab();
   }

   public final void showResultsTab() {
      // Selects the results tab (index 2) after making sure the pane is shown, mirroring
      // showLookupTab.
      if (this == App.AppState.appContext.dictionaryView) {
         App.AppState.appContext.mainSplit.restoreDivider();
      }

      splitPane.restoreDivider();
      dictionaryTabs.setSelectedIndex(2);
   }

   /**
    * Divider positions are stored under separate keys for the two split orientations. Example: a
    * non-compact panel with the main window's horizontal flag false uses
    * "DICT_DIVIDERLOCATION2_HORIZONTAL"; compact panels use the plain key.
    */
   public final String dividerKey() {
      String dividerLocationPref = "DICT_DIVIDERLOCATION2";
      if (!compactMode && !App.AppState.appContext.horizontal) {
         dividerLocationPref = "DICT_DIVIDERLOCATION2_HORIZONTAL";
      }

      return dividerLocationPref;
   }

   /**
    * Re-applies tab visibility and keeps the same module selected where possible. The selected
    * tab's module index is remembered before any tab is hidden. If that module's tab is still
    * visible it is reselected; otherwise the tab pane's new selection is reloaded by calling the
    * tab listener directly, but only once mainApp.panelsReady is set.
    */
   public final void refreshTabs() {
      int activeTab = resultTabs.getSelectedIndex();
      int moduleIndex = resultTabs.moduleIndexAt(activeTab);
      tabChangeListener.enabled = false;
      // Outside study mode each module tab follows moduleVisible, and a module that failed to load
      // is hidden whatever its stored flag says. Study-mode tabs are left visible.
      if (!studyMode) {
         for(int i = 0; i < mainApp.moduleVisible.size(); ++i) {
            Boolean visible = (Boolean)mainApp.moduleVisible.get(i);
            if ((DataSource)mainApp.dictModules.get(i) == null) {
               visible = new Boolean(false);
            }

            resultTabs.setModuleVisible(i, visible.booleanValue());
         }
      }

      tabChangeListener.enabled = true;
      int newIndex;
      if ((newIndex = resultTabs.tabIndexOf(moduleIndex)) != -1) {
         resultTabs.setSelectedIndex(newIndex);
      } else if (resultTabs.getSelectedIndex() != -1) {
         dictionaryPane.forceReload = true;
         if (mainApp.panelsReady) {
            tabChangeListener.stateChanged(null);
         }
      }

      // TabsRefreshTask is deferred with invokeLater until the visibility changes above have been
      // processed.
      SwingUtilities.invokeLater(new TabsRefreshTask(this));
   }

   public final void updateTabs() {
      refreshTabs();
   }

   /**
    * Gives the modules installed since the panel was built a tab, then shows or hides the tabs as
    * the module list says. New modules are at the end of the list.
    */
   public final void reloadDictionaries() {
      for(int i = 0; i < mainApp.moduleNames.size(); ++i) {
         ModuleInfo module = (ModuleInfo)mainApp.dictModules.get(i);
         String key = (String)mainApp.moduleNames.get(i);
         // In study mode any notebook without a tab is added. Otherwise only list positions at or
         // beyond tabsAdded() get a tab, so a module placed earlier in the list is not picked up.
         if (studyMode ? module instanceof NoteBook && !resultTabs.hasTab(key) : i >= resultTabs.tabsAdded()) {
            BiblePanel2 tabPanel = new BiblePanel2();
            tabPanel.setOpaque(false);
            tabPanel.key = key;
            resultTabs.addTab((module == null ? key : module.getDisplayName()) + "  ", UiHelper.getDictLookupEmpty16Icon(), tabPanel);
         }
      }

      refreshTabs();
   }

   /**
    * Returns the word for an entry id in the word list's current source, or an empty string when
    * the list has no source.
    */
   public final String wordAt(int id) {
      String word = "";
      ModuleInfo dictionary;
      if ((dictionary = (ModuleInfo)wordListModel.getSource()) != null) {
         word = dictionary.getWord(id);
      }

      return word;
   }

   // Gathers the distinct verse references stored in the BIBLEREF attributes of the shown text
   private ObjectList collectBibleRefs() {
      ObjectList bibleRefs = new ObjectList();
      DefaultStyledDocument doc;
      int docLen = (doc = (DefaultStyledDocument)dictionaryPane.getDocument()).getLength();

      // Walks the character runs by jumping to each run's end: in a 20-character text with runs
      // [0,5) and [5,20), it visits offsets 0, 5 and then the extra pass at 20. That extra pass
      // uses an empty attribute set, so it adds nothing.
      for(int i = 0; i <= docLen; ++i) {
         int end;
         AttributeSet attrs;
         if (i == docLen) {
            end = -1;
            attrs = new SimpleAttributeSet();
         } else {
            Element element;
            end = (element = doc.getCharacterElement(i)).getEndOffset();
            attrs = element.getAttributes();
         }

         if (end > 0) {
            i = end - 1;
         }

         ObjectList vals;
         if ((vals = BibleTextPane.getAttributeValues(attrs, "BIBLEREF")).size() > 0) {
            // Only the first BIBLEREF value of a run is read. It holds tab-separated references
            // that expandAll turns into VerseRefs, and duplicates are dropped while first-seen
            // order is kept.
            ObjectList refs = WordDictionary.expandAll(AppUtils.split((String)vals.get(0), "\t"));

            for(int j = 0; j < refs.size(); ++j) {
               VerseRef ref = (VerseRef)refs.get(j);
               if (!bibleRefs.contains(ref)) {
                  bibleRefs.add(ref);
               }
            }
         }
      }

      return bibleRefs;
   }

   /**
    * The checks are separate ifs, not an else-if chain, so each event is tested against every
    * source and command. The early returns skip all later checks. Any exception is caught at the
    * end and shown in an error dialog; if showing it fails, that failure is logged.
    */
   @Override
   public final void actionPerformed(ActionEvent e) {
      try {
         if (e.getSource() == copyButton) {
            dictionaryPane.copy();
         }

         if (e.getSource() == cutButton) {
            dictionaryPane.cut();
         }

         if (e.getSource() == pasteButton) {
            dictionaryPane.paste();
         }

         if (e.getSource() == alignLeftButton) {
            dictionaryPane.alignLeft();
         }

         if (e.getSource() == alignCenterButton) {
            dictionaryPane.alignCenter();
         }

         if (e.getSource() == alignRightButton) {
            dictionaryPane.alignRight();
         }

         NoteBook pictureNotes;
         if (e.getSource() == insertPictureButton && (pictureNotes = (NoteBook)mainApp.findModule(dictionaryPane.currentEntry.dictType)) != null) {
            JFileChooser chooser = new JFileChooser(AppUtils.getLastDirectory());
            ObjectList extensions = new ObjectList().addString("jpg").addString("gif").addString("png");
            chooser.setFileFilter(new ExtensionFileFilter(extensions, "*.jpg, *.gif, *.png"));
            String directory;
            if ((directory = AppUtils.getLastDirectory()) == null || "".equals(directory)) {
               directory = AppUtils.normalizePath((new File(".")).getAbsolutePath());
            }

            chooser.setCurrentDirectory(new File(directory));
            if (chooser.showOpenDialog(mainPanel) != 0) {
               return;
            }

            File imageFile = chooser.getSelectedFile();
            int imageKey = pictureNotes.addImage(imageFile.getAbsolutePath(), true);
            HTMLDocument document = (HTMLDocument)dictionaryPane.getDocument();
            int selectionStart = dictionaryPane.getSelectionStart();
            UrlImageIcon image = new UrlImageIcon(imageFile.toURL());
            ((HtmlEditorKitPlus)dictionaryPane.getEditorKit()).insertHTML(document, selectionStart, "<img src=\"myfile://" + imageKey + "\" width=\"" + image.getIconWidth() + "\" height=\"" + image.getIconHeight() + "\" />", 0, 0, HTML.Tag.IMG);
         }

         // Looks up a word picked from a popup. The item's data gives the dictionary type, and a
         // Strong's number forces "STRONG". When the current module's type differs, lookup finds a
         // module for the type, which is then selected before the word is put into the lookup
         // field.
         if (e.getActionCommand().equals("LOOKUP_AT_DICT")) {
            this.showLookupTab();
            ActionMenuItem source = (ActionMenuItem)e.getSource();
            String word = (String)source.value;
            ModuleInfo module = this.currentModule();
            // Appending to a StringBuilder turns null data into the text "null", so type is never
            // null here.
            String type = (new StringBuilder()).append(source.data).toString();
            if (App.isStrongNumber(word)) {
               type = "STRONG";
            }

            if (type != null && module != null && !type.equals(module.getType())) {
               module = this.lookup(type, word, false);
            }

            if (module != null) {
               this.selectModule(module.getKey());
            }

            lookupField.setText(word);
         }

         if (e.getActionCommand().equals("LOOKUP_BIBLE")) {
            VerseRef ref = (VerseRef)((ActionMenuItem)e.getSource()).data;
            App.AppState.appContext.bibleView.goTo(ref.book, ref.chapter, ref.verse, null, null);
         }

         // Steps one entry back in the navigation history and shows it by selecting its dictionary
         // and putting its word into the lookup field. historyEnabled is cleared around the text
         // change and set again afterwards. A blank word leaves the field unchanged.
         if (e.getActionCommand().equals("DICT_PREVIOUS_REFERENCE") && !dictionaryPane.navigation.isUndoEmpty()) {
            DictEntry previous = (DictEntry)dictionaryPane.navigation.undo();
            this.selectModule(previous.dictType);
            dictionaryPane.historyEnabled = false;
            String word;
            if (!AppUtils.isBlank(word = this.wordAt(previous.id))) {
               lookupField.setText(word);
            }

            dictionaryPane.historyEnabled = true;
         }

         if (e.getActionCommand().equals("DICT_GO_TO_PREV_REFERENCE")) {
            // The menu item's value is the number of undo steps. Example: with 4 entries in the
            // undo stack, the item built for stack index 1 has value 3, and three undos arrive at
            // that entry.
            int steps = (Integer)((ActionMenuItem)e.getSource()).value;
            DictEntry previous = null;

            for(int i = 0; i < steps; ++i) {
               previous = (DictEntry)dictionaryPane.navigation.undo();
            }

            this.selectModule(previous.dictType);
            dictionaryPane.historyEnabled = false;
            String word;
            if (!AppUtils.isBlank(word = this.wordAt(previous.id))) {
               lookupField.setText(word);
            }

            dictionaryPane.historyEnabled = true;
         }

         if (e.getActionCommand().equals("DICT_PREVIOUS_REFERENCES")) {
            JPopupMenu menu = new JPopupMenu();

            // Lists the undo stack newest first, up to 10 items, each labelled with the entry text
            // and its dictionary type. Each item's value is its distance from the top of the
            // stack.
            for(int i = dictionaryPane.navigation.undoStack.size() - 1; i >= 0; --i) {
               DictEntry previous = (DictEntry)dictionaryPane.navigation.undoStack.get(i);
               String label = previous.getText() + "  (" + previous.dictType + ")";
               ActionMenuItem item;
               (item = new ActionMenuItem()).value = new Integer(dictionaryPane.navigation.undoStack.size() - i);
               item.setText(label);
               item.setActionCommand("DICT_GO_TO_PREV_REFERENCE");
               item.addActionListener(this);
               menu.add(item);
               if (menu.getComponentCount() >= 10) {
                  break;
               }
            }

            menu.show(navigationToolBar, previousReferenceButton.getX(), previousReferencesButton.getY() + previousReferencesButton.getHeight());
         }

         // Forward counterpart of the previous-reference handler, using redo and the redo stack
         // with the same step and label rules.
         if (e.getActionCommand().equals("DICT_NEXT_REFERENCE") && !dictionaryPane.navigation.isRedoEmpty()) {
            DictEntry next = (DictEntry)dictionaryPane.navigation.redo();
            this.selectModule(next.dictType);
            dictionaryPane.historyEnabled = false;
            String word;
            if (!AppUtils.isBlank(word = this.wordAt(next.id))) {
               lookupField.setText(word);
            }

            dictionaryPane.historyEnabled = true;
         }

         if (e.getActionCommand().equals("DICT_GO_TO_NEXT_REFERENCE")) {
            int steps = (Integer)((ActionMenuItem)e.getSource()).value;
            DictEntry next = null;

            for(int i = 0; i < steps; ++i) {
               next = (DictEntry)dictionaryPane.navigation.redo();
            }

            this.selectModule(next.dictType);
            dictionaryPane.historyEnabled = false;
            String word;
            if (!AppUtils.isBlank(word = this.wordAt(next.id))) {
               lookupField.setText(word);
            }

            dictionaryPane.historyEnabled = true;
         }

         if (e.getActionCommand().equals("DICT_NEXT_REFERENCES")) {
            JPopupMenu menu = new JPopupMenu();

            for(int i = dictionaryPane.navigation.redoStack.size() - 1; i >= 0; --i) {
               DictEntry next = (DictEntry)dictionaryPane.navigation.redoStack.get(i);
               String label = next.getText() + "  (" + next.dictType + ")";
               ActionMenuItem item;
               (item = new ActionMenuItem()).value = new Integer(dictionaryPane.navigation.redoStack.size() - i);
               item.setText(label);
               item.setActionCommand("DICT_GO_TO_NEXT_REFERENCE");
               item.addActionListener(this);
               menu.add(item);
               if (menu.getComponentCount() >= 10) {
                  break;
               }
            }

            menu.show(navigationToolBar, nextReferenceButton.getX(), nextReferencesButton.getY() + nextReferencesButton.getHeight());
         }

         if (e.getActionCommand().equals("DICT_HISTORY")) {
            HistoryDialog historyDialog;
            (historyDialog = new HistoryDialog(BibleTextPane.reader, null, this)).setVisible(true);
         }

         // Zooming changes the renderer's size counters by one step and re-renders the current
         // entry with forceReload set, because the same entry would otherwise be skipped.
         if (e.getActionCommand().equals("DICT_ZOOM_IN")) {
            dictionaryPane.forceReload = true;
            entryRenderer.addToCounts(1);
            DictEntry current = dictionaryPane.currentEntry;
            this.showEntry(current.id, current.dictType, (ResultSet)current.label);
         }

         if (e.getActionCommand().equals("DICT_ZOOM_OUT")) {
            dictionaryPane.forceReload = true;
            entryRenderer.addToCounts(-1);
            DictEntry current = dictionaryPane.currentEntry;
            this.showEntry(current.id, current.dictType, (ResultSet)current.label);
         }

         // The toggles first pass showSharewareMessage; a false result cancels. The preference is
         // written only when this panel is the main dictionary view, so other panels change only
         // their own flag. The _ON and _OFF variants set the flag instead of flipping it.
         if (e.getActionCommand().equals("DISPLAY_DICT_BUBBLE")) {
            if (!App.AppState.showSharewareMessage(bubbleHelpButton.getToolTipText(), true)) {
               return;
            }

            this.bubbleHelpEnabled = !this.bubbleHelpEnabled;
            String value = "YES";
            if (!this.bubbleHelpEnabled) {
               value = "NO";
            }

            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_BUBBLE", value);
            }

            this.updateBubbleIcon();
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_BUBBLE_ON")) {
            if (!App.AppState.showSharewareMessage(bubbleHelpButton.getToolTipText(), true)) {
               return;
            }

            this.bubbleHelpEnabled = true;
            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_BUBBLE", "YES");
            }

            this.updateBubbleIcon();
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_BUBBLE_OFF")) {
            if (!App.AppState.showSharewareMessage(bubbleHelpButton.getToolTipText(), true)) {
               return;
            }

            this.bubbleHelpEnabled = false;
            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_BUBBLE", "NO");
            }

            this.updateBubbleIcon();
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_TAB_SCROLL")) {
            tabScrollEnabled = !tabScrollEnabled;
            String value = "YES";
            if (!tabScrollEnabled) {
               value = "NO";
            }

            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_TAB_SCROLL", value);
            }

            // The tab-scroll change is applied later by TabScrollTask; this handler only flips and
            // stores the flag.
            SwingUtilities.invokeLater(new TabScrollTask(this));
         }

         if (e.getActionCommand().equals("SEARCH_ANALYZER")) {
            if (!App.AppState.showSharewareMessage(searchAnalyzerButton.getToolTipText(), true)) {
               return;
            }

            // Needs a current entry with content and a non-empty page; the entry's word is then
            // passed to the application's search.
            DictEntry current;
            if ((current = dictionaryPane.currentEntry) != null && current.code != null) {
               ModuleInfo dict = this.currentModule();
               String word = dict.getWord(current.id);
               if (!"".equals(dictionaryPane.getText())) {
                  App.AppState.searchExpression(word);
               }
            }
         }

         if (e.getActionCommand().equals("ETYMOLOGY_ANALYZER")) {
            if (!App.AppState.showSharewareMessage(etymologyAnalyzerButton.getToolTipText(), true)) {
               return;
            }

            DictEntry current;
            ModuleInfo dict;
            // Same rule as the search analyzer, with the extra requirement that the current module
            // reports hasEtymology.
            if ((current = dictionaryPane.currentEntry) != null && current.code != null && (dict = this.currentModule()).hasEtymology()) {
               String word = dict.getWord(current.id);
               if (!"".equals(dictionaryPane.getText())) {
                  App.AppState.showEtymology(word);
               }
            }
         }

         // Hides the module named by the menu item and re-applies tab visibility, which also moves
         // the selection if the hidden tab was selected.
         if (e.getActionCommand().equals("DICT_VISIBLE_OFF")) {
            ActionMenuItem source = (ActionMenuItem)e.getSource();
            mainApp.setDictionaryVisible((String)source.value, false);
            this.refreshTabs();
         }

         if (e.getActionCommand().equals("SELECT_DICT")) {
            this.selectModule((String)((ActionMenuItem)e.getSource()).value);
         }

         ModuleInfo infoModule;
         if (e.getActionCommand().equals("DICT_INFORMATION") && (infoModule = this.currentModule()) != null) {
            ModuleInfoDialog infoDialog;
            (infoDialog = new ModuleInfoDialog(resultTabs, (DataSource)infoModule)).setVisible(true);
         }

         if (e.getActionCommand().equals("MOVE_TO_PREVIOUS")) {
            DictEntry current = dictionaryPane.currentEntry;
            int selectedIndex;
            // Needs a current module and a selected row. From the first row (index 0) nothing
            // happens.
            if (this.currentModule() != null && current != null && (selectedIndex = wordList.getSelectedIndex()) != -1 && --selectedIndex >= 0 && selectedIndex < wordList.getModel().getSize()) {
               wordList.setSelectedIndex(selectedIndex);
               wordList.ensureIndexIsVisible(selectedIndex);
            }
         }

         if (e.getActionCommand().equals("MOVE_TO_NEXT")) {
            DictEntry current = dictionaryPane.currentEntry;
            if (this.currentModule() != null && current != null) {
               int selectedIndex = wordList.getSelectedIndex();
               // With no selection the index -1 becomes 0, so the first word is selected. Past the
               // last row nothing happens.
               if (++selectedIndex >= 0 && selectedIndex < wordList.getModel().getSize()) {
                  wordList.setSelectedIndex(selectedIndex);
                  wordList.ensureIndexIsVisible(selectedIndex);
               }
            }
         }

         if (e.getActionCommand().equals("SHOW_ADVANCED_SEARCH_IN_DICT")) {
            if (!App.AppState.showSharewareMessage(advancedSearchButton.getToolTipText(), true)) {
               return;
            }

            // The menu items reuse this command but are handled by App.AppState, not by this
            // panel. Each carries the current entry in extra, and an item for an existing window
            // also carries that window in value.
            JPopupMenu menu = new JPopupMenu();
            ActionMenuItem newWindowItem;
            (newWindowItem = new ActionMenuItem()).setText(translator.localize("New dictionary window") + " (+" + translator.localize("Search") + ")");
            newWindowItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
            newWindowItem.extra = dictionaryPane.currentEntry;
            newWindowItem.addActionListener(App.AppState);
            menu.add(newWindowItem);
            menu.add(new JPopupMenu.Separator());

            for(int i = 0; i < BibleDiscovery.dictionaryWindows.size(); ++i) {
               BibleInfo window = (BibleInfo)BibleDiscovery.dictionaryWindows.get(i);
               ActionMenuItem windowItem;
               (windowItem = new ActionMenuItem()).setText(window.getTitle());
               windowItem.setActionCommand("SHOW_ADVANCED_SEARCH_IN_DICT");
               windowItem.value = window;
               windowItem.extra = dictionaryPane.currentEntry;
               windowItem.addActionListener(App.AppState);
               menu.add(windowItem);
            }

            menu.show(mainToolBar, advancedSearchButton.getX(), advancedSearchButton.getY() + advancedSearchButton.getHeight());
         }

         if (e.getActionCommand().equals("LOOKUP_START_SEARCH")) {
            if (!App.AppState.showSharewareMessage(startSearchButton.getToolTipText(), true)) {
               return;
            }

            // Copies the lookup text into the search form and runs it by sending the search panel
            // a synthetic "DO_SEARCHING" event.
            searchPanel.expressionField.setText(lookupField.getText());
            ActionEvent searchEvent = new ActionEvent(this, 0, "DO_SEARCHING");
            searchPanel.actionPerformed(searchEvent);
         }

         if (e.getActionCommand().equals("LOOKUP_ALL")) {
            if (!App.AppState.showSharewareMessage(lookupAllButton.getToolTipText(), true)) {
               return;
            }

            // Like startSearchThread, but the new thread is set to update the result list and to
            // run without icons.
            searchPanel.expressionField.setText(lookupField.getText());
            if (searchThread != null) {
               try {
                  this.searchThread.stopped = true;
               } catch (Exception ex) {
               }
            }

            this.searchThread = new SearchThread(this);
            this.searchThread.updateResults = true;
            this.searchThread.iconsEnabled = false;
            this.searchThread.start();
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_TRANSLATE")) {
            if (!App.AppState.showSharewareMessage(translateHelpButton.getToolTipText(), true)) {
               return;
            }

            translateHelpEnabled = !translateHelpEnabled;
            String value = "YES";
            if (!translateHelpEnabled) {
               value = "NO";
            }

            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_TRANSLATE", value);
            }

            this.updateTranslateIcon();
            // Translation help and click lookup exclude each other: turning one on sends the
            // other's _OFF command back through this method. That command passes the shareware
            // check again and writes its own preference.
            if (translateHelpEnabled) {
               this.actionPerformed(new ActionEvent(this, 0, "DISPLAY_DICT_LOOKUP_MOUSE_OFF"));
            }
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_TRANSLATE_ON")) {
            if (!App.AppState.showSharewareMessage(translateHelpButton.getToolTipText(), true)) {
               return;
            }

            translateHelpEnabled = true;
            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_TRANSLATE", "YES");
            }

            this.updateTranslateIcon();
            if (translateHelpEnabled) {
               this.actionPerformed(new ActionEvent(this, 0, "DISPLAY_DICT_LOOKUP_MOUSE_OFF"));
            }
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_TRANSLATE_OFF")) {
            if (!App.AppState.showSharewareMessage(translateHelpButton.getToolTipText(), true)) {
               return;
            }

            translateHelpEnabled = false;
            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_TRANSLATE", "NO");
            }

            this.updateTranslateIcon();
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_LOOKUP_MOUSE")) {
            if (!App.AppState.showSharewareMessage(lookupMouseButton.getToolTipText(), true)) {
               return;
            }

            lookupMouseEnabled = !lookupMouseEnabled;
            String value = "YES";
            if (!lookupMouseEnabled) {
               value = "NO";
            }

            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_LOOKUP_MOUSE", value);
            }

            this.updateLookupMouseIcon();
            if (lookupMouseEnabled) {
               this.actionPerformed(new ActionEvent(this, 0, "DISPLAY_DICT_TRANSLATE_OFF"));
            }
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_LOOKUP_MOUSE_ON")) {
            if (!App.AppState.showSharewareMessage(lookupMouseButton.getToolTipText(), true)) {
               return;
            }

            lookupMouseEnabled = true;
            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_LOOKUP_MOUSE", "YES");
            }

            this.updateLookupMouseIcon();
            if (lookupMouseEnabled) {
               this.actionPerformed(new ActionEvent(this, 0, "DISPLAY_DICT_TRANSLATE_OFF"));
            }
         }

         if (e.getActionCommand().equals("DISPLAY_DICT_LOOKUP_MOUSE_OFF")) {
            if (!App.AppState.showSharewareMessage(lookupMouseButton.getToolTipText(), true)) {
               return;
            }

            lookupMouseEnabled = false;
            if (this == App.AppState.appContext.dictionaryView) {
               mainApp.preferences.set("DISPLAY_DICT_LOOKUP_MOUSE", "NO");
            }

            this.updateLookupMouseIcon();
         }

         if (e.getActionCommand().equals("VIEW_QUICK_BOOKMARK_DICT")) {
            ActionMenuItem source = (ActionMenuItem)e.getSource();
            dictionaryPane.viewQuickBookmark((String)source.value);
         }

         if (e.getActionCommand().equals("SET_QUICK_BOOKMARK_DICT")) {
            ActionMenuItem source = (ActionMenuItem)e.getSource();
            dictionaryPane.setQuickBookmark((String)source.value, (String)source.data);
         }

         if (e.getActionCommand().equals("RESET_ALL_QUICK_BOOKMARK_DICT")) {
            // Clears the ten quick-bookmark preference slots, numbered 0 to 9.
            for(int i = 0; i <= 9; ++i) {
               mainApp.preferences.clear("QUICK_BOOKMARK_DICT_" + i);
            }
         }

         // Outside study mode a notebook can't be formatted: a warning is shown and nothing
         // changes. Otherwise the button color goes to the pane as a hex string with style code 1
         // (background) or 2 (foreground).
         if (e.getActionCommand().equals("DICT_HIGHLIGHT_BACKGROUND")) {
            ModuleInfo module = this.currentModule();
            if (!studyMode && module instanceof NoteBook) {
               translator.showWarning(translator.localize("Error"));
               return;
            }

            String color = ColorUtils.toHex(highlightBackgroundButton.color);
            dictionaryPane.applyStyle(1, color);
         }

         if (e.getActionCommand().equals("DICT_HIGHLIGHT_FOREGROUND")) {
            ModuleInfo module = this.currentModule();
            if (!studyMode && module instanceof NoteBook) {
               translator.showWarning(translator.localize("Error"));
               return;
            }

            String color = ColorUtils.toHex(highlightForegroundButton.color);
            dictionaryPane.applyStyle(2, color);
         }

         if (e.getActionCommand().equals("DICT_HIGHLIGHT_BOLD")) {
            ModuleInfo module = this.currentModule();
            if (!studyMode && module instanceof NoteBook) {
               translator.showWarning(translator.localize("Error"));
               return;
            }

            // Bold, italic and underline (style codes 3, 4, 5) toggle: "false" is sent when the
            // pane already has the style, and "true" otherwise.
            String value = "true";
            if (dictionaryPane.hasStyle(3)) {
               value = "false";
            }

            dictionaryPane.applyStyle(3, value);
         }

         if (e.getActionCommand().equals("DICT_HIGHLIGHT_ITALIC")) {
            ModuleInfo module = this.currentModule();
            if (!studyMode && module instanceof NoteBook) {
               translator.showWarning(translator.localize("Error"));
               return;
            }

            String value = "true";
            if (dictionaryPane.hasStyle(4)) {
               value = "false";
            }

            dictionaryPane.applyStyle(4, value);
         }

         if (e.getActionCommand().equals("DICT_HIGHLIGHT_UNDERLINE")) {
            ModuleInfo module = this.currentModule();
            if (!studyMode && module instanceof NoteBook) {
               translator.showWarning(translator.localize("Error"));
               return;
            }

            String value = "true";
            if (dictionaryPane.hasStyle(5)) {
               value = "false";
            }

            dictionaryPane.applyStyle(5, value);
         }

         // The last argument is false for the background chooser and true for the foreground
         // chooser.
         if (e.getActionCommand().equals("DICT_HIGHLIGHT_BACKGROUND_CHOOSE")) {
            (new ColorChooser(this, highlightBackgroundButton, highlightBackgroundButton, false)).open();
         }

         if (e.getActionCommand().equals("DICT_HIGHLIGHT_FOREGROUND_CHOOSE")) {
            (new ColorChooser(this, highlightForegroundButton, highlightForegroundButton, true)).open();
         }

         if (e.getSource() == saveButton) {
            dictionaryPane.saveEntry();
         }

         if (e.getSource() == propertiesButton) {
            int entryId = dictionaryPane.currentEntry.id;
            NoteBook notes;
            if ((notes = (NoteBook)mainApp.findModule(dictionaryPane.currentEntry.dictType)) != null) {
               (new EntryDialog(mainPanel, this, notes, entryId, null)).open();
            }
         }

         // Deletes the current notebook entry. For verse-linked notebooks the title shown is the
         // verse reference, and if the entry has none, nothing is deleted. A confirmation result
         // of 0 counts as yes. A failed delete is rolled back and reported, and the list and page
         // are reset in both cases.
         if (e.getSource() == deleteButton) {
            int entryId = dictionaryPane.currentEntry.id;
            NoteBook notes;
            if ((notes = (NoteBook)mainApp.findModule(dictionaryPane.currentEntry.dictType)) != null) {
               ReadableEntry entry;
               String title = (entry = notes.getEntry(entryId)).reference();
               if (notes.hasVerseRefs()) {
                  VerseRef ref;
                  if ((ref = notes.getVerseRef(entryId)) == null) {
                     return;
                  }

                  title = ref.toDisplayString();
               }

               String content = entry.text();
               boolean confirmed = false;
               // A confirmation is asked only for entries with content. Entries with blank content
               // are deleted without asking.
               if (AppUtils.isBlank(content) || translator.confirm(translator.localize("Delete"), translator.localize("Title") + ": " + title + "\n\n" + translator.localize("Are you sure you want to delete this item?"), mainPanel) == 0) {
                  confirmed = true;
               }

               if (confirmed) {
                  try {
                     notes.beginTransaction();

                     try {
                        notes.deleteEntry(entryId, true);
                        notes.commit();
                     } catch (Exception ex) {
                        notes.rollback();
                        translator.showError(ex, mainPanel);
                     }

                     wordListScroll.setViewportView(wordList);
                     wordList.clearSelection();
                     dictionaryPane.showEmpty();
                  } catch (Exception ex) {
                     translator.showError(ex, mainPanel);
                  }
               }
            }
         }

         NoteBook newNotes;
         // Opens an empty EntryDialog (entry id 0) for the current module, cast to a NoteBook.
         if (e.getSource() == newButton && (newNotes = (NoteBook)this.currentModule()) != null) {
            (new EntryDialog(mainPanel, this, newNotes, 0, null)).open();
         }

         if (e.getSource() == undoButton) {
            dictionaryPane.undo();
         }

         if (e.getSource() == redoButton) {
            dictionaryPane.redo();
         }

         if (e.getSource() == goToVerseButton) {
            int entryId = dictionaryPane.currentEntry.id;
            ModuleInfo module;
            VerseRef ref;
            // Needs a found module, an entry id other than -1 and a verse reference for that
            // entry. The main Bible view then jumps to the verse and the main window comes to the
            // front.
            if ((module = mainApp.findModule(dictionaryPane.currentEntry.dictType)) != null && entryId != -1 && (ref = module.getVerseRef(entryId)) != null) {
               App.AppState.appContext.bibleView.goTo(ref.book, ref.chapter, ref.verse, null, null);
               App.AppState.toFront();
            }
         }

         if (e.getSource() == dictionaryButton) {
            int entryId = dictionaryPane.currentEntry.id;
            ModuleInfo module;
            // Shows the current notebook entry in the main window's dictionary panel by selecting
            // its module there and calling onEntrySaved to select the row.
            if ((module = mainApp.findModule(dictionaryPane.currentEntry.dictType)) != null && module instanceof NoteBook && entryId != -1) {
               App.AppState.toFront();
               App.AppState.appContext.dictionaryView.selectModule(module.getKey());
               App.AppState.appContext.dictionaryView.onEntrySaved(entryId);
            }
         }

         if (e.getSource() == editNoteButton) {
            int entryId = dictionaryPane.currentEntry.id;
            ModuleInfo module;
            // Opens the study window and selects the same notebook entry in its editor through
            // selectModule and onEntrySaved.
            if ((module = mainApp.findModule(dictionaryPane.currentEntry.dictType)) != null && module instanceof NoteBook && entryId != -1) {
               App.AppState.showStudyWindow();
               BibleDiscovery.noteManagerWindow.editor.selectModule(module.getKey());
               BibleDiscovery.noteManagerWindow.editor.onEntrySaved(entryId);
            }
         }

         if (e.getSource() == addToResultButton) {
            if (!App.AppState.showSharewareMessage(addToResultButton.getToolTipText(), true)) {
               return;
            }

            ObjectList bibleRefs;
            // Both the add-to-results and bookmark commands work on the verse references found in
            // the shown text. When there are none, a message is shown and no dialog opens.
            if ((bibleRefs = this.collectBibleRefs()).size() == 0) {
               translator.showMessage("", (Object)translator.localize("I could not find a verse reference."), (Component)mainPanel);
               return;
            }

            SearchPanel resultsPanel = App.AppState.appContext.bibleView.searchPanel;
            AddToResultsDialog addDialog = new AddToResultsDialog(mainPanel, resultsPanel, bibleRefs);
            addDialog.open();
         }

         if (e.getSource() == bookmarkButton) {
            if (!App.AppState.showSharewareMessage(bookmarkButton.getToolTipText(), true)) {
               return;
            }

            ObjectList bibleRefs;
            if ((bibleRefs = this.collectBibleRefs()).size() == 0) {
               translator.showMessage("", (Object)translator.localize("I could not find a verse reference."), (Component)mainPanel);
               return;
            }

            ResultTable refTable = ResultSet.buildResultTable(bibleRefs);
            BookmarkDialog bookmarkDialog = new BookmarkDialog(mainPanel, null, refTable);
            bookmarkDialog.open();
         }

         if (e.getSource() == resultListButton) {
            // Collapses the top pane by moving the divider to 0 when the divider is visible, and
            // restores it otherwise.
            if (splitPane.isDividerVisible()) {
               splitPane.setDividerLocation(0.0D);
            } else {
               splitPane.restoreDivider();
            }
         }
      } catch (Exception ex) {
         try {
            translator.showError((Throwable)ex);
         } catch (Exception inner) {
            AppUtils.logError(inner);
         }
      }

   }

   /**
    * Selects the saved entry's row in the word list after an entry is saved. The entry id goes
    * through getListIndex because list rows can differ from entry ids. The cast expects the
    * current dictionary to be a NoteBook; any failure is shown in an error dialog.
    */
   @Override
   public final void onEntrySaved(int id) {
      wordListScroll.setViewportView(wordList);

      try {
         NoteBook notes = (NoteBook)entryRenderer.getCurrentDictionary();
         int listIndex = notes.getListIndex(id);
         wordList.setSelectedIndex(listIndex);
         wordList.ensureIndexIsVisible(listIndex);
      } catch (Exception ex) {
         translator.showError((Throwable)ex);
      }

   }
}
