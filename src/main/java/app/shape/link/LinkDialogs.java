package app.shape.link;

import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;
import emo.interfaces.graphics.IShapeMediator;

/**
 * Hyperlink dialog of a shape's text (SheetActionHandler). STAND-IN: the dialog is not in this
 * tree; the request (mode) is kept on the view as a hyperlink edit request.
 */
public class LinkDialogs {
    public static void showLinkDialog(AppSystem system, TextDocumentView editor, int mode, Object handler, IShapeMediator mediator) {
        if (editor != null) editor.getController().editHyperlink(editor);
    }
}
