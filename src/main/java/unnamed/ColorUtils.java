package unnamed;

import java.awt.Color;

/**
 * Colours as stored in the settings, the user database and the highlight markup: "#rrggbb".
 */
public final class ColorUtils {

	private ColorUtils() {
	}

	/** "#rrggbb" of a colour; "" for none. */
	public static String toHex(Color color) {
		return color == null ? "" : String.format("#%06x", color.getRGB() & 0xffffff);
	}

	/** The colour of "#rrggbb" (the "#" may be left out); null for a blank text. */
	public static Color parseHex(String text) {
		if (text == null || text.isBlank()) {
			return null;
		}
		String hex = text.trim();
		return Color.decode(hex.startsWith("#") ? hex : "#" + hex);
	}
}
