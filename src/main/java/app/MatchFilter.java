package app;

/**
 * Callbacks through which the owner of an {@link ExpressionEvaluator} computes operations itself.
 * A callback that leaves the result unhandled, or handled without a result, lets the evaluator
 * use its own set operation.
 */
public interface MatchFilter {

	/**
	 * Called for each binary operator (AND, OR) before the evaluator combines the operands.
	 * @param left the left operand, its rows in {@code getRows()}
	 * @param operator the operator token; its {@code payload} may carry tags
	 * @param right the right operand
	 */
	void matchPattern(ExpressionEvaluator evaluator, QueryToken left, QueryToken operator, QueryToken right,
			MatchResult result);

	/**
	 * Called for a function call {@code NAME ( a , b , ... )}.
	 * @param function the function name, for example "#WORD#"
	 * @param arguments the argument tokens
	 */
	void matchWordTokens(String function, QueryToken[] arguments, MatchResult result);
}
