/*
 * An HTML editor kit that hands every view request to one view factory, built once for the given
 * text pane.
 */
package unnamed;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

public final class CustomHtmlEditorKit extends HTMLEditorKit
{
   private CustomHtmlViewFactory mViewFactory;

   public CustomHtmlEditorKit(BibleTextPane textPane)
   {
      this.mViewFactory = new CustomHtmlViewFactory(textPane);
   }

   @Override
   public final ViewFactory getViewFactory()
   {
      return this.mViewFactory;
   }
}
