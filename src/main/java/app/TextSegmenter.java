package app;

/**
 * Splits a text with HTML markup into tags ({@link HtmlTag}) and runs of text (Strings), in
 * order, in {@link #segments}. With splitting, the line breaks {@code \r\n}, {@code \n},
 * {@code \r} and {@code &&} become pieces of their own. With escapeHtml, entities in text are
 * decoded and every tag is replaced by plain text (a line break for br, p and div, else nothing),
 * for output that is not HTML.
 */
public class TextSegmenter {

	private static final String[] BREAKS = { "\r\n", "\n", "\r", "&&" };

	public boolean splitting;
	public boolean escapeHtml = true;
	/** The pieces: HtmlTag for tags, String for text. */
	public ObjectList segments = new ObjectList();
	/** The piece descriptions, one per segment. */
	private ObjectList pieces = new ObjectList();

	public void parse(String text) {
		segments = new ObjectList();
		pieces = new ObjectList();
		int i = 0;
		while (text != null && i < text.length()) {
			int lt = text.indexOf('<', i);
			int gt = lt == -1 ? -1 : text.indexOf('>', lt);
			if (gt == -1) {
				addText(text.substring(i));
				break;
			}
			addText(text.substring(i, lt));
			HtmlTag tag = new HtmlTag(text.substring(lt, gt + 1));
			if (escapeHtml) {
				boolean lineBreak = tag.name.equalsIgnoreCase("br") || (!tag.open
						&& (tag.name.equalsIgnoreCase("p") || tag.name.equalsIgnoreCase("div")));
				tag.setReplacement(lineBreak ? "\n" : "");
			}
			segments.add(tag);
			pieces.add(tag);
			i = gt + 1;
		}
	}

	/** The description of the piece at the index: the tag itself, or a text piece. */
	public HtmlTag segmentAt(int index) {
		return (HtmlTag) pieces.get(index);
	}

	private void addText(String text) {
		while (!text.isEmpty()) {
			int at = text.length();
			String found = null;
			for (int b = 0; splitting && b < BREAKS.length; b++) {
				int p = text.indexOf(BREAKS[b]);
				if (p != -1 && p < at) {
					at = p;
					found = BREAKS[b];
				}
			}
			if (at > 0) {
				addPiece(text.substring(0, at));
			}
			if (found == null) {
				return;
			}
			addPiece(found);
			text = text.substring(at + found.length());
		}
	}

	private void addPiece(String text) {
		String decoded = escapeHtml && !text.equals("&&") ? decode(text) : text;
		segments.add(text);
		pieces.add(new HtmlTag(text, decoded.equals(text) ? null : decoded));
	}

	/** Decodes the character entities of a text: named ones of XML, nbsp, and numeric ones. */
	public static String decode(String text) {
		if (text.indexOf('&') == -1) {
			return text;
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			int end = text.indexOf(';', i);
			String entity = text.charAt(i) == '&' && end != -1 && end - i <= 10 ? text.substring(i + 1, end) : null;
			String value = entity == null ? null : switch (entity) {
				case "amp" -> "&";
				case "lt" -> "<";
				case "gt" -> ">";
				case "quot" -> "\"";
				case "apos" -> "'";
				case "nbsp" -> "\u00A0";
				default -> entity.matches("#\\d+") ? codePoint(Integer.parseInt(entity.substring(1)))
						: entity.matches("#[xX][0-9a-fA-F]+") ? codePoint(Integer.parseInt(entity.substring(2), 16))
						: null;
			};
			if (value == null) {
				out.append(text.charAt(i));
			} else {
				out.append(value);
				i = end;
			}
		}
		return out.toString();
	}

	/** The character of a code point, or null if it is not a valid code point. */
	private static String codePoint(int codePoint) {
		return Character.isValidCodePoint(codePoint) ? Character.toString(codePoint) : null;
	}
}
