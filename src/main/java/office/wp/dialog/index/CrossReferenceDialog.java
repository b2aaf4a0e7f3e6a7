package office.wp.dialog.index;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

/**
 * The cross-reference dialog: puts a reference to a bookmark of the document at the selection. It is opened with
 * values [0] caption labels, [1] references, [2] selected text, [3] reference targets (not shown: only bookmarks
 * are offered); the bookmark names to choose from; the reference kind (1 the bookmark's text, 2 its page number;
 * 0: as last chosen) and whether it was opened from a field (not used). Insert hands [0] 0 to insert the reference as a hyperlink (1 not), [1] the kind
 * (0 text, 1 page number) and [2] the bookmark's name to the listener as dialog 11, action 0.
 */
public class CrossReferenceDialog extends KeyNavDialog implements ActionListener {

    private static int savedHeight;
    private static int lastContent;

    private final office.core.doc.editor.DialogListener listener;
    private AutoCompleteComboBox contentCombo;
    private JList nameList;
    private IconCheckBox linkBox;

    public CrossReferenceDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener, String[] names) {
        this(owner, modal, values, listener, names, 0, false);
    }

    public CrossReferenceDialog(Frame owner, boolean modal, List values, office.core.doc.editor.DialogListener listener, String[] names, int kind, boolean fromField) {
        super(owner, modal);
        this.listener = listener;
        setTitle("交叉引用");
        int w = 300;
        AutoCompleteComboBox typeCombo = new AutoCompleteComboBox(new String[] {"书签"}, 140);
        typeCombo.attachWithAction(contentPanel, 0, 0, new MnemonicLabel("引用类型(T):", 'T'), -1, null);
        contentCombo = new AutoCompleteComboBox(new String[] {"书签文字", "页码"}, 140);
        contentCombo.attachWithAction(contentPanel, 150, 0, new MnemonicLabel("引用内容(R):", 'R'), -1, null);
        contentCombo.setSelectedIndex(kind == 1 || kind == 2 ? kind - 1 : lastContent);
        linkBox = new IconCheckBox("插入为超链接(H)", true, 'H');
        linkBox.showAt(contentPanel, 0, 44);
        new MnemonicLabel("引用哪一个书签(W):", 'W').layoutIn(contentPanel, 0, 66);
        Vector<String> shown = new Vector<String>();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i] != null && names[i].length() > 0) {
                shown.add(names[i]);
            }
        }
        nameList = new JList(shown);
        nameList.setSelectionMode(0);
        nameList.setSelectedIndex(0);
        JScrollPane scroll = new JScrollPane(nameList);
        contentPanel.add(scroll);
        scroll.setBounds(0, 86, w, 120);
        defaultButton = new PushButton("插入(I)", 'I', contentPanel, w - 155, 214, this);
        defaultButton.setEnabled(!shown.isEmpty());
        defaultButton.addActionListener(this);
        altButton = new PushButton("取消", contentPanel, w - 74, 214, this);
        savedHeight = init(savedHeight, w, 236);
        setButton(defaultButton, altButton);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == defaultButton && nameList.getSelectedValue() != null) {
            lastContent = contentCombo.getSelectedIndex();
            Vector result = new Vector();
            result.add(Integer.valueOf(linkBox.isSelected() ? 0 : 1));
            result.add(Integer.valueOf(lastContent));
            result.add(nameList.getSelectedValue());
            close();
            if (listener != null) {
                listener.handleCommand(result, 11, 0);
            }
        }
    }
}
