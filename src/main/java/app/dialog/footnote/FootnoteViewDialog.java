/*
 * Asks which note area to view when a document has both footnotes and endnotes, sizing the dialog
 * to fit its prompt. buildComponents measures the prompt, places it and two radio buttons above OK
 * and Cancel, then calls init. On OK, actionPerformed records the radio group's selected index,
 * closes the dialog and passes the group to the handler's handleNoteChoice. getSelectedChoice and
 * isConfirmed expose the result afterwards.
 */
package app.dialog.footnote;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.TextLabel;
import app.ui.ThemeManager;

import app.core.command.handler.CommandHandler;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 脚注查看对话框
 */
public class FootnoteViewDialog extends KeyNavDialog implements ActionListener {

    /**
     * 布局模式
     */
    private int layoutMode;

    /**
     * 窗口状态
     */
    private static int windowState;

    /**
     * 窗口宽度
     */
    private int width = 200;

    /**
     * 窗口高度
     */
    private int height;

    /**
     * 脚注区单选框
     */
    private RadioIconButton footnoteBox;

    /**
     * 尾注区单选框
     */
    private RadioIconButton endnoteBox;

    /**
     * 单选框组
     */
    private RadioGroup noteGroup;

    /**
     * 选择的模式
     */
    private int selectedChoice;

    /**
     * 是否确认
     */
    private boolean confirmed;

    /**
     * 文档接口
     */
    CommandHandler document;

    /**
     * 构造函数
     */
    public FootnoteViewDialog(Frame parent, boolean modal, boolean viewFootnotes, CommandHandler document) {
        super(parent, modal);

        // The flag only selects the title; the layout is the same for both.
        if (viewFootnotes) {
            setTitle("查看脚注");
        } else {
            setTitle("显示备注");
        }

        this.document = document;

        buildComponents();
        show();
    }

    /**
     * 构建组件
     */
    private void buildComponents() {
        int textWidth = getFontMetrics(ThemeManager.defaultFont)
                .stringWidth("这篇文档含有脚注和尾注，请选择:");

        int tempWidth = Math.max(textWidth, 148) + 20;
        int startY = 20;

        // A prompt wider than 200 keeps width 200 and pushes the buttons down 14 pixels per wrap
        // (textWidth / 190). For example, 400 pixels gives 2 and startY becomes 48. Otherwise
        // width = max(textWidth, 148) + 20, so 180 becomes 200.
        if (textWidth > width) {
            int lines = textWidth / (width - 10);
            startY += lines * 14;
        } else {
            width = tempWidth;
        }

        // For example, startY 20 gives height 82, with the buttons at y 60.
        height = startY + 40 + 22; // 最后 22 是按钮的高度

        // 说明文本
        new TextLabel("这篇文档含有脚注和尾注，请选择:", contentPanel, 0, 0, width - 10, startY);

        // 脚注区单选按钮
        footnoteBox = new RadioIconButton("查看脚注区(F)", true, 'F');
        footnoteBox.placeIn(contentPanel, 10, startY);

        // 尾注区单选按钮
        endnoteBox = new RadioIconButton("查看尾注区(E)", false, 'E');
        endnoteBox.placeIn(contentPanel, 10, footnoteBox.getY() + 20);

        // 创建单选组
        if (layoutMode == 100) {
            // When layoutMode is 100 the endnote button comes first in the group, which swaps the
            // indices getSelectedIndex reports.
            noteGroup = new RadioGroup(new RadioIconButton[]{endnoteBox, footnoteBox}, this, null);
        } else {
            noteGroup = new RadioGroup(new RadioIconButton[]{footnoteBox, endnoteBox}, this, null);
        }

        footnoteBox.addActionListener(this);
        endnoteBox.addActionListener(this);

        // 确定按钮
        defaultButton = new PushButton("确定", contentPanel, width - 148 - 7, height - 22, this);

        // 取消按钮
        altButton = new PushButton("取消", contentPanel, width - 74, height - 22, this);

        windowState = init(windowState, width, height);
        defaultButton.addActionListener(this);
    }

    /**
     * 事件处理
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // selectedChoice is refreshed on every action this listener receives, including radio
        // clicks, not only on OK.
        selectedChoice = noteGroup.getSelectedIndex();

        if (source == defaultButton) {
            confirmed = true;
            // The dialog is closed before the handler is told the choice.
            close();
            document.handleNoteChoice(noteGroup, -1, -1);
        }
    }

    /**
     * 获取选择结果
     */
    public int getSelectedChoice() {
        return selectedChoice;
    }

    /**
     * 是否确认
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * 额外清理
     */
    @Override
    protected void extraAction() {
        endnoteBox = null;
        footnoteBox = null;
        noteGroup = null;
    }
}
