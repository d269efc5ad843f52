package unnamed;

import app.AppUtils;
import app.ObjectList;

/**
 * The search options of the last searches, newest first, at most a given number of them.
 */
public final class HistoryStore {
	private final int capacity;
	private final ObjectList items = new ObjectList();

	public HistoryStore(int capacity) {
		this.capacity = capacity;
	}

	/** Starts the history of this run: empty. */
	public void load() {
		items.clear();
	}

	/** Keeps a copy of the options, so later changes of the caller's object do not reach it. */
	public void store(SearchOptions options) {
		try {
			items.add(options.clone(), 0);
		} catch (CloneNotSupportedException ex) {
			AppUtils.logError(ex);
		}
		while (items.size() > capacity) {
			items.remove(items.size() - 1);
		}
	}
}
