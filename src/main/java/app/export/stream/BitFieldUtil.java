package app.export.stream;

import app.core.io.RandomWriter;

import java.io.File;

/**
 * Helpers of the export streams.
 */
public class BitFieldUtil {

    /** A writer that keeps the bytes in memory. */
    public static RandomWriter createWriter() {
        return new RandomWriter();
    }

    /**
     * A writer onto the file ("rw"); the file is written when the writer is closed. append is not
     * used: the file is written from its start.
     */
    public static RandomWriter openWriter(File file, String mode, boolean append) {
        return new RandomWriter(file);
    }

    /**
     * Opens the file for random access: its present bytes are read in; mode "r" only reads, "rw"
     * also writes the bytes back on close. append is not used.
     */
    public static RandomWriter open(File file, String mode, boolean append) throws java.io.IOException {
        return new RandomWriter(file).load("r".equals(mode));
    }

    public static RandomWriter openFile(String path, String mode, boolean append) throws java.io.IOException {
        return open(new File(path), mode, append);
    }

    /** The flags with bit (0 = lowest) set or cleared. */
    public static int setBit(int flags, int bit, boolean on) {
        return on ? flags | (1 << bit) : flags & ~(1 << bit);
    }

    /** True when bit (0 = lowest) of the flags is set. */
    public static boolean isBitSet(int flags, int bit) {
        return (flags & (1 << bit)) != 0;
    }

    /** The path of a new temporary file with the suffix (e.g. ".png"). */
    public static String createTempFile(String suffix) {
        return app.sheet.util.DocumentTools.createTempPath(suffix);
    }

    /** The little-endian 16-bit number of two bytes (low byte first). */
    public static short toShort(byte low, byte high) {
        return (short) ((low & 0xFF) | ((high & 0xFF) << 8));
    }

    /** The temporary folder (ends with the file separator). */
    public static String getTempDir() {
        return app.sheet.util.DocumentTools.getTempDir();
    }

    /** A new temporary path ending in the name given (the file is not made). */
    public static String getTempPath(String name) {
        return app.sheet.util.DocumentTools.createTempPath(name == null ? "" : "_" + name);
    }

    /** The path of a new temporary file with the suffix; same as createTempFile. */
    public static String newTempName(String suffix) {
        return createTempFile(suffix);
    }

    /** Makes a new empty temporary folder whose name starts with the prefix; its path. */
    public static String createTempDir(String prefix) {
        String dir = app.sheet.util.DocumentTools.createTempPath(prefix == null ? "" : "_" + prefix);
        new java.io.File(dir).mkdirs();
        return dir;
    }

    /** Makes the folder and its parents where missing. */
    public static boolean makeDirectories(String path) {
        java.io.File f = new java.io.File(path);
        return f.isDirectory() || f.mkdirs();
    }

    /** Same as makeDirectories. */
    public static boolean ensureDir(String path) {
        return makeDirectories(path);
    }

    /** Same as openWriter over the file of that path. */
    public static RandomWriter openRandomAccess(String path, String mode, boolean append) {
        return openWriter(new java.io.File(path), mode, append);
    }

    /** The name at the index of the table; null where the index is outside it. */
    public static String lookupName(String[] names, int index) {
        return names != null && index >= 0 && index < names.length ? names[index] : null;
    }

    /** The Windows language id (LCID) of a language tag such as "zh-CN"; -1 where it is not known. */
    public static int getLanguageId(String tag) {
        if (tag == null) {
            return -1;
        }
        String[] tags = { "zh-CN", "en-US", "zh-TW", "zh-HK", "zh-SG", "ja-JP", "ko-KR", "en-GB", "de-DE", "fr-FR",
                "es-ES", "it-IT", "ru-RU", "pt-BR", "pt-PT", "nl-NL", "sv-SE", "ar-SA", "he-IL", "th-TH", "vi-VN",
                "mn-MN", "bo-CN", "ug-CN", "ii-CN" };
        int[] ids = { 2052, 1033, 1028, 3076, 4100, 1041, 1042, 2057, 1031, 1036, 3082, 1040, 1049, 1046, 2070, 1043,
                1053, 1025, 1037, 1054, 1066, 1104, 1105, 1152, 1144 };
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].equalsIgnoreCase(tag.trim())) {
                return ids[i];
            }
        }
        return -1;
    }

    /** Same as getLanguageId. */
    public static int languageId(String tag) {
        return getLanguageId(tag);
    }
}
