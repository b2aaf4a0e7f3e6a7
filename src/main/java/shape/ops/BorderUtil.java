package shape.ops;

import app.sheet.util.AttrReader;
import emo.doors.AttrStore;
import emo.interfaces.graphics.ISolidObject;

/**
 * The border (line part) of the fill sets of drawn objects.
 */
public final class BorderUtil {

   private BorderUtil() {
   }

   /** The border index the objects' fill sets share (AttrReader.getBorderIndex), -1 when they differ or none has one. */
   public static int getCommonBorder(AttrStore store, ISolidObject[] objects) {
      if (objects == null) {
         return -1;
      }
      int common = Integer.MIN_VALUE;
      for (ISolidObject object : objects) {
         if (object == null) {
            continue;
         }
         int border = AttrReader.getBorderIndex(store, object.getFillAttRow(), object.getFillAttLib());
         if (common != Integer.MIN_VALUE && border != common) {
            return -1;
         }
         common = border;
      }
      return common == Integer.MIN_VALUE ? -1 : common;
   }
}
