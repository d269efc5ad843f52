/*
 * Compares a search key with one row of a ResultTable by verse, as a KeyMatcher. The column
 * positions are found on the first call and reused afterwards, so an instance fits one table
 * layout. A String key is parsed into a VerseRef first.
 */
package unnamed;

import app.KeyMatcher;
import app.ResultTable;

public final class VerseKeyMatcher extends KeyMatcher 
{
    private int bookColumn = -1, chapterColumn = -1, verseColumn = -1;

    @Override
    public final int match(Object key, ResultTable table, int index) 
    {
        VerseRef ref, otherRef;
        if (this.bookColumn == -1) 
        {
            this.bookColumn = table.columnIndex("BOOK");
            this.chapterColumn = table.columnIndex("CHAPTER");
            this.verseColumn = table.columnIndex("VERSE");
        }
        if (key instanceof String) 
        {
            ref = new VerseRef();
            ref.parseRef((String) key);
            key = ref;
        }

        int book = table.getInt(index, bookColumn);
        int chapter = table.getInt(index, chapterColumn);
        // When the verse column index is -1, the row counts as verse 1 of its chapter.
        int verse = 1;
        if (this.verseColumn != -1)
            verse = table.getInt(index, this.verseColumn);

        otherRef = new VerseRef(book, chapter, verse, null);
        return ((VerseRef) key).compareWith(otherRef);
    }

    @Override
    public final boolean equals(Object o) 
    {
        return true;
    }
}
