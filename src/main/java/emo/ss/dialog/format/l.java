package emo.ss.dialog.format;

import app.editor.NumberFormatPanel;
import app.solid.image.FormatAttributes;
import app.ui.InputField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The number format tab the chart format dialogs make by this name (DialogFactory.create /
 * createPanel("emo.ss.dialog.format.l", ...)): a list of categories, the code field and the
 * "linked to source" box, set up from the FormatAttributes given (category, pattern).
 * Stand-in for the product's number format panel: no sample preview and no per-category option
 * lists; a category's code is the one of its list entry, custom codes are typed.
 */
public class l extends NumberFormatPanel implements ListSelectionListener, ActionListener {

    private static final String[] CATEGORIES = {"\u5e38\u89c4", "\u6570\u503c", "\u8d27\u5e01", "\u4f1a\u8ba1\u4e13\u7528",
        "\u65e5\u671f", "\u65f6\u95f4", "\u767e\u5206\u6bd4", "\u5206\u6570", "\u79d1\u5b66\u8bb0\u6570", "\u6587\u672c",
        "\u7279\u6b8a", "\u81ea\u5b9a\u4e49"};
    private static final String[] CODES = {null, "0.00", "\u00a5#,##0.00", "_ \u00a5* #,##0.00_ ;_ \u00a5* -#,##0.00_ ",
        "yyyy-m-d", "h:mm:ss", "0.00%", "# ?/?", "0.00E+00", "@", "[DBNum1]G/\u901a\u7528\u683c\u5f0f", null};

    private final JList categories = new JList(CATEGORIES);
    private final InputField codeField = new InputField();
    private final JCheckBox linkBox = new JCheckBox("\u94fe\u63a5\u5230\u6e90(L)");
    private boolean numberOption;

    /** The chart axis dialog's form: settings, original settings, linked, and display flags. */
    public l(Object dialog, Object book, FormatAttributes settings, FormatAttributes original, boolean linked,
            boolean secondary, boolean altScale, boolean showCode, boolean showLink) {
        build(settings, linked, showLink);
    }

    /** The label format dialog's form: settings, the number context, and the option flags. */
    public l(Object dialog, Object settingsOwner, FormatAttributes settings, Object context, boolean numberOption,
            boolean thousands, boolean negative, boolean linked, boolean canLink) {
        this.numberOption = numberOption;
        build(settings, linked, canLink || linked);
    }

    private void build(FormatAttributes settings, boolean linked, boolean showLink) {
        setLayout(null);
        JLabel label = new JLabel("\u5206\u7c7b(C):");
        label.setBounds(10, 8, 120, 18);
        add(label);
        categories.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scroll = new JScrollPane(categories);
        scroll.setBounds(10, 28, 120, 200);
        add(scroll);
        JLabel codeLabel = new JLabel("\u7c7b\u578b(T):");
        codeLabel.setBounds(145, 8, 200, 18);
        add(codeLabel);
        codeField.setBounds(145, 28, 230, 22);
        add(codeField);
        linkBox.setBounds(145, 60, 230, 22);
        linkBox.setOpaque(false);
        linkBox.setSelected(linked);
        linkBox.setVisible(showLink);
        add(linkBox);
        setBorder(BorderFactory.createEmptyBorder());
        int category = settings == null ? 0 : settings.getNumberCategory();
        String code = settings == null ? null : settings.getNumberPattern();
        categories.setSelectedIndex(category >= 0 && category < CATEGORIES.length ? category : 0);
        codeField.setText(code == null ? "General" : code);
        categories.addListSelectionListener(this);
        linkBox.addActionListener(this);
    }

    public void valueChanged(ListSelectionEvent e) {
        int i = categories.getSelectedIndex();
        if (!e.getValueIsAdjusting() && i >= 0 && i != 11) {
            codeField.setText(CODES[i] == null ? "General" : CODES[i]);
            linkBox.setSelected(false);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // linking to the source keeps the code shown; the dialogs read isSourceLinked on OK
    }

    public int getCategory() {
        return Math.max(categories.getSelectedIndex(), 0);
    }

    public String getFormatCode() {
        String t = codeField.getText();
        return t == null || t.length() == 0 || "General".equals(t) ? null : t;
    }

    public int getFormatIndex() {
        return getCategory() == 11 ? -1 : getCategory();
    }

    public InputField getCodeField() {
        return codeField;
    }

    public boolean isSourceLinked() {
        return linkBox.isSelected();
    }

    public boolean isNumberOption() {
        return numberOption;
    }

    public void release() {
        categories.removeListSelectionListener(this);
        linkBox.removeActionListener(this);
    }
}
