/*
 * Turns menu and toolbar command ids into edits of the current table, mostly through the table's
 * action object and sometimes by opening a dialog. handleEvent and processCommandData each look
 * the table up again through AppLookup.getTable rather than holding one. handleQuery opens some of
 * the same dialogs for a table the caller passes in. Dialog results return to processCommandData
 * under a type that in some cases matches the opening command id, as 216 and 222 do. Tool states
 * kept under command ids (-24, 507, 508, 509, 568) carry values between calls; 507 and 508 read
 * theirs back when a reserved value arrives, and 568 reuses the currentPage that 508 sets.
 */
package app.sheet.menu;

import app.data.cell.source.TableDialogResultHandler;
import app.data.cell.range.TextTableRange;
import app.data.cell.range.RangeInfo;
import app.base.text.model.CalcContext;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TableDoc;
import emo.doors.settings.DocumentSettings;
import app.sheet.dialog.TableDialogHelper;
import app.sheet.dialog.CellValueDialog;
import app.sheet.dialog.FilterDialog;
import app.sheet.dialog.ListPickerDialog;
import app.sheet.dialog.TablePropertiesDialog;
import app.table.dialog.InsertRowDialog;
import app.table.dialog.InsertTableDialog;
import app.table.dialog.SplitCellDialog;
import app.table.style.StyleChooserDialog;
import app.sheet.cell.CellOperations;
import app.shape.list.items.ItemListFactory;
import app.dragdrop.EmbeddedContent;
import app.dragdrop.SelectionContext;
import app.shape.model.ApplicationInfoProvider;
import app.dragdrop.PositionUtils;
import app.dragdrop.DocUtils;
import app.sheet.util.DialogFactory;
import app.sheet.util.LengthUnits;
import app.image.ImageSize;
import app.text.style.StyleItem;
import app.image.style.StylePalette;
import app.ui.border.AppFrame;
import app.ui.fill.FillColors;
import ui.colorchooser.ColorChooser;
import app.ui.ToolbarButton;
import app.ui.MenuButton;

import emo.ebeans.data.HandlerNode;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.MessageDialog;

import app.table.util.TableSelectionQuery;
import app.table.layout.RangeUtil;
import emo.file.print.UnitConverter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Routes menu command ids to table actions and dialogs. As a TableDialogResultHandler it also takes dialog
 * results in processCommandData, keyed by type and action. Every dialog opened here gets this
 * object and is built only after AppLookup.rememberTable; keep that order when adding one.
 */
public class SheetActionMenu extends HandlerNode implements TableDialogResultHandler {

    /**
     * Precondition: the context must have a current table, since the looked-up table is used
     * directly; the fill itself is left to the table's action object, as in fillDown.
     */
    public void fillUp() {
        TableDoc table = AppLookup.getTable(this.context);
        table.getActions().fillUpCells(table);
    }

    public void fillDown() {
        TableDoc table = AppLookup.getTable(this.context);
        table.getActions().fillDownCells(table);
    }

    /**
     * The table is remembered first, and the dialog sends its settings back as type 36 with action
     * 0, where processCommandData applies them as a cell size.
     */
    public void openFormatDialog(TableDoc table) {
        AppLookup.rememberTable(table);
        new InsertTableDialog(this.context, this.context.getHostFrame(), true, this);
    }

    public void setSpecialMode(boolean mode) {
    }

    /**
     * The row count chosen in this dialog comes back as type 74 and is applied to whatever table
     * AppLookup.getTable gives when the result arrives.
     */
    public void openCellDialog(boolean flag) {
        new InsertRowDialog(this.context.getHostFrame(), true, this);
    }

    /**
     * The range runs from the first to the last selection bound, so the bounds array must not be
     * empty; for bounds {a, b, c, d} it spans a to d. A range with no columns stops with message
     * w11070 before any dialog opens. The one-element vector carries 1 here and 0 in unlockCells,
     * which together with the dialog name is all that differs between the two.
     */
    public void lockCells(TableDoc table) {
        long[] sel = TableSelectionQuery.getSelectionBounds(table);
        TextTableRange range = TableSelectionQuery.getRangeInfo(table.getCalcContext(), sel[0], sel[sel.length - 1]);
        if (range.getColumnInfo().isEmpty()) {
            MessageDialog.showErrorCode("w11070");
            return;
        }
        Vector<Object> v = new Vector<Object>(1);
        v.add(Integer.valueOf(1));
        AppLookup.rememberTable(table);
        DialogFactory.openDialog("b.l.a9.b", this.context.getHostFrame(), true, v, this);
    }

    public void onOpen() {
    }

    public void onClose() {
    }

    public void onSave() {
    }

    /**
     * Same checks and order as lockCells with 0 in the vector; handleEvent records no -24 tool
     * state for this one, while lockCells records 5.
     */
    public void unlockCells(TableDoc table) {
        long[] sel = TableSelectionQuery.getSelectionBounds(table);
        TextTableRange range = TableSelectionQuery.getRangeInfo(table.getCalcContext(), sel[0], sel[sel.length - 1]);
        if (range.getColumnInfo().isEmpty()) {
            MessageDialog.showErrorCode("w11070");
            return;
        }
        Vector<Object> v = new Vector<Object>(1);
        v.add(Integer.valueOf(0));
        AppLookup.rememberTable(table);
        DialogFactory.openDialog("b.l.a9.a", this.context.getHostFrame(), true, v, this);
    }

    public void onUndo() {
    }

    public void onRedo() {
    }

    public void onCopy() {
    }

    public void onCut() {
    }

    public void onPaste() {
    }

    public void onDelete() {
    }

    public void onSelectAll() {
    }

    public void onRefresh() {
    }

    public void onReset() {
    }

    public void onValidate() {
    }

    public void onBeforeShow() {
    }

    public void setVisibleFlag(boolean flag) {
    }

    public void setEnabledFlag(boolean flag) {
    }

    /**
     * off reaches the dialog unchanged, and handleEvent passes the menu value as off. The items
     * are gathered before the table is remembered, and the dialog's choice returns as type 222.
     */
    public void openFilterDialog(TableDoc table, int off) {
        Vector items = TableDialogHelper.getFilterItems(table);
        AppLookup.rememberTable(table);
        new FilterDialog(this.context.getHostFrame(), true, items, this, off).show();
    }

    /**
     * The table is fetched once before the switch, and only the sized insert path of 191 and 569
     * checks it for null, so every other case that uses it expects a current table. The result is
     * true when the id is taken here, and false for unknown ids and for the two early exits of the
     * sized insert path.
     */
    @Override
    protected final boolean handleEvent(int cmdId, int kind, MenuButton button, int value, int data) {
        AppSystem context = this.context;
        TableDoc table = AppLookup.getTable(context);
        switch (cmdId) {
        case 191:
        case 569:
            // Only value 0 does anything; any other value is still reported as taken.
            if (value == 0) {
                // Nonzero data carries the size of the table to insert; zero data asks for it.
                if (data != 0) {
                    // packed size as the table-size grid (TableSizePicker) sends it: low byte the
                    // rows (height), the remaining bits the columns (width)
                    int height = data & 255;
                    // Example: data 1283 (5 * 256 + 3) gives 3 rows and 5 columns. The shift is
                    // signed, so a negative data gives a negative width.
                    int width = data >> 8;
                    // In view mode 2 the size goes to view state 260 as {width, height} and the
                    // command reports false, leaving the table untouched.
                    if (context.viewMode == 2) {
                        Object[] vs = { Integer.valueOf(width), Integer.valueOf(height) };
                        context.getViewStates().putState(260, vs);
                        return false;
                    }
                    // Example: data 255 gives height 255 but width 0, so nothing is resized and
                    // the result is false, just as for a missing or disabled table.
                    if (table == null || !table.isEnabled() || width <= 0 || height <= 0) {
                        return false;
                    }
                    table.getActions().setCellSize(table, new ImageSize(width, height), false);
                } else {
                    // no size picked: the insert table dialog asks for it (as query 191 does)
                    this.openFormatDialog(table);
                    // Tool state -24 records the last item picked: 0 insert table, 1 insert column
                    // left, 2 insert column right, 3 insert rows, 4 insert row below, 5 lock, 6 border
                    // style 0, 7 border style 2.
                    context.getToolStates().setState(-24, 0);
                }
            }
            return true;
        // Cases that store no -24 value, such as 197 to 205, 210, 212 and 213, leave the last
        // recorded item as it was.
        case 192:
            table.getActions().setBorderVisible(table, true);
            context.getToolStates().setState(-24, 1);
            return true;
        case 193:
            table.getActions().setBorderVisible(table, false);
            context.getToolStates().setState(-24, 2);
            return true;
        case 194:
            // insert rows: the dialog asks how many (as query 194 does)
            this.openCellDialog(true);
            context.getToolStates().setState(-24, 3);
            return true;
        case 195:
            table.getActions().setFrameVisible(table, false);
            context.getToolStates().setState(-24, 4);
            return true;
        case 196:
            this.lockCells(table);
            context.getToolStates().setState(-24, 5);
            return true;
        case 197:
            table.getActions().setWrapText(table);
            return true;
        case 198:
            table.getActions().alignRight(table);
            return true;
        case 199:
            table.getActions().toggleItalic(table);
            return true;
        case 200:
            this.unlockCells(table);
            return true;
        case 201:
            table.getActions().setPattern(table, 27);
            return true;
        case 202:
            table.getActions().setPattern(table, 24);
            return true;
        case 203:
            table.getActions().setPattern(table, 25);
            return true;
        case 204:
            table.getActions().setPattern(table, 26);
            return true;
        case 205:
            table.getActions().clearPattern(table);
            return true;
        // A protected selection opens nothing, yet the command still reports true.
        case 206:
            if (!TableSelectionQuery.isProtectedSelection(table)) {
                Vector items = TableDialogHelper.getSplitItems(table);
                AppLookup.rememberTable(table);
                new SplitCellDialog(context.getHostFrame(), true, items, this).show();
            }
            return true;
        // Only value 2 turns auto fit off; 1 and every other value, such as 0 or 5, turn it on.
        case 207:
            if (value == 1) {
                table.getActions().setAutoFit(table, true);
            } else if (value == 2) {
                table.getActions().setAutoFit(table, false);
            } else {
                table.getActions().setAutoFit(table, true);
            }
            return true;
        case 208:
            int[] indexes = TableDialogHelper.getStyleIndexes(table);
            AppLookup.rememberTable(table);
            new StyleChooserDialog(context, context.getHostFrame(), true, indexes, this);
            return true;
        // Only border styles 0 and 2 record a -24 state (6 and 7); styles 1, 3 and 4 leave it
        // unchanged.
        case 209:
            table.getActions().setBorderStyle(table, 0);
            context.getToolStates().setState(-24, 6);
            return true;
        case 210:
            table.getActions().setBorderStyle(table, 1);
            return true;
        case 211:
            table.getActions().setBorderStyle(table, 2);
            context.getToolStates().setState(-24, 7);
            return true;
        case 212:
            table.getActions().setBorderStyle(table, 3);
            return true;
        case 213:
            table.getActions().setBorderStyle(table, 4);
            return true;
        case 215:
            table.getActions().resetStyles(table);
            return true;
        case 216:
            // The dialog gets the table's value items and a limit from the helper, and its choice
            // returns as type 216.
            Vector vector1 = TableDialogHelper.getValueItems(table);
            int limit = TableDialogHelper.getValueLimit(table);
            AppLookup.rememberTable(table);
            new CellValueDialog(context.getHostFrame(), true, vector1, limit, this);
            return true;
        case 217:
            this.editSelectedObject(table);
            return true;
        case 218:
            this.openTableProperties(table);
            return true;
        case 219:
            // A non-null helper list opens the picker, with last argument false, only when it has
            // entries, so an empty one opens nothing. A null list switches to ItemListFactory's
            // items, passed with true, and that fallback opens the picker even when empty because
            // it is checked only against null. Every path reports true.
            ArrayList list = TableDialogHelper.getListItems(table);
            if (list != null) {
                if (list.size() > 0) {
                    AppLookup.rememberTable(table);
                    new ListPickerDialog(context.getHostFrame(), true, list, this, false);
                }
                return true;
            } else {
                ArrayList fallbackList = ItemListFactory.createItems(table);
                if (fallbackList != null) {
                    AppLookup.rememberTable(table);
                    new ListPickerDialog(context.getHostFrame(), true, fallbackList, this, true);
                }
                return true;
            }
        case 220:
            // The router is unlocked and set to mode 0 before the selection cache is reset with 16
            // and a null format value reaches the table.
            context.getActionRouter().setLocked(false);
            context.getActionRouter().setMode(0);
            context.selectionCache.reset(16);
            table.getActions().setFormatValue(table, (Object) null);
            return true;
        case 221:
            // The last argument is true for any nonzero data, so 2 behaves like 1; the view is
            // refreshed after the door call either way.
            context.getDoorManager().showDoor(0, 33, 1, data != 0);
            table.getActions().refreshView(table);
            return true;
        case 222:
            this.openFilterDialog(table, value);
            return true;
        case 507:
            // Value 30 replays the stored zoom instead of saving it, and any other value is stored
            // first. Example: 150 and then 30 both give setZoom 150, while 30 with nothing stored
            // passes the default -1.
            if (value == 30) {
                value = context.getToolStates().getState(cmdId, -1);
            } else {
                context.getToolStates().setState(cmdId, value);
            }
            table.getActions().setZoom(table, value);
            return true;
        case 508:
            // Values 32 and up replay the stored value (default -1), and smaller ones are stored.
            // The result is kept as the page manager's currentPage, which command 568 reapplies
            // later, and is the alignment index for applyCellStyle, whose switches act on 0 to 8
            // only.
            if (value >= 32) {
                value = context.getToolStates().getState(cmdId, -1);
            } else {
                context.getToolStates().setState(cmdId, value);
            }
            context.getPageManager().currentPage = value;
            this.applyCellStyle(value);
            return true;
        case 509:
            Color color = null;
            // A toolbar button supplies its color as property 9 and stores no tool state. A menu
            // value uses its low six bits: below 40 picks from FillColors.colors, which must hold
            // at least 40 entries; 40 gives null; 41 asks the color chooser and stops on cancel;
            // 42 to 63 leave null. Example: value 67 gives 67 & 63 = 3, so FillColors.colors[3].
            if (button instanceof ToolbarButton) {
                color = (Color) button.queryProperty(9);
            } else {
                int colorIndex = value & 63;
                if (colorIndex < 40) {
                    color = FillColors.colors[colorIndex];
                } else if (colorIndex == 40) {
                    color = null;
                } else if (colorIndex == 41) {
                    color = ColorChooser.chooseColor(1, context.getHostFrame(), "\u989c\u8272",
                        context.getPageManager().colorState);
                    if (color == null) {
                        return true;
                    }
                }
                // The menu path stores the picked color, null included, as item state 9 of command
                // 509.
                context.getToolStates().setItemState(cmdId, 9, 0, color);
            }
            this.applyBackgroundColor(color, table);
            return true;
        case 510:
            // An auto shape selection is cleared first. Example: value 2 with data 1 sets editor
            // flag 37 and then fills down; value 1 with data 3 fills up and only then sets the
            // flag; value 0 sets at most the flag and fills nothing.
            if (context.getAutoShapeManager().getSelectIndex() > 0) {
                context.getAutoShapeManager().setAutoShape(0, 0);
            }
            if (data == 1) {
                context.editorManager.setFlag(37, true);
            }
            if (value == 1) {
                this.fillUp();
                if (data != 0) {
                    context.editorManager.setFlag(37, true);
                }
            } else if (value == 2) {
                this.fillDown();
            }
            return true;
        case 568:
            // Reapplies the alignment that command 508 last left in currentPage.
            this.applyCellStyle(context.getPageManager().currentPage);
            return true;
        case 819:
            // Only values 1 and 2 act; any other value reports true without a change.
            if (value != 1 && value != 2) {
                return true;
            } else {
                if (value == 2) {
                    // For value 2, a start position whose range has no columns hands command 114
                    // to the button instead, so the button must be non-null on that path.
                    TextTableRange item = UnitConverter.getRangeAt(table.getSelectionStart(), table.getCalcContext());
                    if (item.getColumnInfo().getCount() == 0) {
                        button.dispatchCommand(114, null);
                        return true;
                    }
                }
                double val = ApplicationInfoProvider.computeDefaultValue(context, cmdId, button, value, data);
                // NaN is detected through the string form of the value; any other value is
                // converted to points and rounded before the edit begins.
                if (String.valueOf(val).trim().equals("NaN")) {
                    return true;
                }
                float fval = LengthUnits.roundValue(LengthUnits.convertToPoints(context, (float) val));
                // A false beginAction returns before startEdit, so no edit or undo is opened.
                // Value 1 sets formatting flag 0 before the size is applied, and applySize gets
                // true only for value 2.
                if (!table.getActions().beginAction(table, 1023)) {
                    return true;
                }
                table.startEdit();
                table.beginUndo();
                if (value == 1) {
                    table.getFormatting().setFlag(0, true);
                }
                TableDialogHelper.applySize(table, value == 2, fval);
                table.setEditName("\u8868\u683c\u5c5e\u6027");
                table.endEdit();
                table.getActions().endAction(table, 15);
                return true;
            }
        default:
            return false;
        }
    }

    public void editSelectedObject(TableDoc table) {
        // Returns without a dialog unless the table is active and enabled. When exactly one
        // drawing object is selected, nothing is being edited and that object's data is embedded
        // content, editing of the drawing view begins and table becomes the embedded document's
        // table, with its edit range set at its selection start. The dialog is then built from
        // whichever table remains, outer or embedded, and that table is the one remembered.
        if (table == null || !table.isActive() || !table.isEnabled()) {
            return;
        }
        ISolidObject[] selectedObjects = table.getDrawingLayer().getSelectedObjects();
        if (selectedObjects != null && selectedObjects.length == 1 && table.getEditingObject() == null) {
            Object content = selectedObjects[0].getDataByPointer();
            if (content instanceof EmbeddedContent) {
                table.getDrawingLayer().getView().beginEdit();
                table = TableDoc.of(((EmbeddedContent) content).getDocument());
                table.setEditRange(table.getSelectionStart(),
                    DocUtils.getCellFormat(table, table.getSelectionStart()));
            }
        }
        ImageSize size = ImageSize.of(this.context);
        size.setParams(TableDialogHelper.getTableParams(table));
        AppLookup.rememberTable(table);
        new InsertTableDialog(this.context, this.context.getHostFrame(), true, this, size);
    }

    public void applyBackgroundColor(Color color, TableDoc table) {
        // The table must be non-null. The background settings are built between beginAction and
        // endAction, and PositionUtils applies them only after the action is closed and only when
        // createBackground returned settings.
        table.getActions().beginAction(table, 1023);
        table.beginUndo();
        DocumentSettings attr = CellOperations.createBackground(table, color);
        table.setEditName("\u5e95\u7eb9\u989c\u8272");
        table.getActions().endAction(table, 15);
        if (attr != null) {
            PositionUtils.applyBackground(table, attr);
        }
    }

    public void openTableProperties(TableDoc table) {
        AppLookup.rememberTable(table);
        new TablePropertiesDialog(this.context.getHostFrame(), TableDialogHelper.getOptionItems(table), this);
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    @Override
    public Object handleQuery(int cmdId, int kind, Object arg) {
        // Opens the dialogs of handleEvent for a table passed in arg, returning this for ids 191,
        // 194, 196, 200 and 217 and null for any other id. Only 191 checks arg for null, and 194
        // ignores it; the others cast arg to TableDoc, so an arg of another type throws
        // ClassCastException. No -24 tool state is recorded here, unlike 191, 194 and 196 in
        // handleEvent.
        switch (cmdId) {
        case 191:
            if (arg != null) {
                this.openFormatDialog((TableDoc) arg);
            }
            return this;
        case 194:
            this.openCellDialog(true);
            return this;
        case 196:
            this.lockCells((TableDoc) arg);
            return this;
        case 200:
            this.unlockCells((TableDoc) arg);
            return this;
        case 217:
            this.editSelectedObject((TableDoc) arg);
            return this;
        default:
            return null;
        }
    }

    public Object processCommandData(Object cmd, int type, int action) {
        // The table is looked up from the context on each call. Only type 36 with action 39 or 40
        // returns a value, and every other path returns null, including the early exits of type 47
        // and any unknown type.
        TableDoc table = AppLookup.getTable(this.context);
        if (type == 36) {
            if (action == 0) {
                // the insert table dialog gives its settings (InsertTableSettings), the size commands an ImageSize
                app.table.dialog.InsertTableSettings size = (app.table.dialog.InsertTableSettings) cmd;
                // Non-positive rows or columns hand the raw result to setCellSizeObject instead.
                // Example: 0 rows by 4 columns takes that path, while 3 by 4 goes to setCellSize.
                if (size.getRows() <= 0 || size.getColumns() <= 0) {
                    table.getActions().setCellSizeObject(table, cmd);
                } else {
                    table.getActions().setCellSize(table, size, false);
                }
            } else if (action == 39) {
                // cmd must be a non-empty String because only its first character is read, and the
                // table's actions must be a SelectionContext for the cast.
                String ch = (String) cmd;
                return ((SelectionContext) table.getActions()).lookupItem(table, ch.charAt(0));
            } else if (action == 40) {
                // Element 0 is a String whose first character is used and element 1 an Integer;
                // lookupIndexed takes them in the opposite order, the Integer first and then the
                // character.
                Vector<?> v = (Vector<?>) cmd;
                return ((SelectionContext) table.getActions())
                    .lookupIndexed(table, (Integer) v.get(1), ((String) v.get(0)).charAt(0));
            }
        } else if (type == 46) {
            // Type 46 acts only for action 0 and choices 0 to 3; any other choice is ignored.
            if (action == 0) {
                Vector<?> v = (Vector<?>) cmd;
                int choice = ((Integer) v.elementAt(0)).intValue();
                switch (choice) {
                case 0:
                    table.getActions().insertCell(table);
                    break;
                case 1:
                    table.getActions().setAlignment(table, false);
                    break;
                case 2:
                    long start = table.getSelectionStart();
                    long end = table.getSelectionEnd();
                    CalcContext context = table.getCalcContext();
                    RangeInfo cell = RangeUtil.findRange(context, new long[] { start, end }).getCell(start, context);
                    // The frame is shown when the selection spans more than one position or its
                    // single cell holds something; start equal to end on a blank cell hides it.
                    boolean visible = start != end || !cell.isBlank();
                    table.getActions().setFrameVisible(table, visible);
                    break;
                case 3:
                    table.getActions().setBorderVisible(table, true);
                    break;
                default:
                    break;
                }
            }
        } else if (type == 47) {
            if (action == 0) {
                Vector<?> v = (Vector<?>) cmd;
                int choice = ((Integer) v.elementAt(0)).intValue();
                // Choices 0 and 1 share a guard: with exactly one bound pair and start and end
                // equal or one apart, a blank cell at start shows w11022 and returns null before
                // any change. Example: start 10, end 11, two bounds and a blank cell stops; start
                // 10, end 14 skips the check and acts.
                if (choice == 0) {
                    long start = table.getSelectionStart();
                    long end = table.getSelectionEnd();
                    long[] sel = TableSelectionQuery.getSelectionBounds(table);
                    CalcContext context = table.getCalcContext();
                    if (sel.length == 2 && (start == end || end == start + 1L)) {
                        TextTableRange range = UnitConverter.getRangeAt(start, context);
                        RangeInfo cell = range.getCell(start, context);
                        if (cell.isBlank()) {
                            MessageDialog.showErrorCode("w11022");
                            return null;
                        }
                    }
                    table.getActions().deleteCell(table);
                } else if (choice == 1) {
                    long start = table.getSelectionStart();
                    long end = table.getSelectionEnd();
                    long[] sel = TableSelectionQuery.getSelectionBounds(table);
                    CalcContext context = table.getCalcContext();
                    if (sel.length == 2 && (start == end || end == start + 1L)) {
                        TextTableRange range = UnitConverter.getRangeAt(start, context);
                        RangeInfo cell = range.getCell(start, context);
                        if (cell.isBlank()) {
                            MessageDialog.showErrorCode("w11022");
                            return null;
                        }
                    }
                    // Choice 1 always sorts with false, while in type 216 choice 0 gives true.
                    table.getActions().setSorted(table, false);
                } else if (choice == 2) {
                    table.getActions().toggleItalic(table);
                } else if (choice == 3) {
                    table.getActions().alignRight(table);
                }
            }
        } else if (type == 222 && action == 0) {
            // the cell choice of command 222 (FilterDialog): left, centre, outer frame, borders (kept as the table's
            // properties: setFrameVisible and setBorderVisible insert a whole row and column, as the insert cells dialog's 46 shows)
            int choice = ((Integer) ((Vector<?>) cmd).elementAt(0)).intValue();
            // Any choice up to 1, negatives included, sets alignment, with true only for 0; 2 sets
            // frameVisible and 3 or more sets borderVisible, so 5 acts like 3.
            if (choice <= 1) {
                table.getActions().setAlignment(table, choice == 0);
            } else {
                table.putProperty(choice == 2 ? "frameVisible" : "borderVisible", Boolean.TRUE);
            }
        } else if (type == 216 && action == 0) {
            // the value choice of command 216 (CellValueDialog): ascending, descending, italic, right
            int choice = ((Integer) ((Vector<?>) cmd).elementAt(0)).intValue();
            // Any choice up to 1, negatives included, sorts, ascending only for 0; 3 and above all
            // align right.
            if (choice <= 1) {
                table.getActions().setSorted(table, choice == 0);
            } else if (choice == 2) {
                table.getActions().toggleItalic(table);
            } else {
                table.getActions().alignRight(table);
            }
        } else if (type == 63) {
            if (action == 0) {
                Vector<?> v = (Vector<?>) cmd;
                // The vector holds the flag, hCount and vCount in that order, while setRepeat
                // takes the two counts before the flag.
                boolean flag = ((Boolean) v.get(0)).booleanValue();
                int hCount = ((Integer) v.get(1)).intValue();
                int vCount = ((Integer) v.get(2)).intValue();
                table.getActions().setRepeat(table, hCount, vCount, flag);
            }
        } else if (type == 54) {
            // Types 54, 64, 65 and 66 pass the result on unchanged, and only for action 0.
            if (action == 0) {
                table.getActions().setValue(table, cmd);
            }
        } else if (type == 64) {
            if (action == 0) {
                table.getActions().setTitle(table, cmd);
            }
        } else if (type == 65) {
            if (action == 0) {
                ((SelectionContext) table.getActions()).setRangeValue(table, cmd);
            }
        } else if (type == 66) {
            if (action == 0) {
                table.getActions().setTableOptions(table, (app.table.dialog.TableOptionChanges) cmd);
            }
        } else if (type == 68) {
            // cmd is cast to a Vector before the action check, so every action of type 68 needs a
            // Vector or null.
            Vector<?> v = (Vector<?>) cmd;
            if (action == 0) {
                ((SelectionContext) table.getActions()).setOptions(table, v);
            }
        } else if (type == 4) {
            // The palette is refilled with the frame's style items on every type 4 result, even
            // when cmd is null.
            StyleItem[] items = AppFrame.getStyleItems();
            StylePalette.getInstance().setItems(items);
            if (cmd != null) {
                Vector<?> v = (Vector<?>) cmd;
                // View modes 1 and 3 select through selectIndex and use the palette's current
                // item; other modes use setSelectIndex and the default item. Element 3 is shifted
                // by one, so 4 selects palette index 5.
                boolean usesCurrent = this.context.viewMode == 1 || this.context.viewMode == 3;
                int idx = ((Integer) v.get(3)).intValue();
                if (!usesCurrent) {
                    StylePalette.getInstance().setSelectIndex(idx + 1);
                } else {
                    StylePalette.getInstance().selectIndex(idx + 1);
                }
                StyleItem si = usesCurrent ? StylePalette.getInstance().getCurrent() : StylePalette.getInstance().getDefault();
                // Tool items 520 and 521 get the same style item; 522 gets state flag -1 with its
                // color, or 0 with null when it has no color.
                context.getToolStates().setItem(520, si);
                context.getToolStates().setItem(521, si);
                Color color = si.getColor();
                int colorFlag = color != null ? -1 : 0;
                context.getToolStates().setItemState(522, 9, colorFlag, si.getColor());
            }
            // cmd, null included, is passed on only for action 0, while the palette changes above
            // happen for every action.
            if (action == 0) {
                ((SelectionContext) table.getActions()).setStyleItem(table, cmd);
            }
        } else if (type == 38) {
            // Applied for every action, and cmd must be an int[].
            int[] size = (int[]) cmd;
            ((SelectionContext) table.getActions()).setSizes(table, size);
        } else if (type == 70) {
            // Action 0 sets the note and 1 the comment; other actions are ignored.
            if (action == 0) {
                table.getActions().setNote(table, cmd);
            } else if (action == 1) {
                table.getActions().setComment(table, cmd);
            }
        } else if (type == 74) {
            // the insert rows dialog's row count, on every action
            table.getActions().insertRows(table, ((Integer) cmd).intValue());
        }
        return null;
    }

    public void applyCellStyle(int alignment) {
        // The selection comes from the model's ranges, or from the start and end pair when there
        // are none. Equal first entries take the range at that point; otherwise the range runs
        // from the first entry to the last. The cell kind is read at the first entry. Values
        // outside 0 to 8 still set the text format and tool state 568 but apply no format.
        TableDoc table = AppLookup.getTable(this.context);
        table.getTextFormat().setAlignment((byte) alignment);
        long[] sels = table.getSelectionModel().getSelectedRanges();
        if (sels == null) {
            sels = new long[] { table.getSelectionStart(), table.getSelectionEnd() };
        }
        TextTableRange range = null;
        CalcContext calcContext = table.getCalcContext();
        if (sels[0] == sels[1]) {
            range = UnitConverter.getRangeAt(sels[0], calcContext);
        } else {
            range = TableSelectionQuery.getRangeInfo(calcContext, sels[0], sels[sels.length - 1]);
        }
        RangeInfo cell = range.getCell(sels[0], calcContext);
        byte kind = cell.getFormat().getKind();
        // A zero workbook flag for the sheet holding the first position selects the first of two
        // codes in several cases below.
        boolean flagClear = calcContext.getWorkbook().getFlag(calcContext.toSheet(sels[0])) == 0;
        // For kinds 0 and 4, state 568 gets alignment * 2 (3 gives 6). The second code is
        // alignment / 3, and the first comes from alignment % 3: 0 gives 3 with a zero flag and 0
        // otherwise; 1 gives 1; 2 gives 2 with a zero flag and 3 otherwise. Example: 5 with a zero
        // flag passes 2 and 1.
        if (kind == 0 || kind == 4) {
            context.getToolStates().setState(568, alignment * 2);
            switch (alignment) {
            case 0:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 3, (byte) 0, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 0, (byte) 0, alignment);
                break;
            case 1:
                table.getActions().applyFormat(table, range, (byte) 1, (byte) 0, alignment);
                break;
            case 2:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 2, (byte) 0, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 3, (byte) 0, alignment);
                break;
            case 3:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 3, (byte) 1, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 0, (byte) 1, alignment);
                break;
            case 4:
                table.getActions().applyFormat(table, range, (byte) 1, (byte) 1, alignment);
                break;
            case 5:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 2, (byte) 1, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 3, (byte) 1, alignment);
                break;
            case 6:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 3, (byte) 2, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 0, (byte) 2, alignment);
                break;
            case 7:
                table.getActions().applyFormat(table, range, (byte) 1, (byte) 2, alignment);
                break;
            case 8:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 2, (byte) 2, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 3, (byte) 2, alignment);
                break;
            default:
                break;
            }
        } else {
            // Other kinds store alignment * 2 + 1 and swap the roles. The second code is alignment
            // % 3, and the first comes from alignment / 3: 0 gives 3 with a zero flag, otherwise 2
            // for kind 2 and 0 for other kinds; 1 gives 1; 2 gives 3 without a zero flag, and with
            // one gives 0 for kind 2 and 2 for other kinds. Example: 7, kind 2 and a zero flag
            // pass 0 and 1.
            context.getToolStates().setState(568, alignment * 2 + 1);
            switch (alignment) {
            case 0:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 3, (byte) 0, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, kind == 2 ? (byte) 2 : (byte) 0, (byte) 0, alignment);
                break;
            case 1:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 3, (byte) 1, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, kind == 2 ? (byte) 2 : (byte) 0, (byte) 1, alignment);
                break;
            case 2:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, (byte) 3, (byte) 2, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, kind == 2 ? (byte) 2 : (byte) 0, (byte) 2, alignment);
                break;
            case 3:
                table.getActions().applyFormat(table, range, (byte) 1, (byte) 0, alignment);
                break;
            case 4:
                table.getActions().applyFormat(table, range, (byte) 1, (byte) 1, alignment);
                break;
            case 5:
                table.getActions().applyFormat(table, range, (byte) 1, (byte) 2, alignment);
                break;
            case 6:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, kind == 2 ? (byte) 0 : (byte) 2, (byte) 0, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 3, (byte) 0, alignment);
                break;
            case 7:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, kind == 2 ? (byte) 0 : (byte) 2, (byte) 1, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 3, (byte) 1, alignment);
                break;
            case 8:
                if (flagClear) {
                    table.getActions().applyFormat(table, range, kind == 2 ? (byte) 0 : (byte) 2, (byte) 2, alignment);
                    break;
                }
                table.getActions().applyFormat(table, range, (byte) 3, (byte) 2, alignment);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The hook of menus made on this one (BasicSheetActionMenu, NullSheetActionMenu): a command
     * the menu takes itself; true when handled. This menu takes none here.
     */
    public boolean handleAction(int eventId, int kind, MenuButton button, int value, int data) {
        return false;
    }

    // The table dialogs' result receiver (TableDialogResultHandler) names the application and its text view
    public AppSystem getDocument() {
        return this.context;
    }

    /**
     * The view is looked up through AppLookup on each call rather than kept.
     */
    public app.editor.toolstate.TextDocumentView getView() {
        return AppLookup.findView(this.context);
    }
}
