/*
 * Listens for property changes on the controller's main split pane. When the user moves the
 * divider, it stores the pixel location in the session under the orientation-dependent key. In
 * side-by-side layout it also queues a save-and-reflow task. Every event it receives, divider or
 * not, queues a refresh of the Bible panel's results icon on the event thread.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import app.AppUtils;

public final class DividerChangeListener implements PropertyChangeListener {

    Controller owner;
    public DividerChangeListener(Controller nOwner) {
        this.owner = nOwner;
    }
    /** Updates session settings based on divider changes and schedules the dependent refreshes. */
    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        String tmpS = e.getPropertyName();
        if (tmpS.equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
            // Locations that isUserControlled reports as not set by the user are not written to
            // the session.
            if (owner.mainSplit.isUserControlled()) {
                String dividerPositionEntry = AppUtils.formatDividerLocation(owner.mainSplit.getDividerLocation());
                String dividerKey = owner.getDividerKey();
                App.AppContext.session.put(dividerKey, dividerPositionEntry);
            }
            if (!owner.horizontal) {
                SwingUtilities.invokeLater(new DividerSaveTask(this));
            }
        }
        // This sits outside the divider check, so any property change on the split pane schedules
        // it.
        SwingUtilities.invokeLater(new ReaderRefreshTask(this));
    }
}
