/*
 * Routes Format menu and toolbar commands to one of three targets: a selected part of a chart,
 * shapes or text boxes, or the cells selected in the current SheetView. Most setters first check
 * ActionRouter state flags and, when a shape state is set, forward the command through execute(11,
 * ...); otherwise they call a fresh CellFormatActions from createFormatter. handleMouse maps
 * toolbar ids onto these methods, and handleQuery answers the cell-format-index query. Chart-aware
 * methods look up the chart with ChartFinder and use ChartEditHelper only when a part of that
 * chart is selected. Shared state lives in context: its settings (zoom, charColor, charScale,
 * fillColor, gridVisible), tool states and status bar.
 */
package app.chart.action;

import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.text.model.CalcContext;
import app.editor.content.ContentSource;
import app.find.RangeReferenceHelper;
import app.actions.CellFormatActions;
import app.paste.ClipPasteHelper;
import app.editor2.ObjectStateHandler;
import app.editor2.SheetView;
import app.chart.view.format.CharColorApplier;
import app.sheetformat.FormatSession;
import app.dnd2.OfficeContext;
import app.dnd.ChangeEventFactory;
import app.editor.toolstate.Lookup;
import app.shape.edit.ShapeTextViewLookup;
import app.formula.shared.DocumentSettings;
import app.formula.shared.SharedFormula;
import app.actions.StyleSet;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.solid.image.style.BorderStyle;
import app.solid.image.font.FontListSource;
import app.style2.format.FormatUtil;
import app.stat.panel.bar.GridOptions;
import app.ui.ComboBox;
import app.ui.MenuButton;
import app.sheet.util.AttrReader;
import app.sheet.util.ChartFinder;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import app.sheet.util.SheetUtil;
import app.sheet.util.LengthUnits;
import b.g.format.NumberParser;
import ui.colorchooser.ColorChooser;
import office.ui.fill.FillPalette;

import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.chart.control.ChartToolHelper;
import emo.commonkit.font.FontUtils;
import emo.dialog.texture.TextureDialog;
import emo.doors.AttrStore;
import emo.doors.AppDocument;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.ss.dialog.format.FormatCellsDialog;
import app.system.MessageDialog;
import emo.system.action.ActionHandler;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

/**
 * 格式菜单命令处理
 */
public class FormatCommandHandler extends ActionHandler {

    /**
     * After the base refresh, resets the status bar title to "就绪" only when there is an active
     * document that has a workbook. With no active document it returns without touching the title.
     */
    @Override
    public void refreshStatus() {
        super.refreshStatus();
        AppDocument document2 = context.getDoorManager().getActiveDocument();
        if (document2 == null) {
            return;
        }
        IWorkbook workbook2 = document2.getWorkbook();
        if (workbook2 != null) {
            context.getStatusBar().setTitle("就绪");
        }
    }

    /**
     * Parameter i is the painter mode, and 0 cancels. There are three routes. If text inside a
     * shape is being edited, the mode goes to that text handler. When state 0x4000 is set, it goes
     * to the shape mediator. Otherwise the cell painter handles it. In the cell route a cancel
     * returns early after refreshing ClipPasteHelper, so the status title is reset only in the
     * other two routes.
     */
    @Override
    public void applyFormatPainter(int i) {
        IWorkbook workbook2 = context.getDoorManager().getActiveDocument().getWorkbook();
        Sheet sheet = workbook2.getActiveSheet();
        IShapeMediator shapeMediator = context.getShapeMediator();
        // Starts true because the shape and text routes report no success value, so a non-zero
        // mode always shows the painter hint for them. Only the cell route can turn it false.
        boolean b = true;
        // 编辑对象内容时 单独处理
        if (shapeMediator.getView().isEditing()) {
            // Only content that is a ContentSource carries a text view; any other edited object is
            // left unchanged.
            SolidContentInterface dataByPointer = shapeMediator.getView().getEditObject().getDataByPointer();
            if (dataByPointer instanceof ContentSource) {
                TextDocumentView tool = ((ContentSource) dataByPointer).getView();
                tool.getTextHandler().setFormatPainter(tool, i);
            }
        }
        else {
            if (context.getActionRouter().hasState(0x4000)) {
                context.getShapeMediator().setFormatPainterInfo(i);
            }
            //一般的单元格处理时用
            else {
                // The mode is recorded before the zero check, so a cancel also stores mode 0 in
                // EmbedHelper.
                EmbedHelper.setPainterMode((byte) i);
                if (i == 0) {
                    ClipPasteHelper.refresh(context);
                    return;
                }
                // With no active sheet the cell painter is not started and the status bar keeps
                // its current title.
                if (sheet == null) return;
                b = ClipPasteHelper.startFormatPainter(workbook2, sheet, sheet.getTables(), 0);
            }
        }
        //取消
        if (i == 0) {
            context.getStatusBar().setTitle("就绪");
        }
        else {
            // When startFormatPainter returns false, the title is left as it was.
            if (b) {
                context.getStatusBar().setTitle("使用鼠标对对象应用复制格式");
            }
        }
    }

    /**
     * The argument is either a font-name String or the ComboBox that holds one. In state 0x10000
     * the raw object is forwarded through execute(11, 297, ...). State 0x4000 ignores the call.
     */
    @Override
    public void setFontName(Object o) {
        if (context.getActionRouter().hasState(0x10000)) {
            context.getActionRouter().execute(11, 297, -1, o);
            return;
        }
        if (context.getActionRouter().hasState(0x4000)) {
            return;
        }

        // Any argument that is neither a String nor a ComboBox makes this cast throw a
        // ClassCastException.
        String name = o instanceof String ? (String) o : (String) ((ComboBox) o).getSelected();
        CellFormatActions formatter = createFormatter();
        //字体名称不区分大小写
        int len = app.ui.ThemeManager.fontNames.length;
        for (int s = 0; s < len; s++) {
            if (name.equalsIgnoreCase(app.ui.ThemeManager.fontNames[s])) {
                formatter.setFontName(app.ui.ThemeManager.fontNames[s]);
                // The break makes the first matching entry win, so the flag is set at most once
                // per call.
                FontUtils.substituted = true;
                break;
            }
        }
        // Resets the combo box to the font in context settings, so the box shows the font actually
        // in effect, including after an input that matched nothing.
        if (o instanceof ComboBox) {
            ((ComboBox) o).update(context.getSettings().currentFont);
        }
        ((SheetView) context.getCurrentPage()).refreshToolbar();
    }

    @Override
    public void setFontSize(ComboBox comboBox) {
        // The selected text is normalized by LengthUnits and then parsed. A result of -1 marks
        // unparseable input, which shows message w10611 and hint 114 and stops.
        String prefix = LengthUnits.normalize((String) comboBox.getSelected());
        float fontSize = SheetUtil.parseFontSize(prefix);
        // Only the exact -1 sentinel is caught here. Other out-of-range results go on to the range
        // check below.
        if (fontSize == -1) {
            MessageDialog.show("w10611");
            comboBox.showHint(114, null);
            return;
        }
        //更新字号列表
        BorderStyle.fontSizes = FontListSource.buildSizeList(prefix);

        // 设置字号
        if (fontSize < 1 || fontSize > 1638) {
            MessageDialog.show("w10347");
            comboBox.showHint(114, null);
            return;
        }
        CellFormatActions formatter = createFormatter();
        formatter.setFontSize(fontSize, comboBox);
        ((SheetView) context.getCurrentPage()).refreshToolbar();
    }

    @Override
    public void setBold(boolean b) {
        // In state 0x14000 the flag is packed into the argument of execute(11, 299, ...): 0x0100
        // plus 1 when bold. For example, true gives 0x0101 and false gives 0x0100.
        if (context.getActionRouter().hasState(0x14000)) {
            context.getActionRouter().execute(11, 299, 0x0100 | (b ? 1 : 0), null);
        }
        else {
            CellFormatActions formatter = createFormatter();
            formatter.setBold(b);
        }
    }

    @Override
    public void setItalic(boolean b) {
        if (context.getActionRouter().hasState(0x14000)) {
            // Italic uses base 0x0002 with the flag in bit 0: true gives 0x0003, false gives
            // 0x0002.
            int act = 0x0002 | (b ? 1 : 0);
            context.getActionRouter().execute(11, 299, act, null);
        }
        else {
            CellFormatActions formatter = createFormatter();
            formatter.setItalic(b);
        }
    }

    @Override
    public void setUnderline(boolean on) {
        if (context.getActionRouter().hasState(0x14000)) {
            // Underline puts 5 in the low bits and the flag in bit 16: on gives 0x00010005, off
            // gives 0x00000005.
            int act = 0x00000005 | (on ? 1 : 0) << 16;
            context.getActionRouter().execute(11, 299, act, null);
        }
        else {
            CellFormatActions formatter = createFormatter();
            formatter.setUnderline(on);
        }
    }

    @Override
    public void setBorder(int i) {
        // Each border call builds its own formatter, so no border state is kept in this handler
        // between calls.
        CellFormatActions formatter = createFormatter();
        formatter.setBorder(i);
    }


    @Override
    public void setBorderColor(int i, Color color) {
        CellFormatActions formatter = createFormatter();
        formatter.setBorderColor(i, color);
    }


    @Override
    public void setFontColor(Color color) {
        CellFormatActions formatter = createFormatter();
        formatter.setFontColor(color);
    }


    @Override
    public void setVerticalAlignment(int alignmentType, boolean isForImage) {
        // Tries the chart first. A selected part index of 0 or more means a part of the found
        // chart is selected, and only then does the chart path run.
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            // Types 1 to 5 are shifted down by one to the chart's zero-based type; for example, 3
            // becomes 2. The switch has no default, so any other value passes through unchanged.
            int type = alignmentType;
            switch (alignmentType) {
                case 1:
                    type = 0;
                    break;
                case 2:
                    type = 1;
                    break;
                case 3:
                    type = 2;
                    break;
                case 4:
                    type = 3;
                    break;
                case 5:
                    type = 4;
                    break;
            }
            // The vertical path passes 6 to setAlignment, while the horizontal alignment methods
            // pass 7. The chart is refreshed right after.
            ChartEditHelper.setAlignment(chartControl, type, 6);
            ChartEditHelper.refresh(chartControl);
        }

        else if (context.getActionRouter().hasState(0x14000)) context.getActionRouter().execute(11, 300, alignmentType, (isForImage ? this : null));
        else {
            // Types 1 to 5 map to top, center, bottom, justify and distributed. Other values do
            // nothing. When isForImage is false, vertical alignment is cleared whatever the type.
            if (isForImage) {
                if (alignmentType == 1) {
                    createFormatter().alignTop();
                }
                else if (alignmentType == 2) {
                    createFormatter().alignVerticalCenter();
                }
                else if (alignmentType == 3) {
                    createFormatter().alignBottom();
                }
                else if (alignmentType == 4) {
                    createFormatter().alignVerticalJustify();
                }
                else if (alignmentType == 5) {
                    createFormatter().alignVerticalDistributed();
                }
            }
            else {
                createFormatter().clearVerticalAlign();
            }
        }
    }

    /**
     * 设置水平标尺或垂直标尺的显示与否
     *
     * @param isHRuler 是水平标尺
     * @param visible  是否显示。true-是，false-否
     */

    public void setRulerShown(boolean isHRuler, boolean visible) {
        // A null current page is skipped, so the ruler is left as it is.
        SheetView tool = (SheetView) context.getCurrentPage();
        if (tool != null)
            tool.setRulerShown(isHRuler, visible);
    }

    /**
     * 刷新视图
     */
    public void refreshLayout() {
        // Assumes the current page is a non-null SheetView; handleMouse reaches this through id
        // 304 with itemId 2.
        SheetView tool = (SheetView) context.getCurrentPage();
        tool.refreshLayout();
    }

    /**
     * 重置标尺
     */
    public void resetRuler() {
        // Called from handleMouse for id 305 and assumes the current page is a non-null SheetView.
        SheetView tool = (SheetView) context.getCurrentPage();
        tool.resetRuler();
    }

    /**
     * 设置选区标志
     *
     * @param isSelectionMark true - 选区标志可见
     */
    public void setSelectionFlag(boolean isSelectionMark) {
        // handleMouse calls this for id 302 and passes true for any non-zero state.
        CellFormatActions formatter = createFormatter();
        formatter.setSelectionFlag(isSelectionMark);
    }


    public void alignLeft() {
        // With a chart part selected, the horizontal alignment methods use chart types 0 to 3 for
        // left, center, right and justify, each with 7. Otherwise the cell alignment of the
        // current selection changes.
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setAlignment(chartControl, 0, 7);
        }
        else {
            createFormatter().setCellAlignmentLeft();
        }
    }


    public void alignCenter() {
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setAlignment(chartControl, 1, 7);
        }
        else {
            createFormatter().setCellAlignmentCenter();
        }
    }


    public void alignRight() {
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setAlignment(chartControl, 2, 7);
        }
        else {
            createFormatter().setCellAlignmentRight();
        }
    }


    public void alignJustify() {
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setAlignment(chartControl, 3, 7);
        }
        else {
            createFormatter().alignJustify();
        }
    }


    public void setIndent(int indentNumber) {
        // The chart path passes mode 0 with the requested amount. The increase and decrease
        // methods below use modes 1 to 4 with -1 as the amount.
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setIndent(chartControl, 0, indentNumber);
        }
        else {
            createFormatter().setIndent(indentNumber);
        }
    }


    public void increaseIndent() {
        // Chart mode 1 with amount -1 steps the indent of the selected chart part; the cell path
        // steps the indent of the selected cells.
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setIndent(chartControl, 1, -1);
        }
        else {
            createFormatter().increaseIndent();
        }
    }


    public void decreaseIndent() {
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setIndent(chartControl, 2, -1);
        }
        else {
            createFormatter().decreaseIndent();
        }
    }


    public void increaseSpacing() {
        // Spacing changes use chart modes 3 (increase) and 4 (decrease), both with -1, mirroring
        // the indent pair.
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setIndent(chartControl, 3, -1);
        }
        else {
            createFormatter().increaseSpacing();
        }
    }


    public void decreaseSpacing() {
        ChartControl chartControl = (ChartControl) ChartFinder.findChart(context, false, false);
        if (chartControl != null && chartControl.getSelectedPart() >= 0) {
            ChartEditHelper.setIndent(chartControl, 4, -1);
        }
        else {
            createFormatter().decreaseSpacing();
        }
    }


    @Override
    public void setTextDirection(int alignmentType, boolean isForImage) {
        // In state 0x14000 the type is forwarded through execute(11, 310, ...), with this handler
        // as the argument only for images. Otherwise types 1 to 5 each show message c10299 and
        // change nothing, and any other value does nothing.
        if (context.getActionRouter().hasState(0x14000)) {
            context.getActionRouter().execute(11, 310, alignmentType, (isForImage ? this : null));
            return;
        }

        if (alignmentType == 1) {
            MessageDialog.show("c10299");
        }
        else if (alignmentType == 2) {
            MessageDialog.show("c10299");
        }
        else if (alignmentType == 3) {
            MessageDialog.show("c10299");
        }
        else if (alignmentType == 4) {
            MessageDialog.show("c10299");
        }
        else if (alignmentType == 5) {
            MessageDialog.show("c10299");
        }
    }


    @Override
    public void clearValues() {
        // Works on the workbook of the current SheetView through a static call, so no formatter
        // instance is built.
        CellFormatActions.clearValues(((SheetView) context.getCurrentPage()).getWorkbook());
    }


    @Override
    public void clearFormats() {
        CellFormatActions.clearAllFormat(((SheetView) context.getCurrentPage()).getWorkbook());
    }

    /**
     * 显示求和统计
     */
    public void showSumStatistics() {
        // After the panel switches to the "SUM" view, the summary is recomputed through
        // FormatUtil. The range view instead refreshes the whole status bar.
        context.statPanel.show("SUM");
        FormatUtil.refreshSummary();
    }

    /**
     * 显示区域统计
     */
    public void showRangeStatistics() {
        context.statPanel.show("RANGE");
        context.getStatusBar().refreshAll();
    }

    /**
     * 关闭面板
     */
    public void closePanel() {
        context.statPanel.close();
    }

    /**
     * 将文本设置为指定的颜色
     *
     * @param extColor  颜色值
     * @param baseColor 颜色
     */
    public void applyCharColor(int extColor, Color baseColor) {
        // handleMouse id 319 calls this with a null base color, so only the extended color index
        // is supplied from there.
        new CharColorApplier()
                .apply(context, extColor,  baseColor);
    }


    @Override
    public void setFillColor(Color color, int colorId) {
        // Only the Color reaches the formatter; the cells of the current selection get that fill.
        createFormatter().setFillColor(color);
    }


    @Override
    public float setZoom(Object size, int type) {
        // Type 5 zooms to the selection and returns -1. The other return values are 0 for no
        // change or an error, and the new scale when a zoom is applied.
        if (type == 5) {
            // 选定区域
            ((SheetView) context.getCurrentPage()).zoomToSelection();
            return -1;
        }
        else {
            ComboBox comboBox = size instanceof ComboBox ? (ComboBox) size : null;
            // The text comes from the combo box when one is passed; otherwise the argument itself
            // must be a String.
            String zoomValue = (String) (comboBox != null ? comboBox.getSelected() : size);
            // Builds the current zoom as text. For example, zoom 1.0 gives "100.0", which the ".0"
            // strip turns into "100", so an input of "100%" returns 0 and leaves the view alone.
            String defaultZoom = Float.toString(context.getSettings().zoom * 100);
            if (defaultZoom.endsWith(".0")) {
                defaultZoom = defaultZoom.substring(0, defaultZoom.length() - 2);
            }
            if (zoomValue.equalsIgnoreCase(defaultZoom + '%')) {
                return 0;
            }
            // 选定区域
            else if (zoomValue.equalsIgnoreCase("选定区域")) {
                ((SheetView) context.getCurrentPage()).zoomToSelection();
                return -1;
            }

            int index = zoomValue.indexOf('%');
            // Strips the percent sign only when it occurs once and is the last character. For
            // example, "75 %" becomes "75", while "50%%" is left as is and then fails to parse.
            if (index >= 0 && zoomValue.endsWith("%") && index == zoomValue.lastIndexOf("%")) {
                zoomValue = zoomValue.substring(0, index).trim();
            }
            Double value;
            try {
                value = Double.valueOf(zoomValue.trim());
            } catch (NumberFormatException notNumber) {
                value = null;
            }
            // The value is null only after a parse failure, so this branch means a number was
            // read.
            if (value instanceof Number) {
                // intValue truncates, so "99.9" becomes 99 and gives scale 0.99. Example: "150"
                // gives scale 1.5, which is stored in settings, applied to the view and returned.
                int zoom = ((Number) value).intValue();
                if (zoom >= 10 && zoom <= 400) {
                    float scale = zoom / 100f;
                    context.getSettings().zoom = scale;
                    SheetView tool = (SheetView) context.getCurrentPage();
                    tool.setZoom(scale);
                    return scale;
                }
                else {
                    // Values outside 10 to 400 show message w10327 with the bounds filled in, and
                    // 0 is returned.
                    MessageDialog.showFormatted("w10327", "10" + " 和 " + "400", "", false);
                }
            }
            else {
                MessageDialog.show("w10085");
            }
        }
        return 0;
    }


    @Override
    public void increaseFontSize() {
        // 81920 is the same value as 0x14000, the shape state used by the other setters. In the
        // shape path, a text tool is found among the selected objects.
        if (context.getActionRouter().hasState(81920)) {
            IShapeMediator mediator = context.getShapeMediator();
            ISolidObject[] objects = mediator.getSelectedObjects();
            if (objects != null) {
                TextDocumentView tool = Lookup.findTool(objects);
                if (tool != null) {
                    tool.getContext();
                    // Outside edit mode 1, every selected ContentSource is changed within one
                    // named edit, between beginEdit and endEdit. In edit mode 1, only the text
                    // handler of the found tool changes the size.
                    if (mediator.getView().getEditMode() != 1) {
                        tool.beginEdit();
                        // Walks the selection from the last object to the first.
                        for (int index = objects.length; --index >= 0; ) {
                            //单元格格式
                            SolidContentInterface content = objects[index].getDataByPointer();
                            if (content instanceof ContentSource) {
                                ContentSource contentSource = (ContentSource) content;
                                // The tool variable is reassigned to each object's own view, so
                                // the endEdit and refresh below act on the view assigned last.
                                tool = contentSource.getView();
                                if (tool == null)
                                    return;
                                CalcContext ctx = tool.getContext();
                                SharedFormula sharedFormula = contentSource.getFormula();
                                // The size change covers the range from the formula's start to its
                                // end, and true means increase.
                                AppLookup.changeFontSize(ctx, sharedFormula.getStart(ctx), sharedFormula.getEnd(ctx), true);
                            }

                        }
                        tool.endEdit("增大字体");
                        tool.refresh();
                    }
                    else {
                        tool.getTextHandler().changeFontSize(tool, true);
                        tool.refresh();
                    }
                    // After any shape change, the mediator state is synchronized, the objects are
                    // repainted and a state change event is fired for them.
                    mediator.synchronizeState(objects);
                    mediator.getView().repaint(objects, false);
                    mediator.getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(mediator.getView(), objects));
                }
            }
        }
        else {
            CellFormatActions formatter = createFormatter();
            formatter.increaseFontSize();
            // In the cell path, focus returns to the main frame after the change.
            context.getFrame().requestFocus();
        }
    }


    @Override
    public void decreaseFontSize() {
        // Same flow as increaseFontSize, with false as the direction and its own edit name.
        if (context.getActionRouter().hasState(81920)) {
            IShapeMediator mediator = context.getShapeMediator();
            ISolidObject[] objects = mediator.getSelectedObjects();
            if (objects != null) {
                TextDocumentView tool = Lookup.findTool(objects);
                if (tool != null) {
                    tool.getContext();
                    if (mediator.getView().getEditMode() != 1) {
                        tool.beginEdit();
                        for (int index = objects.length; --index >= 0; ) {
                            //单元格格式
                            SolidContentInterface content = objects[index].getDataByPointer();
                            if (content instanceof ContentSource) {
                                ContentSource contentSource = (ContentSource) content;
                                tool = contentSource.getView();
                                if (tool == null)
                                    return;
                                CalcContext ctx = tool.getContext();
                                SharedFormula sharedFormula = contentSource.getFormula();
                                AppLookup.changeFontSize(ctx, sharedFormula.getStart(ctx), sharedFormula.getEnd(ctx), false);
                            }
                        }
                        tool.endEdit("缩小字体");
                        tool.refresh();
                    }
                    else {
                        tool.getTextHandler().changeFontSize(tool, false);
                        tool.refresh();
                    }
                    mediator.synchronizeState(objects);
                    mediator.getView().repaint(objects, false);
                    mediator.getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(mediator.getView(), objects));
                }
            }
        }
        else {
            CellFormatActions formatter = createFormatter();
            formatter.decreaseFontSize();
            context.getFrame().requestFocus();
        }
    }


    /**
     * 设置网格线的可视性
     *
     * @param visible 是否可见
     */
    public void setGridVisible(boolean visible) {
        // The visibility is applied to the workbook, the active document is repainted, and the
        // value is kept in settings. It is pushed to GridOptions only when the context is linked.
        IWorkbook wb = ((SheetView) context.getCurrentPage()).getWorkbook();
        wb.setGridVisible(visible);
        AppDocument document2 = context.getDoorManager().getActiveDocument();
        document2.repaintAll();
        context.getSettings().gridVisible = visible;
        if (context.isLinked()) {
            GridOptions.setGridVisible(visible);
        }
    }


    @Override
    public void exitMode(int mode, boolean all) {
        // When all is true, after the base exit, the bean is removed, every shape is deselected
        // and the current page is refreshed. This part is skipped when there is no page.
        super.exitMode(mode, all);
        if (all) {
            SheetView tool = (SheetView) context.getCurrentPage();
            if (tool != null) {
                tool.getShapeMediator().removeBean();
                tool.getShapeMediator().deSelectAll(false);
                tool.refresh(true);
            }
        }
    }


    @Override
    public void finishCommentEdit(boolean remove) {
        // Stops editing when the current page is still editing, before the remove or keep branch
        // runs.
        SheetView tool = (SheetView) context.getCurrentPage();
        if (tool != null && tool.isEditing()) {
            tool.stopEditing();
        }
        // With remove, the bean is removed and the page refreshed. Without it, the edit state is
        // cleared and the selection decides whether to deselect or bind the macro panel.
        if (remove) {
            tool.getShapeMediator().removeBean();
            tool.refresh(true);
        }
        else {
            context.clearEditState();
            refreshStatus();
            context.editing = false;
            ISolidObject[] objects = tool.getObjectMediator().getSelectedObjects();
            // Starts true, so a null selection takes the deselect branch like one made only of
            // type-8 objects. A single object of another type switches to the macro panel path.
            boolean hasComment = true;
            if (objects != null) {
                for (int index = 0; index < objects.length; index++) {
                    if (objects[index].getObjectType() != 8) {
                        hasComment = false;
                        break;
                    }
                }
            }

            if (hasComment) {
                tool.getShapeMediator().deSelectAll(false);
                tool.refresh(true);
            }
            else {
                context.getMacroPanel().bind(tool.getCommentView(), null);
                tool.getCanvas().repaint();
            }
        }
        // Both branches end by resetting the action router and setting the selected state of tool
        // 0x155 to the remove flag.
        context.getActionRouter().reset();
        context.getToolStates().setSelected(0x155, remove);
    }


    @Override
    public void editMacro() {
        ISolidObject[] solidObjects = context.getShapeMediator().getSelectedObjects();
        solidObjects = SelectionUtil.filter(solidObjects);
        // Only a filtered selection of exactly one type-8 object opens the macro panel on that
        // object. Any other selection opens the macro dialog with true.
        if (solidObjects != null && solidObjects.length == 1 && solidObjects[0].getObjectType() == 8) {
            context.getMacroPanel().show();
            // The cast assumes the data of a type-8 object implements MacroComponent.
            context.getMacroPanel().showMacro(solidObjects[0].getCellObjectSheet(), (MacroComponent) solidObjects[0].getDataByPointer());
        }
        else {
            context.openMacroDialog(true);
        }
    }


    @Override
    public void assignMacro() {
        ISolidObject[] solidObjects = context.getShapeMediator().getSelectedObjects();
        solidObjects = SelectionUtil.filter(solidObjects);
        // One selected type-8 object is assigned by its object ID. Otherwise the current target of
        // the handler from getHandler(null, 0) is used: its only ID when it is a MacroComponent,
        // else -1.
        if (solidObjects != null && solidObjects.length == 1 && solidObjects[0].getObjectType() == 8) {
            OfficeContext.assignMacro(context, context.getDoorManager().getActiveDocument().getWorkbook().getMacroContainer(), solidObjects[0].getObjectID());
        }
        else {
            Object v = ((ObjectStateHandler) context.getActionRouter().getHandler(null, 0)).currentTarget;
            if (v instanceof MacroComponent) {
                MacroComponent macro = (MacroComponent) v;
                OfficeContext.assignMacro(context, context.getDoorManager().getActiveDocument().getWorkbook().getMacroContainer(), macro.getOnlyID());
            }
            else {
                OfficeContext.assignMacro(context, context.getDoorManager().getActiveDocument().getWorkbook().getMacroContainer(), -1);
            }
        }
    }

    /**
     * 创建图表工具类
     */
    private ChartToolHelper createChartHelper() {
        // Each chart command gets a new helper, so no chart state is kept in this handler.
        return new ChartToolHelper();
    }

    @Override
    public void setLineStyle(int lineStyle, boolean isForImage) {
        CellFormatActions formatter = createFormatter();
        // Forwards both the style and the image flag to the formatter for the current selection.
        formatter.setLineStyle(lineStyle, isForImage);
    }


    @Override
    public void setDashStyle(int lineStyle, boolean isForImage) {
        CellFormatActions formatter = createFormatter();
        formatter.setLineStyle(lineStyle, isForImage);
    }


    private CellFormatActions createFormatter() {
        // A new formatter is bound to the current page on each call. The cast throws a
        // ClassCastException when the current page is not a SheetView.
        return new CellFormatActions(
                (SheetView) context.getCurrentPage());
    }

    @Override
    public boolean handleMouse(int id, int subId, MenuButton menu, int itemId, int state) {
        // Returns true for every id in the switch, including 287, which does nothing, and false
        // for any other id. The parameters are the command id, its sub id, the source control, an
        // item value and a toggle state.
        switch (id) {
            case 0x011d:
                IWorkbook workbook2 = context.getDoorManager().getActiveDocument().getWorkbook();
                // Ids 0x011d and 0x011e record the command in the log and run the range operation
                // with updates turned off.
                workbook2.getCommandLog().record(subId, itemId);
                boolean isBook = workbook2.isUpdateEnabled();
                workbook2.setUpdateEnabled(false);
                ClipPasteHelper.applyToRange(workbook2, workbook2.getActiveSheet(), workbook2.getSelectedArea(), workbook2.getActiveSheet().getTables());
                // Restores the earlier update flag instead of forcing it on, so a caller that had
                // already turned updates off keeps that setting.
                workbook2.setUpdateEnabled(isBook);
                break;
            case 0x011e:
                workbook2 = context.getDoorManager().getActiveDocument().getWorkbook();
                workbook2.getCommandLog().record(subId, itemId);
                isBook = workbook2.isUpdateEnabled();
                workbook2.setUpdateEnabled(false);
                ClipPasteHelper.clearFromRange(workbook2, workbook2.getActiveSheet(), workbook2.getSelectedArea(), workbook2.getActiveSheet().getTables());
                workbook2.setUpdateEnabled(isBook);
                break;
            case 287:
                break;

            case 0x0127:
                // 单元格样式

                if (context.getShapeMediator().getView().getEditMode() == 2) {
                    context.getActionRouter().execute(11, 295, -1, menu);
                    return true;
                }

                String styleName = (String) ((ComboBox) menu).getSelected();
                SheetView tool = (SheetView) context.getCurrentPage();
                // 应用单元格样式
                CellFormatActions.applyStyle(tool.getWorkbook(), styleName);
                // After the style is applied, a non-zero input mode restarts editing on the active
                // sheet.
                if (context.getEditorManager().getInputMode() != 0) {
                    context.getEditorManager().startEdit(
                            tool.getWorkbook().getActiveSheet(), 0);
                }
                break;

            case 302:
                setSelectionFlag(state != 0);
                break;

            case 303:
                // Sub id 411 replays the alignment stored in tool states; any other sub id stores
                // the chosen item. Items 0, 1 and 2 give left, center and right, and any other
                // value, including -1, gives justify.
                if (subId == 411) {
                    itemId = context.getToolStates().getState(id, -1);
                }
                else {
                    context.getToolStates().setState(id, itemId);
                    context.getToolStates().setState(id, itemId);
                }
                switch (itemId) {
                    case 0:
                        alignLeft();
                        break;
                    case 1:
                        alignCenter();
                        break;
                    case 2:
                        alignRight();
                        break;
                    default:
                        alignJustify();
                        break;
                }
                break;

            case 304:
                // Item 1 toggles the horizontal ruler by state, item 3 always shows the vertical
                // ruler, item 2 refreshes the layout, and other items are ignored.
                if (itemId == 1) {
                    setRulerShown(true, state != 0);
                }
                else if (itemId == 3) {
                    setRulerShown(false, true);
                }
                else if (itemId == 2) {
                    refreshLayout();
                }
                break;

            case 305:
                resetRuler();
                break;

            case 306:
                setGridVisible(state != 0);
                break;

            case 307:
                // Sub id 430 increases the indent, and any other sub id decreases it.
                if (subId == 430) {
                    increaseIndent();
                }
                else {
                    decreaseIndent();
                }
                break;

            case 308:
                setIndent(itemId);
                break;

            case 309:
                // Sub id 432 increases the spacing, and any other sub id decreases it.
                if (subId == 432) {
                    increaseSpacing();
                }
                else {
                    decreaseSpacing();
                }
                break;

            case 319:
                // Sub id 449 reuses the stored character color. Any other sub id first stores the
                // item in settings and in tool state.
                if (subId != 449) {
                    context.getSettings().charColor = itemId;
                    context.getToolStates().setState(id, itemId);
                }
                else {
                    itemId = context.getSettings().charColor;
                }
                applyCharColor(itemId, null);
                break;
            case 328:
                createChartHelper().applyDefaultStyle(context);
                break;

            case 329:
                ComboBox cbs = (ComboBox) menu;
                String cbsVal = (String) cbs.getSelected();
                // Text that is not in the list shows hint 114 and returns true, and no style is
                // applied.
                if (cbs.indexOfValue(cbsVal) == -1) {
                    menu.showHint(114, null);
                    return true;
                }
                createChartHelper().applyStyle(context, cbsVal);
                break;

            case 330:
                // A non-zero item is masked to its low four bits before it is stored and used; for
                // example, 0x23 becomes 3. Zero reads the stored chart type instead.
                if (itemId != 0) {
                    context.getToolStates().setState(id, itemId &= 0xf);
                }
                else itemId = context.getToolStates().getState(id, -1);
                ChartToolHelper.setChartType(context, itemId);
                break;

            case 331:
                showShapeSettings();
                break;

            case 332:
                createChartHelper().showHorizontalGrid(context, state != 0);
                break;

            case 333:
                createChartHelper().showVerticalGrid(context, state != 0);
                break;

            case 334:
            case 335:
                // Both ids share one toggle, and the result decides which of them is shown
                // selected. For example, id 335 with shown true gives isLegend false, so 334 is
                // unselected and 335 is selected. If shown is false, the two are swapped.
                boolean isLegend = (id == 334);
                boolean shown = ChartToolHelper.toggleLegend(context, isLegend);
                context.getToolStates().setSelected(334, shown ? isLegend : !isLegend);
                context.getToolStates().setSelected(335, shown ? !isLegend : isLegend);
                break;

            case 336:
            case 337:
                if (id == 336) createChartHelper().showDataLabels(context, state != 0);
                else createChartHelper().showDataTable(context, state != 0);

                // A zero state stores -1. Both ids always receive the same value, so their toolbar
                // states stay in step.
                if (state == 0)
                    itemId = -1;
                context.getToolStates().setState(337, itemId);
                context.getToolStates().setState(336, itemId);
                break;

            case 0x0187:
                // 选定注释
                tool = (SheetView) context.getCurrentPage();
                tool.getShapeMediator().showSelectComment();
                break;

            case 0x0189:
                // 清除注释
                tool = (SheetView) context.getCurrentPage();
                tool.getShapeMediator().deleteComments(false, (SheetView) context.getCurrentPage());
                ClipPasteHelper.refresh(context);
                break;

            case 0x0199:
                // 转至下一注释
                tool = (SheetView) context.getCurrentPage();
                tool.getShapeMediator().nextComment();
                context.getFrame().requestFocus();
                break;
            case 0x019A:
                // 转至上一注释
                tool = (SheetView) context.getCurrentPage();
                tool.getShapeMediator().previousComment();
                context.getFrame().requestFocus();
                break;

            case 572:
                // 打开单元格格式对话框
                new FormatCellsDialog(context.getFrame(), context.getDoorManager().getActiveDocument(),
                        new FormatSession(context), 7).setVisible(true);
                break;

            case 0x023f:
                IWorkbook wb = context.getDoorManager().getActiveDocument().getWorkbook();
                // A missing workbook or active sheet ends the command, and true is still returned.
                if (wb == null) {
                    break;
                }
                Sheet book = wb.getActiveSheet();
                if (book == null) {
                    break;
                }
                int[] area = wb.getSelectedArea();
                Vector tables = book.getTables();
                wb.getCommandLog().record(subId, itemId);
                boolean b = wb.isUpdateEnabled();
                wb.setUpdateEnabled(false);
                // Sub ids 1413 to 1417 map to 0, 1, 2, 4 and 3; other sub ids keep the incoming
                // item.
                if (subId == 1413) {
                    itemId = 0;
                }
                else if (subId == 1414) {
                    itemId = 1;
                }
                else if (subId == 1415) {
                    itemId = 2;
                }
                else if (subId == 1416) {
                    itemId = 4;
                }
                else if (subId == 1417) {
                    itemId = 3;
                }
                // The mode passed on is the item plus 1, except that 3 gives mode 0 with the last
                // flag true. Traces: 1413 gives mode 1, 1415 gives mode 3, and 1416 gives 4, then
                // 7, then mode 8. An incoming item of 4 also becomes 7.
                itemId = itemId == 4 ? 7 : itemId;
                ClipPasteHelper.reorderCells(wb, book, area, tables, (itemId == 3 ? 0 : itemId + 1), 0, false,
                        itemId == 3);
                wb.setUpdateEnabled(b);
                break;

            case 0x0240:
                // 字符缩放
                if (itemId == 0) {
                    itemId = context.getToolStates().getItemValue(0x0240, 8) == null
                            ? context.getSettings().charScale
                            : 0;
                }
                else context.getSettings().charScale = itemId;
                applyFontScale(itemId);
                break;

            case 651:
                // 填充
                applyFill(itemId);
                break;

            case 714:
                // 单元格名称
                tool = (SheetView) context.getCurrentPage();
                // Commits the typed name or reference. The name box is then rewritten with the
                // active cell as a one-by-one reference, in R1C1 or A1 style as EmbedHelper
                // reports.
                new RangeReferenceHelper(tool.getWorkbook()).commitEntry((String) ((ComboBox) menu).getSelected(), context.getFrame());
                int firstRow = tool.getActiveRow();
                int firstColumn = tool.getActiveColumn();
                context.getToolStates().setItemState(714, 7, -1, SheetUtil.formatReference(0, 0, firstColumn, firstRow, 1, 1, true, EmbedHelper.isR1C1Style()));
                break;

            case 0x02e4:
                // Toggles option 37 between 0 and 1; any non-zero value becomes 0.
                context.getOptions().setOption(37, context.getOptions().getOption(37) == 0 ? 1 : 0);
                break;
            case 0x02e6:
                // Ids 0x02e6 and 0x02e7 set the shared state of 0x02e5 to 0 and 1.
                context.getToolStates().setState(0x02e5, 0x00000000);
                break;
            case 0x02e7:
                context.getToolStates().setState(0x02e5, 0x00000001);
                break;
            default:
                return false;
        }
        return true;
    }


    @Override
    public Object handleQuery(int id, int state, Object arg) {
        // Id 0x0140 applies the cell format index passed in state and returns this handler as a
        // non-null result. Every other id goes to the superclass.
        switch (id) {
            case 0x0140:
                CellFormatActions formatter = createFormatter();
                formatter.applyCellFormatIndex(state);
                return this;
        }
        return super.handleQuery(id, state, arg);
    }


    public void showShapeSettings() {
        Sheet book = context.getDoorManager().getActiveDocument().getWorkbook().getActiveSheet();
        // The selection comes from the sheet's shape handler through call(8, null) and is then
        // filtered. Only one selected object of type 14 opens its object settings.
        ISolidObject[] selectedObjects = (ISolidObject[]) book.getShapeHandler().call(8, null);
        selectedObjects = SelectionUtil.filter(selectedObjects);
        if (selectedObjects != null && selectedObjects.length == 1
                && selectedObjects[0].isSelected()
                && selectedObjects[0].getObjectType() == 14) {
            context.getDoorManager().getActiveDocument().getObjectSettings().open(book.getId(), selectedObjects[0]);
        }
        // The command is posted whether or not the settings were opened.
        context.getActionRouter().postCommand(13, 0x32f, -1, null, 2, 0);
    }


    private void applyFill(int action) {
        // Action 0 reuses the toolbar's fill value. The low six bits of any other action choose
        // the source: 0 to 39 use the palette (0x45 gives FillPalette.colors[5]), 40 an empty
        // fill, 41 the color chooser, 42 the texture dialog, and 43 to 63 the stored fill color.
        IWorkbook wb = ((SheetView) context.getCurrentPage()).getWorkbook();
        AttrStore store = wb.getAttrStore();
        int selectedColor = context.getSettings().fillColor;
        int color = selectedColor;
        if (action == 0) {
            // 应用工具栏中记录的填充颜色
            Object value = context.getToolStates().getItemValue(651, 9);
            // A toolbar value that is neither null nor a Color leaves the stored fill color from
            // settings in place.
            if (value == null || value instanceof Color) {
                color = AttrReader.addColor(store, 268435479,
                        -1, (Color) value);
            }
        }
        else {
            int index = action & 0x3f;
            if (index < 40) {
                // 调色板中的颜色
                color = AttrReader.addColor(store, 268435479, -1, FillPalette.colors[index]);
            }
            else if (index == 40) {
                color = AttrReader.addEmpty(store, 268435479, -1,
                        false);
            }
            else if (index == 41) {
                // 填充颜色对话框
                if (color != -1 && AttrReader.indexOf(store, 268435479, color) == -1) {
                    AttrReader.register(store, 268435479, color);
                }
                Color chosen = ColorChooser.showDialog(0, context.getFrame(), "颜色",
                        AttrReader.getColor(store, 268435479, color, null, 0, 1));
                color = AttrReader.addColor(store, 268435479, -1, chosen);
                // A cancelled chooser returns before the toolbar state is cleared or any cell is
                // filled.
                if (chosen == null) {
                    return;
                }
            }
            else if (index == 42) {
                // 填充效果
                TextureDialog dialog = new TextureDialog(context, context
                        .getFrame(), store, "填充效果",
                        color, null,
                        (context.getSelection().selectSize > 0 ? 0
                                : (context.viewMode >= 0 && context.viewMode <= 2 ? context.viewMode + 1
                                : (context.viewMode == 3 ? 2 : 4))));
                color = dialog.showTextureDialog();
                // A cancelled texture dialog returns without clearing the toolbar state or filling
                // cells.
                if (!dialog.isOK) {
                    return;
                }
            }
            // After any non-zero action, the toolbar's stored fill value and its text are cleared,
            // so a later action 0 uses the stored fill color.
            context.getToolStates().setItemState(651, 9, -1, null);
            context.getToolStates().setText(651, "",
                    null);
        }
        CellFormatActions formatter = createFormatter();

        formatter.fillCells(wb,
                color, 0);
    }

    /**
     * 应用字符缩放
     *
     * @param subId 缩放级别
     */
    protected void applyFontScale(int subId) {
        IShapeMediator shapeMediator = context.getShapeMediator();
        // The selection is taken together with comments using flag 0x00000002. An empty or null
        // selection does nothing.
        ISolidObject[] objects = shapeMediator.getSelectedObjectsAndComment(0x00000002);
        if (objects == null || objects.length == 0) return;
        int mode = shapeMediator.getView().getEditMode();
        // 处于编辑状态
        if (mode == 1) {
            TextDocumentView tool = ShapeTextViewLookup.getActiveTool(context);
            if (tool == null) {
                return;
            }
            tool.getTextHandler().setCharScale(tool, subId);
        }
        else if (mode == 0) {
            Component component = ShapeTextViewLookup.getEditorComponent(context, shapeMediator);
            if (component != null) {
                boolean isInEditState = false;
                StyleSet objectSet = AppLookup.getStyleSet(context, shapeMediator);
                // A fresh settings object carries only the character scale. Levels 1 to 8 map to
                // 2.00, 1.50, 1.00, 0.90, 0.80, 0.66, 0.50 and 0.33, and other levels leave it
                // unset.
                DocumentSettings tableSet = new DocumentSettings();
                switch (subId) {
                    case 1:
                        objectSet.setCharScale(tableSet, 2.00f);
                        break;

                    case 2:
                        objectSet.setCharScale(tableSet, 1.50f);
                        break;

                    case 3:
                        objectSet.setCharScale(tableSet, 1.00f);
                        break;

                    case 4:
                        objectSet.setCharScale(tableSet, 0.90f);
                        break;

                    case 5:
                        objectSet.setCharScale(tableSet, 0.80f);
                        break;

                    case 6:
                        objectSet.setCharScale(tableSet, 0.66f);
                        break;

                    case 7:
                        objectSet.setCharScale(tableSet, 0.50f);
                        break;

                    case 8:
                        objectSet.setCharScale(tableSet, 0.33f);
                        break;
                }
                // Applies the settings to the selected objects as one named format change.
                app.shape.ComponentHelper.applyFormat(component, objects, tableSet,
                        0, AppLookup.getTarget(context, shapeMediator), "字符缩放");

                if (isInEditState) {
                    shapeMediator.getView().beginEdit(objects[0]);
                }
            }
            // In mode 0 the change event fires even when no editor component was found.
            shapeMediator.fireChangeEvent(objects, -1);
        }
    }
}
