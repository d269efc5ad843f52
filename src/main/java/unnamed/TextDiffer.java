/*
 * Compares two lists of text fragments line by line and marks them for display. load trims each
 * fragment's text into parallel DiffLine lists. isIdentical walks both lists, skipping empty
 * lines; on the first differing pair it computes match bands, gives every fragment its plain style
 * and underlines that pair. computeMatchBands pairs old and new lines in runs of consecutive equal
 * keys, accepting the largest runs first and flagging runs that are out of order with those
 * already accepted.
 */
package unnamed;

import java.awt.Color;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import app.AppUtils;
import app.ObjectList;

public final class TextDiffer {

    /**
     * Kept from load so that styling reaches fragment i through the same index as line i; the two
     * lists must stay the same length.
     */
    private ObjectList oldSegments; // of VerseFragment
    private ObjectList newSegments; // of VerseFragment
    public ObjectList oldLines; // of DiffLine
    public ObjectList newLines; // of DiffLine
    /**
     * Set by computeMatchBands and applyPlainStyles, and checked by isIdentical to skip repeating
     * that work.
     */
    public boolean bandsComputed = false;
    public boolean plainApplied = false;

    public final boolean isIdentical() {
        // Both cursors start at -1 and advance before each comparison. Example: old keys a, "", b
        // against new keys a, b compare a with a, skip the empty old line, compare b with b; then
        // both cursors pass the end and the result is true.
        int p = -1, q = -1;
        while (p < oldLines.size() && q < newLines.size()) {
            p++;
            q++;
            // empty lines are skipped on both sides
            while (p < oldLines.size() && "".equals(((DiffLine) oldLines.get(p)).key)) {
                p++;
            }
            while (q < newLines.size() && "".equals(((DiffLine) newLines.get(q)).key)) {
                q++;
            }
            if (p < oldLines.size() && q < newLines.size()) {
                if (!((DiffLine) oldLines.get(p)).key.equals(((DiffLine) newLines.get(q)).key)) {
                    // Bands and plain styles come first, so the underlined pair also carries its
                    // gray or cyan background.
                    if (!bandsComputed) {
                        computeMatchBands();
                    }
                    if (!plainApplied) {
                        applyPlainStyles();
                    }
                    styleSegment((DiffLine) oldLines.get(p), (VerseFragment) oldSegments.get(p), true);
                    styleSegment((DiffLine) newLines.get(q), (VerseFragment) newSegments.get(q), true);
                    return false;
                }
            } else if (p >= oldLines.size() && q >= newLines.size()) {
                return true;
            } else {
                // One side ran out. Trailing empty lines on the other side still count as
                // identical, so old a against new a, "" gives true; any non-empty leftover gives
                // false.
                if (p >= oldLines.size()) {
                    while (q < newLines.size() && "".equals(((DiffLine) newLines.get(q)).key)) {
                        q++;
                    }
                } else if (q >= newLines.size()) {
                    while (p < oldLines.size() && "".equals(((DiffLine) oldLines.get(p)).key)) {
                        p++;
                    }
                }
                if (p >= oldLines.size() && q >= newLines.size()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    public final void load(ObjectList oldSegs, ObjectList newSegs, boolean f) {
        oldSegments = oldSegs;
        newSegments = newSegs;
        ObjectList a = new ObjectList();
        for (int i = 0; i < oldSegs.size(); i++) {
            VerseFragment vs = (VerseFragment) oldSegs.get(i);
            // Trimming makes lines that differ only in surrounding whitespace equal, and turns a
            // whitespace-only fragment into an empty key that isIdentical skips.
            a.add(vs.text.trim());
        }
        ObjectList b = new ObjectList();
        for (int i = 0; i < newSegs.size(); i++) {
            VerseFragment vs = (VerseFragment) newSegs.get(i);
            b.add(vs.text.trim());
        }
        ObjectList a1 = a;
        ObjectList b1 = b;
        TextDiffer xxx = this;

        int i;
        String s;
        oldLines = new ObjectList();
        newLines = new ObjectList();
        for (i = 0; i < a1.size(); i++) {
            s = (String) a1.get(i);
            DiffLine fxxx = new DiffLine(s, s);
            xxx.oldLines.add(fxxx);
        }
        for (i = 0; i < b1.size(); i++) {
            s = (String) b1.get(i);
            DiffLine fxxx = new DiffLine(s, s);
            xxx.newLines.add(fxxx);
        }
    }

    public final void applyPlainStyles() {
        for (int y = 0; y < oldLines.size(); y++) {
            // Styles every line without underline; isIdentical then underlines only the first
            // differing pair.
            styleSegment((DiffLine) oldLines.get(y), (VerseFragment) oldSegments.get(y), false);
        }
        for (int y = 0; y < newLines.size(); y++) {
            styleSegment((DiffLine) newLines.get(y), (VerseFragment) newSegments.get(y), false);
        }
        plainApplied = true;
    }

    // unmatched lines get a gray background, crossed matches a cyan one
    private static void styleSegment(DiffLine y, VerseFragment vs, boolean f) {
        // A fragment whose trimmed text is empty is cleared to "".
        if ("".equals(y.display)) {
            vs.text = "";
        }
        // Styles a copy rather than the existing set, so another fragment sharing that set keeps
        // its look; a null set starts fresh.
        if (vs.attributes != null) {
            vs.attributes = (SimpleAttributeSet) vs.attributes.copyAttributes();
        } else {
            vs.attributes = new SimpleAttributeSet();
        }
        // Matched lines that are not crossed keep their existing background.
        if (!y.matched) {
            StyleConstants.setBackground(vs.attributes, Color.LIGHT_GRAY);
        } else if (y.matched && y.crossed) {
            StyleConstants.setBackground(vs.attributes, Color.CYAN);
        }
        if (f) {
            StyleConstants.setUnderline(vs.attributes, true);
        }
    }

    public final void computeMatchBands() {
        // Each old line gets the ascending list of new indices with an identical key; duplicate
        // keys give several candidates.
        for (int y = 0; y < oldLines.size(); y++) {
            DiffLine ly = (DiffLine) oldLines.get(y);
            ly.matches = new ObjectList();
            for (int i = 0; i < newLines.size(); i++) {
                DiffLine li = (DiffLine) newLines.get(i);
                if (ly.key.equals(li.key)) {
                    ly.matches.add(new MatchCandidate(i));
                }
            }
        }
        // collect runs of consecutive equal lines
        ObjectList bands = new ObjectList(); // of ObjectList of MatchRef
        for (int y = 0; y < oldLines.size(); y++) {
            DiffLine ly = (DiffLine) oldLines.get(y);
            for (int t = 0; t < ly.matches.size(); t++) {
                MatchCandidate cy = (MatchCandidate) ly.matches.get(t);
                // A band starts at each still-free candidate and grows down the diagonal: old line
                // z joins only if it has a free candidate with the same shift. Example: old A,B,C
                // against new X,A,B,C gives one band (0,1),(1,2),(2,3). Claimed candidates cannot
                // start or join another band, so each old/new pair lies in at most one band.
                if (cy.free) {
                    cy.free = false;
                    ObjectList band = new ObjectList();
                    band.add(new MatchRef(y, cy.index));
                    for (int z = y + 1; z < oldLines.size(); z++) {
                        DiffLine lz = (DiffLine) oldLines.get(z);
                        boolean f = false;
                        for (int z2 = 0; z2 < lz.matches.size(); z2++) {
                            MatchCandidate cz = (MatchCandidate) lz.matches.get(z2);
                            if (cz.free) {
                                if (cz.index == cy.index + z - y) {
                                    f = true;
                                    cz.free = false;
                                    band.add(new MatchRef(z, cz.index));
                                    break;
                                }
                            }
                        }
                        // The run ends at the first old line with no fitting candidate.
                        if (!f) {
                            break;
                        }
                        if (z == oldLines.size() - 1) {
                            break;
                        }
                    }
                    if (band.size() > 0) {
                        bands.add(band);
                        new ObjectList();
                    }
                }
            }
        }
        // longest bands first, then the ones with the smallest shift
        final int N = bands.size();
        // Band j is reordered ahead of band i when it is longer, or when it is equally long with a
        // smaller first-pair shift, newIndex minus oldIndex in absolute value. A 3-pair band beats
        // a 2-pair one; equal bands starting at (2,2) and (0,1) rank the shift of 0 first. Bands
        // are re-read on every comparison because reorder changes positions.
        for (int i = 0; i < N; i++) {
            for (int j = i + 1; j < N; j++) {
                ObjectList bandi = (ObjectList) bands.get(i); // of MatchRef
                ObjectList bandj = (ObjectList) bands.get(j); // of MatchRef
                boolean reo = false;
                if (bandi.size() < bandj.size()) {
                    reo = true;
                } else if (bandi.size() == bandj.size()) {
                    MatchRef mi = (MatchRef) bandi.get(0);
                    MatchRef mj = (MatchRef) bandj.get(0);
                    if (Math.abs(mi.newIndex - mi.oldIndex) > Math.abs(mj.newIndex - mj.oldIndex)) {
                        reo = true;
                    }
                }
                if (reo) {
                    AppUtils.reorder(bands, i, j, 0);
                }
            }
        }
        // Bands are accepted greedily in ranked order. A band touching any line already matched on
        // either side is dropped, except that a band longer than 6 whose first conflict lies in
        // its last two pairs is cut at the conflict and kept. An 8-pair band conflicting at j=6
        // keeps 6 pairs; conflicting at j=5 it is dropped.
        for (int i = 0; i < bands.size(); i++) {
            ObjectList band = (ObjectList) bands.get(i); // of MatchRef
            boolean valid = true;
            for (int j = 0; j < band.size(); j++) {
                MatchRef mj = (MatchRef) band.get(j);
                DiffLine leftLine = (DiffLine) oldLines.get(mj.oldIndex);
                DiffLine rightLine = (DiffLine) newLines.get(mj.newIndex);
                if (leftLine.matched || rightLine.matched) {
                    if (j > band.size() - 3 && band.size() > 6) {
                        while (band.size() > j) {
                            band.remove(j);
                        }
                        break;
                    } else {
                        valid = false;
                        break;
                    }
                }
            }
            if (valid) {
                boolean crossed = false;
                MatchRef start = (MatchRef) band.get(0);
                // lastLeft is the highest new index among earlier old lines with an uncrossed
                // match, firstRight the lowest among later ones. A band starting outside that
                // window is crossed: with old 0 matched to new 5, a band starting at (2,1) has 1 <
                // 5 and is shown cyan.
                int lastLeft = -1;
                for (int j = 0; j <= start.oldIndex - 1; j++) {
                    DiffLine left = (DiffLine) oldLines.get(j);
                    if (left.matched && !left.crossed) {
                        if (lastLeft == -1 || lastLeft < left.matchIndex) {
                            lastLeft = left.matchIndex;
                        }
                    }
                }
                int firstRight = newLines.size();
                for (int j = start.oldIndex + band.size(); j < oldLines.size(); j++) {
                    DiffLine right = (DiffLine) oldLines.get(j);
                    if (right.matched && !right.crossed) {
                        if (firstRight == newLines.size() || firstRight > right.matchIndex) {
                            firstRight = right.matchIndex;
                        }
                    }
                }
                if (lastLeft != -1 && start.newIndex < lastLeft) {
                    crossed = true;
                }
                if (firstRight != newLines.size() && start.newIndex > firstRight) {
                    crossed = true;
                }
                // Accept: both sides point at each other through matchIndex and share the crossed
                // flag, which later bands read when computing their window.
                for (int j = 0; j < band.size(); j++) {
                    MatchRef mj = (MatchRef) band.get(j);
                    DiffLine leftLine = (DiffLine) oldLines.get(mj.oldIndex);
                    DiffLine rightLine = (DiffLine) newLines.get(mj.newIndex);
                    leftLine.matched = true;
                    rightLine.matched = true;
                    leftLine.matchIndex = mj.newIndex;
                    rightLine.matchIndex = mj.oldIndex;
                    leftLine.crossed = crossed;
                    rightLine.crossed = crossed;
                }
            }
        }
        bandsComputed = true;
    }
}
