package app.dnd;

import emo.interfaces.graphics.ISolidObject;

/**
 * What a clip item of a shape drag carries besides its data (its assistant): the dragged objects
 * (copies with their offsets). As a clip assistant it holds no cell range.
 */
public class ShapeDragAssistant extends app.paste.CellRange {

    private ISolidObject[] objects;

    public ISolidObject[] getObjects() {
        return objects;
    }

    public void setObjects(ISolidObject[] objects) {
        this.objects = objects;
    }
}
