package unnamed;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import app.AppUtils;
import app.ObjectList;
import app.ResultTable;

/**
 * Looks the dictionary panel's lookup word up in every module that has a tab. It marks each tab:
 * the word is a headword there (info), the text has it (search), both, or neither. With
 * updateResults it lists the modules' entries of that headword in the panel's results instead.
 * The panel starts a new thread for every lookup and only sets stopped on the old one.
 */
final class SearchThread extends Thread {
	volatile boolean stopped;
	boolean updateResults;
	boolean iconsEnabled = true;
	private final DictionaryPanel owner;
	private final String word;
	/** The module names of the tabs when the lookup started. */
	private final ObjectList keys = new ObjectList();

	SearchThread(DictionaryPanel owner) {
		this.owner = owner;
		word = owner.lookupField.getText().trim();
		for (int i = 0; i < owner.resultTabs.getTabCount(); i++) {
			keys.add(owner.tabAt(i).key);
		}
		setDaemon(true);
		setPriority(MIN_PRIORITY);
	}

	@Override
	public void run() {
		ResultTable found = ResultSet.createColumns(false);
		String key = word.toUpperCase();
		for (int i = 0; i < keys.size() && !stopped; i++) {
			String name = (String) keys.get(i);
			ModuleInfo module = App.AppContext.getModuleInfo(name);
			try {
				int entry = module == null || key.isEmpty() ? -1 : module.indexOf(key);
				if (entry != -1) {
					ObjectList row = new ObjectList(3);
					row.add(Integer.valueOf(entry));
					row.add(null);
					row.add(name);
					found.addRow(row);
				}
				if (iconsEnabled) {
					boolean inText = module != null && hasText(module);
					ImageIcon icon = entry != -1 ? inText ? UiHelper.getDictLookupInfoSearch16Icon()
							: UiHelper.getDictLookupInfo16Icon()
							: inText ? UiHelper.getDictLookupSearch16Icon() : UiHelper.getDictLookupEmpty16Icon();
					SwingUtilities.invokeLater(() -> setIcon(name, icon));
				}
			} catch (Exception ex) {
				AppUtils.logError(ex);
			}
		}
		if (updateResults && !stopped) {
			SwingUtilities.invokeLater(() -> showResults(found));
		}
	}

	/**
	 * Whether a search for the word finds anything in the module's text. Only a single plain word
	 * is searched, which the search runs without asking the user anything.
	 */
	private boolean hasText(ModuleInfo module) {
		if (!word.matches("\\p{L}+")) {
			return false;
		}
		try {
			ResultSet result = new ResultSet(false, (DataSource) module, word, new SearchOptions());
			return result.valid && result.resultTable != null && result.resultTable.getRowCount() > 0;
		} catch (Exception ex) {
			return false;
		}
	}

	private void setIcon(String name, ImageIcon icon) {
		for (int i = 0; !stopped && i < owner.resultTabs.getTabCount(); i++) {
			if (name.equals(owner.tabAt(i).key)) {
				owner.resultTabs.setIconAt(i, icon);
			}
		}
	}

	/** Shows the found entries in the panel's result list, as a search of the current module would. */
	private void showResults(ResultTable found) {
		DataSource module = (DataSource) owner.currentModule();
		if (module == null) {
			return;
		}
		SearchPanel panel = owner.searchPanel;
		ResultSet result = new ResultSet(false, null, word, panel.searchOptions);
		result.source = module;
		result.resultTable = found;
		panel.currentResults = result;
		panel.showResults(result);
		panel.updateButtonStates();
		panel.updateHitCount();
		panel.updateResultFont(false);
		owner.showResultsTab();
	}
}
