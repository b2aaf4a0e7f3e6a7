/*
 * Popup button that holds the dropdown's list. When opened it builds a PopupList inside a
 * DropDownScrollPane, sizes it from the frozen zoom and item count and chooses the first selected
 * row; when closed it drops its list and control references. Every key event is consumed and
 * turned into selection moves, type-ahead in list mode, Escape to close, or a commit on releasing
 * Enter or Space with no modifiers.
 */
package app.sheet.validation;

import emo.ss1.Sheet;
import app.sheet.formula.token.kind.LongToken;
import app.formula2.operand.Operand;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.ui.ToolbarButton;
import emo.ss1.attr.ObjectValue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JScrollBar;

class CompletionPopup extends ToolbarButton implements ActionListener {
    private static final long serialVersionUID = 1L;
    private PopupList list;
    private CellDropDown control;
    /**
     * CellDropDown.open passes the same object as host and control.
     */
    final CellDropDown host;

    CompletionPopup(CellDropDown host, CellDropDown control) {
        this.host = host;
        this.control = control;
        setClickListener(this);
        this.getPopup().setBorder(null);
    }

    @Override
    protected void processKeyEvent(KeyEvent event) {
        event.consume();
        if (list == null) {
            return;
        }
        int idx = list.getSelectedIndex();
        // A selection outside -1 to itemCount-1 makes the key do nothing.
        if (idx < -1 || idx >= control.itemCount) {
            return;
        }

        int maxIdx = control.itemCount - 1;
        int pageStep = list.getVisibleRowCount();
        int mods = event.getModifiers();
        int kc = event.getKeyCode();

        if (event.getID() == KeyEvent.KEY_PRESSED) {
            if ((mods & KeyEvent.ALT_MASK) > 0) {
                return;
            }
            switch (kc) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_LEFT:
                    // The old index is tested before the move: index 3 selects 2, index 0 stays
                    // put.
                    if (idx-- > 0) {
                        selectRow(idx);
                    }
                    break;
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_RIGHT:
                    // Index 4 with maxIdx 4 does nothing; index 3 selects 4.
                    if (idx++ < maxIdx) {
                        selectRow(idx);
                    }
                    break;
                case KeyEvent.VK_HOME:
                    selectRow(0);
                    break;
                case KeyEvent.VK_END:
                    selectRow(maxIdx);
                    break;
                case KeyEvent.VK_PAGE_UP:
                    // Page keys move by the visible row count and clamp to the first or last row.
                    idx -= pageStep;
                    selectRow(idx >= 0 ? idx : 0);
                    break;
                case KeyEvent.VK_PAGE_DOWN:
                    idx += pageStep;
                    selectRow(idx <= maxIdx ? idx : maxIdx);
                    break;
                case KeyEvent.VK_ESCAPE:
                    control.view.endDrag(false);
                    control.close(false, false);
                    break;
                default:
                    if (!control.listMode) {
                        break;
                    }
                    char kch = Character.toLowerCase(event.getKeyChar());
                    if (kch == ' ' || kch == '(') {
                        break;
                    }
                    // search for the next item starting with the typed letter, wrapping around once
                    int end = maxIdx + 1;
                    int i = idx + 1;
                    do {
                        if (i >= end) {
                            if (end == idx) {
                                break;
                            }
                            end = idx;
                            i = 0;
                            continue;
                        }
                        Object item = list.getModel().getElementAt(i);
                        String itemStr;
                        if (item != null && (itemStr = item.toString()).length() > 0
                                && Character.toLowerCase(itemStr.charAt(0)) == kch) {
                            selectRow(i);
                            break;
                        }
                        ++i;
                    } while (true);
            }
        } else if (event.getID() == KeyEvent.KEY_RELEASED
                && (kc == KeyEvent.VK_ENTER || kc == KeyEvent.VK_SPACE)
                && mods == 0) {
            list.commitSelection();
        }
    }

    protected void selectRow(int idx) {
        if (list != null) {
            list.setSelectionInterval(idx, idx);
            list.ensureIndexIsVisible(idx);
        }
    }

    /**
     * An event with ID 0 takes the closing path: the drag ends unless the mouse is still over the
     * handle, and both references are cleared.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getID() == 0) {
            Point pt = control.getBook().getMousePosition();
            if (pt == null || !control.view.hitTest(pt.x, pt.y)) {
                control.view.endDrag(false);
            }
            list = null;
            control = null;
            return;
        }

        control.view.dragging = true;
        control.zoomLevel = control.getScale();
        list = new PopupList(host, control, control.items);
        DropDownScrollPane lineItem = new DropDownScrollPane(host, list, control);

        // Scrollbar width and rows scale with zoom; the zoom is frozen into zoomLevel first so
        // later reads agree.
        int vreSize = (int) (16.0F * control.zoomLevel);
        JScrollBar vre = lineItem.getVerticalScrollBar();
        vre.setPreferredSize(new Dimension(vreSize, vre.getHeight()));

        // Eight rows by default; list mode below zoom 2 shows 20, below 3 shows 16, and the count
        // is capped at itemCount, so 5 items at zoom 1 show 5 rows.
        int rows = 8;
        if (control.listMode && control.zoomLevel < 3.0F) {
            rows = control.zoomLevel < 2.0F ? 20 : 16;
        }
        if (rows > control.itemCount) {
            rows = control.itemCount;
        }

        list.setVisibleRowCount(rows);
        list.setPreferredSize(new Dimension(control.preferredWidth(),
                list.getPreferredSize().height));

        getPopup().add(lineItem);
        if (control.listMode) {
            list.setSelectedIndex(control.selectedIndex);
            list.ensureIndexIsVisible(control.selectedIndex);
        } else {
            // Outside list mode the selection matching the cell's value is applied by a timer
            // after syncSelection has run.
            list.showAfterDelay();
        }
        syncSelection();
    }

    /**
     * Uses selectedIndex unless the active cell lies in an object from the workbook's "LIST" named
     * object and the mouse is over that cell, shifted left by the handle width plus 2.
     */
    private void syncSelection() {
        Sheet sheet = control.getBook().getSheet();
        int r = sheet.getActiveRow();
        int c = sheet.getActiveColumn();
        DrawObjectList ctx = (DrawObjectList) sheet.getWorkbook().getNamedObject("LIST");
        boolean isList = false;
        if (ctx != null) {
            ClickContext hitCtx = ctx.findObjectAt(sheet, r, c, r, c);
            isList = hitCtx != null && hitCtx.contains(r, c, r, c);
        }
        if (!isList) {
            list.setSelectedIndex(control.selectedIndex);
            return;
        }

        Point pt = control.getBook().getMousePosition();
        if (pt == null) {
            list.setSelectedIndex(control.selectedIndex);
            return;
        }
        int selRow = control.getBook().getRowAt(pt.y);
        int selCol = control.getBook().getColAt(pt.x - control.view.size - 2);
        if (selRow == r && selCol == c) {
            Object cellVal = sheet.getCellValue(r, c);
            if (!(cellVal instanceof ObjectValue)) {
                return;
            }
            Operand[] args = ((ObjectValue) cellVal).getStyles();
            if (args == null) {
                return;
            }
            if (args.length < 3) {
                return;
            }
            // Exactly three operands with type 469 in the third and a LongToken first map through
            // mapIndex; other operand lists of three or more select row 9.
            if (args.length == 3 && args[2].getType() == 469
                    && args[0] instanceof LongToken) {
                long val = ((LongToken) args[0]).value;
                int mapped = mapIndex(val);
                list.setSelectedIndex(mapped);
                return;
            }
            list.setSelectedIndex(9);
            return;
        }
        list.setSelectedIndex(control.selectedIndex);
    }

    /**
     * Values above 99 lose 100, then 3, 9 and 10 become 2, 6 and 8 and others pass through: 109
     * gives 6.
     */
    private int mapIndex(long e) {
        if (e > 99L) {
            e -= 100L;
        }
        switch ((int) e) {
            case 3:
                return 2;
            case 9:
                return 6;
            case 10:
                return 8;
            default:
                return (int) e;
        }
    }

}
