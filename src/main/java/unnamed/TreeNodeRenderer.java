/*
 * A single reused label draws each result-tree cell: text from the node's user object, an icon
 * chosen by expansion state, and selection or fixed colours. It paints its own background only to
 * the right of the icon and outlines selected cells. When the look and feel changes, it reloads
 * its colours and pushes the UI update to the application's open windows, with a guard against
 * re-entry.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public final class TreeNodeRenderer extends JLabel implements TreeCellRenderer {
    private Color selectionForeground;
    private Color textForeground;
    private Color selectionBackground;
    private Color textBackground;
    private Color selectionBorderColor;
    /**
     * Remembered from the last configured cell so paintComponent knows whether to draw the
     * selection border.
     */
    private boolean selected;

    public TreeNodeRenderer(ResultTree owner) {
        this.owner = owner;
        this.loadColors();
    }

    private void loadColors() {
        this.selectionForeground = UIManager.getColor("Tree.selectionForeground");
        this.textForeground = UIManager.getColor("Tree.textForeground");
        this.selectionBackground = UIManager.getColor("Tree.selectionBackground");
        this.textBackground = UIManager.getColor("Tree.textBackground");
        this.selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
        // Not opaque, so JLabel leaves the background to paintComponent.
        this.setOpaque(false);
    }

    /**
     * Re-entry guard: nested updateUI calls made while it is set return at once.
     */
    private boolean updating = false;
    private ResultTree owner;

    public final void updateUI() {
        if (this.updating) {
            return;
        }
        this.updating = true;
        super.updateUI();
        this.loadColors();

        // Each known window and every bible and dictionary window gets the new UI; null windows
        // are skipped and exceptions are ignored, so the flag is still reset.
        try {
            if (BibleDiscovery.analyzerWindow != null) {
                SwingUtilities.updateComponentTreeUI(BibleDiscovery.analyzerWindow);
            }
            if (BibleDiscovery.noteManagerWindow != null) {
                SwingUtilities.updateComponentTreeUI(BibleDiscovery.noteManagerWindow);
            }
            if (BibleDiscovery.notesWindow != null) {
                SwingUtilities.updateComponentTreeUI(BibleDiscovery.notesWindow);
            }
            if (BibleDiscovery.bibleListWindow != null) {
                SwingUtilities.updateComponentTreeUI(BibleDiscovery.bibleListWindow);
            }
            if (BibleDiscovery.helpWindow != null) {
                SwingUtilities.updateComponentTreeUI(BibleDiscovery.helpWindow);
            }

            BibleInfo bibleInfo;
            int i;
            for (i = 0; i < BibleDiscovery.bibleWindows.size(); i++) {
                bibleInfo = (BibleInfo) BibleDiscovery.bibleWindows.get(i);
                SwingUtilities.updateComponentTreeUI(bibleInfo);
            }

            for (i = 0; i < BibleDiscovery.dictionaryWindows.size(); i++) {
                bibleInfo = (BibleInfo) BibleDiscovery.dictionaryWindows.get(i);
                SwingUtilities.updateComponentTreeUI(bibleInfo);
            }

            if (BibleDiscovery.searchWindow != null) {
                SwingUtilities.updateComponentTreeUI(BibleDiscovery.searchWindow);
            }
            if (BibleDiscovery.etymologyWindow != null) {
                SwingUtilities.updateComponentTreeUI(BibleDiscovery.etymologyWindow);
            }
        } catch (Exception exception) {
        }

        this.updating = false;
    }

    public final Component getTreeCellRendererComponent(JTree jTree, Object object, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) object;
        object = defaultMutableTreeNode.getUserObject();

        this.setText(object.toString());
        // A Boolean user object marks a node whose data is still loading, shown with placeholder
        // text.
        if (object instanceof Boolean) {
            this.setText(owner.resources.translate("Retrieving data") + "...");
        }

        this.setFont(jTree.getFont());
        this.setForeground(isSelected ? this.selectionForeground : this.textForeground);
        this.setBackground(isSelected ? this.selectionBackground : this.textBackground);
        this.selected = isSelected;

        if (object instanceof TreeNodeData) {
            TreeNodeData treeNodeData = (TreeNodeData) object;
            // Expanded nodes use selectedIcon when it is present, falling back to icon.
            if (expanded) {
                TreeNodeData treeNodeData2 = (TreeNodeData) object;
                this.setIcon(treeNodeData.selectedIcon != null ? treeNodeData2.selectedIcon : treeNodeData2.icon);
            } else {
                TreeNodeData treeNodeData2 = (TreeNodeData) object;
                this.setIcon(treeNodeData.icon);
            }

            // Type-0 nodes get one of two fixed text colours split at book 39, except when
            // selected.
            if (treeNodeData.type == 0) {
                if (treeNodeData.book <= 39) {
                    this.setForeground(isSelected ? this.selectionForeground : new Color(0, 108, 108));
                } else {
                    this.setForeground(isSelected ? this.selectionForeground : new Color(0, 47, 94));
                }
            }
        } else {
            this.setIcon(null);
        }

        // The same label instance is returned for every cell.
        return this;
    }

    public final void paintComponent(Graphics g) {
        Color color = this.getBackground();
        Icon localIcon = this.getIcon();
        g.setColor(color);
        int i = 0;
        // The fill starts after the icon and its gap, e.g. a 16-pixel icon with gap 4 leaves x 0
        // to 19 unpainted, so only the text area shows the background.
        if ((localIcon != null) && (this.getText() != null)) {
            i = localIcon.getIconWidth() + getIconTextGap();
        }

        g.fillRect(i, 0, getWidth() - 1 - i, getHeight() - 1);
        if (this.selected) {
            g.setColor(this.selectionBorderColor);
            g.drawRect(i, 0, getWidth() - 1 - i, getHeight() - 1);
        }

        super.paintComponent(g);
    }
}
