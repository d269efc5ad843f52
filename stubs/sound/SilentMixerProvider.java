/*
 * Stand-in for a sound device, for machines that have none (Xvfb, CI). A Java Sound mixer provider
 * whose one mixer gives SourceDataLines that take audio at the pace a sound card plays it and
 * discard it, so the audio player (BasicPlayer) runs its own code to the end of a file. It is
 * registered in META-INF/services/javax.sound.sampled.spi.MixerProvider beside this file and comes
 * before the machine's own mixers: leave it off the class path where real sound is wanted.
 */

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stand-in", "Discards audio at the real pace", "1.0") {
	};
	static final Mixer MIXER = new SilentMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != null && !info.equals(INFO))
			throw new IllegalArgumentException("Not this provider's mixer: " + info);
		return MIXER;
	}

	/** The mixer: any number of PCM source lines, no target lines. */
	static final class SilentMixer implements Mixer {
		static final DataLine.Info LINE = new DataLine.Info(SourceDataLine.class, new AudioFormat[] {
				new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
						AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false),
				new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
						AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, true),
				new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED,
						AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false) },
				AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

		public Mixer.Info getMixerInfo() { return INFO; }
		public Line.Info[] getSourceLineInfo() { return new Line.Info[] { LINE }; }
		public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}
		public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
		public boolean isLineSupported(Line.Info info) { return info.matches(LINE); }
		public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
		public Line[] getSourceLines() { return new Line[0]; }
		public Line[] getTargetLines() { return new Line[0]; }
		public void synchronize(Line[] lines, boolean sync) { throw new IllegalArgumentException("No synchronization"); }
		public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("No synchronization"); }
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
		public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
		public void open() { }
		public void close() { }
		public boolean isOpen() { return true; }
		public Control[] getControls() { return new Control[0]; }
		public boolean isControlSupported(Control.Type type) { return false; }
		public Control getControl(Control.Type type) { throw new IllegalArgumentException("Unsupported control: " + type); }
		public void addLineListener(LineListener listener) { }
		public void removeLineListener(LineListener listener) { }

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info))
				throw new IllegalArgumentException("Line not supported: " + info);
			return new SilentLine();
		}
	}

	/**
	 * A line whose buffer empties at the format's byte rate while it is started: write blocks while
	 * the buffer is full, drain waits until it is empty, and the positions count the bytes "played".
	 * Line events are not sent (no caller listens).
	 */
	static final class SilentLine implements SourceDataLine {
		private final Control[] controls = {
				new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6f, 0.1f, -1, 0f, "dB") { },
				new FloatControl(FloatControl.Type.PAN, -1f, 1f, 0.01f, -1, 0f, "") { } };
		private AudioFormat format = new AudioFormat(44100f, 16, 2, true, false);
		private int bufferSize;
		private boolean open, started;
		/** Bytes written; bytes played up to startNanos; stop, flush or close count up (ends a blocked write). */
		private long written, played, startNanos, breaks;

		/** The bytes played so far, whole frames. */
		private synchronized long played() {
			if (!started)
				return played;
			long bytes = (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate()) * format.getFrameSize();
			return Math.min(written, played + bytes);
		}

		/** Restarts the clock at the bytes played (after a stop or an empty buffer). */
		private synchronized void restartClock() {
			played = played();
			startNanos = System.nanoTime();
		}

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			int frame = Math.max(1, format.getFrameSize());
			synchronized (this) {
				this.format = format;
				int size = bufferSize > 0 ? bufferSize : (int) (format.getFrameRate() / 2) * frame;
				this.bufferSize = Math.max(frame, size / frame * frame);
				written = played = 0;
				open = true;
			}
		}

		public void open(AudioFormat format) throws LineUnavailableException { open(format, AudioSystem.NOT_SPECIFIED); }
		public void open() throws LineUnavailableException { open(format); }

		public int write(byte[] b, int off, int len) {
			int frame = Math.max(1, format.getFrameSize()), done = 0;
			long mark = breaks;
			len = len / frame * frame;
			while (done < len) {
				synchronized (this) {
					if (!open || breaks != mark)
						return done;
					if (started && played() == written)
						restartClock();
					int n = (int) Math.min(len - done, (bufferSize - (written - played())) / frame * frame);
					if (n > 0) {
						written += n;
						done += n;
						continue;
					}
				}
				pause();
			}
			return done;
		}

		public void drain() {
			while (isRunning())
				pause();
		}

		public synchronized void flush() {
			written = played = played();
			startNanos = System.nanoTime();
			breaks++;
		}

		public synchronized void start() {
			if (!started) {
				startNanos = System.nanoTime();
				started = true;
			}
		}

		public synchronized void stop() {
			played = played();
			started = false;
			breaks++;
		}

		public synchronized void close() {
			stop();
			open = false;
		}

		private static void pause() {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public synchronized boolean isRunning() { return open && started && played() < written; }
		public synchronized boolean isActive() { return isRunning(); }
		public synchronized boolean isOpen() { return open; }
		public synchronized AudioFormat getFormat() { return format; }
		public synchronized int getBufferSize() { return bufferSize; }
		public synchronized int available() { return (int) (bufferSize - (written - played())); }
		public int getFramePosition() { return (int) getLongFramePosition(); }
		public long getLongFramePosition() { return played() / Math.max(1, format.getFrameSize()); }
		public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }
		public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
		public Line.Info getLineInfo() { return SilentMixer.LINE; }
		public Control[] getControls() { return controls.clone(); }
		public boolean isControlSupported(Control.Type type) {
			return type == controls[0].getType() || type == controls[1].getType();
		}
		public void addLineListener(LineListener listener) { }
		public void removeLineListener(LineListener listener) { }

		public Control getControl(Control.Type type) {
			for (Control control : controls)
				if (control.getType() == type)
					return control;
			throw new IllegalArgumentException("Unsupported control: " + type);
		}
	}
}
