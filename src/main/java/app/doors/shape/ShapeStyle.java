/*
 * Bundles the line and text styles, fill and line colours, line width, alpha, a type, a fill
 * object and an enabled flag that describe how a shape is painted. clone deep-copies the two
 * styles and both colours, and release frees the two styles and drops them. DEFAULT is one shared
 * instance whose fields start at Java defaults, with enabled true.
 */
package app.doors.shape;

import app.sheet.util.ColorUtil;

import java.awt.Color;

public class ShapeStyle implements Cloneable {
   public DocumentMenu lineStyle;
   public ErrorLogger textStyle;
   public Color fillColor;
   public float lineWidth;
   public byte alpha;
   public Color lineColor;
   public static final ShapeStyle DEFAULT = new ShapeStyle();

   /**
    * type, enabled and the fill reference come straight from super.clone, so the copy shares the
    * same ShapeFill object with this style.
    */
   public Object clone() {
      ShapeStyle ss = null;

      try {
         ss = (ShapeStyle)super.clone();
         if (this.lineStyle != null) {
            ss.lineStyle = (DocumentMenu)this.lineStyle.clone();
         }

         if (this.textStyle != null) {
            ss.textStyle = (ErrorLogger)this.textStyle.clone();
         }

         ss.fillColor = ColorUtil.copy(this.fillColor);
         ss.lineWidth = this.lineWidth;
         ss.alpha = this.alpha;
         ss.lineColor = ColorUtil.copy(this.lineColor);
         return ss;
      } catch (CloneNotSupportedException e) {
         ss = null;
         return ss;
      }
   }

   /**
    * Each style is null-checked and then set to null, so a second call does nothing.
    */
   public void release() {
      if (this.textStyle != null) {
         this.textStyle.release();
         this.textStyle = null;
      }

      if (this.lineStyle != null) {
         this.lineStyle.release();
         this.lineStyle = null;
      }

   }

   /** The kind of the style (0 none, 1 fill, 2 line ...; the equation box styles set it). */
   private int type;
   /** The fill (pattern and colours) the style paints with, or null. */
   private app.doc.model.style.ShapeFill fill;
   /** Whether the style is painted. */
   private boolean enabled = true;

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public app.doc.model.style.ShapeFill getFill() {
      return fill;
   }

   public void setFill(app.doc.model.style.ShapeFill fill) {
      this.fill = fill;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }
}
