package unnamed;

import java.awt.Color;

/**
 * The colour texts of highlights and categories; the format is that of {@link ColorUtils}.
 */
public final class ColorFormatter {

	private ColorFormatter() {
	}

	public static String format(Color color) {
		return ColorUtils.toHex(color);
	}

	public static String formatColor(Color color) {
		return ColorUtils.toHex(color);
	}

	public static Color parseColor(String text) {
		return ColorUtils.parseHex(text);
	}
}
