package app.dataimport.ui;

/**
 * A failure while reading or writing external (database or file) data. The code says what went
 * wrong (for example 2 a database error, 4 no data source, 7 a bad query, 12 no connection); the
 * cause is the exception that led to it, if any.
 */
public class DataException extends Exception {

	private final int code;

	public DataException(int code) {
		this(null, code);
	}

	public DataException(Throwable cause, int code) {
		super(cause == null ? "data error " + code : cause.getMessage(), cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
