/*
 * Routes menu and mouse ids for shape and object editing to actions on the selected shapes, the
 * text view being edited, or the current OfficeContext window. handleMouse dispatches on the id,
 * and sometimes on code2, to the public methods below. Tool mode, swatch colour, extend mode and
 * blank-screen state are written to static fields in ActionDispatcher, so every handler sees the
 * same values. Most window-level actions check OfficeContext.current for null first, while
 * selection-based methods read the mediator's current selection each time they run.
 */
package app.editor.actions;

import app.dragdrop.DocUtils;
import app.dnd2.OfficeContext;
import app.dnd2.ObjectEditor;
import app.dnd2.ShapeDragTool;
import app.editor.dialog.LinkDialog;
import app.editor.dialog.object.ObjectPropertyDialog;
import app.collab.DocumentModel;
import app.dnd.BaseShapeView;
import shape.ops.BaseShapeMediator;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.media.CloneableValue;
import app.media.TextShapeData;
import app.awt.AwtContext;
import app.editor.toolstate.Lookup;
import app.editor.toolstate.TextDocumentView;
import app.style2.MacroFactory;
import app.ui.ColorSwatchIcon;
import app.ui.MenuButton;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import app.system.ActionDispatcher;
import emo.system.action.ShapeMenuHandler2;
import emo.system.link.object.ObjectLinker;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Menu and mouse handler for shape and object editing. It works through the inherited context and
 * the shared static state in ActionDispatcher and OfficeContext.current.
 */
public class EditorActions extends ShapeMenuHandler2 {

    /**
     * Entering edit mode starts in-place editing of the first selected object and, when the
     * resulting editor is a text view, also starts table editing on it. Leaving edit mode stops
     * editing first, then refreshes and gives focus back to the mediator, so the refresh shows the
     * view without its editor.
     */
    @Override
    public void toggleEditMode(boolean b) {

        if (b) {
            IShapeMediator shapeMediator = context.getMediator();
            ShapeView view = shapeMediator.getView();
            ISolidObject object = ImageUtils.firstObject(view.getMediator().getSelectedObjects());
            // With no selected object nothing happens, and edit mode is not entered.
            if (object != null) {
                view.beginEdit(object);
            	JComponent component = view.getEditor();
            	if (component != null && component instanceof TextDocumentView) {
            		TextDocumentView doc = (TextDocumentView)component;
            		doc.getTableOps().startEdit(doc);
            	}
            }
        } else {
            ShapeView shapeView = context.getMediator().getView();
            shapeView.stopEdit();
            AwtContext.refresh(context);
            context.getMediator().restoreFocus();
        }
    }

    /**
     * Handled ids return true and unknown ids return false; id -7 and id 553 return true even when
     * their code2 value leads to no action.
     */
    @Override
    public boolean handleMouse(int id, int code, MenuButton menuButton, int code2, int code3) {

        switch (id) {
        case -46:
            // blank the screen in white, or restore it
            if (context.getSettings().queryState(-46, -1) == 0) {
                ActionDispatcher.blankScreen = true;
                OfficeContext.current.showBlankScreen(Color.white);
            } else {
                ActionDispatcher.blankScreen = false;
                OfficeContext.current.hideBlankScreen();
            }
            return true;

        case -45:
            // blank the screen in black, or restore it
            if (context.getSettings().queryState(-45, -1) == 0) {
                ActionDispatcher.blankScreen = true;
                OfficeContext.current.showBlankScreen(Color.black);
            } else {
                ActionDispatcher.blankScreen = false;
                OfficeContext.current.hideBlankScreen();
            }
            return true;

        case -18: {
            Object obj = null;

            // A swatch button carries its colour in its icon, and that colour becomes the shared
            // swatch colour. Other icons leave the previous colour in place.
            Icon icon = menuButton.getIcon();
            if (icon instanceof ColorSwatchIcon) {
                ActionDispatcher.swatchColor = ((ColorSwatchIcon) icon).color;
            }

            // Tool mode 3 is pushed to the window only when it is not already active, which avoids
            // calling setToolMode again for the same mode.
            if (OfficeContext.current != null && ActionDispatcher.toolMode != 3) {
                ActionDispatcher.toolMode = 3;
                OfficeContext.current.setToolMode(ActionDispatcher.toolMode);
            }

            // Only the low six bits of code2 are compared. For example, code2 = 104 (0x68) gives
            // 104 & 0x3f = 40, so extend mode is turned on.
            ActionDispatcher.extendMode = ((code2 & 0x3f) == 40);
            return true;
        }

        case -17:
            if (OfficeContext.current != null) {
                OfficeContext.current.clearSelection();
            }
            return true;

        case -16:
            runDefaultAction();
            return true;

        case -10:
            refreshView();
            return true;

        case -9:
            closeSidebar();
            return true;

        case -8:
            resetZoom();
            return true;

        case -7:
            // code2 picks the sub-action. Values with no case do nothing, and the outer case still
            // reports them as handled.
            switch (code2) {
            case 2:
                insertTabChar();
                break;
            case 5:
                clearRight();
                break;
            case 6:
                clearBelow();
                break;
            case 7:
                fillRight();
                break;
            case 8:
                fillBelow();
                break;
            case 11:
                repeatCell();
                break;
            case 12:
                toggleEditState();
                break;
            case 16:
                rotateLeft();
                break;
            case 17:
                fitToWindow();
                break;
            case 18:
                rotateRight();
                break;
            case 19:
                toggleGuides();
                break;
            }
            return true;

        case -5: {

            // code2 is taken directly as the new tool mode. It is stored and applied only while a
            // current window exists, so with no window the shared mode keeps its old value.
            int mode = code2;

            if (OfficeContext.current != null) {
                if (mode != ActionDispatcher.toolMode) {
                    ActionDispatcher.toolMode = mode;
                    OfficeContext.current.setToolMode(ActionDispatcher.toolMode);
                }
            }

            return true;
        }

        case 553:
            // code2 == 1 is treated as handled but does nothing.
            if (code2 != 1) {
                insertObjectLink();
            }
            return true;

        case 554:
            // Codes 1 and 2 open and close the link dialog, and codes 3 and 4 insert a column. Any
            // other code returns false.
            if (code2 == 1)
                ObjectLinker.openLinkDialog(context);
            else if (code2 == 2)
                ObjectLinker.closeLinkDialog(context);
            else if (code2 == 3)
                insertColumnBefore();
            else if (code2 == 4)
                insertColumnAfter();
            else
                return false;
            return true;

        case 557:
            fitToWindow();
            return true;

        default:
            return false;
        }
    }

    @Override
    public void onPrintPreview() {
        // The selection is filtered first, and editing starts only when exactly one object
        // remains. The view must be a BaseShapeView, or the cast throws.
        ISolidObject[] objects;
        objects = SelectionUtil.filter(context.getMediator().getSelectedObjects());
        if (objects == null || objects.length != 1)
            return;
        BaseShapeView solidView = (BaseShapeView) context.getMediator().getView();
        solidView.beginEdit(objects[0], false);
    }

    public void insertTabChar() {

        TextDocumentView doc = Lookup.find(context);
        if (doc == null)
            return;
        // The operation is opened before the text is inserted and labelled afterwards, so the tab
        // insert carries its own undo label.
        doc.beginOperation();
        DocUtils.insertText("\t", doc, true);

        // Marks the tab insert with its own undo label.
        doc.setUndoLabel("插入制表符");
    }

    /**
     * Does nothing when no text view is found, and otherwise asks the view's table operations to
     * delete the row above.
     */
    public void deleteRowAbove() {
        TextDocumentView doc = Lookup.find(context);
        if (doc == null)
            return;
        doc.getTableOps().deleteRowAbove(doc);
    }

    public void deleteRowBelow() {
        TextDocumentView doc = Lookup.find(context);
        if (doc == null)
            return;
        doc.getTableOps().deleteRowBelow(doc);
    }

    public void clearRight() {

    }

    public void clearBelow() {

    }

    public void fillRight() {
    }

    public void fillBelow() {
    }

    public void repeatCell() {
    }

    /**
     * The insert-column methods do nothing when no text view is found. They are reached from id
     * 554 with code2 3 or 4.
     */
    public void insertColumnBefore() {
        TextDocumentView doc = Lookup.find(context);
        if (doc != null) {
            doc.getTableOps().insertColumnBefore(doc);
        }
    }

    public void insertColumnAfter() {
        TextDocumentView doc = Lookup.find(context);
        if (doc != null) {
            doc.getTableOps().insertColumnAfter(doc);
        }
    }

    public void resetSelectionState() {
        ObjectLinker.clearLinks(context.getMediator());
    }

    /**
     * The window-level methods from here on forward to OfficeContext.current and do nothing when
     * there is no current window.
     */
    public void refreshView() {

        if (OfficeContext.current != null)
            OfficeContext.current.refresh();
    }

    public void closeSidebar() {

        if (OfficeContext.current != null)
            OfficeContext.current.closeSidebar();
    }

    public void resetZoom() {

        if (OfficeContext.current != null)
            OfficeContext.current.resetZoom();
    }

    public void fitToWindow() {
        if (OfficeContext.current != null)
            OfficeContext.current.fitToWindow();
    }

    public void rotateLeft() {

        if (OfficeContext.current != null)
            OfficeContext.current.rotateLeft();

    }

    public void rotateRight() {

        if (OfficeContext.current != null)
            OfficeContext.current.rotateRight();

    }

    public void toggleEditState() {
        // The router state must be an OfficeContext. Model mode 9 switches back to view mode 0,
        // and any other mode sets edit state 5. The window is revalidated in both cases.
        OfficeContext slideApp = (OfficeContext) context.getActionRouterState();
        if (slideApp.getModel().getMode() == 9) {
            slideApp.setViewMode(0);
        } else {
            slideApp.setEditState(5);
        }
        slideApp.revalidate();
    }

    public void toggleGuides() {
        if (OfficeContext.current != null) {
            OfficeContext.current.toggleGuideLines();
            // The guide lines are toggled first and then marked not visible, in that order.
            OfficeContext.current.setGuidesVisible(false);

        }
    }

    @Override
    public void startObjectDrag() {
        // Only a single selected object of type 5 or 12 is dragged. A type 22 selection is
        // filtered and dragged only if exactly one type 5 or 12 object remains. The mediator must
        // be a BaseShapeMediator, or the cast throws ClassCastException.
        ISolidObject[] objects = context.getMediator().getSelectedObjects();
        if (objects == null || objects.length != 1) {
            return;
        }
        if (objects[0].getObjectType() == 5 || objects[0].getObjectType() == 12) {
            ISolidObject object = objects[0];
            // The drag tool is fetched from the mediator on each call. It must be a ShapeDragTool,
            // and the mediator a BaseShapeMediator.
            ShapeDragTool sdt = (ShapeDragTool) ((BaseShapeMediator) context.getMediator()).getDragTool();
            sdt.startDrag(object);
        } else if (objects[0].getObjectType() == 22) {
            // The filtered array replaces the original selection and is checked again for exactly
            // one draggable object.
            objects = SelectionUtil.filter(objects);

            if (objects != null && objects.length == 1 && (objects[0].getObjectType() == 5 || objects[0].getObjectType() == 12)) {

                ISolidObject object = objects[0];
                ShapeDragTool sdt = (ShapeDragTool) ((BaseShapeMediator) context.getMediator()).getDragTool();
                sdt.startDrag(object);
            }
        }
    }

    @Override
    public void showObjectDialog() {
        // Assumes at least one object is selected. Type 5 opens a property dialog and type 12
        // opens a link dialog on the object's text data. Other types open nothing.
        ISolidObject[] objects = context.getMediator().getSelectedObjects();
        if (objects[0].getObjectType() == 5) {
            ISolidObject object = objects[0];
            new ObjectPropertyDialog(context.getFrame(), true, object).show();
        } else if (objects[0].getObjectType() == 12) {

            new LinkDialog(context.getFrame(), true, null, (TextShapeData) objects[0].getDataByPointer());

        }
    }

    @Override
    public void showObjectProperties() {
        // Opens the property dialog for the first selected object, whatever its type, so a
        // non-empty selection is required.
        ISolidObject object = context.getMediator().getSelectedObjects()[0];
        new ObjectPropertyDialog(context.getFrame(), true, object).show();
    }

    @Override
    public void startTextDrag() {
        // Text dragging follows the same single-object rule as startObjectDrag but for type 6.
        // Type 22 is filtered down to a single type 6 object.
        ISolidObject[] objects = context.getMediator().getSelectedObjects();
        if (objects == null || objects.length != 1) {
            return;
        }
        if (objects[0].getObjectType() == 6) {
            ISolidObject object = objects[0];

            //只有在非空时才会拖动
            CloneableValue cv = (CloneableValue) object.getDataByPointer();
            // An object whose text is null or empty is not dragged.
            if (cv.getText() == null || cv.getText().equals("")) {
                return;
            }
            ShapeDragTool sdt = (ShapeDragTool) ((BaseShapeMediator) context.getMediator()).getDragTool();
            sdt.startDrag(object);
        } else if (objects[0].getObjectType() == 22) {
            objects = SelectionUtil.filter(objects);
            if (objects != null && objects.length == 1 && objects[0].getObjectType() == 6) {

                ISolidObject object = objects[0];
                CloneableValue cv = (CloneableValue) object.getDataByPointer();
                if (cv.getText() == null || cv.getText().equals("")) {
                    return;
                }
                ShapeDragTool sdt = (ShapeDragTool) ((BaseShapeMediator) context.getMediator()).getDragTool();
                sdt.startDrag(object);
            }
        }
    }

    public void insertObjectLink() {

        OfficeContext app = (OfficeContext) context.getActionRouterState();
        ISolidObject[] objects = context.getMediator().getSelectedObjects();
        if (objects == null) {
            // nothing selected: nothing to assign to (as the other documents' 553 does)
            return;
        }
        ISolidObject object = objects[0];
        // The item type comes from the current item of the mediator's model, which must be a
        // DocumentModel.
        int type = ((DocumentModel) context.getMediator().getModel()).getCurrentItem().getType();

        // The dialog receives the document index, that item type, the object's ID, and a label
        // made from the object's name and ID.
        MacroFactory.showEditDialog(context, context.getFrame(), true, app.getDocumentModel().getIndex(), type,
                object.getObjectID(), object.getName() + ' ' + object.getObjectID());
    }

    @Override
    public void onPageSetup() {

        // Uses the first selected object, so a non-empty selection is required. Type 0 is edited
        // only when it has no content. Types 5, 6, 13 and 14 are always edited, and any other type
        // is ignored.
        ObjectEditor objectEditor = ((OfficeContext) context.getActionRouterState()).getObjectEditor();
        ISolidObject object = context.getMediator().getSelectedObjects()[0];

        switch (object.getObjectType()) {

        case 0:
            if (!object.hasContent()) {
                objectEditor.editObject(object);
            }
            break;

        case 5:
            objectEditor.editObject(object);
            break;

        case 6:
            objectEditor.editObject(object);
            break;

        case 13:
            objectEditor.editObject(object);
            break;

        case 14:
            objectEditor.editObject(object);
            break;
        }
    }

}
