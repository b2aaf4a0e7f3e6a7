/*
 * Decodes compact command strings and applies them to a document's workbook, change logs and
 * linked objects. A command carries 'S' at index 0, '0' at index 1 and a kind character at index 2
 * that picks the branch; cell commands add an opcode at index 3, and parameters start at index 4.
 * Each handler reads its fields in order with a running index. Two-character fields are decoded
 * through CellOps.decodeIndex, and single characters are taken as raw values. execute passes -1
 * for the cell range, while executeOnTarget forwards a range and then marks the workbook's current
 * item dirty.
 */
package app.dialog3;

import app.door.check.CellCommands;
import app.shape.impl.ShapeObject;
import app.base.text.model.CalcContext;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.export.file.ExportContext;
import app.export.csv.CsvExporter;
import emo.commonkit.image.ImageUtils;
import app.office.convert.OfficeFile;
import app.table.selection.SelectionTracker;
import app.table.selection.TypeCodes;
import emo.file.print.UnitConverter;
import app.editor.toolstate.AppLookup;
import emo.doors.CellOps;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.doors.DocumentManager;
import emo.sheet.Cell2;
import emo.ss1.SheetOps;
import emo.ss1.Workbook;
import app.system.AppSystem;
import app.system.ErrorLog;
import app.system.SystemPaths;
import emo.system.link.object.ObjectLinker;

import java.io.File;
import java.util.Vector;

public class MacroRunner {

	/**
	 * execute ignores any command whose first character differs from PREFIX, and dispatch ignores
	 * any whose second character differs from CHECK_DIGIT.
	 */
	public static final char PREFIX = 'S';

	public static final char CHECK_DIGIT = '0';

	// 命令分类标识
	public static final char KIND_CELL = 'e';
	public static final char KIND_SHAPE = 's';
	public static final char KIND_WINDOW = 'w';
	public static final char KIND_PAGE = 'p';

	// 前三码分支字符串
	public static final String CELL_PREFIX = "S0e";
	public static final String SHAPE_PREFIX = "S0s";
	public static final String WINDOW_PREFIX = "S0w";
	public static final String PAGE_PREFIX = "S0p";

	// 单元格命令操作码
	public static final char OP_0 = 0;
	public static final char OP_1 = 1;
	public static final char OP_2 = 2;
	public static final char OP_3 = 3;
	public static final char OP_4 = 4;
	public static final char OP_5 = 5;
	public static final char OP_6 = 6;
	public static final char OP_7 = 7;
	public static final char OP_8 = 8;
	public static final char OP_9 = 9;
	public static final char OP_10 = 10;
	public static final char OP_11 = 11;
	public static final char OP_12 = 12;
	public static final char OP_13 = 13;
	public static final char OP_14 = 14;
	public static final char OP_15 = 15;
	public static final char OP_16 = 16;

	// 参数解码起始位
	public static final int DATA_OFFSET = 4;

	/**
	 * The macro functions of the document (callable by name from formulas). STAND-IN: no macro
	 * language engine is in this tree, so a document holds no macro functions (null).
	 */
	public static app.macro.MacroInfo[] getMacros(final AppDocument doc) {
		return null;
	}

	/**
	 * Calls the named macro function of the document with the arguments; null when it gives no value.
	 * STAND-IN: no macro language engine is in this tree (getMacros lists none), so no call gives a value.
	 */
	public static Object callMacro(final AppDocument doc, final String name, final app.macro.MacroValue[] args) {
		return null;
	}

	/**
	 * @param doc     文档上下文
	 * @param command 命令
	 * @param user    附加数据
	 */
	public static void execute(final AppDocument doc, final String command, final Object user) {
		// 排除非标准化命令
		if (command.charAt(0) != PREFIX)
			return;
		// 解码并调用命令处理程序
		dispatch(doc, command, user, -1, -1, -1, -1);
	}

	/**
	 * Unlike execute, this skips the 'S' check and forwards the given rows and columns, which only
	 * the shape branch uses. After dispatch returns, the workbook's current item is marked dirty.
	 */
	public static void executeOnTarget(final Workbook sheet, final String command, final Object user,
			final int minRow, final int minCol, final int maxRow, final int maxCol) {
		// 解码并调用命令处理程序
		dispatch(sheet.getDocument(), command, user, minRow, minCol, maxRow, maxCol);
		if (sheet != null)
			sheet.getCurrentItem().markDirty(16777216L);
	}

	/**
	 * The command needs at least three characters. Window commands go with their user data to
	 * SelectionTracker, and page commands reach ignorePage, whose body is empty. Any other kind
	 * character is dropped.
	 */
	private final static void dispatch(final AppDocument doc, final String command, final Object user, final int minRow,
			final int minCol, final int maxRow, final int maxCol) {
		// 排除不具备标识码的命令
		if (command.charAt(1) != CHECK_DIGIT)
			return;
		// 标识码分支调用
		switch (command.charAt(2)) {
		case KIND_CELL:
			dispatchCellOp(doc, command);
			break;
		case KIND_SHAPE:
			CellCommands.dispatch(doc.getWorkbook(), command, user, minRow, minCol, maxRow, maxCol);
			break;
		case KIND_WINDOW:
			forwardToHandler(doc, command, user);
			break;
		case KIND_PAGE:
			ignorePage(doc, command);
			break;
		}
	}

	/**
	 * Opcodes are compared with character codes 0 to 16, not digit characters. A command choosing
	 * applyCellFormat therefore carries the character with code 3 at index 3; the digit '3' has
	 * code 51 and matches no case.
	 */
	private final static void dispatchCellOp(final AppDocument doc, final String command) {
		// 操作码分支调用
		switch (command.charAt(3)) {
		case OP_0:
			setCursorChar(doc, command);
			break;
		case OP_1:
			setRowHeight(doc, command);
			break;
		case OP_2:
			setColumnWidth(doc, command);
			break;
		case OP_3:
			applyCellFormat(doc, command);
			break;
		case OP_4:
			applyCellBorder(doc, command);
			break;
		case OP_5:
			applyCellAlign(doc, command);
			break;
		case OP_6:
			applyCellColor(doc, command);
			break;
		case OP_7:
			applyCellSpan(doc, command);
			break;
		case OP_8:
			applyCellSpanExtended(doc, command);
			break;
		case OP_9:
			applyCellPadding(doc, command);
			break;
		case OP_10:
			applyCellMerge(doc, command);
			break;
		case OP_11:
			moveRow(doc, command);
			break;
		case OP_12:
			applyTextFormat(doc, command);
			break;
		case OP_13:
			applyTextStyle(doc, command);
			break;
		case OP_14:
			copyPageRange(doc, command);
			break;
		case OP_15:
			insertImageFile(doc, command);
			break;
		case OP_16:
			importFile(doc, command);
			break;
		}
	}

	private final static void forwardToHandler(final AppDocument doc, final String command, final Object user) {
		SelectionTracker.dispatchEncodedCommand(command, user);
	}

	private final static void ignorePage(final AppDocument doc, final String command) {

	}

	/**
	 * Reads one raw character. Without a workbook, it constructs a new Sheet from the document and
	 * that character; otherwise it passes the character to setActiveSheet.
	 */
	private final static void setCursorChar(final AppDocument doc, final String data) {
		IWorkbook sd = doc.getWorkbook();
		char ch = data.charAt(DATA_OFFSET);
		if (sd == null)
			new Sheet(doc, ch);
		else
			sd.setActiveSheet(ch);
	}

	/**
	 * Characters 4 and 5 decode to the height. With no workbook, a Sheet built from the document
	 * and 0 receives the value. setColumnWidth does the same for width.
	 */
	private final static void setRowHeight(final AppDocument doc, final String data) {
		int i = 4;

		IWorkbook sd = doc.getWorkbook();
		if (sd == null)
			sd = new Sheet(doc, 0);
		// 解码行高
		int value = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));

		sd.setRowHeight(value);
	}

	private final static void setColumnWidth(final AppDocument doc, final String data) {
		int i = 4;

		IWorkbook sd = doc.getWorkbook();
		if (sd == null)
			sd = new Sheet(doc, 0);
		int value = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));

		sd.setColumnWidth(value);
	}

	/**
	 * Characters 4 and 5 give a change-log id, 6 a position and 7 a length. A zero length becomes
	 * 65536, and any other length becomes its character code, so code 5 gives 5. An id with no
	 * change log does nothing. The next three methods share this layout and differ only in the
	 * setter they call.
	 */
	private final static void applyCellFormat(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos = data.charAt(i++);
		char len = data.charAt(i++);
		int nf = len == 0 ? 65536 : len;

		ChangeLog log = doc.getChangeLog(id);
		if (log != null)
			log.setAttrA(pos, nf);
	}

	private final static void applyCellBorder(final AppDocument doc, final String data) {
		int i = 4;

		int id$ = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos = data.charAt(i++);
		char len = data.charAt(i++);
		int nf$ = len == 0 ? 65536 : len;

		ChangeLog log$ = doc.getChangeLog(id$);
		if (log$ != null)
			log$.setAttrB(pos, nf$);
	}

	private final static void applyCellAlign(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos = data.charAt(i++);
		char len = data.charAt(i++);
		int nf = len == 0 ? 65536 : len;

		ChangeLog log = doc.getChangeLog(id);
		if (log != null)
			log.setAttrC(pos, nf);
	}

	private final static void applyCellColor(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos = data.charAt(i++);
		char len = data.charAt(i++);
		int nf = len == 0 ? 65536 : len;

		ChangeLog log = doc.getChangeLog(id);
		if (log != null)
			log.setAttrD(pos, nf);
	}

	/**
	 * Characters 4 and 5 give the id, followed by pos0, len0, pos1 and len1, so the command needs
	 * ten characters. pos0 and len0 pass through unchanged, while pos1 and len1 follow the
	 * zero-to-65536 rule: codes 0 and 2 give 65536 and 2. The next three methods repeat this and
	 * call setRangeB, setRangeC and setRangeD.
	 */
	private final static void applyCellSpan(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos0 = data.charAt(i++);
		char len0 = data.charAt(i++);
		char pos1 = data.charAt(i++);
		char len1 = data.charAt(i++);
		int nf0 = pos1 == 0 ? 65536 : pos1;
		int nf1 = len1 == 0 ? 65536 : len1;

		ChangeLog log = doc.getChangeLog(id);
		if (log != null)
			log.setRangeA(pos0, len0, nf0, nf1);
	}

	private final static void applyCellSpanExtended(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos0 = data.charAt(i++);
		char len0 = data.charAt(i++);
		char pos1 = data.charAt(i++);
		char len1 = data.charAt(i++);
		int nf0 = pos1 == 0 ? 65536 : pos1;
		int nf1 = len1 == 0 ? 65536 : len1;

		ChangeLog log = doc.getChangeLog(id);
		if (log != null)
			log.setRangeB(pos0, len0, nf0, nf1);
	}

	private final static void applyCellPadding(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos0 = data.charAt(i++);
		char len0 = data.charAt(i++);
		char pos1 = data.charAt(i++);
		char len1 = data.charAt(i++);
		int nf0 = pos1 == 0 ? 65536 : pos1;
		int nf1 = len1 == 0 ? 65536 : len1;

		ChangeLog log = doc.getChangeLog(id);
		if (log != null)
			log.setRangeC(pos0, len0, nf0, nf1);
	}

	private final static void applyCellMerge(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos0 = data.charAt(i++);
		char len0 = data.charAt(i++);
		char pos1 = data.charAt(i++);
		char len1 = data.charAt(i++);
		int nf0 = pos1 == 0 ? 65536 : pos1;
		int nf1 = len1 == 0 ? 65536 : len1;

		ChangeLog log = doc.getChangeLog(id);
		if (log != null)
			log.setRangeD(pos0, len0, nf0, nf1);
	}

	/**
	 * Characters 4 and 5 give the sheet id, and 6 and 7 give the target passed to moveSheets with
	 * the id in a one-element array. The document must have a workbook here.
	 */
	private final static void moveRow(final AppDocument doc, final String data) {
		int i = 4;

		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		int nf = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));

		doc.getWorkbook().moveSheets(nf, new int[] { id });
	}

	/**
	 * Character 4 is a flag, true only for code 1. Then 5 and 6 give the sheet id, 7 and 8 are raw
	 * values, 9 and 10 decode to sub, and 11 is a length, twelve characters in all. Nothing
	 * happens without a workbook. applyTextStyle reads the same layout but calls setTextStyle
	 * without the Cell2 cast.
	 */
	private final static void applyTextFormat(final AppDocument doc, final String data) {
		int i = 4;

		boolean flag = data.charAt(i++) == 1;
		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char pos = data.charAt(i++);
		char nf = data.charAt(i++);
		int sub = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char len = data.charAt(i++);
		// 设置格式
		IWorkbook sd = doc.getWorkbook();
		if (sd != null) {
			Cell2 cell = (Cell2) sd.getSheetById(id);

			cell.getAttrTable().setTextFormat(pos, nf, sub, len, flag);
		}
	}

	private final static void applyTextStyle(final AppDocument doc, final String data) {
		int i = 4;

		boolean flag = data.charAt(i++) == 1;
		int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char n0 = data.charAt(i++);
		char n1 = data.charAt(i++);
		int sub = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		char n2 = data.charAt(i++);
		// 设置格式
		IWorkbook sd = doc.getWorkbook();
		if (sd != null)
			sd.getSheetById(id).getAttrTable().setTextStyle(n0, n1, sub, n2, flag);
	}

	/**
	 * Characters 4 and 5 give sub. Logs come from the system's active document, which may differ
	 * from doc, and a null list gives no passes; only types 1 and 3 are copied. Each gets a new
	 * log in doc under sub with the same key. The source partner is attached to the new log's own
	 * partner id and the source to the new log's id, and then that own partner is removed. A
	 * registered calculation context moves to the new log before a refresh, and the flag is copied
	 * last.
	 */
	private final static void copyPageRange(final AppDocument doc, final String data) {
		int i = 4;

		int sub = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));

		AppDocument map = doc.getSystem().getDoorManager().getActiveDocument();
		if (map != null) {
			Vector logs = map.getChangeLogs();
			int len = logs == null ? 0 : logs.size();
			int type;

			for (int j = 0; j < len; j++) {
				ChangeLog log = (ChangeLog) logs.get(j);
				// 只处理类型 1 和 3
				type = log.getType();
				if (type == 1 || type == 3) {
					ChangeLog head = log.getPartner();
					ChangeLog tail = doc.createChangeLog(sub);
					tail.setKey(log.getKey());
					ChangeLog nul = tail.getPartner();
					head.attachTo(nul.getId(), doc);
					log.attachTo(tail.getId(), doc);

					doc.removeLog(nul);
					TypeCodes.registerPair(log, tail);
					// 将关联的计算上下文转到新记录
					CalcContext context = AppLookup.getRegistry().findModel(log);
					if (context != null) {
						AppLookup.getRegistry().removeModel(log);
						// the context's log is the one it is registered under (below)
						AppLookup.getRegistry().registerModel(tail, context);
						AppLookup.getInstance().refresh(doc.getSystem(), 0);
					}
					tail.setFlag(log.getFlag());
				}
			}
		}
	}

	/**
	 * Characters 4 and 5 give sub and 6 and 7 the change-log id, then type, pos, len, nf and the
	 * link mode at 8 to 12. The shape comes from value (pos, nf) and the file from (type, len).
	 * Anything other than an OfficeFile, or a path with no file on disk, ends the command. Any
	 * exception goes to ErrorLog.report and is not rethrown.
	 */
	private final static void insertImageFile(final AppDocument doc, final String data) {
		try {
			int i = 4;

			int sub = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
			int id = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));

			char type = data.charAt(i++);
			char pos = data.charAt(i++);
			char len = data.charAt(i++);
			char nf = data.charAt(i++);
			char sub$ = data.charAt(i++);

			ChangeLog change = doc.getChangeLog(id);
			ShapeObject shape = (ShapeObject) change.getValue(pos, nf);
			Object obj$ = change.getValue(type, len);
			if (obj$ == null || !(obj$ instanceof OfficeFile))
				return;
			String url = ((OfficeFile) obj$).getPath();
			// A path ending in "ezf" has the text from its last "zf" replaced by "of", so "a.ezf"
			// becomes "a.e" + "of" = "a.eof".
			if (url.endsWith("ezf"))
				url = url.substring(0, url.lastIndexOf("zf")).concat("of");
			File file = new File(url);
			// 文件不存在则不处理
			if (!file.exists())
				return;

			IWorkbook sd = doc.getWorkbook();
			ExportContext field = new ExportContext();

			field.open(doc.getSystem(), file, false);

			CsvExporter csv = new CsvExporter(field, file);

			csv.prepare();
			int[] pos$ = csv.computeRange(doc.getSystem(), field, sub$ == 3);
			IWorkbook sd$ = csv.getDocument().getWorkbook();

			csv.release();

			if (sd == null)
				sd = new Sheet(doc);
			int[] idList = SheetOps.linkCellsAt(sd$, sd, sub);
			Sheet item = null;
			// Only odd positions of the id list are checked, and the scan stops at the first empty
			// sheet. Otherwise item is the last odd entry checked, and it stays null when the list
			// has fewer than two entries.
			int num = idList.length;

			// 从奇数位的编号中找到第一个满足条件的项
			for (int j = 1; j < num; j += 2) {
				item = sd.getSheetById(idList[j]);
				if (item.isSheetEmpty())
					break;
			}

			// Mode 1 links a range, using 0, 0, 8, 8 when no range was computed and otherwise
			// passing range elements 0, 2, 1, 3 in that order. Mode 0 links the table, and mode 3
			// links the first current object of the item's cell extension. Other modes link
			// nothing.
			if (sub$ == 1) {
				if (pos$ == null) {
					ObjectLinker.linkRange(shape, item, 0, 0, 8, 8, null);
					return;
				} else
					ObjectLinker.linkRange(shape, item, pos$[0], pos$[2], pos$[1], pos$[3], null);

			}
			else if (sub$ == 0) {
				ObjectLinker.linkTable(item, shape, null);
			}
			else if (sub$ == 3) {
				ObjectLinker.linkShape(((app.comment.CellExtension) item.getCellExtension()).getCurrentObjects()[0], shape, null);
			}
		} catch (Exception localException) {
			ErrorLog.report(localException);
		}
	}

	/**
	 * Character 4 is a page id used as a number, and 5 and 6 give the insert position. The path
	 * joins the directory from SystemPaths.getPath(6), the document name, the page id's value and
	 * ".imp", so name "Book" with page code 2 gives "Book2.imp". The loaded document is inserted
	 * into doc, then refreshAll runs.
	 */
	private static void importFile(final AppDocument doc, final String data) {
		int i = 4;

		char pageId = data.charAt(i++);
		int sub = CellOps.decodeIndex(data.charAt(i++), data.charAt(i++));
		String path = SystemPaths.getPath(6) + File.separatorChar + doc.getName() + (int) pageId + ".imp";

		AppSystem system = doc.getSystem();
		// 导入文档
		DocumentManager.insertDocument(FileCopier.loadDocument(system, path, false), doc, -1, sub, true, path);

		system.getDoorManager().refreshAll();
	}

}
