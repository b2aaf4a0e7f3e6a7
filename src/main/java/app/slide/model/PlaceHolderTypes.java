package app.slide.model;

/**
 * The kinds of placeholder of a slide object (ISolidObject.getPlaceHolderType; 0 or -1: no
 * placeholder). Kinds 1 to 18 hold text (titles, body text, footers and the like); 19 and above
 * hold an object: 19 an embedded object, 20 a chart, 21 a table, 22 a picture, 23 clip art, 24
 * audio or video.
 */
public final class PlaceHolderTypes {

	private PlaceHolderTypes() {
	}

	public static boolean isPlaceHolder(int type) {
		return type > 0;
	}

	public static boolean isTextPlaceholder(int type) {
		return type >= 1 && type <= 18;
	}

	public static boolean isObjectPlaceholder(int type) {
		return type >= 19;
	}

	public static boolean isPlaceholderChart(int type) {
		return type == 20;
	}

	public static boolean isPlaceholderPicture(int type) {
		return type == 22;
	}
}
