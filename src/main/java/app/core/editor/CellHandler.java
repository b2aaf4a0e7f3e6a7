package app.core.editor;

/**
 * The painter of a kind of cell content, as SheetLayoutUtils.chooseCellHandler picks it (plain
 * values, links, charts, macro components). Handlers are cached per kind and disposed together.
 */
public interface CellHandler {

    /** Releases what the handler holds; it is not used afterwards. */
    void dispose();
}
