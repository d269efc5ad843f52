package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import app.AppUtils;
import app.TextButton;

/**
 * Shows what the user sends to the seller to request a registration code: the product number
 * entered in the registration dialog and this computer's verification value.
 */
public class RequestCodeDialog extends JDialog {

	public RequestCodeDialog(RegistrationDialog2 owner) {
		super(owner, AppUtils.translate("Request registration code"), true);
		JTextArea text = new JTextArea(AppUtils.translate("Send these values to the seller of the program to request a registration code.")
				+ "\n\n" + AppUtils.translate("Product number:") + " " + App.AppContext.settings.get("CDNUM", "")
				+ "\n" + AppUtils.translate("Verification value:") + " " + BuildInfo.getVerificationValue());
		text.setEditable(false);
		text.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		TextButton closeButton = new TextButton(AppUtils.translate("Close"), AppUtils.getCloseIcon());
		closeButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(closeButton);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(closeButton);
		pack();
	}
}
