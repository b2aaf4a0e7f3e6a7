/*
 * Swing combo box UI for AutoCompleteComboBox that also acts as a do-nothing ComboBoxEditor. It is
 * installed as the default editor so that AutoCompleteComboBox.setEditable can recognise it and
 * swap in an InputField. It supplies a ListPopup, a CellRenderer and the combo's own arrowButton,
 * which must exist before setUI runs, as updateUI ensures. Stepping through the items by keyboard
 * is wrapped in syncIgnoreFlag and a reset of ignoreEvents, so no action events fire while
 * auto-completion is enabled.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Like BasicComboBoxUI, except the combo arrow button can be customized
 * and the scroll policy of the popup list can be changed. The editable
 * combo box has an editor that does not matter at all, when none is explicitly
 * specified.
 */
public class EditableComboUI extends BasicComboBoxUI implements ComboBoxEditor {
    public void addActionListener(ActionListener l) {}

    public java.awt.Component getEditorComponent() {return null;}

    public Object getItem() {return null;}

    public void removeActionListener(ActionListener l) {}

    public void selectAll() {}

    public void setItem(Object anObject) {}

    /**
     * The UI itself serves as the default editor, which does nothing.
     */
    @Override
    protected ComboBoxEditor createEditor() {
        // setEditable compares the editor with the UI by identity to decide whether to install an
        // InputField.
        return this;
    }

    @Override
    protected ComboPopup createPopup() {
        ListPopup listPopup = new ListPopup(comboBox);
        listPopup.getAccessibleContext().setAccessibleParent(comboBox);
        return listPopup;
    }

    @Override
    protected ListCellRenderer createRenderer() {
        return new CellRenderer();
    }

    @Override
    public void paintCurrentValue(Graphics g, Rectangle valueRect, boolean hasFocus) {
        ListCellRenderer renderer = comboBox.getRenderer();
        // The value is painted without focus while the popup is open, so the highlight shows only
        // in the list.
        hasFocus = hasFocus && !isPopupVisible(comboBox);
        Object selectedValue = comboBox.getSelectedItem();
        // A CellRenderer gets index -2 and the focus flag as cellHasFocus. Any other renderer gets
        // -1 and false.
        boolean isEmpty = renderer instanceof CellRenderer;
        Component c = renderer.getListCellRendererComponent
            (listBox, selectedValue,
             isEmpty ? -2 : -1, hasFocus, isEmpty & hasFocus);
        c.setFont(comboBox.getFont());

        if (hasFocus) {
            // With a CellRenderer and no selected value, the renderer's own colors are kept.
            if (selectedValue != null || !isEmpty) {
                c.setForeground(listBox.getSelectionForeground());
                c.setBackground(listBox.getSelectionBackground());
            }
        }
        else {
            if (comboBox.isEnabled()) {
                c.setForeground(comboBox.getForeground());
                c.setBackground(comboBox.getBackground());
            }
            else {
                c.setForeground(ThemeManager.thumbDarkColor);
                c.setBackground(ThemeManager.controlColor);
            }
        }

        // Validation is requested only when the renderer component is a JPanel.
        currentValuePane.paintComponent
            (g, c, comboBox, valueRect.x, valueRect.y,
             valueRect.width, valueRect.height, c instanceof JPanel);
    }

    protected void setScrollAlwaysVisible(boolean flag) {
        // The popup exists only after installUI. The cast relies on createPopup returning a
        // ListPopup.
        if (popup == null) {
            return;
        }
        if (flag) {
            ((ListPopup)popup).scrollPane.
                setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        else {
            ((ListPopup)popup).scrollPane.
                setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        }
    }

    @Override
    protected void selectNextPossibleValue() {
        AutoCompleteComboBox combo = (AutoCompleteComboBox)comboBox;
        combo.syncIgnoreFlag();
        super.selectNextPossibleValue();
        combo.ignoreEvents = false;
    }

    @Override
    protected void selectPreviousPossibleValue() {
        AutoCompleteComboBox combo = (AutoCompleteComboBox)comboBox;
        combo.syncIgnoreFlag();
        super.selectPreviousPossibleValue();
        combo.ignoreEvents = false;
    }

    @Override
    protected JButton createArrowButton() {
        // AutoCompleteComboBox.updateUI creates this button before calling setUI, so it is not
        // null here.
        return ((AutoCompleteComboBox)comboBox).arrowButton;
    }

    @Override
    public boolean isFocusTraversable(JComboBox comboBox) {
        return comboBox.isEnabled();
    }

    @Override
    protected void configureEditor() {
        super.configureEditor();
        // Keeps the base class's editor setup but removes the focus and action listeners that it
        // has just added to the editor.
        unconfigureEditor();
        if (popupMouseListener != null) {
            // Presses on the combo body no longer reach the popup's mouse listener.
            comboBox.removeMouseListener(popupMouseListener);
        }
    }

    protected void syncSelectedIndex() {
        if (listBox != null) {
            // A list with no selection passes -1, which clears the combo's selection.
            comboBox.setSelectedIndex(listBox.getSelectedIndex());
        }
    }
}
