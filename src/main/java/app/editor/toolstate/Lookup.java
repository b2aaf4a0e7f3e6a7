package app.editor.toolstate;

import java.util.Vector;

import app.editor.content.ContentSource;
import app.pageview.control.ProxyEditorContext;
import app.shapes.ShapeLookup;
import app.system.AppSystem;
import app.richtext.attr.TextDocument;
import emo.interfaces.graphics.ISolidObject;

/**
 * Look-ups of the text view (or text) that a command works on, from whatever the caller holds:
 * the application (its current page, see AppLookup), a view, an editor context, or the selected
 * objects (the view of the first selected object that carries text, see ShapeLookup).
 */
public final class Lookup {

    private Lookup() {
    }

    /** The text view behind the given application, view, editor context or selection; null when none. */
    private static TextDocumentView resolve(Object source) {
        if (source == null) {
            return null;
        }
        if (source instanceof TextDocumentView) {
            return (TextDocumentView) source;
        }
        if (source instanceof AppSystem) {
            return AppLookup.getActiveView((AppSystem) source);
        }
        if (source instanceof ProxyEditorContext) {
            return ((ProxyEditorContext) source).getView();
        }
        if (source instanceof ISolidObject) {
            return ShapeLookup.findView(new ISolidObject[] {(ISolidObject) source});
        }
        if (source instanceof ISolidObject[]) {
            return ShapeLookup.findView((ISolidObject[]) source);
        }
        if (source instanceof Object[]) {
            Object[] items = (Object[]) source;
            for (int i = 0; i < items.length; i++) {
                TextDocumentView view = resolve(items[i]);
                if (view != null) {
                    return view;
                }
            }
            return null;
        }
        if (source instanceof ContentSource) {
            return ((ContentSource) source).getView();
        }
        return null;
    }

    public static TextDocumentView forSystem(Object source) {
        return resolve(source);
    }

    public static TextDocumentView forObjects(Object source) {
        return resolve(source);
    }

    public static TextDocumentView findView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView getActiveView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView activeView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView findActiveView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView find(Object source) {
        return resolve(source);
    }

    public static TextDocumentView findFirst(Object source) {
        return resolve(source);
    }

    public static TextDocumentView viewOf(Object source) {
        return resolve(source);
    }

    /** The view of an inner (in-place) text edit: the text view the application shows now. */
    public static TextDocumentView getInnerView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView findTextView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView getTextView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView findDocumentView(Object source) {
        return resolve(source);
    }

    public static TextDocumentView findEditor(Object source) {
        return resolve(source);
    }

    public static TextDocumentView findTool(Object source) {
        return resolve(source);
    }

    /** The view when it is a text field (an in-cell or formula input), else null. */
    public static FileTypeItem findActiveItem(Object source) {
        TextDocumentView view = resolve(source);
        return view instanceof FileTypeItem ? (FileTypeItem) view : null;
    }

    /** The text of the first selected object that carries text, or null. */
    public static TextDocument getSelectedText(ISolidObject[] objects) {
        if (objects == null) {
            return null;
        }
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                continue;
            }
            Object data = objects[i].getDataByPointer();
            if (data instanceof TextDocument) {
                return (TextDocument) data;
            }
            if (objects[i].isComposite()) {
                TextDocument inner = getSelectedText(objects[i].getObjects());
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** The text of the objects selected in the application's shape layer, or null. */
    public static TextDocument getActiveText(AppSystem system) {
        if (system == null || system.getShapeMediator() == null) {
            return null;
        }
        return getSelectedText(system.getShapeMediator().getSelectedObjects());
    }

    /** The members of the given groups (objects that are not groups are left out). */
    public static ISolidObject[] getChildren(ISolidObject[] groups) {
        Vector<ISolidObject> children = new Vector<ISolidObject>();
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                if (groups[i] != null && groups[i].isComposite() && groups[i].getObjects() != null) {
                    for (ISolidObject child : groups[i].getObjects()) {
                        children.add(child);
                    }
                }
            }
        }
        return children.toArray(new ISolidObject[children.size()]);
    }

    /**
     * The objects that take their fill and line from the given master placeholder. The tree keeps no
     * link from a master placeholder to the slides' placeholders, so there are none (null).
     */
    public static Vector getDependents(ISolidObject master) {
        return null;
    }

    /** Starts the in-place text edit of a cell object: its content gets a text view when it has none. */
    public static void startCellEdit(ISolidObject cell, Object model) {
        if (cell == null || !(cell.getDataByPointer() instanceof ContentSource)) {
            return;
        }
        ContentSource content = (ContentSource) cell.getDataByPointer();
        if (content.getView() == null) {
            content.setView(new TextDocumentView(0, AppSystem.mainInstance));
        }
        content.setEditing(true);
    }
}
