/*
 * Common read interface for one entry's content, reference, full text, text section and etymology.
 */
package unnamed;

public interface ReadableEntry 
{
    public Object content();
    public String reference();
    public String text();
    public String textAt(int a0);
    public String etymologyFrom();
    public String etymologyTo();
}
