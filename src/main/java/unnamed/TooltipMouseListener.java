/*
 * Mouse listener for a search panel's results. While the pointer is inside, it shortens the delays
 * on the shared ToolTipManager and restores the saved values on exit. A left click opens a
 * result's verse, depending on which panel owns the list.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

public final class TooltipMouseListener extends MouseAdapter
{
    private int initialDelay;
    private int dismissDelay;
    private int reshowDelay;
    public boolean enabled;
    private SearchPanel owner;
    
    public TooltipMouseListener(final SearchPanel owner) {
        this.enabled = true;
        this.owner = owner;
        // The delays are captured once, here. mouseExited restores these values even if other code
        // has changed the manager since.
        this.initialDelay = ToolTipManager.sharedInstance().getInitialDelay();
        this.dismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
        this.reshowDelay = ToolTipManager.sharedInstance().getReshowDelay();
    }
    
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        if (this.enabled) {
            if (mouseEvent.getButton() == 1) {
                // For the bible and dictionary views' own search panels, only a single click with
                // a selection opens the verse, always as 1. Other panels get the raw click count,
                // so a double click passes 2.
                if (this.owner == App.AppState.appContext.bibleView.searchPanel || this.owner == App.AppState.appContext.dictionaryView.searchPanel) {
                    int selectedIndex;
                    if (mouseEvent.getClickCount() == 1 && (selectedIndex = this.owner.resultsList.getSelectedIndex()) != -1) {
                        this.owner.openResultVerse(1);
                    }
                }
                else {
                    this.owner.openResultVerse(mouseEvent.getClickCount());
                }
            }
        }
    }
    
    @Override
    public final void mousePressed(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseReleased(final MouseEvent mouseEvent) {
    }
    
    @Override
    public final void mouseEntered(final MouseEvent mouseEvent) {
        // ToolTipManager is shared by every component, so these values apply app-wide until
        // mouseExited. Tooltips appear after 350 ms, stay up to 600000 ms (ten minutes) and
        // reappear after 350 ms.
        ToolTipManager.sharedInstance().setInitialDelay(350);
        ToolTipManager.sharedInstance().setDismissDelay(600000);
        ToolTipManager.sharedInstance().setReshowDelay(350);
    }
    
    @Override
    public final void mouseExited(final MouseEvent mouseEvent) {
        ToolTipManager.sharedInstance().setInitialDelay(this.initialDelay);
        ToolTipManager.sharedInstance().setDismissDelay(this.dismissDelay);
        ToolTipManager.sharedInstance().setReshowDelay(this.reshowDelay);
    }
}
