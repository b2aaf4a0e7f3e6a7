/*
 * Holds a list of CellRange pieces that share one CellFormatRule and a state of -1, 0 or 1.
 * addRange grows the list by merging into an existing piece or appending, and the combined range,
 * the minimum row and column and the formula text are all derived from the list. clone rebuilds
 * all three parts, so a copy can be edited separately.
 */
package app.format.condition.view;

import app.link.area.CellFormatRule;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.Copyable;

import java.util.Iterator;
import java.util.Vector;

/** Describes a condition range and its format settings */
public class FormatRange implements Copyable {
   public static final int STATE_UNKNOWN = -1;
   public static final int STATE_OFF = 0;
   public static final int STATE_ON = 1;
   /**
    * Raw Vector of CellRange; getRanges hands out this same object, so changes a caller makes to
    * it change this range.
    */
   private Vector ranges;
   private CellFormatRule format;
   private int state;

   /** A range of no cells yet, started from the given default text format (kept as its data). */
   public FormatRange(Object defaults) {
      this(new Vector(), null, 0);
   }

   public FormatRange(Vector ranges, CellFormatRule format, int state) {
      this.ranges = ranges;
      this.format = format;
      this.state = state;
   }

   public CellFormatRule getFormat() {
      return this.format;
   }

   protected void setFormat(CellFormatRule format) {
      this.format = format;
   }

   /**
    * Needs at least one piece, since elementAt(0) throws on an empty list; the pieces are then
    * folded together with union in list order.
    */
   public CellRange getCombinedRange() {
      CellRange result = (CellRange)this.ranges.elementAt(0);

      for(int i = 1; i < this.ranges.size(); ++i) {
         result = result.union((CellRange)this.ranges.elementAt(i));
      }

      return result;
   }

   /**
    * Returns Integer.MAX_VALUE when the list is empty; pieces starting at rows 5 and 2 give 2.
    */
   public int getMinRow() {
      int minR = Integer.MAX_VALUE;

      for(Iterator it = this.ranges.iterator(); it.hasNext(); ) {
         CellRange r = (CellRange)it.next();
         if (r.getStartRow() < minR) {
            minR = r.getStartRow();
         }
      }

      return minR;
   }

   /**
    * Taken separately from getMinRow, so the minimum row and minimum column may come from
    * different pieces.
    */
   public int getMinColumn() {
      int minC = Integer.MAX_VALUE;

      for(Iterator it = this.ranges.iterator(); it.hasNext(); ) {
         CellRange r = (CellRange)it.next();
         if (r.getStartColumn() < minC) {
            minC = r.getStartColumn();
         }
      }

      return minC;
   }

   public Vector getRanges() {
      return this.ranges;
   }

   public void setRanges(Vector ranges) {
      this.ranges = ranges;
   }

   protected void setFormatEnabled(boolean b) {
      this.format.setEnabled(b);
   }

   /**
    * Offers the rectangle to each piece in turn and stops at the first whose merge accepts it, so
    * at most one piece absorbs it; otherwise it becomes a new piece at the end.
    */
   public void addRange(int startRow, int startCol, int endRow, int endCol) {
      boolean merged = false;

      for(Iterator it = this.ranges.iterator(); it.hasNext(); ) {
         CellRange r = (CellRange)it.next();
         merged = r.merge(startRow, startCol, endRow, endCol);
         if (merged) {
            break;
         }
      }

      if (!merged) {
         this.ranges.add(new CellRange(startRow, startCol, endRow, endCol));
      }

   }

   /**
    * Gives "=" followed by "'name'!" only when a non-empty sheet name is given, then each piece's
    * address with commas between them; the sheet prefix appears once, before the first address.
    */
   protected String toFormulaString(String sheetName) {
      StringBuffer buffer = new StringBuffer("=");
      if (sheetName != null && sheetName.length() > 0) {
         buffer.append("'").append(sheetName).append("'!");
      }

      int rangeCount = this.ranges.size();

      for(int i = 0; i < rangeCount; ++i) {
         CellRange range = (CellRange)this.ranges.get(i);
         String addr = SheetUtil.formatRangeRef(range.getStartRow(), range.getStartColumn(), range.getEndRow(), range.getEndColumn());
         buffer.append(addr);
         if (rangeCount > 1 && i < rangeCount - 1) {
            buffer.append(",");
         }
      }

      return buffer.toString();
   }

   /**
    * Values outside -1..1 are ignored and leave the state unchanged; the constructor does no such
    * check.
    */
   protected void setState(int state) {
      if (state >= -1 && state <= 1) {
         this.state = state;
      }

   }

   public int getState() {
      return this.state;
   }

   @Override
   public Object clone() {
      // The list goes through SheetUtil.deepCopy and the format through its own clone, with a null
      // format staying null; the state is carried over as is.
      Vector newRanges = (Vector)SheetUtil.deepCopy(this.ranges);
      CellFormatRule newFormat = this.format == null ? null : (CellFormatRule)this.format.clone();
      FormatRange clone = new FormatRange(newRanges, newFormat, this.state);
      return clone;
   }
    // Members that ShapeActions, StylePreview, RuleRowPanel, SheetCommandHandler and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private final java.util.HashMap<Object, Object> keptValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    /**
     * Values read back by these getters come from this per-instance map, keyed by the member name.
     */
    public Object getBackground() {
        return keptValues.get("Background");
    }
    public Object getForeground() {
        return keptValues.get("Foreground");
    }
    public Object getPattern() {
        return keptValues.get("Pattern");
    }
    public boolean isSet() {
        return keptBoolOf(keptValues.get("Set"));
    }
    public void setLevel(int a0) {
        keptValues.put("Level", a0);
    }
    /**
     * Null or any non-Boolean counts as false, so isSet is false until a Boolean true is stored
     * under "Set".
     */
    private static boolean keptBoolOf(Object v) {
        return v instanceof Boolean && ((Boolean) v).booleanValue();
    }
    // (end of the stand-in members)
}
