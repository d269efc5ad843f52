package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's settings: a store of text values by key, kept in a properties file.
 * The code reads and writes it under several names; each group shares one body.
 */
public class Preferences {

	private final File file;
	private final Properties values = new Properties();

	/**
	 * Opens the store of the given file, loading it when it exists.
	 */
	public Preferences(File file) {
		this.file = file;
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				AppUtils.logError(e);
			}
		}
	}

	/** The value of the key, or null when it is not set. */
	public String get(String key) {
		return values.getProperty(key);
	}

	/** The value of the key, or def when it is not set. */
	public String get(String key, String def) {
		return values.getProperty(key, def);
	}

	public String getValue(String key) {
		return get(key);
	}

	public String getValue(String key, String def) {
		return get(key, def);
	}

	public String getSetting(String key) {
		return get(key);
	}

	public String getSetting(String key, String def) {
		return get(key, def);
	}

	public String getString(String key, String def) {
		return get(key, def);
	}

	public String getWithDefault(String key, String def) {
		return get(key, def);
	}

	/** Sets the value of the key; a null value removes the key. */
	public void put(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.setProperty(key, value);
		}
	}

	public void set(String key, String value) {
		put(key, value);
	}

	public void setValue(String key, String value) {
		put(key, value);
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putSetting(String key, String value) {
		put(key, value);
	}

	public void setSetting(String key, String value) {
		put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public void removeSetting(String key) {
		remove(key);
	}

	/** Removes one key. */
	public void clear(String key) {
		remove(key);
	}

	/**
	 * Writes the store to its file, creating the folder when missing.
	 */
	public void save() {
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			values.store(out, null);
		} catch (IOException e) {
			AppUtils.logError(e);
		}
	}
}
