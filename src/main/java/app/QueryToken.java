package app;

/**
 * One token of an {@link ExpressionEvaluator}'s expression: a term (a search word), a phrase (a
 * quoted run of words), a tag ({@code <verse 2>}), an operator (the logical operators and the
 * parentheses), a separator, or a value (rows the evaluator computed).
 */
public class QueryToken {
	private static final int TERM = 0, PHRASE = 1, TAG = 2, OPERATOR = 3, SEPARATOR = 4, VALUE = 5;

	private final ExpressionEvaluator owner;
	private int kind;
	private String text = "";
	private RowMap rows;
	/** Data the evaluator's owner attaches: tags on an operator, the search pattern of a term. */
	public Object payload;

	public QueryToken(ExpressionEvaluator owner) {
		this.owner = owner;
	}

	/** Makes this a term. */
	public void asText(String text) {
		set(TERM, text);
	}

	/** Makes this an operator: a logical operator symbol or a parenthesis. */
	public void asOperator(String operator) {
		set(OPERATOR, operator);
	}

	/** Makes this a separator, such as the comma between the arguments of a function. */
	public void asSeparator(String separator) {
		set(SEPARATOR, separator);
	}

	void asPhrase(String words) {
		set(PHRASE, words);
	}

	void asTag(String tag) {
		set(TAG, tag);
	}

	/** Makes this the value of computed rows. */
	void asValue(RowMap rows) {
		set(VALUE, "");
		this.rows = rows;
	}

	private void set(int kind, String text) {
		this.kind = kind;
		this.text = text;
	}

	/** Makes this an empty term without rows or payload. */
	public void clear() {
		set(TERM, "");
		rows = null;
		payload = null;
	}

	/** A term: a word, or a phrase. */
	public boolean isTerm() {
		return kind == TERM || kind == PHRASE;
	}

	/** A quoted phrase. */
	public boolean isMultiWord() {
		return kind == PHRASE;
	}

	/** Something that has rows: a term or a computed value. */
	public boolean isOperand() {
		return isTerm() || kind == VALUE;
	}

	public boolean isOperator() {
		return kind == OPERATOR;
	}

	public boolean isTag() {
		return kind == TAG;
	}

	boolean isSeparator() {
		return kind == SEPARATOR;
	}

	/** @return the term or phrase text, the tag with its brackets, or the operator */
	public String getText() {
		return text;
	}

	/** @return the words of a phrase (trimmed when the evaluator trims spaces), else the text */
	public String getWordText() {
		return kind == PHRASE && owner.trimSpaces ? text.trim() : text;
	}

	/** @return the operator or separator, empty for other tokens */
	public String getValue() {
		return kind == OPERATOR || kind == SEPARATOR ? text : "";
	}

	public RowMap getRows() {
		return rows;
	}

	public void setRows(RowMap rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return text;
	}
}
