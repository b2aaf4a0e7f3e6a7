package app.util;

import app.formula2.operand.Operand;
import app.solid.image.RangeArea;
import emo.doors.AppDocument;
import emo.ss1.Sheet;

import java.nio.ByteBuffer;

/**
 * Reads reference and name tokens into a RangeArea: from a token (decode) or from the stored
 * bytes of a formula (read, the form RangeArea.toBytes writes).
 */
public class RefDecoder {

    /** The area of the token; sheet is the formula's sheet (may be null). */
    public static RangeArea decode(Operand token, Sheet sheet) {
        return RangeArea.fromOperand(token, sheet);
    }

    /**
     * The area stored at p of the formula bytes. Names are stored as code, name index (2 bytes)
     * and, for code 15, the reference table entry (4 bytes).
     */
    public static RangeArea read(byte[] bytes, int p, AppDocument doc, int wideIndexFlag) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes, p, bytes.length - p);
        RangeArea area = new RangeArea();
        area.code = buffer.getShort();
        if (area.code == 15 || area.code == 107) {
            area.nameIndex = buffer.getShort() & 0xFFFF;
            if (area.code == 15) {
                area.refIndex = buffer.getInt();
            }
            return area;
        }
        area.refIndex = buffer.getInt();
        area.firstRow = buffer.getInt();
        area.lastRow = buffer.getInt();
        area.firstCol = buffer.getShort();
        area.lastCol = buffer.getShort();
        int flags = buffer.get();
        area.firstRowAbsolute = (flags & 1) != 0;
        area.firstColAbsolute = (flags & 2) != 0;
        area.lastRowAbsolute = (flags & 4) != 0;
        area.lastColAbsolute = (flags & 8) != 0;
        return area;
    }
}
