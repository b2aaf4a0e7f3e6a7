/*
 * Clears the view's repaintQueued flag, then repaints at most one surface. It repaints the scroll
 * host's render target when no overlay is active and modeState is 0. When the overlay is active,
 * it repaints the overlay panel and clears overlayActive, so the next run takes the other
 * branches. It repaints the fallback canvas when modeState is 3.
 */
package app.dnd2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintAction implements ActionListener {
        final EditView editView;

        RepaintAction(EditView editView) {
            this.editView = editView;
        }

        public void actionPerformed(ActionEvent e) {
            this.editView.repaintQueued = false;
            if (!this.editView.overlayActive && this.editView.getEditorPanel() != null && this.editView.getEditorPanel().getScrollHost().getRenderTarget() != null && this.editView.modeState.getValue() == 0) {
                this.editView.getEditorPanel().getScrollHost().getRenderTarget().repaint();
            } else if (this.editView.overlayActive && this.editView.getOverlay() != null && this.editView.getOverlay().getPanel() != null) {
                this.editView.overlayActive = false;
                this.editView.getOverlay().getPanel().repaint();
            } else if (!this.editView.overlayActive && this.editView.getFallbackCanvas() != null && this.editView.modeState.getValue() == 3) {
                this.editView.getFallbackCanvas().repaint();
            }

        }
    }
