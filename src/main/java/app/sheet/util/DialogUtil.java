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
    // R4J-BEGIN: members callers use that the class lacked (stand-ins: keep what is set)
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    public static void showDialog(java.awt.Frame a0, app.system.CommandTarget a1, emo.doors.Document2 a2, int a3, int a4, boolean a5) {
    }
    // R4J-END
}
