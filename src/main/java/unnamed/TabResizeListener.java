package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refits the Bible pane's toolbar rows and the height of its tab strip when the strip is resized.
 */
public final class TabResizeListener extends ComponentAdapter {
	private final BiblePanel owner;

	public TabResizeListener(BiblePanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.fitToolbars();
		owner.updateTabHeight(false);
	}
}
