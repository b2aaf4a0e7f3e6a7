package office.core.doc.model;

import app.base.text.model.CalcContext;

/**
 * A text document seen as a whole document (not a text box or cell text): what its store asks
 * for the view kind and the layout mode (NumberingStore.getViewKind/getLayoutMode).
 */
public interface DocumentContext extends CalcContext {
}
