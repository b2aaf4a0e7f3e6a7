package app.draw.line.border;

/** Border attribute arrays: EMPTY (no border set) and NONE (no border attributes). */
public final class BorderSpecs {

	private BorderSpecs() {
	}

	public static final short[] EMPTY = new short[0];
	public static final short[] NONE = new short[0];
}
