/*
 * Lets the user choose high, medium or low macro security, stored through AppSystem's layout
 * helper as 2, 1 or 0. The constructor measures each option's text against a 398-pixel width to
 * get its line count and derive the dialog height. buildControls splits each text into that many
 * lines, puts the first line on the radio button and the rest on indented labels. actionPerformed
 * closes the dialog and saves the selected level only when it differs from the one read while
 * building.
 */
package app.dialog.macrosecurity;

import app.system.AppSystem;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.ThemeManager;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 宏安全设置对话框
 */
public class MacroSecurityDialog extends KeyNavDialog implements ActionListener {

    /** 对话框宽度 */
    final int dialogWidth = 418;

    /**
     * 应用系统
     */
    private AppSystem appSystem;

    /**
     * 安全级别
     */
    private int securityLevel;

    /**
     * 窗口状态
     */
    private static int dialogHeight;

    /**
     * 是否已更改
     */
    protected boolean changed;

    /**
     * 状态文本
     */
    protected String statusText;

    /**
     * 文本宽度
     */
    private int textWidth;

    /**
     * 行高
     */
    private int lineHeight;

    /**
     * 高安全级别单选按钮 - 高
     */
    RadioIconButton highRadio;

    /**
     * 中安全级别单选按钮 - 中
     */
    RadioIconButton mediumRadio;

    /**
     * 低安全级别单选按钮 - 低
     */
    RadioIconButton lowRadio;

    /**
     * 构造方法
     */
    public MacroSecurityDialog(AppSystem appSystem, Frame parent, boolean modal) {
        super(parent, modal);

        this.appSystem = appSystem;

        FontMetrics fm = getFontMetrics(ThemeManager.defaultFont);
        lineHeight = fm.getHeight();
        textWidth = 398;

        // Lines = pixel width / 398 + 1, so a 500-pixel text needs 2 lines and one exactly 398
        // wide also counts as 2.
        int highLines = fm.stringWidth("高。您将被限制运行任何宏(H)。")
                / textWidth + 1;
        int mediumLines = fm.stringWidth("中。您可以选择是否运行可能不安全的宏(M)。")
                / textWidth + 1;
        int lowLines = fm.stringWidth("低(不建议使用)。您将不受保护，而某些宏具有潜在的不安全因素。只有在安装了防病毒软件或检查了所有要打开的文档的安全性时，才能使用这项设置(L)。")
                / textWidth + 1;

        // Each line beyond one per option adds lineHeight. For example, lineHeight 17 with counts
        // 1, 1, 2 gives 95, and tempHeight adds 30 for the buttons, giving 125.
        int usedHeight = 78 + (highLines + mediumLines + lowLines - 3) * lineHeight;
        int tempHeight = usedHeight + 22 + 8;

        // 构建对话框内容
        buildControls(highLines, mediumLines, lowLines, fm);

        // 初始化
        dialogHeight = init(dialogHeight, dialogWidth, tempHeight);

        show();
    }

    /**
     * 构建对话框控件
     */
    private void buildControls(int nHigh, int nMed, int nLow, FontMetrics fm) {
        setTitle("安全性");

        // 分割字符串
        String[] highStrArr = splitText(nHigh, "高。您将被限制运行任何宏(H)。", fm);
        String[] MedStrArr = splitText(nMed, "中。您可以选择是否运行可能不安全的宏(M)。", fm);
        String[] lowStrArr = splitText(nLow, "低(不建议使用)。您将不受保护，而某些宏具有潜在的不安全因素。只有在安装了防病毒"
                + "软件或检查了所有要打开的文档的安全性时，才能使用这项设置(L)。", fm);

        // The stored level is read before the buttons are made, so only the button matching 2, 1
        // or 0 starts selected.
        securityLevel = appSystem.getLayoutHelper().getMacroSecurityLevel();

        // 创建单选按钮并放入单选组中
        highRadio = new RadioIconButton(highStrArr[0], securityLevel == 2, 'H');
        mediumRadio = new RadioIconButton(MedStrArr[0], securityLevel == 1, 'M');
        lowRadio = new RadioIconButton(lowStrArr[0], securityLevel == 0, 'L');
        // The group is not kept in a field; it is built only to join the three buttons.
        new RadioGroup(new RadioIconButton[]{highRadio, mediumRadio, lowRadio}, this, null);

        int startY = 0;
        highRadio.placeIn(contentPanel, 0, startY);
        // layoutLines returns the y where the next option starts.
        startY = layoutLines(nHigh, highStrArr, startY, lineHeight);

        mediumRadio.placeIn(contentPanel, 0, startY);
        startY = layoutLines(nMed, MedStrArr, startY, lineHeight);

        lowRadio.placeIn(contentPanel, 0, startY);
        startY = layoutLines(nLow, lowStrArr, startY, lineHeight);

        // 按钮
        int btnX = 262;
        defaultButton = new PushButton("确定");
        altButton = new PushButton("取消");
        // The buttons go at the y returned for the last option, at x 262 and 344.
        defaultButton.added(contentPanel, btnX, startY);
        btnX += 82;
        altButton.added(contentPanel, btnX, startY);
        defaultButton.addActionListener(this);
    }

    /**
     * 分割文本
     */
    private String[] splitText(int lines, String text, FontMetrics fm) {
        // A single-line text is returned whole, without measuring.
        if (lines == 1) {
            return new String[] { text };
        }

        String[] strArr = new String[lines];
        int indexA = 0;
        int indexB = 0;
        // The first lines-1 pieces come from findLineBreak, each starting where the previous one
        // ended; the last piece takes the rest of the text.
        for (int i = 0; i < lines - 1; i++) {
            strArr[i] = findLineBreak(text, indexA, lines, fm);
            indexB = strArr[i].length();
            indexA = indexA + indexB;
        }
        strArr[lines - 1] = text.substring(indexA);
        return strArr;
    }

    /**
     * 找到换行位置
     */
    private String findLineBreak(String text, int pos, int lines, FontMetrics fm) {
        // Tries piece lengths from total length/(lines-1) down to length/lines, starting at pos; a
        // 40-char text in 2 lines tries 40 down to 20. The first piece that fits 398 pixels is cut
        // after its last space, or else loses its final char.
        int length = text.length();
        int minLen = length / lines;
        int maxLen = length / (lines - 1);
        String breakStr = "";

        for (int i = maxLen; i >= minLen; i--) {
            breakStr = text.substring(pos, pos + i);
            if (fm.stringWidth(breakStr) <= textWidth) {
                int index = breakStr.lastIndexOf(' ');
                if (index < 0) {
                    return breakStr.substring(0, breakStr.length() - 1);
                } else {
                    return breakStr.substring(0, index + 1);
                }
            }
        }
        // If no tried length fits, the shortest candidate is returned as is.
        return breakStr;
    }

    /**
     * 布局文本行
     */
    private int layoutLines(int numOfLines, String[] labelStr, int pos, int lineHeight) {
        // Lines after the first go on labels indented 20 pixels, each lineHeight lower; the result
        // leaves 28 pixels below the last line.
        if (numOfLines > 1) {
            for (int i = 1; i < numOfLines; i++) {
                pos += lineHeight;
                MnemonicLabel regularLabel = new MnemonicLabel(labelStr[i]);
                regularLabel.layoutIn(contentPanel, 10 * 2, pos);
            }
        }
        return pos + 28;
    }

    /**
     * 事件处理
     */
    public void actionPerformed(ActionEvent arg0) {
        // The dialog closes before the level is compared and saved.
        close();
        int newLevel = selectedLevel();
        if (newLevel != securityLevel) {
            securityLevel = newLevel;
            appSystem.getLayoutHelper().setMacroSecurityLevel(securityLevel);
        }
    }

    /**
     * 获取选中的级别
     */
    private int selectedLevel() {
        // Starting from the current level means it is kept when no button reports selected.
        int level = securityLevel;
        if (lowRadio.isSelected()) {
            level = 0;
        } else if (mediumRadio.isSelected()) {
            level = 1;
        } else if (highRadio.isSelected()) {
            level = 2;
        }
        return level;
    }
    
    /**
     * 额外清理
     */
    @Override
    protected void extraAction() {
        // The listener is removed before the button reference is cleared.
        defaultButton.removeActionListener(this);
        defaultButton = null;
        highRadio = null;
        mediumRadio = null;
        lowRadio = null;
    }
}
