package app.formula2;

import app.solid.image.CellStyle;
import b.g.format.StringUtil;
import emo.ss1.Sheet;

/**
 * The number reader of FormulaEvaluator (the class keeps the name its caller gives it): reads a
 * typed text as a number. Plain numbers ("12", "-3.5", "1e3") are always read; with formats
 * allowed also grouped digits ("1,234"), a currency sign before ("$12") and a percent sign after
 * ("50%", read as 0.5). Anything else gives NaN.
 */
public class TypedNumberReader {

    private boolean allowFormat;
    private CellStyle lastState;

    public void setAllowFormat(boolean allowFormat) {
        this.allowFormat = allowFormat;
    }

    /** The cell format the last number asks for; null, since the format of the cell is kept. */
    public CellStyle getLastState() {
        return lastState;
    }

    /** The number of the text, NaN when it is none. sheet, row and col are the cell it is typed in. */
    public double evaluate(String text, Sheet sheet, int row, int col) {
        lastState = null;
        if (text == null) {
            return Double.NaN;
        }
        String s = StringUtil.normalize(text).trim();
        if (s.length() == 0) {
            return Double.NaN;
        }
        double sign = 1;
        if (s.charAt(0) == '+' || s.charAt(0) == '-') {
            sign = s.charAt(0) == '-' ? -1 : 1;
            s = s.substring(1).trim();
        }
        double scale = 1;
        if (allowFormat && s.length() > 1) {
            if (s.endsWith("%")) {
                scale = 0.01;
                s = s.substring(0, s.length() - 1).trim();
            }
            char first = s.length() > 0 ? s.charAt(0) : ' ';
            if (first == '$' || first == '\u00a5' || first == '\uffe5' || first == '\u20ac' || first == '\u00a3') {
                s = s.substring(1).trim();
            }
            if (s.indexOf(',') > 0 && s.matches("\\d{1,3}(,\\d{3})+(\\.\\d*)?")) {
                s = s.replace(",", "");
            }
        }
        char decimal = StringUtil.getDecimalSeparator();
        if (decimal != '.') {
            s = s.replace(decimal, '.');
        }
        if (!s.matches("(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
            return Double.NaN;
        }
        try {
            return sign * Double.parseDouble(s) * scale;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
