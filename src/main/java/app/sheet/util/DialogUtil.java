package app.sheet.util;

/** Results the dialogs hand to the application: the picture bullet chosen in the clip gallery. */
public final class DialogUtil {

	private static String bulletPicture;

	private DialogUtil() {
	}

	/** The picture file chosen as the bullet of the selected paragraphs (the bullet dialog applies it). */
	public static synchronized void applyBullet(String path) {
		bulletPicture = path;
	}

	public static synchronized String getBulletPicture() {
		return bulletPicture;
	}
}
