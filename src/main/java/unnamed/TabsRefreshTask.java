package unnamed;

/**
 * Refits the tab strip after the dictionary panel's tabs were shown or hidden.
 */
final class TabsRefreshTask implements Runnable {
	private final DictionaryPanel owner;

	TabsRefreshTask(DictionaryPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.refreshTabHeight(false);
	}
}
