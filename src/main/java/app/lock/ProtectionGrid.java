/*
 * Selection grid of RangeItem check cells belonging to a ProtectionPanel, whose groupList may be
 * this grid. A qualifying press toggles a cell and then locks or clears its ranges. It then either
 * reports the change to the panel, for the group list, or rebuilds the panel's group cells from
 * the cells now checked. The helpers count and collect cells across the grid's groups, whose sizes
 * come from groupSizes.
 */
package app.lock;

import app.editor.toolstate.AppLookup;
import app.dragdrop.DropValidator;
import app.ui.ComponentUtil2;
import app.ui.grid.CellProvider;
import app.ui.grid.SelectionGrid;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

class ProtectionGrid extends SelectionGrid {
    private ProtectionPanel panel;

    public ProtectionGrid(ProtectionPanel panel, int i, CellProvider cellprovider, int j, int k, int l, int i1) {
        super(i, cellprovider, j, k, l, i1);
        this.panel = panel;
    }

    @Override
    protected void processMouseEvent(MouseEvent mouseevent) {
        // 501 is MouseEvent.MOUSE_PRESSED, so every press first closes any open Swing menu path.
        int i = mouseevent.getID();

        if(i == 501) {
            javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        }

        // The base class handles the event before the active cell is read, and an index of -1
        // stops here.
        super.processMouseEvent(mouseevent);
        int j = getActiveIndex();

        if(j == -1) {
            return;
        }

        // Only a press that ComponentUtil2 counts as a popup trigger, and that handleClick does
        // not consume, goes on to toggle an item.
        if(i != 501 || !ComponentUtil2.isPopupTrigger(mouseevent) || handleClick(j, mouseevent, false)) {
            return;
        }

        // flag is true when this grid is the panel's group list.
        boolean flag = this == panel.groupList;
        RangeItem rangeItem = (RangeItem) cellAt(j);

        if(rangeItem != null) {
            // A newly checked cell gets locks for the panel's current ranges and an unchecked one
            // has its ranges cleared. Outside the group list both steps are skipped while the
            // group list's first cell is checked.
            rangeItem.setSelected(!rangeItem.isSelected());

            if(!flag && firstCell().isSelected()) {
                return;
            }

            if(rangeItem.isSelected()) {
                rangeItem.insertLocks(panel.currentRanges());
            } else {
                rangeItem.setRanges(null);
            }
        }

        if(flag) {
            // A group-list toggle only reports the cell's new state, ranges and text to the panel.
            panel.selectUsers(rangeItem.isSelected(), rangeItem.getRanges(), rangeItem.getRangeText());
            return;
        }

        // Outside the group list, checking a cell while two or more are checked joins their texts
        // into a group name. With A, B and C checked, s1 becomes "A,B" and s becomes "C", giving
        // "A,B,C". With exactly two checked, both go into s1, its trailing comma is trimmed, and
        // the name is "A,B".
        ArrayList arraylist = selectedItems();

        if(rangeItem.isSelected()) {
            if(arraylist != null && arraylist.size() >= 2) {
                int k = arraylist.size();
                String s = "";
                StringBuffer stringbuffer = new StringBuffer();

                for(int l = 0; l < k; l++) {
                    if(arraylist.get(l) == null) {
                        continue;
                    }

                    if(l < k - 1 && k > 2 || k == 2) {
                        stringbuffer.append(new StringBuilder(String.valueOf(((RangeItem) arraylist.get(l)).getRangeText())).append(",").toString());
                    } else {
                        s = ((RangeItem) arraylist.get(l)).getRangeText();
                    }
                }

                String s1 = stringbuffer.toString();

                if(s1.endsWith(",")) {
                    s1 = s1.substring(0, s1.length() - 1);
                }

                long al[] = panel.currentRanges();
                // s1 is looked up with the first range pair. A result of -1 adds a new checked
                // group cell carrying this cell's ranges, and -2 does nothing. Any other index
                // replaces the group cell there with a checked item whose mode is
                // DropValidator.modeFor of that index.
                int i1 = panel.findCellIndex(s1, al[0], al[1]);

                if(i1 == -1) {
                    RangeItem rangeItem1 = panel.addGroupCell(new StringBuilder(String.valueOf(s1)).append(s.equals("") ? "" : (new StringBuilder(",")).append(s).toString()).toString());

                    if(rangeItem1 != null) {
                        for(int j1 = 0; j1 < al.length; j1 += 2) {
                            rangeItem1.setRanges(rangeItem.getRanges());
                        }

                        rangeItem1.setSelected(true);
                    } else {
                        return;
                    }
                } else if(i1 == -2) {
                    return;
                } else {
                    RangeItem rangeItem2 = new RangeItem(panel, new StringBuilder(String.valueOf(s1)).append(s.equals("") ? "" : (new StringBuilder(",")).append(s).toString()).toString(), true, rangeItem.getRanges(), DropValidator.modeFor(i1));
                    panel.setGroupCell(rangeItem2, i1);
                    return;
                }
            } else {
                return;
            }
        } else if(arraylist.size() >= 2) {
            panel.trimGroupPrefix(rangeItem.getRangeText());
        } else {
            RangeItem rangeItem3 = new RangeItem(panel, "\u6bcf\u4e2a\u4eba", false, DropValidator.modeFor(-1));
            panel.groupCells = new RangeItem[] {rangeItem3};
            panel.groupList.fillCells(0, null, panel.groupCells.length, panel.groupCells, null);
        }
    }

    /**
     * Collects checked cells in index order; the list may be empty but is never null.
     */
    protected ArrayList selectedItems() {
        int i = itemCount();
        ArrayList arraylist = new ArrayList();

        for(int j = 0; j < i; j++) {
            RangeItem item = (RangeItem) cellAt(j);

            if(item != null && item.isSelected()) {
                arraylist.add(item);
            }
        }

        return arraylist;
    }

    /**
     * Does nothing while editor is non-null, so the active cell stays put during editing.
     */
    @Override
    protected void setActiveIndex(int i, int j) {
        if(editor != null) {
            return;
        } else {
            super.setActiveIndex(i, j);
            return;
        }
    }

    /**
     * Reads the group list's first cell whichever grid this is.
     */
    protected RangeItem firstCell() {
        return (RangeItem) panel.groupList.cellAt(0);
    }

    /**
     * Returns the first cell whose text equals s exactly, or null.
     */
    final RangeItem findByText(String s) {
        int i = itemCount();

        for(int j = 0; j < i; j++) {
            RangeItem item = (RangeItem) cellAt(j);

            if(item != null && item.getText() != null && item.getText().equals(s)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Cell ids pack the group in the high 16 bits and the position in the low 16; for example,
     * group 1, item 2 is 65538. The array is sized by itemCount, so groupCount and groupSizes must
     * agree.
     */
    protected RangeItem[] allItems() {
        RangeItem ai[] = new RangeItem[itemCount()];
        int i = 0;

        for(int j = 0; j < groupCount; j++) {
            if(groupSizes == null) {
                continue;
            }

            for(int k = 0; k < groupSizes[j]; k++) {
                ai[i] = (RangeItem) getCellValue((j << 16) | k);
                i++;
            }

        }

        return ai;
    }

    protected String textAt(int i) {
        return itemAt(i).getText();
    }

    /**
     * Reads from the panel's user list, not necessarily from this grid.
     */
    protected RangeItem itemAt(int i) {
        return (RangeItem) panel.userList.cellAt(i);
    }

    /**
     * Sums the first groupCount entries of groupSizes and returns 0 when groupSizes is null.
     */
    protected int itemCount() {
        int i = 0;

        if(groupSizes != null) {
            int j = groupCount;

            for(int k = 0; k < j; k++) {
                i += groupSizes[k];
            }

            return i;
        } else {
            return i;
        }
    }

    /**
     * The selected index is used directly as a cell number.
     */
    protected RangeItem currentItem() {
        return (RangeItem) cellAt(getSelectedIndex());
    }

    /** The item of the cell (cells of the first group are numbered from 0). */
    protected Object cellAt(int cell) {
        return getCellValue(cell);
    }

    /** Whether the press was taken by the cell's own menu; the items here have none. */
    protected boolean handleClick(int cell, MouseEvent e, boolean release) {
        return false;
    }
}
