/*
 * Keeps int values in an array that grows by at least doubling, with bounds-checked access,
 * shifting insert and remove, and linear search; valueAt, elementAt, append, removeAt and delete
 * forward to get, add and remove.
 */
package app.solid.image;

/**
 * A growable list of int values.
 */
public class IntList {

	/**
	 * Only the first size slots hold values; slots beyond keep stale data.
	 */
	private int[] data;

	private int size;

	public IntList() {
		this(10);
	}

	public IntList(int capacity) {
		// A zero or negative capacity still gets one slot, so new IntList(0) starts with length 1.
		this.data = new int[Math.max(capacity, 1)];
	}

	private void ensure(int capacity) {
		if (capacity > this.data.length) {
			// Grows to the larger of the need and twice the length, e.g. adding an 11th value to a
			// full 10-slot array gives 20 slots.
			this.data = java.util.Arrays.copyOf(this.data, Math.max(capacity, this.data.length * 2));
		}
	}

	public int size() {
		return this.size;
	}

	public int getCount() {
		return this.size;
	}

	public boolean isEmpty() {
		return this.size == 0;
	}

	public int get(int index) {
		if (index < 0 || index >= this.size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
		}
		return this.data[index];
	}

	public int valueAt(int index) {
		return this.get(index);
	}

	public int elementAt(int index) {
		return this.get(index);
	}

	public void set(int index, int value) {
		if (index < 0 || index >= this.size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
		}
		this.data[index] = value;
	}

	public void add(int value) {
		this.ensure(this.size + 1);
		this.data[this.size++] = value;
	}

	public void append(int value) {
		this.add(value);
	}

	public void insert(int index, int value) {
		if (index < 0 || index > this.size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
		}
		this.ensure(this.size + 1);
		// Shifts the tail right by one before writing; an index equal to size moves nothing and
		// appends.
		System.arraycopy(this.data, index, this.data, index + 1, this.size - index);
		this.data[index] = value;
		this.size++;
	}

	/** Removes the value at the index and returns it. */
	public int remove(int index) {
		int old = this.get(index);
		// get has already checked the index; the old last slot keeps its value but falls outside
		// size.
		System.arraycopy(this.data, index + 1, this.data, index, this.size - index - 1);
		this.size--;
		return old;
	}

	public int removeAt(int index) {
		return this.remove(index);
	}

	public int delete(int index) {
		return this.remove(index);
	}

	public int indexOf(int value) {
		for (int i = 0; i < this.size; i++) {
			if (this.data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(int value) {
		return this.indexOf(value) >= 0;
	}

	public int countOf(int value) {
		int n = 0;
		for (int i = 0; i < this.size; i++) {
			if (this.data[i] == value) {
				n++;
			}
		}
		return n;
	}

	public void clear() {
		// Keeps the array and its capacity; old values stay until overwritten.
		this.size = 0;
	}

	public int[] toArray() {
		// A copy trimmed to size, so changing it leaves the list as it is.
		return java.util.Arrays.copyOf(this.data, this.size);
	}
}
