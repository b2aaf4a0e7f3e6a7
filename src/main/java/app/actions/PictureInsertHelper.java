/*
 * Inserts pictures, charts and macro components into a sheet view, either as floating drawing
 * objects or as cell contents, and sets or clears the active sheet's background image. File
 * choosers feed setBackground and insertPictures, and insertPictures hands each path to
 * createPictureObjectWithLimit. That method routes the path by checking, in order, for a chart
 * editor, a text-editing object, an open canvas, a cell insert (jump outside form view) or a
 * floating placement through placePictureInSheet. Most inserts return a CompoundEdit or
 * CellCommand, which callers wrap with EmbedHelper.embedInto under an undo name, and recalculation
 * is switched off around the cell work and restored in finally blocks. relocateObjectsWithIndex
 * moves a selected floating picture, chart or component into a cell, the number-format helpers
 * rewrite numeric cell values to their displayed text, and a static weak map keeps floated
 * contents per sheet.
 */
package app.actions;

import app.sheet.cellvalue.ChartContent;
import app.chart.editor.ChartEditorMediator;
import app.sheet.util.CellPool;
import app.sheet.util.ChartFinder;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;
import app.doors.shape.FormatState;
import b.g.format.CellFormatter;
import emo.commonkit.font.EmoFont;
import b.g.format.FormatResult;
import b.g.format.Formatter;
import b.g.format.NumberFormatter;
import app.media.CloneableValue;
import app.media.MediaInserter;
import app.util.value.ValueWrapper;
import app.editor.CellContent;
import app.editor.CommandReceiver;
import app.editor.ExtendedAttribute;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.content.ContentSource;
import app.dnd.ChangeEventFactory;
import app.shape.object.CanvasView;
import shape.ops.BaseShapeMediator;
import app.draw.edit.SelectionEdit;
import app.drawing.ops.ShapeOps;
import app.solid.image.CellStyle;
import app.editor.FormulaValue;
import app.solid.image.SolidPictureContent;
import app.model.chart.CellObjectData;
import app.door.check.DoorCheck;
import app.formula.eval.DoorHitUtil;
import app.paste.ClipPasteHelper;
import app.calc.Recalc;
import emo.ss1.cellops.SheetDbUtil;
import app.editor2.SheetLayout;
import app.doors.shift.LinkOps;
import app.table.render.CellRenderer;
import app.macro.cell.ActiveSheetContext;
import app.comment.CellExtension;
import app.comment.CommentMediator;
import app.editor.keyinput.FormulaBar;
import app.editor2.SheetView;
import app.store.file.path.ResourcePaths;
import app.ui.record.macro.Highlighter;
import app.ui.record.macro.LinkNotifier;
import app.ui.record.macro.LinkTracker;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;

import emo.chart.control.ChartControl;
import emo.commonkit.image.ImageCodec;
import emo.commonkit.image.ImageLoader;
import emo.commonkit.image.ImageLoaderBase;
import emo.commonkit.image.ImageUtils;
import emo.ss1.cellops.RowHeightUtil;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.eiobeans.IBean;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import emo.ss1.undo.CellChangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;
import emo.system.link.core.LinkGuard;
import emo.system.link.object.ObjectLinker;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

/**
 * Apart from the static FLOATED map, the class has no fields, so any instance can serve any view
 * and workbook passed in.
 */
public class PictureInsertHelper {
   /**
    * Opens a chooser in mode 2, limited to EmbedHelper.imageExtensions, and applies the chosen
    * file as the active sheet's background. A cancelled dialog gives a null file and leaves the
    * background unchanged.
    */
   public void chooseAndSetBackground(SheetView sheetView, IWorkbook workbook, Frame parent) {
      FileChooser chooser = new FileChooser(sheetView.getAppSystem(), parent, 2);
      FileFilter extensions = new FileFilter(EmbedHelper.imageExtensions, "所有图片");
      chooser.addFilter(extensions);
      chooser.setFilter(extensions);
      chooser.setTitle("工作表背景");
      chooser.setApproveButton("插入(S)", 'S');
      chooser.show();
      File file = chooser.getSelectedFile();
      // The chooser is released before the path is used; only the File taken from it is kept.
      chooser.release();
      if (file != null) {
         this.setBackground(sheetView, workbook, file.getPath());
      }
   }

   /**
    * A path that is missing or is not a regular file returns silently. An image that fails to load
    * shows error w10418 and changes nothing. Otherwise the sheet gets the new file and image, the
    * change is registered for undo, the view shows the background, and the workbook is marked
    * modified.
    */
   public void setBackground(SheetView sheetView, IWorkbook workbook, String path) {
      File file = new File(path);
      if (this.isRegularFile(file)) {
         // The image is loaded before any sheet state is touched, so a load failure leaves the old
         // background in place.
         BufferedImage background = ImageUtils.loadImage(path, false, null, false);
         if (background == null) {
            MessageDialog.showErrorCode("w10418");
         } else {
            Sheet sheet = workbook.getActiveSheet();
            // The old path is read before setBackgroundFile overwrites it, and is handed to
            // ImageInsertAction together with the sheet for the undo entry.
            String oldPath = sheet.getBackgroundPath();
            File oldFile = oldPath == null ? null : new File(oldPath);
            sheet.setBackgroundFile(file);
            sheet.setBackgroundImage(background);
            // The change notification is sent only after both the file and the image are set, so
            // listeners see the complete new state.
            sheet.notifyChange(0x1000000L);
            EmbedHelper.embedInto(new ImageInsertAction(sheetView, sheet, oldFile), workbook, "设置工作表背景");
            // The view flag is set after the undo entry is registered, so the new background is
            // drawn at once.
            sheetView.getViewState().backgroundShown = true;
            Highlighter.recordBackground(workbook, path);
            workbook.markModified();
         }
      }
   }

   /**
    * Clears the active sheet's background image and data and registers an ImageInsertAction that
    * carries the previous path. There is no file check, so it runs even when no background is set,
    * in which case oldFile is null.
    */
   public void removeBackground(SheetView sheetView, IWorkbook workbook) {
      Image background = null;
      Sheet sheet = workbook.getActiveSheet();
      String oldPath = sheet.getBackgroundPath();
      File oldFile = oldPath == null ? null : new File(oldPath);
      sheet.setBackgroundImage(background);
      sheet.setBackgroundData(null);
      sheet.notifyChange(0x1000000L);
      EmbedHelper.embedInto(new ImageInsertAction(sheetView, sheet, oldFile), workbook, "删除工作表背景");
      sheetView.getViewState().backgroundShown = false;
      Highlighter.recordBackgroundRemoved(workbook);
   }

   /**
    * Asks for one or more image files and inserts each at a moving anchor that starts at the
    * active cell. All inserts are gathered in one CompoundEdit. When arg is 5 the undo entry gets
    * the first name, otherwise the second.
    */
   public void insertPictures(IWorkbook workbook, SheetView sheetView, Frame parent, int arg) {
      AppSystem appSystem = sheetView.getAppSystem();
      String[] paths = ImageUtils.chooseImages(appSystem, parent);
      if (paths != null && paths.length > 0) {
         int cursorMode = appSystem.getOptions().getPictureInsertMode();
         Sheet sheet = workbook.getActiveSheet();
         // moveOnInsert is passed to createPictureObject as its jump flag. With insert mode 0 or 1
         // outside form view, pictures go into cells and the anchor advances. With mode 2 or more
         // they are placed as floating objects at the same anchor.
         boolean moveOnInsert = !sheet.isFormView() && cursorMode < 2;
         // Direction codes as used below: 0 moves the anchor down, 1 right, 2 up and 3 left.
         int moveDir = appSystem.getOptions().getMoveDirection();
         int sRow = sheet.getActiveRow();
         int sCol = sheet.getActiveColumn();
         int count = paths.length;
         CompoundEdit compoundEdit = new CompoundEdit();
         // Merged ranges are read once before the loop. When the sheet has none, rangeSize stays 0
         // and the inner search is skipped.
         Vector vRanges = sheet.getMergedRanges();
         int rangeSize = 0;
         if (vRanges != null) {
            rangeSize = vRanges.size();
         }
         for (int i = 0; i < count; i++) {
            // offset is reset for each picture, so the step after one merged cell does not carry
            // over to the next picture.
            int offset = 1;
            int sr = sRow;
            int sc = sCol;
            // a merged range at the insert position moves the next picture past its whole span
            for (int j = 0; j < rangeSize; j++) {
               CellRange cellRange = (CellRange) vRanges.get(j);
               // The test uses the moving anchor, while sr and sc snap to the merge's top-left
               // cell, so the picture lands in the first cell of the merge.
               if (cellRange != null && cellRange.contains(sRow, sCol)) {
                  sr = cellRange.getStartRow();
                  sc = cellRange.getStartColumn();
                  // Example: an anchor inside a 3-row merge with moveDir 0 gives offset 1 + 2 = 3,
                  // so the next anchor is three rows down, just below the merge. Directions 1 and
                  // 3 use the column count instead, and direction 2 uses the row count like 0.
                  if (moveDir != 0 && moveDir != 2) {
                     offset = offset + (cellRange.getColumnCount() - 1);
                  } else {
                     offset = offset + (cellRange.getRowCount() - 1);
                  }
                  break;
               }
            }
            String path = paths[i];
            // A null path shows w10418, and the loop goes on with the next path without moving the
            // anchor.
            if (path == null) {
               MessageDialog.showErrorCode("w10418");
            } else {
               // Focus is sampled before the insert call, and the value read here decides whether
               // a refused cell ends the batch.
               boolean focused = sheetView.hasFocus();
               CellCommand cmd = createPictureObject(sheetView, path, sheet, sr, sc, moveOnInsert, true);
               // createPictureObject asks about the cell itself; a cell it refused in a focused view
               // ends the batch, and the pictures before it keep their undo below.
               if (focused) {
                  if (moveOnInsert && cmd == null) {
                     break;
                  }
               }
               // In an unfocused view a null command is still passed to add, and the loop goes on
               // to the next path.
               compoundEdit.add(cmd);
               // Auto update is switched off while the anchor moves. Both the break below and the
               // normal end switch it back on, so the flag is restored on every path out of this
               // block.
               boolean autoSave = appSystem.isAutoUpdate();
               if (autoSave) {
                  appSystem.setAutoUpdate(false);
               }
               if (!sheet.isFormView()) {
                  if (moveOnInsert) {
                     if (moveDir == 0) {
                        sRow += offset;
                     } else if (moveDir == 1) {
                        sCol += offset;
                     } else if (moveDir == 2) {
                        sRow -= offset;
                     } else if (moveDir == 3) {
                        sCol -= offset;
                     }
                     // The anchor must stay within rows 0..1048575 and columns 0..16383. Example:
                     // an anchor on row 1048575 moving down becomes 1048576, so the remaining
                     // paths are skipped.
                     if (sRow < 0 || sCol < 0 || sRow > 1048575 || sCol > 16383) {
                        if (autoSave) {
                           appSystem.setAutoUpdate(true);
                        }
                        break;
                     }
                  }
               }
               if (autoSave) {
                  appSystem.setAutoUpdate(true);
               }
            }
         }
         // The edit is ended before the emptiness test, and an undo entry is registered only when
         // at least one command was added.
         compoundEdit.end();
         if (!compoundEdit.isEmpty()) {
            String name = arg == 5 ? "更改图片" : "插入图片";
            EmbedHelper.embedInto(compoundEdit, workbook, name);
         }
      }
   }

   /**
    * Writes nine cell attributes that both cell-insert paths apply before insertObject. The first
    * is 5 when autoSize is set and 4 otherwise. The others are fixed at 100 or 0.
    */
   public static void applyPictureCellFormat(Sheet sheet, int r, int c, boolean autoSize) {
      sheet.setCellAttribute(r, c, 16251, autoSize ? 5 : 4);
      sheet.setCellAttribute(r, c, 16259, 100);
      sheet.setCellAttribute(r, c, 16252, 0);
      sheet.setCellAttribute(r, c, 16257, 100);
      sheet.setCellAttribute(r, c, 16254, 0);
      sheet.setCellAttribute(r, c, 16256, 0);
      sheet.setCellAttribute(r, c, 16255, 0);
      sheet.setCellAttribute(r, c, 16253, 0);
      sheet.setCellAttribute(r, c, 16258, 100);
   }

   /**
    * Delegates with an image limit of 8. As the callers use them, index is the row and type is the
    * column, and jump chooses the cell-insert path.
    */
   public static CellCommand createPictureObject(CommandReceiver mediator, String filePath, Sheet sheet, int index, int type, boolean jump, boolean arg5) {
      return createPictureObjectWithLimit(mediator, filePath, sheet, index, type, jump, arg5, 8);
   }

   /**
    * Returns the undo command for the insert, or null when the workbook is missing, the picture
    * went into a text editor, the file is not a readable image, or the target cell refuses the
    * insert. mediator must be a SheetView, because the method casts it to one.
    */
   public static CellCommand createPictureObjectWithLimit(CommandReceiver mediator, String filePath, Sheet sheet, int index, int type, boolean jump, boolean arg5, int imgLimit) {
      IWorkbook workbook = sheet.getWorkbook();
      if (workbook == null) {
         return null;
      }
      // Chart-editor branch: the picture becomes the editor's solid object 0, placed at (3, 3).
      // Its size is clamped to the chart control: a 500-wide picture in a 400-wide control gets
      // width 394. A picture no wider than the control keeps its size.
      IShapeMediator canvasMediator = ((SheetView) mediator).getActiveMediator();
      if (canvasMediator instanceof ChartEditorMediator) {
         BaseShapeMediator rtc = (ChartEditorMediator) canvasMediator;
         ISolidObject cho = canvasMediator.getSolidObject(0);
         // An existing picture content is reused with the new path, and otherwise a new one is
         // attached. The same pattern appears in the canvas branch and in placePictureInSheet.
         SolidPictureContent pc = (SolidPictureContent) cho.getDataByPointer();
         if (pc == null) {
            pc = new SolidPictureContent(rtc.getMainControl(), filePath);
            cho.setDataByPointer(pc);
         } else {
            pc.setImagePath(filePath);
         }
         pc.setSheet(workbook.getChangeLog(sheet.getId()));
         Dimension dim = new Dimension(pc.getDisplayWidth(), pc.getDisplayHeight());
         ChartControl chartControl = (ChartControl) ChartFinder.findChartControl(((SheetView) mediator).getAppSystem(), false, false);
         if (chartControl != null) {
            if (dim.width > chartControl.getWidth()) {
               dim.width = chartControl.getWidth() - 6;
            }
            if (dim.height > chartControl.getHeight()) {
               dim.height = chartControl.getHeight() - 6;
            }
         }
         cho.setBounds(3.0F, 3.0F, dim.width, dim.height);
         // The SelectionEdit is built from the selection before deSelectAll clears it, so it
         // records that earlier selection.
         CompoundEdit compoundEdit = new SelectionEdit(rtc, rtc.getSelectedObjects(), null);
         rtc.deSelectAll();
         compoundEdit.add(rtc.addObject(cho, false));
         ClipPasteHelper.update(((SheetView) mediator).getAppSystem());
         compoundEdit.end();
         rtc.getModel().fireStateChangeEvent(ChangeEventFactory.create(rtc.getView(), new ISolidObject[]{cho}, false));
         // Selection and formula-bar updates happen only when the options report the document as
         // editable. The object is added either way.
         if (((SheetView) mediator).getAppSystem().getOptions().isEditable(((SheetView) mediator).getAppSystem())) {
            ((FormulaBar) rtc.getMainControl().selectionCache).updateSelection(SelectionUtil.toSelection(cho));
            rtc.select(cho, true);
            rtc.synchronizeState(cho);
         }
         return compoundEdit;
      }
      ISolidObject[] selObjs = canvasMediator.getSelectedObjects();
      // Editing branch: this applies only with exactly one selected object in an editing view. A
      // group is ungrouped and its first member is used. The picture is inserted into that
      // object's text editor, and null is returned, so this branch adds no undo step here.
      if (canvasMediator.getView().isEditing() && selObjs.length == 1) {
         ISolidObject editObj = selObjs[0];
         if (selObjs[0].isGroup()) {
            editObj = SelectionUtil.ungroup(new ISolidObject[] { selObjs[0] })[0];
         }
         if (editObj.getDataByPointer() instanceof ContentSource) {
            ((BaseShapeMediator) ((ContentSource) editObj.getDataByPointer()).getTextEditor().getComponent()).insertPicture(filePath);
            ((ContentSource) editObj.getDataByPointer()).getTextEditor().getMediator().refresh();
         }
         return null;
      }
      // Canvas branch: the picture keeps its display size, and ShapeOps supplies both the insert
      // and its undo command.
      CanvasView c = ((SheetView) mediator).getMediator().getCurrentCanvas();
      if (c != null) {
         ISolidObject cho = ((SheetView) mediator).getMediator().getSolidObject(0);
         SolidPictureContent pc = (SolidPictureContent) cho.getDataByPointer();
         if (pc == null) {
            pc = new SolidPictureContent(((SheetView) mediator).getAppSystem(), filePath);
            cho.setDataByPointer(pc);
         } else {
            pc.setImagePath(filePath);
         }
         pc.setSheet(workbook.getChangeLog(sheet.getId()));
         Dimension dim = new Dimension(pc.getDisplayWidth(), pc.getDisplayHeight());
         cho.setSize(dim.width, dim.height);
         return ShapeOps.insertIntoCanvas(((SheetView) mediator).getMediator(), c, cho);
      }
      // A path counts as internal when its first 9 characters equal ResourcePaths.INTERNAL_PREFIX.
      // Paths of 9 characters or fewer are never internal. Internal paths skip the image-reader
      // check below.
      boolean isInternal = false;
      if (filePath.length() > 9) {
         String substr = filePath.substring(0, 9);
         isInternal = substr.equals(ResourcePaths.INTERNAL_PREFIX);
      }
      if (!isInternal && !isSupportedImagePath(filePath)) {
         return null;
      }
      // Recalculation is off for the whole cell work. The finally block restores the previous
      // setting on the early null returns as well.
      boolean needRecalc = workbook.isRecalcEnabled();
      workbook.setRecalcEnabled(false);
      try {
         String curPath;
         curPath = filePath;
         CellCommand cellCommand = null;
         if (curPath == null) {
            MessageDialog.showErrorCode("w10597");
            return null;
         }
         // The notifier is told about the path before the branch is chosen, so it is also called
         // when the cell check then refuses the insert.
         LinkNotifier.pictureInserted(((SheetView) mediator).getAppSystem(), curPath, jump);
         // Cell-insert branch: the picture becomes the content of the single cell (index, type),
         // after isEditableBlocked has had its chance to refuse, which may involve asking the
         // user.
         if (!sheet.isFormView() && jump) {
            if (isEditableBlocked(sheet, index, type)) {
               return null;
            }
            int ipMode = ((SheetView) mediator).getAppSystem().getOptions().getPictureInsertMode();
            // Only insert mode 1 turns on auto size here. relocateObjectsWithIndex also accepts
            // mode 2.
            boolean autoSize = ipMode == 1;
            SolidPictureContent pc = new SolidPictureContent(((SheetView) mediator).getAppSystem(), filePath);
            pc.setContext(workbook.getContainer().getAppSystem());
            pc.loadMetadata();
            pc.setSheet(sheet.getChangeLog());
            // The link target defaults to the file name without folder or extension. Example: on a
            // platform whose separator is '/', "/pics/cat.png" gives "cat", and a name with no dot
            // keeps everything after the last separator.
            int stIdx = curPath.lastIndexOf(File.separator) + 1;
            int endIdx = curPath.lastIndexOf(".");
            // The name is written only when the content has no link target yet, so an existing one
            // from loadMetadata is kept.
            if (pc.getLinkTarget(sheet.getChangeLog()) == null) {
               pc.setLinkTarget(sheet.getChangeLog(), curPath.substring(stIdx, endIdx == -1 ? curPath.length() : endIdx));
            }
            applyPictureCellFormat(sheet, index, type, autoSize);
            cellCommand = sheet.insertObject(index, type, 1, 1, pc, 5);
            // The cell is recalculated directly, because automatic recalculation is switched off
            // above.
            Recalc.fillRange(sheet.getWorkbook(), sheet, index, type, index, type);
            ClipPasteHelper.update(((SheetView) mediator).getAppSystem());
            sheet.notifyChange(0x400000L);
            ((SheetView) mediator).getViewState().insertedPicture = pc;
            ((SheetView) mediator).getAppSystem().getActionRouter().refresh();
         } else {
            // On a protected sheet whose protection options lack bit 0x2000, error w11393 is shown
            // and nothing is placed.
            if (sheet.isProtected()) {
               boolean isHide = (sheet.getProtectionOptions() & 0x2000) == 0;
               if (isHide) {
                  MessageDialog.showErrorCode("w11393");
                  return null;
               }
            }
            // Auto update is suspended only around the floating placement and restored right after
            // it.
            boolean flag = ((SheetView) mediator).getAppSystem().isAutoUpdate();
            if (flag) {
               ((SheetView) mediator).getAppSystem().setAutoUpdate(false);
            }
            if (isInternal) {
               // arg5 becomes placePictureInSheet's fullCell flag, which shrinks the picture to
               // fit the visible space.
               cellCommand = createPictureCellAt((SheetView) mediator, curPath, index, type, arg5);
            } else {
               cellCommand = createPictureCellAt((SheetView) mediator, filePath, index, type, arg5);
            }
            if (flag) {
               ((SheetView) mediator).getAppSystem().setAutoUpdate(true);
            }
         }
         // The workbook is marked modified on both branches, even when cellCommand is null.
         workbook.markModified();
         return cellCommand;
      } finally {
         workbook.setRecalcEnabled(needRecalc);
      }
   }

   /**
    * Places a new floating picture at (type, r). The source content is null, so solid object 0 of
    * the mediator supplies the picture.
    */
   public static CellCommand createPictureCellAt(SheetView sheetMed, String filePath, int type, int r, boolean fullCell) {
      return placePictureInSheet(sheetMed, null, filePath, type, r, fullCell);
   }

   /**
    * Adds a floating picture whose top-left is the cell at row type and column r, and returns the
    * SelectionEdit that wraps the add. When sourcePic is given, a clone of it is placed, and the
    * hyperlink stored in the cell's attribute 32715 is moved onto the object. Otherwise solid
    * object 0 of the mediator is given filePath.
    */
   public static CellCommand placePictureInSheet(SheetView sheetMed, SolidPictureContent sourcePic, String filePath, int type, int r, boolean fullCell) {
      if (filePath == null) {
         MessageDialog.showErrorCode("w10597");
         return null;
      }
      Sheet sheet = sheetMed.getSheet();
      ChangeLog sourceChangeLog = sheet.getChangeLog();
      // The sheet is selected and text editing ended before positions are read, so pane and
      // coordinates refer to this sheet.
      sheetMed.selectSheet(sheet.getIndex());
      if (sheetMed.getAppSystem().getOptions().isEditable(sheetMed.getAppSystem())) {
         sheetMed.setTextEditing(false);
      }
      int curSheetNo = sheetMed.getActivePane();
      // left receives the row's y and top the column's x. cellWidth is therefore the visible width
      // right of the column's x, and cellHeight the visible height below the row's y, both in
      // screen pixels.
      int left = sheetMed.getRowY(curSheetNo, type, false);
      int top = sheetMed.getColumnX(curSheetNo, r, false);
      // In form view both origins are 0, so the whole visible area counts as available space.
      if (sheet.isFormView()) {
         left = top = 0;
      }
      int cellRight = sheetMed.getVisibleRight(curSheetNo, true);
      int cellTop = sheetMed.getVisibleBottom(curSheetNo, true);
      // Either value is negative when the cell lies beyond the visible edge. Fitting is then
      // skipped, and event 33 is fired after the add.
      int cellWidth = cellRight - top;
      int cellHeight = cellTop - left;
      ISolidObject obj;
      SolidPictureContent pic;
      if (sourcePic != null) {
         // Resources are released before cloning, and the clone is bound to the same change log on
         // both sides.
         sourcePic.releaseResources();
         SolidPictureContent solidPictureContent = (SolidPictureContent) sourcePic.clone(sourceChangeLog, -1, sourceChangeLog, -1, 0);
         obj = sheetMed.getMediator().getSolidObject(solidPictureContent);
         pic = (SolidPictureContent) obj.getDataByPointer();
         pic.loadSolidAttributes(obj);
         // Attribute 32715 is where relocateObjectsWithIndex stores a picture's hyperlink pointer
         // when it moves the picture into a cell, so the link returns to the object here.
         int textPtr = sheet.getCellAttribute(type, r, 32715);
         if (CellOps.isValid(textPtr)) {
            obj.setHyperLinkPointer(textPtr);
         }
      } else {
         obj = sheetMed.getMediator().getSolidObject(0);
         pic = (SolidPictureContent) obj.getDataByPointer();
         if (pic == null) {
            pic = new SolidPictureContent(sheetMed.getAppSystem(), filePath);
            obj.setDataByPointer(pic);
         } else {
            pic.setImagePath(filePath);
         }
         // Fresh pictures get cell position 1. The chart and component inserts below use 0.
         obj.setCellPosition(1);
      }
      if (pic.getLinkTarget(sourceChangeLog) == null) {
         int endIdx = filePath.lastIndexOf(".");
         int stIdx = filePath.lastIndexOf(File.separator) + 1;
         pic.setLinkTarget(sourceChangeLog, filePath.substring(stIdx, endIdx == -1 ? filePath.length() : endIdx));
      }
      pic.setSheet(sourceChangeLog);
      // Display size is scaled by zoom to compare with screen space, then divided back to unzoomed
      // units for setBounds. Example: 300x200 at zoom 1.5 gives 450x300. With 400 visible width
      // the stored size is 266.67x177.78: both axes shrink by the same factor, so the aspect ratio
      // is kept.
      float zoom = sheetMed.getZoom();
      float width = pic.getDisplayWidth() * zoom;
      float height = pic.getDisplayHeight() * zoom;
      // Fitting happens only when fullCell is set, both available sizes are non-negative, and the
      // picture exceeds at least one of them.
      if (cellWidth >= 0 && cellHeight >= 0 && fullCell && (width > cellWidth || height > cellHeight)) {
         float scale = Math.min(cellWidth / width, cellHeight / height);
         width *= scale;
         height *= scale;
      }
      if (sheet.isRightToLeft()) {
         // In right-to-left sheets, x is mirrored from the sheet's right edge. Example: total
         // width 1000, columns before r 200 wide and picture 100 wide give x = 700, so the
         // picture's right edge sits at 800, which is 1000 − 200.
         float x = sheet.getTotalWidth() - SheetLayout.getColumnsWidth(sheet, 0, r - 1) - width / zoom;
         float y = SheetLayout.getRowsHeight(sheet, 0, type - 1);
         obj.setBounds(x, y, width / zoom, height / zoom);
      } else {
         float x = SheetLayout.getColumnsWidth(sheet, 0, r - 1);
         float y = SheetLayout.getRowsHeight(sheet, 0, type - 1);
         obj.setBounds(x, y, width / zoom, height / zoom);
      }
      CommentMediator med = sheetMed.getMediator();
      CompoundEdit compoundEdit = new SelectionEdit(med, med.getSelectedObjects(), null);
      med.deSelectAll();
      compoundEdit.add(med.addObject(obj, false));
      // The state-change event is fired after the add, so listeners see the object already in the
      // model.
      med.getModel().fireStateChangeEvent(ChangeEventFactory.create(med.getView(), new ISolidObject[]{obj}, false));
      if (sheetMed.getAppSystem().getOptions().isEditable(sheetMed.getAppSystem())) {
         ((FormulaBar) sheetMed.getAppSystem().selectionCache).updateSelection(SelectionUtil.toSelection(obj));
         med.select(obj, true);
         obj.setSelected(med.getView(), true);
         med.synchronizeState(obj);
      }
      // The event is fired after the add, and only when the cell was outside the visible area.
      if (cellWidth < 0 || cellHeight < 0) {
         sheetMed.fireEvent(33);
      }
      ClipPasteHelper.update(sheetMed.getAppSystem());
      // The edit is ended after the clipboard update, so that update happens before the returned
      // edit is closed.
      compoundEdit.end();
      return compoundEdit;
   }

   /**
    * Paints the cell range from (startRow, startCol) to (endRow, endCol) into a new ARGB image of
    * the given size, on a white background, with printing mode and hidden grid set on the range.
    * The object built from the class string holds the range, and the CellRenderer flags are set on
    * the application system before painting.
    */
   public static Image renderRegion(SheetView sheetView, Sheet sheet, int startRow, int startCol, int endRow, int endCol, int width, int height) {
      AppSystem workbook = sheet.getOwner().getAppSystem();
      LinkValue range = (LinkValue) DialogFactory.create("b.a3.j.m.k", workbook, sheet.getId(),
            startRow, startCol, endRow, endCol);
      range.L(workbook, sheet.getWorkbook().getBookName());
      range.setPrinting(true);
      range.setHideGrid(true);
      // Type 2 is BufferedImage.TYPE_INT_ARGB. The white fill covers the whole image, so cells
      // that are not painted stay white rather than transparent.
      BufferedImage bufferedImage = new BufferedImage(width, height, 2);
      Graphics2D g2d = (Graphics2D) bufferedImage.getGraphics().create();
      Rectangle rect = new Rectangle(0, 0, width, height);
      g2d.setColor(Color.white);
      g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
      CellRenderer.setPrinting(workbook, false);
      CellRenderer.setView(workbook, sheetView);
      CellRenderer.setPaintFlagG(workbook, true);
      CellRenderer.paintCell(sheet.getWorkbook(), g2d, rect, range, false);
      return bufferedImage;
   }

   /**
    * Places a clone of the chart content as a floating object over the cell at (row, col). It is
    * sized to the cell or to the whole merge, and shrunk to fit the pane. The returned edit
    * refreshes the row height, adds the object and links it to the cell.
    */
   public CellCommand insertShapeAtCell(SheetView sheetView, int row, int col, ChartContent cc) {
      Sheet sheet = sheetView.getSheet();
      CellStyle cs = sheet.getCellStyle(row, col);
      int sheetIndex = sheetView.getActivePane();
      Rectangle cellRange = sheetView.getCellBounds(sheetIndex, row, col, false);
      if (cs != null && cs.merged) {
         cellRange.width = computeCellWidth(sheetView, row, col);
         cellRange.height = computeCellHeight(sheetView, row, col);
      }
      // The clone keeps the source change log on both sides and passes flag 268435456.
      ChartContent clone = (ChartContent) cc.clone(cc.getChangeLog(), -1, cc.getChangeLog(), -1, 268435456);
      ISolidObject obj = sheetView.getMediator().getSolidObject(clone);
      // video and height are the pane's width and height left after the cell's screen origin, in
      // zoomed pixels.
      int video = sheetView.getPaneWidth(sheetIndex) - cellRange.x;
      int height = sheetView.getPaneHeight(sheetIndex) - cellRange.y;
      // shrink to the visible pane, keeping the aspect ratio
      if (cellRange.width > video || cellRange.height > height) {
         // Example: a 300×200 cell with 150 pixels left across and 400 down gives factors 0.5 and
         // 2. The smaller one wins, so the size becomes 150×100, and the other axis is rounded by
         // adding 0.5 before truncation.
         float scaleFactorW = (float) video / cellRange.width;
         float scaleFcatorH = (float) height / cellRange.height;
         if (scaleFactorW <= scaleFcatorH) {
            cellRange.width = (int) video;
            cellRange.height = (int) ((double) (cellRange.height * scaleFactorW) + 0.5D);
         } else {
            cellRange.height = (int) height;
            cellRange.width = (int) ((double) ((float) cellRange.width * scaleFcatorH) + 0.5D);
         }
      }
      float zoom = sheetView.getZoom();
      if (sheet.isRightToLeft()) {
         // Cell bounds are in zoomed pixels, so they are divided by zoom. In right-to-left sheets,
         // x is measured back from the total width, minus the object's width.
         float x = sheet.getTotalWidth() - cellRange.x / zoom - cellRange.width / zoom;
         float y = cellRange.y / zoom;
         obj.setBounds(x, y, cellRange.width / zoom, cellRange.height / zoom);
      } else {
         float x = cellRange.x / zoom;
         float y = cellRange.y / zoom;
         obj.setBounds(x, y, cellRange.width / zoom, cellRange.height / zoom);
      }
      obj.setCellPosition(0);
      CommentMediator med = sheetView.getMediator();
      med.deSelectAll();
      CompoundEdit edit = new CompoundEdit();
      // The single row's heights are refreshed before the object is added, and that step is part
      // of the same undo.
      edit.add(RowHeightUtil.refreshRowHeightsInRange(sheet, row, row, 5));
      edit.add(med.addObject(obj, false));
      // Linking the object to (row, col) is the last step in the edit, after the add.
      edit.add(ObjectLinker.createLink(sheet.getChangeLog(), obj, row, col));
      if (sheetView.getAppSystem().getOptions().isEditable(sheetView.getAppSystem())) {
         ((FormulaBar) sheetView.getAppSystem().selectionCache).updateSelection(SelectionUtil.toSelection(obj));
         med.select(obj, true);
         ChartControl control = clone.getChartControl();
         if (control != null) {
            // When the clone has a chart control, element 0 of it is selected along with the
            // object.
            control.setSelectedElement(0);
         }
         med.synchronizeState(obj);
         // The view leaves cell focus after the object is selected, and only when the document is
         // editable.
         sheetView.setCellFocus(false);
      }
      ClipPasteHelper.update(sheetView.getAppSystem());
      edit.end();
      return edit;
   }

   /**
    * Places a macro component as a floating object over (row, col). The component is bound to the
    * sheet's macro registry, a clone of it becomes the object's data, and the original's only-ID
    * is then set to −1. The sizing and right-to-left handling match insertShapeAtCell.
    */
   public CellCommand insertMacroComponentAt(SheetView sheetView, int row, int col, MacroComponent mc) {
      Sheet sheet = sheetView.getSheet();
      CellStyle cs = sheet.getCellStyle(row, col);
      int sheetIndex = sheetView.getActivePane();
      Rectangle cellRange = sheetView.getCellBounds(sheetIndex, row, col, false);
      if (cs != null && cs.merged) {
         cellRange.width = computeCellWidth(sheetView, row, col);
         cellRange.height = computeCellHeight(sheetView, row, col);
      }
      ISolidObject obj = sheetView.getMediator().getSolidObject(mc);
      // The solid object, state and mediator are set on mc before it is bound and cloned, so the
      // clone is taken from the configured component.
      mc.setSolidObject(obj);
      mc.setComponentState(true);
      mc.setShapeMediator(sheetView.getMediator());
      sheet.getMacroRegistry().bindMacro(sheet, mc);
      MacroComponent cp = (MacroComponent) mc.clone();
      obj.setDataByPointer(cp);
      // After cloning, only the original gets ID −1. The object keeps the clone.
      mc.setOnlyID(-1);
      int video = sheetView.getPaneWidth(sheetIndex) - cellRange.x;
      int height = sheetView.getPaneHeight(sheetIndex) - cellRange.y;
      // shrink to the visible pane, keeping the aspect ratio
      if (cellRange.width > video || cellRange.height > height) {
         float scaleFactorW = (float) video / cellRange.width;
         float scaleFcatorH = (float) height / cellRange.height;
         if (scaleFactorW <= scaleFcatorH) {
            cellRange.width = (int) video;
            cellRange.height = (int) ((double) (cellRange.height * scaleFactorW) + 0.5D);
         } else {
            cellRange.height = (int) height;
            cellRange.width = (int) ((double) ((float) cellRange.width * scaleFcatorH) + 0.5D);
         }
      }
      float zoom = sheetView.getZoom();
      if (sheet.isRightToLeft()) {
         float x = sheet.getTotalWidth() - cellRange.x / zoom - cellRange.width / zoom;
         float y = cellRange.y / zoom;
         // Width and height are cast to float before the division by zoom.
         obj.setBounds(x, y, (float) cellRange.width / zoom, (float) cellRange.height / zoom);
      } else {
         float x = cellRange.x / zoom;
         float y = cellRange.y / zoom;
         obj.setBounds(x, y, (float) cellRange.width / zoom, (float) cellRange.height / zoom);
      }
      // The object's line is made invisible using its own attribute libraries and fill row.
      obj.getLineInfo().withVisible(obj.getShareAttLib(), obj.getFillAttRow(), obj.getLineOtherLib(), false);
      obj.setCellPosition(0);
      CommentMediator med = sheetView.getMediator();
      med.deSelectAll();
      CompoundEdit edit = new CompoundEdit();
      // Unlike insertShapeAtCell, the edit holds only the add, with no row-height step and no cell
      // link.
      edit.add(med.addObject(obj, false));
      if (sheetView.getAppSystem().getOptions().isEditable(sheetView.getAppSystem())) {
         ((FormulaBar) sheetView.getAppSystem().selectionCache).updateSelection(SelectionUtil.toSelection(obj));
         med.select(obj, true);
         med.synchronizeState(obj);
         sheetView.setCellFocus(false);
      }
      ClipPasteHelper.update(sheetView.getAppSystem());
      edit.end();
      return edit;
   }

   /**
    * Starts from the view's size for the cell. If a merged range contains the cell, the height
    * becomes the total height of that range's rows. The loop does not stop at a match, so the last
    * matching range wins.
    */
   private static int computeCellHeight(SheetView sheetView, int row, int col) {
      int height = sheetView.getCellSize(row, col).height;
      Sheet sheet = sheetView.getSheet();
      Vector vCellRanges = sheet.getMergedRanges();
      if (vCellRanges != null && vCellRanges.size() > 0) {
         int maxSize = vCellRanges.size();
         for (int i = 0; i < maxSize; i++) {
            CellRange cellRange = (CellRange) vCellRanges.get(i);
            if (cellRange.contains(row, col)) {
               height = SheetLayout.getRowsHeight(sheet, cellRange.getStartRow(), cellRange.getEndRow());
            }
         }
      }
      return height;
   }

   /**
    * Width counterpart of computeCellHeight: the view's cell width, replaced by the total width of
    * the merge's columns when a merged range contains the cell, with the last match winning.
    */
   private static int computeCellWidth(SheetView sheetView, int row, int col) {
      int width = sheetView.getCellSize(row, col).width;
      Sheet sheet = sheetView.getSheet();
      Vector vCellRanges = sheet.getMergedRanges();
      if (vCellRanges != null && vCellRanges.size() > 0) {
         int maxSize = vCellRanges.size();
         for (int i = 0; i < maxSize; i++) {
            CellRange cellRange = (CellRange) vCellRanges.get(i);
            if (cellRange.contains(row, col)) {
               int c1 = cellRange.getStartColumn();
               int c2 = cellRange.getEndColumn();
               width = SheetLayout.getColumnsWidth(sheet, c1, c2);
            }
         }
      }
      return width;
   }

   /**
    * Moves the objects into the cell at (row, col) through relocateObjectsWithIndex with index 0.
    */
   public static CellCommand relocateObjects(IWorkbook targetWorkbook, Sheet sourceSheet, Sheet targetSheet, int row, int col, ISolidObject[] sourceObjects) {
      return relocateObjectsWithIndex(targetWorkbook, sourceSheet, targetSheet, row, col, sourceObjects, 0);
   }

   /**
    * Moves sourceObjects[0] off the floating layer into the cell (row, col) of targetSheet. Type 0
    * takes the picture branch, 3 the chart branch and 8 the component branch, and any other type
    * gets only the cell record and the link move. Returns the ended edit, or null when a guard
    * refuses or a delete or confirmation fails.
    */
   public static CellCommand relocateObjectsWithIndex(IWorkbook targetWorkbook, Sheet sourceSheet, Sheet targetSheet, int row, int col, ISolidObject[] sourceObjects, int index) {
      if (targetWorkbook == null) {
         return null;
      }
      // Guards run in a fixed order: a locked cell, then snapping to the merge's top-left, then
      // isEditableBlocked, then the sheet-id rule, then the current page. Each refusal returns
      // null before any edit is built.
      if (targetWorkbook.isRangeLocked(targetSheet, row, col, 1, 1)) {
         MessageDialog.showErrorCode("w11392");
         return null;
      }
      CellRange nrRange = targetSheet.getMergedRange(row, col);
      if (nrRange != null) {
         row = nrRange.getStartRow();
         col = nrRange.getStartColumn();
      }
      if (isEditableBlocked(targetSheet, row, col)) {
         return null;
      }
      // A source sheet whose id is 100000 or more can only be moved onto the same sheet. Any other
      // target shows c10691.
      if (sourceSheet.getId() >= 100000 && sourceSheet.getId() != targetSheet.getId()) {
         MessageDialog.showErrorCode("c10691");
         return null;
      }
      // The current page must be a SheetView, because it is cast to one. A null page shows w10562.
      SheetView sheetView = (SheetView) targetWorkbook.getContainer().getAppSystem().getCurrentPage();
      if (sheetView == null) {
         MessageDialog.showErrorCode("w10562");
         return null;
      }
      CommentMediator med = sheetView.getMediator();
      boolean needRecalc = targetWorkbook.isRecalcEnabled();
      targetWorkbook.setRecalcEnabled(false);
      boolean isNotify = false;
      try {
         CompoundEdit compoundEdit = new CompoundEdit();
         // The cell record and the link move are the first steps in the edit, so they are included
         // whichever branch runs.
         compoundEdit.add(new CellChangeRecord(targetSheet, row, col, row, col, 1));
         compoundEdit.add(LinkOps.moveLinks(targetSheet.getChangeLog(), sourceSheet.getChangeLog(), sourceObjects, row, col));
         if (sourceObjects[0].getObjectType() == 0) {
            Object cellV = targetSheet.getCellObject(row, col);
            if (cellV != null) {
               // An existing cell object is removed with flag 5 in the picture branch. The chart
               // and component branches use flag 0.
               compoundEdit.add(targetSheet.removeArea(row, col, row, col, 5));
            }
            SolidPictureContent pc;
            if (((SolidPictureContent) sourceObjects[0].getDataByPointer()).resolveSourcePath() == null) {
               // no source file: write the rendered picture to a file first
               String path = ImageCodec.encode(ImageUtils.toImage(sourceObjects, true));
               pc = new SolidPictureContent(sheetView.getAppSystem(), path);
               pc.setSheet(targetSheet.getChangeLog());
               int stIdx = path.lastIndexOf(File.separator) + 1;
               int endIdx = path.lastIndexOf(".");
               if (pc.getLinkTarget(targetSheet.getChangeLog()) == null) {
                  pc.setLinkTarget(targetSheet.getChangeLog(), path.substring(stIdx, endIdx == -1 ? path.length() : endIdx));
               }
            } else {
               // A picture with a source is cloned into the target change log and resized to the
               // cell or merge. Hidden rows and columns count as 0. Example: a merge over columns
               // B–C and rows 2–3 with column C hidden, columns 64 wide and rows 20 high, gives
               // 64×40.
               pc = (SolidPictureContent) ((SolidPictureContent) sourceObjects[0].getDataByPointer()).clone(sourceSheet.getChangeLog(), -1, targetSheet.getChangeLog(), -1, 0);
               pc.releaseResources();
               int width = 0;
               int height = 0;
               CellRange cellrange;
               if ((cellrange = SheetLayout.getMergedRange(targetSheet, row, col)) != null) {
                  int startCol = cellrange.getStartColumn();
                  int endCol = cellrange.getEndColumn();
                  for (int i = startCol; i <= endCol; i++) {
                     width += targetSheet.isColumnHidden(i) ? 0 : targetSheet.getColumnWidth(i);
                  }
                  int startRow = cellrange.getStartRow();
                  int endRow = cellrange.getEndRow();
                  for (int j = startRow; j <= endRow; j++) {
                     height += targetSheet.isRowHidden(j) ? 0 : targetSheet.getRowHeight(j);
                  }
               } else {
                  width = targetSheet.getColumnWidth(col);
                  height = targetSheet.getRowHeight(row);
               }
               pc.updateBounds(0.0F, 0.0F, width, height);
            }
            // Solid attributes are copied from the source object whichever way pc was made.
            pc.storeSolidAttributes(sourceObjects[0]);
            // If the change is not confirmed (code 22), the steps gathered so far (removal and
            // link move) are ended and undone, and null is returned.
            if (!targetWorkbook.confirmChange(new Sheet[] { targetSheet }, new CellRange[] { new CellRange(row, col, row, col) }, 22, 0)) {
               compoundEdit.end();
               compoundEdit.undo();
               return null;
            }
            // The hyperlink moves from the object to cell attribute 32715 and is cleared on the
            // object, before the object is deleted.
            int linkPtr = sourceObjects[0].getHyperLinkPointer();
            if (CellOps.isValid(linkPtr)) {
               targetSheet.setCellAttribute(row, col, 32715, linkPtr);
               sourceObjects[0].setHyperLinkByPointer(null);
            }
            med.select(sourceObjects[0], true);
            // Link handling is suspended only around the delete, and resumed right after it.
            LinkGuard.setSuspended(true);
            compoundEdit.add(med.deleteSelectObjects());
            LinkGuard.setSuspended(false);
            int m = sheetView.getAppSystem().getOptions().getPictureInsertMode();
            // Here insert modes 1 and 2 both turn on auto size, while createPictureObjectWithLimit
            // uses only mode 1.
            boolean autoSize = m == 1 || m == 2;
            applyPictureCellFormat(targetSheet, row, col, autoSize);
            compoundEdit.add(targetSheet.insertObject(row, col, 1, 1, pc, 5));
            LinkOps.refreshLinksInRect(row, col, 1, 1, targetSheet);
            Recalc.fillRange(targetSheet.getWorkbook(), targetSheet, row, col, row, col);
            sheetView.showSheet(targetSheet.getId());
            sheetView.setSelection(new CellRange(row, col, row, col));
            // isNotify makes the finally block scroll to the target cell once the edit has been
            // built.
            isNotify = true;
            String sourcePath = pc.resolveSourcePath();
            LinkNotifier.pictureInserted(sheetView.getAppSystem(), sourcePath, true);
         } else if (sourceObjects[0].getObjectType() == 3) {
            ISolidObject charObj = sourceObjects[0];
            String bookName = charObj.getShapeByPointer().getBookName();
            String currentBookName = targetWorkbook.getBookName();
            // A chart may only move within its own book, compared by book name. Any other book
            // shows w10562.
            if (!bookName.equals(currentBookName)) {
               MessageDialog.showErrorCode("w10562");
               return null;
            }
            boolean autoSave = sheetView.getAppSystem().isAutoUpdate();
            if (autoSave) {
               sheetView.getAppSystem().setAutoUpdate(false);
            }

            Object obj = targetSheet.getCellObject(row, col);
            if (obj != null) {
               compoundEdit.add(targetSheet.removeArea(row, col, row, col, 0));
            }

            med.select(sourceObjects[0], true);
            LinkGuard.setSuspended(true);
            CellCommand cellCommand = med.deleteSelectObjects();
            LinkGuard.setSuspended(false);
            // A failed delete undoes the gathered steps, restores auto update and returns null, so
            // the chart stays floating.
            if (cellCommand == null) {
               compoundEdit.end();
               compoundEdit.undo();
               if (autoSave) {
                  sheetView.getAppSystem().setAutoUpdate(true);
               }
               return null;
            }
            compoundEdit.add(cellCommand);

            ChartContent chartContent = (ChartContent) charObj.getDataByPointer();
            // The chart content is cloned from the source sheet's change log to the target's,
            // keeping the same cell index.
            ChartContent myChartContent = (ChartContent) chartContent.clone(charObj.getCellObjectSheet(), chartContent.getCellIndex(),
                  targetSheet.getChangeLog(), chartContent.getCellIndex(), 0);
            // A hidden target row is shown first, as an undoable step, so the chart cell is
            // visible.
            if (targetSheet.isRowHidden(row)) {
               compoundEdit.add(targetSheet.setRowHidden(row, false, 5));
            }
            compoundEdit.add(new CopyAction(targetSheet, row, col));
            ExtendedAttribute attr = targetSheet.getCell(row, col);
            // A cell that does not exist yet is created from the pool. An existing cell keeps its
            // attributes and only its value is replaced. Both writes use flag 1025.
            if (attr == null) {
               targetSheet.setCell(row, col, CellPool.getCachedCell(myChartContent), 1025);
            } else {
               targetSheet.setCell(row, col, attr.setCellValue(myChartContent), 1025);
            }
            CellObjectData cellObjectData = (CellObjectData) targetSheet.getChangeLog().getObject(myChartContent.getCellIndex(), 0);
            cellObjectData.justSave(targetSheet.getOwner().getRootChangeLog(), targetSheet.getChangeLog(), myChartContent.getCellIndex(), 0, false, 0);
            Recalc.fillRange(targetSheet.getWorkbook(), targetSheet, row, col, row, col);
            // The column is auto-fitted unless its width is fixed. Rows without custom height are
            // adjusted and then set 1 unit taller, both as undoable steps.
            if (!targetSheet.isColumnWidthFixed(col)) {
               compoundEdit.add(targetSheet.autoFitColumn(col, row, col, row, 5));
            }
            if (!targetSheet.isCustomRowHeight(row)) {
               compoundEdit.add(targetSheet.adjustRowHeights(row, row));
               compoundEdit.add(targetSheet.setRowHeightCmd(row, targetSheet.getRowHeight(row) + 1, true, 0));
            }
            compoundEdit.add(((CellExtension) targetSheet.getObjectLayer()).getLayout().commit());
            sheetView.showSheet(targetSheet.getId());
            sheetView.setSelection(new CellRange(row, col, row, col));
            isNotify = true;
            if (autoSave) {
               sheetView.getAppSystem().setAutoUpdate(true);
            }
            // The tracker is told about the move after auto update has been restored.
            LinkTracker.chartMoved(sheetView.getAppSystem(), targetSheet.getName(), row, col);
         } else if (sourceObjects[0].getObjectType() == 8) {
            ISolidObject componentObj = sourceObjects[0];
            Object controlSheet = componentObj.getCellObjectSheet().getOwner();
            // A component may only move onto the sheet that owns its cell object sheet. Any other
            // sheet shows w10562.
            if (((Sheet) controlSheet).getId() != targetSheet.getId()) {
               MessageDialog.showErrorCode("w10562");
               return null;
            }
            Object obj = targetSheet.getCellObject(row, col);
            if (obj != null) {
               compoundEdit.add(targetSheet.removeArea(row, col, row, col, 0));
            }
            med.select(sourceObjects[0], true);
            LinkGuard.setSuspended(true);
            CellCommand cellCommand = med.deleteSelectObjects();
            LinkGuard.setSuspended(false);
            if (cellCommand == null) {
               compoundEdit.end();
               compoundEdit.undo();
               return null;
            }
            compoundEdit.add(cellCommand);
            MacroComponent mc = (MacroComponent) ((MacroComponent) componentObj.getDataByPointer()).clone();
            compoundEdit.add(new CopyAction(targetSheet, row, col));
            ExtendedAttribute attr = targetSheet.getCell(row, col);
            ((IBean) mc.getComponent()).setWidth(computeCellWidth(sheetView, row, col));
            ((IBean) mc.getComponent()).setHeight(computeCellHeight(sheetView, row, col));
            // These four calls detach the clone from the floating layer, reversing what
            // insertMacroComponentAt sets, before it is registered as cell content.
            mc.setComponentState(false);
            mc.setSolidObject(null);
            mc.setParent(targetSheet);
            mc.setShapeMediator(null);
            targetSheet.getMacroRegistry().insertMacro(targetSheet, row, col, mc);
            // The cell keeps its attribute index when it exists, and otherwise gets −1, with write
            // flag 1.
            targetSheet.setCell(row, col, CellPool.getCachedAttrCell(mc, attr == null ? -1 : attr.getAttrIndex()), 1);
            Recalc.fillRange(targetSheet.getWorkbook(), targetSheet, row, col, row, col);
            compoundEdit.add(((CellExtension) targetSheet.getObjectLayer()).getLayout().commit());
            sheetView.showSheet(targetSheet.getId());
            sheetView.setSelection(new CellRange(row, col, row, col));
            isNotify = true;
         }

         compoundEdit.end();
         ClipPasteHelper.update(sheetView.getAppSystem());
         // The moving and copying flags are cleared on every successful path, including types not
         // handled above.
         ObjectLinker.setMoving(sheetView.getAppSystem(), false);
         ObjectLinker.setCopying(sheetView.getAppSystem(), false);
         sheetView.refresh();
         targetWorkbook.getActiveSheet().notifyChange(0x400000L);
         return compoundEdit;
      } finally {
         // Recalculation is restored on every exit from the try block, including the early null
         // returns. Scrolling happens only after a branch completed.
         targetWorkbook.setRecalcEnabled(needRecalc);
         if (isNotify) sheetView.scrollToCell(sheetView.getActivePane(), row, col);
      }
   }

   /**
    * Takes the target sheet and start cell from ActiveSheetContext, after setting it from the
    * path, and moves the active sheet's current objects there. The resulting edit is not
    * registered here. An invalid range shows w10562.
    */
   public static void insertLinkedPicture(IWorkbook targetWorkbook, String filePath) {
      ActiveSheetContext.setContext(targetWorkbook, filePath);
      if (ActiveSheetContext.isValidRange()) {
         relocateObjects(targetWorkbook, targetWorkbook.getSheetAt(targetWorkbook.getActiveSheetIndex()),
               targetWorkbook.getSheetAt(ActiveSheetContext.currentSheetIndex()), ActiveSheetContext.getStartRow(),
               ActiveSheetContext.getStartCol(), ((CellExtension) targetWorkbook.getActiveSheet().getObjectLayer()).getCurrentObjects());
      } else {
         MessageDialog.showErrorCode("w10562");
      }
   }

   /**
    * Returns true when (index, type) must not receive an object. Form view and a nonzero DoorCheck
    * refuse silently. Intersections (w10941) and formula cells (w10505) refuse with a message.
    * Existing contents ask for confirmation, and a nonzero answer refuses. The overlap check
    * (w10255) runs only for cells that hold neither a macro component nor a CloneableValue.
    */
   public static boolean isEditableBlocked(Sheet sheet, int index, int type) {
      Object obj = sheet.getCellObject(index, type);
      if (sheet.isFormView() || DoorCheck.checkRegion(sheet.getApplication().getSystem(), sheet.getWorkbook().getFileName(), new int[] {sheet.getSheetCode()}, type, index) != 0) {
         return true;
      }
      if (DoorHitUtil.sheetIntersects(sheet, index, type, index, type)) {
         MessageDialog.showErrorCode("w10941");
         return true;
      }
      if (obj instanceof FormulaValue) {
         MessageDialog.showErrorCode("w10505");
         return true;
      }
      if (obj instanceof MacroComponent) {
         int res = MessageDialog.showErrorCode("w20558");
         if (res != 0) {
            return true;
         }
         // Confirming over a macro component binds that component to the sheet's registry before
         // the insert goes ahead.
         sheet.getMacroRegistry().bindMacro(sheet, (MacroComponent) obj);
      } else if (obj instanceof CloneableValue) {
         int res = MessageDialog.showErrorCode("w20121");
         if (res != 0) {
            return true;
         }
         // Confirming over a CloneableValue closes an open media preview before the insert goes
         // ahead.
         if (MediaInserter.isPreviewShowing()) {
            MediaInserter.closeMediaDialog(true);
         }
      } else {
         if (obj != null) {
            int res = MessageDialog.showErrorCode("w20121");
            if (res != 0) {
               return true;
            }
         }
         if (sheet.overlapsRegions(index, type, index, type, true)) {
            MessageDialog.showErrorCode("w10255");
            return true;
         }
      }
      return false;
   }

   /**
    * Returns false for null, missing files and directories, and true only for an existing regular
    * file.
    */
   boolean isRegularFile(File file) {
      if (file == null || !file.isFile()) {
         return false;
      }
      return true;
   }

   /**
    * A null array gives false. Null elements are skipped and an empty array gives true. Otherwise
    * the result is false as soon as any element is not a regular file, checked from the last
    * element back.
    */
   boolean areAllFiles(File[] files) {
      if (files == null) {
         return false;
      }
      for (int i = files.length; i-- > 0; ) {
         if (files[i] != null && !files[i].isFile()) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns true when the shared loader has a reader for the path. A null path, a missing loader
    * or an unknown format all show w10418 and return false.
    */
   public static boolean isSupportedImagePath(String filePath) {
      ImageLoaderBase imgLoader = ImageLoader.getInstance();
      if (filePath != null && imgLoader != null && imgLoader.getReader(filePath) != null) {
         return true;
      }
      MessageDialog.showErrorCode("w10418");
      return false;
   }

   /**
    * Renders a preview of the document's active sheet through the view and saves it with the
    * document.
    */
   public static void setDragImage(CommandReceiver command, AppDocument document) {
      Image previewImage = renderSheetPreview((SheetView) command, document.getWorkbook().getActiveSheet());
      SheetUtil.savePreview(previewImage, document);
   }

   /**
    * Renders the top-left part of the sheet that fills a 209×208 preview. A null sheet gives null.
    */
   private static Image renderSheetPreview(SheetView sheetView, Sheet sheet) {
      if (sheet == null) {
         return null;
      }
      final int width = 209;
      final int height = 208;
      int rows = 0;
      int cols = 0;
      int colTotal = 0;
      int rowTotal;
      // count the rows and columns that fill the preview size
      for (rowTotal = 0; rowTotal < height && rows < 1048576; rowTotal += getVisibleRowHeight(sheet, rows++)) {
      }
      for (; colTotal < width && cols < 16384; colTotal += getVisibleColumnWidth(sheet, cols++)) {
      }
      // When no height or width was accumulated, the end index falls back to 0 instead of −1.
      return renderRegion(
         sheetView, sheet, 0, 0, rowTotal > 0 ? rows - 1 : 0,
         colTotal > 0 ? cols - 1 : 0, width, height
      );
   }

   /**
    * Hidden rows count as 0 height, which lets the preview loop skip past them.
    */
   private static int getVisibleRowHeight(Sheet sheet, int row) {
      if (sheet.isRowHidden(row)) {
         return 0;
      }
      return sheet.getRowHeight(row);
   }

   /**
    * Hidden columns count as 0 width, which lets the preview loop skip past them.
    */
   private static int getVisibleColumnWidth(Sheet sheet, int col) {
      if (sheet.isColumnHidden(col)) {
         return 0;
      }
      return sheet.getColumnWidth(col);
   }

   /**
    * Replaces each numeric cell value (Long or Double) whose style has format type 1 with the
    * number as displayed, across all sheets, walking sheets, rows and columns from last to first.
    * It then recalculates the workbook and notifies the active sheet, showing the wait cursor (3)
    * and then the default cursor (0).
    */
   public static void refreshCellValues(CommandReceiver command) {
      if (command == null) {
         return;
      }
      SheetView sv = (SheetView) command;
      sv.setCursor(Cursor.getPredefinedCursor(3));
      IWorkbook workbook = sv.getWorkbook();
      if (workbook == null) {
         return;
      }
      Vector sheets = workbook.getSheets();
      if (sheets == null) {
         return;
      }
      for (int i = sheets.size() - 1; i >= 0; i--) {
         Sheet curSheet = (Sheet) sheets.get(i);
         for (int row = curSheet.getRowCount() - 1; row >= 0; row--) {
            for (int col = curSheet.getColumnCount(row) - 1; col >= 0; col--) {
               ExtendedAttribute attr = curSheet.getCell(row, col);
               if (attr != null) {
                  Object val = attr.getCellValue();
                  // curFormat 2 means not a number and leaves the cell alone. 1 marks a Long and 0
                  // a Double, and that code is passed to the formatter.
                  int curFormat = 2;
                  if (val instanceof Long) {
                     curFormat = 1;
                  } else if (val instanceof Double) {
                     curFormat = 0;
                  }
                  if (curFormat != 2) {
                     CellStyle style = curSheet.getCellStyle(row, col);
                     if (style != null && style.formatType == 1) {
                        EmoFont decimalDigit = CellFormatter.getCellFont(curSheet, style);
                        FormatState alignMode = CellFormatter.getCellFormatStyle(style);
                        FormatResult formatResult = Formatter.formatCellValue(curFormat, val, style.formatType, style.formatCode, decimalDigit, alignMode, 5000,
                              sv.getAppSystem().getOptions().getFormatLocale(curSheet.getOwner()));
                        if (formatResult != null) {
                           // store the displayed number as the new cell value
                           String formatCode = formatResult.getFormatCode().trim();
                           Object curCell;
                           // Text containing a comma (char 44) is stored as a String, text with a
                           // dot (char 46) as a Double, and anything else as a Long. Example:
                           // 3.14159 shown as "3.14" becomes Double 3.14, and "1,234" stays text.
                           if (formatCode.indexOf(44) != -1) {
                              curCell = formatCode;
                           } else if (formatCode.lastIndexOf(46) != -1) {
                              curCell = Double.valueOf(formatCode);
                           } else {
                              curCell = Long.valueOf(formatCode);
                           }
                           curSheet.setCellValue(row, col, curCell);
                        }
                     }
                  }
               }
            }
         }
      }
      Recalc.recalcSheet(workbook);
      sv.setCursor(Cursor.getPredefinedCursor(0));
      workbook.getActiveSheet().notifyChange(0x1000000L);
   }

   public static String getCellFormattedText(Sheet sheet, int r, int c) {
      CellStyle cs = sheet.getCellStyle(r, c);
      Object cellValue = sheet.getCellObject(r, c);
      if (cs == null || cellValue == null || !(cs == null || cs.formatType == 1)) {
         return null;
      }
      int format = cs.formatType;
      String formatCode = cs.formatCode;
      int decimalDigit = 2;
      Object tmpObj = SheetDbUtil.unwrapValue(cellValue);
      if (tmpObj instanceof Long) {
         decimalDigit = 1;
      } else if (tmpObj instanceof Double) {
         decimalDigit = 0;
      }
      if (decimalDigit == 2) {
         return null;
      }
      EmoFont alignMode = CellFormatter.getCellFont(sheet, cs);
      FormatState eight = CellFormatter.getCellFormatStyle(cs);
      FormatResult formatResult = Formatter.formatCellValue(decimalDigit, tmpObj, format, formatCode, alignMode, eight, 5000,
            sheet.getOwner().getAppSystem().getOptions().getFormatLocale(sheet.getOwner()));
      if (formatResult == null) {
         return null;
      } else {
         return formatResult.getFormatCode();
      }
   }

   /**
    * Rounds value to the number of decimals in the cell's number pattern. It returns NaN when the
    * cell has no style or its format type is not 1, 2, 3 or 11, and the unchanged value when the
    * format code has no pattern. Example: "#,##0.00" has its dot at index 5 and length 8, so the
    * value is rounded to 2 places; a pattern without a dot rounds to 0 places.
    */
   public static double roundCellValue(Sheet sheet, int r, int c, double value) {
      CellStyle cs = sheet.getCellStyle(r, c);
      if (cs == null || !(cs == null || cs.formatType == 1 || cs.formatType == 2 || cs.formatType == 3 || cs.formatType == 11)) {
         return Double.NaN;
      }
      String numberFormat = extractNumberPattern(cs.formatCode);
      if (numberFormat == null) {
         return value;
      }
      int count = -1;
      if ((count = numberFormat.indexOf('.')) == -1) {
         return NumberFormatter.round(value, 0);
      } else {
         count = numberFormat.length() - count - 1;
         return NumberFormatter.round(value, count);
      }
   }

   /**
    * Returns the first run of '0', '.', '#' and ',' characters in the format code, or null when
    * there is none. Example: "$#,##0.00_)" gives "#,##0.00". Characters before the run are
    * skipped, and the first other character after it ends the scan.
    */
   private static String extractNumberPattern(String formatCode) {
      StringBuffer numberPattern = new StringBuffer();
      boolean hasFind = false;
      int formatCodeLen = formatCode.length();
      for (int i = 0; i < formatCodeLen; i++) {
         char c = formatCode.charAt(i);
         if (c == '0' || c == '.' || c == '#' || c == ',') {
            numberPattern.append(c);
            hasFind = true;
         } else if (hasFind) {
            break;
         }
      }
      if (numberPattern.length() == 0) {
         return null;
      }
      return numberPattern.toString();
   }

   public static void refreshFormulasAfterChange(SheetView sheetView, CellStyle afterStyle) {
      // The method runs only when the style's format changed to type 1, 2 or 3 and the auto-format
      // option is on.
      if (!afterStyle.formatChanged || afterStyle.formatType != 1 && afterStyle.formatType != 2 && afterStyle.formatType != 3) {
         return;
      }
      IWorkbook workbook = sheetView.getWorkbook();
      if (!sheetView.getAppSystem().getOptions().isAutoFormat(workbook.getContainer())) {
         return;
      }
      // Selected ranges are taken from last to first, and each range is applied to every selected
      // sheet index.
      Vector seletedRanges = workbook.getSelectedRanges();
      int[] sheets = workbook.getSelectedSheetIndexes();
      int rangesNum = seletedRanges.size();
      while (rangesNum-- > 0) {
         CellRange range = (CellRange) seletedRanges.get(rangesNum);
         int rangesStartRow = range.getStartRow();
         int rangesStartCol = range.getStartColumn();
         int rangesEndRow = range.getEndRow();
         int rangesEndCol = range.getEndColumn();
         for (int i : sheets) {
            Sheet sheet = workbook.getSheet(i);
            // A start row of −1 on this range means no cell was converted yet. expandRange reads
            // −1 the same way, and the check below skips the recalculation in that case.
            CellRange storeRangeInfo = new CellRange();
            for (int curRow = rangesStartRow; curRow <= rangesEndRow; curRow++) {
               for (int curCol = rangesStartCol; curCol <= rangesEndCol; curCol++) {
                  if (convertCellTextToValue(sheet, curRow, curCol)) {
                     expandRange(storeRangeInfo, curRow, curCol);
                  }
               }
            }
            // Each sheet and range recalculates only the bounding box of the cells actually
            // converted.
            if (storeRangeInfo.getStartRow() != -1) {
               Recalc.fillRange(workbook, sheet, storeRangeInfo.getStartRow(), storeRangeInfo.getStartColumn(), storeRangeInfo.getEndRow(), storeRangeInfo.getEndColumn());
            }
         }
      }
      ((FormulaBar) sheetView.getAppSystem().selectionCache).showCellText(sheetView.getActiveRow(), sheetView.getActiveColumn(), null);
   }

   /**
    * Parses the cell's displayed text with the same comma, dot and whole-number rules as
    * refreshCellValues. It then writes the result through a ValueWrapper in place, or as a new
    * cell value. Cells holding CellContent, directly or inside a wrapper, are left unchanged but
    * still return true, so they widen the recalculation box. A null displayed text returns false.
    */
   private static boolean convertCellTextToValue(Sheet sheet, int r, int c) {
      String formattedText = getCellFormattedText(sheet, r, c);
      if (formattedText == null) {
         return false;
      }
      Object value;
      formattedText = formattedText.trim();
      if (formattedText.indexOf(44) != -1) {
         value = formattedText;
      } else if (formattedText.lastIndexOf(46) != -1) {
         value = Double.valueOf(formattedText);
      } else {
         value = Long.valueOf(formattedText);
      }
      Object tmpObj = sheet.getCellObject(r, c);
      if (tmpObj instanceof ValueWrapper) {
         tmpObj = ((ValueWrapper) tmpObj).getValue();
      }
      if (tmpObj instanceof CellContent) {
         return true;
      }
      tmpObj = sheet.getCellObject(r, c);
      if (tmpObj instanceof ValueWrapper) {
         ((ValueWrapper) tmpObj).setValue(value);
      } else {
         sheet.setCellValue(r, c, value);
      }
      return true;
   }

   /**
    * Grows the box to include (curRow, curCol), and a −1 field takes the current cell. Example: a
    * box (2,3)–(2,3) and cell (5,1) give (2,1)–(5,3).
    */
   private static void expandRange(CellRange storeRangeInfo, int curRow, int curCol) {
      int rangesStartRow = storeRangeInfo.getStartRow();
      int rangesStartCol = storeRangeInfo.getStartColumn();
      int rangesEndRow = storeRangeInfo.getEndRow();
      int rangesEndCol = storeRangeInfo.getEndColumn();
      int newStartRow = rangesStartRow == -1 ? curRow : (rangesStartRow > curRow ? curRow : rangesStartRow);
      int newStartCol = rangesStartCol == -1 ? curCol : (rangesStartCol > curCol ? curCol : rangesStartCol);
      int newEndRow = rangesEndRow == -1 ? curRow : (rangesEndRow < curRow ? curRow : rangesEndRow);
      int newEndCol = rangesEndCol == -1 ? curCol : (rangesEndCol < curCol ? curCol : rangesEndCol);
      storeRangeInfo.set(newStartRow, newStartCol, newEndRow, newEndCol);
   }

    // ---- For the ChartMenuHandler "float over the sheet": the cell's picture, chart or control is put
    // on the sheet's floating layer. STAND-IN: the shape engine that makes drawing objects of them is
    // not in this tree; the floated contents are kept per sheet (getFloated) with their cell, and the
    // returned undo step takes them off again.
    private static final java.util.Map<emo.ss1.Sheet, java.util.List<Object[]>> FLOATED = new java.util.WeakHashMap<>();

    /**
     * Creates the list for a sheet the first time it is asked for, under the class lock. Because
     * the map has weak keys, a sheet's list goes away once the sheet itself is no longer strongly
     * reachable.
     */
    public static synchronized java.util.List<Object[]> getFloated(emo.ss1.Sheet sheet) {
        return FLOATED.computeIfAbsent(sheet, s -> new java.util.ArrayList<>());
    }

    /**
     * Records {content, row, col} for the view's active sheet at once, and returns a command whose
     * undo removes that entry and whose redo adds it again. With no view or workbook, nothing is
     * recorded, but the command is still returned.
     */
    private static emo.doors.undo.CellCommand floatContent(app.editor2.SheetView view, Object content, int row, int col) {
        final emo.ss1.Sheet sheet = view == null || view.getWorkbook() == null ? null : view.getWorkbook().getActiveSheet();
        final Object[] entry = {content, row, col};
        if (sheet != null) getFloated(sheet).add(entry);
        return new emo.doors.undo.CellCommand() {
            @Override
            public boolean undo() {
                boolean ok = super.undo();
                // Object[] equality is identity, so undo removes only this exact entry, even when
                // another entry holds the same content and cell.
                if (sheet != null) getFloated(sheet).remove(entry);
                return ok;
            }

            @Override
            public boolean redo() {
                boolean ok = super.redo();
                if (sheet != null) getFloated(sheet).add(entry);
                return ok;
            }
        };
    }

    public static emo.doors.undo.CellCommand floatPicture(app.editor2.SheetView view, app.solid.image.SolidPictureContent content, java.awt.image.BufferedImage image, int row, int col, boolean keepSize) {
        // Records only the content and the cell through floatContent, which also supplies the undo
        // command.
        return floatContent(view, content, row, col);
    }

    public emo.doors.undo.CellCommand floatChart(app.editor2.SheetView view, int row, int col, app.sheet.cellvalue.ChartContent content) {
        // Records the chart content at (row, col) through floatContent and returns its undo
        // command.
        return floatContent(view, content, row, col);
    }

    public emo.doors.undo.CellCommand floatComponent(app.editor2.SheetView view, int row, int col, emo.interfaces.macro.MacroComponent component) {
        // Records the component at (row, col) through floatContent and returns its undo command.
        return floatContent(view, component, row, col);
    }

    // For the TableEditMenu sort command: the sort dialog of the view's selection and the repeat of
    // the book's last sort. STAND-IN: the sort dialog is not in this tree; the request is kept on the
    // book ("sortRequest") and the kept sort info is re-applied by DoorHitUtil when present.
    public void openDialog(app.editor2.SheetView view, app.editor.IWorkbook book, java.awt.Frame owner) {
        // Stores the book's selected ranges under "sortRequest". A null book does nothing.
        if (book != null) book.setAttribute("sortRequest", book.getSelectedRanges());
    }

    public void reapply(app.editor2.SheetView view, app.editor.IWorkbook book) {
        // Overwrites the same "sortRequest" key with the book's sort info, so whichever of
        // openDialog and reapply ran last decides the stored value.
        if (book != null) book.setAttribute("sortRequest", book.getSortInfo());
    }
}
