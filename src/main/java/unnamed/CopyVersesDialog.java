/*
 * Lets the user choose a verse range, or takes the rows of a given search result table, and set
 * formatting options for copying verses. It shows a live HTML preview of the result and puts plain
 * text, plus RTF when formatting is kept, on the clipboard. The constructor builds every panel,
 * applies any preselected range and the stored preset, and only then sets initialized and renders
 * the first preview. From then on each checkbox, combo box, radio button or delimiter edit goes
 * through actionPerformed or caretUpdate, which rebuild the preview with buildCopyText(20, true)
 * and store the options through savePreferences. Two flags gate this: initialized stops
 * buildCopyText from rendering, and savingEnabled stops savePreferences from writing settings.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTMLDocument;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.CheckBox;
import app.EditorOptions;
import app.LimitedTextField;
import app.ObjectList;
import app.RadioOption;
import app.ResultTable;
import app.TextButton;

/*
  Used to control dialog parameters for copy actions.
*/
public final class CopyVersesDialog extends BaseDialog implements ActionListener, CaretListener {
    private Container contentPane;
    private TextButton copyButton;
    private TextButton cancelButton;
    /**
     * Range pickers. The book boxes get Integer book ids paired with display names through
     * addEntry. The chapter and verse boxes hold plain Integers from 1 up to the count for the
     * current selection, and the update methods refill them whenever the book or chapter above
     * them changes.
     */
    private CategoryComboBox startBookBox;
    private CategoryComboBox startChapterBox;
    private CategoryComboBox startVerseBox;
    private CategoryComboBox endBookBox;
    private CategoryComboBox endChapterBox;
    private CategoryComboBox endVerseBox;
    /**
     * Each option box below maps to one HtmlWriter flag in buildCopyText and to one COPY_ settings
     * key in savePreferences.
     */
    private CheckBox includeHeaderBox;
    private CheckBox includeVerseNumberBox;
    private CheckBox includeTranslationNameBox;
    private CheckBox abbreviateBookNamesBox;
    private CheckBox verseNumberBeforeTextBox;
    private CheckBox verseNumberNewLineBox;
    private CheckBox onlyShortVerseNumberBox;
    /**
     * Their text goes to the writer unchanged as delimiterBefore and delimiterAfter. Edits arrive
     * through caretUpdate, not actionPerformed.
     */
    private LimitedTextField verseDelimiterBeforeField;
    private LimitedTextField verseDelimiterAfterField;
    private CheckBox includeVerseTextBox;
    private CheckBox includeStrongsBox;
    private CheckBox includeTransliterationsBox;
    private CheckBox emptyLinesBetweenVersesBox;
    private CheckBox lineBreakAfterVersesBox;
    private CheckBox includeCharFormattingBox;
    private CheckBox includeDictionaryBox;
    /**
     * Buttons 1 to 7 load fixed option sets, and button 8 reloads the options last stored by
     * savePreferences. Choosing any of them writes its digit to COPY_DEFAULT, which the
     * constructor reads back the next time the dialog opens.
     */
    private RadioOption presetButton1;
    private RadioOption presetButton2;
    private RadioOption presetButton3;
    private RadioOption presetButton4;
    private RadioOption presetButton5;
    private RadioOption presetButton6;
    private RadioOption presetButton7;
    private RadioOption presetButton8;
    /**
     * Read-only preview. buildCopyText clears it and inserts the new HTML at the end of
     * previewDocument through previewEditorKit.
     */
    private BibleTextPane previewPane;
    private CustomHtmlEditorKit previewEditorKit;
    private HTMLDocument previewDocument;
    /**
     * While this is false, buildCopyText returns null without rendering. actionPerformed clears it
     * for the whole of its own run, so combo-box events fired by its own setSelectedItem calls
     * cannot render a half-updated preview.
     */
    private boolean initialized = false;
    /**
     * A non-null table puts the dialog in search mode. The range boxes are then never placed on
     * screen, and their update methods return at once.
     */
    private ResultTable searchResults;
    private boolean searchMode = false;
    private BiblePanel parentWindow;
    /**
     * Taken from the parent when the dialog is built and later passed to canCopy. buildCopyText
     * asks the parent for its current module again on every call.
     */
    private Verse translation;
    private AppUtils localizer;
    /**
     * False during construction and while a preset writes its values, so savePreferences stores
     * nothing partway through. The constructor sets it true last.
     */
    private boolean savingEnabled = false;


    /**
     * Search-results form. The start values of -1 make the constructor skip the range
     * preselection.
     */
    public CopyVersesDialog(BiblePanel bible, ResultTable resultTable) { this(bible, -1, -1, -1, resultTable); }

    /**
     * Single-verse form: the end of the range equals its start.
     */
    public CopyVersesDialog(BiblePanel bible, int startBook, int startChapter, int startVerse, ResultTable resultTable) { this(bible, startBook, startChapter, startVerse, startBook, startChapter, startVerse, resultTable); }

    public CopyVersesDialog(BiblePanel parent, int startBook, int startChapter, int startVerse, int endBook,
                            int endChapter, int endVerse, ResultTable resultTable) {
        // The owner is the frame that holds the parent's main panel. The title stays empty until
        // the layout is done.
        super(JOptionPane.getFrameForComponent(parent.mainPanel), "", true);
        searchResults = resultTable;

        if (resultTable != null) {
            searchMode = true;
        }

        parentWindow = parent;
        translation = parent.currentBible();
        GridBagConstraints constraints = new GridBagConstraints();
        localizer = AppUtils.instance;
        contentPane = getContentPane();
        startBookBox = new CategoryComboBox();
        this.endBookBox = new CategoryComboBox();

        // Both book boxes get the same entries, from firstBook to lastBook inclusive, with names
        // from bookName(book, true, true).
        for (int book = this.translation.firstBook(); book <= this.translation.lastBook(); ++book) {
            String bookName = App.AppContext.bookName(book, true, true);
            this.startBookBox.addEntry(new Integer(book), bookName);
            this.endBookBox.addEntry(new Integer(book), bookName);
        }

        startChapterBox = new CategoryComboBox();
        // The prototype value "9999" fixes the width of each number box, so refilling it with
        // longer or shorter lists does not resize the layout.
        startChapterBox.setPrototypeDisplayValue("9999");
        this.endChapterBox = new CategoryComboBox();
        this.endChapterBox.setPrototypeDisplayValue("9999");
        this.startVerseBox = new CategoryComboBox();
        this.startVerseBox.setPrototypeDisplayValue("9999");
        this.endVerseBox = new CategoryComboBox();
        this.endVerseBox.setPrototypeDisplayValue("9999");
        // Only the book boxes get the listener here. The chapter and verse boxes get it from their
        // update methods, which detach it and attach it again around each refill.
        this.startBookBox.addActionListener(this);
        this.endBookBox.addActionListener(this);
        // Chapters are filled before verses because each verse update reads the selected chapter.
        // With no chapter selected, the verse list stays empty.
        this.updateStartChapters();
        this.updateEndChapters();
        this.updateStartVerses();
        this.updateEndVerses();
        // In range mode this panel holds the pickers. In search mode it shows only the number of
        // result rows.
        JPanel rangePanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);

        // The pickers take columns 1 to 21 in a single row. GridBagLayout gives empty column
        // indexes no width, so the gaps between the numbers do not show.
        if (!this.searchMode) {
            constraints.gridy = 1;
            constraints.gridx = 1;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            // fill 2 is GridBagConstraints.HORIZONTAL, and each block sets it back to 0 (NONE) so
            // the next label is not stretched.
            constraints.fill = 2;
            rangePanel.add(this.startBookBox, constraints);
            constraints.fill = 0;
            constraints.gridy = 1;
            constraints.gridx = 3;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            constraints.fill = 2;
            rangePanel.add(this.startChapterBox, constraints);
            constraints.fill = 0;
            constraints.gridy = 1;
            constraints.gridx = 4;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            // Anchor 13 (EAST) right-aligns the separator label next to the box before it. Anchor
            // 17 (WEST) is restored for the boxes that follow.
            constraints.anchor = 13;
            rangePanel.add(new JLabel(":"), constraints);
            constraints.anchor = 17;
            constraints.gridy = 1;
            constraints.gridx = 5;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            constraints.fill = 2;
            rangePanel.add(this.startVerseBox, constraints);
            constraints.fill = 0;
            constraints.gridy = 1;
            constraints.gridx = 14;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            constraints.anchor = 13;
            rangePanel.add(new JLabel("  -  "), constraints);
            constraints.anchor = 17;
            constraints.gridy = 1;
            constraints.gridx = 19;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            constraints.fill = 2;
            rangePanel.add(this.endChapterBox, constraints);
            constraints.fill = 0;
            constraints.gridy = 1;
            constraints.gridx = 20;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            constraints.anchor = 13;
            rangePanel.add(new JLabel(":"), constraints);
            constraints.anchor = 17;
            constraints.gridy = 1;
            constraints.gridx = 21;
            constraints.weightx = 0.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 2, 0, 0);
            constraints.fill = 2;
            rangePanel.add(this.endVerseBox, constraints);
            constraints.fill = 0;
            TitledBorder title2;
            // A titled border wraps the panel's existing border, so any border set earlier is kept
            // inside the title.
            rangePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(title2 = new TitledBorder(this.localizer.translate("Select range")), rangePanel.getBorder()));
        } else {
            constraints.gridy = 0;
            constraints.gridx = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 0.0;
            constraints.insets = new Insets(0, 20, 0, 0);
            // Shows the row count followed by the translated word, for example "12 row(s)".
            rangePanel.add(new JLabel(this.searchResults.rowCount() + " " + this.localizer.translate("row(s)")), constraints);
            TitledBorder title;
            rangePanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(title = new TitledBorder(this.localizer.translate("Search results")), rangePanel.getBorder()));
        }

        // The initial states match preset 1 exactly, and preset button 1 is created selected, so
        // no preset handler runs when COPY_DEFAULT is "1".
        this.includeHeaderBox = new CheckBox(this.localizer.translate("Include header"), false);
        this.includeHeaderBox.addActionListener(this);
        this.includeVerseNumberBox = new CheckBox(this.localizer.translate("Include verse number"), true);
        this.includeVerseNumberBox.addActionListener(this);
        this.includeTranslationNameBox = new CheckBox(this.localizer.translate("Include translation name"), false);
        this.includeTranslationNameBox.addActionListener(this);
        this.abbreviateBookNamesBox = new CheckBox(this.localizer.translate("Abbreviate book names"), true);
        this.abbreviateBookNamesBox.addActionListener(this);
        this.verseNumberBeforeTextBox = new CheckBox(this.localizer.translate("Place verse number before text"), true);
        this.verseNumberBeforeTextBox.addActionListener(this);
        this.verseNumberNewLineBox = new CheckBox(this.localizer.translate("Place verse number in new line"), false);
        this.verseNumberNewLineBox.addActionListener(this);
        this.onlyShortVerseNumberBox = new CheckBox(this.localizer.translate("Only short verse number"), false);
        this.onlyShortVerseNumberBox.addActionListener(this);
        // Both fields start empty. A caret listener, not an action listener, is attached, so each
        // edit or caret move rebuilds the preview and stores the options.
        this.verseDelimiterBeforeField = new LimitedTextField(2, (byte) 0);
        this.verseDelimiterBeforeField.setText("");
        this.verseDelimiterBeforeField.addCaretListener(this);
        this.verseDelimiterAfterField = new LimitedTextField(2, (byte) 0);
        this.verseDelimiterAfterField.setText("");
        this.verseDelimiterAfterField.addCaretListener(this);
        // Two rows, each with a label in column 0, indented 20 pixels, and a field in column 1
        // with weightx 1 so the field takes the spare width.
        JPanel delimitersPanelTemp = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.anchor = 13;
        constraints.fill = 2;
        constraints.weighty = 0.0;
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 20, 0, 0);
        delimitersPanelTemp.add(new JLabel(this.localizer.translate("Before:")), constraints);
        constraints.gridy = 2;
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(0, 2, 0, 0);
        delimitersPanelTemp.add(this.verseDelimiterBeforeField, constraints);
        constraints.gridy = 3;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(0, 20, 0, 0);
        delimitersPanelTemp.add(new JLabel(this.localizer.translate("After:")), constraints);
        constraints.gridy = 3;
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(0, 2, 0, 0);
        delimitersPanelTemp.add(this.verseDelimiterAfterField, constraints);
        TitledBorder title;
        delimitersPanelTemp.setBorder(javax.swing.BorderFactory.createCompoundBorder(title = new TitledBorder(this.localizer.translate("Delimiters")), delimitersPanelTemp.getBorder()));
        // The header and include-number boxes sit flush left. The boxes indented 20 pixels are the
        // ones that updateControlStates enables only while include verse number is checked.
        JPanel verseNumbersPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.anchor = 13;
        constraints.fill = 2;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        verseNumbersPanel.add(this.includeHeaderBox, constraints);
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        verseNumbersPanel.add(this.includeVerseNumberBox, constraints);
        constraints.gridy = 3;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseNumbersPanel.add(this.includeTranslationNameBox, constraints);
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseNumbersPanel.add(this.abbreviateBookNamesBox, constraints);
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseNumbersPanel.add(this.verseNumberBeforeTextBox, constraints);
        constraints.gridy = 6;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseNumbersPanel.add(this.verseNumberNewLineBox, constraints);
        constraints.gridy = 7;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseNumbersPanel.add(this.onlyShortVerseNumberBox, constraints);
        constraints.gridy = 1;
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        // gridheight 0 is GridBagConstraints.REMAINDER, so the delimiters panel in column 1 spans
        // every remaining row beside the checkbox column.
        constraints.gridheight = 0;
        constraints.insets = new Insets(0, 10, 0, 0);
        verseNumbersPanel.add(delimitersPanelTemp, constraints);
        TitledBorder title3;
        verseNumbersPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(title3 = new TitledBorder(this.localizer.translate("Verse numbers")), verseNumbersPanel.getBorder()));
        // Like the verse-number panel, the indented boxes here are enabled only while include
        // verse text is checked.
        this.includeVerseTextBox = new CheckBox(this.localizer.translate("Include verse text"), true);
        this.includeVerseTextBox.addActionListener(this);
        this.includeStrongsBox = new CheckBox(this.localizer.translate("Include Strong's numbers"), false);
        this.includeStrongsBox.addActionListener(this);
        this.includeTransliterationsBox = new CheckBox(this.localizer.translate("Include transliterations"), false);
        this.includeTransliterationsBox.addActionListener(this);
        this.lineBreakAfterVersesBox = new CheckBox(this.localizer.translate("Line break after verses"), true);
        this.lineBreakAfterVersesBox.addActionListener(this);
        this.emptyLinesBetweenVersesBox = new CheckBox(this.localizer.translate("Empty lines between verses"), false);
        this.emptyLinesBetweenVersesBox.addActionListener(this);
        JPanel verseTextsPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.anchor = 13;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        verseTextsPanel.add(this.includeVerseTextBox, constraints);
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseTextsPanel.add(this.lineBreakAfterVersesBox, constraints);
        constraints.gridy = 3;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseTextsPanel.add(this.emptyLinesBetweenVersesBox, constraints);
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseTextsPanel.add(this.includeStrongsBox, constraints);
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 20, 0, 0);
        verseTextsPanel.add(this.includeTransliterationsBox, constraints);
        TitledBorder title2;
        verseTextsPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(title2 = new TitledBorder(this.localizer.translate("Verse texts")), verseTextsPanel.getBorder()));
        this.includeDictionaryBox = new CheckBox(this.localizer.translate("Include dictionary"), false);
        this.includeDictionaryBox.addActionListener(this);
        JPanel dictionaryPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.anchor = 13;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        dictionaryPanel.add(this.includeDictionaryBox, constraints);
        TitledBorder title4;
        dictionaryPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(title4 = new TitledBorder(this.localizer.translate("Dictionary")), dictionaryPanel.getBorder()));
        // Decides two things: whether the writer keeps character formatting, and whether RTF goes
        // to the clipboard along with the plain text.
        this.includeCharFormattingBox = new CheckBox(this.localizer.translate("Include character formatting"), true);
        this.includeCharFormattingBox.addActionListener(this);
        // Button 1 starts selected. The ButtonGroup keeps exactly one of the eight selected when
        // the user clicks.
        this.presetButton1 = new RadioOption("1", true);
        this.presetButton1.addActionListener(this);
        this.presetButton2 = new RadioOption("2");
        this.presetButton2.addActionListener(this);
        this.presetButton3 = new RadioOption("3");
        this.presetButton3.addActionListener(this);
        this.presetButton4 = new RadioOption("4");
        this.presetButton4.addActionListener(this);
        this.presetButton5 = new RadioOption("5");
        this.presetButton5.addActionListener(this);
        this.presetButton6 = new RadioOption("6");
        this.presetButton6.addActionListener(this);
        this.presetButton7 = new RadioOption("7");
        this.presetButton7.addActionListener(this);
        this.presetButton8 = new RadioOption("8");
        this.presetButton8.addActionListener(this);
        ButtonGroup group;
        (group = new ButtonGroup()).add(this.presetButton1);
        group.add(this.presetButton2);
        group.add(this.presetButton3);
        group.add(this.presetButton4);
        group.add(this.presetButton5);
        group.add(this.presetButton6);
        group.add(this.presetButton7);
        group.add(this.presetButton8);
        // Buttons 1 to 7 take rows 1 to 7, a separator takes row 8 and button 8 takes row 9, which
        // sets the saved-options preset apart from the fixed ones.
        JPanel presetsPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.anchor = 13;
        constraints.fill = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton1, constraints);
        constraints.gridy = 2;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton2, constraints);
        constraints.gridy = 3;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton3, constraints);
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton4, constraints);
        constraints.gridy = 5;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton5, constraints);
        constraints.gridy = 6;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton6, constraints);
        constraints.gridy = 7;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton7, constraints);
        // A strip two pixels high with equal preferred, minimum and maximum sizes, so the layout
        // cannot grow it into a gap.
        JPanel separatorPanel = new JPanel();
        separatorPanel.setPreferredSize(new Dimension(0, 2));
        separatorPanel.setMinimumSize(new Dimension(0, 2));
        separatorPanel.setMaximumSize(new Dimension(0, 2));
        separatorPanel.setBorder(BaseDialog.separatorBorder());
        constraints.gridy = 8;
        constraints.gridx = 0;
        constraints.insets = new Insets(5, 4, 5, 4);
        presetsPanel.add(separatorPanel, constraints);
        constraints.gridy = 9;
        constraints.gridx = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        presetsPanel.add(this.presetButton8, constraints);
        // Links are turned off and editing is blocked, because the pane only mirrors the text that
        // will be copied.
        this.previewPane = new BibleTextPane(parent, null, new EditorOptions(), true);
        this.previewPane.linksEnabled = false;
        this.previewPane.setEditable(false);
        this.previewDocument = null;
        // The new document is installed after the editor kit. buildCopyText inserts into this
        // document at its current length.
        this.previewDocument = new HTMLDocument();
        this.previewEditorKit = new CustomHtmlEditorKit(this.previewPane);
        this.previewPane.setEditorKit(this.previewEditorKit);
        this.previewPane.setDocument(this.previewDocument);
        JScrollPane previewScrollPane = new JScrollPane(this.previewPane);
        JPanel previewPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.anchor = 13;
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = 2;
        // The presets column has weightx 0 and the preview has weightx 1 with fill 1 (BOTH), so
        // extra width and height go to the preview.
        previewPanel.add(presetsPanel, constraints);
        constraints.gridy = 1;
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = 1;
        previewPanel.add(previewScrollPane, constraints);
        TitledBorder title5;
        previewPanel.setBorder(javax.swing.BorderFactory.createCompoundBorder(title5 = new TitledBorder(this.localizer.translate("Format")), previewPanel.getBorder()));
        JPanel buttonPanel = new JPanel(new java.awt.FlowLayout(1, 20, 5));
        this.copyButton = new TextButton(this.localizer.translate("Copy to clipboard"), AppUtils.copyIcon());
        this.copyButton.addActionListener(this);
        this.cancelButton = new TextButton(this.localizer.translate("Cancel"), AppUtils.cancelIcon());
        this.cancelButton.addActionListener(this);
        // The platform setting decides whether Copy sits before or after Cancel. Each button is
        // added only once.
        if (AppUtils.okButtonFirst()) {
            buttonPanel.add(this.copyButton);
        }

        buttonPanel.add(this.cancelButton);

        if (!AppUtils.okButtonFirst()) {
            buttonPanel.add(this.copyButton);
        }

        // Both buttons get the wider preferred width and the copy button's height. Example:
        // preferred widths of 140 and 90 give both buttons a width of 140.
        int maxWidth;
        Dimension size;
        if ((maxWidth = this.copyButton.getPreferredSize().width) < this.cancelButton.getPreferredSize().width) {
            maxWidth = this.cancelButton.getPreferredSize().width;
        }

        this.copyButton.setPreferredSize(size = new Dimension(maxWidth, this.copyButton.getPreferredSize().height));
        this.copyButton.setMaximumSize(size);
        this.copyButton.setMinimumSize(size);
        this.cancelButton.setPreferredSize(size);
        this.cancelButton.setMaximumSize(size);
        this.cancelButton.setMinimumSize(size);
        // Row 0 holds the range, across two columns. The verse-number panel fills column 0 over
        // rows 1 and 2, and verse texts and dictionary stack in column 1. Formatting, preview and
        // buttons follow in rows 10, 11 and 15, and the gaps between row numbers take no space.
        JPanel panel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(constraints);
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.weighty = 0.0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.fill = 1;
        constraints.gridwidth = 2;
        panel.add(rangePanel, constraints);
        constraints.gridy = 1;
        constraints.gridx = 0;
        constraints.weighty = 0.0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.fill = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 2;
        panel.add(verseNumbersPanel, constraints);
        constraints.gridheight = 1;
        constraints.gridy = 1;
        constraints.gridx = 1;
        constraints.weighty = 0.0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.fill = 1;
        constraints.gridwidth = 1;
        panel.add(verseTextsPanel, constraints);
        constraints.gridy = 2;
        constraints.gridx = 1;
        constraints.weighty = 0.0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.fill = 1;
        constraints.gridwidth = 1;
        panel.add(dictionaryPanel, constraints);
        constraints.gridy = 10;
        constraints.gridx = 0;
        constraints.weighty = 0.0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.fill = 2;
        constraints.gridwidth = 1;
        panel.add(this.includeCharFormattingBox, constraints);
        constraints.gridy = 11;
        constraints.gridx = 0;
        constraints.weighty = 0.0;
        // The preview row is the only row given weighty 1.0, so a taller dialog enlarges only the
        // preview.
        constraints.weighty = 1.0;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.fill = 1;
        constraints.gridwidth = 2;
        panel.add(previewPanel, constraints);
        constraints.gridy = 15;
        constraints.gridx = 0;
        constraints.anchor = 10;
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.weighty = 0.0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        // gridwidth 0 is GridBagConstraints.REMAINDER, so the button row spans every column.
        // gridwidth is set back to 1 afterwards.
        constraints.gridwidth = 0;
        panel.add(buttonPanel, constraints);
        constraints.gridwidth = 1;
        panel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createRaisedBevelBorder(), panel.getBorder()));
        panel.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createLoweredBevelBorder(), panel.getBorder()));
        this.contentPane.add("Center", panel);
        // Pressing Enter in the dialog triggers Copy to clipboard.
        this.getRootPane().setDefaultButton(this.copyButton);
        this.validate();
        this.setTitle(this.localizer.translate("Copy verses"));
        // Packing happens before any range is preselected, so the dialog's size depends on the
        // layout and not on the chapter or verse lists chosen.
        this.pack();
        AppUtils.registerDialog(this);

        // Each setSelectedItem fires actionPerformed. A new start book forces the end book to
        // match it, so the start is set before the end. Every level sits in its own try block, so
        // a failing chapter or verse is logged and the other levels are still applied. initialized
        // is still false here, so none of these events renders.
        if (!this.searchMode && startBook != -1) {
            try {
                this.startBookBox.setSelectedItem(new Integer(startBook));
                this.endBookBox.setSelectedItem(new Integer(endBook));
            } catch (Exception ex8) {
                AppUtils.logError(ex8);
            }

            try {
                this.startChapterBox.setSelectedItem(new Integer(startChapter));
                this.endChapterBox.setSelectedItem(new Integer(endChapter));
            } catch (Exception ex7) {
                AppUtils.logError(ex7);
            }

            try {
                this.startVerseBox.setSelectedItem(new Integer(startVerse));
                this.endVerseBox.setSelectedItem(new Integer(endVerse));
            } catch (Exception ex6) {
                AppUtils.logError(ex6);
            }
        }

        String preset;
        // With no stored COPY_DEFAULT the value is "1". Both "1" and any value outside 2 to 8 keep
        // the preset-1 defaults. Otherwise a click on the matching radio button is simulated,
        // which runs the same handler as a real click, and the button is then marked selected.
        if (!"1".equals(preset = App.AppContext.settings.getWithDefault("COPY_DEFAULT", "1"))) {
            if ("2".equals(preset)) {
                this.actionPerformed(new ActionEvent(this.presetButton2, 0, ""));
                this.presetButton2.setSelected(true);
            } else if ("3".equals(preset)) {
                this.actionPerformed(new ActionEvent(this.presetButton3, 0, ""));
                this.presetButton3.setSelected(true);
            } else if ("4".equals(preset)) {
                this.actionPerformed(new ActionEvent(this.presetButton4, 0, ""));
                this.presetButton4.setSelected(true);
            } else if ("5".equals(preset)) {
                this.actionPerformed(new ActionEvent(this.presetButton5, 0, ""));
                this.presetButton5.setSelected(true);
            } else if ("6".equals(preset)) {
                this.actionPerformed(new ActionEvent(this.presetButton6, 0, ""));
                this.presetButton6.setSelected(true);
            } else if ("7".equals(preset)) {
                this.actionPerformed(new ActionEvent(this.presetButton7, 0, ""));
                this.presetButton7.setSelected(true);
            } else if ("8".equals(preset)) {
                this.actionPerformed(new ActionEvent(this.presetButton8, 0, ""));
                this.presetButton8.setSelected(true);
            }
        }

        // Runs before initialized is set, so the enabled states match whatever the preset loaded
        // before the first preview is drawn.
        this.updateControlStates();
        this.initialized = true;

        try {
            // Preview limit: at most 20 rows are rendered, followed by an ellipsis.
            this.buildCopyText(20, true);
        } catch (Exception ex5) {
            this.localizer.reportError((Throwable) ex5);
        }

        // Set last, so option changes during construction never reach savePreferences.
        this.savingEnabled = true;
    }

    /**
     * Centers the dialog on the main application component before showing it.
     */
    public final void display() {
        this.setLocationRelativeTo(App.AppState);
        this.setVisible(true);
    }

    /**
     * Detaches the listener while the list is refilled, because removeAllItems and addItem change
     * the selection and would otherwise call back into actionPerformed. Example: a selected book
     * with 5 chapters gives the items 1 to 5.
     */
    private void updateStartChapters() {
        if (!this.searchMode) {
            this.startChapterBox.removeActionListener(this);
            this.startChapterBox.removeAllItems();
            int selectedBook = (Integer) this.startBookBox.getSelectedItem();
            int chapterCount = this.translation.chapterCount(selectedBook);

            for (int index = 1; index <= chapterCount; ++index) {
                this.startChapterBox.addItem(new Integer(index));
            }

            this.startChapterBox.addActionListener(this);
        }
    }

    /**
     * Same as updateStartChapters, but for the end book and the end chapter box.
     */
    private void updateEndChapters() {
        if (!this.searchMode) {
            this.endChapterBox.removeActionListener(this);
            this.endChapterBox.removeAllItems();
            int selectedBook = (Integer) this.endBookBox.getSelectedItem();
            int chapterCount = this.translation.chapterCount(selectedBook);

            for (int index = 1; index <= chapterCount; ++index) {
                this.endChapterBox.addItem(new Integer(index));
            }

            this.endChapterBox.addActionListener(this);
        }
    }

    /**
     * Fills the verse list for the selected start book and chapter. With no chapter selected the
     * list stays empty, and buildCopyText then reads the start verse as 0.
     */
    private void updateStartVerses() {
        if (!this.searchMode) {
            this.startVerseBox.removeActionListener(this);
            this.startVerseBox.removeAllItems();
            int book = (Integer) this.startBookBox.getSelectedItem();

            if (this.startChapterBox.getSelectedItem() != null) {
                int chapter = (Integer) this.startChapterBox.getSelectedItem();
                int verseCount = this.translation.verseCount(book, chapter);

                for (int index = 1; index <= verseCount; ++index) {
                    this.startVerseBox.addItem(new Integer(index));
                }
            }

            this.startVerseBox.addActionListener(this);
        }
    }

    /**
     * Mirrors updateStartVerses for the end range.
     */
    private void updateEndVerses() {
        if (!this.searchMode) {
            this.endVerseBox.removeActionListener(this);
            this.endVerseBox.removeAllItems();
            int book = (Integer) this.endBookBox.getSelectedItem();

            if (this.endChapterBox.getSelectedItem() != null) {
                int chapter = (Integer) this.endChapterBox.getSelectedItem();
                int verseCount = this.translation.verseCount(book, chapter);

                for (int index = 1; index <= verseCount; ++index) {
                    this.endVerseBox.addItem(new Integer(index));
                }
            }

            this.endVerseBox.addActionListener(this);
        }
    }

    /**
     * Options that depend on include verse number or include verse text are enabled only while
     * that box is checked. buildCopyText ANDs the same pairs, so a checked but disabled box has no
     * effect.
     */
    private void updateControlStates() {
        this.abbreviateBookNamesBox.setEnabled(this.includeVerseNumberBox.isSelected());
        this.verseNumberBeforeTextBox.setEnabled(this.includeVerseNumberBox.isSelected());
        this.verseNumberNewLineBox.setEnabled(this.includeVerseNumberBox.isSelected());
        this.onlyShortVerseNumberBox.setEnabled(this.includeVerseNumberBox.isSelected());
        this.includeTranslationNameBox.setEnabled(this.includeVerseNumberBox.isSelected());
        this.verseDelimiterBeforeField.setEnabled(this.includeVerseNumberBox.isSelected());
        this.verseDelimiterAfterField.setEnabled(this.includeVerseNumberBox.isSelected());
        this.includeStrongsBox.setEnabled(this.includeVerseTextBox.isSelected());
        this.includeTransliterationsBox.setEnabled(this.includeVerseTextBox.isSelected());
        this.lineBreakAfterVersesBox.setEnabled(this.includeVerseTextBox.isSelected());
        this.emptyLinesBetweenVersesBox.setEnabled(this.includeVerseTextBox.isSelected());
        String preference;
        // Preset 8 stays disabled until COPY_INCLUDEHEADER exists in the settings. savePreferences
        // writes that key first, so preset 8 is enabled once options have been stored.
        boolean isEnabled = (preference = App.AppContext.settings.get("COPY_INCLUDEHEADER")) != null;
        this.presetButton8.setEnabled(isEnabled);
    }

    /**
     * Returns the HTML for the current range or search rows, or null before initialization. In
     * range mode it returns a message instead when the start verse is missing from the module.
     * limit caps the number of rows written, and 0 means no cap. When updatePreview is true the
     * result is also inserted into the preview.
     */
    private String buildCopyText(int limit, boolean updatePreview) {
        if (!this.initialized) {
            return null;
        } else {
            Verse bibleModule = this.parentWindow.currentBible();
            // Number of rows in the module's verse table, which bounds the forward scan in range
            // mode.
            int riverCount = bibleModule.verseTotal();
            int copyStartBookId = 0;
            int copyStartChapterId = 0;
            int copyStartVerseId = 0;
            int copyEndBookId = 0;
            int copyEndChapterId = 0;
            int copyEndVerseId = 0;
            int startIndex = 0;
            int searchResultsIndex;
            // Reads the selections, treating an empty chapter or verse box as 0, which indexOf
            // then looks up like any other value.
            if (!this.searchMode) {
                copyStartBookId = (Integer) this.startBookBox.getSelectedItem();
                if (this.startChapterBox.getSelectedItem() != null) {
                    copyStartChapterId = (Integer) this.startChapterBox.getSelectedItem();
                }

                if (this.startVerseBox.getSelectedItem() != null) {
                    copyStartVerseId = (Integer) this.startVerseBox.getSelectedItem();
                }

                copyEndBookId = (Integer) this.endBookBox.getSelectedItem();
                if (this.endChapterBox.getSelectedItem() != null) {
                    copyEndChapterId = (Integer) this.endChapterBox.getSelectedItem();
                }

                if (this.endVerseBox.getSelectedItem() != null) {
                    copyEndVerseId = (Integer) this.endVerseBox.getSelectedItem();
                }

                // A result of -1 means the start verse is not in this module. The message depends
                // on the module's books: a first book of 40 or more gives the New Testament
                // message, a last book below 40 gives the Old Testament one, and any other module
                // gives the generic one. These early returns leave the preview as it was.
                if ((startIndex = bibleModule.indexOf(copyStartBookId, copyStartChapterId, copyStartVerseId)) == -1) {
                    searchResultsIndex = bibleModule.firstBook();
                    int biblelastBookId = bibleModule.lastBook();
                    if (searchResultsIndex >= 40) {
                        return this.localizer.translate("This translation is a New Testament only.");
                    }

                    if (biblelastBookId < 40) {
                        return this.localizer.translate("This translation is an Old Testament only.");
                    }

                    return this.localizer.translate("This version does not contain this verse.");
                }
            }

            // The pane is cleared before anything is written, so the later insertion at the
            // document's end shows only the new text.
            this.previewPane.clearText();
            HtmlWriter writer;
            writer = new HtmlWriter(this.parentWindow, bibleModule, null);
            // The copied text carries no interactive links, search highlights or notes, and the
            // link prefix and suffix are empty.
            writer.interactive = false;

            writer.highlightMatches = false;

            writer.showVerseText = this.includeVerseTextBox.isSelected();

            // Each dependent flag is ANDed with its parent box. Example: Strong's numbers checked
            // but verse text unchecked gives showStrongs false.
            writer.lineBreakAfterVerse = this.includeVerseTextBox.isSelected() && this.lineBreakAfterVersesBox.isSelected();

            writer.showStrongs = this.includeVerseTextBox.isSelected() && this.includeStrongsBox.isSelected();

            writer.showStrongsLinks = this.includeVerseTextBox.isSelected() && this.includeStrongsBox.isSelected();

            writer.showDictionary = false;
            if (this.includeDictionaryBox.isSelected()) {
                writer.showDictionary = true;
            }

            writer.showNotes = false;
            writer.showTransliteration = this.includeVerseTextBox.isSelected() && this.includeTransliterationsBox.isSelected();

            writer.showTransliterationLinks = this.includeVerseTextBox.isSelected() && this.includeTransliterationsBox.isSelected();

            writer.showVerseNumbers = this.includeVerseNumberBox.isSelected();
            writer.linkPrefix = "";
            writer.linkSuffix = "";
            writer.abbreviateBookNames = this.includeVerseNumberBox.isSelected() && this.abbreviateBookNamesBox.isSelected();

            writer.verseNumberBeforeText = this.includeVerseNumberBox.isSelected() && this.verseNumberBeforeTextBox.isSelected();

            writer.verseNumberOnNewLine = this.includeVerseNumberBox.isSelected() && this.verseNumberNewLineBox.isSelected();

            writer.shortVerseNumber = this.includeVerseNumberBox.isSelected() && this.onlyShortVerseNumberBox.isSelected();

            writer.delimiterBefore = this.verseDelimiterBeforeField.getText();
            writer.delimiterAfter = this.verseDelimiterAfterField.getText();
            writer.characterFormatting = this.includeCharFormattingBox.isSelected();

            // Only a limit of 0 sets noLimit on the writer. The copy button passes 0, while
            // preview rebuilds pass 20.
            if (limit == 0) {
                writer.noLimit = true;
            }

            this.parentWindow.renderVerse(bibleModule);

////     STRONGS DICTIONARY INITIALIZATION
            searchResultsIndex = 1;
            // The Strong's prefix comes from the book of the first row to be copied. Book 1 is
            // used when the search table is empty. The dictionary is then looked up with that
            // prefix followed by "1".
            if (!this.searchMode) {
                searchResultsIndex = bibleModule.verses.getInt(startIndex, "BOOK");
            } else if (this.searchResults.rowCount() > 0) {
                searchResultsIndex = this.searchResults.getInt(0, "BOOK");
            }

            String prefix = bibleModule.strongsPrefix(searchResultsIndex);
            DictionaryPanel dictionary1 = App.AppState.appContext.dictionaryView;
            ModuleInfo dictionaryMapInfo = dictionary1.lookup("STRONG", new StringBuilder(String.valueOf(prefix)).append("1").toString(), false);
            VerseRenderer verseRenderer = new VerseRenderer(dictionary1, dictionaryMapInfo, null);
            dictionary1.resetLookup();
            final ObjectList dictionaryEntries = new ObjectList();
            StringBuilder buffer = new StringBuilder();

            buffer.append("<html><body>");
            final ObjectList differentRows = new ObjectList();
            // Range mode walks the verse table forward from the start index. It stops at the first
            // row whose book, chapter and verse, compared in that order, lie past the end.
            // Example: with an end at chapter 3 verse 5 of the same book, the row for 3:6 stops
            // the walk. Search mode copies every result row in table order.
            if (!this.searchMode) {
                for (searchResultsIndex = startIndex; searchResultsIndex < riverCount; ++searchResultsIndex) {
                    int modB = bibleModule.verses.getInt(searchResultsIndex, "BOOK");
                    int modC = bibleModule.verses.getInt(searchResultsIndex, "CHAPTER");
                    int searchResultsRowIndex = bibleModule.verses.getInt(searchResultsIndex, "VERSE");
                    if (modB > copyEndBookId || modB == copyEndBookId && modC > copyEndChapterId || modB == copyEndBookId && modC == copyEndChapterId && searchResultsRowIndex > copyEndVerseId) {
                        break;
                    }

                    differentRows.add(new VerseRef(modB, modC, searchResultsRowIndex, null));
                }
            } else {
                for (int row = 0; row < this.searchResults.rowCount(); ++row) {
                    int modB = this.searchResults.getInt(row, "BOOK");
                    int modC = this.searchResults.getInt(row, "CHAPTER");
                    int searchResultsRowIndex = this.searchResults.getInt(row, "VERSE");
                    differentRows.add(new VerseRef(modB, modC, searchResultsRowIndex, null));
                }
            }

            // Book and chapter 0 make the first row count as both a new book and a new chapter.
            VerseRef previousRow = new VerseRef(0, 0, 0, null);
            int rowNo = 1;

            for (int rowIndex = 0; rowIndex < differentRows.size(); ++rowIndex) {
                VerseRef currentRow = (VerseRef) differentRows.get(rowIndex);
                int startCopyEndLeader = currentRow.book;
                int endCopyEndLeader = currentRow.chapter;
                int currentIndex = bibleModule.indexOf(startCopyEndLeader, endCopyEndLeader, currentRow.verse);
                boolean startNewBook = currentRow.book != previousRow.book;
                boolean startNewChapter = currentRow.book != previousRow.book || currentRow.chapter != previousRow.chapter;
                // Recomputed on every row because the checks below can clear it for one row. The
                // first row of a new book loses the short form when no header is printed (header
                // off or only one row) and verses run inline. A new chapter without a header loses
                // it too.
                writer.shortVerseNumber = this.includeVerseNumberBox.isSelected() && this.onlyShortVerseNumberBox.isSelected();

                if (writer.shortVerseNumber && startNewBook && (!this.includeHeaderBox.isSelected() || differentRows.size() <= 1) && !this.lineBreakAfterVersesBox.isSelected()) {
                    writer.shortVerseNumber = false;
                }

                // Recomputed each row because a short verse number clears it further down.
                writer.showTranslationName = this.includeVerseNumberBox.isSelected() && this.includeTranslationNameBox.isSelected();

                // Every chapter after the first starts on a new line. Inline text (verse text on,
                // no line break after verses) gets a second break so that the chapters stay apart.
                if (startNewChapter) {
                    if (rowIndex != 0) {
                        buffer.append("<br>");

                        if (this.includeVerseTextBox.isSelected() && !this.lineBreakAfterVersesBox.isSelected()) {
                            buffer.append("<br>");
                        }
                    }

                    // chapter header with the reference
                    if (this.includeHeaderBox.isSelected() && differentRows.size() > 1) {
                        SimpleAttributeSet temporaryStyle;
                        temporaryStyle = this.parentWindow.bookStyle;
                        String subtitle = "";
                        if (writer.showTranslationName) {
                            subtitle = new StringBuilder().append(bibleModule.getName()).toString();
                        }

                        // Both from and to are the current row's book and chapter. The " - "
                        // suffix therefore appears only when the start and end verse numbers
                        // differ. Example: a range 5:3 to 5:7 gives the reference for 5:3, then "
                        // - ", then the reference built from book -1, chapter 5 and verse 7.
                        int fromBook = startCopyEndLeader;
                        int fromChapter = endCopyEndLeader;
                        int toBook = startCopyEndLeader;
                        int toChapter = endCopyEndLeader;
                        String header;

                        if (this.searchMode) {
                            header = App.AppContext.formatReference(fromBook, fromChapter, -1, this.abbreviateBookNamesBox.isSelected(), "");
                        } else {
                            // When the range crosses a chapter or book, both verse numbers become
                            // -1 for the rest of this call, so the headers of later chapters are
                            // built with -1 as well.
                            if (copyStartBookId != copyEndBookId || copyStartChapterId != copyEndChapterId) {
                                copyStartVerseId = -1;
                                copyEndVerseId = -1;
                            }

                            header = App.AppContext.formatReference(fromBook, fromChapter, copyStartVerseId, this.abbreviateBookNamesBox.isSelected(), "");
                            if (fromBook != toBook || fromChapter != toChapter || copyStartVerseId != copyEndVerseId) {
                                header = new StringBuilder(String.valueOf(header)).append(" - ").append(App.AppContext.formatReference(fromBook != toBook ? toBook : -1, toChapter, copyEndVerseId, this.abbreviateBookNamesBox.isSelected(), "")).toString();
                            }
                        }

                        if (!"".equals(subtitle)) {
                            header = new StringBuilder(String.valueOf(header)).append(" ").append(subtitle).toString();
                        }

                        SimpleAttributeSet attributes;
                        // The parent's book style is cloned, so adding the BIBLE attribute (module
                        // name, a tab, then "0") leaves the shared style unchanged.
                        attributes = (SimpleAttributeSet) temporaryStyle.clone();
                        attributes.addAttribute("BIBLE", new StringBuilder(String.valueOf(bibleModule.getName())).append("\t").append("0").toString());
                        // A fresh output buffer lets the header text be taken on its own and
                        // copied into the result, followed by two line breaks.
                        writer.output = new StringBuilder(300);
                        writer.appendText(header, attributes, null);

                        new StringBuilder(String.valueOf(header)).append("  ").toString();
                        buffer.append(new StringBuilder(String.valueOf(writer.output)).append("<br>").toString());
                        buffer.append("<br>");
                    } else if (writer.shortVerseNumber) {
                        writer.shortVerseNumber = false;
                    }
                }

                // When the verse number is shortened, the translation name is dropped for this
                // row.
                if (writer.shortVerseNumber) {
                    writer.showTranslationName = false;
                }

                // Inline verses of the same chapter are separated by two spaces and a non-breaking
                // space. The first verse of a chapter gets no separator.
                if (this.includeVerseTextBox.isSelected() && !this.lineBreakAfterVersesBox.isSelected() && !startNewChapter) {
                    buffer.append("  &nbsp;");
                }

                // The verse is written into the writer's output, which is then copied into the
                // result. The writer's fragments for this verse feed the dictionary step below.
                writer.appendVerse(false, currentIndex, false);
                buffer.append(writer.output);
                if (this.includeVerseTextBox.isSelected() && this.emptyLinesBetweenVersesBox.isSelected()) {
                    buffer.append("<br>");
                }

                // The check comes after the verse is written, so with limit 20 exactly 20 verses
                // appear, then ". . .". The dictionary entries of that last verse are skipped
                // because the loop breaks first.
                if (limit > 0 && rowNo >= limit) {
                    buffer.append("<br>");
                    buffer.append(". . .<br>");
                    buffer.append("<br>");
                    break;
                }

                ++rowNo;
                // Dictionary entries follow each verse and are built from that verse's fragments.
                // The dictionaryEntries list is passed on every call and grows across all rows.
                if (this.includeDictionaryBox.isSelected()) {
                    this.appendDictionaryEntries(buffer, writer, verseRenderer, dictionaryMapInfo, limit, dictionaryEntries);
                }

                previousRow = currentRow;
            }

            buffer.append("</table>");
            buffer.append("</body>");
            buffer.append("</html>");

            // Insertion failures are only logged. The HTML is still returned, so a copy does not
            // depend on the preview working.
            try {
                if (updatePreview) {
                    this.previewEditorKit.insertHTML(this.previewDocument, this.previewDocument.getLength(), buffer.toString(), 0, 0, null);
                    // Puts the caret back at the start of the preview with nothing selected.
                    this.previewPane.select(0, 0);
                }
            } catch (Exception insertError) {
                AppUtils.logError(insertError);
            }

            return buffer.toString();
        }
    }

    // Appends the dictionary entries for the Strong's numbers of the last written verse.
    private void appendDictionaryEntries(StringBuilder buffer, HtmlWriter writer, VerseRenderer renderer, ModuleInfo module, int limit, ObjectList dictionaryKeys) {
        // strongsEntries covers only this verse: the first time a key appears here, references are
        // shown, and repeats of it in the same verse are rendered without them. dictionaryKeys is
        // shared across calls and counts every entry written so far.
        ObjectList strongsEntries = new ObjectList();
        StringBuilder text = new StringBuilder();

        boolean entriesFound = false;
        // The text is collected apart from the buffer and appended only when something was found,
        // so a verse with no entries adds nothing, not even the footer.
        text.append("<br>");

        for (int i = 0; i < writer.fragments.size(); ++i) {
            // In the preview, once two entries exist in total, each later verse gets a single ". .
            // ." block and no further lookups. With limit 0 (copy) there is no such cap.
            if (limit > 0 && dictionaryKeys.size() >= 2) {
                text.append("<br>");
                text.append(". . .<br>");
                text.append("<br>");
                entriesFound = true;
                break;
            }

            VerseFragment fragment = (VerseFragment) writer.fragments.get(i);
            ObjectList dictionaryKeysList;
            // A fragment carrying STRONG attributes may hold several keys. Keys the module does
            // not contain (indexOf gives -1) are skipped.
            if ((dictionaryKeysList = BibleTextPane.attributeValues(fragment.attributes, "STRONG")).size() != 0) {
                for (int j = 0; j < dictionaryKeysList.size(); ++j) {
                    String key = (String) dictionaryKeysList.get(j);
                    int referenceId = module.numberOf(key);
                    int dictionaryEntryIndex;
                    if ((dictionaryEntryIndex = module.indexOf(key)) != -1) {
                        if (!strongsEntries.contains(key)) {
                            renderer.showReferences = true;
                        } else {
                            renderer.showReferences = false;
                        }

                        renderer.renderVerse(false, dictionaryEntryIndex, 0);
                        text.append("<br>");
                        // The label is the fragment's own text in bold, in parentheses for every
                        // key after the first. A colon is added only when the label is not blank.
                        if (!AppUtils.isBlank(fragment.text)) {
                            entriesFound = true;
                            text.append("--------------");
                            text.append("<br>");
                            text.append("<b>");
                            if (j != 0) {
                                text.append("(");
                            }

                            String strongsReference = fragment.text.trim();
                            // With Strong's numbers shown, the fragment text contains the number,
                            // so its string form is removed from the label. Example: the text
                            // "light 216" with referenceId 216 becomes "light".
                            if (this.includeStrongsBox.isSelected()) {
                                strongsReference = AppUtils.replace(strongsReference, new StringBuilder().append(referenceId).toString(), "");
                                strongsReference = strongsReference.trim();
                            }

                            text.append(strongsReference);
                            if (j != 0) {
                                text.append(")");
                            }

                            if (!AppUtils.isBlank(strongsReference)) {
                                text.append(":");
                            }

                            text.append("</b>   ");
                        }

                        // The rendered entry comes from the renderer's buffer after renderVerse,
                        // so it must be read straight after that call.
                        text.append(renderer.buffer);
                        text.append("<br>");
                        strongsEntries.add(key);
                        dictionaryKeys.add(key);
                    }
                }
            } else if ((dictionaryKeysList = BibleTextPane.attributeValues(fragment.attributes, "VERSENAME")).size() == 0 && !AppUtils.isBlank(fragment.text) && !AppUtils.isBlank(fragment.text.trim())) {
                entriesFound = true;
                text.append("--------------");
                text.append("<br>");
                if (fragment.text != null) {
                    String baseForm = fragment.text.trim();
                    text.append("<b>");
                    text.append(baseForm);
                    text.append(":");
                    text.append("</b>");
                    if (!this.includeStrongsBox.isSelected()) {
                        text.append("   --");
                    }
                }
                text.append("<br>");
            }
        }

        // The closing star line is added to every collected block but reaches the buffer only when
        // entriesFound is true.
        text.append("<br>");
        text.append("<br>");
        text.append("******************************************");
        text.append("<br>");
        text.append("<br>");
        text.append("<br>");
        if (entriesFound) {
            buffer.append(text);
        }
    }

    /**
     * Delimiter edits take effect at once: the preview is rebuilt and the options stored. Errors
     * are reported, not thrown.
     */
    @Override
    public final void caretUpdate(CaretEvent e) {
        try {
            this.buildCopyText(20, true);
            this.savePreferences();
        } catch (Exception ex) {
            this.localizer.reportError((Throwable) ex);
        }

    }

    /**
     * Stores each checkbox as "true" or "false" and both delimiters as typed, but only while
     * savingEnabled. It then makes preset 8 the selected and default preset, so any manual change
     * becomes the saved custom preset. The listener is detached while preset 8 is selected, so the
     * selection does not trigger a second action.
     */
    private void savePreferences() {
        if (this.savingEnabled) {
            String checkboxState = "" + this.includeHeaderBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDEHEADER", checkboxState);
            checkboxState = "" + this.includeVerseNumberBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDEVERSENUMBERS", checkboxState);
            String delimiter = this.verseDelimiterBeforeField.getText();
            App.AppContext.settings.put("COPY_VERSENUMBERDELIMITERBEFORE", delimiter);
            delimiter = this.verseDelimiterAfterField.getText();
            App.AppContext.settings.put("COPY_VERSENUMBERDELIMITERAFTER", delimiter);
            checkboxState = "" + this.includeTranslationNameBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDETRANSLATIONNAME", checkboxState);
            checkboxState = "" + this.abbreviateBookNamesBox.isSelected();
            App.AppContext.settings.put("COPY_ABBREVIATEBOOKNAMES", checkboxState);
            checkboxState = "" + this.verseNumberBeforeTextBox.isSelected();
            App.AppContext.settings.put("COPY_PLACEREFERENCESBEFORETEXTS", checkboxState);
            checkboxState = "" + this.verseNumberNewLineBox.isSelected();
            App.AppContext.settings.put("COPY_PLACEREFERENCESINNEWLINE", checkboxState);
            checkboxState = "" + this.onlyShortVerseNumberBox.isSelected();
            App.AppContext.settings.put("COPY_ONLYSHORTVERSENUMBER", checkboxState);
            checkboxState = "" + this.includeVerseTextBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDEVERSETEXTS", checkboxState);
            checkboxState = "" + this.lineBreakAfterVersesBox.isSelected();
            App.AppContext.settings.put("COPY_LINEBREAKAFTERVERSES", checkboxState);
            checkboxState = "" + this.emptyLinesBetweenVersesBox.isSelected();
            App.AppContext.settings.put("COPY_EMPTYLINESBETWEENVERSES", checkboxState);
            checkboxState = "" + this.includeDictionaryBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDEDICTIONARYTEXTS", checkboxState);
            checkboxState = "" + this.includeStrongsBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDESTRONGSNUMBERS", checkboxState);
            checkboxState = "" + this.includeTransliterationsBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDETRANSLITERATIONS", checkboxState);
            checkboxState = "" + this.includeCharFormattingBox.isSelected();
            App.AppContext.settings.put("COPY_INCLUDECHARACTERFORMATTING", checkboxState);
            this.presetButton8.setEnabled(true);
            this.presetButton8.removeActionListener(this);
            this.presetButton8.setSelected(true);
            this.presetButton8.addActionListener(this);
            App.AppContext.settings.put("COPY_DEFAULT", "8");
        }

    }

    /**
     * Handles Copy, Cancel, the range boxes, the presets and the option checkboxes, then rebuilds
     * the preview for every source other than Copy and Cancel. Exceptions are reported to the
     * user, not thrown.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // Rendering is suppressed while this event is handled. See the initialized field.
        boolean savedInitialized = this.initialized;
        this.initialized = false;

        try {
            String copyText;
            if (e.getSource() == this.copyButton) {
                // Set back to true here so the full build runs even when this event arrived nested
                // inside another.
                this.initialized = true;
                // Limit 0 and no preview update: the whole range is built for the clipboard and
                // the preview stays as it is.
                copyText = this.buildCopyText(0, false);
                RtfConverter converter = new RtfConverter();
                // The converter gives RTF from the HTML and keeps the matching plain text. The RTF
                // is dropped when character formatting is off, so only plain text is copied.
                String formattedText = converter.htmlToRtf(copyText);
                String plainText = converter.getPlainText();
                if (!this.includeCharFormattingBox.isSelected()) {
                    formattedText = null;
                }

                // The clipboard is written only when canCopy allows it for this translation. The
                // dialog is hidden either way.
                if (App.AppContext.canCopy(plainText, true, this.translation)) {
                    App.copyToClipboard(new ClipboardData(plainText, null, formattedText));
                }

                this.setVisible(false);
            } else if (e.getSource() == this.cancelButton) {
                this.setVisible(false);
            } else {
                int startBookId;
                if (e.getSource() == this.startBookBox || e.getSource() == this.endBookBox || e.getSource() == this.startChapterBox || e.getSource() == this.endChapterBox || e.getSource() == this.startVerseBox || e.getSource() == this.endVerseBox) {
                    // The dependent lists are refilled before the selections are read, so the ids
                    // below come from the new lists. For example, a new book's chapter list
                    // replaces the old one.
                    if (e.getSource() == this.startBookBox) {
                        this.updateStartChapters();
                        this.updateStartVerses();
                    }

                    if (e.getSource() == this.endBookBox) {
                        this.updateEndChapters();
                        this.updateEndVerses();
                    }

                    if (e.getSource() == this.startChapterBox) {
                        this.updateStartVerses();
                    }

                    if (e.getSource() == this.endChapterBox) {
                        this.updateEndVerses();
                    }

                    // A box with no selection leaves its id at 0.
                    startBookId = 0;
                    int startChapterId = 0;
                    int startVerseId = 0;
                    int endBookId = 0;
                    int endChapterId = 0;
                    int endVerseId = 0;
                    if (this.startBookBox.getSelectedItem() != null) {
                        startBookId = (Integer) this.startBookBox.getSelectedItem();
                    }

                    if (this.startChapterBox.getSelectedItem() != null) {
                        startChapterId = (Integer) this.startChapterBox.getSelectedItem();
                    }

                    if (this.startVerseBox.getSelectedItem() != null) {
                        startVerseId = (Integer) this.startVerseBox.getSelectedItem();
                    }

                    if (this.endBookBox.getSelectedItem() != null) {
                        endBookId = (Integer) this.endBookBox.getSelectedItem();
                    }

                    if (this.endChapterBox.getSelectedItem() != null) {
                        endChapterId = (Integer) this.endChapterBox.getSelectedItem();
                    }

                    if (this.endVerseBox.getSelectedItem() != null) {
                        endVerseId = (Integer) this.endVerseBox.getSelectedItem();
                    }

                    // Clamp the end of the range so it never lies before the start, checking book,
                    // then chapter, then verse. The end book box is not shown, so a new start book
                    // takes the end book with it. Each setSelectedItem runs with the listener
                    // detached so the clamp does not trigger a second round, and the dependent
                    // lists are refilled by hand. Example: start 3:5 and end 3:2 in the same book
                    // move the end verse to 5.
                    if (endBookId < startBookId || e.getSource() == this.startBookBox) {
                        endBookId = startBookId;
                        this.endBookBox.removeActionListener(this);
                        this.endBookBox.setSelectedItem(new Integer(startBookId));
                        this.endBookBox.addActionListener(this);
                        this.updateEndChapters();
                        this.updateEndVerses();
                    }

                    if (endBookId == startBookId && endChapterId < startChapterId) {
                        endChapterId = startChapterId;
                        this.endChapterBox.removeActionListener(this);
                        this.endChapterBox.setSelectedItem(new Integer(startChapterId));
                        this.endChapterBox.addActionListener(this);
                        this.updateEndVerses();
                    }

                    if (endBookId == startBookId && endChapterId == startChapterId && endVerseId < startVerseId) {
                        this.endVerseBox.removeActionListener(this);
                        this.endVerseBox.setSelectedItem(new Integer(startVerseId));
                        this.endVerseBox.addActionListener(this);
                    }
                }

                // Preset 1: verse numbers before the text, abbreviated book names, one verse per
                // line, no header, formatting kept. savingEnabled is off while the fields change,
                // because setText can update the caret and call caretUpdate, which would otherwise
                // store half-applied values.
                if (e.getSource() == this.presetButton1) {
                    this.savingEnabled = false;
                    this.includeHeaderBox.setSelected(false);
                    this.includeVerseNumberBox.setSelected(true);
                    this.verseDelimiterBeforeField.setText("");
                    this.verseDelimiterAfterField.setText("");
                    this.includeTranslationNameBox.setSelected(false);
                    this.abbreviateBookNamesBox.setSelected(true);
                    this.verseNumberBeforeTextBox.setSelected(true);
                    this.verseNumberNewLineBox.setSelected(false);
                    this.onlyShortVerseNumberBox.setSelected(false);
                    this.includeVerseTextBox.setSelected(true);
                    this.lineBreakAfterVersesBox.setSelected(true);
                    this.emptyLinesBetweenVersesBox.setSelected(false);
                    this.includeDictionaryBox.setSelected(false);
                    this.includeStrongsBox.setSelected(false);
                    this.includeTransliterationsBox.setSelected(false);
                    this.includeCharFormattingBox.setSelected(true);
                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "1");
                }

                // Preset 2: as preset 1, but the verse number goes on its own line.
                if (e.getSource() == this.presetButton2) {
                    this.savingEnabled = false;
                    this.includeHeaderBox.setSelected(false);
                    this.includeVerseNumberBox.setSelected(true);
                    this.verseDelimiterBeforeField.setText("");
                    this.verseDelimiterAfterField.setText("");
                    this.includeTranslationNameBox.setSelected(false);
                    this.abbreviateBookNamesBox.setSelected(true);
                    this.verseNumberBeforeTextBox.setSelected(true);
                    this.verseNumberNewLineBox.setSelected(true);
                    this.onlyShortVerseNumberBox.setSelected(false);
                    this.includeVerseTextBox.setSelected(true);
                    this.lineBreakAfterVersesBox.setSelected(true);
                    this.emptyLinesBetweenVersesBox.setSelected(false);
                    this.includeDictionaryBox.setSelected(false);
                    this.includeStrongsBox.setSelected(false);
                    this.includeTransliterationsBox.setSelected(false);
                    this.includeCharFormattingBox.setSelected(true);
                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "2");
                }

                // Preset 3: as preset 1, plus a chapter header and short verse numbers.
                if (e.getSource() == this.presetButton3) {
                    this.savingEnabled = false;
                    this.includeHeaderBox.setSelected(true);
                    this.includeVerseNumberBox.setSelected(true);
                    this.verseDelimiterBeforeField.setText("");
                    this.verseDelimiterAfterField.setText("");
                    this.includeTranslationNameBox.setSelected(false);
                    this.abbreviateBookNamesBox.setSelected(true);
                    this.verseNumberBeforeTextBox.setSelected(true);
                    this.verseNumberNewLineBox.setSelected(false);
                    this.onlyShortVerseNumberBox.setSelected(true);
                    this.includeVerseTextBox.setSelected(true);
                    this.lineBreakAfterVersesBox.setSelected(true);
                    this.emptyLinesBetweenVersesBox.setSelected(false);
                    this.includeDictionaryBox.setSelected(false);
                    this.includeStrongsBox.setSelected(false);
                    this.includeTransliterationsBox.setSelected(false);
                    this.includeCharFormattingBox.setSelected(true);
                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "3");
                }

                // Preset 4: as preset 3, with the verse numbers wrapped in "(" and ")".
                if (e.getSource() == this.presetButton4) {
                    this.savingEnabled = false;
                    this.includeHeaderBox.setSelected(true);
                    this.includeVerseNumberBox.setSelected(true);
                    this.verseDelimiterBeforeField.setText("(");
                    this.verseDelimiterAfterField.setText(")");
                    this.includeTranslationNameBox.setSelected(false);
                    this.abbreviateBookNamesBox.setSelected(true);
                    this.verseNumberBeforeTextBox.setSelected(true);
                    this.verseNumberNewLineBox.setSelected(false);
                    this.onlyShortVerseNumberBox.setSelected(true);
                    this.includeVerseTextBox.setSelected(true);
                    this.lineBreakAfterVersesBox.setSelected(true);
                    this.emptyLinesBetweenVersesBox.setSelected(false);
                    this.includeDictionaryBox.setSelected(false);
                    this.includeStrongsBox.setSelected(false);
                    this.includeTransliterationsBox.setSelected(false);
                    this.includeCharFormattingBox.setSelected(true);
                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "4");
                }

                // Preset 5: short verse numbers with no header, and verses run inline with no line
                // break after each one.
                if (e.getSource() == this.presetButton5) {
                    this.savingEnabled = false;
                    this.includeHeaderBox.setSelected(false);
                    this.includeVerseNumberBox.setSelected(true);
                    this.verseDelimiterBeforeField.setText("");
                    this.verseDelimiterAfterField.setText("");
                    this.includeTranslationNameBox.setSelected(false);
                    this.abbreviateBookNamesBox.setSelected(true);
                    this.verseNumberBeforeTextBox.setSelected(true);
                    this.verseNumberNewLineBox.setSelected(false);
                    this.onlyShortVerseNumberBox.setSelected(true);
                    this.includeVerseTextBox.setSelected(true);
                    this.lineBreakAfterVersesBox.setSelected(false);
                    this.emptyLinesBetweenVersesBox.setSelected(false);
                    this.includeDictionaryBox.setSelected(false);
                    this.includeStrongsBox.setSelected(false);
                    this.includeTransliterationsBox.setSelected(false);
                    this.includeCharFormattingBox.setSelected(true);
                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "5");
                }

                // Preset 6: as preset 5, plus a chapter header and parenthesized verse numbers.
                if (e.getSource() == this.presetButton6) {
                    this.savingEnabled = false;
                    this.includeHeaderBox.setSelected(true);
                    this.includeVerseNumberBox.setSelected(true);
                    this.verseDelimiterBeforeField.setText("(");
                    this.verseDelimiterAfterField.setText(")");
                    this.includeTranslationNameBox.setSelected(false);
                    this.abbreviateBookNamesBox.setSelected(true);
                    this.verseNumberBeforeTextBox.setSelected(true);
                    this.verseNumberNewLineBox.setSelected(false);
                    this.onlyShortVerseNumberBox.setSelected(true);
                    this.includeVerseTextBox.setSelected(true);
                    this.lineBreakAfterVersesBox.setSelected(false);
                    this.emptyLinesBetweenVersesBox.setSelected(false);
                    this.includeDictionaryBox.setSelected(false);
                    this.includeStrongsBox.setSelected(false);
                    this.includeTransliterationsBox.setSelected(false);
                    this.includeCharFormattingBox.setSelected(true);
                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "6");
                }

                // Preset 7: parenthesized full verse numbers placed after the text, one verse per
                // line, no header.
                if (e.getSource() == this.presetButton7) {
                    this.savingEnabled = false;
                    this.includeHeaderBox.setSelected(false);
                    this.includeVerseNumberBox.setSelected(true);
                    this.verseDelimiterBeforeField.setText("(");
                    this.verseDelimiterAfterField.setText(")");
                    this.includeTranslationNameBox.setSelected(false);
                    this.abbreviateBookNamesBox.setSelected(true);
                    this.verseNumberBeforeTextBox.setSelected(false);
                    this.verseNumberNewLineBox.setSelected(false);
                    this.onlyShortVerseNumberBox.setSelected(false);
                    this.includeVerseTextBox.setSelected(true);
                    this.lineBreakAfterVersesBox.setSelected(true);
                    this.emptyLinesBetweenVersesBox.setSelected(false);
                    this.includeDictionaryBox.setSelected(false);
                    this.includeStrongsBox.setSelected(false);
                    this.includeTransliterationsBox.setSelected(false);
                    this.includeCharFormattingBox.setSelected(true);
                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "7");
                }

                // Reloads the stored options. A key that is missing, or that parseBoolean cannot
                // read (null), leaves its box as it is. A delimiter is set only when its key
                // exists, and an empty stored string clears the field.
                if (e.getSource() == this.presetButton8) {
                    this.savingEnabled = false;
                    String booleanPref;
                    Boolean booleanPrefB;
                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDEHEADER"))) != null) {
                        this.includeHeaderBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDEVERSENUMBERS"))) != null) {
                        this.includeVerseNumberBox.setSelected(booleanPrefB);
                    }

                    String preference;
                    if ((preference = App.AppContext.settings.get("COPY_VERSENUMBERDELIMITERBEFORE")) != null) {
                        this.verseDelimiterBeforeField.setText(preference);
                    }

                    if ((preference = App.AppContext.settings.get("COPY_VERSENUMBERDELIMITERAFTER")) != null) {
                        this.verseDelimiterAfterField.setText(preference);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDETRANSLATIONNAME"))) != null) {
                        this.includeTranslationNameBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_ABBREVIATEBOOKNAMES"))) != null) {
                        this.abbreviateBookNamesBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_PLACEREFERENCESBEFORETEXTS"))) != null) {
                        this.verseNumberBeforeTextBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_PLACEREFERENCESINNEWLINE"))) != null) {
                        this.verseNumberNewLineBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_ONLYSHORTVERSENUMBER"))) != null) {
                        this.onlyShortVerseNumberBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDEVERSETEXTS"))) != null) {
                        this.includeVerseTextBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_LINEBREAKAFTERVERSES"))) != null) {
                        this.lineBreakAfterVersesBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_EMPTYLINESBETWEENVERSES"))) != null) {
                        this.emptyLinesBetweenVersesBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDEDICTIONARYTEXTS"))) != null) {
                        this.includeDictionaryBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDESTRONGSNUMBERS"))) != null) {
                        this.includeStrongsBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDETRANSLITERATIONS"))) != null) {
                        this.includeTransliterationsBox.setSelected(booleanPrefB);
                    }

                    if ((booleanPrefB = ResultTable.parseBoolean(booleanPref =
                            App.AppContext.settings.get("COPY_INCLUDECHARACTERFORMATTING"))) != null) {
                        this.includeCharFormattingBox.setSelected(booleanPrefB);
                    }

                    this.savingEnabled = true;
                    this.updateControlStates();
                    App.AppContext.settings.put("COPY_DEFAULT", "8");
                }

                // Each option checkbox stores all options at once through savePreferences, which
                // also switches the dialog to preset 8.
                if (e.getSource() == this.includeHeaderBox) {
                    this.savePreferences();
                }

                // Also refreshes the enabled states of the boxes that depend on include verse
                // number.
                if (e.getSource() == this.includeVerseNumberBox) {
                    this.updateControlStates();
                    this.savePreferences();
                }

                if (e.getSource() == this.includeTranslationNameBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.abbreviateBookNamesBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.verseNumberBeforeTextBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.verseNumberNewLineBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.onlyShortVerseNumberBox) {
                    // Turning on short verse numbers also turns on the header. In buildCopyText
                    // the short form is mostly kept after a chapter header, so without one the
                    // short numbers would mostly be dropped.
                    if (this.onlyShortVerseNumberBox.isSelected()) {
                        this.includeHeaderBox.setSelected(true);
                    }

                    this.savePreferences();
                }

                if (e.getSource() == this.includeVerseTextBox) {
                    this.updateControlStates();
                    this.savePreferences();
                }

                if (e.getSource() == this.lineBreakAfterVersesBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.emptyLinesBetweenVersesBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.includeDictionaryBox) {
                    // Including the dictionary switches short verse numbers off before the options
                    // are stored.
                    this.onlyShortVerseNumberBox.setSelected(false);
                    this.savePreferences();
                }

                if (e.getSource() == this.includeStrongsBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.includeTransliterationsBox) {
                    this.savePreferences();
                }

                if (e.getSource() == this.includeCharFormattingBox) {
                    this.savePreferences();
                }

                // Restored only when rendering was allowed before this event. Nested events and
                // the preset calls from the constructor therefore leave it false.
                if (savedInitialized) {
                    this.initialized = true;
                }

                // Every event other than Copy and Cancel ends with a preview rebuild limited to 20
                // rows.
                this.buildCopyText(20, true);
            }
        } catch (Exception ex) {
            this.localizer.reportError((Throwable) ex);
        }

    }
}
