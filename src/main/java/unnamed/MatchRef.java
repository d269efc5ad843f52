package unnamed;

/**
 * One pair of equal lines in a band of the text comparison: the line index on the old side and
 * on the new side.
 */
public final class MatchRef {

	final int oldIndex;
	final int newIndex;

	MatchRef(int oldIndex, int newIndex) {
		this.oldIndex = oldIndex;
		this.newIndex = newIndex;
	}
}
