package unnamed;

/**
 * Count and rank for one node entry. The constructor stores nothing.
 */
final class Tally
{
	int count = 0;
	int rank = 0;
	TreeNodeData2 entry;

	Tally(SearchWindow owner)
	{
	}

} // end class Tally
