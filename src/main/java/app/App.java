package app;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

/**
 * The database tool's connection to one database over JDBC: metadata and queries as
 * {@link ResultTable}s, identifier quoting, and the server's dialect. Not the Bible program's
 * {@code unnamed.App}.
 */
public class App {

	private final Connection connection;
	private final DatabaseMetaData meta;
	/** The server's product name in lower case, which tells the dialect. */
	private final String product;
	private final String quote;
	private final int major, minor;
	private final boolean catalogs, schemas, constraints;
	private TypeMapper types;

	/** Reads what the server is and can do from the connection's metadata. */
	public App(Connection connection) throws SQLException {
		this.connection = connection;
		meta = connection.getMetaData();
		product = meta.getDatabaseProductName().toLowerCase(Locale.ROOT);
		quote = meta.getIdentifierQuoteString().trim();
		major = meta.getDatabaseMajorVersion();
		minor = meta.getDatabaseMinorVersion();
		catalogs = meta.supportsCatalogsInTableDefinitions();
		schemas = meta.supportsSchemasInTableDefinitions();
		constraints = meta.supportsIntegrityEnhancementFacility();
	}

	// ---------------------------------------------------------------- dialect

	public boolean isMysql() {
		return product.contains("mysql") || product.contains("mariadb");
	}

	public boolean isMssql() {
		return product.contains("microsoft sql server");
	}

	public boolean isPointbase() {
		return product.contains("pointbase");
	}

	public boolean isDerby() {
		return product.contains("derby");
	}

	public boolean isFirebird() {
		return product.contains("firebird");
	}

	public boolean isOracle() {
		return product.contains("oracle");
	}

	public boolean isHsqldb() {
		return product.contains("hsql");
	}

	public boolean isSqlite() {
		return product.contains("sqlite");
	}

	public boolean isPostgres() {
		return product.contains("postgresql");
	}

	public boolean isInformix() {
		return product.contains("informix");
	}

	/**
	 * Whether the server has no metadata queries of its own in the tool and is read through
	 * plain JDBC metadata alone (PostgreSQL, Oracle, HSQLDB, SQLite, Informix and any other).
	 */
	public boolean isGeneric() {
		return !isMysql() && !isMssql() && !isPointbase() && !isDerby() && !isFirebird();
	}

	public boolean isVersionAtLeast(int major, int minor) {
		return this.major > major || this.major == major && this.minor >= minor;
	}

	/** @return the server's major version */
	public int getServerVersion() {
		return major;
	}

	/** Whether tables are named with a catalog. */
	public boolean supportsCatalogs() {
		return catalogs;
	}

	/** Whether tables are named with a schema. */
	public boolean supportsSchemas() {
		return schemas;
	}

	/** Every JDBC driver answers index, primary key and trigger questions. */
	public boolean supportsIndexes() {
		return true;
	}

	public boolean supportsPrimaryKeys() {
		return true;
	}

	public boolean supportsTriggers() {
		return true;
	}

	/** Foreign keys and checks come with the SQL integrity enhancement facility. */
	public boolean supportsForeignKeys() {
		return constraints;
	}

	public boolean supportsChecks() {
		return constraints;
	}

	/** The catalogue of the server's type names, built once from the driver's type list. */
	public TypeMapper getDialog() {
		if (types == null) {
			types = new TypeMapper();
			try (ResultSet rs = meta.getTypeInfo()) {
				while (rs.next()) {
					types.registerType(rs.getString("TYPE_NAME"), rs.getInt("DATA_TYPE"),
							rs.getInt("NULLABLE") != DatabaseMetaData.typeNoNulls, false);
				}
			} catch (SQLException e) {
				AppUtils.logError(e);
			}
		}
		return types;
	}

	// ---------------------------------------------------------------- names

	/** A name without the identifier quotes around it ("x", `x` or [x]); null stays null. */
	public String cleanName(String name) {
		if (name == null) return null;
		name = name.trim();
		if (name.length() > 1 && (name.charAt(0) == '"' || name.charAt(0) == '`' || name.charAt(0) == '[')
				&& name.charAt(name.length() - 1) == (name.charAt(0) == '[' ? ']' : name.charAt(0))) {
			return name.substring(1, name.length() - 1);
		}
		return name;
	}

	/** A name in the server's identifier quotes, quotes inside it doubled. */
	public String quoteName(String name) {
		return quote.isEmpty() ? name : quote + name.replace(quote, quote + quote) + quote;
	}

	/** catalog.schema.table, each quoted; a null or empty part is left out. */
	public String qualifiedName(String catalog, String schema, String table) {
		StringBuilder name = new StringBuilder();
		for (String part : new String[] { catalog, schema }) {
			if (part != null && !part.isEmpty()) name.append(quoteName(part)).append('.');
		}
		return name.append(quoteName(table)).toString();
	}

	/** A file name made of a table name: without quotes, characters not allowed in file names as "_". */
	public String buildFileName(String tableName) {
		return cleanName(tableName).replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	// ---------------------------------------------------------------- catalogs

	/**
	 * @param quiet log a failure and give null instead of throwing it
	 * @return the current catalog
	 */
	public String getCatalog(boolean quiet) throws SQLException {
		try {
			return connection.getCatalog();
		} catch (SQLException e) {
			if (!quiet) throw e;
			AppUtils.logError(e);
			return null;
		}
	}

	/**
	 * Makes a catalog the current one.
	 * @param quiet log a failure instead of throwing it
	 */
	public void setCatalog(String catalog, boolean quiet) throws SQLException {
		try {
			connection.setCatalog(catalog);
		} catch (SQLException e) {
			if (!quiet) throw e;
			AppUtils.logError(e);
		}
	}

	// ---------------------------------------------------------------- metadata and queries

	/** @return the names of the tables that match */
	public ObjectList getTables(String catalog, String schema, String namePattern, String[] types) throws SQLException {
		ObjectList names = new ObjectList();
		try (ResultSet rs = meta.getTables(catalog, schema, namePattern, types)) {
			while (rs.next()) names.add(rs.getString("TABLE_NAME"));
		}
		return names;
	}

	public ResultTable getColumns(String catalog, String schema, String table, String columnPattern) throws SQLException {
		return read(meta.getColumns(catalog, schema, table, columnPattern));
	}

	public ResultTable getIndexes(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException {
		return read(meta.getIndexInfo(catalog, schema, table, unique, approximate));
	}

	public ResultTable getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		return read(meta.getPrimaryKeys(catalog, schema, table));
	}

	/** @return the table's own foreign keys, one row per column pair */
	public ResultTable getForeignKeys(String catalog, String schema, String table) throws SQLException {
		return read(meta.getImportedKeys(catalog, schema, table));
	}

	/** Asks for the keys of other tables that refer to this one; fails as the server fails. */
	public void checkExportedKeys(String catalog, String schema, String table) throws SQLException {
		meta.getExportedKeys(catalog, schema, table).close();
	}

	/** @return the query's rows; columns are named by their original names and labelled by their labels */
	public TableRows executeQuery(String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			return read(statement.executeQuery(sql));
		}
	}

	/** Reads all rows of a result set and closes it. */
	private TableRows read(ResultSet rs) throws SQLException {
		try (rs) {
			ResultSetMetaData md = rs.getMetaData();
			int count = md.getColumnCount();
			TableRows table = new TableRows(this);
			for (int c = 1; c <= count; c++) {
				Class<?> type;
				try {
					type = Class.forName(md.getColumnClassName(c));
				} catch (ClassNotFoundException e) {
					type = Object.class;
				}
				table.addColumn(md.getColumnLabel(c), md.getColumnName(c), type, md.getColumnType(c), null);
				table.column(c - 1).identity = md.isAutoIncrement(c);
			}
			if (count > 0) table.tableName = md.getTableName(1);
			while (rs.next()) {
				ObjectList row = new ObjectList(count);
				for (int c = 1; c <= count; c++) row.add(rs.getObject(c));
				table.rows.add(row);
			}
			return table;
		}
	}
}
