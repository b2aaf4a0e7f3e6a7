package office.ui;

/**
 * The mouse test the sheet's cell handler (app.editor2.CellEventHandler) asks: whether the event is
 * the secondary (right) button's, as app.ui.ComponentUtil2.isPrimaryPress answers it.
 */
public class WorkbookSupport {

    public static boolean isPrimaryPress(java.awt.event.MouseEvent a0) {
        return app.ui.ComponentUtil2.isPrimaryPress(a0);
    }

}
