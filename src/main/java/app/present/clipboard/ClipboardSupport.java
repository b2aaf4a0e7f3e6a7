package app.present.clipboard;

import app.base.text.model.CalcContext;
import app.collab.PresentationSlides;
import app.formula.shared.SharedFormula;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the text contents made for the slides of a presentation (text context and its shared
 * text object), so that the clip code finds them by presentation.
 */
public final class ClipboardSupport {

    private static final Map<PresentationSlides, List<Object[]>> registered = new WeakHashMap<PresentationSlides, List<Object[]>>();

    private ClipboardSupport() {
    }

    public static synchronized void register(PresentationSlides sheet, CalcContext context, SharedFormula formula) {
        List<Object[]> list = registered.get(sheet);
        if (list == null) {
            list = new ArrayList<Object[]>();
            registered.put(sheet, list);
        }
        list.add(new Object[]{context, formula});
    }

    /** The contents registered for the presentation: pairs of CalcContext and SharedFormula. */
    public static synchronized List<Object[]> getRegistered(PresentationSlides sheet) {
        List<Object[]> list = registered.get(sheet);
        return list == null ? new ArrayList<Object[]>() : new ArrayList<Object[]>(list);
    }
}
