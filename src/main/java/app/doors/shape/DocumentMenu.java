package app.doors.shape;

/**
 * The line style of a ShapeStyle (ShapeStyle.lineStyle). The style is
 * cloned with its ShapeStyle and released when the shape lets it go.
 */
public class DocumentMenu implements Cloneable {

   public Object clone() {
      try {
         DocumentMenu copy = (DocumentMenu)super.clone();
         return copy;
      } catch (CloneNotSupportedException e) {
         return null;
      }
   }

   /** Lets the style go: it holds nothing outside itself, so there is nothing to free. */
   public void release() {
   }
}
