/*
 * Turns AWT key events and numeric command codes into spreadsheet actions such as moving the
 * selection, paging, recalculating, formatting and filling a cell from the one above.
 * handleKeyEvent filters raw key events, gives navigation keys to an open suggestion list on the
 * formula bar, and otherwise packs key and modifiers into a command code for executeCommand.
 * executeCommand walks up the component tree from the event source to find the enclosing SheetView
 * and rate the focus context, then a switch on the code picks the action. The system's
 * selectionCache is cast to FormulaBar wherever suggestions, cancel or formula text are needed.
 */
package app.editor.replace;

import app.sheet.cellvalue.ChartContent;
import app.door.check.TableRefs;
import app.editor.CellEditor;
import app.editor.DocumentWindow;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.keyinput.FormulaBar;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.editor2.format.BorderFormatter;
import app.find.CellFinder;
import app.find.SelectionCollector;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.formula.FormulaText;
import app.formula.shared.SharedFormula;
import app.formula2.BoxShape;
import app.formula2.FormulaEvaluator;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.sheet.layout.ReviewController;
import app.editor2.SheetLayout;
import app.solid.image.ImageContent;
import app.solid.image.SolidPictureContent;
import app.sheet.util.ChartFinder;
import app.sheet.util.SheetUtil;
import app.media.CloneableValue;
import emo.text.input.CellEditorComponent;
import app.comment.SheetShapeView;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditor;
import emo.chart.dialog.wizard.ChartWizard;
import app.paste.CellRange;
import emo.doors.DoorsObject;
import emo.interfaces.macro.MacroComponent;
import app.chart.edit.ChartEditSupport;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Holds only static methods and keeps no state of its own; everything it reads or changes comes
 * through the AppSystem, the source component and the SheetView found from it.
 */
public class KeyDispatcher {

    /**
     * Returns true only when executeCommand consumed the event, in which case the event is also
     * consumed so other listeners skip it; every other path returns false.
     */
    public static boolean handleKeyEvent(AppSystem system, KeyEvent e, Object source) {
        int kcode = e.getKeyCode();
        // Codes above 255 are never dispatched, which keeps the packed command code below from
        // spilling the key code into the modifier bits that start at bit 8.
        if (kcode > 255) {
            return false;
        } else if (e.getID() == 401 || kcode == 27 && e.getID() == 400) {
            // The AWT modifier masks are tested bit by bit: 1 is Shift, 2 is Ctrl and 8 is Alt,
            // each turned into a 0 or 1 flag.
            int leftRight = (e.getModifiers() & 1) != 0 ? 1 : 0;
            int ctrl = (e.getModifiers() & 2) != 0 ? 1 : 0;
            int alt = (e.getModifiers() & 8) != 0 ? 1 : 0;
            // Down, Up, Home, End, Page Up, Page Down, Tab and Escape with no modifiers go to the
            // suggestion list when it is showing, and the method returns false so the sheet does
            // not also act on the key.
            if (leftRight == 0 && ctrl == 0 && alt == 0 && (kcode == 40 || kcode == 38 || kcode == 36 || kcode == 35 || kcode == 33 || kcode == 34 || kcode == 9 || kcode == 27)) {
                if (((FormulaBar) system.selectionCache).isSuggestionShowing()) {
                    ((FormulaBar) system.selectionCache).dispatchSuggestionKey(e);
                    return false;
                }
            }

            // Alt+Down toggles auto-complete on the formula bar instead of reaching the sheet, and
            // is not reported as consumed.
            if (alt != 0 && kcode == 40) {
                ((FormulaBar) system.selectionCache).toggleAutoComplete();
                return false;
            } else {
                // command codes are 0x1000 + key code + (modifiers << 8)
                boolean consumed = executeCommand(system, (Component) source, kcode + 4096 + (e.getModifiers() << 8), e.getWhen());
                if (consumed) {
                    e.consume();
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    // swaps left and right arrow codes on right-to-left sheets
    private static int mirrorArrowKey(int code, SheetView view) {
        // Only left and right codes change, keeping the high modifier bits; for example 4135
        // (Right) becomes 4133 (Left) and 4133 becomes 4135.
        if (view.isRightToLeft()) {
            // Right (39) is tested first because its low bits include those of Left (37); testing
            // 37 first would also match 39 and turn Right into Right again.
            if ((code & 39) == 39) {
                // Clearing with -40 removes exactly the bits of 39 before the bits of 37 are set;
                // -38 below does the same for 37.
                code &= -40;
                code |= 37;
            } else if ((code & 37) == 37) {
                code &= -38;
                code |= 39;
            }
        }
        return code;
    }

    /**
     * Lets callers issue a command code directly with no event time; the timestamp of 0 is what
     * pageDown receives for Page Down codes.
     */
    public static boolean dispatchCommand(AppSystem system, Component source, int keyCode) {
        return executeCommand(system, source, keyCode, 0L);
    }

    /**
     * Returns true when the command was handled and false when it should go on to other handlers;
     * the result depends on the packed code, the focus context and the state of the sheet view.
     */
    private static boolean executeCommand(AppSystem system, Component source, int keyCode, long timestamp) {
        SheetView sheetView = null;
        // ctx: 1 pending edit, 2 cell editing, 3 sheet, 4 shape view, 5 other child of the sheet view
        int ctx = 0;
        // Climbs from the source to the first SheetView ancestor, which becomes the target; the
        // loop stops there, so a SheetView nested higher up is never reached.
        Component node = source;
        while (node != null) {
            if (node instanceof SheetView) {
                sheetView = (SheetView) node;
                if (ctx != 0) {
                    break;
                }
                // Only when the source is the sheet view itself do the pending-edit (1),
                // cell-editing (2) and plain sheet (3) contexts apply; a focused descendant gives
                // 5.
                if (node == source) {
                    if (sheetView.getSystem().getEditState().pendingEdit != null) {
                        ctx = 1;
                    } else {
                        ctx = sheetView.isEditing() ? 2 : 3;
                    }

                    // A chart editor counts as the plain sheet context, so chart editing gets
                    // sheet commands rather than cell-edit handling.
                    if (sheetView.isEditing() && sheetView.getCellEditor() != null && sheetView.getCellEditor() instanceof ChartEditor) {
                        ctx = 3;
                    }
                } else {
                    ctx = 5;
                }
                break;
            } else if (node instanceof SheetShapeView) {
                ctx = 4;
                Container parent = node.getParent();
                if (parent instanceof SheetView) {
                    SheetView sv = (SheetView) parent;
                    // When the shape view sits directly in a sheet view that has a chart with a
                    // nonnegative index, the context is raised to 3 so sheet commands apply.
                    ChartControl cc = (ChartControl) ChartFinder.find(sv.getSystem(), false, false);
                    if (cc != null && cc.getIndex() >= 0) {
                        ctx = 3;
                    }
                }
            }

            node = node.getParent();
        }

        // Nothing is dispatched without a sheet view and a context, and while the input state is
        // active only codes 4467, 4215, 4471 and 2680 pass.
        if (ctx != 0 && sheetView != null && (sheetView.getInputState().isActive() == null || keyCode == 4467 || keyCode == 4215 || keyCode == 4471 || keyCode == 2680)) {
            // Bit 256 is the Shift bit of the packed code; for shifted navigation keys (byte 33 to
            // 40) from the sheet view itself the view is flagged with 256 before the switch runs.
            if ((keyCode & 256) != 0) {
                switch ((byte) keyCode) {
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (source == sheetView) {
                            sheetView.addFlags(256);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Holds the code given to moveSelection and jumpByArrow; it differs from keyCode only
            // after mirroring, so Up and Down codes reach those calls unchanged.
            int arrowCode = keyCode;
            switch (keyCode) {
                // In the plain sheet context these codes recalculate; while a cell is being edited
                // the formula is evaluated in place and false is returned so the key still travels
                // on.
                case 120:
                case 376:
                case 2680:
                case 4216:
                    if (ctx == 3) {
                        CellCommands.recalc(sheetView, keyCode);
                        return true;
                    }

                    if (ctx == 2 || ctx == 5 && sheetView != null && sheetView.isEditing()) {
                        commitFormula(sheetView);
                    }

                    return false;
                // Editing through CellCommands.edit happens only in the plain sheet context and
                // never in a printable window.
                case 369:
                case 847:
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    } else if (ctx == 3) {
                        CellCommands.edit(sheetView, keyCode);
                        return true;
                    } else {
                        return false;
                    }
                case 545:
                    CellCommands.pageUp(sheetView, keyCode);
                    return true;
                case 546:
                    CellCommands.pageDown(sheetView, keyCode, 0L);
                    return true;
                // These two codes set keyCode to 0 and break out of the switch, so the tail below
                // moves focus with direction 0 and a false first argument.
                case 558:
                case 622:
                    keyCode = 0;
                    break;
                case 559:
                case 603:
                case 604:
                case 605:
                case 618:
                case 623:
                case 859:
                case 860:
                case 861:
                case 4920:
                    // Clearing cells needs a window that is not printable and the plain sheet
                    // context; the repaint then shows the cleared cells.
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }

                    if (ctx == 3) {
                        CellCommands.clearCells(sheetView, keyCode);
                        sheetView.repaint();
                        return true;
                    }
                    return false;
                case 566:
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }
                    // The auto-shape button is reset when tool 360 is enabled or state 361 is not
                    // 65535, before the edit is committed.
                    if (sheetView.getSystem().getToolStates().isEnabled(360) || sheetView.getSystem().getToolStates().getState(361, 0) != 65535) {
                        sheetView.getSystem().getAutoShapeManager().resetButton();
                    }

                    // Commit happens from sheet, shape or child contexts only when no cell is
                    // being edited and the view is not locked; at zoom 2 the window first calls
                    // openFile with an empty name.
                    if ((ctx == 3 || ctx == 4 || ctx == 5) && !sheetView.isEditing() && !sheetView.isLocked()) {
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }

                        sheetView.commitEdit();
                        return true;
                    }

                    return false;
                case 571:
                case 827:
                case 2109:
                    if (ctx == 3 || sheetView.isEditing()) {
                        CellCommands.updateStatus(sheetView, keyCode);
                    }
                    return false;
                case 704: {
                    if (ctx == 3) {
                        // Each flag is set to the negation of whether the sheet is editable, then
                        // layout, view and paint are refreshed in that order.
                        boolean hide = sheetView.getSheet().isEditable();
                        system.getToolStates().setSelected(251, !hide);
                        system.editorManager.setFlag(14, !hide);
                        system.getToolStates().setSelected(595, !hide);
                        system.getLayoutHelper().applyFlag(system, !hide);
                        sheetView.refreshLayout();
                        sheetView.updateView();
                        sheetView.repaint();
                        return true;
                    }
                    return false;
                }
                case 813:
                case 823:
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }
                    if (ctx == 3) {
                        // The low byte picks the border: 823 has low byte 55 and gives 10, while
                        // 813 has low byte 45 and gives 0.
                        new BorderFormatter().applyBorder(system, (byte) keyCode == 55 ? 10 : 0, null, true);
                        return true;
                    }
                    return false;
                case 817:
                case 818:
                case 819:
                case 820:
                case 821:
                case 822:
                case 960:
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }
                    if (ctx == 3) {
                        CellCommands.applyStyle(sheetView, keyCode);
                        return true;
                    }
                    return false;
                // These codes leave the switch with keyCode unchanged for the focus move at the
                // end: 2597 has low byte 37 and moves by -1, 2599 has low byte 39 and moves by 1.
                case 2597:
                case 2599:
                    break;
                // These Tab and Enter codes, with or without modifiers (4105 is 4096 + 9 and 4106
                // is 4096 + 10), are handled only when the sheet view itself has focus.
                case 4105:
                case 4106:
                case 4361:
                case 4362:
                case 4618:
                case 4874:
                    if (source == sheetView) {
                        CellCommands.handleEntryKey(sheetView, keyCode);
                        return true;
                    }
                    return false;
                case 4123:
                    if (source == sheetView) {
                        DocumentWindow window = sheetView.getWindow();
                        int shapeIndex = sheetView.getFocusIndex();
                        // Whether the window counts as embedded is read before any state below
                        // changes; when it is not embedded, read-only mode is toggled off at the
                        // end.
                        boolean isEmbedded = window.isRulerVisible() || window.isPrintable() || shapeIndex != -1;
                        if (window.isPrintable()) {
                            window.canExecute(sheetView, 1);
                        }

                        // Esc leaves the copy mode as the formula bar's cancel does (the clip and the marquee go); the paste tip goes for good
                        ((FormulaBar) system.selectionCache).confirmCancel();
                        sheetView.getPasteTip().reset();
                        sheetView.resetCursor();
                        if (window.getZoom() != 0) {
                            window.openFile("");
                        }

                        // Zoom is checked with != 0 here, while most other cases leave zoom only
                        // at 2.
                        if (!isEmbedded) {
                            system.toggleReadOnly(0);
                        }

                        return true;
                    }

                    return false;
                // Page Up (4129 = 4096 + 33) with each modifier mix goes to pageUp; Page Down
                // below also passes the event time on.
                case 4129:
                case 4385:
                case 4641:
                case 4897:
                case 6177:
                case 6433:
                    if (source == sheetView) {
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }
                        CellCommands.pageUp(sheetView, keyCode);
                        return true;
                    }
                    return false;
                case 4130:
                case 4386:
                case 4642:
                case 4898:
                case 6178:
                case 6434:
                    if (source == sheetView) {
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }
                        CellCommands.pageDown(sheetView, keyCode, timestamp);
                        return true;
                    }
                    return false;
                case 4131:
                case 4387:
                case 4643:
                case 4899:
                    if (source == sheetView) {
                        CellCommands.moveToEnd(sheetView, keyCode);
                        return true;
                    }
                    return false;
                case 4132:
                case 4388:
                case 4644:
                case 4900:
                    if (source == sheetView) {
                        CellCommands.moveToHome(sheetView, keyCode);
                        return true;
                    }
                    return false;
                // Left and Right codes, plain or with Shift (4389 is 4096 + 256 + 37), are
                // mirrored on right-to-left sheets and then fall through to moveSelection.
                case 4133:
                case 4135:
                case 4389:
                case 4391:
                    arrowCode = mirrorArrowKey(keyCode, sheetView);
                // Up and Down codes join here with arrowCode still equal to keyCode; this group
                // has no source check, so any context that passed the earlier gate moves the
                // selection.
                case 4134:
                case 4136:
                case 4390:
                case 4392:
                    CellCommands.moveSelection(sheetView, arrowCode);
                    return true;
                case 4209:
                    if (source == sheetView) {
                        CellCommands.toggleWrap(sheetView);
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }

                        return true;
                    }

                    return false;
                case 4211:
                    if (sheetView == source) {
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }
                        RepeatCommand.run(sheetView);
                        // Focus returns to the sheet view unless the panel's mode text equals the
                        // given string.
                        if (!((ReviewController) sheetView.getWindow()).panel.getModeText().equals(" \u7f16\u8f91")) {
                            sheetView.requestFocus();
                        }
                        return true;
                    }
                    return false;
                case 4213:
                case 4469: {
                    if (sheetView == source) {
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }
                        // The window is marked only for the duration of formatCells and then set
                        // back to the value it had before.
                        boolean checked = sheetView.getWindow().isMarked();
                        sheetView.getWindow().setMarked(true);
                        CellCommands.formatCells(sheetView, keyCode);
                        sheetView.getWindow().setMarked(checked);
                        return true;
                    } else {
                        return false;
                    }
                }
                case 4215:
                case 4471:
                    if (sheetView == source) {
                        // The Shift bit alone decides visibility: 4471 carries bit 256 and shows
                        // the toolbar, 4215 does not and hides it.
                        sheetView.getWindow().setToolbarVisible((keyCode & 256) != 0);
                        return true;
                    } else {
                        return false;
                    }
                case 4218:
                case 6256:
                    // The chart wizard opens only with no cell being edited and a window that is
                    // not printable; a read-only workbook shows an error code and returns false.
                    if (!sheetView.isEditing() && !sheetView.getWindow().isPrintable()) {
                        if (SheetOps.isReadOnly(sheetView.getWorkbook())) {
                            MessageDialog.showErrorCode("w10454");
                            return false;
                        }

                        int[] ints = sheetView.getWorkbook().getIndices();
                        // More than one entry from getIndices, or a sheet id above 65536, blocks
                        // the wizard without a message.
                        if (ints != null && ints.length > 1) {
                            return false;
                        }
                        if (sheetView.getSheet().getId() > 65536) {
                            return false;
                        }

                        ChartWizard.show(sheetView.getSheet(), 0, 0, 2);
                        return true;
                    }

                    return false;
                case 4223:
                case 4735:
                    if (source == sheetView) {
                        CellCommands.applyNumberFormat(sheetView, keyCode);
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }

                        return true;
                    }

                    return false;
                case 4360:
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }
                    if (ctx == 3) {
                        CellCommands.reduceSelection(sheetView);
                        return true;
                    }
                    return false;
                case 4384:
                    if (ctx == 3) {
                        sheetView.getEditHandler().expand();
                        return true;
                    }
                    return false;
                case 4467:
                    if (sheetView == source) {
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }

                        CellFinder.startSearch(sheetView);
                        return true;
                    }

                    return false;
                case 4473: {
                    if (ctx == 3) {
                        int sheet = sheetView.getIndex();
                        int topRow = sheetView.getMinRow(sheet);
                        int leftCol = sheetView.getMinCol(sheet);
                        int bottomRow = sheetView.getMaxRow(sheet);
                        int rightCol = sheetView.getMaxCol(sheet);
                        int curRow = sheetView.getCursorRow();
                        int curCol = sheetView.getCursorCol();
                        // Clamps the cursor into the sheet's min and max bounds; for example rows
                        // 2 to 10 with the cursor on row 15 give row 10.
                        int clampedRow = curRow < topRow ? topRow : (curRow > bottomRow ? bottomRow : curRow);
                        int clampedCol = curCol < leftCol ? leftCol : (curCol > rightCol ? rightCol : curCol);
                        Rectangle cell = sheetView.getCellRect(clampedRow, clampedCol);
                        // The range runs from the unclamped cursor cell to the bottom-right pixel
                        // corner of the clamped cell's rectangle.
                        sheetView.setSelectionRange(curRow, curCol, cell.x + cell.width, cell.y + cell.height);
                        sheetView.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return true;
                    } else {
                        // Outside the plain sheet context the code is reported as consumed only
                        // while a cell is being edited.
                        return ctx == 2;
                    }
                }
                case 4616:
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }
                    if (sheetView == source) {
                        CellCommands.showActiveCell(sheetView);
                        return true;
                    }
                    return false;
                case 4640:
                    if (ctx == 3) {
                        sheetView.getEditHandler().collapse();
                        return true;
                    }
                    return false;
                // Ctrl+Left and Ctrl+Right (4645 is 4096 + 512 + 37), and the same with Shift, are
                // mirrored first and fall through to jumpByArrow, which needs the sheet view as
                // source.
                case 4645:
                case 4647:
                case 4901:
                case 4903:
                    arrowCode = mirrorArrowKey(keyCode, sheetView);
                case 4646:
                case 4648:
                case 4902:
                case 4904:
                    if (source == sheetView) {
                        CellCommands.jumpByArrow(sheetView, arrowCode);
                        if (sheetView.getWindow().getZoom() == 2) {
                            sheetView.getWindow().openFile("");
                        }

                        return true;
                    }
                    return false;
                case 4661:
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }
                    if (ctx == 3) {
                        CellCommands.toggleStrikethrough(sheetView);
                        return true;
                    }
                    return false;
                case 4830: {
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }

                    // copies the content of the cell above into the editor of the active cell
                    if (ctx == 3) {
                        Sheet sheet = sheetView.getSheet();
                        int row = sheet.getSelectedRow();
                        int col = sheet.getSelectedCol();
                        // The merge covering the active cell decides the target row, since a
                        // merged block is edited at its first row.
                        CellRange mergeRange = SheetLayout.findMergeAt(sheet, row, col);
                        HashMap boxMap = TableRefs.loadCells(sheet.getDocument().getAppSystem(), sheet.getDocument().getName(), sheet.getIndex());
                        if (boxMap.size() > 0) {
                            Iterator itr = boxMap.entrySet().iterator();

                            while (itr.hasNext()) {
                                BoxShape box = (BoxShape) ((Map.Entry) itr.next()).getValue();
                                // The command is refused when the active cell lies inside any
                                // loaded box, past its first row and first column; the error is
                                // shown and the key still counts as consumed.
                                if (row > box.getFirstRow() && row <= box.getLastRow() && col > box.getFirstCol() && col <= box.getLastCol()) {
                                    MessageDialog.showErrorCode("w10013");
                                    return true;
                                }
                            }
                        }

                        Vector ranges = new Vector();
                        ranges.add(new CellRange(row, col, row, col));
                        // If the selection may not change to the single active cell the key is
                        // consumed with no further action.
                        if (!SheetOps.canChangeSelection(sheet.getWorkbook(), ranges)) {
                            return true;
                        }
                        int targetRow = row;
                        if (mergeRange != null) {
                            targetRow = mergeRange.getStartRow();
                        }

                        // The source is the row above the target, or the first row of a merge
                        // covering that row; for example a target merge of rows 4 to 6 with rows 1
                        // to 3 merged above gives target 4 and source 1.
                        int sourceRow = targetRow - 1;
                        if (targetRow >= 1) {
                            CellRange aboveMerge = SheetLayout.findMergeAt(sheet, targetRow - 1, col);
                            if (aboveMerge != null) {
                                sourceRow = aboveMerge.getStartRow();
                            }
                        }

                        if (targetRow >= 0) {
                            IWorkbook workbook = sheetView.getWorkbook();
                            Object cell = sheet.getCellValue(sourceRow, col);
                            if (sourceRow >= 0) {
                                // Picture and cloneable contents are copied by a workbook action
                                // onto the target cell rather than through the editor.
                                if (cell instanceof SolidPictureContent || cell instanceof CloneableValue) {
                                    ExtendedAttribute attribute = targetRow > 0 ? sheet.getCell(targetRow - 1, col) : null;
                                    if (attribute != null) {
                                        ((DoorsObject) attribute).getDoorsObjectType();
                                    }
                                    workbook.performAction(workbook.getSelection(), targetRow, col, cell, null, 1);
                                    return true;
                                }

                                if (cell instanceof ChartContent) {
                                    ChartEditSupport.prepare();
                                    workbook.performAction(workbook.getSelection(), targetRow, col, cell, null, 1);
                                    return true;
                                }

                                // Macro contents are copied only when exactly one sheet is
                                // selected; with any other selection the key is still consumed
                                // without copying.
                                if (cell instanceof MacroComponent) {
                                    Sheet[] sheets = workbook.getSelection();
                                    if (sheets != null && sheets.length == 1) {
                                        workbook.performAction(sheets, targetRow, col, cell, null, 1);
                                        return true;
                                    }
                                    return true;
                                }

                                // Image contents are consumed without being copied.
                                if (cell instanceof ImageContent) {
                                    return true;
                                }
                            }

                            // On row 0 there is no row above, so the target cell's own value is
                            // loaded into the editor.
                            Object value = targetRow > 0 ? sheetView.getCellValueAt(sourceRow, col) : sheetView.getCellValueAt(targetRow, col);
                            if (value instanceof SharedFormula) {
                                value = ((SharedFormula) value).getText();
                            } else if (value instanceof FormulaValue) {
                                FormulaValue formulaValue = (FormulaValue) value;
                                String text;
                                // Type 2 formulas get display text for the source position; other
                                // formulas go through ColumnNames, and for type 3 the text from
                                // '{' up to but not including '}' is kept with '{' replaced by
                                // '=', so "{SUM(A1)}" becomes "=SUM(A1)".
                                if (formulaValue.getType() == 2) {
                                    text = FormulaText.toDisplay(formulaValue.getFormula(), sheet, sourceRow, col);
                                } else {
                                    text = ColumnNames.toText(formulaValue, sheet, sourceRow, col);
                                    if (formulaValue.getType() == 3) {
                                        text = text.substring(text.indexOf(123), text.indexOf(125)).replace('{', '=');
                                    }
                                }

                                // The formula text replaces the editor's content and the caret is
                                // placed one before the offset located for the editor's context,
                                // then shown.
                                sheetView.startEditAt(targetRow, col, null);
                                CellEditor editor = sheetView.getWindow().getChangeEvent();
                                if (editor instanceof CellEditorComponent) {
                                    ((CellEditorComponent) editor).setText(text);
                                    TextDocumentView textView = ((CellEditorComponent) editor).getDocumentView();
                                    CalcContext context = textView.getContext();
                                    long offset = textView.getCellModel().getLayout().locate(context);
                                    textView.getCaret().setPosition(offset - 1L);
                                    textView.getCaret().setVisible(true);
                                }

                                return true;
                            }

                            // A null value becomes an empty string so the editor can still be
                            // opened and filled.
                            if (value == null) {
                                value = "";
                            }
                            // Other values start the edit with a synthetic mouse event that has a
                            // click count of 2, then go into the editor as text with the caret set
                            // the same way as for formulas.
                            sheetView.startEditAt(targetRow, col, new MouseEvent(sheetView, 0, 0L, 2, 1, 1, 2, false));
                            CellEditor editor = sheetView.getWindow().getChangeEvent();
                            if (editor instanceof CellEditorComponent) {
                                ((CellEditorComponent) editor).setText(value.toString());
                                TextDocumentView textView = ((CellEditorComponent) editor).getDocumentView();
                                CalcContext context = textView.getContext();
                                long offset = textView.getCellModel().getLayout().locate(context);
                                textView.getCaret().setPosition(offset - 1L);
                                textView.getCaret().setVisible(true);
                            }
                        }

                        return true;
                    }
                    return false;
                }
                case 6203: {
                    if (sheetView.getWindow().isPrintable()) {
                        return false;
                    }

                    if (ctx == 3) {
                        SelectionCollector sc = new SelectionCollector(sheetView.getWorkbook());
                        AppSystem appSystem = sheetView.getSystem();
                        // The collector gets a two-slot array with 14 in the first slot; if it
                        // fails an error code is shown, and the key is consumed either way.
                        int[] indices = new int[2];
                        indices[0] = 14;
                        if (!sc.execute(appSystem, indices)) {
                            MessageDialog.showErrorCode("w10090");
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
                default:
                    return false;
            }
            // Only codes that break out of the switch reach this tail; the printable window and
            // the plain sheet context are checked again before the focus moves.
            if (sheetView.getWindow().isPrintable()) {
                return false;
            }
            if (ctx == 3) {
                // A zero keyCode gives moveFocus(false, 0); otherwise low byte 37 moves by -1 and
                // anything else by 1, after which the selection is refreshed at the cursor.
                sheetView.getEditHandler().moveFocus(keyCode != 0, keyCode == 0 ? 0 : (byte) keyCode == 37 ? -1 : 1);
                sheetView.refreshSelection(sheetView.getIndex(), sheetView.getCursorRow(), sheetView.getCursorCol());
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The key value here is key code plus modifiers shifted by 8, without the 4096 offset used for
     * command codes.
     */
    public static boolean shouldSwallowKey(AppSystem system, KeyEvent e) {
        // Every key is swallowed unless the shape mode is 4; in mode 4 only the listed
        // combinations, Escape among them, are.
        if (system.getShapeModeChecked() != 4) {
            return true;
        } else {
            int keyValue = e.getKeyCode() + (e.getModifiers() << 8);
            switch (keyValue) {
                case 27:
                case 117:
                case 119:
                case 373:
                case 375:
                case 558:
                case 847:
                case 2107:
                    return true;
                default:
                    return false;
            }
        }
    }

    // evaluates the formula being edited and puts its result into the editor and the formula bar
    private static void commitFormula(SheetView sv) {
        // Nothing happens unless a cell is being edited with a CellEditorComponent; a null or
        // empty formula also returns early.
        if (!sv.isEditing()) {
            return;
        }
        CellEditor cellEditor = sv.getCellEditor();
        if (!(cellEditor instanceof CellEditorComponent)) {
            return;
        }
        Object value = ((CellEditorComponent) cellEditor).getValue();
        String formula = null;
        // CellText values are turned into a string through SheetUtil; any other value is cast
        // straight to String.
        if (value instanceof CellText) {
            formula = SheetUtil.getCellText((CellText) value);
        } else {
            formula = (String) value;
        }
        if (formula == null || formula.length() == 0) {
            return;
        }

        try {
            FormulaEvaluator evaluator = FormulaEvaluator.instance;
            // Only a FormulaValue result goes on; any other result leaves the editor and formula
            // bar unchanged.
            Object tmp = FormulaEvaluator.computeSimple(formula, sv.getSheet());

            FormulaValue formulaValue = null;
            String text = "";
            if (tmp instanceof FormulaValue) {
                formulaValue = (FormulaValue) tmp;
            } else {
                return;
            }
            // The formula is recalculated at the cursor cell, so references are resolved from that
            // position.
            CellFormulaEngine.recalc(formulaValue, sv.getSheet(), sv.getCursorRow(), sv.getCursorCol());
            // A Double result uses Double's own text, for example 3.0 gives "3.0"; other results
            // use the FormulaValue's text.
            if (formulaValue.getValue() instanceof Double) {
                text = formulaValue.getValue().toString();
            } else {
                text = formulaValue.toString();
            }

            TextDocumentView textView = ((CellEditorComponent) cellEditor).getView();
            ((CellEditorComponent) cellEditor).setText(text);

            long offset = ((CellEditorComponent) cellEditor).getStart();
            // The selection runs from the editor's start offset over the trimmed length of the
            // text, so trailing spaces stay unselected, and the formula bar then shows the same
            // text fully selected.
            textView.setSelection(offset, offset + text.trim().length());
            ((FormulaBar) sv.getSystem().selectionCache).setFormulaFieldText(text);
            ((FormulaBar) sv.getSystem().selectionCache).formulaField.selectAll();

        } catch (Exception ex) {
            // Any exception during evaluation ends the method silently; if it comes before setText
            // the editor keeps the formula as typed.
            return;
        }

    }
}
