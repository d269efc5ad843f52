package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Properties;

/**
 * Named lists of remembered values (see app.HistoryEntry), such as the texts searched for.
 * The store is either a JDBC connection (the lists are kept in the table search_history) or a
 * folder (the lists are kept in the properties file named after the history there).
 */
public class SearchHistory {

	private final Object store;
	private final String name;
	private final LinkedHashMap<String, app.HistoryEntry> entries = new LinkedHashMap<>();

	/**
	 * A history kept in the given store (a Connection or a folder path) under the given name.
	 */
	public SearchHistory(Object store, String name) {
		this.store = store;
		this.name = name;
	}

	/** An entry of this history. */
	public class HistoryEntry extends app.HistoryEntry {

		public HistoryEntry(String name, boolean persistent) {
			super(SearchHistory.this, name, persistent);
		}
	}

	/** Adds an entry under the given key, or under its own name when the key is null. */
	public void setEntry(Object key, app.HistoryEntry entry) {
		entries.put(key == null ? entry.name : key.toString(), entry);
	}

	public void register(Object key, app.HistoryEntry entry) {
		setEntry(key, entry);
	}

	/** The entry of the key, or null; its type is the one the caller expects. */
	@SuppressWarnings("unchecked")
	public <T extends app.HistoryEntry> T getEntry(String key) {
		return (T) entries.get(key);
	}

	public <T extends app.HistoryEntry> T get(String key) {
		return getEntry(key);
	}

	/** Adds a value to the entry of the key, saving when the entry's autoSave is set. */
	public void add(String key, String value) throws SQLException, IOException {
		add(key, value, entries.get(key).autoSave);
	}

	/** Adds a value to the entry of the key, then saves the history when save is true. */
	public void add(String key, String value, boolean save) throws SQLException, IOException {
		entries.get(key).add(value);
		if (save) {
			save();
		}
	}

	public void addEntry(String key, String value) throws SQLException, IOException {
		add(key, value);
	}

	public void addEntry(String key, String value, boolean save) throws SQLException, IOException {
		add(key, value, save);
	}

	/** The last max values of the entry, oldest first, or newest first when reversed. */
	public ObjectList getItems(app.HistoryEntry entry, int max, boolean reversed) {
		return entry.list(max, reversed);
	}

	public ObjectList listValues(app.HistoryEntry entry, int max, boolean reversed) {
		return getItems(entry, max, reversed);
	}

	/** Reads the values of the persistent entries from the store. */
	public void load() throws SQLException, IOException {
		if (store instanceof Connection) {
			Connection db = (Connection) store;
			createTable(db);
			try (PreparedStatement st = db.prepareStatement(
					"SELECT value FROM search_history WHERE history = ? AND entry = ? ORDER BY position")) {
				for (app.HistoryEntry entry : entries.values()) {
					if (!entry.persistent) {
						continue;
					}
					entry.values.clear();
					st.setString(1, name);
					st.setString(2, entry.name);
					try (ResultSet rs = st.executeQuery()) {
						while (rs.next()) {
							entry.values.add(rs.getString(1));
						}
					}
				}
			}
			return;
		}
		File file = file();
		if (!file.isFile()) {
			return;
		}
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		for (app.HistoryEntry entry : entries.values()) {
			if (entry.persistent) {
				entry.values.clear();
				String value;
				for (int i = 0; (value = props.getProperty(entry.name + "." + i)) != null; i++) {
					entry.values.add(value);
				}
			}
		}
	}

	/** Writes the values of the persistent entries to the store. */
	public void save() throws SQLException, IOException {
		if (store instanceof Connection) {
			Connection db = (Connection) store;
			createTable(db);
			try (PreparedStatement delete = db.prepareStatement(
					"DELETE FROM search_history WHERE history = ? AND entry = ?");
					PreparedStatement insert = db.prepareStatement(
					"INSERT INTO search_history (history, entry, position, value) VALUES (?, ?, ?, ?)")) {
				for (app.HistoryEntry entry : entries.values()) {
					if (!entry.persistent) {
						continue;
					}
					delete.setString(1, name);
					delete.setString(2, entry.name);
					delete.executeUpdate();
					for (int i = 0; i < entry.values.size(); i++) {
						insert.setString(1, name);
						insert.setString(2, entry.name);
						insert.setInt(3, i);
						insert.setString(4, (String) entry.values.get(i));
						insert.executeUpdate();
					}
				}
			}
			return;
		}
		Properties props = new Properties();
		for (app.HistoryEntry entry : entries.values()) {
			if (entry.persistent) {
				for (int i = 0; i < entry.values.size(); i++) {
					props.setProperty(entry.name + "." + i, (String) entry.values.get(i));
				}
			}
		}
		File file = file();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		}
	}

	private static void createTable(Connection db) throws SQLException {
		try (Statement st = db.createStatement()) {
			st.executeUpdate("CREATE TABLE IF NOT EXISTS search_history "
					+ "(history TEXT, entry TEXT, position INTEGER, value TEXT)");
		}
	}

	/** The properties file of a history kept in a folder. */
	private File file() {
		return new File(store.toString(), name + ".properties");
	}
}
