package app.word.fields.codes;

import java.util.Locale;

/**
 * Reads field codes (` MergeField "Name" \* Upper `): the field name and the case switch, and
 * formats a field result by that switch.
 */
public final class TextUtil {

    /** No case switch. */
    public static final int FORMAT_NONE = 0;
    public static final int FORMAT_UPPER = 1;
    public static final int FORMAT_LOWER = 2;
    public static final int FORMAT_FIRST_CAP = 3;
    public static final int FORMAT_CAPS = 4;

    private TextUtil() {
    }

    /** The case switch (\* Upper, Lower, FirstCap, Caps) of the field code. */
    public static int getFormatType(String code) {
        if (code == null) {
            return FORMAT_NONE;
        }
        int at = code.indexOf("\\*");
        if (at < 0) {
            return FORMAT_NONE;
        }
        String name = code.substring(at + 2).trim().toLowerCase(Locale.ROOT);
        if (name.startsWith("upper")) {
            return FORMAT_UPPER;
        }
        if (name.startsWith("lower")) {
            return FORMAT_LOWER;
        }
        if (name.startsWith("firstcap")) {
            return FORMAT_FIRST_CAP;
        }
        if (name.startsWith("caps")) {
            return FORMAT_CAPS;
        }
        return FORMAT_NONE;
    }

    /** The name the field code of the type (117: merge field) refers to: the quoted text, else the word after the keyword. */
    public static String getFieldName(String code, int type) {
        if (code == null) {
            return "";
        }
        int open = code.indexOf('"');
        if (open >= 0) {
            int close = code.indexOf('"', open + 1);
            return close > open ? code.substring(open + 1, close) : code.substring(open + 1);
        }
        String[] words = code.trim().split("\\s+");
        return words.length > 1 ? words[1] : "";
    }

    /** The text in the case of the switch. */
    public static String format(int type, String text) {
        if (text == null) {
            return null;
        }
        switch (type) {
        case FORMAT_UPPER:
            return text.toUpperCase();
        case FORMAT_LOWER:
            return text.toLowerCase();
        case FORMAT_FIRST_CAP:
            return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
        case FORMAT_CAPS: {
            StringBuilder sb = new StringBuilder(text.length());
            boolean start = true;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                sb.append(start ? Character.toUpperCase(c) : c);
                start = Character.isWhitespace(c);
            }
            return sb.toString();
        }
        default:
            return text;
        }
    }

    /**
     * The text a field code carries (a serial number field's number): the code without its
     * switches (from the first backslash on), or the quoted text when there is one.
     */
    public static String extractFieldText(String code) {
        if (code == null) {
            return "";
        }
        if (code.indexOf('"') >= 0) {
            return getFieldName(code, 0);
        }
        int at = code.indexOf('\\');
        return (at >= 0 ? code.substring(0, at) : code).trim();
    }

    /** Whether the name can name an entry (AutoText): not empty and no control characters. */
    public static boolean isValidName(app.system.AppSystem app, String name) {
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (Character.isISOControl(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
