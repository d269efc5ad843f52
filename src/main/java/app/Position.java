package app;

import java.util.Map;

/**
 * The rows a search may visit, as a map of row id to extra ids (or null). A module fills it
 * through {@code DataSource.setLocation}; {@link RowMap} is the one implementation.
 */
public interface Position extends Map {
}
