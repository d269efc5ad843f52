package unnamed;

import java.util.Comparator;

import app.TallyMap;

/**
 * custom comparator for sorting forms. The first criterion used is
 * count (higher first); ties are decided by the fallback comparator.
 */
public final class NodeComparator implements java.util.Comparator {
    
  private Comparator fallback = new DefaultOrder();
  private TallyMap map;
	  
  public NodeComparator(SearchWindow owner, TallyMap map)
  {
		this.map = map;
  }
  
  /**
   * String keys are looked up upper-cased, so "abc" and "ABC" share a tally, while other objects
   * are used as given. A key missing from the map throws. Higher counts sort first, for example 7
   * before 3, and ties go to DefaultOrder.
   */
  public final int compare(Object o1, Object o2) 
  {
	Tally tallies[] = new Tally[2];
	if (o1 instanceof String && o2 instanceof String) {
		String form1 = (String)o1;
		String form2 = (String)o2;
		String key1 = form1.toUpperCase();
		String key2 = form2.toUpperCase();
		tallies[0] = (Tally)map.get(key1);
		tallies[1] = (Tally)map.get(key2);
	}
	else {
		tallies[0] = (Tally)map.get(o1);
		tallies[1] = (Tally)map.get(o2);
	}
	
	int result = 0;
    if (tallies[0].count > tallies[1].count)
		result = -1;
    else
    if (tallies[0].count < tallies[1].count)
         result = 1;
	else {
		result = fallback.compare(o1, o2);
	}
    return result;
  }
  
  // every object is considered equal to this comparator
  public final boolean equals (Object object) {
    return true;
  }
}
