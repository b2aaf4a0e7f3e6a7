package app.table.edit.field;

import app.base.text.model.CalcContext;
import app.editor.toolstate.TextDocumentView;
import app.formula.field.info.FieldInfo;
import app.formula.shared.DocumentSettings;
import app.system.AppSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts fields (page number, pages, date, time, file path and name, sheet name, author) into the
 * text of a view and finds them again; the header and footer panes of page setup use one per
 * pane. A field is the text it shows, kept with its type and code in the field list of the text.
 * STAND-IN for the field engine: shown text is worked out once on insert (page 1 of 1, as the
 * preview shows), and later edits of the text before a field do not move it.
 */
public class FieldBuilder {

    private static final Map<CalcContext, List<FieldInfo>> FIELDS = new WeakHashMap<CalcContext, List<FieldInfo>>();

    private AppSystem system;
    private TextDocumentView view;

    public FieldBuilder(AppSystem system, TextDocumentView view) {
        this.system = system;
        this.view = view;
    }

    public TextDocumentView getView() {
        return view;
    }

    /** Inserts at ps the text a field of the type and code shows, with the attributes; gives the field. */
    public FieldInfo insertField(long ps, int type, String code, DocumentSettings attributes) {
        CalcContext text = view.getContext();
        String shown = TextUtil.fieldText(system, type, code);
        text.insert(ps, shown, attributes);
        FieldInfo field = new FieldInfo(text, type, code, ps, ps + shown.length());
        synchronized (FIELDS) {
            List<FieldInfo> list = FIELDS.get(text);
            if (list == null) {
                list = new ArrayList<FieldInfo>();
                FIELDS.put(text, list);
            }
            for (FieldInfo f : list) {
                if (f.getStart(text) >= ps) {
                    f.shift(shown.length());
                }
            }
            list.add(field);
        }
        view.refresh();
        return field;
    }

    /** The fields lying within the span of the view's text, by position; null when there are none. */
    public FieldInfo[] getFields(long start, long length) {
        return fieldsOf(view.getContext(), start, length);
    }

    static FieldInfo[] fieldsOf(CalcContext text, long start, long length) {
        List<FieldInfo> found = new ArrayList<FieldInfo>();
        synchronized (FIELDS) {
            List<FieldInfo> list = FIELDS.get(text);
            if (list != null) {
                long total = text.getLength(0);
                for (FieldInfo f : list) {
                    if (f.getStart(text) >= start && f.getEnd(text) <= Math.min(total, start + length)) {
                        found.add(f);
                    }
                }
            }
        }
        found.sort((a, b) -> Long.compare(a.getStart(text), b.getStart(text)));
        return found.isEmpty() ? null : found.toArray(new FieldInfo[0]);
    }

    /** A document property a field shows (name as FormatNames.NAMES gives): Author is the user's name. */
    public String getProperty(String name, String defaultName) {
        String key = name == null ? defaultName : name.trim();
        if (key != null && key.equalsIgnoreCase("Author") && system != null) {
            String user = system.getUserName();
            if (user != null && user.length() > 0) {
                return user;
            }
        }
        return TextUtil.fieldText(system, TextUtil.keyFor(key), key);
    }

    /** Drops the fields of the view's text that its text no longer holds, and repaints the view. */
    public void refresh() {
        CalcContext text = view.getContext();
        long total = text.getLength(0);
        synchronized (FIELDS) {
            List<FieldInfo> list = FIELDS.get(text);
            if (list != null) {
                list.removeIf(f -> f.getEnd(text) > total);
            }
        }
        view.refresh();
    }

    /** Lets go of the view (the pane is closing). */
    public void dispose() {
        view = null;
        system = null;
    }
}
