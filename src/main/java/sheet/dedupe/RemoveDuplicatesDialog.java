/*
 * Builds a modal dialog that lists one check box per column of a remove-duplicates range, backed
 * by a DuplicateRemover. Toggling the header box first calls remover.applyReverse and then
 * rebuilds the boxes, so the labels always match the remover's current header state. OK turns the
 * boxes into 0/1 flags and refuses to go on when none is checked. Otherwise it hands the flags to
 * the remover, closes the dialog and removes duplicates on the view's active sheet.
 */
package sheet.dedupe;

import app.editor2.SheetView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The remove-duplicates dialog (数据 > 删除重复项): the columns of the range with a check box each
 * (checked columns are compared), select all / unselect all, and "数据包含标题" (the first row is the
 * header and keeps its place). OK hands the checked columns to the command and removes the
 * duplicate rows of the active sheet's range (DuplicateRemover.removeDuplicates). The product's
 * own layout of this dialog is not in the tree; this one is plain.
 */
public class RemoveDuplicatesDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final SheetView view;
    private final DuplicateRemover remover;
    private final JPanel columnPanel = new JPanel(new GridLayout(0, 1));
    /**
     * Starts empty, so the first fillColumns has no earlier state to carry over and every box
     * begins checked.
     */
    private JCheckBox[] columnBoxes = new JCheckBox[0];
    private final JCheckBox headerBox = new JCheckBox("\u6570\u636e\u5305\u542b\u6807\u9898(M)");

    public RemoveDuplicatesDialog(Frame owner, SheetView view, DuplicateRemover remover) {
        super(owner, "\u5220\u9664\u91cd\u590d\u9879", true);
        this.view = view;
        this.remover = remover;
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JButton all = new JButton("\u5168\u9009(A)");
        JButton none = new JButton("\u53d6\u6d88\u5168\u9009(U)");
        all.addActionListener(e -> setAll(true));
        none.addActionListener(e -> setAll(false));
        // The box starts from the remover's own header state rather than a fixed default.
        headerBox.setSelected(remover.isReversed());
        headerBox.addActionListener(e -> {
            remover.applyReverse(headerBox.isSelected(), this.view);
            // Must run after applyReverse, because fillColumns asks the remover which labels to
            // show.
            fillColumns();
        });
        top.add(all);
        top.add(none);
        top.add(headerBox);
        JPanel center = new JPanel(new BorderLayout());
        center.add(new JLabel("\u8bf7\u9009\u62e9\u4e00\u4e2a\u6216\u591a\u4e2a\u5305\u542b\u91cd\u590d\u503c\u7684\u5217\u3002"), BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(columnPanel);
        scroll.setBorder(BorderFactory.createTitledBorder("\u5217"));
        center.add(scroll, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("\u786e\u5b9a");
        JButton cancel = new JButton("\u53d6\u6d88");
        ok.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter triggers OK, which runs the same checks as a click.
        getRootPane().setDefaultButton(ok);
        fillColumns();
        setSize(360, 320);
        setLocationRelativeTo(owner);
    }

    private void fillColumns() {
        // With a header row the boxes show the header cell texts, otherwise the generic column
        // labels; a null array yields no boxes.
        String[] labels = remover.isReversed() ? remover.getCellTexts() : remover.getColumnLabels();
        if (labels == null) {
            labels = new String[0];
        }
        // Checks are carried over by position when the boxes are rebuilt. For example, with 3
        // boxes where box 1 is unchecked, rebuilding with 4 labels keeps box 1 unchecked and
        // checks the new box 3.
        boolean[] before = new boolean[columnBoxes.length];
        for (int i = 0; i < columnBoxes.length; i++) {
            before[i] = columnBoxes[i].isSelected();
        }
        columnPanel.removeAll();
        columnBoxes = new JCheckBox[labels.length];
        for (int i = 0; i < labels.length; i++) {
            columnBoxes[i] = new JCheckBox(labels[i], i < before.length ? before[i] : true);
            columnPanel.add(columnBoxes[i]);
        }
        // The panel's children changed after it may already be showing, so layout and painting
        // must be redone.
        columnPanel.revalidate();
        columnPanel.repaint();
    }

    private void setAll(boolean on) {
        for (JCheckBox box : columnBoxes) {
            box.setSelected(on);
        }
    }

    private void accept() {
        int[] flags = new int[columnBoxes.length];
        boolean any = false;
        for (int i = 0; i < flags.length; i++) {
            flags[i] = columnBoxes[i].isSelected() ? 1 : 0;
            any |= flags[i] == 1;
        }
        // When no column is checked, including when there are no columns, an error code is shown
        // and the dialog stays open.
        if (!any) {
            app.system.MessageDialog.showErrorCode("w10377");
            return;
        }
        remover.setColumnFlags(flags);
        // The dialog closes before the removal runs. If there is no view or active sheet, the
        // flags are still set but nothing is removed.
        dispose();
        if (view != null && view.getActiveSheet() != null) {
            remover.removeDuplicates(view.getActiveSheet(), true);
        }
    }
}
