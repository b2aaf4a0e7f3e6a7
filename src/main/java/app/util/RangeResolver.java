package app.util;

import app.solid.image.RangeArea;
import emo.ss1.Sheet;

/**
 * Reads reference texts in the reference style of the user's options: the A1 style, or with r1c1
 * the R1C1 style ("R5C3", "R[1]C[-2]:R[3]C", "R2:R4", "Sheet2!C3"), whose relative parts count
 * from the active cell of the sheet. The R1C1 text is written over into the A1 style and read by
 * RangeParser.
 */
public class RangeResolver {

    public static RangeArea parse(String text, Sheet sheet, boolean r1c1) {
        if (!r1c1 || text == null) {
            return RangeParser.parse(text, sheet);
        }
        String s = text.trim();
        if (s.startsWith("=")) {
            s = s.substring(1).trim();
        }
        String prefix = "";
        int bang = s.lastIndexOf('!');
        if (bang >= 0) {
            prefix = s.substring(0, bang + 1);
            s = s.substring(bang + 1);
        }
        int row = sheet == null ? 0 : Math.max(0, sheet.getActiveRow());
        int col = sheet == null ? 0 : Math.max(0, sheet.getActiveColumn());
        String[] parts = s.split(":", -1);
        if (parts.length > 2) {
            return null;
        }
        StringBuilder a1 = new StringBuilder(prefix);
        for (int i = 0; i < parts.length; i++) {
            String part = toA1(parts[i].trim().toUpperCase(), row, col);
            if (part == null) {
                return null;
            }
            if (i > 0) {
                a1.append(':');
            }
            a1.append(part);
        }
        return RangeParser.parse(a1.toString(), sheet);
    }

    /** One R1C1 part as an A1 part ("$C$5", "C5", "$5", "$C"), or null when it is none. */
    private static String toA1(String p, int row, int col) {
        int[] pos = {0};
        String rowText = "";
        String colText = "";
        if (pos[0] < p.length() && p.charAt(pos[0]) == 'R') {
            pos[0]++;
            int[] v = readNumber(p, pos, row);
            if (v == null || v[0] < 0) {
                return null;
            }
            rowText = (v[1] == 1 ? "$" : "") + (v[0] + 1);
        }
        if (pos[0] < p.length() && p.charAt(pos[0]) == 'C') {
            pos[0]++;
            int[] v = readNumber(p, pos, col);
            if (v == null || v[0] < 0) {
                return null;
            }
            colText = (v[1] == 1 ? "$" : "") + SheetColumnLetters.of(v[0]);
        }
        if (pos[0] != p.length() || (rowText.length() == 0 && colText.length() == 0)) {
            return null;
        }
        return colText + rowText;
    }

    /**
     * The 0-based position after "R" or "C": a number (absolute, 1-based), "[n]" (relative to
     * base) or nothing (the base itself); {position, 1 when absolute}.
     */
    private static int[] readNumber(String p, int[] pos, int base) {
        int i = pos[0];
        if (i < p.length() && p.charAt(i) == '[') {
            int end = p.indexOf(']', i);
            if (end < 0) {
                return null;
            }
            try {
                int offset = Integer.parseInt(p.substring(i + 1, end).trim());
                pos[0] = end + 1;
                return new int[] {base + offset, 0};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        int start = i;
        while (i < p.length() && Character.isDigit(p.charAt(i))) {
            i++;
        }
        pos[0] = i;
        if (i == start) {
            return new int[] {base, 0};
        }
        try {
            return new int[] {Integer.parseInt(p.substring(start, i)) - 1, 1};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Column letters of a 0-based column (0 "A", 26 "AA"). */
    private static final class SheetColumnLetters {
        static String of(int column) {
            StringBuilder sb = new StringBuilder();
            int c = column + 1;
            while (c > 0) {
                int r = (c - 1) % 26;
                sb.insert(0, (char) ('A' + r));
                c = (c - 1) / 26;
            }
            return sb.toString();
        }
    }
}
