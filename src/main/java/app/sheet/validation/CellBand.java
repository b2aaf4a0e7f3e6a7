/*
 * Keeps one drop-down control for each column of a single row span, taken either from a given
 * filter range or from the sheet's own filter info, and keeps those controls in step with the
 * view. Construction puts the span in order, builds the controls and then runs refresh, which
 * places them around merged cells and applies each column's selected state. reload reads the span
 * again, renumbers the existing controls and places them again. Painting, hit-testing and item
 * loading all index the controls array by the column's offset from startCol. reload and
 * updateCells are synchronized on the band.
 */
package app.sheet.validation;

import app.editor.FilterInfo;
import emo.ss1.Sheet;
import app.events.DrawListener;
import app.editor2.SheetLayout;
import app.editor2.SheetView;
import app.paste.CellRange;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public class CellBand {
    private int row;
    protected int startCol;
    private int endCol;
    /**
     * Number of columns in the span, counting both ends; createCells sizes the array from it, so
     * it must be set before that call.
     */
    private int colCount;
    private boolean visible = true;
    private SheetView document;
    /**
     * True when the band was built from a caller's range, so reload keeps reading that range
     * instead of the sheet's filter info.
     */
    private boolean usesGivenRange = false;
    private FilterInfo range;
    /**
     * One control per column, index i covering column startCol + i.
     */
    protected CellDropDown[] cells;

    @Override
    protected void finalize() {
    }

    public CellBand(SheetView document, FilterInfo range) {
        // setRange runs while cells is still null, so here it only fills the span fields and
        // createCells builds the array afterwards.
        this.setRange(range);
        this.document = document;
        this.usesGivenRange = true;
        this.range = range;
        this.createCells();
        this.refresh(document, range);
    }

    public CellBand(SheetView document) {
        FilterInfo filterInfo = document.getSheet().getFilterInfo();
        this.setRange(filterInfo);
        this.document = document;
        this.usesGivenRange = false;
        this.createCells();
        this.refresh(document, filterInfo);
    }

    public void refresh(SheetView view, FilterInfo info) {
        this.updateCells(view);
        this.applySelection(info);
    }

    /**
     * Copies the span from info, swapping the ends so startCol <= endCol; for example start 6 and
     * end 3 become 3..6 with colCount 4. When controls already exist and the width changed, they
     * are rebuilt with the first old control's editor as the style for all new ones, and the
     * selection states are applied again.
     */
    private void setRange(FilterInfo info) {
        this.row = info.getRow();
        this.startCol = info.getStartColumn();
        this.endCol = info.getEndColumn();
        if (this.startCol > this.endCol) {
            int swap = this.startCol;
            this.startCol = this.endCol;
            this.endCol = swap;
        }

        this.colCount = this.endCol - this.startCol + 1;
        if (this.cells != null && this.colCount != this.cells.length) {
            // Read before createCells replaces the array, since the old first control is the only
            // source of the style.
            DrawListener style = this.cells[0].getEditor();
            this.createCells();
            this.setStyle(style);
            this.applySelection(info);
        }

    }

    /**
     * Marks each control inline or not from info's state array, walking from the last column back.
     * A state of 7 is written back to info as 0, so the caller's array is changed. Nothing
     * happens, and visibility is left alone, when info is null or its array length differs from
     * the control count.
     */
    public void applySelection(FilterInfo info) {
        if (info == null) {
            return;
        }
        int[] states = info.getStates();
        int count = states.length;
        if (count != this.cells.length) {
            return;
        }

        for(int index = count - 1; index >= 0; --index) {
            if (states[index] == 7) {
                states[index] = 0;
            }

            this.setCellSelected(index, states[index] != 0);
        }

        this.setVisible(true);
    }

    private void createCells() {
        this.cells = new CellDropDown[this.colCount];

        for(int index = 0; index < this.colCount; ++index) {
            CellDropDown cell = new CellDropDown(this.document, this.row, index + this.startCol);
            this.cells[index] = cell;
        }

    }

    /**
     * Draws nothing while the band is hidden; otherwise each control paints its own popup in
     * column order.
     */
    public void paint(Graphics graphics, SheetView view, int mode) {
        if (!this.visible) {
            return;
        }

        for(int index = 0; index < this.cells.length; ++index) {
            this.cells[index].paintPopup(graphics, view, mode);
        }

    }

    /**
     * Returns early with no change when the view or its sheet is null.
     */
    public synchronized void reload(SheetView view) {
        if (view == null) {
            return;
        }
        Sheet sheet = view.getSheet();
        if (sheet == null) {
            return;
        }
        this.setRange(this.usesGivenRange ? this.range : sheet.getFilterInfo());
        if (this.cells != null && this.cells.length > 0) {
            for(int index = 0; index < this.cells.length; ++index) {
                if (this.cells[index] != null) {
                    // Existing controls are renumbered in place rather than rebuilt, unless
                    // setRange already rebuilt them for a width change.
                    this.cells[index].row = this.row;
                    this.cells[index].col = index + this.startCol;
                }
            }
        }

        this.updateCells(view);
    }

    public synchronized void updateCells(SheetView view) {
        if (view == null) {
            return;
        }
        // Within a merged area only the first cell keeps its drop-down visible.
        boolean hideNext = false;
        CellRange[] merges = SheetLayout.findMergesInRange(view.getSheet(), this.row, this.startCol, this.row, this.endCol);
        float scale = view.getScale();

        // Example: band columns 2..5 with a merge over 3..4. Column 2 has no merge and is placed;
        // column 3 is in the merge, stays visible and sets hideNext because 4 != 3; column 4 is
        // hidden and clears hideNext because it is the merge's end; column 5 is placed normally.
        // Controls inside a multi-column merge keep their previous position.
        for(int index = 0; index < this.cells.length; ++index) {
            CellDropDown cell = this.cells[index];
            cell.setVisible(true);
            CellRange merged = this.findMergedArea(this.row, this.startCol + index, merges);
            if (merged == null || merged.getColumnCount() <= 1) {
                hideNext = false;
                cell.setPosition(this.row, this.startCol + index);
            } else {
                if (hideNext) {
                    cell.setVisible(false);
                }

                hideNext = merged.getEndColumn() != this.startCol + index;
            }

            // Every control gets the view's current scale, hidden ones included.
            cell.setScale(scale, this);
        }
    }

    /**
     * Scans ranges from last to first and returns the first hit, so with overlaps the later entry
     * in the array wins; null input or no hit gives null.
     */
    private CellRange findMergedArea(int row, int col, CellRange[] ranges) {
        if (ranges == null) {
            return null;
        } else {
            int index = ranges.length;
            while (index-- > 0) {
                if (ranges[index].getStartColumn() <= col && ranges[index].getEndColumn() >= col && ranges[index].getStartRow() <= row && ranges[index].getEndRow() >= row) {
                    return ranges[index];
                }
            }

            return null;
        }
    }

    public void setCellSelected(int index, boolean selected) {
        this.cells[index].setInline(selected);
    }

    /**
     * A selected value other than -1 is applied as given. Otherwise a non-empty text is looked up
     * among the original items and its position is used, with 2 as the fallback when it is absent.
     * With selected -1 and empty or null text, no selection is set.
     */
    public void setListItems(int index, Vector items, int selected, String text) {
        // Each item is followed by two empty slots.
        Vector entries = new Vector();
        int size = items.size();

        for(int item = 0; item < size; ++item) {
            entries.addElement(items.elementAt(item));
            entries.addElement((Object)null);
            entries.addElement((Object)null);
        }

        if (this.cells[index] != null) {
            this.cells[index].setItems(entries);
            if (selected != -1) {
                this.cells[index].setSelectedIndex(selected);
            } else if (text != null && text.length() > 0) {
                selected = items.indexOf(text);
                if (selected < 0) {
                    this.cells[index].setSelectedIndex(2);
                } else {
                    this.cells[index].setSelectedIndex(selected);
                }
            }
        }

    }

    public void setCellShown(boolean shown, int index) {
        this.cells[index].close(shown, true);
    }

    /**
     * col is an absolute sheet column; outside startCol..endCol it throws with a message naming
     * col and both bounds.
     */
    public void setColumnItems(int col, Vector items, int selected, String text) {
        if (col >= this.startCol && col <= this.endCol) {
            this.setListItems(col - this.startCol, items, selected, text);
        } else {
            throw new NullPointerException(new StringBuilder("col:").append(col).append(",startCol:").append(this.startCol).append(",endCol:").append(this.endCol).toString());
        }
    }

    /**
     * Assigns the same editor to every control; getStyle reads it back from the first one and
     * gives null only before any array exists.
     */
    public void setStyle(DrawListener style) {
        for(int index = 0; index < this.colCount; ++index) {
            this.cells[index].setEditor(style);
        }

    }

    public DrawListener getStyle() {
        return this.cells != null ? this.cells[0].getEditor() : null;
    }

    /**
     * Returns the first control, in column order, that contains the point; null while hidden or
     * when no document is set.
     */
    public CellDropDown findCell(int x, int y) {
        if (!this.visible) {
            return null;
        } else if (this.document != null) {
            for(int index = 0; index < this.colCount; ++index) {
                CellDropDown cell = this.cells[index];
                if (cell.containsPoint(x, y)) {
                    return cell;
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Also enables or disables a command in the main control's command state by the same flag, so
     * document must be set before this is called.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        this.document.getMainControl().getCommandState().setEnabled(224, visible);
    }

    public SheetView getDocument() {
        return this.document;
    }

    public boolean isAnyShowing() {
        int index = this.cells.length;

        while(index-- > 0) {
            if (this.cells[index] != null && this.cells[index].isShowing()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Spans from the left of the start cell to the right edge of the end cell, at the start cell's
     * y and height. The widened endCol stays in the field, so later contains calls and bounds
     * include the merged columns.
     */
    public Rectangle getBounds() {
        Rectangle bounds = this.document.getCellBounds(this.document.getActivePane(), this.row, this.startCol, false);
        // A merged last cell widens the band to the merge's right edge.
        CellRange merged = this.document.getSheet().getMergedRange(this.row, this.endCol);
        if (merged != null && merged.getEndColumn() > this.endCol) {
            this.endCol = merged.getEndColumn();
        }

        Rectangle last = this.document.getCellBounds(this.document.getActivePane(), this.row, this.endCol, false);
        bounds.setBounds(bounds.x, bounds.y, last.x + last.width - bounds.x, bounds.height);
        return bounds;
    }

    /**
     * True only for the band's own row, and inclusive at both column ends.
     */
    public boolean contains(int row, int col) {
        if (row != this.row) {
            return false;
        } else {
            return col >= this.startCol && col <= this.endCol;
        }
    }

    public void setDocument(SheetView document) {
        this.document = document;
    }
}
