package shape.ops;

import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.ISolidObject;

/**
 * Makes the undo steps of an editor's shape changes that are not attribute sets, such as a
 * change of the shape type of connectors.
 */
public class UndoEditKit {

   private final BaseShapeMediator editor;

   public UndoEditKit(BaseShapeMediator editor) {
      this.editor = editor;
   }

   /**
    * The undo step of giving the objects the shape type (made before the change: undo puts the
    * old types back, redo the new one).
    */
   public CellCommand createEdit(ISolidObject[] objects, final int shapeType) {
      if (objects == null) {
         return null;
      }
      final ISolidObject[] targets = objects.clone();
      final int[] before = new int[targets.length];
      for (int i = 0; i < targets.length; i++) {
         before[i] = targets[i] == null ? -1 : targets[i].getShapeType();
      }
      return new emo.doors.undo.UndoableEdit() {
         private void set(boolean old) {
            for (int i = 0; i < targets.length; i++) {
               if (targets[i] != null) {
                  targets[i].setShapeType(old ? before[i] : shapeType);
                  targets[i].setShapeChanged(0);
               }
            }
            if (editor != null) {
               editor.synchronizeState(targets);
            }
         }

         @Override
         public boolean undo() {
            if (!super.undo()) {
               return false;
            }
            set(true);
            return true;
         }

         @Override
         public boolean redo() {
            if (!super.redo()) {
               return false;
            }
            set(false);
            return true;
         }
      };
   }
}
