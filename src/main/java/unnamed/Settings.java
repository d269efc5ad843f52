package unnamed;

import app.KeyMatcher;
import app.ResultTable;

/**
 * How a dictionary compares a looked-up word with its headwords: ignoring case, the order its
 * headword list is sorted in. TranslateDialog hands it to {@code AppUtils.findMatchStart}.
 */
public final class Settings extends KeyMatcher {
	private final int column;

	/** @param column the headword column of the dictionary's word table */
	public Settings(int column) {
		this.column = column;
	}

	@Override
	public int match(Object key, ResultTable table, int index) {
		return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(key), table.getString(index, column));
	}
}
