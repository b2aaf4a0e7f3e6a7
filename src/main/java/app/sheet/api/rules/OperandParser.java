package app.sheet.api.rules;

import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Reads a conditional format's operand text: a number stays a number, a formula ("=...") or any
 * other text is kept as its text (the rule computes it against the ranges).
 */
public final class OperandParser {

    private OperandParser() {
    }

    public static Object parse(Sheet sheet, Vector ranges, String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        try {
            return Double.valueOf(t);
        } catch (NumberFormatException e) {
            return t;
        }
    }
}
