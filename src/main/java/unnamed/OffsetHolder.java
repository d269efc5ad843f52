package unnamed;

/**
 * A document offset that a method hands back to its caller through a parameter.
 */
public final class OffsetHolder {

	private int offset = -1;

	public int get() {
		return offset;
	}

	public void set(int offset) {
		this.offset = offset;
	}
}
