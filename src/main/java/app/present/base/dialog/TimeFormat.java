package app.present.base.dialog;

/**
 * Times of slide intervals as the transition pane shows them: "mm:ss" (or plain seconds when
 * typed so).
 */
public final class TimeFormat {

	private TimeFormat() {
	}

	public static String format(int millis) {
		int s = Math.max(0, millis / 1000);
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/** The milliseconds of "mm:ss" or of a number of seconds; 0 for a text that is neither. */
	public static int parse(String text) {
		if (text == null) {
			return 0;
		}
		String t = text.trim();
		try {
			int i = t.indexOf(':');
			if (i >= 0) {
				return (Integer.parseInt(t.substring(0, i).trim()) * 60 + Integer.parseInt(t.substring(i + 1).trim())) * 1000;
			}
			return (int) Math.round(Double.parseDouble(t) * 1000);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
    // Members that AnimationActionHandler and SlideShowTaskPane call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The milliseconds of the time text (as parse). */
    public static int parseMillis(String a0) {
        return parse(a0);
    }
    // (end of the stand-in members)
}
