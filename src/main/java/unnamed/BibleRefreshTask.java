/*
 * A Runnable that, when run, asks the given BibleDiscovery to show its splash window.
 */
package unnamed;

final class BibleRefreshTask implements Runnable {

    BibleRefreshTask(BibleDiscovery host) {
        this.host = null;
        this.host = host;
    }

    @Override
    public final void run() {
        host.showSplashWindow();
    }

    private BibleDiscovery host;
}
