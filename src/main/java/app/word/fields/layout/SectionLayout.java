package app.word.fields.layout;

import app.base.text.model.CalcContext;
import app.dragdrop.BaseStyledPane;
import app.shape.impl.ShapeObject;
import shape.ops.BaseShapeMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * The page layout of a text document (handler 2 of the document) and the mediator of the drawn
 * objects on its pages.
 * <p>
 * Stand-in: the page layout engine is not in this tree; objects inserted in the text are kept
 * with their offset (getObjects) and on the drawing layer (the mediator's model, where the text
 * view paints them where they stand) and the pane is painted again.
 */
public class SectionLayout extends BaseShapeMediator {

    /** A drawn object put in the text at an offset. */
    public static final class InsertedObject {
        public final long offset;
        public final ShapeObject object;
        public final float width;
        public final float height;
        public final int option;

        InsertedObject(long offset, ShapeObject object, float width, float height, int option) {
            this.offset = offset;
            this.object = object;
            this.width = width;
            this.height = height;
            this.option = option;
        }
    }

    private final CalcContext document;
    private final List<InsertedObject> objects = new ArrayList<InsertedObject>();

    public SectionLayout(CalcContext document) {
        super(document == null || document.getDocument() == null ? null : document.getDocument().getSystem(),
                new app.comment.CellExtension());
        this.document = document;
        setModel(new TextObjects());
    }

    /** The drawing layer of the text: an object inserted at an offset of the text (an equation) is put in the text there, where the offset stands. */
    private final class TextObjects extends app.comment.CellExtension {
        @Override
        public emo.doors.undo.CellCommand insert(emo.interfaces.graphics.ISolidObject object, long position) {
            if (object instanceof ShapeObject) {
                placeAt(object, position);
                objects.add(new InsertedObject(position, (ShapeObject) object, -1f, -1f, 0));
            }
            return super.insert(object, position);
        }
    }

    /** The object stands where the offset of the text view's text is shown (nothing without the view). */
    private void placeAt(emo.interfaces.graphics.ISolidObject object, long offset) {
        if (getView() instanceof app.shape.view.DocumentShapeView) {
            java.awt.Point at = ((app.shape.view.DocumentShapeView) getView()).getDocumentView().modelToView(offset, true).getLocation();
            java.awt.geom.Point2D point = shape.ops.CoordinateUtil.toModelPoint(at, getView().getViewScale(), getView().getViewScale(), getView().getViewLocation());
            object.setXY((float) point.getX(), (float) point.getY());
        }
    }

    /** An object set in the line of the text (wrap type 0, 嵌入型) stands where its offset of the text is shown. */
    public void placeInline(ShapeObject object) {
        for (InsertedObject o : objects) {
            if (o.object == object) {
                placeAt(object, o.offset);
            }
        }
    }

    public CalcContext getDocument() {
        return document;
    }

    /**
     * Puts the object in the text at the offset (width and height -1: its own size), with the
     * insert option (inline, floating...); select: it becomes the selection.
     */
    public void insertObject(BaseStyledPane pane, long offset, ShapeObject object, Object anchor, float width, float height,
            int option, boolean select, boolean undoable) {
        objects.add(new InsertedObject(offset, object, width, height, option));
        if (getModel() != null) {
            getModel().addObject(object);
        }
        if (select) {
            setSelectedObjects(new emo.interfaces.graphics.ISolidObject[] { object });
        }
        if (pane != null) {
            pane.repaint();
        }
    }

    /** WordArt made in the WordArt text dialog (shooo) is put in the text at the caret of the view, where the caret stands, and selected. */
    @Override
    public void addWordArtObject(emo.interfaces.graphics.ISolidObject object) {
        app.editor.toolstate.TextDocumentView text = getView() instanceof app.shape.view.DocumentShapeView
                ? ((app.shape.view.DocumentShapeView) getView()).getDocumentView() : null;
        placeAt(object, text == null ? 0L : text.getSelectionStart());
        insertObject(null, text == null ? 0L : text.getSelectionStart(), (ShapeObject) object, null, -1f, -1f, 0, true, true);
        if (text != null) {
            text.repaint();
        }
    }

    /**
     * Inserts the picture file (Insert > Picture > From File, clip art) in the text at the caret of the view: a
     * picture object of the picture's own size, put where the caret stands and selected.
     */
    @Override
    public void insertPicture(String path) {
        app.solid.image.SolidPictureContent picture = new app.solid.image.SolidPictureContent(getMainControl(), path);
        ShapeObject object = (ShapeObject) getSolidObject(picture);
        picture.setSheet(getActiveCellSheet());
        object.setSize((float) picture.getDisplayWidth(), (float) picture.getDisplayHeight());
        app.editor.toolstate.TextDocumentView text = getView() instanceof app.shape.view.DocumentShapeView
                ? ((app.shape.view.DocumentShapeView) getView()).getDocumentView() : null;
        placeAt(object, text == null ? 0L : text.getSelectionStart());
        insertObject(null, text == null ? 0L : text.getSelectionStart(), object, null, -1f, -1f, 0, true, true);
        if (text != null) {
            text.repaint();
        }
    }

    /** Puts the sound or movie file (Insert > Sound, the recorder's take) in the text at the caret as WordArt is put there: a media object that plays when activated, selected. */
    @Override
    public void insertMedia(String path, String undoName) {
        emo.interfaces.graphics.ISolidObject object = getMediaObject(path);
        if (object != null) {
            addWordArtObject(object);
        }
    }

    public List<InsertedObject> getObjects() {
        return new ArrayList<InsertedObject>(objects);
    }

    /** Takes the object out of the text (it is no longer one of getObjects). */
    public void removeObject(ShapeObject object) {
        objects.removeIf(o -> o.object == object);
        if (getModel() != null) {
            getModel().removeObject(object, 0);
        }
    }

    /** The part of the pages the text view shows, in pixels from the first page's top left corner (new objects go in its middle). */
    @Override
    public java.awt.Rectangle getViewPortSize() {
        if (!(getView() instanceof app.shape.view.DocumentShapeView)) {
            return super.getViewPortSize();
        }
        java.awt.geom.Point2D at = getView().getViewLocation();
        double scale = getView().getViewScale();
        java.awt.Component text = ((app.shape.view.DocumentShapeView) getView()).getDocumentView();
        return new java.awt.Rectangle((int) (at.getX() * scale), (int) (at.getY() * scale), text.getWidth(), text.getHeight());
    }

    /** Text columns whose objects are taken out while their wrapping changes. */
    private final java.util.Set<Integer> detachedColumns = new java.util.HashSet<Integer>();

    public void detachColumn(int column) {
        detachedColumns.add(Integer.valueOf(column));
    }

    /** Puts the column's objects back (they are laid out again). */
    public void attachColumn(int column) {
        detachedColumns.remove(Integer.valueOf(column));
    }

    public boolean isDetached(int column) {
        return detachedColumns.contains(Integer.valueOf(column));
    }

    /** Tells the views of the change (its objects are drawn again). */
    public void notifyChange(app.dnd.ChangeEventFactory event) {
        fireChangeEvent(event == null ? null : event.getObjects(), event == null ? 0 : event.getType());
    }

    // The objects of a header/footer pane (app.headerfooter.HeaderFooterDialog)

    /** The width objects may take in the text; none is known to this layout until set. */
    private float availableWidth = Float.MAX_VALUE;

    public void setAvailableWidth(float width) {
        this.availableWidth = width;
    }

    /** The width the object may take (setAvailableWidth; no limit when none was set). */
    public float getAvailableWidth(emo.interfaces.graphics.ISolidObject object) {
        return availableWidth;
    }

    /**
     * Opens the format of the objects: STAND-IN, the picture format dialog of the text editor is
     * lost, so the objects are only made the selection (owner: the dialog asking).
     */
    public void showFormatDialog(emo.interfaces.graphics.ISolidObject[] selected, Object owner) {
        setSelectedObjects(selected);
    }

    // Seals placed in the text (DocumentCommandHandler): a named drawing object at the point,
    // with its text and type kept; the new seal is selected.
    private final java.util.Map<String, Object[]> seals = new java.util.HashMap<String, Object[]>();

    public void insertSignature(String name, String text, int type, int x, int y) {
        ShapeObject object = new ShapeObject(document == null ? null : document.getChangeLog(),
                (emo.interfaces.graphics.SolidContentInterface) null, 1, null, document);
        object.setName(name);
        objects.add(new InsertedObject(0L, object, -1f, -1f, 0));
        seals.put(name, new Object[] { text, Integer.valueOf(type), Integer.valueOf(x), Integer.valueOf(y) });
        setSelectedObjects(new emo.interfaces.graphics.ISolidObject[] { object });
    }

    /** The seal's text, type, x and y (null when no seal has the name). */
    public Object[] getSignature(String name) {
        return seals.get(name);
    }
}
