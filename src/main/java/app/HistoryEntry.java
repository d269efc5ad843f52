package app;

import java.util.Collections;

/**
 * One list of remembered values (for example the texts searched for) in a SearchHistory,
 * oldest first.
 */
public class HistoryEntry {

	/** The most values kept, the oldest going first (two names of one limit; 0 = no limit). */
	public int maxSize;
	public int maxEntries;
	/** Whether each add also saves the history. */
	public boolean autoSave = true;
	/** Whether values that differ only in case count as the same. */
	public boolean ignoreCase;
	/** Whether adding values is allowed. */
	public boolean enabled = true;
	/** Whether the values are listed in alphabetical order instead of the order added. */
	public boolean sorted;
	/** Whether a value is kept once: adding it again moves it to the end. */
	public boolean unique = true;
	/** Whether load and save include this entry. */
	public boolean persistent;

	final String name;
	final ObjectList values = new ObjectList();

	/**
	 * An entry of the given history under the given name; persistent says whether it is saved.
	 */
	public HistoryEntry(SearchHistory history, String name, boolean persistent) {
		this.name = name;
		this.persistent = persistent;
	}

	public int getCount() {
		return values.size();
	}

	/** Same as getCount(): the history menus pass it as the number of values to list. */
	public int getKey() {
		return getCount();
	}

	/**
	 * Adds a value. The same value as the last one is not added twice; with unique set an
	 * earlier equal value is removed first.
	 */
	void add(String value) {
		if (!enabled) {
			return;
		}
		int last = values.size() - 1;
		if (last >= 0 && same((String) values.get(last), value)) {
			return;
		}
		if (unique) {
			values.removeIf(v -> same((String) v, value));
		}
		values.add(value);
		int limit = Math.max(maxSize, maxEntries);
		while (limit > 0 && values.size() > limit) {
			values.remove(0);
		}
	}

	private boolean same(String a, String b) {
		return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
	}

	/** The last max values, oldest first (or sorted), reversed on request. */
	ObjectList list(int max, boolean reversed) {
		ObjectList list = new ObjectList();
		list.addAll(values.subList(Math.max(0, values.size() - max), values.size()));
		if (sorted) {
			list.sort((a, b) -> ignoreCase
					? ((String) a).compareToIgnoreCase((String) b) : ((String) a).compareTo((String) b));
		}
		if (reversed) {
			Collections.reverse(list);
		}
		return list;
	}
}
