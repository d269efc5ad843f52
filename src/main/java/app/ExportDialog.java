/*
 * Builds a dialog that exports a chosen block of rows and columns from the table behind a
 * PopupSource as text, either to the clipboard or to a file in a chosen character encoding. The
 * constructor assembles the option panels and restores earlier choices from the SAVETEXT_*
 * settings. actionPerformed keeps control states consistent through setControlsEnabled and, on
 * Save, disables the controls and starts a SaveWorker built with this dialog. save reads the range
 * and options from the controls and copies the format choice into fields that cellText consults,
 * then writes an optional header, one line per row and, for HTML, closing tags. The cancelled flag
 * is set by Stop and read by save, and currentRow is advanced by save and printed by showTiming.
 */
package app;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.SortedMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Registers itself as the ActionListener of every button, radio option and check box it creates,
 * so actionPerformed tells the controls apart by event source or, for the browse button, by action
 * command.
 */
public final class ExportDialog extends BaseDialog implements ActionListener {
    /**
     * Set to true only as the last step of the constructor; nothing in this class reads it.
     */
    public boolean saved = false;
    private Container contentPane;
    private JPanel optionsPanel;
    private TextButton saveButton;
    private TextButton stopButton;
    private TextButton cancelButton;
    private LimitedTextField startRowField;
    private LimitedTextField endRowField;
    private LimitedTextField startColumnField;
    private LimitedTextField endColumnField;
    /**
     * Shared AppUtils instance, used for translations, settings, messages and fonts.
     */
    AppUtils util;
    private PopupSource table;
    /**
     * Zero-based row index that both the fixed-length width scan and the export loop advance;
     * showTiming prints its current value.
     */
    private int currentRow = 0;
    /**
     * The data's app object, used only to build the default file name from the table name.
     */
    private App fileNameBuilder;
    JLabel statusLabel;
    private JLabel timeLabel;
    /**
     * Set by the Stop button; save checks it once, after any output file has been opened and
     * before the first line is written.
     */
    boolean cancelled = false;
    private RadioOption copyToClipboardRadio;
    private RadioOption saveToFileRadio;
    private LimitedTextField fileNameField;
    /**
     * Holds a writer only while exporting to a file; save resets it to null at the start of each
     * export.
     */
    BufferedWriter writer;
    private TextButton browseButton;
    /**
     * Created on the first browse click and reused afterwards, so it keeps its filter between
     * uses.
     */
    private JFileChooser fileChooser = null;
    /**
     * Action command given to the browse button; actionPerformed matches on this string rather
     * than on the event source.
     */
    private String browseActionCommand = "PATH";
    private CategoryComboBox encodingCombo;
    private RadioOption csvRadio;
    private RadioOption fixedLengthRadio;
    private RadioOption htmlRadio;
    private RadioOption sqlRadio;
    private RadioOption valuesRadio;
    private RadioOption commaRadio;
    private RadioOption semicolonRadio;
    private RadioOption tabColumnRadio;
    private RadioOption nothingColumnRadio;
    private RadioOption otherColumnRadio;
    private RadioOption eolRadio;
    private RadioOption tabRowRadio;
    private RadioOption nothingRowRadio;
    private RadioOption otherRowRadio;
    private CheckBox headerCheck;
    private LimitedTextField otherColumnField;
    private LimitedTextField otherRowField;
    /**
     * Format flags copied from the type radios at the start of each save so cellText can test
     * plain booleans per cell; the radios share one ButtonGroup, so at most one flag is true.
     */
    private boolean quoteValues;
    private boolean fixedLength;
    private boolean htmlMode;
    private boolean valuesMode;
    private boolean sqlMode;
    private boolean withHeader;
    /**
     * Separator placed between cells of a row; save recomputes it from the column-separator radios
     * on every export.
     */
    private String columnSeparator = "";

    /**
     * Formats one cell for the current export type, using the flags set by save. Example: in CSV
     * mode the String He said "hi" becomes "He said ""hi""", the Integer 42 stays 42, and null
     * becomes an empty string.
     */
    private String cellText(int r, int c) {
        String s;
        // CSV mode quotes only String values and doubles any embedded quote. Numbers and other
        // objects are written bare.
        if (quoteValues) {
            Object o = table.owner.data.getValue(r, c);
            if (o == null) {
                s = "";
            } else {
                if (o instanceof String) {
                    s = "\"" + ((String)o).replace("\"", "\"\"") + "\"";
                } else {
                    s = o.toString();
                }
            }
        } else if (htmlMode || fixedLength || valuesMode) {
            Object o = table.owner.data.getValue(r, c);
            if (o == null) {
                s = "";
            } else {
                s = o.toString();
            }
        } else if (sqlMode) {
            s = table.owner.data.getText(r, c);
        } else {
            // Reached only if no type flag is set, for example before save has run. Each cell then
            // exports as an empty string.
            s = "";
        }
        return s;
    }

    /**
     * Builds and lays out every panel, restores the last selections from settings, registers
     * listeners, applies the enable rules once and packs the dialog.
     */
    public ExportDialog(Frame parent, PopupSource table) {
        // getFrameForComponent resolves the parent to its enclosing Frame, so any component of the
        // main window can be passed.
        super(JOptionPane.getFrameForComponent(parent), "", true);
        this.util = AppUtils.instance;
        this.table = table;
        // Uses the data's app rather than util.app to derive the default file name.
        this.fileNameBuilder = table.owner.data.app;
        this.contentPane = getContentPane();
        // FlowLayout alignment 0 is LEFT, with 5-pixel horizontal and 2-pixel vertical gaps.
        JPanel filterPanel = new JPanel(new FlowLayout(0, 5, 2));
        filterPanel.add(new JLabel(util.translate("Rows") + ":"));
        this.startRowField = new LimitedTextField(3, (byte) 0);
        // The default range covers the whole table: rows 1 to getRowCount and columns 1 to
        // getColumnCount, shown as one-based numbers.
        this.startRowField.setText("1");
        filterPanel.add(this.startRowField);
        filterPanel.add(new JLabel("-"));
        this.endRowField = new LimitedTextField(6, (byte) 0);
        this.endRowField.setText(AppUtils.formatCount(table.getRowCount()));
        filterPanel.add(this.endRowField);
        filterPanel.add(new JLabel("   "));
        filterPanel.add(new JLabel(util.translate("Columns") + ":"));
        this.startColumnField = new LimitedTextField(3, (byte) 0);
        this.startColumnField.setText("1");
        filterPanel.add(this.startColumnField);
        filterPanel.add(new JLabel("-"));
        this.endColumnField = new LimitedTextField(6, (byte) 0);
        this.endColumnField.setText(AppUtils.formatCount(table.getColumnCount()));
        filterPanel.add(this.endColumnField);
        filterPanel.setBorder(new TitledBorder(util.translate("Filter")));
        this.copyToClipboardRadio = new RadioOption(util.translate("Copy to clipboard"), true);
        this.saveToFileRadio = new RadioOption(util.translate("Save to file"), false);
        this.fileNameField = new LimitedTextField(13, (byte) 0);
        this.fileNameField.setEnabled(true);
        this.fileNameField.setText("");
        // Proposes "<built name>.txt" only when the table has a non-empty name. Otherwise the
        // field stays blank, and a file export is refused until the user fills it in.
        if (table.owner.data.getTableName() != null && !"".equals(table.owner.data.getTableName())) {
            this.fileNameField.setText(this.fileNameBuilder.buildFileName(table.owner.data.getTableName()) + ".txt");
        }
        this.browseButton = new TextButton("..");
        this.browseButton.setEnabled(true);
        this.browseButton.setActionCommand(this.browseActionCommand);
        // Restores the last operation. An empty or unrecognised setting leaves the selection
        // unchanged.
        String operation = util.app.settings().getString("SAVETEXT_OPERATION", "");
        if (operation.equals("CLIPBOARD")) {
            this.copyToClipboardRadio.setSelected(true);
        } else if (operation.equals("FILE")) {
            this.saveToFileRadio.setSelected(true);
        }
        this.copyToClipboardRadio.addActionListener(this);
        this.saveToFileRadio.addActionListener(this);
        this.browseButton.addActionListener(this);
        // Pins the ".." browse button to 21x21 so the GridBag layout cannot stretch or shrink it.
        Dimension d = new Dimension(21, 21);
        this.browseButton.setPreferredSize(d);
        this.browseButton.setMaximumSize(d);
        this.browseButton.setMinimumSize(d);
        ButtonGroup bg = new ButtonGroup();
        bg.add(this.copyToClipboardRadio);
        bg.add(this.saveToFileRadio);
        // Fills the list with the "DEF" category first, then UTF-16, UTF-8, Cp850 and Cp852, then
        // every charset the JVM reports in name order.
        this.encodingCombo = new CategoryComboBox();
        this.encodingCombo.setEditable(false);
        this.encodingCombo.addCategory("DEF", util.translate("Default"));
        this.encodingCombo.addCategory("UTF-16", "UTF-16  " + util.translate("Unicode"));
        this.encodingCombo.addCategory("UTF-8", "UTF-8  " + util.translate("Unicode"));
        this.encodingCombo.addItem("Cp850");
        this.encodingCombo.addItem("Cp852");
        // Charset.availableCharsets returns a map sorted by canonical name, and Charset.toString
        // gives that name, so the added items are valid charset names.
        SortedMap<String, Charset> charsets = Charset.availableCharsets();
        for (String name : charsets.keySet()) {
            String cn = charsets.get(name).toString();
            this.encodingCombo.addItem(cn);
        }

        // Preselects the first entry, the "Default" category, on every opening; the encoding is
        // not restored from settings.
        this.encodingCombo.setSelectedIndex(0);

        // A prototype value sizes the combo from sample text instead of its longest charset name.
        // A NoSuchMethodError from this call is only logged, so construction continues.
        try {
            this.encodingCombo.setPrototypeDisplayValue(AppUtils.sampleText("A", 6));
        } catch (NoSuchMethodError error) {
            AppUtils.logError(error);
        }

        // One constraints object is shared by several panels; resetConstraints is called before
        // each panel so settings do not carry over.
        GridBagConstraints g = new GridBagConstraints();
        JPanel saveToFilePanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(g);
        g.weighty = 0.0D;
        g.gridy = 0;
        g.gridx = 1;
        g.weightx = 0.0D;
        g.insets = new Insets(0, 0, 0, 10);
        saveToFilePanel.add(this.copyToClipboardRadio, g);
        g.gridy = 0;
        g.gridx = 3;
        g.weightx = 0.0D;
        g.insets = new Insets(0, 0, 0, 3);
        saveToFilePanel.add(this.saveToFileRadio, g);
        g.gridy = 0;
        g.gridx = 4;
        g.weightx = 1.0D;
        g.insets = new Insets(0, 0, 0, 3);
        // fill 2 is HORIZONTAL, so the file-name field takes the row's spare width through its
        // weightx of 1.0.
        g.fill = 2;
        saveToFilePanel.add(this.fileNameField, g);
        g.fill = 0;
        g.gridy = 0;
        g.gridx = 5;
        g.weightx = 0.0D;
        g.insets = new Insets(0, 0, 0, 10);
        saveToFilePanel.add(this.browseButton, g);
        g.gridy = 0;
        g.gridx = 6;
        g.weightx = 0.0D;
        g.insets = new Insets(0, 10, 0, 0);
        g.anchor = 13;
        JLabel l = new JLabel(util.translate("Char.encoding:"));
        saveToFilePanel.add(l, g);
        g.anchor = 17;
        g.gridy = 0;
        g.gridx = 7;
        g.weightx = 0.3D;
        g.insets = new Insets(0, 3, 0, 10);
        g.fill = 2;
        saveToFilePanel.add(this.encodingCombo, g);
        g.fill = 0;
        saveToFilePanel.setBorder(new TitledBorder(util.translate("Operation")));
        // The type radios; the same ButtonGroup holds all five, so exactly one format applies per
        // export.
        this.valuesRadio = new RadioOption(util.translate("Values"), true);
        this.sqlRadio = new RadioOption(util.translate("SQL values"), false);
        this.csvRadio = new RadioOption(util.translate("CSV"), false);
        this.fixedLengthRadio = new RadioOption(util.translate("Fixed length"), false);
        this.htmlRadio = new RadioOption(util.translate("HTML"), false);
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(this.valuesRadio);
        bg2.add(this.sqlRadio);
        bg2.add(this.csvRadio);
        bg2.add(this.fixedLengthRadio);
        bg2.add(this.htmlRadio);
        // Restores the export type from SAVETEXT_TYPE. Unknown or empty values leave the selection
        // unchanged.
        String saveText = util.app.settings().getString("SAVETEXT_TYPE", "");
        if (saveText.equals("VALUES")) {
            this.valuesRadio.setSelected(true);
        } else if (saveText.equals("SQL")) {
            this.sqlRadio.setSelected(true);
        } else if (saveText.equals("CSV")) {
            this.csvRadio.setSelected(true);
        } else if (saveText.equals("FIXED")) {
            this.fixedLengthRadio.setSelected(true);
        } else if (saveText.equals("HTML")) {
            this.htmlRadio.setSelected(true);
        }

        this.valuesRadio.addActionListener(this);
        this.sqlRadio.addActionListener(this);
        this.csvRadio.addActionListener(this);
        this.fixedLengthRadio.addActionListener(this);
        this.htmlRadio.addActionListener(this);
        // Header check box; for HTML it switches between TH cells and no header row, otherwise
        // between a line of column names and no header line.
        this.headerCheck = new CheckBox(util.translate("Header"));
        this.headerCheck.addActionListener(this);
        JPanel exportPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(g);
        g.weighty = 0.5D;
        g.weightx = 0.5D;
        // The second weightx assignment, 1.0, is the one in effect for these cells.
        g.weightx = 1.0D;
        g.fill = 2;
        g.gridy = 0;
        g.gridx = 0;
        g.insets = new Insets(2, 5, 2, 5);
        exportPanel.add(this.valuesRadio, g);
        g.gridy = 0;
        g.gridx = 1;
        exportPanel.add(this.sqlRadio, g);
        g.gridy = 0;
        g.gridx = 2;
        exportPanel.add(this.csvRadio, g);
        g.gridy = 0;
        g.gridx = 3;
        exportPanel.add(this.fixedLengthRadio, g);
        g.gridy = 0;
        g.gridx = 4;
        exportPanel.add(this.htmlRadio, g);
        g.gridy = 1;
        g.gridx = 0;
        // The header check box starts a second row and spans the first four type columns.
        g.gridwidth = 4;
        g.insets = new Insets(0, 15, 5, 5);
        exportPanel.add(this.headerCheck, g);
        g.gridwidth = 1;
        exportPanel.setBorder(new TitledBorder(util.translate("Type")));
        this.tabColumnRadio = new RadioOption(util.translate("Tab"), true);
        this.commaRadio = new RadioOption(util.translate("Comma") + " ,", false);
        this.semicolonRadio = new RadioOption(util.translate("Semicolon") + " ;", false);
        this.nothingColumnRadio = new RadioOption(util.translate("Nothing"), false);
        this.otherColumnRadio = new RadioOption(util.translate("Other") + ":", false);
        // Defaults to "|" and stays disabled until Other is selected, which setControlsEnabled
        // enforces.
        this.otherColumnField = new LimitedTextField(3, (byte) 0);
        this.otherColumnField.setEnabled(false);
        this.otherColumnField.setText("|");
        ButtonGroup columnGroup = new ButtonGroup();
        columnGroup.add(this.tabColumnRadio);
        columnGroup.add(this.commaRadio);
        columnGroup.add(this.semicolonRadio);
        columnGroup.add(this.nothingColumnRadio);
        columnGroup.add(this.otherColumnRadio);
        // Restores the column separator from SAVETEXT_COLUMNSEPARATOR, with the same fall-through
        // behaviour as the type setting.
        saveText = util.app.settings().getString("SAVETEXT_COLUMNSEPARATOR", "");
        if (saveText.equals("TAB")) {
            this.tabColumnRadio.setSelected(true);
        } else if (saveText.equals("COMMA")) {
            this.commaRadio.setSelected(true);
        } else if (saveText.equals("SEMICOLON")) {
            this.semicolonRadio.setSelected(true);
        } else if (saveText.equals("NOTHING")) {
            this.nothingColumnRadio.setSelected(true);
        } else if (saveText.equals("OTHER")) {
            this.otherColumnRadio.setSelected(true);
        }

        this.tabColumnRadio.addActionListener(this);
        this.commaRadio.addActionListener(this);
        this.semicolonRadio.addActionListener(this);
        this.nothingColumnRadio.addActionListener(this);
        this.otherColumnRadio.addActionListener(this);
        JPanel columnSeparatorOtherPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(g);
        g.weighty = 0.5D;
        g.weightx = 0.5D;
        g.gridy = 0;
        g.gridx = 0;
        columnSeparatorOtherPanel.add(this.otherColumnRadio, g);
        g.gridy = 0;
        g.gridx = 1;
        columnSeparatorOtherPanel.add(this.otherColumnField, g);
        JPanel columnSeparatorPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(g);
        g.weighty = 0.5D;
        g.weightx = 0.5D;
        g.weightx = 1.0D;
        g.fill = 2;
        g.gridy = 0;
        g.gridx = 0;
        g.insets = new Insets(2, 5, 2, 5);
        columnSeparatorPanel.add(this.tabColumnRadio, g);
        g.gridy = 0;
        g.gridx = 1;
        columnSeparatorPanel.add(this.commaRadio, g);
        g.gridy = 0;
        g.gridx = 2;
        columnSeparatorPanel.add(this.semicolonRadio, g);
        g.gridy = 0;
        g.gridx = 3;
        columnSeparatorPanel.add(this.nothingColumnRadio, g);
        g.gridy = 1;
        g.gridx = 0;
        g.weightx = 0.0D;
        g.fill = 0;
        // gridwidth 0 is REMAINDER, so the "Other" radio and its field take a full second row.
        g.gridwidth = 0;
        columnSeparatorPanel.add(columnSeparatorOtherPanel, g);
        g.gridwidth = 1;
        columnSeparatorPanel.setBorder(new TitledBorder(util.translate("Column separator")));
        this.eolRadio = new RadioOption(util.translate("End of line"), true);
        this.tabRowRadio = new RadioOption(util.translate("Tab"), false);
        this.nothingRowRadio = new RadioOption(util.translate("Nothing"), false);
        this.otherRowRadio = new RadioOption(util.translate("Other") + ":", false);
        // The row "Other" field starts empty, so selecting Other without typing gives no separator
        // between rows.
        this.otherRowField = new LimitedTextField(3, (byte) 0);
        this.otherRowField.setEnabled(false);
        this.otherRowField.setText("");
        ButtonGroup rowGroup = new ButtonGroup();
        rowGroup.add(this.eolRadio);
        rowGroup.add(this.tabRowRadio);
        rowGroup.add(this.nothingRowRadio);
        rowGroup.add(this.otherRowRadio);
        // Restores the row separator from SAVETEXT_ROWSEPARATOR. An empty or unrecognised value
        // keeps the current selection.
        saveText = util.app.settings().getString("SAVETEXT_ROWSEPARATOR", "");
        if (saveText.equals("EOL")) {
            this.eolRadio.setSelected(true);
        } else if (saveText.equals("TAB")) {
            this.tabRowRadio.setSelected(true);
        } else if (saveText.equals("NOTHING")) {
            this.nothingRowRadio.setSelected(true);
        } else if (saveText.equals("OTHER")) {
            this.otherRowRadio.setSelected(true);
        }

        this.eolRadio.addActionListener(this);
        this.tabRowRadio.addActionListener(this);
        this.nothingRowRadio.addActionListener(this);
        this.otherRowRadio.addActionListener(this);
        JPanel rowSeparatorOtherPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(g);
        g.weighty = 0.5D;
        g.weightx = 0.5D;
        g.gridy = 0;
        g.gridx = 0;
        rowSeparatorOtherPanel.add(this.otherRowRadio, g);
        g.gridy = 0;
        g.gridx = 1;
        rowSeparatorOtherPanel.add(this.otherRowField, g);
        JPanel rowSeparatorPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(g);
        g.weighty = 0.5D;
        g.weightx = 0.5D;
        g.weightx = 1.0D;
        g.fill = 2;
        g.gridy = 0;
        g.gridx = 0;
        g.insets = new Insets(2, 5, 2, 5);
        rowSeparatorPanel.add(this.eolRadio, g);
        g.gridy = 0;
        g.gridx = 1;
        rowSeparatorPanel.add(this.tabRowRadio, g);
        g.gridy = 0;
        g.gridx = 2;
        rowSeparatorPanel.add(this.nothingRowRadio, g);
        g.gridy = 0;
        g.gridx = 3;
        g.fill = 0;
        rowSeparatorPanel.add(rowSeparatorOtherPanel, g);
        rowSeparatorPanel.setBorder(new TitledBorder(util.translate("Row separator")));
        // FlowLayout alignment 1 is CENTER for the Save, Stop and Cancel buttons.
        JPanel buttonPanel = new JPanel(new FlowLayout(1, 5, 2));
        this.saveButton = new TextButton(util.translate("Save"), AppUtils.saveIcon());
        this.saveButton.addActionListener(this);
        this.stopButton = new TextButton(util.translate("Stop"));
        this.stopButton.addActionListener(this);
        this.stopButton.setEnabled(false);
        this.cancelButton = new TextButton(util.translate("Cancel"), AppUtils.cancelIcon());
        this.cancelButton.addActionListener(this);
        // AppUtils.saveFirst decides whether Save sits before Stop and Cancel or after them. The
        // two checks are exact opposites, so Save is added exactly once.
        if (AppUtils.saveFirst()) {
            buttonPanel.add(this.saveButton);
        }

        buttonPanel.add(this.stopButton);
        buttonPanel.add(this.cancelButton);
        if (!AppUtils.saveFirst()) {
            buttonPanel.add(this.saveButton);
        }

        // Gives all three buttons the widest preferred width. Example: widths 80, 60 and 90 make
        // each button 90 wide, keeping Save's height.
        int w = this.saveButton.getPreferredSize().width;
        if (w < this.stopButton.getPreferredSize().width) {
            w = this.stopButton.getPreferredSize().width;
        }

        if (w < this.cancelButton.getPreferredSize().width) {
            w = this.cancelButton.getPreferredSize().width;
        }

        Dimension bd = new Dimension(w, this.saveButton.getPreferredSize().height);
        this.saveButton.setPreferredSize(bd);
        this.saveButton.setMaximumSize(bd);
        this.saveButton.setMinimumSize(bd);
        this.stopButton.setPreferredSize(bd);
        this.stopButton.setMaximumSize(bd);
        this.stopButton.setMinimumSize(bd);
        this.cancelButton.setPreferredSize(bd);
        this.cancelButton.setMaximumSize(bd);
        this.cancelButton.setMinimumSize(bd);
        // Status fonts are one point below the base size, never under 8. A base of 12 gives 11,
        // and a base of 7 gives 8.
        int fs = util.baseFontSize();
        this.statusLabel = new JLabel(" ");
        this.statusLabel.setFont(util.createFont("SansSerif", 0, Math.max(fs - 1, 8)));
        this.timeLabel = new JLabel(" ");
        this.timeLabel.setFont(util.createFont("SansSerif", 0, Math.max(fs - 1, 8)));
        Border compound = BorderFactory.createLoweredBevelBorder();
        this.statusLabel.setBorder(BorderFactory.createCompoundBorder(compound, this.statusLabel.getBorder()));
        compound = BorderFactory.createLoweredBevelBorder();
        this.timeLabel.setBorder(BorderFactory.createCompoundBorder(compound, this.timeLabel.getBorder()));
        // Both labels are pinned to the size they have while holding a single space with the bevel
        // border, so later texts do not resize the layout.
        Dimension statusDimension = new Dimension(this.statusLabel.getPreferredSize().width, this.statusLabel.getPreferredSize().height);
        this.statusLabel.setPreferredSize(statusDimension);
        this.statusLabel.setMinimumSize(statusDimension);
        this.statusLabel.setMaximumSize(statusDimension);
        Dimension timeDimension = new Dimension(this.timeLabel.getPreferredSize().width, this.timeLabel.getPreferredSize().height);
        this.timeLabel.setPreferredSize(timeDimension);
        this.timeLabel.setMinimumSize(timeDimension);
        this.timeLabel.setMaximumSize(timeDimension);
        GridBagConstraints gc = new GridBagConstraints();
        // The option panels are stacked at gridy 1 to 4, then 15. The gap in numbers has no
        // effect, because GridBag only orders rows.
        this.optionsPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(gc);
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weighty = 0.0D;
        gc.weightx = 1.0D;
        gc.anchor = 13;
        gc.fill = 0;
        gc.ipady = 0;
        gc.ipadx = 0;
        gc.gridy = 1;
        gc.gridx = 0;
        // gridwidth 0 (REMAINDER) with fill 2 makes each option panel span the full dialog width.
        gc.gridwidth = 0;
        gc.anchor = 10;
        gc.insets = new Insets(5, 5, 0, 5);
        gc.fill = 2;
        this.optionsPanel.add(filterPanel, gc);
        gc.fill = 0;
        gc.anchor = 17;
        gc.gridwidth = 1;
        gc.gridy = 2;
        gc.gridx = 0;
        gc.gridwidth = 0;
        gc.anchor = 10;
        gc.insets = new Insets(5, 5, 0, 5);
        gc.fill = 2;
        this.optionsPanel.add(exportPanel, gc);
        gc.fill = 0;
        gc.anchor = 17;
        gc.gridwidth = 1;
        gc.gridy = 3;
        gc.gridx = 0;
        gc.gridwidth = 0;
        gc.anchor = 10;
        gc.insets = new Insets(5, 5, 0, 5);
        gc.fill = 2;
        this.optionsPanel.add(columnSeparatorPanel, gc);
        gc.fill = 0;
        gc.anchor = 17;
        gc.gridwidth = 1;
        gc.gridy = 4;
        gc.gridx = 0;
        gc.gridwidth = 0;
        gc.anchor = 10;
        gc.insets = new Insets(5, 5, 0, 5);
        gc.fill = 2;
        this.optionsPanel.add(rowSeparatorPanel, gc);
        gc.fill = 0;
        gc.anchor = 17;
        gc.gridwidth = 1;
        gc.gridy = 15;
        gc.gridx = 0;
        gc.gridwidth = 0;
        gc.anchor = 10;
        gc.insets = new Insets(5, 5, 5, 5);
        gc.fill = 2;
        this.optionsPanel.add(saveToFilePanel, gc);
        gc.fill = 0;
        gc.anchor = 17;
        gc.gridwidth = 1;
        JPanel northPanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(gc);
        gc.gridy = 0;
        gc.gridx = 0;
        gc.insets = new Insets(3, 3, 3, 3);
        gc.weighty = 1.0D;
        gc.weightx = 1.0D;
        gc.gridwidth = 0;
        // fill 1 is BOTH, so the options panel absorbs all extra space while the button row and
        // status labels keep their height.
        gc.fill = 1;
        northPanel.add(this.optionsPanel, gc);
        gc.fill = 0;
        gc.gridwidth = 1;
        gc.gridy = 1;
        gc.gridx = 0;
        gc.anchor = 10;
        gc.insets = new Insets(5, 5, 5, 5);
        gc.weighty = 0.0D;
        gc.weightx = 1.0D;
        gc.gridwidth = 0;
        gc.fill = 2;
        northPanel.add(buttonPanel, gc);
        gc.fill = 0;
        gc.anchor = 17;
        gc.gridwidth = 1;
        gc.gridy = 2;
        gc.gridx = 0;
        gc.anchor = 17;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.weighty = 0.0D;
        gc.weightx = 1.0D;
        gc.gridwidth = 1;
        gc.fill = 2;
        northPanel.add(this.statusLabel, gc);
        gc.fill = 0;
        gc.gridwidth = 1;
        gc.gridy = 2;
        gc.gridx = 1;
        gc.anchor = 17;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.weighty = 0.0D;
        gc.weightx = 0.5D;
        gc.gridwidth = 1;
        gc.fill = 2;
        northPanel.add(this.timeLabel, gc);
        gc.fill = 0;
        gc.gridwidth = 1;
        // Wraps the panel's border twice, raised then lowered, giving a nested bevel frame.
        northPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), northPanel.getBorder()));
        northPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), northPanel.getBorder()));
        this.contentPane.add("Center", northPanel);
        // Applies the enable rules once so the restored selections take effect. For example, a
        // restored HTML type greys out the separators, and a restored file operation enables the
        // file name, browse button and encoding.
        this.setControlsEnabled(true);
        // Makes Enter trigger Save.
        this.getRootPane().setDefaultButton(this.saveButton);
        this.validate();
        this.setTitle(util.translate("Export result as text"));
        this.pack();
        AppUtils.initDialog(this);
        this.saved = true;
    }

    /**
     * Centres the dialog over the application window before showing it.
     */
    public final void showDialog() {
        this.setLocationRelativeTo(this.util.app);
        this.setVisible(true);
    }

    public final void hideDialog() {
        this.setVisible(false);
    }

    /**
     * Switches between the idle state (b true) and the exporting state (b false). Stop is always
     * the opposite of Save and Cancel, so only Stop is usable during an export.
     */
    public final void setControlsEnabled(boolean b) {
        this.saveButton.setEnabled(b);
        this.stopButton.setEnabled(!b);
        this.cancelButton.setEnabled(b);
        this.startRowField.setEnabled(b);
        this.endRowField.setEnabled(b);
        this.startColumnField.setEnabled(b);
        this.endColumnField.setEnabled(b);
        // HTML output ignores both separators, so while HTML is selected every separator control
        // is disabled, whatever b is.
        this.tabColumnRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.commaRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.semicolonRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.nothingColumnRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.otherColumnRadio.setEnabled(b && !this.htmlRadio.isSelected());
        // The "Other" text fields are enabled only when their radio is selected, the format is not
        // HTML and the dialog is idle.
        this.otherColumnField.setEnabled(b && !this.htmlRadio.isSelected() && this.otherColumnRadio.isSelected());
        this.eolRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.tabRowRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.nothingRowRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.otherRowRadio.setEnabled(b && !this.htmlRadio.isSelected());
        this.otherRowField.setEnabled(b && !this.htmlRadio.isSelected() && this.otherRowRadio.isSelected());
        this.copyToClipboardRadio.setEnabled(b);
        this.saveToFileRadio.setEnabled(b);
        // File name, browse and encoding apply only to file output, so they follow the "Save to
        // file" radio.
        this.fileNameField.setEnabled(b && this.saveToFileRadio.isSelected());
        this.browseButton.setEnabled(b && this.saveToFileRadio.isSelected());
        this.encodingCombo.setEnabled(b && this.saveToFileRadio.isSelected());
    }

    /**
     * Formats the elapsed time as two-digit h:m:s, and shows currentRow as the number of saved
     * rows.
     */
    public final void showTiming(long h, long m, long s) {
        this.timeLabel.setText(this.util.translate("Exec.time") + ": " + AppUtils.formatTime(h, 2) + ":" + AppUtils.formatTime(m, 2) + ":" + AppUtils.formatTime(s, 2));
        this.statusLabel.setText(this.util.translate("Saved") + ":  " + this.currentRow + " " + this.util.translate("row(s)"));
    }

    /**
     * Runs one export and returns true once it has fully written, or false for a missing file
     * name, a refused overwrite, cancellation, a writer that fails to open, or any exception.
     */
    public final boolean save() {
        try {
            // Reads the one-based row range from the fields, then clamps it and writes any
            // corrected value back into the field.
            int sr = AppUtils.parseCount(this.startRowField.getText());
            int er = AppUtils.parseCount(this.endRowField.getText());
            // Example with 120 rows: a start of 0 and an end of 500 become 1 and 120. A start of
            // 50 and an end of 10 become 50 and 50.
            if (sr <= 0) {
                sr = 1;
                this.startRowField.setText("1");
            }

            if (er > this.table.getRowCount()) {
                er = this.table.getRowCount();
                this.endRowField.setText(AppUtils.formatCount(er));
            }

            if (er < sr) {
                er = sr;
                this.endRowField.setText(AppUtils.formatCount(sr));
            }

            // The column range is clamped by the same three rules as the rows, against
            // getColumnCount.
            int sc = AppUtils.parseCount(this.startColumnField.getText());
            int ec = AppUtils.parseCount(this.endColumnField.getText());
            if (sc <= 0) {
                sc = 1;
                this.startColumnField.setText("1");
            }

            if (ec > this.table.getColumnCount()) {
                ec = this.table.getColumnCount();
                this.endColumnField.setText(AppUtils.formatCount(ec));
            }

            if (ec < sc) {
                ec = sc;
                this.endColumnField.setText(AppUtils.formatCount(sc));
            }

            String fn = this.fileNameField.getText();
            // Only file output needs a name. A clipboard export runs with an empty field.
            if (this.saveToFileRadio.isSelected() && (fn == null || "".equals(fn))) {
                this.util.showMessage(this.util.translate("Please enter the file name."), this);
                return false;
            }

            String filename = AppUtils.normalizePath(fn);
            this.writer = null;
            StringBuilder s = new StringBuilder();
            boolean fileOut;
            if (fileOut = this.saveToFileRadio.isSelected()) {
                File f = new File(filename);
                int result;
                // An existing file is overwritten only when confirm returns 0; any other answer
                // aborts before the file is opened.
                if (f.exists() && (result = this.util.confirm("", this.util.translate("Are You sure you want to overwrite this file") + " : " + filename, this)) != 0) {
                    return false;
                }

                try {
                    // "DEF" selects the platform default charset. Any other item is passed as a
                    // charset name, and OutputStreamWriter rejects an unknown name with an
                    // UnsupportedEncodingException, an IOException caught below.
                    String cn = (String) this.encodingCombo.getSelectedItem();
                    if (cn.equals("DEF")) {
                        this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename)));
                    } else {
                        this.writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), cn));
                    }
                } catch (IOException ioe) {
                    AppUtils.instance.showError(ioe);
                    return false;
                }
            }

            // A Stop pressed before this point ends the export here, without writing anything.
            if (this.cancelled) {
                return false;
            } else {
                // End of line uses the application's line separator, not a fixed "\n". The Other
                // option uses the field text as typed, which may be empty.
                String rowSeparator = "";
                if (this.eolRadio.isSelected()) {
                    rowSeparator = this.util.lineSeparator();
                } else if (this.tabRowRadio.isSelected()) {
                    rowSeparator = "\t";
                } else if (this.nothingRowRadio.isSelected()) {
                    rowSeparator = "";
                } else if (this.otherRowRadio.isSelected()) {
                    rowSeparator = this.otherRowField.getText();
                }

                // Copies the type radios into the fields cellText reads, so each cell no longer
                // needs to query the Swing components.
                this.quoteValues = this.csvRadio.isSelected();
                this.fixedLength = this.fixedLengthRadio.isSelected();
                this.htmlMode = this.htmlRadio.isSelected();
                this.valuesMode = this.valuesRadio.isSelected();
                this.sqlMode = this.sqlRadio.isSelected();
                this.withHeader = this.headerCheck.isSelected();
                // Resets the separator to empty first, so an unmatched selection means no
                // separator.
                this.columnSeparator = "";
                if (this.commaRadio.isSelected()) {
                    this.columnSeparator = ",";
                } else if (this.semicolonRadio.isSelected()) {
                    this.columnSeparator = ";";
                } else if (this.tabColumnRadio.isSelected()) {
                    this.columnSeparator = "\t";
                } else if (this.otherColumnRadio.isSelected()) {
                    this.columnSeparator = this.otherColumnField.getText();
                } else if (this.nothingColumnRadio.isSelected()) {
                    this.columnSeparator = "";
                }

                // widest cell text of each exported column, for fixed-length output
                ObjectList maxw = new ObjectList();
                Object o;
                // Fixed-length mode first scans the whole range to find each column's widest cell
                // text. Example: if column 1 holds "ab" and "abcd", its width is 4.
                if (this.fixedLength) {
                    for (int c = sc - 1; c < ec; ++c) {
                        int maxLen = 0;

                        // This scan also uses currentRow as its loop variable; the export loop
                        // below resets it before writing.
                        for (this.currentRow = sr - 1; this.currentRow < er; ++this.currentRow) {
                            String str = this.cellText(this.currentRow, c);
                            if (maxLen < str.length()) {
                                maxLen = str.length();
                            }
                        }

                        // maxw holds one width per exported column, in column order, starting at
                        // index 0 for column sc-1.
                        maxw.add(new Integer(maxLen));
                    }
                }

                // Counts cells whose text contains the column separator; the count is reported
                // after the export.
                int separatorCount = 0;
                // HTML output opens the document and a bordered table; when Header is checked, one
                // row of TH cells holds the escaped column names.
                if (this.htmlMode) {
                    StringBuilder sbh = new StringBuilder(200);
                    sbh.append("<HTML>");
                    sbh.append("\n");
                    sbh.append("<TABLE align=center border=1 cellPadding=2 cellSpacing=1>");
                    sbh.append("\n");
                    int c;
                    if (this.withHeader) {
                        sbh.append("<TR>");

                        for (c = sc - 1; c < ec; ++c) {
                            sbh.append("<TH>");
                            sbh.append(AppUtils.escapeHtml(this.table.owner.data.columnName(c)));
                            sbh.append("</TH>");
                        }

                        sbh.append("</TR>");
                    }

                    // The newline after the opening markup is written even when there is no header
                    // row.
                    sbh.append("\n");
                    if (fileOut) {
                        this.writer.write(sbh.toString());
                    } else {
                        s.append(sbh);
                    }
                } else {
                    StringBuilder line = new StringBuilder(200);
                    int c;
                    // A plain header puts the separator between column names, never after the
                    // last, then ends with the row separator. The names are not quoted or padded,
                    // even in CSV or fixed-length mode.
                    if (this.withHeader) {
                        for (c = sc - 1; c < ec; ++c) {
                            line.append(this.table.owner.data.columnName(c));
                            if (c != ec - 1) {
                                line.append(this.columnSeparator);
                            }
                        }

                        line.append(rowSeparator);
                        if (fileOut) {
                            this.writer.write(line.toString());
                        } else {
                            s.append(line);
                        }
                    }
                }

                // Skips rows entirely when the data reports none. The clamping alone cannot do
                // this, because it never leaves er below sr, and sr is at least 1.
                if (this.table.owner.data.rowCount() > 0) {
                    for (this.currentRow = sr - 1; this.currentRow < er; ++this.currentRow) {
                        StringBuilder line = new StringBuilder(200);
                        if (this.htmlMode) {
                            line.append("<TR>");
                        }

                        for (int c = sc - 1; c < ec; ++c) {
                            String str = this.cellText(this.currentRow, c);
                            // An empty separator is never counted. Otherwise any cell containing
                            // it counts once, however often it occurs: with a comma separator,
                            // "a,b" and "c,,d" add 2.
                            if (this.columnSeparator.length() > 0 && str.indexOf(this.columnSeparator) != -1) {
                                ++separatorCount;
                            }

                            int l2;
                            if (this.fixedLength) {
                                // Maps column index c to its position in maxw. Example: with sc=3,
                                // c=2 reads maxw[0].
                                l2 = (Integer)maxw.get(c - sc + 1);
                                o = this.table.owner.data.getValue(this.currentRow, c);
                                // Number values go through formatNumeric and all others through
                                // formatText, each given the column's width.
                                if (o instanceof Number) {
                                    str = AppUtils.formatNumeric(str, l2);
                                } else {
                                    str = AppUtils.formatText(str, l2);
                                }
                            }

                            // Cells are HTML-escaped, and only String values then have each space
                            // replaced by &nbsp;.
                            if (this.htmlMode) {
                                line.append("<TD>");
                                str = AppUtils.escapeHtml(str);
                                o = this.table.owner.data.getValue(this.currentRow, c);
                                // Only String values get their spaces replaced with &nbsp;.
                                if (o instanceof String) {
                                    str = AppUtils.replace(str, " ", "&nbsp;");
                                }

                                line.append(str);
                                line.append("</TD>");
                            } else {
                                line.append(str);
                                // The separator goes between cells only, so a row never ends with
                                // a trailing separator.
                                if (c != ec - 1) {
                                    line.append(this.columnSeparator);
                                }
                            }
                        }

                        if (this.htmlMode) {
                            line.append("</TR>");
                        }

                        // Every row, the last included, ends with the row separator, in HTML mode
                        // too.
                        line.append(rowSeparator);
                        if (fileOut) {
                            this.writer.write(line.toString());
                        } else {
                            s.append(line);
                        }
                    }
                }

                // Closes the table and document, whether or not any rows were written.
                if (this.htmlMode) {
                    StringBuilder sbh = new StringBuilder(200);
                    sbh.append("</TABLE>");
                    sbh.append("\n");
                    sbh.append("</HTML>");
                    sbh.append("\n");
                    if (fileOut) {
                        this.writer.write(sbh.toString());
                    } else {
                        s.append(sbh);
                    }
                }

                // Clipboard output is built in memory and copied in one step at the end; file
                // output was written line by line.
                if (!fileOut) {
                    AppUtils.copyToClipboard(s.toString());
                }

                // Reports the separator count only when the data has more than one column.
                if (separatorCount != 0 && this.table.owner.data.columnCount() > 1) {
                    this.util.showMessage("", this.util.translate("Column separator have performed in the values.") + " (" + AppUtils.formatCount(separatorCount) + ")", this);
                }

                return true;
            }
        } catch (Exception ex) {
            this.util.showError(this.util.translate("An error occurred during saving") + "...", ex, this);
            return false;
        }
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        try {
            // Save disables the controls first, so Stop becomes the only usable button, then
            // starts a new SaveWorker built with this dialog.
            if (e.getSource() == this.saveButton) {
                ExportDialog d = this;
                this.setControlsEnabled(false);
                SaveWorker worker = new SaveWorker(d);
                worker.start();
            }

            if (e.getSource() == this.stopButton) {
                ExportDialog d = this;
                // Stop only sets the flag, which save reads as described at the cancelled field.
                this.cancelled = true;
            }

            // Browse opens a chooser. Confirming it puts the chosen path into the file-name field,
            // adding .txt when the name has no extension.
            if (e.getActionCommand().equals(this.browseActionCommand)) {
                if (this.fileChooser == null) {
                    this.fileChooser = new JFileChooser(AppUtils.defaultDirectory());
                    TextFileFilter filter = new TextFileFilter("txt", "Txt " + this.util.translate("files"));
                    this.fileChooser.setFileFilter(filter);
                }

                String path = this.fileNameField.getText();
                // With an empty field, the chooser starts in the SAVEDIR setting, or in the
                // canonical current directory if that is empty.
                if ("".equals(path)) {
                    path = this.util.app.settings().getString("SAVEDIR", "");
                    if (path == null || "".equals(path)) {
                        path = AppUtils.canonicalPath((new File(".")).getAbsolutePath());
                    }
                }

                this.fileChooser.setCurrentDirectory(new File(path));
                // Any result other than 0 (APPROVE_OPTION), such as cancel or error, leaves the
                // field unchanged.
                if (this.fileChooser.showOpenDialog(this) != 0) {
                    return;
                }

                File f = this.fileChooser.getSelectedFile();
                path = f.getAbsolutePath();
                String ext = AppUtils.extensionOf(path);
                // Example: choosing /tmp/out sets the field to /tmp/out.txt, while /tmp/out.csv is
                // kept as chosen.
                if (ext == null) {
                    path = path + ".txt";
                    f = new File(path);
                }

                path = f.getPath();
                this.fileNameField.setText(path);
            }

            // Changing the type re-applies the enable rules, so the separator controls return when
            // leaving HTML.
            if (e.getSource() == this.csvRadio || e.getSource() == this.fixedLengthRadio || e.getSource() == this.valuesRadio || e.getSource() == this.sqlRadio) {
                this.setControlsEnabled(true);
            }

            if (e.getSource() == this.htmlRadio) {
                this.setControlsEnabled(true);
                // Choosing HTML also ticks Header, so the table gets a TH row unless the user
                // clears it again.
                this.headerCheck.setSelected(true);
            }

            // Separator radios only need the enable rules re-applied so the Other text fields
            // follow their radio.
            if (e.getSource() == this.tabColumnRadio || e.getSource() == this.commaRadio || e.getSource() == this.semicolonRadio || e.getSource() == this.nothingColumnRadio) {
                this.setControlsEnabled(true);
            }

            if (e.getSource() == this.otherColumnRadio) {
                this.setControlsEnabled(true);
            }

            if (e.getSource() == this.eolRadio || e.getSource() == this.nothingRowRadio || e.getSource() == this.tabRowRadio) {
                this.setControlsEnabled(true);
            }

            if (e.getSource() == this.otherRowRadio) {
                this.setControlsEnabled(true);
            }

            // Switching between clipboard and file enables or disables the file name, browse
            // button and encoding.
            if (e.getSource() == this.copyToClipboardRadio) {
                this.setControlsEnabled(true);
            } else if (e.getSource() == this.saveToFileRadio) {
                this.setControlsEnabled(true);
            }

            // Cancel only hides the dialog; it does not touch the cancelled flag.
            if (e.getSource() == this.cancelButton) {
                ExportDialog d = this;
                this.setVisible(false);
            }
        } catch (Exception ex) {
            this.util.showError(ex);
        }

    }
}
