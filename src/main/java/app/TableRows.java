package app;

/**
 * The rows of a table view ({@link Context#rows}), which an expression of the database tool can
 * filter ({@link #setCell}) or evaluate ({@link #prepareEvaluation}, {@link #evaluate}). While a
 * filter is in force the table holds the rows that pass it, and every row is kept aside.
 */
public class TableRows extends ResultTable {

	/** Significant digits of a quotient in a filter. */
	private static final int FILTER_DIGITS = 34;

	/** The filter in force ({@link EvaluationContext#getSql()} is its text), null for none. */
	public EvaluationContext expression;
	/** The context that {@link #prepareEvaluation} made for {@link #evaluate}, or null. */
	public EvaluationContext evaluationContext;
	/** Every row while a filter is in force, else null. */
	private ObjectList all;

	public TableRows() {
	}

	public TableRows(App app) {
		super(app);
	}

	/** @return the name of a column, as expressions name it */
	public String getColumnName(int col) {
		return columnName(col);
	}

	/** Appends a row; under a filter it is kept aside too. */
	@Override
	public int addRow(ObjectList row) {
		if (all != null) all.add(row);
		return super.addRow(row);
	}

	/**
	 * Puts a filter in force: the table then holds the rows for which the expression is true; an
	 * empty text brings every row back. A wrong expression leaves the rows as they are.
	 * @param old the filter in force, which stays when the text is wrong
	 * @param quiet true not to show what is wrong with the text
	 * @return whether the text was taken
	 */
	public boolean setCell(EvaluationContext old, String text, boolean quiet) {
		if (all == null) {
			all = new ObjectList();
			all.addAll(rows);
		}
		ObjectList shown = new ObjectList();
		shown.addAll(rows);
		rows.clear();
		rows.addAll(all);
		try {
			EvaluationContext filter = null;
			ObjectList kept = all;
			if (!AppUtils.isBlank(text)) {
				filter = new EvaluationContext(this, FILTER_DIGITS);
				filter.compile(text);
				kept = new ObjectList();
				for (int r = 0; r < all.size(); r++) {
					if (Boolean.TRUE.equals(filter.value(r))) kept.add(all.get(r));
				}
			}
			rows.clear();
			rows.addAll(kept);
			expression = filter;
			if (filter == null) all = null;
			return true;
		} catch (RuntimeException e) {
			rows.clear();
			rows.addAll(shown);
			expression = old;
			if (!quiet) AppUtils.showError(AppUtils.translate("Wrong expression") + ":\n" + AppUtils.messageOf(e));
			return false;
		}
	}

	/**
	 * Makes {@link #evaluationContext} when there is none.
	 * @param digits significant digits of a quotient
	 */
	public void prepareEvaluation(int digits) {
		if (evaluationContext == null) evaluationContext = new EvaluationContext(this, digits);
	}

	/**
	 * Evaluates an expression through {@link #evaluationContext} (prepared before) over the rows
	 * in the table; a field outside an aggregate is read from the first row.
	 */
	public Object evaluate(String text) {
		evaluationContext.compile(text);
		return evaluationContext.value(0);
	}
}
