/*
 * Collects paragraph attributes as a find/replace condition in a modal-capable dialog. The
 * constructor loads an existing ParagraphFindFormat into the fields, builds the form, and shows
 * it; when modal is true, setVisible blocks inside the constructor until OK or Cancel disposes the
 * dialog. On OK, accept reads each field back and passes the result, or null, to the callback with
 * the caller's option. A value of -1 marks an attribute as unset throughout.
 */
package app.wp.dialogs.font;

import app.find2.FindFormatCallback;
import app.format.attr.ParagraphFindFormat;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The paragraph settings chosen as a find/replace condition: alignment, indents, spacing.
 * On OK the ParagraphFindFormat goes to the callback as dialog id 2 (option: the caller's, 0 find, 1 replace).
 */
public class ParagraphFindFormatDialog extends JDialog {

    /**
     * Index 0 is blank so that alignment index minus one gives -1 (unset); entries 1 to 4 map to
     * alignments 0 to 3.
     */
    private static final String[] ALIGNMENTS = {"", "左对齐", "居中", "右对齐", "两端对齐"};

    private final FindFormatCallback callback;
    private final int option;
    private final JComboBox alignment = new JComboBox(ALIGNMENTS);
    private final JTextField leftIndent = new JTextField(6);
    private final JTextField rightIndent = new JTextField(6);
    private final JTextField firstLine = new JTextField(6);
    private final JTextField before = new JTextField(6);
    private final JTextField after = new JTextField(6);
    private final JTextField lineSpacing = new JTextField(6);
    private ParagraphFindFormat result;

    /**
     * The page argument is not used here.
     */
    public ParagraphFindFormatDialog(Dialog owner, boolean modal, ParagraphFindFormat state, int page, int option, FindFormatCallback callback) {
        super(owner, "段落", modal);
        this.callback = callback;
        this.option = option;
        if (state != null) {
            // Shifts by one to match ALIGNMENTS, so a stored -1 selects the blank entry.
            alignment.setSelectedIndex(state.alignment + 1);
            show(leftIndent, state.leftIndent);
            show(rightIndent, state.rightIndent);
            show(firstLine, state.firstLineIndent);
            show(before, state.spaceBefore);
            show(after, state.spaceAfter);
            show(lineSpacing, state.lineSpacing);
        }
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
        fields.add(new JLabel("对齐方式(G):"));
        fields.add(alignment);
        fields.add(new JLabel("左缩进(L):"));
        fields.add(leftIndent);
        fields.add(new JLabel("右缩进(R):"));
        fields.add(rightIndent);
        fields.add(new JLabel("首行缩进(S):"));
        fields.add(firstLine);
        fields.add(new JLabel("段前(B):"));
        fields.add(before);
        fields.add(new JLabel("段后(F):"));
        fields.add(after);
        fields.add(new JLabel("行距(N):"));
        fields.add(lineSpacing);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("确定");
        JButton cancel = new JButton("取消");
        ok.addActionListener(e -> accept());
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * Negative values, including the -1 unset marker, show as an empty field.
     */
    private static void show(JTextField field, float value) {
        field.setText(value < 0 ? "" : String.valueOf(value));
    }

    /**
     * An empty or unparsable entry both read as -1, so typing "abc" in a field is the same as
     * leaving it blank.
     */
    private static float read(JTextField field) {
        try {
            String t = field.getText().trim();
            return t.length() == 0 ? -1 : Float.parseFloat(t);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Builds a fresh ParagraphFindFormat from every field rather than editing the one passed in,
     * so earlier values are not changed.
     */
    private void accept() {
        ParagraphFindFormat s = new ParagraphFindFormat();
        s.alignment = alignment.getSelectedIndex() - 1;
        s.leftIndent = read(leftIndent);
        s.rightIndent = read(rightIndent);
        s.firstLineIndent = read(firstLine);
        s.spaceBefore = read(before);
        s.spaceAfter = read(after);
        s.lineSpacing = read(lineSpacing);
        // When s.isEmpty() is true the result is null, and that null still goes to the callback.
        result = s.isEmpty() ? null : s;
        dispose();
        if (callback != null) {
            // Cancel disposes without calling back, so getResult stays null unless OK was pressed.
            callback.onCallback(result, 2, option);
        }
    }

    public ParagraphFindFormat getResult() {
        return result;
    }
}
