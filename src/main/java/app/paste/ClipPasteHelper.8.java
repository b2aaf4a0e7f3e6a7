package app.paste;

import app.sheet.cellvalue.ChartContent;
import app.door.check.CellBlock;
import app.core.layout.style.CellText;
import app.chart.axis.TextAttributes;
import app.core.layout.text.A11yAware;
import app.core.model.EmbeddedNode;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.core.text.TextObjectNode;
import app.format.CellFormat;
import app.format.ImageContent;
import app.format.TableStyle;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import formula.util.FormulaElement;
import app.graphics.link.Hyperlink;
import app.dnd.ChangeEventFactory;
import app.shape.model.DragContext;
import app.shape.model.GroupObject;
import app.shape.model.GroupShape;
import shape.ops.CoordinateUtil;
import app.shape.ops.OrganizeUtil;
import shape.ops.SelectionChangeCommand;
import app.formula2.FormulaEvaluator;
import app.calc.Recalc;
import app.door.check.DoorCheck;
import app.actions.CellFormatActions;
import app.actions.PictureInsertHelper;
import app.sheet.util.EmbedHelper;
import app.doors.shift.LinkOps;
import app.editor2.SheetView;
import app.table.model.TableData;
import app.editor.toolstate.AppLookup;
import app.text.run.RootObject;
import app.formula.shared.SharedFormula;
import app.formula.shared.TextRun;
import app.util.data.attr.BitOps;

import emo.commonkit.image.ImageCodec;
import emo.doors.AttrStore;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.SolidAttrs;
import emo.doors.command.CellCommand;
import emo.doors.command.CompoundEdit;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.sheet.CellFormatTable;
import app.sheet.util.SheetUtil;
import emo.ss1.cellops.RangeEditor;
import emo.ss1.cellops.SheetOps;
import emo.ss1.change.CellChangeRecord;
import emo.ss1.change.CellFormatChange;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ClipPasteHelper {
    protected static int pasteType;
    private static int offsetSteps;
    private static boolean pasting;
    private static int appendedRows;
    private static int appendedColumns;
    private static boolean appendMode;
    private static String readOnlyMessage = "w10087";

    private static CellCommand pasteClipItem(Sheet sheet, Vector selections, ClipItem item, SheetView sheetView) {
        if (selections.size() > 1) {
            MessageDialog.showMessage("w10011");
            return null;
        }
        if (selections.size() == 0) {
            selections.add(new CellRange(0, 0, 0, 0));
        }
        if (item == null) {
            return null;
        }
        int availableBits = 0;
        if (sheetView != null && sheetView.getEditor().getSelectedObjects() != null) {
            availableBits = sheetView.getEditor().getSelectedObjects().length;
        }

        if (((sheet.getDocument().getOptions().getView().hasOption(16384) && availableBits != 0
                && !item.isCopyAutoShape() && item.getShapeType() != 9)
                || (sheet.isLockedForWrite() && !item.isCopyAutoShape()))) {
            return (SheetRangeUtil.createChartCommand(sheet, sheetView.getEditor(), item));
        }

        CellRange currentRange = (CellRange) selections.get(0);
        int currentRow = currentRange.getStartRow();
        int currentCol = currentRange.getStartColumn();

        int nextRow = currentRow;
        int nextCol = currentCol;

        Rectangle cellBounds = new Rectangle(0, 0, 0, 0);
        ISolidObject[] allShapeBeforePaste = null;
        if (sheetView != null) {
            allShapeBeforePaste = sheetView.getEditor().getSelectedObjects();
            cellBounds = sheetView.getCellBounds(0, currentRow, currentCol, false);
        }
        CompoundEdit ce = new CompoundEdit();
        int[][][] copyItems = item.getRoots();
        if (copyItems == null) {
            return null;
        }
        boolean needSetDraw = false;

        int itemLen = copyItems.length;
        Vector toPaste = new Vector();
        Vector content = new Vector();
        HashMap shapeObjHyperlinkMap = new HashMap();
        Vector shapes = new Vector();
        Hyperlink link = null;
        int pasteMode = 0;
        boolean drawingSelected = sheetView != null && sheetView.getPrimaryToggle().isSelected();
        // 偏移量在后续图形中沿用
        float dx = 0.0F;
        float dy = 0.0F;
        TextObjectNode[] textboxs = item.getTextObjectNodes();
        int tIndex = 0;
        ArrayList shapeArray = (ArrayList) item.getAssistant().getRecords(50);
        int shapeIndx = 0;
        if (shapeArray != null) {
            shapeIndx = shapeArray.size();
        }

        int pastedCount = 0;
        boolean isNeedLayout = item.isCopyAutoShape();
        float[] shapeBounds = SheetRangeUtil.getMinRootOffset(item);
        boolean isShapeRangeCreated = false;
        boolean autoLayout = false;
        for (int i = 0; i < itemLen; i++) {
            int[][] single = copyItems[i];
            if (single != null) {
                int singleLen = single.length;
                ISolidObject[] sobjAll = new ISolidObject[singleLen];
                ISolidObject[] cloneObjAll = new ISolidObject[singleLen];
                int sIndex = 0;
                for (int j = 0; j < singleLen; j++) {
                    int[] subRoot = single[j];
                    if (subRoot[1] == 4259840) {
                        Object shapeRecord = null;
                        if (pastedCount < shapeIndx) {
                            shapeRecord = shapeArray.get(pastedCount++);
                        }
                        if (pasteMode != 0) {
                            mergeLineSegments(sheet, content, toPaste, shapes, shapeObjHyperlinkMap);
                            content.clear();
                            shapeObjHyperlinkMap.clear();
                            link = null;
                            RootObject rootObj = (RootObject) item.getRootObject(subRoot[2],
                                    subRoot[0], subRoot[3], subRoot[4]);
                            Object cb = SheetRangeUtil.findAttachedData(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            Object embedded = SheetRangeUtil.findBinderObject(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            if (cb != null) {
                                toPaste.add(cb);
                                pastedCount = pastedCount + ((CellBlock) cb).getRowCount() * ((CellBlock) cb).getColumnCount() - 1;
                                shapes.add(link);
                            } else if (embedded != null && embedded instanceof EmbeddedNode) {
                                ce.add(exportShapeAsBitmap(sheet, (EmbeddedNode) embedded, sheetView, item));
                                needSetDraw = isNeedLayout;
                            } else if (shapeRecord != null && shapeRecord instanceof TextRun) {
                                content.add((TextRun) ((TextRun) shapeRecord).copyTo(
                                        item.getDataBinder().getContainer(subRoot[2]), -1, sheet, -1, 0,
                                        SheetRangeUtil.copyOptions));
                            }
                        } else {
                            content.clear();
                            shapeObjHyperlinkMap.clear();
                            link = null;
                            RootObject rootObj = (RootObject) item.getRootObject(subRoot[2],
                                    subRoot[0], subRoot[3], subRoot[4]);
                            Object cb = SheetRangeUtil.findAttachedData(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            Object embedded = SheetRangeUtil.findBinderObject(item.getDataBinder(),
                                    item.getDataBinder().getContainer(subRoot[2]), rootObj);
                            if (cb != null) {
                                toPaste.add(cb);
                                pastedCount = pastedCount + ((CellBlock) cb).getRowCount() * ((CellBlock) cb).getColumnCount() - 1;
                                shapes.add(link);
                            } else if (embedded != null && embedded instanceof EmbeddedNode) {
                                ce.add(exportShapeAsBitmap(sheet, (EmbeddedNode) embedded, sheetView, item));
                                needSetDraw = isNeedLayout;
                            } else if (shapeRecord != null && shapeRecord instanceof TextRun) {
                                content.add((TextRun) ((TextRun) shapeRecord).copyTo(
                                        item.getDataBinder().getContainer(subRoot[2]), -1, sheet, -1, 0,
                                        SheetRangeUtil.copyOptions));
                            }
                            pasteMode = 1;
                        }
                    } else if (subRoot[1] == 4325376) {
                        TextRun crs = (TextRun) item.getRootObject(subRoot[2], subRoot[0], subRoot[3], subRoot[4]);
                        if (crs.getText().charAt(0) != '\u0007') {
                            link = SheetRangeUtil.cloneCellFormat(crs,
                                    item.getDataBinder().getContainer(subRoot[2]).getBinder(), sheet);
                            if (sheetView != null) {
                                int bit = BitOps.findCode(crs.getAttrs(), 16370);
                                if (bit > 0) {
                                    if (SheetOps.isReadOnly(sheet.getWorkbook())) {
                                        MessageDialog.showMessage("w10087");
                                        return null;
                                    }
                                    CellCommand command = SheetRangeUtil.findLinkedCommand(sheet.getBinder(),
                                            sheetView.getEditor(), item.getDataBinder().getContainer(subRoot[2]), bit);
                                    if (command != null) {
                                        ce.add(command);
                                        needSetDraw = isNeedLayout;
                                        continue;
                                    }
                                }
                            }
                            char firstlyChar = crs.getText().charAt(0);
                            if (firstlyChar != '\b' && firstlyChar != '\u0007' && firstlyChar != '\u0002'
                                    && firstlyChar != '\u000e' && firstlyChar != '\f' && firstlyChar != '\u0001'
                                    && !SheetRangeUtil.hasMergeFlag(crs)
                                    && !SheetRangeUtil.hasSolidObjectType(crs, item.getDataBinder().getAttrStore(),
                                            (TextObjectNode) item.getAssistant().getRecord(34, (short) 0))) {
                                TextRun copied = (TextRun) crs.copyTo(item.getDataBinder().getContainer(subRoot[2]), -1,
                                        sheet, -1, 0, SheetRangeUtil.copyOptions);
                                content.add(copied);
                                shapeObjHyperlinkMap.put(copied, link);
                            } else if (crs.getText().charAt(0) == '\u0002') {
                                TextAttributes attr = AppLookup.getTextManager().getStyle(sheet, 7).getAttributes();
                                TextRun copied = new TextRun(
                                        sheet.getDocument().getAttrStore().addAttributes(new short[0], 268435470),
                                        new char[] { ' ' }, null, attr);
                                content.add(copied);
                                shapeObjHyperlinkMap.put(copied, link);
                            }
                        }
                    } else if (subRoot[1] == 1769472) {
                        if (subRoot[3] == 65) {
                            continue;
                        }
                        Workbook2 workbook = sheet.getWorkbook();
                        if (SheetOps.isReadOnly(workbook) || workbook.isSharing()) {
                            warnOnce(readOnlyMessage);
                            return null;
                        }
                        if (sheet.isProtected() && (sheet.getProtection() & 0x2000) == 0) {
                            autoLayout = true;
                            continue;
                        }
                        sobjAll[sIndex] = (ISolidObject) item.getRootObject(subRoot[2], subRoot[0], subRoot[3], subRoot[4]);
                        int ni;
                        ISolidObject sobj;
                        if ((sobjAll[sIndex].getObjectType() == 3
                                || sobjAll[sIndex].getObjectType() == 14
                                || sobjAll[sIndex].getObjectType() == 9)
                                && item.isFromSystem()) {
                            sobj = copyObjectWithColumn(sheetView, sheet.getBinder(), item.getBinderFileName(),
                                    sobjAll[sIndex]);
                            ni = sheet.getBinder().addObject(49, sobj);
                        } else if ((sobjAll[sIndex] instanceof GroupShape) && item.isFromSystem()) {
                            sobj = copyGroupWithColumn(sheetView, sheet.getBinder(),
                                    item.getDataBinder().getBinder(subRoot[2]), item.getBinderFileName(),
                                    (GroupShape) (sobjAll[sIndex]));
                            ni = sheet.getBinder().addObject(49, sobj);
                        } else {
                            ni = CellOps.copyObject(
                                    item.getDataBinder().getBinder(subRoot[2]), subRoot[3],
                                    subRoot[4], sheet.getBinder(), 49, -1, 0x20000000);
                            sobj = (ISolidObject) (sheet.getBinder().getObject(49, ni));
                        }
                        sobj.setColumnNumber(ni);
                        sobj.setIsDefaultName(true);
                        sobj.setLayoutType((byte) 5);
                        short[] old = ((SolidAttrs) sobj).getAttributes();
                        short[] nw = CellOps.filterAttributes(old, 16311);
                        ((SolidAttrs) sobj).setAttributes(nw);

                        if (sobj != null && sobj.getObjectType() == 8) {
                            if (sheet.getVersion() >= 465537) {
                                Image img = ImageUtils.toImage(new ISolidObject[] { sobj }, true);
                                CellOps.removeObject(sheet.getBinder(), 49, sobj.getColumnNumber(), 0);
                                CellCommand cs = insertString(ImageCodec.encode(img), sheet, sheetView, false);
                                ce.add(cs);
                                needSetDraw = true;
                                continue;
                            } else {
                                MacroComponent flex = (MacroComponent) sobj.getDataByPointer();
                                flex.pasteClear(sheet.getBinder(), sobj);
                                flex.setParent(sheet);
                            }
                        }
                        if (sheet.getVersion() >= 465537 && sobj != null && sobj.getObjectType() == 14) {
                            Image img = ImageUtils.toImage(new ISolidObject[] { sobj }, true);
                            CellOps.removeObject(sheet.getBinder(), 49, sobj.getColumnNumber(), 0);
                            CellCommand cs = insertString(ImageCodec.encode(img), sheet, sheetView, false);
                            ce.add(cs);
                            needSetDraw = true;
                            continue;
                        }

                        // smartLayout begin
                        if (containsEmbeddedContent(sobj)) {
                            ISolidObject[] objs = ((GroupObject) sobj).getObjects();
                            for (int k = 0; k < objs.length; k++) {
                                SolidContentInterface content1 = objs[k].getDataByPointer();
                                if (content1 != null && (content1 instanceof A11yAware)) {
                                    if (objs[k].getObjectType() == 28) {
                                        objs[k].setObjectType(7);
                                    }
                                    TextObjectNode node = null;
                                    if (null != textboxs && tIndex < textboxs.length
                                            && textboxs[tIndex] != null) {
                                        node = textboxs[tIndex++];
                                    }
                                    SheetRangeUtil.createFlowCommand((A11yAware) content1, node, objs[k], true,
                                            sheetView);
                                }
                            }
                        }
                        CellCommand command = replaceWithBitmap(sobjAll[sIndex], sobj, sheet, sheetView);
                        if (command != null) {
                            ce.add(command);
                        }
                        else {
                            sobj.clearLocationPoint();
                            sobj.setCellPosition(0);
                            SolidContentInterface content1 = sobj.getDataByPointer();
                            if (content1 != null && content1 instanceof ISolidContentEvent && sheetView != null) {
                                ((ISolidContentEvent) content1).addStateChangeListener(sheetView.getEditor());
                            }
                            if (content1 instanceof FormulaElement) {
                                toPaste.add(((FormulaElement) content1).clone());
                                Hyperlink hp = (Hyperlink) (sobj.getHyperLinkByPointer());
                                if (hp != null) {
                                    hp = (Hyperlink) (hp.clone(item.getDataBinder().getBinder(subRoot[2]), 30,
                                            sheet.getBinder(), 30, 0));
                                }
                                shapes.add(hp);
                                link = null;
                                CellOps.removeObject(sheet.getBinder(), 49, ni, sheet.getVersion());
                                sobj.dispose();
                                sobj = null;

                            } else {
                                if (content1 instanceof ImageContent) {
                                    if (SheetRangeUtil.canEditSheet(sheet.getDocument().getOptions())
                                            && sobj.getObjectType() != 14) {
                                        toPaste.add(content1);
                                        Hyperlink hp = (Hyperlink) (sobj.getHyperLinkByPointer());
                                        if (hp != null) {
                                            hp = (Hyperlink) (hp.clone(item.getDataBinder().getBinder(subRoot[2]), 30,
                                                    sheet.getBinder(), 30, 0));
                                        }
                                        shapes.add(hp);
                                        link = null;
                                        continue;
                                    }
                                    sobj.setCellPosition(1);
                                }
                                cloneObjAll[sIndex++] = sobj;
                                if (sheet.getVersion() >= 465537) {
                                    sobj.setHyperLinkByPointer(null);
                                }
                                if (drawingSelected) {
                                    if (!isShapeRangeCreated) {
                                        ISolidObject[] shapeArr = sheetView.getEditor().getSelectedObjects();
                                        for (int m = shapeArr.length - 1; m >= 0; m--) {
                                            shapeArr[m].setSelected(sheetView.getPrimaryToggle(), false);
                                            if (shapeArr[m].getObjectType() == 3
                                                    && (shapeArr[m].getDataByPointer() instanceof ChartContent)) {
                                                ((ChartContent) shapeArr[m].getDataByPointer()).getChart()
                                                        .setSelectedElement(-1);
                                            }
                                        }
                                        isShapeRangeCreated = true;
                                    }

                                    if (!needSetDraw) {
                                        offsetSteps++;
                                    }

                                    float[] coordinate = new float[3];
                                    coordinate[0] = ni;
                                    coordinate[1] = offsetSteps * 10;
                                    coordinate[2] = offsetSteps * 10;
                                    ce.add((CellCommand) sheet.getShapeHandler().call(15, coordinate));
                                } else {
                                    if (!needSetDraw) {
                                        dx = cellBounds.x - shapeBounds[0];
                                        dy = cellBounds.y - shapeBounds[1];
                                    }

                                    float[] coordinate = new float[3];
                                    coordinate[0] = ni;
                                    coordinate[1] = dx;
                                    coordinate[2] = dy;
                                    ce.add((CellCommand) sheet.getShapeHandler().call(15, coordinate));

                                }

                                if (content1 != null && (content1 instanceof A11yAware)) {
                                    if (sobj.getObjectType() == 28) {
                                        sobj.setObjectType(7);
                                    }
                                    TextObjectNode node = null;
                                    if (null != textboxs && tIndex < textboxs.length
                                            && textboxs[tIndex] != null) {
                                        node = textboxs[tIndex++];
                                    }
                                    ce.add(SheetRangeUtil.createFlowCommand((A11yAware) content1, node, sobj, true,
                                            sheetView));
                                    if (sheetView != null) {
                                        ce.add(new SolidObjectCommand(sobj, (A11yAware) content1,
                                                sheetView.getEditor()));
                                    }
                                } else if (sobj instanceof GroupObject) {
                                    ISolidObject[] objs = ((GroupObject) sobj).getObjects();
                                    for (int k = 0; k < objs.length; k++) {
                                        SolidContentInterface content3 = objs[k].getDataByPointer();
                                        if (content3 != null && (content3 instanceof A11yAware)) {
                                            if (objs[k].getObjectType() == 28) {
                                                objs[k].setObjectType(7);
                                            }
                                            TextObjectNode node = null;
                                            if (null != textboxs && tIndex < textboxs.length
                                                    && textboxs[tIndex] != null) {
                                                node = textboxs[tIndex++];
                                            }
                                            ce.add(SheetRangeUtil.createFlowCommand((A11yAware) content3, node,
                                                    objs[k], true, sheetView));
                                            if (sheetView != null) {
                                                ce.add(new SolidObjectCommand(objs[k],
                                                        (A11yAware) content3, sheetView.getEditor()));
                                            }
                                        }
                                    }

                                }
                                if (sobj.getObjectType() == 21 && !sobj.isOrganization()) {
                                    OrganizeUtil.layoutChildren(sheetView.getEditor(), (DragContext) sobj,
                                            ((DragContext) sobj).getDirectChild());
                                }
                                if (isNeedLayout) {
                                    cloneObjAll[sIndex - 1].setSelected(sheetView.getPrimaryToggle(), true);
                                }

                                cloneObjAll[sIndex - 1].clearOrganizeInfo();
                                needSetDraw = true;
                            }
                        }
                    }
                }
                mergeLineSegments(sheet, content, toPaste, shapes, shapeObjHyperlinkMap);
                shapes.add(link);
                if (sIndex > 0) {
                    ISolidObject[] soAfterSort = new ISolidObject[sIndex];
                    ISolidObject[] soAfterName = new ISolidObject[sIndex];

                    System.arraycopy(sobjAll, 0, soAfterSort, 0, sIndex);
                    System.arraycopy(cloneObjAll, 0, soAfterName, 0, sIndex);
                    CoordinateUtil.pairAlign(soAfterSort, soAfterName);
                    ce.add(sheet.getDocument().getCopyManager().registerCopies(item, soAfterSort, soAfterName,
                            sheet.getBinder()));
                    AppLookup.getShapeLinker().copyLinks(soAfterSort, soAfterName);
                    if (sheetView != null && soAfterName[0] != null) {
                        sheetView.getEditor().synchronizeState(soAfterName);
                    }
                    sheetView.getEditor().getModel().fireStateChangeEvent(
                            ChangeEventFactory.createSelectionEvent(sheetView.getEditor().getView(), soAfterName, true));
                }
            }
            content.clear();
            shapeObjHyperlinkMap.clear();
            link = null;
        }
        int shapeLen = toPaste.size();
        if (autoLayout && shapeLen == 0) {
            SheetUtil.clearState();
            MessageDialog.showMessage("w11393");
            return null;
        }

        for (int i = 0; i < shapeLen; i++) {
            if (toPaste.get(i) instanceof TableData && i + 1 < shapeLen) {
                Object o = toPaste.get(i + 1);
                if ((o instanceof TextRun) && !SheetRangeUtil.isValidText(((TextRun) o).getText())) {
                    toPaste.remove(o);
                    shapeLen--;
                }
            }
        }

        // 获取 item 循环次数和扩大的复制区域
        int[] pasteAreas = SheetRangeUtil.countPasteCells(sheet, item, currentRow, currentCol, toPaste);

        // 检查 领域溢出 和 单元格更新 问题
        String correctState = SheetRangeUtil.checkPasteError(sheet, currentRow, currentCol, pasteAreas[0],
                pasteAreas[1]);
        if (!"CORRECT".equals(correctState)) {
            if (!"w20060".equals(correctState)) {
                MessageDialog.showMessage(correctState);
                return null;
            } else {
                int flag = MessageDialog.showMessage(correctState);
                if (flag == 2) {
                    return null;
                }
            }
        }

        // 粘贴时区域有公式 需要提示用户的操作
        int tipEvent = SheetOps.confirmOverwrite(sheet, currentRow, currentCol,
                pasteAreas[0] - currentRow + 1, pasteAreas[1] - currentCol + 1);
        if (tipEvent == 2) {
            return null;
        }

        Workbook2 book = sheet.getWorkbook();
        ce.add(DoorCheck.getConflictView(book));
        // 被粘贴的区域 用来计算单元格格式 之间区别
        ce.add(RangeEditor.saveFormats(sheet, currentRow, currentCol, pasteAreas[0], pasteAreas[1], false));

        // 粘贴过程中暂时关闭该状态，结束后恢复原值
        int objLen = toPaste.size();
        boolean o = book.isLayoutFrozen();
        // 强制设为 false
        book.setLayoutFrozen(false);

        try {
            ce.add(new CellChangeRecord(sheet, currentRow, currentCol, pasteAreas[0], pasteAreas[1]));
            for (int i = currentRow; i <= pasteAreas[0]; i++) {
                for (int j = currentCol; j <= pasteAreas[1]; j++) {
                    sheet.setCell(i, j, null);
                }
            }
            for (int i = 0; i < objLen; i++) {
                if (currentRow > 1048575) {
                    currentRow = 1048575;
                    break;
                }
                if (currentCol > 16383) {
                    currentCol = 16383;
                    break;
                }
                Object value = toPaste.get(i);
                Hyperlink link2 = (Hyperlink) shapes.get(i);
                if (value instanceof TextRun) {
                    String text = ((TextRun) value).getText();
                    if (text.length() == 1 && (text.charAt(0) == '\b'
                            || text.charAt(0) == '\n' || text.charAt(0) == '\u0006')) {
                        continue;
                    }
                    AttrStore style = sheet.getDocument().getAttrStore();
                    short[] sattrs = style.getAttributes(268435470, ((TextRun) value).getAttrIndex());
                    int attrIndex = style.addAttributes(sattrs, 268435470);
                    int formatIndex = sheet.getCellFormatIndex(currentRow, currentCol);
                    int mergedIndex = ((CellFormatTable) book.getFormatTable()).mergeFormat(formatIndex, attrIndex);
                    CellFormat cellStyle = book.getFormatTable().getFormat(mergedIndex);
                    if (cellStyle == null) {
                        ce.add(new CellFormatChange(sheet, currentRow, currentCol, currentRow, currentCol, 1));
                        sheet.setCellFormatIndex(currentRow, currentCol, -2, 1);
                    }
                    ce.add(sheet.setCellFormat(currentRow, currentCol, cellStyle, 5));
                    if (BitOps.findCode(sattrs, 152) >= 0) {
                        TextAttributes attr = AppLookup.getTextManager().getStyle(sheet, 7).getAttributes();
                        TextRun newTr = new TextRun(sheet.getDocument().getAttrStore().addAttributes(new short[0], 268435470),
                                new char[] { '\n' }, null, attr);
                        ce.add(sheet.setCellValues(currentRow, currentCol, 1, 1,
                                EmbedHelper.joinRuns(sheet, new TextRun[] { (TextRun) value, newTr }), 5));
                    } else {
                        text = text.replaceAll("\n", "").replaceAll("\r", "");
                        while (text.length() > 0 && text.charAt(text.length() - 1) == '\u000b') {
                            text = text.substring(0, text.length() - 1);
                        }
                        boolean colChanged = false;
                        if (text.indexOf(11) != -1) {
                            text = text.replaceAll("\u000b", "\n");
                            colChanged = true;
                        }
                        Object formula = parseCellValue(text, sheet, currentRow, currentCol);
                        if (formula != text) {
                            CellFormat cellStyle1 = FormulaEvaluator.getDefaultFormat(sheet);
                            if (colChanged) {
                                if (cellStyle1 == null) {
                                    cellStyle1 = new CellFormat(book.getDocument());
                                }
                                cellStyle1.setWrapText(true);
                            }
                            ce.add(sheet.applyFormat(currentRow, currentCol, cellStyle1));
                        } else if (colChanged) {
                            if (cellStyle == null) {
                                cellStyle = new CellFormat(book.getDocument());
                            }
                            cellStyle.setWrapText(true);
                            ce.add(sheet.applyFormat(currentRow, currentCol, cellStyle));
                        }
                        ce.add(sheet.setCellValues(currentRow, currentCol, 1, 1, formula, 5));
                    }
                    currentRow++;
                } else if (value instanceof CellBlock) {
                    CellBlock cb = ((CellBlock) value);
                    // 需要得到该区域拓展后的目标范围
                    int cbSr = cb.getStartRow();
                    int cbSc = cb.getStartColumn();
                    int cbEr = cb.getEndRow();
                    int cbEc = cb.getEndColumn();
                    int sheetIdx = cb.getSheetIndex();
                    Sheet sheet2 = item.getDataBinder().getSheet(sheetIdx);

                    Vector mergedRegions = sheet2.getMergedRegions();
                    TableStyle tableStyle = buildCellFormat(sheet2);
                    int defaultIndex2 = sheet2.getDefaultFormatIndex();
                    if (defaultIndex2 != -1) {
                        defaultIndex2 = AttrStore.mapIndex(item.getDataBinder().getAttrStore(),
                                sheet.getDocument().getAttrStore(), 268435484, defaultIndex2, 0);
                    }
                    CellFormat dformat = book.getFormatTable().getFormat(defaultIndex2);
                    PasteCell[][] clearObjs = new PasteCell[cb.getRowCount()][cb.getColumnCount() - 1];
                    for (int m = cbSr; m <= cbEr; m++) {
                        nextCol = Math.max(nextCol, currentCol);
                        for (int n = cbSc; n < cbEc; n++) {
                            PasteCell clearObj = new PasteCell();
                            clearObjs[m][n] = clearObj;
                            Object fillData = getCellSource(sheet2, m, n);
                            boolean isFirstCol = (n == cbSc);
                            boolean isEndCol = (n == cbEc - 1);
                            boolean isFirstRow = (m == cbSr);
                            boolean isEndRow = (m == cbEr);
                            int cellStyleIdx2 = sheet2.getCellFormatIndex(m, n);
                            if (cellStyleIdx2 != -1) {
                                cellStyleIdx2 = AttrStore.mapIndex(item.getDataBinder().getAttrStore(),
                                        sheet.getDocument().getAttrStore(), 268435484, cellStyleIdx2, 0);
                            }
                            CellFormat dformat2 = book.getFormatTable().getFormat(cellStyleIdx2);
                            CellFormat dformat3 = dformat2 != null ? (CellFormat) dformat2.clone() : null;
                            if (dformat != null) {
                                CellFormat cf = (CellFormat) dformat.clone();
                                if (dformat3 != null) {
                                    cf.merge(dformat3);
                                }
                                dformat3 = cf;
                            }
                            CellFormat cf = SheetRangeUtil.mergeCellStyle(dformat3, tableStyle, isFirstCol,
                                    isEndCol, isFirstRow, isEndRow);
                            clearObj.setFormat(cf);

                            if (cf != null && cf.merged) {
                                int[] mergeAttr = SheetRangeUtil.findDoorAttr(mergedRegions, m, n);
                                if (mergeAttr[0] != 1 || mergeAttr[1] != 1) {
                                    clearObj.setRowSpan(mergeAttr[0]);
                                    clearObj.setColumnSpan(mergeAttr[1]);
                                }
                            }
                            if ((fillData instanceof SharedFormula)) {
                                SheetRangeUtil.pasteRangeCells(sheet, item, sheet2, (SharedFormula) fillData, clearObj);
                            }
                        }
                    }
                    SheetRangeUtil.normalizeCellRefs(clearObjs, sheet.getDocument().getAttrStore());
                    int[] gtRange = SheetRangeUtil.computeBounds(clearObjs);

                    ce.add(new CellChangeRecord(sheet, currentRow, currentCol, currentRow + gtRange[0],
                            currentCol + gtRange[1], 1));
                    int[] clRange = SheetRangeUtil.computeGridSize(sheet, currentRow, currentCol, clearObjs, ce);
                    currentRow = clRange[0];
                    nextCol = Math.max(nextCol, clRange[1]);
                } else if (value instanceof FormulaElement) {
                    ce.add(sheet.setCellValues(currentRow, currentCol, 1, 1, value, 5));
                    currentRow++;
                } else if (value instanceof ImageContent) {
                    PictureInsertHelper.prepareCell(sheet, currentRow, currentCol,
                            sheet.getDocument().getOptions().getPageSetup().getPageOrder() == 1);
                    CellCommand ca = sheet.setCellValues(currentRow, currentCol, 1, 1, value, 5);
                    ce.add(ca);
                    currentRow++;
                } else if (link2 != null) {
                    // 在这种情况下粘贴超链格式
                    ce.add(sheet.setCellValues(currentRow, currentCol, 1, 1, ((SharedFormula) value).getText(), 5));
                    currentRow++;
                } else {
                    CellText ct = SheetRangeUtil.getFirstObject((SharedFormula) value);
                    AttrStore style = sheet.getDocument().getAttrStore();
                    short[] sattrs = style.getAttributes(268435470, ct.getAttrIndex());
                    int attrIndex = style.addAttributes(sattrs, 268435470);
                    int formatIndex = sheet.getCellFormatIndex(currentRow, currentCol);
                    int mergedIndex = ((CellFormatTable) book.getFormatTable()).mergeFormat(formatIndex, attrIndex);
                    CellFormat cellStyle = book.getFormatTable().getFormat(mergedIndex);
                    if (cellStyle == null) {
                        ce.add(new CellFormatChange(sheet, currentRow, currentCol, currentRow, currentCol, 1));
                        sheet.setCellFormatIndex(currentRow, currentCol, -2, 1);
                    }
                    ce.add(sheet.setCellFormat(currentRow, currentCol, cellStyle, 5));
                    if (isNumericValue(sheet, (SharedFormula) value)
                            || ((SharedFormula) value).hasFormatting()) {
                        String text = ((SharedFormula) value).getText();
                        if (text.length() == 1
                                && (text.charAt(0) == '\b' || text.charAt(0) == '\n'
                                        || text.charAt(0) == '\u0006')) {
                            continue;
                        }
                        if (BitOps.findCode(sattrs, 152) >= 0) {
                            TextAttributes attr = AppLookup.getTextManager().getStyle(sheet, 7).getAttributes();
                            TextRun newTr = new TextRun(sheet.getDocument().getAttrStore().addAttributes(new short[0], 268435470),
                                    new char[] { '\n' }, null, attr);
                            ce.add(sheet.setCellValues(currentRow, currentCol, 1, 1,
                                    EmbedHelper.joinRuns(sheet,
                                            new TextRun[] { (TextRun) value, newTr }), 5));
                        } else {
                            text = text.replaceAll("\n", "").replaceAll("\r", "");
                            while (text.length() > 0 && text.charAt(text.length() - 1) == '\u000b') {
                                text = text.substring(0, text.length() - 1);
                            }
                            boolean colChanged = false;
                            if (text.indexOf(11) != -1) {
                                text = text.replaceAll("\u000b", "\n");
                                colChanged = true;
                            }
                            Object formula = parseCellValue(text, sheet, currentRow, currentCol);
                            if (formula != text) {
                                CellFormat cellStyle1 = FormulaEvaluator.getDefaultFormat(sheet);
                                if (colChanged) {
                                    if (cellStyle1 == null) {
                                        cellStyle1 = new CellFormat(book.getDocument());
                                    }
                                    cellStyle1.setWrapText(true);
                                }
                                ce.add(sheet.applyFormat(currentRow, currentCol, cellStyle1));
                            } else if (colChanged) {
                                if (cellStyle == null) {
                                    cellStyle = new CellFormat(book.getDocument());
                                }
                                cellStyle.setWrapText(true);
                                ce.add(sheet.applyFormat(currentRow, currentCol, cellStyle));
                            }
                            ce.add(sheet.setCellValues(currentRow, currentCol, 1, 1, formula, 5));
                        }
                        currentRow++;
                    } else {
                        String text = ((SharedFormula) value).getText();
                        if ((text.length() == 1
                                && (text.charAt(0) == '\b' || text.charAt(0) == '\n'))
                                || (text.length() == 2
                                        && (text.charAt(0) == ' ' || text.charAt(0) == '\0'
                                                || text.charAt(0) == '\u0001')
                                        && text.charAt(1) == '\n')) {
                            continue;
                        }
                        ce.add(sheet.setCellValues(currentRow, currentCol, 1, 1, value, 5));
                        currentRow++;
                    }
                }
                if (link2 != null) {
                    sheet.setHyperlink(currentRow - 1, currentCol, link2, 1);
                    ce.add(CellFormatActions.applyHyperlinkStyle(sheet, currentRow - 1, currentCol, currentRow - 1,
                            currentCol, true, 5));
                }
            }
            ce.add(sheet.updateRowHeights(nextRow, currentRow));
            if (sheetView != null) {
                if (needSetDraw) {
                    if (isNeedLayout) {
                        sheetView.refresh();
                        sheetView.getPrimaryToggle().requestFocus();
                    }
                    sheetView.getPrimaryToggle().setDrawingMode(true);
                    ISolidObject[] sols = (ISolidObject[]) sheet.getShapeHandler().call(8, null);
                    if (null != sols) {
                        if (sols.length == 1) {
                            sheetView.getFrame()
                                    .nameField.setText(SelectionUtil.getName(sols[0]));
                        } else {
                            sheetView.getFrame().nameField.setText("");
                        }
                    } else {
                        Vector srs = new Vector();
                        int endRow = currentRow == nextRow ? currentRow : currentRow - 1;
                        int endCol = currentCol == nextCol ? nextCol : nextCol - 1;

                        appendedRows = appendMode ? appendedRows + endRow - nextRow + 1 : 0;
                        appendedColumns = appendMode ? (appendedColumns < (endCol - currentCol + 1)
                                ? (endCol - currentCol + 1) : appendedColumns) : 0;
                        if (!appendMode) {
                            srs.add(new CellRange(nextRow, currentCol, endRow, endCol));
                            sheetView.setSelection(srs);
                        }
                        Recalc.invalidate(book.getDocument().getOptions());
                        LinkOps.updateLinks(nextRow, currentCol,
                                endRow - nextRow + 1, endCol - currentCol + 1, sheet);
                        Recalc.recalcRange(book, sheet, nextRow, currentCol, endRow,
                                endCol);
                    }
                    sheetView.getEditor().getModel().fireStateChangeEvent(
                            ChangeEventFactory.createSelectionEvent(sheetView.getEditor().getView(), sols, true));
                    ce.add(new SelectionChangeCommand(sheetView.getEditor(), allShapeBeforePaste, sols));
                } else {
                    Vector srs = new Vector();
                    int endRow = currentRow == nextRow ? currentRow : currentRow - 1;
                    int endCol = currentCol == nextCol ? nextCol : nextCol - 1;
                    appendedRows = appendMode ? appendedRows + endRow - nextRow + 1 : 0;
                    appendedColumns = appendMode ? (appendedColumns < (endCol - currentCol + 1)
                            ? (endCol - currentCol + 1) : appendedColumns) : 0;
                    if (!appendMode) {
                        srs.add(new CellRange(nextRow, currentCol, endRow, endCol));
                        sheetView.setSelection(srs);
                    }
                    Recalc.invalidate(book.getDocument().getOptions());
                    LinkOps.updateLinks(nextRow, currentCol,
                            endRow - nextRow + 1, endCol - currentCol + 1, sheet);
                    Recalc.recalcRange(book, sheet, nextRow, currentCol, endRow,
                            endCol);
                }
            }
            ce.end();
            return ce;
        } finally {
            // 恢复原来的值
            book.setLayoutFrozen(o);
        }
    }
}
