package app;

import java.io.File;
import java.sql.DriverManager;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Example of the database tool: {@code TableInfo <jdbc-address> <table>} prints the table's
 * metadata (columns, indexes, foreign keys, triggers, checks, table options), shows its rows,
 * opens the filter dialog on them and then the export dialog on the rows that pass. Settings and
 * the filter history go to the user data folder (system property bible.home).
 */
public final class TableInfo {

	private TableInfo() {
	}

	public static void main(String[] args) throws Exception {
		App db = new App(DriverManager.getConnection(args[0]));
		TableMetadataLoader loader = new TableMetadataLoader();
		loader.loadTable(db, null, null, args[1]);
		print("Columns", loader.columnTable);
		print("Indexes", loader.indexTable);
		print("Foreign keys", loader.foreignKeyTable);
		print("Triggers", loader.triggerTable);
		print("Checks", loader.checkTable);
		print("Table options", loader.tableOptions);
		Context model = new Context();
		model.load(db.executeQuery("SELECT * FROM " + db.quoteName(db.cleanName(args[1]))));
		SwingUtilities.invokeAndWait(() -> {
			BaseWindow window = new BaseWindow(args[1]) {
				private final Preferences preferences = new Preferences(new File(getDataDir(), "settings.properties"));

				public boolean isRunningFromJar() { return false; }

				public Preferences getPreferences() { return preferences; }

				public String translate(String message) { return message; }

				public String getVersion() { return "1.0"; }

				public void onStartup() { }

				public ObjectList getLoadedModules() { return new ObjectList(); }

				public Class<?> getMainClass() { return TableInfo.class; }

				public void onLoadComplete() { }
			};
			new AppUtils(window);
			PopupSource view = new PopupSource(model, false, true);
			view.setupColumns();
			window.mainPanel.add(new JScrollPane(view));
			window.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
			window.pack();
			window.setVisible(true);
			new ExpressionDialog(window, view, ExpressionDialog.FILTER_MODE).showDialog();
			new ExportDialog(window, view).showDialog();
		});
	}

	/** Prints a table of metadata: its title, the column labels, then one line per row. */
	private static void print(String title, ResultTable table) {
		System.out.println(title + ":");
		if (table == null) return;
		StringBuilder line = new StringBuilder(" ");
		for (int c = 0; c < table.columnCount(); c++) line.append(" | ").append(table.column(c).label);
		System.out.println(line);
		for (int r = 0; r < table.rowCount(); r++) {
			line = new StringBuilder(" ");
			for (int c = 0; c < table.columnCount(); c++) line.append(" | ").append(table.getString(r, c));
			System.out.println(line);
		}
	}
}
