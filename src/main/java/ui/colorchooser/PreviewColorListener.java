/*
 * Copies the selection model's color into the UI's preview box and repaints it. Events are skipped
 * while preview is null, which is the case during installUI until the preview is created.
 */
package ui.colorchooser;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Updates the preview component with the model's current color
class PreviewColorListener implements ChangeListener {
    final ColorChooserUI ui;

    PreviewColorListener(ColorChooserUI ui) {
        super();
        this.ui = ui;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        ColorSelectionModel model = (ColorSelectionModel) e.getSource();

        if (ui.preview != null) {
            ui.preview.setForeground(model.getColor());
            ui.preview.repaint();
        }

    }
}
