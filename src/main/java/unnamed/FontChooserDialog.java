package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

import app.AppUtils;
import app.BaseDialog;
import app.CategoryComboBox;
import app.TextButton;

/**
 * Modal dialog for the font (family, style, size) and the text colour of one kind of text. A
 * sample text shows the choice. The caller reads the choice after {@link #showDialog()} when
 * {@link #isConfirmed()}.
 */
public final class FontChooserDialog extends BaseDialog implements ActionListener {

	private final JList<String> fontList = new JList<>(AppUtils.getFontNames());
	private final CategoryComboBox styleBox = new CategoryComboBox();
	private final JSpinner sizeSpinner;
	private final ColorButton colorButton;
	private final JTextArea sampleArea;
	private final TextButton okButton, cancelButton;
	/** The family to start from, kept while no family of the list is selected. */
	private final String startName;
	private boolean confirmed;

	/**
	 * @param face the font to start from.
	 * @param color the text colour to start from.
	 * @param sample the sample text; null for a Latin sample.
	 */
	public FontChooserDialog(Font face, Color color, String sample) {
		super(App.mainFrame, AppUtils.translate("Font and color"), true);
		startName = face.getName();
		fontList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontList.setVisibleRowCount(8);
		fontList.setSelectedValue(face.getName(), true);
		fontList.addListSelectionListener(e -> updateSample());
		String[] styles = { "Plain", "Bold", "Italic", "Bold italic" };
		for (int style = 0; style < styles.length; style++) {
			styleBox.addEntry(style, AppUtils.translate(styles[style]));
		}
		styleBox.setSelectedItem(face.getStyle());
		styleBox.addActionListener(e -> updateSample());
		sizeSpinner = new JSpinner(new SpinnerNumberModel(face.getSize(), 4, 100, 1));
		sizeSpinner.addChangeListener(e -> updateSample());
		colorButton = new ColorButton(AppUtils.translate("Color"),
				new ImageIcon(new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB)), "", color, true);
		colorButton.addActionListener(this);
		sampleArea = new JTextArea(sample != null ? sample : "AaBbCc XxYyZz 0123456789");
		sampleArea.setLineWrap(true);
		sampleArea.setWrapStyleWord(true);
		sampleArea.setEditable(false);
		JScrollPane sampleScroll = new JScrollPane(sampleArea);
		sampleScroll.setPreferredSize(new Dimension(400, 100));

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		addRow(fields, c, 0, "Font:", new JScrollPane(fontList));
		addRow(fields, c, 1, "Style:", styleBox);
		addRow(fields, c, 2, "Size:", sizeSpinner);
		addRow(fields, c, 3, "Color:", colorButton);
		addRow(fields, c, 4, "Sample:", sampleScroll);

		okButton = new TextButton(AppUtils.translate("Ok"), AppUtils.okIcon());
		cancelButton = new TextButton(AppUtils.translate("Cancel"), AppUtils.cancelIcon());
		getContentPane().add(fields, BorderLayout.CENTER);
		addOkCancel(okButton, cancelButton, this);
		getRootPane().setDefaultButton(okButton);
		updateSample();
		pack();
		AppUtils.registerDialog(this);
	}

	/** Adds a label and its component as one row of the form. */
	private static void addRow(JPanel panel, GridBagConstraints c, int row, String label,
			java.awt.Component component) {
		AppUtils.resetConstraints(c);
		c.gridy = row;
		c.insets = new Insets(10, 15, 0, 5);
		c.anchor = GridBagConstraints.NORTHEAST;
		panel.add(new JLabel(AppUtils.translate(label)), c);
		c.gridx = 1;
		c.weightx = 1;
		c.insets = new Insets(10, 5, 0, 15);
		c.anchor = GridBagConstraints.WEST;
		c.fill = component instanceof JScrollPane ? GridBagConstraints.BOTH : GridBagConstraints.NONE;
		panel.add(component, c);
	}

	/** Shows the sample in the chosen font and colour. */
	private void updateSample() {
		sampleArea.setFont(new Font(getFontName(), getFontStyle(), getFontSize()));
		sampleArea.setForeground(getForegroundColor());
	}

	/** Shows the dialog over the main window and waits until it is closed. */
	public void showDialog() {
		display();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/** The chosen font family. */
	public String getFontName() {
		return fontList.getSelectedValue() != null ? fontList.getSelectedValue() : startName;
	}

	/** The chosen style: Font.PLAIN, BOLD, ITALIC or BOLD | ITALIC. */
	public int getFontStyle() {
		return (Integer) styleBox.getSelectedItem();
	}

	public int getFontSize() {
		return (Integer) sizeSpinner.getValue();
	}

	/** The chosen text colour; black when none is chosen. */
	public Color getForegroundColor() {
		return colorButton.color != null ? colorButton.color : Color.BLACK;
	}

	/** A Hebrew sample text with points (Genesis 1:1). */
	public static String sampleHebrew() {
		return "בְּרֵאשִׁית בָּרָא אֱלֹהִים אֵת הַשָּׁמַיִם וְאֵת הָאָרֶץ";
	}

	/** A Greek sample text with accents (John 1:1). */
	public static String sampleGreek() {
		return "Ἐν ἀρχῇ ἦν ὁ λόγος, καὶ ὁ λόγος ἦν πρὸς τὸν θεόν, καὶ θεὸς ἦν ὁ λόγος.";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == colorButton) {
			new ColorChooser(this, null, colorButton, true).showDialog();
			updateSample();
		} else {
			confirmed = e.getSource() == okButton;
			setVisible(false);
		}
	}
}
