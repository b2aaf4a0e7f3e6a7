/*
 * Handles the sheet editor's view commands: formula display, page setup, design mode, the view
 * manager, zoom and a forced repaint. Its queries switch between normal view and page-break
 * preview, and push a design-mode change to every sheet. handleMouse dispatches by command id.
 * Design mode goes from handleMouse case 82 into handleQuery 82, which walks each open document's
 * sheets and chart sheets through updateViewsForMode. Page-view changes are wrapped in a
 * ToggleStateAction and handed to EmbedHelper with a label.
 */
package app.chart.action;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.zoom.ZoomDocumentModel;
import app.sheet.util.ColorUtil;
import app.sheet.util.EmbedHelper;
import app.ui.MenuButton;
import app.view.dialog.ViewManagerDialog;
import app.comment.CellExtension;
import app.doors.undo.ToggleStateAction;
import app.editor2.SheetView;
import app.sheetformat.PageStyleDialog;
import app.ui.record.macro.Highlighter;
import emo.doors.AppDocument;
import emo.system.action.ToolMenuHandler;

import java.util.Vector;

public class ViewCommandHandler extends ToolMenuHandler {
    /**
     * An op of 0 leaves page-break preview and an op of 1 enters it. A request that matches the
     * current view, any other op or a null current page does nothing.
     */
    public void switchPageView(int op) {
        SheetView sheetView = (SheetView) context.getCurrentPage();
        if (sheetView == null) {
            return;
        }
        boolean present = sheetView.isPageBreakPreview();
        if (op == 0 && present) {
            EmbedHelper.embedInto(new ToggleStateAction(sheetView, 0), sheetView.getWorkbook(), "普通视图");
        } else if (op == 1 && !present) {
            EmbedHelper.embedInto(new ToggleStateAction(sheetView, 1), sheetView.getWorkbook(), "分页预览");
        }
    }

    @Override
    public boolean handleMouse(int id, int idx, MenuButton button, int mode, int select) {
        switch (id) {
            case 76:
                ((SheetView) context.getCurrentPage()).getWorkbook().getActiveSheet().setShowFormulas(select != 0);
                context.refreshView();
                return false;
            case 81:
                IWorkbook book = context.getDoorManager().getActiveDocument().getWorkbook();
                if (book != null) {
                    PageStyleDialog pageStyleDialog = new PageStyleDialog(book, new int[] {book.getActiveSheet().getSheetIndex()});
                    pageStyleDialog.showDialog(context.getFrame(), true);
                }
                // In run mode 0, command 81 is disabled once showDialog returns.
                if (context.runMode == 0) {
                    context.getCommandState().setEnabled(81, false);
                }
                return true;
            case 82:
                boolean b2 = select != 0;
                context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet().setObjectMode(b2);
                // Status 2 means design mode is on and 1 means it is off. The status is stored in
                // door-manager attribute (0,3,21) and passed to handleQuery, so every sheet
                // follows. For example, switching on sends 2, and each CellExtension gets
                // setDesignMode(true).
                int status = b2 ? 2 : 1;
                context.getDoorManager().setAttribute(0, 3, 21, ColorUtil.toInteger(status));
                SheetView sheetView = (SheetView) context.getCurrentPage();
                sheetView.getShapeMediator().setDesignMode(b2);
                handleQuery(82, status, null);
                // When nothing is selected, the cell selection is cleared if the active sheet is
                // not in object mode, and the action router is refreshed.
                if (sheetView.getShapeMediator().getSelectedObjects() == null) {
                    if (!context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet().isObjectMode()) {
                        sheetView.clearSelection();
                    }
                    context.getActionRouter().refresh();
                }
                Highlighter.update(context, b2);
                // Only switching on marks command 10 as selected; switching off leaves that mark
                // as it is.
                if (b2) {
                    context.getCommandState().setSelected(10, true);
                }
                return true;
            case 83:
                ViewManagerDialog dialog = new ViewManagerDialog(context.getFrame(), context.getDoorManager().getActiveDocument().getWorkbook(), false);
                return true;
            case 85:
                // Mode 1 resets the stored zoom level to 1 and the view factor to 1.0; any other
                // mode opens the zoom dialog.
                if (mode == 1) {
                    context.getViewOptions().setZoomLevel(1);
                    ((SheetView) context.getCurrentPage()).setZoom(1.0f);
                } else {
                    ZoomDocumentModel zoomDocumentModel = new ZoomDocumentModel(context.getCurrentPage(), context.getFrame(), true);
                }
                return true;
            case 755:
                SheetView sheetView2 = (SheetView) context.getCurrentPage();
                // invalidate marks the view's layout as stale before the repaint is requested.
                sheetView2.invalidate();
                sheetView2.repaint();
                return true;
            default:
                return false;
        }
    }

    @Override
    public Object handleQuery(int msgId, int arg, Object input) {
        switch (msgId) {
            // Both ids go to switchPageView with arg as the op. Handled ids return this handler,
            // and unknown ids return null.
            case 55:
            case 56:
                switchPageView(arg);
                return this;
            case 82:
                // Covers every open document, not only the active one; documents without a
                // workbook are skipped.
                Vector docs = context.getDoorManager().getDocuments();
                int docSize = docs.size();
                for (int di = 0; di < docSize; di++) {
                    IWorkbook book = ((AppDocument) docs.elementAt(di)).getWorkbook();
                    if (book != null) {
                        Vector affected = book.getSheets();
                        if (affected != null) {
                            updateViewsForMode(affected, arg);
                        }
                        Vector col2 = book.getChartSheets();
                        if (col2 != null) {
                            updateViewsForMode(col2, arg);
                        }
                    }
                }
                return this;
            default:
                return null;
        }
    }

    /**
     * Gives any sheet without a CellExtension a new one, then sets design mode to mode == 2 using
     * the context's mediator. setObjectDisplay(mode) runs once per call, so twice for a workbook
     * that has both sheets and chart sheets.
     */
    private void updateViewsForMode(Vector items, int mode) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Sheet sh = (Sheet) items.elementAt(i);
            // a sheet not shown yet has no drawing layer: it is made as its view makes it (SheetView.ensureMediator)
            if (!(sh.getExtension() instanceof CellExtension)) {
                sh.setExtension(new CellExtension(sh));
            }
            ((CellExtension) sh.getExtension()).setDesignMode(context.getMediator(), mode == 2);
        }
        context.getSheetActions().setObjectDisplay(mode);
    }
}
