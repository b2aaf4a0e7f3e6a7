package emo.ss1.cellops;

import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.sheet.formula.token.kind.AreaToken;
import app.formula2.operand.MatrixOperand;
import app.formula2.operand.Operand;
import app.sheet.util.SheetUtil;
import b.g.format.NumberFormatter;
import emo.doors.value.ErrorValue;
import emo.ss1.attr.FloatValue;
import emo.ss1.attr.LongValue;
import emo.ss1.attr.ObjectValue;

import java.nio.ByteBuffer;

public class CellUtils {
    public static ErrorValue errorValue = ErrorValue.forCode(7);
    public static ErrorValue naValue = ErrorValue.forCode(13);

    /**
     * Setting ORs in every mask bit and clearing removes every mask bit. For example, flags 0b1010
     * with mask 0b0010 gives 0b1010 when set and 0b1000 when cleared.
     */
    /** The height of rows first to last of the sheet (both counted): the bottom of last when first is 0. */
    /**
     * The width of the text in pixels: characters below U+0100 are measured with the Latin
     * font's metrics, the others (East Asian) with the East Asian font's.
     */
    public static int measureWidth(String text, java.awt.FontMetrics latin, java.awt.FontMetrics eastAsian) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            java.awt.FontMetrics metrics = c < 0x100 || eastAsian == null ? latin : eastAsian;
            width += metrics == null ? 0 : metrics.charWidth(c);
        }
        return width;
    }

    public static int getRowY(Sheet sheet, int first, int last) {
        return app.editor2.SheetLayout.getRowsHeight(sheet, first, last);
    }

    /** The width of columns first to last of the sheet (both counted): the right of last when first is 0. */
    public static int getColumnX(Sheet sheet, int first, int last) {
        return app.editor2.SheetLayout.getColumnsWidth(sheet, first, last);
    }

    /** True for an index of an object (0 or more). */
    public static boolean isValidIndex(int index) {
        return index >= 0;
    }

    public static int setFlag(int flags, boolean set, int mask) {
        return set?flags | mask:flags & ~mask;
    }

    /**
     * True if any bit of the mask is set, not all of them. For example, mask 0b0110 with flags
     * 0b0010 gives true.
     */
    public static boolean hasFlag(int flags, int mask) {
        return (flags & mask) != 0;
    }

    /** The number of rows a reference or matrix operand spans (1 for a cell or a single value). */
    public static int getRowCount(Operand operand) {
        if (operand instanceof AreaToken) {
            return ((AreaToken) operand).lastRow - ((AreaToken) operand).firstRow + 1;
        }
        return operand instanceof MatrixOperand ? ((MatrixOperand) operand).x : 1;
    }

    /** The number of columns a reference or matrix operand spans (1 for a cell or a single value). */
    public static int getColumnCount(Operand operand) {
        if (operand instanceof AreaToken) {
            return ((AreaToken) operand).lastCol - ((AreaToken) operand).firstCol + 1;
        }
        return operand instanceof MatrixOperand ? ((MatrixOperand) operand).y & 0xFFFF : 1;
    }

    public static boolean isOperatorType(short type) {
        switch(type) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return true;
            default:
                return false;
        }
    }

    public static boolean isTextType(short type) {
        switch(type) {
            case 3:
            case 4:
            case 17:
            case 18:
                return true;
            default:
                return false;
        }
    }

    public static String formatNumber(double value) {
        return SheetUtil.formatDouble(value, 20);
    }

    public static String formatNumberAlt(double value) {
        return SheetUtil.formatDouble(value, 21);
    }

    public static double getNumericValue(Sheet sheet, int row, int column) {
        Object value = sheet.getCellValue(row, column);
        if(value instanceof FormulaValue) {
            value = ((FormulaValue)value).getValue();
        }

        // Anything that is not a number, including an empty cell, yields NaN (infinity minus
        // infinity). Callers must test with Double.isNaN, because every comparison with NaN is
        // false.
        return value instanceof Number?((Number)value).doubleValue():(1.0D / 0.0) - (1.0D / 0.0);
    }

    /**
     * A LongValue or FloatValue is replaced by its clone before being stored. The returned object
     * is the stored one, not the argument.
     */
    public static Object cloneAndStore(FormulaValue formulaValue, Object value) {
        if(value instanceof LongValue) {
            value = ((LongValue)value).clone();
        } else if(value instanceof FloatValue) {
            value = ((FloatValue)value).clone();
        }

        formulaValue.setValue(value);
        return value;
    }

    // Returns a direct buffer with room for needed more bytes after the first used ones.
    public static ByteBuffer ensureBufferCapacity(ByteBuffer buffer, int used, int needed) {
        if(buffer == null) {
            // A new buffer gets at least 13 bytes and starts at position 0 whatever used is.
            if(needed < 13) {
                needed = 13;
            }

            buffer = ByteBuffer.allocateDirect(needed);
            return buffer;
        } else if(needed <= buffer.capacity() - used) {
            return buffer;
        } else {
            int capacity = buffer.capacity();
            // Growth is 30%, but never below used + needed. Capacity 100, used 90, needed 20 gives
            // 130; needed 50 gives 140.
            int newCapacity = (int)((double)capacity * 0.3D) + capacity;
            if(newCapacity < used + needed) {
                newCapacity = used + needed;
            }

            ByteBuffer newBuffer = ByteBuffer.allocateDirect(newCapacity);
            // Only the first used bytes are copied. The new buffer is left at position used so the
            // next writes append.
            buffer.position(0);

            for(int index = 0; index < used; ++index) {
                newBuffer.put(buffer.get());
            }

            newBuffer.position(used);
            buffer = newBuffer;
            return buffer;
        }
    }

    public static int getSpanWidth(Operand operand) {
        switch(operand.getType()) {
            case 4:
            case 18:
                AreaToken area = (AreaToken)operand;
                // Bounds are inclusive: left 2, right 4 gives a width of 3.
                return area.lastCol - area.firstCol + 1;
            case 16:
                return ((MatrixOperand)operand).y;
            default:
                return 1;
        }
    }

    public static int getSpanHeight(Operand operand) {
        switch(operand.getType()) {
            case 4:
            case 18:
                AreaToken area = (AreaToken)operand;
                return area.lastRow - area.firstRow + 1;
            case 16:
                // The height is masked to 16 bits, so it reads as unsigned; a stored -1 becomes
                // 65535.
                return ((MatrixOperand)operand).x & '\uffff';
            default:
                return 1;
        }
    }

    public static boolean isErrorValue(Object value) {
        return value instanceof ErrorValue && ((ErrorValue)value).getCode() == 14;
    }

    public static int mapColorIndex(int index) {
        switch(index) {
            case 7:
                return 3;
            case 8:
                return 2;
            case 9:
                return 7;
            case 10:
                return 1;
            case 11:
                return 5;
            case 12:
                return 6;
            case 13:
                return 4;
            default:
                return 0;
        }
    }

    public static int getValueType(Object value) {
        // Type codes: 0 for null, 1 for Number, 2 for Boolean, 3 for String, -1 for anything else.
        return value == null?0:(value instanceof Number?1:(value instanceof Boolean?2:(value instanceof String?3:-1)));
    }

    /**
     * Values of type -1 are never equal. Numbers compare as doubles, so Integer 1 equals Double
     * 1.0, while NaN never equals itself.
     */
    public static boolean valuesEqual(Object first, Object second) {
        int type = getValueType(first);
        if(type == getValueType(second)) {
            switch(type) {
                case 0:
                    return true;
                case 1:
                    return ((Number)first).doubleValue() == ((Number)second).doubleValue();
                case 2:
                    // !a ^ b is true exactly when both booleans are the same.
                    return !((Boolean)first).booleanValue() ^ ((Boolean)second).booleanValue();
                case 3:
                    return first.equals(second);
            }
        }

        return false;
    }

    private static double toNumber(ObjectValue objectValue) {
        Object value = objectValue.getRawValue();
        if(value == null) {
            return 0.0D;
        } else if(value instanceof Number) {
            return ((Number)value).doubleValue();
        } else if(value instanceof String) {
            return b.g.format.NumberParser.parseNumber((String)value);
        } else if(value instanceof Boolean) {
            return ((Boolean)value).booleanValue()?1.0D:0.0D;
        } else {
            return 0.0D / 0.0;
        }
    }

    /** Whether code is the code of an error value (#NULL! .. #REF!, see ErrorValue). */
    public static boolean isErrorCode(int code) {
        return ErrorValue.getText(code) != null;
    }
    /**
     * Carries the old cell's style to the replacing formula: nothing to do here, the format is kept
     * by the sheet with the cell's place (FormulaValue.getStyle gives the tokens, not a format).
     */
    public static void applyStyle(app.editor.FormulaValue value, Object style) {
    }
}
