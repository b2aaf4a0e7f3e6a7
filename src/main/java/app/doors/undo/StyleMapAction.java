/*
 * Swaps each sheet's filter items with a deep-copied snapshot on every undo and redo. The
 * constructor snapshots every sheet keyed by sheet index; swapStyles takes a fresh copy of each
 * sheet's current items, installs the saved ones and keeps the copy for the next swap.
 */
package app.doors.undo;

import app.editor.FilterItem;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.sheet.util.SheetUtil;
import emo.doors.al.BaseAction;
import emo.sheet.Cell2;
import app.system.AppSystem;

import java.util.HashMap;
import java.util.Vector;

public class StyleMapAction extends BaseAction {

	private HashMap savedStyles;
    private int sheetIndex;
    private AppSystem document;

    public StyleMapAction(IWorkbook workbook) {
        // Holds the workbook's id, which swapStyles uses to find the workbook again.
        sheetIndex = workbook.getId();
        savedStyles = new HashMap();
        document = workbook.getOwner().getSystem();
        Sheet sheet;
        Vector sheets = workbook.getSheets();
        int n = sheets.size();
        for (int i = 0; i < n; i++) {
            sheet = (Sheet)sheets.get(i);
            // Keys are autoboxed sheet indexes, so sheets sharing an index keep only the last
            // one's items.
            savedStyles.put(sheet.getIndex(),
                    (FilterItem[])SheetUtil.deepCopy(((Cell2)sheet).getFilterItems()));
        }
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        swapStyles();
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        swapStyles();
        return true;
    }

    private void swapStyles() {
        IWorkbook workbook = document.getWorkbooks().getById(sheetIndex).getWorkbook();
        HashMap current = new HashMap();
        Sheet sheet;
        Vector sheets = workbook.getSheets();
        int n = sheets.size();
        for (int i = 0; i < n; i++) {
            sheet = (Sheet)sheets.get(i);
            current.put(sheet.getIndex(),
                    (FilterItem[])SheetUtil.deepCopy(((Cell2)sheet).getFilterItems()));
            ((Cell2)sheet).setFilterItems((FilterItem[]) savedStyles.get(sheet.getIndex()));
        }
        savedStyles = current;
    }

    @Override
    public void dispose() {
        super.dispose();
        if (savedStyles != null) {
            savedStyles.clear();
            savedStyles = null;
        }
        document = null;
    }
}
