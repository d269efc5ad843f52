package app;

/**
 * Splits a text with tags (HTML, or a search tag such as {@code <verse +2>}) into {@link Term}s:
 * the tags and the texts between them, read one by one with {@link #hasNext()} and
 * {@link #next()}.
 */
public class TokenReader {
	/** Every term read so far, in text order. */
	public final ObjectList terms = new ObjectList();
	private int next;

	/** Starts over with a text. */
	public void setInput(String text) {
		terms.clear();
		next = 0;
		feed(text);
	}

	/**
	 * Reads a text and appends its terms. A tag runs from "<" to the next ">"; a "<" without a
	 * ">" after it is text.
	 */
	public void feed(String text) {
		int i = 0;
		int n = text.length();
		while (i < n) {
			int start = text.indexOf('<', i);
			int end = start < 0 ? -1 : text.indexOf('>', start);
			if (end < 0) start = n;
			if (start > i) terms.add(Term.text(text.substring(i, start)));
			if (start == n) break;
			terms.add(Term.tag(text.substring(start, end + 1)));
			i = end + 1;
		}
	}

	public boolean hasNext() {
		return next < terms.size();
	}

	public Term next() {
		return (Term) terms.get(next++);
	}
}
