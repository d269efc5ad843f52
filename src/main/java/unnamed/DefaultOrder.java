package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * The natural order of names: by the user interface language's alphabet, case and accents
 * counted last; null sorts last.
 */
public final class DefaultOrder implements Comparator<Object> {
	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object o1, Object o2) {
		if (o1 == null || o2 == null) {
			return o1 == o2 ? 0 : o1 == null ? 1 : -1;
		}
		return collator.compare(o1.toString(), o2.toString());
	}
}
