/*
 * Data for one tree node: icons, label text, a key with its word lists, size, offset and length, a
 * grouping level index and the counts that toString appends. Every constructor ends in the private
 * ten-argument one, which derives level from size. The copy constructor then takes index and level
 * from the source and recomputes level only when the source had none.
 */
package unnamed;

import javax.swing.Icon;

import app.ObjectList;

public final class TreeNodeData2
{
	Icon icon;
	Icon selectedIcon;
	String text;
	String key;
	String detail;
	ObjectList words;
	ObjectList extraWords;
	String level;
	int size = 0;
	int offset = 0;
	int length = 0;
	
	int current;
	int total;
	
	int index; // index into the owner's grouping levels
	boolean exact = true; // when false, the counts are shown with a trailing "+"
	
	public TreeNodeData2()
	{		
	}
	
	public TreeNodeData2(TreeNodeData2 source)
	{
		// The word lists are shared with the source, not copied.
		this(source.icon, source.selectedIcon, source.text, source.key,
				source.detail, source.words, source.extraWords,
				source.size, source.offset, source.length);
		index = source.index;
		level = source.level;
       // compute the level if the source had none
		if (level == null)
			updateLevel();
	}
	
	public TreeNodeData2(String key, String detail, ObjectList words, ObjectList extraWords,
			 int size, int offset, int length)
	{
		// words and extraWords are assigned after delegation; updateLevel reads only size, so
		// doing it in this order gives the same level.
		this(null, null, "", key, detail, null, null, size, offset, length);
		this.words = words;
		this.extraWords = extraWords;
	}
	
	public TreeNodeData2(Icon icon, Icon selectedIcon, String text)
	{
		this(icon, selectedIcon, text, null, null, null, null, 0, 0, 0); 
	}
	
	private TreeNodeData2(Icon icon, Icon selectedIcon, String text, String key,
											String detail, ObjectList words,
											ObjectList extraWords,
											int size, int offset, int length)
	{
		super();
		this.icon = icon;
		this.selectedIcon = selectedIcon;
		this.text = text;
		this.key = key;
		this.detail = detail;
		this.words = words;
		this.extraWords = extraWords;
		this.size = size;
		this.offset = offset;
		this.length = length;
       // compute the level
		updateLevel();
	}
	
	public final String toString()
	{
		// When current equals total there is one number, e.g. 5 with exact true gives "    (5)";
		// otherwise both numbers appear, e.g. 3 of 7 with exact false gives "    (3+ / 7+)".
		String strCount = 
			current == total ? "    (" + current + (exact ? "" : "+") + ")" : 
				"    (" + current + (exact ? "" : "+") 
				+ " / " + total + (exact ? "" : "+") + ")";
		return text + strCount;
	}
	
	private void updateLevel()
	{
		// size 0 gives null, any size below 40, including negative ones, gives "1", and 40 or more
		// gives "2".
		if (size == 0)
			level = null;
		else
		if (size < 40)
			level = "1";
		else
			level = "2";
	}	

}
