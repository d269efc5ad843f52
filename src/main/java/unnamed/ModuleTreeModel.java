package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import app.AppUtils;
import app.TreeTable;

/**
 * The tree of a download tab: language categories holding catalog entries. Columns: the tree
 * (name), the download status, the title, the version and the download size.
 */
public final class ModuleTreeModel implements TreeTable.Model {
	private static final String[] COLUMNS = { "Name", "Status", "Title", "Version", "Size" };

	private final ModuleNode root = new ModuleNode("");
	private final List<TreeModelListener> listeners = new ArrayList<>();

	/**
	 * A node: a category with a caption, or a module with its catalog entry and its download status.
	 */
	public final class ModuleNode {
		/** The caption of a category; the download status of a module. */
		public String label;
		/** The catalog entry; null for a category. */
		public final BibleModuleCatalog module;
		private final ModuleNode parent;
		private ModuleNode[] children = {};

		public ModuleNode(String label) {
			this.label = label;
			module = null;
			parent = null;
		}

		public ModuleNode(ModuleNode parent, BibleModuleCatalog module) {
			this.parent = parent;
			this.module = module;
			label = "";
		}

		/**
		 * Replaces the children.
		 * @param notify tell the views that this node's subtree changed
		 */
		public void setChildren(ModuleNode[] nodes, boolean notify) {
			children = nodes;
			if (notify) {
				TreeModelEvent event = new TreeModelEvent(ModuleTreeModel.this, new TreePath(path()));
				for (TreeModelListener listener : new ArrayList<>(listeners)) {
					listener.treeStructureChanged(event);
				}
			}
		}

		/** The nodes from the root to this one: the root, a category, a module. */
		private Object[] path() {
			if (this == root) return new Object[] { root };
			return parent != null ? new Object[] { root, parent, this } : new Object[] { root, this };
		}

		/** The tree shows the module's name or the category's caption. */
		@Override
		public String toString() {
			return module != null ? module.moduleName : label;
		}
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((ModuleNode) parent).children[index];
	}

	@Override
	public int getChildCount(Object parent) {
		return ((ModuleNode) parent).children.length;
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((ModuleNode) node).module != null;
	}

	@Override
	public void valueForPathChanged(TreePath path, Object value) {
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		ModuleNode[] children = ((ModuleNode) parent).children;
		for (int i = 0; i < children.length; i++) {
			if (children[i] == child) return i;
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return AppUtils.translate(COLUMNS[column]);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		ModuleNode n = (ModuleNode) node;
		if (column == 0) return n;
		if (n.module == null) return "";
		switch (column) {
		case 1:
			return n.label;
		case 2:
			return n.module.title;
		case 3:
			return n.module.version;
		default:
			return n.module.size;
		}
	}
}
