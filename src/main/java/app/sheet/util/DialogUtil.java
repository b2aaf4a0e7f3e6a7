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
    // R4J-BEGIN: members callers use that the class lacked
    /**
     * Shows the options dialog of kind a3 (0 format options, 1 and 2 the two layouts) at page a4
     * for the document a2 over the frame (a5: modal). STAND-IN: the original dialog is not in the
     * tree, so a plain Swing dialog naming the document is shown and closed with OK.
     */
    public static void showDialog(java.awt.Frame a0, app.system.CommandTarget a1, emo.doors.Document2 a2, int a3, int a4, boolean a5) {
        if (java.awt.GraphicsEnvironment.isHeadless()) {
            return;
        }
        final javax.swing.JDialog d = new javax.swing.JDialog(a0, "选项", a5);
        String name = a2 == null ? "" : a2.getFileName();
        javax.swing.JPanel p = new javax.swing.JPanel(new java.awt.BorderLayout(8, 8));
        p.setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 12, 12));
        p.add(new javax.swing.JLabel(name == null ? "" : name), java.awt.BorderLayout.CENTER);
        javax.swing.JButton ok = new javax.swing.JButton("确定");
        ok.addActionListener(e -> d.dispose());
        javax.swing.JPanel south = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        south.add(ok);
        p.add(south, java.awt.BorderLayout.SOUTH);
        d.setContentPane(p);
        d.pack();
        d.setLocationRelativeTo(a0);
        d.setVisible(true);
    }
    // R4J-END
}
