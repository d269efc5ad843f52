/*
 * Builds the content of a popup window: a read-only BibleTextPane that renders HTML inside a
 * scroll pane, with a background slightly darker than the tooltip color. A focus listener hides
 * the owner's popup as soon as the text pane loses focus, and show replaces the whole text at
 * once.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.EditorOptions;

/** Display panel for the popup window. */
final class HtmlPopupPanel extends JPanel {

   BibleTextPane editor;
   BibleTextPane owner;

   PopupFocusListener focusListener;
   PopupMouseListener mouseListener;

   /** Creates the popup panel with a non-editable HTML text pane for the given parent pane. */
   public HtmlPopupPanel(BibleTextPane pane) {
      owner = pane;

      editor = new BibleTextPane(pane.context, pane.moduleManager,
         new EditorOptions(), true);
      editor.editable = false;

      HTMLDocument htmlDocument = new HTMLDocument();
      HTMLEditorKit htmlKit = new HTMLEditorKit();
      editor.setEditorKit(htmlKit);
      editor.setDocument(htmlDocument);

      JScrollPane scroller = new JScrollPane(editor);
      focusListener = new PopupFocusListener(this);
      editor.addFocusListener(focusListener);
      mouseListener = new PopupMouseListener(this);
      editor.addMouseListener(mouseListener);
      super.add(scroller);
      super.setBounds(50, 50, 100, 100);

      Color color = (Color) UIManager.getDefaults().get("ToolTip.background");
      if (color == null) color = new Color(0xff, 0xff, 0xcc);
      // Each channel is darkened by 20 and clamped at 0, so the fallback color 255, 255, 204
      // becomes 235, 235, 184.
      Color sysColor = new Color(
         Math.max(color.getRed() - 20, 0),
         Math.max(color.getGreen() - 20, 0),
         Math.max(color.getBlue() - 20, 0));
      editor.setBackground(sysColor);
      super.setBackground(sysColor);
   }

   public final void show(String html) {
      editor.setText(html);
      // Collapses any selection and puts the caret at offset 0.
      editor.select(0, 0);
   }
}
