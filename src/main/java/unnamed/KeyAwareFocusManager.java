/*
 * Tracks the key code and modifier mask of the last key event, and hides any showing tooltip when
 * Escape or a Shift, Alt or Ctrl modifier newly appears, then hands the event to the default focus
 * handling.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultFocusManager;
import javax.swing.ToolTipManager;

public final class KeyAwareFocusManager extends DefaultFocusManager {
	private int lastKeyCode;
	public int lastModifiers;

	public KeyAwareFocusManager(BibleDiscovery bibleDiscovery) {

	}

	@Override
	public final void processKeyEvent(Component c, KeyEvent e) {

		// Any event other than a press leaves both at zero, so a later press of the same key or
		// modifier counts as new again.
		int keyCode = 0;
		int mods = 0;
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			keyCode = e.getKeyCode();
			mods = e.getModifiers();
		} else if (e.getID() == KeyEvent.KEY_RELEASED) {
			keyCode = 0;
			mods = 0;
		}

		// Dismiss the tooltip when Escape or a new modifier key is pressed
		if ((keyCode == KeyEvent.VK_ESCAPE && lastKeyCode != KeyEvent.VK_ESCAPE)
				|| ((mods & KeyEvent.SHIFT_MASK) != 0 && (lastModifiers & KeyEvent.SHIFT_MASK) == 0)
				|| ((mods & KeyEvent.ALT_MASK) != 0 && (lastModifiers & KeyEvent.ALT_MASK) == 0)
				|| ((mods & KeyEvent.CTRL_MASK) != 0 && (lastModifiers & KeyEvent.CTRL_MASK) == 0)) {

			// Dismiss tool tip
			ToolTipManager.sharedInstance().setEnabled(false);
			ToolTipManager.sharedInstance().setEnabled(true);

		}

		lastKeyCode = keyCode;
		lastModifiers = mods;

		super.processKeyEvent(c, e);

	}
}
