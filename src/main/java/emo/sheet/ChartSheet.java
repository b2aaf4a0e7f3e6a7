package emo.sheet;

import app.editor.IWorkbook;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart sheet: a sheet item that shows a chart instead of cells, split into panes like a
 * worksheet. Plain stand-in (no chart-sheet layout engine here): each pane keeps and gives back
 * the layout data set on it.
 */
public class ChartSheet extends Cell2 {

    /** One pane of the chart sheet, with the layout data its view shows. */
    public static class Pane {

        private Object info;

        public Object getInfo() {
            return info;
        }

        public void setInfo(Object info) {
            this.info = info;
        }
    }

    private final List<Pane> panes = new ArrayList<Pane>();

    public ChartSheet() {
    }

    public ChartSheet(IWorkbook book, int id) {
        super(book, id);
    }

    /** The pane of the index; a pane not used before starts without layout data. */
    public Pane getPane(int index) {
        int i = Math.max(index, 0);
        while (panes.size() <= i) {
            panes.add(new Pane());
        }
        return panes.get(i);
    }
}
