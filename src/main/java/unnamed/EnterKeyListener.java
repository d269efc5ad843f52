/*
 * Lets the Enter key in the watched component start a search by clicking the owner's search
 * button.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import app.AppUtils;

public final class EnterKeyListener extends KeyAdapter
{
    private SearchPanel owner;
    
    public EnterKeyListener(final SearchPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void keyPressed(final KeyEvent keyEvent) {
        // 10 is KeyEvent.VK_ENTER.
        if (keyEvent.getKeyCode() == 10) {
            // Consumed first so later listeners and the component's own Enter handling skip the
            // key. doClick then runs the button's action listeners as a real click would, and any
            // error from them is logged.
            keyEvent.consume();
            try {
                this.owner.startSearchButton.doClick();
            }
            catch (Exception ex) {
                AppUtils.instance.logError(ex);
            }
        }
    }
}
