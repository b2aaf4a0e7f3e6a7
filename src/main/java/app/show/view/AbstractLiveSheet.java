package app.show.view;

/**
 * A presentation document as the zoom of its view reads it: the page kind it is shown with
 * (2, 5: pages that fit the window; 7, 8, 9: views that fit automatically) and whether it fits
 * to the page or fits automatically.
 */
public interface AbstractLiveSheet {

	int getPageKind();

	boolean isFitToPage();

	boolean isAutoFit();
}
