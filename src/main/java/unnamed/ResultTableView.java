package unnamed;

import app.Context;
import app.PopupSource;

/**
 * The table of the forms and translations that TranslateDialog found.
 */
final class ResultTableView extends PopupSource {

	/**
	 * @param autoResize true to fit the columns to the table's width
	 * @param sortable true to sort by a click on a column header
	 */
	ResultTableView(TranslateDialog owner, Context model, boolean autoResize, boolean sortable) {
		super(model, autoResize, sortable);
	}
}
