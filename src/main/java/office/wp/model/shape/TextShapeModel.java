package office.wp.model.shape;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;

/**
 * A shape model that anchors objects in text: inserts the object at the text position and gives
 * the undo step.
 */
public interface TextShapeModel {

    CellCommand insert(ISolidObject object, long position);
}
