package emo.doors.references;

/**
 * A reference that resolved to an error (#REF!, #NAME? ...), as the values collected from a
 * formula list it: its error code.
 */
public class ErrorValueRef {

	private final int errorCode;

	public ErrorValueRef(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
