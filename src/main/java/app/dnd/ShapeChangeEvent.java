package app.dnd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

/**
 * The event a shape model sends its listeners after a drag and drop changed objects: the view it
 * happened in, the objects, whether they were selected, and the kind of change (1 moved, 103
 * content updated).
 */
public class ShapeChangeEvent {

    private final ShapeView view;
    private final List<ISolidObject> objects = new ArrayList<>();
    private final boolean selected;
    private final int kind;

    private ShapeChangeEvent(ShapeView view, ISolidObject[] objects, boolean selected, int kind) {
        this.view = view;
        if (objects != null) {
            this.objects.addAll(Arrays.asList(objects));
        }
        this.selected = selected;
        this.kind = kind;
    }

    /** The event of objects moved or copied in the view (kind 1). */
    public static ShapeChangeEvent createFor(ShapeView view, ISolidObject[] objects, boolean selected) {
        return new ShapeChangeEvent(view, objects, selected, 1);
    }

    public static ShapeChangeEvent createChange(ShapeView view, ISolidObject[] objects, boolean selected, int kind) {
        return new ShapeChangeEvent(view, objects, selected, kind);
    }

    /** Adds more objects the change concerns (those linked to the moved ones). */
    public void addObjects(ISolidObject[] more) {
        if (more != null) {
            objects.addAll(Arrays.asList(more));
        }
    }

    public ShapeView getView() {
        return view;
    }

    public ISolidObject[] getObjects() {
        return objects.toArray(new ISolidObject[0]);
    }

    public boolean isSelected() {
        return selected;
    }

    public int getKind() {
        return kind;
    }
}
