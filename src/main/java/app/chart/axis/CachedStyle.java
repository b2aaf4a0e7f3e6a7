/*
 * Edits one line style of a chart object on a working entry in the style store, and writes the
 * entry's key back only on confirmation. The constructor loads the current key into styleKey and
 * keeps the id from copyStyle in styleTag. Each setter updates its field and rewrites styleTag.
 * isModified compares styleTag with styleKey. applyChanges(true) stores styleTag as the object's
 * key, while applyChanges(false) passes styleTag back to copyStyle.
 */
package app.chart.axis;

import app.model.chart.CellObjectData;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;

import emo.doors.ChangeLog;

/**
 * 缓存样式默认值
 */
public class CachedStyle extends AxisSettingsSource {
	private int objectIndex;
	private int styleKey;
	/**
	 * When true, group 71 is read and written, otherwise group 82; loadStyle and
	 * applyChanges(true) use the same choice.
	 */
	private boolean autoSave;

	/**
	 * 缓存样式默认值
	 */
	public CachedStyle(ChangeLog door, int styleIndex, int objectIndex, boolean autoSave) {
		this.door = door;
		this.styleIndex = styleIndex;
		this.objectIndex = objectIndex;
		this.autoSave = autoSave;
		// the log the pattern tab's line lists draw their samples with
		this.sheet = door;
		this.cell = styleIndex;

		loadStyle();
	}

	/**
	 * 加载样式
	 */
	private void loadStyle() {
		this.propStore = this.door.getBook().getStyleStore().getEntries();

		// The high 16 bits become objectKind and the low 16 bits become shapeKind; for example
		// 0x00030002 splits into 3 and 2.
		int i = CellAttributeUtil.getIntAttribute(this.door, styleIndex, 196608, 16209);
		this.objectKind = i >> 16;
		this.shapeKind = (i & 0xFFFF);

		this.styleKey = CellAttributeUtil.getAttributeKey(this.door, styleIndex, 131072, this.objectIndex,
				this.autoSave ? 71 : 82);
		this.fillKind = this.propStore.getProperty(268435487, this.styleKey, -155);
		this.penWidth = this.propStore.getProperty(268435487, this.styleKey, -154);
		this.weight = this.propStore.getProperty(268435487, this.styleKey, -153);
		int j = this.propStore.getProperty(268435487, this.styleKey, -151);
		if (j == Integer.MAX_VALUE) {
			this.color = null;
		} else {
			this.color = ColorUtil.toColor(j);
		}
		// styleTag starts as the id copyStyle returns for styleKey, so any setter call that
		// changes the id makes isModified and applyChanges see a difference.
		this.styleTag = this.propStore.copyStyle(268435487, -1, this.door.getId(),
				268435487, this.styleKey, this.door.getId());
	}

	/*
	 * The pattern tab's line: its mode (-155: 0 automatic, 1 none, 2 custom), style (-154), weight
	 * (-153) and colour (-151) are values of the working copy styleTag.
	 */

	@Override
	public int getMode() {
		// The fields keep Integer.MAX_VALUE for an absent value, and the getters map it to 0 here
		// and to 1 for style and width.
		return this.fillKind == Integer.MAX_VALUE ? 0 : this.fillKind;
	}

	@Override
	public void setLineType(int mode) {
		this.fillKind = mode;
		setLineValue(-155, mode);
	}

	@Override
	public int getStyleIndex() {
		return this.penWidth == Integer.MAX_VALUE ? 1 : this.penWidth;
	}

	@Override
	public void setStyleIndex(int index) {
		this.penWidth = index;
		setLineValue(-154, index);
	}

	@Override
	public int getWidthIndex() {
		return this.weight == Integer.MAX_VALUE ? 1 : this.weight;
	}

	@Override
	public void setWidthIndex(int index) {
		this.weight = index;
		setLineValue(-153, index);
	}

	@Override
	public void setLineColor(java.awt.Color c) {
		this.color = c;
		// A null colour only clears the field; styleTag keeps its earlier colour value.
		if (c != null) {
			setLineValue(-151, c.getRGB());
		}
	}

	private void setLineValue(int attr, int value) {
		// setValue may return a different id, so styleTag is reassigned after each write.
		this.styleTag = this.propStore.setValue(268435487, this.styleTag, attr, value);
	}

	/**
	 * 应用样式
	 */
	@Override
	public void applyChanges(boolean paramBoolean) {
		if (paramBoolean) {
			if (this.styleTag != this.styleKey) {
				CellAttributeUtil.setAttributeKey(this.door, this.styleIndex, 131072, this.objectIndex,
						this.autoSave ? 71 : 82, this.styleTag);
			}
		} else {
			this.propStore.copyStyle(268435487, this.styleTag, this.door.getId(), -1, -1, -1);
		}
	}

	/**
	 * 样式修改记录
	 */
	@Override
	public boolean isModified() {
		// changed is never reset, so once it is true it stays true; justSave runs on every call
		// while the keys differ.
		if (this.styleTag != this.styleKey) {
			this.changed = true;
			((CellObjectData) this.door.getSheetObjects(this.styleIndex)[0]).justSave(this.door.getBook()
					.getSaveContext(), this.door, this.styleIndex, 0, false, 0);
		}
		return this.changed;
	}
}
