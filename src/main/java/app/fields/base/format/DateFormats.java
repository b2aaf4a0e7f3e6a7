package app.fields.base.format;

/**
 * The date patterns a date field offers, in the order of the field dialog's list; a stored
 * field type at or past their count stands for a time pattern (type - count).
 */
public final class DateFormats {

	public static final String[] patterns = {"yyyy/M/d", "yyyy-M-d", "yyyy年M月d日", "yyyy年M月d日 EEEE", "M/d/yyyy",
			"yyyy年M月", "M月d日", "yy.M.d", "d-MMM-yy", "MMMM d, yyyy", "yyyy/M/d H:mm"};

	private DateFormats() {
	}
}
