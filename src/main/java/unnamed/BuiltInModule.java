package unnamed;

/**
 * A module that the program keeps itself instead of reading it from a module file, such as the
 * user's notebooks. Its language is the user interface language.
 */
public abstract class BuiltInModule extends ModuleInfo {
}
