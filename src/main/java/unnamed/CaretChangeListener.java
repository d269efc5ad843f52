/*
 * Holds a public flag that DocumentChangeListener raises on each text insert or removal. The next
 * caret event that finds the flag raised lowers it again, so the flag marks only edits not yet
 * followed by a caret event.
 */
package unnamed;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public final class CaretChangeListener implements CaretListener
{
    public boolean changed;
    
    public CaretChangeListener(final SearchPanel searchPanel) {
        this.changed = false;
    }
    
    @Override
    public final void caretUpdate(final CaretEvent caretEvent) {
        if (caretEvent != null && this.changed) {
            this.changed = false;
        }
    }
}
