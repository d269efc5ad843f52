package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import app.AppUtils;
import app.BaseDialog;
import app.ObjectList;
import app.TextButton;

/**
 * The icon picker dialog.
 * Lets you select an icon.
 */
public final class IconPickerDialog
 extends BaseDialog implements ActionListener
{
   /**
    * Is set to true or false, depending on which button is clicked.
    */
   boolean confirmed = false;

   /**
    * Ok button.
    */
   TextButton okButton;

   /**
    * Cancel button.
    */
   private TextButton cancelButton;

   /**
    * Tree node model.
    */
   private DefaultTreeModel treeModel;

   /**
    * Icon tree.
    */
   private IconTree tree;

   /**
    * The application class.
    */
   private AppUtils app;

   /**
    * Constructs the dialog.
    *
    * @param comp
    *    The component.
    */
   public IconPickerDialog(final Component comp) {
      // Modal dialog owned by the frame that contains comp.
      super(JOptionPane.getFrameForComponent(comp), "", true);
      setTitle(AppUtils.instance.translate("Icon"));
      app = AppUtils.instance;
      App ac = App.AppContext;
      Container cont = getContentPane();

      // Create the select button panel.
      final int GAP = 5;
      JPanel selectPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,
       GAP + 15, GAP));
      okButton = new TextButton(app.translate("Ok"),
       AppUtils.getOkIcon());
      cancelButton = new TextButton(app.translate("Cancel"),
       AppUtils.getCancelIcon());
      // The button order depends on the mode: OK before Cancel when isSwMode() is true, after
      // Cancel otherwise.
      if (UiHelper.isSwMode()) {
         selectPanel.add(okButton);
      }
      selectPanel.add(cancelButton);
      if (!UiHelper.isSwMode()) {
         selectPanel.add(okButton);
      }

      // So that the buttons have the same size.
      int w = okButton.getPreferredSize().width;
      if (w < cancelButton.getPreferredSize().width) {
         w = cancelButton.getPreferredSize().width;
      }
      Dimension buttonDim = new Dimension(w,
       okButton.getPreferredSize().height);
      okButton.setPreferredSize(buttonDim);
      okButton.setMaximumSize(buttonDim);
      okButton.setMinimumSize(buttonDim);
      cancelButton.setPreferredSize(buttonDim);
      cancelButton.setMaximumSize(buttonDim);
      cancelButton.setMinimumSize(buttonDim);

      // The root.
      IconEntry category = new IconEntry(null, "xxxxxxx", null);
      // The root is hidden by IconTree, so its label is never shown.
      DefaultMutableTreeNode root = new DefaultMutableTreeNode(category);
      // Category we will select.
      DefaultMutableTreeNode catSel = null;

      // Icon categories.
      ObjectList cats = new ObjectList();
      cats.add("Default");
      cats.add("Checkmark");
      cats.add("Favorite");
      cats.add("Idea");
      cats.add("Pointer");
      cats.add("Pushpin");
      cats.add("Question");
      cats.add("Star");

      // Color categories.
      ObjectList colors = new ObjectList();
      colors.add("Black");
      colors.add("Gray");
      colors.add("Purple");
      colors.add("Red");
      colors.add("Orange");
      colors.add("Yellow");
      colors.add("Green");
      colors.add("Blue");

      // Add the icons.
      for (int i = 0; i < cats.size() + 1; i++) {
         String catName;
         ImageIcon icon;

         if (i < cats.size()) {
            catName = (String)cats.get(i);

            // Default note.
            icon = findIcon(catName, "Blue");
         }else {
            icon = null;
            catName = app.translate("None");
         }
         // For example "Star" gives the category key "star_blue".
         String catNameLower = catName.toLowerCase() + "_" + "blue";
         category = new IconEntry(catNameLower, catName, icon);
         DefaultMutableTreeNode catNode = new DefaultMutableTreeNode(category);
         root.add(catNode);

         // Select default category.
         if (catSel == null) {
            // Set only on the first pass, so the "Default" category starts selected.
            catSel = catNode;
         }

         // Iterate through the color categories.
         int cc = colors.size();
         // "None" gets a single pass with no color and no icon, so it never has children.
         if (i >= cats.size()) {
            cc = 1; // No colors for "None".
         }
         for (int j = 0; j < cc; j++) {
            String colorName;

            // Get the color name.
            if (i < cats.size()) {
               colorName = (String)colors.get(j);
            }else {
               colorName = "";
            }

            // Find the icon.
            ImageIcon color;
            if (i < cats.size()) {
               color = findIcon(catName, colorName);
            }else {
               color = null;
            }
            // Colors whose image does not load are left out, so a category can have fewer than
            // eight children.
            if (color != null) {
               // For example "Star" and "Red" give the key "star_red" and the label "Star / Red".
               String key = catName.toLowerCase() + "_" +
                colorName.toLowerCase();
               String optionName = catName + " / " + colorName;
               DefaultMutableTreeNode optionNode = new DefaultMutableTreeNode(
                new IconEntry(key, optionName, color));
               catNode.add(optionNode);
            }
         }
      }

      // The tree.
      treeModel = new DefaultTreeModel(root);
      tree = new IconTree(treeModel);
      JScrollPane treeScroll = new JScrollPane(tree);

      // Select the first tree node.
      TreePath tp = null;
      // Never null here, because the loop always runs at least the "None" pass.
      if (catSel != null) {
         tp = new TreePath(catSel.getPath());
      }
      if (tp != null) {
         tree.expandPath(tp);
         tree.scrollPathToVisible(tp);
         tree.setSelectionPath(tp);
      }

      // Double click: Select.
      tree.addMouseListener(new DoubleClickHandler(this));

      // The tree panel.
      GridBagConstraints gbcMid = new GridBagConstraints();
      JPanel midPanel = new JPanel(new GridBagLayout());
      AppUtils.applyDefaults(gbcMid);
      gbcMid.gridy = 0;
      gbcMid.gridx = 0;
      gbcMid.weightx = 1.0;
      gbcMid.weighty = 1.0;
      gbcMid.insets = new Insets(15, 5, 0, 15);
      gbcMid.fill = GridBagConstraints.HORIZONTAL;
      midPanel.add(treeScroll, gbcMid);

      // Reset the gbc.
      gbcMid.fill = GridBagConstraints.NONE;
      gbcMid.anchor = GridBagConstraints.WEST;

      // Add the select panel.
      gbcMid.gridy = 10;
      gbcMid.gridx = 0;
      gbcMid.weighty = 0.0;
      gbcMid.anchor = GridBagConstraints.CENTER;
      gbcMid.insets = new Insets(15, GAP * 4, GAP, GAP * 4);
      gbcMid.gridwidth = GridBagConstraints.REMAINDER;
      gbcMid.fill = GridBagConstraints.HORIZONTAL;
      midPanel.add(selectPanel, gbcMid);

      // Reset the gbc.
      gbcMid.fill = GridBagConstraints.NONE;
      gbcMid.gridwidth = 1;
      gbcMid.anchor = GridBagConstraints.WEST;

      // Add the listeners.
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);

      // Let the GUI fill the contentpane.
      cont.add(BorderLayout.CENTER, midPanel);

      // Initialize the window.
      pack();

      // Position the dialog relative to the main component.
      AppUtils.register(this);
      // Placed after pack() so the final size is used for centering.
      setLocationRelativeTo(App.AppState);
   }

   /**
    * Finds the icon for the specified category.
    *
    * @param catName
    *    The category name.
    * @param colorName
    *    The color name.
    * @return
    *    The icon or null.
    */
   private static ImageIcon findIcon(final String catName,
    String colorName)
   {
      // A null name in either argument yields no icon.
      if (catName == null) return null;
      if (colorName == null) return null;
      // Known colors; the result of the check is not used.
      if (!colorName.equals("Black") && !colorName.equals("Gray")
       && !colorName.equals("Purple") && !colorName.equals("Red")
       && !colorName.equals("Orange") && !colorName.equals("Yellow")
       && !colorName.equals("Green")) {
         colorName.equals("Blue");
      }
      // An empty color adds no underscore: ("Star", "") gives "star", ("Star", "Red") gives
      // "star_red".
      if (!"".equals(colorName)) {
          colorName = "_" + colorName;
      }
      String iconName = catName.toLowerCase() + colorName.toLowerCase();

      return (loadIcon(iconName));
   }

   /**
    * Loads an icon.
    *
    * @param iconName
    *    The icon name or null.
    * @return
    *    The icon or null.
    */
   public static ImageIcon loadIcon(final String iconName)
   {
      if (iconName == null) {
         return null;
      }
      // For example "star_red" loads images/note/note_star_red.png.
      String path = "images/note/note_" + iconName + ".png";
      return (AppUtils.instance.loadImage(path));
   }

   /**
    * Invoked when an action occurs.
    *
    * @param event
    *    The action event.
    */
   @Override
   public final void actionPerformed(final ActionEvent event) {
      try {
         // With nothing selected, OK does nothing and the dialog stays open.
         if (event.getSource() == okButton) {
            TreePath tp = tree.getSelectionPath();
            if (tp == null) return;
            DefaultMutableTreeNode node = tree.getNode(tp);
            if (node == null) return;
            IconEntry entry = (IconEntry)node.getUserObject();
            if (entry == null) return;
            selectedName = entry.key;
            // An entry without an icon, such as "None" or a category whose icon did not load,
            // confirms with a null name.
            if (entry.icon == null) {
               selectedName = null;
            }
            // Only OK sets this; Cancel or closing the window leaves it false.
            confirmed = true;
            setVisible(false);
         }
         // After OK the source is not the cancel button, so the method returns here.
         if (event.getSource() != cancelButton) {
            return;
         }
         setVisible(false);
      }catch (Exception e) {
         app.handleError((Throwable)e);
      }
   }

   /**
    * Selected icon name.
    */
   public String selectedName = null;
}
