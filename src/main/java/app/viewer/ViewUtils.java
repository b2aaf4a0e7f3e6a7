package app.viewer;

import app.system.AppSystem;
import app.system.AppTable;
import app.system.CommandTarget;
import app.pdf.ui.frame.PdfViewerFrame;

/**
 * Static helpers of the document views: the page shown, the status text, and the mode of the
 * PDF reader application (a plug-in application; -1 where none is installed).
 */
public final class ViewUtils {
	/** The key of the PDF reader application. */
	private static final String PDF_READER = "com.evermore.pdfreader";

	private ViewUtils() {
	}

	/** The document view active in the application, else the view of the viewer window last given a command, or null. */
	public static PdfDocumentView getActiveView(AppSystem app) {
		CommandTarget target = app != null ? app.getActionRouterState() : null;
		Object viewer = app != null ? app.getProperty(PdfDocumentView.class) : null;
		return target instanceof PdfDocumentView ? (PdfDocumentView) target : viewer instanceof PdfDocumentView ? (PdfDocumentView) viewer : null;
	}

	/** The application mode now in force. */
	public static int getCurrentMode() {
		return AppSystem.modeCache;
	}

	/** The application mode of the PDF reader, or -1. */
	public static int getPdfMode() {
		return AppTable.parseId(PDF_READER);
	}

	public static int pdfReaderMode() {
		return getPdfMode();
	}

	/**
	 * Binds a PDF opened by DocumentManager.openPdf to the viewer: the document keeps the file's
	 * path, its log the first page (entry (1, 0)), and the pages show in a viewer window. A file
	 * ICEpdf cannot read gets no first page (the open then closes the document).
	 */
	public static void openPdf(AppSystem app, emo.doors.ChangeLog log, String path) {
		if (log != null && log.getDocument() != null && path != null) {
			log.getDocument().setPath(path);
			org.icepdf.core.pobjects.Document pdf = new org.icepdf.core.pobjects.Document();
			try {
				pdf.setFile(path);
			} catch (Exception e) {
				pdf.dispose();
				return;
			}
			if (pdf.getNumberOfPages() > 0) {
				log.putEntry(1, 0, pdf.getPageTree().getPage(0));
				new PdfViewerFrame(app, log.getDocument(), new PdfDocumentView(pdf, app, log)).setVisible(true);
			} else {
				pdf.dispose();
			}
		}
	}

	/** True where the mode is that of the PDF reader (which only shows PDF files). */
	public static boolean isPdfOnly(int mode) {
		return mode >= 0 && mode == getPdfMode();
	}

	/**
	 * The page in view: the page at the top of the view's visible area; at the end of the pages, the page the view's
	 * commands last went to while it shows (the last pages cannot scroll to the top). The view's own current page is the
	 * page its loader is at.
	 */
	public static int getCurrentPageIndex(PdfDocumentView view) {
		if (view == null) {
			return 0;
		}
		java.awt.Rectangle shown = view.getVisibleRect();
		app.pages.PageManager pages = view.getViewUI().getRenderer();
		app.pages.PageView gone = pages.getPage(view.getState().getPage());
		if (gone != null && shown.y + shown.height >= view.getHeight() && gone.getPageY() < shown.y + shown.height
				&& gone.getPageY() + gone.getScaledHeight() > shown.y) {
			return view.getState().getPage();
		}
		// a page's span takes in the gap below it: the page whose top is at the view's top (or in the gap above it) is the one shown
		return view.getPageIndex(0, shown.y + pages.getGap());
	}

	public static int getPageIndex(PdfDocumentView view) {
		return getCurrentPageIndex(view);
	}

	/** "Page n / m" of the view. */
	public static String getStatusText(PdfDocumentView view) {
		if (view == null) {
			return "";
		}
		return "第 " + (getCurrentPageIndex(view) + 1) + " 页 / 共 " + view.getPageCount() + " 页";
	}

	/** Same as getActiveView. */
	public static PdfDocumentView getView(AppSystem app) {
		return getActiveView(app);
	}

	/** The viewer's side bar kept in the application's properties, or null where none was put there. */
	public static SideBar getSideBar(AppSystem app) {
		Object bar = app == null ? null : app.getProperty(SideBar.class);
		return bar instanceof SideBar ? (SideBar) bar : null;
	}
}
