/*
 * Orders VerseRef objects and reference strings together. Any String is first parsed through
 * VerseRef.parseRef and then compareTo decides, so "#b1.2.3" and a VerseRef for 1.2.3 compare as
 * equal.
 */
package unnamed;

import java.util.Comparator;

public final class VerseRefComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof String) {
            VerseRef ref = new VerseRef();
            ref.parseRef((String) o1);
            o1 = ref;
        }
        if (o2 instanceof String) {
            VerseRef ref = new VerseRef();
            ref.parseRef((String) o2);
            o2 = ref;
        }
        return ((VerseRef) o1).compareTo(o2);
    }

    @Override
    public boolean equals(Object obj) {
        return true;
    }

}
