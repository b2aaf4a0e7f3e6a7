package app.print.preview;

import java.util.Map;
import java.util.WeakHashMap;

/** The painting of a sheet view in the print preview: the layout it paints the pages by. */
public class MouseOpenListener {

    private static final Map<Object, MouseOpenListener> BY_VIEW = new WeakHashMap<Object, MouseOpenListener>();

    private final LayoutItem layoutItem = new LayoutItem();

    /** The painting of the view (made on first use). */
    public static synchronized MouseOpenListener of(Object view) {
        return BY_VIEW.computeIfAbsent(view, v -> new MouseOpenListener());
    }

    public LayoutItem getLayoutItem() {
        return layoutItem;
    }
}
