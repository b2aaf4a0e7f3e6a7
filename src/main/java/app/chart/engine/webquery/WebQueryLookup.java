package app.chart.engine.webquery;

import app.dataimport.web.WebQueryHolder;
import app.editor.IWorkbook;
import java.util.ArrayList;
import java.util.List;

/**
 * The web queries of a book (its named object "IMPORTWEB"): finds the query whose range starts at
 * a cell (PivotMenuActions' web query commands).
 */
public class WebQueryLookup {
    private final List<WebQueryHolder> holders = new ArrayList<>();
    private final List<int[]> starts = new ArrayList<>();

    public void add(WebQueryHolder holder, int row, int col) {
        holders.add(holder);
        starts.add(new int[]{row, col});
    }

    /** The query starting at (row, col); null when none. */
    public WebQueryHolder findHolder(IWorkbook book, int row, int col) {
        for (int i = 0; i < holders.size(); i++) {
            int[] s = starts.get(i);
            if (s[0] == row && s[1] == col) return holders.get(i);
        }
        return null;
    }
}
