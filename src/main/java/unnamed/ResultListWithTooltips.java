/*
 * Results list whose tooltip, in bible mode, shows the reference and verse text of the row under
 * the mouse. getToolTipText stores the computed text with setToolTipText and returns it through
 * the no-argument getter. Outside bible mode the stored text is left as it was.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.ListModel;

import app.AppUtils;
import app.ResultsList;

final class ResultListWithTooltips extends ResultsList
{
    private SearchPanel owner;
    
    ResultListWithTooltips(final SearchPanel owner, final ListModel listModel) {
        super(listModel);
        this.owner = owner;
    }
    
    @Override
    public final String getToolTipText(final MouseEvent mouseEvent) {
        if (this.owner.bibleMode) {
            final int indexOnPoint2D;
            // -1 means no row matched the point, for example when the list is empty; the tooltip
            // is then turned off.
            if ((indexOnPoint2D = this.locationToIndex(mouseEvent.getPoint())) != -1) {
                String toolTipText = "";
                final int intValue = this.owner.resultsModel.records.getIntValue(indexOnPoint2D, "BOOK");
                final int intValue2 = this.owner.resultsModel.records.getIntValue(indexOnPoint2D, "CHAPTER");
                final int intValue3 = this.owner.resultsModel.records.getIntValue(indexOnPoint2D, "VERSE");
                final int intValue4 = this.owner.resultsModel.records.getIntValue(indexOnPoint2D, "ROWID");
                final String stringValue = this.owner.resultsModel.records.getStringValue(indexOnPoint2D, "BIBLETYPE");
                // The row's BIBLETYPE picks the module; if none is found, the reader panel's
                // current bible is used instead.
                DataSource dataSource = App.AppContext.getModule(stringValue);
                if (dataSource == null) {
                    dataSource = this.owner.readerPanel.currentBible();
                }
                if (dataSource != null) {
                    try {
                        final int n = intValue4;
                        // The reference is formatted from BOOK, CHAPTER and VERSE, and the text is
                        // fetched by ROWID. Any failure leaves the text empty.
                        toolTipText = new StringBuilder(String.valueOf(App.AppContext.formatReference(intValue, intValue2, intValue3))).append(" ").append(((Verse)dataSource).getTextAt(n, -1)).toString();
                    }
                    catch (Exception ex) {}
                    // Limited to 100 by AppUtils.truncate and wrapped in html tags so Swing
                    // renders it as HTML. With no data source, the tooltip is set to an empty
                    // string.
                    final String truncate = AppUtils.truncate(toolTipText, 100);
                    toolTipText = "<html><body>" + truncate + "</body></html>";
                }
                this.setToolTipText(toolTipText);
            }
            else {
                this.setToolTipText(null);
            }
        }
        return super.getToolTipText();
    }
}
