/*
 * Turns toolbar commands and dialog results into edits on the active text view or on the selected
 * slide objects. handleMouse maps integer command ids to dialog openers and appliers. The dialogs
 * report back through execute, which goes to handleCommand, where the result type and action pick
 * the applier (action 0 applies, action 4 previews). Most appliers hand the work to the active
 * text view's handler when one exists. Otherwise they read the shape mediator's selection, stop
 * editing a lone selected object, apply through ShapeFormatOps or ComponentHelper, and then resume
 * editing it. Every method reads the shared context field.
 */
package app.editor.actions;

import app.attr.prefs.FeatureFlags;
import app.solid.image.Palette;
import app.attr.style.FontDialogAttributes;
import app.solid.image.style.BorderStyle;
import app.attr.style.ParagraphFormatSettings;
import app.format.condition.view.FormatRange;
import app.base.text.model.CalcContext;
import app.core.command.handler.CommandHandler;
import app.ui.LayoutItem;
import app.core.dialog.owner.DialogOwner;
import app.event.model.SelectionModel;
import app.event.model.SelectionEvent;
import app.ui.border.AppFrame;
import app.ui.border.BorderSettings;
import app.font.dialog.FormatDialog;
import app.dnd.ChangeEventFactory;
import app.draw.edit.ObjectFormatEdit;
import app.draw.edit.ObjectPropertyEdit;
import shape.ops.ShapeUtils;
import app.graphics.group.GroupShape;
import app.headerfooter2.FontReplaceDialog;
import app.editor.format.FormatHandler;
import app.editor.format.ShapeFormatOps;
import app.collab.DocumentModel;
import app.editor.model.frame.ImageFrame;
import app.selection.ObjectSelection;
import app.editor.undo.ImageFrameBackgroundEdit;
import app.dnd2.OfficeContext;
import app.dnd2.ObjectEditor;
import app.dnd2.SlideEditorPanel;
import app.dnd2.ToolbarHelper;
import app.layout.calc.ConverterHelper;
import emo.file.print.UnitConverter;
import app.text.edit.EquationTextFormat;
import app.awt.AwtContext;
import app.shape.ComponentHelper;
import app.editor.toolstate.Lookup;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.TextDocumentView;
import app.editor.LayoutElement;
import app.text.format.NumberFormatter;
import app.ui.MenuButton;
import app.ui.grid.PanelItem;
import app.util.AttrTable;
import app.sheet.util.ColorUtil;
import app.sheet.util.SelectionUtil;
import app.dragdrop.EmbeddedContent;
import app.dialog.casechange.CaseChangeDialog;
import app.dialog.font.CharMergeDialog;
import app.wp.dialog.font.FontEffectDialog;
import app.wp.dialog.font.FontNameDialog;
import app.wp.dialog.paste.PasteOptionsDialog;
import app.wp.dialog.text.ShapeTextDialog;
import app.table.selection.NumberingStore;
import app.richtext.attr.TextDocument;
import app.wp.font.FontDialogValues;
import app.wp.font.FontEffectSupport;
import app.sheet.settings.border.BorderShadow;
import app.wp.util.settings.SettingsUtil;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.pg.taskpane.CustomAnimationPane;
import emo.pg.taskpane.SlideShowTaskPane;
import emo.pg.taskpane.TransitionPane;
import emo.system.action.AutoShapeCommands;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

/**
 * Shape and text command handler: opens the format dialogs and applies their
 * results to the active text view or to the selected objects.
 *
 * <p>This class implements {@link CommandHandler}. Many methods look up the
 * active text view and the selection mediator of the current context and
 * return early when no text view is active.</p>
 */
public class ShapeActions extends AutoShapeCommands implements CommandHandler {

    /**
     * A sourceType of 0 only asks the object editor to apply its default. Any other value sets the
     * background flag on every image frame in the document model. All these changes are grouped
     * into one undoable step. A selection event of kind 121 is then fired with the current
     * selection, so selection listeners see the change.
     */
    public void applyObjectFlag(int sourceType, int optionType) {
        if (sourceType == 0) {
            ((OfficeContext) this.context.getActionRouterState()).getObjectEditor().applyDefault();
            return;
        }
        DocumentModel documentModel = ((OfficeContext) this.context.getActionRouterState()).getDocumentModel();
        ImageFrame[] frames = documentModel.getImageFrames();
        CompoundEdit compoundEdit = new CompoundEdit();
        // Only an optionType of 1 turns the flag on. Any other value, such as 0 or 2, turns it off
        // on every frame.
        boolean enabled = optionType == 1;
        for (int i = 0; i < frames.length; i++) {
            // Each frame's edit is created and added before that frame's flag is changed, so the
            // whole loop is recorded as a single compound edit.
            compoundEdit.addEdit(new ImageFrameBackgroundEdit(frames[i], enabled));
            frames[i].setBackgroundFlag(enabled);
        }
        // The compound edit is ended before it is handed to the document's undo listeners under
        // its label.
        compoundEdit.end();
        documentModel.fireUndoableEditUpdate(compoundEdit, "背景");
        SelectionEvent selectionEvent = new SelectionEvent(documentModel, 121);
        selectionEvent.setSelection(documentModel.getCurrentSelection());
        // The current selection is re-sent in Select mode rather than changed, so listeners
        // re-read the state after the background update.
        selectionEvent.setMode(SelectionModel.Select);
        documentModel.fireSelectionEvent(selectionEvent);
    }

    /**
     * Delegates to the object editor of the current action router state. Nothing else here is
     * undone.
     */
    public void cancelEdit() {
        ((OfficeContext) this.context.getActionRouterState()).getObjectEditor().cancel();
    }

    /**
     * A type of 0 clears the editor's selection. Any other type is a 1-based item index, so type 3
     * selects item 2.
     */
    public void selectItem(int type) {
        ObjectEditor editor = ((OfficeContext) this.context.getActionRouterState()).getObjectEditor();
        if (type == 0) {
            editor.clearSelection();
            return;
        }
        int mode = editor.getCurrentItem().getType();
        // No selection is made while the current item's type is 9, 8, 5 or 7.
        if (mode == 9 || mode == 8 || mode == 5 || mode == 7) {
            return;
        }
        editor.select(editor.getItem(type - 1), SelectionModel.Select);
    }

    /**
     * Turns the command type into a layout value. Type 17 gives 0, 18 gives 1, 19 gives 3 and 20
     * gives 2, so 19 and 20 are swapped. Any other type passes through as type minus 16, so 21
     * gives 5 and 16 gives 0. Edit mode 0 applies the value to all filtered selected objects. Edit
     * mode 1 applies it only to the first one, through the text view's handler.
     */
    @Override
    protected void onSelectedSize(int type) {
        int i = 0;
        switch (type - 16) {
            case 1:
                i = 0;
                break;
            case 2:
                i = 1;
                break;
            case 3:
                i = 3;
                break;
            case 4:
                i = 2;
                break;
            default:
                i = type - 16;
                break;
        }
        IShapeMediator selectMediator = this.context.getShapeMediator();
        // Only the selected objects and comments that survive SelectionUtil.filterObjects are
        // used. A null result ends the method with nothing changed.
        ISolidObject[] selectedObjects = SelectionUtil.filterObjects(selectMediator.getSelectedObjectsAndComment(2));
        if (selectedObjects == null) {
            return;
        }
        int editMode = selectMediator.getView().getEditMode();
        if (editMode == 0) {
            // In edit mode 0 the value goes straight to ComponentHelper for the whole selection,
            // and only those objects are repainted.
            ComponentHelper.applyLayoutType(selectMediator, selectedObjects, i);
            selectMediator.getView().repaint(selectedObjects, false);
        } else if (editMode == 1) {
            TextDocumentView view = NumberFormatter.getEditor(this.context);
            // Edit mode 1 needs an editor from NumberFormatter. Without one the method returns
            // before synchronizeState runs.
            if (view == null) {
                return;
            }
            // A group is filtered again on its own. Its position is applied only when exactly one
            // object comes back.
            if (selectedObjects[0].isGroup()) {
                ISolidObject[] objects = SelectionUtil.filterObjects(new ISolidObject[]{selectedObjects[0]});
                if (objects != null && objects.length == 1) {
                    // The kind is 2 by default, 5 for a free table, and 4 when the view has a
                    // container. For example, i 3 with kind 4 gives 3 | 64 = 67.
                    int kind = 2;
                    if (objects[0].isPGFreeTable()) {
                        kind = 5;
                    } else if (view.getContainer() != null) {
                        kind = 4;
                    }
                    // value in the low four bits, target kind above
                    Integer num = new Integer(i | (kind << 4));
                    view.getHandler().applyPosition(view, num, objects[0]);
                }
            } else {
                // Same kind choice as the group branch, but for the first selected object itself.
                // For example, a free table with i 1 gives 1 | 80 = 81.
                int kind = 2;
                if (selectedObjects[0].isPGFreeTable()) {
                    kind = 5;
                } else if (view.getContainer() != null) {
                    kind = 4;
                }
                Integer num2 = new Integer(i | (kind << 4));
                view.getHandler().applyPosition(view, num2, selectedObjects[0]);
            }
        }
        // Runs after both edit-mode branches, and also for any other edit mode, so the mediator's
        // state follows the objects that were passed in.
        selectMediator.synchronizeState(selectedObjects);
    }

    /**
     * Type 2 presets the dialog's first-shown tab to 1 through a static setter on FormatDialog
     * before the dialog is built. Types 0 and 1 leave whatever tab was set before, which is what
     * showShapeDialog relies on.
     */
    @Override
    public void onAutoShapeType(int type) {
        if (type == 2) {
            FormatDialog.setInitialTab(1);
        }
        DocumentModel documentModel = ((OfficeContext) this.context.getActionRouterState()).getDocumentModel();
        IShapeMediator mediator = this.context.getShapeMediator();
        Palette palette = AwtContext.getPalette(this.context);
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        int editMode = mediator.getView() == null ? 0 : mediator.getView().getEditMode(); // no slide view: nothing edited
        // Edit mode 2 formats the equation being edited. With no selection, or outside mode 0, the text view's font
        // style is used. Otherwise the style comes from the selected objects.
        if (editMode == 2) {
            new FormatDialog(this.context.getFrame(), true, EquationTextFormat.getTextBorderStyle(this.context), 10, this, type == 1);
        } else if (editMode != 0 || selectedObjects == null) {
            // This branch passes the raw type as an int. The other two pass only whether it equals
            // 1.
            new FormatDialog(this.context.getFrame(), true, (BorderStyle) SettingsUtil.getFontStyle(Lookup.getActiveView(this.context)), 2, this, palette, type);
        } else {
            new FormatDialog(this.context.getFrame(), true, ShapeFormatOps.getFontStyle(selectedObjects, documentModel), 2, this, palette, type == 1);
        }
    }

    /**
     * Equivalent to onAutoShapeType(0): no tab is preset, and the type-1 flag is false.
     */
    public void showDefaultAutoShapeType() {
        onAutoShapeType(0);
    }

    /**
     * Has two paths. With no selection, or while the slide view is editing, it works from the
     * active text view. Otherwise it works from the selected objects and then fires a state-change
     * event for them.
     */
    public void showStyleDialog() {
        List list;
        IShapeMediator mediator = this.context.getShapeMediator();
        DocumentModel documentModel = ((OfficeContext) this.context.getActionRouterState()).getDocumentModel();
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        if (selectedObjects == null || mediator.getView().isEditing()) {
            TextDocumentView view = Lookup.getActiveView(this.context);
            if (view == null) {
                return;
            }
            // The style dialog in mode 4 is used only when the selection starts inside a layout
            // item and ends no later than that item's end. A selection running past the item falls
            // through to the style-list dialog.
            LayoutItem item = UnitConverter.findItem(view.getSelectionStart(), view.getDocument());
            if (item != null && view.getSelectionEnd() <= item.getEnd()) {
                FontDialogAttributes fontAttributes = ConverterHelper.getFontAttributes(view);
                FormatRange formatRange = ConverterHelper.getFormatRange(view);
                String str = "";
                // Option 37 is stored at slot 1 of the vector as color value 1 or 0.
                boolean enabled = this.context.getOptions().isEnabled(37);
                long start = view.getSelectionStart();
                BorderSettings borderSettings = BorderShadow.fill(new BorderSettings(), (TextDocument) view.getDocument(), start);
                // The vector is created with capacity 4 but holds five slots: text, option value,
                // font attributes, border settings at the selection start, and format range. It
                // grows to fit.
                Vector vector = new Vector(4);
                vector.add(0, str);
                vector.add(1, ColorUtil.toValue(enabled ? 1 : 0));
                vector.add(2, fontAttributes);
                vector.add(3, borderSettings);
                vector.add(4, formatRange);
                // This dialog is owned by action handler 6, not by this class, so its results
                // don't come back through handleCommand.
                new AppFrame(this.context.getFrame(), true, 4, vector, (DialogOwner) this.context.getActionManager().getHandler(6));
                return;
            }
            new AppFrame(this.context.getFrame(), true, 3, SettingsUtil.getStyleList(view), this);
            return;
        }
        // With no text view behind the selected objects, the dialog gets a default five-slot list:
        // empty text, value 0, font attributes of type 1, empty border settings, and a level-1
        // range on the document's default format.
        TextDocumentView view = Lookup.findView(selectedObjects);
        if (view == null) {
            FontDialogAttributes fontDialogAttributes = new FontDialogAttributes();
            fontDialogAttributes.setType(1);
            BorderSettings borderSettings = new BorderSettings();
            FormatRange formatRange = new FormatRange(documentModel.getDefaultFormat());
            formatRange.setLevel(1);
            list = new Vector(10);
            list.add(0, "");
            list.add(1, ColorUtil.toValue(0));
            list.add(2, fontDialogAttributes);
            list.add(3, borderSettings);
            list.add(4, formatRange);
        } else {
            list = ShapeFormatOps.getStyleList(selectedObjects);
        }
        new AppFrame(this.context.getFrame(), true, 3, list, this);
        mediator.getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(mediator.getView(), selectedObjects));
    }

    /**
     * Refreshes the work area through ComponentHelper with -1, whatever the selection or editing
     * state.
     */
    public void refreshLayout() {
        IShapeMediator mediator = this.context.getShapeMediator();
        if (mediator.getSelectedObjects() == null || mediator.getView().isEditing()) {
            ComponentHelper.refresh(this.context, -1, this.context.workArea);
        } else {
            ComponentHelper.refresh(this.context, -1, this.context.workArea);
        }
    }

    /**
     * Does nothing without an active text view. The dialog gets the properties of the view's
     * current item.
     */
    public void showPropertyDialog() {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view != null) {
            new PasteOptionsDialog(this.context, this.context.getFrame(), true, SettingsUtil.getProperties(view, view.getCurrentItem(), true), this, true);
        }
    }

    /**
     * Opens CaseChangeDialog with a vector whose slot 0 holds the current case type. In the text
     * path, slot 1 starts null and is checked after the dialog returns. In the object path, the
     * vector holds only slot 0.
     */
    public void showSizeDialog() {
        IShapeMediator mediator = this.context.getShapeMediator();
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        Vector vector = new Vector(2);
        if (selectedObjects == null || mediator.getView().isEditing()) {
            TextDocumentView view = Lookup.getActiveView(this.context);
            if (view == null) {
                return;
            }
            long start = view.getSelectionStart();
            long end = view.getSelectionEnd();
            vector.add(0, Integer.valueOf(SettingsUtil.getCaseType(view)));
            vector.add(1, null);
            new CaseChangeDialog(this.context.getFrame(), true, vector, this, view.getKind());
            // If the selection was collapsed and slot 1 is still null after the dialog constructor
            // returns, the caret is put back at the original position.
            if (start == end && vector.get(1) == null) {
                view.getCaret().setPosition(start);
            }
            return;
        }
        TextDocumentView view = Lookup.findView(selectedObjects);
        // Kind 14 and case type 2 are the fallbacks used when no embedded content with a view is
        // found among the selected objects.
        int kind = 14;
        long start = 0;
        long end = 0;
        if (view != null) {
            kind = view.getKind();
            // The view is cleared after its kind is taken, so from here on it only records whether
            // an embedded content was found.
            view = null;
            for (int i2 = 0; i2 < selectedObjects.length; i2++) {
                SolidContentInterface dataByPointer = selectedObjects[i2].getDataByPointer();
                // A direct embedded content supplies the view and the formula's start and end. For
                // composite objects, only their first embedded child is used.
                if (dataByPointer instanceof EmbeddedContent) {
                    EmbeddedContent embeddedContent = (EmbeddedContent) dataByPointer;
                    view = embeddedContent.getView();
                    CalcContext document = view.getDocument();
                    SharedFormula formula = embeddedContent.getFormula();
                    start = formula.getStart(document);
                    end = formula.getEnd(document);
                } else if (selectedObjects[i2].isComposite()) {
                    ISolidObject[] objects = selectedObjects[i2].getObjects();
                    for (int i3 = 0; i3 < objects.length; i3++) {
                        SolidContentInterface dataByPointer2 = objects[i3].getDataByPointer();
                        if (dataByPointer2 instanceof EmbeddedContent) {
                            EmbeddedContent embeddedContent2 = (EmbeddedContent) dataByPointer2;
                            view = embeddedContent2.getView();
                            CalcContext document = view.getDocument();
                            SharedFormula formula = embeddedContent2.getFormula();
                            start = formula.getStart(document);
                            end = formula.getEnd(document);
                            break;
                        }
                    }
                }
                // The search stops at the first selected object that yields a view, so later
                // objects don't change the range.
                if (view != null) {
                    break;
                }
            }
            if (view != null) {
                vector.add(0, Integer.valueOf(SettingsUtil.getRangeCaseType(view, start, end)));
            }
        }
        if (view == null) {
            // Autoboxed to an Integer, matching the type of the other branch.
            vector.add(0, 2);
        }
        new CaseChangeDialog(this.context.getFrame(), true, vector, this, kind);
        mediator.getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(mediator.getView(), selectedObjects));
    }

    /**
     * Slot 2 of the text-options list is set to 1 before either dialog is built. The object path
     * also fires a state-change event for the selection.
     */
    public void showTypeDialog() {
        IShapeMediator mediator = this.context.getShapeMediator();
        DocumentModel documentModel = ((OfficeContext) this.context.getActionRouterState()).getDocumentModel();
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        if (selectedObjects == null || mediator.getView().isEditing()) {
            List list = SettingsUtil.getTextOptions(mediator);
            list.set(2, 1);
            new ShapeTextDialog(this.context.getFrame(), true, list, this);
            return;
        }
        List list = ShapeFormatOps.getTextOptions(selectedObjects, documentModel);
        list.set(2, 1);
        new ShapeTextDialog(this.context.getFrame(), true, list, this);
        mediator.getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(mediator.getView(), selectedObjects));
        if (null != null) {
            mediator.getView().beginEdit();
            ((TextDocumentView) mediator.getView().getEditor()).getCaret().setPosition(0L);
        }
        // After the dialog, a slide editor relayouts its text only if some selected object, or a
        // direct child of a selected group, has object type 1 and a text attribute in its shared
        // attribute table.
        if (mediator.getView() instanceof SlideEditorPanel) {
            boolean found = false;
            int i = 0;
            // Setting found breaks the inner loop first and then the outer one. Deeper nesting
            // inside groups is not searched.
            while (true) {
                if (i >= selectedObjects.length) {
                    break;
                }
                if (selectedObjects[i].getObjectType() == 1 && AttrTable.hasAttribute(selectedObjects[i].getShareAttLib(), selectedObjects[i].getTextAttRow(), selectedObjects[i].getTextAttLib())) {
                    found = true;
                    break;
                } else if (selectedObjects[i].isGroup()) {
                    ISolidObject[] objects = ((GroupShape) selectedObjects[i]).getObjects();
                    int length = objects.length;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= length) {
                            break;
                        } else if (objects[i2].getObjectType() == 1 && AttrTable.hasAttribute(objects[i2].getShareAttLib(), objects[i2].getTextAttRow(), objects[i2].getTextAttLib())) {
                            found = true;
                            break;
                        } else {
                            i2++;
                        }
                    }
                    if (found) {
                        break;
                    }
                    i++;
                } else {
                    i++;
                }
            }
            if (found) {
                ((SlideEditorPanel) mediator.getView()).updateTextLayout();
            }
        }
    }

    /**
     * Picks one of three routes. Equation edit mode 2 takes a BorderStyle. An active text view
     * with a handler applies the font itself. Otherwise the font is converted into document
     * settings and applied to the selected objects. Only the first two routes reach the text-pane
     * refresh at the end.
     */
    private void applyFont(Object obj) {
        ISolidObject[] iSolidObjectArr;
        TextDocumentView view = Lookup.getActiveView(this.context);
        IShapeMediator mediator = this.context.getShapeMediator();
        if (mediator.getView() != null && mediator.getView().getEditMode() == 2) {
            EquationTextFormat.applyTextBorderStyle(this.context, (BorderStyle) obj);
        } else if (view != null && view.getHandler() != null) { // a text being edited (the presentation's page has no handler)
            view.getHandler().applyFont(view, mediator, obj);
        } else {
            ISolidObject[] selectedObjects = mediator.getSelectedObjects();
            boolean wasEditing = false;
            if (selectedObjects != null && selectedObjects.length == 1) {
                // Editing is stopped only for a single selected object, and that same object is
                // put back into edit mode afterwards.
                wasEditing = ComponentHelper.stopEditing(selectedObjects[0], ((OfficeContext) this.context.getActionRouterState()).getDocumentModel());
            }
            TextDocumentView objectView = Lookup.findView(selectedObjects);
            Component component = ComponentHelper.getComponent(this.context);
            if (objectView != null) {
                NumberingStore store = (NumberingStore) objectView.getDocument().getStore();
                DocumentSettings documentSettings = new DocumentSettings();
                // The objects are marked as having a changed font size only when the style carries
                // a real size (not -1) that is flagged as changed. Null entries are skipped.
                if (((BorderStyle) obj).getFontSize() != -1.0f && ((BorderStyle) obj).isFontSizeChanged() && (iSolidObjectArr = selectedObjects) != null) {
                    for (ISolidObject iSolidObject : iSolidObjectArr) {
                        if (iSolidObject != null) {
                            iSolidObject.setChangeFontSize();
                        }
                    }
                }
                LayoutElement.convertFont(store, documentSettings, (BorderStyle) obj);
                // Mode 0 marks these settings as font attributes. Paragraph settings use mode 1.
                ComponentHelper.applyAttributes(component, selectedObjects, documentSettings, 0, objectView.getOwner(), "字体");
            }
            if (wasEditing) {
                mediator.getView().beginEdit(selectedObjects[0]);
            }
            // Returns here so the text-pane refresh below runs only after the equation or
            // text-view routes.
            return;
        }
        // The text pane, when present, re-reads the document after the font change.
        if (((OfficeContext) this.context.getActionRouterState()).getTextPane() != null) {
            ((OfficeContext) this.context.getActionRouterState()).getTextPane().getPaneView().refresh();
        }
    }

    /**
     * Follows the same route as the object path of applyFont, but converts ParagraphFormatSettings
     * and applies them with mode 1. The mediator's model is cast to DocumentModel for stopEditing.
     */
    private void applyParagraphFormat(Object obj) {
        TextDocumentView view = Lookup.getActiveView(this.context);
        IShapeMediator mediator = this.context.getShapeMediator();
        if (view != null) {
            view.getHandler().applyParagraph(view, null, obj);
            return;
        }
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        boolean wasEditing = false;
        if (selectedObjects != null && selectedObjects.length == 1) {
            wasEditing = ComponentHelper.stopEditing(selectedObjects[0], (DocumentModel) mediator.getModel());
        }
        TextDocumentView objectView = Lookup.findView(selectedObjects);
        Component component = ComponentHelper.getComponent(this.context);
        if (objectView != null) {
            NumberingStore store = (NumberingStore) objectView.getDocument().getStore();
            DocumentSettings documentSettings = new DocumentSettings();
            SettingsUtil.applyParagraph(store, documentSettings, (ParagraphFormatSettings) obj);
            ComponentHelper.applyAttributes(component, selectedObjects, documentSettings, 1, objectView.getOwner(), "设置段落格式");
        }
        if (wasEditing) {
            mediator.getView().beginEdit(selectedObjects[0]);
        }
    }

    /**
     * After either route, task pane 516 is notified with code 4. In handleMouse, 516 is also the
     * custom animation pane.
     */
    private void applyArrange(int i) {
        TextDocumentView view = Lookup.getActiveView(this.context);
        IShapeMediator mediator = this.context.getShapeMediator();
        if (view != null) {
            view.getHandler().applyArrange(i, view, mediator);
        } else {
            ISolidObject[] selectedObjects = mediator.getSelectedObjects();
            boolean wasEditing = false;
            if (selectedObjects != null && selectedObjects.length == 1) {
                wasEditing = ComponentHelper.stopEditing(selectedObjects[0], (DocumentModel) mediator.getModel());
            }
            ShapeFormatOps.applyArrange(mediator, selectedObjects, i);
            if (wasEditing) {
                mediator.getView().beginEdit(selectedObjects[0]);
            }
        }
        this.context.taskPanes.notifyPane(516, 4, null);
    }

    /**
     * Expects a Vector whose first element is an Integer, which becomes the arrange index.
     */
    private void applyVectorValue(Object obj) {
        applyArrange(((Integer) ((Vector) obj).elementAt(0)).intValue());
    }

    /**
     * Acts only when a text view is active. Selected objects are not changed.
     */
    private void applyNumbering(Object obj) {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view != null) {
            view.getHandler().applyNumbering(view, obj);
        }
    }

    /**
     * With no active text view, the fill is applied to the selected objects around a
     * stop-and-resume of editing when exactly one object is selected.
     */
    private void applyFillValue(Object obj) {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view != null) {
            view.getHandler().applyFill(view, obj);
            return;
        }
        IShapeMediator mediator = this.context.getShapeMediator();
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        boolean wasEditing = false;
        if (selectedObjects != null && selectedObjects.length == 1) {
            wasEditing = ComponentHelper.stopEditing(selectedObjects[0], (DocumentModel) mediator.getModel());
        }
        ShapeFormatOps.applyFill(selectedObjects, mediator.getView(), obj);
        if (wasEditing) {
            mediator.getView().beginEdit(selectedObjects[0]);
        }
    }

    /**
     * Like applyNumbering, this has an effect only through an active text view's handler.
     */
    private void applyEffectValue(Object obj) {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view != null) {
            view.getHandler().applyEffect(view, obj);
        }
    }

    /**
     * Resets the object editor of the current action router state.
     */
    public void resetView() {
        ((OfficeContext) this.context.getActionRouterState()).getObjectEditor().reset();
    }

    /**
     * initFontNames must run before getFontNames reads the values for the dialog.
     */
    public void showFormatDialog() {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view == null) {
            return;
        }
        FontDialogValues.initFontNames(view);
        new FontNameDialog(this.context.getFrame(), true, FontDialogValues.getFontNames(view), this);
    }

    /**
     * initCharMerge must run before getCharMerge reads the values for the dialog.
     */
    public void showEffectDialog() {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view == null) {
            return;
        }
        FontDialogValues.initCharMerge(view);
        new CharMergeDialog(this.context.getFrame(), true, FontDialogValues.getCharMerge(view), this);
    }

    /**
     * The dialog opens only when the effect support reports effects as available for this view.
     */
    public void showOptionsDialog() {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view == null) {
            return;
        }
        if (FontEffectSupport.getInstance().isAvailable(view)) {
            new FontEffectDialog(this.context.getFrame(), true, FontEffectSupport.getInstance().getEffects(view), this);
        }
    }

    /**
     * With no active text view and an empty or null selection, nothing happens. Otherwise the
     * toggle is applied and updateObjects runs before editing is resumed.
     */
    @Override
    public void onToggleAutoShape(boolean enabled) {
        TextDocumentView view = Lookup.getActiveView(this.context);
        if (view != null) {
            view.getHandler().applyToggle(view, enabled);
            return;
        }
        IShapeMediator mediator = this.context.getShapeMediator();
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        if (selectedObjects == null || selectedObjects.length <= 0) {
            return;
        }
        boolean wasEditing = false;
        if (selectedObjects != null && selectedObjects.length == 1) {
            wasEditing = ComponentHelper.stopEditing(selectedObjects[0], (DocumentModel) mediator.getModel());
        }
        ShapeFormatOps.applyToggle(selectedObjects, mediator.getView(), enabled);
        ShapeFormatOps.updateObjects(selectedObjects);
        if (wasEditing) {
            mediator.getView().beginEdit(selectedObjects[0]);
        }
    }

    /**
     * Index 0, 1 and 2 keep their value. Every other index, including negative ones, becomes 3, so
     * the starting value 4 is never used.
     */
    private void applyAlignMode(int i) {
        TextDocumentView view = Lookup.getActiveView(this.context);
        IShapeMediator mediator = this.context.getShapeMediator();
        int mode = 4;
        if (i == 0) {
            mode = 0;
        } else if (i == 1) {
            mode = 1;
        } else if (i == 2) {
            mode = 2;
        } else {
            mode = 3;
        }
        // The text view's handler must be a FormatHandler here, because it is cast before use.
        if (view != null) {
            ((FormatHandler) view.getHandler()).applyAlignMode(view, mediator, mode);
            return;
        }
        ISolidObject[] selectedObjects = mediator.getSelectedObjects();
        if (selectedObjects == null || selectedObjects.length <= 0) {
            return;
        }
        boolean wasEditing = false;
        if (selectedObjects != null && selectedObjects.length == 1) {
            wasEditing = ComponentHelper.stopEditing(selectedObjects[0], (DocumentModel) mediator.getModel());
        }
        ShapeFormatOps.applyAlignMode(selectedObjects, mediator.getView(), mode);
        ShapeFormatOps.updateObjects(selectedObjects);
        if (wasEditing) {
            mediator.getView().beginEdit(selectedObjects[0]);
        }
    }

    /**
     * Returns true when the command was handled. It returns false for unknown commands, for
     * command 151 with index 1 or 2, and for command 798 with any index other than 10.
     */
    @Override
    public boolean handleMouse(int command, int flags, MenuButton menuButton, int index, int value) {
        if (command == 147) {
            selectItem(index);
        } else if (command == 566) {
            applyAlignMode(index);
        } else if (command == 583) {
            showOptionsDialog();
        } else if (command == 139) {
            showTypeDialog();
        } else if (command == 140) {
            refreshLayout();
        } else if (command == 141) {
            showStyleDialog();
        } else if (command == 142) {
            applyObjectFlag(index, value);
        } else if (command == 143) {
            showFormatDialog();
        } else if (command == 144) {
            showEffectDialog();
        } else if (command == 151) {
            if (index == 0) {
                showShapeOptions();
            } else if (index == 1 || index == 2) {
                return false;
            } else if (index == 3) {
                showShapeDialog(false, 3);
            } else if (index == 4) {
                showShapeDialog(false, 4);
            }
        } else if (command == 157) {
            showPropertyDialog();
        } else if (command == 159) {
            // Commands 159 and 160 both go to action manager 11 as command 159, carrying the same
            // index.
            this.context.getActionManager().dispatch(11, 159, index, null);
        } else if (command == 161) {
            // Index 0 opens the case dialog. Higher indexes are shifted down by one, so index 3
            // arranges with value 2.
            if (index == 0) {
                showSizeDialog();
            } else {
                applyArrange(index - 1);
            }
        } else if (command == 160) {
            this.context.getActionManager().dispatch(11, 159, index, null);
        } else if (command == 798) {
            if (index == 10) {
                IShapeMediator mediator = this.context.getShapeMediator();
                ISolidObject[] selectedObjects = mediator.getSelectedObjects();
                // The lock-ratio change applies only to a single selected free table. The format
                // edit and property edit 10 are fired as one undo step before setLockRatio changes
                // the object.
                if (selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0].isPGFreeTable()) {
                    CompoundEdit edit = new ObjectFormatEdit(mediator, selectedObjects, selectedObjects);
                    edit.addEdit(new ObjectPropertyEdit(mediator, selectedObjects, 10, false));
                    edit.end();
                    mediator.fireUndoableEditUpdate(edit, "对象格式");
                    selectedObjects[0].setLockRatio(value);
                }
                return true;
            }
            return false;
        } else if (command == 756) {
            if (index == 58) {
                OfficeContext officeContext = (OfficeContext) this.context.getActionRouterState();
                // Returns true even when there is no office context, so the command counts as
                // handled.
                if (officeContext == null) {
                    return true;
                }
                // The auto-play flag is stored globally and then pushed to the toolbar, the active
                // object selection, and each of the task panes 516, 517 and 515 that exist.
                FeatureFlags.setAutoPlay(value == 1);
                ToolbarHelper.refresh(officeContext.getModel());
                ObjectSelection selection = officeContext.getObjectSelection();
                if (selection != null && selection.isActive()) {
                    selection.update();
                }
                PanelItem animationPane = this.context.taskPanes.getPane(516);
                if (animationPane != null) {
                    ((CustomAnimationPane) animationPane).setMayAutoPlay(value == 1);
                }
                PanelItem slideShowPane = this.context.taskPanes.getPane(517);
                if (slideShowPane != null) {
                    ((SlideShowTaskPane) slideShowPane).setAutoPreview(value == 1);
                }
                PanelItem transitionPane = this.context.taskPanes.getPane(515);
                if (transitionPane != null) {
                    ((TransitionPane) transitionPane).setAutoPreview(value == 1);
                }
            } else {
                // Any index of command 756 other than 58 opens the font-replace dialog.
                new FontReplaceDialog(this.context.getFrame(), true, this.context);
            }
        } else if (command == 789) {
            if (index == 53) {
                ISolidObject[] objects = SelectionUtil.filterObjects(this.context.getShapeMediator().getSelectedObjects());
                // Index 53 opens the format dialog on tab 5 only when ShapeUtils.canFormat accepts
                // the filtered selection.
                if (ShapeUtils.canFormat(objects)) {
                    showShapeDialog(false, 5);
                }
            } else if (index >= 50) {
                // Other indexes from 50 up select preset index minus 49, so 50 gives 1 and 52
                // gives 3. Indexes below 50 do nothing but still return true.
                ShapeFormatOps.applyPreset(this.context.getShapeMediator(), index - 49);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * The type says which dialog result this is, and action 0 applies it. Only types 45 and 79
     * also respond to action 4, with a preview. The result is always null.
     */
    public Object handleCommand(Object obj, int type, int action) {
        if (type == 1) {
            if (action == 0) {
                applyFont(obj);
            }
        } else if (type == 2) {
            if (action == 0) {
                applyParagraphFormat(obj);
            }
        } else if (type == 10) {
            if (action == 0) {
                applyVectorValue(obj);
            }
        } else if (type == 44) {
            if (action == 0) {
                // Types 44, 45, 79 and 18 call the active view's handler directly, without
                // checking for a view first.
                TextDocumentView view = Lookup.getActiveView(this.context);
                view.getHandler().applySettings(view, obj);
            }
        } else if (type == 45) {
            TextDocumentView view = Lookup.getActiveView(this.context);
            if (action == 0) {
                view.getHandler().applyStyle(view, obj);
            }
            if (action == 4) {
                view.getHandler().previewStyle(view, obj);
            }
        } else if (type == 79) {
            TextDocumentView view = Lookup.getActiveView(this.context);
            if (action == 0) {
                view.getHandler().applyOptions(view, obj);
            }
            if (action == 4) {
                view.getHandler().previewOptions(view, obj);
            }
        } else if (type == 3) {
            if (action == 0) {
                applyNumbering(obj);
            }
        } else if (type == 4) {
            if (action == 0) {
                applyFillValue(obj);
            }
        } else if (type == 9) {
            if (action == 0) {
                applyEffectValue(obj);
            }
        } else if (type == 18) {
            if (action == 0) {
                TextDocumentView view = Lookup.getActiveView(this.context);
                // The result is unboxed to an int and applied with no target object, unlike
                // onSelectedSize, which passes one.
                view.getHandler().applyPosition(view, ((Integer) obj).intValue(), null);
            }
        } else if (type == 4) {
            if (action == 0) {
                TextDocumentView view = Lookup.getActiveView(this.context);
                view.getHandler().applyFill(view, obj);
            }
        }
        return null;
    }

    // The dialogs' host (app.core.command.handler.CommandHandler): the window, its text view, results

    public app.system.AppSystem getDocument() {
        // Returns the same context that every method in this class reads.
        return context;
    }

    public app.editor.toolstate.TextDocumentView getView() {
        // Looks the view up with Lookup.find, whereas the appliers use Lookup.getActiveView.
        return app.editor.toolstate.Lookup.find(context);
    }

    public Object execute(Object value, int id, int modId) {
        // Dialog results arrive here: id is the result type and modId the action handleCommand
        // expects.
        return handleCommand(value, id, modId);
    }
    // Members callers use that the class lacked (were generated stand-ins)
    /** Opens the shape format dialog (onAutoShapeType) on the tab a1; a0 as onAutoShapeType's type 1. */
    public void showShapeDialog(boolean a0, int a1) {
        // The tab is set first because onAutoShapeType with type 0 or 1 leaves the preset alone.
        FormatDialog.setInitialTab(a1);
        onAutoShapeType(a0 ? 1 : 0);
    }
    /** The shape options: the shape format dialog on its first tab. */
    public void showShapeOptions() {
        // Goes through showDefaultAutoShapeType, so no tab is set in this call.
        showDefaultAutoShapeType();
    }
}
