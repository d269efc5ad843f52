/*
 * Presents one row of a DictionaryBase as a ReadableEntry. It gets content, reference, text and
 * etymology by row index through the owner's formatter and getTextAt. Only content is cached, and
 * bind clears that cache. Reference and text are computed again on every call, even though they
 * also store their results.
 */
package unnamed;

public final class SearchResultEntry implements ReadableEntry 
{
    private DictionaryBase owner;
    private int index;
    private Object cachedContent = null;
    private String cachedReference = null;
    private String cachedText = null;

    public final void bind(DataSource model, int index) 
    {
        this.owner = (DictionaryBase) model;
        this.index = index;
        this.cachedContent = null;
    }

    @Override
    public final Object content() 
    {
        // A contentColumn of -1 returns null before the cache is checked.
        if (this.owner.contentColumn == -1)
            return null;
        
        if (this.cachedContent != null)
            return this.cachedContent;
        
        this.cachedContent = this.owner.formatter.content(this.index, this.owner.contentColumn);
        return this.cachedContent;
    }

    @Override
    public final String reference() 
    {
        String ref = "";
        // For modules with verse references, the row's BOOK, CHAPTER and VERSE fields form the
        // text, such as the book name followed by 3:16. Otherwise the formatter builds it from
        // referenceKey.
        if (this.owner instanceof ModuleInfo && ((ModuleInfo) this.owner).hasVerseRef()) 
        {
            Integer book = ((ModuleInfo) this.owner).fields.getInteger(this.index, "BOOK");
            Integer chapter = ((ModuleInfo) this.owner).fields.getInteger(this.index, "CHAPTER");
            Integer verse = ((ModuleInfo) this.owner).fields.getInteger(this.index, "VERSE");
            ref = App.context.getBookName(book.intValue(), true, true) + " " + chapter + ":" + verse;
            this.cachedReference = ref;
        } 
        else 
        {
            ref = this.owner.formatter.reference(this.index, this.owner.referenceKey);
            this.cachedReference = ref;
        }
        return ref;
    }

    @Override
    public final String text() 
    {
        // -1 is passed where textAt passes a section number.
        this.cachedText = this.owner.getTextAt(this.index, -1);
        return this.cachedText;
    }
    
    @Override
    public final String textAt(int section) 
    {
        String text = this.owner.getTextAt(this.index, section);
        return text;
    }
    
    @Override
    public final String etymologyFrom() 
    {
        String from = this.owner.formatter.etymology(this.index, "ETYMOLOGY_FROM");
        return from;
    }
    
    @Override
    public final String etymologyTo() 
    {
        String to = this.owner.formatter.etymology(this.index, "ETYMOLOGY_TO");
        return to;
    }
}
