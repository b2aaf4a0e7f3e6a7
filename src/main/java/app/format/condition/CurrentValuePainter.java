/*
 * Paints the selected value in the closed combo box's display area, using the combo's own renderer
 * on a cell renderer pane.
 */
package app.format.condition;

import app.ui.CellRenderer;
import app.ui.EditableComboUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

class CurrentValuePainter extends EditableComboUI
{
    final IconComboBox combo;

    CurrentValuePainter(IconComboBox combo) {
        this.combo = combo;
    }

    @Override
    public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
        ListCellRenderer renderer = comboBox.getRenderer();
        boolean focused = hasFocus && !isPopupVisible(comboBox);
        Object selected = comboBox.getSelectedItem();
        boolean cellRenderer = renderer instanceof CellRenderer;
        // Renderers that are CellRenderers get index -2 and may be drawn selected when focused.
        // Any other renderer gets index -1 and is never drawn selected. The focus look is dropped
        // while the popup is open.
        Component component = renderer.getListCellRendererComponent(listBox, selected, cellRenderer ? -2 : -1, focused, cellRenderer & focused);
        // The last argument asks the pane to validate the component before painting, and is set
        // only for JPanel renderers.
        currentValuePane.paintComponent(g, component, comboBox, bounds.x, bounds.y, bounds.width, bounds.height, component instanceof JPanel);
    }
}
