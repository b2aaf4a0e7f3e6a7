package app.dialog.wizard;

import java.awt.GridLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Step 3 of the lookup wizard: copy only the formula to one cell, or the formula with the lookup
 * parameters (then steps 4a and 4b ask their cells). The choice is kept as WizardSettings.setHasHeader
 * (true: formula only), which the wizard reads to pick its next steps (lost panel, plain Swing).
 */
public class LookupResultModePanel extends JPanel {

    private final WizardSettings settings;
    private final int panelWidth;
    private final JRadioButton formulaOnly = new JRadioButton("只复制公式到单个单元格(C)", true);
    private final JRadioButton withParameters = new JRadioButton("复制公式及查找参数(O)");

    public LookupResultModePanel(GuideWizardDialog owner, int panelWidth, AutoFill context) {
        super(new GridLayout(3, 1));
        this.settings = context.getState();
        this.panelWidth = panelWidth;
        ButtonGroup group = new ButtonGroup();
        group.add(formulaOnly);
        group.add(withParameters);
        add(new JLabel("“查阅向导”可以按两种不同的方式显示结果。"));
        add(formulaOnly);
        add(withParameters);
    }

    public int getPanelWidth() {
        return panelWidth;
    }

    public int getPanelHeight() {
        return 120;
    }

    public void activate() {
        focusDefault();
    }

    public void focusDefault() {
        (formulaOnly.isSelected() ? formulaOnly : withParameters).requestFocusInWindow();
    }

    /** Shows the choice kept in the settings. */
    public void refresh() {
        if (settings.isHasHeader()) {
            formulaOnly.setSelected(true);
        } else {
            withParameters.setSelected(true);
        }
    }

    /** Keeps the choice in the settings. */
    public void commitInput() {
        settings.setHasHeader(formulaOnly.isSelected());
    }

    public void release() {
        removeAll();
    }
}
