/*
 * Packages one module's data file for publishing by writing a zip that holds the file and an XML
 * description of the module, both in the working directory. The constructor derives the shared
 * output base name and type code from the module's file name and class, prefills the publisher and
 * URL fields from preferences, and previews the two target paths. On Save, actionPerformed stores
 * non-blank field values back into preferences, requires both fields, zips the module file, then
 * builds the XML from module metadata, the download URL and the sizes and date of the two files.
 * Information opens a help page and Cancel hides the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JPanel;

import app.AppUtils;
import app.BaseDialog;
import app.LimitedTextField;
import app.TextButton;

public final class PublishDialog
  extends BaseDialog
  implements ActionListener
{
  private TextButton  saveButton;
  private TextButton  infoButton;
  private TextButton  cancelButton;

  private AppUtils    translator;
  private App         mainWindow;
  private DataSource       module;
  private LimitedTextField         publisherField;
  private LimitedTextField         urlField;
  private JLabel        previewLabel;
  /**
   * Base name shared by the zip and the XML output, set once in the constructor together with its
   * type prefix.
   */
  private String        fileName;
  /**
   * Type code written into the XML; it stays empty for a module that is neither Verse nor
   * ModuleInfo, and such a module gets no name prefix either.
   */
  private String        type = "";


  public PublishDialog(DataSource module) throws IOException
  {
    super(App.AppState, AppUtils.instance.translate("Publish"), true);

    String htmlData;
    GridBagConstraints        constraints;
    JPanel                    panel;
    JPanel                    tp;
    JPanel                    mainPanel;
    Container                 contentPane;
    int                       length;

    this.module = module;
    this.translator = AppUtils.instance;
    mainWindow = App.AppContext;
    contentPane = this.getContentPane();

    // Builds the base name from the module's file name with the extension stripped, trimmed,
    // spaces turned into underscores and the first letter upper-cased, so "my bible.db" becomes
    // "My_bible". The name must not be empty after trimming, or substring(0, 1) throws.
    fileName = AppUtils.stripExtension(AppUtils.getFileName(module.path));
    fileName = fileName.trim();
    fileName = AppUtils.replace(fileName, " ", "_");
    fileName = fileName.substring(0, 1).toUpperCase() + fileName.substring(1);

    // The first matching case picks both the type code and the name prefix; for ModuleInfo,
    // isVisible is tested before isEnabled, so "My_bible" from a Verse becomes "Bible-My_bible".
    type = "";
    if (module instanceof Verse) {
      type = "BIBLE";
      fileName = "Bible-" + fileName;
    }
    else if (module instanceof ModuleInfo) {
      if (((ModuleInfo)module).isVisible()) {
        type = "CMT";
        fileName = "Cmt-" + fileName;
      }
      else if (((ModuleInfo)module).isEnabled()) {
        type = "EBOOK";
        fileName = "Ebook-" + fileName;
      }
      else {
        type = "DICT";
        fileName = "Dic-" + fileName;
      }
    }

    // Both fields start from the values last stored under these preference keys, or empty when
    // none is stored.
    this.publisherField = new LimitedTextField(40, (byte) 0);
    this.publisherField.setText(mainWindow.preferences.getValue("PUBLISH_PUBLISHER", ""));
    
    this.urlField = new LimitedTextField(40, (byte) 0);
    this.urlField.setText(mainWindow.preferences.getValue("PUBLISH_URL", ""));

    panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));

    saveButton = new TextButton(translator.translate("Save"),
                                AppUtils.getSaveIcon());
    infoButton = new TextButton(translator.translate("Information"),
    UiHelper.getInternetIcon());

    cancelButton = new TextButton(translator.translate("Cancel"),
                                  AppUtils.getCancelIcon());

    // On macOS Save is placed first; elsewhere it comes last, after Information and Cancel.
    if (AppUtils.isMacOs()) {
      panel.add(saveButton);
    }
    panel.add(infoButton);
    panel.add(cancelButton);
    if (!AppUtils.isMacOs()) {
      panel.add(saveButton);
    }

    Dimension dim;

    // All three buttons take the largest preferred width so they line up at equal size; the shared
    // height comes from Save.
    length = saveButton.getPreferredSize().width;
    if (length < infoButton.getPreferredSize().width) {
      length = infoButton.getPreferredSize().width;
    }
    if (length < cancelButton.getPreferredSize().width) {
      length = cancelButton.getPreferredSize().width;
    }
    dim = new Dimension(length, saveButton.getPreferredSize().height);
    saveButton.setPreferredSize(dim);
    saveButton.setMaximumSize(dim);
    saveButton.setMinimumSize(dim);

    infoButton.setPreferredSize(dim);
    infoButton.setMaximumSize(dim);
    infoButton.setMinimumSize(dim);

    cancelButton.setPreferredSize(dim);
    cancelButton.setMaximumSize(dim);
    cancelButton.setMinimumSize(dim);

    constraints = new GridBagConstraints();

    this.previewLabel = new JLabel();
    
    // The preview shows the canonical paths of the relative output names, which is where the two
    // files land in the current working directory; getCanonicalPath can throw, which is why the
    // constructor declares IOException.
    htmlData = "<html><body>";
    htmlData += " -> " + new File(fileName + ".zip").getCanonicalPath() + "<br>";
    htmlData += " -> " + new File(fileName + ".xml").getCanonicalPath() + "<br>";
    htmlData += "</body></html>";
    previewLabel.setText(htmlData);
    
    tp = new JPanel(new GridBagLayout());

    AppUtils.resetConstraints(constraints);
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(15, 15, 0, 0);
    constraints.anchor = GridBagConstraints.EAST;
    // Labels sit in column 0 anchored east and fields in column 1 anchored west with horizontal
    // weight, so each label lines up right against its field.
    tp.add(new JLabel
           (translator.translate("Publisher's name") + ":"),
           constraints);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridy = 0;
    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets(15, 5, 0, 0);
    tp.add(publisherField, constraints);

    constraints.gridy = 1;
    constraints.gridx = 0;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(15, 15, 0, 0);
    constraints.anchor = GridBagConstraints.EAST;
    tp.add(new JLabel
           (translator.translate("URL") + ":" + 
            " (" + translator.translate("Example:") + " http://www.example.com/bible/" + ")"),
           constraints);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridy = 1;
    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets(15, 5, 0, 0);
    tp.add(urlField, constraints);

    constraints.gridy = 2;
    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets(15, 5, 0, 0);
    // The path preview sits under the two fields, in the field column.
    tp.add(previewLabel, constraints);
    
  
    mainPanel = new JPanel(new GridBagLayout());

    AppUtils.resetConstraints(constraints);
    constraints.gridy = 1;
    constraints.gridx = 1;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.insets = new Insets(15, 15, 0, 15);
    constraints.fill = GridBagConstraints.BOTH;
    mainPanel.add(tp, constraints);

    // buttons
    constraints.fill = GridBagConstraints.NONE;
    // These constraints put the button row below the form, spanning the rest of the grid and
    // stretched horizontally.
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridy = 10;
    constraints.gridx = 0;
    constraints.weighty = 0;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.insets = new Insets(15, 20, 5, 20);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    mainPanel.add(panel, constraints);

    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = 1;
    constraints.anchor = GridBagConstraints.WEST;

    saveButton.addActionListener(this);
    infoButton.addActionListener(this);
    cancelButton.addActionListener(this);

    contentPane.add(BorderLayout.CENTER, mainPanel);

    this.pack();
    AppUtils.applyStyle(this);
    this.setLocationRelativeTo(App.AppState);
  }


  @Override
  public final void actionPerformed(ActionEvent event)
  {
    try {
      if (event.getSource() == saveButton) {
        String publisher;
        String url;
        
        // Each non-blank field value is stored before validation, so a publisher entered with an
        // empty URL is still remembered.
        publisher = publisherField.getText();
        if (!AppUtils.isBlank(publisher)) {
          mainWindow.preferences.setValue("PUBLISH_PUBLISHER", publisher);
        }
        
        url = urlField.getText();
        if (!AppUtils.isBlank(url)) {
          if ((!url.endsWith("/")) && (!url.endsWith("\\"))) {
            url += "/";
          }
          
          url = AppUtils.replace(url, "\\", "/");
          mainWindow.preferences.setValue("PUBLISH_URL", url);
        }
        
        // Validation returns with focus in the first blank field; no file is written and the
        // dialog stays open.
        if (AppUtils.isBlank(publisher)) {
          translator.showWarning(translator.translate("You must fill in this field."));
          publisherField.requestFocus();
          return;
        }
        
        if (AppUtils.isBlank(url)) {
          translator.showWarning(translator.translate("You must fill in this field."));
          urlField.requestFocus();
          return;
        }
        
        
        String downloadUrl = url + fileName + ".zip";
        // The zip is created in the working directory, and an existing file of that name is
        // overwritten.
        FileOutputStream fos = new FileOutputStream(this.fileName + ".zip");
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
        
        int bytesRead;
        byte[] buffer = new byte[2048];
        File db;
        String filename = module.path;
        db = new File(filename);
        
        // Closing the zip at the end of the block writes its central directory. The zip size below
        // is read afterwards, so it reflects the finished archive. A failed archive is deleted.
        try (zos; BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filename), 2048)) {
          // The single entry is named after the module file alone, without its directories.
          ZipEntry entry = new ZipEntry(db.getName());
          zos.putNextEntry(entry);
          
          // Copies the module file in 2048-byte chunks until read returns -1 at end of file.
          while ((bytesRead = bis.read(buffer, 0, 2048)) != -1) {
            zos.write(buffer, 0, bytesRead);
          }
        }
        catch (IOException e) {
          // The partial zip is removed and the exception goes on to the outer handler, which shows
          // it and keeps the dialog open.
          new File(this.fileName + ".zip").delete();
          throw e;
        }
        
        
        // Sizes are counted in tenths of a megabyte of 1,000,000 bytes, cut off rather than
        // rounded: 2,345,678 bytes gives 23, shown as "2.3"; 12,345,678 gives "12.3"; anything
        // under 100,000 bytes gives 0, padded to "00" and shown as "0.0".
        String fileSize = "" + (int)((db.length() / 1000) / 100);
        if (fileSize.length() == 1) {
          fileSize = "0" + fileSize;
        }
        fileSize = (fileSize.substring(0, fileSize.length() - 1)) + "." + (fileSize.substring(fileSize.length() - 1));
        
        SimpleDateFormat dateFormat = AppUtils.createDateFormat();
        // The file date is the module file's last-modified time, in the format from
        // createDateFormat.
        String fileData = dateFormat.format(new Date(db.lastModified()));
        
        File db2 = new File(this.fileName + ".zip");
        
        // The finished zip's size goes through the same tenths-of-a-megabyte formatting as the
        // module file.
        String fileSize2 = "" + (int)((db2.length() / 1000) / 100);
        if (fileSize2.length() == 1) {
          fileSize2 = "0" + fileSize2;
        }
        fileSize2 = (fileSize2.substring(0, fileSize2.length() - 1)) + "." + (fileSize2.substring(fileSize2.length() - 1));
        
        // Publisher, short name, title and download URL are escaped; type, version, language and
        // date go in as they are, and the license text sits raw inside a CDATA section.
        String line;
        line = "";
        line += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n";
        line += "<source name=\"" + AppUtils.escapeHtml(publisher) + "\">" + "\n";
        line += "\n";
        line += "<module>" + "\n";
        line += "   <shortname>" + AppUtils.escapeHtml(module.getDataName()) + "</shortname>" + "\n";
        line += "   <title>" + AppUtils.escapeHtml(module.getModuleName()) + "</title>" + "\n";
        line += "   <type>" + type + "</type>" + "\n";
        line += "   <version>" + module.getVersion() + "</version>" + "\n";
        line += "   <htmldescription><![CDATA[" + "\n";
        line += module.getLicenseText() + "\n";
        line += "       ]]>" + "\n";
        line += "   </htmldescription>" + "\n";
        line += "   <language>" + module.getLanguage() + "</language>" + "\n";
        line += "   <downloadurl>" + AppUtils.escapeHtml(downloadUrl) + "</downloadurl>" + "\n";
        line += "   <downloadsize>" + fileSize2 + " MB</downloadsize>" + "\n";
        line += "   <filesize>" + fileSize + " MB</filesize>" + "\n";
        line += "   <filedate>" + fileData + "</filedate>" + "\n";
        line += "</module>" + "\n";
        line += "\n";
        line += "</source>" + "\n";
        
        // The XML is written as UTF-8 to match its declaration, and the dialog hides only once
        // both files exist.
        AppUtils.writeFile(line, this.fileName + ".xml", "UTF-8", false);
        
        this.setVisible(false);
      }

      if (event.getSource() == infoButton) {
        // Information only opens a help page and leaves the dialog open.
        HelpPages.openAlternativeDownloadPage();
      }

      if (event.getSource() == cancelButton) {
        this.setVisible(false);
      }
    }
    catch (Exception e) {
      translator.showError(e);
    }
  }

}
