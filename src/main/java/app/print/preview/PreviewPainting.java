package app.print.preview;

import java.util.Map;
import java.util.WeakHashMap;

/** The painting of a sheet view in the print preview: the layout it paints the pages by. */
public class PreviewPainting {

    private static final Map<Object, PreviewPainting> BY_VIEW = new WeakHashMap<Object, PreviewPainting>();

    private final LayoutItem layoutItem = new LayoutItem();

    /** The painting of the view (made on first use). */
    public static synchronized PreviewPainting of(Object view) {
        return BY_VIEW.computeIfAbsent(view, v -> new PreviewPainting());
    }

    public LayoutItem getLayoutItem() {
        return layoutItem;
    }
}
