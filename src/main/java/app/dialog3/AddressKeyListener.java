package app.dialog3;

/**
 * The primary kind of task (made by PrimaryTaskFactory).
 */
public class AddressKeyListener extends AddressActionListener {

    public boolean isPrimary() {
        return true;
    }
}
