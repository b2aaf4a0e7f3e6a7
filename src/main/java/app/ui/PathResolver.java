/*
 * Int constants named after their values, plus one helper that builds a plain AWT stroke of a
 * given width.
 */
package app.ui;

public interface PathResolver {
    int VALUE_295 = 295;
    int VALUE_304 = 304;
    int VALUE_10 = 10;
    int VALUE_15 = 15;
    int VALUE_40 = 40;
    int VALUE_65 = 65;
    int VALUE_65_ALT = 65;
    int VALUE_105 = 105;
    int VALUE_75 = 75;
    int VALUE_75_ALT = 75;
    int VALUE_325 = 325;
    int VALUE_23 = 23;
    int VALUE_145 = 145;
    int VALUE_70 = 70;
    int VALUE_22 = 22;
    int VALUE_20 = 20;

    /** A line of the width (kind 0: plain, square ends). */
    static java.awt.Stroke createStroke(int kind, float width) {
        // BasicStroke(width) joins corners with miters and draws no dashes; a negative width
        // throws IllegalArgumentException.
        return new java.awt.BasicStroke(width);
    }
}
