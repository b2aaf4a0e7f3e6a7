/*
 * Handles text-tool menu ids and dialog commands: find and replace, a copy that goes through
 * search and paste, Chinese script conversion, thesaurus, spelling, translation review and pinyin.
 * handleMouse opens the tools, and dialogs built with this object as their host send results back
 * through execute, which goes to handleCommand. Several methods clear the context's suspended
 * state while they work and put it back on every exit. Text actions go to the text view found by
 * Lookup, or to the selected shapes when the view is not in text editing.
 */
package app.editor.actions;

import app.core.command.handler.CommandHandler;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.autocorrect.AutoCorrectDialog;
import app.dialogs.pinyin.PinyinDialog;
import app.dialogs.pinyin.PinyinOptions;
import app.format.dialog.ReviewDialog;
import app.dragdrop.DocUtils;
import app.dragdrop.DragManager;
import app.dragdrop.EmbeddedContent;
import app.document.layout.TextLayoutHelper;
import app.document.layout.table.TableModel;
import app.document.settings.border.SettingsUtil;
import app.dnd2.OfficeContext;
import app.dnd2.PaneMediator;
import app.dnd2.SlideEditorPanel;
import app.editor.helper.ConfigStore;
import app.editor.helper.PresentationTextTools;
import app.collab.DocumentModel;
import app.dialog3.FileCopier;
import app.solid.image.style.BorderStyle;
import app.support.ComponentHelper;
import app.editor.toolstate.Lookup;
import app.text.model.pinyin.PinyinEntry;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.text.style.group.GroupManager;
import app.tools.macro.group.ViewRefresher;
import app.ui.MenuButton;

import emo.commonkit.spell.spelling.ControlSpelling;
import emo.commonkit.spell.thesaurus.ThesaurusDialog;
import emo.commonkit.spell.thesaurus.ThesaurusKit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.MessageDialog;
import emo.system.action.OnlineMenuHandler;
import emo.system.options.OptionsDialog;
import emo.system.link.ClipItem;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

public class TextToolActions extends OnlineMenuHandler implements CommandHandler, app.core.command.base.CommandHandler {

    public void openFindReplace() {
        new OptionsDialog(context, context.getFrame(), true, context.mode, this, -1);
    }

    public void copySelection() {
        // Runs only when bit flag 1 is set in the document state flags.
        if (!FileCopier.hasFlag(context.getDocState().docFlags, 1))
            return;
        // The suspended state is cleared for the operation and set back on each return path below.
        boolean isSuspend = context.isSuspended();
        if (isSuspend) {
            context.setSuspended(false);
        }
        CalcContext h = ((OfficeContext) context.getActionRouterState()).getModel().getCalc();
        // A null search result from the current storage path means there is nothing to copy.
        if (context.getSearch().search(context.getStorage().getCurrentPath(), null, 1, 0, false)== null) {
            if (isSuspend) {
                context.setSuspended(true);
            }
            return;
        }
        TextDocumentView doc = AppLookup.findDocument(context);
        CalcContext hi = doc.getCalc();
        // The clip item is pasted into the window model's calc and into the text view. One
        // character is then removed just before the view's end. The caret is placed one before the
        // end as measured after that removal, and the item is disposed once both pastes are done.
        ClipItem object = context.getClipboard().createClipItem(context);
        h.pasteAt(0L, h.getEnd(0L), object);
        DragManager.instance.pasteItem(4, doc, object, new long[2]);
        hi.deleteRange(hi.getEnd(0L) - 1L, 1L);
        object.dispose();
        doc.getCaret().setPosition(hi.getEnd(0L) - 1L);
        doc.setLocked(false);
        doc.endBatch();
        // Views are refreshed only when the context was suspended on entry.
        if (isSuspend) {
            context.setSuspended(true);
            ViewRefresher.refresh();
        }
    }

    public void convertSimplifiedToTraditional() {
         IShapeMediator mediator = context.getMediator();
         ISolidObject[] objects = mediator.getSelectedObjects();
         // Selected shapes that are not being edited are converted as whole objects with code 20.
         // Otherwise the text view's selection is converted as one undoable operation.
         if (objects != null && !mediator.getView().isEditing()) {
             PresentationTextTools.convertSelected(mediator, objects, 20);
             return;

         } else {
             TextDocumentView doc = Lookup.find(context);
             doc.beginOperation();
             PresentationTextTools.convertDocument(20,  doc, doc.getSelectionRange());
             doc.setUndoLabel("简体中文转换为繁体中文");
         }
    }

    public void convertTraditionalToSimplified() {
        IShapeMediator mediator = context.getMediator();
        ISolidObject[] objects = mediator.getSelectedObjects();
        // Mirrors the simplified-to-traditional method but uses conversion code 21.
        if (objects != null && !mediator.getView().isEditing()) {
            PresentationTextTools.convertSelected(mediator, objects, 21);
            return;

        } else {
            TextDocumentView doc = Lookup.find(context);
            doc.beginOperation();
            PresentationTextTools.convertDocument(21, doc, doc.getSelectionRange());
            doc.setUndoLabel("繁体中文转换为简体中文");
        }

    }

    public void openThesaurus() {
        boolean s = context.isSuspended();
        if (s) {
            context.setSuspended(false);
        }
        TextDocumentView doc = AppLookup.findDocument(context);
        ThesaurusKit th = new ThesaurusKit();
        // No thesaurus session means the dialog is not opened, and the suspended state is restored
        // before returning.
        if (th.getSession() == null) {
            if (s) {
                context.setSuspended(true);
            }
            return;
        }
        new ThesaurusDialog(th, context.getFrame(), true, doc);
        // The thesaurus is freed after the dialog constructor returns.
        th.freeThesaurus();
        if (s) {
            context.setSuspended(true);
            GroupManager.setGroupState(2);
        }
    }

    public void applyStyle(int el) {
        IShapeMediator med = context.getMediator();
        ISolidObject[] objects = med.getSelectedObjects();
        ShapeView view = med.getView();
        // Edit mode 2 ignores the request.
        int type = view.getEditMode();
        TextDocumentView doc = null;
        if (type == 2) {
            return;
        }
        // In mode 0 with shapes selected, only a single shape counts, and its text view comes from
        // embedded content. Any other case uses the text view being edited.
        if (type == 0 && objects != null) {
            if (objects.length > 1)
                return;
            SolidContentInterface data =  objects[0].getDataByPointer();
            if (data instanceof EmbeddedContent)
                doc = AppLookup.getView(((EmbeddedContent) data).getDocument());
            if (doc == null)
                return;
            doc.getTableOps().applyStyleRun(doc, el);

        } else {
            doc = Lookup.find(context);
            if (doc == null)
                return;
            doc.getTableOps().applyStyleRun(doc, el);
        }

    }

    public void applyTextTool(int el, Object val) {

        TextDocumentView doc = Lookup.find(context);

        IShapeMediator med = context.getMediator();
        ISolidObject[] objects = med.getSelectedObjects();

        ShapeView view = med.getView();
        int type = view.getEditMode();

        if (type == 2) {
            return;
        }

        // With no text view being edited, the text view of the selected shapes is used to show the
        // text tool. A single selected text object is then put into editing. This path never
        // applies the value directly.
        if (doc == null) {
            ISolidObject[] current = med.getSelectedObjects();
            boolean flag = false;
            if (current != null && current.length == 1) {
                flag = ComponentHelper.isTextObject(current[0], (DocumentModel) med.getModel());
            }
            doc = Lookup.findFirst(current);

            Component c = ComponentHelper.getComponent(context);
            if (doc != null)
                PresentationTextTools.showTextTool(c, objects, doc.getSelectionData(), "文字工具", val);
            if (flag)
                med.getView().beginEdit(current[0]);
            return;
        }

        if (doc == null)
            return;

        // Applies the value as data at index 0 of the text view's table operations.
        doc.getTableOps().applyData(doc, 0, val);
    }

    public void openSpellCheck() {
        new ControlSpelling(context, context.getFrame(), true,
                ((OfficeContext) context.getActionRouterState()).getSpellOptions());
    }

    public void translateSelection() {
        IShapeMediator med = context.getMediator();
        ISolidObject[] objects = med.getSelectedObjects();
        // Runs only when the view is not in edit mode 0 or nothing is selected, so it works on the
        // text view's selection.
        if (med.getView().getEditMode() != 0 || objects == null) {
            TextDocumentView doc = AppLookup.findDocument(context);

            CalcContext h = doc.getCalc();
            long start = doc.getSelStart();
            long end = doc.getSelEnd();
            // An empty selection and a selection of only whitespace both show the same error code.
            if (start == end) {
                MessageDialog.showErrorCode("w10340");
                return;
            }
            String tint = h.getText(start, end - start).trim();
            if (tint.isEmpty()) {
                MessageDialog.showErrorCode("w10340");
                return;
            }
            boolean insertEnty = false;
            CellText ct;
            // Checks every character from start to end - 1. For example, start 3 and end 8 checks
            // positions 3 to 7 and stops at the first character that is not a word character.
            for (int i = 0; i < end - start; i++) {
                ct = h.getCell(start + i);
                if (!TextLayoutHelper.isWordChar(h, h.getText(start + i, 1L).charAt(0), ct)) {
                    insertEnty = true;
                    break;
                }
            }
            if (insertEnty) {

                TableModel m = (TableModel) h.getTable(6);
                // The review dialog gets a two-element vector: the selected range from table 6 at
                // index 0 and a border style at index 1.
                Vector cmp = new Vector();
                cmp.add(0, m.getRange(start, end));
                BorderStyle b = (BorderStyle) SettingsUtil.loadBorder(doc);

                // A width of -1 is replaced with the sheet's border value at the selection start.
                if (b.getWidth() == -1.0F) {
                    b.setWidth(h.getSheet().getBorderAt(h.getCell(start), h.getRowIndex(start)));
                }
                cmp.add(1, b);

                new ReviewDialog(context.getFrame(), true, cmp, this);
                return;

            }

            // The selection holds only word characters, so an error is shown instead of the
            // dialog.
            MessageDialog.showErrorCode("w10340");
            return;
        }

    }

    public void openParagraphDialog() {
        // Only context mode 2 opens the dialog.
        if (context.mode != 2)
            return;
        
        OfficeContext c = (OfficeContext) context.getActionRouterState();
        // The flag is true in view modes 1 and 3. Otherwise it is true only while the mediator's
        // view is editing.
        new AutoCorrectDialog(context, context.getFrame(), true,  (c.getViewMode() == 1 || c.getViewMode() == 3) ? true : ((c.getMediator() != null) && (c.getMediator().getView() != null) && c.getMediator().getView().isEditing()));

    }

    /**
     * Only the first entry of the list is used, and it is added to table 6 over the current
     * selection. The method returns null in all cases.
     */
    private Object insertPinyin(List pinyinData) {

        Object entry = null;
        TextDocumentView doc = Lookup.find(context);
        if (doc == null)
            return entry;
		// The operation is opened and the batch started before the entry is added, and the batch
		// ends right after, so the addition is one undoable step.
		doc.beginOperation();
		doc.startBatch();
        CalcContext context = doc.getCalc();
        TableModel m = (TableModel) context.getTable(6);
        
		m.addEntry((PinyinEntry)pinyinData.get(0), doc.getSelStart(), doc.getSelEnd());
		doc.endBatch();

        doc.setUndoLabel("拼音");
        return null;
    }

    //----------------------------------------------------

    @Override
    public boolean handleMouse(int id, int code, MenuButton menuButton, int code2, int code3) {

        switch (id) {

        case 190:
            // Find and replace runs only for code2 0 and only when the current document is present
            // and not an icon. Otherwise the id is reported as unhandled.
            if (code2 != 0)
                return false;
            if (context.getDocState().current != null && !context.getDocState().current.isIcon()) {
                openFindReplace();
                return true;
            }

            return false;

        case 165:
            openThesaurus();
            return true;
        case 162:
            openSpellCheck();
            return true;

        case 166:
            translateSelection();
            return true;

        case 186:
            copySelection();
            return true;

        case 169:
            openParagraphDialog();
            return true;

        case 164: {
            // Stored pinyin settings are loaded as an int array when present. The options are
            // disabled when ConfigStore rejects the selection.
            Object obj = context.getStorage().getSetting(0,85, 1);
            PinyinOptions i = new PinyinOptions();
            IShapeMediator med = context.getMediator();
            ISolidObject[] objects = med.getSelectedObjects();
            if (obj != null)
                i.load((int[]) obj);
            if (!ConfigStore.isValid(objects))
                i.setEnabled(false);
            // The dialog gets this object as its host.
            new PinyinDialog(context.getFrame(), true, i, this);
            return true;
        }

        case 284: {
            if (code2 == 2) {

                if (context.getSettings().queryState(284,-1) == 0) { // 当前是简体中文状态转换为繁体中文状态

                    convertSimplifiedToTraditional();
                } else { // 当前是繁体中文状态转换为简体中文状态
                    convertTraditionalToSimplified();
                }

                return true;
            } else if (code2 == 0) {
                // code2 0 records state 1 and converts to simplified. Any code2 other than 0 or 2
                // records state 0 and converts to traditional.
                context.getSettings().setState(284, 1);

                convertTraditionalToSimplified();

                return true;
            } else {

                context.getSettings().setState(284, 0);

                convertSimplifiedToTraditional();
                return true;
            }
        }

        default:
            return false;
        }
    }

    /**
     * Deal with the result of the command
     */
    public Object handleCommand(Object data, int command, int flag) {
        // Command 25 inserts pinyin from a List. Command 37 refreshes and repaints the shape view.
        // Command 77 applies a value only when flag is 0. The method returns null for every
        // command.
        switch (command) {
        case 25:
            return insertPinyin((List) data);
        case 37:

            IShapeMediator salesMediator = context.getMediator();
            if (salesMediator.getView() != null) {
                if (salesMediator instanceof PaneMediator) {
                    // For a pane mediator, the selection of the pane session's current document is
                    // refreshed from offset 0 before the repaint. The view must be a
                    // SlideEditorPanel.
                    DocUtils.refreshSelection(((PaneMediator) salesMediator).getPane().getSession().getCurrent(), 0L);
                }
                ShapeView v = salesMediator.getView();
                ((SlideEditorPanel) v).repaint();
            }
            break;
        case 77:
            if (flag != 0)
                return null;
            TextDocumentView docv = Lookup.find(context);
            // With no text view being edited, applyTextTool handles the value through the selected
            // shapes instead.
            if (docv != null) {
                docv.getTableOps().applyData(docv, 0, data);
            }
            else {
                applyTextTool(0,data);
            }
           
            break;
        }
        return null;
    }

    // the dialogs' host (app.core.command.handler.CommandHandler): the window, its text view, results

    public app.system.AppSystem getDocument() {
        return context;
    }

    public TextDocumentView getView() {
        return Lookup.find(context);
    }

    /**
     * Passes id on as the command and modId on as the flag to handleCommand.
     */
    public Object execute(Object value, int id, int modId) {
        return handleCommand(value, id, modId);
    }
}
