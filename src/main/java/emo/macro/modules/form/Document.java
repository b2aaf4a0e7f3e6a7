package emo.macro.modules.form;

/**
 * Stand-in for what Root asks of a Document (getPage); the original is lost.
 * It keeps the values set on it and gives them back; its actions change nothing.
 */
public class Document {

    private final java.util.HashMap<Object, Object> values = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> STATIC_VALUES = new java.util.HashMap<>();

    private final FormPage page = new FormPage();

    /** The form's page (its elements). */
    public FormPage getPage() {
        return page;
    }

}
