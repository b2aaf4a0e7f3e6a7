package app.present.util;

/** The pointer of a slide: its index in the high 32 bits and its id in the low 32 bits. */
public final class SlideHelper {

    private SlideHelper() {
    }

    public static long toSlidePointer(int index, int slideId) {
        return ((long) index << 32) | (slideId & 0xFFFFFFFFL);
    }

    public static int indexOf(long pointer) {
        return (int) (pointer >>> 32);
    }

    public static int idOf(long pointer) {
        return (int) pointer;
    }

    /** Makes the slide at index (from 0) the current one of the presentation, when there is such a slide. */
    public static void gotoSlide(app.collab.DocumentModel model, int index) {
        if (model != null && index >= 0 && index < model.getSlideCount()) {
            model.setCurrentIndex(index);
            app.dnd2.OfficeContext context = model.getContext();
            if (context != null) {
                context.repaint();
            }
        }
    }
}
