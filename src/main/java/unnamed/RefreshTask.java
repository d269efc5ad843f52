/*
 * Runnable that tells the owning panel's dictionary pane to refresh, passing false.
 */
package unnamed;

final class RefreshTask implements Runnable {
	
	private EntryRenderer view;

	RefreshTask(EntryRenderer setEntry) {
		this.view = setEntry;
	}

	@Override
	public final void run() {
		view.owner.dictionaryPane.refresh(false);
    }

}
