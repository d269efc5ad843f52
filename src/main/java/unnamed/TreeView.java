/*
 * Sets up a tree with a plain font one size below the base size, a row height matched to that
 * font, a custom renderer, a hidden root with handles shown, single selection and one-click
 * expansion. It registers itself as its own selection, expansion and will-expand listener;
 * valueChanged reads the selected path's node and user object.
 */
package unnamed;

import app.AppUtils;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class TreeView extends app.TreeView implements TreeExpansionListener,
                                                      TreeSelectionListener,
                                                      TreeWillExpandListener
{

    public TreeView(DefaultTreeModel model,
                    HistoryStore store)
    {
        super(model);
        // The base size comes from the shared AppUtils instance, so this tree's text is one size
        // smaller than it.
        int fontSize = this.layoutHelper.getBaseFontSize();
        setFont(this.layoutHelper.deriveFont(getFont(), "", "PLAIN", fontSize - 1));

        // Row height is computed only after the new font is set, so rows fit the smaller font.
        setRowHeight(AppUtils.getRowHeight(getFont(), this));

        setCellRenderer(new CellRenderer(this));

        setShowsRootHandles(true);

        setRootVisible(false);

        setEditable(false);

        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // A single click toggles a node, where a tree needs two by default.
        setToggleClickCount(1);

        addTreeSelectionListener(this);

        addTreeExpansionListener(this);
        addTreeWillExpandListener(this);
    }

    /**
     * This initializer runs after super(model) returns but before the constructor body, so the
     * constructor can already use it.
     */
    AppUtils layoutHelper = AppUtils.instance;

    public final void valueChanged(TreeSelectionEvent event)
    {
        JTree tree = (JTree) event.getSource();
        TreePath path = event.getPath();
        boolean collapsed = tree.isCollapsed(path);
        DefaultMutableTreeNode node = getNode(path);
        Object userObject = node.getUserObject();
    }

    public final void treeCollapsed(TreeExpansionEvent event)
    {
    }

    public final void treeExpanded(TreeExpansionEvent event)
    {
    }

    public final void treeWillCollapse(TreeExpansionEvent event)
    {
    }

    public final void treeWillExpand(TreeExpansionEvent event)
    {
    }
}
