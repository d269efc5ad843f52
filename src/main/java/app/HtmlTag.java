package app;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One piece of a text split by {@link TextSegmenter}: an HTML tag, or a run of text (name null).
 * A piece with a replacement is written as that text instead.
 */
public class HtmlTag {

	private static final Pattern ATTRIBUTE = Pattern
			.compile("([\\w:.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");

	/** The tag name as written, e.g. "br" or "scripRef"; null for text. */
	public String name;
	/** The piece as written, e.g. {@code <a href="#b1.1.1">}. */
	public String text;
	/** False for a closing tag. */
	public boolean open = true;
	public boolean hasReplacement;
	public String replacement;
	public final ObjectList attributes = new ObjectList();

	/** A text piece. */
	public HtmlTag(String text, String replacement) {
		this.text = text;
		setReplacement(replacement);
	}

	/** Parses a tag written as {@code <name attr="value">}, {@code </name>} or {@code <name/>}. */
	public HtmlTag(String tag) {
		text = tag;
		String body = tag.substring(1, tag.length() - 1).trim();
		if (body.startsWith("/")) {
			open = false;
			body = body.substring(1).trim();
		}
		int end = 0;
		while (end < body.length() && !Character.isWhitespace(body.charAt(end)) && body.charAt(end) != '/') {
			end++;
		}
		name = body.substring(0, end);
		for (Matcher m = ATTRIBUTE.matcher(body.substring(end)); m.find();) {
			String value = m.group(2);
			if (value.startsWith("\"") || value.startsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			attributes.add(new HtmlAttr(m.group(1), TextSegmenter.decode(value)));
		}
	}

	/** The attribute with the given name, in any case; null if absent. */
	public HtmlAttr attribute(String attributeName) {
		for (Object a : attributes) {
			if (((HtmlAttr) a).name.equalsIgnoreCase(attributeName)) {
				return (HtmlAttr) a;
			}
		}
		return null;
	}

	/** Sets the text that stands for this piece; null for none. */
	public void setReplacement(String text) {
		replacement = text;
		hasReplacement = text != null;
	}
}
