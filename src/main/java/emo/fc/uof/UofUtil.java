package emo.fc.uof;

/** The table lookups of ArrayUtil under the name the DOCX settings reader uses. */
public final class UofUtil extends ArrayUtil {

	private UofUtil() {
	}
}
