package app.ui.border;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The options of the page border ("边框和底纹选项"): the distances of the border from the text or
 * the page edge (top, bottom, left, right, in points) and what they are measured from. OK writes
 * them to the border settings; the dialog is modal and returns when closed.
 */
class SettingsDialog extends JDialog {

    private static final String[] SIDES = {"\u4e0a(T):", "\u4e0b(B):", "\u5de6(L):", "\u53f3(R):"};

    private final BorderSettings settings;
    private final JSpinner[] spinners = new JSpinner[4];
    private final JComboBox measure = new JComboBox(new String[] {"\u6587\u5b57", "\u9875\u8fb9"});

    SettingsDialog(AppFrame owner, BorderSettings settings) {
        super(owner, "\u8fb9\u6846\u548c\u5e95\u7eb9\u9009\u9879", true);
        this.settings = settings;
        int[] values = {settings.getTopOffset(), settings.getBottomOffset(), settings.getLeftOffset(),
                settings.getRightOffset()};
        JPanel fields = new JPanel(new GridLayout(5, 2, 4, 4));
        for (int i = 0; i < 4; i++) {
            spinners[i] = new JSpinner(new SpinnerNumberModel(values[i] == -1 ? 24 : values[i], 0, 31, 1));
            fields.add(new JLabel(SIDES[i]));
            fields.add(spinners[i]);
        }
        measure.setSelectedIndex(settings.getMeasureMode() == 0 ? 0 : 1);
        fields.add(new JLabel("\u5ea6\u91cf\u4f9d\u636e(M):"));
        fields.add(measure);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(app.ui.DialogButtons.okCancel(this, this::accept), BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void accept() {
        settings.setTopOffset(((Number) spinners[0].getValue()).intValue());
        settings.setBottomOffset(((Number) spinners[1].getValue()).intValue());
        settings.setLeftOffset(((Number) spinners[2].getValue()).intValue());
        settings.setRightOffset(((Number) spinners[3].getValue()).intValue());
        settings.setMeasureMode(measure.getSelectedIndex());
        dispose();
    }
}
