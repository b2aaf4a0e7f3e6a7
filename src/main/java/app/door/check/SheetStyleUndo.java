/*
 * Applies and reverses recorded row style changes held in CellStyleSnapshot objects. For each
 * snapshot it writes one style map, erases shapes for one border map, writes the other border map
 * and draws its shapes. The constructor applies the redo direction at once.
 */
package app.door.check;

import app.calc.DrawUtil;
import app.editor.IWorkbook;
import emo.doors.undo.UndoCommand;

import java.util.HashMap;
import java.util.Vector;

class SheetStyleUndo extends UndoCommand
{
	CellStyleSnapshot current;
	private Vector snapshots;
	private IWorkbook sheet;
	int mode;
    
    SheetStyleUndo(IWorkbook workbook, Vector v)
    {
    	// Mode 1 is passed through to both write calls.
    	this(workbook, v, 1);
    }

	SheetStyleUndo(IWorkbook workbook, Vector v, int i)
	{
		snapshots=new Vector();
		sheet=workbook;
		mode=i;
		snapshots.addAll(v);
		applySnapshot(false);
    }
    
    @Override
    public boolean undo()
    {
    	// The result of super.undo is ignored; this always returns true and applies the snapshots.
    	super.undo();
    	applySnapshot(true);
    	return true;
    }
    
    @Override
    public boolean redo()
    {
    	super.redo();
    	applySnapshot(false);
    	return true;
    }

	/**
	 * True selects primary styles and borders (undo); false selects the alternate copies (redo).
	 */
	private void applySnapshot(boolean z)
	{
		if(sheet==null)
	    	return;
	    int i=0;
	    for(int n=snapshots.size();i<n;++i)
	    {
	    	  	current=(CellStyleSnapshot)snapshots.get(i);    	  	
    	  		TableRefs.applyCellMapFlags(current.sheet, current.sheetName, current.row, z?current.primaryStyles:current.alternateStyles, mode);
    	  		HashMap previousBorders=z?current.alternateBorders:current.primaryBorders;
    	  		HashMap nextBorders=z?current.primaryBorders:current.alternateBorders;
    	  		DrawUtil.refreshShapes(current.sheet, current.sheetName, current.row, previousBorders, false);
    	  		DoorCache.writeRecords(current.sheet, current.sheetName, current.row, nextBorders, mode);
    	  		DrawUtil.refreshShapes(current.sheet, current.sheetName, current.row, nextBorders, true);
	    }
	}

}
