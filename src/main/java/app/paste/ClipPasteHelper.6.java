package app.paste;

import app.sheet.cellvalue.ChartContent;
import app.convert.clip.ClipContentReader;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import app.media.EmbeddedMediaObject;
import app.model.content.ContentData;
import app.model.content.ContentHolder;
import app.model.content.ContentStyle;
import app.model.link.source.ContentSource;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.model.text.CellRecord;
import app.solid.image.SolidPictureContent;
import app.editor.toolstate.AppLookup;
import app.dnd.ChangeEventFactory;
import app.shape.group.GroupObject;
import shape.ops.CoordinateUtil;
import shape.ops.SelectionChangeCommand;
import shape.ops.ShapeUtils;
import app.actions.PictureInsertHelper;
import app.comment.CommentMediator;
import app.ui.layer.object.ObjectLayer;
import app.editor2.SheetView;
import emo.commonkit.image.ImageCodec;
import emo.doors.CellOps;
import app.paste.CellRange;
import emo.doors.edit.CellCommand;
import emo.doors.edit.CompoundEdit;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.interfaces.macro.MacroComponent;
import emo.ss1.cellops.SheetOps;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

/**
 * 剪贴板粘贴实现类
 * 负责把剪贴板中的对象、文本和图片粘贴到表格中
 */
public class ClipPasteHelper {

   /**
    * Shared by every paste in the process and never reset here. Each cascaded paste moves one more
    * 10-unit step, so the third cascaded paste shifts objects by 30 in x and in y.
    */
   private static int cascadeCount = 0;

   private static String messageKey = "w10087";


   /**
    * Sizes the solid object from the clip's content style, adds it to the object layer, places it
    * relative to the active cell and returns one compound edit that also records the selection
    * change.
    */
   private static CellCommand getViewSize(ClipItem item, Sheet sheet, SheetView view) {
      ISolidObject solidObject = view.getObjectManager().getSolidObject(15);
      ContentHolder holder = (ContentHolder)solidObject.getDataByPointer();
      ContentData[] contentData = ClipContentReader.readContentData(item, sheet.getStore());
      ContentStyle style = holder.getStyle();
      style.setData(contentData);
      solidObject.setSize(style.getWidth(), style.getHeight());
      CompoundEdit edit = new CompoundEdit();
      edit.addEdit(sheet.getObjectLayer().addObject(solidObject));
      ISolidObject[] oldSelection = (ISolidObject[])null;
      if (view != null) {
         oldSelection = view.getObjectManager().getSelectedObjects();
         Rectangle bounds = view.getCellBounds(view.getActivePane(), sheet.getActiveRow(), sheet.getActiveColumn(), false);
         // Adds the active cell's corner, so the object keeps its own offset from that cell.
         solidObject.setXY(solidObject.getX() + bounds.x, solidObject.getY() + bounds.y);
         CoordinateUtil.fitToSheet(solidObject, sheet);
         view.getObjectManager().select(solidObject, true, false, true);
         view.getDrawingPane().setObjectMode(true);
      }

      solidObject.justSave(sheet.getDocument().getSaveContext(), sheet.getStore(), 49, solidObject.getColumnNumber(), false, 0);
      edit.addEdit(new SelectionChangeCommand(view.getObjectManager(), oldSelection, view.getObjectManager().getSelectedObjects()));
      edit.end();
      return edit;
   }



   public static CellCommand pasteIntoSheets(ClipItem item, Workbook2 workbook, int[] sheetIndexes, SheetView view) {
      CompoundEdit edit = new CompoundEdit();

      // Sheets are walked from the last index to the first, and the compound edit records them in
      // that order.
      for(int index = sheetIndexes.length - 1; index >= 0; --index) {
         Sheet sheet = workbook.getSheet(sheetIndexes[index]);
         edit.addEdit(pasteRootObjects(item, sheet, view));
         sheet.markChanged(16777216L);
      }

      edit.end();
      return edit;
   }

   protected static CellCommand pasteIntoSheetsWithVector(ClipItem item, Workbook2 workbook, Vector ranges, int[] sheetIndexes, SheetView view, boolean pasteData) {
      CompoundEdit edit = new CompoundEdit();

      for(int index = sheetIndexes.length - 1; index >= 0; --index) {
         Sheet sheet = workbook.getSheet(sheetIndexes[index]);
         // Read-only sheets are skipped and add no edit.
         if (!sheet.isReadOnly()) {
            // The active cell is restored after each sheet so every sheet in the loop starts from
            // the same cell.
            int activeRow = workbook.getActiveRow();
            int activeColumn = workbook.getActiveColumn();
            edit.addEdit(pasteByAssistant(item, ranges, sheet, view, pasteData));
            workbook.setActiveRow(activeRow);
            workbook.setActiveColumn(activeColumn);
            sheet.markChanged(16777216L);
         }
      }

      edit.end();
      return edit;
   }

   private static CellCommand pasteRootObjects(ClipItem item, Sheet sheet, SheetView view) {
      int[][][] roots = item.getRoots();

      // Returns null, not an empty edit, when the clip has no root objects.
      if (roots != null && roots.length != 0) {
         int length = roots.length;        // 粘贴的根对象
         int[] indexes = (int[])null;
         Rectangle bounds = new Rectangle(0, 0, 0, 0);
         ISolidObject[] oldSelection = (ISolidObject[])null;
         CommentMediator manager = view != null ? view.getObjectManager() : null;

         if (view != null) {                                     // 边界计算
            oldSelection = manager.getSelectedObjects();
            bounds = view.getCellBounds(0, view.getCurrentRow(), view.getCurrentColumn(), false);
         }

         // Objects cascade when the drawing pane is selected. Otherwise they are aligned to the
         // current cell's corner.
         boolean cascade = view != null && view.getDrawingPane().isSelected();
         CompoundEdit edit = new CompoundEdit();
         // Declared outside the root loop, so cascadeCount rises at most once per call and every
         // object across all roots gets the same cascade step.
         boolean offsetDone = false;            // 粘贴多个对象时避免重复递增偏移
         CellRecord[] textObjectNodes = item.getTextObjectNodes();
         int textIndex = 0;    // 文本对象编号索引
         boolean needsEdit = false;            // 需要进入编辑状态的标记

         for(int rootIndex = 0; rootIndex < length; ++rootIndex) {
            int[][] entries = roots[rootIndex];
            int entryCount = entries.length;
            ISolidObject[] sourceObjects = new ISolidObject[entryCount];
            ISolidObject[] pastedObjects = new ISolidObject[entryCount];
            int pastedCount = 0;
            // Cascade is only true when a view exists, so manager is non-null throughout this
            // branch.
            if (cascade) {
               if (view != null) {
                  ISolidObject[] selectedObjects = manager.getSelectedObjects();

                  for(int index = selectedObjects.length - 1; index >= 0; --index) {                // 取消之前选中对象的状态
                     selectedObjects[index].setSelected(manager.getView(), false);
                     if (selectedObjects[index].getObjectType() == 3 && selectedObjects[index].getDataByPointer() instanceof ChartContent) {
                        ((ChartContent)selectedObjects[index].getDataByPointer()).getChart().setSelectedIndex(-1);
                     }
                  }
               }

               for(int index = 0; index < entryCount; ++index) {     // 实现粘贴操作：从剪贴板数据创建新的Shape对象到目标位置
                  int[] entry = entries[index];
                  // An entry is pasted only when its masked flag bits equal that exact pattern and
                  // the sheet is unprotected or allows 0x2000. Skipped entries take no slot in
                  // sourceObjects or pastedObjects.
                  if ((entry[1] & 0x1b0000) == 1769472 && (!sheet.isProtected() || (sheet.getProtectionFlags() & 0x2000) != 0)) {
                     if (!offsetDone) {
                        ++cascadeCount;
                     }
                     // The source is stored at the same index as its copy, because copyConnections
                     // and pasteLinks pair objects by position.
                     sourceObjects[pastedCount] = (ISolidObject)item.getRootObject(entry[2], entry[0], entry[3], entry[4]);

                     // 复制对象并取得新对象的指针
                     int pointer = CellOps.copyObject(item.getDataBinder().getEntry(entry[2]), entry[3], entry[4], sheet.getStore(), entry[3], -1, 536870912);
                     // The move delta is the current cell corner minus the copy's position plus
                     // the cascade step. With the cell at (100,40), the copy at (20,20) and
                     // cascadeCount 2, the delta is (100,40) and the copy ends up at (120,60).
                     pastedObjects[pastedCount++] = (ISolidObject)sheet.getStore().getObject(49, pointer);

                     // 按层叠偏移移动新对象
                     edit.addEdit((CellCommand)sheet.getObjectLayer().call(15, new float[]{pointer, bounds.x - pastedObjects[pastedCount - 1].getX() + cascadeCount * 10, bounds.y - pastedObjects[pastedCount - 1].getY() + cascadeCount * 10}));
                     ISolidObject object = (ISolidObject)sheet.getStore().getObject(49, pointer);
                     // getColumnNumber is later read back as this object's store pointer, for
                     // example in the layer move calls.
                     object.setColumnNumber(pointer);

                     SolidContentInterface content = object.getDataByPointer();
                     if (content != null && content instanceof ISolidContentEvent) {
                        ((ISolidContentEvent)content).addStateChangeListener(manager);
                     }

                     if (content != null && content instanceof ContentHolder && ((ContentHolder)content).getStyle().isEditable()) {
                        needsEdit = true;
                     }

                     if (content != null && content instanceof ContentSource) {
                        CellRecord textNode = null;
                        // Text nodes are handed out in paste order across all roots. textIndex
                        // only moves past non-null slots, and an object gets a null node once the
                        // nodes run out.
                        if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                           textNode = textObjectNodes[textIndex++];
                        }

                        edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)content,
                                                                textNode,
                                                                object,
                                                                false,
                                                                view));
                        if (view != null) {
                           edit.addEdit(new DataSource(object,
                                                           (ContentSource)content,
                                                           manager));
                        }
                     } else if (object instanceof GroupObject) {
                        ISolidObject[] children = ((GroupObject)object).getObjects();

                        for(int childIndex = 0; childIndex < children.length; ++childIndex) {
                           SolidContentInterface childContent = children[childIndex].getDataByPointer();
                           if (childContent != null && childContent instanceof ContentSource) {
                              CellRecord textNode = null;
                              if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                                 textNode = textObjectNodes[textIndex++];
                              }

                              edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)childContent, textNode, children[childIndex], false, view));
                              if (view != null) {
                                 edit.addEdit(new DataSource(children[childIndex], (ContentSource)childContent, manager));
                              }
                           }
                        }
                     }

                     pastedObjects[pastedCount - 1].setSelected(manager.getView(), true);
                     pastedObjects[pastedCount - 1].clearOrganizeInfo();
                     offsetDone = true;
                  }
               }
            } else {             // 按目标单元格位置粘贴
               for(int index = 0; index < entryCount; ++index) {
                  int[] entry = entries[index];
                  if ((entry[1] & 0x1b0000) == 1769472 && (!sheet.isProtected() || (sheet.getProtectionFlags() & 0x2000) != 0)) {
                     sourceObjects[pastedCount] = (ISolidObject)item.getRootObject(entry[2], entry[0], entry[3], entry[4]);
                     int pointer = CellOps.copyObject(item.getDataBinder().getEntry(entry[2]), entry[3], entry[4], sheet.getStore(), entry[3], -1, 536870912);
                     ISolidObject object = (ISolidObject)sheet.getStore().getObject(49, pointer);
                     object.setColumnNumber(pointer);

                     SolidContentInterface content = object.getDataByPointer();
                     if (content != null && content instanceof ISolidContentEvent && manager != null) {
                        ((ISolidContentEvent)content).addStateChangeListener(manager);
                     }

                     if (content != null && content instanceof ContentHolder && ((ContentHolder)content).getStyle().isEditable()) {
                        needsEdit = true;
                     }

                     if (content != null && content instanceof ContentSource) {
                        CellRecord textNode = null;
                        if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                           textNode = textObjectNodes[textIndex++];
                        }

                        edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)content, textNode, object, false, view));
                     } else if (object instanceof GroupObject) {
                        ISolidObject[] children = ((GroupObject)object).getObjects();

                        // Children are visited last to first here, unlike the cascade branch, so
                        // group children receive text nodes in reverse child order.
                        for(int childIndex = children.length - 1; childIndex >= 0; --childIndex) {
                           if (children[childIndex].getDataByPointer() instanceof ContentSource) {
                              CellRecord textNode = null;
                              if (textObjectNodes != null && textIndex < textObjectNodes.length && textObjectNodes[textIndex] != null) {
                                 textNode = textObjectNodes[textIndex++];
                              }

                              edit.addEdit(SheetRangeUtil.pasteTextContent((ContentSource)children[childIndex].getDataByPointer(),
                                                                      textNode,
                                                                      children[childIndex],
                                                                      false,
                                                                      view));
                           }
                        }
                     }

                     // The position is read from the layer copy, and the delta puts its top-left
                     // on the current cell with no cascade step. With the cell at (100,40) and the
                     // object at (20,20), the delta is (80,20).
                     ISolidObject layerObject = ((ObjectLayer)sheet.getObjectLayer()).getObject(pointer);

                     edit.addEdit((CellCommand)sheet.getObjectLayer().call(15, new float[]{pointer, bounds.x - layerObject.getX(), bounds.y - layerObject.getY()}));
                     pastedObjects[pastedCount++] = (ISolidObject)sheet.getStore().getObject(49, pointer);
                     pastedObjects[pastedCount - 1].setSelected(manager.getView(), true);
                     pastedObjects[pastedCount - 1].clearOrganizeInfo();
                  }
               }
            }

            // Trimming to pastedCount keeps null tails out of both arrays while source and copy
            // still share each index.
            if (pastedCount > 0) {
               ISolidObject[] sources = new ISolidObject[pastedCount];
               ISolidObject[] copies = new ISolidObject[pastedCount];
               System.arraycopy(sourceObjects, 0, sources, 0, pastedCount);
               System.arraycopy(pastedObjects, 0, copies, 0, pastedCount);
               CoordinateUtil.copyConnections(sources, copies);
               edit.addEdit(sheet.getDocument().getLinkManager().pasteLinks(item, sources, copies, sheet.getStore()));
               AppLookup.getInstance().registerCopies(sources, copies);
               if (copies[0] != null && manager != null) {
                  manager.synchronizeState(copies);
                  manager.getModel().fireStateChangeEvent(ChangeEventFactory.create(manager.getView(), copies, true));
               }
            }
         }

         if (view != null) {
            view.getDrawingPane().setObjectMode(true);
            view.refreshSelection();
            view.getDrawingPane().requestFocus();
         }

         edit.addEdit(new SelectionChangeCommand(manager, oldSelection, manager.getSelectedObjects()));
         // Editing starts only after object mode and focus are set, and only if some pasted
         // content has an editable style.
         if (view != null && needsEdit) {
            view.getDrawingPane().beginEdit();
         }

         sheet.markChanged(536870912L);
         edit.end();
         return edit;
      }
      return null;
   }

   private static CellCommand pasteByAssistant(ClipItem item, Vector ranges, Sheet sheet, SheetView view, boolean pasteData) {
      CellRecord assistant = item.getAssistant();
      CompoundEdit edit = new CompoundEdit();
      boolean cascade = view != null && view.getDrawingPane().isSelected();
      float offsetX = 0.0F;
      float offsetY = 0.0F;
      // Only the first range's start cell is used as the anchor, so ranges must not be empty.
      CellRange range = (CellRange)ranges.get(0);
      int row = range.getStartRow();
      int column = range.getStartColumn();

      if (assistant.hasFlag(0)) {
         // A protected sheet without 0x2000 shows an error and returns null before anything is
         // copied.
         if (sheet.isProtected() && (sheet.getProtectionFlags() & 0x2000) == 0) {
            MessageDialog.showErrorCode("w11393");
            return null;
         }
         if (SheetOps.isLocked(sheet.getWorkbook()) || sheet.getWorkbook().isEditLocked()) {
            warnOnce(messageKey);
            return null;
         }

         // The origin is read before copying, so the offset maps the clip's origin onto the
         // current cell.
         float[] origin = SheetRangeUtil.getOrigin(item);
         ISolidObject[][] copied = SheetRangeUtil.copyObjects(item, sheet.getStore(), edit);
         if (copied == null) {
            return null;
         }
         ISolidObject[] objects = copied[1];
         Rectangle bounds = new Rectangle(0, 0, 0, 0);
         if (view != null) {
            bounds = view.getCellBounds(0, view.getCurrentRow(), view.getCurrentColumn(), false);
         }

         boolean offsetDone = false;
         boolean synchronize = true;
         ISolidObject[] oldSelection = (ISolidObject[])null;
         if (view != null) {
            oldSelection = view.getObjectManager().getSelectedObjects();
            view.getObjectManager().deSelectAll();
         }

         if (objects != null) {
            for(int index = 0; index < objects.length; ++index) {
               if (objects[index].isMasterHolder()) {
                  objects[index].setIsMasterHolder(false);
                  CoordinateUtil.resetMasterHolder(objects[index]);
               }

               if (objects[index] != null && objects[index].getObjectType() == 8) {
                  // At or above this sheet id, a type-8 object is rendered to an image and its
                  // data and shape entries are released. It is then pasted as an encoded string,
                  // so it never reaches the layer.
                  if (sheet.getSheetId() >= 465537) {
                     Image image = ImageUtils.createImage(new ISolidObject[]{objects[index]}, true);
                     sheet.getStore().release(48, objects[index].getDataPointer());
                     sheet.getStore().release(26, objects[index].getShapePointer());
                     edit.addEdit(insertString(ImageCodec.encode(image), sheet, view, false));
                     synchronize = false;
                     continue;
                  }
                  MacroComponent macro = (MacroComponent)objects[index].getDataByPointer();
                  macro.pasteClear(sheet.getStore(), objects[index]);
                  macro.setParent(sheet);
               }

               SolidContentInterface content = objects[index].getDataByPointer();
               // 对象不能直接粘贴时由替换结果代替
               CellCommand replacement = replaceWithBitmap(copied[0][index], objects[index], sheet, view);
               // A replaced object's slot is nulled, so later link pasting and selection skip it.
               if (replacement != null) {
                  edit.addEdit(replacement);
                  objects[index] = null;
                  synchronize = false;
               } else if (objects[index].getObjectType() != 5 && objects[index].getObjectType() != 6) {
                  // In picture-in-cell mode, pictures other than type 14 go into cells one row
                  // apart from the anchor. Three pictures pasted from B2 fill B2, B3 and B4.
                  if (content instanceof SolidPictureContent && SheetRangeUtil.isPictureInCellMode(sheet.getDocument().getFrame()) && objects[index].getObjectType() != 14) {
                     PictureInsertHelper.prepareCell(sheet, row, column, sheet.getDocument().getFrame().getOptions().getPictureMode() == 1);
                     edit.addEdit(sheet.putCellObject(row++, column, 1, 1, content, 5));
                  } else {
                     if (sheet.getSheetId() >= 465537) {
                        objects[index].setHyperLinkByPointer(null);
                     }

                     objects[index].setCellPosition(0);
                     if (cascade) {
                        if (!offsetDone) {
                           ++cascadeCount;
                        }

                        // In cascade mode the copy moves only by the cascade step from its copied
                        // position.
                        edit.addEdit((CellCommand)sheet.getObjectLayer().call(15, new float[]{objects[index].getColumnNumber(), cascadeCount * 10, cascadeCount * 10}));
                     } else {
                        // The offset comes from the first moved object and is reused for the rest,
                        // which keeps their relative layout. With an origin of (30,50) and the
                        // cell at (200,100), every object moves by (170,50).
                        if (!offsetDone) {
                           offsetX = bounds.x - origin[0];
                           offsetY = bounds.y - origin[1];
                        }

                        edit.addEdit((CellCommand)sheet.getObjectLayer().call(15, new float[]{objects[index].getColumnNumber(), offsetX, offsetY}));
                     }

                     // Charts get their first element selected instead of the object itself.
                     if (objects[index].getObjectType() == 3) {
                        if (objects[index].getDataByPointer() instanceof ChartContent) {
                           ((ChartContent)objects[index].getDataByPointer()).getChart().setSelectedIndex(0);
                        }
                     } else if (view != null) {
                        objects[index].setSelected(view.getDrawingPane(), true);
                     }

                     offsetDone = true;
                  }
               } else {
                  // Types 5 and 6 are removed from the store. Embedded media is re-added as a
                  // cloned cell object on the next row.
                  if (content instanceof EmbeddedMediaObject) {
                     edit.addEdit(sheet.putCellObject(row++, column, 1, 1, ((EmbeddedMediaObject)content).clone(), 5));
                  }

                  CellOps.removeObject(sheet.getStore(), 49, objects[index].getColumnNumber(), 0);
                  objects[index] = null;
                  synchronize = false;
               }
            }
         }

         // objects keeps its nulls and its length, so it stays index-aligned with copied[0].
         edit.addEdit(sheet.getDocument().getLinkManager().pasteLinks(item, copied[0], objects, sheet.getStore()));
         // The view is refreshed only if at least one object was moved as a shape.
         if (view != null && offsetDone) {
            view.refreshView();
            view.getDrawingPane().requestFocus();
            view.getObjectManager().getModel().fireStateChangeEvent(ChangeEventFactory.create(view.getObjectManager().getView(), objects, true));
            edit.addEdit(new SelectionChangeCommand(view.getObjectManager(), oldSelection, objects));
            view.getDrawingPane().setObjectMode(true);
         }

         // Synchronizing is skipped whenever any object was replaced, converted or removed.
         if (synchronize) {
            view.getObjectManager().synchronizeState(objects);
         }
      } else if (assistant.hasFlag(7)) {
         ClipItem embeddedItem = SheetRangeUtil.getEmbeddedItem(item);
         // Source type 1 pastes cells and restores the active cell afterward. Type 5 pastes a
         // single range.
         if (embeddedItem.getSourceObjectType() == 1) {
            Workbook2 workbook = sheet.getWorkbook();
            int activeRow = workbook.getActiveRow();
            int activeColumn = workbook.getActiveColumn();
            if (pasteData) {
               edit.addEdit(pasteDataRoots(sheet, ranges, embeddedItem));
            } else {
               edit.addEdit(createPasteOperation(sheet, ranges, embeddedItem, view));
            }

            workbook.setActiveRow(activeRow);
            workbook.setActiveColumn(activeColumn);
         } else if (embeddedItem.getSourceObjectType() == 5) {
            edit.addEdit(pasteSingleRange(sheet, ranges, embeddedItem, view));
         }
      } else if (assistant.hasFlag(8) || assistant.hasFlag(10) || assistant.hasFlag(11)) {
         if (assistant.hasFlag(9)) {
            String text = (String)item.getData(ClipItem.TEXT_DATAFLAVOR);
            // Null or empty text adds nothing.
            if (text != null && text.length() != 0) {
               int[] sheetIds = new int[]{sheet.getSheetId()};
               edit.addEdit(pasteTextIntoCells(text, item, sheet.getWorkbook(), sheet, sheetIds, ranges, false, view));
            }
         } else {
            // A failure while reading the transfer data is ignored and leaves the edit without an
            // insert. Data of any other type adds a null edit.
            try {
               Object transferData = item.getTransferData(ClipItem.IMAGE_DATAFLAVOR);
               CellCommand insertEdit = null;
               if (transferData instanceof Image) {
                  insertEdit = insertImage((Image)transferData, sheet, view, false);
               } else if (transferData instanceof String) {
                  insertEdit = insertString((String)transferData, sheet, view, false);
               } else if (transferData instanceof File) {
                  insertEdit = insertImageFile((File)transferData, sheet, view, false);
               }

               edit.addEdit(insertEdit);
            } catch (Exception e) {
            }
         }
      }

      edit.end();
      // Organize info is cleared and connectors are updated for every object on the layer, not
      // only the pasted ones.
      ISolidObject[] objects = (ISolidObject[])sheet.getObjectLayer().call(8, null);
      if (objects != null) {
         for(int index = 0; index < objects.length; ++index) {
            objects[index].clearOrganizeInfo();
         }
      }

      ShapeUtils.updateConnectorPathsEx(objects, true);
      // The name box shows a name only when the layer holds exactly one object.
      if (objects != null && objects.length == 1) {
         sheet.getDocument().getFrame().nameBox.setText(SelectionUtil.getName(objects[0]));
      } else {
         sheet.getDocument().getFrame().nameBox.setText("");
      }

      if (view != null) {
         view.getObjectManager().getModel().fireStateChangeEvent(ChangeEventFactory.create(view.getObjectManager().getView(), objects, true));
      }

      sheet.markChanged(536870912L);
      return edit;
   }

   protected static CellCommand pasteSheetsReversed(Workbook2 workbook, int[] sheetIndexes, Vector ranges, ClipItem item, SheetView view) {
      CompoundEdit edit = new CompoundEdit();
      int length = sheetIndexes.length;
      // Walks the sheets from last to first and skips read-only ones.
      while (--length >= 0) {
         Sheet sheet = workbook.getSheet(sheetIndexes[length]);
         if (sheet.isReadOnly()) {
            continue;
         }
         edit.addEdit(pasteSingleRange(sheet, ranges, item, view));
      }

      edit.end();
      return edit;
   }
}
