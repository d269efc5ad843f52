package app;

/**
 * One attribute of a tag read by {@link TokenReader}: {@code name=value}, or a bare value such as
 * the "+2" of {@code <verse +2>} (then the name is null).
 */
public class Operand {
	public final String name;
	public final String value;

	Operand(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
