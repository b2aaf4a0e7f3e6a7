package shape.ops;

import java.awt.geom.Rectangle2D;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a change of drawn objects, made before the change: it keeps what the change
 * will alter and puts it back on undo (what the change made is taken at that moment, for redo).
 * kind 10: the attribute sets (fill, line, text, shadow, 3D) of the objects; kind 7: the
 * selection of the mediator; any other kind (1 group members, 4 positions...): the bounds of
 * the objects.
 */
public class UndoableEdit extends emo.doors.undo.UndoableEdit {

   private IShapeMediator mediator;
   private ISolidObject[] objects;
   private final int kind;
   private Object[] before;
   private Object[] after;

   public UndoableEdit(IShapeMediator mediator, ISolidObject[] objects, int kind) {
      this.mediator = mediator;
      this.objects = objects == null ? new ISolidObject[0] : (ISolidObject[])objects.clone();
      this.kind = kind;
      this.before = capture();
   }

   /** The bounds of the objects too (withBounds: a change that fits them to their text). */
   private UndoableEdit boundsEdit;

   /** Like UndoableEdit(mediator, objects, kind); withBounds: the objects' bounds are kept and put back too. */
   public UndoableEdit(IShapeMediator mediator, ISolidObject[] objects, int kind, boolean withBounds) {
      this(mediator, objects, kind);
      if (withBounds && kind != 7 && kind != 4) {
         boundsEdit = new UndoableEdit(mediator, objects, 4);
      }
   }

   /** Like UndoableEdit(mediator, objects, kind, withBounds); notify: whether views are told on undo (they always are here). */
   public UndoableEdit(IShapeMediator mediator, ISolidObject[] objects, int kind, boolean withBounds, boolean notify) {
      this(mediator, objects, kind, withBounds);
   }

   /** What the change alters, now. */
   private Object[] capture() {
      if (kind == 7) {
         return new Object[] {mediator == null ? null : mediator.getSelectedObjects()};
      }
      Object[] state = new Object[objects.length];
      for (int i = 0; i < objects.length; i++) {
         ISolidObject o = objects[i];
         if (o == null) {
            continue;
         }
         if (kind == 10) {
            state[i] = new int[] {o.getFillAttLib(), o.getLineAttLib(), o.getLineOtherLib(), o.getTextAttLib(),
               o.getShadowAttLib(), o.getThreeDAttLib()};
         } else {
            Rectangle2D.Float r = o.getRectBounds();
            state[i] = r == null ? null : new Rectangle2D.Float(r.x, r.y, r.width, r.height);
         }
      }
      return state;
   }

   private void restore(Object[] state) {
      if (kind == 7) {
         if (mediator instanceof BaseShapeMediator) {
            ((BaseShapeMediator)mediator).setSelectedObjects((ISolidObject[])state[0]);
         }
         return;
      }
      for (int i = 0; i < objects.length; i++) {
         ISolidObject o = objects[i];
         if (o == null || state[i] == null) {
            continue;
         }
         if (kind == 10) {
            int[] libs = (int[])state[i];
            o.setFillAttLib(libs[0]);
            o.setLineAttLib(libs[1]);
            o.setLineOtherLib(libs[2]);
            o.setTextAttLib(libs[3]);
            o.setShadowAttLib(libs[4]);
            o.setThreeDAttLib(libs[5]);
         } else {
            Rectangle2D.Float r = (Rectangle2D.Float)state[i];
            o.setBounds(r.x, r.y, r.width, r.height);
            CoordinateUtil.updateAnchor(o);
         }
      }
      if (mediator != null && kind != 7) {
         mediator.synchronizeState(objects);
      }
   }

   @Override
   public boolean undo() {
      if (!super.undo()) {
         return false;
      }
      after = capture();
      restore(before);
      if (boundsEdit != null) {
         boundsEdit.undo();
      }
      return true;
   }

   @Override
   public boolean redo() {
      if (!super.redo()) {
         return false;
      }
      if (after != null) {
         restore(after);
      }
      if (boundsEdit != null) {
         boundsEdit.redo();
      }
      return true;
   }

   @Override
   public void dispose() {
      mediator = null;
      objects = null;
      before = null;
      after = null;
      super.dispose();
   }
}
