/*
 * A modal dialog lists the dictionary modules in a two-column table, a visibility check box and
 * the module name, and writes the ticked states back to the settings when OK is pressed. The
 * constructor fills the rows from the settings' moduleVisible and dictModules lists.
 * actionPerformed walks the same lists in the same order, so each table row maps back to the
 * module it was built from. The dialog is also the table's edit policy, so only the check box
 * column can be changed, and Cancel closes without writing anything.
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

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.AppUtils;
import app.BaseDialog;
import app.CellEditPolicy;
import app.Context;
import app.PopupSource;
import app.TextButton;

public final class DatabaseVisibilityDialog extends BaseDialog implements CellEditPolicy, ActionListener
{
   private TextButton okButton;
   private TextButton cancelButton;
   /**
    * Holds the rows; edits made in the table stay here until OK copies them into the settings.
    */
   private Context tableModel;
   private PopupSource table;
   private AppUtils messages = AppUtils.instance;
   private App settings = App.instance;

   public DatabaseVisibilityDialog()
   {
      super(App.mainFrame, AppUtils.instance.translate("Visibility of databases"), true);
      Container contentPane = this.getContentPane();
      this.tableModel = new Context();
      this.table = new VisibilityTable(this, this.tableModel, true, false);
      this.table.setSortingEnabled(true);
      this.table.setRowSelectionAllowed(true);
      JScrollPane scrollPane = new JScrollPane(this.table);

      try
      {
         // A failure here is reported through handleError and construction continues, so the
         // dialog still opens.
         this.tableModel.load((DataSource) null);
      }
      catch (Exception e)
      {
         this.messages.handleError((Throwable) e);
      }

      this.tableModel.data.addColumn(this.messages.translate("Visible"), "VISIBLE", Boolean.class, new Integer(2), new Integer(7));
      this.tableModel.data.addColumn(this.messages.translate("Database"), "DATABASE", String.class, new Integer(12), new Integer(20));
      this.tableModel.fireTableChanged(null);
      // Setting editable on the model and installing this dialog as its edit policy lets
      // isEditable decide per cell, which opens only VISIBLE.
      this.tableModel.editable = true;
      this.table.updateColumns();
      this.table.setPreferredRows(15);
      this.table.model.setEditPolicy(this);
      // Boolean cells use the table's own check box renderer and editor, so VISIBLE shows as a
      // tick box.
      this.table.setDefaultRenderer(Boolean.class, this.table.booleanRenderer);
      this.table.setDefaultEditor(Boolean.class, this.table.booleanEditor);

      // moduleVisible and dictModules are read in parallel by index, so dictModules needs at least as
      // many entries in the same order. The empty slot of a deleted dictionary gets no row, so row
      // counts the rows added; the model must hold no rows before this loop.
      for (int i = 0, row = 0; i < this.settings.moduleVisible.size(); ++i)
      {
         ModuleInfo module;
         if ((module = (ModuleInfo) this.settings.dictModules.get(i)) == null) continue;
         String name = module.getName();
         Boolean visible = (Boolean) this.settings.moduleVisible.get(i);
         this.tableModel.data.addRow();
         this.tableModel.data.setValue(visible, row, "VISIBLE");
         this.tableModel.data.setValue(name, row++, "DATABASE");
      }

      // FlowLayout alignment 1 is CENTER; the buttons sit 20 pixels apart horizontally and 5
      // vertically.
      JPanel buttonPanel = new JPanel(new FlowLayout(1, 20, 5));
      this.okButton = new TextButton(this.messages.translate("Ok"), AppUtils.okIcon());
      this.cancelButton = new TextButton(this.messages.translate("Cancel"), AppUtils.cancelIcon());
      // The platform's button order decides whether OK goes before or after Cancel; only one of
      // the two adds runs.
      if (AppUtils.isOkFirst())
      {
         buttonPanel.add(this.okButton);
      }

      buttonPanel.add(this.cancelButton);
      if (!AppUtils.isOkFirst())
      {
         buttonPanel.add(this.okButton);
      }

      // Both buttons get the wider preferred width and OK's height: with OK at 60 and Cancel at 80
      // pixels wide, both become 80.
      int width = this.okButton.getPreferredSize().width;
      if (width < this.cancelButton.getPreferredSize().width)
      {
         width = this.cancelButton.getPreferredSize().width;
      }

      Dimension buttonSize = new Dimension(width, this.okButton.getPreferredSize().height);
      this.okButton.setPreferredSize(buttonSize);
      this.okButton.setMaximumSize(buttonSize);
      this.okButton.setMinimumSize(buttonSize);
      this.cancelButton.setPreferredSize(buttonSize);
      this.cancelButton.setMaximumSize(buttonSize);
      this.cancelButton.setMinimumSize(buttonSize);
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel mainPanel = new JPanel(new GridBagLayout());
      AppUtils.initConstraints(constraints);
      constraints.gridy = 1;
      constraints.gridx = 1;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.insets = new java.awt.Insets(15, 15, 0, 15);
      // Fill 1 is BOTH, and weights of 1 let the table's scroll pane take all extra space when the
      // dialog grows.
      constraints.fill = 1;
      mainPanel.add(scrollPane, constraints);
      constraints.fill = 0;
      constraints.anchor = 17;
      constraints.gridy = 10;
      constraints.gridx = 0;
      constraints.weighty = 0.0D;
      constraints.anchor = 10;
      constraints.insets = new java.awt.Insets(15, 20, 5, 20);
      // gridwidth 0 is REMAINDER, so the button row spans the whole width, centered (anchor 10)
      // and stretched horizontally (fill 2).
      constraints.gridwidth = 0;
      constraints.fill = 2;
      mainPanel.add(buttonPanel, constraints);
      constraints.fill = 0;
      constraints.gridwidth = 1;
      constraints.anchor = 17;
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      contentPane.add("Center", mainPanel);
      this.pack();
      AppUtils.prepareDialog(this);
      this.setLocationRelativeTo(App.mainFrame);
   }

   /**
    * Applies only to the dialog's own table model: VISIBLE cells (key compared ignoring case) are
    * editable and DATABASE cells are not; any other column or model is reported editable.
    */
   @Override
   public final boolean isEditable(Context model, int row, int column)
   {
      String key = model.data.getColumnKey(column);
      if (this.table != null && model == this.table.model)
      {
         if (key.equalsIgnoreCase("VISIBLE"))
         {
            return true;
         }

         if (key.equalsIgnoreCase("DATABASE"))
         {
            return false;
         }
      }

      return true;
   }

   @Override
   public final void actionPerformed(ActionEvent event)
   {
      try
      {
         if (event.getSource() == this.okButton)
         {
            // Skips the same null modules as the constructor, so row advances in step with the
            // rows created there; with dictModules [A, null, B], rows 0 and 1 map to A and B.
            for (int i = 0, row = 0; i < this.settings.moduleVisible.size(); ++i)
            {
               ModuleInfo module;
               if ((module = (ModuleInfo) this.settings.dictModules.get(i)) == null) continue;
               String name = module.getName();
               Boolean visible = this.tableModel.data.getBoolean(row++, "VISIBLE");
               this.settings.setDatabaseVisible(name, visible.booleanValue());
            }

            // The dictionary view's tabs are refreshed only after every state has been written.
            App.mainFrame.appContext.dictionaryView.refreshTabs();
            this.setVisible(false);
         }

         if (event.getSource() == this.cancelButton)
         {
            this.setVisible(false);
         }
      }
      catch (Exception e)
      {
         // A failure while saving is reported, and the dialog then stays open because
         // setVisible(false) was not reached.
         this.messages.handleError((Throwable) e);
      }
   }
}
