package shape.ops;

import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of inserting an object: undo takes the object out of the selection, redo
 * selects it again (the insert itself is undone by the model's own step, added before this one).
 */
public class SolidObjectEdit extends emo.doors.undo.UndoableEdit {

   private final ISolidObject object;
   private final IShapeMediator mediator;

   public SolidObjectEdit(ISolidObject object, IShapeMediator mediator) {
      this.object = object;
      this.mediator = mediator;
   }

   public ISolidObject getObject() {
      return object;
   }

   public IShapeMediator getMediator() {
      return mediator;
   }

   @Override
   public boolean undo() {
      boolean done = super.undo();
      if (mediator != null) {
         mediator.deSelectAll();
      }
      return done;
   }

   @Override
   public boolean redo() {
      boolean done = super.redo();
      if (mediator != null && object != null) {
         mediator.select(object, true, false, false);
      }
      return done;
   }
}
