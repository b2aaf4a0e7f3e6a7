package doc.tools;

import app.sheetformat.SheetPrintPreview;
import app.dnd2.OfficeContext;
import app.dragdrop.BaseStyledPane;
import app.dragdrop.ChartHolder;
import app.editor.IWorkbook;
import app.editor.toolstate.TextDocumentView;
import app.editor2.EditTaskController;

import emo.doors.AppDocument;
import emo.file.print.PrintSettings;
import app.system.AppSystem;
import app.system.CommandTarget;

import java.io.File;

/**
 * PARTLY STAND-IN: the page image exporters of the views (BaseStyledPane.getExporter) and of
 * the presentation pages are not in the tree, so extractContent finds no images (null); opening
 * and saving a copy go through the application's file handler.
 *
 * Helpers that open a file in an AppSystem and then either export its content as image files or
 * save it under another name.
 */
public class DocumentHelper2 {
    /**
     * Returns null when no document is found for path after opening it, or when extraction throws.
     * openDocument(document, false, false) is called on both outcomes once the document was found.
     */
    public static String[] readContent(final AppSystem appSystem, final String path, final String s) {
        appSystem.fileHandler.open(path, 1, 1, "");
        final AppDocument document = appSystem.getDoorManager().findDocument(path);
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
            appSystem.fileHandler.open(s, 1, 1, "");
            return appSystem.fileHandler.saveAs(appSystem.getDoorManager().findDocument(s), new File(s2), false);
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
    private static String[] extractContent(final AppDocument document2, final String s) {
        String[] result = null;
        final CommandTarget contentObject = ObjectLocator.findContentObject(document2);
        if (contentObject instanceof ChartHolder) {
            final TextDocumentView view = ((ChartHolder)contentObject).getView();
            if (view instanceof BaseStyledPane) {
                final BaseStyledPane baseStyledPane = (BaseStyledPane)view;
                baseStyledPane.lockView();
                result = exportImages(baseStyledPane, 1, s);
                baseStyledPane.unlockView();
            }
        }
        else if (contentObject instanceof EditTaskController) {
            // The workbook comes from the manager's current view, not from document2 itself.
            final IWorkbook workbook = document2.getAppSystem().getDoorManager().getCurrentView().getWorkbook();
            final PrintSettings printSettings = new PrintSettings();
            if (SheetPrintPreview.checkPrintable(workbook, workbook.getActiveSheet(), printSettings, false)) {
                // the sheet's pages as a print preview (SheetPrintPreview.createPreview): its image
                // exporter is not in the tree either
                result = null;
            }
        }
        else if (contentObject instanceof OfficeContext) {
            // the presentation's pages as images: the page renderer is not in the tree
            result = null;
        }
        return result;
    }

    /** The view's pages as image files named from prefix (kind 1 text pages, 0 print pages): no exporter, null. */
    private static String[] exportImages(final BaseStyledPane view, final int kind, final String prefix) {
        return null;
    }
}
