package app.convert;

import app.core.io.DocumentSource;
import app.core.io.ExportHandler;
import app.core.io.RandomWriter;
import app.editor.toolstate.AppLookup;
import app.export.FilterIoFactory;
import app.export.dbf.DbfExporter;
import app.export.ole.OleFile;
import app.export.ole.CompoundFileBytes;
import app.export.ole.csv.XlsWorkbookReader;
import app.export.xml.FileDialogView;
import app.export.xml.XmlHandler;
import emo.doors.AppDocument;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.MessageDialog;
import app.system.SystemPaths;
import emo.system.link.ClipItem;

import java.io.File;

public class DocumentIo {

    public static int countPages(AppSystem system, File file, boolean isHtml) {
        OleFile scanner = new OleFile();
        try {
            scanner.open(system, file, isHtml);
            int pageCount = scanner.getPageCount();
            scanner.close();
            scanner = null;
            return pageCount;
        } catch (Exception e) {
            try {
                scanner.close();
            } catch (Exception ignored) {
            }
            MessageDialog.showErrorCode("w11294");
            return -1;
        }
    }

    public static AppDocument openDocument(AppSystem system, File file, int mode, int pageNumber, boolean apply) throws Exception {
        AppDocument document = null;
        DocumentSource scanner = FilterIoFactory.createFileScanner(system, mode, file, apply);
        if (scanner != null) {
            scanner.onBegin();
            scanner.load(system, pageNumber);
            scanner.onEnd();
            document = scanner.getDocument();
            scanner.release();
            scanner = null;
        }
        return document;
    }

    public static AppDocument openDocumentBytes(AppSystem system, byte[] data, String fileName, int mode, int pageNumber, boolean apply) throws Exception {
        AppDocument document = null;
        DocumentSource scanner = FilterIoFactory.createByteScanner(system, mode, data, fileName, apply);
        if (scanner != null) {
            scanner.onBegin();
            scanner.load(system, pageNumber);
            scanner.onEnd();
            document = scanner.getDocument();
            scanner.release();
            scanner = null;
        }
        return document;
    }

    public static Object[] loadDocumentInfo(AppSystem system, File file, boolean isHtml, boolean skipEmpty) throws Exception {
        OleFile scanner = new OleFile();
        scanner.open(system, file, isHtml);
        XlsWorkbookReader views = new XlsWorkbookReader(scanner, file);
        views.open();
        int[] pageRanges = views.readPageRanges(system, scanner, skipEmpty);
        AppDocument document = views.getDocument();
        views.dispose();
        return new Object[]{pageRanges, document};
    }

    public static Object[] readObjInfo(AppSystem system, File file, boolean isHtml) throws Exception {
        OleFile scanner = new OleFile();
        scanner.open(system, file, isHtml);
        RandomWriter iterator = null;
        try {
            byte[] bytes = ((CompoundFileBytes) scanner.rootNode.getUserObject()).getData();
            boolean objectFound = false;

            iterator = scanner.getStream("\u0003ObjInfo");
            if (iterator != null && iterator.size() > 1) {
                iterator.seek(0);
                objectFound = iterator.readByte() == 64;
            }
            return new Object[]{bytes, objectFound};
        } finally {
            try {
                scanner.close();
            } finally {
                if (iterator != null) {
                    iterator.close();
                }
            }
        }
    }

    public static boolean saveDocument(AppSystem system, Object content, int mode, File file, String baseName) {
        return saveDocumentWithFormat(system, content, mode, file, baseName, "");
    }

    public static boolean saveDocumentWithFormat(AppSystem system, Object content, int mode, File file, String baseName, String formatName) {
        ExportHandler exporter = null;
        boolean result = false;
        try {
            exporter = FilterIoFactory.createExporter(system, mode, file.getName());
            if (formatName.startsWith("DBF 3\uff08dBase III\uff09")) {
                ((DbfExporter) exporter).setFormat(3);
            }
            exporter.begin();
            result = exporter.export(content, file, baseName);
        } catch (Exception e) {
            ErrorLog.logException(e);
            MessageDialog.showErrorCode("w10256");
        } finally {
            if (exporter != null) {
                exporter.finish();
                exporter.clearBuffer();
                exporter = null;
            }
        }
        return result;
    }

    public static byte[] toBytes(AppSystem system, Object content, int mode, String baseName) {
        return toBytesWithFormat(system, content, mode, baseName, "");
    }

    public static byte[] toBytesWithFormat(AppSystem system, Object content, int mode, String baseName, String formatName) {
        ExportHandler exporter = null;
        try {
            exporter = FilterIoFactory.createExporter(system, mode, baseName);
            if (formatName.startsWith("DBF 3\uff08dBase III\uff09")) {
                ((DbfExporter) exporter).setFormat(3);
            }
            exporter.begin();
            exporter.export(content, new File(baseName), baseName);
            return exporter.getData();
        } catch (Exception e) {
            ErrorLog.logException(e);
            MessageDialog.showErrorCode("w10256");
            return null;
        } finally {
            if (exporter != null) {
                exporter.finish();
                exporter.clearBuffer();
                exporter = null;
            }
        }
    }

    public static ClipItem pasteHtml(AppSystem system, ClipItem clipboard, File file) {
        if (!system.getClipboard().isPasteWithHtml()) {
            return clipboard;
        }

        AppDocument originalDocument = system.getDoorManager().getActiveDocument();
        DocumentSource scanner = null;
        AppDocument document = null;
        int flavorType = -1;
        long from = -1L;
        long to = -1L;
        try {
            scanner = FilterIoFactory.createScanner(system, 8, file);
            XmlHandler handler = (XmlHandler) scanner;
            handler.setPasteMode(true);
            scanner.onBegin();
            scanner.load(system, 1);

            document = scanner.getDocument();
            flavorType = scanner.getFormatType();
            from = handler.getStartOffset();
            to = handler.getEndOffset();
        } catch (Exception e) {
            if (!"cancel-html-user009-HTMLScanner".equals(e.getMessage())) {
                e.printStackTrace();
            }
        }

        ClipItem snapshotClipboard;
        ClipItem result = system.getClipboard().createClipItem(system);
        switch (flavorType) {
            case 15:
            case 16:
                String textFlavor = (String) clipboard.getData(ClipItem.TEXT_DATAFLAVOR);
                if (!clipboard.isDataFlavorSupported(ClipItem.HTML_DATAFLAVOR) && (textFlavor == null || textFlavor.length() == 0)) {
                    ClipItem imageClipboard = new ClipItem(system);
                    imageClipboard.setData(ClipItem.IMAGE_DATAFLAVOR, clipboard.getData(ClipItem.IMAGE_DATAFLAVOR));
                    if (scanner != null) {
                        scanner.onEnd();
                        scanner.release();
                    }
                    system.getDoorManager().setActiveDocument(originalDocument);
                    return imageClipboard;
                }
                if (document != null) {
                    result.setDataBinder(system, document);
                }
                break;
            case 17:
                snapshotClipboard = new ClipItem(document);
                snapshotClipboard.setDataBinder(system, document);
                result = snapshotClipboard;
                break;
            case 18:
                if (document != null) {
                    result.setDataBinder(system, document);
                }
                break;
        }

        if (scanner != null) {
            scanner.onEnd();
            scanner.release();
        }
        system.getDoorManager().setActiveDocument(originalDocument);
        result.setData(ClipItem.TEXT_DATAFLAVOR, clipboard.getData(ClipItem.TEXT_DATAFLAVOR));
        return result;
    }

    public static String formatMessage(int messageId, Object... args) {
        return new FileDialogView(messageId).format(messageId, args);
    }

    public static void clearHtmlCache() {
        String cachePath = SystemPaths.getPath(6) + File.separator + "html" + File.separator;
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            return;
        }

        File[] files = cacheDir.listFiles();
        int length = files.length;
        while (length-- > 0) {
            if (files[length].isFile()) {
                files[length].delete();
            }
        }
    }

    public static boolean isHtml(byte[] data) {
        if (data == null) {
            return false;
        }

        boolean found = false;
        int state = 0;
        int length = data.length;
        for (int i = 0; i < length; i++) {
            if (data[i] != '<') {
                continue;
            }
            if (state == 0 && i + 12 < length && Character.toUpperCase((char) data[i + 1]) == 'H' && Character.toUpperCase((char) data[i + 2]) == 'T' && Character.toUpperCase((char) data[i + 3]) == 'M' && Character.toUpperCase((char) data[i + 4]) == 'L') {
                state = 1;
            } else if (state != 0 && i + 6 < length && data[i + 1] == '/' && Character.toUpperCase((char) data[i + 2]) == 'H' && Character.toUpperCase((char) data[i + 3]) == 'T' && Character.toUpperCase((char) data[i + 4]) == 'M' && Character.toUpperCase((char) data[i + 5]) == 'L' && data[i + 6] == '>') {
                return true;
            }
        }
        return found;
    }
}
