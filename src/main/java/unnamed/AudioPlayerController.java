/*
 * Plays verse audio from a queue of AudioItem entries through an AudioPlayer that also serves as
 * the BasicController, and keeps the panels' audio icons in step with it. enqueue fills the queue.
 * playNext takes items off the front, looks up each verse's file and offsets in the database and
 * in an AudioIndex, and then either resumes the paused player or posts SelectionUpdateTask and
 * RangeTask to the Swing event thread; playFrom opens a file, seeks and plays. Player events come
 * back through handleEvent, which refreshes the icons or calls playNext again. Verses that cannot
 * be resolved collect in played and are reported in one message.
 */
package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import app.AppUtils;
import app.ObjectList;
import app.ResultTable;
import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;

public class AudioPlayerController {
	
	/**
	 * Dispatches on the event code. Code 3 with position -1 moves on to the next queued item, and
	 * any exception from that is shown in a dialog rather than thrown back into the player. Codes
	 * 2, 4 and 5 refresh the audio icons. Code 1, code 3 at any other position and every other
	 * code do nothing.
	 */
	public void handleEvent(BasicPlayerEvent event) {
	    if (event.getCode() == 3) {
	        if (event.getPosition() == -1) {
	            try {
	                playNext();
	                return;
	            }
	            catch (Exception e) {
	            	AppUtils.dialogs.showError(e);
	                return;
	            }
	        }
	    }
	    else if (event.getCode() == 1);
	    else if (event.getCode() == 4)
	        updateDisplay();
	    else if (event.getCode() == 5)
	        updateDisplay();
	    else if (event.getCode() == 2)
	        updateDisplay();
	}

    /**
     * Starts with empty queue and played lists and no owner. It then installs a class loader over
     * three jars in the lib folder, resolved against the working directory, as the context class
     * loader of the calling thread. toURL can throw MalformedURLException, which the constructor
     * declares.
     */
    public AudioPlayerController()
        throws MalformedURLException
    {
        currentPath = null;
        closed = false;
        queue = new ObjectList();
        owner = null;
        played = new ObjectList();
        currentItem = null;
        libsChecked = false;
        {	
    	    URL urls[] = new URL[3];
    	    urls[0] = (new File("lib/tritonus_share.jar")).toURL();
    	    urls[1] = (new File("lib/jl1.0.1.jar")).toURL();
    	    urls[2] = (new File("lib/mp3spi1.9.5.jar")).toURL();
    	    // The single-argument URLClassLoader uses the system class loader as its parent, so
    	    // classes outside the three jars still resolve.
    	    URLClassLoader ucl = new URLClassLoader(urls);
    	    Thread.currentThread().setContextClassLoader(ucl);
    	    return;
        }
    }

    /**
     * A null path does nothing. If the same path is loaded and the player reports status 1, the
     * same state isPaused checks, the call only resumes. Otherwise it builds a fresh AudioPlayer
     * and registers this controller as its listener, so that player's events reach handleEvent.
     */
    public void playFrom(String dutyFree, long bytesToSkip, long millisecondsToSkip, long startMilliseconds, long millisecondsToPlay) {
        if (dutyFree == null)
            return;
        else if (player != null && currentPath.equals(dutyFree) && player.getStatus() == 1)
        {
            try {
                player.resume();
            }
            catch (Exception e) {
            	AppUtils.dialogs.showError(e);
            }
            return;
        }
        onMessage(new StringBuilder().append("filename: ").append(dutyFree).append("   bytesToSkip: ").append(bytesToSkip).append("   millisecondsToSkip: ").append(millisecondsToSkip)
            .append("   startMilliseconds: ").append(startMilliseconds).toString());
        currentPath = dutyFree;
        currentFile = new File(dutyFree);
        player = new AudioPlayer();
        playerBackend = player;
        player.addListener(this);
        try
        {
            playerBackend.open(currentFile);
            // Clamps the skip to the file size, so a 5000-byte file with bytesToSkip 9000 seeks to
            // byte 5000.
            if (bytesToSkip > currentFile.length())
                bytesToSkip = (int)currentFile.length();
            // Seeks only when the target lies past the player's startOffset; a skip at or before
            // that offset plays from wherever open left the stream.
            if (bytesToSkip - player.startOffset > 0L)
            {
                player.seek(bytesToSkip, millisecondsToSkip, startMilliseconds);
                // A mismatch is only passed to onMessage, which discards it, so playback carries
                // on from wherever the seek landed.
                if (player.getBytePosition() != bytesToSkip)
                    onMessage((new StringBuilder()).append("   SKIP ERROR: bytesToSkip:").append(bytesToSkip).append("  current:").append(player.getBytePosition()).toString());
            }
            player.millisecondsToPlay = millisecondsToPlay;
            playerBackend.play();
            // Failures of gain and pan are ignored, so playback that has already started continues
            // without them.
            try {
                playerBackend.setGain(0.85D);
            }
            catch (Exception e) { }
            try {
                playerBackend.setPan(0.0D);
            }
            catch (Exception e) {}
            return;
        }
        catch (BasicPlayerException e) {
        	AppUtils.dialogs.showError(e);
        }
        return;
    }

    public void pause()
    {
        if (player != null)
            try {
                player.pause();
            }
            catch (BasicPlayerException e) {
            	AppUtils.dialogs.showError(e);
            }
    }

    /**
     * Stops and drops the player. If stop throws, the player is kept and the error is shown
     * instead.
     */
    public void stop()
    {
        if (player != null)
            try {
                player.stop();
                // Replacing the listener list takes this controller out of the list the old player
                // holds before the reference is dropped.
                if (player != null)
                    player.listeners = new ArrayList();
                player = null;
            }
            catch (BasicPlayerException e) {
            	AppUtils.dialogs.showError(e);
            }
    }

    public void stopPlayback()
    {
        stop();
    }

    /**
     * Only status 0 counts as playing. A null player counts as neither playing nor paused.
     */
    public boolean isPlaying()
    {
        if (player == null)
            return false;
        return player.getStatus() == 0;
    }

    public boolean isPaused()
    {
        if (player == null)
            return false;
        return player.getStatus() == 1;
    }

    /**
     * Refreshes the audio icons in the main bible view and its search panel, then in the analyzer
     * window when one is open, and then in the owner according to its type. A null owner, or an
     * owner of any other type, gets no extra refresh.
     */
    public void updateDisplay()
    {
        App.AppState.appContext.bibleView.updateAudioIcon();
        App.AppState.appContext.bibleView.searchPanel.updateAudioButtonIcon();
        if (BibleDiscovery.analyzerWindow != null)
        {
            BibleDiscovery.analyzerWindow.updateAudioControls();
            BibleDiscovery.analyzerWindow.biblePanel.updateAudioIcon();
            BibleDiscovery.analyzerWindow.biblePanel.searchPanel.updateAudioButtonIcon();
        }
        // A SearchPanel owner also refreshes its bible's icon. A BiblePanel owner refreshes its
        // search panel only when it has one.
        if ((owner instanceof SearchPanel))
        {
            SearchPanel p = (SearchPanel)owner;
            p.bible.updateAudioIcon();
            p.updateAudioButtonIcon();
            return;
        }
        if ((owner instanceof BiblePanel))
        {
            BiblePanel p_1 = (BiblePanel)owner;
            p_1.updateAudioIcon();
            if (p_1.searchPanel != null)
                p_1.searchPanel.updateAudioButtonIcon();
            return;
        }
        if ((owner instanceof VerseListPanel))
        {
            VerseListPanel p_2 = (VerseListPanel)owner;
            p_2.updateAudioControls();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Receives diagnostic text from playFrom and discards it.
     */
    public void onMessage(String msg)
    {
    }

    /**
     * Appends to the end of the queue. Clearing played here means the unplayable list only holds
     * verses that failed after the most recent enqueue.
     */
    public void enqueue(AudioItem item)
    {
        queue.add(item);
        if (played.size() != 0)
            played = new ObjectList();
    }

    /**
     * The first call only checks that the four jars exist, then goes on to the queue. Every
     * Throwable is rethrown unchecked through sneakyThrow.
     */
    public void playNext()
    {
        try {
            // Each pass either returns after starting, resuming or stopping playback, or continues
            // after passing the jar check or recording an unplayable verse. One call therefore
            // works through the queue until an item can be played or the queue runs out.
            while (true) {
            if (libsChecked) {
                // The report of unplayable verses appears when the owner is a BiblePanel, or for
                // any owner once the queue is empty. After the report the queue is cleared, so the
                // next check stops playback and returns.
                if (played.size() != 0) {
                    boolean show = false;
                    if ((owner instanceof BiblePanel))
                        show = true;
                    else if (queue.size() == 0)
                        show = true;
                    if (show)
                    {
                        String notplayed = "";
                        Integer audioBibleId = null;
                        for (int ii = 0; ii < played.size(); ii++)
                        {
                            VerseRef ref = (VerseRef)played.get(ii);
                            if (!"".equals(notplayed))
                                notplayed = notplayed + "; ";
                            // The audio bible named in the message is the one recorded with the
                            // first unplayable verse.
                            if (audioBibleId == null)
                                audioBibleId = (Integer)ref.audioBibleId;
                            notplayed = notplayed + ref.toDisplayString();
                            // Lists at most ten verses. With 15 recorded, it appends verses 0 to
                            // 9, and at ii 9 it adds "..." and breaks. With 10 or fewer recorded,
                            // all of them are listed.
                            if (played.size() <= 10 || ii <= 8)
                                continue;
                            notplayed = notplayed + "...";
                            break;
                        }

                        ResultTable audiobible = App.AppContext.database.getAudioBible(audioBibleId);
                        String name = "";
                        // An audio bible id with no row leaves the name empty in the message.
                        if (audiobible.rowCount() > 0)
                            name = audiobible.getString(0, "name");
                        String message = AppUtils.dialogs.translate("The following verses cannot be played:") + "\n\n" + notplayed + "\n\n" + AppUtils.dialogs.translate("Audio Bible") + ": " + name;
                        AppUtils.dialogs.showMessage("", message);
                        queue = new ObjectList();
                    }
                }
                // Stops the player, then refreshes the icons so the panels reflect the stopped
                // state.
                if (queue.size() == 0)
                {
                    stop();
                    updateDisplay();
                    return;
                }
                // The previous item is kept so that a repeat of the paused verse can resume
                // instead of restarting.
                AudioItem oldItem = currentItem;
                currentItem = (AudioItem)queue.get(0);
                VerseRef ref = currentItem.verse;
                queue.remove(0);
                String streamType = null;
                ResultTable audiobibleDetail;
                // Items with audio bible id -1000 take their path from
                // ReadingPlayer.getChapterPath by book and chapter and skip the database lookups.
                // The path goes to a PathTask posted to the Swing event thread.
                if (currentItem.audioBibleId == -1000)
                {
                    String adjusted = ReadingPlayer.getChapterPath(currentItem.verse.book, currentItem.verse.chapter);
                    stop();
                    SwingUtilities.invokeLater(new PathTask(this, adjusted));
                    return;
                }
                Integer bytesToSkip = null;
                Integer millisecondsToSkip = null;
                Integer startMilliseconds = null;
                Integer endMilliseconds = null;
                String filename = null;
                // A chapter file found here plays from offset zero, with the end set to a large
                // constant. A chapter without a row leaves the filename and every offset null.
                String sql = "SELECT filename FROM audiobible_detail WHERE audiobible_id=" + currentItem.audioBibleId + " and book=" + ref.book + " and chapter=" + ref.chapter;
                audiobibleDetail = App.AppContext.database.query(sql);
                if (audiobibleDetail.rowCount() > 0) {
                    filename = audiobibleDetail.getCell(0, 0);
                    bytesToSkip = new Integer(0);
                    millisecondsToSkip = new Integer(0);
                    startMilliseconds = new Integer(0);
                    endMilliseconds = new Integer(0x6b49d200);
                }
                if (!AppUtils.isEmpty(filename))
                {
                    File f = new File(filename);
                    // A listed file that is missing from disk ends the run: the queue is reset and
                    // playback stops, and the verse is not recorded as unplayable.
                    if (!f.exists())
                    {
                        AppUtils.dialogs.showMessage("", AppUtils.dialogs.translate("This path doesn't exist.") + "\n\n" + filename);
                        queue.reset();
                        stop();
                        return;
                    }
                }
                ResultTable audiobible;
                sql = "SELECT audio_type FROM audiobible WHERE id=" + currentItem.audioBibleId;
                audiobible = App.AppContext.database.query(sql);
                if (audiobible.rowCount() > 0)
                    streamType = audiobible.getCell(0, 0);
                // A non-empty audio type switches to per-verse offsets from that type's
                // AudioIndex. The chapter-level offsets are discarded first, so if the index or
                // the verse row is missing, the item falls through as unplayable.
                if (!AppUtils.isEmpty(streamType))
                {
                    bytesToSkip = null;
                    millisecondsToSkip = null;
                    startMilliseconds = null;
                    endMilliseconds = null;
                    AudioIndex ai = App.AppContext.getAudioIndex(streamType);
                    if (ai != null)
                    {
                        // Only book, chapter and verse are copied, so the label and any range play
                        // no part in the search.
                        VerseRef v = new VerseRef(ref.book, ref.chapter, ref.verse, null);
                        int vi = -1;
                        int i;
                        if (v != null) {
                            i = -1;
                            VerseKeyMatcher matcher = new VerseKeyMatcher();
                            int lastIndex = ai.verseStore.rowCount() - 1;
                            // Books numbered 0 or below are not searched. The search runs over
                            // every row of verseStore by the BOOK column, using VerseKeyMatcher.
                            if (v.book > 0)
                                i = AppUtils.binarySearch(ai.verseStore, ai.verseStore.columnIndex("BOOK"), v, false, false, matcher, 0, lastIndex);
                            // A result beyond the store's last row is treated as not found.
                            if (i != -1 && i <= ai.verseStore.rowCount() - 1) vi = i;
                        }
                        i = vi;
                        if (i != -1)
                        {
                            bytesToSkip = ai.verseStore.getInteger(i, "BYTES_TO_SKIP");
                            millisecondsToSkip = ai.verseStore.getInteger(i, "MILLISEC_TO_SKIP");
                            startMilliseconds = ai.verseStore.getInteger(i, "MILLISEC_START");
                            // A range that has an end verse takes its end time from findEndMillis.
                            // A single verse uses the row's MILLISEC_END; if that is missing, it
                            // uses 200 ms before the next row's start when that row is in the same
                            // file, and otherwise the large constant.
                            if (ref.endVerse > 0)
                                endMilliseconds = ai.findEndMillis(i, ref);
                            else
                            {
                                endMilliseconds = ai.verseStore.getInteger(i, "MILLISEC_END");
                                if (endMilliseconds == null && i + 1 <= ai.verseStore.rowCount() - 1 && ai.isSameFile(i, i + 1))
                                    endMilliseconds = new Integer(ai.verseStore.getInteger(i + 1, "MILLISEC_START").intValue() - 200);
                                if (endMilliseconds == null)
                                    endMilliseconds = new Integer(0x6b49d200);
                                // Caps the end at 200 ms before the next verse in the same file.
                                // For example, a stored end of 12500 with the next verse starting
                                // at 12000 becomes 11800.
                                if (endMilliseconds != null && i + 1 <= ai.verseStore.rowCount() - 1 && ai.isSameFile(i, i + 1))
                                {
                                    Integer newEndMilliseconds = new Integer(ai.verseStore.getInteger(i + 1, "MILLISEC_START").intValue() - 200);
                                    if (newEndMilliseconds != null && endMilliseconds.intValue() > newEndMilliseconds.intValue())
                                        endMilliseconds = newEndMilliseconds;
                                }
                            }
                        }
                    }
                }
                // An item plays only when it has a filename, a start byte and an end time.
                if (filename != null && bytesToSkip != null && endMilliseconds != null)
                {
                    boolean sameCurrentFile = false;
                    // Resumes instead of restarting when the same audio bible and verse come up
                    // again while the player is paused. Tags are ignored in this match.
                    if (oldItem != null && oldItem.audioBibleId == currentItem.audioBibleId && oldItem.verse != null && oldItem.verse.matches(currentItem.verse, false) && isPaused())
                        sameCurrentFile = true;
                    if (!sameCurrentFile)
                    {
                        stop();
                        // The selection task is posted before the range task, and the event thread
                        // runs them in that order.
                        SwingUtilities.invokeLater(new SelectionUpdateTask(this, ref));
                        SwingUtilities.invokeLater(new RangeTask(this, filename, bytesToSkip, millisecondsToSkip, startMilliseconds, endMilliseconds));
                    } else
                    {
                        player.resume();
                    }
                    return;
                } else
                {
                    // Records the verse with its audio bible and tries the next item in the
                    // same loop.
                    ref.audioBibleId = new Integer(currentItem.audioBibleId);
                    played.add(ref);
                    continue;
                }
            } else {
                // Each jar is looked up under lib in the working directory. The first missing jar
                // throws with its path and leaves libsChecked false, so the check repeats on the
                // next call.
                String s = (".") + File.separator + "lib" + File.separator + "mp3spi1.9.5.jar";
                currentFile = new File(s);
                if (!currentFile.exists())
                    throw new Exception(AppUtils.dialogs.translate("This path doesn't exist.") + ": " + s + "\n\n" + AppUtils.dialogs.translate("It hasn’t been installed yet.") + " " + AppUtils.dialogs.translate("This file is necessary to play mp3 soundfile."));
                s = (".") + File.separator + "lib" + File.separator + "jl1.0.1.jar";
                currentFile = new File(s);
                if (!currentFile.exists())
                    throw new Exception(AppUtils.dialogs.translate("This path doesn't exist.") + ": " + s + "\n\n" + AppUtils.dialogs.translate("It hasn’t been installed yet.") + " " + AppUtils.dialogs.translate("This file is necessary to play mp3 soundfile."));
                s = (".") + File.separator + "lib" + File.separator + "basicplayer3.0.jar";
                currentFile = new File(s);
                if (!currentFile.exists())
                    throw new Exception(AppUtils.dialogs.translate("This path doesn't exist.") + ": " + s + "\n\n" + AppUtils.dialogs.translate("It hasn’t been installed yet.") + " " + AppUtils.dialogs.translate("This file is necessary to play mp3 soundfile."));
                s = (".") + File.separator + "lib" + File.separator + "tritonus_share.jar";
                currentFile = new File(s);
                if (!currentFile.exists())
                    throw new Exception(AppUtils.dialogs.translate("This path doesn't exist.") + ": " + s + "\n\n" + AppUtils.dialogs.translate("It hasn’t been installed yet.") + " " + AppUtils.dialogs.translate("This file is necessary to play mp3 soundfile."));
                libsChecked = true;
            }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast targets an erased type parameter, so it is not checked at run time and the
        // original Throwable propagates unchanged.
        throw (T) thrown;
    }

    /**
     * Path of the file last started by playFrom; compared there to decide between resuming and
     * restarting.
     */
    private String currentPath;
    /**
     * playNext also reuses this field during the jar checks.
     */
    private File currentFile;
    /**
     * Null when nothing is loaded; stop sets it back to null.
     */
    public AudioPlayer player;
    /**
     * The same object as player, used through the BasicController interface for open, play, gain
     * and pan. stop does not clear it.
     */
    private BasicController playerBackend;
    private boolean closed;
    /**
     * Pending AudioItems; playNext always takes the item at index 0.
     */
    public ObjectList queue;
    /**
     * The panel that updateDisplay also refreshes, chosen by its type; it is set from outside this
     * class.
     */
    public Object owner;
    /**
     * VerseRefs, each with audioBibleId set, that playNext could not resolve; enqueue clears them.
     */
    public ObjectList played;
    public AudioItem currentItem;
    /**
     * Set once the jar check in playNext has passed.
     */
    private boolean libsChecked;

}
