package app.res.gallery.clipart;

/** The display names of the built-in clip art items, by category and item (parallel to BuiltinClipGallery.categoryItems; none built in). */
public final class ClipDefaults {

	private ClipDefaults() {
	}

	public static final String[][] names = new String[BuiltinClipGallery.categoryNames.length][0];
}
