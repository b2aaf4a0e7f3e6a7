package app.doors.shape;

/**
 * The text style of a ShapeStyle (ShapeStyle.textStyle). The
 * style is cloned with its ShapeStyle and released when the shape lets it go.
 */
public class ErrorLogger implements Cloneable {

   public Object clone() {
      try {
         ErrorLogger copy = (ErrorLogger)super.clone();
         return copy;
      } catch (CloneNotSupportedException e) {
         return null;
      }
   }

   /** Lets the style go: it holds nothing outside itself, so there is nothing to free. */
   public void release() {
   }
}
