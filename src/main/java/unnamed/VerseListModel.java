/*
 * Supplies list rows from a ResultTable. Each row's display text is built on the first request and
 * stored back in that row's TEXT column, so later calls return it directly. In Bible mode a row
 * shows a formatted reference followed by the verse text. Otherwise it shows a rendered dictionary
 * entry as single-line HTML, indented by the entry's level.
 */
package unnamed;

import javax.swing.AbstractListModel;

import app.AppUtils;
import app.ResultTable;

public final class VerseListModel extends AbstractListModel
{

    /**
     * May be null, in which case the list is empty and every element is "".
     */
    public ResultTable records = null;
    public boolean bibleMode = true;

    public VerseListModel(ResultTable rr, boolean bb)
    {
    }

    @Override
    public final Object getElementAt(int index)
    {
        String result = "";
        if (records == null)
        {
            return result;
        }
        if (bibleMode)
        {
            // A non-empty TEXT value is the stored result of an earlier call.
            String sText = records.getString(index, "TEXT");
            if (AppUtils.isNotEmpty(sText))
            {
                return sText;
            }
            int book = records.getInteger(index, "BOOK");
            int chapt = records.getInteger(index, "CHAPTER");
            int verse = records.getInteger(index, "VERSE");
            String bibleType = records.getString(index, "BIBLETYPE");
            Integer iiRowIndex = records.getInteger(index, "ROWID");
            String sPrefix = "";
            int bookPrev = book;
            int chaptPrev = chapt;
            int versePrev = verse;
            // Row 0 compares with itself, which never satisfies the verse + 1 test, so it gets no
            // prefix.
            if (index - 1 >= 0 && index - 1 < records.getRowCount())
            {
                bookPrev = records.getInteger(index - 1, "BOOK");
                chaptPrev = records.getInteger(index - 1, "CHAPTER");
                versePrev = records.getInteger(index - 1, "VERSE");
            }
            // A verse that directly follows the previous row's verse, as verse 2 after verse 1 of
            // the same book and chapter, is marked with " | ".
            if (book == bookPrev && chapt == chaptPrev && verse == versePrev + 1)
            {
                sPrefix = " | ";
            }
            String sLocation = App.AppContext.formatReference(book, chapt, verse);
            result = sPrefix + sLocation;
            Verse bible = App.AppContext.findBible(bibleType);
            // Unknown Bible type: the default Bible is used, and every row with a non-empty
            // BIBLETYPE is rewritten to its path so later rows resolve it directly.
            if (bible == null)
            {
                bible = App.AppContext.defaultBible();
                if (bible != null)
                {
                    String sNewBibleType = bible.getPath();
                    for (int ii = 0; ii < records.getRowCount(); ii++)
                    {
                        String sBibleType = records.getString(ii, "BIBLETYPE");
                        if (AppUtils.isNotEmpty(sBibleType))
                        {
                            records.setValue(sNewBibleType, ii, "BIBLETYPE");
                        }
                    }
                }
            }
            if (bible != null)
            {
                try
                {
                    // A missing or non-positive ROWID is looked up from book, chapter and verse
                    // and stored, sparing that lookup next time.
                    if (iiRowIndex == null || iiRowIndex <= 0)
                    {
                        iiRowIndex = bible.findRowId(book, chapt, verse);
                        records.setValue(iiRowIndex, index, "ROWID");
                    }
                    String sVerseText = Verse.plainText(bible.getTextAt(iiRowIndex, -1));
                    result = result + "   " + sVerseText;
                } catch (Exception ee)
                {
                    AppUtils.logError(ee);
                }
            }
            records.setValue(result, index, "TEXT");
        } else
        {
            String sText = records.getString(index, "TEXT");
            if (AppUtils.isNotEmpty(sText))
            {
                return sText;
            }
            int rowId = records.getInteger(index, "ROWID");
            String dictType = records.getString(index, "DICTTYPE");
            // Falls back to the row id as text when the dictionary is unknown or rendering fails.
            result = "" + rowId;
            try
            {
                ModuleInfo dictionary = App.AppContext.findDictionary(dictType);
                if (dictionary != null)
                {
                    VerseRenderer renderer = new VerseRenderer(App.AppState.appContext.dictionaryView, dictionary, null);
                    App.AppState.appContext.dictionaryView.entryRenderer.applyStyles(dictionary, 0);
                    // With headings, references and titles turned off, the renderer's buffer
                    // becomes the row text.
                    renderer.showHeadings = false;
                    renderer.showReferences = false;
                    renderer.showTitles = false;
                    renderer.renderVerse(false, rowId, 100);
                    result = renderer.buffer.toString();
                    int level = 0;
                    if (dictionary instanceof ModuleInfo && dictionary.hasLevel())
                    {
                        ModuleInfo entry = dictionary;
                        level = entry.table.getInteger(rowId, "LEVEL");
                    }
                    // Two &nbsp; per level, so level 2 indents by four.
                    String sPrefix = AppUtils.repeat("&nbsp;", level << 1);
                    result = sPrefix + result;
                }
            } catch (Exception e)
            {
                AppUtils.logError(e);
            }
            final String sLineFeed = "\n";
            final String sSpace = " ";
            // Line feeds and <br> tags become spaces; the <html> wrapper makes Swing's default
            // renderers treat the text as HTML, and NOBR keeps it on one line.
            String sReplace = AppUtils.replace(result, sLineFeed, sSpace);
            final String sBreak = "<br>";
            final String sVsep = " ";
            sReplace = AppUtils.replace(sReplace, sBreak, sVsep);
            final String sPreBegin = "<html><body><NOBR>";
            final String sPreEnd = "</NOBR></body></html>";
            sReplace = sPreBegin + sReplace + sPreEnd;
            records.setValue(sReplace, index, "TEXT");
        }

        // Reads back the stored TEXT, so both modes return the same stored form.
        result = records.getString(index, "TEXT");
        return result;
    }

    @Override
    public final int getSize()
    {
        if (records == null)
        {
            return 0;
        } else
        {
            return records.getRowCount();
        }
    }

    public final void removeRow(int row)
    {
        records.removeRow(row);
    }
}
