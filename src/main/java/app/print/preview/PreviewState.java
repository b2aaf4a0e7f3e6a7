package app.print.preview;

import app.base.text.model.CalcContext;
import app.editor.toolstate.FileTypeItem;

import java.awt.geom.Rectangle2D;
import java.awt.print.Paper;

/**
 * The state of the print preview (PrintPreviewHelper): the print window settings and document
 * model being previewed, the printer renderer, the layout chosen (printLayout, layoutOption,
 * pageType), the paper and the page rectangles and scale of the preview.
 */
final class PreviewState {

	private PreviewState() {
	}

	static app.ui.DocWindow docWindow;
	static app.collab.DocumentModel documentModel;
	static app.system.CommandTarget context;
	static emo.file.print.DocumentPrintJob renderer;
	static int printLayout;
	static int layoutOption;
	static int pageType;
	static Paper paper = new Paper();
	static Rectangle2D[] pageBounds;
	static Object previewAction;
	static float scaleX = 1f;
	static float scaleY = 1f;
	static float pageWidth;
	static float pageHeight;
	static float marginX;
	static float marginY;
	/** A preview is being shown (initPreview). */
	static boolean previewActive;

	/** The kind of pages the preview draws (0 slides, 1 handouts, 2 notes pages, 3 outline). */
	static void applyPrintType(int type) {
		app.collab.ImageIo.printType = type;
	}

	/** Shows the preview of the view again. */
	static void refreshPreview(FileTypeItem view) {
		if (view != null) {
			view.revalidate();
			view.repaint();
		}
	}

	/**
	 * Lays the document out in pages of the size for the layout. STAND-IN: the text layout engine
	 * is not in this tree; the page size is kept for the preview (pageWidth, pageHeight).
	 */
	static void layoutPages(CalcContext context, int layout, double width, double height) {
		pageWidth = (float) width;
		pageHeight = (float) height;
	}
}
