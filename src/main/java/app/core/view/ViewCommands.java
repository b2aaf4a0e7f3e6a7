package app.core.view;

import app.data.format.FormatSpec;
import app.editor.toolstate.FileTypeItem;
import app.table.selection.NumberingStore;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The format commands of a document view (FileTypeItem.getCommands): what the format dialogs
 * apply to the view's selection.
 * STAND-IN: the text engine that lays formatted text out is not in this tree. Each command keeps
 * the value it applied (by kind) together with the selection it applied to, and gives it back
 * (getApplied); cell styles are kept in the model's store (NumberingStore).
 */
public class ViewCommands {

    private final Map<String, Object> applied = new HashMap<String, Object>();
    private final Map<String, long[]> appliedTo = new HashMap<String, long[]>();
    private boolean autoFit;
    private int lastCommand = -1;

    private void keep(String kind, FileTypeItem view, Object value) {
        applied.put(kind, value);
        appliedTo.put(kind, view == null ? null : new long[]{view.getStartCell(), view.getEndCell()});
        if (view != null) {
            view.updateView();
        }
    }

    /** The value last applied for the kind ("border", "paragraph", "font", ...); null when none. */
    public Object getApplied(String kind) {
        return applied.get(kind);
    }

    /** The selection {start, end} the kind was last applied to; null when none. */
    public long[] getAppliedRange(String kind) {
        return appliedTo.get(kind);
    }

    private static NumberingStore store(FileTypeItem view) {
        return view == null || view.getContext() == null ? null : view.getContext().getStore();
    }

    public void restoreFormat(FileTypeItem view, int formatType, ISolidObject editObject, boolean special) {
        keep("numberFormat", view, Integer.valueOf(formatType));
    }

    public void setAlignment(FileTypeItem view, int alignment, ISolidObject editObject) {
        keep("alignment", view, Integer.valueOf(alignment));
    }

    public void applyRuleSettings(FileTypeItem view, Object settings) {
        keep("rule", view, settings);
    }

    public void applyLineStyle(int style, FileTypeItem view, IShapeMediator shapes) {
        keep("lineStyle", view, Integer.valueOf(style));
    }

    public void applyBorder(FileTypeItem view, IShapeMediator shapes, Object border) {
        keep("border", view, border);
    }

    public void applyParagraph(FileTypeItem view, IShapeMediator shapes, Object paragraph) {
        keep("paragraph", view, paragraph);
    }

    public void applyFontAttributes(FileTypeItem view, Object font) {
        keep("font", view, font);
    }

    public void applyNumberFormat(FileTypeItem view, Object format) {
        keep("numberFormat", view, format);
    }

    public void applyDataFormat(FileTypeItem view, Object format) {
        keep("dataFormat", view, format);
    }

    public void applyAlignmentAttributes(FileTypeItem view, Object alignment) {
        keep("alignment", view, alignment);
    }

    /** Applies the conditional formats; gives back the conditions applied. */
    public Object applyConditions(FileTypeItem view, Object conditions) {
        keep("conditions", view, conditions);
        return conditions;
    }

    public void applyDataSettings(FileTypeItem view, Object settings) {
        keep("dataSettings", view, settings);
    }

    public void applyElriNor(FileTypeItem view, Object value) {
        keep("elriNor", view, value);
    }

    public void applySplit(FileTypeItem view, Object value) {
        keep("split", view, value);
    }

    public void previewSplit(FileTypeItem view, Object value) {
        keep("splitPreview", view, value);
    }

    public void applyMerge(FileTypeItem view, Object value) {
        keep("merge", view, value);
    }

    public void previewMerge(FileTypeItem view, Object value) {
        keep("mergePreview", view, value);
    }

    public void refreshHeader(FileTypeItem view) {
        if (view != null) {
            view.refresh();
        }
    }

    public void applyClear(FileTypeItem view, Object value) {
        keep("clear", view, value);
    }

    public void applyPivot(FileTypeItem view, Object value) {
        keep("pivot", view, value);
    }

    public void applyIconSet(FileTypeItem view, Object value, boolean apply) {
        keep(apply ? "iconSet" : "iconSetPreview", view, value);
    }

    public void setAutoFit(FileTypeItem view, boolean on) {
        autoFit = on;
        keep("autoFit", view, Boolean.valueOf(on));
    }

    public boolean isAutoFit() {
        return autoFit;
    }

    // ---- cell styles (kept in the model's store)

    private static String nameOf(Object spec) {
        return spec instanceof FormatSpec ? ((FormatSpec) spec).getName() : spec == null ? null : spec.toString();
    }

    /** Boolean.TRUE when a style of the spec's name exists. */
    public Object checkCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        return Boolean.valueOf(s != null && s.getStyleId(nameOf(spec)) >= 0);
    }

    public void modifyCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        if (s != null && spec instanceof FormatSpec) {
            s.putStyle((FormatSpec) spec);
        }
        keep("cellStyle", view, spec);
    }

    public void applyCellStyle(FileTypeItem view, Object spec) {
        keep("cellStyle", view, spec);
    }

    public void addCellStyle(FileTypeItem view, Object spec) {
        modifyCellStyle(view, spec);
    }

    /** The style of the spec's name; null when there is none. */
    public Object findCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        return s == null ? null : s.getStyle(s.getStyleId(nameOf(spec)));
    }

    /** Renames a style: spec is {old name, new name} (String[]) or the style spec with its new name. */
    public void renameCellStyle(FileTypeItem view, Object spec) {
        NumberingStore s = store(view);
        if (s != null && spec instanceof String[] && ((String[]) spec).length >= 2) {
            s.renameStyle(((String[]) spec)[0], ((String[]) spec)[1]);
        } else if (s != null && spec instanceof FormatSpec) {
            s.putStyle((FormatSpec) spec);
        }
        keep("cellStyleName", view, spec);
    }

    public void resetCellStyle(FileTypeItem view) {
        keep("cellStyle", view, null);
    }

    public void clearCellStyle(FileTypeItem view) {
        keep("cellStyle", view, null);
    }

    /** The style spec of the name (spec or String); null when none. */
    public Object queryCellStyle(FileTypeItem view, Object spec) {
        return findCellStyle(view, spec);
    }

    /** True when the command may run on the view: not while the view's caret is protected. */
    public boolean canExecute(FileTypeItem view, int command) {
        return view != null && (view.getCaret() == null || !view.getCaret().isProtected());
    }

    /** Runs a view command (15: the style list shows the style at the caret anew). */
    public void execute(FileTypeItem view, int command) {
        lastCommand = command;
        if (view != null) {
            view.updateView();
        }
    }

    public int getLastCommand() {
        return lastCommand;
    }
}
