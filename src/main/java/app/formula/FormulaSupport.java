package app.formula;

import app.core.layout.style.CellText;
import app.editor.FormulaValue;
import app.formula2.operand.MatrixOperand;
import app.formula2.operand.ObjectOperand;
import app.formula2.operand.Operand;
import app.sheet.formula.token.kind.AreaToken;
import app.sheet.formula.token.kind.CellToken;
import app.sheet.formula.token.kind.DoubleToken;
import app.sheet.formula.token.kind.LongToken;
import app.sheet.util.SheetUtil;
import emo.doors.value.ErrorValue;
import emo.ss1.Sheet;

import java.io.UnsupportedEncodingException;

/**
 * The shared context of the formula interpreters of one engine: the sheet and cell being
 * computed, the text of the last formula evaluated (resultText), and the conversions between
 * operands (what the interpreter computes with) and cell values (Long, Double, String, Boolean,
 * ErrorValue, null for an empty cell).
 */
public class FormulaSupport {

	/** What the engine was made for (the services holder of an application window). */
	public Object owner;
	/** Text of the formula last evaluated ("=A1+B1"). */
	public String resultText;
	/** Sheet, row and column of the formula being computed; references are read on this sheet. */
	public Sheet sheet;
	public int row;
	public int col;
	/** The interpreter that reads cells for this context (formulas in referenced cells are computed by it). */
	FormulaInterpreter reader;

	public FormulaSupport(Object owner) {
		this.owner = owner;
	}

	/** Forgets the sheet and text of the last formula. */
	/** The sheet of the formula being computed (that of the document doc when it is not doc's). */
	public Sheet getSheet(emo.doors.AppDocument doc) {
		if (sheet == null && doc != null && doc.getWorkbook() != null) {
			return doc.getWorkbook().getActiveSheet();
		}
		return sheet;
	}

	public void reset() {
		resultText = null;
		sheet = null;
		row = 0;
		col = 0;
	}

	/**
	 * The value of an operand: a reference gives the value of its cell (an area the value of the
	 * cell in the formula's row or column, else #VALUE!), a 1x1 matrix its only entry.
	 */
	public Object toValue(Operand operand) {
		if (operand == null) {
			return null;
		}
		if (operand instanceof CellToken) {
			return cellValue(refSheet(operand), ((CellToken) operand).row, ((CellToken) operand).col);
		}
		if (operand instanceof AreaToken) {
			AreaToken area = (AreaToken) operand;
			if (area.firstRow == area.lastRow && area.firstCol == area.lastCol) {
				return cellValue(refSheet(operand), area.firstRow, area.firstCol);
			}
			// implicit intersection with the formula's row or column
			if (area.firstCol == area.lastCol && row >= area.firstRow && row <= area.lastRow) {
				return cellValue(refSheet(operand), row, area.firstCol);
			}
			if (area.firstRow == area.lastRow && col >= area.firstCol && col <= area.lastCol) {
				return cellValue(refSheet(operand), area.firstRow, col);
			}
			return ErrorValue.forCode(10);
		}
		if (operand instanceof MatrixOperand) {
			MatrixOperand matrix = (MatrixOperand) operand;
			if (matrix.x < 1 || (matrix.y & 0xFFFF) < 1) {
				return ErrorValue.forCode(10);
			}
			Object first = matrix.valueAt(0, 0);
			return first instanceof Operand ? toValue((Operand) first) : first;
		}
		if (operand instanceof LongToken) {
			return Long.valueOf(((LongToken) operand).value);
		}
		if (operand instanceof DoubleToken) {
			return Double.valueOf(((DoubleToken) operand).value);
		}
		if (operand instanceof ObjectOperand) {
			return ((ObjectOperand) operand).value;
		}
		int code = operand.getCode();
		if (code == 5) {
			return Boolean.FALSE;
		}
		if (code == 6) {
			return Boolean.TRUE;
		}
		if (code >= 7 && code <= 13) {
			return ErrorValue.forCode(code);
		}
		// 118: a missing argument
		return null;
	}

	/** The number of areas a reference names: the references of a union (A1,B2:C3), else 1. */
	public int getAreaCount(Operand operand) {
		if (operand instanceof MatrixOperand && ((MatrixOperand) operand).x == 1
				&& ((MatrixOperand) operand).valueAt(0, 0) instanceof Operand) {
			return ((MatrixOperand) operand).y & 0xFFFF;
		}
		return 1;
	}

	/** The values of an area, as a matrix of its rows and columns. */
	public Operand resolveArea(AreaToken area) {
		Sheet s = refSheet(area);
		int rows = area.lastRow - area.firstRow + 1;
		int cols = area.lastCol - area.firstCol + 1;
		MatrixOperand matrix = new MatrixOperand(rows, cols);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				matrix.setValue(r, c, cellValue(s, area.firstRow + r, area.firstCol + c));
			}
		}
		return matrix;
	}

	/** The operand as a matrix: areas and cells give their values, other values a 1x1 matrix. */
	public Operand toMatrix(Operand operand) {
		if (operand instanceof MatrixOperand) {
			return operand;
		}
		if (operand instanceof AreaToken) {
			return resolveArea((AreaToken) operand);
		}
		MatrixOperand matrix = new MatrixOperand(1, 1);
		matrix.setValue(0, 0, toValue(operand));
		return matrix;
	}

	/** The value of a cell; a formula in it is computed first (once per run). */
	public Object cellValue(Sheet s, int r, int c) {
		if (s == null) {
			return ErrorValue.forCode(13);
		}
		Object v = s.getValueAt(r, c);
		if (v instanceof FormulaValue) {
			FormulaValue formula = (FormulaValue) v;
			if (reader != null) {
				reader.computeReferenced(s, r, c, formula);
			}
			v = formula.getValue();
		}
		return plain(v);
	}

	/** A stored cell value as a plain value (numbers as Long or Double, texts as String). */
	public static Object plain(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof Long || v instanceof Double || v instanceof Boolean || v instanceof String
				|| v instanceof ErrorValue) {
			if (v instanceof String && ((String) v).length() == 0) {
				return null;
			}
			return v;
		}
		if (v instanceof Number) {
			Number n = (Number) v;
			double d = n.doubleValue();
			return d == (long) d ? (Object) Long.valueOf((long) d) : (Object) Double.valueOf(d);
		}
		if (v instanceof FormulaValue) {
			return plain(((FormulaValue) v).getValue());
		}
		// a rich text of the cell gives its plain text
		String text = v instanceof CellText ? SheetUtil.getCellText((CellText) v) : v.toString();
		return text.length() == 0 ? null : text;
	}

	/** The sheet a reference token points to (references of other sheets are not resolved here). */
	Sheet refSheet(Operand operand) {
		int code = operand.getCode();
		if (code == 17 || code == 18) {
			return reader != null ? reader.sheetOf(operand) : null;
		}
		return sheet;
	}

	/** The text of a value as a formula shows it (numbers without a needless ".0"). */
	public static String toText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "TRUE" : "FALSE";
		}
		if (value instanceof Number) {
			double d = ((Number) value).doubleValue();
			if (d == (long) d && Math.abs(d) < 1e15) {
				return Long.toString((long) d);
			}
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return Double.toString(d);
			}
			// 15 significant digits, as a sheet shows them; very large or small numbers as 1E+17
			java.math.BigDecimal b = new java.math.BigDecimal(d).round(new java.math.MathContext(15)).stripTrailingZeros();
			double abs = Math.abs(d);
			return abs >= 1e15 || abs < 1e-9 ? b.toString() : b.toPlainString();
		}
		return value.toString();
	}

	/** Text of len bytes at offset in the given character set (the platform one if it is unknown). */
	public static String decodeText(String encoding, byte[] data, int offset, int len) {
		if (encoding != null) {
			try {
				return new String(data, offset, len, encoding);
			} catch (UnsupportedEncodingException e) {
				// falls back below
			}
		}
		return new String(data, offset, len);
	}
}
