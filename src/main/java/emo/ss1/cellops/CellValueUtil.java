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

    /**
     * The selection is trimmed to the sheet before being turned into text.
     */
    public static String formatCellValue(Sheet select) {
        Vector ranges = select.getSelectedRanges();
        ranges = SheetUtil.copyRangesTrimmed(select, ranges);
        return SheetUtil.rangesToString(ranges);
    }

    /**
     * A formula is replaced by its value. Immutable scalars are returned as they are, text and
     * link areas become Strings, and cloneable values are cloned. Anything else becomes null.
     */
    public static Object copyCellValue(Object values) {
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
     * Only the first character is tested against the font. Empty strings and values that are
     * neither String nor SharedFormula count as displayable.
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
}
