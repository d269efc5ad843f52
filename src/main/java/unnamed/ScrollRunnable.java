package unnamed;

/**
 * Scrolls the Bible text to a vertical position after the text has been laid out.
 */
class ScrollRunnable implements Runnable {
	private final BiblePanel owner;
	private final int position;

	ScrollRunnable(BiblePanel owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void run() {
		owner.scrollPaneRef.getVerticalScrollBar().setValue(Math.max(position, 0));
	}
}
