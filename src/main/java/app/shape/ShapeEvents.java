package app.shape;

import app.dnd.ChangeEventFactory;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

/**
 * The named kinds of ChangeEventFactory events (a change of drawn objects a model tells its
 * views): a view's active object, one object, several objects, the selection. The id is the
 * event's type (1 added, 100 changed, 101 several changed, 140 moved; 0 view, 2 selection).
 */
public class ShapeEvents extends ChangeEventFactory {

	/** Id of a change of the view (its active object). */
	public static final int VIEW = 0;

	/** Id of a change of the selection. */
	public static final int SELECTION = 2;

	public ShapeEvents(Object source, ISolidObject[] objects, int id) {
		super(source, objects, id);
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

	public int getId() {
		return getType();
	}
}
