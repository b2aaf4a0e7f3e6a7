package app.paste;

import app.formula2.FormulaEvaluator;
import app.sheet.cellvalue.ChartContent;
import app.clip.ClipAssistant;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SheetUtil;
import b.g.format.ErrorValue;
import app.media.CloneableValue;
import app.link.area.EmbeddedObject;
import app.editor.RefNVector;
import emo.ss1.Sheet;
import app.editor.Workbook;
import app.formula.ref.RefUpdater;
import app.formula.shared.SharedFormula;
import app.layer.SheetShapeModel;
import app.node.CellRecord;
import app.text.cell.CellSource;
import app.text.source.ContentSource;
import app.view.EmbeddedShape;
import app.editor2.SheetView;
import app.dnd.ChangeEventFactory;
import shape.group.GroupObject;
import shape.group.TextBoxObject;
import shape.line.ConnectorShape;
import shape.ops.CoordinateUtil;
import shape.ops.TextBoxUpdater;

import emo.commonkit.image.ImageCodec;
import emo.doors.AttrStore;
import emo.doors.AttributeHolder;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.ChangeLog;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.check.EditCheck;
import app.system.AppSystem;
import app.system.MessageCenter;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class ClipPasteHelper {
    private static String errorKey        = "w10087";
    /**
     * Backs get/setSuppressText. It is static, so one value is shared by every caller.
     */
    private static boolean dirty    = false;
    /**
     * Backs get/setSuppressImage. It is static, so one value is shared by every caller.
     */
    private static boolean busyFlag   = false;


    /**
     * Records every shape in the column range ds..de and row range y1..y3 as a root of the clip
     * item, except types 16 and 10. A source node is made for each shape or group child whose
     * content is a ContentSource. With move set, each shape is first copied into the item's data
     * binder. Returns without change when there is no sheet, no shape model, no text objects or no
     * shapes in range.
     */
    protected static void attachTextNodes(Sheet sheet, ClipItem aItem, int ds, int de, int y1, int y3, boolean move) {

        if(sheet==null) {
            return;
        }
        SheetShapeModel miscpu = (SheetShapeModel)sheet.getShapeModel();
        if(miscpu==null) {
            return;
        }
        int[] textLstIndex = miscpu.getTextObjectIndexes();
        if(textLstIndex==null || textLstIndex.length==0) {
            return;
        }

        Vector shapeList = miscpu.getShapesInRange(ds, y1, de, y3, true);
        if(shapeList==null || shapeList.size()==0) {
            return;
        }

        ArrayList nodeList = new ArrayList();
        CellRange sRange = SheetRangeUtil.createRange(sheet.getDocument().getName(),
                sheet.getWorkbook().getActiveIndex(), sheet.getId(), ds, de, y1, y3);
        sRange.getStartColumn();
        sRange.getStartRow();
        sRange.getEndColumn();
        sRange.getEndRow();

        // With no roots yet, a one-slot array is made so that slot 0 can receive this call's
        // entries.
        int[][][] dFlags = aItem.getRoots();
        if(dFlags==null || dFlags.length==0) {
            dFlags = new int[1][][];
        }

        // This array is sized for every shape in range, but only the first iShape slots are
        // filled, because types 16 and 10 are skipped. Everything after this is sized by iShape.
        int[] pShapeList = new int[shapeList.size()];
        int iShape = 0;
        for(int i1=0;i1<shapeList.size();i1++) {

            if (((ISolidObject) shapeList.get(i1)).getObjectType() != 16 &&
                    ((ISolidObject) shapeList.get(i1)).getObjectType() != 10)
                pShapeList[iShape++] = miscpu.indexOf((ISolidObject) shapeList.get(i1));

        }

        Sheet destSheet = (Sheet)aItem.getDataBinder().findById(sheet.getId());
        int[][] docRoots = new int[iShape][];
        ISolidObject[] shapes = new ISolidObject[iShape];
        ISolidObject[] newShapes = move ? new ISolidObject[iShape] : null;
        ((SheetShapeModel)destSheet.getShapeModel()).reserve(iShape);
        ChangeLog changeLog = sheet.getChangeLog();
        int[] pCols = new int[iShape];
        for(int i1=0;i1<iShape;i1++) {
            shapes[i1] = (ISolidObject)changeLog.getObject(49, pShapeList[i1]);
            if(move) {
                pCols[i1] = CellOps.copyObject(changeLog, 49, pShapeList[i1], aItem.getDataBinder(), 49, -1, 268435456);
                newShapes[i1] = (ISolidObject)aItem.getDataBinder().findById(sheet.getChangeLog().getId()).getObject(49, pCols[i1]);
                if(newShapes[i1] != null) {
                    newShapes[i1].setColumnNumber(pCols[i1]);
                }
                // When moving, the root entry points at the copy's index instead of the original.
                // pasteClipItems reads field 2 as the change log id and field 4 as the object
                // index.
                docRoots[i1] = new int[]{1, 1769472, changeLog.getId(), 49, pCols[i1],-1, -1};
            }
            else {
                docRoots[i1] = new int[]{1, 1769472, changeLog.getId(), 49, pShapeList[i1],-1, -1};
            }
            SolidContentInterface dData = shapes[i1].getDataByPointer();
            if(dData!=null && dData instanceof ContentSource) {
                ContentSource ob = (ContentSource)dData;
                SharedFormula shForm = ob.getFormula();
                CellRecord sourceNode = ob.getOwner().getNodeFactory().createNode(
                        aItem.getDataBinder(), shForm);
                nodeList.add(sourceNode);
                if(newShapes!=null) {
                    SheetRangeUtil.attachSource((ContentSource)newShapes[i1].getDataByPointer(),
                            sourceNode, newShapes[i1], false, null);
                }
            } else if(shapes[i1] instanceof GroupObject) {
                ISolidObject[] objects = ((GroupObject)shapes[i1]).getObjects();
                GroupObject newGroup = newShapes==null ? null : (GroupObject)newShapes[i1];

                ISolidObject[] newObjects = newGroup==null ? null : newGroup.getObjects();
                for(int i=0; i<objects.length; i++) {
                    if(objects[i]==null) {
                        continue;
                    }
                    dData = objects[i].getDataByPointer();
                    if(dData!=null && dData instanceof ContentSource) {
                        ContentSource ob = (ContentSource)dData;
                        SharedFormula shForm = ob.getFormula();
                        CellRecord sourceNode = ob.getOwner().getNodeFactory().createNode(
                                aItem.getDataBinder(), shForm);
                        nodeList.add(sourceNode);
                        if(newObjects!=null) {
                            // This relies on the copied group listing its children in the same
                            // order and number as the source group.
                            SheetRangeUtil.attachSource((ContentSource)newObjects[i].getDataByPointer(),
                                    sourceNode, newObjects[i], false, null);
                        }
                    }
                }
            }
            // The source shape's organize info is cleared whether or not it had content.
            shapes[i1].clearOrganizeInfo();
        }
        // The change for all copies is fired once, after every copy exists. The source and copy
        // arrays are then synced pairwise.
        if(newShapes!=null) {
            destSheet.getChangeLog().fireChange(201, 43, pCols);
            CoordinateUtil.syncObjects(shapes, newShapes);
        }


        // Entries already in the first root group are kept at the front and the new ones are
        // appended. For example, 2 existing entries plus 3 shapes give 5 entries, with the new
        // ones at 2..4.
        if(dFlags[0] != null && dFlags[0].length != 0)
        {
            int sLen = dFlags[0].length;
            int[][] roots = new int[sLen+docRoots.length][];
            System.arraycopy(dFlags[0], 0, roots, 0, sLen);
            System.arraycopy(docRoots, 0, roots, sLen, docRoots.length);
            docRoots = roots;
        }
        dFlags[0] = docRoots;
        // Text-object nodes are only set when at least one ContentSource was found. Otherwise
        // whatever the item held before is left as it is.
        if(nodeList.size()>0) {
            aItem.setTextObjectNodes((CellRecord[])nodeList.toArray(new CellRecord[0]));
        }


        aItem.setRoots(dFlags);
    }


    /**
     * Applies each range of a 2-D grid to the sheet. The column count comes from the first row, so
     * every row needs at least that many entries and none may be null.
     */
    protected static void applyDoorGrid(AppSystem aSys, String sName, int iSheet, ClipItem item,
                                        CellRange[][] oSource, boolean keepInfo) {
        if(oSource==null) {
            return;
        }
        int row = oSource.length;
        if(row<=0) {
            return;
        }
        if(oSource[0]==null) {
            return;
        }
        int col = oSource[0].length;
        for(int i1=0; i1<row; i1++) {
            for(int i2=0; i2<col; i2++) {
                CellRange oRange = oSource[i1][i2];
                applyToSheet(aSys, sName, iSheet, item, oRange.getStartColumn(), oRange.getStartRow(),
                        oRange.getEndColumn(), oRange.getEndRow(), keepInfo);
            }
        }
    }


    /**
     * Copies the sheet, column and row attributes for the inclusive range, plus widths and heights
     * that fore sets explicitly. Attributes are copied between the two documents' stores, so the
     * index in applier can differ from the one in fore. A null fore changes nothing, while applier
     * must be non-null.
     */
    protected static void copyCellStyles(Sheet fore, int sCol, int sRow, int eCol, int eRow, Sheet applier) {
        if(fore==null) {
            return;
        }
        // -1 means no attribute, so nothing is copied.
        if(fore.getSheetAttribute() != -1) {
            int iAtt = fore.getSheetAttribute();
            int bAtt = AttrStore.copyAttribute(fore.getDocument().getAttributeStore(), applier.getDocument().getAttributeStore(),
                    268435484, iAtt, 0);
            applier.setSheetAttribute(bAtt);
        }
        applier.setBorderFlags((byte)17);

        for(int i=sCol; i<=eCol; i++) {
            if(fore.hasColumnWidth(i)) {
                applier.setColumnWidth(i, fore.getColumnWidth(i), false, 0);
            }
            if(fore.getColumnAttribute(i) != -1) {
                int iAtt = fore.getColumnAttribute(i);
                int bAtt = AttrStore.copyAttribute(fore.getDocument().getAttributeStore(), applier.getDocument().getAttributeStore(),
                        268435484, iAtt, 0);
                applier.setColumnAttribute(i, bAtt, 0);
            }
        }

        for(int i=sRow; i<=eRow; i++) {
            if(fore.hasRowHeight(i)) {
                applier.setRowHeight(i, fore.getRowHeight(i), false, 0);
            }
            if(fore.getRowAttribute(i) != -1) {
                int iAtt = fore.getRowAttribute(i);
                int bAtt = AttrStore.copyAttribute(fore.getDocument().getAttributeStore(), applier.getDocument().getAttributeStore(),
                        268435484, iAtt, 0);
                applier.setRowAttribute(i, bAtt, 0);
            }
        }
    }

    /**
     * If the pasted object holds embedded content, it is replaced by a bitmap rendered from
     * overObject, the source shape. For a group, the first child with EmbeddedObject or
     * CloneableValue content decides, and the whole group is replaced. Returns null when nothing
     * was replaced, and the caller then places the shape normally.
     */
    private static CellCommand replaceWithBitmap(ISolidObject overObject, ISolidObject object, Sheet sheet, SheetView sView) {
        SolidContentInterface iData = object.getDataByPointer();
        if(iData!=null && iData instanceof EmbeddedObject) {

            // The image is rendered before the cache is cleared.
            Image img = ImageUtils.createImage(new ISolidObject[]{overObject}, true);
            String sData = ImageCodec.saveImage(img);
            if(overObject!=null) {
                SolidContentInterface oData = overObject.getDataByPointer();
                if(oData!=null && oData instanceof EmbeddedObject) {
                    ((EmbeddedObject)oData).clearCache();
                }
            }

            // Connectors are detached from this object before it is removed and disposed.
            Enumeration con = object.getConnector();
            if(con!=null) {
                for(;con.hasMoreElements();) {
                    ISolidObject temp = (ISolidObject)con.nextElement();
                    ConnectorShape shapeData = (ConnectorShape)temp.getShapeByPointer();
                    shapeData.setStartTarget(temp, null);
                    shapeData.setEndTarget(temp, null);
                }
            }

            CellOps.removeObject(sheet.getChangeLog(), 49, object.getColumnNumber(), 0);
            object.dispose();
            object = null;
            return insertString(sData, sheet, sView, false);
        } else if (object instanceof GroupObject) {

            ISolidObject[] objects = ((GroupObject)object).getObjects();
            boolean find = false;
            String sData = null;
            for(int i=0; i<objects.length; i++) {
                if(objects[i]==null) {
                    continue;
                }
                iData = objects[i].getDataByPointer();
                if(iData!=null && (iData instanceof EmbeddedObject || iData instanceof CloneableValue)) {
                    if(!find) {

                        Image img = ImageUtils.createImage(new ISolidObject[]{overObject}, true);
                        sData = ImageCodec.saveImage(img);
                        if(overObject!=null) {
                            SolidContentInterface oData = overObject.getDataByPointer();
                            if(oData!=null && oData instanceof EmbeddedObject) {
                                ((EmbeddedObject)oData).clearCache();
                            }
                        }
                    }
                    find = true;
                    Enumeration con = object.getConnector();
                    if(con!=null) {
                        for(;con.hasMoreElements();) {
                            ISolidObject temp = (ISolidObject)con.nextElement();
                            ConnectorShape shapeData = (ConnectorShape)temp.getShapeByPointer();
                            shapeData.setStartTarget(temp, null);
                            shapeData.setEndTarget(temp, null);
                        }
                    }

                    CellOps.removeObject(sheet.getChangeLog(), 49, object.getColumnNumber(), 0);
                    object.dispose();
                    object = null;
                    break;
                }
            }
            if(find) {
                return insertString(sData, sheet, sView, false);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * True only for a group with a non-null child whose content is EmbeddedObject or
     * CloneableValue. Non-groups give false.
     */
    private static boolean containsEmbeddedContent(ISolidObject object) {
        ISolidObject[] objects = null;
        SolidContentInterface iData = object.getDataByPointer();
        if (object instanceof GroupObject) {
            objects = ((GroupObject) object).getObjects();
        } else {
            return false;
        }
        for(int i=objects.length; --i>=0; ) {
            if(objects[i]==null) {
                continue;
            }
            iData = objects[i].getDataByPointer();
            if(iData!=null && (iData instanceof EmbeddedObject || iData instanceof CloneableValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file name is the binder file name up to its last '.', which must be present. For
     * example, "book.xls" with chart id 7 and shape index 2 gives "book_7_2.bmp". Without a host
     * object the name is "book_2.bmp". If that file doesn't exist, the shape is rendered and the
     * encoded image is inserted instead of the name.
     */
    private static CellCommand exportShapeAsBitmap(Sheet sheet, EmbeddedObject iData, SheetView sView, ClipItem item) {
        EmbeddedShape shape = (EmbeddedShape)iData;

        ISolidObject object = shape.getHostObject();

        String name = item.getBinderFileName();
        int pos = name.lastIndexOf('.');
        name = name.substring(0, pos);
        String fileName = null;
        if (object!=null) {
            // The host object's content must be a ChartContent.
            int chart_id = ((ChartContent) object.getDataByPointer()).getChartId();
            fileName = name + "_" + Integer.toString(chart_id) + "_" +
                    Integer.toString(shape.getShapeIndex()) + ".bmp";
        } else {
            fileName = name + "_" + Integer.toString(shape.getShapeIndex()) + ".bmp";
            File file = new File(fileName);
            if (!file.exists()) {
                object = sView.getShapeEditor().getSolidObject(iData);
                object.setFillAttLib(object.getFillInfo().cloneFillAttr(object.getShareAttLib(),
                        object.getFillAttRow(), object.getFillAttLib(), false));
                object.setSize(shape.getWidth(false), shape.getHeight(false));
                Image img = ImageUtils.createImage(new ISolidObject[]{object}, true);
                String sData = ImageCodec.saveImage(img);

                // Data and shape pointers are released before the temporary object is disposed.
                sheet.getChangeLog().release(48, object.getDataPointer());

                sheet.getChangeLog().release(26, object.getShapePointer());

                object.dispose();
                return insertString(sData, sheet, sView, false);
            }
        }
        return insertString(fileName, sheet, sView, false);
    }

    /**
     * Pastes every shape root in the clip's cell sources onto sw and collects the edits in one
     * compound edit. Only entries whose field 1 is 1769472 and whose field 3 isn't 65 are handled.
     */
    private static CellCommand pasteClipItems(Sheet sw, ClipItem item, SheetView sView) {
        float[] oPos = SheetRangeUtil.getOrigin(item);
        Rectangle oRect = new Rectangle(0, 0, 0, 0);
        if(sView!=null) {
            oRect = sView.getCellBounds(0, sView.getActiveRow(),
                    sView.getActiveColumn(), false);
        }
        // This is the offset from the clip origin to the active cell. For example, a cell at (120,
        // 40) and an origin at (100, 10) give hOff 20 and vOff 30. With no view the cell rectangle
        // stays at 0,0, so the offset becomes the negated origin.
        float hOff = oRect.x - oPos[0];
        float vOff = oRect.y - oPos[1];

        CellSource[][] cellsObjects = ((ClipAssistant)item.getAssistant()).getCellSources();

        CompoundEdit compoundEdit = new CompoundEdit();

        java.util.Vector immediEditShapes = new java.util.Vector();
        java.util.Vector immediEditBackShapes = new java.util.Vector();
        for (int i = 0; i < cellsObjects.length; i++) {
            // Every row is walked with the first row's length, so the grid must be rectangular.
            for (int k = 0; k < cellsObjects[0].length; k++) {
                int[][] rootFlags = cellsObjects[i][k] == null ? null : cellsObjects[i][k].getRootFlags();
                CellRecord[] sources = (CellRecord[]) (cellsObjects[i][k] == null ? null : cellsObjects[i][k].getSourceNodes());
                // Source nodes are handed out in order, one per ContentSource met in this cell. A
                // missing or null entry leaves that shape attached to a null source.
                int curSourceIndex = 0;
                if (rootFlags != null) {
                    for (int j = 0; j < rootFlags.length; j++) {
                        if (rootFlags[j][1] == 1769472) {
                            if (rootFlags[j][3] != 65) {
                                int[] kp = rootFlags[j];
                                Workbook book = sw.getWorkbook();
                                // On a locked or read-only workbook the whole paste returns null.
                                // Shapes already pasted for earlier entries stay on the sheet, and
                                // the edits collected so far are not returned.
                                if (EditCheck.isLocked(book) || book.isReadOnly()) {
                                    MessageCenter.showError(errorKey);
                                    return null;
                                }
                                ChangeLog sLog = item.getDataBinder().getChangeLog(rootFlags[j][2]);
                                ISolidObject sourceObject = (ISolidObject)sLog.getObject(49, kp[4]);
                                // Both lists get their entry before any branch below can continue.
                                // That keeps the source shapes and the pasted shapes index-aligned
                                // for createPasteEdit and replaceObjects.
                                immediEditBackShapes.add(sourceObject);
                                int newShapeP = CellOps.pasteObject(
                                        item.getDataBinder().getChangeLog(rootFlags[j][2]), kp[3],
                                        kp[4], sw.getChangeLog(), 49, -1, 536870912);
                                ChangeLog newLog = sw.getChangeLog();
                                ISolidObject newShape = (ISolidObject)newLog.getObject(49, newShapeP);
                                newShape.setColumnNumber(newShapeP);
                                immediEditShapes.add(newShape);

                                newShape.clearLocationPoint();
                                newShape.setCellPosition(0);

                                short[] atts = ((AttributeHolder) newShape).getAttributes();
                                atts = CellOps.filterAttributes(atts, 16311);
                                ((AttributeHolder) newShape).setAttributes(atts);
                                // Type 8 becomes an image when the sheet id is at least 465537.
                                // Otherwise its macro component is cleared and reparented to sw.
                                if (newShape != null && newShape.getObjectType() == 8) {
                                    if (sw.getId() >= 465537) {
                                        Image img = ImageUtils.createImage(new ISolidObject[]{newShape}, true);
                                        sw.getChangeLog().release(48,
                                                newShape.getDataPointer());

                                        sw.getChangeLog().release(26,
                                                newShape.getShapePointer());

                                        String sData = ImageCodec.saveImage(img);
                                        compoundEdit.add(insertString(sData, sw, sView, false));
                                        continue;
                                    } else {
                                        MacroComponent mc = (MacroComponent) newShape.getDataByPointer();
                                        mc.pasteClear(sw.getChangeLog(), newShape);
                                        mc.setParent(sw);
                                    }
                                }

                                // These types are always replaced by an image. The image is
                                // rendered before the object is removed.
                                if (newShape != null &&
                                        (newShape.getObjectType() == 5 ||
                                                newShape.getObjectType() == 12 ||
                                                newShape.getObjectType() == 6 ||
                                                newShape.getObjectType() == 30)) {

                                    Image img = ImageUtils.createImage(new ISolidObject[]{newShape}, true);
                                    CellOps.removeObject(sw.getChangeLog(), 49, newShape.getColumnNumber(), 0);

                                    String sData = ImageCodec.saveImage(img);
                                    compoundEdit.add(insertString(sData, sw, sView, false));
                                    continue;
                                } else {
                                    // Text boxes need a non-null view here.
                                    if(newShape.getObjectType() == 21)
                                        TextBoxUpdater.update(sView.getShapeEditor(),(TextBoxObject)newShape,((TextBoxObject) newShape).getDirectChild());

                                    if (containsEmbeddedContent(newShape)) {
                                        ISolidObject[] objects = ((GroupObject) newShape).getObjects();
                                        for (int p = 0; p < objects.length; p++) {
                                            SolidContentInterface dt =
                                                    objects[p].getDataByPointer();
                                            if (dt != null && dt instanceof ContentSource) {
                                                if (objects[p].getObjectType() == 28) {
                                                    objects[p].setObjectType(7);
                                                }
                                                CellRecord sNode = null;
                                                if (sources != null && curSourceIndex<sources.length && sources[curSourceIndex] != null) {
                                                    sNode = sources[curSourceIndex++];
                                                }
                                                SheetRangeUtil.attachSource((ContentSource) dt,
                                                        sNode, objects[p], true, sView);
                                            }
                                        }
                                    }

                                    // Replacing the shape with a bitmap is tried first. Only a
                                    // null result leads to normal placement.
                                    CellCommand bCmd = replaceWithBitmap(sourceObject,
                                            newShape, sw, sView);
                                    if (bCmd != null) {
                                        compoundEdit.add(bCmd);
                                    } else {
                                        // The shape index travels inside a float array, so it
                                        // stays exact only up to 16,777,216 (2^24). hOff and vOff
                                        // shift the shape from the clip origin to the active cell.
                                        compoundEdit.add((CellCommand) sw.getShapeModel().
                                                call(15,
                                                        new float[]{newShapeP, hOff, vOff}));

                                        SolidContentInterface oData = newShape.getDataByPointer();
                                        // A state listener is only added when there is a view to
                                        // receive it.
                                        if (oData != null &&
                                                (oData instanceof ISolidContentEvent)
                                                && sView != null) {
                                            ((ISolidContentEvent) oData).addStateChangeListener(sView.getShapeEditor());
                                        }

                                        SolidContentInterface ooData = oData;
                                        if (ooData != null && ooData instanceof ContentSource) {
                                            CellRecord sNode = null;
                                            if (sources != null && curSourceIndex<sources.length && sources[curSourceIndex] != null) {
                                                sNode = sources[curSourceIndex++];
                                            }
                                            compoundEdit.add(SheetRangeUtil.attachSource((ContentSource) ooData, sNode,
                                                    newShape, true, sView));
                                            if (sView != null) {
                                                compoundEdit.add(
                                                        new DataSource(newShape, (ContentSource) ooData,
                                                                sView.getShapeEditor()));
                                            }
                                        } else if (newShape instanceof GroupObject) {
                                            ISolidObject[] objects = ((GroupObject) newShape).getObjects();
                                            for (int p = 0; p < objects.length; p++) {
                                                ooData = objects[p].getDataByPointer();
                                                if (ooData != null && ooData instanceof ContentSource) {
                                                    CellRecord sNode = null;
                                                    if (sources != null && curSourceIndex<sources.length && sources[curSourceIndex] != null) {
                                                        sNode = sources[curSourceIndex++];
                                                    }
                                                    compoundEdit.add(
                                                            SheetRangeUtil.attachSource((ContentSource) ooData, sNode,
                                                                    objects[p], true, sView));
                                                    if (sView != null) {
                                                        compoundEdit.add(
                                                                new DataSource(objects[p],
                                                                        (ContentSource) ooData, sView.getShapeEditor()));
                                                    }
                                                }
                                            }
                                        }

                                        newShape.clearOrganizeInfo();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }



        // Because the size is above 0, toArray returns arrays of exactly that size.
        if(immediEditShapes.size()>0 && sView!=null) {
            ISolidObject[] objects = (ISolidObject[])
                    immediEditShapes.toArray(new ISolidObject[1]);
            ISolidObject[] oldObjects = (ISolidObject[])
                    immediEditBackShapes.toArray(new ISolidObject[1]);
            compoundEdit.add(sw.getDocument().getShapeSupport().createPasteEdit(item,
                    oldObjects, objects, sw.getChangeLog()));
            RefUpdater.getInstance().replaceObjects(oldObjects, objects);
            sView.getShapeEditor().getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(sView.getShapeEditor().getView(), objects, true));
        }

        // The compound edit is ended and returned even when nothing was added.
        compoundEdit.end();

        return compoundEdit;
    }

    /**
     * True when the formula text evaluates to a Number or a RefNVector. An evaluation error gives
     * false.
     */
    private static boolean isNumericValue(Sheet sheet, SharedFormula node) {
        String formula = SheetUtil.toFormulaText(node);
        try {
            Object todo = FormulaEvaluator.computeSimple(formula, sheet);
            if (todo instanceof Number ||
                    todo instanceof RefNVector) {
                return true;
            }
        } catch (ErrorValue error) {

        }
        return false;
    }

    public static boolean getSuppressText() {
        return ClipPasteHelper.dirty;
    }

    public static void setSuppressText(boolean suppressTextFlag) {
        ClipPasteHelper.dirty = suppressTextFlag;
    }

    public static void setSuppressImage(boolean suppressImageFlag) {
        ClipPasteHelper.busyFlag = suppressImageFlag;
    }

    public static boolean getSuppressImage() {
        return ClipPasteHelper.busyFlag;
    }
}
