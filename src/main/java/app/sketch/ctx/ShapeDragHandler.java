/*
 * Declares the operations the sketch context needs for pasting, inserting, swapping and moving
 * solid objects, reading clip data, timer ticks, panels, and drag and drop. An implementation is
 * kept in the AppSystem property map under this interface's name and fetched by
 * SketchServices.getDragHandler, so callers depend only on these signatures.
 */
package app.sketch.ctx;

import app.ui.ColorCombo;
import app.ui.MouseOpenListener;
import app.editor.toolstate.TextDocumentView;
import app.table.selection.BorderedComponent;

import app.shape.impl.ShapeObject;

import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;
import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;
import app.system.DropHandlerBase;
import emo.system.link.ClipItem;
import shape.ops.BaseShapeMediator;

import java.awt.Point;
import java.awt.Shape;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public interface ShapeDragHandler {
   void replaceObject(ChangeLog oldLog, ChangeLog newLog);

   /**
    * The argument order differs from insertObjects: here the target array comes before the count,
    * while there the count comes before it.
    */
   void pasteObjects(ISolidObject[] sources, ISolidObject[] targets, int count, BorderedComponent component, ArrayList list);

   CellCommand createPasteItem(AppSystem ae, String text);

   void moveContent(SolidContentInterface content, float dx, float dy);

   ISolidObject createObjectFromClip(BaseShapeMediator view, ClipItem item);

   void insertObjects(ISolidObject[] sources, int count, ISolidObject[] targets, BorderedComponent component, ArrayList list);

   void readClipData(int[][][] data, ClipItem item, TextDocumentView view);

   void swapObjects(ISolidObject first, ISolidObject second);

   void onTimerTick(AppSystem ae, long time);

   ShapeObject createLayoutItem(IShapeMediator mediator, int x, int y, int width, int height, List items);

   ColorCombo[] getPanelTabs(AppSystem ae);

   void resetPanels(AppSystem ae);

   void showDropMenu(AppSystem ae, Object source, int x, int y);

   /**
    * handleDrop and handleDragOver share one parameter list, which passes a Point as well as
    * separate int coordinates, together with the zoom and scale factors.
    */
   boolean handleDrop(DropHandlerBase handler, DropTargetDropEvent event, AppSystem ae, JComponent component, Object data, double zoom, ShapeView view, double scale, Point point, int x, int y);

   boolean handleDragOver(DropHandlerBase handler, DropTargetDropEvent event, AppSystem ae, JComponent component, Object data, double zoom, ShapeView view, double scale, Point point, int x, int y);

   /**
    * The copy flag travels with the start and end points and the dragged shape, so the
    * implementation alone decides how a copying drag differs from a move.
    */
   void applyDragResult(AppSystem ae, Object data, IShapeMediator mediator, double zoom, double scale, Point2D start, IBaseShape shape, Point2D end, boolean copy, MouseOpenListener listener);

   boolean canAcceptDrop(AppSystem ae, Object data);

   Shape getDropOutline(ShapeView view, Object data, int x, int y, double zoom, double scale);

   boolean isDropEnabled(AppSystem ae);
}
