/*
 * Builds a modal Swing form from the action's current options. The user picks the label column,
 * the function, the columns to subtotal and the two switches. On OK the choices are written back
 * into that same options object, which is then handed to applyOptions. The dialog is made visible
 * as the last step of the constructor and is modal, so the constructor returns only after the
 * dialog closes. Cancel disposes the dialog without touching the options.
 */
package app.subtotal;

import app.editor.IWorkbook;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The subtotal dialog (lost class, written from SubtotalAction's use): label column, function,
 * the columns that get a subtotal and the switches; OK hands the options to
 * SubtotalAction.applyOptions. It opens modal from its constructor.
 */
public class SubtotalDialog extends JDialog {

    /** Function names in SubtotalAction's index order (0 sum ... 10 population variance). */
    static final String[] FUNCTIONS = {"求和", "计数", "平均值", "最大值", "最小值", "乘积", "计数值",
            "标准偏差", "总体标准偏差", "方差", "总体方差"};

    private final SubtotalAction action;
    /**
     * This is the object the action returned; apply changes it in place.
     */
    private final SubtotalOptions options;
    private final JComboBox<String> labelCombo;
    private final JComboBox<String> functionCombo;
    /**
     * There is one box per label, and box i stands for range column i.
     */
    private final JCheckBox[] columnBoxes;
    private final JCheckBox pageBreakBox;
    private final JCheckBox summaryBox;

    public SubtotalDialog(Frame parent, IWorkbook view, SubtotalAction action) {
        super(parent, "分类汇总", true);
        this.action = action;
        this.options = action.getOptions();
        // Null labels become an empty array, so the dialog shows no column boxes and OK then does
        // nothing.
        String[] labels = options.getLabels() == null ? new String[0] : options.getLabels();
        int count = labels.length;
        int[] columns = options.getColumns();

        labelCombo = new JComboBox<>(labels);
        // A stored offset outside the labels is ignored, and the combo keeps its default first
        // item, or none when empty.
        if (options.getOffset() >= 0 && options.getOffset() < count) {
            labelCombo.setSelectedIndex(options.getOffset());
        }
        functionCombo = new JComboBox<>(FUNCTIONS);
        if (options.getFunction() >= 0 && options.getFunction() < FUNCTIONS.length) {
            functionCombo.setSelectedIndex(options.getFunction());
        }
        JPanel columnPanel = new JPanel();
        columnPanel.setLayout(new BoxLayout(columnPanel, BoxLayout.Y_AXIS));
        columnBoxes = new JCheckBox[count];
        for (int i = 0; i < count; i++) {
            // A column is ticked when the stored columns hold anything but -1 at its index.
            // Without a stored entry, only the last column is ticked. Example: 3 labels and null
            // columns give false, false, true.
            boolean on = columns != null && i < columns.length ? columns[i] != -1 : i == count - 1;
            columnBoxes[i] = new JCheckBox(labels[i], on);
            columnPanel.add(columnBoxes[i]);
        }
        pageBreakBox = new JCheckBox("每组数据分页", options.isPageBreaks());
        summaryBox = new JCheckBox("汇总结果显示在数据下方", options.isSummaryAbove());

        JPanel top = new JPanel(new GridLayout(4, 1));
        top.add(new JLabel("分类字段:"));
        top.add(labelCombo);
        top.add(new JLabel("汇总方式:"));
        top.add(functionCombo);
        JScrollPane scroll = new JScrollPane(columnPanel);
        scroll.setBorder(BorderFactory.createTitledBorder("选定汇总项:"));
        JPanel switches = new JPanel(new GridLayout(2, 1));
        switches.add(pageBreakBox);
        switches.add(summaryBox);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        buttons.add(ok);
        buttons.add(cancel);
        // OK runs apply. Cancel only disposes the dialog.
        ok.addActionListener(e -> apply());
        cancel.addActionListener(e -> dispose());

        JPanel south = new JPanel(new BorderLayout());
        south.add(switches, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.SOUTH);
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(top, BorderLayout.NORTH);
        content.add(scroll, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(ok);
        setSize(320, 420);
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /** Copies the fields into the options and runs the subtotals. */
    private void apply() {
        int count = columnBoxes.length;
        int[] columns = new int[count];
        boolean any = false;
        for (int i = 0; i < count; i++) {
            // Each entry is the column's own index when ticked, else -1. Example: ticks on 0 and 2
            // of 3 give {0, -1, 2}.
            columns[i] = columnBoxes[i].isSelected() ? i : -1;
            any |= columns[i] != -1;
        }
        // With no ticked column the dialog stays open and the options stay unchanged.
        if (!any) {
            return;
        }
        // getSelectedIndex returns -1 when nothing is selected, and max clamps it to 0.
        options.setOffset(Math.max(0, labelCombo.getSelectedIndex()));
        options.setFunction(Math.max(0, functionCombo.getSelectedIndex()));
        options.setColumns(columns);
        options.setPageBreaks(pageBreakBox.isSelected());
        options.setSummaryAbove(summaryBox.isSelected());
        // Cleared so that shouldRecalc is false for a run started from this dialog.
        options.setResultGrid(false);
        // The dialog is disposed before applyOptions runs, so it is already closed while the
        // subtotals are inserted.
        dispose();
        action.applyOptions(options);
    }
}
