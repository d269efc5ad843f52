package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
This is the listener that keeps track of open windows of this program.
**/
public final class WindowTracker extends WindowAdapter
{
	private BibleInfo window;

/**
Constructor
@param window BibleInfo
**/
public WindowTracker(BibleInfo window)
{
	this.window = window;
}

/**
This is called when the window is about to be closed
@param event The WindowEvent
**/
@Override
public final void windowClosing(WindowEvent event)
{
	if (window.isBible)
	{
		// Removal happens on windowClosing, before the window is actually closed.
		BibleDiscovery.bibleWindows.remove(window);
	}
	else
	{
		BibleDiscovery.dictionaryWindows.remove(window);
	}
}

/**
This is called when the window is opened
@param event The WindowEvent
**/
@Override
public final void windowOpened(WindowEvent event)
{
	if (window.isBible)
	{
		BibleDiscovery.bibleWindows.add(window);
		// Incrementing before assigning makes the first window of each kind number 1. The title is
		// refreshed only after the index is set.
		BibleInfo.bibleWindowCount ++;
		window.bibleIndex = BibleInfo.bibleWindowCount;
	}
	else
	{
		BibleDiscovery.dictionaryWindows.add(window);
		BibleInfo.dictWindowCount ++;
		window.dictIndex = BibleInfo.dictWindowCount;
	}
	window.updateTitle();
}

}
