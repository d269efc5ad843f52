package app;

import java.util.HashMap;

/**
 * Counts per key (a word form, upper-cased) as Tally objects.
 */
public class TallyMap extends HashMap {
}
