package app.formula.eval;

import app.editor.EditorContext;
import emo.ss1.Sheet;
import app.editor.StateQuery;
import app.editor.StyleTable;
import app.editor.Workbook2;
import app.solid.image.CellStyle;
import app.solid.image.IntList;
import app.sheet.model.ControlBlock;
import app.sheet.model.FilterColumn;
import app.sheet.model.FilterItem;
import app.sheet.model.FilterSet;
import app.sheet.model.Series;
import app.editor2.SheetView;
import app.sheet.util.CellPool;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;

import app.paste.CellRange;
import emo.doors.Disposable;
import emo.doors.undo.CellCommand;
import emo.doors.value.ErrorValue;
import emo.sheet.Cell2;
import app.system.MessageDialog;

import java.awt.Color;
import java.util.Vector;

public class BorderPainter implements Disposable, EditorContext {
	private int[][] cachedValues;
    private ControlBlock model;
    private FilterSet cellRect;
    private HeaderAxis cellRenderer;
    private HeaderAxis cellGrid;
    private CellRange pivotArea;
    private CellRange pageArea;
    private CellRange bounds;
    private CellRange bodyArea;
    private CellRange detailArea;
    private PivotRefresher cellPainter;
    private Sheet sheet;
    private boolean dirty;
    private int[][] indexMatrix;
    private int currentIndex = -1;
	public static Vector registry = new Vector();

	private int packedOffset;
    private PivotHost owner;

    private static final char SPACE_CHAR = ' ';
    private static IntList defaultStyle;
    private static IntList sharedStyle;

	/** Removes the columns whose keys belong to hidden or filtered out items. */
	private int[][] excludeHidden(ControlBlock model, Vector filters,
										 int[][] matrix) {
		if(filters == null || filters.size() == 0
				|| matrix == null) {
			return matrix;
		}
		// Width comes from row 0, so matrix[0] must not be null.
		int total = matrix[0].length;
		int column = total;
		boolean hide[] = new boolean[total];

		int size = filters.size();
		FilterColumn fc;
		FilterItem items[];
		for(int i = 0; i < size; ++i) {
			fc = (FilterColumn)filters.get(i);
			if(fc == null) {
				continue;
			}
			items = fc.getItems();
			if(items == null) {
				continue;
			}
			int fd = fc.getFieldIndex();
			int index = fc.getSelectedIndex();
			
			boolean filter = false;
			for(int j = 0; j < items.length; ++j) {
				// Skip representative 'cursor' of a multi-select
				if(index >= 0) {
					filter = j != index;
				} else {
					filter = model.isShowAll()
							? false : items[j].isHidden();
				}
				if(filter) {
					int key = items[j].getKey();

					int[] values = matrix[fd];
					for(int k = 0; k < total; ++k) {
						if(!hide[k] && values[k] == key) {
							hide[k] = true;
							--column;
						}
					}
				}
			}
		}
		// The caller gets the same array when nothing is removed, and null when every column is
		// removed.
		if(column == total) {
			return matrix;
		} else if(column == 0) {
			return null;
		}
		// Shrink candidates by cloning columns that are not removed
		int[][] result = new int[matrix.length][column];
		int target = 0;
		for(int j = 0; j < total; ++j) {
			if(hide[j]) {
				continue;
			}
			for(int k = 0; k < matrix.length; ++k) {
				if(matrix[k] != null) {
					result[k][target] = matrix[k][j];
				}
			}
			++target;
		}
		return result;
	}

	/**
	 * Removes the columns whose keys belong to hidden items. The selected item
	 * of a multi-select is only taken into account when {@code restrict} is set.
	 */
	private int[][] excludeHiddenIf(ControlBlock model, Vector filters,
										   int[][] matrix, boolean restrict) {
		if(filters == null || filters.size() == 0) { return matrix; }
		if(matrix == null) { return matrix; }

		int total = matrix[0].length;
		int count = total;
		boolean[] cols = new boolean[total];

		int size = filters.size();
		for(int i = 0; i < size; i++) {
			Object o = filters.get(i);
			// Entries that are not FilterColumns, including null, are skipped.
			if(!(o instanceof FilterColumn)) { continue; }
			FilterColumn tag = (FilterColumn)o;

			FilterItem[] filterItems = tag.getItems();
			if(filterItems == null) { continue; }

			int field = tag.getFieldIndex();
			int multiSelect = tag.getSelectedIndex();

			boolean filtered = false;
			for(int j = 0; j < filterItems.length; j++) {
				if(restrict) {
					// Skip representative 'cursor' of a multi-select
					if(multiSelect >= 0) {
						filtered = (j != multiSelect);
					} else {
						filtered = model.isShowAll() ? false : filterItems[j].isHidden();
					}
				} else {
					filtered = filterItems[j].isHidden();
				}
				if(filtered) {
					int key = filterItems[j].getKey();

					for(int k = 0; k < total; k++) {
						if(!cols[k] && (matrix[field][k] == key)) {
							cols[k] = true;
							count--;
						}
					}
				}
			}
		}

		if(count == total) { return matrix; }
		if(count == 0) { return null; }

		int[][] output = new int[matrix.length][count];
		int m = 0;
		for(int i = 0; i < total; i++) {
			if(cols[i]) { continue; }

			for(int k = 0; k < matrix.length; k++) {
				if(matrix[k] == null) { continue; }

				output[k][m] = matrix[k][i];
			}
			m++;
		}

		return output;
	}

	/**
	 * Performs an aggregation function on a set of values.
	 *
	 * @param function Index of the aggregation function.
	 * @param values The values to aggregate.
	 * @return Generally a Number, else an error value; null for no values.
	 */
	public static Object aggregate(int function, Vector values,
								   int first, int last) {
		// An empty vector returns null before first and last are looked at. Ranges are half-open
		// [first, last), and unknown function codes also give null.
		if(values.size() == 0) {
			return null;
		}
		switch(function) {
			case 0: // SUM
				return sumValues(values, first, last);
			case 1: // COUNT
				return countNonEmpty(values, first, last);
			case 2: // AVG
				return averageValues(values, first, last);
			case 3: // MAX
				return extremeValues(true, values, first, last);
			case 4: // MIN
				return extremeValues(false, values, first, last);
			case 5: // PRODUCT
				return productValues(values, first, last);
			case 6: // COUNTNUMBER
				return countNumbers(values, first, last);
			case 7: // STDEV
			case 8: // STDEVP
			case 9: // VAR
			case 10: // VARP
				return deviationValues(values, function, first, last);
		}
		return null;
	}

	private static Object sumValues(Vector values, int first, int last) {
		Object item;
		double result = 0;
		for(int i = first; i < last; i++) {
			item = values.get(i);
			if(item instanceof Number) {
				result += ((Number)item).doubleValue();
			} else if(item instanceof ErrorValue) {
				// The first ErrorValue in the range is returned at once and ends the sum. Other
				// non-numbers are ignored.
				return item;
			}
		}
		return result;
	}

	private static Object countNonEmpty(Vector values, int first, int last) {
		long result = 0;
		Object item;
		for(int i = first; i < last; i++) {
			item = values.get(i);
			if(item == null || item == "") {
				continue;
			}
			++result;
		}
		return result;
	}

	private static Object averageValues(Vector values, int first, int last) {
		double result = 0;
		int entered = 0;
		for(int i = first; i < last; i++) {
			Object item = values.get(i);
			if(item instanceof Number) {
				result += ((Number)item).doubleValue();
				++entered;
			}
		}
		// For 2, "x", 4 the result is 6 / 2 = 3.0. Non-numbers are neither summed nor counted.
		if(entered == 0) {
			return ErrorValue.valueOf(8);
		}
		return result / entered;
	}

	private static Object extremeValues(boolean max, Vector values,
										int first, int last) {
		// A range with no numbers gives 0, not an error.
		double result = 0;
		boolean set = false;
		for(int i = first; i < last; i++) {
			Object item = values.get(i);
			if(item instanceof Number) {
				double value = ((Number)item).doubleValue();
				if(!set) {
					set = true;
					result = value;
				}
				// For MIN this replaces on value <= result. A tie writes back an equal value,
				// which changes nothing.
				if(max == (value > result)) {
					result = value;
				}
			}
		}
		return result;
	}

	private static Object countNumbers(Vector values, int first, int last) {
		long result = 0;
		for(int i = first; i < last; i++) {
			if(values.get(i) instanceof Number) {
				++result;
			}
		}
		return result;
	}

	private static Object productValues(Vector values, int first, int last) {
		// Only a negative range length gives 0. An empty range gives the neutral 1.0.
		if((last - first) < 0) {
			return 0;
		}
		double result = 1;
		for(int i = first; i < last; i++) {
			Object item = values.get(i);
			if(item instanceof Number) {
				result *= ((Number)item).doubleValue();
			}
		}
		return result;
	}

	/** Standard deviation or variance; non-numbers in [first, last) count as zero. */
	private static Object deviationValues(Vector values, int criteria,
										  int first, int last) {
		if((last - first) <= 0) {
			return 0;
		}
		// Writes Integer 0 into the caller's vector, so the caller sees the change and the zeros
		// count toward n.
		for(int i = first; i < last; i++) {
			if(!(values.get(i) instanceof Number)) {
				values.set(i, 0);
			}
		}
		double result = 0;
		double expectation = 0;
		int entered = 0;
		// The sums cover every numeric entry of the vector, walking from the end.
		for(int i = values.size(); i-- > 0;) {
			if(!(values.get(i) instanceof Number)) {
				continue;
			}
			++entered;
			double number = ((Number)values.get(i)).doubleValue();
			result += (number * number);
			expectation += number;
		}
		// STDEV and VAR divide by n − 1, so they need at least two values.
		if((entered == 0)
				|| (entered == 1 && (criteria == 7 || criteria == 9))) {
			return ErrorValue.valueOf(8);
		}
		// Computational form n·Σx² − (Σx)². For 1, 2, 3: n = 3, Σx² = 14, Σx = 6, m = 42 − 36 = 6,
		// so VAR = 6/6 = 1 and VARP = 6/9 ≈ 0.667.
		double m = (result * entered) - (expectation * expectation);
		switch(criteria) {
			case 7: // STDEV
				return Math.sqrt(m / (entered * (entered - 1)));
			case 8: // STDEVP
				return Math.sqrt(m / (entered * entered));
			case 9: // VAR
				return m / (entered * (entered - 1));
			case 10: // VARP
				return m / (entered * entered);
		}
		return null;
	}

	/**
	 * Layout constraints and properties.
	 */
    public ControlBlock getModel() { return model; }
	public Vector getPrimaryItems() { return model.getPageFields(); }
	public Vector getItems() { return model.getRowFields(); }
	public Vector getEntries() { return model.getColumnFields(); }
	public Vector getFooterItems() { return model.getDataFields(); }
	public PivotRefresher getObserver() { return cellPainter; }

    public void setDirty(boolean lockout) { dirty = lockout; }
	public boolean isLocked() { return dirty; }

	/**
	 * Shifts the bounds by offsets in rows and columns.
	 * @param column Delta columns.
	 * @param row Delta rows.
	 * @param doUndo if true, an undo operation is created as well.
	 * @return An undo action, else null if doUndo is false.
	 */
	public CellCommand createCommand(int column, int row, boolean doUndo) {
		CellCommand undo = null;
		// The undo action is built before bounds change.
		if(doUndo) {
			undo = new ColorCombo(this, column, row);
		}
		// Clamps the column shift so the page area's left edge stays at 0 or more. For page start
		// -2, bounds start 1 and column -3, the sum is -4, so column becomes 1 and the edge lands
		// on 0. Rows are not clamped.
		boolean page = model.getPageFields().size() > 0 && pageArea != null;
		if(page && (pageArea.getStartX() + bounds.getStartX() + column) < 0) {
			column = -(pageArea.getStartX() + bounds.getStartX());
		}
		bounds.setStartY(bounds.getStartY() + row);
		bounds.setEndY(bounds.getEndY() + row);
		bounds.setStartX(bounds.getStartX() + column);
		bounds.setEndX(bounds.getEndX() + column);
		return undo;
	}

	/**
	 * Returns the cached value matrix.
	 */
	public int[][] getMatrix() {
		return cachedValues;
	}

	/**
	 * Hides every item of the last row field except the given one, and lays
	 * out a copy of the model again.
	 *
	 * @param field Ordinal index of the field.
	 * @param key Identifier for the item.
	 * @param grouping Kind of the update; only 2 and 3 are handled.
	 */
	public void updateRange(int field, int key, int grouping) {
		FilterColumn fc = null;
		// Works on a copy, so the current model is left untouched and only passed to layoutOn.
		ControlBlock model = this.model.copy();
		switch(grouping) {
			default:
				return;
			case 2:
				Vector rows = model.getRowFields();
				// When the last row field is not a FilterColumn, the field before it is used, and
				// the cast assumes that one is.
				Object tag = (Object)rows.get(rows.size() - 1);
				if(tag instanceof FilterColumn) {
					fc = (FilterColumn)tag;
				} else {
					fc = (FilterColumn)rows.get(rows.size() - 2);
				}
				break;
			case 3:
				Vector columns = model.getRowFields();
				tag = (Object)columns.get(columns.size() - 1);
				if(tag instanceof FilterColumn) {
					fc = (FilterColumn)tag;
				} else {
					fc = (FilterColumn)columns.get(columns.size() - 2);
				}
				break;
		}
		if(fc == null) {
			return;
		}
		FilterItem[] items = fc.getItems();
		for(int i = items.length; i-- > 0;) {
			// Leaves only the item with the given key visible.
			items[i].setHidden(!(items[i].getKey() == key));
		}
		model.moveField(0, field, grouping, -1);
		layoutOn(model, sheet);
	}
    public void setModel(ControlBlock model) {
		// The refresh timer is only touched when the new model has the same source. It starts when
		// auto refresh turns on or its interval changes, and stops when auto refresh turns off.
		if(model.getSource() == this.model.getSource()) {
			boolean captureFrom = model.isAutoRefresh();
			boolean capture = this.model.isAutoRefresh();
			int busyTo = model.getRefreshInterval();
			int busy = this.model.getRefreshInterval();
			if(captureFrom) {
				if(!capture || busy != busyTo) {
					if(owner == null) {
						owner = new PivotHost(this);
					} else {
						owner.setInterval(busyTo);
					}
					owner.start();
				}
			} else if(capture && owner != null) {
				owner.stop();
			}
		}
        // Assigned last so the comparison above still sees the old model's settings.
        this.model = model;
    }

	/**
	 * Creates one sheet for each item of the given page field that is not
	 * hidden, and lays the pivot out on each of them.
     *
     * @param ssv The active SheetView.
	 * @param column Ordinal index of the page field.
	 * @return {@code true}, if the sheets were created, else {@code false}.
	 */
	public boolean applyToSelection(SheetView ssv, int column) {
		if(column < 0 || model.getPageFields().size() <= column) {
			return false;
		}
		if(ssv.getWorkbook().isReadOnly()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		}
		FilterColumn tag = (FilterColumn)model.getPageFields().get(column);
		FilterItem[] items = tag.getItems();
		Vector selection = new Vector();
		// Hidden items and the currently selected item are left out.
		for(int i = 0, limit = items.length,
				add = tag.getSelectedIndex(); i < limit; i++) {
			if(!items[i].isHidden() && i != add) {
				selection.add(items[i]);
			}
		}

		Workbook2 workbook = ssv.getWorkbook();
		boolean old = workbook.isNotifying();
		// Notifications stay off during the bulk sheet insert, and the finally block restores the
		// previous setting even on failure.
		workbook.setNotifying(false);
		try {
			Sheet[] sheets = workbook.insertSheets(workbook.getActiveIndex(), selection.size());
			BorderPainter extension;
			// Holds only when no item is hidden or selected. Then sheet i matches item i directly.
			if(selection.size() == items.length) {
				for(int i = items.length;
						i-- > 0;) {
					extension = (BorderPainter)withItem(sheets[i]);
					// Shifts right by the page area's negative start, or by 2 when there is no
					// page area.
					int offset = (pageArea != null) ? -pageArea.getStartX() : 2;
					extension.bounds.shift(offset, 0, offset, 0);
					FilterColumn fc = (FilterColumn)extension.getPrimaryItems()
							.get(column);
					fc.setSelectedIndex(i);
					extension.cellPainter.attach(ssv);
					((Cell2)sheets[i]).addEditor(extension);
					String caption = extension.getModel().getItemCaption(fc.getFieldIndex(),
							fc.getItems()[i].getKey()).toString();
					if(SheetUtil.hasText(caption)){
						workbook.renameSheet(sheets[i], caption);
					}

					extension.prepareLayout(extension.model, sheets[i], null, true);
					extension.paintLayout(sheets[i], extension.indexMatrix);
					extension.paintBorder(sheets[i]);
					extension.autoFitColumns(sheets[i], null);
					workbook.updateSheet(sheets[i]);
				}
			} else {
				for(int i = selection.size();
						i-- > 0;) {
					extension = (BorderPainter)withItem(sheets[i]);
					extension.bounds.shift(2, 0, 2, 0);
					FilterColumn fc = (FilterColumn)extension.getPrimaryItems()
							.get(column);
					fc.setSelectedIndex(i);
					((Cell2)sheets[i]).addEditor(extension);
					String caption = extension.getModel()
							.getItemCaption(fc.getFieldIndex(), fc.getItems()[i].getKey()).toString();
					if(SheetUtil.hasText(caption)){
						workbook.renameSheet(sheets[i], caption);
					}

					extension.prepareLayout(extension.model, sheets[i], null, true);
					extension.paintLayout(sheets[i], extension.indexMatrix);
					extension.autoFitColumns(sheets[i], null);
					workbook.updateSheet(sheets[i]);
				}
			}
			ssv.getGridView().refresh();
		} finally {
			workbook.setNotifying(old);
		}
		// Undo is notified only after notifications are restored.
		EmbedHelper.resolveUndoManager(workbook.getDocument().getDocumentId())
				.notifyChanged(ssv.getWorkbook().getCurrentState());
		return true;
	}

	/**
	 * Writes the field captions and the items shown at the given position
	 * to a new sheet.
	 *
	 * @param row Ordinal row in global space.
	 * @param column Ordinal column in global space.
	 * @return {@code true}, if the sheet was filled, else {@code false}.
	 */
	public boolean isInside(int row, int column) {
		if(sheet.getWorkbook().isReadOnly()) {
			MessageDialog.showErrorCode("w11414");
			return false;
		} else if(sheet.isProtected() && (sheet.getProtectionFlags() & 0x1000) == 0) {
			MessageDialog.showErrorCode("w10441");
			return false;
		}
		// A point in the body with no data items gives nothing to write.
		if((bodyArea.contains(row, column)) && (model.getDataSeries().getItemCount() == 0)) {
			return false;
		}
		boolean filter = false;
		// With no row or column fields, or a point past both headers, every column of indexMatrix
		// is kept.
		if(model.getRowFields().size() == 0 && model.getColumnFields().size() == 0) {
			filter = true;
		} else {
			row -= bodyArea.getStartX();
			column -= bodyArea.getStartY();
			filter = row >= cellRenderer.getHeaderSize()
					&& column >= cellGrid.getHeaderSize();
		}
		boolean[] work = null;
		if(indexMatrix != null) {
			work = new boolean[indexMatrix[0].length];
			for(int i = work.length;
					i-- > 0;) {
				work[i] = true;
			}
			if(!filter) {
				if(row < 0 || column < 0) {
					return false;
				}
				Vector states = new Vector();
				// Each hidden state along the row and column headers clears the columns that do
				// not match it. These masks add up, so a column survives only if it matches them
				// all.
				cellRenderer.collectStates(states, row);
				cellGrid.collectStates(states, column);

				StateQuery query;
				for(int i = states.size();
						i-- > 0;) {
					query = (StateQuery)states.get(i);
					if(!query.isVisible()) {
						clearMask(query, work);
					}
				}
				// A header point with no states gives false.
				if(states.size() == 0) {
					return false;
				}
			}
		}

        try {
            Workbook2 workbook = sheet.getWorkbook();
            Sheet sptr = workbook.createSheet();
            if (sptr == null) {
                return false;
            }

			// Item cells get a thin gray border. The last item of each field gets the 1.5 width,
			// and captions are bold, blue and underlined on top of that.
			CellStyle topic = new CellStyle(workbook.getDocument());
			topic.drawBorder = true;
			topic.borderType = 0;
			topic.borderWidth = 1f;
			topic.borderColor = Color.gray;
			StyleTable table = workbook.getStyleTable();
			int left = table.addStyle(topic);

			CellStyle top = new CellStyle(workbook.getDocument());
			top.copyFrom(topic);
			top.borderWidth = 1.5f;
			int right = table.addStyle(top);

			CellStyle caption = new CellStyle(workbook.getDocument());
			caption.copyFrom(top);
			caption.customColor = true;
			caption.textColor = Color.BLUE;
			caption.customFont = true;
			caption.setBold(true);
			caption.customUnderline = true;
			caption.underlineType = 2;
			int intersect = table.addStyle(caption);
			for(int r = 0, R = model.getSource().getFieldCount();
				r < R; r++) {

				// Draw title
                sptr.setCell(
						0, r, CellPool.getCachedAttrCell(
								cellRect.getFieldName(r), intersect), 0);

				if(work != null) {
					int origin = 1;
					FilterColumn tag = model.getField(r);
					int inner = left;
					int outer = right;
					// Fields with their own number format get format-specific copies of both item
					// styles.
					if(tag != null && tag.getFormatId() > 0) {
						CellStyle innerStyle = new CellStyle(sptr);
						innerStyle.copyFrom(topic);
						innerStyle.customFormat = true;
						innerStyle.formatType = tag.getFormatType();
						innerStyle.formatId = tag.getFormatId();
						inner = table.addStyle(innerStyle);

						CellStyle outerStyle = new CellStyle(sptr);
						outerStyle.copyFrom(top);
						outerStyle.customFormat = true;
						outerStyle.formatType = tag.getFormatType();
						outerStyle.formatId = tag.getFormatId();
						outer = table.addStyle(outerStyle);
					}
					for(int c = 0; c < work.length; c++) {
						if(!work[c]) {
							continue;
						}

						sptr.setCell(
							origin++, r, CellPool.getCachedAttrCell(
									cellRect.getItemName(r,
											indexMatrix[r][c]), inner), 0);
					}
					// Restyles the last written item with the heavier border, but only when at
					// least one item was written.
					if(origin != 1) {

						sptr.setCellStyle(
							origin - 1, r, outer, 0);
					}
				}
			}
			sptr.formatRange(0, 0, indexMatrix.length, sptr.getLastIndex(), 0);
			workbook.commitCells();
			EmbedHelper.resolveUndoManager(workbook.getDocument().getDocumentId())
					.notifyChanged(workbook.getCurrentState());
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	private void clearMask(StateQuery hide, boolean[] output) {
		final int x = hide.getWidth(), y = hide.getHeight();
		// Keeps only the columns whose value in row getWidth() equals getHeight().
		int[] row = indexMatrix[x];
		for(int j = row.length; --j >= 0; ) {
			if(row[j] != y) {
				output[j] = false;
			}
		}
	}

	/**
	 * Applies the layout style with the given index to a copy of the model and
	 * lays it out again.
	 *
	 * @param index Index of the style; 20 stands for none.
	 */
	public void select(int index) {
		ControlBlock clone = model.copy();
		// Style 20 maps to -1. 0 to 9 use fixed flags, 10 to 19 and -1 use mode flags, and other
		// values only set the layout style.
		if(index == 20) {
			index = -1;
		}
		clone.setLayoutStyle(index);
		// Apply style-specific flags.
		if(index >= 0 && index < 10) {
			applyStyleFlags(clone, index);
		} else if((index > 9 && index < 20) || index == -1) {
			configureFlagsForMode(clone, index);
		}
		// Refresh happens only when the layout succeeds.
		if(!layoutOn(clone, null)) {
			return;
		}
		cellPainter.refresh(null);
	}

	/**
	 * Lays out the pivot with the given index again, or attaches a new editor
	 * to the sheet if none exists for it.
	 *
     * @param sheet
	 * @param offset Index of the pivot.
	 */
	public static void attachView(Sheet sheet, int offset) {
		EditorContext[] editors = ((Cell2)sheet).getEditors();
		if(editors != null) {
			for(int i = editors.length;
					i-- > 0;) {
				// Every editor is cast to BorderPainter. A matching editor without pivot info is
				// skipped, and if none is usable a new editor is created.
				if(((BorderPainter)editors[i]).packedOffset == offset) {
					Object[] data = sheet.getPivotInfo(offset);
					if(data == null) {
						continue;
					}
					int dataId = (Integer)data[6];
					ControlBlock model = new ControlBlock(
							dataId, sheet);
					((BorderPainter)editors[i]).layoutOn(model, sheet);
					return;
				}
			}
		}
		// Create a new editor matching the data.
		BorderPainter p = new BorderPainter(sheet, offset);
		((Cell2)sheet).addEditor(p);
		p.layoutOn(p.model, sheet);
	}

	private void configureFlagsForMode(ControlBlock model, int combo) {
		FilterColumn fc;
		boolean value = true;
		switch(combo) {
			case -1:
			case 14:
			case 15:
			case 17:
			case 18:
			case 19:
				// Modes -1, 14, 15, 17, 18 and 19 hide labels on the first row field.
				value = false;
				break;
			default:
				value = true;
		}
		FilterColumn[] columns = model.getFields();
		for(int i = columns.length;
				i-- > 0;) {
			fc = columns[i];
			fc.setCompact(true);
		}
		Vector row = model.getRowFields();
		if(row.size() > 0 && (row.get(0)) instanceof FilterColumn) {
			((FilterColumn)row.get(0)).setShowLabels(value);
		}
		if(combo == -1) {
			return;
		}
		Series series = null;
		// Starts at size − 2, so the last row field is never examined. Walking downward, the
		// Series with the lowest index wins.
		for(int i = row.size() - 1;
				i-- > 0;) {
			Object obj = row.get(i);
			if(obj instanceof Series) {
				series = (Series)obj;
			}
		}
		Vector col = model.getColumnFields();
		if(series != null) {
			row.remove(series);
			col.add(series);
		}
		// When the columns hold nothing but the series, the first row field moves to the front of
		// the columns, as long as more than one row field remains.
		if((col.size() == 0 || (col.size() == 1 && col.get(0) instanceof Series))
				&& row.size() > 1) {
			col.add(0, row.remove(0));
		}
	}

	private void applyStyleFlags(ControlBlock model, int style) {
		// Column fields are merged ahead of the row fields in the model's own row vector. Only the
		// data series goes back to the columns.
		Vector filters = model.getRowFields();
		filters.addAll(0, model.getColumnFields());
		model.getColumnFields().clear();

		Series header = model.getDataSeries();
		if(filters.remove(header)) {
			model.getColumnFields().add(header);
		}

		// value sets totals and show sets labels. Styles 1 and 7, and any unlisted style, turn
		// both off.
		boolean value = false, show = false;
		switch(style) {
			case 0:
				value = true;
				show = true;
				break;
			case 2:
				value = true;
				break;
			case 3:
				show = true;
				break;
			case 4:
				show = true;
				break;
			case 5:
				value = true;
				show = true;
				break;
			case 6:
				show = true;
				break;
			case 8:
				value = true;
				break;
			case 9:
				value = true;
				show = true;
				break;
		}
		FilterColumn[] columns = model.getFields();
		FilterColumn current;
		for(int i = columns.length;
				i-- > 0;) {
			current = columns[i];
			current.setCompact(false);
			current.setShowTotals(value);
			current.setShowLabels(show);
		}
		// With labels off, the first row field still shows its labels.
		if(!show && filters.size() > 0) {
			((FilterColumn)filters.get(0)).setShowLabels(true);
		}
	}

	/**
	 * Convenience method to draw the border of a single cell.
	 *
	 * @see #drawBorderSegment(Sheet, int, int, int, int, CellStyle)
	 * @param target An initialized Sheet.
	 * @param x
	 * @param y
     * @param format Cell format.
	 */
	private void drawRangeCells(Sheet target, int x, int y, CellStyle format) {
		drawBorderSegment(target, x, y, x, y, format);
	}

}
