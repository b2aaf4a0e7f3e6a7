/*
 * Declares lookups of embedded objects on a sheet: list all, find one by name, find within a row
 * and column rectangle, and test whether a name exists.
 */
package app.autofill;

import emo.ss1.Sheet;
import app.link.area.EmbeddedObject;

public interface ObjectQuery
{

    //列出所有的可用的编辑对象
    public EmbeddedObject[] listObjects(Sheet sheet);

    // 根据指定的名称得到编辑对象
    public EmbeddedObject findObjectByName(Sheet sheet, String name);
    
	//获得指定区域的对象
	public EmbeddedObject findObjectsInArea(Sheet book,int minRow,int minCol,int maxRow,int maxCol);

    // 检查指定名称的编辑对象是否存在
    public boolean containsObject(Sheet book, String name);

}
