package app.sheet.engine.draw;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pivot module of a document (CalcContext.getModule(21)): the fields of its pivot table.
 */
public class CODrawPane {

    private static final Map<CalcContext, CODrawPane> PANES = new WeakHashMap<CalcContext, CODrawPane>();

    private final List fields = new ArrayList();

    public static CODrawPane of(CalcContext model) {
        synchronized (PANES) {
            CODrawPane pane = PANES.get(model);
            if (pane == null) {
                pane = new CODrawPane();
                PANES.put(model, pane);
            }
            return pane;
        }
    }

    /** The pivot fields the view's selection belongs to (a copy). */
    public List getPivotFields(TextDocumentView view) {
        return new ArrayList(fields);
    }

    public void addPivotField(Object field) {
        fields.add(field);
    }
}
