package application.util;

/**
 * Stand-in for what IApplication, ApplicationImpl, Workbook, Shape and others ask of an Utilities
 * (checkFileSuitable, isNameValid and otherToPoint); the original is lost and these members are
 * written from those calls.
 */
public class Utilities {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    public static void checkFileSuitable(String a0, int a1) {
        // The file must exist and be readable (the kind code a1 names what it is used for: 4 a picture).
        if (a0 == null || !new java.io.File(a0).isFile() || !new java.io.File(a0).canRead()) {
            throw new application.exceptions.MacroRunException("文件不存在或不可读: " + a0);
        }
    }

    public static boolean isNameValid(String a0, boolean a1) {
        // A file name is valid when it is not blank and its last part has none of the characters
        // file systems refuse; with a1 set, the folder it names must exist.
        if (a0 == null || a0.trim().length() == 0) {
            return false;
        }
        java.io.File f = new java.io.File(a0);
        String name = f.getName();
        if (name.length() == 0 || name.matches(".*[\\\\/:*?\"<>|].*")) {
            return false;
        }
        return !a1 || f.getAbsoluteFile().getParentFile() == null || f.getAbsoluteFile().getParentFile().isDirectory();
    }

    public static float otherToPoint(double a0, int a1) {
        // Unit codes: 0 point, 1 centimetre, 2 inch, 3 millimetre.
        switch (a1) {
        case 1:
            return (float) (a0 * 72 / 2.54);
        case 2:
            return (float) (a0 * 72);
        case 3:
            return (float) (a0 * 72 / 25.4);
        default:
            return (float) a0;
        }
    }

}
