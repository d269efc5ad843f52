package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.ActionMenuItem;
import app.AppUtils;

/**
 * Registration, the shareware plug-ins and the trial as a user meets them. Every registration is
 * refused, the trial is offered by the shareware gate, runs out and nothing starts it again. The
 * trial's clock is moved only here and in {@link Program#leaveTrial}, by writing the licence record's day the way
 * the program keeps it.
 */
class RegistrationTest {

	@TempDir
	Path dir;

	/** The running program's main window. */
	private BibleDiscovery window;

	/** The server address the program was started with; a test may point it elsewhere. */
	private String server;

	/** The days left of the program's trial before the test. */
	private int days;

	@BeforeEach
	void start() throws Exception {
		window = Program.start();
		server = System.getProperty("bible.server");
		days = UiHelper.loadCurrentSession().difficulty;
	}

	/**
	 * Closes what a failed test left open (later tests would run inside its modal dialog), and
	 * gives the trial back the days a test ran out, so other tests find it on offer.
	 */
	@AfterEach
	void restore() throws Exception {
		System.setProperty("bible.server", server);
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) {
				Program.onEdt(() -> w.setVisible(false));
			}
		}
		WordRecord record = UiHelper.loadCurrentSession();
		record.difficulty = Math.max(record.difficulty, days);
		App.AppContext.shareware.save(record.word, record.version);
	}

	@Test
	void registrationListsTheInstalledPlugins() throws Exception {
		System.setProperty("bible.server", "http://127.0.0.1:9/a b/");
		CompletableFuture<Object> done = later(() -> menuItem("ENTERREGCODE").doClick());
		SharewarePluginDialog dialog = await(SharewarePluginDialog.class);
		String text = text(dialog);
		assertTrue(text.contains(App.getAppName()));
		assertTrue(text.contains(AppUtils.translate("Unregistered")));
		assertTrue(text.contains(BuildInfo.getBuildText()));

		// Its purchase link opens the purchase page.
		JEditorPane pane = find(dialog, JEditorPane.class).get(0);
		int offset = text.indexOf(AppUtils.translate("Purchase")) + 1;
		Rectangle link = Program.onEdtGet(() -> pane.modelToView2D(offset).getBounds());
		MouseEvent click = new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, link.x, link.y, 1, false);
		assertOpened(later(() -> pane.dispatchEvent(click)), "http://127.0.0.1:9/a b/bible-purchase-info.php");

		// The window's close box closes it like its Close button.
		Program.onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		done.get(10, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	void quickRegistrationIsRefusedByTheServer() throws Exception {
		Process standIn = startStandIn();
		String product = "PS12A34B";
		try {
			putUser(product, "Test User", "user@example.org");
			CompletableFuture<Object> done = openRegistration("QUICK_REGISTRATION");
			RegistrationDialog dialog = await(RegistrationDialog.class);
			leaveProductField(find(dialog, JTextField.class).get(1));
			later(() -> dialog.getRootPane().getDefaultButton().doClick());
			JOptionPane refusal = awaitMessage();
			assertEquals("Registration is not available.", refusal.getMessage());
			answer(refusal, JOptionPane.OK_OPTION);
			assertTrue(dialog.isShowing());
			assertEquals(product, App.AppContext.settings.get("CDNUM"));
			Program.onEdt(() -> button(dialog, "I will register later").doClick());
			done.get(10, TimeUnit.SECONDS);
			assertFalse(dialog.isShowing());
		} finally {
			standIn.destroy();
		}
	}

	@Test
	void requestRegistrationCodeShowsItsForm() throws Exception {
		putUser("PS12A34B", "Test User", "user@example.org");
		CompletableFuture<Object> done = openRegistration("REQUEST");
		RegistrationDialog2 dialog = await(RegistrationDialog2.class);
		List<JTextField> fields = find(dialog, JTextField.class);
		assertEquals("PS12A34B", fields.get(0).getText());
		assertEquals(BuildInfo.getVerificationValue(), fields.get(1).getText());
		assertFalse(fields.get(1).isEditable());
		leaveProductField(fields.get(2));
		later(() -> button(dialog, "Request registration code").doClick());
		RequestCodeDialog request = await(RequestCodeDialog.class);
		String text = find(request, JTextArea.class).get(0).getText();
		assertTrue(text.contains("PS12A34B") && text.contains(BuildInfo.getVerificationValue()));
		Program.onEdt(() -> button(request, "Close").doClick());
		Program.onEdt(() -> button(dialog, "I will register later").doClick());
		done.get(10, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	void pluginSubmenuTurnsOnShowsAndPurchases() throws Exception {
		Path file = dir.resolve("SamplePlug.mod");
		Files.writeString(file, "DATASTORE_TYPE=ITEM\nCATEGORY=AUDIO\nAUDIO_TYPE=SAMPLEPLUG\nSW_MODULE_TYPE=SAMPLEPLUG\n"
				+ "SW_MODULE_NAME=Sample plug-in\nSW_MODULE_DAYS:I=10\nSW_PURCHASE_URL=http://127.0.0.1:9/buy sample.php\nKEY\tTEXT\n");
		Program.onEdt(() -> App.AppContext.loadModule(file.toFile()));
		JMenu submenu = pluginMenu("Sample plug-in");
		assertEquals("Sample plug-in  (" + AppUtils.translate("Unregistered") + ")", submenu.getText());
		assertEquals(List.of("SHAREWARE_TURN_ON", "SHOW_SHAREWARE", "PURCHASE"), commands(submenu));
		assertEquals(AppUtils.translate("Trial days left:") + " 10", submenu.getItem(1).getText());

		act(() -> submenu.getItem(0).doClick());
		AppContext.Registry registry = App.AppContext.shareware;
		assertTrue(registry.contains("SAMPLEPLUG", "1.0"));
		JMenu turnedOn = pluginMenu("Sample plug-in");
		assertEquals(List.of("SHOW_SHAREWARE", "PURCHASE"), commands(turnedOn));

		CompletableFuture<Object> shown = later(() -> turnedOn.getItem(0).doClick());
		SharewarePluginDialog dialog = await(SharewarePluginDialog.class);
		assertTrue(text(dialog).contains("Sample plug-in"));
		assertFalse(text(dialog).contains(App.getAppName()));
		Program.onEdt(() -> dialog.closeButton.doClick());
		shown.get(10, TimeUnit.SECONDS);

		CompletableFuture<Object> purchase = later(() -> turnedOn.getItem(1).doClick());
		assertOpened(purchase, "http://127.0.0.1:9/buy sample.php");

		// The plug-in's trial runs out: its days were last counted eleven days ago.
		registry.find("SAMPLEPLUG", "1.0").day -= 11;
		assertTrue(registry.isTrialOver("SAMPLEPLUG", "1.0"));
		assertFalse(registry.contains("SAMPLEPLUG", "1.0"));
		assertEquals(List.of("PURCHASE"), commands(pluginMenu("Sample plug-in")));
	}

	@Test
	void gatedJobOffersTheTrialAndRunsOnceItIsOn() throws Exception {
		Program.leaveTrial();
		CompletableFuture<Object> declined = later(() -> menuItem("COMPARE").doClick());
		JOptionPane offer = awaitMessage();
		assertTrue(offer.getMessage().toString().contains("15 days"));
		answer(offer, JOptionPane.NO_OPTION);
		declined.get(10, TimeUnit.SECONDS);
		assertFalse(UiHelper.isSwMode());
		assertFalse(showing(CompareDialog.class));

		// Declined from a shareware button, the gate hints once at hiding those buttons, then never.
		JOptionPane hint = decline();
		assertNotNull(hint);
		assertEquals(AppUtils.translate("You can turn off the display of the shareware buttons in the settings menu."),
				hint.getMessage());
		assertNull(decline());

		CompletableFuture<Object> accepted = later(() -> menuItem("COMPARE").doClick());
		answer(awaitMessage(), JOptionPane.YES_OPTION);
		SharewarePluginDialog dialog = await(SharewarePluginDialog.class);
		assertTrue(text(dialog).contains(App.getAppName()));
		Program.onEdt(() -> dialog.closeButton.doClick());
		accepted.get(10, TimeUnit.SECONDS);
		assertTrue(UiHelper.isSwMode());
		assertFalse(showing(CompareDialog.class));

		act(() -> menuItem("COMPARE").doClick());
		assertTrue(showing(CompareDialog.class));
		Program.onEdt(() -> BibleDiscovery.notesWindow.setVisible(false));
	}

	@Test
	void trialRunsOutAndNothingStartsItAgain() throws Exception {
		enterTrial();
		WordRecord record = UiHelper.loadCurrentSession();
		record.day -= record.difficulty;
		assertEquals(0, UiHelper.loadCurrentSession().difficulty);
		act(() -> window.updateTranslations(false));
		assertFalse(UiHelper.isSwMode());
		assertFalse(UiHelper.hasValidSession());

		CompletableFuture<Boolean> gate = later(() -> window.confirm("Analyze word", true));
		JOptionPane purchase = awaitMessage();
		assertTrue(purchase.getMessage().toString().contains(SharewarePluginDialog.getPurchaseUrl()));
		answer(purchase, JOptionPane.OK_OPTION);
		assertFalse(gate.get(10, TimeUnit.SECONDS));
		assertEquals(List.of("PURCHASE"), commands(pluginMenu(App.getAppName())));

		// Setting the clock back gives no days back, and the start-up check keeps the free mode.
		record.day += 30;
		act(() -> window.updateTranslations(false));
		assertEquals(0, UiHelper.loadCurrentSession().difficulty);
		assertFalse(UiHelper.isSwMode());

		// A record kept from an earlier run counts the days that passed while the program was closed.
		long today = java.time.LocalDate.now().toEpochDay();
		App.AppContext.preferences.put("LICENCE_OLDPLUG_2", "0\t5\t10\t" + (today - 6) + "\tfalse\t3.2\t\t");
		assertTrue(App.AppContext.shareware.isTrialOver("OLDPLUG", "2.0"));
		assertFalse(App.AppContext.shareware.contains("OLDPLUG", "2.0"));
	}

	@Test
	void sharewareButtonsHideAndShowOutsideTheTrial() throws Exception {
		Program.leaveTrial();
		act(() -> menuItem("SHAREWARE_BUTTONS_OFF").doClick());
		assertFalse(UiHelper.isFbuEnabled());
		for (JComponent c : toggled()) {
			assertFalse(c.isVisible());
		}
		JMenu settings = select(AppUtils.translate("Settings"));
		assertTrue(((JMenuItem) menuItem("SHAREWARE_BUTTONS_OFF")).isSelected());
		assertTrue(submenu(settings, AppUtils.translate("Visibility of shareware buttons")).isVisible());

		act(() -> menuItem("SHAREWARE_BUTTONS_ON").doClick());
		for (JComponent c : toggled()) {
			assertTrue(c.isVisible() || isScrollStep(c));
		}

		// In the trial the buttons stay and their submenu is hidden.
		enterTrial();
		act(() -> menuItem("SHAREWARE_BUTTONS_OFF").doClick());
		for (JComponent c : toggled()) {
			assertTrue(c.isVisible() || isScrollStep(c));
		}
		select(AppUtils.translate("Settings"));
		assertFalse(submenu(settings, AppUtils.translate("Visibility of shareware buttons")).isVisible());
		Program.onEdt(() -> UiHelper.enableFbu());
	}

	@Test
	void supportAndSoftwareUpdatePagesOpenThroughTheBrowser() throws Exception {
		System.setProperty("bible.server", "http://127.0.0.1:9/a b/");
		assertOpened(later(() -> menuItem("SUPPORT").doClick()), "http://127.0.0.1:9/a b/support.php");
		assertOpened(later(() -> menuItem("INTERNETDOWNLOAD").doClick()), "http://127.0.0.1:9/a b/softwareupdate.php");
	}

	@Test
	void registrationServerAnswersThatCannotBeVerifiedAreRefused() throws Exception {
		List<String> requests = new ArrayList<>();
		String[] answer = new String[1];
		HttpServer fixture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		fixture.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getRawQuery());
			byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		fixture.start();
		System.setProperty("bible.server", "http://127.0.0.1:" + fixture.getAddress().getPort() + "/");
		try {
			// A refusal in UTF-8 with HTML line breaks.
			answer[0] = "<html>\nERROR: Első sor<br>második sor\n";
			assertEquals("Első sor\nmásodik sor", register("PS12A34B", "Test User", "user@example.org").getMessage());
			assertTrue(requests.get(0).contains("&cdnumber=PS12A34B&computerchecksum=" + BuildInfo.getComputerId()));
			assertTrue(requests.get(0).contains("&fullname=Test+User&prgversion=" + BuildInfo.getProgramVersion()));

			// An answer without a code shows the page from its body on.
			answer[0] = "<html>\n<body>Busy</body>\n";
			assertEquals(AppUtils.translate("Invalid registration code.") + "\n\n<body>Busy</body>\n",
					register("PS12A34B", "Test User", "user@example.org").getMessage());

			// A code from the server is not accepted: no thanks, nothing cleared, no trial started.
			answer[0] = "REGCODE:ABCDE12345ABCDE\n";
			Program.leaveTrial();
			assertNull(register("PS12A34B", "Test User", "user@example.org"));
			assertEquals("PS12A34B", App.AppContext.settings.get("CDNUM"));
			assertFalse(UiHelper.isSwMode());

			// The form is checked before anything is sent.
			int sent = requests.size();
			assertNull(register("XX12", "Test User", "user@example.org"));
			assertEquals(AppUtils.translate("You must fill in this field."), register("PS12A34B", " ", "user@example.org").getMessage());
			assertEquals(AppUtils.translate("The e-mail field must contain a @ character."),
					register("PS12A34B", "Test User", "user.example.org").getMessage());
			assertEquals(sent, requests.size());
		} finally {
			fixture.stop(0);
		}
	}

	@Test
	void typedRegistrationCodeIsRefused() throws Exception {
		Program.leaveTrial();
		putUser("PS12A34B", "Test User", "user@example.org");
		CompletableFuture<Object> shown = openRegistration("REQUEST");
		RegistrationDialog2 dialog = await(RegistrationDialog2.class);
		List<JTextField> fields = find(dialog, JTextField.class);
		leaveProductField(fields.get(2));
		act(() -> {
			fields.get(2).setText("ABCDE-12345-ABCDE");
			dialog.getRootPane().getDefaultButton().doClick();
		});
		assertEquals("PS12A34B", App.AppContext.settings.get("CDNUM"));
		assertFalse(UiHelper.isSwMode());

		// Without a valid product number no code can be requested.
		Program.onEdt(() -> fields.get(0).setText("XX-12"));
		CompletableFuture<Object> done = later(() -> button(dialog, "Request registration code").doClick());
		while (!done.isDone() && !showing(RequestCodeDialog.class)) {
			Thread.sleep(20);
		}
		assertFalse(showing(RequestCodeDialog.class));
		assertEquals("XX12", App.AppContext.settings.get("CDNUM"));
		Program.onEdt(() -> button(dialog, "I will register later").doClick());
		shown.get(10, TimeUnit.SECONDS);
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * Moves the focus from the product number field to another field, as a user does before
	 * registering. Leaving the product field shows what the number covers; that box is closed.
	 */
	private static void leaveProductField(JTextField next) throws Exception {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			JOptionPane info = message();
			if (info != null) {
				assertTrue(info.getMessage() instanceof JScrollPane);
				answer(info, JOptionPane.OK_OPTION);
			} else if (next.isFocusOwner()) {
				return;
			} else {
				// asked again until its window has the focus
				Program.onEdt(() -> next.requestFocus());
			}
			Thread.sleep(20);
		}
		fail("the focus did not move");
	}

	/**
	 * Opens a registration form as a user does: Registration (and activation) from the menu, the
	 * plug-in window's Registration button, then the item of its popup. @return the menu click, which
	 * ends when the form closes
	 */
	private CompletableFuture<Object> openRegistration(String command) throws Exception {
		CompletableFuture<Object> done = later(() -> menuItem("ENTERREGCODE").doClick());
		SharewarePluginDialog plugins = await(SharewarePluginDialog.class);
		Program.onEdt(() -> button(plugins, "Registration (and activation)").doClick());
		JMenuItem item = Program.onEdtGet(() -> {
			for (JMenuItem i : find(plugins, JMenuItem.class)) {
				if (command.equals(i.getActionCommand()) && i.isShowing()) {
					return i;
				}
			}
			throw new AssertionError("no popup item " + command);
		});
		later(() -> item.doClick());
		return done;
	}

	/** Fills in the registration form's stored values. */
	private static void putUser(String product, String name, String email) throws Exception {
		Program.onEdt(() -> {
			App.AppContext.settings.put("CDNUM", product);
			App.AppContext.settings.put("USERNAME", name);
			App.AppContext.settings.put("USEREMAIL", email);
		});
	}

	/**
	 * Sends a quick registration from its form. @return the message it shows (closed here), or
	 * null when it shows none
	 */
	private JOptionPane register(String product, String name, String email) throws Exception {
		putUser(product, name, email);
		CompletableFuture<Object> shown = openRegistration("QUICK_REGISTRATION");
		RegistrationDialog dialog = await(RegistrationDialog.class);
		leaveProductField(find(dialog, JTextField.class).get(1));
		CompletableFuture<Object> done = later(() -> dialog.getRootPane().getDefaultButton().doClick());
		JOptionPane message = null;
		long end = System.currentTimeMillis() + 10000;
		while (!done.isDone() && message == null && System.currentTimeMillis() < end) {
			message = message();
			Thread.sleep(20);
		}
		if (message != null) {
			answer(message, JOptionPane.OK_OPTION);
		}
		done.get(10, TimeUnit.SECONDS);
		if (dialog.isShowing()) {
			Program.onEdt(() -> button(dialog, "I will register later").doClick());
		}
		shown.get(10, TimeUnit.SECONDS);
		return message;
	}

	/** Starts the stand-in server on a free loopback port and points the program at it. */
	private Process startStandIn() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		Process server = new ProcessBuilder(java, "stubs/ModuleServer.java", "" + port, dir.toString())
				.redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		assertTrue(line != null && line.startsWith("ModuleServer on"), line);
		System.setProperty("bible.server", "http://127.0.0.1:" + port + "/");
		return server;
	}

	/** Takes the trial the shareware gate offers, unless it runs already. */
	private void enterTrial() throws Exception {
		if (!UiHelper.isSwMode()) {
			CompletableFuture<Boolean> gate = later(() -> window.confirm("", false));
			answer(awaitMessage(), JOptionPane.YES_OPTION);
			SharewarePluginDialog dialog = await(SharewarePluginDialog.class);
			Program.onEdt(() -> dialog.closeButton.doClick());
			assertFalse(gate.get(10, TimeUnit.SECONDS));
		}
		assertTrue(UiHelper.isSwMode());
	}

	/** Declines the trial offered from a shareware button. @return the hint then shown (closed here), or null */
	private JOptionPane decline() throws Exception {
		CompletableFuture<Boolean> gate = later(() -> window.confirm("Turn on/off bubble help displaying", true));
		answer(awaitMessage(), JOptionPane.NO_OPTION);
		JOptionPane hint = null;
		while (!gate.isDone() && hint == null) {
			hint = message();
			Thread.sleep(20);
		}
		if (hint != null) {
			answer(hint, JOptionPane.OK_OPTION);
		}
		assertFalse(gate.get(10, TimeUnit.SECONDS));
		return hint;
	}

	/** Checks that a page was handed to the browser: the tests' addresses hold a space, so its refusal names them. */
	private static void assertOpened(CompletableFuture<Object> done, String url) throws Exception {
		JOptionPane error = awaitMessage();
		String message = error.getMessage().toString();
		answer(error, JOptionPane.OK_OPTION);
		done.get(10, TimeUnit.SECONDS);
		assertTrue(message.contains(url), message);
	}

	/** The showing components that the shareware buttons setting hides. */
	private List<JComponent> toggled() {
		List<JComponent> list = new ArrayList<>();
		for (Object c : window.toggledComponents) {
			if (c != null && ((JComponent) c).getParent() != null && ((JComponent) c).getParent().isShowing()) {
				list.add((JComponent) c);
			}
		}
		assertFalse(list.isEmpty());
		return list;
	}

	/** The scroll speed buttons, which showing the shareware buttons leaves as they are. */
	private static boolean isScrollStep(JComponent c) {
		return c instanceof AbstractButton && ((AbstractButton) c).getActionCommand().startsWith("DISPLAY_BIBLE_SCROLL_");
	}

	/** The menu item of the main window that sends the command. */
	private AbstractButton menuItem(String command) {
		for (JMenuItem item : items(window.getJMenuBar().getSubElements())) {
			if (command.equals(item.getActionCommand())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + command);
	}

	/** Every menu item below the menu elements. */
	private static List<JMenuItem> items(javax.swing.MenuElement[] elements) {
		List<JMenuItem> list = new ArrayList<>();
		for (javax.swing.MenuElement e : elements) {
			if (e instanceof JMenu menu) {
				list.add(menu);
				for (Component c : menu.getMenuComponents()) {
					if (c instanceof JMenuItem item) {
						list.addAll(items(new javax.swing.MenuElement[] { item }));
					}
				}
			} else if (e instanceof JMenuItem item) {
				list.add(item);
			}
		}
		return list;
	}

	/** Opens a menu of the main window as a user does: its listeners fill and sync it. */
	private JMenu select(String text) throws Exception {
		for (JMenuItem item : items(window.getJMenuBar().getSubElements())) {
			if (item instanceof JMenu menu && text.equals(menu.getText())) {
				Program.onEdt(() -> {
					for (MenuListener l : menu.getMenuListeners()) {
						l.menuSelected(new MenuEvent(menu));
					}
				});
				return menu;
			}
		}
		throw new AssertionError("no menu " + text);
	}

	/** The submenu of a product in the freshly opened shareware plug-in menu. */
	private JMenu pluginMenu(String title) throws Exception {
		return submenu(select(AppUtils.translate("Shareware plug-ins")), title + "  (");
	}

	private static JMenu submenu(JMenu menu, String prefix) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu sub && sub.getText().startsWith(prefix)) {
				return sub;
			}
		}
		throw new AssertionError("no submenu " + prefix);
	}

	/** The commands of a submenu's items, in order. */
	private static List<String> commands(JMenu menu) {
		List<String> list = new ArrayList<>();
		for (Component c : menu.getMenuComponents()) {
			list.add(((ActionMenuItem) c).getActionCommand());
		}
		return list;
	}

	/** Runs the code on the event thread without waiting: it may show a modal dialog. */
	private static <T> CompletableFuture<T> later(Callable<T> code) {
		CompletableFuture<T> done = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				done.complete(code.call());
			} catch (Throwable e) {
				done.completeExceptionally(e);
			}
		});
		return done;
	}

	private static CompletableFuture<Object> later(Program.ThrowingRunnable code) {
		return later(() -> {
			code.run();
			return null;
		});
	}

	/** Runs the code on the event thread and waits for it, but not for ever: it must show no modal dialog. */
	private static void act(Program.ThrowingRunnable code) throws Exception {
		later(code).get(10, TimeUnit.SECONDS);
	}

	/** Waits for a window of the type to show. */
	private static <T extends Window> T await(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					Program.onEdt(() -> { });
					return type.cast(w);
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	private static boolean showing(Class<? extends Window> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** The option pane of a showing message box, null if none shows. */
	private static JOptionPane message() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) {
				return find((JDialog) w, JOptionPane.class).get(0);
			}
		}
		return null;
	}

	/** Waits for a message box to show. */
	private static JOptionPane awaitMessage() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			JOptionPane pane = message();
			if (pane != null) {
				return pane;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no message shown");
	}

	/** Answers a message box as its button would. */
	private static void answer(JOptionPane pane, int option) throws Exception {
		Program.onEdt(() -> pane.setValue(option));
	}

	/** The text of the HTML pane of a dialog. */
	private static String text(Window dialog) throws Exception {
		javax.swing.text.Document doc = find((Container) dialog, JEditorPane.class).get(0).getDocument();
		return doc.getText(0, doc.getLength()).replace('\u00a0', ' ');
	}

	private static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class)) {
			if (AppUtils.translate(text).equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The components of the type below the root, in order. */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				list.add(type.cast(c));
			}
			if (c instanceof Container) {
				list.addAll(find((Container) c, type));
			}
		}
		return list;
	}
}
