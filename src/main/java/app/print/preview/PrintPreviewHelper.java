/*
 * Sets up a print preview and computes its page geometry, keeping all shared results in the static
 * fields of PreviewState. prepareJob runs first: it creates the DocumentPrintJob renderer and the
 * DocWindow, reads the document model, picks printLayout and layoutOption, and builds the paper.
 * It returns true when there is no print service or the page range is unusable. initPreview then
 * puts the chart holder's view into read-only preview mode, stores the model and context, and
 * calls renderPreview, which lays out pages, installs the preview action and fills pageBounds or
 * the scale fields; clearPreviewView disposes that action.
 */
package app.print.preview;

import app.collab.DocumentModel;
import app.collab.ImageIo;
import app.dnd2.OfficeContext;
import app.dragdrop.CellRangeInfo;
import app.dragdrop.ChartHolder;
import app.dragdrop.DocUtils;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.FileTypeItem;
import app.find2.FindReplaceDialog;
import app.sheet.util.LengthUnits;
import app.system.CommandTarget;
import app.base.text.model.CalcContext;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.file.print.DocumentPrintJob;
import emo.file.print.PrintManager;
import emo.file.print.PrintSession;
import app.ui.DocWindow;
import emo.file.print.PrintJobSetup;

import java.awt.geom.Rectangle2D;

public class PrintPreviewHelper {
    /**
     * Holds the FindReplaceDialog locate index as it was before renderPreview resets it to 0 for a
     * sheet.
     */
    public static int zoomLevel;
    public static int selectionMark;
    /**
     * Holds the FindReplaceDialog search flag as it was before renderPreview forces it to 2 for a
     * sheet.
     */
    public static int pageMode;

    /**
     * commandTarget must be a ChartHolder and commandTarget2 an OfficeContext, or the casts throw
     * ClassCastException. PreviewState.docWindow must already be set, normally by prepareJob,
     * because renderPreview dereferences it.
     */
    public static void initPreview(AppDocument document2, CommandTarget commandTarget, CommandTarget commandTarget2) {
        ChartHolder chartHolder = (ChartHolder) commandTarget;
        chartHolder.setEditMode(false);
        FileTypeItem fileTypeItems = chartHolder.getFileTypeItem();
        fileTypeItems.setViewMode(2);
        chartHolder.getOptions().setPreviewMode(true);
        fileTypeItems.setReadOnly(true);
        // Editing is finished through the controller before the selection is collapsed to 0..0, so
        // the view enters preview with no active edit.
        fileTypeItems.getController().finishEditing(fileTypeItems);
        fileTypeItems.setSelection(0L, 0L);
        // Query id 46 yields the DocumentModel, the same id prepareJob uses.
        PreviewState.documentModel = (DocumentModel) commandTarget2.query(46, null);
        // ImageIo.printType keeps the model's print type as it was before renderPreview overwrites
        // it from the window.
        ImageIo.printType = PreviewState.documentModel.getPrintType();
        PreviewState.context = (OfficeContext) commandTarget2;
        PreviewState.previewActive = true;
        PaneAction textBox = fileTypeItems.getPane().getDocumentInfo().getActiveAction();
        // An action of type 10 is treated as a FileDialogView, and its state is switched off
        // before rendering.
        if (textBox.getType() == 10) {
            ((FileDialogView) textBox).getState().active = false;
        }
        // The preview is built first and only then refreshed, since refreshPreview works on the
        // state renderPreview fills.
        renderPreview(fileTypeItems);
        PreviewState.refreshPreview(fileTypeItems);
    }

    /**
     * Reads PreviewState.docWindow, documentModel, printLayout and paper, so prepareJob and
     * initPreview must have set them.
     */
    public static void renderPreview( FileTypeItem fileTypeItems) {
        CalcContext calcContext = fileTypeItems.getCalcContext();
        calcContext.setDocWindow(PreviewState.docWindow);
        // Selects the whole content, from offset 0 to the end offset reported by the calc context.
        fileTypeItems.setSelection(0L, calcContext.getEndOffset(0L));
        // The window's print type wins over the model's own value.
        PreviewState.documentModel.setPrintType(PreviewState.docWindow.getPrintType());
        String stringBuffer = PrintManager.getDefaultPrinterName();
        // The printer is changed only for a writable window whose printer name differs from the
        // default. The name is stored on the next step in every case, including null when there is
        // no default printer.
        if (!PreviewState.docWindow.isReadOnly() && stringBuffer != null && !stringBuffer.equals(PreviewState.docWindow.getPrinterName())) {
            PreviewState.docWindow.changePrinter(stringBuffer);
        }
        PreviewState.docWindow.setPrinterName(stringBuffer);
        // A window of source type 1 with print type 0 is promoted to print type 3.
        if (PreviewState.docWindow.getSourceType() == 1 && PreviewState.documentModel.getPrintType() == 0) {
            PreviewState.documentModel.setPrintType(3);
        }
        // Type 3 is passed to applyPrintType as 1; other values pass through unchanged. For
        // example 3 gives 1 and 2 gives 2.
        PreviewState.applyPrintType(PreviewState.documentModel.getPrintType() == 3 ? 1 : PreviewState.documentModel.getPrintType());
        PaneActionTable documentInfo = fileTypeItems.getPane().getDocumentInfo();
        PreviewState.layoutOption = PreviewState.docWindow.getLayoutOption();
        selectPageType(PreviewState.printLayout, PreviewState.layoutOption);
        double pageWidth = PreviewState.documentModel.getPageWidth();
        double pageHeight = PreviewState.documentModel.getPageHeight();
        // When pg is null, neither the page layout nor the sheet setup below runs.
        CellRangeInfo pg = (CellRangeInfo) AppLookup.getCellRangeInfo(fileTypeItems);
        if (pg != null && pg.isPrintable()) {
            PreviewState.layoutPages(calcContext, PreviewState.printLayout, pageWidth, pageHeight);
        }
        if (pg != null && pg.isSheet()) {
            PreviewPainting paintView = PreviewPainting.of(fileTypeItems);
            // The current search flag and locate index are saved into the static fields before
            // being forced to 2 and 0, and the layout then starts at page 0.
            PrintPreviewHelper.pageMode = FindReplaceDialog.getSearchFlag();
            zoomLevel = FindReplaceDialog.getLocateIndex();
            FindReplaceDialog.setSearchFlag(2);
            LayoutItem layoutItem = paintView.getLayoutItem();
            FindReplaceDialog.setLocateIndex(0);
            PreviewStartPage.apply(layoutItem, 0);
        }
        CalcContext calcContext2 = PreviewState.documentModel.getCalcContext();
        boolean replaced = false;
        // The action registered under id 21 is fetched before the new BaseButton with the same id
        // replaces PreviewState.previewAction. It is disposed only when it is itself a BaseButton.
        PaneAction oldAction = documentInfo.getAction(21);
        PreviewState.previewAction = new BaseButton(calcContext2, documentInfo, 21,  true);
        if (oldAction != null && (oldAction instanceof BaseButton)) {
            replaced = true;
        }
        if (replaced) {
            oldAction.dispose();
            oldAction = null;
        }
        // The new preview action is installed in slot 5 before the view repaints.
        documentInfo.setAction((byte) 5, (PaneAction) PreviewState.previewAction, false);
        fileTypeItems.repaint();
        boolean landscape = PreviewState.documentModel.isLandscape();
        // Page sizes are divided by 1000 in double and truncated by the int casts below. For
        // example 21590 gives 21.59 and then 21.
        double width = PreviewState.documentModel.getPageWidth() / 1000;
        double height = PreviewState.documentModel.getPageHeight() / 1000;
        float drawWidth = (float) PreviewState.paper.getWidth();
        float drawHeight = (float) PreviewState.paper.getHeight();
        // Layout 0 gets a rectangle array in pageBounds; every other layout gets the scale, size
        // and margin fields from computeScale.
        if (PreviewState.printLayout == 0) {
            PreviewState.pageBounds = computePageBounds((int) width, (int) height, drawWidth, drawHeight);
        } else {
            computeScale(drawWidth, drawHeight, landscape);
        }
        PrintSession.preparePreview(fileTypeItems.getSystem());
    }

    /**
     * i is a print layout and i2 a layout option. Layout 0 maps to page type 0, layout 1 with
     * option 0 to 4 maps to 1 to 5, layout 2 to 6, and any other layout to 7. For example layout 1
     * with option 3 gives 4. Layout 1 with an option outside 0 to 4 leaves pageType unchanged.
     */
    public static void selectPageType(int i, int i2) {
        if (i == 0) {
            PreviewState.pageType = 0;
        } else if (i == 1) {
            switch (i2) {
                case 0:
                    PreviewState.pageType = 1;
                    return;
                case 1:
                    PreviewState.pageType = 2;
                    return;
                case 2:
                    PreviewState.pageType = 3;
                    return;
                case 3:
                    PreviewState.pageType = 4;
                    return;
                case 4:
                    PreviewState.pageType = 5;
                    return;
                default:
                    return;
            }
        } else if (i == 2) {
            PreviewState.pageType = 6;
        } else {
            PreviewState.pageType = 7;
        }
    }

    /**
     * With a null commandTarget, the system, model and context come from PreviewState.context, so
     * an earlier initPreview must have stored it. Returns true when there is no print service,
     * when the range start parses below 1, or when the range is rejected; returns false otherwise.
     */
    public static boolean prepareJob(AppDocument document2,  CommandTarget commandTarget, DocWindow docWindow) {
        PreviewState.renderer = new DocumentPrintJob(commandTarget != null ? ((OfficeContext) commandTarget).getSystem() : ((OfficeContext) PreviewState.context).getSystem(), 2);
        if (commandTarget != null) {
            if (docWindow == null) {
                // Without a supplied window, one is created from the model that query 46 returns.
                PreviewState.docWindow = PreviewState.renderer.createDocWindow((DocumentModel) commandTarget.query(46, null));
            } else {
                PreviewState.docWindow = docWindow;
            }
            PreviewState.documentModel = (DocumentModel) commandTarget.query(46, null);
        } else {
            if (docWindow == null) {
                // This window is built from the previously stored model, before the next step
                // replaces documentModel from the context.
                PreviewState.docWindow = PreviewState.renderer.createDocWindow(PreviewState.documentModel);
            } else {
                PreviewState.docWindow = docWindow;
            }
            PreviewState.documentModel = (DocumentModel) PreviewState.context.query(46, null);
        }
        // Layout and option come straight from the window when it is read-only, when it has no
        // custom layout, or when there is no command target. A layout of -1 becomes 0.
        if (PreviewState.docWindow.isReadOnly() || !PreviewState.docWindow.isCustomLayout() || commandTarget == null) {
            PreviewState.printLayout = PreviewState.docWindow.getPrintLayout();
            PreviewState.layoutOption = PreviewState.docWindow.getLayoutOption();
            PreviewState.printLayout = PreviewState.printLayout == -1 ? 0 : PreviewState.printLayout;
        } else {
            // Print content 0 maps to layout 0 and keeps the window's option. Contents 1, 2 and 3
            // map to layout 1 with options 0, 1 and 3, which are also written back to the window.
            // Content 4 maps to layout 2 and 5 to layout 3. For example content 2 gives
            // printLayout 1 and layoutOption 1.
            PreviewState.printLayout = PreviewState.docWindow.getPrintContent();
            switch (PreviewState.printLayout) {
                case 0:
                    PreviewState.printLayout = 0;
                    PreviewState.layoutOption = PreviewState.docWindow.getLayoutOption();
                    break;
                case 1:
                    PreviewState.printLayout = 1;
                    PreviewState.layoutOption = 0;
                    PreviewState.docWindow.setLayoutOption((byte) 0);
                    break;
                case 2:
                    PreviewState.printLayout = 1;
                    PreviewState.layoutOption = 1;
                    PreviewState.docWindow.setLayoutOption((byte) 1);
                    break;
                case 3:
                    PreviewState.printLayout = 1;
                    PreviewState.layoutOption = 3;
                    PreviewState.docWindow.setLayoutOption((byte) 3);
                    break;
                case 4:
                    PreviewState.printLayout = 2;
                    PreviewState.layoutOption = PreviewState.docWindow.getLayoutOption();
                    break;
                case 5:
                    PreviewState.printLayout = 3;
                    PreviewState.layoutOption = PreviewState.docWindow.getLayoutOption();
                    break;
            }
            // Any other content value is kept as the layout, with -1 normalized to 0 and
            // layoutOption left as it was.
            PreviewState.printLayout = PreviewState.printLayout == -1 ? 0 : PreviewState.printLayout;
        }
        // Paper is rebuilt only when a document is given; otherwise the earlier PreviewState.paper
        // stays in use.
        if (document2 != null) {
            PreviewState.paper = emo.file.print.DocumentInfo.createPaper(document2, (ChangeLog) commandTarget.query(15, null), 2);
        }
        // The setup system comes from the document if there is one, else from the command target,
        // else from the stored context.
        if (commandTarget != null && document2 != null) {
            new PrintJobSetup(PreviewState.renderer).setUp(document2.getAppSystem(), 2, commandTarget, PreviewState.docWindow);
        } else if (commandTarget != null) {
            new PrintJobSetup(PreviewState.renderer).setUp(((OfficeContext) commandTarget).getSystem(), 2, commandTarget, PreviewState.docWindow);
        } else {
            new PrintJobSetup(PreviewState.renderer).setUp(((OfficeContext) PreviewState.context).getSystem(), 2, PreviewState.context, PreviewState.docWindow);
        }
        if (PreviewState.renderer.getPrintService() == null) {
            return true;
        }
        // A start that parses below 1 rejects the range at once. A start that does not parse is
        // ignored by the catch and left to isRangeValid. For example "0" returns true, while "abc"
        // goes on to the check.
        if (PreviewState.docWindow.isRangeSet()) {
            try {
                if (Integer.parseInt(PreviewState.docWindow.getRangeStart()) < 1) {
                    return true;
                }
            } catch (Exception ignored) {
            }
            if (!PreviewState.renderer.isRangeValid(PreviewState.docWindow.getRange(), 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the model that renderPreview and getCurrentSettings read.
     */
    public static void setCurrentSettings(DocumentModel documentModel) {
        PreviewState.documentModel = documentModel;
    }

    /** The presentation the preview shows (setCurrentSettings, initPreview). */
    public static DocumentModel getCurrentSettings() {
        return PreviewState.documentModel;
    }

    /**
     * Returns a one-element array holding the page rectangle, in container units multiplied by
     * LengthUnits.unitScale. Portrait pages are placed on swapped axes: left is measured against
     * containerHeight and top against containerWidth.
     */
    public static Rectangle2D[] computePageBounds(int pageWidth, int pageHeight, float drawWidth, float drawHeight) {
        final int MARGIN_X  = 40, MARGIN_Y = 35, MIN_PADDING_X  = 0, MIN_PADDING_Y = 0;

        int zoomPercent = DocumentPrintJob.getZoomPercent(PreviewState.docWindow.getPageSetup(), 2, PreviewState.docWindow);
        // Integer arithmetic truncates. For example 210 at 90 percent gives 18900 / 100 = 189.
        int scaledWidth = pageWidth * zoomPercent / 100;
        int scaledHeight = pageHeight * zoomPercent / 100;
        int containerWidth = (int) drawWidth;
        int containerHeight = (int) drawHeight;
        Rectangle2D[] pageRects = new Rectangle2D[1];
        double conversionFactor = LengthUnits.unitScale;
        // Make the container width the longer side
        if (containerHeight > containerWidth) {
            int temp = containerHeight;

            containerHeight = containerWidth;
            containerWidth = temp;
        }

        int containerLeft;
        int containerTop;
        // A portrait page has its long side matched against containerWidth, which the swap above
        // made the longer container side.
        if (scaledWidth < scaledHeight) {

            if (PreviewState.docWindow.isFitToPage()) {
                double factorWidth = (float) scaledHeight / containerWidth;
                double factorHeight = (float) scaledWidth / containerHeight;
                // the factor is chosen by comparing whole-number ratios
                double factor = scaledHeight / containerWidth > scaledWidth / containerHeight ? (float) (containerWidth - MARGIN_X) / scaledHeight :
                        (float) (containerHeight - MARGIN_Y) / scaledWidth;
                // Example: a 200 x 300 page in an 800 x 600 container gives ratios 0.375 and
                // 0.333, so this branch applies. Height becomes 760 and width 506 at aspect 0.667,
                // with left (600 - 506) / 2 = 47 and top (800 - 760) / 2 = 20.
                if (factorWidth >= factorHeight) {
                    double aspectRatio = (float) scaledWidth / scaledHeight;
                    scaledHeight = containerWidth - MARGIN_X;
                    scaledWidth = (int) ((double) scaledHeight * aspectRatio);
                    containerLeft = (containerHeight - scaledWidth) / 2;
                    containerTop = (containerWidth - scaledHeight) / 2;
                } else {
                    // Width fills containerHeight less 35, and height is scaled by the factor
                    // chosen above.
                    scaledWidth = containerHeight - MARGIN_Y;
                    scaledHeight = (int) ((double) scaledHeight * factor);
                    containerLeft = (containerHeight - scaledWidth) / 2;
                    containerTop = (containerWidth - scaledHeight) / 2;
                }
            } else {
                // Without fit-to-page the page is centred at its zoomed size, and the offsets go
                // negative when the page exceeds the container.
                containerLeft = (containerHeight - scaledWidth) / 2;
                containerTop = (containerWidth - scaledHeight) / 2;
            }

        } else {

            if (PreviewState.docWindow.isFitToPage()) {
                double factorWidth = (float) scaledHeight / containerHeight;
                double factorHeight = (float) scaledWidth / containerWidth;
                // the factor is chosen by comparing whole-number ratios
                double factor = scaledHeight / containerHeight < scaledWidth / containerWidth ? (float) containerWidth / scaledWidth :
                        (float) containerHeight / scaledHeight;
                // The aspect ratio is taken from the sizes reduced by 40 and 35, not from the raw
                // sizes.
                double aspectRatio = (float) (scaledHeight - MARGIN_X) / (scaledWidth - MARGIN_Y);
                // Width fills containerWidth less 40 and height follows the ratio. Height is
                // scaled by the factor only when it passes containerHeight less 35, and left is
                // fixed at 20.
                if (factorWidth <= factorHeight) {
                    scaledWidth = containerWidth - MARGIN_X;
                    scaledHeight = (int) ((double) scaledWidth * aspectRatio);
                    if (scaledHeight > containerHeight - MARGIN_Y) {
                        scaledHeight = (int) ((double) scaledHeight * factor);
                    }
                    containerLeft = 20;
                    containerTop = (containerHeight - scaledHeight) / 2;
                } else {
                    // Height fills containerHeight less 35, width is height divided by the ratio,
                    // and top is 35 / 2 = 17 in integer division.
                    scaledHeight = containerHeight - MARGIN_Y;
                    scaledWidth = (int) ((double) scaledHeight / aspectRatio);
                    containerLeft = (containerWidth - scaledWidth) / 2;
                    containerTop = MARGIN_Y / 2;
                }
            } else {
                containerLeft = (containerWidth - scaledWidth) / 2;
                containerTop = (containerHeight - scaledHeight) / 2;
            }

        }
        pageRects[0] = new Rectangle2D.Double(containerLeft * conversionFactor, containerTop * conversionFactor,
                scaledWidth * conversionFactor, scaledHeight * conversionFactor);
        return pageRects;
    }

    // Fits a 540 x 720 page into the drawing area, keeping a 20 unit border
    public static void computeScale(float drawWidth, float drawHeight, boolean orientation) {
        if (!orientation || drawWidth > drawHeight) {
            PreviewState.scaleX = (drawWidth - 40F) / 540F;
            PreviewState.scaleY = (drawHeight - 40F) / 720F;

            if (PreviewState.scaleX < PreviewState.scaleY) {
                PreviewState.pageWidth = drawWidth - 40F;
                PreviewState.pageHeight = (PreviewState.pageWidth * 4F) / 3F;
                PreviewState.scaleY = PreviewState.scaleX;
                PreviewState.marginX = 20F;
                PreviewState.marginY = (drawHeight - PreviewState.pageHeight) / 2F;
            } else {
                PreviewState.pageHeight = drawHeight - 40F;
                PreviewState.pageWidth = (PreviewState.pageHeight * 3F) / 4F;
                PreviewState.scaleX = PreviewState.scaleY;
                PreviewState.marginX = (drawWidth - PreviewState.pageWidth) / 2F;
                PreviewState.marginY = 20F;
            }
        } else {
            // The axes are swapped here: draw height is measured against 720 and draw width
            // against 540.
            PreviewState.scaleX = (drawHeight - 40F) / 720F;
            PreviewState.scaleY = (drawWidth - 40F) / 540F;

            if (PreviewState.scaleX < PreviewState.scaleY) {
                PreviewState.pageWidth = drawHeight - 40F;
                PreviewState.pageHeight = (PreviewState.pageWidth * 3F) / 4F;
                PreviewState.scaleY = PreviewState.scaleX;
                PreviewState.marginX = 20F;
                PreviewState.marginY = (drawWidth - PreviewState.pageHeight) / 2F;
            } else {
                PreviewState.pageHeight = drawWidth - 40F;
                PreviewState.pageWidth = (PreviewState.pageHeight * 4F) / 3F;
                PreviewState.scaleX = PreviewState.scaleY;
                PreviewState.marginX = (drawHeight - PreviewState.pageWidth) / 2F;
                PreviewState.marginY = 20F;
            }
        }

        // The final swap makes pageWidth never larger than pageHeight, whichever branch ran.
        if (PreviewState.pageWidth > PreviewState.pageHeight) {
            float temp;
            temp = 0;
            temp = PreviewState.pageHeight;
            PreviewState.pageHeight = PreviewState.pageWidth;
            PreviewState.pageWidth = temp;
        }
    }

    /**
     * The field is cleared after disposal, so a second call finds null and does nothing.
     */
    public static void clearPreviewView() {
        if (PreviewState.previewAction != null) {
            ((PaneAction) PreviewState.previewAction).dispose();
        }
        PreviewState.previewAction = null;
    }

    /** The preview of a text view (a FileTypeItem renders; other views have no preview). */
    public static void renderPreview(app.editor.toolstate.TextDocumentView view) {
        if (view instanceof FileTypeItem) {
            renderPreview((FileTypeItem) view);
        }
    }
}
