package emo.ss1;

import app.editor.CellEditor;
import app.editor.FormulaValue;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.StyleTable;
import app.editor.IWorkbook;
import app.calc.DrawUtil;
import app.formula.FormulaDispatcher;
import app.door.check.DoorBatch;
import app.door.check.DoorCheck;
import app.door.check.DoorPlanner;
import app.paste.ClipPasteHelper;
import app.doors.undo.DoorLayoutAction;
import app.sheet.layout.CellHelper;
import app.formula.shared.SharedFormula;
import app.dialog3.RangeCodec;
import app.sheet.cellvalue.CellChangeCommand;
import app.sheet.cellvalue.ChartContent;
import app.solid.image.CellStyle;
import app.style2.format.FormatUtil;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.sheet.SheetModelBase;
import emo.doors.AppDocument;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.doors.value.ErrorValue;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.CellArrayUtil;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import app.system.AppSystem;
import java.util.Vector;

public abstract class Spreadsheet extends Workbook
        implements Disposable, IWorkbook {
    // ---- 字段 ----
    private AppDocument document;          // 所属文档
    public StyleTable model;               // 样式管理器
    private Sheet activeCell;                // 活动工作表
    public int selectedIndex = -1;
    private CellEditor cellEditor;            // 单元格编辑器

    /** Asks the sheets' rules and listeners whether the action (kind) may change the ranges. */
    public abstract boolean dispatchEvent(Sheet[] sheets, CellRange[] ranges, int kind, int flags);

    // 判断值（或公式的结果）是否为可参与计算的值
    public boolean isComputableValue(Object value) {
        Object actual = null;
        if (value instanceof FormulaValue) {
            actual = ((FormulaValue) value).getValue();
        } else if (value instanceof MacroComponent) {
            actual = null; // a control in the cell holds no value to compute
        } else {
            actual = value;
        }
        if (actual instanceof ChartContent) {
            return true;
        }
        if (actual instanceof Number) {
            return true;
        }
        if (actual != null) {
            Object resolved = FormulaDispatcher.resolveValue(actual);
            if (resolved instanceof ErrorValue
                    || resolved instanceof LinkValue) {
                return true;
            }
        }
        return false;
    }

    private CellCommand writeCellValue(
            Sheet sheet, int row, int col,
            Object value) {
        CompoundEdit cmd = new CompoundEdit();
        int mark = 0; // 本次变化的单元格数目
        if (value != null && sheet.getCell(row, col) == null
                && sheet.getCellType(row, col) < 1) ++mark;
        cmd.add(sheet.setCellValue(row, col, 1, 1,
                value, 5));
        if (mark != 0
                && getDocument().getWorkbook()
                        .getActiveSheet().isLinked()
                        && getDocument().getWorkbook()
                        .getActiveSheet().isDetached()) {
            int styleId = SheetOps
                    .mergeCellRun(this, sheet,
                            row, col);
            if (styleId != -1) {
                sheet.setStyleIndex(row, col,
                        styleId, 1);
                CellStyle s = model
                        .getStyleAt(styleId);
                if (value instanceof SharedFormula) {
                    SharedFormula sfm = (SharedFormula) value;
                    ChangeLog log = sheet.getLog(sheet.getIndex());
                    sfm = (SharedFormula) sfm.clone(
                            log, -1, log, -1, 0);
                    CellHelper
                            .applyStyleToCell(
                                    sheet, sfm, s);
                    sheet.setCellValue(row, col,
                            sfm);
                }
            }
        }
        CellStyle style1 = sheet.getCellStyle(row,
                col);
        Object arr[];
        if (value instanceof SharedFormula) {
            arr = new Object[] {
                    SheetUtil
                            .getCellText(
                                    (SharedFormula) value),
                    style1, null };
        } else if (value instanceof FormulaValue) {
            arr = new Object[] { value, style1,
                    ((FormulaValue) value)
                            .getDisplayText() };
        } else {
            arr = new Object[] { value, style1 };
        }
        Vector v = new Vector();
        v.add(new CellRange(row, col, row, col));
        RangeCodec.logChange(this,
                String.valueOf('\0'),
                new int[] { sheet.getIndex() }, v,
                null, arr);
        cmd.close();
        return cmd;
    }

    public CellCommand copySelectedCells(boolean ishor,
            boolean isfs) {
        return copyCells(this.getCurrentVector(),
                ishor, isfs);
    }

    // Doors 拷贝单元格
    public CellCommand copyCells(Vector csList,
            boolean ishor, boolean isfs) {
        if (csList == null)
            return null; // 没取到数据，直接返回
        int type = (((ishor ? 1 : 0) << 1)
                | (isfs ? 1 : 0));
        csList = CellArrayUtil.sortRanges(csList,
                ishor, isfs);
        // 清除划分单元格冲突的记录
        DoorCheck.conflicts.clear();

        CellRange[] cr = new CellRange[csList.size()];
        csList.toArray(cr);

        // 事件分发， 判断是否可以划分单元格
        if (type == 0) {
            type = 5;
        } else if (type == 1) {
            type = 3;
        } else if (type == 2) {
            type = 9;
        } else if (type == 3) {
            type = 7;
        }

        if (!dispatchEvent(getSelectedCells(), cr,
                type, 0x0000000))
            return null;

        String code = "" + (ishor ? '0' : '1')
                + (isfs ? '0' : '1')
                + (char) activeCell.getIndex();
        RangeCodec.logChange(this,
                String.valueOf('\u001F'),
                getSelectedCellIndexes(), csList,
                code, null);
        CellCommand cmd = this.applyToCells(ishor,
                isfs, csList);
        RangeCodec.logCommit(this,
                String.valueOf('\u001F'),
                getSelectedCellIndexes(), csList,
                code);
        return cmd;
    }

    /**
     * M 删除下面单元格
     */
    // Doors 删除下面单元格
    public void deleteSelectedCells(boolean ishor,
            boolean isfs) {
        // 清除划分单元格冲突的记录
        DoorCheck.conflicts.clear();

        Sheet[] shs = this.getSelectedCells();
        if (SheetOps.hasFilterAmong(shs)) {
            shs = new Sheet[] { this.getCurrentItem() };
        }

        int[] shid = this.toIdArray(shs);
        Vector csList = this.getCurrentVector();
        if (csList == null || shs == null)
            return; // 没有取到数据,直接返回

        int type = (((ishor ? 1 : 0) << 1) | (isfs ? 1
                : 0));
        CellRange[] cr = new CellRange[csList.size()];
        csList.toArray(cr);

        // 事件分发， 判断是否可以划分单元格
        if (type == 0) {
            type = 5;
        } else if (type == 1) {
            type = 3;
        } else if (type == 2) {
            type = 9;
        } else if (type == 3) {
            type = 7;
        }
        if (!dispatchEvent(getSelectedCells(), cr,
                type, 0x0000000))
            return;

        String code = String.valueOf(ishor ? '1'
                : '0')
                + String.valueOf(isfs ? '1' : '0');
        CellCommand cmd = this.applyToCellsWithOptions(
                shs, csList, ishor, isfs,
                4);
        if (cmd == null)
            return;
        ClipPasteHelper.cancelCut(
                document.getWorkbook());
        EmbedHelper.embedCellsSimple(
                document.getApplication(), cmd, "删除单元格",
                this.getTitle2(),
                this.toIdArray(shs), true, false);
        RangeCodec.logCommit(this,
                String.valueOf('\u001F'), shid,
                csList, code);
    }

    public CellCommand applyToCells(boolean ishor,
            boolean isfs, Vector csList) {
        Sheet[] shs = this.getSelectedCells();
        if (shs == null || csList == null)
            return null; // 没有取到数据,直接返回

        int type = (((ishor ? 1 : 0) << 1) | (isfs ? 1
                : 0));
        CellRange[] cr = new CellRange[csList.size()];
        csList.toArray(cr);

        // 事件分发， 判断是否可以划分单元格
        if (type == 0) {
            type = 5;
        } else if (type == 1) {
            type = 3;
        } else if (type == 2) {
            type = 9;
        } else if (type == 3) {
            type = 7;
        }
        if (!dispatchEvent(getSelectedCells(), cr,
                type, 0x0000000))
            return null;

        ClipPasteHelper.cancelCut(
                document.getWorkbook());
        return this.applyToCellsWithOptions(shs,
                csList, ishor, isfs,
                260);
    }

    // Doors 批处理单元格
    public CellCommand applyToCellsWithOptions(
            Sheet[] shs, Vector csList,
            boolean ishor, boolean isfs, int opt) {
        if (shs == null || csList == null)
            return null;
        int type = ((ishor ? 1 : 0) << 1)
                | (isfs ? 1 : 0);
        CompoundEdit cmd = (opt & 4) != 0
                ? new CompoundEdit()
                : null;

        boolean oldRepaint = this.isEnabled();
        this.setUpdating(false);

        try {
            if ((opt & 0x4000000) == 0) {
                String code = String.valueOf(
                        ishor ? '1' : '0')
                        + String.valueOf(isfs ? '1'
                                : '0');
                RangeCodec.logChange(this,
                        String.valueOf('\u001F'),
                        this.toIdArray(shs), csList,
                        code, null);
            }

            int shcnt = shs.length;
            if (shcnt == 1 && type == 1) {
                csList = SheetOps.visibleRangeVector(shs[0],
                        csList);
            }
            csList = CellArrayUtil.sortRanges(csList,
                    ishor, isfs);

            DoorPlanner planner = new DoorPlanner(this,
                    shs, csList);

            DoorBatch batch = new DoorBatch(this, shs,
                    csList);
            CellCommand cmd1 = batch.beginBatch(this);
            if (cmd != null)
                cmd.add(cmd1);

            CellCommand cmd2 = DoorCheck
                    .createConflictView(this,
                    0);
            if (cmd != null)
                cmd.add(cmd2);
            CellCommand cmd3 = ishor
                    ? planner.createForward(false,
                        isfs)
                    : planner.createBackward(false,
                        isfs);
            if (cmd != null)
                cmd.add(cmd3);
            CellCommand cmd4 = ishor
                    ? batch.buildForward(false,
                        isfs)
                    : batch.buildBackward(false,
                        isfs);
            if (cmd != null)
                cmd.add(cmd4);

            for (int j = 0; j < shcnt; j++) {
                // 重新绘制图形.
                DrawUtil.setShapeState(
                        getDocument().getApplication(),
                        this.getTitle2(),
                        shs[j].getIndex(), false);
                CellCommand cmd5 = shs[j]
                        .shiftRangesCommand(csList, !ishor,
                        !isfs, false);
                if (cmd != null)
                    cmd.add(cmd5);
            }

            DoorLayoutAction cmd6 = new DoorLayoutAction(this, this.toIdArray(shs),
                    csList, ishor, false, isfs,
                    0,
                    batch);
            if (cmd != null)
                cmd.add(cmd6);
            CellCommand cmd7 = batch
                    .buildFinal(ishor, false, isfs);
            if (cmd != null)
                cmd.add(cmd7);

            CellChangeCommand cmd8 = new CellChangeCommand(
                    document.getApplication(),
                    this.getTitle2(), this.toIdArray(shs), csList, ishor, false,
                    isfs);
            if (cmd != null)
                cmd.add(cmd8);

            if (cmd != null) {
                cmd.add(cmd1);
                cmd.close();
            }

            batch.endBatch(this);
            switch (type) { // 执行删除动作
                case 0:
                    FormatUtil.deleteCellsUp(document.getApplication());
                    break;
                case 1:
                    FormatUtil.deleteCellsLeft(document.getApplication());
                    break;
                case 2:
                    FormatUtil.deleteCellsDown(document.getApplication());
                    break;
                case 3:
                    FormatUtil.deleteCellsRight(document.getApplication());
                    break;
            }

            this.startEditing();

            return cmd;
        } finally { // 无论如何设置回原有状态
            this.setUpdating(oldRepaint);
        }
    }

    public void clearSelectedCells(boolean ishor,
            boolean isfs) {
        this.insertCells(this.getCurrentVector(),
                ishor, isfs, null, true);
    }

    public void clearCells(Vector csList,
            boolean ishor, boolean isfs) {
        this.insertCells(csList, ishor, isfs, null,
                true);
    }

    /**
     * M 插入行
     */
    public void insertRows(boolean ishor,
            boolean isfs) {
        this.insertCells(this.getCurrentVector(),
                ishor, isfs, "插入行", false);
    }

    public void insertColumns(boolean ishor,
            boolean isfs) {
        this.insertCells(this.getCurrentVector(),
                ishor, isfs, "插入列", false);
    }

    /**
     * M 插入单元格
     */
    public void insertCellBlock(boolean ishor,
            boolean isfs) {
        this.insertCells(this.getCurrentVector(),
                ishor, isfs, "插入单元格", false);
    }

    private CellCommand insertCells(Vector csList,
            boolean ishor, boolean isfs,
            String undoName, boolean isClear) {
        if (csList == null)
            return null;
        CellRange[] cr = new CellRange[csList.size()];
        csList.toArray(cr);

        int type = ((ishor ? 1 : 0) << 1)
                | (isfs ? 1 : 0);
        if (type == 0) {
            type = 4;
        } else if (type == 1) {
            type = 2;
        } else if (type == 2) {
            type = 8;
        } else if (type == 3) {
            type = 6;
        }

        if (!dispatchEvent(this.getSelectedCells(), cr,
                type, 0x0000000))
            return null;

        String code = String.valueOf(ishor ? '1'
                : '0')
                + String.valueOf(isfs ? '1' : '0')
                + String.valueOf(isClear ? '1' : '0');
        CellCommand cmd = this
                .applyToRangeWithFlags(
                this.getSelectedCells(), csList, ishor,
                isfs, isClear,
                4);
        if (undoName != null) {
            EmbedHelper.embedCellsSimple(
                    document.getApplication(), cmd,
                    undoName, this.getTitle2(),
                    getSelectedCellIndexes(), true,
                    false);
            ClipPasteHelper.cancelCut(document
                    .getWorkbook());
        }

        RangeCodec.logCommit(this,
                String.valueOf('\u001E'),
                getSelectedCellIndexes(), csList,
                code);
        return cmd;
    }

    public CellCommand applyToSelection(
            boolean ishor, boolean isfs, Vector csList) {
        return this.applyToRange(
                this.getSelectedCells(), csList, ishor,
                isfs, false);
    }
    public CellCommand applyToSelectionWithMode(
            boolean ishor, boolean isfs, Vector csList,
            boolean isClear) {
        return this.applyToRange(
                this.getSelectedCells(), csList, ishor,
                isfs, isClear);
    }
    public CellCommand applyToRange(Sheet[] shs,
            Vector csList, boolean ishor,
            boolean isfs, boolean isClear) {
        return applyToRangeWithFlags(shs, csList, ishor, isfs, isClear,
                4);
    }

    public CellCommand applyToRangeWithFlags(
            Sheet[] shs, Vector csList,
            boolean ishor, boolean isfs, boolean isClear, int flags) {
        int type = (((ishor ? 1 : 0) << 1) | (isfs ? 1
                : 0));
        if (shs == null || csList == null)
            return null; // 没有取到数据,直接返回

        boolean oldUpdate = this.isEnabled();
        this.setUpdating(false);

        try {
            csList = CellArrayUtil.sortRanges(csList,
                    ishor, isfs);
            DoorPlanner planner = new DoorPlanner(this,
                    shs, csList);

            CompoundEdit cmd = (flags & 4) != 0
                    ? new CompoundEdit()
                    : null;

            DoorBatch batch = new DoorBatch(this, shs,
                    csList);
            CellCommand cmd1 = batch.beginBatch(this);
            if (cmd != null)
                cmd.add(cmd1);

            if (ishor == false) {
                CellCommand cmd2 = planner
                        .createBackward(true, isfs);
                if (cmd != null)
                    cmd.add(cmd2);
                CellCommand cmd3 = batch.buildBackward(
                        true, isfs);
                if (cmd != null)
                    cmd.add(cmd3);
            } else {
                CellCommand cmd4 = planner
                        .createForward(true, isfs);
                if (cmd != null)
                    cmd.add(cmd4);
                CellCommand cmd5 = batch.buildForward(
                        true, isfs);
                if (cmd != null)
                    cmd.add(cmd5);
            }

            for (int j = 0; j < shs.length; j++) {
                // 重新绘制图形.
                DrawUtil.setShapeState(
                        getDocument().getApplication(),
                        this.getTitle2(),
                        shs[j].getIndex(), false);
                CellCommand cmd6 = shs[j]
                        .shiftRangesCommand(csList, !ishor,
                        !isfs, true);
                if (cmd != null)
                    cmd.add(cmd6);
            }

            DoorLayoutAction cmd7 = new DoorLayoutAction(this,
                    this.getSelectedCellIndexes(), csList,
                    ishor, true, isfs,
                    0, batch);
            if (cmd != null)
                cmd.add(cmd7);

            CellCommand cmd8 = batch.buildFinal(ishor,
                    true, isfs);
            if (cmd != null)
                cmd.add(cmd8);

            CellChangeCommand cmd9 = new CellChangeCommand(
                    document.getApplication(),
                    this.getTitle2(), this.toIdArray(shs), csList, ishor, true,
                    isfs);
            if (cmd != null)
                cmd.add(cmd9);
            batch.endBatch(this);
            if (cmd != null) {
                cmd.add(cmd1);
                cmd.close();
            }
            this.startEditing();

            if ((flags & 0x4000000) == 0) {
                String code = String.valueOf(
                        ishor ? '1' : '0')
                        + String.valueOf(isfs ? '1'
                                : '0')
                        + String.valueOf(isClear ? '1'
                                : '0');
                RangeCodec.logChange(this,
                        String.valueOf('\u001E'),
                        this.getSelectedCellIndexes(),
                        csList, code, null);
            }
            switch (type) { // 执行插入动作
                case 0:
                    FormatUtil.insertCellsUp(document.getApplication());
                    break;
                case 1:
                    FormatUtil.insertCellsLeft(document.getApplication());
                    break;
                case 2:
                    FormatUtil.insertCellsDown(document.getApplication());
                    break;
                case 3:
                    FormatUtil.insertCellsRight(document.getApplication());
                    break;
            }

            return cmd;
        } finally {
            this.setUpdating(oldUpdate);
        }
    }

    /**
     * M 全部样式复制
     */
    public void applyStyleDefault(CellStyle source) {
        this.applyStyle(source, 0x25);
    }

    public CellCommand applyStyle(CellStyle source, int type) {

        AppSystem.setLogging(true);

        boolean oldUpdate = this.isEnabled();
        this.setUpdating(false);

        try {
            if (source == null)
                return null;

            RangeCodec.logChange(this,
                    String.valueOf('\n'),
                    getSelectedCellIndexes(),
                    getCurrentVector(), null, source);
            CompoundEdit cmd = new CompoundEdit();
            cmd.add(applyStyleToSelection(source,
                    type));
            if (cmd.isEmpty())
                return null;
            cmd.close();

            this.startEditing();

            CellStyle style = model
                    .getStyleSnapshot(source);
            RangeCodec.logStyled(this,
                    String.valueOf('\n'),
                    getSelectedCellIndexes(),
                    getCurrentVector(), null, style);
            return cmd;
        } finally {
            this.setUpdating(oldUpdate);

            AppSystem.setLogging(false);
        }

    }

    public void setCellFormat(CellStyle source,
            int disible, boolean part, int type) {

        Sheet[] shs = this.getSelectedCells();
        Vector csList = this.getCurrentVector();

        String code = String.valueOf(CellOps
                .encodeCode(disible))
                + (part ? '1' : '0');
        RangeCodec.logChange(this,
                String.valueOf('\u000B'),
                this.toIdArray(shs), csList, code,
                source);

        CellCommand cmd = this.buildCellFormat(shs,
                csList, source, disible, part, type);
        EmbedHelper.embedInto(cmd, this, "设置单元格格式");

        CellStyle style = model.getStyleSnapshot(
                source);
        RangeCodec.logStyled(this,
                String.valueOf('\u000B'),
                this.toIdArray(shs), csList, code,
                style);
    }

    public CellCommand buildCellFormat(Sheet[] shs,
            Vector csList, CellStyle source,
            int disible, boolean part, int type) {

        AppSystem.setLogging(true);

        boolean oldUpdate = this.isEnabled();
        this.setUpdating(false);

        try {
            CompoundEdit cmd = new CompoundEdit();

            if (disible == 2) {
                if (RangeEditor.checkAll(shs,
                        csList) == true) {
                    // 合并单元格和取消单元格合并
                    cmd.add(this.collectMergeResult(
                            shs, csList, part, type));
                }
            } else if (disible == 0) {
                cmd.add(this.collectCellResult(shs,
                        csList, part));
            }

            // 设置单元格样式
            if (source != null) {
                cmd.add(this.applyStyleToCells(shs,
                        csList, source, type));
            }

            cmd.close();
            this.startEditing();

            return cmd;

        } finally {
            this.setUpdating(oldUpdate);
            AppSystem.setLogging(false);
        }

    }

    private CellCommand applyStyleToSelection(
            CellStyle source, int option) {
        return this.applyStyleToCells(
                this.getSelectedCells(),
                this.getCurrentVector(), source,
                option);
    }

    /**
     * M 设置样式
     */
    public CellCommand applyStyleToCells(Sheet[] shs,
            Vector csList, CellStyle source,
            int option) {
        if (shs == null || csList == null)
            return null;

        if (this.getCurrentItem().getProtectionFlags() != 0
                && this.getCurrentItem()
                        .getProtectionOptions() % 4 == 0) {
            return null;
        }

        if ((option & 0x400000) == 0) {
            option &= ~1;
        }

        CompoundEdit cmd = (option & 4) != 0
                ? new CompoundEdit()
                : null;
        int rangCount = csList.size();

        for (int i = 0; i < rangCount; i++) {
            CellRange range = (CellRange) csList
                    .get(i);

            if (range != null) {

                CellCommand command = this.applyStyleToBlock(
                        shs, range.getStartRow(),
                        range.getStartCol(),
                        range.getEndRow(),
                        range.getEndCol(), source,
                        option);
                if (cmd != null) {
                    cmd.add(command);
                }
            }
        }

        if (cmd != null) {
            cmd.close();
        }

        ClipPasteHelper
                .cancelCut(document.getWorkbook());
        return cmd;
    }

    public CellCommand applyStyleToBlock(Sheet[] shs,
            int startRow, int startCol, int endRow,
            int endCol, CellStyle source, int option) {

        if (shs == null)
            return null;

        if (cellEditor != null) {
            cellEditor.close(document.getApplication());
        }

        CompoundEdit cmd = (option & 4) != 0
                ? new CompoundEdit()
                : null;
        for (int i = 0; i < shs.length; i++) {

            CellCommand command = shs[i]
                    .setCellStyle(startRow,
                    startCol, endRow, endCol, source,
                    option);

            if (cmd != null) {
                cmd.add(command);
            }
        }

        if (cmd != null) {
            cmd.close();
        }

        return cmd;
    }

    /**
     * M 设置范围样式
     */
    public CellCommand setRangeStyle(int r1, int c1,
            int rn, int cn, CellStyle source) {
        return this.setRangeStyleWithFlags(r1, c1, r1 + rn - 1,
                c1 + cn - 1, source,
                260);
    }


    public CellCommand setRangeStyleWithFlags(int r1,
            int c1, int r2, int c2, CellStyle source,
            int flags) {
        return this.setRangeStyleOnArray(
                this.getSelectedCells(), r1, c1, r2, c2,
                source, flags);
    }

    public CellCommand setRangeStyleOnArray(Sheet[] shs,
            int r1, int c1, int r2, int c2,
            CellStyle source, int flags) {

        AppSystem.setLogging(true);

        boolean oldUpdate = this.isEnabled();
        this.setUpdating(false);

        try {
            if (source == null) {
                return null;
            }

            // 0: 自行登记撤销, 1: 返回命令, 2: 不生成命令
            int mode = ((flags
                    & 4) == 0) ? (((flags
                            & 0x100) == 0) ? 2
                                    : 1)
                            : 0;
            if (mode == 0) {
                flags |= 0x100;
            }

            CompoundEdit cmd = null;
            if (mode != 2) {
                cmd = new CompoundEdit();
            }

            int[] ss = this.toIdArray(shs);
            int[] recData = { r1, c1, r2, c2 };
            int[][] cellRanges1 = { recData };
            RangeCodec.logBegin(this,
                    String.valueOf('\n'), ss,
                    cellRanges1, null, source);

            CellCommand cmd1 = this.applyStyleToBlock(
                    shs, r1, c1, r2, c2, source, flags);
            if (cmd != null) {
                cmd.add(cmd1);
                cmd.close();
            }

            if (mode == 0) {
                EmbedHelper
                        .embedInto(cmd, this, "设置单元格格式");
            }

            if ((flags & 0x400000) == 0) {
                int[][] cellRanges2 = { { r1, c1, r2, c2 } };
                CellStyle styles = model
                        .getStyleSnapshot(source);
                RangeCodec.logEnd(this,
                        String.valueOf('\n'), ss,
                        cellRanges2, null, styles);
            }

            EmbedHelper
                    .repaintComponents(document.getApplication());
            this.startEditing();
            ClipPasteHelper.cancelCut(document
                    .getWorkbook());

            return cmd;
        } finally {
            this.setUpdating(oldUpdate);

            AppSystem.setLogging(false);
        }

    }

    /**
     * M 设置字体
     */
    public void setFontStyle(CellStyle source) {
        this.setFontStyleWithMessage(source, 0, null);
    }

    public void setFontStyleWithMessage(
            CellStyle source, int dirtyId,
            String operName) {
        this.applyFontStyle(source, dirtyId, operName,
                4);
    }

    public void applyFontStyle(CellStyle source,
            int dirtyId, String operName, int flags) {
        AppSystem.setLogging(true);

        boolean oldUpdate = this.isEnabled();
        this.setUpdating(false);

        try {
            Vector csList = this.getCurrentVector();
            if (csList == null)
                return; // 没有取到数据,直接返回

            Sheet[] shs = this.getSelectedCells();

            String code = String.valueOf(CellOps
                    .encodeCode(source.id))
                    + CellOps.encodeCode(dirtyId);
            CompoundEdit cmd = new CompoundEdit();
            cmd.add(this.buildFontStyleCommand(shs,
                    csList, source, dirtyId, flags));
            cmd.close();
            if (operName != null) {
                EmbedHelper.embedInto(cmd, this, operName);
            } else {
                EmbedHelper.embedInto(cmd, this, "字体");
            }

            CellStyle style = model.getStyleSnapshot(
                    source);
            RangeCodec.logStyled(this,
                    String.valueOf('\n'),
                    this.toIdArray(shs), csList, code,
                    style);
        } finally {
            this.setUpdating(oldUpdate);
            // 还原日志的状态
            AppSystem.setLogging(false);
        }
    }

    public CellCommand buildFontStyleCommand(
            Sheet[] shs, Vector csList,
            CellStyle source, int dirtyId, int flags) {
        CompoundEdit cmd = (flags & 4) != 0
                ? new CompoundEdit()
                : null;

        ClipPasteHelper.cancelCut(document.getWorkbook());

        if ((flags & 0x4000000) == 0) {
            String code = String.valueOf(CellOps
                    .encodeCode(source.id))
                    + CellOps.encodeCode(dirtyId);
            RangeCodec.logChange(this,
                    String.valueOf('\n'),
                    this.toIdArray(shs), csList, code,
                    source);
        }

        if (cellEditor != null) {
            cellEditor.close(document.getApplication());
        }

        int i = shs.length;
        while (i-- > 0) {
            Sheet sh = shs[i];
            CellCommand command = sh.applyFontStyle(new Sheet[] { sh },
                    csList, source, (short) dirtyId, flags);
            if (cmd != null) {
                cmd.add(command);
            }
        }

        if (cmd != null) {
            cmd.close();
        }
        return cmd;
    }

    /** Whether changes of the book are tracked (set from the document settings). */
    private boolean trackChanges;

    public boolean isTrackChanges() {
        return trackChanges;
    }

    public void setTrackChanges(boolean on) {
        trackChanges = on;
    }

    public int getTrackChangesState() {
        return trackChanges ? 1 : 0;
    }

    /** Values the book keeps by name (IWorkbook.getBookValues); made on first use. */
    private transient emo.doors.KeyedValues bookValues;

    public emo.doors.KeyedValues getBookValues() {
        if (bookValues == null) {
            bookValues = new emo.doors.KeyedValues();
        }
        return bookValues;
    }

    /** The state of the last (repeatable) paste into this workbook; made on first use. */
    private transient app.cells.model.PasteState pasteState;

    public app.cells.model.PasteState getPasteState() {
        if (pasteState == null) {
            pasteState = new app.cells.model.PasteState();
        }
        return pasteState;
    }
}
