/*
 * Opens the modal formatting dialogs for the parts of a chart (chart area, legend, legend entries,
 * data table, titles and data labels, plot area, axes, gridlines, trendlines, series, data points
 * and up/down bars) and turns a confirmed change into an undoable edit. Most open methods follow
 * the same order: build an attribute model from the chart's book and id, show the dialog, and on
 * confirm with a dirty model build an edit through createChartEditData and post it with
 * showChartResult. They then call the model's commit with the confirm flag, mark the chart
 * changed, relayout and repaint. When the application is recording, fill snapshots taken before
 * the dialog and values read afterwards go to ChartRecorder. The apply* and mergeSharedStyle
 * helpers rewrite label flag attributes, where bit 6 of a flag word blocks inheritance from the
 * parent level.
 */
package emo.chart.control;

import app.chart.data.ChartObject;
import app.sheet.cellvalue.DataAccess;
import app.chart.axis.CachedStyle;
import app.chart.axis.ChartAreaAttributes;
import app.chart.axis.ChartCellSettings;
import app.chart.axis.ChartElementProps;
import app.chart.axis.ChartFormatDialog;
import app.chart.axis.ChartAreaFormatDialog;
import app.chart.axis.AxisFormatDialog;
import app.chart.axis.ChartTextFormatDialog;
import app.chart.axis.ColumnLineDialog;
import app.chart.format.dialog.DataPointStyle;
import app.chart.axis.FillAttributes;
import app.chart.axis.GridFormatDialog;
import app.chart.axis.HeaderStyle;
import app.chart.axis.LegendFormatDialog;
import app.chart.axis.LegendItemFontDialog;
import app.chart.axis.LegendItemMarkerDialog;
import app.chart.axis.ObjectStyle;
import app.chart.format.dialog.PlotAreaDialog;
import app.chart.axis.SeriesFormatDialog;
import app.chart.axis.ShapeAttributes;
import app.chart.axis.TableFormatDialog;
import app.chart.axis.TextAttributes;
import app.chart.axis.TrendLineDialog;
import app.chart.format.dialog.TrendLineModel;
import app.chart.format.dialog.UpDownBar;
import app.chart.render.DataLabel;
import app.chart.series.SeriesInfo;
import app.chart.style.AlignmentFormat;
import app.drawing.style.LineFormat;
import app.chart.style.MarkerFormat;
import app.chart.style.ScaleFormat;
import app.chart.style.SeriesFormat;
import app.chart.style.TickLabelFormat;
import app.chart.style.TrendlineFormat;
import app.chart.undo.ChartEdit;
import app.drawing.edit.ShapeEdit;
import app.drawing.edit.ShapeSelection;
import app.format.font.FontStore;
import app.graphics.font.FontAttributes;
import app.macro.chart.FillSnapshot;
import app.macro.chart.record.ChartRecorder;
import app.chart.wizard.text.ChartWizardText;
import app.sheet.label.model.LabelFormat;
import app.sheet.object.ChartFrame;
import app.sheet.object.SheetObject;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.sheet.view.SheetPane;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ChartFinder;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SelectionUtil;
import emo.chart.dialog.wizard.WizardSupport;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;
import emo.doors.undo.CompoundEdit;
import emo.doors.undo.UndoEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.AppSystem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * All members are static and keep no state of their own; everything is read from and written to
 * the ChartControl passed in, its book's attribute store and the application's command receiver.
 */
public class ChartDialogs {
    /**
     * Passing -1 leaves the dialog on whatever tab it opens with; only an index of 0 makes
     * openChartDialogAt force the first tab.
     */
    public static void openChartDialog(ChartControl chartControl) {
        ChartDialogs.openChartDialogAt(chartControl, -1);
    }

    /**
     * Formats the chart area and, when the chart is not fixed in place, its cell position,
     * choosing between a chart edit, a shape edit or both for undo depending on which of the two
     * actually changed.
     */
    public static void openChartDialogAt(ChartControl chartControl, int selectedIndex) {
        FillSnapshot fillSnapshot = null;
        // The fill is captured before the dialog so diffAreaFill can later record only what the
        // dialog changed.
        if (chartControl.getSystem().isRecording()) {
            fillSnapshot = (FillSnapshot) chartControl.getAreaFill();
        }
        ChartAreaAttributes cellStyle = new ChartAreaAttributes(chartControl.book, chartControl.chartId);
        cellStyle.setScale(chartControl.getScale());
        int n10 = 0;
        ISolidObject iSolidObject = null;
        CommandReceiver command2 = chartControl.getSystem().getCommand();
        // Command 21 yields the shape mediator; the first selected object supplies the starting
        // cell position n10, which later decides whether a position change must be undone.
        if (command2 != null) {
            if (((IShapeMediator) command2.invoke(21, null)).getSelectedObjects() != null) {
                iSolidObject = ((IShapeMediator) command2.invoke(21, null)).getSelectedObjects()[0];
                n10 = iSolidObject.getCellPosition();
                cellStyle.setCellPosition(n10);
            }
        }
        // bl2 lets the dialog offer the position options only when the chart is not fixed and
        // isSingleChartSelected is false, that is when some shape selection exists or the pane is
        // in embedded editing.
        boolean bl2 = !chartControl.isFixedPosition() && !ChartDialogs.isSingleChartSelected(chartControl.getSystem());
        ChartAreaFormatDialog chartAreaFormatDialog = new ChartAreaFormatDialog(chartControl.getSystem(), chartControl.getSystem().getFrame(), cellStyle, bl2);
        if (selectedIndex == 0) {
            chartAreaFormatDialog.getTabs().setSelectedIndex(0);
        }
        chartAreaFormatDialog.show();
        if (chartAreaFormatDialog.isConfirmed()) {
            // Outcome table: dirty with an unchanged position takes the else branch (chart edit
            // only); not dirty with a moved position and bl2 posts a shape edit only; dirty with a
            // moved position posts both; not dirty with an unchanged position posts nothing.
            if (!(cellStyle.isDirty() && n10 == cellStyle.getCellPosition())) {
                if (bl2 && !cellStyle.isDirty() && n10 != cellStyle.getCellPosition()) {
                    // The shape edit is built from the current selection before setCellPosition
                    // moves the object, so it is made while the old position is still in place.
                    ShapeEdit shapeEdit = new ShapeEdit((IShapeMediator) command2.invoke(21, null), ((IShapeMediator) command2.invoke(21, null)).getSelectedObjects(), 2);
                    ChartDialogs.showChartResult(chartControl.book, ChartWizardText.chartFormatLabels[0], shapeEdit);
                    // iSolidObject is only non-null when a selection existed at open time; this
                    // branch relies on bl2 having been true, which needed that selection.
                    iSolidObject.setCellPosition(cellStyle.getCellPosition());
                } else if (cellStyle.isDirty() && n10 != cellStyle.getCellPosition()) {
                    ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
                    ShapeEdit shapeEdit = new ShapeEdit((IShapeMediator) command2.invoke(21, null), ((IShapeMediator) command2.invoke(21, null)).getSelectedObjects(), 2);
                    // Both edits go into one compound so a single undo restores the chart
                    // attributes and the cell position together; end() closes it before posting.
                    CompoundEdit compoundEdit = new CompoundEdit();
                    compoundEdit.addEdit(chartEdit);
                    compoundEdit.addEdit(shapeEdit);
                    compoundEdit.end();
                    ChartDialogs.showChartResult(chartControl.book, ChartWizardText.chartFormatLabels[0], compoundEdit);
                    iSolidObject.setCellPosition(cellStyle.getCellPosition());
                }
            } else {
                ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
                ChartDialogs.showChartResult(chartControl.book, ChartWizardText.chartFormatLabels[0], chartEdit);
            }
        }
        // commit runs on cancel too, with false, so the model can discard its pending values; the
        // edits above were posted before this call applies anything.
        cellStyle.commit(chartAreaFormatDialog.isConfirmed());
        if (chartAreaFormatDialog.isConfirmed()) {
            chartControl.refreshArea();
            // Selection and its name are only reset to the chart area when the chart object is not
            // part of a group.
            if (!chartControl.getSystem().getSelectionState().objectInfo.isInGroup()) {
                chartControl.setSelectedPart(0);
                ChartPartNames.showSelection(chartControl.getSystem(), chartControl, "\u56fe\u8868\u533a");
                ChartEditHelper.updateAreaSelection(chartControl);
            }
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            // Only when isSingleChartSelected holds is the chart marked dirty and relaid out and
            // rebuilt here; otherwise repaint and the document refresh are left to show the
            // change.
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                // Area formatting is recorded only when the dialog changed the model; the fill is
                // recorded as a diff against the snapshot taken before the dialog.
                if (cellStyle.isDirty()) {
                    ChartRecorder.recordAreaAutoFormat(cellStyle.getAutoMode() == 1);
                    ChartRecorder.recordAreaShadow(cellStyle.getShadow());
                    ChartRecorder.recordAreaFill((FillSnapshot) chartControl.diffAreaFill(fillSnapshot));
                    ChartRecorder.recordAreaLine((LineFormat) chartControl.getAreaLine());
                    ChartRecorder.recordAreaFont((FontAttributes) chartControl.getAreaFont());
                }
                // A position step is recorded only when position editing was offered, an object
                // was selected, and the position actually moved.
                if (bl2 && iSolidObject != null) {
                    if (n10 != cellStyle.getCellPosition()) {
                        ChartRecorder.recordCellPosition(chartControl.getSystem(), cellStyle.getCellPosition());
                    }
                }
            }
        }
    }

    /**
     * Formats the legend as a whole, including its position; the old position n10 is kept so a
     * move can trigger a layout change.
     */
    public static void openSeriesDialog(ChartControl chartControl) {
        // -1 stands for no legend position when the chart has no legend.
        int n10 = -1;
        if (chartControl.getLegend() != null) {
            n10 = chartControl.getLegend().getPosition();
        }
        FillSnapshot fillSnapshot = null;
        if (chartControl.getSystem().isRecording() && chartControl.getLegend() != null) {
            fillSnapshot = (FillSnapshot) chartControl.getLegend().getFill();
        }
        ShapeAttributes shapeAttributes = new ShapeAttributes(chartControl.book, chartControl.chartId, chartControl.getLegend().getEntries());
        shapeAttributes.setScale(chartControl.getScale());
        boolean bl = false;
        shapeAttributes.setPosition(n10);
        LegendFormatDialog chartFormatDialog = new LegendFormatDialog(chartControl.getSystem(), chartControl.getSystem().getFrame(), shapeAttributes);
        chartFormatDialog.show();
        // Nothing is posted or applied unless the dialog was confirmed and the model reports a
        // change.
        if (chartFormatDialog.isConfirmed() && shapeAttributes.isDirty()) {
            bl = true;
        }
        if (bl) {
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            ChartDialogs.showChartResult(chartControl.book, ChartWizardText.chartFormatLabels[4], chartEdit);
        }
        // commit is called with the confirm flag, after the edit has been posted.
        shapeAttributes.commit(chartFormatDialog.isConfirmed());
        if (bl) {
            // The position is written back explicitly from the model; a different value than
            // before sets the layout-changed flag so the plot is arranged again around the moved
            // legend.
            chartControl.getLegend().setPosition(shapeAttributes.getPosition());
            if (chartControl.getLegend() != null && chartControl.getLegend().getPosition() != n10) {
                chartControl.setLayoutChanged(true);
            }
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            ChartEditHelper.refreshLegend(chartControl);
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                // The recorded fill is a diff against the snapshot taken before the dialog; a null
                // legend skips recording entirely.
                ViewSettings viewSettings = chartControl.getLegend();
                if (viewSettings != null) {
                    ChartRecorder.recordLegendAutoFormat(shapeAttributes.getAutoMode() == 1);
                    ChartRecorder.recordLegendFill((FillSnapshot) viewSettings.diffFill(fillSnapshot));
                    ChartRecorder.recordLegendLine((LineFormat) viewSettings.getLine());
                    ChartRecorder.recordLegendFont((FontAttributes) viewSettings.getFont());
                    ChartRecorder.recordLegendPosition(shapeAttributes.getPosition());
                }
            }
        }
    }

    /**
     * Edits the font of one legend entry n10, reading the stored font index and a font mode with
     * fallbacks, then writing both back on the entry only if either changed.
     */
    public static void openLegendFormatDialog(ChartControl chartControl, int n10) {
        // The font index is looked up on the entry (key 524288), then on key 458752, then on key
        // 196608; Integer.MAX_VALUE at each level means not set there.
        int n11 = CellAttributeUtil.getItemAttr(chartControl.book, chartControl.chartId, 524288, n10, 10, false);
        if (n11 == Integer.MAX_VALUE && (n11 = CellAttributeUtil.getChartAttr(chartControl.book, chartControl.chartId, 458752, 10, false)) == Integer.MAX_VALUE) {
            n11 = CellAttributeUtil.getChartAttr(chartControl.book, chartControl.chartId, 196608, 10, false);
        }
        // The mode n12 follows the same three-level fallback with its own attribute ids and
        // defaults to 2 when none is set; n13 keeps the original to detect a change.
        int n12 = CellAttributeUtil.getItemAttr(chartControl.book, chartControl.chartId, 524288, n10, -183, false);
        if (n12 == Integer.MAX_VALUE && (n12 = CellAttributeUtil.getChartAttr(chartControl.book, chartControl.chartId, 458752, -184, false)) == Integer.MAX_VALUE) {
            n12 = CellAttributeUtil.getChartAttr(chartControl.book, chartControl.chartId, 196608, -194, false);
        }
        if (n12 == Integer.MAX_VALUE) {
            n12 = 2;
        }
        int n13 = n12;
        AttrStore attrStore = chartControl.book.getDocument().getAttrStore();
        attrStore.transfer(268435470, -1, chartControl.book.getId(), 268435470, n11, chartControl.book.getId());
        FontAttributes fontAttributes;
        // With no stored font anywhere, the book's default font is converted and interned into the
        // store so n11 becomes a real index to compare against later.
        if (n11 == Integer.MAX_VALUE) {
            fontAttributes = FontStore.toFont(CellAttributeUtil.getDefaultFont(chartControl.book), attrStore, new FontAttributes());
            n11 = FontStore.toIndex(fontAttributes, attrStore);
        } else {
            fontAttributes = FontStore.toFont(n11, attrStore, new FontAttributes());
        }
        // In mode 2 the size is shown scaled: with a scale of 1.5 a 10 pt size is shown as 15; a
        // size of -1 is left as is.
        if (fontAttributes.getSize() != -1.0f && n12 == 2) {
            fontAttributes.setSize(fontAttributes.getSize() * chartControl.getScale());
        }
        LegendItemFontDialog legendItemFontDialog = new LegendItemFontDialog(chartControl.getSystem(), chartControl.getSystem().getFrame(), fontAttributes, n12);
        legendItemFontDialog.show();
        if (legendItemFontDialog.isConfirmed()) {
            FontAttributes fontAttributes2 = (FontAttributes) legendItemFontDialog.getItem();
            int n14 = legendItemFontDialog.getFontIndex();
            // A returned mode of 0 keeps the size as entered; any other mode divides it by the
            // scale, so 15 at scale 1.5 is stored as 10.
            if (n14 == 0) {
                fontAttributes2.setSize(fontAttributes2.getSize());
            } else {
                fontAttributes2.setSize(fontAttributes2.getSize() / chartControl.getScale());
            }
            FontStore.normalize(fontAttributes2);
            int n15 = FontStore.toIndex(fontAttributes2, attrStore);
            // The edit is posted only when the normalised font index or the mode differs from what
            // was read, and it is posted before setItemAttr writes the new values.
            if (n15 != n11 || n14 != n13) {
                ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
                ChartDialogs.showChartResult(chartControl.book, "\u56fe\u4f8b\u9879\u683c\u5f0f", chartEdit);
                CellAttributeUtil.setItemAttr(chartControl.book, chartControl.chartId, 524288, n10, 10, n15);
                CellAttributeUtil.setItemAttr(chartControl.book, chartControl.chartId, 524288, n10, -183, n14);
                CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            }
            // Unlike the other dialogs, the refresh steps below run on every confirm, even when
            // nothing was written.
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            ChartEditHelper.refreshLegend(chartControl);
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                // The entry's font is read after the refresh, so the recorder gets the applied
                // value.
                LegendEntryFormat cellFormat = chartControl.getLegend().getEntry(n10);
                if (cellFormat != null) {
                    ChartRecorder.recordLegendEntryFont(n10, (FontAttributes) cellFormat.getFont());
                }
            }
        }
    }

    /**
     * Formats the marker (key) of legend entry n10; bl selects a different attribute key, and for
     * some single-series and pie-like chart types the entry is redirected to the matching data
     * point.
     */
    public static void openLegendMarkerDialog(ChartControl chartControl, int n10, boolean bl) {
        FillSnapshot fillSnapshot = null;
        if (chartControl.getSystem().isRecording() && chartControl.getLegend().getEntry(n10) != null) {
            fillSnapshot = (FillSnapshot) chartControl.getLegend().getEntry(n10).getFill();
        }
        // n13 is the attribute key and n14 the index the model reads; by default they address
        // entry n10 directly.
        int n13 = 655360;
        int n14 = n10;
        int n12 = 0;
        if (bl) {
            n13 = 851968;
        } else {
            int[] nArray = DataAccess.getSeriesIndices(chartControl.book, chartControl.chartId);
            if (nArray != null) {
                if (nArray.length == 1) {
                    int n11 = CellAttributeUtil.getSeriesType(chartControl.book, chartControl.chartId, nArray[0]);
                    // The series type word packs the main type in the high 16 bits and a subtype
                    // in the low 16 bits.
                    int n15 = n11 >> 16 & 0xFFFF;
                    if (ChartEditHelper.isMarkerSeries(chartControl, nArray, n11 >> 16 & 0xFFFF, n11 & 0xFFFF) || n15 == 3 || n15 == 6) {
                        // For a marker series or main type 3 or 6 the entry maps to a point:
                        // series 2 and entry 0 give n14 = (2 << 16) + 0 = 0x20000; n12 is 1 only
                        // for type 3, which later loads the explosion.
                        n13 = 327680;
                        n14 = (nArray[0] << 16) + n10;
                        n12 = n15 == 3 ? 1 : 0;
                    }
                } else if (CellAttributeUtil.getAxisGroupCount(chartControl.book, chartControl.chartId) == 1 && (chartControl.getChartType() == 3 || chartControl.getChartType() == 6)) {
                    n13 = 327680;
                    n14 = (nArray[0] << 16) + n10;
                    n12 = chartControl.getChartType() == 3 ? 1 : 0;
                }
            }
        }
        TextAttributes textAttributes = new TextAttributes(chartControl.book, chartControl.chartId, n14, n13);
        if (n12 != 0) {
            ArrayList arrayList = chartControl.getPlot().getSeriesInfos();
            if (arrayList != null) {
                // Shift binds looser than +, so this is (first series + 1) << 16; series 0 gives
                // 0x10000, the one-based form SeriesInfo.matches takes.
                int n16 = DataAccess.getSeriesIndices(chartControl.book, chartControl.chartId)[0] + 1 << 16;
                Iterator iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    SeriesInfo seriesInfo = (SeriesInfo) iterator.next();
                    // Only the first matching SeriesInfo is used; its explosion is copied only
                    // when its type is 3.
                    if (seriesInfo == null || !seriesInfo.matches(n16)) continue;
                    if (seriesInfo.getType() == 3) {
                        textAttributes.setExplosion(seriesInfo.getExplosion());
                    }
                    break;
                }
            }
        }
        textAttributes.load();
        // The last argument tells the dialog whether the key is still the plain legend-entry key,
        // which is false once redirected to a point or when bl is set.
        LegendItemMarkerDialog legendItemMarkerDialog = new LegendItemMarkerDialog(chartControl.getSystem().getFrame(), textAttributes, DataAccess.isPivot(chartControl.book, chartControl.chartId), bl, n13 == 655360);
        legendItemMarkerDialog.show();
        boolean bl2 = false;
        if (legendItemMarkerDialog.isConfirmed() && textAttributes.isDirty()) {
            bl2 = true;
        }
        if (bl2) {
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            ChartDialogs.showChartResult(chartControl.book, "\u56fe\u4f8b\u9879\u6807\u793a\u683c\u5f0f", chartEdit);
        }
        // commit is called with the confirm flag whether or not anything changed, after the edit
        // has been posted.
        textAttributes.commit(legendItemMarkerDialog.isConfirmed());
        if (bl2) {
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                LegendEntryFormat cellFormat = chartControl.getLegend().getEntry(n10);
                if (cellFormat != null) {
                    // Fill is recorded as a diff against the snapshot taken before the dialog, and
                    // only when the entry exists.
                    ChartRecorder.recordLegendKeyAutoFormat(n10, textAttributes.getAutoMode() == 1);
                    ChartRecorder.recordLegendKeyFill(n10, (FillSnapshot) cellFormat.diffFill(fillSnapshot));
                    ChartRecorder.recordLegendKeyLine(n10, (LineFormat) cellFormat.getLine());
                }
            }
        }
    }

    /**
     * Formats the chart's data table; the model carries four option bits plus line and font.
     */
    public static void openDataTableDialog(ChartControl chartControl) {
        FillAttributes fillAttributes = new FillAttributes(chartControl.book, chartControl.chartId);
        fillAttributes.setScale(chartControl.getScale());
        TableFormatDialog tableFormatDialog = new TableFormatDialog(chartControl.getSystem(), chartControl.getSystem().getFrame(), fillAttributes);
        tableFormatDialog.show();
        boolean bl = false;
        if (tableFormatDialog.isConfirmed() && fillAttributes.isDirty()) {
            bl = true;
        }
        if (bl) {
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            ChartDialogs.showChartResult(chartControl.book, "\u6570\u636e\u8868", chartEdit);
        }
        // commit is called after posting, with the confirm flag, on cancel too.
        fillAttributes.commit(tableFormatDialog.isConfirmed());
        if (bl) {
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            ChartEditHelper.refreshLegend(chartControl);
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                // The four low bits of the options are recorded one by one: options 0b1010 record
                // options 1 and 3 as true and 0 and 2 as false.
                int n10 = fillAttributes.getOptions();
                ChartPlot plot = chartControl.getPlot();
                ChartRecorder.recordDataTableOption(0, (n10 & 1) == 1);
                ChartRecorder.recordDataTableOption(1, (n10 >> 1 & 1) == 1);
                ChartRecorder.recordDataTableOption(2, (n10 >> 2 & 1) == 1);
                ChartRecorder.recordDataTableOption(3, (n10 >> 3 & 1) == 1);
                ChartRecorder.recordDataTableLine((LineFormat) plot.getDataTableLine());
                ChartRecorder.recordDataTableFont((FontAttributes) plot.getDataTableFont());
            }
        }
    }

    /**
     * Shortcut for openTextFormatDialogFull with bl2 false, so data labels use the 327680 key
     * rather than the trendline key.
     */
    public static void openTextFormatDialog(ChartControl chartControl, int n10, boolean bl) {
        ChartDialogs.openTextFormatDialogFull(chartControl, n10, bl, false);
    }

    /**
     * Formats either a title (bl true, n10 picks which) or a data label (bl false, n10 packs
     * series and point), and computes a sample value d10 the dialog can use to preview number
     * formats.
     */
    public static void openTextFormatDialogFull(ChartControl chartControl, int n10, boolean bl, boolean bl2) {
        ChartCellSettings chartElementProps = new ChartCellSettings(chartControl.book, chartControl.chartId, n10, bl, bl2);
        chartElementProps.setScale(chartControl.getScale());
        FillSnapshot fillSnapshot = null;
        ChartTitleFormat comboRenderer = null;
        // Title codes: 0 chart, 1 X, 2 Y, 4 Z, 5 secondary X, 6 secondary Y, 7 to 9 display units;
        // 3 and any other value leave comboRenderer null, so no renderer is set and nothing is
        // recorded.
        if (bl) {
            switch (n10) {
                case 0: {
                    comboRenderer = chartControl.getChartTitle();
                    break;
                }
                case 1: {
                    comboRenderer = chartControl.getXAxisTitle();
                    break;
                }
                case 2: {
                    comboRenderer = chartControl.getYAxisTitle();
                    break;
                }
                case 4: {
                    comboRenderer = chartControl.getZAxisTitle();
                    break;
                }
                case 5: {
                    comboRenderer = chartControl.getSecondaryXAxisTitle();
                    break;
                }
                case 6: {
                    comboRenderer = chartControl.getSecondaryYAxisTitle();
                    break;
                }
                case 7: {
                    comboRenderer = chartControl.getDisplayUnitTitle();
                    break;
                }
                case 8: {
                    comboRenderer = chartControl.getSecondaryDisplayUnitTitle();
                    break;
                }
                case 9: {
                    comboRenderer = chartControl.getDepthDisplayUnitTitle();
                }
            }
            // The title's label format becomes the model's renderer; without it the model keeps
            // whatever ChartCellSettings built.
            if (comboRenderer != null) {
                chartElementProps.setRenderer(comboRenderer.getLabelFormat());
            }
            if (chartControl.getSystem().isRecording() && comboRenderer != null) {
                fillSnapshot = (FillSnapshot) comboRenderer.getFill();
            }
        } else {
            // the value packs series + 1 in the high word and point + 1 in the low word
            int n11 = ((n10 >> 16) - 1 << 16) + ((n10 & 0xFFFF) - 1);
            // Trendline labels (bl2) are read under key 851968, ordinary data labels under 327680,
            // both by the zero-based packed index.
            int n12 = 327680;
            if (bl2) {
                n12 = 851968;
            }
            DoorsObject doorsObject = (DoorsObject) DataAccess.getObject(chartControl.book, chartControl.chartId, n12, n11);
            // When no stored label object of type 3670016 exists a fresh label format is created
            // from the factory so the dialog always has one to edit.
            if (doorsObject == null || doorsObject.getDoorsObjectType() != 3670016) {
                chartElementProps.setRenderer((LabelFormat) DialogFactory.create("b.a5.c.ac", chartControl.book, 19));
            } else {
                chartElementProps.setRenderer((LabelFormat) doorsObject);
            }
        }
        // d10 stays 0.0 for titles and for every case below that finds no value.
        double d10 = 0.0;
        if (!bl) {
            if (bl2) {
                ArrayList arrayList = chartControl.getPlot().getTrendlines();
                if (arrayList != null) {
                    // The list is scanned from the end and the first selected trendline supplies
                    // the value, so with several selected the last one wins.
                    for (int i10 = chartControl.getPlot().getTrendlines().size() - 1; i10 >= 0; --i10) {
                        ChartTrendline trendline = (ChartTrendline) arrayList.get(i10);
                        if (!trendline.isSelected()) continue;
                        d10 = trendline.getValue();
                        break;
                    }
                }
            } else {
                // The series type is read by zero-based series; n17 is its main type and n18 its
                // subtype.
                int n16 = CellAttributeUtil.getSeriesType(chartControl.book, chartControl.chartId, (n10 >> 16) - 1);
                int n17 = n16 >> 16;
                int n18 = n16 & 0xFFFF;
                // n19 is 1 when the point word is 0, meaning the label belongs to the whole series
                // rather than one point.
                int n19 = (n10 & 0xFFFF) == 0 ? 1 : 0;
                int n20 = chartElementProps.getLabelFlags();
                // bl3 holds when some label flag is set but bits 0, 2, 3 and 4 are all clear; e.g.
                // flags 0b00010 give true, flags 0b01010 give false.
                boolean bl3 = n20 != 0 && (n20 & 1) != 1 && (n20 >> 2 & 1) != 1 && (n20 >> 3 & 1) != 1 && (n20 >> 4 & 1) != 1;
                if (n19 != 0) {
                    // For types 3 and 6 with flag bit 3 set and no automatic text, the sample is
                    // the plot's value for point 0.
                    if ((n17 == 3 || n17 == 6) && (chartElementProps.getLabelFlags() >> 3 & 1) == 1 && !chartElementProps.isAutoText()) {
                        d10 = chartControl.getPlot().getPointValue(n10, 0);
                    } else if (bl3 && !chartControl.isCategoryAuto()) {
                        String[][] stringArray = chartControl.getCategoryTexts();
                        // Category text is parsed only when the first cell is non-empty; text that
                        // is not a number falls back to 0.0.
                        if (stringArray != null && stringArray[0][0].length() != 0) {
                            try {
                                d10 = Double.valueOf(stringArray[0][0]);
                            }
                            catch (NumberFormatException numberFormatException) {
                                d10 = 0.0;
                            }
                        }
                    } else {
                        // Otherwise the first value of the series is the sample; a null or empty
                        // array leaves 0.0.
                        double[] dArray2 = chartControl.getSeriesValues((n10 >> 16) - 1);
                        if (dArray2 != null && dArray2.length > 0) {
                            d10 = dArray2[0];
                        }
                    }
                } else {
                    // n15 is the zero-based point; for a series 1, point 3 label n10 = 0x20004
                    // gives n15 = 3.
                    int n15 = (n10 & 0xFFFF) - 1;
                    String[][] stringArray = chartControl.getCategoryTexts();
                    if ((n17 == 3 || n17 == 6) && (chartElementProps.getLabelFlags() >> 3 & 1) == 1) {
                        d10 = chartControl.getPlot().getPointValue(n10, n15);
                    } else if (bl3 && !chartControl.isCategoryAuto() && stringArray != null && n15 < stringArray[0].length && stringArray[0][0].length() != 0) {
                        try {
                            d10 = Double.valueOf(stringArray[0][n15]);
                        }
                        catch (NumberFormatException numberFormatException) {
                            d10 = 0.0;
                        }
                    } else {
                        double[] dArray3 = chartControl.getSeriesValues((n10 >> 16) - 1);
                        if (dArray3 != null && dArray3.length > 0) {
                            if (n15 < dArray3.length) {
                                d10 = dArray3[n15];
                            } else if (n15 == dArray3.length && n17 == 3 && (n18 == 2 || n18 == 5)) {
                                d10 = chartControl.getPlot().getExtraValue(n10);
                            }
                        }
                    }
                }
            }
        }
        ChartTextFormatDialog chartTextFormatDialog = new ChartTextFormatDialog(chartControl.getSystem(), chartControl.getSystem().getFrame(), chartElementProps, n10, d10);
        chartTextFormatDialog.show();
        boolean bl4 = false;
        if (chartTextFormatDialog.isConfirmed() && chartElementProps.isDirty()) {
            bl4 = true;
        }
        if (bl4) {
            String string;
            // The undo label is picked by n10: 0 gets the chart title label, 1, 2 and 4 to 9 the
            // axis title label, and anything else, including every packed data label index, the
            // data label label.
            if (n10 == 0) {
                string = "\u56fe\u8868\u6807\u9898\u683c\u5f0f";
            } else if (n10 != 1 && n10 != 2 && n10 != 5 && n10 != 6 && n10 != 4 && n10 != 8 && n10 != 7 && n10 != 9) {
                string = "\u6570\u636e\u6807\u5fd7\u683c\u5f0f";
            } else {
                string = "\u5750\u6807\u8f74\u6807\u9898\u683c\u5f0f";
            }
            ChartDialogs.showChartResult(chartControl.book, string, ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId}));
        }
        // commit is called after posting, on cancel too, with the confirm flag.
        chartElementProps.commit(chartTextFormatDialog.isConfirmed());
        if (bl4) {
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            // Here the chart is relaid out on every confirmed change, without the
            // isSingleChartSelected check the other dialogs use.
            chartControl.setDirty(true);
            chartControl.relayout();
            ChartPartNames.refreshLabels(chartControl);
            ChartEditHelper.refreshLegend(chartControl);
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                // Titles record auto format, fill diff against the pre-dialog snapshot, line, font
                // and alignment under their title code n10.
                if (bl && comboRenderer != null) {
                    ChartRecorder.recordTitleAutoFormat(n10, chartElementProps.getAutoMode() == 1);
                    ChartRecorder.recordTitleFill(n10, (FillSnapshot) comboRenderer.diffFill(fillSnapshot));
                    ChartRecorder.recordTitleLine(n10, (LineFormat) comboRenderer.getLine());
                    ChartRecorder.recordTitleFont(n10, (FontAttributes) comboRenderer.getFont());
                    ChartRecorder.recordTitleAlignment(n10, (AlignmentFormat) comboRenderer.getAlignment());
                } else {
                    int n21 = (n10 >> 16) - 1;
                    SeriesFormat seriesFormat = (SeriesFormat) chartControl.getPlot().getSeries(n21);
                    if (seriesFormat != null) {
                        // Point word 0 records the whole series label; otherwise the zero-based
                        // point's label settings are recorded.
                        if ((n10 & 0xFFFF) == 0) {
                            ChartRecorder.recordSeriesLabelAutoFormat(n21, chartElementProps.getAutoMode() == 1);
                            ChartRecorder.recordSeriesLabelFill(n21, (FillSnapshot) seriesFormat.getLabelFill());
                            ChartRecorder.recordSeriesLabelLine(n21, (LineFormat) seriesFormat.getLabelLine());
                            ChartRecorder.recordSeriesLabelFont(n21, (FontAttributes) seriesFormat.getLabelFont());
                            ChartRecorder.recordSeriesLabelAlignment(n21, (AlignmentFormat) seriesFormat.getLabelAlignment());
                        } else {
                            int n22 = (n10 & 0xFFFF) - 1;
                            ChartRecorder.recordPointLabel(n22, (LineFormat) seriesFormat.getPointLabelLine(n22), (FillSnapshot) seriesFormat.getPointLabelFill(n22), chartElementProps.getAutoMode() == 1, (FontAttributes) seriesFormat.getPointLabelFont(n22),
                                    (AlignmentFormat) seriesFormat.getPointLabelAlignment(n22));
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats the plot area, or when a part is selected on a chart whose type is not 3, that part,
     * using the part code for both the model and the undo label.
     */
    public static void openCoordinateDialog(ChartControl chartControl) {
        FillSnapshot fillSnapshot = null;
        if (chartControl.getSystem().isRecording()) {
            fillSnapshot = (FillSnapshot) chartControl.getPlot().getPlotFill();
        }
        // On chart type 3 the model always covers the whole plot area even if a part is selected.
        HeaderStyle headerStyle = chartControl.isPartSelected() && chartControl.getChartType() != 3 ? new HeaderStyle(chartControl.book, chartControl.chartId, chartControl.getSelectedPart()) : new HeaderStyle(chartControl.book, chartControl.chartId);
        boolean bl = false;
        PlotAreaDialog plotAreaDialog = new PlotAreaDialog(chartControl.getSystem().getFrame(), headerStyle, chartControl.getSelectedPart());
        plotAreaDialog.show();
        if (plotAreaDialog.isConfirmed() && headerStyle.isDirty()) {
            bl = true;
        }
        if (bl) {
            String string = ChartWizardText.chartFormatLabels[1];
            // Parts 37 to 40 map to labels 7, 8, 10 and 9 of the format labels (37, 38, 39, 40 to
            // 7, 8, 9, 10 in that order); any other part uses label 1.
            if (chartControl.getSelectedPart() == 37) {
                string = ChartWizardText.chartFormatLabels[7];
            } else if (chartControl.getSelectedPart() == 40) {
                string = ChartWizardText.chartFormatLabels[10];
            } else if (chartControl.getSelectedPart() == 38) {
                string = ChartWizardText.chartFormatLabels[8];
            } else if (chartControl.getSelectedPart() == 39) {
                string = ChartWizardText.chartFormatLabels[9];
            }
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            ChartDialogs.showChartResult(chartControl.book, string, chartEdit);
        }
        headerStyle.commit(plotAreaDialog.isConfirmed());
        if (bl) {
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            // ChartFinder.refresh runs after the document refresh; this dialog is the only one
            // here that calls it.
            ChartFinder.refresh(chartControl);
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                ChartPlot plot = chartControl.getPlot();
                ChartRecorder.recordPlotFill((FillSnapshot) plot.diffPlotFill(fillSnapshot));
                ChartRecorder.recordPlotLine((LineFormat) plot.getPlotLine());
            }
        }
    }

    /**
     * Formats one axis chosen by n10: 0 and 2 are the category axes of groups 0 and 1, 1 and 3 the
     * value axes, 4 the series axis; any other value returns without showing a dialog.
     */
    public static void openSeriesFormatDialog(ChartControl chartControl, int n10) {
        AxisGrid axisGrid;
        switch (n10) {
            case 0: {
                axisGrid = chartControl.getPlot().getCategoryAxis(0);
                break;
            }
            case 1: {
                axisGrid = chartControl.getPlot().getValueAxis(0);
                break;
            }
            case 2: {
                axisGrid = chartControl.getPlot().getCategoryAxis(1);
                break;
            }
            case 3: {
                axisGrid = chartControl.getPlot().getValueAxis(1);
                break;
            }
            case 4: {
                axisGrid = chartControl.getPlot().getSeriesAxis(0);
                break;
            }
            default: {
                return;
            }
        }
        ChartElementProps axisModel = new ChartElementProps(chartControl.book, chartControl.chartId, n10, axisGrid);
        axisModel.setScale(chartControl.getScale());
        // bl marks axis type 1; bl2 and bl3 let the dialog offer extra options only when the axis
        // is editable and the chart is not pivot-based, bl2 for a shown axis and bl3 for a hidden
        // axis of type 0.
        boolean bl = axisGrid.getAxisType() == 1;
        boolean bl2 = axisGrid.isAxisShown() && ChartEditHelper.isAxisEditable(chartControl.book, chartControl.chartId) && !DataAccess.isPivot(chartControl.book, chartControl.chartId);
        boolean bl3 = !axisGrid.isAxisShown() && axisGrid.getAxisType() == 0 && ChartEditHelper.isAxisEditable(chartControl.book, chartControl.chartId) && !DataAccess.isPivot(chartControl.book, chartControl.chartId);
        int axisType = axisGrid.getAxisType();
        String string = null;
        // The default number format string comes from the last label of a type 3 axis, from the
        // chart for any other type except 1, and stays null for type 1.
        if (axisType == 3) {
            if (axisGrid.labels != null) {
                int n11 = axisGrid.labels.size();
                DataLabel dataLabel = (DataLabel) axisGrid.labels.get(n11 - 1);
                string = dataLabel.text;
            }
        } else if (axisType != 1) {
            string = ChartEditHelper.getDefaultNumberFormat(chartControl);
        }
        AxisFormatDialog axisFormatDialog = new AxisFormatDialog(chartControl.getSystem(), chartControl.getSystem().getFrame(), axisModel, bl3, bl, string, n10, axisGrid.getAxisType() == 2, axisGrid, bl2);
        axisFormatDialog.show();
        boolean bl4 = false;
        if (axisFormatDialog.isConfirmed() && axisModel.isDirty()) {
            bl4 = true;
        }
        if (bl4) {
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            // A non-type-1 axis on chart type 7 gets its own undo label; every other case uses the
            // axis format label.
            if (!bl && chartControl.getChartType() == 7) {
                ChartDialogs.showChartResult(chartControl.book, "\u5206\u7c7b\u6807\u5fd7\u683c\u5f0f", chartEdit);
            } else {
                ChartDialogs.showChartResult(chartControl.book, "\u5750\u6807\u8f74\u683c\u5f0f", chartEdit);
            }
        }
        axisModel.commit(axisFormatDialog.isConfirmed());
        if (bl4) {
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            // Axes are reset before relayout so the new scale and tick settings are picked up;
            // this path always relays out, with no isSingleChartSelected check.
            chartControl.resetAxes();
            chartControl.setDirty(true);
            chartControl.relayout();
            chartControl.rebuild(false);
            ChartPartNames.showSelection(chartControl.getSystem(), chartControl, ChartPartNames.getPartName(chartControl, chartControl.getSelectedPart(), chartControl.getSelectedItem()));
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                // Only the four category and value axes are recorded; the series axis (n10 4)
                // leaves axisGrid2 null and records nothing.
                AxisGrid axisGrid2 = null;
                if (n10 == 0) {
                    axisGrid2 = chartControl.getPlot().getCategoryAxis(0);
                } else if (n10 == 1) {
                    axisGrid2 = chartControl.getPlot().getValueAxis(0);
                } else if (n10 == 2) {
                    axisGrid2 = chartControl.getPlot().getCategoryAxis(1);
                } else if (n10 == 3) {
                    axisGrid2 = chartControl.getPlot().getValueAxis(1);
                }
                if (axisGrid2 != null) {
                    ChartRecorder.recordAxisMajorTick(n10, axisGrid2.getMajorTick());
                    ChartRecorder.recordAxisMinorTick(n10, axisGrid2.getMinorTick());
                    ChartRecorder.recordAxisTickLabelPosition(n10, axisGrid2.getTickLabelPosition());
                    ChartRecorder.recordAxisLine(n10, (LineFormat) axisGrid2.getLine());
                    ChartRecorder.recordAxisScale(n10, (ScaleFormat) axisGrid2.getScale());
                    ChartRecorder.recordAxisFont(n10, (FontAttributes) axisGrid2.getFont());
                    ChartRecorder.recordAxisNumberFormat(n10, (TickLabelFormat) axisGrid2.getNumberFormat());
                    ChartRecorder.recordAxisAlignment(n10, (AlignmentFormat) axisGrid2.getAlignment());
                }
            }
        }
    }

    public static void doNothing() {
    }

    /**
     * Formats a gridline; n10 and bl are passed straight to the model.
     */
    public static void openGridLineDialog(ChartControl chartControl, int n10, boolean bl) {
        CachedStyle cachedStyle = new CachedStyle(chartControl.book, chartControl.chartId, n10, bl);
        GridFormatDialog gridFormatDialog = new GridFormatDialog(chartControl.getSystem().getFrame(), cachedStyle);
        gridFormatDialog.show();
        boolean bl2 = false;
        if (gridFormatDialog.isConfirmed() && cachedStyle.isDirty()) {
            bl2 = true;
        }
        if (bl2) {
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            ChartDialogs.showChartResult(chartControl.book, "\u7f51\u683c\u7ebf\u683c\u5f0f", chartEdit);
        }
        cachedStyle.commit(gridFormatDialog.isConfirmed());
        if (bl2) {
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                // Only major gridlines are recorded: n10 0 writes the category axis line as
                // recorder index 2, n10 1 the value axis line as index 0; other values record
                // nothing.
                if (n10 == 0) {
                    ChartRecorder.recordGridLine(2, (LineFormat) chartControl.getPlot().getCategoryAxis(0).getMajorGridLine());
                } else if (n10 == 1) {
                    ChartRecorder.recordGridLine(0, (LineFormat) chartControl.getPlot().getValueAxis(0).getMajorGridLine());
                }
            }
        }
    }

    /**
     * Adds a trendline (bl false) or formats the selected one (bl true); n12 is the zero-based
     * series taken from the high word of the selected item, e.g. item 0x30002 gives series 2.
     */
    public static void openTrendLineDialog(ChartControl chartControl, boolean bl, int n10) {
        int n12 = (chartControl.getSelectedItem() >> 16) - 1;
        int[] nArray = DataAccess.getTrendSeries(chartControl.book, chartControl.chartId);
        if (!bl) {
            int n11 = CellAttributeUtil.getSeriesType(chartControl.book, chartControl.chartId, n12);
            int n13 = n11 & 0xFFFF;
            int n14 = n11 >> 16;
            // When adding and the selected series' type and subtype match one of these
            // combinations, the first series listed by getTrendSeries is used instead; this reads
            // nArray[0] without checking the array.
            if (n14 == 3 || n14 == 6 || (n14 == 0 || n14 == 1 || n14 == 5) && n13 != 0 || n14 == 2 && n13 != 0 && n13 != 3 || n14 == 7 || n14 < 2 && n13 > 2) {
                n12 = nArray[0];
            }
        }
        TrendLineModel trendLineModel = new TrendLineModel(chartControl.book, chartControl.chartId, n10, n12);
        TrendLineDialog trendLineDialog = new TrendLineDialog(chartControl.getSystem().getFrame(), nArray, n12, trendLineModel, bl);
        trendLineDialog.show();
        // Adding posts its edit on any confirm, while formatting posts only when the model is
        // dirty; confirming an unchanged format builds an edit that is never posted.
        boolean bl2 = trendLineDialog.isConfirmed();
        if (bl2) {
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            if (bl && trendLineModel.isDirty()) {
                ChartDialogs.showChartResult(chartControl.book, "\u8d8b\u52bf\u7ebf\u683c\u5f0f", chartEdit);
            } else if (!bl) {
                ChartDialogs.showChartResult(chartControl.book, "\u6dfb\u52a0\u8d8b\u52bf\u7ebf", chartEdit);
            }
        }
        // commit receives the confirm flag after posting, on cancel too.
        trendLineModel.commit(bl2);
        if (bl2) {
            chartControl.setDirty(true);
            chartControl.relayout();
            chartControl.rebuild(false);
            if (!bl) {
                // After adding, part 21 is selected and the new trendline's zero-based index is
                // turned into a one-based item: index 0x10000 gives ((1 + 1) << 16) + (0 + 1) =
                // 0x20001.
                chartControl.setSelectedPart(21);
                WizardSupport.update(chartControl.getSystem());
                int n11 = trendLineModel.getTrendIndex();
                chartControl.setSelectedItem(((n11 >> 16) + 1 << 16) + ((n11 & 0xFFFF) + 1));
                ChartPartNames.showSelection(chartControl.getSystem(), chartControl, ChartPartNames.getPartName(chartControl, chartControl.getSelectedPart(), chartControl.getSelectedItem()));
            } else {
                ChartPartNames.showSelection(chartControl.getSystem(), chartControl, ChartPartNames.getPartName(chartControl, chartControl.getSelectedPart(), chartControl.getSelectedItem()));
            }
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
            if (chartControl.getSystem().isRecording()) {
                if (bl) {
                    // Formatting records the current trendline's line and format; adding records a
                    // new trendline on series n12 with its format.
                    ChartTrendline trendline = (ChartTrendline) chartControl.getPlot().getCurrentTrendline();
                    if (trendline != null) {
                        ChartRecorder.recordTrendlineLine((LineFormat) trendline.getLine());
                        ChartRecorder.recordTrendlineFormat((TrendlineFormat) trendline.getFormat());
                    }
                } else {
                    ChartTrendline trendline = (ChartTrendline) chartControl.getPlot().getCurrentTrendline();
                    if (trendline != null) {
                        ChartRecorder.recordNewTrendline(n12, (TrendlineFormat) trendline.getFormat());
                    }
                }
            }
        }
    }

    /**
     * Formats series n10 and then writes the chart back into whichever host object owns it: a
     * chart object inside embedded editing, a selected chart shape, or a chart held in the active
     * cell.
     */
    public static void openDataLabelDialog(ChartControl chartControl, int n10) {
        FillSnapshot fillSnapshot = null;
        if (chartControl.getSystem().isRecording() && chartControl.getPlot().getSeries(n10) != null) {
            fillSnapshot = (FillSnapshot) chartControl.getPlot().getSeries(n10).getFill();
        }
        ObjectStyle objectStyle = new ObjectStyle(chartControl.book, chartControl.chartId, n10);
        // Gap width and overlap come from the SeriesInfo matching the selected item before load()
        // reads the rest, so the dialog starts from the plot's current values.
        ArrayList arrayList = chartControl.getPlot().getSeriesInfos();
        if (arrayList != null) {
            int n11 = chartControl.getSelectedItem();
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                SeriesInfo seriesInfo = (SeriesInfo) iterator.next();
                if (seriesInfo == null || !seriesInfo.matches(n11)) continue;
                objectStyle.setGapWidth(seriesInfo.getGapWidth());
                objectStyle.setOverlap(seriesInfo.getOverlap());
                break;
            }
        }
        objectStyle.load();
        boolean bl = DataAccess.isPivot(chartControl.book, chartControl.chartId);
        SeriesFormatDialog seriesFormatDialog = new SeriesFormatDialog(objectStyle, n10, true, chartControl.getSystem().getFrame(), bl);
        // The preview chart is bound to this control so the dialog can render changes live.
        seriesFormatDialog.getPreviewChart().setChart(chartControl);
        seriesFormatDialog.show();
        Sheet sheet = chartControl.book.getDocument().getSheet();
        boolean bl2 = false;
        if (seriesFormatDialog.isConfirmed() && objectStyle.isDirty()) {
            bl2 = true;
        }
        if (bl2) {
            int n13 = -1;
            int n14 = -1;
            SheetPane sheetPane = chartControl.book.getDocument().getSheet().getPane();
            // Unlike most dialogs, the undo edit here comes from the model itself, with the pane,
            // the control and the selected chart object, and it is posted before commit.
            ChartDialogs.showChartResult(chartControl.book, ChartWizardText.chartFormatLabels[2], objectStyle.createEdit(sheetPane, chartControl, ChartDialogs.getSelectedChartObject(chartControl.getSystem())));
            ChartObject chartObject = null;
            // n13 and n14 stay -1 unless a host object is found; they then select how justSave
            // addresses the chart (48 with the object's data pointer, or 202 with 1).
            if (sheetPane.isEmbeddedEditing()) {
                if (chartObject == null) {
                    SheetObject sheetObject = sheet.getSheetObject(sheetPane.getSheetId());
                    if (sheetObject instanceof SheetObject) {
                        chartObject = (ChartObject) sheetObject;
                    }
                }
                // In embedded editing the host's current objects are scanned for the first
                // selected one whose data is a ChartObject; its id is overwritten with this
                // chart's id.
                ISolidObject[] currentObjects = chartObject.getHost().getObjectContainer().getCurrentObjects();
                if (currentObjects != null) {
                    int length = currentObjects.length;
                    for (int i10 = 0; i10 < length; ++i10) {
                        SolidContentInterface dataByPointer = currentObjects[i10].getDataByPointer();
                        if (currentObjects[i10].isSelected() && dataByPointer instanceof ChartObject) {
                            chartObject = (ChartObject) dataByPointer;
                            chartObject.setChartId(chartControl.chartId);
                            n13 = 48;
                            n14 = currentObjects[i10].getDataPointer();
                            break;
                        }
                    }
                } else {
                    SheetObject sheetObject = sheet.getSheetObject(sheetPane.getSheetId());
                    if (sheetObject instanceof SheetObject) {
                        chartObject = (ChartObject) sheetObject;
                        chartObject.setChartId(chartControl.chartId);
                        n13 = 202;
                        n14 = 1;
                    }
                }
            } else {
                // Outside embedded editing the sheet-level selection is scanned for a selected
                // object of type 3 carrying a ChartObject.
                ISolidObject[] selectedObjects = ((IShapeMediator) chartControl.getSystem().getCommand().invoke(21, null)).getSelectedObjects();
                if (selectedObjects != null) {
                    int length = selectedObjects.length;
                    for (int i11 = 0; i11 < length; ++i11) {
                        if (selectedObjects[i11].isSelected() && selectedObjects[i11].getObjectType() == 3
                                && selectedObjects[i11].getDataByPointer() instanceof ChartObject) {
                            chartObject = (ChartObject) selectedObjects[i11].getDataByPointer();
                            chartObject.setChartId(chartControl.chartId);
                            n13 = 48;
                            n14 = selectedObjects[i11].getDataPointer();
                            break;
                        }
                    }
                }
                // If no selected shape matched, the object in the active cell is used when it is a
                // ChartObject.
                if (chartObject == null) {
                    Object cellObject = sheet.getCellObject(sheetPane.getSheetId(), sheetPane.getActiveRow(), sheetPane.getActiveColumn());
                    if (cellObject instanceof ChartObject) {
                        chartObject = (ChartObject) cellObject;
                        chartObject.setChartId(chartControl.chartId);
                    }
                }
            }
            // Flag and separator changes are written to the attribute store only when the model
            // reports them, and before the chart object is saved.
            if (objectStyle.isFlagsChanged()) {
                ChartDialogs.applySeriesStyle(chartControl.book, chartControl.chartId, n10, objectStyle.getLabelFlags(), objectStyle.getFlagMask());
            }
            if (objectStyle.isSeparatorChanged()) {
                ChartDialogs.applyItemLabel(chartControl.book, chartControl.chartId, n10, objectStyle.getSeparator(), objectStyle.getLabelFlags());
            }
            // n13 below 0 means no host shape was found, so the chart is stored as the active
            // cell's object and saved under the chart id.
            if (n13 < 0) {
                sheetPane.setCellObject(sheetPane.getActiveRow(), sheetPane.getActiveColumn(), chartObject, 1);
                chartObject.justSave(sheetPane.getDocument().getSaveContext(), chartControl.book, chartControl.chartId, 0, false, 0);
            } else {
                chartObject.justSave(sheetPane.getDocument().getSaveContext(), chartControl.book, n13, n14, false, 0);
            }
        }
        // commit comes after the host object has been saved here; openDataPointDialog commits
        // before saving.
        objectStyle.commit(seriesFormatDialog.isConfirmed());
        if (bl2) {
            chartControl.setDirty(true);
            chartControl.relayout();
            chartControl.rebuild(false);
            ChartStyleState.getInstance(chartControl.getSystem()).update(chartControl);
            ChartPartNames.showSelection(chartControl.getSystem(), chartControl, ChartPartNames.getPartName(chartControl, chartControl.getSelectedPart(), chartControl.getSelectedItem()));
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            ChartHelper.updateView(chartControl.getSystem(), sheet, true);
            // Fill is recorded as a diff against the snapshot taken before the dialog; line,
            // marker, options and marker style are recorded as they stand after the change.
            if (chartControl.getSystem().isRecording() && bl2) {
                SeriesFormat seriesFormat = (SeriesFormat) chartControl.getPlot().getSeries(n10);
                if (seriesFormat != null) {
                    ChartRecorder.recordSeriesAutoFormat(n10, objectStyle.getAutoMode() == 1);
                    ChartRecorder.recordSeriesFill(n10, (FillSnapshot) seriesFormat.diffFill(fillSnapshot));
                    ChartRecorder.recordSeriesLine(n10, (LineFormat) seriesFormat.getLine());
                    ChartRecorder.recordSeriesMarker(n10, (MarkerFormat) seriesFormat.getMarker());
                    ChartRecorder.recordSeriesOptions(objectStyle.getSeriesOptions());
                    ChartRecorder.recordMarkerStyle(objectStyle.getMarkerFlags(), objectStyle.getMarkerSize());
                }
            }
        }
    }

    /**
     * Formats a single data point; n10 packs the series in the high word and the point in the low
     * word, and the chart is saved back into its host object as in openDataLabelDialog.
     */
    public static void openDataPointDialog(ChartControl chartControl, int n10) {
        DataPointStyle dataPointStyle = new DataPointStyle(chartControl.book, chartControl.chartId, n10);
        ArrayList arrayList = chartControl.getPlot().getSeriesInfos();
        if (arrayList != null) {
            int n11 = chartControl.getSelectedItem();
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                SeriesInfo seriesInfo = (SeriesInfo) iterator.next();
                if (seriesInfo == null || !seriesInfo.matches(n11)) continue;
                dataPointStyle.setGapWidth(seriesInfo.getGapWidth());
                dataPointStyle.setOverlap(seriesInfo.getOverlap());
                // Explosion is copied only for a SeriesInfo of type 3, after gap width and
                // overlap, and only the first match counts.
                if (seriesInfo.getType() == 3) {
                    dataPointStyle.setExplosion(seriesInfo.getExplosion());
                }
                break;
            }
        }
        dataPointStyle.load();
        SeriesFormatDialog seriesFormatDialog = new SeriesFormatDialog(dataPointStyle, n10, false, chartControl.getSystem().getFrame(), DataAccess.isPivot(chartControl.book, chartControl.chartId));
        seriesFormatDialog.getPreviewChart().setChart(chartControl);
        seriesFormatDialog.show();
        Sheet sheet = chartControl.book.getDocument().getSheet();
        SheetPane sheetPane = sheet.getPane();
        boolean bl = false;
        if (seriesFormatDialog.isConfirmed() && dataPointStyle.isDirty()) {
            bl = true;
        }
        if (bl) {
            // The model builds and posts its own undo edit from the pane, the control and the
            // selected chart object.
            ChartDialogs.showChartResult(chartControl.book, "\u6570\u636e\u70b9\u683c\u5f0f", dataPointStyle.createEdit(sheetPane, chartControl, ChartDialogs.getSelectedChartObject(chartControl.getSystem())));
        }
        // commit runs before the host object is saved, so justSave writes the committed point
        // format.
        dataPointStyle.commit(seriesFormatDialog.isConfirmed());
        if (bl) {
            ChartObject chartObject = null;
            // In embedded editing, the first selected type 3 object holding a ChartObject is given
            // this chart's id and saved under 48 with its data pointer and its own sheet.
            if (sheetPane.isEmbeddedEditing()) {
                if (chartObject == null) {
                    SheetObject sheetObject = sheet.getSheetObject(sheetPane.getSheetId());
                    if (sheetObject instanceof SheetObject) {
                        chartObject = (ChartObject) sheetObject;
                    }
                }
                ISolidObject[] currentObjects = chartObject.getHost().getObjectContainer().getCurrentObjects();
                if (currentObjects != null) {
                    int length = currentObjects.length;
                    for (int i10 = 0; i10 < length; ++i10) {
                        if (currentObjects[i10].isSelected() && currentObjects[i10].getObjectType() == 3
                                && currentObjects[i10].getDataByPointer() instanceof ChartObject) {
                            ChartObject dataByPointer = (ChartObject) currentObjects[i10].getDataByPointer();
                            dataByPointer.setChartId(chartControl.chartId);
                            dataByPointer.justSave(sheetPane.getDocument().getSaveContext(), currentObjects[i10].getCellObjectSheet(), 48,
                                    currentObjects[i10].getDataPointer(), false, 0);
                            break;
                        }
                    }
                } else {
                    // With no current objects, the sheet's own chart object gets this chart's id
                    // and is put back into the pane's object store rather than saved.
                    int sheetId = sheetPane.getSheetId();
                    SheetObject sheetObject = sheet.getSheetObject(sheetId);
                    if (sheetObject instanceof SheetObject) {
                        ChartObject chartObject2 = (ChartObject) sheetObject;
                        chartObject2.setChartId(chartControl.chartId);
                        sheetPane.getObjectStore().putObject(sheetId, chartObject2);
                    }
                }
            } else {
                // Outside embedded editing the pane's current objects are scanned for a selected
                // ChartObject without the type 3 check used above.
                ISolidObject[] currentObjects = sheetPane.getObjectContainer().getCurrentObjects();
                if (currentObjects != null) {
                    int length = currentObjects.length;
                    for (int i11 = 0; i11 < length; ++i11) {
                        SolidContentInterface dataByPointer = currentObjects[i11].getDataByPointer();
                        if (currentObjects[i11].isSelected() && dataByPointer instanceof ChartObject) {
                            chartObject = (ChartObject) dataByPointer;
                            chartObject.setChartId(chartControl.chartId);
                            chartObject.justSave(sheetPane.getDocument().getSaveContext(), currentObjects[i11].getCellObjectSheet(), 48,
                                    currentObjects[i11].getDataPointer(), false, 0);
                            break;
                        }
                    }
                }
                // If no selected object held a chart, the active cell's ChartObject is reattached
                // to the cell and saved under the chart id.
                if (chartObject == null) {
                    Object cellObject = sheet.getCellObject(sheetPane.getSheetId(), sheetPane.getActiveRow(), sheetPane.getActiveColumn());
                    if (cellObject instanceof ChartObject) {
                        ChartObject chartObject2 = (ChartObject) cellObject;
                        chartObject2.setChartId(chartControl.chartId);
                        sheetPane.setCellObject(sheetPane.getActiveRow(), sheetPane.getActiveColumn(), cellObject, 1);
                        chartObject2.justSave(sheetPane.getDocument().getSaveContext(), chartControl.book, chartControl.chartId, 0, false, 0);
                    }
                }
            }
            // Label flags and separator are written only when changed; the separator goes to the
            // point itself under key 327680 with index n10.
            if (dataPointStyle.isFlagsChanged()) {
                ChartDialogs.applyMarkerState(chartControl.book, chartControl.chartId, n10, dataPointStyle.getLabelFlags());
            }
            if (dataPointStyle.isSeparatorChanged()) {
                CellAttributeUtil.setText(chartControl.book, chartControl.chartId, 327680, n10, 31, 125, dataPointStyle.getSeparator());
            }
            ChartPartNames.showSelection(chartControl.getSystem(), chartControl, ChartPartNames.getPartName(chartControl, chartControl.getSelectedPart(), chartControl.getSelectedItem()));
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            ChartStyleState.getInstance(chartControl.getSystem()).update(chartControl);
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            ChartHelper.updateView(chartControl.getSystem(), sheet, true);
            if (chartControl.getSystem().isRecording()) {
                // For recording, the high word of n10 gives the series and the low word the point,
                // e.g. 0x10003 gives series 1 and point 3.
                int n14 = n10 >> 16;
                int n15 = n10 & 0xFFFF;
                SeriesFormat seriesFormat = (SeriesFormat) chartControl.getPlot().getSeries(n14);
                if (seriesFormat != null) {
                    ChartRecorder.recordPoint(n14, (LineFormat) seriesFormat.getPointLine(n15), (FillSnapshot) seriesFormat.getPointFill(n15), dataPointStyle.getAutoMode() == 1, (MarkerFormat) seriesFormat.getPointMarker(n15));
                    ChartRecorder.recordMarkerStyle(dataPointStyle.getMarkerFlags(), dataPointStyle.getMarkerSize());
                }
            }
        }
    }

    /**
     * Formats the up bars (bl true) or down bars (bl false); the attribute id passed to the model
     * is -5 for up and -6 for down.
     */
    public static void openUpDownBarDialog(ChartControl chartControl, boolean bl, int n10) {
        int n11 = -6;
        if (bl) {
            n11 = -5;
        }
        UpDownBar upDownBar = new UpDownBar(chartControl.book, chartControl.chartId, n11, n10);
        ColumnLineDialog columnLineDialog = new ColumnLineDialog(chartControl.getSystem().getFrame(), upDownBar, bl);
        columnLineDialog.show();
        boolean bl2 = false;
        if (columnLineDialog.isConfirmed() && upDownBar.isDirty()) {
            bl2 = true;
        }
        if (bl2) {
            String string = "\u6da8\u67f1\u7ebf\u683c\u5f0f";
            if (!bl) {
                string = "\u8dcc\u67f1\u7ebf\u683c\u5f0f";
            }
            ChartEdit chartEdit = ChartDialogs.createChartEditData(chartControl, false, -1, new int[]{chartControl.chartId});
            ChartDialogs.showChartResult(chartControl.book, string, chartEdit);
        }
        upDownBar.commit(columnLineDialog.isConfirmed());
        if (bl2) {
            CellAttributeUtil.markChanged(chartControl.book, chartControl.chartId, true);
            if (ChartDialogs.isSingleChartSelected(chartControl.getSystem())) {
                chartControl.setDirty(true);
                chartControl.relayout();
                chartControl.rebuild(false);
            }
            chartControl.repaint();
            chartControl.book.getDocument().refresh();
            Sheet sheet = chartControl.book.getDocument().getSheet();
            ChartHelper.updateView(chartControl.getSystem(), sheet, false);
        }
    }

    /**
     * Tells whether chart type n11 can combine with n10: types 0 or 1 accept 3, 4 or 5, and type 3
     * accepts 1 or 3; e.g. (1, 4) gives true, (3, 4) false, (2, 3) false.
     */
    public static boolean isCompatibleChartType(int n10, int n11) {
        if ((n10 == 0 || n10 == 1) && (n11 == 3 || n11 == 4 || n11 == 5)) {
            return true;
        }
        return n10 == 3 && (n11 == 1 || n11 == 3);
    }

    /**
     * Returns an array of the same length with each series index kept or replaced by -1 when its
     * effective type is 3, 5 or 6, or for every entry when the chart is pivot-based.
     */
    public static int[] filterEditableIndices(int[] nArray, ChartControl chartControl) {
        int[] nArray2 = new int[nArray.length];
        int n10 = chartControl.getChartType();
        for (int i10 = 0; i10 < nArray.length; ++i10) {
            int n12;
            // Attribute 16243 holds the series' own type in its high word; -1 means none is stored
            // and the chart's type applies.
            int n13 = CellAttributeUtil.getAttr(chartControl.book, chartControl.chartId, 655360, nArray[i10], 16243);
            if (n13 == -1) {
                n12 = n10;
            } else {
                n12 = n13 >> 16 & 0xFFFF;
            }
            if (!(n12 == 3 || n12 == 6 || n12 == 5 || DataAccess.isPivot(chartControl.book, chartControl.chartId))) {
                nArray2[i10] = nArray[i10];
                continue;
            }
            nArray2[i10] = -1;
        }
        return nArray2;
    }

    /**
     * Applies a separator string at series level and removes per-point separators so the points
     * inherit it; only a non-empty separator changes anything.
     */
    private static void applyItemLabel(ChangeLog changeLog, int n10, int n11, String string, int n12) {
        int[] nArray = DataAccess.getPointIndices(changeLog, n10, n11);
        if (!string.equals("")) {
            // With flags 0 the series-level separator attribute is cleared instead of set.
            if (n12 == 0) {
                DataAccess.clearAttr(changeLog, n10, 655360, n11, 31, 125, true);
            } else {
                CellAttributeUtil.setText(changeLog, n10, 655360, n11, 31, 125, string);
            }
            // Every point of series n11 loses its own separator, so after this call only the
            // series value counts.
            if (nArray != null) {
                for (int n13 : nArray) {
                    DataAccess.clearAttr(changeLog, n10, 327680, n13, 31, 125, true);
                }
            }
        }
    }

    /**
     * Applies label flags n12 to one data point n11, where the chart level (196608), the series
     * level (655360 with n11 >> 16) and the point level (327680 with n11) form a chain of
     * inherited flags.
     */
    public static void applyMarkerState(ChangeLog changeLog, int n10, int n11, int n12) {
        int n13 = CellAttributeUtil.getChartFlags(changeLog, n10, 196608, 31, -134);
        int n14 = CellAttributeUtil.getFlags(changeLog, n10, 655360, n11 >> 16, 31, -134);
        int n15 = CellAttributeUtil.getFlags(changeLog, n10, 327680, n11, 31, -134);
        // bit 6 set: the flags stand on their own and do not inherit from the parent level
        if ((n14 >> 6 & 1) == 0) {
            n14 |= n13;
        }
        // The effective point flags n15 fold in the series flags, which themselves fold in the
        // chart flags, unless bit 6 stops it at that level.
        if ((n15 >> 6 & 1) == 0) {
            n15 |= n14;
        }
        if (n12 != 0) {
            boolean bl = false;
            // The loop finds whether any of bits 0 to 5 is set on the series but clear in the new
            // flags; e.g. series 0x09 with new 0x01 finds bit 3.
            for (int i10 = 0; i10 < 6; ++i10) {
                if ((n14 >> i10 & 1) != 1 || (n12 >> i10 & 1) != 0) continue;
                if (!bl) {
                    bl = true;
                }
                break;
            }
            // If so bit 6 is added so the point does not inherit the series bits it turned off:
            // 0x01 becomes 0x41; otherwise bit 6 is dropped and inheritance stays on.
            n12 = bl ? (n12 | 0x40) : (n12 & 0x3F);
            CellAttributeUtil.setFlags(changeLog, n10, 327680, n11, 31, -134, n12);
            int n16 = CellAttributeUtil.getSeriesType(changeLog, n10, n11 >> 16);
            // For series of main type 3 or 6, attributes 25 and -177 on the point are cleared only
            // when bit 3 was set before or is set now.
            if (n16 >> 16 == 3 || n16 >> 16 == 6) {
                if ((n15 >> 3 & 1) != 1 && (n12 >> 3 & 1) != 1) {
                    return;
                }
                DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 25, true);
                DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, -177, true);
            }
            return;
        }
        // Turning all flags off: when the series has flags, the point stores 64 (bit 6 alone) so
        // nothing is inherited; otherwise the point's own attribute 31 is removed.
        if (n14 != 0) {
            CellAttributeUtil.setFlags(changeLog, n10, 327680, n11, 31, -134, 64);
        } else {
            DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 31, true);
        }
        // The point's text and the listed formatting attributes are cleared so no stale label
        // settings remain on it.
        DataAccess.setText(changeLog, n10, 327680, n11, null, -1);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 32765, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 69, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 75, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 26, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 16226, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 16227, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 16447, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 16448, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 16228, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 16229, false);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, 25, true);
        DataAccess.clearAttr(changeLog, n10, 327680, n11, -1, -177, true);
    }

    /**
     * Applies label flags n12 to series n11 under mask n13, then cleans up its points; mask bits
     * keep the old value per bit, as in applyStyleBits.
     */
    public static void applySeriesStyle(ChangeLog changeLog, int n10, int n11, int n12, int n13) {
        int n14 = CellAttributeUtil.getChartFlags(changeLog, n10, 196608, 31, -134);
        int n15 = CellAttributeUtil.getFlags(changeLog, n10, 655360, n11, 31, -134);
        if ((n15 >> 6 & 1) == 0) {
            n15 |= n14;
        }
        int[] nArray = DataAccess.getPointIndices(changeLog, n10, n11);
        // Flags 0 turn labels off for the series: with chart-level flags present the series stores
        // 64 to stop inheritance, otherwise its own label attributes are removed.
        if (n12 == 0) {
            if (n14 != 0) {
                CellAttributeUtil.setFlags(changeLog, n10, 655360, n11, 31, -134, 64);
                int[] nArray2 = DataAccess.getSeriesIndices(changeLog, n10);
                int n17 = 0;
                // n17 ends at 1 only when every series has its own flags with bit 6 set; the first
                // series without that resets it to 0 and stops, and an empty series list leaves it
                // 0.
                for (int n18 : nArray2) {
                    int n19 = CellAttributeUtil.findFlags(changeLog, n10, 655360, n18, 31, -134, false);
                    if (n19 == Integer.MAX_VALUE || (n19 >> 6 & 1) != 1) {
                        n17 = 0;
                        break;
                    }
                    n17 |= 1;
                }
                // When no series inherits from the chart level any more, the chart-level flags are
                // removed as unused.
                if (n17 != 0) {
                    DataAccess.clearAttr(changeLog, n10, 196608, -1, -1, 31, true);
                }
            } else {
                DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, 31, true);
                DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, 67, true);
                DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, 73, true);
                DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, 26, true);
                DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, -179, true);
            }
            DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, 25, true);
            DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, -175, true);
            // Every point of the series then loses its own label text and attributes so the series
            // setting governs them.
            if (nArray != null) {
                for (int n20 = 0; n20 < nArray.length; ++n20) {
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 31, true);
                    DataAccess.setText(changeLog, n10, 327680, nArray[n20], null, -1);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 32765, false);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 69, true);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 75, true);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 26, true);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 16226, false);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 16227, false);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 16447, false);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 16448, false);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 16228, false);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 16229, false);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, 25, true);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, -177, true);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[n20], -1, -176, true);
                }
            }
        } else {
            int n21 = CellAttributeUtil.getSeriesType(changeLog, n10, n11);
            // With mask 0 the new flags replace the old ones outright: point overrides are cleared
            // first, then bit 6 is set as in applyMarkerState when the chart has a bit the new
            // flags lack.
            if (n13 == 0) {
                if (nArray != null) {
                    for (int i10 = 0; i10 < nArray.length; ++i10) {
                        DataAccess.clearAttr(changeLog, n10, 327680, nArray[i10], -1, 31, true);
                        DataAccess.setText(changeLog, n10, 327680, nArray[i10], null, -1);
                        DataAccess.clearAttr(changeLog, n10, 327680, nArray[i10], -1, 32765, false);
                        DataAccess.clearAttr(changeLog, n10, 327680, nArray[i10], -1, 25, true);
                        DataAccess.clearAttr(changeLog, n10, 327680, nArray[i10], -1, -177, true);
                    }
                }
                boolean bl = false;
                for (int i11 = 0; i11 < 6; ++i11) {
                    if ((n14 >> i11 & 1) != 1 || (n12 >> i11 & 1) != 0) continue;
                    if (!bl) {
                        bl = true;
                    }
                    break;
                }
                n12 = bl ? (n12 | 0x40) : (n12 & 0x3F);
                CellAttributeUtil.setFlags(changeLog, n10, 655360, n11, 31, -134, n12);
                // For main types 3 and 6 the series attributes 25 and -175 are cleared only when
                // bit 3 was set before or is set now.
                if (n21 >> 16 == 3 || n21 >> 16 == 6) {
                    if ((n15 >> 3 & 1) != 1 && (n12 >> 3 & 1) != 1) {
                        return;
                    }
                    DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, 25, true);
                    DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, -175, true);
                }
                return;
            }
            int n22 = CellAttributeUtil.getFlags(changeLog, n10, 655360, n11, 31, -134);
            // With a mask the series flags are merged against the chart flags, then each point
            // with non-zero flags is merged against the series flags as they now stand.
            ChartDialogs.applyStyleBits(changeLog, n10, n15, n12, n14, n13, n11, true);
            if (nArray != null) {
                for (int i12 = 0; i12 < nArray.length; ++i12) {
                    int n23 = CellAttributeUtil.getFlags(changeLog, n10, 327680, nArray[i12], 31, -134);
                    // The series flags are reread inside the loop so each point compares against
                    // the value written by applyStyleBits; without points n22 keeps the value read
                    // before the merge.
                    n22 = CellAttributeUtil.getFlags(changeLog, n10, 655360, n11, 31, -134);
                    if (n23 != 0) {
                        ChartDialogs.applyStyleBits(changeLog, n10, n23, n12, n22, n13, nArray[i12], false);
                    }
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[i12], -1, 25, true);
                    DataAccess.clearAttr(changeLog, n10, 327680, nArray[i12], -1, -177, true);
                }
            }
            // The type 3 and 6 clean-up uses the old effective flags n15 or the series flags n22
            // to decide whether bit 3 was involved.
            if ((n21 >> 16 == 3 || n21 >> 16 == 6) && ((n15 >> 3 & 1) == 1 || (n22 >> 3 & 1) == 1)) {
                DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, 25, true);
                DataAccess.clearAttr(changeLog, n10, 655360, n11, -1, -175, true);
            }
        }
    }

    /**
     * Merges new flags n12 into old flags n11 under mask n14, compares the result with the parent
     * flags n13, and stores it at series (bl true) or point (bl false) level for index n15; old
     * flags of -1 leave everything unchanged.
     */
    public static void applyStyleBits(ChangeLog changeLog, int n10, int n11, int n12, int n13, int n14, int n15, boolean bl) {
        if (n11 != -1) {
            // each of the six bits comes from the old flags where the mask is set, else from the new ones
            int n16 = 0;
            // E.g. mask 0b000101, old 0b001111, new 0b110000: bits 0 and 2 come from old (0x05)
            // and bits 1, 3, 4, 5 from new (0x30), giving 0x35.
            n16 = (n14 & 1) == 1 ? (n16 | n11 & 1) : (n16 | n12 & 1);
            n16 = (n14 >> 1 & 1) == 1 ? (n16 | n11 & 2) : (n16 | n12 & 2);
            n16 = (n14 >> 2 & 1) == 1 ? (n16 | n11 & 4) : (n16 | n12 & 4);
            n16 = (n14 >> 3 & 1) == 1 ? (n16 | n11 & 8) : (n16 | n12 & 8);
            n16 = (n14 >> 4 & 1) == 1 ? (n16 | n11 & 0x10) : (n16 | n12 & 0x10);
            n16 = (n14 >> 5 & 1) == 1 ? (n16 | n11 & 0x20) : (n16 | n12 & 0x20);
            boolean bl2 = false;
            // Bit 6 is set when the parent has a bit the result lacks; parent 0x05 with result
            // 0x04 finds bit 0 and gives 0x44, while parent 0x05 with result 0x35 finds none.
            for (int i10 = 0; i10 < 6; ++i10) {
                if ((n13 >> i10 & 1) != 1 || (n16 >> i10 & 1) != 0) continue;
                if (!bl2) {
                    bl2 = true;
                }
                break;
            }
            n16 = bl2 ? (n16 | 0x40) : (n16 & 0x3F);
            // A result with bit 6 clear that equals the parent exactly is not stored; the own
            // attribute is removed so the item inherits the same value.
            if ((n16 >> 6 & 1) == 0 && n16 == n13) {
                DataAccess.clearAttr(changeLog, n10, bl ? 655360 : 327680, n15, -1, 31, true);
                return;
            }
            CellAttributeUtil.setFlags(changeLog, n10, bl ? 655360 : 327680, n15, 31, -134, n16);
        }
    }

    /**
     * Looks for items whose flags can move up to their parent: with bl true the points of series
     * n11 >> 16 under their series, otherwise all series under the chart level.
     */
    public static void mergeSharedStyle(ChangeLog changeLog, int n10, int n11, boolean bl) {
        int[] nArray = bl ? DataAccess.getPointIndices(changeLog, n10, n11 >> 16) : DataAccess.getSeriesIndices(changeLog, n10);
        if (nArray == null) {
            return;
        }
        // With a single series and bl false, both the chart-level and series-level flags are
        // removed; a single point with bl true leaves everything as is.
        if (nArray.length == 1) {
            if (!bl) {
                DataAccess.clearAttr(changeLog, n10, 196608, -1, 31, -134, true);
                DataAccess.clearAttr(changeLog, n10, 655360, n11, 31, -134, true);
            }
            return;
        }
        int[] nArray3 = new int[nArray.length];
        for (int i10 = 0; i10 < nArray.length; ++i10) {
            // Items whose flags are exactly 64 (bit 6 alone) are marked -1 before the distinct
            // step; every other item keeps its own index.
            nArray3[i10] = CellAttributeUtil.getFlags(changeLog, n10, bl ? 327680 : 655360, nArray[i10], 31, -134) == 64 ? -1 : nArray[i10];
        }
        nArray3 = CellAttributeUtil.distinct(nArray3);
        if (nArray3 == null) {
            return;
        }
        // Only when distinct leaves one entry is anything rewritten: the parent's flags are read
        // and removed at the parent level.
        if (nArray3.length == 1) {
            int n12;
            if (bl) {
                n12 = CellAttributeUtil.getFlags(changeLog, n10, 655360, nArray3[0] >> 16, 31, -134);
                DataAccess.clearAttr(changeLog, n10, 655360, nArray3[0] >> 16, 31, -134, true);
            } else {
                n12 = CellAttributeUtil.getChartFlags(changeLog, n10, 196608, 31, -134);
                DataAccess.clearAttr(changeLog, n10, 196608, -1, 31, -134, true);
            }
            // Every other item loses its own flags, and the remaining item receives the parent's
            // former flags.
            for (int n13 = 0; n13 < nArray.length; ++n13) {
                if (nArray[n13] == nArray3[0]) continue;
                DataAccess.clearAttr(changeLog, n10, bl ? 327680 : 655360, nArray[n13], 31, -134, true);
            }
            CellAttributeUtil.setFlags(changeLog, n10, bl ? 327680 : 655360, nArray3[0], 31, -134, n12);
        }
    }

    /**
     * For embedded charts the edit is posted to the chart's own undo target; otherwise it goes to
     * the sheet (of the log's application) along with the current selection and the active cell.
     */
    private static void showChartResult(ChangeLog changeLog, String string, emo.doors.undo.UndoableEdit undoEdit) {
        // The control is looked up from the document's active chart, not passed in, so the edit is
        // posted for whichever chart is active in that document.
        ChartControl chartControl = ChartEditHelper.getChartControl(changeLog.getDocument().getActiveChart());
        if (ChartFinder.isEmbedded()) {
            ChartHelper.postEdit(chartControl.getSystem(), chartControl.getUndoTarget(), undoEdit, string);
        } else {
            Sheet sheet = changeLog.getDocument().getSheet();
            EmbedHelper.postEdit(changeLog.getDocument().getSystem(), undoEdit, string, sheet.getSelectionRange(), sheet.getActiveCell(), true, true, true);
        }
    }

    /**
     * Same as createDialogData with false, which in turn builds an edit for this one chart with -1
     * as the third argument.
     */
    public static ChartEdit createDefaultDialogData(ChartControl chartControl) {
        return ChartDialogs.createDialogData(chartControl, false);
    }

    public static ChartEdit createDialogData(ChartControl chartControl, boolean bl) {
        return ChartDialogs.createChartEditData(chartControl, bl, -1, new int[]{chartControl.chartId});
    }

    /**
     * Builds a ChartEdit for the chart ids in nArray, choosing its constructor by how the chart is
     * being edited; returns null when the active document has no sheet or the sheet has no pane.
     */
    public static ChartEdit createChartEditData(ChartControl chartControl, boolean bl, int n10, int[] nArray) {
        CommandReceiver command2 = chartControl.getSystem().getCommand();
        ChartEdit chartEdit = null;
        Sheet sheet = chartControl.getSystem().getDoorManager().getActiveDocument().getSheet();
        // 1: a single chart shape is selected, 2: embedded editing, 3: cell selection
        int n11 = -1;
        // Without a sheet the mode stays -1 and no branch below matches, so null is returned.
        if (sheet != null) {
            SheetPane sheetPane = sheet.getPane();
            if (sheetPane == null) {
                return null;
            }
            ISolidObject[] iSolidObjectArray = null;
            if (command2 != null) {
                iSolidObjectArray = SelectionUtil.filterSelected(((IShapeMediator) command2.invoke(21, null)).getSelectedObjects());
            }
            // A single selected object of type 3 at sheet level gives mode 1.
            if (iSolidObjectArray != null && iSolidObjectArray.length == 1 && iSolidObjectArray[0].getObjectType() == 3) {
                n11 = 1;
            } else if (sheetPane.isEmbeddedEditing()) {
                n11 = 2;
                // In embedded editing, a single selected type 3 object inside the chart reached
                // through command 26 also gives mode 1; otherwise mode 2 stands.
                if (command2 != null && command2.invoke(26, null) != null) {
                    ISolidObject[] iSolidObjectArray2 = SelectionUtil.filterSelected(((ChartControl) command2.invoke(26, null)).getShapeMediator().getSelectedObjects());
                    if (iSolidObjectArray2 != null && iSolidObjectArray2.length == 1 && iSolidObjectArray2[0].getObjectType() == 3) {
                        n11 = 1;
                    }
                }
            } else {
                n11 = 3;
            }
        }
        // Mode 2 passes only the selected part and item; mode 3 adds the two integers returned by
        // commands 10 and 8; mode 1 adds the selected chart object.
        if (n11 == 2) {
            chartEdit = new ChartEdit(chartControl.book.getDocument().getSheet().getPane(), chartControl.book, nArray, n10, chartControl.getSelectedPart(), chartControl.getSelectedItem(), bl);
        } else if (n11 == 3) {
            chartEdit = new ChartEdit(chartControl.book.getDocument().getSheet().getPane(), chartControl.book, nArray, n10, chartControl.getSelectedPart(), chartControl.getSelectedItem(), bl,
                    ((Integer) command2.invoke(10, null)).intValue(), ((Integer) command2.invoke(8, null)).intValue());
        } else if (n11 == 1) {
            ISolidObject iSolidObject = ChartDialogs.getSelectedChartObject(chartControl.getSystem());
            chartEdit = new ChartEdit(chartControl.book.getDocument().getSheet().getPane(), chartControl.book, nArray, n10, chartControl.getSelectedPart(), chartControl.getSelectedItem(), iSolidObject, bl);
        }
        return chartEdit;
    }

    /**
     * Returns true only when a command receiver exists, the sheet-level shape selection is null
     * and the active pane is not in embedded editing; in every other case it returns false.
     */
    public static boolean isSingleChartSelected(AppSystem appSystem) {
        CommandReceiver command2 = appSystem.getCommand();
        if (command2 != null && ((ShapeSelection) command2.invoke(21, null)).getSelectedObjects() == null) {
            SheetPane sheetPane = appSystem.getDoorManager().getActiveDocument().getSheet().getPane();
            if (sheetPane != null && !sheetPane.isEmbeddedEditing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first selected object of type 14 or 3, taken from the chart reached through
     * command 26 when it has exactly one selected type 3 object and command 16 returns non-null,
     * otherwise from the sheet-level selection; null when neither applies.
     */
    public static ISolidObject getSelectedChartObject(AppSystem appSystem) {
        CommandReceiver command2 = appSystem.getCommand();
        ISolidObject[] iSolidObjectArray = null;
        if (command2 != null) {
            boolean bl = false;
            if (command2.invoke(26, null) != null) {
                ISolidObject[] iSolidObjectArray2 = SelectionUtil.filterSelected(((ChartFrame) command2.invoke(26, null)).getShapeMediator().getSelectedObjects());
                if (iSolidObjectArray2 != null && iSolidObjectArray2.length == 1 && iSolidObjectArray2[0].getObjectType() == 3) {
                    bl = true;
                }
            }
            if (bl) {
                // When the chart holds that single selection but command 16 returns null, the
                // array stays null and the method returns null without looking at the sheet
                // selection.
                if (command2.invoke(16, null) != null) {
                    iSolidObjectArray = SelectionUtil.filterSelected(((ChartFrame) command2.invoke(26, null)).getShapeMediator().getSelectedObjects());
                }
            } else {
                iSolidObjectArray = SelectionUtil.filterSelected(((ShapeSelection) command2.invoke(21, null)).getSelectedObjects());
            }
        }
        // Only element 0 is checked, and it must be selected and of type 14 or 3.
        if (iSolidObjectArray != null && iSolidObjectArray[0].isSelected()
                && (iSolidObjectArray[0].getObjectType() == 14 || iSolidObjectArray[0].getObjectType() == 3)) {
            return iSolidObjectArray[0];
        }
        return null;
    }
}
