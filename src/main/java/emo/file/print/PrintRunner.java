package emo.file.print;

import app.system.AppSystem;
import app.system.DocumentWindow;
import app.system.ErrorLog;
import emo.doors.AppDocument;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * Stand-in for the product's print engine (its page layout of documents is not in this tree).
 * Without a dialog of its own (run(Frame)) it asks for the printer with the system print dialog and
 * prints the view of the document as it is shown in its window, scaled to fit one page. From a print
 * dialog (run(Frame, PrintSettings)) a sheet prints on the pages the page break preview shows (its
 * print area, or the selection, cut at its manual page breaks and at the automatic ones of its page
 * setup: PageNumberRenderer), a presentation a slide a page (as the slide show paints it), a text
 * document its view's pages (TextDocumentView.paintPage), each as the dialog's choices say (what to
 * print, the page range, copies), sheets' and texts' pages with their headers and footers (HeaderFooterWriter.paintHeaderFooter), texts'
 * with their watermark and line numbers too (HeaderFooterWriter.paintPageMarks, which the view's page draws). STAND-IN rendering of a sheet's page: its cells as the sheet view paints them
 * (SheetView.paintCell) and the gridlines (no drawn objects, pictures or charts).
 */
public class PrintRunner implements Printable {

	private final AppDocument document;
	private Component view;
	/** The pages chosen: a sheet's {Sheet, {first row, row after, first column, column after}}, {Slide, its size} or {text view, page}; null: the view. */
	private java.util.List<Object[]> pages;

	public PrintRunner(AppDocument document) {
		this.document = document;
	}

	/** Prints the document; false when there is nothing to print, the user cancels or printing fails. */
	public boolean run(Frame owner) {
		view = findView();
		if (view == null) {
			return false;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(document.getDisplayName() == null ? "" : document.getDisplayName());
		if (PrintSession.pageFormat != null) {
			job.setPrintable(this, PrintSession.pageFormat);
		} else {
			job.setPrintable(this);
		}
		try {
			if (!job.printDialog()) {
				return false;
			}
			job.print();
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	/** Prints the document on the settings' printer with their copies, without asking; false when it cannot. */
	public boolean run(Frame owner, PrintSettings settings) {
		view = findView();
		if (view == null) {
			return false;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setJobName(document.getDisplayName() == null ? "" : document.getDisplayName());
		pages = collectPages(settings);
		// a page range holding none of the pages prints nothing
		if (pages != null && settings.isSlideRange() && settings.getPageRanges() != null
				&& ((java.util.Vector<?>) settings.getPageRanges()).stream().noneMatch(p -> ((Integer) p).intValue() <= pages.size())) {
			app.system.MessageDialog.showMessage(owner, "w10134");
			return false;
		}
		// slides lie across the paper where no page setup chose it
		PageFormat format = pages != null && pages.size() > 0 && pages.get(0)[1] instanceof java.awt.Dimension ? slidePaper()
				: PrintSession.pageFormat != null ? PrintSession.pageFormat : job.defaultPage();
		job.setPrintable(pages == null ? this : inRange(this, settings), format);
		return print(job, settings);
	}

	/** The printable's pages that the settings' page range names (from 1, in its order), else all of them. */
	static Printable inRange(final Printable printable, PrintSettings settings) {
		final java.util.Vector range = settings.isSlideRange() ? settings.getPageRanges() : null;
		final java.util.List<Integer> existing = new java.util.ArrayList<Integer>();
		return range == null ? printable : (g, pf, page) -> {
			// the range's pages that the printable has, in the range's order
			if (existing.isEmpty()) {
				Graphics2D probe = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics();
				for (Object p : range) {
					if (printable.print(probe, pf, ((Integer) p).intValue() - 1) == PAGE_EXISTS) {
						existing.add((Integer) p);
					}
				}
				probe.dispose();
			}
			return page < existing.size() ? printable.print(g, pf, existing.get(page).intValue() - 1) : NO_SUCH_PAGE;
		};
	}

	/**
	 * The pages of a sheet (shown in the document's window), a presentation or a text document as the
	 * print dialog chose them: the selection, the whole book or the selected sheets; the current slide,
	 * the selected slides or all; the current page, the selection's pages or all. Null for other
	 * documents (their window's view is printed).
	 */
	private java.util.List<Object[]> collectPages(PrintSettings settings) {
		AppSystem system = document.getAppSystem();
		java.util.List<Object[]> list = new java.util.ArrayList<Object[]>();
		app.collab.DocumentModel slides = system.viewMode == 2 ? app.collab.DocumentModel.forDocument(document) : null;
		if (system.getCurrentPage() instanceof app.editor2.SheetView) {
			app.editor.IWorkbook book = document.getWorkbook();
			emo.ss1.Sheet[] sheets = book.getSelectedSheets();
			if (settings.isWholeWorkbook()) {
				sheets = new emo.ss1.Sheet[book.getSheetCount()];
				for (int i = 0; i < sheets.length; i++) {
					sheets[i] = book.getSheetAt(i);
				}
			} else if (settings.isSelectedSlides() || sheets == null || sheets.length == 0) {
				sheets = new emo.ss1.Sheet[] {book.getActiveSheet()};
			}
			for (emo.ss1.Sheet sheet : sheets) {
				PageSetup setup = sheet.getPageSetup();
				String area = setup.getPrintArea();
				java.util.Vector selected = sheet.getSelectedRanges();
				if (settings.isSelectedSlides() && selected != null && !selected.isEmpty()) {
					// the selection is printed as a print area is: the used part of its first range
					app.paste.CellRange r = (app.paste.CellRange) selected.get(0);
					int lastRow = Math.max(r.getStartRow(), Math.min(r.getEndRow(), sheet.getPrintLastRow() - 1));
					int lastCol = Math.max(r.getStartColumn(), Math.min(r.getEndColumn(), sheet.getPrintLastColumn() - 1));
					setup.setPrintArea(app.sheet.util.SheetUtil.toColumnLetters(r.getStartColumn()) + (r.getStartRow() + 1) + ":"
							+ app.sheet.util.SheetUtil.toColumnLetters(lastCol) + (lastRow + 1));
				}
				app.print.pagenum.PageNumberRenderer.updateAutoBreaks(sheet);
				int[] rows = app.print.pagenum.PageNumberRenderer.getRowBreaks(sheet);
				int[] cols = app.print.pagenum.PageNumberRenderer.getColumnBreaks(sheet);
				setup.setPrintArea(area);
				app.print.pagenum.PageNumberRenderer.updateAutoBreaks(sheet);
				// pages down, then over (or over, then down, as the page setup orders them)
				boolean across = setup.isOverThenDown();
				for (int i = 0; rows[0] >= 0 && i + 1 < (across ? rows.length : cols.length); i++) {
					for (int j = 0; j + 1 < (across ? cols.length : rows.length); j++) {
						int ri = across ? i : j, ci = across ? j : i;
						list.add(new Object[] {sheet, new int[] {rows[ri], rows[ri + 1], cols[ci], cols[ci + 1]}});
					}
				}
			}
		} else if (slides != null) {
			int[] chosen = settings.isCurrentSlide() ? new int[] {slides.getCurrentIndex()}
					: settings.isSelectedSlides() ? slides.getSelectedSlideIndexes() : null;
			for (int i = 0; i < (chosen == null ? slides.getSlideCount() : chosen.length); i++) {
				list.add(new Object[] {slides.getSlide(chosen == null ? i : chosen[i]), slides.getPageSize()});
			}
		} else if (app.editor.toolstate.AppLookup.getActiveView(system) != null) {
			// a text document's pages as its view lays them out; the current page or the selection: the pages it is on
			app.editor.toolstate.TextDocumentView text = app.editor.toolstate.AppLookup.getActiveView(system);
			boolean part = settings.isCurrentSlide() || settings.isSelectedSlides();
			for (int i = part ? text.getPageOf(text.getSelectionStart()) : 0; i <= (part ? text.getPageOf(text.getSelectionEnd())
					: text.getPageCount() - 1); i++) {
				list.add(new Object[] {text, Integer.valueOf(i)});
			}
		} else {
			return null;
		}
		return list;
	}

	/** Prints the job on the settings' printer with their copies, without asking; false when it fails. */
	static boolean print(PrinterJob job, PrintSettings settings) {
		try {
			javax.print.PrintService service = PrinterUtil.findPrintService(settings.getPrinterName(), false);
			if (service != null) {
				job.setPrintService(service);
			}
			if (settings.getCopies() > 0) {
				job.setCopies(settings.getCopies());
			}
			job.print();
			return true;
		} catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	private Component findView() {
		AppSystem app = document == null ? null : document.getAppSystem();
		if (app == null || app.getDocumentState() == null) {
			return null;
		}
		DocumentWindow[] frames = app.getDocumentState().frames;
		DocumentWindow active = app.getDocumentState().activeFrame;
		if (active != null && active.document == document) {
			return active.getContentPane();
		}
		for (int i = 0; frames != null && i < frames.length; i++) {
			if (frames[i] != null && frames[i].document == document) {
				return frames[i].getContentPane();
			}
		}
		return null;
	}

	public int print(Graphics g, PageFormat pf, int page) {
		if (pages != null) {
			if (page < 0 || page >= pages.size()) {
				return NO_SUCH_PAGE;
			}
			Graphics2D g2 = (Graphics2D) g.create();
			// the page's header and footer stand in its margins, outside the printable area the printer's page is clipped to
			g2.setClip(0, 0, (int) pf.getWidth(), (int) pf.getHeight());
			Object[] chosen = pages.get(page);
			if (chosen[0] instanceof emo.ss1.Sheet) {
				app.headerfooter.HeaderFooterWriter.paintHeaderFooter(g2, document, 0, (emo.ss1.Sheet) chosen[0], page + 1, pages.size(), pf);
				paintCells(g2, pf, (emo.ss1.Sheet) chosen[0], (int[]) chosen[1]);
			} else if (chosen[0] instanceof app.editor.toolstate.TextDocumentView) {
				paintPage(g2, pf, (app.editor.toolstate.TextDocumentView) chosen[0], ((Integer) chosen[1]).intValue());
			} else if (chosen[0] != null) {
				paintSlide(g2, pf, (app.collab.DocumentModel.Slide) chosen[0], (java.awt.Dimension) chosen[1]);
			}
			g2.dispose();
			return PAGE_EXISTS;
		}
		if (page > 0 || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(pf.getImageableX(), pf.getImageableY());
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / view.getWidth(), pf.getImageableHeight() / view.getHeight()));
		g2.scale(scale, scale);
		view.printAll(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	/** Paints the text view's page (from 0; the paper with its margins) on the paper, smaller where the paper is smaller. */
	static void paintPage(Graphics2D g2, PageFormat pf, app.editor.toolstate.TextDocumentView text, int page) {
		double scale = Math.min(pf.getWidth() / text.getPageSize().width, pf.getHeight() / text.getPageSize().height);
		g2.scale(scale, scale);
		text.paintPage(g2, page);
	}

	/** Paints the slide (of the page size) on the paper: it fills the printable area as far as its proportions let it. */
	public static void paintSlide(Graphics2D g2, PageFormat pf, app.collab.DocumentModel.Slide slide, java.awt.Dimension size) {
		double scale = Math.min(pf.getImageableWidth() / size.width, pf.getImageableHeight() / size.height);
		app.dnd2.SlideEditorPanel.paintSlide(g2, slide, new java.awt.Rectangle(
				(int) pf.getImageableX(), (int) pf.getImageableY(), (int) (size.width * scale), (int) (size.height * scale)),
				scale, false, java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptyList(),
				java.util.Collections.<emo.interfaces.graphics.ISolidObject>emptySet(), null);
	}

	/** The paper slides print on (run): the page setup's, else the printer's default page lying across. */
	public static PageFormat slidePaper() {
		PageFormat format = PrintSession.pageFormat != null ? PrintSession.pageFormat : PrinterJob.getPrinterJob().defaultPage();
		if (PrintSession.pageFormat == null) {
			format.setOrientation(PageFormat.LANDSCAPE);
		}
		return format;
	}

	/**
	 * Paints the cells of the page (rows and columns from the first to before the last) in the printable
	 * area: a pixel of the sheet three quarters of a point (96 to the inch) at the page setup's zoom,
	 * smaller where the page would not fit the area; the gridlines where the page setup prints them, and each cell (a
	 * merged range as one) as the sheet view paints it.
	 */
	private void paintCells(Graphics2D g2, PageFormat pf, emo.ss1.Sheet sheet, int[] band) {
		int width = 0, height = 0;
		for (int c = band[2]; c < band[3]; c++) {
			width += sheet.getColumnWidth(c);
		}
		for (int r = band[0]; r < band[1]; r++) {
			height += sheet.getRowHeight(r);
		}
		double scale = Math.min(0.75 * sheet.getPageSetup().getZoom() / 100,
				Math.min(pf.getImageableWidth() / Math.max(1, width), pf.getImageableHeight() / Math.max(1, height)));
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(scale, scale);
		// what lies before the page's first row and column (a merged range begun on the page before) is cut off; a cell's
		// text and a merged range go on to the right and down as far as the printable area, as the view shows them
		g2.clipRect(0, 0, (int) Math.ceil(pf.getImageableWidth() / scale), (int) Math.ceil(pf.getImageableHeight() / scale));
		java.awt.Font base = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
		for (int r = band[0], y = 0; r < band[1]; y += sheet.getRowHeight(r++)) {
			int h = sheet.getRowHeight(r);
			for (int c = band[2], x = 0; h > 0 && c < band[3]; x += sheet.getColumnWidth(c++)) {
				int w = sheet.getColumnWidth(c);
				// a merged range is one cell, painted at its first cell on the page over its whole rectangle
				app.paste.CellRange merged = sheet.getMergedRange(r, c);
				java.awt.Rectangle grid = new java.awt.Rectangle(x, y, w, h);
				if (w <= 0 || merged != null && (Math.max(merged.getStartRow(), band[0]) != r || Math.max(merged.getStartColumn(), band[2]) != c)) {
					continue;
				}
				for (int i = merged == null ? c : merged.getStartColumn(); i <= (merged == null ? c : merged.getEndColumn()); i++) {
					grid.width += i == c ? 0 : sheet.getColumnWidth(i);
					grid.x -= i < c ? sheet.getColumnWidth(i) : 0;
				}
				for (int i = merged == null ? r : merged.getStartRow(); i <= (merged == null ? r : merged.getEndRow()); i++) {
					grid.height += i == r ? 0 : sheet.getRowHeight(i);
					grid.y -= i < r ? sheet.getRowHeight(i) : 0;
				}
				g2.setColor(java.awt.Color.gray);
				if (!sheet.getPageSetup().isNoGridlines()) {
					g2.draw(grid);
				}
				app.editor2.SheetView.paintCell(g2, document.getWorkbook(), sheet, r, c, grid, base, null);
			}
		}
	}
}
