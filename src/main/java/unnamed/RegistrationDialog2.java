/*
 * A modal registration form in which the user types a product number, reads a fixed verification
 * value, types a registration code, picks whether the registration applies only to them or to all
 * users, and then either registers or asks for a code. The constructor builds and lays out every
 * control, and this object listens to all of its own buttons, radios and the product number field.
 * Leaving the product number field rebuilds the module description for the typed number. The
 * product number is shared with the rest of the program through the CDNUM setting: it is
 * pre-filled from that setting, written back on every action, and cleared after a successful
 * registration.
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import app.AppUtils;
import app.BaseDialog;
import app.EditorOptions;
import app.LimitedTextField;
import app.RadioOption;
import app.TextButton;

public final class RegistrationDialog2 extends BaseDialog implements ActionListener, FocusListener {
	/**
	 * Set to true only as the last step of the constructor, after layout, packing and centering
	 * have finished.
	 */
	boolean initialised = false;
	private Container contentPane;
	private TextButton registerButton;
	private TextButton laterButton;
	private LimitedTextField productNumberField;
	private LimitedTextField verificationField;
	private LimitedTextField registrationCodeField;
	private TextButton requestCodeButton;
	/**
	 * Read-only pane showing the HTML that refreshHtml builds from the current product number.
	 */
	private BibleTextPane htmlPane;
	private RadioOption onlyForMeRadio;
	private RadioOption allUsersRadio;
	/**
	 * Shared AppUtils instance, used for translated texts, derived fonts and the message, error
	 * and HTML dialogs.
	 */
	private AppUtils strings;
	private App config;

	public RegistrationDialog2(Component parentComponent) {
		// The title starts empty and is set near the end of the constructor; the third argument is
		// passed as the modal flag.
		super(JOptionPane.getFrameForComponent(parentComponent), "", true);
		setResizable(true);
		strings = AppUtils.instance;
		config = App.AppContext;
		contentPane = this.getContentPane();
		JLabel label;
		JPanel panel;		
		// Base font size used for both bold labels, and plus two for the monospaced input fields.
		int s = strings.baseFontSize();
		{
			label = new JLabel(strings.translate("Product number:"));
			Font derivedFont = strings.deriveFont(label.getFont(), "", "BOLD", s);
			label.setFont(derivedFont);
		}
		JLabel verLabel = new JLabel(strings.translate("Verification value:"));
		JLabel registrationCodeLabel;
		{
			registrationCodeLabel = new JLabel(strings.translate("Registration code:"));
			Font derivedFont = strings.deriveFont(registrationCodeLabel.getFont(), "", "BOLD_ITALIC", s);
			registrationCodeLabel.setFont(derivedFont);
		}
		panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
		registerButton = new TextButton(strings.translate("Registration (and activation)"), AppUtils.getRegisterIcon());
		registerButton.addActionListener(this);
		laterButton = new TextButton(strings.translate("I will register later"), AppUtils.getLaterIcon());
		laterButton.addActionListener(this);
		
		// Admin mode puts the register button first; otherwise the "later" button comes first and
		// register goes to its right.
		if (AppUtils.isAdminMode()) {
			panel.add(registerButton);
		}
		panel.add(laterButton);
		if (!AppUtils.isAdminMode()) {
			panel.add(registerButton);
		}

		// Gives both buttons the wider of the two preferred widths and the register button's
		// height, fixed as minimum, preferred and maximum so they render the same size; e.g.
		// widths 180 and 150 both become 180.
		int width = registerButton.getPreferredSize().width;
		if (width < laterButton.getPreferredSize().width) width = laterButton.getPreferredSize().width;
		Dimension dim = new Dimension(width, registerButton.getPreferredSize().height);
		registerButton.setPreferredSize(dim);
		registerButton.setMaximumSize(dim);
		registerButton.setMinimumSize(dim);
		laterButton.setPreferredSize(dim);
		laterButton.setMaximumSize(dim);
		laterButton.setMinimumSize(dim);
		Font defaultFont = strings.createFont("Monospaced", Font.PLAIN, s+2);
		{
			productNumberField = new LimitedTextField(18, (byte)0);
			productNumberField.setFont(defaultFont);
			// Pre-fills the product number saved under CDNUM, skipping a null or empty value so
			// the field stays blank.
			String s1 = App.AppContext.settings.getSetting("CDNUM");
			if (s1 != null && !"".equals(s1))
				productNumberField.setText(s1);
			productNumberField.addFocusListener(this);
			verificationField = new LimitedTextField(18, (byte)0);
			verificationField.setFont(defaultFont);
			// The verification value comes from BuildInfo and cannot be edited; actionPerformed
			// still reads and normalizes it from this field.
			verificationField.setEditable(false);
			verificationField.setText(BuildInfo.getVerificationValue());
			registrationCodeField = new LimitedTextField(18, (byte)0);
			registrationCodeField.setFont(defaultFont);
			registrationCodeField.setEditable(true);
			requestCodeButton = new TextButton(strings.translate("Request registration code"), AppUtils.getRequestIcon());
			requestCodeButton.addActionListener(this);
		}
		GridBagConstraints mgbc = new GridBagConstraints();
		JPanel formPanel;
		String html;
		String html1;
		{
			// Label for the "only for me" radio: a bold recommended caption plus the per-user
			// directory, passed through formatPath and then through SharewarePluginDialog.toHtml.
			String basePath = config.getUserDirectory();
			basePath = AppUtils.formatPath(basePath);
			String modHtml0 = "<html><body>";
			modHtml0 += "<br>";
			html = modHtml0;
			modHtml0 = "<b>" + strings.translate("Only for me") + " (" + strings.translate("Recommended") + "</b>)";
			html += modHtml0;
			html += "<br><small>";
			html += SharewarePluginDialog.toHtml(strings.translate("Directory") + ": " + basePath + "<small>", 90);
			html += "</body></html>";
		}
		{
			String basePath1 = config.getAllUsersDirectory();
			basePath1 = AppUtils.formatPath(basePath1);
			String modHtml0 = "<html><body>";
			modHtml0 += "<br>";
			html1 = modHtml0;
			modHtml0 = strings.translate("Anyone who uses this computer (all users)");
			html1 += modHtml0;
			// The hint about starting with administrator rights is added only when the all-users
			// directory is not writable; the directory line is always added.
			if (!App.isDirectoryWritable(basePath1)) {
				html1 += "<br><small>(";
				html1 += SharewarePluginDialog.toHtml(strings.translate("If you run this application on Windows Vista (or above) then please start it in administrator mode. Instead of double-clicking the program icon to launch it, right-click the icon and choose 'Run as Administrator' from the shortcut menu.") + ")<small>", 90);
			}
			html1 += "<br><small>";
			html1 += SharewarePluginDialog.toHtml(strings.translate("Directory") + ": " + basePath1 + "<small>", 90);
			html1 += "</body></html>";
		}
		// The "only for me" radio starts selected; the ButtonGroup keeps the two options
		// exclusive.
		onlyForMeRadio = new RadioOption(html, true);
		onlyForMeRadio.addActionListener(this);
		allUsersRadio = new RadioOption(html1, false);
		allUsersRadio.addActionListener(this);
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(onlyForMeRadio);
		radioGroup.add(allUsersRadio);
		// Only an exact "N" in REGONLYFORME preselects "all users"; a missing setting falls back
		// to "Y". The dialog reads this setting but does not write it.
		if ("N".equals(App.AppContext.settings.getSetting("REGONLYFORME", "Y"))) {
			onlyForMeRadio.setSelected(false);
			allUsersRadio.setSelected(true);
		}

		// The pane needs an HTML kit and document before refreshHtml writes into it, so the first
		// refresh runs only after this setup and after the product number has been pre-filled.
		HTMLDocument htmlDoc = new HTMLDocument();
		HTMLEditorKit kit = new HTMLEditorKit();
		htmlPane = new BibleTextPane(null, null, new EditorOptions(), true);
		htmlPane.setEditorKit(kit);
		htmlPane.setDocument(htmlDoc);
		htmlPane.setEditable(false);
		JScrollPane htmlScrollPane = new JScrollPane(htmlPane);
		// The pane and its scroll pane take the button panel's background, so the read-only text
		// blends into the form.
		htmlPane.setBackground(panel.getBackground());
		htmlScrollPane.setBackground(panel.getBackground());
		refreshHtml(false);
		JPanel authRadioPanel = new JPanel(new GridBagLayout());
		// The constraints object is reused for every cell, so each block resets or reassigns all
		// the fields it relies on before calling add.
		AppUtils.resetConstraints(mgbc);
		mgbc.anchor = GridBagConstraints.EAST;
		mgbc.fill = GridBagConstraints.HORIZONTAL;
		mgbc.weightx = 1.0;
		mgbc.weighty = 0.0;
		mgbc.gridy = 0;
		mgbc.gridx = 0;
		mgbc.insets = new Insets(0, 0, 0, 0);
		authRadioPanel.add(new JLabel(strings.translate("Registration (and activation)") + ":"), mgbc);
		mgbc.gridy = 1;
		mgbc.gridx = 0;
		mgbc.insets = new Insets(10, 0, 0, 0);
		authRadioPanel.add(onlyForMeRadio, mgbc);
		mgbc.gridy = 2;
		mgbc.gridx = 0;
		mgbc.insets = new Insets(0, 0, 0, 0);
		authRadioPanel.add(allUsersRadio, mgbc);
		formPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(mgbc);
		{
			// Rows are numbered 10 to 25 with gaps; GridBagLayout only uses their order, so new
			// rows can go into the gaps without renumbering.
			mgbc.gridy = 10;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(20, 20, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.BOTH;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 2;
			formPanel.add(new JLabel(strings.translate("Please, fill in the product number first, which you are given while purchasing.")), mgbc);
			mgbc.gridwidth = 1;

			mgbc.fill = GridBagConstraints.NONE;
			mgbc.gridy = 11;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(10, 20, 0, 3);
			mgbc.weighty = 0.0;
			mgbc.weightx = 0.0;
			mgbc.anchor = GridBagConstraints.EAST;
			formPanel.add(label, mgbc);
			mgbc.gridy = 11;
			mgbc.gridx = 1;
			mgbc.insets = new Insets(10, 3, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.HORIZONTAL;
			mgbc.anchor = GridBagConstraints.WEST;
			formPanel.add(productNumberField, mgbc);

			mgbc.fill = GridBagConstraints.NONE;
			mgbc.gridy = 13;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(10, 20, 0, 3);
			mgbc.weighty = 0.0;
			mgbc.weightx = 0.0;
			mgbc.anchor = GridBagConstraints.EAST;
			formPanel.add(verLabel, mgbc);
			mgbc.gridy = 13;
			mgbc.gridx = 1;
			mgbc.insets = new Insets(10, 3, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.HORIZONTAL;
			mgbc.anchor = GridBagConstraints.WEST;
			formPanel.add(verificationField, mgbc);
			mgbc.fill = GridBagConstraints.NONE;
			// Explanatory lines use a 33-pixel left inset so they sit indented under the label
			// column.
			mgbc.gridy = 14;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(0, 33, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.BOTH;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 2;
			formPanel.add(new JLabel("(" + strings.translate("The verification value is given by the program and it is specific for each computer.") + ")"), mgbc);
			mgbc.gridwidth = 1;
			mgbc.fill = GridBagConstraints.NONE;
			mgbc.gridy = 18;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(15, 20, 0, 3);
			mgbc.weighty = 0.0;
			mgbc.weightx = 0.0;
			mgbc.anchor = GridBagConstraints.EAST;
			formPanel.add(registrationCodeLabel, mgbc);
			mgbc.gridy = 18;
			mgbc.gridx = 1;
			mgbc.insets = new Insets(15, 3, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.HORIZONTAL;
			mgbc.anchor = GridBagConstraints.WEST;
			formPanel.add(registrationCodeField, mgbc);
			mgbc.fill = GridBagConstraints.NONE;
			mgbc.gridy = 19;
			mgbc.gridx = 1;
			mgbc.insets = new Insets(2, 3, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.BOTH;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 2;
			formPanel.add(requestCodeButton, mgbc);
			mgbc.gridwidth = 1;
			mgbc.fill = GridBagConstraints.NONE;
			mgbc.gridy = 20;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(0, 33, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.BOTH;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 2;
			// This note and the one in row 21 form one parenthetical: the opening bracket is here
			// and the closing bracket is at the end of the next label.
			formPanel.add(new JLabel("(" + strings.translate("The registration code is generated on the basis of the verification value.")), mgbc);
			mgbc.gridwidth = 1;
			mgbc.fill = GridBagConstraints.NONE;
			mgbc.gridy = 21;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(0, 33, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.BOTH;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 2;
			formPanel.add(new JLabel(strings.translate("Hence you need a new registration code for every single computer or/and after each reinstallation of the operating system.") + ")"), mgbc);
			mgbc.gridwidth = 1;
			mgbc.fill = GridBagConstraints.NONE;
			mgbc.gridy = 22;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(20, 33, 0, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.BOTH;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 2;
			formPanel.add(authRadioPanel, mgbc);
			mgbc.gridwidth = 1;

			mgbc.gridy = 24;
			mgbc.gridx = 0;
			mgbc.insets = new Insets(15, 23, 0, 20);
			// The module HTML is the only cell with vertical weight, so when the dialog is resized
			// it takes all the extra height.
			mgbc.weighty = 1.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.BOTH;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 2;
			formPanel.add(htmlScrollPane, mgbc);
			mgbc.gridwidth = 1;
			
			mgbc.gridy = 25;
			mgbc.gridx = 0;
			mgbc.anchor = GridBagConstraints.CENTER;
			mgbc.insets = new Insets(20, 20, 20, 20);
			mgbc.weighty = 0.0;
			mgbc.weightx = 1.0;
			mgbc.fill = GridBagConstraints.HORIZONTAL;
			// REMAINDER spans the button panel across every column so FlowLayout can center the
			// buttons.
			mgbc.gridwidth = GridBagConstraints.REMAINDER;
			formPanel.add(panel, mgbc);
			mgbc.gridwidth = 1;

			mgbc.fill = GridBagConstraints.NONE;
			mgbc.anchor = GridBagConstraints.WEST;
			mgbc.gridwidth = 1;

			formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), formPanel.getBorder()));
			// Each call wraps the current border, so the lowered bevel ends up outermost and the
			// raised bevel sits inside it.
			formPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), formPanel.getBorder()));
		}
		contentPane.add("Center", formPanel);
		RootPaneContainer rootPaneContainer = this;
		JRootPane rootPane = rootPaneContainer.getRootPane();
		// Pressing Enter anywhere in the dialog triggers the register button through
		// actionPerformed.
		JButton defaultButton = registerButton;
		rootPane.setDefaultButton(defaultButton);
		validate();
		setTitle(strings.translate("Registration (and activation)") + " - " + strings.translate("Request registration code"));
		// The window is packed after the title is set and then centered on screen; display later
		// moves it next to the main window.
		this.pack();
		AppUtils.centerOnScreen(this);
		initialised = true;
	}

	public final void display() {
		RegistrationDialog2 registrationDialog2 = this;
		// Placed relative to App.AppState just before it is shown, which replaces the centering
		// done in the constructor.
		registrationDialog2.setLocationRelativeTo(App.AppState);
		registrationDialog2.setVisible(true);
	}

	@Override
	public final void focusGained(FocusEvent e) {}

	@Override
	public final void focusLost(FocusEvent e) {
		try {
			if (e.getSource() == productNumberField) {
				refreshHtml(true);
				return;
			}
		} catch (Exception e1) {
			Exception exception = e1;
			AppUtils.instance.showError((Throwable) exception);
		}
	}

	/**
	 * Builds module HTML for the current product number with RegistrationDialog.buildModuleHtml
	 * and puts it in the pane. When showInDialog is true, the same HTML is wrapped in another
	 * html/body pair and shown through showHtmlDialog. The constructor passes false so no dialog
	 * appears while the form is being built.
	 */
	private void refreshHtml(boolean showInDialog) {
		String str;
		String html = RegistrationDialog.buildModuleHtml(str = productNumberField.getText().toString());
		RegistrationDialog2 registrationDialog2 = this;
		BibleTextPane bibleTextPane = htmlPane;
		String string = html;
		bibleTextPane.setText(string);
		// Moving the caret to the start keeps the scroll pane at the top of the new text instead
		// of following the caret to the end.
		registrationDialog2.htmlPane.select(0, 0);
		if (showInDialog) {
			StringBuilder builder;
			StringBuilder stringBuilder = builder = new StringBuilder("<html><body>");
			String words = html;
			StringBuilder methodParamStringBuilder = builder;
			String str1 = words;
			methodParamStringBuilder.append(str1);
			builder.append("</body></html>");
			strings.showHtmlDialog(stringBuilder.toString());
		}
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			String productNo = productNumberField.getText();
			productNo = productNo.trim().toUpperCase();
			// The product number is trimmed, upper-cased and then passed through
			// UiHelper.normalizeCode, rather than the O-to-zero replacement used for the other two
			// codes.
			productNo = UiHelper.normalizeCode(productNo);
			String productNo1 = productNo;
			config.settings.setSetting("CDNUM", productNo);
			// the letter O is taken as the digit zero in both codes
			String verificationCode = verificationField.getText();
			verificationCode = verificationCode.trim().toUpperCase();
			String verificationCode1 = AppUtils.replaceChars(verificationCode, "O", "0");
			String verificationCode0 = verificationCode1;
			String registrationCode = registrationCodeField.getText();
			registrationCode = registrationCode.trim().toUpperCase();
			String registrationCode1 = AppUtils.replaceChars(registrationCode, "O", "0");
			String registrationCode0 = registrationCode1;
			if (e.getSource() == registerButton) {
				// If "all users" is not allowed, registration quietly switches back to "only for
				// me" and goes on with that choice instead of stopping.
				if (allUsersRadio.isSelected() && !App.isAllUsersAllowed()) {
					allUsersRadio.setSelected(false);
					onlyForMeRadio.setSelected(true);
				}
				// An invalid product number moves focus back to its field and does nothing else; a
				// valid number with a rejected code moves focus to the registration code field.
				if (App.isValidNumber(productNo1)) {
					if (App.isValidRegistration(productNo1, verificationCode0, registrationCode0)) {
						boolean onlyForMe = onlyForMeRadio.isSelected();
						// If registerModule returns false, no message is shown and the dialog
						// stays open with its fields unchanged.
						if (App.registerModule(productNo1, onlyForMe)) {
							StringBuilder builder;
							strings.showMessage(strings.translate("Thank you for purchasing this Bible-Discovery shareware plug-in."), (Object) (builder = new StringBuilder(String.valueOf(strings.translate("Thank you for registering (activating) the module(s).")))).append(" ").append(strings.translate("We wish you good luck with the Bible study!")).toString());
							App.AppState.updateComponentVisibility();
							// After the visibility refresh, sw mode is switched on only if it is
							// off and UiHelper reports a valid session, and then the visibility is
							// refreshed a second time.
							if (!UiHelper.isSwMode() && UiHelper.hasValidSession()) {
								UiHelper.setSwMode();
								App.AppState.updateComponentVisibility();
							}
							// Marks the module registry as dirty before App.AppContext.save so the
							// new registration is written to storage.
							App.AppContext.modules.registry.needsSave = true;
							App.AppContext.save();
							// The saved product number is cleared only after a successful
							// registration, so the next time the dialog opens the field starts
							// empty.
							String key = "CDNUM";
							String value = "";
							config.settings.setSetting(key, value);
							RegistrationDialog2 registrationDialog2 = this;
							registrationDialog2.setVisible(false);
						}
						return;
					}
					registrationCodeField.requestFocus();
					return;
				}
				productNumberField.requestFocus();
				return;
			}
			if (e.getSource() == requestCodeButton) {
				// A code can be requested only for a valid product number; RequestCodeDialog
				// receives this dialog as its parent.
				if (App.isValidNumber(productNo1)) {
					RequestCodeDialog requestCodeDialog = new RequestCodeDialog(this);
					requestCodeDialog.setLocationRelativeTo(App.AppState);
					requestCodeDialog.setVisible(true);
					return;
				}
				productNumberField.requestFocus();
				return;
			}
			// Clicking "all users" when it is not allowed immediately moves the selection back to
			// "only for me".
			if (e.getSource() == allUsersRadio && !App.isAllUsersAllowed()) {
				allUsersRadio.setSelected(false);
				onlyForMeRadio.setSelected(true);
			}
			// "Later" only hides the dialog; the CDNUM setting was already written above.
			if (e.getSource() == laterButton) {
				RegistrationDialog2 registrationDialog2 = this;
				registrationDialog2.setVisible(false);
				return;
			}
		} catch (Exception ex) {
			Throwable throwable = ex;
			strings.showError(throwable);
		}
	}
}
