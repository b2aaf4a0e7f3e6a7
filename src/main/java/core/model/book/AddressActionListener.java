package core.model.book;

/**
 * Stand-in for the AddressActionListener that FileDialogView, Workbook and Presentations name; it
 * has no members of its own and the original is lost.
 */
public interface AddressActionListener {

    static int getLinkOption(app.system.AppSystem a0) {
        return 0;
    }

}
