package app.dnd;

import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.util.EventObject;

/**
 * A change of drawn objects that a shape model tells its views (ShapeModel.fireStateChangeEvent):
 * the view it started in, the objects and the kind of change (type: 0 a repaint or view change,
 * 2 a selection change, 100 objects changed, 101 several changed, 140 moved, 142 layout changed).
 * The static methods make the events; app.shape.ShapeEvents adds the named forms.
 */
public class ChangeEventFactory extends EventObject {

	private final ISolidObject[] objects;

	private final int type;

	public ChangeEventFactory(Object source, ISolidObject[] objects, int type) {
		super(source == null ? ChangeEventFactory.class : source);
		this.objects = objects;
		this.type = type;
	}

	/** The objects changed (changed true, type 100) or only need painting again (type 0). */
	public static ChangeEventFactory create(ShapeView view, ISolidObject[] objects, boolean changed) {
		return new ChangeEventFactory(view, objects, changed ? 100 : 0);
	}

	/** The object changed (changed: its content, else only its place), with the kind of change. */
	public static ChangeEventFactory create(ShapeView view, ISolidObject object, boolean changed, int type) {
		return new ChangeEventFactory(view, new ISolidObject[] { object }, type);
	}

	/** The objects changed together, with the kind of change. */
	public static ChangeEventFactory createForAll(ShapeView view, ISolidObject[] objects, boolean changed, int type) {
		return new ChangeEventFactory(view, objects, type);
	}

	/** The view the change started in, or null. */
	public ShapeView getView() {
		return source instanceof ShapeView ? (ShapeView) source : null;
	}

	/** The objects concerned, or null. */
	public ISolidObject[] getObjects() {
		return objects;
	}

	public int getType() {
		return type;
	}

	/** The hyperlink of the object changed (type 100). */
	public static ChangeEventFactory hyperlinkChanged(ShapeView view, ISolidObject object) {
		return create(view, object, true, 100);
	}

	/** The size of the object changed (type 100 when changed, else a repaint). */
	public static ChangeEventFactory sizeChanged(ShapeView view, ISolidObject object, boolean changed) {
		return create(view, object, changed, changed ? 100 : 0);
	}

	/** The object was added to the view (changed: a new object, type 100; else a repaint). */
	public static ChangeEventFactory createAddEvent(ShapeView view, ISolidObject object, boolean changed) {
		return new ChangeEventFactory(view, new ISolidObject[] { object }, changed ? 100 : 0);
	}

	/** The object was taken off the view (type 100). */
	public static ChangeEventFactory createRemoveEvent(ShapeView view, ISolidObject object) {
		return new ChangeEventFactory(view, new ISolidObject[] { object }, 100);
	}

	/** The change of the objects of the view (as create with changed true). */
	public static ChangeEventFactory createEvent(ShapeView view, ISolidObject[] objects) {
		return create(view, objects, true);
	}

	/** The change of the object's text range in the view. */
	public static ChangeEventFactory createRangeEvent(ShapeView view, ISolidObject object) {
		return create(view, object, true, 0);
	}
    // Member callers use that the class lacked (was a generated stand-in)
    /** The event of the one object changed (create with a one-object array). */
    public static Object createChangeEvent(emo.interfaces.graphics.ShapeView a0, emo.interfaces.graphics.ISolidObject a1, boolean a2) {
        return create(a0, new emo.interfaces.graphics.ISolidObject[] {a1}, a2);
    }
}
