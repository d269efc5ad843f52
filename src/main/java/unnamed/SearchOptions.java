/*
 * Holds the settings of one search as string codes, with small queries over them. The query
 * methods compare by reference against string literals, so a field matches only when it holds the
 * same literal that the dialog assigns. isDefault compares by value instead. The dialog clones an
 * instance before it writes new choices into it.
 */
package unnamed;

public final class SearchOptions implements Cloneable
{
    String wordMatch;
    String diacriticMode;
    String caseSensitivity;
    String whereMode;
    String scope;
    String exactMatch;
    String sortOrder;
    String stringFilter;
    String stringPrefix;
    /** The expression, and the Bible or dictionary of the last search run with these options. */
    String searchText;
    String bibleId;
    String dictionaryName;


    /**
     * Starts as word start, with accents, in text and entire scope, with an empty filter and
     * prefix; every other field stays null.
     */
    public SearchOptions()
    {
        this ("WORDSTART", "WITHACCENTS", "WHERETEXT", "ENTIRE", "", "");
    }

    private SearchOptions(
        String wordMatch,
        String diacriticMode,
        String whereMode,
        String scope,
        String stringFilter,
        String stringPrefix)
    {
        this.wordMatch      = wordMatch;
        this.diacriticMode  = diacriticMode;
        this.whereMode      = whereMode;
        this.scope          = scope;
        this.stringFilter   = stringFilter;
        this.stringPrefix   = stringPrefix;
    }

    /**
     * Makes a shallow field copy. The fields are strings that are only ever reassigned, so the
     * copy and the original change independently.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * These three are synonyms for the isWord methods below and give the same answers.
     */
    public final boolean matchWholeWord() { return isWordExact(); }

    public final boolean matchWordStart() { return isWordStart(); }

    public final boolean matchWordPart() { return isWordPortion(); }

    public final boolean isWordExact()
    {
        return this.wordMatch == "WORDEXACT";
    }

    public final boolean isWordStart()
    {
        return this.wordMatch == "WORDSTART";
    }

    public final boolean isWordPortion()
    {
        return this.wordMatch == "WORDPORTION";
    }

    public final boolean isWithoutAccents()
    {
        return this.diacriticMode == "WITHOUTACCENTS";
    }

    public final boolean isWhereText()
    {
        return this.whereMode == "WHERETEXT";
    }

    /** "In entry": the dialog stores WHEREENTRY for it. */
    public final boolean isWhereCode()
    {
        return this.whereMode == "WHEREENTRY";
    }

    public final boolean isWhereTransliteration()
    {
        return this.whereMode == "WHERETRANSLITERATION";
    }

    /**
     * Only the four radio-group settings count here; filter, prefix, text and the remaining fields
     * are ignored.
     */
    public final boolean isDefault()
    {
        if (! "WORDSTART".equals(this.wordMatch))       { return false; }
        if (! "WITHACCENTS".equals(this.diacriticMode)) { return false; }
        if (! "WHERETEXT".equals(this.whereMode))       { return false; }
        if (! "ENTIRE".equals(this.scope))              { return false; }

        return true;
    }
}
