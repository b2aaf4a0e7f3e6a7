/*
 * Command handler for a text document view that turns numeric event codes into formatting,
 * rotation, drag-drop, dialog and zoom actions. Most methods look up the current TextDocumentView
 * through AppLookup from the shared context. They then hand the work to the view's format actions,
 * many after casting them to SelectionContext. handleEvent is the main dispatcher, and handleQuery
 * routes property values by type and flag. Scrolling after a whole-page zoom can be deferred to
 * the Swing event thread through DocumentScrollTask.
 */
package app.command;

import app.base.text.model.CalcContext;
import app.core.view.control.CommandHandler;
import app.core.view.control.EditorManager;
import app.core.view.control.ZoomController;
import app.core.view.element.ObjectRef;
import app.frame.dialog.TextFrameDialog;
import app.index.dialog.IndexDialog;
import app.dragdrop.SelectionContext;
import app.dragdrop.SheetDropTarget;
import app.document.layout.FrameElement;
import app.document.layout.LayoutFinder;
import app.document.model.format.CharFormatTable;
import app.text.cell.IndexContainer;
import app.text.cell.TextCell;
import app.shape.edit.TextEditDialog;
import app.document.model.text.TextAccessor;
import app.table.selection.FrameParams;
import app.table.selection.NumberingStore;
import app.editor.format.highlight.HighlightHelper;
import app.system.CharFormat;
import app.formula.shared.DocumentSettings;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import shape.ops.CoordinateUtil;
import app.style2.MacroFactory;
import app.ui.MenuButton;
import app.sheet.util.SelectionUtil;
import app.sheet.util.LengthUnits;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.system.action.ShapeMenuHandler2;
import emo.system.link.object.ObjectLinker;

import javax.swing.SwingUtilities;

/**
 * The inherited context field is the application object behind every lookup here; getMainControl
 * hands it out as the AppSystem.
 */
public class DocumentActions extends ShapeMenuHandler2 implements CommandHandler, app.core.control.command.CommandHandler {
    /**
     * Acts only on the first selected object: if it is not highlighted it becomes highlighted,
     * otherwise clearHighlight, which takes no object, removes the highlight. It returns without
     * change when the context has no selection or the mediator gives a null or empty array.
     */
    private void toggleSelectedObject() {
        if (!this.context.hasSelection()) return;

        IShapeMediator mediator = this.context.getMediator();
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        if (selectedObjects == null || selectedObjects.length <= 0) return;

        if (!HighlightHelper.isHighlighted(selectedObjects[0])) {
            HighlightHelper.highlight(selectedObjects[0]);
        } else {
            HighlightHelper.clearHighlight();
        }
    }

    /**
     * Activation and deactivation call the same toggle, so an activate followed by a deactivate on
     * the same first object highlights it and then clears the highlight.
     */
    @Override
    public void onActivate() {
        this.toggleSelectedObject();
    }

    @Override
    public void onDeactivate() {
        this.toggleSelectedObject();
    }

    @Override
    public void onClose() {
        super.onClose();
        // The view is looked up after super.onClose has run and is closed without a null check, so
        // the lookup must still find a view at this point.
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        documentView.closeView();
    }

    /**
     * Toolbar refresh and status update are no-ops for this handler.
     */
    @Override
    public void refreshToolbar() {
    }

    @Override
    public void updateStatus() {
    }

    /**
     * Opens the macro dialog for a single selected object or comment. A null result or more than
     * one object returns without a dialog. The dialog gets the document id from the view's
     * CalcContext and the object id of that one selection.
     */
    public void openCommentDialog() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ISolidObject[] selectedObjects = documentView.getShapeMediator().getSelectedObjectsAndComment(2);
        if (selectedObjects != null) {
            if (selectedObjects.length > 1) {
                return;
            }
            CalcContext calcContext = documentView.getContext();
            int objectId = selectedObjects[0].getObjectID();
            int documentId = calcContext.getDocumentInfo().getDocumentId();
            MacroFactory.showDialog(this.context, this.context.getFrame(), true, documentId, objectId);
        }
    }

    public void showHyperlinkDialog() {
        IShapeMediator mediator = this.context.getMediator();
        ObjectLinker.linkObject(mediator);
    }

    /**
     * openTextEditor and openTextEditorAlt differ only in the mode they pass, 0 or 1.
     */
    public void openTextEditor() {
        this.openTextDialog(0);
    }

    /**
     * Gets the text of the current selection and opens a TextEditDialog for the first selected
     * object. The length is end minus start, so a selection from 10 to 25 asks table 4 for 15
     * characters starting at 10.
     */
    private void openTextDialog(int mode) {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        CalcContext calcContext = documentView.getContext();
        TextAccessor textAccessor = (TextAccessor)calcContext.getTable(4);
        long selectionStart = documentView.getSelectionStart();
        long selectionEnd = documentView.getSelectionEnd();
        String textAt = textAccessor.getFieldText(selectionStart, selectionEnd - selectionStart);
        // fall back to the plain document text of the selection
        if (textAt == null || textAt.length() < 1) {
            selectionStart = documentView.getSelectionStart();
            selectionEnd = documentView.getSelectionEnd();
            textAt = calcContext.getText(selectionStart, selectionEnd - selectionStart);
        }
        // objects[0] becomes the dialog's target, so at least one object or comment must be
        // selected when this runs.
        ISolidObject[] objects = SelectionUtil.toObjects(this.context.getMediator().getSelectedObjectsAndComment(2));
        new TextEditDialog(this.context.getFrame(), true, textAt, objects[0], mode);
    }

    public void openTextEditorAlt() {
        this.openTextDialog(1);
    }

    /**
     * Builds a name list from the text of each cell in table 0, or a single empty name when there
     * are no cells. It then finds the character format at the selection or caret. If a format is
     * found, it opens the index dialog with that format's index in table 12 as the initial value;
     * otherwise no dialog opens.
     */
    void showStyleDialog() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        CalcContext calcContext = documentView.getContext();
        TextCell[] cells = ((IndexContainer)calcContext.getTable(0)).getCells();
        String[] names;
        if (cells != null) {
            int count = cells.length;
            names = new String[count];
            for (int i = 0; i < count; ++i) {
                names[i] = cells[i].getText();
            }
        } else {
            names = new String[]{""};
        }
        CharFormatTable charFormatTable = (CharFormatTable)calcContext.getTable(12);
        long[] selectionRanges = documentView.getSelectionRanges();
        CharFormat charFormat = null;
        // ranges are stored as pairs after the count in slot 0
        if (selectionRanges != null) {
            // With selectionRanges[0] equal to 2, the loop reads the pairs at indices 2,3 and 4,5,
            // and index 1 is never read. The first pair that has a format wins.
            for (int i = 1; i <= selectionRanges[0]; ++i) {
                long rangeStart = selectionRanges[2 * i];
                long rangeEnd = selectionRanges[2 * i + 1];
                // For the matching pair findAt is called twice, once to test and once to keep the
                // result.
                if (charFormatTable.findAt(rangeStart, rangeEnd) != null) {
                    charFormat = charFormatTable.findAt(rangeStart, rangeEnd);
                    break;
                }
            }
        } else {
            // With no range array, the caret position is used as an empty range at the cursor.
            long cursorPos = documentView.getCaret().getCursorPos();
            charFormat = charFormatTable.findAt(cursorPos, cursorPos);
        }
        Object object = null;
        if (charFormat != null) {
            // The handler itself is passed as the dialog's owner, with the names, an empty string,
            // true and the boxed index value.
            IndexDialog.getInstance(this, names, "", true, Integer.valueOf(charFormatTable.getIndexValue(charFormat)));
        }
    }

    /**
     * Each apply method below looks up the view and forwards to the matching SelectionContext
     * method. The cast assumes the EditorManager from getFormatActions is a SelectionContext,
     * otherwise a ClassCastException is thrown.
     */
    void applyFrameStyle() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyFrameStyle(documentView);
    }

    void applyWrapStyle() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyWrapStyle(documentView);
    }

    void applyTextStyle() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyTextStyle(documentView);
    }

    void applyOutline() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyOutline(documentView);
    }

    void applyFill() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyFill(documentView);
    }

    void applyShadow() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyShadow(documentView);
    }

    /**
     * style is the sub value of event -25, passed on unchanged.
     */
    void applyBorderStyle(int style) {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyBorderStyle(documentView, style);
    }

    void applyAlignment() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyAlignment(documentView);
    }

    void applyVerticalAlignment() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).applyVerticalAlignment(documentView);
    }

    /**
     * Print preview goes through the same SelectionContext cast as the apply methods.
     */
    @Override
    public void printPreview() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        ((SelectionContext)documentView.getFormatActions()).showPrintPreview(documentView);
    }

    /**
     * Applies the zoom-mode string to both the view and its zoom controller, then restores a
     * scroll position that suits the resulting page grid.
     */
    public void fitWholePage() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        // The visible top is converted to unzoomed units before the zoom changes. At scale 2.0
        // with visible y 600, currentTop is 300, and at a new scale of 0.5 the immediate scroll
        // goes to y 150.
        int currentTop = (int)(documentView.getVisibleRect().getY() / documentView.getZoomScale());
        AppLookup.setZoomMode(documentView, "整页", true);
        ZoomController zoomController = (ZoomController) AppLookup.getCellRangeInfo(documentView);
        // When getCellRangeInfo gives null, the mode is already set on the view, but the
        // controller and scroll position are left as they were.
        if (zoomController == null) {
            return;
        }
        zoomController.setZoomType("整页");
        int[] pageGrid = zoomController.getPageGrid();
        // A 1 by 1 grid scrolls at once to the old top under the new scale. Any other grid queues
        // DocumentScrollTask, which aligns to the page after this method returns.
        if (pageGrid[0] == 1 && pageGrid[1] == 1) {
            documentView.scrollTo(0, (int)(currentTop * documentView.getZoomScale()));
        } else {
            SwingUtilities.invokeLater(new DocumentScrollTask(this, documentView));
        }
        // The reset happens after the grid was read, so the check above sees the grid left by
        // setZoomType. The queued task runs only after this reset.
        zoomController.setPageGrid(1, 1);
    }

    /**
     * The view is looked up once for all cases, and param is read only for -75. Recognised codes
     * return true even when they do nothing, as with -45 or when no frame is found. Unknown codes,
     * and 554 with sub outside 1 to 4, return false.
     */
    @Override
    public boolean handleEvent(int code, int param, MenuButton button, int sub, int index) {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        switch (code) {
            case -75: {
                // param 1005 selects fill; any other param value selects shadow.
                if (param == 1005) {
                    this.applyFill();
                } else {
                    this.applyShadow();
                }
                return true;
            }
            case -73: {
                // Looks for an element of type 66 first at the anchor position, then at the
                // selection start. If neither gives one, the event is consumed and nothing
                // changes.
                ObjectRef objectRef = LayoutFinder.findElement(documentView, documentView.getAnchorPosition(), false);
                if (objectRef == null || objectRef.getType() != 66) {
                    objectRef = LayoutFinder.findElement(documentView, documentView.getSelectionStart(), false);
                    if (objectRef == null || objectRef.getType() != 66) {
                        return true;
                    }
                }
                NumberingStore numberingStore = (NumberingStore)documentView.getContext().getNumberingStore();
                FrameParams frameParams = numberingStore.getFrameParams(objectRef.getFrameId());
                // Margin, width and height are converted with LengthUnits.toPoints before they are
                // given to the dialog.
                float margin = LengthUnits.toPoints(((FrameElement)objectRef).getMargin(false));
                float width = LengthUnits.toPoints(objectRef.getWidth());
                float height = LengthUnits.toPoints(objectRef.getHeight());
                TextFrameDialog textFrameDialog = new TextFrameDialog(true, documentView.getSystem(), frameParams, margin, width, height);
                // isOK is read right after the dialog is constructed, and the frame is changed
                // only when it reports true.
                if (textFrameDialog.isOK()) {
                    // Every change up to commitEdit forms one edit, committed under the given name
                    // string.
                    documentView.beginEdit();
                    // A fresh DocumentSettings receives the dialog result through
                    // applyFrameParams. It is then applied below as the range style of the frame's
                    // text.
                    DocumentSettings documentSettings = new DocumentSettings();
                    numberingStore.applyFrameParams(documentSettings, textFrameDialog.getResult());
                    // the frame keeps the settings, and its object takes the size, position and wrapping
                    numberingStore.setFrameParams(objectRef.getFrameId(), textFrameDialog.getResult());
                    ((FrameElement)objectRef).apply(textFrameDialog.getResult());
                    // The index range runs from the frame's start to its end minus 1. A frame from
                    // 100 to 110 therefore covers the indices of positions 100 through 109.
                    int startIndex = documentView.getContext().toIndex(objectRef.getStart(documentView.getContext()));
                    int endIndex = documentView.getContext().toIndex(objectRef.getEnd(documentView.getContext()) - 1L);
                    documentView.getContext().setRangeStyle(objectRef.getStart(documentView.getContext()), startIndex, endIndex, documentSettings);
                    // refreshLayout runs inside the open edit, before commitEdit.
                    documentView.refreshLayout();
                    documentView.commitEdit("格式化图文框");
                }
                return true;
            }
            case -65: {
                // Codes -65 and -16 check for a null EditorManager, while the other format-action
                // cases call it directly.
                EditorManager editorManager = documentView.getFormatActions();
                if (editorManager != null) {
                    editorManager.openDialog(documentView);
                }
                return true;
            }
            // Codes -50 and -43 share one branch. The mediator handles the right-button drag with
            // sub when objects are selected and the view is not editing, or when
            // CoordinateUtil.pendingTarget is set. Otherwise sub 0 or 1 replays the drop target's
            // last drop event with that value, and other sub values do nothing.
            case -50:
            case -43: {
                IShapeMediator mediator = this.context.getMediator();
                ISolidObject[] selectedObjects = mediator.getSelectedObjects();
                if (selectedObjects != null && selectedObjects.length > 0 && !mediator.getView().isEditing()) {
                    mediator.method_rightkey_drag(sub);
                } else if (mediator != null && CoordinateUtil.pendingTarget != null) {
                    mediator.method_rightkey_drag(sub);
                } else if (sub == 0) {
                    SheetDropTarget dropTarget = (SheetDropTarget)documentView.getDropHandler();
                    if (dropTarget != null) {
                        dropTarget.dropAt(dropTarget.getLastDropEvent(), 0);
                    }
                } else if (sub == 1) {
                    SheetDropTarget dropTarget = (SheetDropTarget)documentView.getDropHandler();
                    if (dropTarget != null) {
                        dropTarget.dropAt(dropTarget.getLastDropEvent(), 1);
                    }
                }
                return true;
            }
            case -49: {
                this.applyOutline();
                return true;
            }
            // -45 is consumed without any action.
            case -45: {
                return true;
            }
            case -42: {
                documentView.getFormatActions().rotateLeft(documentView);
                return true;
            }
            case -41: {
                documentView.getFormatActions().rotateRight(documentView);
                return true;
            }
            case -40: {
                // sub is passed as the orientation value.
                documentView.getFormatActions().setOrientation(documentView, sub);
                return true;
            }
            case -39: {
                documentView.getFormatActions().flipHorizontal(documentView);
                return true;
            }
            case -38: {
                documentView.getFormatActions().flipVertical(documentView);
                return true;
            }
            // Codes -29 and -27 both open the style dialog.
            case -29: {
                this.showStyleDialog();
                return true;
            }
            case -28: {
                // sub 1 calls applyAlignment; any other value calls applyVerticalAlignment.
                if (sub == 1) {
                    this.applyAlignment();
                } else {
                    this.applyVerticalAlignment();
                }
                return true;
            }
            case -27: {
                this.showStyleDialog();
                return true;
            }
            case -26: {
                this.applyFrameStyle();
                return true;
            }
            case -25: {
                this.applyBorderStyle(sub);
                return true;
            }
            case -22: {
                this.closeMenu();
                return true;
            }
            case -21: {
                this.fitWholePage();
                return true;
            }
            case -16: {
                EditorManager editorManager = documentView.getFormatActions();
                if (editorManager != null) {
                    editorManager.resetStyle(documentView);
                }
                return true;
            }
            case -7: {
                // Only sub 7 and 8 act; other values are consumed with no effect.
                if (sub == 7) {
                    documentView.getFormatActions().alignLeft(documentView);
                } else if (sub == 8) {
                    documentView.getFormatActions().alignRight(documentView);
                }
                return true;
            }
            case 550: {
                this.openTextEditor();
                return true;
            }
            case 551: {
                this.openTextEditorAlt();
                return true;
            }
            case 553: {
                // sub 1 is consumed without opening the comment dialog.
                if (sub != 1) {
                    this.openCommentDialog();
                }
                return true;
            }
            case 554: {
                // Each sub value from 1 to 4 maps to one action; other values leave the event
                // unhandled.
                if (sub == 1) {
                    ObjectLinker.editLink(this.context);
                    return true;
                }
                if (sub == 2) {
                    ObjectLinker.removeLink(this.context);
                    return true;
                }
                if (sub == 3) {
                    this.applyWrapStyle();
                    return true;
                }
                if (sub == 4) {
                    this.applyTextStyle();
                    return true;
                }
                return false;
            }
            case 681: {
                this.handleEnableEditing();
                return true;
            }
        }
        return false;
    }

    /**
     * Only types 35 and 34 act, both through the view's format actions, and the result is always
     * null. For type 35 the flag picks the call: 0, 24 or 26 pass value, 25 clears and ignores
     * value, and other flags do nothing. Type 34 acts only for flag 0.
     */
    public Object handleQuery(Object value, int type, int flag) {
        if (type == 35) {
            TextDocumentView documentView = AppLookup.getDocumentView(this.context);
            if (flag == 0) {
                documentView.getFormatActions().setProperty(documentView, value);
            } else if (flag == 24) {
                documentView.getFormatActions().setPropertyAlt(documentView, value);
            } else if (flag == 25) {
                documentView.getFormatActions().clearProperty(documentView);
            } else if (flag == 26) {
                documentView.getFormatActions().setPropertyOther(documentView, value);
            }
        }
        if (type == 34) {
            TextDocumentView documentView = AppLookup.getDocumentView(this.context);
            if (flag == 0) {
                documentView.getFormatActions().setPropertyValue(documentView, value);
            }
        }
        return null;
    }

    /**
     * Turns on editing in the view through its format actions; event 681 leads here.
     */
    public void handleEnableEditing() {
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        documentView.getFormatActions().setEditable(documentView, true);
    }

    /**
     * When the menu status is 1, command 1022 is first dispatched to the view's format actions if
     * a view exists. The menu is then set to null in every case.
     */
    public void closeMenu() {
        if (this.context.getMenuState().status == 1) {
            TextDocumentView documentView = AppLookup.getDocumentView(this.context);
            if (documentView != null) {
                documentView.getFormatActions().dispatchCommand(documentView, 1022);
            }
        }
        this.context.getMenuState().setMenu(null);
    }

    /** The application the handler works for (the index dialog's owner). */
    public app.system.AppSystem getMainControl() {
        return this.context;
    }

    /** The character style chosen in the index dialog: kept as the view's applied style. */
    public Object applyProperty(Object value, int type, int index) {
        // The view is looked up at call time and nothing happens without one; type and index are
        // not read, and the result is always null.
        TextDocumentView documentView = AppLookup.getDocumentView(this.context);
        if (documentView != null) {
            documentView.getFormatActions().setProperty(documentView, value);
        }
        return null;
    }
}
