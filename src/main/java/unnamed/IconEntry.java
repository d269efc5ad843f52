package unnamed;

import javax.swing.Icon;

/**
 * Represents an icon entry.
 */
public final class IconEntry {
   /**
    * The item key.
    */
   String key;

   /**
    * The icon.
    */
   Icon icon;

   /**
    * Constructs the entry.
    */
   public IconEntry(final String key, final String name, final Icon icon) {
      // The key may be null, as for the tree root.
      this.key = key;
      this.label = name;
      this.icon = icon;
   }

   /**
    * Returns the entry label.
    *
    * @return
    *    The label.
    */
   @Override
   public String toString() {
      // The tree shows this label; the key is what gets returned as the selection.
      return (label);
   }

   /**
    * The entry label.
    */
   private String label;
}
