/*
 * Handles one tick of ZoomAnimator's timer for a text view. It either steps the zoom through the
 * view's control, or computes a new zoom percent, clamps it and applies it to the view and any
 * split view. Then it stops and discards the timer, so it acts only once.
 */
package app.dragdrop;

import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.table.selection.NumberingStore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ZoomStepListener implements ActionListener {
    private boolean increase;
    private TextDocumentView component;

    public ZoomStepListener(TextDocumentView canvas,
                            boolean xx) {
        component = canvas;
        increase = xx;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() != ZoomAnimator.timer) {
            return;
        }

        boolean applySlide = false;
        short widthValue = 0;

        if (AppLookup.usesStepZoom(component)) {
            boolean andRelated = NumberingStore.isFitToWindow(component.getWorkbook());

            if (andRelated) {
                component.getControl().setFitToWindow(component, false);
            }

            component.getControl().stepZoom(component, increase);
        }
        else {
            // Zoom is read as a truncated percent, (zoom + 0.001) * 100, so 1.0 gives 100, and the
            // 0.001 keeps 0.99999 from truncating to 99. A decrease always applies; an increase
            // applies only below 500.
            widthValue = (short)(int)((component.getZoom() + 0.001) * 10000.0 / 100.0);
            applySlide = (!increase) ||
                (widthValue < 500 || !increase && widthValue <= 10);

            if (applySlide) {
                widthValue += ((increase) ?
                               10 * ZoomAnimator.zoomStep :
                               -10 * ZoomAnimator.zoomStep);

                // Results are clamped to 10..500, so a decrease at 10 stays at 10.
                if (widthValue > 500) {
                    widthValue = 500;
                }
                
                if (widthValue < 10) {
                    widthValue = 10;
                }

                ZoomAnimator.setZoom(component, widthValue);

                TextDocumentView op = AppLookup.getSplitView(component.getWorkbook());
                if (AppLookup.isSplit(component.getWorkbook()) &&
                    op != null) {
                    ZoomAnimator.setZoom(op, widthValue);
                }
            }
        }

        component = null;
        ZoomAnimator.timer.stop();
        ZoomAnimator.timer = null;
    }
}
