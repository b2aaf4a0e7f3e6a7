/*
 * Loads a chart series' format from its attributes and the style store, writes each edit to the
 * series straight away, and decides at the end whether anything changed. Nothing can be read or
 * written until load() has run, because load() sets styleIndex, door and propStore. load() fills
 * the inherited live fields and copies each of them into a snapshot field here. The setters write
 * through setStyleValue or set attribute keys directly, then call notifyChanged to clear the same
 * attribute on every member of the series. isModified compares live fields with snapshots,
 * applyChanges decides whether the working copy is released, and createElement produces the undo
 * action.
 */
package app.chart.axis;

import emo.interfaces.graphics.ISolidObject;

import app.sheet.cellvalue.DataAccess;
import app.sheet.action.CellObjectEditAction;
import app.chart.draw.ChartDrawing;
import app.editor.CommandReceiver;
import emo.ss1.Sheet;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import emo.chart.control.ChartControl;
import emo.chart.control.ChartEditHelper;
import emo.chart.dialog.wizard.WizardUtil;
import emo.doors.CellOps;
import emo.doors.ChangeLog;

import java.awt.Color;
import java.util.Arrays;

public class ObjectStyle extends AxisSettingsSource {

	/**
	 * The log holding the object at objectIndex. createElement also copies the working copy's
	 * attributes into it.
	 */
	private ChangeLog document;
	/**
	 * Used by load() to find styleIndex and by createElement as the target object; it is also
	 * written into chartCtrl.cellIndex.
	 */
	private int objectIndex;

	/**
	 * These fields and those below hold the values load() read, for isModified to compare with the
	 * inherited live fields. The names do not follow their pairs: fillMode pairs with fillKind,
	 * lineWeight with penWidth, defaultLineWeight with weight, savedFillColor with color,
	 * lineColorIndex with colorIndex, fillType with alignValue, lineType with anchor, lineStyle
	 * with arrowType, lineColor with shadowColor and textColor with borderColor.
	 */
	private int fillMode;
	private int lineWeight;
	private int defaultLineWeight;
	private Color savedFillColor;
	private int lineColorIndex;
	private int fillType;
	private int lineType;
	private int lineStyle;
	private Color lineColor;
	private Color textColor;

	/**
	 * Snapshot of alpha, taken from attribute -182 in load().
	 */
	private int opacity;

	/**
	 * isModified re-reads these keys each time and compares them with savedFontKeys, a clone taken
	 * in load().
	 */
	private int[] fontKeys;
	private int[] savedFontKeys;

	/**
	 * Member indices captured in load(); normalizeFlags merges each member's label flags and text
	 * through them.
	 */
	private int[] memberIndices;

	/**
	 * changeFlags, savedFlags and savedText are the label state normalizeFlags records after
	 * merging members, so isFlagsChanged and isTextChanged measure edits made after load().
	 */
	private int changeFlags;
	private int savedFlags;
	private String savedText;

	/**
	 * Snapshots of the text attributes of group 268435503: textFlags pairs with outerFlags,
	 * textFlagsMirror with innerFlags, shadowFlags with shadowAttr, borderFlags with borderAttr,
	 * direction with dirAttr, elementCache with cellRef and textSize with sizeAttr.
	 */
	private int textFlags;
	private int textFlagsMirror;
	private int shadowFlags;
	private int borderFlags;
	private int direction;
	private int elementCache;
	private int textSize;
	/**
	 * savedDirection is fixed at load(), and currentDirection follows setDirection. Both are 0
	 * when attribute -180 is 1, otherwise 1.
	 */
	private int savedDirection;
	private int currentDirection;
	/**
	 * pointFlags, reversed, arrowFlags, borderWidth, dashCount and shadowWidth are snapshots of
	 * pointMode, flagState, arrowAttr, borderWidthAttr, dashAttr and shadowWidthAttr.
	 */
	private int pointFlags;
	private int arrowFlags;
	private int borderWidth;
	private boolean reversed;
	/**
	 * arrowSize and scale are live values changed by setArrowSize and setScale; their snapshots
	 * are arrowLenAttr and scaleBox.
	 */
	private int arrowSize;
	private double scale;
	private int dashCount;
	private int shadowWidth;

	/**
	 * 设置样式
	 */
	public ObjectStyle(ChangeLog document, int objectIndex, int sheetIndex) {
		// The constructor only stores references; load() must be called before any getter or
		// setter.
		this.document = document;
		this.host = document;
		this.objectIndex = objectIndex;
		this.sheetIndex = sheetIndex;
	}

	/*
	 * The pattern tab's names for the series' line (group 72: mode -155, style -154, weight -153)
	 * and area (group 66: mode -210) lead to the setters that write them.
	 */

	@Override
	public int getBorderMode() {
		// getBorderMode and getMode both return fillKind, so the two pattern tabs share one line
		// mode and both setters route to setFillMode.
		return this.fillKind;
	}

	@Override
	public void setBorderMode(int mode) {
		setFillMode(mode);
	}

	@Override
	public int getLineStyleIndex() {
		return this.penWidth;
	}

	@Override
	public void setLineStyleIndex(int index) {
		setLineWeight(index);
	}

	@Override
	public int getWeightIndex() {
		return this.weight;
	}

	@Override
	public void setWeightIndex(int index) {
		setDefaultLineWeight(index);
	}

	@Override
	public int getAreaMode() {
		return this.patternIndex;
	}

	/*
	 * The line chart pattern tab (TickLinePanel) names the line mode, style, weight and colour
	 * getMode/setLineType, get/setStyleIndex, get/setWidthIndex, setLineColor, and the markers (group 30:
	 * mode -163, style -162, size -161, foreground -157, background -156) get/setMarkMode, get/setMarkIndex,
	 * get/setSizeValue, get/setForeground, get/setBackground; the border colour of the other pattern tab
	 * (BorderStylePanel) is the line colour too.
	 */

	@Override
	public int getMode() {
		return this.fillKind;
	}

	@Override
	public void setLineType(int mode) {
		setFillMode(mode);
	}

	@Override
	public int getStyleIndex() {
		return this.penWidth;
	}

	@Override
	public void setStyleIndex(int index) {
		setLineWeight(index);
	}

	@Override
	public int getWidthIndex() {
		return this.weight;
	}

	@Override
	public void setWidthIndex(int index) {
		setDefaultLineWeight(index);
	}

	@Override
	public void setLineColor(Color c) {
		setFillColor(c);
	}

	@Override
	public int getBorderColor() {
		// Gives -1 for no colour, otherwise the packed ARGB int from getRGB.
		return this.color == null ? -1 : this.color.getRGB();
	}

	@Override
	public void setBorderColor(Color c) {
		setFillColor(c);
	}

	@Override
	public int getMarkMode() {
		return this.alignValue;
	}

	@Override
	public void setMarkMode(int mode) {
		setAlignment(mode);
	}

	@Override
	public int getMarkIndex() {
		return this.anchor;
	}

	@Override
	public void setMarkIndex(int index) {
		setLineColorIndex(index);
	}

	@Override
	public int getSizeValue() {
		return this.arrowType;
	}

	@Override
	public void setSizeValue(int size) {
		setArrowType(size);
	}

	@Override
	public Color getForeground() {
		return this.shadowColor;
	}

	@Override
	public void setForeground(Color c) {
		setShadowColor(c);
	}

	@Override
	public Color getBackground() {
		return this.borderColor;
	}

	/*
	 * The data labels tab: its flags and separator are the series' label flags and text (31: -134, 125) that
	 * load() reads and openDataLabelDialog writes to the series when they changed.
	 */

	@Override
	public int getLabelFlags() {
		return this.labelFlags;
	}

	@Override
	public void setLabelFlags(int flags) {
		// Only the field changes here; nothing is written to the store, and isFlagsChanged then
		// reports the difference from savedFlags.
		this.labelFlags = flags;
	}

	@Override
	public int getFlagMask() {
		// changeMask collects, in normalizeFlags, the label flag bits that some member sets
		// differently from the series.
		return this.changeMask;
	}

	@Override
	public String getSeparator() {
		return this.textValue;
	}

	@Override
	public void setSeparator(String text) {
		this.textValue = text;
	}

	@Override
	public boolean isSeparatorChanged() {
		// Compares with savedText, the separator normalizeFlags recorded after merging member
		// texts.
		return isTextChanged();
	}

	/**
	 * Sets attribute attr (Integer.MAX_VALUE: removes it) of the series' own style entry of the group (72 line,
	 * 66 area, 30 labels; table the entry's) - the entry load() reads by the series' group attribute - and
	 * gives the entry's id; the first value makes the entry and names it in the series' group attribute.
	 */
	private int setStyleValue(int table, int group, int attr, int value) {
		// The entry id is re-read from the series' group attribute on every call, so an id
		// returned by an earlier write is always picked up.
		int entry = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, group);
		if (value == Integer.MAX_VALUE) {
			// A negative id means the group has no entry yet; removal is skipped and the negative
			// id is returned unchanged.
			return entry < 0 ? entry : propStore.removeValue(table, entry, attr);
		}
		// setValue may return a new id, for example a fresh one when entry was negative, so the id
		// is written back to the group attribute after each set.
		entry = propStore.setValue(table, entry, attr, value);
		CellAttributeUtil.setAttributeKey(door, styleIndex, 655360, this.sheetIndex, group, entry);
		return entry;
	}

	/**
	 * 加载样式数据
	 */
	public void load() {
		// styleIndex must be found first; every later read in load() is keyed by it.
		styleIndex = DataAccess.findStyleIndex(document, objectIndex);
		door = document;
		propStore = door.getBook().getStyleStore().getEntries();
		sheetRef = DataAccess.getSheetRef(door, styleIndex);
		formatRef = CellAttributeUtil.getFormatRef(door, styleIndex);
		rowRef = CellAttributeUtil.getRowRef(door, styleIndex);
		memberIndices = DataAccess.getMemberIndices(door, styleIndex, this.sheetIndex);

		// A series-level type (16243) overrides the object's type unless it is absent
		// (Integer.MAX_VALUE).
		int i = CellAttributeUtil.getIntAttribute(door, styleIndex, 196608, 16209);
		int j = CellAttributeUtil.getSeriesAttribute(door, styleIndex, 655360, this.sheetIndex, 16243, false);
		if (j != 2147483647) {
			i = j;
		}
		// For example, i = 0x00040003 gives objectKind 4 and shapeKind 3.
		this.objectKind = i >> 16;
		this.shapeKind = (i & 0xFFFF);

		this.styleTag = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 72);

		this.fillKind = propStore.getProperty(268435487, this.styleTag, -155);
		// Each property below falls back to its default getter when the store returns
		// Integer.MAX_VALUE, which stands for absent.
		if (this.fillKind == 2147483647) {
			this.fillKind = getFillMode();
		}
		this.fillMode = this.fillKind;

		this.penWidth = propStore.getProperty(268435487, this.styleTag, -154);
		// A non-positive or absent style becomes 1, the value setLineWeight stores as absent.
		if ((this.penWidth == 2147483647) || (this.penWidth <= 0)) {
			this.penWidth = 1;
		}
		// With mode 1 the stored style is removed from the series' own entry and the field is
		// forced to 1; weight and colour are treated the same way below, with weight forced to 2.
		if (this.fillKind == 1) {
			setStyleValue(268435487, 72, -154, Integer.MAX_VALUE);

			this.penWidth = 1;
		}
		this.lineWeight = this.penWidth;

		this.weight = propStore.getProperty(268435487, this.styleTag, -153);
		if (this.weight == 2147483647) {
			this.weight = getDefaultLineWeight();
		}
		if (this.fillKind == 1) {
			setStyleValue(268435487, 72, -153, Integer.MAX_VALUE);

			this.weight = 2;
		}
		this.defaultLineWeight = this.weight;
		int j1 = propStore.getProperty(268435487, this.styleTag, -151);
		if (j1 == 2147483647) {
			color = null;
		} else if (this.fillKind == 1) {
			setStyleValue(268435487, 72, -151, Integer.MAX_VALUE);
			color = null;
		} else {
			color = ColorUtil.toColor(j1);
		}
		this.savedFillColor = color;
		// A stored colour forces mode 2 into both fillKind and its snapshot fillMode, so
		// isModified does not report this adjustment.
		if (color != null) {
			this.fillMode = 2;
			this.fillKind = this.fillMode;
		}
		this.colorIndex = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 66);
		// colorIndex may still be negative here, when the series has no group 66 entry;
		// patternIndex then comes from the absent entry or getLineType().
		this.patternIndex = propStore.getProperty(268435479, this.colorIndex, -210);
		if (this.patternIndex == 2147483647) {
			this.patternIndex= getLineType();
		}
		int k = propStore.getProperty(268435479, this.colorIndex, -229);
		if (k == 2147483647) {
			backColor = getDefaultBackColor();
		} else {
			backColor = ColorUtil.toColor(k);
		}
		// With no area entry, an index is found from the default line type and the default line
		// colour's RGB.
		if (this.colorIndex < 0) {
			this.colorIndex= DataAccess.findColorIndex(door, getLineType(), getDefaultLineColor().getRGB());
		}
		this.lineColorIndex = this.colorIndex;
		alpha = CellAttributeUtil.getIntValue(door, styleIndex, 655360, this.sheetIndex, -182, false);
		this.opacity = alpha;
		// Point mode is read only for objectKind 4 or 2. A -1 with kind 4 and shape 3 or 4 becomes
		// 1; for other kinds pointMode and pointFlags keep their current values.
		if ((this.objectKind == 4) || (this.objectKind == 2)) {
			pointMode = CellAttributeUtil.getPointAttribute(door, styleIndex, 655360, this.sheetIndex, 16397);
			if ((pointMode == -1) && (this.objectKind == 4) && ((this.shapeKind == 3) || (this.shapeKind == 4))) {
				pointMode = 1;
			}
			this.pointFlags = pointMode;
		}
		this.arrowKey = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 30);
		this.alignValue = propStore.getProperty(268435490, this.arrowKey, -163);
		if (this.alignValue == 2147483647) {
			this.alignValue= getAlignment();
		}
		this.fillType = this.alignValue;

		this.anchor = propStore.getProperty(268435490, this.arrowKey, -162);
		if (this.anchor == 2147483647) {
			this.anchor= getLineColorIndex();
		}
		this.lineType = this.anchor;

		this.arrowType = propStore.getProperty(268435490, this.arrowKey, -161);
		// With mode 0, or mode 1 and a stored size, the size is recomputed from the line weight as
		// 2*(weight-1)+3 and written back; weight 2 gives 5, weight 1 gives 3.
		if (((this.alignValue == 1) && (this.arrowType != Integer.MAX_VALUE)) || (this.alignValue == 0)) {
			this.arrowType = (2 * (this.weight - 1) + 3);
			setStyleValue(268435490, 30, -161, this.arrowType);
		} else if (this.arrowType == Integer.MAX_VALUE) {
			this.arrowType= getArrowType();
		}
		this.lineStyle = this.arrowType;
		int l = propStore.getProperty(268435490, this.arrowKey, -157);
		int i1 = CellAttributeUtil.getRowRef(door, styleIndex);
		if (l == 2147483647) {
			// With row reference 0, the default colour index is shifted by 8; for example
			// sheetIndex 2 uses 10.
			this.shadowColor = ChartDrawing.getDefaultColor(this.sheetIndex + (i1 == 0 ? 8 : 0),
					DataAccess.getSheetRef(door, styleIndex), CellAttributeUtil.getFormatRef(door, styleIndex), i1);
		} else {
			this.shadowColor = ColorUtil.toColor(l);
		}
		this.lineColor = this.shadowColor;
		int i2 = propStore.getProperty(268435490, this.arrowKey, -156);
		if (i2 == 2147483647) {
			this.borderColor = ChartDrawing.getDefaultColor(this.sheetIndex + (i1 == 0 ? 8 : 0),
					DataAccess.getSheetRef(door, styleIndex), CellAttributeUtil.getFormatRef(door, styleIndex), i1);
		} else {
			this.borderColor = ColorUtil.toColor(i2);
		}
		this.textColor = this.borderColor;
		this.labelFlags = CellAttributeUtil.getFlags(door, styleIndex, 655360, this.sheetIndex, 31, -134);

		this.textValue = CellAttributeUtil.getStringAttribute(door, styleIndex, 655360, this.sheetIndex, 31, 125);
		// The same -180 key drives both rightToLeft and currentDirection, which is why the
		// direction below is 0 exactly when rightToLeft is true.
		this.rightToLeft = (CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, -180) == 1);

		if (this.rightToLeft) {
			// rightToLeft chooses between keys 58 and 59 for the text attributes; setTextStyle
			// writes to the same choice.
			this.attrRef = CellAttributeUtil.getKey(door, styleIndex, 196608, 58);
		} else {
			this.attrRef = CellAttributeUtil.getKey(door, styleIndex, 196608, 59);
		}
		this.outerFlags = propStore.getProperty(268435503, this.attrRef, -133);
		if (this.outerFlags == 2147483647) {
			this.outerFlags= getOuterFlags();
		}
		this.textFlags = this.outerFlags;

		this.innerFlags = propStore.getProperty(268435503, this.attrRef, -117);
		if (this.innerFlags == 2147483647) {
			this.innerFlags= getInnerFlags();
		}
		this.textFlagsMirror = this.innerFlags;

		this.shadowAttr = propStore.getProperty(268435503, this.attrRef, -379);
		if (this.shadowAttr == 2147483647) {
			this.shadowAttr= getShadowAttr();
		}
		this.shadowFlags = this.shadowAttr;

		this.borderAttr = propStore.getProperty(268435503, this.attrRef, -132);
		if (this.borderAttr == 2147483647) {
			this.borderAttr= getBorderAttr();
		}
		this.borderFlags = this.borderAttr;

		this.dirAttr = propStore.getProperty(268435503, this.attrRef, -130);
		if (this.dirAttr == 2147483647) {
			this.dirAttr= getDirAttr();
		}
		this.direction = this.dirAttr;

		this.cellRef = propStore.getProperty(268435503, this.attrRef, -129);
		if (this.cellRef == 2147483647) {
			this.cellRef= getCellRef();
		}
		this.elementCache = this.cellRef;

		this.sizeAttr = propStore.getProperty(268435503, this.attrRef, -126);
		if (this.sizeAttr == 2147483647) {
			this.sizeAttr= getSizeAttr();
		}
		this.textSize = this.sizeAttr;

		// The clone gives the snapshot its own array, so the Arrays.equals check in isModified
		// compares two separate arrays.
		this.fontKeys = DataAccess.getFontKeys(door, styleIndex);
		this.savedFontKeys = ((int[]) this.fontKeys.clone());

		this.currentDirection = (CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, -180) == 1 ? 0 : 1);
		this.savedDirection = this.currentDirection;

		this.subIndexes = DataAccess.getSubIndexes(door, styleIndex, this.sheetIndex);

		if (this.objectKind == 3) {
			i = CellAttributeUtil.getIntAttribute(door, styleIndex, 196608, this.rightToLeft ? 16422 : 16423);
			// Both -1 and 1 count as set.
			this.flagState = ((i == -1) || (i == 1));
			this.reversed = this.flagState;

			if ((this.shapeKind == 2) || (this.shapeKind == 5)) {
				this.arrowAttr = propStore.getProperty(268435503, this.attrRef, -114);
				this.arrowFlags = this.arrowAttr;

				this.borderWidthAttr = propStore.getProperty(268435503, this.attrRef, -113);
				this.borderWidth = this.borderWidthAttr;

				this.shadowWidthAttr = propStore.getProperty(268435503, this.attrRef, -112);
				this.shadowWidth = this.shadowWidthAttr;

				this.dashAttr = CellAttributeUtil.getIntAttribute(door, styleIndex, 196608, this.rightToLeft ? 16420 : 16421);
				// A -1 dash attribute defaults to 10.
				if (this.dashAttr == -1) {
					this.dashAttr = 10;
				}
				this.dashCount = this.dashAttr;

				this.arrowLenAttr = CellAttributeUtil.getIntAttribute(door, styleIndex, 196608, this.rightToLeft ? 16418 : 16419);
				// Without a stored length, the snapshot takes the current arrowSize, so only a
				// later setArrowSize counts as a change; a stored length overwrites arrowSize
				// instead. The scale below follows the same rule with a null Double.
				if (this.arrowLenAttr == -1) {
					this.arrowLenAttr = this.arrowSize;
				} else {
					this.arrowSize = this.arrowLenAttr;
				}
				Double d = DataAccess.getDoubleAttribute(door, styleIndex, 196608, this.rightToLeft ? 32683 : 32682);
				if (d == null) {
					this.scaleBox =scale;
				} else {
					this.scaleBox = d;
					scale = this.scaleBox;
				}
			}
		}
		// Runs last because it records the label snapshots that isFlagsChanged, isTextChanged and
		// isModified compare against.
		normalizeFlags();
	}

	/**
	 * 设置箭头尺寸
	 */
	public void setArrowSize(int paramInt) {
		this.arrowSize = paramInt;
	}

	/**
	 * 设置缩放大小
	 */
	public void setScale(double paramDouble) {
		this.scale = paramDouble;
	}

	/**
	 * 格式化属性
	 */
	public void normalizeFlags() {

		// The default separator is fetched only when bit 6 of labelFlags is clear. A still-null
		// text becomes "" so that later equals calls have a non-null receiver.
		if (this.textValue == null) {
			if ((this.labelFlags >> 6 & 1) != 1) {
				this.textValue = CellAttributeUtil.getDefaultString(door, styleIndex, 196608, 31, 125);
			}
			if (this.textValue == null) {
				this.textValue = "";
			}
		}
		int i = CellAttributeUtil.getDefaultFlags(door, styleIndex, 196608, 31, -134);
		// With bit 6 clear the default flags are added: labelFlags 0x01 with defaults 0x04 gives
		// 0x05, while 0x41 stays as it is. Absent flags take the defaults outright.
		if (this.labelFlags != Integer.MAX_VALUE) {
			if ((this.labelFlags >> 6 & 1) == 0) {
				this.labelFlags |= i;
			}
		} else {
			this.labelFlags = i;
		}

		String str = "";

		if (this.memberIndices != null) {
			int j = this.memberIndices.length;
			for (int k = 0; k < j; k++) {
				// Merging per member: with labelFlags 0x05 and member flags 0x02, m becomes 0x07,
				// changeMask gains 0x05^0x07 = 0x02, and labelFlags becomes 0x07. The values -1
				// and Integer.MAX_VALUE are skipped.
				int m = CellAttributeUtil.getMemberFlags(door, styleIndex, 327680, this.memberIndices[k], 31, -134, false);
				String text = CellAttributeUtil.getStringAttribute(door, styleIndex, 327680, this.memberIndices[k], 31, 125);
				if ((m != 2147483647) && (m != -1)) {
					if ((m >> 6 & 1) == 0) {
						m |= this.labelFlags;
					}
					this.changeMask |= this.labelFlags ^ m;
					this.labelFlags |= m;
				}
				// Any member text that differs from the series' separator blanks the separator.
				if ((text != null) && (!this.textValue.equals(text))) {
					this.textValue = "";
				}
			}
		}
		this.savedText = this.textValue;
		this.savedFlags = this.labelFlags;
		this.changeFlags = this.changeMask;
	}

	/**
	 * 设置不透明度
	 */
	@Override
	public void setOpacity(int opacity) {
		// Opacity 1 sets -182 on the series and clears 74 on the members; any other value removes
		// -182. Attribute -178 is cleared on the members in both cases.
		if (opacity == 1) {
			CellAttributeUtil.setAttributeKey(door, styleIndex, 655360, this.sheetIndex, -182, 1);

			notifyChanged(74);
		} else {
			DataAccess.removeAttribute(door, styleIndex, 655360, this.sheetIndex, -1, -182, true);
		}
		notifyChanged(-178);

		this.alpha = opacity;
	}

	/**
	 * 设置填充颜色
	 */
	@Override
	public void setFillColor(Color color) {
		this.color = color;
		if (this.color == null) {
			setStyleValue(268435487, 72, -151, Integer.MAX_VALUE);
		} else {
			setStyleValue(268435487, 72, -151, color.getRGB());
		}
		// styleTag is re-read after each write because setStyleValue may have moved the group 72
		// entry to a new id.
		this.styleTag = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 72);

		notifyChanged(74);
	}

	/**
	 * 设置线宽
	 */
	@Override
	public void setLineWeight(int paramInt) {
		this.penWidth = paramInt;
		// Style 1 is stored as absent, matching load()'s default of 1.
		if (paramInt == 1) {
			setStyleValue(268435487, 72, -154, Integer.MAX_VALUE);
		} else {
			setStyleValue(268435487, 72, -154, paramInt);
		}
		this.styleTag = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 72);

		notifyChanged(74);
	}

	/**
	 * 设置填充模型
	 */
	@Override
	public void setFillMode(int paramInt) {
		this.fillKind = paramInt;
		// Mode 0 removes the whole group 72 attribute and resets the colour and style fields, then
		// still records mode 0 through setStyleValue; weight is left as it was.
		if (paramInt == 0) {
			DataAccess.removeAttribute(door, styleIndex, 655360, this.sheetIndex, -1, 72, true);

			this.color = getDefaultFillColor();
			this.penWidth = 1;
		}
		setStyleValue(268435487, 72, -155, paramInt);
		this.styleTag = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 72);

		notifyChanged(68);
	}

	/**
	 * 设置默认线宽
	 */
	@Override
	public void setDefaultLineWeight(int paramInt) {
		this.weight = paramInt;
		// Weight 2 is stored as absent, the same value load() forces for mode 1.
		if (paramInt == 2) {
			setStyleValue(268435487, 72, -153, Integer.MAX_VALUE);
		} else {
			setStyleValue(268435487, 72, -153, paramInt);
		}
		this.styleTag = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 72);

		notifyChanged(74);
	}

	/**
	 * 设置线条样式
	 */
	@Override
	public void setLineStyle(int paramInt) {
		this.colorIndex = paramInt;

		// The group 66 key is set to paramInt directly, with no store entry written.
		CellAttributeUtil.setAttributeKey(door, styleIndex, 655360, this.sheetIndex, 66, paramInt);

		notifyChanged(68);
	}

	/**
	 * 设置边框样式
	 */
	@Override
	public void setAreaMode(int paramInt) {
		this.patternIndex = paramInt;
		// Modes 0 and 1 both drop the group 66 attribute. Only a nonzero mode is written back, so
		// after 0 colorIndex may read as negative.
		if ((paramInt == 0) || (paramInt == 1)) {
			DataAccess.removeAttribute(door, styleIndex, 655360, this.sheetIndex, -1, 66, true);
		}
		if (paramInt != 0) {
			setStyleValue(268435479, 66, -210, paramInt);
		}
		this.colorIndex = CellAttributeUtil.getAttributeKey(door, styleIndex, 655360, this.sheetIndex, 66);

		notifyChanged(68);
	}

	/**
	 * 设置文本样式
	 */
	@Override
	public void setTextStyle(int paramInt) {
		this.attrRef = paramInt;

		CellAttributeUtil.setKey(door, styleIndex, 196608, this.rightToLeft ? 58 : 59, paramInt);
	}

	/**
	 * 设置标签对齐方式
	 */
	@Override
	public void setAlignment(int paramInt) {
		this.alignValue = paramInt;
		// Mode 0 clears group 30 on the series first, then writes -163 = 0 into a new entry.
		if (paramInt == 0) {
			DataAccess.removeAttribute(this.door, this.styleIndex, 655360, this.sheetIndex, -1, 30, true);
		}
		setStyleValue(268435490, 30, -163, paramInt);
		this.arrowKey = CellAttributeUtil.getAttributeKey(this.door, this.styleIndex, 655360, this.sheetIndex, 30);

		notifyChanged(30);
	}

	/**
	 * 设置箭头类型
	 */
	@Override
	public void setArrowType(int paramInt) {
		this.arrowType = paramInt;
		// Size 5 is stored as absent, the same size load() computes for the default weight of 2.
		if (paramInt == 5) {
			setStyleValue(268435490, 30, -161, Integer.MAX_VALUE);
		} else {
			setStyleValue(268435490, 30, -161, paramInt);
		}
		this.arrowKey = CellAttributeUtil.getAttributeKey(this.door, this.styleIndex, 655360, this.sheetIndex, 30);

		notifyChanged(30);
	}

	/**
	 * 设置线条颜色索引
	 */
	@Override
	public void setLineColorIndex(int paramInt) {
		this.anchor = paramInt;
		// The default marker index is stored as absent rather than as a value.
		if (paramInt == getDefaultLineColorIndex()) {
			setStyleValue(268435490, 30, -162, Integer.MAX_VALUE);
		} else {
			setStyleValue(268435490, 30, -162, paramInt);
		}
		this.arrowKey = CellAttributeUtil.getAttributeKey(this.door, this.styleIndex, 655360, this.sheetIndex, 30);

		notifyChanged(30);
	}

	/**
	 * 设置阴影颜色
	 */
	@Override
	public void setShadowColor(Color paramColor) {
		this.shadowColor = paramColor;
		if (this.shadowColor == null) {
			setStyleValue(268435490, 30, -157, Integer.MAX_VALUE);
		} else {
			setStyleValue(268435490, 30, -157, paramColor.getRGB());
		}
		this.arrowKey = CellAttributeUtil.getAttributeKey(this.door, this.styleIndex, 655360, this.sheetIndex, 30);

		notifyChanged(30);
	}

	/**
	 * 设置标记背景颜色
	 */
	@Override
	public void setBackground(Color paramColor) {
		this.borderColor = paramColor;
		if (paramColor == null) {
			setStyleValue(268435490, 30, -156, Integer.MAX_VALUE);
		} else {
			setStyleValue(268435490, 30, -156, paramColor.getRGB());
		}
		this.arrowKey = CellAttributeUtil.getAttributeKey(this.door, this.styleIndex, 655360, this.sheetIndex, 30);

		notifyChanged(30);
	}

	/**
	 * 获取标签方向
	 */
	@Override
	public int getDirection() {
		// 0 means attribute -180 is 1 (rightToLeft).
		return this.currentDirection;
	}

	/**
	 * 通知刷新
	 */
	public void notifyChanged(int paramInt) {
		// Fetches member indices again instead of using memberIndices, then removes attribute
		// paramInt (scope 327680) from each member. Callers pass the group or attribute they just
		// changed, such as 30 after a marker edit.
		int[] arrayOfInt = DataAccess.getMemberIndices(this.door, this.styleIndex, this.sheetIndex);
		if (arrayOfInt != null) {
			int i = arrayOfInt.length;
			for (int j = 0; j < i; j++) {
				DataAccess.removeAttribute(this.door, this.styleIndex, 327680, arrayOfInt[j], -1, paramInt, true);
			}
		}
	}

	/**
	 * 应用刷新
	 */
	@Override
	public void applyChanges(boolean paramBoolean) {
		// The working copy is released on cancel, and on OK when nothing changed. Callers must
		// call isModified before applyChanges(true) so that changed is set.
		if ((!paramBoolean) || (!this.changed)) {
			CellOps.releaseCopy(this.door, this.styleIndex, this.door.getId());
		}
	}

	/**
	 * 是否修改过
	 */
	@Override
	public boolean isModified() {
		// changed is sticky: a later return to the loaded values does not clear it.
		this.fontKeys = DataAccess.getFontKeys(this.door, this.styleIndex);
		if (((this.savedFillColor == null) && (this.color != null)) || ((this.color == null) && (this.savedFillColor != null))
				|| ((this.color != null) && (this.savedFillColor != null) && (this.color.getRGB() != this.savedFillColor.getRGB()))
				|| (this.penWidth != this.lineWeight) || (this.weight != this.defaultLineWeight)
				|| (this.fillMode != this.fillKind) || (this.fillType != this.alignValue)
				|| (this.lineColorIndex != this.colorIndex)
				|| (this.lineStyle != this.arrowType) || (this.anchor != this.lineType)
				|| ((this.textColor == null) && (this.borderColor != null)) || ((this.textColor != null) && (this.borderColor == null))
				|| ((this.borderColor.getRGB() != this.textColor.getRGB())) || ((this.lineColor == null) && (this.shadowColor != null))
				|| ((this.shadowColor == null) && (this.lineColor != null))
				|| (this.shadowColor.getRGB() != this.lineColor.getRGB())
				|| (this.labelFlags != this.savedFlags)
				|| (this.changeMask != this.changeFlags)
				|| (!this.textValue.equals(this.savedText))
				|| (this.alpha != this.opacity)
				|| (!Arrays.equals(this.fontKeys, this.savedFontKeys))
				|| (this.outerFlags != this.textFlags)
				|| (this.shadowFlags != this.shadowAttr)
				|| (this.textFlagsMirror != this.innerFlags)
				|| (this.borderAttr != this.borderFlags)
				|| (this.dirAttr != this.direction)
				|| (this.cellRef != this.elementCache) || (this.sizeAttr != this.textSize)
				|| (this.savedDirection != this.currentDirection) || (this.pointMode != this.pointFlags)
				|| (this.flagState != this.reversed)
				|| (this.arrowSize != this.arrowLenAttr) || (this.scale != this.scaleBox)
				|| (this.dashCount != this.dashAttr) || (this.shadowWidth != this.shadowWidthAttr)
				|| (this.borderWidthAttr != this.borderWidth)
				|| (this.arrowAttr != this.arrowFlags)) {
			this.changed = true;
		}
		return this.changed;
	}

	/**
	 * 属性是否变化
	 */
	public boolean isFlagsChanged() {
		// True when either the label flags or the change mask differ from their snapshots.
		return (this.labelFlags == this.savedFlags) && (this.changeMask == this.changeFlags) ? false : true;
	}

	/**
	 * 文本是否修改
	 */
	public boolean isTextChanged() {
		return !this.textValue.equals(this.savedText);
	}

	/**
	 * 方向改变
	 */
	@Override
	public void setDirection(int direction) {
		this.currentDirection = direction;
		// The -180 attribute stores the inverse: direction 0 is written as 1.
		if (this.currentDirection != this.savedDirection) {
			CellAttributeUtil.setAttributeKey(this.door, this.styleIndex, 655360, this.sheetIndex, -180, direction == 0 ? 1 : 0);

			int[] arrayOfInt = DataAccess.getAxisSeries(this.door, this.styleIndex,
					direction == 0, false, false);

			int i = CellAttributeUtil.getSeriesType(this.door, this.styleIndex, this.sheetIndex);
			WizardUtil.moveToAxis(this.door, this.styleIndex, arrayOfInt, this.objectKind, i);

			// j and k stay -1 unless a group matches. The first group whose series type has high
			// part 3 sets j to 1, or 6 sets j to 0; type 0 sets k to 1, or 1 sets k to 0. Once k
			// is set, the continue skips only the k test.
			int j = -1;
			int k = -1;

			int m = CellAttributeUtil.getGroupCount(this.door, this.styleIndex);
			for (int n = 0; n < m; n++) {
				int[] stack = DataAccess.getGroupSeries(this.door, this.styleIndex, n);
				int i1 = CellAttributeUtil.getSeriesType(this.door, this.styleIndex, stack[0]) >> 16;
				if (j == -1) {
					if (i1 == 3) {
						j = 1;
					} else if (i1 == 6) {
						j = 0;
					}
				}
				if (k != -1) {
					continue;
				}
				if (i1 == 0) {
					k = 1;
				} else if (i1 == 1) {
					k = 0;
				}
			}
			DataAccess.setAxisSides(this.door, this.styleIndex, j, k);
			DataAccess.updateAxes(this.door, this.styleIndex, false);

			int i2 = CellAttributeUtil.getKey(this.door, this.styleIndex, 196608, -197);
			boolean bool1 = CellAttributeUtil.isBitSet(i2, 6);
			boolean bool2 = CellAttributeUtil.isBitSet(i2, 7);
			// When bit 6 of key -197 is clear, the attributes listed are removed from index 2
			// under scope 131072. Bit 8 of its -140 flags is read beforehand and set again
			// afterwards. Index 3 follows the same rule with bit 7, without keeping any bit.
			if (!bool1) {
				boolean bool3 = CellAttributeUtil.isBitSet(CellAttributeUtil.getFlags(this.door, this.styleIndex, 131072, 2, 29, -140), 8);

				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 2, -1, 70, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 2, -1, -189, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 2, -1, 29, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 2, -1, 26, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 2, -1, 10, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 2, -1, 25, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 2, -1, -188, true);

				int i3 = CellAttributeUtil.setBit(CellAttributeUtil.getFlags(this.door, this.styleIndex, 131072, 2, 29, -140), bool3, 8);

				CellAttributeUtil.setAttribute(this.door, this.styleIndex, 131072, 2, 29, -140, i3);
			}
			if (!bool2) {
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 3, -1, 70, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 3, -1, -189, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 3, -1, 29, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 3, -1, 26, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 3, -1, 10, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 3, -1, 25, true);
				DataAccess.removeAttribute(this.door, this.styleIndex, 131072, 3, -1, -188, true);
			}
			WizardUtil.updateAxisLayout(this.door, this.styleIndex, this.sheetIndex, i >> 16);
		} else {
			// Setting the direction back to the saved one releases the working copy and replaces
			// styleIndex with the index that createCopy returns for objectIndex of document.
			CellOps.releaseCopy(this.door, this.styleIndex, this.door.getId());

			this.styleIndex = CellOps.createCopy(this.document, this.objectIndex, this.door, this.styleIndex, 0);
		}
	}

	/** The undo step of the dialog's change, as the format dialogs ask for it: createElement on the pane's sheet. */
	@Override
	public emo.doors.undo.UndoableEdit createEdit(app.sheet.view.SheetPane pane, ChartControl chart, ISolidObject object) {
		return createElement(pane.getSheet(), chart, object);
	}

	/**
	 * 创建元素
	 */
	public CellObjectEditAction createElement(Sheet sheet, ChartControl chartCtrl, ISolidObject iSolidObject) {
		int row = chartCtrl.getRow();
		int columnIndex = chartCtrl.getColumn();
		CommandReceiver command = sheet.getSystem().getCommand();
		Object defaultValue = null;
		CellObjectEditAction cellObjectEditAction;
		// Three shapes of action: embed mode without a solid object, non-embed with two extra
		// values from command.invoke(10) and invoke(8), and any mode with a solid object.
		if (iSolidObject == null) {
			if (sheet.isEmbedMode()) {
				cellObjectEditAction = new CellObjectEditAction(sheet, this.document, new int[] { this.objectIndex }, -1, row, columnIndex, false);

			} else {
				cellObjectEditAction = new CellObjectEditAction(sheet, this.document, new int[] { this.objectIndex }, -1, row, columnIndex, false,
						((Integer) command.invoke(10, null)).intValue(), ((Integer) command.invoke(8, null)).intValue());

			}

		} else {
			cellObjectEditAction = new CellObjectEditAction(sheet, this.document, new int[] { this.objectIndex }, -1, row, columnIndex, iSolidObject);

		}
		// The action is built before this copy, while the document's object still holds its old
		// attributes.
		CellObjectEditAction.copyCellAttributes(this.door, this.styleIndex, this.document, this.objectIndex);
		ChartEditHelper.attachObject(this.door, this.styleIndex, this.document, this.objectIndex);

		chartCtrl.cellIndex = this.objectIndex;

		return cellObjectEditAction;
	}
}
