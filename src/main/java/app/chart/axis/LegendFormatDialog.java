/*
 * Modal dialog that edits a legend's format through three tabs. A border and pattern panel and a
 * font panel are both built on the LegendFormatModel, and a third tab holds five radio buttons for
 * the legend position. The position is written to the model as soon as a radio button is picked.
 * Font changes reach the model only when OK passes both font checks. The last chosen tab and the
 * value returned by init are kept in static fields, so they carry over to the next instance.
 */
package app.chart.axis;

import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.TabbedPane;
import app.font.dialog.FontFormatPanel;
import app.chart.wizard.text.ChartWizardText;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 图例格式设置对话框
 * 包含图案、字体和显示位置设置
 */
public class LegendFormatDialog extends KeyNavDialog implements ActionListener, SelectionListener, ChangeListener {
    private TabbedPane tabPane;
    /**
     * Value handed to init and replaced by its result each time a dialog is built; it is shared by
     * all instances.
     */
    private static int savedState;
    private RadioIconButton positionMiddle;
    private RadioIconButton positionOutside;
    private RadioIconButton positionTop;
    private RadioIconButton positionRight;
    private RadioIconButton positionEnd;
    private BorderStylePanel patternPanel;
    static final int SPACING_SMALL = 6;
    static final int SPACING_LARGE = 8;
    /**
     * Index of the tab last shown; stateChanged writes it and the end of initLayout restores it.
     */
    private static int lastTab;
    private boolean confirmed;
    private LegendFormatModel options;
    private FontFormatPanel fontPanel;

    /**
     * The source must be a LegendFormatModel, or the cast throws ClassCastException.
     */
    public LegendFormatDialog(AppSystem appSystem, Frame frame, AxisSettingsSource source) {
        super(frame, true);
        this.options = (LegendFormatModel) source;
        this.initLayout(appSystem);
    }

    private void initLayout(AppSystem appSystem) {
        this.setTitle("图例格式");
        this.tabPane = new TabbedPane();
        this.patternPanel = new BorderStylePanel(this.options, this, 1);
        this.fontPanel = new FontFormatPanel(this, this.options.getFontStyle(), 8);
        this.fontPanel.buildControls();
        this.fontPanel.setAutoScale((byte) this.options.getAutoScale());
        this.tabPane.add("图案", this.patternPanel);
        this.tabPane.add("字体", this.fontPanel);
        this.tabPane.addChangeListener(this);
        // Tab area height; the buttons sit 8 below it and init gets a height 22 below the buttons,
        // so 390 gives buttons at 398 and 420 for init.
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
        savedState = this.init(savedState, 405, this.defaultButton.getY() + 22);
        BasePanel panel = new BasePanel();
        panel.setBorder(null);
        BasePanel banner = new BasePanel(" 图例显示位置",
                300,
                130);
        this.positionMiddle = new RadioIconButton(" " + ChartWizardText.legendLabels[3], false, 'm');
        this.positionTop = new RadioIconButton(" " + ChartWizardText.legendLabels[5], false, 't');
        this.positionOutside = new RadioIconButton(" " + ChartWizardText.legendLabels[4], false, 'o');
        this.positionRight = new RadioIconButton(" " + ChartWizardText.legendLabels[6], false, 'r');
        this.positionEnd = new RadioIconButton(" " + ChartWizardText.legendLabels[7], false, 'e');
        this.positionMiddle.placeIn(banner, 10, 20);
        this.positionOutside.placeIn(banner, 10, 40);
        this.positionTop.placeIn(banner, 10, 60);
        this.positionRight.placeIn(banner, 10, 80);
        this.positionEnd.placeIn(banner, 10, 100);
        // The group order sets the index mapping: 0 middle, 1 outside, 2 top, 3 right, 4 end. This
        // differs from the order in which the buttons are created.
        RadioGroup group = new RadioGroup(new RadioIconButton[]{this.positionMiddle,
                this.positionOutside,
                this.positionTop,
                this.positionRight,
                this.positionEnd},
                this,
                this);
        // Stored positions are 1-based, so position 3 selects index 2, the top button.
        group.setSelectedIndex(this.options.getLegendPosition() - 1);
        banner.added(panel, 6, 8);
        this.tabPane.add("图例显示位置", panel);
        this.tabPane.setSelectedIndex(lastTab);
    }

    @Override
    public void show() {
        super.show();
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(this.defaultButton)) {
            // A true result from either check keeps the dialog open with nothing written to the
            // model.
            if (this.fontPanel.validateStyleText()) {
                return;
            }

            if (this.fontPanel.validateSizeText()) {
                return;
            }

            // Attributes are committed in the panel before being read back into the model.
            this.fontPanel.commitAttributes();
            this.options.setAutoScale(this.fontPanel.getAutoScale());
            this.options.setFontAttributes(this.fontPanel.getAttributes());
            this.confirmed = true;
            this.close();
        }

    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void selected(RadioGroup radioGroup, int i) {
        int position;
        // 未选中任何位置时使用默认位置 4
        if (radioGroup.getSelectedIndex() < 0) {
            position = 4;
        } else {
            position = radioGroup.getSelectedIndex() + 1;
        }

        this.options.setLegendPosition(position);
    }

    public void stateChanged(ChangeEvent changeEvent) {
        lastTab = ((TabbedPane) changeEvent.getSource()).getSelectedIndex();
    }

    @Override
    protected void extraAction() {
        // The null check lets extraAction run more than once without disposing the panel twice.
        if (this.fontPanel != null) {
            this.fontPanel.dispose();
            this.fontPanel = null;
        }

    }
}
