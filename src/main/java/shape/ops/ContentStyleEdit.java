package shape.ops;

import app.core.chart.ContentHolder;
import app.core.chart.ContentStyle;
import emo.doors.AttrStore;
import emo.interfaces.graphics.ISolidObject;

/**
 * The undo step of a change of the content style of a content object (a chart or other content
 * held by a ContentHolder), made before the change: it keeps the style's fill, line and line
 * other sets, its width percent and stretching, and puts them back on undo (what the change
 * made is taken then, for redo). kind (0 the border and fill, 1 the style) names the change.
 */
public class ContentStyleEdit extends emo.doors.undo.UndoableEdit {

   private AttrStore store;
   private ISolidObject target;
   private final int kind;
   private Object[] before;
   private Object[] after;

   public ContentStyleEdit(AttrStore store, ISolidObject target, int kind) {
      this.store = store;
      this.target = target;
      this.kind = kind;
      this.before = capture();
   }

   /** The change the step is for (0 the border and fill, 1 the style). */
   public int getKind() {
      return kind;
   }

   private ContentStyle style() {
      return target != null && target.getDataByPointer() instanceof ContentHolder
            ? ((ContentHolder)target.getDataByPointer()).getChartAttr() : null;
   }

   private Object[] capture() {
      ContentStyle style = style();
      if (style == null) {
         return null;
      }
      return new Object[] {style.getFillAttLib(), style.getLineAttLib(), style.getLineOtherLib(),
         style.getPercentWidth(), style.isStretched()};
   }

   private void restore(Object[] state) {
      ContentStyle style = style();
      if (style == null || state == null) {
         return;
      }
      style.setFillAttLib((Integer)state[0]);
      style.setLineAttLib((Integer)state[1]);
      style.setLineOtherLib((Integer)state[2]);
      style.setPercentWidth((Float)state[3]);
      style.setStretched((Boolean)state[4]);
      target.setShapeChanged(1);
   }

   @Override
   public boolean undo() {
      if (!super.undo()) {
         return false;
      }
      after = capture();
      restore(before);
      return true;
   }

   @Override
   public boolean redo() {
      if (!super.redo()) {
         return false;
      }
      restore(after);
      return true;
   }

   @Override
   public void dispose() {
      store = null;
      target = null;
      before = null;
      after = null;
      super.dispose();
   }
}
