package app;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.TimeZone;
import java.util.function.IntSupplier;
import java.util.regex.Pattern;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The program's utility singleton: translation, error reporting, message boxes, fonts, layout
 * helpers, icons, string, number, date and file helpers. Every method is static; the code also
 * calls them through the instance, which the main window creates once and which is published
 * under several static names.
 */
public class AppUtils {

	/** The one object, under every name the code uses for it. */
	public static AppUtils instance, INSTANCE, defaultInstance, defaultTranslator, strings, translator, utils,
			dialogs, logger, messages, resources;

	/** The main window, under every name the code uses for it. */
	public BaseWindow mainFrame, mainWindow, parentComponent, app, window, config, database;

	/** Preference key of the commonly used font size. */
	private static final String FONT_SIZE_KEY = "GENERAL_FONT_SIZE";

	/** Date format of stored dates (update check, module catalogue). */
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/** The font size read at startup; 0 until first asked. */
	private static int fontSize;

	public AppUtils(BaseWindow window) {
		mainFrame = mainWindow = parentComponent = app = this.window = config = database = window;
		instance = INSTANCE = defaultInstance = defaultTranslator = strings = translator = utils = dialogs = logger
				= messages = resources = this;
	}

	private static BaseWindow frame() { return instance == null ? null : instance.window; }

	// ---------------------------------------------------------------- translation

	/**
	 * Translates a text through the main window's language table; the text itself when there is
	 * no window yet.
	 */
	public static String translate(String text) {
		return frame() == null ? text : frame().translate(text);
	}

	public static String localize(String text) { return translate(text); }

	public static String getString(String text) { return translate(text); }

	public static String getMessage(String text) { return translate(text); }

	/**
	 * The translation file of the program language, relative to the working directory.
	 */
	public static String getLanguageFile() {
		return "lang/" + frame().getPreferences().get("LANGUAGE", "en") + ".properties";
	}

	/**
	 * Loads a translation file (English text = translation); null when the file is absent, which
	 * leaves the English texts.
	 */
	public static Preferences loadLanguage(String fileName) {
		File file = new File(fileName);
		return file.isFile() ? new Preferences(file) : null;
	}

	/**
	 * Reads a UTF-8 text file relative to the working directory; null when it does not exist.
	 */
	public static StringBuilder loadText(String fileName) throws IOException {
		File file = new File(fileName);
		if (!file.isFile()) {
			return null;
		}
		return readAll(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
	}

	private static StringBuilder readAll(Reader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		try (BufferedReader in = new BufferedReader(reader)) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				text.append(line).append('\n');
			}
		}
		return text;
	}

	// ---------------------------------------------------------------- logging

	/** Prints an error and its stack trace to System.err. */
	public static void logError(Throwable t) {
		t.printStackTrace();
	}

	public static void logError(Throwable t, Component owner) { logError(t); }

	public static void logException(Throwable t) { logError(t); }

	public static void warn(String message) { log(message); }

	public static void printError(Throwable t) { logError(t); }

	public static void report(Throwable t) { logError(t); }

	/** Logs a throwable with its stack trace, anything else as a line of text. */
	public static void log(Object message) {
		if (message instanceof Throwable) {
			logError((Throwable) message);
		} else {
			System.err.println(message);
		}
	}

	public static void logMessage(String message) { log(message); }

	/** The text of an error: its message, or its class name when it has none. */
	public static String messageOf(Throwable t) {
		String message = t.getLocalizedMessage();
		return isBlank(message) ? t.toString() : message;
	}

	// ---------------------------------------------------------------- message boxes

	/**
	 * Shows a message box on the event thread and returns its answer; from another thread it waits
	 * for the answer there, as a box shown from a worker thread can deadlock with the event thread.
	 */
	private static int onEventThread(IntSupplier box) {
		if (EventQueue.isDispatchThread()) {
			return box.getAsInt();
		}
		int[] answer = { JOptionPane.CLOSED_OPTION };
		try {
			EventQueue.invokeAndWait(() -> answer[0] = box.getAsInt());
		} catch (Exception e) {
			logError(e);
		}
		return answer[0];
	}

	private static void messageBox(Component parent, Object message, String title, int type) {
		onEventThread(() -> {
			JOptionPane.showMessageDialog(parent, message, title, type);
			return JOptionPane.OK_OPTION;
		});
	}

	/** Logs an error and shows it over the main window. */
	public static void showError(Throwable t) {
		showError(t, frame());
	}

	public static void showError(Throwable t, Component parent) {
		logError(t);
		messageBox(parent, messageOf(t), translate("Error"), JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(String message) { showError(translate("Error"), message); }

	public static void showError(String title, String message) {
		messageBox(frame(), message, title, JOptionPane.ERROR_MESSAGE);
	}

	/** Shows a message followed by the error's text, and logs the error. */
	public static void showErrorDialog(String title, String message, Throwable t) {
		logError(t);
		showError(title, message + "\n" + messageOf(t));
	}

	/** Shows a message followed by the error's text over a component, and logs the error. */
	public static void showError(String message, Throwable t, Component parent) {
		logError(t);
		messageBox(parent, message + "\n" + messageOf(t), translate("Error"), JOptionPane.ERROR_MESSAGE);
	}

	public static void showException(Throwable t) { showError(t); }

	public static void showException(Throwable t, Component parent) { showError(t, parent); }

	public static void handleError(Throwable t) { showError(t); }

	public static void handleError(Throwable t, Component parent) { showError(t, parent); }

	public static void handleConvertError(Throwable t, Component parent) { showError(t, parent); }

	public static void reportError(Throwable t) { showError(t); }

	public static void handleException(Throwable t) { showError(t); }

	/** Shows an information message over the main window. */
	/** Shows an HTML text in a read-only scrolling pane. */
	public static void showHtml(String html) {
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		pane.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(450, 300));
		showMessage("", (Object) scroll);
	}

	public static void showHtmlDialog(String html) { showHtml(html); }

	public static void showMessage(Object message) {
		showMessage("", message, frame());
	}

	public static void showMessage(String message, Component parent) { showMessage("", message, parent); }

	public static void showMessage(String title, Object message) { showMessage(title, message, frame()); }

	public static void showMessage(String title, Object message, Component parent) {
		messageBox(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showStatus(String message) { showMessage(message); }

	public static void showWarning(String message) { showWarning("", message); }

	public static void showWarning(String title, String message) {
		messageBox(frame(), message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Asks a yes/no question and returns the JOptionPane option: 0 (YES_OPTION) for yes.
	 */
	public static int confirm(String title, String message, Component parent) {
		return onEventThread(() -> JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE));
	}

	public static int confirm(String title, String message) { return confirm(title, message, frame()); }

	public static int askYesNo(String title, String message) { return confirm(title, message); }

	public static int askChoice(String title, String message, Component parent) {
		return confirm(title, message, parent);
	}

	public static int showConfirm(String title, String message, Component parent) {
		return confirm(title, message, parent);
	}

	public static int showConfirmDialog(String title, String message, Component parent) {
		return confirm(title, message, parent);
	}

	public static int showYesNo(String title, String message, Component parent) {
		return confirm(title, message, parent);
	}

	// ---------------------------------------------------------------- fonts

	/** Font style of a style name (PLAIN, BOLD, ITALIC, BOLD_ITALIC); -1 (keep) for anything else. */
	private static int styleOf(String style) {
		switch (style == null ? "" : style) {
			case "PLAIN": return Font.PLAIN;
			case "BOLD": return Font.BOLD;
			case "ITALIC": return Font.ITALIC;
			case "BOLD_ITALIC": return Font.BOLD | Font.ITALIC;
			default: return -1;
		}
	}

	/**
	 * A font like the given one with another family, style or size. A blank family, a negative
	 * style and a size below 1 keep the font's own.
	 */
	public static Font deriveFont(Font font, String family, int style, int size) {
		int newStyle = style < 0 ? font.getStyle() : style;
		int newSize = size <= 0 ? font.getSize() : size;
		return isBlank(family) ? font.deriveFont(newStyle, newSize) : new Font(family, newStyle, newSize);
	}

	public static Font deriveFont(Font font, String family, String style, int size) {
		return deriveFont(font, family, styleOf(style), size);
	}

	public static Font getFont(Font font, String family, int style, int size) {
		return deriveFont(font, family, style, size);
	}

	public static Font getFont(Font font, String family, String style, int size) {
		return deriveFont(font, family, style, size);
	}

	public static Font adjustFont(Font font, String family, int style, int size) {
		return deriveFont(font, family, style, size);
	}

	public static Font createFont(Font font, String family, String style, int size) {
		return deriveFont(font, family, style, size);
	}

	public static Font createFont(String family, int style, int size) { return new Font(family, style, size); }

	public static Font getFont(String family, int style, int size) { return createFont(family, style, size); }

	public static Font applyFont(String family, int style, int size) { return createFont(family, style, size); }

	public static Font setFont(String family, int style, int size) { return createFont(family, style, size); }

	/**
	 * The commonly used font size: the stored setting read once at startup, else the look and
	 * feel's label font size. A change takes effect after a restart.
	 */
	public static int getFontSize() {
		if (fontSize == 0) {
			fontSize = parseInt(frame().settings().get(FONT_SIZE_KEY), UIManager.getFont("Label.font").getSize());
		}
		return fontSize;
	}

	public static int getBaseFontSize() { return getFontSize(); }

	public static int baseFontSize() { return getFontSize(); }

	public static String getFontSizeText() { return String.valueOf(getFontSize()); }

	/** Stores a new commonly used font size in the settings. */
	public static void applyFontSize(String size) {
		frame().settings().put(FONT_SIZE_KEY, size);
	}

	/** Stores a new commonly used font size and writes the settings file. */
	public static void saveFontSize(String size) {
		applyFontSize(size);
		frame().settings().save();
	}

	public static String[] getFontNames() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	public static String[] getInstalledFontNames() { return getFontNames(); }

	/** Width of a text in the given font on a component. */
	public static int measureWidth(String text, Font font, Component component) {
		return component.getFontMetrics(font).stringWidth(text);
	}

	/** Tree row height for a font: the line height, at least the 16-pixel icons, plus 2. */
	public static int getRowHeight(Font font, JComponent component) {
		FontMetrics metrics = component.getFontMetrics(font);
		return Math.max(metrics.getHeight(), 16) + 2;
	}

	public static int computeRowHeight(Font font, JComponent component) { return getRowHeight(font, component); }

	// ---------------------------------------------------------------- layout, button order

	/** Puts constraints back to the GridBagConstraints defaults, anchored WEST. */
	public static void resetConstraints(GridBagConstraints c) {
		c.gridx = c.gridy = GridBagConstraints.RELATIVE;
		c.gridwidth = c.gridheight = 1;
		c.weightx = c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 0, 0, 0);
		c.ipadx = c.ipady = 0;
	}

	public static void initConstraints(GridBagConstraints c) { resetConstraints(c); }

	public static void setDefaults(GridBagConstraints c) { resetConstraints(c); }

	public static void applyDefaults(GridBagConstraints c) { resetConstraints(c); }

	public static void setupConstraints(GridBagConstraints c) { resetConstraints(c); }

	public static void setDefaultConstraints(GridBagConstraints c) { resetConstraints(c); }

	public static boolean isMacOs() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
	}

	public static boolean isWindows() { return System.getProperty("os.name", "").startsWith("Windows"); }

	/** Whether OK (or the main action) comes before Cancel: everywhere except on macOS. */
	public static boolean isOkFirst() {
		return !isMacOs();
	}

	public static boolean okFirst() { return isOkFirst(); }

	public static boolean saveFirst() { return isOkFirst(); }

	public static boolean isAdminMode() { return isOkFirst(); }

	/** Only the base edition's versions count: the program offers no optional or extended ones. */
	public static boolean hasOptionalVersions() { return false; }

	public static boolean hasExtendedVersions() { return false; }

	/** Whether the documentation that the Help item opens is installed. */
	public static boolean isHelpEnabled() {
		return new File("DOC/Bible-Discovery-Dokumentacio.pdf").isFile();
	}

	public static boolean okButtonFirst() { return isOkFirst(); }

	public static boolean isOkButtonFirst() { return isOkFirst(); }

	public static boolean isRegisterFirst() { return isOkFirst(); }

	public static boolean isButtonOrderReversed() { return isOkFirst(); }

	/** Whether the default locale is written right to left. */
	public static boolean isRightToLeft() {
		return !ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
	}

	public static boolean isRtl() { return isRightToLeft(); }

	public static boolean isLeftToRight() { return !isRightToLeft(); }

	public static void setTextDirection(Component component, boolean rightToLeft) {
		component.setComponentOrientation(rightToLeft ? ComponentOrientation.RIGHT_TO_LEFT
				: ComponentOrientation.LEFT_TO_RIGHT);
	}

	/** Hanging indents are drawn badly by runtimes older than 1.5, which get a plain indent. */
	public static boolean useSimpleIndent() {
		return javaVersion().compareTo("1.5") < 0;
	}

	// ---------------------------------------------------------------- dialogs and windows

	/** Finishes a dialog: Esc closes it as the window's close button does. */
	public static void registerDialog(Window window) {
		if (window instanceof RootPaneContainer) {
			JRootPane root = ((RootPaneContainer) window).getRootPane();
			root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					"closeWindow");
			root.getActionMap().put("closeWindow", new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
					window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
				}
			});
		}
	}

	public static void prepareDialog(Window window) { registerDialog(window); }

	public static void applyStyle(Window window) { registerDialog(window); }

	public static void applyDialogDefaults(Window window) { registerDialog(window); }

	public static void configure(Window window) { registerDialog(window); }

	public static void styleDialog(Window window) { registerDialog(window); }

	public static void register(Window window) { registerDialog(window); }

	public static void initDialog(Window window) { registerDialog(window); }

	public static void registerWindow(Window window) { registerDialog(window); }

	/** Centres a window on its owner (on the screen when it has none). */
	public static void center(Window window) {
		window.setLocationRelativeTo(window.getOwner());
	}

	public static void centerDialog(Window window) { center(window); }

	public static void positionWindow(Window window) { center(window); }

	public static void centerOnScreen(Window window) { window.setLocationRelativeTo(null); }

	public static void packAndCenter(Window window) {
		window.pack();
		center(window);
	}

	/**
	 * Places a packed window: with fitScreen it is shrunk to the screen, with center it is centred
	 * on the owner.
	 */
	public static void placeWindow(Window window, Component owner, boolean fitScreen, boolean center) {
		if (fitScreen) {
			Rectangle screen = window.getGraphicsConfiguration().getBounds();
			Dimension size = window.getSize();
			window.setSize(Math.min(size.width, screen.width), Math.min(size.height, screen.height));
		}
		if (center) {
			window.setLocationRelativeTo(owner);
		}
	}

	public static void showDialog(Window window, Component owner, boolean fitScreen, boolean center) {
		placeWindow(window, owner, fitScreen, center);
	}

	public static void restoreBounds(Window window, Component owner, boolean fitScreen, boolean center) {
		placeWindow(window, owner, fitScreen, center);
	}

	public static void restoreBounds(Window window) { placeWindow(window, window.getOwner(), true, true); }

	public static JFrame findParentFrame(Component component) {
		Window window = SwingUtilities.getWindowAncestor(component);
		return window instanceof JFrame ? (JFrame) window : null;
	}

	/** Shows the wait cursor on a component (the main window) while work runs. */
	public static void beginWork(Component component) {
		component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setBusy(Component component) { beginWork(component); }

	public static void endWork(Component component) { component.setCursor(Cursor.getDefaultCursor()); }

	public static void hideWaitCursor(Component component) { endWork(component); }

	/** From a worker thread: waits until the events queued so far have been handled. */
	public static void flushEvents() {
		if (EventQueue.isDispatchThread()) {
			return;
		}
		try {
			EventQueue.invokeAndWait(() -> { });
		} catch (Exception e) {
			logError(e);
		}
	}

	public static void releaseWork() { flushEvents(); }

	/** Shows the hand cursor over a text pane whose text under the mouse links to the web. */
	public static void showBibleLink(Component pane) {
		pane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	public static void hideBibleLink(Component pane) {
		pane.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	}

	/**
	 * Switches the look and feel (the name of an installed one, as the menu lists it, or a class
	 * name) and updates every open window.
	 */
	public static void setLookAndFeel(String className) {
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (info.getName().equals(className)) {
					className = info.getClassName();
				}
			}
			UIManager.setLookAndFeel(className);
			for (Window window : Window.getWindows()) {
				SwingUtilities.updateComponentTreeUI(window);
			}
		} catch (Exception e) {
			showError(e);
		}
	}

	// ---------------------------------------------------------------- icons

	/**
	 * Loads an icon from a file relative to the working directory, else from the class path, else
	 * gives a blank 16x16 placeholder.
	 */
	public static ImageIcon loadIcon(String path) {
		if (new File(path).isFile()) {
			return new ImageIcon(path);
		}
		URL url = AppUtils.class.getClassLoader().getResource(path);
		return url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	public static ImageIcon loadImage(String path) { return loadIcon(path); }

	private static ImageIcon image(String name) { return loadIcon("images/" + name + ".png"); }

	public static ImageIcon cancelIcon() { return image("cancel"); }

	public static ImageIcon getCancelIcon() { return cancelIcon(); }

	public static ImageIcon okIcon() { return image("ok"); }

	public static ImageIcon getOkIcon() { return okIcon(); }

	public static ImageIcon getSaveIcon() { return image("save"); }

	public static ImageIcon saveIcon() { return getSaveIcon(); }

	public static ImageIcon filterIcon() { return image("filter"); }

	public static ImageIcon copyIcon() { return image("copy"); }

	public static ImageIcon getCopyIcon() { return copyIcon(); }

	public static ImageIcon copyVersesIcon() { return image("copy_verses"); }

	public static ImageIcon getCopyVersesIcon() { return copyVersesIcon(); }

	public static ImageIcon historyIcon() { return image("history"); }

	public static ImageIcon getHistoryIcon() { return historyIcon(); }

	public static ImageIcon stopIcon() { return image("stop"); }

	public static ImageIcon getStopIcon() { return stopIcon(); }

	public static ImageIcon emptyIcon() { return image("empty"); }

	public static ImageIcon importIcon() { return image("import"); }

	public static ImageIcon nextIcon() { return image("next"); }

	public static ImageIcon previousIcon() { return image("previous"); }

	public static ImageIcon startIcon() { return image("start_search"); }

	public static ImageIcon getAddIcon() { return image("add"); }

	public static ImageIcon getCloseIcon() { return image("close"); }

	public static ImageIcon getCompareIcon() { return image("compare"); }

	public static ImageIcon getConvertIcon() { return image("convert"); }

	public static ImageIcon getCutIcon() { return image("cut"); }

	public static ImageIcon getPasteIcon() { return image("paste"); }

	public static ImageIcon getFindNextIcon() { return image("find_next"); }

	public static ImageIcon getFindPrevIcon() { return image("find_prev"); }

	/** A toolbar icon whose size the search panel's toolbar follows. */
	public static ImageIcon getIconSample() {
		return getFindPrevIcon();
	}

	public static ImageIcon getLaterIcon() { return image("later"); }

	public static ImageIcon getMoreIcon() { return image("more"); }

	public static ImageIcon getNewIcon() { return image("new"); }

	public static ImageIcon getParametersIcon() { return image("parameters"); }

	public static ImageIcon getPrintIcon() { return image("print"); }

	public static ImageIcon getRegisterIcon() { return image("register"); }

	public static ImageIcon getRequestIcon() { return image("request"); }

	public static ImageIcon getSearchIcon() { return image("search"); }

	// ---------------------------------------------------------------- strings

	/** Replaces every occurrence of a text (not a pattern). */
	public static String replace(String text, String from, String to) {
		return text == null || from.isEmpty() ? text : text.replace(from, to);
	}

	/** Replaces every occurrence of a text inside the builder and returns the builder. */
	public static StringBuilder replace(StringBuilder text, String from, String to) {
		if (from.isEmpty()) {
			return text;
		}
		for (int i = text.indexOf(from); i != -1; i = text.indexOf(from, i + to.length())) {
			text.replace(i, i + from.length(), to);
		}
		return text;
	}

	public static String replaceAll(String text, String from, String to) { return replace(text, from, to); }

	public static StringBuilder replaceAll(StringBuilder text, String from, String to) {
		return replace(text, from, to);
	}

	public static String replaceText(String text, String from, String to) { return replace(text, from, to); }

	public static String replaceChars(String text, String from, String to) { return replace(text, from, to); }

	/** Null, empty or only white space. */
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isEmpty(String text) { return text == null || text.isEmpty(); }

	public static boolean isNullOrEmpty(String text) { return isEmpty(text); }

	public static boolean isNotEmpty(String text) { return !isEmpty(text); }

	public static boolean hasValue(String text) { return !isEmpty(text); }

	/**
	 * Splits a text at any of the separator characters, leaving out empty items; with trim, the
	 * items are trimmed first.
	 */
	public static ObjectList split(String text, String separators, boolean trim) {
		ObjectList items = new ObjectList();
		if (text != null) {
			for (StringTokenizer tokens = new StringTokenizer(text, separators); tokens.hasMoreTokens();) {
				String item = trim ? tokens.nextToken().trim() : tokens.nextToken();
				if (!item.isEmpty()) {
					items.add(item);
				}
			}
		}
		return items;
	}

	public static ObjectList split(String text, String separators) { return split(text, separators, false); }

	public static ObjectList splitList(String text, String separators) { return split(text, separators, false); }

	public static ObjectList splitList(String text, String separators, boolean trim) {
		return split(text, separators, trim);
	}

	public static ObjectList splitTokens(String text, String separators, boolean trim) {
		return split(text, separators, trim);
	}

	public static ObjectList tokenize(String text, String separators) { return split(text, separators, false); }

	public static ObjectList tokenize(String text, String separators, boolean trim) {
		return split(text, separators, trim);
	}

	/** The index of a table name in a list of names, in any case; -1 if it is not there. */
	public static int indexOfTableName(ObjectList names, String name) {
		for (int i = 0; i < names.size(); i++) {
			if (String.valueOf(names.get(i)).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Puts a keyword list in alphabetical order, each keyword once, as completion offers them. */
	public static void applyKeywords(ObjectList keywords) {
		TreeSet<Object> sorted = new TreeSet<>(keywords);
		keywords.clear();
		keywords.addAll(sorted);
	}

	public static boolean listContains(String[] list, String value) {
		for (String item : list) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Cuts a text longer than the limit and marks the cut with "...". */
	public static String truncate(String text, int length) {
		return text == null || text.length() <= length ? text : text.substring(0, length) + "...";
	}

	public static String shorten(String text, int length) { return truncate(text, length); }

	public static String abbreviate(String text, int length) { return truncate(text, length); }

	/** The first characters of a text, at most the given number; the whole text for a negative one. */
	public static String firstChars(String text, int length) {
		return length < 0 || text.length() <= length ? text : text.substring(0, length);
	}

	public static String textAt(String text, int length) { return firstChars(text, length); }

	/** A text repeated, for example as a prototype value that sizes a list or combo box. */
	public static String repeat(String text, int count) {
		return text.repeat(Math.max(count, 0));
	}

	public static String spacedText(String text, int count) { return repeat(text, count); }

	public static String prototypeValue(String text, int count) { return repeat(text, count); }

	public static String createPrototype(String text, int count) { return repeat(text, count); }

	public static String createMeasureFont(String text, int count) { return repeat(text, count); }

	public static String prototypeText(String text, int count) { return repeat(text, count); }

	public static String sampleText(String text, int count) { return repeat(text, count); }

	/** A number with leading zeros up to the given width, for example 7 and 3 give "007". */
	public static String padNumber(long number, int width) {
		StringBuilder text = new StringBuilder(Long.toString(number));
		while (text.length() < width) {
			text.insert(0, '0');
		}
		return text.toString();
	}

	public static String pad(long number, int width) { return padNumber(number, width); }

	public static String formatTime(long number, int width) { return padNumber(number, width); }

	/** A count with the grouping of the default locale, for example 1,234. */
	public static String formatCount(int count) {
		return String.format("%,d", count);
	}

	/** The count in a text, its grouping ignored; 0 when there is none. */
	public static int parseCount(String text) {
		return parseInt(text.replaceAll("[^0-9-]", ""), 0);
	}

	/** A text right-aligned in the given width, as a number in a column. */
	public static String formatNumeric(String text, int width) {
		return String.format("%" + Math.max(width, 1) + "s", text);
	}

	/** A text left-aligned in the given width. */
	public static String formatText(String text, int width) {
		return String.format("%-" + Math.max(width, 1) + "s", text);
	}

	/** A text cut or padded with spaces to the given length. */
	public static String fixLength(String text, int length) {
		return text.length() > length ? text.substring(0, length) : formatText(text, length);
	}

	public static boolean startsWithDigit(String text) { return !isEmpty(text) && Character.isDigit(text.charAt(0)); }

	public static int wordCount(String text) { return new StringTokenizer(text).countTokens(); }

	/**
	 * Collapses runs of a text into one occurrence, and removes it from the start and the end when
	 * asked.
	 */
	public static String squeeze(String text, String part, boolean trimStart, boolean trimEnd) {
		String doubled = part + part;
		while (text.contains(doubled)) {
			text = text.replace(doubled, part);
		}
		if (trimStart && text.startsWith(part)) {
			text = text.substring(part.length());
		}
		if (trimEnd && text.endsWith(part)) {
			text = text.substring(0, text.length() - part.length());
		}
		return text;
	}

	public static String escapeHtml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The text of HTML: tags removed, basic entities decoded. */
	public static String plainText(String html) {
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
	}

	/** Unicode composed form, so accented letters are single characters. */
	public static String normalizeText(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFC);
	}

	public static String normalize(String text) { return normalizeText(text).trim(); }

	/** Wraps plain text at spaces so lines are at most the width where the words allow it. */
	public static String wrapText(String text, int width) {
		StringBuilder result = new StringBuilder();
		for (String line : text.split("\n", -1)) {
			if (result.length() > 0) {
				result.append('\n');
			}
			int lineLength = -1;
			for (String word : line.split(" ", -1)) {
				if (lineLength >= 0 && lineLength + 1 + word.length() > width) {
					result.append('\n');
					lineLength = 0;
				} else if (lineLength >= 0) {
					result.append(' ');
					lineLength++;
				} else {
					lineLength = 0;
				}
				result.append(word);
				lineLength += word.length();
			}
		}
		return result.toString();
	}

	/** Wraps HTML text at the width with line breaks (<br>). */
	public static String wrapHtml(String html, int width) {
		return replace(wrapText(replace(html, "<br>", "\n"), width), "\n", "<br>");
	}

	/**
	 * A search term's pattern, a regular expression in which the wildcards *, ? and + (not after
	 * "." or "[") stand for 0 or more, 0 or 1 and 1 or more characters, as the search help says.
	 */
	public static Pattern toPattern(String regex) { return Pattern.compile(regex.replaceAll("(?<![.\\[])([*?+])", ".$1")); }

	public static boolean matches(Pattern pattern, String text) { return pattern.matcher(text).matches(); }

	// ---------------------------------------------------------------- numbers and dates

	/** An integer from a text (spaces ignored); the default for anything else. */
	public static int parseInt(String text, int def) {
		if (text == null) {
			return def;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int parseInt(String text) { return parseInt(text, 0); }

	public static int parseIntOrZero(String text) { return parseInt(text); }

	public static int parseIntSafe(String text) { return parseInt(text); }

	public static int parseNumber(String text) { return parseInt(text); }

	public static int parseId(String text) { return parseInt(text); }

	public static int parseProximity(String text) { return parseInt(text); }

	public static int toInt(String text) { return parseInt(text); }

	public static String formatDividerLocation(int location) { return String.valueOf(location); }

	/** Point size of a font size: HTML sizes 1 to 7 are mapped, anything else is points already. */
	public static int toPoints(int size) {
		int[] htmlSizes = { 8, 10, 12, 14, 18, 24, 36 };
		return size >= 1 && size <= 7 ? htmlSizes[size - 1] : size;
	}

	/** Whether an id (an audio Bible id, for example) names a stored row: ids start at 1. */
	public static boolean isValidId(Integer id) {
		return id != null && id.intValue() > 0;
	}

	public static boolean isAudioBibleIdValid(Integer id) { return isValidId(id); }

	/**
	 * Compares version texts part by part ("3.10" after "3.9"); negative when the first is older.
	 */
	public static int compare(String version1, String version2) {
		String[] parts1 = version1.split("\\."), parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			String p1 = i < parts1.length ? parts1[i] : "0", p2 = i < parts2.length ? parts2[i] : "0";
			int n1 = parseInt(p1, -1), n2 = parseInt(p2, -1);
			int result = n1 >= 0 && n2 >= 0 ? Integer.compare(n1, n2) : p1.compareTo(p2);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	/** The format of stored dates, such as the last update check and module dates. */
	public static SimpleDateFormat createDateFormat() {
		return new SimpleDateFormat(DATE_PATTERN);
	}

	public static String formatDate(Date date) { return createDateFormat().format(date); }

	/** A date in the stored format; null when the text is not one. */
	public static Date parseDate(String text) {
		try {
			return createDateFormat().parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The start (midnight) of the day of a date. */
	public static Date truncateDate(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/** Whole days from one date to a later one. */
	public static int daysBetween(Date from, Date to) {
		TimeZone zone = TimeZone.getDefault();
		return (int) ((to.getTime() + zone.getOffset(to.getTime()) - from.getTime() - zone.getOffset(from.getTime()))
				/ 86400000L);
	}

	/** Default title of a new note: the date. */
	public static SimpleDateFormat getTitleDateFormat() {
		return createDateFormat();
	}

	/** Date stamp at the start of a new note's text: date and time. */
	public static SimpleDateFormat getNoteDateFormat() {
		return new SimpleDateFormat(DATE_PATTERN + " HH:mm");
	}

	// ---------------------------------------------------------------- files and URLs

	/** A path with "." and ".." parts and a trailing separator removed. */
	public static String normalizePath(String path) {
		return Paths.get(path).normalize().toString();
	}

	public static String normalizeCode(String path) { return normalizePath(path); }

	public static String formatPath(String path) { return normalizePath(path); }

	public static String shortenPath(String path) { return normalizePath(path); }

	/** The absolute, normalized form of a path. */
	public static String canonicalPath(String path) { return toCanonicalPath(path); }

	public static String toCanonicalPath(String path) {
		return Paths.get(path).toAbsolutePath().normalize().toString();
	}

	public static String toDirectory(String path) { return toCanonicalPath(path); }

	/** The program's folder (the working directory). */
	public static String getDirectory() {
		return System.getProperty("user.dir");
	}

	/** The user data folder. */
	public static String getUserDirectory() {
		return frame().getDataDir();
	}

	/**
	 * Whether a custom module folder is used beside the default one. The modules live in one
	 * folder of the user data folder, so there is none.
	 */
	public static boolean usesDefaultDirectory() {
		return false;
	}

	/** Where file choosers for the user's own files start: the home folder. */
	public static String getDefaultDirectory() {
		return System.getProperty("user.home");
	}

	public static String defaultPath() { return getDefaultDirectory(); }

	public static String defaultDirectory() { return getDefaultDirectory(); }

	public static String getLastDirectory() { return getDefaultDirectory(); }

	public static String getFileName(String path) { return new File(path).getName(); }

	/** A path without the extension of its file name. */
	public static String removeExtension(String path) {
		int dot = path.lastIndexOf('.');
		return dot > path.lastIndexOf(File.separatorChar) && dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
	}

	public static String stripExtension(String path) { return removeExtension(path); }

	/** The extension of a file name without the dot, or null when it has none. */
	public static String extensionOf(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1);
	}

	/** The file if it exists, else null. */
	public static File findFile(String path) {
		File file = new File(path);
		return file.exists() ? file : null;
	}

	public static void writeFile(String text, String fileName, String encoding, boolean append) throws IOException {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(fileName, append), encoding)) {
			out.write(text);
		}
	}

	/** The text behind a URL, read as UTF-8. */
	public static String fetchUrl(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return readAll(new InputStreamReader(in, StandardCharsets.UTF_8)).toString();
		}
	}

	/** Opens a web address in the browser; a failure is shown when asked, else logged. */
	public static void openUrl(String url, boolean showErrors) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			failed(e, showErrors);
		}
	}

	public static void openLink(String url, boolean showErrors) { openUrl(url, showErrors); }

	/** Opens a file with its desktop application; a failure is shown when asked, else logged. */
	public static void openFile(String fileName, boolean showErrors) {
		try {
			Desktop.getDesktop().open(new File(fileName));
		} catch (Exception e) {
			failed(e, showErrors);
		}
	}

	private static void failed(Exception e, boolean show) {
		if (show) {
			showError(e);
		} else {
			logError(e);
		}
	}

	// ---------------------------------------------------------------- searching and sorting

	/**
	 * Binary search over the rows from..to (negative: the whole table) of a table sorted by key.
	 * The matcher compares the key with a row; without one the key is compared with the column's
	 * value (texts ignoring case unless caseSensitive). Gives the first matching row; when there is
	 * none, the first row after the key if nearest is set, else -1.
	 */
	public static int binarySearch(ResultTable table, int column, Object key, boolean caseSensitive, boolean nearest,
			KeyMatcher matcher, int from, int to) {
		int low = Math.max(from, 0);
		int high = to < 0 ? table.rowCount() - 1 : to;
		int last = high;
		boolean found = false;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			int result = matcher != null ? matcher.match(key, table, mid)
					: compareKey(key, table.getValue(mid, column), caseSensitive);
			if (result > 0) {
				low = mid + 1;
			} else {
				found |= result == 0;
				high = mid - 1;
			}
		}
		return (found || nearest) && low <= last ? low : -1;
	}

	@SuppressWarnings("unchecked")
	private static int compareKey(Object key, Object value, boolean caseSensitive) {
		if (key instanceof String) {
			String text = String.valueOf(value);
			return caseSensitive ? ((String) key).compareTo(text) : ((String) key).compareToIgnoreCase(text);
		}
		return ((Comparable<Object>) key).compareTo(value);
	}

	public static int findRow(ResultTable table, int column, Object key, boolean caseSensitive, boolean nearest,
			KeyMatcher matcher, int from, int to) {
		return binarySearch(table, column, key, caseSensitive, nearest, matcher, from, to);
	}

	public static int matchKeys(ResultTable table, int column, Object key, boolean caseSensitive, boolean nearest,
			KeyMatcher matcher, int from, int to) {
		return binarySearch(table, column, key, caseSensitive, nearest, matcher, from, to);
	}

	public static int findMatchStart(ResultTable table, int column, Object key, boolean caseSensitive, boolean nearest,
			KeyMatcher matcher, int from, int to) {
		return binarySearch(table, column, key, caseSensitive, nearest, matcher, from, to);
	}

	/** Sorts a list in natural (text) order. */
	public static void sortList(List<Object> list) {
		sortList(list, -1, true, null);
	}

	/**
	 * Sorts a list with a comparator (natural order when null); with a column of 0 or more the
	 * items are rows and that cell is compared.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sortList(List<Object> list, int column, boolean ascending, Comparator comparator) {
		Comparator<Object> order = comparator != null ? comparator : AppUtils::compareNaturally;
		Comparator<Object> items = column < 0 ? order
				: (a, b) -> order.compare(((List<Object>) a).get(column), ((List<Object>) b).get(column));
		list.sort(ascending ? items : items.reversed());
	}

	@SuppressWarnings("unchecked")
	private static int compareNaturally(Object a, Object b) {
		return a instanceof Comparable ? ((Comparable<Object>) a).compareTo(b)
				: String.valueOf(a).compareTo(String.valueOf(b));
	}

	/**
	 * Sorts table rows as sortList does. The second and last arguments are not used (the only
	 * caller passes null for both).
	 */
	@SuppressWarnings("rawtypes")
	public static void sortRows(List<Object> rows, Object unused, int column, boolean ascending, Comparator comparator,
			Object unused2) {
		sortList(rows, column, ascending, comparator);
	}

	/** Exchanges two items of a list (mode 0, the only mode the code uses). */
	public static void reorder(List<Object> list, int i, int j, int mode) {
		Collections.swap(list, i, j);
	}

	// ---------------------------------------------------------------- system

	public static String getJavaVersion() { return System.getProperty("java.version"); }

	public static String javaVersion() { return getJavaVersion(); }

	/** The computer's network name; empty when it cannot be found. */
	public static String getComputerName() {
		String name = System.getenv("COMPUTERNAME");
		if (isBlank(name)) {
			name = System.getenv("HOSTNAME");
		}
		if (isBlank(name)) {
			try {
				name = InetAddress.getLocalHost().getHostName();
			} catch (IOException e) {
				name = "";
			}
		}
		return name;
	}

	public static String computerName() { return getComputerName(); }

	/** Runs the garbage collector the given number of times. */
	public static void collectGarbage(int times) {
		for (int i = 0; i < times; i++) {
			System.gc();
		}
	}

	public static void copyToClipboard(String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/** Puts a text into the system selection, where the platform has one. */
	public static void storeSelection(String text) {
		Clipboard selection = Toolkit.getDefaultToolkit().getSystemSelection();
		if (selection != null) {
			selection.setContents(new StringSelection(text), null);
		}
	}

	public static String lineEnding() { return System.lineSeparator(); }

	public static String lineSeparator() { return lineEnding(); }

	public static String getLineBreak() { return lineEnding(); }

	public static String marker() { return lineEnding(); }
}
