package app;

import javax.swing.table.AbstractTableModel;

/**
 * The table model over one {@link ResultTable}. The store is reached under several names
 * ({@code rows}, {@code columns}, {@code data}, {@code dataSet}, {@code tableData}): all hold the
 * same object, which reports its row and value changes here. The edit policy, when set, decides
 * which cells can be edited; otherwise {@code editable} does.
 */
public class Context extends AbstractTableModel {
	public TableRows rows;
	public ResultTable columns, data, dataSet, tableData;
	/** Whether cells can be edited when no edit policy is set. */
	public boolean editable = true;
	/** Set by the owner once the columns are defined. */
	public boolean populated, ready;
	private CellEditPolicy editPolicy;
	private Callback callback;

	public Context() {
		load(null);
	}

	/**
	 * Starts over with a store: the given rows, else an empty one (no columns, no rows).
	 * @param source where rows come from: rows of the database tool, or null
	 */
	public void load(Object source) {
		TableRows store = source instanceof TableRows ? (TableRows) source : new TableRows();
		store.view = this;
		columns = data = dataSet = tableData = rows = store;
		fireTableStructureChanged();
	}

	/** Sets the callback and starts over with an empty store. */
	public void init(Callback callback) {
		setCallback(callback);
		load(null);
	}

	/** Sets the callback told of every changed cell. */
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setEditPolicy(CellEditPolicy policy) {
		editPolicy = policy;
	}

	@Override
	public int getRowCount() {
		return data.rowCount();
	}

	@Override
	public int getColumnCount() {
		return data.columnCount();
	}

	/** @return the column's label */
	@Override
	public String getColumnName(int col) {
		return data.column(col).label;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		Class<?> type = data.column(col).type;
		return type == null ? Object.class : type;
	}

	@Override
	public Object getValueAt(int row, int col) {
		return data.getValue(row, col);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return editPolicy != null ? editPolicy.isCellEditable(this, row, col) : editable;
	}

	/** Stores a value and tells the callback; the store tells the views. */
	@Override
	public void setValueAt(Object value, int row, int col) {
		data.setValue(value, row, col);
		if (callback != null) callback.valueChanged(this, row, col);
	}

	public void setValue(Object value, int row, String col) {
		setValueAt(value, row, data.columnIndex(col));
	}
}
