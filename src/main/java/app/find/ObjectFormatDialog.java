/*
 * Builds a modal Swing dialog that edits the text format of a CellContent. The constructor copies
 * each value from the content into a control, clamping it to that control's range, and lays the
 * controls out in a two-column grid above a right-aligned button row. show blocks until the dialog
 * is disposed. Only OK's handler, accept, writes every control back through the content's setters
 * and sets confirmed, so a caller reads isConfirmed after show returns. With a null content the
 * controls keep their defaults, and OK only sets confirmed.
 */
package app.find;

import app.editor.CellContent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The format dialog of an object placed in a cell (设置对象格式): font name and size, bold,
 * italic, underline, horizontal and vertical alignment, wrap, indent, rotation and shrink to fit.
 * OK writes the choices into the object (CellContent's setters) and isConfirmed then answers true;
 * Cancel leaves the object as it was. The product's own layout of this dialog is lost; this one
 * is plain. (replaces the generated stand-in of the same name, whose callers are ShapeDataProxy and
 * app.autofill.ObjectFormatter; both pass a CellContent.)
 */
public class ObjectFormatDialog {

    /**
     * The index of a choice in this list is the code passed to setHAlign and read back from
     * getHAlign, so the order of the entries fixes the mapping: codes 0 to 3.
     */
    private static final String[] H_ALIGN = {"\u5e38\u89c4", "\u9760\u5de6", "\u5c45\u4e2d", "\u9760\u53f3"};
    /**
     * Same mapping for vertical alignment: codes 0 to 2 through getVAlign and setVAlign.
     */
    private static final String[] V_ALIGN = {"\u9760\u4e0a", "\u5c45\u4e2d", "\u9760\u4e0b"};

    private final CellContent content;
    private final JDialog dialog;
    /**
     * Starts false and is set only in accept, so Cancel or closing the window leaves it false.
     */
    private boolean confirmed;

    private final JComboBox<String> fontBox;
    private final JSpinner sizeSpinner;
    private final JCheckBox boldBox = new JCheckBox("\u52a0\u7c97");
    private final JCheckBox italicBox = new JCheckBox("\u503e\u659c");
    private final JCheckBox underlineBox = new JCheckBox("\u4e0b\u5212\u7ebf");
    private final JComboBox<String> hAlignBox = new JComboBox<String>(H_ALIGN);
    private final JComboBox<String> vAlignBox = new JComboBox<String>(V_ALIGN);
    private final JCheckBox wrapBox = new JCheckBox("\u81ea\u52a8\u6362\u884c");
    private final JCheckBox shrinkBox = new JCheckBox("\u7f29\u5c0f\u5b57\u4f53\u586b\u5145");
    /**
     * Integer model from 0 to 15 in steps of 1; the constructor clamps the content's indent into
     * this range.
     */
    private final JSpinner indentSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 15, 1));
    /**
     * Whole degrees from -90 to 90.
     */
    private final JSpinner rotationSpinner = new JSpinner(new SpinnerNumberModel(0, -90, 90, 1));

    public ObjectFormatDialog(Frame owner, CellContent content) {
        this.content = content;
        this.dialog = new JDialog(owner, "\u8bbe\u7f6e\u5bf9\u8c61\u683c\u5f0f", true);
        // The list holds the installed font families. It is editable so that setSelectedItem can
        // show a content font name that is not in the list, and so the user can type one.
        String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        fontBox = new JComboBox<String>(fonts);
        fontBox.setEditable(true);
        // Without a content the size starts at 11. The model holds a Double from 1 to 409 in half
        // steps, which is why accept reads it as a Number.
        float size = content == null ? 11f : content.getFontSize();
        sizeSpinner = new JSpinner(new SpinnerNumberModel((double) size, 1.0, 409.0, 0.5));
        if (content != null) {
            if (content.getFontName() != null) {
                fontBox.setSelectedItem(content.getFontName());
            }
            boldBox.setSelected(content.isBold());
            italicBox.setSelected(content.isItalic());
            underlineBox.setSelected(content.isUnderline());
            // Clamping keeps the index legal: a code of 7 becomes min(3, 7) = 3, the last choice,
            // and -1 becomes 0.
            hAlignBox.setSelectedIndex(Math.max(0, Math.min(H_ALIGN.length - 1, content.getHAlign())));
            vAlignBox.setSelectedIndex(Math.max(0, Math.min(V_ALIGN.length - 1, content.getVAlign())));
            wrapBox.setSelected(content.isWrap());
            shrinkBox.setSelected(content.isShrink());
            // For example, an indent of 20 becomes 15.
            indentSpinner.setValue(Math.max(0, Math.min(15, content.getIndent())));
            // The rotation is rounded to a whole degree and clamped: 45.6 becomes 46 and 120
            // becomes 90.
            rotationSpinner.setValue(Math.max(-90, Math.min(90, Math.round(content.getRotation()))));
        }
        // Zero rows means as many rows as needed, filled left to right in two columns, so each
        // label lands beside the control added after it.
        JPanel fields = new JPanel(new GridLayout(0, 2, 6, 4));
        fields.add(new JLabel("\u5b57\u4f53:"));
        fields.add(fontBox);
        fields.add(new JLabel("\u5b57\u53f7:"));
        fields.add(sizeSpinner);
        fields.add(boldBox);
        fields.add(italicBox);
        fields.add(underlineBox);
        // The empty label fills the second cell of the row that underline starts, so the alignment
        // label that follows begins a new row.
        fields.add(new JLabel());
        fields.add(new JLabel("\u6c34\u5e73\u5bf9\u9f50:"));
        fields.add(hAlignBox);
        fields.add(new JLabel("\u5782\u76f4\u5bf9\u9f50:"));
        fields.add(vAlignBox);
        fields.add(new JLabel("\u7f29\u8fdb:"));
        fields.add(indentSpinner);
        fields.add(new JLabel("\u65b9\u5411(\u5ea6):"));
        fields.add(rotationSpinner);
        fields.add(wrapBox);
        fields.add(shrinkBox);
        JButton ok = new JButton("\u786e\u5b9a");
        JButton cancel = new JButton("\u53d6\u6d88");
        ok.addActionListener(e -> accept());
        // Cancel only disposes; confirmed and the content stay unchanged.
        cancel.addActionListener(e -> dialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(fields, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in the dialog triggers OK.
        dialog.getRootPane().setDefaultButton(ok);
        // pack runs before setLocationRelativeTo so that the centring uses the final size.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    private void accept() {
        if (content != null) {
            Object font = fontBox.getSelectedItem();
            content.setFontName(font == null ? null : font.toString());
            // The spinner's Double is narrowed to the float the content stores.
            content.setFontSize(((Number) sizeSpinner.getValue()).floatValue());
            content.setBold(boldBox.isSelected());
            content.setItalic(italicBox.isSelected());
            content.setUnderline(underlineBox.isSelected());
            // The selected index is stored as the alignment code, per the order of H_ALIGN.
            content.setHAlign(hAlignBox.getSelectedIndex());
            content.setVAlign(vAlignBox.getSelectedIndex());
            content.setWrap(wrapBox.isSelected());
            content.setShrink(shrinkBox.isSelected());
            content.setIndent(((Number) indentSpinner.getValue()).intValue());
            content.setRotation(((Number) rotationSpinner.getValue()).floatValue());
        }
        confirmed = true;
        dialog.dispose();
    }

    /** True when the dialog was closed with OK (the object then has the chosen format). */
    public boolean isConfirmed() {
        return confirmed;
    }

    /** Shows the dialog (modal: returns when it is closed). */
    public void show() {
        // The dialog is modal, so this call returns only after accept or Cancel disposes it.
        dialog.setVisible(true);
    }
}
