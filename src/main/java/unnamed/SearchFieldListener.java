package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Looks up the text of the dictionary panel's lookup field whenever it changes. Code that fills
 * the field itself turns enabled off around setText.
 */
public final class SearchFieldListener implements DocumentListener {
	boolean enabled = true;
	private final DictionaryPanel owner;

	public SearchFieldListener(DictionaryPanel owner) {
		this.owner = owner;
	}

	private void changed() {
		if (enabled) {
			owner.performLookup();
		}
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		changed();
	}
}
