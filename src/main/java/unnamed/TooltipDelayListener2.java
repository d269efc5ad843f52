/*
 * Mouse listener that, while the pointer is over the component it is attached to, makes tooltips
 * appear after 20 ms, stay up to ten minutes and reshow after 100 ms. On exit it restores the
 * delays the shared ToolTipManager had when the listener was built. The manager is global, so the
 * changed delays apply to every component until mouseExited runs.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ToolTipManager;

public final class TooltipDelayListener2 extends MouseAdapter
{
	/**
	 * Captured once at construction, so these are the values that mouseExited writes back.
	 */
	private int savedInitialDelay =
				ToolTipManager.sharedInstance().getInitialDelay();
	private int savedDismissDelay =
				ToolTipManager.sharedInstance().getDismissDelay();
	private int savedReshowDelay =
				ToolTipManager.sharedInstance().getReshowDelay();
	
	public TooltipDelayListener2 (SearchWindow owner)
	{
	}

    public final void mouseEntered(MouseEvent event)
    {
		ToolTipManager.sharedInstance().setInitialDelay(20);
		// keep it shown for ten minutes
		ToolTipManager.sharedInstance().setDismissDelay(60*10*1000); 
		ToolTipManager.sharedInstance().setReshowDelay(100);
    }

    public final void mouseExited(MouseEvent event)
    {
		// restore the saved tooltip delays
		ToolTipManager.sharedInstance().setInitialDelay(savedInitialDelay);
		ToolTipManager.sharedInstance().setDismissDelay(savedDismissDelay);
		ToolTipManager.sharedInstance().setReshowDelay(savedReshowDelay);
    }
    
    public final void mouseClicked(MouseEvent event)
    {
    	if (event.getButton() != 1)
			return;
    }


}
