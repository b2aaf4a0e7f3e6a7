/*
 * Holds ints in an array where push inserts at index 0 and pop removes the last filled slot, so
 * values come back in the order they were pushed. The value -1 marks unused slots and is what pop
 * returns when empty. The array starts at 25 slots and doubles when full.
 */
package app.dnd2;

class IntStack {
	private int[] slots;

	private int capacity;

	private int size;

	final IntStackOwner owner;

	public IntStack(IntStackOwner stackOwner) {
		owner = stackOwner;
		capacity = 25;
		size = 0;
		slots = new int[capacity];
		for (int i = 0; i < capacity; i++)
			slots[i] = -1;
	}

	public synchronized int pop() {
		if (size == 0)
			return -1;

		int val = slots[size - 1];
		slots[size - 1] = -1;
		size--;
		return val;
	}

	public synchronized boolean clear() {
		if (size > 0)
			for (int i = 0; i < size; i++)
				slots[i] = -1;
		size = 0;
		return true;
	}

	/**
	 * fillRange(3, 5) stores 5, 4, 3, so pops return 3, 4, 5. Old slots past the new size are
	 * reset to -1 until the first slot already at -1.
	 */
	public synchronized void fillRange(int start, int end) {
		size = end - start + 1;
		if (size > capacity) {
			capacity = size;
			slots = new int[capacity];
		}

		for (int i = 0; i < capacity; i++) {
			if (i < size) {
				slots[i] = end - i;
			} else {
				if (slots[i] == -1)
					return;

				slots[i] = -1;
			}
		}

	}

	public synchronized void push(int value) {
		if (size + 1 > capacity) {
			int[] grown = new int[capacity * 2];
			for (int i = 0; i < grown.length; i++)
				grown[i] = i < size ? slots[i] : -1;
			slots = grown;
			capacity = grown.length;
		}
		for (int i = size; i > 0; i--)
			slots[i] = slots[i - 1];
		slots[0] = value;
		size++;

	}

	public synchronized boolean isEmpty() {
		if (size == 0)
			return true;
		return false;
	}

	public void release() {
		// After this call the array is gone, so no other method may be called.
		slots = null;
	}
}
