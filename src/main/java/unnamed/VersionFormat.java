package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version texts such as "3.1.1": a comparable form and a short form.
 */
public final class VersionFormat {

	private static final Pattern NUMBER = Pattern.compile("\\d+");

	private VersionFormat() {
	}

	/**
	 * The numbers of a version joined by dots, without trailing zero parts: "v3.1.0" gives "3.1",
	 * text without numbers "0". Equal versions give equal texts, which AppUtils.compare orders.
	 */
	public static String normalize(String version) {
		String text = String.join(".", numbers(version)).replaceAll("(\\.0+)+$", "");
		return text.isEmpty() ? "0" : text;
	}

	/** One hexadecimal digit per part of a version: "1.0" gives "10", "2.11" "2b". */
	public static String formatVersion(String version) {
		StringBuilder text = new StringBuilder();
		for (String part : numbers(version)) {
			text.append(Integer.toHexString(Integer.parseInt(part)));
		}
		return text.toString();
	}

	/** The numbers of a text, in order; none for null. */
	private static String[] numbers(String version) {
		Matcher m = NUMBER.matcher(version == null ? "" : version);
		List<String> parts = new ArrayList<>();
		while (m.find()) {
			parts.add(m.group().replaceFirst("^0+(?=\\d)", ""));
		}
		return parts.toArray(new String[0]);
	}
}
