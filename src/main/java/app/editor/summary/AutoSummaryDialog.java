package app.editor.summary;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.NumberSpinner;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.TextLabel;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;
import app.ui.fontlist.NumberParser;

import app.dialog.controls.ButtonUI;
import app.dialog.controls.DirectionButton;

import app.core.command.base.CommandHandler;

import app.system.AppSystem;
import app.system.MessageDialog;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AutoSummaryDialog extends KeyNavDialog implements ActionListener, SelectionListener, ChangeListener, FocusListener {

    private static final long serialVersionUID = 1;
    private java.util.List sourceResults;
    private DirectionButton[] modeButtons;
    private RadioGroup modeGroup;
    private RadioGroup lengthGroup;
    private RadioIconButton sentenceCountField;
    private RadioIconButton percentField;
    private NumberSpinner lengthSpinner;
    private AutoCompleteComboBox percentCombo;
    private TextLabel sentenceText;
    private TextLabel fullText;
    private String percentInput;
    private int percentValue = -1;
    private int lastPercent = 10;
    private String percentRangeText = "0".concat(" 和 ").concat("100");
    private int maxSentences = -1;
    private int sentenceValue;
    private ButtonUI buttonUI;
    private static int initState;
    private CommandHandler handler;
    private boolean resultSent;


    public AutoSummaryDialog(Frame frame, boolean modal, java.util.List results, CommandHandler commandHandler, int tabIndex) {
        super(frame, modal);
        this.setTitle("自动编写摘要");
        this.sourceResults = results;
        this.handler = commandHandler;
        this.buildLayout();
        this.show();
    }

    private void buildLayout() {
        FontMetrics fonts = this.getFontMetrics(ThemeManager.defaultFont);
        int dialogW = 340;
        TextLabel _label = new TextLabel("文字处理已经检查过整篇文档，并选出了与主题有关的句子作为摘要。", this.contentPanel, 0, 0, dialogW, 40);
        GroupTitleLabel _sep = new GroupTitleLabel("摘要类型", dialogW);
        _sep.added(this.contentPanel, 0, 40);
        int leftX = 0;
        int radioY = 60;
        if (this.buttonUI == null) {
            this.buttonUI = new ButtonUI((byte) 5);
        }
        int buttonW = 48;
        int buttonH = 58;
        this.modeButtons = new DirectionButton[2];
        this.modeButtons[0] = new DirectionButton('I', false, 0);
        this.modeButtons[1] = new DirectionButton('R', true, 1);
        this.modeButtons[0].setUI(this.buttonUI);
        this.modeButtons[1].setUI(this.buttonUI);
        this.modeButtons[0].placeAt(this.contentPanel, leftX, radioY, buttonW, buttonH, this);
        int msgX = 16 + buttonW;
        int lines = "".length() > 0 ? 1 : 0;
        MnemonicLabel _text = new MnemonicLabel("将摘要置于文档上部(I)", 'i');
        _text.layoutIn(this.contentPanel, msgX, radioY + (buttonH - (1 + lines) * 20) / 2);
        if (lines != 0) {
            MnemonicLabel _extra = new MnemonicLabel("");
            _extra.layoutIn(this.contentPanel, msgX, _text.getY() + 14);
        }
        radioY += buttonH + 6;
        this.modeButtons[1].placeAt(this.contentPanel, leftX, radioY, buttonW, buttonH, this);
        _text = new MnemonicLabel("自动创建一个新文档来放置摘要(R)", 'r');
        _text.layoutIn(this.contentPanel, msgX, radioY + (buttonH - 20) / 2);
        this.modeButtons[0].setDescription("将摘要置于文档上部(I)");
        this.modeButtons[1].setDescription("自动创建一个新文档来放置摘要(R)");
        this.modeGroup = new RadioGroup(this.modeButtons, this, this);
        if (AppSystem.modeCache > -1) {
            this.modeButtons[1].setEnabled(false);
            _text.setEnabled(false);
            this.modeGroup.selectIndex(0);
        }
        radioY += buttonH + 12;
        _sep = new GroupTitleLabel("摘要长度", dialogW);
        _sep.added(this.contentPanel, 0, radioY);
        radioY += 20;
        this.sentenceCountField = new RadioIconButton("句(S):", false, 'S');
        this.sentenceCountField.placeIn(this.contentPanel, leftX, radioY);
        this.sentenceCountField.addActionListener(this);
        int labelW = 28 + fonts.stringWidth("句(S):");
        this.lengthSpinner = new NumberSpinner(1, 1, 80);
        this.maxSentences = (Integer)this.sourceResults.get(1);
        this.lengthSpinner.setLimit(0, this.maxSentences, false, false, 1.0);
        this.lengthSpinner.setIntegerOnly(true);
        this.lengthSpinner.addChangeListener(this);
        this.lengthSpinner.addWithLabel(this.contentPanel, labelW, radioY, null, -1, this);
        this.lengthSpinner.setEnabled(false);
        radioY += 26;
        this.percentField = new RadioIconButton("占原文长度百分比(P):", true, 'P');
        this.percentField.placeIn(this.contentPanel, leftX, radioY);
        this.lengthGroup = new RadioGroup(new RadioIconButton[]{this.sentenceCountField, this.percentField}, this, this);
        labelW = 28 + fonts.stringWidth("占原文长度百分比(P):");
        this.percentCombo = new AutoCompleteComboBox(new String[]{"10", "20", "25", "50", "60", "75"}, 60);
        this.percentCombo.attachWithAction(this.contentPanel, labelW, radioY, null, labelW, this);
        _text = new MnemonicLabel(" %");
        _text.layoutIn(this.contentPanel, labelW + 60, radioY);
        this.percentCombo.setEditable(true);
        this.percentCombo.setMaximumRowCount(4);
        radioY += 26;
        int titleW = Math.max(fonts.stringWidth("摘要:"), fonts.stringWidth("原文档:"));
        titleW += 8;
        _label = new TextLabel("摘要:", this.contentPanel, 8, radioY, titleW, 20);
        leftX = 8 + titleW;
        int[] sentenceInfo = (int[])this.sourceResults.get(2);
        int[] fullInfo = (int[])this.sourceResults.get(3);
        String abstractText = new StringBuilder(String.valueOf(sentenceInfo[0])).append(" 个中文语句及/或英文单词，共 ").append(sentenceInfo[1]).append(" 整句。").toString();
        String docText = new StringBuilder(String.valueOf(fullInfo[0])).append(" 个中文语句及/或英文单词，共 ").append(fullInfo[1]).append(" 整句。").toString();
        int textH = 18;
        int stringW = fonts.stringWidth(abstractText);
        boolean isSpan = stringW > dialogW - leftX;
        int lineCount = isSpan ? 2 : 1;
        this.sentenceText = new TextLabel(abstractText, this.contentPanel, leftX, radioY, dialogW - leftX, textH * lineCount);
        radioY += textH * lineCount;
        stringW = fonts.stringWidth(docText);
        isSpan = stringW > dialogW - leftX;
        lineCount = isSpan ? 2 : 1;
        _label = new TextLabel("原文档:", this.contentPanel, 8, radioY, stringW, textH = 20);
        this.fullText = new TextLabel(docText, this.contentPanel, leftX, radioY, dialogW - leftX, textH * lineCount - 6);
        radioY += textH * lineCount - 6 - 6;
        _sep = new GroupTitleLabel("", 340);
        _sep.added(this.contentPanel, 0, radioY);
        this.sentenceText.setText(String.valueOf(sentenceInfo[0]).concat(" 个中文语句及/或英文单词，共 ").concat(String.valueOf(sentenceInfo[1]).concat(" 整句。")));
        this.fullText.setText(String.valueOf(fullInfo[0]).concat(" 个中文语句及/或英文单词，共 ").concat(String.valueOf(fullInfo[1]).concat(" 整句。")));
        radioY += 20 + 22 + 8;
        this.defaultButton = new PushButton("确定", this.contentPanel, dialogW - 148 - 7, radioY - 22, this);
        this.altButton = new PushButton("取消", this.contentPanel, dialogW - 74, radioY - 22, this);
        this.defaultButton.addActionListener(this);
        this.lengthSpinner.getTextField().addFocusListener(this);
        this.percentCombo.addActionListener(this);
        this.percentCombo.editorField.addFocusListener(this);
        initState = this.init(initState, dialogW, radioY);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == this.defaultButton) {
            if (this.lengthGroup.getSelectedIndex() == 1) {
                this.percentInput = (String)this.percentCombo.getEditor().getItem();
                this.percentValue = NumberParser.parseNumber(this.percentInput);
                if (this.percentValue < 0 || this.percentValue > 100) {
                    MessageDialog.showTitledMessageIn(this, "w10275", this.percentRangeText, "");
                    this.percentCombo.editorField.requestFocus();
                    return;
                }
                this.lastPercent = this.percentValue;
                if (this.modeGroup.getSelectedIndex() == 0) {
                    this.sourceResults.set(0, 0);
                } else {
                    this.sourceResults.set(0, 1);
                }
                this.sourceResults.set(1, 1);
                this.sourceResults.set(2, this.percentValue);
            } else if (this.lengthGroup.getSelectedIndex() == 0) {
                this.sentenceValue = (int)this.lengthSpinner.getValue(true);
                int validity = this.validateLength();
                if (this.sentenceValue < 0 || this.sentenceValue > this.maxSentences || validity == 0) {
                    MessageDialog.showTitledMessage("w10275", String.valueOf(0).concat(" 和 ").concat(String.valueOf(this.maxSentences)), "");
                    this.lengthSpinner.requestFocus();
                    return;
                }
                if (validity == 1) {
                    MessageDialog.showErrorCode("w10216");
                    this.lengthSpinner.requestFocus();
                    return;
                }
                if (this.modeGroup.getSelectedIndex() == 0) {
                    this.sourceResults.set(0, 0);
                } else {
                    this.sourceResults.set(0, 1);
                }
                this.sourceResults.set(1, 0);
                this.sourceResults.set(2, this.sentenceValue);
            }
            this.close();
            if (!this.resultSent) {
                this.handler.handleCommand(this.sourceResults, 24, 0);
                this.resultSent = true;
            }
        } else if (source == this.percentCombo) {
            this.updateResult(1);
        }
    }

    @Override
    public void focusGained(FocusEvent event) {
    }

    @Override
    public void focusLost(FocusEvent event) {
        if (event.isTemporary()) {
            return;
        }
        if (event.getSource().equals(this.lengthSpinner.getTextField()) && this.lengthSpinner.isEnabled()) {
            this.updateResult(0);
        } else if (event.getSource().equals(this.percentCombo.editorField) && this.percentCombo.isEnabled()) {
            this.updateResult(1);
        }
    }

    private void updateResult(int mode) {
        if (this.resultSent) {
            return;
        }
        if (mode == 0) {
            this.lastPercent = -1;
            int sentences = (int)this.lengthSpinner.getValue(true);
            int validity = this.validateLength();
            if (sentences < 0 || sentences > this.maxSentences || validity == 0 || validity == 1) {
                return;
            }
            this.sourceResults.set(0, 0);
            this.sourceResults.set(1, sentences);
            this.sourceResults = (java.util.List)this.handler.handleCommand(this.sourceResults, 24, 8);
            int[] info = (int[])this.sourceResults.get(0);
            this.sentenceText.setText(new StringBuilder(String.valueOf(info[0])).append(" 个中文语句及/或英文单词，共 ").append(info[1]).append(" 整句。").toString());
        } else if (mode == 1) {
            this.percentInput = (String)this.percentCombo.getEditor().getItem();
            this.percentValue = NumberParser.parseNumber(this.percentInput);
            if (this.percentValue < 0 || this.percentValue > 100) {
                return;
            }
            if (this.percentValue == this.lastPercent) {
                return;
            }
            this.sourceResults.set(0, 1);
            this.lastPercent = this.percentValue;
            this.sourceResults.set(1, this.percentValue);
            this.sourceResults = (java.util.List)this.handler.handleCommand(this.sourceResults, 24, 8);
            int[] info = (int[])this.sourceResults.get(0);
            this.sentenceText.setText(new StringBuilder(String.valueOf(info[0])).append(" 个中文语句及/或英文单词，共 ").append(info[1]).append(" 整句。").toString());
        }
    }

    @Override
    public void selected(RadioGroup group, int index) {
        if (group == this.lengthGroup) {
            if (this.resultSent) {
                return;
            }
            if (index == 0) {
                this.lengthSpinner.setEnabled(true);
                this.percentCombo.setEnabled(false);
                this.updateResult(0);
            } else if (index == 1) {
                this.lengthSpinner.setEnabled(false);
                this.percentCombo.setEnabled(true);
                this.updateResult(1);
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        if (event.getSource() == this.lengthSpinner) {
            this.updateResult(0);
        }
    }

    public int validateLength() {
        String value = this.lengthSpinner.getTextField().getText();
        if (value == null || value.length() == 0) {
            return 2;
        }
        int len = value.length();
        char ch = '\u0000';
        for (int iLoop = 0; iLoop < len; ++iLoop) {
            if ((ch = value.charAt(iLoop)) == '.') {
                return 1;
            }
            if (Character.isDigit(ch)) continue;
            return 0;
        }
        try {
            Double.valueOf(value);
        }
        catch (NumberFormatException err) {
            return 0;
        }
        return 2;
    }

    @Override
    protected void extraAction() {
        this.lengthSpinner.removeChangeListener(this);
        this.lengthSpinner.getTextField().removeFocusListener(this);
        this.percentCombo.editorField.removeFocusListener(this);
        this.modeButtons[0] = null;
        this.modeButtons[1] = null;
        this.modeButtons = null;
        this.buttonUI = null;
        this.modeGroup = null;
        this.lengthGroup = null;
        this.percentCombo = null;
        this.sentenceText = null;
        this.fullText = null;
        this.lengthSpinner = null;
        this.sentenceCountField = null;
        this.percentField = null;
    }
}
