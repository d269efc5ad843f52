package unnamed;

import app.AppUtils;
import app.ResultTable;

/**
This is a dictionary type used to organize audio.
**/
public final class AudioIndex extends DictionaryBase
{
	// variables
	ResultTable verseStore;
	private ResultTable chapterStore;
	ResultTable filenameStore;
	private String audioType;
	
/**
Constructor
@param path Path to layers file
**/
public AudioIndex(String path)
{
	this.path = path; // store main path
	
	//
	// load layer banks
	//
	ResultTable dict = null;
	long nextOffset = 0;
	// The file holds chained layer tables. Each one opens at the offset the previous one ended at,
	// and -1 ends the chain. Unknown identities are skipped, and a later layer with the same
	// identity replaces an earlier one.
	while (true)
	{
		// The first layer starts at offset 0.
		long offset = nextOffset;
		dict = new ResultTable();
		dict.open(this.path, offset);
		// identify this layer
		String identity = (String)(dict.getProperty("DATASTORE_TYPE"));
		nextOffset = dict.storage.file.offset;
		if ("ITEM".equals(identity))
		{
			if (itemStore != null) itemStore.storage.close();
			itemStore = dict;
		} else if ("AUDIO_VERSE_START".equals(identity))
		{
			if (verseStore != null) verseStore.storage.close();
			verseStore = dict;
		} else if ("AUDIO_CHAPTER_START".equals(identity))
		{
			if (chapterStore != null) chapterStore.storage.close();
			chapterStore = dict;
		} else if ("AUDIO_FILENAME".equals(identity))
		{
			if (filenameStore != null) filenameStore.storage.close();
			filenameStore = dict;
		} else dict.storage.close();
		if (nextOffset == -1) break;
	}
	
	// Runs only after every layer has been assigned.
	load();
}

/**
Closes the audio stores along with the base stores
**/
@Override
public final void close()
{
	super.close();
	
	if (verseStore != null) verseStore.storage.close();
	if (chapterStore != null) chapterStore.storage.close();
	if (filenameStore != null) filenameStore.storage.close();
}

/**
@return The type of audio contained
**/
public final String getAudioType()
{
	// The value is cached on first use. A null result is looked up again on each call.
	if (audioType == null) audioType = (String)(getValue("AUDIO_TYPE"));
	return audioType;
}

/**
This tests whether two verses are in the same audio file
@param startPosition The start position of the starting verse
@param endPosition The start position of the ending verse
@return True if the two verses are in the same file
**/
public final boolean isSameFile(int startPosition, int endPosition)
{
	// check conditions
	if (verseStore == null) return false;
	// A position past the last row gives false.
	if (startPosition > verseStore.size()-1 || endPosition > verseStore.size()-1) return false;
	
	// get positions
	VerseRef startVerse = getVerseRef(startPosition);
	VerseRef endVerse = getVerseRef(endPosition);
	String startFilenameIndex = findBookIndex(startVerse);
	String endFilenameIndex = findBookIndex(endVerse);
	if (startFilenameIndex ==  null || endFilenameIndex == null) return false;
	
	// compare values
	boolean yes;
	if (startFilenameIndex.equals(endFilenameIndex))
	{
		yes = true;
	} else yes = false;
	return yes;
}

/**
This finds the audio filename for the book of the given verse
@return Filename, null if not found
**/
private String findBookIndex(VerseRef verseRef)
{
	int location = -1;
	if (verseRef != null)
	{
		// make new ref
		VerseRef bookRef = (VerseRef)(verseRef.clone());
		// Verse 1 makes the lookup key the start of the book, since filenames are stored per book.
		bookRef.verse = 1;
		
		// find it
		int columnNumber;
		int bookNumber;
		int startRow;
		int endRow;
		VerseKeyMatcher vrComparer;
		vrComparer = new VerseKeyMatcher();
		columnNumber = filenameStore.getColumnIndex("BOOK");
		bookNumber = bookRef.book;
		startRow = 0;
		endRow = filenameStore.size()-1;
		
		// A book number of 0 or less skips the lookup, so null is returned.
		if (bookNumber > 0)
		{
			location = AppUtils.findRow(filenameStore, columnNumber, bookRef, false, false, vrComparer, startRow, endRow); // find exact key
		}
		// A location outside the store counts as not found.
		if (location == -1 || location > filenameStore.size()-1) location = -1;
	}
	
	// get filename
	String filename;
	if (location != -1)
	{
		filename = filenameStore.getString(location, "FILENAME");
	} else filename = null;
	return filename;
}

/**
This gets a verse ref from a certain verse index
@param position The verse index to get a verse ref from
@return A verse ref, or null if it could not be located
**/
private VerseRef getVerseRef(int position)
{
	if (verseStore == null) return null;
	if (position > verseStore.size()-1) return null;
	VerseRef temp = new VerseRef();
	temp.book = verseStore.getInt(position, "BOOK");
	temp.chapter = verseStore.getInt(position, "CHAPTER");
	temp.verse = verseStore.getInt(position, "VERSE");
	return temp;
}

/**
Finds the end of a verse
@param startVerse The starting verse index number
@param endVerseRef The end verse ref
@return Integer with millisecond count
**/
public final Integer findEndMillis(int startVerse, VerseRef endVerseRef)
{
	// The scan starts at the row after startVerse. Running off the end of the store leaves the
	// fallback value.
	Integer endMillis = null;
	// go through each verse until the end of all verses
	for (int loop = startVerse + 1; loop < verseStore.size(); loop++)
	{
		int bookValue = verseStore.getInt(loop, "BOOK");
		int chapterValue = verseStore.getInt(loop, "CHAPTER");
		int verseValue = verseStore.getInt(loop, "VERSE");
		// Inside the end chapter, the scan stops at the first verse past endVerse and uses the end
		// of the previous row. If endVerse is 0 or less, it keeps going until the chapter changes.
		if (bookValue == endVerseRef.book && chapterValue == endVerseRef.chapter)
		{
			if (endVerseRef.endVerse > 0)
			{
				if (verseValue > endVerseRef.endVerse)
				{
					endMillis = verseStore.getInt(loop - 1, "MILLISEC_END");
					// 1800000000 ms, which is 500 hours, is the end used when the row has none.
					// The cap below applies only within the same file, because times in another
					// file run on a different timeline.
					if (endMillis == null) endMillis = 1800000000;
					// make sure end millis is not beyond next verse index's start millis
					if (isSameFile(startVerse, loop))
					{
						Integer nextStartMillis = verseStore.getInt(loop, "MILLISEC_START");
						if (nextStartMillis != null)
						{
							// Ends 200 ms before the next verse, so a next start of 12000 caps the
							// end at 11800.
							nextStartMillis -= 200; // add a buffer time
							if (endMillis > nextStartMillis)
							{
								endMillis = nextStartMillis;
							}
						}
					}
					break; // done searching
				}
			}
		} else
		{
			// The book or chapter changed, so the end is the last row of the chapter being played.
			endMillis = verseStore.getInt(loop - 1, "MILLISEC_END");
			// Same fallback and same same-file cap as in the branch above.
			if (endMillis == null) endMillis = 1800000000;
			// make sure end millis is not beyond next verse index's start millis
			if (isSameFile(startVerse, loop))
			{
				Integer nextStartMillis = verseStore.getInt(loop, "MILLISEC_START");
				if (nextStartMillis != null)
				{
					nextStartMillis -= 200; // add a buffer time
					if (endMillis > nextStartMillis)
					{
						endMillis = nextStartMillis;
					}
				}
			}
			break; // done searching
		}
	}
	if (endMillis == null) endMillis = 1800000000;
	return endMillis;
}

}
