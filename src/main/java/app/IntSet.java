package app;

import java.util.HashSet;

/**
 * A set of Integer ids.
 */
public class IntSet extends HashSet<Integer> {
}
