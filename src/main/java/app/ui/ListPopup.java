package app.ui;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The drop-down list of an editable combo box (EditableComboUI). The menu selection handling
 * gives the focus and the keys to its list (getPopupComponent).
 */
public class ListPopup extends BasicComboPopup {
    /** The scroll pane of the list, for the combo box UI to set its scroll bar policy. */
    JScrollPane scrollPane;

    public ListPopup(JComboBox combo) {
        super(combo);
        this.scrollPane = scroller;
        // A press on an item marks the choice as the mouse's (AutoCompleteComboBox bit 2): closing the list keeps it.
        list.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent e) {
                if (comboBox instanceof AutoCompleteComboBox) {
                    ((AutoCompleteComboBox) comboBox).setFlags(2);
                }
            }
        });
    }

    /** The component that takes the focus and the keys while the popup is open. */
    public JComponent getPopupComponent() {
        return list;
    }
}
