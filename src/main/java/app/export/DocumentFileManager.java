/*
 * Opens documents from files or byte arrays, and saves or exports them to native, legacy Office,
 * UOF, OOXML, RTF, text, HTML, PDF, CSV and DBF targets. Opening asks DocumentFactory for an
 * importer, runs its clean, parse and finish steps, then reads the file type and document from it.
 * For mode 1 it maps fonts, fires a change event, registers the document and activates it in the
 * door manager. Saving enters through saveDocument, which picks either the multi-file Office
 * export, the file support's native save, or saveFile and saveByExtension. Those choose an
 * exporter and source from the target's extension and the context's view mode, and every importer
 * and exporter is released in a finally block. PDF export from the options dialog runs on a new
 * thread through PdfExportRunner, and runExport carries out the write.
 */
package app.export;

import app.base.filter.DocumentHandler;
import app.office.filter.DocumentSource;
import app.office.filter.ExportHandler;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.convert.DocumentIo;
import app.text.style.group.GroupManager;
import app.encoding.ui.PdfExportProgressDialog;
import app.encoding.ui.PdfOptionsDialog;
import app.encoding.SaveEncodingDialog;
import app.error.ImageException;
import app.export.html.HtmlHandler;
import app.export.pdf.ExportTask;
import app.export.stream.BitFieldUtil;
import app.dialog3.FileCopier;
import app.dialog3.TextExporter;
import app.ui.ThemeManager;
import app.collab.PresentationSlides;
import app.editor2.EditTaskController;
import app.editor.toolstate.AppLookup;
import app.sheet.util.DocumentTools;
import app.table.selection.DocumentModel;
import app.dragdrop.ChartHolder;
import emo.commonkit.font.FontMapper;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.ebeans.data.HandlerNode;
import emo.enative.ENativeMethods;
import emo.file.print.PageSetup;
import emo.interfaces.graphics.ShapeView;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import app.system.ErrorLog;
import app.system.MessageDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * 文档文件管理器，负责所有文件操作。
 */
public class DocumentFileManager extends HandlerNode implements DocumentHandler {

    /**
     * 打开文件
     */
    public Object[] openFile(File file, int openMode, int openFlag) throws Exception {
        // Returns a two-element array holding the importer's file type and the parsed document.
        // The type is -1 when no importer is made or any exception occurs, and the document stays
        // null unless getDocument was reached. converted starts at 0, becomes -1 when marking the
        // file as opened fails, and becomes -2 after an ImageException.
        int converted = 0;
        AppDocument document = null;
        DocumentSource importer = null;
        int filterType = 0;
        try {
            // The factory is given kind 1 and the file. When it returns null, the method returns
            // {-1, null} before the file is marked or parsed.
            importer = DocumentFactory.create(context, 1, file);

            if (importer == null) {
                return new Object[] { Integer.valueOf(-1), null };
            } else {
                // Only a mode-1 open that is not already flagged 2, of a writable file in a
                // writable parent directory, marks the file. Type 6 files get attributes 2 through
                // setAttributes, and all other types go through markOpened. A false result from
                // either call sets converted to -1.
                if ((openMode == 1) && (openFlag != 2) && (DocumentTools.isWritableDirectory(file.getParentFile())) && (file.canWrite())) {
                    converted = (importer.getFileType() == 6 ? DocumentTools.setAttributes(file, 2) : DocumentTools.markOpened(file)) ? 0 : -1;

                    // When marking fails, the user is asked to confirm. Any answer other than 0
                    // cancels with {-1, null}; the finally still releases the importer.
                    if (converted == -1) {
                        if (MessageDialog.confirm("q51343", FileCopier.getShortName(DocumentTools.getPath(file)),
                                DocumentTools.getDisplayName(context, file), true) != 0) {
                            return new Object[] { Integer.valueOf(-1), null };
                        }

                        // An answer of 0 continues the open with the flag forced to 2, so the
                        // document is made read-only further down.
                        openFlag = 2;
                    }
                }

                // Every importer in this class runs clean, parse and finish in this order before
                // its type and document are read.
                importer.clean();
                importer.parse(context, openMode);
                importer.finish();

                // The file type is read after finish, so a parse that throws leaves it at 0 until
                // the catch sets it to -1.
                filterType = importer.getFileType();
                document = importer.getDocument();

                // Only mode 1 with a produced document gets the post-open setup. Any other mode
                // returns the parsed document without registering or activating it.
                if ((openMode == 1) && (document != null)) {
                    // A locked file has its attributes cleared, except when the earlier mark
                    // failed and converted is -1.
                    if ((document.getFileSupport().isLocked()) && (converted != -1)) {
                        DocumentTools.clearAttributes(file);
                    }

                    // Fonts are mapped before the change event, registration and activation;
                    // loadDocument keeps the same order.
                    FontMapper.applyFonts(document);

                    document.fireChange(600001, 1, 18, false);

                    // openFlag 2, whether passed in or forced by the confirm above, opens the
                    // document read-only.
                    if (openFlag == 2) {
                        document.setReadOnly(true);
                    }

                    // The layout is reset first. The document is then registered with its own file
                    // support and activated in the door manager, and status 17 is set last.
                    context.getViewState().resetLayout();

                    document.getFileSupport().register(document);

                    context.getDoorManager().activate(document);

                    document.setStatus(17);
                }
            }
        } catch (Exception exc) {
            // On any failure the door manager looks up a document under the file's path string and
            // closes it. This covers a document that the failed parse already created.
            context.getDoorManager().closeDocument(context.getDoorManager().findDocument(file.toString()));

            // Image exceptions pick an alert by reason: reasons 0, 1, 2 and 4 each show one
            // message key, and any other reason shows nothing. These exceptions are not written to
            // the error log.
            if ((exc instanceof ImageException)) {
                converted = -2;

                switch (((ImageException) exc).getReason()) {
                    case 0:
                        MessageDialog.alert("w10272");
                        break;

                    default:
                        if (((ImageException) exc).getReason() == 1) {
                            MessageDialog.alert("c10270");
                        } else if (((ImageException) exc).getReason() == 2) {
                            MessageDialog.alert("w10419");
                        } else if (((ImageException) exc).getReason() == 4) {
                            MessageDialog.alert("w10418");
                        }
                }
            } else {
                // Every other exception is logged. A FileNotFoundException also prompts with the
                // file's absolute path first.
                if (exc instanceof FileNotFoundException) {
                    MessageDialog.prompt("c10990", file.getAbsolutePath(), "");
                }

                ErrorLog.log(exc);
            }

            // -1 in the first slot tells the caller the open failed. The document slot keeps any
            // value already assigned before the exception.
            filterType = -1;
        } finally {
            // The importer is released on success, on failure, and on the early return after a
            // declined confirm.
            if (importer != null) {
                importer.release();

                importer = null;
            }
        }

        return new Object[] { Integer.valueOf(filterType), document };
    }

    /**
     * 从字节数组打开文档
     */
    public Object[] openFileBytes(byte[] data, String name, int type, int mode) throws Exception {
        // Does the same as openFile for in-memory data. The file is never marked and no confirm is
        // shown, and mode 2 opens the document read-only. name is used for the door-manager lookup
        // on failure and in the missing-file prompt.
        int converted = 0;
        AppDocument document = null;
        DocumentSource importer = null;
        int fileFormat = 0;
        try {
            // createFromBytes is given kind 1, the name and true; loadDocumentBytes passes false
            // in that last argument.
            importer = DocumentFactory.createFromBytes(context, 1, data, name, true);

            if (importer == null) {
                return new Object[] { Integer.valueOf(-1), null };
            } else {
                importer.clean();
                importer.parse(context, type);
                importer.finish();

                fileFormat = importer.getFileType();
                document = importer.getDocument();

                // type is both the parse mode and, when it is 1, the trigger for the same
                // post-open setup as openFile.
                if ((type == 1) && (document != null)) {
                    FontMapper.applyFonts(document);

                    document.fireChange(600001, 1, 18, false);

                    if (mode == 2) {
                        document.setReadOnly(true);
                    }

                    context.getViewState().resetLayout();

                    document.getFileSupport().register(document);

                    context.getDoorManager().activate(document);

                    document.setStatus(17);
                }
            }
        } catch (Exception exc) {
            // On failure the door manager closes the document it finds under name.
            context.getDoorManager().closeDocument(context.getDoorManager().findDocument(name));

            // Image exceptions are reported with the same reason table as openFile and are not
            // logged.
            if ((exc instanceof ImageException)) {
                converted = -2;

                switch (((ImageException) exc).getReason()) {
                    case 0:
                        MessageDialog.alert("w10272");
                        break;

                    default:
                        if (((ImageException) exc).getReason() == 1) {
                            MessageDialog.alert("c10270");
                        } else if (((ImageException) exc).getReason() == 2) {
                            MessageDialog.alert("w10419");
                        } else if (((ImageException) exc).getReason() == 4) {
                            MessageDialog.alert("w10418");
                        }
                }
            } else {
                if (exc instanceof FileNotFoundException) {
                    MessageDialog.prompt("c10990", name, "");
                }

                ErrorLog.log(exc);
            }

            // -1 in the first slot signals failure to the caller, as in openFile.
            fileFormat = -1;
        } finally {
            if (importer != null) {
                importer.release();

                importer = null;
            }
        }

        return new Object[] { Integer.valueOf(fileFormat), document };
    }

    /**
     * 加载文档
     */
    public AppDocument loadDocument(File file, int fileFormat, int forceMode, int showMode) throws Exception {
        // Returns the document itself, or null on failure. The importer kind comes from fileFormat
        // instead of a fixed 1, and format 14 creates no importer, so it yields null.
        AppDocument document = null;
        DocumentSource importer = null;
        if (fileFormat != 14) {
            // The importer is created outside the try, so an exception from the factory goes
            // straight to the caller with no alert or cleanup here.
            importer = DocumentFactory.create(context, fileFormat, file);
        }
        try {
            if (importer != null) {
                importer.clean();
                importer.parse(context, showMode);
                importer.finish();

                document = importer.getDocument();
            }
        } catch (Exception exc) {
            // A failed load removes the door found under the file's path, where openFile closes
            // the document instead.
            context.getDoorManager().removeDoor(context.getDoorManager().findDocument(file.toString()));

            // Formats 8, 9 and 24 share one rule. I/O exceptions alert unless the message equals
            // the cancel marker, and other exceptions have their message logged unless it equals
            // either marker. ConnectException and FileNotFoundException are IOException
            // subclasses, so the first test matches any IOException.
            if ((fileFormat == 8) || (fileFormat == 9) || (fileFormat == 24)) {
                if (((exc instanceof IOException)) || ((exc instanceof ConnectException)) || ((exc instanceof FileNotFoundException))) {
                    if (!"cancel-html-user009-HTMLScanner".equals(exc.getMessage())) {
                        MessageDialog.alert("w11120");
                    }
                } else {
                    String msg = exc.getMessage();
                    if (!"cancel-html-user009-HTMLScanner".equals(msg)
                            && !"user009_intention".equals(msg)) {
                        ErrorLog.logText(exc.getMessage());
                    }
                }
            } else if (fileFormat == 13) {
                // For format 13, a message starting with "Invalid application type" gets its own
                // alert and returns at once. Any other message falls through to the general alert.
                if ((exc.getMessage() != null) && (exc.getMessage().startsWith("Invalid application type"))) {
                    MessageDialog.alert("w10418");
                    return null;
                }
                MessageDialog.alert("w10272");
            }
            // Every failure returns null. Formats other than 8, 9, 24 and 13 show nothing, and the
            // finally still releases the importer.
            return null;
        } finally {
            if (importer != null) {
                importer.release();

                importer = null;
            }
        }

        // The post-load setup runs only for showMode 1 with a document. It matches openFile's
        // setup, and forceMode 2 makes the document read-only.
        if ((document != null) && (showMode == 1)) {
            FontMapper.applyFonts(document);

            document.fireChange(600001, 1, 18, false);

            if (forceMode == 2) {
                document.setReadOnly(true);
            }

            // refresh runs after the font mapping and the read-only flag, and before the layout
            // reset; the open methods skip this step.
            document.refresh();

            context.getViewState().resetLayout();

            document.getFileSupport().register(document);

            context.getDoorManager().activate(document);

            document.setStatus(17);
        }

        return document;
    }

    /**
     * 从字节数组加载文档
     */
    public AppDocument loadDocumentBytes(byte[] data, String name, int fileFormat, int forceMode, int showMode) throws Exception {
        // Byte-array counterpart of loadDocument. Format 14 again creates no importer, so the
        // method returns null for it.
        AppDocument document = null;
        DocumentSource importer = null;
        if (fileFormat != 14) {
            // The last argument is false here, while openFileBytes passes true.
            importer = DocumentFactory.createFromBytes(context, fileFormat, data, name, false);
        }
        try {
            if (importer != null) {
                importer.clean();
                importer.parse(context, showMode);
                importer.finish();

                document = importer.getDocument();
            }
        } catch (Exception exc) {
            // The stack trace goes to standard error before the door is removed.
            exc.printStackTrace();

            context.getDoorManager().removeDoor(context.getDoorManager().findDocument(name));

            if ((fileFormat == 8) || (fileFormat == 9) || (fileFormat == 24)) {
                if (((exc instanceof IOException)) || ((exc instanceof ConnectException)) || ((exc instanceof FileNotFoundException))) {
                    if (!"cancel-html-user009-HTMLScanner".equals(exc.getMessage())) {
                        MessageDialog.alert("w11120");
                    }
                } else {
                    String msg = exc.getMessage();
                    if (!"cancel-html-user009-HTMLScanner".equals(msg)
                            && !"user009_intention".equals(msg)) {
                        ErrorLog.logText(exc.getMessage());
                    }
                }
            } else if (fileFormat == 13) {
                // Format 13 always shows the general alert here, without loadDocument's message
                // test.
                MessageDialog.alert("w10272");
            }
            return null;
        } finally {
            if (importer != null) {
                importer.release();

                importer = null;
            }
        }

        if ((document != null) && (showMode == 1)) {
            FontMapper.applyFonts(document);

            document.fireChange(600001, 1, 18, false);

            if (forceMode == 2) {
                document.setReadOnly(true);
            }

            document.refresh();

            context.getViewState().resetLayout();

            document.getFileSupport().register(document);

            context.getDoorManager().activate(document);

            document.setStatus(17);
        }

        return document;
    }

    /**
     * 保存前的检查，并结束正在进行的图形编辑
     */
    private boolean confirmExit() {
        // Returns false, and the save is abandoned, when in run mode 0 the action handler gives a
        // non-null answer to query 23.
        CommandTarget actionHandler = context.getActionRouterState();

        // The active document's prompt flag is switched off around query 23, and the saved value
        // is put back when the query returns a result.
        if (context.runMode == 0) {
            boolean lastSelectState = context.getDoorManager().getActiveDocument().getFileManager().isPromptEnabled();
            context.getDoorManager().getActiveDocument().getFileManager().setPromptEnabled(false);
            Object ans = actionHandler.query(23, null);
            if (ans != null) {
                context.getDoorManager().getActiveDocument().getFileManager().setPromptEnabled(lastSelectState);
                return false;
            }
        }

        // When the save may go on, any shape view in edit mode 2 is told to stop editing before
        // true is returned.
        if ((context.getShapeMediator() != null)) {
            ShapeView present = context.getShapeMediator().getView();

            if ((present != null) && (present.getEditMode() == 2)) {
                present.stopEdit();
            }
        }

        return true;
    }

    /**
     * 另存为 Office 格式
     */
    public Object[] saveAsOfficeFormats(AppDocument document, File file, boolean addToRecent, boolean saveAsTemplate) {
        // Writes the workbook and each child entry as separate legacy Office files named from the
        // chosen path, and returns {success flag, Vector of written paths}. A part is written only
        // when it is shown in a window, or whenever the application is exiting. A failed part sets
        // the flag to false but does not stop the other parts.
        Vector fileList = new Vector();
        // Editing in the document's windows is ended before anything is written.
        context.getWindowManager().stopEdit(document);

        String name = file.getPath();

        // The base name drops the last extension: "docs/report.eio" becomes "docs/report". A name
        // with no dot is kept whole.
        int lastDotIndex = name.lastIndexOf(".");

        String baseName = lastDotIndex == -1 ? name : name.substring(0, lastDotIndex);

        DocumentModel documentModel = null;
        boolean boolStatus = true;
        ExportHandler exportFilter = null;
        IWorkbook book = document.getWorkbook();

        if (book != null) {
            // Cell editing in the workbook is stopped before the workbook is written.
            book.stopEditing();
        }

        // Element 0 of each child entry is an int[] whose index 1 is the kind and index 2 the
        // child id; element 2 is the name. Kind 1 is saved as .doc or .dot and kind 2 as .ppt or
        // .pot.
        Object[][] activeChildren = document.getChildEntries();

        int childCount = activeChildren == null ? 0 : activeChildren.length;

        // The workbook counts as a part to save only when it has at least one sheet.
        boolean isSpreadsheetNeedSave = (book != null) && (book.getSheets().size() > 0);

        // True when such a workbook has no kind-0 window; it only decides whether the spreadsheet
        // line appears in the warning below.
        boolean logicalEncrypt = isSpreadsheetNeedSave && (context.getWindowManager().findWindows(document, 0, null).length == 0);

        // wordpro counts the parts: the children, plus one for a non-empty workbook.
        int wordpro = childCount;

        if (isSpreadsheetNeedSave) {
            wordpro++;
        }

        // windowCount is the number of frames the window manager counts for the document under
        // kind -1.
        int windowCount = context.getWindowManager().countFrames(document, -1, null);

        // When some frames are open but fewer than the parts, the save is refused. Zero frames
        // skips this check. Example: a workbook plus two children with 2 frames gives 2 < 3, so
        // the warning lists each part that lacks a window.
        if ((0 != windowCount) && (windowCount < wordpro)) {
            String errorWordName = "";

            if (logicalEncrypt) {
                errorWordName += "\n  " + "电子表格";
            }

            for (int i = 0; i < childCount; i++) {
                Object[] sub = activeChildren[i];

                if (context.getWindowManager().findWindows(document, -1, sub).length == 0) {
                    int suffixType = ((int[]) sub[0])[1];

                    String doctype = "";

                    if (suffixType == 1) {
                        doctype = "文字处理" + "：";
                    } else if (suffixType == 2) {
                        doctype = "简报制作" + "：";
                    }

                    errorWordName += "\n  " + doctype + ((String) sub[2]);
                }
            }

            // The warning shows each missing part on its own indented line, a child with its kind
            // label and name, and the method returns false with an empty list.
            MessageDialog.prompt("w11145", errorWordName, "");

            return new Object[] { Boolean.valueOf(false), fileList };
        }

        try {
            // The workbook is written when the application is exiting or the workbook has a kind-0
            // window.
            boolean doWordSave = (AppSystem.exiting) || (context.getWindowManager().findWindows(document, 0, null).length > 0);

            if (isSpreadsheetNeedSave && doWordSave) {
                // "docs/report" becomes "docs/report.xls", or "docs/report.xlt" for a template.
                File spreadsheetFile = new File(baseName
                        + (saveAsTemplate ? ".xlt" : ".xls"));

                // p stays 0 for a new file, and for an existing file it is the prompt's answer.
                // Only 0 writes. While exiting, Integer.MAX_VALUE is used instead of asking, so an
                // existing file is left untouched at exit.
                int p = 0;

                if (spreadsheetFile.exists()) {
                    if (AppSystem.exiting) {
                        p = Integer.MAX_VALUE;
                    } else {
                        p = MessageDialog.prompt("w50041", spreadsheetFile.getAbsolutePath(), "");
                    }
                }

                if (p == 0) {
                    // The target's attributes are read, cleared before the write and set back
                    // after it. A value of -1 skips both the clearing and the restoring.
                    int originalfile = DocumentTools.getAttributes(spreadsheetFile);

                    if (originalfile != -1) {
                        DocumentTools.clearAttributes(spreadsheetFile);
                    }

                    // The exporter is picked by extension string with filter type -1, and flush,
                    // write and close run in that order.
                    exportFilter = DocumentFactory.createExporter(context, -1,
                            saveAsTemplate ? "xlt" : "xls");

                    exportFilter.flush();

                    exportFilter.write(document.getWorkbook(),
                            spreadsheetFile, spreadsheetFile.getPath());

                    exportFilter.close();

                    // When addToRecent is set, each written path is also added to the text
                    // manager's file list.
                    if (addToRecent) {
                        context.getTextManager().addFile(
                                spreadsheetFile.getPath());
                    }

                    // fileList collects only paths that were actually written, in write order: the
                    // workbook first, then the children.
                    fileList.add(spreadsheetFile.getPath());

                    if (originalfile != -1) {
                        DocumentTools.setAttributes(spreadsheetFile, originalfile);
                    }
                }
            }
        } catch (Exception exc) {
            // A failure logs the chosen path and the exception, alerts, and sets the result false;
            // the children are still tried.
            ErrorLog.logText(file.getPath());

            ErrorLog.log(exc);

            MessageDialog.alert("w10256");

            boolStatus = false;
        }

        // The spreadsheet exporter is released here so exportFilter is free for each child below.
        if (exportFilter != null) {
            exportFilter.release();

            exportFilter = null;
        }

        // Without child entries this loop is skipped, and the single-document branch further down
        // may apply instead.
        if (activeChildren != null) {
            for (int i = 0; i < activeChildren.length; i++) {
                Object[] sub = activeChildren[i];

                // Children follow the workbook's rule: each is written while exiting or when it
                // has a window.
                boolean doChildSave = (AppSystem.exiting) || (context.getWindowManager().findWindows(document, -1, sub).length > 0);

                if (doChildSave) {
                    int suffixType = ((int[]) sub[0])[1];

                    int offCommandValue = ((int[]) sub[0])[2];

                    // The child's log comes from the document, and the view manager is tried next.
                    // A child with neither is skipped without changing the result.
                    ChangeLog off = document.getChild(offCommandValue);

                    if (off == null) {
                        off = context.getViewManager().getLogFor(document, offCommandValue);
                    }

                    if (off != null) {
                        String sortName = off.getName();

                        // A text child is written only when AppLookup finds a model for its log;
                        // without one it is skipped.
                        if (suffixType == 1) {
                            documentModel = (DocumentModel) AppLookup.getInstance().findModel(off);

                            if (documentModel != null) {
                                try {
                                    File wordFile;

                                    // When the child's name equals the base file name, case
                                    // ignored, the file is the base plus the extension; otherwise
                                    // it is base_name plus the extension. Example: base
                                    // "docs/report" with child "notes" gives
                                    // "docs/report_notes.doc", and child "REPORT" gives
                                    // "docs/report.doc".
                                    if (baseName.substring(baseName.lastIndexOf(File.separatorChar) + 1).equalsIgnoreCase(sortName)) {
                                        wordFile = new File(baseName + (saveAsTemplate ? ".dot" : ".doc"));
                                    } else {
                                        wordFile = new File(baseName + '_' + sortName
                                                + (saveAsTemplate ? ".dot" : ".doc"));
                                    }

                                    // The same overwrite rule as the workbook applies: a prompt
                                    // answer of 0 writes, and at exit an existing file is kept.
                                    int p = 0;

                                    if (wordFile.exists()) {
                                        if (AppSystem.exiting) {
                                            p = Integer.MAX_VALUE;
                                        } else {
                                            p = MessageDialog.prompt("w50041", wordFile.getAbsolutePath(), "");
                                        }
                                    }

                                    if (p == 0) {
                                        int originalfile = DocumentTools.getAttributes(wordFile);

                                        if (originalfile != -1) {
                                            DocumentTools.clearAttributes(wordFile);
                                        }

                                        exportFilter = DocumentFactory.createExporter(context, -1,
                                                saveAsTemplate ? "dot" : "doc");

                                        exportFilter.flush();

                                        exportFilter.write(documentModel, wordFile,
                                                wordFile.getPath());

                                        exportFilter.close();

                                        if (addToRecent) {
                                            context.getTextManager().addFile(
                                                    wordFile.getPath());
                                        }

                                        fileList.add(wordFile.getPath());

                                        if (originalfile != -1) {
                                            DocumentTools.setAttributes(wordFile, originalfile);
                                        }
                                    }
                                } catch (Exception exc) {
                                    ErrorLog.logText(file.getPath());

                                    ErrorLog.log(exc);

                                    MessageDialog.alert("w10256");

                                    boolStatus = false;
                                }

                                // The text exporter is released after each child, whether the
                                // write succeeded or threw.
                                if (exportFilter != null) {
                                    exportFilter.release();

                                    exportFilter = null;
                                }
                            }
                        } else if (suffixType == 2) {
                            // A presentation child is written only when PresentationSlides.find
                            // returns slides for its log.
                            PresentationSlides tempBook = (PresentationSlides) PresentationSlides.find(off);

                            if (tempBook != null) {
                                // doSetID records whether off was attached to the slides for this
                                // write, so the finally knows to detach it again.
                                boolean doSetID = false;
                                try {
                                    File wpsFile;

                                    if (baseName.substring(baseName.lastIndexOf(File.separatorChar) + 1).equalsIgnoreCase(sortName)) {
                                        wpsFile = new File(baseName + (saveAsTemplate ? ".pot" : ".ppt"));
                                    } else {
                                        wpsFile = new File(baseName + '_' + sortName
                                                + (saveAsTemplate ? ".pot" : ".ppt"));
                                    }

                                    int p = 0;

                                    if (wpsFile.exists()) {
                                        if (AppSystem.exiting) {
                                            p = Integer.MAX_VALUE;
                                        } else {
                                            p = MessageDialog.prompt("w50041", wpsFile.getAbsolutePath(), "");
                                        }
                                    }

                                    if (p == 0) {
                                        int originalfile = DocumentTools.getAttributes(wpsFile);

                                        if (originalfile != -1) {
                                            DocumentTools.clearAttributes(wpsFile);
                                        }

                                        exportFilter = DocumentFactory.createExporter(context, -1,
                                                saveAsTemplate ? "pot" : "ppt");

                                        exportFilter.flush();

                                        // Slides with no log attached borrow off for the write,
                                        // because the exporter is given the slides object.
                                        if ((tempBook.getDocument() == null) && (off != null)) {
                                            tempBook.setDocument(off);

                                            doSetID = true;
                                        }

                                        exportFilter.write(tempBook, wpsFile,
                                                wpsFile.getPath());

                                        exportFilter.close();

                                        if (addToRecent) {
                                            context.getTextManager().addFile(
                                                    wpsFile.getPath());
                                        }

                                        fileList.add(wpsFile.getPath());

                                        if (originalfile != -1) {
                                            DocumentTools.setAttributes(wpsFile, originalfile);
                                        }
                                    }
                                } catch (Exception exc) {
                                    ErrorLog.logText(file.getPath());

                                    ErrorLog.log(exc);

                                    MessageDialog.alert("w10256");

                                    boolStatus = false;
                                } finally {
                                    // Detaching and releasing happen in the finally, so they also
                                    // run when the write throws.
                                    if (doSetID) {
                                        tempBook.setDocument(null);
                                    }

                                    if (exportFilter != null) {
                                        exportFilter.release();

                                        exportFilter = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs only when the document has no child entries at all and the view mode is 1, 2 or 3.
        if ((activeChildren == null) && (context.getViewMode() >= 1) && (context.getViewMode() <= 3)) {
            // A presentation (no child entry names its slides) is written as .ppt, or .pot for the
            // template formats, as a copy; a text (no child entry names it either) as .doc, or .dot.
            boolean text = context.getViewMode() != 2;

            File presentationFile = new File(baseName + (text ? (saveAsTemplate ? ".dot" : ".doc") : (saveAsTemplate ? ".pot" : ".ppt")));

            // Source kind 4 is used for text and kind 6 for a presentation. Flag 1 writes a copy,
            // leaving the document's file name and modified flag as they were.
            if (saveObjectToFile(DocumentFactory.getSource(document, text ? 4 : 6), presentationFile, 1)) {
                fileList.add(presentationFile.getPath());
            } else {
                boolStatus = false;
            }
        }

        // The flag is false when any part failed, while the list still names every part that was
        // written.
        return new Object[] { Boolean.valueOf(boolStatus), fileList };
    }

    /**
     * 导出文档
     */
    public Vector exportDocuments(AppDocument document, File file, int type, int command) {
        // Writes copies of document parts chosen by type and command. A native .eio or .eit target
        // goes to exportNative and the method returns null. Every other target returns a Vector of
        // the absolute paths written.
        String name = file.getPath();

        IWorkbook book = document.getWorkbook();

        Vector fileList = null;

        // Only these two extensions are matched, case-sensitively, so "A.EIO" takes the non-native
        // path.
        if ((name.endsWith(".eio"))
                || (name.endsWith(".eit"))) {
            document.getFileSupport().exportNative(file, document, type, command);
        } else {
            fileList = new Vector();

            // type -1 writes every part that has a window: the workbook to the given file, then
            // each child to name_childName with .doc or .ppt.
            if (type == -1) {
                boolean doWordSave = (book != null) && (context.getWindowManager().findWindows(document, 0, null).length > 0);

                if (doWordSave) {
                    // The workbook's modified flag and file name are captured before the write and
                    // set back after it, so the export leaves them unchanged.
                    boolean fmtChange = book.isModified();

                    String ol = book.getFileName();

                    int p = 0;

                    // An existing target is overwritten only when the prompt returns 0.
                    if (file.exists()) {
                        p = MessageDialog.prompt("w50041", file.getAbsolutePath(), "");
                    }

                    if (p == 0) {
                        if (saveObjectToFile(book, file, 1)) {
                            fileList.addElement(file.getAbsolutePath());
                        }

                        book.setModified(fmtChange);

                        book.setFileName(ol);
                    }
                }

                // The child entries are read after the workbook write.
                Object[][] activeChildren = document.getChildEntries();

                // With no child entries, only the workbook's path, if it was written, is returned.
                if (activeChildren == null) {
                    return fileList;
                }

                for (int i = 0; i < activeChildren.length; i++) {
                    Object[] sub = activeChildren[i];

                    Object filterObject = null;

                    boolean doChildSave = context.getWindowManager().findWindows(document, -1, sub).length > 0;

                    if (doChildSave) {
                        int suffixType = ((int[]) sub[0])[1];

                        ChangeLog off = document.getChild(((int[]) sub[0])[2]);

                        if (suffixType == 1) {
                            // A child's path keeps everything before the last dot of the chosen
                            // name: "out/data.xls" with child "memo" gives "out/data_memo.doc".
                            file = new File(
                                    name.substring(0, name.lastIndexOf(".")) + "_"
                                    + sub[2] + ".doc");

                            // Text children export the model AppLookup finds for the log, and
                            // presentation children export off.getModel(100, 0).
                            filterObject = AppLookup.getInstance().findModel(off);
                        } else if (suffixType == 2) {
                            file = new File(
                                    name.substring(0, name.lastIndexOf(".")) + "_"
                                    + sub[2] + ".ppt");

                            filterObject = off.getModel(100, 0);
                        }

                        int p = 0;

                        if (file.exists()) {
                            p = MessageDialog.prompt("w50041", file.getAbsolutePath(), "");
                        }

                        // Each child's modified flag and file name are restored after its write,
                        // whether or not saveObjectToFile succeeded.
                        if (p == 0) {
                            boolean fmtChange = off.isModified();
                            String ol = off.getFileName();

                            if (saveObjectToFile(filterObject, file, 1)) {
                                fileList.addElement(file.getAbsolutePath());
                            }

                            off.setModified(fmtChange);
                            off.setFileName(ol);
                        }
                    }
                }

                return fileList;
            } else if (command != -1) {
                ChangeLog off = document.getChild(command);

                boolean fmtChange = off.isModified();

                String ol = off.getFileName();

                boolean doWordSave = false;

                // doWordSave holds saveObjectToFile's result, and only true adds the path to the
                // returned list.
                if (type == 1) {
                    doWordSave = saveObjectToFile(
                            AppLookup.getInstance().findModel(off), file,
                            1);
                } else if (type == 2) {
                    doWordSave = saveObjectToFile(off.getModel(100, 0),
                            file, 1);
                }

                if (doWordSave) {
                    fileList.add(file.getAbsolutePath());
                }

                off.setModified(fmtChange);

                off.setFileName(ol);
            } else if (type != 0) {
                Object[][] activeChildren = document.getChildEntries();

                if (activeChildren == null) {
                    return fileList;
                }

                for (int i = 0; i < activeChildren.length; i++) {
                    Object[] sub = activeChildren[i];

                    boolean doChildSave = context.getWindowManager().findWindows(document, -1, sub).length > 0;

                    if (doChildSave) {
                        int suffixType = ((int[]) sub[0])[1];

                        // A child whose kind differs from type is skipped.
                        if (suffixType == type) {
                            ChangeLog off = document.getChild(((int[]) sub[0])[2]);

                            Object filterObject = null;

                            if (suffixType == 1) {
                                file = new File(
                                        name.substring(0, name.lastIndexOf(".")) + "_"
                                        + sub[2] + ".doc");

                                filterObject = AppLookup.getInstance().findModel(off);
                            } else if (suffixType == 2) {
                                file = new File(
                                        name.substring(0, name.lastIndexOf(".")) + "_"
                                        + sub[2] + ".ppt");

                                filterObject = off.getModel(100, 0);
                            } else {
                                continue;
                            }

                            int p = 0;

                            if (file.exists()) {
                                p = MessageDialog.prompt("w50041", file.getAbsolutePath(), "");
                            }

                            if (p == 0) {
                                boolean fmtChange1 = off.isModified();
                                String ol1 = off.getFileName();

                                if (saveObjectToFile(filterObject, file, 1)) {
                                    fileList.addElement(file.getAbsolutePath());
                                }

                                off.setModified(fmtChange1);
                                off.setFileName(ol1);
                            }
                        }
                    }
                }

                return fileList;
            } else {
                // type 0 writes only the workbook to the given file and restores its flag and name
                // afterwards.
                boolean fmtChange = book.isModified();

                String ol = book.getFileName();

                boolean doWordSave = saveObjectToFile(document.getWorkbook(), file, 1);

                if (doWordSave) {
                    fileList.add(file.getAbsolutePath());
                }

                book.setModified(fmtChange);

                book.setFileName(ol);
            }
        }

        return fileList;
    }

    /**
     * 保存对象到文件
     */
    public boolean saveObjectToFile(Object obj, File file, int flag) {
        // Writes a workbook, presentation slides or text model with an exporter picked from the
        // file's name. Returns false for null input, for any other object type, and when the write
        // fails or throws. Flag 1 writes a copy. Any other flag also gives the source the file's
        // path, clears its modified flag and updates the document title.
        if ((obj == null) || (file == null)) {
            return false;
        }

        ChangeLog off = null;

        ExportHandler exportFilter = null;

        AppDocument document = null;
        try {
            int filterType = -1;
            String objType = null;

            // Filter type 0 is used for a workbook, 2 for presentation slides, and 1 for a
            // CalcContext, which is handled as a DocumentModel.
            if ((obj instanceof IWorkbook)) {
                document = ((IWorkbook) obj).getDocument();

                objType = ((IWorkbook) obj).getFileName();

                filterType = 0;
            } else if ((obj instanceof PresentationSlides)) {
                off = ((PresentationSlides) obj).getDocument();

                objType = off.getFileName();

                document = off.getDocument();

                filterType = 2;
            } else if ((obj instanceof CalcContext)) {
                off = ((DocumentModel) obj).getMainLog();

                objType = off.getFileName();

                document = off.getDocument();

                filterType = 1;
            }

            // document stays null for an object of any other type, and then the method returns
            // false.
            if (document == null) {
                return false;
            }

            if ((objType != null) && (flag != 1)
                    && (objType.startsWith("$"))) {
                objType = objType.substring(1);
            }

            // The exporter is looked up by the bare file name, so "out/deck.ppt" is looked up as
            // "deck.ppt".
            String fileName = file.getName();

            exportFilter = DocumentFactory.createExporter(context, filterType,
                    fileName);

            exportFilter.flush();

            boolean boolStatus = exportFilter.write(obj, file, file.getAbsolutePath());

            exportFilter.close();

            // A false write returns false at once, and the finally releases the exporter.
            if (!boolStatus) {
                return false;
            }
            // The exporter is released before the renaming and nulled, so the finally does not
            // release it a second time.
            if (exportFilter != null) {
                exportFilter.release();

                exportFilter = null;
            }
            // Only flag values other than 1 rename the source and refresh the title; callers that
            // write copies pass 1.
            if (flag != 1) {
                if ((obj instanceof IWorkbook)) {
                    ((IWorkbook) obj).setFileName(DocumentTools.getPath(file));

                    ((IWorkbook) obj).setModified(false);
                } else if (off != null) {
                    off.setModified(false);

                    off.setFileName(DocumentTools.getPath(file));
                }

                FileCopier.updateTitle(document, DocumentTools.getPath(file));
            }
        } catch (Exception exc) {
            // Exceptions are logged with a tag, with the path and on their own, then alerted, and
            // the method returns false.
            ErrorLog.logTagged("FC_Exception", exc);

            ErrorLog.logText(file.getPath());

            ErrorLog.log(exc);

            MessageDialog.alert("w10256");

            return false;
        } finally {
            if (exportFilter != null) {
                exportFilter.release();

                exportFilter = null;
            }
        }

        return true;
    }

    /**
     * 保存对象到字节数组
     */
    public byte[] saveObjectToBytes(Object obj, String fileName, int flag) {
        // Same as saveObjectToFile but returns the exporter's bytes. Every case where the file
        // version returns false returns null here instead.
        if ((obj == null) || (fileName == null)) {
            return null;
        }

        ChangeLog off = null;

        ExportHandler exportFilter = null;

        AppDocument document = null;
        boolean boolStatus;
        byte[] data = (byte[]) null;
        try {
            int filterType = -1;
            String objType = null;

            if ((obj instanceof IWorkbook)) {
                document = ((IWorkbook) obj).getDocument();

                objType = ((IWorkbook) obj).getFileName();

                filterType = 0;
            } else if ((obj instanceof PresentationSlides)) {
                off = ((PresentationSlides) obj).getDocument();

                objType = off.getFileName();

                document = off.getDocument();

                filterType = 2;
            } else if ((obj instanceof CalcContext)) {
                off = ((DocumentModel) obj).getMainLog();

                objType = off.getFileName();

                document = off.getDocument();

                filterType = 1;
            }

            if (document == null) {
                return null;
            }

            if ((objType != null) && (flag != 1)
                    && (objType.startsWith("$"))) {
                objType = objType.substring(1);
            }

            // fileName is both the exporter lookup key and, wrapped in a File, the write target.
            exportFilter = DocumentFactory.createExporter(context, filterType,
                    fileName);

            exportFilter.flush();

            // With flag 0, exportToBytes and, through it, readDocumentBytes rename the source to
            // fileName.
            boolStatus = exportFilter.write(obj, new File(fileName), fileName);

            exportFilter.close();

            if (!boolStatus) {
                return null;
            }
            // The bytes are read after close and before release.
            data = exportFilter.getBytes();

            if (exportFilter != null) {
                exportFilter.release();

                exportFilter = null;
            }
            if (flag != 1) {
                if ((obj instanceof IWorkbook)) {
                    ((IWorkbook) obj).setFileName(fileName);

                    ((IWorkbook) obj).setModified(false);
                } else if (off != null) {
                    off.setModified(false);

                    off.setFileName(fileName);
                }

                FileCopier.updateTitle(document, fileName);
            }
        } catch (Exception exc) {
            ErrorLog.logTagged("FC_Exception", exc);

            ErrorLog.logText(fileName);

            ErrorLog.log(exc);

            MessageDialog.alert("w10256");

            return null;
        } finally {
            if (exportFilter != null) {
                exportFilter.release();

                exportFilter = null;
            }
        }

        return data;
    }

    /**
     * 保存文档
     */
    public int saveDocument(String source, String currentDocument, String sourceSuffix, int term, int uofSave) throws IOException {
        // Returns 0 when nothing was saved, 1 after a native save through the file support, and 2
        // after an Office-set or extension-based save. inProgress is set for the whole call and
        // cleared in the finally on every path.
        FileCopier.inProgress = true;

        int backupRecord = -1;

        int result = 0;

        File file = new File(source);
        try {
            // GroupManager sees the target path, suffix and term before any check can stop the
            // save.
            GroupManager.beforeSave(context, source, sourceSuffix, term);

            AppDocument document = context.getDoorManager().findDocument(currentDocument);

            FileCopier fileUtilities = document.getFileSupport();

            // A refused pre-save check returns 0 before the target file is touched.
            if (!confirmExit()) {
                return 0;
            }

            // These two suffix labels take the multi-file path, and the template variant is chosen
            // when the label starts with the second one. Only a reported success continues.
            if ((sourceSuffix.startsWith("全部 Microsoft Office 格式"))
                    || (sourceSuffix.startsWith("全部 Microsoft Office 模板格式"))) {
                boolean result0 = ((Boolean) saveAsOfficeFormats(document, file, true, sourceSuffix.startsWith("全部 Microsoft Office 模板格式"))[0]).booleanValue();

                if (!result0) {
                    return 0;
                }

                // The multi-file path runs afterSave and the folder refresh, then returns 2
                // without the native-save bookkeeping below.
                FileCopier.afterSave(document, file);

                updateFolderIndex(file);

                return 2;
            }

            // For an existing target the attributes are kept in backupRecord and cleared so the
            // write can replace the file. The finally sets them back.
            if (file.exists()) {
                backupRecord = DocumentTools.getAttributes(file);

                // -1 leaves the attributes alone. The file is opened for reading and writing
                // instead, and failure to open it prompts the user and returns 0.
                if (backupRecord == -1) {
                    // 属性无法读取时，先确认文件可写
                    RandomAccessFile randomAccessFile = null;
                    try {
                        // The RandomAccessFile is only a test and is closed in the finally, with
                        // any close error ignored.
                        randomAccessFile = new RandomAccessFile(file, "rw");
                    } catch (IOException io) {
                        MessageDialog.prompt("w10851", file.getPath(), "");

                        return 0;
                    } finally {
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();

                                randomAccessFile = null;
                            }
                        } catch (Exception ioEx) {
                        }

                    }
                } else {
                    DocumentTools.clearAttributes(file);
                }
            }

            // A native save is chosen for native-format paths, and for non-PDF paths whose
            // document the file support says needs one.
            boolean eioAndEioxSave = (FileCopier.isNativeFormat(source))
                    || ((!source.toLowerCase().endsWith(".pdf")) && (FileCopier.needsNativeSave(document)));

            if (eioAndEioxSave) {
                // prepare runs before save, and a false save returns 0.
                fileUtilities.prepare();

                boolean b = fileUtilities.save(file, document, sourceSuffix,
                        uofSave, term, true);

                if (!b) {
                    return 0;
                }

                // A successful native save makes a read-only document writable.
                if (document.isReadOnly()) {
                    document.setReadOnly(false);
                }

                // Menu state 8 becomes -3 when the document's current path is a template and the
                // target is not, and 2 in the opposite case. It is unchanged when both or neither
                // are templates.
                if ((!FileCopier.isTemplatePath(source))
                        && (FileCopier.isTemplatePath(document.getPath()))) {
                    context.getMenuState().setState(8, -3);
                } else if ((FileCopier.isTemplatePath(source))
                        && (!FileCopier.isTemplatePath(document.getPath()))) {
                    context.getMenuState().setState(8, 2);
                }

                // Status 1 and result 1 are set only on the native path.
                document.setStatus(1);

                result = 1;
            } else {
                // Non-native targets go through saveFile, which picks the writer by extension.
                boolean saveFile = saveFile(document, source, sourceSuffix);

                if (!saveFile) {
                    return 0;
                }

                result = 2;
            }

            // Both successful branches run afterSave and the folder refresh before returning their
            // result.
            FileCopier.afterSave(document, file);

            updateFolderIndex(file);

            return result;
        } finally {
            FileCopier.inProgress = false;

            // The restore runs even after an exception, and after an early return of 0.
            if (backupRecord != -1) {
                DocumentTools.setAttributes(file, backupRecord);
            }
        }
    }

    /**
     * 保存文件
     */
    public boolean saveFile(AppDocument document, String name, String suffix) throws IOException {
        // Saves under name through saveByExtension, sending .ppt and .pot names through a
        // temporary file first.
        File tempFile = new File(name);

        String tempName = tempFile.getName();

        // Names that are not .ppt or .pot are saved directly in place.
        boolean a = isPresentationFile(tempName);
        if (!a) {
            return saveByExtension(document, name, suffix);
        }

        // 演示文件先写入临时目录（没有时建立），再复制到目标位置
        File f = new File(DocumentTools.getTempDir() + System.currentTimeMillis() + tempName);

        // The temporary name is the temp directory, the current time in milliseconds and the
        // target's file name.
        boolean b = saveByExtension(document, f.getAbsolutePath(), suffix);

        // On success the temporary file is copied over the target and deleted. On failure false is
        // returned without deleting it here.
        if (b) {
            FileCopier.copyFile(f, tempFile, 0, -1L);

            f.delete();

            return true;
        }

        return false;
    }

    /**
     * 判断是否是演示文件
     */
    private boolean isPresentationFile(String name) {
        // The match ignores case, so "Deck.PPT" counts as a presentation.
        String lowerName = name.toLowerCase();
        return (lowerName.endsWith(".ppt")) || (lowerName.endsWith(".pot"));
    }

    /**
     * 根据扩展名保存
     */
    private boolean saveByExtension(AppDocument document, String name, String suffix) throws IOException {
        // Editing in the document's windows is ended before anything is written.
        context.getWindowManager().stopEdit(document);

        // The view mode picks the source: 0 uses kind 5, 2 uses kind 6, and 1, 3 or any other
        // value uses kind 4. The .uot/.uos/.uop family uses 21, 23 and 22, and the OOXML family
        // 27, 29 and 28. A mode outside 0 to 3 returns false.
        int filterType = context.getViewMode();

        if (!(filterType >= 0 && filterType <= 3)) {
            return false;
        }

        ExportHandler exportFilter = null;
        try {
            String lowerName = name.toLowerCase();

            boolean boolStatus = false;

            // Every branch writes to this File, except the compressed-UOF path.
            File tempFile = DocumentTools.toFile(name);

            // Native .eio and .eit names delegate to saveNative and return its result.
            if ((lowerName.endsWith(".eio")) || (lowerName.endsWith(".eit"))) {
                return document.getFileSupport().saveNative(tempFile, document);
            }

            if (lowerName.endsWith(".uof")) {
                // A .uof on osType 0 with UOF compression enabled is written to a temporary path
                // first, then compressed into name by the native routine.
                if ((ThemeManager.osType == 0)
                        && (context.getSettings().isCompressUof())) {
                    String newUofName = BitFieldUtil.getTempPath("uof.uof");

                    // The exporter is keyed by the temporary path, while name is still passed to
                    // write.
                    File newTempFile = new File(newUofName);

                    exportFilter = DocumentFactory.createExporter(context,
                            filterType, newUofName);

                    exportFilter.flush();

                    switch (filterType) {
                        case 0:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 5), newTempFile, name);
                            break;
                        case 1:
                        case 3:
                        default:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 4), newTempFile, name);
                            break;
                        case 2:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 6), newTempFile, name);
                    }

                    exportFilter.close();

                    if (!boolStatus) {
                        return false;
                    }
                    // afterSave is given the temporary file on this path, not the final target.
                    FileCopier.afterSave(document, newTempFile);

                    // When compression reports failure, the temporary file is copied byte for byte
                    // to name.
                    boolean addflag = ENativeMethods.compress(newUofName, name);
                    if (!addflag) {
                        // 压缩失败时直接复制临时文件
                        File addFile = new File(name);

                        DataInputStream in = null;

                        DataOutputStream out = null;
                        try {
                            in = new DataInputStream(new BufferedInputStream(
                                    new FileInputStream(newTempFile)));

                            out = new DataOutputStream(new BufferedOutputStream(
                                    new FileOutputStream(addFile)));

                            // The copy moves 4096-byte chunks until read returns -1.
                            int len = 0;
                            byte[] buffer = new byte[4096];
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            out.flush();
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                    in = null;
                                }
                            } finally {
                                if (out != null) {
                                    out.close();
                                    out = null;
                                }
                            }
                        }
                    }

                    // Returns true after either compression or the fallback copy; an I/O error in
                    // the copy reaches the caller.
                    return true;
                } else {
                    // Otherwise the .uof is written straight to the target.
                    exportFilter = DocumentFactory.createExporter(context,
                            filterType, name);

                    exportFilter.flush();

                    switch (filterType) {
                        case 0:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 5), tempFile, name);
                            break;
                        case 1:
                        case 3:
                        default:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 4), tempFile, name);
                            break;
                        case 2:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 6), tempFile, name);
                    }

                    exportFilter.close();

                    if (!boolStatus) {
                        return false;
                    }
                    FileCopier.afterSave(document, tempFile);

                    return true;
                }
            }

            // The .uot, .uos and .uop names use the 21 to 23 source kinds with the same view-mode
            // mapping.
            if ((lowerName.endsWith(".uot"))
                    || (lowerName.endsWith(".uos"))
                    || (lowerName.endsWith(".uop"))) {
                exportFilter = DocumentFactory.createExporter(context, filterType,
                        name);

                exportFilter.flush();

                switch (filterType) {
                    case 0:
                        boolStatus = exportFilter.write(DocumentFactory.getSource(document, 21), tempFile, name);
                        break;
                    case 1:
                    case 3:
                    default:
                        boolStatus = exportFilter.write(DocumentFactory.getSource(document, 22), tempFile, name);
                        break;
                    case 2:
                        boolStatus = exportFilter.write(DocumentFactory.getSource(document, 23), tempFile, name);
                }

                exportFilter.close();

                if (!boolStatus) {
                    return false;
                }
                FileCopier.afterSave(document, tempFile);

                return true;
            } else {
                if ((lowerName.endsWith(".xls"))
                        || (lowerName.endsWith(".xlt"))
                        || (lowerName.endsWith(".doc"))
                        || (lowerName.endsWith(".dot"))
                        || (lowerName.endsWith(".ppt"))
                        || (lowerName.endsWith(".pot"))) {
                    // Legacy Office names go to saveOfficeFile, which picks the object by
                    // extension instead of by view mode.
                    return saveOfficeFile(document, tempFile);
                }
                // OOXML names use source kinds 27 to 29 and run afterSave on success.
                if ((lowerName.endsWith(".docx"))
                        || (lowerName.endsWith(".xlsx"))
                        || (lowerName.endsWith(".pptx"))) {
                    exportFilter = DocumentFactory.createExporter(context, filterType,
                            name);

                    exportFilter.flush();

                    switch (filterType) {
                        case 0:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 27), tempFile, name);
                            break;
                        case 1:
                        case 3:
                        default:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 28), tempFile, name);
                            break;
                        case 2:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 29), tempFile, name);
                    }

                    exportFilter.close();

                    if (!boolStatus) {
                        return false;
                    }
                    FileCopier.afterSave(document, tempFile);

                    return true;
                } else if (lowerName.endsWith(".rtf")) {
                    // .rtf takes the model of the first kind-1 frame's log. Without frames it
                    // returns false, and afterSave is not called on this path.
                    CommandTarget[] array = context.getViewManager().getFrames(document, 1);

                    if (array != null) {
                        CalcContext sheet = AppLookup.getInstance().findModel(((ChartHolder) array[0]).getLog());

                        // The RTF exporter is keyed by "rtf" with type -1, not by the view mode
                        // and name.
                        exportFilter = DocumentFactory.createExporter(context, -1, "rtf");

                        exportFilter.flush();

                        boolStatus = exportFilter.write(sheet, tempFile,
                                name);

                        exportFilter.close();

                        return boolStatus;
                    }

                    return false;
                } else if (lowerName.endsWith(".txt")) {
                    // .txt from an EditTaskController editor exports the workbook's active sheet.
                    // An empty or null suffix gets the tab-delimited label, and success means
                    // TextExporter returned 2.
                    CommandTarget textArea = context.getWindowManager().getActiveFrame().getEditor();

                    if ((textArea instanceof EditTaskController)) {
                        if ((suffix == null) || (suffix.length() == 0)) {
                            suffix = "文本文件（制表符分隔）";
                        }

                        boolean status = TextExporter.export(document.getWorkbook().getActiveSheet(), tempFile, suffix) == 2;

                        return status;
                    }

                    if ((textArea instanceof ChartHolder)) {
                        // A text editor exports the whole text, from offset 0 to the end offset. A
                        // suffix of one character or less becomes the plain-text label. An
                        // encoded-text label opens the encoding dialog, and cancelling it returns
                        // false; any other label (the program's own type's too) writes plain text.
                        DocumentModel wd = (DocumentModel) AppLookup.getInstance().findModel(((ChartHolder) textArea).getLog());

                        String content = wd.getText();

                        if ((suffix != null) && (suffix.length() <= 1)) {
                            suffix = "纯文本";
                        }

                        if (suffix.indexOf("编码文本") >= 0) {
                            SaveEncodingDialog d = new SaveEncodingDialog(context.getFrame(), tempFile.getPath(), content, true);

                            d.show();

                            if (!d.isConfirmed()) {
                                return false;
                            }
                        } else {
                            SaveEncodingDialog.saveText(tempFile.getPath(), content);
                        }

                        return true;
                    }

                    return false;
                }

                // HTML and PDF go through a view-mode exporter, except that view mode 0 takes the
                // sheet-export path.
                if ((lowerName.endsWith(".htm"))
                        || (lowerName.endsWith(".html"))
                        || (lowerName.endsWith(".pdf"))) {
                    if (filterType == 0) {
                        // a sheet: as 文件 > 输出为 Adobe PDF 文件... and the export wizard's 网页文件 write it
                        return FileCopier.writeSheetExport(context, document.getWorkbook(), tempFile);
                    }
                    Object model;

                    // The switch gives mode 2 kind 6 and the other modes reaching it kind 4.
                    switch (filterType) {
                        case 0:
                            model = DocumentFactory.getSource(document, 5);

                            break;
                        case 1:
                        case 3:
                        default:
                            model = DocumentFactory.getSource(document, 4);

                            break;
                        case 2:
                            model = DocumentFactory.getSource(document, 6);
                            break;
                    }

                    // While exiting with a run mode other than 0, HTML output of a DocumentModel
                    // is written by HtmlHandler instead of an exporter.
                    if ((AppSystem.exiting) && (AppSystem.runMode != 0)
                            && (!lowerName.endsWith(".pdf"))
                            && ((model instanceof DocumentModel))) {
                        boolean b = new HtmlHandler().write((DocumentModel) model, tempFile);
                        return b;
                    }
                    // Any other HTML or PDF write returns the exporter's result, and afterSave is
                    // not called.
                    exportFilter = DocumentFactory.createExporter(context, filterType,
                            name);

                    exportFilter.flush();

                    boolStatus = exportFilter.write(model, tempFile, name);

                    exportFilter.close();
                    return boolStatus;
                } else if (lowerName.endsWith(".csv")) {
                    // CSV is written by DocumentIo with format 12, and the call is treated as
                    // success.
                    DocumentIo.saveDocument(context, document.getWorkbook(), 12, tempFile, name);
                    return true;
                } else if (lowerName.endsWith(".dbf")) {
                    // DBF uses format 11 with the suffix and returns DocumentIo's result.
                    boolean b = DocumentIo.saveDocumentWithFormat(context, document.getWorkbook(), 11, tempFile, name, suffix);

                    return b;
                } else {
                    // Unknown extensions mark the file support as unsupported and return false.
                    document.getFileSupport().setUnsupported(true);
                    return false;
                }
            }
        } catch (IOException io) {
            // IOException is rethrown to the caller. Any other exception is logged and turns into
            // false.
            throw io;
        } catch (Exception exc) {
            ErrorLog.log(exc);

            return false;
        } finally {
            if (exportFilter != null) {
                exportFilter.release();

                exportFilter = null;
            }
        }
    }

    /**
     * 将文档导出为字节数据
     */
    public byte[] readDocumentBytes(AppDocument document, String name, String suffix) throws IOException {
        // Returns bytes in place of a file: the same view-mode check and source kinds as
        // saveByExtension, with the exporter's buffer or null as the result.
        context.getWindowManager().stopEdit(document);

        int filterType = context.getViewMode();

        if (!(filterType >= 0 && filterType <= 3)) {
            return null;
        }

        ExportHandler exportFilter = null;
        try {
            // The context is busy for the whole call and cleared in the finally.
            context.setBusy(true);

            String lowerName = name.toLowerCase();

            // Native names return the file support's bytes for the document.
            if ((lowerName.endsWith(".eio")) || (lowerName.endsWith(".eit"))) {
                return document.getFileSupport().toBytes(
                        document);
            }

            DocumentWindow window = context.getWindowManager().getActiveFrame();
            // When the active frame shows an EditTaskController, the first other visible window of
            // the document is activated by calling actionPerformed with null. With one window
            // nothing changes.
            if ((window != null) && ((window.getEditor() instanceof EditTaskController))) {
                // 切换到该文档的另一个可见窗口
                DocumentWindow[] fs = context.getWindowManager().findWindows(document, -1, null);

                int length = fs.length;

                if (length > 1) {
                    for (int i = 0; i < length; i++) {
                        if ((fs[i] != window) && (fs[i].isVisible())) {
                            fs[i].actionPerformed(null);
                            break;
                        }
                    }
                }

            }

            byte[] data = (byte[]) null;

            if (lowerName.endsWith(".uof")) {
                // A .uof on osType 0 is written to a temporary path and its buffer returned, with
                // no compression whatever the setting; a failed write returns null.
                if (ThemeManager.osType == 0) {
                    String newUofName = BitFieldUtil.getTempPath("uof.uof");

                    File newTempFile = new File(newUofName);

                    exportFilter = DocumentFactory.createExporter(context,
                            filterType, newUofName);

                    exportFilter.flush();

                    boolean boolStatus;
                    switch (filterType) {
                        case 0:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 5), newTempFile, name);
                            break;
                        case 1:
                        case 3:
                        default:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 4), newTempFile, name);
                            break;
                        case 2:
                            boolStatus = exportFilter.write(DocumentFactory.getSource(document, 6), newTempFile, name);
                    }

                    exportFilter.close();

                    if (!boolStatus) {
                        return null;
                    }
                    data = exportFilter.getBytes();

                    FileCopier.afterSave(document, newTempFile);

                    return data;
                } else {
                    // On other systems the .uof write result is not checked, and the buffer is
                    // returned as is.
                    exportFilter = DocumentFactory.createExporter(context,
                            filterType, name);

                    exportFilter.flush();

                    switch (filterType) {
                        case 0:
                            exportFilter.write(DocumentFactory.getSource(document, 5), new File(name), name);
                            break;
                        case 1:
                        case 3:
                        default:
                            exportFilter.write(DocumentFactory.getSource(document, 4), new File(name), name);
                            break;
                        case 2:
                            exportFilter.write(DocumentFactory.getSource(document, 6), new File(name), name);
                    }

                    exportFilter.close();

                    data = exportFilter.getBytes();

                    return data;
                }
            } else if ((lowerName.endsWith(".uot"))
                    || (lowerName.endsWith(".uos"))
                    || (lowerName.endsWith(".uop"))) {
                // The template family returns the buffer without checking the write result.
                exportFilter = DocumentFactory.createExporter(context,
                        filterType, name);

                exportFilter.flush();

                switch (filterType) {
                    case 0:
                        exportFilter.write(DocumentFactory.getSource(document, 21), new File(name), name);
                        break;
                    case 1:
                    case 3:
                    default:
                        exportFilter.write(DocumentFactory.getSource(document, 22), new File(name), name);
                        break;
                    case 2:
                        exportFilter.write(DocumentFactory.getSource(document, 23), new File(name), name);
                }

                exportFilter.close();

                data = exportFilter.getBytes();

                return data;
            } else {
                if ((lowerName.endsWith(".xls"))
                        || (lowerName.endsWith(".xlt"))
                        || (lowerName.endsWith(".doc"))
                        || (lowerName.endsWith(".dot"))
                        || (lowerName.endsWith(".ppt"))
                        || (lowerName.endsWith(".pot"))) {
                    // Legacy Office names go to exportToBytes, which renames the source to name.
                    return exportToBytes(document, name);
                }
                if (lowerName.endsWith(".rtf")) {
                    CommandTarget[] array = context.getViewManager().getFrames(document, 1);

                    // .rtf uses the first kind-1 frame, as in saveByExtension, and returns null
                    // without frames.
                    if (array != null) {
                        CalcContext sheet = AppLookup.getInstance().findModel(((ChartHolder) array[0]).getLog());

                        exportFilter = DocumentFactory.createExporter(context, -1, "rtf");

                        exportFilter.flush();

                        boolean boolStatus = exportFilter.write(sheet, new File(name),
                                name);

                        exportFilter.close();

                        data = exportFilter.getBytes();

                        return data;
                    }

                    return null;
                } else if (lowerName.endsWith(".txt")) {
                    // For .txt, data stays null when the editor is neither an EditTaskController
                    // nor a ChartHolder.
                    CommandTarget textArea = context.getWindowManager().getActiveFrame().getEditor();
                    if ((textArea instanceof EditTaskController)) {
                        if ((suffix == null) || (suffix.length() == 0)) {
                            suffix = "文本文件（制表符分隔）";
                        }

                        data = TextExporter.exportBytes(document.getWorkbook().getActiveSheet(), name, suffix);
                    } else if ((textArea instanceof ChartHolder)) {
                        DocumentModel wd = (DocumentModel) AppLookup.getInstance().findModel(((ChartHolder) textArea).getLog());

                        String text = wd.getText();

                        // getBytes uses the platform's default charset, and no encoding dialog is
                        // shown.
                        data = text.getBytes();
                    }

                    return data;
                }

                // HTML names return null on this byte path.
                if ((lowerName.endsWith(".htm"))
                        || (lowerName.endsWith(".html"))) {
                    return null;
                }
                // PDF uses the view-mode source kinds without checking the write result.
                if (lowerName.endsWith(".pdf")) {
                    exportFilter = DocumentFactory.createExporter(context, filterType,
                            name);

                    exportFilter.flush();

                    switch (filterType) {
                        case 0:
                            exportFilter.write(DocumentFactory.getSource(document, 5), new File(name), name);
                            break;
                        case 1:
                        case 3:
                        default:
                            exportFilter.write(DocumentFactory.getSource(document, 4), new File(name), name);
                            break;
                        case 2:
                            exportFilter.write(DocumentFactory.getSource(document, 6), new File(name), name);
                    }

                    exportFilter.close();

                    data = exportFilter.getBytes();

                    return data;
                } else if (lowerName.endsWith(".csv")) {
                    // CSV and DBF bytes come from DocumentIo with formats 12 and 11, the same as
                    // the file path.
                    data = DocumentIo.toBytes(context, document.getWorkbook(), 12, name);
                    return data;
                } else if (lowerName.endsWith(".dbf")) {
                    data = DocumentIo.toBytesWithFormat(context, document.getWorkbook(), 11, name, suffix);
                    return data;
                } else {
                    // 其他格式先保存到临时文件，再读回字节
                    int index = name.lastIndexOf('.');

                    // Any other extension is saved to a temporary file through saveByExtension and
                    // read back. A name without a dot returns null.
                    if (index < 0) {
                        return null;
                    }
                    // Example: "report.docx" gives ".docx", so the temporary file is the temp
                    // directory, "temp", the current milliseconds and ".docx", and it is written
                    // by the OOXML branch.
                    String dataName = name.substring(index);

                    String file = BitFieldUtil.getTempDir() + "temp"
                            + System.currentTimeMillis() + dataName;

                    File newTempFile = new File(file);

                    boolean existsSheet = saveByExtension(document, file, suffix);

                    data = (byte[]) null;

                    if (existsSheet) {
                        data = DocumentTools.readBytes(newTempFile);
                    }

                    // The temporary file is deleted whether or not the save succeeded.
                    newTempFile.delete();
                    return data;
                }
            }
        } catch (IOException io) {
            // IOException is rethrown to the caller. Other exceptions are logged and give null.
            throw io;
        } catch (Exception exc) {
            ErrorLog.log(exc);

            return null;
        } finally {
            if (exportFilter != null) {
                exportFilter.release();

                exportFilter = null;
            }
            // The busy flag is cleared after the exporter is released, on every exit path.
            context.setBusy(false);
        }
    }

    /**
     * 刷新文件所在的文件夹
     */
    private static void updateFolderIndex(File file) {
        // Only osType 1 refreshes the folder; every other system returns here.
        if (ThemeManager.osType != 1) {
            return;
        }
        // The parent path is turned into a File through DocumentTools before the refresh.
        File path = DocumentTools.toFile(file.getParent());

        FileCopier.refreshFolder(path);
    }

    /**
     * 保存 Office 文件
     */
    public boolean saveOfficeFile(AppDocument document, File file) {
        // Returns false for null input. Otherwise the object is picked by the lower-cased
        // extension and saved with flag 0, so the source takes the file's path and its modified
        // flag is cleared.
        if ((document == null) || (file == null)) {
            return false;
        }

        context.getWindowManager().stopEdit(document);

        String name = file.getAbsolutePath().toLowerCase();

        Object obj = null;

        // .xls and .xlt write the workbook, .ppt and .pot source kind 6, and .doc and .dot kind 4.
        if ((name.endsWith(".xls")) || (name.endsWith(".xlt"))) {
            obj = document.getWorkbook();
        } else if ((name.endsWith(".ppt")) || (name.endsWith(".pot"))) {
            obj = DocumentFactory.getSource(document, 6);
        } else if ((name.endsWith(".doc")) || (name.endsWith(".dot"))) {
            obj = DocumentFactory.getSource(document, 4);
        }

        // Any other extension leaves obj null, and saveObjectToFile then returns false.
        return saveObjectToFile(obj, file, 0);
    }

    /**
     * 导出到字节数组
     */
    public byte[] exportToBytes(AppDocument document, String filePath) {
        // Returns null for null input, and null again when no extension matches, because
        // saveObjectToBytes rejects a null object.
        if ((document == null) || (filePath == null)) {
            return null;
        }

        context.getWindowManager().stopEdit(document);

        String name = filePath.toLowerCase();

        Object obj = null;

        // The name is matched in lower case, so "BOOK.XLS" is treated like "book.xls".
        if ((name.endsWith(".xls")) || (name.endsWith(".xlt"))) {
            obj = document.getWorkbook();
        } else if ((name.endsWith(".ppt")) || (name.endsWith(".pot"))) {
            obj = DocumentFactory.getSource(document, 6);
        } else if ((name.endsWith(".doc")) || (name.endsWith(".dot"))) {
            obj = DocumentFactory.getSource(document, 4);
        }

        // Flag 0 renames the source to filePath and clears its modified flag once the bytes are
        // produced.
        return saveObjectToBytes(obj, filePath, 0);
    }

    /**
     * 保存嵌入文档
     */
    public boolean saveEmbeddedDocument(Object obj, File file, ChangeLog reserve) {
        // Writes an embedded workbook, presentation slides or text model to file with the legacy
        // extension for its type. The file's attributes are cleared for the write and restored in
        // the finally. Slides with no log attached borrow reserve for the write and are detached
        // again afterwards.
        if ((obj == null) || (file == null)) {
            return false;
        }

        PresentationSlides presentation = null;

        ChangeLog off = null;

        ExportHandler exportFilter = null;

        // backup -1 means the attributes are neither cleared nor restored.
        int backup = -1;
        try {
            backup = DocumentTools.getAttributes(file);
            if (backup != -1) {
                DocumentTools.clearAttributes(file);
            }

            String name = "";

            // The exporter is keyed only by an extension string with type -1, so the target's own
            // extension does not choose the format.
            if ((obj instanceof IWorkbook)) {
                name = ".xls";
            } else if ((obj instanceof PresentationSlides)) {
                name = ".ppt";
            } else if ((obj instanceof CalcContext)) {
                name = ".doc";
            }

            exportFilter = DocumentFactory.createExporter(context, -1, name);

            exportFilter.flush();

            // presentation is set only when reserve was attached, so the finally detaches only
            // what this method attached.
            if (((obj instanceof PresentationSlides)) && (((PresentationSlides) obj).getDocument() == null)
                    && (reserve != null)) {
                ((PresentationSlides) obj).setDocument(reserve);

                presentation = (PresentationSlides) obj;
            }

            // A false write returns false with the attributes and the attachment undone in the
            // finally.
            boolean b = exportFilter.write(obj, file, file.getAbsolutePath());

            exportFilter.close();

            if (!b) {
                return false;
            }
            AppDocument document2 = null;
            // On success the source takes the file's path and its modified flag is cleared. The
            // document title is updated when a document is found.
            if (name.endsWith(".xls")) {
                document2 = ((IWorkbook) obj).getDocument();

                ((IWorkbook) obj).setFileName(DocumentTools.getPath(file));

                ((IWorkbook) obj).setModified(false);
            } else if (
                    name.endsWith(".ppt")) {
                off = ((PresentationSlides) obj).getDocument();

                off.setFileName(DocumentTools.getPath(file));

                off.setModified(false);

                document2 = off.getDocument();
            } else if (
                    name.endsWith(".doc")) {
                off = ((DocumentModel) obj).getMainLog();

                off.setFileName(DocumentTools.getPath(file));

                off.setModified(false);

                document2 = off.getDocument();
            }

            if (document2 != null) {
                FileCopier.updateTitle(document2, DocumentTools.getPath(file));
            }
        } catch (Exception exc) {
            // A failure is logged with a tag, with the path and on its own, then alerted, and the
            // method returns false.
            ErrorLog.logTagged("FC_Exception", exc);

            ErrorLog.logText(file.getPath());

            ErrorLog.log(exc);

            MessageDialog.alert("w10256");

            return false;
        } finally {
            if (exportFilter != null) {
                exportFilter.release();

                exportFilter = null;
            }
            // The borrowed log is detached even when the write throws.
            if (presentation != null) {
                ((PresentationSlides) obj).setDocument(null);
            }

            // Attributes are restored last, after the exporter is released and the log detached.
            if (backup != -1) {
                DocumentTools.setAttributes(file, backup);
            }
        }

        return true;
    }

    /**
     * 导出当前文档
     */
    public void saveActiveDocument() {
        // Query 15 on the action router supplies the log to export, and a null answer does
        // nothing.
        ChangeLog changeLog = (ChangeLog) context.getActionRouterState().query(15, null);

        if (changeLog != null) {
            showExportDialog(changeLog);
        }
    }

    /**
     * 显示导出对话框
     */
    private void showExportDialog(ChangeLog changeLog) {
        // The PDF options dialog is shown with the log. A null result means it was cancelled, and
        // nothing is exported.
        PdfOptionsDialog dialog = new PdfOptionsDialog(context.getFrame(), changeLog, true);
        dialog.show();
        Object[] options = dialog.getResult();

        if (options == null) {
            return;
        }

        AppDocument document = changeLog.getDocument();

        // options[0] holds the target path, and runExport logs it if the export fails.
        File file = new File((String) options[0]);

        CommandTarget editor = context.getWindowManager().getActiveFrame().getEditor();

        Object obook = null;

        int filterType = context.getViewMode();

        // In view mode 0 every sheet must pass checkPrintPermission. The first refusal ends the
        // export before any thread starts.
        if (filterType == 0) {
            IWorkbook book = document.getWorkbook();
            obook = book;
            Sheet[] sheets = (Sheet[]) book.getSheets().toArray(new Sheet[0]);

            int count = sheets != null ? sheets.length : 0;

            for (int i = 0; i < count; i++) {
                if (!checkPrintPermission(
                        sheets[i])) {
                    return;
                }
            }
        } else if (filterType == 1) {
            // In mode 1 the active editor's log, from query 15, yields the text model through
            // AppLookup; in mode 2 the log yields its presentation slides. Other modes leave obook
            // null.
            ChangeLog off = (ChangeLog) editor.query(15, null);

            obook = AppLookup.getInstance().findModel(off);
        } else if (context.getViewMode() == 2) {
            ChangeLog off = (ChangeLog) editor.query(15, null);

            obook = PresentationSlides.find(off);
        }

        // The progress dialog is shown later on the Swing event thread while the export runs on a
        // new thread, so this method returns at once.
        PdfExportProgressDialog progress = new PdfExportProgressDialog(context.getFrame(), true, 0, 0, file);

        SwingUtilities.invokeLater(new ShowProgressTask(this, progress));

        // The runner gets this manager, the progress dialog, the object and the options.
        new Thread(new PdfExportRunner(this, progress, obook, options)).start();
    }

    /**
     * 运行导出任务，在单独线程中执行
     */
    final void runExport(PdfExportProgressDialog progress, Object obook, Object[] options) {
        // The task is created for the current view mode and handed to the progress dialog before
        // writing starts.
        ExportTask task = new ExportTask(context, context.getViewMode());

        // beginWrite, export and endWrite run in that order.
        progress.setExportTask(task);
        try {
            task.beginWrite();
            task.export(obook, options, progress);

            task.endWrite();
        } catch (Exception exc) {
            // A failure logs options[0] and the exception, then alerts.
            ErrorLog.logText((String) options[0]);

            ErrorLog.log(exc);
            MessageDialog.alert("w10256");
        } finally {
            // dispose runs whether the export succeeded or failed.
            task.dispose();
            task = null;
            options = (Object[]) null;
            obook = null;
            progress = null;
        }

        // In view mode 0, every sheet of the active document's workbook is repainted after the
        // export.
        if (context.getViewMode() == 0) {
            IWorkbook book = context.getDoorManager().getActiveDocument().getWorkbook();

            Sheet[] sheets = (Sheet[]) book.getSheets().toArray(new Sheet[0]);

            int count = sheets != null ? sheets.length : 0;

            for (int i = 0; i < count; i++) {
                ((Sheet) sheets[i]).repaintAll();
            }
        }
    }

    /**
     * 检查打印设置
     */
    private boolean checkPrintPermission(Sheet sheet) {
        // Returns false when the sheet has no page setup.
        PageSetup printInfo = sheet.getPageSetup();
        if (printInfo == null) {
            return false;
        }
        // A non-empty print area asks the user to confirm. Any answer other than 0 dispatches
        // action (0, 9) and returns false.
        String es = printInfo.getPrintArea();

        if ((es != null) && (es.length() > 0)) {
            int p = MessageDialog.ask(context.getFrame(), "w51314", sheet.getName(), 0);

            if (p != 0) {
                context.getActionRouter().dispatch(0, 9, 0, null, 0, 0);

                return false;
            }
        }
        // Print titles are checked as the rows text followed by the columns text, and only when
        // the sheet has print titles set; a refusal is handled the same way.
        String fs = sheet.isPrintTitleSet() ? printInfo.getPrintTitleRows() + printInfo.getPrintTitleColumns() : null;

        if ((fs != null) && (fs.length() > 0)) {
            int p = MessageDialog.ask(context.getFrame(), "w51315", sheet.getName(), 0);

            if (p != 0) {
                context.getActionRouter().dispatch(0, 9, 0, null, 0, 0);

                return false;
            }
        }

        // Fit-to-page combined with row or column page breaks asks once more. Only answers of 0 to
        // all three questions give true.
        if ((printInfo.isFitToPage()) && ((sheet.getRowPageBreaks() != null) || (sheet.getColumnPageBreaks() != null))) {
            int p = MessageDialog.ask(context.getFrame(), "w51316", sheet.getName(), 0);

            if (p != 0) {
                context.getActionRouter().dispatch(0, 9, 0, null, 0, 0);

                return false;
            }
        }

        return true;
    }

    /**
     * Assigns the context that every other method dereferences, so it must be set before they are
     * called.
     */
    public void setContext(AppSystem context) {
        this.context = context;
    }

}
