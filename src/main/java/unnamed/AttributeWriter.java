package unnamed;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.EditorOptions;
import app.HtmlTag;
import app.ObjectList;
import app.TextSegmenter;

/**
 * Writes styled text, either into a styled document (through {@link #writer}) or as HTML into a
 * buffer. In HTML, the character style becomes font, b, i, u, sup and sub tags; the other
 * attributes whose names are Strings (STRONG, BIBLEREF, VERSENAME ...) go into the name of an
 * enclosing anchor as {@code KEY;value;KEY2;value2}, where a value is a tab-separated list. This
 * is what {@code ReaderMouseHandler.getAttributeValues} reads back.
 */
public class AttributeWriter {

	/** Where styled output goes: this writer, which appends to {@link #document}. */
	public AttributeWriter writer = this;
	/** The document of the styled output. */
	public EditorOptions document;
	/** True while the output goes to the document, false while it goes to the buffer as HTML. */
	public boolean usingWriter;
	public StringBuilder buffer = new StringBuilder();
	/** The pieces of the last text split by {@link #tokenize}. */
	public ObjectList tokens = new ObjectList();
	public App context = App.AppContext;
	/** The search whose hits are highlighted, and its terms; null for none. */
	public ResultSet resultSet;
	public SearchPattern[] filters;

	/** Appends text with the given character attributes to the document. */
	public void write(String text, AttributeSet attributes) {
		document.append(text, attributes == null ? SimpleAttributeSet.EMPTY : attributes);
	}

	/** Ends the current line of the document. */
	public void lineBreak(AttributeSet paragraph) {
		document.append(paragraph);
	}

	/**
	 * Splits a text into tags ({@link app.HtmlTag}) and runs of text with their entities decoded;
	 * line breaks ({@code \n}, {@code \r\n}, {@code \r} and {@code &&}) are runs of their own.
	 * The text of a tag is what it stands for in plain text: a line break for br, else nothing.
	 */
	public ObjectList tokenize(String text) {
		TextSegmenter splitter = new TextSegmenter();
		splitter.splitting = true;
		splitter.parse(text);
		tokens = splitter.segments;
		for (int i = 0; i < tokens.size(); i++) {
			HtmlTag piece = splitter.segmentAt(i);
			if (piece.name != null) {
				piece.text = piece.replacement;
			} else if (piece.hasReplacement) {
				tokens.set(i, piece.replacement);
			}
		}
		return tokens;
	}

	/** The buffer that appendText writes to. */
	protected StringBuilder out() {
		return buffer;
	}

	/** Appends escaped text as HTML. */
	public void appendText(String text, AttributeSet attributes, AttributeSet override) {
		appendText(text, attributes, override, true);
	}

	public void appendText(String text, AttributeSet attributes, AttributeSet override, boolean escape) {
		write(out(), text, attributes, override, escape, true, true, true);
	}

	public static void writeText(StringBuilder html, String text, AttributeSet attributes, AttributeSet override,
			boolean escape, boolean font, boolean size, boolean color) {
		write(html, text, attributes, override, escape, font, size, color);
	}

	public static void writeAttributes(StringBuilder html, String text, AttributeSet attributes,
			AttributeSet override, boolean escape, boolean font, boolean size, boolean color) {
		write(html, text, attributes, override, escape, font, size, color);
	}

	/**
	 * Appends text as HTML with the attributes, override taking precedence over attributes (either
	 * may be null); nothing for an empty text.
	 * @param escape write {@code &}, {@code <}, {@code >}, runs of spaces and line breaks as HTML;
	 * false when the text is HTML already
	 * @param font write the font family
	 * @param size write the font size
	 * @param color write the foreground and background colours
	 */
	public static void write(StringBuilder html, String text, AttributeSet attributes, AttributeSet override,
			boolean escape, boolean font, boolean size, boolean color) {
		if (text == null || text.isEmpty()) {
			return;
		}
		SimpleAttributeSet a = new SimpleAttributeSet();
		if (attributes != null) {
			a.addAttributes(attributes);
		}
		if (override != null) {
			a.addAttributes(override);
		}
		StringBuilder open = new StringBuilder(), close = new StringBuilder(), name = new StringBuilder();
		for (Enumeration<?> keys = a.getAttributeNames(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if (key instanceof String) {
				Object value = a.getAttribute(key);
				name.append(name.length() == 0 ? "" : ";").append(key).append(';').append(value);
			}
		}
		if (name.length() > 0) {
			tag(open, close, "a name=\"" + escape(name.toString(), false).replace("\"", "&quot;") + "\"", "a");
		}
		StringBuilder style = new StringBuilder();
		if (font && a.isDefined(StyleConstants.FontFamily)) {
			style.append("font-family: ").append(StyleConstants.getFontFamily(a)).append("; ");
		}
		if (size && a.isDefined(StyleConstants.FontSize)) {
			style.append("font-size: ").append(StyleConstants.getFontSize(a)).append("pt; ");
		}
		if (color && a.isDefined(StyleConstants.Foreground)) {
			style.append("color: ").append(hex(StyleConstants.getForeground(a))).append("; ");
		}
		if (color && a.isDefined(StyleConstants.Background)) {
			style.append("background-color: ").append(hex(StyleConstants.getBackground(a))).append("; ");
		}
		if (style.length() > 0) {
			tag(open, close, "span style=\"" + style.toString().trim() + "\"", "span");
		}
		if (StyleConstants.isBold(a)) {
			tag(open, close, "b", "b");
		}
		if (StyleConstants.isItalic(a)) {
			tag(open, close, "i", "i");
		}
		if (StyleConstants.isUnderline(a)) {
			tag(open, close, "u", "u");
		}
		if (StyleConstants.isStrikeThrough(a)) {
			tag(open, close, "s", "s");
		}
		if (StyleConstants.isSuperscript(a)) {
			tag(open, close, "sup", "sup");
		} else if (StyleConstants.isSubscript(a)) {
			tag(open, close, "sub", "sub");
		}
		html.append(open).append(escape ? escape(text, true) : text).append(close);
	}

	/**
	 * Cuts HTML after length characters of text and adds "...", closing the tags left open; tags
	 * and entities are not counted.
	 */
	public static String truncateHtml(String html, int length) {
		ObjectList open = new ObjectList();
		int text = 0;
		for (int i = 0; i < html.length(); i++) {
			int end = html.indexOf(html.charAt(i) == '<' ? '>' : ';', i);
			if (html.charAt(i) == '<' && end != -1) {
				String name = html.substring(i + 1, end).trim().split("[\\s/>]", 2)[0].toLowerCase();
				if (html.charAt(i + 1) == '/') {
					open.remove(html.substring(i + 2, end).trim().toLowerCase());
				} else if (!name.equals("br") && html.charAt(end - 1) != '/') {
					open.add(0, name);
				}
				i = end;
				continue;
			}
			if (++text > length) {
				StringBuilder cut = new StringBuilder(html.substring(0, i)).append("...");
				for (Object name : open) {
					cut.append("</").append(name).append('>');
				}
				return cut.toString();
			}
			if (html.charAt(i) == '&' && end != -1 && end - i < 10) {
				i = end;
			}
		}
		return html;
	}

	private static void tag(StringBuilder open, StringBuilder close, String start, String name) {
		open.append('<').append(start).append('>');
		close.insert(0, "</" + name + ">");
	}

	/** {@code #rrggbb}. */
	static String hex(Color c) {
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}

	/**
	 * Escapes {@code &}, {@code <} and {@code >}; with layout also a space after a space, a tab
	 * (both as non-breaking spaces) and a line break (as br).
	 */
	static String escape(String text, boolean layout) {
		StringBuilder out = new StringBuilder(text.length() + 16);
		char previous = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '&') {
				out.append("&amp;");
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (layout && c == '\n') {
				out.append("<br>");
			} else if (layout && (c == '\t' || c == ' ' && previous == ' ')) {
				out.append("&nbsp;");
			} else if (c == '\t') {
				out.append("&#9;");
			} else {
				out.append(c);
			}
			previous = c;
		}
		return out.toString();
	}
}
