/*
 * Declares one node of the stored macro tree, each node being a DoorsObject saved through the
 * ChangeLog cycle. Nodes link upward through getParentObject, gain children through addChild, and
 * may point onward through getNext. A node carries names, code and source text, an owner, flags,
 * and event, property, record, attribute and binding maps. It can invoke or find a method by name.
 * attachTo takes the same argument shape as CodeEditor.refClone.
 */
package emo.interfaces.macro;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;

import java.util.HashMap;

/**
 * 宏代码结构：工作簿＝》模块／UserForm／Class
 *
 */
public interface ScriptObject extends DoorsObject
{
  public Object clone();

  public void adjustAfterOpen(ChangeLog changeLog, int row, int col);

  public void adjustAfterSave(ChangeLog changeLog, int row, int col);

  public void adjustBeforeSave(ChangeLog changeLog, int row, int col);

  public long adjustDOORSAddress(int row, int row2, int col, int col2, long address);

  public void clear(ChangeLog changeLog, int row, int col);

  public DoorsObject clone(ChangeLog changeLog, int row, ChangeLog changeLog2, int row2, int col2);

  public long getCompatibleIndex();

  public long getDoorsObjectSize(int size);

  public int getDoorsObjectType();

  public int getInternalType();

  public void prepareMove(ChangeLog changeLog, int row, ChangeLog changeLog2, int row2, int row3, int col3);

  public void setCompatibleIndex(long compatibleIndex);

  public byte[] getBytes(ChangeLog changeLog, int index);

  /**
   * Only findMethodByName declares NoSuchMethodException; invokeMethod declares no checked
   * exception.
   */
  public Object invokeMethod(String methodIndex, Object[] desEvent);

  public Object findMethodByName(String string) throws NoSuchMethodException;

  public void addChild(ScriptObject scriptObject);

  public ScriptObject getParentObject();

  public Object getObjectValue();

  public void setObjectValue(Object objectValue);

  public String getName();

  public String getCodeText();

  public String getSourceText();

  public void setNameAndType(String scriptName, String scritpType);

  /**
   * Receives both the old and the new value plus a flag string.
   */
  public void setPropertyPair(String propertyName, Object oldValue, Object newValue, String flag); //property相关

  public void setScriptName(String scriptName);

  public String getScriptName();

  public void setScriptText(String scriptText);

  /**
   * The event, property and record maps each have a raw HashMap getter and setter, but the
   * attribute and binding maps have only setters here.
   */
  public HashMap getEventMap();

  public HashMap getPropertyMap();

  public boolean isModified();

  public void setRelation(String newStr, String oldStr);

  public void setTitleText(String titleText);

  public void refresh();

  public HashMap getRecordMap();

  /**
   * setOwner and setOwnerName are separate setters, and getOwnerName is the only owner getter.
   */
  public void setOwner(String owner);

  public void clearState();

  public String getOwnerName();

  public void setOwnerName(String ownerName);

  public void setAttributeMap(HashMap attributeMap);

  public void setPropertyMap(HashMap propertyMap);

  public void setFlags(int flags);

  public int getFlags();

  // write相关: 写入流相关
  public long writeContent(app.dialog3.DataStream out, ChangeLog changeLog, int row, int col) throws java.io.IOException;

  // read相关: 从流中读出相关
  public long readContent(app.dialog3.DataStream in, long contentSize, ChangeLog changeLog, int row, int col) throws java.io.IOException;

  public void setKeyName(String keyName);

  public void setKeyValue(String keyValue);

  public void setEventMap(HashMap map);

  public void setRecordMap(HashMap map);

  public void setBindingMap(HashMap map);

  public void attachTo(ChangeLog changeLog, int sRow, AppDocument document, int length);

	public int getAttrType();
	
	public int getSharedAttrIndex();

	/** The key the object is registered under. */
	public String getKey();

	/** The next object of the chain this object heads or belongs to, or null. */
	public ScriptObject getNext();

	/** The runtime tag attached to the object (not part of its saved state). */
	public Object getTag();

	public void setTag(Object tag);
}
