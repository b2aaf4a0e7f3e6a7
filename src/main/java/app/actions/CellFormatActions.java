/*
 * Turns toolbar and menu format actions into changes to cell styles. While an object is being
 * edited, each action goes to the in-cell text editor or to the selected chart instead. Otherwise
 * it builds a fresh CellStyle in which only the flags of the attributes being changed are raised,
 * and hands it to the workbook for the selected sheets and ranges. Most actions come in pairs: a
 * setter checks the selection and protection, and a create...Command method returns the undo step,
 * which the setter passes to EmbedHelper.embedInto under a label and records for macros. The
 * instance keeps the host view, a sorted table of preset sizes, the last selection and a scratch
 * style shared across calls.
 */
package app.actions;

import app.editor.CellEditor;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.editor.toolstate.TextDocumentView;
import app.editor2.SheetView;
import app.formula.shared.SharedFormula;
import app.dialog3.RangeCodec;
import b.g.format.CellTypeResolver;
import b.g.format.Formatter;
import app.sheet.layout.CellHelper;
import app.sheet.util.EmbedHelper;
import app.solid.image.CellStyle;
import app.solid.image.font.FontListSource;
import emo.commonkit.font.FontFileParseKit;
import app.style2.StyleCodec;
import app.style2.TextStyle;
import app.style2.format.FormatUtil;
import emo.text.input.CellEditorComponent;
import app.ui.ComboBox;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditor;
import emo.chart.control.ChartEditHelper;
import emo.commonkit.font.EmoFont;
import emo.doors.ChangeLog;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.ss.dialog.format.FormatRules;
import emo.ss1.cellops.RowHeightUtil;
import emo.ss1.cellops.SheetOps;
import emo.ss1.cellops.StyleOps;
import emo.ss1.undo.CellChangeRecord;
import emo.ss1.records.IndexRecord;
import emo.ss1.records.StyleRangeRecord;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.Color;
import java.util.Vector;

/**
 * 单元格格式动作
 */
public class CellFormatActions {

    /**
     * The view whose workbook, main control and object editor most instance actions read. It stays
     * null after the no-argument constructor until setHost runs, and only applyStyleToSelection
     * checks it for null.
     */
    private SheetView host;

    // 预设字号
    private double[] fontSizes = new double[] { 1, 2, 3, 4, 5, 5.5, 6.5, 7.5, 8, 9, 10, 10.5, 11, 12, 14, 16, 18, 20,
            22, 24, 26, 28, 36, 48, 72 };
    // 当前选择区域
    private Vector selection;
    // 临时样式
    private CellStyle tempStyle;

    /**
     * Leaves host null, so setHost must run before any action that reads the view.
     */
    public CellFormatActions() {
    }

    public CellFormatActions(SheetView host) {
        this.host = host;
    }

    /**
     * Later calls use the new view. The selection and tempStyle fields are simply rewritten the
     * next time an action uses them.
     */
    public void setHost(SheetView host) {
        this.host = host;
    }

    /** 设置单元格字型为粗体并应用 */
    public void setBold(boolean bold) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            // While an object is edited the cells are not touched. An in-cell text editor takes
            // the flag directly, and a chart editor passes it to its selected chart.
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setBold(bold);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                // A chart counts only when one of its elements is selected. During text editing
                // the flag goes to the text view's editor; otherwise ChartEditHelper sets font
                // flag code 3 on the whole element, where setItalic uses code 4.
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        view.getTextEditor().setBold(view, bold);
                    } else {
                        ChartEditHelper.setFontFlag(chart, bold, 3);
                    }
                }
            }
            // Returning here keeps the object path from also restyling the cells under the editor
            // or chart.
            return;
        }
        IWorkbook wb = host.getWorkbook();
        // Selected sheets and ranges are read once, so the protection test and the command both
        // work on the same selection.
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        // && binds before ||, so this returns when nothing is selected, or when bit 4 of the
        // active sheet's protection flags is clear and SheetOps reports the selection as
        // protected. With bit 4 set, the protection test is skipped.
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        // Option 4 is the same bit that createStyleCommand and createCellFormatIndexCommand test
        // to decide whether to collect a CompoundEdit. The command goes to embedInto with a fixed
        // label, and then the bold state is recorded for macros.
        CellCommand cmd = createBoldCommand(wb, sheets, ranges, bold, 4);
        EmbedHelper.embedInto(cmd, wb, "\u7c97\u4f53");
        FormatUtil.recordBold(wb.getDocument().getMainControl(), bold);
    }

    /** 创建粗体样式命令 */
    public CellCommand createBoldCommand(IWorkbook wb, Sheet[] array, Vector boundsRef, boolean bold, int option) {
        // Only the font-style slot is marked set. fontStyleChange is 1 to turn bold on and 2 to
        // turn it off, and flag 1 goes to applyFontStyle, where the italic command passes 2 and
        // the other font commands pass 0.
        CellStyle style = new CellStyle(wb.getDocument());
        style.fontStyleSet = true;
        style.fontStyleChange = bold ? 1 : 2;
        style.setBold(bold);
        short flag = 1;
        return wb.applyFontStyle(array, boundsRef, style,flag,option);
    }

    /** 设置单元格字型为斜体并应用 */
    public void setItalic(boolean italic) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            // Routes the same way as setBold. The chart element's italic flag uses code 4.
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setItalic(italic);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        view.getTextEditor().setItalic(view, italic);
                    } else {
                        ChartEditHelper.setFontFlag(chart, italic, 4);
                    }
                }
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        // Same guard as setBold: no selection, or bit 4 of the protection flags clear together
        // with protected cells, ends the call.
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        CellCommand cmd = createItalicCommand(wb, sheets, ranges, italic, 4);
        EmbedHelper.embedInto(cmd, wb, "\u659c\u4f53");
        FormatUtil.recordItalic(wb.getDocument().getMainControl(), italic);
    }

    /** 创建斜体样式命令 */
    public CellCommand createItalicCommand(IWorkbook wb, Sheet[] array, Vector boundsRef, boolean italic, int option) {
        // fontStyleChange continues the bold numbering, 3 to turn italic on and 4 to turn it off,
        // and flag 2 marks italic for applyFontStyle.
        CellStyle style = new CellStyle(wb.getDocument());
        style.fontStyleSet = true;
        style.fontStyleChange = italic ? 3 : 4;
        style.setItalic(italic);
        short flag = 2;
        return wb.applyFontStyle(array, boundsRef, style,flag,option);
    }

    /** 设置单元格字体名称并应用 */
    public void setFontName(String name) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setFontName(name);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        view.getTextEditor().setFontName(view, name);
                    } else {
                        // Outside text editing the chart element gets the name with code 1 and
                        // then refreshFont, a step the bold and italic chart paths do not take.
                        ChartEditHelper.setFontName(chart, name, 1);
                        ChartEditHelper.refreshFont(chart);
                    }
                }
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        // The command built here holds the name in either the Asian or the Latin slot and in the
        // general name field.
        CellCommand cmd = createFontNameCommand(wb, sheets, ranges, name, 4);
        EmbedHelper.embedInto(cmd, wb, "\u5b57\u4f53");
        FormatUtil.recordFontName(wb.getDocument().getMainControl(), name);
    }

    /** 创建字体名称样式命令 */
    public CellCommand createFontNameCommand(IWorkbook wb, Sheet[] array, Vector boundsRef, String name, int option) {
        // A CJK font name fills the Asian slot and any other name the Latin slot, while fontName
        // is set either way. updateFont runs after all name fields are filled, and applyFontStyle
        // receives flag 0.
        boolean asian = FontFileParseKit.isCJKFont(name);
        CellStyle style = new CellStyle(wb.getDocument());
        if (asian) {
            style.asianFontSet = true;
            style.asianFontName = name;
        } else {
            style.latinFontSet = true;
            style.latinFontName = name;
        }
        style.fontNameSet = true;
        style.fontName = name;
        style.updateFont();
        short flag = 0;
        return wb.applyFontStyle(array, boundsRef, style,flag,option);
    }

    /**
     * Static entry for the style list. It uses the workbook's current selection with option 4,
     * then embeds the result under a fixed label and records the name for macros. A null command,
     * returned for a null name or a cancelled dialog, is passed to embedInto as it is.
     */
    public static void applyStyle(IWorkbook wb, String name) {
        CellCommand cmd = createStyleCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), name, 4);
        EmbedHelper.embedInto(cmd, wb, "\u6837\u5f0f");
        FormatUtil.recordStyle(wb.getDocument().getMainControl(), name);
    }

    /**
     * Applies a named style whose stored attribute packs a part mask into the high 32 bits and a
     * style-table index into the low 32 bits. An unregistered name is defined from the selection
     * and applied whole. A registered name is applied through its mask, after an optional redefine
     * prompt. Returns null for a null name or a cancelled prompt.
     */
    public static CellCommand createStyleCommand(final IWorkbook wb, final Sheet[] arr, final Vector vector, String styleName, int option) {
        if (styleName == null) {
            return null;
        }
        // Both arrays start all true and are only ever cleared. Their six slots are number format,
        // alignment, font, border, fill and protection, in that order. compareWithStyle clears
        // tempIS where a cell differs from the named style and tempIS2 where it differs from its
        // range's first cell. buildStyleAttribute compares against the first cell into tempIS and
        // only reads tempIS2.
        final boolean[] tempIS = { true, true, true, true, true, true };
        final boolean[] tempIS2 = { true, true, true, true, true, true };
        // With the style lock on, the applied style carries no name, and the name's attribute is
        // stored only on the reset path further down.
        boolean styleLock = SheetOps.isStyleLocked(wb);
        StyleTable styleTable = wb.getStyleTable();
        // The cast to int keeps the low word, the style-table index, and drops the part mask.
        long attribute = wb.getStyleAttribute(styleName);
        CellStyle cellStyle = wb.getStyleTable().getStyle((int)attribute);
        final Vector refNames = wb.getStyleNames();
        // A clone, so the name fields set below do not change the table's own entry. An index with
        // no entry gives a blank style.
        CellStyle style = ((cellStyle == null) ? new CellStyle(wb.getDocument()) : ((CellStyle)cellStyle.clone()));
        if (styleLock) {
            style.styleNameSet = false;
            style.styleName = null;
        } else {
            style.styleNameSet = true;
            style.styleName = styleName;
        }
        // A name not yet among the workbook's style names is defined from the current selection.
        // Because tempIS2 is still all true, buildStyleAttribute masks nothing off, and the high
        // word is 255.
        if (!refNames.contains(styleName)) {
            attribute = buildStyleAttribute(wb, styleName, tempIS, tempIS2);
            if (!styleLock) {
                wb.putStyleAttribute(styleName, attribute);
            }
            // The whole style is applied without pickParts, and the method returns before the
            // prompt and the tool-state updates below.
            final CellCommand newStyleCommand = wb.applyCellStyle(arr, vector, style, option);
            return newStyleCommand;
        }
        // The user is asked only when every selected cell already uses this style and at least one
        // part differs from its definition. Any answer other than 0 or 2 applies the style with
        // its stored mask unchanged.
        if (compareWithStyle(wb, styleName, tempIS, tempIS2)) {
            final int choice = MessageDialog.showTitledMessage("c60998", styleName, "");
            // Answer 2 cancels, and no command is produced.
            if (choice == 2) {
                return null;
            }
            if (choice == 0) {
                // Redefining adjusts the stored mask part by part. A set bit is masked off when
                // some cell differs from its range's first cell in that part. A clear bit is set
                // when the cells differ from the definition but all agree with the first cell. For
                // example, a mask of 0x3 with cells that share the first cell's font but not the
                // style's font gains 0x4 and becomes 0x7.
                int flags = (int)(attribute >> 32);
                if ((flags & 0x1) != 0x0) {
                    if (!tempIS2[0]) {
                        flags &= 0x1E;
                    }
                } else if (!tempIS[0] && tempIS2[0]) {
                    flags |= 0x1;
                }
                if ((flags & 0x2) != 0x0) {
                    if (!tempIS2[1]) {
                        flags &= 0x1D;
                    }
                } else if (!tempIS[1] && tempIS2[1]) {
                    flags |= 0x2;
                }
                if ((flags & 0x4) != 0x0) {
                    if (!tempIS2[2]) {
                        flags &= 0x1B;
                    }
                } else if (!tempIS[2] && tempIS2[2]) {
                    flags |= 0x4;
                }
                if ((flags & 0x8) != 0x0) {
                    if (!tempIS2[3]) {
                        flags &= 0x17;
                    }
                } else if (!tempIS[3] && tempIS2[3]) {
                    flags |= 0x8;
                }
                if ((flags & 0x10) != 0x0) {
                    if (!tempIS2[4]) {
                        flags &= 0xF;
                    }
                } else if (!tempIS[4] && tempIS2[4]) {
                    flags |= 0x10;
                }
                if ((flags & 0x20) != 0x0) {
                    if (!tempIS2[5]) {
                        flags &= 0x1F;
                    }
                } else if (!tempIS[5] && tempIS2[5]) {
                    flags |= 0x20;
                }
                // The new definition is taken from the first cell of the first selected range on
                // the active sheet. Its table index becomes the low word under the adjusted mask,
                // and FormatRules.redefineStyle receives the style with the name.
                final Sheet activeSheet = wb.getActiveSheet();
                final CellRange tempCR = (CellRange)vector.get(0);
                style = activeSheet.getCellStyle(tempCR.getStartRow(), tempCR.getStartColumn());
                attribute = styleTable.getIndex(style);
                attribute |= (long)flags << 32;
                FormatRules.redefineStyle(wb, style, styleName);
            }
        }
        // The high word chooses which of the six parts are applied. pickParts receives one boolean
        // for each bit from 0x1 to 0x20.
        final int parts = (int)(attribute >> 32);
        style = FormatRules.pickParts(style, (parts & 0x1) != 0x0, (parts & 0x2) != 0x0, (parts & 0x4) != 0x0, (parts & 0x8) != 0x0, (parts & 0x10) != 0x0, (parts & 0x20) != 0x0);
        final CellCommand styleCommand;
        // This literal is also the name compareWithStyle gives to cells without a style name.
        // Choosing it resets parts of the selected cells instead of applying a selection style.
        if (styleName.equals("\u5e38\u89c4")) {
            CompoundEdit compoundEdit = null;
            // b collects the parts to reset: 0x1 number format, 0x2 horizontal alignment, 0x4 font
            // size, 0x8 border, 0x10 fill and 0x20 protection. Each is added only when the picked
            // style marks that part set, and 0x40 is always added.
            byte b = 0;
            // The compound edit exists only when option has bit 0x4. Without that bit the reset
            // commands are still made but not collected, and the method returns null.
            if ((option & 0x4) != 0x0) {
                compoundEdit = new CompoundEdit();
            }
            if (style.numberFormatSet) {
                b |= 0x1;
            }
            if (style.horizontalAlignSet) {
                b |= 0x2;
            }
            if (style.protectionSet) {
                b |= 0x20;
            }
            if (style.fontSizeSet) {
                b |= 0x4;
            }
            if (style.borderSet) {
                b |= 0x8;
            }
            if (style.fillSet) {
                b |= 0x10;
            }
            b |= 0x40;
            // Sheets are walked from last to first. Each sheet uses its own selected ranges, not
            // the vector argument, and sheets whose ranges are null or empty are skipped.
            for (int i = arr.length; i-- > 0;) {
                final Sheet sheet = arr[i];
                final Vector sheetRanges = sheet.getSelectedRanges();
                if (sheetRanges != null) {
                    if (sheetRanges.size() == 0) {
                        continue;
                    }
                    final Vector mergedRanges = sheet.getMergedRanges();
                    CellStyle style2 = null;
                    for (int j = sheetRanges.size() - 1; j >= 0; --j) {
                        final CellRange ranges = (CellRange)sheetRanges.get(j);
                        final CellCommand resetCommand = StyleOps.resetParts(sheet, b, ranges.getStartRow(), ranges.getStartColumn(), ranges.getEndRow(), ranges.getEndColumn(), option);
                        if (compoundEdit != null) {
                            compoundEdit.addEdit(resetCommand);
                        }
                        if (mergedRanges == null) {
                            continue;
                        }
                        if (mergedRanges.size() == 0) {
                            continue;
                        }
                        // After a range is reset, every merged range that intersects it gets a
                        // style holding only the merge flag. That style is applied with bit 0x4
                        // cleared from option and is not added to compoundEdit. style2 is built at
                        // most once per sheet, on first need.
                        for (int k = mergedRanges.size() - 1; k >= 0; --k) {
                            final CellRange ranges2 = (CellRange)mergedRanges.get(k);
                            if (ranges.intersects(ranges2)) {
                                if (style2 == null) {
                                    style2 = new CellStyle(wb.getDocument());
                                    style2.mergeSet = true;
                                    style2.merged = true;
                                }
                                StyleOps.applyStyleToRange(wb, sheet, ranges2.getStartRow(), ranges2.getStartColumn(), ranges2.getEndRow(), ranges2.getEndColumn(), style2, option & 0xFFFFFFFB);
                            }
                        }
                    }
                }
            }
            // applyNormalStyle runs after every reset, and its command is the last one in the
            // compound edit before it is ended.
            final CellCommand normalCommand = wb.applyNormalStyle(style, option);
            if (compoundEdit != null) {
                compoundEdit.addEdit(normalCommand);
                compoundEdit.end();
            }
            styleCommand = compoundEdit;
            // On this path the attribute is stored even when the style lock is on. Tool-state item
            // 295 receives the current style names, has its display data cleared and gets its item
            // state set.
            wb.putStyleAttribute(styleName, attribute);
            wb.getDocument().getMainControl().getToolStates().setProperty(295, "data", refNames.toArray());
            wb.getDocument().getMainControl().getToolStates().setProperty(295, "displayData", null);
            wb.getDocument().getMainControl().getToolStates().setItemState(295, 7, 0, null);
        } else {
            // Any other name applies the picked parts to the selection. The attribute is stored
            // only without the style lock, and item 295 is refreshed in the same way but without
            // the item-state call.
            styleCommand = wb.applySelectionStyle(style, option);
            if (!styleLock) {
                wb.putStyleAttribute(styleName, attribute);
            }
            wb.getDocument().getMainControl().getToolStates().setProperty(295, "data", refNames.toArray());
            wb.getDocument().getMainControl().getToolStates().setProperty(295, "displayData", null);
        }
        return styleCommand;
    }

    /** 设置单元格字型为下划线并应用 */
    public void setUnderline(boolean underline) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setUnderline(underline);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        view.getTextEditor().setUnderline(view, underline ? 1 : 0, null, 1);
                    } else {
                        // The page manager's underlineType records 1 or 0. A later
                        // setUnderlineColor on a chart reads it to decide whether to request type
                        // 2 along with the colour.
                        host.getMainControl().getPageManager().underlineType = (byte) (underline ? 1 : 0);
                        ChartEditHelper.setColorAttribute(chart, underline ? 1 : 0, null, 17);
                    }
                }
            }
            return;
        }
        // The cell path checks only for a selection, not protection. It goes through
        // applyStyleWithUndo with option 0 instead of the command-and-embed pair the other setters
        // use.
        if (!hasSelection()) {
            return;
        }
        // tempStyle is replaced, so whatever the previous action left in the shared scratch style
        // is dropped.
        tempStyle = new CellStyle(host.getMainControl());

        tempStyle.underlineChange = (underline ? 1 : 2);
        tempStyle.underlineSet = true;
        // Turning on uses underline type 2, the same type createUnderlineColorCommand adds.
        // Turning off uses 0. The colour field is black in both cases, and that colour also goes
        // into the macro record.
        if (underline) {
            tempStyle.underline = 2;
        } else {
            tempStyle.underline = 0;
        }
        tempStyle.underlineColor = Color.black;
        host.getWorkbook().applyStyleWithUndo(tempStyle, 0, "\u4e0b\u5212\u7ebf");
        FormatUtil.recordUnderline(host.getMainControl(), tempStyle.underline, tempStyle.underlineColor);
    }

    /** 设置单元格字型下划线类型并应用 */
    public void setUnderlineType(int uType) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setUnderlineType(uType);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        // The type goes through unchanged, with the same trailing value 1 that
                        // setUnderline passes for a text view.
                        view.getTextEditor().setUnderline(view, uType, null, 1);
                    } else {
                        ChartEditHelper.setColorAttribute(chart, uType, null, 17);
                    }
                }
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        // Same guard and label as the other underline setters. The macro record below gets a null
        // colour, since only the type changes.
        CellCommand cmd = createUnderlineTypeCommand(wb, sheets, ranges, uType, 4);
        EmbedHelper.embedInto(cmd, wb, "\u4e0b\u5212\u7ebf");
        FormatUtil.recordUnderline(wb.getDocument().getMainControl(), uType, null);
    }

    /** 创建下划线类型样式命令 */
    public CellCommand createUnderlineTypeCommand(IWorkbook wb, Sheet[] array, Vector boundsRef, int uType, int option) {
        CellStyle style = new CellStyle(wb.getDocument());
        // underlineChange is 1 for any non-zero type and 2 for type 0, the same on/off convention
        // setUnderline uses.
        style.underlineChange = uType != 0 ? 1 : 2;
        style.underlineSet = true;
        style.underline = uType;
        short n = 0;
        return wb.applyFontStyle(array, boundsRef, style,n,option);
    }

    /** 设置单元格字体下划线类型并应用 */
    public void setUnderlineTypeAndColor(int uType, Color color) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setUnderlineTypeAndColor(uType, color);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        // Text views get trailing code 0 here, where type-only calls pass 1 and
                        // colour-only calls pass 2.
                        view.getTextEditor().setUnderline(view, uType, color, 0);
                    } else {
                        ChartEditHelper.setColorAttribute(chart, uType, color, 5);
                        // The type is stored after the chart call, so setUnderlineColor later sees
                        // whether an underline was chosen.
                        host.getMainControl().getPageManager().underlineType = (byte) uType;
                    }
                }
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        CellCommand cmd = createUnderlineTypeAndColorCommand(wb, sheets, ranges, uType, color, 4);
        EmbedHelper.embedInto(cmd, wb, "\u4e0b\u5212\u7ebf");
        FormatUtil.recordUnderline(wb.getDocument().getMainControl(), uType, color);
    }

    /** 创建下划线类型和颜色样式命令 */
    public CellCommand createUnderlineTypeAndColorCommand(IWorkbook wb, Sheet[] array, Vector boundsRef, int uType, Color color, int option) {
        // Raises both the type and the colour flags. The colour is stored as given, null included.
        CellStyle style = new CellStyle(wb.getDocument());
        style.underlineChange = uType != 0 ? 1 : 2;
        style.underlineSet = true;
        style.underline = uType;
        style.underlineColorSet = true;
        style.underlineColor = color;
        short n = 0;
        return wb.applyFontStyle(array, boundsRef, style,n,option);
    }

    /** 设置单元格字体下划线颜色并应用 */
    public void setUnderlineColor(Color color) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setUnderlineColor(color);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        // With no recorded underline the colour comes with underline type 2;
                        // otherwise -1 is passed as the type next to the colour. The same choice
                        // is made below for the chart element with code 5.
                        if (host.getMainControl().getPageManager().underlineType == 0) {
                            view.getTextEditor().setUnderline(view, 2, color, 2);
                        } else {
                            view.getTextEditor().setUnderline(view, -1, color, 2);
                        }
                    } else {
                        if (host.getMainControl().getPageManager().underlineType == 0) {
                            ChartEditHelper.setColorAttribute(chart, 2, color, 5);
                        } else {
                            ChartEditHelper.setColorAttribute(chart, -1, color, 5);
                        }
                    }
                }
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        CellCommand cmd = createUnderlineColorCommand(wb, sheets, ranges, color, 4);
        EmbedHelper.embedInto(cmd, wb, "\u4e0b\u5212\u7ebf");
        FormatUtil.recordUnderlineColor(wb.getDocument().getMainControl(), color);
    }

    /** 创建下划线颜色样式命令 */
    public CellCommand createUnderlineColorCommand(IWorkbook wb, Sheet[] array, Vector ranges, Color color, int option) {
        CellStyle style = new CellStyle(wb.getDocument());
        // When no cell in the current selection is underlined, the command also turns underline on
        // with type 2, so choosing only a colour still adds an underline. The test reads the
        // workbook's selection, not the ranges argument.
        if (!hasUnderlineInSelection()) {
            style.underlineChange = 1;
            style.underlineSet = true;
            style.underline = 2;
        }
        style.underlineColorSet = true;
        style.underlineColor = color;
        short n = 0;
        return wb.applyFontStyle(array, ranges, style, n,option);
    }

    /**
     * Checks each selected range against each selected sheet id, ranges in the outer loop, and
     * stops at the first underlined cell. A sheet id with no sheet counts as having no underline.
     */
    private boolean hasUnderlineInSelection() {
        IWorkbook wb = host.getWorkbook();
        int[] sID = wb.getSelectedSheetIds();
        Vector<CellRange> ranges = host.getWorkbook().getSelectedRanges();
        int rangeCount = ranges.size();
        for (int ri = 0; ri < rangeCount; ri++) {
            CellRange range = ranges.get(ri);
            int startRow = range.getStartRow();
            int startCol = range.getStartColumn();
            int endRow = range.getEndRow();
            int endCol = range.getEndColumn();
            for (int si = 0; si < sID.length; si++) {
                Sheet sheet = wb.getSheetById(sID[si]);
                if (hasUnderlineInRange(sheet, startRow, startCol, endRow, endCol)) return true;
            }
        }
        return false;
    }

    /**
     * Walks the rectangle row by row and looks a style up only when its index differs from the
     * last one looked up, so a run of cells sharing one style costs one lookup. Indexes below 1
     * count as not underlined.
     */
    private boolean hasUnderlineInRange(Sheet sheet, int startRow, int startCol, int endRow, int endCol) {
        if (sheet == null) return false;
        StyleTable styleTable = sheet.getWorkbook().getStyleTable();
        int lastStyleIndex = -1;
        for (int r = startRow; r <= endRow; r++) {
            for (int c = startCol; c <= endCol; c++) {
                int styleIndex = sheet.getStyleIndex(r, c);
                if (styleIndex >= 1 && lastStyleIndex != styleIndex) {
                    CellStyle cellStyle = styleTable.getStyle(styleIndex);
                    if (cellStyle.underline > 0) return true;
                    lastStyleIndex = styleIndex;
                }
            }
        }
        return false;
    }

    /** 将单元格字体大小设置为指定的值并应用 */
    public void setFontSize(float size, ComboBox comboBox) {
        // 图表编辑器处理
        if (this.host.isObjectEditing()) {
            CellEditor ed = this.host.getObjectEditor();
            // The in-cell editor and the chart text view read the size from the combo box rather
            // than from the size argument.
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setFontSize(comboBox);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        view.getTextEditor().setFontSize(view, comboBox);
                        // After the text view changes, the combo box shows the size as formatted
                        // by FontListSource.
                        comboBox.setSelected2(FontListSource.formatSize(size));
                    } else {
                        // A chart element outside text editing gets the numeric size with code 2.
                        ChartEditHelper.setFontSize(chart, size, 2);
                    }
                }
            }
            return;
        }
        // The cell path has no protection check and no undo label of its own. applyFontSize gets a
        // style with only the size set, and updateFont runs after the size is stored.
        if (!hasSelection()) {
            return;
        }
        this.tempStyle = new CellStyle(this.host.getMainControl());
        this.tempStyle.fontSizeSet = true;
        this.tempStyle.fontSize = size;
        this.tempStyle.updateFont();
        this.host.getWorkbook().applyFontSize(this.tempStyle);
        FormatUtil.recordFontSize(this.host.getMainControl(), size);
    }


    /** 设置单元格字型为上标/下标并应用 */
    public void setSuperSubScript(int type, boolean checked) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setEffect(type, checked);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if (view == null) return;
                        view.getTextEditor().setEffect(view, type, checked);
                    } else {
                        // For action types 4 to 11 the chart font-flag code is the type plus 4;
                        // for example, type 5 becomes code 9. Any other type leaves -1.
                        int subType = -1;
                        switch(type){
                            case 10:
                                subType = 14;
                                break;
                            case 8:
                                subType = 12;
                                break;
                            case 9:
                                subType = 13;
                                break;
                            case 7:
                                subType = 11;
                                break;
                            case 5:
                                subType = 9;
                                break;
                            case 6:
                                subType = 10;
                                break;
                            case 11:
                                subType = 15;
                                break;
                            case 4:
                                subType = 8;
                                break;
                        }
                        ChartEditHelper.setFontFlag(chart, checked, subType);
                    }
                }
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        // Types 5 and 6 get their own undo labels. Every other type uses the font label that
        // setFontName and setFontColor also use.
        String label = null;
        if (type == 5) {
            label = "\u4e0a\u6807";
        } else if (type == 6) {
            label = "\u4e0b\u6807";
        }
        CellCommand cmd = createSuperSubScriptCommand(wb, sheets, ranges, type, checked, 4);
        EmbedHelper.embedInto(cmd, wb, label != null ? label : "\u5b57\u4f53");
        // The view is repainted before the macro record; the other setters in this class do not
        // repaint.
        host.repaint();
        FormatUtil.recordEffect(wb.getDocument().getMainControl(), type, checked);
    }

    /** 创建上标/下标样式命令 */
    public CellCommand createSuperSubScriptCommand(IWorkbook wb, Sheet[] array, Vector boundsRef, int type, boolean checked, int option) {
        CellStyle style = new CellStyle(wb.getDocument());
        // The switch works on type + 2. Type 5 becomes case 7 (superscript, script 1) and type 6
        // becomes case 8 (subscript, script 2). Type 4 maps to strike 2, types 7 and 1 to effects
        // 1 and 2 with baselines 1 and 2, types 8 and 9 to effects 4 and 8, and types 10 and 11 to
        // emphasis 1 and 2. Any other type returns null.
        type += 2;
        switch (type) {
            case 9: {
                style.effectSet = true;
                style.effect = (checked ? 1 : 0);
                // Whether checked or not, a selection whose uniform font colour is white also gets
                // black text. A mixed selection gives null and leaves the colour alone.
                if (Color.white.equals(getUniformFontColor())) {
                    style.fontColorSet = true;
                    style.fontColor = Color.black;
                }
                style.setBaseline((byte)1);
                break;
            }
            case 8: {
                style.scriptSet = true;
                style.subscript = checked;
                style.script = (checked ? 2 : 0);
                break;
            }
            case 6: {
                style.strikeSet = true;
                style.strike = (checked ? 2 : 0);
                break;
            }
            case 7: {
                style.scriptSet = true;
                style.superscript = checked;
                style.script = (checked ? 1 : 0);
                break;
            }
            // Turning effect 8 on swaps uniformly black text to white, and turning it off swaps
            // uniformly white text back to black. Case 10 does the same for effect 4.
            case 11: {
                style.effectSet = true;
                if (checked) {
                    style.effect = 8;
                    if (Color.black.equals(getUniformFontColor())) {
                        style.fontColorSet = true;
                        style.fontColor = Color.white;
                    }
                    break;
                }
                style.effect = 0;
                if (Color.white.equals(getUniformFontColor())) {
                    style.fontColorSet = true;
                    style.fontColor = Color.black;
                    break;
                }
                break;
            }
            case 10: {
                style.effectSet = true;
                if (checked) {
                    style.effect = 4;
                    if (Color.black.equals(getUniformFontColor())) {
                        style.fontColorSet = true;
                        style.fontColor = Color.white;
                    }
                    break;
                }
                style.effect = 0;
                if (Color.white.equals(getUniformFontColor())) {
                    style.fontColorSet = true;
                    style.fontColor = Color.black;
                    break;
                }
                break;
            }
            case 3: {
                style.effectSet = true;
                style.effect = (checked ? 2 : 0);
                if (Color.white.equals(getUniformFontColor())) {
                    style.fontColorSet = true;
                    style.fontColor = Color.black;
                }
                // Effect 2 pairs with baseline 2, as effect 1 pairs with baseline 1 above, and
                // gets the same white-to-black colour rule.
                style.setBaseline((byte)2);
                break;
            }
            case 12: {
                style.emphasisSet = true;
                style.emphasis = (checked ? 1 : 0);
                break;
            }
            case 13: {
                style.emphasisSet = true;
                style.emphasis = (checked ? 2 : 0);
                break;
            }
            default: {
                return null;
            }
        }
        short flag = 0;
        return wb.applyFontStyle(array, boundsRef, style,flag,option);
    }

    /**
     * Returns the font colour shared by the active cell and the selected cells, or null. Null
     * comes back when the active cell's style has no colour, or as soon as a cell with a different
     * style index has another colour. An active cell with no style, index below 1, starts from
     * black. Selected sheets are taken by index through getSheetAt.
     */
    private Color getUniformFontColor() {
        IWorkbook workbook = host.getWorkbook();
        int[] sID = workbook.getSelectedSheetIndexes();
        Vector bounds = workbook.getSelectedRanges();
        int row = workbook.getActiveRow();
        int col = workbook.getActiveColumn();
        int styleIndex = workbook.getActiveSheet().getStyleIndex(row, col);
        StyleTable styleTable = workbook.getStyleTable();
        Color uniformColor = Color.black;
        CellStyle cellStyle;
        if (styleIndex >= 1) {
            cellStyle = styleTable.getStyle(styleIndex);
            uniformColor = cellStyle.fontColor;
            if (uniformColor == null) {
                return null;
            }
        }
        for (int si = 0; si < sID.length; si++) {
            Sheet sheet = workbook.getSheetAt(sID[si]);
            for (int bi = 0, boundsSize = bounds.size(); bi < boundsSize; bi++) {
                CellRange bound = (CellRange) bounds.get(bi);
                int startRow = bound.getStartRow();
                int endRow = bound.getEndRow();
                int startCol = bound.getStartColumn();
                int endCol = bound.getEndColumn();
                for (int r = startRow; r <= endRow; r++) {
                    for (int c = startCol; c <= endCol; c++) {
                        int style = sheet.getStyleIndex(r, c);
                        // A cell sharing the active cell's index needs no lookup. A null style is
                        // not counted as a mismatch.
                        if (style != styleIndex) {
                            cellStyle = styleTable.getStyle(style);
                            if (cellStyle != null && !uniformColor.equals(cellStyle.fontColor)) {
                                return null;
                            }
                        }
                    }
                }
            }
        }
        return uniformColor;
    }

    /** 应用单元格对齐格式方式 */
    public void applyCellAlignment(IWorkbook wb, Sheet[] sheets, Vector ranges, int alignment) {
        if (!hasSelection()) {
            return;
        }
        if (alignment < 0 || alignment > 7) {
            alignment = 0;
        }
        tempStyle = new CellStyle(wb.getDocument());

        // Every alignment except 1 also resets the indent to 0; alignment 1 keeps the cells'
        // indent as it is.
        if (alignment != 1) {
            tempStyle.indentSet = true;
            tempStyle.indent = 0;
        }
        tempStyle.horizontalAlignSet = true;
        tempStyle.horizontalAlign = alignment;

        // RangeCodec.notifyChange runs before the style is applied. The apply uses option 0, and
        // the command it returns is not kept or embedded.
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, tempStyle);
        wb.applyCellStyle(sheets, ranges, tempStyle, 0);
    }

    /** 设置单元格文字自动换行并应用 */
    public void setWrapText() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createWrapTextCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordWrapText(wb.getDocument().getMainControl());
    }

    /** 创建文字自动换行样式命令 */
    public CellCommand createWrapTextCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        // Without a selection the result is null, and setWrapText passes that null to embedInto as
        // it is.
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // The style sets only wrapping, as the Format Cells alignment page's 自动换行 does.
        style.wrapTextSet = true;
        style.wrapText = true;

        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：左对齐 */
    public void setCellAlignmentLeft() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellAlignmentLeftCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordAlignLeft(wb.getDocument().getMainControl());
    }

    /** 创建左对齐样式命令 */
    public CellCommand createCellAlignmentLeftCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        style.horizontalAlignSet = true;
        // Left uses horizontal alignment 1 with indent 0.
        style.horizontalAlign = 1;

        style.indentSet = true;
        style.indent = 0;

        // Listeners are told with the newline key and the new style before the style is applied.
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：居中对齐 */
    public void setCellAlignmentCenter() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellAlignmentCenterCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordAlignCenter(wb.getDocument().getMainControl());
    }

    /** 创建居中对齐样式命令 */
    public CellCommand createCellAlignmentCenterCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        style.horizontalAlignSet = true;
        style.indentSet = true;
        // Centre uses horizontal alignment 2 with indent 0.
        style.horizontalAlign = 2;
        style.indent = 0;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：右对齐 */
    public void setCellAlignmentRight() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellAlignmentRightCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordAlignRight(wb.getDocument().getMainControl());
    }

    /** 创建右对齐样式命令 */
    public CellCommand createCellAlignmentRightCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        style.horizontalAlignSet = true;
        // Right uses horizontal alignment 3.
        style.horizontalAlign = 3;
        style.indent = 0;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：无边框 */
    public void setCellBorderNone() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellBorderNoneCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordBorderNone(wb.getDocument().getMainControl());
    }

    /** 创建无边框样式命令 */
    public CellCommand createCellBorderNoneCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // The style built here sets horizontal alignment 5, the value alignJustify also applies,
        // with the indent field 0. No border field is set.
        style.horizontalAlignSet = true;
        style.indent = 0;
        style.horizontalAlign = 5;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：所有边框 */
    public void setCellBorderAll() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellBorderAllCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordBorderAll(wb.getDocument().getMainControl());
    }

    /** 创建所有边框样式命令 */
    public CellCommand createCellBorderAllCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // Sets horizontal alignment 7, the top of the range applyCellAlignment accepts, with the
        // indent field 0. No border field is set.
        style.horizontalAlignSet = true;
        style.indent = 0;
        style.horizontalAlign = 7;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：外边框 */
    public void setCellBorderOutside() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellBorderOutsideCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordBorderOutside(wb.getDocument().getMainControl());
    }

    /** 创建外边框样式命令 */
    public CellCommand createCellBorderOutsideCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // Sets vertical alignment 0, listed as top in the vertical alignment note further down. No
        // border field is set.
        style.verticalAlignSet = true;
        style.verticalAlign = 0;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：内部边框 */
    public void setCellBorderInside() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellBorderInsideCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordBorderInside(wb.getDocument().getMainControl());
    }

    /** 创建内部边框样式命令 */
    public CellCommand createCellBorderInsideCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // Sets vertical alignment 1, center in the same list.
        style.verticalAlignSet = true;
        style.verticalAlign = 1;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：下边框 */
    public void setCellBorderBottom() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellBorderBottomCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordBorderBottom(wb.getDocument().getMainControl());
    }

    /** 创建下边框样式命令 */
    public CellCommand createCellBorderBottomCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // Sets vertical alignment 2, bottom in the same list.
        style.verticalAlignSet = true;
        style.verticalAlign = 2;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：上边框 */
    public void setCellBorderTop() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellBorderTopCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordBorderTop(wb.getDocument().getMainControl());
    }

    /** 创建上边框样式命令 */
    public CellCommand createCellBorderTopCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // Sets vertical alignment 3, justify in the same list.
        style.verticalAlignSet = true;
        style.verticalAlign = 3;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：锁定 */
    public void setCellLocked(boolean on) {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellLockedCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), on, 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordLocked(wb.getDocument().getMainControl(), on);
    }

    /** 创建锁定单元格样式命令 */
    public CellCommand createCellLockedCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, boolean on, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // Both on and off raise lockedSet, so unlocking is an explicit change rather than an unset
        // field.
        style.lockedSet = true;
        style.locked = on;
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：带货币符号的数字格式 */
    public void setCurrencyFormat(int type) {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCurrencyFormatCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), type, 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordCurrency(wb.getDocument().getMainControl(), type);
    }

    /** 创建货币格式样式命令 */
    public CellCommand createCurrencyFormatCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int type, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        // Type 8 keeps both the number-format type and the format string from the options. Every
        // other type uses format type 3. A type with no case below keeps the options' format
        // string under type 3.
        int decimals = wb.getDocument().getMainControl().getOptions().getCurrencyType();
        String fmt = wb.getDocument().getMainControl().getOptions().getCurrencyFormat();
        // 类型 8 使用选项中的默认货币格式
        if (type != 8) {
            decimals = 3;
            switch (type) {
                case 5:
                    fmt = "_-[$\u00a3-809]* #,##0.00_-;-[$\u00a3-809]* #,##0.00_-;_-[$\u00a3-809]* \"-\"??_-;_-@_-";
                    break;
                case 2:
                    fmt = "_-[$$-409]* #,##0.00_ ;_-[$$-409]* -#,##0.00 ;_-[$$-409]* \"-\"??_ ;_-@_ ";
                    break;
                case 9:
                    fmt = "_-[$\u00a5-804]* #,##0.00_-;-[$\u00a5-804]* #,##0.00_-;_-[$\u00a5-804]* \"-\"??_-;_-@_-";
                    break;
                case 10:
                    fmt = "_ * #,##0.00  [$\u20ac-1]_-;_ * #,##0.00  [$\u20ac-1]-;_ * \"-\"??[$\u20ac-1]_- ;_ @_";
                    break;
                case 6:
                    fmt = "_ [$\u20ac-2] * #,##0.00_ ;_ [$\u20ac-2] * -#,##0.00_ ;_ [$\u20ac-2] * \"-\"??_ ;_ @_ ";
                    break;
                case 0:
                    fmt = "_ [$\uffe5-804]* #,##0.00_ ;_ [$\uffe5-804]* -#,##0.00_ ;_ [$\uffe5-804]* \"-\"??_ ;_ @_ ";
                    break;
                case 3:
                    fmt = "_-[$\u00a5-411]* #,##0.00_-;-[$\u00a5-411]* #,##0.00_-;_-[$\u00a5-411]* \"-\"??_-;_-@_-";
                    break;
                case 4:
                    fmt = "_ [$SFr.-100C] * #,##0.00_ ;_ [$SFr.-100C] * -#,##0.00_ ;_ [$SFr.-100C] * \"-\"??_ ;_ @_ ";
                    break;
                case 1:
                    fmt = "_-[$NT$-404]* #,##0.00_-;-[$NT$-404]* #,##0.00_-;_-[$NT$-404]* \"-\"??_-;_-@_-";
                    break;
            }
        }
        style.numberFormatSet = true;
        style.numberFormatType = decimals;
        style.numberFormat = fmt;
        // The format carries the currency style name, as the percent and thousands commands carry
        // theirs.
        style.styleNameSet = true;
        style.styleName = "\u8d27\u5e01";
        // Here the style is applied before listeners are told, the reverse of the percent command.
        // PictureInsertHelper.refreshFormulasAfterChange then receives the same style.
        CellCommand ar = wb.applyCellStyle(sheets, ranges, style, option);
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), ranges, null, style);
        PictureInsertHelper.refreshFormulasAfterChange(host, style);
        return ar;
    }

    /** 设置单元格格式：百分比 */
    public void setPercentFormat() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createPercentFormatCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordPercent(wb.getDocument().getMainControl());
    }

    /** 创建百分比格式样式命令 */
    public CellCommand createPercentFormatCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        style.numberFormatSet = true;

        // Format 0% with number-format type 6. The notification reads the workbook's selected
        // ranges rather than the ranges argument.
        String fmt = "0%";
        style.numberFormatType = 6;
        style.numberFormat = fmt;
        style.styleNameSet = true;
        style.styleName = "\u767e\u5206\u6bd4";
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), wb.getSelectedRanges(), null, style);
        return wb.applyCellStyle(sheets, ranges, style, option);
    }

    /** 设置单元格格式：千位分隔 */
    public void setThousandsSeparator() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createThousandsSeparatorCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordThousands(wb.getDocument().getMainControl());
    }

    /** 创建千位分隔格式样式命令 */
    public CellCommand createThousandsSeparatorCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        style.numberFormatSet = true;
        // Type 3, the same type the currency command uses, with a two-decimal thousands format and
        // its own style name.
        style.numberFormatType = 3;
        String fmt = "_ * #,##0.00_ ;_ * -#,##0.00_ ;_ * \"-\"??_ ;_ @_ ";
        style.numberFormat = fmt;
        style.styleNameSet = true;
        style.styleName = "\u5343\u4f4d\u5206\u9694";
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), wb.getSelectedRanges(), null, style);
        CellCommand ar = wb.applyCellStyle(sheets, ranges, style, option);
        PictureInsertHelper.refreshFormulasAfterChange(host, style);
        return ar;
    }

    /**
     * 按“General”格式将数值格式化为显示文本。
     */
    private static String formatNumberValue(Object value, EmoFont font, boolean autoFormat) {
        // The first argument is 0 for a Double and 1 for any other value. The value is formatted
        // with the General pattern and the given font, so the decimal commands can count digits in
        // the text as it would appear.
        return Formatter.formatCellValue(value instanceof Double ? 0 : 1, value, 0, "General", font, null, 500, autoFormat).getDisplayText();
    }

    /** 单元格格式：增加小数位数 */
    public void increaseDecimalPlaces() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createIncreaseDecimalCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordIncreaseDecimal(wb.getDocument().getMainControl());
    }

    /** 创建增加小数位数样式命令 */
    public CellCommand createIncreaseDecimalCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        String fmt = "";
        int typeIndex = 0;
        Sheet sheet = wb.getActiveSheet();
        boolean autoFormat = wb.getDocument().getMainControl().getOptions().isAutoFormat(wb.getDocument());
        EmoFont defaultFont = Formatter.getDefaultFont();
        // Each pass reads the active cell of the active sheet, so the format comes from that cell,
        // and one style is then applied to all ranges.
        for (int i = 0, size = ranges.size(); i < size; ++i) {
            int activeRow = sheet.getActiveRow();
            int activeCol = sheet.getActiveColumn();
            Object curValue = sheet.getCellValue(activeRow, activeCol);
            // A formula cell is judged by its result value.
            if (curValue instanceof FormulaValue) {
                curValue = ((FormulaValue)curValue).getValue();
            }
            tempStyle = sheet.getCellStyle(activeRow, activeCol);
            StringBuffer sb = new StringBuffer();
            // A cell with a non-zero format type has its format rewritten section by section. A
            // cell without one gets a format derived from how its value looks under General.
            if (tempStyle != null && tempStyle.numberFormatType != 0) {
                tempStyle = (CellStyle)tempStyle.clone();
                typeIndex = tempStyle.numberFormatType;
                // Format types 4, 5, 7, 9 and 10 return null, so no decimal change happens for
                // them.
                if (typeIndex == 4 || typeIndex == 5 || typeIndex == 7 || typeIndex == 10 || typeIndex == 9) {
                    return null;
                }
                fmt = tempStyle.numberFormat;
                int index = 0;
                // Sections are the parts CellTypeResolver.splitSections returns. A null result is
                // treated as one section holding the whole format.
                String[] formats = CellTypeResolver.splitSections(fmt);
                if (formats == null) formats = new String[] {tempStyle.numberFormat};
                for (int k = 0; k < formats.length; ++k) {
                    fmt = formats[k];
                    // 从 ']' 之后查找数字占位符
                    index = fmt.indexOf(']');
                    // A section with no '0' at or after the first ']' is left as it is. With no
                    // ']' the search starts at 0.
                    if (fmt.indexOf('0', index) == -1) {
                        continue;
                    }
                    sb.setLength(0);
                    // A bare scientific section gains one decimal.
                    if (fmt.equals("0E+00")) {
                        formats[k] = "0.0E+00";
                        continue;
                    }
                    // 不包含小数点时
                    if (fmt.indexOf('.', index) == -1) {
                        // Without a '.', ".0" is added after the '0' found: "0" becomes "0.0" and
                        // "#,##0" becomes "#,##0.0".
                        while ((index = fmt.indexOf('0', index)) != -1) {
                            sb = sb.append(fmt.substring(0, index + 1).concat(".0"));
                            fmt = fmt.substring(index + 1, fmt.length());
                        }
                    } else {
                        // With a '.', one '0' is added right after it: "0.00" becomes "0.000".
                        while ((index = fmt.indexOf('.', index)) != -1) {
                            sb = sb.append(fmt.substring(0, index + 1).concat("0"));
                            fmt = fmt.substring(index + 1, fmt.length());
                        }
                    }
                    formats[k] = sb.append(fmt).toString();
                }
                tempStyle = new CellStyle(wb.getDocument());
                tempStyle.numberFormatSet = true;
                tempStyle.numberFormatType = typeIndex;
                // The rewritten sections are joined back with ';' in their original order.
                switch(formats.length){
                    case 1:
                        tempStyle.numberFormat = formats[0];
                        break;
                    case 2:
                        tempStyle.numberFormat = formats[0] + ";" + formats[1];
                        break;
                    case 3:
                        tempStyle.numberFormat = formats[0] + ";" + formats[1] + ";" + formats[2];
                        break;
                    case 4:
                        tempStyle.numberFormat = formats[0] + ";" + formats[1] + ";" + formats[2] + ";" + formats[3];
                        break;
                    default:
                        tempStyle.numberFormat = fmt;
                }
            } else {
                // An unformatted cell must hold a Long or a Double; anything else returns null.
                if (!(curValue instanceof Long) && !(curValue instanceof Double)) {
                    return null;
                }
                String v = formatNumberValue(curValue, defaultFont, autoFormat);
                fmt = "_ ";
                sb = new StringBuffer("0.0");
                tempStyle = new CellStyle(wb.getDocument());
                tempStyle.numberFormatSet = true;
                tempStyle.numberFormatType = 1;
                // A scientific value gets format type 8 and one decimal more than it shows.
                // "1.23E+10" shows 2 decimals, so two zeros go into "0.0E+00" at the digit
                // position, giving "0.000E+00". The count of inserted zeros is capped at 10.
                if (v.contains("E")) {
                    sb.setLength(0);
                    sb.append("0.0E+00");
                    tempStyle.numberFormatType = 8;
                    if (v.indexOf('.') != -1) {
                        int count = v.indexOf('E') - v.indexOf('.') - 1;
                        count = count > 10 ? 10 : count;
                        while (count-- > 0) {
                            sb.insert(v.indexOf('.') + 1, "0");
                        }
                    }
                    tempStyle.numberFormat = sb.toString();
                } else {
                    // A Double other than 1.0 gets one decimal more than it shows: "3.14" gives dp
                    // 3 and the format "0.000_ ", and a whole Double such as "5" gives "0.0_ ". A
                    // Long or 1.0 stays at "0.0", both with format type 1.
                    if (curValue instanceof Double && (Double)curValue != 1.0) {
                        int dp = v.indexOf('.') == -1 ? 1 : v.length() - v.indexOf('.');
                        dp = dp > 10 ? 10 : dp;
                        for (int k = 0; k < dp - 1; ++k) {
                            sb.append("0");
                        }
                        sb.append(fmt);
                    }
                    tempStyle.numberFormat = sb.toString();
                }
            }
        }
        // Listeners are told first, then the style goes to every range, and formulas are refreshed
        // with it last.
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), wb.getSelectedRanges(), null, tempStyle);
        CellCommand ar = wb.applyCellStyle(sheets, ranges, tempStyle, option);
        PictureInsertHelper.refreshFormulasAfterChange(host, tempStyle);
        return ar;
    }

    /** 单元格格式：减少小数位数 */
    public void decreaseDecimalPlaces() {
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createDecreaseDecimalCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        FormatUtil.recordDecreaseDecimal(wb.getDocument().getMainControl());
    }

    /** 创建减少小数位数样式命令 */
    public CellCommand createDecreaseDecimalCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int option) {
        if (!hasSelection()) {
            return null;
        }
        String fmt = "";
        int typeIndex = 0;
        Sheet sheet = wb.getActiveSheet();
        StringBuffer sb = new StringBuffer();
        // Unlike the increase command, the active cell is read once, outside any loop.
        int activeRow = sheet.getActiveRow();
        int activeCol = sheet.getActiveColumn();
        Object curValue = sheet.getCellValue(activeRow , activeCol);
        boolean autoFormat = wb.getDocument().getMainControl().getOptions().isAutoFormat(wb.getDocument());
        EmoFont defaultFont = Formatter.getDefaultFont();
        tempStyle = sheet.getCellStyle(activeRow , activeCol);
        if (curValue instanceof FormulaValue) {
            curValue = ((FormulaValue)curValue).getValue();
        }
        if (tempStyle != null && tempStyle.numberFormatType != 0) {
            typeIndex = tempStyle.numberFormatType;
            // The same five format types as in the increase command return null.
            if (typeIndex == 4 || typeIndex == 5 || typeIndex == 7 || typeIndex == 10 || typeIndex == 9) {
                return null;
            }
            fmt = tempStyle.numberFormat;
            int index = 0;
            String[] formats = CellTypeResolver.splitSections(fmt);
            if (formats == null) formats = new String[] {tempStyle.numberFormat };
            for (int i = 0; i < formats.length; ++i) {
                fmt = formats[i];
                // The '.' is searched from the first ']' onward, so text inside a leading bracket
                // is not taken as the decimal point.
                index = fmt.indexOf('.', fmt.indexOf(']'));
                if (index != -1) {
                    // "0.0E+00" drops to "0E+00" and switches the type to 11. The break stops any
                    // later sections from changing.
                    if (index == 1 && fmt.equals("0.0E+00")) {
                        // 类型变为科学计数
                        formats[i] = "0E+00";
                        typeIndex = 11;
                        break;
                    }
                    sb.setLength(0);
                    // A single ".0" is removed together with its dot, so "0.0_ " becomes "0_ ".
                    // With two or more decimals only one '0' after the dot goes, so "0.00" becomes
                    // "0.0" and "#,##0.00" becomes "#,##0.0".
                    if (fmt.indexOf(".0") != -1 && fmt.indexOf(".00") == -1) {
                        while (fmt.indexOf(".0") != -1) {
                            sb = sb.append(fmt.substring(0, index));
                            fmt = fmt.substring(index + 2, fmt.length());
                        }
                    } else {
                        while(fmt.indexOf(".0") != -1){
                            sb = sb.append(fmt.substring(0, index + 1));
                            fmt = fmt.substring(index + 2, fmt.length());
                        }
                    }
                    formats[i] = sb.append(fmt).toString();
                }
            }
            tempStyle = new CellStyle(wb.getDocument());
            tempStyle.numberFormatSet = true;
            tempStyle.numberFormatType = typeIndex;
            // Sections are joined back with ';', as in the increase command.
            switch(formats.length){
                case 1:
                    tempStyle.numberFormat = formats[0];
                    break;
                case 2:
                    tempStyle.numberFormat = formats[0] + ";" + formats[1];
                    break;
                case 3:
                    tempStyle.numberFormat = formats[0] + ";" + formats[1] + ";" + formats[2];
                    break;
                case 4:
                    tempStyle.numberFormat = formats[0] + ";" + formats[1] + ";" + formats[2] + ";" + formats[3];
                    break;
            }
        } else {
            // An unformatted cell needs a Double or a Long whose General text has a '.'; otherwise
            // null is returned.
            if (!(curValue instanceof Double) && !(curValue instanceof Long)) {
                return null;
            }
            tempStyle = new CellStyle(wb.getDocument());
            tempStyle.numberFormatSet = true;
            tempStyle.numberFormatType = 1;
            final String v = formatNumberValue(curValue, defaultFont, autoFormat);
            if (v.indexOf('.') == -1) {
                return null;
            }
            // For scientific text, dp counts the shown decimals, capped at 10, and the format
            // keeps one fewer. 1 gives "0E+00" and 2 gives "0.0E+00". "1.2345E+10", with 4, gives
            // "0.000E+00" after two zeros are inserted. The format type stays 1.
            if (v.contains("E")) {
                int dp = v.indexOf('E') - v.indexOf('.') - 1;
                dp = dp > 10 ? 10 : dp;
                if (dp == 1) {
                    sb.append("0E+00");
                } else if (dp != 2) {
                    sb.append("0.0E+00");
                    int index1 = v.indexOf('.') + 1;
                    int times = dp - 2;
                    while (times-- > 0) {
                        sb.insert(index1, 0);
                    }
                } else {
                    sb.append("0.0E+00");
                }
            } else {
                // A Long with plain decimal text returns null. For a Double, "3.14" gives dp 3 and
                // the format "0.0_ ", while one decimal such as "3.5" gives "0_ ".
                if (curValue instanceof Long) return null;
                int dp = v.length() - v.indexOf('.');
                dp = dp > 10 ? 10 : dp;
                if (dp != 2) {
                    sb.append("0.");
                    for (int i = 0; i < dp - 2; ++i) {
                        sb.append("0");
                    }
                    sb.append("_ ");
                } else {
                    sb.append("0_ ");
                }
            }
            tempStyle.numberFormat = sb.toString();
        }
        RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSelectedSheetIds(), wb.getSelectedRanges(), null, tempStyle);
        CellCommand ar = wb.applyCellStyle(sheets, ranges, tempStyle, option);
        PictureInsertHelper.refreshFormulasAfterChange(host, tempStyle);
        return ar;
    }


    /**
     * Description:将单元格字体大小递增到下一预设大小
     */
    public void increaseFontSize() {
        // Unlike the setters above, the selection is checked before the object-editing branch, and
        // a chart editor gets nothing here.
        if (!hasSelection())
            return;
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).increaseFontSize();
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        int r = wb.getActiveRow();
        int c = wb.getActiveColumn();
        // Only the active cell's size is read. A fresh style with just the size set is then
        // applied to the whole selection.
        CellStyle style = wb.getActiveSheet().getCellStyle(r, c);
        if (style == null) {
            style = new CellStyle(wb.getDocument());
        } else {
            style = ((CellStyle)style.clone());
        }
        // Sizes of 1630 and up go to the 1638 ceiling. Sizes from 72 go to the next multiple of
        // 10, so 72 becomes 80 and 85 becomes 90. Smaller sizes step to the next preset in
        // fontSizes, for example 13 to 14.
        double d = style.fontSize;
        if (d >= 1638) {
            d = 1638;
        } else if (d >= 1630) {
            d = 1638;
        } else if (d >= 72) {
            d = (((int)d) / 10 + 1) * 10;
        } else {
            d = nearestFontSize(d, true);
        }

        style = new CellStyle(wb.getDocument());
        style.fontSizeSet = true;
        style.fontSize = (float)d;
        wb.applyFontSize(style);
        // The page manager's font size is kept equal to the new size and then applied with false.
        host.getMainControl().getPageManager().fontSize = (float)d;
        host.getMainControl().getPageManager().apply(false);
        FormatUtil.recordFontSize(wb.getDocument().getMainControl(), d);
    }

    /**
     * Description:将单元格字体大小递减到下一预设大小
     */
    public void decreaseFontSize() {
        if (!hasSelection())
            return;
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).decreaseFontSize();
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        int r = wb.getActiveRow();
        int c = wb.getActiveColumn();
        CellStyle style = wb.getActiveSheet().getCellStyle(r, c);
        if (style == null) {
            style = new CellStyle(wb.getDocument());
        } else {
            style = ((CellStyle)style.clone());
        }
        // 1638 and above go to 1630, and 1630 to 1637 go to 1620. From 90, the size drops to one
        // multiple of 10 below its tens, so 95 and 90 both give 80. Sizes above 72 go to 72, and
        // anything else to the preset below, for example 13 to 12.
        double d = style.fontSize;
        if (d >= 1638) {
            d = 1630;
        } else if (d >= 1630) {
            d = 1620;
        } else if (d >= 90) {
            d = (((int)d) / 10 - 1) * 10;
        } else if (d > 72) {
            d = 72;
        } else {
            d = nearestFontSize(d, false);
        }
        style = new CellStyle(wb.getDocument());
        style.fontSizeSet = true;
        style.fontSize = (float)d;
        wb.applyFontSize(style);
        host.getMainControl().getPageManager().fontSize = (float)d;
        host.getMainControl().getPageManager().apply(false);
        FormatUtil.recordFontSize(wb.getDocument().getMainControl(), d);
    }

    /** 设置单元格字色并应用 */
    public void setFontColor(final Color colour) {
        // 图表编辑器处理
        if (host.isObjectEditing()) {
            CellEditor ed = host.getObjectEditor();
            if (ed instanceof CellEditorComponent) {
                ((CellEditorComponent)ed).setFontColor(colour);
            } else if (ed instanceof ChartEditor) {
                ChartEditor chartEditor = (ChartEditor) ed;
                ChartControl chart = (ChartControl) chartEditor.getSelectedChart();
                if (chart != null && chart.getSelectedIndex() >= 0) {
                    if (chart.isTextEditing()) {
                        TextDocumentView view = chart.getTextView();
                        if(view==null) return;
                        view.getTextEditor().setFontColor(view, colour);
                    } else {
                        // A chart element outside text editing gets the colour with type -1 and
                        // code 16.
                        ChartEditHelper.setColorAttribute(chart, -1, colour, 16);
                    }
                }
            }
            return;
        }
        IWorkbook wb = host.getWorkbook();
        Sheet[] sheets = wb.getSelectedSheets();
        Vector ranges = wb.getSelectedRanges();
        Sheet sheet = wb.getActiveSheet();
        if (!hasSelection() || (sheet.getProtectionFlags() & 4) == 0 && SheetOps.isProtected(wb, sheets, ranges)) {
            return;
        }
        // The option adds bit 1024 to the usual 4; only this setter passes that bit.
        CellCommand cmd = createFontColorCommand(wb, sheets, ranges, colour, 1024 | 4);
        EmbedHelper.embedInto(cmd, wb, "\u5b57\u4f53");
        FormatUtil.recordFontColor(wb.getDocument().getMainControl(), colour);
    }

    /** 创建字体颜色样式命令 */
    public CellCommand createFontColorCommand(IWorkbook wb, Sheet[] array, Vector boundsRef, Color colour, int option) {
        CellStyle style = new CellStyle(wb.getDocument());
        style.fontColorSet = true;
        // A null colour is stored as black, so the colour flag always comes with a real colour.
        style.fontColor = ((colour == null) ? Color.black : colour);
        short n = 0;
        return wb.applyFontStyle(array, boundsRef, style,  n,option);
    }

    /** 应用当前单元格格式索引 */
    public void applyCellFormatIndex(int index) {
        TextStyle oldTS = null;
        // During macro recording, the text style under attribute 268435479 is read before the
        // change, so the recorded state can be built from the old and new values afterwards.
        // Without recording, neither read happens.
        if (host.getMainControl().isMacroRecording()) {
            oldTS = StyleCodec.readAt(host.getWorkbook().getDocument().getAttrStore(), 268435479, 0);
        }
        IWorkbook wb = host.getWorkbook();
        CellCommand cmd = createCellFormatIndexCommand(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), index, 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        if (host.getMainControl().isMacroRecording()) {
            TextStyle newTS = StyleCodec.readState(host.getWorkbook().getDocument().getAttrStore(), 268435479, index, null, oldTS, 1);
            FormatUtil.recordTextStyle(host.getMainControl(), newTS);
        }
    }

    /** 创建单元格格式索引命令 */
    public CellCommand createCellFormatIndexCommand(IWorkbook wb, Sheet[] sheets, Vector ranges, int index, int option) {
        // Null sheets or ranges, or an empty selection, give null.
        if (sheets == null || ranges == null || !hasSelection()) {
            return null;
        }
        CellStyle style = new CellStyle(wb.getDocument());
        style.fillSet = true;
        style.fillIndex = index;
        // The fill style's index is looked up once and written straight into each range with
        // attribute code 16, the same code applyAlternateBackgroundCell uses for fill indexes
        // (added to the table when no style has that fill yet).
        int styleIndex = wb.getStyleTable().addStyle(style);
        // Repainting is turned off for the loop and restored in the finally block, even if a range
        // throws.
        boolean flag = wb.isRepaintEnabled();
        wb.setRepaintEnabled(false);
        CompoundEdit edit = null;
        CellCommand cmd;
        try {
            if ((option & 0x4) != 0x0) {
                edit = new CompoundEdit();
            }
            CellRange boundsRef;
            int startRow;
            int startCol;
            int endRow;
            int endCol;
            // Sheets and ranges are walked last to first. Each range gets the fill by index
            // through applyAttrByValue and marks its sheet dirty with flag 16777216. Commands are
            // kept only when option has bit 0x4; otherwise the method returns null.
            for (int i = sheets.length - 1; i >= 0; --i) {
                for (int j = ranges.size() - 1; j >= 0; --j) {
                    boundsRef = (CellRange)ranges.get(j);
                    startRow = boundsRef.getStartRow();
                    startCol = boundsRef.getStartColumn();
                    endRow = boundsRef.getEndRow();
                    endCol = boundsRef.getEndColumn();
                    cmd = StyleOps.applyAttrByValue(sheets[i], styleIndex, (short)16, startRow, startCol, endRow, endCol, option);
                    if (edit != null) {
                        edit.addEdit(cmd);
                    }
                    sheets[i].markDirty(16777216L);
                }
            }
            if (edit != null) {
                edit.end();
            }
            return edit;
        } finally {
            wb.setRepaintEnabled(flag);
        }
    }


    /** 设置格式刷操作并应用 */
    public CellCommand setPaintFormat(final boolean nor) {
        if (!hasSelection()) {
            return null;
        }
        return createPaintFormatCommand(host.getWorkbook(), nor);
    }

    /**
     * Gives the active sheet's selection either plain black text without underline or, with nor,
     * blue text with underline type 2, and returns one compound edit. The font name, size and
     * style slots are also marked set along with colour and underline.
     */
    public static CellCommand createPaintFormatCommand(IWorkbook wb, final boolean nor) {
        final boolean flag = wb.isRepaintEnabled();
        wb.setRepaintEnabled(false);
        try {
            final CellStyle style = new CellStyle(wb.getDocument());
            style.asianFontSet = true;
            style.fontNameSet = true;
            style.fontSizeSet = true;
            style.fontStyleSet = true;
            style.updateFont();
            style.fontColorSet = true;
            style.underlineColorSet = true;
            style.underlineSet = true;
            int underlineType = 0;
            Color color = Color.black;
            if (nor) {
                underlineType = 2;
                color = Color.blue;
            }
            style.fontColor = color;
            style.underline = underlineType;
            style.underlineColor = color;
            final CompoundEdit compoundEdit = new CompoundEdit();
            final Sheet activeSheet = wb.getActiveSheet();
            final Vector ranges = wb.getSelectedRanges();
            final int size = ranges.size();
            CellRange cellRange = null;
            for (int i = 0; i < size; ++i) {
                cellRange = (CellRange)ranges.elementAt(i);
                final int startRow = cellRange.getStartRow();
                final int startCol = cellRange.getStartColumn();
                final int endRow = cellRange.getEndRow();
                final int endCol = cellRange.getEndColumn();

                // Each range's CellChangeRecord goes into the edit before any of its cells change.
                compoundEdit.addEdit(new CellChangeRecord(activeSheet, startRow, startCol, endRow, endCol));
                for (int j = startRow; j <= endRow; ++j) {
                    for (int k = startCol; k <= endCol; ++k) {
                        Object obj = activeSheet.getCellValue(j, k);
                        // A shared formula cell is cloned through the sheet's change log, the
                        // clone gets the colour and underline, and it is written back in place of
                        // the original.
                        if (obj instanceof SharedFormula) {
                            SharedFormula sharedFormula = (SharedFormula)obj;
                            final ChangeLog log = activeSheet.getChangeLog();
                            sharedFormula = (SharedFormula)sharedFormula.clone(log, -1, log, -1, 0);
                            final CellStyle style1 = new CellStyle(wb.getDocument());
                            style1.fontColorSet = true;
                            style1.fontColor = color;
                            style1.underlineSet = true;
                            style1.underline = underlineType;
                            style1.underlineColorSet = true;
                            style1.underlineColor = color;
                            CellHelper.applyStyleToCell(activeSheet, sharedFormula, style1);
                            activeSheet.setCellValue(j, k, sharedFormula);
                        }
                    }
                }
                // After the cells, applyRangeStyle puts the full font style on the range with
                // option 0.
                wb.applyRangeStyle(startRow, startCol, endRow, endCol, style, 0);
            }
            wb.getActiveSheet().markDirty(16777216L);
            compoundEdit.end();
            return compoundEdit;
        } finally {
            wb.setRepaintEnabled(flag);
        }
    }

    /**
     * Builds the same style as createPaintFormatCommand for one rectangle of the given sheet,
     * passing n to setCellStyle and leaving shared formulas alone. It marks the workbook's active
     * sheet dirty, which need not be the sheet passed in.
     */
    public static CellCommand createPaintFormatCellCommand(final Sheet sheet, final int startRow, final int startCol, final int endRV, final int endCV, final boolean nor, final int n) {
        final IWorkbook book = sheet.getWorkbook();
        final boolean flag = book.isRepaintEnabled();
        book.setRepaintEnabled(false);
        try {
            final CellStyle style = new CellStyle(book.getDocument());
            style.asianFontSet = true;
            style.fontNameSet = true;
            style.fontSizeSet = true;
            style.fontStyleSet = true;
            style.updateFont();
            style.fontColorSet = true;
            style.underlineColorSet = true;
            style.underlineSet = true;
            int underlineType = 0;
            Color color = Color.black;
            if (nor) {
                underlineType = 2;
                color = Color.blue;
            }
            style.fontColor = color;
            style.underline = underlineType;
            style.underlineColor = color;
            final CellCommand cmd = sheet.setCellStyle(startRow, startCol, endRV, endCV, style, n);
            book.getActiveSheet().markDirty(16777216L);
            return cmd;
        } finally {
            book.setRepaintEnabled(flag);
        }
    }

    /** 清除所选区域的格式 */
    public static void clearAllFormat(IWorkbook wb) {
        clearAllFormatRange(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
    }

    /**
     * 清除指定工作表和区域的格式，按需调整列宽并记录撤销
     */
    public static void clearAllFormatRange(final IWorkbook wb, final Sheet[] array, final Vector vector, final int n) {
        // A null sheet array does nothing.
        if (array == null) {
            return;
        }
        final CompoundEdit compoundEdit = new CompoundEdit();
        for (int i = array.length - 1; i >= 0; --i) {
            for (int j = vector.size() - 1; j >= 0; --j) {
                final CellRange cellRange = (CellRange)vector.elementAt(j);
                final int startRow = cellRange.getStartRow();
                final int startCol = cellRange.getStartColumn();
                final int endRV = cellRange.getEndRow();
                final int endCV = cellRange.getEndColumn();
                // StyleOps.applyAttrRange receives n as given for each range, last sheet and last
                // range first.
                final CellCommand cmd = StyleOps.applyAttrRange(array[i], startRow, startCol, endRV, endCV, n);
                compoundEdit.addEdit(cmd);
                // Columns are only widened, never narrowed. When a computed width exceeds the
                // current one, an IndexRecord holding the old width goes into the edit before
                // setColumnWidth runs.
                final int[] widths = RowHeightUtil.computeColumnWidths(array[i], startRow, startCol, endRV, endCV, false);
                if (widths != null) {
                    for (int k = widths.length - 1; k >= 0; --k) {
                        if (widths[k] > array[i].getColumnWidth(startCol + k, true)) {
                            if (compoundEdit != null) {
                                compoundEdit.addEdit(new IndexRecord(array[i], startCol + k, false));
                            }
                            array[i].setColumnWidth(startCol + k, widths[k], false, 0);
                        }
                    }
                }
                // Row heights are refreshed with bit 0x4 forced into the option.
                compoundEdit.addEdit(RowHeightUtil.refreshRowHeightsInRange(array[i], startRow, endRV, n | 0x4));
            }
        }
        wb.getActiveSheet().markDirty(16777216L);
        compoundEdit.end();
        // One compound edit covers every sheet and range and is embedded under the generic
        // cell-format label.
        EmbedHelper.embedInto(compoundEdit, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        String value = "1";
        // Listeners get the carriage-return key with value "1" after the edit. notifyChange is
        // skipped when n has bit 0x4000000.
        RangeCodec.notifyApplied(wb, String.valueOf('\r'), wb.getSheetIds(array), vector, value, null);
        if ((n & 0x4000000) == 0x0) {
            RangeCodec.notifyChange(wb, String.valueOf('\r'), wb.getSheetIds(array), vector, value, null);
        }
        FormatUtil.recordClearFormat(wb.getDocument().getMainControl());
    }

    /** 清除所选区域的内容 */
    public static void clearValues(IWorkbook wb) {
        clearValuesRange(wb, wb.getSelectedSheets(), wb.getSelectedRanges(), 4);
    }

    /**
     * Mirrors clearAllFormatRange but clears contents through StyleOps.clearContents, never widens
     * columns and notifies with value "0". It records the same macro call as clearing formats.
     */
    public static void clearValuesRange(final IWorkbook wb, final Sheet[] array, final Vector vector, final int n) {
        if (array == null) {
            return;
        }
        final CompoundEdit compoundEdit = new CompoundEdit();
        for (int i = array.length - 1; i >= 0; --i) {
            for (int j = vector.size() - 1; j >= 0; --j) {
                final CellRange cellRange = (CellRange)vector.elementAt(j);
                final int startRow = cellRange.getStartRow();
                final int startCol = cellRange.getStartColumn();
                final int endRV = cellRange.getEndRow();
                final int endCV = cellRange.getEndColumn();
                final CellCommand cmd = StyleOps.clearContents(wb, array[i], startRow, startCol, endRV, endCV, n);
                compoundEdit.addEdit(cmd);
                compoundEdit.addEdit(RowHeightUtil.refreshRowHeightsInRange(array[i], startRow, endRV, n | 0x4));
            }
        }
        wb.getActiveSheet().markDirty(16777216L);
        compoundEdit.end();
        EmbedHelper.embedInto(compoundEdit, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
        final String value="0";
        RangeCodec.notifyApplied(wb, String.valueOf('\r'), wb.getSheetIds(array), vector, value, null);
        if ((n & 0x4000000) == 0x0) {
            RangeCodec.notifyChange(wb, String.valueOf('\r'), wb.getSheetIds(array), vector, value, null);
        }
        FormatUtil.recordClearFormat(wb.getDocument().getMainControl());
    }

    /**
     * Description: 返回样式的缩进值，样式为空时返回 0
     */
    public int getIndent(CellStyle textStyle) {
        // Reads the indent from a clone of the given style; a null style gives 0.
        int result = 0;
        if (textStyle != null) {
            textStyle = (CellStyle)textStyle.clone();
            result = textStyle.indent;
        }
        return result;
    }

    /**
     * Description: 当前工作簿是否有选择区域
     */
    private boolean hasSelection() {
        // Each call also stores the workbook's selected ranges in the selection field.
        selection = host.getWorkbook().getSelectedRanges();
        if (selection.size() < 1) {
            return false;
        }
        return true;
    }

    /**
     * 将选区各单元格与指定样式及选区首个单元格的样式逐部分比较，结果写入 parts 与 firstParts。
     *
     * @param wb        工作簿
     * @param styleName 样式名称
     * @return 选区单元格都使用该样式且至少有一部分与样式不同时返回 true
     */
    private static boolean compareWithStyle(final IWorkbook wb, final String styleName, final boolean[] parts, final boolean[] firstParts) {
        // Works only on the active sheet's selection. An empty or null selection gives false with
        // both arrays untouched.
        final Sheet activeSheet = wb.getActiveSheet();
        final Vector vector = activeSheet.getSelectedRanges();
        if (vector == null || vector.size() < 1) {
            return false;
        }
        // A name with no table entry is compared as a blank style carrying the fallback name.
        final int namedIndex = (int)wb.getStyleAttribute(styleName);
        CellStyle cellStyle = wb.getStyleTable().getStyle(namedIndex);
        if (cellStyle == null) {
            cellStyle = new CellStyle(wb.getDocument());
            cellStyle.styleNameSet = true;
            cellStyle.styleName = "\u5e38\u89c4";
        }
        for (int size = vector.size(), i = 0; i < size; ++i) {
            final CellRange cellRange = (CellRange)vector.get(i);
            final int startRow = cellRange.getStartRow();
            final int endRow = cellRange.getEndRow();
            final int startCol = cellRange.getStartColumn();
            final int endCol = cellRange.getEndColumn();
            // The first-cell style is taken once per range, so firstParts compares each cell with
            // the top-left cell of its own range.
            CellStyle cellStyle2 = activeSheet.getCellStyle(startRow, startCol);
            if (cellStyle2 == null) {
                cellStyle2 = new CellStyle(wb.getDocument());
                cellStyle2.styleNameSet = true;
                cellStyle2.styleName = "\u5e38\u89c4";
            }
            for (int j = startRow; j <= endRow; ++j) {
                for (int k = startCol; k <= endCol; ++k) {
                    final int styleIndex = activeSheet.getStyleIndex(j, k);
                    CellStyle cellStyle3 = wb.getStyleTable().getStyle(styleIndex);
                    // A cell with no table style, or with another name (unnamed cells count as the
                    // fallback literal), ends the check with false, possibly leaving the arrays
                    // partly cleared.
                    if (cellStyle3 == null) {
                        return false;
                    }
                    cellStyle3 = (CellStyle)cellStyle3.clone();
                    if (!cellStyle3.styleNameSet) {
                        cellStyle3.styleName = "\u5e38\u89c4";
                    }
                    if (!styleName.equals(cellStyle3.styleName)) {
                        return false;
                    }
                    // A cell holding exactly the named style's index already matches it and skips
                    // the comparisons.
                    if (namedIndex == styleIndex) {
                        continue;
                    }
                    parts[0] = (parts[0] && FormatRules.sameNumberFormat(cellStyle, cellStyle3));
                    parts[1] = (parts[1] && FormatRules.sameAlignment(cellStyle, cellStyle3));
                    parts[2] = (parts[2] && FormatRules.sameFont(cellStyle, cellStyle3));
                    parts[3] = (parts[3] && FormatRules.sameBorder(cellStyle, cellStyle3));
                    parts[4] = (parts[4] && FormatRules.sameFill(cellStyle, cellStyle3));
                    parts[5] = (parts[5] && FormatRules.sameProtection(cellStyle, cellStyle3));
                    firstParts[0] = (firstParts[0] && FormatRules.sameNumberFormat(cellStyle2, cellStyle3));
                    firstParts[1] = (firstParts[1] && FormatRules.sameAlignment(cellStyle2, cellStyle3));
                    firstParts[2] = (firstParts[2] && FormatRules.sameFont(cellStyle2, cellStyle3));
                    firstParts[3] = (firstParts[3] && FormatRules.sameBorder(cellStyle2, cellStyle3));
                    firstParts[4] = (firstParts[4] && FormatRules.sameFill(cellStyle2, cellStyle3));
                    firstParts[5] = (firstParts[5] && FormatRules.sameProtection(cellStyle2, cellStyle3));
                }
            }
        }
        // True when at least one part differs from the definition for some cell.
        return !parts[0] || !parts[1] || !parts[2] || !parts[3] || !parts[4] || !parts[5];
    }

    /**
     * @return 高 32 位为各部分标记，低 32 位为样式索引；没有选区时返回 -1
     */
    private static long buildStyleAttribute(final IWorkbook wb, final String styleName, final boolean[] parts, final boolean[] firstParts) {
        final Sheet activeSheet = wb.getActiveSheet();
        final Vector vector = activeSheet.getSelectedRanges();
        if (vector == null || vector.size() < 1) {
            return -1L;
        }
        CellStyle cellStyle = null;
        // Starts with all eight low bits set; only firstParts can clear them, a false part masking
        // its bit off.
        int flags = 255;
        final StyleTable styleTable = wb.getStyleTable();
        for (int size = vector.size(), i = 0; i < size; ++i) {
            final CellRange cellRange = (CellRange)vector.get(i);
            final int startRow = cellRange.getStartRow();
            final int endRow = cellRange.getEndRow();
            final int startCol = cellRange.getStartColumn();
            final int endCol = cellRange.getEndColumn();
            // cellStyle ends up as the first cell of the last range, and a renamed copy of that
            // style supplies the low word.
            cellStyle = styleTable.getStyle(activeSheet.getStyleIndex(startRow, startCol));
            for (int j = startRow; j <= endRow; ++j) {
                for (int col = startCol; col <= endCol; ++col) {
                    final CellStyle current = styleTable.getStyle(activeSheet.getStyleIndex(j, col));
                    if (current != null) {
                        final CellStyle cellStyle2 = (CellStyle)current.clone();
                        parts[0] = (parts[0] && FormatRules.sameNumberFormat(cellStyle, cellStyle2));
                        parts[1] = (parts[1] && FormatRules.sameAlignment(cellStyle, cellStyle2));
                        parts[2] = (parts[2] && FormatRules.sameFont(cellStyle, cellStyle2));
                        parts[3] = (parts[3] && FormatRules.sameBorder(cellStyle, cellStyle2));
                        parts[4] = (parts[4] && FormatRules.sameFill(cellStyle, cellStyle2));
                        parts[5] = (parts[5] && FormatRules.sameProtection(cellStyle, cellStyle2));
                    }
                }
            }
        }
        if (!firstParts[0]) {
            flags &= 0x1E;
        }
        if (!firstParts[1]) {
            flags &= 0x1D;
        }
        if (!firstParts[2]) {
            flags &= 0x1B;
        }
        if (!firstParts[3]) {
            flags &= 0x17;
        }
        if (!firstParts[4]) {
            flags &= 0xF;
        }
        if (!firstParts[5]) {
            flags &= 0x1F;
        }
        // A missing first-cell style becomes a blank style. The named copy's table index forms the
        // low 32 bits; for index 42 under flags 255 the result is (255L << 32) | 42.
        if (cellStyle == null) {
            cellStyle = new CellStyle(wb.getDocument());
        } else {
            cellStyle = (CellStyle)cellStyle.clone();
        }
        cellStyle.styleNameSet = true;
        cellStyle.styleName = styleName;
        long result = flags;
        result <<= 32;
        result |= styleTable.getIndex(cellStyle);
        return result;
    }

    /**
     * 设置文字方向
     * @param on true 从左到右
     *            false 从右到左
     */
    public void setTextDirection(final boolean on) {
        if (!hasSelection()) {
            return;
        }
        (tempStyle = new CellStyle(host.getMainControl())).textDirectionSet = true;
        tempStyle.textDirection = (on ? 0 : 1);
        final CompoundEdit compoundEdit = new CompoundEdit();
        compoundEdit.addEdit(host.getWorkbook().applySelectionStyle(tempStyle, 5));
        compoundEdit.end();
        EmbedHelper.embedInto(
                compoundEdit,
                host.getWorkbook(),
                (on ? "\u4ece\u5de6\u81f3\u53f3\u6587\u5b57\u65b9\u5411"
                        : "\u4ece\u53f3\u81f3\u5de6\u6587\u5b57\u65b9\u5411"));
    }

    /**
     * @param size
     *            当前字号
     * @param increase
     *            true 递增，false 递减
     * @return 相邻的预设字号
     */
    private double nearestFontSize(final double size, final boolean increase) {
        // Binary search over the ascending fontSizes table. An exact hit returns the neighbour in
        // the requested direction, or the size itself at either end. A miss leaves start at the
        // first larger preset and n at the last smaller one. For 13, increase gives 14 and
        // decrease gives 12; for 12, increase gives 14. The callers pass only sizes up to 72, so
        // start stays inside the table.
        int len = this.fontSizes.length;
        int n = len - 1;
        int start = 0;
        int n2 = (start + n) / 2;
        while (start <= n) {
            if (size == this.fontSizes[n2]) {
                if (increase) {
                    return (size == this.fontSizes[len - 1]) ? size
                            : this.fontSizes[n2 + 1];
                }
                return (size == this.fontSizes[0]) ? size
                        : this.fontSizes[n2 - 1];
            } else if (size < this.fontSizes[n2]) {
                n = n2 - 1;
            } else {
                start = n2 + 1;
            }
            n2 = (start + n) / 2;
        }
        return increase ? this.fontSizes[start] : this.fontSizes[n];
    }

    /**
     * 设置交替背景
     *
     * @param wb     工作簿
     * @param fgIdx  背景色 style idx
     */
    public void setAlternateBackground(IWorkbook wb, int fgIdx, int option) {
        // Fill indexes below 1 do nothing.
        if (fgIdx < 1) return;
        // Logging and repaint are switched for the whole call and restored in the finally block,
        // which also runs on each early return below.
        AppSystem.setLogging(true);
        final boolean flag = wb.isRepaintEnabled();
        wb.setRepaintEnabled(false);
        try {
            Vector allRanges = wb.getSelectedRanges();//应用范围集合
            if (allRanges == null) return;
            Sheet[] sheets = wb.getSelectedSheets();
            int count = 0;
            for (int i = sheets.length; --i >= 0; ) {
                Vector ranges = sheets[i].getSelectedRanges();
                for (int j = ranges.size(); --j >= 0; ) {
                    CellRange range = (CellRange) ranges.elementAt(j);
                    if (range == null) {
                        continue;
                    }
                    // Every range must span at least two rows. A single short range shows an error
                    // and aborts before anything changes.
                    if (range.getRowCount() < 2) {
                        MessageDialog.showErrorCode("w11267");
                        return;
                    }
                    count = count + range.getRowCount();
                }
            }

            // With 10000 or more rows in total the user is asked, and any answer other than 0
            // aborts.
            if (count >= 10000) {
                int ret = MessageDialog.showErrorCode("w51268");
                if (ret != 0) {
                    return;
                }
            }

            CellStyle style = new CellStyle(wb.getDocument());
            style.fillSet = true;
            style.fillIndex = fgIdx;
            // cstyle holds fill index -1 and is the style for the unfilled rows.
            CellStyle cstyle = new CellStyle(wb.getDocument());
            cstyle.fillSet = true;
            cstyle.fillIndex = -1;

            // optionKey is toKey of the fill index followed by toKey of fgIdx; both are fgIdx
            // here.
            String optionKey = new StringBuilder(String.valueOf(CellOps.toKey(
                    style.fillIndex))).append(CellOps.toKey(fgIdx
            )).toString();
            // Listeners are told before any change, and notifyApplied after the edit receives the
            // fill style's table index.
            RangeCodec.notifyChange(wb, String.valueOf('\n'), wb.getSheetIds(sheets), allRanges, optionKey, style);

            CompoundEdit edit = new CompoundEdit();

            for (int i = sheets.length; --i >= 0; ) {
                applyAlternateBackgroundCell(edit, wb, sheets[i], style, cstyle);
            }
            edit.end();
            EmbedHelper.embedInto(edit, wb, "\u8BBE\u7F6E\u4EA4\u66FF\u80CC\u666F");//设置交替背景
            RangeCodec.notifyApplied(wb, String.valueOf('\n'), wb.getSheetIds(sheets), allRanges, optionKey, wb.getStyleTable().getIndex(style));
        } finally {
            wb.setRepaintEnabled(flag);
            AppSystem.setLogging(false);
        }
    }

    public void applyAlternateBackgroundCell(
            CompoundEdit edit, IWorkbook wb, Sheet sheet,
            CellStyle style, CellStyle cstyle) {
        // Both styles are turned into table indexes once for the sheet.
        int index = wb.getStyleTable().getIndex(style);
        int cindex = wb.getStyleTable().getIndex(cstyle);
        Vector ranges = sheet.getSelectedRanges();
        int i = ranges.size();
        while (--i >= 0) {
            CellRange range = (CellRange) ranges.elementAt(i);
            int r1 = range.getTop();
            int c1 = range.getLeft();
            int c2 = range.getRight();
            // 行数为奇数时，最后一行使用无背景样式
            boolean useClear = range.getRowCount() % 2 != 0;

            // A StyleRangeRecord for the whole range goes into the edit before the rows change;
            // the per-row commands themselves are not collected.
            if (edit != null) {
                StyleRangeRecord rr = new StyleRangeRecord(sheet, r1, c1, range.getBottom(), c2, 0);
                edit.addEdit(rr);
            }
            // Rows go from bottom to top, and the choice flips on every row. Starting with the
            // clear style for an odd row count anchors the pattern at the top, so the first row
            // always gets the clear style and the second the fill. With 4 rows the bottom row is
            // filled, and the rows alternate up to a clear top row.
            for (int j = range.getBottom(); j >= r1; --j) {
                StyleOps.applyAttrByValue(sheet, useClear ? cindex : index, (short) 16, j, c1, j, c2, 0);
                useClear = useClear ? false : true;
            }
        }
        sheet.markDirty(16777216L);
    }

    /**
     * Gives the cells r1..r2 x c1..c2 the look of a hyperlink (blue, underlined with underline
     * true), starting from the style of the first cell; gives the undo step.
     */
    public static CellCommand applyHyperlinkStyle(Sheet sheet, int r1, int c1, int r2, int c2, boolean underline, int flag) {
        app.solid.image.CellStyle base = sheet.getCellStyle(r1, c1);
        // Starts from a clone of the first cell's style, so that one cell's other attributes go to
        // the whole rectangle. A cell with no style starts from a blank one.
        app.solid.image.CellStyle style = base != null ? (app.solid.image.CellStyle) base.clone() : new app.solid.image.CellStyle();
        style.fontColor = java.awt.Color.BLUE;
        style.fontColorSet = true;
        style.hasFontColor = true;
        // With underline false the base style's underline is kept rather than removed.
        if (underline) {
            style.underline = 1;
        }
        return sheet.setCellStyle(r1, c1, r2, c2, style, flag);
    }

    // ---- For the app/chart/action format handlers: cell format commands applied as one style over the
    // selected ranges of the selected sheets (same path as setWrapText). Vertical alignment values:
    // 0 top, 1 center, 2 bottom (the default), 3 justify, 4 distributed.
    private int borderKind = -1;
    private Color borderColor;
    private boolean selectionFlag;
    private int lineStyle = -1;

    /**
     * Shared path for the cell-menu actions below. The setter fills a fresh style, which is
     * applied with option 4 to the workbook's selected sheets and ranges and embedded under the
     * generic cell-format label. A null host or an empty selection does nothing.
     */
    private void applyStyleToSelection(java.util.function.Consumer<CellStyle> setter) {
        if (host == null || !hasSelection()) {
            return;
        }
        IWorkbook wb = host.getWorkbook();
        CellStyle style = new CellStyle(wb.getDocument());
        setter.accept(style);
        CellCommand cmd = wb.applyCellStyle(wb.getSelectedSheets(), wb.getSelectedRanges(), style, 4);
        EmbedHelper.embedInto(cmd, wb, "\u8bbe\u7f6e\u5355\u5143\u683c\u683c\u5f0f");
    }

    private void setVerticalAlign(int value) {
        // Raises only the vertical alignment flag, so other attributes of the cells are not part
        // of the style.
        applyStyleToSelection(st -> { st.verticalAlignSet = true; st.verticalAlign = value; });
    }

    public void alignTop() { setVerticalAlign(0); }
    public void alignVerticalCenter() { setVerticalAlign(1); }
    public void alignBottom() { setVerticalAlign(2); }
    public void alignVerticalJustify() { setVerticalAlign(3); }
    public void alignVerticalDistributed() { setVerticalAlign(4); }
    public void clearVerticalAlign() { setVerticalAlign(2); }

    /** Justified horizontal alignment (value 5 of applyCellAlignment's 0..7). */
    public void alignJustify() {
        // The same horizontal value createCellBorderNoneCommand sets, but without the indent
        // field.
        applyStyleToSelection(st -> { st.horizontalAlignSet = true; st.horizontalAlign = 5; });
    }

    private int indentLevel;

    /**
     * Negative values become 0 before they are applied.
     */
    public void setIndent(int indent) {
        indentLevel = Math.max(0, indent);
        applyStyleToSelection(st -> { st.indentSet = true; st.indent = Math.max(0, indent); });
    }

    /** The indent of the active cell, which the selection's indent steps from. */
    private int currentIndent() { return host.getWorkbook().getCurrentStyle().indent; }

    /**
     * Both steps start from the workbook's current style indent; decreasing never goes below 0.
     */
    public void increaseIndent() { setIndent(currentIndent() + 1); }
    public void decreaseIndent() { setIndent(Math.max(0, currentIndent() - 1)); }

    /**
     * Line spacing steps by 1 from the workbook's current style, and the decrease stops at 0.
     */
    public void increaseSpacing() { applyStyleToSelection(st -> { st.lineSpacingFlag = true; st.lineSpacing = host.getWorkbook().getCurrentStyle().lineSpacing + 1; }); }
    public void decreaseSpacing() { applyStyleToSelection(st -> { st.lineSpacingFlag = true; st.lineSpacing = Math.max(0, host.getWorkbook().getCurrentStyle().lineSpacing - 1); }); }

    public void setFillColor(Color color) {
        // Sets a fill colour directly, where fillCells sets a pool index.
        applyStyleToSelection(st -> { st.fillSet = true; st.fillColor = color; });
    }

    /** Fills the selected cells with the fill colour of the given pool index. */
    public void fillCells(IWorkbook wb, int colorIndex, int option) {
        // Applied to the host workbook's selection like the other menu actions.
        applyStyleToSelection(st -> { st.fillSet = true; st.fillIndex = colorIndex; });
    }

    /** Bold on or off for the selection (the font-style toggle of the cell menu). */
    public void setFontStyle(boolean on) {
        // Delegates to setBold, so the object-editing and protection rules there apply.
        setBold(on);
    }

    /** Number style of the cell menu: 0 the general number format. */
    public void applyNumberStyle(int index) {
        // Passes the index to applyCellFormatIndex, which stores it as the fill index of the
        // selection.
        applyCellFormatIndex(index);
    }

    /** Border of kind i (the toolbar's border picker index) for the next border command. */
    public void setBorder(int kind) { borderKind = kind; }
    public int getBorder() { return borderKind; }
    /**
     * Setting a colour also replaces the stored border kind.
     */
    public void setBorderColor(int kind, Color color) { borderKind = kind; borderColor = color; }
    public Color getBorderColor() { return borderColor; }
    public void setSelectionFlag(boolean mark) { selectionFlag = mark; }
    public boolean getSelectionFlag() { return selectionFlag; }
    public void setLineStyle(int style, boolean forImage) { lineStyle = style; }
    public int getLineStyle() { return lineStyle; }
}
