package unnamed;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import app.AppUtils;
import app.ObjectList;

/**
 * A window that lists verse references (VerseRefs) and, between them, plain text lines; the
 * selected reference is shown in the main Bible panel. The list is filled on the first
 * activation of the window.
 */
public final class MainWindow extends JFrame {
	final App appContext = App.AppContext, formatter = appContext;
	final AppUtils appState = AppUtils.instance;
	final JList<Object> list;
	boolean firstActivation = true;
	private final DefaultListModel<Object> model = new DefaultListModel<>();
	private final String title;
	private final ObjectList items;

	/** @param items VerseRefs and Strings, in the order to list them */
	public MainWindow(String title, ObjectList items) {
		super(title);
		this.title = title;
		this.items = items;
		list = new JList<>(model);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ItemCellRenderer(this));
		list.addListSelectionListener(new SelectionChangeListener(this));
		addWindowListener(new WindowActivationHandler(this));
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		setSize(300, 450);
	}

	/** Fills the list: a reference as a ListItem, text as it is. */
	void initContent() {
		model.clear();
		for (Object item : items) {
			model.addElement(item instanceof VerseRef ? new ListItem(item, item.toString()) : item);
		}
	}

	/** Puts the number of listed lines into the title. */
	void updateContent() {
		setTitle(title + " (" + model.size() + ")");
	}

	/** Selects the first line, which shows it when it is a reference. */
	void finishStartup() {
		if (!model.isEmpty()) {
			list.setSelectedIndex(0);
		}
	}

	/** In mode 1 shows the selected reference in the main Bible panel; other modes do nothing. */
	void showSelectedItem(int mode) throws Exception {
		Object item = list.getSelectedValue();
		if (mode == 1 && item instanceof ListItem) {
			VerseRef ref = (VerseRef) ((ListItem) item).value;
			App.AppState.appContext.bibleView.goTo(ref.book, ref.chapter, ref.verse, null, null);
		}
	}
}
