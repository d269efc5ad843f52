package unnamed;

/**
 * Applies the dictionary panel's tab scrolling setting: its button icon and the tab layout.
 */
final class TabScrollTask implements Runnable {
	private final DictionaryPanel owner;

	TabScrollTask(DictionaryPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.updateTabScrollIcon();
	}
}
