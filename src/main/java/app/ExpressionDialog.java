/*
 * Builds a dialog in which the user composes an expression text and then applies it as a table
 * filter, evaluates it against the table rows, or accepts it as a cell expression, depending on
 * the mode passed in. The constructor derives labels, field names and the starting text from the
 * mode and the PopupSource, then selects the first category, which makes valueChanged fill the
 * operation list and its parallel description list. Operator buttons, Paste and history entries
 * all write into the expression editor. Confirm records the text in the search history before
 * applying it; callers afterwards read getAccepted, getExpression and result.
 */
package app;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Allows the user to enter an expression for filtering or evaluating */
public final class ExpressionDialog extends BaseDialog implements ActionListener, FocusListener, ListSelectionListener {

	/** Content pane */
	private Container contentPane;

	/**
	 * Top-level panel holding every section; its position is also used to place the filter history
	 * popup next to filterHistoryButton.
	 */
	private JPanel mainPanel;

	/** Button to confirm the action */
	private TextButton confirmButton;
	/** Button to cancel the action */
	private TextButton cancelButton;

	/** Main field to enter the filter text */
	private CompletionEditor expressionField;
	/** Used to put the text area inside a scroller */
	private JScrollPane expressionScroll;
	/** Used to put the category list inside a scroller */
	private JScrollPane categoryScroll;
	/** Used to put the operations list inside a scroller */
	private JScrollPane operationScroll;
	/**
	 * Pastes the current operation into the expression field
	 */
	TextButton pasteButton;

	/** And operator */
	private TextButton andButton;
	/** Or operator */
	private TextButton orButton;
	/** Not operator */
	private TextButton notButton;

	/** Equals operator */
	private TextButton equalsButton;
	/** Different operator */
	private TextButton notEqualsButton;
	/** Less operator */
	private TextButton lessButton;
	/** Greater operator */
	private TextButton greaterButton;
	/** Less or equal operator */
	private TextButton lessEqualButton;
	/** Greater or equal operator */
	private TextButton greaterEqualButton;

	/** Plus arithmetic operator */
	private TextButton plusButton;
	/** Minus arithmetic operator */
	private TextButton minusButton;
	/** Times arithmetic operator */
	private TextButton timesButton;
	/** Divide arithmetic operator */
	private TextButton divideButton;

	/** Open parenthesis grouping operator */
	private TextButton openParenButton;
	/** Close parenthesis grouping operator */
	private TextButton closeParenButton;
	/** Quote to indicate a string value */
	private TextButton quoteButton;

	/** List of all the operation categories */
	private JList categoryList;
	/** List of all the operations for the current category */
	private JList operationList;

	/** Model that contains the list of categories */
	private DefaultListModel categoryModel;
	/** Model that contains the list of operations */
	private DefaultListModel operationModel;
	/** List of the category keys that maps the operation */
	private ObjectList categoryKeys;
	/** List of field names */
	private ObjectList fieldNames;
	/** List of descriptions for the current set of operations */
	private ObjectList descriptions = new ObjectList();

	/** Area to put information about the current operation */
	private InfoTextArea descriptionArea;

	/** Reference to the source object */
	private PopupSource source;

	/** Application reference */
	private AppUtils app;

	/** Default title for the dialog */
	private String title = "";

	/** Resulting value */
	public Object result = null;

	/** Current mode */
	private int mode;
	/** Use this mode for evaluations */
	public static int EVALUATE_MODE = 1;
	/** Use this mode for filters */
	public static int FILTER_MODE = 2;
	/** Use this mode to edit an expression */
	private static int EXPRESSION_MODE = 3;

	/** Key to the database fields category */
	private static String DB_FIELDS_KEY = "DB_FIELDS";

	/** Key to the numeric functions category */
	private static String NUM_FUNCTIONS_KEY = "NUM_FUNCTIONS";
	/** Key to the string functions category */
	private static String STR_FUNCTIONS_KEY = "STR_FUNCTIONS";
	/** Key to the date functions category */
	private static String DAT_FUNCTIONS_KEY = "DAT_FUNCTIONS";
	/** Key to the aggregate functions category */
	private static String AGG_FUNCTIONS_KEY = "AGG_FUNCTIONS";

	/**
	 * Optional catalog of extra categories and operations; while it is null the constructor adds
	 * no extra categories and loadCategory adds nothing.
	 */
	private FunctionCatalog extraItems = null;

	/**
	 * Opens a popup listing saved expression texts; its clicks are recognised by
	 * FILTER_HISTORY_COMMAND rather than by source.
	 */
	private IconButton filterHistoryButton;
	/**
	 * Action command identifying the history button in actionPerformed.
	 */
	private static String FILTER_HISTORY_COMMAND = "FILTER_HISTORY";
	/**
	 * Action command set on each popup menu item so actionPerformed can copy the item text into
	 * the editor.
	 */
	private static String FILTER_HISTORY_ITEM_COMMAND = "FILTER_HISTORY_TEXT";
	/**
	 * Key under which the history entry is registered, read, appended and saved.
	 */
	private static String FIND_FILTER_HISTORY_KEY = "FINDFILTERHISTOTY";
	/**
	 * History store for expression texts, created and loaded in the constructor, appended and
	 * saved when confirm is pressed.
	 */
	private SearchHistory historyStore;

	/** Defines if the dialog was accepted */
	private boolean accepted = false;

	/**
	 * Public entry point: every optional argument is passed as null, so the mode and the source
	 * alone decide labels, field names and the starting text.
	 */
	public ExpressionDialog(Frame associatedFrame, PopupSource sourceValue, int modeValue) {
		this(associatedFrame, sourceValue, modeValue, null, null, null, null, null, null);
	}

	/**
	 * Builds the whole component tree in one pass. Order matters: fieldNames must be filled before
	 * the category list is selected, and the lists and description area must exist before
	 * setSelectedIndex(0) fires valueChanged. For the three known modes, OKText, borderTitle and
	 * initialText are replaced from the mode.
	 */
	private ExpressionDialog(Frame associatedFrame, PopupSource sourceValue, int modeValue, ObjectList fieldNamesValue, String initialText, String OKText,
		String borderTitle, String result, FunctionCatalog extraOperations) {
		// The owner is resolved through JOptionPane.getFrameForComponent, which returns the frame
		// itself when given one; the title starts empty and is set near the end of the
		// constructor.
		super(JOptionPane.getFrameForComponent(associatedFrame), "", true);

		addWindowListener(new ExpressionDialogWindowListener(this));
		// Shared application instance used for translation, fonts, the main window and error
		// reporting.
		app = AppUtils.instance;

		source = sourceValue;

		mode = modeValue;

		// title, fieldNames and extraItems are reset here, so the mode-based blocks below set the
		// title and build fieldNames from the source.
		title = null;
		fieldNames = null;
		extraItems = null;

		contentPane = getContentPane();

		// The confirm button label follows the mode: Filter, Evaluate or Ok, each translated.
		if (mode == FILTER_MODE) {
			OKText = app.translate("Filter");
		} else if (mode == EVALUATE_MODE) {
			OKText = app.translate("Evaluate");
		} else if (mode == EXPRESSION_MODE) {
			OKText = app.translate("Ok");
		}

		// Load the possible names in the dropdown
		if (fieldNames == null) {
			// Filter and evaluate modes offer the table's column names as fields, skipping columns
			// whose name is null or empty; expression mode offers only the placeholder _VALUE_.
			fieldNames = new ObjectList();
			if (mode != EXPRESSION_MODE) {
				for (int i = 0; i < source.table.rows.getColumnCount(); i++) {
					String columnName = source.table.rows.getColumnName(i);
					if (columnName != null && !"".equals(columnName)) {
						fieldNames.addItem(columnName);
					}
				}
			} else {
				// Default value
				fieldNames.addItem("_VALUE_");
			}
		}

		// Chooses the starting text. Filter mode reuses the source's current value when it has
		// one, otherwise the text stays as passed in.
		if (mode == FILTER_MODE) {
			// Obtain the value from the source
			if (source.hasValue()) {
				initialText = source.getValue();
			}
		} else if (mode == EVALUATE_MODE) {
			// Evaluate mode starts with a sum over the selected column, e.g. a column named Price
			// gives sum( "Price" ); with no selected column (-1) the name <exp> is used instead.
			int col = source.getColumn();
			String columnName = "<exp>";
			if (col != -1) {
				columnName = source.table.rows.getColumnName(col);
			}
			initialText = "sum( \"" + columnName + "\" )";
		} else if (mode == EXPRESSION_MODE) {
			// Expression mode edits the text of the source's current cell; a null or empty cell
			// starts with _VALUE_, the same placeholder offered as the only field.
			String value = source.getCellText(source.getColumn(), source.getRow());
			// Revise the case of an empty text
			if (value == null || "".equals(value)) {
				value = "_VALUE_";
			}
			initialText = value;
		}

		// Guarantees setText below receives a non-null string, e.g. in filter mode when the source
		// has no value.
		if (initialText == null) {
			initialText = "";
		}

		// Title of the border drawn around the category, operation and operator section.
		if (mode == FILTER_MODE) {
			borderTitle = app.translate("Filter");
		} else if (mode == EVALUATE_MODE) {
			borderTitle = app.translate("Evaluate");
		} else if (mode == EXPRESSION_MODE) {
			borderTitle = app.translate("Expression");
		}

		if (title == null) {
			if (mode == FILTER_MODE) {
				title = app.translate("Set filter");
			} else if (mode == EVALUATE_MODE) {
				title = app.translate("Evaluate");
			} else if (mode == EXPRESSION_MODE) {
				title = app.translate("Expression");
			}
		}

		// Base font size from the application; the monospaced fonts below add 2 or 4 points to it.
		int fontSize = app.getFontSize();

		// Bottom buttons are centred with a 20 pixel horizontal gap between them.
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));

		confirmButton = new TextButton(OKText);
		confirmButton.addActionListener(this);
		cancelButton = new TextButton(app.translate("Cancel"), AppUtils.cancelIcon());
		cancelButton.addActionListener(this);

		// Exactly one of the two guarded adds runs, so confirm sits before or after cancel
		// according to AppUtils.isOkFirst.
		if (AppUtils.isOkFirst()) {
			buttonsPanel.add(confirmButton);
		}
		buttonsPanel.add(cancelButton);
		if (!AppUtils.isOkFirst()) {
			buttonsPanel.add(confirmButton);
		}

		// Use the better size
		int width = confirmButton.getPreferredSize().width;
		// Both buttons get the wider preferred width and confirm's height, e.g. widths 80 and 95
		// give both 95, so the pair looks even.
		if (width < cancelButton.getPreferredSize().width) {
			width = cancelButton.getPreferredSize().width;
		}
		Dimension buttonSize = new Dimension(width, confirmButton.getPreferredSize().height);

		// Fixing preferred, maximum and minimum size stops the layout from stretching or shrinking
		// either button.
		confirmButton.setPreferredSize(buttonSize);
		confirmButton.setMaximumSize(buttonSize);
		confirmButton.setMinimumSize(buttonSize);
		cancelButton.setPreferredSize(buttonSize);
		cancelButton.setMaximumSize(buttonSize);
		cancelButton.setMinimumSize(buttonSize);

		// smallFont is used for the editor, fixedFont for the operation list and symbol buttons,
		// buttonFont for AND, OR and NOT.
		Font smallFont = app.createFont("Monospaced", Font.PLAIN, fontSize + 2);
		Font fixedFont = app.createFont("Monospaced", Font.BOLD, fontSize + 4);
		Font buttonFont = app.createFont("Monospaced", Font.BOLD, fontSize + 2);

		pasteButton = new TextButton(app.translate("Paste"));
		pasteButton.addActionListener(this);

		// Read-only help area, 3 rows by 20 columns, showing the description of the selected
		// operation.
		descriptionArea = new InfoTextArea(3, 20);
		descriptionArea.setLineWrap(true);
		descriptionArea.setShowCaret(false);
		descriptionArea.setWrapStyleWord(true);
		// Takes the look and feel colour for inactive text fields so the area reads as
		// non-editable.
		descriptionArea.setBackground((Color) UIManager.getDefaults().get("TextField.inactiveBackground"));
		// Freezing the initial preferred size keeps long descriptions wrapping inside the area
		// instead of enlarging the dialog.
		Dimension infoDim = new Dimension(descriptionArea.getPreferredSize().width, descriptionArea.getPreferredSize().height);
		descriptionArea.setPreferredSize(infoDim);
		descriptionArea.setMaximumSize(infoDim);
		descriptionArea.setMinimumSize(infoDim);

		categoryList = new JList();
		categoryModel = new DefaultListModel();
		// The list is bound to categoryModel; the label at each model index and the key at the
		// same index of categoryKeys must stay in step, because valueChanged maps the selected
		// index to its key.
		categoryList = new JList(categoryModel);
		categoryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Seven visible rows plus the 15 character prototype cell set the preferred size that the
		// scroll pane later freezes.
		categoryList.setVisibleRowCount(7);
		categoryScroll = new JScrollPane(categoryList);
		try {
			categoryList.setPrototypeCellValue(AppUtils.prototypeText("A", 15));
		} catch (NoSuchMethodError ex) {
			AppUtils.reportError(ex);
		}

		categoryKeys = new ObjectList();
		// The five built-in categories, each translated label paired with its key at the same
		// position.
		categoryModel.addElement(app.translate("Database fields"));
		categoryKeys.add(DB_FIELDS_KEY);
		categoryModel.addElement(app.translate("Numeric functions"));
		categoryKeys.add(NUM_FUNCTIONS_KEY);
		categoryModel.addElement(app.translate("String functions"));
		categoryKeys.add(STR_FUNCTIONS_KEY);
		categoryModel.addElement(app.translate("Date functions"));
		categoryKeys.add(DAT_FUNCTIONS_KEY);
		categoryModel.addElement(app.translate("Aggregate functions"));
		categoryKeys.add(AGG_FUNCTIONS_KEY);

		// Extra catalog categories come after the built-ins; a key equal to a built-in key is
		// skipped so the category is not listed twice and the label-to-key mapping stays one to
		// one.
		if (extraItems != null) {
			ObjectList viewKeys = extraItems.getKeys();
			ObjectList viewLabels = extraItems.getLabels();
			for (int i = 0; i < viewKeys.size(); i++) {
				String key = (String) viewKeys.get(i);
				// Check for repetitions of the built-in categories
				if (!key.equals(DB_FIELDS_KEY) && !key.equals(NUM_FUNCTIONS_KEY) && !key.equals(STR_FUNCTIONS_KEY) && !key.equals(DAT_FUNCTIONS_KEY)
					&& !key.equals(AGG_FUNCTIONS_KEY)) {
					categoryModel.addElement((String) viewLabels.get(i));
					categoryKeys.add((String) viewKeys.get(i));
				}
			}
		}

		// Category selection drives valueChanged, which reloads operationModel and descriptions.
		categoryList.addListSelectionListener(this);

		operationList = new JList();
		operationModel = new DefaultListModel();
		operationList = new JList(operationModel);
		// Operation entries are shown in the bold monospaced font.
		operationList.setFont(fixedFont);
		operationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		operationList.setVisibleRowCount(7);
		operationScroll = new JScrollPane(operationList);
		// Handles mouse clicks on the operations list
		operationList.addMouseListener(new OperationListMouseListener(this));

		// Selecting an operation shows its description through valueChanged.
		operationList.addListSelectionListener(this);
		try {
			// A 45 character prototype sets the operation list width.
			operationList.setPrototypeCellValue(AppUtils.prototypeText("A", 45));
		} catch (NoSuchMethodError ex) {
			AppUtils.reportError(ex);
		}

		// Selecting the first category fires valueChanged at once, which fills operationModel with
		// the field names; this must follow the listener registration, the fieldNames setup and
		// the creation of descriptionArea above.
		categoryList.setSelectedIndex(0);

		// Limit sizes for both scroll panes
		Dimension catDim = new Dimension(categoryScroll.getPreferredSize().width, categoryScroll.getPreferredSize().height);
		// Both scroll panes are frozen at the size derived from their prototype and row count, so
		// the layout neither stretches nor squeezes them.
		categoryScroll.setPreferredSize(catDim);
		categoryScroll.setMaximumSize(catDim);
		categoryScroll.setMinimumSize(catDim);

		Dimension opsDim = new Dimension(operationScroll.getPreferredSize().width, operationScroll.getPreferredSize().height);
		operationScroll.setPreferredSize(opsDim);
		operationScroll.setMaximumSize(opsDim);
		operationScroll.setMinimumSize(opsDim);

		expressionField = new CompletionEditor(new EditorOptions2(true, null));
		// Adds completion keywords from the entries currently in the model: the text before the
		// first parenthesis, uppercased, e.g. abs( expN ) gives ABS. Entries without a parenthesis
		// add nothing. At this point the model holds what selecting the first category loaded.
		ObjectList keywords = expressionField.getCompletion().keywords;
		for (int i = 0; i < operationModel.getSize(); i++) {
			String text = (String) operationModel.getElementAt(i);
			int pos = text.indexOf("(");
			if (pos != -1) {
				keywords.addItem(text.substring(0, pos).toUpperCase());
			}
		}
		AppUtils.applyKeywords(keywords);
		expressionField.setFont(smallFont);
		expressionScroll = new JScrollPane(expressionField);
		expressionField.setEditable(true);
		expressionField.setEnabled(true);
		// The focus listener keeps the selection visible after focus moves to a button; see
		// focusLost.
		expressionField.addFocusListener(this);
		// Editor and its scroll pane share a fixed preferred and minimum size of 200 by 43 pixels.
		expressionField.setPreferredSize(new Dimension(200, 43));
		expressionField.setMinimumSize(new Dimension(200, 43));
		expressionScroll.setPreferredSize(new Dimension(200, 43));
		expressionScroll.setMinimumSize(new Dimension(200, 43));

		expressionField.setText(initialText);

		try {
			// The history is bound to the application window's connection. Its single entry gets
			// maxSize 15, ignoreCase true and autoSave false; with autosave off, actionPerformed
			// calls save itself. Any failure here is logged and the dialog still opens.
			historyStore = new SearchHistory(app.window.getConnection(), FIND_FILTER_HISTORY_KEY);
			HistoryEntry historyEntry = new HistoryEntry(historyStore, FIND_FILTER_HISTORY_KEY, true);
			historyEntry.autoSave = false;
			historyEntry.ignoreCase = true;
			historyEntry.maxSize = 15;
			historyStore.register(null, historyEntry);
			historyStore.load();
		} catch (Exception ex) {
			app.logError(ex);
		}

		// Button that opens the saved-text popup; actionPerformed matches it through its action
		// command.
		filterHistoryButton = new IconButton(app.translate("Filters"), AppUtils.filterIcon());
		filterHistoryButton.addActionListener(this);
		filterHistoryButton.setActionCommand(FILTER_HISTORY_COMMAND);
		// Adds 8 pixels of padding to width and height and fixes the size in all three directions.
		Dimension ddbs = new Dimension(filterHistoryButton.getPreferredSize().width + 8, filterHistoryButton.getPreferredSize().height + 8);
		filterHistoryButton.setPreferredSize(ddbs);
		filterHistoryButton.setMinimumSize(ddbs);
		filterHistoryButton.setMaximumSize(ddbs);

		filterHistoryButton.init();

		// Each operator button shows the symbol it stands for; styleButton sets its font and
		// widens it by 8 pixels.
		andButton = new TextButton("AND");
		styleButton(andButton, buttonFont);
		orButton = new TextButton("OR");
		styleButton(orButton, buttonFont);
		notButton = new TextButton("NOT");
		styleButton(notButton, buttonFont);
		equalsButton = new TextButton("=");
		styleButton(equalsButton, fixedFont);
		notEqualsButton = new TextButton("<>");
		styleButton(notEqualsButton, fixedFont);
		lessButton = new TextButton("<");
		styleButton(lessButton, fixedFont);
		greaterButton = new TextButton(">");
		styleButton(greaterButton, fixedFont);
		lessEqualButton = new TextButton("<=");
		styleButton(lessEqualButton, fixedFont);
		greaterEqualButton = new TextButton(">=");
		styleButton(greaterEqualButton, fixedFont);
		plusButton = new TextButton("+");
		styleButton(plusButton, fixedFont);
		minusButton = new TextButton("-");
		styleButton(minusButton, fixedFont);
		timesButton = new TextButton("*");
		styleButton(timesButton, fixedFont);
		divideButton = new TextButton("/");
		styleButton(divideButton, fixedFont);
		openParenButton = new TextButton("(");
		styleButton(openParenButton, fixedFont);
		closeParenButton = new TextButton(")");
		styleButton(closeParenButton, fixedFont);
		quoteButton = new TextButton("'");
		styleButton(quoteButton, fixedFont);

		// All operator buttons report to actionPerformed, which maps each source to the text it
		// inserts.
		andButton.addActionListener(this);
		orButton.addActionListener(this);
		notButton.addActionListener(this);
		equalsButton.addActionListener(this);
		notEqualsButton.addActionListener(this);
		lessButton.addActionListener(this);
		greaterButton.addActionListener(this);
		lessEqualButton.addActionListener(this);
		greaterEqualButton.addActionListener(this);
		plusButton.addActionListener(this);
		minusButton.addActionListener(this);
		timesButton.addActionListener(this);
		divideButton.addActionListener(this);
		openParenButton.addActionListener(this);
		closeParenButton.addActionListener(this);
		quoteButton.addActionListener(this);

		// One constraints object is reused across all panels; each panel starts with
		// AppUtils.resetConstraints and then sets zero weights and 1 pixel insets.
		GridBagConstraints gbc = new GridBagConstraints();
		// Add all operators
		JPanel logicOperatorsPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gbc);
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(1, 1, 1, 1);

		gbc.gridy = 0;
		gbc.gridx = 1;
		logicOperatorsPanel.add(andButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 2;
		logicOperatorsPanel.add(orButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 3;
		logicOperatorsPanel.add(notButton, gbc);
		JPanel compOperatorsPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gbc);
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(1, 1, 1, 1);

		gbc.gridy = 0;
		gbc.gridx = 1;
		compOperatorsPanel.add(equalsButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 2;
		compOperatorsPanel.add(notEqualsButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 3;
		compOperatorsPanel.add(lessButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 4;
		compOperatorsPanel.add(greaterButton, gbc);
		// Two-character comparisons get their own row under the single-character ones.
		JPanel rangeOperatorsPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gbc);
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(1, 1, 1, 1);

		gbc.gridy = 0;
		gbc.gridx = 1;
		rangeOperatorsPanel.add(lessEqualButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 2;
		rangeOperatorsPanel.add(greaterEqualButton, gbc);
		JPanel simpleOperatorsPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gbc);
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(1, 1, 1, 1);

		gbc.gridy = 0;
		gbc.gridx = 1;
		simpleOperatorsPanel.add(plusButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 2;
		simpleOperatorsPanel.add(minusButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 3;
		simpleOperatorsPanel.add(timesButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 4;
		simpleOperatorsPanel.add(divideButton, gbc);
		JPanel symbolOperatorsPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gbc);
		gbc.weighty = 0;
		gbc.weightx = 0;
		gbc.insets = new Insets(1, 1, 1, 1);

		gbc.gridy = 0;
		gbc.gridx = 1;
		symbolOperatorsPanel.add(openParenButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 2;
		symbolOperatorsPanel.add(closeParenButton, gbc);
		gbc.gridy = 0;
		gbc.gridx = 3;
		symbolOperatorsPanel.add(quoteButton, gbc);
		// Stacks the operator rows vertically, one sub-panel per gridy value.
		JPanel operatorsPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gbc);
		gbc.weighty = 0;
		gbc.weightx = 0;

		// The logic row is added only in filter mode; in evaluate and expression modes row 0 stays
		// empty and AND, OR and NOT are not shown.
		if (mode == FILTER_MODE) {
			gbc.gridy = 0;
			gbc.gridx = 1;
			operatorsPanel.add(logicOperatorsPanel, gbc);
		} else if (mode == EVALUATE_MODE) {
			// Logic operators panel does not apply in this mode
		}
		gbc.gridy = 1;
		gbc.gridx = 1;
		operatorsPanel.add(compOperatorsPanel, gbc);
		gbc.gridy = 2;
		gbc.gridx = 1;
		operatorsPanel.add(rangeOperatorsPanel, gbc);
		gbc.gridy = 3;
		gbc.gridx = 1;
		operatorsPanel.add(simpleOperatorsPanel, gbc);
		gbc.gridy = 4;
		gbc.gridx = 1;
		operatorsPanel.add(symbolOperatorsPanel, gbc);
		/* Operations panel */
		JPanel clausesPanel = new JPanel(new GridBagLayout());
		// Grid of the clauses panel: labels on row 0, the category and operation lists on row 1
		// with the operators in column 2, and Paste under the operation list on row 2.
		AppUtils.resetConstraints(gbc);

		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weightx = 0.5;
		gbc.weighty = 0;
		gbc.insets = new Insets(2, 10, 2, 2);
		clausesPanel.add(new JLabel(app.translate("Category")), gbc);
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = new Insets(2, 10, 2, 2);
		clausesPanel.add(new JLabel(app.translate("Operation")), gbc);

		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.insets = new Insets(2, 10, 2, 2);
		// The lists fill their cells; fill is set back to NONE after each so it does not carry
		// over to the next component.
		gbc.fill = GridBagConstraints.BOTH;
		clausesPanel.add(categoryScroll, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy = 1;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = new Insets(2, 10, 2, 2);
		gbc.fill = GridBagConstraints.BOTH;
		clausesPanel.add(operationScroll, gbc);
		gbc.fill = GridBagConstraints.NONE;

		gbc.gridy = 2;
		gbc.gridx = 1;
		gbc.weightx = 0.5;
		gbc.weighty = 0;
		gbc.insets = new Insets(2, 20, 2, 2);
		clausesPanel.add(pasteButton, gbc);

		gbc.gridy = 1;
		gbc.gridx = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(2, 2, 2, 10);
		// Operators sit to the right of the operation list without stretching.
		clausesPanel.add(operatorsPanel, gbc);

		// Add labeled border
		clausesPanel.setBorder(new TitledBorder(borderTitle));
		// Information section holding the description area, stretched horizontally with 10 pixel
		// side margins.
		JPanel descriptionPanel = new JPanel(new GridBagLayout());
		AppUtils.resetConstraints(gbc);
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 10, 0, 10);
		descriptionPanel.add(descriptionArea, gbc);
		descriptionPanel.setBorder(new TitledBorder(app.translate("Information")));

		// Main content
		mainPanel = new JPanel(new GridBagLayout());
		// Main grid: row 0 holds the editor with the history button beside it, row 1 the clauses
		// panel and row 2 the information panel, both spanning two columns.
		AppUtils.resetConstraints(gbc);
		gbc.weighty = 0.5;
		gbc.weightx = 0.5;
		gbc.anchor = GridBagConstraints.EAST;

		gbc.weightx = 1;
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.weighty = 0.1;
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(expressionScroll, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy = 0;
		gbc.gridx = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(2, 0, 2, 2);
		gbc.fill = GridBagConstraints.NONE;
		mainPanel.add(filterHistoryButton, gbc);

		gbc.fill = GridBagConstraints.NONE;
		// gridwidth 2 spans both columns, the editor's and the history button's.
		gbc.gridwidth = 2;
		gbc.gridy = 1;
		gbc.gridx = 0;
		gbc.weighty = 1;
		gbc.insets = new Insets(5, 5, 0, 5);
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(clausesPanel, gbc);
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(descriptionPanel, gbc);

		gbc.fill = GridBagConstraints.NONE;

		// gridy 15 just places the buttons after every row above, since empty grid rows take no
		// space.
		gbc.gridy = 15;
		gbc.gridx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 20, 10, 20);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(buttonsPanel, gbc);

		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = 1;

		// Wraps the panel's existing border twice: first in a raised bevel, then the result in a
		// lowered bevel, so the lowered bevel ends up outermost.
		mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), mainPanel.getBorder()));
		mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), mainPanel.getBorder()));

		contentPane.add("Center", mainPanel);
		// Makes confirm the root pane's default button, so Enter can trigger it where the focused
		// component does not consume the key.
		getRootPane().setDefaultButton(confirmButton);

		validate();

		setTitle(title);

		// pack sizes the dialog to the preferred sizes fixed above.
		pack();
		AppUtils.registerDialog(this);
	}

	/** Applies styling to the button using the font and margins specified */
	private static void styleButton(JButton button, Font font) {
		// The font is set first because the preferred size read next depends on it; then 8 pixels
		// are added to the width, e.g. 30 becomes 38, and the height is kept.
		button.setFont(font);
		Dimension buttonSize = new Dimension(button.getPreferredSize().width + 8, button.getPreferredSize().height);
		button.setPreferredSize(buttonSize);
		button.setMinimumSize(buttonSize);
	}

	/** Returns the resulting expression */
	public String getExpression() {
		// Returns the editor's current text whether or not the dialog was confirmed, so check
		// getAccepted first.
		return expressionField.getText();
	}

	/** Used to know if the confirm button was clicked */
	public boolean getAccepted() {
		// True only after confirm succeeded in the current mode; cancel sets it back to false.
		return accepted;
	}

	/**
	 * Shows the dialog in the middle of the frame
	 */
	public void showDialog() {
		// Centres the dialog on the application window before showing it.
		setLocationRelativeTo(app.window);
		setVisible(true);
	}

	/** Inserts the given text at the cursor position in the expressionField */
	private void insertText(String text) {
		// Focus is requested first so the caret and selection belong to the editor;
		// replaceSelection then overwrites any selected range or inserts at the caret.
		expressionField.requestFocus();
		expressionField.replaceSelection(text);
	}

	/**
	 * Required by FocusListener; nothing happens when focus is gained.
	 */
	public void focusGained(FocusEvent e) {
	}

	/** What to do when tabbing out of the statement field */
	public void focusLost(FocusEvent e) {
		// After the editor loses focus its selection stays highlighted, so the user can see which
		// text an operator button or Paste will replace.
		Component component = e.getComponent();
		if (component == expressionField) {
			expressionField.getCaret().setSelectionVisible(true);
		}
	}

	/** Adds the specified operation name to the listing */
	private void addOperation(String operationName, String description) {
		// Appends to operationModel and descriptions together, keeping index i of one matching
		// index i of the other.
		operationModel.addElement(operationName);
		descriptions.add(description);
	}

	/** Uses the specified category to load a new list */
	private void loadCategory(String key) {

		// With a catalog, every catalog operation is appended whatever the key, then the method
		// returns; without one it adds nothing and the caller's own entries make up the list.
		if (extraItems != null) {
			ObjectList names = extraItems.getOperations();
			ObjectList descs = extraItems.getDescriptions();
			for (int i = 0; i < names.size(); i++) {
				addOperation((String) names.get(i), (String) descs.get(i));
			}
			return;
		}
	}

	/** User changed the operation or the category */
	public void valueChanged(ListSelectionEvent e) {
		// Ignores intermediate events while the selection is still changing, e.g. during a mouse
		// drag.
		if (e.getValueIsAdjusting()) {
			return;
		}

		// Change category
		if (e.getSource() == categoryList) {
			// Changes operation list according to selected category index
			int index = categoryList.getSelectedIndex();
			// A cleared selection arrives with index -1; nothing is reloaded then.
			if (index == -1) {
				return;
			}

			categoryList.ensureIndexIsVisible(index);

			// Clears the help text, the operations and their descriptions together so the two
			// lists restart aligned.
			descriptionArea.setText("");
			operationModel.removeAllElements();
			descriptions.removeAllItems();
			// The selected index maps to a key through the parallel categoryKeys list.
			String key = (String) categoryKeys.get(index);

			// Fill list of database fields
			if (DB_FIELDS_KEY.equals(key)) {
				// Database fields come from fieldNames, null or empty names skipped, each paired
				// with an empty description.
				loadCategory(DB_FIELDS_KEY);
				operationModel.removeAllElements();
				for (int i = 0; i < fieldNames.size(); i++) {
					String columnName = (String) fieldNames.itemAt(i);
					if (columnName != null && !"".equals(columnName)) {
						addOperation(columnName, "");
					}
				}
			} else if (NUM_FUNCTIONS_KEY.equals(key)) {
				// Insert numeric functions into list
				loadCategory(NUM_FUNCTIONS_KEY);
				// Each entry is the text Paste inserts, paired with the translated help shown when
				// it is selected.
				addOperation("abs( expN )", app.translate("Returns the absolute value of a double value."));
				addOperation("acos( expN )", app.translate("Returns the arc cosine of an angle."));
				addOperation("asin( expN )", app.translate("Returns the arc sine of an angle."));
				addOperation("atan( expN )", app.translate("Returns the arc tangent of an angle."));
				addOperation("ceil( expN )", app.translate("Returns the smallest (closest to negative infinity) double value that is not less than the argument and is equal to a mathematical integer."));
				addOperation("cos( expN )", app.translate("Returns the trigonometric cosine of an angle."));
				addOperation("exp( expN )", app.translate("Returns Euler's number e raised to the power of a double value."));
				addOperation("floor( expN )", app.translate("Returns the largest (closest to positive infinity) double value that is not greater than the argument and is equal to a mathematical integer."));
				addOperation("if( exp, expN2, expN3 )", app.translate("Returns exp2 or exp3 depending on the boolean expression."));
				addOperation("log( expN )", app.translate("Returns the natural logarithm (base e) of a double value."));

				addOperation("random( expN )", app.translate("Returns a double value with a positive sign, greater than or equal to 0.0 and less than 1.0. Returned values are chosen pseudorandomly with (approximately) uniform distribution from that range."));
				addOperation("rint( expN )", app.translate("Returns the double value that is closest in value to the argument and is equal to a mathematical integer."));
				addOperation("round( expN )", app.translate("Returns the closest integer to the argument."));
				addOperation("round( expN, expN )", app.translate("Returns the double value that is rounded to the integer expression places right of the decimal point."));

				addOperation("sin( expN )", app.translate("Returns the trigonometric sine of an angle."));
				addOperation("sqrt( expN )", app.translate("Returns the correctly rounded positive square root of a double value."));
				addOperation("string( expN )", app.translate("Same as the 'toString' function."));
				addOperation("tan( expN )", app.translate("Returns the trigonometric tangent of an angle."));
				addOperation("toString( expN )", app.translate("Returns a string representation of the double value."));
			} else if (STR_FUNCTIONS_KEY.equals(key)) {
				// Insert string functions into list
				loadCategory(STR_FUNCTIONS_KEY);
				addOperation("allTrim( expC )", app.translate("Returns a copy of the string, with leading and trailing whitespace omitted."));
				addOperation("char( expN )", app.translate("Converts the ordinal ASCII value to a character."));
				addOperation("character( expN )", app.translate("Same as the 'char' function."));
				addOperation("charIndex( expC, expC )", app.translate("Same as the 'indexOf' function."));
				addOperation("date( expC )", app.translate("Same as the 'toDate' function."));
				addOperation("datetime( expC )", app.translate("Same as the 'toDatetime' function."));
				addOperation("dec( expC )", app.translate("Same as the 'toDouble' function."));
				addOperation("double( expC )", app.translate("Same as the 'toDouble' function."));
				addOperation("if( exp, expC2, expC3 )", app.translate("Returns exp2 or exp3 depending on the boolean expression."));
				// Index-based functions append a translated note that string indexes start at 0.
				addOperation("indexOf( expC, expC )", app.translate("Returns the index within this string of the first occurrence of the specified substring.") + " (" + app.translate("The first index of a string is 0.") + ")");
				addOperation("int( expC )", app.translate("Same as the 'toInt' function."));
				addOperation("lastIndexOf( expC, expC )", app.translate("Returns the index within this string of the rightmost occurrence of the specified substring.") + " (" + app.translate("The first index of a string is 0.") + ")");
				addOperation("left( expC, expN )", app.translate("Returns the left side of this string."));
				addOperation("len( expC )", app.translate("Same as the 'length' function."));
				addOperation("length( expC )", app.translate("Returns the length of this string."));
				addOperation("lower( expC )", app.translate("Same as the 'toLowercase' function."));
				addOperation("mid( expC, indexExpN, countExpN )", app.translate("Returns a new string that is a substring of this string.") + " (" + app.translate("The first index of a string is 0.") + ")");
				addOperation("pos( expC, expC )", app.translate("Same as the 'indexOf' function."));
				addOperation("replaceAll( expC, findExpC, replaceExpC )", app.translate("Replaces each substring of this string that matches the given regular expression with the given replacement."));
				addOperation("replaceFirst( expC, findExpC, replaceExpC )", app.translate("Replaces the first substring of this string that matches the given regular expression with the given replacement."));
				addOperation("right( expC, expN )", app.translate("Returns the right side of this string."));
				addOperation("substring( expC, beginIndexExpN, endIndexExpN )", app.translate("Returns a new string that is a substring of this string. The substring begins at the specified beginIndex and extends to the character at index endIndex - 1. Thus the length of the substring is endIndex-beginIndex.") + " (" + app.translate("The first index of a string is 0.") + ")");
				addOperation("timestamp( expC )", app.translate("Same as the 'toDatetime' function."));
				addOperation("toDate( expC )", app.translate("Converts a string to a date value."));
				addOperation("toDatetime( expC )", app.translate("Converts a string object to a date value."));
				addOperation("toDouble( expC )", app.translate("Returns a new double initialized to the value represented by the specified string."));
				addOperation("toInt( expC )", app.translate("Converts a string to a signed integer value."));
				addOperation("toLowercase( expC )", app.translate("Converts all of the characters in this string to lower case."));
				addOperation("toTimestamp( expC )", app.translate("Same as the 'toDatetime' function."));
				addOperation("toUppercase( expC )", app.translate("Converts all of the characters in this string to upper case."));
				addOperation("trim( expC )", app.translate("Same as the 'allTrim' function."));
				addOperation("upper( expC )", app.translate("Same as the 'toUppercase' function."));
			} else if (DAT_FUNCTIONS_KEY.equals(key)) {
				// Insert date functions into list
				loadCategory(DAT_FUNCTIONS_KEY);
				addOperation("day( expD )", app.translate("Returns the day of the week represented by this date. The value returned is between 0 and 6. (0 = Sunday, 1 = Monday,..)"));
				addOperation("hours( expD )", app.translate("Returns the hour represented by this date object. The value returned is between 0 and 23."));
				addOperation("if( exp, expD2, expD3 )", app.translate("Returns exp2 or exp3 depending on the boolean expression."));
				addOperation("minutes( expD )", app.translate("Returns the number of minutes past the hour represented by this date. The value returned is between 0 and 59."));
				addOperation("month( expD )", app.translate("Returns the month represented by this date object. The value returned is between 0 and 11, with the value 0 representing January."));
				addOperation("seconds( expD )", app.translate("Returns the number of seconds past the minute represented by this date. The value returned is between 0 and 59."));
				addOperation("string( expD )", app.translate("Same as the 'toString' function."));
				addOperation("time( expD )", app.translate("Returns the number of milliseconds since January 1, 1970, 00:00:00 GMT represented by this date object."));
				addOperation("toString( expD )", app.translate("Returns a string representation of the date value."));
				addOperation("year( expD )", app.translate("Returns a value that is the result of subtracting 1900 from the year that contains or begins with the instant in time represented by this Date object."));
			} else if (AGG_FUNCTIONS_KEY.equals(key)) {
				// Insert aggregate functions into list
				loadCategory(AGG_FUNCTIONS_KEY);
				addOperation("avg( expC )", app.translate("Calculates the average of the expression."));
				// Entries with empty descriptions leave the information area blank when selected.
				addOperation("avgWhere( expC, whereExpC )", "");
				addOperation("avgRange( expC, rowExpN, rowExpN )", "");
				addOperation("count()", "");
				addOperation("countRange( rowExpN, rowExpN )", "");
				addOperation("max( expC )", app.translate("Gets the maximum value of the expression."));
				addOperation("min( expC )", app.translate("Gets the minimum value of the expression."));
				addOperation("sum( expC )", app.translate("Calculates the sum of the expression."));
				addOperation("sumWhere( expC, whereExpC )", "");
				addOperation("sumRange( expC, rowExpN, rowExpN )", "");
				addOperation("NEXT( expC )", app.translate("Returns the value of the expC column of the next row"));
				addOperation("PREV( expC )", app.translate("Returns the value of the expC column of the previous row"));
			} else {
				// Categories added from the extra catalog get their operations only from
				// loadCategory.
				loadCategory(key);
			}
			return;
		}

		// Operation change
		if (e.getSource() == operationList) {
			int index = operationList.getSelectedIndex();
			if (index == -1) {
				return;
			}
			// Scrolls the list so the chosen entry is in view.
			operationList.ensureIndexIsVisible(index);
			// Display the description for the current operation
			String action = (String) descriptions.get(index);
			// descriptions is parallel to operationModel, so the selected index picks the
			// description. A non-empty one is shown as name : text, and under 160 characters a
			// leading newline pushes it to the second of the three rows.
			if (!"".equals(action)) {
				action = operationList.getSelectedValue() + " : " + action;
				if (action.length() < 160) {
					action = "\n" + action;
				}
			}
			descriptionArea.setText(action);
			return;
		}
	}

	/** Called when a button is pressed */
	public void actionPerformed(ActionEvent e) {
		// Every branch runs inside one try; any exception reaching the outer catch is logged and
		// the dialog stays as it is.
		try {
			// User pressed the confirm button at the bottom
			if (e.getSource() == confirmButton) {

				// Non-blank text is recorded in the history through both add calls, the second
				// passing false, and saved before the mode decides whether to close.
				String filter = expressionField.getText();
				if (!AppUtils.isBlank(filter)) {
					historyStore.add(FIND_FILTER_HISTORY_KEY, filter);
					historyStore.add(FIND_FILTER_HISTORY_KEY, filter, false);
					historyStore.save();
				}

				if (mode == FILTER_MODE) {
					// Filter mode hands the text to the rows' setCell together with the current
					// filter expression; only when that returns true is the table refreshed and
					// the dialog closed as accepted, otherwise it stays open.
					if (source.table.rows.setCell(source.table.rows.expression, expressionField.getText(), false)) {
						source.table.fireTableDataChanged();
						accepted = true;
						setVisible(false);
					}
				} else if (mode == EVALUATE_MODE) {
					try {
						// Evaluate mode gives the evaluator the SQL of the current filter, if one
						// is set, together with the typed text and the selected column.
						String oldExpression = null;
						if (source.table.rows.expression != null) {
							oldExpression = source.table.rows.expression.getSql();
						}
						TableRows rows = source.table.rows;
						String text = expressionField.getText();
						int column = source.getColumn();
						rows.prepareEvaluation(100);
						Object value;
						// Without an evaluation context the result is null, yet the dialog still
						// closes as accepted.
						if (rows.evaluationContext != null) {
							rows.evaluationContext.rows = rows;
							EvaluationContext context = rows.evaluationContext;
							ExpressionEvaluator evaluator = new ExpressionEvaluator(oldExpression);
							evaluator.rows = context.rows;
							evaluator.parse(text, column);
							value = evaluator.evaluate();
						} else {
							value = null;
						}
						result = value;
						accepted = true;
						setVisible(false);
					} catch (Exception ex) {
						// Parse or evaluation errors are shown to the user and the dialog stays
						// open for a correction.
						app.showError(ex, this);
					}
				} else if (mode == EXPRESSION_MODE) {
					// Expression mode only accepts; the caller reads the text through
					// getExpression.
					accepted = true;
					setVisible(false);
				}
				// User pressed the "And" operator
			} else if (e.getSource() == andButton) {
				// Logic operators are padded with spaces so they stay separate from adjacent
				// words; the symbols below are inserted bare.
				insertText(" AND ");
				// User pressed the "Or" operator
			} else if (e.getSource() == orButton) {
				insertText(" OR ");
				// User pressed the "Not" operator
			} else if (e.getSource() == notButton) {
				insertText(" NOT ");
				// User pressed the "Equals" operator
			} else if (e.getSource() == equalsButton) {
				insertText("=");
				// User pressed the "Not Equals" operator
			} else if (e.getSource() == notEqualsButton) {
				insertText("<>");
				// User pressed the "Less" operator
			} else if (e.getSource() == lessButton) {
				insertText("<");
				// User pressed the "Greater" operator
			} else if (e.getSource() == greaterButton) {
				insertText(">");
				// User pressed the "Less equal" operator
			} else if (e.getSource() == lessEqualButton) {
				insertText("<=");
				// User pressed the "Greater equal" operator
			} else if (e.getSource() == greaterEqualButton) {
				insertText(">=");
				// User pressed the "Plus" operator
			} else if (e.getSource() == plusButton) {
				insertText("+");
				// User pressed the "Minus" operator
			} else if (e.getSource() == minusButton) {
				insertText("-");
				// User pressed the "Times" operator
			} else if (e.getSource() == timesButton) {
				insertText("*");
				// User pressed the "Divide" operator
			} else if (e.getSource() == divideButton) {
				insertText("/");
				// User pressed the "Open Paren" operator
			} else if (e.getSource() == openParenButton) {
				insertText("(");
				// User pressed the "Close Paren" operator
			} else if (e.getSource() == closeParenButton) {
				insertText(")");
				// User pressed the "Quote" operator
			} else if (e.getSource() == quoteButton) {
				insertText("'");
				// Integrate text into the filter statement
			} else if (e.getSource() == pasteButton) {
				// Paste inserts the selected entry, preceded by a space unless the editor is
				// empty, e.g. with x>1 in the editor and the caret at its end, abs( expN ) gives
				// x>1 abs( expN ). Entries containing -- are not inserted. With nothing selected
				// the resulting exception is caught and logged below.
				String selected = (String) operationList.getSelectedValue();
				if (selected.indexOf("--") == -1) {
					String text = " ";
					if ("".equals(expressionField.getText())) {
						text = "";
					}
					insertText(text + selected);
				}
			}

			// The history checks use the action command, not the source, so they run independently
			// of the source chain above.
			if (e.getActionCommand().equals(FILTER_HISTORY_COMMAND)) {
				JPopupMenu popup = new JPopupMenu();

				// Reads up to the entry's full count of saved texts and adds them to the menu from
				// last to first.
				HistoryEntry historyEntry = historyStore.get(FIND_FILTER_HISTORY_KEY);
				final int maxItems = historyEntry.getCount();
				ObjectList items = historyStore.getItems(historyEntry, maxItems, false);
				for (int i = items.size() - 1; i >= 0; i--) {
					ActionMenuItem item = new ActionMenuItem();
					item.setActionCommand(FILTER_HISTORY_ITEM_COMMAND);
					item.setText((String) items.get(i));
					item.addActionListener(this);
					popup.add(item);
				}
				// The popup is placed so its right edge lands 10 pixels past the history button's
				// left edge and its top at the button's bottom, using the button's offset inside
				// mainPanel.
				popup.show(this, mainPanel.getX() + filterHistoryButton.getX() - popup.getPreferredSize().width + 10,
					mainPanel.getY() + filterHistoryButton.getY() + filterHistoryButton.getHeight());
			}

			if (e.getActionCommand().equals(FILTER_HISTORY_ITEM_COMMAND)) {
				// Choosing a saved text replaces the whole editor content, not just the selection,
				// and returns focus to the editor.
				ActionMenuItem item = (ActionMenuItem) e.getSource();
				expressionField.setText(item.getText());
				expressionField.requestFocus();
			}

			// User pressed the "Cancel" button at the bottom
			if (e.getSource() == cancelButton) {
				// Cancel hides the dialog with accepted false; result and the editor text are left
				// as they are.
				accepted = false;
				setVisible(false);
				return;
			}
		} catch (Exception ex) {
			app.logError(ex);
		}
	}

}
