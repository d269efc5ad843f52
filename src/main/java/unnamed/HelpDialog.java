/*
 * Builds a dialog where the user fills separate fields (all words, exact phrase, any word,
 * excluded words, a verse proximity and an order sign) and sees them combined live into one search
 * expression in a read-only result field. Caret moves in the input fields and changes of the order
 * box both call updateResult, which rebuilds the expression from scratch each time. Four
 * SearchHistory stores, one per word field, are loaded in the constructor, added to when the
 * search starts, and offered back through popup menus from the history buttons. Starting copies
 * the expression into the owning SearchPanel's expression field, hides the dialog and clicks that
 * panel's search button.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import app.ActionMenuItem;
import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.IconButton;
import app.LimitedTextField;
import app.ObjectList;
import app.SearchHistory;
import app.SearchHistory.HistoryEntry;
import app.TextButton;

/**
 * One instance listens to its own buttons, its combo box, its popup menu items and its text-field
 * carets; actionPerformed tells these events apart by source or by action command.
 */
public final class HelpDialog extends BaseDialog implements ActionListener, CaretListener {
    private Container contentPane;

    private TextButton startButton;
    private TextButton cancelButton;

    private LimitedTextField allWordsField;
    private LimitedTextField exactPhraseField;
    private LimitedTextField anyWordField;
    private LimitedTextField excludeField;
    private LimitedTextField proximityField;
    private LimitedTextField resultField;
    private IconButton allWordsHistoryButton;
    private IconButton exactPhraseHistoryButton;
    private IconButton anyWordHistoryButton;
    private IconButton excludeHistoryButton;
    private CategoryComboBox orderBox;

    /**
     * Shared AppUtils instance used here for translations, the font call, the database connection
     * and error reporting.
     */
    private AppUtils appContext;
    /**
     * Owning search panel; the start handler writes the finished expression into its expression
     * field and clicks its start search button.
     */
    private SearchPanel mainWindow;
    private JPanel searchPanel;

    /**
     * Each name is used twice, as the SearchHistory store name and as the key of that store's
     * single entry, so getEntry and add in actionPerformed must pass the same string.
     */
    private String allWordsIndexName = "FINDWITHALLHISTOTY";
    private String exactPhraseIndexName = "FINDWITHTHEEXACTPHRASEHISTOTY";
    private String anyWordIndexName = "FINDWITHATLEASTHISTOTY";
    private String excludeIndexName = "FINDWITHOUTHISTOTY";
    /**
     * Action command set on every history popup item, letting actionPerformed recognise a chosen
     * history value whichever field it belongs to.
     */
    private String historyCommand = "HISTORY_TEXT";

    /**
     * These stay null if their constructor throws; the failure is only passed to handleError, and
     * the rest of the dialog is still built.
     */
    private SearchHistory allWordsIndex;
    private SearchHistory exactPhraseIndex;
    private SearchHistory anyWordIndex;
    private SearchHistory excludeIndex;

    public HelpDialog(final Component parent, final SearchPanel mainWindow) {
        super(JOptionPane.getFrameForComponent(parent), "", true);

        this.mainWindow = mainWindow;

        this.appContext = AppUtils.instance;
        this.contentPane = this.getContentPane();

        final int baseFontSize = this.appContext.getBaseFontSize();

        // Each history is set up in the same order: open it on the database connection, register
        // one entry capped at 15 values, non-unique and persistent, then load the stored values
        // into it. Each store has its own try block, so a failure in one does not stop the others
        // from loading.
        try {
            this.allWordsIndex = new SearchHistory(this.appContext.database.getConnection(), this.allWordsIndexName);
            
            HistoryEntry entry = this.allWordsIndex.new HistoryEntry(this.allWordsIndexName, true);
            entry.unique = false;
            entry.persistent = true;
            entry.maxSize = 15;
            this.allWordsIndex.setEntry(null, entry);
            this.allWordsIndex.load();
        } catch (Exception ex) {
            this.appContext.handleError(ex);
        }

        try {
            this.exactPhraseIndex = new SearchHistory(this.appContext.database.getConnection(), this.exactPhraseIndexName);

            HistoryEntry entry = this.exactPhraseIndex.new HistoryEntry(this.exactPhraseIndexName, true);
            entry.unique = false;
            entry.persistent = true;
            entry.maxSize = 15;
            this.exactPhraseIndex.setEntry(null, entry);
            this.exactPhraseIndex.load();
        } catch (Exception ex) {
            this.appContext.handleError(ex);
        }

        try {
            this.anyWordIndex = new SearchHistory(this.appContext.database.getConnection(), this.anyWordIndexName);

            HistoryEntry entry = this.anyWordIndex.new HistoryEntry(this.anyWordIndexName, true);
            entry.unique = false;
            entry.persistent = true;
            entry.maxSize = 15;
            this.anyWordIndex.setEntry(null, entry);
            this.anyWordIndex.load();
        } catch (Exception ex) {
            this.appContext.handleError(ex);
        }

        try {
            this.excludeIndex = new SearchHistory(this.appContext.database.getConnection(), this.excludeIndexName);

            HistoryEntry entry = this.excludeIndex.new HistoryEntry(this.excludeIndexName, true);
            entry.unique = false;
            entry.persistent = true;
            entry.maxSize = 15;
            this.excludeIndex.setEntry(null, entry);
            this.excludeIndex.load();
        } catch (Exception ex) {
            this.appContext.handleError(ex);
        }

        // Word fields are 35 columns wide; the second argument is passed through to
        // LimitedTextField unchanged.
        this.allWordsField = new LimitedTextField(35, (byte) 0);
        this.exactPhraseField = new LimitedTextField(35, (byte) 0);
        this.anyWordField = new LimitedTextField(35, (byte) 0);
        this.excludeField = new LimitedTextField(35, (byte) 0);

        this.allWordsHistoryButton = new IconButton(this.appContext.translate("Search history"), AppUtils.historyIcon());
        this.allWordsHistoryButton.addActionListener(this);
        // The history button keeps its own width but takes the text field's height, and fixing
        // preferred, minimum and maximum size to that value stops the layout from stretching it
        // out of line with the field.
        Dimension d = new Dimension(this.allWordsHistoryButton.getPreferredSize().width, this.allWordsField.getPreferredSize().height);
        this.allWordsHistoryButton.setPreferredSize(d);
        this.allWordsHistoryButton.setMinimumSize(d);
        this.allWordsHistoryButton.setMaximumSize(d);

        this.exactPhraseHistoryButton = new IconButton(this.appContext.translate("Search history"), AppUtils.historyIcon());
        this.exactPhraseHistoryButton.addActionListener(this);
        Dimension d1 = new Dimension(this.exactPhraseHistoryButton.getPreferredSize().width, this.exactPhraseField.getPreferredSize().height);
        this.exactPhraseHistoryButton.setPreferredSize(d1);
        this.exactPhraseHistoryButton.setMinimumSize(d1);
        this.exactPhraseHistoryButton.setMaximumSize(d1);

        this.anyWordHistoryButton = new IconButton(this.appContext.translate("Search history"), AppUtils.historyIcon());
        this.anyWordHistoryButton.addActionListener(this);
        Dimension d2 = new Dimension(this.anyWordHistoryButton.getPreferredSize().width, this.anyWordField.getPreferredSize().height);
        this.anyWordHistoryButton.setPreferredSize(d2);
        this.anyWordHistoryButton.setMinimumSize(d2);
        this.anyWordHistoryButton.setMaximumSize(d2);

        this.excludeHistoryButton = new IconButton(this.appContext.translate("Search history"), AppUtils.historyIcon());
        this.excludeHistoryButton.addActionListener(this);
        Dimension d3 = new Dimension(this.excludeHistoryButton.getPreferredSize().width, this.excludeField.getPreferredSize().height);
        this.excludeHistoryButton.setPreferredSize(d3);
        this.excludeHistoryButton.setMinimumSize(d3);
        this.excludeHistoryButton.setMaximumSize(d3);

        // Starts at "0", so no proximity operator is inserted between the all-words terms until
        // the user enters another value.
        this.proximityField = new LimitedTextField(3, (byte) 0);
        this.proximityField.setText("0");
        this.resultField = new LimitedTextField(35, (byte) 0);
        // Disabled because it only shows the expression that updateResult builds; the start
        // handler reads it back as the text to search for.
        this.resultField.setEnabled(false);

        // Only these five input fields get caret listeners, so typing or moving the caret in any
        // of them rebuilds the preview; the result field itself is not listened to.
        this.allWordsField.addCaretListener(this);
        this.exactPhraseField.addCaretListener(this);
        this.anyWordField.addCaretListener(this);
        this.excludeField.addCaretListener(this);
        this.proximityField.addCaretListener(this);

        this.orderBox = new CategoryComboBox();
        this.orderBox.setEditable(false);
        // The selected item supplies the sign written into the proximity operator; updateResult
        // trims it, so " + " becomes "+" and " - " becomes "-". Index 0 is selected at start.
        this.orderBox.setItems("", " +  - ");
        this.orderBox.addItem(" - ");
        this.orderBox.addItem(" + ");
        this.orderBox.setSelectedIndex(0);
        // Changing the selection moves no caret, so this listener is what makes updateResult run
        // after an order change.
        this.orderBox.addActionListener(this);

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
        this.startButton = new TextButton(this.appContext.translate("Start search"), AppUtils.startIcon());
        this.startButton.addActionListener(this);
        this.cancelButton = new TextButton(this.appContext.translate("Cancel"), AppUtils.cancelIcon());
        this.cancelButton.addActionListener(this);

        // The platform button order decides the sequence: when reversed, start is added before
        // cancel, otherwise cancel comes first.
        if (AppUtils.isButtonOrderReversed()) {
            buttonPanel.add(this.startButton);
        }
        buttonPanel.add(this.cancelButton);
        if (!AppUtils.isButtonOrderReversed()) {
            buttonPanel.add(this.startButton);
        }

        // Both buttons get the wider of the two preferred widths and the start button's height, so
        // they appear the same size; preferred widths of 120 and 90, for example, give both
        // buttons 120.
        int l = this.startButton.getPreferredSize().width;
        if (l < this.cancelButton.getPreferredSize().width) {
            l = this.cancelButton.getPreferredSize().width;
        }

        Dimension buttonSize = new Dimension(l, this.startButton.getPreferredSize().height);
        this.startButton.setPreferredSize(buttonSize);
        this.startButton.setMaximumSize(buttonSize);
        this.startButton.setMinimumSize(buttonSize);

        this.cancelButton.setPreferredSize(buttonSize);
        this.cancelButton.setMaximumSize(buttonSize);
        this.cancelButton.setMinimumSize(buttonSize);

        this.appContext.setFont("Monospaced", Font.PLAIN, baseFontSize + 2);

        // Holds the proximity label and field and the order label and box on one row; the panel is
        // placed directly under the all-words row of the main grid.
        final JPanel optionsPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints oc = new GridBagConstraints();
        AppUtils.setDefaults(oc);

        oc.gridx = 1;
        oc.gridy = 2;
        oc.anchor = GridBagConstraints.EAST;
        oc.insets = new Insets(0, 10, 10, 1);
        oc.weightx = 0;
        oc.weighty = 0;
        optionsPanel.add(new JLabel(this.appContext.translate("Verse proximity:")), oc);

        oc.gridx = 2;
        oc.gridy = 2;
        oc.anchor = GridBagConstraints.WEST;
        oc.insets = new Insets(0, 1, 10, 10);
        oc.weightx = 0;
        oc.weighty = 0;
        optionsPanel.add(this.proximityField, oc);

        oc.gridx = 3;
        oc.gridy = 2;
        oc.anchor = GridBagConstraints.EAST;
        oc.insets = new Insets(0, 10, 10, 1);
        oc.weightx = 0;
        oc.weighty = 0;
        optionsPanel.add(new JLabel(this.appContext.translate("Order:")), oc);

        oc.gridx = 4;
        oc.gridy = 2;
        oc.anchor = GridBagConstraints.WEST;
        oc.insets = new Insets(0, 1, 10, 10);
        oc.weightx = 0;
        oc.weighty = 0;
        optionsPanel.add(this.orderBox, oc);

        // Main grid: column 0 holds labels, column 1 fields and column 2 history buttons. Rows are
        // 1 all words, 2 options, 3 exact phrase, 4 any word, 6 excluded, 8 help text, 10 result,
        // 15 buttons; GridBagLayout gives rows without components no height, so the gaps in
        // numbering leave no empty space.
        this.searchPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints ac = new GridBagConstraints();
        AppUtils.setDefaults(ac);

        ac.gridx = 0;
        ac.gridy = 1;
        ac.anchor = GridBagConstraints.EAST;
        ac.insets = new Insets(20, 10, 5, 1);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.anchor = GridBagConstraints.EAST;
        this.searchPanel.add(new JLabel(this.appContext.translate("With all of the words:")), ac);

        ac.gridx = 1;
        ac.gridy = 1;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(20, 1, 5, 0);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.HORIZONTAL;
        this.searchPanel.add(this.allWordsField, ac);

        ac.gridx = 2;
        ac.gridy = 1;
        ac.insets = new Insets(20, 1, 5, 10);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.NONE;
        this.searchPanel.add(this.allWordsHistoryButton, ac);

        ac.gridx = 1;
        ac.gridy = 2;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 0, 0, 0);
        ac.weightx = 1;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.HORIZONTAL;
        // Spans from column 1 to the last column with horizontal weight 1, so the columns it
        // covers take extra width; gridwidth and fill are reset right after because the same
        // constraints object is reused for every later add.
        ac.gridwidth = GridBagConstraints.REMAINDER;
        this.searchPanel.add(optionsPanel, ac);
        ac.gridwidth = 1;
        ac.fill = GridBagConstraints.NONE;

        ac.gridx = 0;
        ac.gridy = 3;
        ac.anchor = GridBagConstraints.EAST;
        ac.insets = new Insets(0, 10, 10, 1);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.anchor = GridBagConstraints.EAST;
        this.searchPanel.add(new JLabel(this.appContext.translate("With the exact phrase:")), ac);

        ac.gridx = 1;
        ac.gridy = 3;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 1, 10, 0);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.HORIZONTAL;
        this.searchPanel.add(this.exactPhraseField, ac);

        ac.gridx = 2;
        ac.gridy = 3;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 1, 10, 10);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.NONE;
        this.searchPanel.add(this.exactPhraseHistoryButton, ac);

        ac.gridx = 0;
        ac.gridy = 4;
        ac.anchor = GridBagConstraints.EAST;
        ac.insets = new Insets(0, 10, 10, 1);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.anchor = GridBagConstraints.EAST;
        this.searchPanel.add(new JLabel(this.appContext.translate("With at least one of the words:")), ac);

        ac.gridx = 1;
        ac.gridy = 4;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 1, 10, 0);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.HORIZONTAL;
        this.searchPanel.add(this.anyWordField, ac);

        ac.gridx = 2;
        ac.gridy = 4;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 1, 10, 10);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.NONE;
        this.searchPanel.add(this.anyWordHistoryButton, ac);

        ac.gridx = 0;
        ac.gridy = 6;
        ac.anchor = GridBagConstraints.EAST;
        ac.insets = new Insets(0, 10, 10, 1);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.anchor = GridBagConstraints.EAST;
        this.searchPanel.add(new JLabel(this.appContext.translate("Without the words:")), ac);

        ac.gridx = 1;
        ac.gridy = 6;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 1, 10, 0);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.HORIZONTAL;
        this.searchPanel.add(this.excludeField, ac);

        ac.gridx = 2;
        ac.gridy = 6;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 1, 10, 10);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.NONE;
        this.searchPanel.add(this.excludeHistoryButton, ac);

        ac.gridx = 0;
        ac.gridy = 8;
        ac.anchor = GridBagConstraints.EAST;
        ac.insets = new Insets(10, 10, 10, 1);
        ac.weightx = 0;
        ac.weighty = 1;
        ac.anchor = GridBagConstraints.EAST;
        // The help label spans every column and carries vertical weight 1, so it absorbs any extra
        // height the dialog is given.
        ac.gridwidth = GridBagConstraints.REMAINDER;

        // The text is HTML so the JLabel renders bold operator symbols, line breaks and
        // non-breaking-space indents; every visible phrase except the examples goes through
        // translate.
        String helpText = "<html><body>";
        helpText += this.appContext.translate("You can use wildcard characters and matching characters:") + "<br>";
        helpText += "<b>*</b> : " + this.appContext.translate("Matches 0 or more characters, and can be used anywhere in the character string") + "<br>";
        helpText += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; " + this.appContext.translate("Example:") + " abc*a : " + this.appContext.translate("finds:") + " abca, abcdefga, ...<br>";
        helpText += "<b>?</b> : " + this.appContext.translate("Matches 0 or 1 character") + "<br>";
        helpText += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; " + this.appContext.translate("Example:") + " abc?a : " + this.appContext.translate("finds:") + " abca, abcda, ...<br>";
        helpText += "<b>+</b> : " + this.appContext.translate("Matches 1 or more characters") + "<br>";
        helpText += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; " + this.appContext.translate("Example:") + " abc+a : " + this.appContext.translate("finds:") + " abcda, abcdefa, ...<br>";
        helpText += "<br>";
        helpText += this.appContext.translate("You can use Strong numbers:") + "<br>";
        helpText += "&nbsp; &nbsp; &nbsp; &nbsp; &nbsp; " + this.appContext.translate("Example:") + "  G5547  H4899<br>";
        helpText += "<br>";
        helpText += "</body></html>";

        ac.fill = GridBagConstraints.BOTH;
        this.searchPanel.add(new JLabel(helpText), ac);
        ac.fill = GridBagConstraints.NONE;
        ac.gridwidth = 1;
        ac.anchor = GridBagConstraints.WEST;

        ac.gridx = 0;
        ac.gridy = 10;
        ac.anchor = GridBagConstraints.WEST;
        ac.insets = new Insets(0, 1, 10, 10);
        ac.weightx = 0;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.HORIZONTAL;
        ac.gridwidth = GridBagConstraints.REMAINDER;
        // Spans the full width from column 0, so the whole expression has room under the help
        // text.
        this.searchPanel.add(this.resultField, ac);
        ac.gridwidth = 1;
        ac.fill = GridBagConstraints.NONE;

        ac.gridx = 0;
        ac.gridy = 15;
        ac.insets = new Insets(15, 15, 15, 15);
        ac.anchor = GridBagConstraints.CENTER;
        ac.weightx = 1;
        ac.weighty = 0;
        ac.fill = GridBagConstraints.HORIZONTAL;
        ac.gridwidth = GridBagConstraints.REMAINDER;
        this.searchPanel.add(buttonPanel, ac);
        ac.gridwidth = 1;
        ac.anchor = GridBagConstraints.WEST;
        ac.fill = GridBagConstraints.NONE;

        ac.gridwidth = 1;

        // Each call wraps the current border in a compound border, first with a raised bevel
        // outside, then with a lowered bevel outside that, so the lowered bevel ends up outermost.
        this.searchPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), this.searchPanel.getBorder()));
        this.searchPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), this.searchPanel.getBorder()));

        this.contentPane.add("Center", this.searchPanel);
        // Pressing Enter in the dialog activates the start button through the root pane's default
        // button.
        this.getRootPane().setDefaultButton(this.startButton);
        this.validate();

        this.setTitle(this.appContext.translate("Find results"));

        // pack sizes the dialog to the layout's preferred size before the window is registered
        // with AppUtils.
        this.pack();
        AppUtils.registerWindow(this);
    }

    /**
     * setLocationRelativeTo centres the dialog over App.AppState when that component is showing,
     * and on the screen otherwise.
     */
    public final void showCentered() {
        this.setLocationRelativeTo(App.AppState);
        this.setVisible(true);
    }

    /**
     * Only delegates, so both entry points behave identically.
     */
    public final void showDialog() {
        showCentered();
    }

    @Override
    public final void caretUpdate(final CaretEvent e) {
        this.updateResult();
    }

    // Builds the search expression in the result field from the individual input fields
    private void updateResult() {
        // Only the absolute value of the parsed proximity is used, so the sign always comes from
        // the order box. Each non-empty word field becomes one clause, and clauses are joined with
        // single spaces in fixed order: all words, exact phrase, any word, excluded.
        final int proximity = AppUtils.parseProximity(this.proximityField.getText());
        final String order = (String) this.orderBox.getSelectedItem();
        final String ordT = order.trim();
        final int absProp = Math.abs(proximity);
        String resText = "";

        // Example: "faith, hope" with a proximity that parses to 2 and order " + " in a language
        // other than "hu" gives "faith <VERSE +2>AND hope"; with proximity 0 it gives "faith
        // hope".
        if (!"".equals(this.allWordsField.getText())) {
            String allWords = "";

            String text = this.allWordsField.getText();
            // Quotes, commas, periods and semicolons are given an empty replacement, and one or
            // two spaces after '>' are dropped so a token ending in '>' stays joined to the next
            // word when the text is split on spaces.
            text = AppUtils.replaceAll(text, "\"", "");
            text = AppUtils.replaceAll(text, ",", "");
            text = AppUtils.replaceAll(text, ".", "");
            text = AppUtils.replaceAll(text, ";", "");
            text = AppUtils.replaceAll(text, ">  ", ">");
            text = AppUtils.replaceAll(text, "> ", ">");

            // Splitting on single spaces makes each space-separated token one term of the clause.
            final ObjectList words = AppUtils.split(text, " ");
            for (int i = 0; i < words.size(); i++) {
                // The separator is added only once allWords already holds text, so no operator
                // precedes the first word; for language "hu" the operator is written with VERS and
                // ÉS instead of VERSE and AND.
                if (!"".equals(allWords)) {
                    allWords += " ";

                    if (absProp != 0) {
                        if (App.AppContext.getLanguage().equals("hu")) {
                            allWords += "<VERS " + ordT + absProp + ">\u00c9S ";
                        } else {
                            allWords += "<VERSE " + ordT + absProp + ">AND ";
                        }
                    }
                }
                allWords += words.get(i);
            }
            // resText is still empty at this point, so no space is added before the first clause;
            // the same check in later blocks is what separates clauses.
            if (!"".equals(resText)) {
                resText += " ";
            }
            resText += allWords;
        }

        if (!"".equals(this.exactPhraseField.getText())) {
            String exactPhrase = "";

            String text = this.exactPhraseField.getText();
            text = AppUtils.replaceAll(text, "\"", "");
            text = AppUtils.replaceAll(text, ",", "");
            text = AppUtils.replaceAll(text, ".", "");
            text = AppUtils.replaceAll(text, ";", "");
            text = AppUtils.replaceAll(text, ">  ", ">");
            text = AppUtils.replaceAll(text, "> ", ">");

            final ObjectList words = AppUtils.split(text, " ");
            for (int i = 0; i < words.size(); i++) {
                if (!"".equals(exactPhrase)) {
                    exactPhrase += " ";
                }
                exactPhrase += words.get(i);
            }
            // The words are rejoined with single spaces and wrapped in double quotes, which is why
            // user quotes were stripped first; for example in the "beginning" becomes "in the
            // beginning" inside one pair of quotes.
            final String quoted = "\"" + exactPhrase + "\"";
            if (!"".equals(resText)) {
                resText += " ";
            }
            resText += quoted;
        }

        if (!"".equals(this.anyWordField.getText())) {
            String anyWord = "";

            String text = this.anyWordField.getText();
            text = AppUtils.replaceAll(text, "\"", "");
            text = AppUtils.replaceAll(text, ",", "");
            text = AppUtils.replaceAll(text, ".", "");
            text = AppUtils.replaceAll(text, ";", "");
            text = AppUtils.replaceAll(text, ">  ", ">");
            text = AppUtils.replaceAll(text, "> ", ">");

            // Words are joined with OR (VAGY for "hu") and the clause is wrapped in parentheses,
            // for example "love grace" becomes "(love OR grace)".
            final ObjectList words = AppUtils.split(text, " ");
            for (int i = 0; i < words.size(); i++) {
                if (!"".equals(anyWord)) {
                    if (App.AppContext.getLanguage().equals("hu")) {
                        anyWord += " VAGY ";
                    } else {
                        anyWord += " OR ";
                    }
                }
                anyWord += words.get(i);
            }
            final String grouped = "(" + anyWord + ")";
            if (!"".equals(resText)) {
                resText += " ";
            }
            resText += grouped;
        }

        if (!"".equals(this.excludeField.getText())) {
            String excluded = "";

            String text = this.excludeField.getText();
            text = AppUtils.replaceAll(text, "\"", "");
            text = AppUtils.replaceAll(text, ",", "");
            text = AppUtils.replaceAll(text, ".", "");
            text = AppUtils.replaceAll(text, ";", "");
            text = AppUtils.replaceAll(text, ">  ", ">");
            text = AppUtils.replaceAll(text, "> ", ">");

            // Unlike the other clauses, every word here, the first one included, gets its own NOT
            // prefix (NEM for "hu"), for example "sin death" becomes "NOT sin NOT death".
            final ObjectList words = AppUtils.split(text, " ");
            for (int i = 0; i < words.size(); i++) {
                if (!"".equals(excluded)) {
                    excluded += " ";
                }

                if (App.AppContext.getLanguage().equals("hu")) {
                    excluded += "NEM " + words.get(i);
                } else {
                    excluded += "NOT " + words.get(i);
                }
            }
            if (!"".equals(resText)) {
                resText += " ";
            }
            resText += excluded;
        }

        // Replaces the whole preview each time; when all four word fields are empty it becomes an
        // empty string even if proximity or order are set.
        this.resultField.setText(resText);
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        try {
            if (e.getSource() == this.startButton) {
                // The expression is read before the histories are touched, so the search uses the
                // preview as it stood when start was pressed.
                String resultText = this.resultField.getText();

                // Only non-empty raw field texts, before any punctuation stripping, are recorded,
                // and each store is saved right after its additions. Errors here go to handleError
                // within this inner try, so the search still starts afterwards.
                try {
                    String allWordsText = this.allWordsField.getText();
                    if (allWordsText != null) {
                        if (!"".equals(allWordsText)) {
                            this.allWordsIndex.add(this.allWordsIndexName, allWordsText);
                            this.allWordsIndex.add(this.allWordsIndexName, allWordsText, false);
                            this.allWordsIndex.save();
                        }
                    }

                    String exactPhraseText = this.exactPhraseField.getText();
                    if (exactPhraseText != null) {
                        if (!"".equals(exactPhraseText)) {
                            this.exactPhraseIndex.add(this.exactPhraseIndexName, exactPhraseText);
                            this.exactPhraseIndex.add(this.exactPhraseIndexName, exactPhraseText, false);
                            this.exactPhraseIndex.save();
                        }
                    }

                    String anyWordText = this.anyWordField.getText();
                    if (anyWordText != null) {
                        if (!"".equals(anyWordText)) {
                            this.anyWordIndex.add(this.anyWordIndexName, anyWordText);
                            this.anyWordIndex.add(this.anyWordIndexName, anyWordText, false);
                            this.anyWordIndex.save();
                        }
                    }

                    String excludeText = this.excludeField.getText();
                    if (excludeText != null) {
                        if (!"".equals(excludeText)) {
                            this.excludeIndex.add(this.excludeIndexName, excludeText);
                            this.excludeIndex.add(this.excludeIndexName, excludeText, false);
                            this.excludeIndex.save();
                        }
                    }
                } catch (Exception ex) {
                    this.appContext.handleError(ex);
                }
                // The expression is handed to the main window's field, the dialog is hidden, and
                // doClick runs that window's search as if its button had been pressed.
                this.mainWindow.expressionField.setText(resultText);
                this.mainWindow.expressionField.requestFocus();
                this.setVisible(false);
                this.mainWindow.startSearchButton.doClick();
            }

            // A fresh popup is built on every click from the entry's current values, walking the
            // list from its end so the last listed value appears at the top.
            if (e.getSource() == this.allWordsHistoryButton) {
                final IconButton b = (IconButton) e.getSource();
                final JPopupMenu menu = new JPopupMenu();

                HistoryEntry entry = this.allWordsIndex.getEntry(this.allWordsIndexName);
                // listValues is asked for as many values as the entry's getCount reports.
                ObjectList historyList = this.allWordsIndex.listValues(entry, entry.getCount(), false);
                for (int i = historyList.size() -1; i >= 0; i--) {
                    ActionMenuItem mItem = new ActionMenuItem();
                    mItem.setActionCommand(this.historyCommand);
                    mItem.setText((String) historyList.get(i));
                    mItem.addActionListener(this);
                    // targetField tells the shared history branch below which input to fill when
                    // this item is chosen.
                    mItem.targetField = this.allWordsField;
                    menu.add(mItem);
                }

                // The menu is placed relative to the dialog so its right edge lies 10 pixels past
                // the button's x position, and its top sits below the button, offset by the root
                // pane's y position.
                menu.show(this, b.getX() - menu.getPreferredSize().width + 10, b.getRootPane().getY() + b.getY() + b.getHeight());
            }
            if (e.getSource() == this.exactPhraseHistoryButton) {
                final IconButton b = (IconButton) e.getSource();
                final JPopupMenu menu = new JPopupMenu();

                HistoryEntry entry = this.exactPhraseIndex.getEntry(this.exactPhraseIndexName);
                ObjectList historyList = this.exactPhraseIndex.listValues(entry, entry.getCount(), false);
                for (int i = historyList.size() -1; i >= 0; i--) {
                    ActionMenuItem mItem = new ActionMenuItem();
                    mItem.setActionCommand(this.historyCommand);
                    mItem.setText((String) historyList.get(i));
                    mItem.addActionListener(this);
                    mItem.targetField = this.exactPhraseField;
                    menu.add(mItem);
                }

                menu.show(this, b.getX() - menu.getPreferredSize().width + 10, b.getRootPane().getY() + b.getY() + b.getHeight());
            }
            if (e.getSource() == this.anyWordHistoryButton) {
                final IconButton b = (IconButton) e.getSource();
                final JPopupMenu menu = new JPopupMenu();

                HistoryEntry entry = this.anyWordIndex.getEntry(this.anyWordIndexName);
                ObjectList historyList = this.anyWordIndex.listValues(entry, entry.getCount(), false);
                for (int i = historyList.size() -1; i >= 0; i--) {
                    ActionMenuItem mItem = new ActionMenuItem();
                    mItem.setActionCommand(this.historyCommand);
                    mItem.setText((String) historyList.get(i));
                    mItem.addActionListener(this);
                    mItem.targetField = this.anyWordField;
                    menu.add(mItem);
                }

                menu.show(this, b.getX() - menu.getPreferredSize().width + 10, b.getRootPane().getY() + b.getY() + b.getHeight());
            }
            if (e.getSource() == this.excludeHistoryButton) {
                final IconButton b = (IconButton) e.getSource();
                final JPopupMenu menu = new JPopupMenu();

                HistoryEntry entry = this.excludeIndex.getEntry(this.excludeIndexName);
                ObjectList historyList = this.excludeIndex.listValues(entry, entry.getCount(), false);
                for (int i = historyList.size() -1; i >= 0; i--) {
                    ActionMenuItem mItem = new ActionMenuItem();
                    mItem.setActionCommand(this.historyCommand);
                    mItem.setText((String) historyList.get(i));
                    mItem.addActionListener(this);
                    mItem.targetField = this.excludeField;
                    menu.add(mItem);
                }

                menu.show(this, b.getX() - menu.getPreferredSize().width + 10, b.getRootPane().getY() + b.getY() + b.getHeight());
            }
            // Every history item carries this command, so one branch serves all four popups: it
            // copies the chosen text into the item's own target field and gives that field focus.
            if (e.getActionCommand().equals(this.historyCommand)) {
                final ActionMenuItem mItem = (ActionMenuItem) e.getSource();
                mItem.targetField.setText(mItem.getText());
                mItem.targetField.requestFocus();
            }

            // Hiding does nothing else, so the fields and histories keep their contents for the
            // next time the dialog is shown.
            if (e.getSource() == this.cancelButton) {
                this.setVisible(false);
            }

            // Order changes have to rebuild the preview here, because they produce no caret event.
            if (e.getSource() == this.orderBox) {
                this.updateResult();
            }
        } catch (Exception ex) {
            this.appContext.handleError(ex);
        }
    }
}
