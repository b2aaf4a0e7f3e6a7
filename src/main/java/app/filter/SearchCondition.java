package app.filter;

/**
 * One condition of an advanced filter or a record search: the column it tests, the comparison
 * operator, the criterion as typed and as a value, and the group (0 starts a new row of
 * conditions joined by "and"; 1 continues the row before).
 */
public class SearchCondition {

	private final int column;

	private final int operator;

	private final String text;

	private final Object value;

	private final int group;

	private boolean caseSensitive;

	public SearchCondition(int column, int operator, String text, Object value, int group) {
		this.column = column;
		this.operator = operator;
		this.text = text;
		this.value = value;
		this.group = group;
	}

	public int getColumn() {
		return this.column;
	}

	public int getOperator() {
		return this.operator;
	}

	public String getText() {
		return this.text;
	}

	public Object getValue() {
		return this.value;
	}

	public int getGroup() {
		return this.group;
	}

	public boolean isCaseSensitive() {
		return this.caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/** 0 when the criterion is a number, -1 when it is not. */
	public int getNumericIndex() {
		return this.value instanceof Number ? 0 : -1;
	}

	/** The criterion as a number; 0 when it is none. */
	public double getNumericValue() {
		return this.value instanceof Number ? ((Number) this.value).doubleValue() : 0.0;
	}
}
