package app.dragdrop;

/**
 * The control handler of a text document (embedded form controls): the controls it holds.
 * The plain-text model has no form controls, so the list stays as the caller fills it.
 */
public class SqlBuilder {

    private final java.util.List<Object> controls = new java.util.ArrayList<Object>();

    public void addControl(Object control) {
        controls.add(control);
    }

    public java.util.List<Object> getControls() {
        return controls;
    }
}
