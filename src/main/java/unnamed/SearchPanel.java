/*
 * Builds a Swing search pane that searches either Bible modules or dictionary modules; the
 * constructor's searchMode argument picks which, and the choice then stays fixed in bibleMode. The
 * constructor assembles an expression row, a start row, a hidden progress row and a results area
 * whose list is backed by resultsModel, and it loads the shared history caches and two search
 * histories. Every button and popup item reports to actionPerformed, which dispatches on the
 * action command or on the event source. A search passes from startSearch to runSearch, which
 * wraps it in a SearchTask. showResults loads a finished ResultSet into the list, while refresh,
 * updateButtonStates and updateHitCount keep the toolbars in step with resultsModel; a non-null
 * searchThread marks a running search, and abortSearch clears it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;

import app.ActionMenuItem;
import app.AppUtils;
import app.HistoryEntry;
import app.IconButton;
import app.LimitedTextField;
import app.ObjectList;
import app.ResultTable;
import app.ResultsList;
import app.SearchHistory;
import app.TextButton;

/**
 * The class is not a Swing component itself: contentPanel and resultsPanel are the two top-level
 * panels it builds, and they are not joined to each other here.
 */
public final class SearchPanel implements ActionListener
{
    /**
     * Bible panel used to find the current Bible module, to navigate with goTo, and to rerender
     * after bookmarking; readerPanel points to the same object.
     */
    BiblePanel bible;
    
    /**
     * Supplies the current dictionary module in dictionary mode; openResultVerse also drives its
     * lookup field and toggles its listeners.
     */
    DictionaryPanel dictionaryPanel;
    
    AppUtils appUtils;
    
    AppContext appContext;
    
    /**
     * Holds the query text; built as an ExpressionField that shares charModeState, and also
     * reachable as queryField, textField and titleField.
     */
    LimitedTextField expressionField;
    
    /**
     * Its mode string is cycled through "", "GREEK" and "HEBREW" by the character-mode button; the
     * same object is handed to the expression field.
     */
    private CharModeState charModeState;
    
    private IconButton searchHistoryButton;

    private IconButton helpButton;

    private IconButton charModeButton;

    private IconButton startAllButton;
    
    /**
     * Fires DO_SEARCHING, and also serves as the anchor both SearchOptionsDialog instances are
     * placed against.
     */
    TextButton startSearchButton;
    
    ResultsList resultsList;
    
    JScrollPane resultsScroll;
    
    /**
     * Its records table and bibleMode flag describe the loaded results; updateButtonStates reads
     * this bibleMode, not the panel's own flag.
     */
    VerseListModel resultsModel;
    
    /**
     * Parent component for the confirm prompt, the popups and the dialogs opened from this panel.
     */
    JPanel contentPanel;

    JPanel expressionRowPanel;

    JPanel modePanel;

    JPanel labelRowPanel;
    
    private IconButton stopButton;

    JLabel progressLabel;

    /**
     * Starts hidden; abortSearch hides it again.
     */
    JPanel progressPanel;

    private JProgressBar progressBar;

    JPanel resultsPanel;

    private JPanel searchToolBarPanel;

    private JPanel resultsToolBarPanel;

    private JToolBar resultsToolBar;

    private JToolBar searchToolBar;

    private IconButton findPrevButton;

    private IconButton findNextButton;

    private IconButton analyzerButton;

    private IconButton copyResultsButton;

    private IconButton bookmarkResultsButton;

    private IconButton showInBiblePanelButton;

    private IconButton clearResultsButton;

    private IconButton audioButton;

    private IconButton addToListButton;

    private TextButton parametersButton;

    /**
     * Shows the localized hit count that updateHitCount writes.
     */
    private JLabel hitCountLabel;

    private DocumentChangeListener documentListener;
    
    CaretChangeListener caretListener;
    
    /**
     * Its active flag is switched off in openResultVerse while the dictionary lookup runs.
     */
    SelectionListener selectionListener;
    
    /**
     * Its enabled flag is switched off in openResultVerse along with the selection listener.
     */
    private TooltipMouseListener mouseListener = new TooltipMouseListener(this);

    /**
     * Bible query history stored in the data directory under the key "FINDBIBLEHISTOTY"; used by
     * the history popup in Bible mode.
     */
    SearchHistory bibleSearchHistory;
    
    /**
     * Dictionary query history under the key "FINDDICTHISTOTY"; used by the history popup in
     * dictionary mode.
     */
    SearchHistory dictSearchHistory;
    
    /**
     * Passed on to goTo and showEntry, and it gates the analyzer, bookmark and copy actions, which
     * do nothing while it is null.
     */
    ResultSet currentResults;
    
    /**
     * True for a Bible search pane and false for a dictionary pane; it selects icons, toolbars,
     * module lists and history.
     */
    boolean bibleMode;
    
    /**
     * When isDefault() is false, runSearch routes each search through SearchOptionsDialog instead
     * of running it at once.
     */
    SearchOptions searchOptions = new SearchOptions();

    /**
     * One constraints object reused for every GridBag panel; AppUtils.resetConstraints is called
     * before each panel, and fill is set back to 0 after most adds so the next cell does not
     * inherit it.
     */
    private GridBagConstraints layoutConstraints;

    /**
     * Created on the first help request and reused after that.
     */
    private HelpDialog helpDialog;

    /**
     * Static, so it is shared by every SearchPanel; only the first constructor call that finds it
     * null creates and loads it.
     */
    public static HistoryStore bibleCache;

    public static HistoryStore dictCache;

    /**
     * The title is rewritten by showResults with the row count and source name.
     */
    TitledBorder resultsBorder;

    /**
     * Non-null while a search is registered as running; startSearch will not start another until
     * this is cleared, and abortSearch sets it to null.
     */
    SearchThread2 searchThread;

    /** Other names of bible, appUtils, appContext, expressionField and startSearchButton. */
    BiblePanel readerPanel;
    AppUtils messages;
    AppContext application;
    LimitedTextField queryField, textField, titleField;
    TextButton searchButton;


    /**
     * searchMode becomes bibleMode, and the whole layout depends on it. The constructor ends by
     * choosing the expression field's font from the current module.
     */
    public SearchPanel(BiblePanel bible, DictionaryPanel dictionaryPanel, boolean searchMode, boolean isThirdPoint)
    {
        this.bible = bible;
        this.dictionaryPanel = dictionaryPanel;
        this.bibleMode = searchMode;
        // appUtils and appContext are read from the shared singletons, and the alias fields below
        // point to the same objects.
        this.appUtils = AppUtils.instance;
        this.appContext = AppContext.appContext;
        this.readerPanel = bible;
        this.messages = this.appUtils;
        this.application = this.appContext;
        // If the HistoryStore constructor throws, the field stays null and the next panel tries
        // again; if only load throws, the store is kept unloaded. Either error is reported and
        // construction goes on.
        if (bibleCache == null) {
            try {
                bibleCache = new HistoryStore(3);
                bibleCache.load();
            } catch (Exception e) {
                AppUtils.instance.reportError(e);
            }
        }
        if (dictCache == null) {
            try {
                dictCache = new HistoryStore(3);
                dictCache.load();
            } catch (Exception e2) {
                AppUtils.instance.reportError(e2);
            }
        }
        this.layoutConstraints = new GridBagConstraints();
        // fontSize + 4 becomes the expression field's font size further down.
        int fontSize = this.appUtils.getBaseFontSize();
        // Height for the hit-count label; 22 unless a sample icon exists, whose width is used
        // instead.
        int iconSize = 22;
        if (AppUtils.getIconSample() != null) {
            iconSize = AppUtils.getIconSample().getIconWidth();
        }
        // Both find buttons start disabled; updateButtonStates enables them once there are rows to
        // move through.
        this.findPrevButton = new IconButton(this.appUtils.localize("Find previous"), AppUtils.getFindPrevIcon(), "SEARCH_FIND_PREV");
        this.findPrevButton.addActionListener(this);
        this.findPrevButton.setEnabled(false);
        this.findNextButton = new IconButton(this.appUtils.localize("Find next"), AppUtils.getFindNextIcon(), "SEARCH_FIND_NEXT");
        this.findNextButton.addActionListener(this);
        this.findNextButton.setEnabled(false);
        // The tooltip text doubles as the message passed to showSharewareMessage when the button
        // is pressed, so changing it changes that prompt too.
        this.analyzerButton = new IconButton(this.appUtils.localize("Search analyzer") + " \n(" + this.appUtils.localize("Shareware") + ")", UiHelper.getSearchAnalyzerIcon(), "SEARCH_ANALYZER");
        this.analyzerButton.addActionListener(this);
        this.analyzerButton.setEnabled(false);
        this.copyResultsButton = new IconButton(this.appUtils.localize("Copy search results"), AppUtils.getCopyVersesIcon(), "SEARCH_COPYVERSES");
        this.copyResultsButton.addActionListener(this);
        this.copyResultsButton.setEnabled(false);
        this.bookmarkResultsButton = new IconButton(this.appUtils.localize("Add search results to verse list"), UiHelper.getBookmarkNewIcon(), "BOOKMARK_RESULTS");
        this.bookmarkResultsButton.addActionListener(this);
        this.bookmarkResultsButton.setEnabled(false);
        this.showInBiblePanelButton = new IconButton(this.appUtils.localize("Display search results in Bible panel") + " \n(" + this.appUtils.localize("Shareware") + ")", UiHelper.getOneChapterFindIcon(), "TOBIBLEPANEL_RESULTS");
        this.showInBiblePanelButton.addActionListener(this);
        this.showInBiblePanelButton.setEnabled(false);
        this.audioButton = new IconButton(this.appUtils.localize("Start reading") + " \n(" + this.appUtils.localize("Shareware") + ")", UiHelper.getReadingStartIcon());
        this.audioButton.addActionListener(this);
        // The audio button is hidden when no Bibles are loaded, but it is still created and wired.
        if (this.appContext.bibles.size() == 0) {
            this.audioButton.setVisible(false);
        }
        this.addToListButton = new IconButton(this.appUtils.localize("Add to result list"), UiHelper.getFilterIcon());
        this.addToListButton.addActionListener(this);
        this.clearResultsButton = new IconButton(this.appUtils.localize("Clear results"), UiHelper.getCancelIcon(), "DELETE_RESULTS");
        this.clearResultsButton.addActionListener(this);
        this.clearResultsButton.setEnabled(false);
        this.resultsToolBar = new JToolBar();
        this.resultsToolBar.setFloatable(false);
        // Only a Bible pane shows the results toolbar. Some of its buttons are also registered in
        // appState.toolbarItems; in dictionary mode the toolbar stays empty and is never added to
        // a panel.
        if (this.bibleMode) {
            this.resultsToolBar.add(this.showInBiblePanelButton);
            AppContext.appState.toolbarItems.add(this.showInBiblePanelButton);
            this.resultsToolBar.add(this.analyzerButton);
            AppContext.appState.toolbarItems.add(this.analyzerButton);
            this.resultsToolBar.add(this.copyResultsButton);
            this.resultsToolBar.add(this.bookmarkResultsButton);
            this.resultsToolBar.add(this.audioButton);
            AppContext.appState.toolbarItems.add(this.audioButton);
            this.resultsToolBar.add(this.addToListButton);
            this.resultsToolBar.add(this.clearResultsButton);
        }
        // Styling is applied to every button whether or not it is placed.
        this.findPrevButton.applyStyle();
        this.findNextButton.applyStyle();
        this.analyzerButton.applyStyle();
        this.copyResultsButton.applyStyle();
        this.bookmarkResultsButton.applyStyle();
        this.showInBiblePanelButton.applyStyle();
        this.audioButton.applyStyle();
        this.addToListButton.applyStyle();
        this.clearResultsButton.applyStyle();
        this.hitCountLabel = new JLabel("");
        // Label text is bold; the last argument 0 is passed through as given.
        this.hitCountLabel.setFont(this.appUtils.deriveFont(this.hitCountLabel.getFont(), "", "BOLD", 0));
        // Preferred and maximum width come from measuring the createMeasureFont sample in the
        // label's font, and the height is iconSize; the minimum width of 20 lets the label shrink.
        int w = AppUtils.measureWidth(AppUtils.createMeasureFont("w", 10), this.hitCountLabel.getFont(), this.hitCountLabel);
        this.hitCountLabel.setPreferredSize(new Dimension(w, iconSize));
        this.hitCountLabel.setMinimumSize(new Dimension(20, iconSize));
        this.hitCountLabel.setMaximumSize(new Dimension(w, iconSize));
        this.searchToolBar = new JToolBar();
        this.searchToolBar.setFloatable(false);
        this.searchToolBar.add(this.findPrevButton);
        this.searchToolBar.add(this.findNextButton);
        this.searchToolBar.add(this.hitCountLabel);
        // fill 2 is GridBagConstraints.HORIZONTAL and anchor 13 is EAST, so the find toolbar
        // stretches across the row.
        this.searchToolBarPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.fill = 2;
        this.layoutConstraints.anchor = 13;
        this.searchToolBarPanel.add(this.searchToolBar, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.resultsToolBarPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        if (this.bibleMode) {
            this.layoutConstraints.gridy = 0;
            this.layoutConstraints.gridx = 0;
            this.layoutConstraints.weightx = 0.1d;
            this.layoutConstraints.weighty = 0.0d;
            this.layoutConstraints.fill = 2;
            // anchor 17 is WEST, with a small weightx of 0.1.
            this.layoutConstraints.anchor = 17;
            this.resultsToolBarPanel.add(this.resultsToolBar, this.layoutConstraints);
            this.layoutConstraints.fill = 0;
        }
        this.modePanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.weighty = 0.5d;
        this.layoutConstraints.weightx = 0.5d;
        this.charModeState = new CharModeState();
        // The expression field is built here, before the size, font, tooltip and listeners below
        // are applied to it.
        this.expressionField = new ExpressionField(this, this.charModeState, 10);
        // Chained assignment: all three alias fields refer to the same expression field.
        this.queryField = this.textField = this.titleField = this.expressionField;
        // Pinning the preferred and minimum size to the current measurement keeps the field's size
        // fixed when the larger font is set on the next lines.
        Dimension d = new Dimension(this.expressionField.getPreferredSize().width, this.expressionField.getPreferredSize().height);
        this.expressionField.setPreferredSize(d);
        this.expressionField.setMinimumSize(d);
        this.expressionField.setFont(this.appUtils.deriveFont(this.expressionField.getFont(), "", null, fontSize + 4));
        this.expressionField.setToolTipText("<html><body>" + this.appUtils.localize("Search") + " (Alt+F)" + "</body></html>");
        // Alt+F moves focus to the field, matching the "(Alt+F)" in its tooltip; EnterKeyListener
        // receives this panel.
        this.expressionField.setFocusAccelerator('F');
        this.expressionField.addKeyListener(new EnterKeyListener(this));
        // Fires SEARCH_HISTORY, which opens a popup of earlier queries below this button.
        this.searchHistoryButton = new IconButton(this.appUtils.localize("Search history"), AppUtils.getHistoryIcon());
        this.searchHistoryButton.addActionListener(this);
        this.searchHistoryButton.setActionCommand("SEARCH_HISTORY");
        this.searchHistoryButton.applyStyle();
        this.helpButton = new IconButton(this.appUtils.localize("Help"), UiHelper.getSearchHelpIcon());
        this.helpButton.addActionListener(this);
        this.helpButton.setActionCommand("SEARCH_HELP");
        String tooltip = "";
        // Only "hu" gets a translated help tooltip; every other language gets the English
        // examples. Angle brackets are written as &lt; and &gt; because the text is HTML.
        if (this.appContext.getLanguage().equals("hu")) {
            String tooltip2 = tooltip + "<br>";
            String tooltip3 = tooltip2 + "<u>Példák:</u><br>";
            String tooltip4 = tooltip3 + "<b>Dávid</b><br>";
            String tooltip5 = tooltip4 + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza a \"Dávid\" szót<br>";
            String tooltip6 = tooltip5 + "<b>Dávid Jonathán</b><br>";
            tooltip = (tooltip6 + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza mind a \"Dávid\" mind a \"Jonathán\" szavakat akárhol is szerepeljen a versen belül bármely sorrendben<br>") + "<b>Dávid VAGY Jonathán</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza vagy a \"Dávid\" vagy a \"Jonathán\" szavakat, legalább az egyiket<br>" + "<b>Jonathán NEM Dávid</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Tartalmazza a \"Jonathán\" szót, de ne tartalmazza a \"Dávid\" szót<br>" + "<b>Dávid &lt;VERS 5&gt;ÉS Jonathán</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"Dávid\" ÉS \"Jonathán\" szavakat 5 versen belül<br>" + "<b>Jonathán &lt;VERS 5&gt;ÉS NEM Dávid</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"Jonathán\" szót, de a \"Dávid\" szó ne szerepeljen 5 versen belül<br>" + "<b>(Dávid VAGY Jonathán) Saul</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Vagy a \"Dávid\" vagy a \"Jonathán\" szavakat, de még a \"Saul\" szót is ugyanabban a versben<br>" + "<b>(Dávid &lt;VERS 2&gt;ÉS Jonathán) OR (Dávid &lt;VERS 5&gt;ÉS Saul)</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"Dávid\" és \"Jonathán\" szavakat 2 versen belül vagy a \"Dávid\" és \"Saul\" szavakat 5 versen belül<br>";
        } else {
            String tooltip7 = tooltip + "<br>";
            String tooltip8 = tooltip7 + "<u>Examples:</u><br>";
            String tooltip9 = tooltip8 + "<b>David</b><br>";
            String tooltip10 = tooltip9 + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Containing the word \"David\"<br>";
            String tooltip11 = tooltip10 + "<b>David Jonathan</b><br>";
            tooltip = (tooltip11 + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Containing both \"David\" AND \"Jonathan\" anywhere in the verse in any order<br>") + "<b>David OR Jonathan</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Containing either \"David\" OR \"Jonathan\"<br>" + "<b>Jonathan NOT David</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; The word \"Jonathan\" but NOT the word \"David\"<br>" + "<b>David &lt;VERSE 5&gt;AND Jonathan</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"David\" AND \"Jonathan\" within 5 verses of each other<br>" + "<b>Jonathan &lt;VERSE 5&gt;AND NOT David</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; The word \"Jonathan\" but NOT the word \"David\" within 5 verses<br>" + "<b>(David OR Jonathan) Saul</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; Either \"David\" OR \"Jonathan\" AND \"Saul\" in the same verse<br>" + "<b>(David &lt;VERSE 2>AND Jonathan) OR (David &lt;VERSE 5&gt;AND Saul)</b><br>" + "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; \"David\" AND \"Jonathan\" within 2 verses OR \"David\" AND \"Saul\" within 5 verses<br>";
        }
        // The example list is wrapped in html and body tags so the tooltip renders its line breaks
        // and bold text.
        this.helpButton.setToolTipText("<html><body>" + tooltip + "</body></html>");
        this.helpButton.applyStyle();
        // Starts with the Latin icon; setCharMode swaps it as the mode cycles.
        this.charModeButton = new IconButton(this.appUtils.localize("Character converting mode"), UiHelper.getCharLatinIcon());
        this.charModeButton.addActionListener(this);
        this.charModeButton.setActionCommand("CHAR_CONVERTING_MODE");
        this.charModeButton.applyStyle();
        // Fires SEARCH_PARAMETERS, which opens the options dialog without a search attached.
        this.parametersButton = new TextButton(this.appUtils.localize("Parameters"), AppUtils.getParametersIcon());
        this.parametersButton.setActionCommand("SEARCH_PARAMETERS");
        this.parametersButton.addActionListener(this);
        try {
            // The history keeps up to 15 unsorted entries under a single entry object registered
            // with a null key. A failure is reported, and the field may be left null or unloaded.
            this.bibleSearchHistory = new SearchHistory(this.appUtils.config.getDataDir(), "FINDBIBLEHISTOTY");
            HistoryEntry currentHistoryEntry = new HistoryEntry(this.bibleSearchHistory, "FINDBIBLEHISTOTY", true);
            currentHistoryEntry.sorted = false;
            currentHistoryEntry.enabled = true;
            currentHistoryEntry.maxEntries = 15;
            this.bibleSearchHistory.setEntry(null, currentHistoryEntry);
            this.bibleSearchHistory.load();
        } catch (Exception e3) {
            this.appUtils.reportError(e3);
        }
        try {
            this.dictSearchHistory = new SearchHistory(this.appUtils.config.getDataDir(), "FINDDICTHISTOTY");
            HistoryEntry currentHistoryEntry2 = new HistoryEntry(this.dictSearchHistory, "FINDDICTHISTOTY", true);
            currentHistoryEntry2.sorted = false;
            currentHistoryEntry2.enabled = true;
            currentHistoryEntry2.maxEntries = 15;
            this.dictSearchHistory.setEntry(null, currentHistoryEntry2);
            this.dictSearchHistory.load();
        } catch (Exception e4) {
            this.appUtils.reportError(e4);
        }
        // Only the icon differs between modes; the label and the DO_SEARCHING command are the
        // same.
        if (this.bibleMode) {
            this.startSearchButton = new TextButton(this.appUtils.localize("Start search"), UiHelper.getBibleSearchIcon());
        } else {
            this.startSearchButton = new TextButton(this.appUtils.localize("Start search"), UiHelper.getDictSearchIcon());
        }
        // A minimum width of 20 lets the button shrink in narrow layouts while keeping its
        // preferred height.
        this.startSearchButton.setMinimumSize(new Dimension(20, this.startSearchButton.getPreferredSize().height));
        this.searchButton = this.startSearchButton;
        this.startSearchButton.setActionCommand("DO_SEARCHING");
        this.startSearchButton.addActionListener(this);
        // Fires through its source rather than a command; it opens the language popup built by
        // startSearch(true).
        this.startAllButton = new IconButton(this.appUtils.localize("Start search") + " / " + this.appUtils.localize("All") + " \n(" + this.appUtils.localize("Shareware") + ")", UiHelper.getBibleSearchAllIcon());
        this.startAllButton.addActionListener(this);
        // The start button stretches with weightx 1 and HORIZONTAL fill, while the all-languages
        // button keeps its size with 6-pixel side insets.
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.fill = 2;
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
        bottomPanel.add(this.startSearchButton, this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 0.0d;
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.insets = new Insets(0, 6, 0, 6);
        bottomPanel.add(this.startAllButton, this.layoutConstraints);
        // The all-languages button is registered in toolbarItems in both modes.
        AppContext.appState.toolbarItems.add(this.startAllButton);
        // Indeterminate because there is no progress count; the bar sits beside the stop button on
        // row 0, and progressLabel spans both columns on row 1.
        this.progressBar = new JProgressBar();
        this.progressBar.setIndeterminate(true);
        this.stopButton = new IconButton(this.appUtils.localize("Stop"), UiHelper.getCancelButtonIcon());
        this.stopButton.addActionListener(this);
        this.progressLabel = new JLabel("");
        this.progressPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.fill = 2;
        this.progressPanel.add(this.progressBar, this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 0.0d;
        this.layoutConstraints.fill = 0;
        this.progressPanel.add(this.stopButton, this.layoutConstraints);
        this.layoutConstraints.gridy = 1;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.gridwidth = 2;
        this.layoutConstraints.fill = 2;
        this.progressPanel.add(this.progressLabel, this.layoutConstraints);
        this.progressPanel.setVisible(false);
        // The model starts with no records, so the list is empty until showResults assigns a
        // table.
        this.resultsModel = new VerseListModel(null, true);
        this.resultsList = new ResultListWithTooltips(this, this.resultsModel);
        // Mode 0 is SINGLE_SELECTION, so getSelectedIndex is the one row that the find, open and
        // audio actions use.
        this.resultsList.setSelectionMode(0);
        this.resultsList.setVisibleRowCount(3);
        this.resultsScroll = new JScrollPane(this.resultsList);
        // If this JList method is missing at runtime, the NoSuchMethodError is logged and the list
        // measures its cells without a prototype.
        try {
            this.resultsList.setPrototypeCellValue(AppUtils.createMeasureFont("A", 10));
        } catch (NoSuchMethodError e5) {
            AppUtils.logException(e5);
        }
        // Registration with the shared ToolTipManager lets the list show per-row tooltips.
        ToolTipManager.sharedInstance().registerComponent(this.resultsList);
        // The scroll pane's preferred and maximum size are frozen at their first measurement; the
        // minimum width of 20 still allows shrinking.
        Dimension d2 = new Dimension(this.resultsScroll.getPreferredSize().width, this.resultsScroll.getPreferredSize().height);
        this.resultsScroll.setPreferredSize(d2);
        this.resultsScroll.setMaximumSize(d2);
        this.resultsScroll.setMinimumSize(new Dimension(20, d2.height));
        this.resultsList.addMouseListener(this.mouseListener);
        this.selectionListener = new SelectionListener(this);
        this.resultsList.addListSelectionListener(this.selectionListener);
        // DeleteKeyListener is attached to the results list and receives this panel.
        this.resultsList.addKeyListener(new DeleteKeyListener(this));
        // Rows are the find toolbar (0), the results toolbar (1) and the scroll pane (2); only row
        // 2 has weighty 1 and fill 1 (BOTH), so it takes all extra height.
        this.resultsPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.fill = 2;
        this.resultsPanel.add(this.searchToolBarPanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 1;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.fill = 2;
        this.resultsPanel.add(this.resultsToolBarPanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 1.0d;
        this.layoutConstraints.fill = 1;
        this.resultsPanel.add(this.resultsScroll, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.resultsBorder = new TitledBorder(this.appUtils.localize("Search results"));
        // The titled border wraps the panel's existing border, so that border's spacing stays
        // inside the title frame.
        this.resultsPanel.setBorder(BorderFactory.createCompoundBorder(this.resultsBorder, this.resultsPanel.getBorder()));
        // The label is the only cell in this panel, so its gridx and gridy values do not create
        // empty cells.
        this.labelRowPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(2, 5, 2, 10);
        this.layoutConstraints.fill = 2;
        this.labelRowPanel.add(new JLabel(this.appUtils.localize("Expression:")), this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        // The field stretches with weightx 1; the history, character-mode and help buttons follow
        // at their natural size with 2-pixel right insets.
        this.expressionRowPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 0;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(2, 5, 2, 0);
        this.layoutConstraints.fill = 2;
        this.expressionRowPanel.add(this.expressionField, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 0.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(2, 0, 2, 2);
        this.layoutConstraints.fill = 0;
        this.expressionRowPanel.add(this.searchHistoryButton, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 2;
        this.layoutConstraints.weightx = 0.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(2, 0, 2, 2);
        this.layoutConstraints.fill = 0;
        this.expressionRowPanel.add(this.charModeButton, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 3;
        this.layoutConstraints.weightx = 0.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(2, 0, 2, 2);
        this.layoutConstraints.fill = 0;
        this.expressionRowPanel.add(this.helpButton, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        // Everything sits in column 1. Empty rows in GridBagLayout take no height, so the jump
        // from gridy 2 to 9 leaves no gap.
        this.contentPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(this.layoutConstraints);
        this.layoutConstraints.gridy = 0;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(5, 5, 2, 5);
        this.layoutConstraints.fill = 2;
        this.contentPanel.add(this.modePanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 1;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
        this.layoutConstraints.fill = 2;
        this.contentPanel.add(this.labelRowPanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 2;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
        this.layoutConstraints.fill = 2;
        this.contentPanel.add(this.expressionRowPanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 9;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(5, 10, 2, 10);
        this.layoutConstraints.fill = 2;
        this.contentPanel.add(this.parametersButton, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        AppContext.appState.toolbarItems.add(this.parametersButton);
        this.layoutConstraints.gridy = 10;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(5, 10, 2, 10);
        this.layoutConstraints.fill = 2;
        this.contentPanel.add(bottomPanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 11;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 0.0d;
        this.layoutConstraints.insets = new Insets(5, 10, 2, 10);
        this.layoutConstraints.fill = 2;
        this.contentPanel.add(this.progressPanel, this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        this.layoutConstraints.gridy = 12;
        this.layoutConstraints.gridx = 1;
        this.layoutConstraints.weightx = 1.0d;
        this.layoutConstraints.weighty = 1.0d;
        this.layoutConstraints.insets = new Insets(0, 0, 0, 0);
        this.layoutConstraints.fill = 1;
        // An empty label with weighty 1 and BOTH fill absorbs all spare height, which keeps the
        // rows above packed at the top.
        this.contentPanel.add(new JLabel(""), this.layoutConstraints);
        this.layoutConstraints.fill = 0;
        // Document and caret listeners are attached last, after the field has its final size and
        // font.
        this.documentListener = new DocumentChangeListener(this);
        this.expressionField.getDocument().addDocumentListener(this.documentListener);
        this.caretListener = new CaretChangeListener(this);
        this.expressionField.addCaretListener(this.caretListener);
        // In Bible mode the font name comes from the current module's name and language code, and
        // text direction follows isRightToLeft. With no module the field keeps the enlarged
        // default font.
        if (this.bibleMode) {
            Verse bibleModule = this.bible.currentBible();
            if (bibleModule != null) {
                Font f = this.expressionField.getFont();
                Font f2 = AppUtils.instance.deriveFont(f, AppContext.appContext.colorDefaults.getFontName(bibleModule.getModuleName(), bibleModule.getLanguageCode()), null, -1);
                this.expressionField.setFont(f2);
                AppUtils.setTextDirection(this.expressionField, bibleModule.isRightToLeft());
                return;
            }
            return;
        }
        // In dictionary mode the font is looked up under "DICT_DESCRIPTION" with the module code,
        // and direction is always left-to-right.
        ModuleInfo dictionaryModule = this.dictionaryPanel.currentModule();
        if (dictionaryModule != null) {
            Font f3 = this.expressionField.getFont();
            Font f4 = AppUtils.instance.deriveFont(f3, AppContext.appContext.colorDefaults.getFontName("DICT_DESCRIPTION", dictionaryModule.getCode()), null, -1);
            this.expressionField.setFont(f4);
            AppUtils.setTextDirection(this.expressionField, false);
        }
    }

    /**
     * Stores the mode and picks the icon: "GREEK" and "HEBREW" get their own icons, and any other
     * string, "" included, gets the Latin icon.
     */
    private void setCharMode(String str)
    {
        this.charModeState.mode = str;
        if ("GREEK".equals(this.charModeState.mode)) {
            this.charModeButton.setIcon(UiHelper.getCharGreekIcon());
        } else if ("HEBREW".equals(this.charModeState.mode)) {
            this.charModeButton.setIcon(UiHelper.getCharHebrewIcon());
        } else {
            this.charModeButton.setIcon(UiHelper.getCharLatinIcon());
        }
    }

    /**
     * With searchAll false, the current module is searched straight away. With searchAll true,
     * nothing is searched yet: a language popup is shown, and the chosen item later calls
     * runSearch through LANGUAGE_CHOOSER.
     */
    private void startSearch(boolean z)
    {
        boolean searchAll = z;
        SearchPanel self = this;
        // A running search must be stopped first: any answer other than 0 cancels, and abortSearch
        // nulls searchThread, so the loop normally runs at most once.
        while (self.searchThread != null) {
            int confirm = self.appUtils.showConfirm("", self.appUtils.localize("Do you want to stop the process?"), self.contentPanel);
            if (confirm != 0) {
                return;
            }
            self.abortSearch();
        }
        // With no current Bible or dictionary module the method returns without a message.
        DataSource module = null;
        if (self.bibleMode) {
            module = self.bible.currentBible();
            if (module == null) {
                return;
            }
        } else {
            module = (DataSource) self.dictionaryPanel.currentModule();
            if (module == null) {
                return;
            }
        }
        String str = self.expressionField.getText();
        // A null language is passed when only the current module is searched.
        if (!searchAll) {
            self.runSearch(module, str, null);
            return;
        }
        SearchPanel self2 = self;
        String str2 = str;
        DataSource module2 = module;
        ObjectList all = new ObjectList();
        ObjectList sourcesArr = new ObjectList();
        // Every loaded module of the pane's kind contributes its language, not just the current
        // one.
        if (self2.bibleMode) {
            for (int i = 0; i < self2.appContext.bibleModules.size(); i++) {
                sourcesArr.add((DataSource) self2.appContext.bibleModules.get(i));
            }
        } else {
            for (int i2 = 0; i2 < self2.appContext.dictModules.size(); i2++) {
                sourcesArr.add((DataSource) self2.appContext.dictModules.get(i2));
            }
        }
        // collect the distinct languages of all loaded modules
        for (int i3 = 0; i3 < sourcesArr.size(); i3++) {
            DataSource source = (DataSource) sourcesArr.get(i3);
            String lang = source.getLanguage();
            if (!all.contains(lang)) {
                all.add(lang);
            }
        }
        // Example: modules in en, hu, de, hu with hu current give [en, hu, de]; if sorting yields
        // [de, en, hu], the steps below give [<<All>>, hu, de, en].
        AppUtils.sortList(all);
        // the current module's language goes first, preceded by the "All" entry
        String lang2 = module2.getLanguage();
        // Removing and then inserting at 0 moves the current language to the top, and still
        // inserts it if it was absent.
        all.remove(lang2);
        all.add(lang2, 0);
        ObjectList objectList = all;
        objectList.add("<<" + self2.appUtils.localize("All") + ">>", 0);
        JPopupMenu menu = new JPopupMenu();
        for (int i4 = 0; i4 < objectList.size(); i4++) {
            // Each item carries the module and the expression as typed now, so later edits to the
            // field do not change an open popup's search.
            ActionMenuItem menuItem = new ActionMenuItem();
            menuItem.setText("" + objectList.get(i4));
            menuItem.language = objectList.get(i4);
            // The first item is the localized "All" label, but its language value is the fixed
            // code "ALL".
            if (i4 == 0) {
                menuItem.language = "ALL";
            }
            menuItem.module = module2;
            menuItem.text = str2;
            menuItem.setActionCommand("LANGUAGE_CHOOSER");
            menuItem.addActionListener(self2);
            menu.add(menuItem);
        }
        // Positions the popup so its right edge sits 10 pixels past the history button's left
        // edge, just below the button, in contentPanel coordinates.
        menu.show(self2.contentPanel, self2.expressionRowPanel.getX() + self2.searchHistoryButton.getX() - menu.getPreferredSize().width + 10, self2.expressionRowPanel.getY() + self2.searchHistoryButton.getY() + self2.searchHistoryButton.getHeight());
    }

    /**
     * Language is null for a current-module search, "ALL" or a language value from the popup
     * otherwise. With default options the task runs here at once; otherwise it goes to
     * SearchOptionsDialog instead.
     */
    private void runSearch(DataSource dataSource, String expression, String language)
    {
        DataSource dataSource2 = dataSource;
        String str = expression;
        String str2 = language;
        SearchPanel self = this;
        Runnable runnable = new SearchTask(self, str, dataSource2, str2);
        if (!self.searchOptions.isDefault()) {
            SearchOptionsDialog dialog = new SearchOptionsDialog(self.startSearchButton, self, runnable);
            dialog.showRelativeTo((Component) self.startSearchButton);
        } else {
            runnable.run();
        }
    }

    /**
     * The thread is flagged cancelled, dropped to priority 1 (Thread.MIN_PRIORITY) and
     * interrupted, but not joined, so it may still run briefly after this returns.
     */
    private void abortSearch()
    {
        try {
            if (this.searchThread != null) {
                this.searchThread.cancelled = true;
                this.searchThread.setPriority(1);
                this.searchThread.interrupt();
            }
        } catch (Throwable th) {
        }
        // Clearing the field lets startSearch's loop end and a new search start.
        this.searchThread = null;
        this.progressPanel.setVisible(false);
        AppUtils.instance.logMessage(this.appUtils.localize("Process was aborted by user."));
        // Requests garbage collection twice; any exception from this is ignored.
        try {
            System.gc();
            System.gc();
        } catch (Exception e) {
        }
    }

	/**
	 * Only the model, the list view and the border title change here. Example: a 37-row table from
	 * a source named KJV gives the title "Search results (37 / KJV)".
	 */
	public final void showResults(ResultSet resultSet)
    {
        SearchPanel self = this;
        self.resultsModel.records = resultSet.resultTable;
        self.resultsModel.bibleMode = resultSet.bibleMode;
        // The list is set back into the viewport before the selection is cleared.
        self.resultsScroll.setViewportView(self.resultsList);
        self.resultsList.clearSelection();
        // Scrolling to row 0 is skipped for an empty list.
        if (self.resultsList.getModel().getSize() != 0) {
            self.resultsList.ensureIndexIsVisible(0);
        }
        String str = self.appUtils.localize("Search results") + " (" + resultSet.resultTable.getRowCount() + " / " + resultSet.source.getDataName() + ")";
        self.resultsBorder.setTitle(str);
    }
    
	/**
	 * Reads the model size, so the count follows whatever table the model currently holds.
	 */
	public final void updateHitCount()
    {
        String text = (" " + this.appUtils.localize("Hits:") + " " + this.resultsModel.getSize() + " " + this.appUtils.localize("row(s)"));
        this.hitCountLabel.setText(text);
    }

    /**
     * Example: with 5 rows and row 4 selected, previous is on and next is off. With no selection
     * (-1), next is on whenever there are rows, matching SEARCH_FIND_NEXT's jump to row 0.
     */
    public final void updateButtonStates()
    {
        SearchPanel self = this;
        boolean prevEnabled = false;
        boolean nextEnabled = false;
        boolean z = self.bibleMode;
        int selectedRowIndex = self.resultsList.getSelectedIndex();
        int rowCount = self.resultsModel.getSize();
        boolean showAll = self.resultsModel.bibleMode;
        if (rowCount > 0) {
            if (selectedRowIndex - 1 >= 0 && selectedRowIndex - 1 <= rowCount - 1) {
                prevEnabled = true;
            }
            if (selectedRowIndex + 1 >= 0 && selectedRowIndex + 1 <= rowCount - 1) {
                nextEnabled = true;
            }
        }
        self.findPrevButton.setEnabled(prevEnabled);
        self.findNextButton.setEnabled(nextEnabled);
        // For Bible results each button depends on the row count: copy needs 1 to 800 rows, and
        // add-to-list is enabled even with no rows.
        if (showAll) {
            self.analyzerButton.setEnabled(rowCount != 0);
            self.copyResultsButton.setEnabled(rowCount > 0 && rowCount <= 800);
            self.bookmarkResultsButton.setEnabled(rowCount > 0);
            self.audioButton.setEnabled(rowCount > 0);
            self.addToListButton.setEnabled(true);
            self.showInBiblePanelButton.setEnabled(rowCount != 0);
            self.clearResultsButton.setEnabled(rowCount != 0);
            return;
        }
        // Dictionary results disable every results-toolbar button.
        self.analyzerButton.setEnabled(false);
        self.copyResultsButton.setEnabled(false);
        self.bookmarkResultsButton.setEnabled(false);
        self.audioButton.setEnabled(false);
        self.addToListButton.setEnabled(false);
        self.showInBiblePanelButton.setEnabled(false);
        self.clearResultsButton.setEnabled(false);
    }

    /** Brings the buttons, the hit count and the audio button up to date with the results. */
    public final void refresh()
    {
        // Button states come before the hit count, and both read the same model.
        updateButtonStates();
        updateHitCount();
        updateAudioButtonIcon();
    }

    public final void updateAudioButtonIcon()
    {
        // The start icon is also shown before any audio controller exists.
        if (BibleDiscovery.audioController != null && BibleDiscovery.audioController.isPlaying()) {
            this.audioButton.setIcon(UiHelper.getReadingStopIcon());
        } else {
            this.audioButton.setIcon(UiHelper.getReadingStartIcon());
        }
    }
    
	/**
	 * The argument, not the panel's flag, decides whose font is used; the font lookup keys match
	 * the constructor's. The method returns unchanged when the matching module is missing.
	 */
	public final void updateResultFont(boolean bibleMode)
    {
        boolean bibleMode2 = bibleMode;
        if (bibleMode2) {
            Verse bibleModule = bible.currentBible();
            if (bibleModule == null) {
                return;
            }
            SearchPanel searchPanel = this;
            Font font = searchPanel.resultsList.getFont();
            Font f = AppUtils.instance.deriveFont(font, AppContext.appContext.colorDefaults.getFontName(bibleModule.getModuleName(), bibleModule.getLanguageCode()), null, -1);
            searchPanel.resultsList.setFont(f);
            return;
        }
        SearchPanel searchPanel2 = this;
        ModuleInfo dictionaryModule = searchPanel2.dictionaryPanel.currentModule();
        if (dictionaryModule == null) {
            return;
        }
        SearchPanel searchPanel3 = this;
        Font font2 = searchPanel3.resultsList.getFont();
        Font f2 = AppUtils.instance.deriveFont(font2, AppContext.appContext.colorDefaults.getFontName("DICT_DESCRIPTION", dictionaryModule.getCode()), null, -1);
        searchPanel3.resultsList.setFont(f2);
    }

    /**
     * Mode 1 always navigates, mode 2 navigates only when this panel is not the search panel of
     * the main Bible or dictionary view, and any other mode does nothing. With no selection
     * nothing happens.
     */
    public final void openResultVerse(int i)
    {
        int mode = i;
        try {
            SearchPanel self = this;
            int loc = self.resultsList.getSelectedIndex();
            if (loc != -1) {
                // The branch follows the loaded results' mode, not the panel's bibleMode.
                if (self.resultsModel.bibleMode) {
                    int bookNumber = self.resultsModel.records.getIntValue(loc, "BOOK");
                    int chapterNumber = self.resultsModel.records.getIntValue(loc, "CHAPTER");
                    int verseNumber = self.resultsModel.records.getIntValue(loc, "VERSE");
                    String bibleId = self.resultsModel.records.getStringValue(loc, "BIBLETYPE");
                    Verse bibleModule = null;
                    // A row's BIBLETYPE picks its own Bible; a blank value or an unknown one falls
                    // back to the current Bible, and with neither the method returns.
                    if (!AppUtils.isBlank(bibleId)) {
                        bibleModule = self.appContext.findBible(bibleId);
                    }
                    if (bibleModule == null) {
                        bibleModule = self.bible.currentBible();
                    }
                    if (bibleModule == null) {
                        return;
                    }
                    // The module's language code is passed to goTo together with currentResults.
                    String typeId = bibleModule.getLanguageCode();
                    try {
                        if (mode != 1) {
                            if (mode == 2 && self != AppContext.appState.appContext.bibleView.searchPanel) {
                                self.bible.goTo(bookNumber, chapterNumber, verseNumber, typeId, self.currentResults);
                                return;
                            }
                            return;
                        }
                        self.bible.goTo(bookNumber, chapterNumber, verseNumber, typeId, self.currentResults);
                        return;
                    } catch (BadLocationException ex) {
                        AppUtils.handleException(ex);
                        return;
                    }
                }
                // DICTTYPE picks the dictionary when it is not blank; otherwise the current
                // dictionary module is used, and with neither the method returns.
                ModuleInfo dictModule = self.dictionaryPanel.currentModule();
                int entryId = self.resultsModel.records.getIntValue(loc, "ROWID");
                String dictId = self.resultsModel.records.getStringValue(loc, "DICTTYPE");
                if (!AppUtils.isBlank(dictId)) {
                    dictModule = self.appContext.findDictionary(dictId);
                }
                if (dictModule == null) {
                    return;
                }
                ModuleInfo dictModule2 = dictModule;
                try {
                    if (mode != 1) {
                        if (mode == 2 && self != AppContext.appState.appContext.dictionaryView.searchPanel) {
                            self.dictionaryPanel.showEntry(entryId, dictId, self.currentResults);
                            return;
                        }
                        return;
                    }
                    // Mode 1 copies the entry's text into the dictionary lookup field, shows the
                    // entry, reruns the lookup and restarts the dictionary search thread.
                    String entryText = dictModule2.getEntryText(entryId);
                    SearchPanel self2 = self;
                    // listeners are muted while the lookup field is filled programmatically
                    self2.dictionaryPanel.lookupDocListener.enabled = false;
                    self2.dictionaryPanel.lookupField.setText(entryText);
                    self2.dictionaryPanel.lookupDocListener.enabled = true;
                    self2.dictionaryPanel.showEntry(entryId, dictId, self2.currentResults);
                    // The three listeners are muted while performLookup runs, so events it raises
                    // are ignored by them, then switched back on before the search thread starts.
                    self2.selectionListener.active = false;
                    self2.mouseListener.enabled = false;
                    self2.dictionaryPanel.wordSelectionListener.enabled = false;
                    self2.dictionaryPanel.performLookup();
                    self2.selectionListener.active = true;
                    self2.mouseListener.enabled = true;
                    self2.dictionaryPanel.wordSelectionListener.enabled = true;
                    self2.dictionaryPanel.startSearchThread();
                } catch (Exception e2) {
                    AppUtils.handleException(e2);
                }
            }
        } catch (Exception e3) {
            try {
                SearchPanel self = this;
                self.appUtils.reportError(e3);
            } catch (Exception e4) {
                AppUtils.logException(e4);
            }
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        SearchPanel self = this;
        try {
            if (e.getActionCommand().equals("SEARCH_FIND_PREV")) {
                int selectedRowIndex = self.resultsList.getSelectedIndex();
                // Needs a selection. Example: selected row 0 gives -1, which is out of range, so
                // nothing moves.
                if (selectedRowIndex == -1) {
                    return;
                }
                int selectedRowIndex2 = selectedRowIndex;
                int selectedRowIndex3 = selectedRowIndex2 - 1;
                int newIndex = selectedRowIndex3;
                if (selectedRowIndex3 >= 0 && newIndex <= self.resultsModel.getSize() - 1) {
                    self.resultsList.setSelectedIndex(newIndex);
                    self.resultsList.ensureIndexIsVisible(newIndex);
                }
            }

            if (e.getActionCommand().equals("SEARCH_FIND_NEXT")) {
                int selectedRowIndex4 = self.resultsList.getSelectedIndex();
                // With no selection, next jumps to row 0. Example: with 3 rows and row 2 selected,
                // 3 is past the last row and nothing moves.
                int newIndex2 = (selectedRowIndex4 == -1) ? 0 : (selectedRowIndex4 + 1);
                if (newIndex2 >= 0 && newIndex2 <= self.resultsModel.getSize() - 1) {
                    self.resultsList.setSelectedIndex(newIndex2);
                    self.resultsList.ensureIndexIsVisible(newIndex2);
                }
            }

            if (e.getActionCommand().equals("SEARCH_ANALYZER")) {
                // The tooltip text is passed as the message; a false return skips the action and
                // every check after it.
                if (!AppContext.appState.showSharewareMessage(self.analyzerButton.getToolTipText(), true)) {
                    return;
                }
                ResultSet resultSet = self.currentResults;
                if (resultSet != null) {
                    resultSet = self.currentResults;
                    BibleDiscovery.showSearchResult(resultSet);
                }
            }

            // Builds a BOOK/CHAPTER/VERSE/TEXT table with TEXT left empty. Rows are taken from the
            // model, although the branch is gated on currentResults.
            if (e.getActionCommand().equals("BOOKMARK_RESULTS") && self.currentResults != null) {
                ResultTable bookmarkTable = new ResultTable();
                bookmarkTable.addColumn("BOOK", "BOOK", Integer.class, new Integer(2), new Integer(12));
                bookmarkTable.addColumn("CHAPTER", "CHAPTER", Integer.class, new Integer(2), new Integer(12));
                bookmarkTable.addColumn("VERSE", "VERSE", Integer.class, new Integer(2), new Integer(12));
                bookmarkTable.addColumn("TEXT", "TEXT", String.class, new Integer(12), new Integer(12));

                int resultCount = self.resultsModel.getSize();
                for (int i = 0; i < resultCount; ++i) {
                    int book = self.resultsModel.records.getIntValue(i, "BOOK");
                    int chapter = self.resultsModel.records.getIntValue(i, "CHAPTER");
                    int verse = self.resultsModel.records.getIntValue(i, "VERSE");

                    // The reference is built with a null fourth argument, and its book, chapter
                    // and verse fields become the row.
                    VerseRef verseRef = new VerseRef(book, chapter, verse, null);

                    ObjectList row = new ObjectList(4);
                    row.add(new Integer(verseRef.book));
                    row.add(new Integer(verseRef.chapter));
                    row.add(new Integer(verseRef.verse));
                    row.add("");

                    bookmarkTable.addRow(row);
                }

                BookmarkDialog bookmarkDialog = new BookmarkDialog(self.contentPanel, null, bookmarkTable);
                bookmarkDialog.showDialog();
                // The scroll position is saved before rerender and restored through invokeLater,
                // so the restore runs after the events already queued.
                self.bible.bibleTextPane.followCaret = true;
                int scrollValue = self.bible.scrollPaneRef.getVerticalScrollBar().getValue();
                self.bible.rerender();
                SwingUtilities.invokeLater(new ScrollToValueTask(self, scrollValue));
            }

            if (e.getActionCommand().equals("TOBIBLEPANEL_RESULTS")) {
                if (!AppContext.appState.showSharewareMessage(self.showInBiblePanelButton.getToolTipText(), true)) {
                    return;
                }
                // Needs rows and a current Bible. Each row keeps BOOK, CHAPTER, VERSE, ROWID and
                // BIBLETYPE, with TEXT left empty.
                if (self.resultsModel.records != null && self.resultsModel.records.getRowCount() != 0 && self.bible.currentBible() != null) {
                    int targetBook = -1;
                    int targetChapter = -1;
                    int targetVerse = -1;
                    int selectedIndex = self.resultsList.getSelectedIndex();

                    ResultTable resultTable = new ResultTable();
                    resultTable.addColumn("BOOK", "BOOK", Integer.class);
                    resultTable.addColumn("CHAPTER", "CHAPTER", Integer.class);
                    resultTable.addColumn("VERSE", "VERSE", Integer.class);
                    resultTable.addColumn("TEXT", "TEXT", String.class);
                    resultTable.addColumn("ROWID", "ROWID", Integer.class);
                    resultTable.addColumn("BIBLETYPE", "BIBLETYPE", String.class);

                    for (int i = 0; i < self.resultsModel.records.getRowCount(); ++i) {
                        Integer book = self.resultsModel.records.getIntValue(i, "BOOK");
                        Integer chapter = self.resultsModel.records.getIntValue(i, "CHAPTER");
                        Integer verse = self.resultsModel.records.getIntValue(i, "VERSE");
                        Integer rowId = self.resultsModel.records.getIntValue(i, "ROWID");
                        String bibleType = self.resultsModel.records.getStringValue(i, "BIBLETYPE");

                        // The selected row becomes the navigation target; with no selection the
                        // target stays -1, -1, -1.
                        if (i == selectedIndex) {
                            targetBook = book.intValue();
                            targetChapter = chapter.intValue();
                            targetVerse = verse.intValue();
                        }

                        ObjectList row = new ObjectList(6);
                        row.add(book);
                        row.add(chapter);
                        row.add(verse);
                        row.add("");
                        row.add(rowId);
                        row.add(bibleType);

                        resultTable.addRow(row);
                    }

                    try {
                        // The language argument is null here, and 50 and 0 are passed as given.
                        self.bible.goTo(targetBook, targetChapter, targetVerse, null, self.currentResults, resultTable, 50, 0);
                    } catch (Exception e2) {
                        AppUtils.handleException(e2);
                    }
                }
            }

            // Only acts when there are rows. The records table is closed in place, then buttons
            // and hit count are recomputed from the model.
            if (e.getActionCommand().equals("DELETE_RESULTS") && self.resultsModel.getSize() != 0) {
                self.resultsList.clearSelection();
                self.resultsModel.records.close();
                self.resultsList.repaint();
                self.updateButtonStates();
                self.updateHitCount();
            }

            if (e.getActionCommand().equals("SEARCH_COPYVERSES") && self.currentResults != null) {
                // The dialog gets the model's records, not currentResults.
                CopyVersesDialog dialog = new CopyVersesDialog(self.bible, self.resultsModel.records);
                dialog.display();
            }

            if (e.getActionCommand().equals("SEARCH_HISTORY")) {
                JPopupMenu popupMenu = new JPopupMenu();

                // Each mode reads its own history key. Items are added from the last index to the
                // first, so the last stored item is at the top of the popup.
                if (self.bibleMode) {
                    HistoryEntry historyEntry = self.bibleSearchHistory.getEntry("FINDBIBLEHISTOTY");
                    ObjectList items = self.bibleSearchHistory.getItems(historyEntry, historyEntry.getKey(), false);

                    for (int i = items.size() - 1; i >= 0; --i) {
                        ActionMenuItem menuItem = new ActionMenuItem();
                        menuItem.setActionCommand("SEARCH_HISTORY_TEXT");
                        menuItem.setText((String) items.get(i));
                        menuItem.addActionListener(self);
                        popupMenu.add(menuItem);
                    }
                } else {
                    HistoryEntry historyEntry = self.dictSearchHistory.getEntry("FINDDICTHISTOTY");
                    ObjectList items = self.dictSearchHistory.getItems(historyEntry, historyEntry.getKey(), false);

                    for (int i = items.size() - 1; i >= 0; --i) {
                        ActionMenuItem menuItem = new ActionMenuItem();
                        menuItem.setActionCommand("SEARCH_HISTORY_TEXT");
                        menuItem.setText((String) items.get(i));
                        menuItem.addActionListener(self);
                        popupMenu.add(menuItem);
                    }
                }

                // Uses the same placement as the language popup: right edge 10 pixels past the
                // history button, just below it.
                popupMenu.show(self.contentPanel,
                               self.expressionRowPanel.getX() + self.searchHistoryButton.getX() - popupMenu.getPreferredSize().width + 10,
                               self.expressionRowPanel.getY() + self.searchHistoryButton.getY() + self.searchHistoryButton.getHeight());
            }

            // Picking a history item only fills and focuses the field; it does not start a search.
            if (e.getActionCommand().equals("SEARCH_HISTORY_TEXT")) {
                ActionMenuItem menuItem = (ActionMenuItem) e.getSource();
                self.expressionField.setText(menuItem.getText());
                self.expressionField.requestFocus();
            }

            if (e.getActionCommand().equals("SEARCH_HELP")) {
                // The first request creates and shows the dialog; later ones make it visible
                // again. Both paths bring it to the front.
                if (self.helpDialog == null) {
                    self.helpDialog = new HelpDialog(self.contentPanel, self);
                    self.helpDialog.showDialog();
                } else {
                    self.helpDialog.setVisible(true);
                }
                self.helpDialog.toFront();
            }

            if (e.getActionCommand().equals("CHAR_CONVERTING_MODE")) {
                // Cycles "" to "GREEK" to "HEBREW" and back to ""; any other value is left
                // unchanged.
                if (self.charModeState.mode.equals("")) {
                    self.setCharMode("GREEK");
                } else if (self.charModeState.mode.equals("GREEK")) {
                    self.setCharMode("HEBREW");
                } else if (self.charModeState.mode.equals("HEBREW")) {
                    self.setCharMode("");
                }
            }

            if (e.getActionCommand().equals("DO_SEARCHING")) {
                // A Bible pane skips the showSharewareMessage check; a dictionary pane needs it to
                // return true before searching.
                if (!(self.bibleMode || AppContext.appState.showSharewareMessage(self.startSearchButton.getToolTipText(), true))) {
                    return;
                }
                self.startSearch(false);
            }

            // A null runnable opens the options dialog for editing only, with no search attached.
            if (e.getActionCommand().equals("SEARCH_PARAMETERS")) {
                if (!AppContext.appState.showSharewareMessage(self.parametersButton.getToolTipText(), true)) {
                    return;
                }
                SearchOptionsDialog optionsDialog = new SearchOptionsDialog(self.startSearchButton, self, null);
                optionsDialog.showRelativeTo((Component) self.startSearchButton);
            }

            // result is not used
            e.getActionCommand().equals("BIBLE_SEARCH_HISTORY");

            // Acts as a toggle: while audio plays, the queue is emptied, playback stops and the
            // icon resets; otherwise playback starts from the results.
            if (e.getSource() == self.audioButton) {
                if (!AppContext.appState.showSharewareMessage(self.audioButton.getToolTipText(), true)) {
                    return;
                }

                // The controller lives in a static field on BibleDiscovery and is created on first
                // use, so every panel shares it.
                if (BibleDiscovery.audioController == null) {
                    BibleDiscovery.audioController = new AudioPlayerController();
                }

                if (BibleDiscovery.audioController.isPlaying()) {
                    BibleDiscovery.audioController.queue = new ObjectList();
                    BibleDiscovery.audioController.stop();
                    self.updateAudioButtonIcon();
                    return;
                }

                BibleDiscovery.audioController.queue = new ObjectList();
                BibleDiscovery.audioController.owner = self;

                // The stored setting is parsed with parseIntSafe; validId stays 0 unless the first
                // row of that audio Bible has verse_by_verse equal to 1.
                String audioBibleIdStr = self.appContext.settings.getSetting("LAST_AUDIOBIBLE_ID");
                int audioBibleId = AppUtils.parseIntSafe(audioBibleIdStr);

                // the last audio Bible is only reused if it supports verse-by-verse playback
                ResultTable audioBibleTable = AppContext.appContext.audioBibles.loadAudioBible(audioBibleId);
                int validId = 0;
                if (audioBibleTable.getRowCount() > 0) {
                    Integer verseByVerse = audioBibleTable.getIntValue(0, "verse_by_verse");
                    if (verseByVerse != null && verseByVerse.intValue() == 1) {
                        validId = audioBibleId;
                    }
                }

                // The chooser opens when no audio Bible has been confirmed yet or
                // isAudioBibleIdValid rejects validId. Cancelling it or getting -1 stops here.
                if (!BibleDiscovery.audioBibleConfirmed || !AppUtils.isAudioBibleIdValid(Integer.valueOf(validId))) {
                    AudioBibleDialog audioDialog = new AudioBibleDialog(self.contentPanel, false, true);
                    audioDialog.setVisible(true);
                    // Closing the chooser without a choice ends the action with nothing queued.
                    if (!audioDialog.chosen) {
                        return;
                    }
                    BibleDiscovery.audioBibleConfirmed = true;
                    validId = audioDialog.getSelectedId();
                    if (validId == -1) {
                        return;
                    }
                }

                // Playback starts at the selected row, or at row 0 with no selection. Example:
                // with 10 rows and row 7 selected, rows 7, 8 and 9 are queued.
                int startRow = self.resultsList.getSelectedIndex();
                if (startRow < 0) {
                    startRow = 0;
                }

                for (int i = startRow; i < self.resultsModel.records.getRowCount(); ++i) {
                    Integer book = self.resultsModel.records.getIntValue(i, "BOOK");
                    Integer chapter = self.resultsModel.records.getIntValue(i, "CHAPTER");
                    Integer verse = self.resultsModel.records.getIntValue(i, "VERSE");
                    String bibleType = self.resultsModel.records.getStringValue(i, "BIBLETYPE");

                    VerseRef verseRef = new VerseRef(book.intValue(), chapter.intValue(), verse.intValue(), bibleType);
                    AudioItem audioItem = new AudioItem();
                    audioItem.verse = verseRef;
                    audioItem.audioBibleId = validId;
                    // startIndex records each item's row number in the results list.
                    audioItem.startIndex = i;

                    BibleDiscovery.audioController.enqueue(audioItem);
                }

                // Nothing plays until playNext is called after the whole queue is built.
                BibleDiscovery.audioController.playNext();
            }

            if (e.getSource() == self.addToListButton) {
                AddToResultsDialog addToResultsDialog = new AddToResultsDialog(self.contentPanel, self);
                addToResultsDialog.showDialog();
            }

            // Same effect as confirming the stop prompt in startSearch.
            if (e.getSource() == self.stopButton) {
                self.abortSearch();
            }

            // Runs the search chosen in the language popup, using the module and expression
            // captured when the popup was built; the language is "ALL" for the first item.
            if (e.getActionCommand().equals("LANGUAGE_CHOOSER")) {
                ActionMenuItem menuItem = (ActionMenuItem) e.getSource();
                String selectedLanguageCode = "" + menuItem.language;
                self.runSearch((DataSource) menuItem.module, "" + menuItem.text, selectedLanguageCode);
            }

            // showSharewareMessage must return true before the language popup is built.
            if (e.getSource() == self.startAllButton &&
                AppContext.appState.showSharewareMessage(self.startAllButton.getToolTipText(), true)) {
                self.startSearch(true);
            }

        } catch (Throwable ex) {
            try {
                self.appUtils.reportError(ex);
            } catch (Exception e2) {
                AppUtils.logException(e2);
            }
        }
    }
}
