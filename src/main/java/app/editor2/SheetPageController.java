package app.editor2;

/**
 * The page layout of a sheet view shown page by page (page layout mode): the page shown, paging
 * with Page Up/Down, and whether the pages are laid out so that a click can select cells.
 */
public interface SheetPageController {

    /** The page shown, or null outside page layout mode. */
    Object getActivePage();

    /** Shows the previous or next page (keyCode: VK_PAGE_UP or VK_PAGE_DOWN; shift extends the selection); whether it did. */
    boolean scrollPage(int keyCode, boolean shift);

    boolean isReady();
}
