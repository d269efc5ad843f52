/*
 * The constructor assembles the whole credits page as one HTML string, shows it in a read-only
 * editor pane, and adds an Ok button below it. The module sections come from appendModules, which
 * runs over the Bible lists and then the dictionary lists of App.appContext. In each list, a name
 * and a module at the same index belong together.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.AppUtils;
import app.ObjectList;
import app.TextButton;

/**
 * The credits window: the program, the loaded modules with their version and licence text, and
 * the libraries the program is built on.
 */
public final class MainFrame extends JFrame {

	public MainFrame() {
		super(AppUtils.translate("Credits"));
		StringBuilder html = new StringBuilder("<html><body><h2>").append(App.getAppName()).append(' ')
				.append(BuildInfo.getVersion()).append("</h2><h3>").append(AppUtils.translate("Modules")).append("</h3>");
		appendModules(html, App.appContext.bibleNames, App.appContext.bibles);
		appendModules(html, App.appContext.dictNames, App.appContext.dictionaries);
		html.append("<h3>").append(AppUtils.translate("Libraries")).append("</h3><ul>")
				.append("<li>Java ").append(AppUtils.getJavaVersion()).append("</li>")
				.append("<li>SQLite JDBC (Xerial)</li><li>BasicPlayer, JLayer, MP3SPI (JavaZoom)</li>")
				.append("<li>Tritonus</li></ul></body></html>");
		JEditorPane pane = new JEditorPane("text/html", html.toString());
		pane.setEditable(false);
		// Puts the caret at the start of the text with nothing selected.
		pane.select(0, 0);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(500, 400));
		TextButton okButton = new TextButton(AppUtils.translate("Ok"), AppUtils.okIcon());
		// Ok only hides the window; it is not disposed.
		okButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		buttons.add(okButton);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setIconImage(UiHelper.getLogo32Icon().getImage());
		pack();
		// Centres the window over the main window, or on the screen when App.mainFrame is null.
		setLocationRelativeTo(App.mainFrame);
	}

	/** Appends name, title, version and licence text of each module of a list (null: removed). */
	private static void appendModules(StringBuilder html, ObjectList names, ObjectList modules) {
		// The loop runs over the modules, so names must hold at least as many entries as modules.
		for (int i = 0; i < modules.size(); i++) {
			if (modules.get(i) != null) {
				DataSource module = (DataSource) modules.get(i);
				String licence = module.getLicenseText();
				// String.valueOf turns a null name into the text "null" rather than failing in
				// escapeHtml.
				html.append("<p><b>").append(AppUtils.escapeHtml(String.valueOf(names.get(i)))).append("</b> ")
						.append(AppUtils.escapeHtml(module.getModuleName())).append(" (")
						.append(module.getVersion()).append(")");
				html.append(licence == null ? "" : "<br>" + licence).append("</p>");
			}
		}
	}
}
