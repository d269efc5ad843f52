package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import app.AppUtils;
import app.ObjectList;
import app.ResultTable;

/**
 * A module kept in the user database, the SQLite file that the main window opens. Its tables are
 * created through {@link TableBuilder} the first time the connection is used. Database errors
 * are thrown unchecked, as {@link IllegalStateException}s.
 */
public abstract class Database extends ModuleInfo {

	/** The connection whose tables were checked in this run. */
	private static Connection checked;

	/** The tables this module needs. */
	protected abstract TableBuilder[] tables();

	/** The connection to the user database; the missing tables are created on first use. */
	public Connection getConnection() {
		Connection connection = AppUtils.instance.window.getConnection();
		synchronized (Database.class) {
			if (connection != checked) {
				try {
					for (TableBuilder table : tables()) {
						try (ResultSet rs = connection.getMetaData().getTables(null, null, table.tableName, null)) {
							if (rs.next()) {
								continue;
							}
						}
						for (Object sql : table.toSql()) {
							try (Statement statement = connection.createStatement()) {
								statement.execute((String) sql);
							}
						}
					}
				} catch (SQLException e) {
					throw failure(e);
				}
				checked = connection;
			}
		}
		return connection;
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	private static IllegalStateException failure(SQLException e) {
		return new IllegalStateException(e.getMessage(), e);
	}

	/** Runs a query; each column is named by its label in the SQL. */
	public ResultTable query(String sql, Object... params) {
		try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
			ResultTable table = new ResultTable();
			ResultSetMetaData meta = rs.getMetaData();
			for (int c = 1; c <= meta.getColumnCount(); c++) {
				table.addColumn(meta.getColumnLabel(c), meta.getColumnLabel(c), Object.class);
			}
			while (rs.next()) {
				ObjectList row = new ObjectList();
				for (int c = 1; c <= meta.getColumnCount(); c++) {
					row.add(rs.getObject(c));
				}
				table.addRow(row);
			}
			return table;
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	public ResultTable queryTable(String sql, Object... params) {
		return query(sql, params);
	}

	/** The first value of a query's first row as an int, or def when there is no row or it is null. */
	protected int queryInt(int def, String sql, Object... params) {
		ResultTable table = query(sql, params);
		Integer value = table.rowCount() > 0 ? table.getInt(0, 0) : null;
		return value == null ? def : value;
	}

	/** Runs an INSERT, UPDATE or DELETE. @return the number of rows changed */
	public int execute(String sql, Object... params) {
		try (PreparedStatement statement = prepare(sql, params)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	/** Runs an INSERT. @return the id of the new row */
	protected int insert(String sql, Object... params) {
		execute(sql, params);
		return queryInt(-1, "SELECT last_insert_rowid()");
	}

	/** Starts a transaction, ended by {@link #commit()} or {@link #rollback()}. */
	public void beginTransaction() {
		try {
			getConnection().setAutoCommit(false);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	public void beginUpdate() {
		beginTransaction();
	}

	public void commit() {
		try {
			getConnection().commit();
			getConnection().setAutoCommit(true);
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	public void endUpdate() {
		commit();
	}

	/** Undoes the open transaction; does nothing when none is open. */
	public void rollback() {
		try {
			Connection connection = getConnection();
			if (!connection.getAutoCommit()) {
				connection.rollback();
				connection.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw failure(e);
		}
	}

	public void cancelUpdate() {
		rollback();
	}
}
