package emo.file.print;

import emo.doors.event.DoorEvent;

/**
 * The full page setup of a sheet: besides PrintSetup's print area, page order and scale, the
 * paper's printable size and margins (in pixels), the rows and columns repeated on every page,
 * headings, gridlines and how comments are printed (0 not, 1 on pages of their own, 2 as shown).
 */
public class PageSetup extends PrintSetup {

	private int printableWidth = 718;

	private int printableHeight = 1003;

	private int leftMargin = 68;

	private int topMargin = 96;

	private int bottomMargin = 96;

	private int gutter;

	/** 0 margins left/right (portrait), 1 top/bottom (landscape). */
	private int marginMode;

	/** 0 portrait, 1 landscape. */
	private int pageDirection;

	private boolean printColumnHeadings;

	private boolean noGridlines = true;

	private boolean fitToPage;

	private int commentMode;

	private DoorEvent titleRows;

	private DoorEvent titleColumns;

	public PageSetup() {
	}

	public int getPrintableWidth() {
		return printableWidth;
	}

	public int getPrintableHeight() {
		return printableHeight;
	}

	public void setPrintableSize(int width, int height) {
		this.printableWidth = width;
		this.printableHeight = height;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public int getGutter() {
		return gutter;
	}

	public void setMargins(int left, int top, int bottom, int gutter) {
		this.leftMargin = left;
		this.topMargin = top;
		this.bottomMargin = bottom;
		this.gutter = gutter;
	}

	public int getMarginMode() {
		return marginMode;
	}

	public void setMarginMode(int marginMode) {
		this.marginMode = marginMode;
	}

	public int getPageDirection() {
		return pageDirection;
	}

	public void setPageDirection(int pageDirection) {
		this.pageDirection = pageDirection;
	}

	/** 0 down then over, 1 over then down. */
	public int getPageOrder() {
		return isOverThenDown() ? 1 : 0;
	}

	public boolean isPrintColumnHeadings() {
		return printColumnHeadings;
	}

	public void setPrintColumnHeadings(boolean printColumnHeadings) {
		this.printColumnHeadings = printColumnHeadings;
	}

	public boolean isNoGridlines() {
		return noGridlines;
	}

	public void setNoGridlines(boolean noGridlines) {
		this.noGridlines = noGridlines;
	}

	public boolean isFitToPage() {
		return fitToPage;
	}

	public void setFitToPage(boolean fitToPage) {
		this.fitToPage = fitToPage;
	}

	/** The scale in percent. */
	public int getZoom() {
		return scale < 0 ? 100 : scale;
	}

	public void setZoom(int zoom) {
		this.scale = zoom;
	}

	public int getFitPagesWide() {
		return getPagesWide();
	}

	public int getFitPagesTall() {
		return getPagesTall();
	}

	public int getCommentMode() {
		return commentMode;
	}

	public void setCommentMode(int commentMode) {
		this.commentMode = commentMode;
	}

	/** The rows repeated at the top of every page, or null. */
	public DoorEvent getTitleRows() {
		return titleRows;
	}

	public void setTitleRows(DoorEvent titleRows) {
		this.titleRows = titleRows;
	}

	/** The columns repeated at the left of every page, or null. */
	public DoorEvent getTitleColumns() {
		return titleColumns;
	}

	public void setTitleColumns(DoorEvent titleColumns) {
		this.titleColumns = titleColumns;
	}

	/** The texts of the page header (left, centre, right part). */
	private String headerLeft, headerCenter, headerRight;

	/** How the pages are printed (kept and given back; 1: every page, also empty ones, is numbered). */
	private int printMode;

	public String getHeaderLeft() {
		return headerLeft;
	}

	public String getHeaderCenter() {
		return headerCenter;
	}

	public String getHeaderRight() {
		return headerRight;
	}

	public void setHeader(String left, String center, String right) {
		this.headerLeft = left;
		this.headerCenter = center;
		this.headerRight = right;
	}

	public int getPrintMode() {
		return printMode;
	}

	public void setPrintMode(int printMode) {
		this.printMode = printMode;
	}

	// Print preview's view of the page (SheetPrintPreview): margins in the same pixels as above (set as
	// double/float, kept rounded), the right and the extra (header/footer side) margins, the paper
	// size and kind, and the kind of content printed. Plain values kept and given back as set.
	private int rightMargin = 68;
	private double leftExtraMargin;
	private double rightExtraMargin;
	private double paperWidth = 794;
	private double paperHeight = 1123;
	private int paperKind;
	private int contentType;

	public void setLeftMargin(double margin) {
		this.leftMargin = (int) Math.round(margin);
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(double margin) {
		this.rightMargin = (int) Math.round(margin);
	}

	public void setTopMargin(double margin) {
		this.topMargin = (int) Math.round(margin);
	}

	public void setBottomMargin(double margin) {
		this.bottomMargin = (int) Math.round(margin);
	}

	public double getLeftExtraMargin() {
		return leftExtraMargin;
	}

	public void setLeftExtraMargin(double margin) {
		this.leftExtraMargin = margin;
	}

	public double getRightExtraMargin() {
		return rightExtraMargin;
	}

	public void setRightExtraMargin(double margin) {
		this.rightExtraMargin = margin;
	}

	/** The gutter margin (the gutter above). */
	public int getGutterMargin() {
		return gutter;
	}

	public double getPageWidth() {
		return paperWidth;
	}

	public void setPaperWidth(double width) {
		this.paperWidth = width;
	}

	public double getPageHeight() {
		return paperHeight;
	}

	public void setPaperHeight(double height) {
		this.paperHeight = height;
	}

	public int getPaperKind() {
		return paperKind;
	}

	public void setPaperKind(int paperKind) {
		this.paperKind = paperKind;
	}

	/** The name of the paper (PAPER_NAMES by its code), "" for a paper the list does not hold. */
	public String getPaperName() {
		for (int i = 0; i < PAPER_CODES.length; i++) {
			if (PAPER_CODES[i] == paperKind) {
				return PAPER_NAMES[i];
			}
		}
		return "";
	}

	/** Page direction 0 is portrait. */
	public boolean isPortrait() {
		return getPageDirection() == 0;
	}

	/** Page direction 1 is landscape. */
	public boolean isLandscape() {
		return getPageDirection() == 1;
	}

	/** What is printed: 0 the cells, 1 also a sheet that holds only objects. */
	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	// ---- members the print commands use (app.chart.action.PrintCommandHandler)

	/** Paper sizes {width, height} in points by paper index: A4, A3, A5, B4, B5, letter, legal, executive. */
	public static final double[][] PAPER_SIZES = { { 595.3, 841.9 }, { 841.9, 1190.6 }, { 419.5, 595.3 },
			{ 708.7, 1000.6 }, { 498.9, 708.7 }, { 612, 792 }, { 612, 1008 }, { 522, 756 } };

	/** The paper codes (as the printer drivers number them) of the PAPER_SIZES entries. */
	public static final int[] PAPER_CODES = { 9, 8, 11, 12, 13, 1, 5, 7 };

	/** The names of the PAPER_SIZES entries, as the page setup dialog lists them. */
	public static final String[] PAPER_NAMES = { "A4", "A3", "A5", "B4", "B5", "Letter", "Legal", "Executive" };

	private double headerMargin = 36;
	private double footerMargin = 36;

	/** Fits the sheet to this many pages across (wide) / down (tall), keeping the other count. */
	public void setFitPagesWide(int pages) {
		setFitToPages(pages, getPagesTall());
	}

	public void setFitPagesTall(int pages) {
		setFitToPages(getPagesWide(), pages);
	}

	public double getHeaderMargin() {
		return headerMargin;
	}

	public void setHeaderMargin(double margin) {
		this.headerMargin = margin;
	}

	public double getFooterMargin() {
		return footerMargin;
	}

	public void setFooterMargin(double margin) {
		this.footerMargin = margin;
	}

	// ---- the sheet page setup dialog's values (app.sheetformat.PageStyleDialog): the gutter margin,
	// the footer and gutter positions, the rows and columns repeated on every page as reference
	// texts, black-and-white printing, how cell errors print and the centring on the page.

	private double footerPosition;
	private double gutterPosition;
	private String printTitleRows;
	private String printTitleColumns;
	private boolean blackAndWhite;
	/** How cell errors print: 0 as shown, 1 blank, 2 as "--", 3 as #N/A. */
	private int errorMode;
	/** Centring on the page: 0 none, 1 centred (horizontally / vertically). */
	private int horizontalAlign;
	private int verticalAlign;

	public void setGutterMargin(double margin) {
		this.gutter = (int) Math.round(margin);
	}

	public double getFooterPosition() {
		return footerPosition;
	}

	public void setFooterPosition(double position) {
		this.footerPosition = position;
	}

	public double getGutterPosition() {
		return gutterPosition;
	}

	public void setGutterPosition(double position) {
		this.gutterPosition = position;
	}

	public String getPrintTitleRows() {
		return printTitleRows;
	}

	public String getPrintTitleColumns() {
		return printTitleColumns;
	}

	/** Sets the rows (e.g. "$1:$2") and columns (e.g. "$A:$A") repeated on every page; null for none. */
	public void setPrintTitles(String rows, String columns) {
		this.printTitleRows = rows;
		this.printTitleColumns = columns;
	}

	public boolean isBlackAndWhite() {
		return blackAndWhite;
	}

	public void setBlackAndWhite(boolean blackAndWhite) {
		this.blackAndWhite = blackAndWhite;
	}

	public int getErrorMode() {
		return errorMode;
	}

	public void setErrorMode(int errorMode) {
		this.errorMode = errorMode;
	}

	public int getHorizontalAlign() {
		return horizontalAlign;
	}

	public void setHorizontalAlign(int align) {
		this.horizontalAlign = align;
	}

	public int getVerticalAlign() {
		return verticalAlign;
	}

	public void setVerticalAlign(int align) {
		this.verticalAlign = align;
	}
}
