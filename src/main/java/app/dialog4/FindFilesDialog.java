/*
 * Modal find dialog for the file dialogs: the constructor fills its fields from the shared
 * FindOptions, the name source's edited text and the given type descriptions. On OK,
 * actionPerformed turns the fields into an array of Criterion objects, records the trimmed folder,
 * writes folder and detail choice back to FindOptions and closes. Callers read getCriteria and
 * getSearchPath after the dialog returns.
 */
package app.dialog4;

import app.system.AppSystem;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * The find of the file dialogs (the location bar's "查找"): the folder to look in, a file name
 * condition (is / begins with / ends with the text), a file type and the details view. OK gives the
 * criteria (Criterion: field p8 file name or p9 file type, see FileUtils.getString; "[" all files)
 * and the folder; Cancel gives no criteria.
 */
public class FindFilesDialog extends KeyNavDialog implements ActionListener {

    /**
     * Shared by every instance: passed to init and replaced by its result, so each new find dialog
     * starts from what the last one left.
     */
    private static int lastSlot;
    private final FindOptions options;
    private final JTextField pathField = new JTextField();
    private final JTextField nameField = new JTextField();
    private final JComboBox conditionBox = new JComboBox(new String[] {
            FileUtils.getString("c20"), FileUtils.getString("c21"), FileUtils.getString("c22")});
    private final JComboBox typeBox = new JComboBox();
    private final JCheckBox detailBox = new JCheckBox("以详细信息显示结果(D)");
    private Object[] criteria;
    private String searchPath;

    public FindFilesDialog(AppSystem app, FileChooserDialog owner, Vector filterList, String[] descriptions,
            AutoCompleteComboBox nameSource, FindOptions options) {
        super(app.getFrame(), true);
        this.options = options;
        setTitle("查找");
        pathField.setText(options.getPath() == null ? "" : options.getPath());
        Object name = nameSource == null ? null : nameSource.getEditor().getItem();
        nameField.setText(name == null ? "" : name.toString());
        // The all-files entry is always at index 0, and a matching description is skipped so it
        // appears once; actionPerformed maps index 0 to the all-files criterion.
        typeBox.addItem("所有文件");
        for (int i = 0; descriptions != null && i < descriptions.length; i++) {
            if (!"所有文件".equals(descriptions[i])) {
                typeBox.addItem(descriptions[i]);
            }
        }
        detailBox.setSelected(options.isDetailView());
        buildUi();
    }

    private void buildUi() {
        int width = 360;
        (new MnemonicLabel("查找范围(I):", 'I')).layoutIn(contentPanel, 0, 0);
        pathField.setBounds(90, 0, width - 90, 20);
        contentPanel.add(pathField);
        (new MnemonicLabel("文件名(N):", 'N')).layoutIn(contentPanel, 0, 28);
        conditionBox.setBounds(90, 28, 80, 20);
        contentPanel.add(conditionBox);
        nameField.setBounds(176, 28, width - 176, 20);
        contentPanel.add(nameField);
        (new MnemonicLabel("文件类型(T):", 'T')).layoutIn(contentPanel, 0, 56);
        typeBox.setBounds(90, 56, width - 90, 20);
        contentPanel.add(typeBox);
        detailBox.setBounds(0, 84, width, 20);
        contentPanel.add(detailBox);
        defaultButton = new PushButton("确定", contentPanel, width - 155, 114, this);
        altButton = new PushButton("取消", contentPanel, width - 74, 114, this);
        defaultButton.addActionListener(this);
        // The content area is 360 by 136.
        lastSlot = init(lastSlot, width, 136);
    }

    public void actionPerformed(ActionEvent event) {
        // Only the OK button builds results; any other source returns here, so criteria and
        // searchPath stay null.
        if (event.getSource() != defaultButton) {
            return;
        }
        Vector list = new Vector();
        String name = nameField.getText().trim();
        // A blank or all-space name adds no name criterion; the condition passed is the selected
        // label text (is, begins with or ends with).
        if (name.length() > 0) {
            list.add(new Criterion(false, FileUtils.getString("p8"), name, conditionBox.getSelectedItem()));
        }
        // Index 0, or -1 with nothing selected, means all files. Exactly one type criterion is
        // always added, so the array holds one or two entries; e.g. name "a" with type index 2
        // gives {file name "a", type}.
        if (typeBox.getSelectedIndex() <= 0) {
            list.add(new Criterion(false, "[", null, null));
        } else {
            list.add(new Criterion(false, FileUtils.getString("p9"), null, typeBox.getSelectedItem()));
        }
        criteria = list.toArray();
        searchPath = pathField.getText().trim();
        // FindOptions changes only on OK, so the next find opens with this folder and view.
        options.setPath(searchPath);
        options.setDetailView(detailBox.isSelected());
        close();
    }

    /** The criteria chosen, or null when the find was cancelled. */
    public Object[] getCriteria() {
        return criteria;
    }

    public FindOptions getOptions() {
        return options;
    }

    /** The folder to look in. */
    public String getSearchPath() {
        return searchPath;
    }
}
