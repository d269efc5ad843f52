package app;

/**
 * Compares a search key with one row of a table, for the search helpers of AppUtils.
 */
public abstract class KeyMatcher {

	/**
	 * @return less than 0, 0 or more than 0 as the key is before, at or after the row.
	 */
	public abstract int match(Object key, ResultTable table, int index);
}
