/*
 * Shows a numbering dialog with a number field and a list of number types. The optional
 * constructor list supplies, at index 1, text that is cut at the first line break, stripped of a
 * braced field wrapper and reduced to its digits to prefill the field. On OK, confirm strips a
 * leading sign and checks the number against the range for the selected type. On success it
 * inserts the parsed value and the type's format value at the front of the list, passes the list
 * to the listener with code 22, and closes.
 */
package app.pagenum.ui;

import app.region.ui.FormatNames;
import b.g.format.NumberParser;
import app.sheet.util.LengthUnits;
import app.system.MessageDialog;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.SearchableList;

import app.command.CommandHandler;
import app.word.fields.codes.TextUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * 编号对话框
 */
public class SerialNumberDialog extends KeyNavDialog implements ActionListener {
    /**
     * Shared by all instances: it is passed to init and replaced by init's return value.
     */
    private static int mode;
    private InputField numberField;
    private SearchableList typeList;
    private DefaultListModel typeModel;
    //编号类型
    private int typeIndex;
    /**
     * -1 until validateRange runs; it then holds the int from NumberParser.parseNumber, which
     * confirm inserts at list index 0.
     */
    private int validationType = -1;
    //编号
    private String numberText = "";
    //符号
    private String sign = "";
    //参数列表，结果回传时写入
    private List pageList;
    private CommandHandler listener;
    /**
     * The digits-only prefill for numberField; it stays empty when no list is given.
     */
    private String numberString = "";

    public SerialNumberDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setTitle("编号");
        init2();
    }

    /**
     * Element 1 of fieldList must be a String; the text is cut at the first "\r" and then the
     * first "\n", so "12\r\nabc" becomes "12".
     */
    public SerialNumberDialog(Frame owner, boolean modal, List fieldList, CommandHandler listener, int mode) {
        super(owner, modal);
        this.pageList = fieldList;
        if (pageList != null) {
            //编号
            numberString = (String)pageList.get(1);
            //过滤掉如包含回车控制符内容
            int idx = numberString.indexOf("\r");
            if (idx != -1) {
                numberString = numberString.substring(0, idx);
            }
            //过滤掉包含换行符的内容
            idx = numberString.indexOf("\n");
            if (idx != -1) {
                numberString = numberString.substring(0, idx);
            }
            //取编号
            String sb = "";
            //过滤掉其他域
            if (numberString.startsWith("{") && numberString.endsWith("}")) {
                // Drops the first two characters and the closing brace: "{ PAGE }" becomes "PAGE "
                // before extractFieldText.
                numberString = numberString.substring(2, numberString.length() - 1);
                numberString = TextUtil.extractFieldText(numberString);
            }
            // getNumericValue also maps non-ASCII digits, so a full-width '３' is kept as 3, while
            // letters (value 10 and up) and -1 results are dropped.
            for (int i = 0; i < numberString.length(); i++) {
                int n = Character.getNumericValue(numberString.charAt(i));
                if (n >= 0 && n <= 9) {
                    sb += n;
                }
            }
            numberString = sb;
        }
        // The listener must be set before init2, because init2 shows the dialog.
        this.listener = listener;
        setTitle("编号");
        init2();
    }
    
    private void init2() {
        buildFields();
        show();
    }
    
    private void buildFields() {
        numberField = new InputField(numberString, 150);
        numberField.addWithLabel(contentPanel, 0, 0, new MnemonicLabel("编号(N):", 'N'), -1, this);
        
        String elementName = "";
        String nums = null;
        if (nums != null && nums.length() > 0) {
            String num = extractDigits(nums);
            if (num.length() > 0) {
                //只截取数字部分
                numberField.setText(num);
            }
        }
        
        typeModel = new DefaultListModel<>();
        // List indices follow FormatNames.displayNames, then a final default entry; validateByType
        // and FormatNames.formatValues both rely on this order.
        for (int i = 0; i < FormatNames.displayNames.length; i++) {
            typeModel.addElement(FormatNames.displayNames[i]);
        }
        typeModel.addElement("使用默认编号");
        int posY = 20 + 28;
        int listH = 80;
        typeList = new SearchableList(typeModel, 150, listH, false);
        typeList.addWithMenu(contentPanel, 0, posY, new MnemonicLabel("编号类型(T):", 'T'), -1, this);
        typeList.setSelectedIndex(0);
        defaultButton = new PushButton("确定", contentPanel, 150 + 8, 20, this);
        altButton = new PushButton("取消", contentPanel, 150 + 8, posY, this);
        //手动调节宽和高
        int w = 232;
        // The height is 80 + 40 + 20 + 8 = 148 px, fitting the list placed at y 48.
        int h = listH + 40 + 20 + 8;
        mode = init(mode, w, h);

        defaultButton.addActionListener(this);
    }
    
    /**
     * Returns the first run of ASCII digits only, for example "ab12c34" gives "12".
     */
    private String extractDigits(String s) {
        String sb = "";
        char c;
        boolean digitStarted = false;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digitStarted = true;
                sb += s.substring(i, i + 1);
            } else if (digitStarted){
                break;
            }
        }
        return sb;
    }   

    /**
     * Returns true when the value is rejected, after showing w10569 with the range text and
     * refocusing the field. When parseNumber yields 1, the text is also parsed as a float, and a
     * float below from is rejected too.
     */
    private boolean validateRange(String s, int from, int to, InputField field) {
        validationType = (int) NumberParser.parseNumber(s);
        //校验编号
        float number = validationType;
        if (validationType == 1) {
            try {
                number = Float.parseFloat(s);
            } catch (NumberFormatException exp) {
            }
        }
        if (validationType < from || validationType > to || number < from) {
            MessageDialog.showTitledMessage("w10569", LengthUnits.rangeText(from, to), "");
            field.requestFocus();
            return true;
        }
        return false;
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == defaultButton) {
            confirm();
        }
    }
    
    private void confirm() {
        //检查编号字段是否为空
        String text = LengthUnits.normalize(numberField.getText().trim());
        sign = "";
        if (text.length() < 1) {
            MessageDialog.showErrorCode("w10326");
            numberField.requestFocus();
            return;
        } else {
            //判断第一个字符是否为+或-
            char c = text.charAt(0);
            if (c == '-') {
                sign = "-";
                text = text.substring(1);
            } else if (c == '+') {
                text = text.substring(1);
            }
        }
        int selection = typeList.getSelectedIndex();
        typeIndex = selection;
        // A true result means the input was rejected and the dialog stays open.
        if (validateByType(typeIndex, text)) {
            return;
        }
        // Keeps a '-' but not a '+': "+7" becomes "7".
        numberText = sign + text;
        // Inserting at 0 and 1 shifts the existing entries: [a, b] becomes [validationType,
        // format, a, b].
        if (listener != null && pageList != null) {
            pageList.add(0, new Integer(validationType));
            pageList.add(1, FormatNames.formatValues[typeIndex]);
            listener.applyProperty(pageList, 22, 0);
        }
        close();
    }
    
    // 按编号类型校验取值范围，不合法时返回true
    private boolean validateByType(int selection, String text) {
        // A negative value is checked with the sign appended at the end, so "7" is checked as
        // "7-".
        if (sign.equals("-")) {
            text += sign;
        }
        // Ranges by index: 0 and the last entry allow 0 to Integer.MAX_VALUE; 1-2 allow 1 to 780;
        // 3-4 allow 1 to 32767; 5-6 allow 1 to 20; 7, 10 and 12 allow 1 to 10; 8-9 allow 0 to
        // Integer.MAX_VALUE; 11 allows 1 to 12. Any other index, such as -1, returns true without
        // a message.
        if (selection == 0 || selection == typeModel.size() - 1) {
            return validateRange(text, 0, Integer.MAX_VALUE, numberField);
        } else if (selection == 1 || selection == 2) {
            return validateRange(text, 1, 780, numberField);
        } else if (selection == 3 || selection == 4) {
            return validateRange(text, 1, 32767, numberField);
        } else if (selection == 5 || selection == 6) {
            return validateRange(text, 1, 20, numberField);
        } else if (selection == 7) {
            return validateRange(text, 1, 10, numberField);
        } else if (selection == 8 || selection == 9) {
            return validateRange(text, 0, Integer.MAX_VALUE, numberField);
        } else if (selection == 10 || selection == 12) {
            return validateRange(text, 1, 10, numberField);
        } else if (selection == 11) {
            return validateRange(text, 1, 12, numberField);
        }
        return true;
    }

    /**
     * Empty until confirm succeeds.
     */
    public String getNumberText() {
        return numberText;
    }
    
    @Override
    protected void extraAction() {
        defaultButton.removeActionListener(this);
        typeList = null;
        numberField = null;
    }
}
