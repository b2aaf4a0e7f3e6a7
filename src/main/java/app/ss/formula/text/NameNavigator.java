/*
 * Turns the references into a list of areas to select. A plain reference goes in as it is. A
 * reference of type 107 or 15 is looked up as a defined name through DefinedNameManager and
 * replaced by that name's ranges. Then the sheet is switched if needed, the areas become the
 * view's selection, and the first area's top-left cell is made active, scrolled to and given the
 * cursor. If refs is null or empty, or no area resolves, nothing changes.
 */
package app.ss.formula.text;

import app.autofill.DefinedNameManager;
import app.editor.IWorkbook;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetView;
import app.link.area.EmbeddedObject;
import app.solid.image.RangeArea;
import emo.ss1.Sheet;

import java.util.Vector;

/**
 * Goes to what the name box of the formula bar names: the areas of references, or of defined
 * names (codes 107 and 15), all on one sheet.
 */
public final class NameNavigator {

    private NameNavigator() {
    }

    /**
     * Shows the sheet of the areas and selects them; the first area's top left cell becomes the
     * active cell. sheet is the active sheet of the book.
     */
    public static void navigate(IWorkbook workbook, Sheet sheet, RangeArea[] refs, SheetView view) {
        if (refs == null || refs.length == 0) {
            return;
        }
        Vector areas = new Vector();
        int sheetIndex = -1;
        for (int i = 0; i < refs.length; i++) {
            RangeArea ref = refs[i];
            if (ref == null) {
                continue;
            }
            int index = ref.getSheetIndex(workbook.getDocument().getAppSystem().getDoorManager());
            if (ref.getType() == 107 || ref.getType() == 15) {
                DefinedNameManager names = DefinedNameManager.findFor(workbook);
                // A type 107 name, or a name without a sheet index, is looked up on the given
                // sheet; any other type 15 name is looked up on the sheet at its index.
                Sheet owner = ref.getType() == 107 || index < 0 ? sheet : workbook.getSheet(index);
                EmbeddedObject name = names == null ? null : names.findName(owner, ref.name);
                RangeArea[] named = name == null ? null : name.getRanges(owner);
                // A name that is not found, or that has no ranges, is skipped without stopping the
                // other references.
                if (named == null) {
                    continue;
                }
                for (int k = 0; k < named.length; k++) {
                    if (named[k] != null) {
                        areas.add(named[k]);
                        // sheetIndex takes the first index that is not negative among the
                        // collected areas. For example, areas with indices -1, 2, 0 give sheet 2.
                        if (sheetIndex < 0) {
                            sheetIndex = named[k].getSheetIndex(workbook.getDocument().getAppSystem().getDoorManager());
                        }
                    }
                }
            } else {
                areas.add(ref);
                if (sheetIndex < 0) {
                    sheetIndex = index;
                }
            }
        }
        if (areas.isEmpty()) {
            return;
        }
        // The view switches sheets only when an index was found and it differs from the active
        // one.
        if (sheetIndex >= 0 && sheetIndex != workbook.getActiveSheetIndex()) {
            view.setSheetIndex(sheetIndex);
        }
        Vector ranges = new Vector();
        for (int i = 0; i < areas.size(); i++) {
            FormulaBar.addReferenceRange(ranges, (RangeArea) areas.get(i));
        }
        RangeArea first = (RangeArea) areas.get(0);
        // The active sheet is read after the possible switch, so the active cell is set on the
        // sheet active at this point.
        Sheet target = workbook.getActiveSheet();
        if (target != null) {
            target.setActiveCell(first.firstRow, first.firstCol);
        }
        view.setSelection(ranges);
        view.scrollToCell(view.getActivePane(), first.firstRow, first.firstCol);
        view.moveCursor(first.firstRow, first.firstCol);
    }
}
