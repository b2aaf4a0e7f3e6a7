package emo.macro.modules.form;

/**
 * The surface of a user form in its design window: the form's controls are its children (placed
 * freely), shown at the zoom (percent) set on it.
 */
public class Layer extends javax.swing.JPanel {

    private final Root root = new Root();
    private final TitledForm titledForm = new TitledForm();
    private int zoom = 100;

    public Layer() {
        super(null);
    }

    /** The form's root (its document and page). */
    public emo.macro.modules.form.Root getRoot() {
        return root;
    }

    /** The form's title bar state (suspended, changed). */
    public emo.macro.modules.form.TitledForm getTitledForm() {
        return titledForm;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int a0) {
        this.zoom = a0;
    }
}
