/*
 * Undoable command that, at construction and so before any copy, snapshots a target sheet's
 * sheet-level state and writes that snapshot back on commit. Rollback reruns copySheetContents
 * with a null edit, which reapplies only the source's sheet-level state, and then marks the target
 * dirty. Both directions return false and change nothing once either sheet has no book.
 */
package app.paste;

import app.calc.DrawUtil;
import app.editor.ElementContext;
import emo.ss1.Sheet;
import app.paste.CellRange;
import emo.doors.undo.Command;

import java.awt.Color;
import java.io.File;
import java.util.Vector;

// Snapshot of a sheet's non-cell state (hyperlinks, file, style index, wrap flag,
// background, charts, column width, row height, hidden and frozen flags).
// Commit restores the snapshot; rollback copies the source sheet onto the target again.
class SheetStateRestore extends Command {
    int index;

    private File sourceFile;

    private Vector hyperlinks;

    private Sheet source;

    private Sheet target;

    private boolean wrapText;

    private Color fillColor;

    private boolean hidden;
    private boolean frozen;

    private int columnWidth;
    private int rowHeight;

    private ElementContext[] charts;

    SheetStateRestore(Sheet source, Sheet target) {
        Vector vector = target.getHyperlinks();
        this.hyperlinks = new Vector();
        if (vector != null) {
            int size = vector.size();
            for (int i = 0; i < size; i++) {
                // Each hyperlink range is cloned, so the snapshot holds its own range objects
                // rather than the target's.
                this.hyperlinks.add(((CellRange)vector.get(i)).clone());
            }
        }
        String sheetName = target.getFileName();
        if (sheetName != null) {
            this.sourceFile = new File(sheetName);
        }
        this.index = target.getStyleIndex();
        this.source = source;
        this.target = target;
        this.wrapText = target.isWrapped();
        this.fillColor = target.getBackground();
        this.charts = target.getElements();
        this.columnWidth = target.getColumnWidth();
        this.rowHeight = target.getDefaultHeight();
        this.hidden = target.isHidden();
        this.frozen = target.isFrozen();
    }

    @Override
    public boolean commit() {
        if (!super.commit() || this.target.getBook() == null || this.source.getBook() == null)
            return false;
        this.target.setHyperlinks(this.hyperlinks);
        if (this.sourceFile != null) {
            this.target.setFile(this.sourceFile);
        } else {
            this.target.setSourceFile(null);
            // (setSourceFile(null) clears the binder name with the file)
        }
        this.target.setWrapped(this.wrapText);
        this.target.setBackground(this.fillColor);
        this.target.setStyleIndex(this.index);
        // A matching width only marks the sheet dirty with 8 rather than setting it again; the row
        // height below uses 4.
        if (this.columnWidth != this.target.getColumnWidth()) {
            this.target.setDefaultWidth(this.columnWidth);
        } else {
            this.target.markDirty(8L);
        }
        if (this.rowHeight != this.target.getDefaultHeight()) {
            this.target.setDefaultHeight(this.rowHeight);
        } else {
            this.target.markDirty(4L);
        }
        this.target.setHidden(this.hidden);
        this.target.setFrozen(this.frozen);
        // Charts go back through storeChartObjects, which rebuilds their format entries on the
        // target.
        SheetCopyCommands.storeChartObjects(target, charts);
        DrawUtil.redrawSheet(this.target, true);
        this.target.markDirty(16777216L);
        return true;
    }

    @Override
    public boolean rollback() {
        if (!super.rollback() || this.target.getBook() == null || this.source.getBook() == null)
            return false;
        SheetCopyCommands.copySheetContents(this.source, this.target, null);
        this.target.markDirty(262144L);
        this.target.markDirty(16777216L);
        return true;
    }

    @Override
    public void release() {
        super.release();
        this.hyperlinks = null;
        this.source = null;
        this.target = null;
    }
}
