/*
 * Describes a cell frame line by its width in pixels, a style byte, a weight byte and an RGB
 * colour. The "with" methods never change this object: each asks CellPool for a style built from
 * the changed values. Setting bit 0x01 of the style makes the plain pixel getters report 0. The
 * float width is the saved form of the pixel width: adjustBeforeSave derives it for getBytes and
 * adjustAfterOpen turns it back into pixels.
 */
package emo.ss1.attr;

import app.dialog3.DataStream;
import app.editor.CellStyle;
import app.sheet.util.ApplicationInfoProvider;
import app.sheet.util.CellPool;
import app.sheet.util.LengthUnits;
import app.ui.ThemeManager;

import emo.doors.AttrData;
import emo.doors.ChangeLog;
import emo.doors.DoorsObject;
import emo.doors.model.ByteUtil;

import java.io.IOException;

public class CellFrame implements DoorsObject, CellStyle,
		ApplicationInfoProvider, AttrData {

	/**
	 * Saved width, in the units that LengthUnits.scale converts to pixels; -1 when no pixel width
	 * is set.
	 */
	private float width;

	private byte style;
	private byte weight;
	private int color = ThemeManager.menuTextColor.getRGB();

	/**
	 * Pixel width; -1 means unset, and the adjust methods carry -1 across to the saved width
	 * unchanged.
	 */
	private transient int pixels = -1;

	public CellFrame() {
	}

	/**
	 * The width argument goes into pixels; the float width stays 0 until adjustBeforeSave derives
	 * it.
	 */
	public CellFrame(int width, byte style, byte weight, int color) {
		this.pixels = width;
		this.style = style;
		this.weight = weight;
		this.color = color;
	}

	public CellStyle withWidthA(int width) {
		return CellPool.getCachedStyle(width, style, weight, color);
	}

	/**
	 * Style bit 0x01 hides the width, so callers see 0 while the raw width is kept.
	 */
	public int getPixels() {
		if ((style & 0x01) != 0) {
			return 0;
		} else {
			return pixels;
		}
	}

	/**
	 * Passing true reports the width even when bit 0x01 is set.
	 */
	public int getPixelsFor(boolean hiddenRows) {
		if (hiddenRows || (style & 0x01) == 0) {
			return pixels;
		}
		return 0;
	}

	public CellStyle withWidthB(int width) {
		return CellPool.getCachedStyle(width, style, weight, color);
	}

	public int getPixelsValue() {
		if ((style & 0x01) != 0) {
			return 0;
		} else {
			return pixels;
		}
	}

	public int getPixelsIf(boolean cond) {
		if (cond || (style & 0x01) == 0) {
			return pixels;
		}
		return 0;
	}

	public int getRawPixels() {
		return pixels;
	}

	/**
	 * 修改隐藏与显示属性
	 */
	public CellStyle withStyleA(boolean ld) {
		// Sets or clears bit 0 and leaves the other bits; style 0x03 with false gives 0x02.
		int newStyle = ld ? (style | 0x01) : (style & 0xfe);
		return CellPool.getCachedStyle(pixels, (byte) newStyle, weight, color);
	}

	public boolean isStyleA() {
		return (style & 0x01) != 0;
	}

	public CellStyle withStyleB(boolean fc) {
		// Same scheme for bit 1; style 0x03 with false gives 0x01.
		int newStyle = fc ? (style | 0x02) : (style & 0xfd);
		return CellPool.getCachedStyle(pixels, (byte) newStyle, weight, color);
	}

	public boolean isStyleB() {
		return (style & 0x02) != 0;
	}

	public byte getStyle() {
		return style;
	}

	public CellStyle withColor(int color) {
		return CellPool.getCachedStyle(pixels, style, weight, color);
	}

	public int getColor() {
		return this.color;
	}

	public byte getWeight() {
		return weight;
	}

	public CellStyle withWeight(byte weight) {
		return CellPool.getCachedStyle(pixels, style, weight, color);
	}

	/**
	 * 修改隐藏与显示属性
	 */
	public CellStyle withoutStyleA() {
		// Unlike withStyleA(false), this also resets the weight to 0.
		return CellPool.getCachedStyle(pixels, (byte) (style & 0xfe), (byte) 0x00, color);
	}

	/**
	 * All fields are primitives, so the shallow copy shares no state.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public DoorsObject clone(ChangeLog cs, int row, ChangeLog ct, int col,
			int type) {
		return (DoorsObject) clone();
	}

	public int getDoorsObjectType() {
		return 2949120;
	}

	public int getInternalType() {
		return 2949120;
	}

	public void adjustAfterOpen(ChangeLog source, int type, int version) {
		// Rounds to the nearest pixel; a saved width that scales to 12.6 gives 12.6 + 0.5 = 13.1,
		// cast to 13.
		pixels = width != -1 ? (int) (width * LengthUnits.scale + 0.5) : -1;
	}

	public void adjustBeforeSave(ChangeLog target, int format, int version) {
		// No rounding back, so a save followed by an open can change the pixel width by one.
		width = pixels != -1 ? pixels / LengthUnits.scale : -1;
	}

	public void clear(ChangeLog log, int rows, int columns) {

	}

	public long getDoorsObjectSize(int format) {
		return 0L;
	}

	public void prepareMove(ChangeLog source, int sourceType,
			ChangeLog target, int targetType, int count, int format) {
	}

	public long readContent(DataStream ds, long nRead, ChangeLog source,
			int sourceType, int format) throws IOException {
		return -1;
	}

	public long writeContent(DataStream ds, ChangeLog source, int sourceType,
			int format) throws IOException {
		return -1;
	}

	/**
	 * Accepts any CellStyle and compares the raw pixels, so a hidden and a shown width are never
	 * equal.
	 */
	public boolean equals(Object cf) {
		if (!(cf instanceof CellStyle)) {
			return false;
		}
		CellStyle cf2 = (CellStyle) cf;
		if (pixels != cf2.getRawPixels() || color != cf2.getColor()
				|| style != cf2.getStyle() || weight != cf2.getWeight()) {
			return false;
		}
		return true;
	}

	public long getCompatibleIndex() {
		return -10000;
	}

	public void setCompatibleIndex(long compatibleIndex) {
	}

	public long adjustDOORSAddress(int sourceType, int sourceAdr,
			int targetType, int format, long attrIndex) {
		return -1;
	}

	public void adjustAfterSave(ChangeLog target, int type, int version) {
	}

	public int getSharedAttrIndex() {
		return 0;
	}

	public byte[] getBytes(ChangeLog what, int version) {
		// Ten bytes: 0–3 hold the float bits of the saved width, 4 the style, 5 the weight and 6–9
		// the colour.
		byte[] b1 = new byte[8 + 2];
		ByteUtil.putInt(b1, 0, Float.floatToIntBits(width));
		b1[4] = style;
		b1[5] = weight;
		ByteUtil.putInt(b1, 6, color);
		return b1;
	}

	public int getAttrType() {
		return 0;
	}
}
