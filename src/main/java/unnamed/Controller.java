package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import app.AppUtils;
import app.SplitPane;

/** The top level controller and container providing the content of the main window. This class manages the Bible
 and dictionary panels and the orientation of the divider between them. */
public final class Controller extends JPanel {

	/** Layout helper used to place the main split pane. */
	private GridBagConstraints layoutConstraints;
    AppUtils ui;
    private App app;
    /** The Bible part of the main layout. */
	BiblePanel bibleView;
	/** The dictionary part of the main layout. */
	DictionaryPanel dictionaryView;
	/** The split pane dividing the Bible from the dictionary panel. */
    SplitPane mainSplit;
	/** Controls the vertical or horizontal layout of the Bible and dictionary panels. */
    boolean horizontal = true;

	/** Sets up the controller and the dictionary and Bible panels and then fires initial loading of the text
	 locations. */
	public Controller() throws SQLException, BadLocationException {
        setLayout(new GridBagLayout());
        ui = AppUtils.instance;
        app = App.AppContext;
        App.AppState.mainPanel.add("Center", this);
        App.AppState.appContext = this;
		layoutConstraints = new GridBagConstraints();
		app.loadSettings();
		// Only an exact YES or TRUE means the stacked layout. A missing key defaults to YES.
		String horizontalPref = app.preferences.getString("DISPLAY_BIBLE_PLACE_ORIGINAL", "YES");
		horizontal = "YES".equals(horizontalPref) || "TRUE".equals(horizontalPref);
		// Outside this mode the layout is always stacked.
		if (!UiHelper.isSwMode())
			horizontal = true;
		bibleView = new BiblePanel();
		dictionaryView = new DictionaryPanel();
		mainSplit = new SplitPane();
		// Horizontal means the Bible sits above the dictionary, so the split pane divides
		// vertically.
		if (horizontal) {
			mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
		}
		else {
			mainSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		}
		mainSplit.setFocusable(false);
		mainSplit.setTopComponent(bibleView.mainPanel);
		mainSplit.setBottomComponent(dictionaryView.mainPanel);
		mainSplit.setDividerSize(14);
		// The position is stored in pixels, per orientation. With no stored value the Bible side
		// gets 70 percent.
		String dividerLocSpec = App.AppContext.preferences.getValue(getDividerKey());
		if (AppUtils.isNullOrEmpty(dividerLocSpec)) {
			mainSplit.setDividerLocation(0.7);
		}
		else {
			int tmpN = AppUtils.parseIntOrZero(dividerLocSpec);
			mainSplit.setDividerLocation(tmpN);
		}
		mainSplit.setOneTouchExpandable(true);
		mainSplit.setContinuousLayout(true);
		// A weight of 1 gives all extra space from resizing to the Bible side.
		mainSplit.setResizeWeight(1);
		// The listener is attached after the initial divider location is set, so that setting is
		// not recorded.
		mainSplit.addPropertyChangeListener(new DividerChangeListener(this));
		layoutConstraints.gridy = 1;
		layoutConstraints.gridx = 1;
		layoutConstraints.weightx = 1;
		layoutConstraints.weighty = 1;
		layoutConstraints.insets = new Insets(0, 0, 0, 0);
		layoutConstraints.fill = GridBagConstraints.BOTH;
		add(mainSplit, layoutConstraints);
		layoutConstraints.fill = GridBagConstraints.NONE;
		bibleView.refreshTabs();
		dictionaryView.refreshTabs();
		bibleView.parallelPanel.setVisible(false);
		// Start the application, load the preferred starting location in the Bible.
		int lnBook = AppUtils.parseIntOrZero(app.preferences.getValue("LAST_BOOK"));
		int lnChapter = AppUtils.parseIntOrZero(app.preferences.getValue("LAST_CHAPTER"));
		int lnVerse = AppUtils.parseIntOrZero(app.preferences.getValue("LAST_VERSE"));
		if (lnBook == 0) lnBook = 40;
		if (lnChapter == 0) lnChapter = 1;
		if (lnVerse == 0) lnVerse = 1;
		String tmps = app.preferences.getValue("LAST_BIBLE_TYPE");
		// Without a saved module, the default depends on the interface language.
		if (tmps == null || "".equals(tmps)) {
			if (app.getLanguage().equals("hu"))
				tmps = "HUN";
			else if (app.getLanguage().equals("de")) {
				tmps = "GerLut";
			}
            else if (app.getLanguage().equals("es")) {
                tmps = "SpaRV";
            }
            else if (app.getLanguage().equals("pt")) {
                tmps = "PorAA";
            }
            else if (app.getLanguage().equals("ru")) {
                tmps = "RST";
            }
            else
				tmps = "KJV";
		}
		bibleView.goTo(lnBook, lnChapter, lnVerse, tmps, null);
		bibleView.refreshAllIcons();
		bibleView.updateTabTitle();
		// Now load the dictionary.
		tmps = app.preferences.getValue("LAST_DICT_TYPE");
		if (tmps == null || "".equals(tmps)) {
			if (app.getLanguage().equals("hu"))
				tmps = "Strong_HU";
			else
				tmps = "Strong";
		}
		// The tab listener is disabled during selection and then fired once, so change handling
		// runs a single time for the final module.
		dictionaryView.tabChangeListener.enabled = false;
		dictionaryView.selectModule(tmps);
		dictionaryView.tabChangeListener.enabled = true;
		dictionaryView.tabChangeListener.fireChange();
	}

	/** Gets settings key to determine the stored position of the divider based on Bible-Dictionary divider orientation.
	 @return Properties preferences key
	 */
	public final String getDividerKey() {
        // Pixel positions differ between orientations, so the stacked layout uses the base key and
        // side by side appends _HORIZONTAL.
        String dividerKey = "READERDICT_DIVIDERLOCATION2";
		if (!horizontal)
			dividerKey = dividerKey + "_HORIZONTAL";
		return dividerKey;
	}

	/** Applies the orientation between Bible and dictionary panels. The method restores divider locations. */
	public final void applyOrientation() {
		// The divider listeners are muted so that moves caused by the relayout are not stored.
		// DividerRestoreTask turns them back on.
		bibleView.dividerListenerRef.listening = false;
		dictionaryView.dividerListener.listening = false;
		if (horizontal) {
			bibleView.layoutButton.setIcon(UiHelper.getVerticalIcon());
			if (mainSplit.getOrientation() != JSplitPane.VERTICAL_SPLIT) {
				mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
				bibleView.contentSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				dictionaryView.splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			}
		}
		else {
			bibleView.layoutButton.setIcon(UiHelper.getHorizontalIcon());
			if (mainSplit.getOrientation() != JSplitPane.HORIZONTAL_SPLIT) {
				// This is sent only while tab scrolling is enabled, through the dictionary's own
				// action handler with the tab scroll button as source.
				if (dictionaryView.tabScrollEnabled)
				{
					ActionEvent fakeTabScrollEvent = new ActionEvent(dictionaryView.tabScrollButton, 0, "DISPLAY_DICT_TAB_SCROLL");
                    dictionaryView.actionPerformed(fakeTabScrollEvent);
				}
				mainSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				bibleView.contentSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				dictionaryView.splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			}
		}
		String dividerKey = getDividerKey();
		// A value from the current session takes precedence over the saved preference.
		String tmpS = App.AppContext.session.get(dividerKey);
		if (AppUtils.isNullOrEmpty(tmpS))
			tmpS = App.AppContext.preferences.getValue(dividerKey);
		if (AppUtils.isNullOrEmpty(tmpS)) {
			mainSplit.setDividerLocation(0.7);
		}
		else {
			int tmpN = AppUtils.parseIntOrZero(tmpS);
			mainSplit.setDividerLocation(tmpN);
		}
		// The inner dividers are restored after pending events, once the new orientation has been
		// laid out.
		SwingUtilities.invokeLater(new DividerRestoreTask(this));
    }
}
