/*
 * Answers numeric application queries: getApplicationInfo dispatches on the query id and returns a
 * constant code, a list of selection-context codes, a mode code, a path string, a boolean flag or
 * numbering-style preview items. Preview labels are built at once, and a PreviewRenderer thread
 * paints their thumbnails into the same array later. computeDefaultValue and computeSelectionValue
 * differ only in the upper bound and step they pass to adjustValue. adjustValue steps or checks a
 * length field and writes the formatted value back into the tool state.
 */
package app.dragdrop;

import app.formula.shared.DocumentSettings;
import app.dialog.field.NumericField;
import app.barcode.dialog.ShapeAttributeController;
import app.base.text.model.CalcContext;
import app.table.selection.BitFlags;
import app.table.selection.DocumentData;
import app.text.Position;
import app.ui.MenuButton;
import app.ui.NumberSpinner;
import app.sheet.util.SelectionUtil;
import app.sheet.util.LengthUnits;

import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.ApplicationInfoProvider;

import java.util.ArrayList;

public class EditorInfoProvider implements ApplicationInfoProvider {

    AppSystem context;
    private ToolbarStateController statusControl;
    private static final int THUMB_WIDTH = 70;
    private static final int THUMB_HEIGHT = 50;

    public EditorInfoProvider(AppSystem context, ToolbarStateController statusControl) {
        this.context = context;
        this.statusControl = statusControl;
    }

    public Object getApplicationInfo(int infoId, Object data) {
        // the low 16 bits select the query, the high bits carry a sub id
        switch ((short) infoId) {
            case 4189: {
                return Integer.valueOf(8196);
            }
            case 4106: {
                app.editor.toolstate.TextDocumentView view = app.editor.toolstate.AppLookup.getActiveView(this.context);
                if (view == null) {
                    return null;
                }
                // For example, infoId = (8230 << 16) | 4106 enters this case with subId 8230. The
                // shift is arithmetic, so negative ids give negative sub ids.
                int subId = infoId >> 16;
                if (subId == 4211) {
                    return emo.file.print.PrintConstants.printInfo;
                }
                // The preview list is built only while the editor is active; other sub ids return
                // null.
                if ((subId == 8230) && app.editor.toolstate.AppLookup.getInstance().isEditorActive(this.context)) {
                    String[] names = app.table.selection.NumberingStore.of(view.getContext()).getStyleNames();
                    return createPreviewItems(view, names);
                }
                return null;
            }
            case 4193: {
                app.editor.toolstate.TextDocumentView view = app.editor.toolstate.AppLookup.getActiveView(this.context);
                if (view == null)
                    return null;
                // An ink mark on the shared shape view answers {5, 1} before the text or shape
                // selection is examined.
                if (this.context.getShapeMediator().getView().isInkMark())
                    return (new int[]{5, 1});
                boolean allType0or17 = false;
                boolean allType5or6or12 = false;
                boolean allType25to27 = false;

                ArrayList list = new ArrayList();
                if (view.hasTextSelection())
                    list.add(Integer.valueOf(3));
                ISolidObject[] selected = view.getShapeMediator().getSelectedObjects();
                if (selected != null) {
                    // Each flag starts from the first selected object's type. The loop clears a
                    // flag as soon as a later object falls outside that flag's group.
                    int firstType = selected[0].getObjectType();
                    allType0or17 = (firstType == 0) || (firstType == 17);
                    allType5or6or12 = (firstType == 5) || (firstType == 6) || (firstType == 12);

                    allType25to27 = (firstType == 25) || (firstType == 26) || (firstType == 27);
                    for (int i = 1; i < selected.length; i++) {
                        int type = selected[i].getObjectType();
                        if ((type != 0) && (type != 17))
                            allType0or17 = false;
                        if ((type != 25) && (type != 26) && (type != 27))
                            allType25to27 = false;
                        if ((type != 5) && (type != 6) && (type != 12))
                            allType5or6or12 = false;
                    }
                    // Codes are appended in order. 3 marks a text selection. Then 2 is added when
                    // every shape is in {0, 17} or every shape is in {5, 6, 12}; 6 and then 1 when
                    // all are in {25, 26, 27}; otherwise 1. A text selection plus shapes of types
                    // 25 and 27 gives {3, 6, 1} so far.
                    if ((allType0or17) || (allType5or6or12))
                        list.add(Integer.valueOf(2));


                    else if (allType25to27) {
                        list.add(Integer.valueOf(6));
                        list.add(Integer.valueOf(1));
                    } else {
                        list.add(Integer.valueOf(1));
                    }
                }
                long selectionStart = view.getSelectionStart();
                long selectionEnd = view.getSelectionEnd();

                Position startPosition = app.tools.TextPiecePositions.findPosition(selectionStart, view.getContext());
                Position endPosition = app.tools.TextPiecePositions.findPosition(selectionEnd, view.getContext());
                // Code 4 is added when both offsets resolve to the same Position object, compared
                // by reference, or when the start piece ends exactly at the selection end.
                if ((startPosition != null) && ((startPosition == endPosition) || (startPosition.getEndOffset() == selectionEnd))) {
                    list.add(Integer.valueOf(4));
                }
                // An empty list breaks out of the switch, so the method returns null rather than
                // an empty array.
                if (list.size() > 0) {
                    int[] result = new int[list.size()];
                    for (int j = 0; j < result.length; j++) {
                        result[j] = ((Integer) list.get(j)).intValue();
                    }
                    return result;
                }
                break;
            }
            case 4191: {
                // Modes 1, 2 and -1 map to their own codes; any other mode falls back to 8192.
                switch (this.context.getDocumentState().mode) {
                    case 1:
                        return Integer.valueOf(8193);
                    case 2:
                        return Integer.valueOf(8195);
                    case -1:
                        return Integer.valueOf(8194);
                }
                return Integer.valueOf(8192);
            }
            case 4187: {
                return "/b/a0/wpRbData";
            }
            case 4192: {
                app.editor.toolstate.TextDocumentView view = app.editor.toolstate.AppLookup.getActiveView(this.context);
                // Without an active view the mode counts as 0, so both sub ids below answer true.
                int viewMode = view != null ? view.getViewType() : 0;
                int subId = infoId >> 16;
                // Sub id 8428 is true unless the view type is 25, and 8421 is true unless it is 1.
                // Every other case returns null, never false.
                if (subId == 8428) {
                    if (viewMode != 25)
                        return Boolean.valueOf(true);
                } else {
                    if ((subId == 8421) && (viewMode != 1)) {
                        return Boolean.valueOf(true);
                    }
                }
                break;
            }
            case 4194: {
                return Integer.valueOf(8197);
            }
        }

        return null;
    }


    /**
     * Returns one Object[] {TableItem, label} per style name, in the order of names, before any
     * thumbnail exists.
     */
    private Object[] createPreviewItems(app.editor.toolstate.TextDocumentView view, String[] names) {
        Object[] dataItems = new Object[names.length];
        CalcContext model = view.getContext();
        Object local = null;
        // Holds the change log's count for 50 minus two entries, read from index 2 upward.
        Object[] thumbData = new Object[model.getChangeLog().getCount(50) - 2];
        for (int k = 0; k < thumbData.length; k++) {
            thumbData[k] = DocumentData.getCellAt(model.getChangeLog(), 50, k + 2);
        }
        app.table.selection.NumberingStore tableModel = app.table.selection.NumberingStore.of(model);
        int[] styleIds = new int[names.length];
        for (int k = 0; k < styleIds.length; k++) {
            styleIds[k] = tableModel.idOf(names[k]);
        }
        for (int k = 0; k < names.length; k++) {
            String label = names[k];
            // A null name keeps a null label but still gets a TableItem, so indices stay aligned
            // with styleIds.
            if (label != null) {
                DocumentSettings settings = new DocumentSettings(tableModel.attrsByName(label));
                BitFlags.apply(settings, tableModel, false, tableModel.attrsByName(label));
                String desc = BitFlags.describe(tableModel.attrsByName(label), tableModel.getStyle(tableModel.idOf(label)), model);
                label = label.concat(" : ").concat(desc);
            }
            dataItems[k] = new Object[]{new TableItem(this), label};
        }
        // thumbnails are rendered in the background
        new PreviewRenderer(this, dataItems, model, styleIds, thumbData);
        // The array is returned while the renderer thread, which its constructor started, may
        // still be setting images on the TableItems.
        return dataItems;
    }

    public static double computeDefaultValue(AppSystem system, int itemId, MenuButton button, int index, int keyCode) {
        // The upper bound is 1584 converted into the layout's current unit, and the normal step is
        // used.
        float f = LengthUnits.toUnit(1584.0F, system.getLayoutHelper().getUnit());
        return adjustValue(system, itemId, button, index, keyCode, f, false);
    }

    public static double computeSelectionValue(AppSystem system, int itemId, MenuButton button, int index, int keyCode) {
        ISolidObject[] objects = SelectionUtil.filter(system.getShapeMediator().getSelectedObjects());
        boolean allType14 = ShapeAttributeController.allObjectType14(objects);
        // The bound 33 * 64 = 2112 is scaled by 100 before conversion and divided by 100
        // afterwards.
        float limit = 33.0F *
                64.0F;
        float converted = LengthUnits.convert(system.getLayoutHelper().getUnit(), limit * 100.0F, false);
        limit = converted / 100.0F;
        // A single selected free table switches adjustValue to a tenfold step.
        boolean freeTable = (objects != null) && (objects.length == 1) && (objects[0].isPGFreeTable());
        return adjustValue(system, itemId, button, index, keyCode, limit, freeTable);
    }

    /**
     * Returns the new value, or NaN when the input is rejected or the key is neither an arrow nor
     * 0. Rejected input also dispatches command 114 to the button.
     */
    private static double adjustValue(AppSystem system, int itemId, MenuButton button, int index, int keyCode, float maxValue, boolean largeStep) {
        float parsed = 0.0F;
        int changed = 0;
        int empty = 0;

        int unit = system.getLayoutHelper().getUnit();
        // In unit 1 the step is 0.1, otherwise it is 1; largeStep makes it 1 or 10.
        float step = unit == 1 ? 0.1F : 1.0F;
        if (largeStep)
            step *= 10.0F;
        String text = (String) button.queryProperty(7);
        // Unit 2 formats with one decimal, every other unit with two.
        int digits = 2;
        if (unit == 2)
            digits = 1;
        String unitName = LengthUnits.getUnitName(unit);
        empty = 0;
        // A null or empty field parses as 0 and is flagged empty, which the down-arrow check uses.
        if ((text == null) || (text.length() == 0))
            empty = 1;
        if ((text != null) && (!(text.equals("")))) {
            parsed = (float) NumericField.parseValue(text, unit, unitName, digits);
        }
        float value = parsed;
        // This string test is true exactly when the parsed float is NaN.
        if (String.valueOf(value).trim().equals("NaN")) {
            button.dispatchCommand(114, null);
            return 0.0D / 0.0;
        }
        // 38 and 40 are the up and down arrow keys, 0 means a typed value
        if (keyCode == 38) {
            // Up clamps at maxValue: with step 0.1 and maxValue 10, 9.95 becomes 10, and a value
            // already at 10 is rejected.
            if (value >= maxValue) {
                button.dispatchCommand(114, null);
                return 0.0D / 0.0;
            }
            if (value + step > maxValue)
                value = maxValue;
            else
                value += step;
            changed = 1;
        } else if (keyCode == 40) {
            // Down clamps at 0, so 0.05 becomes 0. A value at or below 0 is rejected unless the
            // field was empty; an empty field stays 0 and is written back.
            if ((value <= 0.0F) && (empty == 0)) {
                button.dispatchCommand(114, null);
                return 0.0D / 0.0;
            }
            if (value - step < 0.0F)
                value = 0.0F;
            else
                value -= step;
            changed = 1;
        } else if (keyCode == 0) {
            // A typed value is only range-checked against 0 and maxValue. It is returned without
            // being written back.
            if (value > maxValue) {
                button.dispatchCommand(114, null);
                return 0.0D / 0.0;
            }

            if (value < 0.0F) {
                button.dispatchCommand(114, null);
                return 0.0D / 0.0;
            }
        }
        // Any other key code ends here with NaN and no command dispatch.
        if ((changed == 0) && (keyCode != 0)) {
            return 0.0D / 0.0;
        }
        if (changed != 0) {
            system.getToolStates().setItemState(itemId, 7, index, new StringBuilder(String.valueOf(NumberSpinner.format(digits, value))).append(unitName).toString());
        }
        return value;
    }
}
