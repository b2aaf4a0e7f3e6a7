/*
 * Converts cell values and selections into forms for copying and display. copyCellValue unwraps a
 * formula value to its result, keeps plain values, turns text and link areas into strings, and
 * clones cloneable values. canDisplayValue asks the font kit whether a value's first character can
 * be drawn. The two selection helpers render the sheet's selected ranges as text.
 */
package emo.ss1.cellops;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.shared.SharedFormula;
import app.link.area.LinkArea;
import app.media.CloneableValue;
import app.sheet.util.SheetUtil;
import app.core.layout.style.CellText;

import emo.commonkit.font.FontFileParseKit;
import emo.doors.value.ErrorValue;

import java.util.Vector;

public class CellValueUtil {

    public static String formatCellValue(Sheet select) {
        Vector ranges = select.getSelectedRanges();
        // The ranges are passed through SheetUtil.copyRangesTrimmed before
        // SheetUtil.rangesToString renders them.
        ranges = SheetUtil.copyRangesTrimmed(select, ranges);
        return SheetUtil.rangesToString(ranges);
    }

    public static Object copyCellValue(Object values) {
        // A formula value is replaced by its value first, so a formula gives its result; any type
        // not listed below, and null, gives null.
        if (values instanceof FormulaValue) {
            values = ((FormulaValue) values).getValue();
        }
        if (values instanceof Number || values instanceof Boolean || values instanceof String || values instanceof ErrorValue) {
            return values;
        }
        if (values instanceof CellText) {
            return SheetUtil.getCellText((CellText) values);
        }
        if (values instanceof CloneableValue) {
            return ((CloneableValue) values).clone();
        }
        if (values instanceof LinkArea) {
            return ((LinkArea) values).toString();
        }
        return null;
    }

    /**
     * Only the first character is tested. An empty string counts as displayable, as does any value
     * that is neither a String nor a SharedFormula with text.
     */
    public static boolean canDisplayValue(String strName, int Font, Object strValue) {
        if (strValue instanceof String) {
            if (((String) strValue).length() == 0) {
                return true;
            }
            return FontFileParseKit.canDisplay(strName, Font, ((String) strValue).charAt(0));
        } else if (strValue instanceof SharedFormula) {
            strValue = SheetUtil.getCellText((SharedFormula) strValue);
            if (strValue != null && ((String) strValue).length() != 0) {
                return FontFileParseKit.canDisplay(strName, Font, ((String) strValue).charAt(0));
            }
        }
        return true;
    }

    /**
     * The selected ranges of the sheet as reference text ("$A$1,$C$3:$D$5"), absolute, in the
     * A1 style, parted by the list separator.
     */
    public static String getSelectionText(Sheet sheet) {
        StringBuilder sb = new StringBuilder();
        Vector ranges = sheet == null ? null : sheet.getSelectedRanges();
        if (ranges != null) {
            // Ranges are joined with the list separator from StringUtil; elements that are not
            // CellRange are skipped.
            String separator = String.valueOf(b.g.format.StringUtil.getListSeparator());
            for (int i = 0; i < ranges.size(); i++) {
                Object o = ranges.elementAt(i);
                if (!(o instanceof app.paste.CellRange)) {
                    continue;
                }
                app.paste.CellRange r = (app.paste.CellRange) o;
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                // formatReference gets the start column and row and then the width and height; for
                // example, rows 2..4 give a height of 3.
                sb.append(SheetUtil.formatReference(0, 0, r.getStartCol(), r.getStartRow(),
                        r.getEndCol() - r.getStartCol() + 1, r.getEndRow() - r.getStartRow() + 1, true, false));
            }
        }
        return sb.toString();
    }
}
