package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Refits the dictionary panel's toolbar rows and tab strip when the panel's width changes.
 */
public final class ResizeListener extends ComponentAdapter {
	private final DictionaryPanel owner;

	public ResizeListener(DictionaryPanel owner) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.reflowToolBars();
		owner.refreshTabHeight(false);
	}
}
