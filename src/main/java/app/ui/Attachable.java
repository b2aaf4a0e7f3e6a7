package app.ui;

/**
 * A toggle button that belongs to a RadioGroup.
 */
public interface Attachable {
    RadioGroup getBinding();
}
