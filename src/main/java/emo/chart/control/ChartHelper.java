/*
 * Static helpers for charts, with no state kept between calls. Measuring, finding by name and
 * refreshing are handed straight to ChartFinder, while the other methods repaint document windows,
 * apply a named style command, follow a chart's link to the data model it points at, and export
 * the active chart as a template file. The export builds a new document, copies the active chart's
 * cells into its change log, clears some attributes and puts placeholder texts in marked text,
 * converter and formula entries. It then writes the document to the given path, or to one chosen
 * in a save dialog, and closes it.
 */
package emo.chart.control;

import app.chart.wizard.text.ChartWizardText;
import app.core.model.CellValidator;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import emo.ss1.Workbook;
import app.sheet.cellvalue.DataAccess;
import app.dialog3.FileCopier;
import app.savedialog.SaveAsDialog;
import app.dialog4.FileFilter;
import core.text.format.ValueConverter;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ChartFinder;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import app.ui.DocumentInfo;
import emo.doors.DoorsDocument;
import emo.doors.undo.CellCommand;
import emo.doors.action.PropertyReader;
import emo.interfaces.graphics.ISolidObject;
import app.system.AppSystem;
import app.system.DocumentWindow;
import emo.system.link.model.LinkKey;
import emo.system.link.model.LinkSource;
import emo.system.link.model.LinkTarget;
import emo.system.link.model.ObjectLinkTarget;
import emo.system.link.object.ObjectLinker;

import java.awt.Rectangle;
import java.io.File;

/**
 * 图表操作工具类
 */
public class ChartHelper {


    /**
     * Passes its three arguments unchanged to ChartFinder.measure and returns its result.
     */
    static public float measureRect(Rectangle rect, CommandReceiver cdp2, boolean swap) {
        return ChartFinder.measure(rect, cdp2, swap);
    }

    /**
     * 依据名称获取图表
     */
    public static ISolidObject findSolidObject(DocumentInfo o, String[] name) {
        return ChartFinder.findSolid(o, name);
    }

    /**
     * The same as refreshChartWith with force set to false.
     */
    public static void refreshChart(AppSystem mainControl, Workbook book, boolean active) {
        refreshChartWith(mainControl, book, active, false);
    }

    static public void refreshChartWith(AppSystem mainControl, Workbook book, boolean active, boolean force) {
        ChartFinder.refresh(mainControl, book, active, force);
    }

    /**
     * A null window array does nothing, and null entries are skipped.
     */
    public static void repaintCharts(AppSystem mainControl) {
        DocumentWindow[] windows = mainControl.getDocumentState().windows;
        if (windows != null) {
            int len = windows.length;
            for (int i = 0; i < len; i++) {
                // Only windows whose x position is zero or more are repainted; those with a
                // negative x are left alone.
                if (windows[i] != null && windows[i].getX() >= 0) {
                    windows[i].repaint();
                }
            }
        }
    }

    /**
     * The name is set on the command before it is applied, so the applied command carries it; the
     * action router is flushed only after the apply.
     */
    public static void addChartStyle(AppSystem mainControl, PropertyReader doc, CellCommand command, String name) {
        command.setStyleName(name);
        doc.apply(command);
        mainControl.getActionRouter().flush();
    }

    /**
     * 获取一个关联的图表的数据模型
     */
    public static CellValidator getLinkedChartData(ISolidObject obj) {
        // The do/while(false) block lets each failed check break out to the single null return at
        // the end.
        do {
            // Only link-type charts that have a cell sheet and a link row of 79 are followed;
            // their link object is read from row 79 at the chart's link column.
            if (obj != null && obj.isLinkChartType() && obj.getCellObjectSheet() != null && obj.getLinkRow() == 79) {
                Object jp = obj.getCellObjectSheet().getCellObject(79, obj.getLinkCol());
                // Anything in that cell other than a LinkKey ends the lookup with null.
                if (!(jp instanceof LinkKey)) {
                    break;
                }
                // The same object is read as a LinkSource to get the name of the document it
                // points to, and that document is looked up in the chart's application.
                String docName = ((LinkSource) jp).getTargetName();
                emo.doors.AppDocument doc = obj.getCellObjectSheet().getDocument().getApp().findDocument(docName);
                if (doc == null) {
                    break;
                }
                // The key is resolved in the found document's link store, with false as the second
                // argument.
                LinkTarget link = doc.getLinkStore().resolveLink((LinkKey) jp, false);
                // An object target returns the linked object's data when that data is a
                // CellValidator; a kind 0 target returns the book's validator only when its sheet
                // is a chart sheet.
                if (link instanceof ObjectLinkTarget) {
                    ObjectLinkTarget ref = (ObjectLinkTarget) link;
                    // obj is replaced by the linked object, so the data check below reads the
                    // target and not the starting chart.
                    obj = ObjectLinker.findObject(ref.getDocName(), ref.getSheetIndex(), ref.getPosition(), doc.getApp());
                    if (obj != null && obj.getDataByPointer() instanceof CellValidator) {
                        return (CellValidator) obj.getDataByPointer();
                    }
                } else if (link != null && link.getKind() == 0) {
                    emo.doors.AppDocument info = doc.getApp().findDocument(link.getDocName());
                    if (info != null) {
                        Sheet sh = info.getWorkbook() == null ? null : info.getWorkbook().getSheet(link.getSheetIndex());
                        if (sh != null && sh.isChartSheet()) {
                            return sh.getBook().getCellValidator(sh.getIndex());
                        }
                    }
                }
                // Every outcome that returns nothing leaves the loop here and returns null.
                break;
            }
        } while (false);
        return null;
    }

    /**
     * 导出模板,指定目标文件
     */
    public static void exportChartTemplateTo(AppSystem mainControl, String filePath) {
        // Nothing is exported without a shape mediator, and the method also stops when ChartFinder
        // finds no chart.
        if (mainControl.getShapeMediator() != null) {
            ChartControl chart = ChartFinder.findChart(mainControl, false, false);
            if (chart == null) {
                return;
            }
            // The new document with an empty name holds only the copied chart; it is closed both
            // after writing and when the dialog is cancelled.
            DoorsDocument doc = new DoorsDocument(mainControl, "", 1);
            ChangeLog log = doc.ensureChangeLog(1);
            // The chart is copied from its own change log into the new log; the returned cnt names
            // the copy and is passed to every later call.
            int cnt = CellOps.copyObject(chart.changeLog, 250, chart.cellIndex, log, 250, -1, 134217728);
            Object[] convert;
            // Four attributes of the copied object are set to false before anything else is
            // changed.
            DataAccess.setCellAttr(log, cnt, 196608, -1, -1, 16208, false);
            DataAccess.setCellAttr(log, cnt, 196608, -1, -1, 16210, false);
            DataAccess.setCellAttr(log, cnt, 196608, -1, -1, 16198, false);
            DataAccess.setCellAttr(log, cnt, 196608, -1, -1, 16197, false);
            // 2147483647 (Integer.MAX_VALUE) is the not-found result of these lookups, so
            // attribute 32703 is set only when the copy already has it.
            if (CellAttributeUtil.findAttr(log, cnt, 196608, 32703, false) != 2147483647) {
                DataAccess.setCellAttr(log, cnt, 196608, -1, -1, 32703, false);
            }
            // When group 786432 exists, each non-null converter in it whose key has attribute
            // 32764 gets the first title label plus a newline as text, styled with its own
            // attribute 10.
            int index = CellAttributeUtil.findIndex(log, cnt, 786432);
            if (index != 2147483647) {
                convert = log.getItems(index);
                if (convert != null && convert.length != 0) {
                    int len = convert.length;
                    for (int i = 0; i < len; i++) {
                        if (convert[i] != null && CellAttributeUtil.hasAttr(log, cnt, 786432, ((ValueConverter) convert[i]).getKey(), 32764, false) != 2147483647) {
                            DataAccess.setCellText(log, cnt, 786432, ((ValueConverter) convert[i]).getKey(), ChartWizardText.titleLabels[0].concat("\n"), CellAttributeUtil.getAttr(log, cnt, 786432, ((ValueConverter) convert[i]).getKey(), 10));
                        }
                    }
                }
            }
            // Each text id that has attribute 32765 gets the placeholder "添加文本" in the default
            // style, and seven of its attributes are then set with true.
            int[] ids = DataAccess.listTextIds(log, cnt);
            if (ids != null && ids.length != 0) {
                int count = ids.length;
                for (int i = 0; i < count; i++) {
                    if (CellAttributeUtil.hasAttr(log, cnt, 327680, ids[i], 32765, false) != 2147483647) {
                        DataAccess.setCellText(log, cnt, 327680, ids[i], "添加文本".concat("\n"), CellAttributeUtil.getDefaultStyle(log));
                        DataAccess.setCellAttr(log, cnt, 327680, ids[i], -1, -176, true);
                        DataAccess.setCellAttr(log, cnt, 327680, ids[i], -1, 10, true);
                        DataAccess.setCellAttr(log, cnt, 327680, ids[i], -1, 69, true);
                        DataAccess.setCellAttr(log, cnt, 327680, ids[i], -1, 75, true);

                        DataAccess.setCellAttr(log, cnt, 327680, ids[i], -1, 26, true);
                        DataAccess.setCellAttr(log, cnt, 327680, ids[i], -1, 25, true);
                        DataAccess.setCellAttr(log, cnt, 327680, ids[i], -1, -173, true);
                    }
                }
            }
            // The same pass runs for formula ids that have attribute 32763, with the placeholder
            // "显示公式"; attribute -172 is repacked from its current value with true and 3.
            ids = DataAccess.listFormulaIds(log, cnt);
            if (ids != null && ids.length != 0) {
                int count = ids.length;
                for (int i = 0; i < count; i++) {
                    if (CellAttributeUtil.hasAttr(log, cnt, 851968, ids[i], 32763, false) != 2147483647) {
                        DataAccess.setCellText(log, cnt, 851968, ids[i], "显示公式".concat("\n"), CellAttributeUtil.getDefaultStyle(log));
                        DataAccess.setCellAttr(log, cnt, 851968, ids[i], -1, 128, true);
                        DataAccess.setCellAttr(log, cnt, 851968, ids[i], -1, 10, true);

                        DataAccess.setCellAttr(log, cnt, 851968, ids[i], -1, -164, true);
                        CellAttributeUtil.setAttr(log, cnt, 851968, ids[i], -172, CellAttributeUtil.packAttr(CellAttributeUtil.getAttr(log, cnt, 851968, ids[i], -172), true, 3));
                    }
                }
            }
            String name;
            // With no path given, the template folder is created if needed and the dialog opens
            // there with the template file type as its only added and selected type.
            if (filePath == null) {
                String init = DataAccess.getTemplateFolder();
                File file = new File(init);
                file.mkdirs();
                SaveAsDialog save = new SaveAsDialog(mainControl, mainControl.getHostFrame(), "");
                save.setDialogTitle("另存为图表模板");
                save.setSelectedFile(init);
                FileFilter ffa = new FileFilter("ect", "Acme图表模板文件");
                save.addFileType(ffa);
                save.selectFileType(ffa);
                save.disableSpecialButtons();
                save.show();
                file = save.getSelectedFile();
                // The dialog's resources are released before its result is checked, so cancelling
                // frees them too.
                save.releaseResources();
                // A cancelled dialog closes the new document and returns without writing a file.
                if (file == null) {
                    doc.close();
                    return;
                }
                name = file.getAbsolutePath();
            } else {
                name = filePath;
            }
            // The file is written first and the document is closed after that.
            FileCopier.writeFile(doc, name);
            doc.close();
        }
    }

    /**
     * Passes a null path, so the save dialog is always shown.
     */
    public static void exportChartTemplate(AppSystem mainControl) {
        exportChartTemplateTo(mainControl, null);
    }

    /** The date format of the chart's categories, or null when they are not dates (no source format is known). */
    public static String getCategoryFormat(ChartControl chart) {
        // Returns null for every chart.
        return null;
    }

    /** A font size (points) at the zoom (at least 1). */
    public static int scaleFontSize(ChartControl chart, double zoom, int size) {
        // For example, size 10 at zoom 0.75 rounds 7.5 up to 8, and size 1 at zoom 0.1 rounds to
        // 0, which is raised to 1.
        return Math.max(1, (int) Math.round(size * zoom));
    }

    /** The sheet's views show the changed chart again. */
    public static void updateView(AppSystem system, emo.ss1.Sheet sheet, boolean relayout) {
        // A null sheet skips the sheet refresh, but the charts are still refreshed with a null
        // book, active and forced.
        if (sheet != null) {
            sheet.refresh();
        }
        // the charts on a sheet are painted by the sheet view
        app.sheet.util.ChartFinder.refresh(system, null, true, true);
    }

    /** Posts the edit under the name to the undo history of the chart edited in place (target: its book). */
    public static void postEdit(AppSystem system, Object target, emo.doors.undo.UndoableEdit edit, String name) {
        // Nothing is posted when the system or the edit is null; the edit is named before it is
        // added to the undo manager found for the system.
        if (system != null && edit != null) {
            edit.setStyleName(name);
            app.sheet.util.EmbedHelper.resolveUndoManager(system).addCommand(edit);
        }
    }

    /** The bounds of the chart in the view (the bounds given, filled with the view's visible area). */
    public static java.awt.Rectangle getChartBounds(java.awt.Rectangle bounds, app.editor.CommandReceiver view, boolean zoomed) {
        // A given rectangle is changed in place and returned, so the caller's object gets the new
        // bounds; a null one is replaced by a new empty rectangle.
        java.awt.Rectangle r = bounds == null ? new java.awt.Rectangle() : bounds;
        // The view is asked with invoke(30, 0); only a Rectangle answer is copied, otherwise r
        // keeps its values, which are empty for a new one.
        Object visible = view == null ? null : view.invoke(30, Integer.valueOf(0));
        if (visible instanceof java.awt.Rectangle) {
            r.setBounds((java.awt.Rectangle) visible);
        }
        return r;
    }

    /** The window's tool states follow the book after a chart moved (its views are drawn again). */
    public static void updateState(AppSystem system, app.editor.IWorkbook book, boolean refresh) {
        // The sheet is refreshed only when refresh is true and the book has a sheet.
        if (book != null && refresh && book.getSheet() != null) {
            book.getSheet().refresh();
        }
    }

    /** Refreshes the charts of the book the view shows (see refreshChart(AppSystem, Workbook, boolean)). */
    public static void refreshChart(AppSystem mainControl, app.editor2.SheetView view, boolean active) {
        // A null view, or a view with no active sheet, does nothing; otherwise the active sheet is
        // passed as the book.
        if (view != null && view.getActiveSheet() != null) {
            refreshChart(mainControl, view.getActiveSheet(), active);
        }
    }
    // Members that CellObjectEditAction and CellEventHandler call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * Selects the chart element of the name in the chart and draws the selection: "图表区" (the
     * chart area) is element -2; the other names are not told apart here, so the chart keeps its
     * selected element. (a0: the window, not needed.)
     */
    public static void selectElement(app.system.AppSystem a0, emo.chart.control.ChartControl a1, String a2) {
        // A null chart is ignored; any name other than the chart area selects the chart's current
        // element again, which draws the selection again without changing it.
        if (a1 == null) {
            return;
        }
        if ("\u56fe\u8868\u533a".equals(a2)) {
            a1.selectElement(-2, true);
        } else {
            a1.selectElement(a1.getSelectedElement(), true);
        }
    }
    // (end of the stand-in members)
}
