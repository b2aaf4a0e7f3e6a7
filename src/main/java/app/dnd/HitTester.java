package app.dnd;

import java.awt.Point;
import java.awt.geom.Point2D;

import emo.interfaces.graphics.IShapeMediator;

/** Finds the drawn object under a view point (the slide pane's drop target hovers with it). */
public final class HitTester {

    private HitTester() {
    }

    /**
     * Tests point against the mediator's objects (scale x / y, origin the document point at the
     * view's top-left) and fills result. selectedOnly tests the selected objects only, textOnly is
     * passed on; handles is ignored (hits are tested on the objects' bodies, hit type 0).
     */
    public static CursorFactory hitTest(IShapeMediator mediator, double scaleX, double scaleY, Point2D origin,
            boolean handles, boolean selectedOnly, boolean textOnly, CursorFactory result, Point point) {
        return app.shape.HitTester.hitTest(mediator, scaleX, scaleY, origin, 0, selectedOnly, textOnly, result, point);
    }
}
