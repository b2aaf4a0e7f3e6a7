/*
 * Declares a component paired with a MacroComponent that joins the same ChangeLog open, save,
 * clear, clone and move cycle. Event wiring goes through EventSetDescriptor. Listeners are added
 * or removed with a reflected Method, events are bound or unbound by macro key or method name, and
 * findMethod resolves a key to a MacroKey. Its value can be read as an Object, an int index or a
 * String, and getRangeOwner returns the CodeEditor that owns its range.
 */
package emo.interfaces.macro;

import app.style2.MacroKey;

import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DoorsObject;

import java.beans.EventSetDescriptor;
import java.lang.reflect.Method;
import java.util.HashSet;

/**
* 虚拟组件
*/
public interface EIOComponent {

	/**
	 * 复制方法
	 */
	public Object clone();
 	
	/**
	 * 调整打开后的偏移量
	 *
	 */
	public void adjustAfterOpen(ChangeLog doors, int row, int col);

	/**
	 * 调整按指定偏移保存后的偏移量
	 */
	public void adjustAfterSave(ChangeLog doors, int row, int col);

	/**
	 * 调整按指定偏移保存前的偏移量
	 */
	public void adjustBeforeSave(ChangeLog doors, int row, int col);

	/**
	 * 调整某个doors地址在指定区域下的新的Doors地址  
	 * 
	 * @return 调整后的地址
	 * 
	 */
	public long adjustDOORSAddress(int beginRow, int endRow, int beginCol, int endCol, long address);
	
	/**
	 * 清空指定的焦点单元和清除无用的cat记录
	 *
	 */
	public void clear(ChangeLog doors, int row, int col);
	
	/**
	 * 克隆几个doors组件时会调用
	 *
	 */
	public DoorsObject clone(ChangeLog source, int row, ChangeLog target, int targetR, int targetC);
	
	/**
	 * 在fat表中的兼容索引值
	 *
	 */
	public long getCompatibleIndex();
	
	/**
	 * 后台变长数据的大小
	 *
	 */
	public long getDoorsObjectSize(int bmpSize);

	/**
	 * 后台变长数据的类型
	 *
	 */
	public int getDoorsObjectType();
	
	/**
	 * 移位之前处理
	 */
	public void prepareMove(ChangeLog source, int sr, ChangeLog target, int tr, int sc, int tc);

	/**
	 * 设置在fat表中的兼容索引值
	 */
	public void setCompatibleIndex(long index);

	public byte[] getBytes(ChangeLog source, int rows);

	/**
	 * setMacroComponent here and MacroComponent.setEIOComponent are separate calls, so linking a
	 * pair in both directions takes both.
	 */
	public MacroComponent getMacroComponent();

	public void setMacroComponent(MacroComponent component);

	/**
	 * 重置组件的大小为原来大小
	 */
	public void reset();

	public void setCaption(String caption);

	public void setTitle(String caption);

	public void setTag(String caption);

	public String getTag();

    public int getEIOType();

    public void addEventListener(EventSetDescriptor eventSet, Method method);

    public void removeEventListener(EventSetDescriptor eventSet, Method method);

    public void setCode(String code);

    public MacroKey findMethod(String macroKey);

	/**
	 * initialize, bindEvent and unbindEvent throw a checked Exception, while addEventListener and
	 * removeEventListener declare none.
	 */
	public void initialize() throws Exception;

    public void bindEvent(EventSetDescriptor eventSet, String macroKey) throws Exception;

    public void unbindEvent(EventSetDescriptor eventSet, String methodName) throws Exception;
   
    /**
     * Each of the three value forms (Object, int index and String) has its own getter and setter.
     */
    public Object getValue();

    public void setValue(Object object);

    public int getIndexValue();

    public boolean isEnabled();

    public void setIndexValue(int index);

    public String getStringValue();

    public void setStringValue(String strValue);

    public HashSet getFlagSet();

    public void setFlagSet(HashSet flagSet);

    public void adjustRange(ChangeLog changeLog, int row, AppDocument doc, int length);

    public CodeEditor getRangeOwner();

    // write相关: 写入流相关
    public long writeContent(app.dialog3.DataStream out, ChangeLog doors, int row, int col) throws java.io.IOException;

    // read相关: 从流中读出相关
    public long readContent(app.dialog3.DataStream in, long size, ChangeLog doors, int row, int col) throws java.io.IOException;
    
    /**
     * getInternalType is written public and the next two are not, but all three are public as
     * interface methods.
     */
    public int getInternalType();
    
    int getAttrType();
    
    int getSharedAttrIndex();
    
}
