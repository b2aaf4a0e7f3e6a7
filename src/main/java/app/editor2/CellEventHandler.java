package app.editor2;

import app.editor.FilterInfo;
import app.editor.CellEditor;
import app.editor.ExtendedAttribute;
import office.base.cell.FormulaCellValue;
import emo.ss1.Sheet;
import app.base.text.caret.TextCaret;
import app.sheet.util.EmbedHelper;
import app.util.link.HyperlinkRecord;
import app.sheet.util.UrlLauncher;
import app.media.CloneableValue;
import app.editor.toolstate.TextDocumentView;
import app.dnd.CursorFactory;
import app.editor.keyinput.FormulaBar;
import office.sheet.app.grid.GridSelection;
import app.sheet.selection.CalcSettings;
import office.sheet.app.select.EditorState;
import app.sheetformat.ChartOptionsDialog;
import app.editor.replace.KeyDispatcher;
import app.cell.naming.PasteNameDialog;
import app.sheet.validation.DataValidator;
import app.formula.CellFormulaEngine;
import app.sheet.layout.ReviewController;
import app.editor2.SheetLayout;
import emo.text.input.CellEditorComponent;
import app.comment.CellExtension;
import app.comment.SheetShapeView;
import app.door.check.LayoutUtils;
import app.paste.ClipPasteHelper;
import app.events.DrawListener;
import app.formula.eval.PivotDragOverlay;
import app.ui.layout3.ScrollLayout;
import app.dialog3.FileCopier;
import app.ui.MenuSelectionHandler;
import office.ui.WorkbookSupport;
import app.editor.FormulaValue;
import app.solid.image.SolidPictureContent;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartHelper;
import app.paste.CellRange;
import emo.doors.Disposable;
import emo.eiobeans.IBean;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.SheetModel;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Disposable lets the owner unregister the global listener and stop the timer, ActionListener
 * receives the auto-scroll timer ticks, and AWTEventListener sees mouse presses in every component
 * so auto-scroll can end when the user clicks elsewhere.
 */
public class CellEventHandler implements Disposable, ActionListener, AWTEventListener {

    /**
     * Created lazily on the first middle-button press with a 100 ms delay and this handler as
     * listener; handleDrag then resets the delay to 5000 / |offset| ms, so an offset of 50 px
     * gives a tick every 100 ms and 500 px every 10 ms. It stays null until that press, and
     * handleMousePressed switches auto-scrolling on in the same branch that creates it.
     */
    private Timer scrollTimer;

    /** 按住超链接的定时器延迟, 单位为毫秒 */
    private static final int CLICK_HOLD_MS = 800;
    /** 鼠标释放时取消了按住定时器. */
    boolean timerCancelled;

    /**
     * 定时器, 检查鼠标按住超链接的时长是否达到CLICK_HOLD_MS毫秒.
     */
    private java.util.Timer holdTimer;
    // 按下时记录的行.
    private int prevRow = -1;
    // 按下时记录的列.
    private int prevCol = -1;
    // 鼠标当前所在的行.
    private int curRow = -1;
    // 鼠标当前所在的列.
    private int curCol = -1;
    // 鼠标执行单击操作执行时的时间.
    private long lastEventTime;
    AppSystem app;
    SheetView view;
    private CalcSettings selector;
    private EditorState editorState;

    /**
     * Set false when a point maps beyond the grid (index -2, column above 16383 or row above
     * 1048575); extendSelection stops extending while it is false, and the next valid point sets
     * it back to true.
     */
    private boolean cellValid = true;
    /**
     * The cell under the press or the latest drag step, snapped to a merged range's start cell; on
     * a protected sheet a locked cell is replaced by the active cell. Unlike curRow/curCol these
     * are not updated by plain hover.
     */
    private int hoverRow, hoverCol;
    /**
     * The pane index found at the press; extendSelection replaces it with the pane the drag moved
     * into when it crosses a freeze line, and the release and drag code use it for getAreaBounds.
     */
    private int hitIndex;

    /**
     * dragStarted is true once a left press has started a cell edit, after which drags and the
     * release go to the editor's subcomponent while a floating editor is shown. When typing is
     * false during range selection, extendSelection looks up the pane again from the pointer.
     */
    private boolean dragStarted, typing;

    /**
     * hasLink is set on hover for a cell with a hyperlink record or a formula whose value has flag
     * 2; linkActive is true only in the formula case. A left press on a plain hyperlink (hasLink
     * and not linkActive) skips startEdit and starts the hold timer instead.
     */
    private boolean hasLink, linkActive;
    /**
     * Set when a press starts or changes a selection; the release calls finishSelection once the
     * extended modifiers hold neither BUTTON1_DOWN_MASK (0x400) nor BUTTON3_DOWN_MASK (0x1000),
     * which together make 0x1400.
     */
    private boolean selectionDragging;
    /**
     * Deepest child of the active editor component under the pointer, set by updateHoverComponent
     * and read by dispatchToHoverComponent.
     */
    private Component hoverComponent;
    /**
     * Last pointer x and y in view coordinates; clearSelectionState sets both to -1 and dispose
     * sets the array to null.
     */
    private int[] lastPoint = new int[2];
    /**
     * Tip text built by updateHoverCell; for a formula link it holds the link address that the
     * release opens.
     */
    private String tipText;
    /**
     * handleDrag maps auto-scroll direction codes 0, 1, 2 and 3 to upCursor, downCursor,
     * leftCursor and rightCursor; baseCursor is shown when auto-scroll starts and while the
     * pointer is within 10 px of the origin.
     */
    static Cursor leftCursor, rightCursor,
                  downCursor, upCursor,
                  baseCursor;
    static {
        // When AppSystem.exiting is set the toolkit is not touched and every field falls back to
        // the default cursor, so none of the five is ever left null.
        if (!AppSystem.exiting) {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            leftCursor   = toolkit.createCustomCursor(SheetLayout.colResizeImage,
                            SheetLayout.hotSpot, "left ");
            rightCursor  = toolkit.createCustomCursor(SheetLayout.fillImage,
                            SheetLayout.hotSpot, "right");
            downCursor   = toolkit.createCustomCursor(SheetLayout.moveDisabledImage,
                            SheetLayout.hotSpot, "down");
            upCursor     = toolkit.createCustomCursor(SheetLayout.moveImage,
                            SheetLayout.hotSpot, "up");
            baseCursor   = toolkit.createCustomCursor(SheetLayout.copyImage,
                            SheetLayout.hotSpot, "base");
        } else {
            leftCursor   = Cursor.getDefaultCursor();
            rightCursor  = Cursor.getDefaultCursor();
            downCursor   = Cursor.getDefaultCursor();
            upCursor     = Cursor.getDefaultCursor();
            baseCursor   = Cursor.getDefaultCursor();
        }
    }

    public CellEventHandler(SheetView view) {
        this.view = view;
        this.app = view.getApp();

        this.selector = view.getSelector();
        this.editorState =  view.getEditorState();

        // Registered for mouse events of every component; eventDispatched uses it to end
        // auto-scroll, and dispose removes it under the same exiting check.
        if (!AppSystem.exiting) {
            Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
        }
    }

    // part 1, 键事件.
    protected void handleKey(KeyEvent e) {
        // Works in stages, most of which can return: tip and cursor updates while over a link or
        // chart, key releases, the range-selection lock, shortcuts for dialogs and drop-downs,
        // keys already consumed, starting an edit on a printable key or Backspace, Ctrl formatting
        // shortcuts, and finally passing the key to the active editor.
        int mod = e.getModifiers();
        boolean ctrl = (mod & KeyEvent.CTRL_MASK) != 0;
        boolean shift = (e.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
        boolean alt = (mod & KeyEvent.ALT_MASK) != 0;
        // Alt+F4 is ignored here entirely and none of the handling below runs for it.
        if (alt && e.getKeyCode() == KeyEvent.VK_F4) {
            return;
        }
        SheetShapeView shape = view.getShapeView();

        // The sheet's extension is cast to CellExtension without a check, so a sheet with another
        // extension type would throw here.
        CellExtension ext = (CellExtension) view.getSheet().getExtension();
        boolean cellMode = ext.isCellMode();
        boolean linkTip = shape.getHoverState().getHoverLink() != null;
        boolean chartTip = shape.getHoverState().getHoverChart() != null;
        // Pressing Ctrl while a link or chart tip is shown hides the tips, sets the arrow cursor
        // in cell mode and returns, so that key press does nothing else in this method.
        if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED &&
                (KeyEvent.CTRL_MASK & e.getModifiers()) != 0 &&
                (linkTip || chartTip)) {
            view.getContainer().getHyperlinkTip().hideTip(6);
            if (chartTip) {
                view.getContainer().hideChartToolTip();
            }
            if (cellMode) {
                shape.setCursor(CursorFactory.getArrowCursor());
            }
            return;
        }
        // 鼠标在超链接上, 并且表格是单元格模式
        else if (e.getID() == java.awt.event.KeyEvent.KEY_RELEASED &&
                linkTip && cellMode) {
            if (!SheetOps.isReadOnly(view.getWorkbook())) {
                view.getContainer().getHyperlinkTip().showTip(shape,
                        shape.getHoverState().getHoverLink(), 700);
                shape.setCursor(SheetLayout.handCursor);
            }
            return;
        }
        else if (e.getID() == java.awt.event.KeyEvent.KEY_RELEASED &&
                cellMode && chartTip) {
            shape.setCursor(Cursor.getDefaultCursor());
        }
        // With shape mode check 1, releasing Enter puts the crosshair cursor back unless it is
        // already set.
        if (e.getID() == java.awt.event.KeyEvent.KEY_RELEASED &&
                e.getKeyCode() == KeyEvent.VK_ENTER &&
                app.getShapeModeChecked() == 1 &&
                view.getShapeView().getCursor() != Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR)){
            view.getShapeView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }

        // Consuming Enter here matters: its KEY_PRESSED event then enters the consumed-key branch
        // further down, which returns before the key could reach the cell editor.
        if (view.popupEditor != null) {
            if (e.getKeyChar() == '\n') {
                e.consume();
            }
        }
        // After the checks above a key release only opens the context menu: the context-menu key
        // without Alt dispatches command 4473 and is consumed when the dispatcher handles it;
        // every release then returns.
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU &&
                    (mod & KeyEvent.ALT_MASK) == 0) {
                if (KeyDispatcher.dispatchCommand(view.getApp(),
                        view,
                        4473) ) {
                    e.consume();
                }
            }
            return;
        }

        // While SheetLayout.rangeSelectionLocked is set no further key handling happens;
        // handleMouseReleased clears the flag.
        if (SheetLayout.rangeSelectionLocked) {
            return;
        }

        // An Alt press is passed to both the view and its container before the shortcut checks.
        if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED) {
            if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ALT) {
               view.handleAltKey();
               view.getContainer().handleAltKey();
            }
        }

        // 名称框快捷键
        if (e.getKeyCode() == java.awt.event.KeyEvent.VK_F3) {
            if ((app.getToolStates().isEnabled(108))) {
                new PasteNameDialog(app, app.getFrame(), null);
                return;
            }
        }

        // A modifier value of 2 is InputEvent.CTRL_MASK alone and key code 49 is VK_1, so plain
        // Ctrl+1 opens ChartOptionsDialog when tool state 138 is enabled; Ctrl+Shift+1 does not
        // match.
        if (mod == 2 && e.getKeyCode() == 49 && !e.isConsumed()) {

            if (app.getToolStates().isEnabled(138)) {
                ChartOptionsDialog dialog = new ChartOptionsDialog(app);
                dialog.open(app.getFrame());
                return;
            }
        }

        // Alt+Down opens a drop-down. With a filter band, the filter drop-down is used only when
        // the active cell is on the filter's first row and inside its column span; otherwise the
        // validation list is shown.
        if ((e.getModifiers() & java.awt.event.KeyEvent.ALT_MASK) != 0 &&
            e.getKeyCode() == java.awt.event.KeyEvent.VK_DOWN) {
            if (view.getBand() != null) {
                FilterInfo drawCellRange = view.getSheet().getFilterInfo();
                int col = view.getActiveColumn();
                int row = view.getActiveRow();
                if (row != drawCellRange.getFirstRow() || col < drawCellRange.getFirstColumn()
                        || col > drawCellRange.getLastColumn()) {
                    // A missing or closed validation popup is rebuilt from getValidationList and
                    // the field set to null; an open one is displayed again.
                    if (view.validationPopup == null || !view.validationPopup.isOpen())
                    {
                        Vector filters = view.getValidationList();
                        DataValidator.updateHint(view, filters);
                        view.validationPopup = null;
                    }
                    else {
                        view.validationPopup.display(true, true);
                    }
                }
                else {
                    DrawListener r = view.getBand().getStyle();
                    if (r != null) {
                        // On a protected sheet whose protect flags lack bit 0x800 the empty branch
                        // runs and no drop-down opens.
                        boolean isEdit = view.getSheet().isProtected();
                        int status = view.getSheet().getProtectFlags();
                        if (isEdit && ((status & 0x800) == 0)) {
                        }
                        else {
                            // 弹出筛选下拉提示
                            r.drawAt(view.getBand(), row,
                                   col);
                            // The column is passed relative to the filter's first column: with
                            // filter columns 3 to 7 and active column 5, setCellShown receives 2.
                            view.getBand().setCellShown(true, col - drawCellRange.getFirstColumn());
                        }
                    }
                }
            }
            else{
            // Without a filter band the validation drop-down is handled the same way as above.
            if (view.validationPopup == null || !view.validationPopup.isOpen())
            {
                Vector filters = view.getValidationList();
                DataValidator.updateHint(view, filters);
                view.validationPopup = null;
            }
            else {
                view.validationPopup.display(true, true);
            }
            }
        }

        // Taken before the code below that may start an edit; editor1 later takes the editor
        // again.
        CellEditor editor = view.getActiveEditor();
        Component comp = (editor == null) ? null : editor.getEditorComponent();
        char c = e.getKeyChar();
        int keyCode = e.getKeyCode();

        // 已被消耗的按键事件.
        if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED
                && e.isConsumed()) {
            if (keyCode == KeyEvent.VK_F2 && editor != null && comp != null) {
                //在编辑模式中选中图表
                view.getEditorManager().activate(view.getSheet(), 1);
                Component deco = view.getActiveEditor() == null ? null : view.getActiveEditor().getEditorComponent();
                if (deco != null && deco instanceof TextDocumentView) {
                    // With objects selected in the editor state, the formula bar is told the edit
                    // changed with a null argument.
                    if (editorState.getSelectedObjects().length != 0) {
                        ((FormulaBar) app.selectionCache).onEditChanged(null);
                    }
                }
                if (comp != null && comp instanceof ChartControl){
                    ChartControl chart = (ChartControl) comp;
                    // An index of -1 means no chart element is selected, so element 0 is chosen
                    // and named through ChartHelper with a fixed label.
                    if (chart.getSelectedIndex() == -1) {
                        chart.setSelectedIndex(0);
                        ChartHelper.selectElement(view.getApp(), (ChartControl) comp, "\u56fe\u8868\u533a");
                    }
                }
            }
            if (keyCode == KeyEvent.VK_F10) {
                if (shift && comp != null && comp instanceof ChartControl) {
                    ((ChartControl)comp).processKeyEvent(e);
                }
            }
            else if (keyCode == KeyEvent.VK_ESCAPE && comp != null && comp instanceof ChartControl) {
                ((ChartControl)comp).processKeyEvent(e);
            }
            return;
        }
        // With no editor, a printable character (space up to but not including CHAR_UNDEFINED,
        // except DEL) without Alt or Ctrl starts an edit at the active cell using a synthetic
        // MouseEvent built from fixed values; Shift+Space is left out.
        if (editor == null && e.getID() != java.awt.event.KeyEvent.KEY_RELEASED) {
            if (c >= ' ' && c < KeyEvent.CHAR_UNDEFINED && c != 0x7f &&
                (mod & KeyEvent.ALT_MASK) == 0 &&
                (mod & KeyEvent.CTRL_MASK) == 0) {
                if (c != ' ' || (mod & KeyEvent.SHIFT_MASK) == 0) {
                    view.startEdit(view.getActiveRow(), view.getActiveColumn(),
                                                      new MouseEvent(view, 0, 0L, 2, 1, 1,
                                                                     2, true));
                    // After the edit starts, the existing text is selected so the key being typed
                    // replaces it instead of being inserted next to it.
                    CellEditor cel = view.getEditorManager().getEditor();
                    view.getEditorManager().getEditorComponent();
                    if (cel != null && cel instanceof CellEditorComponent) {
                        TextDocumentView dView = ((CellEditorComponent) (view.getEditorManager().getEditor())).getDocumentView();
                        String content = dView.getText();
                        long cursorPos = ((CellEditorComponent) view.getActiveEditor()).getStartOffset();
                        // The end offset is start plus length minus one: with start offset 0 and
                        // text abc the range is 0 to 2.
                        dView.selectRange(cursorPos, cursorPos + content.length() - 1);
                    }
                    // The editor manager is marked as no longer pending before the view repaints
                    // the new editor.
                    view.getEditorManager().setPending(false);
                    view.repaint();
                }
            } else if (keyCode == KeyEvent.VK_BACK_SPACE && mod == 0) {
                if (view.getEditorManager().getEditor() == null) {
                    int row = view.getActiveRow();
                    int col = view.getActiveColumn();
                    view.startEdit(row, col,
                                                      new MouseEvent(view, 0, 0L, 2, 1, 1,
                                                                     2, true));
                }
                if (view.getEditorManager().getEditor() instanceof CellEditorComponent) {
                    TextDocumentView dView = ((CellEditorComponent) (view.getEditorManager().getEditor())).getDocumentView();
                    String content = dView.getText();

                    long cursorPos = ((CellEditorComponent) view.getActiveEditor()).getStartOffset();
                    dView.selectRange(cursorPos, cursorPos + content.length() - 1);
                    dView.getEditSupport().deleteSelection(dView);
                    ((CellEditorComponent) view.getEditorManager().getEditor()).refresh();
                }
            }
        }

        // Taken again because the branch above may just have created an editor.
        CellEditor editor1 = view.getEditorManager().getEditor();
        Component comp1 = view.getEditorManager().getEditorComponent();
        boolean editorActive = editor1 instanceof CellEditorComponent;
        if (ctrl && !shift && !alt && editorActive) {
            switch (keyCode) {
                case KeyEvent.VK_2:
                case KeyEvent.VK_B: {
                    ((CellEditorComponent) editor1).setBold(!app.getFontState().bold);
                    app.getToolbar().refresh();
                    break;
                }
                case KeyEvent.VK_4:
                case KeyEvent.VK_U: {
                    ((CellEditorComponent) editor1).setUnderline(!app.getFontState().underline);
                    // When the font state reports underline after the toggle, underline type 2 is
                    // applied.
                    if (app.getFontState().underline) {
                        ((CellEditorComponent) editor1).setUnderlineType(2);
                    }
                    app.getToolbar().refresh();
                    break;
                }
                case KeyEvent.VK_3:
                case KeyEvent.VK_I: {
                    ((CellEditorComponent) editor1).setItalic(!app.getFontState().italic);
                    app.getToolbar().refresh();
                    break;
                }
            }
            e.consume();
            return;
        } else if (SheetLayout.isIgnoredKey(e) || keyCode == KeyEvent.VK_TAB
                || keyCode == KeyEvent.VK_ALT || keyCode == KeyEvent.VK_SHIFT
                || keyCode == KeyEvent.VK_CONTROL || keyCode == KeyEvent.VK_WINDOWS
                || keyCode == KeyEvent.VK_CONTEXT_MENU || keyCode == KeyEvent.VK_NUM_LOCK
                || keyCode == KeyEvent.VK_CAPS_LOCK) {
            // nothing.
        } else {
            // Every key reaching this branch is consumed, even when there is no editor to receive
            // it.
            view.getEditorManager().prepareKeyInput();
            if (editor1 != null) {
                if (editorActive) {
                    TextDocumentView dView = (TextDocumentView) comp1;

                    // Ctrl+V, Z or Y arrive here only with Shift or Alt also held, since plain
                    // Ctrl keys returned above; the editor does not process them.
                    if ((keyCode == KeyEvent.VK_V || keyCode == KeyEvent.VK_Z ||
                         keyCode == KeyEvent.VK_Y) && (mod & KeyEvent.CTRL_MASK) != 0) {

                    } else if (view.getApp().getSettings().isEditInCell()){
                    ((CellEditorComponent) editor1).processKey(e);
                    TextCaret caret = dView.getCaret();

                    boolean isView = (view.getEditorManager().getEditView() == view.getViewId());
                    if (!view.getEditorManager().isEditing() && isView && view.getEditSheet() == view.getSheet()
                        && !caret.isVisible()) {
                        caret.setVisible(true);
                    }
                    if (view.getEditorManager().getFocusTarget() == 0)
                        view.requestFocus();
                    }
                    else{ // 不允许直接在单元格编辑时, 让公式编辑栏获得焦点
                        ((CellEditorComponent) editor1).processKey(e);
                        ((FormulaBar)app.selectionCache).formulaField.getCaret().setVisible(true);
                        ((FormulaBar)app.selectionCache).formulaField.requestFocus();
                    }

                } else {
                    // Editors that are not text editors get the key through their deepest child
                    // component.
                    handleKeyToComponent(e, comp1);
                }
            }
            e.consume();
        }

        // Esc with a popup editor closes it when a floating editor is shown and restores the
        // default cursor.
        if ((view.popupEditor != null) && e.getID() == java.awt.event.KeyEvent.KEY_PRESSED
            && (e.getKeyChar() == java.awt.event.KeyEvent.VK_ESCAPE)) {
            if (view.hasFloatingEditor())
            {
                view.popupEditor.close();
                view.popupEditor = null;
                view.setCursor(SheetLayout.defaultCursor);
            }
        }
    }

    /**
     * 派发键事件.
     *
     * @param event      java.awt.event.KeyEvent.
     * @return 是否消耗该java.awt.event.KeyEvent.
     */
    protected boolean handleKeyDispatch(KeyEvent event) {
        // Returns true when the key counts as handled. The order is a drawing pane in object mode,
        // the Shift-release flag, the formula bar's filter, Page Up/Down, keys already consumed,
        // the selector, then shape-view Esc and KeyDispatcher for presses only.
        final boolean shift = (event.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
        final boolean shiftPressed = (event.getModifiers() & KeyEvent.SHIFT_MASK) != 0;
        int keyCode = event.getKeyCode();

        // In object mode every key except Tab goes to the drawing pane and returns true; Shift
        // with Page Up or Down instead cycles the drawing pane's page and falls through to the
        // handling below.
        if (view.getSheet().isObjectMode() && view.getDrawingPane() != null && keyCode != KeyEvent.VK_TAB) {
            if (!shift || !shiftPressed
                    || keyCode != KeyEvent.VK_PAGE_DOWN && keyCode != KeyEvent.VK_PAGE_UP) {
                // Esc with selected objects and an unlocked editor state runs the pane's escape
                // action and resets the selection cache's edit state to 0.
                if (view.getDrawingPane().getSelectionModel().getSelectedObjects() != null
                        && keyCode == KeyEvent.VK_ESCAPE && !view.getEditorState().isLocked()) {
                    view.getDrawingPane().getEscapeHandler().processEscAction();
                    app.selectionCache.setEditState(0);
                    return true;
                }
                view.getDrawingPane().dispatchEvent(event);
                return true;
            }
            view.getDrawingPane().cyclePage();
        }

        // Bit 1 << 8 is set by a Shift-click in handleMousePressed; releasing Shift clears it with
        // setFlag(-1 - bit), the form this class pairs with setFlag(bit), and resets the edit
        // state unless button 1 is still down.
        if (view.hasFlag((1 << 8)) && event.getID() == KeyEvent.KEY_RELEASED && keyCode == KeyEvent.VK_SHIFT) {
            view.setFlag(-1 - (1 << 8));
            if ((event.getModifiersEx() & KeyEvent.BUTTON1_DOWN_MASK) == 0) {
                app.selectionCache.setEditState(0);
            }
        }

        // The selection cache is cast to FormulaBar; when its acceptKey refuses the key, the key
        // is swallowed as handled.
        if (app.selectionCache != null) {
            if (!((FormulaBar) app.selectionCache).acceptKey(event)) {
                return true;
            }
        }

        // Page Up and Page Down are decided before the consumed check: an active page scrolls
        // through the page controller, otherwise KeyDispatcher handles them.
        if (keyCode == KeyEvent.VK_PAGE_UP || keyCode == KeyEvent.VK_PAGE_DOWN) {
            if (view.getPageController() != null && view.getPageController().getActivePage() != null) {
                return view.getPageController().scrollPage(keyCode, shift);
            } else {
                return KeyDispatcher.handleKeyEvent(view.getApp(), event, view);
            }
        }

        boolean consumed = event.isConsumed();
        if (consumed) {
            return true;
        }

        // The selector sees keys in every input mode except 5, 6 and 7, and a key it reports as
        // handled ends the dispatch.
        int mode = view.getInputMode();
        if (   this.selector != null
            && mode != 5
            && mode != 6
            && mode != 7
        ) {
            this.selector.processKey(event);
            consumed = this.selector.isKeyHandled();
            if (consumed) {
                return true;
            }
        }

        // Only KEY_PRESSED events reach the dispatcher steps below; released and typed events
        // return their consumed state here.
        if (event.getID() != java.awt.event.KeyEvent.KEY_PRESSED) {
            return consumed;
        }
        // With app.keysRestricted set, Shift combinations are blocked except with Esc, F11 or F10.
        if (app.keysRestricted && keyCode != KeyEvent.VK_ESCAPE && keyCode != KeyEvent.VK_F11 && keyCode != KeyEvent.VK_F10 && shift) {
            return consumed;
        }

        // While a shape view is selected and no edit runs, Esc with an unlocked editor state runs
        // the view's escape action and other keys are returned unhandled.
        boolean isView = !view.getEditorManager().isEditing();
        if (isView && view.getContainer().getView() != null &&
                view.getContainer().getView().isSelected() && keyCode != KeyEvent.VK_PAGE_UP && keyCode != KeyEvent.VK_PAGE_DOWN &&
                (!view.getEditorManager().isEditing() || (keyCode != KeyEvent.VK_ENTER && keyCode != KeyEvent.VK_ESCAPE))) {
            if (keyCode == KeyEvent.VK_ESCAPE && !view.getEditorState().isLocked()) {
                view.getContainer().getView().processEscAction();
                return true;
            }
            return consumed;
        }

        // KeyDispatcher decides which keys it takes; the rest are returned with their consumed
        // state.
        if (KeyDispatcher.shouldSwallowKey(app, event)) {
            return KeyDispatcher.handleKeyEvent(view.getApp(), event, view);
        } else {
            return consumed;
        }
    }

    /**
     * 键-->编辑组件.
     * @param e 触发java.awt.event.KeyEvent.
     * @param comp 编辑组件.
     * @return 编辑组件中是否存在接收该java.awt.event.KeyEvent的组件.
     */
    private boolean handleKeyToComponent(KeyEvent e, Component comp) {
        // The point 2, 2 lies just inside the editor's top-left corner. The result is true
        // whenever a component is found, even when it is hidden or the editor is a JList and no
        // event is sent.
        Component cptn = SwingUtilities.getDeepestComponentAt(comp, 2, 2);
        if (cptn == null) {
            return false;
        }
        if (cptn.isShowing()  && ( ! (comp instanceof JList))) {
            cptn.dispatchEvent(e);
        }
        return true;
    }

    /**
     * 鼠标-->浮动组件, 当前鼠标位置已经位于某组件上时有作用.
     * @param e      java.awt.event.MouseEvent.
     * @return 返回true表示事件交给了该组件,
     *         false表示没有组件或者组件为标签.
     */
    private boolean dispatchToHoverComponent(MouseEvent e) {
        // The event is converted from view coordinates to the hover component's coordinates; true
        // is returned whenever a non-label component is set, even when it is not showing and gets
        // nothing.
        if (hoverComponent != null && (!(hoverComponent instanceof JLabel))) {
            MouseEvent me = SwingUtilities.convertMouseEvent(view, e, hoverComponent);

            if (hoverComponent.isShowing()) {
                hoverComponent.dispatchEvent(me);
            }
            return true;
        }
        return false;
    }

    /**
     * 判断单元格是否位于该区域的高亮范围内.
     * @param area     区域.
     * @param row      当前行.
     * @param col      当前列.
     * @return         是否位于高亮范围内.
     */
    private boolean isRangeLinked(int area, int row, int col) {
        // The view's ScrollLayout lists the selected ranges of the given area; they are scanned
        // from last to first and the first one containing the cell gives true, while an empty or
        // missing list gives false.
        ScrollLayout cl = (ScrollLayout) view.getSheet().getScrollLayout
            (view.getViewId());

        int i;
        CellRange hh;
        Vector blcks = cl.getSelections(area);
        if (blcks == null || blcks.size() <= 0) {
            return false;
        }

        for (i = blcks.size() - 1; i >= 0; i--) {
            hh = (CellRange) blcks.get(i);
            if (hh.contains(row, col)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 鼠标的释放, 与鼠标的按下配合完成超链接触发.
     * @param e 触发java.awt.event.MouseEvent
     */
    private void handleMouseReleased(MouseEvent e, int x, int y) {
        // The hold timer is cancelled first so a release before CLICK_HOLD_MS drops the pending
        // LinkHoldTask, and timerCancelled lets MOUSE_EXITED restore the cursor.
        if (this.holdTimer != null) {
            this.timerCancelled = true;
            this.holdTimer.cancel();
            this.holdTimer = null;
        }

        //距上次按下的时长
        long usedTime = System.currentTimeMillis() - lastEventTime;
        // During range selection the typing flag is cleared and the text editor's undo name is set
        // to a fixed label.
        if (view.getEditorManager().isRangeSelecting()) {
            if (view.getEditorManager().getEditor() instanceof CellEditorComponent) {
                TextDocumentView dView = ((CellEditorComponent) (view.getEditorManager().getEditor())).getDocumentView();
                typing = false;
                dView.setUndoName("键入");
            }
            else{
                typing = false;
            }
        }

        Sheet sheet = view.getSheet();
        // In object mode the release stops after the timer and typing resets and skips selection
        // and link handling.
        if (sheet.isObjectMode()) {
            return;
        }
        // A release after a press that started an edit with a floating editor goes only to the
        // editor's subcomponent, skipping link handling.
        if (dragStarted && view.hasFloatingEditor()) {
            dispatchToHoverComponent(e);
            return;
        }

        // hoverRow and hoverCol hold the press cell, compared below with prevRow and prevCol, the
        // hover cell copied at the press.
        int tmpR = hoverRow;
        int tmpC = hoverCol;

        // Clears the lock that makes handleKey ignore keys, so typing works again after the
        // release.
        SheetLayout.rangeSelectionLocked = false;

        // If not range selecting and the release lies inside the pane of the press, the cursor is
        // chosen in this order: hand over a link, brush in format painter mode 1, format brush
        // when EmbedHelper mode is not 0, else default unless auto-scrolling.
        Rectangle rh = view.getAreaBounds(hitIndex);
        ClipPasteHelper.refreshMarquee(view.getWorkbook());
        if (!view.getEditorManager().isRangeSelecting() && rh.contains(x, y)) {
            if (hasLink) {
                view.setCursor(SheetLayout.handCursor);
            } else if (view.getContainer().getFormatPainterMode() == 1) {
                view.setCursor(CursorFactory.getBrushCursor(view.getApp()));
            } else if (EmbedHelper.getMode() != 0) {
                view.setCursor(SheetLayout.formatBrushCursor);
            } else if (!view.isAutoScrolling()) {
                view.setCursor(SheetLayout.defaultCursor);
            }
        }

        if (this.selectionDragging && (e.getModifiersEx() & 0x1400) == 0) {
            this.selector.finishSelection();
            this.selectionDragging = false;
        }

        cellValid = true;

        // A floating IBean editor or a text document editor also receives the release through its
        // deepest child under the pointer.
        if ((view.hasFloatingEditor() && (view.getEditorManager().getEditorComponent() instanceof IBean))
                || view.getEditorManager().getEditorComponent() instanceof TextDocumentView) {
            updateHoverComponent(e);
            dispatchToHoverComponent(e);
        }

        // 超链接处理
        view.setFlag(-65);
        view.setFlag(-129);
        // The link is looked up at the hover cell curRow/curCol, not at the press cell.
        HyperlinkRecord hh = sheet.getHyperlink(curRow, curCol);

        // 左击, 两次在同一个单元格上, 不按住shift与ctrl键, 点击时长不超过0.8秒
        // 这些条件成立, 则认为是鼠标有效单击, 可以导航
        if (!WorkbookSupport.isPrimaryPress(e) &&
            (EmbedHelper.getMode() == 0) &&
            prevRow == tmpR &&
            prevCol == tmpC &&
            !e.isShiftDown() &&
            (KeyEvent.CTRL_MASK & e.getModifiers()) == 0 &&
            usedTime <= CLICK_HOLD_MS &&
            !view.getEditorManager().isRangeSelecting()) {
            // 超链接
            if (hh != null) {
                this.hasLink = true;
                linkActive = false;
                view.hideHoverTip();

                // Links of type 5 are given the clicked cell and opened inside the app; other
                // types go to UrlLauncher.openLink. Either way the link is marked visited and the
                // sheet state 64 is set.
                if (hh.getType() == 5) {
                    hh.setRow(curRow);
                    hh.setColumn(curCol);
                    UrlLauncher.openInternal(view.getApp(), null, hh);
                }
                else {
                    UrlLauncher.openLink(hh);
                }
                hh.setVisited(true);
                view.repaint();
                if (sheet != null) {
                    sheet.markState(64);
                }
            }
            // 公式超链接
            else {
                // Without a hyperlink record, a formula value with flag 2 gets its link address
                // from CellFormulaEngine; a non-null address is opened and flag 16 is set on the
                // value.
                Object cellValue = sheet.getValue(curRow,
                                                           curCol);
                if (cellValue instanceof FormulaCellValue) {
                    FormulaCellValue fv = (FormulaCellValue) cellValue;
                    String str = CellFormulaEngine.getLinkAddress(fv, sheet,
                        curRow, curCol);

                    if (!fv.hasFlag(2)) {
                        hasLink = false;
                        linkActive = false;
                    } else {
                        this.hasLink = true;
                        linkActive = true;

                        tipText = str;
                        if (tipText != null) {
                            view.hideHoverTip();
                            UrlLauncher.openAddress(sheet, tipText);
                        fv.setFlag(true, 16);

                        if (sheet != null) {
                            sheet.markState(64);
                        }
                        }
                    }
                } else {
                    hasLink = false;
                    linkActive = false;
                }
            }
        }
    }

    /**
     * The active editor must exist here; its deepest child under the pointer becomes the target
     * for dispatchToHoverComponent.
     */
    private void updateHoverComponent(MouseEvent e) {

        Component comp;
        comp = view.getActiveEditor().getEditorComponent();

        final Point p = e.getPoint();

        Point rp = SwingUtilities.convertPoint(this.view, p, comp);
        this.hoverComponent = SwingUtilities.getDeepestComponentAt(comp, rp.x, rp.y);
    }

    /**
     * Called for MOUSE_ENTERED with the unsnapped cell; updateHoverCell does the merged-range
     * snapping.
     */
    private void handleMouseHover(MouseEvent ev, int row, int col, int x, int y) {
        updateHoverCell(ev, row, col, x, y);
    }

    /**
     * Called on MOUSE_EXITED. Setting curRow/curCol to -1 makes the next hover over any cell count
     * as a change, so the tip and cursor are rebuilt on re-entry.
     */
    public void clearSelectionState() {
        view.hideHoverTip();

        lastPoint[0] = -1;
        lastPoint[1] = -1;

        curCol = -1;
        curRow = -1;
        hoverCol = -1;
        hoverRow = -1;
        final CellExtension ext = (CellExtension) view.getSheet().getExtension();
        if (ext.getTarget() != null) {
            ext.setTarget(null);
        }
        view.getContainer().clearHover();
    }

    /**
     * 更新鼠标所在单元格的提示与光标.
     */
    private void updateHoverCell(MouseEvent event, int row,
                                 int col, int x, int y) {

        // 左键按下时不处理
        if((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
            return;
        }

        Sheet sheet = view.getSheet();
        // The point is stored before the cell is snapped to a merged range.
        lastPoint[0] = x;
        lastPoint[1] = y;

        // 在合并单元格内, row col 设置为合并单元格左上侧
        int[] mergeRr = null;
        // A cell inside a merged range is replaced by the range's start row and column, searching
        // from the last range, so every cell of a merge shares one tip.
        Vector rang = sheet.getMergedRanges();
        if (rang != null && rang.size() != 0) {
            for (int i = rang.size() - 1; i >= 0; i--) {
                CellRange ech = (CellRange) rang.get(i);
                if (ech.contains(row, col)) {
                    row = ech.getStartRow();
                    col = ech.getStartColumn();
                    break;
                }
            }
        }

        // Recomputes only on a change of cell or on MOUSE_ENTERED; moving inside one cell keeps
        // the tip and cursor. The tip is hidden on a change of cell or when isPrimaryPress is
        // false.
        if (row != curRow || col != curCol || event.getID() == MouseEvent.MOUSE_ENTERED) {
            if (row != curRow || col != curCol || !WorkbookSupport.isPrimaryPress(event)) {
                view.hideHoverTip();
            }
            curRow = row;
            curCol = col;

            // tipText is cleared before each rebuild so a cell with no tip leaves none from the
            // previous cell.
            ExtendedAttribute cv = sheet.getCell(row, col);
            Object cel = null;
            tipText = null;
            if (cv != null) {
                cel = cv.getCellValue();
            }

            mergeRr = null;
            int formatPainterMode = view.getContainer().getFormatPainterMode();
            // Link detection and tips run only when EmbedHelper mode is 0 and format painter mode
            // is neither 1 nor 2; otherwise only a brush cursor is set at the end.
            if (EmbedHelper.getMode() == 0 &&
                formatPainterMode != 1 &&
                formatPainterMode != 2) {
                if (cv != null && cel != null) {
                    boolean formulaLink = false;
                    HyperlinkRecord hh;
                    // A cell value that is a HyperlinkRecord is used directly; otherwise the
                    // sheet's link at the cell is used. A formula value with flag 2 counts as a
                    // link whose tip is its address.
                    if (cel instanceof HyperlinkRecord) {
                        hh = (HyperlinkRecord) cel;
                    } else {
                        hh = sheet.getHyperlink(row, col);
                    }
                    if (hh != null) {
                        hasLink = true;
                        linkActive = false;
                    } else if (cel instanceof FormulaCellValue) {
                        formulaLink = true;
                        FormulaCellValue fv = (FormulaCellValue) cel;
                        String str = CellFormulaEngine.getLinkAddress(fv, sheet,
                            row, col);

                        if (!fv.hasFlag(2)) {
                            hasLink = false;
                            linkActive = false;
                        } else {
                            this.hasLink = true;
                            linkActive = true;

                            tipText = str;
                        }
                    } else {
                        hasLink = false;
                        linkActive = false;
                    }
                    // Tips are built only when LayoutUtils.hasValueAt is false. For a link the
                    // description is used, falling back to the address, and two fixed instruction
                    // lines are appended.
                    if (!LayoutUtils.hasValueAt(sheet, row, col)) {
                        if (hasLink) {
                            if (hh != null) {
                                String sDesc = hh.getDescription(); // 超链接描述不存在时取指向的网址
                                tipText = (sDesc != null && sDesc.length() > 0) ? sDesc : hh.getAddress(app);
                            }
                            if (tipText != null && tipText.length() > 0) {
                                int startIndex = tipText.length();
                                tipText = tipText.concat("\n").concat("单击以跟踪链接。").concat("\n")
                                        .concat("单击并按住可用于选中单元格。");
                                // mergeRr marks the span after the first newline: with a
                                // 4-character description the start index is 4 and the range is 5
                                // to the tip's total length.
                                mergeRr = new int[]{startIndex + 1, tipText.length()};
                            }
                        } else if ((!formulaLink)) {
                            if (cel instanceof FormulaValue) {
                                tipText = ((FormulaValue) cel).format(sheet.getFormatContext());
                            }
                            else if (cel instanceof CloneableValue) {
                                String s = ((CloneableValue) cel).getName(sheet.getDocument());
                                tipText = ((CloneableValue) cel).getFilePath();
                                if (s != null && !(s.equals(""))) {
                                    if (tipText != null && !(tipText.equals(""))) {
                                        int dot = tipText.lastIndexOf(".");
                                        tipText = dot >= 0 ? s.concat(tipText.substring(dot, tipText.length())) : s;
                                    }
                                }
                                else {
                                    if (tipText != null && !(tipText.equals(""))) {
                                        tipText = tipText.substring(tipText.lastIndexOf(File.separator)+1,tipText.length());
                                    }
                                }
                            }
                            else if (cel instanceof SolidPictureContent) {
                                tipText = SolidPictureContent.getTipText((SolidPictureContent) cel);
                            }
                        }
                    }
                } else {
                    // A cell with no value can still carry a link; its tip falls back to getTarget
                    // rather than getAddress.
                    HyperlinkRecord hh = sheet.getHyperlink(row, col);
                    hasLink = hh != null;
                    linkActive = false;
                    if (hasLink) {
                        if (!LayoutUtils.hasValueAt(sheet, row, col)) {
                            String sDesc = hh.getDescription(); // 超链接描述不存在时取指向的目标
                            tipText = (sDesc != null && sDesc.length() > 0) ? sDesc : hh.getTarget();
                        }
                        if (tipText != null && tipText.length() > 0) {
                            int startIndex = tipText.length();
                            tipText = tipText.concat("\n").concat("单击以跟踪链接。").concat("\n")
                                    .concat("单击并按住可用于选中单元格。");
                            mergeRr = new int[]{startIndex + 1, tipText.length()};
                        }
                    }
                }

                // The tip is shown only while view flag bit 1 is clear and no edit is running, in
                // the pane under the point.
                if((view.getFlags() & 1) == 0 && !view.getEditorManager().isEditing()) {
                    int index = SheetLayout
                        .getPaneAt(view, false, x, y);
                    view.showHoverTip(index, row, col, tipText, HyperlinkRecord.DEFAULT_TIP, mergeRr);
                }

                // Cursor order: hand over a link unless range selecting, default over a handle,
                // then pivot table hover; if that does not take it, default in object mode,
                // picture-clip cursor, default over a macro that cannot run, default while tool
                // state 360 is unchecked.
                if (hasLink && !view.getEditorManager().isRangeSelecting()) {
                    view.setCursor(SheetLayout.handCursor);
                } else if (view.isOverHandle(row, col)) {
                    view.setCursor(SheetLayout.defaultCursor);
                } else if (!view.hasPivotTable() || !PivotDragOverlay.handleHover(view, x, y)) {
                    if(sheet.isObjectMode()) {
                        view.setCursor(Cursor.getDefaultCursor());
                    }
                    else if (view.getShapeView().isPictureClip()){
                        view.setCursor(SheetLayout.pictureClipCursor);
                    }
                    else if (cel instanceof MacroComponent && !view.getEditorManager().canRunMacro(app)) {
                        view.setCursor(Cursor.getDefaultCursor());
                    }
                    else if (!app.getToolStates().isChecked(360)) {
                        view.setCursor(SheetLayout.defaultCursor);
                    }
                }
            } else if ((formatPainterMode == 1
                        || formatPainterMode == 2)) {
                view.setCursor(CursorFactory.getBrushCursor(view.getApp()));
            } else {
                view.setCursor(SheetLayout.formatBrushCursor);
            }
        }

        // When the menu selection handler is active, the merged range containing the cell is
        // searched and its bounds are trimmed of hidden rows and columns at each end; both
        // branches call hoverCell unless the modifiers are exactly BUTTON1_MASK (16).
        if (MenuSelectionHandler.getInstance().isActiveFor(null) == true) {
            CellRange ech = null;
            boolean hasMwDesc = false;
            Vector range = sheet.getMergedRanges();
            if (null != range) {
                for (Enumeration e = range.elements(); e.hasMoreElements(); ) {
                    ech = (CellRange) e.nextElement();
                    if (ech.contains(row, col)) {
                        hasMwDesc = true;
                        break;
                    }
                }
            }

            int rStart = -1;
            int rEnd = -1;
            int cStart = 0;
            int cEnd = -1;
            if (hasMwDesc && ech != null) {
                rStart = ech.getStartRow();
                rEnd = ech.getEndRow();
                while (sheet.isRowHidden(rStart) && rStart <= rEnd) {
                    ++rStart;
                }
                if (rStart > rEnd) {
                    rStart = -1;
                }

                rStart = ech.getStartRow();
                while (sheet.isRowHidden(rEnd) && rStart <= rEnd) {
                    --rEnd;
                }
                if (rStart > rEnd) {
                    rEnd = -1;
                }

                cStart = ech.getStartColumn();
                cEnd = ech.getEndColumn();
                while (sheet.isColumnHidden(cStart) && cStart <= cEnd) {
                    ++cStart;
                }
                if (cStart > cEnd) {
                    cStart = -1;
                }

                cStart = ech.getStartColumn();
                while (sheet.isColumnHidden(cEnd) && cStart <= cEnd) {
                    --cEnd;
                }
                if (cStart > cEnd) {
                    cEnd = -1;
                }

                if (event.getModifiers() != 16) {
                    view.getContainer().hoverCell(row, col);
                }
            }
            else {
                if (event.getModifiers() != 16) {
                    view.getContainer().hoverCell(row, col);
                }
            }
       }
    }

    // part 3, 鼠标事件.
    protected void handleMouseEvent(MouseEvent e, int x, int y) {
        // The pane is taken from the point for every event; row and column come from the point
        // only on a press, and other events reuse hoverRow and hoverCol from the last press or
        // drag.
        int hh = SheetLayout.getPaneAt(view, false, x, y);
        int type;

        type = e.getID();
        if (type == MouseEvent.MOUSE_PRESSED) {
            Sheet sheet = view.getSheet();
            hoverCol = view.columnAt(hh, x, true);
            hoverRow = view.rowAt(hh, y, true);

            // On a protected sheet without bit 1, a pressed cell is kept only when bit 2 allows
            // selecting unlocked cells and the cell is unlocked; otherwise the active cell takes
            // its place.
            int flag = sheet.getProtectFlags();
            if (sheet.isProtected() && (flag & 1) == 0) {
                if ((flag & 2) != 0 && sheet.getProtection(hoverRow, hoverCol).locked == false){
                }
                else {
                    hoverCol = view.getActiveColumn();
                    hoverRow = view.getActiveRow();
                }
            }
        }

            CellRange ech =
                SheetLayout.findMergedRange(view.getSheet(), hoverRow, hoverCol);
            if (ech != null) {
                hoverRow = ech.getStartRow();
                hoverCol = ech.getStartColumn();
            }

        // An index of -1 is raised to 0; -2 or an index beyond 16383 columns or 1048575 rows marks
        // the cell invalid and returns before dispatching, whatever the event type.
        if (hoverCol == -1) {
            hoverCol = 0;
        } else if (hoverCol == -2 || hoverCol > 16383) {
            cellValid = false;
            return;
        }

        if (hoverRow == -1) {
            hoverRow = 0;
        } else if (hoverRow == -2 || hoverRow > 1048575) {
            cellValid = false;
            return;
        }

        cellValid = true;
        if (type == MouseEvent.MOUSE_PRESSED) {
            handleMousePressed(e, hh, hoverRow, hoverCol, x, y);
        } else if (type == MouseEvent.MOUSE_RELEASED) {
            handleMouseReleased(e, x, y);
        } else if (type == MouseEvent.MOUSE_ENTERED) {
            // MOUSE_ENTERED computes its cell from the point instead of the stored press cell.
            handleMouseHover(e, view.rowAt(hh, y, true),
                             view.columnAt(hh, x, true), x, y);
        } else if (type == MouseEvent.MOUSE_MOVED) {
            // Moves are passed with the event's own coordinates rather than the x and y given to
            // this method.
            handleDrag(e, e.getX(), e.getY());
        } else if (type == MouseEvent.MOUSE_EXITED) {
            // On exit the hover state is cleared; the brush cursor stays in format painter mode 1,
            // and the default cursor returns only when tool state 360 is unchecked and the hold
            // timer was cancelled.
            clearSelectionState();
            if (view.getContainer().getFormatPainterMode() == 1) {
                view.setCursor(CursorFactory.getBrushCursor(view.getApp()));
            } else if (!app.getToolStates().isChecked(360) && timerCancelled) {
                view.setCursor(SheetLayout.defaultCursor);
            }
        }
    }

    protected void handleDrag(MouseEvent e, int x, int y) {
        // Drags go to extendSelection; apart from MOUSE_MOVED every other event type is ignored
        // here.
        final int type = e.getID();

        if (type == MouseEvent.MOUSE_DRAGGED) {
            extendSelection(e, x, y);
            return;
        } else if (type != MouseEvent.MOUSE_MOVED) {
            return;
        }

        // While auto-scrolling, the larger axis offset from the origin sets the direction: 0 up, 1
        // down, 2 left, 3 right. Example: origin 100,100 and pointer 100,160 gives offset 60,
        // direction 1, down cursor and a delay of 5000 / 60 = 83 ms.
        if (view.isAutoScrolling()) {
            Point p = view.getAutoScrollOrigin();
            int offsetx = x - p.x;
            int offsety = y - p.y;
            boolean isX = Math.abs(offsetx) > Math.abs(offsety);
            int offset = isX ? offsetx : offsety;

            // Within 10 px of the origin auto-scroll pauses: base cursor, direction -1 (which
            // makes actionPerformed do nothing) and the timer stopped.
            if (Math.abs(offset) < 10) {
                view.setCursor(baseCursor);
                view.setAutoScrollDirection(-1);
                scrollTimer.stop();
                return;
            }

            int oldDirect = view.getAutoScrollDirection();
            int newDirect = (isX ? 2 : 0) + ((offset > 0) ? 1 : 0);
            // The cursor is replaced only when the direction changes, while the delay is
            // recomputed on every move.
            if (newDirect != oldDirect) {
                view.setAutoScrollDirection(newDirect);
                switch (newDirect) {
                    case 0:
                        view.setCursor(upCursor);
                        break;
                    case 1:
                        view.setCursor(downCursor);
                        break;
                    case 2:
                        view.setCursor(leftCursor);
                        break;
                    case 3:
                        view.setCursor(rightCursor);
                        break;
                }
            }
            if (!scrollTimer.isRunning()) {
                scrollTimer.start();
            }
            scrollTimer.setDelay(5000 / Math.abs(offset));
            return;
        }

        // Outside auto-scroll the cell under the pointer is found, snapped to a merged range and
        // checked against the grid limits before the hover update.
        int hh = SheetLayout.getPaneAt(view, false, x, y);

        int oy = view.rowAt(hh, y, true);
        int ox = view.columnAt(hh, x, true);

            CellRange ech =
                SheetLayout.findMergedRange(view.getSheet(), oy, ox);
            if (ech != null) {
                oy = ech.getStartRow();
                ox = ech.getStartColumn();
            }

        // Out of range the default cursor is set and the raw indices are kept in curRow/curCol, so
        // the first move back into the grid counts as a new cell.
        if (ox == -1) {
            ox = 0;
        } else if (ox == -2 || ox > 16383) {
            // 超出范围时恢复默认光标
            cellValid = false;
            view.setCursor(Cursor.getDefaultCursor());
            curRow = oy;
            curCol = ox;
            return;
        }

        if (oy == -1) {
            oy = 0;
        } else if (oy == -2 || oy > 1048575) {
            cellValid = false;
            view.setCursor(Cursor.getDefaultCursor());
            curRow = oy;
            curCol = ox;
            return;
        }

        cellValid = true;

        // update cell information
        updateHoverCell(e, oy, ox, x, y);
    }

    /**
     * 退出自动滚动.
     */
    void endAutoScroll() {
        // Resets the view's auto-scroll state and stops the timer; it is called by a press in this
        // view and by eventDispatched for presses elsewhere, both after the timer has been
        // created.
        view.setAutoScrolling(false);
        view.setAutoScrollDirection(-1);
        view.setAutoScrollOrigin(-1, -1);
        scrollTimer.stop();
        view.repaint();
        view.finishAutoScroll();
    }

    /**
     * part 3.1, 鼠标的按下.
     * @param e       java.awt.event.MouseEvent.
     * @param hitArea 当前点所在的区域.
     * @param row     当前行.
     * @param col     当前列.
     * @param x       当前位置的x.
     * @param y       当前位置的y.
     */
    private void handleMousePressed(MouseEvent e,
                                    int hitArea,
                                    int row,
                                    int col,
                                    int x, int y) {
        // 按下时, 默认不触发拖动.
        dragStarted = false;

        // 自动滚动退出.
        if (view.isAutoScrolling()) {
            // A press while auto-scrolling only ends auto-scroll; it does not select, edit or
            // record the press cell.
            endAutoScroll();
            return;
        }

        Sheet sheet = view.getSheet();
        // The pane of the press is kept for the release's bounds check and as the start pane of a
        // drag.
        hitIndex = SheetLayout.getPaneAt(view, false, x, y);

        // cursor default after using clip
        SheetShapeView shape = view.getShapeView();
        // The first press after picture clipping turns the clip mode off and restores the default
        // cursor.
        if (shape.isPictureClip()){
            shape.setPictureClip(false);
            view.setCursor(SheetLayout.defaultCursor);
        }

        view.getContainer().removeBean();
        if (sheet.isObjectMode()) {
            return;
        }
        // 编辑状态
        if (view.getEditorManager().isRangeSelecting()) {
            // During range selection for a formula, a press on an unlocked cell becomes a
            // reference through the status bar; the FileCopier is switched off around that call
            // and its former state restored, and focus returns to the view.
            if (WorkbookSupport.isPrimaryPress(e)) {
                return;
            }
            if (sheet.isProtected() && (sheet.getProtectFlags() & 1) == 0) {
                col = view.columnAt(hitArea, x, true);
                row = view.rowAt(hitArea, y, true);
                if (sheet.getProtection(row, col).locked){
                    return;
                }
            }
            view.getEditorManager().setActionName(sheet, "选取");
            FileCopier helper = view.getWorkbook().getFileCopier();
            boolean b = helper.isActive();
            helper.setActive(false);
            if (view.getEditorManager().getEditor() instanceof CellEditorComponent) {
                CellEditorComponent cptn = (CellEditorComponent) view.getEditorManager().getEditor();
                cptn.getDocumentView().clearSelection();
            }
            view.getApp().getStatusBar().selectReference(view, e, row, col);
            helper.setActive(b);
            view.getEditorManager().setStatus(0);
            view.requestFocusInWindow();
        }
        // 次按钮
        else if (WorkbookSupport.isPrimaryPress(e)) {
            // When isPrimaryPress is true, a protected sheet shows the context menu at the active
            // cell at once; otherwise the press selects the cell unless it lies in a range already
            // selected in the old pane, then the menu opens at the active cell.
            if(view.getSheet().isProtected()){
                view.showContextMenu(view.getActiveRow(), view.getActiveColumn(),e.getX(),e.getY());
                return;
            }
            if(!view.canSelect() || !view.getPageController().isReady()){
                return;
            }
            int keyMask = e.getModifiersEx();
            if ((keyMask & MouseEvent.BUTTON1_DOWN_MASK) != 0) {
                return;
            }
            if (! view.canSelect()) {
                return;
            }
            int oldHit = view.getActiveArea();
            if (((SheetShapeView)view.getContainer().getView()).isSelected()) {
                view.getContainer().deselectView();
                app.updateSelection();
            }
            view.stopEditing();
            app.getToolbar().update();
            // The selection is kept when the view did not own the focus at the press.
            view.setKeepSelection(!view.isFocusOwner());
            if (!isRangeLinked(oldHit, row, col)) {
                selectionDragging = true;
                selector.select(selector.createRange(row, col, row, col), 0);
                view.setActiveArea(hitArea);
            }
            view.updateSelectionView();
            //剪贴板周围虚线
            ClipPasteHelper.refreshMarquee(view.getWorkbook());
            view.showContextMenu(view.getActiveRow(), view.getActiveColumn(),e.getX(),e.getY());
        }
        // 滚轮按下, 开始自动滚动
        else if (e.getButton() == MouseEvent.BUTTON2) {
            // A middle-button press starts auto-scroll from the press point; the timer is made on
            // first use but only starts once handleDrag sees the pointer move beyond 10 px.
            view.setAutoScrolling(true);
            view.setCursor(baseCursor);
            view.setAutoScrollOrigin(e.getX(), e.getY());
            if (scrollTimer == null) {
                scrollTimer = new Timer(100, this);
            }
            view.repaint();
        }
        // 左击
        else {
            // With an edit running outside range selection, the status bar's editing view is used
            // as the pane to select in; otherwise this view.
            boolean mode  = view.getEditorManager().isExtendMode();
            SheetView cePane = null;
            if (view.getEditorManager().isEditing()
                && !view.getEditorManager().isRangeSelecting()) {
                cePane = view.getApp().getStatusBar().getEditingView();
            }
            if (cePane == null) {
                cePane = view;
            }

            if(!cePane.canSelect() || !cePane.getPageController().isReady()) {
                    return;
            }
            // A press in a different pane forces a new selection even when the cell equals the
            // current single selection.
            boolean newSelection = cePane.getActiveArea() != hitArea;
            cePane.stopEditing();
            // a click on the cells ends the drawn objects' text edit (as Esc does) and their selection, as the right button's does
            if (view.getContainer().getView().isEditing()) {
                view.getContainer().getView().processEscAction();
            }
            if (((SheetShapeView) view.getContainer().getView()).isSelected()) {
                view.getContainer().deselectView();
                app.updateSelection();
            }
            cePane.setActiveArea(hitArea);

            // In extend mode flag 1 is set for the selection calls below and cleared with
            // setFlag(-2) after them.
            if (mode) {
                cePane.setFlag(1);
            }

            app.getToolbar().update();
            boolean addHighligthRange = true;
            sheet = cePane.getSheet();
            int flag = sheet.getProtectFlags();
            // 保护状态下的锁定单元格检测
            if (sheet.isProtected() && (flag & 1) == 0) {
                if((flag & 2) != 0 && sheet.getProtection(row, col).locked == false){
                }
                else {
                    if(this.hasLink) {
                        timerCancelled = false;
                        holdTimer = new java.util.Timer(true);
                        LinkHoldTask linkTimerTask = new LinkHoldTask(this);
                        holdTimer.schedule(linkTimerTask, CLICK_HOLD_MS);
                        prevRow = curRow;
                        prevCol = curCol;
                        lastEventTime = System.currentTimeMillis();
                    }
                    else if(e.getClickCount() >= 2){
                        MessageDialog.showErrorCode("w11392");
                    }
                    return;
                }
            }
            // A press without Shift clears the Shift-extend flag set by an earlier Shift-click.
            if (cePane.hasFlag((1 << 8)) && !e.isShiftDown()) {
                cePane.setFlag(-1 - (1 << 8));
                if ((e.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK) == 0) {
                    app.selectionCache.setEditState(0);
                }
            }

            // Ctrl without Shift, or select mode 2, adds the cell as a new range; Shift without
            // Ctrl, or select mode 1, extends to the cell. Ctrl+Shift matches neither and falls to
            // the plain single-cell branch.
            if ((!e.isShiftDown() && (e.getModifiers() & KeyEvent.CTRL_MASK)
                    != 0) || cePane.getEditorManager().getSelectMode() == 2) {
                cePane.setKeepSelection(false);
                selectionDragging = true;
                this.selector.addCell(row, col, 0);
                addHighligthRange = false;
            } else if ((e.isShiftDown() && (e.getModifiers() & KeyEvent.CTRL_MASK) == 0) || (cePane.getEditorManager().getSelectMode() == 1)) {
                if (cePane.getEditorManager().getSelectMode() != 1) {
                        cePane.setFlag(1 << 8);
                    }

                // The selection is kept while the selector's flags lack bit 1.
                int status = cePane.getSelector().getSelectionFlags();
                if ((status & 1) == 0) {
                    cePane.setKeepSelection(true);
                } else {
                    cePane.setKeepSelection(false);
                }

                selectionDragging = true;
                this.selector.extendTo(row, col, 0);

                addHighligthRange = false;
            }
            else {
                // Pressing the cell that is already the only selection, in the same pane, keeps
                // it; otherwise the single cell is selected.
                CellRange[] ouRange = this.selector.getRanges();
                CellRange range = this.selector.createRange(row, col, row, col);
                if (ouRange != null && ouRange.length == 1 && range != null
                        && ouRange[0].sameAs(range) && !newSelection) {
                    cePane.setKeepSelection(true);
                } else {
                    cePane.setKeepSelection(false);
                    this.selector.select(range, 0);
                }
                selectionDragging = true;
            }

            if(mode) {
                cePane.setFlag(-1 - 1);
            }

            // An edit starts only on a plain click, with EmbedHelper mode 0, and not on a plain
            // hyperlink; formula links still start it.
            if (addHighligthRange && (EmbedHelper.getMode() == 0)
                    && (!hasLink || linkActive)
                    && cePane.startEdit(row, col, e)) {
                dragStarted = true;

                updateHoverComponent(e);
                // 双击进入单元格编辑模式
                if (e.getClickCount() >= 2) {
                   // A double click is forwarded as a copy with click count 1, so the editor
                   // receives a single click at that point.
                   dispatchToHoverComponent(new MouseEvent(cePane, e.getID(), e.getWhen(), e
                                .getModifiers(), e.getX(), e.getY(), 1,
                                e.isPopupTrigger()));
                    if (cePane.getEditorManager().getEditor() != null && cePane.getEditorManager().getEditor() instanceof CellEditorComponent) {
                        CellEditorComponent cptn = (CellEditorComponent) cePane.getEditorManager().getEditor();
                        TextDocumentView dView = cptn.getDocumentView();

                        // When the formula bar text starts with a formula prefix, the formula bar
                        // gets the editor's selection, or its caret is set to the editor's caret
                        // position.
                        String editorStr = ((FormulaBar) app.selectionCache).formulaField.getText();
                        if(editorStr != null && !editorStr.equals("")){
                            char firstContent = editorStr.charAt(0);
                            if(SheetLayout.isFormulaPrefix(firstContent)){
                                long gStart = dView.getSelectionStart();
                                long gEnd = dView.getSelectionEnd();
                                if (firstContent != gEnd) {
                                        app.selectionCache.selectText((int) gStart,(int) gEnd);
                                }else {
                                    ((FormulaBar) app.selectionCache).formulaField.getCaret().setPosition((int) dView.getCaret().getPosition());
                                }
                            }
                        }
                    }
                }else{
                    dispatchToHoverComponent(e);
                }
                // Focus goes to the pane only when the editor manager's focus target is 0.
                if (cePane.getEditorManager().getFocusTarget() == 0) {
                    cePane.requestFocus();
                }
            } else if (hasLink) {
                // A press on a plain hyperlink starts the hold timer; a release within
                // CLICK_HOLD_MS cancels it and follows the link.
                timerCancelled = false;
                // 计时超链接按住
                holdTimer = new java.util.Timer(true);
                LinkHoldTask cellTimerTask = new LinkHoldTask(this);
                holdTimer.schedule(cellTimerTask, CLICK_HOLD_MS);
            }
        }
        // Recorded for every press that reaches here, so the release can compare cell and elapsed
        // time.
        prevRow = curRow;
        prevCol = curCol;
        lastEventTime = System.currentTimeMillis();
    }

    /**
     * 重置拖动标记.
     */
    protected void resetDragState() {
        // Lets other code stop forwarding of later mouse events to the editor's subcomponent.
        this.dragStarted = false;
    }

    /**
     * 自动滚动定时器回调.
     */
    public void actionPerformed(ActionEvent e) {
        // Each timer tick scrolls the active pane one step: direction 0 passes -1 and 1 passes 1
        // as the second argument, while 2 passes -1 and 3 passes 1 as the third; a negative
        // direction means paused.
        int direct = view.getAutoScrollDirection();
        if (direct < 0) {
            return;
        }
        int d = view.getActiveArea();
        view.scrollBy(d, direct > 1 ? 0 : direct == 0 ? -1 : 1,
                direct < 2 ? 0 : direct == 2 ? -1 : 1);
    }

    /**
     * Clears the references this handler holds, removes the global listener and stops the scroll
     * timer.
     */
    public void dispose() {
        this.view = null;
        this.selector = null;
        this.editorState = null;
        this.tipText = null;
        this.lastPoint = null;
        this.hoverComponent = null;
        if (!AppSystem.exiting) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        }

        if (scrollTimer != null) {
            scrollTimer.stop();
            scrollTimer = null;
        }
    }

    /**
     * 自动滚动时, 在其他组件上按下鼠标则退出自动滚动.
     */
    public void eventDispatched(AWTEvent e) {
        // A press on any other component ends auto-scroll; presses on the view itself are ended by
        // handleMousePressed instead.
        if (!view.isAutoScrolling()) {
            return;
        }
        if (e.getID() == java.awt.event.MouseEvent.MOUSE_PRESSED &&
            e.getSource() != view) {
            endAutoScroll();
        }
    }

    private void extendSelection(MouseEvent event, int x, int y) {
        if (view.getSheet().isObjectMode()) {
            return;
        }

        // After a press that started an edit with a floating editor, drags go only to the editor's
        // subcomponent, for example to select text.
        if (this.dragStarted && view.hasFloatingEditor()) {
            dispatchToHoverComponent(event);
            return;
        }

        lastPoint[0] = x;
        lastPoint[1] = y;
        int row = -1;
        int col = -1;
        int mask = view.getFreezeMask();
        int hh = hitIndex;
        int hh1 = hh;

        // With frozen columns (mask bit 8), a drag from the left pane past the frozen width moves
        // to the right pane; the first crossing sets flag 64 and starts the column at the frozen
        // column if the right pane is scrolled away from it. Once the flag is set, columns are
        // taken from the right pane and never fall below the frozen column.
        if ((mask & 8) != 0) {
            int frozenCol = view.getFreezeInfo().getColumn();
            int i = view.getFrozenWidth();
            if (GridSelection.isLeftArea(hh1)) {
                if (x >= i) {
                    hh = GridSelection.toRightArea(hh1);
                    if ((view.getFlags() &
                         0x40) == 0) {
                        view.setFlag(64);
                        if (view.getFirstVisibleColumn(hh) != frozenCol) {
                            col = frozenCol;
                        }
                    }
                } else if ((view.getFlags() &
                            0x40) !=
                           0 &&
                           view.getFirstVisibleColumn(1)
                           != frozenCol) {
                    hh = GridSelection.toRightArea(hh1);
                    col = this.view.columnAt(hh, x, true);
                    if (col < frozenCol) {
                        col = frozenCol;
                    }
                }
            } else if (x < i && view.getFirstVisibleColumn(hh1) != frozenCol) {
                col = this.view.columnAt(hh1, x, true);
                if (col < frozenCol) {
                    col = frozenCol;
                }
            }
        }
        // Frozen rows (mask bit 4) are handled the same way with the frozen height, the bottom
        // pane and flag 128.
        if ((mask & 4) != 0) {
            int frozenRow = view.getFreezeInfo().getRow();
            int i = view.getFrozenHeight();
            if (GridSelection.isTopArea(hh1)) {
                if (y >= i) {
                    hh = GridSelection.toBottomArea(hh1);
                    if ((view.getFlags() &
                         0x80) == 0) {
                        view.setFlag(128);
                        if (view.getFirstVisibleRow(hh) != frozenRow) {
                            row = frozenRow;
                        }
                    }
                } else if ((view.getFlags() &
                            0x80) !=
                           0 &&
                           view.getFirstVisibleRow(2) !=
                           frozenRow) {
                    hh = GridSelection.toBottomArea(hh1);
                    row = this.view.rowAt(hh, y, true);
                    if (row < frozenRow) {
                        row = frozenRow;
                    }
                }
            } else if (y < i && view.getFirstVisibleRow(hh1) != frozenRow) {
                row = this.view.rowAt(hh1, y, true);
                if (row < frozenRow) {
                    row = frozenRow;
                }
            }
        }

        // 编辑模式下, 按当前坐标重新取得区域.
        if (!typing && view.getEditorManager().isRangeSelecting()) {
            hh = SheetLayout.getPaneAt(this.view, false,
                this.lastPoint[0], this.lastPoint[1]);
        }

        // A row or column not fixed by the freeze handling comes from the current pane and the
        // stored point.
        if (row == -1) {
            row = this.view.rowAt(hh, this.lastPoint[1], true);
        }
        if (col == -1) {
            col = this.view.columnAt(hh, this.lastPoint[0], true);
        }

        Sheet sheet = view.getSheet();
        int flag = sheet.getProtectFlags();
        // On a protected sheet without bit 1 the selection never extends onto a locked cell.
        if (sheet.isProtected() && (flag & 1) == 0 ) {
            if (sheet.getProtection(row, col).locked){
                return;
            }
        }

        // 范围与上次位置一致.
        if (row == hoverRow && col == hoverCol) {
            // 若不在拖动起点所在的区域内, 需要刷新终点的选择状态
            if (!this.view.getAreaBounds(this.hitIndex).contains(x, y)) {
                this.view.scrollToCell(hh, row, col);
            }
            return;
        }

        this.hoverRow = row;
        this.hoverCol = col;

        // cellValid was set by handleMouseEvent or handleDrag; an invalid point stops here after
        // hoverRow and hoverCol are stored.
        if (!cellValid) {
            return;
        }

        if (!WorkbookSupport.isPrimaryPress(event)
            && (!view.hasFloatingEditor() || view.getEditorManager().isRangeSelecting())) {
            // Edge indices are clamped: -1 becomes 0 and -2 becomes the last column 16383 or the
            // last row 1048575.
            if (col == -1) {
                col = 0;
            } else if (col == -2) {
                col = 16383;
            }
            if (row == -1) {
                row = 0;
            } else if (row == -2) {
                row = 1048575;
            }

            if (!view.getEditorManager().isRangeSelecting()) {
                this.selector.extendTo(row, col, 0);
            } else {
                // In range selection the FileCopier is switched off during the update; fill flag
                // 0x100 fills by row, 0x200 by column, otherwise the status bar selects a
                // reference.
                FileCopier helper = view.getWorkbook().getFileCopier();
                boolean b = helper.isActive();
                helper.setActive(false);
                int status = view.getFillFlags();
                if((status & 0x100) != 0) {
                   editorState.fillTo(row, true);
                }
                else if((status & 0x200) != 0) {
                   editorState.fillTo(col, false);
                }
                else {
                    view.getApp().getStatusBar().selectReference(view, null, row, col);
                }
                helper.setActive(b);
            }

            if (!this.view.getAreaBounds(this.hitIndex).contains(x, y)) {
                this.view.scrollToCell(hh, row, col);
            }
        }
        // The pane used for this step becomes the start pane for the next drag step and for the
        // release's bounds check.
        hitIndex = hh;
    }
}
