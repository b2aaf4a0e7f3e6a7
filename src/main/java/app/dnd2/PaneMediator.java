package app.dnd2;

import emo.interfaces.graphics.ISolidObject;
import shape.ops.BaseShapeMediator;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.shapes.ShapeLookup;

/**
 * The shape mediator of a slide pane: the shape editor (BaseShapeMediator) plus the stacking order
 * a member of a shared session sends.
 * <p>
 * Stand-in: the slide's drawing order engine is not in this tree; reorder keeps the order given
 * (getOrder) and selects the objects in it.
 */
public class PaneMediator extends BaseShapeMediator {

    private ISolidObject[] order;
    private boolean toBack;

    public PaneMediator() {
    }

    /** The mediator of the slide pane of the system's window over the presentation (its model). */
    public PaneMediator(app.system.AppSystem app, emo.interfaces.graphics.ShapeModel model) {
        super(app, model);
    }

    /** Set while the presentation's listeners are told of a selection change (one telling at a time). */
    private boolean telling;

    /** Tells the presentation's model listeners (the custom animation pane) that the selection changed (kind 115). */
    private void selectionChanged() {
        if (!telling && getModel() instanceof app.collab.DocumentModel) {
            telling = true;
            try {
                ((app.collab.DocumentModel) getModel()).fireEvent(new app.event.model.SelectionEvent(getModel(), 115));
            } finally {
                telling = false;
            }
        }
    }

    @Override
    public void setSelectedObjects(ISolidObject[] objects) {
        super.setSelectedObjects(objects);
        selectionChanged();
    }

    @Override
    public void select(ISolidObject object, boolean add, boolean toggle, boolean notify) {
        super.select(object, add, toggle, notify);
        selectionChanged();
    }

    @Override
    public void deSelectAll(boolean repaint) {
        super.deSelectAll(repaint);
        selectionChanged();
    }

    /** Puts the objects in the order given (toBack: behind the others). */
    public void reorder(ISolidObject[] objects, boolean toBack) {
        this.order = objects;
        this.toBack = toBack;
        setSelectedObjects(objects);
    }

    /**
     * Moves the selected objects one step in the direction (1 up, 2 down, 3 left, 4 right): 5, or 1
     * when fine, as the sheet's mediator nudges; the move is one undo step of the slide.
     */
    @Override
    public void nudgeObjects(int direction, boolean fine) {
        ISolidObject[] objects = getSelectedObjects();
        if (objects == null || direction < 1 || direction > 4) {
            return;
        }
        float step = fine ? 1 : 5;
        float dx = direction == 3 ? -step : direction == 4 ? step : 0;
        float dy = direction == 1 ? -step : direction == 2 ? step : 0;
        fireUndoableEditUpdate(nudgeObjectByValue(objects, dx, dy, 0), "微移对象");
        if (getView() != null) {
            getView().repaint(objects, false);
        }
    }

    /** Puts the WordArt (the WordArt text dialog's OK) in the middle of the slide, selected: one undo step. */
    @Override
    public void addWordArtObject(ISolidObject object) {
        addInMiddle(object, "\u63d2\u5165\u827a\u672f\u5b57");
    }

    /** Puts the picture file (Insert > Picture > From File) in the middle of the slide at its own size, selected: one undo step. */
    @Override
    public void insertPicture(String path) {
        app.solid.image.SolidPictureContent picture = new app.solid.image.SolidPictureContent(getMainControl(), path);
        ISolidObject object = getSolidObject(picture);
        picture.setSheet(getActiveCellSheet());
        object.setSize((float) picture.getDisplayWidth(), (float) picture.getDisplayHeight());
        addInMiddle(object, "\u63d2\u5165\u56fe\u7247");
    }

    /** Puts the sound or movie file (Insert > Sound, the recorder's take) in the middle of the slide: a media object that plays when clicked, selected, one undo step. */
    @Override
    public void insertMedia(String path, String undoName) {
        ISolidObject object = getMediaObject(path);
        if (object != null) {
            addInMiddle(object, undoName);
        }
    }

    /** Puts the new object in the middle of the slide, selected: one undo step of the name. */
    private void addInMiddle(ISolidObject object, String undoName) {
        java.awt.Dimension page = getModel() instanceof app.collab.DocumentModel ? ((app.collab.DocumentModel) getModel()).getPageSize()
                : new java.awt.Dimension(720, 540);
        object.setXY(Math.max(0, (page.width - object.getWidth()) / 2), Math.max(0, (page.height - object.getHeight()) / 2));
        fireUndoableEditUpdate(getModel().addObject(object), undoName);
        setSelectedObjects(new ISolidObject[] {object});
        OfficeContext context = getModel() instanceof app.collab.DocumentModel ? ((app.collab.DocumentModel) getModel()).getActiveContext() : null;
        if (context != null) {
            context.repaint();
        } else if (getView() != null) {
            getView().repaint(new ISolidObject[] {object}, false);
        }
    }

    public ISolidObject[] getOrder() {
        return order;
    }

    public boolean isToBack() {
        return toBack;
    }

    /** The indexes of the selected objects of the slide, as last set. */
    private int[] selectedIndices = new int[0];

    public int[] getSelectedIndices() {
        return selectedIndices.clone();
    }

    /** Selects the objects of the indexes (notify: tell the views). */
    public void setSelectedIndices(int[] indices, boolean notify) {
        selectedIndices = indices == null ? new int[0] : indices.clone();
    }

    /** The pane of the mediator: its session gives the text view being edited now. */
    public final class Pane {
        public final class Session {
            /** The text view being edited in the pane's window, or null. */
            public TextDocumentView getCurrent() {
                return AppLookup.getActiveView(getMainControl());
            }
        }

        private final Session session = new Session();

        public Session getSession() {
            return session;
        }
    }

    private final Pane pane = new Pane();

    public Pane getPane() {
        return pane;
    }

    /**
     * Inserts the picture file at view point (x, y); the undo step, or null. STAND-IN: the slide's
     * picture object factory is not in this tree; the file goes to insertPicture (which the text
     * mediators override) and no step is given.
     */
    public emo.doors.undo.CellCommand insertImage(String file, int x, int y) {
        insertPicture(file);
        return null;
    }

    /** Inserts the sound or movie file at view point (x, y); STAND-IN as insertImage (insertMedia of the mediator). */
    /** Inserts the picture or media file of the slide commands (linked or not: STAND-IN, inserted alike). */
    public void insertMedia(String file, boolean link) {
        insertMedia(file, "插入");
    }

    /**
     * Places an object (a linked sheet area) on the slide. STAND-IN: the slide's object factory is
     * not in this tree; the object is kept as the last one attached.
     */
    private Object attached;

    public void attachObject(Object object) {
        this.attached = object;
    }

    public emo.doors.undo.CellCommand insertMedia(String file, int x, int y) {
        insertMedia(file, "插入");
        return null;
    }
    // Members that ShapeCommandHandler, AnimationActionHandler and CustomAnimationPane call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> R4J_STATIC_VALUES = new java.util.HashMap<>();
    /** Ends the text edit under way in the pane's window (its current text view). */
    public Object exitTextEdit() {
        TextDocumentView view = pane.getSession().getCurrent();
        if (view != null) {
            view.endEdit();
        }
        return null;
    }
    private Object paneState;
    private int paneMode;
    public Object getPaneState() {
        return paneState;
    }
    public app.dnd2.Presentation getPresentation() {
        Object v = values.get("Presentation");
        return v instanceof app.dnd2.Presentation ? (app.dnd2.Presentation) v : null;
    }
    public void setPaneMode(int a0) {
        this.paneMode = a0;
    }
    public void setPaneState(Object a0) {
        this.paneState = a0;
    }
    // (end of the stand-in members)

    // ---- the custom animations of the slide as the custom animation pane shows them

    /** The effect list shown on the slide (its numbers by the animated objects). */
    private app.present.model.anim.AnimationEffectList currentEffectList;

    /** How the effect list is shown (0 to 3: the run modes of the pane's list menu). */
    private int effectListMode;

    /** The selection mode of the pane (-1: objects are selected as usual). */
    private int selectMode = -1;

    public app.present.model.anim.AnimationEffectList getCurrentEffectList() {
        return currentEffectList;
    }

    public void setCurrentEffectList(app.present.model.anim.AnimationEffectList list) {
        currentEffectList = list;
    }

    public int getEffectListMode() {
        return effectListMode;
    }

    /** Shows the effect list in run mode (0 to 3) and repaints the slide. */
    public void applyMode(int mode) {
        effectListMode = mode;
        repaintView();
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int mode) {
        selectMode = mode;
    }

    /** The objects the effects being added apply to (the selected objects), or null. */
    public ISolidObject[] getObjectSelection() {
        ISolidObject[] s = getSelectedObjects();
        return s == null || s.length == 0 ? null : s;
    }

    /**
     * The selected paragraphs of the text being edited, or null when no text is being edited:
     * the text editing engine is not in this tree, so effects go on whole objects.
     */
    public int[] getSelectedParagraphs() {
        return null;
    }

    /** Selects the object (add: keep the others selected; null: clears the selection). */
    public void selectObject(ISolidObject object, boolean add) {
        if (object == null) {
            setSelectedObjects(null);
        } else {
            select(object, add);
        }
        repaintView();
    }

    /** Selects the objects of the indexes of the slide. */
    public void selectIndices(int[] indices) {
        setSelectedIndices(indices, true);
    }

    /** Selects the motion path objects (ISolidObject) of the vector, when there are any. */
    public void setPathSelection(java.util.Vector paths) {
        if (paths != null && !paths.isEmpty()) {
            setSelectedObjects((ISolidObject[]) paths.toArray(new ISolidObject[paths.size()]));
        }
        repaintView();
    }

    /** Attaches the motion path object to the object (level: the paragraph level it is shown for). */
    public void setAnimationPath(ISolidObject object, ISolidObject path, int level) {
        if (object != null && path != null) {
            object.addAnimationPath(path);
        }
    }

    /** Attaches the motion path object to the object; option 1 locks it to the slide. */
    public void attachPath(ISolidObject object, ISolidObject path, int option) {
        if (object != null && path != null) {
            path.setPathLock(option == 1);
            object.addAnimationPath(path);
        }
    }

    /** Attaches the new path of a changed motion path effect (pathId: the path's pointer). */
    public void applyPathEffect(ISolidObject object, ISolidObject path, int pathId) {
        if (object != null && path != null) {
            object.addAnimationPath(path);
        }
    }

    /** The rows of the main sequence animating one of the objects (isPath: only motion paths of them). */
    public java.util.Vector getEffectRows(ISolidObject[] objects, boolean isPath,
            app.present.model.anim.AnimationEffectListModel lists) {
        java.util.Vector<Integer> rows = new java.util.Vector<Integer>();
        if (objects == null || lists == null) {
            return rows;
        }
        app.present.model.anim.AnimationEffectList main = lists.getEffectList();
        for (int i = 0; i < main.getEffectCount(); i++) {
            app.presentation.model.effect.AnimationEffect e = main.getEffect(i);
            for (ISolidObject o : objects) {
                if (o == null) {
                    continue;
                }
                boolean match = isPath ? e.getType() == 3 && e.getPathId() == o.getColumnNumber()
                        : e.getObjectId() == o.getObjectID();
                if (match) {
                    rows.add(i);
                    break;
                }
            }
        }
        return rows;
    }

    /** The ids of the objects the effects animate. */
    public int[] getEffectTargets(app.presentation.model.effect.AnimationEffect[] effects) {
        int[] ids = new int[effects == null ? 0 : effects.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = effects[i] == null ? -1 : effects[i].getObjectId();
        }
        return ids;
    }

    /** The effects of the slide changed (the effects given, all: the whole slide): repaints. */
    public void updateEffects(Object slide, java.util.Vector effects, boolean all, boolean play) {
        repaintView();
    }

    public void syncEffects(Object slide, java.util.Vector effects, boolean all, boolean play) {
        updateEffects(slide, effects, all, play);
    }

    public void refreshAnimations(Object slide, java.util.Vector effects, boolean all, boolean play) {
        updateEffects(slide, effects, all, play);
    }

    public void refreshAnimation(Object slide, java.util.Vector effects, boolean all, boolean play) {
        updateEffects(slide, effects, all, play);
    }

    /** The objects (ISolidObject) of the vector changed: repaints them. */
    public void notifyObjectsChanged(java.util.Vector objects) {
        emo.interfaces.graphics.ShapeView view = getView();
        if (view != null && objects != null && !objects.isEmpty()) {
            java.util.List<ISolidObject> list = new java.util.ArrayList<ISolidObject>();
            for (Object o : objects) {
                if (o instanceof ISolidObject) {
                    list.add((ISolidObject) o);
                }
            }
            view.repaint(list.toArray(new ISolidObject[list.size()]), false);
        } else {
            repaintView();
        }
    }

    public void syncObjects(java.util.Vector objects) {
        notifyObjectsChanged(objects);
    }

    public void repaintObjects(java.util.Vector objects) {
        notifyObjectsChanged(objects);
    }

    /** The objects of the vector changed in the document (record: an undo step was made). */
    public void notifyChanged(Object document, java.util.Vector objects, boolean record, boolean all) {
        notifyObjectsChanged(objects);
    }

    public void refreshAfterChange(Object drawing, java.util.Vector objects, boolean record, boolean all) {
        notifyObjectsChanged(objects);
    }

    private void repaintView() {
        if (getView() instanceof java.awt.Component) {
            ((java.awt.Component) getView()).repaint();
        }
    }

    /**
     * The object's text changed: the text its view edits becomes the object's own (what the slide, its strip and the show
     * draw and the file keeps); the first line of the slide's title placeholder is the slide's title.
     */
    @Override
    public void changeTextAction(ISolidObject object) {
        TextDocumentView text = ShapeLookup.findView(new ISolidObject[] {object});
        if (text != null) {
            ((app.editor.content.ContentSource) object.getDataByPointer()).setText(text.getText());
            app.collab.DocumentModel.Slide slide = getModel() instanceof app.collab.DocumentModel ? ((app.collab.DocumentModel) getModel()).getCurrentSlide() : null;
            if (slide != null && slide.getTitleObject() == object) {
                slide.setTitle(text.getText().split("\r\n|\r|\n")[0]);
            }
        }
        super.changeTextAction(object);
    }

    /** A character typed on the selected shape goes into its text at the text's caret (the first key starts the edit). */
    @Override
    public void inputAction(java.awt.event.KeyEvent event) {
        if (getView() == null || !getView().isEditing()) {
            super.inputAction(event);
        }
        char c = event.getKeyChar();
        TextDocumentView text = getView() == null ? null
                : ShapeLookup.findView(new ISolidObject[] {getView().getEditObject()});
        if (text != null && c >= ' ' && c != 127 && c != java.awt.event.KeyEvent.CHAR_UNDEFINED && !event.isControlDown() && !event.isAltDown()) {
            text.insertText(String.valueOf(c), text.getSelectionStart(), text.getSelectionEnd() - text.getSelectionStart(), null);
            changeTextAction(getView().getEditObject());
        }
    }
}
