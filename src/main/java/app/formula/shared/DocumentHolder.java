package app.formula.shared;

import emo.doors.undo.CellCommand;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * What a text context holds besides its text: the undo step of the edit under way (a compound
 * step while a paste is put together). CalcContext.getHolder gives the one of a context.
 */
public class DocumentHolder {

    private static final Map<Object, DocumentHolder> HOLDERS = new WeakHashMap<Object, DocumentHolder>();

    private CellCommand command;

    /** The holder of the context (made on first use). */
    public static synchronized DocumentHolder of(Object context) {
        DocumentHolder holder = HOLDERS.get(context);
        if (holder == null) {
            holder = new DocumentHolder();
            HOLDERS.put(context, holder);
        }
        return holder;
    }

    public CellCommand getCommand() {
        return this.command;
    }

    public void setCommand(CellCommand command) {
        this.command = command;
    }
}
