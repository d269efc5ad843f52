/*
 * Writes a module file of two sections and reads it back with two ResultTable instances, the
 * second opened at the offset where the first stopped. It checks the typed header values, the
 * escapes in cells and the chaining of sections.
 */
package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The framework behaviour the program relies on: the module file format.
 */
class FrameworkTest {

	@TempDir
	Path dir;

	@Test
	void moduleFileSectionsChainWithTypedAndEscapedValues() throws Exception {
		// A ":I" suffix makes the value or column an Integer, \t and \n in cells are unescaped,
		// and "--" ends a section.
		String text = "DATASTORE_TYPE=ITEM\nDAYS:I=15\nBOOK:I\tTEXT\n1\tIn the beginning\\tGod\\nsaid\n2\t\n--\n"
				+ "DATASTORE_TYPE=AUDIO\nFILE\nGen01.*\\.mp3\n";
		File file = dir.resolve("m.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));

		ResultTable first = new ResultTable();
		first.open(file.getPath(), 0);
		assertEquals("ITEM", first.getProperty("DATASTORE_TYPE"));
		assertEquals(15, first.getProperty("DAYS"));
		assertEquals(2, first.rowCount());
		// The column is named BOOK in the file, so lookup by name ignores case.
		assertEquals(Integer.valueOf(2), first.getInt(1, "book"));
		assertEquals("In the beginning\tGod\nsaid", first.getString(0, "TEXT"));

		ResultTable second = new ResultTable();
		second.open(file.getPath(), first.storage.file.offset);
		assertEquals("AUDIO", second.getProperty("DATASTORE_TYPE"));
		assertEquals("Gen01.*\\.mp3", second.getString(0, "FILE"));
		// After the last section the offset reads -1.
		assertEquals(-1, second.storage.file.offset);
	}
}
