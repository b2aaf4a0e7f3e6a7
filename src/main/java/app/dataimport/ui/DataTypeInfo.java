package app.dataimport.ui;

/**
 * A comparison of the criteria of a database import query (the query builder's condition rows):
 * its operator. buildCondition gives the condition text the builder puts in the statement text the
 * user sees and edits (SqlBuilder.appendCondition); the value is written as an SQL literal of the
 * column's type (numbers as they are where they are numbers, else quoted with quotes doubled).
 */
public class DataTypeInfo {

	private final String operator;

	public DataTypeInfo() {
		this("=");
	}

	public DataTypeInfo(String operator) {
		this.operator = operator == null || operator.trim().length() == 0 ? "=" : operator.trim();
	}

	public String getOperator() {
		return operator;
	}

	/** " label op literal"; removeQuote leaves the column label without its double quotes. */
	public String buildCondition(String label, String value, int sqlType, boolean removeQuote) {
		String column = removeQuote && label != null ? label.replace("\"", "") : label;
		return " " + column + " " + operator + " " + literal(value, sqlType);
	}

	private static String literal(String value, int sqlType) {
		if (value == null) {
			return "NULL";
		}
		if (isNumeric(sqlType)) {
			try {
				new java.math.BigDecimal(value.trim());
				return value.trim();
			} catch (NumberFormatException e) {
				// not a number: quoted below
			}
		}
		return "'" + value.replace("'", "''") + "'";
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
