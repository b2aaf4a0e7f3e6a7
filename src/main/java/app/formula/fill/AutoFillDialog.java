/*
 * Runs a modal four-step wizard over a sheet, using a CardLayout of cards named "1" to "4" with
 * step as the current card. Step 1 parses the typed range and passes it to AutoFiller.applyFill,
 * and only on success builds a new condition card. On step 2, Next stays disabled until a panel
 * calls setConditionActive(true). Step 3 builds the target fields from the filler's FillState.
 * Finish checks every target before filling any, then closes. Because the dialog is modal, the
 * constructor returns only after the dialog is closed.
 */
package app.formula.fill;

import app.editor2.SheetView;
import app.ui.KeyNavDialog;
import emo.doors.event.DoorEvent;
import emo.ss1.Sheet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The conditional sum wizard (lost class, written from AutoFiller's use), four steps:
 * 1 the list range (AutoFiller.applyFill), 2 the sum column and conditions (SumConditionPanel),
 * 3 how the result is shown (FormulaOptionsPanel), 4 the target cells (AutoFiller.checkResultCell
 * and fillCells: operator 4 the formula, 5.. each condition's value when the parameters are copied).
 * It opens modal from its constructor.
 */
public class AutoFillDialog extends KeyNavDialog implements OwnerWindow {

    /**
     * Passed to both step panels and used as the preferred width of the card area.
     */
    private static final int WIDTH = 400;

    private final Sheet sheet;
    private final AutoFiller filler;
    private final CardLayout cards = new CardLayout();
    private final JPanel cardPanel = new JPanel(cards);
    private final JTextField rangeField = new JTextField(28);
    private final JPanel targetPanel = new JPanel();
    /**
     * Parallel with targetOperators: buildTargets replaces both together, and finish reads index i
     * of each.
     */
    private JTextField[] targetFields = new JTextField[0];
    private int[] targetOperators = new int[0];
    private final JButton backButton = new JButton("< 上一步(B)");
    private final JButton nextButton = new JButton("下一步(N) >");
    private final JButton finishButton = new JButton("完成(F)");
    /**
     * Kept within 1..4 by showStep.
     */
    private int step;
    /**
     * Reset to false whenever a new condition card is made, so step 2 starts with Next disabled.
     */
    private boolean conditionActive;

    public AutoFillDialog(Frame owner, SheetView view, Sheet sheet, AutoFiller filler) {
        super(owner, true);
        this.sheet = sheet;
        this.filler = filler;
        setTitle("条件求和向导");

        JPanel stepOne = new JPanel(new BorderLayout(4, 4));
        stepOne.add(new JLabel("请确定要求和的数据区域，包括列标志:"), BorderLayout.NORTH);
        JPanel fieldRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // A null formula from the filler shows as an empty field.
        rangeField.setText(filler.getFormula() == null ? "" : filler.getFormula());
        fieldRow.add(rangeField);
        stepOne.add(fieldRow, BorderLayout.CENTER);
        cardPanel.add(stepOne, "1");
        cardPanel.add(targetPanel, "4");
        cardPanel.setPreferredSize(new Dimension(WIDTH, 240));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancel = new JButton("取消");
        buttons.add(cancel);
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        cancel.addActionListener(e -> dispose());
        backButton.addActionListener(e -> showStep(step - 1));
        nextButton.addActionListener(e -> next());
        finishButton.addActionListener(e -> finish());

        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(cardPanel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        showStep(1);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /** A condition was added (or the last one removed): the wizard lets the user go on. */
    public void setConditionActive(boolean active) {
        conditionActive = active;
        // The flag affects only step 2; showStep applies the same rule when the card changes.
        nextButton.setEnabled(step != 2 || active);
    }

    private void showStep(int index) {
        // Clamping example: Back from step 1 asks for 0 and stays on 1; a request for 5 gives 4.
        step = Math.max(1, Math.min(4, index));
        cards.show(cardPanel, String.valueOf(step));
        backButton.setEnabled(step > 1);
        nextButton.setEnabled(step < 4 && (step != 2 || conditionActive));
        finishButton.setEnabled(step == 4);
    }

    private void next() {
        if (step == 1) {
            // If the range is null or applyFill rejects it, the user stays on step 1 with focus
            // back in the field.
            DoorEvent range = AutoFiller.toRange(AutoFiller.parseFormula(rangeField.getText(), sheet), sheet);
            if (range == null || !filler.applyFill(range, sheet)) {
                rangeField.requestFocus();
                return;
            }
            // the condition panel reads the columns of the range: made again for each range
            cardPanel.add(new SumConditionPanel(this, WIDTH, filler), "2");
            conditionActive = false;
            showStep(2);
        } else if (step == 2) {
            // Built only when leaving step 2, so it sees the conditions chosen there.
            cardPanel.add(new FormulaOptionsPanel(this, WIDTH, filler), "3");
            showStep(3);
        } else if (step == 3) {
            buildTargets();
            showStep(4);
        }
    }

    /** One field per cell to fill: each condition's value when the parameters are copied, then the formula. */
    private void buildTargets() {
        FillState state = filler.getFillState();
        // No condition rows when the formula is shown or there are no entries, otherwise at most
        // 7. Example: 3 conditions give 4 rows with operators 5, 6, 7 and then 4 for the formula.
        int conditions = state.isFormulaShown() || state.getEntries() == null ? 0 : Math.min(7, state.getEntries().size());
        targetPanel.removeAll();
        // One row per target, with a label column and a field column.
        targetPanel.setLayout(new GridLayout(conditions + 1, 2, 4, 4));
        targetFields = new JTextField[conditions + 1];
        targetOperators = new int[conditions + 1];
        for (int i = 0; i <= conditions; i++) {
            targetOperators[i] = i < conditions ? 5 + i : 4;
            targetFields[i] = new JTextField(12);
            targetPanel.add(new JLabel(i < conditions ? "条件 " + (i + 1) + " 的值复制到:" : "公式复制到:"));
            targetPanel.add(targetFields[i]);
        }
        // Needed because the card panel is already showing when its contents change.
        targetPanel.revalidate();
    }

    private void finish() {
        // First pass parses and checks every target, so one bad field stops the wizard before any
        // cell is written.
        DoorEvent[] targets = new DoorEvent[targetFields.length];
        for (int i = 0; i < targetFields.length; i++) {
            targets[i] = AutoFiller.toRange(AutoFiller.parseFormula(targetFields[i].getText(), sheet), sheet);
            if (targets[i] == null || !filler.checkResultCell(targets[i], sheet)) {
                targetFields[i].requestFocus();
                return;
            }
        }
        for (int i = 0; i < targets.length; i++) {
            // A failed fill keeps the dialog open; fills already done by earlier targets are not
            // undone here.
            if (!filler.fillCells(sheet, targetOperators[i], targets[i])) {
                return;
            }
        }
        dispose();
    }
}
