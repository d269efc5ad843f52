package unnamed;

/**
 * Puts the Bible text back at the scroll position it had before it was drawn again.
 */
final class BookmarkRunnable extends ScrollRunnable {

	BookmarkRunnable(BiblePanel owner, int position) {
		super(owner, position);
	}
}
