/*
 * Scrolls a BiblePanel automatically from a background thread. Each pass queues a ScrollStep on
 * the Swing event thread and then sleeps for BiblePanel.scrollSpeed milliseconds. When ScrollStep
 * sets stopRequested, the loop tells the panel to stop scrolling and ends.
 */
package unnamed;

import app.AppUtils;
import javax.swing.SwingUtilities;

public final class AutoScrollThread extends Thread 
{
    /**
     * Written and read only by ScrollStep, which uses it to tell whether the bar moved since the
     * previous step.
     */
    int lastPosition = -1;
    /**
     * Volatile because ScrollStep sets it on the event thread while run reads it on this thread.
     */
    public volatile boolean stopRequested = false;
    BiblePanel panel;

    public AutoScrollThread(BiblePanel panel) 
    {
        this.panel = panel;
    }

    @Override
    public final void run() 
    {
        try 
        {
            while (true) 
            {
                try 
                {
                    SwingUtilities.invokeLater(new ScrollStep(this));
                } 
                catch (Throwable e) 
                {
                    AppUtils.logger.log(e);
                }

                if (this.stopRequested) 
                {
                    this.interrupt();
                    this.panel.stopScrolling();
                    return;
                }
                sleep(BiblePanel.scrollSpeed);
            }
        } 
        catch (Throwable e) 
        {
            AppUtils.logger.log(e);
        }
    }
}
