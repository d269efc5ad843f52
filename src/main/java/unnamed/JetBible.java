package unnamed;

/**
 * Another name of the program's shared state, see {@link App}.
 */
public class JetBible extends AppContext {
}
