/*
 * Keeps an undo/redo history around one current item, using the end of each list as the top of a
 * stack. The back and forward names share the same list objects and delegate to undo and redo.
 */
package unnamed;

import app.ObjectList;

public final class UndoHistory
{
	/**
	 * All three names refer to one list, so a change made through any of them shows in all.
	 */
	public final ObjectList undoStack = new ObjectList (), backList = undoStack, backStack = undoStack;
	public final ObjectList redoStack = new ObjectList (), forwardList = redoStack, forwardStack = redoStack;
	public Object  current;

	public final void setCurrent (Object item)
	{
		// Example: setCurrent(A), setCurrent(B) leaves undo [A] and current B; undo() returns A
		// with redo [B]. Setting a new item then empties redo, dropping B.
		if (this.current != null) {
			this.undoStack.add (this.current);

			this.redoStack.clear ();
		}
		this.current = item;
	}

	public final Object undo ()
	{
		Object item = this.current;

		// With an empty undo stack the current item is kept and returned unchanged.
		if (!isUndoEmpty ()) {
			item = this.undoStack.get (this.undoStack.size () - 1);
			this.undoStack.remove (this.undoStack.size () - 1);
			// The item being left moves to the other stack, so undo and redo each reverse the
			// other.
			this.redoStack.add (this.current);
		}

		return this.current = item;
	}

	public final Object redo ()
	{
		Object item = this.current;

		if (!isRedoEmpty ()) {
			item = this.redoStack.get (this.redoStack.size () - 1);
			this.redoStack.remove (this.redoStack.size () - 1);
			this.undoStack.add (this.current);
		}

		return this.current = item;
	}

	public final Object back ()
	{
		return undo ();
	}

	public final Object forward ()
	{
		return redo ();
	}

	public final boolean isBackEmpty ()
	{
		return isUndoEmpty ();
	}

	public final boolean isForwardEmpty ()
	{
		return isRedoEmpty ();
	}

	public final boolean isUndoEmpty ()
	{
		if (this.undoStack.size () == 0) {
			return true;
		}
		return false;
	}

	public final boolean isRedoEmpty ()
	{
		if (this.redoStack.size () == 0) {
			return true;
		}
		return false;
	}

	public String toString ()
	{
		return "tempCurItem:" + this.current + "   ///////   prevV:"
				+ this.undoStack + "    **********   nextV:" + this.redoStack;
	}
}
