package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import app.AppUtils;
import app.ObjectList;
import app.TreeView;

/**
 * The etymology analyser: a word of a dictionary, the words it comes from and the words that come
 * from it, as the module's ETYMOLOGY_FROM and ETYMOLOGY_TO columns give them (items separated by
 * commas or semicolons). An item that is the code of an entry is followed further. Selecting a
 * word of the dictionary shows its entry in the main dictionary panel.
 */
public final class EtymologyWindow extends JFrame implements TreeSelectionListener {
	final AppUtils messages = AppUtils.instance;
	/** Asks the questions that can be turned off. */
	final App messenger = App.AppContext;
	private final TreeView tree = new TreeView(new DefaultTreeModel(new DefaultMutableTreeNode()));
	private ModuleInfo dictionary;
	/** Deepest level followed, against long or circular chains. */
	private static final int MAX_DEPTH = 8;

	/** A word of the tree: its entry id in the dictionary, -1 when the dictionary lacks it. */
	private static final class Word {
		final int id;
		final String text;

		Word(int id, String text) {
			this.id = id;
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	public EtymologyWindow() {
		super(AppUtils.translate("Etymology analyzer"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(this);
		getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		setSize(450, 500);
	}

	/** Shows the etymology of the word (an entry code or headword) of the dictionary. */
	public void showEntry(ModuleInfo dictionary, String word) {
		this.dictionary = dictionary;
		int id = dictionary.indexOf(word.toUpperCase());
		DefaultMutableTreeNode root = node(id, word);
		if (id != -1) {
			root.add(branch(AppUtils.translate("Origin"), id, "ETYMOLOGY_FROM", 0));
			root.add(branch(AppUtils.translate("Derived words"), id, "ETYMOLOGY_TO", 0));
		}
		tree.setModel(new DefaultTreeModel(root));
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
		setTitle(AppUtils.translate("Etymology analyzer") + " - " + root);
	}

	private DefaultMutableTreeNode node(int id, String key) {
		String text = id == -1 ? key : dictionary.getEntry(id).reference() + "  (" + dictionary.getEntryForm(id) + ")";
		return new DefaultMutableTreeNode(new Word(id, text));
	}

	/** A titled node with the entries named in the column of the entry, each followed further. */
	private DefaultMutableTreeNode branch(String title, int id, String column, int depth) {
		DefaultMutableTreeNode branch = new DefaultMutableTreeNode(title);
		addRelated(branch, id, column, depth);
		return branch;
	}

	private void addRelated(DefaultMutableTreeNode parent, int id, String column, int depth) {
		String related = "ETYMOLOGY_FROM".equals(column) ? dictionary.getEntry(id).etymologyFrom()
				: dictionary.getEntry(id).etymologyTo();
		ObjectList keys = AppUtils.split(related, ",;", true);
		for (Object key : keys) {
			int next = dictionary.indexOf(key.toString().toUpperCase());
			DefaultMutableTreeNode node = node(next, key.toString());
			parent.add(node);
			if (next != -1 && next != id && depth < MAX_DEPTH) {
				addRelated(node, next, column, depth + 1);
			}
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		Object item = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
		if (e.isAddedPath() && item instanceof Word && ((Word) item).id != -1) {
			try {
				App.AppState.appContext.dictionaryView.showEntry(((Word) item).id, dictionary.getKey(), null);
			} catch (Exception ex) {
				AppUtils.showError(ex);
			}
		}
	}
}
