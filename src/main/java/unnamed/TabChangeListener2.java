package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Follows the selection of the dictionary panel's module tabs: binds the word list to the new
 * module and looks the lookup field's word up in it. enabled mutes it while code changes the
 * tabs; selectDictionary off skips the binding when the caller binds the module itself.
 */
public final class TabChangeListener2 implements ChangeListener {
	boolean enabled = true;
	boolean selectDictionary = true;
	private final DictionaryPanel owner;

	public TabChangeListener2(DictionaryPanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		BiblePanel2 tab = owner.currentTab();
		if (!enabled || tab == null) {
			return;
		}
		if (selectDictionary) {
			owner.selectModule(tab.key);
		}
		owner.dictionaryPane.forceReload = true;
		if (owner.lookupField.getText().trim().length() > 0) {
			owner.performLookup();
		} else {
			// No entry is current, so no row of the new module's list is selected either.
			owner.wordList.clearSelection();
			owner.dictionaryPane.closeNoteDictionary();
		}
	}

	/** Handles the current tab as if the user had just selected it. */
	public void fireChange() {
		stateChanged(null);
	}
}
