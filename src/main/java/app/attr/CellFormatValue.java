package app.attr;

/**
 * The number format set on a cell by Sheet.applyCellStyle(first, second, text): the format's
 * category (first) and its index within that category (second).
 */
public class CellFormatValue {

	private final int category;

	private final int index;

	public CellFormatValue(int category, int index) {
		this.category = category;
		this.index = index;
	}

	public int getCategory() {
		return this.category;
	}

	public int getIndex() {
		return this.index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CellFormatValue && ((CellFormatValue) o).category == this.category
				&& ((CellFormatValue) o).index == this.index;
	}

	@Override
	public int hashCode() {
		return this.category * 31 + this.index;
	}
}
