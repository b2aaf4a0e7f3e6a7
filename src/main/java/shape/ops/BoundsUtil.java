package shape.ops;

import app.system.AppSystem;
import emo.doors.AttrStore;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

/**
 * Changes of the shape format dialog's options that come with their own undo steps: the bounds
 * of the selection, the arrows and the shadow of the objects. Each gives a compound edit whose
 * steps were made before the change.
 */
public final class BoundsUtil {

   private BoundsUtil() {
   }

   /**
    * Moves and scales the objects so that the selection spans left..right and top..bottom (in
    * points; ShapeReader.NO_VALUE keeps that side). minWidth and minHeight (-1: none) are the
    * least size the selection takes; keepInside clamps sizes to at least 1 point.
    */
   public static CompoundEdit applyBounds(ISolidObject[] objects, float left, float top, float right, float bottom,
         float minWidth, float minHeight, boolean keepInside, ShapeView view) {
      if (objects == null || objects.length == 0) {
         return null;
      }
      float oldLeft = ShapeReader.getBoundLeft(objects, false);
      float oldTop = ShapeReader.getBoundTop(objects, false);
      float oldRight = ShapeReader.getBoundRight(objects, false);
      float oldBottom = ShapeReader.getBoundBottom(objects, false);
      if (oldLeft == ShapeReader.NO_VALUE) {
         return null;
      }
      float newLeft = left == ShapeReader.NO_VALUE ? oldLeft : left;
      float newTop = top == ShapeReader.NO_VALUE ? oldTop : top;
      float newRight = right == ShapeReader.NO_VALUE ? oldRight : right;
      float newBottom = bottom == ShapeReader.NO_VALUE ? oldBottom : bottom;
      if (minWidth > 0 && newRight - newLeft < minWidth) {
         newRight = newLeft + minWidth;
      }
      if (minHeight > 0 && newBottom - newTop < minHeight) {
         newBottom = newTop + minHeight;
      }
      float sx = oldRight > oldLeft ? (newRight - newLeft) / (oldRight - oldLeft) : 1;
      float sy = oldBottom > oldTop ? (newBottom - newTop) / (oldBottom - oldTop) : 1;
      IShapeMediatorHolder holder = new IShapeMediatorHolder(view);
      CompoundEdit edit = new CompoundEdit();
      edit.addEdit(new UndoableEdit(holder.mediator, objects, 4));
      for (ISolidObject object : objects) {
         if (object == null) {
            continue;
         }
         float x = newLeft + (object.getX() - oldLeft) * sx;
         float y = newTop + (object.getY() - oldTop) * sy;
         float w = object.getWidth() * sx;
         float h = object.getHeight() * sy;
         if (keepInside) {
            w = Math.max(1, w);
            h = Math.max(1, h);
         }
         object.setBounds(x, y, w, h);
         CoordinateUtil.updateAnchor(object);
      }
      edit.end();
      if (holder.mediator != null) {
         holder.mediator.synchronizeState(objects);
      }
      return edit;
   }

   /** The mediator of a view, if any. */
   private static final class IShapeMediatorHolder {
      final emo.interfaces.graphics.IShapeMediator mediator;

      IShapeMediatorHolder(ShapeView view) {
         mediator = view == null ? null : view.getMediator();
      }
   }

   /** The undo step of a change of the objects' arrows (their begin and end arrow styles and sizes). */
   private static final class ArrowEdit extends emo.doors.undo.UndoableEdit {
      private final ISolidObject[] objects;
      private int[][] before;
      private int[][] after;

      ArrowEdit(ISolidObject[] objects) {
         this.objects = objects.clone();
         this.before = capture();
      }

      private int[][] capture() {
         int[][] state = new int[objects.length][];
         for (int i = 0; i < objects.length; i++) {
            IBaseShape shape = objects[i] == null ? null : objects[i].getShapeByPointer();
            if (shape != null) {
               state[i] = new int[] {shape.getBeginArrowStyle(), shape.getBeginArrowSize(),
                  shape.getEndArrowStyle(), shape.getEndArrowSize()};
            }
         }
         return state;
      }

      private void restore(int[][] state) {
         for (int i = 0; i < objects.length; i++) {
            IBaseShape shape = objects[i] == null ? null : objects[i].getShapeByPointer();
            if (shape != null && state != null && state[i] != null) {
               shape.setBeginArrowStyle(state[i][0]);
               shape.setBeginArrowSize(state[i][1]);
               shape.setEndArrowStyle(state[i][2]);
               shape.setEndArrowSize(state[i][3]);
               objects[i].setShapeChanged(1);
            }
         }
      }

      @Override
      public boolean undo() {
         if (!super.undo()) {
            return false;
         }
         after = capture();
         restore(before);
         return true;
      }

      @Override
      public boolean redo() {
         if (!super.redo()) {
            return false;
         }
         restore(after);
         return true;
      }
   }

   private static CompoundEdit arrows(ISolidObject[] targets, Runnable change) {
      if (targets == null) {
         return null;
      }
      CompoundEdit edit = new CompoundEdit();
      edit.addEdit(new ArrowEdit(targets));
      change.run();
      edit.end();
      return edit;
   }

   /** Gives the objects with arrows the begin arrow style (ShapeUtils.applyBeginArrowStyle). */
   public static CompoundEdit applyArrowStart(final AppSystem ctrl, AttrStore store, final ISolidObject[] targets,
         final int style) {
      return arrows(targets, () -> ShapeUtils.applyBeginArrowStyle(ctrl, targets, style));
   }

   /** Gives the objects with arrows the end arrow style (ShapeUtils.applyEndArrowStyle). */
   public static CompoundEdit applyArrowEnd(final AppSystem ctrl, final ISolidObject[] targets, final int style) {
      return arrows(targets, () -> ShapeUtils.applyEndArrowStyle(ctrl, targets, style));
   }

   /** Gives the objects the shadow set (ShapeReader.getShadowMode reads it back). */
   public static CompoundEdit applyShadow(AppSystem ctrl, ISolidObject[] targets, int shadow) {
      if (targets == null) {
         return null;
      }
      CompoundEdit edit = new CompoundEdit();
      edit.addEdit(new UndoableEdit(null, targets, 10));
      for (ISolidObject object : targets) {
         if (object != null && object.isCanFormat()) {
            object.setShadowAttLib(shadow);
            object.setShapeChanged(1);
         }
      }
      edit.end();
      return edit;
   }
}
