/*
 * Shows a dialog that chooses which mail-merge records to merge into a new document or send to the
 * printer: all records, the current record, or a From/To range. On OK, actionPerformed encodes the
 * choice into a two-int result, passes it to the listener with a code picked by mode, and closes.
 * A range is checked against the bounds and against the record count from the document's
 * MailMergeController, and it is swapped when reversed. The static fromPage/toPage keep the last
 * confirmed range, so the next dialog opens with From selected and both fields filled.
 */
package app.merge.ui;

import app.dragdrop.ChartHolder;
import app.mailmerge.MailMergeController;
import app.sheet.util.LengthUnits;
import app.ui.PushButton;
import app.ui.InputField;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.ComponentUtil2;
import app.system.AppSystem;
import app.system.MessageDialog;

import app.editor.toolstate.DocumentChange;
import app.core.command.base.CommandHandler;
import app.event.Dismissible;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.PopupMode;

/**
 * 合并到新文档、合并到打印机
 */
public class MergeDialog extends KeyNavDialog implements ActionListener, ChangeListener, Dismissible, SelectionListener, KeyListener {
    //常量定义
    //合并方式：全部
    private static final int ALL = 0;
    //合并方式：当前记录
    private static final int CURRENT = 1;
    //合并方式：从
    private static final int FROM = 2;

    /**
     * Shared by all instances: it is passed to init and replaced by init's return value each time
     * a dialog is built.
     */
    private static int layoutState;
    //主机接口
    private AppSystem host;
    //监听器
    private CommandHandler listener;
    /**
     * A value of 0 selects the new-document title, heading and handler code 119; any other value
     * selects the printer versions and code 120.
     */
    private int mode;
    private int dialogWidth;
    private RadioIconButton allItem;
    private RadioIconButton currentItem;
    private RadioIconButton fromItem;
    private RadioGroup rangeGroup;
    private InputField fromField;
    private InputField toField;
    //对话框结果
    private int[] result = new int[2];
    //记录值从/到
    private static int fromPage;
    /**
     * Written only after a range passes validation; buildComponents reloads any value above 0 into
     * the fields of the next dialog.
     */
    private static int toPage;
    private int fromValue;
    private int toValue;
    /**
     * Bounds for both fields; they also feed the range text in each out-of-range message.
     */
    private int minPage = 1;
    private int maxPage = Integer.MAX_VALUE;

    /**
     * host, mode and listener are set before initialize because buildComponents reads mode and the
     * button handler later reads listener.
     */
    public MergeDialog(AppSystem host, Frame owner, boolean modal, int mode, CommandHandler listener) {
        super(owner, modal);
        this.host = host;
        this.mode = mode;
        this.listener = listener;
        if (mode == 0) {
            setTitle("合并到新文档");
        } else {
            setTitle("合并到打印机");
        }
        initialize();
    }

    private void initialize() {
        buildComponents();
        show();
    }

    /**
     * 构造界面组件
     */
    private void buildComponents() {
        FontMetrics fonts = getFontMetrics(PopupMode.dialogFont);
        int posY = 0;
        int inputWidth= 60;
        // With 60 px fields and, for example, 30 px per label, this gives 52 + 30 + 30 + 120 = 232
        // px.
        dialogWidth = 52 + fonts.stringWidth("从(F):") + fonts.stringWidth("到(T):") + inputWidth * 2;

        if (mode == 0) {
            new MnemonicLabel("合并记录").layoutIn(contentPanel, 0, posY);
            // The separator starts 8 px after the heading text and runs to dialogWidth; the +10
            // offset centres it in the 20 px row.
            int posX = fonts.stringWidth("合并记录") + 8;
            JSeparator jsep = new JSeparator();
            jsep.setForeground(Color.gray);
            ComponentUtil2.addPreferred(jsep, contentPanel, posX, posY + 10, dialogWidth - posX, 20);
        } else {
            new MnemonicLabel("打印记录").layoutIn(contentPanel, 0, posY);
            int posX = fonts.stringWidth("打印记录") + 8;
            JSeparator jsep = new JSeparator();
            jsep.setForeground(Color.gray);
            ComponentUtil2.addPreferred(jsep, contentPanel, posX, posY + 10, dialogWidth - posX, 20);
        }
        posY += 20;

        allItem = new RadioIconButton("全部(A)", true, 'A');
        allItem.placeIn(contentPanel, 8, posY);

        posY += 20;
        currentItem = new RadioIconButton("当前记录(E)", false, 'E');
        currentItem.placeIn(contentPanel, 8, posY);

        posY += 20;
        fromItem = new RadioIconButton("从(F):", false, 'F');
        fromItem.placeIn(contentPanel, 8, posY);
        // The button order fixes the indices compared against ALL (0), CURRENT (1) and FROM (2) in
        // actionPerformed.
        rangeGroup = new RadioGroup(new RadioIconButton[]{allItem, currentItem, fromItem}, this, this);

        // fromPage is above 0 only after an earlier confirmed range, so From is preselected in
        // that case.
        if (fromPage > 0) {
            rangeGroup.selectIndex(2);
            fromField = new InputField(String.valueOf(fromPage), inputWidth);
        } else {
            fromField = new InputField("", inputWidth);
        }
        // Ten characters allow values such as 9999999999, beyond int; actionPerformed therefore
        // parses as long and tests against Integer.MAX_VALUE.
        fromField.setMaxLength(10);
        fromField.added(contentPanel, 36 + fonts.stringWidth("从(F):"), posY);

        if (toPage > 0) {
            toField = new InputField(String.valueOf(toPage), inputWidth);
        } else {
            toField = new InputField("", inputWidth);
        }
        toField.setMaxLength(10);
        toField.addWithLabel(contentPanel, fromField.getX() + inputWidth + 8, posY,
                new MnemonicLabel("到(T):", 'T'), fonts.stringWidth("到(T):") + 8, this);

        posY += 26;
        // OK sits at dialogWidth - 155 and Cancel at dialogWidth - 74, so both end near the right
        // edge.
        defaultButton = new PushButton("确定", contentPanel,
                dialogWidth - 148 - 7, posY, this);
        altButton = new PushButton("取消", contentPanel, dialogWidth - 74, posY, this);

        // These key listeners drive keyTyped, so typing in either field switches the selection to
        // From.
        fromField.addKeyListener(this);
        toField.addKeyListener(this);
        // The change listener is attached only to allItem; stateChanged then moves focus to
        // fromField once From is the selected index.
        allItem.addChangeListener(this);
        defaultButton.addActionListener(this);

        posY += 23;
        // Here posY totals 20 + 20 + 20 + 26 + 23 = 109 px, the content height handed to init.
        layoutState = init(layoutState, dialogWidth, posY);
    }

    public void setCallback(DocumentChange callback) {
    }

    /**
     * Only the OK button is handled: All stores -1 and Current stores -2 in result[0], and a range
     * stores from/to in result[0] and result[1].
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == defaultButton) {
            if (rangeGroup.getSelectedIndex() == ALL) {
                result[0] = -1;
            } else if (rangeGroup.getSelectedIndex() == CURRENT) {
                result[0] = -2;
            } else {
                // The controller supplies fCount, the record total used to limit the range below.
                MailMergeController controller = (MailMergeController) ((ChartHolder) host.getActionRouterState()).getEditor().getDocument().getHandler(7);
                int fCount = controller.getFieldCount();
                String from = fromField.getText().trim();
                String to = toField.getText().trim();

                String tip = LengthUnits.rangeText(minPage, maxPage);
                //校验FROM字段内容的合法性
                if (from.length() < 1) {
                    MessageDialog.showTitledMessage("w10275", tip, "");
                    fromField.requestFocus();
                    return;
                }
                // A non-numeric entry gets error w10996; each failed check refocuses the offending
                // field and returns, leaving the dialog open.
                long f = 0;
                try {
                    f = Long.parseLong(from);
                } catch (Exception exp) {
                    MessageDialog.showErrorCode("w10996");
                    fromField.requestFocus();
                    return;
                }
                if (f > Integer.MAX_VALUE) {
                    MessageDialog.showTitledMessage("w10275", tip, "");
                    fromField.requestFocus();
                    return;
                }
                fromValue = (int)f;
                // This also catches 0 and negatives, for example "-5", because minPage is 1.
                if (fromValue < minPage || fromValue > maxPage) {
                    MessageDialog.showTitledMessage("w10275", tip, "");
                    fromField.requestFocus();
                    return;
                }

                //校验TO字段内容的合法性
                if (to.length() < 1) {
                    MessageDialog.showTitledMessage("w10275", tip, "");
                    toField.requestFocus();
                    return;
                }
                long t = 0;
                try {
                    t = Long.parseLong(to);
                } catch (Exception exp) {
                    MessageDialog.showErrorCode("w10996");
                    toField.requestFocus();
                    return;
                }
                if (t > Integer.MAX_VALUE) {
                    MessageDialog.showTitledMessage("w10275", tip, "");
                    toField.requestFocus();
                    return;
                }
                toValue = (int)t;
                if (toValue < minPage || toValue > maxPage) {
                    MessageDialog.showTitledMessage("w10275", tip, "");
                    toField.requestFocus();
                    return;
                }

                //合并记录的范围只可以在纪录总数之内
                if (fromValue > fCount && toValue > fCount) {
                    MessageDialog.showErrorCode("w11587");
                    return;
                }

                // The statics are updated before the swap, so the next dialog shows the swapped
                // order.
                fromPage = fromValue;
                toPage = toValue;
                //如果次序颠倒，自动调换
                if (fromPage > fCount && toPage < fCount || fromPage > toPage) {
                    int temp = fromPage;
                    fromPage = toPage;
                    toPage = temp;
                }
                result[0] = fromPage;
                result[1] = toPage;
            }
            //将对话框结果返回
            if (listener != null) {
                // The same result array goes to the listener; its handler code follows mode.
                if (mode == 0) {
                    listener.handle(result, 119, 0);
                } else {
                    listener.handle(result, 120, 0);
                }
            }
            close();
        }
    }

    /**
     * This is the array handed to the listener; it is null once extraAction has run.
     */
    public int[] getResult() {
        return result;
    }

    public void stateChanged(ChangeEvent e) {
        if (rangeGroup.getSelectedIndex() == FROM) {
            fromField.requestFocus();
        }
    }

    public void selected(RadioGroup rg, int selection) {
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Any typed character in either field selects From, index 2.
     */
    public void keyTyped(KeyEvent e) {
        rangeGroup.selectIndex(2);
    }

    /**
     * Detaches every listener registered in buildComponents and drops result and the fields.
     */
    @Override
    protected void extraAction() {
        defaultButton.removeActionListener(this);
        allItem.removeChangeListener(this);
        fromField.removeKeyListener(this);
        toField.removeKeyListener(this);
        result = null;
        fromField = null;
        toField = null;
    }
}
