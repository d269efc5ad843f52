/*
 * A Runnable that, when run, sets the enabled flag of the given BibleDiscovery's settings to true.
 */
package unnamed;

final class EnableFlagTask implements Runnable {

    EnableFlagTask(BibleDiscovery host) {
        this.host = null;
        this.host = host;
    }

    @Override
    public final void run() {
        host.settings.enabled = true;
    }

    private BibleDiscovery host;
}
