package app.shape;

import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

import java.util.EventObject;

/**
 * A change of the drawn objects that a model tells its views: the view it started in, the
 * objects concerned and what happened (the id: 1 added, 100 changed, 101 several changed, 140
 * moved; 0 for a view or selection change). The static methods make the events.
 */
public class ShapeEvents extends EventObject {

	/** Id of a change of the view (its active object). */
	public static final int VIEW = 0;

	/** Id of a change of the selection. */
	public static final int SELECTION = 2;

	private final ISolidObject[] objects;

	private final int id;

	public ShapeEvents(Object source, ISolidObject[] objects, int id) {
		super(source == null ? ShapeEvents.class : source);
		this.objects = objects;
		this.id = id;
	}

	/** The view's active object changed (object, or null for none). */
	public static ShapeEvents createViewEvent(ShapeView view, ISolidObject object) {
		return new ShapeEvents(view, object == null ? null : new ISolidObject[] { object }, VIEW);
	}

	/** The object changed as id says. */
	public static ShapeEvents createObjectEvent(ShapeView view, ISolidObject object, int id) {
		return new ShapeEvents(view, new ISolidObject[] { object }, id);
	}

	/** The objects changed as id says. */
	public static ShapeEvents createObjectsEvent(ShapeView view, ISolidObject[] objects, int id) {
		return new ShapeEvents(view, objects, id);
	}

	/** The selection is now the objects. */
	public static ShapeEvents createSelectionEvent(ShapeView view, ISolidObject[] objects) {
		return new ShapeEvents(view, objects, SELECTION);
	}

	/** The view the change started in, or null. */
	public ShapeView getView() {
		return source instanceof ShapeView ? (ShapeView) source : null;
	}

	/** The objects concerned, or null. */
	public ISolidObject[] getObjects() {
		return objects;
	}

	public int getId() {
		return id;
	}
}
