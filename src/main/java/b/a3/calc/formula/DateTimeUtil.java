package b.a3.calc.formula;

import java.util.Calendar;

/**
 * Date and time helpers of the formula code.
 */
public final class DateTimeUtil {

	private DateTimeUtil() {
	}

	/** The current local date and time: { year, month (1..12), day, hour (0..23), minute, second }. */
	public static int[] getDateTimeFields() {
		Calendar now = Calendar.getInstance();
		return new int[] { now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND) };
	}
}
