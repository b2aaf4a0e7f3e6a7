package app.graphics;

import emo.interfaces.graphics.ISolidObject;

/** Filters a selection of drawn objects down to the objects the text commands work on. */
public final class SelectionFilter {

    private SelectionFilter() {
    }

    /** The selected objects without empty entries; null for no selection. */
    public static ISolidObject[] filter(ISolidObject[] selected) {
        return app.sheet.util.SelectionUtil.filterSelection(selected);
    }
}
