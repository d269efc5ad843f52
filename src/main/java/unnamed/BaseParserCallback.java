package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import app.ObjectList;

/**
 * A parser callback that keeps the tags enclosing the text, so a subclass can ask whether the
 * text is inside a tag (with an attribute).
 */
public class BaseParserCallback extends HTMLEditorKit.ParserCallback {

	/** The open tags, outermost first, and their attributes. */
	private final ObjectList tags = new ObjectList(), attributes = new ObjectList();

	@Override
	public void handleStartTag(HTML.Tag tag, MutableAttributeSet a, int pos) {
		tags.add(tag);
		attributes.add(a.copyAttributes());
	}

	@Override
	public void handleEndTag(HTML.Tag tag, int pos) {
		int i = tags.lastIndexOf(tag);
		if (i != -1) {
			tags.subList(i, tags.size()).clear();
			attributes.subList(i, attributes.size()).clear();
		}
	}

	/** True inside an open tag with this name, in any case. */
	public boolean inTag(String name) {
		return inTag(name, null);
	}

	/** True inside an open tag with this name that has the attribute (null: any). */
	public boolean inTag(String name, String attribute) {
		Object key = attribute == null ? null : HTML.getAttributeKey(attribute.toLowerCase());
		for (int i = 0; i < tags.size(); i++) {
			if (tags.get(i).toString().equalsIgnoreCase(name)
					&& (attribute == null || key != null && ((AttributeSet) attributes.get(i)).isDefined(key))) {
				return true;
			}
		}
		return false;
	}
}
