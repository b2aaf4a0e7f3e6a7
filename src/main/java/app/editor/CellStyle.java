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

	boolean isStyleA();

	boolean isStyleB();

	CellStyle withStyleA(boolean on);

	CellStyle withStyleB(boolean on);

	CellStyle withWidthA(int width);

	CellStyle withWidthB(int width);

	CellStyle withColor(int color);

	// the row and column header forms: style bit A hides the row or column, bit B marks a size set
	// by the user

	default boolean isHidden() {
		return isStyleA();
	}

	default CellStyle withHidden(boolean hidden) {
		return withStyleA(hidden);
	}

	default boolean isCustomSize() {
		return isStyleB();
	}

	default CellStyle withCustomSize(boolean custom) {
		return withStyleB(custom);
	}

	/** The outline (group) level of the row or column: the weight byte. */
	default byte getOutlineLevel() {
		return getWeight();
	}

	/** The same header at another outline level. */
	default CellStyle withOutlineLevel(byte level) {
		return app.sheet.util.CellPool.getCachedStyle(getRawPixels(), getStyle(), level, getColor());
	}

	/** The same header out of any outline: level 0 and not hidden (as CellFrame.withoutStyleA). */
	default CellStyle withoutOutline() {
		return app.sheet.util.CellPool.getCachedStyle(getRawPixels(), (byte) (getStyle() & 0xfe), (byte) 0, getColor());
	}

	/** The height or width in pixels. */
	default int getSize() {
		return getRawPixels();
	}

	default CellStyle withHeight(int height) {
		return withWidthA(height);
	}

	default CellStyle withWidth(int width) {
		return withWidthB(width);
	}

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
