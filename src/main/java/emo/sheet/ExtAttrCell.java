/*
 * Adds to AttrCell a short[] of extended attributes, managed entirely through CellOps. Several
 * fixed keys are exposed as level, order, style, group, count, three flag bits and
 * hundredth-scaled scale, ratio and offset. While the array is non-null the cell is mutable: its
 * setters change it in place and return this. Without the array it behaves like AttrCell and
 * returns pooled cells. Deleting the last attribute hands back a pooled AttrCell. Clones copy the
 * array either directly or through CellOps.copyValues, and getBytes appends the attribute bytes
 * after AttrCell's output.
 */
package emo.sheet;

import app.editor.ExtendedAttribute;
import app.editor.CellContent;
import app.sheet.util.CellPool;
import app.editor.FormulaValue;
import app.media.CloneableValue;
import app.solid.image.SolidPictureContent;
import app.calc.DrawUtil;

import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;
import emo.doors.model.ByteWriter;
import emo.interfaces.ss.ma.SettingsObject;

import java.awt.Image;
import java.util.Arrays;

public class ExtAttrCell extends AttrCell implements CellContent, SettingsObject{

	/**
	 * 扩展属性数组
	 */
	private short[] extAttrs;

	/**
	 * 以下构造方法
	 * <p>
	 * ExtAttrCell()：	 空构造
	 * ExtAttrCell(Object value, int attrIndex)：	调用父类构造方法AttrCell(Object, int)
	 */
	public ExtAttrCell() {
	}

	/**
	 * Sets value and index directly, with no pooling.
	 */
	public ExtAttrCell(Object value, int attrIndex) {
		super(value, attrIndex);
	}

	/**
	 * 设置样式属性索引，若扩展属性不为空，则直接修改自身
	 * @param attrIndex		样式属性索引
	 */
	@Override
	public ExtendedAttribute setAttrIndex(int attrIndex) {
		// The change is made in place because a pooled replacement would not carry this cell's
		// extended attributes.
		if (extAttrs != null) {
			if (attrIndex != this.attrIndex) this.attrIndex = attrIndex;
			return this;
		}
		// With no extended attributes, AttrCell's pooled behaviour applies.
		return super.setAttrIndex(attrIndex);
	}

	/**
	 * 设置单元格值，若扩展属性不为空，则直接修改自身
	 * 若新值不等于旧值，则释放旧值
	 * @param value		新单元格值
	 */
	@Override
	public ExtendedAttribute setCellValue(Object value) {
		if (extAttrs != null) {
			if (value != this.value) {
				// Must run before the assignment, because releaseOldValue inspects the current
				// value.
				releaseOldValue(value);
				this.value = value;
			}
			return this;
		}
		return super.setCellValue(value);
	}

	/**
	 * 给定参数存入单元格，若扩展属性不为空，则直接修改自身
	 * @param value    		新单元格值
	 * @param attrIndex    	样式属性索引
	 */
	@Override
	public ExtendedAttribute setCell(Object value, int attrIndex) {
		// Same in-place rule as setAttrIndex and setCellValue. Both value and index are updated on
		// this object, and the old value is released when it is replaced.
		if (extAttrs != null) {
			if (value != this.value) {
				releaseOldValue(value);
				this.value = value;
			}
			if (attrIndex != this.attrIndex) {
				this.attrIndex = attrIndex;
			}
			return this;
		}
		return super.setCell(value, attrIndex);
	}

	/**
	 * 若当前值不同于新值且为公式值，则释放当前值
	 * @param newValue    		新内容
	 */
	private void releaseOldValue(Object newValue) {
		if (this.value == newValue) {
			return;
		}
		// Only a FormulaValue is passed to DrawUtil.release; any other old value is simply
		// dropped.
		if (this.value instanceof FormulaValue) {
			DrawUtil.release((FormulaValue) this.value);
		}
	}

	/**
	 * 设置扩展属性值
	 * @param key
	 * @param value
	 */
	@Override
	public ExtendedAttribute setExtAttrValue(int key, int value) {
		// Unlike AttrCell's version, this one mutates and returns this. The field takes whatever
		// array CellOps.setValue returns, which later gets and deletes then read.
		this.extAttrs = CellOps.setValue(this.extAttrs, key, value, false, true);
		return this;
	}

	/**
	 * 获取扩展属性值
	 * @param key
	 */
	@Override
	public int getExtAttrValue(int key) {
		return CellOps.getValue(this.extAttrs, key);
	}

	/**
	 * 删除扩展属性值，扩展属性全部删除后返回不带扩展属性的单元
	 * @param key
	 */
	@Override
	public ExtendedAttribute delExtAttrValue(int key) {
		this.extAttrs = CellOps.removeValue(this.extAttrs, key);
		// When removeValue leaves no array, a pooled AttrCell with the same value and index
		// replaces this cell, so callers must use the return value.
		return this.extAttrs != null ? this : CellPool.getCachedAttrCell(getCellValue(), this.attrIndex);
	}

	/**
	 * 获取扩展属性数组
	 */
	@Override
	public short[] getOthersArray() {
		return this.extAttrs;
	}

	/**
	 * 设置扩展属性数组
	 * @param others -- 即此对象的extAttrs
	 */
	@Override
	public void setOthersArray(short[] others) {
		this.extAttrs = others;
	}

	/**
	 * 判断调用对象与参数obj是否数据内容和属性是否都相同
	 * @param obj -- 比较的对象
	 */
	@Override
	public boolean equals(Object obj) {
		// super.equals has already matched getType() to 2, so the cast is reached only for
		// ExtAttrCell objects. Arrays.equals treats two null arrays as equal.
		return super.equals(obj)&&(Arrays.equals(this.extAttrs, ((ExtAttrCell) obj).extAttrs));
	}

	/**
	 * 获取当前Cell的具体类型码
	 */
	@Override
	public int getDoorsObjectType() {
		return 2822400;
	}

	@Override
	public int getInternalType() {
		return 2822400;
	}

	/**
	 * Cell是否为空
	 */
	@Override
	public boolean isEmpty() {
		// Empty only when the value is null, the index is -1 and there are no extended attributes.
		return super.isEmpty() && this.extAttrs == null;
	}

	/**
	 * 克隆单元，同时复制扩展属性数组
	 */
	@Override
	public Object clone() {
		if (this.extAttrs == null) {
			return super.clone();
		}
		// If Cell.clone returns this for a shared value, a separate cell is built with the same
		// value and attribute index.
		ExtAttrCell obj = (ExtAttrCell) super.clone();
		if (obj == this) {
			obj = new ExtAttrCell(getCellValue(), this.attrIndex);
		}
		// Copying the array keeps the clone and the original from sharing one array.
		obj.extAttrs = this.extAttrs.clone();
		return obj;
	}

	@Override
	public DoorsObject clone(ChangeLog sourceLog, int sourceIndex, ChangeLog targetLog, int targetIndex, int mode) {
		// Unlike AttrCell, the five-argument form passes includeDeps as true.
		return clone(sourceLog, sourceIndex, targetLog, targetIndex, mode, true);
	}


	/**
	 * 若扩展属性为空，则返回父类的clone结果，否则同时复制扩展属性
	 * @param sourceLog
	 * @param sourceIndex
	 * @param targetLog
	 * @param targetIndex
	 * @param mode
	 * @param includeDeps
	 */
	@Override
	public DoorsObject clone(ChangeLog sourceLog, int sourceIndex, ChangeLog targetLog, int targetIndex, int mode, boolean includeDeps) {
		// The parent yields a pooled cell with the cloned value and a possibly re-mapped index but
		// no extended attributes, so a fresh ExtAttrCell is built from it.
		Cell obj = (Cell) super.clone(sourceLog, sourceIndex, targetLog, targetIndex, mode, includeDeps);
		if (this.extAttrs == null) {
			return obj;
		}
		ExtAttrCell acell = new ExtAttrCell(obj.getCellValue(), obj.getAttrIndex());
		if (includeDeps) {
			// With dependencies, CellOps.copyValues translates the array between the two base logs
			// using mode. Otherwise the array is copied as is.
			acell.extAttrs = CellOps.copyValues(this.extAttrs, sourceLog.getBaseLog(), targetLog.getBaseLog(), mode);
		} else {
			acell.extAttrs = this.extAttrs.clone();
		}
		return acell;
	}

	/**
	 * 复制扩展属性。
	 * 若extAttrs为空则调用父类的当前方法，否则返回只带扩展属性的新单元
	 * @param sourceLog 	源日志
	 * @param targetLog 	目标日志
	 * @param includeDeps   是否包含依赖
	 */
	@Override
	public ExtendedAttribute cloneOthers(ChangeLog sourceLog, ChangeLog targetLog, boolean includeDeps) {
		if (this.extAttrs == null) {
			return super.cloneOthers(sourceLog, targetLog, includeDeps);
		}
		// The no-argument constructor leaves the value null and attrIndex at the int default 0, so
		// this result carries only the extended attributes.
		ExtAttrCell acell = new ExtAttrCell();
		if (includeDeps) {
			// Passes mode 0, whereas the clone method passes its own mode.
			acell.extAttrs = CellOps.copyValues(this.extAttrs, sourceLog.getBaseLog(), targetLog.getBaseLog(), 0);
		} else {
			acell.extAttrs = this.extAttrs.clone();
		}
		return acell;
	}

	/**
	 * 释放单元
	 */
	@Override
	public void dispose() {
		super.dispose();
	}


	@Override
	public int getLevel() {
		// A key that CellOps.isSet reports as unset reads as 0. Order, style, group and count
		// follow the same pattern.
		int value = getExtAttrValue(16252);
		return CellOps.isSet(value) ? value : 0;
	}

	@Override
	public void setLevel(int level) {
		setExtAttrValue(16252, level);
	}

	@Override
	public int getOrder() {
		int value = getExtAttrValue(16253);
		return CellOps.isSet(value) ? value : 0;
	}

	@Override
	public void setOrder(int order) {
		setExtAttrValue(16253, order);
	}

	@Override
	public int getStyle() {
		int value = getExtAttrValue(16254);
		return CellOps.isSet(value) ? value : 0;
	}

	@Override
	public void setStyle(int style) {
		setExtAttrValue(16254, style);
	}

	@Override
	public int getGroup() {
		int value = getExtAttrValue(16255);
		return CellOps.isSet(value) ? value : 0;
	}

	@Override
	public void setGroup(int group) {
		setExtAttrValue(16255, group);
	}

	@Override
	public boolean isFlagB() {
		int flag = getFlags();
		// Flags A, B and C share key 16251 as bits 0, 1 and 2. For example, a stored 6 makes B and
		// C true and A false.
		return (flag >> 1 & 0x01) == 1;
	}

	@Override
	public void setFlagB(boolean flagB) {
		// The whole word is read first and changed only in bit 1, so the other flags keep their
		// values.
		int flag = getFlags();
		if (flagB) {
			flag |= 2;
		} else {
			flag &= ~2;
		}
		setExtAttrValue(16251, flag);
	}

	@Override
	public float getScale() {
		int value = getExtAttrValue(16259);
		// Stored in hundredths, so a stored 125 reads as 1.25f.
		return CellOps.isSet(value) ? value / 100.0f : 0;
	}

	@Override
	public void setScale(float scale) {
		// Scaled by 100 and rounded by adding 0.5 before the int cast. For example, 1.234f becomes
		// (int)123.9, which is 123.
		setExtAttrValue(16259, (int)(100 * scale + 0.5));
	}

	@Override
	public float getRatio() {
		int value = getExtAttrValue(16257);
		return CellOps.isSet(value)? value / 100.0f : 0;
	}

	@Override
	public void setRatio(float ratio) {
		setExtAttrValue(16257, (int)(100 * ratio + 0.5));
	}

	@Override
	public float getOffset() {
		int value = getExtAttrValue(16258);
		return CellOps.isSet(value) ? value / 100.0f : 0;
	}

	@Override
	public void setOffset(float offset) {
		setExtAttrValue(16258, (int)(100 * offset + 0.5));
	}

	@Override
	public boolean isFlagC() {
		int flag = getFlags();
		return (flag >> 2 & 0x01) == 1;
	}

	@Override
	public void setFlagC(boolean flagC) {
		int flag = getFlags();
		if (flagC) {
			flag |= 4;
		} else {
			flag &= ~4;
		}
		setExtAttrValue(16251, flag);
	}

	@Override
	public int getCount() {
		int value = getExtAttrValue(16256);
		return CellOps.isSet(value) ? value : 0;
	}

	@Override
	public void setCount(int count) {
		setExtAttrValue(16256, count);
	}

	@Override
	public boolean isFlagA() {
		int flag = getFlags();
		return (flag & 0x01) == 1;
	}

	@Override
	public void setFlagA(boolean flagA) {
		int flag = getFlags();
		if (flagA) {
			flag |= 1;
		} else {
			flag &= ~1;
		}
		setExtAttrValue(16251, flag);
	}

	/**
	 * 获取标志位，未设置时为0
	 */
	private int getFlags() {
		// An unset key gives 0, so the flag setters start from all bits clear.
		int value = getExtAttrValue(16251);
		return CellOps.isSet(value) ? value : 0;
	}

	public int getImageWidth() {
		// Returns 0 for anything but a SolidPictureContent that is not also a CloneableValue. A
		// loaded image's width is preferred, and the stored width is used when getImage is null.
		// java.awt.Image.getWidth returns -1 while the width is not yet known.
		if (!(getCellValue() instanceof SolidPictureContent) || getCellValue() instanceof CloneableValue) return 0;
		Image img = ((SolidPictureContent) getCellValue()).getImage();
		if (img != null) return img.getWidth(null);
		return ((SolidPictureContent) getCellValue()).getStoredWidth();
	}

	public int getImageHeight() {
		if (!(getCellValue() instanceof SolidPictureContent) || getCellValue() instanceof CloneableValue) return 0;
		Image img = ((SolidPictureContent) getCellValue()).getImage();
		if (img != null) return img.getHeight(null);
		return ((SolidPictureContent) getCellValue()).getStoredHeight();
	}

	/**
	 * 将单元内容与扩展属性转换为字节数组
	 * @param log
	 * @param index
	 */
	@Override
	public byte[] getBytes(ChangeLog log, int index) {
		byte[] bytes = super.getBytes(log, index);
		ByteWriter writer = new ByteWriter();
		if(bytes!=null){
			writer.write(bytes);
		}
		// The array is passed even when null. Whatever CellOps.toBytes returns is appended only if
		// non-null.
		bytes = CellOps.toBytes(this.extAttrs, log, index);
		if (bytes != null) {
			writer.write(bytes);
		}
		return writer.toByteArray();
	}

	@Override
	public void setGroupIndex(int index) {
		// The value goes to the style key 16254 through setStyle.
		setStyle(index);
	}

	@Override
	public void setLevelValue(int level) {
		// The value goes to the group key 16255 through setGroup.
		setGroup(level);
	}

	/**
	 * The percent getters read the keys their setters write: getRatioPercent reads the ratio
	 * (16257), getOffsetPercent reads the offset (16258). Rounding is half-up: offset 0.13 gives 13.
	 */
	@Override
	public int getRatioPercent() {
		return (int)(getRatio() * 100 + 0.5);
	}

	@Override
	public int getLevelIndex() {
		return getLevel();
	}

	@Override
	public boolean isFlagAEnabled() {
		return isFlagA();
	}

	@Override
	public int getOrderIndex() {
		return getOrder();
	}

	@Override
	public int getScalePercent() {
		// Converts back to a whole percent. For example, a stored 125 gives 1.25f, then
		// (int)125.5, which is 125.
		return (int)(getScale() * 100 + 0.5);
	}

	@Override
	public boolean isFlagBEnabled() {
		return isFlagB();
	}

	@Override
	public int getOffsetPercent() {
		return (int)(getOffset() * 100 + 0.5);
	}

	@Override
	public void setOffsetPercent(int percent) {
		// Round-trips through setOffset. For example, 37 becomes 0.37f, then about 37.0 plus 0.5,
		// which truncates to 37.
		setOffset(percent / 100f);
	}

	@Override
	public void setStyleIndex(int index) {
		// The value goes to the level key 16252 through setLevel.
		setLevel(index);
	}

	@Override
	public void setFlagAValue(boolean flagA) {
		setFlagA(flagA);
	}

	@Override
	public void setOrderValue(int order) {
		setOrder(order);
	}

	@Override
	public void setScaleValue(int scalePercent1) {
		setScale(scalePercent1 / 100f);
	}

	@Override
	public void setFlagBValue(boolean flagB) {
		setFlagB(flagB);
	}

	@Override
	public void setRatioValue(int ratioPercent) {
		setRatio(ratioPercent / 100f);
	}

	/**
	 * 得到类型编号2
	 */
	@Override
	public int getType() {
		// Type 2 makes equals against an AttrCell, whose type is 1, return false.
		return 2;
	}

}
