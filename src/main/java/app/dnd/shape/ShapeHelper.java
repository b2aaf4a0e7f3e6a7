package app.dnd.shape;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/** Helpers about drawn shapes used when dropping them. */
public final class ShapeHelper {

    private ShapeHelper() {
    }

    /**
     * Whether the shape type is one of a placeholder of a presentation layout (their text stays in
     * the slide when they are dragged). STAND-IN: shape types here carry no placeholder kinds, so
     * the placeholder type of the object decides (see ISolidObject.getPlaceHolderType); this form
     * by shape type answers false.
     */
    public static boolean isPlaceholderType(int shapeType) {
        return false;
    }

    /** Redraws the object in the mediator's view. */
    public static void refreshObject(IShapeMediator mediator, ISolidObject object) {
        if (mediator != null && mediator.getView() != null && mediator.getView().getComponent() != null) {
            mediator.getView().getComponent().repaint();
        }
    }
}
