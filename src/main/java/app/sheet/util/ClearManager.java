package app.sheet.util;

import app.editor.toolstate.FileTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The clear command: what may be cleared in a view's selection.
 */
public final class ClearManager {

    private static final ClearManager INSTANCE = new ClearManager();

    public static ClearManager getInstance() {
        return INSTANCE;
    }

    /** True when the view has a selection that can be cleared (it is not protected). */
    public boolean canClear(FileTypeItem view) {
        return view != null && (view.getCaret() == null || !view.getCaret().isProtected());
    }

    /** The clear dialog's attributes: the selection start and end. */
    public List getClearAttributes(FileTypeItem view) {
        List list = new ArrayList();
        list.add(Long.valueOf(view.getStartCell()));
        list.add(Long.valueOf(view.getEndCell()));
        return list;
    }
}
