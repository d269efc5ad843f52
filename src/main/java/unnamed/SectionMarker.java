package unnamed;

/**
 * One displayed verse of a Bible pane: where it starts (at its number), where its text starts,
 * where it ends, and which row of which Bible it shows. The pane keeps one per indexed verse, in
 * order.
 */
public final class SectionMarker {

	public int startOffset, textOffset, endOffset;
	public String bibleName;
	public int row;

	public SectionMarker(int startOffset, int textOffset, String bibleName, int row) {
		this.startOffset = startOffset;
		this.textOffset = textOffset;
		this.bibleName = bibleName;
		this.row = row;
	}
}
