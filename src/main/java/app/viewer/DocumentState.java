package app.viewer;

import app.pages.PageView;
import app.pdf.zoom.ZoomController;
import app.pdf.zoom.ZoomSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation state of a PDF view: the page shown, the pages visited (for back and forward) and
 * the zoom requests of the viewer's commands (app.viewer.command).
 */
public class DocumentState {

	private final List<Integer> history = new ArrayList<Integer>();
	private int historyIndex = -1;
	private int page;

	/** The page last gone to. */
	public int getPage() {
		return page;
	}

	public void firstPage(PdfDocumentView view) {
		goToPage(view, 0);
	}

	/** The page before the page in view (ViewUtils.getCurrentPageIndex: the pages may have been scrolled). */
	public void previousPage(PdfDocumentView view) {
		goToPage(view, ViewUtils.getCurrentPageIndex(view) - 1);
	}

	public void nextPage(PdfDocumentView view) {
		goToPage(view, ViewUtils.getCurrentPageIndex(view) + 1);
	}

	public void lastPage(PdfDocumentView view) {
		goToPage(view, view.getPageCount() - 1);
	}

	/** Shows the page (0-based, kept within the document) and records it for back/forward. */
	public void goToPage(PdfDocumentView view, int pageIndex) {
		if (!showPage(view, pageIndex)) {
			return;
		}
		// a new jump drops the pages that were gone back over
		while (history.size() > historyIndex + 1) {
			history.remove(history.size() - 1);
		}
		history.add(Integer.valueOf(page));
		historyIndex = history.size() - 1;
	}

	public void navigateBack(PdfDocumentView view) {
		if (historyIndex > 0) {
			historyIndex--;
			showPage(view, history.get(historyIndex).intValue());
		}
	}

	public void navigateForward(PdfDocumentView view) {
		if (historyIndex + 1 < history.size()) {
			historyIndex++;
			showPage(view, history.get(historyIndex).intValue());
		}
	}

	private boolean showPage(PdfDocumentView view, int pageIndex) {
		int count = view.getPageCount();
		if (count <= 0) {
			return false;
		}
		if (pageIndex < 0) {
			pageIndex = 0;
		}
		if (pageIndex >= count) {
			pageIndex = count - 1;
		}
		page = pageIndex;
		PageView pv = view.getViewUI().getRenderer().getPage(pageIndex);
		if (pv != null) {
			view.setScrollPosition(view.getVisibleBounds().x, (int) pv.getPageY());
		}
		view.updateWindowState(true);
		return true;
	}

	/** Zoom: fit mode 0-2 (page, width, height) or -1 with the zoom factor. */
	public void setZoom(PdfDocumentView view, int fitMode, float zoom) {
		view.getZoomController().getPageSet().applyZoomMode(fitMode, zoom);
		view.updateWindowState(true);
	}

	/** Fits the zoom again to the current fit mode (after the window changed size). */
	public void updateZoomState(PdfDocumentView view) {
		view.getZoomController().getPageSet().reapplyZoomMode();
		view.updateWindowState(true);
	}

	/** Zoom given as text ("150%", or a fit label); text that does not parse changes nothing. */
	public void setZoomText(PdfDocumentView view, String text) {
		ZoomController zc = view.getZoomController().getPageSet();
		ZoomSetting request = new ZoomSetting(-1, zc.getZoom());
		if (ZoomController.parseZoom(view, text, request) < 0) {
			return;
		}
		setZoom(view, request.getFitMode(), request.getZoom());
	}

	/** Input of the zoom box: its text. */
	public void applyInput(PdfDocumentView view, Object input) {
		if (input != null) {
			setZoomText(view, input.toString().trim());
		}
	}

	public void dispose() {
		history.clear();
		historyIndex = -1;
	}

	/** Goes to the page an outline (bookmark) item of the PDF points at; nothing where it points at no page. */
	public void navigateTo(PdfDocumentView view, org.icepdf.core.pobjects.OutlineItem item) {
		if (item == null || view.getDocument() == null) {
			return;
		}
		org.icepdf.core.pobjects.Destination dest = item.getDest();
		if (dest == null && item.getAction() instanceof org.icepdf.core.pobjects.actions.GoToAction) {
			dest = ((org.icepdf.core.pobjects.actions.GoToAction) item.getAction()).getDestination();
		}
		if (dest == null || dest.getPageReference() == null) {
			return;
		}
		int index = view.getDocument().getPageTree().getPageNumber(dest.getPageReference());
		if (index >= 0) {
			goToPage(view, index);
		}
	}

	/** Turns the reading (viewer) mode of the application on or off. */
	public static void setViewMode(app.system.AppSystem system, boolean on) {
		app.system.Application.viewerMode = on;
	}

	/** Prints the view's document with the settings (see PrintController.startPrint). */
	public void print(PdfDocumentView view, app.print.PrintSettings settings) {
		if (view != null && settings != null) {
			view.getZoomController().getPageCache().startPrint(settings);
		}
	}
}
