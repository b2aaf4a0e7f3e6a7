/*
 * Modal dialog with a single font tab for one legend item's BorderStyle. It writes nothing back
 * itself. After OK passes both font checks and commits the panel, the caller reads isConfirmed,
 * getItem and getFontIndex. Its layout matches the legend format dialog, including the taller tab
 * area in display modes 1 and 2.
 */
package app.chart.axis;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import app.font.dialog.FontFormatPanel;
import app.solid.image.style.BorderStyle;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 图例项字体对话框
 * 用于设置单个图例项的字体格式
 */
public class LegendItemFontDialog extends KeyNavDialog implements ActionListener {
    private FontFormatPanel fontPanel;
    private TabbedPane tabPane;
    /**
     * Passed to init and replaced by its result; it is static, so every instance shares it.
     */
    private static int lastPosition;
    boolean confirmed;
    private BorderStyle item;
    private int fontType;

    public LegendItemFontDialog(AppSystem appSystem, Frame frame, BorderStyle item, int fontType) {
        super(frame, true);
        this.item = item;
        // Font type index handed to the panel as its auto-scale byte.
        this.fontType = fontType;
        this.initLayout(appSystem);
    }

    private void initLayout(AppSystem appSystem) {
        this.setTitle("图例项格式");
        this.tabPane = new TabbedPane();
        this.fontPanel = new FontFormatPanel(this, this.item, 8);
        this.fontPanel.buildControls();
        this.fontPanel.setAutoScale((byte) this.fontType);
        this.tabPane.add("字体", this.fontPanel);
        // 390 grows to 450 in display modes 1 and 2, which moves the buttons from 398 to 458.
        int h = 390;
        // 部分显示模式下需要更高的选项卡区域
        if (appSystem.getLayoutHelper().getDisplayMode() == 1 || appSystem.getLayoutHelper().getDisplayMode() == 2) {
            h += 60;
        }

        this.tabPane.setBounds(0, 0, 405, h);
        this.contentPanel.add(this.tabPane);
        this.defaultButton = new PushButton("确定", this.contentPanel, 250, h + 8, this);
        this.defaultButton.addActionListener(this);
        this.altButton = new PushButton("取消", this.contentPanel, 331, this.defaultButton.getY(), this);
        lastPosition = this.init(lastPosition, 405, this.defaultButton.getY() + 22);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(this.defaultButton)) {
            // Either check returning true leaves the dialog open and unconfirmed.
            if (this.fontPanel.validateStyleText()) {
                return;
            }
            if (this.fontPanel.validateSizeText()) {
                return;
            }
            this.fontPanel.commitAttributes();
            this.confirmed = true;
            this.close();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public BorderStyle getItem() {
        return this.item;
    }

    /**
     * Reads from the panel, so it must be called before extraAction nulls fontPanel.
     */
    public int getFontIndex() {
        return this.fontPanel.getAutoScale();
    }

    @Override
    protected void extraAction() {
        if (this.fontPanel != null) {
            this.fontPanel.dispose();
            this.fontPanel = null;
        }
    }
}
