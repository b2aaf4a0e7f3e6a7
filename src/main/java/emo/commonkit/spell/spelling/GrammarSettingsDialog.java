/*
 * Shows 32 grammar rules as a check list, with each box's initial state read from a flag in the
 * document manager. OK writes the checkboxes back to the same flags. Reset All only ticks every
 * box, and nothing is stored until OK.
 */
package emo.commonkit.spell.spelling;

import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.PushButton;

import app.system.AppSystem;
import emo.doors.DocumentManager;

import app.dialog.checklist.CheckListBox;
import app.dialog.checklist.CheckItem;
import app.dialog.checklist.CheckItemRenderer;
import app.grammar.engine.rules.GrammarRuleNames;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

public class GrammarSettingsDialog extends KeyNavDialog implements ActionListener {
    private MnemonicLabel grammarLabel;

    private CheckListBox ruleList;
    private DefaultListModel grammarModel;

    private PushButton resetButton;
    private int labelWidth;
    private boolean[] ruleStates;

    public GrammarSettingsDialog(KeyNavDialog owner, boolean modal) {
        super(owner, modal);
        this.setTitle("语法设置");
        layoutComponents();
        // The height comes from the OK button's position, so layoutComponents must run first.
        init(0, 400, defaultButton.getY() + 22);
        show();
    }

    private void layoutComponents() {
        // 字体
        Font font = ThemeManager.defaultFont;
        FontMetrics met = getFontMetrics(font);
        // labelWidth first places the group title after the caption, then is reused below as the
        // Reset button width (caption plus 20 px).
        this.labelWidth = met.stringWidth("语法检查(O)") + 5;
        // 添加说明标签
        grammarLabel = new MnemonicLabel("语法检查(O)", 'o');
        grammarLabel.layoutIn(contentPanel, 0, 0);
        new GroupTitleLabel("", 400 - labelWidth).added(contentPanel, labelWidth, 0);
        // 添加语法规则列表
        grammarModel = new DefaultListModel();

        ruleStates = new boolean[32];
        DocumentManager doors = AppSystem.getInstance(this).getDoorManager();

        // Rule i maps to flag i + 1; anything other than Boolean.FALSE, null included, counts as
        // on. GrammarRuleNames.NAMES needs at least 32 entries.
        for (int i = 0; i < 32; i++) {

            boolean temp = doors.getFlag(0, 13, i + 1) != Boolean.FALSE;
            ruleStates[i] = temp;
            grammarModel.addElement(new CheckItem(
                    GrammarRuleNames.NAMES[i],  // 名称
                    temp));    // 初始状态
        }
        ruleList = new CheckListBox(385, 223);
        ruleList.setModel(grammarModel);
        ruleList.disableDoubleClick();
        ruleList.setCellRenderer(new CheckItemRenderer());
        ruleList.setSelectedIndex(0);
        ruleList.addWithMenu(contentPanel, 10, 25, null, 0, this);
        grammarLabel.setLabelFor(ruleList);
        // 添加"全部重设"按钮
        int y = 256;
        labelWidth = met.stringWidth("全部重设(R)") + 20;
        resetButton = new PushButton("全部重设(R)", 'R', contentPanel, 5, y, labelWidth, this);
        // 添加"确定"和"取消"按钮
        defaultButton = new PushButton("确定", contentPanel, 245, y, this);
        altButton = new PushButton("取消", contentPanel, 326, y, this);
        // 注册监听器
        defaultButton.addActionListener(this);
        // 注册监听器
        resetButton.addActionListener(this);
    }

    private void saveSettings() {
        DocumentManager doors = AppSystem.getInstance(this).getDoorManager();
        // Uses the same i + 1 numbering as when loading; every rule is written, whether changed or
        // not.
        for (int i = 0; i < 32; i++) {
            doors.setFlag(0, 13, i+1, ruleList.isChecked(i));
        }
    }

    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if (src == defaultButton) {
            // 保存设置，退出
            saveSettings();
            close();
        } else if (src == resetButton) {
            // 重设所有复选框
            for (int i = 0; i < 32; i++) {
                ruleList.setChecked(true, i);
            }
            repaint();
        }
    }
}
