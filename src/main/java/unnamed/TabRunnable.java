package unnamed;

/**
 * Applies the Bible pane's tab scrolling setting: its button icon and the tab layout.
 */
final class TabRunnable implements Runnable {
	private final BiblePanel owner;

	TabRunnable(BiblePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateTabScrollIcon();
	}
}
