package app.editor.toolstate;

/**
 * The default input handler of a text view (what typing does when no other handler takes it);
 * installed with DocumentView2.setDefaultHandler.
 */
public interface DefaultHandler {

    /** The view the handler serves. */
    DocumentView2 getView();
}
