package app;

import java.util.HashMap;
import java.util.Map;

/**
 * Search rows: row id (Integer) to a list of extra ids or null. {@code owner} is the map of all
 * rows the search covers.
 */
public class RowMap extends HashMap implements Position {
	public RowMap owner;

	/** @return the rows in both maps, with the extra ids of both; same owner as this map */
	public RowMap intersect(RowMap other) {
		RowMap result = new RowMap();
		result.owner = owner;
		for (Object o : entrySet()) {
			Map.Entry e = (Map.Entry) o;
			if (!other.containsKey(e.getKey())) continue;
			ObjectList a = (ObjectList) e.getValue(), b = (ObjectList) other.get(e.getKey());
			if (a == null || b == null) {
				result.put(e.getKey(), a == null ? b : a);
				continue;
			}
			ObjectList both = (ObjectList) a.clone();
			for (Object id : b) if (!both.contains(id)) both.add(id);
			result.put(e.getKey(), both);
		}
		return result;
	}
}
