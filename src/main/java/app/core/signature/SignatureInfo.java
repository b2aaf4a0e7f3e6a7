package app.core.signature;

/**
 * An entry of a document's list of signatures (Document2.getSignatures) as the tool states read
 * it: its kind (1 and 2 are the two kinds of signature the door commands ask for), kept as set.
 */
public class SignatureInfo {

	private int type;

	public SignatureInfo() {
	}

	public SignatureInfo(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
