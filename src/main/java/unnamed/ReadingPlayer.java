package unnamed;

import java.io.File;

import app.AppUtils;
import app.ResultTable;

/**
 * A developer tool that measures where the verses of an audio Bible start in its files. The
 * table {@code ndx} (book, chapter, verse, millisec_start, bytes_to_skip, millisec_to_skip) of the
 * user database holds the verse start times; for each chapter in it, the chapter's file of the
 * last chosen audio Bible is read by a PlaybackThread, which stores the byte offset and time of
 * each verse start in bytes_to_skip and millisec_to_skip.
 */
public final class ReadingPlayer {

	/** The audio Bible id of the queued chapters, which the AudioPlayerController measures. */
	static final int MEASURE_ID = -1000;

	/** A measuring run has been started; start() starts no second one while it is set. */
	static boolean playing;

	/** The labelled verses of one chapter, by their start time. */
	private final ResultTable labels;

	private ReadingPlayer(ResultTable labels) {
		this.labels = labels;
	}

	int getLabelCount() {
		return labels.rowCount();
	}

	Integer getLabel(int row, String column) {
		return labels.getInteger(row, column);
	}

	/** The database that holds the {@code ndx} table. */
	static NoteBook noteBook() {
		return App.AppContext.database;
	}

	/** Queues every chapter of the {@code ndx} table for measuring and starts. */
	static void start() {
		if (playing)
			return;
		playing = true;
		AudioPlayerController controller = BibleDiscovery.audioController;
		ResultTable chapters = noteBook().query("SELECT book, chapter, max(verse) FROM ndx GROUP BY book, chapter ORDER BY book, chapter");
		for (int i = 0; i < chapters.rowCount(); i++) {
			AudioItem item = new AudioItem();
			item.verse = new VerseRef(chapters.getInt(i, 0), chapters.getInt(i, 1), 1, null);
			item.verse.endVerse = chapters.getInt(i, 2);
			item.audioBibleId = MEASURE_ID;
			controller.enqueue(item);
		}
		controller.playNext();
	}

	/** The file of a chapter in the last chosen audio Bible, null when it has none. */
	static String getChapterPath(int book, int chapter) {
		int id = AppUtils.parseInt(App.AppContext.settings.getSetting("LAST_AUDIOBIBLE_ID"));
		ResultTable rows = noteBook().query("SELECT filename FROM audiobible_detail WHERE audiobible_id=? and book=? and chapter=?", id, book, chapter);
		return rows.rowCount() > 0 ? rows.getString(0, 0) : null;
	}

	/** Measures the verses 1 to verseEnd of a chapter in the file at path. */
	static void readPath(String path, int book, int chapter, int verseEnd) throws Exception {
		AudioPlayer.readingPlayer = new ReadingPlayer(noteBook().query("SELECT book, chapter, verse, millisec_start FROM ndx WHERE book=? and chapter=? and verse<=? ORDER BY millisec_start", book, chapter, verseEnd));
		AudioPlayer.playing = true;
		AudioPlayer player = new AudioPlayer();
		BibleDiscovery.audioController.player = player;
		player.addListener(BibleDiscovery.audioController);
		player.open(new File(path));
		player.setState(AudioPlayer.PLAYING);
		new PlaybackThread(player).start();
	}
}
