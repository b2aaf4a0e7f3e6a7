package shape.ops;

import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a move or resize of drawn objects, made before the change: it keeps their
 * bounds (UndoableEdit kind 4) and puts them back on undo.
 */
public class ResizeEdit extends UndoableEdit {

   public ResizeEdit(BaseShapeMediator mediator, ISolidObject[] objects) {
      super(mediator, objects, 4);
   }
}
