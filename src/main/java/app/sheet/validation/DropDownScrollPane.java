package app.sheet.validation;

import javax.swing.JScrollPane;

/**
 * The scroll pane of a cell drop-down list (CompletionPopup): it shows the PopupList with a
 * PopupScrollBar, which snaps to whole list rows, and no horizontal bar.
 */
class DropDownScrollPane extends JScrollPane {

    private static final long serialVersionUID = 1L;
    final CellDropDown host;
    final CellDropDown control;

    DropDownScrollPane(CellDropDown host, PopupList list, CellDropDown control) {
        super(list, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_NEVER);
        this.host = host;
        this.control = control;
        setVerticalScrollBar(new PopupScrollBar(this, control));
    }
}
