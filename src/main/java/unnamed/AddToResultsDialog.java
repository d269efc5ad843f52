/*
 * Modal dialog that adds verse references to the search panel's result table, or removes them from
 * it. The references come from a list passed to the constructor. When no list is given, they come
 * from a query against the highlight or bookmark note book, picked in the source combo and
 * narrowed in the option combo. The constructor builds the layout and fills the option combo by
 * selecting the first source. actionPerformed serves every control: OK collects references, makes
 * sure an active result set exists, applies the chosen clear, add or delete mode, optionally
 * re-sorts, and refreshes the panel before showing the results tab.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.CheckBox;
import app.ObjectList;
import app.RadioOption;
import app.ResultTable;
import app.TextButton;

public final class AddToResultsDialog extends BaseDialog implements ActionListener {
    private TextButton okButton;
    private TextButton cancelButton;
    /**
     * Search panel whose result set, table model and widgets the OK handler reads and updates.
     */
    private SearchPanel resultsPanel;
    /**
     * Caller-supplied references; when non-null they replace the source combos as input and only
     * their count is shown.
     */
    private ObjectList rows;
    private CategoryComboBox sourceCombo;
    /**
     * Its items depend on the source: highlight styles keyed by strings, or bookmark ids keyed by
     * Integer with 0 meaning all; it is rebuilt whenever the source changes.
     */
    private CategoryComboBox optionCombo;
    private CheckBox reorderBox;
    /**
     * Mutually exclusive modes grouped below; clear-and-add starts selected.
     */
    private RadioOption clearRadio;
    private RadioOption addRadio;
    private RadioOption deleteRadio;
    /**
     * Current bible of the search panel, captured once at construction; OK does nothing while it
     * is null.
     */
    private Verse module;

    public AddToResultsDialog(Component parentComponent, SearchPanel searchPanel) {

        this(parentComponent, searchPanel, null);
    }

    public AddToResultsDialog(Component parentComponent, SearchPanel searchPanel, ObjectList rows) {
        // Modal dialog owned by the frame that contains the parent component; the title is set
        // below once translated.
        super(JOptionPane.getFrameForComponent(parentComponent), "", true);
        this.resultsPanel = searchPanel;
        this.rows = rows;
        App appContext = App.appContext;
        this.setTitle(AppUtils.instance.translate("Add to result list") + "/" + AppUtils.instance.translate("Delete"));
        Container contentPane = this.getContentPane();
        GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
        // FlowLayout alignment 1 is CENTER, giving a centred button row with 20-pixel gaps.
        JPanel panel1 = new JPanel(new FlowLayout(1, 20, 5));
        this.okButton = new TextButton(AppUtils.instance.translate("Ok"), AppUtils.getOkIcon());
        this.okButton.addActionListener(this);
        this.cancelButton = new TextButton(AppUtils.instance.translate("Cancel"), AppUtils.getCancelIcon());
        this.cancelButton.addActionListener(this);
        // Button order flips for right-to-left locales: OK before Cancel there, Cancel before OK
        // otherwise.
        if (AppUtils.isRightToLeft()) {
            panel1.add(this.okButton);
        }
        panel1.add(this.cancelButton);
        if (!AppUtils.isRightToLeft()) {
            panel1.add(this.okButton);
        }
        // Both buttons get the width of the wider one and the OK button's height; for example
        // widths 80 and 95 give two buttons 95 wide.
        int n = this.okButton.getPreferredSize().width;
        if (n < this.cancelButton.getPreferredSize().width) {
            n = this.cancelButton.getPreferredSize().width;
        }
        Dimension dimension = new Dimension(n, this.okButton.getPreferredSize().height);
        this.okButton.setPreferredSize(dimension);
        this.okButton.setMaximumSize(dimension);
        this.okButton.setMinimumSize(dimension);
        this.cancelButton.setPreferredSize(dimension);
        this.cancelButton.setMaximumSize(dimension);
        this.cancelButton.setMinimumSize(dimension);
        this.reorderBox = new CheckBox();
        this.reorderBox.setText(AppUtils.instance.translate("Reorder all verses by canonical order"));
        this.reorderBox.setSelected(false);
        this.clearRadio = new RadioOption(AppUtils.instance.translate("Clear results") + " + " + AppUtils.instance.translate("Add to result list"), true);
        this.clearRadio.addActionListener(this);
        this.addRadio = new RadioOption(AppUtils.instance.translate("Add to result list"), false);
        this.addRadio.addActionListener(this);
        this.deleteRadio = new RadioOption(AppUtils.instance.translate("Delete"), false);
        this.deleteRadio.addActionListener(this);
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.clearRadio);
        buttonGroup.add(this.addRadio);
        buttonGroup.add(this.deleteRadio);
        JPanel panel2 = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(gridBagConstraint1);
        // Anchor 13 and fill 2 are GridBagConstraints EAST and HORIZONTAL, so each radio stretches
        // across the column.
        gridBagConstraint1.anchor = 13;
        gridBagConstraint1.fill = 2;
        gridBagConstraint1.weightx = 1.0;
        gridBagConstraint1.weighty = 0.0;
        gridBagConstraint1.gridy = 0;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.insets = new Insets(0, 0, 0, 0);
        panel2.add(this.clearRadio, gridBagConstraint1);
        gridBagConstraint1.gridy = 1;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.insets = new Insets(0, 0, 0, 0);
        panel2.add(this.addRadio, gridBagConstraint1);
        gridBagConstraint1.gridy = 2;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.insets = new Insets(0, 0, 0, 0);
        panel2.add(this.deleteRadio, gridBagConstraint1);
        gridBagConstraint1.gridy = 3;
        gridBagConstraint1.gridx = 0;
        // The extra top inset separates the reorder checkbox from the mode radios.
        gridBagConstraint1.insets = new Insets(20, 0, 0, 0);
        panel2.add(this.reorderBox, gridBagConstraint1);
        this.module = this.resultsPanel.bible.currentBible();
        JLabel jLabel1 = new JLabel();
        jLabel1.setText(AppUtils.instance.translate("Source") + ":");
        this.sourceCombo = new CategoryComboBox();
        // The highlight entry shows the module label only when a module exists; the handler
        // compares the keys, not these labels.
        this.sourceCombo.addItem("HIGHLIGHT", AppUtils.instance.translate("Highlight") + (this.module == null ? "" : " (" + this.module.getLabel() + ")"));
        this.sourceCombo.addItem("BOOKMARK", AppUtils.instance.translate("Bookmark"));
        this.optionCombo = new CategoryComboBox();
        // The listener is attached after optionCombo exists and before the first selection, so the
        // selection below goes through actionPerformed and fills the option list for the default
        // source.
        this.sourceCombo.addActionListener(this);
        this.sourceCombo.setSelectedIndex(0);
        JLabel jLabel2 = new JLabel();
        if (this.rows != null) {
            jLabel2.setText("" + this.rows.size() + " " + AppUtils.instance.translate("row(s)"));
        }
        JPanel jpanel = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(gridBagConstraint1);
        gridBagConstraint1.gridy = 0;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.weightx = 1.0;
        gridBagConstraint1.insets = new Insets(0, 0, 0, 0);
        // gridwidth 0 is REMAINDER, so the Source label spans the whole row.
        gridBagConstraint1.gridwidth = 0;
        gridBagConstraint1.fill = 1;
        jpanel.add(jLabel1, gridBagConstraint1);
        gridBagConstraint1.fill = 0;
        gridBagConstraint1.gridwidth = 1;
        gridBagConstraint1.weightx = 0.0;
        // Without a row list the source and option combos are shown, the option one indented
        // further; with a list the row-count label takes row 2 instead.
        if (this.rows == null) {
            gridBagConstraint1.gridy = 1;
            gridBagConstraint1.gridx = 0;
            gridBagConstraint1.insets = new Insets(5, 15, 0, 10);
            jpanel.add(this.sourceCombo, gridBagConstraint1);
            gridBagConstraint1.gridy = 2;
            gridBagConstraint1.gridx = 0;
            gridBagConstraint1.insets = new Insets(5, 25, 0, 10);
            jpanel.add(this.optionCombo, gridBagConstraint1);
        }
        if (this.rows != null) {
            gridBagConstraint1.gridy = 2;
            gridBagConstraint1.gridx = 0;
            gridBagConstraint1.insets = new Insets(5, 25, 0, 10);
            jpanel.add(jLabel2, gridBagConstraint1);
        }
        gridBagConstraint1.gridy = 3;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.insets = new Insets(25, 0, 0, 10);
        jpanel.add(panel2, gridBagConstraint1);

        JPanel jpanel1 = new JPanel(new GridBagLayout());
        AppUtils.resetConstraints(gridBagConstraint1);
        gridBagConstraint1.gridy = 0;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.weightx = 1.0;
        gridBagConstraint1.weighty = 1.0;
        gridBagConstraint1.insets = new Insets(15, 15, 0, 15);
        gridBagConstraint1.fill = 1;
        jpanel1.add(jpanel, gridBagConstraint1);

        gridBagConstraint1.fill = 0;
        gridBagConstraint1.anchor = 17;
        // Row 10 just places the button row below the content at row 0; the anchor set just before
        // is replaced by CENTER.
        gridBagConstraint1.gridy = 10;
        gridBagConstraint1.gridx = 0;
        gridBagConstraint1.weighty = 0.0;
        gridBagConstraint1.anchor = 10;
        gridBagConstraint1.insets = new Insets(15, 20, 5, 20);
        gridBagConstraint1.gridwidth = 0;
        gridBagConstraint1.fill = 2;
        jpanel1.add(panel1, gridBagConstraint1);

        gridBagConstraint1.fill = 0;
        gridBagConstraint1.gridwidth = 1;
        gridBagConstraint1.anchor = 17;
        contentPane.add(BorderLayout.CENTER, jpanel1);
        // Packing after all children are added sizes the dialog to their preferred sizes before
        // the defaults and centring are applied.
        this.pack();
        AppUtils.applyDialogDefaults(this);
        this.setLocationRelativeTo(App.appState);
    }

    /**
     * Re-centres on the application window before showing; because the dialog is modal, setVisible
     * blocks until OK or Cancel hides it.
     */
    public final void showDialog() {
        this.setLocationRelativeTo(App.appState);
        this.setVisible(true);
    }

    /**
     * Shared handler for OK, Cancel, the three radios and the source combo; radio clicks match
     * none of the branches and leave at the source check. Any exception is reported through the
     * error dialog instead of propagating.
     */
    public final void actionPerformed(ActionEvent actionEvent) {
        try{
            if (actionEvent.getSource() == this.okButton) {
                // Without a current module the dialog stays open and nothing changes.
                if (this.module == null) {
                    return;
                }

                String optionStr = ((String)this.sourceCombo.getSelectedItem());
                ObjectList refs = null;
                // A supplied row list wins over whatever the source combo shows; its entries are
                // copied into a fresh list.
                if (rows != null) {
                    refs = new ObjectList();
                    for (int i = 0; i < rows.size(); i++) {
                        VerseRef ref = (VerseRef)rows.get(i);
                        refs.add(ref);
                    }
                } else if ("HIGHLIGHT".equals(optionStr)) {
                    optionStr = (String)this.optionCombo.getSelectedItem();
                    NoteBook noteBook = HighlightSettings.getHighlightBook();
                    // Maps the chosen style key to a highlight_type filter, e.g. BOLD gives 3; the
                    // All entry has an empty key, keeps type 0 and so adds no type condition.
                    int type = 0;
                    if ("BACKGROUND".equals(optionStr)) {
                        type = 1;
                    } else if ("FOREGROUND".equals(optionStr)) {
                        type = 2;
                    } else if ("BOLD".equals(optionStr)) {
                        type = 3;
                    } else if ("ITALIC".equals(optionStr)) {
                        type = 4;
                    } else if ("UNDERLINE".equals(optionStr)) {
                        type = 5;
                    }

                    // Looks up the module's id in the highlight book; the query returns each
                    // highlighted item id once, in ascending order, and the module turns each id
                    // into a verse.
                    int moduleId = noteBook.getModuleId(module.getModuleName(), false);
                    String s = "SELECT distinct module_item_id FROM item_highlight ";
                    ObjectList list = new ObjectList();
                    list.addInt(1);
                    list.addInt(0x1);
                    list.addInt(0x1);
                    list.addInt(0x1);
                    list.addInt(0x3);
                    s += " WHERE module_id = " + moduleId;
                    if (type > 0) {
                        s += " and highlight_type == " + type;
                    }
                    s += " ORDER BY module_item_id";

                    ResultTable resultTable = noteBook.queryTable(s);
                    refs = new ObjectList(resultTable.rowCount());
                    for (int it = 0; it < resultTable.rowCount(); it++) {
                        moduleId = resultTable.getInt(it, "module_item_id");
                        refs.add(module.getVerseAt(moduleId));
                    }
                } else if ("BOOKMARK".equals(optionStr) && HighlightSettings.getBookmarkBook() != null) {
                    // Here the option combo holds Integer keys; 0 is the All entry and adds no
                    // item_id condition.
                    Integer aInteger = (Integer) this.optionCombo.getSelectedItem();
                    NoteBook noteBook = HighlightSettings.getBookmarkBook();
                    int k = noteBook.getModuleId(module.getModuleName(), false);
                    String s = "SELECT distinct book, chapter, verse  FROM item_verse ";
                    ObjectList list = new ObjectList();
                    list.addInt(1);
                    list.addInt(1);
                    list.addInt(1);
                    list.addInt(1);
                    s += " WHERE ";
                    // Matches rows whose module_id is -1 or this module's id, skips internal
                    // entries, and yields each book, chapter and verse once, sorted in that order.
                    s += " (module_id = -1 or module_id = " + k + ")";
                    if (aInteger.intValue() != 0) {
                        s += " and item_id = " + aInteger;
                    }
                    s += " and is_internal = 0";
                    s += " ORDER BY book, chapter, verse";

                    ResultTable resultTable = noteBook.queryTable(s);
                    refs = new ObjectList(resultTable.rowCount());
                    for (int it = 0; it < resultTable.rowCount(); it++) {
                        int book = resultTable.getInt(it, "book");
                        int chapter = resultTable.getInt(it, "chapter");
                        int verse = resultTable.getInt(it, "verse");
                        VerseRef ref = new VerseRef(book, chapter, verse, null);
                        refs.add(ref);
                    }
                }

                if (refs != null) {
                    // A new active result set for the current bible is created and shown when
                    // there are no records, no current results, or inactive results, so the edits
                    // below always have a table to work on.
                    if(resultsPanel.resultsModel.records == null || resultsPanel.currentResults == null || (resultsPanel.currentResults != null && !resultsPanel.currentResults.active)) {
                        resultsPanel.currentResults = new ResultSet(true, resultsPanel.bible.currentBible());
                        resultsPanel.showResults(resultsPanel.currentResults);
                    }

                    boolean clear = this.clearRadio.isSelected();
                    boolean add = this.addRadio.isSelected();
                    boolean del = this.deleteRadio.isSelected();

                    // Clearing empties the records before the loop, which is why clear mode skips
                    // the duplicate lookup and appends every reference.
                    if (clear) {
                        resultsPanel.resultsModel.records.clear();
                    }

                    for (int i = 0; i < refs.size(); i++) {
                        VerseRef ref = (VerseRef) refs.get(i);
                        // In add mode a reference already in the table is left alone; e.g. adding
                        // three references of which one is present appends two rows.
                        if (clear || add) {
                            boolean addIt = true;
                            int row = 0;
                            if (!clear) {
                                row = resultsPanel.currentResults.findRowIndex(ref.book, ref.chapter, ref.verse);
                                if (row != -1) {
                                    addIt = false;
                                }
                            }

                            if (addIt) {
                                // New rows get a fresh id from the result table and a ROWID of -1.
                                row = resultsPanel.currentResults.resultTable.nextRowId();
                                resultsPanel.currentResults.resultTable.setValue(new Integer(ref.book), row, "BOOK");
                                resultsPanel.currentResults.resultTable.setValue(new Integer(ref.chapter), row, "CHAPTER");
                                resultsPanel.currentResults.resultTable.setValue(new Integer(ref.verse), row, "VERSE");
                                resultsPanel.currentResults.resultTable.setValue(Integer.valueOf(-1), row, "ROWID");
                            }
                        }

                        // Delete removes the matching row when there is one; references not in the
                        // table are ignored.
                        if(del) {
                            int row = resultsPanel.currentResults.findRowIndex(ref.book, ref.chapter, ref.verse);
                            if(row != -1) {
                                resultsPanel.currentResults.resultTable.removeRow(row);
                            }
                        }
                    }

                    // Optional re-sort of the whole table model with a verse comparator, done
                    // after all edits.
                    if (this.reorderBox.isSelected()) {
                        VerseComparator verseComparator = new VerseComparator(resultsPanel.currentResults.resultTable);
                        AppUtils.sortRows(resultsPanel.currentResults.resultTable.model, null, -1, true, verseComparator, null);
                    }


                    // Refreshes buttons, hit count, fonts and the list view so they match the
                    // edited table.
                    resultsPanel.updateButtonStates();
                    resultsPanel.updateHitCount();
                    resultsPanel.updateResultFont(true);
                    resultsPanel.resultsScroll.setViewportView(resultsPanel.resultsList);
                    resultsPanel.resultsList.clearSelection();
                }

                // Also reached when refs is null, so the dialog closes and the results tab is
                // shown even if nothing changed.
                this.setVisible(false);
                resultsPanel.bible.showResultsTab();
            }

            // Cancel only hides the dialog; nothing is applied.
            if (actionEvent.getSource() == this.cancelButton) {
                this.setVisible(false);
            }

            // From here on only source-combo changes matter; they rebuild the option list to suit
            // the new source.
            if (actionEvent.getSource() != this.sourceCombo) {
                return;
            }

            String itemStr = (String) this.sourceCombo.getSelectedItem();
            if ("HIGHLIGHT".equals(itemStr)) {
                this.optionCombo.removeAllItems();
                // The All entry's empty key is what the OK handler reads as no style filter.
                this.optionCombo.addItem("", AppUtils.instance.translate("All"));
                this.optionCombo.addItem("BACKGROUND", AppUtils.instance.translate("Background color"));
                this.optionCombo.addItem("FOREGROUND", AppUtils.instance.translate("Foreground color"));
                this.optionCombo.addItem("BOLD", AppUtils.instance.translate("Bold"));
                this.optionCombo.addItem("ITALIC", AppUtils.instance.translate("Italic"));
                this.optionCombo.addItem("UNDERLINE", AppUtils.instance.translate("Underline"));
                this.optionCombo.setSelectedIndex(0);
            } else if ("BOOKMARK".equals(itemStr)) {
                // Without a bookmark book the option combo keeps its previous items.
                NoteBook noteBook = HighlightSettings.getBookmarkBook();
                if (noteBook != null) {
                    this.optionCombo.removeAllItems();
                    // Bookmark options are keyed by Integer id with 0 for All, matching the cast
                    // in the OK handler; each label is the bookmark's source name.
                    this.optionCombo.addItem(new Integer(0), AppUtils.instance.translate("All"));
                    ResultTable table = noteBook.listBookmarks(false);
                    for (int i = 0; i < table.rowCount(); i++) {
                        int id = table.getInt(i, "id");
                        ItemEntry note = new ItemEntry();
                        note.bind(noteBook, id);
                        String name = note.getSourceName();
                        this.optionCombo.addItem(new Integer(id), name);
                    }
                }
            } else {
                // Any other source leaves the option combo empty.
                this.optionCombo.removeAllItems();
            }
        } catch (Exception exception) {
            AppUtils.instance.showError(exception, this);
        }
    }
}
