/*
 * Moves cell-anchored objects from a copied range into a target area and collects every change in
 * a CompoundEdit, which is returned as the undo command. Each source cell whose object id is not
 * -1 takes the next entry of the source's children array. That cell's stored id is either remapped
 * to the target sheet or read from the destination cell. The object handler then shifts the
 * object, the child is attached as content, and the object is anchored at the destination cell.
 * Afterwards, all collected objects are reported once through the shape mediator or the sheet
 * change log, and their links are updated.
 */
package app.paste;

import app.text.control.CellSource;
import app.editor.content.ContentSource;
import app.editor.ClipAssistant;
import app.editor.ExtendedAttribute;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.base.CellRecord;
import app.dnd.BaseShapeView;
import app.dnd.ChangeEventFactory;
import app.door.check.LayoutUtils;
import app.comment.CellExtension;
import app.comment.CommentMediator;
import app.sheet.util.SheetUtil;

import emo.doors.CellOps;
import emo.doors.undo.CellCommand;
import emo.doors.undo.CompoundEdit;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.SolidContentInterface;
import emo.sheet.ExtAttrCell;
import emo.ss1.undo.CellChangeRecord;
import emo.system.link.object.ObjectLinker;

import java.awt.Rectangle;
import java.util.Vector;

public class SheetPaste {

	/**
	 * rowFirst false routes to pasteRows, which tiles the source block as laid out; rowFirst true
	 * routes to pasteColumns, which writes each copy with rows and columns swapped.
	 */
	public static CellCommand paste(ClipAssistant sca, ClipAssistant targetSca, boolean rowFirst) {
		if(!rowFirst) {
			return pasteRows(sca, targetSca);
		}else {
			return pasteColumns(sca, targetSca);
		}
	}
	
	/**
	 * Returns null unless the target workbook has exactly one selected sheet and the source has at
	 * least one child. Otherwise it returns the ended CompoundEdit, even when no cell was written.
	 */
	private static CellCommand pasteRows(ClipAssistant sca, ClipAssistant targetSca) {
		if (targetSca.getWorkbook().getSelectedSheets().length != 1) {
			return null;
		}
		// cellSourceIndex advances once per source cell with an object id, in the order of the
		// reverse scan below (last row first, last column first). The children are therefore
		// consumed in that order, and one child serves every tiled copy of its cell.
		CellRecord[] cellSources = sca.getChildren();
		if (cellSources == null || cellSources.length == 0) {
			return null;
		}
		int cellSourceIndex = 0;
		ContentSource cellSource = null;

		// 原来的复制区域
		int oldAnchorRow = sca.getStartRow();
		int oldAnchorColumn = sca.getStartColumn();
		int oldRowExtent = sca.getRowCount();
		int oldColumnExtent = sca.getColumnCount();
		Sheet oldSheet = sca.getSheet();

		// 要粘贴的新区域
		int newAnchorRow = targetSca.getStartRow();
		int newAnchorColumn = targetSca.getStartColumn();
		// Integer division gives the number of whole tiles. For example, a target of 7 rows over a
		// 3-row source yields count 2, and the leftover row receives nothing.
		int count = targetSca.getRowCount() / oldRowExtent;
		int columns = targetSca.getColumnCount() / oldColumnExtent;
		Sheet sheet = targetSca.getSheet();

		
		int selfCondition = 0;
		CompoundEdit compoundEdit = new CompoundEdit();
		boolean addform = false;
		ISolidObject target = null;
		Vector v = new Vector();
		CellSource sc = null;

		boolean sameView = (targetSca.getBookId() == sca.getBookId()) && (targetSca.getSheetId() == sca.getSheetId());
		boolean sameSheet = sameView;
		// Rows are used as x and columns as y. The same axis order in both rectangles makes
		// intersects a plain overlap test on the grid.
		Rectangle s = new Rectangle(oldAnchorRow, oldAnchorColumn, oldRowExtent, oldColumnExtent);
		Rectangle t = new Rectangle(newAnchorRow, newAnchorColumn, targetSca.getRowCount(), targetSca.getColumnCount());
		boolean overlap = s.intersects(t);
		boolean sameRect = oldAnchorRow == newAnchorRow &&	oldAnchorColumn == newAnchorColumn
				&& oldRowExtent == targetSca.getRowCount()
				&& oldColumnExtent == targetSca.getColumnCount();
		// This runs before any destination cell is overwritten, and only for a same-sheet paste
		// whose target overlaps the source without being the identical range.
		if (sameSheet && overlap && !sameRect) {
			sca.cacheContent(null);
		}


		// For each source cell (m, n), the two inner loops visit every tile. For example, a 2x2
		// source at (0,0) pasted into 4x2 at (4,0) gives count 2 and columns 1, so cell (1,0)
		// lands at rows 4+0*2+1=5 and 4+1*2+1=7.
		for (int m = oldRowExtent - 1; m >= 0; m--) {
			for (int n = oldColumnExtent - 1; n >= 0; n--) {
				ExtendedAttribute container = sca.getCell(null, m, n);
				int oid = LayoutUtils.getObjectId(container);
				if(oid!=-1) {
					sc = (CellSource) cellSources[cellSourceIndex++];
				}else {
					continue;
				}
				for (int k = count - 1; k >= 0; k--) {
					for (int j = columns - 1; j >= 0; j--) {
						int i = newAnchorRow + k * oldRowExtent + m;
						int l = newAnchorColumn + j * oldColumnExtent + n;
						// When the paste stays on the same sheet, the tile whose destination is
						// the source cell itself is skipped, so an object is never moved onto its
						// own cell.
						if(sameSheet && i == oldAnchorRow + m && l == oldAnchorColumn + n) {
							continue;
						}
						ExtendedAttribute cellAttr = targetSca.getSheet().getCell(i, l);
						// Only an ExtAttrCell contributes its others array; any other cell type
						// starts from null.
						short[] othersArray = null;
						if(cellAttr != null) {
							if(cellAttr instanceof ExtAttrCell) {
								othersArray = ((ExtAttrCell) cellAttr).getOthersArray();
							}
						}
						ExtAttrCell attr = null;
						if(cellAttr == null) {
							attr = new ExtAttrCell(null, -1);
						}else {
							attr = new ExtAttrCell(cellAttr.getCellValue(), cellAttr.getAttrIndex());
						}
						// Both object id attributes are stripped from the copied attribute list,
						// so an id already at the destination cannot survive next to the new one.
						othersArray = CellOps.remove(othersArray, 32716);
						othersArray = CellOps.remove(othersArray, 32709);
						attr.setOthersArray(othersArray);
						
						// The source cell is re-read at absolute coordinates and cast to
						// ExtAttrCell. Its id under 32716 is remapped between the two sheet keys,
						// and 32709 is tried only when that mapping is not a valid index.
						int extAttrValue = CellOps.getInt(((ExtAttrCell)sca.getSheet().getCell(oldAnchorRow + m, oldAnchorColumn + n)).getOthersArray(), 32716);
						selfCondition = CellOps.mapObjectId(32716, extAttrValue, oldSheet.getSheetKey(), targetSca.getSheet().getSheetKey(), 0x50000000); 
						if(!SheetUtil.isValidIndex(selfCondition)) {
							extAttrValue = CellOps.getInt(((ExtAttrCell)sca.getSheet().getCell(oldAnchorRow + m, oldAnchorColumn + n)).getOthersArray(), 32709);
							selfCondition = CellOps.mapObjectId(32709, extAttrValue,oldSheet.getSheetKey(), targetSca.getSheet().getSheetKey(),  0x50000000); 
						}
						if (SheetUtil.isValidIndex(selfCondition)) {
							// The change record is added before setCell. Whichever attribute
							// supplied the id, the result is always stored back under 32716.
							compoundEdit.addEdit(new CellChangeRecord(targetSca.getSheet(), i, l, i, l));
							attr.setExtAttrValue(32716, selfCondition);
							targetSca.getSheet().setCell(i, l, attr, 1);

							// The offsets are the shift from the source cell to this destination.
							// For example, source (2,3) with m=n=0 pasted to (5,3) passes 3 and 0.
							CellCommand command = (CellCommand) sheet.getObjectHandler().call(17,
									new int[] { selfCondition, i - oldAnchorRow - m, l - oldAnchorColumn - n, 1 });
							compoundEdit.addEdit(command);
							// If no object exists for the remapped id, the cell stays written and
							// the handler command stays in the edit, but nothing is attached or
							// collected.
							target = ((CellExtension) sheet.getExtension()).getObject(selfCondition);
							if (target != null) {
								cellSource = (ContentSource) target.getDataByPointer();
								SheetRangeUtil.attachSource(cellSource, (CellRecord) sc, target, false, null);
								// The text-paste step joins the undo chain only when the
								// document's mediator is a CommentMediator.
								if(sheet.getDocument().getShapeMediator() != null && sheet.getDocument().getShapeMediator() instanceof CommentMediator){
									compoundEdit.addEdit(new ObjectTextPasteStep(target, cellSource, (CommentMediator) sheet.getDocument().getShapeMediator()));
								}
								// The object is anchored to the destination cell, and its remapped
								// id is kept as its column number. The notification loop below
								// uses that number as the change log key.
								target.setCommentRow(i);
								target.setCommentColumn(l);
								((CellExtension) sheet.getExtension()).placeObject(sheet, i, l, target);
								target.setColumnNumber(selfCondition);
								v.add(target);
								addform = true;
							}
						}
					}
				}
			}
		}
		// Notification runs once, after all tiles. A non-comment mediator gets one change log
		// entry per object, keyed by its id. A CommentMediator instead gets a single state-change
		// event covering every collected object.
		IShapeMediator l = (IShapeMediator) sheet.getDocument().getShapeMediator();
		if (addform && l != null) {
			((BaseShapeView) l.getView()).setChanged(true);
			ISolidObject[] items = (ISolidObject[]) v.toArray(new ISolidObject[0]);
			if(!(l instanceof CommentMediator)) {
				for(int i = items.length - 1; i >= 0; i--) {
					sheet.getChangeLog().put(0x31, items[i].getColumnNumber(), items[i]);
				}
			}else{
				l.getModel().fireStateChangeEvent(ChangeEventFactory.create(l.getView(), items, true));
			}
			ObjectLinker.updateLinks(items);
		}
		// The edit is ended here so the caller receives a closed command, even when nothing was
		// added.
		compoundEdit.end();
		return compoundEdit;
	}
	
	/**
	 * Mirrors pasteRows, but source cell (m, n) goes to row n and column m of each tile. For a
	 * 2-row, 3-column source and a 6x4 target, count=4/2=2 and columns=6/3=2, so cell (1,2) at
	 * k=j=0 lands at (newAnchorRow+2, newAnchorColumn+1).
	 */
	private static CellCommand pasteColumns(ClipAssistant sca, ClipAssistant targetSca) {
		if (targetSca.getWorkbook().getSelectedSheets().length != 1) {
			return null;
		}
		CellRecord[] cellSources = sca.getChildren();
		if (cellSources == null || cellSources.length == 0) {
			return null;
		}
		int cellSourceIndex = 0;
		ContentSource cellSource = null;

		// 原来的复制区域
		int oldAnchorRow = sca.getStartRow();
		int oldAnchorColumn = sca.getStartColumn();
		int oldRowExtent = sca.getRowCount();
		int oldColumnExtent = sca.getColumnCount();
		Sheet oldSheet = sca.getSheet();

		// 要粘贴的新区域
		int newAnchorRow = targetSca.getStartRow();
		int newAnchorColumn = targetSca.getStartColumn();
		int count = targetSca.getColumnCount() / oldRowExtent;
		int columns = targetSca.getRowCount() / oldColumnExtent;
		Sheet sheet = targetSca.getSheet();

		
		int selfCondition = 0;
		CompoundEdit compoundEdit = new CompoundEdit();
		boolean addform = false;
		ISolidObject target = null;
		Vector v = new Vector();
		// Declared as CellRecord here, so attachSource takes it without the cast pasteRows uses.
		CellRecord sc = null;

		boolean sameView = (targetSca.getBookId() == sca.getBookId()) && (targetSca.getSheetId() == sca.getSheetId());
		boolean sameSheet = sameView;
		Rectangle s = new Rectangle(oldAnchorRow, oldAnchorColumn, oldRowExtent, oldColumnExtent);
		// The target rectangle covers the rows and columns that the transposed copies are written
		// to.
		Rectangle t = new Rectangle(newAnchorRow, newAnchorColumn, targetSca.getRowCount(), targetSca.getColumnCount());
		boolean overlap = s.intersects(t);
		boolean sameRect = oldAnchorRow == newAnchorRow &&	oldAnchorColumn == newAnchorColumn
				&& oldRowExtent == targetSca.getRowCount()
				&& oldColumnExtent == targetSca.getColumnCount();
		// Same overlap rule as pasteRows; the rectangles compare the untransposed extents.
		if (sameSheet && overlap && !sameRect) {
			sca.cacheContent(null);
		}


		for (int m = oldRowExtent - 1; m >= 0; m--) {
			for (int n = oldColumnExtent - 1; n >= 0; n--) {
				ExtendedAttribute container = sca.getCell(null, m, n);
				int oid = LayoutUtils.getObjectId(container);
				if(oid!=-1) {
					sc = cellSources[cellSourceIndex++];
				}else {
					continue;
				}
				// Unlike pasteRows, this loop has no same-sheet skip, so a destination that
				// coincides with the source cell is still rewritten.
				for (int k = count - 1; k >= 0; k--) {
					for (int j = columns - 1; j >= 0; j--) {
						// 行列互换后的目标位置
						int i = newAnchorRow + j * oldColumnExtent + n;
						int l = newAnchorColumn + k * oldRowExtent + m;
						ExtendedAttribute cellAttr = targetSca.getSheet().getCell(i, l);
						short[] othersArray = null;
						if(cellAttr != null) {
							if(cellAttr instanceof ExtAttrCell) {
								othersArray = ((ExtAttrCell) cellAttr).getOthersArray();
							}
						}
						ExtAttrCell attr = null;
						if(cellAttr == null) {
							attr = new ExtAttrCell(null, -1);
						}else {
							attr = new ExtAttrCell(cellAttr.getCellValue(), cellAttr.getAttrIndex());
						}
						othersArray = CellOps.remove(othersArray, 32716);
						othersArray = CellOps.remove(othersArray, 32709);
						attr.setOthersArray(othersArray);
						
						int extAttrValue = CellOps.getInt(((ExtAttrCell)sca.getSheet().getCell(oldAnchorRow + m, oldAnchorColumn + n)).getOthersArray(), 32716);
						selfCondition = CellOps.mapObjectId(32716, extAttrValue, oldSheet.getSheetKey(), targetSca.getSheet().getSheetKey(), 0x50000000); 
						if(!SheetUtil.isValidIndex(selfCondition)) {
							extAttrValue = CellOps.getInt(((ExtAttrCell)sca.getSheet().getCell(oldAnchorRow + m, oldAnchorColumn + n)).getOthersArray(), 32709);
							selfCondition = CellOps.mapObjectId(32709, extAttrValue,oldSheet.getSheetKey(), targetSca.getSheet().getSheetKey(),  0x50000000); 
						}
						if (SheetUtil.isValidIndex(selfCondition)) {
							compoundEdit.addEdit(new CellChangeRecord(targetSca.getSheet(), i, l, i, l));
							attr.setExtAttrValue(32716, selfCondition);
							targetSca.getSheet().setCell(i, l, attr, 1);

							CellCommand command = (CellCommand) sheet.getObjectHandler().call(17,
									new int[] { selfCondition, i - oldAnchorRow - m, l - oldAnchorColumn - n, 1 });
							compoundEdit.addEdit(command);
							target = ((CellExtension) sheet.getExtension()).getObject(selfCondition);
							if (target != null) {
								cellSource = (ContentSource) target.getDataByPointer();
								SheetRangeUtil.attachSource(cellSource, sc, target, false, null);
								if(sheet.getDocument().getShapeMediator() != null && sheet.getDocument().getShapeMediator() instanceof CommentMediator){
									compoundEdit.addEdit(new ObjectTextPasteStep(target, cellSource, (CommentMediator) sheet.getDocument().getShapeMediator()));
								}
								target.setCommentRow(i);
								target.setCommentColumn(l);
								((CellExtension) sheet.getExtension()).placeObject(sheet, i, l, target);
								target.setColumnNumber(selfCondition);
								v.add(target);
								addform = true;
							}
						}
					}
				}
			}
		}
		IShapeMediator l = (IShapeMediator) sheet.getDocument().getShapeMediator();
		if (addform && l != null) {
			((BaseShapeView) l.getView()).setChanged(true);
			ISolidObject[] items = (ISolidObject[]) v.toArray(new ISolidObject[0]);
			if(!(l instanceof CommentMediator)) {
				for(int i = items.length - 1; i >= 0; i--) {
					sheet.getChangeLog().put(0x31, items[i].getColumnNumber(), items[i]);
				}
			}else{
				l.getModel().fireStateChangeEvent(ChangeEventFactory.create(l.getView(), items, true));
			}
			ObjectLinker.updateLinks(items);
		}
		compoundEdit.end();
		return compoundEdit;
	}


	/**
	 * Unlike the two paste methods, this reads each object id from the destination cell itself
	 * instead of remapping it from the source. Only destinations already carrying an ExtAttrCell
	 * with an id are handled. Lookup and the handler use the target's sheet, while placement and
	 * change log entries use the workbook sheet at the target's sheet index.
	 */
	protected static CellCommand pasteExtended(ClipAssistant sca, ClipAssistant targetSca, boolean needsFormulas){
		CellRecord[] cellSources = sca.getChildren();
		if(cellSources == null || cellSources.length == 0){
			return null;
		}
		int arraySourceIndex = 0;
		CellSource arraySource = null;

		int anchorRow = sca.getStartRow();
		int anchorColumn = sca.getStartColumn();
		int rowExtent = sca.getRowCount();
		int columnExtent = sca.getColumnCount();

		int insertRow = targetSca.getStartRow();
		int insertColumn = targetSca.getStartColumn();
		int rowRepeats = targetSca.getRowCount() / rowExtent;
		int columnRepeats = targetSca.getColumnCount() / columnExtent;
		int sIndex = targetSca.getSheetIndex();
		IWorkbook workbook = targetSca.getWorkbook();
		Sheet sheet = targetSca.getSheet();

		int selfCondition = 0;
		ContentSource cnt = null;
		CompoundEdit compoundEdit = new CompoundEdit();
		boolean addForm = false;
		Sheet sourceSheet = sca.getSheet();
		
		Sheet targetSheet = workbook.getSheet(sIndex);
		CellExtension xExtentObject = (CellExtension) targetSheet.getExtension();
		// btool is true when both ranges share the book id and the source and target sheets have
		// the same index.
		boolean btool = (sca.getBookId() == targetSca.getBookId() )&& (sourceSheet.getIndex() == sheet.getIndex());
		Vector v = new Vector();

		for(int i = rowExtent - 1;i >= 0;i--){
			for(int col = columnExtent - 1;col >= 0;col--){
				// The check is reached only once the loops start. It returns null before any edit
				// is made, while an empty range falls through to an empty edit.
				if (sourceSheet == null) {
					return null;
				}
				ExtendedAttribute container = sca.getCell(null, i, col);
				// Cells that are not ExtAttrCell, or that carry no object id, are skipped without
				// consuming a child.
				if (((container == null) || (!(container instanceof ExtAttrCell)))|| LayoutUtils.getObjectId(container)==-1)
					continue;
				
				arraySource = (CellSource)cellSources[arraySourceIndex++];
				for(int rowRepeat=rowRepeats-1; rowRepeat>=0; rowRepeat--){
					for(int colRepeat=columnRepeats - 1;colRepeat>=0;colRepeat--){
						int targetRow = insertRow+rowExtent*rowRepeat+i;
						int targetColumn = insertColumn+columnExtent*colRepeat+col;
						// The loops run downward, so the first tile visited is the one with the
						// highest repeat indices. With rowRepeats 2 and columnRepeats 3, only
						// rowRepeat 1 with colRepeat 2 can have isEdit true.
						boolean isEdit = ((rowRepeat==rowRepeats-1)&&(colRepeat==columnRepeats - 1))&&(!btool);
						container = targetSheet.getCell(targetRow, targetColumn);
						// A destination that is not an ExtAttrCell is skipped, but the child
						// already taken still applies to the remaining tiles.
						if(! (container instanceof ExtAttrCell))
							continue;
						selfCondition = container.getExtAttrValue(32716);
						// 仅最后一份副本在不同工作表时才读取备用属性
						if(!SheetUtil.isValidIndex(selfCondition) && isEdit) {
							selfCondition = container.getExtAttrValue(32709);
						}
						if(SheetUtil.isValidIndex(selfCondition)) {
							ISolidObject target = ((CellExtension) sheet.getExtension()).getObject(selfCondition);
							if(target != null) {
								SolidContentInterface fc = target.getDataByPointer();
								// Objects whose content is not a ContentSource are left untouched
								// and are not collected.
								if(! (fc instanceof ContentSource))
									continue;
								
								cnt = (ContentSource)fc;									
								CellCommand command = (CellCommand) sheet.getObjectHandler().call(17, new int[]{selfCondition, targetRow-anchorRow-i, targetColumn-anchorColumn-col, 1});
								compoundEdit.addEdit(command);
								
								SheetRangeUtil.attachSource(cnt,(CellRecord)arraySource,target,false, null);
								if(sheet.getDocument().getShapeMediator() != null && sheet.getDocument().getShapeMediator() instanceof CommentMediator){
									compoundEdit.addEdit(new ObjectTextPasteStep(target, cnt, (CommentMediator) sheet.getDocument().getShapeMediator()));										
								}
								target.setCommentRow(targetRow);
								target.setCommentColumn(targetColumn);
								target.setColumnNumber(selfCondition);
								xExtentObject.placeObject(targetSheet, targetRow, targetColumn,target);
								v.add(target);
							}
							// addForm is set for any valid id, even when no object is found.
							// Notification can then run with an empty items array.
							addForm = true;
						}
					}
				}
			}
		}
		IShapeMediator l =  (IShapeMediator)sheet.getDocument().getShapeMediator();
		if(addForm && l != null){
			((BaseShapeView) l.getView()).setChanged(true);
			ISolidObject[] items = (ISolidObject[]) v.toArray(new ISolidObject[0]);
			if(!(l instanceof CommentMediator)) {
				for(int i = items.length - 1; i >= 0; i--) {
					targetSheet.getChangeLog().put(0x31, items[i].getColumnNumber(), items[i]);
				}	
			}else{
				l.getModel().fireStateChangeEvent(ChangeEventFactory.create(l.getView(), items, true));
			}
			ObjectLinker.updateLinks(items);
			// When the sheet holds comments afterwards, two command states are enabled and the
			// sheet is marked dirty with the given flag.
			if(LayoutUtils.hasComments(sheet)){
				sheet.getDocument().getSystem().getCommandState().setEnabled(389, true);
				sheet.getDocument().getSystem().getCommandState().setEnabled(410, true);
				sheet.markDirty(16777216L);
			}
		}
		compoundEdit.end();
		return compoundEdit;
	}

	/**
	 * Scans the full grid bounded by oldRows and oldClumns from the bottom-right cell. With every
	 * offset at zero, each object goes to the same coordinates on targetSheet. Returns null on a
	 * null sourceSheet or an empty children array.
	 */
	protected static CellCommand pasteBlock(Sheet sourceSheet, Sheet targetSheet, CellRecord[] cellSources){
		if(cellSources == null || cellSources.length == 0||sourceSheet==null){
			return null;
		}
		int arraySourceIndex = 0;
		CellSource arraySource = null;
		int rowExtent = 0;
		int columnExtent = 0;
		// These are the scan bounds, so row indices 0 to 1048575 and column indices 0 to 16383 are
		// visited on the source sheet.
		int oldRows=1048576;
	    int oldClumns=16384;

		int insertRow = 0;
		int insertColumn = 0;
		int sIndex = targetSheet.getIndex();
		IWorkbook workbook = targetSheet.getWorkbook();
		Sheet sheeta=workbook.getSheet(sIndex);
		int selfCondition = 0;
		ContentSource cnt = null;
		CompoundEdit compoundEdit = new CompoundEdit();
		boolean addForm = false;
		
		
		CellExtension xExtentObject = (CellExtension) sheeta.getExtension();
		// Unlike pasteExtended, this compares workbook objects by identity instead of book ids.
		boolean btool = (sourceSheet.getWorkbook() == workbook )&& (sourceSheet.getIndex() == targetSheet.getIndex());
		Vector v = new Vector();

		for(int i = oldRows - 1;i >= 0;i--){
			for(int col = oldClumns - 1;col >= 0;col--){
				ExtendedAttribute container = sourceSheet==null?null:sourceSheet.getCell(rowExtent + i, columnExtent + col);
				if (((container == null) || (!(container instanceof ExtAttrCell)))|| LayoutUtils.getObjectId(container)==-1)
					continue;
				
				arraySource = (CellSource)cellSources[arraySourceIndex++];
				
						// With insertRow, insertColumn, rowExtent and columnExtent all zero, the
						// target is (i, col) and the handler offsets below are always 0 and 0.
						int targetRow = insertRow+i;
						int targetColumn = insertColumn+col;
						
						container = sheeta.getCell(targetRow, targetColumn);
						if(! (container instanceof ExtAttrCell))
							continue;
						selfCondition = container.getExtAttrValue(32716);
						// 不同工作表时读取备用属性
						if(!SheetUtil.isValidIndex(selfCondition) && !btool) {
							selfCondition = container.getExtAttrValue(32709);
						}
						if(SheetUtil.isValidIndex(selfCondition)) {
							// The lookup and the handler use targetSheet, while the cell read,
							// placement and change log use sheeta, the sheet at the same index in
							// targetSheet's workbook.
							ISolidObject target = ((CellExtension) targetSheet.getExtension()).getObject(selfCondition);
							if(target != null) {
								CellCommand command = (CellCommand) targetSheet.getObjectHandler().call(17, new int[]{selfCondition, targetRow-rowExtent-i, targetColumn-columnExtent-col, 1});
								compoundEdit.addEdit(command);
								
								cnt = (ContentSource)target.getDataByPointer();
								SheetRangeUtil.attachSource(cnt,(CellRecord)arraySource,target,false, null);
								if(targetSheet.getDocument().getShapeMediator() != null && targetSheet.getDocument().getShapeMediator() instanceof CommentMediator){
									compoundEdit.addEdit(new ObjectTextPasteStep(target, cnt, (CommentMediator) targetSheet.getDocument().getShapeMediator()));										
								}
								target.setCommentRow(targetRow);
								target.setCommentColumn(targetColumn);
								xExtentObject.placeObject(sheeta, targetRow, targetColumn,target);
								target.setColumnNumber(selfCondition);
								v.add(target);
							}
							addForm = true;
						}
					
				
			}
		}
		// Notification and the comment follow-up match pasteExtended, applied to targetSheet and
		// sheeta.
		IShapeMediator l =  (IShapeMediator)targetSheet.getDocument().getShapeMediator();
		if(addForm && l != null){
			((BaseShapeView) l.getView()).setChanged(true);
			ISolidObject[] items = (ISolidObject[]) v.toArray(new ISolidObject[0]);
			if(!(l instanceof CommentMediator)) {
				for(int i = items.length - 1; i >= 0; i--) {
					sheeta.getChangeLog().put(0x31, items[i].getColumnNumber(), items[i]);
				}	
			}else{
				l.getModel().fireStateChangeEvent(ChangeEventFactory.create(l.getView(), items, true));
			}
			ObjectLinker.updateLinks(items);
			if(LayoutUtils.hasComments(targetSheet)){
				targetSheet.getDocument().getSystem().getCommandState().setEnabled(389, true);
				targetSheet.getDocument().getSystem().getCommandState().setEnabled(410, true);
				targetSheet.markDirty(16777216L);
			}
		}
		compoundEdit.end();
		return compoundEdit;
	}

	/**
	 * Spans become inclusive end indices; for example, start row 5 with span 3 gives end row 7.
	 * The method returns whatever LayoutUtils.removeCellsCommand builds for that block with mode
	 * 4.
	 */
	protected static CellCommand copyRange(ClipAssistant sca){
		int start_row = sca.getStartRow();
		int start_col = sca.getStartColumn();
		int end_row = start_row + sca.getRowSpan() - 1;
		int end_col = start_col + sca.getColumnSpan() - 1;
		CellCommand command = LayoutUtils.removeCellsCommand(sca.getSheet(), start_row, start_col, end_row, end_col, 4);
		return command;
	}
}
