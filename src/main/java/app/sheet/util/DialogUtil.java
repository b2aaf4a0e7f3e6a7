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

    /** Opens the clip art gallery as app.tools.dialog.DialogUtil.showDialog does (the page is the command target). */
    public static void showDialog(java.awt.Frame a0, app.system.CommandTarget a1, emo.doors.AppDocument a2, int a3, int a4, boolean a5) {
        new emo.dialog.clipart.InsertClipArt(a0, a1, a2, a3, a4, a5).setVisible(true);
    }
}
