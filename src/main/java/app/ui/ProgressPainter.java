package app.ui;

import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * The painter (UI delegate) of a ProgressBarView: the bar drawn as cells of a set length with a
 * set spacing between them.
 */
public class ProgressPainter extends BasicProgressBarUI {

    public ProgressPainter() {
        super();
    }

    @Override
    public void setCellLength(int cellLen) {
        super.setCellLength(cellLen);
    }

    @Override
    public void setCellSpacing(int cellSpace) {
        super.setCellSpacing(cellSpace);
    }
}
