/*
 * A tabbed pane whose tab side is chosen when it is built.
 */
package app;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane.
 */
public class TabPane extends JTabbedPane {

	public TabPane(int tabPlacement) {
		// JTabbedPane rejects any placement other than its TOP, LEFT, BOTTOM or RIGHT constants.
		super(tabPlacement);
	}
}
