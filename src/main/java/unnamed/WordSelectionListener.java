package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.AppUtils;

/**
 * Shows the entry of the row selected in the dictionary panel's word list and records it in the
 * word history. Code that selects a row for its own purposes turns enabled off around it.
 */
public final class WordSelectionListener implements ListSelectionListener {
	boolean enabled = true;
	private final DictionaryPanel owner;

	public WordSelectionListener(DictionaryPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		int row = owner.wordList.getSelectedIndex();
		DataSource module = owner.wordListModel.getSource();
		if (!enabled || e.getValueIsAdjusting() || row == -1 || module == null) {
			return;
		}
		try {
			owner.wordList.ensureIndexIsVisible(row);
			// The word list's rows are the module's entry list; getVerseCount maps a row to its entry.
			owner.showEntry(module.getVerseCount(row), null, null);
			// The word history records the shown entry (unless the history itself is moving).
			owner.dictionaryPane.displayEntry(owner.dictionaryPane.currentEntry);
		} catch (Exception ex) {
			AppUtils.showError(ex);
		}
	}
}
