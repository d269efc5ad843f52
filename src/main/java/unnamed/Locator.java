/*
 * Holds a number, a label and an index, all unset (-1 or null) at first. Equality compares all
 * three, and toString shows the label with the number in parentheses, as in label(number).
 */
package unnamed;

public final class Locator 
{
    int number;
    String label;
    int index;

    public Locator() 
    {
        this.number = -1;
        this.label = null;
        this.index = -1;
    }

    @Override
    public final boolean equals(Object locator) 
    {
        boolean equal = false;
      
        if (locator == null)
            return equal;
        
        if (!(locator instanceof Locator))
            return equal;
        
        // A null label equals only another null label. A non-null label is compared with
        // String.equals.
        if (this.number == ((Locator) locator).number && this.index == ((Locator) locator).index) 
        {
            if (this.label == null) 
            {
                if (((Locator) locator).label == null)
                    equal = true;
                
                return equal;
            }
          
            if (this.label.equals(((Locator) locator).label))
                return true;
        }
      
        return equal;
    }

    @Override
    public final String toString() 
    {
        return this.label + "(" + this.number + ")";
    }
}
