package app;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.HashMap;

/**
 * Rows by named columns: query results, result lists and the sections of module files.
 * Each row is an {@link ObjectList} in {@link #rows}; a column has a label, a name (its key,
 * looked up case-insensitively) and a value type.
 *
 * <p><b>Module file syntax</b> (this class is the only place that defines it). A module file is
 * UTF-8 text made of one or more sections ("layer tables"), read one at a time by
 * {@link #open(String, long)}. A section is, line by line:
 * <ol>
 * <li>zero or more property lines {@code KEY=value} (split at the first {@code =});</li>
 * <li>one header line: the first line without {@code =}, holding the tab-separated column names;</li>
 * <li>rows, one per line, cells tab-separated in column order (missing cells are empty);</li>
 * <li>a line {@code --} that ends the section, or the end of the file.</li>
 * </ol>
 * A property key or column name ending in {@code :I} holds Integers (the suffix is not part of the
 * name); an empty Integer cell is null. Other values are Strings, in which {@code \t}, {@code \n}
 * and {@code \\} stand for tab, newline and backslash; any other backslash is kept as it is, so
 * a regular expression such as {@code Gen01.*\.mp3} is written unchanged. Lines end with LF or
 * CRLF; empty lines are ignored. Offsets are byte offsets into the file: the first section starts
 * at 0, the next one right after the {@code --} line. Example:
 * <pre>
 * DATASTORE_TYPE=AUDIO_FILENAME
 * BOOK:I	CHAPTER:I	FILENAME
 * 1	1	Gen01.*\.mp3
 * --
 * </pre>
 */
@SuppressWarnings("unchecked")
public class ResultTable {
	/** The rows, each an ObjectList with one value per column. */
	public final ObjectList rows = new ObjectList();
	/** The rows again, under the name that is handed to {@code AppUtils.sortRows}. */
	public final ObjectList model = rows;
	/** The module file this table was read from; null unless {@link #open} was called. */
	public Storage storage;
	/** The table model showing this table, told of row and value changes; null if none. */
	Context view;
	private final ObjectList columns = new ObjectList();
	private final HashMap<String, Object> properties = new HashMap<>();
	/** The database tool's connection that the rows came from; null for other tables. */
	public App app;
	/** The database table that the rows came from, or null. */
	String tableName;

	public ResultTable() {
	}

	public ResultTable(App app) {
		this.app = app;
	}

	/** A column's label (shown), name (key), value type and display width in characters. */
	static final class Column {
		String label, name;
		Class<?> type;
		Integer width;
		/** Whether the server fills the column itself (auto increment). */
		boolean identity;
	}

	/** Where a table read by {@link #open} came from. */
	public final class Storage {
		public final Section file = new Section();

		/** Releases the table's data. */
		public void close() {
			ResultTable.this.close();
		}
	}

	/** A section of a module file. */
	public static final class Section {
		/** Byte offset of the next section, -1 after the last one. */
		public long offset = -1;
	}

	/**
	 * Reads the section that starts at the given byte offset of a module file (syntax above) into
	 * this table; {@code storage.file.offset} then tells where the next section starts.
	 */
	public void open(String path, long offset) {
		storage = new Storage();
		byte[] buf;
		try (FileInputStream in = new FileInputStream(path)) {
			in.getChannel().position(offset);
			buf = in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		boolean header = false;
		int pos = 0;
		while (pos < buf.length) {
			int end = pos;
			while (end < buf.length && buf[end] != '\n') end++;
			int len = end - pos;
			if (len > 0 && buf[end - 1] == '\r') len--;
			String line = new String(buf, pos, len, StandardCharsets.UTF_8);
			pos = end + 1;
			if (line.equals("--")) {
				if (pos < buf.length) storage.file.offset = offset + pos;
				return;
			}
			if (line.isEmpty()) continue;
			int eq = line.indexOf('=');
			if (!header && eq >= 0) {
				String key = line.substring(0, eq);
				boolean integer = key.endsWith(":I");
				properties.put(integer ? key.substring(0, key.length() - 2) : key, parse(line.substring(eq + 1), integer));
			} else if (!header) {
				header = true;
				for (String name : line.split("\t")) {
					boolean integer = name.endsWith(":I");
					if (integer) name = name.substring(0, name.length() - 2);
					addColumn(name, name, integer ? Integer.class : String.class);
				}
			} else {
				String[] cells = line.split("\t", -1);
				ObjectList row = new ObjectList(columns.size());
				for (int c = 0; c < columns.size(); c++) {
					row.add(parse(c < cells.length ? cells[c] : "", column(c).type == Integer.class));
				}
				rows.add(row);
			}
		}
	}

	/** Decodes one property value or cell. */
	private static Object parse(String s, boolean integer) {
		if (integer) return s.isEmpty() ? null : Integer.valueOf(s);
		if (s.indexOf('\\') < 0) return s;
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			char next = ch == '\\' && i + 1 < s.length() ? s.charAt(i + 1) : 0;
			if (next == 't' || next == 'n' || next == '\\') {
				ch = next == 't' ? '\t' : next == 'n' ? '\n' : '\\';
				i++;
			}
			b.append(ch);
		}
		return b.toString();
	}

	/** @return a property of the section read by {@link #open}, or null */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Releases the data: rows and properties; the columns stay. */
	public void close() {
		finalize();
		if (view != null) view.fireTableDataChanged();
	}

	/** Releases the data without telling the view (the garbage collector calls it too). */
	@Override
	public void finalize() {
		rows.clear();
		properties.clear();
	}

	/** "TRUE"/"YES" give true, "FALSE"/"NO" false (any case), anything else null. */
	public static Boolean parseBoolean(String s) {
		if ("TRUE".equalsIgnoreCase(s) || "YES".equalsIgnoreCase(s)) return Boolean.TRUE;
		if ("FALSE".equalsIgnoreCase(s) || "NO".equalsIgnoreCase(s)) return Boolean.FALSE;
		return null;
	}

	public void addColumn(String label, String name, Class type) {
		addColumn(label, name, type, null, null);
	}

	/**
	 * Adds a column; existing rows get a null value in it.
	 * @param sqlType the JDBC type (not needed here)
	 * @param width display width in characters, or null
	 */
	public void addColumn(String label, String name, Class type, Integer sqlType, Integer width) {
		Column c = new Column();
		c.label = label;
		c.name = name;
		c.type = type;
		c.width = width;
		columns.add(c);
		for (Object row : rows) ((ObjectList) row).add(null);
	}

	public void addColumnInfo(String label, String name, Class type, Integer sqlType, Integer width) {
		addColumn(label, name, type, sqlType, width);
	}

	/** Removes a column and its values. */
	public void removeColumnInfo(int col) {
		columns.remove(col);
		for (Object row : rows) ((ObjectList) row).remove(col);
	}

	Column column(int col) {
		return (Column) columns.get(col);
	}

	/** @return the column's index, -1 if there is none; case-insensitive */
	public int columnIndex(String name) {
		for (int c = 0; c < columns.size(); c++) {
			if (column(c).name.equalsIgnoreCase(name)) return c;
		}
		return -1;
	}

	public int getColumnIndex(String name) {
		return columnIndex(name);
	}

	public boolean hasColumn(String name) {
		return columnIndex(name) >= 0;
	}

	/** @return the name (key) of a column */
	public String columnName(int col) {
		return column(col).name;
	}

	public String getColumnKey(int col) {
		return columnName(col);
	}

	public String getKey(int col) {
		return columnName(col);
	}

	public int columnCount() {
		return columns.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int rowCount() {
		return rows.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int size() {
		return rows.size();
	}

	/** Appends a row of nulls. @return its index */
	public int addRow() {
		ObjectList row = new ObjectList(columns.size());
		for (int c = 0; c < columns.size(); c++) row.add(null);
		return addRow(row);
	}

	public int nextRowId() {
		return addRow();
	}

	/** Appends a row holding one value per column. @return its index */
	public int addRow(ObjectList row) {
		rows.add(row);
		int r = rows.size() - 1;
		if (view != null) view.fireTableRowsInserted(r, r);
		return r;
	}

	/** @return the row's values, one per column */
	public ObjectList getRow(int row) {
		return (ObjectList) rows.get(row);
	}

	public void removeRow(int row) {
		rows.remove(row);
		if (view != null) view.fireTableRowsDeleted(row, row);
	}

	/** Removes all rows; the columns stay. */
	public void clear() {
		rows.clear();
		if (view != null) view.fireTableDataChanged();
	}

	public <T> T getValue(int row, int col) {
		return (T) getRow(row).get(col);
	}

	public <T> T getValue(int row, String col) {
		return getValue(row, columnIndex(col));
	}

	public <T> T getCell(int row, int col) {
		return getValue(row, col);
	}

	public <T> T getCell(int row, String col) {
		return getValue(row, col);
	}

	public <T> T getValueAt(int row, int col) {
		return getValue(row, col);
	}

	public <T> T getValueAt(int row, String col) {
		return getValue(row, col);
	}

	/** @return the value as text, or null */
	public String getString(int row, int col) {
		Object v = getValue(row, col);
		return v == null ? null : v.toString();
	}

	public String getString(int row, String col) {
		return getString(row, columnIndex(col));
	}

	public String getStringValue(int row, String col) {
		return getString(row, columnIndex(col));
	}

	/** @return the value as an Integer (numbers and numeric text are converted), or null */
	public Integer getInt(int row, int col) {
		Object v = getValue(row, col);
		if (v == null || v instanceof Integer) return (Integer) v;
		return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
	}

	public Integer getInt(int row, String col) {
		return getInt(row, columnIndex(col));
	}

	public Integer getInteger(int row, String col) {
		return getInt(row, columnIndex(col));
	}

	public Integer getIntValue(int row, String col) {
		return getInt(row, columnIndex(col));
	}

	/**
	 * @return the value as a Boolean (a number is true unless 0, text through {@link #parseBoolean}),
	 *         or null
	 */
	public Boolean getBoolean(int row, int col) {
		Object v = getValue(row, col);
		if (v instanceof Number) return ((Number) v).intValue() != 0;
		return v == null || v instanceof Boolean ? (Boolean) v : parseBoolean(v.toString());
	}

	public Boolean getBoolean(int row, String col) {
		return getBoolean(row, columnIndex(col));
	}

	public void setValue(Object value, int row, int col) {
		getRow(row).set(col, value);
		if (view != null) view.fireTableCellUpdated(row, col);
	}

	public void setValue(Object value, int row, String col) {
		setValue(value, row, columnIndex(col));
	}

	public void set(Object value, int row, int col) {
		setValue(value, row, col);
	}

	public void set(Object value, int row, String col) {
		setValue(value, row, columnIndex(col));
	}

	public void setCell(Object value, int row, String col) {
		setValue(value, row, columnIndex(col));
	}

	public void setValueAt(Object value, int row, int col) {
		setValue(value, row, col);
	}

	public void setValueAt(Object value, int row, String col) {
		setValue(value, row, columnIndex(col));
	}

	// ---- the database tool's members

	public Object get(int row, int col) {
		return getValue(row, col);
	}

	public Object get(int row, String col) {
		return getValue(row, col);
	}

	public Integer getInteger(int row, int col) {
		return getInt(row, col);
	}

	/** Adds a column whose cells in the existing rows hold the given value. */
	public void addColumn(String label, String name, Class type, Object value) {
		addColumn(label, name, type, null, null);
		for (Object row : rows) ((ObjectList) row).set(columns.size() - 1, value);
	}

	public void removeColumn(String name) {
		removeColumnInfo(columnIndex(name));
	}

	/** Makes sure that there is a first row, for a table of one row. */
	public void prepare() {
		if (rows.isEmpty()) addRow();
	}

	/** Whether the server fills the column itself (auto increment). */
	public boolean isIdentity(int col) {
		return column(col).identity;
	}

	/** @return the database table that the rows came from, or null */
	public String getTableName() {
		return tableName;
	}

	/** @return a cell as an SQL literal: NULL, a number or a truth value as it is, any other value quoted */
	public String getText(int row, int col) {
		Object v = getValue(row, col);
		if (v == null) return "NULL";
		if (v instanceof Number || v instanceof Boolean) return v.toString();
		return "'" + v.toString().replace("'", "''") + "'";
	}

	/** @return the kind of a JDBC type: S text, N number, D date, B binary, O any other */
	public static String typeLabel(Integer sqlType) {
		switch (sqlType) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
		case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
			return "S";
		case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.NUMERIC: case Types.DECIMAL: case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
			return "N";
		case Types.DATE: case Types.TIMESTAMP:
			return "D";
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
			return "B";
		default:
			return "O";
		}
	}
}
