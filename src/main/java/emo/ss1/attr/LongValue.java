package emo.ss1.attr;

/**
 * A whole-number cell value whose number can be set again (formula results reuse it).
 */
public class LongValue extends Number implements Comparable<Number> {

	private static final long serialVersionUID = 1L;

	public long value;

	public LongValue() {
	}

	public LongValue(long value) {
		this.value = value;
	}

	/** A new value holding the same number. */
	@Override
	public LongValue clone() {
		return new LongValue(this.value);
	}

	@Override
	public int intValue() {
		return (int) this.value;
	}

	@Override
	public long longValue() {
		return this.value;
	}

	@Override
	public float floatValue() {
		return this.value;
	}

	@Override
	public double doubleValue() {
		return this.value;
	}

	public int compareTo(Number other) {
		return Double.compare(this.doubleValue(), other.doubleValue());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LongValue && ((LongValue) o).value == this.value;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(this.value);
	}

	@Override
	public String toString() {
		return Long.toString(this.value);
	}
}
