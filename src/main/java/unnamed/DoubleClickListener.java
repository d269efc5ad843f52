/*
 * Turns a left-button double click into the HistoryDialog's OK action by building an ActionEvent
 * whose source is the dialog's okButton and passing it to the dialog's actionPerformed; entering
 * and leaving the component are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class DoubleClickListener extends MouseAdapter
{
    private HistoryDialog owner;

    public DoubleClickListener (HistoryDialog dialog)
    {
        super();
        this.owner = dialog;
    }

    public final void mouseEntered (MouseEvent event)
    {
    }

    public final void mouseExited (MouseEvent event)
    {
    }

    /** A double click with the left button acts like pressing the dialog's OK button. */
    public final void mouseClicked (MouseEvent event)
    {
        // The click count must be exactly 2, so a third quick click does not fire the action
        // again.
        if (((event.getButton() == MouseEvent.BUTTON1) && (event
                .getClickCount() == 2))) {
            ActionEvent action;
            // Only the source identifies this event: the id is -1 and the command string is empty.
            this.owner.actionPerformed (action = new ActionEvent (this.owner.okButton,
                                                                  -1,
                                                                  ""));
        }
    }
}
