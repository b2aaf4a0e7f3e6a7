/*
 * Swaps a workbook's defined names between a saved deep copy and the current names on each undo
 * and redo. The constructor copies the names; restoreItems finds names whose value changed,
 * refreshes their objects around resetNames, and keeps a copy of what it replaced so the next call
 * swaps back.
 */
package app.doors.undo;

import app.editor.FilterItem;
import app.editor.IWorkbook;
import app.autofill.DefinedNameManager;
import app.link.area.EmbeddedObject;
import app.calc.DrawUtil;
import app.sheet.util.SheetUtil;
import emo.doors.al.BaseAction;
import emo.ss1.attr.ObjectValue;
import app.system.AppSystem;

import java.util.Vector;

public class LinkRestoreAction extends BaseAction {

	private Vector savedItems;
    private int sheetIndex;
    private AppSystem document;

    public LinkRestoreAction(IWorkbook wb) {
        sheetIndex = wb.getBookId();
        document = wb.getOwner().getSystem();
        savedItems = (Vector) SheetUtil.deepCopy(DefinedNameManager.getOrCreate(wb, true).getAllNames());
    }

    @Override
    public boolean undo() {
        if (!super.undo()) {
            return false;
        }
        restoreItems();
        return true;
    }

    @Override
    public boolean redo() {
        if (!super.redo()) {
            return false;
        }
        restoreItems();
        return true;
    }

    /**
     * Pairs each current item with the first saved item having the same index and name but a
     * different value; items whose value is unchanged or that have no counterpart are left out.
     * Every element must be an EmbeddedObject, or the cast fails.
     */
    private void matchItems(Vector items, Vector references, Vector changed, Vector originals) {
        int n = items.size();
        int m = references.size();
        for (int i = 0; i < n; i++) {
            FilterItem item = (EmbeddedObject)items.get(i);
            for (int j = 0; j < m; j++) {
                FilterItem ref = (EmbeddedObject)references.get(j);
                if (item.getIndex() != ref.getIndex() || !item.isNamed(ref.getFormula()) || 
                        ((ObjectValue)item.getValue()).equals((ObjectValue)ref.getValue())) continue;
                changed.add(item);
                originals.add(ref);
                break;
            }
        }
    }

    private void restoreItems() {
        IWorkbook wb = document.getDoorManager().getDocumentById(sheetIndex).getWorkbook();
        Vector current = (Vector)SheetUtil.deepCopy(DefinedNameManager.getOrCreate(wb, true).getAllNames());
        Vector changed = new Vector();
        Vector originals = new Vector();
        matchItems(current, savedItems, changed, originals);
        int n = changed.size();
        if (n > 0) {
            // The current versions of the changed names are refreshed before the saved names go
            // back, and the saved versions after, each call with its own pair of flags.
            DrawUtil.refreshObjects(wb, (FilterItem[])changed.toArray(new FilterItem[n]), false, false);
        }
        DefinedNameManager.getOrCreate(wb, true).resetNames(savedItems);
        if (n > 0) {
            DrawUtil.refreshObjects(wb, (FilterItem[])originals.toArray(new FilterItem[n]), true, true);
        }
        // The copy taken before the reset becomes the saved state, so undo and redo alternate.
        savedItems = current;
        if (document.selectionCache != null) {
            document.selectionCache.updateForSelection(2);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        if (savedItems != null) {
            savedItems.removeAllElements();
            savedItems = null;
        }
        document = null;
    }
}
