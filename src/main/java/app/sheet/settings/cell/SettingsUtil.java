package app.sheet.settings.cell;

import app.core.view.ActiveViewLookup;
import app.core.view.ViewCommands;
import app.data.format.FormatSpec;
import app.data.format.ParagraphAttributes;
import app.editor.toolstate.FileTypeItem;
import app.sheet.dialog.style.StyleSelection;
import app.sheet.style.StyleItem;
import app.solid.image.style.BorderStyle;

import emo.interfaces.graphics.IShapeMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * The current settings of a view's selection as the format dialogs open on them. They are read
 * from what the view's commands last applied (ViewCommands.getApplied); a fresh default set when
 * nothing was applied yet.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    private static Object applied(FileTypeItem view, String kind) {
        return view == null ? null : view.getCommands().getApplied(kind);
    }

    private static FileTypeItem viewOf(IShapeMediator shapes) {
        return shapes == null ? null : ActiveViewLookup.getActiveView(shapes.getMainControl());
    }

    /** The font/border style of the selection of the window the shapes belong to. */
    public static Object getBorderStyle(IShapeMediator shapes) {
        Object style = applied(viewOf(shapes), "border");
        return style instanceof BorderStyle ? ((BorderStyle) style).clone() : new BorderStyle(true);
    }

    /** The range a style applies to: the view's selection {start, end}. */
    public static long[] getApplyRange(FileTypeItem view) {
        return view == null ? null : new long[]{view.getStartCell(), view.getEndCell()};
    }

    /** The paragraph attributes of the selection (one entry, a ParagraphAttributes). */
    public static List getParagraphAttributes(IShapeMediator shapes) {
        Object p = applied(viewOf(shapes), "paragraph");
        List list = new ArrayList();
        list.add(p instanceof ParagraphAttributes ? p : new ParagraphAttributes());
        return list;
    }

    public static Object getBorderAttributes(FileTypeItem view) {
        return applied(view, "border");
    }

    public static Object getConditionAttributes(FileTypeItem view) {
        return applied(view, "conditions");
    }

    public static Object getRuleAttributes(FileTypeItem view) {
        return applied(view, "rule");
    }

    public static Object getDataAttributes(FileTypeItem view) {
        return applied(view, "dataSettings");
    }

    /** The line style last applied; 0 when none. */
    public static int getLineStyle(FileTypeItem view) {
        Object v = applied(view, "lineStyle");
        return v instanceof Integer ? ((Integer) v).intValue() : 0;
    }

    /** The alignment last applied (format type in the high nibble, alignment in the low one); 0 when none. */
    public static Integer getAlignValue(FileTypeItem view) {
        Object v = applied(view, "alignment");
        return v instanceof Integer ? (Integer) v : Integer.valueOf(0);
    }

    public static List getDropCapAttributes(FileTypeItem view) {
        Object v = applied(view, "dropCapAttributes");
        return v instanceof List ? (List) v : new ArrayList();
    }

    /** Applies the cell attributes (dialog 1, modId 1) to the view's selection. */
    public static void applyAttributes(FileTypeItem view, Object attributes) {
        if (view != null) {
            view.getCommands().applyAlignmentAttributes(view, attributes);
        }
    }

    /** The style at the view's caret (the style list's selection). */
    public static StyleSelection getStyleSelection(FileTypeItem view) {
        int index = view.getContext() == null ? 0 : view.getContext().getStyleIndexAt(view.getCaret().getPosition());
        return new StyleSelection(new StyleItem(view.getSystem(), view.getContext(), index));
    }

    /** A copy of the style (a FormatSpec) to edit; an unnamed spec when there is none. */
    public static FormatSpec createStyleSpec(Object style, FileTypeItem view) {
        if (style instanceof FormatSpec) {
            FormatSpec s = (FormatSpec) style;
            FormatSpec copy = new FormatSpec(s.getName(), new app.base.text.model.FormulaDescriptor(s.getAttributes().getAttributes(null)));
            copy.setIndex(s.getIndex());
            return copy;
        }
        return new FormatSpec();
    }
}
