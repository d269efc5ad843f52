/*
 * A Runnable that sets the main split pane's divider to the location the pane currently reports,
 * applying the same position again.
 */
package unnamed;

final class DividerRefresher implements Runnable {

    DividerRefresher(BibleDiscovery host) {
        this.host = null;
        this.host = host;
    }

    @Override
    public final void run() {
        host.appContext.mainSplit.setDividerLocation(host.appContext.mainSplit.getDividerLocation());
    }

    private BibleDiscovery host;
}
