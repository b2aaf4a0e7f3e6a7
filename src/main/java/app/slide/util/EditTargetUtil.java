package app.slide.util;

/** What is being edited in a presentation. */
public final class EditTargetUtil {

    private EditTargetUtil() {
    }

    /** The data of the object whose content is being edited in the presentation's slide pane, or null. */
    public static Object getEditingData(app.collab.DocumentModel model) {
        app.dnd2.OfficeContext context = model == null ? null : model.getContext();
        emo.interfaces.graphics.IShapeMediator mediator = context == null ? null : context.getShapeMediator();
        if (mediator == null || mediator.getView() == null) {
            return null;
        }
        emo.interfaces.graphics.ISolidObject object = mediator.getView().getEditObject();
        return object == null ? null : object.getDataByPointer();
    }
}
