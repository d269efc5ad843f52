package app;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * The list that shows search results, one row of the model per line.
 */
public class ResultsList extends JList<Object> {

	@SuppressWarnings("unchecked")
	public ResultsList(ListModel<?> model) {
		super((ListModel<Object>) model);
	}
}
