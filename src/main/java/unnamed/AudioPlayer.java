package unnamed;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.SwingUtilities;

import app.AppUtils;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;

/**
 * The BasicPlayer that reading uses: it plays a part of a file, from a byte position and a time
 * to an end time, and tells its listeners (the AudioPlayerController) of its events on the event
 * thread. While {@link #readingPlayer} is set, a PlaybackThread measures a file instead.
 */
public class AudioPlayer extends BasicPlayer {

	/** The labels of the chapter being measured, or null when playing. */
	public static ReadingPlayer readingPlayer;
	/** A chapter is being measured; the PlaybackThread clears it when it is done. */
	public static boolean playing;

	/** The controllers that receive the events. */
	public ArrayList<AudioPlayerController> listeners = new ArrayList<>();
	/** The byte position of the first audio frame, from which BasicPlayer counts positions. */
	public long startOffset;
	/** The time in the file (ms) where playing ends, as if the file ended there; 0 plays to the end. */
	public long millisecondsToPlay;
	/** Decoded bytes read by a measuring run. */
	public long bytesRead;
	/** The decoded stream and the sound line, for the PlaybackThread. */
	public AudioInputStream line;
	public SourceDataLine output;

	/** The time in the file (ms) where the decoded stream now stands. */
	private long positionMillis;

	public void addListener(AudioPlayerController listener) {
		listeners.add(listener);
	}

	@Override
	protected void initAudioInputStream() throws BasicPlayerException {
		super.initAudioInputStream();
		line = m_audioInputStream;
		positionMillis = 0;
	}

	@Override
	protected void createLine() throws LineUnavailableException {
		super.createLine();
		output = m_line;
	}

	/**
	 * Seeks to the byte position bytes, where the file is at msAtBytes, then reads on to startMs.
	 */
	public void seek(long bytes, long msAtBytes, long startMs) throws BasicPlayerException {
		seek(bytes - startOffset);
		AudioFormat format = m_audioInputStream.getFormat();
		long left = (long) ((startMs - msAtBytes) * format.getFrameRate() / 1000) * format.getFrameSize();
		byte[] buffer = new byte[EXTERNAL_BUFFER_SIZE];
		try {
			while (left > 0) {
				int n = m_audioInputStream.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n <= 0)
					break;
				left -= n;
			}
		} catch (IOException e) {
			throw new BasicPlayerException(e);
		}
		positionMillis = startMs;
	}

	/** Limits the stream to millisecondsToPlay, then plays. */
	@Override
	public void play() throws BasicPlayerException {
		if (millisecondsToPlay > 0 && m_audioInputStream != null) {
			AudioFormat format = m_audioInputStream.getFormat();
			long frames = (long) (Math.max(0, millisecondsToPlay - positionMillis) * format.getFrameRate() / 1000);
			m_audioInputStream = line = new AudioInputStream(m_audioInputStream, format, frames);
		}
		super.play();
	}

	/** The position in the encoded file (read ahead of the decoder), -1 once the stream is closed. */
	public int getBytePosition() {
		return getEncodedStreamPosition();
	}

	/** Sets the player status (0 playing, 2 stopped); BasicPlayer keeps it private. */
	public void setState(int status) {
		try {
			Field field = BasicPlayer.class.getDeclaredField("m_status");
			field.setAccessible(true);
			field.setInt(this, status);
		} catch (ReflectiveOperationException e) {
			AppUtils.logError(e);
		}
	}

	/** Closes the stream. */
	public void release() {
		closeStream();
	}

	/** Sends an event to the listeners on the event thread. */
	public void dispatch(int code, int position, double value, Object description) {
		BasicPlayerEvent event = new BasicPlayerEvent(this, code, position, value, description);
		for (AudioPlayerController listener : new ArrayList<>(listeners))
			SwingUtilities.invokeLater(() -> listener.handleEvent(event));
	}

	@Override
	protected void notifyEvent(int code, int position, double value, Object description) {
		dispatch(code, position, value, description);
	}
}
