/*
 * Wraps one chart style record of a sheet as an editable snapshot. loadState reads flags, index,
 * text, value, level, kind, width and height through CellAttributeUtil and keeps each field twice:
 * a working value and a saved copy. Setters change only the working values, so nothing reaches the
 * document until applyChanges runs. applyChanges(true) writes back just the fields whose working
 * value differs from its saved copy, and applyChanges(false) only drops the pending style copy.
 * Either way the source style entry is updated at the end, while checkChanged runs the same
 * comparisons and saves the sheet objects on any difference.
 */
package app.chart.axis;

import emo.doors.ChangeLog;
import app.sheet.cellvalue.DataAccess;
import app.sheet.util.CellAttributeUtil;
import app.sheet.util.ColorUtil;
import app.model.chart.CellObjectData;

public class CellFormat extends AxisSettingsSource
{

	/**
	 * Each savedX field holds the value loadState read; applyChanges and checkChanged compare the
	 * working field against it to decide what is written.
	 */
	private double savedWidth;

	private double width;

	private double savedHeight;

	private double height;

	/**
	 * Each flagBitN field mirrors bit N of flags, and its setter updates both together, so flags
	 * is the value that is persisted.
	 */
	private boolean flagBit3;

	private int savedFlags;

	private int flags;

	private int savedIndex;

	private int index;

	private String savedText;

	private String text;

	private double savedValue;

	private double value;

	private int savedLevel;

	private int level;

	private int savedKind;

	private int kind;

	private boolean flagBit2;

	/**
	 * True only when the constructor created the style itself because styleSource was -1;
	 * applyChanges(true) then registers that style before writing to it.
	 */
	private boolean ownsStyle;

	private boolean flagBit4;

	private boolean flagBit5;

	/**
	 * Every attribute read and write uses this id, and switchStyle can replace it after loading.
	 */
	private int styleId;

	/**
	 * Style table entry read from attribute 76; pendingStyle starts as a transferred copy of it.
	 */
	private int sourceStyle;

	/**
	 * A styleSource of -1 creates a new style from originRef, and any other value is used directly
	 * as the id. styleId must be set before loadState, because every read in it uses that id.
	 */
	public CellFormat(ChangeLog model, int sheetIndex, int styleSource, int originRef)
	{
		this.document = model;
		this.sheetIndex = sheetIndex;
		this.loaded = true;

		if (styleSource == -1)
		{
			this.ownsStyle = true;
			styleSource = DataAccess.createStyle(model, sheetIndex, originRef);
		}
		this.styleId = styleSource;
		this.loadState();
	}

	private void loadState()
	{
		this.styleTable = this.document.getBook().getStyleStore().getEntries();
		// Row and column come packed in one int, with the row in the upper 16 bits and the column
		// in the lower 16; for example, 0x00030005 gives row 3 and column 5.
		int coords = CellAttributeUtil.getSheetAttribute(this.document, this.sheetIndex, 196608, 16209);
		rowIndex = coords >> 16;
		colIndex = coords & 0xFFFF;
		lastRow = -2;

		this.sourceStyle = CellAttributeUtil.getInt(
				this.document, this.sheetIndex, 851968, this.styleId, 76);
		this.limit = this.styleTable.getAttribute(
				268435487, this.sourceStyle, -155);
		// Integer.MAX_VALUE marks an unset attribute here and below: limit falls back to 0,
		// defaultCount to 3 and the font object to null.
		if (this.limit == 2147483647)
		{
			this.limit = 0;
		}

		this.baseCount = this.styleTable.getAttribute(
				268435487, this.sourceStyle, -154);

		this.defaultCount = this.styleTable.getAttribute(
				268435487, this.sourceStyle, -153);
		if (this.defaultCount == 2147483647)
		{
			this.defaultCount = 3;
		}

		int fontAttr = this.styleTable.getAttribute(
				268435487, this.sourceStyle, -151);
		if (fontAttr == 2147483647)
		{
			this.fontObject = null;
		}
		else
		{
			this.fontObject = ColorUtil.toColor(fontAttr);
		}

		// Bits 2 to 5 are cached as booleans, while savedFlags keeps the whole int, so a change to
		// any bit is detected later.
		this.flags = CellAttributeUtil.getInt(
				this.document, this.sheetIndex, 851968, this.styleId, -172);
		this.savedFlags = this.flags;
		this.flagBit2 = CellAttributeUtil.isBitSet(this.flags, 2);
		this.flagBit3 = CellAttributeUtil.isBitSet(this.flags, 3);
		this.flagBit4 = CellAttributeUtil.isBitSet(this.flags, 4);
		this.flagBit5 = CellAttributeUtil.isBitSet(this.flags, 5);

		this.index = CellAttributeUtil.getInt(
				this.document, this.sheetIndex, 851968, this.styleId, -170);
		this.savedIndex = this.index;

		this.text = CellAttributeUtil.getString(
				this.document, this.sheetIndex, 851968, this.styleId,
				128);
		// A missing string is stored as empty, so setText, applyChanges and checkChanged can call
		// equals on it.
		if (this.text == null)
		{
			this.text = "";
		}
		this.savedText = this.text;

		this.value = CellAttributeUtil.getDouble(
				this.document, this.sheetIndex, 851968, this.styleId,
				142);

		this.savedValue = this.value;
		// NaN never equals itself, so a NaN left in both copies would make value != savedValue
		// true on every check. With bit 2 set, an infinite or NaN value is zeroed in both copies
		// and reads as unchanged.
		if (this.flagBit2 && (Double.isInfinite(this.value) || Double.isNaN(this.value)))
		{
			this.savedValue = 0.0D;
			this.value = 0.0D;
		}

		this.level = CellAttributeUtil.getInt(
				this.document, this.sheetIndex, 851968, this.styleId, -168);
		this.savedLevel = this.level;

		this.kind = CellAttributeUtil.getInt(
				this.document, this.sheetIndex, 851968, this.styleId, -167);
		this.savedKind = this.kind;

		this.width = CellAttributeUtil.getDouble(
				this.document, this.sheetIndex, 851968, this.styleId,
				141);
		this.savedWidth = this.width;

		this.height = CellAttributeUtil.getDouble(
				this.document, this.sheetIndex, 851968, this.styleId,
				143);
		this.savedHeight = this.height;

		// A copy of sourceStyle is made with -1 as its target. applyChanges(true) later stores it
		// as attribute 76 when it differs from sourceStyle, and applyChanges(false) transfers it
		// out with -1 targets.
		this.pendingStyle = this.styleTable.transferStyle(268435487, -1,
				this.document.getDocumentId(),
				268435487, this.sourceStyle, this.document.getDocumentId());
	}

	@Override
	public boolean isFlagBit2()
	{
		return this.flagBit2;
	}

	/**
	 * Each flag setter acts only on a real change and updates the boolean and the matching bit of
	 * flags together.
	 */
	@Override
	public void setFlagBit2(boolean paramBoolean)
	{
		if (this.flagBit2 != paramBoolean)
		{
			this.flagBit2 = paramBoolean;
			this.flags = CellAttributeUtil.setBit(this.flags, paramBoolean, 2);
		}
	}

	@Override
	public boolean isFlagBit3()
	{
		return this.flagBit3;
	}

	@Override
	public void setFlagBit3(boolean paramBoolean)
	{
		if (this.flagBit3 != paramBoolean)
		{
			this.flagBit3 = paramBoolean;
			this.flags = CellAttributeUtil.setBit(this.flags, paramBoolean, 3);
		}
	}

	@Override
	public boolean isFlagBit4()
	{
		return this.flagBit4;
	}

	@Override
	public void setFlagBit4(boolean paramBoolean)
	{
		if (this.flagBit4 != paramBoolean)
		{
			this.flagBit4 = paramBoolean;
			this.flags = CellAttributeUtil.setBit(this.flags, paramBoolean, 4);
		}
	}

	@Override
	public boolean isFlagBit5()
	{
		return this.flagBit5;
	}

	@Override
	public void setFlagBit5(boolean paramBoolean)
	{
		if (this.flagBit5 != paramBoolean)
		{
			this.flagBit5 = paramBoolean;
			this.flags = CellAttributeUtil.setBit(this.flags, paramBoolean, 5);
		}
	}

	@Override
	public int getIndex()
	{
		return this.index;
	}

	@Override
	public void setIndex(int paramInt)
	{
		if (this.index != paramInt)
		{
			this.index = paramInt;
		}
	}

	@Override
	public String getText()
	{
		return this.text;
	}

	/**
	 * A null argument is ignored, which keeps text non-null for the equals calls elsewhere.
	 */
	@Override
	public void setText(String paramString)
	{
		if (paramString == null)
		{
			return;
		}

		if (!this.text.equals(paramString))
		{
			this.text = paramString;
		}
	}

	@Override
	public double getValue()
	{
		return this.value;
	}

	@Override
	public void setValue(double paramDouble)
	{
		if (this.value != paramDouble)
		{
			this.value = paramDouble;
		}
	}

	@Override
	public int getLevel()
	{
		return this.level;
	}

	@Override
	public void setLevel(int paramInt)
	{
		if (this.level != paramInt)
		{
			this.level = paramInt;
		}
	}

	@Override
	public int getKind()
	{
		return this.kind;
	}

	@Override
	public void setKind(int paramInt)
	{
		if (this.kind != paramInt)
		{
			this.kind = paramInt;
		}
	}

	@Override
	public double getWidth()
	{
		return this.width;
	}

	@Override
	public void setWidth(double paramDouble)
	{
		if (this.width != paramDouble)
		{
			this.width = paramDouble;
		}
	}

	@Override
	public double getHeight()
	{
		return this.height;
	}

	@Override
	public void setHeight(double paramDouble)
	{
		if (this.height != paramDouble)
		{
			this.height = paramDouble;
		}
	}

	/**
	 * The upper 16 bits of styleId are compared with the argument; for example, styleId 0x00070002
	 * with argument 7 returns early. Otherwise a new style is created, while the saved copies and
	 * sourceStyle keep the values loaded for the old id.
	 */
	@Override
	public void switchStyle(int paramInt)
	{
		// the upper half of the style id already holds this value
		if (paramInt == ((this.styleId >> 16) & 0xFFFF))
			return;
		this.styleId = DataAccess.createStyle(this.document, this.sheetIndex, paramInt);
	}

	/**
	 * True commits the working values and false cancels them. In both cases the source style entry
	 * is updated last.
	 */
	@Override
	public void applyChanges(boolean paramBoolean)
	{
		if (paramBoolean)
		{
			// A style created by the constructor must be registered before any attribute write
			// targets it.
			if (this.ownsStyle)
			{
				DataAccess.registerStyle(this.document, this.sheetIndex, this.styleId);
			}

			// only values that differ from the loaded ones are written back
			if (this.flags != this.savedFlags)
			{
				// When bits 4 and 5 are both clear, five attribute flags are cleared and five are
				// set, and bit 6 is cleared before flags is stored.
				if (((this.flags >> 4) & 0x1) == 0 && ((this.flags >> 5) & 0x1) == 0)
				{
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							32763, false);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							16232, false);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							16233, false);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							16230, false);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							16231, false);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							10, true);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							68, true);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							74, true);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							26, true);
					DataAccess.setAttributeFlag(this.document, this.sheetIndex, 851968, this.styleId, -1,
							25, true);
					this.flags = CellAttributeUtil.setBit(this.flags, false, 6);
				}
				CellAttributeUtil.setInt(this.document, this.sheetIndex, 851968, this.styleId, -172, this.flags);
			}

			// Attribute 76 is rewritten only when pendingStyle no longer equals the entry it was
			// read from.
			if (this.pendingStyle != this.sourceStyle)
			{
				CellAttributeUtil.setInt(
						this.document, this.sheetIndex, 851968, this.styleId, 76,
						this.pendingStyle);
			}

			if (this.index != this.savedIndex)
			{
				CellAttributeUtil.setInt(this.document, this.sheetIndex, 851968, this.styleId, -170, this.index);
			}

			if ((this.text != null) && (!this.text.equals(this.savedText)))
			{
				CellAttributeUtil.setString(this.document, this.sheetIndex, 851968, this.styleId, 128, this.text);
			}

			if (this.value != this.savedValue)
			{
				CellAttributeUtil.setDouble(this.document, this.sheetIndex, 851968, this.styleId, 142, this.value);
			}

			if (this.level != this.savedLevel)
			{
				CellAttributeUtil.setInt(this.document, this.sheetIndex, 851968, this.styleId, -168, this.level);
			}

			if (this.kind != this.savedKind)
			{
				CellAttributeUtil.setInt(this.document, this.sheetIndex, 851968, this.styleId, -167, this.kind);
			}

			if (this.width != this.savedWidth)
			{
				CellAttributeUtil.setDouble(this.document, this.sheetIndex, 851968, this.styleId, 141, this.width);
			}

			if (this.height != this.savedHeight)
			{
				CellAttributeUtil.setDouble(this.document, this.sheetIndex, 851968, this.styleId, 143, this.height);
			}

		}
		else
		{
			// On cancel, no attribute is written; only a pending copy that differs from
			// sourceStyle is transferred out with -1 targets.
			if (this.pendingStyle != this.sourceStyle)
			{
				this.styleTable.transferStyle(268435487, this.pendingStyle,
						this.document.getDocumentId(), -1, -1, -1);
			}
		}
		this.styleTable.updateStyle(268435487, this.sourceStyle, true);
	}

	public int getStyleId()
	{
		return this.styleId;
	}

	/**
	 * This method only ever sets changed to true, so once it is set it stays set here. Each call
	 * that finds a difference saves the sheet objects again.
	 */
	@Override
	public boolean checkChanged()
	{
		if ((this.flags != this.savedFlags) || (this.pendingStyle != this.sourceStyle) || (this.index != this.savedIndex) || (((this.text != null) && (!this.text.equals(this.savedText)))) || (this.value != this.savedValue) || (this.level != this.savedLevel) || (this.kind != this.savedKind) || (this.width != this.savedWidth) || (this.height != this.savedHeight))
		{

		    this.changed = true;

		    // Element 0 of the sheet's objects must be a CellObjectData, or the cast throws
		    // ClassCastException.
		    CellObjectData cellObjs = (CellObjectData)this.document.getSheetObjects(this.sheetIndex)[0];
			cellObjs.justSave(this.document.getBook().getSaveContext(), this.document, this.sheetIndex, 0, false, 0);
		}

		return this.changed;
	}
}
