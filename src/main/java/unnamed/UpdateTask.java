/*
 * A Runnable that, when run, asks the given BibleDiscovery to hide its splash window.
 */
package unnamed;

final class UpdateTask implements Runnable {

    UpdateTask(BibleDiscovery host) {
        this.host = null;
        this.host = host;
    }

    @Override
    public final void run() {
        host.hideSplashWindow();
    }

    private BibleDiscovery host;
}
