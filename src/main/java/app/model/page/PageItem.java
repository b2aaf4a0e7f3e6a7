package app.model.page;

/**
 * An area of a page of a text document that an offset can lie in: its header, body, footer, a
 * table column or row, or the one object selected on it (PageController.getPageItem).
 */
public interface PageItem {
}
