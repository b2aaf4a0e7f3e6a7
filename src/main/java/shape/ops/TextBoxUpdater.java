package shape.ops;

import app.graphics.group.GroupShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * Lays out an object that holds other objects (a text box or organization chart, object kind 21)
 * after its children were pasted or moved: the holder takes the bounds around its children and
 * the mediator's views are brought in line.
 */
public final class TextBoxUpdater {

	private TextBoxUpdater() {
	}

	public static void update(IShapeMediator mediator, GroupShape holder, ISolidObject[] children) {
		if (holder == null || children == null || children.length == 0) {
			return;
		}
		float x1 = Float.MAX_VALUE, y1 = Float.MAX_VALUE, x2 = -Float.MAX_VALUE, y2 = -Float.MAX_VALUE;
		for (ISolidObject c : children) {
			if (c == null) {
				continue;
			}
			x1 = Math.min(x1, c.getX());
			y1 = Math.min(y1, c.getY());
			x2 = Math.max(x2, c.getX() + c.getWidth());
			y2 = Math.max(y2, c.getY() + c.getHeight());
		}
		if (x1 <= x2 && y1 <= y2) {
			holder.setBounds(x1, y1, x2 - x1, y2 - y1);
		}
		if (mediator != null) {
			mediator.synchronizeState(children);
		}
	}
}
