package shape.ops;

import app.core.chart.ContentHolder;
import emo.doors.AttrStore;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a change of one attribute (key, e.g. -202 the line, -200 the line width, 7
 * the width percent, -71 the alignment) of the objects, made before the change: it keeps the
 * objects' attribute sets and, for content objects, their content styles (ContentStyleEdit),
 * and puts them back on undo.
 */
public class AttributeEdit extends emo.doors.undo.CompoundEdit {

   private final int key;

   public AttributeEdit(AttrStore store, ISolidObject[] objects, int key) {
      this.key = key;
      if (objects != null) {
         addEdit(new UndoableEdit(null, objects, 10));
         for (ISolidObject object : objects) {
            if (object != null && object.getDataByPointer() instanceof ContentHolder) {
               addEdit(new ContentStyleEdit(store, object, 1));
            }
         }
      }
      end();
   }

   /** The attribute the step is for. */
   public int getKey() {
      return key;
   }
}
