/*
 * Inserts an external file's contents at the selection of a TextDocumentView, entered from a
 * chooser dialog, from a path or URL, or from a byte buffer. Document files are loaded as
 * AppDocument, one log is picked by sheet name, copied into a clipboard ClipItem and pasted
 * through DragManager. Around the paste, numbering settings are applied to the inserted range, and
 * the style of a shared formula at the insertion point is captured first and put back afterwards.
 * Other files are inserted as plain text, either through an encoding dialog or read with the
 * platform default encoding. The path and dialog entries release loaded documents afterwards,
 * while the byte entry hands its document to app.openDocument.
 */
package app.fileinsert;

import app.base.text.model.CalcContext;
import app.base.text.model.FormulaDescriptor;
import app.editor.shape.ColumnMapEntry;
import app.editor.shape.ColumnInfo;
import app.ui.DocumentMenu;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.convert.DocumentIo;
import app.text.style.group.GroupManager;
import app.table.dialog.sheet.SheetSelectDialog;
import app.dragdrop.DocUtils;
import app.dragdrop.DragManager;
import app.table.objects.AttachedItem;
import app.table.objects.BoundItem;
import app.table.selection.ActivatableComponent;
import app.table.selection.BorderedComponent;
import app.table.selection.DocumentData;
import app.table.selection.DocumentModel;
import app.table.selection.NumberingStore;
import app.encoding.EncodingDialog;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.dialog3.FileCopier;
import app.sheet.util.DocumentTools;
import app.sheet.util.LengthUnits;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;
import emo.system.link.ClipItem;

import java.awt.Frame;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

// 将外部文件内容插入当前文档的处理器: 支持字节流、文件路径和文件对话框三种插入入口
class InsertFileHandler implements InsertHandler {

    /**
     * View used by insertFromDialog; set by the constructor and replaced through setHost.
     */
    private TextDocumentView host;

    InsertFileHandler(TextDocumentView view) {
        this.host = view;
    }

    /**
     * HandlerRegistry.getInstance calls this when the registry is reused for another view.
     */
    public void setHost(TextDocumentView view) {
        this.host = view;
    }

    /**
     * mode reaches insertDocument only for type-2 files, where 2 turns protection on and 3 turns
     * it off; the boolean result is not passed on.
     */
    public void insertPath(TextDocumentView view, String file, String fileName, int mode) {
        insertFileByPath(view, file, fileName, mode);
    }

    public void insertData(TextDocumentView view, byte[] data, String fileName) {
        insertDataAsDocument(view, data, fileName);
    }

    /**
     * Shows a chooser filtered on all files and on eio, eit, doc/docx, txt and rtf, with eio as
     * the default, and returns the picked file or null.
     */
    private File chooseFile(AppSystem app) {
        FileChooser fc = new FileChooser(app, app.getFrame(), 11);
        fc.setTitle("插入文档");
        FileFilter filter = new FileFilter("*", "所有文件");
        fc.clearFilters();
        fc.addFilter(filter);
        filter = new FileFilter("eio", "Acme Suite 文件");
        fc.addFilter(filter);
        fc.setDefaultFilter(filter);
        fc.setApproveButton("插入(S)", 'S');
        filter = new FileFilter("eit", "Acme Suite 模板文件");
        fc.addFilter(filter);
        filter = new FileFilter(new String[]{"doc", "docx"}, "Microsoft Word 文件");
        fc.addFilter(filter);
        filter = new FileFilter("txt", "文本文件");
        fc.addFilter(filter);
        filter = new FileFilter("rtf", "RTF 格式");
        fc.addFilter(filter);
        fc.show();
        File file = fc.getSelectedFile();
        // The current directory is saved before dispose even when nothing was picked, so
        // insertChosenFile can fall back to it.
        HandlerRegistry.selectedPath = fc.getCurrentDirectory().getPath();
        fc.dispose();
        return file;
    }

    /**
     * An already open document is inserted from memory after a sheet is chosen; an unopened file
     * is classed by DocumentTools.getType and opened, and a file not opened as a document is
     * offered as text through the encoding dialog. Each document insert is logged to GroupManager
     * while recording.
     */
    public void insertChosenFile(TextDocumentView view) {
        AppSystem app = view.getApp();
        File file = chooseFile(app);
        // 未选中文件时, 先把输入路径对应的文件复制到临时目录
        if (file == null) {
            if (HandlerRegistry.selectedPath != null && HandlerRegistry.selectedPath.length() > 0) {
                // Target is the temp directory plus the last segment of the saved directory, e.g.
                // /data/docs gives tempDir/docs; an exception or a false copy ends the insert.
                String targetpath = FileCopier.tempDir + File.separator + new File(HandlerRegistry.selectedPath).getName();
                try {
                    if (DocumentTools.copy(HandlerRegistry.selectedPath, targetpath))
                        file = new File(targetpath);
                } catch (Exception e) {
                    return;
                }
                if (file == null)
                    return;
            } else
                return;
        }
        // Checked after the dialog closes, so a view disabled meanwhile gets nothing.
        if (!view.isEnabled())
            return;
        String FullPath = file.getPath();
        String file_name = file.getName().toLowerCase();
        AppDocument doc = null;

        // A document already open under the same path string is used as held in memory instead of
        // being read again from disk.
        doc = findOpenDocument(app, FullPath);
        if (doc != null) { // 已经打开
            String[] strNames = getSheetNames(doc);
            if (strNames != null && strNames.length > 0) {
                String sheetName = null;
                // With several sheet names the user picks one; a null pick stops the insert, and a
                // single name is used directly.
                if (strNames.length > 1) {
                    Frame frame = app.getFrame();
                    SheetSelectDialog dlg = new SheetSelectDialog(frame, true, doc);
                    sheetName = dlg.getSelectedName();
                } else {
                    sheetName = strNames[0];
                }
                if (sheetName == null)
                    return;
                insertOpenDocument(view, doc, sheetName);
                // The step records type 3 here, while the unopened branch records the detected
                // file type.
                if (GroupManager.isRecording())
                    GroupManager.recordStep("insertFile", 0, 3, FullPath, sheetName);
            } else {
                // Shown when the open document has no log of type 1.
                MessageDialog.showErrorCode("w10755");
            }
        } else { // 未打开
            int i_type = DocumentTools.getType(file);
            try {
                // Types 1, 7 and 28 are opened through DocumentIo with the same type code passed
                // through.
                if (i_type == 1 || i_type == 7 || i_type == 28) {
                    if (i_type == 1) {
                        doc = DocumentIo.openDocument(view.getApp(), file, 1, 2, false);
                    } else if (i_type == 7) {
                        doc = DocumentIo.openDocument(view.getApp(), file, 7, 2, false);
                    } else {
                        doc = DocumentIo.openDocument(view.getApp(), file, 28, 2, false);
                    }
                    if (doc != null) {
                        // Sheet name is the lower-cased file name before its last dot, e.g.
                        // Report.TXT becomes report.txt and then report.
                        int ext = file_name.lastIndexOf(".");
                        if (ext <= 0)
                            ext = file_name.length() - 1;
                        String sheetName = file_name.substring(0, ext);
                        insertDocument(view, doc, sheetName, 0);
                        if (GroupManager.isRecording())
                            GroupManager.recordStep("insertFile", 0, i_type, FullPath, sheetName);
                    } else {
                        // When DocumentIo gives no document, the file's content is offered as text
                        // instead.
                        String fileContent;
                        fileContent = DocumentTools.resolvePath(file);
                        showTextInputDialog(view, file_name, fileContent);
                    }
                } else if (i_type == 2) {
                    // Type 2 is loaded through FileCopier, and its sheet is chosen as in the
                    // open-document case.
                    doc = FileCopier.loadDocument(app, FullPath, false);
                    if (doc != null) {
                        String[] strNames = getSheetNames(doc);
                        if (strNames == null || strNames.length <= 0) {
                            MessageDialog.showErrorCode("w10755");
                            return;
                        }
                        String sheetName = null;
                        if (strNames.length > 1) {
                            Frame frame = app.getFrame();
                            SheetSelectDialog dlg = new SheetSelectDialog(frame, true, doc);
                            sheetName = dlg.getSelectedName();
                        } else {
                            sheetName = strNames[0];
                        }
                        if (sheetName == null)
                            return;
                        insertDocument(view, doc, sheetName, 0);
                        if (GroupManager.isRecording())
                            GroupManager.recordStep("insertFile", 0, i_type, FullPath, sheetName);
                    }

                } else {
                    String fileContent;
                    fileContent = DocumentTools.resolvePath(file);
                    showTextInputDialog(view, file_name, fileContent);
                }
            } catch (Exception err) {
                // Any exception while opening or inserting ends in message w10418.
                MessageDialog.showErrorCode("w10418");
            } finally {
                // After an attempt that loaded a document, unused documents are released; this
                // branch does not call dispose, unlike insertFileByPath.
                if (doc != null) {
                    doc = null;
                    app.getDoorManager().releaseUnused();
                }
            }
        }
    }

    /**
     * Paths are compared exactly as strings, with no normalisation or case folding; the first
     * match wins and null means none is open.
     */
    private AppDocument findOpenDocument(AppSystem app, String FullPath) {
        AppDocument[] docs = (AppDocument[]) app.getDoorManager().getDocuments().toArray(new AppDocument[0]);
        int ret = docs.length;
        for (int i = 0; i < ret; i++) {
            if (FullPath.equals(docs[i].getPath()))
                return docs[i];
        }
        return null;
    }

    /**
     * Names of the document's type-1 logs, in log order; an empty array leads callers to show
     * w10755.
     */
    private String[] getSheetNames(AppDocument doc) {
        ArrayList list = new ArrayList();
        Vector vct_old = doc.getLogs();
        int nSize = vct_old.size();
        ChangeLog old;
        for (int i = 0; i < nSize; i++) {
            old = (ChangeLog) vct_old.get(i);
            if (old.getType() == 1) {
                list.add(old.getName());
            }
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * Wraps the log in a DocumentModel, sets the model on items in aux group 79 that lack one,
     * binds items in group 80, then lays out column maps 2 to n+1, where n is the Integer in cell
     * (84, 1); n = 3 adjusts maps 2, 3 and 4.
     */
    private CalcContext loadDocument(ChangeLog doc) {
        DocumentModel model = new DocumentModel(doc, null);
        try {
            for (int i = 0; i < 24; i++) {
                model.setLoading(true); // the stand-in model holds all its sections in memory
            }
            model.setLoading(false);
            ChangeLog cl = model.getAuxLog();
            int count = cl.getCount(79);
            for (int i = 0; i < count; i++) {
                Object obj = cl.getItem(79, i);
                if (obj instanceof AttachedItem) {
                    AttachedItem item = (AttachedItem) obj;
                    if (item.getModel() == null) {
                        item.setModel(model);
                    }
                }
            }

            count = cl.getCount(80);
            for (int i = 0; i < count; i++) {
                Object obj = cl.getItem(80, i);
                if (obj instanceof BoundItem) {
                    ((BoundItem) obj).bind(model);
                }
            }

            // n stays 0 when the cell is missing or not an Integer, so no layout pass runs.
            int n = 0;
            Object o = DocumentData.getCell(model.getChangeLog(), 84, 1);
            if (o instanceof Integer) {
                n = ((Integer) o).intValue();
            }
            for (int i = 2, k = n + 2; i < k; i++) {
                adjustLayoutObjects(model, i);
            }
        } catch (Exception ex) {
            // 加载出错时仍返回已创建的模型
        }
        return model;
    }

    /** The objects laid out along a column map once (their layout flag); they are not moved again. */
    private static final java.util.Set<ISolidObject> LAID_OUT =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<ISolidObject, Boolean>());

    /**
     * Moves solid objects named by one column map's actions of type 5 or 11 to the action's point
     * scaled by UNIT_SCALE over the grid line width, keeping each object's offset from its show
     * bounds. Example with ratio 1: action x 100, bounds x 90, object x 92 gives new x 100 - 90 +
     * 92 = 102.
     */
    private void adjustLayoutObjects(CalcContext app_model, int columnMapIndex) {
        ChangeLog app_m = app_model.getChangeLog();
        float m_fGridLineWidth = 0;
        if (m_fGridLineWidth == 0) {
            Object o = null;
            if (app_m != null) {
                o = DocumentData.getCell(app_m, 84, 0);
            }
            // Cell (84, 0) supplies the grid line width as a Float; without it, UNIT_SCALE is used
            // and the ratio is 1.
            if (o != null) {
                m_fGridLineWidth = (Float) o;
            } else {
                m_fGridLineWidth = LengthUnits.UNIT_SCALE;
            }
        }
        ColumnInfo columnInfo = (ColumnInfo) DocumentData.getCell(app_m, 84, columnMapIndex);
        if (columnInfo == null) {
            return;
        }
        ColumnMapEntry[] userActions = columnInfo.getActions();
        if (userActions == null) {
            return;
        }
        // One leading slot is skipped for each present head and tail index (>= 0), then any run of
        // type -1 actions; head 0, tail -1 and types [a, -1, -1, 5] start at 3.
        int startIndex = 0;
        if (columnInfo.getHeadIndex() >= 0) {
            startIndex += 1;
        }
        if (columnInfo.getTailIndex() >= 0) {
            startIndex += 1;
        }
        int userActionsLength = userActions.length;
        for (int i = startIndex; i < userActionsLength; i++) {
            if (userActions[i].getType() != -1)
                break;
            startIndex = i + 1;
        }
        ChangeLog objectLog = app_model.getAuxLog();
        float grid = LengthUnits.UNIT_SCALE;
        float ratio = grid / m_fGridLineWidth;
        for (int i = startIndex; i < userActions.length; i++) {
            // A null action ends the pass for this map.
            if (userActions[i] == null)
                break;
            int actionType = userActions[i].getType();
            if (actionType == 5 || actionType == 11) {
                ISolidObject alo = (ISolidObject) DocumentData.getCell(objectLog, 49, userActions[i].getObjectIndex());
                if (alo == null)
                    continue;
                // Objects are marked before the shape and bounds checks, so one skipped for
                // lacking a shape or bounds is never moved later; the weak set lets discarded
                // objects drop out.
                if (!LAID_OUT.contains(alo)) {
                    LAID_OUT.add(alo);
                    if (alo.getShapeByPointer() == null)
                        continue;
                    float w = (float) userActions[i].getX() * ratio;
                    float h = userActions[i].getY() * ratio;
                    Rectangle2D r = alo.getShowBounds(3) == null ? null : alo.getShowBounds(3).getBounds2D();
                    if (r != null) {
                        w -= r.getX();
                        h -= r.getY();
                        Point2D point = new Point2D.Float(alo.getX(), alo.getY());
                        if (point != null) {
                            w += point.getX();
                            h += point.getY();
                        }
                        alo.setXY(w, h);
                    }
                }
            }
        }
    }

    /**
     * Pastes a sheet of an open document at the selection start, without loadDocument's item
     * binding and layout. The inserted range runs from the old start for the clip assistant's
     * span, or to the new selection start when there is no assistant; lt_rgn 40 with span 15 gives
     * attributes over length 15.
     */
    private void insertOpenDocument(TextDocumentView view, AppDocument doc, String sheetName) {
        ChangeLog new_changelog = doc.findLog(sheetName, 1);
        CalcContext new_app_m = new DocumentModel(new_changelog, null);
        ClipItem ts_new = view.getApp().getClipboard().createClipItem(doc);
        new_app_m.copyTo(0L, new_app_m.getLength(0L), ts_new);

        long lt_rgn = view.getSelectionStart();
        CalcContext old_app_m = view.getDocument();
        DocumentSettings ref_set = null;
        SharedFormula shrd = null;
        // The shared formula at the insertion point and its style are captured before pasting so
        // the style can be reapplied over the formula's range afterwards.
        int nIndex = old_app_m.indexOfShared(lt_rgn);
        if (nIndex >= 0) {
            shrd = (SharedFormula) old_app_m.getShared(nIndex);
        }
        if (shrd != null) {
            ref_set = new DocumentSettings(shrd.getStyle() == null ? null : shrd.getStyle().getAttributes(old_app_m));
        }
        // A target of length 1 takes the source's document attributes before the paste.
        if (isFlagged(old_app_m)) {
            FormulaDescriptor l = new_app_m.getUndoManager().getDocumentAttributes();
            old_app_m.setDocumentAttributes(new DocumentSettings(l == null ? null : l.getAttributes(new_app_m)));
        }

        DragManager.instance.paste(view, ts_new, null);
        BorderedComponent ass = (BorderedComponent) ts_new.getAssistant();
        long lltemp = ass != null ? lt_rgn + ass.getSpan() : view.getSelectionStart();

        DocumentSettings set = new DocumentSettings();
        NumberingStore.of(old_app_m).fillSettings(set, false);
        old_app_m.setAttributes(lt_rgn, lltemp - lt_rgn, set);

        if (shrd != null && ref_set != null) {
            // An empty captured set gets entry -9 set to 0 before it is reapplied.
            if (ref_set.getAttributes(null).length == 0)
                ref_set.putValue(-9, 0);
            old_app_m.setAttributes(shrd.getStartOffset(old_app_m), shrd.getEndOffset(old_app_m) - shrd.getStartOffset(old_app_m), ref_set);
        }
        view.refresh();
    }

    /**
     * Loads the named type-1 log through loadDocument, resets its document attributes when
     * NumberingStore.check is non-zero, sets protection for type 2 (on) or 3 (off) and applies
     * numbering settings over the whole source before copying and pasting. Returns false only when
     * no log is found.
     */
    private boolean insertDocument(TextDocumentView view, AppDocument doc, String sheetName, int type) {
        CalcContext new_app_m;
        ChangeLog new_changelog = null;
        if (doc != null)
            new_changelog = doc.findLog(sheetName, 1);

        if (new_changelog != null) {
            new_app_m = loadDocument(new_changelog);
        } else {
            return false;
        }
        NumberingStore new_lt = NumberingStore.of(new_app_m);
        int flag = new_lt.check((FormulaDescriptor) new_app_m);
        if (flag != 0) {
            DocumentSettings set = new DocumentSettings();
            new_lt.initSettings(set, 0);
            new_app_m.setDocumentAttributes(set);
        }

        if (type == 2) {
            ActivatableComponent.setProtection(new_app_m, true);
        } else if (type == 3) {
            ActivatableComponent.setProtection(new_app_m, false);
        }

        DocumentSettings set = new DocumentSettings();
        new_lt.fillSettings(set, false);

        new_app_m.setAttributes(0L, new_app_m.getLength(0L) - 0L, set);

        // 复制appmodel
        ClipItem ts_new = view.getApp().getClipboard().createClipItem(doc);
        new_app_m.copyTo(0L, new_app_m.getLength(0L), ts_new);

        CalcContext old_app_m = view.getDocument();

        DocumentSettings old_doc_att = null;
        SharedFormula old_shrd = null;
        int nIndex = old_app_m.indexOfShared(view.getSelectionStart());
        if (nIndex >= 0) {
            old_shrd = (SharedFormula) old_app_m.getShared(nIndex);
        }
        if (old_shrd != null) {
            old_doc_att = new DocumentSettings(old_shrd.getStyle() == null ? null : old_shrd.getStyle().getAttributes(old_app_m));
        }
        if (isFlagged(old_app_m)) {
            FormulaDescriptor l = new_app_m.getUndoManager().getDocumentAttributes();
            old_app_m.setDocumentAttributes(new DocumentSettings(l == null ? null : l.getAttributes(new_app_m)));
        }

        DragManager.instance.paste(view, ts_new, null);

        // Unlike the open-document path, no numbering settings are applied to the pasted range;
        // only the shared formula style is restored.
        if (old_shrd != null && old_doc_att != null) {
            if (old_doc_att.getAttributes(null).length == 0)
                old_doc_att.putValue(-9, 0);
            old_app_m.setAttributes(old_shrd.getStartOffset(old_app_m), old_shrd.getEndOffset(old_app_m) - old_shrd.getStartOffset(old_app_m), old_doc_att);
        }
        view.refresh();
        return true;
    }

    /**
     * True only when the document length from offset 0 is exactly 1.
     */
    private boolean isFlagged(CalcContext app_m) {
        if (app_m.getLength(0L) == 1)
            return true;
        return false;
    }

    /**
     * Only result code 0 inserts text; an empty conversion is replaced by one newline so something
     * is still inserted.
     */
    private void showTextInputDialog(TextDocumentView view, String fileName, String path) {
        EncodingDialog dlgEnc = new EncodingDialog(view.getApp(), view.getApp().getFrame(), path, fileName,
                true);
        dlgEnc.setTarget(0, false);
        dlgEnc.show();

        if (dlgEnc.getResultCode2() == 0) {
            String str = dlgEnc.convertToText();
            if (str.length() == 0)
                str = String.valueOf('\n');

            view.insertText(str);

        }
    }

    /**
     * Loads a document from the bytes under fileName and inserts its log of that name as a file
     * paste; exceptions are printed and swallowed, and finally always passes doc to
     * app.openDocument.
     */
    public void insertDataAsDocument(TextDocumentView view, byte[] buf, String fileName) {
        AppSystem app = view.getApp();
        AppDocument doc = null;

        try {
            doc = FileCopier.loadFromBytes(app, buf, fileName, false);
            if (doc != null) {
                applyInsertion(view, doc, fileName, true);
            }

        } catch (Exception err) {
            err.printStackTrace();
            return;
        } finally {
            app.openDocument(doc, false, false);
        }
    }

    /**
     * When a shared formula covers the selection, the numbering range starts at that formula's
     * start offset instead of the selection start: selection 50, formula start 42, span 10 covers
     * 42 to 52. isFilePaste picks pasteFile(1, ...) over paste.
     */
    private void applyInsertion(TextDocumentView view, AppDocument doc, String fileName, boolean isFilePaste) {
        ChangeLog changelog;
        CalcContext app_m_new;

        // The log is looked up by the file name itself.
        changelog = doc.findLog(fileName, 1);
        app_m_new = new DocumentModel(changelog, null);

        ClipItem ts_new = view.getApp().getClipboard().createClipItem(doc);
        app_m_new.copyTo(0L, app_m_new.getLength(0L), ts_new);

        long nCurrentRgn = view.getSelectionStart();
        CalcContext app_m_old = view.getDocument();
        DocumentSettings ref_set = null;
        SharedFormula shrd = null;
        int nIndex = app_m_old.indexOfShared(nCurrentRgn);
        if (nIndex >= 0) {
            shrd = (SharedFormula) app_m_old.getShared(nIndex);
        }
        if (shrd != null) {
            ref_set = new DocumentSettings(shrd.getStyle() == null ? null : shrd.getStyle().getAttributes(app_m_old));
            nCurrentRgn = shrd.getStartOffset(app_m_old);
        }
        if (isFlagged(app_m_old)) {
            FormulaDescriptor l = app_m_new.getUndoManager().getDocumentAttributes();
            app_m_old.setDocumentAttributes(new DocumentSettings(l == null ? null : l.getAttributes(app_m_new)));
        }

        if (isFilePaste)
            DragManager.instance.pasteFile(1, view, ts_new, null);
        else
            DragManager.instance.paste(view, ts_new, null);
        BorderedComponent ass = (BorderedComponent) ts_new.getAssistant();
        long lltemp = ass != null ? nCurrentRgn + ass.getSpan() : view.getSelectionStart();
        DocumentSettings set = new DocumentSettings();
        NumberingStore.of(app_m_old).fillSettings(set, false);

        app_m_old.setAttributes(nCurrentRgn, lltemp - nCurrentRgn, set);
        if (shrd != null && ref_set != null) {
            if (ref_set.getAttributes(null).length == 0)
                ref_set.putValue(-9, 0);
            app_m_old.setAttributes(shrd.getStartOffset(app_m_old), shrd.getEndOffset(app_m_old) - shrd.getStartOffset(app_m_old), ref_set);
        }
        view.refresh();
    }

    /**
     * Returns false when a URL copy throws, the path is not a regular file, loading fails or a
     * text read fails; otherwise true, whether or not insertDocument found a log.
     */
    private boolean insertFileByPath(TextDocumentView view, String file, String fileName, int type) {

        AppDocument doc = null;
        File fi = new File(file);
        // HTTP: and FTP: prefixes, in any case, are copied into the temp directory under the URL's
        // last segment; a copy returning false leaves the original string for the isFile check.
        if (file.toUpperCase().startsWith("HTTP:") || file.toUpperCase().startsWith("FTP:")) {// 超级连接需要下载
            String targetpath = FileCopier.tempDir + File.separator + fi.getName();
            try {
                if (DocumentTools.copy(file, targetpath)) {
                    file = targetpath;
                    fi = new File(targetpath);
                }
            } catch (Exception e) {
                return false;
            }
        }
        if (!fi.isFile()) {
            return false;
        }

        int fileType = DocumentTools.detectType(fi); // 判断类型
        if (fileType == 1 || fileType == 7 || fileType == 28) { // 直接插入
            try {
                String flowName = fi.getName().toLowerCase();
                int ext = flowName.lastIndexOf(".");
                if (ext <= 0)
                    ext = flowName.length() - 1;

                if (fileType == 1) {
                    // Type 1 is opened with code 4 here but with 1 in insertChosenFile.
                    doc = DocumentIo.openDocument(view.getApp(), fi, 4, 2, false);
                } else if (fileType == 7) {
                    doc = DocumentIo.openDocument(view.getApp(), fi, 7, 2, false);
                } else {
                    doc = DocumentIo.openDocument(view.getApp(), fi, 28, 2, false);
                }

                if (doc == null) {
                    return false;

                }
                insertDocument(view, doc, flowName.substring(0, ext), 0);

            } catch (Exception errr) {
                // A failed insert disposes the loaded document and releases unused ones.
                if (doc != null) {
                    doc.dispose();
                    view.getApp().getDoorManager().releaseUnused();
                }
                return false;
            }
        } else if (fileType == 2) {
            doc = FileCopier.loadDocument(view.getApp(), file, false);
            if (doc == null) {
                return false;
            }
            // Without a sheet name, the first sheet info row whose int[] in column 0 has 1 at
            // index 1 gives the name from column 2.
            if (fileName == null || fileName.length() == 0) {
                Object[][] infos = doc.getSheetInfo();
                for (int I = 0, J = infos.length; I < J; I++) {
                    int[] order = (int[]) infos[I][0];
                    if (order[1] == 1) {
                        fileName = (String) infos[I][2];
                        break;
                    }

                }
            }
            insertDocument(view, doc, fileName, type);
        } else {
            // Text is read with the platform file.encoding, line by line, each line ending in
            // '\n', so "a\r\nb" becomes "a\nb\n" and an empty file becomes a single newline.
            String name = DocumentTools.resolvePath(fi);
            FileInputStream in = null;
            try {
                in = new FileInputStream(name);
            } catch (FileNotFoundException ed) {
                // Open and encoding failures are logged under WP235033, and the stream is closed
                // when the reader cannot be built.
                ErrorLog.log("WP235033", ed);
                return false;
            }
            InputStreamReader reader;
            try {
                reader = new InputStreamReader(in, System.getProperties().getProperty("file.encoding"));
            } catch (UnsupportedEncodingException ed) {
                ErrorLog.log("WP235033", ed);
                closeQuietly(in);
                return false;
            }
            BufferedReader in_read = new BufferedReader(reader);
            StringBuffer st = new StringBuffer();
            try {
                String line = in_read.readLine();
                while (line != null) {
                    st.append(line);
                    st.append('\n');
                    line = in_read.readLine();
                }
                in_read.close();
            } catch (Exception ex) {
                closeQuietly(in_read);
                return false;
            }
            if (st.length() == 0)
                st.append('\n');

            String str = st.toString();

            view.insertText(str);
        }

        // The loaded document is disposed and unused ones released, as a failed insert above does.
        if (doc != null) {
            doc.dispose();
            doc = null;
            view.getApp().getDoorManager().releaseUnused();
        }
        return true;

    }

    /**
     * Close failures are ignored so error paths can still return false.
     */
    private void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Uses the host from the constructor or the latest setHost.
     */
    public void insertFromDialog() {
        insertChosenFile(host);
    }
}
