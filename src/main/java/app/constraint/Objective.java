package app.constraint;

import app.editor.FormulaValue;
import app.formula.FormulaInterpreter;
import emo.ss1.Sheet;

/**
 * The solver's model on the sheet: the target formula and the changing cells (keys row << 32 |
 * column). evaluate puts a point into the changing cells, computes the target formula again and
 * gives its value; the start values and the first result are kept for the report.
 */
class Objective {

	private final Sheet sheet;
	private final FormulaValue definition;
	private final long[] keys;
	private final boolean autoScaling;
	private final double[] initialValues;
	private final double initialResult;
	private final double[] finalValues;
	private double finalResult;
	private int targetRow = -1;
	private int targetCol = -1;

	Objective(Sheet sheet, FormulaValue definition, long[] keys, boolean autoScaling) {
		this.sheet = sheet;
		this.definition = definition;
		this.keys = keys == null ? new long[0] : keys;
		this.autoScaling = autoScaling;
		this.initialValues = new double[this.keys.length];
		for (int i = 0; i < this.keys.length; i++) {
			initialValues[i] = valueAt(row(this.keys[i]), col(this.keys[i]));
			if (Double.isNaN(initialValues[i])) {
				initialValues[i] = 0.0;
			}
		}
		this.finalValues = initialValues.clone();
		findTarget();
		this.initialResult = computeTarget();
		this.finalResult = initialResult;
	}

	private static int row(long key) {
		return (int) (key >>> 32);
	}

	private static int col(long key) {
		return (int) key;
	}

	/** Finds the cell holding the target formula (the formula object itself). */
	private void findTarget() {
		if (sheet == null || definition == null) {
			return;
		}
		int rows = Math.max(sheet.getRowCount(), 1);
		for (int r = 0; r < rows && targetRow < 0; r++) {
			int cols = sheet.getColumnCount(r);
			for (int c = 0; c < cols; c++) {
				if (sheet.getCellValue(r, c) == definition) {
					targetRow = r;
					targetCol = c;
					break;
				}
			}
		}
	}

	private double valueAt(int r, int c) {
		Object v = sheet == null ? null : sheet.getCellValue(r, c);
		if (v instanceof FormulaValue) {
			v = ((FormulaValue) v).getValue();
		}
		return toDouble(v);
	}

	private double computeTarget() {
		if (definition == null) {
			return Double.NaN;
		}
		if (targetRow >= 0) {
			new FormulaInterpreter(sheet).evaluate(sheet, targetRow, targetCol, definition, true);
		}
		return toDouble(definition.getValue());
	}

	int getNumVariables() {
		return keys.length;
	}

	boolean isAutoScaling() {
		return autoScaling;
	}

	/** The changing cells' values at the start (a copy). */
	double[] getStartPoint() {
		return initialValues.clone();
	}

	double[] getInitialValues() {
		return initialValues.clone();
	}

	double getInitialResult() {
		return initialResult;
	}

	double getFinalResult() {
		return finalResult;
	}

	double getFinalValue(int index) {
		return finalValues[index];
	}

	/** Puts the point into the changing cells and gives the target's new value (NaN when it is no number). */
	double evaluate(double[] point) {
		for (int i = 0; i < keys.length && i < point.length; i++) {
			sheet.setCellValue(row(keys[i]), col(keys[i]), Double.valueOf(point[i]));
			finalValues[i] = point[i];
		}
		finalResult = computeTarget();
		return finalResult;
	}

	/** A cell value as a number: numbers, booleans (1/0), empty (0), numeric text; else NaN. */
	static double toDouble(Object value) {
		if (value == null) {
			return 0.0;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1.0 : 0.0;
		}
		if (value instanceof String) {
			String s = ((String) value).trim();
			if (s.length() == 0) {
				return 0.0;
			}
			try {
				return Double.parseDouble(s);
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
		return Double.NaN;
	}
}
