/*
 * A dialog for negative-value bar and axis settings, laid out in three stacked sections: fill
 * color, border color, and axis position with axis color. Each section is driven by a RadioGroup,
 * and a ColorButton sits beside the radio that uses a custom color. applySettings must run first:
 * it copies a DocSettings into the controls and keeps that object. selected keeps each color
 * button's enabled state in step with its radio choice. When OK is pressed, actionPerformed writes
 * the choices back into the same DocSettings and closes.
 */
package app.format.condition;

import app.dialog.DocSettings;
import app.sheet.util.TextMeasure;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;

import app.system.IconLoader;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NegativeChartDialog
        extends KeyNavDialog
        implements ActionListener, SelectionListener {
    /**
     * Static, so the value returned by init is handed to the next instance's init.
     */
    private static int savedState;

    /**
     * Default size. buildUi only widens width to fit the description text; it never narrows it or
     * changes height.
     */
    private int width = 300;
    private int height = 300;

    // Color buttons
    private ColorButton fillColorButton;
    private ColorButton borderColorButton;
    private MnemonicLabel axisColorLabel;
    private ColorButton axisColorButton;

    // Radios
    private RadioGroup fillGroup;
    private RadioGroup borderGroup;
    private RadioGroup positionGroup;

    private DocSettings settings;

    public NegativeChartDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        this.buildUi();
    }

    private void buildUi() {
        this.setTitle("负值和坐标轴设置");

        // Compute dialog width from text
        String descText = "选择单元格中的坐标轴位置可更改负值条形图的外观";
        // The text width plus a 12-pixel margin; the dialog takes the larger of this and 300.
        int textWidth = TextMeasure.stringWidth(descText) + 12;

        this.width = textWidth > this.width ? textWidth : this.width;

        // Fill color section header
        new GroupTitleLabel("负值条形图填充颜色", this.width).added(this.contentPanel, 0, 0);

        // Fill: choose color / same as positive bar
        RadioIconButton fillChoose = new RadioIconButton("填充颜色(F):", true, 'F');
        int fillOffX = 6;
        int fillOffY = 25;
        fillChoose.placeIn(this.contentPanel, fillOffX, fillOffY);

        // Each color button sits 6 pixels right of its radio and 3 pixels above it, at 50x25. The
        // fill row at y=25 puts the button at y=22.
        int colorX = fillOffX + (fillChoose.getWidth() + 6);
        this.fillColorButton = new ColorButton(this, IconLoader.getIcon(204), null);
        int colorY = fillOffY - 3;
        this.fillColorButton.setBounds(colorX, colorY, 50, 25);
        this.contentPanel.add(this.fillColorButton);

        RadioIconButton fillSame = new RadioIconButton("应用与正值条形图相同的填充颜色(A)", false, 'A');
        fillOffX = 6;
        fillOffY += 25;
        fillSame.placeIn(this.contentPanel, fillOffX, fillOffY);

        this.fillGroup = new RadioGroup(new RadioIconButton[]{fillChoose, fillSame}, this, this);
        this.fillGroup.selectIndex(0);

        // Border color section header
        int borderOffY = fillOffY + 20;
        new GroupTitleLabel("负值条形图边框颜色", this.width).added(this.contentPanel, 0, borderOffY);

        RadioIconButton borderChoose = new RadioIconButton("边框颜色(B):", true, 'B');
        int borderOffX = 6;
        borderOffY += 25;
        borderChoose.placeIn(this.contentPanel, borderOffX, borderOffY);

        colorX = borderOffX + (borderChoose.getWidth() + 6);
        this.borderColorButton = new ColorButton(this, IconLoader.getIcon(204), null);
        colorY = borderOffY - 3;
        this.borderColorButton.setBounds(colorX, colorY, 50, 25);
        this.contentPanel.add(this.borderColorButton);

        RadioIconButton borderSame = new RadioIconButton("应用与正值条形图相同的边框颜色(P)", false, 'p');
        borderOffX = 6;
        borderOffY += 25;
        borderSame.placeIn(this.contentPanel, borderOffX, borderOffY);

        this.borderGroup = new RadioGroup(new RadioIconButton[]{borderChoose, borderSame}, this, this);
        this.borderGroup.selectIndex(0);

        // Axis settings section header
        int axisOffY = borderOffY + 20;
        new GroupTitleLabel("坐标轴设置", this.width).added(this.contentPanel, 0, axisOffY);

        int axisLabelX = 12;
        // Axis rows step 20: the description sits at 160, the radios at 180, 200 and 220, and the
        // axis color label at x=12, y=245.
        int axisLabelY = axisOffY + 20;
        new MnemonicLabel("选择单元格中的坐标轴位置可更改负值条形图的外观").layoutIn(this.contentPanel, axisLabelX, axisLabelY);

        RadioIconButton axisAuto = new RadioIconButton("自动(基于负值显示在可变位置)(U)", true, 'U');
        int axisAutoX = 6;
        axisLabelY += 20;
        axisAuto.placeIn(this.contentPanel, axisAutoX, axisLabelY);

        RadioIconButton axisCenter = new RadioIconButton("单元格中点值(M)", false, 'M');
        int axisCenterX = 6;
        axisLabelY += 20;
        axisCenter.placeIn(this.contentPanel, axisCenterX, axisLabelY);

        RadioIconButton axisNone = new RadioIconButton("无(按正值条形图的相同方向显示负值条形图)(E)", false, 'E');
        int axisNoneX = 6;
        axisLabelY += 20;
        axisNone.placeIn(this.contentPanel, axisNoneX, axisLabelY);

        this.positionGroup = new RadioGroup(new RadioIconButton[]{axisAuto, axisCenter, axisNone}, this, this);
        this.positionGroup.selectIndex(0);

        // Axis color
        int axisColorLabelX = axisNoneX + 6;
        int axisColorLabelY = axisLabelY + 25;
        this.axisColorLabel = new MnemonicLabel("坐标轴颜色(X):", 'X');
        this.axisColorLabel.layoutIn(this.contentPanel, axisColorLabelX, axisColorLabelY);

        int axisBtnX = axisColorLabelX + (this.axisColorLabel.getWidth() + 6);
        this.axisColorButton = new ColorButton(this, IconLoader.getIcon(204), null);
        int axisBtnY = axisColorLabelY - 3;
        this.axisColorButton.setBounds(axisBtnX, axisBtnY, 50, 25);
        this.axisColorButton.setMnemonic('X');
        this.contentPanel.add(this.axisColorButton);

        // Buttons
        this.altButton = new PushButton("取消", this.contentPanel,
                this.width - 74, this.height - 22, this);
        // Both buttons sit at y=height-22, which is 278 by default. At width 300, Cancel is at
        // x=226 and OK at x=145.
        this.defaultButton = new PushButton("确定", this.contentPanel,
                this.width - 148 - 7, this.height - 22, this);
        this.defaultButton.addActionListener(this);

        savedState = this.init(savedState, this.width, this.height);
    }

    protected void applySettings(DocSettings settings) {
        this.settings = settings;

        // Booleans 1 and 2 pick the "same as positive bar" option for fill and border. Values
        // 768–770 are the fill, border and axis colors, and int 256 is the axis position index.
        // Int 257 is only read, to gate the border group.
        boolean fillColorMode = settings.getBoolean(1);
        Color fillColor = (Color) settings.getValue(768);
        boolean borderSameMode = settings.getBoolean(2);
        Color borderColor = (Color) settings.getValue(769);
        int axisPos = settings.getInt(256);
        Color axisColor = (Color) settings.getValue(770);
        boolean borderFlag = settings.getInt(257) == 0;

        // selected checks the border group's first radio when deciding whether the border color
        // button may be enabled.
        if (borderFlag) {
            this.borderGroup.setEnabled(false);
        } else {
            this.borderGroup.setEnabled(true);
        }

        // Missing colors default to red for fill here, and to black for border and axis below.
        this.fillColorButton.dispatchCommand(9, fillColor == null ? Color.red : fillColor);

        if (fillColorMode) {
            this.fillGroup.selectIndex(1);
            // selected is called right after each choice so the color button matches the radio.
            // Index 0 needs no selectIndex because buildUi already selected it.
            this.selected(this.fillGroup, 1);
        } else {
            this.selected(this.fillGroup, 0);
        }

        this.borderColorButton.dispatchCommand(9, borderColor == null ? Color.black : borderColor);
        if (borderSameMode) {
            this.borderGroup.selectIndex(1);
            this.selected(this.borderGroup, 1);
        } else {
            this.selected(this.borderGroup, 0);
        }

        this.axisColorButton.dispatchCommand(9, axisColor == null ? Color.black : axisColor);

        // axisPos is used directly as a radio index, so it must be 0, 1 or 2.
        this.positionGroup.selectIndex(axisPos);
        this.selected(this.positionGroup, axisPos);

        // Position 2 disables the axis color controls even if selected left them unchanged.
        if (axisPos == 2) {
            this.axisColorLabel.setEnabled(false);
            this.axisColorButton.setEnabled(false);
        }
    }

    public void actionPerformed(ActionEvent ae) {
        // Only OK writes back, and it relies on the settings stored by applySettings. Any other
        // source, such as Cancel, changes nothing and does not close here.
        if (ae.getSource() == this.defaultButton) {
            this.settings.setBoolean(1, this.fillGroup.getSelectedIndex() == 1);
            this.settings.setBoolean(2, this.borderGroup.getSelectedIndex() == 1);
            // All three colors are saved even when a "same as positive" option is chosen, so the
            // settings keep the last custom color either way.
            this.settings.setValue(768, this.fillColorButton.queryProperty(9));
            this.settings.setValue(769, this.borderColorButton.queryProperty(9));
            this.settings.setValue(770, this.axisColorButton.queryProperty(9));
            // Int 257 is never written back; it only gates the dialog.
            this.settings.setInt(256, this.positionGroup.getSelectedIndex());
            this.close();
        }
    }

    public void selected(RadioGroup rg, int n) {
        if (rg == this.fillGroup) {
            // Index 0 is the custom-color radio and enables its color button; index 1 disables it.
            // Enabled state is set only when it differs.
            if (n == 0) {
                if (!this.fillColorButton.isEnabled()) {
                    this.fillColorButton.setEnabled(true);
                }
            } else if (this.fillColorButton.isEnabled()) {
                this.fillColorButton.setEnabled(false);
            }
        } else if (rg == this.borderGroup) {
            // A disabled first border radio overrides the choice and keeps the border color button
            // disabled.
            if (this.borderGroup.buttons[0].isEnabled()) {
                if (n == 0) {
                    if (!this.borderColorButton.isEnabled()) {
                        this.borderColorButton.setEnabled(true);
                    }
                } else if (this.borderColorButton.isEnabled()) {
                    this.borderColorButton.setEnabled(false);
                }
            } else {
                this.borderColorButton.setEnabled(false);
            }
        } else if (rg == this.positionGroup) {
            // Positions 0 and 1 enable the axis color, while position 2 disables it. Only the
            // button's current state is checked, and the label follows it.
            if (n < 2) {
                if (!this.axisColorButton.isEnabled()) {
                    this.axisColorLabel.setEnabled(true);
                    this.axisColorButton.setEnabled(true);
                }
            } else if (this.axisColorButton.isEnabled()) {
                this.axisColorLabel.setEnabled(false);
                this.axisColorButton.setEnabled(false);
            }
        }
    }
}
