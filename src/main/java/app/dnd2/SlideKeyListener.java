/*
 * Turns keyboard input on a slide editor panel into editing and navigation actions on its
 * mediator, document model and office context. keyPressed filters each key in a fixed order: an
 * inactive context, equation editing, the system's dirty flag, then keys owed to an open text
 * editor. Only after that does it reach a per-key chain that nudges, deletes, opens menus, changes
 * slides or starts editing. keyTyped passes characters to the mediator and may start editing an
 * embedded title cell, and keyReleased undoes the paging state that keyPressed sets. Page Up and
 * Page Down share static state across presses: ImageIo.pendingCount, image loading and document
 * updates stay altered until the matching release.
 */
package app.dnd2;

import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

import javax.swing.KeyStroke;

import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.event.model.SelectionEvent;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.dnd.CursorFactory;
import shape.ops.CoordinateUtil;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.present.collab.frame.ImageFrame;
import app.present.collab.frame.SlideNoteItem;
import app.ui.scroll.DragHelper;
import app.present.util.SlideCommands;
import app.present.util.SlideHelper;
import app.dragdrop.DocUtils;
import app.dragdrop.EmbeddedContent;
import app.tool.base.helper.StyleHelper;

public class SlideKeyListener implements KeyListener {
    public SlideKeyListener(SlideEditorPanel owner) {
        this.owner = owner;
    }

    public void keyPressed(KeyEvent event) {
        
        DocumentModel model = (DocumentModel)owner.getMediator().getModel();
        OfficeContext controller = model.getContext();
        // An inactive or missing context swallows the key by consuming it, so no later listener or
        // default binding sees it.
        if (controller == null || !controller.isActive()) {
            event.consume();
            return;
        }

        int keyCode = event.getKeyCode();
        AppSystem system = controller.getAppSystem();
        // an equation object being edited takes Backspace and Enter (EquationEditor.takeKey)
        if (system.getEquationEditor().takeKey(event)) {
            return;
        }

        // While the system's dirty flag is set, Tab, Delete, Backspace, the arrows, Page Up/Down,
        // Home and End are dropped here without being consumed. Other keys, such as Enter, Escape
        // and F2, still reach the chain below.
        if (system.dirty) {
            switch (keyCode) {
                case 9:  // VK_TAB
                case 127:  // VK_DELETE
                case 8:  // VK_BACK_SPACE
                case 38:  // VK_UP
                case 40:  // VK_DOWN
                case 37:  // VK_LEFT
                case 39:  // VK_RIGHT
                case 33:  // VK_PAGE_UP
                case 34:  // VK_PAGE_DOWN
                case 36:  // VK_HOME
                case 35:  // VK_END
                    return;
            }
        }

        // While a text is edited, its editing keys (Enter, Backspace, Delete, the arrows, Home, End) go to its view
        if (owner.getEditor() instanceof TextDocumentView && (keyCode == 10 && event.getModifiers() == 0 || keyCode == 8 || keyCode == 127
                || keyCode >= 35 && keyCode <= 40)) {
            // The redispatched copy is a fresh KEY_PRESSED aimed at the editor, keeping the
            // original time, modifiers and key code but with no character, so the editor acts on
            // the key code alone. The range 35..40 covers End, Home and the four arrows, and Enter
            // qualifies only with no modifiers. Because these keys return here, the arrow, Home,
            // End, Delete and Backspace branches below run only when the editor is not a
            // TextDocumentView.
            java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(owner.getEditor(), new KeyEvent(owner.getEditor(),
                    KeyEvent.KEY_PRESSED, event.getWhen(), event.getModifiers(), keyCode, KeyEvent.CHAR_UNDEFINED));
            // After the editor has handled the key, the mediator is told the edited object's text
            // changed and the panel is repainted; consuming the original keeps it from being
            // handled a second time.
            owner.getMediator().changeTextAction(owner.getEditObject());
            owner.repaint(null, true);
            event.consume();
            return;
        }
        if (keyCode == 9) {  // VK_TAB
            // In mode 0 Tab does nothing and is left unconsumed.
            if (controller.getMode() == 0) {
                return;
            }
            // The argument is false only when the modifiers are exactly Shift, so Shift+Tab passes
            // false while plain Tab or any other modifier mix, such as Ctrl+Shift, passes true.
            owner.getMediator().focusNext(event.getModifiers() != 1);
        }
        else if (keyCode == 38) {  // VK_UP
            // The four arrow branches differ only in the direction code given to nudgeObjects: 1
            // for Up, 2 for Down, 3 for Left, 4 for Right. The flag is true when the sole modifier
            // is Ctrl or the sole modifier is Alt (masks 2 and 8); Ctrl+Alt gives false.
            owner.getMediator().nudgeObjects(1,
                (event.getModifiers() == 2 || event.getModifiers() == 8));
            // With snapping on, the objects just nudged are handed with the model to the edit
            // helper's applyMove; without snapping the nudge stands alone.
            if (controller.isSnapEnabled()) {
                ISolidObject[] objects = owner.getMediator().getSelectedObjects();
                controller.getEditHelper().applyMove(model, objects);
            }
        }
        else if (keyCode == 40) {  // VK_DOWN
            owner.getMediator().nudgeObjects(2,
                (event.getModifiers() == 2 || event.getModifiers() == 8));
            if (controller.isSnapEnabled()) {
                ISolidObject[] objects = owner.getMediator().getSelectedObjects();
                controller.getEditHelper().applyMove(model, objects);
            }
        }
        else if (keyCode == 37) {  // VK_LEFT
            owner.getMediator().nudgeObjects(3,
                (event.getModifiers() == 2 || event.getModifiers() == 8));
            if (controller.isSnapEnabled()) {
                ISolidObject[] objects = owner.getMediator().getSelectedObjects();
                controller.getEditHelper().applyMove(model, objects);
            }
        }
        else if (keyCode == 39) {  // VK_RIGHT
            owner.getMediator().nudgeObjects(4,
                (event.getModifiers() == 2 || event.getModifiers() == 8));
            if (controller.isSnapEnabled()) {
                ISolidObject[] objects = owner.getMediator().getSelectedObjects();
                controller.getEditHelper().applyMove(model, objects);
            }
        }
        else if (keyCode == 127 || keyCode == 8) {
            if (this.owner.getEditor() instanceof TextDocumentView) {
                TextDocumentView textEditor = (TextDocumentView) this.owner.getEditor();
                try {
                    KeyStroke deleteKey = KeyStroke.getKeyStroke(event.getKeyCode(), 0);
                    textEditor.getKeyBindings().getAction(deleteKey, textEditor).actionPerformed(null);
                } catch (Exception ignored) {} 
            } else {
                // Outside text editing, Delete and Backspace remove the selected objects, and the
                // result is registered with the mediator as one undoable edit under the given
                // label.
                owner.getMediator().fireUndoableEditUpdate(
                    owner.getMediator().deleteSelectObjects(), "清除");
            }
        }
        else if (keyCode == 67 && event.getModifiers() == 3) {  // VK_C with CTRL+SHIFT
            // Ctrl+Shift+C copies and Ctrl+Shift+V pastes formatting; the exact-mask test means
            // that adding Alt or Meta turns both off.
            owner.getMediator().copyFormatInfo();
        }
        else if (keyCode == 86 && event.getModifiers() == 3) {  // VK_V with CTRL+SHIFT
            owner.getMediator().pasteFormatInfo();
        }
        else if ((keyCode == 121 && event.getModifiers() == 1) || keyCode == 525) {  // SHIFT+F10 or VK_CONTEXT_MENU
            // The menu is anchored at the selected object with the smallest x, and the y comes
            // from that same object, not from the smallest y overall; on equal x the earlier
            // object wins. For objects at (30,5), (10,40) and (10,2), the anchor is (10,40) and
            // the second object becomes the target.
            ISolidObject[] objects = owner.getMediator().getSelectedObjects();
            Point2D point = new Point2D.Float();
            ISolidObject target = null;
            
            // A null selection leaves the point at (0,0) and the target null.
            if (objects != null) {
                float leftmost = Float.MAX_VALUE;
                float topmost = Float.MAX_VALUE;
                for (ISolidObject obj : objects) {
                    if (obj.getX() < leftmost) {
                        leftmost = obj.getX();
                        topmost = obj.getY();
                        target = obj;
                    }
                }
                point.setLocation(leftmost, topmost);
            }
            
            Point screenPoint = new Point((int) point.getX(), (int) point.getY());
            // CursorFactory receives the point in model units, truncated to int, before any
            // conversion; only the popupMenu call later receives the view position.
            CursorFactory cursorFactory = CursorFactory.create(target, 14, screenPoint);
            // transform converts the point in place using the view scale, that scale divided by
            // getWHScale(), and the view location; screenPoint is then reloaded from the converted
            // values.
            CoordinateUtil.transform(point, 
                owner.getViewScale(), 
                owner.getViewScale() / owner.getWHScale(), 
                owner.getViewLocation());
            screenPoint.setLocation((int) point.getX(), (int) point.getY());
                
            owner.getMediator().popupMenu(
                cursorFactory.getMenu(),
                cursorFactory.getPoint(),
                screenPoint,
                false,
                false,
                owner.getComponent());
        }
        else if (keyCode == 33 || keyCode == 34) {  // VK_PAGE_UP or VK_PAGE_DOWN
            // Page keys are consumed straight away, so even a press ignored for its source reaches
            // no other handler.
            event.consume();
            if (event.getSource() != owner.getEditor() && event.getSource() != owner) {
                return;
            }
            // The flag is raised before the mode test, so it is set even when no slide changes.
            DragHelper.pageKeyPressed = true;
            int viewMode = controller.getMode();
            
            if (viewMode == 2 || viewMode == 9) {
                // The first press after a release finds pendingCount at 0 and turns image loading
                // off; auto-repeated presses find it above 0 and turn loading back on. This state,
                // together with the paused document updates, lasts until keyReleased resets all
                // three.
                ImageIo.setLoadingEnabled(ImageIo.pendingCount > 0);
                ImageIo.pendingCount++;
                DocUtils.setUpdatesEnabled(false);
                int currentIndex = model.getCurrentIndex();
                
                // Page Down moves only if a later slide exists, and Page Up only if an earlier one
                // does. At either end no slide changes, but loading and updates stay paused until
                // release.
                if (keyCode == 34 && currentIndex < model.getSlideCount() - 1) {
                    owner.stopEdit();
                    // The index is stepped before it is stored, so StyleHelper and the list get
                    // the new slide. Mode 2 selects in the current view's slide list and mode 9 in
                    // the outline view.
                    StyleHelper.setSlideIndex(++currentIndex);
                    if (viewMode == 2) {
                        controller.getCurrentView().getSlideList().setSelectedIndex(currentIndex);
                    } else {
                        controller.getOutlineView().setSelectedIndex(currentIndex);
                    }
                    // The 105 event carries the slide just left. Paging down from index 3 selects
                    // 4 and sends 3; paging up from 3 selects 2 and sends 4.
                    SelectionEvent event2 = new SelectionEvent(model, 105);
                    event2.setIndex(currentIndex - 1);
                    model.fireEvent(event2);
                    owner.requestFocus();
                } else if (keyCode == 33 && currentIndex > 0) {
                    owner.stopEdit();
                    StyleHelper.setSlideIndex(--currentIndex);
                    if (viewMode == 2) {
                        controller.getCurrentView().getSlideList().setSelectedIndex(currentIndex);
                    } else {
                        controller.getOutlineView().setSelectedIndex(currentIndex);
                    }
                    SelectionEvent event2 = new SelectionEvent(model, 105);
                    event2.setIndex(currentIndex + 1);
                    model.fireEvent(event2);
                    owner.requestFocus();
                }
            } else if (viewMode == 5) {
                // In mode 5 the master index is used, bounded by getTotalSlides(). The slide
                // cursor moves and a 110 event with no index is fired; the static paging state is
                // still set above only for modes 2 and 9.
                int currentIndex = model.getCurrentMasterIndex();
                if (keyCode == 34 && currentIndex < model.getTotalSlides() - 1) {
                    owner.stopEdit();
                    controller.getSlideCursor().setSelectedIndex(currentIndex + 1);
                    model.fireEvent(new SelectionEvent(model, 110));
                    owner.requestFocus();
                    return;
                }
                if (keyCode == 33 && currentIndex > 0) {
                    owner.stopEdit();
                    controller.getSlideCursor().setSelectedIndex(currentIndex - 1);
                    model.fireEvent(new SelectionEvent(model, 110));
                    owner.requestFocus();
                    return;
                }
            }
        }
        else if (keyCode == 36 || keyCode == 35) {  // VK_HOME or VK_END
            // Home and End act only when the panel itself is the source, unlike the Page keys,
            // which also accept the editor; they are never consumed.
            if (event.getSource() != owner) {
                return;
            }
            int viewMode = controller.getMode();
            
            // In modes 2 and 9 no edit is stopped and focus is not requested, unlike the mode 5
            // branch, and the 105 events carry no index. Home on the first slide and End on the
            // last do nothing.
            if (viewMode == 2 || viewMode == 9) {
                int currentIndex = model.getCurrentIndex();
                if (keyCode == 36 && currentIndex > 0) {
                    StyleHelper.setSlideIndex(0);
                    if (viewMode == 2) {
                        controller.getCurrentView().getSlideList().setSelectedIndex(0);
                    } else {
                        controller.getOutlineView().setSelectedIndex(0);
                    }
                    model.fireEvent(new SelectionEvent(model, 105));
                } else if (keyCode == 35 && currentIndex < model.getSlideCount() - 1) {
                    int totalSlides = model.getSlideCount();
                    StyleHelper.setSlideIndex(totalSlides - 1);
                    if (viewMode == 2) {
                        controller.getCurrentView().getSlideList().setSelectedIndex(totalSlides - 1);
                    } else {
                        controller.getOutlineView().setSelectedIndex(totalSlides - 1);
                    }
                    model.fireEvent(new SelectionEvent(model, 105));
                }
            } else if (viewMode == 5) {
                int currentIndex = model.getCurrentMasterIndex();
                if (keyCode == 36 && currentIndex > 0) {
                    owner.stopEdit();
                    controller.getSlideCursor().setSelectedIndex(0);
                    model.fireEvent(new SelectionEvent(model, 110));
                    owner.requestFocus();
                    return;
                }
                if (keyCode == 35 && currentIndex < model.getTotalSlides() - 1) {
                    owner.stopEdit();
                    int total = model.getTotalSlides();
                    controller.getSlideCursor().setSelectedIndex(total - 1);
                    model.fireEvent(new SelectionEvent(model, 110));
                    owner.requestFocus();
                    return;
                }
            }
        }
        else if (keyCode == 10) {  // VK_ENTER
            // Ctrl+Enter (mask 2 alone) is handled only when the panel itself is the source.
            if (event.getModifiers() == 2) {
                if (event.getSource() == this.owner.getEditor() || event.getSource() != this.owner) {
                    return;
                }
                int currentMode = controller.getMode();
                if (currentMode == 2) {
                    // In mode 2 the title, body and extra objects are tried in that order, and the
                    // first one present is selected and opened for editing. The cast assumes
                    // beginEdit left a TextDocumentView as the editor, whose input manager is then
                    // attached to it.
                    ImageFrame slideFrame = model.getCurrentFrame();
                    ISolidObject targetObj = slideFrame.getTitleObject();
                    if (targetObj != null) {
                        owner.getMediator().select(targetObj, true);
                        owner.beginEdit(targetObj);
                        TextDocumentView editor = (TextDocumentView) owner.getEditor();
                        editor.getInputManager().attach(editor);
                        return;
                    }
                    targetObj = slideFrame.getBodyObject();
                    if (targetObj != null) {
                        owner.getMediator().select(targetObj, true);
                        owner.beginEdit(targetObj);
                        TextDocumentView editor = (TextDocumentView) owner.getEditor();
                        editor.getInputManager().attach(editor);
                        return;
                    }
                    targetObj = slideFrame.getExtraObject();
                    if (targetObj != null) {
                        owner.getMediator().select(targetObj, true);
                        owner.beginEdit(targetObj);
                        TextDocumentView editor = (TextDocumentView) owner.getEditor();
                        editor.getInputManager().attach(editor);
                        return;
                    }
                    // With no such object, the selection is cleared, the slide list moves to the
                    // next index, and a 110 event follows.
                    int currentIndex = model.getCurrentIndex();
                    controller.getSelectionManager().setSelection(0, true);
                    controller.getCurrentView().getSlideList().setSelectedIndex(currentIndex + 1);
                    model.fireEvent(new SelectionEvent(model, 110));
                    return;
                }
                if (currentMode == 9) {
                    // In mode 9, placeholder 12 of the note item is edited when nothing is
                    // selected or the first selected object has placeholder type 11. Otherwise the
                    // selection is cleared and SlideHelper goes to the slide after the note's
                    // slide. A null note item does nothing.
                    SlideNoteItem noteItem = model.getNoteItem();
                    if (noteItem != null) {
                        ISolidObject targetObj = noteItem.getPlaceholder(12);
                        ISolidObject[] selectedObjs = owner.getMediator().getSelectedObjects();
                        if (targetObj != null &&
                            (selectedObjs == null ||
                                selectedObjs[0].getPlaceHolderType() == 11)) {
                            owner.getMediator().select(targetObj, true);
                            owner.beginEdit(targetObj);
                            TextDocumentView editor = (TextDocumentView) owner.getEditor();
                            editor.getInputManager().attach(editor);
                            return;
                        }
                        int currentIndex = model.indexOf(noteItem.getSlide());
                        controller.getSelectionManager().setSelection(0, true);
                        SlideHelper.gotoSlide(model, currentIndex + 1);
                    }
                }
            }
            else if (event.getSource() == owner) {
                if (system.dirty || owner.isEditing()) {
                    return;
                }
                ISolidObject[] selectedObjs = owner.getMediator().getSelectedObjects();
                // Only a single selection is opened, by object type: types 0, 5, 6, 13 and 14 go
                // to openObject, and type 9 is skipped. Type 11 runs an action-router command, and
                // only for placeholder types 4 and 11.
                if (selectedObjs != null && selectedObjs.length == 1) {
                    ISolidObject targetObj = selectedObjs[0];
                    int objType = targetObj.getObjectType();
                    
                    if (objType == 0) {
                        controller.getSelectionManager().openObject(targetObj);
                    }
                    else if (objType == 5 || objType == 6) {
                        controller.getSelectionManager().openObject(targetObj);
                    }
                    else if (objType == 13) {
                        controller.getSelectionManager().openObject(targetObj);
                    }
                    else if (objType == 9) {
                        // nothing to do for this type
                    }
                    else if (objType == 14) {
                        controller.getSelectionManager().openObject(targetObj);
                    }
                    else if (objType == 11) {
                        int phType = targetObj.getPlaceHolderType();
                        if (phType == 4 || phType == 11) {
                            system.getActionRouter().invoke(13, -7, -1, null, 12, 0);
                        }
                    }
                }
                // enterAction(false) runs whatever the selection size, after any opening above. If
                // it started a text edit, the editor's input manager is attached to it.
                if (owner.getMediator() != null) {
                    owner.getMediator().enterAction(false);
                    if (owner.isEditing() && owner.getEditor() instanceof TextDocumentView) {
                        TextDocumentView editor = (TextDocumentView) owner.getEditor();
                        editor.getInputManager().attach(editor);
                    }
                }
            }
        }
        else if (keyCode == 27) {  // VK_ESCAPE
            // Escape is left alone once an earlier listener has consumed it.
            if (!event.isConsumed()) {
                owner.getMediator().escAction();
            }
        }
        else if (keyCode == 113) {  // VK_F2
            // F2 calls enterAction with true and has no source, dirty or editing checks; when that
            // starts a text edit, the input manager is attached.
            owner.getMediator().enterAction(true);
            if (owner.isEditing() && owner.getEditor() instanceof TextDocumentView) {
                TextDocumentView editor = (TextDocumentView) owner.getEditor();
                editor.getInputManager().attach(editor);
            }
        }
    }

    public void keyTyped(KeyEvent event) {
        // A dirty system drops typed keys without consuming them.
        if (owner.getMediator().getMainControl().dirty) {
            return;
        }
        OfficeContext controller = ((DocumentModel) owner.getMediator().getModel()).getContext();
        // Unlike keyPressed, a null context passes this check; only an existing, inactive one
        // consumes the key.
        if (controller != null && !controller.isActive()) {
            event.consume();
            return;
        }
        // An equation object being edited takes the character (EquationEditor.takeKey); Escape's (its press ended the
        // edit) starts none; else every typed key goes to inputAction before the panel-only handling below.
        if (owner.getMediator().getMainControl().getEquationEditor().takeKey(event) || event.getKeyChar() == 27) {
            return;
        }
        // inputAction sees every typed key that gets this far, including control characters and
        // modified keys, before the panel-only checks below.
        owner.getMediator().inputAction(event);

        // The rest applies only to events from the panel. Printable characters typed with no
        // modifier or with Shift alone take the first branch; characters below space and DEL
        // (0x7F) fall through to the Shift+Alt test.
        if (event.getSource() == owner) {
            // 处理常规字符输入
            if ((event.getModifiers() == 0 || event.getModifiers() == 1) && 
                (event.getKeyChar() >= 0x00 && event.getKeyChar() < ' ' || event.getKeyChar() == 0x7F) == false) {
                
                ImageFrame frame = null;
                DocumentModel model = (DocumentModel) owner.getMediator().getModel();
                
                // 检查是否为只读模式
                if (controller == null || controller.isReadOnly()) {
                    return;
                }
                
                // 获取图像框架
                if (model.getFocusedFrame() instanceof ImageFrame) {
                    frame = (ImageFrame) model.getFocusedFrame();
                }
                
                if (frame != null) {
                    ISolidObject targetObj = frame.getTitleObject();
                    
                    // Typing starts an edit only when nothing is selected and the focused frame's
                    // title object holds EmbeddedContent. Its cell's row and column are then
                    // evaluated in the calc context that AppLookup finds for the frame's document
                    // with 10.
                    if (owner.getMediator().getSelectedObjects() == null && targetObj != null
                            && targetObj.getDataByPointer() instanceof EmbeddedContent) {
                        final CellText cell = ((EmbeddedContent)targetObj.getDataByPointer()).getCell();
                        final CalcContext ctx = AppLookup.getInstance().find(frame.getDocument(), 10).getCalcContext();
                        final long row = cell.getRowValue(ctx);
                        final long col = cell.getColumnValue(ctx);
                        
                        // Only row 1 qualifies, and the column value becomes the cursor position.
                        // Typing 'x' where the column evaluates to 4 puts the cursor at 4 and
                        // inserts "x" there.
                        if (row == 1) {
                            owner.getMediator().select(targetObj, true);
                            owner.beginEdit();
                            
                            // If beginEdit opened no edit, the character is not inserted here;
                            // inputAction above has already seen it.
                            if (owner.isEditing()) {
                                TextDocumentView editor = ((TextDocumentView)owner.getEditor());
                                editor.getTextSelection().setCursor(col);
                                DocUtils.insertText(
                                        String.valueOf(event.getKeyChar()),
                                        ((TextDocumentView)owner.getEditor()),
                                        true,
                                        true);
                                // After insertion, the typed character is also passed to
                                // StyleHelper.showMessage.
                                StyleHelper.showMessage(
                                        0,
                                        "" + event.getKeyChar(),
                                        null,
                                        1);
                            }
                        }
                    }
                }
            }
            // 处理Shift+Alt+A组合键
            else if (event.getModifiers() == 9 && event.getKeyChar() == 'A') {
                // Shift+Alt+A (mask 9) runs the slide shortcut only when the panel's source type
                // is 4.
                int modeType = owner.getSourceType();
                if (modeType == 4) {
                    SlideCommands.handleShortcut(((DocumentModel)owner.getMediator().getModel()));
                }
            }
        }
    }

    public void keyReleased(KeyEvent event) {
        OfficeContext controller = ((DocumentModel) owner.getMediator().getModel()).getContext();
        if (controller != null && !controller.isActive()) {
            event.consume();
            return;
        }
        // Releasing Page Up or Page Down from any source resumes document updates, re-enables
        // image loading and zeroes the press counter, closing the state opened in keyPressed.
        // DragHelper.pageKeyPressed is not touched here.
        if (event.getKeyCode() == 33 || event.getKeyCode() == 34) {
            DocUtils.setUpdatesEnabled(true);
            ImageIo.setLoadingEnabled(true);
            ImageIo.pendingCount = 0;
        }
    }

    /**
     * The panel this listener serves; every handler reaches the model, mediator and editor through
     * it.
     */
    private final SlideEditorPanel owner;
}
