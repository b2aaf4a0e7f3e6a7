package app.editor.sheet;

import app.editor.IWorkbook;
import app.editor2.SheetView;
import emo.doors.undo.CompoundEdit;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * The paste tip of a sheet view: the floating paste-options button shown after a paste, its
 * place (row, column), the pasted ranges and the paste step it belongs to (emo.sheet.TipController).
 */
public interface PasteTipHandler {
    void updatePosition(SheetView view);
    void setPopupShown(boolean show);
    void setCursor(CompoundEdit e);
    CompoundEdit getCursor();
    int getRow();
    void setRow(int r);
    int getCol();
    void setCol(int c);
    void setHints(Vector v);
    void onSelectionChanged(int[] ranges);
    void onContextChanged(IWorkbook workbook);
    void setSheet(Sheet sheet);
    void updateKeyState(int hintType, int ruleType);
    byte getState();
}
