/*
 * Pairs a label, which toString returns, with an optional ValueRef that the one-argument
 * constructor leaves null.
 */
package unnamed;

public final class NamedItem
{
    private String label;
    ValueRef ref;

    public NamedItem(String label)
    {
        this.label = label;
    }

    public NamedItem(String label, ValueRef ref)
    {
        this.label = label;
        this.ref = ref;
    }

    public String toString()
    {
        return this.label;
    }
}
