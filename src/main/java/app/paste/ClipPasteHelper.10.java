package app.paste;

import app.comment.CellExtension;
import app.dnd.ChangeEventFactory;
import app.editor.ClipAssistant;
import emo.ss1.Sheet;
import app.editor.Workbook2;
import app.editor.cache.CacheChart;
import app.editor.content.ContentSource;
import app.editor.text.CellRecord;
import app.editor.toolstate.AppLookup;
import app.editor2.SheetView;
import app.shape.group.GroupObject;
import app.shape.group.GroupShape;
import shape.ops.CoordinateUtil;
import shape.ops.SelectionChangeCommand;
import app.sheet.cellvalue.ChartContent;
import app.sheet.util.CellAttributeUtil;
import emo.commonkit.image.ImageUtils;
import app.sheet.util.SelectionUtil;
import emo.chart.control.ChartControl;
import emo.commonkit.image.ImageCodec;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.edit.CellCommand;
import emo.doors.edit.CompoundEdit;
import emo.interfaces.graphics.ISolidContentEvent;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import app.system.MessageDialog;
import emo.system.link.ClipItem;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class ClipPasteHelper {
	protected static int pasteMode;

	private static int cascadeCount = 0;

	private static boolean busyFlag = false;

	/**
	 * Message shown for read-only, locked or multi-range targets and for charts pasted into a big
	 * table.
	 */
	private static String errorKey = "w10087";

	/**
	 * Pastes the shapes and charts of a clip item into the sheet and returns one compound edit
	 * holding every step, or null when the paste is refused before any object is copied: read-only
	 * or locked book, anything other than exactly one target range, a protected sheet without
	 * option bit 8192, or a chart bound for a big table.
	 */
	private static CellCommand pasteClipItem(Workbook2 book, Sheet sheet,
			int[] rangeArray, Vector compressedRanges, ClipItem clipItem,
			SheetView view) {
		ClipAssistant oldClipAsis = (ClipAssistant) clipItem.getAssistant();
		if (emo.ss1.cellops.SheetOps.isReadOnly(book) || book.isLocked()
				|| rangeArray.length != 1) {
			warnOnce(ClipPasteHelper.errorKey);
			return null;
		}
		if (sheet.isProtected() && (sheet.getProtectionOptions() & 8192) == 0) {
			MessageDialog.showErrorCode("w11393");
			return null;
		}
		// 大表中不能粘贴图表
		int[][][] roots = clipItem.getRoots();
		for (int[][] rootGroup : roots) {
			for (int[] root : rootGroup) {
				if (root[1] == 65536) {
					if (sheet.isBigTable()) {
						warnOnce(ClipPasteHelper.errorKey);
						return null;
					}
				}
			}
		}
		CompoundEdit compoundEdit = new CompoundEdit();

		boolean postJudgeNeed = false;
		CellRecord[] objectTextList = clipItem.getTextObjectNodes();
		int textObjectInfo = 0;
		// A null or empty range list forces pure mode, which the else branch relies on when it
		// calls compressedRanges.get(0).
		boolean purePasteMode = view.getDrawCanvas().isSelected()
				|| compressedRanges == null || compressedRanges.size() == 0;
		// Read before deSelectAll, which would otherwise clear it. It is later recorded as the
		// prior selection of the SelectionChangeCommand.
		ISolidObject[] selectedObjs = view.getShapeMediator().getSelectedObjects();
		view.getShapeMediator().deSelectAll(false);
		ISolidObject[] oldObjects;
		ISolidObject[] newObjects;
		if (purePasteMode) {
			for (int[][] roots1 : roots) {
				int rootSize = roots1.length;
				oldObjects = new ISolidObject[rootSize];
				newObjects = new ISolidObject[rootSize];
				((CellExtension) sheet.getShapeHandler()).prepare(rootSize);
				for (int k = 0; k < rootSize; k++) {
					int[] subRoot = roots1[k];
					if (subRoot[1] == 1769472) {
						int columnHolder = -1;
						// cascadeCount is static and rises at most once per call, only before the
						// first object lands, because postJudgeNeed turns true afterwards. Nothing
						// here resets it, so successive pastes step further: the third paste
						// offsets by 10 * 3 = 30 on both axes.
						if (postJudgeNeed == false) {
							cascadeCount++;
						}
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						oldObjects[k] = (ISolidObject) changeLog.getObject(subRoot[3], subRoot[4]);
						// Charts and types 14 and 9 from the system clipboard are rebuilt from the
						// binder file and registered under code 49 to get their column. Other
						// objects are copied entry by entry.
						if ((oldObjects[k].getObjectType() == 3 || oldObjects[k].getObjectType() == 14
										|| oldObjects[k].getObjectType() == 9) && clipItem.isFromSystem()) {
							newObjects[k] = copyObjectWithColumn(view,
									sheet.getChangeLog(), clipItem.getBinderFileName(),
									oldObjects[k]);
							columnHolder = sheet.getChangeLog()
									.register(49, newObjects[k]);
						} else {
							if (oldObjects[k] instanceof GroupShape
									&& clipItem.isFromSystem()) {
								newObjects[k] = copyGroupShape(view,
										sheet.getChangeLog(), changeLog,
										clipItem.getBinderFileName(),
										(GroupShape) oldObjects[k]);
								columnHolder = sheet.getChangeLog().register(
										49, newObjects[k]);
							} else {
								columnHolder = CellOps.copyObject(changeLog,
										subRoot[3], subRoot[4],
										sheet.getChangeLog(), subRoot[3], -1,
										536870912);
								// 重新取对数据，因为上面的命令操作会导致此处的pointer更新
								newObjects[k] = (ISolidObject) sheet.getChangeLog()
										.getObject(subRoot[3], columnHolder);
							}
						}
						if (newObjects[k] != null) {
							newObjects[k].setColumnNumber(columnHolder);
							// From version 465537 on, pasted objects lose their hyperlinks.
							if (sheet.getVersion() >= 465537) {
								newObjects[k].setHyperLinkByPointer(null);
							}
							if (sheet.getVersion() >= 465537 || sheet.isBigTable()) {
								boolean imageClipOut = false;
								// 导出图片时需要检测这些图形是否有图片
								if (newObjects[k].getObjectType() == 8) {
									imageClipOut = true;
								} else if (newObjects[k] instanceof GroupObject) {
									ISolidObject[] grpsolids = ((GroupObject) newObjects[k]).getObjects();
									for (int n = 0; n < grpsolids.length; n++) {
										if (grpsolids[n].getObjectType() == 8) {
											imageClipOut = true;
											break;
										}
									}
								}
								// An object holding a picture (type 8, directly or as a group
								// child) is rendered to an image, its data (48) and shape (26)
								// entries are released, and it is pasted as an encoded string
								// instead. The continue skips selection, placement and the
								// postJudgeNeed flag for this slot.
								if (imageClipOut) {
									Image imageClip = ImageUtils.toImage(new ISolidObject[] { newObjects[k] }, true);
									sheet.getChangeLog().release(48,
											newObjects[k].getDataPointer());
									sheet.getChangeLog().release(26,
											newObjects[k].getShapePointer());
									compoundEdit.addEdit(insertString(ImageCodec.encode(imageClip),sheet, view, false));
									continue;
								}
							}

							// Child shapes of type 28 become type 7 before their content flow is
							// built.
							if (containsEmbeddedContent(newObjects[k])) {
								ISolidObject[] grpsolids = ((GroupObject) newObjects[k]).getObjects();
								for (int n = 0; n < grpsolids.length; n++) {
									SolidContentInterface sci2 = grpsolids[n].getDataByPointer();
									if (sci2 != null && sci2 instanceof ContentSource) {
										if (grpsolids[n].getObjectType() == 28) {
											grpsolids[n].setObjectType(7);
										}
										ContentSource alOneCell = (ContentSource) sci2;
										CellRecord oneCellData = null;
										// textObjectInfo is one cursor shared by every object and
										// group child in the whole paste, so text records are
										// handed out in traversal order. A null entry is never
										// skipped, so from there on every later content object
										// gets null.
										if (objectTextList != null && textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
											oneCellData = objectTextList[textObjectInfo++];
										}
										SheetRangeUtil.createFlowCommand(alOneCell, oneCellData, grpsolids[n], true, view);
									}
								}
							}

							// When a bitmap replacement is made, it takes the place of the normal
							// selection, placement and content handling for this object.
							CellCommand insertCmd = replaceWithBitmap(oldObjects[k], newObjects[k], sheet, view);
							if (insertCmd != null) {
								compoundEdit.addEdit(insertCmd);
								continue;
							}

							newObjects[k].setSelected(view.getDrawCanvas(), true);
							newObjects[k].clearOrganizeInfo();
							if (newObjects[k].getObjectType() == 3&& newObjects[k].getDataByPointer() instanceof ChartContent) {
								ChartContent cc = (ChartContent) newObjects[k].getDataByPointer();
								// The first chart element is preselected only when the group has a
								// single root.
								if(rootSize==1){
									cc.getControl().setSelectedElement(0);
								}
								if(clipItem.isFromSystem()){
									emo.chart.dialog.wizard.ChartWizardHelper.linkChart(sheet, sheet, cc.getChartId());
								}
							}
							// Call 15 places the object at the cascade offset on both axes; with
							// cascadeCount 2 that is 20.0F.
							compoundEdit.addEdit((CellCommand) sheet.getShapeHandler().call(
									15,new float[] { (float) columnHolder, 10.0F * (float) cascadeCount,10.0F * (float) cascadeCount }));
							SolidContentInterface sci0 = newObjects[k].getDataByPointer();
							if (sci0 != null && sci0 instanceof ISolidContentEvent && view != null) {
								((ISolidContentEvent) sci0).addStateChangeListener(view.getShapeMediator());
							}
							if (sci0 != null && sci0 instanceof ContentSource) {
								ContentSource alOneCell = (ContentSource) sci0;
								CellRecord oneCellData = null;
								if (objectTextList != null	&& textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
									oneCellData = objectTextList[textObjectInfo++];
								}
	
								compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell, oneCellData, newObjects[k], false, view));
								if (view != null) {
									compoundEdit.addEdit(new SolidObjectCommand(newObjects[k],(ContentSource)sci0, view.getShapeMediator()));
								}
							} else if (newObjects[k] instanceof GroupObject) {
								ISolidObject[] grpsolids = ((GroupObject) newObjects[k]).getObjects();
								for (int n = 0; n < grpsolids.length; n++) {
									SolidContentInterface sci1 = grpsolids[n].getDataByPointer();
									if (sci1 != null && sci1 instanceof ContentSource) {
										ContentSource alOneCell = (ContentSource) sci1;
										CellRecord oneCellData = null;
										if (objectTextList != null	&& textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
											oneCellData = objectTextList[textObjectInfo++];
										}
										compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell, oneCellData, grpsolids[n], false, view));
										if (view != null) {
											compoundEdit.addEdit(new SolidObjectCommand(grpsolids[n],(ContentSource)sci1, view.getShapeMediator()));
										}
									}
								}
							}
	
							newObjects[k].clearOrganizeInfo();
							postJudgeNeed = true;
						}
					} else if (subRoot[1] == 65536) {
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						ChartContent rootContent = (ChartContent) changeLog.getObject(subRoot[3], subRoot[4]);
						oldObjects[k] = view.getShapeMediator().getSolidObject(rootContent);
						int actColumn = CellOps.copyObject(changeLog, subRoot[3], subRoot[4], sheet.getChangeLog(), subRoot[3], -1, 0);

						ChartContent contentNew = (ChartContent) sheet.getChangeLog().getObject(subRoot[3], actColumn);
						newObjects[k] = view.getShapeMediator().getSolidObject(contentNew);

						int w = CellAttributeUtil.getAttribute(sheet,
								contentNew.getChartId(), 196608, 16197);
						int h = CellAttributeUtil.getAttribute(sheet,
								contentNew.getChartId(), 196608, 16198);
						// 源为大表时沿用缓存图表的尺寸
						if (oldClipAsis.getSourceSheet() != null && oldClipAsis.getSourceSheet().isBigTable()) {
							CacheChart eawChart = oldClipAsis.getSourceBook()
									.getCachedChart(
											oldClipAsis.getSourceSheetIndex());
							if (eawChart != null) {
								ChartControl cc = (ChartControl) eawChart
										.getControl();
								w = cc.getWidth();
								h = cc.getHeight();
							}
						}
						if (clipItem.isFromSystem()) {
							emo.chart.dialog.wizard.ChartWizardHelper.linkChart(sheet, sheet, contentNew.getChartId());
						}
						newObjects[k].setBounds(0F, 0F, w, h);
						newObjects[k].setSelected(view.getDrawCanvas(),true);
						compoundEdit.addEdit(sheet.getShapeHandler().addObject(newObjects[k]));
						// fitToSheet runs after the cascade move, so it sees the final position.
						newObjects[k].moveByValue(10 * cascadeCount,10 * cascadeCount, 10 * cascadeCount,10 * cascadeCount, 0);
						CoordinateUtil.fitToSheet(newObjects[k], sheet);
						((ChartContent) newObjects[k].getDataByPointer()).getControl().setSelectedElement(0);
						postJudgeNeed = true;
					}
				}
				// Pairing goes by index k, so oldObjects and newObjects must stay aligned slot for
				// slot. Pure mode relinks every group even when nothing was pasted.
				CoordinateUtil.pairObjects(oldObjects,newObjects);
				compoundEdit.addEdit(book.getApplication().getClipboardLinker().relinkObjects(clipItem, oldObjects, newObjects, sheet.getChangeLog()));
				AppLookup.getInstance().notifyCopied(oldObjects,newObjects);
				// Only slot 0 is checked; later slots may still be null.
				if (newObjects[0] != null) {
					view.getShapeMediator().synchronizeState(newObjects);
				}
				view.getShapeMediator().getModel().fireStateChangeEvent(ChangeEventFactory.createEvent(view.getShapeMediator().getView(), newObjects, true));
			}

			compoundEdit.addEdit(new SelectionChangeCommand(view.getShapeMediator(),selectedObjs, view.getShapeMediator().getSelectedObjects()));

			// In a big table the selected chart is left with no selected element (-1).
			if (sheet.isBigTable()) {
				ChartControl chart = getSelectedChart(view);
				if (chart != null) {
					chart.setSelectedElement(-1);
				}
			}
		} else {
			// 按目标单元格位置粘贴
			Rectangle atStarRect = new Rectangle(0, 0, 0, 0);

			emo.doors.CellRange row_col = (emo.doors.CellRange) compressedRanges.get(0);
			float appX = 0;
			float appY = 0;
			// In dirty mode every object moves by one shared offset that puts the top-left-most
			// root on the active cell. Example: cell x = 120 and smallest root x = 40 give appX =
			// 80.
			if (((PasteClipAssistant) oldClipAsis).isDirty()) {
				float[] minRoot = SheetRangeUtil.getMinRootOffset(clipItem);
				if (view != null)
					atStarRect = view.getCellRect(0, view.getActiveRow(),view.getActiveColumn(), false);

				appX = atStarRect.x - minRoot[0];
				appY = atStarRect.y - minRoot[1];
			}
			for (int[][] roots1 : roots) {
				int rootSize = roots1.length;
				oldObjects = new ISolidObject[rootSize];
				newObjects = new ISolidObject[rootSize];
				((CellExtension) sheet.getShapeHandler()).prepare(rootSize);
				for (int k = 0; k < rootSize; k++) {
					int[] subRoot = roots1[k];
					if (subRoot[1] == 1769472) {
						int columnHolder = -1;
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						oldObjects[k] = (ISolidObject) changeLog.getObject(subRoot[3], subRoot[4]);
						if ((oldObjects[k].getObjectType() == 3 || oldObjects[k].getObjectType() == 14
								|| oldObjects[k].getObjectType() == 9)
								&& clipItem.isFromSystem()) {
							newObjects[k] = copyObjectWithColumn(view,sheet.getChangeLog(), clipItem.getBinderFileName(),oldObjects[k]);
							columnHolder = sheet.getChangeLog().register(49, newObjects[k]);
						} else {
							if(oldObjects[k] instanceof GroupShape&& clipItem.isFromSystem()){
								newObjects[k] = copyGroupShape(view,sheet.getChangeLog(), changeLog,clipItem.getBinderFileName(),(GroupShape) oldObjects[k]);
								columnHolder = sheet.getChangeLog().register(49, newObjects[k]);
							}else{
								columnHolder = CellOps.copyObject(changeLog, subRoot[3], subRoot[4], sheet.getChangeLog(), subRoot[3], -1, 536870912);
								// 重新取对数据，因为上面的命令操作会导致此处的pointer更新
								newObjects[k] = (ISolidObject) sheet.getChangeLog().getObject(subRoot[3], columnHolder);
							}
						}
						if (newObjects[k] != null) {
							newObjects[k].setColumnNumber(columnHolder);
							if (sheet.getVersion() >= 465537) {
								newObjects[k].setHyperLinkByPointer(null);
							}
							if (sheet.getVersion() >= 465537|| sheet.isBigTable()) {
								boolean imageClipOut = false;
								// 导出图片时需要检测这些图形是否有图片
								if(newObjects[k].getObjectType()==8){
									imageClipOut = true;
								}else if(newObjects[k] instanceof GroupObject){
									ISolidObject[] grpsolids = ((GroupObject) newObjects[k]).getObjects();
									for (int n=0;n<grpsolids.length;n++) {
										if(grpsolids[n].getObjectType()==8){
											imageClipOut = true;
											break;
										}
									}
								}
								if(imageClipOut){
									Image imageClip = ImageUtils.toImage(new ISolidObject[] { newObjects[k] }, true);
									sheet.getChangeLog().release(48,newObjects[k].getDataPointer());
									sheet.getChangeLog().release(26,newObjects[k].getShapePointer());
									compoundEdit.addEdit(insertString(ImageCodec.encode(imageClip),sheet, view, false));
									continue;
								}
							}
							newObjects[k].setSelected(view.getDrawCanvas(), true);
							newObjects[k].clearOrganizeInfo();
							if (newObjects[k].getObjectType() == 3 && newObjects[k].getDataByPointer() instanceof ChartContent) {
                                ChartContent cc = (ChartContent) newObjects[k].getDataByPointer();
                                if (rootSize == 1) {
                                    cc.getControl().setSelectedElement(0);
                                }
                                if (clipItem.isFromSystem()) {
                                	emo.chart.dialog.wizard.ChartWizardHelper.linkChart(sheet, sheet, cc.getChartId());
                                }
                            }

							if (((PasteClipAssistant) oldClipAsis).isDirty()) {
								compoundEdit.addEdit((CellCommand) sheet.getShapeHandler().call(15,new float[] { (float) columnHolder,appX, appY }));

							} else {
								// Shift by whole rows and columns from the source to the target
								// cell. Example: target row 10, column 4 with sourceIndex 2 and
								// targetIndex 1 moves the shape 8 rows down and 3 columns right.
								int[] moveRow = new int[4];
								moveRow[0] = columnHolder;
								moveRow[1] = row_col.getRow() - ((PasteClipAssistant) oldClipAsis).sourceIndex;
								moveRow[2] = row_col.getColumn() - ((PasteClipAssistant) oldClipAsis).targetIndex;
								moveRow[3] = 1;
								compoundEdit.addEdit(
										(CellCommand) sheet.getShapeHandler()
												.call(17,moveRow));
							}

							SolidContentInterface sci0 = newObjects[k].getDataByPointer();
							if (sci0 != null && sci0 instanceof ISolidContentEvent && view != null) {
								((ISolidContentEvent) sci0).addStateChangeListener(view.getShapeMediator());
							}

							if (sci0 != null && sci0 instanceof ContentSource) {
								ContentSource alOneCell = (ContentSource) sci0;
								CellRecord oneCellData = null;
								if (objectTextList != null	&& textObjectInfo < objectTextList.length && objectTextList[textObjectInfo] != null) {
									oneCellData = objectTextList[textObjectInfo++];
								}

								compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell,oneCellData, newObjects[k], false, view));
								if (view != null) {
									compoundEdit.addEdit(new SolidObjectCommand(
													newObjects[k],
													(ContentSource) sci0,
													view.getShapeMediator()));
								}
							} else if (newObjects[k] instanceof GroupObject) {
								ISolidObject[] grpsolids = ((GroupObject) newObjects[k])
										.getObjects();
								for (int n = 0; n < grpsolids.length; n++) {
									if (grpsolids[n].getDataByPointer() instanceof ContentSource) {
										ContentSource alOneCell = (ContentSource) grpsolids[n]
												.getDataByPointer();
										CellRecord oneCellData = null;
										if (objectTextList != null
												&& textObjectInfo < objectTextList.length
												&& objectTextList[textObjectInfo] != null) {
											oneCellData = objectTextList[textObjectInfo++];
										}
										compoundEdit.addEdit(SheetRangeUtil.createFlowCommand(alOneCell,oneCellData,grpsolids[n],false, view));
										if (view != null) {
											compoundEdit.addEdit(new SolidObjectCommand(grpsolids[n],(ContentSource) grpsolids[n].getDataByPointer(),view.getShapeMediator()));
										}
									}
								}
							}

							// Applies the same row and column deltas once more, after the content
							// commands are built, and only when not dirty.
							if (!((PasteClipAssistant) oldClipAsis).isDirty()) {
								((CellExtension) sheet.getShapeHandler()).moveShape(columnHolder,row_col.getRow() - ((PasteClipAssistant) oldClipAsis).sourceIndex,row_col.getColumn() - ((PasteClipAssistant) oldClipAsis).targetIndex,false);
							}
							newObjects[k].clearOrganizeInfo();
							postJudgeNeed = true;
						}

					} else if (subRoot[1] == 65536) {
						// Charts are silently skipped here, and a skipped slot leaves
						// postJudgeNeed unchanged.
						if (sheet.isChartPasteDisabled()) {
							continue;
						}
						ChangeLog changeLog = clipItem.getDataBinder().getChangeLog(subRoot[2]);
						ChartContent rootContent = (ChartContent) changeLog.getObject(subRoot[3], subRoot[4]);
						int w;
						int h;
						if (clipItem.isFromSystem()) {
							oldObjects[k] = view.getShapeMediator().getSolidObject(rootContent);
							int index = rootContent.getChartId();
							String clipFile = clipItem.getBinderFileName();
							// The bitmap file name comes from the binder name minus its extension,
							// plus the chart id: "clip.dat" with id 5 gives "clip_5.bmp". The name
							// must contain a dot, or substring throws.
							clipFile = clipFile.substring(0,clipFile.lastIndexOf('.'));
							clipFile = clipFile + "_" + Integer.toString(index) + ".bmp";

							newObjects[k] = loadImageObject(view.getShapeMediator(), sheet
							.getChangeLog(), clipFile);
							w = rootContent.getWidth();
							h = rootContent.getHeight();
						} else {
							oldObjects[k] = view.getShapeMediator().getSolidObject(rootContent);
							int actColumn = CellOps.copyObject(changeLog, subRoot[3], subRoot[4], sheet.getChangeLog(), subRoot[3], -1, 0);
							ChartContent contentNew = (ChartContent) sheet.getChangeLog().getObject(subRoot[3], actColumn);
							newObjects[k] = view.getShapeMediator().getSolidObject(contentNew);
							w = contentNew.getWidth();
							h = contentNew.getHeight();
						}

						newObjects[k].setBounds(0F, 0F, w, h);
						newObjects[k].setSelected(view.getDrawCanvas(), true);
						compoundEdit.addEdit(sheet.getShapeHandler().addObject(newObjects[k]));
						Point point = SheetRangeUtil.computeOffsetPoint(oldClipAsis.getSourceSheet(),sheet, ((PasteClipAssistant) oldClipAsis).sourceIndex,((PasteClipAssistant) oldClipAsis).targetIndex, row_col.getRow(),row_col.getColumn());
						newObjects[k].moveByValue(point.x, point.y, point.x,point.y, 0);
						CoordinateUtil.fitToSheet(newObjects[k], sheet);

						if (newObjects[k].getDataByPointer() instanceof ChartContent) {
							ChartContent cc = (ChartContent) newObjects[k].getDataByPointer();
							cc.getControl().setSelectedElement(0);
						}

						// Each pasted chart's key is added to the editor's shapeLog.
						view.getEditor().shapeLog.add(SelectionUtil.toKey(newObjects[k]));

						newObjects[k].clearOrganizeInfo();
						postJudgeNeed = true;
					}
				}
				// postJudgeNeed is never reset between groups, so once any earlier group pasted an
				// object, every later group is relinked and refreshed too.
				if (postJudgeNeed == true) {
					CoordinateUtil.pairObjects(oldObjects,newObjects);
					compoundEdit.addEdit(book.getApplication().getClipboardLinker().relinkObjects(clipItem, oldObjects, newObjects, sheet.getChangeLog()));
					if (newObjects[0] != null) {
						view.getShapeMediator().synchronizeState(newObjects);
					}

					view.updateView();

					view.getDrawCanvas().requestFocus();
					view.getShapeMediator().getModel().fireStateChangeEvent(ChangeEventFactory
							.createEvent(view.getShapeMediator().getView(), newObjects, true));
				}
			}
			// Positioned mode records no prior selection, unlike pure mode.
			compoundEdit.addEdit(new SelectionChangeCommand(view.getShapeMediator(), null,view.getShapeMediator().getSelectedObjects()));
		}

		compoundEdit.end();

		// The canvas is marked modified only when at least one object was placed; pastes turned
		// entirely into images or bitmaps leave it untouched.
		if (postJudgeNeed == true) {

			view.getDrawCanvas().setModified(true);
			
		}
		return compoundEdit;
	}

}
