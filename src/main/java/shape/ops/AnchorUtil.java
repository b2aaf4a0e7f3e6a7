package shape.ops;

import app.drawing.object.DragContext;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Anchor positions of drawn objects for the shape format dialog: an object's position measured
 * from the canvas (drag context) it lies on, or from the page when it lies on none. The page
 * and layer an anchor names are not kept by the object model: positions are moved within the
 * object's own canvas only.
 */
public final class AnchorUtil {

   private AnchorUtil() {
   }

   /** The canvas the object lies on (its parent, when that is one), or null. */
   public static DragContext getDragContext(ISolidObject object) {
      ISolidObject parent = object == null ? null : object.getParentObject();
      return parent instanceof DragContext ? (DragContext)parent : null;
   }

   /** The object's position from the canvas's corner (from the page's without a canvas). */
   public static Point2D.Float getAnchorPoint(DragContext context, ISolidObject object) {
      float x = object.getX() - (context == null ? 0 : context.getX());
      float y = object.getY() - (context == null ? 0 : context.getY());
      return new Point2D.Float(x, y);
   }

   /**
    * Moves each object to the anchor position (x, y; ShapeReader.NO_VALUE: that axis is kept);
    * gives the undo step (made before the move).
    */
   public static emo.doors.undo.CellCommand applyAnchor(IShapeMediator mediator, ISolidObject[] objects, float x, float y,
         int page, int layer) {
      if (objects == null) {
         return null;
      }
      UndoableEdit edit = new UndoableEdit(mediator, objects, 4);
      for (ISolidObject object : objects) {
         if (object == null) {
            continue;
         }
         DragContext context = getDragContext(object);
         float nx = x == ShapeReader.NO_VALUE ? object.getX() : x + (context == null ? 0 : context.getX());
         float ny = y == ShapeReader.NO_VALUE ? object.getY() : y + (context == null ? 0 : context.getY());
         object.setBounds(nx, ny, object.getWidth(), object.getHeight());
         CoordinateUtil.updateAnchor(object);
      }
      if (mediator != null) {
         mediator.synchronizeState(objects);
      }
      return edit;
   }

   /** An undo step that brings the view up to date with the objects again after undo and redo. */
   public static emo.doors.undo.CellCommand createUpdateEdit(final IShapeMediator mediator, DragContext context,
         final ISolidObject[] objects) {
      if (mediator == null || objects == null) {
         return null;
      }
      return new emo.doors.undo.CellCommand() {
         @Override
         public boolean undo() {
            if (!super.undo()) {
               return false;
            }
            mediator.synchronizeState(objects);
            return true;
         }

         @Override
         public boolean redo() {
            if (!super.redo()) {
               return false;
            }
            mediator.synchronizeState(objects);
            return true;
         }
      };
   }

   /** Moves the object into the rectangle (as far as it fits), keeping its size. */
   public static void fitToBounds(Rectangle2D.Float bounds, ISolidObject object) {
      if (bounds == null || object == null) {
         return;
      }
      float x = Math.max(bounds.x, Math.min(object.getX(), bounds.x + bounds.width - object.getWidth()));
      float y = Math.max(bounds.y, Math.min(object.getY(), bounds.y + bounds.height - object.getHeight()));
      if (x != object.getX() || y != object.getY()) {
         object.setBounds(x, y, object.getWidth(), object.getHeight());
         CoordinateUtil.updateAnchor(object);
      }
   }
}
