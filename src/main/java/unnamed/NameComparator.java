/*
 * Orders DataSource objects by their data name and places nulls last; any pair that is not two
 * DataSource objects compares as equal.
 */
package unnamed;

import java.util.Comparator;

public final class NameComparator implements Comparator {
	@Override
	public final boolean equals(Object obj) {
		return true;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null)
			return 0;
		// A null sorts last.
		if (o1 == null)
			return 1;
		if (o2 == null)
			return -1;
		if (o1 instanceof DataSource && o2 instanceof DataSource) {

			DataSource mod1 = (DataSource) o1;
			String mod1Name = "";
			// A name lookup that throws or returns null counts as the empty string, which sorts
			// before any non-empty name.
			try {
				DataSource sord1 = mod1;
				mod1Name = mod1.getDataName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mod1Name == null)
				mod1Name = "";
			DataSource mod2 = (DataSource) o2;
			String mod2Name = null;
			try {
				DataSource sord2 = mod2;
				mod2Name = mod2.getDataName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mod2Name == null)
				mod2Name = "";
			return mod1Name.compareTo(mod2Name);
		}
		return 0;
	}
}
