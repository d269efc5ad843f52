package app;

import java.text.Normalizer;
import java.util.Map;

/**
 * A boolean query language over row sets. {@link #parseText} splits an expression into
 * {@link #tokens}: words (terms), quoted phrases, tags {@code <...>}, the operators of
 * {@link #logicalOps} (AND, OR, NOT; with {@link #wordOperators} also the words AND, OR, NOT and
 * {@link #andWord}, {@link #orWord}, {@link #notWord}) and parentheses. The owner may rewrite the
 * tokens and give each term its rows ({@link QueryToken#setRows}); {@link #evaluate} then combines
 * them: NOT before AND before OR, parentheses first, {@code A NOT B} as {@code A AND NOT B}.
 * A term followed directly by "(" is a function call, {@code NAME ( a , b )}. The {@link #handler}
 * may compute each AND, OR and call itself; otherwise AND intersects the rows, OR unites them,
 * NOT takes the rows of the universe ({@link RowMap#owner}) that are missing, and a call gives
 * the rows all its arguments share.
 */
public class ExpressionEvaluator {
	/** The object the expression is evaluated for. */
	public Object owner;
	/** Computes operations itself; may be null. */
	public MatchFilter handler;
	/**
	 * Set by the database tool's dialog to its {@link TableRows}, which evaluate the expression in
	 * their own language; the word query language takes its rows from the terms.
	 */
	public Object rows;
	/** Characters that make a word a pattern; with {@link #useWildcards} they belong to the word. */
	public String operatorChars = "";
	/** The AND, OR and NOT symbols, in this order. */
	public String logicalOps = "&|!";
	/** The most tokens an expression may have. */
	public int maxTokens = Integer.MAX_VALUE;
	/** Remove accents and other combining marks from terms. */
	public boolean stripDiacritics;
	/** Recognise the operator words in any case, not only as written. */
	public boolean ignoreCase;
	/** Keep white space as separator tokens, so the tokens give back the whole text. */
	public boolean keepAll;
	/** Join adjacent terms into one phrase. */
	public boolean mergeTerms;
	/** Keep {@link #operatorChars} inside words; otherwise they separate words like spaces. */
	public boolean useWildcards;
	/** Add the tokens to {@link #getErrorText()}. */
	public boolean verbose;
	/** Trim the words of a phrase. */
	public boolean trimSpaces;
	/** An empty expression or empty parentheses give no rows instead of an error. */
	public boolean allowEmpty;
	/** Recognise the operator words AND, OR, NOT and the three words below. */
	public boolean wordOperators;
	public String andWord = "";
	public String orWord = "";
	public String notWord = "";
	/** The tokens of the expression, {@link QueryToken}s. */
	public ObjectList tokens = new ObjectList();

	private String expression = "";
	private String error;
	private int pos;

	/**
	 * @param oldExpression the expression this one replaces, or null; the error text names it until
	 *            another one is parsed
	 */
	public ExpressionEvaluator(String oldExpression) {
		if (oldExpression != null) expression = oldExpression;
	}

	/** The same as {@link #parseText}. */
	public void parse(String text, int column) {
		parseText(text, column);
	}

	/**
	 * Splits an expression into {@link #tokens}.
	 * @param column the column of {@link #rows} the expression belongs to, -1 for none; the word
	 *            query language does not use it
	 */
	public void parseText(String text, int column) {
		expression = text;
		error = null;
		tokens = new ObjectList();
		int n = text.length();
		int i = 0;
		while (i < n) {
			char c = text.charAt(i);
			int end = i + 1;
			if (Character.isWhitespace(c)) {
				while (end < n && Character.isWhitespace(text.charAt(end))) end++;
				if (keepAll) add().asSeparator(text.substring(i, end));
			} else if (c == '(' || c == ')' || logicalOps.indexOf(c) >= 0) {
				add().asOperator(String.valueOf(c));
			} else if (c == '"') {
				end = text.indexOf('"', i + 1);
				if (end < 0) end = n;
				add().asPhrase(clean(text.substring(i + 1, end)));
				end++;
			} else if (c == '<' && text.indexOf('>', i) > 0) {
				end = text.indexOf('>', i) + 1;
				add().asTag(text.substring(i, end));
			} else if (!useWildcards && operatorChars.indexOf(c) >= 0) {
				// a separator
			} else {
				while (end < n && !endsWord(text, end)) end++;
				addWord(text.substring(i, end));
			}
			i = end;
		}
		if (tokens.size() > maxTokens) {
			error = AppUtils.translate("Too many terms") + " (" + tokens.size() + " > " + maxTokens + ")";
		} else if (tokens.isEmpty() && !allowEmpty) {
			error = AppUtils.translate("Empty expression");
		}
	}

	/** Whether the character at the position ends a word. */
	private boolean endsWord(String text, int i) {
		char c = text.charAt(i);
		return Character.isWhitespace(c) || c == '(' || c == ')' || c == '"' || logicalOps.indexOf(c) >= 0
				|| c == '<' && text.indexOf('>', i) > 0 || !useWildcards && operatorChars.indexOf(c) >= 0;
	}

	/** Adds an operator for an operator word, else a term (joined to the term before it with mergeTerms). */
	private void addWord(String word) {
		int op = -1;
		if (wordOperators) {
			String[][] words = { { "AND", andWord }, { "OR", orWord }, { "NOT", notWord } };
			for (int k = 0; k < 3 && op < 0; k++) {
				for (String w : words[k]) {
					if (!w.isEmpty() && (ignoreCase ? w.equalsIgnoreCase(word) : w.equals(word))) op = k;
				}
			}
		}
		if (op >= 0) {
			add().asOperator(String.valueOf(logicalOps.charAt(op)));
			return;
		}
		QueryToken last = tokens.isEmpty() ? null : (QueryToken) tokens.get(tokens.size() - 1);
		if (mergeTerms && last != null && last.isTerm()) {
			last.asPhrase(last.getText() + " " + clean(word));
		} else {
			add().asText(clean(word));
		}
	}

	private QueryToken add() {
		QueryToken t = new QueryToken(this);
		tokens.add(t);
		return t;
	}

	/** Removes the combining marks of a term when {@link #stripDiacritics} is set. */
	private String clean(String term) {
		if (!stripDiacritics) return term;
		return Normalizer.normalize(Normalizer.normalize(term, Normalizer.Form.NFD).replaceAll("\\p{M}+", ""),
				Normalizer.Form.NFC);
	}

	/**
	 * Evaluates the tokens, or the expression over {@link #rows} when they are {@link TableRows}.
	 * @return the resulting {@link RowMap} (the value for TableRows), or null when the expression is
	 *         wrong (see {@link #getErrorText()})
	 */
	public Object evaluate() {
		if (error != null) return null;
		if (rows instanceof TableRows) return ((TableRows) rows).evaluate(expression);
		pos = 0;
		if (allowEmpty && peek() == null) return new RowMap();
		try {
			QueryToken result = or();
			if (peek() != null) throw unexpected(peek());
			return result.getRows();
		} catch (AppException e) {
			error = e.getMessage();
			return null;
		}
	}

	/** @return a message naming the expression and what is wrong with it */
	public String getErrorText() {
		String text = AppUtils.translate("Invalid search expression") + ": " + expression;
		if (error != null) text += "\n" + error;
		if (verbose) text += "\n" + tokens;
		return text;
	}

	private QueryToken or() {
		QueryToken left = and();
		QueryToken op;
		while ((op = operator(1)) != null) {
			pos++;
			left = combine(left, op, and());
		}
		return left;
	}

	/** AND, and NOT right after an operand, which means AND NOT. */
	private QueryToken and() {
		QueryToken left = not();
		while (true) {
			QueryToken op = operator(0);
			if (op != null) {
				pos++;
			} else if (operator(2) != null) {
				op = new QueryToken(this);
				op.asOperator(String.valueOf(logicalOps.charAt(0)));
			} else {
				return left;
			}
			left = combine(left, op, not());
		}
	}

	private QueryToken not() {
		if (operator(2) == null) return primary();
		pos++;
		RowMap rows = not().getRows();
		RowMap result = new RowMap();
		result.owner = rows.owner;
		if (rows.owner != null) {
			for (Object key : rows.owner.keySet()) {
				if (!rows.containsKey(key)) result.put(key, null);
			}
		}
		return value(result);
	}

	private QueryToken primary() {
		QueryToken t = next();
		if (t == null) throw new AppException(AppUtils.translate("The expression is incomplete"));
		if ("(".equals(t.getValue())) {
			if (allowEmpty && ")".equals(op(peek()))) {
				pos++;
				return value(new RowMap());
			}
			QueryToken result = or();
			if (!")".equals(op(next()))) throw new AppException(AppUtils.translate("Missing )"));
			return result;
		}
		if (t.isTerm() && "(".equals(op(peek()))) return call(t);
		if (!t.isOperand()) throw unexpected(t);
		if (t.getRows() == null) throw unexpected(t);
		return t;
	}

	/** A function call: the arguments up to ")", separators skipped. */
	private QueryToken call(QueryToken name) {
		pos++;
		ObjectList args = new ObjectList();
		QueryToken t;
		while (!")".equals(op(t = next()))) {
			if (t == null) throw new AppException(AppUtils.translate("Missing )"));
			if (!t.isOperand() || t.getRows() == null) throw unexpected(t);
			args.add(t);
		}
		QueryToken[] arguments = args.toArray(new QueryToken[0]);
		MatchResult r = new MatchResult();
		if (handler != null) handler.matchWordTokens(name.getText(), arguments, r);
		if (r.handled && r.hasResult) return value((RowMap) r.payload);
		RowMap rows = new RowMap();
		for (int k = 0; k < arguments.length; k++) {
			rows = k == 0 ? arguments[0].getRows() : arguments[k].getRows().intersect(rows);
		}
		return value(rows);
	}

	/** Applies AND or OR, through the handler when it computes the rows. */
	private QueryToken combine(QueryToken left, QueryToken op, QueryToken right) {
		MatchResult r = new MatchResult();
		if (handler != null) handler.matchPattern(this, left, op, right, r);
		if (r.handled && r.hasResult) return value((RowMap) r.payload);
		if (op.getValue().charAt(0) == logicalOps.charAt(0)) {
			return value(left.getRows().intersect(right.getRows()));
		}
		RowMap result = new RowMap();
		result.owner = left.getRows().owner;
		result.putAll(left.getRows());
		for (Object o : right.getRows().entrySet()) {
			Map.Entry e = (Map.Entry) o;
			ObjectList a = (ObjectList) result.get(e.getKey()), b = (ObjectList) e.getValue();
			if (a == null || b == null) {
				result.put(e.getKey(), a == null ? b : a);
				continue;
			}
			ObjectList both = (ObjectList) a.clone();
			for (Object id : b) if (!both.contains(id)) both.add(id);
			result.put(e.getKey(), both);
		}
		return value(result);
	}

	private QueryToken value(RowMap rows) {
		QueryToken t = new QueryToken(this);
		t.asValue(rows);
		return t;
	}

	/** @return the operator or separator text of a token, null for no token */
	private static String op(QueryToken t) {
		return t == null ? null : t.getValue();
	}

	/** @return the next AND (0), OR (1) or NOT (2) operator without taking it, or null */
	private QueryToken operator(int which) {
		QueryToken t = peek();
		boolean match = t != null && t.isOperator() && t.getValue().equals(String.valueOf(logicalOps.charAt(which)));
		return match ? t : null;
	}

	/** @return the next token that is not a separator, or null at the end */
	private QueryToken peek() {
		while (pos < tokens.size() && ((QueryToken) tokens.get(pos)).isSeparator()) pos++;
		return pos < tokens.size() ? (QueryToken) tokens.get(pos) : null;
	}

	private QueryToken next() {
		QueryToken t = peek();
		if (t != null) pos++;
		return t;
	}

	private AppException unexpected(QueryToken t) {
		return new AppException(AppUtils.translate("Unexpected") + ": " + t);
	}
}
