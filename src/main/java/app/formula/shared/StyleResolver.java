package app.formula.shared;

import app.solid.image.style.BorderStyle;

/**
 * Finds the text style of a font index in a style table (a map or list of styles; the key picks
 * the kind of text, e.g. chart text); the default style where the table has none.
 */
public final class StyleResolver {

    private StyleResolver() {
    }

    public static BorderStyle resolve(int fontIndex, Object styleTable, int key) {
        Object kept = null;
        if (styleTable instanceof java.util.Map) {
            kept = ((java.util.Map<?, ?>) styleTable).get(Integer.valueOf(fontIndex));
        } else if (styleTable instanceof java.util.List && fontIndex >= 0 && fontIndex < ((java.util.List<?>) styleTable).size()) {
            kept = ((java.util.List<?>) styleTable).get(fontIndex);
        }
        return kept instanceof BorderStyle ? (BorderStyle) kept : new BorderStyle();
    }
}
