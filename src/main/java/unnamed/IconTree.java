package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import app.AppUtils;
import app.TreeView;

/**
 * Used to show a tree here.
 */
public final class IconTree
 extends TreeView
 implements TreeExpansionListener,
 TreeSelectionListener, TreeWillExpandListener
{
   /**
    * The application class.
    */
   AppUtils app = AppUtils.instance;

   /**
    * Constructs the tree.
    *
    * @param tn
    *    Tree model.
    */
   public IconTree(final DefaultTreeModel tn) {
      super(tn);

      // The font size.
      int fontSize = app.getFontSize();

      // The tree style.
      setFont(app.getFont(getFont(), "", "PLAIN", fontSize - 1));
      // Computed from the font set on the previous line, so these two calls must stay in this
      // order.
      setRowHeight(AppUtils.getRowHeight(getFont(), this));
      setCellRenderer(new IconCellRenderer(this));
      setShowsRootHandles(true);
      // With the root hidden, the categories appear as top-level rows, and setShowsRootHandles
      // gives them expand handles.
      setRootVisible(false);
      setEditable(false);

      // One item at a time.
      getSelectionModel().setSelectionMode(
       TreeSelectionModel.SINGLE_TREE_SELECTION);

      // Expand and collapse on a single click.
      setToggleClickCount(1);

      // Add the listeners.
      addTreeSelectionListener(this);
      // The tree listens to its own events; all of these handlers are empty.
      addTreeExpansionListener(this);
      addTreeWillExpandListener(this);
   }

   /**
    * Does nothing.
    */
   @Override
   public final void valueChanged(final TreeSelectionEvent event) {
   }

   /**
    * Does nothing.
    */
   @Override
   public final void treeExpanded(final TreeExpansionEvent event) {
   }

   /**
    * Does nothing.
    */
   @Override
   public final void treeCollapsed(final TreeExpansionEvent event) {
   }

   /**
    * Does nothing.
    */
   @Override
   public final void treeWillExpand(final TreeExpansionEvent event) {
   }

   /**
    * Does nothing.
    */
   @Override
   public final void treeWillCollapse(final TreeExpansionEvent event) {
   }
}
