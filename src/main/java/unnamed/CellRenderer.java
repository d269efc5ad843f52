package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The renderer of a TreeView: the node's text, with the icons of TreeNodeData2 nodes (the open
 * icon while expanded, when there is one).
 */
public final class CellRenderer extends DefaultTreeCellRenderer {

	public CellRenderer(TreeView tree) {
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object item = ((DefaultMutableTreeNode) value).getUserObject();
		if (item instanceof TreeNodeData2) {
			TreeNodeData2 data = (TreeNodeData2) item;
			setIcon(expanded && data.selectedIcon != null ? data.selectedIcon : data.icon);
		}
		return this;
	}
}
