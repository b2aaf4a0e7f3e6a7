package office.wp.dialog.region;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

import app.region.ui.FormatNames;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

/**
 * The field dialog of the text document (域): a field of the header and footer fields (FormatNames.NAMES, as
 * labelled there) is chosen and its field code shown for editing; the options button opens the field options
 * dialog (RegionOptionsDialog) of that field type. OK hands [0] the field code to the listener as dialog 6,
 * action 0. It is opened with [0] 0, [1] 0, [2] null, [3] whether the document is protected (not used).
 */
public class RegionDialog extends KeyNavDialog implements ActionListener {

    private static int savedHeight;

    private final office.core.doc.editor.DialogListener listener;
    private final Vector<Integer> types = new Vector<Integer>();
    private JList nameList;
    private InputField codeField;
    private PushButton optionsButton;

    public RegionDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener) {
        super(owner, modal);
        this.listener = listener;
        setTitle("域");
        int w = 300;
        Vector<String> shown = new Vector<String>();
        for (int i = 0; i < FormatNames.NAMES.length; i++) {
            if (FormatNames.NAMES[i].length() > 0 && !shown.contains(FormatNames.labels[i])) {
                shown.add(FormatNames.labels[i]);
                types.add(Integer.valueOf(i + 50));
            }
        }
        new MnemonicLabel("域名(F):", 'F').layoutIn(contentPanel, 0, 0);
        nameList = new JList(shown);
        nameList.setSelectionMode(0);
        nameList.addListSelectionListener(e -> codeField.setText(FormatNames.NAMES[types.get(Math.max(0, nameList.getSelectedIndex())) - 50].toUpperCase()));
        JScrollPane scroll = new JScrollPane(nameList);
        contentPanel.add(scroll);
        scroll.setBounds(0, 20, w, 120);
        new MnemonicLabel("域代码(C):", 'C').layoutIn(contentPanel, 0, 148);
        codeField = new InputField();
        contentPanel.add(codeField);
        codeField.setBounds(0, 168, w, 22);
        nameList.setSelectedIndex(0);
        optionsButton = new PushButton("选项(O)...", 'O', contentPanel, 0, 200, this);
        optionsButton.addActionListener(this);
        defaultButton = new PushButton("确定", contentPanel, w - 155, 200, this);
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, w - 74, 200, this);
        savedHeight = init(savedHeight, w, 222);
        setButton(defaultButton, altButton);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == optionsButton) {
            new app.region.ui.RegionOptionsDialog(this, true, types.get(Math.max(0, nameList.getSelectedIndex())), codeField.getText());
        } else if (e.getSource() == defaultButton && codeField.getText().trim().length() > 0) {
            Vector result = new Vector();
            result.add(codeField.getText().trim());
            close();
            if (listener != null) {
                listener.handleCommand(result, 6, 0);
            }
        }
    }
}
