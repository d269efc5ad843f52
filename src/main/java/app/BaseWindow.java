package app;

import java.awt.BorderLayout;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the program's main window: the callbacks the framework needs, the user data
 * folder and the user database.
 */
public abstract class BaseWindow extends JFrame {

	/** The window's content, in the centre of the content pane. */
	public JPanel mainPanel;

	private Connection connection;

	protected BaseWindow(String title) {
		super(title);
		mainPanel = new JPanel(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);
	}

	public abstract boolean isRunningFromJar();

	public abstract Preferences getPreferences();

	public abstract String translate(String message);

	public abstract String getVersion();

	public abstract void onStartup();

	public abstract ObjectList getLoadedModules();

	public abstract Class<?> getMainClass();

	public abstract void onLoadComplete();

	public Preferences settings() {
		return getPreferences();
	}

	/**
	 * The user data folder: the system property bible.home, by default .bible-reader in the
	 * user's home folder. It is created when missing.
	 */
	public String getDataDir() {
		File dir = new File(System.getProperty("bible.home",
				new File(System.getProperty("user.home"), ".bible-reader").getPath()));
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The connection to the user database (user.db in the data folder), opened on first use.
	 */
	public synchronized Connection getConnection() {
		if (connection == null) {
			try {
				connection = DriverManager.getConnection(
						"jdbc:sqlite:" + new File(getDataDir(), "user.db").getPath());
			} catch (SQLException e) {
				throw new IllegalStateException("Cannot open the user database", e);
			}
		}
		return connection;
	}
}
