/*
 * A new-side line index equal to an old line; free until claimed.
 */
package unnamed;

public final class MatchCandidate {

    int index;
    boolean free;
@Override
public final String toString()
{ return (""+index);
}

    public MatchCandidate(int ii) {
        index = ii;
        free = true;
    }
}
