/*
 * Tree cell renderer that colours each node with the look-and-feel tree colours and picks its icon
 * by expanded state. A Boolean user object is shown as a translated placeholder text. For a node
 * whose grouping level is WORD, it switches to a font chosen for the current verse's language and
 * script, two points larger for Hebrew. paintComponent paints the background itself, starting
 * after the icon. It draws a border on selected rows, using the selected flag that
 * getTreeCellRendererComponent stores.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import app.AppUtils;

public final class TreeNodeRenderer2 extends JLabel implements TreeCellRenderer 
{
    private Color selectedForeground;
	private Color foreground;
	private Color selectedBackground;
	private Color background;
	private Color selectedBorderColor;
	private boolean selected;
	private SearchWindow owner;

	public TreeNodeRenderer2(SearchWindow owner)
	{
		super();
		this.owner = owner;
		// The label is not opaque, so the JLabel painting does not cover the partial background
		// that paintComponent fills itself.
		setOpaque(false);
		
		loadColors();
	}

	private void loadColors()
	{
		selectedForeground = UIManager.getColor("Tree.selectionForeground");
		foreground = UIManager.getColor("Tree.textForeground");
		selectedBackground = UIManager.getColor("Tree.selectionBackground");
		background = UIManager.getColor("Tree.textBackground");
		selectedBorderColor = UIManager.getColor("Tree.selectionBorderColor");
	}
   
	public final void updateUI()
	{
		super.updateUI();
		// Reloads the colours after a look-and-feel change, because they are cached in fields.
		loadColors();

	}
	
    public final Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean selected,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
      try
      {
    	DefaultMutableTreeNode mnode;
        // Any exception here, such as a value that is not a DefaultMutableTreeNode, is caught
        // below and reported, and the label is still returned.
        Object item = (mnode = (DefaultMutableTreeNode)value).getUserObject();

		setText(item.toString());
		if (item instanceof Boolean) {
        	setText(owner.translator.translate("Retrieving data") + "...");
		}
		setFont (tree.getFont());
        setForeground(selected ? selectedForeground : foreground); 
        setBackground((selected)? selectedBackground : background);
        // Stored for paintComponent, which has no other way to know whether this row is selected.
        this.selected = selected;
    	
    	if (item instanceof TreeNodeData2)
    	{
    		TreeNodeData2 info = (TreeNodeData2)item;
			if(expanded)
			{
				TreeNodeData2 info2 = info;
				setIcon(info.selectedIcon!=null ? info2.selectedIcon : info2.icon);
			}
			else
			{
				TreeNodeData2 info2 = info;
				setIcon(info.icon);
			}
			
			// index must be non-negative before it is looked up in levelNames, and reader.source
			// is cast to Verse only once it is known to be non-null.
			if (owner.reader != null && owner.reader.source != null && info.index >= 0 
					&& "WORD".equals((String)owner.levelNames.get(info.index))
					&& App.AppState.appContext != null) {
				Verse verse = (Verse)owner.reader.source;
				int fontSize = tree.getFont().getSize();
				if (verse.isHebrew()) {
					fontSize += 2;
				}
				setFont (AppUtils.instance.deriveFont (tree.getFont(), 
						App.AppContext.ColorDefaults.getFontName(verse.getLanguage(), verse.getScript()),
						null, fontSize));
			}
    	}
    	else// icon is null
    	setIcon(null);
      }
      catch (Exception exception)
      {
    	  AppUtils.instance.showError(exception);
      }

     return this;
    }
    
    public final void paintComponent(Graphics graphics)
    {
    	Color backgroundColor = getBackground();
    	Icon icon = getIcon();
    	graphics.setColor(backgroundColor);
    	int offsetX = 0;
    	// if there is no icon for the current row then make the background
    	// occupy the whole row
    	if(icon != null && getText() != null)
    		offsetX = (icon.getIconWidth() + getIconTextGap());
    	// With a 16-pixel icon and a 4-pixel gap, offsetX is 20, so the fill starts at x 20 and
    	// leaves the icon area unpainted; with no icon it covers the whole row.
    	graphics.fillRect(offsetX, 0, getWidth() - 1 - offsetX, getHeight() - 1);
    	if(selected)
    	{
        	graphics.setColor(selectedBorderColor);
    		graphics.drawRect(offsetX, 0, getWidth() - 1 - offsetX, getHeight() - 1);
    	}
    	super.paintComponent(graphics); 
    }
    
}
