package unnamed;

/**
 * One stored highlight of a text: the first and last position it covers (inclusive), its kind
 * (1 background, 2 foreground, 3 bold, 4 italic, 5 underline) and its value (a colour or "true").
 */
public final class HighlightRange {
	public int start;
	public int end;
	public int type;
	public String value;

	public HighlightRange(int start, int end, int type, String value) {
		this.start = start;
		this.end = end;
		this.type = type;
		this.value = value;
	}
}
