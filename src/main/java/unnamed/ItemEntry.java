/*
 * Presents one database item as a ReadableEntry. It reads the item's reference and text lazily
 * with SQL queries on the bound Database and caches each result. bind must run before any getter,
 * because it sets the source and clears the caches. setItemId changes only the id and keeps the
 * old cached values. A missing row is cached as an empty string, so each lookup queries at most
 * once per binding.
 */
package unnamed;

import app.AppUtils;
import app.ObjectList;
import app.ResultTable;

// Single row from database items
public final class ItemEntry implements ReadableEntry 
{
    private Database source;
    private int itemId;
    private String cachedTitle = null;
    private String cachedReference = null;
    private String cachedText = null;
	
    public final int getItemId() { return this.itemId; }
    public final void setItemId(int id) { this.itemId = id; }

    /**
     * The model must be a Database, since the cast fails otherwise.
     */
    public final void bind(DataSource model, int id) 
    {
        this.source = (Database) model;
        this.itemId = id;
        this.cachedTitle = null;
        this.cachedReference = null;
        this.cachedText = null;
    }

    @Override
    public final Object content() 
    {
        // content never queries. It caches and returns an empty title.
        if (this.cachedTitle != null)
            return this.cachedTitle;
      
        if (this.cachedTitle == null)
            this.cachedTitle = "";
        
        return this.cachedTitle;
    }
    
    @Override
    public final String reference() 
    {
        if (this.cachedReference != null)
            return this.cachedReference;

        // For a NoteBook with verse references, the reference is the book name plus chapter:verse.
        // Book 1, chapter 3, verse 16 gives the book's name followed by 3:16.
        if (this.source instanceof NoteBook && ((NoteBook) this.source).hasVerseRef()) 
        {
            VerseRef ref = ((NoteBook) this.source).locateVerse(this.itemId);
            if (ref != null)
            {
                this.cachedReference = App.context.getBookName(ref.book, true, true) + " " + ref.chapter + ":" + ref.verse;
                return this.cachedReference;
            }
        } 

        // Falls back to the item name when no verse is attached
        String sql = "SELECT name FROM item WHERE id=" + this.itemId;
        new ObjectList().reserve(3);
        ResultTable rows = this.source.query(sql);
        if (rows.rowCount() > 0)
            this.cachedReference = rows.getString(0, 0);
        
        if (this.cachedReference == null)
            this.cachedReference = "";
        
        return this.cachedReference;
    }

    /**
     * Both names return the reference, so they share its cache.
     */
    public final String getDisplayName() { return this.reference(); }
    public final String getSourceName() { return this.reference(); }

    @Override
    public final String text() 
    {
        if (this.cachedText != null)
            return this.cachedText;

        String sql = "SELECT data FROM item_content WHERE item_id=" + this.itemId;
        new ObjectList().reserve(3);
        ResultTable rows = this.source.query(sql);
        if (rows.rowCount() > 0)
            this.cachedText = rows.getString(0, 0);
        
        if (this.cachedText == null)
            this.cachedText = "";
        
        return this.cachedText; 
    }

    @Override
    public final String textAt(int index) 
    {
        // The whole cached text is fetched first, and then AppUtils.textAt picks the part for
        // index.
        String text = this.text();
        text = AppUtils.textAt(text, index);
        return text;
    }
    
    @Override
    public final String etymologyFrom() { return null; }
    @Override
    public final String etymologyTo() { return null; }

    /**
     * Unlike the other lookups, this result is not cached. Each call queries the commentary table,
     * uses only the first row and returns null when the item has none.
     */
    public final VerseRef findCommentaryLocation()
    {
        String sql = "SELECT book, chapter, verse FROM commentary WHERE item_id=" + itemId;
        new ObjectList().reserve(1).reserve(1).reserve(1);
        ResultTable rows = this.source.query(sql);
        if (rows.rowCount() > 0) 
        {
            int book = rows.getInt(0, 0);
            int chapter = rows.getInt(0, 1);
            int verse = rows.getInt(0, 2);
            VerseRef ref = new VerseRef(book, chapter, verse, null);
            return ref;
        }
        return null;
    }
}
