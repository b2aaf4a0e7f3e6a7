package app.presentdialog;

import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * 建立文档链接至 URL 对话框。
 */
public class UrlLinkDialog extends KeyNavDialog
                                implements ActionListener, KeyListener {

    private MnemonicLabel schemeLabel;
    private MnemonicLabel urlLabel;
    private InputField urlField;
    private ActionEditor owner;

    public static int sizeState;

    /**
     * 建立链接至 URL 对话框实例。
     * @param parent 所依赖的对话框
     * @param modal 是否建立模式对话框
     */
    public UrlLinkDialog(KeyNavDialog parent, boolean modal) {
        super(parent, modal);

        setTitle("链接至 URL");

        owner = (ActionEditor) parent;
        urlField = new InputField();

        // The literal has 7 characters, so the label is split: "URL" becomes a plain label, and
        // "(U):" becomes a second label placed right after it, carrying mnemonic U and bound to
        // the field.
        if (("URL(U):".length()) > 3) {
            schemeLabel = new MnemonicLabel("URL(U):".substring(0, 3));
            contentPanel.add(schemeLabel);
            schemeLabel.setBounds(0, 0, schemeLabel.getPreferredSize().width, 20);
            urlLabel = new MnemonicLabel(("URL(U):").substring(3), 'U');
            urlLabel.setBounds(schemeLabel.getPreferredSize().width,
                                0,
                                urlLabel.getPreferredSize().width,
                                20);
            urlLabel.assignLabelFor(urlField);
            contentPanel.add(urlLabel);
            contentPanel.add(urlField);
        } else {
            urlField.addWithLabel(contentPanel, 0, 0,
                        new MnemonicLabel(
                                "URL(U):",
                                'U'), -1,
                        this);
        }
        // The field sits below the labels at y = 20 and is 265 wide, matching the width passed to
        // init.
        ComponentUtil2.setPreferredBounds(urlField, contentPanel, 0, 20, 265, 20);
        urlField.addKeyListener(this);
        // The OK button starts disabled. keyReleased and the prefill below enable it when the
        // field holds text.
        onAttach(urlField);
        defaultButton = new PushButton("确定",
                                contentPanel, 110, 46, this);
        altButton = new PushButton("取消",
                                contentPanel, 191, 46, this);
        defaultButton.addActionListener(this);
        defaultButton.setEnabled(false);
        altButton.addActionListener(this);
        if (((ActionEditor) parent).modeBox.getSelectedIndex() == 0) {
            if (((ActionEditor) parent).getSelectedRef() != null) {
                String txt = ((ActionEditor) parent).getSelectedText();
                // Selected text takes priority. The reference's target is used only when the text
                // is empty and the reference has kind 1 and action type 8, the code OK writes.
                if (!txt.equals("")) {
                    urlField.setText(txt);
                } else if ((((ActionEditor) parent).getSelectedRef().getKind() ==
                        1) && (((ActionEditor) parent).getSelectedRef().getActionType() ==
                                8)) {
                    urlField.setText(((ActionEditor)parent).getSelectedRef().getTarget());
                }
            }
        } else if (((ActionEditor) parent).modeBox.getSelectedIndex() == 1) {
            if (((ActionEditor) parent).getCustomText() != "") {
                urlField.setText(((ActionEditor) parent).getCustomText());
            }
        }

        defaultButton.setEnabled(urlField.getText().length() != 0);
        // init receives and returns the shared sizeState for a 265 by 68 content area.
        sizeState = init(sizeState, 265, 68);
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == defaultButton) {
            String url = urlField.getText();
            if (!(url.toLowerCase()).startsWith("http://")
                    && !(url.toLowerCase()).startsWith("https://")) {
                url = "http://"+url;
            }
            if (owner.modeBox.getSelectedIndex() == 0) {
                // Position 12 holds the chosen target. A 13-item box drops that item, then a
                // 12-item box gets the URL appended and selected.
                if (owner.slideBox.getItemCount() == 13) {
                    owner.slideBox.removeItemAt(12);
                }
                if (owner.slideBox.getItemCount() == 12) {
                    owner.slideBox.addItem(url);
                    owner.slideBox.setSelectedItem(url);
                }
                // Index 12 becomes both the last and the pending selection, so a later Cancel
                // returns to this URL.
                owner.lastSlideIndex = 12;
                owner.pendingSlideIndex = 12;
                owner.setSlideUrl(url);
            } else {
                if (owner.customBox.getItemCount() == 13) {
                    owner.customBox.removeItemAt(12);
                }
                if (owner.customBox.getItemCount() == 12) {
                    owner.customBox.addItem(url);
                    owner.customBox.setSelectedItem(url);
                }
                owner.lastCustomIndex = 12;
                owner.pendingCustomIndex = 12;
                owner.setCustomUrl(url);
            }
            // Setting action 8 here is what lets the constructor prefill from the reference's
            // target next time.
            if ((owner.modeBox.getSelectedIndex()) == 0) {
                owner.slideAction = 8;
            } else {
                owner.customAction = 8;
            }
         } else if (ae.getSource() == altButton) {
            // Cancel reselects the recorded last index for the active mode.
            if (owner.modeBox.getSelectedIndex() == 0) {
                owner.slideBox.setSelectedIndex(owner.lastSlideIndex);
            } else {
                owner.customBox.setSelectedIndex(owner.lastCustomIndex);
            }
        }
        // Closes the dialog for both buttons.
        close();
    }

    /**
     * Rechecked after every key release on the field, so clearing the text disables OK again.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getSource() == urlField) {
            if (urlField.getText().length() !=0) {
                defaultButton.setEnabled(true);
            } else {
                defaultButton.setEnabled(false);
            }
        }

    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * 取得对话框帮助标识串
     */
    @Override
    protected String getHelpId(Object obj) {
        return "链接至 URL";
    }
}
