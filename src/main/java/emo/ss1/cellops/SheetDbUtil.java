/*
 * Static helpers for database-style filtering on a sheet; no state is shared between calls.
 * filterRows groups its conditions with toGrid and tests each cell through matchCriteria, which
 * unwraps formula results with unwrapValue and hands the begins/ends/contains tests to
 * matchTextCriteria. parseOperator turns a criteria prefix into the operator codes that
 * matchCriteria reads. saveRanges and restoreRanges snapshot and reapply three sub-entries of
 * workbook property 216 for a sheet. The remaining helpers find the named DataBase, Criteria and
 * Extract ranges, classify cell values, parse criteria text and trim empty edges from a range.
 */
package emo.ss1.cellops;

import app.solid.image.CellStyle;
import app.editor.FilterItem;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.shared.SharedFormula;
import app.filter.SearchCondition;
import app.find.FindReplaceManager;
import app.find.TextMatcher;
import app.calc.Recalc;
import app.formula2.FormulaEvaluator;
import app.actions.ConditionalFormats;
import app.comment.CellExtension;
import app.ui.ThemeManager;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.event.DoorEvent;
import emo.sheet.SheetModel;

import java.awt.Color;
import java.util.Vector;

public class SheetDbUtil
{
	/**
	 * Sub-entries 2, 1 and 0 are deep-copied into slots 0, 1 and 2, and restoreRanges writes them
	 * back with the same mapping.
	 */
	public static Object[] saveRanges(IWorkbook workbook2, Sheet targetSheet)
	{
		Object[] savedState = new Object[3];
		savedState[0] = SheetUtil.deepCopy(workbook2.getProperty(targetSheet.getIndex(), 216, 2));
		savedState[1] = SheetUtil.deepCopy(workbook2.getProperty(targetSheet.getIndex(), 216, 1));
		savedState[2] = SheetUtil.deepCopy(workbook2.getProperty(targetSheet.getIndex(), 216, 0));
		return savedState;
	}

	/**
	 * A state that is not an Object[] only clears row flag 1 over the current row range. An array
	 * state first reapplies the current range, then writes the saved entries back and reapplies
	 * the saved range.
	 */
	public static void restoreRanges(IWorkbook workbook2, Sheet targetSheet, Object savedState)
	{
		if (savedState instanceof Object[])
		{
			Object[] restoredState = (Object[]) SheetUtil.deepCopy(savedState);
			int[] currentRowRange = (int[]) workbook2.getProperty(targetSheet.getIndex(), 216, 1);
			// 当前的行筛选范围
			int[] restoredRowRange = null;

			// A row range is used only if it holds at least a start and an end; a shorter array is
			// treated as absent.
			restoredRowRange = (int[]) (currentRowRange == null || currentRowRange.length >= 2 ? currentRowRange : null);

			// A saved entry that is not an int[] of length two or more is dropped to null.
			restoredState[1] = (restoredState[1] == null || restoredState[1] instanceof int[] && ((int[])restoredState[1]).length >= 2 ? restoredState[1] : null);

			if (restoredState[1] != null || restoredRowRange != null)
			{
				if (restoredRowRange != null)
				{
					// The filter is reapplied from column 0 to the widest column found in those
					// rows.
					Recalc.applyFilter(workbook2, targetSheet, restoredRowRange[0], 0, restoredRowRange[1], targetSheet.getMaxColumnInRows(restoredRowRange[0], restoredRowRange[1]));
				}

				// This can only be reached with restoredRowRange non-null, because the outer test
				// requires one of the two ranges to exist. Each row in that range, ends included,
				// gets its colour reset.
				if (restoredState[1] == null)
				{
					for (int i = restoredRowRange[0]; i <= restoredRowRange[1]; ++i)
					{
						applyCellColor(targetSheet, i, ThemeManager.menuTextColor);
					}
				}

				// The properties are written back before the saved range is reapplied, so the
				// filter runs against the restored state.
				workbook2.setProperty(targetSheet.getIndex(), 216, 2, restoredState[0]);
				workbook2.setProperty(targetSheet.getIndex(), 216, 1, restoredState[1]);
				workbook2.setProperty(targetSheet.getIndex(), 216, 0, restoredState[2]);

				if (restoredState[1] != null)
				{
					restoredRowRange = (int[]) restoredState[1];

					// Flag 1 is cleared from the start row up to, but not including, the end row.
					for (int i = restoredRowRange[0]; i < restoredRowRange[1]; ++i)
					{
						targetSheet.setRowFlag(i, false, 1);
					}

					Recalc.applyFilter(workbook2, targetSheet, restoredRowRange[0], 0, restoredRowRange[1], targetSheet.getMaxColumnInRows(restoredRowRange[0], restoredRowRange[1]));
				}

				SheetModel sheetModel = targetSheet.getModel();

				// Rows listed in saved slot 0 get flag 1 set and a blue background; rows in slot 2
				// only get the background.
				if (restoredState[0] != null)
				{
					int[] rows = (int[]) restoredState[0];

					for (int i = 0; i < rows.length; ++i)
					{
						targetSheet.setRowFlag(rows[i], true, 1);
						sheetModel.setRowBackground(rows[i], Color.blue, 0);
					}
				}

				if (restoredState[2] != null)
				{
					int[] rows = (int[]) restoredState[2];

					if (rows != null)
					{
						int i = rows.length;
						while (i-- > 0)
						{
							sheetModel.setRowBackground(rows[i], Color.blue, 0);
						}
					}
				}
			}
		} else
		{
			// Only the flag clearing is done here; the current range must hold at least two
			// entries.
			Object currentRange = workbook2.getProperty(targetSheet.getIndex(), 216, 1);
			if (currentRange instanceof int[])
			{
				int[] rowRange = (int[]) currentRange;
				int i = rowRange[0];
				while (i < rowRange[1])
				{
					targetSheet.setRowFlag(i, false, 1);
					++i;
				}
			}
		}
	}

	/**
	 * Colours are compared by reference, so an equal but distinct Color object still causes
	 * setColorAt to be called.
	 */
	public static void applyCellColor(Sheet targetSheet, int rowIndex, Color color)
	{
		if (targetSheet.getColorAt(rowIndex) != color)
			targetSheet.setColorAt(rowIndex, color);
	}

	/**
	 * The text must not be null.
	 */
	public static boolean hasWildcard(String value)
	{
		return value.indexOf('~') != -1 || value.indexOf('*') != -1 || value.indexOf('?') != -1;
	}

	/**
	 * Returns the literal text before the first unescaped '?' or '*'. The escapes "~?" and "~*"
	 * become the plain character, and a '~' before any other character is kept. For example,
	 * "ab~*c*d" gives "ab*c", and "a~b" stays "a~b".
	 */
	public static String literalPrefix(String pattern)
	{
		int length = pattern.length();
		char[] chars = new char[length];
		int count = 0;
		length--;
		// The lookahead after '~' is taken only before the final character, so it stays in range.
		// An empty pattern yields "".
		for (int i = 0; i <= length; i++)
		{
			char currentChar = pattern.charAt(i);
			if (currentChar == '~' && i < length)
			{
				char nextChar = pattern.charAt(i + 1);
				if (nextChar == '?' || nextChar == '*')
				{
					chars[count++] = nextChar;
					i++;
					continue;
				}
			}

			if (currentChar == '?' || currentChar == '*')
				return new String(chars, 0, count);
			chars[count++] = currentChar;
		}

		return new String(chars, 0, count);
	}

	public static Object parseValue(String textValue)
	{
		if (textValue == null || textValue.length() == 0)
			return null;
		double num = FormulaEvaluator.evaluateInCellFull(textValue, null);
		// NaN is the only value not equal to itself, so a NaN result means the text is not numeric
		// and the original string is returned.
		if (num == num)
			return Double.valueOf(num);
		else
			return textValue;
	}

	/**
	 * Operator codes follow parseOperator: 1 is "=", 2 is "<>", 3 is ">", 4 is ">=", 5 is "<", 6
	 * is "<=", and 7 to 12 are the text tests listed at matchTextCriteria. An operator of 0 or
	 * less matches every cell.
	 */
	public static boolean matchCriteria(Sheet targetSheet, Object cellValue, int rowIndex, int colIndex,
										int operatorType, Object compareValue, String compareText,
										boolean caseSensitive, boolean multipleMatch, SearchCondition condition)
	{
		if (operatorType <= 0)
			return true;
		if (operatorType < 7 && operatorType > 0)
		{
			// With empty criteria text, a blank cell matches every comparison except "<>", and a
			// non-blank cell matches only "<>". For example, "=" with empty text accepts only null
			// cells.
			if (compareText == null || compareText.length() == 0)
			{
				if (cellValue == null)
				{
					if (operatorType != 2)
						return true;
					return false;
				}
				if (operatorType == 2)
				{
					return true;
				}
				return false;
			}
			if (cellValue == null)
			{
				if (operatorType == 2)
					return true;
				return false;
			}
		} else if (compareValue == null)
		{
			// Text operators with no value compare against the empty string.
			compareValue = "";
		}

		Object tempCellValue = unwrapValue(cellValue);
		boolean isCellNumeric = tempCellValue instanceof Number;

		if (caseSensitive)
		{
			// Numeric cells never pass a positive test in this branch; only the negated operators
			// 2, 8, 10 and 12 accept them.
			if (isCellNumeric)
			{
				if (operatorType == 2 || operatorType == 10 || operatorType == 8 || operatorType == 12)
					return true;
				return false;
			}
			String strCellValue = SheetUtil.valueToString(targetSheet.getWorkbook(), tempCellValue, targetSheet.getLayoutAt(rowIndex, colIndex));
			if (strCellValue != null && strCellValue.length() > 0)
			{
				strCellValue = strCellValue.trim();
			}
			int[] matchPosition = TextMatcher.match(compareText, strCellValue, false, false, true, operatorType == 1 || operatorType == 2, 0);
			switch (operatorType)
			{
				case 1:
					// A hit counts as whole-cell only when the returned positions are 0 and the
					// trimmed text length.
					if (matchPosition != null && matchPosition[0] == 0 && matchPosition[1] == strCellValue.length())
						return true;
					return false;
				case 2:
					if (matchPosition != null && matchPosition[0] == 0 && matchPosition[1] == strCellValue.length())
						return false;
					return true;
				case 4:
					if (matchPosition != null && matchPosition[0] == 0 && matchPosition[1] == strCellValue.length())
						return true;
					return ConditionalFormats.compareValues(compareText, compareValue, null, 6, false);
				case 6:
					if (matchPosition != null && matchPosition[0] == 0 && matchPosition[1] == strCellValue.length())
						return true;
					return ConditionalFormats.compareValues(compareText, compareValue, null, 7, false);
				case 7:
					if (matchPosition != null && matchPosition[0] == 0)
						return true;
					return false;
				case 8:
					if (matchPosition != null && matchPosition[0] == 0)
						return false;
					return true;
				case 9:
					if (matchPosition == null)
						return false;
					int strLength = strCellValue.length();
					// The last argument counts down from length-1 to 0, and the first non-null
					// result decides. The test passes only if that match ends at the end of the
					// text.
					for (int prefixLength = strLength; prefixLength-- > 0; )
					{
						matchPosition = TextMatcher.match(compareText, strCellValue, false, false, true, false, prefixLength);
						if (matchPosition != null)
						{
							if (matchPosition[1] == strLength)
								return true;
							return false;
						}
					}

					return false;
				case 10:
					if (matchPosition != null && matchPosition[1] == strCellValue.length())
						return false;
					return true;
				case 11:
					if (matchPosition != null)
						return true;
					return false;
				case 12:
					if (matchPosition == null)
						return true;
					return false;
			}
			return true;
		}
		// In multi-condition filtering, whether the condition is numeric comes from its numeric
		// index, not from the type of compareValue.
		boolean isConditionNumeric = multipleMatch ? condition.getNumericIndex() >= 0 : compareValue instanceof Number;

		if (operatorType >= 2 && operatorType <= 6)
		{
			// A number compared with text never satisfies operators 2 to 6, except "<>", which
			// always matches such a pair.
			if (isCellNumeric ^ isConditionNumeric)
			{
				if (operatorType == 2)
					return true;
				return false;
			}
			if (isCellNumeric)
			{
				double dblCellValue = isCellNumeric ? ((Number) tempCellValue).doubleValue() : 0.0;
				double dblCondition = 0.0;

				if (multipleMatch)
				{
					dblCondition = condition.getNumericValue();
				} else if (isConditionNumeric)
				{
					dblCondition = ((Number) compareValue).doubleValue();
				}

				switch (operatorType)
				{
					case 2:
						if (dblCellValue != dblCondition)
							return true;
						return false;

					case 3:
						if (dblCellValue > dblCondition)
							return true;
						return false;
					case 4:
						if (dblCellValue >= dblCondition)
							return true;
						return false;
					case 5:
						if (dblCellValue < dblCondition)
							return true;
						return false;
					case 6:
						if (dblCellValue <= dblCondition)
							return true;
						return false;
				}
				return true;
			}
		}
		// Equality of numbers uses an exact double compare. In single-condition use, a miss falls
		// through to the text comparison below, so the displayed text can still match; with
		// multipleMatch a miss is final.
		if (isCellNumeric && isConditionNumeric && operatorType == 1)
		{
			double targetValue = multipleMatch ? condition.getNumericValue() :
					((Number) compareValue).doubleValue();
			if (targetValue == ((Number) tempCellValue).doubleValue())
				return true;
			if (multipleMatch)
				return false;
		}
		// The cell is formatted with its own layout and trimmed. A null result matches every
		// operator.
		String strCellValue = SheetUtil.valueToString(targetSheet.getWorkbook(), tempCellValue, targetSheet.getLayoutAt(rowIndex, colIndex));
		if (strCellValue != null && strCellValue.length() > 0)
		{
			strCellValue = strCellValue.trim();
		}
		if (strCellValue == null)
		{
			return true;
		}
		switch (operatorType)
		{
			case 1:
				// Equality on displayed text ignores case.
				return strCellValue.equalsIgnoreCase(compareText);

			case 2:
				return !strCellValue.equalsIgnoreCase(compareText);

			case 3:
				return ConditionalFormats.compareValues(tempCellValue, compareValue, null, 4, false);

			case 4:
				return ConditionalFormats.compareValues(tempCellValue, compareValue, null, 6, false);

			case 5:
				return ConditionalFormats.compareValues(tempCellValue, compareValue, null, 5, false);

			case 6:
				return ConditionalFormats.compareValues(tempCellValue, compareValue, null, 7, false);

			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				return matchTextCriteria(strCellValue, compareText, operatorType);
		}
		return true;
	}

	/**
	 * Nested FormulaValue wrappers are peeled off until a plain value remains.
	 */
	public static Object unwrapValue(Object value)
	{
		if (value instanceof FormulaValue)
			return unwrapValue(((FormulaValue) value).getValue());

		return value;
	}

	// 7/8: begins with / does not begin with, 9/10: ends with / does not end with, 11/12: contains / does not contain
	private static boolean matchTextCriteria(String targetValue, String matchString, int matchType)
	{
		int targetLength = targetValue.length();
		int matchLength = matchString.length();
		// When the cell text is shorter than the pattern, the positive tests 7, 9 and 11 fail and
		// the negated ones succeed without reading the characters.
		if (targetLength < matchLength)
		{
			if (matchType != 8 && matchType != 10 && matchType != 12)
				return false;
			return true;
		}
		switch (matchType)
		{
			case 7:
				return targetValue.regionMatches(true, 0, matchString, 0, matchLength);
			case 8:
				return !targetValue.regionMatches(true, 0, matchString, 0, matchLength);
			case 9:
				// The comparison starts at targetLength - matchLength, so it lines the pattern up
				// with the end of the text; case is ignored.
				return targetValue.regionMatches(true, targetLength - matchLength, matchString, 0, matchLength);
			case 10:
				return !targetValue.regionMatches(true, targetLength - matchLength, matchString, 0, matchLength);
			case 11:
				if (TextMatcher.match(matchString, targetValue, false, false, true, false, 0) != null)
					return true;
				return false;

			case 12:
				if (TextMatcher.match(matchString, targetValue, false, false, true, false, 0) == null)
					return true;
				return false;
		}
		return true;
	}

	/**
	 * True for a single-cell selection, or for exactly one range that has the same bounds as the
	 * merged range at its top-left cell.
	 */
	public static boolean isSingleRange(Sheet targetSheet, Vector ranges)
	{
		if (FindReplaceManager.isSingleCellSelection(ranges))
		{
			return true;
		}
		if (ranges.size() > 1)
		{
			return false;
		}
		CellRange cellRange = (CellRange) ranges.get(0);
		int startRow = cellRange.getStartRow();
		int endRow = cellRange.getEndRow();
		int startCol = cellRange.getStartCol();
		int endCol = cellRange.getEndCol();
		CellRange existingRange = targetSheet.getMergedRange(startRow, startCol);
		if (existingRange != null && existingRange.getStartRow() == startRow && existingRange.getEndRow() == endRow && existingRange.getStartCol() == startCol && existingRange.getEndCol() == endCol)
		{
			return true;
		}
		return false;
	}

	/**
	 * An empty string counts as blank. Character.isSpaceChar accepts only Unicode space
	 * separators, so a tab or a newline makes the text non-blank.
	 */
	public static boolean isBlank(String text)
	{
		char[] chars = text.toCharArray();

		for (int i = 0; i < chars.length; ++i)
		{
			if (!Character.isSpaceChar(chars[i]))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Requires the sheet's extension to be a CellExtension; otherwise the cast throws.
	 */
	public static void resetCache(Sheet targetSheet)
	{
		((CellExtension) targetSheet.getExtension()).getStore().clear();
	}

	/**
	 * The row is capped at getMaxRow() - 1, but the column is capped at getMaxColumn() itself. A
	 * value of -1 is replaced with the event's minimum after the cap is applied.
	 */
	public static void clampRange(DoorEvent event, Sheet targetSheet)
	{
		if (event == null || targetSheet == null)
			return;
		int maxRow = targetSheet.getMaxRow() - 1;
		if (event.getRow() > maxRow)
			event.setRow(maxRow);
		if (event.getRow() == -1)
			event.setRow(event.getMinRow());
		int maxCol = targetSheet.getMaxColumn();
		if (event.getColumn() > maxCol)
			event.setColumn(maxCol);
		if (event.getColumn() == -1)
			event.setColumn(event.getMinColumn());
	}

	/**
	 * Row range.startRow is always returned first as the header. A later row is kept when every
	 * condition in any one group matches. At least one condition is needed, and every condition
	 * column must lie within the range's columns.
	 */
	public static int[] filterRows(SearchCondition[] conditions, Sheet targetSheet, CellRange range)
	{
		SearchCondition[][] conditionGroups = toGrid(conditions);
		int groupCount = conditionGroups.length;
		// Indexed by row offset from startRow + 1 and by column offset from startCol. The first
		// non-null value read for a cell is kept, so every group tests the same value.
		Object[][] cellValues = new Object[range.getEndRow() - range.startRow + 1][range.getEndCol() - range.startCol + 1];
		// All grid rows share the width of the first row, because toGrid sizes them alike.
		int maxConditionCount = conditionGroups[0].length;
		int[] matchedRows = new int[range.getEndRow() - range.startRow + 1];
		matchedRows[0] = range.startRow;
		int currentRow = range.startRow + 1;
		int matchCount = 1;
		int endRow = range.getEndRow();
		int tempValueRowIndex = 0;

		while (currentRow <= endRow)
		{
			for (int i = 0; i < groupCount; ++i)
			{
				boolean allMatched = true;
				SearchCondition[] group = conditionGroups[i];

				// A shorter group ends at its first null slot.
				for (int j = 0; j < maxConditionCount && group[j] != null; ++j)
				{
					SearchCondition condition = group[j];
					int columnIndex = condition.getColumn();
					int tempValueColIndex = columnIndex - range.startCol;
					Object cellValue = targetSheet.getCellValue(currentRow, columnIndex);

					if (cellValues[tempValueRowIndex][tempValueColIndex] == null)
					{
						cellValues[tempValueRowIndex][tempValueColIndex] = cellValue;
					}

					// The multipleMatch flag is passed as true, so numeric tests use the
					// condition's own numeric value.
					if (!matchCriteria(targetSheet, cellValues[tempValueRowIndex][tempValueColIndex], currentRow, columnIndex, condition.getOperator(), condition.getValue(), condition.getText(), condition.isCaseSensitive(), true, condition))
					{
						allMatched = false;
						break;
					}
				}

				if (allMatched)
				{
					// The first group that matches is enough, so each row is recorded at most
					// once.
					matchedRows[matchCount++] = currentRow;
					break;
				}
			}

			++currentRow;
			++tempValueRowIndex;
		}

		// For example, with rows 10 to 14 where only rows 12 and 14 match, the array shrinks from
		// 5 slots to [10, 12, 14].
		if (matchedRows.length != matchCount)
		{
			int[] resizedRows = new int[matchCount];
			System.arraycopy(matchedRows, 0, resizedRows, 0, matchCount);
			return resizedRows;
		}
		return matchedRows;
	}

	/**
	 * A condition with group 0 starts a new row, and the conditions after it extend that row. The
	 * first condition must have group 0, because rowIndex starts at -1. For example, groups [0, 1,
	 * 0] give 2 rows with 2 columns: [[c0, c1], [c2, null]].
	 */
	private static SearchCondition[][] toGrid(SearchCondition[] conditions)
	{
		int conditionCount = conditions.length;
		int rowCount = 0;
		int maxColumns = 1;
		int currentColumnIndex = 1;

		for (int i = 0; i < conditionCount; ++i)
		{
			if (conditions[i].getGroup() == 0)
			{
				currentColumnIndex = 1;
				++rowCount;
			}
			if (currentColumnIndex > maxColumns)
			{
				maxColumns = currentColumnIndex;
			}

			++currentColumnIndex;
		}

		SearchCondition[][] conditionGrid = new SearchCondition[rowCount][maxColumns];
		int rowIndex = -1;
		int columnIndex = 0;

		for (int j = 0; j < conditionCount; ++j)
		{
			if (conditions[j].getGroup() == 0)
			{
				++rowIndex;
				columnIndex = 0;
			}

			conditionGrid[rowIndex][columnIndex] = conditions[j];
			++columnIndex;
		}

		return conditionGrid;
	}

	/**
	 * Empty text gives 0, and "<>5" gives 2. A single character, even "=", gives 7 because the
	 * length test comes first. Text that starts with no operator also gives 7.
	 */
	public static int parseOperator(String conditionString)
	{
		if (conditionString.length() <= 0)
			return 0;
		if (conditionString.length() < 2)
			return 7;
		if (conditionString.charAt(0) == '<')
		{
			if (conditionString.charAt(1) == '=')
				return 6;
			if (conditionString.charAt(1) == '>')
				return 2;
			return 5;
		}
		if (conditionString.charAt(0) == '>')
		{
			if (conditionString.charAt(1) == '=')
				return 4;
			return 3;
		}
		if (conditionString.charAt(0) == '=')
			return 1;
		return 7;
	}

	/**
	 * Looks up workbook property 21 and ignores case in the names. Items local to another sheet
	 * are skipped, and the search stops once all three local names are found. The result holds the
	 * database, criteria and extract items in that order, any of which may be null; null is
	 * returned when none is found.
	 */
	public static FilterItem[] findDbRanges(Sheet targetSheet)
	{
		Object[] definitions = targetSheet.getWorkbook().getPropertyArray(0, 21);

		if (definitions == null)
			return (null);

		FilterItem databaseRange = null;
		FilterItem criteriaRange = null;
		FilterItem extractRange = null;

		int currentSheetIndex = targetSheet.getIndex();
		boolean foundDatabase = false;
		boolean foundCriteria = false;
		boolean foundExtract = false;

		for (int i = 0; i < definitions.length; ++i)
		{
			if (definitions[i] instanceof FilterItem)
			{
				FilterItem filterItem = (FilterItem) definitions[i];
				if (!foundDatabase && "DataBase".equalsIgnoreCase(filterItem.getName()))
				{
					if (filterItem.isLocal() && filterItem.getSheetId() != currentSheetIndex)
					{
						continue;
					}
					// a sheet-local name wins over a workbook-wide one, so only stop looking once a local one is found
					foundDatabase = filterItem.isLocal();
					databaseRange = filterItem;
				}

				if (!foundCriteria && "Criteria".equalsIgnoreCase(filterItem.getName()))
				{
					if (filterItem.isLocal() && filterItem.getSheetId() != currentSheetIndex)
					{
						continue;
					}
					foundCriteria = filterItem.isLocal();
					criteriaRange = filterItem;
				}
				if (!foundExtract && "Extract".equalsIgnoreCase(filterItem.getName()))
				{
					if (filterItem.isLocal() && filterItem.getSheetId() != currentSheetIndex)
					{
						continue;
					}
					foundExtract = filterItem.isLocal();
					extractRange = filterItem;
				}
			}

			if (foundDatabase && foundCriteria && foundExtract)
			{
				break;
			}
		}

		if (databaseRange != null || criteriaRange != null || extractRange != null)
		{
			return new FilterItem[]{databaseRange, criteriaRange, extractRange};
		}

		return null;
	}

	/**
	 * Codes: 0 for null or unknown values, 3 for numbers, 4 or 5 for numbers whose style sets
	 * colour index 4 or 5, -1 for strings and shared formulas, 1 for booleans. A FormulaValue is
	 * classified by its inner value with the same style.
	 */
	public static int getValueType(Object value, CellStyle cellStyle)
	{
		if (value == null)
		{
			return 0;
		}

		if (value instanceof Number)
		{
			int colorIndex = 0;
			if (cellStyle != null && cellStyle.colorSet)
			{
				colorIndex = cellStyle.colorIndex;
			}

			return colorIndex == 4 ? 4 : (colorIndex == 5 ? 5 : 3);
		} else if (value instanceof String || value instanceof SharedFormula)
		{
			return -1;
		} else if (value instanceof Boolean)
		{
			return 1;
		} else if (value instanceof FormulaValue)
		{
			return getValueType(((FormulaValue) value).getValue(), cellStyle);
		} else
		{
			return 0;
		}
	}

	public static CellRange trimRange(Sheet targetSheet, CellRange range, int currentRow, int currentCol)
	{
		int startRow = range.getStartRow();
		int endRow = range.getEndRow();
		int startCol = range.getStartCol();
		int endCol = range.getEndCol();

		// Negative starts are clamped to 0 before any edge is examined.
		if (startCol < 0)
		{
			startCol = 0;
		}
		if (startRow < 0)
		{
			startRow = 0;
		}

		boolean shouldTrim = true;
		// Only an edge that lies on currentRow or currentCol is checked, and it is dropped by one
		// when every cell along it is null.
		if (currentRow == startRow)
		{
			for (int col = startCol; col <= endCol; ++col)
			{
				if (targetSheet.getCellValue(currentRow, col) != null)
				{
					shouldTrim = false;
					break;
				}
			}

			if (shouldTrim)
			{
				startRow++;
			}
		}

		shouldTrim = true;
		if (currentRow == endRow)
		{
			for (int col = startCol; col <= endCol; ++col)
			{
				if (targetSheet.getCellValue(currentRow, col) != null)
				{
					shouldTrim = false;
					break;
				}
			}

			if (shouldTrim)
			{
				// A single empty row 5 with currentRow 5 first moves startRow to 6 and then endRow
				// to 4. That leaves a gap of 2, which the check below undoes to restore rows 5 to
				// 5.
				endRow--;
			}
		}

		shouldTrim = true;
		if (currentCol == startCol)
		{
			// The column checks scan only the rows left after the row trimming.
			for (int row = startRow; row <= endRow; ++row)
			{
				if (targetSheet.getCellValue(row, currentCol) != null)
				{
					shouldTrim = false;
					break;
				}
			}
			if (shouldTrim)
				startCol++;
		}

		shouldTrim = true;
		if (currentCol == endCol)
		{
			for (int row = startRow; row <= endRow; ++row)
			{
				if (targetSheet.getCellValue(row, currentCol) != null)
				{
					shouldTrim = false;
					break;
				}
			}
			if (shouldTrim)
			{
				endCol--;
			}
		}
		// a single empty row or column was trimmed from both sides; put it back
		if (startRow - endRow == 2)
		{
			endRow++;
			startRow--;
		}
		if (startCol - endCol == 2)
		{
			endCol++;
			startCol--;
		}
		return new CellRange(startRow, startCol, endRow, endCol);
	}
}
