/*
 * Modal dialog showing a module's abbreviation, name, language, canonical file path and license
 * text as HTML, falling back to a catalog description when there is no license text. It has an Ok
 * button, and Delete and Publish buttons for modules that aren't a NoteBook. The constructor
 * builds the HTML and the layout. actionPerformed hides the dialog on Ok and opens a PublishDialog
 * on Publish. On Delete, after confirmation, it blanks the module's entries in the application's
 * name and module lists, deletes its file, refreshes a view and offers to exit.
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
import java.io.File;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.EditorKit;

import app.AppUtils;
import app.BaseDialog;
import app.TextButton;

public final class ModuleInfoDialog extends BaseDialog
	implements ActionListener
{
	/**
	 * Used both for the displayed details and, on Delete, for the file path and list names.
	 */
	private DataSource module;
	
	//gui objects
	private TextButton okButton;
	private TextButton deleteButton;
	private TextButton publishButton;
	private JEditorPane infoPane;
	
	//other members
	private AppUtils translator;
	
	public ModuleInfoDialog(java.awt.Container container, DataSource module) throws IOException
	{
		// Modal, owned by the frame that contains the given container.
		super(JOptionPane.getFrameForComponent(container), AppUtils.instance.translate("Information"), true);
		this.module = module;
		this.translator = AppUtils.instance;
		App application = App.AppContext;
		
		// With no license text, the catalog's description is shown instead.
		String info = module.getLicenseText();
		if (AppUtils.isEmpty(info))
		{
			BibleModuleCatalog catalog = new BibleModuleCatalog(module.getDataName());
			info = catalog.description;
		}
		
		// Each label is translated and each value is bolded, with lines separated by <br>.
		String html = this.translator.translate("Abbreviation of module name:") + " <b>" + module.getDataName() + "</b><br>";
		html += this.translator.translate("Module name:") + " <b>" + module.getModuleName() + "</b><br>";
		html += this.translator.translate("Language") + ": <b>" + module.getLanguage() + "</b><br>";
		// getCanonicalPath can throw IOException, which the constructor passes on. A note book lives
		// in the user database and has no file of its own.
		html += this.translator.translate("File path:") + " <b>" + (module.path == null ? "" : new File(module.path).getCanonicalPath()) + "</b><br><br><hr><br>";
		html += this.translator.translate("Information:");
		html += "<br><br>" + info;
		Container contentPane = this.getContentPane();
		
		//build/initialize
		this.infoPane = new JEditorPane();
		this.infoPane.setEditable(false);
		// With the HTML editor kit, the built string is rendered as HTML rather than plain text.
		EditorKit kit = this.infoPane.getEditorKitForContentType("text/html");
		this.infoPane.setEditorKit(kit);
		this.infoPane.setPreferredSize(new Dimension(500, 400));
		this.infoPane.setMaximumSize(new Dimension(500, 400));
		JScrollPane scrollPane = new JScrollPane(this.infoPane);
		scrollPane.setPreferredSize(new Dimension(500, 400));
		scrollPane.setMaximumSize(new Dimension(500, 400));
		this.infoPane.setText(html);
		// Places the caret at the start of the text.
		this.infoPane.select(0, 0);
		
		//build the button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		this.okButton = new TextButton(" " + this.translator.translate("Ok") + "  ", AppUtils.getOkIcon());
		this.deleteButton = new TextButton(" " + this.translator.translate("Delete") + "  ", UiHelper.getDeleteIcon());
		this.publishButton = new TextButton(" " + this.translator.translate("Publish") + "  ", UiHelper.getDownloadIcon());
		
		// isOkFirst decides whether Ok is leftmost or rightmost, and Delete and Publish are added
		// only for modules that aren't a NoteBook.
		if (AppUtils.isOkFirst()) buttonPanel.add(this.okButton);
		if (!(module instanceof NoteBook)) buttonPanel.add(this.deleteButton);
		if (!(module instanceof NoteBook)) buttonPanel.add(this.publishButton);
		if (!AppUtils.isOkFirst()) buttonPanel.add(this.okButton);
		
		// All three buttons get the widest preferred width so they match; Delete and Publish are
		// sized even when they aren't shown.
		int width = this.okButton.getPreferredSize().width;
		if (width < this.deleteButton.getPreferredSize().width) width = this.deleteButton.getPreferredSize().width;
		if (width < this.publishButton.getPreferredSize().width) width = this.publishButton.getPreferredSize().width;
		Dimension size = new Dimension(width, this.okButton.getPreferredSize().height);
		this.okButton.setPreferredSize(size);
		this.okButton.setMaximumSize(size);
		this.okButton.setMinimumSize(size);
		this.deleteButton.setPreferredSize(size);
		this.deleteButton.setMaximumSize(size);
		this.deleteButton.setMinimumSize(size);
		this.publishButton.setPreferredSize(size);
		this.publishButton.setMaximumSize(size);
		this.publishButton.setMinimumSize(size);

		//add to the dialog
		GridBagConstraints c = new GridBagConstraints();
		JPanel panel = new JPanel(new GridBagLayout());
		AppUtils.setDefaults(c);
		
		//add text
		c.gridy = 1;
		c.gridx = 1;
		c.weightx = 1;
		c.weighty = 1;
		// The text pane's weights of 1 give it all extra space when the dialog is resized.
		c.insets = new Insets(15, 15, 0, 15);
		c.fill = GridBagConstraints.BOTH;
		panel.add(scrollPane, c);
		
		//add buttons
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 10;
		c.gridx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(15, 20, 5, 20);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonPanel, c);
		// Constraints are reset after the button row so later additions start from plain settings.
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;

		//add panel
		this.okButton.addActionListener(this);
		this.deleteButton.addActionListener(this);
		this.publishButton.addActionListener(this);
		contentPane.add("Center", panel);
		this.pack();
		AppUtils.center(this);
		// This call comes after center, so its position is the one that stands.
		this.setLocationRelativeTo(App.AppState);
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		try
		{
			// Ok only hides the dialog; because Ok isn't the delete button, the check below then
			// returns.
			if (e.getSource() == this.okButton) this.setVisible(false);
			if (e.getSource() == this.publishButton)
			{
				PublishDialog dialog = new PublishDialog(this.module);
				dialog.setVisible(true);
			}

			//delete the module file, not its folder
			if (e.getSource() != this.deleteButton) return;
			
			String message = this.translator.translate("Abbreviation of module name:") + " " + this.module.getDataName() + "\n";
			message += this.translator.translate("Module name:") + " " + this.module.getModuleName() + "\n";
			// The details are first shown in a message, then the same text plus the question goes
			// to confirm, where a non-zero answer cancels.
			this.translator.showMessage(this.translator.translate("Delete"), message);
			message += "\n" + this.translator.translate("Are you sure you want to delete this item?");
			if (this.translator.confirm("", message) != 0) return;
			
			// Taken before deletion to pick which view is refreshed: Verse modules refresh the
			// Bible view, and every other module the dictionary view.
			boolean isBible = (this.module instanceof Verse);
			File file = new File(this.module.path);
			String name = this.module.getDataName();
			this.module.ensureOpen();

			//remove from the lists
			int index = App.AppContext.bibleNames.indexOf(name);
			if (index != -1)
			{
				App.AppContext.bibleNames.set(index, null);
				App.AppContext.bibleModules.set(index, null);
			}
			index = App.AppContext.dictNames.indexOf(name);
			if (index != -1)
			{
				App.AppContext.dictNames.set(index, null);
				App.AppContext.dictModules.set(index, null);
			}
			index = App.AppContext.otherNames.indexOf(name);
			if (index != -1)
			{
				App.AppContext.otherNames.set(index, null);
				App.AppContext.otherModules.set(index, null);
			}
			
			//delete the file
			file.delete();
			
			//refresh the display
			if (isBible) App.AppState.appContext.bibleView.refreshTabs();
			else App.AppState.appContext.dictionaryView.refreshTabs();
			
			String question = this.translator.translate("You installed or removed some modules.") + " ";
			question += this.translator.translate("Please restart Bible-Discovery for the changes to take effect.") + "\n";
			question += this.translator.translate("Do you want to close Bible-Discovery now?");
			// A yes answer (0) drives the main window's closing handler with a null event.
			if (this.translator.showYesNo(this.translator.translate("Exit"), question, this) == 0) App.AppState.mainWindowListener.windowClosing(null);
			this.setVisible(false);
		}
		catch (Exception ex)
		{
            // Any failure is logged, and the dialog stays open.
            this.translator.logError(ex);
		}
	}
}
