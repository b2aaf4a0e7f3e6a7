package emo.ss1.attr;

/**
 * A decimal cell value whose number can be set again (formula results reuse it).
 */
public class FloatValue extends Number implements Comparable<Number> {

	private static final long serialVersionUID = 1L;

	public double value;

	public FloatValue() {
	}

	public FloatValue(double value) {
		this.value = value;
	}

	/** A new value holding the same number. */
	@Override
	public FloatValue clone() {
		return new FloatValue(this.value);
	}

	@Override
	public int intValue() {
		return (int) this.value;
	}

	@Override
	public long longValue() {
		return (long) this.value;
	}

	@Override
	public float floatValue() {
		return (float) this.value;
	}

	@Override
	public double doubleValue() {
		return this.value;
	}

	public int compareTo(Number other) {
		return Double.compare(this.value, other.doubleValue());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FloatValue && Double.compare(((FloatValue) o).value, this.value) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Double.toString(this.value);
	}
}
