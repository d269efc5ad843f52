package app;

/**
 * Reads HTML colour values.
 */
public final class ColorParser {

	private ColorParser() {
	}

	/**
	 * @param hex an RGB value in hexadecimal, "RRGGBB" or "RGB", with or without a leading "#"
	 * @return the colour as 0xRRGGBB
	 */
	public static int parse(String hex) {
		String s = hex.startsWith("#") ? hex.substring(1) : hex;
		if (s.length() == 3) {
			s = "" + s.charAt(0) + s.charAt(0) + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2);
		}
		return Integer.parseInt(s, 16);
	}
}
