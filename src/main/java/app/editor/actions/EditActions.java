/*
 * Routes edit commands and dialog results to whichever object owns the current selection, and
 * picks that object in a fixed order. For cut, copy, paste, delete and select all, an active
 * equation editor with exactly one selected equation goes first. Cut, copy and paste next check
 * for a single selected plugin object that is editing and has a content type above 10000.
 * Otherwise the shared CutCopyHandler and PasteHandler instances do the work. The pane type read
 * from the OfficeContext decides whether rulers (0 and 6), the document manager (4) or a text view
 * (1 and 3) take delete and select all. The control field must be set through childFor before the
 * handlers run, since most methods dereference it without a check.
 */
package app.editor.actions;

import app.dnd2.OfficeContext;
import emo.doors.DocumentManager;
import app.dnd2.PaneMediator;
import app.dnd2.RulerModel;
import app.dnd2.SlideEditorPanel;
import app.editor.toolstate.TextDocumentView;
import app.collab.DocumentModel;
import app.slides.dialog.TextFormatDialogOpener;
import app.ui.MenuButton;
import app.sketch.ctx.SketchServices;
import app.draw.command.CommandManager;
import app.draw.command.DrawSession;
import app.core.command.handler.CommandHandler;
import app.awt.AwtContext;
import app.editor.toolstate.Lookup;
import app.selection.ObjectSelection;
import app.slides.shape.ShapePasteConverter;
import app.slides.clipboard.CutCopyHandler;
import app.present.clipboard.PasteHandler;
import app.equation.select.EquationSelector;
import app.status.bar.cell.StatusUpdater;
import app.frame.text.TextFrameEditor;
import emo.system.action.FileCommandHandler;
import app.ui.ButtonAction;
import emo.system.link.object.ObjectLinker;

import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.plugin.IPlugins;

import java.util.Vector;

/**
 * 编辑操作处理器
 * 处理剪切、复制、粘贴等编辑相关命令
 */
public class EditActions extends FileCommandHandler
                          implements CommandHandler {

    /** The system the handler works for: the context the handler chain hands over. */
    public app.system.AppSystem control;

    /**
     * Copies the inherited context into control whenever it is non-null and then delegates. A null
     * context leaves whatever control already held, so later calls to handleEvent and handleResult
     * keep working against the last known system.
     */
    @Override
    protected emo.ebeans.data.HandlerNode childFor(int eventId) {
        if (context != null)
            control = context;
        return super.childFor(eventId);
    }

    // ==================== Helper Methods ====================

    private void increaseStep(int step) {
        // Commits any inline edit before stepping forward by step, then republishes the selection
        // so menus match the new position.
        OfficeContext ctx = (OfficeContext) control.getContext();
        finishInlineEdit(ctx);
        ctx.getStepControl().stepForward(step);
        refreshSelection(ctx);
    }

    /**
     * Mirror of increaseStep: commits the inline edit, steps back by step, then republishes the
     * selection.
     */
    private void decreaseStep(int step) {
        OfficeContext ctx = (OfficeContext) control.getContext();
        finishInlineEdit(ctx);
        ctx.getStepControl().stepBack(step);
        refreshSelection(ctx);
    }

    /**
     * Does nothing for a null context or when AwtContext reports no inline editing; otherwise
     * finishes the object selection, but only while its state is 1.
     */
    private void finishInlineEdit(OfficeContext ctx) {
        if (ctx == null || !AwtContext.isEditingInline()) return;
        ObjectSelection sel = ctx.getObjectSelection();
        if (sel != null && sel.getState() == 1) {
            sel.finish();
        }
    }

    /**
     * For slide (0) and notes (6) panes, reports that pane's ruler selection to the main control.
     * A non-empty selection is published as the single code 16384 and enables action 38, the id
     * handleEvent sends to deleteSelection. An empty selection clears the selected object. Pane
     * type 4 refreshes the document manager instead, and any other type is left untouched.
     */
    private void refreshSelection(OfficeContext ctx) {
        int type = ctx.getPaneType();
        if (type == 0 || type == 6) {
            RulerModel ruler = (type == 0)
                ? ctx.getSlidePane().getRuler()
                : ctx.getNotesPane().getRuler();
            if (ruler != null) {
                // Each update is paired with a fresh CommandManager keyed by the current
                // document's key.
                CommandManager cmds =
                    new CommandManager(ctx.getDocument().getKey());
                if (ruler.getSelection().size() >= 1) {
                    ctx.getMainControl().getSelectionState().setSelectedObject(
                        new int[] {16384},
                        cmds);
                    ctx.getMainControl().getActionManager().setActionEnabled(38, true);
                } else {
                    ctx.getMainControl().getSelectionState().setSelectedObject(null, cmds);
                }
            }
        } else if (type == 4) {
            DocumentManager dm = ctx.getDocumentManager();
            if (dm != null) {
                dm.refresh();
            }
        }
    }

    // ==================== Main Handler ====================

    @Override
    public boolean handleEvent(int id, int data,
                               MenuButton button,
                               int index, int group) {
        // Returns true for every id it dispatches, even when the chosen branch ends up doing
        // nothing, and false for any other id.
        switch (id) {
        case 18: {
            // A positive group is the step count and anything else means one step: group 3 moves
            // three steps, while group 0 or -2 moves one.
            int step = (group > 0) ? group : 1;
            increaseStep(step);
            return true;
        }
        case 19: {
            int step = (group > 0) ? group : 1;
            decreaseStep(step);
            return true;
        }
        case 20:
            cut();
            return true;
        case 21:
            copy();
            return true;
        case 22:
            paste();
            return true;
        // After the delete, the sketch layout is refreshed only in sketch mode.
        case 38: {
            deleteSelection();
            if (control.isSketchMode()) {
                SketchServices.getSketchLayout(control).refresh();
            }
            return true;
        }
        case 39:
            pasteToShape();
            return true;
        case 40:
            selectAll3();
            return true;
        case 41: {
            // Branches on this command's tool state: state 2 toggles the whole master view, state
            // 3 only its title. Any other state does nothing but still reports the event as
            // handled.
            int state = control.getToolStates().getState(id, -1);
            switch (state) {
            case 2:
                toggleMasterView();
                break;
            case 3:
                ((OfficeContext) control.getContext())
                    .getMasterView().toggleTitle();
                break;
            }
            return true;
        }
        case 51:
            applyLineSpacing();
            return true;
        case 52:
            applyParagraphIndent();
            return true;
        case 53:
            applyFontStyle();
            return true;
        case 25:
            pasteSpecial();
            return true;
        case 26:
            pasteAsHyperlink();
            return true;
        case 37:
            clearContent2();
            return true;
        case 338:
            pasteAllClips();
            return true;
        case 339:
            pasteAtIndex(index);
            return true;
        default:
            return false;
        }
    }

    /**
     * Action type 43 carries a paste-special result for pasteSpecialResult. Action type 58 carries
     * a link whose linkType (41, 42 or 43) is passed unchanged to ObjectLinker. Other combinations
     * are ignored, and null is returned in every case.
     */
    @Override
    public Object handleResult(Object data,
                                        int actionType,
                                        int linkType) {
        if (actionType == 43) {
            pasteSpecialResult(data);
        } else if (actionType == 58) {
            if (linkType == 42) {
                ObjectLinker.applyLink(control, data, 42);
            } else if (linkType == 41) {
                ObjectLinker.applyLink(control, data, 41);
            } else if (linkType == 43) {
                ObjectLinker.applyLink(control, data, 43);
                // After a type-43 link in view type 2, the slide pane's ruler is updated, provided
                // both the context and its slide pane exist.
                if (control.viewType == 2) {
                    OfficeContext ctx =
                        (OfficeContext) control.getContext();
                    if (ctx != null
                            && ctx.getSlidePane() != null) {
                        ctx.getSlidePane().getRuler()
                            .update();
                    }
                }
            }
        }
        return null;
    }

    // ==================== Action Methods ====================

    /**
     * 剪切选中内容
     */
    public void cut() {
        // Dispatch shared with copy and paste. An active equation editor with one selected
        // equation cuts inside the equation. A lone editing plugin object with content type above
        // 10000 receives doAction(20), the same id as the cut command. Everything else goes to
        // CutCopyHandler with transfer mode 1.
        if (control.getAutoShapeManager().selectSize == 1
                && control.getAutoShapeManager().selectEquation != -1 && control.getEquationEditor().isActive()) {
            control.getEquationEditor().cut(control);
        } else {
            OfficeContext context = (OfficeContext) control.getContext();
            ISolidObject[] objects = context.getEditorPane().getSelectedObjects();
            if (objects != null && objects.length == 1
                    && objects[0].getDataByPointer() != null
                    && objects[0].getDataByPointer().getContentType() > 10000
                    && objects[0].getDataByPointer().isEditing()) {
                ((IPlugins)objects[0].getDataByPointer()).doAction(20);
            } else {
                CutCopyHandler.getInstance().transfer(1, context);
                // After a clipboard cut, action 22 (the paste command) and action 24 are enabled,
                // and the edit bar is refreshed with false.
                control.getActionManager().setActionEnabled(22, true);
                control.getActionManager().setActionEnabled(24, true);
                ObjectLinker.updateEditBar(control, false);
            }
        }
    }
    
    public void pasteSpecial() {
        // Shows the dialog only for an OfficeContext context with a loaded document; otherwise
        // nothing happens.
        if (control.getContext() instanceof OfficeContext) {
            OfficeContext ac = (OfficeContext) control.getContext();
            DocumentModel model = ac.getDocument();
            if (model != null) {
                ac.getApp().getDialogs()
                    .getPasteSpecialDialog().show(model);
            }
        }
    }

    // 先把正在编辑的文本框的选区交给其处理器，再执行父类逻辑
    @Override
    protected void deactivate() {
        // The view's container handler is used only when one is registered under key 1;
        // super.deactivate runs whether or not it was.
        TextDocumentView dv = Lookup.findTextView(control);
        if (dv != null && dv.getContainer() != null && dv.getContainer().hasHandler(1)) {
            ((TextFrameEditor) dv.getContainer().getHandler(1))
                .applySelection(dv.getSelectionStart(), dv.getSelectionEnd());
        }
        super.deactivate();
    }

    /**
     * 复制选中内容
     */
    public void copy() {
        // Same three-way dispatch as cut, with plugin action 21 and transfer mode 0.
        if (control.getAutoShapeManager().selectSize == 1
                && control.getAutoShapeManager().selectEquation != -1 && control.getEquationEditor().isActive()) {
            control.getEquationEditor().copy(control);
        } else {
            OfficeContext context = (OfficeContext) control.getContext();
            ISolidObject[] objects = context.getEditorPane().getSelectedObjects();
            if (objects != null && objects.length == 1
                    && objects[0].getDataByPointer() != null
                    && objects[0].getDataByPointer().getContentType() > 10000
                    && objects[0].getDataByPointer().isEditing()) {
                ((IPlugins)objects[0].getDataByPointer()).doAction(21);
            } else {
                // Unlike cut, only action 22 is enabled, and the selection is republished through
                // refreshSelection instead of updating the edit bar.
                CutCopyHandler.getInstance().transfer(0, context);
                control.getActionManager().setActionEnabled(22, true);

                refreshSelection(context);
            }
        }
    }

    /**
     * 粘贴
     */
    public void paste() {
        // Same dispatch as cut and copy, with plugin action 22 for the paste command.
        if (control.getAutoShapeManager().selectSize == 1
                && control.getAutoShapeManager().selectEquation != -1 && control.getEquationEditor().isActive()) {
            control.getEquationEditor().paste(control);
        } else {
            OfficeContext context = (OfficeContext) control.getContext();
            ISolidObject[] objects = context.getEditorPane().getSelectedObjects();
            if (objects != null && objects.length == 1
                    && objects[0].getDataByPointer() != null
                    && objects[0].getDataByPointer().getContentType() > 10000
                    && objects[0].getDataByPointer().isEditing()) {
                ((IPlugins)objects[0].getDataByPointer()).doAction(22);
            } else {
                // The edit name is set on the shared PasteHandler before each paste; all three
                // positional arguments are -1 here, while pasteAtIndex and pasteAllClips put a
                // clip index in the second one.
                PasteHandler.getInstance().setEditName("\u7c98\u8d34");
                PasteHandler.getInstance().paste(control, -1, -1, -1);
            }
        }
    }
    
    /**
     * PasteHandler is a shared instance, so the hyperlink flag is switched on only around this
     * single paste and switched off again straight after it.
     */
    public void pasteAsHyperlink() {
    	PasteHandler.getInstance().setEditName("\u7c98\u8d34\u4e3a\u8d85\u94fe\u63a5");
    	//设置创建超链接
    	PasteHandler.getInstance().setHyperlink(true);
    	PasteHandler.getInstance().paste(control, -1, -1, -1);
    	PasteHandler.getInstance().setHyperlink(false);
    }


    /**
     * 应用行间距
     */
    public void applyLineSpacing() {
        // Each of the three format commands builds a new opener for the current OfficeContext and
        // shows its dialog on the control's window; they differ only in which dialog is shown.
        new TextFormatDialogOpener(
            (OfficeContext) control.getContext())
                .showLineSpacing(control.getWindow());
    }

    /**
     * 应用段落缩进
     */
    public void applyParagraphIndent() {
        new TextFormatDialogOpener(
            (OfficeContext) control.getContext())
                .showParagraph(control.getWindow());
    }

    /**
     * 应用字体样式
     */
    public void applyFontStyle() {
        new TextFormatDialogOpener(
            (OfficeContext) control.getContext())
                .showFont(control.getWindow());
    }

    /**
     * Deletes according to pane type. Type 4 asks the document manager, but only when its
     * selection is non-empty. An active single-equation editor deletes inside the equation.
     * Everything else goes through the slide editor panel branches below.
     */
    public void deleteSelection() {
        if (control.isEditing()
                && control.getMode() == 2) {
            TextDocumentView dv =
                (TextDocumentView) control.getPane()
                    .getView().getEditor();

            if (dv != null
                    && control.getPane()
                        .getView().isEditing()) {
                dv.getSelectionStart();
                dv.getSelectionEnd();
            } else if (((OfficeContext) control.getContext()).getPaneType() != 1
                    && ((OfficeContext) control.getContext()).getPaneType() == 3
                    && ((OfficeContext) control.getContext()).getSlidePane() != null) {
                dv = null;

                if (dv != null) {
                    dv.getSelectionStart();
                    dv.getSelectionEnd();
                }
            }
        }

        OfficeContext ctx =
            (OfficeContext) control.getContext();
        int type = ctx.getPaneType();

        if (type == 4) {
            DocumentManager dm =
                ((OfficeContext) control.getContext())
                    .getDocumentManager();
            Vector v = dm.getSelection();
            if (v != null && v.size() > 0) {
                dm.deleteSelection();
            }
        } else if (control.getAutoShapeManager().selectSize == 1
                && control.getAutoShapeManager().selectEquation != -1 && control.getEquationEditor().isActive()) {
            control.getEquationEditor().delete();
        } else {
            // Editing is switched off for the deletion and switched back on only on paths that
            // reach the end of the method.
            boolean isEditing = control.isEditing();

            if (isEditing) {
                control.setEditing(false);
            }

            SlideEditorPanel sep =
                (SlideEditorPanel) ctx
                    .getEditorPane()
                    .getView();

            // Edit mode 1 on the edited object sends the delete to the text view even when the
            // pane is not a text pane. Edit mode 4 clears that object's content directly.
            boolean canContinue = false;
            if (sep.getEditObject() != null
                    && sep.getEditMode() == 1) {
                canContinue = true;
            }

            if (sep.getEditObject() != null
                    && sep.getEditMode() == 4) {
                sep.getEditObject()
                    .getDataByPointer()
                    .clearContent();
            }

            // Text panes 1 and 3, or edit mode 1, delete through the text view's editor kit and
            // refresh it. Ruler panes 0 and 6 delete their ruler selection and return at once,
            // skipping the status update.
            if (type == 1 || type == 3 || canContinue) {
                TextDocumentView dv =
                    Lookup.findTextView(control);
                dv.getEditorKit()
                    .delete(dv);
                dv.refresh();
            } else if (type == 0) {
                ctx.getSlidePane()
                    .getRuler().deleteSelection();
                return;
            } else if (type == 6) {
                ctx.getNotesPane()
                    .getRuler().deleteSelection();
                return;
            }

            // Selected objects are removed only while the slide editor is not editing text. An
            // active DrawSession is finished instead, and the method returns without deleting
            // anything.
            if (ctx.getEditorPane()
                    .getSelectedObjects() != null
                    && !sep.isEditing()) {
                if (DrawSession.isActive()) {
                    DrawSession.finish(true);
                    return;
                }

                // Links on the selected objects are removed first, while the same selection is
                // still in place.
                if (ctx.hasLinks()) {
                    ctx.getLinkManager()
                        .removeLinks(ctx.getEditorPane()
                            .getSelectedObjects(),
                            ctx);
                }
                // The result of deleting the selected objects is recorded as an undoable edit
                // under the given edit name.
                ctx.getDocumentModel()
                    .fireUndoableEditUpdate(
                        ctx.getEditorPane()
                            .deleteSelectObjects(),
                        "\u6e05\u9664");
            }

            if (isEditing) {
                control.setEditing(true);
            }
            StatusUpdater.afterDelete();
        }
    }

    /**
     * Acts only in pane type 2. The selection is captured first, before stopAll, so the same
     * objects are converted afterwards.
     */
    public void pasteToShape() {
        TextDocumentView docView = Lookup.findTextView(control);
        OfficeContext appCtx = (OfficeContext)control.getContext();
        int slideType = appCtx.getPaneType();
        PaneMediator slideEditor = (PaneMediator)control.getPane();
        ISolidObject[] selected = slideEditor.getSelectedObjects();
        if (slideType != 2) {
            return;
        }
        // With no text view, the selection is converted to shapes directly. When editing cannot be
        // stopped, the text view's kit converts its own content and the selection is left alone.
        if (docView == null) {
            ShapePasteConverter.convert(appCtx.getDocument(), slideEditor, selected);
            return;
        }
        if (!AwtContext.canStopEditing(control)) {
            docView.getEditorKit().convertToShape(docView);
            return;
        }
        slideEditor.stopAll();
        ShapePasteConverter.convert(appCtx.getDocument(), slideEditor, selected);
    }

    /**
     * Requires a document model. Select all goes to the document manager (4), the slide ruler (0),
     * the notes ruler (6) or the text view (1 and 3), then to an active single equation. Failing
     * those, it goes to the pane's objects or to the text under edit, depending on whether the
     * slide editor is editing.
     */
    public void selectAll3() {
        OfficeContext context = (OfficeContext) control.getContext();
        if (context.getDocumentModel() == null) {
            return;
        }
        
        int slideType =
            context.getPaneType();

        if (slideType == 4) {
            context
                .getDocumentManager().selectAll();
            StatusUpdater.afterSelectAll();

        } else if (slideType == 0) {
            context.getSlidePane()
                .getRuler().selectAll();

        } else if (slideType == 6) {
            context.getNotesPane()
                .getRuler().selectAll();

        } else if (slideType == 1
                || slideType == 3) {
            TextDocumentView dv =
                Lookup.findTextView(control);
            if (dv == null) {
                return;
            }
            dv.getEditorKit()
                .selectAll(dv);
            // In text panes the status bar is updated only while the control is editing.
            if (control.isEditing()) {
                StatusUpdater.afterSelectAll();
            }

        } else if (control.getAutoShapeManager().selectSize == 1
                && control.getAutoShapeManager().selectEquation != -1 && control.getEquationEditor().isActive()) {
            EquationSelector.selectAll(control);
            // The equation branch returns before the status label and toolbar updates below.
            return;

        } else {
            SlideEditorPanel cse =
                (SlideEditorPanel) control
                    .getPane().getView();

            if (!cse.isEditing()) {
                control.getPane().selectAll();

            } else {
                if (cse.isEditing()) {
                    TextDocumentView dv =
                        Lookup.findTextView(control);
                    if (dv == null) {
                        return;
                    }
                    dv
                        .getEditorKit().selectAll(dv);
                }
            }
        }

        // The status bar label is set only for the slide pane when the document has more than one
        // slide; with exactly one slide it stays as it was.
        if (slideType == 0 && context.getStatusBar() != null
                && context.getDocument().getSlideCount() > 1) {
            context.getStatusBar().setLabel(
                "\u5e7b\u706f\u7247");
        }

        // Pane types 0, 1 and 4 then refresh toolbar entry 265 when a toolbar exists.
        if (slideType == 0 || slideType == 1
                || slideType == 4) {
            if (context.getToolbar() != null) {
                context.getToolbar().update(265);
            }
        }
    }
    
    
    
    
    public void toggleMasterView() {
        ((OfficeContext) control.getContext())
            .getMasterView().toggle();
    }
    /**
     * 根据索引粘贴
     */
    public void pasteAtIndex(int index) {
    	PasteHandler.getInstance().setEditName("\u7c98\u8d34");
    	// The clip index goes in the second argument; the first and third stay -1, as in paste.
    	PasteHandler.getInstance().paste(control, -1, index, -1);
    }
    /**
     * 粘贴所有
     */
    public void pasteAllClips() {
    	PasteHandler.getInstance().setEditName("\u7c98\u8d34");
    	int amount = control.getClipboard().getClipAmount();
    	PasteHandler ce =PasteHandler.getInstance();
    	// Clips are pasted from the highest index down to 0: with 3 clips the order is 2, 1, 0.
    	// With zero clips the loop never runs.
    	for (int i = amount - 1; i >= 0; i--) {
    		ce.paste(control, -1, i, -1);
    	}
    }
    
    /**
     * Clears through the text view's editor kit, and does nothing when no text view is found.
     */
    public void clearContent2() {
        TextDocumentView dv =
            Lookup.findTextView(control);
        if (dv == null) {
            return;
        }
        dv.getEditorKit()
            .clear(dv);
    }
    
    /**
     * Expects data to be a Vector whose first two elements are Integers: the result type and the
     * paste type. Type 1 lets the dialog apply the whole result while ButtonAction's pasting flag
     * is set. Type 0 pastes through PasteHandler with the paste type as the last argument. Other
     * types, a null model or null data do nothing.
     */
    public void pasteSpecialResult(Object data) {
        OfficeContext context = (OfficeContext)control.getContext();
        DocumentModel model = context.getDocument();
        if(model != null && data != null) {
            Vector results = (Vector)data;
            int type = (Integer)results.get(0);
            int pasteType = (Integer)results.get(1);
            if(type == 1) {
                ButtonAction.setPasting(true);
                context.getApp().getDialogs()
                    .getPasteSpecialDialog().apply(model, results);
                ButtonAction.setPasting(false);
            } else if(type == 0)  {
                PasteHandler.getInstance().setEditName("选择性粘贴");
                PasteHandler.getInstance().paste(control, -1, -1, pasteType);
            }
        }
    }

    // The dialogs' host (app.core.command.handler.CommandHandler): the window, its text view, results

    public app.system.AppSystem getDocument() {
        // Falls back to the inherited context while childFor has not yet set control.
        return control != null ? control : context;
    }

    public app.editor.toolstate.TextDocumentView getView() {
        // Looks the text view up from the inherited context rather than from control.
        return app.editor.toolstate.Lookup.find(context);
    }

    /** Results handed back by its dialogs: the handler applies them in its own methods, so nothing is left to do. */
    public Object execute(Object value, int id, int modId) {
        return null;
    }
}
