/*
 * Text field whose tooltip is rebuilt on every hover: it always names the translated Search action
 * and its Alt+F shortcut, and when the owner's expression field holds text it adds that text, cut
 * to 60 characters and HTML-escaped.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.text.Document;

import app.AppUtils;
import app.LimitedTextField;

final class ExpressionField extends LimitedTextField
{
    private SearchPanel owner;
	
	ExpressionField(SearchPanel owner, Document doc, int start)
	{
		super(doc, 10, (byte) 0);
		this.owner = owner;
	}
	
	public final String getToolTipText(MouseEvent event)
	{
		String tipText = "";
		if (!"".equals(owner.expressionField.getText())) {
			String expression = AppUtils.truncate (owner.expressionField.getText(), 60);
			tipText = "<br>" + AppUtils.escapeHtml (expression);
		}
		return tipText = "<html><body>" + owner.appUtils.translate("Search")
			+ " (Alt+F)" + "<br>" + tipText + "</body></html>"; 
	}
}
