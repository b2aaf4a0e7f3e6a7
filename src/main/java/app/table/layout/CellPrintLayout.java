/*
 * Computes print pagination for a workbook. It decides which sheets to print, splits each sheet's
 * used range, print area or print ranges into page blocks of rows and columns, and builds one
 * TableLayout per sheet, or per print range, plus extra pages that list cell comments. The
 * constructors pick sheet ids with chooseCells and call layoutWithCheck, which fills cellList
 * first in locked mode and then dispatches through layoutByMode to layoutCells or
 * layoutCellsByRow. Those methods reset and accumulate the shared pageCount, can rewrite each
 * sheet's zoom through computeScale, and in counting mode return only the first sheet's page
 * counts. Comment text goes through wrapText, then splitLines, then buildPrintTables, and spare
 * page objects are kept in a small LIFO pool.
 */
package app.table.layout;

import app.autofill.DefinedNameManager;
import app.autofill.RenderCacheHolder;
import app.comment.CellExtension;
import app.sheetformat.SheetPrintPreview;
import app.editor.content.ContentSource;
import app.ui.Attachment;
import app.editor.LinkValue;
import emo.ss1.Sheet;
import app.editor.IWorkbook;
import app.formula.ColumnNames;
import app.print.pagenum.PageNumberRenderer;
import app.editor2.SheetLayout;
import app.sheet.layout.SheetLayoutUtils;
import app.sheet.util.ColorUtil;
import app.sheet.util.DialogFactory;
import app.sheet.util.EmbedHelper;
import app.sheet.util.SheetUtil;
import app.paste.CellRange;
import emo.doors.DocumentUnits;
import emo.doors.event.DoorEvent;
import emo.file.print.PageSetup;
import emo.file.print.PrintOptions;
import emo.file.print.PrintSettings;
import app.system.AppSystem;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

public class CellPrintLayout implements Attachment {
	/**
	 * Sheet ids chosen by chooseCells in the constructors; stays null when no sheet qualifies or
	 * when the constructor taking explicit indexes is used.
	 */
	private int[] cellIds;

	/**
	 * Print ranges of the sheets being laid out, filled by collectCells and read by
	 * layoutCellsByRow, which sizes its per-range arrays from it, so it must be filled before that
	 * method runs.
	 */
	private Vector cellList;

	/**
	 * Together with modeSet and scaled, steers layoutByMode's choice between whole-sheet and
	 * per-range layout; mode is consulted only when modeSet is true.
	 */
	private int mode;

	private boolean modeSet;

	/**
	 * When true, layoutByMode uses whole-sheet layout even in the branch that would otherwise lay
	 * out each print range separately.
	 */
	private boolean scaled;

	/**
	 * Result of the last full layout: one TableLayout per sheet from layoutCells, or one per print
	 * range or chart sheet from layoutCellsByRow.
	 */
	private TableLayout[] pageLayouts;

	/**
	 * Pages counted by the last layout, comment pages included; layoutCells and layoutCellsByRow
	 * reset it to zero when they start.
	 */
	private int pageCount;

	/**
	 * Stack of cleared page objects kept for reuse by obtainPooled and recycle.
	 */
	private LinkValue[] layoutPool;

	/**
	 * Index of the top pooled entry, -1 when the pool is empty.
	 */
	private int poolTop = -1;

	/** The target the layout is attached to (null when detached). */
	private Object target;

	/** The index of the range the layout stands at. */
	private int index;

	/**
	 * Leaves every field at its default; canLayout uses such an instance for a throwaway counting
	 * pass.
	 */
	public CellPrintLayout() {
	}

	/**
	 * Picks sheets like the two-argument constructor, but flag is passed on as the check flag, so
	 * with flag true the layout only totals pageCount and builds no TableLayout objects.
	 */
	public CellPrintLayout(PrintSettings printInfo, IWorkbook book, boolean flag) {
		this.cellIds = chooseCells(book, printInfo, false, -1);
		if (this.cellIds != null)
			layoutWithCheck(printInfo, book, this.cellIds, false, flag);
	}

	/**
	 * Full layout: takes the whole workbook if the first print options ask for it, else the
	 * selected sheets, and builds pageLayouts and items; with no printable sheet nothing is laid
	 * out and pageCount stays 0.
	 */
	public CellPrintLayout(PrintSettings printInfo, IWorkbook book) {
		this.cellIds = chooseCells(book, printInfo, false, -1);
		if (this.cellIds != null)
			layoutPages(printInfo, book, this.cellIds, false);
	}

	/** Lays out the book with the print settings of the print run (its first sheet's settings). */
	public CellPrintLayout(emo.file.print.PrintSession session, IWorkbook book) {
		this(session.getSettings(0), book);
	}

	/** Lays out the given sheet indexes with the print settings of the print run. */
	public CellPrintLayout(emo.file.print.PrintSession session, IWorkbook book, int[] indexes) {
		this(session.getSettings(0), book, indexes);
	}

	/**
	 * Lays out the given sheet ids directly; cellIds is not set here, so getCellIds returns null
	 * afterwards.
	 */
	public CellPrintLayout(PrintSettings printInfo, IWorkbook book, int[] indexes) {
		layoutPages(printInfo, book, indexes, false);
	}

	/**
	 * Answers whether there is anything to print: info chooses between whole-workbook rows and the
	 * selected sheets, then a counting layout runs on a fresh instance so this object's pageCount
	 * and layouts stay as they were; true means the counting pass returned counts.
	 */
	public boolean canLayout(PrintSettings printInfo, PrintOptions info, IWorkbook book) {
		int[] cells = null;
		if (info != null && info.isWholeWorkbook())
			cells = SheetPrintPreview.collectPrintableRows(book);
		else
			cells = findCellIds(book);
		return (cells != null && new CellPrintLayout().layoutPages(printInfo, book, cells, true) != null);
	}

	/**
	 * The counting flag makes the layout methods return just the first sheet's row and column page
	 * counts instead of building pages.
	 */
	private int[] layoutPages(PrintSettings printInfo, IWorkbook book, int[] cells, boolean countOnly) {
		return layoutWithCheck(printInfo, book, cells, countOnly, false);
	}

	/**
	 * collectCells has to run before layoutByMode in locked mode, because the per-range layout
	 * reads cellList; checkOnly stops the layout after pageCount is totalled.
	 */
	private int[] layoutWithCheck(PrintSettings printInfo, IWorkbook book, int[] cells, boolean countOnly, boolean checkOnly) {
		if (EmbedHelper.isLocked())
			collectCells(book, cells);
		return layoutByMode(printInfo, book, cells, countOnly, checkOnly);
	}

	/**
	 * Returns the zoom factor for a page setup: zoom divided by 100 unless fit-to-page is on. For
	 * fit-to-page it estimates the content width and height, derives a starting scale from the
	 * page limits, then lowers it in steps of 0.01 with trial layouts until the page counts fit,
	 * staying between 0.1 and 1.0. The trials write printView's zoom as a side effect.
	 */
	public float computeScale(PageSetup printView, Sheet sheet) {
		if (!printView.isFitToPage())
			return printView.getZoom() / 100F;

		int pageHeight = printView.getFitPagesTall();
		int pageWidth = printView.getFitPagesWide();
		int printW = printView.getPrintableWidth();
		int printH = printView.getPrintableHeight();
		int sheetIdx = sheet.getId();
		int firstRowCol[] = RangeUtil.getDefaultSize(sheet);
		int lastRowCol[] = RangeUtil.computeBounds(sheet);
		// Without a used range there is nothing to fit, so the scale stays 1.
		if (firstRowCol == null || lastRowCol == null)
			return 1.0F;

		// Title rows and title columns repeat on pages, so their extents feed the per-page
		// overhead added below.
		DoorEvent startRef = printView.getTitleRows();
		DoorEvent endRef = printView.getTitleColumns();
		int startRow = startRef == null ? -1 : startRef.getStartRow();
		int startCol = startRef == null ? -1 : startRef.getEndRow();
		int endRow = endRef == null ? -1 : endRef.getStartColumn();
		int endCol = endRef == null ? -1 : endRef.getEndColumn();
		int unfixedRowsH = 0;
		if (endRow != -1 && endCol != -1)
			unfixedRowsH = SheetLayout.getColumnRangeWidth(sheet, endRow, endCol);
		int unfixedColsW = 0;
		if (startRow != -1 && startCol != -1)
			unfixedColsW = SheetLayout.getColumnRangeWidthZoomless(sheet, startRow, startCol);
		int wh[][] = null;
		int w;
		int h;
		// In locked mode the largest print range is measured instead of the used range; wh[1] and
		// wh[2] also serve as the rectangles of the trial layouts below.
		if (EmbedHelper.isLocked()) {
			wh = findLargestBlock(sheet);
			w = wh[0][0];
			h = wh[0][1];
		} else {
			w = SheetLayout.getColumnRangeWidth(sheet, firstRowCol[1], lastRowCol[1]);
			h = SheetLayout.getColumnRangeWidthZoomless(sheet, firstRowCol[0], lastRowCol[0]);
		}
		// Headings appear on every page and titles on every page after the first: (H + T) * P - T
		// equals H * P + T * (P - 1). With headings 30, titles 50 and 2 pages wide, w grows by
		// 110.
		w += ((printView.isPrintHeadings() ? measureRowHeader(lastRowCol[0]) : 0) + unfixedRowsH) * pageWidth - unfixedRowsH;
		h += ((printView.isPrintHeadings() ? getHeaderWidth(sheet) : 0) + unfixedColsW) * pageHeight - unfixedColsW;

		float sc[] = new float[2];

		// A page limit of zero or less, or empty content, leaves that axis free; Float.MAX_VALUE
		// makes it lose the comparison below.
		if (pageWidth <= 0 || w <= 0)
			sc[0] = 3.40282347E+38F;
		else
			sc[0] = ((float) printW * pageWidth) / w;

		if (pageHeight <= 0 || h <= 0)
			sc[1] = 3.40282347E+38F;
		else
			sc[1] = ((float) printH * pageHeight) / h;

		// The tighter axis wins and the value is cut, not rounded, to two decimals: 600 printable
		// pixels, 1 page and w of 800 give 0.75. A scale above 1 is lowered to 1, so content is
		// never enlarged.
		boolean byWidth = sc[0] < sc[1];
		float scale = (float) (int) ((byWidth ? sc[0] : sc[1]) * 100F) / 100F;
		if (scale > 1.0F)
			scale = 1.0F;

		// In locked mode the trial checks only the axis that limited the scale: column pages
		// against pageWidth when byWidth is true, otherwise row pages against pageHeight.
		int locked = 0;
		int totalPage = 0;
		if (EmbedHelper.isLocked())
			if (byWidth) {
				locked = 1;
				totalPage = pageWidth;
			} else {
				locked = 2;
				totalPage = pageHeight;
			}
		// The trial layouts below reset pageCount, so the caller's count is put back afterwards.
		int countBefore = pageCount;
		// shrink the zoom step by step until the pages fit
		for (; scale > 0.10000000000000001D; scale = (float) ((double) scale - 0.01D)) {
			// Each step writes the trial zoom and drops the sheet's render cache before the trial
			// layout measures the sheet.
			printView.setZoom((int) (scale * 100F));
			RenderCacheHolder.of(sheet).invalidate();
			int test[];
			if (EmbedHelper.isLocked()) {
				test = layoutRowsByRow(sheet.getWorkbook(), new int[] { sheetIdx }, wh[locked], true);
				int page = locked != 1 ? test[0] : test[1];
				if (page <= totalPage)
					break;
			} else {
				test = layoutCellsFit(sheet.getWorkbook(), new int[] { sheetIdx }, scale, true);
				// A page limit of zero or less means no limit on that axis.
				if (test != null && (pageWidth <= 0 || test[1] <= pageWidth) && (pageHeight <= 0 || test[0] <= pageHeight))
					break;
			}
		}
		pageCount = countBefore;

		// Float steps can leave the loop just under 0.1, so the result is raised to 0.1.
		if (scale < 0.10000000000000001D)
			scale = 0.1F;
		return scale;
	}

	// wraps the text to the width; the last char of the result holds the line count
	public String wrapText(String text, int width, FontMetrics fm, boolean wrapped) {
		// Breaks text into lines no wider than width under fm. Tabs become four spaces, runs of
		// ASCII characters without spaces are kept whole where they fit, and each space or
		// non-ASCII character is a break point. The last char of the result is the line count as a
		// char value. With wrapped false a closing newline is added and counted.
		String lines = text;
		lines = lines.replaceAll("\t", "    ");
		// Fast path when the whole text fits: only its newlines are counted. "ab\ncd" gives
		// "ab\ncd" plus char 2, or with wrapped false "ab\ncd\n" plus char 3.
		if (fm.stringWidth(lines) <= width) {
			int count = 1;
			for (int i = lines.length() - 1; i >= 0; i--)
				if (lines.charAt(i) == '\n')
					count++;
			StringBuffer sb = new StringBuffer(lines);
			if (!wrapped) {
				sb.append('\n');
				count++;
			}
			sb.append((char) count);
			return sb.toString();
		}

		// A width below one space holds no text, so only a count is returned: char 1, or a newline
		// and char 2 when wrapped is false.
		if (width < fm.charWidth(' '))
			return wrapped ? String.valueOf((char) 1) : String.valueOf('\n') + '\002';

		// start marks the first index of a pending ASCII word not yet appended (-1 when none), len
		// is the pixel width of the current line including that word, and count is the number of
		// lines so far.
		StringBuffer sb = new StringBuffer();
		int start = -1;
		int len = 0;
		int l = 0;
		int count = 1;
		int size = lines.length();
		char c[] = lines.toCharArray();
		for (int i = 0; i < size; i++) {
			char cc = c[i];
			l = fm.charWidth(cc);
			// A character whose value fits in one byte counts as a word character; any other
			// character may stand alone on a line.
			boolean ascii = (cc & 0xff) == cc;
			if (cc != '\n') {
				len += l;
				if (len > width)
					if (cc != ' ' && ascii) {
						// A pending word moves to a fresh line: i runs to the end of the word, a
						// newline is added unless the line is already empty, and the word is
						// written again with its own breaks wherever it alone exceeds width. i is
						// stepped back one so the loop's increment revisits the current position.
						if (start != -1) {
							while (i + 1 < size && (c[++i] & 0xff) == c[i] && c[i] != ' ' && c[i] != '\n')
								;
							if (sb.length() >= 1 && sb.charAt(sb.length() - 1) != '\n') {
								sb.append('\n');
								count++;
							}
							len = 0;
							for (int j = start; j < i; j++) {
								int cl = fm.charWidth(c[j]);
								len += cl;
								if (len > width) {
									sb.append('\n');
									len = cl;
									count++;
								}
								sb.append(c[j]);
							}

							start = -1;
							i--;
							continue;
						}
						// The overflowing character is the only one on its line, so it stays there
						// even though it is wider than width, and the line is closed.
						if (len == l) {
							sb.append(cc).append('\n');
							len = 0;
							count++;
							continue;
						}
						// With no pending word the break comes before this character, which starts
						// the next line.
						sb.append('\n');
						len = l;
						count++;
					} else {
						// Overflow at a space or non-ASCII character: the pending word is flushed,
						// the line ends if it holds anything, and a whole run of spaces at the
						// break is dropped so the next line does not start with blanks.
						if (start != -1) {
							sb.append(c, start, i - start);
							start = -1;
						}
						if (len != l) {
							sb.append('\n');
							count++;
						}
						if (cc == ' ') {
							while (i + 1 < size && c[++i] == ' ')
								;
							i--;
							len = 0;
							start = -1;
							continue;
						}
						len = l;
					}
				else if ((cc == ' ' || !ascii) && start != -1) {
					sb.append(c, start, i - start);
					start = -1;
				}
				if (cc == ' ' || !ascii) {
					sb.append(cc);
					start = -1;
				} else if (start == -1 && cc != ' ')
					start = i;
			} else {
				// An explicit newline flushes the pending word and resets the line width.
				if (start != -1) {
					sb.append(c, start, i - start);
					start = -1;
				}
				sb.append('\n');
				count++;
				len = 0;
			}
		}

		// A word still pending at the end of the text is flushed.
		if (start != -1)
			sb.append(c, start, size - start);
		if (!wrapped) {
			sb.append('\n');
			count++;
		}
		sb.append((char) count);
		return sb.toString();
	}

	// the last char of the wrapped text holds its line count
	private Vector splitLines(char[] c, int left, int contentH, Vector pages, Vector cnts, boolean address) {
		// Places one wrapped block from wrapText (line count in its last char) onto the comment
		// pages. left is the number of free lines on the current page and contentH the lines per
		// page. Each stored piece starts with a marker char, 1 for an address or 2 for content on
		// the first piece and 0 on later ones, followed by the text without the count. Full pages
		// go into pages; the result holds the new left as an Integer and the page still being
		// filled.
		int count = c.length;
		int lines = c[count - 1];
		// Content wrapped with wrapped false carries one extra counted newline, so lines - 1 is
		// its real line count; the block is split only when that count exceeds left.
		if (left < (address ? lines : lines - 1)) {
			int start = 0;
			boolean first = true;
			while (start < count - 1) {
				int s = start;
				int used = 1;
				// Takes characters until left newlines have been passed. Because used starts at 1,
				// a full chunk leaves left - used at -1 and the page is closed; the last, shorter
				// chunk just lowers left.
				while (start < count - 1 && used <= left)
					if (c[start++] == '\n')
						used++;

				char cs[] = new char[start - s + 1];
				if (first) {
					cs[0] = (char) (address ? 1 : 2);
					first = false;
				}
				System.arraycopy(c, s, cs, 1, start - s);
				cnts.add(cs);
				left -= used;
				if (left <= 0) {
					pages.add(cnts);
					cnts = new Vector();
					left = contentH;
				}
			}

		} else {
			// The block fits on the current page, so it is stored as one piece and all its counted
			// lines are taken from left.
			char cs[] = new char[count];
			cs[0] = (char) (address ? 1 : 2);
			System.arraycopy(c, 0, cs, 1, count - 1);
			cnts.add(cs);
			left -= lines;
		}
		Vector vector = new Vector(2);
		vector.add(ColorUtil.toInteger(left));
		vector.add(cnts);
		return vector;
	}

	/**
	 * Builds the pages that list cell comments. Each row of flags is {entry passed to
	 * getCommentEntry, row, column}. Each comment becomes a wrapped cell label followed by its
	 * wrapped text, laid out contentH lines per page in the note font, and each page becomes a
	 * page object flagged as a comment page with the sheet's zoom and margins.
	 */
	private LinkValue[] buildPrintTables(int pageW, int pageH, Sheet sheet, int flags[][], PageSetup printView) {
		Font letter = null;
		IWorkbook book = sheet.getWorkbook();
		if (book.getNoteStyle() != null)
			letter = book.getNoteStyle().font;
		else
			letter = DocumentUnits.defaultFont;
		FontMetrics fm = SheetUtil.getFontMetrics(SheetUtil.loadFont(letter.getName(), letter.getStyle(), letter.getSize()));
		// sortRows reorders the caller's array in place, so comments come out by row and, within a
		// row, by column.
		sortRows(flags, 0, flags.length - 1);
		// Lines per page follow from the font's line height, with at least one: a 500-pixel page
		// and 20-pixel lines give 25.
		int contentH = pageH / (fm.getAscent() + fm.getLeading() + fm.getDescent());
		if (contentH < 1)
			contentH = 1;
		// The text width is the page width minus the wider of the two label strings.
		int width = pageW - Math.max(fm.stringWidth("\u5907\u6ce8:"), fm.stringWidth("\u5355\u5143\u683c:"));
		int left = contentH;
		Vector pages = new Vector();
		if (flags != null) {
			int count = flags.length;
			Vector cnts = new Vector();
			for (int i = 0; i < count; i++) {
				ContentSource c = (ContentSource) sheet.getCommentEntry(flags[i][0]).getDataByPointer();
				// An entry without content adds no lines.
				if (c == null)
					continue;
				String cellLine = null;
				// The label is in R1C1 form when EmbedHelper.enabled is set, so row 4 and column 2
				// give R5C3; otherwise it is the column name followed by row + 1.
				if (EmbedHelper.enabled)
					cellLine = "R" + (flags[i][1] + 1) + "C" + (flags[i][2] + 1);
				else
					cellLine = ColumnNames.toColumnName(flags[i][2]) + (flags[i][1] + 1);
				Vector vector = splitLines(wrapText(cellLine, width, fm, true).toCharArray(), left, contentH, pages, cnts, true);
				String content = wrapText(c.getText(), width, fm, false);
				left = ((Integer) vector.elementAt(0)).intValue();
				cnts = (Vector) vector.elementAt(1);
				// A block that used the last free line closes the page here, so the next block
				// starts on a new page.
				if (left <= 0) {
					pages.add(cnts);
					cnts = new Vector();
					left = contentH;
				}
				vector = splitLines(content.toCharArray(), left, contentH, pages, cnts, false);
				left = ((Integer) vector.elementAt(0)).intValue();
				cnts = (Vector) vector.elementAt(1);
				if (left <= 0) {
					pages.add(cnts);
					cnts = new Vector();
					left = contentH;
				}
			}

			// A partly filled last page is kept.
			if (cnts.size() != 0)
				pages.add(cnts);
		}
		int leftMargin;
		int rightMargin;
		// marginMode 1 adds the gutter to the right margin, 0 adds it to the left, any other value
		// leaves it out; the right margin is the larger of the top and bottom margins.
		if (printView.getMarginMode() == 1) {
			leftMargin = printView.getLeftMargin();
			rightMargin = Math.max(printView.getTopMargin(), printView.getBottomMargin()) + printView.getGutter();
		} else if (printView.getMarginMode() == 0) {
			leftMargin = printView.getLeftMargin() + printView.getGutter();
			rightMargin = Math.max(printView.getTopMargin(), printView.getBottomMargin());
		} else {
			leftMargin = printView.getLeftMargin();
			rightMargin = Math.max(printView.getTopMargin(), printView.getBottomMargin());
		}
		int numPage = pages.size();
		LinkValue linkPages[] = new LinkValue[numPage];
		for (int i = 0; i < numPage; i++) {
			Vector cnts = (Vector) pages.elementAt(i);
			int count = cnts.size();
			char c2[][] = new char[count][];
			for (int j = 0; j < count; j++)
				c2[j] = (char[]) cnts.elementAt(j);

			// Each page object is created through DialogFactory and given the sheet id, document
			// name, zoom, margins and the lines of its page.
			linkPages[i] = (LinkValue) DialogFactory.createInstance("b.a3.j.m.k", sheet.getMainControl().getSystem());
			linkPages[i].setPrinting(true);
			linkPages[i].setScale(printView.getZoom() / 100F);
			linkPages[i].L(sheet.getMainControl().getSystem(), sheet.getWorkbook().getDocumentName());
			linkPages[i].setSheetId(sheet.getId());
			linkPages[i].setCommentPage(true);
			linkPages[i].setLeftMargin(leftMargin);
			linkPages[i].setRightMargin(rightMargin);
			linkPages[i].setLines(c2);
			linkPages[i].setLayoutDone(true);
		}

		return linkPages;
	}

	// quicksort of the cells by row, then by column
	private static void sortRows(int a[][], int low, int high) {
		// Quicksort over [low, high] ordering rows by index 1, then by index 2. The first entry is
		// the pivot, the scans fill holes from both ends, and rows move as array references.
		if (low < high) {
			int i = low;
			int j = high;
			int pivot[] = a[i];
			while (i < j) {
				while (i < j && (a[j][1] > pivot[1] || a[j][1] == pivot[1] && a[j][2] > pivot[2]))
					j--;
				a[i] = a[j];
				while (i < j && (a[i][1] < pivot[1] || a[i][1] == pivot[1] && a[i][2] < pivot[2]))
					i++;
				a[j] = a[i];
			}
			a[i] = pivot;
			sortRows(a, low, i - 1);
			sortRows(a, i + 1, high);
		}
	}

	/**
	 * Lays out whole sheets. For each sheet it reads the page setup, fixes the scale (below zero
	 * means fit-to-page or the sheet zoom, otherwise the given trial scale), and finds the starts
	 * and ends of row and column pages from the print area, the page break preview, manual breaks
	 * or accumulated sizes. With test it returns {row pages, column pages} of the first sheet;
	 * with check it stops after pageCount is totalled; otherwise it builds pageLayouts and items,
	 * one per sheet.
	 */
	private int[] layoutCells(IWorkbook book, int sheetIdxs[], float scale, boolean test, boolean check) {
		// title row height and title column width of the sheet being laid out
		int titleRowsHeight = 0;
		int titleColsWidth = 0;
		pageCount = 0;
		int sheetCount = sheetIdxs.length;
		LinkValue pages[][] = new LinkValue[sheetCount][];
		int colCounts[] = new int[sheetCount];
		int rowCounts[] = new int[sheetCount];
		Vector sheetRowInfos[] = new Vector[sheetCount];
		Vector sheetEndRowInfos[] = new Vector[sheetCount];
		Vector sheetColInfos[] = new Vector[sheetCount];
		Vector sheetEndColInfos[] = new Vector[sheetCount];
		// fillNum caps the pages a sheet adds to the total; Integer.MAX_VALUE leaves it uncapped
		// unless countPages supplies a value.
		int fillNum[] = new int[sheetCount];
		for (int i = 0; i < sheetCount; i++) {
			sheetRowInfos[i] = new Vector();
			sheetEndRowInfos[i] = new Vector();
			sheetColInfos[i] = new Vector();
			sheetEndColInfos[i] = new Vector();
			fillNum[i] = 0x7fffffff;
		}

		boolean gridlines[] = new boolean[sheetCount];
		float scales[] = new float[sheetCount];
		int overRow[] = new int[sheetCount];
		int overCol[] = new int[sheetCount];
		int overStartRow[] = new int[sheetCount];
		int overEndCol[] = new int[sheetCount];
		boolean hasHead[] = new boolean[sheetCount];
		boolean hasCol[] = new boolean[sheetCount];
		int pagedir[] = new int[sheetCount];
		int pageordr[] = new int[sheetCount];
		for (int i = 0; i < sheetCount; i++) {
			Sheet s = book.getSheet(sheetIdxs[i]);
			PageSetup pp = book.getSheet(sheetIdxs[i]).getPageSetup();
			int printType = (byte) pp.getCommentMode();
			DoorEvent overlap = pp.getTitleRows();
			DoorEvent end = pp.getTitleColumns();
			overRow[i] = overlap != null ? overlap.getStartRow() : -1;
			overCol[i] = end != null ? end.getStartColumn() : -1;
			overStartRow[i] = overlap != null ? overlap.getEndRow() : -1;
			overEndCol[i] = end != null ? end.getEndColumn() : -1;
			hasHead[i] = pp.isPrintHeadings();
			hasCol[i] = pp.isPrintColumnHeadings();
			gridlines[i] = !pp.isNoGridlines();
			pagedir[i] = pp.getPageDirection();
			pageordr[i] = pp.getPageOrder();
			int printW = pp.getPrintableWidth();
			int printH = pp.getPrintableHeight();
			// computeScale runs trial layouts that rewrite the zoom, which is why the final scale
			// is written to the zoom again below.
			if (scale < 0.0F) {
				if (pp.isFitToPage()) {
					scales[i] = computeScale(pp, s);
					pp.setZoom((int) (scales[i] * 100F));
					RenderCacheHolder.of(s).invalidate();
				} else {
					scales[i] = pp.getZoom() / 100F;
				}
			} else {
				scales[i] = scale;
			}
			pp.setZoom((int) (scales[i] * 100F));
			RenderCacheHolder.of(s).invalidate();
			String lineDesc = pp.getPrintArea();
			int bounds[] = RangeUtil.computeBounds(s);
			DoorEvent dummyLine = null;
			// A print area that resolves to a range is laid out through layoutCellColumns, its end
			// cell replaced by the used bounds; only that range's results are kept.
			if (lineDesc != null && lineDesc.length() != 0 && (dummyLine = DefinedNameManager.toCellRange(book, lineDesc)) != null) {
				dummyLine.setEndRow(bounds[0]);
				dummyLine.setEndColumn(bounds[1]);
				Vector lines = new Vector();
				lines.add(dummyLine);
				Vector infos[] = layoutCellColumns(book, printW, printH, s, pp, scales[i], lines);
				sheetRowInfos[i] = infos[0];
				sheetEndRowInfos[i] = infos[1];
				sheetColInfos[i] = infos[2];
				sheetEndColInfos[i] = infos[3];
				rowCounts[i] = ((Integer) infos[4].elementAt(0)).intValue();
				colCounts[i] = ((Integer) infos[4].elementAt(1)).intValue();
				lines.clear();
				lines = null;
				int modifiedCellIds[][] = null;
				// Comment mode 1 adds pages for the comments inside the print area; they count
				// toward pageCount only outside test mode.
				if (printType == 1) {
					CellExtension ands = (CellExtension) book.getSheet(sheetIdxs[i]).getCommentHolder();
					modifiedCellIds = ands.getCommentCells(dummyLine.getStartRow(), dummyLine.getStartColumn(), dummyLine.getEndRow(), dummyLine.getEndColumn());
					if (modifiedCellIds != null) {
						// Comment pages are sized by the printable size divided by the scale:
						// width 600 at scale 0.5 gives 1200.
						pages[i] = buildPrintTables((int) ((float) printW / scales[i]), (int) ((float) printH / scales[i]), s, modifiedCellIds, pp);
						if (pages[i] != null && !test)
							pageCount += pages[i].length;
					}
				}
			} else if (s.isChartSheet()) {
				// A chart sheet is a single page; the vectors get placeholder entries so the build
				// loop finds one value in each.
				colCounts[i] = rowCounts[i] = 1;
				sheetRowInfos[i].add(ColorUtil.DEFAULT_INDEX);
				sheetColInfos[i].add(ColorUtil.DEFAULT_INDEX);
				sheetEndColInfos[i].add(ColorUtil.DEFAULT_INDEX);
				sheetEndRowInfos[i].add(ColorUtil.DEFAULT_INDEX);
			} else {
				if (printType == 1) {
					CellExtension ands = (CellExtension) book.getSheet(sheetIdxs[i]).getCommentHolder();
					int modifiedCellIds[][] = ands.getCommentCells();
					if (modifiedCellIds != null && modifiedCellIds.length > 0) {
						pages[i] = buildPrintTables((int) ((float) printW / scales[i]), (int) ((float) printH / scales[i]), s, modifiedCellIds, pp);
						if (pages[i] != null && !test)
							pageCount += pages[i].length;
					}
				}
				if (!test)
					fillNum[i] = PageNumberRenderer.countPages(s);
				// Page break preview: consecutive break positions bound the pages, so n positions
				// yield n - 1 pages, each ending one row or column before the next position.
				if (s.isPageBreakPreview() && !test) {
					rowCounts[i] = 0;
					colCounts[i] = 0;
					if (bounds != null) {
						int rowEnds[] = PageNumberRenderer.getRowBreaks(s);
						int colEnds[] = PageNumberRenderer.getColumnBreaks(s);
						int nr = rowEnds.length;
						int nc = colEnds.length;
						for (int j = 0; j < nr; j++)
							if (j + 1 < nr) {
								rowCounts[i]++;
								sheetEndRowInfos[i].add(ColorUtil.toInteger(rowEnds[j + 1] - 1));
								sheetRowInfos[i].add(ColorUtil.toInteger(rowEnds[j]));
							}

						for (int j = 0; j < nc; j++)
							if (j + 1 < nc) {
								colCounts[i]++;
								sheetEndColInfos[i].add(ColorUtil.toInteger(colEnds[j + 1] - 1));
								sheetColInfos[i].add(ColorUtil.toInteger(colEnds[j]));
							}

					}
				} else {
					rowCounts[i] = 1;
					colCounts[i] = 1;
					int startRow = 0;
					int startCol = 0;
					int startInt[];
					// Without a used range the counts drop to zero, so the sheet adds no pages,
					// while the vectors still get one entry each.
					if (bounds == null) {
						rowCounts[i]--;
						colCounts[i]--;
						sheetRowInfos[i].add(ColorUtil.toInteger(0));
						sheetColInfos[i].add(ColorUtil.toInteger(startCol));
						sheetEndRowInfos[i].add(ColorUtil.toInteger(0));
						sheetEndColInfos[i].add(ColorUtil.toInteger(0));
					} else {
						// Trailing hidden rows and columns are trimmed, so the last page ends on a
						// visible row and column where one exists.
						startInt = RangeUtil.clampToCached(s, bounds[0], bounds[1]);
						int lastRow = startInt[0];
						int lastCol = startInt[1];
						for (; s.isRowHidden(lastRow) && lastRow > startRow; lastRow--)
							;
						for (; s.isColumnHidden(lastCol) && lastCol > startCol; lastCol--)
							;
						sheetRowInfos[i].add(ColorUtil.toInteger(startRow));
						sheetColInfos[i].add(ColorUtil.toInteger(startCol));
						if (!hasBorders(s)) {
							int rowW = SheetLayoutUtils.getScaledDefaultSize(s.getWorkbook(), scales[i]);
							int colW = SheetLayoutUtils.getRowHeaderWidth(s.getWorkbook(), lastRow, scales[i]);
							int pageW = hasHead[i] ? printW - colW : printW;
							// Title columns are dropped when the first one alone reaches the page
							// width. Otherwise their widths are summed, and if the sum reaches the
							// page width the titles are cut to end two columns before the one that
							// overflowed.
							if (zeroIfColumnHidden(s, overCol[i], s.getColumnWidth(overCol[i])) >= pageW)
								overCol[i] = -1;
							if (overCol[i] >= 0) {
								boolean fill = false;
								titleColsWidth = 0;
								for (int j = overCol[i]; j <= overEndCol[i] && !fill; j++) {
									titleColsWidth += zeroIfColumnHidden(s, j, s.getColumnWidth(j));
									if (titleColsWidth >= pageW) {
										titleColsWidth = titleColsWidth - zeroIfColumnHidden(s, j, s.getColumnWidth(j)) - zeroIfColumnHidden(s, j - 1, s.getColumnWidth(j - 1));
										if (titleColsWidth < 0)
											titleColsWidth = 0;
										overEndCol[i] = j - 2;
										if (overEndCol[i] < 0)
											overEndCol[i] = overCol[i];
										fill = true;
									}
								}

								if (overCol[i] < startCol)
									pageW -= titleColsWidth;
							}
							float colTotal = 0.0F;
							int endCol = lastCol;
							// Each width is capped at the page so an over-wide column still gets a
							// page; when the running total passes pageW a page ends at j - 1 and j
							// is counted again as the next page's first column. With pageW 100 and
							// widths 40, 40, 40 at scale 1, the pages are columns 0 to 1 and 2 to
							// 2.
							for (int j = startCol; j <= endCol; j++) {
								float wi = zeroIfColumnHidden(s, j, s.getColumnWidth(j)) * scales[i];
								if (wi > (float) pageW)
									wi = pageW;
								colTotal += wi;
								if (colTotal > pageW) {
									colCounts[i]++;
									sheetEndColInfos[i].add(ColorUtil.toInteger(j - 1));
									sheetColInfos[i].add(ColorUtil.toInteger(j));
									// From the second page on, title columns that start before j
									// repeat, so the usable width shrinks by their width.
									if (overCol[i] >= 0 && overCol[i] < j) {
										int totalW = hasHead[i] ? printW - colW : printW;
										pageW = totalW - titleColsWidth;
									}
									colTotal = 0.0F;
									j--;
								}
							}

							sheetEndColInfos[i].add(ColorUtil.toInteger(endCol));
							float rowTotal = 0.0F;
							// Rows follow the column scheme, with headings taking rowW off the
							// printable height and title rows repeating.
							int pageV = hasHead[i] ? printH - rowW : printH;
							if (overRow[i] >= 0) {
								boolean fill = false;
								titleRowsHeight = 0;
								for (int j = overRow[i]; j <= overStartRow[i] && !fill; j++) {
									titleRowsHeight += zeroIfRowHidden(s, j, s.getRowHeight(j));
									if (titleRowsHeight >= pageV) {
										titleRowsHeight = titleRowsHeight - zeroIfRowHidden(s, j, s.getRowHeight(j)) - zeroIfRowHidden(s, j - 1, s.getRowHeight(j - 1));
										overStartRow[i] = j - 2;
										if (overStartRow[i] < 0)
											overStartRow[i] = overRow[i];
										fill = true;
									}
								}

								if (overRow[i] < startRow)
									pageV -= titleRowsHeight;
							}
							for (int j = startRow; j <= lastRow; j++) {
								float he = zeroIfRowHidden(s, j, s.getRowHeight(j)) * scales[i];
								if (he > (float) pageV)
									he = pageV;
								rowTotal += he;
								if (rowTotal > pageV) {
									rowCounts[i]++;
									sheetEndRowInfos[i].add(ColorUtil.toInteger(j - 1));
									sheetRowInfos[i].add(ColorUtil.toInteger(j));
									if (overRow[i] >= 0 && overRow[i] < j) {
										int totalH = hasHead[i] ? printH - rowW : printH;
										pageV = totalH - titleRowsHeight;
									}
									rowTotal = 0.0F;
									j--;
								}
							}

							sheetEndRowInfos[i].add(ColorUtil.toInteger(lastRow));
						} else {
							// Manual breaks: each break inside (start, last] starts a new page and
							// the last page ends at the last used row or column; with no break
							// list the single page ends at the start row or column.
							int rowEnds[] = PageNumberRenderer.getRowBreaks(s);
							int colEnds[] = PageNumberRenderer.getColumnBreaks(s);
							if (colEnds != null) {
								int nc = colEnds.length;
								for (int j = 0; j < nc; j++) {
									if (colEnds[j] > startCol && colEnds[j] < lastCol + 1) {
										colCounts[i]++;
										sheetEndColInfos[i].add(ColorUtil.toInteger(colEnds[j] - 1));
										sheetColInfos[i].add(ColorUtil.toInteger(colEnds[j]));
									}
									if (colEnds[j] > lastCol)
										break;
								}

								sheetEndColInfos[i].add(ColorUtil.toInteger(lastCol));
							} else {
								sheetEndColInfos[i].add(ColorUtil.toInteger(startCol));
							}
							if (rowEnds != null) {
								int nr = rowEnds.length;
								for (int j = 0; j < nr; j++) {
									if (rowEnds[j] > startRow && rowEnds[j] < lastRow + 1) {
										rowCounts[i]++;
										sheetEndRowInfos[i].add(ColorUtil.toInteger(rowEnds[j] - 1));
										sheetRowInfos[i].add(ColorUtil.toInteger(rowEnds[j]));
									}
									if (rowEnds[j] > lastRow)
										break;
								}

								sheetEndRowInfos[i].add(ColorUtil.toInteger(lastRow));
							} else {
								sheetEndRowInfos[i].add(ColorUtil.toInteger(startRow));
							}
						}
					}
				}
			}
		}

		// Counting pass: only the first sheet's counts are returned, without comment pages or the
		// fillNum cap.
		if (test)
			return (new int[] {
					rowCounts[0], colCounts[0]
			});

		for (int i = 0; i < sheetCount; i++)
			pageCount += Math.min(colCounts[i] * rowCounts[i], fillNum[i]);

		if (check)
			return null;

		// Build phase: each TableLayout is attached to this object and gets its page starts and
		// ends, comment pages, scale and title range.
		pageLayouts = new TableLayout[sheetCount];
		items = new app.editor.SheetPrintItem[sheetCount];
		for (int i = 0; i < sheetCount; i++) {
			pageLayouts[i] = new TableLayout();
			pageLayouts[i].attach(this);
			int rows[] = new int[rowCounts[i]];
			int endRows[] = new int[rowCounts[i]];
			int cols[] = new int[colCounts[i]];
			int endCols[] = new int[colCounts[i]];
			Sheet s = book.getSheet(sheetIdxs[i]);
			items[i] = new app.editor.SheetPrintItem(s);
			for (int j = 0; j < rowCounts[i]; j++) {
				rows[j] = ((Integer) sheetRowInfos[i].elementAt(j)).intValue();
				endRows[j] = ((Integer) sheetEndRowInfos[i].elementAt(j)).intValue();
			}

			for (int j = 0; j < colCounts[i]; j++) {
				cols[j] = ((Integer) sheetColInfos[i].elementAt(j)).intValue();
				endCols[j] = ((Integer) sheetEndColInfos[i].elementAt(j)).intValue();
			}

			pageLayouts[i].setOffset(rowCounts[i], colCounts[i]);
			pageLayouts[i].build(s, rows, endRows, cols, endCols, pages[i], scales[i]);
			pageLayouts[i].setRect(overRow[i], overStartRow[i], overCol[i], overEndCol[i]);
		}

		return null;
	}

	public int[] layoutCellsFit(IWorkbook book, int sheetIdxs[], float scale, boolean test) {
		// computeScale calls this with test true to count the pages of a trial scale.
		return layoutCells(book, sheetIdxs, scale, test, false);
	}

	public int indexOfValue(int value[], int key) {
		// Searches from the end, so the last position of key is returned; -1 when value is null or
		// lacks key.
		if (value == null)
			return -1;
		for (int i = value.length - 1; i >= 0; i--)
			if (value[i] == key)
				return i;

		return -1;
	}

	/**
	 * Lays out each print range as its own block. The slot arrays are sized from cellList, which
	 * collectCells fills with one entry per print range; each range and each chart sheet takes one
	 * slot, while scales, titles and comment pages stay per sheet. In test mode one rectangle from
	 * rect, {startRow, startCol, endRow, endCol}, is measured per sheet and the first slot's
	 * counts are returned.
	 */
	private int[] layoutCellsByRow(IWorkbook book, int cellIdxs[], int rect[], boolean test, boolean check) {
		// title row height and title column width of the current range
		int titleRowsHeight = 0;
		int titleColsWidth = 0;
		pageCount = 0;
		int sheetCount = cellList.size();
		int sheetIdxs[] = cellIdxs;
		int colCounts[] = new int[sheetCount];
		int rowCounts[] = new int[sheetCount];
		int sheetIdx[] = new int[sheetCount];
		Vector sheetRowInfos[] = new Vector[sheetCount];
		Vector sheetEndRowInfos[] = new Vector[sheetCount];
		Vector sheetColInfos[] = new Vector[sheetCount];
		Vector sheetEndColInfos[] = new Vector[sheetCount];
		for (int i = 0; i < sheetCount; i++) {
			sheetRowInfos[i] = new Vector();
			sheetEndRowInfos[i] = new Vector();
			sheetColInfos[i] = new Vector();
			sheetEndColInfos[i] = new Vector();
		}

		int currentSheetIdx = 0;
		int sheetCount2 = sheetIdxs.length;
		LinkValue pages[][] = new LinkValue[sheetCount2][];
		boolean gridlines[] = new boolean[sheetCount2];
		float scales[] = new float[sheetCount2];
		int overRow[] = new int[sheetCount2];
		int overCol[] = new int[sheetCount2];
		int overStartRow[] = new int[sheetCount2];
		int overEndCol[] = new int[sheetCount2];
		boolean hasHead[] = new boolean[sheetCount2];
		boolean hasCol[] = new boolean[sheetCount2];
		int pagedir[] = new int[sheetCount2];
		int pageordr[] = new int[sheetCount2];
		for (int i = 0; i < sheetCount2; i++) {
			Sheet s = book.getSheet(sheetIdxs[i]);
			PageSetup pp = s.getPageSetup();
			int printW = pp.getPrintableWidth();
			int printH = pp.getPrintableHeight();
			int printType = (byte) pp.getCommentMode();
			DoorEvent overlap = pp.getTitleRows();
			DoorEvent end = pp.getTitleColumns();
			overRow[i] = overlap != null ? overlap.getStartRow() : -1;
			overCol[i] = end != null ? end.getStartColumn() : -1;
			overStartRow[i] = overlap != null ? overlap.getEndRow() : -1;
			overEndCol[i] = end != null ? end.getEndColumn() : -1;
			hasHead[i] = pp.isPrintHeadings();
			hasCol[i] = pp.isPrintColumnHeadings();
			gridlines[i] = !pp.isNoGridlines();
			pagedir[i] = pp.getPageDirection();
			pageordr[i] = pp.getPageOrder();
			if (pp.isFitToPage() && !test) {
				scales[i] = computeScale(pp, s);
				pp.setZoom((int) (scales[i] * 100F));
				RenderCacheHolder.of(s).invalidate();
			} else {
				scales[i] = pp.getZoom() / 100F;
			}
			if (!s.isChartSheet()) {
				Vector cellList1 = null;
				// Comment cells of all ranges on the sheet are gathered here; the array starts
				// with 100 slots and grows as needed.
				int bCell[][] = new int[100][];
				int bIdx = 0;
				cellList1 = s.getPrintRanges();
				int size = cellList1.size();
				if (test)
					size = 1;
				int rowW = SheetLayoutUtils.getScaledDefaultSize(s.getWorkbook(), scales[i]);
				for (int j = 0; j < size; j++) {
					// Each print range fills the next slot; currentSheetIdx advances once per
					// range.
					sheetIdx[currentSheetIdx] = s.getId();
					int startRow;
					int startCol;
					int endRow;
					int endCol;
					if (test) {
						startRow = rect[0];
						startCol = rect[1];
						endRow = rect[2];
						endCol = rect[3];
					} else {
						CellRange range = (CellRange) cellList1.elementAt(j);
						startRow = range.getStartRow();
						startCol = range.getStartColumn();
						endRow = range.getEndRow();
						endCol = range.getEndColumn();
					}
					int bArr[][] = null;
					if (printType == 1) {
						CellExtension ands = (CellExtension) book.getSheet(sheetIdx[currentSheetIdx]).getCommentHolder();
						bArr = ands.getCommentCells(startRow, startCol, endRow, endCol);
						if (bArr != null) {
							// The array grows when its free space cannot hold the new cells, to
							// twice its length or just past what is needed, whichever is larger.
							if (bCell.length - bIdx <= bArr.length) {
								int bc[][] = new int[Math.max(bCell.length * 2, bIdx + bArr.length + 1)][];
								System.arraycopy(bCell, 0, bc, 0, bIdx);
								bCell = bc;
							}
							System.arraycopy(bArr, 0, bCell, bIdx, bArr.length);
							bIdx += bArr.length;
						}
					}
					colCounts[currentSheetIdx] = 1;
					rowCounts[currentSheetIdx] = 1;
					int colTotal = 0;
					sheetRowInfos[currentSheetIdx].add(ColorUtil.toInteger(startRow));
					sheetColInfos[currentSheetIdx].add(ColorUtil.toInteger(startCol));

					int colW = SheetLayoutUtils.getRowHeaderWidth(s.getWorkbook(), endRow, scales[i]);
					int pageW = hasHead[i] ? printW - colW : printW;
					// Title columns are dropped or cut as in layoutCells. If they end before the
					// range, their whole width is reserved; if they start before the range and
					// reach into it, only the visible columns from the first title column up to
					// the range start are reserved.
					if (zeroIfColumnHidden(s, overCol[i], s.getColumnWidth(overCol[i])) >= pageW)
						overCol[i] = -1;
					if (overCol[i] >= 0) {
						boolean fill = false;
						titleColsWidth = 0;
						for (int k = overCol[i]; k <= overEndCol[i] && !fill; k++) {
							titleColsWidth += zeroIfColumnHidden(s, k, s.getColumnWidth(k));
							if (titleColsWidth >= pageW) {
								titleColsWidth = titleColsWidth - zeroIfColumnHidden(s, k, s.getColumnWidth(k)) - zeroIfColumnHidden(s, k - 1, s.getColumnWidth(k - 1));
								if (titleColsWidth < 0)
									titleColsWidth = 0;
								overEndCol[i] = k - 2;
								if (overEndCol[i] < 0)
									overEndCol[i] = overCol[i];
								fill = true;
							}
						}
						if (overEndCol[i] < startCol)
							pageW -= titleColsWidth;
						else if (overCol[i] < startCol) {
							int sub = 0;
							for (int k = startCol - 1; k >= overCol[i]; k--)
								sub += s.isColumnHidden(k) ? 0 : s.getColumnWidth(k);
							pageW -= sub;
						}
					}
					// endCol1 is the index of the first manual column break after startCol, or -1
					// when none. A column equal to that break forces a page start there and moves
					// the index to the next break: breaks [5] with startCol 0 end a page at 4 and
					// start one at 5.
					int endCol1 = -1;
					Vector breaks = s.getColumnBreaks();
					if (breaks != null) {
						int bSize = breaks.size();
						for (int k = 0; k < bSize; k++) {
							if (startCol < ((Integer) breaks.get(k)).intValue()) {
								endCol1 = k;
								break;
							}
						}
					}
					for (int k = startCol; k <= endCol; k++) {
						// Widths are rounded to whole pixels and capped at the page width before
						// summing.
						int round = Math.round(zeroIfColumnHidden(s, k, s.getColumnWidth(k)) * scales[i]);
						if (round > pageW)
							round = pageW;
						colTotal += round;
						boolean isSegmentPoint = endCol1 != -1 && endCol1 < breaks.size() && k == ((Integer) breaks.elementAt(endCol1)).intValue();
						if (colTotal > pageW || isSegmentPoint) {
							if (isSegmentPoint)
								endCol1++;
							colCounts[currentSheetIdx]++;
							sheetEndColInfos[currentSheetIdx].add(ColorUtil.toInteger(k - 1));
							sheetColInfos[currentSheetIdx].add(ColorUtil.toInteger(k));
							if (overCol[i] >= 0 && overCol[i] < k) {
								int totalW = hasHead[i] ? printW - colW : printW;
								pageW = totalW - titleColsWidth;
							}
							colTotal = 0;
							k--;
						}
					}
					sheetEndColInfos[currentSheetIdx].add(ColorUtil.toInteger(endCol));

					int rowTotal = 0;
					// Rows repeat the column scheme with title rows and manual row breaks.
					int rowV = hasHead[i] ? printH - rowW : printH;
					if (overRow[i] >= 0) {
						boolean fill = false;
						titleRowsHeight = 0;
						for (int k = overRow[i]; k <= overStartRow[i] && !fill; k++) {
							titleRowsHeight += zeroIfRowHidden(s, k, s.getRowHeight(k));
							if (titleRowsHeight >= rowV) {
								titleRowsHeight = titleRowsHeight - zeroIfRowHidden(s, k, s.getRowHeight(k)) - zeroIfRowHidden(s, k - 1, s.getRowHeight(k - 1));
								overStartRow[i] = k - 2;
								if (overStartRow[i] < 0)
									overStartRow[i] = overRow[i];
								fill = true;
							}
						}
						if (overRow[i] < startRow)
							rowV -= titleRowsHeight;
					}
					int endRow1 = -1;
					Vector breaks1 = s.getRowBreaks();
					if (breaks1 != null) {
						int bSize = breaks1.size();
						for (int k = 0; k < bSize; k++) {
							if (startRow < ((Integer) breaks1.get(k)).intValue()) {
								endRow1 = k;
								break;
							}
						}
					}
					for (int k = startRow; k <= endRow; k++) {
						int round = Math.round(zeroIfRowHidden(s, k, s.getRowHeight(k)) * scales[i]);
						if (round > rowV)
							round = rowV;
						rowTotal += round;
						boolean isSegmentPoint = endRow1 != -1 && endRow1 < breaks1.size() && k == ((Integer) breaks1.elementAt(endRow1)).intValue();
						if (rowTotal > rowV || isSegmentPoint) {
							if (isSegmentPoint)
								endRow1++;
							rowCounts[currentSheetIdx]++;
							sheetEndRowInfos[currentSheetIdx].add(ColorUtil.toInteger(k - 1));
							sheetRowInfos[currentSheetIdx].add(ColorUtil.toInteger(k));
							if (overRow[i] >= 0 && overRow[i] < k) {
								int totalH = hasHead[i] ? printH - rowW : printH;
								rowV = totalH - titleRowsHeight;
							}
							rowTotal = 0;
							k--;
						}
					}
					sheetEndRowInfos[currentSheetIdx].add(ColorUtil.toInteger(endRow));
					currentSheetIdx++;
				}

				// Comment pages are built once per sheet from the gathered cells, trimmed to their
				// real count.
				if (bIdx != 0) {
					if (bIdx != bCell.length) {
						int bc[][] = new int[bIdx][];
						System.arraycopy(bCell, 0, bc, 0, bIdx);
						bCell = bc;
					}
					LinkValue ls[] = buildPrintTables((int) ((float) printW / scales[i]), (int) ((float) printH / scales[i]), s, bCell, pp);
					if (ls != null && !test) {
						pageCount += ls.length;
						pages[i] = ls;
					}
				}
			} else {
				sheetIdx[currentSheetIdx] = s.getId();
				colCounts[currentSheetIdx] = 1;
				rowCounts[currentSheetIdx] = 1;
				sheetRowInfos[currentSheetIdx].add(ColorUtil.DEFAULT_INDEX);
				sheetColInfos[currentSheetIdx].add(ColorUtil.DEFAULT_INDEX);
				sheetEndRowInfos[currentSheetIdx].add(ColorUtil.DEFAULT_INDEX);
				sheetEndColInfos[currentSheetIdx].add(ColorUtil.DEFAULT_INDEX);
				currentSheetIdx++;
			}
		}

		if (test)
			return (new int[] {
					rowCounts[0], colCounts[0]
			});

		// pageCount sums rows times columns over all slots, on top of comment pages, with no
		// fillNum cap.
		for (int i = 0; i < sheetCount; i++)
			pageCount += colCounts[i] * rowCounts[i];

		if (check)
			return null;

		pageLayouts = new TableLayout[sheetCount];
		items = new app.editor.SheetPrintItem[sheetCount];
		for (int i = 0; i < sheetCount; i++) {
			pageLayouts[i] = new TableLayout();
			pageLayouts[i].attach(this);
			int rows[] = new int[rowCounts[i]];
			int endRows[] = new int[rowCounts[i]];
			int cols[] = new int[colCounts[i]];
			int endCols[] = new int[colCounts[i]];
			Sheet s = book.getSheet(sheetIdx[i]);
			items[i] = new app.editor.SheetPrintItem(s);
			for (int j = 0; j < colCounts[i]; j++) {
				cols[j] = ((Integer) sheetColInfos[i].elementAt(j)).intValue();
				endCols[j] = ((Integer) sheetEndColInfos[i].elementAt(j)).intValue();
			}

			for (int j = 0; j < rowCounts[i]; j++) {
				rows[j] = ((Integer) sheetRowInfos[i].elementAt(j)).intValue();
				endRows[j] = ((Integer) sheetEndRowInfos[i].elementAt(j)).intValue();
			}

			pageLayouts[i].setOffset(rowCounts[i], colCounts[i]);
			// Slots map back to their sheet's settings by value; comment pages go only to the last
			// slot of a sheet, found by checking whether the next slot belongs to another sheet.
			int index = indexOfValue(sheetIdxs, sheetIdx[i]);
			pageLayouts[i].build(s, rows, endRows, cols, endCols, null, scales[index]);
			pageLayouts[i].setRect(overRow[index], overStartRow[index], overCol[index], overEndCol[index]);
			if (pages[index] != null && (i == sheetCount - 1 || index != indexOfValue(sheetIdxs, sheetIdx[i + 1])))
				pageLayouts[i].setPoints(pages[index]);
		}

		return null;
	}

	private int[] layoutRowsByRow(IWorkbook book, int cellIdxs[], int rect[], boolean test) {
		// computeScale calls this with test true and a single rectangle to count the pages of a
		// trial zoom.
		return layoutCellsByRow(book, cellIdxs, rect, test, false);
	}

	/**
	 * Computes the starts and ends of row and column pages for each range in cellLines;
	 * layoutCells uses it for a print area. Normal view without manual breaks splits by scaled
	 * sizes, while normal view with breaks, page layout view and page break preview split at the
	 * break positions. An end of -1 means the range is one row or column. Entries 0 to 3 of the
	 * result are the first range's vectors and entry 4 its {rows, columns} counts.
	 */
	private Vector[] layoutCellColumns(IWorkbook book, int printW, int printH, Sheet sheet, PageSetup pp, float scale, Vector cellLines) {
		// title row heights and title column widths, summed over all lines
		int titleRowsHeight = 0;
		int titleColsWidth = 0;
		int colCount[] = new int[1];
		int lineCount = cellLines.size();
		int rowCounts[] = new int[lineCount];
		int colCounts[] = new int[lineCount];
		Vector sheetRowInfos[] = new Vector[lineCount];
		Vector sheetEndRowInfos[] = new Vector[lineCount];
		Vector sheetColInfos[] = new Vector[lineCount];
		Vector sheetEndColInfos[] = new Vector[lineCount];
		if (pp.isNoGridlines())
			;
		boolean hasHead = pp.isPrintHeadings();
		pp.isPrintColumnHeadings();
		DoorEvent overlap = pp.getTitleRows();
		DoorEvent end = pp.getTitleColumns();
		int overCol = end != null ? end.getStartColumn() : -1;
		int overRow = overlap != null ? overlap.getStartRow() : -1;
		int overEndCol = end != null ? end.getEndColumn() : -1;
		int overStartRow = overlap != null ? overlap.getEndRow() : -1;
		pp.getPageDirection();
		pp.getPageOrder();
		for (int i = 0; i < lineCount; i++) {
			sheetRowInfos[i] = new Vector();
			sheetEndRowInfos[i] = new Vector();
			sheetColInfos[i] = new Vector();
			sheetEndColInfos[i] = new Vector();
		}

		for (int lineCntIdx = 0; lineCntIdx < lineCount; lineCntIdx++) {
			if (!sheet.isPageBreakPreview()) {
				rowCounts[lineCntIdx] = 1;
				colCounts[lineCntIdx] = 1;
				DoorEvent line = (DoorEvent) cellLines.elementAt(lineCntIdx);
				int startRow = line.getStartRow();
				int startCol = line.getStartColumn();
				int endRow = line.getEndRow();
				if (endRow == -1)
					endRow = startRow;
				int endCol = line.getEndColumn();
				if (endCol == -1)
					endCol = startCol;
				if (!sheet.isPageLayoutView()) {
					sheetRowInfos[lineCntIdx].add(ColorUtil.toInteger(startRow));
					sheetColInfos[lineCntIdx].add(ColorUtil.toInteger(startCol));
					if (!hasBorders(sheet)) {
						int rowW = getHeaderWidth(sheet);
						int colW = measureRowHeader(endRow);
						int pageW;
						if (hasHead)
							pageW = printW - colW;
						else
							pageW = printW;
						// Title columns are dropped when the first one alone reaches the page
						// width, and cut as in layoutCells when their sum reaches it.
						int ret = zeroIfColumnHidden(sheet, overCol, sheet.getColumnWidth(overCol));
						if (ret >= pageW)
							overCol = -1;
						if (overCol >= 0) {
							boolean fill = false;
							for (int i = overCol; i <= overEndCol && !fill; i++) {
								titleColsWidth += zeroIfColumnHidden(sheet, i, sheet.getColumnWidth(i));
								if (titleColsWidth >= pageW) {
									titleColsWidth = titleColsWidth - zeroIfColumnHidden(sheet, i, sheet.getColumnWidth(i)) - zeroIfColumnHidden(sheet, i - 1, sheet.getColumnWidth(i - 1));
									if (titleColsWidth < 0)
										titleColsWidth = 0;
									overEndCol = i - 2;
									if (overEndCol < 0)
										overEndCol = overCol;
									fill = true;
								}
							}
							if (overCol < startCol)
								pageW -= titleColsWidth;
						}
						int colTotal = 0;
						// Widths are rounded to pixels, capped at the page and split as in
						// layoutCells.
						for (int i = startCol; i <= endCol; i++) {
							int w = Math.round(zeroIfColumnHidden(sheet, i, sheet.getColumnWidth(i)) * scale);
							if (w > pageW)
								w = pageW;
							colTotal += w;
							if (colTotal > pageW) {
								colCounts[lineCntIdx]++;
								sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(i - 1));
								sheetColInfos[lineCntIdx].add(ColorUtil.toInteger(i));
								if (overCol >= 0 && overCol < i) {
									int totalW = hasHead ? printW - colW : printW;
									pageW = totalW - titleColsWidth;
								}
								colTotal = 0;
								i--;
							}
						}
						sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(endCol));
						int rowTotal = 0;
						int rowV = hasHead ? printH - rowW : printH;
						if (overRow >= 0) {
							boolean fill = false;
							for (int i = overRow; i <= overStartRow && !fill; i++) {
								titleRowsHeight += zeroIfRowHidden(sheet, i, sheet.getRowHeight(i));
								if (titleRowsHeight >= rowV) {
									titleRowsHeight = titleRowsHeight - zeroIfRowHidden(sheet, i, sheet.getRowHeight(i)) - zeroIfRowHidden(sheet, i - 1, sheet.getRowHeight(i - 1));
									overStartRow = i - 2;
									if (overStartRow < 0)
										overStartRow = overRow;
									fill = true;
								}
							}
							if (overRow < startRow)
								rowV -= titleRowsHeight;
						}
						for (int i = startRow; i <= endRow; i++) {
							int h = Math.round(zeroIfRowHidden(sheet, i, sheet.getRowHeight(i)) * scale);
							if (h > rowV)
								h = rowV;
							rowTotal += h;
							if (rowTotal > rowV) {
								rowCounts[lineCntIdx]++;
								sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(i - 1));
								sheetRowInfos[lineCntIdx].add(ColorUtil.toInteger(i));
								if (overRow >= 0 && overRow < i) {
									int totalH = hasHead ? printH - rowW : printH;
									rowV = totalH - titleRowsHeight;
								}
								rowTotal = 0;
								i--;
							}
						}
						sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(endRow));
					} else {
						int rowEnds[] = PageNumberRenderer.getRowBreaks(sheet);
						int colEnds[] = PageNumberRenderer.getColumnBreaks(sheet);
						if (colEnds != null) {
							int nc = colEnds.length;
							// Break positions at or before startCol are skipped and the scan stops
							// at the first position past endCol.
							for (int i = 0; i < nc && colEnds[i] < endCol + 1; i++) {
								if (colEnds[i] <= startCol)
									continue;
								colCounts[lineCntIdx]++;
								sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(colEnds[i] - 1));
								sheetColInfos[lineCntIdx].add(ColorUtil.toInteger(colEnds[i]));
							}

							sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(endCol));
						} else {
							sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(startCol));
						}
						if (rowEnds != null) {
							int nr = rowEnds.length;
							for (int i = 0; i < nr && rowEnds[i] < endRow + 1; i++) {
								if (rowEnds[i] <= startRow)
									continue;
								rowCounts[lineCntIdx]++;
								sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(rowEnds[i] - 1));
								sheetRowInfos[lineCntIdx].add(ColorUtil.toInteger(rowEnds[i]));
							}

							sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(endRow));
						} else {
							sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(startRow));
						}
					}
					continue;
				}
				// Page layout view always splits at break positions, whether or not the sheet has
				// manual breaks.
				int rowEnds[] = PageNumberRenderer.getRowBreaks(sheet);
				int colEnds[] = PageNumberRenderer.getColumnBreaks(sheet);
				rowCounts[lineCntIdx] = 1;
				colCounts[lineCntIdx] = 1;
				sheetRowInfos[lineCntIdx].add(ColorUtil.toInteger(startRow));
				if (rowEnds != null) {
					int nr = rowEnds.length;
					for (int i = 0; i < nr; i++) {
						if (rowEnds[i] > startRow && rowEnds[i] < endRow + 1) {
							rowCounts[lineCntIdx]++;
							sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(rowEnds[i] - 1));
							sheetRowInfos[lineCntIdx].add(ColorUtil.toInteger(rowEnds[i]));
						}
						if (rowEnds[i] > endRow)
							break;
					}

					sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(endRow));
				} else {
					sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(startRow));
				}
				sheetColInfos[lineCntIdx].add(ColorUtil.toInteger(startCol));
				if (colEnds != null) {
					int nc = colEnds.length;
					for (int i = 0; i < nc; i++) {
						if (colEnds[i] > startCol && colEnds[i] < endCol + 1) {
							colCounts[lineCntIdx]++;
							sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(colEnds[i] - 1));
							sheetColInfos[lineCntIdx].add(ColorUtil.toInteger(colEnds[i]));
						}
						if (colEnds[i] > endCol)
							break;
					}

					sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(endCol));
				} else {
					sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(startCol));
				}
				continue;
			}
			// Page break preview also splits at the break positions.
			int rowEnds[] = PageNumberRenderer.getRowBreaks(sheet);
			int colEnds[] = PageNumberRenderer.getColumnBreaks(sheet);
			DoorEvent line = (DoorEvent) cellLines.elementAt(lineCntIdx);
			int startRow = line.getStartRow();
			int startCol = line.getStartColumn();
			int endRow = line.getEndRow();
			if (endRow == -1)
				endRow = startRow;
			int endCol = line.getEndColumn();
			if (endCol == -1)
				endCol = startCol;
			colCounts[lineCntIdx] = 1;
			rowCounts[lineCntIdx] = 1;
			sheetRowInfos[lineCntIdx].add(ColorUtil.toInteger(startRow));
			if (rowEnds != null) {
				int nr = rowEnds.length;
				for (int i = 0; i < nr; i++) {
					if (rowEnds[i] > startRow && rowEnds[i] < endRow + 1) {
						rowCounts[lineCntIdx]++;
						sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(rowEnds[i] - 1));
						sheetRowInfos[lineCntIdx].add(ColorUtil.toInteger(rowEnds[i]));
					}
					if (rowEnds[i] > endRow)
						break;
				}

				sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(endRow));
			} else {
				sheetEndRowInfos[lineCntIdx].add(ColorUtil.toInteger(startRow));
			}
			sheetColInfos[lineCntIdx].add(ColorUtil.toInteger(startCol));
			if (colEnds != null) {
				int nc = colEnds.length;
				for (int i = 0; i < nc; i++) {
					if (colEnds[i] > startCol && colEnds[i] < endCol + 1) {
						colCounts[lineCntIdx]++;
						sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(colEnds[i] - 1));
						sheetColInfos[lineCntIdx].add(ColorUtil.toInteger(colEnds[i]));
					}
					if (colEnds[i] > endCol)
						break;
				}

				sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(endCol));
			} else {
				sheetEndColInfos[lineCntIdx].add(ColorUtil.toInteger(startCol));
			}
		}

		Vector at[] = new Vector[5];
		at[0] = sheetRowInfos[0];
		at[1] = sheetEndRowInfos[0];
		at[2] = sheetColInfos[0];
		at[3] = sheetEndColInfos[0];
		Vector rowcol = new Vector(2);
		at[4] = rowcol;
		rowcol.add(ColorUtil.toInteger(rowCounts[0]));
		rowcol.add(ColorUtil.toInteger(colCounts[0]));
		return at;
	}

	/**
	 * Measures the sheet's print ranges and returns {{largest getColumnRangeWidth over a range's
	 * columns, largest getColumnRangeWidthZoomless over its rows}, range with the widest columns,
	 * range with the tallest rows}, each range as {startRow, startCol, endRow, endCol}. A range
	 * 1048576 rows tall or 16384 columns wide is clipped to the used bounds before measuring; the
	 * ranges themselves are not changed. With no ranges all values are 0.
	 */
	private int[][] findLargestBlock(Sheet sheet) {
		Vector cellLines = sheet.getPrintRanges();
		int len = 0;
		int height = 0;
		int rwmax[] = new int[4];
		int rwarea[] = new int[4];
		int size = cellLines.size();
		for (int i = 0; i < size; i++) {
			CellRange line = (CellRange) cellLines.elementAt(i);
			int startRow = line.getStartRow();
			int startCol = line.getStartColumn();
			int endRow = line.getEndRow();
			int endCol = line.getEndColumn();
			int h = endRow - startRow + 1;
			int w = endCol - startCol + 1;
			int bounds[] = RangeUtil.computeBounds(sheet);
			if (bounds != null) {
				if (h == 1048576 && w == 16384) {
					endRow = bounds[0];
					endCol = bounds[1];
				} else if (h == 1048576)
					endRow = bounds[0];
				else if (w == 16384)
					endCol = bounds[1];
			}
			int l = SheetLayout.getColumnRangeWidthZoomless(sheet, startRow, endRow);
			if (l > len) {
				len = l;
				rwarea[0] = startRow;
				rwarea[1] = startCol;
				rwarea[2] = endRow;
				rwarea[3] = endCol;
			}
			int a = SheetLayout.getColumnRangeWidth(sheet, startCol, endCol);
			if (a > height) {
				height = a;
				rwmax[0] = startRow;
				rwmax[1] = startCol;
				rwmax[2] = endRow;
				rwmax[3] = endCol;
			}
		}

		return (new int[][] {
				{
						height, len
				}, rwmax, rwarea
		});
	}

	/**
	 * Refills cellList from scratch with the print ranges of the given sheets, in the given order.
	 */
	private void collectCells(IWorkbook book, int sheetIndexes[]) {
		cellList = new Vector();
		for (int i = 0; i < sheetIndexes.length; i++) {
			Sheet sheet = book.getSheet(sheetIndexes[i]);
			collectCell(sheet);
		}

	}

	/**
	 * Unlike findLargestBlock, ranges that are full height or full width are clipped by calling
	 * setEndRow or setEndColumn on the range objects from getPrintRanges, then added to cellList.
	 */
	private void collectCell(Sheet sheet) {
		Vector cellLines = sheet.getPrintRanges();
		int size = cellLines.size();
		for (int i = 0; i < size; i++) {
			CellRange line = (CellRange) cellLines.elementAt(i);
			int startRow = line.getStartRow();
			int startCol = line.getStartColumn();
			int endRow = line.getEndRow();
			int endCol = line.getEndColumn();
			int h = endRow - startRow + 1;
			int w = endCol - startCol + 1;
			int bounds[] = RangeUtil.computeBounds(sheet);
			if (bounds != null) {
				if (h == 1048576 && w == 16384) {
					line.setEndRow(bounds[0]);
					line.setEndColumn(bounds[1]);
				} else if (h == 1048576)
					line.setEndRow(bounds[0]);
				else if (w == 16384)
					line.setEndColumn(bounds[1]);
			}
			cellList.add(line);
		}

	}

	public void setSkipFlag(boolean flag) {
		boolean flag0 = flag;
	}

	public void assignCells(Vector vector) {
		if (vector == null)
			return;
		Vector vector0 = vector;
	}

	public int[] collectPrintableCells(IWorkbook book) {
		// Returns the active sheet's id alone when it is a chart sheet, has a used range, or
		// prints comments (mode 1) and has some; otherwise null.
		Sheet sheet = book.getActiveSheet();
		if (sheet.isChartSheet()) {
			int[] ids = new int[1];
			ids[0] = sheet.getId();
			return ids;
		}
		if (RangeUtil.computeBounds(sheet) != null) {
			int[] ids = new int[1];
			ids[0] = sheet.getId();
			return ids;
		} else if (sheet.getPageSetup().getCommentMode() == 1) {
			CellExtension ands = (CellExtension) sheet.getCommentHolder();
			if (ands.hasComments()) {
				int[] ids = new int[1];
				ids[0] = sheet.getId();
				return ids;
			}
		}
		return null;
	}

	private int[] chooseCells(IWorkbook book, PrintSettings printInfo, boolean getPageNum, int bridgeType) {
		// Whole-workbook printing, or a page-number request with bridgeType 0, takes
		// SheetPrintPreview's list; a request with bridgeType 1 takes the active sheet only;
		// anything else takes the selected sheets. The constructors pass false and -1, so only the
		// first and last cases apply to them.
		if (printInfo.getOptions(0).isWholeWorkbook() || getPageNum && bridgeType == 0)
			return SheetPrintPreview.collectPrintableRows(book);
		else if (getPageNum && bridgeType == 1)
			return collectPrintableCells(book);
		else
			return findCellIds(book);
	}

	public int[] findCellIds(IWorkbook book) {
		// Keeps the selected sheets that are chart sheets, have a used range, or have comments,
		// then orders them by sheet position with a selection sort. The result holds ids, not
		// positions: selected ids [7, 3] at positions 2 and 0 give [3, 7]. Returns null when
		// nothing is selected or nothing qualifies.
		int allIds[] = book.getSelectedSheetIds();
		int printIds[] = null;
		if (allIds == null || allIds.length <= 0)
			return printIds;
		int sheetCnt = allIds.length;
		int printIdxs[] = new int[sheetCnt];
		int allIdxs[] = new int[sheetCnt];
		int idxCnt = 0;
		Sheet sheet;
		for (int i = 0; i < sheetCnt; i++) {
			sheet = book.getSheet(allIds[i]);
			if (sheet.isChartSheet()) {
				allIdxs[idxCnt] = allIds[i];
				printIdxs[idxCnt++] = book.getSheetIndex(allIds[i]);
				continue;
			}
			if (RangeUtil.computeBounds(sheet) != null) {
				allIdxs[idxCnt] = allIds[i];
				printIdxs[idxCnt++] = book.getSheetIndex(allIds[i]);
				continue;
			}
			// The comment mode is read from the active sheet, not from the sheet being tested.
			if (book.getActiveSheet().getPageSetup().getCommentMode() == 1) {
				CellExtension ands = (CellExtension) book.getSheet(allIds[i]).getCommentHolder();
				if (ands.hasComments()) {
					allIdxs[idxCnt] = allIds[i];
					printIdxs[idxCnt++] = book.getSheetIndex(allIds[i]);
				}
			}
		}

		if (idxCnt == 0)
			return null;
		printIds = new int[idxCnt];
		int allIds1[] = new int[idxCnt];
		System.arraycopy(printIdxs, 0, allIds1, 0, idxCnt);
		System.arraycopy(allIdxs, 0, printIds, 0, idxCnt);
		int len = idxCnt;
		for (int i = 0; i < len - 1; i++) {
			int min = i;
			for (int j = i + 1; j < len; j++)
				if (allIds1[j] < allIds1[min])
					min = j;

			if (min != i) {
				int temp;
				temp = allIds1[min];
				allIds1[min] = allIds1[i];
				allIds1[i] = temp;
				temp = printIds[min];
				printIds[min] = printIds[i];
				printIds[i] = temp;
			}
		}

		return printIds;
	}

	private int[] layoutByMode(PrintSettings printInfo, IWorkbook book, int cellIds[], boolean getPageNum, boolean ignorePara) {
		// Whole-workbook printing, mode 0 or 1, and the default case all lay out whole sheets with
		// each sheet's own scale; per-range layout runs only when locked or mode 2 is set and
		// scaled is false. getPageNum becomes the test flag and ignorePara the check flag.
		int pageadjust[] = null;
		if (book.getMainControl().getSystem().getDocumentState().layoutMode == 0 && printInfo.getOptions(0).isWholeWorkbook())
			pageadjust = layoutCells(book, cellIds, -1F, getPageNum, ignorePara);
		else if (printInfo.getOptions(0).isWholeWorkbook() || modeSet && mode == 0 || modeSet && mode == 1)
			pageadjust = layoutCells(book, cellIds, -1F, getPageNum, ignorePara);
		else if (EmbedHelper.isLocked() || modeSet && mode == 2) {
			if (scaled)
				pageadjust = layoutCells(book, cellIds, -1F, getPageNum, ignorePara);
			else
				pageadjust = layoutCellsByRow(book, cellIds, null, getPageNum, ignorePara);
		} else {
			pageadjust = layoutCells(book, cellIds, -1F, getPageNum, ignorePara);
		}
		return pageadjust;
	}

	private int zeroIfRowHidden(Sheet sheet, int row, int width) {
		// Returns 0 for a hidden row, so hidden rows take no page space; otherwise the given size.
		if (sheet.isRowHidden(row))
			width = 0;
		return width;
	}

	private int zeroIfColumnHidden(Sheet sheet, int col, int height) {
		// Returns 0 for a hidden column, so hidden columns take no page space; otherwise the given
		// size.
		if (sheet.isColumnHidden(col))
			height = 0;
		return height;
	}

	private int measureRowHeader(int row) {
		// Estimates the width of the row-number heading in the heading font, made bold and two
		// sizes larger: the width of "0" times the digit count plus two, but at least five. Row 99
		// shows 100 and gets 5 widths; row 9999 shows 10000 and gets 7.
		Font font = DocumentUnits.getHeadingFont();
		font = new Font(font.getName(), 1, font.getSize() + 2);
		int len = String.valueOf(row + 1).length();
		int vheight = 0;
		if (len > 3)
			vheight = Math.round((float) SheetUtil.getFontMetrics(font).stringWidth("0") * (len + 2));
		else
			vheight = Math.round(SheetUtil.getFontMetrics(font).stringWidth("0") * 5F);
		return vheight;
	}

	private int getHeaderWidth(Sheet sheet) {
		// Heading width only when the sheet shows headings, else 0.
		int hwidth = 0;
		if (sheet.isShowHeadings())
			hwidth = sheet.getHeaderWidth();
		return hwidth;
	}

	private boolean hasBorders(Sheet sheet) {
		// True when any row or column break list, regular or extra, is non-empty; the layouts then
		// follow the breaks instead of measuring sizes.
		Vector colEnds = sheet.getColumnBreaks();
		Vector rowEnds = sheet.getRowBreaks();
		Vector colExtras = sheet.getExtraColumnBreaks();
		Vector rowExtras = sheet.getExtraRowBreaks();
		boolean hasBorders = false;
		if ((colEnds == null || colEnds.size() <= 0) && (rowEnds == null || rowEnds.size() <= 0) && (colExtras == null || colExtras.size() <= 0) && (rowExtras == null || rowExtras.size() <= 0))
			;
		else
			hasBorders = true;
		return hasBorders;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object getTarget() {
		return target;
	}

	public int getPageCount() {
		// Pages from the last layout or check pass; computeScale puts back the value that its
		// trial layouts overwrite.
		return pageCount;
	}

	public int[] getCellIds() {
		return cellIds;
	}

	/** The sheets laid out, in print order (empty before a layout). */
	private app.editor.SheetPrintItem[] items = new app.editor.SheetPrintItem[0];

	public app.editor.SheetPrintItem[] getItems() {
		return items;
	}

	public TableLayout[] getPageLayouts() {
		return pageLayouts;
	}

	public void releasePages() {
		// Resets and drops each TableLayout, then disposes pooled page objects up to the first
		// empty slot and empties the pool; getPageLayouts returns null afterwards.
		if (pageLayouts != null) {
			for (int i = pageLayouts.length - 1; i >= 0; i--)
				if (pageLayouts[i] != null) {
					pageLayouts[i].reset();
					pageLayouts[i] = null;
				}

			pageLayouts = null;
		}
		if (layoutPool != null) {
			int initPoolLen = layoutPool.length;
			for (int i = 0; i < initPoolLen && layoutPool[i] != null; i++) {
				layoutPool[i].dispose();
				layoutPool[i] = null;
			}

			layoutPool = null;
			poolTop = -1;
		}
	}

	public LinkValue obtainPooled(AppSystem sys) {
		// Pops the most recently recycled page object, or creates a new one through DialogFactory
		// when the pool is empty; the popped slot is nulled so the pool keeps no reference to a
		// page in use.
		if (poolTop >= 0) {
			LinkValue page = layoutPool[poolTop];
			layoutPool[poolTop] = null;
			poolTop--;
			return page;
		} else {
			LinkValue page = (LinkValue) DialogFactory.createInstance("b.a3.j.m.k", sys);
			return page;
		}
	}

	public void recycle(LinkValue page) {
		// Clears the page and pushes it onto the pool. The pool starts with 5 slots and grows by 5
		// when full: top index 4 in a 5-slot array grows it to 10. Null is ignored.
		if (page == null)
			return;
		page.clear();
		if (layoutPool == null)
			layoutPool = new LinkValue[5];
		else {
			int len = layoutPool.length;
			if (poolTop + 1 >= len) {
				LinkValue temp[] = layoutPool;
				layoutPool = new LinkValue[len + 5];
				System.arraycopy(temp, 0, layoutPool, 0, len);
			}
		}
		poolTop++;
		layoutPool[poolTop] = page;
	}

	public int totalHeight() {
		// Sums getFlags over the built layouts, skipping empty entries; pageLayouts must have been
		// set by a layout or by setPageLayouts first.
		int h = 0;
		for (int i = 0; i < pageLayouts.length; i++) {
			if (pageLayouts[i] != null)
				h += pageLayouts[i].getFlags();
		}
		return h;
	}

	public void setPageLayouts(TableLayout paras[]) {
		// Stores the given array itself as the layouts.
		pageLayouts = paras;
	}

}
