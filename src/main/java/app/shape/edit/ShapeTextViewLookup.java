package app.shape.edit;

import app.editor.toolstate.TextDocumentView;
import app.editor.toolstate.Lookup;
import app.system.AppSystem;
import emo.interfaces.graphics.IShapeMediator;
import java.awt.Component;

/** The text view of the shape being edited (FormatCommandHandler character scale). */
public class ShapeTextViewLookup {
    /** The text view of the selected shapes of the window; null when none. */
    public static TextDocumentView getActiveTool(AppSystem system) {
        if (system == null || system.getShapeMediator() == null) return null;
        return Lookup.findView(system.getShapeMediator().getSelectedObjects());
    }

    /** The editing component of the mediator's selected shapes; null when none. */
    public static Component getEditorComponent(AppSystem system, IShapeMediator mediator) {
        if (mediator == null) return null;
        return Lookup.findView(mediator.getSelectedObjects());
    }
}
