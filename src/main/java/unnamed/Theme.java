package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * Colours that follow the look and feel.
 */
public final class Theme {

	private Theme() {
	}

	/** The colour of secondary information, such as the row count under a result page. */
	public static Color infoColor() {
		Color color = UIManager.getColor("textInactiveText");
		return color != null ? color : Color.DARK_GRAY;
	}
}
