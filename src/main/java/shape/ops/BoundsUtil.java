package shape.ops;

import app.system.AppSystem;
import emo.doors.AttrStore;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;

/**
 * Changes of the shape format dialog's options that come with their own undo steps: the crop,
 * colour mode, brightness and contrast of the pictures. Each gives a compound edit whose steps
 * were made before the change.
 */
public final class BoundsUtil {

   private BoundsUtil() {
   }

   /**
    * Crops the pictures among the objects by left, top, right and bottom (points of the picture as shown,
    * ShapeReader.NO_VALUE keeps that side): the crops become percentages of the uncropped picture, and the
    * object keeps its uncropped part's place and scale (a larger left crop moves its left edge right).
    * minWidth and minHeight (-1: none) are the least size an object takes; keepInside clamps sizes to at
    * least 1 point.
    */
   public static CompoundEdit applyBounds(ISolidObject[] objects, float left, float top, float right, float bottom,
         float minWidth, float minHeight, boolean keepInside, ShapeView view) {
      if (objects == null || objects.length == 0) {
         return null;
      }
      IShapeMediatorHolder holder = new IShapeMediatorHolder(view);
      CompoundEdit edit = new CompoundEdit();
      edit.addEdit(new UndoableEdit(holder.mediator, objects, 4));
      for (ISolidObject object : objects) {
         if (object == null || !(object.getDataByPointer() instanceof app.solid.image.SolidPictureContent)) {
            continue;
         }
         app.solid.image.SolidPictureContent picture = (app.solid.image.SolidPictureContent) object.getDataByPointer();
         float[] old = {picture.getCropLeft(), picture.getCropTop(), picture.getCropRight(), picture.getCropBottom()};
         // the uncropped picture's size as shown
         float fullWidth = object.getWidth() * 100 / Math.max(1, 100 - old[0] - old[2]);
         float fullHeight = object.getHeight() * 100 / Math.max(1, 100 - old[1] - old[3]);
         float[] crop = {left == ShapeReader.NO_VALUE ? old[0] : left * 100 / fullWidth,
            top == ShapeReader.NO_VALUE ? old[1] : top * 100 / fullHeight,
            right == ShapeReader.NO_VALUE ? old[2] : right * 100 / fullWidth,
            bottom == ShapeReader.NO_VALUE ? old[3] : bottom * 100 / fullHeight};
         float w = fullWidth * (100 - crop[0] - crop[2]) / 100;
         float h = fullHeight * (100 - crop[1] - crop[3]) / 100;
         w = Math.max(w, minWidth);
         h = Math.max(h, minHeight);
         if (keepInside) {
            w = Math.max(1, w);
            h = Math.max(1, h);
         }
         int[] attrs = {16185, 16183, 16186, 16184};
         for (int i = 0; i < 4; i++) {
            edit.addEdit(new emo.commonkit.image.PictureSettingEdit(object, attrs[i], old[i], crop[i]));
         }
         picture.setCropLeft(crop[0]);
         picture.setCropTop(crop[1]);
         picture.setCropRight(crop[2]);
         picture.setCropBottom(crop[3]);
         object.setBounds(object.getX() + fullWidth * (crop[0] - old[0]) / 100,
               object.getY() + fullHeight * (crop[1] - old[1]) / 100, w, h);
         CoordinateUtil.updateAnchor(object);
      }
      edit.end();
      if (holder.mediator != null) {
         holder.mediator.synchronizeState(objects);
      }
      return edit;
   }

   /** The mediator of a view, if any. */
   private static final class IShapeMediatorHolder {
      final emo.interfaces.graphics.IShapeMediator mediator;

      IShapeMediatorHolder(ShapeView view) {
         mediator = view == null ? null : view.getMediator();
      }
   }

   /**
    * Gives the pictures among the targets the colour mode of the picture tab (0 automatic, 1 grey, 2 black and
    * white, 3 washout: SolidPictureContent.setRotationMode).
    */
   public static CompoundEdit applyArrowStart(final AppSystem ctrl, AttrStore store, final ISolidObject[] targets,
         final int style) {
      return pictures(targets, p -> p.setRotationMode(style));
   }

   /** Gives the pictures among the targets the contrast of the picture tab (0 to 100, 50 unchanged). */
   public static CompoundEdit applyArrowEnd(final AppSystem ctrl, final ISolidObject[] targets, final int style) {
      return pictures(targets, p -> p.setContrastLevel(style));
   }

   /** Gives the pictures among the targets the brightness of the picture tab (0 to 100, 50 unchanged). */
   public static CompoundEdit applyShadow(AppSystem ctrl, ISolidObject[] targets, int shadow) {
      return pictures(targets, p -> p.setBrightnessLevel(shadow));
   }

   /** Changes the pictures among the targets, one undo step (their colour mode, brightness and contrast before and after). */
   private static CompoundEdit pictures(ISolidObject[] targets, java.util.function.Consumer<app.solid.image.SolidPictureContent> change) {
      if (targets == null) {
         return null;
      }
      CompoundEdit edit = new CompoundEdit();
      PictureEdit step = new PictureEdit(targets);
      for (ISolidObject object : targets) {
         if (PictureEdit.picture(object) != null) {
            change.accept(PictureEdit.picture(object));
            object.setShapeChanged(1);
         }
      }
      step.after = step.capture();
      edit.addEdit(step);
      edit.end();
      return edit;
   }

   /** The undo step of a change of the pictures' colour mode, brightness and contrast. */
   private static final class PictureEdit extends emo.doors.undo.UndoableEdit {
      private final ISolidObject[] objects;
      private final float[][] before;
      float[][] after;

      PictureEdit(ISolidObject[] objects) {
         this.objects = objects.clone();
         this.before = capture();
      }

      static app.solid.image.SolidPictureContent picture(ISolidObject object) {
         return object != null && object.getDataByPointer() instanceof app.solid.image.SolidPictureContent
               ? (app.solid.image.SolidPictureContent) object.getDataByPointer() : null;
      }

      float[][] capture() {
         float[][] state = new float[objects.length][];
         for (int i = 0; i < objects.length; i++) {
            app.solid.image.SolidPictureContent p = picture(objects[i]);
            state[i] = p == null ? null : new float[] {p.getRotationMode(), p.getBrightness(), p.getContrast()};
         }
         return state;
      }

      private void restore(float[][] state) {
         for (int i = 0; i < objects.length; i++) {
            app.solid.image.SolidPictureContent p = picture(objects[i]);
            if (p != null && state[i] != null) {
               // the mode first: it sets brightness and contrast of its own
               p.setRotationMode((int) state[i][0]);
               p.setBrightness(state[i][1]);
               p.setContrast(state[i][2]);
               objects[i].setShapeChanged(1);
            }
         }
      }

      @Override
      public boolean undo() {
         if (!super.undo()) {
            return false;
         }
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
   }
}
