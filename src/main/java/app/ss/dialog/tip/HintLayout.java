package app.ss.dialog.tip;

import java.awt.Container;

/**
 * Readies the placing of the formula bar's argument tip over a view: the view is laid out first,
 * so the cell bounds the tip is placed by are current.
 */
public final class HintLayout {

    private HintLayout() {
    }

    public static void prepare(Container view) {
        if (view != null) {
            view.validate();
        }
    }
}
