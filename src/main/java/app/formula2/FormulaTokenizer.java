/*
 * Reads formula text into tokens in a single left-to-right pass. At each position the first
 * character decides what is tried: a run of blanks, a quoted text, a number or row reference, an
 * error constant, a reference, name, function or boolean, and last an operator or separator. Each
 * token holds its exact slice of the text and goes onto a list that parse replaces on every call
 * and getTokens returns. References are found by refEnd, which tries an optional sheet prefix and
 * one or two cell parts from cellEnd, and keeps a match only when RangeParser accepts it and no
 * name character, '(' or '!' follows. On text it cannot read, parse adds one token holding the
 * rest of the text and throws.
 */
package app.formula2;

import app.formula.FormulaInterpreter;
import app.util.RangeParser;
import app.util.format.FormulaException;
import app.util.format.FormulaToken;
import b.g.format.StringUtil;
import emo.doors.value.ErrorValue;
import emo.ss1.Sheet;

import java.util.LinkedList;

/**
 * The formula tokenizer of FormulaEvaluator (the class keeps the name its caller gives it): reads
 * a formula text into FormulaTokens. The texts of the tokens put together give the text again
 * (without a leading '=' or '@'), blanks included.
 *
 * Token types: 0 whole number, 1 number, 109 text constant, 5 FALSE, 6 TRUE, 7..13 errors,
 * 3 cell, 4 area, 17/18 cell/area of another sheet, 107 name, a function code (300 and above,
 * see FormulaInterpreter) or 110 (a function of another name) for a function name before '(',
 * operators 200 +, 201 -, 202 *, 203 /, 204 ^, 205 <, 206 <=, 207 =, 208 >=, 209 >, 210 <>,
 * 213 %, 214 :, 217 &, and 250 '(', 215 ')', 258 list separator, 251 '{', 252 '}',
 * 253 row separator of an array constant, 257 blanks.
 */
public class FormulaTokenizer {

    /**
     * Replaced, not cleared, at the start of each parse, so a list handed out by getTokens earlier
     * is not changed by later parses.
     */
    private LinkedList<FormulaToken> tokens = new LinkedList<FormulaToken>();
    /** 0 cell formulas; 5 formulas of a pivot table (names are its fields). */
    private int mode;
    /** Keeps the tokens read before an error instead of stopping at it (the error still throws). */
    private boolean lenient;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    /** The tokens of the last parse (also those read before an error). */
    public LinkedList<FormulaToken> getTokens() {
        return tokens;
    }

    /** Reads the text into tokens; throws FormulaException ("w50015") at text that is no formula. */
    public void parse(String str, Sheet sheet, int row, int col) throws FormulaException {
        // On a null text the new list stays empty when the exception is thrown.
        tokens = new LinkedList<FormulaToken>();
        if (str == null) {
            throw new FormulaException("w50015");
        }
        // All offsets below index the normalized text, so token texts are slices of it rather than
        // of str.
        String text = StringUtil.normalize(str);
        int i = 0;
        int n = text.length();
        // Only one leading '=' or '@' is skipped, and it gets no token; "==1" still yields an
        // operator 207 token and then the number.
        if (n > 0 && (text.charAt(0) == '=' || text.charAt(0) == '@')) {
            i = 1;
        }
        char listSep = StringUtil.getListSeparator();
        char rowSep = StringUtil.getRowSeparator();
        // Counts '{' minus '}', so the row separator becomes a token only inside an array
        // constant.
        int braces = 0;
        while (i < n) {
            char c = text.charAt(i);
            int start = i;
            // A run starts only at these four characters but continues over any
            // Character.isWhitespace character, and the whole run becomes one 257 token.
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                while (i < n && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                add(257, text, start, i);
                continue;
            }
            // A doubled quote inside the text is an escaped quote and stays in the token text, so
            // "a""b" is one 6-character token. If the closing quote is missing, the rest of the
            // text becomes the token and parse throws.
            if (c == '"') {
                i++;
                while (true) {
                    if (i >= n) {
                        add(109, text, start, n);
                        throw new FormulaException("w50015");
                    }
                    if (text.charAt(i) == '"') {
                        if (i + 1 < n && text.charAt(i + 1) == '"') {
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    i++;
                }
                add(109, text, start, i);
                continue;
            }
            // A number starts with a digit, or with the decimal separator when a digit follows it,
            // as in ".5".
            if (Character.isDigit(c) || (c == StringUtil.getDecimalSeparator() && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
                // a row range such as 1:3 is a reference
                int end = refEnd(text, i, sheet, row, col);
                if (end > i) {
                    addRef(text, start, end, sheet, row, col);
                    i = end;
                    continue;
                }
                // Set by a decimal part or an exponent, so "42" is type 0 while "1.5" and "1E3"
                // are type 1.
                boolean fraction = false;
                while (i < n && Character.isDigit(text.charAt(i))) {
                    i++;
                }
                if (i < n && text.charAt(i) == StringUtil.getDecimalSeparator()) {
                    fraction = true;
                    i++;
                    while (i < n && Character.isDigit(text.charAt(i))) {
                        i++;
                    }
                }
                // An exponent counts only if a digit follows the 'E' and its optional sign; in
                // "2Ex" the "E" is not taken and is read as the start of the next token.
                if (i + 1 < n && (text.charAt(i) == 'E' || text.charAt(i) == 'e')) {
                    int j = i + 1;
                    if (text.charAt(j) == '+' || text.charAt(j) == '-') {
                        j++;
                    }
                    if (j < n && Character.isDigit(text.charAt(j))) {
                        fraction = true;
                        i = j;
                        while (i < n && Character.isDigit(text.charAt(i))) {
                            i++;
                        }
                    }
                }
                add(fraction ? 1 : 0, text, start, i);
                continue;
            }
            // Grows the text one allowed character at a time and stops at the shortest prefix that
            // ErrorValue.parse accepts; the token type is that value's code. If no prefix is
            // accepted, i still equals start.
            if (c == '#') {
                int end = i + 1;
                while (end < n && "!?/0ADEFLNMRUVIA".indexOf(Character.toUpperCase(text.charAt(end))) >= 0) {
                    end++;
                    ErrorValue e = ErrorValue.parse(text.substring(start, end));
                    if (e != null) {
                        add(e.getCode(), text, start, end);
                        i = end;
                        break;
                    }
                }
                if (i == start) {
                    // The unreadable rest becomes one token, so getTokens still shows it, and
                    // parsing stops.
                    add(0x7fff, text, start, n);
                    throw new FormulaException("w50015");
                }
                continue;
            }
            if (c == '\'' || c == '$' || Character.isLetter(c) || c == '_' || c == '\\') {
                // A reference is tried before a name, so "A1" is a reference and "A1B" falls
                // through to the name branch.
                int end = refEnd(text, i, sheet, row, col);
                if (end > i) {
                    addRef(text, start, end, sheet, row, col);
                    i = end;
                    continue;
                }
                // a quote or '$' that starts no reference starts no name either
                if (c == '\'' || c == '$') {
                    add(0x7fff, text, start, n);
                    throw new FormulaException("w50015");
                }
                int j = i;
                while (j < n && isNameChar(text.charAt(j))) {
                    j++;
                }
                String word = text.substring(start, j);
                // Only spaces are skipped when looking for '('. They are not consumed, so they
                // become their own 257 token, and the function token's text excludes them.
                int k = j;
                while (k < n && text.charAt(k) == ' ') {
                    k++;
                }
                if (k < n && text.charAt(k) == '(') {
                    // A name that FormulaInterpreter has no code for (a negative result) still
                    // becomes a function token, of type 110.
                    int code = FormulaInterpreter.functionCode(word);
                    add(code >= 0 ? code : 110, text, start, j);
                } else if (word.equalsIgnoreCase("TRUE")) {
                    add(6, text, start, j);
                } else if (word.equalsIgnoreCase("FALSE")) {
                    add(5, text, start, j);
                } else {
                    add(107, text, start, j);
                }
                i = j;
                continue;
            }
            switch (c) {
                // Java evaluates arguments left to right, so start is the old i and end is i + 1,
                // and i moves past the character.
                case '+': add(200, text, i, ++i); continue;
                case '-': add(201, text, i, ++i); continue;
                case '*': add(202, text, i, ++i); continue;
                case '/': add(203, text, i, ++i); continue;
                case '^': add(204, text, i, ++i); continue;
                case '&': add(217, text, i, ++i); continue;
                case '%': add(213, text, i, ++i); continue;
                case ':': add(214, text, i, ++i); continue;
                case '=': add(207, text, i, ++i); continue;
                case '(': add(250, text, i, ++i); continue;
                case ')': add(215, text, i, ++i); continue;
                case '{': braces++; add(251, text, i, ++i); continue;
                case '}': braces--; add(252, text, i, ++i); continue;
                case '<':
                    // The two-character operators <= and <> are checked before a lone <.
                    if (i + 1 < n && text.charAt(i + 1) == '=') {
                        add(206, text, i, i += 2);
                    } else if (i + 1 < n && text.charAt(i + 1) == '>') {
                        add(210, text, i, i += 2);
                    } else {
                        add(205, text, i, ++i);
                    }
                    continue;
                case '>':
                    if (i + 1 < n && text.charAt(i + 1) == '=') {
                        add(208, text, i, i += 2);
                    } else {
                        add(209, text, i, ++i);
                    }
                    continue;
                default:
                    break;
            }
            if (c == rowSep && braces > 0) {
                add(253, text, i, ++i);
                continue;
            }
            // A comma is always a list separator, in addition to the separator StringUtil reports.
            if (c == listSep || c == ',') {
                add(258, text, i, ++i);
                continue;
            }
            add(0x7fff, text, i, n);
            throw new FormulaException("w50015");
        }
    }

    private void add(int type, String text, int start, int end) {
        // The type is narrowed to short, and the text is the exact slice from start up to, but not
        // including, end.
        tokens.add(new FormulaToken((short) type, text.substring(start, end)));
    }

    private void addRef(String text, int start, int end, Sheet sheet, int row, int col) {
        String ref = text.substring(start, end);
        // refEnd returns an end past start only when RangeParser.parse accepted this same text, so
        // the parse result here is not null. Its type, 3, 4, 17 or 18, becomes the token type.
        add(RangeParser.parse(ref, sheet, row, col).getType(), text, start, end);
    }

    private static boolean isNameChar(char c) {
        // Letters, digits, '_', '.', '\\' and '?', used both for names and for unquoted sheet
        // names.
        return Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '\\' || c == '?';
    }

    /**
     * The end of the longest reference text (A1, $A$1:B2, A:C, 1:3, Sheet1!A1, 'My sheet'!A1)
     * starting at i; i when there is none. A reference followed by '(' or a name character is a
     * name, not a reference.
     */
    private static int refEnd(String text, int i, Sheet sheet, int row, int col) {
        int n = text.length();
        int j = i;
        // sheet part
        int sheetEnd = -1;
        // A quoted sheet name runs to its closing quote (doubled quotes are escapes), and the
        // quote must be followed by '!'. Otherwise, including a missing closing quote, there is no
        // reference.
        if (text.charAt(j) == '\'') {
            int k = j + 1;
            while (k < n) {
                if (text.charAt(k) == '\'') {
                    if (k + 1 < n && text.charAt(k + 1) == '\'') {
                        k += 2;
                        continue;
                    }
                    break;
                }
                k++;
            }
            if (k + 1 < n && text.charAt(k + 1) == '!') {
                sheetEnd = k + 2;
            } else {
                return i;
            }
        } else {
            int k = j;
            while (k < n && isNameChar(text.charAt(k))) {
                k++;
            }
            // An unquoted run of name characters is a sheet prefix only when '!' follows. Without
            // it the cell part is read from i itself.
            if (k > j && k < n && text.charAt(k) == '!') {
                sheetEnd = k + 1;
            }
        }
        // Example: for "Sheet1!A1:B2", sheetEnd and p are 7, the first cell part ends at 9, and
        // the second ends at 12. The range is tried as a whole, with the sheet prefix included.
        int p = sheetEnd >= 0 ? sheetEnd : i;
        int best = i;
        int end = cellEnd(text, p);
        if (end > p) {
            int afterFirst = end;
            // A range is tried before a single cell, so the longest accepted text wins.
            if (end < n && text.charAt(end) == ':') {
                int end2 = cellEnd(text, end + 1);
                if (end2 > end + 1 && RangeParser.parse(text.substring(i, end2), sheet, row, col) != null
                        && !followsName(text, end2)) {
                    best = end2;
                }
            }
            // Fallback to the first part alone: in "A1:" with nothing after the colon, A1 is the
            // reference and ':' is left for its own token.
            if (best == i && RangeParser.parse(text.substring(i, afterFirst), sheet, row, col) != null
                    && !followsName(text, afterFirst)) {
                best = afterFirst;
            }
        }
        return best;
    }

    private static boolean followsName(String text, int end) {
        if (end >= text.length()) {
            return false;
        }
        char c = text.charAt(end);
        // '(' makes the text a function name (in "LOG10(", cellEnd reads "LOG10"), a name
        // character makes it part of a longer name, and '!' makes it a sheet prefix.
        return isNameChar(c) || c == '(' || c == '!';
    }

    /** End of a cell part ($A$1, A1, $A, A, $1, 1) at p. */
    private static int cellEnd(String text, int p) {
        int n = text.length();
        int k = p;
        if (k < n && text.charAt(k) == '$') {
            k++;
        }
        int letters = k;
        // At most three ASCII letters are read, so "ABCD1" stops after "ABC"; followsName then
        // sees 'D', and the word becomes a name.
        while (k < n && k - letters < 3 && Character.isLetter(text.charAt(k)) && text.charAt(k) < 128) {
            k++;
        }
        boolean hasLetters = k > letters;
        int beforeDigits = k;
        // A '$' before the row part is taken only after letters. In "$$1" the second '$' is
        // refused, no letters or digits are found, and the result is p.
        if (k < n && text.charAt(k) == '$' && (hasLetters || k == p)) {
            k++;
        }
        int digits = k;
        while (k < n && Character.isDigit(text.charAt(k))) {
            k++;
        }
        boolean hasDigits = k > digits;
        if (!hasLetters && !hasDigits) {
            return p;
        }
        if (hasLetters && !hasDigits) {
            // Letters without digits form a column part, as in "A:C". A '$' after the letters is
            // not included in the end.
            return beforeDigits;
        }
        return k;
    }
}
