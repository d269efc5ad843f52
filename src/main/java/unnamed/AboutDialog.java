/*
 * Builds and shows a fixed-size About dialog. The dialog lists the application name and version,
 * the author, the web page, the operating system, the computer name, the Java version and the
 * program and user directories, with the large logo on the right and two buttons underneath.
 * showDialog constructs the dialog against the main window, centres it on that window, shows it
 * and disposes it once setVisible returns. actionPerformed handles both buttons: OK hides the
 * dialog, while the visit button opens the program's web page and then hides it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.AppUtils;
import app.BaseDialog;
import app.TextButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
About dialog window
**/
public final class AboutDialog extends BaseDialog implements ActionListener
{
	private Container contentPane;
	private TextButton okButton;
	private TextButton visitButton;
	/**
	 * Set to true only as the constructor's final step, and checked by showDialog before the
	 * dialog is displayed.
	 */
	private boolean confirmed = false;
	/**
	 * Holds AppUtils.strings, which is used for translating labels, deriving fonts and reporting
	 * errors from the action handler.
	 */
	private AppUtils strings;

/**
Constructor
@param parent Parent component
**/
private AboutDialog(Container parent)
{
	// The title is the translated word "About" followed by an ellipsis.
	super(JOptionPane.getFrameForComponent(parent), AppUtils.strings.translate("About") + "...", true);
	setResizable(false);
	strings = AppUtils.strings;
	contentPane = getContentPane();
	okButton = new TextButton(strings.translate("Ok"), AppUtils.getOkIcon());
	
	visitButton = new TextButton(strings.translate("Visit the Bible-Discovery web site"), UiHelper.getInternetIcon());
	// Widens the OK button by 30 pixels beyond its natural width. The same size is set as
	// preferred, minimum and maximum so that the layout keeps that width.
	Dimension okButtonSize = new Dimension(okButton.getPreferredSize().width + 30, okButton.getPreferredSize().height);
	okButton.setPreferredSize(okButtonSize);
	okButton.setMaximumSize(okButtonSize);
	okButton.setMinimumSize(okButtonSize);
	
	// FlowLayout centres the two buttons with a 20-pixel horizontal gap and a 5-pixel vertical
	// gap.
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 5));
	buttonPanel.add(visitButton);
	buttonPanel.add(okButton);
	visitButton.addActionListener(this);
	okButton.addActionListener(this);
	// Makes Enter activate the OK button.
	getRootPane().setDefaultButton(okButton);
	
	GridBagConstraints gridConstraints = new GridBagConstraints();
	JLabel label;
	JLabel applicationLabel = new JLabel(App.getAppName());
	applicationLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 22));
	applicationLabel.setForeground(new Color(180, 120, 144));
	JLabel versionLabel = new JLabel("v" + BuildInfo.getVersion());
	versionLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 13));
	versionLabel.setForeground(new Color(180, 120, 144));
	
	JLabel applicationBuildDateLabel = new JLabel(strings.translate("Author") + ":");
	// Every value label starts with seven spaces, which indents it under its heading label. The
	// value labels also get a bold-italic font derived from their current font.
	JLabel applicationBuildDateLabel2 = new JLabel("       " + "Sam Example");
	applicationBuildDateLabel2.setFont(strings.deriveFont(applicationBuildDateLabel2.getFont(), "", "BOLD_ITALIC", -1));
	
	JLabel webPageLabel = new JLabel(strings.translate("Web page") + ":");
	JLabel webPageLabel2 = new JLabel("       " + App.getWebsite());
	webPageLabel2.setFont(strings.deriveFont(webPageLabel2.getFont(), "", "BOLD_ITALIC", -1));
	
	JLabel operatingSystemLabel = new JLabel(strings.translate("Operating system") + ":");
	String osName = System.getProperty("os.name");
	// Concatenating a null property would print the word "null", so a missing os.name shows as
	// blank instead.
	if (osName == null) osName = "";
	JLabel operatingSystemLabel2 = new JLabel("       " + osName);
	operatingSystemLabel2.setFont(strings.deriveFont(operatingSystemLabel2.getFont(), "", "BOLD_ITALIC", -1));
	
	JLabel computerNameLabel = new JLabel(strings.translate("Computer name") + ":");
	String computerName = AppUtils.getComputerName();
	// Uses the same null guard as os.name, so an unknown computer name leaves the value line
	// empty.
	if (computerName == null) computerName = "";
	computerName = "       " + computerName;
	JLabel computerNameLabel2 = new JLabel(computerName);
	computerNameLabel2.setFont(strings.deriveFont(computerNameLabel2.getFont(), "", "BOLD_ITALIC", -1));
	
	JLabel javaVersionLabel = new JLabel("Java:");
	JLabel javaVersionLabel2 = new JLabel("       " + AppUtils.getJavaVersion());
	javaVersionLabel2.setFont(strings.deriveFont(javaVersionLabel2.getFont(), "", "BOLD_ITALIC", -1));
	
	JLabel directoryLabel = new JLabel(strings.translate("Directory") + ":");
	JLabel directoryLabel2 = new JLabel("       " + AppUtils.getDirectory());
	directoryLabel2.setFont(strings.deriveFont(directoryLabel2.getFont(), "", "BOLD_ITALIC", -1));
	
	// This label has no heading of its own. It sits directly below the directory value on row 15
	// with a zero top inset.
	JLabel userDirectoryLabel = new JLabel("       " + AppUtils.getUserDirectory());
	userDirectoryLabel.setFont(strings.deriveFont(userDirectoryLabel.getFont(), "", "BOLD_ITALIC", -1));
	
	JPanel aboutPanel = new JPanel(new GridBagLayout());
	AppUtils.resetConstraints(gridConstraints);
	// Row 0 holds the name in column 1 and the version in column 2. Every later row starts at
	// column 0 and spans to the end of the row with REMAINDER.
	gridConstraints.gridy = 0;
	gridConstraints.gridx = 1;
	gridConstraints.weighty = 0.1;
	gridConstraints.weightx = 0.1;
	gridConstraints.insets = new Insets(5, 20, 1, 1);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = 1;
	gridConstraints.anchor = GridBagConstraints.WEST;
	aboutPanel.add(applicationLabel, gridConstraints);
	gridConstraints.anchor = GridBagConstraints.WEST;
	
	gridConstraints.weighty = 0.5;
	gridConstraints.weightx = 0.5;
	gridConstraints.gridy = 0;
	gridConstraints.gridx = 2;
	gridConstraints.insets = new Insets(5, 5, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = 1;
	gridConstraints.anchor = GridBagConstraints.WEST;
	aboutPanel.add(versionLabel, gridConstraints);
	gridConstraints.anchor = GridBagConstraints.WEST;
	
	// Heading labels get a 10-pixel top inset and value labels a 0-pixel top inset, so each
	// heading stays tight to its value. The 50-pixel left inset indents the whole block. Row
	// numbers jump from 4 to 7, but GridBagLayout gives unused rows no height, so no gap appears.
	gridConstraints.gridy = 1;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(10, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(applicationBuildDateLabel, gridConstraints);
	gridConstraints.gridy = 2;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(0, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(applicationBuildDateLabel2, gridConstraints);
	gridConstraints.gridy = 3;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(10, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(webPageLabel, gridConstraints);
	gridConstraints.gridy = 4;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(0, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(webPageLabel2, gridConstraints);
	gridConstraints.gridy = 7;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(10, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(operatingSystemLabel, gridConstraints);
	gridConstraints.gridy = 8;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(0, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(operatingSystemLabel2, gridConstraints);
	gridConstraints.gridy = 9;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(10, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(computerNameLabel, gridConstraints);
	gridConstraints.gridy = 10;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(0, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(computerNameLabel2, gridConstraints);
	gridConstraints.gridy = 11;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(10, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(javaVersionLabel, gridConstraints);
	gridConstraints.gridy = 12;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(0, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(javaVersionLabel2, gridConstraints);
	gridConstraints.gridy = 13;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(10, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(directoryLabel, gridConstraints);
	gridConstraints.gridy = 14;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(0, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(directoryLabel2, gridConstraints);
	gridConstraints.gridy = 15;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(0, 50, 1, 10);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	aboutPanel.add(userDirectoryLabel, gridConstraints);
	
	JPanel iconPanel = new JPanel(new GridBagLayout());
	// The logo is anchored to the top-right corner of its own panel.
	AppUtils.resetConstraints(gridConstraints);
	gridConstraints.weighty = 0.5;
	gridConstraints.weightx = 0.5;
	gridConstraints.gridy = 0;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(5, 5, 5, 5);
	gridConstraints.gridwidth = 1;
	gridConstraints.anchor = GridBagConstraints.NORTHEAST;
	label = new JLabel(UiHelper.getLogoBigIcon());
	iconPanel.add(label, gridConstraints);
	gridConstraints.anchor = GridBagConstraints.WEST;
	
	// The info panel goes in column 0 and the logo panel in column 1, each filling its cell with
	// equal 0.5 weights.
	JPanel mainPanel = new JPanel(new GridBagLayout());
	AppUtils.resetConstraints(gridConstraints);
	gridConstraints.weighty = 0.5;
	gridConstraints.weightx = 0.5;
	gridConstraints.gridy = 0;
	gridConstraints.gridx = 0;
	gridConstraints.insets = new Insets(5, 5, 5, 5);
	gridConstraints.fill = GridBagConstraints.BOTH;
	gridConstraints.gridwidth = 1;
	mainPanel.add(aboutPanel, gridConstraints);
	gridConstraints.gridy = 0;
	gridConstraints.gridx = 1;
	gridConstraints.insets = new Insets(5, 5, 5, 5);
	gridConstraints.fill = GridBagConstraints.BOTH;
	gridConstraints.gridwidth = 1;
	mainPanel.add(iconPanel, gridConstraints);
	
	// The button panel spans the full width on a later row. Its weighty of 0 keeps any extra
	// height going to the panels above it rather than to the buttons.
	gridConstraints.gridy = 20;
	gridConstraints.gridx = 0;
	gridConstraints.weighty = 0.0;
	gridConstraints.weightx = 1.0;
	gridConstraints.gridwidth = GridBagConstraints.REMAINDER;
	gridConstraints.anchor = GridBagConstraints.CENTER;
	gridConstraints.insets = new Insets(20, 20, 3, 20);
	gridConstraints.fill = GridBagConstraints.HORIZONTAL;
	mainPanel.add(buttonPanel, gridConstraints);
	
	gridConstraints.fill = GridBagConstraints.NONE;
	gridConstraints.anchor = GridBagConstraints.WEST;
	gridConstraints.gridwidth = 1;
	
	// Each call wraps the current border inside a new bevel. After both calls the lowered bevel is
	// outermost, the raised bevel sits inside it, and the panel's original border is innermost.
	mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), mainPanel.getBorder()));
	mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), mainPanel.getBorder()));
	
	// The "Center" name is the constraint a BorderLayout content pane reads as its centre region.
	contentPane.add("Center", mainPanel);
	validate();
	// pack sizes the dialog to its components' preferred sizes. setResizable(false) in the
	// constructor keeps that size fixed.
	pack();
	// Reached only if every step above completed without throwing.
	confirmed = true;
}

/**
Shows the about dialog
**/
public static void showDialog()
{
	try
	{
		AboutDialog dialog = new AboutDialog(App.AppState);
		// Any constructor that returns normally has set confirmed to true, so this return only
		// matters if that assignment is ever moved or made conditional.
		if (dialog.confirmed == false) return;
		// Centres the dialog on the main window before it is shown.
		dialog.setLocationRelativeTo(App.AppState);
		dialog.setVisible(true);
		dialog.dispose();
	}
	catch (Exception error)
	{
		// Errors thrown while building or showing the dialog are passed to the shared error
		// handler instead of propagating.
		AppUtils.strings.handleError(error);
	}
}

/** 
@param event ActionEvent
**/
@Override
public final void actionPerformed(ActionEvent event)
{
	try
	{
		// For the OK button, the dialog is hidden here and the next check returns. Any source
		// other than the visit button stops at that check.
		if (event.getSource() == okButton) setVisible(false);
		if (event.getSource() != visitButton) return;
		// Opens the web site and hides the dialog afterwards, so the dialog stays visible if
		// opening fails and the catch handles it.
		AppUtils.openUrl(App.getWebsite(), true);
		setVisible(false);
	}
	catch (Exception error)
	{
		strings.handleError(error);
	}
}

}
