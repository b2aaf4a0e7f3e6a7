/*
 * Collects a 29-character CD key in five input fields: four hold six characters and the last holds
 * five. Once OK accepts the key, it is handed back through getResultKey. Document-change callbacks
 * keep each field to its length: text past the limit is selected through prepareEdit, and a full
 * last field sends focus to OK. A whole key pasted into the first field is split across all five,
 * with its spaces or dashes removed. removeUpdate and insertUpdate share removedLength and
 * lastLength to handle typing over a selection in the first field. Cancel, or index 27 in
 * onIndexChanged, notifies the shell and ends the process.
 */
package emo.product.install;

import app.base.text.model.CalcContext;
import app.text.event.DocumentChangeListener;
import app.base.text.model.DocumentChangeEvent;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;

import emo.enative.ENativeMethods;
import app.system.MessageDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 输入CDKEY对话框
 */
public final class CDKeyDialog extends KeyNavDialog implements ActionListener,DocumentChangeListener {
    private InputField keyPart1, keyPart2, keyPart3, keyPart4, keyPart5;
    // 输入区左边起点
    private final int inputLeft = 8;
    // 输入区上边起点
    private final int inputTop = 30;

    // 按钮区上边起点
    private final int buttonTop = 58;
    // 对话框高, 宽
    private final int dialogHeight = 80;
    private final int dialogWidth = 426;

    // 右按钮X坐标
    private final int okButtonX = 271;

    String enteredKey = "";

    private String resultKey = "";
    static String statusText;

    static int dialogId;

    /**
     * The layout is built before init sizes the dialog, and centerOnScreen reads getSize, so it
     * comes last. The id that init returns is kept in the static dialogId and passed to init again
     * on the next construction.
     */
    public CDKeyDialog(Frame parent, boolean isModal) {
        super(parent, isModal);
        modeFlags = 2;
        setTitle("欢迎使用示例办公软件");
        buildLayout();
        dialogId = init(dialogId, dialogWidth, dialogHeight);
        centerOnScreen();
    }

    private void buildLayout() {

        // Fields sit 85 pixels apart starting at x 8 (8, 93, 178, 263, 348), with the underscore
        // labels placed in the gaps between them.
        new MnemonicLabel("请正确输入 CD Key:").layoutIn(contentPanel, 8, 4);

        new MnemonicLabel("_").layoutIn(contentPanel, 81, 25);
        new MnemonicLabel("_").layoutIn(contentPanel, 166, 25);
        new MnemonicLabel("_").layoutIn(contentPanel, 251, 25);
        new MnemonicLabel("_").layoutIn(contentPanel, 336, 25);

        // Unlike the other four fields, the first has no maximum length, so a full pasted key can
        // land here for insertUpdate to split.
        keyPart1 = new InputField("", 70);
        keyPart1.setStyleFlags(4);

        keyPart1.setEditable(true);
        keyPart1.added(contentPanel, inputLeft, inputTop);
        setDefaultFocus(keyPart1);

        keyPart2 = new InputField("", 70);
        keyPart2.setStyleFlags(68);
        keyPart2.setMaxLength(6);
        keyPart2.setEditable(true);
        keyPart2.added(contentPanel, inputLeft + 85, inputTop);

        keyPart3 = new InputField("", 70);
        keyPart3.setStyleFlags(68);
        keyPart3.setMaxLength(6);
        keyPart3.setEditable(true);
        keyPart3.added(contentPanel, inputLeft + 85 * 2, inputTop);

        keyPart4 = new InputField("", 70);
        keyPart4.setStyleFlags(68);
        keyPart4.setMaxLength(6);
        keyPart4.setEditable(true);
        keyPart4.added(contentPanel, inputLeft + 85 * 3, inputTop);

        keyPart5 = new InputField("", 70);
        keyPart5.setStyleFlags(68);
        keyPart5.setMaxLength(6);
        keyPart5.setEditable(true);
        keyPart5.added(contentPanel, inputLeft + 85 * 4, inputTop);

        // Every field reports to this dialog; insertUpdate tells them apart by comparing the
        // event's document with each field's document.
        keyPart1.getTextDocument().addDocumentChangeListener(this);
        keyPart2.getTextDocument().addDocumentChangeListener(this);
        keyPart3.getTextDocument().addDocumentChangeListener(this);
        keyPart4.getTextDocument().addDocumentChangeListener(this);
        keyPart5.getTextDocument().addDocumentChangeListener(this);
        
        keyPart1.enableInputMethods(false);
        keyPart2.enableInputMethods(false);
        keyPart3.enableInputMethods(false);
        keyPart4.enableInputMethods(false);
        keyPart5.enableInputMethods(false);		

        // OK sits at x 271 and Cancel 81 pixels to its right, both at y 58.
        defaultButton = new PushButton("确定", contentPanel, okButtonX, buttonTop, this);
        defaultButton.addActionListener(this);

        altButton = new PushButton("取消", contentPanel, okButtonX + 81, buttonTop, this);
        altButton.addActionListener(this);
    }

    void setResultKey(String key) {
        resultKey = key;
    }

    /**
     * Splits a 29-character key as 6+6+6+6+5. Any other length shows error w10077 and leaves the
     * fields unchanged.
     */
    public void setCDKey(String key) {
        if (key.length() != 29) {
            MessageDialog.showErrorCode("w10077");
            return;
        }
        keyPart1.setText(key.substring(0, 6));
        keyPart2.setText(key.substring(6, 12));
        keyPart3.setText(key.substring(12, 18));
        keyPart4.setText(key.substring(18, 24));
        keyPart5.setText(key.substring(24, 29));
    }

    public String getResultKey() {
        return resultKey;
    }

    /**
     * Clamps the size to the screen so the offsets never go negative; a 426x80 dialog on a
     * 1920x1080 screen lands at (747, 500).
     */
    void centerOnScreen() {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

        Dimension size = getSize();

        if (size.height > d.height) {
            size.height = d.height; // dialog won't be so big
        }

        if (size.width > d.width) {
            size.width = d.width; // dialog won't be so big
        }

        setLocation((d.width - size.width) / 2, (d.height - size.height) / 2);
    }

    /**
     * Cancel ends the process. OK requires trimmed lengths of 6, 6, 6, 6 and 5; on a mismatch the
     * error is shown and the dialog stays open. On success the joined 29 characters become the
     * result and the dialog is hidden, so the caller can read getResultKey.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == altButton) {
           ENativeMethods.sendMsgToShell("?exit?", "EvermoreMailSlot");
            System.exit(0);
            return;
        }

        if (keyPart1.getText().trim().length() != 6 || keyPart2.getText().trim().length() != 6 ||
            keyPart3.getText().trim().length() != 6 || keyPart4.getText().trim().length() != 6 ||
            keyPart5.getText().trim().length() != 5) {
            MessageDialog.showErrorCode("w10077");
            ((PushButton) altButton).transferFocus();
            return;
        }

        enteredKey = keyPart1.getText().trim() + keyPart2.getText().trim() + keyPart3.getText().trim() +

                        keyPart4.getText().trim() + keyPart5.getText().trim();

        if (enteredKey.length() != 29) {
                MessageDialog.showErrorCode("w10077");
            return;
        }

        if (enteredKey != null) {
            enteredKey = enteredKey.trim();
            if (enteredKey.equals("")) {
                return;
            }

            setResultKey(enteredKey);
            setVisible(false);
        }
    }
    
    
    @Override
    public void onIndexChanged(int index){
	// Index 27 ends the process the same way Cancel does; every other index goes on to the
	// superclass.
	if(index == 27){
	     ENativeMethods.sendMsgToShell("?exit?", "EvermoreMailSlot");
	     System.exit(0);
	}
	super.onIndexChanged(index);
    }

    @Override
    public void insertUpdate(DocumentChangeEvent e) {
        CalcContext context = e.getDocument();
        // The first field is reformatted only once it holds at least six trimmed characters. Its
        // first six stay put, and the rest is stripped of spaces, or of dashes when no space is
        // present.
        if (context == keyPart1.getTextDocument()) {
            String key = keyPart1.getText().trim();
            String[] ks = new String[5];
            int keyLen = key.length();
            if (keyLen >= 6) {
                ks[0] = key.substring(0, 6);
                key = key.substring(6);
                if (key.indexOf(" ") >= 0) {
                    key = key.replaceAll(" ", "");
                } else if (key.indexOf("-") >= 0) {
                    key = key.replaceAll("-", "");
                }

                int lenKey = key.length();
                // 23 is what the other four fields hold together (6+6+6+5). Pasting
                // ABCDEF-GHIJKL-MNOPQR-STUVWX-YZ123 leaves GHIJKLMNOPQRSTUVWXYZ123, which is split
                // into GHIJKL, MNOPQR, STUVWX and YZ123, while the first field's characters past
                // six are selected. ks[4] takes everything from offset 18, and any excess there is
                // handled by the fifth field's own branch.
                if (lenKey >= 23) {
                    keyPart1.getTextDocument().prepareEdit();
                    keyPart1.select(6, keyLen - 6);
                    ks[1] = key.substring(0, 6);
                    ks[2] = key.substring(6, 12);
                    ks[3] = key.substring(12, 18);
                    ks[4] = key.substring(18);
                    keyPart2.setText(ks[1]);
                    keyPart3.setText(ks[2]);
                    keyPart4.setText(ks[3]);
                    keyPart5.setText(ks[4]);
                    defaultButton.requestFocus();
                } else {
                    // With fewer than 23 extra characters, how the overflow is treated depends on
                    // the caret and the selection.
                    long caret = keyPart1.getCaretPosition();
                    long selectionEnd = keyPart1.getSelectionEnd();
                    System.out.println("dilaog:" + selectionEnd);
                    boolean isSelect = caret != selectionEnd;
                    // A field of exactly six characters with the caret at 5, and either no
                    // selection or one ending at 6, hands focus to the next field.
                    if ((!isSelect && caret == 5 && lenKey == 0) ||
                        (isSelect && caret == 5 && selectionEnd == 6 && lenKey == 0)) {
                        keyPart1.getTextDocument().prepareEdit();
                        keyPart1.select(6, lenKey - 6);
                        keyPart1.transferFocus();
                    } else if (removedLength > 0) { // 选中文字，先删除后插入时
                        keyPart1.getTextDocument().prepareEdit();
                        int beginIndex = (int) caret + lastLength - removedLength;
                        int length = keyLen - lastLength;
                        keyPart1.select(beginIndex, length);
                        keyPart1.transferFocus();
                    } else {
                        // Otherwise the selection runs from the caret for as many characters as
                        // the trimmed text exceeds six.
                        keyPart1.getTextDocument().prepareEdit();
                        keyPart1.select((int) caret, keyPart1.getText().trim().length() - 6);
                    }
                }
            }
            // Reset after every first-field insert so an old removal never affects a later one;
            // lastLength keeps the untrimmed length for the next calculation.
            removedLength = 0;
            lastLength = keyPart1.getText().length();
        } else if (context == keyPart2.getTextDocument()) {
            // Fields two to four select anything beyond six characters. The fifth selects anything
            // beyond five and also moves focus to OK, since the key is then complete.
            int keyLen = keyPart2.getText().length();
            if (keyLen >= 6) {
                keyPart2.getTextDocument().prepareEdit();
                keyPart2.select(6, keyLen - 6);
            }
        } else if (context == keyPart3.getTextDocument()) {
            int keyLen = keyPart3.getText().length();
            if (keyLen >= 6) {
                keyPart3.getTextDocument().prepareEdit();
                keyPart3.select(6, keyLen - 6);
            }
        } else if (context == keyPart4.getTextDocument()) {
            int keyLen = keyPart4.getText().length();
            if (keyLen >= 6) {
                keyPart4.getTextDocument().prepareEdit();
                keyPart4.select(6, keyLen - 6);
            }
        } else if (context == keyPart5.getTextDocument()) {
            int keyLen = keyPart5.getText().length();
            if (keyLen >= 5) {
                keyPart5.getTextDocument().prepareEdit();
                keyPart5.select(5, keyLen - 5);
                defaultButton.requestFocus();
            }
        }
    }

    @Override
    public void changedUpdate(DocumentChangeEvent e) {

    }

    /**
     * Used only for the first field: removedLength is the trimmed length left after a removal, and
     * lastLength is the length after the previous insert.
     */
    private int removedLength;
    private int lastLength;

    @Override
    public void removeUpdate(DocumentChangeEvent e) {
        // Only the first field's removals are tracked; the recorded length is used and cleared by
        // the next insertUpdate.
        if (e.getDocument() == keyPart1.getTextDocument()) {
            String text = keyPart1.getText().trim();
            removedLength = text.length();
        }
    }

    @Override
    public void updateStructure(DocumentChangeEvent e) {

    }
}
