package app.solid.image.flags;

/**
 * The slide finder's favourite presentation files (kept for the session; null: none).
 */
public final class SlideFinderFavorites {

	private static String[] favoriteFiles;

	private SlideFinderFavorites() {
	}

	public static String[] getFavoriteFiles() {
		return favoriteFiles == null ? null : favoriteFiles.clone();
	}

	public static void setFavoriteFiles(String[] files) {
		favoriteFiles = files == null ? null : files.clone();
	}
}
