package app.dataimport.ui;

/**
 * A comparison of the criteria of a database import query (the query builder's condition rows):
 * its operator. buildCondition gives the condition text the builder puts in the statement text
 * (SqlBuilder.appendCondition) with a parameter marker for the value; the value, typed for the
 * column (a number where the column holds numbers), is kept for the statement that binds it
 * (getParameter).
 */
public class QueryCondition {

	private final String operator;

	public QueryCondition() {
		this("=");
	}

	public QueryCondition(String operator) {
		this.operator = operator == null || operator.trim().length() == 0 ? "=" : operator.trim();
	}

	public String getOperator() {
		return operator;
	}

	/** " label op literal"; removeQuote leaves the column label without its double quotes. */
	public String buildCondition(String label, String value, int sqlType, boolean removeQuote) {
		String column = removeQuote && label != null ? label.replace("\"", "") : label;
		parameter = typed(value, sqlType);
		return " " + column + " " + operator + " ?";
	}

	private Object parameter;

	/** The value of the last condition built, to bind to its parameter marker. */
	public Object getParameter() {
		return parameter;
	}

	private static Object typed(String value, int sqlType) {
		if (value != null && isNumeric(sqlType)) {
			try {
				return new java.math.BigDecimal(value.trim());
			} catch (NumberFormatException e) {
				// not a number: bound as text
			}
		}
		return value;
	}

	private static boolean isNumeric(int t) {
		switch (t) {
		case java.sql.Types.BIGINT:
		case java.sql.Types.DECIMAL:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.FLOAT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.NUMERIC:
		case java.sql.Types.REAL:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.TINYINT:
			return true;
		default:
			return false;
		}
	}
}
