package app.ss.formula.parse;

import app.solid.image.IntList;
import b.g.format.StringUtil;
import emo.ss1.Sheet;

/**
 * Finds the function call a caret stands in within formula text (for the argument dialog and the
 * argument tip of the formula bar). A call is given as {name, "(", argument 1, ..., argument n, ")"};
 * arguments are split at the list separator outside brackets, strings and quoted sheet names.
 */
public final class ReferenceParser {

    private ReferenceParser() {
    }

    /**
     * The innermost call whose brackets hold position (a character index of text), or null.
     * positions, when given, gets the start of the function name followed by the start of each
     * argument. The flags and the sheet do not change how the text is read here.
     */
    public static String[] parseFunction(String text, IntList positions, int position, boolean strict, Sheet sheet, boolean allowOpen) {
        if (text == null || position < 0 || position > text.length()) {
            return null;
        }
        int n = text.length();
        int[] match = new int[n];
        java.util.Arrays.fill(match, -1);
        java.util.ArrayDeque<Integer> open = new java.util.ArrayDeque<Integer>();
        boolean inString = false;
        boolean inName = false;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            if (inString) {
                inString = c != '"';
            } else if (inName) {
                inName = c != '\'';
            } else if (c == '"') {
                inString = true;
            } else if (c == '\'') {
                inName = true;
            } else if (c == '(') {
                open.push(i);
            } else if (c == ')' && !open.isEmpty()) {
                match[open.pop()] = i;
            }
        }
        int best = -1;
        int nameStart = -1;
        for (int i = 0; i < n; i++) {
            if (text.charAt(i) != '(' || i >= position || (match[i] != -1 && position > match[i])) {
                continue;
            }
            int s = i;
            while (s > 0 && (Character.isLetterOrDigit(text.charAt(s - 1)) || text.charAt(s - 1) == '.' || text.charAt(s - 1) == '_')) {
                s--;
            }
            if (s < i && Character.isLetter(text.charAt(s)) && isOutsideQuotes(text, i)) {
                best = i;
                nameStart = s;
            }
        }
        if (best < 0) {
            return null;
        }
        int end = match[best] == -1 ? n : match[best];
        char separator = StringUtil.getListSeparator();
        java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
        parts.add(text.substring(nameStart, best));
        parts.add("(");
        if (positions != null) {
            positions.clear();
            positions.add(nameStart);
            positions.add(best + 1);
        }
        int depth = 0;
        int argStart = best + 1;
        inString = false;
        inName = false;
        for (int i = best + 1; i < end; i++) {
            char c = text.charAt(i);
            if (inString) {
                inString = c != '"';
            } else if (inName) {
                inName = c != '\'';
            } else if (c == '"') {
                inString = true;
            } else if (c == '\'') {
                inName = true;
            } else if (c == '(' || c == '{') {
                depth++;
            } else if (c == ')' || c == '}') {
                depth--;
            } else if (c == separator && depth == 0) {
                parts.add(text.substring(argStart, i));
                argStart = i + 1;
                if (positions != null) {
                    positions.add(argStart);
                }
            }
        }
        if (argStart < end || parts.size() > 2) {
            parts.add(text.substring(argStart, end));
        }
        parts.add(")");
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * The call the caret stands in, as parseFunction gives it; positions gets the start of the
     * function name followed by the start of each argument.
     */
    public static String[] parseArgumentPositions(String text, IntList positions, int position, Sheet sheet) {
        return parseFunction(text, positions, position, false, sheet, true);
    }

    private static boolean isOutsideQuotes(String text, int index) {
        boolean inString = false;
        boolean inName = false;
        for (int i = 0; i < index; i++) {
            char c = text.charAt(i);
            if (inString) {
                inString = c != '"';
            } else if (inName) {
                inName = c != '\'';
            } else if (c == '"') {
                inString = true;
            } else if (c == '\'') {
                inName = true;
            }
        }
        return !inString && !inName;
    }
}
