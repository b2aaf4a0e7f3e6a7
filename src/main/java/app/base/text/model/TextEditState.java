package app.base.text.model;

import emo.system.link.ClipItem;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What a rich-text document keeps for its print preview (PrintPreview2) besides its text: the silent
 * (no repaint) mark, whether undo recording is suspended, the document attributes, the print settings
 * and the print layout, and the text copied to clip items. Stand-in of the text engine's state: kept and
 * given back as set, nothing is laid out.
 */
public final class TextEditState {

    private static final Map<CalcContext, TextEditState> STATES = Collections.synchronizedMap(new WeakHashMap<CalcContext, TextEditState>());
    private static final Map<ClipItem, String> CLIPS = Collections.synchronizedMap(new WeakHashMap<ClipItem, String>());

    private final CalcContext context;
    private boolean silent;
    private boolean suspended;
    private FormulaDescriptor documentAttributes = new FormulaDescriptor();
    private emo.file.print.PrintSettings printSettings;
    private app.table.layout.CellPrintLayout printLayout;

    private TextEditState(CalcContext context) {
        this.context = context;
    }

    static TextEditState of(CalcContext context) {
        synchronized (STATES) {
            TextEditState state = STATES.get(context);
            if (state == null) {
                state = new TextEditState(context);
                STATES.put(context, state);
            }
            return state;
        }
    }

    static void putClip(ClipItem item, String text) {
        CLIPS.put(item, text);
    }

    static String getClip(ClipItem item) {
        return CLIPS.get(item);
    }

    public boolean isSilent() {
        return silent;
    }

    void setSilent(boolean silent) {
        this.silent = silent;
    }

    /** Whether undo steps are not recorded. */
    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** Marks the document as changed or not since it was last saved. */
    public void setModified(boolean modified) {
        context.setModified(modified);
    }

    public FormulaDescriptor getDocumentAttributes() {
        return documentAttributes;
    }

    void setDocumentAttributes(FormulaDescriptor attributes) {
        this.documentAttributes = attributes == null ? new FormulaDescriptor() : attributes;
    }

    public emo.file.print.PrintSettings getPrintSettings() {
        return printSettings;
    }

    void setPrintSettings(emo.file.print.PrintSettings printSettings) {
        this.printSettings = printSettings;
    }

    public app.table.layout.CellPrintLayout getPrintLayout() {
        return printLayout;
    }

    void setPrintLayout(app.table.layout.CellPrintLayout printLayout) {
        this.printLayout = printLayout;
    }
}
