package app.solid.image;

import java.util.List;

/**
 * One data series of a chart as the chart wizard edits it: its name, its values, its X values
 * (category labels), its second values (bubble sizes) and, for each of these, the reference
 * formula it is read from where it is linked to cells. Formula flags: bit 0 name, bit 1 X values,
 * bit 2 values, bit 3 second values are given by a formula (else by the literal values kept here).
 * The series list it belongs to is its owner.
 */
public class SeriesItem implements Cloneable {
	private final int id;
	private List<SeriesItem> owner;
	private String name;
	private String[] xValues;
	private double[] values;
	private double[] secondValues;
	private String[] formulas = new String[4];
	private int type;

	public SeriesItem(int id, List<SeriesItem> owner) {
		this.id = id;
		this.owner = owner;
	}

	/** The series' id within its chart (also the key it is kept under). */
	public int getId() {
		return id;
	}

	/** The series list this series belongs to. */
	public List<SeriesItem> getOwner() {
		return owner;
	}

	public void setOwner(List<SeriesItem> owner) {
		this.owner = owner;
	}

	/** Chart type code of this series (upper half: type, lower half: sub type). */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getXValues() {
		return xValues;
	}

	public void setXValues(String[] xValues) {
		this.xValues = xValues;
	}

	public double[] getValues() {
		return values;
	}

	public void setValues(double[] values) {
		this.values = values;
	}

	public double[] getSecondValues() {
		return secondValues;
	}

	public void setSecondValues(double[] secondValues) {
		this.secondValues = secondValues;
	}

	/** The formula of part 0 name, 1 X values, 2 values, 3 second values, or null. */
	public String getFormula(int part) {
		return formulas[part];
	}

	/** Sets (or with null clears) the formula of a part; a set formula replaces the literal values. */
	public void setFormula(int part, String formula) {
		formulas[part] = formula;
	}

	/** Bit i set where part i is given by a formula. */
	public int getFormulaFlags() {
		int flags = 0;
		for (int i = 0; i < formulas.length; i++) {
			if (formulas[i] != null && formulas[i].length() > 0) {
				flags |= 1 << i;
			}
		}
		return flags;
	}

	@Override
	public Object clone() {
		try {
			SeriesItem c = (SeriesItem) super.clone();
			c.formulas = formulas.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** The attributes (key/value pairs of cell flags) of the series, null when none are set. */
	private short[] attributes;

	public short[] getValue() {
		return attributes;
	}

	public void setValue(short[] attributes) {
		this.attributes = attributes;
	}
}
