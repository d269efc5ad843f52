/*
 * Result tree that navigates the bible panel when an entry with a non-zero type is selected. When
 * a group entry with type 0 is selected, it expands the entry and moves the selection to its first
 * child. The tree listens to its own selection and expansion events. A collapse clears a flag, and
 * the next group selection then only sets the flag again, so the selection change caused by
 * collapsing does not re-expand the group.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import app.AppUtils;
import app.TreeView;

public final class ResultTree extends TreeView implements TreeExpansionListener, TreeSelectionListener, TreeWillExpandListener {
    /**
     * Shared AppUtils instance, also read by the renderer for translations.
     */
    AppUtils resources;

    public ResultTree(DefaultTreeModel treeModel, BiblePanel navigationHandler) {
        super(treeModel);
        resources = AppUtils.instance;
        this.navigationHandler = navigationHandler;
        // The font is set first so the row height is computed from the resized font.
        int i = resources.getFontSize();
        this.setFont(resources.deriveFont(this.getFont(), "", "PLAIN", i));
        this.setRowHeight(AppUtils.computeRowHeight(this.getFont(), this));
        this.setCellRenderer(new TreeNodeRenderer(this));
        this.setShowsRootHandles(true);
        this.setRootVisible(false);
        this.setEditable(false);
        // Mode 1 is single-tree selection, so each event concerns one path.
        this.getSelectionModel().setSelectionMode(1);
        this.addTreeSelectionListener(this);
        this.addTreeExpansionListener(this);
        this.addTreeWillExpandListener(this);
    }

    private BiblePanel navigationHandler;
    private boolean expandAllowed = true;

    /**
     * Assumes every selected node holds a TreeNodeData as its user object.
     */
    public final void valueChanged(TreeSelectionEvent treeSelectionEvent) {
        DefaultMutableTreeNode defaultMutableTreeNode = this.findNode(treeSelectionEvent.getPath());
        Object object = defaultMutableTreeNode.getUserObject();
        TreeNodeData treeNodeData;
        if ((treeNodeData = (TreeNodeData) object).type != 0) {
            try {
                // Book and type are passed to goTo with 1 as the third argument; failures are only
                // logged.
                this.navigationHandler.goTo(treeNodeData.book, treeNodeData.type, 1, null, null);
            } catch (Exception exception) {
                Exception e = exception;
                AppUtils.logError(exception);
            }
        } else {
            if (!this.expandAllowed) {
                this.expandAllowed = true;
                return;
            }

            DefaultMutableTreeNode defaultMutableTreeNode2 = null;
            if (defaultMutableTreeNode.getChildCount() != 0) {
                defaultMutableTreeNode2 = (DefaultMutableTreeNode) defaultMutableTreeNode.getChildAt(0);
            }

            if (defaultMutableTreeNode2 != null) {
                // Selecting the first child runs this method again for that child.
                TreePath treePath = new TreePath(defaultMutableTreeNode2.getPath());
                this.expandPath(treePath);
                this.scrollPathToVisible(treePath);
                this.setSelectionPath(treePath);
            }
        }
    }

    public final void treeExpanded(TreeExpansionEvent treeExpansionEvent) {
        this.expandAllowed = true;
    }

    public final void treeCollapsed(TreeExpansionEvent treeExpansionEvent) {
        this.expandAllowed = false;
    }

    public final void treeWillExpand(TreeExpansionEvent treeExpansionEvent) {
    }

    public final void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) {
    }
}
