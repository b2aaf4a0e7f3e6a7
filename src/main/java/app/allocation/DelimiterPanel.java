package app.allocation;

import app.ui.AutoCompleteComboBox;
import app.ui.IconCheckBox;
import app.ui.InputField;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.GroupTitleLabel;
import app.ui.SelectionHandler;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class DelimiterPanel extends JPanel implements ActionListener, ItemListener, AdjustmentListener {

    private int maxContentWidth;
    private int maxVisibleHeight;
    private ChartFont font;

    private int selectedQuoteIndex;
    private char separatorChar;
    private boolean[] separatorFlags;
    private DataModel model;
    private JScrollBar horizontalBar, verticalBar;
    private MnemonicLabel introLabel, spaceHintLabel, quoteLabel;
    private GroupTitleLabel presetTitleLabel, otherTitleLabel, previewTitleLabel;
    private IconCheckBox tabCheckBox, spaceCheckBox, semicolonCheckBox;
    private IconCheckBox commaCheckBox, otherCheckBox, continuousCheckBox;
    private AutoCompleteComboBox quoteComboBox;
    private StringGridPanel previewPanel;
    private InputField otherCharField;

    public DelimiterPanel(DataModel model, SelectionHandler docInfo) {
        super(null);
        this.model = model;
        this.selectedQuoteIndex = model.getQuoteIndex();
        this.separatorChar = model.getOtherDelimiter();
        this.separatorFlags = model.getDelimiterFlags();
        setOpaque(false);
        int width = 635;
        int height = 325;
        Dimension size = new Dimension(width, height);
        setPreferredSize(size);
        this.font = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);

        int maxX = width;
        int minX = 0;

        // 组件的宽度，偏移量
        // 识别符号下拉
        String txt = "文本识别符号(Q):";
        int quoteW = ComponentUtil2.measureAndTruncate(txt,ThemeManager.defaultFont, 0, 0);
        int quoteOffset = 5;
        quoteW += quoteOffset;

        // 制表符
        txt = " 制表符(T)";
        int tabW= ComponentUtil2.measureAndTruncate(txt,ThemeManager.defaultFont, 0, 0);
        int tabOffset = 30;
        tabW += tabOffset;

        // 空格
        txt = " 空格(S)";
        int spaceW= ComponentUtil2.measureAndTruncate(txt,ThemeManager.defaultFont, 0, 0);
        int spaceOffset = 30;
        spaceW += spaceOffset;

        // 分号
        txt = " 分号(M)";
        int semicolonW = ComponentUtil2.measureAndTruncate(txt,ThemeManager.defaultFont, 0, 0);
        int semicolonOffset = 30;
        semicolonW += semicolonOffset;

        // 逗号
        txt = " 逗号(C)";
        int commaW= ComponentUtil2.measureAndTruncate(txt,ThemeManager.defaultFont, 0, 0);
        int commaOffset = 30;
        commaW += commaOffset;

        // 其他
        txt = " 其他(O)";
        int otherW = ComponentUtil2.measureAndTruncate(txt,ThemeManager.defaultFont, 0, 0);
        int otherOffset = 30;
        otherW += otherOffset;

        this.maxVisibleHeight = 120;
        this.maxContentWidth = 574;

        // 坐标方坐标x
        int labelX = minX;
        int labelY = minX;

        // 标签说明
        // 本步骤选择参与文本分列的分隔符号。
        labelX = minX;
        labelY = minX;
        this.introLabel = new MnemonicLabel("本步骤选择参与文本分列的分隔符号。");
        this.introLabel.layoutIn(this, labelX, labelY);

        // 坐标方坐标y
        labelY += 20;

        this.spaceHintLabel = new MnemonicLabel(" ");
        this.spaceHintLabel.layoutIn(this, labelX, labelY);

        // x
        labelX = minX;

        // 坐标方坐标y
        labelY = 44;

        // 分隔符号
        this.presetTitleLabel = new GroupTitleLabel("分隔符号", maxX);
        this.presetTitleLabel.added(this, labelX, labelY);

        // 下一个坐标方坐标y
        labelY += 20;

        // 间距
        int rightSpatial = 6;

        labelX = rightSpatial;
        this.tabCheckBox = new IconCheckBox(" 制表符(T)", separatorFlags[0], 'T', docInfo, this);
        this.tabCheckBox.showAt(this, labelX, labelY);

        labelX += tabW;

        this.spaceCheckBox = new IconCheckBox(" 空格(S)", separatorFlags[1], 'S', docInfo, this);
        this.spaceCheckBox.showAt(this, labelX, labelY);
        this.spaceCheckBox.addActionListener(this);

        labelX += spaceW;
        this.semicolonCheckBox = new IconCheckBox(" 分号(M)", separatorFlags[2], 'm', docInfo, this);
        this.semicolonCheckBox.showAt(this, labelX, labelY);

        labelX += semicolonW;
        this.commaCheckBox = new IconCheckBox(" 逗号(C)", separatorFlags[3], 'C', docInfo, this);
        this.commaCheckBox.showAt(this, labelX, labelY);

        labelX += commaW;
        this.otherCheckBox = new IconCheckBox(" 其他(O)", separatorFlags[4], 'O', docInfo, this);
        this.otherCheckBox.showAt(this, labelX, labelY);

        labelX += otherW;
        this.otherCharField = new InputField(separatorChar == '\u0000' ? "" : String.valueOf(this.separatorChar), 20);
        ComponentUtil2.addPreferred(this.otherCharField, this, labelX, labelY,20,20);
        this.otherCharField.setEnabled(true);
        this.otherCharField.setMaxLength(1);
        this.otherCharField.bind(this);

        // 坐标x置为0
        labelX = minX;
        // "其他"标题在下一行，连续复选框再下一行
        int otherTitleY = labelY + 20 + 4;
        labelY = otherTitleY + 20;
        // 连续分隔符号作为单个处理(R)
        labelX += rightSpatial;
        this.continuousCheckBox = new IconCheckBox("连续分隔符号作为单个处理(R)", separatorFlags[5], 'r', docInfo, this);
        this.continuousCheckBox.showAt(this, labelX, labelY);

        this.otherCheckBox.addItemListener(this);

        // 坐标x置为0
        labelX = minX;
        this.otherTitleLabel = new GroupTitleLabel("其他", maxX);
        this.otherTitleLabel.added(this, labelX, otherTitleY);

        // 文本识别符号(Q):
        this.quoteLabel = new MnemonicLabel("文本识别符号(Q):",'q');
        Object[] items = new Object[]{"\"", "'", "{无}"};
        this.quoteComboBox = new AutoCompleteComboBox(items,90);
        this.quoteComboBox.setSelectedIndex(selectedQuoteIndex);

        // 下拉框的横坐标按连续复选框文字的宽度确定
        int wid = font.stringWidth("连续分隔符号作为单个处理(R)");

        int opWid = 317;
        int width_ = opWid > wid  ? opWid  :  wid + 40 ;

        this.quoteComboBox.attachWithAction(this, width_, labelY, quoteLabel, quoteW, docInfo);
        this.quoteComboBox.addActionListener(this);

        // 预览
        labelX = minX;
        labelY = 160;
        this.previewTitleLabel = new GroupTitleLabel("预览", maxX);
        this.previewTitleLabel.added(this, labelX, labelY);

        labelY += 20 + 4;
        int labelW = maxX - minX;
        int labelH = 141;
        this.previewPanel = new StringGridPanel(this.model);
        JScrollPane scrollPane = ComponentUtil2.createScrollPane(this.previewPanel, 10);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        scrollPane.setBorder(null);

        this.horizontalBar = scrollPane.getHorizontalScrollBar();
        this.verticalBar = scrollPane.getVerticalScrollBar();
        this.horizontalBar.setBackground(DataModel.scrollBarBackground);
        this.verticalBar.setBackground(DataModel.scrollBarBackground);
        this.horizontalBar.setUnitIncrement(this.font.stringWidth("M"));
        this.verticalBar.setUnitIncrement(24);

        if (this.model.getContentHeight() <= maxVisibleHeight)
            this.verticalBar.setEnabled(false);
        if (this.model.getContentWidth() <= maxContentWidth)
            this.horizontalBar.setEnabled(false);
        this.verticalBar.addAdjustmentListener(this);

        ComponentUtil2.addPreferred(scrollPane, this, labelX, labelY, labelW, labelH);
    }

    public void actionPerformed(ActionEvent e) {
        if (e == null)
            return;
        Object source = e.getSource();
        if (source == otherCharField) {
            String text = otherCharField.getText();
            if (text.length() == 0)
                separatorChar = (char) 0;
            else
                separatorChar = text.charAt(0);
            separatorFlags[4] = true;
            model.setOtherDelimiter(separatorChar);
            otherCheckBox.setSelected(true);
        } else {
            if (source == spaceCheckBox)
                continuousCheckBox.setSelected(spaceCheckBox.isSelected());
            separatorFlags[0] = tabCheckBox.isSelected();
            separatorFlags[1] = spaceCheckBox.isSelected();
            separatorFlags[2] = semicolonCheckBox.isSelected();
            separatorFlags[3] = commaCheckBox.isSelected();
            separatorFlags[4] = otherCheckBox.isSelected();
            separatorFlags[5] = continuousCheckBox.isSelected();
            model.setQuoteIndex(quoteComboBox.getSelectedIndex());
        }
        model.setDelimiterFlags(separatorFlags);
        model.refreshDelimited();
        updateState();
    }

    protected void updateState() {
        if (this.model.getContentWidth() <= maxContentWidth)
            this.horizontalBar.setEnabled(false);
        else
            this.horizontalBar.setEnabled(true);

        this.previewPanel.updateLayout();
        repaint();
    }

    public void itemStateChanged(ItemEvent e) {
        if (this.otherCheckBox.isSelected()) {
            this.otherCharField.requestFocus();
            int offset = this.verticalBar.getValue() / this.verticalBar.getUnitIncrement();
            model.setTopRow(offset);
            model.refreshDelimited();
            updateState();
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        int value = e.getValue();
        int vIncrement = 24;
        int newVal = (value / vIncrement + 1) * vIncrement;
        int modVal = value % vIncrement;
        JScrollBar adjBar = (JScrollBar) e.getAdjustable();
        if (modVal != 0)
            adjBar.setValue(newVal);
        int offset = verticalBar.getValue() / verticalBar.getUnitIncrement();
        this.model.setTopRow(offset);
        this.model.refreshDelimited();
        updateState();
    }

    protected void syncVerticalScroll() {
        this.model.setTopRow(this.verticalBar.getValue() / this.verticalBar.getUnitIncrement());
    }

    protected void dispose() {
        this.removeAll();
        this.horizontalBar = null;
        this.verticalBar.addAdjustmentListener(null);
        this.verticalBar = null;
        this.introLabel = null;
        this.spaceHintLabel = null;
        this.quoteLabel = null;
        this.presetTitleLabel = null;
        this.otherTitleLabel = null;
        this.previewTitleLabel = null;

        this.tabCheckBox = null;
        this.spaceCheckBox = null;
        this.semicolonCheckBox = null;
        this.commaCheckBox = null;

        this.otherCheckBox.addItemListener(null);
        this.otherCheckBox = null;

        this.continuousCheckBox = null;
        this.quoteComboBox.addActionListener(null);
        this.quoteComboBox = null;
        this.previewPanel = null;
        this.otherCharField.dispose();
        this.otherCharField.bind(null);
        this.otherCharField = null;
    }
}
