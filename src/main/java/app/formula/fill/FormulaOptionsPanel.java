/*
 * Builds the wizard step where the user picks between showing only the formula and copying the
 * formula with its parameters, with sample formula strings from the shared fill state shown in
 * bordered labels under each choice. The constructor lays components out top to bottom with a
 * running y offset. It then calls updateLayout to fill in the sample texts and to place the second
 * and third sample areas according to how many choices the fill state holds. The radio group
 * starts on the first option, applySettings writes back whether that option is selected, and
 * clearReferences drops the component and model references.
 */
package app.formula.fill;

import app.formula.shared.DocumentSettings;
import app.ui.BasePanel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * “条件求和向导”中选择公式显示方式的面板：“只显示公式”或“复制公式及其参数”。
 *
 */
public class FormulaOptionsPanel extends BasePanel implements SelectionListener {

    private static final long serialVersionUID = 1L;

    /**
     * panelWidth is at least as wide as the wider of the two measured radio captions; panelHeight
     * is set at the end of the constructor.
     */
    private int panelWidth, panelHeight;
    private TextLabel previewArea; // 预览区
    private TextLabel optionAreaOne; // 公式样例区 1
    private TextLabel optionAreaTwo; // 公式显示区 2
    private TextLabel optionAreaThree; // 公式显示区 3
    private RadioIconButton showFormulaCheck;
    private RadioIconButton copyFormulaCheck;
    private FillState formulaModel;
    private RadioGroup optionGroup;
    /**
     * Height in pixels given to each sample-formula label.
     */
    private int rowHeight;

    public FormulaOptionsPanel(OwnerWindow owner, int panelWidth, AutoFiller settings) {
        formulaModel = settings.getFillState();
        int rowY = 0, colX = 0;
        rowHeight = 16;

        // Widens the panel when either radio caption measures wider than the requested width; for
        // example, a requested 200 and a caption measuring 230 give 230.
        this.panelWidth = Math.max(panelWidth,
            Math.max(ComponentUtil2.measureAndTruncate("只显示公式(C)", ThemeManager.defaultFont, 0, 0),
            ComponentUtil2.measureAndTruncate("复制公式及其参数(O)", ThemeManager.defaultFont, 0, 0)));
        // At least three labels are read; index 2 feeds both the preview area and the third option
        // area.
        String[] exampleFormulas = formulaModel.getLabels(); // 存放公式样例
        // Intro height is 18 pixels per wrapped line, taken as measured width divided by panel
        // width, plus one; a text 500 wide in a 230 panel gives 500/230 + 1 = 3 lines, or 54
        // pixels.
        rowY += 18 * (ComponentUtil2.measureAndTruncate(
            "“条件求和向导”可以按两种不同的方式显示结果。", ThemeManager.defaultFont, 0, 0) / this.panelWidth + 1);
        new TextLabel("“条件求和向导”可以按两种不同的方式显示结果。", this, 0, 0, this.panelWidth, rowY);
        showFormulaCheck = new RadioIconButton("只显示公式(C)", true, 'C');
        showFormulaCheck.placeIn(this, colX, rowY);
        rowY += showFormulaCheck.getHeight();
        // Sample areas are indented 30 pixels under their radio button.
        colX += 30;
        // 公式显示区1
        previewArea = new TextLabel(exampleFormulas[2], this, colX, rowY, 80, rowHeight);
        DocumentSettings docSettings = new DocumentSettings(); // 一样式对象，供各显示区共享
        applySharedStyle(previewArea, docSettings);
        previewArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        rowY += previewArea.getHeight();
        colX = 0;
        copyFormulaCheck = new RadioIconButton("复制公式及其参数(O)", false, 'O');
        copyFormulaCheck.placeIn(this, colX, rowY);
        rowY += showFormulaCheck.getHeight();
        colX = 30;

        // Three labels sit side by side at 80-pixel steps; updateLayout then repositions the
        // second and third.
        optionAreaOne = new TextLabel(exampleFormulas[0], this, colX, rowY, 80, rowHeight);
        colX += 80;
        optionAreaTwo = new TextLabel(exampleFormulas[1], this, colX, rowY, 80, rowHeight);
        colX += 80;
        optionAreaThree = new TextLabel(exampleFormulas[2], this, colX, rowY, 80, rowHeight);
        // updateLayout runs only after all four areas exist, because it writes to each of them.
        updateLayout();

        applySharedStyle(optionAreaOne, docSettings);
        applySharedStyle(optionAreaTwo, docSettings);
        applySharedStyle(optionAreaThree, docSettings);
        optionAreaOne.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        optionAreaTwo.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        optionAreaThree.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        // Index 0 of the group is "show formula only" and index 1 is "copy formula".
        optionGroup = new RadioGroup(new RadioIconButton[] {showFormulaCheck, copyFormulaCheck}, owner, null, this);
        optionGroup.selectIndex(0);
        panelHeight = rowY + optionAreaThree.getHeight() + 6; // 再加上分隔间隔共6PX
    }

    /**
     * Applies the shared style to a display area. The areas are plain JTextArea labels here, not
     * rich documents, so the style (an empty attribute set: the default look) is kept on the
     * label as client property "docSettings" for whoever reads it; the text keeps the label font.
     */
    private static void applySharedStyle(TextLabel area, DocumentSettings docSettings) {
        area.putClientProperty("docSettings", docSettings);
    }

    /**
     * Empty: the choice is not acted on when it changes, only read from the button state in
     * applySettings.
     */
    public void selected(RadioGroup group, int index) {
    }

    protected void focusFirstOption() {
        showFormulaCheck.requestFocus();
    }

    protected int getPanelWidth() {
        return panelWidth;
    }

    protected int getPanelHeight() {
        return panelHeight;
    }

    /**
     * Stores true when the "show formula" button is selected and false when "copy" is.
     */
    protected void applySettings() {
        formulaModel.setFormulaShown(showFormulaCheck.isSelected());
    }

    /**
     * Refreshes the sample texts from the fill state and re-places the option areas, so it can be
     * called again whenever that state changes.
     */
    protected void updateLayout() {
        String[] exampleFormulas = formulaModel.getLabels(); // 存放公式样例
        previewArea.setText(exampleFormulas[2]);
        optionAreaOne.setText(exampleFormulas[0]);
        optionAreaThree.setText(exampleFormulas[2]);

        // Placement starts at x 110, the 30-pixel indent plus one 80-wide slot, in the first
        // option area's row.
        int rowY = optionAreaOne.getY(), colX = 110;
        // With zero or one choice the second area is hidden and the third moves into its slot at x
        // 110; otherwise the second sits at 110 and the third at 190.
        if (formulaModel.getChoices().size() <= 1) {
            ComponentUtil2.addPreferred(optionAreaThree, this, colX, rowY, 80, rowHeight);
            optionAreaTwo.setVisible(false);
        } else {
            optionAreaTwo.setVisible(true);
            optionAreaTwo.setText(exampleFormulas[1]);
            ComponentUtil2.addPreferred(optionAreaTwo, this, colX, rowY, 80, rowHeight);
            colX += 80;
            ComponentUtil2.addPreferred(optionAreaThree, this, colX, rowY, 80, rowHeight);
        }
        // Each refresh also returns focus to the first radio button.
        showFormulaCheck.requestFocus();
    }

    protected void resetSelection() {
        optionGroup.selectIndex(0);// 复位选中单钮
    }

    /**
     * After this call the other methods would dereference null, so the panel must not be used
     * again.
     */
    protected void clearReferences() {
        previewArea = null;
        optionAreaOne = null;
        optionAreaTwo = null;
        optionAreaThree = null;
        showFormulaCheck = null;
        copyFormulaCheck = null;
        formulaModel = null;
    }
}
