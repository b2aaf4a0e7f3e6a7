package app.chart.axis;

import app.ui.KeyNavDialog;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The "properties" tab of the chart area dialog: how the chart object follows the cells under it
 * (0: moves and sizes with the cells, 1: moves but keeps its size, 2: neither). getValue gives the
 * choice, initially the value given.
 */
public class EditView extends JPanel {

    private static final String[] LABELS = {
        "\u5927\u5c0f\u3001\u4f4d\u7f6e\u968f\u5355\u5143\u683c\u800c\u53d8(S)",
        "\u5927\u5c0f\u56fa\u5b9a\uff0c\u4f4d\u7f6e\u968f\u5355\u5143\u683c\u800c\u53d8(M)",
        "\u5927\u5c0f\u3001\u4f4d\u7f6e\u5747\u56fa\u5b9a(D)"
    };
    private static final char[] MNEMONICS = {'S', 'M', 'D'};

    private final JRadioButton[] choices = new JRadioButton[LABELS.length];

    public EditView(KeyNavDialog owner, int value) {
        setLayout(null);
        JPanel box = new JPanel(null);
        box.setOpaque(false);
        box.setBorder(BorderFactory.createTitledBorder("\u5bf9\u8c61\u4f4d\u7f6e"));
        box.setBounds(10, 10, 370, 110);
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < LABELS.length; i++) {
            choices[i] = new JRadioButton(LABELS[i], i == value);
            choices[i].setMnemonic(MNEMONICS[i]);
            choices[i].setOpaque(false);
            choices[i].setBounds(15, 22 + i * 26, 340, 22);
            group.add(choices[i]);
            box.add(choices[i]);
        }
        if (value < 0 || value >= LABELS.length) {
            choices[0].setSelected(true);
        }
        add(box);
    }

    /** The choice made (0, 1 or 2). */
    public int getValue() {
        for (int i = 0; i < choices.length; i++) {
            if (choices[i].isSelected()) {
                return i;
            }
        }
        return 0;
    }
}
