/*
 * Builds a dialog that lists each loaded module's name beside a checkbox for its visibility, and
 * writes the choices back when OK is pressed. The constructor fills a two-column table model from
 * the parallel lists App.modules and App.visibilities, skipping null modules. It places the table
 * above an OK/Cancel row. isCellEditable, installed as the model's edit policy, keeps the name
 * column read-only. actionPerformed walks the same lists in the same order, so table row n maps to
 * the n-th non-null module, and the lists must not change while the dialog is open.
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
import app.Callback;
import app.CellEditPolicy;
import app.Context;
import app.PopupSource;
import app.TextButton;

/**
 * <CODE>BibleDatabaseDialog</CODE> lists the available databases,
 * with checkboxes indicating their visibility.
 */

public final class BibleDatabaseDialog extends BaseDialog implements CellEditPolicy, ActionListener {
	private Context dbModel;
	private PopupSource dbtable;
	private JetBible App;
	private AppUtils messages = AppUtils.instance;

	private TextButton okButton, cancelButton;


	/**
	 * Create the BibleDatabaseDialog dialog.
	 */
	public BibleDatabaseDialog() {
		super(JetBible.AppState, AppUtils.instance.getString("Visibility of databases"), true);

		App = JetBible.AppContext;

		Container pane = getContentPane();

		dbModel = new Context();
		dbtable = new DatabaseTable(this, dbModel, true, false);
		dbtable.setSortable(true);
		dbtable.setRowSelectionAllowed(true);
		JScrollPane treeView = new JScrollPane(dbtable);

		// A load failure is reported through handleError, but construction continues and the
		// dialog still opens.
		try { dbModel.load((Callback) null); }
		catch (Exception ee) { messages.handleError((Throwable) ee); }

		// Columns are added after loading, and fireTableChanged announces them before
		// setupColumns, so the table builds its columns from these two keys.
		dbModel.columns.addColumn(messages.getString("Visible"), "VISIBLE", Boolean.class, new Integer(2), new Integer(7));
		dbModel.columns.addColumn(messages.getString("Database"), "DATABASE", String.class, new Integer(12), new Integer(20));
		dbModel.fireTableChanged(null);
		dbModel.ready = true;
		dbtable.setupColumns();

		dbtable.applyRowHeight(15);
		dbtable.model.setEditPolicy(this);
		dbtable.setDefaultRenderer(Boolean.class, dbtable.booleanRenderer);
		dbtable.setDefaultEditor(Boolean.class, dbtable.booleanEditor);
		// The loop bound comes from visibilities while modules is indexed by i, so modules needs
		// at least as many entries. A null module gets no row, so row numbers fall behind i:
		// modules [A, null, B] give rows 0 and 1 for indices 0 and 2.
		for (int i = 0; i < App.visibilities.size(); i++) {
			Verse module;
			if ( (module = (Verse) App.modules.get(i)) != null) {
				String name = module.getName();
				Boolean visible = (Boolean) App.visibilities.get(i);
				int row = dbModel.columns.addRow();
				dbModel.columns.setValueAt(visible, row, "VISIBLE");
				dbModel.columns.setValueAt(name, row, "DATABASE");
			}
		}

		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		okButton = new TextButton(messages.getString("Ok"), AppUtils.okIcon());
		cancelButton = new TextButton(messages.getString("Cancel"), AppUtils.cancelIcon());
		// okFirst decides whether OK sits left or right of Cancel.
		if (AppUtils.okFirst()) buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		if (!AppUtils.okFirst()) buttonPane.add(okButton);
		// Both buttons get the wider preferred width and OK's height, so an OK 60 wide and a
		// Cancel 80 wide both become 80.
		int width = okButton.getPreferredSize().width;
		if (width < cancelButton.getPreferredSize().width) width = cancelButton.getPreferredSize().width;
		Dimension size = new Dimension(width, okButton.getPreferredSize().height);
		okButton.setPreferredSize(size);
		okButton.setMaximumSize(size);
		okButton.setMinimumSize(size);
		cancelButton.setPreferredSize(size);
		cancelButton.setMaximumSize(size);
		cancelButton.setMinimumSize(size);

		GridBagConstraints gbc = new GridBagConstraints();
		JPanel contentArea = new JPanel(new GridBagLayout());
		AppUtils.setDefaults(gbc);

		// The table at column 1, row 1 takes all spare space, while the button row at row 10 spans
		// the remaining columns and stretches only horizontally.
		gbc.gridy = 1;
		gbc.gridx = 1;

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(15, 15, 0, 15);
		gbc.fill = GridBagConstraints.BOTH;
		contentArea.add(treeView, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 10;
		gbc.gridx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(15, 20, 5, 20);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		contentArea.add(buttonPane, gbc);

		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		pane.add(BorderLayout.CENTER, contentArea);
		pack();
		AppUtils.configure(this);
		setLocationRelativeTo(JetBible.AppState);
	}

	/**
	 * Tell whether a cell may be edited: the database name column is read-only.
	 *
	 * @param model the data model.
	 * @param row the row selected.
	 * @param column the column selected.
	 */
	@Override
	public final boolean isCellEditable(Context model, int row, int column) {
		// Only this dialog's model has a read-only DATABASE column. Any other key or model falls
		// through to editable, and the null check covers a call made before dbtable is assigned.
		String key = model.columns.getKey(column);
			if (dbtable != null && model == dbtable.model) {
			if (key.equalsIgnoreCase("VISIBLE")) return true;
			else if (key.equalsIgnoreCase("DATABASE")) return false;
		}
		return true;
	}

	/**
	 * Handle the button actions in the dialog.
	 *
	 * @param ev the ActionEvent instance.
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		try {
			if (ev.getSource() == okButton) {
				int row = 0;
				// row advances only for non-null modules, matching the constructor's loop, so each
				// checkbox value reaches the module it was shown beside.
				for (int i = 0; i < App.visibilities.size(); i++) {
					Verse module;
					if ( (module = (Verse) App.modules.get(i)) != null) {
						String name = module.getName();
						Boolean visible = dbModel.columns.getValueAt(row++, "VISIBLE");
						App.setModuleVisible(name, visible.booleanValue());
					}
				}
				// Tabs are refreshed once after all visibilities are set, and then the dialog
				// hides. An exception before this point leaves the dialog open and is reported
				// through handleError.
				JetBible.AppState.appContext.bibleView.refreshTabs();
				setVisible(false);
			}
			if (ev.getSource() == cancelButton) {
				setVisible(false);
			}
		}
		catch (Exception e) {
			messages.handleError((Throwable) e);
		}
	}
}
