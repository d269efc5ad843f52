package unnamed;

/**
 * The licence record of the program or of a shareware plug-in, kept by {@link AppContext.Registry}.
 * A product is named by its key (the program's product code, or a plug-in's module type) and
 * its version.
 */
public class WordRecord {

	/** The product key and its version. */
	public String word, version;

	/** The starts counted while the trial was running. */
	public int count;

	/** The days left of the trial; rating is the trial's length in days. */
	public int difficulty, rating;

	/** The program version that wrote the record. */
	public String label = BuildInfo.getVersion();

	/** Free texts kept with the record. */
	public String note = "", detail = "";

	/** The trial of a plug-in has not been turned on yet. */
	public boolean starred;

	/** The day (epoch day) the days of the running trial were last counted; 0 before it started. */
	long day;

	public WordRecord(String word, String version) {
		this.word = word;
		this.version = version;
	}
}
