/*
 * Holds one trimmed text line from one side of a TextDiffer comparison, with its match state.
 */
package unnamed;

import app.ObjectList;

public final class DiffLine {

    public String display;
    public String key;
    public ObjectList matches; // of MatchCandidate
    public boolean matched;
    public boolean crossed;
    public int matchIndex;

    /**
     * The first argument becomes display and the second key; TextDiffer passes the same text for
     * both.
     */
    public DiffLine(String k, String d) {
        display = k;
        key = d;
        matched = false;
        crossed = false;
        matchIndex = -1;
    }

    @Override
    public final String toString() {
        return "#" + key + (matched ? "/" + matchIndex : "--") + (crossed ? "CROSS" : "") + " "
                + (matches == null ? "" : matches.toString())
                + "#";
    }
}
