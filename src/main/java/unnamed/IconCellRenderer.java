package unnamed;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a node of an {@link IconTree}: the icon and the label of its {@link IconEntry}, in the
 * tree's font.
 */
public final class IconCellRenderer extends DefaultTreeCellRenderer {

	public IconCellRenderer(IconTree tree) {
		setFont(tree.getFont());
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean focused) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
		Object entry = ((DefaultMutableTreeNode) value).getUserObject();
		setIcon(entry instanceof IconEntry ? ((IconEntry) entry).icon : null);
		return this;
	}
}
