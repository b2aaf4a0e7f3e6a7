package app.editor;

/**
 * A style value kept in a cell, such as a border frame (emo.ss1.attr.CellFrame). The values are
 * pooled and never change: a "with" call gives another instance.
 */
public interface CellStyle {

	int getRawPixels();

	byte getStyle();

	byte getWeight();

	int getColor();

	/** The width (pixel count), the key the pool looks values up by. */
	default int getIndex() {
		return getRawPixels();
	}

	default int getKind() {
		return getStyle();
	}

	default int getVariant() {
		return getWeight();
	}

	default int getValue() {
		return getColor();
	}

	/** A style with no width draws nothing. */
	default boolean isEmpty() {
		return getRawPixels() <= 0;
	}

	/** A copy for another cell: the values never change, so the same instance serves. */
	default CellStyle copy(boolean deep) {
		return this;
	}
}
