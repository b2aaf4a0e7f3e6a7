/*
 * Check cell for one user or group entry of a ProtectionPanel that holds the entry's locked ranges
 * as a flat array of start and end offsets. Inserting locks turns layout positions into offsets,
 * appends each new pair, and re-applies the entry's whole set to the document through
 * DropValidator. It then refreshes the panel's shared range list and count from the document's
 * index table. Only entries whose text has no comma after its first character are written to the
 * document; combined group names keep their ranges in memory alone.
 */
package app.lock;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.AppLookup;
import app.formula.shared.TextExtractor;
import app.dragdrop.DropValidator;
import app.text.cell.IndexContainer;
import b.a5.e.h.LockedTextIndex;
import app.ui.IconCheckBox;

public class RangeItem extends IconCheckBox {
    /**
     * Pairs: ranges[2k] is a start offset and ranges[2k+1] its end; null means none.
     */
    private int[] ranges;
    private String text;
    /**
     * Passed unchanged to DropValidator.applyRanges.
     */
    private int mode;
    private ProtectionPanel owner;

    public RangeItem(ProtectionPanel owner, String text, boolean selected, int mode) {
        this(owner, text, selected, null, mode);
    }

    public RangeItem(ProtectionPanel owner, String text, boolean selected, int[] ranges, int mode) {
        this.owner = owner;
        this.text = text;
        setText(text);
        setSelected(selected);
        this.ranges = ranges;
        this.mode = mode;
    }

    /**
     * Changes both the stored text and the label, so later range writes use the new name.
     */
    public void updateText(String text) {
        this.text = text;
        super.setText(text);
    }

    public String getRangeText() {
        return text;
    }

    public int[] getRanges() {
        return ranges;
    }

    /**
     * Replacing the array, null included, re-applies it at once inside its own edit; null clears
     * this entry's ranges in the document.
     */
    protected void setRanges(int[] ranges) {
        this.ranges = ranges;
        refresh(true);
    }

    /**
     * layout holds positions in start,end pairs, so its length must be even. All inserts share one
     * edit. endEdit gets the label only when a pair was added, and null otherwise, and the view
     * updates only in that case. A null layout does nothing.
     */
    final void insertLocks(long[] layout) {
        if (layout != null) {
            TextDocumentView dv = AppLookup.viewOf(owner.app);
            CalcContext cda = dv.getContext();
            dv.beginEdit();

            boolean changed = false;
            for(int i = 0; i < layout.length; i += 2) {
                long cellIndex = TextExtractor.kindOf(layout[i]);
                // skip the two reserved kinds and positions that are already locked
                if(cellIndex != 3458764513820540928L && cellIndex != 4611686018427387904L && !((LockedTextIndex)(cda.getTable(3))).isLocked(layout[i])) {
                    changed = true;
                    // Each added pair calls refresh without its own edit, so the document is
                    // re-applied once per pair inside the outer edit.
                    addRange(cda.toOffset(layout[i], true), cda.toOffset(layout[i + 1], true), false);
                }
            }

            dv.endEdit(changed ? "插入锁定文本" : null);
            if(changed) {
                dv.updateView();
                dv.repaint();
            }

        }
    }

    /**
     * Appends start,end unless that exact pair is already present. For example, {10,20} plus
     * (30,40) gives {10,20,30,40}, while adding (10,20) again leaves the array unchanged. refresh
     * runs in both cases.
     */
    private void addRange(int start, int end, boolean updateSelection) {
        int[] newRange = new int[]{start, end};
        if (ranges == null) {
            ranges = newRange;
        } else {
            boolean exists = false;
            int i = 0;

            while(true) {
                if (i >= ranges.length) {
                    if (!exists) {
                        int[] combined = new int[ranges.length + 2];
                        System.arraycopy(ranges, 0, combined, 0, ranges.length);
                        System.arraycopy(newRange, 0, combined, ranges.length, newRange.length);
                        ranges = combined;
                    }
                    break;
                }

                if (ranges[i] == start && ranges[i + 1] == end) {
                    exists = true;
                    break;
                }

                i += 2;
            }
        }

        refresh(updateSelection);
    }

    /**
     * Same deduplicated append as addRange, but it leaves the document and the panel's list
     * untouched.
     */
    final void addRangeQuiet(int start, int end) {
        int[] newRange = new int[]{start, end};
        if (ranges == null) {
            ranges = newRange;
        } else {
            boolean exists = false;

            for(int i = 0; i < ranges.length; i += 2) {
                if (ranges[i] == start && ranges[i + 1] == end) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                int[] combined = new int[ranges.length + 2];
                System.arraycopy(ranges, 0, combined, 0, ranges.length);
                System.arraycopy(newRange, 0, combined, ranges.length, newRange.length);
                ranges = combined;
            }

        }
    }

    /**
     * indexOf <= 0 lets through text with no comma or with a comma only at index 0, so "A,B" is
     * skipped. On success the panel's ranges are re-read from list 7 of table 0, and rangeCount is
     * set to that list's size, or -1 when there is no list.
     */
    private void refresh(boolean showProgress) {
        if (text.indexOf(",") <= 0) {
            TextDocumentView dv = AppLookup.viewOf(owner.app);
            if (showProgress) {
                dv.beginEdit();
            }

            boolean success;
            if (ranges != null) {
                success = DropValidator.applyRanges(dv, text, ranges, owner.ranges, mode);
            } else {
                success = DropValidator.clearRanges(dv, text);
            }

            if (success) {
                IndexContainer ic = (IndexContainer)dv.getContext().getTable(0);
                owner.ranges = ic.getList(7);
                owner.rangeCount = owner.ranges != null ? owner.ranges.size() : -1;
            }

            if (showProgress) {
                dv.endEdit("插入锁定文本");
                dv.updateView();
                dv.repaint();
            }

        }
    }
}
