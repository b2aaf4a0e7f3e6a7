package app.dialog;

import java.util.HashMap;

/**
 * The values a settings dialog shows and hands back, keyed by number: flags (booleans) under
 * 1..255, whole numbers under 256..511, decimals under 512..767 and other values (texts, colours)
 * under 768 and up. The constructor's counts tell how many whole numbers, decimals and other
 * values the dialog uses; they only size the stores. setModified marks a part (by number) as
 * changed by the dialog.
 */
public class DocSettings implements Cloneable {
	private HashMap<Integer, Boolean> flags = new HashMap<Integer, Boolean>();
	private HashMap<Integer, Integer> ints;
	private HashMap<Integer, Double> doubles;
	private HashMap<Integer, Object> values;
	private HashMap<Integer, Boolean> modified = new HashMap<Integer, Boolean>();

	public DocSettings(int intCount, int doubleCount, int valueCount) {
		ints = new HashMap<Integer, Integer>(Math.max(4, intCount * 2));
		doubles = new HashMap<Integer, Double>(Math.max(4, doubleCount * 2));
		values = new HashMap<Integer, Object>(Math.max(4, valueCount * 2));
	}

	public boolean getBoolean(int key) {
		Boolean b = flags.get(key);
		return b != null && b.booleanValue();
	}

	public void setBoolean(int key, boolean value) {
		flags.put(key, value);
	}

	/** Same store as getBoolean. */
	public boolean getFlag(int key) {
		return getBoolean(key);
	}

	public void setFlag(int key, boolean value) {
		setBoolean(key, value);
	}

	public int getInt(int key) {
		Integer i = ints.get(key);
		return i == null ? 0 : i.intValue();
	}

	public void setInt(int key, int value) {
		ints.put(key, value);
	}

	/** Same store as getInt. */
	public int getNumber(int key) {
		return getInt(key);
	}

	public void setNumber(int key, int value) {
		setInt(key, value);
	}

	public double getDouble(int key) {
		Double d = doubles.get(key);
		return d == null ? 0 : d.doubleValue();
	}

	public void setDouble(int key, double value) {
		doubles.put(key, value);
	}

	/** The value of the key (as getValue). */
	public Object getObject(int key) {
		return getValue(key);
	}

	/** Sets the value of the key (as setValue). */
	public void setObject(int key, Object value) {
		setValue(key, value);
	}

	public Object getValue(int key) {
		return values.get(key);
	}

	public void setValue(int key, Object value) {
		values.put(key, value);
	}

	public boolean isModified(int part) {
		Boolean b = modified.get(part);
		return b != null && b.booleanValue();
	}

	public void setModified(int part, boolean on) {
		modified.put(part, on);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		try {
			DocSettings c = (DocSettings) super.clone();
			c.flags = (HashMap<Integer, Boolean>) flags.clone();
			c.ints = (HashMap<Integer, Integer>) ints.clone();
			c.doubles = (HashMap<Integer, Double>) doubles.clone();
			c.values = (HashMap<Integer, Object>) values.clone();
			c.modified = (HashMap<Integer, Boolean>) modified.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** Same store as setInt. */
	public void putInt(int key, int value) {
		setInt(key, value);
	}

	/** Same store as setDouble. */
	public void putDouble(int key, double value) {
		setDouble(key, value);
	}

	/** True when the key holds a flag, number, decimal or other value. */
	public boolean hasValue(int key) {
		return flags.containsKey(key) || ints.containsKey(key) || doubles.containsKey(key) || values.containsKey(key);
	}
}
