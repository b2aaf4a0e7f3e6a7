package app.table.dbsync;

/** A field of a database table to write: name, type (index of FieldTypes.typeNames), length, key, nulls. */
public class FieldDefinition {

	private String name;
	private int type;
	private int length;
	private boolean nullable = true;
	private String replacement = "";
	private boolean key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	/** The text written in place of an empty value where the field takes no nulls. */
	public String getReplacement() {
		return replacement;
	}

	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}
}
