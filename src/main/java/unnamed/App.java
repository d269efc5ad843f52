package unnamed;

import java.io.File;

import app.AppUtils;
import app.Preferences;

/**
 * The program's shared state (see {@link AppContext}). The main window creates the one object.
 */
public class App extends JetBible {

	/**
	 * Publishes this object, the window and its helper under all their static names and opens
	 * the settings file {@code settings.properties} in the window's data folder.
	 */
	public App(BibleDiscovery window, AppUtils utils) {
		AppContext = appContext = context = instance = defaultContext = library = moduleManager = localization = this;
		AppState = appState = state = mainFrame = mainWindow = display = window;
		texts = utils;
		preferences = settings = prefs = config = configuration = frameSettings
				= new Preferences(new File(window.getDataDir(), "settings.properties"));
		colorDefaults = ColorDefaults = colors = new FontColorStyles();
	}
}
