/*
 * Modal dialog that turns an HTML file into a text file beside it. The user picks a path plus
 * input and output encodings. Convert validates the path, copies the choices into fields, disables
 * the controls and starts a ConvertThread, which calls convert off the event thread and re-enables
 * the controls afterwards. convert builds a fresh outputBuffer, lets Swing's HTML parser feed an
 * HtmlTextCallback bound to this dialog, then writes the buffer to the input's name with a .txt
 * extension.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.SortedMap;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.parser.ParserDelegator;

import app.AppUtils;
import app.BaseDialog;
import app.Callback;
import app.CategoryComboBox;
import app.Context;
import app.ExtensionFilter;
import app.LimitedTextField;
import app.MessageArea;
import app.PopupSource;
import app.TextButton;

public final class HtmlImportDialog extends BaseDialog implements ActionListener
{
    private TextButton convertButton;
    private TextButton stopButton;
    private TextButton cancelButton;
    boolean busy;
    /**
     * Shared AppUtils instance used here for translation, error messages and logging;
     * ConvertThread reaches it through this field too.
     */
    AppUtils strings;
    private LimitedTextField filePathField;
    private CategoryComboBox inputEncodingCombo;
    private CategoryComboBox outputEncodingCombo;
    private CategoryComboBox innerLineEndCombo;
    private CategoryComboBox outerLineEndCombo;
    private MessageArea messageArea;
    /**
     * Grid with CLAUSE and EXPRESSION columns, seeded with one row in the constructor.
     */
    private PopupSource table;
    private JScrollPane tableScroll;
    private TextButton browseButton;
    private JFileChooser fileChooser;
    /**
     * Action command that identifies the browse button; actionPerformed matches it by this command
     * rather than by event source.
     */
    private String browseCommand;
    /**
     * Set by actionPerformed from the normalized path field. convert reads it, so it must be set
     * before the thread starts.
     */
    private String inputPath;
    private String outputPath;
    /**
     * Encoding names copied from the combos when Convert is pressed. The value "DEF" makes convert
     * use the platform default charset.
     */
    private String inputEncoding;
    private String outputEncoding;
    /**
     * Kept in fields so convert's final block can close the writer, which also closes this stream.
     */
    private FileOutputStream outputStream;
    private BufferedWriter outputWriter;
    /**
     * Filled while parsing. convert recreates it empty at the start of each run, so text from an
     * earlier run is not carried over.
     */
    StringBuilder outputBuffer;
    
    public HtmlImportDialog()
    {
        // Modal dialog owned by App.AppState, with a translated title.
        super(App.AppState, AppUtils.instance.translate("Preparing of html file importing"), true);
        busy = false;
        table = null;
        fileChooser = null;
        browseCommand = "PATH";
        this.outputStream = null;
        this.outputWriter = null;
        this.strings = AppUtils.instance;
        final App appContext = App.AppContext;
        final Container contentPane = this.getContentPane();
        this.filePathField = new LimitedTextField(40, (byte) 0);
        // Prefilled with a relative name that normalizePath resolves only when Convert is pressed.
        this.filePathField.setText("test1.html");
        this.browseButton = new TextButton("..");
        this.browseButton.setActionCommand(this.browseCommand);
        this.browseButton.addActionListener(this);
        // Preferred, minimum and maximum sizes are all 21x21, so the ".." button stays square
        // beside the path field.
        final Dimension dimension = new Dimension(21, 21);
        this.browseButton.setPreferredSize(dimension);
        this.browseButton.setMaximumSize(dimension);
        this.browseButton.setMinimumSize(dimension);
        (this.inputEncodingCombo = new CategoryComboBox()).setEditable(false);
        // Keyed entries come first: "DEF" for the platform default, then common Unicode and Latin
        // names, then every charset the JVM reports.
        this.inputEncodingCombo.addLabeledItem("DEF", this.strings.translate("Default"));
        this.inputEncodingCombo.addLabeledItem("UTF-8", "UTF-8  " + this.strings.translate("Unicode"));
        this.inputEncodingCombo.addLabeledItem("UTF-16", "UTF-16  " + this.strings.translate("Unicode"));
        this.inputEncodingCombo.addLabeledItem("ISO-8859-1", "ISO-8859-1");
        this.inputEncodingCombo.addLabeledItem("ISO-8859-2", "ISO-8859-2");
        this.inputEncodingCombo.addItem("Cp850");
        this.inputEncodingCombo.addItem("Cp852");
        SortedMap map;
        // map is assigned in this loop header and reused for the output combo below.
        // Charset.availableCharsets returns a map sorted by canonical name, so the list is
        // alphabetical after the fixed entries.
        for (final Object next : (map = Charset.availableCharsets()).keySet()) {
            this.inputEncodingCombo.addItem(map.get(next).toString());
        }
        // Index 0 is the "DEF" entry, so input defaults to the platform charset.
        this.inputEncodingCombo.setSelectedIndex(0);
        (this.outputEncodingCombo = new CategoryComboBox()).setEditable(false);
        this.outputEncodingCombo.addLabeledItem("DEF", this.strings.translate("Default"));
        this.outputEncodingCombo.addLabeledItem("UTF-8", "UTF-8  " + this.strings.translate("Unicode"));
        this.outputEncodingCombo.addLabeledItem("UTF-16", "UTF-16  " + this.strings.translate("Unicode"));
        this.outputEncodingCombo.addLabeledItem("ISO-8859-1", "ISO-8859-1");
        this.outputEncodingCombo.addLabeledItem("ISO-8859-2", "ISO-8859-2");
        this.outputEncodingCombo.addItem("Cp850");
        this.outputEncodingCombo.addItem("Cp852");
        for (final Object next2 : map.keySet()) {
            this.outputEncodingCombo.addItem(map.get(next2).toString());
        }
        // Index 2 is the third entry added, UTF-16, so output defaults to UTF-16.
        this.outputEncodingCombo.setSelectedIndex(2);
        this.messageArea = new MessageArea(3, 20);
        this.messageArea.setEditable(false);
        // A read-only area with the look and feel's inactive text-field background, so it reads as
        // a status display rather than an input.
        this.messageArea.setBackground((Color)UIManager.getDefaults().get("TextField.inactiveBackground"));
        final JScrollPane component5 = new JScrollPane(this.messageArea);
        this.messageArea.setText(new StringBuilder(String.valueOf(this.strings.translate("Messages"))).append(":").toString());
        (this.innerLineEndCombo = new CategoryComboBox()).setEditable(false);
        // The empty key means leave line breaks as they are; the other key is the platform line
        // ending from AppUtils.lineEnding. The "<br>" and "</p>" labels placed beside these combos
        // show which tag each one governs.
        this.innerLineEndCombo.addLabeledItem("", this.strings.translate("Don't replace"));
        this.innerLineEndCombo.addLabeledItem(this.strings.lineEnding(), this.strings.translate("End of line"));
        // Index 1 preselects replacement with the line ending.
        this.innerLineEndCombo.setSelectedIndex(1);
        (this.outerLineEndCombo = new CategoryComboBox()).setEditable(false);
        this.outerLineEndCombo.addLabeledItem("", this.strings.translate("Don't replace"));
        this.outerLineEndCombo.addLabeledItem(this.strings.lineEnding(), this.strings.translate("End of line"));
        this.outerLineEndCombo.setSelectedIndex(1);
        final Context table = new Context();
        this.table = new PopupSource(table, true, false);
        this.table.setSortable(false);
        this.table.setResizable(true);
        this.tableScroll = new JScrollPane(this.table);
        try {
            // A failed init is only logged. ready is set true anyway so the columns and row below
            // can still be added.
            table.init((Callback)null);
        }
        catch (Exception ex) {
            this.strings.logError(ex);
        }
        table.ready = true;
        this.table.model.rows.addColumn(this.strings.translate("Clause"), "CLAUSE", String.class, new Integer(12), new Integer(15));
        this.table.model.rows.addColumn(this.strings.translate("Expression for new value"), "EXPRESSION", String.class, new Integer(12), new Integer(30));
        // fireTableChanged(null) makes the view pick up the new columns before fitColumns sizes
        // them.
        this.table.model.fireTableChanged(null);
        this.table.fitColumns();
        this.table.setVisibleRowCount(5);
        // One starter row is added so the grid opens with an example clause and expression.
        final int addRow = this.table.model.rows.addRow();
        this.table.model.rows.setValue("xxxx", addRow, "CLAUSE");
        this.table.model.rows.setValue("'#'+_TEXT_VALUE_+'#'", addRow, "EXPRESSION");
        this.convertButton = new TextButton(this.strings.translate("Convert"), AppUtils.getConvertIcon());
        this.stopButton = new TextButton(this.strings.translate("Stop"), AppUtils.getStopIcon());
        this.stopButton.setEnabled(false);
        this.cancelButton = new TextButton(this.strings.translate("Cancel"), AppUtils.getCancelIcon());
        // All three buttons get the widest preferred width and the Convert button's height. For
        // example, widths 80, 70 and 95 give three 95-wide buttons. Setting minimum and maximum as
        // well keeps the layout from stretching or shrinking them.
        int preferredSize;
        if ((preferredSize = this.convertButton.getPreferredSize().width) < this.stopButton.getPreferredSize().width) {
            preferredSize = this.stopButton.getPreferredSize().width;
        }
        if (preferredSize < this.cancelButton.getPreferredSize().width) {
            preferredSize = this.cancelButton.getPreferredSize().width;
        }
        final Dimension element3 = new Dimension(preferredSize, this.convertButton.getPreferredSize().height);
        this.convertButton.setPreferredSize(element3);
        this.convertButton.setMaximumSize(element3);
        this.convertButton.setMinimumSize(element3);
        this.stopButton.setPreferredSize(element3);
        this.stopButton.setMaximumSize(element3);
        this.stopButton.setMinimumSize(element3);
        this.cancelButton.setPreferredSize(element3);
        this.cancelButton.setMaximumSize(element3);
        this.cancelButton.setMinimumSize(element3);
        this.convertButton.addActionListener(this);
        this.stopButton.addActionListener(this);
        this.cancelButton.addActionListener(this);
        // FlowLayout alignment 1 is CENTER, with gaps of 20 px horizontally and 5 px vertically.
        final JPanel component6 = new JPanel(new FlowLayout(1, 20, 5));
        // isOkButtonFirst decides whether Convert sits before or after Stop and Cancel; exactly
        // one of the two adds runs.
        if (AppUtils.isOkButtonFirst()) {
            component6.add(this.convertButton);
        }
        component6.add(this.stopButton);
        component6.add(this.cancelButton);
        if (!AppUtils.isOkButtonFirst()) {
            component6.add(this.convertButton);
        }
        // One GridBagConstraints object is reused for every cell. Any fill, gridwidth or anchor
        // set for one component must be reset afterwards, or it carries over to the next.
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        final JPanel component7 = new JPanel(new GridBagLayout());
        AppUtils.setDefaultConstraints(gridBagConstraints);
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(15, 15, 0, 0);
        // Anchor 13 is EAST, so the column-0 labels sit flush against their fields; 17 (WEST) is
        // used for column 1.
        gridBagConstraints.anchor = 13;
        final JComponent component8 = new JLabel(this.strings.translate("File path:"));
        component7.add(component8, gridBagConstraints);
        gridBagConstraints.anchor = 17;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(15, 5, 0, 5);
        // Fill 2 is HORIZONTAL, so with weightx 1 the path field stretches with the dialog's
        // width.
        gridBagConstraints.fill = 2;
        final JComponent filePathField = this.filePathField;
        component7.add(filePathField, gridBagConstraints);
        gridBagConstraints.fill = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridx = 2;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(15, 0, 0, 15);
        final JComponent browseButton = this.browseButton;
        component7.add(browseButton, gridBagConstraints);
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        gridBagConstraints.anchor = 13;
        final JComponent component9 = new JLabel(this.strings.translate("Character encoding of the input file:"));
        component7.add(component9, gridBagConstraints);
        gridBagConstraints.anchor = 17;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        final JComponent inputEncodingCombo = this.inputEncodingCombo;
        component7.add(inputEncodingCombo, gridBagConstraints);
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        gridBagConstraints.anchor = 13;
        final JComponent component10 = new JLabel(this.strings.translate("Character encoding of the output file:"));
        component7.add(component10, gridBagConstraints);
        gridBagConstraints.anchor = 17;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        final JComponent outputEncodingCombo = this.outputEncodingCombo;
        component7.add(outputEncodingCombo, gridBagConstraints);
        // Rows 15 and 16 pair the "<br>" and "</p>" labels with the two line-ending combos.
        // GridBagLayout gives the unused row numbers in between zero height, so the gaps in gridy
        // add no space.
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        gridBagConstraints.anchor = 13;
        final JComponent component11 = new JLabel("<br>");
        component7.add(component11, gridBagConstraints);
        gridBagConstraints.anchor = 17;
        gridBagConstraints.gridy = 15;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        final JComponent innerLineEndCombo = this.innerLineEndCombo;
        component7.add(innerLineEndCombo, gridBagConstraints);
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        gridBagConstraints.anchor = 13;
        final JComponent component12 = new JLabel("</p>");
        component7.add(component12, gridBagConstraints);
        gridBagConstraints.anchor = 17;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        final JComponent outerLineEndCombo = this.outerLineEndCombo;
        component7.add(outerLineEndCombo, gridBagConstraints);
        gridBagConstraints.gridy = 17;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        // gridwidth 2 spans the label and field columns; it is reset to 1 after the table is
        // added.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 15, 0, 0);
        gridBagConstraints.anchor = 13;
        gridBagConstraints.fill = 2;
        final JComponent tableScroll = this.tableScroll;
        component7.add(tableScroll, gridBagConstraints);
        gridBagConstraints.fill = 0;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 15, 0, 0);
        gridBagConstraints.anchor = 13;
        gridBagConstraints.fill = 2;
        // The message area gets the same two-column span and horizontal fill as the table above
        // it.
        final JComponent component13 = component5;
        component7.add(component13, gridBagConstraints);
        gridBagConstraints.fill = 0;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = 10;
        gridBagConstraints.insets = new Insets(15, 20, 5, 20);
        // gridwidth 0 is REMAINDER, so the button row takes the rest of the line; anchor 10
        // centers it.
        gridBagConstraints.gridwidth = 0;
        gridBagConstraints.fill = 2;
        component7.add(component6, gridBagConstraints);
        gridBagConstraints.fill = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = 17;
        final JComponent component14 = component7;
        // Added under the "Center" constraint of the content pane's layout.
        contentPane.add("Center", component14);
        // pack sizes the dialog from the preferred sizes, so it must follow every add. Centering
        // on App.AppState then uses the packed size.
        this.pack();
        final BaseDialog baseDialog = this;
        AppUtils.registerDialog(baseDialog);
        this.setLocationRelativeTo(App.AppState);
    }
    
    /**
     * Toggles the inputs as a group: true enables everything except Stop, and false disables
     * everything except Stop. It is called with false before ConvertThread starts and with true by
     * that thread when it finishes.
     */
    public final void setControlsEnabled(final boolean b) {
        this.convertButton.setEnabled(b);
        this.stopButton.setEnabled(!b);
        this.cancelButton.setEnabled(b);
        this.filePathField.setEnabled(b);
        this.inputEncodingCombo.setEnabled(b);
        this.outputEncodingCombo.setEnabled(b);
        this.browseButton.setEnabled(b);
        this.table.setEnabled(b);
    }
    
    /**
     * Needs inputPath, inputEncoding and outputEncoding set first, as actionPerformed does.
     * Returns true on every path; exceptions from file handling are logged here and not rethrown.
     */
    public final boolean convert() {
        // For example, if removeExtension turns "docs/a.html" into "docs/a", the output goes to
        // "docs/a.txt". An existing file of that name is overwritten.
        this.outputPath = new StringBuilder(String.valueOf(AppUtils.removeExtension(this.inputPath))).append(".txt").toString();
        try {
            // The output file is opened before the input, so it is created or emptied even if
            // reading then fails.
            this.outputStream = new FileOutputStream(this.outputPath);
            // "DEF" selects the platform default charset; any other value is passed as a charset
            // name. An unknown name throws, and the outer catch logs it.
            if ("DEF".equals(this.outputEncoding)) {
                this.outputWriter = new BufferedWriter(new OutputStreamWriter(this.outputStream));
            }
            else {
                this.outputWriter = new BufferedWriter(new OutputStreamWriter(this.outputStream, this.outputEncoding));
            }
            final FileInputStream fileInputStream = new FileInputStream(this.inputPath);
            try {
                BufferedReader bufferedReader;
                if ("DEF".equals(this.inputEncoding)) {
                    bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                }
                else {
                    bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, this.inputEncoding));
                }
                // This sets the initial capacity only; the builder grows as needed.
                this.outputBuffer = new StringBuilder(5000);
                // The true flag tells the parser to ignore charset declarations inside the HTML,
                // so the encoding chosen in the dialog stands. parse returns after the whole
                // document has been fed to the callback.
                new ParserDelegator().parse(bufferedReader, new HtmlTextCallback(this), true);
                bufferedReader.close();
            }
            finally {
                // Closes the raw stream even when parsing throws; on success the reader's close
                // above has already closed it.
                fileInputStream.close();
            }
            // The whole text is written in one call, after the input is closed.
            final String string = this.outputBuffer.toString();
            try {
                this.outputWriter.write(string, 0, string.length());
            }
            catch (Exception ex) {
                this.strings.logError(ex);
            }
        }
        catch (Exception ex2) {
            this.strings.logError(ex2);
        }
        // Runs after both success and failure. Closing the BufferedWriter flushes its buffered
        // text into the file and closes the stream. The null check covers a failure before any
        // writer was created.
        try {
            if (this.outputWriter != null) {
                this.outputWriter.close();
            }
        }
        catch (Exception ex3) {
            this.strings.logError(ex3);
        }
        return true;
    }
    
    /**
     * Strips every trailing copy of the line ending from outputBuffer. For example, with "\n" the
     * text "abc\n\n" becomes "abc", and an empty buffer is left as is.
     */
    public final void trimTrailingNewline() {
        boolean b;
        do {
            // toString copies the buffer on each pass: once per stripped ending, plus one final
            // check.
            b = this.outputBuffer.toString().endsWith(this.strings.lineEnding());
            if (b) {
                this.outputBuffer.setLength(this.outputBuffer.length() - this.strings.lineEnding().length());
            }
        } while (b);
    }
    
    /**
     * Handles Convert, Cancel and browse in one method. Each check is independent, and any
     * exception is logged rather than shown.
     */
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        try {
            if (actionEvent.getSource() == this.convertButton) {
                // A null or empty field shows an error and starts nothing.
                if ((this.inputPath = this.filePathField.getText()) == null || "".equals(this.inputPath)) {
                    this.strings.showError("", this.strings.translate("Please fill in the file path."));
                    return;
                }
                // Normalized before the existence test, so the check and the later conversion use
                // the same path.
                this.inputPath = AppUtils.normalizePath(this.inputPath);
                if (!new File(this.inputPath).exists()) {
                    this.strings.showError("", new StringBuilder(String.valueOf(this.strings.translate("This path doesn't exist."))).append(" ").append(this.inputPath).toString());
                    return;
                }
                this.inputEncoding = (String)this.inputEncodingCombo.getSelectedItem();
                this.outputEncoding = (String)this.outputEncodingCombo.getSelectedItem();
                // Controls are disabled before the thread starts, so another Convert click cannot
                // launch a second run. ConvertThread re-enables them.
                this.setControlsEnabled(false);
                new ConvertThread(this).start();
            }
            if (actionEvent.getSource() == this.cancelButton) {
                // Only hides the dialog; its fields keep their values for the next showing.
                this.setVisible(false);
            }
            final TextButton textButton = this.stopButton;
            // Browse is recognized by the "PATH" action command that the constructor set on the
            // browse button.
            if (actionEvent.getActionCommand().equals(this.browseCommand)) {
                // Built on first use with an HTML extension filter, then reused.
                if (this.fileChooser == null) {
                    this.fileChooser = new JFileChooser(AppUtils.getDefaultDirectory());
                    this.fileChooser.setFileFilter(new ExtensionFilter("html", "HTML " + this.strings.translate("files")));
                }
                // The starting folder is the field's path if there is one, else the app's default
                // directory, else the working directory. JFileChooser opens a path that is not a
                // directory at its parent folder.
                String text = this.filePathField.getText();
                if ("".equals(text)) {
                    text = AppUtils.getDefaultDirectory();
                    if (text == null || "".equals(text)) {
                        text = AppUtils.toDirectory(new File(".").getAbsolutePath());
                    }
                }
                this.fileChooser.setCurrentDirectory(new File(text));
                // 0 is APPROVE_OPTION; a cancel or an error leaves the field unchanged.
                if (this.fileChooser.showOpenDialog(this) != 0) {
                    return;
                }
                File file;
                final String absolutePath = (file = this.fileChooser.getSelectedFile()).getAbsolutePath();
                // When AppUtils.findFile returns null for the chosen name, ".html" is appended to
                // it.
                if (AppUtils.findFile(absolutePath) == null) {
                    file = new File(new StringBuilder(String.valueOf(absolutePath)).append(".html").toString());
                }
                // The chosen, or extended, path replaces the field text; it is checked only when
                // Convert is pressed.
                this.filePathField.setText(file.getPath());
            }
        }
        catch (Exception ex) {
            this.strings.logError(ex);
        }
    }
}
