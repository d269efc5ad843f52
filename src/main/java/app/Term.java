package app;

/**
 * One piece of a text read by {@link TokenReader}: either text between tags, or a tag such as
 * {@code <font face="Arial">}, {@code </b>}, {@code <br/>} or {@code <verse +2>}.
 */
public class Term {
	/** Text between tags (then {@link #text} holds it and {@link #name} is empty). */
	public boolean isText;
	/** The text, or the whole tag with its brackets. */
	public String text;
	/** The tag name without "/" or "!", for example "font". */
	public String name = "";
	/** A start tag ({@code <b>}, also {@code <br/>}). */
	public boolean isOpen;
	/** An end tag ({@code </b>}, also {@code <br/>}). */
	public boolean isClose;
	/** The name is preceded by "!" ({@code <!verse 2>}, also HTML declarations and comments). */
	public boolean isNegated;
	/** The attributes in their order, {@link Operand}s. */
	public final ObjectList operands = new ObjectList();

	private Term() {
	}

	/** Text between tags. */
	static Term text(String text) {
		Term term = new Term();
		term.isText = true;
		term.text = text;
		return term;
	}

	/**
	 * A tag.
	 * @param tag the tag with its brackets
	 */
	static Term tag(String tag) {
		Term term = new Term();
		term.text = tag;
		term.readTag(tag.substring(1, tag.length() - 1).trim());
		return term;
	}

	/** Reads the tag's inside: its kind, name and attributes. */
	private void readTag(String s) {
		isOpen = !s.startsWith("/");
		isClose = !isOpen || s.endsWith("/");
		if (!isOpen) s = s.substring(1);
		if (s.endsWith("/")) s = s.substring(0, s.length() - 1);
		isNegated = s.startsWith("!");
		if (isNegated) s = s.substring(1);
		int i = 0;
		while (i < s.length() && !Character.isWhitespace(s.charAt(i))) i++;
		name = s.substring(0, i);
		readAttributes(s, i);
	}

	/** Reads {@code name=value}, {@code name="value"} and bare values from the position on. */
	private void readAttributes(String s, int i) {
		int n = s.length();
		while (i < n) {
			while (i < n && Character.isWhitespace(s.charAt(i))) i++;
			int start = i;
			while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '=') i++;
			String word = s.substring(start, i);
			if (i < n && s.charAt(i) == '=') {
				i++;
				char quote = i < n ? s.charAt(i) : ' ';
				int end;
				if (quote == '"' || quote == '\'') {
					end = s.indexOf(quote, i + 1);
					if (end < 0) end = n;
					operands.add(new Operand(word, s.substring(i + 1, end)));
					i = end + 1;
				} else {
					end = i;
					while (end < n && !Character.isWhitespace(s.charAt(end))) end++;
					operands.add(new Operand(word, s.substring(i, end)));
					i = end;
				}
			} else if (!word.isEmpty()) {
				operands.add(new Operand(null, word));
			}
		}
	}

	/** @return the attribute with that name (any case), or null */
	public Operand getAttribute(String attributeName) {
		for (Object o : operands) {
			Operand operand = (Operand) o;
			if (attributeName.equalsIgnoreCase(operand.name)) return operand;
		}
		return null;
	}
}
