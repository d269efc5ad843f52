/*
 * Wraps either a Bible panel or a dictionary panel, chosen by the constructor flag, in its own
 * top-level frame. The constructor builds the panel, clamps its height, sets the icon, initialises
 * the panel, and registers a WindowTracker. The tracker adds the window to the shared window list
 * when it opens, numbers it from a static counter and refreshes the title. It removes the window
 * from that list when it closes. Resizing reflows the hosted panel's toolbars, and a
 * "CHANGE_TITLE" action rebuilds the title from the window number and the current search text.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import app.AppUtils;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
This represents a child window for a Bible or Dictionary panel
**/
public final class BibleInfo extends JFrame implements ActionListener, ComponentListener
{
	// the panels
	BiblePanel bibleView;
	/**
	 * Exactly one of bibleView and dictView is created, depending on isBible. The other stays
	 * null.
	 */
	DictionaryPanel dictView;
	
	// main stuff
	private AppUtils strings;
	private App app;
	
	// program state
	boolean isBible;
	/**
	 * These static counters are shared by every window of each kind. The shown code only ever
	 * increments them, so a closed window's number is never reused.
	 */
	static int bibleWindowCount = 0;
	static int dictWindowCount = 0;
	int bibleIndex = 0;
	int dictIndex = 0;
	
/**
Disable this
**/
@Override
public final void componentHidden(ComponentEvent event)
{
}

/**
Disable this
**/
@Override
public final void componentMoved(ComponentEvent event)
{
}

/**
This reflows the toolbars in the Bible or Dictionary panel.
**/
@Override
public final void componentResized(ComponentEvent event)
{
	// The null checks route the resize to whichever panel this window hosts.
	if (bibleView != null) bibleView.fitToolbars();
	if (dictView != null) dictView.reflowToolBars();
}

/**
Disable this
**/
@Override
public final void componentShown(ComponentEvent event)
{
}

/**
Constructor
@param isBible True if this is a Bible, false if a dictionary
**/
public BibleInfo(boolean isBible)
{
	this.isBible = isBible;
	strings = AppUtils.strings;
	app = App.AppContext;
	
	if (isBible)
	{
		bibleView = new BiblePanel(true);
		int height = bibleView.mainPanel.getPreferredSize().height;
		// The lower bound is applied first and the main window height second, so the second one
		// wins. For example, a preferred height of 300 becomes 400, then becomes 350 if the main
		// window is 350 pixels high.
		if (height < 400) height = 400;
		if (height > App.AppState.getHeight()) height = App.AppState.getHeight();
		Dimension sizeCheckCopy = new Dimension(bibleView.mainPanel.getPreferredSize().width, height);
		bibleView.mainPanel.setPreferredSize(sizeCheckCopy);
	} else
	{
		dictView = new DictionaryPanel(true, false);
		int height = dictView.mainPanel.getPreferredSize().height;
		if (height < 400) height = 400;
		if (height > App.AppState.getHeight()) height = App.AppState.getHeight();
		Dimension sizeCheckCopy = new Dimension(dictView.mainPanel.getPreferredSize().width, height);
		dictView.mainPanel.setPreferredSize(sizeCheckCopy);
	}
	
	addComponentListener(this);
	
	ImageIcon icon;
	if (isBible)
	{
	icon = UiHelper.getLogoBigIcon();
	} else icon = UiHelper.getLogoMiddleIcon();
	if (icon != null) setIconImage(icon.getImage());
	
	// set up the panels
	if (isBible)
	{
		bibleView.refreshTabs();
		bibleView.refreshAllIcons();
		bibleView.updateTabTitle();
	} else
	{
		dictView.updateTabs();
		String defaultSearchType = app.settings.getValue("LAST_DICT_TYPE");
		// With no saved dictionary type, the default depends on the program language: "Strong_HU"
		// for "hu" and "Strong" for any other.
		if (defaultSearchType == null || "".equals(defaultSearchType))
		{
			if (app.getLanguage().equals("hu"))
			{
				defaultSearchType = "Strong_HU";
			} else defaultSearchType = "Strong";
		}
		// The tab-change listener's enabled flag is switched off for this programmatic selection
		// and switched back on afterwards.
		dictView.tabChangeListener.enabled = false;
		dictView.selectModule(defaultSearchType);
		dictView.tabChangeListener.enabled = true;
	}
	
	if (isBible)
	{
		getContentPane().add(bibleView.mainPanel);
	}
	else
	{
		getContentPane().add(dictView.mainPanel);
	}
	
	addWindowListener(new WindowTracker(this));
	validate();
	pack();
}

/**
Shows this window
**/
public final void showWindow()
{
	setLocationRelativeTo(App.AppState);
	setVisible(true);
}

/**
This changes the title of this window.
**/
public final void updateTitle()
{
	String title;
	if (isBible)
	{
		title = strings.translate("Bible window");
	} else title = strings.translate("Dictionary window");
	
	if (isBible)
	{
		// The index stays 0 until windowOpened assigns it, so any title built before the window
		// opens ends in "(0)".
		title += " (" + bibleIndex + ")";
	} else title += " (" + dictIndex + ")";
	
	String searchValue;
	if (isBible)
	{
		searchValue = bibleView.searchPanel.textField.getText();
	} else searchValue = dictView.searchPanel.textField.getText();
	// A non-blank search is cut to 20 characters and put in front. For example, a search of "John
	// 3:16" in Bible window 2 gives "John 3:16 - Bible window (2)".
	if (!AppUtils.isBlank(searchValue)) title = AppUtils.abbreviate(searchValue, 20) + " - " + title;
	setTitle(title);
}

/**
react to update window
@param event ActionEvent
**/
@Override
public final void actionPerformed(ActionEvent event)
{
	try
	{
		String command = event.getActionCommand();
		if (command.equals("CHANGE_TITLE"))
		{
			updateTitle();
		}
	}
	catch (Exception error)
	{
		try
		{
			// If the error handler itself fails, the second failure is only logged so that nothing
			// escapes the event handler.
			strings.handleError(error);
		}
		catch (Exception logError)
		{
			AppUtils.logError(logError);
		}
	}
}

}
