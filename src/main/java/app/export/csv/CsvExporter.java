/*
 * Reads comma-separated text into a new one-sheet spreadsheet document, and writes a workbook's
 * active sheet back out as comma-separated text. load drives reading. It builds the document and
 * sheet, then decodes the source (a file path or an in-memory byte array) in 40960-byte chunks. A
 * quote-counting state machine hands each finished field to setCell, while reportProgress updates
 * the host's panel. exportCsv walks the active sheet's used rows, builds each line through
 * appendCell and appendEscaped, writes it to the file and keeps the written bytes for getOutput
 * and getData. prepare and parse both start with load, and getDocument returns null once a load
 * has failed.
 */
package app.export.csv;

import app.sheet.cellvalue.ChartContent;
import app.core.io.DocumentSource;
import app.core.io.ExportHandler;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.shape.export.SheetShapeConverter;
import app.formula.shared.SharedFormula;
import app.dialog3.DataStream;
import app.solid.image.CellStyle;
import app.sheet.util.CellPool;
import app.sheet.util.DialogFactory;
import app.sheet.util.DocumentTools;
import app.sheet.util.SheetUtil;
import app.formula.ColumnNames;
import b.g.format.CellFormatter;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsDocument;
import app.system.AppSystem;
import app.system.MessageDialog;
import app.system.ProgressPanel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Hashtable;

/**
 * One instance serves both opening and saving; onBegin, onEnd, onSave, onRelease, clean and
 * setFormat are empty hooks.
 */
public class CsvExporter implements DocumentSource, ExportHandler, app.office.filter.DocumentSource {
   private AppSystem host;
   private final char comma = ',';
   private final char carriageReturn = '\r';
   private final char quote = '"';
   private final char dot = '.';
   private final char lineFeed = '\n';
   private final String newline = "\r\n";
   /**
    * Absolute path of the source; load also sets it as the document path, names the sheet from it
    * and, when sourceBytes is null, opens the stream on it.
    */
   private String filePath;
   private AppDocument document;
   private StyleTable styleTable;
   /**
    * Style to style-table index, created on first use by getStyleIndex so that addStyle runs once
    * per cached style.
    */
   private Hashtable indexCache;
   /**
    * Text to cell lookup that setCell consults before parsing; load replaces it with an empty
    * table on every call.
    */
   private Hashtable stringCells;
   /**
    * Byte size of the source being loaded and the divisor in reportProgress; while it is zero no
    * progress is shown.
    */
   private long totalSize;
   private byte[] sourceBytes;
   /**
    * Set once progress reaches 100 percent so the panel refresh at that point happens once;
    * nothing in this class clears it again.
    */
   private boolean done;
   /**
    * Bytes of the last file written by exportCsv, read back from that file.
    */
   private byte[] output;
   /**
    * Created by load the first time the sheet is laid out; release clears its caches.
    */
   private SheetShapeConverter sheetHolder;

   /**
    * The file is only read when load runs, not here.
    */
   public CsvExporter(AppSystem host, File file) {
      this.host = host;
      this.filePath = file.getAbsolutePath();
   }

   /** An exporter of the document in an opened container file (the context's application reads it). */
   public CsvExporter(app.export.file.ExportContext context, File file) {
      this(context.getSystem(), file);
   }

   /** Reads the file into a new document (load) before it is read. */
   public void prepare() throws Exception {
      this.load(this.host, 0);
   }

   /**
    * The used range of the document's first sheet as {first row, last row, first column, last
    * column}, null when the document has no sheet or the sheet is empty. The alternate range is
    * the same used range (no other range is kept).
    */
   public int[] computeRange(AppSystem app, app.export.file.ExportContext context, boolean alternate) {
      IWorkbook book = this.document == null ? null : this.document.getWorkbook();
      Sheet sheet = book == null || book.getSheetCount() == 0 ? null : book.getSheet(0);
      // A last row below 0 is taken as an empty sheet.
      if (sheet == null || sheet.getLastRow() < 0) {
         return null;
      }
      int[] first = sheet.getFirstPosition();
      return new int[] { first[0], sheet.getLastRow(), first[1], sheet.getLastColumn() };
   }

   /**
    * With bytes given, load reads them instead of a file, and filePath only supplies the document
    * path and the sheet name.
    */
   public CsvExporter(AppSystem host, byte[] sourceBytes, String filePath) {
      this.host = host;
      this.sourceBytes = sourceBytes;
      this.filePath = filePath;
   }

   /**
    * Returns false when there is no active sheet or any step throws; on failure the file is closed
    * but may already hold part of the text.
    */
   public boolean exportCsv(Object workbook, File file, String format) {
      Sheet sheet = ((IWorkbook)workbook).getActiveSheet();
      if(sheet == null) {
         return false;
      } else {
         RandomAccessFile out = null;
         int messageShown = 0;
         try {
            boolean showFormulas = false;
            // A nonzero result is remembered so the message is closed again on both the success
            // and the failure path.
            if(MessageDialog.showTitledMessage("c50001", file.getName(), "") != 0) {
               messageShown = 1;
            } else {
               messageShown = 0;
            }

            out = new RandomAccessFile(file, "rw");
            // Truncation keeps bytes of older, longer content from trailing the new text.
            out.setLength(0L);
            // When the sheet shows formulas, formula cells are exported as formula text instead of
            // their values.
            showFormulas = sheet.isShowFormulas();
            StringBuffer line = new StringBuffer();
            int rowCount = sheet.getRowCount();
            int columnCount = sheet.getColumnCount();

            int row;
            // skip leading empty rows
            for(row = 0; row < rowCount && sheet.getColumnCount(row) <= 0; ++row) {
               ;
            }

            // Starting from the largest column lets the minimum fall to the true first used
            // column; a value at or below 0 is pinned to 0 and ends the search, since nothing lies
            // further left.
            int firstColumn = sheet.getMaxColumn();

            // find the leftmost used column of the remaining rows
            for(int r = row; r < rowCount; ++r) {
               firstColumn = Math.min(firstColumn, sheet.getFirstColumn(r));
               if(firstColumn <= 0) {
                  firstColumn = 0;
                  break;
               }
            }

            while(row < rowCount) {
               // Rows whose cells end before firstColumn become empty lines; others get one field
               // for every column from firstColumn up to the sheet's column count. With
               // firstColumn 1 and a column count of 4, a row gives fields for columns 1, 2 and 3.
               if(firstColumn < sheet.getColumnCount(row)) {
                  for(int col = firstColumn; col < columnCount; ++col) {
                     this.appendCell(row, col, sheet, line, showFormulas);
                  }

                  if(line.length() > 0) {
                     // appendCell ends every field with a comma, so the last one is dropped:
                     // "a,b," becomes "a,b".
                     line.deleteCharAt(line.length() - 1);
                  }
               }

               line.append("\r\n");
               // getBytes encodes with the platform's default charset.
               out.write(line.toString().getBytes());
               line.setLength(0);
               ++row;
            }

            // One more CRLF follows the last row.
            out.write(13);
            out.write(10);
            // The file is read back whole so getOutput can return exactly what was written; its
            // length is cast to int.
            this.output = new byte[(int)out.length()];
            out.seek(0L);
            out.read(this.output);
            out.close();
            if(messageShown != 0) {
               DocumentTools.closeMessage(this.host);
            }

            return true;
         } catch (Exception e) {
            SheetShapeConverter.logException(e);
            if(out != null) {
               try {
                  out.close();
               } catch (IOException closeError) {
                  ;
               }
            }

            if(messageShown != 0) {
               DocumentTools.closeMessage(this.host);
            }

            return false;
         }
      }
   }

   /**
    * Appends one field and its trailing comma for the cell at row, col; the caller strips the
    * comma after the row's last field.
    */
   void appendCell(int row, int col, Sheet sheet, StringBuffer line, boolean showFormulas) {
      // the sheet keeps the cells' values apart from the cells' objects (getCell gives only those
      // with extended attributes)
      Object value = sheet.getCellValue(row, col);
      // An empty cell yields an empty field.
      if(value == null) {
         line.append(',');
      } else {
            if(value instanceof FormulaValue) {
               FormulaValue formula = (FormulaValue)value;
               if(showFormulas) {
                  this.appendEscaped(line, ColumnNames.toText(formula, sheet, row, col));
                  line.append(',');
                  return;
               }

               // Without shown formulas the formula's string form continues as a String value.
               value = formula.toString();
            }

            if(value != null) {
               String text;
               if(value instanceof Number) {
                  // Numbers are written as the formatter's display text for the cell, so the field
                  // follows the cell's number format rather than the raw value.
                  text = CellFormatter.formatCell(sheet, row, col).getDisplayText();
               } else if(value instanceof String) {
                  text = value.toString();
               } else {
                  // Chart content exports as an empty field.
                  if(value instanceof ChartContent) {
                     line.append(',');
                     return;
                  }

                  if(value instanceof SharedFormula) {
                     // A shared formula is written as the text of its formula, converted with this
                     // cell's row and column.
                     text = ColumnNames.toText(((SharedFormula)value).getFormula(), sheet, row, col);
                  } else {
                     text = value.toString();
                  }
               }

               this.appendEscaped(line, text);
            }

            line.append(',');
      }
   }

   private void appendEscaped(StringBuffer line, String text) {
      boolean needsQuotes = false;
      // Fields holding a quote, comma, carriage return or line feed are wrapped in quotes and their
      // quotes doubled. For example, 5"x becomes "5""x".
      if(text.indexOf(34) > -1 || text.indexOf(',') > -1 || text.indexOf('\n') > -1 || text.indexOf('\r') > -1) {
         needsQuotes = true;
      }

      if(!needsQuotes) {
         line.append(text);
      } else {
         int length = text.length();
         line.append('\"');

         for(int i = 0; i < length; ++i) {
            // double embedded quotes
            if(text.charAt(i) == 34) {
               line.append('\"');
            }

            line.append(text.charAt(i));
         }

         line.append('\"');
      }
   }

   /**
    * Counts carriage-return bytes from the file's current position to its end, one per CR or CRLF
    * line; lines ending in a bare LF are not counted.
    */
   int countLines(RandomAccessFile file) throws IOException {
      int count = 0;
      byte[] buffer = new byte[40960];

      int read;
      while((read = file.read(buffer)) > 0) {
         for(int i = 0; i < read; ++i) {
            if(buffer[i] == '\r') {
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Reads the stream to its end while counting, which is why load rewinds it afterwards.
    */
   private int countLinesIn(DataStream stream) throws IOException {
      int count = 0;
      byte[] buffer = new byte[40960];

      int read;
      while((read = stream.readBytes(buffer, 0, 40960)) > 0) {
         for(int i = 0; i < read; ++i) {
            if(buffer[i] == '\r') {
               ++count;
            }
         }
      }

      return count;
   }

   /**
    * Turns a byte position into a percentage of totalSize: 40960 of 409600 bytes gives 10. Zero
    * and values above 100 are not shown, and once 100 has been reached further calls do nothing;
    * exceptions from the panel are logged, not thrown.
    */
   private void reportProgress(long pos, ProgressPanel panel) {
      if(panel == null) {
         return;
      }

      try {
         if(this.totalSize > 0L) {
            int percent = (int)(pos * 100L / this.totalSize);
            if(percent > 0 && percent <= 100 && !this.done) {
               panel.setProgress(percent);
               if(percent == 100) {
                  this.done = true;
                  this.host.refreshPanel(false);
               }
            }
         }
      } catch (Exception e) {
         SheetShapeConverter.logException(e);
      }

   }

   /**
    * Any exception while reading closes the document and leaves getDocument returning null; the
    * finally block closes the stream and resets the panel either way.
    */
   public void load(AppSystem app, int mode) throws Exception {
      // a new spreadsheet of the file, as the other formats' readers make it (app.ooxml.OoxmlReader)
      this.document = new DoorsDocument(app);
      this.document.setViewMode(0);
      this.document.setPath(this.filePath);
      IWorkbook workbook = new Sheet(this.document, 1);
      // The sheet is named after the file without its extension: "/data/report.csv" gives
      // "report". With no dot the name runs to the end, and the swap keeps the substring bounds
      // ordered when the last dot comes before the last separator.
      int nameStart = this.filePath.lastIndexOf(File.separatorChar) + 1;
      int nameEnd = this.filePath.lastIndexOf(46);
      if(nameEnd <= 0) {
         nameEnd = this.filePath.length();
      }

      if(nameEnd < nameStart) {
         int swap = nameEnd;
         nameEnd = nameStart;
         nameStart = swap;
      }

      String sheetName = this.filePath.substring(nameStart, nameEnd);
      // Sheet names are cut to 31 characters.
      if(sheetName != null && sheetName.length() > 31) {
         sheetName = sheetName.substring(0, 31);
      }

      Sheet sheet = workbook.getActiveSheet();
      // named as a new sheet is (a rename, setSheetName, marks the book changed by its user)
      sheet.setName(sheetName);
      this.styleTable = workbook.getStyleTable();
      CellStyle style = (CellStyle)workbook.getDefaultStyle().clone();
      style.formatIndex = 0;
      style.hasFormat = true;
      style.formatPattern = "General";
      // The index that addStyle returns for the General-format copy of the default style is stored
      // as a workbook property.
      workbook.setProperty(0, 1, 2, Integer.valueOf(this.styleTable.addStyle(style)));
      this.stringCells = new Hashtable();
      DataStream stream = null;

      try {
         if(this.sourceBytes == null) {
            stream = new DataStream(this.filePath, "r");
         } else {
            stream = new DataStream(this.sourceBytes);
         }

         int lineCount = this.countLinesIn(stream);
         sheet.prepare();
         // Counting left the stream at its end, so it is rewound before the byte-order check.
         stream.seekTo(0L);

         // a leading 0xFFFE mark means UTF-16 text; otherwise rewind
         boolean unicode;
         if(stream.readShort() == -2) {
            unicode = true;
         } else {
            unicode = false;
            // Without the mark the two bytes read belong to the text and must be read again.
            stream.seekTo(0L);
         }

         long size = stream.getSize();
         this.totalSize = size;
         // After a mark the position is 2, so progress and the chunk loop start past it.
         long position = stream.getPosition();
         // A break advances the row when it ends a non-empty field, or when it is the second break
         // in a row with nothing pending, or when it is a '\n' not right after a '\r'. So "a\r\n"
         // advances once at '\r', and a blank "\r\n" line advances once at '\n'.
         short lineBreaks = 0;
         boolean afterReturn = false;
         short quotes = 0;
         StringBuffer field = new StringBuffer();
         int row = 0;
         short column = 0;
         int chunkSize = 40960;
         byte[] buffer = new byte[chunkSize];
         // Bytes that are not valid in the default charset become replacement characters instead
         // of raising an error.
         CharsetDecoder decoder = Charset.defaultCharset().newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
         // Holds undecoded bytes: compact keeps a multi-byte character split at a chunk end for
         // the next round, and endOfInput is passed only with the last chunk, when the decoder is
         // also flushed.
         ByteBuffer pending = ByteBuffer.allocate(chunkSize * 2);
         ProgressPanel panel = app.primaryPanel;
         app.refreshPanel(true);
         this.reportProgress(position, panel);

         while(position < size) {
            long remaining = size - position;
            byte[] chunk;
            // Full chunks reuse one buffer; only the final, shorter chunk gets its own array, so
            // its length equals the bytes left.
            if(remaining >= 40960L) {
               chunk = buffer;
               position += 40960L;
            } else {
               chunk = new byte[(int)remaining];
               position += remaining;
            }

            // Progress is reported with the position after this chunk, before the chunk is read.
            this.reportProgress(position, panel);
            stream.readBytes(chunk, 0, chunkSize > chunk.length ? chunk.length : chunkSize);
            String text;
            if(!unicode) {
               pending.put(chunk);
               pending.flip();
               CharBuffer chars = CharBuffer.allocate((int)(pending.remaining() * decoder.maxCharsPerByte()) + 1);
               decoder.decode(pending, chars, position >= size);
               if(position >= size) {
                  decoder.flush(chars);
               }

               pending.compact();
               chars.flip();
               text = chars.toString();
            } else {
               // UTF-16 chunks are decoded by the document, one chunk at a time.
               text = this.document.decodeText(chunk);
            }

            int length = text.length();

            for(int i = 0; i < length; ++i) {
               char ch = text.charAt(i);
               // an odd quote count means the parser is inside a quoted field
               switch(ch) {
               case 10:
                  if(quotes != 0 && quotes % 2 != 0) {
                     field.append(ch);
                  } else {
                     ++lineBreaks;
                     // Past row index 1048575 a break no longer moves to a new row.
                     if(row > 1048575) {
                        break;
                     }

                     if(field.length() > 0) {
                        this.setCell(field.toString(), row, column, sheet);
                        column = 0;
                        ++row;
                        lineBreaks = 0;
                     } else if(lineBreaks == 2 || !afterReturn) {
                        column = 0;
                        ++row;
                        lineBreaks = 0;
                     }

                     field.setLength(0);
                     quotes = 0;
                  }
                  break;
               case 13:
                  if(quotes != 0 && quotes % 2 != 0) {
                     field.append(ch);
                  } else {
                     ++lineBreaks;
                     if(row > 1048575) {
                        break;
                     }

                     if(field.length() > 0) {
                        this.setCell(field.toString(), row, column, sheet);
                        column = 0;
                        ++row;
                        lineBreaks = 0;
                     } else if(lineBreaks == 2) {
                        column = 0;
                        ++row;
                        lineBreaks = 0;
                     }

                     field.setLength(0);
                     quotes = 0;
                  }
                  break;
               // The first quote opens a field and is dropped, a quote that makes the count even
               // is dropped, and a quote that makes it odd again is kept. For "5""x" the counts
               // run 1 (drop), 2 (drop), 3 (keep), 4 (drop), leaving 5"x.
               case 34:
                  ++quotes;
                  if(quotes % 2 != 0 && quotes != 1) {
                     field.append(ch);
                  }
                  break;
               case 44:
                  // Outside quotes a comma ends the field; an empty field still moves the column
                  // on but leaves its cell unset.
                  if(quotes % 2 == 0 && row <= 1048575) {
                     if(field.length() > 0) {
                        this.setCell(field.toString(), row, column, sheet);
                     }

                     ++column;
                     field.setLength(0);
                     quotes = 0;
                  } else {
                     field.append(ch);
                  }
                  break;
               default:
                  field.append(ch);
               }

               // Read by the '\n' case, which treats a '\n' right after '\r' as the end of a CRLF.
               afterReturn = ch == 13;
            }
         }

         // Text after the last break is stored, so a source without a final newline keeps its last
         // field.
         if(field.length() > 0) {
            this.setCell(field.toString(), row, column, sheet);
         }

         field.setLength(0);

         // The workbook's layouts are applied and it is refreshed only while the sheet is not yet
         // marked initialized.
         if(!sheet.isInitialized()) {
            sheet.setInitialized(true);
            sheetHolder = new SheetShapeConverter();
            sheetHolder.applyAllLayouts((emo.ss1.Workbook)workbook);
            workbook.refresh();
         }
      } catch (Exception e) {
         // The half-built document is closed and dropped.
         app.getDoorManager().closeDocument(this.document);
         this.document = null;
         SheetShapeConverter.logException(e);
      } finally {
         if(stream != null) {
            try {
               stream.closeStream();
            } catch (IOException e) {
               ;
            }
         }

         app.refreshPanel(false);
      }
   }

   /**
    * The text is looked up in stringCells first; otherwise the sheet parses it into a value whose
    * cell comes from CellPool. If anything throws, the raw text is stored instead, so the field is
    * kept.
    */
   private void setCell(String text, int row, int col, Sheet sheet) {
      try {
         ExtendedAttribute cell = (ExtendedAttribute)this.stringCells.get(text);
         if(cell == null) {
            Object value = sheet.parseValue(text, row, col);
            CellStyle style = null; // the sheet's parser gives plain values, no number format of their own
            if(style == null) {
               cell = CellPool.getCachedCell(value);
            } else {
               int styleIndex = this.getStyleIndex(style);
               cell = CellPool.getCachedAttrCell(value, styleIndex);
            }
         }

         sheet.setCell(row, col, cell);
      } catch (Exception e) {
         sheet.setValueAt(row, col, text);
         SheetShapeConverter.logException(e);
      }

   }

   /**
    * Keyed by the style, so repeated calls with the same key return the first index instead of
    * adding the style again.
    */
   private int getStyleIndex(CellStyle style) {
      if(this.indexCache == null) {
         this.indexCache = new Hashtable();
      }

      Integer cached = (Integer)this.indexCache.get(style);
      if(cached != null) {
         return cached.intValue();
      } else {
         int index = this.styleTable.addStyle(style);
         this.indexCache.put(style, index);
         return index;
      }
   }

   public int getFormatType() {
      return 12;
   }

   /** The format read, for File > Open (DocumentFileManager.loadDocument). */
   public int getFileType() {
      return 12;
   }

   public void clean() {
   }

   /** Reads the file into a new spreadsheet; flag 1 (opened, not only read) shows it in its window. */
   public void parse(AppSystem system, int flag) throws Exception {
      this.load(system, 0);
      // After a failed load the document is null, so nothing is registered.
      if(flag == 1 && this.document != null) {
         system.getDoorManager().registerDocument(this.document, 0, null, false, 3);
      }
   }

   public void onBegin() {
   }

   public void onEnd() {
   }

   public AppDocument getDocument() {
      return this.document;
   }

   public ChangeLog[] getLinks() {
      return null;
   }

   public ChangeLog[] getPages() {
      return null;
   }

   public byte[] getOutput() {
      return this.output;
   }

   /**
    * Drops the lookup tables, the source bytes and the layout helper's caches; output is kept
    * here, and clearBuffer clears it as well.
    */
   public void release() {
      if(this.indexCache != null) {
         this.indexCache.clear();
         this.indexCache = null;
      }

      if(this.stringCells != null) {
         this.stringCells.clear();
         this.stringCells = null;
      }

      this.sourceBytes = null;
      if(this.sheetHolder != null) {
         this.sheetHolder.clearCaches();
         this.sheetHolder = null;
      }

   }

   public void onSave() {
   }

   /** Writes the active sheet of the workbook to the file as comma-separated text. */
   public boolean export(Object workbook, File file, String charSet) {
      return this.exportCsv(workbook, file, charSet);
   }

   /**
    * begin and finish forward to the empty onSave and onRelease hooks.
    */
   public void begin() {
      this.onSave();
   }

   public void finish() {
      this.onRelease();
   }

   /** Lets go of the bytes of the last export and the caches. */
   public void clearBuffer() {
      this.output = null;
      this.release();
   }

   /** Comma-separated text has one version only. */
   public void setFormat(int version) {
   }

   public byte[] getData() {
      return this.getOutput();
   }

   public void onRelease() {
   }
}
