/*
 * Recomputes spreadsheet formula cells after edits, fills, filters, patches, formula moves and
 * document opens. Each static entry point looks up the engine attached to the application system
 * and calls the matching instance operation. An operation starts with beginCalc and builds a dirty
 * list of sheet regions from the dependency store. scanDirty turns that list into a queue of
 * formula cells by repeatedly asking the store for the dependents of each queued cell. runTopo
 * then evaluates the queue in order, defers cells the evaluator cannot finish yet, records
 * circular references and, in iterative mode, repeats until values settle; endCalc refreshes the
 * touched sheets and clears the per-run state, while the evaluated order survives as the wait list
 * that calcDirtyChain reuses when the next dirty regions match.
 */
package app.calc;

import app.actions.ConditionalFormats;
import app.door.check.TableRefs;
import app.doors.shift.LinkOps;
import app.editor.ExtendedAttribute;
import app.editor.FormulaValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.CellFormulaEngine;
import app.formula.FormulaTokens;
import app.formula.RefBitSet;
import app.formula2.BoxShape;
import app.formula2.CellRef;
import app.sheet.cellvalue.CellValues;
import app.sheet.util.EmbedHelper;
import b.g.format.NumberParser;

import app.paste.CellRange;
import emo.doors.AppDocument;
import emo.sheet.Cell2;
import emo.ss1.Workbook;
import emo.ss1.SheetOps;
import emo.ss1.attr.ObjectValue;
import emo.ss1.cells.CellIterator;
import emo.ss1.cellops.SheetServices;
import app.system.AppSystem;
import app.system.MessageDialog;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

/**
 * Keeps per-run state in fields shared by all operations: a calculation begins with beginCalc and
 * ends with endCalc, which calls resetState. The wait list, the snapshot and the
 * circular-reference marks are not cleared there and carry over to the next run.
 */
public class Recalc {
	/**
	 * Dependency store: finds the buckets of regions that depend on a region, pools buckets and
	 * collects changed shapes.
	 */
	private DrawUtil store;
	/**
	 * Scratch range, overwritten by each lookup of one cell or region; its value is not kept
	 * across calls.
	 */
	private CellRange range;
	/**
	 * Fixed head of the chain of changed regions for the current calculation, created in the
	 * constructor rather than obtained from the store.
	 */
	private Bucket primary;
	/**
	 * Tail of the chain that starts at primary; linkDirtyList hangs the existing dirty list after
	 * it.
	 */
	private Bucket secondary;
	/**
	 * Singly linked list of regions whose formula cells still have to be queued; scanDirty
	 * consumes it and releases its buckets.
	 */
	private Bucket dirtyList;
	/**
	 * Copy of the dirty list from the last calculation that built one, made of new buckets with
	 * cloned regions so pooling cannot change it; compared by dirtyListMatches.
	 */
	private Bucket snapshot;
	/** The sheet and region of the calculation the snapshot's order was made for. */
	private final Bucket snapshotPrimary = new Bucket();
	private CellFormulaEngine evaluator;
	/**
	 * Shapes collected by applyPendingRegions in this calculation and added to the view refresh.
	 */
	private ArrayList changedSheets;
	/**
	 * Shapes refreshed by the last run that took them from the store, shown again when the
	 * evaluation order is reused.
	 */
	private ArrayList prevChanged;
	private ArrayList tmpList;
	/**
	 * 4 while a calculation covers every sheet, 1 when recalcLocalOp limits queuing to
	 * currentSheet.
	 */
	private int mode;
	/**
	 * When true, registerCell and unregisterCells do nothing, so no links, flags or sheet
	 * refreshes are recorded.
	 */
	private boolean suppressed;
	public boolean running;
	private boolean formulaAdjusted;
	/**
	 * True after a run through calcDirtyChain, meaning the snapshot describes that run; endCalc
	 * clears it and calcDirtyChain sets it again afterwards.
	 */
	private boolean valid;
	/**
	 * Sheets whose cells were queued in this run, each added once thanks to the sheet's touched
	 * flag, refreshed by unregisterCells.
	 */
	private ArrayList touched;
	/**
	 * Chain of wait-list cells taken back by unlinkWaitCells, spliced in front of the queue by
	 * scanDirty.
	 */
	private ObjectValue headCell, lastCell;
	private Workbook sheet;
	private boolean trackDeps;
	/**
	 * Evaluation queue, doubly linked through nextRef and prevRef of the cells; cursor is the last
	 * cell whose dependents scanDirty has looked up.
	 */
	private ObjectValue queueHead, queueTail, cursor;
	/**
	 * Cells in the order runTopo evaluated them; resetState leaves them, so the next run can
	 * rebuild its queue from this list.
	 */
	private ObjectValue waitHead, waitTail;
	public boolean changed;
	/**
	 * Set by markForced; makes the next calcDirtyChain scan dependents instead of reusing the
	 * previous order, and is cleared after that scan.
	 */
	private boolean forced;
	private static boolean debug = false;
	private static boolean clearLocal = false;
	public boolean enabled;
	public FormulaValue spare;
	/** The value whose state raised the engine's error level to 1024 (set by ObjectValue), or null. */
	public ObjectValue source;
	/**
	 * Set by runTopo when circular references were found outside iterative mode; drives the
	 * warning, clears circular marks on the next run and enables getDependencyKeyOp.
	 */
	private boolean skipNext;
	/**
	 * Value of skipNext from the run before, so the warning shows only when circularity first
	 * appears.
	 */
	private boolean wasGrouped;
	/**
	 * Set by markSkipNext; skips the next warning check once.
	 */
	private boolean grouped;
	/**
	 * Sheets holding recorded circular cell keys, each once; emptied at the start of each runTopo.
	 */
	private ArrayList pendingCells;
	/**
	 * TilePoint entries for circular cells collected outside iterative mode, returned by
	 * getConflicts.
	 */
	private ArrayList conflicts;
	/**
	 * Together with valid, lets calcDirtyChain reuse the previous order; clearConflictsOp clears
	 * it.
	 */
	private boolean calcPending;
	private boolean iterative;
	private int maxIter;
	private double tolerance;
	/**
	 * Sheet that recalcLocalOp limits queuing to; cleared by resetState.
	 */
	private Cell2 currentSheet;
	private long startNanos;

	public Recalc(CellFormulaEngine formula, DrawUtil vector) {
		this.range = new CellRange();
		this.primary = new Bucket(null, null, new CellRange(), false);
		this.changedSheets = new ArrayList(3);
		this.prevChanged = new ArrayList(3);
		this.tmpList = new ArrayList(3);
		this.touched = new ArrayList(3);
		this.pendingCells = new ArrayList(5);
		this.conflicts = new ArrayList();
		this.evaluator = formula;
		this.store = vector;
	}

	/**
	 * All static entry points resolve the engine through this lookup, so they act on the object
	 * getLayoutSettings returns for the system.
	 */
	public static Recalc forSheet(AppSystem system) {
		return SheetServices.getLayoutSettings(system);
	}

	public static Recalc forSheetOf(IWorkbook book) {
		return forSheet(book.getOwner().getSystem());
	}

	public static Recalc forCellRange(Sheet sheet) {
		return forSheet(sheet.getHost().getSystem());
	}

	public static void forceRecalc(AppSystem vector) {
		forSheet(vector).markForced();
	}

	protected void markForced() {
		this.forced = true;
	}

	public static void applyValue(AppSystem vector, Object document, String string, int n, int n0, int n1, Object object) {
		forSheet(vector).applyValueAt(vector, document, string, n, n0, n1, object);
	}

	public static void applyValueAndCheck(AppSystem vector, Object document, String string, int n, int n0, int n1, Object object, boolean bl) {
		forSheet(vector).applyValueChecked(vector, document, string, n, n0, n1, object, bl);
	}

	public static void applyCellOnSheet(AppSystem vector, String string, int n, int n0, int n1) {
		forSheet(vector).applyCellAt(vector, string, n, n0, n1);
	}

	public static void onSelect(AppSystem system, IWorkbook book) {
		forSheet(system).recalcFromSelection(system, book);
	}

	public static void recalcCellAt(Sheet sheet, int n, int n0, boolean bl) {
		forCellRange(sheet).recalcCellFlagged(sheet, n, n0, bl);
	}

	public static void recalcCellForcedAt(Sheet sheet, int n, int n0) {
		Recalc recalc = forCellRange(sheet);
		recalc.recalcCellForced(sheet, n, n0);
	}

	public static void applyRangeOnSheet(AppSystem vector, String string, int n, int n0, int n1, int n2, int n3) {
		forSheet(vector).applyRangeAt(vector, string, n, n0, n1, n2, n3);
	}

	public static void fillRange(IWorkbook rangeVector, Sheet cell, int n, int n0, int n1, int n2) {
		Recalc formulaEngine = forCellRange(cell);
		// A negative start row or column is clamped to 0, so a start of -3 becomes 0; the end
		// bounds pass unchanged.
		formulaEngine.fillCells(rangeVector, cell, Math.max(n, 0), Math.max(n0, 0), n1, n2);
	}

	public static void fillRangeAll(IWorkbook rangeVector, Sheet cell, int n, int n0, int n1, int n2, boolean fltran) {
		Recalc.fillRange(rangeVector, cell, n, n0, n1, n2);
	}

	public static void recalcSheet(IWorkbook rangeVector) {
		Recalc formulaEngine = forSheetOf(rangeVector);
		formulaEngine.recalcSheetOp(rangeVector);
	}

	public static void applyFilter(IWorkbook rangeVector, Sheet cell, int n, int n0, int n1, int n2) {
		forCellRange(cell).applyFilterOp(rangeVector, cell, n, n0, n1, n2);
	}

	public static void applyPatches(Sheet rangeVector, CellRef[] refArray, boolean bl) {
		Recalc formulaEngine = forCellRange(rangeVector);
		formulaEngine.applyPatchesOp(rangeVector, refArray, bl);
	}

	public static void applyPatchList(IWorkbook rangeVector, CellRef[] refArray) {
		Recalc formulaEngine = forSheetOf(rangeVector);
		formulaEngine.applyPatchArray(rangeVector, refArray);
	}

	public static void recalcSelection(IWorkbook rangeVector) {
		Recalc formulaEngine = forSheetOf(rangeVector);
		formulaEngine.recalcSelectionOp(rangeVector);
	}

	public static void recalcLocal(IWorkbook rangeVector, Sheet cell) {
		Recalc formulaEngine = forCellRange(cell);
		formulaEngine.recalcLocalOp(rangeVector, cell);
	}

	public static void recalcNatural(IWorkbook rangeVector) {
		forSheetOf(rangeVector).recalcNaturalOp(rangeVector);
	}

	public static void recalcFull(IWorkbook chartVector) {
		forSheetOf(chartVector).recalcOpenInternal(chartVector);
	}

	public static void recalcIfNatural(IWorkbook chartVector) {
		forSheetOf(chartVector).recalcIfMode(chartVector);
	}

	public static Vector collectDependents(IWorkbook rangeVector, boolean bl) {
		return forSheetOf(rangeVector).collectDependentsOp(rangeVector, bl);
	}

	public static void recalcCells(IWorkbook rangeVector, Sheet[] cellArray, boolean bl) {
		forSheetOf(rangeVector).recalcCellsOp(rangeVector, cellArray, bl);
	}

	public static void openNatural(IWorkbook rangeVector, boolean bl) {
		forSheetOf(rangeVector).openNaturalOp(rangeVector, bl);
	}

	public static void openMin(IWorkbook rangeVector) {
		Recalc formulaEngine = forSheetOf(rangeVector);
		formulaEngine.openMinOp(rangeVector);
	}

	public static void refreshVector(Vector vector) {
		if (vector.isEmpty()) {
			return;
		}
		// The engine is resolved from the first entry, which must be an IWorkbook; an empty vector
		// does nothing.
		forSheetOf((IWorkbook) vector.get(0)).checkVectorOp(vector);
	}

	public static void adjustFormulas(IWorkbook rangeVector) {
		forSheetOf(rangeVector).adjustFormulasOp(rangeVector);
	}

	public static void adjustFormulaSourceDest(IWorkbook rangeVector, Sheet cell, CellRange cellRange, Sheet cell2, CellRange cellRange2) {
		forSheetOf(rangeVector).adjustFormulaSourceDestOp(rangeVector, cell, cellRange, cell2, cellRange2);
	}

	protected static void calcCellStatic(Cell2 cell2, int n, int n0, ObjectValue tvalue) {
		forCellRange(cell2).calcCellValue(cell2, n, n0, tvalue);
	}

	public static void applyFormulaCell(Sheet rangeVector, int n, int n0, FormulaValue fltran) {
		forCellRange(rangeVector).applyFormulaCellOp(rangeVector, n, n0, fltran);
	}

	public static void appendCell(Sheet rangeVector, ObjectValue tvalue) {
		forCellRange(rangeVector).appendWait(tvalue);
	}

	protected static void removeCellStatic(Sheet rangeVector, ObjectValue tvalue) {
		forCellRange(rangeVector).removeWait(tvalue);
	}

	public static ArrayList getConflicts(AppSystem vector) {
		return forSheet(vector).getCollected();
	}

	public static void clearConflicts(IWorkbook rangeVector) {
		Recalc formulaEngine = forSheetOf(rangeVector);
		formulaEngine.clearConflictsOp(rangeVector);
	}

	public static long getDependencyKey(Sheet rangeVector, int n, int n0) {
		return forCellRange(rangeVector).getDependencyKeyOp(rangeVector, n, n0);
	}

	public static void markSkipNextFor(AppSystem vector) {
		forSheet(vector).markSkipNext();
	}

	public static void resetFor(IWorkbook rangeVector) {
		forSheetOf(rangeVector).resetState();
	}

	/**
	 * A value was put into the cell (row, column) of the sheet with the id of the document with
	 * the id: the cell and the cells that read it are computed (as applyValueAndCheck does for a
	 * document and sheet known by name and position).
	 */
	public static void onValueChanged(AppSystem system, Object oldValue, int documentId, int sheetId, int row, int column, Object value, boolean formula) {
		// A missing document, workbook or sheet ends the call without any calculation.
		AppDocument document = system.getDoorManager().getDocumentById(documentId);
		IWorkbook book = document == null ? null : document.getWorkbook();
		Sheet sheet = book == null ? null : book.getSheetById(sheetId);
		if (sheet != null) {
			forSheet(system).applyValueOnSheet(sheet, row, column, value, formula);
		}
	}

	/**
	 * Row n0, column n1. At embed level 1 the cell and its dependents are first marked with state
	 * 1024. Unless the value is a formula at level 1, a calculation of the one-cell region
	 * follows; that case instead evaluates only the cell itself, and only when it is an
	 * ObjectValue without a value field whose kind is not 3.
	 */
	private void applyValueOnSheet(Sheet cell2, int n0, int n1, Object object, boolean bl) {
		if (EmbedHelper.embedLevel == 1) {
			this.markRangeDirty((Cell2) cell2, n0, n1, n0, n1);
		}
		if (!bl || EmbedHelper.embedLevel != 1) {
			// a formula written into the cell is a new node of the evaluation order: the previous
			// order (reused when the dependents are the same) does not hold it, so a full scan runs
			if (bl) {
				this.markForced();
			}
			this.recalcCell(cell2, n0, n1, false);
		} else if (object instanceof ObjectValue) {
			ObjectValue tvalue2 = (ObjectValue) object;
			if (tvalue2.getValueField() == null && tvalue2.getKind() != 3) {
				this.evaluator.recalcCell(cell2, n0, n1, tvalue2);
			}
		}
	}

	public void applyValueAt(AppSystem vector, Object rangeVector, String string, int n, int n0, int n1, Object object) {
		this.applyValueChecked(vector, rangeVector, string, n, n0, n1, object, false);
	}

	/**
	 * Same steps as applyValueOnSheet for a document found by name and a sheet found by index,
	 * except that a formula does not force a full dependency scan.
	 */
	public void applyValueChecked(AppSystem vector, Object rangeVector, String string, int n, int n0, int n1, Object object, boolean bl) {
		IWorkbook rangeVector2 = vector.getDoorManager().getDocument(string).getWorkbook();
		Sheet cell2 = rangeVector2.getSheet(n);
		if (EmbedHelper.embedLevel == 1) {
			this.markRangeDirty((Cell2) cell2, n0, n1, n0, n1);
		}
		if (!bl || EmbedHelper.embedLevel != 1) {
			this.recalcCell(cell2, n0, n1, false);
		} else if (object instanceof ObjectValue) {
			ObjectValue tvalue2 = (ObjectValue) object;
			if (tvalue2.getValueField() == null && tvalue2.getKind() != 3) {
				this.evaluator.recalcCell(cell2, n0, n1, tvalue2);
			}
		}
	}

	public void applyCellAt(AppSystem vector, String string, int n, int n0, int n1) {
		IWorkbook rangeVector = vector.getDoorManager().getDocument(string).getWorkbook();
		Sheet cell2 = rangeVector.getSheet(n);
		this.recalcCell(cell2, n0, n1, false);
	}

	/**
	 * Recalculates with the region (-1, -1, -1, -1) on the active sheet, or on a fallback sheet
	 * when the active one is missing or has no host; returns without work when no document has a
	 * sheet.
	 */
	public void recalcFromSelection(AppSystem vector, IWorkbook rangeVector) {
		Sheet cell2 = rangeVector.getActiveSheet();
		if (cell2 == null || cell2.getHost() == null) {
			// fall back to the first sheet of the last document that has one
			Vector vector2 = vector.getDoorManager().getDocuments();
			int n = vector2.size() - 1;
			while (n >= 0) {
				IWorkbook rangeVector2 = ((AppDocument) vector2.get(n)).getWorkbook();
				if (rangeVector2 != null && rangeVector2.getSheetCount() > 0) {
					cell2 = rangeVector2.getSheetAt(0);
					break;
				}
				--n;
			}
			if (cell2 == null || cell2.getHost() == null) {
				return;
			}
		}
		this.recalcCell(cell2, -1, -1, false);
	}

	/**
	 * suppressed keeps the given value after the call, so it also governs later calculations until
	 * something sets it again.
	 */
	public void recalcCellFlagged(Sheet rangeVector, int n, int n0, boolean bl) {
		this.suppressed = bl;
		this.recalcCellRange(rangeVector, n, n0, n, n0, true, true, true);
	}

	/**
	 * suppressed is true only for this call, so link collection and sheet refreshes are skipped;
	 * it is reset to false afterwards.
	 */
	public void recalcCellForced(Sheet rangeVector, int n, int n0) {
		this.suppressed = true;
		this.recalcCellRange(rangeVector, n, n0, n, n0, true, false, false);
		this.suppressed = false;
	}

	public void applyRangeAt(AppSystem vector, String string, int n, int n0, int n1, int n2, int n3) {
		IWorkbook rangeVector = vector.getDoorManager().getDocument(string).getWorkbook();
		Sheet cell2 = rangeVector.getSheet(n);
		this.recalcCellRange(cell2, n0, n1, n2, n3, true, false, true);
	}

	/**
	 * bl is the result of calcDirtyChain: true when the previous order was reused, in which case
	 * no new shapes are taken and those of the last run are shown again. Otherwise the store's
	 * changed shapes are copied, kept in prevChanged for a later reuse, and the list taken is
	 * emptied. A changedSheets entry is added only when not already present, so each shape appears
	 * once.
	 */
	private void refreshView(IWorkbook rangeVector, boolean bl) {
		this.tmpList.clear();
		if (bl) {
			this.tmpList.addAll(this.prevChanged);
		} else {
			ArrayList arrayList = this.store.takeChangedShapes();
			this.prevChanged.clear();
			this.prevChanged.addAll(arrayList);
			this.tmpList.addAll(arrayList);
			arrayList.clear();
		}
		int n = this.changedSheets.size();
		int n0 = 0;
		while (n0 < n) {
			BoxShape shape = (BoxShape) this.changedSheets.get(n0);
			if (!this.tmpList.contains(shape)) {
				this.tmpList.add(shape);
			}
			++n0;
		}
		TableRefs.flushPendingCells(rangeVector, this.tmpList);
	}

	private void recalcCell(Sheet rangeVector, int n, int n0, boolean bl) {
		this.recalcCellRange(rangeVector, n, n0, n, n0, bl, true, true);
	}

	/**
	 * At embed level 1 the range is marked and each formula cell in it (no value field, kind not
	 * 3) is evaluated directly, row by row; at other levels the range is calculated with bl false,
	 * refreshing the view only at level 0.
	 */
	private void fillCells(IWorkbook rangeVector, Sheet cell, int n, int n0, int n1, int n2) {
		this.sheet = (Workbook) rangeVector;
		if (EmbedHelper.embedLevel == 1) {
			this.markRangeDirty((Cell2) cell, n, n0, n1, n2);
		}
		if (EmbedHelper.embedLevel == 1) {
			int n3 = n;
			while (n3 <= n1) {
				int n4 = n0;
				while (n4 <= n2) {
					Object object = cell.getValueAt(n3, n4);
					if (object instanceof ObjectValue) {
						ObjectValue tvalue2 = (ObjectValue) object;
						if (tvalue2.getValueField() == null && tvalue2.getKind() != 3) {
							this.evaluator.recalcCell(cell, n3, n4, tvalue2);
						}
					}
					++n4;
				}
				++n3;
			}
		} else {
			this.recalcCellRange(cell, n, n0, n1, n2, false, true, true);
		}
	}

	/**
	 * Calculates whatever is already on the dirty list without adding regions; at embed level 1
	 * only the per-run state is reset.
	 */
	public void recalcSheetOp(IWorkbook rangeVector) {
		this.sheet = (Workbook) rangeVector;
		if (EmbedHelper.embedLevel != 1) {
			this.debugPrint("Sheet operation ");
			this.scanDirty(rangeVector.getOwner().getSystem(), true);
			if (EmbedHelper.embedLevel == 0) {
				this.refreshView(rangeVector, false);
			}
		} else {
			this.resetState();
		}
		ConditionalFormats.clearAllCaches(rangeVector.getOwner().getSystem());
	}

	public void applyFilterOp(IWorkbook rangeVector, Sheet cell, int n, int n0, int n1, int n2) {
		AppSystem vector = rangeVector.getOwner().getSystem();
		if (EmbedHelper.embedLevel != 1) {
			this.debugPrint("Filter ");
			this.beginCalc(rangeVector);
			this.range.set(n, n0, n1, n2);
			// The previous dirty list is replaced, not joined, by the dependents of the filtered
			// range.
			this.dirtyList = this.store.findDependents((Cell2) cell, this.range, true);
			this.scanDirty(vector, true);
			if (EmbedHelper.embedLevel == 0) {
				this.refreshView(rangeVector, false);
			}
		}
		ConditionalFormats.clearAllCaches(vector);
	}

	public void applyPatchesOp(Sheet rangeVector, CellRef[] refArray, boolean bl) {
		this.suppressed = bl;
		IWorkbook rangeVector2 = rangeVector.getWorkbook();
		Recalc.applyPatchList(rangeVector2, refArray);
	}

	/**
	 * Refs are read from last to first and those whose workbook is not found are left out; n3
	 * counts the kept ones, so both arrays have the same length and entry i of one matches entry i
	 * of the other.
	 */
	public void applyPatchArray(IWorkbook rangeVector, CellRef[] refArray) {
		AppSystem vector = rangeVector.getOwner().getSystem();
		int n2 = refArray.length;
		ArrayList arrayList = new ArrayList();
		ArrayList arrayList2 = new ArrayList();
		int n3 = 0;
		int n = n2 - 1;
		while (n >= 0) {
			CellRef ref = refArray[n];
			IWorkbook rangeVector2 = vector.getDoorManager().getDocument(ref.bookName).getWorkbook();
			if (rangeVector2 != null) {
				arrayList.add(rangeVector2.getSheetById(ref.sheetId));
				int n5 = ref.row;
				int n6 = ref.column;
				arrayList2.add(new CellRange(n5, n6, n5, n6));
				++n3;
			}
			--n;
		}
		this.sheet = (Workbook) rangeVector;
		this.calcPatchCells((Sheet[]) arrayList.toArray(new Sheet[n3]), (CellRange[]) arrayList2.toArray(new CellRange[n3]));
		ConditionalFormats.clearAllCaches(rangeVector.getOwner().getSystem());
	}

	/**
	 * Each selected sheet, from the last selected index to the first, gets its own local
	 * calculation through the static entry point.
	 */
	public void recalcSelectionOp(IWorkbook rangeVector) {
		int[] nArray = rangeVector.getSelectedSheetIndexes();
		int n = nArray.length - 1;
		while (n >= 0) {
			Sheet cell = rangeVector.getSheet(nArray[n]);
			Recalc.recalcLocal(rangeVector, cell);
			--n;
		}
		ConditionalFormats.clearAllCaches(rangeVector.getOwner().getSystem());
	}

	/**
	 * mode is set after beginCalc, which resets it to 4, so calcRangeCells then queues cells of
	 * this sheet only. At embed level 1 the cells already marked with state 1024 are queued before
	 * the scan.
	 */
	public void recalcLocalOp(IWorkbook rangeVector, Sheet cell) {
		this.debugPrint("Local ");
		AppSystem vector = rangeVector.getOwner().getSystem();
		this.currentSheet = (Cell2) cell;
		this.beginCalc(rangeVector);
		this.mode = 1;
		if (EmbedHelper.embedLevel == 1) {
			this.markAllDirty((Cell2) cell, false);
		}
		this.scanDirty(vector, true);
		this.refreshView(rangeVector, false);
		ConditionalFormats.clearAllCaches(vector);
	}

	/**
	 * With bl true every formula cell whose kind is not 3 is queued; with bl false only those
	 * already carrying state 1024, for example from markRangeDirty.
	 */
	private void markAllDirty(Cell2 cell2, boolean bl) {
		CellIterator cellIterator2 = cell2.cellIterator();
		while (cellIterator2.hasNext()) {
			ObjectValue tvalue2;
			Object object = ((ExtendedAttribute) cellIterator2.next()).getCellValue();
			if (!(object instanceof ObjectValue) || (tvalue2 = (ObjectValue) object).getKind() == 3 || !bl && !tvalue2.hasState(1024)) continue;
			this.calcCellValue(cell2, cellIterator2.getRow(), cellIterator2.getColumn(), tvalue2);
		}
	}

	/**
	 * Queues every formula cell of every sheet of every open document and evaluates them with no
	 * dependency scan; cells that need others not yet computed are handled by runTopo's deferral.
	 */
	public void recalcNaturalOp(IWorkbook rangeVector) {
		this.beginCalc(rangeVector);
		this.debugPrint("Natural ");
		AppSystem vector = rangeVector.getOwner().getSystem();
		Vector vector2 = vector.getDoorManager().getDocuments();
		int n = vector2.size();
		int n2 = 0;
		while (n2 < n) {
			IWorkbook rangeVector2 = ((AppDocument) vector2.get(n2)).getWorkbook();
			if (rangeVector2 != null) {
				Vector vector3 = rangeVector2.getSheets();
				if (vector3 != null) {
					int n3 = vector3.size();
					int n4 = 0;
					while (n4 < n3) {
						this.markAllDirty((Cell2) vector3.get(n4), true);
						++n4;
					}
				}
			}
			++n2;
		}
		this.runTopo();
		this.endCalc(vector);
		TableRefs.refresh(rangeVector);
		ConditionalFormats.clearAllCaches(vector);
	}

	/**
	 * primary is emptied (null key, region of -1s), so linkDirtyList drops it and the calculation
	 * covers the regions already on the dirty list. The old order is reused only if the snapshot
	 * was also made from this empty primary and the dirty lists match.
	 */
	private void recalcOpenInternal(IWorkbook rangeVector) {
		if (EmbedHelper.embedLevel != 1) {
			this.sheet = (Workbook) rangeVector;
			this.beginCalc(rangeVector);
			this.primary.key = null;
			this.primary.region.set(-1, -1, -1, -1);
			this.primary.next = null;
			AppSystem vector = rangeVector.getOwner().getSystem();
			boolean bl = this.calcDirtyChain(vector, true);
			this.refreshView(rangeVector, bl);
			ConditionalFormats.clearAllCaches(vector);
		} else {
			this.recalcNaturalInner(rangeVector);
		}
	}

	public void recalcIfMode(IWorkbook rangeVector) {
		if (EmbedHelper.embedLevel == 0) {
			this.recalcNaturalInner(rangeVector);
		}
	}

	private void recalcNaturalInner(IWorkbook rangeVector) {
		this.recalcNaturalOp(rangeVector);
	}

	/**
	 * Walks the workbooks reachable through SheetOps.findDependentCells depth first with an
	 * explicit stack, using each workbook's visited flag to add it once. The start is included
	 * only when bl is true; otherwise its visited flag is also cleared. The visited flags of the
	 * other returned workbooks stay set after the call.
	 */
	public Vector collectDependentsOp(IWorkbook rangeVector, boolean bl) {
		Vector<IWorkbook> vector = new Vector<IWorkbook>();
		Stack<IWorkbook> stack = new Stack<IWorkbook>();
		rangeVector.setVisited(true);
		stack.push(rangeVector);
		while (true) {
			if (stack.isEmpty()) {
				if (!bl) {
					rangeVector.setVisited(false);
					vector.remove(rangeVector);
				}
				return vector;
			}
			IWorkbook rangeVector3 = stack.pop();
			vector.add(rangeVector3);
			Vector vector2 = rangeVector3.getSheets();
			int n = vector2.size() - 1;
			while (n >= 0) {
				IWorkbook[] books = SheetOps.findDependentCells(rangeVector3, (Sheet) vector2.get(n));
				int n2 = (books == null ? 0 : books.length) - 1;
				while (n2 >= 0) {
					IWorkbook rangeVector4 = books[n2];
					if (rangeVector4 != null && !rangeVector4.isVisited()) {
						rangeVector4.setVisited(true);
						stack.push(rangeVector4);
					}
					--n2;
				}
				--n;
			}
		}
	}

	public void recalcCellsOp(IWorkbook rangeVector, Sheet[] cellArray, boolean bl) {
		this.beginCalc(rangeVector);
	}

	public void openNaturalOp(IWorkbook rangeVector, boolean bl) {
		// Without bl, at embed level 1 a workbook that reports no open calculation is skipped and
		// only the per-run state is reset.
		if (!bl && EmbedHelper.embedLevel == 1 && !rangeVector.needsOpenCalc()) {
			this.resetState();
			return;
		}
		this.debugPrint("Open Natural ");
		// Dialogs are suppressed for the whole open calculation and the previous setting is
		// restored in finally, even when it throws.
		boolean bl2 = MessageDialog.isSuppressed();
		MessageDialog.setSuppressed(true);
		try {
			Vector vector = rangeVector.getSheets();
			int n = vector.size();
			// Whole-sheet range: rows 0 to 1048575 (2^20 - 1) and columns 0 to 16383 (2^14 - 1).
			this.range.set(0, 0, 1048575, 16383);
			int n2 = n - 1;
			while (n2 >= 0) {
				Cell2 cell2 = (Cell2) vector.get(n2);
				Bucket nextBucket;
				// dependents in other workbooks stay in the dirty list, the rest is released
				for (Bucket bucket = this.store.findDependents(cell2, this.range, true); bucket != null; bucket = nextBucket) {
					nextBucket = bucket.next;
					if (bucket.key.getWorkbook() != rangeVector) {
						if (this.dirtyList == null) {
							bucket.next = null;
							this.dirtyList = bucket;
						} else {
							bucket.next = this.dirtyList;
							this.dirtyList = bucket;
						}
					} else {
						this.releaseDirty(bucket);
					}
				}
				--n2;
			}
			// Passing null drops the snapshot without making a new one, and valid false keeps the
			// next calcDirtyChain from reusing the old order.
			this.copyDirtyList(null);
			this.valid = false;
			AppSystem vector2 = rangeVector.getOwner().getSystem();
			// Dependents are looked up only for cells queued after the current tail; with an empty
			// queue the tail is null and the lookup starts at the head.
			this.cursor = this.queueTail;
			this.scanDirty(vector2, true);
			if (EmbedHelper.embedLevel == 0) {
				this.refreshView(rangeVector, false);
			}
		}
		finally {
			MessageDialog.setSuppressed(bl2);
		}
	}

	public void openMinOp(IWorkbook rangeVector) {
		if (EmbedHelper.embedLevel != 1) {
			this.debugPrint("Open Min ");
			this.scanDirty(rangeVector.getOwner().getSystem(), true);
			if (EmbedHelper.embedLevel == 0) {
				this.refreshView(rangeVector, false);
			}
		}
		ConditionalFormats.clearAllCaches(rangeVector.getOwner().getSystem());
	}

	public void checkVectorOp(Vector vector) {
		if (vector.isEmpty()) {
			return;
		}
		boolean bl = MessageDialog.isSuppressed();
		MessageDialog.setSuppressed(true);
		MessageDialog.setSuppressed(bl);
	}

	/**
	 * formulaAdjusted lets earlier applyFormulaCellOp calls share a single beginCalc with this
	 * scan; endCalc, reached through scanDirty, clears it, so the next adjustment begins anew.
	 */
	public void adjustFormulasOp(IWorkbook rangeVector) {
		if (EmbedHelper.embedLevel != 1) {
			this.debugPrint("Formula adjust ");
			if (!this.formulaAdjusted) {
				this.beginCalc(rangeVector);
				this.formulaAdjusted = true;
			}
			this.scanDirty(rangeVector.getOwner().getSystem(), true);
			if (EmbedHelper.embedLevel == 0) {
				this.refreshView(rangeVector, false);
			}
		}
		ConditionalFormats.clearAllCaches(rangeVector.getOwner().getSystem());
	}

	/**
	 * The source (cell, cellRange) becomes primary and the destination a pooled bucket after it.
	 * Their dependents are found first, then linkDirtyList puts both regions themselves at the
	 * front of the dirty list, so formula cells inside them are queued as well as the cells that
	 * read them.
	 */
	public void adjustFormulaSourceDestOp(IWorkbook rangeVector, Sheet cell, CellRange cellRange, Sheet cell2, CellRange cellRange2) {
		if (EmbedHelper.embedLevel != 1) {
			this.debugPrint("Formula adjust source and dest ");
			this.sheet = (Workbook) rangeVector;
			if (!this.formulaAdjusted) {
				this.beginCalc(rangeVector);
				this.formulaAdjusted = true;
			}
			this.primary.key = (Cell2) cell;
			this.primary.region.set(cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn());
			Bucket bucket = this.store.obtainBucket();
			bucket.key = (Cell2) cell2;
			bucket.region.set(cellRange2.getStartRow(), cellRange2.getStartColumn(), cellRange2.getEndRow(), cellRange2.getEndColumn());
			this.secondary = bucket;
			this.primary.next = this.secondary;
			this.secondary.next = null;
			this.applyPendingRegions(this.primary, true);
			this.linkDirtyList(this.primary, this.secondary);
			this.scanDirty(rangeVector.getOwner().getSystem(), true);
			if (EmbedHelper.embedLevel == 0) {
				this.refreshView(rangeVector, false);
			}
		}
		ConditionalFormats.clearAllCaches(rangeVector.getOwner().getSystem());
	}

	/**
	 * Prepends the chain bucket..bucket2 to the dirty list; when bucket2 is null the chain is not
	 * added. A head with a null key, such as an emptied primary, is then skipped.
	 */
	private void linkDirtyList(Bucket bucket, Bucket bucket2) {
		if (bucket2 != null) {
			bucket2.next = this.dirtyList;
			this.dirtyList = bucket;
		}
		if (this.dirtyList != null && this.dirtyList.key == null) {
			this.dirtyList = this.dirtyList.next;
		}
	}

	/**
	 * Replaces the snapshot with a copy of the given list; each copy gets a new Bucket and a
	 * cloned region, so later reuse of pooled buckets cannot alter it. A null list leaves the
	 * snapshot empty.
	 */
	private void copyDirtyList(Bucket bucket) {
		Bucket bucket2;
		this.releaseDirtyList(this.snapshot);
		this.snapshot = null;
		Bucket bucket3 = null;
		Bucket bucket4 = bucket;
		while (bucket4 != null) {
			bucket2 = new Bucket(null, bucket4.key, (CellRange) bucket4.region.clone(), true);
			if (bucket3 == null) {
				this.snapshot = bucket2;
			} else {
				bucket3.next = bucket2;
			}
			bucket3 = bucket2;
			bucket4 = bucket4.next;
		}
	}

	/**
	 * For each bucket of the chain, the store's dependents are prepended to the dirty list, with
	 * getLastFound taken as the tail of the list just found. The shapes the store collected are
	 * then unmarked and moved into changedSheets, replacing its earlier content.
	 */
	private void applyPendingRegions(Bucket bucket, boolean bl) {
		for (Bucket bucket2 = bucket; bucket2 != null; bucket2 = bucket2.next) {
			Bucket bucket3 = this.store.findDependents(bucket2.key, bucket2.region, bl);
			if (bucket3 == null) continue;
			this.store.getLastFound().next = this.dirtyList;
			this.dirtyList = bucket3;
		}
		ArrayList arrayList = this.store.takeChangedShapes();
		this.changedSheets.clear();
		int n = arrayList.size();
		if (n > 0) {
			int n2 = 0;
			while (n2 < n) {
				BoxShape tVector = (BoxShape) arrayList.get(n2);
				tVector.marked = false;
				this.changedSheets.add(tVector);
				++n2;
			}
			arrayList.clear();
		}
	}

	private boolean dirtyListMatches() {
		return this.sameDirtyLists(this.dirtyList, this.snapshot);
	}

	/**
	 * Equal only when both lists have the same length and, pair by pair, the same sheet object and
	 * regions sameAs reports equal; the list A, B against A alone is unequal because one side ends
	 * first.
	 */
	private boolean sameDirtyLists(Bucket bucket, Bucket bucket2) {
		Bucket first = bucket;
		Bucket second = bucket2;
		for (; first != null && second != null; first = first.next, second = second.next) {
			if (first.key != second.key || !first.region.sameAs(second.region)) {
				return false;
			}
		}
		return first == null && second == null;
	}

	/**
	 * cellArray must hold at least one sheet, since entry 0 becomes primary; the rest are chained
	 * after it in array order as pooled buckets.
	 */
	private void calcPatchCells(Sheet[] cellArray, CellRange[] cellRangeArray) {
		if (EmbedHelper.embedLevel == 1) {
			return;
		}
		IWorkbook document = cellArray[0].getWorkbook();
		this.primary.key = (Cell2) cellArray[0];
		CellRange cellRange = cellRangeArray[0];
		this.primary.region.set(cellRange.getStartRow(), cellRange.getStartColumn(), cellRange.getEndRow(), cellRange.getEndColumn());
		this.primary.next = null;
		this.secondary = this.primary;
		this.beginCalc(document);
		int n = cellArray.length;
		int n2 = 1;
		while (n2 < n) {
			Sheet cell = cellArray[n2];
			CellRange cellRange2 = cellRangeArray[n2];
			Bucket bucket = this.store.obtainBucket();
			bucket.key = (Cell2) cell;
			bucket.region.set(cellRange2.getStartRow(), cellRange2.getStartColumn(), cellRange2.getEndRow(), cellRange2.getEndColumn());
			this.secondary.next = bucket;
			this.secondary = bucket;
			++n2;
		}
		this.secondary.next = null;
		boolean bl = this.calcDirtyChain(document.getOwner().getSystem(), true);
		if (EmbedHelper.embedLevel == 0) {
			this.refreshView(document, bl);
		}
	}

	/**
	 * bl4 decides whether the view is refreshed and is passed to the dependency lookups; bl5
	 * decides whether anything is calculated. With bl true the calculation always runs, and the
	 * refresh needs bl2 and embed level 0 or 1; with bl false nothing runs at level 1 and the
	 * refresh needs bl2 and level 0. Example: applyRangeAt passes bl true, bl2 false, so it
	 * calculates without refreshing.
	 */
	private void recalcCellRange(Sheet rangeVector, int n, int n0, int n1, int n2, boolean bl, boolean bl2, boolean bl3) {
		IWorkbook rangeVector2 = rangeVector.getWorkbook();
		int n3 = EmbedHelper.embedLevel;
		boolean bl4 = bl ? bl2 & (n3 == 1 || n3 == 0) : bl2 & n3 == 0;
		boolean bl5 = bl || n3 != 1;
		if (bl5) {
			this.beginCalc(rangeVector2);
			this.primary.key = (Cell2) rangeVector;
			this.primary.region.set(n, n0, n1, n2);
			this.primary.next = null;
			this.secondary = this.primary;
			boolean bl6 = this.calcDirtyChain(rangeVector.getHost().getSystem(), bl4);
			if (bl4) {
				this.refreshView(rangeVector2, bl6);
			}
		}
		if (bl3) {
			ConditionalFormats.clearAllCaches(rangeVector.getHost().getSystem());
		}
	}

	/**
	 * Returns true when the previous evaluation order was reused, false after a fresh dependency
	 * scan; both paths end the calculation through endCalc.
	 */
	private boolean calcDirtyChain(AppSystem vector, boolean bl) {
		this.applyPendingRegions(this.primary, bl);
		// When valid is false the snapshot is stale: the lists count as different and the snapshot
		// is rebuilt from the current dirty list. The previous order holds the cells of the region it
		// was made for, so it is reused only for that region (a filled region has no dependents, as
		// the one before it may have had none).
		boolean bl2 = this.valid && this.primary.key == this.snapshotPrimary.key
				&& this.primary.region.sameAs(this.snapshotPrimary.region);
		if (bl2) {
			bl2 = this.dirtyListMatches();
		}
		if (!bl2) {
			this.copyDirtyList(this.dirtyList);
			this.snapshotPrimary.key = this.primary.key;
			this.snapshotPrimary.region = (CellRange) this.primary.region.clone();
		}
		// same dirty regions as the last run: reuse the previous evaluation order
		if (!this.forced && this.calcPending && !this.iterative && bl2) {
			// The dirty list is not scanned; the wait list from the last runTopo becomes the queue
			// instead.
			this.releaseDirtyList(this.dirtyList);
			this.rebuildQueue();
			this.runTopo();
			this.endCalc(vector);
			// endCalc has just cleared calcPending and valid; setting them again lets the next
			// calculation with the same regions reuse the order too.
			this.calcPending = true;
			this.valid = true;
			return true;
		}
		this.linkDirtyList(this.primary, this.secondary);
		this.scanDirty(vector, bl);
		this.calcPending = true;
		this.valid = true;
		// forced is cleared only on the scanning path, so a forced run is never served from the
		// old order.
		this.forced = false;
		return false;
	}

	/**
	 * Builds the queue breadth first: each pass queues the formula cells of every dirty region and
	 * releases the buckets, then the cursor moves to the next queued cell and the dependents of
	 * that single cell become the new dirty list. Example: after editing A1 with B1 = A1 + 1 and
	 * C1 = B1 * 2, B1 is queued, the lookup for B1 queues C1, the lookup for C1 finds nothing and
	 * the cursor runs off the end.
	 */
	private void scanDirty(AppSystem vector, boolean bl) {
		// Wait-list cells marked 16384 are collected first, so they run before everything queued
		// by the scan.
		this.unlinkWaitCells();
		this.debugPrint("Scan ");
		do {
			Bucket tVector = this.dirtyList;
			while (tVector != null) {
				this.calcRangeCells(tVector.key, tVector.region, false);
				Bucket bucket = tVector;
				tVector = tVector.next;
				this.releaseDirty(bucket);
			}
			ObjectValue tvalue = this.nextQueued();
			if (tvalue == null) break;
			// Row is kept in index and column in the low 16 bits of kind, as initCell stores them.
			Cell2 cell2 = (Cell2) tvalue.host;
			int n = tvalue.index;
			int n2 = tvalue.kind & 0xffff;
			this.range.set(n, n2, n, n2);
			this.dirtyList = this.store.findDependents(cell2, this.range, bl);
		} while (true);
		// cells taken back from the wait list go in front of the queue
		if (this.headCell != null) {
			if (this.queueHead == null) {
				this.queueTail = this.lastCell;
			} else {
				this.lastCell.nextRef = this.queueHead;
				this.queueHead.prevRef = this.lastCell;
			}
			this.queueHead = this.headCell;
		}
		if (!FormulaTokens.formulaCache.isEmpty()) {
			FormulaTokens.formulaCache.clear();
		}
		this.runTopo();
		this.endCalc(vector);
	}

	/**
	 * Queues formula cells of the region row by row, stopping each row at the sheet's last used
	 * column. A cell is skipped when it already has state 1024, which keeps it from entering the
	 * queue twice, when its kind is 3, or, with bl true, when it lacks state 32768. In mode 1,
	 * regions on other sheets than currentSheet are ignored.
	 */
	private void calcRangeCells(Cell2 cell2, CellRange cellRange, boolean bl) {
		if (this.mode == 1 && cell2 != this.currentSheet) {
			return;
		}
		int n = cellRange.getStartRow();
		int n2 = cellRange.getStartColumn();
		int n3 = cellRange.getEndRow();
		int n4 = cellRange.getEndColumn();
		int n5 = n;
		while (n5 <= n3) {
			int n6 = Math.min(cell2.getLastColumn(n5), n4);
			int n8 = n2;
			while (n8 <= n6) {
				Object object = cell2.getValueAt(n5, n8);
				if (object instanceof ObjectValue) {
					ObjectValue tvalue2 = (ObjectValue) object;
					if (!(tvalue2.hasState(1024) || tvalue2.getKind() == 3 || bl && !tvalue2.hasState(32768))) {
						this.calcCellValue(cell2, n5, n8, tvalue2);
					}
				}
				++n8;
			}
			++n5;
		}
	}

	/**
	 * Stores the cell's position in the value, marks it as needing evaluation (1024), clears the
	 * circular marks 4096 and 8192 left from an earlier run, appends it to the queue and records
	 * the sheet as touched.
	 */
	protected void calcCellValue(Cell2 cell2, int n, int n0, ObjectValue tvalue) {
		this.initCell(tvalue, cell2, n, n0);
		tvalue.setStateBit(true, 1024);
		tvalue.setStateBit(false, 4096);
		tvalue.setStateBit(false, 8192);
		this.appendQueue(tvalue);
		this.registerCell(cell2, n, n0);
	}

	/**
	 * Takes each wait-list cell marked 16384 and still attached to a sheet, marks it 1024 and
	 * moves it to the headCell chain; the next link is read before enqueueCell overwrites nextRef.
	 * After circular references (skipNext) their circular marks are cleared so they are judged
	 * again.
	 */
	private void unlinkWaitCells() {
		ObjectValue tvalue = this.waitHead;
		while (tvalue != null) {
			ObjectValue tvalue2 = (ObjectValue) tvalue.nextRef;
			if (tvalue.hasState(16384) && (Cell2) tvalue.host != null) {
				tvalue.setStateBit(true, 1024);
				if (this.skipNext) {
					tvalue.setStateBit(false, 4096);
					tvalue.setStateBit(false, 8192);
				}
				this.enqueueCell(tvalue);
			}
			tvalue = tvalue2;
		}
	}

	/**
	 * Appends to the headCell..lastCell chain in the same way appendQueue appends to the queue.
	 */
	private void enqueueCell(ObjectValue tvalue) {
		if (this.headCell == null) {
			tvalue.prevRef = null;
			this.headCell = tvalue;
		} else {
			tvalue.prevRef = this.lastCell;
			this.lastCell.nextRef = tvalue;
		}
		tvalue.nextRef = null;
		this.lastCell = tvalue;
	}

	/**
	 * Queues one formula cell for a later adjustFormulasOp scan without evaluating it; cells
	 * already queued (1024) or marked 16384 are left alone. Removing it from the wait list first
	 * keeps it from being linked into two lists at once.
	 */
	public void applyFormulaCellOp(Sheet rangeVector, int n, int n0, FormulaValue fltran) {
		if (EmbedHelper.embedLevel != 1) {
			if (!this.formulaAdjusted) {
				this.beginCalc(rangeVector.getWorkbook());
				this.formulaAdjusted = true;
			}
			if (fltran.hasState(1024) || fltran.hasState(16384)) {
				return;
			}
			this.removeWait((ObjectValue) fltran);
			Recalc.calcCellStatic((Cell2) rangeVector, n, n0, (ObjectValue) fltran);
		}
	}

	/**
	 * Advances the scan cursor: null starts at the queue head, otherwise the cell after the
	 * cursor; null at the end stops scanDirty.
	 */
	private ObjectValue nextQueued() {
		if (this.cursor == null) {
			this.cursor = this.queueHead;
		} else {
			this.cursor = (ObjectValue) this.cursor.nextRef;
		}
		return this.cursor;
	}

	/**
	 * Turns the wait list kept from the last runTopo into the queue, marking each cell dirty
	 * again; after circular references their circular marks are cleared too. An empty wait list
	 * leaves the queue unchanged.
	 */
	private void rebuildQueue() {
		if (this.waitHead == null) {
			return;
		}
		this.queueHead = this.waitHead;
		this.queueTail = this.waitTail;
		ObjectValue tvalue = this.queueHead;
		if (this.skipNext) {
			while (tvalue != null) {
				tvalue.markDirty();
				tvalue.setStateBit(false, 4096);
				tvalue.setStateBit(false, 8192);
				tvalue = (ObjectValue) tvalue.nextRef;
			}
		} else {
			while (tvalue != null) {
				tvalue.markDirty();
				tvalue = (ObjectValue) tvalue.nextRef;
			}
		}
	}

	/**
	 * Returns false only when the evaluator reports status 4, which ends the pass with the
	 * remaining cells neither evaluated nor on the wait list; otherwise returns true.
	 */
	private boolean runTopo() {
		this.clearIterState();
		this.waitHead = null;
		this.waitTail = null;
		ObjectValue tvalue;
		// evaluate in queue order until a cell cannot be computed yet
		for (tvalue = this.queueHead; tvalue != null; tvalue = (ObjectValue) tvalue.nextRef) {
			if (tvalue.hasState(1024)) {
				Cell2 cell2 = (Cell2) tvalue.host;
				int n = tvalue.index;
				int n0 = tvalue.kind & 0xffff;
				// status is zeroed before each evaluation, so a nonzero value belongs to this
				// cell.
				this.evaluator.status = 0;
				this.evaluator.recalcCell(cell2, n, n0, tvalue);
				// For kind 2 the evaluator's arrayStatus stands as the result instead of status.
				if (tvalue.getKind() == 2) {
					this.evaluator.status = this.evaluator.arrayStatus;
				}
				if (this.evaluator.status != 0) {
					break;
				}
				tvalue.setStateBit(false, 1024);
			}
			// The successful prefix stays linked through nextRef and becomes the wait list in
			// place; only its head and tail are recorded.
			if (this.waitHead == null) {
				tvalue.prevRef = null;
				this.waitHead = tvalue;
			}
			this.waitTail = tvalue;
		}
		boolean circular = false;
		boolean collect = true;
		// A non-null tvalue is the cell that stopped the first pass; the wait list is cut before
		// it and the rest of the queue is handled one cell at a time.
		if (tvalue != null) {
			this.debugPrint("NonTopo");
			this.queueHead = tvalue;
			if (this.waitTail != null) {
				this.waitTail.nextRef = null;
			}
			this.queueHead.prevRef = null;
			// 2048 marks a deferred cell; a later status 8192 from a cell carrying it is treated
			// as circular.
			this.queueHead.setStateBit(true, 2048);
			this.moveToFront((ObjectValue) this.spare);
			this.spare = null;
			// Each step evaluates the queue head if it is marked 1024 and then moves it to the end
			// of the wait list, except after status 1024, where the cell stays in the queue behind
			// spare and is evaluated again.
			while (this.queueHead != null) {
				if (this.queueHead.hasState(1024)) {
					Cell2 cell3 = (Cell2) this.queueHead.host;
					int n3 = this.queueHead.index;
					int n4 = this.queueHead.kind & 0xffff;
					this.evaluator.status = 0;
					this.evaluator.recalcCell(cell3, n3, n4, this.queueHead);
					if (this.queueHead.getKind() == 2) {
						this.evaluator.status = this.evaluator.arrayStatus;
					}
					if (this.evaluator.status == 0) {
						// collect turns false once any cell after a circular one evaluates or is
						// deferred, so only the first run of circular cells goes into conflicts.
						if (circular) {
							collect = false;
						}
					} else {
						if (this.evaluator.status == 1024) {
							// evaluate the cell held in spare first, then come back
							this.queueHead.setStateBit(true, 2048);
							this.moveToFront((ObjectValue) this.spare);
							this.spare = null;
							if (circular) {
								collect = false;
							}
							continue;
						}
						// Status 2048: the cell gets mark 4096, its key is recorded and the pass
						// counts as circular.
						if (this.evaluator.status == 2048) {
							this.queueHead.setStateBit(true, 4096);
							this.recordIteration(cell3, n3, n4, collect);
							circular = true;
						} else if (this.evaluator.status == 8192) {
							if (this.queueHead.hasState(2048)) {
								this.queueHead.setStateBit(true, 4096);
								this.recordIteration(cell3, n3, n4, collect);
							} else {
								// Status 8192 on a cell not deferred before: it gets mark 8192 for
								// the iterative pass and collection stops.
								collect = false;
								this.queueHead.setStateBit(true, 8192);
							}
						} else if (this.evaluator.status == 4) {
							return false;
						}
					}
					this.queueHead.setStateBit(false, 1024);
				}
				// The successor is read before appendWait clears nextRef.
				ObjectValue tvalue3 = (ObjectValue) this.queueHead.nextRef;
				this.appendWait(this.queueHead);
				this.queueHead.setStateBit(false, 2048);
				this.queueHead = tvalue3;
			}
			// Outside iterative mode circularity sets skipNext, which the warning check in endCalc
			// reads.
			if (circular && !this.iterative) {
				this.skipNext = true;
			}
		} else {
			this.debugPrint("Topo");
			this.queueHead = null;
		}
		// iterative calculation: repeat until the values change less than the tolerance
		if (this.iterative && circular) {
			this.evaluator.status = 0;
			int n5 = this.maxIter;
			boolean converged = false;
			// At most maxIter rounds; each round walks the whole wait list and re-evaluates cells
			// for which hasState(12288), the marks 4096 and 8192 together, is true. A round
			// converges when every such cell moved by less than tolerance: with tolerance 0.001,
			// 1.0 to 1.0005 passes but 1.0 to 1.01 does not. A value read as NaN never passes, so
			// such a cell uses up every round.
			for (; n5 > 0 && !converged; n5--) {
				converged = true;
				this.queueHead = this.waitHead;
				while (this.queueHead != null) {
					if (this.queueHead.hasState(12288)) {
						Sheet host = this.queueHead.host;
						int n7 = this.queueHead.index;
						int n8 = this.queueHead.kind & 0xffff;
						double d = this.getCellNumber(this.queueHead);
						this.evaluator.recalcCell(host, n7, n8, this.queueHead);
						converged &= Math.abs(this.getCellNumber(this.queueHead) - d) < this.tolerance;
					}
					this.queueHead = (ObjectValue) this.queueHead.nextRef;
				}
			}
		}
		return true;
	}

	/**
	 * Appends to the tail of the queue; the new cell's nextRef is cleared, so a cell taken from
	 * another list loses its old successor.
	 */
	private void appendQueue(ObjectValue tvalue) {
		if (this.queueHead == null) {
			tvalue.prevRef = null;
			this.queueHead = tvalue;
		} else {
			tvalue.prevRef = this.queueTail;
			this.queueTail.nextRef = tvalue;
		}
		tvalue.nextRef = null;
		this.queueTail = tvalue;
	}

	/**
	 * Unlinks the cell from its place and relinks it as the new head, so it is evaluated next.
	 */
	private void moveToFront(ObjectValue tvalue) {
		if (tvalue == this.queueHead) {
			return;
		}
		ObjectValue tvalue2 = (ObjectValue) tvalue.nextRef;
		ObjectValue tvalue3 = (ObjectValue) tvalue.prevRef;
		if (tvalue2 != null) {
			tvalue2.prevRef = tvalue3;
		}
		if (tvalue3 != null) {
			tvalue3.nextRef = tvalue2;
		}
		this.queueHead.prevRef = tvalue;
		tvalue.nextRef = this.queueHead;
		tvalue.prevRef = null;
		this.queueHead = tvalue;
	}

	/**
	 * Appends to the wait list; public so that appendCell can hand in a cell from outside.
	 */
	public void appendWait(ObjectValue tvalue) {
		if (this.waitHead == null) {
			tvalue.prevRef = null;
			this.waitHead = tvalue;
		} else {
			tvalue.prevRef = this.waitTail;
			this.waitTail.nextRef = tvalue;
		}
		tvalue.nextRef = null;
		this.waitTail = tvalue;
	}

	/**
	 * Unlinks a cell from the wait list and clears its 16384 mark; with an empty wait list nothing
	 * changes, the mark included. A middle cell is unlinked only when both neighbours point back
	 * to it, so a cell not on the list leaves the list untouched.
	 */
	protected void removeWait(ObjectValue tvalue) {
		if (this.waitHead == null) {
			return;
		}
		tvalue.setStateBit(false, 16384);
		if (tvalue == this.waitHead) {
			if (this.waitHead == this.waitTail) {
				this.waitHead = null;
				this.waitTail = null;
			} else {
				this.waitHead = (ObjectValue) this.waitHead.nextRef;
				this.waitHead.prevRef = null;
			}
			return;
		}
		if (tvalue == this.waitTail) {
			this.waitTail = (ObjectValue) this.waitTail.prevRef;
			this.waitTail.nextRef = null;
			return;
		}
		ObjectValue tvalue2 = (ObjectValue) tvalue.nextRef;
		ObjectValue tvalue3 = (ObjectValue) tvalue.prevRef;
		if (tvalue2 == null || tvalue2.prevRef != tvalue) {
			return;
		}
		if (tvalue3 == null || tvalue3.nextRef != tvalue) {
			return;
		}
		tvalue2.prevRef = tvalue3;
		tvalue3.nextRef = tvalue2;
	}

	/**
	 * The column is stored as a short in kind; readers mask it with 0xffff to get it back as a
	 * non-negative int.
	 */
	private void initCell(ObjectValue tvalue, Cell2 cell2, int n, int n0) {
		tvalue.host = cell2;
		tvalue.index = n;
		tvalue.kind = (short) n0;
	}

	/**
	 * Marks formula cells of the range with 1024 without queueing them; kind 3 cells and cells
	 * already marked are left alone.
	 */
	private void markCellsDirty(Sheet rangeVector, CellRange cellRange) {
		int n = cellRange.getStartRow();
		int n2 = cellRange.getStartColumn();
		int n3 = cellRange.getEndRow();
		int n4 = cellRange.getEndColumn();
		int n5 = n;
		while (n5 <= n3) {
			int n6 = n2;
			while (n6 <= n4) {
				Object object = rangeVector.getValueAt(n5, n6);
				if (object instanceof ObjectValue) {
					ObjectValue tvalue = (ObjectValue) object;
					if (!(tvalue.hasState(1024) || tvalue.getKind() == 3)) {
						tvalue.setStateBit(true, 1024);
					}
				}
				++n6;
			}
			++n5;
		}
	}

	/**
	 * Marks the range and the regions the store returns as its dependents, so a later markAllDirty
	 * with bl false queues them; nothing is evaluated here.
	 */
	private void markRangeDirty(Cell2 cell2, int n, int n0, int n1, int n2) {
		this.range.set(n, n0, n1, n2);
		this.markCellsDirty(cell2, this.range);
		Bucket bucket = this.store.findDependents(cell2, this.range, true);
		while (bucket != null) {
			this.markCellsDirty(cell2, bucket.region);
			bucket = bucket.next;
		}
	}

	private void releaseDirty(Bucket bucket) {
		// the fixed primary bucket stays this calculation's own: pooled, the store would hand it out
		// again while recalcCellRange refills it, and the dirty list would run in a cycle
		if (bucket != this.primary) {
			this.store.releaseBucket(bucket);
		}
	}

	private void releaseDirtyList(Bucket bucket) {
		Bucket bucket2;
		Bucket bucket3 = bucket;
		while (bucket3 != null) {
			bucket2 = bucket3.next;
			this.releaseDirty(bucket3);
			bucket3 = bucket2;
		}
	}

	/**
	 * Type code for valuesEqual: 0 null, 1 Number, 2 Boolean, 3 String, -1 anything else.
	 */
	private int valueType(Object object) {
		if (object == null) {
			return 0;
		}
		if (object instanceof Number) {
			return 1;
		}
		if (object instanceof Boolean) {
			return 2;
		}
		if (object instanceof String) {
			return 3;
		}
		return -1;
	}

	/**
	 * Equal only for matching type codes; values of code -1 are never equal, even to themselves.
	 * Numbers compare as doubles, so Integer 2 equals Double 2.0, while NaN equals nothing.
	 */
	public boolean valuesEqual(Object object, Object object2) {
		int n = this.valueType(object);
		if (n == this.valueType(object2)) {
			switch (n) {
				case 0: {
					return true;
				}
				case 1: {
					if (((Number) object).doubleValue() == ((Number) object2).doubleValue()) {
						return true;
					}
					return false;
				}
				case 2: {
					// !a ^ b is true exactly when a and b are equal: true and true give false ^
					// true = true.
					return !(Boolean) object ^ (Boolean) object2;
				}
				case 3: {
					return ((String) object).equals(object2);
				}
			}
		}
		return false;
	}

	/**
	 * Number used by the iterative convergence test: null gives 0, numbers their double, text goes
	 * through NumberParser, booleans give 1 or 0, anything else NaN.
	 */
	private double getCellNumber(ObjectValue tvalue) {
		Object object = tvalue.getRawValue();
		if (object == null) {
			return 0.0;
		}
		if (object instanceof Number) {
			return ((Number) object).doubleValue();
		}
		if (object instanceof String) {
			return NumberParser.parseNumber((String) object);
		}
		if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue() ? 1.0 : 0.0;
		}
		return Double.NaN;
	}

	/**
	 * Starts a run: mode returns to 4 (all sheets), the store begins and trackDeps is read from
	 * whether the system has formula cells. primary, secondary and the queue are not touched here.
	 */
	private void beginCalc(IWorkbook document) {
		this.running = true;
		this.mode = 4;
		this.sheet = (Workbook) document;
		AppSystem system = this.sheet.getOwner().getSystem();
		this.store.begin();
		this.initDeps(system);
		this.onBeginHook();
		if (debug) {
			this.startNanos = System.nanoTime();
		}
	}

	private void initDeps(AppSystem system) {
		this.trackDeps = CellValues.hasFormulaCells(system);
	}

	/**
	 * Unless suppressed, collects links at the cell, clears its flags when trackDeps is on, and
	 * adds the sheet to touched the first time it is seen in this run.
	 */
	private void registerCell(Sheet cell, int row, int column) {
		if (this.suppressed) {
			return;
		}
		LinkOps.collectLinksAt(cell.getChangeLog(), row, column);
		if (this.trackDeps) {
			CellValues.clearCellFlags(cell, row, column);
		}
		if (!cell.isTouched()) {
			cell.setTouched(true);
			this.touched.add(cell);
		}
	}

	/**
	 * Called from endCalc: schedules link updates, refreshes all sheets when formula cells were
	 * tracked, then refreshes each touched sheet once, last added first, and clears its touched
	 * flag.
	 */
	private void unregisterCells(AppSystem system, boolean all) {
		if (this.suppressed) {
			return;
		}
		LinkOps.scheduleLinkUpdate(system);
		if (this.trackDeps) {
			CellValues.refreshAllSheets(system, all);
			this.trackDeps = false;
		}
		if (this.touched.isEmpty()) {
			return;
		}
		int n2 = this.touched.size() - 1;
		while (n2 >= 0) {
			Sheet cell2 = (Sheet) this.touched.get(n2);
			cell2.refresh();
			cell2.setTouched(false);
			--n2;
		}
		this.touched.clear();
	}

	/**
	 * The warning check reads skipNext before anything is reset, and notifyChanged needs sheet,
	 * which resetState sets to null, so these steps must stay in this order; calcPending, valid
	 * and formulaAdjusted are cleared last.
	 */
	private void endCalc(AppSystem vector) {
		this.checkNaturalWarning();
		this.unregisterCells(vector, true);
		this.sheet.notifyChanged(this.sheet, 16777216L);
		this.resetState();
		this.calcPending = false;
		this.valid = false;
		this.formulaAdjusted = false;
		this.debugPrint(" calc time: " + (System.nanoTime() - this.startNanos) + "\n");
	}

	/**
	 * Records a circular cell as the key row << 32 | column in the sheet's iterationRefs: row 3,
	 * column 5 gives 3 * 4294967296 + 5 = 12884901893. A sheet's first key marks it pending and
	 * adds it to pendingCells once; a TilePoint goes into conflicts only when collecting outside
	 * iterative mode.
	 */
	private void recordIteration(Cell2 cell2, int n, int n0, boolean bl) {
		if (bl && !this.iterative) {
			this.conflicts.add(new TilePoint(cell2, n, n0));
		}
		long l = (long) n << 32 | n0;
		RefBitSet dirtyBitSet = cell2.iterationRefs;
		if (dirtyBitSet == null) {
			dirtyBitSet = new RefBitSet();
			cell2.iterationRefs = dirtyBitSet;
		}
		if (dirtyBitSet.isEmpty()) {
			cell2.setIterationPending(true);
			this.pendingCells.add(cell2);
		}
		dirtyBitSet.add(l);
	}

	/**
	 * Run at the start of runTopo: forgets the keys and conflicts of the last run and moves
	 * skipNext into wasGrouped before clearing it.
	 */
	private void clearIterState() {
		int n = this.pendingCells.size() - 1;
		while (n >= 0) {
			Cell2 cell2 = (Cell2) this.pendingCells.get(n);
			cell2.setIterationPending(false);
			cell2.iterationRefs.clear();
			--n;
		}
		this.pendingCells.clear();
		this.conflicts.clear();
		this.wasGrouped = this.skipNext;
		this.skipNext = false;
	}

	public ArrayList getCollected() {
		return this.conflicts;
	}

	/**
	 * Drops the reuse state in any case. If circular references are pending, the keys of this
	 * workbook's own and linked sheets are forgotten, skipNext ends when no pending sheet remains,
	 * and this workbook's conflicts are removed; the workbook's pending flag is cleared when
	 * either happened.
	 */
	public void clearConflictsOp(IWorkbook rangeVector) {
		this.calcPending = false;
		this.snapshot = null;
		this.valid = false;
		if (!this.skipNext) {
			return;
		}
		Vector vector = rangeVector.getSheets();
		Vector vector2 = rangeVector.getLinkedSheets();
		Vector all;
		if (vector2 == null) {
			all = vector;
		} else {
			all = new Vector();
			all.addAll(vector);
			all.addAll(vector2);
		}
		boolean bl = false;
		int n = all.size() - 1;
		while (n >= 0) {
			Sheet cell2 = (Sheet) all.get(n);
			if (cell2.isIterationPending()) {
				this.pendingCells.remove(cell2);
				((Cell2) cell2).setIterationPending(false);
				((Cell2) cell2).iterationRefs.clear();
			}
			--n;
		}
		if (this.pendingCells.isEmpty()) {
			bl = true;
			this.skipNext = false;
		}
		n = this.conflicts.size() - 1;
		while (n >= 0) {
			if (((TilePoint) this.conflicts.get(n)).owner.getWorkbook() == rangeVector) {
				bl = true;
				this.conflicts.remove(n);
			}
			--n;
		}
		if (bl) {
			rangeVector.setIterationPending(false);
		}
	}

	/**
	 * Shows the warning only for a run that found circular references when the previous run found
	 * none and iterative mode is off; one markSkipNext call skips one check, and nothing shows
	 * while the application exits. Suppression is lifted just for the dialog.
	 */
	private void checkNaturalWarning() {
		if (AppSystem.exiting) {
			return;
		}
		if (this.grouped) {
			this.grouped = false;
			return;
		}
		if (this.skipNext && !this.wasGrouped && !this.iterative) {
			boolean bl = MessageDialog.isSuppressed();
			MessageDialog.setSuppressed(false);
			MessageDialog.showErrorCode("W10151");
			MessageDialog.setSuppressed(bl);
		}
	}

	/**
	 * Returns -2 when no circular references are pending, -1 when this sheet has no recorded key,
	 * the cell's own key when it carries mark 4096, otherwise the entry at index 0 of the sheet's
	 * key set.
	 */
	public long getDependencyKeyOp(Sheet rangeVector, int n, int n0) {
		if (this.skipNext) {
			RefBitSet dirtyBitSet = ((Cell2) rangeVector).iterationRefs;
			if (dirtyBitSet == null || dirtyBitSet.isEmpty()) {
				return -1L;
			}
			Object cellValue = rangeVector.getValueAt(n, n0);
			if (cellValue instanceof ObjectValue && ((ObjectValue) cellValue).hasState(4096)) {
				return (long) n << 32 | n0;
			}
			return dirtyBitSet.get(0);
		}
		return -2L;
	}

	private void onBeginHook() {
	}

	public void markSkipNext() {
		this.grouped = true;
	}

	/**
	 * Clears the queue, scan cursor, dirty list and primary, resets the evaluator and empties the
	 * store, also clearing its data for currentSheet when clearLocal is set. The wait list,
	 * snapshot and circular-reference state are kept.
	 */
	public void resetState() {
		this.sheet = null;
		this.headCell = null;
		this.lastCell = null;
		this.cursor = null;
		this.queueHead = null;
		this.queueTail = null;
		this.primary.key = null;
		this.primary.next = null;
		this.secondary = null;
		this.dirtyList = null;
		this.running = false;
		this.evaluator.reset();
		if (clearLocal) {
			this.store.clearSheet(this.currentSheet);
		}
		this.store.clear();
		this.currentSheet = null;
	}

	private void debugPrint(String text) {
		if (debug) {
			System.out.print(text);
		}
	}
}
