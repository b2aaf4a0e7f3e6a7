package app.dialog3;

/**
 * A record of the recovery stream that holds a vector of values (stand-in, see ArrayRecord).
 */
class VectorRecord extends ArrayRecord {
	VectorRecord() {
	}

	VectorRecord(Object value) {
		super(value);
	}

	protected ArrayRecord create(Object value) {
		return new VectorRecord(value);
	}
}
