package app.style2.format;

import java.awt.Color;
import app.style2.TextStyle;
import app.editor.IWorkbook;
import app.sheet.util.EmbedHelper;
import app.system.AppSystem;
import emo.doors.undo.CellCommand;
import app.text.style.group.GroupManager;

/**
 * Hooks that the sheet commands call after they changed the sheet: each tells the macro
 * recorder (GroupManager) the step, which keeps it while recording is on.
 */
public final class FormatUtil {

	private FormatUtil() {
	}

	/** Rows (isRow) or columns were grouped. */
	public static void notifyGroupChanged(AppSystem system, boolean isRow) {
		GroupManager.recordStep(isRow ? "groupRows" : "groupColumns");
	}

	/** Rows (isRow) or columns were ungrouped. */
	public static void notifyGroupStateChanged(AppSystem system, boolean isRow) {
		GroupManager.recordStep(isRow ? "ungroupRows" : "ungroupColumns");
	}

	/** The outline of the selection was cleared. */
	public static void notifyLayoutChanged(AppSystem system) {
		GroupManager.recordStep("clearOutline");
	}

	/** The detail of the selected groups was hidden. */
	public static void notifyRangeChanged(AppSystem system) {
		GroupManager.recordStep("hideDetail");
	}

	/** The detail of the selected groups was shown. */
	public static void notifyRangeExpanded(AppSystem system) {
		GroupManager.recordStep("showDetail");
	}

	/** A block of rows x columns was dragged from (row, column) to (toRow, toColumn). */
	public static void notifyDragMove(AppSystem system, int row, int column, int rows, int columns, int toRow, int toColumn) {
		GroupManager.recordStep("moveRange", row, column, rows, columns, toRow, toColumn);
	}

	/** A cut block was inserted at (toRow, toColumn), shifting cells down (shiftDown) or right. */
	public static void notifyInsertCut(AppSystem system, int row, int column, int rows, int columns, int toRow, int toColumn, boolean shiftDown) {
		GroupManager.recordStep(shiftDown ? "insertCutCellsDown" : "insertCutCellsRight", row, column, rows, columns, toRow, toColumn);
	}

	/** A link to copied cells was pasted (LinkOps). */
	public static void refreshFormat(AppSystem system) {
		GroupManager.recordStep("pasteLink");
	}

	/** A hyperlink was set on the selected cells (LinkOps). */
	public static void refreshLinks(AppSystem system) {
		GroupManager.recordStep("hyperlink");
	}

	/** A fill of the given kind (AbstractFill.getKind) was applied to the selection. */
	public static void refresh(AppSystem system, int kind) {
		GroupManager.recordStep("fill", kind);
	}

	// ---- cell format commands (CellFormatActions) ----

	public static void recordBold(AppSystem system, boolean bold) {
		GroupManager.recordStep("bold", Boolean.valueOf(bold));
	}

	public static void recordItalic(AppSystem system, boolean italic) {
		GroupManager.recordStep("italic", Boolean.valueOf(italic));
	}

	public static void recordFontName(AppSystem system, String name) {
		GroupManager.recordStep("fontName", name);
	}

	public static void recordFontSize(AppSystem system, double size) {
		GroupManager.recordStep("fontSize", Double.valueOf(size));
	}

	public static void recordFontColor(AppSystem system, Color color) {
		GroupManager.recordStep("fontColor", color);
	}

	/** A fill colour was set on the selected object. */
	public static void recordFillColor(AppSystem system, Color color) {
		GroupManager.recordStep("fillColor", color);
	}

	public static void recordStyle(AppSystem system, String name) {
		GroupManager.recordStep("style", name);
	}

	public static void recordTextStyle(AppSystem system, TextStyle style) {
		GroupManager.recordStep("textStyle", style);
	}

	public static void recordUnderline(AppSystem system, int type, Color color) {
		GroupManager.recordStep("underline", Integer.valueOf(type), color);
	}

	public static void recordUnderlineColor(AppSystem system, Color color) {
		GroupManager.recordStep("underlineColor", color);
	}

	public static void recordEffect(AppSystem system, int type, boolean on) {
		GroupManager.recordStep("effect", Integer.valueOf(type), Boolean.valueOf(on));
	}

	public static void recordWrapText(AppSystem system) {
		GroupManager.recordStep("wrapText");
	}

	public static void recordAlignLeft(AppSystem system) {
		GroupManager.recordStep("alignLeft");
	}

	public static void recordAlignCenter(AppSystem system) {
		GroupManager.recordStep("alignCenter");
	}

	public static void recordAlignRight(AppSystem system) {
		GroupManager.recordStep("alignRight");
	}

	public static void recordBorderNone(AppSystem system) {
		GroupManager.recordStep("borderNone");
	}

	public static void recordBorderAll(AppSystem system) {
		GroupManager.recordStep("borderAll");
	}

	public static void recordBorderOutside(AppSystem system) {
		GroupManager.recordStep("borderOutside");
	}

	public static void recordBorderInside(AppSystem system) {
		GroupManager.recordStep("borderInside");
	}

	public static void recordBorderTop(AppSystem system) {
		GroupManager.recordStep("borderTop");
	}

	public static void recordBorderBottom(AppSystem system) {
		GroupManager.recordStep("borderBottom");
	}

	public static void recordLocked(AppSystem system, boolean locked) {
		GroupManager.recordStep("locked", Boolean.valueOf(locked));
	}

	public static void recordCurrency(AppSystem system, int type) {
		GroupManager.recordStep("currency", Integer.valueOf(type));
	}

	public static void recordPercent(AppSystem system) {
		GroupManager.recordStep("percent");
	}

	public static void recordThousands(AppSystem system) {
		GroupManager.recordStep("thousands");
	}

	public static void recordIncreaseDecimal(AppSystem system) {
		GroupManager.recordStep("increaseDecimal");
	}

	public static void recordDecreaseDecimal(AppSystem system) {
		GroupManager.recordStep("decreaseDecimal");
	}

	public static void recordClearFormat(AppSystem system) {
		GroupManager.recordStep("clearFormat");
	}

	// ---- clear and merge commands (emo.ss1.Workbook) ----

	public static void onClearCells(AppSystem system) {
		GroupManager.recordStep("clearAll");
	}

	public static void onClearFormats(AppSystem system) {
		GroupManager.recordStep("clearFormats");
	}

	public static void onClearContents(AppSystem system) {
		GroupManager.recordStep("clearContents");
	}

	/** The comments of the selection were removed (LayoutUtils). */
	public static void onClearComments(AppSystem system) {
		GroupManager.recordStep("clearComments");
	}

	/** Cells were merged (across: each row of the selection on its own). */
	public static void onMergeCells(AppSystem system, boolean across) {
		GroupManager.recordStep(across ? "mergeAcross" : "mergeCells");
	}

	/** Cells were merged and centred. */
	public static void onMergeRange(AppSystem system) {
		GroupManager.recordStep("mergeCenter");
	}

	public static void onUnmergeCells(AppSystem system) {
		GroupManager.recordStep("unmergeCells");
	}

	// ---- insert and delete cells (emo.ss1.Spreadsheet): the shift direction, or Down/Right for whole rows/columns ----

	public static void deleteCellsUp(AppSystem system) {
		GroupManager.recordStep("deleteCellsUp");
	}

	public static void deleteCellsLeft(AppSystem system) {
		GroupManager.recordStep("deleteCellsLeft");
	}

	public static void deleteCellsDown(AppSystem system) {
		GroupManager.recordStep("deleteRows");
	}

	public static void deleteCellsRight(AppSystem system) {
		GroupManager.recordStep("deleteColumns");
	}

	public static void insertCellsUp(AppSystem system) {
		GroupManager.recordStep("insertCellsDown");
	}

	public static void insertCellsLeft(AppSystem system) {
		GroupManager.recordStep("insertCellsRight");
	}

	public static void insertCellsDown(AppSystem system) {
		GroupManager.recordStep("insertRows");
	}

	public static void insertCellsRight(AppSystem system) {
		GroupManager.recordStep("insertColumns");
	}

	/** Cells were consolidated from the references with the function (its list index) and label options. */
	public static void recordConsolidate(AppSystem system, String[] refs, int function, boolean topRow, boolean leftColumn, boolean link) {
		GroupManager.recordStep("consolidate", (Object) refs, Integer.valueOf(function), Boolean.valueOf(topRow),
				Boolean.valueOf(leftColumn), Boolean.valueOf(link));
	}

	/** A value was filled into the selected cells (the title names the command, kind its variant). */
	public static void record(AppSystem system, String title, Object value, int kind) {
		GroupManager.recordStep(title, value, Integer.valueOf(kind));
	}

	/** The input mode of the cell editor: 0 ready, 1 enter, 2 edit. */
	private static int inputMode;

	public static int getInputMode() {
		return inputMode;
	}

	public static void setInputMode(int mode) {
		inputMode = mode;
	}

	/** Puts the step on the book's undo list under the name. */
	public static void fireUndo(CellCommand step, IWorkbook book, String name) {
		if (step != null) {
			EmbedHelper.embedInto(step, book, name);
		}
	}

	/** The status bar statistics (sum/range) were switched: recorded as one step. */
	public static void refreshSummary() {
		GroupManager.recordStep("statusSummary");
	}

	/** The cell styles list changed (styles applied/merged): recorded as one step. */
	public static void refreshStyles() {
		GroupManager.recordStep("refreshStyles");
	}

	/** Subtotals were inserted with the options (resultRef: the written result grid, or null). */
	public static void applyFormat(AppSystem system, app.subtotal.SubtotalOptions options, String resultRef) {
		GroupManager.recordStep("subtotal", Integer.valueOf(options.getOffset()), Integer.valueOf(options.getFunction()),
				options.getColumns(), Boolean.valueOf(options.isPageBreaks()), Boolean.valueOf(options.isSummaryAbove()), resultRef);
	}

	/** The array rows of a subtotal range were committed again: recorded as one step. */
	public static void clearReadOnly(AppSystem system) {
		GroupManager.recordStep("commitArrayRows");
	}
}
