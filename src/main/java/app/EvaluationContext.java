package app;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * An expression of the database tool over the rows of a {@link TableRows}: a filter condition or a
 * value. The language is the one {@link ExpressionDialog} lists: numbers, 'texts' ('' for a quote),
 * fields by name or "quoted name", + - * / (+ with a text joins texts), = &lt;&gt; &lt; &gt; &lt;= &gt;=,
 * AND, OR, NOT, parentheses and the functions of the dialog, in any case. Numbers are BigDecimals;
 * an aggregate (sum, avg, min, max, count and their Where and Range forms) runs over all rows,
 * Range rows are counted from 1, NEXT and PREV read the neighbouring row. A function of null, and
 * arithmetic with null, give null; null compares equal to null only, and is neither less nor more
 * than a value.
 */
public final class EvaluationContext {

	/** The functions of the language, in lower case. */
	private static final List<String> FUNCTIONS = List.of("abs", "acos", "asin", "atan", "ceil", "cos", "exp",
			"floor", "if", "log", "random", "rint", "round", "sin", "sqrt", "string", "tan", "tostring", "alltrim",
			"char", "character", "charindex", "date", "datetime", "dec", "double", "indexof", "int", "lastindexof",
			"left", "len", "length", "lower", "mid", "pos", "replaceall", "replacefirst", "right", "substring",
			"timestamp", "todate", "todatetime", "todouble", "toint", "tolowercase", "totimestamp", "touppercase",
			"trim", "upper", "day", "hours", "minutes", "month", "seconds", "time", "year", "avg", "avgwhere",
			"avgrange", "count", "countrange", "max", "min", "sum", "sumwhere", "sumrange", "next", "prev");
	private static final List<String> COMPARISONS = List.of("=", "<>", "<", ">", "<=", ">=");

	/** The rows the expression reads. */
	public TableRows rows;
	private final MathContext math;
	private String sql;
	private Node root;
	private String text;
	private int pos;

	/** A part of an expression: its value at a row. */
	private interface Node {
		Object at(int row);
	}

	/** @param digits significant digits of a quotient */
	public EvaluationContext(TableRows rows, int digits) {
		this.rows = rows;
		math = new MathContext(digits);
	}

	/** @return the text of the expression */
	public String getSql() {
		return sql;
	}

	/** Parses an expression; an {@link AppException} tells what is wrong with it. */
	public void compile(String expression) {
		text = expression;
		pos = 0;
		Node node = or();
		if (peek() != null) throw error("Unexpected", peek());
		sql = expression;
		root = node;
	}

	/** @return the value of the expression at a row (from 0); a field outside the rows is null */
	public Object value(int row) {
		return root.at(row);
	}

	// ---------------------------------------------------------------- parser

	private AppException error(String message, String token) {
		return new AppException(AppUtils.translate(message) + (token == null ? "" : ": " + token));
	}

	/** @return the next token without taking it, null at the end */
	private String peek() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
		if (pos >= text.length()) return null;
		char c = text.charAt(pos);
		int end = pos + 1;
		if (c == '\'' || c == '"') {
			for (end = text.indexOf(c, end); end > 0 && end + 1 < text.length() && text.charAt(end + 1) == c;) {
				end = text.indexOf(c, end + 2);
			}
			if (end < 0) throw error("Missing", String.valueOf(c));
			end++;
		} else if (Character.isLetterOrDigit(c) || c == '_' || c == '.') {
			while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "_.".indexOf(text.charAt(end)) >= 0)) end++;
		} else if (end < text.length() && (c == '<' || c == '>') && (text.charAt(end) == '=' || c == '<' && text.charAt(end) == '>')) {
			end++;
		}
		return text.substring(pos, end);
	}

	private String take() {
		String token = peek();
		if (token == null) throw error("The expression is incomplete", null);
		pos += token.length();
		return token;
	}

	private boolean accept(String token) {
		if (!token.equalsIgnoreCase(peek())) return false;
		take();
		return true;
	}

	private Node or() {
		Node left = and();
		while (accept("OR")) {
			Node l = left, r = and();
			left = row -> truth(l.at(row)) || truth(r.at(row));
		}
		return left;
	}

	private Node and() {
		Node left = not();
		while (accept("AND")) {
			Node l = left, r = not();
			left = row -> truth(l.at(row)) && truth(r.at(row));
		}
		return left;
	}

	private Node not() {
		if (!accept("NOT")) return comparison();
		Node n = not();
		return row -> !truth(n.at(row));
	}

	private Node comparison() {
		Node l = sum();
		String op = peek();
		if (op == null || !COMPARISONS.contains(op)) return l;
		take();
		Node r = sum();
		return row -> compare(op, l.at(row), r.at(row));
	}

	private Node sum() {
		Node left = product();
		while ("+".equals(peek()) || "-".equals(peek())) {
			char op = take().charAt(0);
			Node l = left, r = product();
			left = row -> arithmetic(op, l.at(row), r.at(row));
		}
		return left;
	}

	private Node product() {
		Node left = unary();
		while ("*".equals(peek()) || "/".equals(peek())) {
			char op = take().charAt(0);
			Node l = left, r = unary();
			left = row -> arithmetic(op, l.at(row), r.at(row));
		}
		return left;
	}

	private Node unary() {
		if (!accept("-")) return primary();
		Node n = unary();
		return row -> n.at(row) == null ? null : number(n.at(row)).negate();
	}

	private Node primary() {
		String token = take();
		char c = token.charAt(0);
		if (token.equals("(")) {
			Node n = or();
			if (!accept(")")) throw error("Missing", ")");
			return n;
		}
		if (c == '\'') {
			String s = unquote(token);
			return row -> s;
		}
		if (c == '"') return field(unquote(token));
		if (Character.isDigit(c) || c == '.') {
			try {
				BigDecimal d = new BigDecimal(token);
				return row -> d;
			} catch (NumberFormatException e) {
				throw error("Not a number", token);
			}
		}
		if (!Character.isLetter(c) && c != '_') throw error("Unexpected", token);
		return "(".equals(peek()) ? call(token) : field(token);
	}

	private static String unquote(String token) {
		String q = token.substring(0, 1);
		return token.substring(1, token.length() - 1).replace(q + q, q);
	}

	private Node field(String name) {
		int col = rows.columnIndex(name);
		if (col < 0) throw error("Unknown field", name);
		return row -> row >= 0 && row < rows.rowCount() ? scalar(rows.getValue(row, col)) : null;
	}

	private Node call(String name) {
		String f = name.toLowerCase();
		if (!FUNCTIONS.contains(f)) throw error("Unknown function", name);
		take();
		ObjectList list = new ObjectList();
		if (!accept(")")) {
			do {
				list.add(or());
			} while (accept(","));
			if (!accept(")")) throw error("Missing", ")");
		}
		Node[] a = list.toArray(new Node[0]);
		int count = f.startsWith("count") || f.equals("random") ? 0 : 1;
		if (a.length < (f.endsWith("range") ? count + 2 : f.endsWith("where") ? 2 : f.equals("if") ? 3 : count)) {
			throw error("Too few arguments", name);
		}
		if (f.equals("if")) return row -> truth(a[0].at(row)) ? a[1].at(row) : a[2].at(row);
		if (f.equals("next")) return row -> a[0].at(row + 1);
		if (f.equals("prev")) return row -> a[0].at(row - 1);
		if (f.startsWith("sum") || f.startsWith("avg") || f.startsWith("count") || f.equals("min") || f.equals("max")) {
			return aggregate(f, a, count);
		}
		return row -> {
			Object[] v = new Object[a.length];
			for (int i = 0; i < v.length; i++) {
				if ((v[i] = a[i].at(row)) == null) return null;
			}
			try {
				return function(f, v);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw error("Too few arguments", name);
			} catch (StringIndexOutOfBoundsException e) {
				throw error("Out of range", name);
			}
		};
	}

	/**
	 * An aggregate over the rows; one without a row range does not depend on the row and is
	 * computed once.
	 * @param count 0 for the count functions, which have no value argument, else 1
	 */
	private Node aggregate(String f, Node[] a, int count) {
		Object[] once = new Object[1];
		boolean range = f.endsWith("range");
		return row -> {
			if (once[0] != null) return once[0];
			int from = range ? number(a[count].at(row)).intValue() - 1 : 0;
			int to = range ? number(a[count + 1].at(row)).intValue() - 1 : rows.rowCount() - 1;
			BigDecimal total = BigDecimal.ZERO;
			Object best = null;
			int n = 0;
			for (int r = Math.max(from, 0); r <= Math.min(to, rows.rowCount() - 1); r++) {
				if (f.endsWith("where") && !truth(a[1].at(r))) continue;
				Object v = count == 0 ? Boolean.TRUE : a[0].at(r);
				if (v == null) continue;
				n++;
				if (f.startsWith("sum") || f.startsWith("avg")) total = total.add(number(v));
				if (best == null || f.equals("min") && order(v, best) < 0 || f.equals("max") && order(v, best) > 0) best = v;
			}
			Object result = count == 0 ? BigDecimal.valueOf(n) : f.startsWith("sum") ? total
					: f.startsWith("avg") ? (n == 0 ? null : total.divide(BigDecimal.valueOf(n), math)) : best;
			if (!range) once[0] = result;
			return result;
		};
	}

	// ---------------------------------------------------------------- values

	/** Numbers as BigDecimals; other values as they are. */
	private static Object scalar(Object v) {
		if (v instanceof BigDecimal || !(v instanceof Number)) return v;
		return v instanceof Double || v instanceof Float ? BigDecimal.valueOf(((Number) v).doubleValue())
				: new BigDecimal(v.toString());
	}

	private static boolean truth(Object v) {
		return Boolean.TRUE.equals(v);
	}

	private BigDecimal number(Object v) {
		if (v instanceof BigDecimal) return (BigDecimal) v;
		if (v instanceof Number) return (BigDecimal) scalar(v);
		try {
			return new BigDecimal(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			throw error("Not a number", String.valueOf(v));
		}
	}

	private static String string(Object v) {
		return v == null ? "" : v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
	}

	/** Numbers by value, dates by time, anything else by its text. */
	private static int order(Object a, Object b) {
		if (a instanceof BigDecimal && b instanceof BigDecimal) return ((BigDecimal) a).compareTo((BigDecimal) b);
		if (a instanceof Date && b instanceof Date) return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
		return string(a).compareTo(string(b));
	}

	/** A comparison; with null only = and &lt;&gt; can be true. */
	private static Boolean compare(String op, Object a, Object b) {
		if (a == null || b == null) return op.equals("=") ? a == b : op.equals("<>") && a != b;
		int c = order(a, b);
		switch (op) {
		case "=": return c == 0;
		case "<>": return c != 0;
		case "<": return c < 0;
		case ">": return c > 0;
		case "<=": return c <= 0;
		default: return c >= 0;
		}
	}

	private Object arithmetic(char op, Object a, Object b) {
		if (op == '+' && (a instanceof String || b instanceof String)) return string(a) + string(b);
		if (a == null || b == null) return null;
		BigDecimal x = number(a), y = number(b);
		switch (op) {
		case '+': return x.add(y);
		case '-': return x.subtract(y);
		case '*': return x.multiply(y);
		default:
			if (y.signum() == 0) throw error("Division by zero", null);
			return x.divide(y, math);
		}
	}

	private static Date date(Object v) {
		if (v instanceof Date) return (Date) v;
		String s = string(v).trim();
		return s.length() > 10 ? Timestamp.valueOf(s) : java.sql.Date.valueOf(s);
	}

	private static int calendar(Object v, int field) {
		Calendar c = Calendar.getInstance();
		c.setTime(date(v));
		return c.get(field);
	}

	/** A function of the language that is not an aggregate, on its argument values. */
	private Object function(String f, Object[] v) {
		switch (f) {
		case "abs": return number(v[0]).abs();
		case "ceil": return number(v[0]).setScale(0, RoundingMode.CEILING);
		case "floor": return number(v[0]).setScale(0, RoundingMode.FLOOR);
		case "rint": return number(v[0]).setScale(0, RoundingMode.HALF_EVEN);
		case "round": return number(v[0]).setScale(v.length > 1 ? number(v[1]).intValue() : 0, RoundingMode.HALF_UP);
		case "random": return BigDecimal.valueOf(Math.random());
		case "string": case "tostring": return string(v[0]);
		case "alltrim": case "trim": return string(v[0]).trim();
		case "char": case "character": return String.valueOf((char) number(v[0]).intValue());
		case "charindex": case "indexof": case "pos": return BigDecimal.valueOf(string(v[0]).indexOf(string(v[1])));
		case "lastindexof": return BigDecimal.valueOf(string(v[0]).lastIndexOf(string(v[1])));
		case "date": case "todate": case "datetime": case "timestamp": case "todatetime": case "totimestamp":
			return date(v[0]);
		case "dec": case "double": case "todouble": return BigDecimal.valueOf(Double.parseDouble(string(v[0]).trim()));
		case "int": case "toint": return BigDecimal.valueOf(number(v[0]).setScale(0, RoundingMode.DOWN).intValueExact());
		case "left": return string(v[0]).substring(0, Math.min(number(v[1]).intValue(), string(v[0]).length()));
		case "right": return string(v[0]).substring(Math.max(string(v[0]).length() - number(v[1]).intValue(), 0));
		case "len": case "length": return BigDecimal.valueOf(string(v[0]).length());
		case "lower": case "tolowercase": return string(v[0]).toLowerCase();
		case "upper": case "touppercase": return string(v[0]).toUpperCase();
		case "mid": {
			String s = string(v[0]);
			int from = number(v[1]).intValue();
			return s.substring(from, Math.min(from + number(v[2]).intValue(), s.length()));
		}
		case "substring": return string(v[0]).substring(number(v[1]).intValue(), number(v[2]).intValue());
		case "replaceall": return string(v[0]).replaceAll(string(v[1]), string(v[2]));
		case "replacefirst": return string(v[0]).replaceFirst(string(v[1]), string(v[2]));
		case "day": return BigDecimal.valueOf(calendar(v[0], Calendar.DAY_OF_WEEK) - 1);
		case "hours": return BigDecimal.valueOf(calendar(v[0], Calendar.HOUR_OF_DAY));
		case "minutes": return BigDecimal.valueOf(calendar(v[0], Calendar.MINUTE));
		case "seconds": return BigDecimal.valueOf(calendar(v[0], Calendar.SECOND));
		case "month": return BigDecimal.valueOf(calendar(v[0], Calendar.MONTH));
		case "year": return BigDecimal.valueOf(calendar(v[0], Calendar.YEAR) - 1900);
		case "time": return BigDecimal.valueOf(date(v[0]).getTime());
		default: {
			double x = number(v[0]).doubleValue();
			double y = f.equals("acos") ? Math.acos(x) : f.equals("asin") ? Math.asin(x) : f.equals("atan") ? Math.atan(x)
					: f.equals("cos") ? Math.cos(x) : f.equals("exp") ? Math.exp(x) : f.equals("log") ? Math.log(x)
					: f.equals("sin") ? Math.sin(x) : f.equals("sqrt") ? Math.sqrt(x) : Math.tan(x);
			return Double.isFinite(y) ? BigDecimal.valueOf(y) : null;
		}
		}
	}
}
