/*
 * A modal dialog offers a choice of font sizes and preselects the current one. On OK it applies
 * and saves a different choice and tells the user it takes effect after a restart. The constructor
 * records the current size as text so actionPerformed can tell whether the choice changed. Cancel,
 * or an unchanged choice, closes without saving.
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

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.TextButton;

public final class FontSizeDialog extends BaseDialog implements ActionListener
{
   private TextButton okButton;
   private TextButton cancelButton;
   private CategoryComboBox fontSizeBox;
   /**
    * The size in effect when the dialog opened, as text, compared with the selection on OK.
    */
   private String originalSize;
   private AppUtils messages = AppUtils.instance;

   public FontSizeDialog()
   {
      super(App.mainFrame, AppUtils.instance.translate("Commonly used font size"), true);
      Container contentPane = this.getContentPane();
      int fontSize = messages.getFontSize();
      this.originalSize = "" + fontSize;
      // Sizes run in steps of 1 from 5 to 30 and in steps of 2 from 32 to 60.
      String[] sizes = new String[]
         {
            "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22",
            "23", "24", "25", "26", "27", "28", "29", "30", "32", "34", "36", "38", "40", "42", "44", "46", "48",
            "50", "52", "54", "56", "58", "60"
         };
      this.fontSizeBox = new CategoryComboBox(sizes);
      // Preselects the current size, so OK without a change saves nothing.
      this.fontSizeBox.setSelectedItem(this.messages.getFontSizeText());

      // older runtimes may lack setPrototypeDisplayValue
      try
      {
         // A prototype of six characters fixes the box width instead of measuring every item.
         this.fontSizeBox.setPrototypeDisplayValue(AppUtils.repeat("A", 6));
      }
      catch (NoSuchMethodError e)
      {
         // A missing method only costs the fixed width; the error is printed and the dialog is
         // still built.
         AppUtils.printError(e);
      }

      JPanel buttonPanel = new JPanel(new FlowLayout(1, 20, 5));
      this.okButton = new TextButton(this.messages.translate("Ok"), AppUtils.okIcon());
      this.cancelButton = new TextButton(this.messages.translate("Cancel"), AppUtils.cancelIcon());
      if (AppUtils.isOkFirst())
      {
         buttonPanel.add(this.okButton);
      }

      buttonPanel.add(this.cancelButton);
      if (!AppUtils.isOkFirst())
      {
         buttonPanel.add(this.okButton);
      }

      int width = this.okButton.getPreferredSize().width;
      if (width < this.cancelButton.getPreferredSize().width)
      {
         width = this.cancelButton.getPreferredSize().width;
      }

      // Both buttons share the wider preferred width and OK's height, so they come out the same
      // size.
      Dimension buttonSize = new Dimension(width, this.okButton.getPreferredSize().height);
      this.okButton.setPreferredSize(buttonSize);
      this.okButton.setMaximumSize(buttonSize);
      this.okButton.setMinimumSize(buttonSize);
      this.cancelButton.setPreferredSize(buttonSize);
      this.cancelButton.setMaximumSize(buttonSize);
      this.cancelButton.setMinimumSize(buttonSize);
      GridBagConstraints constraints = new GridBagConstraints();
      JPanel mainPanel = new JPanel(new GridBagLayout());
      AppUtils.initConstraints(constraints);
      constraints.gridy = 1;
      constraints.gridx = 0;
      constraints.weightx = 0.0D;
      constraints.weighty = 0.0D;
      constraints.insets = new Insets(15, 15, 0, 0);
      mainPanel.add(new JLabel(this.messages.translate("Commonly used font size:")), constraints);
      constraints.gridy = 1;
      constraints.gridx = 1;
      // The label column has zero weight while the box column has weight 1 and fills horizontally,
      // so extra width goes to the box.
      constraints.weightx = 1.0D;
      constraints.weighty = 1.0D;
      constraints.insets = new Insets(15, 5, 0, 15);
      constraints.fill = 2;
      mainPanel.add(this.fontSizeBox, constraints);
      constraints.fill = 0;
      constraints.anchor = 17;
      constraints.gridy = 10;
      constraints.gridx = 0;
      constraints.weighty = 0.0D;
      constraints.anchor = 10;
      constraints.insets = new Insets(15, 20, 5, 20);
      // REMAINDER width puts the centered button row below both columns.
      constraints.gridwidth = 0;
      constraints.fill = 2;
      mainPanel.add(buttonPanel, constraints);
      constraints.fill = 0;
      constraints.gridwidth = 1;
      constraints.anchor = 17;
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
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
            String selectedSize;
            // A null or empty selection saves nothing but still closes the dialog.
            if ((selectedSize = (String) this.fontSizeBox.getSelectedItem()) != null && !"".equals(selectedSize))
            {
               // Only a change is written: with 12 current, picking 12 closes quietly, while
               // picking 14 applies, saves and shows the restart notice.
               if (!selectedSize.equals(this.originalSize))
               {
                  AppUtils.applyFontSize(selectedSize);
                  AppUtils.instance.saveFontSize(selectedSize);
                  AppUtils.instance.showMessage("", (Object) this.messages.translate("The property will be changed only after restarting the application."));
               }
            }

            this.setVisible(false);
         }

         if (event.getSource() == this.cancelButton)
         {
            this.setVisible(false);
         }
      }
      catch (Exception e)
      {
         // Errors while applying or saving are reported and leave the dialog open.
         this.messages.handleError((Throwable) e);
      }
   }
}
