package app;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The table view of a {@link Context}, with a popup menu on right-click. {@code model},
 * {@code table} and {@code owner} all hold the Context.
 */
public class PopupSource extends JTable {
	public Context model, table, owner;
	/** The table's own check box renderer and editor, for Boolean columns. */
	public TableCellRenderer booleanRenderer;
	public TableCellEditor booleanEditor;

	/**
	 * @param autoResize true to fit the columns to the table's width
	 * @param sortable true to sort by a click on a column header
	 */
	public PopupSource(Context model, boolean autoResize, boolean sortable) {
		super(model);
		this.model = table = owner = model;
		booleanRenderer = getDefaultRenderer(Boolean.class);
		booleanEditor = getDefaultEditor(Boolean.class);
		if (!autoResize) setAutoResizeMode(AUTO_RESIZE_OFF);
		setSortable(sortable);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger()) return;
		JPopupMenu menu = createPopupMenu();
		if (menu != null && menu.getComponentCount() > 0) menu.show(this, e.getX(), e.getY());
	}

	/** @return the menu shown on right-click; none here */
	public JPopupMenu createPopupMenu() {
		return null;
	}

	public void setSortable(boolean sortable) {
		setAutoCreateRowSorter(sortable);
		if (!sortable) setRowSorter(null);
	}

	public void setSortingEnabled(boolean sortable) {
		setSortable(sortable);
	}

	public void initialize(boolean sortable) {
		setSortable(sortable);
	}

	/** Rebuilds the columns from the model: labels, and widths from the store's column widths. */
	public void setupColumns() {
		createDefaultColumnsFromModel();
		int charWidth = getFontMetrics(getFont()).charWidth('n');
		for (int c = 0; c < getColumnCount(); c++) {
			TableColumn column = getColumnModel().getColumn(c);
			Integer width = model.data.column(column.getModelIndex()).width;
			if (width != null) column.setPreferredWidth(width * charWidth + 8);
		}
	}

	public void initColumns() {
		setupColumns();
	}

	public void updateColumns() {
		setupColumns();
	}

	public void refreshColumns() {
		setupColumns();
	}

	public void fitColumns() {
		setupColumns();
	}

	/**
	 * Makes the scroll pane show the given number of rows. The callers use this and the four
	 * names below in the same place, right after setting up the columns.
	 */
	public void setVisibleRowCount(int count) {
		setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, count * getRowHeight()));
	}

	public void setPreferredRows(int count) {
		setVisibleRowCount(count);
	}

	public void applyRowHeight(int count) {
		setVisibleRowCount(count);
	}

	public void adjustRowHeight(int count) {
		setVisibleRowCount(count);
	}

	public void setDisplayOption(int count) {
		setVisibleRowCount(count);
	}

	/** @return the model row of the selected cell, -1 if none */
	public int getRow() {
		int row = getSelectedRow();
		return row < 0 ? -1 : convertRowIndexToModel(row);
	}

	/** @return the model column of the selected cell, -1 if none */
	public int getColumn() {
		int col = getSelectedColumn();
		return col < 0 ? -1 : convertColumnIndexToModel(col);
	}

	/** Whether the rows have a filter in force. */
	public boolean hasValue() {
		return model.rows.expression != null;
	}

	/** @return the text of the filter in force */
	public String getValue() {
		return model.rows.expression.getSql();
	}

	/** @return the text of a cell (model column and row), "" for none */
	public String getCellText(int col, int row) {
		Object value = model.data.getValue(row, col);
		return value == null ? "" : value.toString();
	}

	/** Lets the user resize the columns, or not. */
	public void setResizable(boolean resizable) {
		getTableHeader().setResizingAllowed(resizable);
	}
}
