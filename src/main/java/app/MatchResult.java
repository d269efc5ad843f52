package app;

/**
 * What a {@link MatchFilter} callback decided about one step of an {@link ExpressionEvaluator}.
 */
public class MatchResult {
	/** The callback took the step on. */
	public boolean handled;
	/** The callback computed the step's rows: the evaluator uses {@link #payload} instead of its own. */
	public boolean hasResult;
	/** The rows computed by the callback, a {@link RowMap}. */
	public Object payload;
}
