package app;

/**
 * One attribute of an HTML tag.
 */
public class HtmlAttr {

	public final String name;
	public final String value;

	public HtmlAttr(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
