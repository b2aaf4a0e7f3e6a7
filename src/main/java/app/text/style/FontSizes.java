package app.text.style;

/**
 * Reads the font size entries of the size box: a number of points, or one of the Chinese size
 * names (初号 .. 八号) the box offers.
 */
public final class FontSizes {

	private static final String[] NAMES = {"初号", "小初", "一号", "小一", "二号", "小二", "三号", "小三", "四号",
			"小四", "五号", "小五", "六号", "小六", "七号", "八号"};

	private static final float[] POINTS = {42F, 36F, 26F, 24F, 22F, 18F, 16F, 15F, 14F, 12F, 10.5F, 9F, 7.5F,
			6.5F, 5.5F, 5F};

	private FontSizes() {
	}

	/** The size in points the entry stands for; -1 for an entry that is no size. */
	public static float parse(String value) {
		if (value == null) {
			return -1F;
		}
		String text = value.trim();
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(text)) {
				return POINTS[i];
			}
		}
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return -1F;
		}
	}
}
