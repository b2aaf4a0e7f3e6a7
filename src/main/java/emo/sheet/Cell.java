package emo.sheet;

import app.editor.ExtendedAttribute;
import app.formula.shared.SharedFormula;
import app.editor.FormulaValue;
import app.sheet.util.CellPool;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;
import app.dialog3.DataStream;
import emo.ss1.cellops.SheetOps;

import emo.doors.Disposable;
import emo.doors.ChangeLog;
import emo.doors.DoorsAdjustable;
import emo.doors.DoorsObject;
import emo.doors.DoorsMode;

import java.io.IOException;

/**
 * 此类为电子表格的基本单元格类型。
 *
 * 每个Cell有一个Object类型属性"value"，它用来保存具体值。
 */
public class Cell implements DoorsObject, DoorsAdjustable, Disposable, ExtendedAttribute {

	/**
	 * 表示单元的值。
	 */
	public Object value;

	/**
	 * 使用默认空白构造函数
	 */
	public Cell() {
	}

	/**
	 * 设置单元格值。
	 *
	 * @param value 任意值
	 */
	public Cell(Object value) {
		this.value = value;
	}

	/**
	 * 获取单元格值内容。
	 * @return	value为null时返回"null"，否则返回value转出的字符串
	 */
	@Override
	public String toString() {
		return value == null ? "null" : value.toString();
	}

	/**
	 * 默认空属性下标
	 * @return -1
	 */
	@Override
	public int getAttrIndex() {
		return -1;
	}

	/**
	 * 设置扩展属性值，返回一个带扩展属性的单元
	 *
	 * @param key		扩展属性索引
	 * @param value		扩展属性值
	 * @return			新建的ExtAttrCell
	 */
	@Override
	public ExtendedAttribute setExtAttrValue(int key, int value) {
		// A plain Cell cannot hold extended attributes. Callers must use the returned ExtAttrCell,
		// not this.
		return new ExtAttrCell(this.value, -1).setExtAttrValue(key, value);
	}

	/**
	 * 根据key寻找value
	 * @param key	扩展属性索引
	 * @return		总是返回Integer.MAX_VALUE
	 */
	@Override
	public int getExtAttrValue(int key) {
		// Every key reads as Integer.MAX_VALUE, since this cell has no extended attributes.
		return Integer.MAX_VALUE;
	}

	/**
	 * 删除key对应的扩展属性，此处无扩展属性，返回自身
	 *
	 * @param key 扩展属性索引
	 */
	@Override
	public ExtendedAttribute delExtAttrValue(int key) {
		return this;
	}

	/**
	 * 属性索引不为-1时返回带该属性索引的单元，否则返回自身
	 *
	 * @param attrIndex 属性索引
	 */
	@Override
	public ExtendedAttribute setAttrIndex(int attrIndex) {
		return attrIndex != -1 ? CellPool.getCachedAttrCell(this.value, attrIndex) : this;
	}

	/**
	 * 设置单元格值；值为null时返回null，值不同时返回新的单元
	 *
	 * @param value	单元格值对象
	 */
	public ExtendedAttribute setCellValue(Object value) {
		if(value == null) {
			return null;
		}
		// Identity test: passing the current value object returns this. A null value returns null,
		// not a blank cell.
		return value != this.value ? CellPool.getCachedCell(value) : this;
	}

	/**
	 * 创建给定值和属性值索引的Cell
	 *
	 * @param value			单元格值对象
	 * @param attrIndex		属性索引
	 */
	public ExtendedAttribute setCell(Object value, int attrIndex) {
		// this is kept only for -1, the index a plain Cell reports.
		return value == this.value && attrIndex == -1 ? this : CellPool.getCachedAttrCell(value, attrIndex);
	}

	/**
	 * @return 返回Cell中带有的值
	 */
	@Override
	public Object getCellValue() {
		return value;
	}

	/**
	 * 此处不保存扩展属性
	 *
	 * @param others 扩展属性
	 */
	@Override
	public void setOthersArray(short[] others) {

	}

	/**
	 * 此处无扩展属性
	 *
	 * @return null
	 */
	@Override
	public short[] getOthersArray() {
		return null;
	}

	/**
	 * 类型相同且值为同一对象时视为相等
	 *
	 * @param obj 要比较的单元格
	 * @return 	相同true，不相同false
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// Values are compared by identity, not equals(), so two cells holding equal but distinct
		// objects differ. Subclasses return types 1 and 2, so a plain Cell never equals an
		// AttrCell or ExtAttrCell.
		if (obj instanceof ExtendedAttribute && ((ExtendedAttribute)obj).getType() == getType()
				&& value == ((Cell)obj).value) {
			return true;
		}
		return false;
	}

	/**
	 * 查看value是否为空。
	 *
	 * @return true 	value值为null
	 */
	public boolean isBlank() {

		return value == null;
	}

	/**
	 * 返回不带值的单元
	 */
	@Override
	public ExtendedAttribute cloneAttribute() {
		return CellPool.getCachedCell(null);
	}

	/**
	 * 此处无扩展属性，返回null
	 *
	 * @param sourceLog 	源日志对象
	 * @param targetLog 	目标日志对象
	 * @param includeDeps 	是否包含依赖项
	 */
	@Override
	public ExtendedAttribute cloneOthers(ChangeLog sourceLog, ChangeLog targetLog, boolean includeDeps) {
		return null;
	}

	/**
	 * 值为共享对象时返回自身，否则深拷贝值。
	 *
	 * @return 克隆出来的cell
	 */
	@Override
	public Object clone() {
		// Shared values are not copied, so the same cell is returned.
		if (ColorUtil.isShared(value)) {
			return this;
		}
		try {
			Cell reference = (Cell) super.clone();
			// super.clone copies only the field, so the value is deep-copied to keep the two cells
			// apart. If cloning is refused, this is returned.
			reference.value = SheetUtil.deepCopy(value);
			return reference;
		} catch (CloneNotSupportedException e) {
		}
		return this;
	}

	/**
	 * 克隆方法。
	 *
	 * @param source  	源ChangeLog
	 * @param sIndex  	源索引
	 * @param target  	目标ChangeLog
	 * @param tIndex  	目标索引
	 * @param isCopy    克隆模式
	 * @return 			克隆结果
	 */
	@Override
  public DoorsObject clone(ChangeLog source, int sIndex, ChangeLog target, int tIndex, int isCopy){

		return clone(source, sIndex, target, tIndex, isCopy, false);
	}

	/**
	 * 值为共享公式且模式为3时，从目标日志取得对应对象；
	 * 值为DoorsObject时克隆该值；否则深拷贝值。
	 *
	 * @param source  	源ChangeLog
	 * @param sIndex  	源索引
	 * @param target  	目标ChangeLog
	 * @param tIndex  	目标索引
	 * @param isCopy    克隆模式
	 * @param includeDeps 	是否包含依赖项
	 * @return 			克隆结果
	 */
	@Override
	public DoorsObject clone(ChangeLog source, int sIndex, ChangeLog target, int tIndex, int isCopy,boolean includeDeps) {
		if (value instanceof DoorsObject) {
			// In mode 3 a shared formula is not cloned. The target log's object for the same
			// shared index is used instead, so both cells share it.
			if (DoorsMode.modeOf(isCopy) == 3 && value instanceof SharedFormula) {
				int i = ((SharedFormula)value).getSharedIndex();
				return (DoorsObject)CellPool.getCachedCell(target.getBaseLog().getObject(23, i));
			}
			return (DoorsObject)CellPool.getCachedCell(((DoorsObject)value).clone(source.getBaseLog(), sIndex, target.getBaseLog(), tIndex, isCopy));
		} else {
			return (DoorsObject)CellPool.getCachedCell(SheetUtil.deepCopy(value));
		}
	}

	/**
	 * 查看value是否为空。
	 *
	 * @return true	value值为null
	 */
	@Override
	public boolean isEmpty() {

		return value == null;
	}

	/**
	 * 返回类型码
	 */
	@Override
	public int getDoorsObjectType() {
		return 2818048;
	}

	/**
	 * 值不为共享对象时释放value
	 */
	@Override
	public void dispose() {
		// Shared values are left alone, since other cells may hold them. The value is cleared only
		// after disposeAll.
		if (ColorUtil.isShared(value)) {
			return;
		}
		SheetUtil.disposeAll(value);
		value = null;
	}

	/**
	 * 将整数索引形式的value转换为日志中对应的对象
	 * @param sourceLog
	 * @param mode
	 * @param sourceIndex
	 */
	@Override
	public void adjustAfterOpen(ChangeLog sourceLog, int mode, int sourceIndex) {

		int originIndex;

		// Only Integer values are treated as saved indexes. Any other value is left as it is.
		if (value instanceof Integer) {

			originIndex = ((Integer)value).intValue();
			value = sourceLog.getBaseLog().getObject(23, originIndex);
		}
	}

	/**
	 * 保存前，若value为来源类型不为10000的共享公式，则将其替换为共享索引
	 */
	@Override
	public void adjustBeforeSave(ChangeLog sourceLog, int mode, int targetType) {

		int sh_idx;

		if(value instanceof SharedFormula) {

			// Formulas of source type 10000 are saved as objects. Other shared formulas are saved
			// as their shared index.
			if (((SharedFormula)value).getSourceType() == 10000) {
				return;
			} else
				sh_idx = ((SharedFormula)value).getSharedIndex();//获取共享索引
				// Stored as an Integer, the form adjustAfterOpen turns back into the object.
				value = sh_idx;
		}
	}

	/**
	 * 恢复保存前的状态（由索引到对象）
	 *
	 * @param sourceLog  	源日志对象
	 * @param mode 			模式
	 * @param sourceIndex  	源索引
	 */
	@Override
	public void adjustAfterSave(ChangeLog sourceLog, int mode, int sourceIndex) {
		// Puts the object back after saving, so the cell in memory holds the formula again.
		adjustAfterOpen(sourceLog, mode, sourceIndex);
	}

	/**
	 * 移动前的准备工作，此处无操作。
	 *
	 * @param sourceLog  	the source cache
	 * @param sourceIndex   the source index into the source cache
	 * @param targetLog  	the destination cache
	 * @param targetIndex   the destination index into the destination cache
	 * @param mode      	the move mode
	 * @param type      	the object type
	 */
	@Override
	public void prepareMove(ChangeLog sourceLog, int sourceIndex, ChangeLog targetLog, int targetIndex, int mode, int type) {

	}

	/**
	 * clear之前的清理工作，此处无操作。
	 *
	 * @param log 	日志对象
	 * @param mode 	模式
	 * @param index 索引
	 */
	@Override
	public void clear(ChangeLog log, int mode, int index) {

	}

	/**
	 * 得到单元大小
	 *
	 * @param mode  	the move mode
	 * @return 总是返回值0
	 */
	@Override
	public long getDoorsObjectSize(int mode) {
		return 0L;
	}

	@Override
	public long readContent(DataStream dataStream, long sizeInBytes, ChangeLog log, int mode, int targetType) throws IOException {
		return -1;
	}

	@Override
	public long writeContent(DataStream dataStream, ChangeLog log, int mode, int targetType) throws IOException {
		return -1;
	}

	/**
	 * 获取兼容性索引值
	 * @return -10000
	 */
	@Override
	public long getCompatibleIndex() {

		return -10000;
	}

	@Override
	public void setCompatibleIndex(long i) {

	}

	/**
	 * 此处不调整地址。
	 * @param splitRow  	起始位置行
	 * @param splitCol  	起始位置列
	 * @param leadRow   	地址中的前一排
	 * @param leadCol   	地址中的前列
	 * @param flag      	标志
	 * @return -1
	 */
	@Override
	public long adjustDOORSAddress(int splitRow, int splitCol, int leadRow, int leadCol, long flag) {

		return -1;
	}

	/**
	 * 将value转换为字节数组
	 * @param log 	日志对象
	 * @param mode 	模式
	 */
	@Override
	public byte[] getBytes(ChangeLog log, int mode) {
		return SheetOps.toBytes(log, value, mode);
	}

	/**
	 * 根据value的类型返回内部类型码
	 */
	@Override
	public int getInternalType() {
		int type;

		// A Long that fits in an int gets its own code: 5L gives 38915, 3000000000L gives 38913.
		if (value instanceof Long) {
			long value = ((Long)this.value).longValue();
			if (value == (int) value) {
				type = 38915;
			} else {
				type = 38913;
			}
		} else if (value instanceof Double) {
			type = 38917;
		} else if (value instanceof FormulaValue) {
			type = 38919;
		} else if (value instanceof String) {
			type = 38924;
		} else {
			// null and all other types fall back to the same code as getDoorsObjectType.
			type = 2818048;
		}
		return type;
	}

	/**
	 * 默认无
	 * @return  0
	 */
	@Override
	public int getAttrType() {
		return 0;
	}

	/**
	 * 得到ExtendedAttribute类型
	 */
	@Override
	public int getType() {
		return 0;
	}
	/**
	 * 无共享属性索引，返回0
	 */
	@Override
	public int getSharedAttrIndex() {
		return 0;
	}
    // Members that StylePanel and PageLayoutUtil call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The text range of the cell in the text model: a cell's text starts at 0 and runs the length of its value's text. */
    public long getEnd(app.base.text.model.CalcContext a0) {
        return getStart(a0) + (value == null ? 0 : String.valueOf(value).length());
    }
    public long getStart(app.base.text.model.CalcContext a0) {
        return 0L;
    }
    // (end of the stand-in members)
}
