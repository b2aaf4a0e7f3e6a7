/*
 * Six checks compare one part of two cell styles field by field, using Objects.equals for object
 * fields so that two nulls count as equal but a null against a value does not. The checks read
 * only values, never the set flags, so a part unset in one style and set to the same value in the
 * other still compares equal. pickParts builds a fresh style that carries only the chosen parts,
 * and redefineStyle names a style and adds it to the workbook's style table. Every method is
 * static and no state is kept between calls.
 */
package emo.ss.dialog.format;

import app.editor.IWorkbook;
import app.solid.image.CellStyle;

import java.util.Objects;

/**
 * The six parts of a cell style that a named style can carry: number format, alignment, font,
 * border, fill and protection. Compares two styles part by part, keeps only some parts of a
 * style, and redefines a named style.
 */
public final class FormatRules {

    private FormatRules() {
    }

    /**
     * Type, code and format object must all match. Either argument being null throws a
     * NullPointerException, because fields are read directly; the same holds for every check
     * below.
     */
    public static boolean sameNumberFormat(CellStyle a, CellStyle b) {
        return a.formatType == b.formatType && Objects.equals(a.formatCode, b.formatCode)
                && Objects.equals(a.numberFormat, b.numberFormat);
    }

    public static boolean sameAlignment(CellStyle a, CellStyle b) {
        return a.horizontalAlign == b.horizontalAlign && a.verticalAlign == b.verticalAlign
                && a.indent == b.indent && a.rotation == b.rotation && a.wrapText == b.wrapText
                && a.shrinkToFit == b.shrinkToFit;
    }

    /**
     * underlineType and underlineColor are compared even when the underline value is the same in
     * both styles, so two styles that differ only in an unused underline colour count as different
     * fonts.
     */
    public static boolean sameFont(CellStyle a, CellStyle b) {
        return Objects.equals(a.fontName, b.fontName) && a.fontSize == b.fontSize && a.bold == b.bold
                && a.italic == b.italic && a.underline == b.underline && a.underlineType == b.underlineType
                && Objects.equals(a.underlineColor, b.underlineColor) && Objects.equals(a.fontColor, b.fontColor)
                && a.strike == b.strike;
    }

    /**
     * Twelve comparisons (style, width and colour for each of four sides); a difference on any one
     * side makes the whole border differ.
     */
    public static boolean sameBorder(CellStyle a, CellStyle b) {
        return a.topBorderStyle == b.topBorderStyle && a.topBorderWidth == b.topBorderWidth
                && Objects.equals(a.topBorderColor, b.topBorderColor)
                && a.bottomBorderStyle == b.bottomBorderStyle && a.bottomBorderWidth == b.bottomBorderWidth
                && Objects.equals(a.bottomBorderColor, b.bottomBorderColor)
                && a.leftBorderStyle == b.leftBorderStyle && a.leftBorderWidth == b.leftBorderWidth
                && Objects.equals(a.leftBorderColor, b.leftBorderColor)
                && a.rightBorderStyle == b.rightBorderStyle && a.rightBorderWidth == b.rightBorderWidth
                && Objects.equals(a.rightBorderColor, b.rightBorderColor);
    }

    /**
     * Pattern and pattern colour belong to the fill part here, matching pickParts, where choosing
     * fill raises both fillSet and patternSet.
     */
    public static boolean sameFill(CellStyle a, CellStyle b) {
        return Objects.equals(a.fillColor, b.fillColor) && a.fillIndex == b.fillIndex && a.pattern == b.pattern
                && Objects.equals(a.patternColor, b.patternColor);
    }

    public static boolean sameProtection(CellStyle a, CellStyle b) {
        return a.locked == b.locked && a.hidden == b.hidden;
    }

    /**
     * A new style with only the chosen parts of the given one, marked as set; the other parts
     * stay unset, so applying it leaves them as the cells have them.
     */
    public static CellStyle pickParts(CellStyle style, boolean numberFormat, boolean alignment, boolean font,
            boolean border, boolean fill, boolean protection) {
        CellStyle picked = new CellStyle();
        // The style name and its flag are copied whichever parts are chosen, so the picked style
        // still names the style it came from.
        picked.styleName = style.styleName;
        picked.styleNameSet = style.styleNameSet;
        if (numberFormat) {
            picked.formatType = style.formatType;
            picked.formatCode = style.formatCode;
            picked.numberFormat = style.numberFormat;
            picked.numberFormatSet = true;
        }
        if (alignment) {
            picked.horizontalAlign = style.horizontalAlign;
            picked.horizontalAlignSet = true;
            picked.verticalAlign = style.verticalAlign;
            picked.verticalAlignSet = true;
            picked.indent = style.indent;
            picked.indentSet = true;
            picked.rotation = style.rotation;
            picked.rotationSet = true;
            picked.wrapText = style.wrapText;
            picked.wrapTextSet = true;
            picked.shrinkToFit = style.shrinkToFit;
            picked.shrinkToFitSet = true;
        }
        if (font) {
            picked.fontName = style.fontName;
            picked.fontNameSet = true;
            picked.fontSize = style.fontSize;
            picked.fontSizeSet = true;
            picked.bold = style.bold;
            picked.boldSet = true;
            picked.italic = style.italic;
            picked.italicSet = true;
            picked.underline = style.underline;
            // underlineType has no flag of its own and travels under underlineSet together with
            // underline.
            picked.underlineType = style.underlineType;
            picked.underlineSet = true;
            picked.underlineColor = style.underlineColor;
            picked.underlineColorSet = true;
            picked.fontColor = style.fontColor;
            picked.fontColorSet = true;
            picked.strike = style.strike;
            picked.strikeSet = true;
        }
        if (border) {
            picked.topBorderStyle = style.topBorderStyle;
            picked.topBorderWidth = style.topBorderWidth;
            picked.topBorderColor = style.topBorderColor;
            picked.topBorderSet = true;
            picked.bottomBorderStyle = style.bottomBorderStyle;
            picked.bottomBorderWidth = style.bottomBorderWidth;
            picked.bottomBorderColor = style.bottomBorderColor;
            picked.bottomBorderSet = true;
            picked.leftBorderStyle = style.leftBorderStyle;
            picked.leftBorderWidth = style.leftBorderWidth;
            picked.leftBorderColor = style.leftBorderColor;
            picked.leftBorderSet = true;
            picked.rightBorderStyle = style.rightBorderStyle;
            picked.rightBorderWidth = style.rightBorderWidth;
            picked.rightBorderColor = style.rightBorderColor;
            picked.rightBorderSet = true;
        }
        if (fill) {
            picked.fillColor = style.fillColor;
            picked.fillIndex = style.fillIndex;
            picked.pattern = style.pattern;
            picked.patternColor = style.patternColor;
            // Both flags are raised because fill here includes the pattern; with fill false, both
            // keep whatever the new CellStyle starts with.
            picked.fillSet = true;
            picked.patternSet = true;
        }
        if (protection) {
            picked.locked = style.locked;
            picked.lockedSet = true;
            picked.hidden = style.hidden;
            picked.hiddenSet = true;
        }
        return picked;
    }

    /** Makes the style the definition of the named style of the workbook. */
    public static void redefineStyle(IWorkbook workbook, CellStyle style, String name) {
        // The given style is changed in place. Its name and flag are set before addStyle, so the
        // table receives the style already named; for example, redefineStyle(book, s, "Title")
        // leaves s.styleName equal to "Title" afterwards.
        style.styleName = name;
        style.styleNameSet = true;
        workbook.getStyleTable().addStyle(style);
    }
}
