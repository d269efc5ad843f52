/*
 * Runs on the Swing thread. Each call moves the panel's vertical scroll bar down by one unit and
 * asks the AutoScrollThread to stop once the bar can go no further.
 */
package unnamed;

final class ScrollStep implements Runnable 
{
    private AutoScrollThread scroller;

    ScrollStep(AutoScrollThread st) 
    {
        this.scroller = st;
    }

    @Override
    public final void run() 
    {
        int current = this.scroller.panel.scrollPaneRef.getVerticalScrollBar().getValue();
        ++current;
        
        this.scroller.panel.scrollPaneRef.getVerticalScrollBar().setValue(current);
      
        int max = this.scroller.panel.scrollPaneRef.getVerticalScrollBar().getMaximum() - this.scroller.panel.scrollPaneRef.getVerticalScrollBar().getVisibleAmount();
      
        // Stops only when the value matches the previous step and is at least the maximum minus
        // the visible amount, which means setValue could not move the bar any further.
        if (this.scroller.lastPosition == current && current >= max)
            this.scroller.stopRequested = true;
        
        this.scroller.lastPosition = current;
    }
}
