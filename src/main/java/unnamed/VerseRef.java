/*
 * Holds a Bible reference as book, chapter and verse numbers with an optional end chapter and end
 * verse, plus a label, tag, source and the audio bible id that the player sets. parseRef reads
 * references from strings in numeric dotted form and falls back to the application's parser
 * through parseRefList. Output can be numeric, padded or display text formatted by the application
 * context. compareWith orders references by all five numbers, and compareTo and VerseRefComparator
 * rely on it. matches and sameAs test equality on the start numbers and label, and optionally on
 * the tag.
 */
package unnamed;

import app.AppUtils;
import app.ObjectList;

public final class VerseRef implements Cloneable, Comparable {

    /**
     * Chapter and verse keep their default 0, and label and tag stay null.
     */
    public VerseRef() {
        this.endChapter = 0;
        this.endVerse = 0;
        this.source = "";
        book = 0;
    }

    public VerseRef(int b, int c, int v, String l) {
        this(b, c, v, l, null);
    }

    public VerseRef(int b, int c, int v, String l, Object t) {
        this.endChapter = 0;
        this.endVerse = 0;
        this.source = "";
        this.book = b;
        this.chapter = c;
        this.verse = v;
        this.label = l;
        this.tag = t;
    }

    /**
     * The only constructor that sets source and the end fields; label and tag stay null.
     */
    public VerseRef(String src, int b, int c, int v, int c2, int v2) {
        this.endChapter = 0;
        this.endVerse = 0;
        this.source = "";
        this.source = src;
        this.book = b;
        this.chapter = c;
        this.verse = v;
        this.endChapter = c2;
        this.endVerse = v2;
    }

    @Override
    public final Object clone() {
        VerseRef cloned;
        try {
            cloned = (VerseRef) super.clone();
            return cloned;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public final int compareTo(Object other) {
        VerseRef o;
        if (other == null) {
            return 1;
        }
        else if ((other instanceof VerseRef)) {
            o = (VerseRef) other;
            return compareWith(o);
        }
        else {
            return 1;
        }
    }

    /**
     * Orders by book, then chapter, then verse. When all three are equal, it orders by end
     * chapter, then end verse, and returns 0 only if both end fields also match.
     */
    public final int compareWith(VerseRef other) {
        if (book > other.book)
            return 1;
        if (book == other.book) {
            if (chapter > other.chapter)
                return 1;
            if (chapter == other.chapter) {
                if (verse > other.verse)
                    return 1;
                if (verse != other.verse)
                    return -1;
                if (endChapter != other.endChapter)
                    return endChapter > other.endChapter ? 1 : -1;
                if (endVerse != other.endVerse)
                    return endVerse > other.endVerse ? 1 : -1;
                return 0;
            }
            else {
                return -1;
            }
        }
        else {
            return -1;
        }
    }

    public final boolean sameAs(VerseRef other) {
        return matches(other, true);
    }

    /**
     * Compares the start numbers and the label; end chapter, end verse and source are ignored.
     * Labels are compared by reference, so equal text held in two different String objects does
     * not match.
     */
    public final boolean matches(VerseRef other, boolean checkTag) {
        if (book != other.book)
            return false;
        if (chapter != other.chapter)
            return false;
        if (verse != other.verse)
            return false;
        if (label != other.label)
            return false;
        // With checkTag set, the two tags must be the same object unless both are null.
        if (checkTag)
            if ((tag != null || other.tag != null) && tag != other.tag)
                return false;
        return true;
    }

    /**
     * Gives "book.chapter.verse" and adds both end fields when either is set. For example, 1, 2, 3
     * gives "1.2.3", and with end verse 5 it gives "1.2.3.0.5".
     */
    public final String formatNumeric() {
        Object result = "" + book + "." + chapter + "." + verse;
        if (endChapter != 0 || endVerse != 0)
            result = result + "." + endChapter + "." + endVerse;
        return (String) result;
    }

    /**
     * Uses the same layout as formatNumeric, with each number passed through AppUtils.padNumber at
     * width 3.
     */
    public final String formatPadded() {
        Object result = AppUtils.padNumber(book, 3) + "." + AppUtils.padNumber(chapter, 3) + "." + AppUtils.padNumber(verse, 3);
        if (endChapter != 0 || endVerse != 0)
            result = result + "." + AppUtils.padNumber(endChapter, 3) + "." + AppUtils.padNumber(endVerse, 3);
        return (String) result;
    }

    public final String formatShort() {
        return String.valueOf(book) + "." + String.valueOf(chapter) + "." + String.valueOf(verse);
    }

    /**
     * Reads "#b" followed by "book.chapter.verse[.endChapter.endVerse]" and an optional "-" with
     * an end part; anything after "/" is dropped. All five numbers are reset to 0 first, so
     * missing parts stay 0.
     */
    public final void parseRef(String refString) {
        int pos;
        String refString1;
        String refString2 = null;
        if (refString.startsWith("#b")) {
            refString1 = refString.substring(2);
            pos = refString1.indexOf("-");
            if (pos != -1) {
                refString2 = refString1.substring(pos + 1);
                refString1 = refString1.substring(0, pos);
            }
        } else {
            refString1 = refString;
        }
        pos = refString1.indexOf("/");
        if (pos != -1)
            refString1 = refString1.substring(0, pos);
        ObjectList parts = AppUtils.split(refString1, ".");
        book = 0;
        chapter = 0;
        verse = 0;
        endChapter = 0;
        endVerse = 0;
        if (parts.size() - 1 >= 0) {
            book = AppUtils.parseInt((String) parts.get(0));
        }
        if (parts.size() - 1 > 0) {
            chapter = AppUtils.parseInt((String) parts.get(1));
        }
        if (parts.size() - 1 >= 2) {
            verse = AppUtils.parseInt((String) parts.get(2));
        }
        if (parts.size() - 1 >= 3) {
            endChapter = AppUtils.parseInt((String) parts.get(3));
        }
        if (parts.size() - 1 >= 4) {
            endVerse = AppUtils.parseInt((String) parts.get(4));
        }
        // The end part after "-" overrides the end fields. Three pieces give the end chapter and
        // verse from the last two, two pieces are chapter and verse, and one piece is an end verse
        // in the start chapter. So "#b1.2.3-5" ends at chapter 2, verse 5, and "#b1.2.3-1.4.6"
        // ends at chapter 4, verse 6.
        if (refString2 != null) {
            parts = AppUtils.split(refString2, ".");
            if (parts.size() == 3) {
                endChapter = AppUtils.parseInt((String) parts.get(1));
                endVerse = AppUtils.parseInt((String) parts.get(2));
            } else if (parts.size() == 2) {
                endChapter = AppUtils.parseInt((String) parts.get(0));
                endVerse = AppUtils.parseInt((String) parts.get(1));
            } else if (parts.size() == 1) {
                endChapter = chapter;
                endVerse = AppUtils.parseInt((String) parts.get(0));
            }
        }
        // When the book part yields 0, the text before any "-" and "/" goes to the application
        // parser instead.
        if (book == 0) {
            parseRefList(refString1, false);
            return;
        }
    }

    public final void parseRefs(String refs) {
        boolean findVerse = false;
        parseRefList(refs, findVerse);
    }

    /**
     * Null is read as empty, and commas become colons before the text goes to
     * App.AppContext.parseReferences. A String at index 0 is skipped, but one at any later index
     * ends the search, so only the first two entries can supply the reference. The first VerseRef
     * found sets book, chapter, verse and label. Its end chapter and end verse are copied only
     * when they differ from its start; otherwise this object keeps its earlier end values. If no
     * VerseRef is found, nothing changes.
     */
    public final void parseRefList(String refs, boolean findVerse) {
        if (refs == null)
            refs = "";

        ObjectList matches;
        int i;
        VerseRef ref;
        refs = AppUtils.replace(refs, ",", ":").trim();
        matches = App.AppContext.parseReferences(refs, findVerse);
        for (i = 0; i < matches.size(); i++) {
            if ((matches.get(i) instanceof String)) {
                if (i > 0)
                    return;
                continue;
            }
            ref = (VerseRef) matches.get(i);
            book = ref.book;
            chapter = ref.chapter;
            if (ref.chapter != ref.endChapter)
                endChapter = ref.endChapter;
            verse = ref.verse;
            if (ref.verse != ref.endVerse)
                endVerse = ref.endVerse;
            label = ref.label;
            return;
        }
    }

    /**
     * A different end chapter appends "-" and a chapter-and-verse reference formatted with book 0.
     * Otherwise a different end verse appends "-" and the bare number, and an end equal to the
     * start adds nothing.
     */
    public final String toDisplayString() {
        Object ref = App.AppContext.formatReference(book, chapter, verse);
        if (endChapter != 0 && endChapter != chapter)
            ref = ref + "-" + App.AppContext.formatReference(0, endChapter, endVerse);
        else if (endVerse != 0 && endVerse != verse)
            ref = ref + "-" + endVerse;
        return (String) ref;
    }

    /**
     * Omits what this reference shares with relativeToRef. The same book and chapter drops both,
     * the same book drops only the book, and "#" marks the shortened form. For 1.2.5 against
     * 1.2.1, it writes "#" followed by the format of book 0, chapter 0, verse 5. The range suffix
     * is checked against this reference's own chapter.
     */
    public final String toRelativeString(VerseRef relativeToRef) {
        int book = this.book;
        int chapter = this.chapter;

        if (relativeToRef.book == this.book && relativeToRef.chapter == this.chapter) {
            book = 0;
            chapter = 0;
        } else if (relativeToRef.book == this.book) {
            book = 0;
        }

        String ref = "";
        if (book == 0 || chapter == 0)
            ref = ref + "#";
        ref = ref + App.AppContext.formatReference(book, chapter, verse);

        if (endChapter != 0 && endChapter != this.chapter) {
            ref = ref + "-" + App.AppContext.formatReference(0, endChapter, endVerse);
        } else if (endVerse != 0 && endVerse != verse) {
            ref = ref + "-" + endVerse;
        }

        return ref;
    }

    /**
     * An end of 0, or one equal to the start, does not count as a range.
     */
    public final boolean hasEndChapter() {
        return endChapter != 0 && endChapter != chapter;
    }

    public final boolean hasEndVerse() {
        return endVerse != 0 && endVerse != verse;
    }

    public final boolean hasRange() {
        return hasEndChapter() || hasEndVerse();
    }

    public final String toLongString() {
        return App.AppContext.formatReferenceLong(book, chapter, verse, true, "");
    }

    /**
     * Appends the label, and the tag after "tag:", when they are set.
     */
    @Override
    public final String toString() {
        Object s = toDisplayString();
        if (label != null)
            s = s + " " + label;
        if (tag != null)
            s = s + " tag:" + tag;
        return (String) s;
    }

    public int book;
    public int chapter;
    public int endChapter;
    public int endVerse;
    public int verse;
    String label;
    /**
     * Empty unless set by the six-argument constructor.
     */
    String source;
    Object tag;
    /**
     * Set to an Integer by AudioPlayerController when a verse cannot be played.
     */
    Object audioBibleId;
}
