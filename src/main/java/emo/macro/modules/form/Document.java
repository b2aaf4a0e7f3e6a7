package emo.macro.modules.form;

/**
 * What Root asks of a Document (getPage); the original is lost and these members are written from
 * those calls.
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
