/*
 * Inserts video, audio, Flash and MIDI files into spreadsheet cells as media objects and plays
 * them back in previews. Insertion runs from a file chooser or a file name through insertFiles and
 * placeMedia. placeMedia stores a CloneableValue in the target cell as one undoable edit, or puts
 * the media into a shape's text when exactly one shape is being text-edited. Playback gathers
 * media from the active cell, or from the selected ranges of every selected sheet, into the shared
 * static list pendingMedia; a one-second single-shot Swing timer then hands it to openMedia, which
 * picks an external Flash player, mplayer, the native player pool or an AudioPlayerDialog. The
 * static fields previewDialog, displayMode, flashActive and dialogLocation carry the open player
 * state between calls, and closeMediaDialog tears that state down on the event dispatch thread.
 */
package app.media;

import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.editor.CommandReceiver;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.editor.content.ContentSource;
import app.draw.shape.ShapeOperator;
import app.ext.web.media.WebMediaPlayer;
import app.editor2.EditTaskController;
import app.editor2.SheetView;
import app.sheet.util.EmbedHelper;
import app.sheet.util.EmbedUndoManager;
import app.sheet.util.SelectionUtil;
import app.sheet.player.EmbeddedPlayer;
import app.sheet.player.NativePlayerPool;
import app.util.value.ValueWrapper;
import app.ui.KeyNavDialog;
import app.ui.ThemeManager;
import app.media.player.AudioPlayerDialog;

import emo.commonkit.image.ImageUtils;
import app.paste.CellRange;
import emo.doors.undo.CompoundEdit;
import emo.enative.ENativeMethods;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Instances only serve as the action listener of the delayed-display timer; apart from the
 * constructor, view and actionPerformed, every member is static, so all workbooks share one
 * preview state.
 */
public class MediaInserter implements ActionListener {
   /**
    * Written by every MediaInserter construction and read by actionPerformed, so the frame of the
    * most recently scheduled display is the one used when any pending timer fires.
    */
   private static Frame parentFrame;
   /**
    * Workbook of the display this instance was scheduled for; actionPerformed passes it to
    * openMedia when the timer fires.
    */
   private IWorkbook view;

   /**
    * List of CloneableValue objects to play. scheduleMediaDisplay fills it, setMediaList replaces
    * it, and showPreview and openMedia index it; null or empty means there is nothing to show.
    */
   private static Vector pendingMedia;

   public static final byte TYPE_IMAGE = 0;

   public static final byte TYPE_VIDEO = 1;

   public static final byte TYPE_AUDIO = 2;

   public static final byte TYPE_FLASH = 3;

   public static final byte TYPE_MIDI = 4;

   /**
    * Returned by detectMediaType when no known suffix matches; insertFiles rejects it the same way
    * as TYPE_IMAGE.
    */
   public static final byte TYPE_UNKNOWN = 127;

   /**
    * The single preview dialog held by the class, or null. showPreview and openMedia close and
    * null it before building a new one.
    */
   private static AudioPlayerDialog previewDialog;  /// 弹窗

   /**
    * Captured once from ThemeManager.osType when the class loads. Mode 0 enables Flash playback,
    * the dialog-based close paths and the Flash and MIDI file filters; any other mode refuses
    * Flash. Some methods test ThemeManager.osType directly instead of this copy.
    */
   private static int appMode = ThemeManager.osType; // 应用程序模式

   /**
    * A value of 0 routes closeMediaDialog to the preview dialog and blocks setMediaList; any other
    * value routes closing to WebMediaPlayer and lets setMediaList replace the list.
    * actionPerformed resets it to 0.
    */
   public static int displayMode; // 显示模式

   /**
    * Display type of the latest scheduled display, passed to openMedia as its mode; 1 means only
    * the active cell.
    */
   private static int insertType;

   /**
    * Time in milliseconds at which the timer last opened media; scheduleMediaDisplay drops
    * requests that arrive within 2000 ms of it.
    */
   private static long lastInsertTime;

   /**
    * Screen position of the last preview dialog that was closed while showing. It is applied to
    * each new AudioPlayerDialog and stays null until such a close happens.
    */
   public static Point dialogLocation;

   /**
    * Set only when a display is actually scheduled, so a rejected request leaves the previous
    * value in place.
    */
   private static int lastInsertType;    // 最近一次的显示方式

   /**
    * True after openMedia starts mplayer playback; closeMediaDialog and closeDialogForView stop
    * mplayer and clear it.
    */
   private static boolean flashActive;

   /**
    * Last player built by openMedia to test whether a file is playable; it is replaced at the next
    * test.
    */
   private static EmbeddedPlayer mediaPreview;

   /**
    * 创建延时显示任务
    *
    * @param parent 父框架
    * @param view   工作簿
    */
   private MediaInserter(Frame parent, IWorkbook view) {
      parentFrame = parent;
      this.view = view;
   }

   /**
    * 插入媒体文件
    *
    * @param type   媒体类型
    * @param source 对象源
    */
   public static void insertFromFile(byte type, CommandReceiver source) {
      if (source == null) {
         return;
      }
      // The argument 23 is passed as given; the result is cast to IWorkbook without a check, so
      // the query must return a workbook for this command source.
      IWorkbook book = (IWorkbook) source.invoke(23, null);
      Sheet sheet = book.getActiveSheet();
      AppSystem app = sheet.getDocument().getAppSystem();
      // When the multimedia plugin check fails, the method returns without inserting and shows no
      // message of its own.
      if (!app.checkMultimediaPlugin()) {
         return;
      }
      // A null name ends the method without inserting anything; the argument 4 is passed as given.
      String name = ImageUtils.insertMedia(app, 4);
      if (name != null) // 用户选择文件
      {
         // On osType 1 only video and audio pass isSupportedMedia, so MIDI and Flash files are
         // refused with a message before anything is inserted.
         if (ThemeManager.osType == 1)
         {
            if (!isSupportedMedia(name))
            //如果是不受支持的文件。显示错误窗口
            {
               MessageDialog.showErrorCode("w10406");
               return;
            }
         }
         int row = sheet.getActiveRow();
         int col = sheet.getActiveColumn();
         // The one file goes to the active cell as a one-element array; insertFiles still checks
         // its detected type against the requested one.
         insertFiles(new File[]{new File(name)}, sheet, row, col, type);
      }
   }

   /**
    * 显示插入对话框
    *
    * @param type   媒体类型
    * @param source 对象源
    */
   public static void showInsertDialog(byte type, CommandReceiver source) {
      if (source == null) {
         return;
      }
      // Multi-selection is switched on through a call on the class, not on the chooser instance
      // created below.
      FileChooser.setMultiSelectionEnabled(true);
      AppSystem app = AppSystem.getInstance(source);
      // Audio uses chooser mode 3 and every other type uses mode 4; the filters added next also
      // split on TYPE_AUDIO.
      FileChooser fileChoose = type == TYPE_AUDIO ? new FileChooser(app, app.getHostFrame(), 3)
            : new FileChooser(app, app.getHostFrame(), 4);
      populateFileFilters(fileChoose, type);
      fileChoose.setDialogTitle(type == TYPE_AUDIO ? "插入声音" : "插入影片");
      fileChoose.setApproveButton("插入(U)", 'u');
      fileChoose.show();
      // The workbook and active cell are read after the chooser has been shown, so the insertion
      // point is the cell that is active at that moment.
      IWorkbook book = (IWorkbook) source.invoke(23, null);
      Sheet sheet = book.getActiveSheet();
      int row = sheet.getActiveRow();
      int col = sheet.getActiveColumn();
      File[] temp = fileChoose.getSelectedFiles();
      // A null or empty selection makes insertFiles return at once; the chooser is released
      // afterwards in either case.
      insertFiles(temp, sheet, row, col, type);
      fileChoose.release();

   }

   /**
    * 向工作表插入选中的视频或音频文件。
    * 当插入单个文件时，选中的文件将插入到工作表当前活动单元格；
    * 当插入多个文件时，第一个选中文件将插入到活动单元格，其余被选中的文件按升序效仿第一个文件插入并移动活动单元格的位置。
    * 如果任意一个文件是不受支持的，就会弹出一警告对话框，并停止插入；
    * 对于以前插入的文件将保留在工作表，不会被从工作表删除。
    *
    * @param f    File[]对象，通过文件打开对话框返回得到
    * @param smo    工作表数据模型
    * @param row  活动单元格所在的行号
    * @param col  活动单元格所在的列号
    * @param type 期望插入的媒体类型
    */
   public static void insertFiles(File[] f, Sheet smo, int row, int col, byte type) {
      int file_number = 0;
      if ((f == null) || (file_number = f.length) == 0) {
         return;
      }
      // The option's move direction decides where each next file goes: 0 down, 1 right, 2 up, 3
      // left. Any other value keeps the same cell, so each later file replaces the previous one
      // there.
      int curDirection = smo.getDocument().getAppSystem().getOptions().getMoveDirection();
      for (int i = 0; i < file_number; i++) {
         // A null entry ends the whole insertion. A path that is not a regular file, such as a
         // directory or a missing file, is skipped without moving the target cell.
         if ((f[i] == null) || (!f[i].isFile())) {
            if (f[i] == null) {
               return;
            } else {
               continue;
            }
         }
         String fileName = f[i].getPath();
         byte t = detectMediaType(fileName);
         // An unknown or image file stops the loop. Requests for video or audio show their own
         // message first, and any other requested type stops silently; files already inserted stay
         // in the sheet.
         if (t == TYPE_UNKNOWN
               || t == TYPE_IMAGE)
         {
            if (type == TYPE_VIDEO) {
               MessageDialog.showErrorCode("c10387");
            } else if (type == TYPE_AUDIO) {
               MessageDialog.showErrorCode("c10386");
            }
            return;
         } else if ((t == TYPE_FLASH) && (appMode != 0))
         {
            MessageDialog.showErrorCode("c10387");
            return;
         }
         // placeMedia returns false for a blocked target cell, which ends the loop at that file.
         if (!placeMedia(fileName, smo, row, col, t)) {
            return;
         }
         // 按活动单元格的移动方向移到下一个插入位置
         switch (curDirection) {
            case 0:
               row++;
               break;
            case 1:
               col++;
               break;
            case 2:
               row--;
               break;
            case 3:
               col--;
               break;
         }
         // Bounds are zero-based: rows 0 to 1048575 and columns 0 to 16383. Example: with
         // direction 0 and a start at row 1048575, the first file is inserted, the row then
         // becomes 1048576, and the loop stops.
         if ((row < 0) || (col < 0) || (row > 1048575) || (col > 16383)) {
            return;
         }

      }

   }

   /**
    * 向工作表插入一个视频或音频文件
    *
    * @param f   文件的字符串形式，可以是相对路径，也可以是绝对路径
    * @param smo   工作表数据模型
    * @param row 活动单元格所在的行
    * @param col 活动单元格所在的列
    */
   public static void insertFile(String f, Sheet smo, int row, int col) {
      insertValidFile(f, smo, row, col, 0);
   }

   /**
    * 向工作表插入一个视频或音频文件，文件格式不受支持时给出提示。
    *
    * @param f    文件的字符串形式，可以是相对路径，也可以是绝对路径
    * @param smo    工作表数据模型
    * @param row  活动单元格所在的行号
    * @param col  活动单元格所在的列号
    * @param type 未使用
    */
   public static void insertValidFile(String f, Sheet smo, int row, int col, int type) {
      byte file_format = detectMediaType(f); // 判断插入的对象
      // Unlike insertFiles, this method accepts MIDI and Flash in every appMode, and a false
      // return from placeMedia is not reported.
      if ((file_format == TYPE_AUDIO) || (file_format == TYPE_VIDEO) || (file_format == TYPE_FLASH) || (file_format == TYPE_MIDI)) {
         placeMedia(f, smo, row, col, file_format);
      } else {
         // Image and unknown suffixes show a titled message that takes the path as its argument.
         MessageDialog.showTitledMessage("w10177", f, " ");
      }
   }

   /**
    * 向工作表插入指定的文件，同时插入一内嵌的对象
    */
   private static boolean placeMedia(String filename, Sheet smo, int row, int col, int fmt) {
      // A blocked target leaves the sheet untouched, and false tells insertFiles to stop.
      if (smo.getWorkbook().isBlocked(smo, row, col, 1, 1)) { // 目标单元格不可插入
         return false;
      }
      // The media object carries its type, the owning sheet's id and the path. The sheet id is
      // also passed when its name is set below.
      CloneableValue cmo = new CloneableValue();
      cmo.setMediaType((byte) fmt);  //设置媒体类型
      cmo.setSheetId(smo.getSheetId());   //工作表标识
      cmo.setPath(filename);
      // a file over the size media are kept up to (Tools > Options, in K) asks for a larger size; kept
      // with the document (its bytes in memory) within it, else as a link to the file
      app.system.AppSystem system = smo.getDocument().getAppSystem();
      long size = new File(filename).length();
      // The limit is the option value times 1024 bytes. Example: an option of 500 gives 512000
      // bytes, so a 600000-byte file opens the size dialog.
      if (size > system.getOptions().getMaxMediaSize() * 1024L) {
         new app.dialog3.EmbeddedFileSizeDialog(system, true, filename, size);
      }
      // The limit is read again after the dialog, so any limit changed there is applied; with the
      // limit unchanged, an oversized file keeps only its path.
      if (size <= system.getOptions().getMaxMediaSize() * 1024L) {
         cmo.reload();
      }
      // The name is the text between the last File.separator and the last dot. Example with a
      // backslash separator: C:\media\clip.avi gives clip. The file name must contain a dot after
      // the last separator, or substring throws.
      int last = filename.lastIndexOf(File.separator);
      cmo.setName(smo.getSheetId(), filename.substring(last + 1, filename.lastIndexOf(".")));

      IWorkbook bc = smo.getWorkbook();
      CommandTarget ct = smo.getDocument().getAppSystem().getActionRouter().getCommandTarget();
      // When the command target is an edit controller whose sheet view is editing the text of
      // exactly one shape, the media goes into that shape's text instead of the cell. A selected
      // group is first ungrouped and its first member is used. The session is cast to SheetView
      // without a check.
      if (ct instanceof EditTaskController) {
         Object host = ((EditTaskController) ct).getSession();
         IShapeMediator mediator = ((SheetView) host).getShapeMediator();
         if (mediator != null) {
            ISolidObject[] shapeList = mediator.getSelectedObjects();
            boolean inTextEdit = mediator.getView().isEditing() && shapeList.length == 1;
            if (inTextEdit) {
               ISolidObject solidObject = shapeList[0];
               if (shapeList[0].isGroup()) {
                  solidObject = SelectionUtil.ungroup(new ISolidObject[]{shapeList[0]})[0];
               }
               if (solidObject.getDataByPointer() instanceof ContentSource) {
                  ((ShapeOperator) ((ContentSource) solidObject.getDataByPointer()).getEditor().getOperator()).insertMedia(filename, "插入声音");
                  ((ContentSource) solidObject.getDataByPointer()).getEditor().getView().refresh();
               }
               // True is returned for the text-edit case even when the shape holds no
               // ContentSource and nothing was inserted.
               return true;
            }
         }
      }
      // The cell is cleared first, so the media object replaces whatever the cell held.
      if (smo.getCellValue(row, col) != null) {
         smo.clearRect(row, col, 1, 1);
      }
      // The cell write, the dirty mark and the recalculation run inside one compound edit. end()
      // comes before isEmpty and postEdit, so the edit is closed when it is posted for undo.
      CompoundEdit cea = new CompoundEdit();
      cea.addEdit(smo.putCellObject(row, col, 1, 1, cmo, 5));
      smo.markCellDirty(row, col);
      app.calc.Recalc.fillRange(bc, smo, row, col, row, col);
      cea.end();
      if (!cea.isEmpty()) {
         // Nothing is posted when putCellObject produced no edit.
         EmbedHelper.postEdit(cea, bc, EmbedUndoManager.describe(null, row, col, 2));
      }
      return true;
   }

   //////////////////////////////////////////////////////////////
//                                                          //
//                                                          //
//  预览，播放，关闭，调整大小，统一数据资源管理           //
//                                                          //
//                                                          //
  
   /**
    * 延时显示选中的多媒体对象
    *
    * @param type   1 为当前单元格，其它为所选区域
    * @param parent 父框架
    * @param book   工作簿
    */
   public static void scheduleMediaDisplay(int type, Frame parent, IWorkbook book) {

      // An open web player is closed before anything else, even when the request is then dropped.
      if (WebMediaPlayer.isOpen()) {
         WebMediaPlayer.close();
      }
      // Requests within 2000 ms of the last timer display are dropped. Example: with a display at
      // 10000 ms, a request at 11500 ms is ignored and one at 12000 ms proceeds, since 2000 is not
      // less than 2000.
      if (System.currentTimeMillis() - lastInsertTime < 2000) {
         return;
      }
      // Type 1 takes only the active cell; any other type gathers the selections of all selected
      // sheets. Both helpers close an open preview dialog while they collect.
      if (type == 1) {
         pendingMedia = getSingleSelectionMedia(book.getActiveSheet());
      } else {
         pendingMedia = collectMediaOnPage(book);
      }
      if ((pendingMedia == null) || (pendingMedia.size() == 0)) {
         MessageDialog.showErrorCode("w10406");
      } else {
         // The new instance records parent and book. The Swing timer fires once, after 1000 ms, on
         // the event dispatch thread.
         Timer delayTimer = new Timer(1000, new MediaInserter(parent, book));
         insertType = type;
         lastInsertType = insertType;
         delayTimer.setRepeats(false);
         delayTimer.start();
      }
   }

   /**
    * 处理 preview 事件, 播放媒体
    */
   public void actionPerformed(ActionEvent e) {
      // The list is checked again because it may have been replaced or emptied during the
      // one-second delay.
      if (pendingMedia == null || pendingMedia.size() <= 0) {
         return;
      }
      // The time is stamped here, when media actually opens, which starts the 2000 ms lock-out in
      // scheduleMediaDisplay.
      lastInsertTime = System.currentTimeMillis();
      // The display mode is reset to 0, so closing goes through the preview dialog and
      // setMediaList leaves the list alone.
      setDisplayMode(0);
      // Playback always starts at index 0, which is the active cell's object whenever
      // collectMediaOnPage moved it to the front.
      openMedia(parentFrame, insertType,view, 0);
   }

   /**
    * 显示指定索引处的对象，只适用于快速预览和模态预览
    *
    * @param parent 父框架
    * @param type 浏览模式
    * @param book 正在处理的工作簿
    * @param status 媒体列表中的索引
    */
   public static void showPreview(Frame parent, int type, IWorkbook book, int status) {
      // Only one preview dialog is held; an existing one is closed first, even if the list then
      // turns out to be empty.
      if (previewDialog != null) {
         previewDialog.close();
         previewDialog = null;
      }
      if ((pendingMedia == null) || (pendingMedia.size() <= 0)) {
         MessageDialog.showErrorCode("w10406");
         return;
      }
      // status must be a valid index into pendingMedia; Vector.get throws for any other value.
      CloneableValue obj = (CloneableValue) pendingMedia.get(status);
      String filename = obj.getPath();
      if (filename == null) {
         return;
      }
      File file = new File(filename);
      // 文件不存在时在文档所在目录中查找
      if (file == null || !(file.isFile() && file.exists())) {
         String path = filename;
         try {
            if (path.lastIndexOf("\\") > 0) {
               path = filename.substring(path.lastIndexOf("\\") + 1, path.length());
            }
            path = book.getDocument().getDirectory() + path;
            file = new File(path);
         } catch (Exception e) {
         }
         if (file == null || !file.exists()) {
            MessageDialog.showErrorCode("w10406");
            return;
         } else {
            filename = path;
         }
      }
 


      // Flash never uses the dialog: mode 0 starts the external player, and other modes show an
      // error.
      if (detectMediaType(filename) == TYPE_FLASH) {
         if (appMode == 0) {
            launchFlashPlayer(filename);
         } else {
            MessageDialog.showErrorCode("w10406");
         }
      } else {
         // The dialog receives the whole list together with the browse type and the start index,
         // so it can move to other items.
         previewDialog = new AudioPlayerDialog(parent, pendingMedia, type, status);
         if (dialogLocation != null) {
            previewDialog.setLocation(dialogLocation);
         }
         previewDialog.setListener(book); // 正在处理的book
         previewDialog.startPlayback();
      }
   }

   /**
    * 打开指定的媒体对象
    *
    * @param parent 父框架
    * @param mode   浏览模式
    * @param book   正在处理的工作簿
    * @param status 媒体列表中的索引
    */
   public static void openMedia(Frame parent, int mode, IWorkbook book, int status) {
      if (previewDialog != null) {
         previewDialog.close(); // 关闭预览框
         previewDialog = null;
      }
      if ((pendingMedia == null) || (pendingMedia.size() <= 0)) {
         MessageDialog.showErrorCode("w10406");
         return;
      }
      CloneableValue obj = (CloneableValue) pendingMedia.get(status);
      String path = obj.getPath();
      if (path == null) {
         return;
      }
      File file = new File(path);
      // 文件不存在时在文档所在目录中查找
      if (file == null || !(file.isFile() && file.exists())) {
         String path1 = path;
         try {
            if (path1.lastIndexOf("\\") > 0) {
               path1 = path.substring(path1.lastIndexOf("\\") + 1, path1.length());
            }
            path1 = book.getDocument().getDirectory() + path1;
            file = new File(path1);
         } catch (Exception e) {
         }
         if (file == null || !file.exists()) {
            MessageDialog.showErrorCode("w10406");
            return;
         } else {
            path = path1;
         }
      }
 

      if (detectMediaType(path) == TYPE_FLASH) {
         if (appMode == 0) {
            launchFlashPlayer(path);
         } else {
            MessageDialog.showErrorCode("w10406");
         }
      } else {
         // On osType 1, audio plays through mplayer in a playback thread when mplayer is available
         // and the machine is not x86. flashActive records this so the close methods can stop
         // mplayer. A mode of 3 sets the last argument to true.
         if (ThemeManager.osType == 1 &&
                 detectMediaType(path) == TYPE_AUDIO &&
                 EmbeddedMediaObject.isMplayerAvailable() && !isX86())
         {
            flashActive = true;
            EmbeddedMediaObject.startPlaybackThread(null, -1.0F, path, mode == 3);
         } else

            if (path != null && detectMediaType(path) != TYPE_MIDI) {
               // An object that is already playing in the native pool is not started a second
               // time.
               if (NativePlayerPool.isPlaying(obj)) {
                  return;
               }
               // The player built here only tests whether the file is playable; the actual
               // playback runs through a new NativePlayerPool.
               mediaPreview = new EmbeddedPlayer(path, detectMediaType(path), true);
               if (mediaPreview.isPlayable()) {
                  new NativePlayerPool(parent, false, obj, null, detectMediaType(path)).play(path);
               } else {
                  MessageDialog.showErrorCode("w10406");
               }
            } else {
               // MIDI files open the dialog with the fixed type 1 and index 0, not with the mode
               // and status passed in.
               previewDialog = new AudioPlayerDialog(parent, pendingMedia, 1, 0);
               if (dialogLocation != null) {
                  previewDialog.setLocation(dialogLocation);
               }
               previewDialog.setListener(book);
               previewDialog.startPlayback();
            }
      }
   }

   /**
    * 以外部程序方式播放Flash动画
    *
    * @param path Flash 文件路径
    * @return 是否成功启动外部程序
    */
   public static boolean launchFlashPlayer(String path) {
      if ((path == null) || (detectMediaType(path) != TYPE_FLASH)) {
         return false;
      }
      // A path containing a double quote is refused before any process starts.
      if (path.indexOf('"') >= 0) {
         MessageDialog.showErrorCode("w10406");
         return false;
      }
      // The native lookup for the .swf suffix gives a command string; null or the text error means
      // there is no player to start.
      String flasher = ENativeMethods.sendString(".swf");
      if ((flasher == null) || flasher.equals("error")) {
         MessageDialog.showErrorCode("w10406");
         return false;
      }
      // The executable is cut off before the last space. Example: C:\p\player.exe %1 gives
      // C:\p\player.exe. A string that starts with a quote and two backslashes also loses its
      // first character and the character before that space, so "\\srv\p.exe" "%1" gives
      // \\srv\p.exe. A string with no space is used whole.
      int index = flasher.lastIndexOf(" ");
      if (index == -1) {
         index = flasher.length();
      } else if (flasher.startsWith("\"\\\\")) {
         flasher = flasher.substring(1, index - 1);
      } else {
         flasher = flasher.substring(0, index);
      }
      try {
         // The array form passes the path as one argument, without splitting it at spaces.
         Runtime.getRuntime().exec(new String[]{flasher, path});
      } catch (Exception ex) {
         MessageDialog.showErrorCode("w10406");
         return false;
      }
      return true;
   }

   /**
    * 获取选中的单个 "媒体对象",如果不是,就返回 null;是就放到 Vector 里
    *
    * @return 只含当前单元格媒体对象的列表
    */
   private static Vector getSingleSelectionMedia(Sheet sheet) {
      int row = sheet.getActiveRow();
      int col = sheet.getActiveColumn();
      Object obj = cellMedia(sheet, row, col);
      // Any open preview dialog is closed before the cell is examined, even when the cell holds no
      // media.
      if (getPreviewDialog() != null) {
         closeMediaDialog(false); //关闭预览页面，但没有关闭MediaInserter
      }
      Vector list = new Vector();
      Object currentItem = null;
      // The cell value is unwrapped first from ValueWrapper and then from FormulaValue before the
      // CloneableValue test. That order must match collectMediaInSelection.
      if (obj instanceof ValueWrapper) {
         obj = ((ValueWrapper) obj).getValue();
      }
      if (obj instanceof FormulaValue) {
         obj = ((FormulaValue) obj).getValue();
      }
      // A non-media cell, a null path, or a file found neither at its path nor in the document
      // directory gives null rather than an empty list.
      if (obj instanceof CloneableValue) {
         String filename = ((CloneableValue) obj).getPath();
         if (filename == null) {
            return null;
         }
         File file = new File(filename);
         // 文件不存在时在文档所在目录中查找
         if (file == null || !(file.isFile() && file.exists())) {
            String filename2 = filename;
            try {
               if (filename2.lastIndexOf("\\") > 0) {
                  filename2 = filename.substring(filename2.lastIndexOf("\\") + 1, filename2.length());
               }
               filename2 = sheet.getDocument().getDirectory() + filename2;
               file = new File(filename2);
            } catch (Exception e) {
            }
            // When the fallback file exists, the object's stored path is rewritten to it, so later
            // playback uses the resolved location.
            if (file == null || !(file.isFile() && file.exists())) {
               return null;
            } else {
               ((CloneableValue) obj).setPath(filename2);
            }
         }

         currentItem = obj;
         list.add(currentItem);
         return list;
      }
      return null;
   }

   /** What the cell holds: its cell object (placeMedia puts the media there), else its value. */
   private static Object cellMedia(Sheet sheet, int row, int col) {
      Object o = sheet.getCellAt(row, col);
      return o != null ? o : sheet.getCellValue(row, col);
   }

   /**
    * 获取所选工作表选中区域中的 "媒体对象",并放到 Vector 里
    */
   private static Vector collectMediaOnPage(IWorkbook book) {
      Sheet sheet = book.getActiveSheet();
      int row = sheet.getActiveRow();
      int col = sheet.getActiveColumn();
      Object current = cellMedia(sheet, row, col);
      // Every selected sheet is scanned through its own selection; duplicates are removed within
      // each sheet but not across sheets.
      int[] vector = book.getSelectedSheetIndexes();
      int index = vector.length;
      Vector list = new Vector();
      Object currentItem = null;
      for (int i = 0; i < index; i++) {
         int sheetIndex = vector[i];
         Sheet sheet2 = book.getSheet(sheetIndex);
         Vector sub = collectMediaInSelection(sheet2);
         int scount = sub.size();
         for (int j = 0; j < scount; j++) {
            Object obj = sub.get(j);
            if (obj instanceof CloneableValue) {
               // An open preview dialog is closed as soon as a media object is met.
               if (getPreviewDialog() != null) {
                  closeMediaDialog(false); //关闭预览页面，但没有关闭MediaInserter
               }
               String filename = ((CloneableValue) obj).getPath();
               if (filename == null) {
                  continue;
               }
               File file = new File(filename);
               // 文件不存在时在文档所在目录中查找
               if (file == null || !(file.isFile() && file.exists())) {
                  String filename2 = filename;
                  try {
                     if (filename2.lastIndexOf("\\") > 0) {
                        filename2 = filename.substring(filename2.lastIndexOf("\\") + 1, filename2.length());
                     }
                     filename2 = sheet2.getDocument().getDirectory() + filename2;
                     file = new File(filename2);
                  } catch (Exception e) {
                  }
                  // Missing files are skipped. Found ones have their stored path rewritten, as in
                  // getSingleSelectionMedia.
                  if (!file.isFile() || !file.exists()) {
                     file = null;
                     continue;
                  } else {
                     ((CloneableValue) obj).setPath(filename2);
                  }
               }
               currentItem = null;
               list.add(obj);
            }
         }
      }
      // Finding no playable media gives null, which scheduleMediaDisplay reports with a message.
      if (list.size() == 0) {
         return null;
      }
      // The active cell's object is moved to the front so playback starts with it; if it is
      // already first or absent, the order is kept. current is the raw cell object, not unwrapped,
      // so it matches only when the cell stores the CloneableValue directly.
      if (list.indexOf(current) > 0) {
         list.remove(current);
         list.add(0, current);
      }
      list.trimToSize();
      return list;
   }

   /**
    * 设置当前的媒体列表
    *
    * @param mediaList 新的媒体列表
    */
   public static void setMediaList(Vector mediaList) {
      // The list is replaced only when displayMode is not 0. The old Vector is emptied in place
      // before the reference changes, so every other reference to that same Vector then sees it
      // empty.
      if (mediaList != null && displayMode != 0) {  // 显示模式不为 0 时替换当前列表
         if (pendingMedia != null) {
            pendingMedia.removeAllElements();
         }

         pendingMedia = mediaList;
      }
   }

   /**
    * 收集选中的 "媒体对象"
    *
    * @return 选中区域中媒体对象的 Vector 列表
    */
   private static Vector collectMediaInSelection(Sheet sheet) {
      // Each range is inclusive at both ends. Example: rows 2 to 4 and columns 1 to 2 visit six
      // cells.
      Vector list = sheet.getSelectedRanges();
      int lcount = list.size();
      Vector media = new Vector();
      for (int i = 0; i < lcount; i++) {
         CellRange cr = (CellRange) list.get(i);
         int start_row = cr.getStartRow();
         int end_row = cr.getEndRow();
         int start_col = cr.getStartColumn();
         int end_col = cr.getEndColumn();
         for (int r = start_row; r < end_row + 1; r++) {
            for (int c = start_col; c < end_col + 1; c++) {
               Object data = cellMedia(sheet, r, c);
               // Cells in hidden rows or hidden columns are left out.
               if (sheet.isRowHidden(r)) {   // 被隐藏的行
                  continue;
               }
               if (sheet.isColumnHidden(c)) {   // 被隐藏的列
                  continue;
               }
               if (data instanceof ValueWrapper) {
                  data = ((ValueWrapper) data).getValue();
               }
               if (data instanceof FormulaValue) {
                  data = ((FormulaValue) data).getValue();
               }
               // contains uses equals, so an object reached through two overlapping ranges is
               // added only once.
               if (data instanceof CloneableValue && !media.contains(data)) {
                  media.add(data);
               }
            }
         }
      }
      return media;
   }

//////////////////////////////////////////////////////////////
//                                                          //
//                                                          //
//  预览，播放，关闭，调整大小，统一数据资源管理           //
//                                                          //
//                                                          //
//////////////////////////////////////////////////////////////

   /**
    * 关闭当前预览页面，但没有关闭MediaInserter
    *
    * @param closeall 未使用
    */
   public static synchronized void closeMediaDialog(boolean closeall) {
      // the player's worker thread closes it too: the window is closed on the event thread
      if (!javax.swing.SwingUtilities.isEventDispatchThread()) {
         javax.swing.SwingUtilities.invokeLater(() -> closeMediaDialog(closeall));
         return;
      }
      // mplayer playback started by openMedia is stopped before the dialog or the web player is
      // closed.
      if (flashActive) {
         EmbeddedMediaObject.stopMplayer();
         flashActive = false;
      }
      // displayMode selects the player to close: 0 means the preview dialog, any other value the
      // web player.
      if (displayMode == 0) {
         if (previewDialog != null) {
            // getLocationOnScreen needs a showing window, so a dialog that is not showing leaves
            // the previously saved location in place.
            if (previewDialog.isShowing()) {
               dialogLocation = previewDialog.getLocationOnScreen(); // 弹窗关闭时记下位置
            }

            previewDialog.close();

            previewDialog = null;
         }
      } else {
         WebMediaPlayer.close();
      }
   }

   /**
    * 销毁指定单元格的多媒体对象显示
    *
    * @param sheet 工作表
    */
   public static void dismissPreview(Sheet sheet) {
      int row = sheet.getActiveRow();
      int col = sheet.getActiveColumn();
      Object obj = cellMedia(sheet, row, col);
      if (obj instanceof ValueWrapper) {
         obj = ((ValueWrapper) obj).getValue();
      }
      // When a native player is playing this object, every native player is stopped, not only this
      // one.
      if (NativePlayerPool.isPlaying(obj)) {
         NativePlayerPool.closeAll();
      } else if (appMode == 0) {
         if (previewDialog != null) {
            // The dialog is closed only when it currently shows this exact instance; objects are
            // compared by identity.
            if (previewDialog.getCurrentItem() != obj) {
               return;
            }
            previewDialog.clearListener();
            // The closing event is handled later from the system event queue; clearListener runs
            // before it is posted.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(previewDialog, WindowEvent.WINDOW_CLOSING));
         }
      }
   }

   /**
    * Releases the media object of a cell that is removed: the native players stop when they play
    * it, and the preview dialog closes when it shows it.
    */
   public static void release(Object media) {
      if (media == null) {
         return;
      }
      if (NativePlayerPool.isPlaying(media)) {
         NativePlayerPool.closeAll();
      } else if (appMode == 0 && previewDialog != null && previewDialog.getCurrentItem() == media) {
         previewDialog.clearListener();
         closeMediaDialog(false);
      }
   }

   /**
    * 销毁当前视图关联的多媒体预览
    *
    * @param book 工作簿视图
    */
   public static void closeDialogForView(IWorkbook book) {
      // While mplayer is playing, it is stopped for any book, even null. Otherwise, only a mode 0
      // dialog whose getListener2 is this book is closed.
      if (flashActive) {
         EmbeddedMediaObject.stopMplayer();
         flashActive = false;
      } else if (appMode == 0 &&
            previewDialog != null) {
         if (book == null) {
            return;
         }
         if (previewDialog.getListener2() == book) {
            previewDialog.clearListener();
            // After the event is posted, closeMediaDialog also runs; on the event thread it closes
            // and clears previewDialog before the queued event is handled.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(previewDialog,
                  WindowEvent.WINDOW_CLOSING));
            closeMediaDialog(false);
         }
      }
   }

   /**
    * 从预览中移除一个媒体对象
    *
    * @param o 媒体对象
    */
   public static void removeMediaItem(Object o) {
      // o must be a CloneableValue, because the cast is not checked.
      if (detectMediaType(((CloneableValue) o).getPath()) == TYPE_MIDI) {
         // For MIDI in mode 0, an item other than the one showing is removed from the dialog's
         // playlist by identity and the list is set back; the item that is showing closes the
         // dialog.
         if (appMode == 0) {
            if (previewDialog == null) {
               return;
            }
            if (previewDialog != null) {
               if (previewDialog.getCurrentItem() != o) {
                  Vector v = previewDialog.getPlaylist();
                  if (v == null) {
                     return;
                  }
                  int j = v.size();
                  // Only the first identical entry is removed.
                  for (int i = 0; i < j; i++) {
                     if (v.get(i) == o) {
                        v.remove(i);
                        previewDialog.setPlaylist(v); // 更新播放列表
                        return;
                     }
                  }
                  return;
               }
               previewDialog.clearListener();
               Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(previewDialog,
                     WindowEvent.WINDOW_CLOSING));
            }
            return;
         }
         // MIDI outside mode 0 is passed to discardMedia.
         discardMedia(o);
      } else {
         // Any non-MIDI removal stops every native player.
         NativePlayerPool.closeAll();
      }
   }

   private static void discardMedia(Object o) {
   }

//////////////////////////////////////////////////////////////
//                                                          //
//                                                          //
//      应用程序模式                                      //
//                                                          //
//                                                          //
//////////////////////////////////////////////////////////////

   /**
    * 设置显示模式
    *
    * @param mode 显示模式
    */
   public static void setDisplayMode(int mode) {
      MediaInserter.displayMode = mode; // 显示模式
   }

   /**
    * 获取多媒体的状态
    *
    * @param obj 多媒体对象
    * @return 多媒体对象的状态
    */
   public static int getMediaState(Object obj) {
      // && binds tighter than ||, so the state is 1 when the dialog's current item is obj, or when
      // the native pool is playing obj.
      if ((previewDialog != null) && (previewDialog.getCurrentItem() == obj) ||
            NativePlayerPool.isPlaying(obj)) {
         return 1; // 启用中
      }
      return 0;
   }

   /**
    * 是否正在预览
    *
    * @return true如果正在播放
    */
   public static boolean isPreviewShowing() {
      // True needs mode 0 and a dialog with a current item; in any other mode the result is always
      // false.
      if (appMode == 0 && previewDialog != null) {
         if ((previewDialog != null) &&
               (previewDialog.getCurrentItem() != null)) {
            return true;
         }
         return false;
      }
      return false;
   }

   /**
    * 获取 AudioPlayerDialog 预览对象
    *
    * @return 当前的预览对话框
    */
   public static AudioPlayerDialog getPreviewDialog() {
      return previewDialog;
   }

   /**
    * 设置当前播放 窗口
    *
    * @param pd 播放窗口
    */
   public static void setPreviewDialog(AudioPlayerDialog pd) {
      // pd replaces the held dialog only when one is already held; with none held the call does
      // nothing, so it cannot install a first dialog.
      if (previewDialog != null) {
         previewDialog = pd;
      }
   }

   /**
    * 获取复用预览对话框
    */
   public static KeyNavDialog getActiveDialog() {
      // Outside mode 0 no dialog is offered, even when one is held.
      if (appMode == 0) {
         return previewDialog;
      }
      return null;
   }

//////////////////////////////////////////////////////////////
//                                                          //
//                                                          //
//      媒体格式·工具                                      //
//                                                          //
//                                                          //
//////////////////////////////////////////////////////////////

   /**
    * 解析filename的文件名,仅给出相对文件名（不含路径）
    *
    * @param filename 文件名
    * @return 不含路径的文件名
    */
   public static String getFileName(String filename) {
      // null gives an empty string. Otherwise File.getName keeps the last path component by the
      // platform separator; for example, /tmp/a/b.wav gives b.wav.
      if (filename == null) {
         return "";
      }
      File sf = new File(filename);
      return sf.getName();
   }

   /**
    * 检测给定文件名的媒体格式，该方法执行过程中将只用到文件名
    *
    * @param filename token文件名
    * @return 该媒体文件的格式<br> 1. {@link #TYPE_UNKNOWN} : 未知文件格式<br>
    * 2. {@link #TYPE_IMAGE} : 一般图片格式<br> 3. {@link #TYPE_VIDEO} : 一般影片格式<br>
    * 4. {@link #TYPE_MIDI} : MIDI格式<br>
    * 5. {@link #TYPE_AUDIO} : 一般声音格式<br> 6. {@link #TYPE_FLASH} :
    * Flash动画格式<br>
    */
   public static byte detectMediaType(String filename) {
      if (filename != null) {
         // Matching uses the lowercased suffix only, and the file is never opened. The tests run
         // in a fixed order (Flash, image, MIDI, video, audio), so the first matching list wins:
         // song.MID becomes song.mid and returns TYPE_MIDI without reaching the audio list, which
         // also holds .mid.
         filename = filename.toLowerCase();
         if (filename.endsWith(".swf")) {
            return TYPE_FLASH;
         }
         if (filename.endsWith(".bmp") || filename.endsWith(".cdr") || filename.endsWith(".cgm") ||
               filename.endsWith(".dcx") || filename.endsWith(".dib") || filename.endsWith(".dxf") ||
               filename.endsWith(".emf") || filename.endsWith(".empf") || filename.endsWith(".eps") ||
               filename.endsWith(".gif") || filename.endsWith(".iff") || filename.endsWith(".jpeg") ||
               filename.endsWith(".kdc") || filename.endsWith(".pad") || filename.endsWith(".pcd") ||
               filename.endsWith(".pcx") || filename.endsWith(".pgm") || filename.endsWith(".pict") ||
               filename.endsWith(".pix") || filename.endsWith(".png") || filename.endsWith(".pnm") ||
               filename.endsWith(".ppm") || filename.endsWith(".psd") || filename.endsWith(".ras") ||
               filename.endsWith(".jpg") || filename.endsWith(".sgi") || filename.endsWith(".tif") ||
               filename.endsWith(".tiff") || filename.endsWith(".wmf") || filename.endsWith(".fpx")) {
            return TYPE_IMAGE;
         }
         if (filename.endsWith(".mid") || filename.endsWith(".midi")) {
            return TYPE_MIDI;
         }
         if (filename.endsWith(".avi") || filename.endsWith(".asf") || filename.endsWith(".divx") ||
               filename.endsWith(".dv") || filename.endsWith(".dv1") || filename.endsWith(".ivf") ||
               filename.endsWith(".mp4") || filename.endsWith(".m2v") || filename.endsWith(".m2p") ||
               filename.endsWith(".mov") || filename.endsWith(".mpe") || filename.endsWith(".mpeg") ||
               filename.endsWith(".mpeg1") || filename.endsWith(".mpeg2") || filename.endsWith(".mpeg4") ||
               filename.endsWith(".mpg") || filename.endsWith(".mpv2") || filename.endsWith(".mp2v") ||
               filename.endsWith(".pls") || filename.endsWith(".ogm") || filename.endsWith(".qu") ||
               filename.endsWith(".qt") || filename.endsWith(".rm") || filename.endsWith(".rmm") ||
               filename.endsWith(".rmx") || filename.endsWith(".mpa") || filename.endsWith(".rmvb") ||
               filename.endsWith(".rnx") || filename.endsWith(".rp") || filename.endsWith(".rpm") ||
               filename.endsWith(".rpx") || filename.endsWith(".rt") || filename.endsWith(".smil") ||
               filename.endsWith(".wmv") || filename.endsWith(".viv") || filename.endsWith(".vivo") ||
               filename.endsWith(".vob") || filename.endsWith(".dat") || filename.endsWith(".flv") ||
               filename.endsWith("mkv")) {
            return TYPE_VIDEO;
         }
         if (filename.endsWith(".aac") || filename.endsWith(".ac3") || filename.endsWith(".aiff") ||
               filename.endsWith(".aif") || filename.endsWith(".aifc") || filename.endsWith(".ape") ||
               filename.endsWith(".au") || filename.endsWith(".cda") || filename.endsWith(".dts") ||
               filename.endsWith(".gsw") || filename.endsWith(".g729") || filename.endsWith(".g728") ||
               filename.endsWith(".lsf") || filename.endsWith(".lsx") || filename.endsWith(".mid") ||
               filename.endsWith(".midi") || filename.endsWith(".mod") || filename.endsWith(".mp") ||
               filename.endsWith(".mp1") || filename.endsWith(".mp3") || filename.endsWith(".mpv") ||
               filename.endsWith(".ogg") || filename.endsWith(".ra") || filename.endsWith(".rma") ||
               filename.endsWith(".snd") || filename.endsWith(".tvq") || filename.endsWith(".voc") ||
               filename.endsWith(".vox") || filename.endsWith(".vqf") || filename.endsWith(".wav") ||
               filename.endsWith(".wma") || filename.endsWith(".xmi") || filename.endsWith(".flac")) {
            return TYPE_AUDIO;
         }
      }
      return TYPE_UNKNOWN;
   }

   /**
    * 创建一个媒体文件过滤器，仅过滤给定格式的文件，不接收任何目录
    *
    * @param vedioType 媒体类型，{@link #TYPE_AUDIO} 为声音，其它为影音
    * @return 一个可用的过滤器实例
    */
   public static FileFilter createMediaFilter(byte vedioType) {
      int audioLimit = TYPE_AUDIO;
      // The mode 0 lists add MIDI to the audio filter and swf to the video filter; other modes
      // leave both out, in line with insertFiles refusing Flash outside mode 0.
      if (appMode == 0) {
         if (vedioType == audioLimit) {
            return new FileFilter(new String[]{"mp3", "wav", "snd", "au", "aif", "aifc", "aiff", "wma", "mid",
                  "midi"}, "所有声音文件");
         }
         return new FileFilter(new String[]{"asf", "avi", "wmv", "mpeg", "mpg", "mov", "swf", "mp4", "rmvb", "dat",
               "rm"}, "所有影音文件");
      } else {
         if (vedioType == audioLimit) {
            return new FileFilter(new String[]{"mp3", "wav", "snd", "au", "aif", "aifc", "aiff", "wma"},
                  "所有声音文件");
         }
         return new FileFilter(new String[]{"asf", "avi", "wmv", "mpeg", "mpg", "mov", "mp4", "rmvb", "dat", "rm"},
               "所有影音文件");
      }
   }

   /**
    * 为给定的FileChooser对象设置过滤器
    *
    * @param fc         FileChooser实例
    * @param vedioLimit 媒体类型，{@link #TYPE_AUDIO} 为声音，其它为影音
    */
   public static void populateFileFilters(FileChooser fc, byte vedioLimit) {
      // The first filter of each group covers all of its types and is both added and selected as
      // the default; narrower filters follow. Mode 0 adds Shockwave Flash to the video group, and
      // the audio group is the same in both modes.
      if (appMode == 0) {
         if (vedioLimit == TYPE_AUDIO) {
            FileFilter ff = new FileFilter(new String[]{"mp3", "wav", "snd", "au", "aif", "aifc", "aiff", "wma",
                  "mid", "midi"}, "所有声音文件");
            fc.addFilter(ff);
            fc.setFilter(ff);
            fc.addFilter(new FileFilter("mp3", "MP3 音频文件"));
            fc.addFilter(new FileFilter(new String[]{"wav", "snd", "au", "aif", "aifc", "aiff", "wma"}, "Windows 音频文件"));
            fc.addFilter(new FileFilter(new String[]{"mid", "midi"}, "MIDI 文件"));
         } else {
            FileFilter ff = new FileFilter(new String[]{"asf", "avi", "wmv", "mpeg", "mpg", "mov", "swf", "mp4",
                  "rmvb", "rm", "DAT"}, "所有影音文件");
            fc.addFilter(ff);
            fc.setFilter(ff);
            fc.addFilter(new FileFilter("asf", "Windows Media 文件"));
            fc.addFilter(new FileFilter(new String[]{"avi", "wmv"}, "Windows 视频文件"));
            fc.addFilter(new FileFilter(new String[]{"mpeg", "mpg"}, "电影文件"));
            fc.addFilter(new FileFilter("mov", "QuickTime 影片视频"));
            fc.addFilter(new FileFilter(new String[]{"rmvb", "rm"}, "rm 文件"));
            fc.addFilter(new FileFilter("mp4", "MP4 视频文件"));
            fc.addFilter(new FileFilter("swf", "Shockwave Flash"));
         }
      } else {
         if (vedioLimit == TYPE_AUDIO) {
            FileFilter ff = new FileFilter(new String[]{"mp3", "wav", "snd", "au", "aif", "aifc", "aiff", "wma",
                  "mid", "midi"}, "所有声音文件");
            fc.addFilter(ff);
            fc.setFilter(ff);
            fc.addFilter(new FileFilter("mp3", "MP3 音频文件"));
            fc.addFilter(new FileFilter(new String[]{"wav", "snd", "au", "aif", "aifc", "aiff", "wma"}, "Windows 音频文件"));
            fc.addFilter(new FileFilter(new String[]{"mid", "midi"}, "MIDI 文件"));
         } else {
            FileFilter ff = new FileFilter(new String[]{"asf", "avi", "wmv", "mpeg", "mpg", "mov", "mp4", "rmvb",
                  "rm", "DAT"}, "所有影音文件");
            fc.addFilter(ff);
            fc.setFilter(ff);
            fc.addFilter(new FileFilter("asf", "Windows Media 文件"));
            fc.addFilter(new FileFilter(new String[]{"avi", "wmv"}, "Windows 视频文件"));
            fc.addFilter(new FileFilter(new String[]{"mpeg", "mpg"}, "电影文件"));
            fc.addFilter(new FileFilter("mov", "QuickTime 影片视频"));
            fc.addFilter(new FileFilter(new String[]{"rmvb", "rm"}, "rm 文件"));
            fc.addFilter(new FileFilter("mp4", "MP4 视频文件"));
         }
      }
   }

   /**
    * 识别RIFF文件的媒体类型，该函数将只测试文件头的四个字节，判断标志'RIFF'.<br>
    * 对已知的后缀，本方法只根据给定文件名的后缀来识别其类型,而不是在文件头查找RIFF标志字符。
    *
    * @param filename 路径和文件名
    * @return 有效的媒体格式<br> 1. {@link #TYPE_VIDEO} : RIFF文件或对应后缀<br>
    * 2. {@link #TYPE_AUDIO} : 非RIFF文件或对应后缀<br>
    * 3. {@link #TYPE_IMAGE} : 文件不存在或读出错
    */

   public static byte detectRiffFormat(String filename) {
      if (filename == null) {
         return TYPE_IMAGE;
      }
      String name = filename.toLowerCase();
      // Known suffixes decide the result without reading the file: the first list gives TYPE_VIDEO
      // and the second gives TYPE_AUDIO.
      if (name.endsWith(".avi") || name.endsWith(".asf") || name.endsWith(".wmv") ||
            name.endsWith(".mid") || name.endsWith(".midi") || name.endsWith(".rmf") ||
            name.endsWith(".snd") || name.endsWith(".aif") || name.endsWith(".aiff") ||
            name.endsWith(".aifc") || name.endsWith(".wma") || name.endsWith(".asx") ||
            name.endsWith(".m3u") || name.endsWith(".mod")) {
         return TYPE_VIDEO;
      }
      if (name.endsWith(".wav") || name.endsWith(".mov") || name.endsWith(".mpa") ||
            name.endsWith(".cda")) {
         return TYPE_AUDIO;
      }
      InputStream is = null;
      try {
         File file = new File(filename);
         if (file.exists()) {
            is = new FileInputStream(file);
            byte[] buffer = new byte[4];
            // A single read may fill fewer than four bytes; unfilled bytes stay 0, fail the match,
            // and give TYPE_AUDIO.
            is.read(buffer);
            // The four bytes are compared with fixed values; a match gives TYPE_VIDEO, and any
            // other content gives TYPE_AUDIO.
            if ((buffer[0] == 82) && (buffer[1] == 73) && (buffer[2] == 70) &&
                  (buffer[3] == 70)) {
               is.close();
               is = null;
               buffer = null;
               return TYPE_VIDEO;
            }
            is.close();
            is = null;
            buffer = null;
            return TYPE_AUDIO;
         }
      } catch (Exception e) {
         // A missing file or any read error gives TYPE_IMAGE.
         return TYPE_IMAGE;
      }
      return TYPE_IMAGE;
   }

   /**
    * 检测给定的文件名指向的媒体文件格式是否为受支持的多媒体格式
    *
    * @param filename 文件名
    * @return true，如果为受支持的视频或声音格式<br>
    * @see #detectMediaType(String)
    */
   public static boolean isSupportedMedia(String filename) {
      if (filename == null) {
         return false;
      }
      // Only TYPE_VIDEO and TYPE_AUDIO pass, so MIDI, Flash, image and unknown files give false.
      // Example: clip.mp4 is true and tune.mid is false.
      byte fmt = detectMediaType(filename);
      if ((fmt != TYPE_VIDEO) && (fmt != TYPE_AUDIO)) {
         return false;
      }
      return fmt != TYPE_MIDI;
   }

   /**
    * 是否是 x86 架构
    */
   public static boolean isX86() {
      // os.arch is compared exactly with i386 and x86, so other values such as amd64 give false.
      // openMedia uses this to keep x86 machines off the mplayer path.
      if (System.getProperty("os.arch").equals("i386") ||
            System.getProperty("os.arch").equals("x86")) {
         return true;
      }
      return false;
   }

   // 获取 lastType
   public static int getLastInsertType() {
      // Reports the type of the last display that was actually scheduled; 1 means the active cell.
      return lastInsertType;
   }

   /** The running session of the media preview, or null. */
   private static app.media.player.MediaSession activeSession;

   /**
    * The session is read and written only through these accessors and setActive; nothing else in
    * the class uses it.
    */
   public static app.media.player.MediaSession getActiveSession() {
      return activeSession;
   }

   public static void setActiveSession(app.media.player.MediaSession session) {
      activeSession = session;
   }

   /** Switching the inserter off ends the preview session and closes its dialog. */
   public static void setActive(boolean active) {
      // Only false has an effect: it drops the session and closes the current player. true leaves
      // everything as it is.
      if (!active) {
         activeSession = null;
         closeMediaDialog(true);
      }
   }
}
