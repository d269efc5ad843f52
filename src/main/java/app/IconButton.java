package app;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button that shows only an icon; its text is the tool tip. Toolbar buttons call setup() once
 * they are built.
 */
public class IconButton extends JButton {

	/** The file path of the shown icon, for callers that let the user pick one. */
	public String iconPath;

	public IconButton(String toolTip, Icon icon) {
		super(icon);
		setToolTipText(toolTip);
	}

	public IconButton(String toolTip, Icon icon, String actionCommand) {
		this(toolTip, icon);
		setActionCommand(actionCommand);
	}

	/**
	 * Gives the button its toolbar look: a thin margin, and no focus, so a click leaves the
	 * keyboard focus where it was.
	 */
	public void setup() {
		setFocusable(false);
		setMargin(new Insets(1, 1, 1, 1));
	}

	public void initialize() {
		setup();
	}

	public void applyStyle() {
		setup();
	}

	public void init() {
		setup();
	}
}
