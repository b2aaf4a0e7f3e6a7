package emo.system.action;

import app.attr.AttributeCopier;
import app.dialog3.AppDialog;
import app.dialog3.Binding;
import app.dialog3.FileCopier;
import app.ui.MouseOpenListener;
import app.dialog4.FileChooser;
import app.dialog4.FileFilter;
import app.dialog4.FileUtils;
import app.dialog4.ftp.FtpClient;
import app.docinfo.ConnectDialog;
import app.docinfo.PropertiesDialog;
import app.docinfo.RecentFilesDialog;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.core.editor.ExtensionHost;
import app.editor.command.CommandHandler;
import app.pageview.control.ProxyEditorContext;
import app.export.DocumentFileManager;
import app.export.TextFormatReader;
import app.export.TextFormatWriter;
import app.event.SelectableItem;
import app.event.SlideDeck;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.encoding.EncodingDialog;
import app.formula.shared.DocumentSettings;
import app.actions.StyleSet;
import app.headerfooter.StyleManageDialog;
import app.headerfooter2.VideoExportDialog;
import app.io.ByteReader;
import app.sheetformat.SheetPrintPreview;
import app.awt.AwtContext;
import app.render.RenderMode;
import app.savedialog.SaveAsDialog;
import app.sheet.layout.ReviewController;
import app.sheet.view.print.PrintPreview;
import app.sheet.util.DialogFactory;
import app.sheet.util.DocumentTools;
import app.sheet.util.LengthUnits;
import app.signature.SignatureInfo;
import app.door.check.ObjectState;
import app.sketch.ctx.SketchServices;
import app.text.style.group.GroupManager;
import app.table.layout.RangeUtil;
import emo.ss1.SheetOps;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.ThemeManager;
import app.viewer.ViewUtils;
import app.webupload.SaveToWebDialog;
import app.xml.ExportFormats;
import app.export.xml.FileDialogView;
import app.xml.handlers.UrlCodec;

import emo.commonkit.image.ImageUtils;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.ebeans.data.HandlerNode;
import emo.ebeans.data.MenuItemData;
import emo.enative.ENativeMethods;
import emo.file.io.newbook.NewDialog;
import emo.file.print.ExportLayoutFlag;
import emo.file.print.PrintSession;
import emo.file.print.PrintSettings;
import emo.file.print.PrintSetupConstants;
import emo.file.print.PrintRunner;
import emo.interfaces.graphics.ShapeView;
import emo.net.email.EmailSender;
import app.system.AppSystem;
import app.system.CommandTarget;
import app.system.DocumentWindow;
import app.system.ErrorLog;
import app.system.MessageDialog;
import emo.ss.dialog.format.LinkWarningDialog;
import app.system.SystemPaths;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class DocumentFileHandler extends HandlerNode implements CommandHandler
{
    private static String[] lastFiles;
    private Vector failedFiles;
    private FtpClient imageOptions;
    private static String lastSavedDir;
    private static String defaultDir;
    private static boolean suppressDialog;
    private boolean imageFlag;
    private String selectedPath;
    private DocumentFileManager converter;

    public void newOrOpen(final boolean b) {
        if (b) {
            new NewDialog(this.context, this.context.getHostFrame(), true);
        }
        else {
            final int viewMode = this.context.getViewMode();
            if (this.context.getViewManager().hasItem(null, viewMode, 531)) {
                return;
            }
            AppSystem.setDebugMode(true);
            try {
                final File templateFile = FileCopier.getTemplateFile(this.context, viewMode);
                final boolean busy = this.context.isBusy();
                if (busy) {
                    this.context.setBusy(false);
                }
                AppDocument document = null;
                if (templateFile.length() > 20L) {
                    document = new FileCopier(this.context).openLarge(templateFile, viewMode, FileCopier.getLoadOptions());
                }
                else {
                    document = new FileCopier(this.context).openTemplate(templateFile, viewMode);
                }
                if (busy) {
                    this.context.setBusy(true);
                    GroupManager.setType(viewMode);
                }
                if (document != null) {
                    this.context.dispatchBindings(247, document, null);
                }
            }
            finally {
                AppSystem.setDebugMode(false);
            }
        }
    }

    public void openDocumentQuietly(final boolean b, final int n) {
        this.openDocument(b, n);
    }

    public AppDocument openDocument(final boolean b, final int n) {
        final boolean busy = this.context.isBusy();
        if (b) {
            new NewDialog(this.context, this.context.getHostFrame(), true);
            return null;
        }
        AppSystem.setDebugMode(true);
        try {
            File templateFile;
            if (n == 3) {
                templateFile = FileCopier.getDefaultTemplate(this.context, n, true);
            }
            else {
                templateFile = FileCopier.getTemplateFile(this.context, n);
            }
            AppDocument document2;
            if (templateFile.length() > 20L) {
                if (busy && !NewDialog.wpTemplate) {
                    GroupManager.setType(1);
                    this.context.setBusy(false);
                }
                document2 = new FileCopier(this.context).openLarge(templateFile, n, FileCopier.getLoadOptions());
                if (busy) {
                    this.context.setBusy(true);
                }
                this.context.dispatchBindings(247, document2, null);
            }
            else {
                if (busy && !NewDialog.wpTemplate) {
                    GroupManager.setType(n);
                    this.context.setBusy(false);
                }
                document2 = new FileCopier(this.context).openTemplate(templateFile, n);
                if (busy) {
                    this.context.setBusy(true);
                }
                this.context.dispatchBindings(247, document2, null);
            }
            return document2;
        }
        finally {
            AppSystem.setDebugMode(false);
        }
    }

    public void openAndShow(final int n) {
        AppSystem.setDebugMode(true);
        try {
            final File templateFile = FileCopier.getTemplateFile(this.context, n);
            final FileCopier fileCopier = new FileCopier(this.context);
            if (n == -1) {
                final AppDocument document = fileCopier.openTemplate(templateFile, 0);
                this.context.getViewManager().openWindow(document, null, 1, 0, false);
                this.context.getViewManager().openWindow(document, null, 2, 0, false);
            }
            else {
                fileCopier.openTemplate(templateFile, n);
            }
        }
        finally {
            AppSystem.setDebugMode(false);
        }
    }

    public Object[] parseFile(final File file, final int n) throws Exception {
        return this.parseFileWithMode(file, n, 1);
    }

    public Object[] parseFileWithMode(final File file, final int n, final int n2) throws Exception {
        return this.getConverter().openFile(file, n, n2);
    }

    public Object[] parseBytes(final byte[] array, final String s, final int n, final int n2) throws Exception {
        return this.getConverter().openFileBytes(array, s, n, n2);
    }

    public boolean importFile(final File file) throws Exception {
        return this.importFileInto(file, this.context.getDoorManager().getActiveDocument());
    }

    public boolean importFileInto(final File file, final AppDocument document2) throws Exception {
        return this.importFileWithFlag(file, document2, false);
    }

    public boolean importFileWithFlag(final File file, final AppDocument document2, final boolean b) throws Exception {
        return this.importFileWithType(file, document2, b, 1);
    }

    public boolean importFileWithType(File file, final AppDocument target, final boolean keepSource, final int type) throws Exception {
        AppDocument source = null;
        int lockState = -1;
        boolean tempCopy = false;
        if (type == 26) {
            lockState = DocumentTools.getLock(file);
            if (lockState != -1) {
                DocumentTools.unlock(file);
            }
        }
        if (type == 1) {
            final Object[] parsed = this.parseFile(file, 2);
            source = ((parsed == null) ? null : ((AppDocument)parsed[1]));
        }
        else if (type == 2) {
            DocumentTools.canonicalPath(file);
            if (file.getAbsolutePath().equals(target.getPath())) {
                FileCopier.copyFile(file, file = DocumentTools.toFile(FileCopier.tempDir + File.separator + file.getName()), 0, -1L);
                tempCopy = true;
            }
            source = FileCopier.loadDocument(this.context, DocumentTools.canonicalPath(file), false);
        }
        else {
            source = this.convertFile(file, type, 1, 2);
        }
        try {
            if (source == null) {
                return false;
            }
            final IWorkbook workbook = source.getWorkbook();
            final boolean hasSheets = workbook != null && workbook.getSheets().size() > 0;
            boolean confirmed = false;
            if (source.getParts().size() > 0) {
                if (!FileCopier.confirmMerge(target, 1)) {
                    return false;
                }
                confirmed = true;
            }
            if (!confirmed && hasSheets && !FileCopier.confirmMerge(target, 0)) {
                return false;
            }
            final boolean busy = this.context.isBusy();
            if (busy) {
                GroupManager.begin(file.getCanonicalPath(), 0, 2);
            }
            if (busy) {
                this.context.setBusy(false);
            }
            String absolutePath;
            if (keepSource) {
                absolutePath = DocumentTools.canonicalPath(file);
            }
            else {
                absolutePath = null;
            }
            if (hasSheets && workbook.isProtected()) {
                IWorkbook sheet = target.getWorkbook();
                if (sheet == null) {
                    sheet = new emo.ss1.Sheet(target);
                }
                sheet.setProtected(true);
            }
            final ChangeLog changeLog = source.getChangeLog(600004);
            if (changeLog != null && changeLog.getVersion() >= 4) {
                AttributeCopier.copy(changeLog, target.ensureChangeLog(600004));
            }
            IWorkbook sheet2 = target.getWorkbook();
            final int before = (sheet2 == null) ? 0 : sheet2.getSheetCount();
            final int inserted = DocumentManager.insertDocument(source, target, -1, -1, true, absolutePath);
            if (tempCopy) {
                file.delete();
            }
            if (sheet2 == null) {
                sheet2 = target.getWorkbook();
            }
            final int after = (sheet2 == null) ? 0 : sheet2.getSheetCount();
            if (after - before == 0 && inserted == -1) {
                if (busy) {
                    this.context.setBusy(true);
                }
                return false;
            }
            this.context.getDoorManager().refreshDocument(target);
            if (busy) {
                this.context.setBusy(true);
            }
            target.fireChanged();
        }
        finally {
            if (source != null) {
                source.dispose();
                this.context.getDoorManager().cleanup();
            }
            if (lockState != -1) {
                DocumentTools.lock(file, lockState);
            }
        }
        return true;
    }

    public boolean importBytes(final byte[] array, final String s, final AppDocument document2, final boolean b, final int n) throws Exception {
        AppDocument document3 = null;
        int n2 = -1;
        if (n == 1) {
            final Object[] parsed = this.parseBytes(array, s, 2, 1);
            n2 = ((parsed == null) ? -1 : ((Integer)parsed[0]));
            document3 = ((parsed == null) ? null : ((AppDocument)parsed[1]));
            if (n2 < 1 || n2 > 4 || document3 == null) {
                return false;
            }
        }
        else if (n == 2) {
            n2 = 12;
            document3 = this.loadBytes(array, s, n2, 1, 2);
        }
        final IWorkbook workbook = document3.getWorkbook();
        if (workbook == null || workbook.getSheets().size() <= 0) {
            if (!FileCopier.confirmMerge(document2, 1)) {
                document3.dispose();
                return false;
            }
        }
        else if (!FileCopier.confirmMerge(document2, 0)) {
            document3.dispose();
            return false;
        }
        final boolean busy = this.context.isBusy();
        if (busy) {
            GroupManager.begin(s, 0, 2);
        }
        if (busy) {
            this.context.setBusy(false);
        }
        String s2;
        if (b) {
            s2 = s;
        }
        else {
            s2 = null;
        }
        if (n2 == 5 || n2 == 12) {
            final IWorkbook sourceBook = document3.getWorkbook();
            sourceBook.stopEditing();
            IWorkbook sheet = document2.getWorkbook();
            if (sheet == null) {
                sheet = (IWorkbook)DialogFactory.create("emo.ss1.t", document2);
            }
            if (sourceBook.isProtected()) {
                sheet.setProtected(true);
            }
            SheetOps.linkVectorTo(sourceBook, sourceBook.getSheets(), sheet, null, 1, true);
            ((Sheet)sheet).setSourceFile(s2 == null ? null : new File(s2));
            document3.dispose();
        }
        else if (n2 == 4 || n2 == 6) {
            this.context.getDoorManager();
            DocumentManager.insertDocument(document3, document2, -1, -1, true, s2);
            document3.dispose();
        }
        this.context.getDoorManager().cleanup();
        if (busy) {
            this.context.setBusy(true);
        }
        document2.fireChanged();
        return true;
    }

    public AppDocument loadFile(final File file, final int n) throws Exception {
        return this.convertFile(file, n, 1, 1);
    }

    public AppDocument loadFileWithMode(final File file, final int n, final int n2) throws Exception {
        return this.convertFile(file, n, n2, 1);
    }

    public AppDocument loadBytes(final byte[] array, final String s, final int n, final int n2, final int n3) throws Exception {
        return this.getConverter().loadDocumentBytes(array, s, n, n2, n3);
    }

    public AppDocument convertFile(final File file, final int n, final int n2, final int n3) throws Exception {
        return this.getConverter().loadDocument(file, n, n2, n3);
    }

    public void showImportDialog(final AppDocument document2) {
        if (this.context.isBusy()) {
            this.context.setBusy(false);
        }
        FileChooser.setRemember(true);
        final FileChooser fileChooser = new FileChooser(this.context, this.context.getHostFrame(), 11);
        fileChooser.init();
        final FileFilter fileFilter = new FileFilter("eio", "Quillwork 文件");
        fileChooser.addFilter(fileFilter);
        fileChooser.setFilter(fileFilter);
        fileChooser.addFilter(new FileFilter("eit", "Quillwork 模板文件"));
        fileChooser.addFilter(new FileFilter(new String[] { "doc", "docx" }, "Microsoft Word 文件"));
        fileChooser.addFilter(new FileFilter(new String[] { "xls", "xlsx" }, "Microsoft Excel 文件"));
        fileChooser.addFilter(new FileFilter(new String[] { "ppt", "pptx" }, "Microsoft PowerPoint 文件"));
        fileChooser.addFilter(new FileFilter(new String[] { "eio", "xls", "xlsx", "doc", "docx", "ppt", "pptx" }, "Quillwork 文件和全部 Microsoft Office 格式"));
        fileChooser.setTitle("导入");
        fileChooser.setApproveText("导入(M)");
        fileChooser.setApproveButton("导入(M)", 'M');
        fileChooser.show();
        final File[] files = fileChooser.getSelectedFiles();
        fileChooser.dispose();
        int i = 0;
        boolean imported = false;
        if (files != null) {
            if (this.failedFiles == null) {
                this.failedFiles = new Vector();
            }
            else {
                this.failedFiles.clear();
            }
            this.context.getDoorManager();
            DocumentManager.mergeWarned = false;
            while (i < files.length) {
                AppSystem.setDebugMode(true);
                try {
                    if (document2.getWorkbook() != null && document2.getWorkbook().isLocked()) {
                        this.failedFiles.add(files[i].getName());
                    }
                    else {
                        final int type = DocumentTools.detectType(files[i]);
                        if (!this.importFileWithType(files[i], document2, false, type)) {
                            this.failedFiles.add(files[i].getName());
                        }
                        else {
                            imported = true;
                        }
                    }
                }
                catch (final Exception ex) {
                    ErrorLog.log(ex);
                    this.failedFiles.add(files[i].getName());
                }
                finally {
                    AppSystem.setDebugMode(false);
                }
                ++i;
            }
            this.reportFailures();
            if (imported && this.context.getLayoutHelper().askAfterImport() && MessageDialog.show("q51107") == 0) {
                document2.refreshDocument();
            }
        }
    }

    public boolean mergeFile(File file, final AppDocument document2) {
        DocumentTools.canonicalPath(file);
        boolean tempCopy = false;
        if (file.getAbsolutePath().equals(document2.getPath())) {
            FileCopier.copyFile(file, file = DocumentTools.toFile(FileCopier.tempDir + File.separator + file.getName()), 0, -1L);
            tempCopy = true;
        }
        final AppDocument source = FileCopier.loadDocument(this.context, DocumentTools.canonicalPath(file), false);
        if (source == null) {
            return false;
        }
        final IWorkbook workbook = source.getWorkbook();
        final boolean refused;
        if (source.getParts().size() > 0) {
            refused = !FileCopier.confirmMerge(document2, 1);
        }
        else {
            refused = workbook != null && workbook.getSheets().size() > 0 && !FileCopier.confirmMerge(document2, 0);
        }
        if (refused) {
            source.dispose();
            if (tempCopy) {
                file.delete();
            }
            return false;
        }
        final ChangeLog changeLog = source.getChangeLog(600004);
        if (changeLog != null && changeLog.getVersion() >= 4) {
            AttributeCopier.copy(changeLog, document2.ensureChangeLog(600004));
        }
        int n = 0;
        IWorkbook sheet2 = document2.getWorkbook();
        if (sheet2 != null) {
            n = sheet2.getSheetCount();
        }
        this.context.getDoorManager();
        final int merged = DocumentManager.mergeDocument(source, document2);
        this.context.getDoorManager().cleanup();
        source.dispose();
        if (tempCopy) {
            file.delete();
        }
        if (sheet2 == null) {
            sheet2 = document2.getWorkbook();
        }
        if (sheet2 != null) {
            n = sheet2.getSheetCount() - n;
        }
        if (n == 0 && merged == -1) {
            return false;
        }
        this.context.getDoorManager().refreshDocument(document2);
        document2.fireChanged();
        return true;
    }

    public boolean mergeBytes(final byte[] array, final String s, final AppDocument document2) {
        final AppDocument source = FileCopier.loadFromBytes(this.context, array, s, false);
        if (source == null) {
            return false;
        }
        final IWorkbook workbook = source.getWorkbook();
        boolean b = false;
        if (source.getParts().size() > 0) {
            if (!FileCopier.confirmMerge(document2, 1)) {
                return false;
            }
            b = true;
        }
        if (!b && workbook != null && workbook.getSheets().size() > 0 && !FileCopier.confirmMerge(document2, 0)) {
            return false;
        }
        final ChangeLog changeLog = source.getChangeLog(600004);
        if (changeLog != null && changeLog.getVersion() >= 4) {
            AttributeCopier.copy(changeLog, document2.ensureChangeLog(600004));
        }
        int n = 0;
        IWorkbook sheet2 = document2.getWorkbook();
        if (sheet2 != null) {
            n = sheet2.getSheetCount();
        }
        this.context.getDoorManager();
        final int merged = DocumentManager.mergeDocument(source, document2);
        this.context.getDoorManager().cleanup();
        source.dispose();
        if (sheet2 == null) {
            sheet2 = document2.getWorkbook();
        }
        if (sheet2 != null) {
            n = sheet2.getSheetCount() - n;
        }
        if (n == 0 && merged == -1) {
            return false;
        }
        this.context.getDoorManager().refreshDocument(document2);
        document2.fireChanged();
        return true;
    }

    public void showExportDialog(final AppDocument document2, final int n, final int n2) {
        final SaveAsDialog dialog = new SaveAsDialog(this.context, this.context.getHostFrame(), document2.getTitle(), document2);
        dialog.setFromOpenMode(true);
        dialog.setFileOptions(new int[] { n, n2 });
        FileFilter fileFilter;
        if (n == -1) {
            fileFilter = new FileFilter(new String[] { "doc", "xls", "ppt" }, "全部 Microsoft Office 格式");
            dialog.addFileType(fileFilter);
            dialog.selectFileType(fileFilter);
        }
        else if (n == 3) {
            if (document2.getKind() == 1) {
                fileFilter = new FileFilter("eit", "Quillwork 模板文件");
            }
            else {
                fileFilter = new FileFilter("eio", "Quillwork 文件");
            }
            dialog.addFileType(fileFilter);
            dialog.selectFileType(fileFilter);
        }
        else {
            fileFilter = new FileFilter("eio", "Quillwork 文件");
            dialog.addFileType(fileFilter);
            dialog.selectFileType(fileFilter);
            if (n == 0) {
                fileFilter = new FileFilter("xls", "Microsoft Excel 97/2000/XP/2003 文件");
            }
            else if (n == 1) {
                fileFilter = new FileFilter("doc", "Microsoft Word 97/2000/XP/2003 文件");
            }
            else if (n == 2) {
                fileFilter = new FileFilter("ppt", "Microsoft PowerPoint 97/2000/XP/2003 文件");
            }
            dialog.addFileType(fileFilter);
        }
        dialog.setDialogTitle("导出");
        dialog.setConfirmButton("导出(E)", 'E');
        dialog.show();
        final File selected = dialog.getSelectedFile();
        if (selected == null) {
            dialog.dispose();
            return;
        }
        final Vector exported = this.getConverter().exportDocuments(document2, selected, n, n2);
        final int n3 = (exported == null) ? 0 : exported.size();
        if (n3 > 0) {
            DocumentFileHandler.lastFiles = new String[n3];
            for (int size = exported.size(), i = 0; i < size; ++i) {
                DocumentFileHandler.lastFiles[i] = (String)exported.get(i);
            }
            exported.clear();
        }
        else {
            DocumentFileHandler.lastFiles = null;
        }
        dialog.toolBar.saveLocationState(false);
        dialog.dispose();
    }

    public Vector export(final AppDocument document2, final File file, final int n, final int n2) {
        return this.getConverter().exportDocuments(document2, file, n, n2);
    }

    public void showOpenDialog() {
        final Vector vector = new Vector();
        final int modeCache = AppSystem.modeCache;
        final String[] common = DocumentTools.getCommonExtensions();
        if (common != null) {
            vector.add(new FileFilter(common, "常用文件"));
        }
        if (!ViewUtils.isPdfOnly(modeCache)) {
            vector.add(new FileFilter("eio", "Quillwork 文件"));
        }
        if (modeCache < 0 || modeCache == 1) {
            vector.add(new FileFilter(new String[] { "doc", "docx" }, "Microsoft Word 文件"));
        }
        if (modeCache < 0 || modeCache == 0) {
            vector.add(new FileFilter(new String[] { "xls", "xlsx" }, "Microsoft Excel 文件"));
        }
        if (modeCache < 0 || modeCache == 2) {
            vector.add(new FileFilter(new String[] { "ppt", "pptx" }, "Microsoft PowerPoint 文件"));
        }
        if (DocumentTools.supportsUof() && !ViewUtils.isPdfOnly(modeCache)) {
            vector.add(new FileFilter("uof", "中文办公软件标准格式"));
            if (modeCache < 0) {
                vector.add(new FileFilter(new String[] { "uot", "uos", "uop" }, "中文办公软件标准格式 2.0"));
            }
            else if (modeCache == 0) {
                vector.add(new FileFilter("uos", "中文办公软件标准格式 2.0"));
            }
            else if (modeCache == 1) {
                vector.add(new FileFilter("uot", "中文办公软件标准格式 2.0"));
            }
            else if (modeCache == 2) {
                vector.add(new FileFilter("uop", "中文办公软件标准格式 2.0"));
            }
        }
        if (modeCache <= 0) {
            vector.add(new FileFilter("xml", "XML 文档"));
            vector.add(new FileFilter(new String[] { "txt", "csv" }, "文本文件"));
        }
        else if (modeCache == 1) {
            vector.add(new FileFilter("xml", "XML 文档"));
            vector.add(new FileFilter(new String[] { "txt" }, "文本文件"));
        }
        if (modeCache == 1 || modeCache < 0) {
            vector.add(new FileFilter("rtf", "RTF 格式"));
        }
        if (!ViewUtils.isPdfOnly(modeCache)) {
            vector.add(new FileFilter("eit", "Quillwork 模板文件"));
        }
        if (modeCache == 1 || modeCache < 0) {
            vector.add(new FileFilter(new String[] { "dot", "dotx" }, "Microsoft Word 模板文件"));
        }
        if (modeCache == 0 || modeCache < 0) {
            vector.add(new FileFilter(new String[] { "xlt", "xltx" }, "Microsoft Excel 模板文件"));
        }
        if (modeCache == 2 || modeCache < 0) {
            vector.add(new FileFilter(new String[] { "pot", "potx" }, "Microsoft PowerPoint 模板文件"));
        }
        if (!ViewUtils.isPdfOnly(modeCache)) {
            vector.add(new FileFilter(new String[] { "html", "htm" }, "网页文件"));
        }
        if (modeCache <= 0) {
            vector.add(new FileFilter("dbf", "DBF 4（dBase IV）"));
            vector.add(new FileFilter("db", "Paradox 文件"));
        }
        if (modeCache < 0) {
            vector.add(new FileFilter("eiw", "Quillwork 工作区文件"));
        }
        if (modeCache == -1 || ViewUtils.isPdfOnly(modeCache)) {
            vector.add(new FileFilter("pdf", "Adobe PDF 文件"));
        }
        final FileFilter[] filters = new FileFilter[vector.size()];
        vector.toArray(filters);
        FileChooser.setRemember(true);
        final FileChooser fileChooser = new FileChooser(this.context, this.context.getHostFrame(), filters, 1);
        fileChooser.show();
        FileUtils.lastDirectory = (this.selectedPath = fileChooser.getCurrentDirectory().toString());
        final File[] files = fileChooser.getSelectedFiles();
        final int openMode = fileChooser.getOpenMode();
        final String url = fileChooser.getUrl();
        int n;
        if (fileChooser.getImportMode() == 1) {
            n = 2;
            if (this.failedFiles == null) {
                this.failedFiles = new Vector();
            }
            else {
                this.failedFiles.clear();
            }
        }
        else {
            n = 1;
        }
        if (files != null && files.length != 0) {
            for (int i = 0; i < files.length; ++i) {
                final File file = files[i];
                if (file != null) {
                    if (file.isFile() && file.exists()) {
                        final String path = DocumentTools.canonicalPath(file);
                        if (fileChooser.hasEncodings()) {
                            MouseOpenListener.instance.setEncoding(path, fileChooser.getEncoding(i));
                        }
                        this.open(path, openMode, n, this.selectedPath);
                    }
                    else {
                        MessageDialog.showMessage("w10729", file.getPath(), "");
                    }
                }
            }
            if (n == 2) {
                this.reportFailures();
            }
        }
        else if (url != null) {
            this.openUrl(url, openMode, n, this.selectedPath);
        }
        fileChooser.dispose();
    }

    private void reportFailures() {
        final int size = this.failedFiles.size();
        if (size > 0) {
            StringBuilder append = new StringBuilder(" ");
            append.append((String)this.failedFiles.get(0));
            if (size > 1) {
                for (int i = 1; i < size; ++i) {
                    append.append(", ").append((String)this.failedFiles.get(i));
                }
            }
            MessageDialog.showMessage("c11024", append.toString(), "");
        }
    }

    private boolean openUrl(final String s, final int n, final int n2, final String s2) {
        if (s.toUpperCase().startsWith("HTTP:") || s.toUpperCase().startsWith("FTP:")) {
            if (this.context.getTextManager().findWindow(s) != null) {
                return false;
            }
            if (s.toUpperCase().startsWith("HTTP:")) {
                File file = null;
                try {
                    final int lastIndex = s.lastIndexOf(47);
                    String substring;
                    if (lastIndex < 0) {
                        substring = s;
                    }
                    else {
                        substring = s.substring(lastIndex + 1);
                    }
                    final int lastIndex2 = substring.lastIndexOf(63);
                    String substring2;
                    if (lastIndex2 < 0) {
                        substring2 = substring;
                    }
                    else {
                        substring2 = substring.substring(0, lastIndex2);
                    }
                    String s3 = null;
                    if (substring2 != null && substring2.length() > 0) {
                        s3 = DocumentTools.getDownloadDir() + substring2;
                        final File file2 = new File(s3);
                        if (file2.exists()) {
                            int n3 = 1;
                            final int lastIndex3 = s3.lastIndexOf(46);
                            String substring3;
                            if (lastIndex3 < 0) {
                                substring3 = s3;
                            }
                            else {
                                substring3 = s3.substring(0, lastIndex3);
                            }
                            String substring4;
                            if (lastIndex3 < 0) {
                                substring4 = "";
                            }
                            else {
                                substring4 = s3.substring(lastIndex3);
                            }
                            String string = substring3 + "(" + n3++ + ")" + substring4;
                            File file3;
                            for (file3 = new File(string); file3.exists(); file3 = new File(string)) {
                                string = substring3 + "(" + n3++ + ")" + substring4;
                            }
                            s3 = string;
                            file = file3;
                        }
                        else {
                            file = file2;
                        }
                        DocumentTools.download(s, s3);
                    }
                    if (s3 != null && s3.length() != 0 && DocumentTools.detectType(file) != 8) {
                        this.open(s3, n, n2, s2);
                    }
                    else {
                        this.loadFile(new File(s), 8);
                    }
                }
                catch (Exception ex) {
                    try {
                        final String fetched = DocumentTools.fetch(UrlCodec.decode(s));
                        if (fetched != null && fetched.length() != 0 && DocumentTools.detectType(new File(fetched)) != 5) {
                            this.open(fetched, n, n2, s2);
                        }
                        else {
                            file = new File(s);
                            this.setDocumentPath(this.loadFile(file, 8), replaceExtension(file, ".eio", true));
                        }
                    }
                    catch (Exception ex2) {
                        return false;
                    }
                }
                finally {
                    if (file != null) {
                        file.deleteOnExit();
                    }
                }
                return true;
            }
        }
        return false;
    }

    public boolean open(final String s, final int n, final int n2, final String s2) {
        boolean busy = false;
        if (!AppSystem.exiting) {
            if (this.context.getDocumentState().editMode != 0) {
                this.context.getDocumentState().stopEdit(null);
            }
            MenuSelectionHandler.clearSelection();
            busy = this.context.isBusy();
            if (busy) {
                GroupManager.begin(s, n, n2);
                this.context.setBusy(false);
            }
        }
        boolean b = false;
        File file = null;
        File file2 = null;
        if (!AppSystem.exiting) {
            file = new File(s);
            if (DocumentTools.needsBackup(file)) {
                b = true;
                final String name = file.getName();
                final String tempDir = SystemPaths.get(6);
                final File dir = new File(tempDir);
                file2 = new File(tempDir + File.separatorChar + "$OPENTMP" + name);
                if ((!dir.exists() && !dir.mkdir()) || !FileCopier.copyFile(file, file2, 0, -1L)) {
                    if (busy) {
                        this.context.setBusy(true);
                    }
                    return false;
                }
            }
            AppSystem.setDebugMode(true);
        }
        try {
            if (n2 == 2 && this.failedFiles == null) {
                this.failedFiles = new Vector();
            }
            if (!this.openFile(s, n, n2, s2)) {
                if (b && file2 != null) {
                    file.delete();
                    file2.renameTo(file);
                }
                return false;
            }
            if (b && file2 != null) {
                file2.delete();
            }
            if (this.context.isFalseFlagB()) {
                final Frame hostFrame = this.context.getHostFrame();
                final ObjectState sketchLayout = SketchServices.getSketchLayout(this.context);
                if (!hostFrame.isVisible()) {
                    hostFrame.setVisible(true);
                    if (sketchLayout != null) {
                        sketchLayout.setShown(true);
                    }
                    if (this.context.getDocumentState().activeFrame == null && this.context.getDocumentState().windows != null && this.context.getDocumentState().windows.length > 0) {
                        try {
                            this.context.getDocumentState().windows[0].setSelected(true);
                        }
                        catch (final Exception ex) {
                            ErrorLog.log(ex);
                        }
                    }
                }
            }
        }
        finally {
            if (busy) {
                this.context.setBusy(true);
            }
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    public boolean openBytes(final byte[] array, final String s, final int n, final int n2, final String s2) {
        if (this.context.getDocumentState().editMode != 0) {
            this.context.getDocumentState().stopEdit(null);
        }
        MenuSelectionHandler.clearSelection();
        final boolean busy = this.context.isBusy();
        if (busy) {
            GroupManager.begin(s, n, n2);
            this.context.setBusy(false);
        }
        boolean b = false;
        File file = null;
        if (DocumentTools.needsBackupBytes(array)) {
            b = true;
            final String tempDir = SystemPaths.get(6);
            final File dir = new File(tempDir);
            if (!dir.exists() && !dir.mkdir()) {
                return false;
            }
            file = new File(tempDir + File.separatorChar + "$OPENTMP" + s);
            if (!FileCopier.writeFile(array, file, 0, -1L)) {
                return false;
            }
        }
        AppSystem.setDebugMode(true);
        try {
            if (n2 == 2 && this.failedFiles == null) {
                this.failedFiles = new Vector();
            }
            if (!this.openFromBytes(array, s, n, n2, s2)) {
                return false;
            }
            if (b && file != null) {
                file.delete();
            }
        }
        finally {
            if (busy) {
                this.context.setBusy(true);
            }
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    private boolean openFile(final String s, int mode, final int action, final String s2) {
        AppSystem.setDebugMode(true);
        if (!AppSystem.exiting && this.context.primaryPanel != null) {
            this.context.refreshPanel(true);
            this.context.primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, " 正在打开 " + ((s.lastIndexOf(".") > s.lastIndexOf(File.separator)) ? s.substring((s.lastIndexOf(File.separator) + 1), s.lastIndexOf(".")) : s.substring(s.lastIndexOf(File.separator) + 1)) + ":");
        }
        boolean b = false;
        File file = null;
        AppDocument document2 = null;
        try {
            if (s == null) {
                MessageDialog.showMessage("e10083", "", "");
                return false;
            }
            file = new File(s);
            if (file == null || !file.isFile() || !file.exists()) {
                if (!this.openUrl(s, mode, action, s2)) {
                    MessageDialog.showMessage("w10729", s, "");
                    return false;
                }
                b = true;
            }
            else {
                String h = DocumentTools.canonicalPath(file);
                file = new File(h);
                final int f = DocumentTools.detectType(file);
                if (f == -2) {
                    MessageDialog.showWarning(this.context.getHostFrame(), "w10130");
                    return false;
                }
                if (f == -3) {
                    MessageDialog.show("w10418");
                    return false;
                }
                if ((AppSystem.modeCache != -1 && ViewUtils.getPdfMode() == AppSystem.modeCache && !h.toLowerCase().endsWith(".pdf")) || (AppSystem.modeCache != -1 && ViewUtils.getPdfMode() != AppSystem.modeCache && h.toLowerCase().endsWith(".pdf"))) {
                    MessageDialog.show("w10418");
                    return false;
                }
                if (mode == 3) {
                    file = createCopy(file);
                    if (file == null) {
                        return false;
                    }
                    h = DocumentTools.canonicalPath(file);
                }
                if (!AppSystem.exiting && action == 1 && (!this.checkNotOpen(file, mode) || this.isBlocked(file, f))) {
                    b = true;
                    return false;
                }
                NewDialog.setPGStudioInfo(null);
                if (action == 2) {
                    if (file == null) {
                        return false;
                    }
                    final AppDocument active = this.context.getDoorManager().getActiveDocument();
                    if (active == null || (active.getWorkbook() != null && active.getWorkbook().isLocked()) || !this.importFileWithType(file, active, false, f)) {
                        return false;
                    }
                    b = true;
                    final String[] aliases = MouseOpenListener.instance.getAliases(h);
                    if (aliases != null && aliases.length > 0) {
                        this.context.getTextManager().addFile(aliases[0]);
                    }
                    else {
                        this.context.getTextManager().addFile(h);
                    }
                }
                else {
                    if (file != null) {
                        int j = -1;
                        final String lowerCase = h.toLowerCase();
                        if (f == 3) {
                            new Binding().openWorkspace(this.context, file);
                        }
                        else {
                            if (mode != 2 && !h.toLowerCase().endsWith(".pdf")) {
                                if (!file.canWrite()) {
                                    mode = 2;
                                }
                                else if (f != 1) {
                                    if (f == 29) {
                                        j = DocumentTools.acquireLock(file);
                                    }
                                    else if (f == 2) {
                                        if (!FileCopier.isNetworkFile(file)) {
                                            j = DocumentTools.tryLock(file);
                                        }
                                    }
                                    else {
                                        j = DocumentTools.tryLock(file);
                                    }
                                    if (DocumentTools.isSharedDirectory(file.getParentFile()) && file.canWrite() && j == -1 && f != 65279) {
                                        if (f == 2) {
                                            if (AppSystem.modeCache < 0 && MessageDialog.confirm("q51343", FileCopier.displayName(DocumentTools.canonicalPath(file)), DocumentTools.lockOwner(this.context, file), true) != 0) {
                                                return false;
                                            }
                                            mode = 2;
                                        }
                                        else {
                                            if (MessageDialog.confirm("q51343", FileCopier.displayName(DocumentTools.canonicalPath(file)), DocumentTools.lockOwner(this.context, file), true) != 0) {
                                                return false;
                                            }
                                            mode = 2;
                                        }
                                    }
                                }
                            }
                            File backup = null;
                            if (!AppSystem.exiting) {
                                backup = FileCopier.findBackup(this.context, file, h);
                            }
                            if (backup != null && (mode == 4 || (!FileCopier.isNetworkFile(file) && MessageDialog.show("q50606") == 0))) {
                                document2 = new FileCopier(this.context).restoreBackup(backup, file, f, this.context.getHostFrame());
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (lowerCase.endsWith(".pdf")) {
                                final String pdfPath = DocumentTools.canonicalPath(file);
                                final int c = ViewUtils.getPdfMode();
                                // without the reader application (the suite, mode -1) the pages show in the viewer window
                                if (c != -1 || ViewUtils.getCurrentMode() == -1) {
                                    final ChangeLog pdf = this.context.getDoorManager().openPdf(pdfPath, c);
                                    ViewUtils.openPdf(this.context, pdf, pdf.getDocument().getPath());
                                    if (pdf.getPage(1, 0) == null) {
                                        this.context.getDoorManager().closeDocument(pdf.getDocument());
                                        return false;
                                    }
                                    this.context.getDoorManager().showDocument(pdf.getDocument());
                                }
                            }
                            else if (TextFormatReader.reads(file)) {
                                // a Word 97-2003 document, RTF or web page: its paragraphs in a text document
                                document2 = this.loadFileWithMode(file, f, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 1) {
                                final Object[] parsed = this.parseFileWithMode(file, action, mode);
                                if (((Integer)parsed[0]) == -1 || parsed[1] == null) {
                                    return false;
                                }
                                if (parsed[1] instanceof AppDocument) {
                                    document2 = (AppDocument)parsed[1];
                                }
                            }
                            else if (f == 2) {
                                document2 = new FileCopier(this.context).openLegacy(file, this.context.getHostFrame(), mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 7) {
                                // UOF: read by the UOF filters through FileCopier (the maker's converter is not in this tree)
                                document2 = new FileCopier(this.context).openLegacy(file, this.context.getHostFrame(), mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 8) {
                                document2 = this.loadFileWithMode(file, 8, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 13) {
                                document2 = this.loadFileWithMode(file, 13, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 26) {
                                if (j != -1) {
                                    DocumentTools.unlock(file);
                                }
                                document2 = this.loadFileWithMode(file, 26, mode);
                                DocumentTools.tryLock(file);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 10 || f == 11) {
                                document2 = this.loadFileWithMode(file, f, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 24) {
                                document2 = this.loadFileWithMode(file, 24, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 28 || f == 29 || f == 27) {
                                document2 = this.loadFileWithMode(file, f, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 35 || f == 30) {
                                document2 = this.loadFileWithMode(file, f, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 31) {
                                document2 = this.loadFileWithMode(file, f, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (f == 36) {
                                document2 = this.loadFileWithMode(file, f, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (FileCopier.isNativeFormat(lowerCase) || lowerCase.endsWith(".eit")) {
                                if (MessageDialog.show("q50460") != 0 || (document2 = this.importTextFile(file, mode, "")) == null) {
                                    return false;
                                }
                            }
                            else if (lowerCase.endsWith(".txt")) {
                                document2 = this.importTextFile(file, mode, s2);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (lowerCase.endsWith(".csv")) {
                                document2 = this.loadFileWithMode(file, 12, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (lowerCase.endsWith(".dbf")) {
                                document2 = this.loadFileWithMode(file, 11, mode);
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            else if (lowerCase.endsWith(".eiw")) {
                                new Binding().openWorkspace(this.context, file);
                            }
                            else if (lowerCase.endsWith(".pdf")) {
                                final String pdfPath = DocumentTools.canonicalPath(file);
                                final int c2 = ViewUtils.getPdfMode();
                                // without the reader application (the suite, mode -1) the pages show in the viewer window
                                if (c2 != -1 || ViewUtils.getCurrentMode() == -1) {
                                    final ChangeLog pdf = this.context.getDoorManager().openPdf(pdfPath, c2);
                                    ViewUtils.openPdf(this.context, pdf, pdf.getDocument().getPath());
                                    if (pdf.getPage(1, 0) == null) {
                                        return false;
                                    }
                                    this.context.getDoorManager().showDocument(pdf.getDocument());
                                }
                            }
                            else if (isExecutable(lowerCase)) {
                                MessageDialog.show("w10418");
                                return false;
                            }
                            else if (lowerCase.endsWith(".xls") || lowerCase.endsWith(".xlt") || lowerCase.endsWith("xlsx") || lowerCase.endsWith("xltx")) {
                                if (!DocumentTools.isAppInstalled(0) || (document2 = this.importOfficeText(file.getAbsolutePath(), h, 0)) == null) {
                                    return false;
                                }
                            }
                            else if (lowerCase.endsWith(".doc") || lowerCase.endsWith(".dot") || lowerCase.endsWith("docx") || lowerCase.endsWith("dotx") || DocumentTools.isWordFile(file)) {
                                if (!DocumentTools.isAppInstalled(1) || (document2 = this.importOfficeText(file.getAbsolutePath(), h, 1)) == null) {
                                    return false;
                                }
                            }
                            else if (lowerCase.endsWith(".ppt") || lowerCase.endsWith(".pot") || lowerCase.endsWith("pptx") || lowerCase.endsWith("potx")) {
                                if (!DocumentTools.isAppInstalled(2) || (document2 = this.importOfficeText(file.getAbsolutePath(), h, 2)) == null) {
                                    return false;
                                }
                            }
                            else {
                                if (MessageDialog.show("q50460") != 0) {
                                    return false;
                                }
                                document2 = this.importTextFile(file, mode, "");
                                if (document2 == null) {
                                    return false;
                                }
                            }
                            if (!AppSystem.exiting && document2 != null) {
                                // its file, which Save writes (the own format's reader records it, the other formats' readers do not)
                                FileCopier.recordSave(document2, file);
                                if (backup != null) {
                                    document2.getFileCopier().setBackupFile(backup);
                                }
                                this.context.dispatchBindings(245, document2, this.context.getDocumentState().activeFrame);
                                if (document2.getWorkbook() instanceof emo.ss1.Workbook && ((emo.ss1.Workbook) document2.getWorkbook()).hasLostRefs()) {
                                    // 继续 and 编辑链接 both leave the book as it opened: no dialog of this tree edits the link sources of a book
                                    new LinkWarningDialog(this.context.getHostFrame(), true).show();
                                }
                            }
                        }
                    }
                    if (!AppSystem.exiting) {
                        final String[] aliases = MouseOpenListener.instance.getAliases(h);
                        if (aliases != null && aliases.length > 0) {
                            this.context.getTextManager().addFile(aliases[0]);
                        }
                        else {
                            this.context.getTextManager().addFile(h);
                        }
                        FileCopier.updateRecentMenu(this.context);
                    }
                    if (!AppSystem.exiting && ThemeManager.osType == 0) {
                        ENativeMethods.addFileToSysRecentList(h);
                    }
                    b = true;
                }
            }
        }
        catch (final Exception ex) {
            ErrorLog.log(ex);
            return false;
        }
        finally {
            if (!b && file != null) {
                if (action == 2) {
                    this.failedFiles.add(file.getName());
                }
                else {
                    DocumentTools.unlock(file);
                }
            }
            if (b && action == 1 && document2 != null && !document2.isReadOnly()) {
                document2.getFileCopier().markOpened();
            }
            this.context.refreshPanel(false);
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    private boolean openFromBytes(final byte[] array, final String s, final int mode, final int action, final String s2) {
        AppSystem.setDebugMode(true);
        if (this.context.primaryPanel != null) {
            this.context.refreshPanel(true);
            this.context.primaryPanel.configure(0, 100, Color.blue, Color.lightGray, "", false, " 正在打开 " + ((s.lastIndexOf(".") > s.lastIndexOf(File.separator)) ? s.substring((s.lastIndexOf(File.separator) + 1), s.lastIndexOf(".")) : s.substring(s.lastIndexOf(File.separator) + 1)) + ":");
        }
        try {
            if (array == null) {
                MessageDialog.showMessage("e10083", "", "");
                return false;
            }
            final int g = DocumentTools.detectBytesType(array);
            if (g == -2) {
                MessageDialog.showWarning(this.context.getHostFrame(), "w10130");
                return false;
            }
            if (mode == 3) {
                final File copy = createCopyFromBytes(array, s);
                if (copy == null) {
                    return false;
                }
                return this.open(DocumentTools.canonicalPath(copy), mode, action, s2);
            }
            if (action == 1 && !this.checkNotOpenPath(s, mode)) {
                return false;
            }
            NewDialog.setPGStudioInfo(null);
            if (action == 2) {
                if (array != null) {
                    final String[] aliases = MouseOpenListener.instance.getAliases(s);
                    if (aliases != null && aliases.length > 0) {
                        this.context.getTextManager().addFile(aliases[0]);
                    }
                    else {
                        this.context.getTextManager().addFile(s);
                    }
                    final String lowerCase = s.toLowerCase();
                    final AppDocument active = this.context.getDoorManager().getActiveDocument();
                    if (active != null && active.getWorkbook() != null && active.getWorkbook().isLocked()) {
                        this.failedFiles.add(s);
                    }
                    else {
                        if (g == 1 || g == 7) {
                            final boolean imported = this.importBytes(array, s, this.context.getDoorManager().getActiveDocument(), false, 1);
                            if (!imported) {
                                this.failedFiles.add(s);
                            }
                            return imported;
                        }
                        if (!FileCopier.isNativeFormat(lowerCase) && !lowerCase.endsWith(".eit")) {
                            this.failedFiles.add(s);
                            return false;
                        }
                        if (array.length < 10248L) {
                            MessageDialog.show("w10418");
                            this.failedFiles.add(s);
                            return false;
                        }
                        try {
                            final ByteReader reader = new ByteReader(array, "r", 2048);
                            final long n3 = (long)reader.readShort() << 48;
                            final long n4 = n3 + ((long)reader.readShort() << 32);
                            final long n5 = n4 + ((long)reader.readShort() << 16);
                            final long n6 = n5 + reader.readShort();
                            final String s3 = DocumentTools.readString(30, reader);
                            reader.close();
                            // file header signature and vendor text of the native format
                            if (n6 != 17592186044415L || s3 == null || !s3.equals("ACMEFIELD LABS LTD")) {
                                MessageDialog.show("w10418");
                                this.failedFiles.add(s);
                                return false;
                            }
                            if (active != null) {
                                if (!this.mergeBytes(array, s, active)) {
                                    this.failedFiles.add(s);
                                    return false;
                                }
                                return true;
                            }
                        }
                        catch (final IOException ex) {
                            ErrorLog.log(ex);
                        }
                    }
                }
            }
            else {
                if (array != null) {
                    AppDocument document2 = null;
                    final String lowerCase = s.toLowerCase();
                    if (g == 3) {
                        new Binding().openWorkspaceBytes(this.context, array, s);
                    }
                    else if (g == 1) {
                        final Object[] parsed = this.parseBytes(array, s, action, mode);
                        if (((Integer)parsed[0]) == -1 || parsed[1] == null) {
                            return false;
                        }
                        if (parsed[1] instanceof AppDocument) {
                            document2 = (AppDocument)parsed[1];
                        }
                    }
                    else if (g == 2) {
                        document2 = new FileCopier(this.context).openLegacyBytes(s, array, mode);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 7) {
                        document2 = this.loadBytes(array, s, 7, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 8) {
                        final int max = Math.max(s.lastIndexOf(47), s.lastIndexOf(File.separatorChar));
                        final File file = new File(DocumentTools.getTempDir() + ((max >= 0) ? s.substring(max + 1) : s));
                        final FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(array);
                        fileOutputStream.close();
                        document2 = this.convertFile(file, 8, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                        document2.setSourceName(s);
                        DocumentTools.unlock(file);
                        file.delete();
                    }
                    else if (g == 13) {
                        document2 = this.loadBytes(array, s, 13, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 26) {
                        document2 = this.loadBytes(array, s, 26, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 10 || g == 11) {
                        document2 = this.loadBytes(array, s, g, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 24) {
                        document2 = this.loadBytes(array, s, 24, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 28 || g == 29 || g == 27) {
                        document2 = this.loadBytes(array, s, g, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 35 || g == 30) {
                        document2 = this.loadBytes(array, s, g, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 31) {
                        document2 = this.loadBytes(array, s, g, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (g == 36) {
                        document2 = this.loadBytes(array, s, g, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (FileCopier.isNativeFormat(lowerCase) || lowerCase.endsWith(".eit")) {
                        if (MessageDialog.show("q50460") != 0 || (document2 = this.importTextBytes(array, s, mode, "")) == null) {
                            return false;
                        }
                    }
                    else if (lowerCase.endsWith(".txt")) {
                        document2 = this.importTextBytes(array, s, mode, s2);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (lowerCase.endsWith(".csv")) {
                        document2 = this.loadBytes(array, s, 12, mode, action);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (lowerCase.endsWith(".eiw")) {
                        new Binding().openWorkspaceBytes(this.context, array, s);
                    }
                    else if (isExecutable(lowerCase)) {
                        MessageDialog.show("w10418");
                        return false;
                    }
                    else if (lowerCase.endsWith(".xls") || lowerCase.endsWith(".xlt")) {
                        document2 = this.importOfficeText(array, s, 0);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (lowerCase.endsWith(".doc") || lowerCase.endsWith(".dot") || lowerCase.endsWith(".xml")) {
                        document2 = this.importOfficeText(array, s, 1);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else if (lowerCase.endsWith(".ppt") || lowerCase.endsWith(".pot")) {
                        document2 = this.importOfficeText(array, s, 2);
                        if (document2 == null) {
                            return false;
                        }
                    }
                    else {
                        if (MessageDialog.show("q50460") != 0) {
                            return false;
                        }
                        document2 = this.importTextBytes(array, s, mode, "");
                        if (document2 == null) {
                            return false;
                        }
                    }
                    if (document2 != null && this.context.getDocumentState() != null && this.context.getDocumentState().activeFrame != null) {
                        this.context.dispatchBindings(245, document2, this.context.getDocumentState().activeFrame);
                        document2.notifyState(1024, this.context.getDocumentState().activeFrame.getState());
                    }
                }
                final String[] aliases = MouseOpenListener.instance.getAliases(s);
                if (aliases != null && aliases.length > 0) {
                    this.context.getTextManager().addFile(aliases[0]);
                }
                else {
                    this.context.getTextManager().addFile(s);
                }
            }
            if (ThemeManager.osType == 0) {
                ENativeMethods.addFileToSysRecentList(s);
            }
        }
        catch (final Exception ex2) {
            ErrorLog.log(ex2);
            return false;
        }
        finally {
            this.context.refreshPanel(false);
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    private static boolean isExecutable(final String s) {
        return s.endsWith(".exe");
    }

    private static File createCopy(final File file) {
        if (file == null || !file.isFile() || !file.exists()) {
            MessageDialog.showMessage("w10729", file.getAbsolutePath(), "");
            return null;
        }
        if (file.getParentFile() != null && !FileCopier.checkDirectory(file.getParentFile())) {
            MessageDialog.show("w10725");
            return null;
        }
        int i = 1;
        final String s = "";
        final String s2 = file.getParent() + File.separator + "副本" + "(";
        final String name = file.getName();
        File file2;
        for (file2 = new File(s2 + i + ")" + s + name); file2.exists(); file2 = new File(s2 + i + ")" + s + name)) {
            ++i;
        }
        FileCopier.copyFile(file, file2, 0, -1L);
        if (!file.canWrite()) {
            file2.setReadOnly();
        }
        return file2;
    }

    private static File createCopyFromBytes(final byte[] array, final String s) {
        if (array == null) {
            MessageDialog.showMessage("w10729", s, "");
            return null;
        }
        int i = 1;
        final String s2 = "";
        final String s3 = FileCopier.tempDir + File.separator + "副本" + "(";
        final String s4 = s;
        File file;
        for (file = new File(s3 + i + ")" + s2 + s4); file.exists(); file = new File(s3 + i + ")" + s2 + s4)) {
            ++i;
        }
        FileCopier.writeFile(array, file, 0, -1L);
        return file;
    }

    public AppDocument importOfficeText(final Object o, final String s, final int n) {
        AppDocument document2 = null;
        int n2 = 0;
        if (o instanceof String) {
            final File file = new File((String)o);
            n2 = (int)file.length();
        }
        else if (o instanceof byte[]) {
            n2 = ((byte[])o).length;
        }
        if (n2 > 1048576 && MessageDialog.show("w20493") != 0) {
            return null;
        }
        if (n == 0) {
            final String text = EncodingDialog.convert(this.context, o);
            DialogFactory.create("b.a3.d.f.s", this.context, s, text);
            document2 = this.context.getDoorManager().findDocument(s);
        }
        else if (n == 1) {
            final ChangeLog textLog = this.context.getDoorManager().createTextDocument(s);
            final CalcContext context = AppLookup.getInstance().createContext(textLog);
            EncodingDialog.streamInto(this.context, o, context, null);
            document2 = textLog.getDocument();
            this.context.getDoorManager().registerDocument(textLog.getDocument(), 1, "", false, 3);
        }
        else if (n == 2) {
            final ChangeLog presentation = this.context.getDoorManager().createPresentation(s);
            document2 = presentation.getDocument();
            this.context.getDoorManager().registerDocument(presentation.getDocument(), 1, "", false, 2);
            final TextDocumentView view = (TextDocumentView)this.context.getActionRouterState().queryValue(42, null);
            if (view == null) {
                return null;
            }
            final CalcContext textContext = view.getDocument();
            String s2 = EncodingDialog.convert(this.context, o);
            final long length = s2.length();
            if (length > 0L) {
                int n3 = 0;
                for (int i = 0; i < length; ++i) {
                    // keep at most 500 lines
                    if ((s2.charAt(i) == '\n' || s2.charAt(i) == '\r') && n3++ >= 499) {
                        s2 = s2.substring(0, i);
                        break;
                    }
                }
                textContext.insert(0L, s2.substring(0, s2.length() - 1), new DocumentSettings());
            }
        }
        if (document2 != null) {
            document2.markState(17);
        }
        return document2;
    }

    public AppDocument importSpreadsheetText(final byte[] array, final String s) {
        if (array != null && array.length > 1048576 && MessageDialog.show("w20493") != 0) {
            return null;
        }
        DialogFactory.create("b.a3.d.f.s", this.context, s, EncodingDialog.convert(this.context, array));
        return this.context.getDoorManager().findDocument(s);
    }

    public void readTextFile(final CalcContext calcContext, final String s) {
        final String encoding = this.detectEncoding(s);
        long size;
        InputStreamReader inputStreamReader;
        try {
            final File file = new File(s);
            final FileInputStream in = new FileInputStream(file);
            size = in.getChannel().size();
            inputStreamReader = new InputStreamReader(in, encoding);
        }
        catch (Exception ex) {
            ErrorLog.logWithKey("WP235033", ex);
            return;
        }
        final BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb;
        if (size > 10000L) {
            sb = new StringBuffer(10000);
        }
        else {
            sb = new StringBuffer(1000);
        }
        long n = 0L;
        int n2 = 1;
        try (reader) {
            calcContext.delete(0L, calcContext.getLength(0L));
            String line = reader.readLine();
            while (line != null) {
                // flush the buffered text every 1000 lines
                if (n2 % 1000 == 0) {
                    final char[] chunk = new char[sb.length()];
                    sb.getChars(0, sb.length(), chunk, 0);
                    calcContext.insertText(n, this.replaceControlChars(chunk), null);
                    n += sb.length();
                    sb.setLength(0);
                }
                sb.append(line);
                line = reader.readLine();
                if (line != null) {
                    sb.append('\n');
                }
                ++n2;
            }
        }
        catch (Exception ex2) {
            ErrorLog.logWithKey("WP235033", ex2);
            return;
        }
        final char[] array = new char[sb.length()];
        sb.getChars(0, sb.length(), array, 0);
        calcContext.insertText(n, this.replaceControlChars(array), null);
        new WeakReference(sb);
        if (this.isCjkEncoding(encoding)) {
            final StyleSet styles = calcContext.getStyles();
            final String fontName = styles.getFontName(calcContext.getItemAt(0L));
            if (fontName != null) {
                final DocumentSettings documentSettings = new DocumentSettings();
                styles.setAsianFontName(documentSettings, fontName);
                calcContext.applyStyle(0L, calcContext.getLength(0L), documentSettings);
            }
        }
    }

    private boolean isCjkEncoding(final String s) {
        final int index = this.encodingIndex(s);
        return index > 10 && index < 27;
    }

    private int encodingIndex(final String s) {
        final String[] array = { "Cp1257", "Cp775", "MacCentralEurope", "KOI8_R", "Cp1251", "ISO8859_2", "Cp1250", "Cp1253", "Cp875", "Cp1255", "ISO8859_15", "GB18030", "GBK", "EUC_CN", "MS936", "Big5", "EUC_TW", "MS950", "Cp950", "SJIS", "ISO2022JP", "EUC_JP", "JISAutoDetect", "EUC_KR", "ISO2022KR", "MS949", "x-Johab", "KOI8_R", "Cp866", "MS874", "Cp874", "MacThai", "UnicodeLittleUnmarked", "UnicodeBigUnmarked", "UTF8", "UTF-16", "CP1258", "ISO8859_1", "Cp1252", "Cp850", "ISO8859_6", "Cp420", "MacArabic", System.getProperties().getProperty("file.encoding") };
        for (int i = 0; i < array.length; ++i) {
            if (s.endsWith(array[i])) {
                return i;
            }
        }
        return 0;
    }

    private String detectEncoding(final String s) {
        byte[] array;
        try {
            final File file = new File(s);
            final FileInputStream in = new FileInputStream(file);
            long size = in.getChannel().size();
            if (size > 4096L) {
                size = 4096L;
            }
            array = new byte[(int)size];
            in.read(array, 0, (int)size);
            in.close();
        }
        catch (Exception ex) {
            ErrorLog.logWithKey("WP235033", ex);
            return System.getProperties().getProperty("file.encoding");
        }
        return EncodingDialog.detectEncoding(array);
    }

    private char[] replaceControlChars(final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            switch (array[i]) {
                case '\u0005':
                    array[i] = '\u0007';
                    break;
                case '\f':
                    array[i] = '\u000f';
                    break;
                case '\u000f':
                    array[i] = ' ';
                    break;
                default:
                    break;
            }
        }
        return array;
    }

    public AppDocument importTextFile(final File file, final int n, final String s) {
        final String h = DocumentTools.canonicalPath(file);
        if (AppSystem.exiting) {
            final ChangeLog textLog = this.context.getDoorManager().createTextDocument(h);
            this.readTextFile(AppLookup.getInstance().createContext(textLog), file.getAbsolutePath());
            final AppDocument document = textLog.getDocument();
            if (n == 2) {
                document.setReadOnly(true);
            }
            this.context.getDoorManager().registerDocument(textLog.getDocument(), n, file.getName(), false, 3);
            return document;
        }
        final EncodingDialog encodingDialog = new EncodingDialog(this.context, this.context.getHostFrame(), h, file.getName(), true);
        encodingDialog.show();
        if (encodingDialog.getResultCode2() == 0) {
            if (file != null && file.length() > 1048576L && MessageDialog.show("w20493") != 0) {
                return null;
            }
            final int target = encodingDialog.getTargetIndex();
            AppDocument document2;
            if (target == 1) {
                document2 = this.openTextAsSheet(h, encodingDialog.convertQuiet(false), n);
            }
            else if (target == 0) {
                final ChangeLog textLog = this.context.getDoorManager().createTextDocument(h);
                encodingDialog.streamCurrent(AppLookup.getInstance().createContext(textLog));
                document2 = textLog.getDocument();
                if (n == 2) {
                    document2.setReadOnly(true);
                }
                this.context.getDoorManager().registerDocument(textLog.getDocument(), n, file.getName(), false, 3);
            }
            else {
                final ChangeLog presentation = this.context.getDoorManager().createPresentation(h);
                document2 = presentation.getDocument();
                if (n == 2) {
                    document2.setReadOnly(true);
                }
                this.context.getDoorManager().registerDocument(presentation.getDocument(), n, file.getName(), false, 2);
                final CalcContext textContext = ((TextDocumentView)this.context.getActionRouterState().queryValue(42, null)).getDocument();
                String s2 = encodingDialog.convertQuiet(true);
                final long length = s2.length();
                if (length > 0L) {
                    int n2 = 0;
                    for (int i = 0; i < length; ++i) {
                        // keep at most 500 lines
                        if ((s2.charAt(i) == '\n' || s2.charAt(i) == '\r') && n2++ >= 499) {
                            s2 = s2.substring(0, i);
                            break;
                        }
                    }
                    textContext.insert(0L, s2.substring(0, s2.length() - 1), new DocumentSettings());
                }
            }
            if (document2 != null) {
                document2.markState(17);
            }
            return document2;
        }
        return null;
    }

    /**
     * A new spreadsheet of the text (打开到 电子表格): a line a row, its tab-separated fields a cell each (as a
     * sheet is written as 文本文件（制表符分隔）), named after its file; mode 2 opens it read-only.
     */
    private AppDocument openTextAsSheet(final String path, final String text, final int mode) {
        final app.spreadsheet.dataimport.text.TextImportInfo lines = new app.spreadsheet.dataimport.text.TextImportInfo(0);
        lines.prepare(null, text);
        final AppDocument document = new emo.doors.DoorsDocument(this.context);
        document.setViewMode(0);
        document.setPath(path);
        final Sheet sheet = new Sheet(document, 1).getSheet(0);
        sheet.setName(new File(path).getName().replaceFirst("\\.[^.]*$", ""));
        final String[] rows = lines.getRows();
        for (int r = 0; r < rows.length; r++) {
            final String[] fields = rows[r].split("\t", -1);
            for (int c = 0; c < fields.length; c++) {
                if (fields[c].length() > 0) {
                    sheet.setValueAt(r, c, sheet.parseValue(fields[c], r, c));
                }
            }
        }
        if (mode == 2) {
            document.setReadOnly(true);
        }
        this.context.getDoorManager().registerDocument(document, 0, null, false, 3);
        return document;
    }

    public AppDocument importTextBytes(final byte[] array, final String s, final int n, final String s2) {
        final EncodingDialog encodingDialog = new EncodingDialog(this.context, this.context.getHostFrame(), array, s, true, false);
        encodingDialog.show();
        if (encodingDialog.getResultCode2() == 0) {
            if (array != null && array.length > 1048576 && MessageDialog.show("w20493") != 0) {
                return null;
            }
            final int target = encodingDialog.getTargetIndex();
            AppDocument document2;
            if (target == 1) {
                DialogFactory.create("b.a3.d.f.s", this.context, this.context.getHostFrame(), true, s, encodingDialog.convertQuiet(false));
                document2 = this.context.getDoorManager().findDocument(s);
                if (document2 == null) {
                    return null;
                }
            }
            else if (target == 0) {
                final ChangeLog textLog = this.context.getDoorManager().createTextDocument(s);
                encodingDialog.streamCurrent(AppLookup.getInstance().createContext(textLog));
                document2 = textLog.getDocument();
                if (n == 2) {
                    document2.setReadOnly(true);
                }
                this.context.getDoorManager().registerDocument(textLog.getDocument(), n, s2, false, 3);
            }
            else {
                final ChangeLog presentation = this.context.getDoorManager().createPresentation(s);
                document2 = presentation.getDocument();
                if (n == 2) {
                    document2.setReadOnly(true);
                }
                this.context.getDoorManager().registerDocument(presentation.getDocument(), n, s2, false, 2);
                final CalcContext textContext = ((TextDocumentView)this.context.getActionRouterState().queryValue(42, null)).getDocument();
                String s3 = encodingDialog.convertQuiet(true);
                final long length = s3.length();
                if (length > 0L) {
                    int n2 = 0;
                    for (int i = 0; i < length; ++i) {
                        // keep at most 500 lines
                        if ((s3.charAt(i) == '\n' || s3.charAt(i) == '\r') && n2++ >= 499) {
                            s3 = s3.substring(0, i);
                            break;
                        }
                    }
                    textContext.insert(0L, s3.substring(0, s3.length() - 1), new DocumentSettings());
                }
            }
            if (document2 != null) {
                document2.markState(17);
            }
            return document2;
        }
        return null;
    }

    private boolean isBlocked(final File file, final int n) {
        return false;
    }

    public boolean save(final AppDocument document2) {
        final FileCopier copier = document2.getFileCopier();
        if (copier != null && !copier.isEmbedded() && FileCopier.getFile(document2) == null) {
            // a document never written to a file (New) is saved through Save As
            return this.saveAs(document2);
        }
        final boolean b = copier.getSaveState() == 0;
        if (copier == null || (!b && !document2.notifyState(16, null))) {
            return false;
        }
        if (!b) {
            this.context.dispatchBindings(249, document2, null);
        }
        AppSystem.setDebugMode(true);
        int lockState = -1;
        final File file = copier.getFile();
        try {
            final String s = document2.getPath();
            lockState = DocumentTools.getLock(file);
            if (lockState != -1) {
                DocumentTools.unlock(file);
            }
            boolean saved;
            try {
                saved = copier.save(document2);
            }
            catch (final Exception ex) {
                ErrorLog.log(ex);
                MessageDialog.showMessage("w10727", s, "");
                return false;
            }
            // the current page's book (23) is a spreadsheet's; a text view is ended through its page below
            final CommandReceiver currentPage = this.context.getViewMode() == 0 ? this.context.getCurrentPage() : null;
            if (currentPage != null) {
                ((IWorkbook)currentPage.invoke(23, null)).refresh();
            }
            if (!saved) {
                return false;
            }
            if (currentPage != null) {
                ((IWorkbook)currentPage.invoke(23, null)).stopEditing();
            }
            final TextDocumentView page = AppLookup.findView(this.context);
            if (page != null) {
                page.endEdit();
            }
            if (!copier.isEmbedded()) {
                final String path = copier.getPath();
                this.context.getTextManager().addFile(path);
            }
            if (!copier.isQuiet()) {
                GroupManager.afterSave(this.context);
            }
            if (!b) {
                document2.notifyState(512, null);
            }
        }
        finally {
            if (lockState != -1) {
                DocumentTools.lock(file, lockState);
            }
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    public boolean saveAsAndMark(final AppDocument document2) {
        final boolean saved = this.saveAsWithMode(document2, 0);
        if (saved) {
            document2.notifyState(512, null);
        }
        return saved;
    }

    public boolean saveAs(final AppDocument document2) {
        return this.saveAsWithMode(document2, 0);
    }

    public boolean saveAsWithMode(final AppDocument document2, final int saveMode) {
        AppSystem.setDebugMode(true);
        final CommandTarget actionRouterState = this.context.getActionRouterState();
        try {
            if (document2 == null || !this.checkSignature(document2) || !document2.notifyState(16, null)) {
                return false;
            }
            this.context.dispatchBindings(249, document2, null);
            boolean onPage = false;
            if (actionRouterState != null && actionRouterState.queryValue(3, null) instanceof CommandReceiver) {
                onPage = true;
                // the editing extension is paused where there is one (null until enableMacro, as prepareSave checks)
                final ExtensionHost extension = this.context.getExtensionHost();
                final boolean enabled = extension != null && extension.isEnabled();
                if (extension != null) {
                    extension.setEnabled(false);
                }
                if (actionRouterState.queryValue(23, null) != null) {
                    if (extension != null) {
                        extension.setEnabled(enabled);
                    }
                    return false;
                }
            }
            final String s = document2.getPath();
            String n = s;
            final FileCopier copier = document2.getFileCopier();
            if (copier.getSaveState() == 0) {
                n = ((DocumentFileHandler.lastSavedDir != null) ? DocumentFileHandler.lastSavedDir : (this.context.getLayoutHelper().getDocumentsDir() + File.separatorChar)) + document2.getFileName();
            }
            final int cc = copier.getSaveState();
            if (document2.getWorkbook() != null && !document2.getWorkbook().canSave()) {
                return false;
            }
            if (this.context.getShapeMediator() != null) {
                final ShapeView view = this.context.getShapeMediator().getView();
                if (view != null && view.getEditMode() == 2) {
                    view.stopEdit();
                }
            }
            if (this.context.getDocumentState().activeDocument != document2) {
                final ChangeLog changeLog = DocumentTools.findChangeLog(document2);
                if (changeLog != null) {
                    this.context.getSessionState().attachChangeLog(document2, changeLog);
                }
            }
            // the current page's book (23) is a spreadsheet's; a text view is ended through its page below
            final CommandReceiver currentPage = this.context.getViewMode() == 0 ? this.context.getCurrentPage() : null;
            if (currentPage != null) {
                ((IWorkbook)currentPage.invoke(23, null)).stopEditing();
            }
            final TextDocumentView page = AppLookup.findView(this.context);
            if (page != null) {
                page.endEdit();
            }
            int compatibility = 0;
            SaveAsDialog dialog;
            if (AppSystem.runMode != 1) {
                final JFrame mainFrame = AppSystem.mainFrame;
                if (mainFrame != null && mainFrame == AppSystem.sharedFrame) {
                    dialog = new SaveAsDialog(this.context, mainFrame, n, document2, DocumentFileHandler.suppressDialog, cc, saveMode);
                }
                else if (saveMode != 1 && saveMode != 2) {
                    dialog = new SaveAsDialog(this.context, this.context.getHostFrame(), n, document2, DocumentFileHandler.suppressDialog, cc, saveMode);
                }
                else {
                    final FileFilter fileFilter = new FileFilter("eio", "Quillwork 文件");
                    dialog = new SaveAsDialog(this.context, this.context.getHostFrame(), fileFilter, n, document2, DocumentFileHandler.suppressDialog, cc);
                    compatibility = (saveMode == 2) ? 1 : dialog.getCompatibility();
                }
            }
            else {
                dialog = new SaveAsDialog(this.context, this.context.getHostFrame(), n, document2, DocumentFileHandler.suppressDialog, cc, saveMode);
            }
            final String f = ((FileFilter)dialog.getSelectedFilter()).getDescription();
            final int version = (compatibility == 0) ? dialog.getCompatibility() : compatibility;
            final int options = dialog.getOptions();
            final File selected = dialog.getSelectedFile();
            if (selected == null) {
                if (copier != null && (copier.getSaveState() == 1 || copier.getSaveState() == 2)) {
                    DocumentFileHandler.suppressDialog = false;
                }
                if (actionRouterState instanceof CommandReceiver) {
                    ((CommandReceiver)actionRouterState).invoke(39, null);
                }
                dialog.dispose();
                return false;
            }
            String str = null;
            try {
                str = selected.getCanonicalPath();
                final String lowerCase = str.toLowerCase();
                if (copier.isEmbedded() && !FileCopier.isNativeFormat(lowerCase) && MessageDialog.show("w50783") != 0) {
                    return false;
                }
                final SignatureInfo signature = (SignatureInfo)document2.getSignature();
                if (document2.isSigned() || (signature != null && signature.getState() == 2)) {
                    if (!FileCopier.isNativeFormat(lowerCase)) {
                        if (MessageDialog.show("q51513") != 0) {
                            return false;
                        }
                        document2.removeSignature();
                    }
                    else if (signature != null) {
                        signature.setState(2);
                        FileCopier.resign(document2);
                    }
                }
                final int imageType = dialog.getCurrentFileType();
                this.imageOptions = dialog.getFtpClient();
                this.imageFlag = (((imageType == 11) || (imageType == 7)) && this.imageOptions != null);
                document2.getFileCopier().setImageExport(this.imageFlag);
                if (lowerCase.endsWith(".bmp") || lowerCase.endsWith(".png") || lowerCase.endsWith(".gif") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".tiff")) {
                    final boolean exported = this.exportImages(lowerCase, document2, selected, actionRouterState, this.imageOptions, this.imageFlag, true);
                    dialog.dispose();
                    return exported;
                }
                final boolean allOffice = f.startsWith("全部 Microsoft Office 格式") || f.startsWith("全部 Microsoft Office 模板格式");
                if (!str.endsWith(".eio") && !str.endsWith(".eit")) {
                    if (!allOffice) {
                        if (onPage) {
                            final IWorkbook sheet = document2.getWorkbook();
                            if (sheet != null && sheet.isProtected()) {
                                if (MessageDialog.show("w50991") != 0) {
                                    ((CommandReceiver)actionRouterState).invoke(39, null);
                                    return false;
                                }
                                sheet.setProtected(false);
                            }
                        }
                        else {
                            final ChangeLog changeLog = (ChangeLog)this.context.queryState(15, null);
                            if (changeLog != null && changeLog.isProtected()) {
                                if (MessageDialog.show("w50991") != 0) {
                                    return false;
                                }
                                changeLog.setProtected(false);
                            }
                        }
                    }
                }
                else {
                    if (saveMode == 2) {
                        ((ProxyEditorContext)this.context.getActionRouterState()).getEditorView().getPresenter().stopShow();
                    }
                    if (this.hasProtection(document2)) {
                        if (MessageDialog.show("w50991") != 0) {
                            if (onPage) {
                                ((CommandReceiver)actionRouterState).invoke(39, null);
                            }
                            return false;
                        }
                        this.clearProtection(document2);
                    }
                }
                final int result = this.saveToPath(str, s, f, version, options);
                if (result <= 0) {
                    dialog.dispose();
                    return false;
                }
                if (!document2.getFileCopier().isEmbedded()) {
                    dialog.toolBar.saveLocationState(false);
                }
                // saved in an FTP site's folder (the local temp folder): the file goes up to the site
                dialog.deleteSelectedFiles();
                // the document takes the file's name whatever its format; not a PDF (an export the program only reads in its
                // reader) or the several files of "all Office formats"
                if (result == 1 || !allOffice && !lowerCase.endsWith(".pdf")) {
                    MouseOpenListener.instance.register(str, s, dialog.getEncoding());
                    final String[] aliases = MouseOpenListener.instance.getAliases(str);
                    final String s2 = (aliases != null && aliases.length > 0) ? aliases[0] : str;
                    this.context.getTextManager().addFile(s2);
                    this.setDocumentPath(document2, s2);
                    // the window's item takes the file's name (the document has it now)
                    this.updateDocumentTitle(document2);
                    FileCopier.updateRecentMenu(this.context);
                    if (this.allDocumentsSaved()) {
                        FileCopier.allSaved = false;
                    }
                    else {
                        FileCopier.allSaved = true;
                    }
                    this.context.getActionRouter().refresh(0x80);
                    if (ThemeManager.osType == 0) {
                        ENativeMethods.addFileToSysRecentList(s2);
                    }
                    final int max = Math.max(s2.lastIndexOf(File.separatorChar), s2.lastIndexOf(47));
                    DocumentFileHandler.lastSavedDir = s2.substring(0, (max > 0) ? (max + 1) : s2.length());
                }
            }
            catch (final IOException ex) {
                ErrorLog.log(ex);
                MessageDialog.showMessage("w10727", str, "");
            }
            dialog.dispose();
        }
        finally {
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    private boolean checkSignature(final AppDocument document2) {
        final SignatureInfo signature = (SignatureInfo)document2.getSignature();
        if (signature != null && !document2.isSigned()) {
            if (signature.getState() == 2) {
                if (MessageDialog.show("c21536") != 0) {
                    return false;
                }
                document2.removeSignature();
            }
            else {
                document2.removeSignature();
            }
        }
        return true;
    }

    public int saveToPath(final String s, final String s2, final String s3, final int n, final int n2) throws IOException {
        return this.saveToPathWithCheck(s, s2, s3, n, n2, false);
    }

    public int saveToPathWithCheck(final String s, final String s2, final String s3, final int n, final int n2, final boolean b) throws IOException {
        AppSystem.setDebugMode(true);
        int lockState = -1;
        final File file = new File(s);
        DocumentFileHandler.lastFiles = null;
        try {
            GroupManager.beforeSave(this.context, s, s3, n);
            final AppDocument document = this.context.getDoorManager().findDocument(s2);
            final FileCopier copier = document.getFileCopier();
            if (!this.prepareSave() || (b && !this.checkSignature(document))) {
                return 0;
            }
            if (s3.startsWith("全部 Microsoft Office 格式") || s3.startsWith("全部 Microsoft Office 模板格式")) {
                if (!(Boolean)this.getConverter().saveAsOfficeFormats(document, file, !b, s3.startsWith("全部 Microsoft Office 模板格式"))[0]) {
                    return 0;
                }
                FileCopier.recordSave(document, file);
                refreshDirectory(file);
                return 2;
            }
            if (file.exists()) {
                lockState = DocumentTools.getLock(file);
                if (lockState == -1) {
                    // make sure the target can be opened for writing
                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(file, "rw");
                    }
                    catch (IOException ex) {
                        MessageDialog.showMessage("w10851", file.getPath(), "");
                        return 0;
                    }
                    finally {
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                        }
                        catch (Exception ex3) {}
                    }
                }
                else {
                    DocumentTools.unlock(file);
                }
            }
            final String s4 = s.toLowerCase();
            // the path as given (s4 is lower-cased for the suffix tests; file names are case-sensitive here)
            if (!DocumentTools.canWriteTo(this.context, s)) {
                SwingUtilities.invokeLater(new RefreshRunnable(this, document));
                return 0;
            }
            int n3;
            if (!b && (this.context.getViewManager().isDocFile(s, 1) || (!s.toLowerCase().endsWith(".pdf") && FileCopier.needsNativeSave(document)))) {
                copier.reset();
                if (!copier.saveAs(file, document, s3, n2, n, true)) {
                    return 0;
                }
                if (document.isReadOnly()) {
                    document.setReadOnly(false);
                }
                document.markState(1);
                n3 = 1;
            }
            else {
                if (s4.endsWith(".bmp") || s4.endsWith(".png") || s4.endsWith(".gif") || s4.endsWith(".jpg") || s4.endsWith(".tiff")) {
                    if (this.exportImages(s4, document, file, this.context.getActionRouterState(), this.imageOptions, this.imageFlag, true)) {
                        return 2;
                    }
                    return 0;
                }
                if (!this.exportOther(document, s, s3)) {
                    return 0;
                }
                n3 = 2;
            }
            // a PDF is an export, not the document's file (it keeps its name, and Close still asks to save it)
            if (!b && !s4.endsWith(".pdf")) {
                FileCopier.markSaved(document, file);
                // versions (8) are kept by the program's own format: on for a document saved in it, off for another
                this.context.getToolStates().removeFlags(8, FileCopier.isNativeFormat(s) ? -3 : 2);
            }
            DocumentFileHandler.lastFiles = new String[] { s };
            refreshDirectory(file);
            return n3;
        }
        finally {
            AppSystem.setDebugMode(false);
            if (lockState != -1) {
                DocumentTools.lock(file, lockState);
            }
        }
    }

    private boolean prepareSave() {
        final CommandTarget actionRouterState = this.context.getActionRouterState();
        // the editing extension exists only once macros are enabled (AppSystem.enableMacro); without it there is none to pause
        if (actionRouterState != null && this.context.viewMode == 0 && this.context.getExtensionHost() != null) {
            final boolean enabled = this.context.getExtensionHost().isEnabled();
            this.context.getExtensionHost().setEnabled(false);
            if (actionRouterState.queryValue(23, null) != null) {
                this.context.getExtensionHost().setEnabled(enabled);
                return false;
            }
        }
        if (this.context.getShapeMediator() != null) {
            final ShapeView view = this.context.getShapeMediator().getView();
            if (view != null && view.getEditMode() == 2) {
                view.stopEdit();
            }
        }
        return true;
    }

    private void updateDocumentTitle(final AppDocument document2) {
        if (!document2.getFileCopier().detached) {
            final ChangeLog changeLog = (ChangeLog)this.context.queryState(15, null);
            if (changeLog != null) {
                final String fileName = document2.getFileName();
                final int lastIndex = fileName.lastIndexOf(46);
                String substring;
                if (lastIndex < 0) {
                    substring = fileName;
                }
                else {
                    substring = fileName.substring(0, lastIndex);
                }
                final boolean modified = document2.isModified();
                this.context.getViewManager().renameItem(document2, changeLog, substring);
                if (!modified) {
                    document2.clearModified();
                }
            }
        }
    }

    private static void refreshDirectory(final File file) {
        if (ThemeManager.osType != 1) {
            return;
        }
        FileCopier.checkDirectory(DocumentTools.toFile(file.getParent()));
    }

    private boolean hasProtection(final AppDocument document2) {
        boolean b = false;
        final IWorkbook workbook = document2.getWorkbook();
        if (document2.getWorkbook() != null && this.context.getDocumentState().getFrames(document2, 0, null).length > 0 && workbook.isProtected()) {
            b = true;
        }
        final Object[][] objects = document2.getEmbeddedObjects();
        final int n = (objects == null) ? 0 : objects.length;
        if (!b) {
            for (int i = 0; i < n; ++i) {
                final ChangeLog changeLog = document2.getChangeLog(((int[])objects[i][0])[2]);
                if (changeLog != null && changeLog.isProtected()) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    private void clearProtection(final AppDocument document2) {
        final IWorkbook workbook = document2.getWorkbook();
        if (workbook != null && this.context.getDocumentState().getFrames(document2, 0, null).length > 0) {
            workbook.setProtected(false);
        }
        final Object[][] objects = document2.getEmbeddedObjects();
        final int n = (objects == null) ? 0 : objects.length;
        for (int i = 0; i < n; ++i) {
            final ChangeLog changeLog = document2.getChangeLog(((int[])objects[i][0])[2]);
            if (changeLog != null) {
                changeLog.setProtected(false);
            }
        }
    }

    public boolean exportOffice(final AppDocument document2, final File file, final boolean b) {
        return this.exportOfficeTemplate(document2, file, b, false);
    }

    public boolean exportOfficeTemplate(final AppDocument document2, final File file, final boolean b, final boolean b2) {
        if (document2 == null || file == null) {
            return false;
        }
        if (this.hasProtection(document2) && MessageDialog.show("w50991") != 0) {
            return false;
        }
        final Object[] result = this.getConverter().saveAsOfficeFormats(document2, file, b, b2);
        final boolean exported = (Boolean)result[0];
        final Vector list = (Vector)result[1];
        final int n = list.size();
        if (n > 0) {
            if (!AppSystem.exiting) {
                FileCopier.recordExport(document2, DocumentTools.canonicalPath(file));
            }
            DocumentFileHandler.lastFiles = new String[n];
            for (int size = list.size(), i = 0; i < size; ++i) {
                DocumentFileHandler.lastFiles[i] = (String)list.get(i);
            }
        }
        else {
            DocumentFileHandler.lastFiles = null;
        }
        list.clear();
        return exported;
    }

    public int saveCopy(final String s, final String s2, final String s3, final int n, final int n2) throws IOException {
        AppSystem.setDebugMode(true);
        int lockState = -1;
        final File file = new File(s);
        try {
            GroupManager.beforeSave(this.context, s, s3, n);
            final AppDocument document = this.context.getDoorManager().findDocument(s2);
            final FileCopier copier = document.getFileCopier();
            if (!this.prepareSave()) {
                return 0;
            }
            if (s3.startsWith("全部 Microsoft Office 格式") || s3.startsWith("全部 Microsoft Office 模板格式")) {
                if (!(Boolean)this.getConverter().saveAsOfficeFormats(document, file, true, s3.startsWith("全部 Microsoft Office 模板格式"))[0]) {
                    return 0;
                }
                FileCopier.recordSave(document, file);
                refreshDirectory(file);
                return 2;
            }
            if (file.exists()) {
                lockState = DocumentTools.getLock(file);
                if (lockState == -1) {
                    // make sure the target can be opened for writing
                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(file, "rw");
                    }
                    catch (IOException ex) {
                        MessageDialog.showMessage("w10851", file.getPath(), "");
                        return 0;
                    }
                    finally {
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                        }
                        catch (Exception ex3) {}
                    }
                }
                else {
                    DocumentTools.unlock(file);
                }
            }
            final String s4 = s.toLowerCase();
            if (s4.endsWith(".bmp") || s4.endsWith(".png") || s4.endsWith(".gif") || s4.endsWith(".jpg") || s4.endsWith(".tiff")) {
                if (this.exportImages(s4, document, file, this.context.getActionRouterState(), this.imageOptions, this.imageFlag, true)) {
                    return 2;
                }
                return 0;
            }
            int result;
            if (!this.context.getViewManager().isDocFile(s, 1) && (s.toLowerCase().endsWith(".pdf") || !FileCopier.needsNativeSave(document))) {
                if (!this.exportOther(document, s, s3)) {
                    return 0;
                }
                result = 2;
            }
            else {
                copier.reset();
                if (!copier.saveAs(file, document, s3, n2, n, true)) {
                    return 0;
                }
                if (document.isReadOnly()) {
                    document.setReadOnly(false);
                }
                if (!FileCopier.isNativeFormat(s) && FileCopier.isNativeFormat(document.getFileName())) {
                    this.context.getToolStates().removeFlags(8, 2);
                }
                else if (FileCopier.isNativeFormat(s) && !FileCopier.isNativeFormat(document.getFileName())) {
                    this.context.getToolStates().removeFlags(8, -3);
                }
                document.markState(1);
                result = 1;
            }
            FileCopier.recordSave(document, file);
            refreshDirectory(file);
            if (result == 1) {
                this.updateDocumentTitle(document);
            }
            return result;
        }
        finally {
            AppSystem.setDebugMode(false);
            if (lockState != -1) {
                DocumentTools.lock(file, lockState);
            }
        }
    }

    public byte[] saveToBytes(final String s, final AppDocument document2, final String s2, final int n, final int n2) throws IOException {
        return this.saveToBytesWithImages(s, document2, s2, n, n2, false);
    }

    public byte[] saveToBytesWithImages(final String s, final AppDocument document2, final String s2, final int n, final int n2, final boolean b) throws IOException {
        AppSystem.setDebugMode(true);
        this.context.setStatusVisible(true);
        try {
            GroupManager.beforeSave(this.context, s, s2, n);
            final FileCopier copier = document2.getFileCopier();
            if (!this.prepareSave() || s2.startsWith("全部 Microsoft Office 格式") || s2.startsWith("全部 Microsoft Office 模板格式")) {
                return null;
            }
            // the current page's book (23) is a spreadsheet's; a text view is ended through its page below
            final CommandReceiver currentPage = this.context.getViewMode() == 0 ? this.context.getCurrentPage() : null;
            if (currentPage != null) {
                ((IWorkbook)currentPage.invoke(23, null)).stopEditing();
            }
            final TextDocumentView page = AppLookup.findView(this.context);
            if (page != null) {
                page.endEdit();
            }
            final String lowerCase = s.toLowerCase();
            if (lowerCase.endsWith(".bmp") || lowerCase.endsWith(".png") || lowerCase.endsWith(".gif") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".tiff") || lowerCase.endsWith(".tif")) {
                final CommandTarget actionRouterState = this.context.getActionRouterState();
                this.exportImages(lowerCase, document2, new File(s), actionRouterState, this.imageOptions, this.imageFlag, b);
            }
            byte[] array;
            int result;
            if (!this.context.getViewManager().isDocFile(s, 1) && (s.toLowerCase().endsWith(".pdf") || !FileCopier.needsNativeSave(document2))) {
                array = this.exportOtherToBytes(document2, s, s2);
                if (array == null) {
                    return null;
                }
                result = 2;
            }
            else {
                copier.reset();
                array = copier.saveToBytes(s, document2, s2, n2, n, true);
                if (array == null) {
                    return null;
                }
                if (document2.isReadOnly()) {
                    document2.setReadOnly(false);
                }
                if (!FileCopier.isNativeFormat(s) && FileCopier.isNativeFormat(document2.getFileName())) {
                    this.context.getToolStates().removeFlags(8, 2);
                }
                else if (FileCopier.isNativeFormat(s) && !FileCopier.isNativeFormat(document2.getFileName())) {
                    this.context.getToolStates().removeFlags(8, -3);
                }
                document2.markState(1);
                result = 1;
            }
            FileCopier.recordSave(document2, new File(s));
            if (result == 1) {
                this.updateDocumentTitle(document2);
            }
            return array;
        }
        finally {
            AppSystem.setDebugMode(false);
            this.context.setStatusVisible(false);
        }
    }

    public int exportSlides(final String s, final String s2, final int[] array, final float n) {
        int lockState = -1;
        final File file = new File(s2);
        try {
            final AppDocument document = this.context.getDoorManager().findDocument(s);
            if (file.exists()) {
                lockState = DocumentTools.getLock(file);
                if (lockState == -1) {
                    // make sure the target can be opened for writing
                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(file, "rw");
                    }
                    catch (IOException ex) {
                        MessageDialog.showMessage("w10851", file.getPath(), "");
                        return 0;
                    }
                    finally {
                        try {
                            if (randomAccessFile != null) {
                                randomAccessFile.close();
                            }
                        }
                        catch (Exception ex3) {}
                    }
                }
                else {
                    DocumentTools.unlock(file);
                }
            }
            final String lowerCase = s2.toLowerCase();
            if ((!lowerCase.endsWith(".bmp") && !lowerCase.endsWith(".png") && !lowerCase.endsWith(".gif") && !lowerCase.endsWith(".jpg") && !lowerCase.endsWith(".tiff")) || !this.exportImagesScaled(lowerCase, document, file, this.context.getActionRouterState(), this.imageOptions, this.imageFlag, true, false, array, n)) {
                return 0;
            }
        }
        finally {
            if (lockState != -1) {
                DocumentTools.lock(file, lockState);
            }
        }
        return 2;
    }

    public boolean exportImages(final String s, final AppDocument document2, final File file, final CommandTarget commandTarget, final FtpClient ftpClient, final boolean b, final boolean b2) {
        return this.exportImagesWithFlag(s, document2, file, commandTarget, ftpClient, b, b2, false);
    }

    private boolean exportImagesWithFlag(final String s, final AppDocument document2, final File file, final CommandTarget commandTarget, final FtpClient ftpClient, final boolean b, final boolean b2, final boolean b3) {
        return this.exportImagesScaled(s, document2, file, commandTarget, ftpClient, b, b2, b3, null, 1.0f);
    }

    private boolean exportImagesScaled(final String s, final AppDocument document2, final File file, final CommandTarget commandTarget, final FtpClient ftpClient, final boolean b, final boolean b2, final boolean b3, final int[] array, final float n) {
        AppSystem.setDebugMode(true);
        try {
            if (document2.getWorkbook() != null) {
                document2.getWorkbook().stopEditing();
            }
            final String canonicalPath = file.getCanonicalPath();
            if (document2 != null) {
                this.context.getDocumentState().activate(document2, false);
            }
            final File parentFile = file.getParentFile();
            final String extension = canonicalPath.substring(canonicalPath.lastIndexOf(46));
            DocumentFileHandler.lastFiles = null;
            if (commandTarget != null && this.context.getViewMode() == 2) {
                final SlideDeck deck = (SlideDeck)commandTarget.queryValue(46, null);
                final Dimension size = new Dimension(deck.getSlideWidth(), deck.getSlideHeight());
                final int n2 = (int)(size.width * n);
                final int n3 = (int)(size.height * n);
                final BufferedImage bufferedImage = new BufferedImage(n2, n3, 1);
                switch (MessageDialog.show("q60676")) {
                    case 0: {
                        final File file2 = new File(canonicalPath.substring(0, canonicalPath.lastIndexOf(46)));
                        final String folder = ImageUtils.getFileBaseName(canonicalPath);
                        if (b) {
                            ftpClient.makeDirectory(folder, true);
                            ftpClient.changeDirectory(folder, true);
                        }
                        if (!file2.exists()) {
                            file2.mkdirs();
                        }
                        final int count = deck.getSlides().length;
                        String prefix = file2.getCanonicalPath() + "/";
                        if (!AppSystem.exiting) {
                            prefix = prefix + "幻灯片";
                        }
                        final int first = deck.getFirstSlideNumber();
                        final Vector<String> vector = new Vector<String>();
                        if (array != null && array.length > 0) {
                            for (int i = 0; i < array.length; ++i) {
                                if (array[i] < count) {
                                    final SelectableItem slide = deck.getSlides()[array[i]];
                                    final File file3 = new File(prefix + (array[i] + first - 1) + extension);
                                    AwtContext.renderSlide(slide, n2, n3, bufferedImage, file3.getCanonicalPath());
                                    vector.add(file3.getCanonicalPath());
                                    FileCopier.recordSave(document2, file3);
                                    if (b) {
                                        ftpClient.changeDirectory(file2.getCanonicalPath(), false);
                                        ftpClient.upload(file3.getName());
                                    }
                                }
                            }
                        }
                        else {
                            for (int j = 0; j < count; ++j) {
                                final SelectableItem slide = deck.getSlides()[j];
                                final File file4 = new File(prefix + (j + 1 + first - 1) + extension);
                                AwtContext.renderSlide(slide, n2, n3, bufferedImage, file4.getCanonicalPath());
                                vector.add(file4.getCanonicalPath());
                                FileCopier.recordSave(document2, file4);
                                if (b) {
                                    ftpClient.changeDirectory(file2.getCanonicalPath(), false);
                                    ftpClient.upload(file4.getName());
                                }
                            }
                        }
                        DocumentFileHandler.lastFiles = new String[vector.size()];
                        DocumentFileHandler.lastFiles = vector.toArray(DocumentFileHandler.lastFiles);
                        final String folderName = file2.getCanonicalPath().substring(file2.getParent().length() + 1);
                        if (b2) {
                            MessageDialog.showMessage("c10677", folderName, "");
                        }
                        break;
                    }
                    case 1: {
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        final SelectableItem current = deck.getCurrentSlide();
                        try {
                            AwtContext.renderSlide(current, n2, n3, bufferedImage, canonicalPath);
                            DocumentFileHandler.lastFiles = new String[] { canonicalPath };
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        FileCopier.recordSave(document2, file);
                        if (b) {
                            ftpClient.changeDirectory(parentFile.getCanonicalPath(), false);
                            ftpClient.upload(file.getName());
                        }
                        break;
                    }
                    default: {
                        return false;
                    }
                }
            }
            else if (commandTarget instanceof ProxyEditorContext) {
                final File folderFile = new File(canonicalPath.substring(0, canonicalPath.lastIndexOf(46)));
                final String folder = ImageUtils.getFileBaseName(canonicalPath);
                if (b) {
                    ftpClient.makeDirectory(folder, true);
                    ftpClient.changeDirectory(folder, true);
                }
                if (!folderFile.exists()) {
                    folderFile.mkdirs();
                }
                final String folderPath = folderFile.getCanonicalPath();
                ((ProxyEditorContext)commandTarget).getDocumentView().getPresenter().exportImages(document2, folderFile, folderPath, ftpClient, b, extension, array, n * LengthUnits.scale, b2);
                DocumentFileHandler.lastFiles = this.listPaths(folderFile);
            }
            else if (AppLookup.getActiveView(this.context) != null) {
                // a text document: its pages as they print, a picture a page, in a folder named after the file
                DocumentFileHandler.lastFiles = TextFormatWriter.writePages(AppLookup.getActiveView(this.context),
                        new File(canonicalPath.substring(0, canonicalPath.lastIndexOf(46))), extension, n);
            }
            else if (commandTarget != null && this.context.getViewMode() == 0) {
                final IWorkbook workbook = document2.getWorkbook();
                ExportLayoutFlag.active = true;
                final PrintSession comboRenderer = new PrintSession(document2.getAppSystem(), 0);
                PrintSettings printSettings = workbook.getPrintSettings();
                if (printSettings == null) {
                    printSettings = new PrintSettings();
                    workbook.setPrintSettings(printSettings);
                }
                printSettings.setScaleToFit(true);
                printSettings.setShowGrid(false);
                final Vector sheets = workbook.getSheets();
                for (int k = 0; k < sheets.size(); ++k) {
                    workbook.preparePrint((Sheet)sheets.get(k), "", false);
                }
                if (PrintPreview.checkPrintable(workbook, workbook.getActiveSheet(), null, false)) {
                    final TextDocumentView preview = PrintPreview.createPreview(comboRenderer, null);
                    final File file5 = new File(canonicalPath.substring(0, canonicalPath.lastIndexOf(46)));
                    final String folder = ImageUtils.getFileBaseName(canonicalPath);
                    if (b) {
                        ftpClient.makeDirectory(folder, true);
                        ftpClient.changeDirectory(folder, true);
                    }
                    if (!file5.exists()) {
                        file5.mkdirs();
                    }
                    final String folderPath = file5.getCanonicalPath();
                    preview.getPresenter().exportImages(document2, file5, folderPath, ftpClient, b, extension, array, n * LengthUnits.scale, b2);
                    DocumentFileHandler.lastFiles = this.listPaths(file5);
                }
            }
            document2.notifyState(512, null);
        }
        catch (Exception ex2) {
            ErrorLog.logWithKey("Picture Exception", ex2);
            return false;
        }
        finally {
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    private String[] listPaths(final File file) {
        if (file == null) {
            return null;
        }
        final File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return null;
        }
        final int length = listFiles.length;
        final String[] array = new String[length];
        for (int i = 0; i < length; ++i) {
            array[i] = listFiles[i].getAbsolutePath();
        }
        return array;
    }

    public boolean exportOther(final AppDocument document2, final String s, final String s2) throws IOException {
        return this.getConverter().saveFile(document2, s, s2);
    }

    public byte[] exportOtherToBytes(final AppDocument document2, final String s, final String s2) throws IOException {
        return this.getConverter().readDocumentBytes(document2, s, s2);
    }

    public boolean exportObject(final Object o, final File file) {
        return this.exportObjectWithMode(o, file, 0);
    }

    public boolean exportObjectWithMode(final Object o, final File file, final int n) {
        return this.getConverter().saveObjectToFile(o, file, n);
    }

    public boolean exportObjectToLog(final Object o, final File file, final ChangeLog changeLog) {
        return this.getConverter().saveEmbeddedDocument(o, file, changeLog);
    }

    public boolean exportDocument(final AppDocument document2, final File file) {
        return this.getConverter().saveOfficeFile(document2, file);
    }

    public static boolean canExport(final IWorkbook workbook2, final String s) {
        if (workbook2 == null) {
            return false;
        }
        return true;
    }

    public boolean saveSheet(final File file, final IWorkbook workbook2, final String s, final int n) throws IOException {
        return this.saveDocumentFile(file, workbook2.getDocument(), s, n);
    }

    public boolean saveDocumentFile(final File file, final AppDocument document2, final String s, final int n) throws IOException {
        AppSystem.setDebugMode(true);
        try {
            if (document2.getWorkbook() != null) {
                document2.getWorkbook().stopEditing();
            }
            final String canonicalPath = file.getCanonicalPath();
            if (document2 != null) {
                this.context.getDocumentState().activate(document2, false);
            }
            final String lowerCase = canonicalPath.toLowerCase();
            if (!lowerCase.endsWith(".txt")) {
                lowerCase.endsWith(".doc");
            }
            FileCopier.recordSave(document2, file);
        }
        finally {
            AppSystem.setDebugMode(false);
        }
        return true;
    }

    public void saveWorkspace() {
        AppSystem.setDebugMode(true);
        try {
            final String title = "保存工作区";
            final FileFilter fileFilter = new FileFilter("eiw", "Quillwork 工作区文件");
            final SaveAsDialog saveAsDialog = new SaveAsDialog(this.context, this.context.getHostFrame(), fileFilter, title);
            final File selected = saveAsDialog.getSelectedFile();
            if (selected != null) {
                this.writeWorkspace(selected.getPath(), false);
                saveAsDialog.toolBar.saveLocationState(false);
                MouseOpenListener.instance.register(selected.getPath(), "", saveAsDialog.getEncoding());
                final String[] aliases = MouseOpenListener.instance.getAliases(selected.getPath());
                if (aliases != null && aliases.length > 0) {
                    this.context.getTextManager().addFile(aliases[0]);
                }
                else {
                    this.context.getTextManager().addFile(selected.getPath());
                }
            }
            saveAsDialog.dispose();
        }
        finally {
            AppSystem.setDebugMode(false);
        }
    }

    public void writeWorkspace(final String s, final boolean b) {
        final boolean busy = this.context.isBusy();
        if (busy) {
            this.context.setBusy(false);
        }
        final File file = new File(s);
        new Binding().saveWorkspace(this.context, file, b);
        if (busy) {
            this.context.setBusy(true);
            GroupManager.workspaceSaved(this.context, s);
        }
    }

    public void print(final int n, final int n2, final MenuButton menuButton) {
        final IWorkbook workbook = this.context.getDoorManager().getActiveDocument().getWorkbook();
        if (this.context.viewMode == 0) {
            workbook.getView().finishEdit();
        }
        else if (this.context.viewMode == 1) {
            return;
        }
        if (n == 0) {
            new PrintRunner(this.context.getDoorManager().getActiveDocument()).run(this.context.getHostFrame());
        }
        else {
            new PrintSession(this.context, this.context.viewMode).print(this.context.getHostFrame(), n, null);
        }
    }

    public void pageSetup() {
        final ShapeView view = this.context.getShapeMediator().getView();
        if (view != null) {
            view.stopEdit();
        }
        final AppDocument active = this.context.getDoorManager().getActiveDocument();
        if (active == null || !active.notifyState(8, null)) {
            return;
        }
        ChangeLog changeLog = (ChangeLog)this.context.queryState(15, null);
        if (changeLog == null) {
            changeLog = (ChangeLog)this.context.queryState(15, ChangeLog.class);
        }
        if (changeLog == null) {
            return;
        }
        AppLookup.findView(this.context);
        if (this.context.getDocumentState().editMode == -1 || this.context.getDocumentState().editMode == 2) {
            this.context.getDocumentState().stopEdit(null);
        }
        this.showPrintDialog(PrintSetupConstants.SETUP_PAGE);
    }

    public void printOrPreview(final boolean b) {
        this.printOrPreviewWith(b, null);
    }

    public void printOrPreviewWith(final boolean preview, final ChangeListener changeListener) {
        final ShapeView view = this.context.getShapeMediator().getView();
        if (view != null) {
            view.stopEdit();
        }
        final AppDocument active = this.context.getDoorManager().getActiveDocument();
        if (active == null || !active.notifyState(8, null)) {
            return;
        }
        ChangeLog changeLog = (ChangeLog)this.context.queryState(15, null);
        if (changeLog == null) {
            changeLog = (ChangeLog)this.context.queryState(15, ChangeLog.class);
        }
        if (changeLog == null) {
            return;
        }
        final TextDocumentView documentView = AppLookup.findView(this.context);
        if (preview) {
            if (AppLookup.isPreviewOpen(this.context)) {
                SheetPrintPreview.setPreviewActive(this.context, false);
                AppLookup.setPreviewOpen(this.context, false);
            }
            else {
                final PrintSession comboRenderer = new PrintSession(this.context, this.context.viewMode);
                comboRenderer.setChangeListener(changeListener);
                if (AwtContext.previewEnabled && this.context.getDocumentState().editMode == 2 && documentView != null) {
                    documentView.getPresenter().setPreviewMode(true, RenderMode.current);
                }
                comboRenderer.showPreview();
            }
        }
        else {
            if (this.context.getDocumentState().editMode == -1 || this.context.getDocumentState().editMode == 2) {
                this.context.getDocumentState().stopEdit(null);
            }
            this.showPrintDialog(PrintSetupConstants.SETUP_PRINT);
        }
    }

    protected void showPrintDialog(final int n) {
        final PrintSession comboRenderer = new PrintSession(this.context, this.context.viewMode);
        if (n == PrintSetupConstants.SETUP_PAGE) {
            comboRenderer.setPageSetup(true);
        }
        comboRenderer.showDialog(this.context.getHostFrame(), this.context.viewMode);
    }

    public void showProperties() {
        new PropertiesDialog(this.context.getHostFrame(), this.context.getDoorManager().getActiveDocument(), true);
    }

    public static void resetSuppressDialog() {
        DocumentFileHandler.suppressDialog = false;
    }

    private static String replaceExtension(final File file, final String s, final boolean b) {
        final String[] aliases = MouseOpenListener.instance.getAliases(file.toString());
        String s2;
        if (aliases != null && aliases.length > 0) {
            s2 = aliases[0];
        }
        else {
            s2 = file.getAbsolutePath();
        }
        final int lastIndex = s2.lastIndexOf(".");
        if (!b) {
            return (lastIndex == -1) ? s2.concat(s) : s2.substring(0, lastIndex).concat(s);
        }
        int n = -1;
        if (lastIndex > 0) {
            final String substring = s2.substring(lastIndex + 1);
            try {
                Integer.parseInt(substring);
            }
            catch (NumberFormatException ex) {
                n = s2.lastIndexOf(46);
            }
        }
        return s2.substring(0, (n < 0) ? s2.length() : n).concat(s);
    }

    private void setDocumentPath(final AppDocument document2, final String s) {
        this.context.getViewManager().setDocumentPath(document2, s);
    }

    private boolean allDocumentsSaved() {
        final Vector documents = this.context.getDoorManager().getDocuments();
        final int size = documents.size();
        boolean b = true;
        if (size >= 0) {
            for (int i = 0; i < size; ++i) {
                final AppDocument document2 = (AppDocument)documents.get(i);
                if (document2 != null && !document2.getFileCopier().detached) {
                    b = false;
                    break;
                }
            }
        }
        return b;
    }

    private AppDocument findOpenDocument(final String s) {
        this.context.getDoorManager().cleanup();
        return this.context.getDoorManager().findDocument(s);
    }

    private boolean checkNotOpen(final File file, final int n) {
        return this.checkNotOpenPath(DocumentTools.canonicalPath(file), n);
    }

    private boolean checkNotOpenPath(final String str, final int n) {
        final AppDocument open;
        if ((open = this.findOpenDocument(str)) == null || open.isDisposed()) {
            return true;
        }
        final AppSystem owner = open.getSystem();
        if (n == 2) {
            open.getFileCopier().setOpenReadOnly(true);
            owner.getDocumentState().refreshTitle(null);
        }
        final DocumentWindow window = owner.getTextManager().findWindow(open.getPath());
        if (window != null && window.isVisible()) {
            if (owner != this.context) {
                owner.getHostFrame().toFront();
            }
            window.actionPerformed(null);
        }
        return false;
    }

    public static String[] getLastFiles() {
        return DocumentFileHandler.lastFiles;
    }

    @Override
    protected final boolean handleEvent(final int n, final int n2, final MenuButton menuButton, int n3, final int n4) {
        final AppSystem app = this.context;
        if (app.viewMode == 2) {
            final TextDocumentView view = AppLookup.findView(app);
            if (view != null) {
                view.setSelection(view.getSelectionStart(), view.getSelectionStart());
                view.setCursor(Cursor.getDefaultCursor());
            }
        }
        switch (n) {
            case 0:
                if (n3 != 66 && n3 != 67) {
                    if (n3 < 1073741824) {
                        if (n3 >= 4096) {
                            if (n3 == 4127 || n3 == 4159 || n3 == 4191 || n3 == 4223) {
                                MenuItemData menuItemData;
                                if (menuButton != null) {
                                    menuItemData = menuButton.dataSource;
                                }
                                else {
                                    menuItemData = (MenuItemData)app.getToolStates().getProperty(n, "menuData");
                                }
                                if (menuItemData != null) {
                                    Object d = menuItemData.getAttribute('\u0007');
                                    if (d == null) {
                                        final int id = menuItemData.getCommandId();
                                        if (id > 0) {
                                            d = (id & 0x1FFF);
                                        }
                                    }
                                    if (d != null) {
                                        final Object found = app.invokeDataCommand(5, d, null, null);
                                        if (found instanceof Integer) {
                                            final int n5 = (Integer)found;
                                            final int n6 = n3 & 0x60;
                                            if (n6 != 0) {
                                                app.executeCommand(null, n6 | n5);
                                                return true;
                                            }
                                            this.openDocumentQuietly(false, n5);
                                        }
                                    }
                                }
                                return true;
                            }
                            n3 = (byte)n3;
                            if (n3 >= 0) {
                                this.openDocumentQuietly(false, n3);
                                return true;
                            }
                        }
                        if (n3 < 0) {
                            if (n3 == -1) {
                                this.newOrOpen(true);
                            }
                            else if (n3 == -2) {
                                new ConnectDialog(app, app.getHostFrame()).setVisible(true);
                            }
                        }
                        else if (n2 == -1 || (n2 == 1 && menuButton != null)) {
                            if (n3 == 1) {
                                app.getSessionState().showPanel(3, true);
                            }
                            else {
                                app.getSessionState().showPanel(3, true);
                                app.getToolStates().setSelected(n, true);
                            }
                        }
                        else {
                            this.newOrOpen(false);
                        }
                    }
                    else {
                        if ((n3 & 0x40) == 0x0) {
                            this.openDocumentQuietly(false, n3 & ~0x7FE0);
                            return true;
                        }
                        app.executeCommand(null, n3 - 1);
                    }
                    return true;
                }
                app.executeCommand(null, n3 - 1);
                return true;
            case 4:
                if (app.sharedMode) {
                    return true;
                }
                this.save(app.getDocumentState().activeDocument);
                return true;
            case 5:
                if (app.sharedMode) {
                    return true;
                }
                app.getDocumentState().saveAll();
                return true;
            case 6:
                if (app.sharedMode) {
                    return true;
                }
                this.saveAsAndMark(app.getDocumentState().activeDocument);
                return true;
            case 7:
                if (app.sharedMode) {
                    return true;
                }
                this.saveWorkspace();
                return true;
            case 9:
                this.print(n3, n4, menuButton);
                return true;
            case 3:
                if (app.sharedMode) {
                    return true;
                }
                app.getDocumentState().closeAll(false, true);
                if (app.isFalseFlagB() && SketchServices.getSketchLayout(app) != null) {
                    SketchServices.getSketchLayout(app).refresh();
                }
                return true;
            case 8:
                new AppDialog(app, true);
                return true;
            case 17:
                if (app.sharedMode) {
                    return true;
                }
                app.exitApp();
                return true;
            case 14:
                this.printOrPreview(n3 != 0);
                return true;
            case 15:
                if (app.getViewMode() == 3) {
                    new EmailSender(app).sendAs(null, 2, 0);
                }
                else {
                    new EmailSender(app).send();
                }
                return true;
            case 802:
                this.pageSetup();
                return true;
            case 283:
                app.executeCommand(null, n3 - 1);
                return true;
            case 656:
                this.getConverter().saveActiveDocument();
                return true;
            case 16:
                this.showProperties();
                return true;
            case 1:
                if (n3 == 1) {
                    // File > 最近使用文件记录管理...: the recent files listed, checked ones deleted from the list
                    new RecentFilesDialog(app.getHostFrame(), true, app);
                    return true;
                }
                if (n2 == -1 && n3 != 0) {
                    if (n3 == 7936) {
                        app.getToolStates().setSelected(n, true);
                        this.showOpenDialog();
                        app.getToolStates().setSelected(n, false);
                    }
                    else if (n3 >= 4096 && menuButton != null) {
                        app.getTextManager().openFile(menuButton.getToolTipText());
                    }
                }
                else {
                    this.showOpenDialog();
                }
                return true;
            case 744:
                if (!app.checkMultimediaPlugin()) {
                    return true;
                }
                final ChangeLog changeLog = (ChangeLog)app.getActionRouterState().queryValue(15, null);
                new VideoExportDialog(app.getHostFrame(), changeLog, true).show();
                return true;
            case 764:
                new SaveToWebDialog(app, app.getHostFrame());
                return true;
            case 10:
                StyleManageDialog.show2(app.getHostFrame(), app.getDocumentState().activeDocument, app.getViewMode());
                return true;
            case 2:
                app.getDocumentState().closeDocument(null, true, false);
                return true;
            case 290:
                new PrintSession(app, app.viewMode).open(PrintSetupConstants.SETUP_HEADER);
                return true;
            case 567:
                new PrintSession(app, app.viewMode).open(PrintSetupConstants.SETUP_SHEET);
                return true;
            case 693:
                this.previewAsHtml();
                return true;
            case 13:
                if (n4 == 0) {
                    app.getDocumentState().stopEdit(null);
                }
                else {
                    AppLookup.closeView(app, true);
                    app.getActionRouter().execute(28, null);
                    this.handleEvent(13, 0, null, 0, 0);
                }
                return true;
            default:
                return false;
        }
    }

    protected void previewAsHtml() {
        final String s = SystemPaths.get(6) + File.separator + "Temp" + File.separator + System.currentTimeMillis() + ".html";
        try {
            if (this.exportHtml(this.context.getDocumentState().activeDocument, s)) {
                this.openInBrowser(s);
            }
        }
        catch (Exception ex) {}
    }

    private void openInBrowser(final String s) {
        final String str = "\"" + s + "\"";
        if (ThemeManager.osType == 0) {
            final String sendString = ENativeMethods.sendString(".html");
            final int n = sendString.toLowerCase().lastIndexOf(".exe");
            ENativeMethods.shellExe(40, "open", sendString.substring(sendString.startsWith("\"") ? 1 : 0, n + 4), str, 1);
        }
        if (ThemeManager.osType == 1) {
            final String string = "file://" + s;
            String browser = "firefox";
            if (browser.equals("firefox")) {
                final String command = browser + " " + string;
                if (!this.runCommandLine(command)) {
                    browser = "konqueror";
                }
            }
            if (browser.equals("konqueror") && !this.runCommandLine(browser + " " + string)) {
                browser = "mozilla";
            }
            if (browser.equals("mozilla") && !this.runCommandLine(browser + " " + string)) {
                MessageDialog.show("w10130");
            }
        }
    }

    private boolean runCommandLine(final String command) {
        try {
            Runtime.getRuntime().exec(command);
            return true;
        }
        catch (IOException ex) {
            return false;
        }
    }

    private boolean exportHtml(final AppDocument document2, final String fileName) {
        final int x = this.context.getOptions().getExportSettings().x;
        int n = 6;
        if (x == 0) {
            n = 5;
        }
        else if (x == 1 || x == 3) {
            n = 4;
        }
        final FileDialogView fileDialogView = new FileDialogView(x);
        final boolean enabled = fileDialogView.isEnabled();
        if (!enabled) {
            fileDialogView.setEnabled(true);
        }
        fileDialogView.begin();
        final boolean exported = fileDialogView.export(ExportFormats.forDocument(document2, n), DocumentTools.toFile(fileName), fileName);
        fileDialogView.end();
        if (!enabled) {
            fileDialogView.setEnabled(enabled);
        }
        return exported;
    }

    public Object handleCommand(final Object o, final int n, final int n2) {
        switch (n) {
            case 100:
                if (n2 == 0) {
                    this.handleOpenRequest(o);
                }
                break;
            default:
                break;
        }
        return null;
    }

    private void handleOpenRequest(final Object o) {
        final Vector vector = (Vector)o;
        this.openDocument(false, 3);
        final CommandTarget actionRouterState = this.context.getActionRouterState();
        if (actionRouterState == null) {
            return;
        }
        if (!(actionRouterState instanceof ProxyEditorContext)) {
            return;
        }
        if (((ProxyEditorContext)actionRouterState).getMode() != 3) {
            return;
        }
    }

    public static String getLastSavedDir() {
        return DocumentFileHandler.lastSavedDir;
    }

    private DocumentFileManager getConverter() {
        if (this.converter == null) {
            this.converter = (DocumentFileManager)DialogFactory.load("b.o.f");
            this.converter.setContext(this.context);
        }
        return this.converter;
    }

    public float[][] getPageSizes(final AppDocument document2) {
        float[][] sizes = null;
        final CommandTarget actionRouterState = this.context.getActionRouterState();
        AppSystem.setDebugMode(true);
        try {
            if (document2.getWorkbook() != null) {
                document2.getWorkbook().stopEditing();
            }
            if (document2 != null) {
                this.context.getDocumentState().activate(document2, false);
            }
            if (actionRouterState != null && this.context.getViewMode() == 2) {
                final SlideDeck deck = (SlideDeck)actionRouterState.queryValue(46, null);
                final Dimension size = new Dimension(deck.getSlideWidth(), deck.getSlideHeight());
                final int n = (int)(size.width * 1.0f);
                final int n2 = (int)(size.height * 1.0f);
                final float[][] array = new float[deck.getSlides().length][];
                for (int i = 0; i < array.length; ++i) {
                    array[i] = new float[] { n, n2 };
                }
                sizes = array;
            }
            else if (actionRouterState instanceof ProxyEditorContext) {
                sizes = ((ProxyEditorContext)actionRouterState).getDocumentView().getPresenter().getPageSizes(document2);
            }
            else if (actionRouterState != null && this.context.getViewMode() == 0) {
                final IWorkbook workbook = document2.getWorkbook();
                ExportLayoutFlag.active = true;
                final PrintSession comboRenderer = new PrintSession(document2.getAppSystem(), 0);
                PrintSettings printSettings = workbook.getPrintSettings();
                if (printSettings == null) {
                    printSettings = new PrintSettings();
                    workbook.setPrintSettings(printSettings);
                }
                printSettings.setScaleToFit(true);
                printSettings.setShowGrid(false);
                final Vector sheets = workbook.getSheets();
                for (int j = 0; j < sheets.size(); ++j) {
                    final Sheet sheet = (Sheet)sheets.get(j);
                    workbook.preparePrint(sheet, "", false);
                    this.fitPageHeight(sheet);
                }
                if (PrintPreview.checkPrintable(workbook, workbook.getActiveSheet(), null, false)) {
                    sizes = PrintPreview.createPreview(comboRenderer, null).getPresenter().getPageSizes(document2);
                }
            }
            document2.notifyState(512, null);
            return sizes;
        }
        finally {
            AppSystem.setDebugMode(false);
        }
    }

    private void fitPageHeight(final Sheet sheet) {
        final int[] range = RangeUtil.computeRange(sheet);
        int lastRow = sheet.getRowCount() - 1;
        int[] clamped;
        if (range != null) {
            clamped = RangeUtil.clampToCached(sheet, range[0], range[1]);
        }
        else {
            clamped = RangeUtil.clampToCached(sheet, 0, 0);
        }
        if (clamped != null) {
            lastRow = clamped[1];
        }
        final Vector ranges = sheet.getRanges();
        if (ranges != null) {
            int i = ranges.size();
            while (--i >= 0) {
                final CellRange cellRange = (CellRange)ranges.elementAt(i);
                if (cellRange == null) {
                    continue;
                }
                if (cellRange.getRow() > lastRow) {
                    lastRow = cellRange.getRow();
                }
                if (cellRange.getEndRow() > lastRow) {
                    lastRow = cellRange.getEndRow();
                }
            }
        }
        float n = 0.0f;
        for (int j = 0; j <= lastRow; ++j) {
            n += sheet.getRowHeight(j);
        }
        if (n > 0.0f) {
            final PrintSettings pageInfo = sheet.getPrintSettings();
            pageInfo.setHeight(LengthUnits.toPoints(n) + 0.5f + pageInfo.getTopMargin() + pageInfo.getBottomMargin());
        }
    }

    public static void setDefaultDir(final String defaultDir) {
        DocumentFileHandler.defaultDir = defaultDir;
    }

    public static String getDefaultDir() {
        return DocumentFileHandler.defaultDir;
    }

    /** The files the last saveAs(AppDocument, File, boolean) wrote, or null. */
    private static String[] outputFiles;

    /** Saves the document into the file (prompt: ask before overwriting; not asked here); the files written: getOutputFiles. */
    public boolean saveAs(AppDocument document2, java.io.File target, boolean prompt) {
        boolean saved = document2 != null && document2.getFileManager().save(target, document2);
        outputFiles = saved ? new String[] { target.getPath() } : null;
        return saved;
    }

    /** The files the last saveAs(AppDocument, File, boolean) wrote, or null. */
    public static String[] getOutputFiles() {
        return outputFiles;
    }

    // ---- hooks of the document handlers that save and print (a subclass taking them overrides these)

    /** Saves the document; false when it was not saved (the base handler saves none). */
    public boolean saveDocument(AppDocument document) {
        return false;
    }

    public boolean saveDocumentFlagged(AppDocument document) {
        return false;
    }

    protected void openHelpFile() {
    }

    public void printDocument(int viewId, int queryId, app.ui.MenuButton button) {
    }
}
