/*
 * Provides static helpers for the spreadsheet editor: A1 and R1C1 reference text, name checks for
 * sheets and defined names, folding of full-width characters to half width, rectangle arithmetic,
 * a small font cache, deep copy and disposal of nested collections, and row and column geometry
 * with hit testing. Several methods return shared static arrays (rectBuffer, rectResult,
 * floatBuffer) or build text in sharedBuffer, so a caller must read or copy each result before the
 * next call to any method that uses the same buffer. The static initializer allocates those
 * buffers and the name character tables. areaRefs keeps a count of holders per id and changes only
 * through addRef and releaseRef.
 */
package app.sheet.util;

import app.editor.ExtendedAttribute;
import app.editor.FillPlan;
import app.editor.FilterInfo;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.core.layout.style.CellText;
import app.editor.content.ContentSource;
import app.filter.AutoFillTool;
import app.drawing.objects.ClickContext;
import app.drawing.objects.DrawObjectList;
import app.formula.shared.SharedFormula;
import app.actions.StyleSet;
import app.formula.shared.TableOps;
import app.formula.shared.TextRun;
import app.doors.shape.FormatState;
import app.editor.toolstate.AppLookup;
import app.fileinsert.HandlerRegistry;
import app.solid.image.CellStyle;
import app.model.FormattedValue;
import app.solid.image.NameEntry;
import app.solid.image.SolidPictureContent;
import app.solid.image.style.BorderStyle;
import b.g.format.Formatter;
import b.g.format.NumberFormatter;
import b.g.format.NumberParser;
import b.g.format.StringUtil;
import app.media.CloneableValue;
import app.table.selection.BitFlags;
import app.text.format.ColorTable;
import app.text.fonts.FontTables;
import app.ui.ThemeManager;
import emo.commonkit.font.FontMapper;
import emo.commonkit.font.FontUtil;
import emo.commonkit.font.ScaledFont;
import emo.commonkit.image.ImageCodec;
import emo.commonkit.image.ImageUtils;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.CloneableDoorObject;
import emo.doors.Disposable;
import emo.doors.AppDocument;
import emo.doors.model.ImagePath;
import emo.doors.settings.DocumentSettings;
import emo.doors.value.ErrorValue;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.attr.FloatValue;
import emo.ss1.attr.LongValue;
import emo.ss1.attr.ObjectValue;
import app.system.MessageDialog;
import app.system.SystemPaths;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.RectangularShape;
import java.io.File;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SheetUtil {
   /**
    * Matches the literal 128 used to size the cache arrays and in the full-cache test in
    * getCachedFont; changing the capacity means changing all of them together.
    */
   private static final int CACHE_SIZE = 128;
   /**
    * Key of each cached font, parallel to fontCache: slot i of both arrays belongs to the same
    * entry, and only the first fontCacheCount slots are live.
    */
   private static int[] fontKeyHashes = new int[128];
   private static Font[] fontCache;
   /**
    * Number of filled cache slots; a new font goes in at this index, and the count drops to 0 when
    * clearFontCache runs.
    */
   private static int fontCacheCount;
   /**
    * U+FF01 to U+FF5E are the full-width forms of the printable ASCII characters '!' to '~';
    * isFullWidthChar tests the same range with literals.
    */
   private static final int FULLWIDTH_FIRST = 65281;
   private static final int FULLWIDTH_LAST = 65374;
   private static final int FULLWIDTH_YEN = 65509;
   private static final int DOLLAR_CODE = 36;
   /**
    * 0xFEE0 is the distance between a full-width form and its ASCII character: U+FF21 minus 0xFEE0
    * is U+0041, 'A'.
    */
   private static final int FULLWIDTH_OFFSET = 65248;
   /**
    * Four-slot result of unionRects (x, y, width, height), overwritten by every call.
    */
   private static int[] rectBuffer;
   /**
    * Four-slot result of computeIntersection, overwritten by every call, so two intersections
    * cannot be held at once without copying the first.
    */
   private static int[] rectResult;
   public static int UNSET;
   public static final char[] FORBIDDEN_NAME_CHARS;
   public static final char[] INVALID_SHEET_CHARS;
   public static final char[] FORMULA_SPECIAL_CHARS;
   /**
    * Result of locateCell and locateCellByOffset: row, column, horizontal offset inside the column
    * and vertical offset inside the row; both methods write it, and each call overwrites it.
    */
   public static float[] floatBuffer;
   /**
    * Scratch buffer that toColumnLetters, formatCellRef and formatRangeRef reset at the start;
    * text a caller is building in it is lost across a call to any of them.
    */
   public static StringBuffer sharedBuffer;

   public static Color getDefaultColor() {
      return ThemeManager.windowTextColor;
   }

   /**
    * Classifies a range by its span: a difference of 1048575 rows means every row (whole columns)
    * and 16383 columns means every column. Whole columns give 1, whole rows 2, the whole sheet 3
    * and anything else 0; for example rows 0..1048575 with columns 2..4 give 1.
    */
   public static int getRangeKind(int startRow, int startColumn, int endRow, int endColumn) {
      if (endRow - startRow == 1048575) {
         return endColumn - startColumn == 16383 ? 3 : 1;
      } else {
         return endColumn - startColumn == 16383 ? 2 : 0;
      }
   }

   /**
    * Compares contents from the end. Two nulls are equal, one null never equals an array, and
    * arrays of different length differ before any byte is read.
    */
   public static boolean sameBytes(byte[] first, byte[] second) {
      if (first != null && second != null) {
         int index = first.length;
         if (index != second.length) {
            return false;
         } else {
            while(index-- > 0) {
               if (first[index] != second[index]) {
                  return false;
               }
            }

            return true;
         }
      } else {
         return first == second;
      }
   }

   public static short[] subShortArray(short[] values, int start, int count) {
      return CellOps.copyRange(values, start, count, false);
   }

   public static int findShort(short[] values, int value) {
      return CellOps.indexOf(values, value);
   }

   public static short[] dropShortAt(short[] values, int index) {
      return CellOps.removeAt(values, index);
   }

   public static boolean isValidIndex(int index) {
      return CellOps.isValid(index);
   }

   public static int compareShorts(short first, short second) {
      return CellOps.compare(first, second);
   }

   public static boolean shortArraysEqual(short[] first, short[] second) {
      return Arrays.equals(first, second);
   }

   public static boolean isDoubleWidthChar(char ch) {
      return FontMapper.isWideChar(ch);
   }

   /**
    * Returns true only when no character is double width, which includes the empty string; the
    * first wide character ends the scan with false.
    */
   public static boolean isAllDoubleWidth(String text) {
      for(int index = 0; index < text.length(); ++index) {
         if (isDoubleWidthChar(text.charAt(index))) {
            return false;
         }
      }

      return true;
   }

   // Bit 1: narrow non-space characters present, bit 2: wide characters present.
   public static int classifyText(String text) {
      int kind = 0;

      for(int index = 0; index < text.length(); ++index) {
         char ch = text.charAt(index);
         // Full-width ASCII forms count as wide even when FontMapper does not flag them;
         // whitespace adds no bit, so text made only of blanks gives 0.
         if (isDoubleWidthChar(ch) || isFullWidthChar(ch)) {
            kind |= 2;
         } else if (!Character.isWhitespace(ch)) {
            kind |= 1;
         }

         // Once both bits are set nothing can change, so the scan stops early; "a 中" reaches 3 at
         // its last character.
         if (kind == 3) {
            return 3;
         }
      }

      return kind;
   }

   public static Image loadImage(String path) {
      return ImageUtils.loadImage(path, false, null, false);
   }

   /**
    * Paths shorter than five characters are refused before the file system is touched; otherwise
    * file type 2 maps to 0, type 1 to 4 and every other type to -1.
    */
   public static int getFileKind(String path) {
      if (path != null && path.length() >= 5) {
         int type = DocumentTools.getFileType(new File(path));
         if (type == 2) {
            return 0;
         } else {
            return type == 1 ? 4 : -1;
         }
      } else {
         return -1;
      }
   }

   public static Font deriveFont(Font font, float scale) {
      // A ScaledFont's size is divided by LengthUnits.scale first, so the new scale applies to the
      // unscaled size instead of compounding an earlier scaling.
      return font == null ? null : createScaledFont(font.getName(), font.getStyle(), font instanceof ScaledFont ? font.getSize() / LengthUnits.scale : font.getSize(), scale);
   }

   public static Font createScaledFont(String name, int style, float size, float scale) {
      return loadFont(name, style, size * scale);
   }

   public static Font loadFont(String name, int style, float size) {
      return FontUtil.getFont(name, style, size);
   }

   // Small font cache keyed by a hash of name, style and size; it is emptied when full.
   public static Font getCachedFont(String name, int style, int size) {
      if (name == null) {
         return null;
      } else {
         // The key mixes the size (shifted past the two style bits), the style and the name's
         // hash; a hit is decided by this key alone, so two fonts with equal keys share one entry.
         // Example: size 12 and style 1 give 48 + 1 = 49 before the XOR.
         int key = size << 2;
         key += style;
         key ^= name.hashCode();
         int index = fontCacheCount;

         // Searches the live slots from the newest down; when the index runs out, the font is
         // created and stored in the next free slot. A full cache is emptied first, so the new
         // font lands in slot 0 and the count restarts at 1.
         do {
            if (index-- <= 0) {
               index = fontCacheCount;
               if (index == 128) {
                  clearFontCache();
                  index = 0;
               }

               ++fontCacheCount;
               fontKeyHashes[index] = key;
               return fontCache[index] = new Font(name, style, size);
            }
         } while(key != fontKeyHashes[index]);

         return fontCache[index];
      }
   }

   /**
    * Drops the Font references so they can be collected; the key array is left as it is, since
    * only slots below fontCacheCount are ever searched.
    */
   private static void clearFontCache() {
      for(int index = fontCacheCount; index-- > 0; fontCache[index] = null) {
      }

      fontCacheCount = 0;
   }

   public static FontMetrics getFontMetrics(Font font) {
      // A ScaledFont needs FontUtil's scaled metrics; any other font goes to the plain lookup.
      return font instanceof ScaledFont ? FontUtil.getScaledFontMetrics((ScaledFont)font) : FontUtil.getFontMetrics(font);
   }

   /**
    * Folds full-width ASCII forms to half width and then compares ignoring case, so "ＡＢ" equals
    * "ab". A null first argument equals only null, and a non-null first argument against null
    * gives false.
    */
   public static boolean equalsIgnoreWidth(String first, String second) {
      if (first == null) {
         return second == null;
      } else {
         return toHalfWidth(first).equalsIgnoreCase(toHalfWidth(second));
      }
   }

   /**
    * Walks the text backwards and copies it into a char array only at the first character that
    * changes, so unchanged text comes back as the same String instance; null and empty text are
    * returned as given.
    */
   public static String toHalfWidth(String text) {
      if (text == null) {
         return null;
      } else {
         int length = text.length();
         if (length == 0) {
            return text;
         } else {
            char[] chars = null;
            int index = length;

            while(index-- > 0) {
               char original = text.charAt(index);
               char converted = toHalfWidthChar(original);
               if (converted != original) {
                  if (chars == null) {
                     chars = text.toCharArray();
                  }

                  chars[index] = converted;
               }
            }

            return chars == null ? text : String.valueOf(chars);
         }
      }
   }

   public static char toHalfWidthChar(char ch) {
      // Full-width forms move down by 0xFEE0 ('Ａ' becomes 'A'), U+FFE5 becomes '$', and every
      // other character is returned unchanged.
      if (isFullWidthChar(ch)) {
         return (char)(ch - '\ufee0');
      } else {
         return ch == '\uffe5' ? '$' : ch;
      }
   }

   public static boolean isFullWidthChar(char ch) {
      return ch >= '\uff01' && ch <= '\uff5e';
   }

   /**
    * Compares last covered coordinates (origin plus size minus one), so an inner rectangle flush
    * with the outer edges counts as contained: (2,2,3,3) lies in (0,0,5,5) because 4 ≤ 4.
    */
   public static boolean rectContains(int x, int y, int width, int height, int outerX, int outerY, int outerWidth, int outerHeight) {
      return outerX <= x && outerX + outerWidth - 1 >= x + width - 1 && outerY <= y && outerY + outerHeight - 1 >= y + height - 1;
   }

   public static int[] computeIntersection(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight) {
      int left = x;
      int top = y;
      // Right and bottom edges are computed as long, so x + width cannot wrap around for large
      // sizes.
      long right = (long)x + (long)width;
      long bottom = (long)y + (long)height;
      long otherRight = (long)otherX + (long)otherWidth;
      long otherBottom = (long)otherY + (long)otherHeight;
      if (left < otherX) {
         left = otherX;
      }

      if (top < otherY) {
         top = otherY;
      }

      if (right > otherRight) {
         right = otherRight;
      }

      if (bottom > otherBottom) {
         bottom = otherBottom;
      }

      // A negative width or height means the rectangles do not meet: (0,0,10,10) with (20,0,5,5)
      // gives left 20, right 10, width -10. An overlap such as (0,0,10,10) with (5,5,10,10) gives
      // 5, 5, 5, 5. Values below Integer.MIN_VALUE are clamped before the cast.
      long resultWidth = right - (long)left;
      long resultHeight = bottom - (long)top;
      if (resultWidth < -2147483648L) {
         resultWidth = -2147483648L;
      }

      if (resultHeight < -2147483648L) {
         resultHeight = -2147483648L;
      }

      rectResult[0] = left;
      rectResult[1] = top;
      rectResult[2] = (int)resultWidth;
      rectResult[3] = (int)resultHeight;
      return rectResult;
   }

   /**
    * Same computation as computeIntersection, but the result is written into target. Nothing
    * happens when either rectangle is null, and a disjoint pair leaves target with a negative
    * width or height.
    */
   public static void intersectInPlace(Rectangle target, Rectangle other) {
      if (target != null && other != null) {
         int left = target.x;
         int top = target.y;
         int otherLeft = other.x;
         int otherTop = other.y;
         long right = (long)target.x + (long)target.width;
         long bottom = (long)target.y + (long)target.height;
         long otherRight = (long)other.x + (long)other.width;
         long otherBottom = (long)other.y + (long)other.height;
         if (left < otherLeft) {
            left = otherLeft;
         }

         if (top < otherTop) {
            top = otherTop;
         }

         if (right > otherRight) {
            right = otherRight;
         }

         if (bottom > otherBottom) {
            bottom = otherBottom;
         }

         long resultWidth = right - (long)left;
         long resultHeight = bottom - (long)top;
         if (resultWidth < -2147483648L) {
            resultWidth = -2147483648L;
         }

         if (resultHeight < -2147483648L) {
            resultHeight = -2147483648L;
         }

         target.x = left;
         target.y = top;
         target.width = (int)resultWidth;
         target.height = (int)resultHeight;
      }
   }

   public static boolean rectsOverlap(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight) {
      // Edges that only touch do not overlap: (0,0,10,10) and (10,0,5,5) fail because 10 < 10 is
      // false.
      return otherY + otherHeight <= y ? false : (otherX + otherWidth <= x ? false : (otherY >= y + height ? false : otherX < x + width));
   }

   /**
    * Bounding box of both rectangles, returned in the shared rectBuffer: (0,0,5,5) and (10,10,5,5)
    * give (0,0,15,15).
    */
   public static int[] unionRects(int x, int y, int width, int height, int otherX, int otherY, int otherWidth, int otherHeight) {
      int left = Math.min(x, otherX);
      int right = Math.max(x + width, otherX + otherWidth);
      int top = Math.min(y, otherY);
      int bottom = Math.max(y + height, otherY + otherHeight);
      rectBuffer[0] = left;
      rectBuffer[1] = top;
      rectBuffer[2] = right - left;
      rectBuffer[3] = bottom - top;
      return rectBuffer;
   }

   /**
    * Joins each range's reference with the locale's list separator between them and none after the
    * last; null or empty input gives an empty string. Every range is written as absolute, in R1C1
    * form when EmbedHelper is enabled.
    */
   public static String rangesToString(Vector ranges) {
      String result = "";
      int size;
      if (ranges != null && (size = ranges.size()) != 0) {
         for(int index = 0; index < size - 1; ++index) {
            CellRange range = (CellRange)ranges.elementAt(index);
            result = result.concat(formatRange(range.getStartColumn(), range.getStartRow(), range.getColumnCount(), range.getRowCount()));
            result = result + StringUtil.getListSeparator();
         }

         CellRange last = (CellRange)ranges.elementAt(size - 1);
         result = result.concat(formatRange(last.getStartColumn(), last.getStartRow(), last.getColumnCount(), last.getRowCount()));
         return result;
      } else {
         return result;
      }
   }

   public static String formatRange(int column, int row, int columnCount, int rowCount) {
      // Absolute reference with base 0,0; the base only matters for relative output.
      return formatReference(0, 0, column, row, columnCount, rowCount, true, EmbedHelper.isEnabled());
   }

   /**
    * A count of 1048576 rows or 16384 columns means whole columns or whole rows. Absolute A1 gives
    * "$C$5" for column 2, row 4 and one cell, "$A$1:$C$2" for columns 0..2 and rows 0..1, and
    * "$B:$D" for whole columns 1..3. In relative mode the offsets are measured from baseRow and
    * baseColumn.
    */
   public static String formatReference(int baseColumn, int baseRow, int column, int row, int columnCount, int rowCount, boolean absolute, boolean r1c1) {
      char rowChar = 'R';
      String rowPrefix = String.valueOf(rowChar);
      if (absolute) {
         if (r1c1) {
            // The whole sheet in absolute R1C1 is written as the span of all rows.
            if (rowCount == 1048576 && columnCount == 16384) {
               return rowPrefix + "1:" + rowChar + 1048576;
            }

            if (rowCount == 1048576 && columnCount != 16384) {
               // All rows selected means whole columns, written by column number only: column 1
               // with count 3 gives "C2:C4".
               return new StringBuilder("C").append(column + 1).append(":C").append(column + columnCount).toString();
            }

            if (columnCount == 16384 && rowCount != 1048576) {
               return rowPrefix + (row + 1) + ":" + rowChar + (row + rowCount);
            }

            // A single cell needs no range part: row 4, column 2 gives "R5C3".
            if (rowCount <= 1 && columnCount <= 1) {
               return rowPrefix + (row + 1) + "C" + (column + 1);
            }

            return rowPrefix + (row + 1) + "C" + (column + 1) + ":" + rowChar + (row + rowCount) + "C" + (column + columnCount);
         }

         if (rowCount == 1048576 && columnCount == 16384) {
            return "$1:$1048576";
         }

         if (rowCount <= 1 && columnCount <= 1) {
            return new StringBuilder("$").append(toColumnLetters(column)).append("$").append(row + 1).toString();
         }

         String reference = "";
         if (columnCount < 16384) {
            reference = "$".concat(toColumnLetters(column));
         }

         if (rowCount < 1048576) {
            reference = reference + "$" + (row + 1);
         }

         reference = reference.concat(":");
         if (columnCount < 16384) {
            reference = reference + "$" + toColumnLetters(column + columnCount - 1);
         }

         if (rowCount < 1048576) {
            reference = reference + "$" + (row + rowCount);
         }

         return reference;
      } else {
         // Offsets of the first and last row and column from the base cell; R1C1 writes them in
         // brackets and leaves a zero offset out.
         int rowOffset = row - baseRow;
         int lastRowOffset = row + rowCount - 1 - baseRow;
         int columnOffset = column - baseColumn;
         int lastColumnOffset = column + columnCount - 1 - baseColumn;
         if (r1c1) {
            if (rowCount == 1048576 && columnCount == 16384) {
               // With row 0 and base row 3 this gives "R[-3]:R[1048572]".
               String firstPart = rowOffset == 0 ? "" : "[" + rowOffset + "]";
               String secondPart = lastRowOffset == 0 ? "" : "[" + lastRowOffset + "]";
               return rowPrefix + firstPart + ":" + rowChar + secondPart;
            }

            if (rowCount == 1048576 && columnCount != 16384) {
               String firstPart = columnOffset == 0 ? "" : "[" + columnOffset + "]";
               // Whole columns: base column 3, column 1 and count 2 give "C[-2]:C[-1]"; when the
               // last offset is zero the second part is dropped entirely.
               String secondPart = lastColumnOffset == 0 ? "" : ":C[" + lastColumnOffset + "]";
               return "C" + firstPart + secondPart;
            }

            if (columnCount == 16384 && rowCount != 1048576) {
               String firstPart = rowOffset == 0 ? "" : "[" + rowOffset + "]";
               String secondPart = lastRowOffset == 0 ? "" : ":" + rowChar + "[" + lastRowOffset + "]";
               return rowPrefix + firstPart + secondPart;
            }

            // The base cell itself is written simply as "RC".
            if (baseRow == row && baseColumn == column && rowCount == 1 && columnCount == 1) {
               return rowPrefix + "C";
            }

            // Base row 5, column 3 and target row 7, column 2 give "R[2]C[-1]"; a zero offset
            // leaves its letter bare, as in "R[2]C".
            if (rowCount <= 1 && columnCount <= 1) {
               String single = rowPrefix;
               if (rowOffset != 0) {
                  single = rowPrefix + "[" + rowOffset + "]";
               }

               single = single + "C";
               if (columnOffset != 0) {
                  single = single + "[" + columnOffset + "]";
               }

               return single;
            }

            // A multi-cell range writes both corners the same way, each letter followed by its
            // bracketed offset when that offset is not zero.
            String reference = rowPrefix;
            if (rowOffset != 0) {
               reference = rowPrefix + "[" + rowOffset + "]";
            }

            reference = reference + "C";
            if (columnOffset != 0) {
               reference = reference + "[" + columnOffset + "]";
            }

            reference = reference + ":" + rowChar;
            if (lastRowOffset != 0) {
               reference = reference + "[" + lastRowOffset + "]";
            }

            reference = reference + "C";
            if (lastColumnOffset != 0) {
               reference = reference + "[" + lastColumnOffset + "]";
            }

            return reference;
         } else {
            if (rowCount == 1048576 && columnCount == 16384) {
               return "1:1048576";
            }

            if (rowCount <= 1 && columnCount <= 1) {
               return toColumnLetters(column) + (row + 1);
            }

            // Whole columns leave out the row numbers and whole rows leave out the letters:
            // columns 1..3 give "B:D" and rows 2..4 give "3:5".
            String reference = "";
            if (columnCount < 16384) {
               reference = toColumnLetters(column);
            }

            if (rowCount < 1048576) {
               reference = reference + (row + 1);
            }

            reference = reference.concat(":");
            if (columnCount < 16384) {
               reference = reference + toColumnLetters(column + columnCount - 1);
            }

            if (rowCount < 1048576) {
               reference = reference + (row + rowCount);
            }

            return reference;
         }
      }
   }

   public static String toColumnLetters(int column) {
      // Builds in the shared sharedBuffer; the returned String is a separate copy, but any text a
      // caller had in the buffer is cleared.
      sharedBuffer.setLength(0);
      appendColumnLetters(sharedBuffer, column);
      return sharedBuffer.toString();
   }

   /**
    * Keeps the path up to and including the last separator, so the result ends with the separator;
    * a path without one gives "". With '/' as the separator, "/a/b.txt" gives "/a/".
    */
   public static String getParentPath(String path) {
      if (path != null && path.length() != 0) {
         int index = Math.max(path.lastIndexOf(File.separator), path.lastIndexOf(File.separator));
         return index < 0 ? "" : path.substring(0, index + 1);
      } else {
         return "";
      }
   }

   /**
    * "/a/b.txt" gives "b.txt"; a path without a separator comes back whole, and null or empty
    * gives "".
    */
   public static String getFileName(String path) {
      if (path != null && path.length() != 0) {
         int index = Math.max(path.lastIndexOf(File.separator), path.lastIndexOf(File.separator));
         return index < 0 ? path : path.substring(index + 1);
      } else {
         return "";
      }
   }

   public static boolean isQuotedText(String text) {
      if (text == null) {
         return false;
      } else {
         // Accepts the ASCII apostrophe or its full-width form U+FF07 as the leading quote.
         return text.startsWith("'") || text.startsWith("＇");
      }
   }

   /** True when the text holds something other than blanks. */
   public static boolean hasText(String text) {
      return text != null && text.trim().length() > 0;
   }

   /**
    * Sums FontMetrics.charWidth character by character, so kerning never enters the width; the
    * text must not be null.
    */
   public static int stringWidth(FontMetrics metrics, String text) {
      int length = text.length();
      int width = 0;

      for(int index = 0; index < length; ++index) {
         width += metrics.charWidth(text.charAt(index));
      }

      return width;
   }

   public static int charWidth(FontMetrics metrics, char ch) {
      return metrics.charWidth(ch);
   }

   /**
    * Each character is measured with plainMetrics when isPlainFontChar accepts it and with
    * otherMetrics otherwise; null or empty text has width 0.
    */
   public static int stringWidthMixed(String text, FontMetrics plainMetrics, FontMetrics otherMetrics) {
      if (text != null && text.length() != 0) {
         int width = 0;

         for(int index = text.length() - 1; index >= 0; --index) {
            width += isPlainFontChar(text.charAt(index)) ? plainMetrics.charWidth(text.charAt(index)) : otherMetrics.charWidth(text.charAt(index));
         }

         return width;
      } else {
         return 0;
      }
   }

   /**
    * Maps a value to one of three codes by range: up to 65536 gives 0, 65537..99999 gives 20,
    * 465537..475536 gives 10, and anything else, such as 200000, gives -1.
    */
   public static byte getLimitCode(int value) {
      if (value <= 65536) {
         return 0;
      } else if (value <= 99999) {
         return 20;
      } else if (value >= 465537 && value <= 475536) {
         return 10;
      } else {
         return -1;
      }
   }

   /**
    * Type codes 1 and 15 count as numeric and give 1, every other code gives 0; isNumberType makes
    * the same test as a boolean.
    */
   public static int isNumericCell(Object value) {
      DocumentSettings settings = DocumentSettings.resolve(value);
      int type = settings.getTypeCode();
      return type != 1 && type != 15 ? 0 : 1;
   }

   /**
    * Returns one shared instance, created on first use and reset on every call, so a state a
    * caller obtained earlier is cleared by any later call.
    */
   public static FormatState getCleanFormatState() {
      if (Formatter.sharedState == null) {
         Formatter.sharedState = new FormatState();
      }

      Formatter.sharedState.alignment = 0;
      Formatter.sharedState.negative = false;
      Formatter.sharedState.exponent = 0;
      Formatter.sharedState.decimals = 0;
      Formatter.sharedState.scale = 0;
      Formatter.sharedState.color = null;
      Formatter.sharedState.type = 0;
      Formatter.sharedState.grouping = 0;
      return Formatter.sharedState;
   }

   public static boolean isNumberType(Object value) {
      DocumentSettings settings = DocumentSettings.resolve(value);
      int type = settings.getTypeCode();
      return type == 1 || type == 15;
   }

   public static boolean isPlainFontChar(char ch) {
      // Characters in the listed ranges (Latin-1 symbols, Greek, punctuation, arrows, math
      // operators, card suits and a few others) always give false; any other character is plain
      // only when FontMapper reports it as wide.
      if (ch >= '\u00a6' && ch <= '\u00f7' || ch == '\u014b' || ch >= '\u0254' && ch <= '\u02cc' || ch >= '\u0391' && ch <= '\u03d6' || ch == '\u04d9' || ch >= '\u2022' && ch <= '\u2044' || ch >= '\u2102' && ch <= '\u2135' || ch >= '\u2190' && ch <= '\u21d5' || ch >= '\u2200' && ch <= '\u22f1' || ch >= '\u2660' && ch <= '\u2666') {
         return false;
      } else {
         return FontMapper.isWideChar(ch);
      }
   }

   public static String formatCellRef(int row, int column) {
      sharedBuffer.setLength(0);
      // Writes R1C1 ("R5C3" for row 4, column 2) when EmbedHelper is enabled, otherwise A1 ("C5");
      // both forms are built in the shared sharedBuffer.
      if (EmbedHelper.isEnabled()) {
         sharedBuffer.append('R');
         ++row;
         sharedBuffer.append(row);
         sharedBuffer.append('C');
         ++column;
         sharedBuffer.append(column);
      } else {
         appendColumnLetters(sharedBuffer, column);
         sharedBuffer.append(row + 1);
      }

      return sharedBuffer.toString();
   }

   /**
    * Returns a new array of the same component type holding the non-null elements in order, so [a,
    * null, b] gives [a, b]; null, empty or all-null input gives null instead of an empty array.
    */
   public static Object[] removeNulls(Object[] values) {
      if (values != null && values.length != 0) {
         int count = 0;

         for(int index = 0; index < values.length; ++index) {
            if (values[index] != null) {
               ++count;
            }
         }

         if (count == 0) {
            return null;
         } else {
            Class componentType;
            if ((componentType = values.getClass().getComponentType()) != null) {
               Object[] result = (Object[])Array.newInstance(componentType, count);
               int target = 0;

               for(int index = 0; index < values.length; ++index) {
                  if (values[index] != null) {
                     result[target++] = values[index];
                  }
               }

               return result;
            } else {
               return null;
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Recurses into Vectors, Hashtables, HashMaps and arrays, copying keys as well as values;
    * CloneableDoorObject, Point2D and RectangularShape use their own clone. Hashtable is tested
    * before HashMap, and a subclass such as LinkedHashMap comes back as a plain HashMap. Strings,
    * numbers and any other type are returned as the same instance.
    */
   public static Object deepCopy(Object value) {
      if (value == null) {
         return null;
      } else if (value instanceof CloneableDoorObject) {
         return ((CloneableDoorObject)value).clone();
      } else {
         int length;
         if (value instanceof Vector) {
            Object[] items = ((Vector)value).toArray();
            length = items.length;
            Vector copy = new Vector(length * 3 / 2);

            for(int index = 0; index < length; ++index) {
               copy.add(deepCopy(items[index]));
            }

            return copy;
         } else if (value instanceof Hashtable) {
            Hashtable copy = new Hashtable();

            for(Map.Entry entry : (Set<Map.Entry>)((Hashtable)value).entrySet()) {
               copy.put(deepCopy(entry.getKey()), deepCopy(entry.getValue()));
            }

            return copy;
         } else if (value instanceof HashMap) {
            HashMap copy = new HashMap();

            for(Map.Entry entry : (Set<Map.Entry>)((HashMap)value).entrySet()) {
               copy.put(deepCopy(entry.getKey()), deepCopy(entry.getValue()));
            }

            return copy;
         } else if (value instanceof Point2D) {
            return ((Point2D)value).clone();
         } else if (value instanceof RectangularShape) {
            return ((RectangularShape)value).clone();
         } else {
            Class componentType;
            if ((componentType = value.getClass().getComponentType()) != null) {
               length = Array.getLength(value);
               // An empty array is returned itself, not copied.
               if (length == 0) {
                  return value;
               } else {
                  Object copy;
                  // A primitive array needs only a flat copy; an object array has each element
                  // copied recursively.
                  if (componentType.isPrimitive()) {
                     copy = Array.newInstance(componentType, length);
                     System.arraycopy(value, 0, copy, 0, length);
                     return copy;
                  } else {
                     copy = Array.newInstance(componentType, length);

                     for(int index = 0; index < length; Array.set(copy, index, deepCopy(Array.get(value, index))), ++index) {
                     }

                     return copy;
                  }
               }
            } else {
               return value;
            }
         }
      }
   }

   /**
    * Releases a value and everything it holds. A Disposable gets dispose() and is not walked
    * further, even when it is also a collection; Vectors, Hashtables and HashMaps are emptied
    * after their keys and values are disposed; object arrays have each slot disposed and set to
    * null. A ChangeLog of type 1239 is left untouched.
    */
   public static void disposeAll(Object value) {
      if (value == null) {
         return;
      }

      if (value instanceof ChangeLog && ((ChangeLog)value).getType() == 1239) {
         return;
      }

      if (value instanceof Disposable) {
         ((Disposable)value).dispose();
         return;
      }

      int index;
      if (value instanceof Vector) {
         Vector vector = (Vector)value;
         index = vector.size();

         while(index-- > 0) {
            disposeAll(vector.get(index));
         }

         vector.clear();
      } else if (value instanceof Hashtable) {
         Hashtable table = (Hashtable)value;
         Enumeration keys = table.keys();

         while(keys.hasMoreElements()) {
            Object key = keys.nextElement();
            disposeAll(table.get(key));
            disposeAll(key);
         }

         table.clear();
      } else if (value instanceof HashMap) {
         HashMap map = (HashMap)value;
         Set keySet = map.keySet();
         // Keys are copied to an array first, so the map is not iterated while its entries are
         // being disposed.
         Object[] keys = keySet.toArray();
         index = keySet.size();

         while(index-- > 0) {
            disposeAll(map.get(keys[index]));
            disposeAll(keys[index]);
            keys[index] = null;
         }

         map.clear();
      } else if (value instanceof Object[]) {
         Object[] items = (Object[])value;
         index = items.length;

         while(index-- > 0) {
            disposeAll(items[index]);
            items[index] = null;
         }
      }

   }

   public static boolean isValidNameString(String name) {
      // Uses the sheet-name rules in checkSheetName, not the rules in isValidCellName.
      return checkSheetName(name);
   }

   /**
    * Text, shared formulas, errors, booleans and numbers count as simple, and a FormulaValue is
    * judged by the value it wraps, recursively; null and every other type are not simple.
    */
   public static boolean isSimpleValue(Object value) {
      if (!(value instanceof String) && !(value instanceof SharedFormula) && !(value instanceof ErrorValue) && !(value instanceof Boolean)) {
         if (value instanceof Number) {
            return true;
         } else {
            return value instanceof FormulaValue ? isSimpleValue(((FormulaValue)value).getValue()) : false;
         }
      } else {
         return true;
      }
   }

   /**
    * Types are checked in a fixed order, so a value that matches an earlier test never reaches the
    * number formatting; null gives "".
    */
   public static String valueToString(IWorkbook book, Object value, CellStyle style) {
      if (value == null) {
         return "";
      } else if (value instanceof String) {
         return (String)value;
      } else if (value instanceof SharedFormula) {
         return getCellText((SharedFormula)value);
      } else if (value instanceof FormulaValue) {
         return valueToString(book, ((FormulaValue)value).getValue(), style);
      } else if (value instanceof ErrorValue) {
         // Errors and booleans are shown in upper case, for example TRUE.
         return ((ErrorValue)value).toString().toUpperCase();
      } else if (value instanceof Boolean) {
         return ((Boolean)value).toString().toUpperCase();
      } else if (value instanceof CloneableValue) {
         String text = ((CloneableValue)value).getText();
         return text != null ? text : "";
      } else if (value instanceof SolidPictureContent) {
         return ((SolidPictureContent)value).resolveSourcePath();
      } else if (value instanceof FormattedValue) {
         return ((FormattedValue)value).format(book.getDocument());
      } else if (value instanceof MacroComponent) {
         return ((MacroComponent)value).getComponentTitle();
      } else if (style != null && style.numberFormatSet) {
         int formatIndex = style.formatIndex;
         int kind;
         if (!(value instanceof Double) && !(value instanceof FloatValue)) {
            if (!(value instanceof Long)) {
               return "";
            }

            kind = 1;
         } else {
            kind = 0;
         }

         return formatValue(book, value, kind, formatIndex, style.numberFormat);
      } else if (!(value instanceof Double) && !(value instanceof FloatValue)) {
         if (!(value instanceof Long) && !(value instanceof LongValue)) {
            return "";
         } else {
            long number = ((Number)value).longValue();
            // Whole numbers of up to 11 digits are written out directly; larger magnitudes such as
            // 123456789012 go through the General format instead.
            return number <= 99999999999L && number >= -99999999999L ? Long.toString(number) : formatValue(book, value, 1, 0, "General");
         }
      } else {
         return formatValue(book, value, 0, 0, "General");
      }
   }

   public static boolean isAllowedNameChar(char ch) {
      // A character is allowed unless it appears in INVALID_SHEET_CHARS.
      for(int index = INVALID_SHEET_CHARS.length - 1; index >= 0; --index) {
         if (ch == INVALID_SHEET_CHARS[index]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Accepts 1 to 255 characters and checks the normalized text: no character from
    * FORBIDDEN_NAME_CHARS, no leading digit or decimal separator, and not a lone 'R' or 'C'.
    */
   public static boolean isValidCellName(String name) {
      int length = name.length();
      if (length != 0 && length <= 255) {
         String normalized = StringUtil.normalize(name);

         int index;
         char ch;
         for(index = length - 1; index >= 0; --index) {
            ch = normalized.charAt(index);

            for(int forbidden = FORBIDDEN_NAME_CHARS.length - 1; forbidden >= 0; --forbidden) {
               if (ch == FORBIDDEN_NAME_CHARS[forbidden]) {
                  return false;
               }
            }
         }

         ch = normalized.charAt(0);
         if (!StringUtil.isDigit(ch) && ch != StringUtil.getDecimalSeparator()) {
            if (ch != 'c' && ch != 'C' && ch != 'r' && ch != 'R') {
               return true;
            } else if (length == 1) {
               return false;
            } else if (!StringUtil.isDigit(normalized.charAt(1))) {
               return true;
            } else {
               // A name like R12 or C5 would clash with a row or column reference.
               for(index = 2; index < length; ++index) {
                  char next = normalized.charAt(index);
                  // A decimal separator after the digits, as in "R1.5", sets index to -1, so the
                  // name is accepted as not being a reference.
                  if (next == StringUtil.getDecimalSeparator()) {
                     index = -1;
                     break;
                  }

                  if (!StringUtil.isDigit(next)) {
                     break;
                  }
               }

               // The digits run from position 1 up to index: "R12x" stops at 'x' and tests 12,
               // which lies in 1..1048576 and is refused, while "C20000" exceeds 16384 columns and
               // is accepted.
               if (index > 1) {
                  try {
                     int number = Integer.parseInt(normalized.substring(1, index));
                     if (1 <= number && number <= (ch == 'c' || ch == 'C' ? 16384 : 1048576)) {
                        return false;
                     } else {
                        return true;
                     }
                  } catch (NumberFormatException exception) {
                     return true;
                  }
               } else {
                  return true;
               }
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Allows 1 to 31 characters, no apostrophe at the start or end, and nothing from
    * INVALID_SHEET_CHARS, all checked on the normalized text; the length is taken from the name as
    * given.
    */
   public static boolean checkSheetName(String name) {
      int length = name.length();
      if (length != 0 && length <= 31) {
         String normalized = StringUtil.normalize(name);
         if (normalized.charAt(0) != '\'' && normalized.charAt(length - 1) != '\'') {
            for(int index = 0; index < length; ++index) {
               if (!isAllowedNameChar(normalized.charAt(index))) {
                  return false;
               }
            }

            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Kind 1 is a single TextRun; content type 2 is a SharedFormula whose paragraphs
    * firstRow..lastRow are joined. One trailing CR or LF is removed while inner line breaks stay;
    * empty joined text and any other kind give null.
    */
   public static String getCellText(CellText text) {
      if (text.getKind() == 1) {
         char[] chars = ((TextRun)text).getChars();
         int length = chars.length;
         if (chars[length - 1] == '\r' || chars[length - 1] == '\n') {
            --length;
         }

         return new String(chars, 0, length);
      } else if (text.getContentType(null) == 2) {
         StringBuffer buffer = new StringBuffer();
         int start = (int) ((SharedFormula)text).getFirstRow(null);
         int end = (int) ((SharedFormula)text).getLastRow(null) + 1;
         ChangeLog content = ((SharedFormula)text).getChangeLog();
         if (start != end && content != null) {
            for(int paragraph = start; paragraph < end; ++paragraph) {
               int count = TableOps.getCellCount(content, paragraph);

               // Item 0 of each paragraph is skipped, and text is taken from index 1 on.
               for(int item = 1; item < count; ++item) {
                  TextRun run;
                  if ((run = (TextRun)TableOps.getCell(content, paragraph, item)) != null) {
                     buffer.append(run.getChars());
                  }
               }
            }

            int length = buffer.length();
            if (length == 0) {
               return null;
            } else {
               if (buffer.charAt(length - 1) == '\r' || buffer.charAt(length - 1) == '\n') {
                  --length;
               }

               return buffer.substring(0, length);
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   // Like getCellText, but characters of symbol fonts are moved back out of the 0xF000 area.
   public static String getDisplayText(ChangeLog log, CellText text) {
      // The model found for the log supplies the style flags and font names checked for each run.
      CalcContext context = AppLookup.getInstance().findModel(log);
      StyleSet styles = context.getStyles();
      if (text.getKind() == 1) {
         TextRun run = (TextRun)text;
         char[] chars = run.getChars();
         int length = chars.length;
         // Shifting applies only when flag 109 is set on the run and its font is a symbol font:
         // U+F041 becomes U+0041. The change is made in the array getChars returned.
         if (BitFlags.isSet(run, 109, context) && FontMapper.isSymbolFontName(styles.getFontName(run))) {
            for(int index = 0; index < length; ++index) {
               int codePoint = Character.codePointAt(chars, index);
               if (codePoint > 61440) {
                  chars[index] = (char)(codePoint - 61440);
               }
            }
         }

         if (chars[length - 1] == '\r' || chars[length - 1] == '\n') {
            --length;
         }

         return new String(chars, 0, length);
      } else if (text.getContentType(null) == 2) {
         StringBuffer buffer = new StringBuffer();
         int start = (int) ((SharedFormula)text).getFirstRow(null);
         int end = (int) ((SharedFormula)text).getLastRow(null) + 1;
         ChangeLog content = ((SharedFormula)text).getChangeLog();
         if (start != end && content != null) {
            for(int paragraph = start; paragraph < end; ++paragraph) {
               int count = TableOps.getCellCount(content, paragraph);

               for(int item = 1; item < count; ++item) {
                  TextRun run;
                  if ((run = (TextRun)TableOps.getCell(content, paragraph, item)) != null) {
                     buffer.append(run.getChars());
                     // In the paragraph case each run is tested on its own flag and font after its
                     // characters are appended.
                     if (BitFlags.isSet(run, 109, context) && FontMapper.isSymbolFontName(styles.getFontName(run))) {
                        int length = buffer.length();

                        for(int index = 0; index < length; ++index) {
                           int codePoint = buffer.codePointAt(index);
                           if (codePoint > 61440) {
                              buffer.setCharAt(index, (char)(codePoint - 61440));
                           }
                        }
                     }
                  }
               }
            }

            int length = buffer.length();
            if (length == 0) {
               return null;
            } else {
               if (buffer.charAt(length - 1) == '\r' || buffer.charAt(length - 1) == '\n') {
                  --length;
               }

               return buffer.substring(0, length);
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Deep-copies the ranges, then replaces each one that equals a merged area exactly by the
    * single cell at its top-left corner, so a copy of B2:D4 matching a merge becomes B2:B2. Ranges
    * that only overlap a merge are kept unchanged; null input gives null.
    */
   public static Vector copyRangesTrimmed(Sheet sheet, Vector ranges) {
      if (ranges == null) {
         return null;
      } else {
         Vector copy = (Vector)deepCopy(ranges);
         Vector merges = sheet.getMergedRanges();
         int mergeCount;
         if (merges != null && (mergeCount = merges.size()) > 0) {
            int count = copy.size();

            for(int index = 0; index < count; ++index) {
               CellRange range = (CellRange)copy.get(index);
               if (range != null) {
                  int startRow = range.getStartRow();
                  int startColumn = range.getStartColumn();
                  int endRow = range.getEndRow();
                  int endColumn = range.getEndColumn();

                  for(int mergeIndex = 0; mergeIndex < mergeCount; ++mergeIndex) {
                     CellRange merge = (CellRange)merges.get(mergeIndex);
                     if (merge != null && startRow == merge.getStartRow() && endRow == merge.getEndRow() && startColumn == merge.getStartColumn() && endColumn == merge.getEndColumn()) {
                        copy.setElementAt(new CellRange(startRow, startColumn, startRow, startColumn), index);
                        break;
                     }
                  }
               }
            }
         }

         return copy;
      }
   }

   /**
    * Formats through the shared Formatter with its default state and returns only the display
    * text.
    */
   public static String formatValue(IWorkbook book, Object value, int kind, int formatIndex, String pattern) {
      return Formatter.formatCellValue(kind, value, formatIndex, pattern, null, Formatter.getDefaultState(), 500, null).getDisplayText();
   }

   /**
    * Keeps the order and the element references; null gives null.
    */
   public static Vector toVector(CellRange[] ranges) {
      if (ranges == null) {
         return null;
      } else {
         int length = ranges.length;
         Vector vector = new Vector(length * 4 / 3 + 1);

         for(int index = 0; index < length; ++index) {
            vector.add(ranges[index]);
         }

         return vector;
      }
   }

   /**
    * Returns the array itself when it already has size slots or size is negative; otherwise
    * returns a new array of exactly size with the old elements at the front and nulls after, e.g.
    * length 4 grown to 10. Callers must keep the returned reference.
    */
   public static ExtendedAttribute[] growArray(ExtendedAttribute[] values, int size) {
      if (size < 0) {
         return values;
      } else {
         if (values.length < size) {
            ExtendedAttribute[] grown = new ExtendedAttribute[size];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
         }

         return values;
      }
   }

   /**
    * Same rule for int arrays; the new slots are 0.
    */
   public static int[] growIntArray(int[] values, int size) {
      if (size < 0) {
         return values;
      } else {
         if (values.length < size) {
            int[] grown = new int[size];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
         }

         return values;
      }
   }

   /**
    * Keeps the runtime component type through reflection, so a String[] grows into a String[].
    */
   public static Object[] growObjectArray(Object[] values, int size) {
      if (size < 0) {
         return values;
      } else {
         if (values.length < size) {
            Class componentType = values.getClass().getComponentType();
            Object[] grown = (Object[])Array.newInstance(componentType, size);
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
         }

         return values;
      }
   }

   /**
    * Grows only the outer array: new rows are null and the existing rows are shared, not copied.
    */
   public static ExtendedAttribute[][] growArray2D(ExtendedAttribute[][] values, int size) {
      if (size < 0) {
         return values;
      } else {
         if (values.length < size) {
            ExtendedAttribute[][] grown = new ExtendedAttribute[size][];
            System.arraycopy(values, 0, grown, 0, values.length);
            values = grown;
         }

         return values;
      }
   }

   /**
    * Shows an error dialog when the rename is refused.
    */
   public static boolean renameSheet(Sheet sheet, String name) {
      return renameSheetChecked(sheet, name, true);
   }

   /**
    * Checks in order the sheet-name rules, the reserved name (compared without regard to width or
    * case), then clashes with other sheets' names; each refusal returns false before anything
    * changes.
    */
   public static boolean renameSheetChecked(Sheet sheet, String name, boolean showMessage) {
      if (name == null) {
         return false;
      } else {
         int length = name.length();
         char[] chars = new char[length];
         name.getChars(0, length, chars, 0);
         if (!isValidNameString(name)) {
            if (showMessage) {
               MessageDialog.showErrorCode("w10143");
            }

            return false;
         } else if (equalsIgnoreWidth(name, "日志")) {
            if (showMessage) {
               MessageDialog.showErrorCode("w10289");
            }

            return false;
         } else {
            IWorkbook book = sheet.getWorkbook();
            int sheetIndex = sheet.getSheetIndex();
            NameEntry[] entries = book.getColumnInfos();

            // The sheet's own index is skipped, so renaming to a case or width variant of its
            // current name succeeds.
            for(int index = entries.length - 1; index >= 0; --index) {
               if (sheetIndex != entries[index].getIndex() && equalsIgnoreWidth(entries[index].getName(), name)) {
                  if (showMessage) {
                     MessageDialog.showErrorCode("w10143");
                  }

                  return false;
               }
            }

            // The name is set and the view refreshed only after every check has passed.
            book.setSheetName(sheet, name);
            book.getDocument().refreshView();
            return true;
         }
      }
   }

   // Adds the widths of the empty cells to the right that continue the alignment of the given cell.
   public static int sumRowHeights(Sheet sheet, int row, int column, float scale) {
      // Hidden columns are passed over without ending the run. The first visible column whose cell
      // has no attribute, holds a value, or is not of alignment 6 without wrap stops the sum. Each
      // width is scaled by zoom and scale and rounded separately, and the scan ends at column
      // 16383.
      int total = 0;
      float zoom = sheet.getZoom();

      while(column < 16383) {
         ++column;
         ExtendedAttribute attribute = sheet.getCellAttribute(row, column);
         if (!sheet.isColumnHidden(column)) {
            CellStyle style;
            if (attribute != null && attribute.getCellValue() == null && (style = sheet.getCellStyle(row, column)) != null && style.horizontalAlign == 6 && !style.wrapText) {
               total += (int)(sheet.getRawColumnWidth(column) * zoom * scale + 0.5);
               continue;
            }

            return total;
         }
      }

      return total;
   }

   // Returns one past the last row that holds any value, or 0.
   public static int getLastUsedRow(ChangeLog log) {
      // Scans rows from the last one down and each row's columns from its last one down, stopping
      // at the first non-null value: if only row 2 of five holds data, the result is 3.
      int row = log.getRowCount();

      rows:
      while(true) {
         if (--row < 0) {
            return 0;
         }

         int column = log.getColumnCount(row);

         do {
            if (--column < 0) {
               continue rows;
            }
         } while(log.getValue(row, column) == null);

         return row + 1;
      }
   }

   /**
    * A value in column 4 of the row gives 5; an empty row gives 0.
    */
   public static int getLastUsedCol(ChangeLog log, int row) {
      int column = log.getColumnCount(row);

      do {
         if (--column < 0) {
            return 0;
         }
      } while(log.getValue(row, column) == null);

      return column + 1;
   }

   /**
    * Expects a non-empty name. A leading digit gets a '_' prefix, a leading '.' becomes '_', and
    * every character in FORMULA_SPECIAL_CHARS, full-width forms and the space included, becomes
    * '_': "1a b" gives "_1a_b".
    */
   public static String toSafeName(String name) {
      if (Character.isDigit(name.charAt(0))) {
         name = "_" + name;
      }

      char[] chars;
      int length = (chars = name.toCharArray()).length;
      if (length >= 1 && chars[0] == '.') {
         chars[0] = '_';
      }

      for(int index = 0; index < length; ++index) {
         char ch = chars[index];
         int special = FORMULA_SPECIAL_CHARS.length;

         while(special-- > 0) {
            if (ch == FORMULA_SPECIAL_CHARS[special]) {
               chars[index] = (char)95;
               break;
            }
         }
      }

      return String.copyValueOf(chars);
   }

   /**
    * Writes the image as PNG into a Temp folder under system path 6, creating the folder when
    * absent, then records the path on the document as attribute 246.
    */
   public static void savePreview(Image image, AppDocument document) {
      String folder = SystemPaths.getPath(6) + File.separator + "Temp";
      File directory = new File(folder);
      if (!directory.isDirectory()) {
         directory.mkdirs();
      }

      // The base name is the file name up to its last dot, so the name must contain one:
      // "book.xls" gives "bookpreview.png".
      String baseName = document.getFileName().substring(0, document.getFileName().lastIndexOf("."));
      String path = folder + File.separator + baseName + "preview.png";
      ImageCodec.write(image, path);
      document.setAttribute(0, 0, 246, new ImagePath(path));
   }

   public static String getCellString(Sheet sheet, int row, int column) {
      Object value = sheet.getValueAt(row, column);
      return valueToString(sheet.getWorkbook(), value, sheet.getStyleAt(row, column, 1048576));
   }

   /**
    * getDigitInfo packs two counts: upper takes the high 16 bits and lower the low 16 bits as a
    * signed short. Within the limits set by digits the value goes through NumberFormatter.format;
    * otherwise the text is built with appendDigits and a '-' is put in front of negative values.
    */
   public static String formatDouble(double value, int digits) {
      int info = NumberFormatter.getDigitInfo(value);
      int upper = info >> 16;
      short lower = (short)info;
      String result;
      if (lower < digits && lower > -(digits - 1) && (!(-1.0D < value) || !(value < 1.0D) || upper - lower <= digits - 1)) {
         result = NumberFormatter.format(value);
      } else {
         StringBuffer buffer = new StringBuffer(digits + 2);
         NumberFormatter.appendDigits(buffer, value, 2, upper - 1, 0, 0, false);
         if (value < 0.0D) {
            buffer.insert(0, '-');
         }

         result = buffer.toString();
      }

      return result;
   }

   /**
    * Longs and Doubles go through formatDouble with digits 15, booleans become TRUE or FALSE, null
    * becomes "" and anything else uses toString.
    */
   public static String toPlainString(Object value) {
      double number;
      if (value == null) {
         return "";
      } else if (value instanceof Long) {
         number = (double)(Long)value;
         return formatDouble(number, 15);
      } else if (value instanceof Double) {
         number = (Double)value;
         return formatDouble(number, 15);
      } else {
         return value instanceof Boolean ? (Boolean)value ? "TRUE" : "FALSE" : value.toString();
      }
   }

   public static float[] getCellAt(Sheet sheet, float x, float y, ISolidObject object, boolean forward) {
      // Takes the object's view rotation and size so locateCell can correct the point for a
      // sideways object.
      float angle = object.getViewRotateAngle();
      float width = object.getWidth();
      float height = object.getHeight();
      return locateCell(sheet, x, y, angle, width, height, forward);
   }

   /**
    * Hit-tests a point in sheet coordinates and fills floatBuffer with the row, the column, the x
    * offset inside the column and the y offset inside the row. On a right-to-left sheet x is first
    * mirrored against the total width.
    */
   public static float[] locateCell(Sheet sheet, float x, float y, float angle, float width, float height, boolean forward) {
      if (sheet.isRightToLeft()) {
         x = sheet.getTotalWidth() - x;
      }

      // For a sideways object the bounds swap width and height around the same centre, so the
      // point moves by half their difference; forward adds the shift and otherwise it is taken
      // back. Width 100 and height 40 move x by +30 and y by -30.
      if (RotationUtil.isSideways(angle)) {
         if (forward) {
            x = x + width / 2.0F - height / 2.0F;
            y = y + height / 2.0F - width / 2.0F;
         } else {
            x = x - width / 2.0F + height / 2.0F;
            y = y - height / 2.0F + width / 2.0F;
         }
      }

      // Starts from a guess based on the default row height, one row early, with top set to
      // getRowsHeight(0, row) as the edge where the walk begins.
      int row = (int)(y / sheet.getDefaultRowHeight());
      --row;
      int lastRow = 1048575;
      int top = sheet.getRowsHeight(0, row, 1.0F);
      // When that edge lies at or above the point the walk moves down, stopping at the last
      // visible row; otherwise it moves up, stopping at the first visible row.
      if (top <= y) {
         while(sheet.isRowHidden(lastRow) && lastRow > -1) {
            --lastRow;
         }

         int current = row + 1;
         int rowHeight;
         // Advances while the next row ends at or before y, so a point exactly on a boundary
         // belongs to the lower row.
         while(top + (rowHeight = getRowHeight(sheet, current)) <= y && current < lastRow) {
            top += rowHeight;
            ++current;
         }

         floatBuffer[0] = current;
         floatBuffer[3] = y - top;
      } else {
         int firstRow = 0;
         while(sheet.isRowHidden(firstRow) && firstRow <= 1048575) {
            ++firstRow;
         }

         int current = row;
         int rowHeight;
         while(top - (rowHeight = getRowHeight(sheet, current)) > y && current > firstRow) {
            top -= rowHeight;
            --current;
         }

         floatBuffer[0] = current;
         // Here top is the bottom edge of the found row, so that row's height is added back to
         // give the offset from its top.
         floatBuffer[3] = y - top + getRowHeight(sheet, current);
      }

      // Columns are found the same way, using the default column width for the guess and the
      // visible-column limits.
      int column = (int)(x / sheet.getDefaultColumnWidth());
      --column;
      int left = sheet.getColumnsWidth(0, column, 1.0F);
      if (left <= x) {
         int lastColumn;
         for(lastColumn = 16383; sheet.isColumnHidden(lastColumn) && lastColumn > -1; --lastColumn) {
         }

         int current = column + 1;
         int columnWidth;
         while(left + (columnWidth = getColWidth(sheet, current)) <= x && current < lastColumn) {
            left += columnWidth;
            ++current;
         }

         floatBuffer[1] = current;
         floatBuffer[2] = x - left;
      } else {
         int firstColumn;
         for(firstColumn = 0; sheet.isColumnHidden(firstColumn) && firstColumn <= 16383; ++firstColumn) {
         }

         int current = column;
         int columnWidth;
         while(left - (columnWidth = getColWidth(sheet, current)) > x && current > firstColumn) {
            left -= columnWidth;
            --current;
         }

         floatBuffer[1] = current;
         floatBuffer[2] = x - left + getColWidth(sheet, current);
      }

      return floatBuffer;
   }

   public static int getRowHeight(Sheet sheet, int row) {
      // Visible height at scale and zoom 1; hidden rows give 0.
      return getScaledRowHeight(sheet, row, 1.0F, 1.0F);
   }

   public static int getColWidth(Sheet sheet, int column) {
      return getScaledColWidth(sheet, column, 1.0F, 1.0F);
   }

   /**
    * Gives 0 for a null sheet, a sheet whose total height is 0, or a hidden row; otherwise height
    * × zoom × scale rounded half up, so 15 × 1.5 × 1 = 22.5 gives 23.
    */
   public static int getScaledRowHeight(Sheet sheet, int row, float scale, float zoom) {
      if (sheet == null) {
         return 0;
      } else if (sheet.getTotalHeight() == 0) {
         return 0;
      } else {
         return sheet.isRowHidden(row) ? 0 : (int)(sheet.getRowHeight(row) * zoom * scale + 0.5);
      }
   }

   /**
    * Same rule for columns, with width taken from getColumnWidth(column, true) and 0 for a hidden
    * column.
    */
   public static int getScaledColWidth(Sheet sheet, int column, float scale, float zoom) {
      if (sheet == null) {
         return 0;
      } else if (sheet.getTotalWidth() == 0) {
         return 0;
      } else {
         return sheet.isColumnHidden(column) ? 0 : (int)(sheet.getColumnWidth(column, true) * zoom * scale + 0.5);
      }
   }

   public static int getRowIndexAt(Sheet sheet, int start, int end, float scale) {
      // Returns the sheet's summed height for the rows start..end at the given scale, which is a
      // length rather than an index.
      return sheet.getRowsHeight(start, end, scale);
   }

   public static int getColIndexAt(Sheet sheet, int start, int end, float scale) {
      return sheet.getColumnsWidth(start, end, scale);
   }

   /**
    * Walks from row and column 0 using raw heights and widths, with no hidden or zoom handling,
    * and stops at row 1048575 or column 16383; past the grid the offset can exceed that cell's
    * size.
    */
   public static float[] locateCellByOffset(Sheet sheet, float x, float y) {
      int row = 0;
      int top = 0;
      int rowHeight;

      while(top + (rowHeight = sheet.getRowHeight(row)) <= y && row < 1048575) {
         top += rowHeight;
         ++row;
      }

      floatBuffer[0] = row;
      floatBuffer[3] = y - top;
      int column = 0;
      int left = 0;
      int columnWidth;

      while(left + (columnWidth = sheet.getColumnWidth(column, true)) <= x && column < 16383) {
         left += columnWidth;
         ++column;
      }

      floatBuffer[1] = column;
      floatBuffer[2] = x - left;
      return floatBuffer;
   }

   /**
    * Both ends are inclusive, and hidden columns add 0.
    */
   public static int sumColWidths(Sheet sheet, int firstColumn, int lastColumn) {
      int total = 0;

      for(int column = firstColumn; column <= lastColumn; ++column) {
         total += getScaledColWidth(sheet, column, 1.0F, 1.0F);
      }

      return total;
   }

   /**
    * Returns -2 for null, empty or out-of-range sizes and -1 for text ending in 'd' or text that
    * is not a number. As a side effect BorderStyle.namedSize records whether a named size matched.
    */
   public static float parseSize(String text) {
      if (text != null && text.length() != 0) {
         int mode = 1;
         if (text.endsWith("d")) {
            return -1.0F;
         }

         if (mode != 1) {
            BorderStyle.namedSize = false;
            Double parsed = NumberParser.parseNumber(text);
            if (!(parsed instanceof Number)) {
               return -1.0F;
            }

            float size = ((Number)parsed).floatValue();
            if (!(size < 1.0F) && !(size > 1638.0F)) {
               if (size - (int)size < 0.2249999) {
                  return (int)size;
               }

               if (size - (int)size < 0.7249999) {
                  return (int)size + 0.5F;
               }

               return (int)size + 1;
            }

            return -2.0F;
         }

         // Named sizes first, then plain numbers rounded to half points.
         String[] names = FontTables.fontSizeNames;
         int length = names.length;
         int found = -1;

         for(int index = 0; index < length; ++index) {
            if (text.equals(names[index])) {
               found = index;
               break;
            }
         }

         float[] values = FontTables.fontSizePoints;
         // A name counts only when the table of point values has an entry at the same index.
         if (found != -1 && found < values.length) {
            BorderStyle.namedSize = true;
            return values[found];
         }

         try {
            float size = Float.parseFloat(text);
            if (size < 1.0F || size > 1638.0F) {
               return -2.0F;
            }

            // Rounds to half points: a fraction below about 0.225 is dropped, one below about
            // 0.725 becomes .5, and a larger one rounds up, so 10.2 gives 10, 10.3 gives 10.5 and
            // 10.8 gives 11.
            if (size - (int)size < 0.2249999) {
               BorderStyle.namedSize = false;
               return (int)size;
            }

            if (size - (int)size < 0.7249999) {
               BorderStyle.namedSize = false;
               return (int)size + 0.5F;
            }

            BorderStyle.namedSize = false;
            return (int)size + 1;
         } catch (Exception exception) {
            return -1.0F;
         }
      }

      return -2.0F;
   }

   public static boolean isNotLogSheet(Sheet sheet) {
      // Compares the sheet name with the reserved name ignoring case but not width, and shows an
      // error dialog when they match.
      if (sheet.getName().equalsIgnoreCase("日志")) {
         MessageDialog.showErrorCode("w10289");
         return false;
      } else {
         return true;
      }
   }

   /**
    * Both ends are inclusive, and hidden rows add 0.
    */
   public static int sumRowHeightsRange(Sheet sheet, int firstRow, int lastRow) {
      int total = 0;

      for(int row = firstRow; row <= lastRow; ++row) {
         total += getScaledRowHeight(sheet, row, 1.0F, 1.0F);
      }

      return total;
   }

   /**
    * Stores the low 16 bits of index little-endian in bytes 3 and 4 and leaves bytes 0..2 zero:
    * 300 gives 44 and 1. Higher bits are dropped, so 65541 reads back as 5.
    */
   public static byte[] encodeIndex(int index) {
      byte[] bytes = new byte[5];
      bytes[3] = (byte)index;
      bytes[4] = (byte)(index >>> 8);
      return bytes;
   }

   /**
    * Only type 1 values carry an index, and any other type gives -1. Each byte is masked to 0..255
    * before combining so it does not sign-extend: 44 | 1 << 8 = 300.
    */
   public static int decodeIndex(FormulaValue value) {
      if (value.getType() == 1) {
         byte[] bytes = value.getData();
         return bytes[3] & 255 | (bytes[4] & 255) << 8;
      } else {
         return -1;
      }
   }

   /**
    * Checks three sources in order and stops at the first active one: the sheet's own filter, a
    * filtering auto-fill tool, then each object the "LIST" module reports on the sheet, skipping
    * null entries.
    */
   public static boolean hasActiveFilter(IWorkbook book, Sheet sheet) {
      FilterInfo filter = sheet.getFilterInfo();
      if (filter != null && filter.isActive()) {
         return true;
      } else {
         FillPlan plan = sheet.getFillPlan();
         AutoFillTool tool = plan != null ? plan.getTool() : null;
         if (tool != null && tool.isFiltering(sheet)) {
            return true;
         } else {
            DrawObjectList list = (DrawObjectList)book.getModule("LIST");
            if (list != null) {
               Collection items = list.objectsOnSheet(sheet);
               if (items != null) {
                  for(ClickContext item : (Collection<ClickContext>)items) {
                     if (item == null) {
                        continue;
                     }

                     FilterInfo itemFilter = item.getFilterInfo();
                     if (itemFilter != null && itemFilter.isActive()) {
                        return true;
                     }
                  }

                  return false;
               }
            }

            return false;
         }
      }
   }

   public static void finishRecalc(ChangeLog log) {
      // Calls update on every ContentSource in table 48 of the log; other entries are ignored.
      int count = TableOps.getCellCount(log, 48);

      for(int index = 0; index < count; ++index) {
         Object item = TableOps.getCell(log, 48, index);
         if (item instanceof ContentSource) {
            ((ContentSource)item).update();
         }
      }

   }

   public static StyleSet getStyleTable(Sheet sheet) {
      CalcContext context = getSheetInfo(sheet);
      return context.getStyles();
   }

   public static CalcContext getSheetInfo(Sheet sheet) {
      // Finds the model for the sheet's change log through the shared AppLookup instance.
      return AppLookup.getInstance().findModel(sheet.getChangeLog());
   }

   /**
    * An end of -1 is replaced by the start before the single-cell test; when one cell is asked
    * for, the span widens to every row of each merged area that contains it. Each row adds its
    * height (0 if hidden) plus the spacing stored at (203, 0) in the change log, scaled and
    * rounded separately.
    */
   public static int sumRowHeightsMerged(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn, float scale) {
      int firstRow = startRow;
      int lastRow = endRow;
      if (startRow >= 0 && endRow == -1) {
         endRow = startRow;
      }

      if (startColumn >= 0 && endColumn == -1) {
         endColumn = startColumn;
      }

      ChangeLog log = sheet.getChangeLog();
      float spacing = 0.0F;
      if (log != null) {
         Object value = log.getValue(203, 0);
         spacing = value == null ? 0.0F : (Float)value;
      }

      if (startRow == endRow && startColumn == endColumn) {
         CellRange[] merges = getIntersectingMerges(sheet, startRow, startColumn, endRow, endColumn);
         if (merges != null && merges.length > 0) {
            for(int index = merges.length - 1; index >= 0; --index) {
               for(int row = startRow; row <= endRow; ++row) {
                  for(int column = startColumn; column <= endColumn; ++column) {
                     if (merges[index].contains(row, column)) {
                        int mergeStart = merges[index].getStartRow();
                        if (mergeStart < firstRow) {
                           firstRow = mergeStart;
                        }

                        int mergeEnd = merges[index].getEndRow();
                        if (mergeEnd > lastRow) {
                           lastRow = mergeEnd;
                        }
                     }
                  }
               }
            }
         }
      }

      int total = 0;

      for(int row = firstRow; row <= lastRow; ++row) {
         // Because each row is rounded on its own, three rows of 15.4 at scale 1 give 45, not 46.
         total += (int)(((sheet.isRowHidden(row) ? 0 : sheet.getRowHeight(row)) + spacing) * scale + 0.5);
      }

      return total;
   }

   /**
    * Swaps reversed bounds, clamps each merged area to the query and keeps it when the clamped box
    * is not empty: rows 2..4 in column 1 against a merge over rows 4..6 and columns 0..2 clamps to
    * row 4, column 1 and is kept. Returns null when the sheet has no merges, and an empty array
    * when none meets the query.
    */
   public static CellRange[] getIntersectingMerges(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn) {
      Vector merges = sheet.getMergedRanges();
      int size;
      if (merges != null && (size = merges.size()) > 0) {
         if (startRow > endRow) {
            int swap = startRow;
            startRow = endRow;
            endRow = swap;
         }

         if (startColumn > endColumn) {
            int swap = startColumn;
            startColumn = endColumn;
            endColumn = swap;
         }

         CellRange[] found = new CellRange[size];
         int count = 0;

         for(int index = 0; index < size; ++index) {
            CellRange range = (CellRange)merges.get(index);
            int top = range.getStartRow();
            int left = range.getStartColumn();
            int bottom = range.getEndRow();
            int right = range.getEndColumn();
            if (top < startRow) {
               top = startRow;
            }

            if (bottom > endRow) {
               bottom = endRow;
            }

            if (left < startColumn) {
               left = startColumn;
            }

            if (right > endColumn) {
               right = endColumn;
            }

            if (top <= bottom && left <= right) {
               found[count++] = range;
            }
         }

         // Trims the result array to the number of ranges found.
         if (count != size) {
            CellRange[] all = found;
            found = new CellRange[count];
            System.arraycopy(all, 0, found, 0, count);
         }

         return found;
      } else {
         return null;
      }
   }

   /**
    * Column counterpart of sumRowHeightsMerged: widens the span to the columns of merged areas
    * containing the start cell and adds the same spacing to each width.
    */
   public static int sumColWidthsMerged(Sheet sheet, int startRow, int startColumn, int endRow, int endColumn, float scale) {
      int firstColumn = startColumn;
      int lastColumn = endColumn;
      if (startRow >= 0 && endRow == -1) {
         endRow = startRow;
      }

      if (startColumn >= 0 && endColumn == -1) {
         endColumn = startColumn;
      }

      ChangeLog log = sheet.getChangeLog();
      float spacing = 0.0F;
      if (log != null) {
         Object value = log.getValue(203, 0);
         spacing = value == null ? 0.0F : (Float)value;
      }

      if (startRow == endRow && startColumn == endColumn) {
         CellRange[] merges = getIntersectingMerges(sheet, startRow, startColumn, endRow, endColumn);
         if (merges != null && merges.length > 0) {
            for(int index = merges.length - 1; index >= 0; --index) {
               for(int row = startRow; row <= endRow; ++row) {
                  for(int column = startColumn; column <= endColumn; ++column) {
                     if (merges[index].contains(startRow, startColumn)) {
                        int mergeStart = merges[index].getStartColumn();
                        if (mergeStart < firstColumn) {
                           firstColumn = mergeStart;
                        }

                        int mergeEnd = merges[index].getEndColumn();
                        if (mergeEnd > lastColumn) {
                           lastColumn = mergeEnd;
                        }
                     }
                  }
               }
            }
         }
      }

      int total = 0;

      for(int column = firstColumn; column <= lastColumn; ++column) {
         total += (int)(((sheet.isColumnHidden(column) ? 0 : sheet.getColumnWidth(column, true)) + spacing) * scale + 0.5);
      }

      return total;
   }

   /**
    * Looks the code up in ColorTable's parallel code and name arrays and gives "" when it is
    * absent; the search runs backwards, so with duplicates the later entry wins.
    */
   public static String codeToName(int code) {
      for(int index = ColorTable.codes.length - 1; index >= 0; --index) {
         if (code == ColorTable.codes[index]) {
            return ColorTable.names[index];
         }
      }

      return "";
   }

   public static int nameToCode(String name) {
      // The name is normalized and upper-cased before matching; -1 when nothing matches.
      name = StringUtil.normalize(name);
      name = name.toUpperCase();

      for(int index = ColorTable.names.length - 1; index >= 0; --index) {
         if (name.equals(ColorTable.names[index])) {
            return ColorTable.codes[index];
         }
      }

      return -1;
   }

   /**
    * Finds each match by upper-casing the rest of the text and the search string, then copies the
    * original text around it: ("aXbx", "x", "-") gives "a-b-". An empty search string returns the
    * replacement, or the text when the replacement is empty too.
    */
   public static String replaceIgnoreCase(String text, String search, String replacement) {
      String result = "";
      if (search.length() == 0) {
         if (replacement.length() == 0) {
            return text;
         } else {
            return replacement;
         }
      } else {
         String rest = text;
         int searchLength = search.length();

         while(rest.length() > 0) {
            int index = rest.toUpperCase().indexOf(search.toUpperCase());
            if (index == -1) {
               result = result.concat(rest);
               break;
            }

            result = result.concat(rest.substring(0, index)).concat(replacement);
            rest = rest.substring(index + searchLength);
         }

         return result;
      }
   }

   /**
    * A1 forms: one cell gives "C5", all rows "B:D", all columns "3:5", anything else "B2:D4". The
    * all-rows test comes first, so the whole sheet is written as "A:XFD".
    */
   public static String formatRangeRef(int startRow, int startColumn, int endRow, int endColumn) {
      String result;
      if (startRow == endRow && startColumn == endColumn) {
         sharedBuffer.setLength(0);
         appendColumnLetters(sharedBuffer, startColumn);
         result = sharedBuffer.append(startRow + 1).toString();
      } else if (startRow == 0 && endRow == 1048575) {
         sharedBuffer.setLength(0);
         appendColumnLetters(sharedBuffer, startColumn);
         sharedBuffer.append(':');
         appendColumnLetters(sharedBuffer, endColumn);
         result = sharedBuffer.toString();
      } else if (startColumn == 0 && endColumn == 16383) {
         sharedBuffer.setLength(0);
         result = sharedBuffer.append(startRow + 1).append(':').append(endRow + 1).toString();
      } else {
         sharedBuffer.setLength(0);
         appendColumnLetters(sharedBuffer, startColumn);
         sharedBuffer.append(startRow + 1).append(':');
         appendColumnLetters(sharedBuffer, endColumn);
         result = sharedBuffer.append(endRow + 1).toString();
      }

      return result;
   }

   public static void appendColumnLetters(StringBuffer buffer, int column) {
      // Letters are inserted at the buffer's starting length, so each new letter goes in front of
      // those already written. Column 27: 27 % 26 = 1 gives 'B', then 27 / 26 - 1 = 0 gives 'A',
      // making "AB"; the -1 step makes 26 "AA" and 16383 "XFD".
      for(int position = buffer.length(); column >= 0; column = column / 26 - 1) {
         buffer.insert(position, (char)(column % 26 + 65));
      }

   }

   /**
    * For a path that does not exist, climbs to the nearest existing ancestor, then walks back
    * down, replacing each missing directory by the listing entry with the same name bytes; the
    * file itself is resolved the same way. If a level has no match the file is returned unchanged,
    * as are an existing file and null.
    */
   public static File resolveFileCase(File file) {
      if (file != null && !file.isFile() && !file.isDirectory()) {
         File parent = file.getParentFile();
         if (parent != null && !parent.isDirectory()) {
            Vector missing = new Vector();

            while(parent != null && !parent.isDirectory()) {
               missing.add(parent);
               parent = parent.getParentFile();
            }

            if (parent != null) {
               for(int index = missing.size() - 1; index >= 0; --index) {
                  if ((parent = findMatchingFile((File)missing.get(index), parent)) == null) {
                     missing.clear();
                     break;
                  }
               }
            }
         }

         if (parent != null && parent.isDirectory()) {
            File match;
            if ((match = findMatchingFile(file, parent)) != null) {
               file = match;
            }
         }

         return file;
      } else {
         return file;
      }
   }

   /**
    * Names are compared by their bytes in the default charset, so the match is exact; null when
    * the directory cannot be listed or nothing matches.
    */
   public static File findMatchingFile(File file, File directory) {
      File[] files;
      if ((files = directory.listFiles()) == null) {
         return null;
      } else {
         for(int index = 0; index < files.length; ++index) {
            if (bytesEqual(file.getName().getBytes(), files[index].getName().getBytes())) {
               return files[index];
            }
         }

         return null;
      }
   }

   /**
    * Unlike sameBytes, this expects both arrays to be non-null.
    */
   public static boolean bytesEqual(byte[] first, byte[] second) {
      if (first.length != second.length) {
         return false;
      } else {
         for(int index = 0; index < first.length; ++index) {
            if (first[index] != second[index]) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Gives a value detached for copying: an ObjectValue is unwrapped first; numbers, booleans,
    * strings and errors are returned as they are, cell text as its String, a CloneableValue as a
    * clone, and anything else as null.
    */
   public static Object copyValue(Object value) {
      if (value instanceof ObjectValue) {
         value = ((ObjectValue)value).getRawValue();
      }

      if (!(value instanceof Number) && !(value instanceof Boolean) && !(value instanceof String) && !(value instanceof ErrorValue)) {
         if (value instanceof CellText) {
            return getCellText((CellText)value);
         } else {
            return value instanceof CloneableValue ? ((CloneableValue)value).clone() : null;
         }
      } else {
         return value;
      }
   }

   /**
    * Sums rows × columns of every range as long before multiplying by bytesPerCell, so large
    * selections do not wrap.
    */
   public static boolean canAllocateVector(int bytesPerCell, Vector ranges, boolean showMessage) {
      long cells = 0L;

      for(int index = ranges.size() - 1; index >= 0; --index) {
         CellRange range = (CellRange)ranges.get(index);
         cells += (long)range.getRowCount() * range.getColumnCount();
      }

      return canAllocateBytes(cells * (long)bytesPerCell, showMessage);
   }

   public static boolean canAllocateRanges(int bytesPerCell, CellRange[] ranges, boolean showMessage) {
      long cells = 0L;

      for(int index = ranges.length - 1; index >= 0; --index) {
         cells += (long)ranges[index].getRowCount() * ranges[index].getColumnCount();
      }

      return canAllocateBytes(cells * (long)bytesPerCell, showMessage);
   }

   public static boolean canAllocateCells(int rows, int columns, int bytesPerCell, boolean showMessage) {
      return canAllocateBytes((long)rows * (long)columns * (long)bytesPerCell, showMessage);
   }

   /**
    * Requires eight times the estimate to fit in heap the JVM has not yet claimed (maxMemory minus
    * totalMemory); free space inside the current heap is not counted. Example: 1000 × 10 cells at
    * 16 bytes is 160000, so 1280000 bytes must be available.
    */
   public static boolean canAllocateBytes(long size, boolean showMessage) {
      long needed = size << 3;
      long available = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
      if (needed > available) {
         if (showMessage) {
            MessageDialog.showErrorCode("w11553");
         }

         return false;
      } else {
         return true;
      }
   }

   static {
      // Allocates the shared buffers and the cache array once; the sizes match the indexes the
      // methods write, four slots each for rectangles and cell positions.
      fontCache = new Font[128];
      rectBuffer = new int[4];
      rectResult = new int[4];
      UNSET = -1;
      FORBIDDEN_NAME_CHARS = new char[]{'`', '~', '!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '-', '+', '=', '|', '[', ']', '{', '}', ':', ';', ',', '>', '<', '/', '?', '\'', '"'};
      INVALID_SHEET_CHARS = new char[]{'?', '*', ':', '[', ']', '/', '\\'};
      // Covers ASCII punctuation, the space and full-width forms of several of them; toSafeName
      // turns each into '_'.
      FORMULA_SPECIAL_CHARS = new char[]{'~', '!', '@', '$', '%', '^', '&', '*', '(', ')', '-', '+', '=', ';', ']', '[', '\\', '{', '}', '#', '|', '/', '?', ',', '<', '>', ' ', '\'', '～', '！', '％', '（', '）', '－', '＋', '＝', '；', '＃', '，', '＠', '＾', '＆', '＊', '［', '］', '｛', '｝', '｜', '／', '＜', '＞', '＇'};
      floatBuffer = new float[4];
      sharedBuffer = new StringBuffer();
   }

   /** Whether the two texts are the same, ignoring case (names of functions, ranges, objects). */
   public static boolean sameText(String a, String b) {
      // Null equals only null; there is no width folding here, unlike equalsIgnoreWidth.
      return a == null ? b == null : a.equalsIgnoreCase(b);
   }

   /** A name typed by the user without the blanks around it (spaces, tabs and full-width spaces); null stays null. */
   public static String trimName(String name) {
      if (name == null) {
         return null;
      }
      int start = 0;
      int end = name.length();
      while (start < end && (Character.isWhitespace(name.charAt(start)) || name.charAt(start) == '\u3000')) {
         start++;
      }
      while (end > start && (Character.isWhitespace(name.charAt(end - 1)) || name.charAt(end - 1) == '\u3000')) {
         end--;
      }
      return name.substring(start, end);
   }

   /** The merged ranges of the sheet that share a cell with r1..r2 x c1..c2. */
   public static CellRange[] getMergedRanges(Sheet sheet, int r1, int c1, int r2, int c2) {
      // Unlike getIntersectingMerges, this uses CellRange.intersects without reordering the
      // bounds, skips elements that are not CellRange, and returns an empty array instead of null.
      Vector found = new Vector();
      Vector merged = sheet.getMergedRanges();
      for (int i = 0; merged != null && i < merged.size(); i++) {
         if (merged.get(i) instanceof CellRange && ((CellRange) merged.get(i)).intersects(r1, c1, r2, c2)) {
            found.add(merged.get(i));
         }
      }
      return (CellRange[]) found.toArray(new CellRange[found.size()]);
   }

   public static Font getFont(String name, int style, int size) {
      // Builds a new Font on every call, outside the cache kept by getCachedFont.
      return new Font(name, style, size);
   }

   /** The number of entries of the kind (table) in the log (one past its highest index), 0 for no log. */
   public static int countOfKind(ChangeLog log, int kind) {
      return log == null ? 0 : log.getCount(kind);
   }

   /** Holders of grid areas (window records) by area id: how many keep each. */
   private static final java.util.Hashtable<Integer, Integer> areaRefs = new java.util.Hashtable<Integer, Integer>();

   /** A holder keeps the grid area with the id. */
   public static void addRef(int areaId) {
      // A missing id starts from 0, so the first addRef stores 1.
      areaRefs.put(areaId, getRefCount(areaId) + 1);
   }

   /** A holder lets the grid area with the id go. */
   public static void releaseRef(int areaId) {
      // A count reaching 0 or below removes the id, so releasing an unknown id stores nothing
      // negative and getRefCount stays at 0.
      int count = getRefCount(areaId) - 1;
      if (count > 0) {
         areaRefs.put(areaId, count);
      } else {
         areaRefs.remove(areaId);
      }
   }

   /** How many holders keep the grid area with the id (0: it may be removed). */
   public static int getRefCount(int areaId) {
      Integer count = areaRefs.get(areaId);
      return count == null ? 0 : count;
   }

   /** The number of records of the log (a subtable of the book), 0 for no log. */
   public static int entryCount(ChangeLog log) {
      return log == null ? 0 : log.getRowCount();
   }

   /** True when the window can show rotated (vertical) text: every window with a system. */
   public static boolean isRotationSupported(app.system.AppSystem system) {
      return system != null;
   }

   /** True when the cell content holds something: a value other than blank text. */
   public static boolean hasText(Object content) {
      // Only a String is tested for blanks; any other non-null object counts as content.
      return content instanceof String ? hasText((String) content) : content != null;
   }

   /** The text a cell content shows (text as it is, other values as their text). */
   public static String getText(app.editor.IWorkbook book, Object content, app.solid.image.CellStyle style) {
      return content == null ? "" : content.toString();
   }

   /** Whether the sheet's data is filtered (it has an auto filter). */
   public static boolean hasFilter(app.editor.IWorkbook book, emo.ss1.Sheet sheet) {
      // Looks only at whether the sheet has an auto filter, unlike hasActiveFilter, which also
      // checks whether the filter is active, the fill tool and the listed objects.
      return sheet != null && sheet.getAutoFilter() != null;
   }

	/** The format state numbers of the sheets are formatted with (the formatter's default). */
	public static app.doors.shape.FormatState getFormatContext() {
		return b.g.format.Formatter.getDefaultState();
	}

   /** True for a name a sheet may take: 1 to 31 characters, none of : \\ / ? * [ ], not starting or ending with '. */
   public static boolean isValidSheetName(String name) {
      // Tests the name as given, without normalization, against the literal set : \ / ? * [ ]
      // instead of INVALID_SHEET_CHARS; null is refused.
      if (name == null || name.length() == 0 || name.length() > 31) {
         return false;
      }
      if (name.startsWith("'") || name.endsWith("'")) {
         return false;
      }
      for (int i = 0; i < name.length(); i++) {
         if (":\\/?*[]".indexOf(name.charAt(i)) >= 0) {
            return false;
         }
      }
      return true;
   }
    /** The type of the sheet with the index in the active book of the running program; 0 (a plain sheet) when there is none. */
    public static int getSheetType(int a0) {
        // Follows the main AppSystem to its document, workbook and sheet a0; a null at any step
        // gives 0.
        app.system.AppSystem system = app.system.AppSystem.mainInstance;
        emo.doors.AppDocument doc = system == null ? null : system.getDocument();
        app.editor.IWorkbook book = doc == null ? null : doc.getWorkbook();
        emo.ss1.Sheet sheet = book == null ? null : book.getSheet(a0);
        return sheet == null ? 0 : sheet.getSheetType();
    }

    /** The size in points the size box entry stands for (a number or a Chinese size name); -1 when it is none. */
    public static float parseFontSize(String a0) {
        return app.text.style.FontSizes.parse(a0);
    }
}
