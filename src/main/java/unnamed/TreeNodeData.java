/*
 * Holds the label, icons, book and type of one result-tree node; toString supplies the text the
 * renderer shows.
 */
package unnamed;

import javax.swing.Icon;

public final class TreeNodeData {
    Icon icon;
    Icon selectedIcon;
    private String label;
    int book = 0;
    int type = 0;

    public TreeNodeData(Icon icon, Icon selectedIcon, String label, int book, int type) {
        this.icon = icon;
        this.selectedIcon = selectedIcon;
        this.label = label;
        this.book = book;
        this.type = type;
    }

    public final String toString() {
        return this.label;
    }
}
