package app.editor;

import app.ui.InputField;

import javax.swing.JPanel;

/**
 * The number format tab of the format dialogs (charts' axis and label formats): a category, a
 * format code (shown in its code field) and whether the format follows the source cells. The
 * dialogs make it by name through DialogFactory (emo.ss.dialog.format.l is the panel); this type
 * gives them its answers.
 */
public abstract class NumberFormatPanel extends JPanel {

    /** The category chosen (0 general ... 11 custom). */
    public abstract int getCategory();

    /** The format code chosen, null for general. */
    public abstract String getFormatCode();

    /** The index of the format chosen in the category's list, -1 when the code is typed. */
    public abstract int getFormatIndex();

    /** The field the custom code is typed in. */
    public abstract InputField getCodeField();

    /** True when the format follows the source cells. */
    public abstract boolean isSourceLinked();

    public boolean isLinkedToSource() {
        return isSourceLinked();
    }

    /** True when the number option (thousands separator / negative style) is chosen. */
    public abstract boolean isNumberOption();

    /** Lets go of the panel's listeners. */
    public void release() {
    }
}
