package app.editor.keyinput;

import app.editor2.SheetView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The list of function names that the formula bar offers while a name is typed.
 */
public class SuggestionPopup extends JPopupMenu {

    private static final int VISIBLE_ROWS = 8;

    private final FormulaBar bar;

    private final JList list = new JList();

    private final JScrollPane scroller = new JScrollPane(list);

    public SuggestionPopup(FormulaBar bar) {
        this.bar = bar;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(VISIBLE_ROWS);
        setFocusable(false);
        add(scroller);
    }

    /** Lists the names; the first is selected. */
    public void setItems(SheetView view, String[] names) {
        list.setListData(names == null ? new String[0] : names);
        if (names != null && names.length > 0) {
            list.setSelectedIndex(0);
        }
        pack();
    }

    /** Shows the list at the screen point; above tells that it sits above the caret. */
    public void showAt(int x, int y, boolean above) {
        Component invoker = bar;
        setInvoker(invoker);
        setLocation(x, y);
        setVisible(true);
    }

    public void hidePopup() {
        setVisible(false);
    }

    public boolean isPopupShowing() {
        return isVisible();
    }

    public int getPopupWidth() {
        Dimension size = getPreferredSize();
        return size.width;
    }

    public int getPopupHeight() {
        Dimension size = getPreferredSize();
        return size.height;
    }

    /** The name selected in the list, or null when none is. */
    public String getSelectedName() {
        Object value = list.getSelectedValue();
        return value == null ? null : value.toString();
    }

    /** Up and down move the selection, Page Up/Down by a page, Enter and Tab take it, Escape closes. */
    public void handleKey(KeyEvent event) {
        int count = list.getModel().getSize();
        int index = list.getSelectedIndex();
        switch (event.getKeyCode()) {
            case KeyEvent.VK_UP:
                index = Math.max(0, index - 1);
                break;
            case KeyEvent.VK_DOWN:
                index = Math.min(count - 1, index + 1);
                break;
            case KeyEvent.VK_PAGE_UP:
                index = Math.max(0, index - VISIBLE_ROWS);
                break;
            case KeyEvent.VK_PAGE_DOWN:
                index = Math.min(count - 1, index + VISIBLE_ROWS);
                break;
            case KeyEvent.VK_HOME:
                index = 0;
                break;
            case KeyEvent.VK_END:
                index = count - 1;
                break;
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_TAB:
                bar.applySelectedSuggestion();
                hidePopup();
                return;
            case KeyEvent.VK_ESCAPE:
                hidePopup();
                return;
            default:
                return;
        }
        if (count > 0) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        }
    }

    public void release() {
        hidePopup();
        list.setListData(new String[0]);
    }
}
