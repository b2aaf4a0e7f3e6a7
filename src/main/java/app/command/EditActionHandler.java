/*
 * Routes edit commands from menus and toolbars to the active text view. handleEvent is the main
 * entry point: it first checks whether the view can be edited, then switches on the command id and
 * calls a small helper. Each helper looks up the active view through AppLookup and hands the work
 * to that view's format actions. queryCommand covers the event-driven commands: paste, object
 * insertion and revoke. Equation selections are checked before the text path, and a guard can stop
 * table-changing commands.
 */
package app.command;

import app.command.CommandHandler;
import b.editor.dialog.find.SearchDialog;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.DocUtils;
import app.dragdrop.SelectionContext;
import b.editor.edit.paragraph.ParagraphTool;
import b.editor.edit.table.TableEditGuard;
import b.editor.table.CellIterator;
import b.equation.action.EquationCommands;
import shape.ops.BaseShapeMediator;
import app.ui.MenuButton;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;
import emo.system.action.FileCommandHandler;
import emo.system.link.object.ObjectLinker;

/**
 * 编辑相关的菜单和工具条命令管理器.
 */
public class EditActionHandler extends FileCommandHandler implements CommandHandler {

    /**
     * 左移列。
     *
     * @param rows 数量
     */
    private void shiftLeft(int rows) {
        // The caller always passes a positive count, because handleEvent turns a zero or negative
        // menu value into 1.
        TextDocumentView view = AppLookup.getActiveView(context);
        view.getFormatActions().shiftLeft(view, rows);
    }

    /**
     * 右移列。
     */
    private void shiftRight(int count) {
        // Same lookup as shiftLeft, so the count is likewise at least 1 when called from
        // handleEvent.
        TextDocumentView view = AppLookup.getActiveView(context);
        view.getFormatActions().shiftRight(view, count);
    }

    /**
     * 清除选择区域。
     */
    public void clearSelection() {
        TextDocumentView view = AppLookup.getActiveView(context);
        view.getFormatActions().clearSelection(view);
        // After clearing the text selection, the shape editor's target is also dropped so that no
        // shape stays selected; a missing editor view or editor is skipped.
        BaseShapeMediator editorView = (BaseShapeMediator) context.getEditorView();
        if (editorView != null) {
            if (editorView.getEditor() != null)
                editorView.getEditor().setTarget(null);
        }
    }

    /**
     * 应用特定格式
     */
    public void applyFormat() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        docView.getFormatActions().applyFormat(docView);
        // The current cell is marked only after the format has been applied, so the mark reflects
        // the new state.
        DocUtils.markCurrentCell(docView);
    }

    /**
     * 设置默认层级
     */
    public void resetLevel() {
        // Passing -1 as the level makes this the reset variant of setLevel; it needs the format
        // actions to be a SelectionContext, otherwise the cast throws.
        TextDocumentView docView = AppLookup.getActiveView(context);
        ((SelectionContext) docView.getFormatActions()).setLevel(docView, -1);
    }

    /**
     * 切换项目符号
     */
    public void toggleItem() {
        TextDocumentView docView = AppLookup.getActiveView(context);

        docView.getFormatActions().toggleItem(docView);
    }

    /**
     * 设置级别
     *
     * @param level - 级别
     */
    public void setLevel(int level) {
        TextDocumentView docView = AppLookup.getActiveView(context);
        ((SelectionContext) docView.getFormatActions()).setLevel(docView, level);
    }

    /**
     * 按剪贴板中的项数从后往前逐个调用 setLevel，多于一项时刷新视图
     *
     * @param docView
     */
    public void clearAllLevels(TextDocumentView docView) {
        // Counts down from the clipboard's item count. For example, an amount of 3 calls
        // setLevel(2), then setLevel(1), then setLevel(0), and then refreshes. An amount of 1 runs
        // once without a refresh, and 0 or less does nothing.
        int levelnum = context.getClipboard().getClipAmount();
        for (int i = levelnum - 1; i >= 0; i--) {
            setLevel(i);
        }
        if (levelnum > 1) {
            docView.refresh();
        }
    }

    /**
     * 合并单元格
     */
    public void mergeCells() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        // The edit pane is passed along with the view, unlike in splitCells.
        docView.getFormatActions().mergeCells(docView, docView.getEditPane());
    }

    /**
     * 拆分单元格。
     */
    public void splitCells() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        docView.getFormatActions().splitCells(docView);
    }

    /**
     * 覆盖：释放单元格迭代器
     */
    @Override
    protected void releaseResources() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        // The cell iterator is released only when the calc context exists and has an attachment in
        // slot 1. The release runs before super.releaseResources, so it still sees the view's
        // start and end cells.
        if (docView.getCalcContext() != null && docView.getCalcContext().hasAttachment(1)) {
            ((CellIterator) docView.getCalcContext().getAttachment(1)).release(docView.getStartCell(), docView.getEndCell());
        }
        super.releaseResources();
    }

    /**
     * 打开查找对话框；已打开时使其获得焦点。
     */
    public void openSearchDialog() {
        // SearchDialog keeps a single instance. The constructor is called only when none exists,
        // and its result is not stored here, so creating the dialog is assumed to register that
        // instance.
        SearchDialog d = SearchDialog.getInstance();
        if (d == null) {
            new SearchDialog(context.getMainFrame(), false, this);
        } else {
            d.requestFocus();
        }
    }

    /**
     * 删除内容。
     */
    public void deleteContent() {
        // 选中单个公式对象时直接删除公式
        if (context.getSelectionInfo().selectSize == 1 && context.getSelectionInfo().selectEquation != -1 && context.getEquationManager().isActive()) {
            // A single selected equation, while the equation manager is active, is deleted as a
            // whole and skips the text deletion path.
            context.getEquationManager().deleteEquation();
            return;
        }
        TextDocumentView docView = AppLookup.getActiveView(context);
        docView.getFormatActions().deleteContent(docView);

        // In edit mode 4 with an edit object, the data behind that object is also cleared after
        // the normal text deletion.
        if (docView.getEditPane().getView().getEditObject() != null
                && docView.getEditPane().getView().getEditMode() == 4) {
            docView.getEditPane().getView().getEditObject().getDataByPointer().clearContent();
        }
    }

    /**
     * 插入行
     */
    public void insertRow() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        docView.getFormatActions().insertRow(docView);
    }

    /**
     * 排序操作
     */
    public void sortAscending() {
        TextDocumentView docView = AppLookup.getActiveView(context);
        docView.getFormatActions().sortAscending(docView);
    }

    /**
     * 复制格式
     */
    public void copyFormat() {
        // 选中单个公式对象时交由公式模块处理
        if (context.getSelectionInfo().selectSize == 1 && context.getSelectionInfo().selectEquation != -1 && context.getEquationManager().isActive()) {
            // Uses the same single-equation test as deleteContent, so format copying for equations
            // never reaches the text format actions.
            EquationCommands.copyFormat(context);
            return;
        }

        TextDocumentView docView = AppLookup.getActiveView(context);
        docView.getFormatActions().copyFormat(docView);
    }

    /**
     * 对齐方式
     */
    public void alignLeft() {
        // The alignment code is 0 for left, 1 for centre and 2 for right, as listed on
        // setAlignment.
        setAlignment(context, 0);
    }

    public void alignCenter() {
        setAlignment(context, 1);
    }

    public void alignRight() {
        setAlignment(context, 2);
    }

    /**
     * 设置对齐方式
     * 0  -左对齐
     * 1  - 居中
     * 2  -右对齐
     */
    public static void setAlignment(AppSystem sys, int align) {
        // Static so it can act on the active view of any given context.
        TextDocumentView docView = AppLookup.getActiveView(sys);
        // Resolves the view from the sys argument, not from the handler's own context, so it works
        // for whichever system object is passed in.
        docView.getFormatActions().setAlignment(docView, align);
    }

    /**
     * 覆盖：事件处理方法。
     */
    @Override
    public Object queryCommand(Object eventSource, int editID, int state) {
        // Command 43 pastes and command 52 revokes, but only when state is 0. Command 58 inserts
        // an object for states 41, 42 and 43 and passes the state along unchanged. Every path
        // returns null.
        TextDocumentView docView = AppLookup.getActiveView(context);
        if (editID == 43) {

            if (state == 0) {
                docView.getFormatActions().paste(docView, docView.getEditPane(), eventSource);
            }
        } else if (editID == 58) {
            if (state == 42) {
                ObjectLinker.insertObject(context, eventSource, 42);
                return null;
            }
            if (state == 41) {
                ObjectLinker.insertObject(context, eventSource, 41);
                return null;
            }
            if (state == 43) {
                ObjectLinker.insertObject(context, eventSource, 43);
                return null;
            }
        } else if (editID == 52 && state == 0) {
            docView.getFormatActions().revoke(docView, eventSource);
        }
        return null;
    }

    /**
     * 覆盖：菜单和工具条命令的分发.
     * <p>
     * 文档不可编辑时，只有部分可编辑状态下的 21 号命令会被执行。
     */
    @Override
    public boolean handleEvent(int editID, int state, MenuButton source, int menuIndex, int value) {
        TextDocumentView docView = AppLookup.getActiveView(context);
        // On a read-only view the command still counts as handled, because true is returned. A
        // partially editable view lets only command 21 through.
        if (!docView.isEditable()) {
            if (!docView.isPartiallyEditable()) return true;
            if (editID != 21) return true;
        }

        // Bubble-sheet status is worked out once here and used by merge, split and insert-row,
        // which all need TableEditGuard to allow the edit first.
        boolean bubbleSheet = docView instanceof BaseStyledPane && ((BaseStyledPane) docView).isBubbleSheet();
        switch (editID) {
            case 18:
                shiftLeft(value > 0 ? value : 1);
                return true;
            case 19:
                shiftRight(value > 0 ? value : 1);
                return true;
            case 20:
                clearSelection();
                return true;
            case 21:
                // Menu index 3 of command 21 clears formatting. Any other index applies the
                // format.
                if (menuIndex != 3) {
                    applyFormat();
                } else if (docView != null && docView.getFormatActions() != null) {
                    docView.getFormatActions().clearFormatting(docView);
                }
                return true;
            case 22:
                resetLevel();
                return true;
            case 23:
                toggleItem();
                return true;
            case 25:
                if (bubbleSheet) {
                    if (!TableEditGuard.canEdit((BaseStyledPane) docView)) {
                        return true;
                    }
                }
                mergeCells();
                return true;
            case 26:
                if (bubbleSheet) {
                    if (!TableEditGuard.canEdit((BaseStyledPane) docView)) {
                        return true;
                    }
                }
                splitCells();
                return true;
            case 27:
                openSearchDialog();
                return true;
            case 37:
                if (bubbleSheet) {
                    if (!TableEditGuard.canEdit((BaseStyledPane) docView)) {
                        return true;
                    }
                }
                insertRow();
                return true;

            case 38:
                deleteContent();
                return true;

            case 39:
                sortAscending();
                return true;

            case 40:
                copyFormat();
                return true;

            case 51:
                alignLeft();
                return true;
            case 52:
                alignCenter();
                return true;
            case 53:
                // Menu indexes 1 to 4 call ParagraphTool with different argument sets. Any other
                // index, including 0, falls back to right alignment.
                if (menuIndex == 1) {
                    ParagraphTool.apply(docView, 5, 1, 1, "");
                } else if (menuIndex == 2) {
                    ParagraphTool.apply(docView, 5, 0, 1, "");
                } else if (menuIndex == 3) {
                    ParagraphTool.apply(docView, 6, 1, 1, "");
                } else if (menuIndex == 4) {
                    ParagraphTool.apply(docView, 6, 0, 1, "");
                } else
                    alignRight();

                return true;
            case 338:
                clearAllLevels(docView);
                // Focus goes back to the view after the clipboard-driven level changes, and
                // likewise in case 340 after the clipboard is cleared.
                docView.requestFocus();
                return true;
            case 339:
                setLevel(menuIndex);
                return true;
            case 340:
                context.getClipboard().clear(context);
                docView.refresh();
                docView.requestFocus();
                return true;
        }
        // Ids not handled above go to the parent handler, and its answer becomes the return value.
        return super.handleEvent(editID, state, source, menuIndex, value);
    }
}
