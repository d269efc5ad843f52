/*
 * Builds views for HTML elements, choosing how IMG elements are drawn and leaving every other
 * element to the standard HTML factory. An image whose src is relative gets an HtmlImageView that
 * also holds the host text pane; any other image gets a plain ImageView.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

public final class CustomHtmlViewFactory extends HTMLEditorKit.HTMLFactory
{
   private BibleTextPane host;

   public CustomHtmlViewFactory(BibleTextPane textPane)
   {
      this.host = textPane;
   }

   @Override
   public final View create(Element element)
   {
      AttributeSet attributes;
      Object name;
      if ((name = (attributes = element.getAttributes()).getAttribute(StyleConstants.NameAttribute)) instanceof HTML.Tag)
      {
         HTML.Tag tag;
         if ((tag = (HTML.Tag) name) == HTML.Tag.IMG)
         {
            // images with a relative source are resolved by the host pane
            boolean relativeSource = false;
            String source;
            if ((attributes = element.getAttributes()) != null && (source = (String) attributes.getAttribute(HTML.Attribute.SRC)) != null && !source.startsWith("file:") && !source.startsWith("http:"))
            {
               relativeSource = true;
            }

            if (relativeSource)
            {
               return new HtmlImageView(this.host, element);
            }
            else
            {
               return new ImageView(element);
            }
         }
         else
         {
            return super.create(element);
         }
      }
      else
      {
         return super.create(element);
      }
   }
}
