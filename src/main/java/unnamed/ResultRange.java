/*
 * Holds a labelled range made of a start value and a bounds list built with ObjectList(2).
 * toString prints it as (label:start-bounds). The DictionaryBase passed to the constructor is not
 * stored.
 */
package unnamed;

import app.ObjectList;

public final class ResultRange 
{
    public int start;
    public ObjectList bounds;
    public String label;

    public ResultRange(DictionaryBase d) 
    {
        this.bounds = new ObjectList(2);
        this.label = null;
    }

    @Override
    public final String toString() 
    {
        return "(" + this.label + ":" + this.start + "-" + this.bounds + ")";
    }
}
