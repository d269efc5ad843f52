package unnamed;

import app.ObjectList;

/**
 * A database entry held in the application settings. The visibility dialog uses getName to label
 * rows and to apply flags.
 */
public interface ModuleInfo
{
   String getName();

   void setName(String name);

   String getPath();

   String getDescription();

   boolean isReadOnly();

   boolean isVisible();

   boolean isEnabled();

   VerseRef getEntry(int index);

   boolean isLoaded();

   boolean isModified();

   boolean isLocked();

   boolean isDefault();

   boolean isSelected(int index);

   String getColumnName(int index);

   String getColumnValue(int index);

   int indexOf(String name);

   boolean isValid();

   ObjectList getDatabase(String name);

   ObjectList findDatabase(String name);

   int columnIndex(String name);

   DictEntry getColumn(int index);
}
