package app;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Base of the program's trees of DefaultMutableTreeNode nodes.
 */
public class TreeView extends JTree {

	public TreeView(TreeModel model) {
		super(model);
	}

	/** The node at the end of the path. */
	public DefaultMutableTreeNode getNode(TreePath path) {
		return (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	public DefaultMutableTreeNode findNode(TreePath path) {
		return getNode(path);
	}
}
