/*
 * Pairs a cell value with an int style attribute index. Its setters never change the object. They
 * return this when nothing differs, or else ask CellPool for a cached AttrCell with the new value
 * or index, so callers must keep the returned object. Setting an extended attribute hands the
 * value and index to a new ExtAttrCell. Cloning through change logs re-maps the index into the
 * target workbook's AttrStore when the books differ, and getBytes writes the attribute bytes after
 * the value bytes.
 */
package emo.sheet;

import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import app.editor.IWorkbook;
import app.sheet.util.CellPool;

import emo.doors.AttrStore;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;
import emo.doors.model.ByteWriter;

/**
 * 带样式属性索引的单元格。
 *
 * AttrCell派生自Cell，增加了一个int类型的"attrIndex"属性，即属性索引号。
 */
public class AttrCell extends Cell{

    /**
     * 重写方法，获取属性类型码。
     */
    @Override
    public int getAttrType(){
        return 268435484;
    }

    /**
     * 重写方法，获取共享属性索引，即属性索引号。
     */
    @Override
    public int getSharedAttrIndex(){
        // Returns the same field as getAttrIndex, whereas Cell reports 0 here.
        return attrIndex;
    }

    /** 样式属性索引*/
    int attrIndex;

    /** 构造不带值的Cell
     */
    public AttrCell(){
        super(null);
    }

    /** 构造Cell
     * 参数Object：存入参数值给Cell
     */
    public AttrCell(Object value){
        super(value);
    }

    /** 创建只带属性索引、不带值的AttrCell
     */
    public AttrCell(int attrIndex, boolean flag){
        // The implicit Cell() call leaves value null, and only attrIndex is stored.
        this.attrIndex = attrIndex;
    }

    /**
     * AttrCell的初始化构造函数
     * @param value 存放单元中的值，属于父类
     * @param attrIndex 给定属性索引号递给自身变量
     */

    public AttrCell(Object value, int attrIndex){
        // The fields are assigned directly because the implicit super() is the no-argument Cell
        // constructor.
        this.value = value;
        this.attrIndex = attrIndex;
    }

    /**获取属性索引号
     */
    @Override
    public int getAttrIndex(){
        return attrIndex;
    }

    /*
      创建带相同值和属性索引的ExtAttrCell并设置扩展属性值
     */
    @Override
    public ExtendedAttribute setExtAttrValue(int key, int value){
        // This cell is left unchanged. The result is a new ExtAttrCell carrying the same value and
        // index, with the key stored on it, so the caller must swap in the returned object.
        return new ExtAttrCell(getCellValue(), attrIndex).setExtAttrValue(key, value);
    }

    /**
     * 获取扩展属性
     * @param key 键值
     */
    @Override
    public int getExtAttrValue(int key){
        return Integer.MAX_VALUE;
    }

    /**
     * 删除扩展属性
     * @param key 键值
     */
    @Override
    public ExtendedAttribute delExtAttrValue(int key){
        return this;
    }

    /** 属性索引不同时返回带新属性索引的Cell
     */
    @Override
    public ExtendedAttribute setAttrIndex(int attrIndex){
        // An equal index returns this. Any other index, including -1, gives a pooled cell, whereas
        // Cell.setAttrIndex keeps itself for -1. Example: with index 5, setAttrIndex(5) returns
        // this, and setAttrIndex(-1) returns getCachedAttrCell(value, -1).
        return attrIndex != this.attrIndex ? CellPool.getCachedAttrCell(value, attrIndex) : this;
    }

    /**
     * 重写方法。值不同时返回带相同属性索引的新Cell，否则返回自身
     * @param value 值
     */
    @Override
    public ExtendedAttribute setCellValue(Object value){
        // The check is by reference, so an equal but distinct object still yields a pooled cell.
        // Unlike Cell, a null value goes to the pool instead of returning null.
        return value != getCellValue() ? CellPool.getCachedAttrCell(value, attrIndex) : this;
    }

    /**
     * 重写方法。给定Cell值，并创建属性索引
     * @param value 值
     */
    @Override
    public ExtendedAttribute setCell(Object value, int attrIndex){
        // Returns this only when both the value reference and the index match. A change in either
        // one gives a pooled cell.
        return value != getCellValue() || attrIndex != this.attrIndex ? CellPool.getCachedAttrCell(value, attrIndex) : this;
    }

    /**重写attr的字符串输出
     */
    @Override
    public String toString(){
        return "" + super.toString() + "" + ",attribute index:" + attrIndex;
    }

    /**重写（override）equals方法，同时比较属性索引。
     *
     * @see Cell#equals(Object)
     */
    @Override
    public boolean equals(Object obj){
        // super.equals has already required the same getType() and the same value reference, so
        // the cast reaches only cells of this type. The index must match as well.
        return super.equals(obj) && (attrIndex == ((AttrCell)obj).attrIndex);
    }

    /**
     * 重写方法，获取当前Cell的具体类型码
     */
    @Override
    public int getDoorsObjectType(){
        return 2822144;
    }


    /**
     * 重写方法，根据值的类型获取内部类型码。
     */
    @Override
    public int getInternalType(){
        int type;
        Object value = getCellValue();
        if(value instanceof Long){
            long longValue = ((Long)value).longValue();
            int intValue = (int)longValue;

            // A Long that fits in an int gets one code, and one outside the int range gets the
            // other. For example, 5L gives 38916 and 5000000000L gives 38914.
            type = longValue == intValue?
                    38916:
                    38914;
        } else if(value instanceof Double){
            type = 38918;
        } else if(value instanceof FormulaValue){
            type = 38920;
        } else if(value instanceof String){
            type = 38925;
        } else {
            // Any other value, including null, falls back to the same code that getDoorsObjectType
            // returns.
            type = 2822144;
        }
        return type;
    }

    /**
     * 重写方法，值为空且属性索引为-1时为空
     * @see Cell#isEmpty
     */
    @Override
    public boolean isEmpty(){
        // A cell with no value but an index of 0 or more is not empty.
        return super.isEmpty() && attrIndex == -1;
    }

    /**
     * 创建带相同属性索引的空AttrCell
     * @see Cell#cloneAttribute
     */
    @Override
    public ExtendedAttribute cloneAttribute(){
        // Keeps the style index and drops the value.
        return CellPool.getCachedAttrCell(null, attrIndex);
    }

    /**此处调用了父类默认方法
     *
     * @see Cell#clone
     */
    @Override
    public Object clone(){
        return super.clone();
    }

    /**
     * 克隆方法，不包含依赖项
     */
    @Override
    public DoorsObject clone(ChangeLog oldStack, int oldCount, ChangeLog newStack, int newCount, int mode){

        return clone(oldStack, oldCount, newStack, newCount, mode, false);
    }

    /**(1)先调用父类方法克隆值
     *
     * (2)若源与目标不属于同一工作簿，则在目标工作簿中取得对应的属性索引号
     * @see   AttrStore#copyAttr
     */
    @Override
    public DoorsObject clone(ChangeLog oldStack, int oldCount, ChangeLog newStack, int newCount, int mode,boolean includeDeps){
        // The parent returns a pooled cell holding the cloned value but no index. The index is
        // applied at the end.
        Cell stackCell = (Cell)super.clone(oldStack, oldCount, newStack, newCount, mode, includeDeps);
        IWorkbook sourceBook = oldStack.getBinder().getWorkbook();
        IWorkbook destBook = newStack.getBinder().getWorkbook();
        int targetIndex = attrIndex;
        // Workbooks are compared by reference. Within one workbook the index already refers to the
        // right AttrStore, and across books copyAttribute returns the matching index in the
        // destination store.
        if(sourceBook != destBook){
            targetIndex = AttrStore.copyAttribute(sourceBook.getAttrStore(), destBook.getAttrStore(), 268435484, attrIndex, 0);
        }
        // If the parent's result is a plain Cell and targetIndex is -1, Cell.setAttrIndex returns
        // that plain cell unchanged.
        return (DoorsObject)stackCell.setAttrIndex(targetIndex);
    }

    /**
     * 释放单元
     */
    @Override
    public void dispose(){
        super.dispose();
    }

    /**值为空且属性索引小于1时为空白
     *
     * @see Cell#isBlank()
     */
    @Override
    public boolean isBlank(){
        // The test here is < 1 while isEmpty needs exactly -1. For example, a null value with
        // index 0 is blank but not empty.
        return super.isBlank() && attrIndex < 1;
    }

    /**
     * 将单元值与属性转换为字节数组
     *
     * @see Cell#getBytes
     */
    @Override
    public byte[] getBytes(ChangeLog stack, int count){
        // Value bytes come first, then the attribute bytes. Either part may be null and is then
        // left out, so the result can be an empty array.
        byte[] bytes = super.getBytes(stack, count);
        ByteWriter writer = new ByteWriter();
        if(bytes != null){
            writer.write(bytes);
        }
        bytes = stack.getBinder().getAttrStore().getAttrBytes(268435484, attrIndex, false, count);
        if(bytes != null){
            writer.write(bytes);
        }
        return writer.toByteArray();
    }

    /**
     * 得到类型编号1
     *
     */
    @Override
    public int getType(){
        // Differs from Cell's 0 and ExtAttrCell's 2, which keeps equals from matching across these
        // classes.
        return 1;
    }

}
