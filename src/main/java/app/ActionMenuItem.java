package app;

import javax.swing.JMenuItem;

/**
 * A menu item that carries the objects its action needs. The listener reads them back from the
 * event source; what each field holds is up to the menu that fills it.
 */
public class ActionMenuItem extends JMenuItem {

	public Object value;
	public Object target;
	public Object extra;
	public Object data;
	public Object language;
	public Object text;
	public Object module;

	/** The text field that the item's text goes into. */
	public LimitedTextField targetField;
}
