/*
 * Orders table rows by verse. The constructor finds the positions of the BOOK, CHAPTER and VERSE
 * columns once. compare reads those positions from two row ObjectLists, builds a VerseRef for each
 * and returns VerseRef.compareWith. Rows must share that column layout and hold Integer values in
 * those columns.
 */
package unnamed;

import app.ObjectList;
import app.ResultTable;
import java.util.Comparator;

public final class VerseComparator implements Comparator 
{
    private int bookColumn = -1, chapterColumn = -1, verseColumn = -1;

    public VerseComparator(ResultTable table) 
    {
        this.bookColumn = table.columnIndex("BOOK");
        this.chapterColumn = table.columnIndex("CHAPTER");
        this.verseColumn = table.columnIndex("VERSE");
    }

    @Override
    public final int compare(Object o1, Object o2) 
    {
        int book, chapter, verse;
        ObjectList row1 = (ObjectList) o1;
        ObjectList row2 = (ObjectList) o2;

        book = ((Integer) row1.get(bookColumn)).intValue();
        chapter = ((Integer) row1.get(chapterColumn)).intValue();
        verse = ((Integer) row1.get(verseColumn)).intValue();
        VerseRef ref1 = new VerseRef(book, chapter, verse, null);

        book = ((Integer) row2.get(bookColumn)).intValue();
        chapter = ((Integer) row2.get(chapterColumn)).intValue();
        verse = ((Integer) row2.get(verseColumn)).intValue();
        VerseRef ref2 = new VerseRef(book, chapter, verse, null);

        return ref1.compareWith(ref2);
    }

    @Override
    public final boolean equals(Object object) 
    {
        return true;
    }
}
