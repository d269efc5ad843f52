/*
 * Checks the database tool against two live databases and the running program's window.
 * createTables starts the program through reflection, builds matching tables, rows and an insert
 * trigger on each connection and wraps each connection in an App that all tests share; dropTables
 * removes them and closes the connections. Metadata results are flattened to text and compared
 * whole. Dialogs are built and driven on the event thread through edt, find and click, and work
 * that ends on another thread is awaited by polling in waitForSave and showing. The expression
 * language test works on in-memory TableRows without a database.
 */
package app;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database tool against MariaDB and PostgreSQL on 127.0.0.1 (database test; .ci/run makes sure
 * both run): table metadata, the expression dialog and its language, the export dialog and the
 * example program. The tables are made here and dropped at the end. The dialogs use the running
 * program's window (settings, user database), as a caller's window.
 */
class DatabaseToolTest {

	/**
	 * The example program test also passes this URL to TableInfo.main as its first argument.
	 */
	static final String MARIADB = "jdbc:mariadb://127.0.0.1:3306/test?user=root";
	static final String POSTGRES = "jdbc:postgresql://127.0.0.1:5432/test?user=root";
	/**
	 * Orders is dropped first because it holds the foreign key to customer; the server refuses to
	 * drop a table that is still referenced.
	 */
	static final String[] DROP = { "DROP TABLE IF EXISTS tool_orders", "DROP TABLE IF EXISTS tool_customer" };
	/**
	 * Customers are inserted before the orders that refer to them. The leading space of ' pen' is
	 * removed by the insert trigger, which is why the exports show pen.
	 */
	static final String[] ROWS = { "INSERT INTO tool_customer VALUES (1, 'Ann'), (2, 'Bob')",
			"INSERT INTO tool_orders (customer, item, amount) VALUES (1, ' pen', 2.50), (1, 'book', 12.00), (2, 'lamp', 30.25)" };

	/**
	 * Opened once in createTables and closed in dropTables; the App wrappers serve the loader and
	 * the query views of every test.
	 */
	static Connection mariadbConnection, postgresConnection;
	static App mariadb, postgres;

	/**
	 * A fresh directory for each test, used for the exported file.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void createTables() throws Exception {
		// The program is started first, through its non-public start method, because the dialogs
		// take its window (frame()) as their owner.
		Method start = Class.forName("unnamed.Program").getDeclaredMethod("start");
		start.setAccessible(true);
		start.invoke(null);
		mariadbConnection = DriverManager.getConnection(MARIADB);
		// Drops leftovers of an earlier run so that CREATE TABLE does not fail.
		run(mariadbConnection, DROP);
		// The orders table carries one of each feature the loader reports: an unsigned
		// auto-increment key, a default, an ENUM, a BOOLEAN, a TEXT, a DECIMAL with a CHECK, a
		// named foreign key, a 10-character prefix index, a full-text index and table options.
		run(mariadbConnection, "CREATE TABLE tool_customer (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL)",
				"CREATE TABLE tool_orders (id INT UNSIGNED AUTO_INCREMENT PRIMARY KEY, customer INT,"
						+ " item VARCHAR(40) DEFAULT 'none', size ENUM('s','m','l'), flag BOOLEAN, note TEXT,"
						+ " amount DECIMAL(8,2) CHECK (amount >= 0),"
						+ " CONSTRAINT tool_orders_customer FOREIGN KEY (customer) REFERENCES tool_customer (id) ON DELETE CASCADE,"
						+ " INDEX tool_orders_item (item(10)), FULLTEXT INDEX tool_orders_note (note))"
						+ " ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_bin COMMENT='orders' MAX_ROWS=500",
				"CREATE TRIGGER tool_orders_trim BEFORE INSERT ON tool_orders FOR EACH ROW SET NEW.item = TRIM(NEW.item)");
		run(mariadbConnection, ROWS);
		mariadb = new App(mariadbConnection);
		postgresConnection = DriverManager.getConnection(POSTGRES);
		run(postgresConnection, DROP);
		// The Postgres table is smaller. Its foreign key is unnamed, so the server names it
		// tool_orders_customer_fkey. The trigger has to call a plpgsql function.
		run(postgresConnection, "CREATE TABLE tool_customer (id INT PRIMARY KEY, name VARCHAR(40) NOT NULL)",
				"CREATE TABLE tool_orders (id SERIAL PRIMARY KEY, customer INT REFERENCES tool_customer (id) ON DELETE CASCADE,"
						+ " item VARCHAR(40) DEFAULT 'none', amount NUMERIC(8,2) CHECK (amount >= 0))",
				"CREATE INDEX tool_orders_item ON tool_orders (item)",
				"CREATE OR REPLACE FUNCTION tool_trim() RETURNS trigger AS $$ BEGIN NEW.item := trim(NEW.item); RETURN NEW; END $$ LANGUAGE plpgsql",
				"CREATE TRIGGER tool_orders_trim BEFORE INSERT ON tool_orders FOR EACH ROW EXECUTE FUNCTION tool_trim()");
		run(postgresConnection, ROWS);
		postgres = new App(postgresConnection);
	}

	@AfterAll
	static void dropTables() throws Exception {
		run(mariadbConnection, DROP);
		run(postgresConnection, DROP);
		// The function goes last: dropping the orders table removes its trigger, which depends on
		// tool_trim.
		run(postgresConnection, "DROP FUNCTION IF EXISTS tool_trim()");
		mariadbConnection.close();
		postgresConnection.close();
	}

	@Test
	void loadTableGivesColumnsKeysIndexesAndOptions() throws Exception {
		// The expected rows follow the CREATE TABLE: BOOLEAN is reported as TINYINT of size 3,
		// TEXT as size 65535, the key as INT UNSIGNED, and the ENUM's allowed values fill the last
		// cell.
		TableMetadataLoader my = load(mariadb, "tool_orders");
		assertEquals("id|INT UNSIGNED|10|0|false|null|null|true|false|false|true|null\n"
				+ "customer|INT|10|0|true|null|null|false|false|false|false|null\n"
				+ "item|VARCHAR|40|null|true|none|utf8mb4_bin|false|false|false|false|null\n"
				+ "size|ENUM|1|null|true|null|utf8mb4_bin|false|false|false|false|'s','m','l'\n"
				+ "flag|TINYINT|3|0|true|null|null|false|false|false|false|null\n"
				+ "note|TEXT|65535|null|true|null|utf8mb4_bin|false|false|false|false|null\n"
				+ "amount|DECIMAL|8|2|true|null|null|false|false|false|false|null\n", text(my.columnTable));
		// Besides PRIMARY there is the index the server makes for the foreign key, under the
		// constraint's name. The prefix index lists [item, 10], and the full-text index has an
		// empty type cell.
		assertEquals("PRIMARY|true|true|false|BTREE|[[id, null]]\n"
				+ "tool_orders_customer|false|false|false|BTREE|[[customer, null]]\n"
				+ "tool_orders_item|false|false|false|BTREE|[[item, 10]]\n"
				+ "tool_orders_note|false|false|true||[[note, null]]\n", text(my.indexTable));
		assertEquals("tool_orders_customer|tool_customer|1|0|[[customer, id]]\n", text(my.foreignKeyTable));
		// Options are read by name from the first row; they match ENGINE, COLLATE, COMMENT and
		// MAX_ROWS of the CREATE TABLE.
		assertEquals("InnoDB|utf8mb4_bin|orders|500", my.tableOptions.getString(0, "MYSQL_TABLE_TYPE") + "|"
				+ my.tableOptions.getString(0, "MYSQL_COLLATION") + "|" + my.tableOptions.getString(0, "MYSQL_COMMENT")
				+ "|" + my.tableOptions.getString(0, "MYSQL_MAX_ROWS"));

		TableMetadataLoader pg = load(postgres, "tool_orders");
		// SERIAL comes back as type serial with its nextval default; the 'none' default keeps its
		// cast.
		assertEquals("id|serial|10|0|false|nextval('tool_orders_id_seq'::regclass)|false\n"
				+ "customer|int4|10|0|true||false\n"
				+ "item|varchar|40|0|true|'none'::character varying|false\n"
				+ "amount|numeric|8|2|true||false\n", text(pg.columnTable));
		assertEquals("tool_orders_pkey|true|true|[[id]]\ntool_orders_item|false|false|[[item]]\n", text(pg.indexTable));
		// NO ACTION on update is shown as RESTRICT
		assertEquals("tool_orders_customer_fkey|tool_customer|1|0|[[customer, id]]\n", text(pg.foreignKeyTable));
		// Postgres gives no table options: the table is null, not empty.
		assertNull(pg.tableOptions);
	}

	@Test
	void loadTableTakesQuotedNamesAndAnswersAMissingTableWithEmptyTables() throws Exception {
		// A name quoted in the server's own style (backquotes here, double quotes below) loads the
		// same as the bare name.
		assertEquals(text(load(mariadb, "tool_orders").columnTable), text(load(mariadb, "`tool_orders`").columnTable));
		assertEquals(text(load(postgres, "tool_orders").indexTable), text(load(postgres, "\"tool_orders\"").indexTable));

		// A missing table gives empty tables rather than an exception. On MariaDB the options
		// table still has a row, whose type reads MyISAM.
		TableMetadataLoader my = load(mariadb, "tool_none");
		assertEquals(0, my.columnTable.rowCount());
		assertEquals(0, my.indexTable.rowCount());
		assertEquals(0, my.foreignKeyTable.rowCount());
		assertEquals("MyISAM", my.tableOptions.getString(0, "MYSQL_TABLE_TYPE"));
		TableMetadataLoader pg = load(postgres, "tool_none");
		assertEquals(0, pg.columnTable.rowCount());
		assertEquals(0, pg.indexTable.rowCount());

		TableMetadataLoader columnsOnly = new TableMetadataLoader();
		// Must be set before loadTable; the index and foreign key tables then stay null while the
		// four columns still load.
		columnsOnly.enableColumnsOnly();
		columnsOnly.loadTable(postgres, null, null, "tool_orders");
		assertEquals(4, columnsOnly.columnTable.rowCount());
		assertNull(columnsOnly.indexTable);
		assertNull(columnsOnly.foreignKeyTable);
	}

	@Test
	void expressionDialogFiltersAndEvaluatesTheRows() throws Exception {
		// Ordered by id, so row 0 is pen, row 1 book and row 2 lamp.
		PopupSource view = view(mariadb, "SELECT id, item, amount FROM tool_orders ORDER BY id");
		String filter = "amount > 10 AND item <> 'lamp'";
		// Swing components are built and used only inside edt, which runs the code on the event
		// thread and rethrows whatever it threw.
		ExpressionDialog filterDialog = edt(() -> new ExpressionDialog(frame(), view, ExpressionDialog.FILTER_MODE));
		edt(() -> {
			find(filterDialog, CompletionEditor.class, null).setText(filter);
			return click(filterDialog, "Filter");
		});
		// Of the three rows only book (12.00) passes: pen's 2.50 is not above 10, and lamp is
		// excluded by name.
		assertTrue(filterDialog.getAccepted());
		assertEquals(1, view.getRowCount());
		assertEquals("book", view.getValueAt(0, 1));

		// Evaluate starts from the sum of the selected column, over the rows that pass the filter.
		ExpressionDialog evaluateDialog = edt(() -> {
			// Selecting column 2 (amount) makes the evaluate dialog start from sum( "amount" );
			// with only book left, the sum is 12.
			view.changeSelection(0, 2, false, false);
			return new ExpressionDialog(frame(), view, ExpressionDialog.EVALUATE_MODE);
		});
		assertEquals("sum( \"amount\" )", evaluateDialog.getExpression());
		edt(() -> click(evaluateDialog, "Evaluate"));
		// compareTo ignores scale, so a result of 12.00 still equals 12, which equals would
		// reject.
		assertEquals(0, new BigDecimal("12").compareTo((BigDecimal) evaluateDialog.result));

		// The filter dialog opens with the filter in force; an empty filter brings every row back.
		ExpressionDialog clearDialog = edt(() -> new ExpressionDialog(frame(), view, ExpressionDialog.FILTER_MODE));
		assertEquals(filter, clearDialog.getExpression());
		edt(() -> {
			find(clearDialog, CompletionEditor.class, null).setText("");
			return click(clearDialog, "Filter");
		});
		assertEquals(3, view.getRowCount());
		assertFalse(view.hasValue());
		// The dialogs are disposed because showing, used by a later test, picks any showing window
		// of a class.
		edt(() -> {
			filterDialog.dispose();
			evaluateDialog.dispose();
			clearDialog.dispose();
			return null;
		});
	}

	@Test
	void expressionLanguageRules() {
		// Rows: Ann 10, anna null, Bob 2.5. In the filter below, year gives the year less 1900
		// (2021 is 121), so anna passes by year and Ann by amount.
		TableRows rows = new TableRows();
		rows.addColumn("Name", "name", String.class);
		rows.addColumn("Amount", "amount", BigDecimal.class);
		rows.addColumn("Day", "day", java.sql.Date.class);
		rows.addRow(row("Ann", new BigDecimal("10"), java.sql.Date.valueOf("2020-05-06")));
		rows.addRow(row("anna", null, java.sql.Date.valueOf("2021-01-31")));
		rows.addRow(row("Bob", new BigDecimal("2.5"), java.sql.Date.valueOf("2019-12-24")));

		assertTrue(rows.setCell(null, "name = 'Ann'", true));
		assertEquals("name = 'Ann'", rows.expression.getSql());
		assertEquals("Ann", names(rows));
		// A filter is applied to every row, not to the rows of the filter before; aggregates too.
		assertTrue(rows.setCell(rows.expression, "amount > avg(amount) OR year(day) = 121", true));
		assertEquals("Ann anna", names(rows));
		// Ann fails because its day is before 2021, and Bob's first two letters are BO.
		assertTrue(rows.setCell(rows.expression, "upper(left(name, 2)) = 'AN' AND NOT day < toDate('2021-01-01')", true));
		assertEquals("anna", names(rows));
		// NEXT and PREV look at neighbouring rows of the whole list: Ann's next name is anna, and
		// anna's previous amount is 10.
		assertTrue(rows.setCell(rows.expression, "NEXT(name) = 'anna' OR PREV(amount) = 10", true));
		assertEquals("Ann anna", names(rows));
		// null differs from any value; a function of null and arithmetic with null give null
		assertTrue(rows.setCell(rows.expression, "amount <> 10", true));
		assertEquals("anna Bob", names(rows));
		assertTrue(rows.setCell(rows.expression, "len(amount) + 1 > 0", true));
		// anna's null amount makes len(amount) + 1 null, and null is not greater than 0.
		assertEquals("Ann Bob", names(rows));

		// A wrong text keeps the rows and the filter in force.
		EvaluationContext inForce = rows.expression;
		// The wrong texts are: a dangling operator, an unknown column, an unknown function, too
		// few arguments, an unclosed quote, and a division by zero that fails only when it is
		// evaluated.
		for (String wrong : new String[] { "amount >", "price > 1", "nosuch(name)", "left(name)", "'open", "1 / 0 = 1" }) {
			assertFalse(rows.setCell(inForce, wrong, true), wrong);
			assertSame(inForce, rows.expression);
			assertEquals("Ann Bob", names(rows));
		}
		// A row added under a filter comes back with the others.
		rows.addRow(row("Cy", new BigDecimal("1"), java.sql.Date.valueOf("2022-02-02")));
		// A blank text removes the filter, so expression becomes null.
		assertTrue(rows.setCell(rows.expression, " ", true));
		assertNull(rows.expression);
		assertEquals("Ann anna Bob Cy", names(rows));

		rows.prepareEvaluation(10);
		ExpressionEvaluator evaluator = new ExpressionEvaluator(null);
		evaluator.rows = rows;
		// Worked cases over Ann 10, anna null, Bob 2.5, Cy 1. sum is 13.5; count() counts all 4
		// rows; avg is 13.5/3, so nulls are skipped. sumWhere adds Bob and Cy (anna's lowercase
		// name also passes, but its amount is null). Ranges are 1-based and inclusive:
		// countRange(2, 9) stops at row 4. rint rounds 2.5 to even, 2. mid starts at 0-based 4,
		// giving base. month is 0-based (4) and day is the weekday (Wednesday = 3), giving 7. A
		// bare column reads the first row.
		String[][] cases = { { "sum(amount)", "13.5" }, { "count()", "4" }, { "avg(amount)", "4.5" },
				{ "sumWhere(amount, name > 'B')", "3.5" }, { "countRange(2, 9)", "3" }, { "sumRange(amount, 1, 2)", "10" },
				{ "max(name) + '/' + min(day)", "anna/2019-12-24" }, { "10 / 3", "3.333333333" }, { "-(2 + 3) * 2", "-10" },
				{ "round(2.345, 2) + rint(2.5) + ceil(1.2)", "6.35" }, { "int(2.5) + random() * 0", "2" },
				{ "mid('database', 4, 4) + substring('tool', 1, 3) + 'it''s'", "baseooit's" },
				{ "if(indexOf('abc', 'c') = 2, 'yes', 'no')", "yes" }, { "month(toDate('2020-05-06')) + day(day)", "7" },
				{ "amount", "10" } };
		for (String[] c : cases) {
			evaluator.parse(c[0], -1);
			Object value = evaluator.evaluate();
			// Trailing zeros are stripped and plain notation is used, so 13.50 and 13.5 compare
			// equal as text.
			assertEquals(c[1], value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros().toPlainString()
					: String.valueOf(value), c[0]);
		}
	}

	@Test
	void exportDialogWritesTheChosenFormatToAFileAndTheClipboard() throws Exception {
		PopupSource view = view(mariadb, "SELECT id, item, amount FROM tool_orders ORDER BY id");
		ExportDialog dialog = edt(() -> new ExportDialog(frame(), view));
		Path file = dir.resolve("my.txt");
		edt(() -> {
			// The file name field starts as the table's name plus .txt and is found by that text.
			assertEquals("tool_orders.txt", find(dialog, LimitedTextField.class, "tool_orders.txt").getText());
			click(dialog, "Save to file");
			click(dialog, "Fixed length");
			click(dialog, "Header");
			find(dialog, LimitedTextField.class, "tool_orders.txt").setText(file.toString());
			find(dialog, CategoryComboBox.class, null).setSelectedItem("UTF-16");
			return click(dialog, "Save");
		});
		waitForSave(dialog);
		String eol = System.lineSeparator();
		// Fixed length pads each column to its widest value only, not its header. item is 4 wide
		// (book), so pen gets a trailing space; amount is 5 wide (12.00), so 2.50 gets a leading
		// space.
		assertEquals("id\titem\tamount" + eol + "1\tpen \t 2.50" + eol + "2\tbook\t12.00" + eol + "3\tlamp\t30.25" + eol,
				new String(Files.readAllBytes(file), StandardCharsets.UTF_16));

		edt(() -> {
			click(dialog, "Copy to clipboard");
			return click(dialog, "HTML");
		});
		edt(() -> click(dialog, "Save"));
		waitForSave(dialog);
		// HTML cells are not padded. Header lines end with \n and each data row with the platform
		// separator.
		assertEquals("<HTML>\n<TABLE align=center border=1 cellPadding=2 cellSpacing=1>\n"
				+ "<TR><TH>id</TH><TH>item</TH><TH>amount</TH></TR>\n" + "<TR><TD>1</TD><TD>pen</TD><TD>2.50</TD></TR>" + eol
				+ "<TR><TD>2</TD><TD>book</TD><TD>12.00</TD></TR>" + eol + "<TR><TD>3</TD><TD>lamp</TD><TD>30.25</TD></TR>" + eol
				+ "</TABLE>\n</HTML>\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		edt(() -> {
			dialog.dispose();
			return null;
		});
	}

	@Test
	void exportClampsTheRangeIntoTheTable() throws Exception {
		TableRows rows = new TableRows();
		rows.addColumn("Id", "id", Integer.class);
		rows.addColumn("Name", "name", String.class);
		rows.addColumn("Note", "note", String.class);
		// A null note and a quote in O'Neil test the values export with a missing cell and a
		// quote.
		rows.addRow(row(1, "x", null));
		rows.addRow(row(2, "O'Neil", "a b"));
		PopupSource view = edt(() -> {
			Context model = new Context();
			model.load(rows);
			return new PopupSource(model, false, false);
		});
		ExportDialog dialog = edt(() -> new ExportDialog(frame(), view));
		String eol = System.lineSeparator();
		// Ends out of the table are clamped into it; a range of one column has no separator.
		JTextComponent endRow = edt(() -> {
			click(dialog, "Copy to clipboard");
			click(dialog, "Values");
			// The range fields are found by their current text, so both row fields are fetched
			// before the start row becomes "2". After that the next field reading "1" is the start
			// column, and "3" is the end column.
			JTextComponent startRow = find(dialog, LimitedTextField.class, "1"), lastRow = find(dialog, LimitedTextField.class, "2");
			startRow.setText("2");
			lastRow.setText("900");
			find(dialog, LimitedTextField.class, "1").setText("2");
			find(dialog, LimitedTextField.class, "3").setText("2");
			click(dialog, "Save");
			return lastRow;
		});
		waitForSave(dialog);
		// The end row of 900 is clamped to the table's 2 rows and shown back in the field.
		assertEquals("2", edt(endRow::getText));
		// Only row 2 and only column 2 are exported, so the line has no separator.
		assertEquals("O'Neil" + eol, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		edt(() -> {
			dialog.dispose();
			return null;
		});
	}

	@Test
	void exampleProgramPrintsTheMetadataAndOpensTheTwoDialogs() throws Exception {
		// The program's window is kept so that the cleanup can tell it apart from the window the
		// example program opens.
		BaseWindow program = AppUtils.instance.window;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what TableInfo prints; the original stream is restored in finally.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		// The example runs on its own thread so this thread can drive its dialogs; checked
		// exceptions are wrapped because a Runnable cannot throw them.
		Thread main = new Thread(() -> {
			try {
				TableInfo.main(new String[] { MARIADB, "tool_orders" });
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		try {
			main.start();
			ExpressionDialog filter = showing(ExpressionDialog.class);
			edt(() -> {
				find(filter, CompletionEditor.class, null).setText("amount > 10");
				return click(filter, "Filter");
			});
			ExportDialog export = showing(ExportDialog.class);
			// the export offers the rows that passed the filter
			java.lang.reflect.Field endRow = ExportDialog.class.getDeclaredField("endRowField");
			endRow.setAccessible(true);
			// endRowField is private, so it is read by reflection. 2 rows pass amount > 10: book
			// and lamp.
			assertEquals("2", edt(() -> ((JTextComponent) endRow.get(export)).getText()));
			edt(() -> click(export, "Cancel"));
			// Waits up to 10 s; the example should end once the export is cancelled.
			main.join(10000);
			assertFalse(main.isAlive());
		} finally {
			System.setOut(out);
			edt(() -> {
				for (Window w : Window.getWindows()) {
					// && binds tighter than ||, so the condition means: a BaseWindow other than
					// the program's, or either dialog type.
					if (w instanceof BaseWindow && w != program || w instanceof ExpressionDialog || w instanceof ExportDialog) w.dispose();
				}
				return new AppUtils(program);
			});
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("Columns:\n"), text);
		assertTrue(text.contains("| id | INT UNSIGNED | 10 |"), text);
		assertTrue(text.contains("| tool_orders_customer | tool_customer | 1 | 0 | [[customer, id]]"), text);
		assertTrue(text.contains("Table options:\n"), text);
	}

	// ---------------------------------------------------------------- helpers

	static void run(Connection connection, String... sql) throws Exception {
		// Runs the statements in order on one Statement, which is closed afterwards; a failing
		// statement stops the rest.
		try (Statement statement = connection.createStatement()) {
			for (String s : sql) statement.execute(s);
		}
	}

	static TableMetadataLoader load(App db, String table) throws Exception {
		TableMetadataLoader loader = new TableMetadataLoader();
		loader.loadTable(db, null, null, table);
		return loader;
	}

	/** The rows of a table, a line each, cells joined by |. */
	static String text(ResultTable table) {
		StringBuilder text = new StringBuilder();
		for (int r = 0; r < table.rowCount(); r++) {
			for (int c = 0; c < table.columnCount(); c++) text.append(c == 0 ? "" : "|").append(table.getString(r, c));
			text.append('\n');
		}
		return text.toString();
	}

	static String names(TableRows rows) {
		StringBuilder names = new StringBuilder();
		for (int r = 0; r < rows.rowCount(); r++) names.append(r == 0 ? "" : " ").append(rows.getString(r, "name"));
		return names.toString();
	}

	static ObjectList row(Object... values) {
		ObjectList row = new ObjectList();
		row.addAll(java.util.Arrays.asList(values));
		return row;
	}

	static PopupSource view(App db, String sql) throws Exception {
		TableRows rows = db.executeQuery(sql);
		return edt(() -> {
			Context model = new Context();
			model.load(rows);
			return new PopupSource(model, false, false);
		});
	}

	static Frame frame() {
		return AppUtils.instance.window;
	}

	@SuppressWarnings("unchecked")
	static <T> T edt(Callable<T> code) throws Exception {
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = code.call();
			} catch (Throwable e) {
				result[1] = e;
			}
		});
		if (result[1] instanceof Error) throw (Error) result[1];
		if (result[1] != null) throw (Exception) result[1];
		return (T) result[0];
	}

	/** Clicks the button with the translated text. */
	static Object click(Container root, String text) {
		// Buttons show translated texts, so the given text is translated before the search.
		find(root, AbstractButton.class, AppUtils.translate(text)).doClick();
		return null;
	}

	/** @return the first component of the type with the text (any text for null) */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			String own = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
			if (type.isInstance(c) && (text == null || text.equals(own))) return type.cast(c);
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Waits until the Save button is enabled again: the export has ended. */
	static void waitForSave(ExportDialog dialog) throws Exception {
		// Checks on the event thread every 50 ms and gives up after 200 tries, about 10 s.
		for (int i = 0; !edt(() -> find(dialog, AbstractButton.class, AppUtils.translate("Save")).isEnabled()); i++) {
			assertTrue(i < 200, "the export has not ended");
			Thread.sleep(50);
		}
	}

	/** Waits for a shown window of the class. */
	static <T extends Window> T showing(Class<T> type) throws Exception {
		// Polls every 50 ms for about 10 s.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
