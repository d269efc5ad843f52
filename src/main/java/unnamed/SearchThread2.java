/*
 * Background thread that runs one search over one or more data modules and hands the merged result
 * to its panel. With no module name it searches only the given module. With a name it picks each
 * loaded Bible or dictionary module whose language equals that name, or all of them for ALL, and
 * puts the given module first. The rows from each module are appended to the first module's table;
 * in the named case their TEXT is rewritten to show the module and a reference or rendered entry.
 * The result is stored on the panel and a SearchCompletion is queued, unless cancelled stops the
 * run between steps.
 */
package unnamed;

import javax.swing.SwingUtilities;

import app.AppException;
import app.AppUtils;
import app.ObjectList;
import app.ResultTable;

public final class SearchThread2 extends Thread
{
    SearchPanel owner;
    String      searchText;
    /**
     * The module being searched at the moment; the loop reassigns it, and SearchStatusUpdater
     * reads it.
     */
    DataSource  module;
    /**
     * A null value means only the given module is searched. Otherwise it is ALL, or a language
     * compared by equality with each module's language.
     */
    private String      moduleName;
    /**
     * Set from another thread to stop the search; it is volatile so the loop's checks see the
     * change.
     */
    public volatile boolean      cancelled = false;


    public SearchThread2 (SearchPanel owner, DataSource module, String moduleName, String searchText)
    {
        super();
        this.owner            = owner;
        this.module           = module;
        this.moduleName       = moduleName;
        this.searchText       = searchText;
    }


    @Override
    public final void run()
    {
        try
        {
            ResultSet   rslt        = null;
            ResultTable allResults  = null;
            try
            {
                ObjectList modules = new ObjectList();

                if (moduleName != null)
                {
                    if (owner.bibleMode)
                    {
                        for (int i=0; i< owner.appContext.bibleModules.size(); i++)
                        {
                            DataSource module = (DataSource)owner.appContext.bibleModules.get(i);
                            // Removed modules leave empty slots in the module lists.
                            String language = module == null ? null : module.getLanguage();
                            if (module != null && (moduleName.equals("ALL") || moduleName.equals(language)))
                            {
                                modules.add(module);
                            }
                        }
                    }
                    else
                    {
                        for (int i=0; i< owner.appContext.dictModules.size(); i++)
                        {
                            DataSource module = (DataSource)owner.appContext.dictModules.get(i);
                            // Removed modules leave empty slots in the module lists.
                            String language = module == null ? null : module.getLanguage();
                            if (module != null && (moduleName.equals("ALL") || moduleName.equals(language)))
                            {
                                modules.add(module);
                            }
                        }
                    }

                    // The given module is moved to the front so its rows head the merged table;
                    // for example, [A, B, C] with B given becomes [B, A, C]. A given module that
                    // doesn't match the name is not searched at all.
                    if (module != null && modules.contains(module))
                    {
                        modules.remove(module);
                        modules.insert(module, 0);
                    }
                }
                else
                {
                    modules.add(module);
                }

                for (int i=0; i<modules.size() && !cancelled; i++)
                {
                    // Closes the previous result set before the next module, unless its table is
                    // the accumulator. After the first module, rslt.resultTable is allResults and
                    // stays open; after the second module it differs and is closed. Close failures
                    // are ignored.
                    if (rslt != null && rslt.resultTable != allResults)
                    {
                        try { rslt.close(); rslt = null; System.gc(); System.gc(); } catch (Exception e) { }
                    }

                    if (cancelled) { break; }
                    module = (DataSource)modules.get(i);
                    // A label update is queued for each module and runs later on the event thread.
                    SwingUtilities.invokeLater (new SearchStatusUpdater(this));

                    if (cancelled) { break; }
                    if (owner.bibleMode)
                    {
                        rslt = new ResultSet(true, module, searchText, owner.searchOptions);
                    }
                    else
                    {
                        rslt = new ResultSet(false, module, searchText, owner.searchOptions);
                    }

                    // An invalid result set ends the loop, but the rows merged from earlier
                    // modules are still delivered.
                    if (cancelled || ! rslt.valid) { break; }

                    if (moduleName != null)
                    {
                        if (owner.bibleMode)
                        {
                            // In Bible mode the module is cast to Verse for its abbreviation. Each
                            // row's TEXT becomes the bold abbreviation, a slash and the formatted
                            // book, chapter and verse, wrapped in NOBR so it stays on one line.
                            Verse dsp = (Verse)module;
                            String shortName = dsp.getAbbreviation();
                            int rowCount = rslt.resultTable.getRowCount();
                            for (int row=0; row<rowCount; row++)
                            {
                                int bookNumber    = 0;
                                int chapterNumber = 0;
                                int verseNumber   = 0;
                                bookNumber    = rslt.resultTable.getInt(row, "BOOK");
                                chapterNumber = rslt.resultTable.getInt(row, "CHAPTER");
                                verseNumber   = rslt.resultTable.getInt(row, "VERSE");

                                String ver = "";
                                ver += App.appContext.format(bookNumber, chapterNumber, verseNumber);

                                String txt;
                                txt = "<b>" + shortName + "</b> / " + ver;
                                txt = "<html><body><NOBR>" + txt + "</NOBR></body></html>";
                                rslt.resultTable.setValue(txt, row, "TEXT");
                            }
                        }
                        else
                        {
                            // One renderer serves all rows of this module, and its five show flags
                            // are set false before each row is rendered into its buffer.
                            VerseRenderer li = new VerseRenderer(App.appState.appContext.dictionaryView, (ModuleInfo)module, null);
                            int rowCount = rslt.resultTable.getRowCount();
                            for (int row=0; row<rowCount; row++)
                            {
                                ModuleInfo info = (ModuleInfo)module;
                                String dictType = info.getName();
                                int recordID = 0;
                                recordID = rslt.resultTable.getInt(row, "ROWID");
                                App.appState.appContext.dictionaryView.entryRenderer.applyStyles(info, 0);
                                li.showStrongs    = false;
                                li.showReferences = false;
                                li.showNumbers    = false;
                                li.showGreek      = false;
                                li.showOriginal   = false;
                                li.renderVerse(false, recordID, 100);
                                String wd = li.buffer.toString();
                                String txt;
                                txt = "<b>" + info.getName() + "</b> / " + wd;
                                // Line breaks, whether newline or <br>, become spaces so the entry
                                // fits its single NOBR line.
                                txt = AppUtils.replace(txt, "\n", " ");
                                txt = AppUtils.replace(txt, "<br>", " ");
                                txt = "<html><body><NOBR>" + txt + "</NOBR></body></html>";
                                rslt.resultTable.setValue(txt, row, "TEXT");
                                // DICTTYPE holds the module's name beside each row.
                                rslt.resultTable.setValue(dictType, row, "DICTTYPE");
                            }
                        }
                    }

                    // A single-module Bible search clears BIBLETYPE in every row.
                    if (moduleName == null && owner.bibleMode)
                    {
                        int rowCount = rslt.resultTable.getRowCount();
                        for (int row=0; row<rowCount; row++)
                        {
                            rslt.resultTable.setValue(null, row, "BIBLETYPE");
                        }
                    }

                    // The first module's table becomes the accumulator, and later modules append
                    // their rows to it.
                    if (allResults != null)
                    {
                        int rowCount = rslt.resultTable.getRowCount();
                        for (int row=0; row<rowCount; row++)
                        {
                            allResults.addRow(rslt.resultTable.getRow(row));
                        }
                    }
                    else
                    {
                        allResults = rslt.resultTable;
                    }

                    if (cancelled) { break; }
                }

                // The last result set carries the merged table back to the panel; a search declined
                // at its first module keeps its own empty table.
                if (rslt != null && allResults != null)
                {
                    rslt.resultTable = allResults;
                }

            }
            catch (Throwable fe)
            {
                // Any failure drops the result and releases the mode's result set. An AppException
                // is shown as a message and anything else is reported. The null result is still
                // delivered, so the completion step only hides the progress display.
                rslt = null;
                ResultSet.release(owner.bibleMode);
                if (fe instanceof AppException)
                {
                    AppUtils.instance.showError(AppUtils.instance.messageOf(fe));
                }
                else
                {
                    AppUtils.instance.reportError(fe);
                }
            }

            // A cancelled search delivers nothing and leaves the panel's current results as they
            // were.
            if (cancelled) { return; }

            // Stored before SearchCompletion is queued, because SearchCompletion reads it on the
            // event thread.
            owner.currentResults = rslt;
            SwingUtilities.invokeLater (new SearchCompletion(this));
        }
        catch (Throwable e)
        {
            AppUtils.instance.reportError(e);
        }
        finally
        {
            // Cleared on every path, including cancel and error, so the panel can tell no search
            // is running, unless a newer search has already replaced this thread.
            if (owner.searchThread == this)
            {
                owner.searchThread = null;
            }
        }
    }

}
