package app;

import javax.swing.Icon;

/**
 * An icon button with the toolbar look, for use beside other controls; its text is the tool tip.
 */
public class ToolButton extends IconButton {

	public ToolButton(String toolTip, Icon icon) {
		super(toolTip, icon);
		setup();
	}
}
