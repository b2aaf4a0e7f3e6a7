package app.res.gallery.clipart;

/**
 * The clip art gallery's built-in content, as the clip art dialog (InsertClipArt) reads it: the folders
 * of pictures and sounds under the installation, their categories (folder names) and items (file
 * names, by category), the bullet pictures and the icons of the two kinds. The categories are the
 * dialog's 23 built-in ones (运动 ... 交通, in its order), each a folder under pictureDir and soundDir; this
 * tree ships no named built-in clips, so a category shows the picture files its folder holds.
 */
public final class BuiltinClipGallery {

	private BuiltinClipGallery() {
	}

	/** The separator of the paths the gallery writes. */
	public static final String pathSeparator = "/";

	/** The folder of the picture clips under the installation (with the trailing separator). */
	public static final String pictureDir = "clipart/pictures/";

	/** The folder of the sound clips under the installation (with the trailing separator). */
	public static final String soundDir = "clipart/sounds/";

	/** The prefix (9 characters) of a path given relative to the installation. */
	public static final String builtinPrefix = "[INSTALL]";

	/** The built-in categories (folder names). */
	public static final String[] categoryNames = { "Sports", "Animals", "Appliances", "Borders", "Buildings",
			"Bullets", "Business", "Buttons", "Communications", "Entertainment", "Environment", "Holidays", "Flags",
			"History", "Hobbies", "Industry", "Plants", "Technology", "Seasons", "Shapes", "Stationery",
			"TrafficSigns", "Transportation" };

	/** The built-in items (file names) of each category. */
	public static final String[][] categoryItems = new String[categoryNames.length][0];

	/** The built-in bullet pictures (paths under the installation). */
	public static final String[] bulletPictures = {};

	/** The icon ids of the picture and sound tabs' category entries (by their place in the list). */
	public static final int[] pictureIcons = icons(1010);
	public static final int[] soundIcons = icons(1010);

	/** The same icon (the dialog's category icon) for each entry of the category list (新类别, 收藏夹, the built-in ones). */
	private static int[] icons(int id) {
		int[] icons = new int[categoryNames.length + 2];
		java.util.Arrays.fill(icons, id);
		return icons;
	}
}
