package uof.uof_text;

/**
 * A user data (OA) field of a document: a named place whose text an office system fills in.
 */
public class UserDataField {

	private final String name;

	private String text = "";

	public UserDataField(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
	}
}
