/*
 * Serves as the base for data modules: subclasses supply storage access through the abstract
 * methods, above all getProperty, and this class turns named properties into module metadata. Each
 * getter tries one or more property keys and then falls back to a fixed default. Several results
 * (structure version, module name, delimiter sets, default font, chapter separator) are cached in
 * fields on the first call. Because every one of those fallbacks assigns a non-null value, each
 * property is read at most once per instance, and only the structure version can be cleared for a
 * fresh read. The initialized and closed flags are plain state that callers set and read.
 */
package unnamed;

import java.sql.SQLException;

import app.AppUtils;
import app.Position;

public abstract class DataSource {

    /**
     * Lifecycle flags kept for callers; this class only stores and returns them.
     */
    private boolean initialized = false;
    private boolean closed = false;

    public String path;
    /**
     * Cache fields: null means not yet read. Once filled they stay, except structureVersion, which
     * clearStructureVersion resets.
     */
    private String moduleName;
    private String structureVersion;
    private String chapterSeparator;
    private String defaultFontName;
    private String allDelims;
    private String searchableDelims;
    private String nonSearchableDelims;

    /**
     * Storage access supplied by subclasses; every metadata getter below goes through getProperty
     * and treats a null result as an absent key.
     */
    public abstract void ensureOpen() throws SQLException;
    public abstract int getBookCount();
    public abstract int getChapterCount();
    public abstract int getVerseCount(int book);
    public abstract int getChapterOffset(int book);

    /**
     * Final shorthand for getTextAt with a maxLen of -1, so subclasses change its behaviour only
     * through getTextAt.
     */
    public final String getText(int rowIndex)
    {
        return getTextAt(rowIndex, -1);
    }

    public abstract String getTextAt(int rowIndex, int maxLen);

    public abstract Object getProperty(String sName);

    public abstract void loadEntries(SearchOptions options, SearchPattern[] segments);

    public abstract ReadableEntry getEntry(int rowIndex);

    public abstract void setLocation(Position pos, int chapterCount, int verseCount);

    /**
     * The number of entries (the rows of the word list).
     */
    public int getEntryCount()
    {
        // Delegates to getBookCount, so a subclass changes the row count by overriding either
        // method.
        return getBookCount();
    }

    /**
     * The word-list row that shows an entry: the inverse of getVerseCount, which gives the entry
     * of a row. Both are the same number here.
     */
    public int getListIndex(int entryId)
    {
        // Identity mapping, so entry 7 is shown on row 7; a subclass with another row layout
        // overrides it.
        return entryId;
    }

    public final String getStructureVersion()
    {
        // A missing STRU_VERSION yields "1.0", which is cached just like a stored value.
        if (structureVersion == null)
        {
            structureVersion = (String) getProperty("STRU_VERSION");
            if (structureVersion == null)
            {
                structureVersion = "1.0";
            }
        }
        return structureVersion;
    }

    public final void clearStructureVersion()
    {
        // The next getStructureVersion call queries getProperty again.
        structureVersion = null;
    }

    public final String getModuleName()
    {
        if (moduleName == null)
        {
            // Tries the language-specific key first: with language code "hu" the key is
            // MODULE_NAME_HU. It then tries plain MODULE_NAME, then the catalog title for
            // getDataName(), then the empty string, which is cached and stops further lookups.
            String sLangSuffix = "_" + App.AppContext.languageCode().toUpperCase();
            moduleName = (String) getProperty("MODULE_NAME" + sLangSuffix);
            if (moduleName == null)
            {
                moduleName = (String) getProperty("MODULE_NAME");
            }
            if (moduleName == null)
            {
                moduleName = new BibleModuleCatalog(getDataName()).title;
            }
            if (moduleName == null)
            {
                moduleName = "";
            }
        }
        return moduleName;
    }

    public final String getModuleType()
    {
        // Not cached, so each call queries getProperty again. The result is never null, and
        // "SHAREWARE" is reported as "STRONG", just like a Strong_HU dictionary with no explicit
        // type.
        String result = (String) getProperty("SW_MODULE_TYPE");
        if (result == null && "Strong_HU".equals((String) getProperty("DICT_TYPE")))
        {
            result = "STRONG";
        }
        if (result == null)
        {
            result = "";
        }
        if ("SHAREWARE".equals(result))
        {
            result = "STRONG";
        }
        return result;
    }

    public final String getModuleTitle()
    {
        // An explicit SW_MODULE_NAME wins. Otherwise DICT_TYPE gives a dictionary title, and a
        // RefNave or RefKG REF_TYPE then overrides it with a cross-reference title chosen by
        // whether the app language is "hu".
        String result = (String) getProperty("SW_MODULE_NAME");
        if (result == null)
        {
            String sDictType = (String) getProperty("DICT_TYPE");
            if ("Strong_HU".equals(sDictType))
            {
                result = "Újszövetségi Ógörög-Magyar Szótár";
            } else if ("Strong_HU_HEB".equals(sDictType))
            {
                result = "Ószövetségi Óhéber-Magyar Szótár";
            } else if ("Strong_EN".equals(sDictType) || "Strong".equals(sDictType))
            {
                result = "Greek-Hungarian Strong dictionary plug-in";
            }
            String sRefType = (String) getProperty("REF_TYPE");
            if ("RefNave".equals(sRefType) || "RefKG".equals(sRefType))
            {
                String sLang = App.AppContext.languageCode();
                if (sLang.equalsIgnoreCase("hu"))
                {
                    result = "Kereszthivatkozás Rendszer";
                } else
                {
                    result = "Cross Reference System";
                }
            }
        }
        if (result == null)
        {
            // Still nothing: fall back to the module type, which is itself "" when unknown.
            result = getModuleType();
        }
        if (result == null)
        {
            result = "";
        }
        return result;
    }

    public final String getModuleDescription()
    {
        // Only SW_MODULE_TEXT or the two Strong dictionary families give text; Strong_HU_HEB and
        // every other type end as "".
        String sResult = (String) getProperty("SW_MODULE_TEXT");
        if (sResult == null)
        {
            String sDictType = (String) getProperty("DICT_TYPE");
            if ("Strong_HU".equals(sDictType))
            {
                sResult = "E modul megvásárlásával lehet támogatni a jövőbeni fejlesztéseket.";
            } else if ("Strong_EN".equals(sDictType) || "Strong".equals(sDictType))
            {
                sResult = "You may support the future development with buying this module.";
            }
        }
        if (sResult == null)
        {
            sResult = "";
        }
        return sResult;
    }

    public final boolean hasModuleType()
    {
        String sType = getModuleType();
        // True for any non-empty type, including "STRONG" mapped from SHAREWARE or Strong_HU.
        boolean result = sType != null && !"".equals(sType);
        return result;
    }

    /** The trial length in days, as the licence records call it. */
    public final int getRating()
    {
        return getModuleDays();
    }

    public final int getModuleDays()
    {
        int result;
        // The property must hold an Integer, or the cast throws ClassCastException; when it is
        // absent the result is 15 days.
        Integer t = (Integer) getProperty("SW_MODULE_DAYS");
        if (t == null)
        {
            result = 15;
        } else
        {
            result = t;
        }
        return result;
    }

    public final String getPurchaseUrlText()
    {
        String result = (String) getProperty("SW_PURCHASE_URL_TEXT");
        if (result == null)
        {
            result = App.defaultPurchaseUrlText();
        }
        return result;
    }

    public final String getPurchaseUrl()
    {
        String result = (String) getProperty("SW_PURCHASE_URL");
        if (result == null)
        {
            result = SharewarePluginDialog.getPurchaseUrl();
        }
        // Placeholders are filled after the fallback, so a default URL can carry them too.
        // #COMPUTER# is replaced first, and that cannot touch #COMPUTER_CRC_CODE#, because in that
        // token COMPUTER is followed by an underscore, not #.
        result = AppUtils.replace(result, "#COMPUTER#", AppUtils.computerName());
        result = AppUtils.replace(result, "#COMPUTER_CRC_CODE#", BuildInfo.crcCode());
        return result;
    }

    public final String getPurchaseText()
    {
        String result = (String) getProperty("SW_PURCHASE_TEXT");
        if (result == null)
        {
            result = "";
        }
        // Same substitution as getPurchaseUrl, applied even when the text is empty.
        result = AppUtils.replace(result, "#COMPUTER#", AppUtils.computerName());
        result = AppUtils.replace(result, "#COMPUTER_CRC_CODE#", BuildInfo.crcCode());
        return result;
    }

    public final String getVersion()
    {
        String result = (String) getProperty("VERSION");
        if (result == null)
        {
            result = "1.0";
        }
        return result;
    }

    public final String getMinProgramVersion()
    {
        String result = (String) getProperty("MIN_PROGRAM_VERSION");
        if (result == null)
        {
            result = "1.0";
        }
        return result;
    }

    public final int getCopyFromLength()
    {
        Integer t = (Integer) getProperty("COPY_FROM_LENGTH");
        int result;
        if (t == null)
        {
            // An absent property gives 30 for modules with a type and -1 for the rest.
            result = (hasModuleType()) ? 30 : -1;
        } else
        {
            result = t.intValue();
        }
        return result;
    }

    public final int getCopyStrongMaxCount()
    {
        Integer t = (Integer) getProperty("COPY_STRONG_MAX_COUNT");
        int result;
        if (t == null)
        {
            result = -1;
        } else
        {
            result = t.intValue();
        }
        return result;
    }

    public final String getLanguage()
    {
        String result = (String) getProperty("LANGUAGE");
        if (result == null)
        {
            // Defaults to "en", except that a BuiltInModule without a LANGUAGE property follows
            // the application's current language.
            result = "en";
            if (this instanceof BuiltInModule)
            {
                result = App.currentLanguage();
            }
        }
        return result;
    }

    public final String getLicenseText()
    {
        // Accepts both spellings, LICENSE_TEXT first, and returns null when neither is set, unlike
        // most getters here.
        String result = (String) getProperty("LICENSE_TEXT");
        if (result != null)
        {
            return result;
        }
        result = (String) getProperty("LICENCE_TEXT");
        return result;
    }

    public final String getNonSearchableDelims()
    {
        if (nonSearchableDelims == null)
        {
            nonSearchableDelims = (String) getProperty("NON_SEARCHABLE_DELIMS");
            if (nonSearchableDelims == null)
            {
                // Default set removed before searching: space, common punctuation and symbols, CR,
                // LF, tab and no-break space.
                nonSearchableDelims = " ,.;/\\+%=|$#&@*\r\n\t\u00a0";
            }
        }
        return nonSearchableDelims;
    }

    public final String getSearchableDelims()
    {
        if (searchableDelims == null)
        {
            searchableDelims = (String) getProperty("SEARCHABLE_DELIMS");
            if (searchableDelims == null)
            {
                // Default set of dashes, quotes, brackets and similar marks, kept apart from the
                // non-searchable set.
                searchableDelims = "-\u2013\u00ad:?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387";
            }
        }
        return searchableDelims;
    }

    public final String getAllDelims()
    {
        if (allDelims == null)
        {
            try
            {
                // Both getters are called only to fill their cache fields. Each failure is logged
                // separately, so the other set still loads before the two are joined,
                // non-searchable first.
                getNonSearchableDelims();
            } catch (Exception e)
            {
                AppUtils.logError(e);
            }
            try
            {
                getSearchableDelims();
            } catch (Exception e)
            {
                AppUtils.logError(e);
            }
            allDelims = nonSearchableDelims + searchableDelims;
        }
        return allDelims;
    }

    public final String stripDelims(String sText)
    {
        String result;
        // Removes every character found in either delimiter set: with the defaults "a-b, c"
        // becomes "abc", since the hyphen, comma and space are all delimiters. A null sText throws
        // NullPointerException.
        int len = sText.length();
        StringBuilder strip = new StringBuilder(len);
        char c;
        for (int i = 0; i < len; i++)
        {
            c = sText.charAt(i);
            if (getAllDelims().indexOf(c) == -1)
            {
                strip.append(c);
            }
        }
        result = strip.toString();
        return result;
    }

    public static String collapseSpaces(String sText)
    {
        return AppUtils.squeeze(sText, " ", true, true);
    }

    public final String getDefaultFontName()
    {
        if (defaultFontName == null)
        {
            defaultFontName = (String) getProperty("DEFAULT_FONT_NAME");
            if (defaultFontName == null)
            {
                defaultFontName = "";
            }
        }
        return defaultFontName;
    }

    public final String getChapterSeparator()
    {
        // An absent property is cached as "", so later calls skip getProperty.
        if (chapterSeparator == null)
        {
            chapterSeparator = (String) getProperty("BIBLE_REF_CHAPTER_SEPARATOR");
            if (chapterSeparator == null)
            {
                chapterSeparator = "";
            }
        }
        return chapterSeparator;
    }

    public final boolean isInitialized()
    {
        return initialized;
    }

    public final void markInitialized(boolean flag)
    {
        initialized = flag;
    }

    public final boolean isClosed()
    {
        return closed;
    }

    public final void markClosed(boolean f)
    {
        closed = f;
    }

    public String getDataName()
    {
        String sName = null;
        // Picks the identifying name by concrete subtype and returns null for any other subclass;
        // getModuleName uses it for the catalog title.
        if (this instanceof Verse)
        {
            sName = ((Verse) this).getPath();
        } else if (this instanceof ModuleInfo)
        {
            sName = ((ModuleInfo) this).getFileName();
        } else if (this instanceof WordDictionary)
        {
            sName = ((WordDictionary) this).getRefType();
        } else if (this instanceof AudioIndex)
        {
            sName = ((AudioIndex) this).getFileName();
        }
        return sName;
    }
}
