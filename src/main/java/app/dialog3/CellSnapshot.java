package app.dialog3;

import app.system.AppSystem;

/**
 * A record of the recovery stream that holds the saved value of a cell (stand-in, see
 * ArrayRecord). system is the application the stream is read for.
 */
class CellSnapshot extends ArrayRecord {
	protected final AppSystem system;

	CellSnapshot(AppSystem system) {
		this.system = system;
	}

	CellSnapshot(AppSystem system, Object value) {
		super(value);
		this.system = system;
	}

	protected ArrayRecord create(Object value) {
		return new CellSnapshot(system, value);
	}
}
