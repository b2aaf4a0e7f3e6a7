package app.present.util;

import app.collab.PresentationSlides;
import app.dnd2.OfficeContext;
import app.event.model.SelectionEvent;
import app.present.collab.slide.ImageFrame;

/**
 * Selects and moves the slides of a presentation.
 */
public final class PresentationViewUtil {

    private PresentationViewUtil() {
    }

    /** Makes the slide at the index the active one and tells the listeners (kind 103). */
    public static void selectSlide(PresentationSlides sheet, int index) {
        sheet.setActiveIndex(index);
        sheet.fireModelChanged(new SelectionEvent(sheet, 103));
    }

    /** Moves the active slide of the context's presentation from one position to another. */
    public static void moveSlide(OfficeContext context, int from, int to) {
        PresentationSlides sheet = context.getSheet();
        if (sheet == null) {
            return;
        }
        ImageFrame slide = sheet.removeSlide(from);
        if (slide != null) {
            sheet.insertSlide(to, slide);
            selectSlide(sheet, Math.max(0, Math.min(to, sheet.getSlideCount() - 1)));
        }
    }

    /** The zoom of each presentation context last saved (saveZoom); the percentage it shows. */
    private static final java.util.Map<OfficeContext, Integer> savedZooms = new java.util.WeakHashMap<OfficeContext, Integer>();

    /** The format painter mode each context started (startFormatPainter); 0 when it is off. */
    private static final java.util.Map<OfficeContext, Integer> painterModes = new java.util.WeakHashMap<OfficeContext, Integer>();

    /** Keeps the zoom the context shows now as its saved zoom. */
    public static void saveZoom(OfficeContext context) {
        if (context != null) {
            savedZooms.put(context, Integer.valueOf(context.getViewZoom()));
        }
    }

    /** The zoom last saved for the context, -1 when none was saved. */
    public static int getSavedZoom(OfficeContext context) {
        Integer zoom = context == null ? null : savedZooms.get(context);
        return zoom == null ? -1 : zoom.intValue();
    }

    /** Starts the slide format painter of the context in the mode (0 stops it). */
    public static void startFormatPainter(OfficeContext context, int mode) {
        if (context != null) {
            painterModes.put(context, Integer.valueOf(mode));
        }
    }

    public static int getFormatPainterMode(OfficeContext context) {
        Integer mode = context == null ? null : painterModes.get(context);
        return mode == null ? 0 : mode.intValue();
    }

    /**
     * Puts the view's caret into the text at the point x, y (mode 0: a plain move): on the first
     * offset of the text whose place is at or right of x.
     */
    public static void locate(app.editor.toolstate.TextDocumentView view, app.core.layout.style.CellText text, int x, int y, int mode) {
        if (view == null || text == null || view.getContext() == null) {
            return;
        }
        long start = text.startOf(view.getContext());
        long end = text.endOf(view.getContext());
        long offset = start;
        while (offset < end) {
            java.awt.Rectangle r = view.modelToView(offset, false);
            if (r == null || r.x >= x) {
                break;
            }
            offset++;
        }
        view.getCaret().moveTo(offset, false);
    }

    /** The unit the grid dialog shows spacing in for the presentation's unit (the unit index, see LengthUnits.unitName). */
    public static int getUnitType(int unit) {
        return unit;
    }
}
