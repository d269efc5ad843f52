/*
 * While active, marks the owner's caret listener as changed whenever text is inserted into or
 * removed from the observed document.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class DocumentChangeListener implements DocumentListener
{
    /**
     * It is only ever set true, here, so every insert and removal raises the flag.
     */
    private boolean active;
    private SearchPanel owner;
    
    public DocumentChangeListener(final SearchPanel owner) {
        this.owner = owner;
        this.active = true;
    }
    
    @Override
    public final void insertUpdate(final DocumentEvent documentEvent) {
        if (this.active) {
            this.owner.caretListener.changed = true;
        }
    }
    
    @Override
    public final void removeUpdate(final DocumentEvent documentEvent) {
        if (this.active) {
            this.owner.caretListener.changed = true;
        }
    }
    
    /**
     * Attribute-only changes are not treated as edits, so the flag is left alone.
     */
    @Override
    public final void changedUpdate(final DocumentEvent documentEvent) {
    }
}
