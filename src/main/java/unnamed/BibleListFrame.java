package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import app.AppUtils;
import app.CategoryComboBox;

/**
 * The Strong pairing window ("Strong párosítás"): a chapter verse by verse, the text of a Bible
 * with Strong's numbers next to the text of a second Bible, so that the words of the second can
 * be paired with the numbers of the first.
 */
public final class BibleListFrame extends JFrame implements ActionListener {

	/** True once the window is built. */
	boolean initialized;

	private final CategoryComboBox strongBox = new CategoryComboBox(), textBox = new CategoryComboBox(),
			bookBox = new CategoryComboBox(), chapterBox = new CategoryComboBox();
	private final JEditorPane resultPane = new JEditorPane("text/html", "");

	public BibleListFrame() {
		super(AppUtils.translate("Strong pairing"));
		for (int book = 1; book <= 66; book++) {
			bookBox.addEntry(book, App.appContext.bookName(book, true, true));
		}
		bookBox.setSelectedItem(40);
		fillChapters();
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		top.add(new JLabel(AppUtils.translate("Strong's numbers:")));
		top.add(strongBox);
		top.add(new JLabel(AppUtils.translate("Pair with:")));
		top.add(textBox);
		top.add(new JLabel(AppUtils.translate("Book")));
		top.add(bookBox);
		top.add(new JLabel(AppUtils.translate("Chapter")));
		top.add(chapterBox);
		resultPane.setEditable(false);
		JScrollPane scroll = new JScrollPane(resultPane);
		scroll.setPreferredSize(new Dimension(800, 500));
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scroll, BorderLayout.CENTER);
		for (CategoryComboBox box : new CategoryComboBox[] { strongBox, textBox, bookBox }) {
			box.addActionListener(this);
		}
		setIconImage(UiHelper.getLogo32Icon().getImage());
		pack();
		setLocationRelativeTo(App.mainFrame);
		initialized = true;
	}

	/** Fills the Bible lists from the loaded Bibles, lists the chapter and shows the window. */
	void reload() throws Exception {
		strongBox.removeActionListener(this);
		textBox.removeActionListener(this);
		Object strong = strongBox.getSelectedItem(), text = textBox.getSelectedItem();
		strongBox.removeAllItems();
		textBox.removeAllItems();
		for (int i = 0; i < App.appContext.bibles.size(); i++) {
			Verse bible = (Verse) App.appContext.bibles.get(i);
			if (bible != null) {
				if (bible.hasStrongs()) {
					strongBox.addItem(App.appContext.bibleNames.get(i));
				}
				textBox.addItem(App.appContext.bibleNames.get(i));
			}
		}
		// The Bibles chosen before stay chosen while they are loaded.
		if (strong != null) {
			strongBox.setSelectedItem(strong);
		}
		if (text != null) {
			textBox.setSelectedItem(text);
		}
		strongBox.addActionListener(this);
		textBox.addActionListener(this);
		showChapter();
		setVisible(true);
	}

	/** The chapters of the chosen book. */
	private void fillChapters() {
		chapterBox.removeActionListener(this);
		chapterBox.removeAllItems();
		for (int chapter = 1; chapter <= App.chapterCount((Integer) bookBox.getSelectedItem()); chapter++) {
			chapterBox.addItem(chapter);
		}
		chapterBox.addActionListener(this);
	}

	/** Writes the chosen chapter as a table: reference, text with Strong's numbers, text to pair. */
	private void showChapter() throws Exception {
		Verse strong = chosen(strongBox), text = chosen(textBox);
		if (strong == null || text == null) {
			resultPane.setText(AppUtils.translate("There is no Bible with Strong's numbers."));
			return;
		}
		int book = (Integer) bookBox.getSelectedItem(), chapter = (Integer) chapterBox.getSelectedItem();
		BiblePanel panel = App.AppState.appContext.bibleView;
		HtmlWriter strongWriter = writer(panel, strong, true), textWriter = writer(panel, text, false);
		StringBuilder html = new StringBuilder("<html><body><table border=\"1\" cellpadding=\"4\"><tr><th></th><th>")
				.append(strong.getName()).append("</th><th>").append(text.getName()).append("</th></tr>");
		int last = Math.max(strong.lastVerseOf(book, chapter), text.lastVerseOf(book, chapter));
		for (int verse = 1; verse <= last; verse++) {
			html.append("<tr><td valign=\"top\">").append(App.appContext.formatReference(book, chapter, verse)).append("</td>");
			cell(html, panel, strong, strongWriter, strong.indexOf(book, chapter, verse));
			cell(html, panel, text, textWriter, text.indexOf(book, chapter, verse));
			html.append("</tr>");
		}
		resultPane.setText(html.append("</table></body></html>").toString());
		resultPane.select(0, 0);
	}

	/** The Bible chosen in a list; null while the list is empty. */
	private static Verse chosen(CategoryComboBox box) {
		return box.getSelectedItem() == null ? null : App.appContext.findBible((String) box.getSelectedItem());
	}

	/** A writer of verse text, with or without the Strong's numbers. */
	private static HtmlWriter writer(BiblePanel panel, Verse bible, boolean strongs) {
		HtmlWriter writer = new HtmlWriter(panel, bible, null);
		writer.showStrong = strongs;
		writer.showMorph = false;
		writer.showNotes = false;
		return writer;
	}

	/** Appends the cell of one verse; empty where the Bible lacks the verse. */
	private static void cell(StringBuilder html, BiblePanel panel, Verse bible, HtmlWriter writer, int row)
			throws Exception {
		html.append("<td valign=\"top\">");
		if (row >= 0) {
			panel.renderVerse(bible);
			writer.writeVerse(false, row, false);
			html.append(writer.html);
		}
		html.append("</td>");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == bookBox) {
				fillChapters();
			}
			showChapter();
		} catch (Exception x) {
			AppUtils.showError(x, this);
		}
	}
}
