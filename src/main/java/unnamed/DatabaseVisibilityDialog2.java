/*
 * Shows a modal table where each row pairs a visibility checkbox with a reference type taken from
 * the shared application settings, and lets the user change the checkboxes. The constructor fills
 * the table model from settings.dictionaryVisibility and settings.crossRefs by index, and
 * isCellEditable keeps the DATABASE column read-only for this table. On Ok, actionPerformed copies
 * each checkbox back into dictionaryVisibility, stores it as a YES/NO preference under
 * REF_VISIBLE_ plus the reference type, and saves the settings. Cancel only hides the dialog and
 * leaves every setting unchanged.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.AppUtils;
import app.BaseDialog;
import app.CellEditPolicy;
import app.Context;
import app.PopupSource;
import app.TextButton;

public final class DatabaseVisibilityDialog2
    extends BaseDialog
    implements CellEditPolicy, ActionListener {
 private TextButton okButton;
 private TextButton cancelButton;

 private Context tableModel;
 private PopupSource table;
 private AppUtils translator;
 private App settings;


 public DatabaseVisibilityDialog2() {
super(App.AppState, AppUtils.instance.translate("Visibility of databases"), true);

translator = AppUtils.instance;
settings = App.AppContext;
Container contentPane = getContentPane();

// UI

tableModel = new Context();
table = new PopupMenuProvider(this, tableModel, true, false);
table.initialize(true);
table.setRowSelectionAllowed(true);
JScrollPane tablePanel = new JScrollPane(table);

// A failed load is reported to the user and construction still goes on, so the dialog opens with
// whatever the model holds.
try {
tableModel.load((Object) null);
} catch (Exception localException) {
 translator.showError(localException);
}

tableModel.columns.addColumn(translator.translate("Visible"),
                               "VISIBLE",
                               Boolean.class,
                               new Integer(2),
                               new Integer(7));
 tableModel.columns.addColumn(translator.translate("Database"),
                               "DATABASE",
                               String.class,
                               new Integer(12),
                               new Integer(20));
// Listeners hear of the change once both columns are defined, before any row is added.
tableModel.fireTableChanged(null);
 tableModel.populated = true;

table.refreshColumns();
table.adjustRowHeight(8);
// Registering the dialog as edit policy sends every editability check on this model through
// isCellEditable below.
table.model.setEditPolicy(this);
// Cells of type Boolean, as declared for VISIBLE, use the table's boolean renderer and editor.
table.setDefaultRenderer(Boolean.class, table.booleanRenderer);
table.setDefaultEditor(Boolean.class, table.booleanEditor);

// Row i mirrors entry i of both lists. crossRefs must be index-aligned with
// dictionaryVisibility and at least as long.
for (int i = 0; i < settings.dictionaryVisibility.size(); i++) {
 String ref;
 Boolean visible;
 WordDictionary dictionary = (WordDictionary) settings.crossRefs.get(i);
 ref = dictionary.getRefType();
 visible = (Boolean) settings.dictionaryVisibility.get(i);
 tableModel.columns.addRow();
 tableModel.columns.setCell(visible, i, "VISIBLE");
tableModel.columns.setCell(ref, i, "DATABASE");
}

JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
okButton = new TextButton(translator.translate("Ok"));
cancelButton = new TextButton(translator.translate("Cancel"));

// On macOS Ok comes before Cancel; elsewhere Cancel comes first and Ok last.
if (AppUtils.isMacOs()) {
 buttonPanel.add(okButton);
}
buttonPanel.add(cancelButton);
if (!AppUtils.isMacOs()) {
 buttonPanel.add(okButton);
}

Dimension dim;
 // Both buttons get the wider of the two preferred widths, so they are drawn at the same size.
 int length = okButton.getPreferredSize().width;
 if (length < cancelButton.getPreferredSize().width) {
 length = cancelButton.getPreferredSize().width;
 }

dim = new Dimension(length, okButton.getPreferredSize().height);
okButton.setPreferredSize(dim);
okButton.setMaximumSize(dim);
okButton.setMinimumSize(dim);
 cancelButton.setPreferredSize(dim);
 cancelButton.setMaximumSize(dim);
 cancelButton.setMinimumSize(dim);

GridBagConstraints constraints = new GridBagConstraints();
JPanel panel = new JPanel(new GridBagLayout());

AppUtils.resetConstraints(constraints);
constraints.gridy = 1;
constraints.gridx = 1;
constraints.weightx = 1;
constraints.weighty = 1;
constraints.insets = new Insets(15, 15, 0, 15);
constraints.fill = GridBagConstraints.BOTH;
 // The table cell carries all the weight and fills both ways, so it takes any extra space when the
 // dialog is resized.
 panel.add(tablePanel, constraints);

constraints.fill = GridBagConstraints.NONE;
constraints.anchor = GridBagConstraints.WEST;
constraints.gridy = 10;
constraints.gridx = 0;
constraints.weighty = 0;
constraints.anchor = GridBagConstraints.CENTER;
constraints.insets = new Insets(15, 20, 5, 20);
constraints.gridwidth = GridBagConstraints.REMAINDER;
constraints.fill = GridBagConstraints.HORIZONTAL;
 // The button row spans the rest of the grid below the table.
 panel.add(buttonPanel, constraints);

constraints.fill = GridBagConstraints.NONE;
constraints.gridwidth = 1;
 constraints.anchor = GridBagConstraints.WEST;

 okButton.addActionListener(this);
cancelButton.addActionListener(this);

 contentPane.add(BorderLayout.CENTER, panel);

 this.pack();
AppUtils.applyStyle(this);
this.setLocationRelativeTo(App.AppState);
}


  @Override
  public final boolean isCellEditable(Context table, int row, int column)
  {
    String name;

    name = table.columns.columnName(column);
    // The parameter shadows the field: this.table is the dialog's popup table, and only its model
    // gets the per-column rules; any other model, or a column with another name, counts as
    // editable.
    if ((this.table != null) && (table == this.table.model)) {
      if (name.equalsIgnoreCase("VISIBLE")) {
        return true;
      }
      if (name.equalsIgnoreCase("DATABASE")) {
        return false;
      }
    }

    return true;
  }


 @Override
 public final void actionPerformed(ActionEvent event) {
try {
if (event.getSource() == okButton) {
// Row i is read back into entry i, the same index pairing the constructor used; for example, a
// cleared checkbox on a row whose reference type is X stores REF_VISIBLE_X as NO.
for (int i = 0; i < settings.dictionaryVisibility.size(); i++) {
 String ref, keyName, visible;
WordDictionary dictionary = (WordDictionary) settings.crossRefs.get(i);
ref = dictionary.getRefType();

 Boolean cell = (Boolean) tableModel.columns.getCell(i, "VISIBLE");
 settings.dictionaryVisibility.set(i, cell);
visible = cell.booleanValue() ? "YES" : "NO";
keyName = "REF_VISIBLE_" + ref;
settings.preferences.setValue(keyName, visible);
}

 // The settings file is written at once.
App.AppContext.save();

// The dialog hides only after every row is stored and the save returns; an exception skips this,
// leaves the dialog open and shows the error.
setVisible(false);
}

 if (event.getSource() == cancelButton) {
setVisible(false);
}
} catch (Exception e) {
 translator.showError(e);
}
} 
}
