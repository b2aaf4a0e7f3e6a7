package emo.fc.uof;

/** The table lookups of ArrayUtil under the name the DOCX reader uses. */
public final class UofLookup extends ArrayUtil {

	private UofLookup() {
	}
}
