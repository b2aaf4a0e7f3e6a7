package app.dialog.field;

/**
 * Reads numbers typed into the unit fields of the tool bar ("2.5厘米", "12磅").
 */
public final class NumericField {

    private NumericField() {
    }

    /**
     * The number in text, with the unit name (if present) stripped and rounded to digits
     * decimals; NaN when the text is no number. unitType names the unit the value is in (the
     * caller's unit code); the value is not converted.
     */
    public static double parseValue(String text, int unitType, String unitName, int digits) {
        if (text == null) {
            return Double.NaN;
        }
        String s = text.trim();
        if (unitName != null && unitName.length() > 0 && s.endsWith(unitName)) {
            s = s.substring(0, s.length() - unitName.length()).trim();
        }
        try {
            double v = Double.parseDouble(s);
            double scale = Math.pow(10, Math.max(0, digits));
            return Math.round(v * scale) / scale;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
