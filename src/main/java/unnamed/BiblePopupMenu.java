/*
 * Builds the context menu for a Bible panel. In compact mode the menu stays empty. Otherwise it
 * offers information about the selected tab's Bible, a turn-off item when the tab's visibility
 * allows it, a database visibility item, a Select submenu of enabled Bibles, and a menu that
 * App.state builds for the current Bible. Most items send their commands to the panel, but the
 * visibility item is heard by App.state.
 */
package unnamed;

import app.ActionMenuItem;
import app.AppUtils;
import app.PopupMenuBase;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public final class BiblePopupMenu extends PopupMenuBase 
{
    private BiblePanel panel;

    public BiblePopupMenu(BiblePanel panel, int index) 
    {
        super(1);
        this.panel = panel;
    }

    @Override
    public final void build() 
    {
        // A new JPopupMenu is made on each build, so items from an earlier build never pile up in
        // it.
        this.popup = new JPopupMenu();
        
        if (this.panel.compactMode)
            return;
        
        // The item texts name the selected tab. The turn-off data and the final menu come from
        // currentBible() instead.
        BiblePanel2 tab = this.panel.selectedTab();

        ActionMenuItem item1 = new ActionMenuItem();
        item1.setText(this.panel.bibleRef.translate("Information about selected Bible") + " (" + tab.tabName + ")");
        item1.addActionListener(panel);
        item1.setActionCommand("BIBLE_INFORMATION");
        popup.add(item1);
        
        this.popup.add(new JPopupMenu.Separator());
        // "Turn off" is offered only when the tab's visibility is 0. The item carries the current
        // Bible's module name in its data.
        if (tab.visibility == 0) 
        {
            ActionMenuItem item2 = new ActionMenuItem();
            item2.setText(this.panel.bibleRef.translate("Turn off") + " (" + tab.tabName + ")");
            item2.setActionCommand("BIBLE_VISIBLE_OFF");
            item2.addActionListener(panel);
            item2.data = panel.currentBible().moduleName();
            popup.add(item2);
        }
        
        ActionMenuItem item3 = new ActionMenuItem();
        item3.setText(this.panel.bibleRef.translate("Visibility of databases")); // "Visibility of databases"
        item3.setActionCommand("BIBLE_DATABASE_VISIBLE");
        item3.addActionListener(App.state);
        popup.add(item3);
       
        JMenu selectBibleMenu = new JMenu();
        selectBibleMenu.setText(this.panel.bibleRef.translate("Select"));
        this.popup.add(selectBibleMenu);
        
        // bibleNames and bibleEnabled are parallel lists read at the same index. A Bible whose
        // flag is false gets no entry.
        for (int i = 0; i < this.panel.app.bibleNames.size(); ++i) 
        {
            if (((Boolean) this.panel.app.bibleEnabled.get(i)).booleanValue()) 
            {
                String bibleFullName = (String) this.panel.app.bibleNames.get(i);

                ActionMenuItem bibleChoiceMenuItem = new ActionMenuItem();
                // The item's data carries the Bible's full name for the SELECT_BIBLE command, as
                // the turn-off item carries the module name.
                bibleChoiceMenuItem.data = (String) this.panel.app.bibleNames.get(i);
                bibleChoiceMenuItem.setText(bibleFullName);
                bibleChoiceMenuItem.setActionCommand("SELECT_BIBLE");
                bibleChoiceMenuItem.addActionListener(panel);
                selectBibleMenu.add(bibleChoiceMenuItem);
            }
        }
        
        this.popup.add(new JPopupMenu.Separator());
        // If createBiblePaneMenu throws, the Select submenu is added again. Swing then moves it below the
        // separator instead of showing it twice.
        JMenu appMenu = selectBibleMenu;
        try 
        {
            appMenu = App.state.createBiblePaneMenu(this.panel.currentBible());
        } 
        catch (Exception ex) 
        {
            AppUtils.logger.log(ex);
        }
        popup.add(appMenu);
    }
}
