package b.nav.page;

/** The pages of a text view: by index, the last, the one holding the caret and those in sight. */
public interface PageProvider {

    Page getLastPage();

    int getPageCount();

    Page getPage(int index);

    Page getCurrentPage();

    Page[] getVisiblePages();
}
