/*
 * Static helpers that act on a selection of drawn objects (ISolidObject arrays): they align and
 * distribute objects, write fill, line, text, arrow, lock and size settings into them, and read
 * back one shared setting for a whole selection, giving -1 or null where the objects differ.
 * Moving helpers keep one order: moveByValue, then CoordinateUtil.updateAnchor for each object,
 * and only after all moves updateConnectors, so attached connectors follow. Attribute writers
 * store the handle that the AttrStore or helper call returns and, with format sync on, report a
 * TextStyle read before and after the change. Most queries first open groups with
 * SelectionUtil.expand. SIZE_INDEX, written by applySize, is the only state kept here.
 */
package shape.ops;

import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.ShapeView;
import emo.interfaces.graphics.SolidContentInterface;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import app.core.chart.ContentHolder;
import app.core.chart.ContentStyle;
import app.core.model.CellValidator;
import app.core.range.ChartSelection;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.content.ContentSource;
import app.event.SelectableItem;
import app.solid.image.SolidPictureContent;
import app.doc.page.PageSetup;
import app.solid.image.Palette;
import app.effect.shadow.model.SymbolTable;
import app.editor.toolstate.AppLookup;
import app.shape.attr.EffectWriter;
import app.shape.attr.LineAttrs;
import app.graphics.group.GroupShape;
import app.shape.group.ShapeTypes;
import app.shape.ops.ShapeChecks;
import app.shape.kind.ConnectorShape;
import app.shape.kind.ParamShape;
import app.shape.kind.path.PathShape;
import app.awt.AwtContext;
import app.editor.toolstate.Lookup;
import app.style2.StyleCodec;
import app.style2.TextStyle;
import app.ui.format.sync.StyleCommands;
import app.ui.format.sync.StyleEvents;
import app.sheet.util.AttrReader;
import app.util.ChartAttrs;
import app.sheet.util.ChartFinder;
import app.sheet.util.ColorUtil;
import app.util.ColorValues;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.sheet.util.LengthUnits;
import app.util.TextAttrUtil;
import app.util.ThreeDAttrUtil;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.graphics.wordart.WordArtShape;
import app.system.AppSystem;

/**
 * Every member is static and the class has no instance state; each method gets the objects,
 * attribute store or view it works on as arguments, and only applySize also writes the shared
 * SIZE_INDEX map.
 */
public class ShapeUtils {
   /**
    * Moves each selected object horizontally so its left edge meets one x: the left side of
    * targetBounds when given, otherwise the leftmost left edge in the selection, and returns the
    * undo record. For bounds 10..40 and 25..60 with no target, left is 10, so the second object
    * moves by -15 and the first by 0. A null selection returns null and changes nothing; with a
    * null target at least one object is needed, since bounds[0] is read directly.
    */
   public static CellCommand alignLeft(BaseShapeMediator view, ISolidObject[] selection, Rectangle2D targetBounds) {
      if (selection == null) {
         return null;
      } else {
         // The undo record is built from the selection before any object moves; the value 4 is
         // passed on as it stands and is used the same way by every align and distribute method
         // here.
         UndoableEdit edit = new UndoableEdit(view, selection, 4);
         int count = selection.length;
         Rectangle2D[] bounds = new Rectangle2D[count];
         float left;
         int i;
         // With a target, every object's bounds are still gathered first because each move needs
         // that object's own left edge.
         if (targetBounds != null) {
            left = (float)targetBounds.getMinX();

            for(i = 0; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
            }
         } else {
            bounds[0] = getShapeBounds(selection[0]);
            left = (float)bounds[0].getMinX();

            for(i = 1; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
               left = Math.min(left, (float)bounds[i].getMinX());
            }
         }

         // Offsets come from bounds gathered before this loop, so moving one object never changes
         // another's offset. This loop runs from last to first while the other align methods run
         // forward, which gives the same result. The same offset goes to both x arguments of
         // moveByValue and zero to both y arguments.
         for(i = count - 1; i >= 0; --i) {
            float d = left - (float)bounds[i].getMinX();
            selection[i].moveByValue(d, 0.0F, d, 0.0F, 0);
            CoordinateUtil.updateAnchor(selection[i]);
         }

         // Connectors are updated once, after every object has its final place, so a connector
         // joining two selected objects follows both moves.
         updateConnectors(selection);
         // The main control is told about left alignment even when every offset was zero and
         // nothing moved.
         StyleCommands.alignedLeft(view.getMainControl());
         return edit;
      }
   }

   /**
    * Mirror of alignLeft on right edges: the common x is the target's right side or the rightmost
    * right edge (x plus width), and each object moves by that x minus its own right edge. For
    * right edges 50 and 80 with no target, the first object moves +30 and the second stays where
    * it is.
    */
   public static CellCommand alignRight(BaseShapeMediator view, ISolidObject[] selection, Rectangle2D targetBounds) {
      if (selection == null) {
         return null;
      } else {
         UndoableEdit edit = new UndoableEdit(view, selection, 4);
         int count = selection.length;
         Rectangle2D[] bounds = new Rectangle2D[count];
         float right;
         int i;
         if (targetBounds != null) {
            // getMaxX is x plus width, so a target at x 0 with width 300 puts every right edge at
            // 300.
            right = (float)targetBounds.getMaxX();

            for(i = 0; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
            }
         } else {
            bounds[0] = getShapeBounds(selection[0]);
            right = (float)bounds[0].getMaxX();

            for(i = 1; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
               right = Math.max(right, (float)bounds[i].getMaxX());
            }
         }

         // Only a horizontal offset is applied; a positive d moves the object right, a negative
         // one left.
         for(i = 0; i < count; ++i) {
            float d = right - (float)bounds[i].getMaxX();
            selection[i].moveByValue(d, 0.0F, d, 0.0F, 0);
            CoordinateUtil.updateAnchor(selection[i]);
         }

         updateConnectors(selection);
         StyleCommands.alignedRight(view.getMainControl());
         return edit;
      }
   }

   /**
    * Same scheme on the y axis: objects move vertically so their top edges meet the target's top
    * or the topmost top in the selection. For tops 120 and 90 with no target, top is 90 and the
    * first object moves by -30.
    */
   public static CellCommand alignTop(BaseShapeMediator view, ISolidObject[] selection, Rectangle2D targetBounds) {
      if (selection == null) {
         return null;
      } else {
         UndoableEdit edit = new UndoableEdit(view, selection, 4);
         int count = selection.length;
         Rectangle2D[] bounds = new Rectangle2D[count];
         float top;
         int i;
         if (targetBounds != null) {
            top = (float)targetBounds.getMinY();

            for(i = 0; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
            }
         } else {
            bounds[0] = getShapeBounds(selection[0]);
            top = (float)bounds[0].getMinY();

            for(i = 1; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
               top = Math.min(top, (float)bounds[i].getMinY());
            }
         }

         for(i = 0; i < count; ++i) {
            float d = top - (float)bounds[i].getMinY();
            // The offset goes to both y arguments and x stays zero, so only vertical position
            // changes.
            selection[i].moveByValue(0.0F, d, 0.0F, d, 0);
            CoordinateUtil.updateAnchor(selection[i]);
         }

         updateConnectors(selection);
         StyleCommands.alignedTop(view.getMainControl());
         return edit;
      }
   }

   /**
    * Moves objects vertically so their bottom edges (y plus height) meet the target's bottom or
    * the lowest bottom in the selection. An object spanning 20..70 against a common bottom of 100
    * moves down by 30.
    */
   public static CellCommand alignBottom(BaseShapeMediator view, ISolidObject[] selection, Rectangle2D targetBounds) {
      if (selection == null) {
         return null;
      } else {
         UndoableEdit edit = new UndoableEdit(view, selection, 4);
         int count = selection.length;
         Rectangle2D[] bounds = new Rectangle2D[count];
         float bottom;
         int i;
         if (targetBounds != null) {
            bottom = (float)targetBounds.getMaxY();

            for(i = 0; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
            }
         } else {
            bounds[0] = getShapeBounds(selection[0]);
            bottom = (float)bounds[0].getMaxY();

            for(i = 1; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
               bottom = Math.max(bottom, (float)bounds[i].getMaxY());
            }
         }

         for(i = 0; i < count; ++i) {
            float d = bottom - (float)bounds[i].getMaxY();
            selection[i].moveByValue(0.0F, d, 0.0F, d, 0);
            CoordinateUtil.updateAnchor(selection[i]);
         }

         updateConnectors(selection);
         StyleCommands.alignedBottom(view.getMainControl());
         return edit;
      }
   }

   /**
    * Centres every object on one vertical line: the target's centre x, or the midpoint of the
    * selection's overall left and right extent, not the average of the objects' centres. For spans
    * 0..20 and 60..100 the line is at 50, so the first object (centre 10) moves +40 and the second
    * (centre 80) moves -30.
    */
   public static CellCommand alignHorizontalCenter(BaseShapeMediator view, ISolidObject[] selection, Rectangle2D targetBounds) {
      if (selection == null) {
         return null;
      } else {
         UndoableEdit edit = new UndoableEdit(view, selection, 4);
         int count = selection.length;
         Rectangle2D[] bounds = new Rectangle2D[count];
         float center;
         int i;
         if (targetBounds != null) {
            center = (float)targetBounds.getCenterX();

            for(i = 0; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
            }
         } else {
            bounds[0] = getShapeBounds(selection[0]);
            float minX = (float)bounds[0].getMinX();
            float maxX = (float)bounds[0].getMaxX();

            for(i = 1; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
               minX = Math.min(minX, (float)bounds[i].getMinX());
               maxX = Math.max(maxX, (float)bounds[i].getMaxX());
            }

            // Midpoint of the combined extent; with a single object this is its own centre, so
            // nothing moves.
            center = (minX + maxX) / 2.0F;
         }

         for(i = 0; i < count; ++i) {
            float d = center - (float)bounds[i].getCenterX();
            selection[i].moveByValue(d, 0.0F, d, 0.0F, 0);
            CoordinateUtil.updateAnchor(selection[i]);
         }

         updateConnectors(selection);
         StyleCommands.alignedCenter(view.getMainControl());
         return edit;
      }
   }

   /**
    * Vertical counterpart of alignHorizontalCenter: all objects are centred on the horizontal line
    * through the target's centre y or the midpoint of the selection's top and bottom extent. For
    * spans 0..40 and 100..120 the line is at 60, so the first object moves +40 and the second -50.
    */
   public static CellCommand alignVerticalCenter(BaseShapeMediator view, ISolidObject[] selection, Rectangle2D targetBounds) {
      if (selection == null) {
         return null;
      } else {
         UndoableEdit edit = new UndoableEdit(view, selection, 4);
         int count = selection.length;
         Rectangle2D[] bounds = new Rectangle2D[count];
         float center;
         int i;
         if (targetBounds != null) {
            center = (float)targetBounds.getCenterY();

            for(i = 0; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
            }
         } else {
            bounds[0] = getShapeBounds(selection[0]);
            float minY = (float)bounds[0].getMinY();
            float maxY = (float)bounds[0].getMaxY();

            for(i = 1; i < count; ++i) {
               bounds[i] = getShapeBounds(selection[i]);
               minY = Math.min(minY, (float)bounds[i].getMinY());
               maxY = Math.max(maxY, (float)bounds[i].getMaxY());
            }

            center = (minY + maxY) / 2.0F;
         }

         for(i = 0; i < count; ++i) {
            float d = center - (float)bounds[i].getCenterY();
            selection[i].moveByValue(0.0F, d, 0.0F, d, 0);
            CoordinateUtil.updateAnchor(selection[i]);
         }

         updateConnectors(selection);
         StyleCommands.alignedMiddle(view.getMainControl());
         return edit;
      }
   }

   /**
    * Spreads objects so the horizontal gaps between neighbours are equal, working in order of
    * centre x. Without a target the leftmost and rightmost objects keep the outer edges and at
    * least three objects are needed, fewer returning null. With a target the gaps also appear
    * before the first and after the last object, and a single object is just centred in the
    * target. A printWidth above zero keeps the middle objects inside 0..printWidth by shifting the
    * whole set.
    */
   public static CellCommand distributeHorizontal(BaseShapeMediator view, ISolidObject[] selectionRead, Rectangle2D targetPixelBounds, float printWidth) {
      if (selectionRead == null) {
         return null;
      } else {
         UndoableEdit edit = new UndoableEdit(view, selectionRead, 4);
         int count = selectionRead.length;
         // Two objects without a target cannot be spread: the outer ones keep their places and
         // there is no middle object to move.
         if (targetPixelBounds == null && count < 3) {
            return null;
         } else if (targetPixelBounds != null && count == 1) {
            float offset = (float)(targetPixelBounds.getCenterX() - getShapeBounds(selectionRead[0]).getCenterX());
            selectionRead[0].moveByValue(offset, 0.0F, offset, 0.0F, 0);
            CoordinateUtil.updateAnchor(selectionRead[0]);
            updateConnectors(selectionRead);
            return edit;
         } else {
            float[] centers = new float[count];
            float minX;
            float maxX;
            float sumWidth;
            int i;
            // With a target the outer limits are the target's sides, while the object widths are
            // still summed to find the free space.
            if (targetPixelBounds != null) {
               minX = (float)targetPixelBounds.getMinX();
               maxX = (float)targetPixelBounds.getMaxX();
               sumWidth = 0.0F;

               for(i = 0; i < count; ++i) {
                  Rectangle2D bounds = getShapeBounds(selectionRead[i]);
                  centers[i] = (float)bounds.getCenterX();
                  sumWidth += (float)bounds.getWidth();
               }
            } else {
               // Without a target the limits are the selection's own leftmost and rightmost edges,
               // gathered together with the centres and the width total.
               Rectangle2D bounds = getShapeBounds(selectionRead[0]);
               centers[0] = (float)bounds.getCenterX();
               minX = (float)bounds.getMinX();
               maxX = (float)bounds.getMaxX();
               sumWidth = (float)bounds.getWidth();

               for(i = 1; i < count; ++i) {
                  Rectangle2D bounds2 = getShapeBounds(selectionRead[i]);
                  centers[i] = (float)bounds2.getCenterX();
                  minX = Math.min(minX, (float)bounds2.getMinX());
                  maxX = Math.max(maxX, (float)bounds2.getMaxX());
                  sumWidth += (float)bounds2.getWidth();
               }
            }

            // order[k] is the index of the object with the k-th smallest centre x; centers is
            // overwritten during the sort and not read again here.
            int[] order = sortIndicesByValue(selectionRead, centers, count, null);
            // Free space once all widths are taken away. Objects at 0..10, 30..40 and 100..110
            // with no target give 110 - 0 - 30 = 80.
            float hSpace = maxX - minX - sumWidth;
            float space;
            // Without a target there are count - 1 gaps, all between objects: 80 / 2 = 40 in that
            // example. With a target there are count + 1 gaps including both margins; a target
            // 0..200 with the same objects gives 170 / 4 = 42.5. When widths exceed the span,
            // space is negative and count - 1 gaps are used, so the objects overlap evenly.
            if (hSpace < 0.0F || targetPixelBounds == null) {
               space = hSpace / (float)(count - 1);
            } else {
               space = hSpace / (float)(count + 1);
            }

            ISolidObject first = selectionRead[order[0]];
            // The leftmost object goes to minX, plus one gap when there is a target and the gap is
            // not negative; in the 0..200 example its left edge lands at 42.5.
            float offsetx = minX + (targetPixelBounds != null && !(space < 0.0F) ? space : 0.0F) - (float)getShapeBounds(first).getMinX();
            first.moveByValue(offsetx, 0.0F, offsetx, 0.0F, 0);
            CoordinateUtil.updateAnchor(first);
            ISolidObject last = selectionRead[order[count - 1]];
            // The rightmost object is placed on its own so its right edge is at maxX less the same
            // margin, 157.5 in the target example; the loop below never reads it.
            offsetx = maxX - (targetPixelBounds != null && !(space < 0.0F) ? space : 0.0F) - (float)getShapeBounds(last).getMaxX();
            last.moveByValue(offsetx, 0.0F, offsetx, 0.0F, 0);
            CoordinateUtil.updateAnchor(last);
            float maxOffset = 0.0F;
            float minOffset = 0.0F;

            // Middle objects are placed in sorted order, each one gap to the right of its
            // predecessor's current right edge, which is why the first object is moved before this
            // loop. Without a target the middle object of the example goes from 30 to 10 + 40 =
            // 50; with the target it goes to 52.5 + 42.5 = 95.
            for(i = 1; i < count - 1; ++i) {
               ISolidObject shape = selectionRead[order[i]];
               float off = (float)getShapeBounds(selectionRead[order[i - 1]]).getMaxX() - (float)getShapeBounds(shape).getMinX() + space;
               shape.moveByValue(off, 0.0F, off, 0.0F, 0);
               CoordinateUtil.updateAnchor(shape);
               // Only the middle objects are checked against printWidth, and their own x and width
               // are used rather than the rotated bounds from getShapeBounds.
               if (printWidth > 0.0F) {
                  maxOffset = Math.max(maxOffset, shape.getX() + shape.getWidth() - printWidth);
                  minOffset = Math.min(minOffset, shape.getX());
               }
            }

            // Only one correction is made: an overflow past printWidth shifts every object left by
            // maxOffset; otherwise a negative x shifts all right by -minOffset. If both occur,
            // only the leftward shift happens.
            if (maxOffset > 0.0F) {
               for(i = 0; i < count; ++i) {
                  ISolidObject shape = selectionRead[order[i]];
                  shape.moveByValue(-maxOffset, 0.0F, -maxOffset, 0.0F, 0);
                  CoordinateUtil.updateAnchor(shape);
               }
            } else if (minOffset < 0.0F) {
               for(i = 0; i < count; ++i) {
                  ISolidObject shape = selectionRead[order[i]];
                  shape.moveByValue(-minOffset, 0.0F, -minOffset, 0.0F, 0);
                  CoordinateUtil.updateAnchor(shape);
               }
            }

            // Connectors are made to follow once, after the outer and middle objects have all
            // moved.
            updateConnectors(selectionRead);
            return edit;
         }
      }
   }

   /**
    * Vertical counterpart of distributeHorizontal using centre y, tops, bottoms and heights.
    * Without a target at least three objects are needed; with a target one object is centred
    * vertically and two or more get equal gaps including top and bottom margins. A printHeight
    * above zero keeps the middle objects within 0..printHeight by shifting all of them.
    */
   public static CellCommand distributeVertical(BaseShapeMediator view, ISolidObject[] selectionRead, Rectangle2D targetPixelBounds, float printHeight) {
      UndoableEdit edit = new UndoableEdit(view, selectionRead, 4);
      if (selectionRead == null) {
         return null;
      } else {
         int count = selectionRead.length;
         // Fewer than three objects without a target return null, since no middle object would
         // move.
         if (targetPixelBounds == null && count < 3) {
            return null;
         } else if (targetPixelBounds != null && count == 1) {
            // A single object with a target gets its centre y moved to the target's centre y;
            // target 0..300 and object 10..30 give +130.
            float offset = (float)(targetPixelBounds.getCenterY() - getShapeBounds(selectionRead[0]).getCenterY());
            selectionRead[0].moveByValue(0.0F, offset, 0.0F, offset, 0);
            CoordinateUtil.updateAnchor(selectionRead[0]);
            updateConnectors(selectionRead);
            return edit;
         } else {
            float[] centers = new float[count];
            float minY;
            float maxY;
            float sumHeight;
            int i;
            if (targetPixelBounds != null) {
               minY = (float)targetPixelBounds.getMinY();
               maxY = (float)targetPixelBounds.getMaxY();
               sumHeight = 0.0F;

               for(i = 0; i < count; ++i) {
                  Rectangle2D bounds = getShapeBounds(selectionRead[i]);
                  centers[i] = (float)bounds.getCenterY();
                  sumHeight += (float)bounds.getHeight();
               }
            } else {
               Rectangle2D bounds = getShapeBounds(selectionRead[0]);
               centers[0] = (float)bounds.getCenterY();
               minY = (float)bounds.getMinY();
               maxY = (float)bounds.getMaxY();
               sumHeight = (float)bounds.getHeight();

               for(i = 1; i < count; ++i) {
                  Rectangle2D bounds2 = getShapeBounds(selectionRead[i]);
                  centers[i] = (float)bounds2.getCenterY();
                  minY = Math.min(minY, (float)bounds2.getMinY());
                  maxY = Math.max(maxY, (float)bounds2.getMaxY());
                  sumHeight += (float)bounds2.getHeight();
               }
            }

            int[] order = sortIndicesByValue(selectionRead, centers, count, null);
            // With a target 0..300 and three objects of height 20, vSpace is 300 - 60 = 240 and
            // space 240 / 4 = 60, so the tops land at 60, 140 and 220 and every gap, margins
            // included, is 60.
            float vSpace = maxY - minY - sumHeight;
            float space;
            if (vSpace < 0.0F || targetPixelBounds == null) {
               space = vSpace / (float)(count - 1);
            } else {
               space = vSpace / (float)(count + 1);
            }

            ISolidObject first = selectionRead[order[0]];
            // The top object goes to minY plus the margin gap; a negative gap gives no margin, so
            // it sits at minY.
            float offsety = minY + (targetPixelBounds != null && !(space < 0.0F) ? space : 0.0F) - (float)getShapeBounds(first).getMinY();
            first.moveByValue(0.0F, offsety, 0.0F, offsety, 0);
            CoordinateUtil.updateAnchor(first);
            ISolidObject last = selectionRead[order[count - 1]];
            // The bottom object is placed on its own with its bottom at maxY less the margin, 240
            // in the 0..300 example.
            offsety = maxY - (targetPixelBounds != null && !(space < 0.0F) ? space : 0.0F) - (float)getShapeBounds(last).getMaxY();
            last.moveByValue(0.0F, offsety, 0.0F, offsety, 0);
            CoordinateUtil.updateAnchor(last);
            float maxOffset = 0.0F;
            float minOffset = 0.0F;

            // Each middle object is placed in sorted order one gap under the current bottom edge
            // of the object before it, so the top object must already be in place.
            for(i = 1; i < count - 1; ++i) {
               ISolidObject shape = selectionRead[order[i]];
               float off = (float)getShapeBounds(selectionRead[order[i - 1]]).getMaxY() - (float)getShapeBounds(shape).getMinY() + space;
               shape.moveByValue(0.0F, off, 0.0F, off, 0);
               CoordinateUtil.updateAnchor(shape);
               if (printHeight > 0.0F) {
                  maxOffset = Math.max(maxOffset, shape.getY() + shape.getHeight() - printHeight);
                  minOffset = Math.min(minOffset, shape.getY());
               }
            }

            // Same single correction as the horizontal case, using y and height against
            // printHeight; an overflow wins over a negative y.
            if (maxOffset > 0.0F) {
               for(i = 0; i < count; ++i) {
                  ISolidObject shape = selectionRead[order[i]];
                  shape.moveByValue(0.0F, -maxOffset, 0.0F, -maxOffset, 0);
                  CoordinateUtil.updateAnchor(shape);
               }
            } else if (minOffset < 0.0F) {
               for(i = 0; i < count; ++i) {
                  ISolidObject shape = selectionRead[order[i]];
                  shape.moveByValue(0.0F, -minOffset, 0.0F, -minOffset, 0);
                  CoordinateUtil.updateAnchor(shape);
               }
            }

            updateConnectors(selectionRead);
            return edit;
         }
      }
   }

   /**
    * Writes a new fill handle fillInfo into one object. Charts keep their fill in ContentStyle;
    * other objects are handled by their fill row, where an existing attribute value (-32767, or
    * -32766 or else -32765) is copied into the new handle so it stays after the change. With
    * format sync on, the style read before and after is sent through StyleEvents.fillChanged. The
    * editor background is refreshed whenever isCanFormat is true, even when canFormat(shape)
    * rejects the object.
    */
   public static void applyFillFormat(AppSystem ctrl, AttrStore attrStore, ISolidObject shape, int fillInfo) {
      if (shape.isCanFormat()) {
         if (canFormat(shape)) {
            int objectType = 0;
            int attLib = 0;
            Palette colorChips = null;
            TextStyle style = null;
            if (ImageUtils.isChart(shape)) {
               // A chart takes fillInfo only when it is not visible or not solid in row 268435479;
               // a visible solid fillInfo leaves the chart's fill as it was.
               if (!AttrReader.isVisible(attrStore, 268435479, fillInfo) || !AttrReader.isSolid(attrStore, 268435479, fillInfo)) {
                  ((ContentHolder)shape.getDataByPointer()).getChartAttr().setFillAttLib(fillInfo);
               }
            } else {
               // For charts objectType and attLib stay 0, and those values are what the
               // format-sync read at the end receives.
               objectType = shape.getFillAttRow();
               int fillAttLib = shape.getFillAttLib();
               colorChips = shape.getParent() == null ? null : shape.getParent().getPalette();
               if (ctrl.isFormatSync()) {
                  // The state before the change is read here so the final read can fill in the
                  // same TextStyle and report the difference.
                  style = StyleCodec.readState(attrStore, objectType, fillAttLib, colorChips, (TextStyle)null, 0);
               }

               // Visibility before the change, compared after the write to decide whether the
               // shape must be marked changed.
               boolean color64 = AttrReader.isVisible(attrStore, objectType, fillAttLib);
               // For row 201326602 the new handle, still in row 268435479 form, first carries over
               // attribute -32767 when the old handle defines it, and is then converted into the
               // object's own handle; placeholder fill info is reset afterwards for master
               // placeholders and their dependents.
               if (objectType == 201326602) {
                  int drawObject = attrStore.getAttr(objectType, fillAttLib, -32767);
                  if (CellOps.isDefined(drawObject)) {
                     fillInfo = attrStore.setAttr(objectType, fillInfo, -32767, drawObject);
                  }

                  fillInfo = attrStore.convert(268435479, fillInfo, 201326602, fillAttLib, true);
                  resetPlaceHolderInfo(shape, 1);
               } else if (objectType == 268435479) {
                  // Row 268435479 prefers carrying over -32766 and falls back to -32765, so at
                  // most one of the two is copied, then the new handle is stored on the object.
                  int drawObject = attrStore.getAttr(objectType, fillAttLib, -32766);
                  if (CellOps.isDefined(drawObject)) {
                     fillInfo = attrStore.setAttr(objectType, fillInfo, -32766, drawObject);
                  } else {
                     drawObject = attrStore.getAttr(objectType, fillAttLib, -32765);
                     if (CellOps.isDefined(drawObject)) {
                        fillInfo = attrStore.setAttr(objectType, fillInfo, -32765, drawObject);
                     }
                  }

                  shape.setFillAttLib(fillInfo);
               }

               // attLib now holds the incoming handle for the final read; for row 201326602 this
               // is the converted result, not the handle kept on the object.
               attLib = fillInfo;
               // The shape is marked changed (1) only when fill visibility flipped, the object is
               // fillable and its shape accepts arrows.
               if (AttrReader.isVisible(attrStore, objectType, attLib) != color64 && ShapeChecks.isFillable(shape) && shape.getShapeByPointer().isArrowOK()) {
                  shape.setShapeChanged(1);
               }
            }

            if (ctrl.isFormatSync()) {
               TextStyle _style = StyleCodec.readState(attrStore, objectType, attLib, colorChips, style, 0);
               StyleEvents.fillChanged(attrStore.getOwner().getActiveEditor(), _style);
            }
         }

         // Runs for every object that passes isCanFormat, including charts and objects that
         // canFormat rejects.
         ctrl.getMediator().changeEditorBackground();
      }
   }

   /**
    * Changes only the fill colour of one object to fillRGB and keeps its other fill settings.
    * Charts update their ContentStyle handle, row 268435479 objects get a new handle from
    * AttrReader.withColor, and row 201326602 objects are converted to row 268435479, recoloured
    * and converted back into their own handle. Format sync reporting and the background refresh
    * follow the same pattern as applyFillFormat.
    */
   public static void applyFillValue(AppSystem ctrl, AttrStore attrStore, ISolidObject shape, int fillRGB) {
      if (shape.isCanFormat()) {
         if (canFormat(shape)) {
            int objectType = 0;
            int attLib = 0;
            Palette colorChips = null;
            TextStyle style = null;
            if (ImageUtils.isChart(shape)) {
               // The chart's handle is recoloured in row 268435479 and the returned handle
               // replaces it in ContentStyle.
               ContentStyle chartAttr = ((ContentHolder)shape.getDataByPointer()).getChartAttr();
               chartAttr.setFillAttLib(AttrReader.withColor(attrStore, 268435479, chartAttr.getFillAttLib(), fillRGB));
            } else {
               objectType = shape.getFillAttRow();
               attLib = shape.getFillAttLib();
               colorChips = shape.getParent() == null ? null : shape.getParent().getPalette();
               if (ctrl.isFormatSync()) {
                  style = StyleCodec.readState(attrStore, objectType, attLib, colorChips, (TextStyle)null, 0);
               }

               if (objectType == 201326602) {
                  // The object's handle is converted to row 268435479, given the colour, and
                  // converted back into attLib with the flag true; the returned value is not
                  // stored, so attLib keeps the object's handle for the read below.
                  attrStore.convert(268435479, AttrReader.withColor(attrStore, 268435479, attrStore.convert(objectType, attLib, 268435479, -1, false), fillRGB), 201326602, attLib, true);
                  resetPlaceHolderInfo(shape, 1);
               } else if (objectType == 268435479) {
                  // withColor returns a handle rather than changing the old one, so it has to be
                  // set on the object.
                  attLib = AttrReader.withColor(attrStore, objectType, attLib, fillRGB);
                  shape.setFillAttLib(attLib);
               }
            }

            if (ctrl.isFormatSync()) {
               TextStyle _style = StyleCodec.readState(attrStore, objectType, attLib, colorChips, style, 0);
               StyleEvents.fillChanged(attrStore.getOwner().getActiveEditor(), _style);
            }
         }

         ctrl.getMediator().changeEditorBackground();
      }
   }

   /**
    * Sets number format number on every formattable chart in the selection and gathers one
    * AttrEdit per chart into a CompoundEdit. Null is returned when the selection is null or holds
    * no formattable chart, so callers get an edit only when something changed.
    */
   public static CompoundEdit collectNumberFormats(ISolidObject[] selection, int number) {
      if (selection == null) {
         return null;
      } else {
         CompoundEdit edit = null;

         for(int i = 0; i < selection.length; ++i) {
            if (selection[i] != null && selection[i].isCanFormat() && ImageUtils.isChart(selection[i])) {
               if (edit == null) {
                  edit = new CompoundEdit();
               }

               // Each AttrEdit is made from the chart's shared attribute store before
               // setNumberFormat runs, with the value 2 passed as it stands.
               AttrEdit cmd = new AttrEdit(selection[i].getShareAttLib(), selection[i], 2);
               edit.addEdit(cmd);
               ((ContentHolder)selection[i].getDataByPointer()).getChartAttr().setNumberFormat(number);
            }
         }

         // end() closes the compound edit once every chart has been added.
         if (edit != null) {
            edit.end();
         }

         return edit;
      }
   }

   /**
    * Sets line spacing on objects whose content is a ContentHolder with an editable chart
    * attribute set, after filterEditableObjects opens groups; that call returns an empty array
    * rather than null when nothing matches.
    */
   public static void applyLineSpacing(ISolidObject[] selection, float lineSpace) {
      if (selection == null) {
         return;
      }

      ISolidObject[] charts = filterEditableObjects(selection);

      for(int i = 0; i < charts.length; ++i) {
         if (charts[i] != null && charts[i].isCanFormat()) {
            ((ContentHolder)charts[i].getDataByPointer()).getChartAttr().setLineSpacing(lineSpace);
         }
      }
   }

   /**
    * Passes param to the shape of every formattable object whose shape type ShapeTypes.isCurve
    * accepts, casting it to ParamShape; selection must not be null.
    */
   public static void setShapeParameter(ISolidObject[] selection, float param) {
      for(int i = 0; i < selection.length; ++i) {
         if (selection[i] != null && selection[i].isCanFormat() && ShapeTypes.isCurve(selection[i].getShapeType())) {
            ((ParamShape)selection[i].getShapeByPointer()).setParameter(param);
         }
      }

   }

   /**
    * Applies the line handle fileInfo to each object through applyLineFormat, with each object's
    * own shared attribute store; a null or empty array does nothing.
    */
   public static void applyFormatToObjects(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      if (shapes != null && shapes.length != 0) {
         for(int i = 0; i < shapes.length; ++i) {
            applyLineFormat(ctrl, shapes[i].getShareAttLib(), shapes[i], fileInfo);
         }

      }
   }

   /**
    * Writes the line handle fileInfo into one regular, formattable object. A fileInfo without a
    * visible line hides the current line instead of replacing it. Charts keep the line in
    * ContentStyle; row 268435479 objects keep their earlier transparency and may get the shadow
    * image flag; row 201326602 objects are converted in place and their placeholder line info is
    * reset.
    */
   public static void applyLineFormat(AppSystem ctrl, AttrStore attrStore, ISolidObject shape, int fileInfo) {
      if (shape != null && shape.isCanFormat() && isRegularObject(shape)) {
         // Visibility of the new line, read in row 268435479 whatever the object's own row is.
         boolean isHasLine = AttrReader.isVisible(attrStore, 268435479, fileInfo);
         int objectType = 0;
         int attLib = 0;
         Palette colorChips = null;
         TextStyle style = null;
         if (ImageUtils.isChart(shape)) {
            ContentStyle chartAttr = ((ContentHolder)shape.getDataByPointer()).getChartAttr();
            // Hiding keeps the chart's other line settings and only turns visibility off.
            if (!isHasLine) {
               chartAttr.setLineOtherLib(AttrReader.setVisible(attrStore, 268435479, chartAttr.getLineOtherLib(), false));
            } else {
               chartAttr.setLineOtherLib(fileInfo);
            }
         } else {
            objectType = shape.getFillAttRow();
            int lineOtherLib = shape.getLineOtherLib();
            colorChips = shape.getParent() == null ? null : shape.getParent().getPalette();
            if (ctrl.isFormatSync()) {
               style = StyleCodec.readState(attrStore, objectType, lineOtherLib, colorChips, (TextStyle)null, 0);
            }

            // The incoming handle's fill kind and the current line's transparency are both read
            // before anything is written.
            int fillKind = AttrReader.getFillKind(attrStore, 268435479, fileInfo);
            int transparency = AttrReader.getTransparency(attrStore, objectType, lineOtherLib);
            if (objectType == 201326602) {
               int drawObject = attrStore.getAttr(objectType, lineOtherLib, -32767);
               if (CellOps.isDefined(drawObject)) {
                  fileInfo = attrStore.setAttr(objectType, fileInfo, -32767, drawObject);
               }

               attrStore.convert(268435479, fileInfo, 201326602, lineOtherLib, true);
               resetPlaceHolderInfo(shape, 2);
            } else if (objectType == 268435479 && (fillKind < 0 || fillKind > 3 || !CoordinateUtil.isFormatLocked(shape))) {
               if (!isHasLine) {
                  // Hiding copies the current line handle with visibility off; fileInfo itself is
                  // not stored in this case.
                  shape.setLineOtherLib(shape.getLineInfo().withVisible(attrStore, objectType, shape.getLineOtherLib(), false));
               } else {
                  // Carries over -32766, or -32765 when -32766 is undefined, from the current line
                  // handle into the new one.
                  int drawObject = attrStore.getAttr(objectType, lineOtherLib, -32766);
                  if (CellOps.isDefined(drawObject)) {
                     fileInfo = attrStore.setAttr(objectType, fileInfo, -32766, drawObject);
                  } else {
                     drawObject = attrStore.getAttr(objectType, lineOtherLib, -32765);
                     if (CellOps.isDefined(drawObject)) {
                        fileInfo = attrStore.setAttr(objectType, fileInfo, -32765, drawObject);
                     }
                  }

                  shape.setLineOtherLib(fileInfo);
                  // Reapplies the transparency read before the change, so a line at transparency
                  // 40 stays at 40 after, say, a colour change.
                  shape.setLineOtherLib(shape.getLineInfo().withTransparency(attrStore, objectType, fileInfo, transparency));
                  // objectType is reused from here on for the shadow row.
                  objectType = shape.getShadowAttRow();
                  int shadowAttLib = shape.getShadowAttLib();
                  int k = EffectWriter.getShadowType(attrStore, objectType, shadowAttLib);
                  // The shadow image flag is set when the object has visible content, supports
                  // shadow type k, k is 16 or 17, and no shadow image exists yet for the palette.
                  if (hasVisibleContent(shape) && ShapeChecks.supportsShadow(shape, k) && (k == 16 || k == 17) && EffectWriter.getShadowImage(attrStore, objectType, shadowAttLib, colorChips, 0) == null) {
                     shape.setShadowImageFlag(true);
                  }
               }
            }

            attLib = shape.getLineOtherLib();
         }

         if (ctrl.isFormatSync()) {
            TextStyle _style = StyleCodec.readState(attrStore, objectType, attLib, colorChips, style, 0);
            StyleEvents.lineColorChanged(_style);
         }

      }
   }

   /**
    * Applies dash style fileInfo to the line of each regular, formattable object that is not
    * format locked; charts store it in row 268435483 of their ContentStyle. The dash change is
    * reported before the loop, so the report goes out even when no object qualifies.
    */
   public static void applyLineAttribute(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      if (shapes == null) {
         return;
      }

      StyleEvents.dashStyleChanged(ctrl, fileInfo);

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat() && isRegularObject(shapes[i]) && !CoordinateUtil.isFormatLocked(shapes[i])) {
            // The object is marked changed (2) before its line handle is replaced.
            shapes[i].setShapeChanged(2);
            if (ImageUtils.isChart(shapes[i])) {
               ContentStyle chartAttr = ((ContentHolder)shapes[i].getDataByPointer()).getChartAttr();
               int _attEncoding = LineAttrs.setDashStyle(shapes[i].getShareAttLib(), 268435483, chartAttr.getLineAttLib(), fileInfo);
               chartAttr.setLineAttLib(_attEncoding);
            } else {
               shapes[i].setLineAttLib(LineAttrs.setDashStyle(shapes[i].getShareAttLib(), shapes[i].getLineAttRow(), shapes[i].getLineAttLib(), fileInfo));
            }
         }
      }

   }

   /**
    * Applies line style fileInfo to regular, formattable objects. Charts always take it; objects
    * that supportsLineStyle rejects are given style 0 instead, so a connector asked for style 3
    * ends with style 0. The change is reported before the loop and shapes must not be null.
    */
   public static void applyLineDefault(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      StyleEvents.lineStyleChanged(ctrl, fileInfo);

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat() && isRegularObject(shapes[i])) {
            int attEncoding;
            if (ImageUtils.isChart(shapes[i])) {
               ContentStyle chartAttr = ((ContentHolder)shapes[i].getDataByPointer()).getChartAttr();
               attEncoding = LineAttrs.setLineStyle(shapes[i].getShareAttLib(), 268435483, chartAttr.getLineAttLib(), fileInfo);
               chartAttr.setLineAttLib(attEncoding);
            } else if (supportsLineStyle(shapes[i])) {
               shapes[i].setLineAttLib(LineAttrs.setLineStyle(shapes[i].getShareAttLib(), shapes[i].getLineAttRow(), shapes[i].getLineAttLib(), fileInfo));
            } else {
               attEncoding = LineAttrs.setLineStyle(shapes[i].getShareAttLib(), shapes[i].getLineAttRow(), shapes[i].getLineAttLib(), 0);
               shapes[i].setLineAttLib(attEncoding);
            }

            shapes[i].setShapeChanged(2);
         }
      }

   }

   /**
    * Sets the line width on regular, formattable objects, charts through row 268435483. Objects
    * flagged by isResetTextSizeType then have their content resized by the mediator, and each
    * changed object is marked changed (1).
    */
   public static void applyLineWidth(AppSystem ctrl, ISolidObject[] shapes, float lineWidth) {
      StyleEvents.lineWidthChanged(ctrl, lineWidth);
      IShapeMediator view = ctrl.getMediator();

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat() && isRegularObject(shapes[i])) {
            if (ImageUtils.isChart(shapes[i])) {
               ContentStyle chartAttr = ((ContentHolder)shapes[i].getDataByPointer()).getChartAttr();
               chartAttr.setLineAttLib(LineAttrs.setWidth(shapes[i].getShareAttLib(), 268435483, chartAttr.getLineAttLib(), lineWidth));
            } else {
               shapes[i].setLineAttLib(LineAttrs.setWidth(shapes[i].getShareAttLib(), shapes[i].getLineAttRow(), shapes[i].getLineAttLib(), lineWidth));
            }

            // Only objects whose isResetTextSizeType is true have their content resized, after the
            // new width is stored.
            if (shapes[i].isResetTextSizeType()) {
               shapes[i].resetContentSize(view);
            }

            shapes[i].setShapeChanged(1);
         }
      }

   }

   /**
    * Sets a new size for targetObj after clamping it: to the printable page for app type 0 inside
    * a CommandReceiver, or to the bounds from mediator call 8 for app type 3. It then refreshes
    * connectors, the view and page flags.
    */
   public static void resizeObject(ISolidObject targetObj, ShapeView view, float width, float height) {
      // The requested size is kept so the lock-ratio scaling below can compare it with the clamped
      // size.
      float oldwidth = width;
      float oldheight = height;
      boolean isNarrower = false;
      // In app type 0, a view inside a CommandReceiver is limited to the printable area of the
      // sheet that invoke(11) returns; the size is cut so the object ends at the printable edge.
      if (view.getAppType() == 0 && view.getAppType() == 0) {
         Container container = ((JComponent)view).getParent();
         if (container instanceof CommandReceiver) {
            Sheet sheet = (Sheet)((CommandReceiver)container).invoke(11, null);
            float pWidth = sheet.getPageSetup().getPrintableWidth();
            float pHeight = sheet.getPageSetup().getPrintableHeight();
            // Example: x 500 and width 200 against a printable width of 600 give width 100.
            if (targetObj.getX() + width > pWidth) {
               width = pWidth - targetObj.getX();
               isNarrower = true;
            }

            if (targetObj.getY() + height > pHeight) {
               height = pHeight - targetObj.getY();
               isNarrower = true;
            }
         }
      }

      // App type 3 limits the object to the rectangle returned by mediator call 8, which is cast
      // to Rectangle2D.Float.
      if (view.getAppType() == 3) {
         Rectangle2D.Float oldBound = (Rectangle2D.Float)view.getMediator().call(8, null);
         if (targetObj.getX() + width > oldBound.x + oldBound.width) {
            width = oldBound.x + oldBound.width - targetObj.getX();
            isNarrower = true;
         }

         if (targetObj.getY() + height > oldBound.y + oldBound.height) {
            height = oldBound.y + oldBound.height - targetObj.getY();
            isNarrower = true;
         }
      }

      // With lock ratio 1, a clamped size is scaled by the smaller ratio. Requested 200 x 100 with
      // width cut to 150 gives ratioX 0.75 and ratioY 1, so height becomes 75. A requested side of
      // zero skips this, which avoids dividing by zero.
      if (isNarrower && targetObj.getLockRatio() == 1 && oldwidth != 0.0F && oldheight != 0.0F) {
         float ratioX = width / oldwidth;
         float ratioY = height / oldheight;
         if (ratioX < ratioY) {
            height = oldheight * ratioX;
         } else if (ratioX > ratioY) {
            width = oldwidth * ratioY;
         }
      }

      // The reported width and height are the clamped values, before the type 14 limit below.
      StyleCommands.widthChanged(view.getMediator().getMainControl(), width);
      StyleCommands.heightChanged(view.getMediator().getMainControl(), height);
      // Type 15 charts store absolute values, so a negative width or height is stored as positive.
      // A type 15 object without chart content (a new one) has no chart attributes to size.
      if (targetObj.getObjectType() == 15 && targetObj.getDataByPointer() instanceof ContentHolder) {
         ((ContentHolder)targetObj.getDataByPointer()).getChartAttr().setSize(Math.abs(width), Math.abs(height));
      }

      AppSystem ctrl = view.getMediator().getMainControl();
      if (targetObj != null) {
         // Type 14 objects are limited to 2112 on each side, so a width of 3000 becomes 2112 while
         // 1500 is kept.
         if (targetObj.getObjectType() == 14) {
            width = width > 2112.0F ? 2112.0F : width;
            height = height > 2112.0F ? 2112.0F : height;
         }

         targetObj.setSize(width, height);
         // Type 28 objects are refreshed through AppLookup after their size changes.
         if (targetObj.getObjectType() == 28) {
            AppLookup.getInstance().refreshObject(ctrl, targetObj);
         }

         IBaseShape shape = targetObj.getShapeByPointer();
         // An arrow line that has an arrow marks its shape changed so the arrow follows the new
         // size.
         if (ShapeTypes.isArrowLine(targetObj.getShapeType()) && shape.hasArrow()) {
            shape.setChanged(true);
         }
      }

      // A connector recomputes its path from the new size.
      if (ImageUtils.isConnector(targetObj.getShapeType(), false)) {
         ((ConnectorShape)targetObj.getShapeByPointer()).updatePath();
      }

      view.resetEditorBounds();
      // In view mode 0, with page layout view on and panes not frozen, the workbook's sheet is
      // marked dirty with the given flag value.
      if (ctrl.viewMode == 0) {
         CommandReceiver doc = ctrl.getCurrentPage();
         Sheet sheetInfo = doc == null ? null : (Sheet)doc.invoke(11, null);
         if (doc != null && sheetInfo.isPageLayoutView() && !sheetInfo.isFrozen()) {
            IWorkbook wb = (IWorkbook)doc.invoke(23, null);
            if (wb.getBookModel() instanceof Sheet) ((Sheet) wb.getBookModel()).markDirty(536870912L);
         }
      }

      // Mediators of app type 2 also update the holder of the resized object, passing 1.
      if (view.getMediator().getAppType() == 2) {
         view.getMediator().updateHolder(new ISolidObject[]{targetObj}, 1);
      }

      ShapeRefreshNotices.refreshView(false, null, null, false);
   }

   /**
    * Sets lock ratio fileInfo on each formattable object and reports the ratio as locked when
    * fileInfo is 1; the report goes out even when no object was changed.
    */
   public static void applyLockRatio(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      if (shapes == null) {
         return;
      }

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat()) {
            shapes[i].setLockRatio(fileInfo);
         }
      }

      StyleCommands.lockRatioChanged(ctrl, fileInfo == 1);
   }

   /**
    * Sets print mode fileInfo on each formattable object, then reports it as on when fileInfo is
    * 1.
    */
   public static void applyPrintMode(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      if (shapes == null) {
         return;
      }

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat()) {
            shapes[i].setPrintMode(fileInfo);
         }
      }

      StyleCommands.printModeChanged(ctrl, fileInfo == 1);
   }

   /**
    * Sets half drag fileInfo on each formattable object, then reports it as on when fileInfo is 1.
    */
   public static void applyHalfDrag(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      if (shapes == null) {
         return;
      }

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat()) {
            shapes[i].setHalfDrag(fileInfo);
         }
      }

      StyleCommands.halfDragChanged(ctrl, fileInfo == 1);
   }

   /**
    * Sets word wrap on formattable objects whose content type is 7, on when fileInfo is 1, and
    * reports the state after the loop.
    */
   public static void applyTextWrap(AppSystem ctrl, ISolidObject[] objects, int fileInfo) {
      if (objects == null) {
         return;
      }

      for(int i = 0; i < objects.length; ++i) {
         SolidContentInterface chartAttr;
         if (objects[i] != null && objects[i].isCanFormat() && (chartAttr = objects[i].getDataByPointer()) != null && chartAttr.getContentType() == 7) {
            int attEncoding = TextAttrUtil.setWordWrap(objects[i].getShareAttLib(), objects[i].getTextAttRow(), objects[i].getTextAttLib(), fileInfo == 1);
            objects[i].setTextAttLib(attEncoding);
            // Only fileInfo 0 clears the text size with null; a value other than 0 or 1 turns wrap
            // off without clearing it.
            if (fileInfo == 0) {
               objects[i].setTextSize((Rectangle2D)null);
            }
         }
      }

      StyleEvents.textWrapChanged(ctrl, fileInfo == 1);
   }

   /**
    * Sets fit text on formattable content type 7 objects, on for fileInfo 1 and off for any other
    * value, then reports the state.
    */
   public static void applyTextFit(AppSystem ctrl, ISolidObject[] objects, int fileInfo) {
      if (objects == null) {
         return;
      }

      for(int i = 0; i < objects.length; ++i) {
         SolidContentInterface chartAttr;
         if (objects[i] != null && objects[i].isCanFormat() && (chartAttr = objects[i].getDataByPointer()) != null && chartAttr.getContentType() == 7) {
            int attEncoding = TextAttrUtil.setFitText(objects[i].getShareAttLib(), objects[i].getTextAttRow(), objects[i].getTextAttLib(), fileInfo == 1);
            objects[i].setTextAttLib(attEncoding);
         }
      }

      StyleEvents.fitTextChanged(ctrl, fileInfo == 1);
   }

   /**
    * Rebuilds the text box of each object whose content type is 7 from its default text size
    * through resetTextBox; a null array does nothing.
    */
   public static void resetTextSizes(ISolidObject[] shapes, ShapeView view) {
      if (shapes == null) {
         return;
      }

      try {
         int nHolderCount = shapes.length;

         for(int i = 0; i < nHolderCount; ++i) {
            SolidContentInterface chartAttr = shapes[i].getDataByPointer();
            if (chartAttr != null && chartAttr.getContentType() == 7) {
               ContentSource textContent = (ContentSource)chartAttr;
               resetTextBox(shapes[i], textContent, view);
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Resizes the editing content to the object's default text size scaled by the view scale, lays
    * it out again and has the view recalculate the text box with value 2. A default of 100 x 40 at
    * scale 1.5 becomes 150 x 60. The two -1 values are passed as they stand, and relayout runs
    * before the view recalculates.
    */
   public static void resetTextBox(ISolidObject shape, ContentSource editContext, ShapeView view) {
      Rectangle2D defultBound = shape.getDefaultTextSize();
      double docScale = view.getViewScale();
      editContext.resetSize(-1.0F, -1.0F, (float)(defultBound.getWidth() * docScale), (float)(defultBound.getHeight() * docScale), docScale);
      editContext.relayout();
      view.recalcTextBox(shape, 2);
   }

   /**
    * Sets text layout fileInfo on type 18 objects with content type 7; other objects are ignored,
    * nothing happens when none qualify, and no formattability check or report is made.
    */
   public static void applyTextAttribute(ISolidObject[] shapes, int fileInfo) {
      ISolidObject[] textShapes = filterTextPlaceholders(shapes);
      if (textShapes == null) {
         return;
      }

      for(int i = 0; i < textShapes.length; ++i) {
         int _attEncoding = TextAttrUtil.setTextLayout(textShapes[i].getShareAttLib(), textShapes[i].getTextAttRow(), textShapes[i].getTextAttLib(), fileInfo);
         textShapes[i].setTextAttLib(_attEncoding);
      }

   }

   /**
    * Sets word wrap, on for fileInfo 1, on the same type 18 text objects, without the text size
    * reset or report of applyTextWrap.
    */
   public static void applyTextWrapFlag(ISolidObject[] shapes, int fileInfo) {
      ISolidObject[] textShapes = filterTextPlaceholders(shapes);
      if (textShapes == null) {
         return;
      }

      for(int i = 0; i < textShapes.length; ++i) {
         int _attEncoding = TextAttrUtil.setWordWrap(textShapes[i].getShareAttLib(), textShapes[i].getTextAttRow(), textShapes[i].getTextAttLib(), fileInfo == 1);
         textShapes[i].setTextAttLib(_attEncoding);
      }

   }

   /**
    * Sets content lock on type 18 text objects and reports it as on for fileInfo 1; other objects
    * are left alone, and nothing is reported when none qualify, unlike applyContentLockAll.
    */
   public static void applyContentLock(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      ISolidObject[] textShapes = filterTextPlaceholders(shapes);
      if (textShapes == null) {
         return;
      }

      for(int i = 0; i < textShapes.length; ++i) {
         textShapes[i].setContentLock(fileInfo);
      }

      StyleCommands.contentLockChanged(ctrl, fileInfo == 1);
   }

   /**
    * Sets position lock on type 18 text objects, with no report.
    */
   public static void applyPositionLock(ISolidObject[] shapes, int fileInfo) {
      ISolidObject[] textShapes = filterTextPlaceholders(shapes);
      if (textShapes == null) {
         return;
      }

      for(int i = 0; i < textShapes.length; ++i) {
         textShapes[i].setPositionLock(fileInfo);
      }

   }

   /**
    * Writes the four insets into the text settings of formattable content type 7 objects. The
    * insets are reported once, for the first formattable object of type 7, cast to int so 7.9 is
    * reported as 7.
    */
   public static void applyTextMargins(AppSystem ctrl, ISolidObject[] shapes, float leftInset, float topInset, float rightInset, float bottomInset) {
      boolean first = true;

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat()) {
            SolidContentInterface chartAttr;
            if ((chartAttr = shapes[i].getDataByPointer()) != null && chartAttr.getContentType() == 7) {
               int attEncoding = TextAttrUtil.setMargins(shapes[i].getShareAttLib(), shapes[i].getTextAttRow(), shapes[i].getTextAttLib(), leftInset, topInset, rightInset, bottomInset);
               shapes[i].setTextAttLib(attEncoding);
            }

            // first keeps the margin report to a single round even when many type 7 objects are
            // selected.
            if (shapes[i].getObjectType() == 7 && first) {
               StyleCommands.leftMarginChanged(ctrl, (int)leftInset);
               StyleCommands.topMarginChanged(ctrl, (int)topInset);
               StyleCommands.rightMarginChanged(ctrl, (int)rightInset);
               StyleCommands.bottomMarginChanged(ctrl, (int)bottomInset);
               first = false;
            }
         }
      }

   }

   /**
    * Sets text layout fileInfo where TextAttrUtil.isLayoutEditable allows it, and reports it once
    * for the first formattable type 7 object, even if that object's layout was not editable.
    */
   public static void applyTextLayout(AppSystem ctrl, ISolidObject[] shapes, int fileInfo) {
      if (shapes == null) {
         return;
      }

      boolean first = true;

      for(int n = 0; n < shapes.length; ++n) {
         if (shapes[n] != null && shapes[n].isCanFormat()) {
            SolidContentInterface chartAttr;
            if ((chartAttr = shapes[n].getDataByPointer()) != null && chartAttr.getContentType() == 7) {
               AttrStore _attStore = shapes[n].getShareAttLib();
               int _objectType = shapes[n].getTextAttRow();
               int _attLib = shapes[n].getTextAttLib();
               // A layout that is not editable is left unchanged, with no message.
               if (TextAttrUtil.isLayoutEditable(_attStore, _objectType, _attLib)) {
                  int _attEncoding = TextAttrUtil.setTextLayout(_attStore, _objectType, _attLib, fileInfo);
                  shapes[n].setTextAttLib(_attEncoding);
               }
            }

            if (shapes[n].getObjectType() == 7 && first) {
               StyleCommands.textLayoutChanged(ctrl, fileInfo);
               first = false;
            }
         }
      }

   }

   /**
    * Sets the start arrow style on formattable objects whose shape accepts arrows and that are not
    * format locked. An unset start size (-1) becomes 3, so a newly shown arrow has a size. The
    * style is reported before the loop.
    */
   public static void applyBeginArrowStyle(AppSystem ctrl, ISolidObject[] shapes, int arrowType) {
      StyleEvents.beginArrowStyleChanged(ctrl, arrowType);

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat()) {
            IBaseShape holder = shapes[i].getShapeByPointer();
            if (holder.isArrowOK() && !CoordinateUtil.isFormatLocked(shapes[i])) {
               holder.setBeginArrowStyle(arrowType);
               if (holder.getBeginArrowSize() == -1) {
                  holder.setBeginArrowSize(3);
               }

               shapes[i].setShapeChanged(1);
            }
         }
      }

   }

   /**
    * Sets only the start arrow size, leaving the style, with the same filters as
    * applyBeginArrowStyle.
    */
   public static void applyBeginArrowSize(AppSystem ctrl, ISolidObject[] shapes, int arrowSize) {
      StyleEvents.beginArrowSizeChanged(ctrl, arrowSize);

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat() && shapes[i].getShapeByPointer().isArrowOK() && !CoordinateUtil.isFormatLocked(shapes[i])) {
            shapes[i].getShapeByPointer().setBeginArrowSize(arrowSize);
            shapes[i].setShapeChanged(1);
         }
      }

   }

   /**
    * End arrow counterpart of applyBeginArrowStyle, with the same default size 3 for an unset end
    * size.
    */
   public static void applyEndArrowStyle(AppSystem ctrl, ISolidObject[] shapes, int arrowType) {
      StyleEvents.endArrowStyleChanged(ctrl, arrowType);

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat()) {
            IBaseShape holder = shapes[i].getShapeByPointer();
            if (holder.isArrowOK() && !CoordinateUtil.isFormatLocked(shapes[i])) {
               holder.setEndArrowStyle(arrowType);
               if (holder.getEndArrowSize() == -1) {
                  holder.setEndArrowSize(3);
               }

               shapes[i].setShapeChanged(1);
            }
         }
      }

   }

   /**
    * Sets only the end arrow size, with the same filters as applyEndArrowStyle.
    */
   public static void applyEndArrowSize(AppSystem ctrl, ISolidObject[] shapes, int arrowSize) {
      StyleEvents.endArrowSizeChanged(ctrl, arrowSize);

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat() && shapes[i].getShapeByPointer().isArrowOK() && !CoordinateUtil.isFormatLocked(shapes[i])) {
            shapes[i].getShapeByPointer().setEndArrowSize(arrowSize);
            shapes[i].setShapeChanged(1);
         }
      }

   }

   /**
    * Switches connectors between three shape types: type 0 sets shape type 32, type 1 sets 33 and
    * type 2 sets 37. Any other type leaves the shape type but still marks the connector changed
    * (0).
    */
   public static void applyShapeType(AppSystem ctrl, ISolidObject[] shapes, int type) {
      StyleEvents.connectorTypeChanged(ctrl, type);

      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat() && ImageUtils.isConnector(shapes[i].getShapeType(), false)) {
            if (type == 0) {
               shapes[i].setShapeType(32);
            } else if (type == 1) {
               shapes[i].setShapeType(33);
            } else if (type == 2) {
               shapes[i].setShapeType(37);
            }

            shapes[i].setShapeChanged(0);
         }
      }

   }

   /**
    * Sets the view rotation angle on formattable objects that CoordinateUtil.canRotate allows in
    * this view, then refreshes the targets and the view, reports the angle and makes attached
    * connectors follow.
    */
   public static void applyViewRotation(ShapeView view, ISolidObject[] targets, float rotateAngle) {
      for(int i = 0; i < targets.length; ++i) {
         if (targets[i] != null && targets[i].isCanFormat() && CoordinateUtil.canRotate(targets[i], view)) {
            targets[i].setViewRotateAngle(rotateAngle);
         }
      }

      // Every target is refreshed, including ones that were not rotated.
      ShapeRefreshNotices.refreshObjects(targets, true);
      ShapeRefreshNotices.refreshView(false, null, null, false);
      StyleCommands.rotationChanged(view.getMediator().getMainControl(), rotateAngle);
      updateConnectors(targets);
   }

   /**
    * Returns an array aligned with objects: the word art type for type 2 objects and -1 for each
    * other object, so a text box followed by a word art of type 5 gives {-1, 5}. Null gives null.
    */
   public static int[] getWordArtTypes(ISolidObject[] objects) {
      if (objects == null) {
         return null;
      } else {
         int[] types = new int[objects.length];

         for(int i = 0; i < objects.length; ++i) {
            if (objects[i].getObjectType() == 2) {
               types[i] = ((WordArtShape)objects[i].getShapeByPointer()).getWordArtType();
            } else {
               types[i] = -1;
            }
         }

         return types;
      }
   }

   /**
    * Sets cell position typeId for each formattable object; an object that is a group, or that has
    * an owner group, causes the whole group to be set: each direct member and the group itself.
    * The change is reported once after the loop.
    */
   public static void applyCellPosition(AppSystem ctrl, ISolidObject[] shapes, int typeId) {
      GroupShape group;
      for(int i = 0; i < shapes.length; ++i) {
         ISolidObject shape = shapes[i];
         if (shape != null && shape.isCanFormat()) {
            if (shape.isGroup()) {
               group = (GroupShape)shape;
            } else {
               group = GroupLookup.getOwnerGroup(shape);
            }

            if (group != null) {
               ISolidObject[] objects = group.getObjects();

               // Only the direct members from the group's getObjects are set here.
               for(int j = 0; j < objects.length; ++j) {
                  objects[j].setCellPosition(typeId);
               }

               group.setCellPosition(typeId);
            } else {
               shape.setCellPosition(typeId);
            }
         }
      }

      StyleCommands.cellPositionChanged(ctrl, typeId);
   }

   /**
    * Opens groups, then returns the objects that pass hasVisibleContent in their original order,
    * or null when none do. The first pass counts them to size the array, the second fills it.
    */
   public static ISolidObject[] filterVisibleObjects(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects == null) {
         return null;
      } else {
         int nTextHolderCount = 0;

         for(int i = 0; i < objects.length; ++i) {
            if (hasVisibleContent(objects[i])) {
               ++nTextHolderCount;
            }
         }

         if (nTextHolderCount == 0) {
            return null;
         } else {
            ISolidObject[] textObjects = new ISolidObject[nTextHolderCount];
            int nCount = 0;

            for(int i = 0; i < objects.length; ++i) {
               if (hasVisibleContent(objects[i])) {
                  textObjects[nCount] = objects[i];
                  ++nCount;
               }
            }

            return textObjects;
         }
      }
   }

   /**
    * Type 1 objects whose shape type is a curve, after opening groups, in their order; null when
    * there are none.
    */
   public static ISolidObject[] filterCurveObjects(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects == null) {
         return null;
      } else {
         int nCurveCount = 0;

         for(int i = 0; i < objects.length; ++i) {
            if (objects[i].getObjectType() == 1 && ShapeTypes.isCurve(objects[i].getShapeType())) {
               ++nCurveCount;
            }
         }

         if (nCurveCount == 0) {
            return null;
         } else {
            ISolidObject[] curveObjects = new ISolidObject[nCurveCount];
            int nCount = 0;

            for(int i = 0; i < objects.length; ++i) {
               if (objects[i].getObjectType() == 1 && ShapeTypes.isCurve(objects[i].getShapeType())) {
                  curveObjects[nCount] = objects[i];
                  ++nCount;
               }
            }

            return curveObjects;
         }
      }
   }

   /**
    * Type 2 objects after opening groups, in their order; null when there are none.
    */
   public static ISolidObject[] filterWordArtObjects(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects == null) {
         return null;
      } else {
         int wordArtCount = 0;

         for(int i = 0; i < objects.length; ++i) {
            if (objects[i].getObjectType() == 2) {
               ++wordArtCount;
            }
         }

         if (wordArtCount == 0) {
            return null;
         } else {
            ISolidObject[] textObjects = new ISolidObject[wordArtCount];
            int nCount = 0;

            for(int i = 0; i < objects.length; ++i) {
               if (objects[i].getObjectType() == 2) {
                  textObjects[nCount] = objects[i];
                  ++nCount;
               }
            }

            return textObjects;
         }
      }
   }

   /**
    * True when every object is of type 15 and there is at most one, so one chart alone gives true
    * and a chart with any other object gives false. An empty array gives true since 0 charts
    * equals 0 objects; null gives false.
    */
   public static boolean isSingleChart(ISolidObject[] objects) {
      if (objects == null) {
         return false;
      } else {
         int count = 0;

         for(int i = 0; i < objects.length; ++i) {
            if (objects[i].getObjectType() == 15) {
               ++count;
            }

            // Returns as soon as a second chart is counted.
            if (count > 1) {
               return false;
            }
         }

         return count == objects.length;
      }
   }

   /**
    * Among the text objects of the opened selection, true when none is of type 18; false when
    * there are no text objects at all.
    */
   public static boolean hasNoSlideObjects(ISolidObject[] objects) {
      ISolidObject[] slide_objs = filterTextObjects(SelectionUtil.expand(objects));
      if (slide_objs != null) {
         for(int i = 0; i < slide_objs.length; ++i) {
            if (slide_objs[i].getObjectType() == 18) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * True when some text object of the opened selection is a text box that is not a PG free table.
    */
   public static boolean hasEditableText(ISolidObject[] selectedObjects) {
      ISolidObject[] slide_objs = filterTextObjects(SelectionUtil.expand(selectedObjects));
      if (slide_objs != null) {
         int nTextCount = slide_objs.length;

         for(int i = 0; i < nTextCount; ++i) {
            if (ImageUtils.isTextBox(slide_objs[i]) && !slide_objs[i].isPGFreeTable()) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * True when some opened object is a text box of type 18.
    */
   public static boolean hasTableObject(ISolidObject[] objects) {
      ISolidObject[] sel_objs = SelectionUtil.expand(objects);
      if (sel_objs != null) {
         for(int i = 0; i < sel_objs.length; ++i) {
            if (ImageUtils.isTextBox(sel_objs[i]) && sel_objs[i].getObjectType() == 18) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * True when every opened object is a type 18 text box; null gives false.
    */
   public static boolean allTableObjects(ISolidObject[] objects) {
      ISolidObject[] sel_objs = SelectionUtil.expand(objects);
      if (sel_objs != null) {
         int nCount = 0;
         int length = sel_objs.length;

         for(int i = 0; i < length; ++i) {
            if (ImageUtils.isTextBox(sel_objs[i]) && sel_objs[i].getObjectType() == 18) {
               ++nCount;
            }
         }

         if (nCount == length) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * An object with content counts when its content type is 0, 17, 5, 6 or 12 and it is not linked
    * through link row 79 with link data. Without content, a type 0 object counts when its
    * placeholder type is not an object holder. Null gives false.
    */
   public static boolean hasVisibleContent(ISolidObject shape) {
      if (shape != null) {
         SolidContentInterface chartAttr;
         if ((chartAttr = shape.getDataByPointer()) != null && chartAttr.hasContent()) {
            int type = chartAttr.getContentType();
            if (type != 0 && type != 17 && type != 5 && type != 6 && type != 12 || shape.getLinkRow() == 79 && shape.getLinkData() != null) {
               return false;
            }

            return true;
         }

         if (shape.getObjectType() == 0 && !AwtContext.isObjectHolder(shape.getPlaceHolderType())) {
            return true;
         }
      }

      return false;
   }

   /**
    * True when any object passes hasVisibleContent; groups are not opened here, as they are in
    * hasVisibleContentIn.
    */
   public static boolean anyVisibleContent(ISolidObject[] selectedObjects) {
      if (selectedObjects != null) {
         for(int i = 0; i < selectedObjects.length; ++i) {
            if (hasVisibleContent(selectedObjects[i])) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Narrower than hasVisibleContent: only content types 0 and 17 count, and objects without
    * content give false.
    */
   public static boolean hasContentObject(ISolidObject shape) {
      if (shape != null) {
         SolidContentInterface chartAttr;
         if ((chartAttr = shape.getDataByPointer()) != null && chartAttr.hasContent()) {
            int type = chartAttr.getContentType();
            if (type != 0 && type != 17 || shape.getLinkRow() == 79 && shape.getLinkData() != null) {
               return false;
            }

            return true;
         }
      }

      return false;
   }

   /**
    * Opens groups, then true when any object passes hasContentObject.
    */
   public static boolean anyContentObject(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects != null) {
         for(ISolidObject shape : objects) {
            if (hasContentObject(shape)) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Opens groups before anyVisibleContent.
    */
   public static boolean hasVisibleContentIn(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      return anyVisibleContent(objects);
   }

   /**
    * True for exactly one object, of layout type 6, that passes hasVisibleContent.
    */
   public static boolean isSingleTextHolder(ISolidObject[] selectedObjects) {
      return selectedObjects != null && selectedObjects.length == 1 && selectedObjects[0].getLayoutType() == 6 && hasVisibleContent(selectedObjects[0]);
   }

   /**
    * True when a visible-content object has content that, cast to SolidPictureContent, is not
    * animated, and the object has no owner group.
    */
   public static boolean hasUnassignedContent(ISolidObject[] objects) {
      objects = filterVisibleObjects(objects);
      int nSel = objects == null ? 0 : objects.length;

      for(int i = 0; i < nSel; ++i) {
         if (objects[i].hasContent() && !((SolidPictureContent)objects[i].getDataByPointer()).isAnimated() && GroupLookup.getOwnerGroup(objects[i]) == null) {
            return true;
         }
      }

      return false;
   }

   /**
    * True when an object in the opened, visible-content selection has animated content; group
    * membership is not checked here.
    */
   public static boolean hasPlaceHolderText(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects != null) {
         objects = filterVisibleObjects(objects);
         int nSel = objects == null ? 0 : objects.length;

         for(int i = 0; i < nSel; ++i) {
            if (hasVisibleContent(objects[i]) && ((SolidPictureContent)objects[i].getDataByPointer()).isAnimated()) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Checks each object and one level of group members for a type 1 curve; deeper groups are not
    * opened.
    */
   public static boolean containsCurveShape(ISolidObject[] objects) {
      if (objects != null) {
         for(int i = 0; i < objects.length; ++i) {
            if (objects[i].getObjectType() == 1 && ShapeTypes.isCurve(objects[i].getShapeType())) {
               return true;
            }

            if (objects[i].isGroup()) {
               ISolidObject[] objs = objects[i].getObjects();

               for(int j = 0; j < objs.length; ++j) {
                  if (objs[j].getObjectType() == 1 && ShapeTypes.isCurve(objs[j].getShapeType())) {
                     return true;
                  }
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * True when some connector-type object is attached at its start or its end.
    */
   public static boolean hasConnectorAim(ISolidObject[] objects) {
      if (objects != null) {
         for(int i = 0; i < objects.length; ++i) {
            if (ShapeTypes.isConnectorType(objects[i].getShapeType())) {
               ConnectorShape shape = (ConnectorShape)objects[i].getShapeByPointer();
               if (shape.getStartAim() != null || shape.getEndAim() != null) {
                  return true;
               }
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Returns, after opening groups, the objects whose content is a ContentHolder with a non-null,
    * editable chart attribute set. The result is never null: nothing matching gives an empty
    * array. The array grows by one copy per match.
    */
   public static ISolidObject[] filterEditableObjects(ISolidObject[] objects) {
      ISolidObject[] result = new ISolidObject[0];
      objects = SelectionUtil.expand(objects);

      for(int i = 0; i < objects.length; ++i) {
         SolidContentInterface chartAttr = objects[i].getDataByPointer();
         if (chartAttr instanceof ContentHolder && ((ContentHolder)chartAttr).getChartAttr() != null && ((ContentHolder)chartAttr).getChartAttr().isEditable()) {
            ISolidObject[] slide_objs = new ISolidObject[result.length + 1];
            System.arraycopy(result, 0, slide_objs, 0, result.length);
            slide_objs[result.length] = objects[i];
            result = slide_objs;
         }
      }

      return result;
   }

   /**
    * Sets draw mode on formattable charts whose content is a ContentHolder, on when fieInfo is 1.
    */
   public static void applyDrawMode(ISolidObject[] shapes, int fieInfo) {
      for(int i = 0; i < shapes.length; ++i) {
         if (shapes[i] != null && shapes[i].isCanFormat()) {
            SolidContentInterface chartAttr = shapes[i].getDataByPointer();
            if (chartAttr instanceof ContentHolder && ImageUtils.isChart(shapes[i])) {
               ((ContentHolder)chartAttr).getChartAttr().setDrawMode(fieInfo == 1);
            }
         }
      }

   }

   /**
    * Sets auto fit on formattable content type 7 objects; turning it on (1) also fits the text at
    * once to the object's width and height through AppLookup.fitText. The state is reported after
    * the loop.
    */
   public static void applyTextAutoFitSize(AppSystem ctrl, ISolidObject[] objects, int fileInfo) {
      for(int i = 0; i < objects.length; ++i) {
         if (objects[i] != null && objects[i].isCanFormat()) {
            SolidContentInterface chartAttr = objects[i].getDataByPointer();
            if (chartAttr != null && chartAttr.getContentType() == 7) {
               int attEncoding = TextAttrUtil.setAutoFit(objects[i].getShareAttLib(), objects[i].getTextAttRow(), objects[i].getTextAttLib(), fileInfo == 1);
               objects[i].setTextAttLib(attEncoding);
               if (fileInfo == 1) {
                  ContentSource textObject = (ContentSource)chartAttr;
                  AppLookup.fitText(textObject.getEditor().getDocument(), textObject.getRange(), objects[i].getWidth(), objects[i].getHeight(), true);
               }
            }
         }
      }

      StyleEvents.autoFitChanged(ctrl, fileInfo == 1);
   }

   /**
    * Angle in radians of the direction from (x1, y1) to (x2, y2), from atan(dy / dx) with quadrant
    * fixes. From (0, 0) to (1, -1), atan(-1) is -π/4 and 2π is added, giving 7π/4; to (-1, 1),
    * -π/4 plus π gives 3π/4.
    */
   public static double angleBetween(float x1, float y1, float x2, float y2) {
      double dx = (double)(x2 - x1);
      double dy = (double)(y2 - y1);
      double angle = Math.atan(dy / dx);
      // dy / dx is NaN only when both differences are zero; a zero dx alone gives an infinite
      // ratio, for which atan returns ±π/2.
      if (Double.isNaN(angle)) {
         angle = Math.PI / 2D;
      }

      // A negative dx points into the left half plane, so π is added.
      if (dx < 0.0D) {
         angle += Math.PI;
      }

      // Non-negative dx with non-positive dy adds a full turn, which moves the negative atan
      // results into the range above 3π/2.
      if (dx >= 0.0D & dy <= 0.0D) {
         angle += 2D * Math.PI;
      }

      return angle;
   }

   /**
    * False for object types 2, 3, 8, 9, 24, 25 and 26; for types 1, 7, 10, 18 and 21 the answer
    * depends on the shape type; other object types give true.
    */
   public static boolean supportsLineStyle(ISolidObject targetobj) {
      int object_type = targetobj.getObjectType();
      if (object_type != 1 && object_type != 7 && object_type != 18 && object_type != 10 && object_type != 21) {
         if (object_type == 2 || object_type == 3 || object_type == 8 || object_type == 9 || object_type == 25 || object_type == 26 || object_type == 24) {
            return false;
         }
      } else {
         int shapeType = targetobj.getShapeType();
         // Rejected shapes: freeforms with more than two points, connector types, lines that
         // isSpecialLine picks, open paths and shape types without a line style.
         if (ImageUtils.isFreeform(shapeType) && ((PathShape)targetobj.getShapeByPointer()).getPoints().length > 2 || ShapeTypes.isConnectorType(shapeType) || ShapeTypes.isSpecialLine(shapeType, true, true) || ShapeTypes.isOpenPath(shapeType) || !ShapeTypes.hasLineStyle(shapeType)) {
            return false;
         }
      }

      return true;
   }

   /**
    * Detaches each connector attached to targetEdit that is not in a group and marks each detached
    * connector changed (0).
    */
   public static void refreshConnectors(ISolidObject targetEdit) {
      Enumeration enumeration = targetEdit.getConnector();
      if (enumeration != null) {
         while(enumeration.hasMoreElements()) {
            ISolidObject targetObject = (ISolidObject)enumeration.nextElement();
            if (targetObject.getGroup() == null) {
               ((ConnectorShape)targetObject.getShapeByPointer()).detachFrom(targetEdit);
               targetObject.setShapeChanged(0);
            }
         }

      }
   }

   /**
    * Makes connectors attached to moved objects follow them in three phases: prepareFollow for
    * each pair of a non-connector object and one of its ungrouped connectors, then updateLayout
    * once per distinct connector, then follow for each pair with the connector's old centre
    * recorded first so changeAnimationPathPos can shift its animation path. Grouped connectors are
    * skipped.
    */
   public static void updateConnectors(ISolidObject[] selectedShapes) {
      int length = selectedShapes == null ? 0 : selectedShapes.length;
      if (length == 0) {
         return;
      }

      // A set, so a connector joining two selected objects gets updateLayout once rather than
      // twice.
      Set<ISolidObject> objsSet = null;

      Enumeration enumeration;
      int i;
      for(i = 0; i < length; ++i) {
         // Connectors among the selection are not prepared here, though the last phase still calls
         // follow for connectors attached to them.
         if (!ImageUtils.isConnector(selectedShapes[i].getShapeType(), false)) {
            enumeration = selectedShapes[i].getConnector();
            if (enumeration != null) {
               while(enumeration.hasMoreElements()) {
                  ISolidObject targetObject = (ISolidObject)enumeration.nextElement();
                  if (targetObject.getGroup() == null) {
                     ConnectorShape connectorShape = (ConnectorShape)targetObject.getShapeByPointer();
                     connectorShape.prepareFollow(selectedShapes[i]);
                     if (objsSet == null) {
                        objsSet = new HashSet<>();
                     }

                     objsSet.add(targetObject);
                  }
               }
            }
         }
      }

      // Runs after all prepareFollow calls have been made.
      if (objsSet != null) {
         for(ISolidObject targetObject : objsSet) {
            ((ConnectorShape)targetObject.getShapeByPointer()).updateLayout(targetObject);
         }
      }

      for(i = 0; i < length; ++i) {
         enumeration = selectedShapes[i].getConnector();
         if (enumeration != null) {
            while(enumeration.hasMoreElements()) {
               ISolidObject targetObject = (ISolidObject)enumeration.nextElement();
               if (targetObject.getGroup() == null) {
                  IBaseShape connectorShape2 = targetObject.getShapeByPointer();
                  // Centre before follow, passed with the shape to changeAnimationPathPos.
                  Point2D centP = connectorShape2.getCenterPoint();
                  float fOldCenterX = (float)centP.getX();
                  float fOldCenterY = (float)centP.getY();
                  ((ConnectorShape)targetObject.getShapeByPointer()).follow(targetObject, selectedShapes[i]);
                  targetObject.changeAnimationPathPos(connectorShape2, fOldCenterX, fOldCenterY);
                  targetObject.setShowBoundsChanged(true);
               }
            }
         }
      }

   }

   /**
    * True when any opened object is not of type 8.
    */
   public static boolean hasNonGroupObject(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects == null) {
         return false;
      } else {
         for(int i = 0; i < objects.length; ++i) {
            if (objects[i].getObjectType() != 8) {
               return true;
            }
         }

         return false;
      }
   }

   /** True when there are objects and each of them can be formatted. */
   public static boolean canFormat(ISolidObject[] shapes) {
      // Null and empty arrays give false; the first object that fails ends the check.
      if (shapes == null || shapes.length == 0) {
         return false;
      }
      for (ISolidObject shape : shapes) {
         if (!canFormat(shape)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Not formattable: format-locked objects, object types 3, 8, 11 and 24, and line or connector
    * shape types.
    */
   public static boolean canFormat(ISolidObject shape) {
      if (CoordinateUtil.isFormatLocked(shape)) {
         return false;
      } else {
         int objectType = shape.getObjectType();
         if (objectType != 3 && objectType != 8 && objectType != 11 && objectType != 24) {
            int shapeType = shape.getShapeType();
            return !ShapeTypes.isLineType(shapeType, true) && !ShapeTypes.isConnectorType(shapeType);
         } else {
            return false;
         }
      }
   }

   /**
    * Opens groups, then true when any object passes canFormat; null gives false.
    */
   public static boolean anyCanFormat(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects == null) {
         return false;
      } else {
         for(ISolidObject shape : objects) {
            if (canFormat(shape)) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Returns the same array when every object passes canFormat, null when none does, and otherwise
    * a new array of the passing objects in their order; groups are not opened.
    */
   public static ISolidObject[] filterFormattable(ISolidObject[] selectedObjects) {
      if (selectedObjects == null) {
         return null;
      } else {
         int holderCount = selectedObjects.length;
         int formattableCount = 0;

         int i;
         for(i = 0; i < holderCount; ++i) {
            if (canFormat(selectedObjects[i])) {
               ++formattableCount;
            }
         }

         if (formattableCount == holderCount) {
            return selectedObjects;
         } else if (formattableCount == 0) {
            return null;
         } else {
            ISolidObject[] formattableHolders = new ISolidObject[formattableCount];
            int count = 0;

            for(i = 0; i < holderCount; ++i) {
               if (canFormat(selectedObjects[i])) {
                  formattableHolders[count] = selectedObjects[i];
                  ++count;
               }
            }

            return formattableHolders;
         }
      }
   }

   /**
    * Not regular: object types 3, 8 and 24, and a GroupShape whose members are all groups or type
    * 24 objects. A group with an empty member array also counts as not regular, since onlyGroups
    * stays true; a null member array skips the member test.
    */
   public static boolean isRegularObject(ISolidObject shape) {
      int objectType = shape.getObjectType();
      if (shape instanceof GroupShape) {
         ISolidObject[] objs = ((GroupShape)shape).getObjects();
         if (objs != null) {
            // a group made only of groups or type-24 objects is not regular
            boolean onlyGroups = true;

            for(ISolidObject obj : objs) {
               if (!(obj instanceof GroupShape) && obj.getObjectType() != 24) {
                  onlyGroups = false;
                  break;
               }
            }

            if (onlyGroups) {
               return false;
            }
         }
      }

      return objectType != 3 && objectType != 8 && objectType != 24;
   }

   /**
    * Returns the same array when all objects are regular, null when none is, otherwise a new array
    * of the regular ones in order.
    */
   public static ISolidObject[] filterRegular(ISolidObject[] selectedObjects) {
      if (selectedObjects == null) {
         return null;
      } else {
         int holderCount = selectedObjects.length;
         int regularCount = 0;

         int i;
         for(i = 0; i < holderCount; ++i) {
            if (isRegularObject(selectedObjects[i])) {
               ++regularCount;
            }
         }

         if (regularCount == holderCount) {
            return selectedObjects;
         } else if (regularCount == 0) {
            return null;
         } else {
            ISolidObject[] regularHolders = new ISolidObject[regularCount];
            int count = 0;

            for(i = 0; i < holderCount; ++i) {
               if (isRegularObject(selectedObjects[i])) {
                  regularHolders[count] = selectedObjects[i];
                  ++count;
               }
            }

            return regularHolders;
         }
      }
   }

   /**
    * True for regular objects that are not fillable or whose shape type is a line or connector;
    * for other regular objects true only when canFormat passes and the fill in its row is not
    * visible. Non-regular objects give false.
    */
   public static boolean hasCustomFill(ISolidObject shape) {
      if (isRegularObject(shape)) {
         if (ShapeChecks.isFillable(shape)) {
            int shapeType = shape.getShapeType();
            if (!ShapeTypes.isLineType(shapeType, true) && !ShapeTypes.isConnectorType(shapeType)) {
               if (canFormat(shape) && !AttrReader.isVisible(shape.getShareAttLib(), shape.getFillAttRow(), shape.getFillAttLib())) {
                  return true;
               } else {
                  return false;
               }
            } else {
               return true;
            }
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * A null selection gives true; otherwise true when any object passes hasCustomFill.
    */
   public static boolean anyCustomFill(ISolidObject[] selection) {
      if (selection != null) {
         for(ISolidObject shape : selection) {
            if (hasCustomFill(shape)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * A null selection gives true; otherwise true when any object passes hasCustomLine.
    */
   public static boolean anyCustomLine(ISolidObject[] selection) {
      if (selection != null) {
         for(ISolidObject shape : selection) {
            if (hasCustomLine(shape)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Like hasCustomFill, except that a fillable object of another shape type gives true only when
    * its shape type is a line type under the false flag, its PathShape is not closed and its fill
    * is not visible.
    */
   private static boolean hasCustomLine(ISolidObject shape) {
      if (isRegularObject(shape)) {
         if (ShapeChecks.isFillable(shape)) {
            int shapeType = shape.getShapeType();
            if (!ShapeTypes.isLineType(shapeType, true) && !ShapeTypes.isConnectorType(shapeType)) {
               if (ShapeTypes.isLineType(shapeType, false) && !((PathShape)shape.getShapeByPointer()).isClosed() && !AttrReader.isVisible(shape.getShareAttLib(), shape.getFillAttRow(), shape.getFillAttLib())) {
                  return true;
               }

               return false;
            } else {
               return true;
            }
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Objects with non-null content whose content type is 7, or slide holders without content; the
    * same array when all match, null when none does, otherwise a new array in order.
    */
   public static ISolidObject[] filterTextObjects(ISolidObject[] selectedObjects) {
      if (selectedObjects == null) {
         return null;
      } else {
         int textHolderCount = selectedObjects.length;
         int size = 0;

         int i;
         for(i = 0; i < textHolderCount; ++i) {
            SolidContentInterface chartAttr;
            if ((chartAttr = selectedObjects[i].getDataByPointer()) != null && (chartAttr.getContentType() == 7 || selectedObjects[i].isSlideHolder() && !selectedObjects[i].hasContent())) {
               ++size;
            }
         }

         if (size == textHolderCount) {
            return selectedObjects;
         } else if (size != 0) {
            ISolidObject[] textObjects = new ISolidObject[size];
            int count = 0;

            for(i = 0; i < textHolderCount; ++i) {
               SolidContentInterface chartAttr;
               if ((chartAttr = selectedObjects[i].getDataByPointer()) != null && (chartAttr.getContentType() == 7 || selectedObjects[i].isSlideHolder() && !selectedObjects[i].hasContent())) {
                  textObjects[count] = selectedObjects[i];
                  ++count;
               }
            }

            return textObjects;
         } else {
            return null;
         }
      }
   }

   /**
    * Type 18 objects with content type 7; the same array when all match, null when none does.
    * Elements must not be null.
    */
   public static ISolidObject[] filterTextPlaceholders(ISolidObject[] selectedObjects) {
      if (selectedObjects == null) {
         return null;
      } else {
         int textHolderCount = selectedObjects.length;
         int size = 0;

         int i;
         for(i = 0; i < textHolderCount; ++i) {
            SolidContentInterface chartAttr;
            if (selectedObjects[i].getObjectType() == 18 && (chartAttr = selectedObjects[i].getDataByPointer()) != null && chartAttr.getContentType() == 7) {
               ++size;
            }
         }

         if (size == textHolderCount) {
            return selectedObjects;
         } else if (size != 0) {
            ISolidObject[] textObjects = new ISolidObject[size];
            int count = 0;

            for(i = 0; i < textHolderCount; ++i) {
               SolidContentInterface chartAttr;
               if (selectedObjects[i].getObjectType() == 18 && (chartAttr = selectedObjects[i].getDataByPointer()) != null && chartAttr.getContentType() == 7) {
                  textObjects[count] = selectedObjects[i];
                  ++count;
               }
            }

            return textObjects;
         } else {
            return null;
         }
      }
   }

   // Turns a row 268435487 attribute into an equivalent fill attribute; other rows are returned unchanged.
   private static int resolveColorIndex(AttrStore store, int row, int lib) {
      if (row != 268435487) {
         return lib;
      } else {
         // isLineStyle marks -151 holding Integer.MAX_VALUE together with -155 equal to 2; that
         // case ends in an automatic handle.
         boolean isLineStyle = false;
         int nThemeVersion = store.getAttr(268435487, lib, -151);
         int lineStyle = store.getAttr(row, lib, -155);
         if (nThemeVersion == Integer.MAX_VALUE && lineStyle == 2) {
            isLineStyle = true;
         }

         // Otherwise a lib other than -1 with a non-zero -155 becomes a new row 268435479 handle
         // built from -1: hidden when -151 is Integer.MAX_VALUE or -155 is 1, else carrying the
         // colour ColorValues.toColor gives for -151. A lib of -1 or a -155 of 0 gives an
         // automatic handle.
         if (lib != -1 && lineStyle != 0 && !isLineStyle) {
            int colorIndex = store.getAttr(268435487, lib, -151);
            return colorIndex == Integer.MAX_VALUE || lineStyle == 1 ? AttrReader.setVisible(store, 268435479, -1, false) : AttrReader.createWithColor(store, 268435479, -1, ColorValues.toColor(colorIndex));
         } else {
            return AttrReader.createAutomatic(store, 268435479, -1, true);
         }
      }
   }

   /**
    * Reduces parallel rows and libs to one handle: libs[0] when every later entry describes the
    * same fill per AttrReader.isSameFill, -1 as soon as one differs. Later entries with row
    * 268435487 are first rewritten in place through resolveColorIndex into row 268435479, so the
    * caller's arrays change. When rows[0] is 201326602 the result is converted to row 268435479
    * form. Both arrays need at least one entry.
    */
   private static int resolveAttrs(AttrStore store, int[] rows, int[] libs, SelectableItem parent) {
      int lib = rows.length;
      int row = rows[0];
      int result = libs[0];
      if (lib > 1) {
         for(int i = 1; i < lib; ++i) {
            if (rows[i] == 268435487) {
               libs[i] = resolveColorIndex(store, rows[i], libs[i]);
               rows[i] = 268435479;
            }

            if (!AttrReader.isSameFill(store, rows[0], result, rows[i], libs[i], parent == null ? null : parent.getPalette())) {
               return -1;
            }
         }
      }

      if (row == 201326602) {
         result = store.convert(201326602, result, 268435479, -1, false);
      }

      return result;
   }

   /**
    * Same as getFillAttributeWithRange without a chart selection.
    */
   public static int getFillAttribute(AttrStore attrStore, ISolidObject[] objs) {
      return getFillAttributeWithRange(attrStore, objs, (ChartSelection)null);
   }

   /**
    * Builds one fill handle for the selection. A chart selection wins; a single type 3 object uses
    * its CellValidator's chart selection; otherwise the objects' fill handles (the chart fill for
    * charts) are merged by resolveAttrs and a temporary entry sets -232 to 0 and, for fill kinds
    * 0..3, the common fill kind in -213 and for kind 3 the common picture mode in -214. Null or
    * empty selections give -1.
    */
   public static int getFillAttributeWithRange(AttrStore attrStore, ISolidObject[] objs, ChartSelection docView) {
      if (docView != null) {
         return resolveFillAttribute(attrStore, docView);
      } else {
         objs = SelectionUtil.expand(objs);
         if (objs != null && objs.length != 0) {
            if (objs.length == 1 && objs[0].getObjectType() == 3) {
               CellValidator validity = (CellValidator)objs[0].getDataByPointer();
               return resolveFillAttribute(attrStore, validity.getChartSelection());
            } else {
               int len = objs.length;
               int[] objectTypes = new int[len];
               int[] attLibs = new int[len];

               for(int i = 0; i < len; ++i) {
                  objectTypes[i] = objs[i].getFillAttRow();
                  if (ImageUtils.isChart(objs[i])) {
                     attLibs[i] = ((ContentHolder)objs[i].getDataByPointer()).getChartAttr().getFillAttLib();
                  } else {
                     attLibs[i] = objs[i].getFillAttLib();
                  }
               }

               int nFillPropertyHandle = resolveAttrs(attrStore, objectTypes, attLibs, objs[0].getParent());
               // The merged handle is unlocked while the temporary entry is committed onto it and
               // locked again afterwards; the two setLocked calls belong together.
               attrStore.setLocked(268435479, nFillPropertyHandle, false);
               int nPropertyHandle = attrStore.createTemp(1);
               attrStore.putTemp(nPropertyHandle, -232, 0);
               if (nFillPropertyHandle != -1) {
                  int fillKind = AttrReader.getFillKind(attrStore, 268435479, nFillPropertyHandle);
                  // The common kind and mode come from getCommonFillType and getCommonFillLib,
                  // which store -1 when the objects differ.
                  if (fillKind >= 0 && fillKind <= 3) {
                     attrStore.putTemp(nPropertyHandle, -213, getCommonFillType(attrStore, objs));
                     if (fillKind == 3) {
                        attrStore.putTemp(nPropertyHandle, -214, getCommonFillLib(attrStore, objs));
                     }
                  }
               }

               int result = attrStore.commitTemp(nPropertyHandle, 268435479, nFillPropertyHandle);
               attrStore.setLocked(268435479, nFillPropertyHandle, true);
               return result;
            }
         } else {
            return -1;
         }
      }
   }

   /**
    * Gives the fill handle for the chart part a ChartSelection points at, chosen by its selection
    * type. Most branches read the stored handle and its -210 value; some values replace the fill
    * with solid white or a solid fill with a null colour, and series or points without a fill get
    * a series colour from ChartFinder. Types not handled leave the result at 0; null gives -1.
    */
   private static int resolveFillAttribute(AttrStore attrStore, ChartSelection docView) {
      if (docView == null) {
         return -1;
      }

      int nFillPropertyHandle = 0;
      int select_type = docView.getSelectType();
      int nRightMod;
      // Type 0: -210 of 0 or Integer.MAX_VALUE gives solid white; a missing handle (-1) or -210 of
      // 1 gives a solid fill with a null colour.
      if (select_type == 0) {
         nFillPropertyHandle = ChartAttrs.getAttr(docView.getChartDoc(), docView.getChartId(), 196608, 19);
         nRightMod = ChartAttrs.getAttrValue(docView.getChartDoc(), docView.getChartId(), 196608, 19, -210, false);
         if (nRightMod == 0 || nRightMod == Integer.MAX_VALUE) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.white);
         } else if (nFillPropertyHandle == -1 || nRightMod == 1) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         }
      } else if (select_type == 1) {
         // Type 1 reads -210 with the flag true, and only 0 gives white; Integer.MAX_VALUE keeps
         // the stored handle.
         nFillPropertyHandle = ChartAttrs.getAttr(docView.getChartDoc(), docView.getChartId(), 262144, 19);
         nRightMod = ChartAttrs.getAttrValue(docView.getChartDoc(), docView.getChartId(), 262144, 19, -210, true);
         if (nRightMod == 0) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.white);
         } else if (nFillPropertyHandle == -1 || nRightMod == 1) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         }
      } else if (select_type == 2) {
         // Type 2: a missing handle gives white here, unlike types 0 and 1.
         nFillPropertyHandle = ChartAttrs.getAttr(docView.getChartDoc(), docView.getChartId(), 458752, 19);
         nRightMod = ChartAttrs.getAttrValue(docView.getChartDoc(), docView.getChartId(), 458752, 19, -210, false);
         if (nRightMod == 0 || nFillPropertyHandle == -1 || nRightMod == Integer.MAX_VALUE) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.white);
         } else if (nRightMod == 1) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         }
      } else if (select_type == 4) {
         // Type 4: objAttr packs two 16-bit halves; a high half above zero picks a single point,
         // read with the high half lowered by one, so 0x00030002 reads item (2 << 16) + 2.
         int objAttr = docView.getSelectedIndex();
         int itemKey = ChartAttrs.getItemKind(docView.getChartDoc(), docView.getChartId(), objAttr);
         // getItemKind also returns a packed value: kind in the high half, index in the low half.
         int itemKind = itemKey >> 16 & 0xffff;
         int itemIndex = itemKey & 0xffff;
         if (objAttr >> 16 > 0) {
            nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 851968, ((objAttr >> 16) - 1 << 16) + (objAttr & 0xffff), 76));
         } else {
            boolean isOneSeries = false;
            boolean seriesLevel = true;
            // With one selected id, the id goes into objAttr's high half and series level is
            // turned off when the series is selected or the kind is 3 or 6; kinds 3 and 6 also
            // mark a single series.
            int[] idArr = docView.getSelectedIds();
            if (idArr != null) {
               if (idArr.length == 1) {
                  int key = ChartAttrs.getItemKind(docView.getChartDoc(), docView.getChartId(), idArr[0]);
                  itemKind = key >> 16 & 0xffff;
                  itemIndex = key & 0xffff;
                  if (docView.isSeriesSelected(idArr, key >> 16 & 0xffff, key & 0xffff) || itemKind == 3 || itemKind == 6) {
                     if (itemKind == 3 || itemKind == 6) {
                        isOneSeries = true;
                     }

                     seriesLevel = false;
                     objAttr = (idArr[0] << 16) + objAttr;
                  }
               } else if (ChartAttrs.getSeriesMode(docView.getChartDoc(), docView.getChartId()) == 1 && (docView.getItemType() == 3 || docView.getItemType() == 6)) {
                  // Several ids, series mode 1 and item type 3 or 6: the view's item type and
                  // index are used and the first id goes into the high half.
                  isOneSeries = true;
                  itemKind = docView.getItemType();
                  itemIndex = docView.getItemIndex();
                  seriesLevel = false;
                  objAttr = (idArr[0] << 16) + objAttr;
               }
            }

            // Kinds other than 2 and 4, and kind 7 only with index 2, read the fill from key
            // 655360 field 66 at series level or key 327680 field 68 otherwise; the rest are
            // resolved through resolveColorIndex from fields 72 or 74.
            if (itemKind != 2 && itemKind != 4 && (itemKind != 7 || itemIndex == 2)) {
               nFillPropertyHandle = ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), seriesLevel ? 655360 : 327680, objAttr, seriesLevel ? 66 : 68);
               nRightMod = ChartAttrs.getItemAttrValue(docView.getChartDoc(), docView.getChartId(), seriesLevel ? 655360 : 327680, objAttr, seriesLevel ? 66 : 68, -210, false);
               // -210 of 1 forces a solid fill with a null colour; a missing handle or -210 of 0
               // or Integer.MAX_VALUE uses a default series colour.
               if (nRightMod == 1) {
                  nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
               } else if (nFillPropertyHandle == -1 || nRightMod == 0 || nRightMod == Integer.MAX_VALUE) {
                  int seriesCount = docView.getSeriesCount();
                  int serie_mode = ChartAttrs.getColorMode(docView.getChartDoc(), docView.getChartId());
                  int colorScheme = ChartAttrs.getColorScheme(docView.getChartDoc(), docView.getChartId());
                  Color c;
                  if (itemKind != 2 && itemKind != 4 && itemKind != 7) {
                     // A point in several series takes the colour of series objAttr >> 16; series
                     // level or a single series takes the colour at the low half index, counted
                     // over that series' data length or, with no data, the category count.
                     if (!seriesLevel && !isOneSeries) {
                        c = ChartFinder.getSeriesColor(objAttr >> 16, seriesCount, colorScheme, serie_mode);
                     } else {
                        if (isOneSeries) {
                           double[] dataR = docView.getSeriesData(objAttr >> 16);
                           seriesCount = dataR == null ? docView.getCategoryCount() : dataR.length;
                        }

                        c = ChartFinder.getSeriesColor(objAttr & 0xffff, seriesCount, colorScheme, serie_mode);
                     }
                  } else {
                     // Reached only for kind 7 with index 2; colour mode 0 shifts the colour index
                     // by 8, so series 1 uses index 9.
                     c = ChartFinder.getSeriesColor(serie_mode == 0 ? (objAttr >> 16) + 8 : objAttr >> 16, seriesCount, colorScheme, serie_mode);
                  }

                  nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, c);
               }
            } else {
               nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), seriesLevel ? 655360 : 327680, objAttr, seriesLevel ? 72 : 74));
            }
         }
      } else if (select_type == 13) {
         // Type 13: the series is the high half minus one, so 0x00040000 gives series 3, read at
         // series level with field 66.
         int objAttr = (docView.getSelectedIndex() >> 16) - 1;
         int itemKey = ChartAttrs.getItemKind(docView.getChartDoc(), docView.getChartId(), objAttr);
         int itemKind = itemKey >> 16 & 0xffff;
         if (itemKind != 2 && itemKind != 4 && (itemKind != 7 || (itemKey & 0xffff) == 2)) {
            nFillPropertyHandle = ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 655360, objAttr, 66);
            nRightMod = ChartAttrs.getItemAttrValue(docView.getChartDoc(), docView.getChartId(), 655360, objAttr, 66, -210, false);
            if (nRightMod == 1) {
               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
            } else if (nFillPropertyHandle == -1 || nRightMod == 0 || nRightMod == Integer.MAX_VALUE) {
               int seriesCount = docView.getSeriesCount();
               int serie_mode = ChartAttrs.getColorMode(docView.getChartDoc(), docView.getChartId());
               int colorScheme = ChartAttrs.getColorScheme(docView.getChartDoc(), docView.getChartId());
               Color c;
               if (itemKind != 2 && itemKind != 4 && itemKind != 7) {
                  c = ChartFinder.getSeriesColor(objAttr, seriesCount, colorScheme, serie_mode);
               } else {
                  c = ChartFinder.getSeriesColor(serie_mode == 0 ? objAttr + 8 : objAttr, seriesCount, colorScheme, serie_mode);
               }

               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, c);
            }
         } else {
            nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 655360, objAttr, 72));
         }
      } else if (select_type == 14) {
         int objAttr = docView.getSelectedIndex();
         // Type 14 lowers both halves by one for the item read, so 0x00030002 gives (2 << 16) + 1,
         // while getItemKind gets the raw objAttr.
         int itemAttr = ((objAttr >> 16) - 1 << 16) + ((objAttr & 0xffff) - 1);
         int itemKey = ChartAttrs.getItemKind(docView.getChartDoc(), docView.getChartId(), objAttr);
         int itemKind = itemKey >> 16 & 0xffff;
         if (itemKind != 2 && itemKind != 4 && (itemKind != 7 || (itemKey & 0xffff) == 2)) {
            nFillPropertyHandle = ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 327680, itemAttr, 68);
            nRightMod = ChartAttrs.getItemAttrValue(docView.getChartDoc(), docView.getChartId(), 327680, itemAttr, 68, -210, false);
            if (nRightMod == 1) {
               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
            } else if (nFillPropertyHandle == -1 || nRightMod == 0 || nRightMod == Integer.MAX_VALUE) {
               int seriesCount = docView.getSeriesCount();
               int serie_mode = ChartAttrs.getColorMode(docView.getChartDoc(), docView.getChartId());
               int colorScheme = ChartAttrs.getColorScheme(docView.getChartDoc(), docView.getChartId());
               Color c;
               if (itemKind != 2 && itemKind != 4 && itemKind != 7) {
                  // Kinds other than 3 and 6 take the colour of their series (high half minus
                  // one); kinds 3 and 6 take a per-point colour (low half minus one) across that
                  // series' data length.
                  if (itemKind != 3 && itemKind != 6) {
                     c = ChartFinder.getSeriesColor((objAttr >> 16) - 1, seriesCount, colorScheme, serie_mode);
                  } else {
                     double[] dataR = docView.getSeriesData((objAttr >> 16) - 1);
                     c = ChartFinder.getSeriesColor((objAttr & 0xffff) - 1, dataR == null ? docView.getCategoryCount() : dataR.length, colorScheme, serie_mode);
                  }
               } else {
                  c = ChartFinder.getSeriesColor(serie_mode == 0 ? (objAttr >> 16) - 1 + 8 : (objAttr >> 16) - 1, seriesCount, colorScheme, serie_mode);
               }

               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, c);
            }
         } else {
            nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 327680, itemAttr, 74));
         }
      } else if (select_type == 12) {
         // Type 12 reads field 27 of key 393216 and resolves it as a row 268435487 value.
         nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getAttr(docView.getChartDoc(), docView.getChartId(), 393216, 27));
      } else if (select_type == 7 || select_type == 8 || select_type == 9 || select_type == 15 || select_type == 16 || select_type == 22 || select_type == 23 || select_type == 24 || select_type == 25) {
         int itemIndex;
         // Selection types map to item indices: 7 to 0, 9 to 1, 8 to 2, 22 to 3, 23 to 4, 15 to 5,
         // 16 to 6, 24 to 7 and 25 to 8.
         if (select_type == 7) {
            itemIndex = 0;
         } else if (select_type == 8) {
            itemIndex = 2;
         } else if (select_type == 9) {
            itemIndex = 1;
         } else if (select_type == 15) {
            itemIndex = 5;
         } else if (select_type == 16) {
            itemIndex = 6;
         } else if (select_type == 22) {
            itemIndex = 3;
         } else if (select_type == 23) {
            itemIndex = 4;
         } else if (select_type == 24) {
            itemIndex = 7;
         } else {
            itemIndex = 8;
         }

         nFillPropertyHandle = ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 786432, itemIndex, 19);
         nRightMod = ChartAttrs.getItemAttrValue(docView.getChartDoc(), docView.getChartId(), 786432, itemIndex, 19, -210, false);
         // -210 of 0 gives white; a missing handle or -210 of 1 or Integer.MAX_VALUE gives a solid
         // fill with a null colour.
         if (nRightMod == 0) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.white);
         } else if (nFillPropertyHandle == -1 || nRightMod == 1 || nRightMod == Integer.MAX_VALUE) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         }
      } else if (select_type == 6 || select_type == 5 || select_type == 20 || select_type == 19) {
         int value;
         // Types 6, 5, 20 and 19 map to items 0 to 3 of key 131072, field 70.
         if (select_type == 6) {
            value = 0;
         } else if (select_type == 5) {
            value = 1;
         } else if (select_type == 20) {
            value = 2;
         } else {
            value = 3;
         }

         nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 131072, value, 70));
      } else if (select_type == 11 || select_type == 10) {
         int value;
         // Types 11 and 10 map to items 0 and 1 of key 131072, field 71.
         if (select_type == 11) {
            value = 0;
         } else {
            value = 1;
         }

         nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 131072, value, 71));
      } else if (select_type == 21) {
         int objAttr = docView.getSelectedIndex();
         // Type 21 reads key 851968 field 76 with the packed index ((hi - 1) << 16) + lo - 1.
         nFillPropertyHandle = resolveColorIndex(attrStore, 268435487, ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 851968, ((objAttr >> 16) - 1 << 16) + (objAttr & 0xffff) - 1, 76));
      } else if (select_type == 17) {
         // Type 17 reads the series given by the high half minus one, field 67.
         int objAttr = (docView.getSelectedIndex() >> 16) - 1;
         nFillPropertyHandle = ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 655360, objAttr, 67);
         nRightMod = ChartAttrs.getItemAttrValue(docView.getChartDoc(), docView.getChartId(), 655360, objAttr, 67, -210, false);
         if (nRightMod == 0) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.white);
         } else if (nFillPropertyHandle == -1 || nRightMod == 1 || nRightMod == Integer.MAX_VALUE) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         }
      } else if (select_type == 32) {
         int objAttr = docView.getSelectedIndex();
         // Type 32 lowers both halves by one before reading key 851968 field 68.
         objAttr = ((objAttr >> 16) - 1 << 16) + (objAttr & 0xffff) - 1;
         nFillPropertyHandle = ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 851968, objAttr, 68);
         nRightMod = ChartAttrs.getItemAttrValue(docView.getChartDoc(), docView.getChartId(), 851968, objAttr, 68, -210, false);
         if (nRightMod == 0) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.white);
         } else if (nFillPropertyHandle == -1 || nRightMod == 1 || nRightMod == Integer.MAX_VALUE) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         }
      } else if (select_type == 18) {
         int objAttr = docView.getSelectedIndex();
         // Type 18 lowers both halves by one before reading key 327680 field 69.
         objAttr = ((objAttr >> 16) - 1 << 16) + ((objAttr & 0xffff) - 1);
         nFillPropertyHandle = ChartAttrs.getItemAttr(docView.getChartDoc(), docView.getChartId(), 327680, objAttr, 69);
         nRightMod = ChartAttrs.getItemAttrValue(docView.getChartDoc(), docView.getChartId(), 327680, objAttr, 69, -210, false);
         if (nRightMod == 0) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.white);
         } else if (nFillPropertyHandle == -1 || nRightMod == 1 || nRightMod == Integer.MAX_VALUE) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         }
      } else if (select_type == 26) {
         // Type 26 reads through the negated selected index with field 63; a default fill is
         // upColors[colorScheme % 8] when colour mode and scheme are set, else red, so scheme 10
         // uses upColors[2].
         nFillPropertyHandle = ChartAttrs.getAttrValue(docView.getChartDoc(), docView.getChartId(), 196608, -docView.getSelectedIndex(), 63, true);
         nRightMod = ChartAttrs.getValue(docView.getChartDoc(), 268435479, nFillPropertyHandle, -210, false);
         if (nRightMod == 1) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         } else if (nFillPropertyHandle == -1 || nRightMod == 0 || nRightMod == Integer.MAX_VALUE) {
            int serie_mode = ChartAttrs.getColorMode(docView.getChartDoc(), docView.getChartId());
            int colorScheme = ChartAttrs.getColorScheme(docView.getChartDoc(), docView.getChartId());
            if (serie_mode != -1 && serie_mode != 0 && colorScheme != -1) {
               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, SymbolTable.upColors[colorScheme % 8]);
            } else {
               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.red);
            }
         }
      } else if (select_type == 27) {
         // Type 27 works like type 26 with field 64, downColors and blue.
         nFillPropertyHandle = ChartAttrs.getAttrValue(docView.getChartDoc(), docView.getChartId(), 196608, -docView.getSelectedIndex(), 64, true);
         nRightMod = ChartAttrs.getValue(docView.getChartDoc(), 268435479, nFillPropertyHandle, -210, false);
         if (nRightMod == 1) {
            nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, (Color)null);
         } else if (nFillPropertyHandle == -1 || nRightMod == 0 || nRightMod == Integer.MAX_VALUE) {
            int serie_mode = ChartAttrs.getColorMode(docView.getChartDoc(), docView.getChartId());
            int colorScheme = ChartAttrs.getColorScheme(docView.getChartDoc(), docView.getChartId());
            if (serie_mode != -1 && serie_mode != 0 && colorScheme != -1) {
               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, SymbolTable.downColors[colorScheme % 8]);
            } else {
               nFillPropertyHandle = AttrReader.setSolidColor(attrStore, 268435479, nFillPropertyHandle, Color.blue);
            }
         }
      }

      return nFillPropertyHandle;
   }

   /**
    * Fill kind shared by all shapes, or -1 when any differs; at least one shape is needed.
    */
   public static int getCommonFillType(AttrStore attrStore, ISolidObject[] shapes) {
      int fillType = AttrReader.getFillKind(attrStore, shapes[0].getFillAttRow(), shapes[0].getFillAttLib());

      for(int i = 1; i < shapes.length; ++i) {
         if (AttrReader.getFillKind(attrStore, shapes[i].getFillAttRow(), shapes[i].getFillAttLib()) != fillType) {
            return -1;
         }
      }

      return fillType;
   }

   /**
    * Picture mode shared by all shapes, or -1 when any differs; at least one shape is needed.
    */
   public static int getCommonFillLib(AttrStore attrStore, ISolidObject[] shapes) {
      int fillLib = AttrReader.getPictureMode(attrStore, shapes[0].getFillAttRow(), shapes[0].getFillAttLib());

      for(int i = 1; i < shapes.length; ++i) {
         if (AttrReader.getPictureMode(attrStore, shapes[i].getFillAttRow(), shapes[i].getFillAttLib()) != fillLib) {
            return -1;
         }
      }

      return fillLib;
   }

   /**
    * Merges the line handles (the other-line handle for charts), read against each object's fill
    * row, through resolveAttrs and returns the handle that setting -232 to 0 gives; null or empty
    * selections give -1.
    */
   public static int getCommonLineOther(AttrStore attrStore, ISolidObject[] objs) {
      objs = SelectionUtil.expand(objs);
      if (objs != null && objs.length != 0) {
         int len = objs.length;
         int[] objectTypes = new int[len];
         int[] attLibs = new int[len];

         for(int i = 0; i < len; ++i) {
            objectTypes[i] = objs[i].getFillAttRow();
            if (ImageUtils.isChart(objs[i])) {
               attLibs[i] = ((ContentHolder)objs[i].getDataByPointer()).getChartAttr().getLineOtherLib();
            } else {
               attLibs[i] = objs[i].getLineOtherLib();
            }
         }

         int nFillPropertyHandle = resolveAttrs(attrStore, objectTypes, attLibs, objs[0].getParent());
         // Unlocked only around the setAttr call and locked again afterwards.
         attrStore.setLocked(268435479, nFillPropertyHandle, false);
         int result = attrStore.setAttr(268435479, nFillPropertyHandle, -232, 0);
         attrStore.setLocked(268435479, nFillPropertyHandle, true);
         return result;
      } else {
         return -1;
      }
   }

   /**
    * Merges the plot fill handles of editable chart objects; filterEditableObjects returns an
    * empty array rather than null, so no match gives -1.
    */
   public static int getCommonFillFromObjects(AttrStore attrStore, ISolidObject[] objs) {
      objs = filterEditableObjects(objs);
      if (objs != null && objs.length != 0) {
         int len = objs.length;
         int[] objectTypes = new int[len];
         int[] attLibs = new int[len];

         for(int i = 0; i < len; ++i) {
            objectTypes[i] = objs[i].getFillAttRow();
            attLibs[i] = ((ContentHolder)objs[i].getDataByPointer()).getChartAttr().getPlotFillLib();
         }

         return resolveAttrs(attrStore, objectTypes, attLibs, objs[0].getParent());
      } else {
         return -1;
      }
   }

   /**
    * A null selection gives true; otherwise true when any opened object passes hasCustomLine and
    * is not format locked.
    */
   public static boolean anyLineNonDefault(ISolidObject[] selection) {
      selection = SelectionUtil.expand(selection);
      if (selection != null) {
         int length = selection.length;

         for(int i = 0; i < length; ++i) {
            if (hasCustomLine(selection[i]) && !CoordinateUtil.isFormatLocked(selection[i])) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Dash style shared by the selection, with lines read whether visible or not.
    */
   public static int getCommonLineAttribute(AttrStore attrStore, ISolidObject[] objs) {
      return getCommonLineAttributeEx(attrStore, objs, false);
   }

   /**
    * Dash style shared by the opened selection, or -1 when objects differ or the shared value lies
    * outside 0..7. With bOldLineStyle a dash style is read only where the line is visible, so a
    * first object with a hidden line starts at -1. Charts read row 268435483 from their
    * ContentStyle.
    */
   public static int getCommonLineAttributeEx(AttrStore attrStore, ISolidObject[] objs, boolean bOldLineStyle) {
      objs = SelectionUtil.expand(objs);
      if (objs == null) {
         return -1;
      } else {
         int nPropertyHandle1 = -1;
         if (ImageUtils.isChart(objs[0])) {
            ContentStyle chartAttr = ((ContentHolder)objs[0].getDataByPointer()).getChartAttr();
            if (bOldLineStyle) {
               if (AttrReader.isVisible(attrStore, 268435479, chartAttr.getLineOtherLib())) {
                  nPropertyHandle1 = LineAttrs.getDashStyle(attrStore, 268435483, chartAttr.getLineAttLib());
               }
            } else {
               nPropertyHandle1 = LineAttrs.getDashStyle(attrStore, 268435483, chartAttr.getLineAttLib());
            }
         } else if (bOldLineStyle) {
            if (AttrReader.isVisible(attrStore, objs[0].getFillAttRow(), objs[0].getLineOtherLib())) {
               nPropertyHandle1 = LineAttrs.getDashStyle(attrStore, objs[0].getLineAttRow(), objs[0].getLineAttLib());
            }
         } else {
            nPropertyHandle1 = LineAttrs.getDashStyle(attrStore, objs[0].getLineAttRow(), objs[0].getLineAttLib());
         }

         int nPropertyHandle2 = -1;

         for(int i = 1; i < objs.length; ++i) {
            if (ImageUtils.isChart(objs[i])) {
               ContentStyle chartAttr = ((ContentHolder)objs[i].getDataByPointer()).getChartAttr();
               if (bOldLineStyle) {
                  if (AttrReader.isVisible(attrStore, 268435479, chartAttr.getLineOtherLib())) {
                     nPropertyHandle2 = LineAttrs.getDashStyle(attrStore, 268435483, chartAttr.getLineAttLib());
                  }
               } else {
                  nPropertyHandle2 = LineAttrs.getDashStyle(attrStore, 268435483, chartAttr.getLineAttLib());
               }
            } else if (bOldLineStyle) {
               if (AttrReader.isVisible(attrStore, objs[i].getFillAttRow(), objs[i].getLineOtherLib())) {
                  nPropertyHandle2 = LineAttrs.getDashStyle(attrStore, objs[i].getLineAttRow(), objs[i].getLineAttLib());
               }
            } else {
               nPropertyHandle2 = LineAttrs.getDashStyle(attrStore, objs[i].getLineAttRow(), objs[i].getLineAttLib());
            }

            if (nPropertyHandle2 != nPropertyHandle1) {
               return -1;
            }
         }

         // All objects with dash 3 give 3; a shared value of 9 gives -1.
         return nPropertyHandle1 >= 0 && nPropertyHandle1 <= 7 ? nPropertyHandle1 : -1;
      }
   }

   /**
    * The size mode of the objects as the size tab last set it. Stand-in: the layout of the size
    * presets is missing, so the mode is only kept per object (ShapeReader.getSizeIndex reads it).
    */
   static final java.util.Map<ISolidObject, Integer> SIZE_INDEX = new java.util.WeakHashMap<ISolidObject, Integer>();

   /** Gives the objects the size mode index (kept, see SIZE_INDEX); the view is repainted. */
   public static void applySize(ShapeView view, ISolidObject[] objects, int index) {
      // A null array or negative index does nothing; index 0 is stored.
      if (objects == null || index < 0) {
         return;
      }
      // WeakHashMap is not synchronized, so writes are made under its lock; an entry disappears
      // once its object is no longer referenced elsewhere.
      synchronized (SIZE_INDEX) {
         for (ISolidObject shape : objects) {
            if (shape != null) {
               SIZE_INDEX.put(shape, index);
            }
         }
      }
      if (view != null) {
         view.repaint(objects, false);
      }
   }

   /** Gives the content objects among the objects the width percent (of their frames' widths). */
   public static void applyPercentWidth(ISolidObject[] objects, int percent) {
      // Percent is stored as a fraction, 75 becoming 0.75; negatives are ignored and values above
      // 100 are not limited.
      if (objects == null || percent < 0) {
         return;
      }
      for (ISolidObject shape : objects) {
         if (shape != null && shape.getDataByPointer() instanceof ContentHolder) {
            ((ContentHolder) shape.getDataByPointer()).getChartAttr().setPercentWidth(percent / 100.0F);
            shape.setShapeChanged(1);
         }
      }
   }

   /** Stretches the content of the content objects over their frames' widths (type 1) or not (0). */
   public static void applyAlignType(ISolidObject[] objects, int type) {
      // Any type other than 1 turns stretching off; negative types are ignored.
      if (objects == null || type < 0) {
         return;
      }
      for (ISolidObject shape : objects) {
         if (shape != null && shape.getDataByPointer() instanceof ContentHolder) {
            ((ContentHolder) shape.getDataByPointer()).getChartAttr().setStretched(type == 1);
            shape.setShapeChanged(1);
         }
      }
   }

   /** The arcs among the objects (groups opened), null when there are none. */
   public static ISolidObject[] filterArcShapes(ISolidObject[] objects) {
      // Only arcs whose shape object is an ArcShape are kept, so the cast in applyAspectSize
      // holds.
      objects = SelectionUtil.expand(objects);
      if (objects == null) {
         return null;
      }
      java.util.List<ISolidObject> arcs = new java.util.ArrayList<ISolidObject>();
      for (ISolidObject shape : objects) {
         if (shape != null && ShapeTypes.isArc(shape.getShapeType())
               && shape.getShapeByPointer() instanceof shape.arc.ArcShape) {
            arcs.add(shape);
         }
      }
      return arcs.isEmpty() ? null : arcs.toArray(new ISolidObject[arcs.size()]);
   }

   /** Gives the arcs among the objects the width-to-height ratio aspect (in percent), keeping width and centre. */
   public static void applyAspectSize(ISolidObject[] objects, float aspect) {
      // Width is kept and height set to width × 100 / aspect, so width 200 gives height 400 at
      // aspect 50 and 100 at aspect 200; non-positive aspects are ignored.
      ISolidObject[] arcs = filterArcShapes(objects);
      if (arcs == null || aspect <= 0) {
         return;
      }
      for (ISolidObject shape : arcs) {
         if (shape.isCanFormat() && !CoordinateUtil.isFormatLocked(shape)) {
            shape.arc.ArcShape arc = (shape.arc.ArcShape) shape.getShapeByPointer();
            float width = arc.getArcWidth();
            arc.setArcBounds(width, width * 100.0F / aspect, arc.getCenterX(), arc.getCenterY());
            shape.setShapeChanged(1);
         }
      }
   }

   /**
    * Width fit of the text boxes among the objects (mode 1: the box's width follows its text,
    * kept as the text set's auto fit; any other value turns it off).
    */
   public static void applyWidthFit(AppSystem ctrl, ISolidObject[] objects, int mode) {
      // Unlike applyTextAutoFitSize, the text is not fitted at once and nothing is reported.
      if (objects == null) {
         return;
      }
      for (int i = 0; i < objects.length; ++i) {
         SolidContentInterface chartAttr;
         if (objects[i] != null && objects[i].isCanFormat() && (chartAttr = objects[i].getDataByPointer()) != null && chartAttr.getContentType() == 7) {
            int attEncoding = TextAttrUtil.setAutoFit(objects[i].getShareAttLib(), objects[i].getTextAttRow(), objects[i].getTextAttLib(), mode == 1);
            objects[i].setTextAttLib(attEncoding);
         }
      }
   }

   /** Whether every object keeps its proportions (lock ratio 1); no objects: false. */
   public static boolean isProportional(ISolidObject[] objects) {
      // A null element makes the answer false.
      if (objects == null || objects.length == 0) {
         return false;
      }
      for (ISolidObject shape : objects) {
         if (shape == null || shape.getLockRatio() != 1) {
            return false;
         }
      }
      return true;
   }

   /**
    * A null selection gives true; otherwise true when any opened object is regular, not fillable
    * and supports a line style.
    */
   public static boolean anyShapeNeedsRedrawOrDefault(ISolidObject[] objects) {
      objects = SelectionUtil.expand(objects);
      if (objects == null) {
         return true;
      } else {
         for(ISolidObject shape : objects) {
            if (isShapeChanged(shape)) {
               return true;
            }
         }

         return false;
      }
   }

   private static boolean isShapeChanged(ISolidObject shape) {
      return isRegularObject(shape) && !ShapeChecks.isFillable(shape) ? supportsLineStyle(shape) : false;
   }

   public static int getCommonLineStyle(AttrStore attrStore, ISolidObject[] objs) {
      return getCommonLineStyleEx(attrStore, objs, false);
   }

   /**
    * Line style shared by the opened selection, by the same rules as getCommonLineAttributeEx but
    * valid only in 0..4; a shared 5 gives -1.
    */
   public static int getCommonLineStyleEx(AttrStore attrStore, ISolidObject[] objs, boolean bOldLineStyle) {
      objs = SelectionUtil.expand(objs);
      if (objs == null) {
         return -1;
      } else {
         int nPropertyHandle1 = -1;
         if (ImageUtils.isChart(objs[0])) {
            ContentStyle chartAttr = ((ContentHolder)objs[0].getDataByPointer()).getChartAttr();
            if (bOldLineStyle) {
               if (AttrReader.isVisible(attrStore, 268435479, chartAttr.getLineOtherLib())) {
                  nPropertyHandle1 = LineAttrs.getLineStyle(attrStore, 268435483, chartAttr.getLineAttLib());
               }
            } else {
               nPropertyHandle1 = LineAttrs.getLineStyle(attrStore, 268435483, chartAttr.getLineAttLib());
            }
         } else if (bOldLineStyle) {
            if (AttrReader.isVisible(attrStore, objs[0].getFillAttRow(), objs[0].getLineOtherLib())) {
               nPropertyHandle1 = LineAttrs.getLineStyle(attrStore, objs[0].getLineAttRow(), objs[0].getLineAttLib());
            }
         } else {
            nPropertyHandle1 = LineAttrs.getLineStyle(attrStore, objs[0].getLineAttRow(), objs[0].getLineAttLib());
         }

         int nPropertyHandle2 = -1;

         for(int i = 1; i < objs.length; ++i) {
            if (ImageUtils.isChart(objs[i])) {
               ContentStyle chartAttr = ((ContentHolder)objs[i].getDataByPointer()).getChartAttr();
               if (bOldLineStyle) {
                  if (AttrReader.isVisible(attrStore, 268435479, chartAttr.getLineOtherLib())) {
                     nPropertyHandle2 = LineAttrs.getLineStyle(attrStore, 268435483, chartAttr.getLineAttLib());
                  }
               } else {
                  nPropertyHandle2 = LineAttrs.getLineStyle(attrStore, 268435483, chartAttr.getLineAttLib());
               }
            } else if (bOldLineStyle) {
               if (AttrReader.isVisible(attrStore, objs[i].getFillAttRow(), objs[i].getLineOtherLib())) {
                  nPropertyHandle2 = LineAttrs.getLineStyle(attrStore, objs[i].getLineAttRow(), objs[i].getLineAttLib());
               }
            } else {
               nPropertyHandle2 = LineAttrs.getLineStyle(attrStore, objs[i].getLineAttRow(), objs[i].getLineAttLib());
            }

            if (nPropertyHandle2 != nPropertyHandle1) {
               return -1;
            }
         }

         return nPropertyHandle1 >= 0 && nPropertyHandle1 <= 4 ? nPropertyHandle1 : -1;
      }
   }

   /**
    * Line width shared by all opened objects, compared as exact floats; -1.0 when any differs or
    * the selection is null, so 1.0 and 1.0001 count as different.
    */
   public static float getCommonLineWidth(AttrStore attrStore, ISolidObject[] objs) {
      objs = SelectionUtil.expand(objs);
      if (objs == null) {
         return -1.0F;
      } else {
         float width;
         if (ImageUtils.isChart(objs[0])) {
            width = LineAttrs.getWidth(attrStore, 268435483, ((ContentHolder)objs[0].getDataByPointer()).getChartAttr().getLineAttLib());
         } else {
            width = LineAttrs.getWidth(attrStore, objs[0].getLineAttRow(), objs[0].getLineAttLib());
         }

         for(int i = 1; i < objs.length; ++i) {
            if (ImageUtils.isChart(objs[i])) {
               if (LineAttrs.getWidth(attrStore, 268435483, ((ContentHolder)objs[i].getDataByPointer()).getChartAttr().getLineAttLib()) != width) {
                  return -1.0F;
               }
            } else if (LineAttrs.getWidth(attrStore, objs[i].getLineAttRow(), objs[i].getLineAttLib()) != width) {
               return -1.0F;
            }
         }

         return width;
      }
   }

   /**
    * True when an opened object other than type 26 accepts arrows and passes hasCustomLine.
    */
   public static boolean anyArrowSupported(ISolidObject[] selection) {
      selection = SelectionUtil.expand(selection);
      if (selection == null) {
         return false;
      } else {
         int length = selection.length;

         for(int i = 0; i < length; ++i) {
            if (selection[i].getObjectType() != 26 && selection[i].getShapeByPointer().isArrowOK() && hasCustomLine(selection[i])) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * True when any target can rotate in the view and is not rotation locked; groups are not
    * opened.
    */
   public static boolean anyShapeInView(ISolidObject[] targetObjs, ShapeView view) {
      if (targetObjs == null) {
         return false;
      } else {
         int length = targetObjs.length;

         for(int i = 0; i < length; ++i) {
            if (CoordinateUtil.canRotate(targetObjs[i], view) && !CoordinateUtil.isRotationLocked(targetObjs[i])) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Position lock shared by all opened objects, or -1 when they differ or the selection is null.
    */
   public static int getCommonPositionLock(ISolidObject[] selection) {
      selection = SelectionUtil.expand(selection);
      if (selection == null) {
         return -1;
      } else {
         int lock = selection[0].getPositionLock();

         for(int i = 1; i < selection.length; ++i) {
            if (selection[i].getPositionLock() != lock) {
               return -1;
            }
         }

         return lock;
      }
   }

   /**
    * Default-named objects are matched by their name followed by their object ID, so name Rect
    * with ID 5 matches Rect5; other objects by exact name.
    */
   public static boolean containsObjectName(ISolidObject[] objs, String name) {
      if (objs != null) {
         for(int i = 0; i < objs.length; ++i) {
            if (objs[i].getIsDefaultName()) {
               String _name = objs[i].getName().concat(Integer.toString(objs[i].getObjectID()));
               if (name.equals(_name)) {
                  return true;
               }
            } else if (name.equals(objs[i].getName())) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * False when the first object's top owner is an auto-layout organization and the first object's
    * node type is not 0, or when any connector in the list is already attached at an end;
    * otherwise true.
    */
   public static boolean canConnectObjects(ISolidObject[] objs) {
      int size = objs == null ? 0 : objs.length;
      boolean canConnect = true;
      ISolidObject owner = null;
      if (objs != null && objs[0] != null) {
         owner = GroupLookup.getTopOwner(objs[0]);
      }

      if (owner != null && owner.isOrganization() && owner.isAutoLayout() && objs[0].getNodeType() != 0) {
         return false;
      } else {
         for(int i = 0; i < size; ++i) {
            if (ImageUtils.isConnector(objs[i].getShapeType(), false)) {
               ConnectorShape connector = (ConnectorShape)objs[i].getShapeByPointer();
               if (connector.getStartAim() != null || connector.getEndAim() != null) {
                  return false;
               }
            }
         }

         return canConnect;
      }
   }

   /**
    * True when another slide object (type 18, view mode 1 only) has the same name; equals keeps
    * targetObj from matching itself. Outside view mode 1 false is returned.
    */
   public static boolean hasDuplicateName(AppSystem ctrl, ISolidObject targetObj) {
      ISolidObject[] lstObjects = getSlideObjects(ctrl);
      if (lstObjects != null) {
         for(int i = 0; i < lstObjects.length; ++i) {
            if (!targetObj.equals(lstObjects[i]) && targetObj.getName().equals(lstObjects[i].getName())) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * True when some slide object (type 18, view mode 1 only) is named name.
    */
   public static boolean hasObjectNamed(AppSystem ctrl, String name) {
      ISolidObject[] lstObjects = getSlideObjects(ctrl);
      if (lstObjects != null) {
         for(int i = 0; i < lstObjects.length; ++i) {
            if (name.equals(lstObjects[i].getName())) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Only in view mode 1: the current objects of type 18, copied into an array of exactly their
    * count, which may be empty; null in other modes or when the model has no objects.
    */
   public static ISolidObject[] getSlideObjects(AppSystem ctrl) {
      if (ctrl.getViewMode() != 1) {
         return null;
      } else {
         ISolidObject[] objects = ctrl.getMediator().getModel().getCurrentObjects();
         if (objects == null) {
            return null;
         } else {
            ISolidObject[] slideObjects = new ISolidObject[objects.length];
            int nCount = 0;

            for(int i = 0; i < objects.length; ++i) {
               if (objects[i].getObjectType() == 18) {
                  slideObjects[nCount++] = objects[i];
               }
            }

            objects = new ISolidObject[nCount];
            System.arraycopy(slideObjects, 0, objects, 0, nCount);
            return objects;
         }
      }
   }

   /**
    * Reads a new TextStyle for the handle with no palette and flag 1.
    */
   public static TextStyle getFormatState(AttrStore attrStore, int objectType, int attLib) {
      return buildFormatState(attrStore, objectType, attLib, (Palette)null, (TextStyle)null, 1);
   }

   /**
    * Fills a TextStyle from a fill handle. A null style means a new one whose fields are written
    * directly; a given style is changed through its setters. Flag 2 records the -210 value and
    * stops there unless it is 2. A visible handle of 1 or more marks the style filled and reads
    * transparency and the details of its fill kind, a kind outside -1..3 giving null; otherwise
    * filled is set false.
    */
   public static TextStyle buildFormatState(AttrStore attrStore, int objectType, int attLib, Palette colorChips, TextStyle style, int flag) {
      boolean bCreate = style == null;
      TextStyle formatState = bCreate ? new TextStyle() : style;
      int nRightMod = attrStore.getAttr(objectType, attLib, -210);
      if (flag == 2) {
         if (bCreate) {
            formatState.rightMode = nRightMod;
         } else {
            formatState.setRightMode(nRightMod);
         }
      }

      // Under flag 2 only a -210 value of 2 goes on to read the fill.
      if (nRightMod != 2 && flag == 2) {
         // Handles below 1 are taken as no fill, like an invisible one.
         return formatState;
      } else if (attLib >= 1 && AttrReader.isVisible(attrStore, objectType, attLib)) {
         if (bCreate) {
            formatState.filled = true;
         } else {
            formatState.setFilled(true);
         }

         int align = AttrReader.getTransparency(attrStore, objectType, attLib);
         if (bCreate) {
            // Transparency outside 0..100 is stored as 0, so 150 becomes 0.
            formatState.transparency = align >= 0 && align <= 100 ? align : 0;
         } else {
            formatState.setTransparency(align >= 0 && align <= 100 ? align : 0);
         }

         int lineMod = AttrReader.getFillKind(attrStore, objectType, attLib);
         if (lineMod >= -1 && lineMod <= 3) {
            if (bCreate) {
               formatState.fillKind = lineMod;
               formatState.fillOption = AttrReader.getFillOption(attrStore, objectType, attLib);
            } else {
               formatState.setFillKind(lineMod);
               formatState.setFillOption(AttrReader.getFillOption(attrStore, objectType, attLib));
            }

            int fillType = formatState.fillKind;
            int colorIndex;
            Color rgbColor;
            // Kind -1: the automatic flag, then for a non-automatic fill a palette index 0..7 when
            // a palette is given, otherwise the RGB colour.
            if (fillType == -1) {
               if (bCreate) {
                  formatState.automatic = AttrReader.isAutomatic(attrStore, objectType, attLib);
               } else {
                  formatState.setAutomatic(AttrReader.isAutomatic(attrStore, objectType, attLib));
               }

               if (!formatState.automatic) {
                  colorIndex = -1;
                  if (colorChips != null) {
                     colorIndex = AttrReader.getColorIndex(attrStore, objectType, attLib);
                  }

                  if (bCreate) {
                     formatState.colorIndex = colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1;
                  } else {
                     formatState.setColorIndex(colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1);
                  }

                  rgbColor = null;
                  // The RGB colour is read only when no palette index in 0..7 was found, so the
                  // style carries one or the other.
                  if (formatState.colorIndex < 0 || formatState.colorIndex > 7) {
                     rgbColor = AttrReader.getColor(attrStore, objectType, attLib);
                  }

                  if (bCreate) {
                     formatState.color = rgbColor;
                  } else {
                     formatState.setColor(rgbColor);
                  }
               }
            } else if (formatState.fillKind == 0) {
               // Kind 0: gradient kind 0..2 or -1; kind 2 reads a preset, the others read the
               // first colour and then darkness (kind 0) or a second colour (kind 1).
               fillType = AttrReader.getGradientKind(attrStore, objectType, attLib);
               if (bCreate) {
                  formatState.gradientKind = fillType >= 0 && fillType <= 2 ? fillType : -1;
               } else {
                  formatState.setGradientKind(fillType >= 0 && fillType <= 2 ? fillType : -1);
               }

               if (formatState.gradientKind == 2) {
                  if (bCreate) {
                     formatState.presetGradient = AttrReader.getPresetGradient(attrStore, objectType, attLib);
                  } else {
                     formatState.setPresetGradient(AttrReader.getPresetGradient(attrStore, objectType, attLib));
                  }
               } else {
                  colorIndex = -1;
                  if (colorChips != null) {
                     colorIndex = AttrReader.getGradientColorIndex(attrStore, objectType, attLib);
                  }

                  if (bCreate) {
                     formatState.gradientColorIndex = colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1;
                  } else {
                     formatState.setGradientColorIndex(colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1);
                  }

                  rgbColor = null;
                  if (formatState.gradientColorIndex < 0 || formatState.gradientColorIndex > 7) {
                     rgbColor = AttrReader.getGradientColor(attrStore, objectType, attLib);
                  }

                  if (bCreate) {
                     formatState.gradientColor = rgbColor;
                  } else {
                     formatState.setGradientColor(rgbColor);
                  }

                  int value;
                  if (formatState.gradientKind == 0) {
                     value = AttrReader.getGradientDarkness(attrStore, objectType, attLib);
                     if (bCreate) {
                        // Darkness outside 0..510 is stored as 0.
                        formatState.gradientDarkness = value >= 0 && value <= 510 ? value : 0;
                     } else {
                        formatState.setGradientDarkness(value >= 0 && value <= 510 ? value : 0);
                     }
                  } else if (formatState.gradientKind == 1) {
                     value = -1;
                     if (colorChips != null) {
                        value = AttrReader.getSecondColorIndex(attrStore, objectType, attLib);
                     }

                     if (bCreate) {
                        formatState.secondColorIndex = value >= 0 && value <= 7 ? value : -1;
                     } else {
                        formatState.setSecondColorIndex(value >= 0 && value <= 7 ? value : -1);
                     }

                     rgbColor = null;
                     if (formatState.secondColorIndex < 0 || formatState.secondColorIndex > 7) {
                        rgbColor = AttrReader.getSecondColor(attrStore, objectType, attLib);
                     }

                     if (bCreate) {
                        formatState.secondColor = rgbColor;
                     } else {
                        formatState.setSecondColor(rgbColor);
                     }
                  }
               }

               // Gradient style 0..5 and variant 0..3 are read for each gradient kind; other
               // values become -1.
               fillType = AttrReader.getGradientStyle(attrStore, objectType, attLib);
               if (bCreate) {
                  formatState.gradientStyle = fillType >= 0 && fillType <= 5 ? fillType : -1;
               } else {
                  formatState.setGradientStyle(fillType >= 0 && fillType <= 5 ? fillType : -1);
               }

               colorIndex = AttrReader.getGradientVariant(attrStore, objectType, attLib);
               if (bCreate) {
                  formatState.gradientVariant = colorIndex >= 0 && colorIndex <= 3 ? colorIndex : -1;
               } else {
                  formatState.setGradientVariant(colorIndex >= 0 && colorIndex <= 3 ? colorIndex : -1);
               }
            } else if (formatState.fillKind == 1) {
               // Kind 1: texture index 0..32 or -1, plus the texture data and source.
               if (bCreate) {
                  fillType = AttrReader.getTextureIndex(attrStore, objectType, attLib);
                  formatState.textureIndex = fillType >= 0 && fillType <= 32 ? fillType : -1;
                  formatState.textureData = AttrReader.getTextureData(attrStore, objectType, attLib);
                  formatState.textureSource = AttrReader.getTextureSource(attrStore, objectType, attLib);
               } else {
                  fillType = AttrReader.getTextureIndex(attrStore, objectType, attLib);
                  formatState.setTextureIndex(fillType >= 0 && fillType <= 32 ? fillType : -1);
                  formatState.setTextureData(AttrReader.getTextureData(attrStore, objectType, attLib));
                  formatState.setTextureSource(AttrReader.getTextureSource(attrStore, objectType, attLib));
               }
            } else if (formatState.fillKind == 2) {
               // Kind 2: pattern index 0..47 or -1, with fore and back colours each given as a
               // palette index 0..7 or an RGB colour.
               fillType = AttrReader.getPatternIndex(attrStore, objectType, attLib);
               if (bCreate) {
                  formatState.patternIndex = fillType >= 0 && fillType <= 47 ? fillType : -1;
               } else {
                  formatState.setPatternIndex(fillType >= 0 && fillType <= 47 ? fillType : -1);
               }

               colorIndex = -1;
               if (colorChips != null) {
                  colorIndex = AttrReader.getPatternForeIndex(attrStore, objectType, attLib);
               }

               if (bCreate) {
                  formatState.patternForeIndex = colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1;
               } else {
                  formatState.setPatternForeIndex(colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1);
               }

               rgbColor = null;
               if (formatState.patternForeIndex < 0 || formatState.patternForeIndex > 7) {
                  rgbColor = AttrReader.getPatternForeColor(attrStore, objectType, attLib);
               }

               if (bCreate) {
                  formatState.patternForeColor = rgbColor;
               } else {
                  formatState.setPatternForeColor(rgbColor);
               }

               colorIndex = -1;
               if (colorChips != null) {
                  colorIndex = AttrReader.getPatternBackIndex(attrStore, objectType, attLib);
               }

               if (bCreate) {
                  formatState.patternBackIndex = colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1;
               } else {
                  formatState.setPatternBackIndex(colorIndex >= 0 && colorIndex <= 7 ? colorIndex : -1);
               }

               rgbColor = null;
               if (formatState.patternBackIndex < 0 || formatState.patternBackIndex > 7) {
                  rgbColor = AttrReader.getPatternBackColor(attrStore, objectType, attLib);
               }

               if (bCreate) {
                  formatState.patternBackColor = rgbColor;
               } else {
                  formatState.setPatternBackColor(rgbColor);
               }
            } else if (bCreate) {
               // Kind 3: the picture, and pictureTiled is true for picture mode 2.
               formatState.picture = AttrReader.getPicture(attrStore, objectType, attLib);
               formatState.pictureTiled = AttrReader.getPictureMode(attrStore, objectType, attLib) == 2;
            } else {
               formatState.setPicture(AttrReader.getPicture(attrStore, objectType, attLib));
               formatState.setPictureTiled(AttrReader.getPictureMode(attrStore, objectType, attLib) == 2);
            }
         } else {
            // A fill kind outside -1..3 makes the method return null instead of a style.
            formatState = null;
         }

         return formatState;
      } else {
         // An invisible handle, or one below 1, sets filled false and reads nothing else.
         if (bCreate) {
            formatState.filled = false;
         } else {
            formatState.setFilled(false);
         }

         return formatState;
      }
   }

   /**
    * Converts the window's two edges to points: row 0 the upper edge, row 1 the lower edge, row 2
    * both interleaved as upper, lower, upper, lower, so its length is twice the edge length. The
    * lower edge is read with the upper edge's length.
    */
   public static Point2D.Float[][] toPointArrays(WarpedTextWindow textWindow) {
      float[][] upperPoints = textWindow.getEdgePoints(0);
      float[][] lowerPoints = textWindow.getEdgePoints(1);
      int length = upperPoints.length;
      Point2D.Float[][] points = new Point2D.Float[3][];
      points[0] = new Point2D.Float[length];
      points[1] = new Point2D.Float[length];
      points[2] = new Point2D.Float[length * 2];
      int index = 0;

      for(int i = 0; i < length; ++i) {
         points[0][i] = new Point2D.Float(upperPoints[i][0], upperPoints[i][1]);
         points[1][i] = new Point2D.Float(lowerPoints[i][0], lowerPoints[i][1]);
         points[2][index] = new Point2D.Float(upperPoints[i][0], upperPoints[i][1]);
         ++index;
         points[2][index] = new Point2D.Float(lowerPoints[i][0], lowerPoints[i][1]);
         ++index;
      }

      return points;
   }

   /**
    * Euclidean distance; (0, 0) to (3, 4) gives 5.
    */
   public static double distance(double x1, double y1, double x2, double y2) {
      return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
   }

   /**
    * A coordinate pair is invalid when either value is NaN, infinite, or equal to Float.MAX_VALUE
    * or Float.MIN_VALUE as doubles; y is tested only when x passes.
    */
   public static boolean isInvalidCoord(double x, double y) {
      boolean bInvalid = false;
      bInvalid = x == 3.4028234663852886E38D || x == 1.401298464324817E-45D || Double.isInfinite(x) || Double.isNaN(x);
      if (!bInvalid) {
         bInvalid = y == 3.4028234663852886E38D || y == 1.401298464324817E-45D || Double.isInfinite(y) || Double.isNaN(y);
      }

      return bInvalid;
   }

   /**
    * Resets the fill (mode 1) and the line (mode 2) to their theme values through
    * AttrReader.resetToTheme, both against the fill row; null does nothing.
    */
   public static void resetFillAttributes(ISolidObject shape) {
      if (shape == null) {
         return;
      }

      AttrStore attrStore = shape.getShareAttLib();
      int nFillPropertyHandle = shape.getFillAttRow();
      int preferTokenHandle = shape.getFillAttLib();
      int result = AttrReader.resetToTheme(attrStore, nFillPropertyHandle, preferTokenHandle, 1);
      shape.setFillAttLib(result);
      result = AttrReader.resetToTheme(attrStore, nFillPropertyHandle, shape.getLineOtherLib(), 2);
      shape.setLineOtherLib(result);
   }

   /**
    * Applies the palette to the fill, line, shadow and 3D handles in turn, storing each returned
    * handle; a null shape or palette does nothing.
    */
   public static void applyShadowAttributes(ISolidObject shape, Palette colorChips) {
      if (shape != null && colorChips != null) {
         AttrStore attrStore = shape.getShareAttLib();
         int nFillPropertyHandle = shape.getFillAttRow();
         int result = AttrReader.applyPalette(attrStore, nFillPropertyHandle, shape.getFillAttLib(), colorChips, 1);
         shape.setFillAttLib(result);
         result = AttrReader.applyPalette(attrStore, nFillPropertyHandle, shape.getLineOtherLib(), colorChips, 2);
         shape.setLineOtherLib(result);
         result = EffectWriter.applyPalette(attrStore, shape.getShadowAttRow(), shape.getShadowAttLib(), colorChips);
         shape.setShadowAttLib(result);
         result = ThreeDAttrUtil.applyPalette(attrStore, shape.getThreeDAttRow(), shape.getThreeDAttLib(), colorChips);
         shape.setThreeDAttLib(result);
      }
   }

   /**
    * Only for master placeholders: flag 1 resets the fill info, 2 the line info and 3 both, on the
    * shape and on each dependent from Lookup.getDependents.
    */
   public static void resetPlaceHolderInfo(ISolidObject shape, int flag) {
      if (shape != null) {
         if (AwtContext.isMasterType(shape.getPlaceHolderType())) {
            if (flag == 1 || flag == 3) {
               shape.getFillInfo().reset();
            }

            if (flag == 2 || flag == 3) {
               shape.getLineInfo().reset();
            }

            Vector dependObjs = Lookup.getDependents(shape);
            if (dependObjs != null) {
               for(int i = 0; i < dependObjs.size(); ++i) {
                  if (flag == 1 || flag == 3) {
                     ((ISolidObject)dependObjs.get(i)).getFillInfo().reset();
                  }

                  if (flag == 2 || flag == 3) {
                     ((ISolidObject)dependObjs.get(i)).getLineInfo().reset();
                  }
               }

            }
         }
      }
   }

   /**
    * Outline polygon of a shape: widths above 1 outline the stroked shape so the thickness is
    * covered, thinner lines use the shape itself. The path is flattened with 5.0 and passed as one
    * polygon to buildOutlinePolygon with a gap of 10 rows.
    */
   public static Point2D.Float[] createOutlinePoints(Shape shape, float lineWidth, boolean horizontal) {
      Shape outPath;
      if (lineWidth > 1.0F) {
         BasicStroke shapeStorke = new BasicStroke(lineWidth);
         outPath = shapeStorke.createStrokedShape(shape);
      } else {
         outPath = shape;
      }

      Point2D.Float[] subPoints = CoordinateUtil.flattenToPoints(outPath, 5.0F);
      Point2D.Float[][] polygons = new Point2D.Float[][]{subPoints};
      Point2D.Float[] outPoints = buildOutlinePolygon(polygons, 10, horizontal);
      return outPoints;
   }

   /**
    * Builds point rows from oribase for holder types 0..20: a per-type offset scaled by
    * LengthUnits.scale, then a per-type transform relative to box into row 0 (and row 1 for types
    * 13, 17 and 18), with a copy of oribase in the last row. Null points or types outside 0..20
    * give null; type 0 leaves row 0 null.
    */
   public static Point2D.Float[][] buildArrowPoints(Point2D.Float[] oribase, int holderType, float xpos, float ypos, Rectangle2D.Float box) {
      if (oribase != null && holderType >= 0 && holderType <= 20) {
         switch(holderType) {
         // The offsets are in unscaled units and are multiplied by LengthUnits.scale below.
         case 1:
            xpos += -6.0F;
            ypos += -6.0F;
            break;
         case 2:
            xpos += 6.0F;
            ypos += -6.0F;
            break;
         case 5:
            xpos += -6.0F;
            ypos += 6.0F;
            break;
         case 6:
            xpos += 6.0F;
            ypos += 6.0F;
            break;
         case 9:
            // Types 9 and 10 take the same up-left offset as type 1.
            xpos += -6.0F;
            ypos += -6.0F;
            break;
         case 10:
            xpos += -6.0F;
            ypos += -6.0F;
            break;
         case 13:
            xpos += -3.0F;
            ypos += -3.0F;
            break;
         case 14:
            xpos += 2.0F;
            ypos += 2.0F;
            break;
         case 17:
            xpos += 1.0F;
            ypos += 1.0F;
            break;
         case 18:
            xpos += -1.0F;
            ypos += -1.0F;
            break;
         default:
            break;
         }

         xpos *= LengthUnits.scale;
         ypos *= LengthUnits.scale;
         int length = oribase.length;
         Point2D.Float[][] destPoints;
         // Types 13, 17 and 18 produce two transformed rows, so they get three rows in all.
         boolean nSize = holderType == 13 || holderType == 17 || holderType == 18;
         if (nSize) {
            destPoints = new Point2D.Float[3][length];
         } else {
            destPoints = new Point2D.Float[2][length];
         }

         int index;
         switch(holderType) {
         case 1:
         case 2:
         case 5:
         case 6:
         case 14:
            // Types 1, 2, 5, 6 and 14 are a plain shift by the scaled offset.
            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float(oribase[index].x + xpos, oribase[index].y + ypos);
            }
            break;
         case 3: {
            // Type 3 folds points halfway toward the box bottom: y becomes the midpoint of the
            // point and maxY, and x shifts by the point's distance from maxY over 2 × slant; a
            // point 40 above maxY with slant 1 moves 20 left.
            float ybasex = (float)box.getMaxY();

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = oribase[index].x + xpos + (oribase[index].y - ybasex) / (SymbolTable.slant * 2.0F);
               destPoints[0][index].y = (ybasex + oribase[index].y) / 2.0F + ypos;
            }
            break;
         }
         case 4: {
            // Type 4 is the same fold with the horizontal shear reversed.
            float ybasey = (float)box.getMaxY();

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = oribase[index].x + xpos - (oribase[index].y - ybasey) / (SymbolTable.slant * 2.0F);
               destPoints[0][index].y = (ybasey + oribase[index].y) / 2.0F + ypos;
            }
            break;
         }
         case 7: {
            // Type 7 folds below the bottom: y becomes (3 × maxY - y) / 2, so maxY 100 and y 60
            // give 120 plus ypos.
            float ybasee = (float)box.getMaxY();

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = oribase[index].x + xpos + (oribase[index].y - ybasee) / (SymbolTable.slant * 2.0F);
               destPoints[0][index].y = (3.0F * ybasee - oribase[index].y) / 2.0F + ypos;
            }
            break;
         }
         case 8: {
            // Type 8 is the type 7 fold with the shear reversed.
            float ybase = (float)box.getMaxY();

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = oribase[index].x + xpos - (oribase[index].y - ybase) / (SymbolTable.slant * 2.0F);
               destPoints[0][index].y = (3.0F * ybase - oribase[index].y) / 2.0F + ypos;
            }
            break;
         }
         case 9: {
            // Type 9 scales by 0.75 after adding a third of the box's min corner, minX to x and
            // minY to y.
            float ybasell = (float)box.getMinX();
            float xbasell = (float)box.getMinY();

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = (oribase[index].x + ybasell / 3.0F + xpos) * 0.75F;
               destPoints[0][index].y = (oribase[index].y + xbasell / 3.0F + ypos) * 0.75F;
            }
            break;
         }
         case 10: {
            // Type 10 scales by 1.25 after taking away a fifth of the box's max corner.
            float ybaselr = (float)box.getMaxX();
            float xbaseru = (float)box.getMaxY();

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = (oribase[index].x - ybaselr / 5.0F + xpos) * 1.25F;
               destPoints[0][index].y = (oribase[index].y - xbaseru / 5.0F + ypos) * 1.25F;
            }
            break;
         }
         case 11:
         case 12: {
            // Types 11 and 12 pull each point toward an x just past the box's left (11) or right
            // (12) side by SymbolTable.offset, weighted by SymbolTable.depth against the point's
            // height above maxY; a point on maxY keeps x + xpos and y + ypos.
            float ybaseleft = (float)box.getMinX();
            float ybaseright = (float)box.getMaxX();
            float xbase = (float)box.getMaxY();
            float xTarget;
            if (holderType == 11) {
               xTarget = ybaseleft - SymbolTable.offset;
            } else {
               xTarget = ybaseright + SymbolTable.offset;
            }

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = ((oribase[index].x + xpos) * SymbolTable.depth + (xbase - oribase[index].y) * xTarget) / (xbase - oribase[index].y + SymbolTable.depth);
               destPoints[0][index].y = (xbase * (xbase - oribase[index].y) + SymbolTable.depth * (oribase[index].y + ypos)) / (xbase - oribase[index].y + SymbolTable.depth);
            }
            break;
         }
         case 13:
            // Type 13 gives two copies, at the offset and at twice the offset.
            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[1][index] = new Point2D.Float();
               destPoints[0][index].x = oribase[index].x + xpos;
               destPoints[0][index].y = oribase[index].y + ypos;
               destPoints[1][index].x = oribase[index].x + 2.0F * xpos;
               destPoints[1][index].y = oribase[index].y + 2.0F * ypos;
            }
            break;
         case 15:
         case 16: {
            // Types 15 and 16 use the same horizontal pull as 11 and 12, with y drawn toward xBase
            // + ypos.
            float ybaseLeft = (float)box.getMinX();
            float ybaseRight = (float)box.getMaxX();
            float xBase = (float)box.getMaxY();
            float yLeft;
            if (holderType == 15) {
               yLeft = ybaseLeft - SymbolTable.offset;
            } else {
               yLeft = ybaseRight + SymbolTable.offset;
            }

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = ((oribase[index].x + xpos) * SymbolTable.depth + (xBase - oribase[index].y) * yLeft) / (xBase - oribase[index].y + SymbolTable.depth);
               destPoints[0][index].y = ((xBase + SymbolTable.depth) * (xBase - oribase[index].y) + SymbolTable.depth * (xBase + ypos)) / (xBase - oribase[index].y + SymbolTable.depth);
            }
            break;
         }
         case 17:
         case 18:
            // Types 17 and 18 give copies on both sides of the original, at plus and minus the
            // offset.
            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[1][index] = new Point2D.Float();
               destPoints[0][index].x = oribase[index].x + xpos;
               destPoints[0][index].y = oribase[index].y + ypos;
               destPoints[1][index].x = oribase[index].x - xpos;
               destPoints[1][index].y = oribase[index].y - ypos;
            }
            break;
         case 19: {
            // Type 19 pulls points toward the box's horizontal centre; when depth + ypos is within
            // 1e-4 of zero, x is only shifted, which avoids dividing by that sum.
            float ybaseLeftOuter = (float)box.getMinX();
            float ybaseRightOuter = (float)box.getMaxX();
            float xBaseOuter = (float)box.getMaxY();
            boolean bIsEqualPosition = Math.abs(SymbolTable.depth + ypos) <= 1.0E-4D;

            for(int i = 0; i < length; ++i) {
               destPoints[0][i] = new Point2D.Float();
               destPoints[0][i].y = ((oribase[i].y + ypos - xBaseOuter - SymbolTable.depth) * (xBaseOuter + ypos) - (SymbolTable.depth + ypos) * (oribase[i].y + ypos)) / (oribase[i].y - xBaseOuter - 2.0F * SymbolTable.depth);
               destPoints[0][i].x = bIsEqualPosition ? oribase[i].x + xpos : oribase[i].x + xpos - (oribase[i].x + xpos - (ybaseLeftOuter + ybaseRightOuter) / 2.0F) * (xBaseOuter - destPoints[0][i].y + ypos) / (SymbolTable.depth + ypos);
            }
            break;
         }
         case 20: {
            // Type 20 mirrors points about the box bottom, so maxY 100 and y 80 give 120 plus
            // ypos.
            float xbaser = (float)box.getMaxY();

            for(index = 0; index < length; ++index) {
               destPoints[0][index] = new Point2D.Float();
               destPoints[0][index].x = oribase[index].x + xpos;
               destPoints[0][index].y = 2.0F * xbaser - oribase[index].y + ypos;
            }
            break;
         }
         default:
            break;
         }

         // the last row keeps a copy of the original points
         int row = nSize ? 2 : 1;

         for(index = 0; index < length; ++index) {
            destPoints[row][index] = new Point2D.Float(oribase[index].x, oribase[index].y);
         }

         return destPoints;
      } else {
         return null;
      }
   }

   // Builds a polygon around the points from the leftmost and rightmost x of each scan row;
   // gaps up to holdSize rows are filled by interpolating between consecutive points.
   public static Point2D.Float[] buildOutlinePolygon(Point2D[][] subPoints, int holdSize, boolean bCurveShape) {
      // bCurveShape adds the bounding box corners first; null polygons are skipped, and points
      // with x or y of Integer.MAX_VALUE act as breaks.
      int nPolygonCount = subPoints.length;
      int ymax = Integer.MIN_VALUE;
      int ymin = Integer.MAX_VALUE;
      int xmin = Integer.MAX_VALUE;
      int xmax = Integer.MIN_VALUE;

      // First pass: integer bounding box of all points, skipping points whose y is
      // Integer.MAX_VALUE.
      for(int i = 0; i < nPolygonCount; ++i) {
         if (subPoints[i] != null) {
            int nPointCount = subPoints[i].length;

            for(int j = 0; j < nPointCount; ++j) {
               int y = (int)subPoints[i][j].getY();
               int x = (int)subPoints[i][j].getX();
               if (y != Integer.MAX_VALUE) {
                  ymax = ymax > y ? ymax : y;
                  ymin = ymin < y ? ymin : y;
                  xmax = xmax > x ? xmax : x;
                  xmin = xmin < x ? xmin : x;
               }
            }
         }
      }

      // No usable point leaves ymax at its start value, and null is returned.
      if (ymax == Integer.MIN_VALUE) {
         return null;
      } else {
         // One entry per integer row from ymin to ymax, so ymin 10 and ymax 14 give 5 rows.
         int rowCount = ymax - ymin + 1;
         int[][] outPoints = new int[rowCount][];

         for(int i = 0; i < nPolygonCount; ++i) {
            if (subPoints[i] != null) {
               int nPointCount = subPoints[i].length;

               // Rows hit by points get four ints: [0] min and [1] max x, with [2] and [3] copies
               // of them taken while points are read; later interpolation changes only [0] and
               // [1].
               for(int j = 0; j < nPointCount; ++j) {
                  int row = (int)subPoints[i][j].getY() - ymin;
                  int x = (int)subPoints[i][j].getX();
                  if (x != Integer.MAX_VALUE) {
                     if (outPoints[row] == null) {
                        outPoints[row] = new int[4];
                        outPoints[row][0] = x;
                        outPoints[row][1] = x;
                        outPoints[row][2] = x;
                        outPoints[row][3] = x;
                     } else {
                        outPoints[row][0] = outPoints[row][0] > x ? x : outPoints[row][0];
                        outPoints[row][1] = outPoints[row][1] < x ? x : outPoints[row][1];
                        outPoints[row][2] = outPoints[row][0];
                        outPoints[row][3] = outPoints[row][1];
                     }
                  }
               }
            }
         }

         int xlast = 0;
         int ylast = 0;
         boolean bMoveState = true;

         // Second pass walks each polygon's consecutive points; an x of Integer.MAX_VALUE starts a
         // new run, so no segment crosses the break.
         for(int nPolygon = 0; nPolygon < nPolygonCount; ++nPolygon) {
            if (subPoints[nPolygon] != null) {
               int nPointCount = subPoints[nPolygon].length;

               for(int nIndex = 0; nIndex < nPointCount; ++nIndex) {
                  int xnow = (int)subPoints[nPolygon][nIndex].getX();
                  int ynow = (int)subPoints[nPolygon][nIndex].getY();
                  if (xnow == Integer.MAX_VALUE) {
                     bMoveState = true;
                  } else if (bMoveState) {
                     xlast = xnow;
                     ylast = ynow;
                     bMoveState = false;
                  } else {
                     int row = ynow - ymin;
                     // When a segment spans several rows, the rows strictly between its ends get
                     // the interpolated x merged into their extent.
                     if (row != ylast - ymin) {
                        int yActual = row > ylast - ymin ? ylast - ymin : row;
                        int yLatesDraw = yActual == row ? ylast - ymin : row;
                        int lastRow = yActual;

                        for(int j = yActual + 1; j < yLatesDraw; ++j) {
                           boolean bAddSegment = false;
                           if (outPoints[j] != null) {
                              bAddSegment = true;
                           } else if (j - lastRow >= holdSize) {
                              outPoints[j] = new int[2];
                              outPoints[j][0] = Integer.MAX_VALUE;
                              outPoints[j][1] = Integer.MIN_VALUE;
                              bAddSegment = true;
                           }

                           if (bAddSegment) {
                              lastRow = j;
                              int destX;
                              if (xlast == xnow) {
                                 destX = xnow;
                              } else {
                                 // Integer interpolation along the segment: from (0, 0) to (20,
                                 // 20), row 10 gives (10 - 20) × 20 / 20 + 20 = 10.
                                 destX = (j + ymin - ynow) * (xnow - xlast) / (ynow - ylast) + xnow;
                              }

                              outPoints[j][0] = outPoints[j][0] > destX ? destX : outPoints[j][0];
                              outPoints[j][1] = outPoints[j][1] < destX ? destX : outPoints[j][1];
                           }
                        }
                     }

                     xlast = xnow;
                     ylast = ynow;
                  }
               }
            }
         }

         ArrayList<Point2D.Float> outlinePoint = new ArrayList<>();
         // For curve shapes the outline starts with the bounding box's top-left and bottom-right
         // corners.
         if (bCurveShape) {
            outlinePoint.add(new Point2D.Float((float)xmin, (float)ymin));
            outlinePoint.add(new Point2D.Float((float)xmax, (float)ymax));
         }

         boolean needAdd = false;

         int i;
         // Left side from top to bottom: a point is added where the left x changes, and a run of
         // rows with the same x adds only its last row, so straight vertical stretches shrink to
         // their ends.
         for(i = 0; i < rowCount; ++i) {
            if (outPoints[i] != null) {
               if (i == 0) {
                  xlast = outPoints[i][0];
                  ylast = i + ymin;
                  outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
               } else if (outPoints[i][0] == xlast) {
                  needAdd = true;
                  ylast = i + ymin;
                  if (i == rowCount - 1) {
                     outlinePoint.add(new Point2D.Float((float)outPoints[i][0], (float)ylast));
                  }
               } else {
                  if (needAdd) {
                     outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
                     needAdd = false;
                  }

                  xlast = outPoints[i][0];
                  ylast = i + ymin;
                  // A four-int row is added only when its left x still equals the x from real
                  // points, i.e. interpolation did not push it further out; created two-int rows
                  // are always added.
                  if (outPoints[i].length == 4) {
                     if (xlast == outPoints[i][2]) {
                        outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
                     }
                  } else {
                     outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
                  }
               }
            }
         }

         needAdd = false;

         // Right side from bottom to top by the same rules on the max x, so the points go round
         // the shape.
         for(i = rowCount - 1; i >= 0; --i) {
            if (outPoints[i] != null) {
               if (i == rowCount - 1) {
                  xlast = outPoints[i][1];
                  ylast = i + ymin;
                  outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
               } else if (outPoints[i][1] == xlast) {
                  needAdd = true;
                  ylast = i + ymin;
                  if (i == 0) {
                     outlinePoint.add(new Point2D.Float((float)outPoints[i][1], (float)ylast));
                  }
               } else {
                  if (needAdd) {
                     outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
                     needAdd = false;
                  }

                  xlast = outPoints[i][1];
                  ylast = i + ymin;
                  if (outPoints[i].length == 4) {
                     if (outPoints[i][3] == xlast) {
                        outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
                     }
                  } else {
                     outlinePoint.add(new Point2D.Float((float)xlast, (float)ylast));
                  }
               }
            }
         }

         // Closes the polygon at the top row's left x.
         outlinePoint.add(new Point2D.Float((float)outPoints[0][0], (float)ymin));
         Point2D.Float[] destPoint = new Point2D.Float[outlinePoint.size()];
         outlinePoint.toArray(destPoint);
         return destPoint;
      }
   }

   /**
    * Reroutes connectors attached to the shapes, leaving out grouped connectors.
    */
   public static void updateConnectorPaths(ISolidObject[] shapes) {
      updateConnectorPathsEx(shapes, false);
   }

   /**
    * Reroutes each connector attached to a non-connector object in shapes, each connector once
    * through a set; grouped connectors are included only when enable3D is true. The centre before
    * rerouting goes to changeAnimationPathPos and the shown bounds are marked changed.
    */
   public static void updateConnectorPathsEx(ISolidObject[] shapes, boolean enable3D) {
      int length = shapes != null ? shapes.length : 0;
      if (length == 0) {
         return;
      }

      Set<ISolidObject> objsSet = null;

      for(int i = 0; i < length; ++i) {
         if (!ImageUtils.isConnector(shapes[i].getShapeType(), false)) {
            Enumeration enumeration = shapes[i].getConnector();
            if (enumeration != null) {
               while(enumeration.hasMoreElements()) {
                  ISolidObject connectedObject = (ISolidObject)enumeration.nextElement();
                  if (connectedObject.getGroup() == null || enable3D) {
                     if (objsSet == null) {
                        objsSet = new HashSet<>();
                     }

                     objsSet.add(connectedObject);
                  }
               }
            }
         }
      }

      if (objsSet != null) {
         for(ISolidObject connectedObject : objsSet) {
            IBaseShape connectedShape = connectedObject.getShapeByPointer();
            Point2D centP = connectedShape.getCenterPoint();
            float fOldCenterX = (float)centP.getX();
            float fOldCenterY = (float)centP.getY();
            ((ConnectorShape)connectedObject.getShapeByPointer()).reroute(connectedObject);
            connectedObject.changeAnimationPathPos(connectedShape, fOldCenterX, fOldCenterY);
            connectedObject.setShowBoundsChanged(true);
         }
      }

   }

   /**
    * Maps the widths 0, 36, 72, 144, 288 and 9600 to 0..5 within 0.001; other widths give -1, so
    * 72.0005 gives 2 and 73 gives -1.
    */
   public static int indexOfLineWidth(float width) {
      if (Math.abs(width - 0.0F) < 0.001) {
         return 0;
      } else if (Math.abs(width - 36.0F) < 0.001) {
         return 1;
      } else if (Math.abs(width - 72.0F) < 0.001) {
         return 2;
      } else if (Math.abs(width - 144.0F) < 0.001) {
         return 3;
      } else if (Math.abs(width - 288.0F) < 0.001) {
         return 4;
      } else {
         return Math.abs(width - 9600.0F) < 0.001 ? 5 : -1;
      }
   }

   /**
    * Same as resolveShapeColorEx with no default colour given.
    */
   public static Color resolveShapeColor(AttrStore attrStore, ISolidObject shape, Color firstColor, int transparence, int objectType, int attLib) {
      return resolveShapeColorEx(attrStore, shape, firstColor, transparence, objectType, attLib, (Color)null);
   }

   /**
    * firstColor wins when set. For object types 16 and 17 the colour comes from defaultColor, or
    * resolveDefaultColor when it is null, passed through ColorValues.adjust with 153 and given
    * transparence as alpha; other types use palette colour 2 of the parent, or grey 128 when there
    * is no parent.
    */
   public static Color resolveShapeColorEx(AttrStore attrStore, ISolidObject shape, Color firstColor, int transparence, int objectType, int attLib, Color defaultColor) {
      Color fillColor;
      if (firstColor == null) {
         if (objectType == 16 || objectType == 17) {
            Color frameOutline;
            if (defaultColor == null) {
               defaultColor = resolveDefaultColor(attrStore, shape, objectType, attLib);
            }

            frameOutline = defaultColor;
            frameOutline = ColorValues.adjust(ColorUtil.getColor(frameOutline.getRed(), frameOutline.getGreen(), frameOutline.getBlue()), 153);
            fillColor = ColorUtil.withAlpha(frameOutline.getRed(), frameOutline.getGreen(), frameOutline.getBlue(), transparence);
         } else {
            SelectableItem objectParent = shape.getParent();
            if (objectParent == null) {
               fillColor = ColorUtil.withAlpha(128, 128, 128, transparence);
            } else {
               Color nassColor = objectParent.getPalette().getColor(2);
               fillColor = ColorUtil.withAlpha(nassColor.getRed(), nassColor.getGreen(), nassColor.getBlue(), transparence);
            }
         }
      } else {
         fillColor = firstColor;
      }

      return fillColor;
   }

   /**
    * White unless the object type is 16 or 17; then a visible line's colour is preferred, else a
    * visible fill's colour, else white.
    */
   public static Color resolveDefaultColor(AttrStore attrStore, ISolidObject shape, int objectType, int attLib) {
      Color color = Color.WHITE;
      if (objectType == 16 || objectType == 17) {
         if (AttrReader.isVisible(attrStore, shape.getFillAttRow(), shape.getLineOtherLib())) {
            color = shape.getLineInfo().getColor(attrStore, shape.getFillAttRow(), shape.getLineOtherLib(), shape.getParent() == null ? null : shape.getParent().getPalette(), attLib, 2);
         } else if (AttrReader.isVisible(attrStore, shape.getFillAttRow(), shape.getFillAttLib())) {
            color = shape.getFillInfo().getColor(attrStore, shape.getFillAttRow(), shape.getFillAttLib(), shape.getParent() == null ? null : shape.getParent().getPalette(), attLib, 1);
         }
      }

      return color;
   }

   /**
    * 3 when the first object's top owner is an organization, 2 when that owner is of object type
    * 21, otherwise 1 in view mode 2 and 0 in other modes.
    */
   public static int getSelectionType(AppSystem ctrl, ISolidObject[] selection) {
      if (selection != null && selection[0] != null) {
         ISolidObject owner = GroupLookup.getTopOwner(selection[0]);
         if (owner != null) {
            if (owner.isOrganization()) {
               return 3;
            }

            if (owner.getObjectType() == 21) {
               return 2;
            }
         }
      }

      return ctrl.getViewMode() == 2 ? 1 : 0;
   }

   /**
    * True when any opened object is regular and not format locked; null gives false.
    */
   public static boolean hasMovableObject(ISolidObject[] objects) {
      if (objects != null) {
         objects = SelectionUtil.expand(objects);
         int count = objects == null ? 0 : objects.length;

         for(int i = 0; i < count; ++i) {
            if (isRegularObject(objects[i]) && !CoordinateUtil.isFormatLocked(objects[i])) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Only in app type 3: sets each content type 7 object to vertical text when the page's text
    * direction is 2 and to horizontal otherwise.
    */
   public static void applyTextFitByView(PageSetup pageSetup, BaseShapeMediator view, ISolidObject[] objects) {
      if (view != null && view.getView().getAppType() == 3 && objects != null) {
         int length = objects.length;

         for(int i = 0; i < length; ++i) {
            SolidContentInterface chartAttr = objects[i].getDataByPointer();
            if (chartAttr != null && chartAttr.getContentType() == 7) {
               objects[i].setTextAttLib(TextAttrUtil.setVertical(objects[i].getShareAttLib(), objects[i].getTextAttRow(), objects[i].getTextAttLib(), pageSetup.getTextDirection() == 2));
            }
         }

      }
   }

   /**
    * True for one top-level object when the document edit mode is 0, the object is not being
    * edited, is not layout type 6 or a connector, its parent is not layout type 6, and its object
    * type is 1, 4, 21, 22, 28, or 7 without an object-holder placeholder.
    */
   public static boolean isSingleEditable(AppSystem ctrl, ISolidObject[] selection) {
      boolean bSingleSelected = false;
      selection = SelectionUtil.getTopObjects(selection);
      if (ctrl.getDocumentState().editMode == 0 && selection != null && selection.length == 1 && !selection[0].isEditing() && selection[0].getLayoutType() != 6 && !ImageUtils.isConnector(selection[0].getShapeType(), true)) {
         ISolidObject group = selection[0].getParentObject();
         if (group != null && group.getLayoutType() == 6) {
            return false;
         } else {
            bSingleSelected = selection[0].getObjectType() == 1 || selection[0].getObjectType() == 4 || selection[0].getObjectType() == 7 && !AwtContext.isObjectHolder(selection[0].getPlaceHolderType()) || selection[0].getObjectType() == 28 || selection[0].getObjectType() == 21 || selection[0].getObjectType() == 22;
            return bSingleSelected;
         }
      } else {
         return false;
      }
   }

   /**
    * Sets content lock typeId on each object with no type or formattability check, then reports
    * it; elements must not be null.
    */
   public static void applyContentLockAll(AppSystem ctrl, ISolidObject[] objects, int typeId) {
      if (objects == null) {
         return;
      }

      for(int i = 0; i < objects.length; ++i) {
         objects[i].setContentLock(typeId);
      }

      StyleCommands.contentLockChanged(ctrl, typeId == 1);
   }

   // Selection sort of indices by value; each picked value is replaced with NaN.
   private static int[] sortIndicesByValue(ISolidObject[] selectedShapes, float[] centers, int holderCount, int[] sortedIndices) {
      // A caller-supplied array is filled and returned; null allocates one of size holderCount.
      if (sortedIndices == null) {
         sortedIndices = new int[holderCount];
      }

      float minValue = Float.NaN;

      // Each pass picks the smallest remaining centre; only a strictly smaller value replaces the
      // pick, so equal centres keep their index order. Centres {30, 10, 20} give {1, 2, 0}. n
      // passes over n values make the sort quadratic.
      for(int startPos = 0; startPos <= holderCount - 1; ++startPos) {
         for(int i = 0; i < holderCount; ++i) {
            if (CellOps.isNumber(centers[i])) {
               if (!CellOps.isNumber(minValue)) {
                  minValue = centers[i];
                  sortedIndices[startPos] = i;
               } else if (minValue > centers[i]) {
                  minValue = centers[i];
                  sortedIndices[startPos] = i;
               }
            }
         }

         minValue = Float.NaN;
         // The picked centre is overwritten, so after the call centers no longer holds the input
         // values.
         centers[sortedIndices[startPos]] = Float.NaN;
      }

      return sortedIndices;
   }

   /**
    * Bounds used for aligning and distributing: the plain rectangle when unrotated, otherwise the
    * bounding box of the rotated final shape, so a rotated object lines up by what is drawn.
    */
   private static final Rectangle2D getShapeBounds(ISolidObject targetObject) {
      return targetObject.getViewRotateAngle() == 0.0F ? targetObject.getRectBounds(false) : targetObject.getFinalShape(targetObject.getRectBounds(false)).getBounds2D();
   }

   /** The object the drawn object is linked to (its link data), or null when it has no link. */
   public static Object getLinkedObject(ISolidObject object) {
      return object == null ? null : object.getLinkData();
   }

   /**
    * Shows the drag of the view's selected objects over the text laid out from root at the point:
    * the objects are painted again where the drag has them.
    */
   public static void updateDragFeedback(app.word.fields.layout.SectionLayout root, ShapeView view, java.awt.Point p) {
      // Repaints the view's currently selected objects; a null view or mediator does nothing.
      if (view != null && view.getMediator() != null) {
         view.repaint(view.getMediator().getSelectedObjects(), false);
      }
   }
}
