/*
 * JList showing the first element of each item triple, selecting the row under the moving mouse
 * and committing on release or when CompletionPopup reports Enter or Space. A commit closes the
 * dropdown and passes the chosen row to its editor, its filter or insertValue, in that order of
 * preference.
 */
package app.sheet.validation;

import emo.ss1.Sheet;
import app.ui.CellRenderer;
import app.ui.SearchableList;
import app.ui.ThemeManager;
import app.sheet.util.SheetUtil;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.Timer;

class PopupList extends JList implements ActionListener {

    private static final long serialVersionUID = 1L;
    /**
     * Full triples are kept so a commit can read the source row and column at index*3+1 and
     * index*3+2.
     */
    Vector rawItems;
    Cursor savedCursor;
    CellDropDown owner;
    int lastIndex;
    final CellDropDown outer;

    protected PopupList(CellDropDown outer, CellDropDown owner, Vector rows) {
        lastIndex = -1;
        this.outer = outer;
        SearchableList.applyColors(this);
        this.owner = owner;
        setCellRenderer(new CellRenderer());
        float scale = owner.zoomLevel;
        setFixedCellHeight((int) (14.0F * scale));
        setLocation(0, 20);
        // Mask 56 enables key, mouse and mouse-motion events, which the overrides below handle.
        enableEvents(56L);
        setListData(rows);
        setFont(SheetUtil.getCachedFont(ThemeManager.uiFontName, 0,
                (int) (12.0F * scale)));
    }

    @Override
    public boolean hasFocus() {
        return true;
    }

    protected void showAfterDelay() {
        // A one-shot 50 ms timer runs actionPerformed, which selects the entry matching the active
        // cell.
        Timer timer = new Timer(50, this);
        timer.setRepeats(false);
        timer.start();
        requestFocus();
    }

    /** Rows are stored as triples; only the first element of each triple is shown. */
    @Override
    public void setListData(Vector rowData) {
        // Null keeps the previous data. Entries equal to a single apostrophe are shown empty.
        if (rowData == null) {
            return;
        }
        rawItems = rowData;
        int count = rowData.size() / 3;
        Object[] disp = new Object[count];
        for (int i = 0; i < count; i++) {
            Object val = rowData.elementAt(i * 3);
            disp[i] = "'".equals(val) ? "" : val;
        }
        super.setListData(disp);
    }

    @Override
    public void processMouseEvent(MouseEvent ev) {
        // Presses and clicks are not passed to JList, so its own click selection never runs;
        // selection follows the mouse motion instead.
        switch (ev.getID()) {
        case MouseEvent.MOUSE_RELEASED:
            commitSelection();
            break;
        case MouseEvent.MOUSE_ENTERED:
            useDefaultCursor();
            break;
        case MouseEvent.MOUSE_EXITED:
            restoreCursor();
            break;
        default:
            break;
        }
    }

    void commitSelection() {
        // The dropdown is closed before acting, and a missing selection ends the commit.
        lastIndex = getSelectedIndex();
        owner.close(false, false);
        if (lastIndex < 0) {
            return;
        }
        if (owner.editor == null) {
            if (owner.filter != null) {
                // Filter indexes up to 8 are applied to the owner's column; higher ones only call
                // showFunctionArguments on the input bar.
                if (lastIndex <= 8) {
                    owner.filter.applyFilter(owner.col, lastIndex);
                } else {
                    if (owner.book.getInputBar() != null) owner.book.getInputBar().showFunctionArguments("");
                }
            } else {
                owner.insertValue(rawItems.elementAt(lastIndex * 3),
                        rawItems.elementAt(lastIndex * 3 + 1),
                        rawItems.elementAt(lastIndex * 3 + 2));
            }
        } else {
            owner.editor.draw(owner.book.getSystem(), owner.getBook(),
                    getSelectedValue(), owner.row, owner.col, lastIndex,
                    getModel().getSize());
        }
    }

    void useDefaultCursor() {
        if (savedCursor == null) {
            savedCursor = getCursor();
        }
        super.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    void restoreCursor() {
        super.setCursor(savedCursor);
    }

    @Override
    public void processMouseMotionEvent(MouseEvent ev) {
        int id = ev.getID();
        if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED) {
            updateSelectionFromMouse(ev);
        }
    }

    /**
     * Row is the clamped y divided by the row height: at zoom 1, y 45 gives row 3. Below the
     * visible area y is pulled one row up from its bottom, and the index is capped at itemCount-1.
     */
    void updateSelectionFromMouse(MouseEvent ev) {
        float scale = owner.zoomLevel;
        Rectangle vis = getVisibleRect();
        int mouseY = ev.getY();
        if (mouseY < vis.y) {
            mouseY = vis.y;
        } else if (mouseY > vis.y + vis.height) {
            mouseY = vis.y + vis.height - (int) (14.0F * scale);
        }
        int rowIdx = mouseY / (int) (14.0F * scale);
        int selIdx = rowIdx < 0 ? 0 : Math.min(rowIdx, owner.itemCount - 1);
        setSelectedIndex(selIdx);
    }

    /**
     * Selects the entry equal to the active cell's displayed text and scrolls so up to seven rows
     * below it are visible.
     */
    public void actionPerformed(ActionEvent ev) {
        Sheet sheet = owner.getBook().getSheet();
        int row = sheet.getActiveRow();
        int col = sheet.getActiveColumn();
        Object cellVal = sheet.getCellValue(row, col);
        if (SheetUtil.isSimpleValue(cellVal)) {
            setSelectedValue(SheetUtil.valueToString(sheet.getWorkbook(), cellVal,
                    sheet.getCellStyle(row, col, 1048576)), true);
            ensureIndexIsVisible(getSelectedIndex() + 7);
        }
    }

}
