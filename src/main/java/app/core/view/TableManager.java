package app.core.view;

import app.api.table.template.Template;
import app.editor.toolstate.FileTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of a document view: the regions (Template) of the text that are tables.
 */
public class TableManager {

    /** Tells whether a view's selection lies in a table. */
    public final class TableChecker {

        /** True when the view's selection start and end lie in one table. */
        public boolean isInTable(FileTypeItem view) {
            return findTemplate(view.getStartCell()) != null
                    && findTemplate(view.getStartCell()) == findTemplate(view.getEndCell());
        }
    }

    private static final java.util.Map<Object, TableManager> MANAGERS = new java.util.WeakHashMap<Object, TableManager>();

    /** The tables of the model (made on first use). */
    public static TableManager of(Object model) {
        synchronized (MANAGERS) {
            TableManager m = MANAGERS.get(model);
            if (m == null) {
                m = new TableManager();
                MANAGERS.put(model, m);
            }
            return m;
        }
    }

    private final List<Template> tables = new ArrayList<Template>();
    private final TableChecker checker = new TableChecker();

    public TableChecker getTableChecker() {
        return checker;
    }

    public void addTable(Template table) {
        tables.add(table);
    }

    public List<Template> getTables() {
        return tables;
    }

    /** The table that holds the offset; null when none does. */
    public Template findTemplate(long offset) {
        for (Template t : tables) {
            if (offset >= t.getStartCell() && offset <= t.getEndCell()) {
                return t;
            }
        }
        return null;
    }
}
