package app.formula.eval;

import app.editor2.PivotDropMarker;
import app.editor2.SheetView;

/**
 * The handler DoorHitUtil.installQueryHandler puts on a sheet view's pivot drop marker (the view
 * a pivot field is dragged over). It keeps that view; dispose takes it off the marker again and
 * hides the marker. Not app.editor2.ShapeQueryHandler (the view's tool-687 overlay).
 */
public class PivotDropMarkerHandler {

    private SheetView view;

    public PivotDropMarkerHandler(SheetView view) {
        this.view = view;
    }

    public SheetView getView() {
        return view;
    }

    public void dispose() {
        if (view != null) {
            PivotDropMarker marker = view.d0();
            if (marker.getHandler() == this) {
                marker.o(null);
                marker.b0();
            }
            view = null;
        }
    }
}
