/*
 * Holds a cell's value together with its formula form: the tokens (kept as styles), an optional
 * byte code in data, and a flags word whose low byte is the kind. Values reach it through
 * assignValue or assignChecked. Both check the engine's lock and error levels first and then let
 * assignNumber store the number, which reuses the old mutable holder where it can. When the engine
 * is locked, getValueFor reads the state bits in mask 0x3c00, raises the engine's errorLevel and
 * hands back error code 14 in place of the value. To save, adjustBeforeSave encodes the tokens (or
 * the volatile flag into data) and boxes the holders, and adjustAfterSave then drops data except
 * for kind 1. adjustAfterOpen reverses the encoding when the value is loaded.
 */
package emo.ss1.attr;

import app.actions.PictureInsertHelper;
import app.calc.CellListener;
import app.dialog3.DataStream;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.formula.CellFormulaEngine;
import app.formula.ColumnNames;
import app.formula.FormulaTokens;
import app.formula2.operand.ArrayOperand;
import app.formula2.operand.Operand;
import app.sheet.util.ColorUtil;

import emo.doors.AttrData;
import emo.doors.ChangeLog;
import emo.doors.Disposable;
import emo.doors.DoorsObject;
import emo.doors.model.ByteUtil;
import emo.doors.model.ByteWriter;
import emo.doors.value.ErrorValue;
import emo.ss1.Workbook;
import emo.ss1.cellops.CellUtils;
import emo.ss1.cellops.SheetOps;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

public class ObjectValue implements DoorsObject, FormulaValue, AttrData, Disposable, Serializable, CellListener {

	/**
	 * Either a plain object or a FloatValue/LongValue holder that assignNumber may update in
	 * place.
	 */
	private Object value;
	/**
	 * For kind 1, byte 2 carries the volatile flag, and bytes from index 3 on are what equals and
	 * hashCode compare.
	 */
	private byte[] data;
	/**
	 * The low 8 bits are the kind. getHighBits returns everything above them, which includes the
	 * shrunk (512) and wrapped (1024) bits.
	 */
	private int flags = 0;

	/**
	 * Bits 1024, 2048, 4096 and 8192 (mask 0x3c00) mark the value as not plain during calculation.
	 * Bit 16384 holds the volatile/dirty mark.
	 */
	public transient int state;
	private transient Operand[] styles;

	public transient Sheet host;

	public transient int index;

	public transient short kind;

	public transient FormulaValue prevRef;
	public transient FormulaValue nextRef;

	public ObjectValue() {
		this(0);
	}

	public ObjectValue(int type) {
		flags = type & 0xff;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Any nonzero state is cut down to bit 2, which drops the volatile bit as well; state 0x4402
	 * becomes 2.
	 */
	public void setStyles(Operand[] styles) {
		if (state != 0) {
			state &= 2;
		}
		this.styles = styles;
	}

	public Operand[] getStyles() {
		return this.styles;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void assignNumber(Sheet ctx, int col, int row,
			Object oldValue, Object newValue, CellFormulaEngine engine) {

		// Copies the engine's dirty flag before the early return below, so it is recorded even
		// when nothing is stored.
		setStateBit(engine.isDirty(), 16384);

		// The same holder object passed as both values means there is nothing to change.
		if (oldValue != null && newValue == oldValue) {
			return;
		}

		if (newValue instanceof Number) {
			double val = ((Number) newValue).doubleValue();
			// The truncation decides integral or not: 2.0 gives 2, which matches, so it is stored
			// as a long; 2.5 gives 2, which does not match.
			long longVal = (long) val;
			// Only non-integral numbers are rounded, and only when the workbook enables it. A NaN
			// result keeps the unrounded value.
			if (longVal != val && ((Workbook) ctx.getBook()).isRoundingEnabled()) {
				double v = PictureInsertHelper.roundCellValue(ctx, col, row,
						val);
				if (!Double.isNaN(v)) {
					val = v;
				}
			}

			// reuse the old holder where its kind still fits the new number
			if (oldValue instanceof FloatValue) {
				((FloatValue) oldValue).value = val;
			} else if (oldValue instanceof LongValue) {
				// A long holder is reused only for an integral value; otherwise a new FloatValue
				// replaces it and the old holder is left as it was.
				if (longVal == val)
					((LongValue) oldValue).value = longVal;
				else
					setValue(new FloatValue(val));
			} else {
				if (longVal == val)
					setValue(new LongValue(longVal));
				else
					setValue(new FloatValue(val));
			}
		} else {
			// A null value zeroes a numeric holder in place; any other old value is replaced by
			// ColorUtil.EMPTY.
			if (newValue == null) {
				if (oldValue instanceof FloatValue) {
					((FloatValue) oldValue).value = 0;
				} else if (oldValue instanceof LongValue) {
					((LongValue) oldValue).value = 0;
				} else {
					setValue(ColorUtil.EMPTY);
				}
			} else {
				setValue(newValue);
			}
		}
	}

	public void assignValue(Sheet ctx, int col, int row,
			Object oldValue, Object newValue, CellFormulaEngine engine) {
		// While the engine is locked with a nonzero errorLevel, the stored value is kept (null
		// becomes EMPTY) and only bit 16384 is set.
		if (!engine.isLocked() || engine.errorLevel == 0) {
			assignNumber(ctx, col, row, oldValue, newValue, engine);
		} else {
			if (value == null) {
				value = ColorUtil.EMPTY;
			}
			setStateBit(true, 16384);
		}
	}

	/**
	 * Assigns the new value; while the engine is locked, error values and
	 * references to other cells update the engine's levels instead.
	 */
	public void assignChecked(Sheet ctx, int col, int row, FormulaValue target,
			Object oldValue, Object newValue, CellFormulaEngine engine) {
		if (engine.isLocked()) {
			// While the engine is locked, only values carrying state bit 1024 take part; the rest
			// return unchanged.
			if (!hasState(1024)) {
				return;
			}
			
			// An error value is never stored here. If this is the target, the engine's error level
			// becomes its result level.
			if (CellUtils.isErrorValue(newValue)) {
				if (this == target) {
					if (value == null) {
						value = ColorUtil.EMPTY;
					}
					engine.resultLevel = engine.errorLevel;
					setStateBit(true, 16384);
				}
				return;
			} else {
				if (this == target) {
					// Error level 4 on the target sets result level 4 and skips the assignment.
					if (engine.errorLevel == 4) {
						engine.resultLevel = 4;
						return;
					} else {
						engine.resultLevel = 0;
					}
				} else {
					// A value other than the target loses bit 1024 and then takes the new value.
					setStateBit(false, 1024);
				}
			}
		}
        
		assignNumber(ctx, col, row, oldValue, newValue, engine);
	}

	/**
	 * Boxes a holder into a fresh Double or Long, so changing the result cannot change this value.
	 */
	public Object getRawValue() {
		if (value instanceof FloatValue) {
			return new Double(((FloatValue) value).value);
		} else if (value instanceof LongValue) {
			return new Long(((LongValue) value).value);
		}
		return value;
	}

	public Object getValueField() {
		return value;
	}

	public Object getValueFor(CellFormulaEngine engine) {
        // A volatile/dirty value marks the engine dirty on every read, whether or not the engine
        // is locked.
        if (hasState(16384)) {
            engine.markDirty();
        }

		if (!engine.isLocked()) {
			return value;
		}

		return resolveValue(engine);
	}

	private Object resolveValue(CellFormulaEngine engine) {
		// A plain value, or one of kind 3, is returned as it is.
		if ((state & 0x3c00) == 0) {
			return value;
		}

		int mask = flags & 0xff;
		if (mask == 3) {
			return value;
		}

		// Bits 4096/8192 force errorLevel to 8192. Bits 2048 and 1024 only raise it to that level,
		// and this value is recorded as the source only when 1024 actually raised it.
		if (hasState(12288)) {
			engine.errorLevel = 8192;
		} else if (hasState(2048)) {
			if (engine.errorLevel < 2048) {
				engine.errorLevel = 2048;
			}
		} else if (hasState(1024)) {
			if (engine.errorLevel < 1024) {
				engine.errorLevel = 1024;
				engine.state.source = this;
			}
		}
		
		// Every path past the two early returns yields error code 14 in place of the value.
		return ErrorValue.forCode(14);
	}

	public int getValueType() {
		// A holder and its boxed form report the same type; types not listed here give 0.
		if (value instanceof Double || value instanceof FloatValue) {
			return -1879048210;
		} else if (value instanceof String) {
			return -1879048201;
		} else if (value instanceof Long || value instanceof LongValue) {
			return -1879048208;
		} else if (value instanceof ErrorValue) {
			return 2752512;
		} else if (value instanceof Boolean) {
			return -1879048203;
		} else if (value instanceof URL) {
			// URLs have no value type of their own
		}
		return 0;
	}

	public String getText() {
		return writtenText != null ? writtenText : toString();
	}

	/** The formula text as written, when one was set (a rebased copy keeps its source's text). */
	private transient String writtenText;

	public void setText(String text) {
		this.writtenText = text;
	}

	public String toString() {
		return ColumnNames.formatValue(value);
	}

	/**
	 * Both null counts as equal, one null as unequal; otherwise the operands are compared pairwise
	 * with equals.
	 */
	public boolean stylesEqual(Operand[] styles) {
		if (this.styles == null || styles == null) {
			if (this.styles == styles) {
				return true;
			}
			return false;
		}
		int len = this.styles.length;
		if (len != styles.length) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (!this.styles[i].equals(styles[i])) {
				return false;
			}
		}
		return true;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ObjectValue)) {
			return false;
		}

		// The stored value is not compared. Kind 1 compares the data length and bytes from index
		// 3; other kinds compare tokens.
		int type = this.getKind();
		ObjectValue other = (ObjectValue) o;
		if (other.getKind() != type) {
			return false;
		}

		if (type == 1) {
			byte[] values = other.getData();
			int len = values != null ? values.length : 0;
			if (len != data.length) {
				return false;
			}
			// the first three bytes are not compared
			for (int i = 3; i < len; i++) {
				if (this.data[i] != values[i]) {
					return false;
				}
			}
			return true;
		} else {
			return stylesEqual(other.styles);
		}
	}

	/** The compiled tokens of the formula (kept as the styles of this value). */
	public Operand[] getTokens() {
		return getStyles();
	}

	public void setTokens(Operand[] tokens) {
		setStyles(tokens);
	}

	/** A copy of the tokens, for a formula copied to another cell. */
	public Operand[] copyTokens() {
		return copyStyles();
	}

	public Operand[] copyStyles() {
		// Expects non-null styles. Every operand is cloned. An ArrayOperand not in mode 256 also
		// gives one copyShared of its clone to each later ArrayOperand using the same values
		// array, and the null check skips those slots, so [A(x), B, C(x)] becomes [A', B', copy of
		// A'].
		int length = styles.length;
		Operand[] newStyles = new Operand[length];
		
		for (int i = 0; i < length; i++) {
			if (newStyles[i] == null) {
				Operand style = styles[i];
				Operand newStyle = (Operand) style.clone();
				newStyles[i] = newStyle;
				if (style instanceof ArrayOperand) {
					ArrayOperand next = (ArrayOperand) style;
					short[] styleProps = next.values;
					int done = next.getMode();
					if (done == 256) {
						continue;
					}
					// later operands sharing the same array share one copy
					ArrayOperand applied = null;
					for (int j = i + 1; j < length; j++) {
						style = styles[j];
						if (style instanceof ArrayOperand) {
							next = (ArrayOperand) style;
							if (styleProps == next.values) {
								if (applied == null) {
									applied = ((ArrayOperand) newStyle).copyShared();
								}
								newStyles[j] = applied;
							}
						}
					}
				}
			}
		}
		return newStyles;
	}

	public Object clone() {
		try {
			// After the shallow copy the tokens are deep-copied. If bit 2 or 0x8000 is set, the
			// copy keeps only those bits; otherwise it keeps the whole state.
			ObjectValue o = (ObjectValue) super.clone();
			if (styles != null) {
				o.styles = copyStyles();
			}
			if (hasState(2 | 0x8000)) {
				o.state &= 2 | 0x8000;
			}
			CellUtils.cloneAndStore(o, value);
			return o;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	public DoorsObject clone(ChangeLog src, int ps, ChangeLog dest, int pd,
			int type) {
		return (DoorsObject) this.clone();
	}

	public int getDoorsObjectType() {
		return 2883584;
	}

	public int getInternalType() {
		// Any other Number gets 38921 when its long value fits in an int and 38922 otherwise; Long
		// 5000000000 gives 38922.
		if (value instanceof Double || value instanceof FloatValue) {
			return 38923;
		} else if (value instanceof Number) {
			long pointByte = ((Number) value).longValue();
			if (pointByte == (int) pointByte) {
				return 38921;
			} else {
				return 38922;
			}
		} else {
			return 2883584;
		}
	}

	public int getKind() {
		return flags & 0xff;
	}

	public void setKind(int kind) {
		// Replaces only the low byte, masking the argument to 8 bits, so kind 0x1ff is stored as
		// 0xff.
		this.flags = flags & ~0xff
				| kind & 0xff;
	}

	public int getHighBits() {
		return this.flags >>> 8;
	}

	public void setHighBits(int highBits) {
		// Replaces every bit above the low byte, including the wrapped and shrunk flags.
		this.flags = (highBits << 8) | (this.flags & 0xff);
	}

	public boolean isWrapped() {
		return CellUtils.hasFlag(flags, 1024);
	}

	public void setWrapped(boolean wrapped) {
		this.flags = CellUtils.setFlag(flags, wrapped, 1024);
	}

	@Override
	public int hashCode() {
		// The kind feeds the hash, and for kind 1 so do the data bytes that equals compares.
		int hash = getKind();
		// Hashes the same bytes equals compares, so equal kind-1 values hash alike; other kinds
		// hash to their kind alone.
		if (hash == 1 && this.data != null) {
			for (int i = 3; i < this.data.length; i++) {
				hash = 31 * hash + this.data[i];
			}
		}
		return hash;
	}

	public boolean isShrunk() {
		return CellUtils.hasFlag(flags, 512);
	}

	public void setShrunk(boolean shrunk) {
		this.flags = CellUtils.setFlag(flags, shrunk, 512);
	}

	public boolean isPlain() {
		// Uses the same mask that resolveValue tests before it returns the stored value.
		return (state & 0x3c00) == 0;
	}

	public void markDirty() {
		// Sets bit 0x400 (1024), the bit that assignChecked and resolveValue look at.
		state |= 0x400;
	}

	public void setStateBit(boolean enabled, int mask) {
		state = CellUtils.setFlag(state, enabled, mask);
	}

	public boolean hasState(int mask) {
		return (state & mask) != 0;
	}

	public void adjustAfterOpen(ChangeLog sourceLog, int index, int version) {
		// Kind 1 only reads the volatile flag back from data[2]; other kinds rebuild their tokens
		// from the source document.
		if (getKind() == 1) {
			FormulaTokens.readVolatileFlag(data[2], this);
		} else {
			FormulaTokens.decode(sourceLog.getDocument(), this);
		}
	}

	public void adjustBeforeSave(ChangeLog targetLog, int index, int version) {
		if (getKind() == 1) {
			FormulaTokens.writeVolatileFlag(data, this);
		} else {
			FormulaTokens.encode(targetLog.getDocument(), this);
		}
		// The holders are swapped for boxed values, so old holders that are later updated in place
		// no longer affect this value.
		if (value instanceof FloatValue) {
			value = new Double(((FloatValue) value).value);
		} else if (value instanceof LongValue) {
			value = new Long(((LongValue) value).value);
		}
	}

	public void clear(ChangeLog log, int id, int version) {
	}

	public long getDoorsObjectSize(int version) {
		return 0;
	}

	public void prepareMove(ChangeLog src, int ps, ChangeLog dest, int pd,
			int len, int version) {
	}

	public long readContent(DataStream ds, long length, ChangeLog log,
			int id, int version) throws IOException {
		return -1;
	}

	public long writeContent(DataStream ds, ChangeLog log, int id, int version)
			throws IOException {
		return -1;
	}

	public void dispose() {
		// The value itself is kept; only the byte code and tokens are released.
		data = null;
		styles = null;
	}

	public long getCompatibleIndex() {
		return -10000;
	}

	public void setCompatibleIndex(long ci) {
	}

	public long adjustDOORSAddress(int pos, int op, int id, int version,
			long attrIndex) {
		return -1;
	}

	public void adjustAfterSave(ChangeLog log, int type, int version) {
		// Only kind 1 keeps its bytes after a save; other kinds get theirs again from the next
		// adjustBeforeSave.
		if (getKind() != 1) {
			this.data = null;
		}
	}

	public byte[] getBytes(ChangeLog log, int id) {
		// Writes the value bytes and then data, each only when present, followed by the four bytes
		// of flags.
		byte[] valueBytes = SheetOps.toBytes(log, value, id);
		ByteWriter writer = new ByteWriter();
		if (valueBytes != null) {
			writer.write(valueBytes);
		}
		if (this.data != null) {
			writer.write(data);
		}
		byte[] flagsBytes = new byte[4];
		ByteUtil.putInt(flagsBytes, 0, flags);
		writer.write(flagsBytes);
		return writer.toByteArray();
	}
	public int getAttrType() {
		return 0;
	}

	public int getSharedAttrIndex() {
		return 0;
	}

	// the FormulaValue view of this value

	/** The value type set by the formula code, 0 when it follows the value. */
	private transient int valueType;

	public Object getValue() {
		return value;
	}

	public Object getResult() {
		return getRawValue();
	}

	public int getType() {
		// A type set by setType overrides the one derived from the value; 0 falls back to
		// getValueType.
		return valueType != 0 ? valueType : getValueType();
	}

	public void setType(int type) {
		this.valueType = type;
	}

	public int getRefType() {
		return getValueType();
	}

	public int getFormatType() {
		return getHighBits();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean hasFlag(int mask) {
		return CellUtils.hasFlag(flags, mask);
	}

	public void setFlag(boolean on, int mask) {
		this.flags = CellUtils.setFlag(flags, on, mask);
	}

	/** A volatile formula is computed again on every recalculation (state bit 16384). */
	public boolean isVolatile() {
		return hasState(16384);
	}

	public void setVolatile(boolean isVolatile) {
		setStateBit(isVolatile, 16384);
	}

	public Operand[] getOperands() {
		return getTokens();
	}

	public byte[] getCode() {
		return getData();
	}

	public byte[] getBytes() {
		return getData();
	}

	public void setBytes(byte[] bytes) {
		setData(bytes);
	}

	public Object getInner() {
		return value;
	}

	public Object getFormula() {
		return getText();
	}

	public Object getCachedValue() {
		return value;
	}

	public void setCachedValue(Object value) {
		setValue(value);
	}

	/** Id of the sheet the formula was compiled for (set by FormulaEvaluator). */
	private transient int sheetId;

	public int getSheetId() {
		return sheetId;
	}

	public void setSheetId(int sheetId) {
		this.sheetId = sheetId;
	}

	/** Document the formula is bound to (set when a cell holding it is restored into a sheet). */
	private transient emo.doors.AppDocument context;

	public emo.doors.AppDocument getContext() {
		return context;
	}

	public void setContext(emo.doors.AppDocument context) {
		this.context = context;
	}

	/** Calculation mode the formula was built with (FormulaTokens copies it from the sheet). */
	private transient byte calcMode;

	public byte getCalcMode() {
		return calcMode;
	}

	public void setCalcMode(byte calcMode) {
		this.calcMode = calcMode;
	}

	/** What a cell of an array formula refers to besides its tokens (kept when the cell is copied). */
	private transient Object reference;

	public Object getReference() {
		return reference;
	}

	public void setReference(Object reference) {
		this.reference = reference;
	}
}
