package doc.tools;

import app.synevik.PrintPreview2;
import app.dialog3.FileCopier;
import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.collab.page.ImageFrame;
import app.dnd2.AppContext2;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.ChartHolder;
import app.editor.Workbook2;
import app.editor.toolstate.DocumentView2;
import app.editor2.EditTaskController;
import app.export.ExportFormat;

import emo.doors.Document2;
import emo.file.print.PrintJob;
import emo.file.print.PrintSettings;
import app.system.AppSystem;
import app.system.CommandTarget;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Helpers that open a file in an AppSystem and then either export its content as image files or
 * save it under another name.
 */
public class DocumentHelper2 {
    /**
     * Returns null when no document is found for path after opening it, or when extraction throws.
     * openDocument(document, false, false) is called on both outcomes once the document was found.
     */
    public static String[] readContent(final AppSystem appSystem, final String path, final String s) {
        appSystem.fileService.open(path, 1, 1, "");
        final Document2 document = appSystem.getDoorManager().findDocument(path);
        if (document != null) {
            try {
                final String[] extractContent = extractContent(document, s);
                appSystem.openDocument(document, false, false);
                return extractContent;
            }
            catch (Exception ex) {
                appSystem.openDocument(document, false, false);
                return null;
            }
        }
        return null;
    }
    
    /**
     * Returns true only if open, show and saveAs all finish without throwing. The finally block
     * calls openDocument for the document under s on success and on failure alike.
     */
    public static boolean saveCopy(final AppSystem appSystem, final String s, final String s2) {
        try {
            appSystem.fileService.open(s, 1, 1, "");
            appSystem.getViewManager().showDocument(appSystem.getDoorManager().findDocument(s), null);
            appSystem.fileService.saveAs(s2, s, "", 1, 1);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            appSystem.openDocument(appSystem.getDoorManager().findDocument(s), false, false);
        }
    }
    
    /**
     * Dispatches on the type of the content object and returns null when it matches none of the
     * three types. The first two branches also return null if their view is not a BaseStyledPane,
     * and the second returns null if checkPrintable is false.
     */
    private static String[] extractContent(final Document2 document2, final String s) {
        String[] result = null;
        final CommandTarget contentObject = ObjectLocator.findContentObject(document2);
        if (contentObject instanceof ChartHolder) {
            final DocumentView2 view = ((ChartHolder)contentObject).getView();
            if (view instanceof BaseStyledPane) {
                final BaseStyledPane baseStyledPane = (BaseStyledPane)view;
                baseStyledPane.lockView();
                result = baseStyledPane.getExporter().exportImages(1, s);
                baseStyledPane.unlockView();
            }
        }
        else if (contentObject instanceof EditTaskController) {
            // The workbook comes from the manager's current view, not from document2 itself.
            final Workbook2 workbook = document2.getAppSystem().getDoorManager().getCurrentView().getWorkbook();
            final PrintSettings printSettings = new PrintSettings();
            final PrintJob printJob = new PrintJob(document2.getAppSystem(), 1);
            if (PrintPreview2.checkPrintable(workbook, workbook.getActiveSheet(), printSettings, false)) {
                printJob.setMode(5);
                final DocumentView2 preview = PrintPreview2.createPreview(printJob, printSettings);
                if (preview instanceof BaseStyledPane) {
                    result = ((BaseStyledPane)preview).getExporter().exportImages(0, s);
                }
            }
        }
        else if (contentObject instanceof AppContext2) {
            try {
                final DocumentModel model = ((AppContext2)contentObject).getModel();
                final Dimension size = model.getPageSize();
                final int width = size.width;
                final int height = size.height;
                // One buffer of the page size is reused for every page; type 1 is
                // BufferedImage.TYPE_INT_RGB.
                final BufferedImage bufferedImage = new BufferedImage(width, height, 1);
                final int pageCount = model.getPageCount();
                // The array is assigned before any file is written. An IOException part way
                // through returns it with the unwritten entries still null.
                result = new String[pageCount];
                // each page is written to its own image file
                for (int i = 0; i < pageCount; ++i) {
                    final ImageFrame page = model.getPage(i);
                    // The name is the prefix, then the current millis, then the extension. For
                    // example, s = "out/p" at millis 12345 gives "out/p12345.<ext>".
                    final String s2 = String.valueOf(s) + System.currentTimeMillis() + "." + ExportFormat.imageExtension;
                    result[i] = s2;
                    final File file = new File(s2);
                    ImageIo.writeImage(page, width, height, bufferedImage, file.getCanonicalPath());
                    FileCopier.copy(document2.getAppSystem().getWindowManager().workDir, file);
                }
            }
            catch (IOException ex) {}
        }
        return result;
    }
}
