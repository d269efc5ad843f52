/*
 * Builds a window where the user picks two translations, an optional third one shown only for
 * reference, a book and chapter range, and text filters, and then lists side by side, in an HTML
 * table, each verse whose filtered text differs between the first two. The constructor assembles
 * and lays out the controls. actionPerformed keeps the start and end range boxes consistent with
 * each other and, on Compare, disables the inputs and starts a CompareWorker that is handed this
 * dialog. compare() is the work routine: it copies the controls into fields, renders each verse
 * through HtmlWriter instances, strips tags, optionally splits fragments, loads them into a
 * TextDiffer, blanks keys under the until, filter and crossing rules, and inserts a table row
 * whenever the diff is not identical. applyFilters reads the fields that compare() fills, and the
 * volatile stopRequested flag, set by the Stop button, is checked before each verse.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;

import app.AppUtils;
import app.CategoryComboBox;
import app.CheckBox;
import app.EditorOptions;
import app.LimitedTextField;
import app.ObjectList;
import app.TextButton;

/**
  * Dialog that compares one Bible translation with another, verse by verse, over a
  * selectable book/chapter range and lists the differing verses side by side. A third
  * translation may be shown next to them as information only.
  *
  * The way in which differences are determined may be customized: characters, words,
  * starting words, delimiters and accents can be ignored, and words can be split or cut
  * at given characters.
  */
public final class CompareDialog extends JFrame implements ActionListener
{

  /**
   * Supplies the styles, display flags and renderVerse used by compare(), and the main panel width
   * used to size the result pane.
   */
  private BiblePanel bible;
  /**
   * Package-visible and assigned AppUtils.instance in the constructor; used for every translated
   * label, message and error report.
   */
  AppUtils translator;

  /**
   * Set to App.appContext; provides the translation names for the boxes, findBible lookups and
   * reference formatting for the status line.
   */
  private App bibleRegistry;

  // Comparison source and reference
  private CategoryComboBox compareBookBox, withBookBox, infoBox, fromBookBox, fromChapterBox, toBookBox, toChapterBox;

  /**
   * Compare and Cancel are always enabled together, and Stop always the opposite way, through
   * setControlsEnabled.
   */
  private TextButton compareButton, stopButton, cancelButton;

  // Output
  private BibleTextPane resultPane;

  // Filters
  private LimitedTextField excludedCharsField, excludedWordsField, excludedStartWordsField, splitCharsField, untilCharsField;
  /**
   * compare() reads these into the boolean fields below at the start of each run, so one run works
   * on a single snapshot of the options.
   */
  private CheckBox caseSensitiveBox, withoutDelimitersBox, withoutHebrewVowelsBox, withoutGreekAccentsBox, withoutAccentsBox, ignoreCrossPairedTagsBox;
  /**
   * Prepared in the constructor and used by applyFilters when Greek accents are to be ignored.
   */
  private AccentStripper greekAccentStripper = new AccentStripper();
  /**
   * Configured with true in the constructor and used by applyFilters when Hebrew vowels and
   * accents are to be ignored.
   */
  private AccentStripper hebrewAccentStripper = new AccentStripper();
  private AccentStripper cantillationStripper = new AccentStripper();

  // Status
  private JLabel verseInfoLabel, rowCountLabel, execTimeLabel;

  // Layout
  private GridBagConstraints layoutConstraints;

  // Processing state
  volatile boolean stopRequested;
  /**
   * Reference of the verse the compare loop is on; showStatus reads it, and a currentBook of 0
   * leaves the verse label empty.
   */
  private int currentBook, currentChapter, currentVerse;
  /**
   * Number of table rows emitted in the current run; reset when Compare is pressed and again
   * inside compare(), and the run stops once it reaches 500.
   */
  private int rowCount = 0;
  /**
   * Copies of the filter fields taken at the start of a run, lowercased when the comparison is not
   * case sensitive, so they match the lowercased keys.
   */
  private String excludedChars, excludedWords, excludedStartWords, splitChars, untilChars;
  /**
   * Semicolon-separated entries of excludedWords and excludedStartWords, built once per run and
   * walked for every line in applyFilters.
   */
  private ObjectList excludedWordList, excludedStartWordList;

  /**
   * Snapshot of the check boxes for the current run; applyFilters and the compare loop read only
   * these, not the boxes.
   */
  private boolean caseSensitive, withoutDelimiters, withoutHebrewVowels, withoutGreekAccents, withoutAccents, ignoreCrossPairedTags;

  /**
   * Builds every control, fills the three translation boxes from the registry, sets the range to
   * cover the first selected translation, lays out the panels, packs and places the window; it
   * never calls setVisible(true) itself.
   */
  public CompareDialog(BiblePanel bible, boolean modal)
  {
    // The title uses AppUtils.instance directly because the translator field cannot be assigned
    // before the super constructor returns.
    super(AppUtils.instance.translate("Compare"));


    {
      final Container contentPane = getContentPane();
      // The accent strippers are set up once here and reused for every line of every run.
      greekAccentStripper.prepare();
      hebrewAccentStripper.configure(true);
      cantillationStripper.reset();
      this.bible = bible;
      this.translator = AppUtils.instance;

      bibleRegistry = App.appContext;
      // Status labels use one point less than the base size but never below 8; a base of 12 gives
      // 11, and a base of 8 gives max(7, 8) = 8.
      final int fontSize = translator.baseFontSize();
      // Create status labels
      {
        // Starting with a single space gives the label a non-zero text height, which the size
        // pinning below measures.
        verseInfoLabel = new JLabel(" ");
        verseInfoLabel.setFont(translator.createFont("SansSerif", Font.PLAIN, Math.max(fontSize - 1, 8)));
        rowCountLabel = new JLabel(" ");
        rowCountLabel.setFont(translator.createFont("SansSerif", Font.PLAIN, Math.max(fontSize - 1, 8)));
        execTimeLabel = new JLabel(" ");
        execTimeLabel.setFont(translator.createFont("SansSerif", Font.PLAIN, Math.max(fontSize - 1, 8)));

        {
          // The bevel becomes the outer border and the label's existing border the inner one.
          final Border bevel = BorderFactory.createLoweredBevelBorder();
          verseInfoLabel.setBorder(BorderFactory.createCompoundBorder(bevel, verseInfoLabel.getBorder()));
        }
        {
          final Border bevel = BorderFactory.createLoweredBevelBorder();
          rowCountLabel.setBorder(BorderFactory.createCompoundBorder(bevel, rowCountLabel.getBorder()));
        }
        {
          final Border bevel = BorderFactory.createLoweredBevelBorder();
          execTimeLabel.setBorder(BorderFactory.createCompoundBorder(bevel, execTimeLabel.getBorder()));
        }
        {
          // Pins preferred, minimum and maximum size to what was measured while the text is a
          // single space, so later status text does not change the size the layout asks for.
          final Dimension targetSize = new Dimension(verseInfoLabel.getPreferredSize().width, verseInfoLabel.getPreferredSize().height);
          verseInfoLabel.setPreferredSize(targetSize);
          verseInfoLabel.setMinimumSize(targetSize);
          verseInfoLabel.setMaximumSize(targetSize);
        }
        {
          final Dimension targetSize = new Dimension(rowCountLabel.getPreferredSize().width, rowCountLabel.getPreferredSize().height);
          rowCountLabel.setPreferredSize(targetSize);
          rowCountLabel.setMinimumSize(targetSize);
          rowCountLabel.setMaximumSize(targetSize);
        }
        {
          final Dimension targetSize = new Dimension(execTimeLabel.getPreferredSize().width, execTimeLabel.getPreferredSize().height);
          execTimeLabel.setPreferredSize(targetSize);
          execTimeLabel.setMinimumSize(targetSize);
          execTimeLabel.setMaximumSize(targetSize);
        }
      }

      // Create Compare button
      compareButton = new TextButton(translator.translate("Compare"), AppUtils.getCompareIcon());
      // Create Stop button
      stopButton = new TextButton(translator.translate("Stop"), AppUtils.getStopIcon());
      // Stop stays disabled until a comparison is running.
      stopButton.setEnabled(false);
      // Create Cancel button
      cancelButton = new TextButton(translator.translate("Cancel"), AppUtils.getCancelIcon());
      {
        // Width is the largest of the three preferred widths; widths 90, 70 and 80 give 90, and
        // all three buttons get that width with the Compare button's height.
        int width;

        if ((width = compareButton.getPreferredSize().width) < stopButton.getPreferredSize().width)
          width = stopButton.getPreferredSize().width;
        if (width < cancelButton.getPreferredSize().width)
          width = cancelButton.getPreferredSize().width;

        final Dimension buttonSize = new Dimension(width, compareButton.getPreferredSize().height);
        compareButton.setPreferredSize(buttonSize);
        compareButton.setMaximumSize(buttonSize);
        compareButton.setMinimumSize(buttonSize);

        stopButton.setPreferredSize(buttonSize);
        stopButton.setMaximumSize(buttonSize);
        stopButton.setMinimumSize(buttonSize);

        cancelButton.setPreferredSize(buttonSize);
        cancelButton.setMaximumSize(buttonSize);
        cancelButton.setMinimumSize(buttonSize);
      }
      // Listen to 'Compare' button
      compareButton.addActionListener(this);
      // Listen to 'Stop' button
      stopButton.addActionListener(this);
      // Listen to 'Cancel' button
      cancelButton.addActionListener(this);
      // Create and fill buttons panel
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
      // Compare goes first in left-to-right layouts and last otherwise, so it keeps the leading
      // position whatever the text direction.
      if (AppUtils.isLeftToRight())
        buttonPanel.add(compareButton);
      buttonPanel.add(stopButton);
      buttonPanel.add(cancelButton);
      if (!AppUtils.isLeftToRight())
        buttonPanel.add(compareButton);

      // Create filter components
      excludedCharsField = new LimitedTextField(15, (byte) 0);
      excludedWordsField = new LimitedTextField(15, (byte) 0);
      excludedStartWordsField = new LimitedTextField(15, (byte) 0);
      splitCharsField = new LimitedTextField(15, (byte) 0);
      untilCharsField = new LimitedTextField(15, (byte) 0);
      caseSensitiveBox = new CheckBox(translator.translate("Case sensitive"));
      // Case sensitivity is on by default, so keys are lowercased only if the user clears this
      // box.
      caseSensitiveBox.setSelected(true);
      withoutDelimitersBox = new CheckBox(translator.translate("Without delimiters"));
      withoutDelimitersBox.setSelected(false);
      withoutHebrewVowelsBox = new CheckBox(translator.translate("Without Hebrew vowels and accents") + " (Unicode)");
      withoutHebrewVowelsBox.setSelected(false);
      withoutGreekAccentsBox = new CheckBox(translator.translate("Without Greek accents") + " (Unicode)");
      withoutGreekAccentsBox.setSelected(false);
      withoutAccentsBox = new CheckBox(translator.translate("Without accents") + " (Unicode)");
      withoutAccentsBox.setSelected(false);
      ignoreCrossPairedTagsBox = new CheckBox(translator.translate("Ignore cross paired tags"));
      ignoreCrossPairedTagsBox.setSelected(false);

      // Create Bible comparison boxes and fill them with the current application Bibles
      compareBookBox = new CategoryComboBox();
      withBookBox = new CategoryComboBox();
      infoBox = new CategoryComboBox();
      // Leading entry with an empty key and a translated "(None)" label; compare() adds a third
      // column only when findBible returns non-null for the selection.
      infoBox.addEntry("", "(" + translator.translate("None") + ")");
      // All three boxes receive the same names in the registry's order.
      for (int i = 0; i < bibleRegistry.bibleNames.size(); i++)
      {
        compareBookBox.addItem(bibleRegistry.bibleNames.get(i));
        withBookBox.addItem(bibleRegistry.bibleNames.get(i));
        infoBox.addItem(bibleRegistry.bibleNames.get(i));
      }
      // Listen to changes
      compareBookBox.addActionListener(this);
      // Events from withBookBox and infoBox reach actionPerformed but match none of its branches.
      withBookBox.addActionListener(this);
      infoBox.addActionListener(this);

      // Create Bible range boxes
      fromBookBox = new CategoryComboBox();
      toBookBox = new CategoryComboBox();
      // Book codes 1 to 66 are stored as Integer keys with display names; compare() and
      // actionPerformed unbox the selections as Integer.
      for (int i = 1; i <= 66; i++)
      {
        // Display name for code i, passed through bookName with two true flags.
        final String bookName = App.appContext.bookName(i, true, true);
        fromBookBox.addEntry(new Integer(i), bookName);
        toBookBox.addEntry(new Integer(i), bookName);
      }
      fromChapterBox = new CategoryComboBox();
      toChapterBox = new CategoryComboBox();
      // Chapter lists must exist before resetRanges selects chapter items, and both refresh calls
      // unbox the current book selection, so the book boxes must already hold entries here.
      refreshChapters();
      refreshVerses();
      resetRanges();

      // Create HTML result pane
      resultPane = new BibleTextPane(bible, null, new EditorOptions(), true);
      // Results are shown only and cannot be edited.
      resultPane.setEditable(false);
      // Preferred width follows the main panel, 100 pixels narrower; a panel 900 wide gives an 800
      // by 200 pane.
      resultPane.setPreferredSize(new Dimension(bible.mainPanel.getWidth() - 100, 200));
      final JScrollPane scrollPane = new JScrollPane(resultPane);
      final JScrollBar bar = scrollPane.getVerticalScrollBar();
      // One scroll-arrow click moves 16 pixels.
      bar.setUnitIncrement(16);
      // Initialize main dialog layout constraints
      layoutConstraints = new GridBagConstraints();
      // Create comparison panel
      final JPanel selectPanel = new JPanel(new GridBagLayout());
      {
        // The same constraints object is reused for every add; GridBagLayout stores a copy when a
        // component is added, so each later add changes only the fields it sets, and that is why
        // fill and gridwidth are put back after each use.
        AppUtils.applyDefaults(layoutConstraints);
        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        // Labels hug the right edge of their cell and the combo boxes the left, so each label sits
        // next to its box.
        layoutConstraints.anchor = GridBagConstraints.EAST;
        selectPanel.add(new JLabel(translator.translate("Compare what:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        selectPanel.add(compareBookBox, layoutConstraints);

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 2;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        // The wider 25-pixel left inset separates the second label and box pair from the first.
        layoutConstraints.insets = new Insets(0, 25, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        selectPanel.add(new JLabel(translator.translate("Compare with:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 3;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 5);
        selectPanel.add(withBookBox, layoutConstraints);

        layoutConstraints.gridy = 2;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        selectPanel.add(new JLabel(translator.translate("Information:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 2;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        selectPanel.add(infoBox, layoutConstraints);
      }

      // Create book/chapter range panel
      final JPanel rangePanel = new JPanel(new GridBagLayout());
      {
        // Row 1 holds start book, start chapter, a dash, end book and end chapter.
        AppUtils.applyDefaults(layoutConstraints);
        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        rangePanel.add(new JLabel(translator.translate("Book:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        // Only the combo boxes stretch horizontally; fill returns to NONE so the next label keeps
        // its natural size.
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        rangePanel.add(fromBookBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 2;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        rangePanel.add(new JLabel(translator.translate("Chapter:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 3;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        rangePanel.add(fromChapterBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 4;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        // The following gridx jumps from 4 to 6; a column with no component takes no width in
        // GridBagLayout, so the gap adds no space.
        rangePanel.add(new JLabel("  -  "), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 6;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        rangePanel.add(new JLabel(translator.translate("Book:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 7;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        rangePanel.add(toBookBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 8;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        rangePanel.add(new JLabel(translator.translate("Chapter:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 9;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        rangePanel.add(toChapterBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;
      }

      // Create filtering panel
      final JPanel excludePanel = new JPanel(new GridBagLayout());
      {
        // Five label and field rows; the two word fields are split on semicolons in compare().
        AppUtils.applyDefaults(layoutConstraints);
        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(5, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        // Fed into excludedStartWordList; each entry is removed once from the start of a line key.
        excludePanel.add(new JLabel(translator.translate("Without these starting words:") + " (" + translator.translate("Separated with semicolon") + ")"), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 1;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(5, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        excludePanel.add(excludedStartWordsField, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 2;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        // Fed into excludedWordList; every occurrence of each entry is removed from the line keys.
        excludePanel.add(new JLabel(translator.translate("Without these words:") + " (" + translator.translate("Separated with semicolon") + ")"), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 2;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        excludePanel.add(excludedWordsField, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 3;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        excludePanel.add(new JLabel(translator.translate("Without these characters:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 3;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        excludePanel.add(excludedCharsField, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 4;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        // Each character listed here cuts fragments in two before diffing, and the character
        // itself is dropped.
        excludePanel.add(new JLabel(translator.translate("Split words at these characters:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 4;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        excludePanel.add(splitCharsField, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 5;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.anchor = GridBagConstraints.EAST;
        // Line keys are cut at the first listed character found, and every later line of the same
        // side is blanked.
        excludePanel.add(new JLabel(translator.translate("Until the first occurrence of these characters:")), layoutConstraints);

        layoutConstraints.anchor = GridBagConstraints.WEST;

        layoutConstraints.gridy = 5;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(1, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        excludePanel.add(untilCharsField, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;
      }

      // Create options panel
      final JPanel optionPanel = new JPanel(new GridBagLayout());
      {
        AppUtils.applyDefaults(layoutConstraints);
        // Rows 12 to 14 only fix the order inside this panel; GridBagLayout skips unused rows,
        // giving two columns of three check boxes.
        layoutConstraints.gridy = 12;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(5, 5, 0, 10);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionPanel.add(caseSensitiveBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 13;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 10);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionPanel.add(withoutDelimitersBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 14;
        layoutConstraints.gridx = 0;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 10);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionPanel.add(ignoreCrossPairedTagsBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 12;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(5, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionPanel.add(withoutHebrewVowelsBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 13;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionPanel.add(withoutGreekAccentsBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;

        layoutConstraints.gridy = 14;
        layoutConstraints.gridx = 1;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.weighty = 0.0;
        layoutConstraints.insets = new Insets(0, 5, 0, 0);
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionPanel.add(withoutAccentsBox, layoutConstraints);
        layoutConstraints.fill = GridBagConstraints.NONE;
      }

      // Create main panel
      final JPanel panel = new JPanel(new GridBagLayout());
      {
        {
          AppUtils.applyDefaults(layoutConstraints);
          layoutConstraints.gridy = 0;
          layoutConstraints.gridx = 0;
          layoutConstraints.weightx = 1.0;
          layoutConstraints.weighty = 0.0;
          layoutConstraints.insets = new Insets(5, 5, 5, 5);
          // REMAINDER makes each section span the whole width of the main panel.
          layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
          layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
          panel.add(selectPanel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;
          layoutConstraints.gridwidth = 1;
        }
        {
          layoutConstraints.gridy = 1;
          layoutConstraints.gridx = 0;
          layoutConstraints.weightx = 1.0;
          layoutConstraints.weighty = 0.0;
          layoutConstraints.insets = new Insets(5, 5, 5, 5);
          layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
          layoutConstraints.fill = GridBagConstraints.BOTH;
          panel.add(rangePanel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;
          layoutConstraints.gridwidth = 1;
        }
        {

          layoutConstraints.gridy = 2;
          layoutConstraints.gridx = 0;
          layoutConstraints.weightx = 1.0;
          layoutConstraints.weighty = 0.0;
          layoutConstraints.insets = new Insets(5, 5, 5, 5);
          layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
          layoutConstraints.fill = GridBagConstraints.BOTH;
          panel.add(excludePanel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;
          layoutConstraints.gridwidth = 1;
        }
        {
          layoutConstraints.gridy = 3;
          layoutConstraints.gridx = 0;
          layoutConstraints.weightx = 1.0;
          layoutConstraints.weighty = 0.0;
          layoutConstraints.insets = new Insets(0, 5, 5, 5);
          layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
          layoutConstraints.fill = GridBagConstraints.BOTH;
          panel.add(optionPanel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;
          layoutConstraints.gridwidth = 1;
        }
        {
          layoutConstraints.gridy = 5;
          layoutConstraints.gridx = 0;
          layoutConstraints.weightx = 1.0;
          // The result scroll pane is the only section with weighty 1.0, so it takes all extra
          // height when the window grows.
          layoutConstraints.weighty = 1.0;
          layoutConstraints.insets = new Insets(10, 5, 0, 5);
          layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
          layoutConstraints.fill = GridBagConstraints.BOTH;
          panel.add(scrollPane, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;
          layoutConstraints.gridwidth = 1;
        }
        {
          // Rows 20 and 23 leave gaps that GridBagLayout collapses; only the order below the
          // results matters.
          layoutConstraints.gridy = 20;
          layoutConstraints.gridx = 0;
          layoutConstraints.weighty = 0.0;
          layoutConstraints.anchor = GridBagConstraints.CENTER;
          layoutConstraints.insets = new Insets(15, 20, 5, 20);
          layoutConstraints.gridwidth = GridBagConstraints.REMAINDER;
          layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
          panel.add(buttonPanel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;
          layoutConstraints.gridwidth = 1;
        }
        {
          // Create verse info label
          layoutConstraints.anchor = GridBagConstraints.WEST;
          // The three status labels share row 23 in columns 0 to 2, with the verse label given the
          // largest weightx.
          layoutConstraints.gridy = 23;
          layoutConstraints.gridx = 0;
          layoutConstraints.anchor = GridBagConstraints.WEST;
          layoutConstraints.insets = new Insets(0, 0, 0, 0);
          layoutConstraints.weighty = 0.0;
          layoutConstraints.weightx = 1.0;
          layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
          panel.add(verseInfoLabel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;

          // Create row info label
          layoutConstraints.gridy = 23;
          layoutConstraints.gridx = 1;
          layoutConstraints.anchor = GridBagConstraints.WEST;
          layoutConstraints.insets = new Insets(0, 0, 0, 0);
          layoutConstraints.weighty = 0.0;
          layoutConstraints.weightx = 0.5;
          layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
          panel.add(rowCountLabel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;

          // Create execution time label
          layoutConstraints.gridy = 23;
          layoutConstraints.gridx = 2;
          layoutConstraints.anchor = GridBagConstraints.WEST;
          layoutConstraints.insets = new Insets(0, 0, 0, 0);
          layoutConstraints.weighty = 0.0;
          layoutConstraints.weightx = 0.5;
          layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
          panel.add(execTimeLabel, layoutConstraints);
          layoutConstraints.fill = GridBagConstraints.NONE;
        }
      }

      // Add panel to content pane
      contentPane.add(BorderLayout.CENTER, panel);

      // Set program icon
      {
        // The logo may be missing; the window icon is set only when it loads.
        final ImageIcon icon = UiHelper.getLogo32Icon();
        if (icon != null)
          setIconImage(icon.getImage());
      }

      // Compact dialog and place it
      validate();
      // pack sizes the window to the preferred sizes set above before placeWindow positions it.
      pack();
      // Placement uses App.AppState with the flags true and false.
      AppUtils.placeWindow(this, App.AppState, true, false);
    }

  }

  /**
   * Passing false disables every input and Compare and Cancel while enabling Stop; passing true
   * does the reverse.
   */
  public final void setControlsEnabled(final boolean enabled)
  {
    {
      compareButton.setEnabled(enabled);
      stopButton.setEnabled(!enabled);
      cancelButton.setEnabled(enabled);
      compareBookBox.setEnabled(enabled);
      fromBookBox.setEnabled(enabled);
      fromChapterBox.setEnabled(enabled);
      withBookBox.setEnabled(enabled);
      toBookBox.setEnabled(enabled);
      toChapterBox.setEnabled(enabled);
      infoBox.setEnabled(enabled);
      excludedCharsField.setEnabled(enabled);
      excludedWordsField.setEnabled(enabled);
      excludedStartWordsField.setEnabled(enabled);
      splitCharsField.setEnabled(enabled);
      untilCharsField.setEnabled(enabled);
      caseSensitiveBox.setEnabled(enabled);
      withoutDelimitersBox.setEnabled(enabled);
      withoutHebrewVowelsBox.setEnabled(enabled);
      withoutGreekAccentsBox.setEnabled(enabled);
      withoutAccentsBox.setEnabled(enabled);
      ignoreCrossPairedTagsBox.setEnabled(enabled);
    }
  }

  /**
   * Formats the elapsed time as days:hours:minutes, each padded by AppUtils.padNumber to 2; the
   * verse and row labels stay empty while currentBook or rowCount is 0.
   */
  public final void showStatus(final long days, final long hours, final long minutes)
  {
    {
      execTimeLabel.setText(translator.translate("Exec.time") + ": " + AppUtils.padNumber(days, 2) + ":" + AppUtils.padNumber(hours, 2) + ":" + AppUtils.padNumber(minutes, 2));

      String verseStatus = "";
      // currentBook is 0 before the first verse of a run, so no reference is formatted then.
      if (currentBook != 0)
        verseStatus += "  " + bibleRegistry.formatReference(currentBook, currentChapter, currentVerse);

      verseInfoLabel.setText(verseStatus);

      String rowsStatus = "";
      // The count is followed by the translated " row(s)" text.
      if (rowCount != 0)
        rowsStatus += "  " + rowCount + " " + translator.translate(" row(s)");
      rowCountLabel.setText(rowsStatus);
    }
  }

  /**
   * Compares the selected range and fills the result pane; it returns true on every path that does
   * not throw, including the early return when the start chapter is missing, and propagates
   * IOException and BadLocationException from the writers and the document inserts.
   */
  public final boolean compare() throws IOException, BadLocationException
  {
    {
      final BibleTextPane result = resultPane;
      // Selected entries are cast to String and resolved by name; compareBook and withBook must
      // resolve, because their methods are called without a null check.
      final String compareBookName = (String)compareBookBox.getSelectedItem();
      final String withBookName = (String)withBookBox.getSelectedItem();
      final String infoBookName = (String)infoBox.getSelectedItem();
      final Verse compareBook = bibleRegistry.findBible(compareBookName);
      final Verse withBook = bibleRegistry.findBible(withBookName);
      final Verse infoBook = bibleRegistry.findBible(infoBookName);
      // The range boxes hold Integer keys, so each selection is unboxed.
      final int fromBookCode = ((Integer)fromBookBox.getSelectedItem()).intValue();
      final int fromChapterCode = ((Integer)fromChapterBox.getSelectedItem()).intValue();
      int toBookCode = ((Integer)toBookBox.getSelectedItem()).intValue();
      int toChapterCode = ((Integer)toChapterBox.getSelectedItem()).intValue();
      // Clamps an inverted range: start Exodus (2) chapter 5 and end Genesis (1) chapter 3 first
      // raise the end book to 2, then the end chapter from 3 to 5, giving Exodus 5 to Exodus 5.
      if (toBookCode < fromBookCode)
        toBookCode = fromBookCode;
      if ((toBookCode == fromBookCode) && (toChapterCode < fromChapterCode))
        toChapterCode = fromChapterCode;
      // Total number of rows in the compare translation; the verse loop never reads past it.
      final int numRows = compareBook.verseCount();

      // Find start verse
      int startRow = compareBook.findVerse(fromBookCode, fromChapterCode);
      // -1 means the start chapter is not in the compare translation; a first book code of 40 or
      // more gives the New Testament message, a last book code below 40 the Old Testament one, and
      // any other case the generic one.
      if (startRow == -1)
      {
        final int firstBook = compareBook.firstBook();
        final int lastBook = compareBook.lastBook();
        if (firstBook >= 40)
        {
          CompareWorker.show(() -> {
            result.clear();
            result.setText(translator.translate("This translation is a New Testament only."));
          });
        }
        else
          if (lastBook < 40)
          {
            CompareWorker.show(() -> {
              result.clear();
              result.setText(translator.translate("This translation is an Old Testament only."));
            });
          }
          else
          {
            CompareWorker.show(() -> {
              result.clear();
              result.setText(translator.translate("This version does not contain this verse."));
            });
          }
        // No table is built in this case; only the message is put into the pane.
        return true;
      }

      // Set up document and styles
      final SimpleAttributeSet space = bible.normalStyle;
      // Each run builds a fresh document, so the previous run's table is replaced rather than
      // extended.
      final HTMLDocument htmlDoc = new HTMLDocument();
      {
        // The custom kit and the new document are installed on the pane and cleared through
        // CompareWorker.show before any row is inserted.
        final CustomHtmlEditorKit kit = new CustomHtmlEditorKit(result);
        CompareWorker.show(() -> {
          result.setEditorKit(kit);
          result.setDocument(htmlDoc);
          result.clear();
        });

        // Prepare HTML transformer #1
        final HtmlWriter compareWriter = new HtmlWriter(bible, compareBook, null);
        // Both columns render as plain text with notes hidden, while Strong numbers and morphology
        // follow the panel's current settings.
        compareWriter.showStrong = bible.showStrongNumbers;
        compareWriter.showMorph = bible.showMorph;
        compareWriter.plainText = true;
        compareWriter.showNotes = false;
        // Last verse number of the start chapter in each translation; the loop compares them to
        // spot verses that only the 'with' translation has.
        int compareLastVerse = compareBook.lastVerseOf(fromBookCode, fromChapterCode);

        // Prepare HTML transformer #2
        final HtmlWriter withWriter = new HtmlWriter(bible, withBook, null);
        withWriter.showStrong = bible.showStrongNumbers;
        withWriter.showMorph = bible.showMorph;
        withWriter.plainText = true;
        withWriter.showNotes = false;
        int withLastVerse = withBook.lastVerseOf(fromBookCode, fromChapterCode);

        // Prepare HTML transformer #3
        HtmlWriter infoWriter = null;
        // A third writer exists only when an information translation resolved; every later use of
        // infoWriter is guarded by the same check.
        if (infoBook != null)
        {
          infoWriter = new HtmlWriter(bible, infoBook, null);
          infoWriter.showStrong = bible.showStrongNumbers;
          infoWriter.showMorph = bible.showMorph;
          infoWriter.plainText = true;
          infoWriter.showNotes = false;
        }

        // Start output table
        String widthPercent = "50";
        // Three columns get 33 percent each, two columns 50 percent each.
        if (infoBook != null)
          widthPercent = "33";

        String border = "1";

        // Only the compare writer is given the panel's normal style as base attributes.
        compareWriter.baseAttributes = space;

        StringBuilder outBuf = new StringBuilder();
        outBuf.append("<body>");
        // The table header and every row are appended to outBuf, which is flushed into the
        // document row by row.
        outBuf.append("<table border=\"" + border + "\" cellpadding=\"5\">");

        // Header cells use the book style's size plus 2 points; a 14-point book style gives 16pt.
        final int bookStyleSize = StyleConstants.getFontSize(bible.bookStyle) + 2;
        final String tableLeaderStartFont = "<b><font style=\"font-size: " + bookStyleSize + "pt\">";
        final String tableLeaderEndFont = "</font></b>";

        outBuf.append("<tr>");
        // A header cell is added only for each translation that resolved.
        if (compareBook != null)
        {
          outBuf.append("<td width=" + widthPercent + "% align=\"center\" valign=\"top\">");
          outBuf.append(tableLeaderStartFont + compareBook.getName() + tableLeaderEndFont);
          outBuf.append("</td>");
        }
        if (withBook != null)
        {
          outBuf.append("<td width=" + widthPercent + "% align=\"center\" valign=\"top\">");
          outBuf.append(tableLeaderStartFont + withBook.getName() + tableLeaderEndFont);
          outBuf.append("</td>");
        }
        if (infoBook != null)
        {
          outBuf.append("<td width=" + widthPercent + "% align=\"center\" valign=\"top\">");
          outBuf.append(tableLeaderStartFont + infoBook.getName() + tableLeaderEndFont);
          outBuf.append("</td>");
        }
        outBuf.append("</tr>\n");

        // Prepare
        int prevBookCode = fromBookCode;
        // Start book and chapter are the first "previous" chapter, so the last-verse numbers set
        // above are not recomputed on the first verse.
        int prevChapterCode = fromChapterCode;
        // Reset here as well, so rows from a previous run never add to this count.
        rowCount = 0;
        // Filter text and options are copied once, so later edits to the controls do not affect a
        // run in progress.
        excludedChars = excludedCharsField.getText();
        excludedWords = excludedWordsField.getText();
        excludedStartWords = excludedStartWordsField.getText();
        splitChars = splitCharsField.getText();
        untilChars = untilCharsField.getText();
        caseSensitive = caseSensitiveBox.isSelected();
        withoutDelimiters = withoutDelimitersBox.isSelected();
        withoutHebrewVowels = withoutHebrewVowelsBox.isSelected();
        withoutGreekAccents = withoutGreekAccentsBox.isSelected();
        withoutAccents = withoutAccentsBox.isSelected();
        ignoreCrossPairedTags = ignoreCrossPairedTagsBox.isSelected();
        // Filter inputs are lowercased to match keys that applyFilters lowercases when the
        // comparison is not case sensitive.
        if (!caseSensitive)
        {
          excludedChars = excludedChars.toLowerCase();
          excludedWords = excludedWords.toLowerCase();
          excludedStartWords = excludedStartWords.toLowerCase();
          splitChars = splitChars.toLowerCase();
          untilChars = untilChars.toLowerCase();
        }
        // excludedWords is already lowercase at this point when the comparison is not case
        // sensitive; "and;the" gives the two entries "and" and "the".
        excludedWordList = AppUtils.splitList(caseSensitive ? excludedWords : excludedWords.toLowerCase(), ";", true);
        excludedStartWordList = AppUtils.splitList(caseSensitive ? excludedStartWords : excludedStartWords.toLowerCase(), ";", true);

        // Iterate over all verses
        for (int i = startRow; !(i >= numRows || stopRequested); i++)
        {
          // The book, chapter and verse of row i are read from the compare translation's source
          // columns; showStatus displays the same fields.
          currentBook = compareBook.source.getInt(i, "BOOK");
          currentChapter = compareBook.source.getInt(i, "CHAPTER");
          currentVerse = compareBook.source.getInt(i, "VERSE");
          // Stops at the first row past the end of the range; with an end of book 2 chapter 5, a
          // row in book 2 chapter 6 or in book 3 ends the loop.
          if (currentBook > toBookCode || (currentBook == toBookCode && currentChapter > toChapterCode))
            break;
          // Row i of the compare translation is rendered, and the following steps work on
          // compareWriter.fragments.
          bible.renderVerse(compareBook);
          compareWriter.writeVerse(false, i, false);
          // Row index of the same reference in the 'with' translation; a value of -1 is tested
          // further down before verses that only the 'with' translation has are added.
          final int index2 = withBook.indexOf(currentBook, currentChapter, currentVerse);
          bible.renderVerse(withBook);
          withWriter.writeVerse(false, index2, false);
          // The information column is rendered for display only and never takes part in the diff.
          if (infoBook != null)
          {
            final int index3 = infoBook.indexOf(currentBook, currentChapter, currentVerse);
            bible.renderVerse(infoBook);
            infoWriter.writeVerse(false, index3, false);
          }

          {
            // Strip white space and tags
            for (int n = 0; n < compareWriter.fragments.size(); n++)
            {
              // Removes these exact formatting tags, italic, bold and underline tags and newlines
              // from each fragment, so "<FI>Lord<Fi> said" becomes "Lord said"; tags spelled any
              // other way stay in the text and take part in the comparison.
              final VerseFragment frag = (VerseFragment)compareWriter.fragments.get(n);
              {
                frag.text = AppUtils.replaceAll(frag.text, "<CM>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FB>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fb>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FI>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fi>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FS>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fs>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FU>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fu>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FV>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fv>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FR>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fr>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<TS>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Ts>", "");
                frag.text = AppUtils.replaceAll(frag.text, "\n", "");
                frag.text = AppUtils.replaceAll(frag.text, "<i>", "");
                frag.text = AppUtils.replaceAll(frag.text, "</i>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<b>", "");
                frag.text = AppUtils.replaceAll(frag.text, "</b>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<u>", "");
                frag.text = AppUtils.replaceAll(frag.text, "</u>", "");
              }
            }
            // Same cleanup for the 'with' column; the information writer's fragments are left as
            // rendered.
            for (int n = 0; n < withWriter.fragments.size(); n++)
            {
              final VerseFragment frag = (VerseFragment)withWriter.fragments.get(n);
              {
                frag.text = AppUtils.replaceAll(frag.text, "<CM>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FB>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fb>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FI>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fi>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FS>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fs>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FU>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fu>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FV>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fv>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<FR>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Fr>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<TS>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<Ts>", "");
                frag.text = AppUtils.replaceAll(frag.text, "\n", "");
                frag.text = AppUtils.replaceAll(frag.text, "<i>", "");
                frag.text = AppUtils.replaceAll(frag.text, "</i>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<b>", "");
                frag.text = AppUtils.replaceAll(frag.text, "</b>", "");
                frag.text = AppUtils.replaceAll(frag.text, "<u>", "");
                frag.text = AppUtils.replaceAll(frag.text, "</u>", "");
              }
            }

            // If necessary, split all fragments across new word delimiters
            if (!"".equals(splitChars))
            {
              // Cuts a fragment at each split character in turn, searching only the part before
              // earlier cuts; with split characters "-," the text "a-b,c" becomes "a" plus an
              // inserted "b,c", and the next pass of the loop, which re-reads size(), visits "b,c"
              // and cuts it into "b" and "c".
              for (int n = 0; n < compareWriter.fragments.size(); n++)
              {
                final VerseFragment frag = (VerseFragment)compareWriter.fragments.get(n);
                {
                  // The fragment text is trimmed only for searching; a fragment that contains no
                  // split character keeps its original untrimmed text.
                  String left = frag.text.trim();
                  for (int f = 0; f < splitChars.length(); f++)
                  {
                    final int index = left.indexOf(splitChars.charAt(f));
                    if (index != -1)
                    {
                      // Split chunk
                      final String chunk1 = left.substring(0, index);
                      final String chunk2 = left.substring(index + 1);
                      left = chunk1;

                      // Modify first chunk
                      frag.text = chunk1;

                      // Insert second chunk
                      SimpleAttributeSet atts = frag.attributes;
                      // The inserted fragment gets its own copy of the attributes so the two
                      // pieces do not share one set; a null set stays null.
                      if (atts != null)
                        atts = (SimpleAttributeSet)atts.copyAttributes();
                      final VerseFragment frag2 = new VerseFragment(chunk2, atts);
                      compareWriter.fragments.add(n + 1, frag2);
                    }
                  }
                }
              }
              // Same splitting for the 'with' column, so both sides are cut by the same rules
              // before diffing.
              for (int n = 0; n < withWriter.fragments.size(); n++)
              {
                final VerseFragment frag = (VerseFragment)withWriter.fragments.get(n);
                {
                  String left = frag.text.trim();
                  for (int f = 0; f < splitChars.length(); f++)
                  {
                    final int index = left.indexOf(splitChars.charAt(f));
                    if (index != -1)
                    {
                      // Split chunk
                      final String chunk1 = left.substring(0, index);
                      final String chunk2 = left.substring(index + 1);
                      left = chunk1;

                      // Modify first chunk
                      frag.text = chunk1;

                      // Insert second chunk
                      SimpleAttributeSet atts = frag.attributes;
                      if (atts != null)
                        atts = (SimpleAttributeSet)atts.copyAttributes();
                      final VerseFragment frag2 = new VerseFragment(chunk2, atts);
                      withWriter.fragments.add(n + 1, frag2);
                    }
                  }
                }
              }
            }

            // Use a diff utility to split the columns into differing and unique parts
            final TextDiffer diff = new TextDiffer();
            {
              // Load raw VerseFragment sequences into diff utility
              diff.load(compareWriter.fragments, withWriter.fragments, false);

              // Apply until character filter
              if (!"".equals(untilChars))
              {
                // For the 'compare' rows ...
                for (int line = 0; line < diff.oldLines.size(); line++)
                {
                  // Only the key is cut, and the first listed character that occurs wins, not the
                  // earliest position; with until characters ".," the key "a,b.c" becomes "a,b"
                  // because "." is checked first.
                  final DiffLine text = (DiffLine)diff.oldLines.get(line);
                  boolean lineHit = false;
                  for (int t = 0; t < untilChars.length(); t++)
                  {
                    final char ch = untilChars.charAt(t);
                    final int index = text.key.indexOf(ch);
                    if (index != -1)
                    {
                      text.key = text.key.substring(0, index);
                      lineHit = true;
                      break;
                    }
                  }
                  // After a cut, every later line on this side gets an empty key, so only text up
                  // to the first until character is compared.
                  if (lineHit)
                    for (int line2 = line + 1; line2 < diff.oldLines.size(); line2++)
                    {
                      final DiffLine text2 = (DiffLine)diff.oldLines.get(line2);
                      text2.key = "";
                    }
                }

                // For the 'with' rows ...
                for (int line = 0; line < diff.newLines.size(); line++)
                {
                  // Same until rule for the 'with' lines, applied independently of the 'compare'
                  // side.
                  final DiffLine text = (DiffLine)diff.newLines.get(line);
                  boolean lineHit = false;
                  for (int t = 0; t < untilChars.length(); t++)
                  {
                    final char ch = untilChars.charAt(t);
                    final int index = text.key.indexOf(ch);
                    if (index != -1)
                    {
                      text.key = text.key.substring(0, index);
                      lineHit = true;
                      break;
                    }
                  }
                  if (lineHit)
                    for (int line2 = line + 1; line2 < diff.newLines.size(); line2++)
                    {
                      final DiffLine text2 = (DiffLine)diff.newLines.get(line2);
                      text2.key = "";
                    }
                }
              }

              // Filter if necessary
              if (!"".equals(excludedChars) || !"".equals(excludedWords) || !"".equals(excludedStartWords) || !caseSensitive || withoutDelimiters || withoutHebrewVowels || withoutGreekAccents || withoutAccents)
              {
                // Filter line contents
                for (int line = 0; line < diff.oldLines.size(); line++)
                {
                  // Filtering changes only the keys used for matching; the displayed text keeps
                  // its original form. Each side passes its own translation, whose strippable
                  // characters are removed when delimiters are ignored.
                  final DiffLine diffInfo = (DiffLine)diff.oldLines.get(line);
                  applyFilters(diffInfo, compareBook);
                }
                for (int line = 0; line < diff.newLines.size(); line++)
                {
                  final DiffLine diffInfo = (DiffLine)diff.newLines.get(line);
                  applyFilters(diffInfo, withBook);
                }
              }

              // Is there a need to handle crossing pairs?
              if (ignoreCrossPairedTags)
              {
                // Compute match bands
                diff.computeMatchBands();

                // Delete all crossing value pairs
                for (int line = 0; line < diff.oldLines.size(); line++)
                {
                  // Lines whose crossed flag is set after computeMatchBands lose their key and so
                  // drop out of the comparison.
                  final DiffLine info = (DiffLine)diff.oldLines.get(line);
                  if (info.crossed)
                    info.key = "";
                }
                for (int line = 0; line < diff.newLines.size(); line++)
                {
                  final DiffLine info = (DiffLine)diff.newLines.get(line);
                  if (info.crossed)
                    info.key = "";
                }
              }

              // Hide the entries whose key has been emptied
              for (int line = 0; line < diff.oldLines.size(); line++)
              {
                // A line with an empty key also loses its display text, so lines removed by the
                // until, filter or crossing rules do not appear in the output.
                final DiffLine text = (DiffLine)diff.oldLines.get(line);
                if ("".equals(text.key))
                  text.display = "";
              }
              for (int line = 0; line < diff.newLines.size(); line++)
              {
                final DiffLine text = (DiffLine)diff.newLines.get(line);
                if ("".equals(text.key))
                  text.display = "";
              }

              // There is a difference, so generate HTML to represent it
              if (!diff.isIdentical())
              {
                // Compute remaining bands
                if (!diff.bandsComputed)
                  diff.computeMatchBands();

                // Insert rows
                rowCount++;

                // Plain styles are applied once per diff, then writeAll regenerates each writer's
                // html from the fragments the diff has marked.
                if (!diff.plainApplied)
                  diff.applyPlainStyles();

                // The information writer is regenerated only if present, keeping its column in
                // step with the other two.
                compareWriter.writeAll(false);
                withWriter.writeAll(false);
                if (infoBook != null)
                  infoWriter.writeAll(false);

                // One row per differing verse, with two or three cells at the shared width.
                outBuf.append("<tr>");
                outBuf.append("<td width=" + widthPercent + "% align=\"left\" valign=\"top\">");
                outBuf.append(compareWriter.html);
                outBuf.append("</td>");
                outBuf.append("<td width=" + widthPercent + "% align=\"left\" valign=\"top\">");
                outBuf.append(withWriter.html);
                outBuf.append("</td>");
                if (infoBook != null)
                {
                  outBuf.append("<td width=" + widthPercent + "% align=\"left\" valign=\"top\">");
                  outBuf.append(infoWriter.html);
                  outBuf.append("</td>");
                }
                outBuf.append("</tr>\n");

                // Rows go into the document as they are found so results appear during the run;
                // the first insert also carries the body, table and header markup still held in
                // outBuf, and outBuf is then replaced so later inserts carry only new rows.
                CompareWorker.insert(kit, htmlDoc, outBuf.toString());
                outBuf = new StringBuilder();
              }

              // At the last verse of the chapter, add the verses that only the 'with' translation has
              if (!(index2 == -1))
                if ((currentVerse == compareLastVerse) && (compareLastVerse < withLastVerse))
                {
                  // When the last verse of the compare chapter is reached and the 'with' chapter
                  // is longer, each extra verse gets its own row with an empty first cell; last
                  // verses 20 and 22 add rows for verses 21 and 22 and raise rowCount by 2.
                  for (int k = compareLastVerse + 1; k <= withLastVerse; k++)
                  {
                    rowCount++;
                    // The row index of verse k in the 'with' translation is looked up directly,
                    // since the compare translation has no row for it.
                    withWriter.writeVerse(false, withBook.indexOf(currentBook, currentChapter, k), false);

                    // These rows have two cells even when an information column is shown.
                    outBuf.append("<tr>");

                    outBuf.append("<td width=" + widthPercent + "% align=\"left\" valign=\"top\">");
                    outBuf.append("");
                    outBuf.append("</td>");
                    outBuf.append("<td width=" + widthPercent + "% align=\"left\" valign=\"top\">");
                    outBuf.append(withWriter.html);
                    outBuf.append("</td>");
                    outBuf.append("</tr>\n");

                    CompareWorker.insert(kit, htmlDoc, outBuf.toString());
                    outBuf = new StringBuilder();
                  }
                }

              // Update the last verse numbers when the chapter changes
              if (currentBook != prevBookCode || currentChapter != prevChapterCode)
              {
                // Runs after the extra-verse check, so the first verse of a new chapter is checked
                // against the previous chapter's last verse numbers and the new values apply from
                // the next verse on.
                compareLastVerse = compareBook.lastVerseOf(currentBook, currentChapter);
                withLastVerse = withBook.lastVerseOf(currentBook, currentChapter);
                prevBookCode = currentBook;
                prevChapterCode = currentChapter;
              }

              // Abort after an unreasonably high number of rows
              if (rowCount >= 500)
              {
                // The limit is tested once per verse, after any extra rows, so the count can pass
                // 500 before the loop breaks; the table is still closed below.
                translator.showMessage("", translator.translate("Too many rows!"), this);
                break;
              }
            }
          }
        }
        // Finally, close table, and document
        outBuf.append("</table>");
        // The closing tags are inserted in a final call; when no verse differs, this call carries
        // the whole header table as well.
        outBuf.append("</body>");
        CompareWorker.insert(kit, htmlDoc, outBuf.toString());
      }

      // Show title
      CompareWorker.show(() -> result.display(compareBook.getName()));
    }
    // The caller gets true whether the loop finished, was stopped or hit the row limit.
    return true;
  }

  /**
   * Reduces one diff line's key in a fixed order: lowercase, starting words, words, characters,
   * non-breaking spaces, delimiters, Hebrew marks, Greek marks, all accents. With case sensitivity
   * off, start word "the", word "said" and character " ", the key "The Lord said" becomes "the
   * lord said", then " lord said", then " lord ", then "lord".
   */
  private void applyFilters(final DiffLine diffInfo, final Verse book)
  {
    // .. convert case if set up that way
    if (!caseSensitive)
      diffInfo.key = diffInfo.key.toLowerCase();

    // .. delete starting words if needed
    if (!"".equals(excludedStartWords))
      for (int w = 0; w < excludedStartWordList.size(); w++)
      {
        // Entries are tried in list order and each is removed at most once, so a later entry can
        // match what an earlier removal exposed; with "and;then", the key "andthen x" becomes
        // "then x" and then " x".
        final String word = (String)excludedStartWordList.get(w);
        if (diffInfo.key.startsWith(word))
          diffInfo.key = diffInfo.key.substring(word.length());
      }

    // .. delete words if needed
    if (!"".equals(excludedWords))
      for (int w = 0; w < excludedWordList.size(); w++)
      {
        final String word = (String)excludedWordList.get(w);
        // Every occurrence is removed, including inside longer words; the entry "the" turns
        // "other" into "or".
        diffInfo.key = AppUtils.replaceAll(diffInfo.key, word, "");
      }

    // .. delete characters if needed
    if (!"".equals(excludedChars))
      for (int w = 0; w < excludedChars.length(); w++)
      {
        // Each listed character is removed everywhere in the key, one character at a time.
        final char ch = excludedChars.charAt(w);
        diffInfo.key = AppUtils.replaceAll(diffInfo.key, "" + ch, "");
      }

    // .. remove non-breakable spaces
    if (withoutDelimiters)
      diffInfo.key = AppUtils.replaceAll(diffInfo.key, "\u00a0", "");

    // .. remove delimiters
    if (withoutDelimiters)
    {
      // The set of removable delimiter characters comes from the line's own translation, so the
      // two columns may strip different characters.
      final String bundle = book.getStrippableChars();
      final int length = bundle.length();
      for (int i = 0; i < length; i++)
      {
        final String word = bundle.substring(i, i + 1);
        diffInfo.key = AppUtils.replaceAll(diffInfo.key, word, "");
      }
    }

    // .. remove Hebrew vowels and accents
    if (withoutHebrewVowels)
    {
      // After the stripper runs, every character from 0x0500 to 0x05CF inclusive is dropped as
      // well, whatever the stripper left in that range.
      diffInfo.key = hebrewAccentStripper.strip(diffInfo.key);
      final StringBuilder word = new StringBuilder(diffInfo.key.length());
      for (int i = 0; i < diffInfo.key.length(); i++)
      {
        final char ch = diffInfo.key.charAt(i);
        if (ch < 0x0500 || ch > 0x05CF)
          word.append(ch);
      }
      diffInfo.key = word.toString();
    }

    // .. remove Greek accents and other diacritical marks
    if (withoutGreekAccents)
    {
      // After the stripper runs, every character from 0x0300 to 0x0385 inclusive is dropped as
      // well.
      diffInfo.key = greekAccentStripper.strip(diffInfo.key);
      final StringBuilder word = new StringBuilder(diffInfo.key.length());
      for (int i = 0; i < diffInfo.key.length(); i++)
      {
        final char ch = diffInfo.key.charAt(i);
        if (ch < 0x0300 || ch > 0x0385)
          word.append(ch);
      }
      diffInfo.key = word.toString();
    }

    // .. remove all accents
    if (withoutAccents)
    {
      // Runs last, on a key that the earlier steps may already have stripped.
      diffInfo.key = ResultSet.stripAccents(diffInfo.key);
    }
  }

  /**
   * Rebuilds the start chapter list for the selected start book; the listeners are removed first
   * so the item removals and additions do not re-enter actionPerformed.
   */
  private void refreshChapters()
  {
    {
      // Get current book table selection
      fromBookBox.removeActionListener(this);
      fromChapterBox.removeActionListener(this);
      // Requires a selected start book, since the selection is unboxed; a book with 50 chapters
      // gives the entries 1 to 50.
      final int book = ((Integer)fromBookBox.getSelectedItem()).intValue();
      final int chapters = App.chapterCount(book);
      // Refresh chapter table
      fromChapterBox.removeAllItems();
      for (int i = 0; i < chapters; i++)
        fromChapterBox.addItem(new Integer(i + 1));
      fromBookBox.addActionListener(this);
      fromChapterBox.addActionListener(this);
    }
  }

  /**
   * Rebuilds the end chapter list for the selected end book in the same way as refreshChapters,
   * also with its listeners detached.
   */
  private void refreshVerses()
  {
    {
      // Get current book table selection
      toBookBox.removeActionListener(this);
      toChapterBox.removeActionListener(this);
      // Requires a selected end book, since the selection is unboxed; the entries run from 1 to
      // the book's chapter count.
      final int book = ((Integer)toBookBox.getSelectedItem()).intValue();
      final int chapters = App.chapterCount(book);
      // Refresh chapter table
      toChapterBox.removeAllItems();
      for (int i = 0; i < chapters; i++)
        toChapterBox.addItem(new Integer(i + 1));
      toBookBox.addActionListener(this);
      toChapterBox.addActionListener(this);
    }
  }

  /**
   * Sets the range to the first chapter of the compare translation's first book through the last
   * chapter of its last book; nothing changes when the selected name does not resolve.
   */
  private void resetRanges()
  {
    {
      final String bookTitle = (String)compareBookBox.getSelectedItem();
      final Verse text = bibleRegistry.findBible(bookTitle);
      if (text != null)
      {
        {
          final int firstBookCode = text.firstBook();
          fromBookBox.setSelectedItem(new Integer(firstBookCode));
          fromChapterBox.setSelectedItem(new Integer(1));
        }
        {
          final int lastBookCode = text.lastBook();
          toBookBox.setSelectedItem(new Integer(lastBookCode));
          // The end chapter is picked by value, so it is found only if the end chapter list
          // already holds the chapters of the last book.
          toChapterBox.setSelectedItem(new Integer(text.lastChapterOf(lastBookCode)));
        }
      }
    }
  }

  /**
   * Dispatches on the event source with independent if statements; any exception thrown here is
   * passed to translator.reportError rather than propagated.
   */
  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    try
    {
      if (e.getSource() == compareButton)
      {
        // The row count is cleared and the inputs are disabled before the worker thread starts, so
        // the run cannot read controls while they are being changed.
        rowCount = 0;
        setControlsEnabled(false);
        final CompareWorker thread = new CompareWorker(this);
        thread.start();
      }
      // Cancel only hides the window; the dialog and its results stay in memory.
      if (e.getSource() == cancelButton)
        setVisible(false);
      // compare() reads this volatile flag before each verse, so the current verse finishes before
      // the loop stops.
      if (e.getSource() == stopButton)
        stopRequested = true;
      // Choosing a different compare translation resets the range to that translation's full
      // extent.
      if (e.getSource() == compareBookBox)
        resetRanges();
      if (e.getSource() == fromBookBox || e.getSource() == toBookBox || e.getSource() == fromChapterBox || e.getSource() == toChapterBox)
      {
        // Chapter lists are rebuilt before the selections are read, so the chapter numbers below
        // belong to the selected books.
        if (e.getSource() == fromBookBox)
          refreshChapters();
        if (e.getSource() == toBookBox)
          refreshVerses();

        int fromBook = ((Integer)fromBookBox.getSelectedItem()).intValue();
        int fromChapter = ((Integer)fromChapterBox.getSelectedItem()).intValue();
        int toBook = ((Integer)toBookBox.getSelectedItem()).intValue();
        int toChapter = ((Integer)toChapterBox.getSelectedItem()).intValue();

        // Prevent end range from running before start range
        if (toBook < fromBook)
        {
          // Raises the end book to the start book, with the listener detached so the change does
          // not re-enter this handler; refreshVerses then rebuilds the end chapter list for that
          // book. A start book of 5 and an end book of 3 give an end book of 5.
          toBook = fromBook;
          toBookBox.removeActionListener(this);
          toBookBox.setSelectedItem(new Integer(fromBook));
          toBookBox.addActionListener(this);
          refreshVerses();
        }
        if ((toBook == fromBook) && (toChapter < fromChapter))
        {
          // In the same book, the end chapter is raised to the start chapter, again with the
          // listener detached.
          toChapter = fromChapter;
          toChapterBox.removeActionListener(this);
          toChapterBox.setSelectedItem(new Integer(fromChapter));
          toChapterBox.addActionListener(this);
        }
      }
    }
    catch (final Exception x)
    {
      // Every failure raised while handling an event is reported through the translator.
      translator.reportError(x);
    }
  }
}
