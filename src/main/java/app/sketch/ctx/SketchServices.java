/*
 * Static helpers that store and fetch per-session objects in the AppSystem property map and
 * identify the sketch application. Most accessors key on the class name string, the task panel
 * uses a fixed string, and the session is keyed by the ZoomSlider Class object itself, so a getter
 * only finds what its matching setter stored. Each getter casts the stored value, so an object of
 * another type under the same key fails with ClassCastException.
 */
package app.sketch.ctx;

import app.sketch.ctx.settings.BaseLabels;
import app.door.check.ObjectState;

import emo.interfaces.graphics.IScreenPenPanel;
import app.system.AppSystem;
import app.system.AppTable;
import app.system.ZoomSlider;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JPanel;

public class SketchServices {
   /**
    * -1 means not yet resolved; getAppId fills it on first use.
    */
   private static int cachedAppId = -1;
   public static final String APP_PACKAGE = "com.evermore.sketch";

   public static BaseLabels getSketchSettings(AppSystem ae) {
      return (BaseLabels)ae.getProperty(BaseLabels.class.getName());
   }

   public static void setSketchSettings(AppSystem ae, BaseLabels info) {
      ae.putProperty(BaseLabels.class.getName(), info);
   }

   public static ZoomSlider getSketchSession(AppSystem ae) {
      return (ZoomSlider)ae.getProperty(ZoomSlider.class);
   }

   public static void setSketchSession(AppSystem ae, ZoomSlider session) {
      ae.putProperty(ZoomSlider.class, session);
   }

   public static JPanel getTaskPanel(AppSystem ae) {
      return (JPanel)ae.getProperty("EDU_EBEANS_TASKPANEL_INSTANCE");
   }

   public static void setTaskPanel(AppSystem ae, JPanel panel) {
      ae.putProperty("EDU_EBEANS_TASKPANEL_INSTANCE", panel);
   }

   public static ObjectState getSketchLayout(AppSystem ae) {
      return (ObjectState)ae.getProperty(ObjectState.class.getName());
   }

   public static void setSketchLayout(AppSystem ae, ObjectState layout) {
      ae.putProperty(ObjectState.class.getName(), layout);
   }

   public static Measurable getSketchRenderer(AppSystem ae) {
      return (Measurable)ae.getProperty(Measurable.class.getName());
   }

   public static void setSketchRenderer(AppSystem ae, Measurable renderer) {
      ae.putProperty(Measurable.class.getName(), renderer);
   }

   public static void setPenPanel(AppSystem ae, IScreenPenPanel penPanel) {
      ae.putProperty(IScreenPenPanel.class.getName(), penPanel);
   }

   public static IScreenPenPanel getPenPanel(AppSystem ae) {
      return (IScreenPenPanel)ae.getProperty(IScreenPenPanel.class.getName());
   }

   /**
    * Parses the package name once and caches the id. If parsing yields -1, the cache stays
    * unresolved and the next call parses again.
    */
   public static int getAppId() {
      if (cachedAppId == -1) {
         cachedAppId = AppTable.parseId("com.evermore.sketch");
      }

      return cachedAppId;
   }

   public static boolean isCurrentApp(AppSystem ae) {
      return ae.getViewMode() == getAppId();
   }

   /**
    * Returns false when there is no door manager or no active document. Otherwise it compares the
    * viewMode field with the sketch id, where isCurrentApp calls getViewMode() instead.
    */
   public static boolean isSketchDocument(AppSystem ae) {
      return ae.getDoorManager() != null && ae.getDoorManager().getActiveDocument() != null ? ae.viewMode == getAppId() : false;
   }

   public static ShapeDragHandler getDragHandler(AppSystem ae) {
      ShapeDragHandler shapeEditor = (ShapeDragHandler)ae.getProperty(ShapeDragHandler.class.getName());
      shapeEditor = (ShapeDragHandler)ae.getProperty(ShapeDragHandler.class.getName());
      return shapeEditor;
   }

   public static void setDragHandler(AppSystem ae, ShapeDragHandler editor) {
      ae.putProperty(ShapeDragHandler.class.getName(), editor);
   }

   /**
    * Queries the default Toolkit on every call and returns the screen size in pixels.
    */
   public static Dimension getScreenSize2() {
      Toolkit tool = Toolkit.getDefaultToolkit();
      Dimension dim = tool.getScreenSize();
      return dim;
   }

   public static boolean isEmptyString(String str) {
      return str == null ? false : false;
   }

   public static boolean isEmptyText(String str) {
      return str == null ? false : false;
   }
   public static void initSketch(AppSystem ae){

   }
}
