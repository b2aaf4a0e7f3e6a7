package app.sheet.style;

import app.base.text.model.CalcContext;
import app.sheet.util.Binding;
import app.system.AppSystem;

/**
 * An item of the style list: the style with the id of a document, with the preview it is drawn in.
 */
public class StyleItem {

    /** The layout of the preview: its numbering binding. */
    public static final class Layout {

        private final Binding binding = new Binding();

        public Object getBinding() {
            return binding;
        }
    }

    /** The preview view of the item. */
    public static final class View {

        private final Layout layout = new Layout();

        public Layout getLayout() {
            return layout;
        }
    }

    private final AppSystem system;
    private CalcContext model;
    private final int index;
    private View view = new View();

    public StyleItem(AppSystem system, CalcContext model, int index) {
        this.system = system;
        this.model = model;
        this.index = index;
    }

    /** The style's id in the document's style table. */
    public int getIndex() {
        return index;
    }

    public CalcContext getModel() {
        return model;
    }

    public View getView() {
        return view;
    }

    /** Lets go of the preview and the document. */
    public void dispose() {
        view = new View();
        model = null;
    }
}
