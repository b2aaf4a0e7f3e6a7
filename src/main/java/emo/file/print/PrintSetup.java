package emo.file.print;

/**
 * The page setup of a sheet for printing: the print area (a reference text, or null for the
 * used range), the page order, whether row and column headings are printed, the scale in percent
 * (-1 to fit to pages) and the number of pages to fit to.
 */
public class PrintSetup {

	private String printArea;

	private boolean overThenDown;

	private boolean printHeadings;

	/** The scale in percent; -1 when the sheet is fitted to pagesWide x pagesTall pages. */
	public int scale = 100;

	private int pagesWide = 1;

	private int pagesTall = 1;

	public PrintSetup() {
	}

	public String getPrintArea() {
		return printArea;
	}

	public void setPrintArea(String printArea) {
		this.printArea = printArea;
	}

	/** True when pages are numbered across first, then down. */
	public boolean isOverThenDown() {
		return overThenDown;
	}

	public void setOverThenDown(boolean overThenDown) {
		this.overThenDown = overThenDown;
	}

	public boolean isPrintHeadings() {
		return printHeadings;
	}

	public void setPrintHeadings(boolean printHeadings) {
		this.printHeadings = printHeadings;
	}

	public int getPagesWide() {
		return pagesWide;
	}

	public int getPagesTall() {
		return pagesTall;
	}

	/** Fits the sheet to wide x tall pages (the scale becomes -1). */
	public void setFitToPages(int wide, int tall) {
		this.pagesWide = wide;
		this.pagesTall = tall;
		this.scale = -1;
	}
}
