package unnamed;

/**
A verse reference with a start and an end index.
**/
public final class AudioItem
{
	// variables
	int startIndex = -1;
	/**
	 * -1 marks an index that has not been set, for both start and end.
	 */
	int endIndex = -1;
	VerseRef verse;
	/** The audio Bible that plays it. */
	int audioBibleId;
}
