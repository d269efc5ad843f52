package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Program.onEdt;
import static unnamed.Program.onEdtGet;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import javazoom.jlgui.basicplayer.BasicPlayerEvent;

/**
 * Audio Bibles: a folder of short WAV files (written here) is imported through the import wizard
 * and played from the Bible pane through the stand-in sound device, at the pace of the sound.
 */
class AudioTest {

	/** The program's controller, recording the player events it receives and at each end "verse:ms played". */
	static final class Recorder extends AudioPlayerController {
		final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());
		final List<String> played = Collections.synchronizedList(new ArrayList<>());

		Recorder() throws Exception {
		}

		@Override
		public void handleEvent(BasicPlayerEvent event) {
			codes.add(event.getCode());
			AudioPlayer source = (AudioPlayer) event.getSource();
			if (event.getCode() == 8 && currentItem != null && source.output != null) {
				played.add(currentItem.verse.verse + ":" + source.output.getMicrosecondPosition() / 1000);
			}
			super.handleEvent(event);
		}
	}

	@AfterEach
	void stopAndClose() throws Exception {
		onEdt(() -> {
			if (BibleDiscovery.audioController != null) {
				BibleDiscovery.audioController.stop();
			}
			for (Window w : Window.getWindows()) {
				if (w instanceof ImportDialog || w instanceof AudioBibleDialog) {
					w.dispose();
				}
			}
		});
	}

	@Test
	void importWizardStoresTheFolderAndEditingLoadsIt() throws Exception {
		BibleDiscovery main = Program.start();
		Path dir = folder("Matthew01.wav", "nt/Mark_02.wav", "readme.txt");
		// Tools > Audio-Bible import opens the wizard.
		SwingUtilities.invokeLater(() -> Program.menuItem(main, "AUDIO_BIBLE_IMPORT").doClick());
		waitFor(() -> showing(ImportDialog.class) != null);
		ImportDialog wizard = wizard(showing(ImportDialog.class), dir, null, "My audio");
		onEdt(() -> wizard.importButton.doClick());
		assertEquals("Import finished successfully", answer(JOptionPane.OK_OPTION));
		int id = wizard.bibleId;
		assertEquals("[[My audio, KJV, " + dir + ", null, 0]]",
				rows("SELECT name, bible_type, directory, audio_type, verse_by_verse FROM audiobible WHERE id=?", id));
		assertEquals("[[40, 1, " + dir.resolve("Matthew01.wav") + "], [41, 2, " + dir.resolve("nt/Mark_02.wav") + "]]",
				rows("SELECT book, chapter, filename FROM audiobible_detail WHERE audiobible_id=? ORDER BY book", id));

		// The Bible pane's audio button opens the chooser; its Modify button edits the chosen audio Bible.
		onEdt(() -> ((AbstractButton) field(wizard, "closeButton")).doClick());
		assertFalse(wizard.isShowing());
		ImportDialog edit = modify("My audio");
		assertEquals(dir.toString(), ((JTextField) field(edit, "directoryField")).getText());
		assertEquals("My audio", ((JTextField) field(edit, "nameField")).getText());
		assertEquals("KJV", ((JComboBox<?>) field(edit, "bibleCombo")).getEditor().getItem());
		assertFalse(edit.descriptorOption.isSelected());
	}

	@Test
	void audioButtonPlaysMatthew1ThroughTheStandInDevice() throws Exception {
		BibleDiscovery window = Program.start();
		BiblePanel bible = window.appContext.bibleView;
		int id = importFolder(folder("Matthew01.wav"), null);
		Recorder recorder = onEdtGet(Recorder::new);
		onEdt(() -> {
			bible.selectBible("KJV");
			bible.goTo(40, 1, 1, null, null);
		});
		BibleDiscovery.audioController = recorder;
		BibleDiscovery.audioBibleChosen = false;
		App.AppContext.settings.setSetting("LAST_AUDIOBIBLE_ID", "" + id);
		AbstractButton audio = (AbstractButton) field(bible, "audioButton");

		SwingUtilities.invokeLater(audio::doClick);
		waitFor(() -> showing(AudioBibleDialog.class) != null);
		long start = System.nanoTime();
		onEdt(() -> showing(AudioBibleDialog.class).getRootPane().getDefaultButton().doClick());
		waitFor(() -> recorder.codes.contains(3));
		assertTrue(System.nanoTime() - start > 550_000_000L, "played at the pace of the sound");
		// opening, opened, playing, gain, pan, end of media, stopped (at position -1: next item)
		assertEquals(List.of(0, 1, 2, 10, 9, 8, 3), recorder.codes);
		assertEquals(List.of("1:600"), recorder.played);
		onEdt(() -> assertFalse(recorder.isPlaying()));
		assertEquals(1, bible.bibleTextPane.currentRef.verse);

		onEdt(audio::doClick);
		waitFor(recorder::isPlaying);
		AudioPlayer player = recorder.player;
		onEdt(audio::doClick);
		assertTrue(recorder.isPaused());
		onEdt(audio::doClick);
		assertSame(player, recorder.player, "a paused chapter resumes");
		assertTrue(recorder.isPlaying());
		onEdt(audio::doClick);
		onEdt(() -> bible.actionPerformed(new ActionEvent(bible, 0, "READING_STOP_PAUSED")));
		assertNull(recorder.player);
		assertEquals(AudioPlayer.STOPPED, player.getStatus());
	}

	@Test
	void calibrationStoresVerseOffsetsAndMp3VerseWindowShowsMatthew1() throws Exception {
		BibleDiscovery window = Program.start();
		Path dir = Files.createTempDirectory("audio");
		wav(dir.resolve("Matthew01.wav"), 2500);
		App.AppContext.settings.setSetting("LAST_AUDIOBIBLE_ID", "" + importFolder(dir, null));
		NoteBook db = App.AppContext.database;
		db.execute("DELETE FROM ndx");
		db.execute("INSERT INTO ndx (book, chapter, verse, millisec_start) VALUES (40, 1, 1, 0), (40, 1, 2, 1200)");
		onEdt(() -> ((AbstractButton) field(window.appContext.bibleView, "testButton")).doClick());
		waitFor(() -> db.query("SELECT * FROM ndx WHERE verse=2 AND bytes_to_skip IS NOT NULL").rowCount() > 0);
		// 16000 bytes are read at a time: each label gets the position before the read that passed it
		assertEquals("[[0, 1000], [16000, 2000]]",
				db.query("SELECT bytes_to_skip, millisec_to_skip FROM ndx ORDER BY verse").rows.toString());

		onEdt(() -> window.actionPerformed(new ActionEvent(window, 0, "MP3VERSE")));
		VerseSelectionFrame frame = showing(VerseSelectionFrame.class);
		assertEquals("mp3", frame.getTitle());
		assertEquals(40, ((BiblePanel) field(frame, "verseViewer")).bibleTextPane.currentRef.book);
		onEdt(() -> frame.setVisible(false));
	}

	@Test
	void fileNamesGiveBookAndChapter() throws Exception {
		Program.start();
		// book names with the chapter at the end; a one-chapter book without one; a subfolder left out
		Path names = folder("Matthew01.wav", "Mark 3.mp3", "Revelation-22.MP3", "Jude.mp3", "sub/Luke10.wav");
		ImportDialog wizard = wizard();
		wizard.includeSubdirs.setSelected(false);
		assertEquals("[[40, 1], [41, 3], [65, 1], [66, 22]]", chapters(importDirect(wizard, names)));
		// numbered 1..27: New Testament books
		Path numbered = folder("01_Matthew_05.mp3", "02_Mark_01.mp3", "27_Revelation_01.mp3");
		assertEquals("[[40, 5], [41, 1], [66, 1]]", chapters(importDirect(wizard(), numbered)));
		// A (Old) and B (New Testament) with book and chapter numbers
		Path layout = folder("A01___02_Genesis.mp3", "B02___03_Mark.mp3");
		assertEquals("[[1, 2], [41, 3]]", chapters(importDirect(wizard(), layout)));
		// a folder without audio files gives an audio Bible without chapters
		ImportDialog empty = wizard();
		assertEquals("[]", chapters(importDirect(empty, folder("readme.txt"))));
		assertTrue(text(empty).contains("Missed books:\n  Genesis - Revelation"), text(empty));
	}

	@Test
	void unparsableAndDoubleFilesAreAskedAboutBeforeStoring() throws Exception {
		Program.start();
		Path dir = folder("Matthew01.wav", "sub/Matthew_01.mp3", "Intro05.mp3", "Notes.mp3");
		int before = App.AppContext.bibleStore.listBibles().rowCount();
		ImportDialog refused = wizard(wizard(), dir, null, "Refused");
		onEdt(() -> refused.importButton.doClick());
		assertEquals("Do you want to continue?", answer(JOptionPane.NO_OPTION));
		assertEquals("An error occurred while importing data.", answer(JOptionPane.OK_OPTION));
		assertEquals(before, App.AppContext.bibleStore.listBibles().rowCount());
		String log = text(refused);
		assertTrue(log.contains("The following book, chapter appeared twice:   book:40  chapter:1"), log);
		assertTrue(log.contains("Book cannot be determined:   file: Intro05.mp3"), log);
		assertTrue(log.contains("Chapter cannot be determined:   file: Notes.mp3"), log);

		ImportDialog accepted = wizard(wizard(), dir, null, "Accepted");
		onEdt(() -> accepted.importButton.doClick());
		assertEquals("Do you want to continue?", answer(JOptionPane.YES_OPTION));
		assertEquals("Import finished successfully", answer(JOptionPane.OK_OPTION));
		assertEquals("[[40, 1]]", chapters(accepted.bibleId));

		// a folder already imported is refused on the first page
		ImportDialog again = wizard();
		((JTextField) field(again, "directoryField")).setText(dir.toString());
		SwingUtilities.invokeLater(() -> again.actionPerformed(new ActionEvent(again, 0, "NEXT001")));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("This identification already exists."));
	}

	@Test
	void audioIndexPlaysVerseRangesOfResultsAndChapters() throws Exception {
		BibleDiscovery window = Program.start();
		// verses 1-3 of Matthew 1 start at 0, 1 and 2 seconds of one file
		Path index = Program.home.resolve("modules/MtAudio.mod");
		Files.writeString(index, "DATASTORE_TYPE=ITEM\nCATEGORY=AUDIO\nAUDIO_TYPE=MT-TEST\n--\n"
				+ "DATASTORE_TYPE=AUDIO_FILENAME\nBOOK:I\tCHAPTER:I\tFILENAME\n40\t1\tmt01\\.wav\n--\n"
				+ "DATASTORE_TYPE=AUDIO_VERSE_START\nBOOK:I\tCHAPTER:I\tVERSE:I\tMILLISEC_START:I\tMILLISEC_END:I\t"
				+ "BYTES_TO_SKIP:I\tMILLISEC_TO_SKIP:I\n"
				+ "40\t1\t1\t0\t\t0\t0\n40\t1\t2\t1000\t\t16000\t1000\n40\t1\t3\t2000\t\t32000\t2000\n");
		onEdt(() -> App.AppContext.loadModule(index.toFile()));
		Path dir = Files.createTempDirectory("audio");
		wav(dir.resolve("mt01.wav"), 3000);
		int id = importFolder(dir, "MT-TEST");
		assertEquals("[[MT-TEST, 1]]", rows("SELECT audio_type, verse_by_verse FROM audiobible WHERE id=?", id));
		ImportDialog edit = modify(dir.getFileName().toString());
		assertTrue(edit.descriptorOption.isSelected());
		assertEquals("MT-TEST", ((JComboBox<?>) field(edit, "descriptorCombo")).getSelectedItem());
		stopAndClose();

		SearchPanel search = window.appContext.bibleView.searchPanel;
		onEdt(() -> {
			search.expressionField.setText("father");
			search.startSearchButton.doClick();
		});
		waitFor(() -> search.resultsModel.getSize() > 3);
		List<Integer> selected = Collections.synchronizedList(new ArrayList<>());
		Recorder recorder = onEdtGet(Recorder::new);
		onEdt(() -> search.resultsList.addListSelectionListener(e -> selected.add(search.resultsList.getSelectedIndex())));
		BibleDiscovery.audioController = recorder;
		BibleDiscovery.audioBibleConfirmed = true;
		App.AppContext.settings.setSetting("LAST_AUDIOBIBLE_ID", "" + id);
		DictionarySearchTest.trial();
		SwingUtilities.invokeLater(((AbstractButton) field(search, "audioButton"))::doClick);
		String message = answer(JOptionPane.OK_OPTION);
		assertTrue(message.startsWith("The following verses cannot be played:") && message.contains("Mat 1:4")
				&& message.contains("..."), message);
		// Matthew 1:2 plays from 1000 to 1800 ms, 1:3 from 2000 ms to the end of the file; the selection follows
		assertEquals(List.of("2:800", "3:1000"), recorder.played);
		List<Integer> verses = new ArrayList<>();
		for (int row : new ArrayList<>(selected)) {
			int verse = row < 0 ? 0 : search.resultsModel.records.getIntValue(row, "VERSE");
			if (row >= 0 && (verses.isEmpty() || verses.get(verses.size() - 1) != verse)) {
				verses.add(verse);
			}
		}
		assertEquals(List.of(2, 3), verses);

		// the Bible pane plays the chapter from its first verse to the chapter's end, not one verse
		BiblePanel bible = window.appContext.bibleView;
		onEdt(() -> {
			bible.selectBible("KJV");
			bible.goTo(40, 1, 1, null, null);
		});
		BibleDiscovery.audioBibleChosen = true;
		App.AppContext.settings.setSetting("LAST_AUDIOBIBLE_ID", "" + id);
		onEdt(((AbstractButton) field(bible, "audioButton"))::doClick);
		waitFor(recorder::isPlaying);
		assertEquals(1_800_000_000L, recorder.player.millisecondsToPlay);
		onEdt(recorder::stop);
	}

	// ---- helpers ----

	/** A new folder with these files: WAV files of 600 ms of silence, other files empty. */
	private static Path folder(String... files) throws Exception {
		Path dir = Files.createTempDirectory("audio");
		for (String file : files) {
			Path path = dir.resolve(file);
			Files.createDirectories(path.getParent());
			if (file.endsWith(".wav")) {
				wav(path, 600);
			} else {
				Files.createFile(path);
			}
		}
		return dir;
	}

	/** Writes a WAV file of silence: 8 kHz, 16 bits, mono (16 bytes a millisecond). */
	private static void wav(Path path, int millis) throws Exception {
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16 * millis]), format, 8 * millis),
				AudioFileFormat.Type.WAVE, path.toFile());
	}

	/** Fills in the import wizard of an audio Bible for the Bible KJV and takes it to its last page. */
	private static ImportDialog wizard(ImportDialog wizard, Path dir, String descriptor, String name) throws Exception {
		onEdt(() -> {
			((JTextField) field(wizard, "directoryField")).setText(dir.toString());
			wizard.actionPerformed(new ActionEvent(wizard, 0, "NEXT001"));
			if (descriptor != null) {
				wizard.descriptorOption.doClick();
				((JComboBox<?>) field(wizard, "descriptorCombo")).setSelectedItem(descriptor);
			}
			wizard.actionPerformed(new ActionEvent(wizard, 0, "NEXT002"));
			((JTextField) field(wizard, "nameField")).setText(name);
			((JComboBox<?>) field(wizard, "bibleCombo")).getEditor().setItem("KJV");
			wizard.actionPerformed(new ActionEvent(wizard, 0, "NEXT004"));
		});
		return wizard;
	}

	private static ImportDialog wizard() throws Exception {
		return onEdtGet(() -> new ImportDialog(App.AppState, 0));
	}

	/** Imports a folder through the wizard; @return the new audio Bible's id */
	private static int importFolder(Path dir, String descriptor) throws Exception {
		ImportDialog wizard = wizard(wizard(), dir, descriptor, dir.getFileName().toString());
		onEdt(() -> wizard.importButton.doClick());
		assertEquals("Import finished successfully", answer(JOptionPane.OK_OPTION));
		return wizard.bibleId;
	}

	/** Runs the importer of a wizard on a folder in chapter mode; @return the new audio Bible's id */
	private static int importDirect(ImportDialog wizard, Path dir) {
		wizard.directory = dir.toString();
		wizard.name = dir.getFileName().toString();
		wizard.bibleName = "KJV";
		assertTrue(wizard.importer.importFiles(false, wizard.includeSubdirs.isSelected()));
		return wizard.bibleId;
	}

	/** The rows of a query, e.g. "[[40, 1]]". */
	private static String rows(String sql, int id) {
		return App.AppContext.database.query(sql, id).rows.toString();
	}

	private static String chapters(int id) {
		return rows("SELECT book, chapter FROM audiobible_detail WHERE audiobible_id=? ORDER BY book, chapter", id);
	}

	/** The wizard's message text. */
	private static String text(ImportDialog wizard) throws Exception {
		return ((javax.swing.text.JTextComponent) field(wizard, "messageArea")).getText();
	}

	/** Waits for a message box, answers it with the option and returns its message. */
	private static String answer(int option) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			return pane[0] != null;
		});
		// the dialog clears the value once it is shown: answer after that
		Thread.sleep(100);
		onEdt(() -> pane[0].setValue(option));
		return String.valueOf(pane[0].getMessage());
	}

	@SuppressWarnings("unchecked")
	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && type.isInstance(w)) {
				return (T) w;
			}
		}
		return null;
	}

	/** Opens the chooser from the Bible pane's audio button and edits the audio Bible with its Modify button. */
	private static ImportDialog modify(String name) throws Exception {
		BibleDiscovery.audioBibleChosen = false;
		SwingUtilities.invokeLater(((AbstractButton) field(App.AppState.appContext.bibleView, "audioButton"))::doClick);
		waitFor(() -> showing(AudioBibleDialog.class) != null);
		AudioBibleDialog chooser = showing(AudioBibleDialog.class);
		onEdt(() -> ((JList<?>) field(chooser, "list")).setSelectedValue(name, false));
		SwingUtilities.invokeLater(((AbstractButton) field(chooser, "modifyButton"))::doClick);
		waitFor(() -> showing(ImportDialog.class) != null);
		return showing(ImportDialog.class);
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(20);
		}
	}
}
