/*
 * Captures a row's style and border maps as two copies each, then drops one key from one alternate
 * copy, so an undo step can switch between the full and reduced state. It reads current state, so
 * it must be built before the change it records.
 */
package app.door.check;

import app.system.AppSystem;

import java.util.HashMap;

/**
  * undo的一种，存储样式等
  *
  */
class CellStyleSnapshot
{

	CellStyleSnapshot(AppSystem system, String name, int rowIndex, int kind, String key)
	{
    	sheet=system;
        sheetName=name;
        row=rowIndex;
        initMaps(kind, key);
    }
    
    /**
     * Kind 0 removes the key from the alternate styles, any other kind from the alternate borders;
     * both primary copies keep it.
     */
    private void initMaps(int kind, String key)
    {
        HashMap styles=TableRefs.loadCells(sheet, sheetName, row);
        primaryStyles=new HashMap(styles);
        alternateStyles=new HashMap(styles);
        HashMap borders=DoorCache.loadRecords(sheet, sheetName, row);
        primaryBorders=new HashMap(borders);
        alternateBorders=new HashMap(borders);
        if(kind==0)
            alternateStyles.remove(key);
        else
            alternateBorders.remove(key);
    }
    
    AppSystem sheet;
    HashMap primaryStyles;
    HashMap primaryBorders;
    HashMap alternateStyles;
    HashMap alternateBorders;
    String sheetName;
    int row;

}
