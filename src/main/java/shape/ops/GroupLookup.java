package shape.ops;

import app.graphics.group.GroupShape;
import emo.interfaces.graphics.ISolidObject;

/**
 * Finds the groups a drawn object belongs to.
 */
public final class GroupLookup {

   private GroupLookup() {
   }

   /** The group that directly holds shape, or null when shape is not grouped. */
   public static GroupShape getOwnerGroup(ISolidObject shape) {
      ISolidObject parent = shape == null ? null : shape.getParentObject();
      return parent instanceof GroupShape ? (GroupShape)parent : null;
   }

   /** The outermost group holding shape, or shape itself when it is not grouped. */
   public static ISolidObject getTopOwner(ISolidObject shape) {
      ISolidObject top = shape;
      GroupShape group;
      while ((group = getOwnerGroup(top)) != null) {
         top = group;
      }
      return top;
   }
}
