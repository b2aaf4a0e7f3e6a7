package app.spreadsheet.formula.text;

/**
 * The parts of the present date and time as reports write them.
 */
public final class TimeParts {

	private TimeParts() {
	}

	/** {year, month (1-12), day, hour, minute, second} now. */
	public static int[] current() {
		java.time.LocalDateTime now = java.time.LocalDateTime.now();
		return new int[] { now.getYear(), now.getMonthValue(), now.getDayOfMonth(), now.getHour(), now.getMinute(),
				now.getSecond() };
	}
}
