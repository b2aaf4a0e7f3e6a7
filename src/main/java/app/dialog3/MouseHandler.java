package app.dialog3;

/**
 * The secondary kind of task (made by SecondaryTaskFactory).
 */
public class MouseHandler extends AddressActionListener {

    public boolean isPrimary() {
        return false;
    }
}
