/*
 * Adapts a DataSource to a Swing list in one of two modes. In word mode the source must be a
 * DictionaryBase, rows start at offset, and each element shows the entry label with its count. In
 * item mode each row is drawn by a VerseRenderer into one HTML line, indented by the row's level.
 * Any other mode gives zero rows and an error text. Exceptions are logged and give an empty
 * element or a size of zero.
 */
package unnamed;

import app.AppUtils;
import javax.swing.AbstractListModel;

public final class ResultListModel extends AbstractListModel 
{
    private DataSource source;
    private String mode;
    private int offset = 0;
    private static String WORD_MODE_KEY = "WORD_WORD";
    public static String ITEM_MODE_KEY = "ITEM_CODE";

    public ResultListModel(DataSource source, String mode) 
    {
        this.source = source;
        this.mode = mode;
        this.seekFirstCount();
    }

    /**
     * In word mode, offset becomes the first row whose COUNT is nonzero. For counts 0, 0, 5 the
     * offset is 2. If every count is 0, offset is 0.
     */
    private void seekFirstCount() 
    {
        // Reset first, so that a new source or a non-word mode never keeps an old offset.
        this.offset = 0;
        if (this.source == null)
            return;
        
        if (this.mode.equals(WORD_MODE_KEY) && this.source instanceof DictionaryBase) 
        {
            int rows = ((DictionaryBase) this.source).counts.rowCount();
            for (int i = 0; i < rows; ++i) 
            {
                int count = ((DictionaryBase) this.source).counts.getInteger(i, "COUNT").intValue();
                if (count != 0) 
                {
                    this.offset = i;
                    break;
                }
            }
        }
    }

    public final DataSource getSource() 
    {
        return this.source;
    }

    public final void setSource(DataSource source) 
    {
        this.source = source;
        this.seekFirstCount();
        // The list must learn that all its rows changed, or it keeps the old module's row count.
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    public final DataSource getModule() { return getSource(); }

    public final void setModule(DataSource source) { setSource(source); }

    @Override
    public final Object getElementAt(int index) 
    {
        String text = "";
        try 
        {
            if (this.source == null)
                return text;

            ModuleInfo m = null;
            if (this.source instanceof ModuleInfo)
                m = (ModuleInfo) this.source;

            if (this.mode.equals(WORD_MODE_KEY)) 
            {
                // The list index is shifted by offset. With offset 2, list index 0 reads
                // dictionary row 2.
                Locator loc = ((DictionaryBase) this.source).locate(this.offset + index);
                text += loc.label;
                if (this.source instanceof DictionaryBase)
                    text += "  (" + ((DictionaryBase) this.source).counts.getString(this.offset + index, "COUNT") + ")";
            } 
            else if (this.mode.equals(ITEM_MODE_KEY)) 
            {
                // The value returned for the shifted row is what renderVerse is asked to draw.
                int nameIndex = this.source.getVerseCount(this.offset + index);
                
                VerseRenderer renderer = new VerseRenderer(App.AppState.appContext.dictionaryView, m, null);
                App.AppState.appContext.dictionaryView.entryRenderer.applyStyles(m, 0);
                
                // Titles, references and breaks are switched off so that the renderer yields only
                // the short entry text.
                renderer.showTitles = false;
                renderer.showReferences = false;
                renderer.showBreaks = false;
                renderer.renderVerse(false, nameIndex, 100);
                
                int level = 0;
                if (this.source instanceof ModuleInfo && ((ModuleInfo) this.source).hasLevel())
                    level = ((ModuleInfo) this.source).levels.getInteger(index, "LEVEL").intValue();
                
                // Each level indents by three non-breaking spaces, so level 2 gives six.
                String spacer = AppUtils.repeat("&nbsp;", level * 3);
                String title = renderer.buffer.toString();
                // Newlines and <br> tags become spaces, and NOBR keeps each row on one line.
                title = AppUtils.replace(title, "\n", " ");
                title = AppUtils.replace(title, "<br>", " ");
                
                text = "<html><body><NOBR>" + spacer + title + "</NOBR></body></html>";
            } 
            else 
            {
                text = "**ERROR**";
            }
        } 
        catch (Exception e) 
        {
            AppUtils.logger.log(e);
        }
        return text;
    }

    @Override
    public final int getSize() 
    {
        if (this.source == null)
            return 0;
        
        try 
        {
            if (this.mode.equals(WORD_MODE_KEY)) 
            {
                DictionaryBase dict = (DictionaryBase) this.source;
                // The size leaves out the skipped leading rows. With 10 entries and offset 2, the
                // size is 8.
                return dict.entries.rowCount() - this.offset;
            } 
            else if (this.mode.equals(ITEM_MODE_KEY))
            {
                // offset stays 0 here, because seekFirstCount only moves it in word mode.
                return this.source.getBookCount() - this.offset;
            }
            
            return 0;
        } 
        catch (Exception e) 
        {
            AppUtils.logger.log(e);
            return 0;
        }
    }
}
