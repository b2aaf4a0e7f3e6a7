package app.chart.undo;

import app.sheet.action.CellObjectEditAction;
import app.sheet.view.SheetPane;
import emo.doors.ChangeLog;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a change of a chart's format: the chart's cell (ids) in the sheet store, the
 * kind of element (mode) and the selected part and item, taken from the pane the chart is shown
 * in; a chart inside a drawn object keeps that object, a chart on cells the active cell.
 */
public class ChartEdit extends CellObjectEditAction {

    private final int part;

    private final int item;

    private final boolean whole;

    public ChartEdit(SheetPane pane, ChangeLog log, int[] ids, int mode, int part, int item, boolean whole) {
        super(pane == null ? null : pane.getSheet(), log, ids, mode, part, item, (ISolidObject) null);
        this.part = part;
        this.item = item;
        this.whole = whole;
    }

    public ChartEdit(SheetPane pane, ChangeLog log, int[] ids, int mode, int part, int item, boolean whole, int row, int col) {
        super(pane == null ? null : pane.getSheet(), log, ids, mode, part, item, false, row, col);
        this.part = part;
        this.item = item;
        this.whole = whole;
    }

    public ChartEdit(SheetPane pane, ChangeLog log, int[] ids, int mode, int part, int item, ISolidObject object, boolean whole) {
        super(pane == null ? null : pane.getSheet(), log, ids, mode, part, item, object);
        this.part = part;
        this.item = item;
        this.whole = whole;
    }

    public int getPart() {
        return part;
    }

    public int getItem() {
        return item;
    }

    public boolean isWhole() {
        return whole;
    }
}
