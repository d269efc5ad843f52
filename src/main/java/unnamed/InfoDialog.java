/*
 * A modal dialog shows the given text as read-only HTML in a scrolling pane, with a single OK
 * button that hides it.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.EditorKit;

import app.AppUtils;
import app.BaseDialog;
import app.TextButton;

public final class InfoDialog extends BaseDialog implements ActionListener
{
   private TextButton okButton;
   private JEditorPane editorPane;
   private AppUtils messages = AppUtils.instance;

   public InfoDialog(String text)
   {
      super(App.mainFrame, AppUtils.instance.translate("Information"), true);
      App application = App.instance;
      Container contentPane = this.getContentPane();
      this.editorPane = new JEditorPane();
      this.editorPane.setEditable(false);
      // Uses the kit the pane registers for text/html, set before setText so the text is parsed as
      // HTML.
      EditorKit htmlKit = this.editorPane.getEditorKitForContentType("text/html");
      this.editorPane.setEditorKit(htmlKit);
      // Both panes prefer 500 by 400 pixels, which sets the packed dialog's initial size.
      this.editorPane.setPreferredSize(new Dimension(500, 400));
      this.editorPane.setMaximumSize(new Dimension(500, 400));
      JScrollPane scrollPane;
      (scrollPane = new JScrollPane(this.editorPane)).setPreferredSize(new Dimension(500, 400));
      scrollPane.setMaximumSize(new Dimension(500, 400));
      this.editorPane.setText(text);
      // Collapsing the selection to offset 0 places the caret at the start of the text.
      this.editorPane.select(0, 0);
      JPanel buttonPanel = new JPanel(new FlowLayout(1, 20, 5));
      this.okButton = new TextButton(this.messages.translate("Ok"), AppUtils.okIcon());
      buttonPanel.add(this.okButton);
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel mainPanel = new JPanel(new GridBagLayout());
      AppUtils.initConstraints(constraints);
      constraints.gridy = 1;
      constraints.gridx = 1;
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.insets = new Insets(15, 15, 0, 15);
      // Fill BOTH with weights of 1 lets the scroll pane take the dialog's extra space.
      constraints.fill = 1;
      mainPanel.add(scrollPane, constraints);
      constraints.fill = 0;
      constraints.anchor = 17;
      constraints.gridy = 10;
      constraints.gridx = 0;
      constraints.weighty = 0.0D;
      constraints.anchor = 10;
      constraints.insets = new java.awt.Insets(15, 20, 5, 20);
      constraints.gridwidth = 0;
      // REMAINDER width and horizontal fill put the centered OK row across the bottom.
      constraints.fill = 2;
      mainPanel.add(buttonPanel, constraints);
      constraints.fill = 0;
      constraints.gridwidth = 1;
      constraints.anchor = 17;
      this.okButton.addActionListener(this);
      contentPane.add("Center", mainPanel);
      this.pack();
      AppUtils.prepareDialog(this);
      this.setLocationRelativeTo(App.mainFrame);
   }

   @Override
   public final void actionPerformed(ActionEvent event)
   {
      try
      {
         if (event.getSource() == this.okButton)
         {
            // Hiding ends the modal wait of the code that showed the dialog.
            this.setVisible(false);
         }
      }
      catch (Exception e)
      {
         this.messages.handleError((Throwable) e);
      }
   }
}
