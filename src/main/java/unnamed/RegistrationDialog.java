/*
 * Builds a modal dialog that gathers a product number, a name, an e-mail address and a scope
 * ("only me" or all users), then registers and activates the product over the Internet. The
 * constructor fills the fields from the shared App.AppContext.settings keys CDNUM, USERNAME,
 * USEREMAIL and REGONLYFORME, and the register action writes them back. buildModuleHtml turns the
 * product number into an HTML list of licensed products and modules, shown in the embedded pane
 * and, after the number field loses focus, in a popup. On register, the entered data is sent as
 * URL query parameters and the reply is scanned for ERROR: and REGCODE: lines. A returned code is
 * passed to App.activateProduct, then App.registerModules, and the result is saved.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.AppUtils;
import app.BaseDialog;
import app.EditorOptions;
import app.LimitedTextField;
import app.ObjectList;
import app.RadioOption;
import app.TextButton;

/** Registration (and activation) dialog box. */
public final class RegistrationDialog extends BaseDialog implements ActionListener, FocusListener {
	/**
	 * Set to true only as the last step of the constructor, after layout and packing have
	 * finished.
	 */
	boolean initialized = false;
	private Container contentPane;
	private TextButton registerButton;
	private TextButton laterButton;
	private LimitedTextField productNumberField;
	private LimitedTextField emailField;
	private LimitedTextField nameField;
    /**
     * Read-only HTML view of the modules the current product number licenses; refreshProductInfo
     * replaces its text.
     */
    private BibleTextPane htmlPane;
	private RadioOption onlyMeRadio;
	private RadioOption allUsersRadio;
	private AppUtils texts;
	/**
	 * Application context whose settings object is read here and written by the register action.
	 */
	private App settings;

	/**
	 * Builds the whole dialog inside one block, then makes the register button the default and
	 * packs and centres the window; showDialog displays it.
	 */
	public RegistrationDialog (Component parent) {
		super(JOptionPane.getFrameForComponent(parent), "", true);
		setResizable(true);
		texts = AppUtils.instance;
		settings = App.AppContext;
		contentPane = this.getContentPane();
		{
			int fontSize = texts.getBaseFontSize();
			JLabel productNumberLabel = new JLabel(texts.translate("Product number:"));
			productNumberLabel.setFont(texts.createFont(productNumberLabel.getFont(), "", "BOLD_ITALIC", fontSize));
			JLabel nameLabel = new JLabel(texts.translate("Name") + ":");
			nameLabel.setFont(texts.createFont(nameLabel.getFont(), "", "BOLD_ITALIC", fontSize));
			JLabel emailLabel = new JLabel(texts.translate("User's e-mail address") + ":");
			emailLabel.setFont(texts.createFont(emailLabel.getFont(), "", "BOLD_ITALIC", fontSize));

			// AppUtils.isRegisterFirst decides whether the register button sits left or right of
			// the later button, so exactly one of the two conditional adds runs.
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
			registerButton = new TextButton(texts.translate("Registration (and activation)"), AppUtils.getRegisterIcon());
			registerButton.addActionListener(this);
			laterButton = new TextButton(texts.translate("I will register later"), AppUtils.getLaterIcon());
			laterButton.addActionListener(this);
			if (AppUtils.isRegisterFirst()) buttonPanel.add(registerButton);
			buttonPanel.add(laterButton);
			if (!AppUtils.isRegisterFirst()) buttonPanel.add(registerButton);

			// Make both buttons the same size.
			{
				// Both buttons get the wider preferred width and the register button's height; for
				// example, widths 150 and 180 give both buttons a width of 180.
				int width = registerButton.getPreferredSize().width;
				if (width < laterButton.getPreferredSize().width) width = laterButton.getPreferredSize().width;
				Dimension dim = new Dimension(width, registerButton.getPreferredSize().height);
				registerButton.setPreferredSize(dim);  registerButton.setMaximumSize(dim);  registerButton.setMinimumSize(dim);
				laterButton.setPreferredSize(dim);  laterButton.setMaximumSize(dim);  laterButton.setMinimumSize(dim);
			}

			// All three entry fields share one monospaced font, two points larger than the base
			// font size used for the labels.
			Font font = texts.createFont("Monospaced", Font.PLAIN, fontSize + 2);
			productNumberField = new LimitedTextField(18, (byte) 0);
			productNumberField.setFont(font);
			{
				// A previously stored product number is pre-filled; null or empty values leave the
				// field blank.
				String value = App.AppContext.settings.getValue("CDNUM");
				if ((value != null) && !"".equals(value)) productNumberField.setText(value);
			}
			productNumberField.addFocusListener(this);

			nameField = new LimitedTextField(18, (byte) 0);
			nameField.setFont(font);
			{
				String name = App.AppContext.settings.getValue("USERNAME");
				if ((name != null) && !"".equals(name)) nameField.setText(name);
			}

			emailField = new LimitedTextField(18, (byte) 0);
			emailField.setFont(font);
			emailField.setEditable(true);
			{
				String email = App.AppContext.settings.getValue("USEREMAIL");
				if ((email != null) && !"".equals(email)) emailField.setText(email);
			}

			GridBagConstraints gbc = new GridBagConstraints();
			// Both radio labels are HTML so they can show a bold heading, an optional note and the
			// shortened target directory in small type, wrapped by toHtml at width 90.
			String userDirShort = AppUtils.shortenPath(settings.getUserDir());
			String onlyMeText = "<html><body><br>" +
				"<b>" + texts.translate("Only for me") + " (" + texts.translate("Recommended") + "</b>" + ")";
			String onlyMeHtml = onlyMeText +
				"<br><small>" +
				SharewarePluginDialog.toHtml(texts.translate("Directory") + ": " + userDirShort + "<small>", 90) +
				"</body></html>";
			String allUsersDirShort = AppUtils.shortenPath(settings.getAllUsersDir());
			String allUsers = "<html><body><br>";
			allUsers += texts.translate("Anyone who uses this computer (all users)");
			// The run-as-administrator hint is added only when the shortened all-users directory
			// is not writable.
			if (!App.isWritableDir(allUsersDirShort)) {
				allUsers += "<br><small>(" + SharewarePluginDialog.toHtml(texts.translate("If you run this application on Windows Vista (or above) then please start it in administrator mode. Instead of double-clicking the program icon to launch it, right-click the icon and choose 'Run as Administrator' from the shortcut menu.") + ")<small>", 90);
			}
			allUsers += "<br><small>" +
				SharewarePluginDialog.toHtml(texts.translate("Directory") + ": " + allUsersDirShort + "<small>", 90) +
				"</body></html>";
			onlyMeRadio = new RadioOption(onlyMeHtml, true); onlyMeRadio.addActionListener(this);
			allUsersRadio = new RadioOption(allUsers, false); allUsersRadio.addActionListener(this);
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(onlyMeRadio);
			buttonGroup.add(allUsersRadio);
			// "Only for me" is selected by default; the stored setting switches to all users only
			// when it is exactly "N", and a missing value falls back to "Y".
			if ("N".equals(App.AppContext.settings.getValue("REGONLYFORME", "Y"))) {
				onlyMeRadio.setSelected(false);
				allUsersRadio.setSelected(true);
			}

			{
				HTMLDocument doc = new HTMLDocument();
				HTMLEditorKit editorKit = new HTMLEditorKit();
				// The pane gets its own HTML editor kit and an empty HTMLDocument before any text
				// is set, so the setText calls in refreshProductInfo parse HTML.
				htmlPane = new BibleTextPane(null, null, new EditorOptions(), true);
				htmlPane.setEditorKit(editorKit);
				htmlPane.setDocument(doc);
				htmlPane.setEditable(false);
			}
			JScrollPane productInfoScroll = new JScrollPane(htmlPane);
			// The pane and its scroll pane take the button panel's background so the module list
			// blends with the dialog.
			htmlPane.setBackground(buttonPanel.getBackground());
			productInfoScroll.setBackground(buttonPanel.getBackground());
			// Runs at construction without the popup; buildModuleHtml also writes the field's
			// trimmed, upper-cased number back to CDNUM.
			refreshProductInfo(false);

			// The scope panel stacks its title label and the two radio buttons in one column, each
			// stretched horizontally.
			JPanel optionsPanel = new JPanel(new GridBagLayout());
			AppUtils.resetConstraints(gbc);
			gbc.anchor = GridBagConstraints.EAST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.weighty = 0.0;
			gbc.gridy = 0;  gbc.gridx = 0;
			gbc.insets = new Insets(0, 0, 0, 0);
			optionsPanel.add(new JLabel(texts.translate("Registration (and activation)") + ":"), gbc);
			gbc.gridy = 1;  gbc.gridx = 0;
			gbc.insets = new Insets(10, 0, 0, 0);
			optionsPanel.add(onlyMeRadio, gbc);
			gbc.gridy = 2;  gbc.gridx = 0;
			gbc.insets = new Insets(0, 0, 0, 0);
			optionsPanel.add(allUsersRadio, gbc);

			// GridBagLayout orders rows by gridy only, so the gaps between the row numbers used
			// below (10, 11, 13, 18, 21 to 25) have no effect on spacing.
			JPanel topPanel = new JPanel(new GridBagLayout());
			AppUtils.resetConstraints(gbc);
			gbc.gridy = 10;  gbc.gridx = 0;
			gbc.insets = new Insets(20, 20, 0, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 2;
			topPanel.add(
				new JLabel(texts.translate("Please, fill in the product number first, which you are given while purchasing."))
				, gbc);
			gbc.gridwidth = 1;
				gbc.fill = GridBagConstraints.NONE;
			gbc.gridy = 11;  gbc.gridx = 0;
			gbc.insets = new Insets(10, 20, 0, 3);
			gbc.weighty = 0.0;
			gbc.weightx = 0.0;
			gbc.anchor = GridBagConstraints.EAST;
			topPanel.add(productNumberLabel, gbc);
			gbc.gridy = 11;  gbc.gridx = 1;
			gbc.insets = new Insets(10, 3, 0, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			topPanel.add(productNumberField, gbc);
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy = 13;  gbc.gridx = 0;
			gbc.insets = new Insets(10, 20, 0, 3);
			gbc.weighty = 0.0;
			gbc.weightx = 0.0;
			gbc.anchor = GridBagConstraints.EAST;
			topPanel.add(nameLabel, gbc);
			gbc.gridy = 13;  gbc.gridx = 1;
			gbc.insets = new Insets(10, 3, 0, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			topPanel.add(nameField, gbc);
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy = 18;  gbc.gridx = 0;
			gbc.insets = new Insets(15, 20, 0, 3);
			gbc.weighty = 0.0;
			gbc.weightx = 0.0;
			gbc.anchor = GridBagConstraints.EAST;
			topPanel.add(emailLabel, gbc);
			gbc.gridy = 18;  gbc.gridx = 1;
			gbc.insets = new Insets(15, 3, 0, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.anchor = GridBagConstraints.WEST;
			topPanel.add(emailField, gbc);
			gbc.fill = GridBagConstraints.NONE;
			gbc.gridy = 21;  gbc.gridx = 0;
			gbc.insets = new Insets(40, 33, 0, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 2;
			topPanel.add(optionsPanel, gbc);
			gbc.gridwidth = 1;

			gbc.gridy = 22;  gbc.gridx = 0;
			gbc.insets = new Insets(15, 23, 0, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 2;
			topPanel.add(
				new JLabel(texts.translate("You need Internet connection to register the product."))
				, gbc);
			gbc.gridwidth = 1;

			gbc.gridy = 23;  gbc.gridx = 0;
			gbc.insets = new Insets(1, 23, 0, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 2;
			topPanel.add(
				new JLabel(texts.translate("Please add this program to your firewall's list of accepted programs."))
				, gbc);
			gbc.gridwidth = 1;

			// The module list is the only row with weighty 1.0, so it takes any extra height when
			// the dialog is resized.
			gbc.gridy = 24;  gbc.gridx = 0;
			gbc.insets = new Insets(15, 23, 0, 20);
			gbc.weighty = 1.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 2;
			topPanel.add(productInfoScroll, gbc);
			gbc.gridwidth = 1;

			gbc.gridy = 25;   gbc.gridx = 0;  gbc.anchor = GridBagConstraints.CENTER;
			gbc.insets = new Insets(20, 20, 20, 20);
			gbc.weighty = 0.0;
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			// REMAINDER makes the button row span every remaining column, and weightx with
			// HORIZONTAL fill centres the buttons across the full width.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			topPanel.add(buttonPanel, gbc);
			gbc.gridwidth = 1;

			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 1;
			// The second call wraps the first, so the lowered bevel ends up outermost and the
			// raised bevel inside it.
			topPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), topPanel.getBorder()));
			topPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), topPanel.getBorder()));
			contentPane.add("Center", topPanel);
		}
		// Pressing Enter in the dialog triggers the register action.
		getRootPane().setDefaultButton(registerButton);
		validate();
		setTitle(texts.translate("Registration (and activation)") + " - " + texts.translate("Quick registration"));
		pack();
		AppUtils.packAndCenter(this);
		initialized = true;
	}

	/**
	 * Centres the dialog on the main application window; the dialog is modal, so setVisible(true)
	 * blocks until it is hidden.
	 */
	public final void showDialog() {
		this.setLocationRelativeTo(App.AppState);
		setVisible(true);
	}

	@Override
	public final void focusGained(FocusEvent e) {
	}

	/**
	 * Only the product number field has this listener; leaving it with a non-blank value rebuilds
	 * the module list and shows it in a popup.
	 */
	@Override
	public final void focusLost(FocusEvent e) {
		try {
			if (e.getSource() == productNumberField) {
				if (AppUtils.isBlank(productNumberField.getText())) return;
				refreshProductInfo(true);
			}
		} catch (Exception ex) {
			AppUtils.instance.showError(ex);
		}
	}

	/**
	 * When showInt is true, the same HTML is also shown in a separate window, wrapped again in
	 * html and body tags.
	 */
	private void refreshProductInfo(boolean showInt) {
		String productNumber = productNumberField.getText().toString();
		String moduleDescription = buildModuleHtml(productNumber);
		htmlPane.setText(moduleDescription);
		// Puts the caret at the start so the scroll pane shows the top of the list.
		htmlPane.select(0, 0);
		if (showInt) texts.showHtml("<html><body>" + moduleDescription + "</body></html>");
	}

    /**
     * Side effects: stores the normalised number under CDNUM and clears
     * App.AppContext.productCache before querying products, so the listing reflects the number
     * just stored.
     */
    public static String buildModuleHtml (String productNumber) {
        // Store the number in the settings.
        productNumber = productNumber.trim().toUpperCase();
        App.AppContext.settings.setValue("CDNUM", productNumber);

        String moduleDescription = "<html><body>";
        moduleDescription += AppUtils.instance.translate("The product number is valid to the rights of common (licence) of the following parts or modules:");
        moduleDescription += "<br>";
        moduleDescription += "<br>";

        // Clear the product cache.
        App.AppContext.productCache = null;

        // Enumerate featured products (program variations) and process them one by one.
        int count = 0;
        // Tracks one activated record, replacing it with a later one of higher difficulty when the
        // current record's detail is not empty.
        WordRecord programVar = null;
        ObjectList programVariations = App.AppContext.getProducts();
        // A product counts as activated when its ID appears in UiHelper.getCurrentCdFeatures();
        // only those products and their modules are listed.
        for (int i = 0;  i < programVariations.size();  i++) {
            WordRecord rec = (WordRecord)programVariations.get(i);

            // Check whether it is activated (licenced) or not.
            boolean activated = AppUtils.listContains(UiHelper.getCurrentCdFeatures(), rec.word/*ID*/);

            // If activated then add the modules of the product.
            if (activated) {
                count++;

                // If more product variations are installed then select the most advanced variation to start with.
                if (programVar == null)
                    programVar = rec;
                else
                    if (!programVar.detail.equals("") && (programVar.difficulty < rec.difficulty))
                        programVar = rec;

                // Enumerate related modules and print them.
                ObjectList list = App.AppContext.getModules(rec.word/*ID*/, rec.version);
                String productName = App.AppContext.getProductName(rec.word/*ID*/, rec.version);
                moduleDescription += "&nbsp;&nbsp;&nbsp;- <i><b>" + productName + "</b></i>";
                // Keeps the first two characters of the formatted version with a dot between them;
                // for example "12" becomes "1.2" and "305" becomes "3.0", while a one-character
                // value is left unchanged.
                String hexa = VersionFormat.formatVersion(rec.version);
                String formattedVersion = hexa;
                if (hexa.length() >= 2) formattedVersion = hexa.substring(0, 1) + "." + hexa.substring(1, 2);
                String version = formattedVersion;
                // The version is printed for every listed product except the one whose ID equals
                // App.getProductId().
                if ((version != null) && !"".equals(version) && !App.getProductId().equals(rec.word)/*ID*/)
                    moduleDescription += " &nbsp;&nbsp;<i>v " + version + "</i> ";
                moduleDescription += "<br>";
                for (int j = 0;  j < list.size();  j++) {
                    DataSource moduleRef = (DataSource)list.get(j);
                    String moduleName = moduleRef.getModuleName();
                    moduleDescription += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; - " + moduleName + " &nbsp; (" + moduleRef.getDataName() + ")<br>";
                }
            }
        }
        // With no activated product, blank lines are added so the pane still has some height below
        // the heading.
        if (count == 0) {
            moduleDescription += "<br><br><br><br>";
        }

        moduleDescription += "</body></html>";
        return moduleDescription;
    }

	/**
	 * Handles the register button, the all-users radio button and the later button; any exception
	 * is shown through showError instead of escaping to the event thread.
	 */
	@Override
	public final void actionPerformed (ActionEvent e) {
		try {
			/* Possible action sources: registerButton, laterButton and the radio buttons. */
			if (e.getSource() == registerButton) {
				/* Register */
				if (allUsersRadio.isSelected()) {
					// Falls back to "only me" when an all-users install is not possible, so
					// registerModules below receives true for the scope.
					if (!App.canInstallForAllUsers()) {
						allUsersRadio.setSelected(false);
						onlyMeRadio.setSelected(true);
					}
				}
				String language = settings.getLanguage();

				// The normalised number is put back into the field and saved before validation, so
				// even a rejected number is kept in the settings.
				String productNumber = UiHelper.normalizeCode(productNumberField.getText());
				productNumberField.setText(productNumber);
				settings.settings.setValue("CDNUM", productNumber);

				String email = emailField.getText();
				if (email == null) email = "";
				email = email.trim();
				// Name and e-mail are also stored before they are checked, so what the user typed
				// survives a failed attempt.
				settings.settings.setValue("USEREMAIL", email);

				String name = nameField.getText();
				if (name == null) name = "";
				name = name.trim();
				settings.settings.setValue("USERNAME", name);

				// Check the format of the code.
				if (!App.isValidProductNumber(productNumber)) {
					// An invalid product number only moves focus back to the field; no message is
					// shown here.
					productNumberField.requestFocus();
					return;
				}

				// Get computer ID.
				String computerId = BuildInfo.getComputerId();
				// Checksum is the computer ID trimmed and upper-cased, with every letter O
				// replaced by the digit zero.
				String checksum = computerId.trim().toUpperCase();
				checksum = AppUtils.replaceChars(checksum, "O", "0");

				// Check name and e-mail.
				if (AppUtils.isBlank(name)) {
					texts.showWarning(texts.translate("You must fill in this field."));
					nameField.requestFocus();
					return;
				}
				// E-mail checks run in order and only the first failure is reported: blank, no
				// "@", no ".", then any space.
				String errorMessage = "";
				if (AppUtils.isBlank(email)) errorMessage = App.texts.translate("You must fill in the e-mail field.");
				else if (email.indexOf("@") == -1) errorMessage = App.texts.translate("The e-mail field must contain a @ character.");
				else if (email.indexOf(".") == -1) errorMessage = App.texts.translate("The e-mail field must contain a . character.");
				else if (email.indexOf(" ") != -1) errorMessage = App.texts.translate("There is a wrong character in the e-mail field.");
				if (!AppUtils.isBlank(errorMessage)) {
					texts.showWarning(errorMessage);
					emailField.requestFocus();
					return;
				}

				// Register the product through the Internet.
				String regPage = "";
				// The target page depends on whether the language is "hu"; the remaining
				// parameters are appended in the same way for both pages.
				regPage += App.getBaseUrl();
				if (language.equalsIgnoreCase("hu"))
					regPage += "index2.php?option=com_mzscontent&code=regisztralasend&id=24&errorid=23&Itemid=2";
				else
					regPage += "index2.php?option=com_mzscontent&code=registrationend&id=83&errorid=82&Itemid=1";
				regPage += "&phpsource=PRG";
				regPage += "&cdnumber=" + productNumber;
				regPage += "&computerchecksum=" + checksum;
				regPage += "&operation=submitted";
				regPage += "&language=" + language;
				// E-mail and name are URL-encoded with the platform default charset through this
				// URLEncoder.encode overload; the other values are appended as they are.
				regPage += "&email=" + URLEncoder.encode(email);
				regPage += "&fullname=" + URLEncoder.encode(name);
				regPage += "&prgversion=" + BuildInfo.getProgramVersion();

				@SuppressWarnings("deprecation")
				URL url = new URL(regPage);
				URLConnection urlConnection;
				BufferedReader in;
				try {
						// Only an unknown host is turned into the connection hint; other I/O
						// errors go to the outer catch and are shown by showError.
						urlConnection = url.openConnection();
						in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
				} catch (UnknownHostException ex) {
						texts.showWarning(texts.translate("You need Internet connection to register the product.")
								+ "\n" + texts.translate("Please add this program to your firewall's list of accepted programs."));
						return;
				}
				errorMessage = "";
				String regCode = "";
				String allLines = "";
				String line;
				// Reads the UTF-8 reply line by line, trimming each line before it is collected
				// and scanned.
				while ((line = in.readLine()) != null) {
					line = line.trim();
					// Collection starts at the first line containing "<body" and continues with
					// every later line, so allLines holds the body part shown when no code
					// arrives.
					if ((line.indexOf("<body") != -1) || !"".equals(allLines))
						allLines += line + "\n";
					// Several ERROR: lines are joined with newlines, each stripped of its marker
					// and trimmed.
					if (line.startsWith("ERROR:")) {
						if (!errorMessage.equals("")) errorMessage += "\n";
						errorMessage += line.substring("ERROR:".length()).trim();
					} else if (line.startsWith("REGCODE:")) {
						regCode = line.substring("REGCODE:".length()).trim();
					} else if (line.indexOf("REGCODE:") != -1) {
						// A REGCODE: marker inside a line uses exactly the next 15 characters,
						// trimmed; if fewer than 15 follow, that line is ignored. A later match
						// overwrites an earlier one.
						int pos = line.indexOf("REGCODE:");
						if (line.length() >= pos + "REGCODE:".length() + 15)
							regCode = line.substring(pos + "REGCODE:".length(), pos + "REGCODE:".length() + 15).trim();
					}
				}
				// Server errors win over any code that was also returned; <br> tags become
				// newlines for the message box.
				if (!AppUtils.isBlank(errorMessage)) {
					errorMessage = AppUtils.replaceChars(errorMessage, "<br>", "\n");
					texts.showWarning(errorMessage);
					return;
				}
				// No code and no error means an unexpected reply, so the collected body text is
				// shown after the warning.
				if (AppUtils.isBlank(regCode)) {
					texts.showWarning(texts.translate("Invalid registration code.") + "\n\n" + allLines);
					return;
				}

				// Terminate with cancellation if the activation has failed.
				if (!App.activateProduct(productNumber, checksum, regCode)) return;

				// Register the module(s) and terminate with cancellation if nothing has been registered.
				if (!App.registerModules(productNumber, onlyMeRadio.isSelected())) {
					// Both activation and module registration must succeed; either failure returns
					// with the dialog still open.
					return;
				}
				texts.showMessage(
					texts.translate("Thank you for purchasing this Bible-Discovery shareware plug-in."), 
					(Object) (texts.translate("Thank you for registering (activating) the module(s).")
						+ " " + texts.translate("We wish you good luck with the Bible study!")));
				// Visibility is refreshed once after registration and once more when the session
				// is switched into the mode set by setSwMode.
				App.AppState.updateComponentVisibility();
				if (!UiHelper.isSwMode() && UiHelper.hasValidSession()) {
					UiHelper.setSwMode();
					App.AppState.updateComponentVisibility();
				}

				// Save the registration.
				App.AppContext.modules.registry.needsSave = true;
				// The module registry is marked dirty first so that save writes it.
				App.AppContext.save();
				// The stored product number is cleared only after a successful registration.
				settings.settings.setValue("CDNUM", "");

				this.setVisible(false);
			} else if ((e.getSource() == allUsersRadio) && !App.canInstallForAllUsers()) {
				// Clicking the all-users option when it cannot be used switches straight back to
				// "only me".
				allUsersRadio.setSelected(false);
				onlyMeRadio.setSelected(true);
			}
			// Checked separately from the chain above, so hiding the dialog here depends only on
			// the event source.
			if (e.getSource() == laterButton) {
				this.setVisible(false);
			}
		} catch (Exception ex) {
			texts.showError(ex);
		}
	}
}
