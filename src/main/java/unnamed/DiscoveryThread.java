/*
 * Runs BibleDiscovery.checkForUpdate(false) on its own thread. Any Throwable is shown in an error
 * dialog owned by the host, so nothing escapes the thread.
 */
package unnamed;

import app.AppUtils;

public final class DiscoveryThread extends Thread {

    public DiscoveryThread(BibleDiscovery discovery) {
        host = null;
        host = discovery;
    }

    @Override
    public final void run() {
        try {
            host.checkForUpdate(false);
            return;
        }
        catch (Throwable t) {
        	AppUtils.dialogs.showError(t, host);
            return;
        }
    }

    private BibleDiscovery host;
}
