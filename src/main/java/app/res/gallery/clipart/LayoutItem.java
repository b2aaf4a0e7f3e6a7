package app.res.gallery.clipart;

/**
 * The clip art gallery's built-in content, as the clip art dialog (InsertClipArt) reads it: the folders
 * of pictures and sounds under the installation, their categories (folder names) and items (file
 * names, by category), the bullet pictures and the icons of the two kinds. This tree ships no built-in
 * clip art, so the lists are empty; the folders are those the gallery's own files go to.
 */
public final class LayoutItem {

	private LayoutItem() {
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
	public static final String[] categoryNames = {};

	/** The built-in items (file names) of each category. */
	public static final String[][] categoryItems = {};

	/** The built-in bullet pictures (paths under the installation). */
	public static final String[] bulletPictures = {};

	/** The icon ids of the picture and sound tabs' built-in entries. */
	public static final int[] pictureIcons = {};
	public static final int[] soundIcons = {};
}
