package app.formula.shared;

/**
 * A formula kept once and shared by the cells of a range (a filled or array formula). Cells hold
 * this object; each cell computes it relative to its own position.
 */
public class SharedFormula implements Cloneable {

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
