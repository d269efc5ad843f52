/*
 * Builds a window for trying out fonts: a list of font family names, a sample text field, a field
 * for character codes, and an Ok button. The constructor creates the components, then lays them
 * out on two nested GridBag panels and packs the window. Picking a list entry re-fonts the sample
 * field through valueChanged, which uses the size stored in the fontSize field by the constructor.
 * The Ok button only hides the window, and showDialog must be called to place and show it after
 * construction.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.AppUtils;
import app.LimitedTextField;
import app.TextButton;

/**
 * Shows the font settings dialog.
 */
public final class FontDialog extends JFrame
 implements ActionListener, ListSelectionListener
{
   /**
    * Ok.
    */
   private TextButton okButton;

   /**
    * The application class.
    */
   private AppUtils app;

   /**
    * Font list.
    */
   private JList fontList;

   /**
    * Font list model.
    */
   private DefaultListModel fontListModel;

   /**
    * Font select panel.
    */
   private JScrollPane fontScroll;

   /**
    * Text shown in the selected font.
    */
   LimitedTextField textField;
   
   /**
    * Character codes in text form.
    */
   LimitedTextField codeField;
   
   /**
    * Font size.
    */
   private int fontSize;

   /**
    * Reusable layout constraints.
    */
   private GridBagConstraints constraints;

   /**
    * Constructs the dialog.
    */
   public FontDialog() {
      Container cont = getContentPane();
      app = AppUtils.instance;
      App ac = App.AppContext;
      // This local shadows the field; the field gets the enlarged size below. For example, an
      // application size of 12 gives a sample size of 22 and a code-field size of 19.
      int fontSize = app.getFontSize();
      okButton = new TextButton(app.translate("Ok"), AppUtils.getOkIcon());
      okButton.addActionListener(this);
      JPanel select;
      (select = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5))).add(
       okButton);
      constraints = new GridBagConstraints();

      // Create font field.
      textField = new LimitedTextField(40, (byte) 0);
      this.fontSize = fontSize + 10;
      // f is derived from the text field's current font at the enlarged size, and it may be null;
      // when it is not null, its family drives the initial list selection below.
      Font f = app.getFont(textField.getFont(), null, -1, this.fontSize);
      textField.setFont(f);
      textField.addCaretListener(new FontCaretListener(this));
      
      // The field for entering character codes.
      codeField = new LimitedTextField(40, (byte) 0);
      codeField.setFont(
       app.getFont(codeField.getFont(), null, -1, this.fontSize - 3));

      // Create the font entry.
      String[] fn = AppUtils.getFontNames();
      
      // Initialize the list model and select the first element.
      fontListModel = new DefaultListModel();
      fontList = new JList(fontListModel);
      fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      fontList.setVisibleRowCount(5);
      fontScroll = new JScrollPane(fontList);

      // Populate the list.
      for (int i = 0; i < fn.length; i++) {
         fontListModel.addElement(fn[i]);
      }
      // Index 0 is selected first so that the list has a selection even when f is null.
      if (fontListModel.getSize() > 0) {
         fontList.setSelectedIndex(0);
      }
      if (f != null) {
         fontList.setSelectedValue(f.getFamily(), true);
      }
      // The listener is added only after the initial selections, so they do not call valueChanged
      // and do not replace the font already set on the sample field.
      fontList.addListSelectionListener(this);

      // Fix the size of the font list.
      Dimension dim = new Dimension(fontScroll.getPreferredSize().width,
       fontScroll.getPreferredSize().height);

      fontScroll.setPreferredSize(dim);
      fontScroll.setMaximumSize(dim);
      fontScroll.setMinimumSize(dim);

      // Build the panel.
      JPanel fp = new JPanel(new GridBagLayout());
      // The shared constraints object is reset here, and again before the outer panel. Within a
      // panel, each cell sets its own grid position, weights and insets, then puts fill and anchor
      // back, so the next cell does not inherit them.
      AppUtils.applyDefaults(constraints);
      constraints.gridy = 0;
      constraints.gridx = 0;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 5, 10, 0);
      constraints.anchor = GridBagConstraints.EAST;
      fp.add(new JLabel(app.translate("Font:")), constraints);
      constraints.anchor = GridBagConstraints.WEST;

      constraints.gridy = 0;
      constraints.gridx = 1;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(10, 10, 10, 0);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      fp.add(fontScroll, constraints);
      constraints.fill = GridBagConstraints.NONE;

      // Sample text.
      constraints.gridy = 1;
      constraints.gridx = 0;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.insets = new Insets(0, 5, 0, 0);
      constraints.anchor = GridBagConstraints.EAST;
      fp.add(new JLabel(app.translate("Text:")), constraints);
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridy = 1;
      constraints.gridx = 1;
      // A weightx of 1 in column 1 gives any extra width to the text fields, while the labels in
      // column 0 keep their natural width.
      constraints.weightx = 1;
      constraints.weighty = 0;
      constraints.insets = new Insets(0, 5, 0, 0);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      fp.add(textField, constraints);
      constraints.fill = GridBagConstraints.NONE;
      
      // Character codes.
      {
         constraints.gridy = 2;
         constraints.gridx = 0;
         constraints.weightx = 0;
         constraints.weighty = 0;
         constraints.insets = new Insets(5, 5, 0, 0);
         constraints.anchor = GridBagConstraints.EAST;
         fp.add(new JLabel(
          app.translate("Unicode character codes:")), constraints);
         constraints.anchor = GridBagConstraints.WEST;
         constraints.gridy = 2;
         constraints.gridx = 1;
         constraints.weightx = 1;
         constraints.weighty = 0;
         constraints.insets = new Insets(5, 5, 0, 0);
         constraints.fill = GridBagConstraints.HORIZONTAL;
         fp.add(codeField, constraints);
         constraints.fill = GridBagConstraints.NONE;
      }

      // Build the entire panel.
      JPanel mp = new JPanel(new GridBagLayout());
      AppUtils.applyDefaults(constraints);
      // Only the order of gridy values counts in a GridBag layout. The font panel at row 2 and the
      // button panel at row 20 are stacked directly, because the empty rows between them take no
      // space.
      constraints.gridy = 2;
      constraints.gridx = 0;
      constraints.weightx = 1;
      constraints.weighty = 0;
      constraints.insets = new Insets(5, 5, 5, 5);
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.BOTH;
      mp.add(fp, constraints);
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;

      // Button panel at the bottom.
      constraints.gridy = 20;
      constraints.gridx = 0;
      constraints.weighty = 0;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.insets = new Insets(15, 20, 5, 20);
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      mp.add(select, constraints);
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridwidth = 1;

      // Reset the gbc.
      constraints.anchor = GridBagConstraints.WEST;
      cont.add(BorderLayout.CENTER, mp);
      
      // Add the large icon.
      ImageIcon icon = Icons.getLogo32Icon();
      if (icon != null) {
         setIconImage(icon.getImage());
      }

      // Initialize the window.
      validate();
      pack();
   }

   /**
    * Shows the dialog.
    */
   public final void showDialog() {
      // The position is set on each call, just before the window becomes visible, so the window is
      // placed relative to App.AppState as it is at that moment.
      setLocationRelativeTo(App.AppState);
      setVisible(true);
   } // end showDialog

   /**
    * Is installed as the list's selection change listener.
    */
   @Override
   public final void valueChanged( final ListSelectionEvent event) {
      // Events from other sources are ignored, and so are adjusting events. The font is therefore
      // rebuilt once per final selection, not on each step of a drag.
      if (event.getSource() != fontList) return;
      boolean adjust = event.getValueIsAdjusting();
      if (adjust) return;
      int index = fontList.getSelectedIndex();
      fontList.ensureIndexIsVisible(index);

      // The style is plain.
      Font font = app.getFont( (String)fontList.
       getSelectedValue(), Font.PLAIN, fontSize);
      textField.setFont(font);
   }

   /**
    * Invoked when an action happens.
    *
    * @param event
    *    The event.
    */
   @Override
   public final void actionPerformed(final ActionEvent event) {
      try {
         // Only the Ok button hides the window. Any exception is passed to the application's error
         // handler instead of going up to the event thread.
         if (event.getSource() != okButton) return;
         setVisible(false);
      } catch (Exception e) {
         app.handleError((Throwable)e);
      }
   }
}
