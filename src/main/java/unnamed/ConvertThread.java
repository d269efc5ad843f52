/*
 * Runs HtmlImportDialog.convert off the event thread at the lowest priority, inside the app's busy
 * indicator, then re-enables the dialog's controls whether or not the conversion threw.
 */
package unnamed;

import java.awt.Component;

import app.AppUtils;

public final class ConvertThread extends Thread
{
    private HtmlImportDialog owner;
    
    public ConvertThread(final HtmlImportDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        // 1 is Thread.MIN_PRIORITY.
        this.setPriority(1);
        AppUtils.beginWork((Component) this.owner.strings.mainWindow);
        try {
            this.owner.convert();
        }
        catch (Exception ex) {
            this.owner.strings.handleConvertError(ex, this.owner);
        }
        // These steps run on both paths because the catch absorbs the exception. They undo the
        // setControlsEnabled(false) that actionPerformed made before starting this thread.
        AppUtils.endWork(this.owner.strings.mainWindow);
        this.owner.setControlsEnabled(true);
        AppUtils.releaseWork();
    }
}
