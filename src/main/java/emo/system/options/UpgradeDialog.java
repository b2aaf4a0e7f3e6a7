/*
 * Shows a modal dialog that chooses between manual and automatic upgrading, and the frequency used
 * for automatic upgrades. The choice lives in static fields shared by every instance. The first
 * opening under an owner reads the host's settings into those fields and the defaults. OK copies
 * the radio and combo selections into the static fields, while Cancel leaves them unchanged.
 */
package emo.system.options;

import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.RadioGroup;
import app.ui.RadioIconButton;
import app.ui.SelectionListener;
import app.ui.GroupTitleLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.AppSystem;

import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UpgradeDialog extends KeyNavDialog implements ActionListener, SelectionListener {

    /**
     * Passed to init each time a dialog is built and replaced by the value init returns.
     */
    static int dialogCount = 0;

    GroupTitleLabel generalGroup, autoUpgradeGroup;

    RadioIconButton autoUpgradeCheck, manualUpgradeCheck;

    RadioGroup upgradeModeGroup;

    AutoCompleteComboBox frequencyCombo;

    String[] frequencyOptions;

    OptionsDialog owner;

    /**
     * The defaults keep the host values read on first opening. autoUpgrade and frequency keep the
     * user's latest confirmed choice across instances.
     */
    static boolean defaultAutoUpgrade;

    static int defaultFrequency;

    static boolean autoUpgrade;

    static int frequency;

    /**
     * 构造函数.
     * 
     * @param host
     * @param owner
     * @param modal
     */
    public UpgradeDialog(AppSystem host, Dialog owner, boolean modal) {
        super(owner, modal);
        this.owner = (OptionsDialog) owner;
        setTitle("在线升级选项");
        buildUi(host);
    }

    /**
     * 建立UI
     */
    private void buildUi(AppSystem host) {
        // 首次打开时读取当前设置
        if (!owner.dirty) {
            autoUpgrade = defaultAutoUpgrade = host.getLayoutHelper().isAutoUpgradeEnabled();
            frequency = defaultFrequency = host.getLayoutHelper().getUpgradeFrequency();
            owner.dirty = true;
        }

        int x = 8, y = 0;

        FontMetrics font = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        int manualWidth = x + 20 + 8
                + font.stringWidth("关闭自动升级，我将手动升级(T)");
        int labelWidth = 8 + font.stringWidth("频率(F):");

        int valueWidth2 = Math.max(Math.max(font.stringWidth("每天"),
                Math.max(font.stringWidth("每周"), font.stringWidth("每月"))) + 40, 90);

        // The width is the largest of the manual radio row, the label plus combo, and the title
        // plus 22 px per unit of padding, and never less than 230.
        int maxTextWidth = Math.max(230, Math.max(manualWidth, Math.max(x + labelWidth + valueWidth2,
                font.stringWidth("在线升级选项") + 22 * (ThemeManager.osType == 1 ? 7 : 4))));

        frequencyOptions = new String[3];
        frequencyOptions[0] = "每天";
        frequencyOptions[1] = "每周";
        frequencyOptions[2] = "每月";

        // 标签"升级设置"
        generalGroup = new GroupTitleLabel("升级设置", maxTextWidth);
        generalGroup.added(contentPanel, 0, y);
        y += 20;
        manualUpgradeCheck = new RadioIconButton("关闭自动升级，我将手动升级(T)", false, 'T');
        manualUpgradeCheck.placeIn(contentPanel, x, y);

        y += 20;
        autoUpgradeCheck = new RadioIconButton("自动升级(U)", false, 'U');
        autoUpgradeCheck.placeIn(contentPanel, x, y);

        upgradeModeGroup = new RadioGroup(new RadioIconButton[] { manualUpgradeCheck, autoUpgradeCheck }, this, this);

        y += 20;
        autoUpgradeGroup = new GroupTitleLabel("自动升级设置", maxTextWidth);
        autoUpgradeGroup.added(contentPanel, 0, y);

        y += 20;
        frequencyCombo = new AutoCompleteComboBox(frequencyOptions, valueWidth2);
        frequencyCombo.attachWithAction(contentPanel, x, y, new MnemonicLabel("频率(F):", 'F'), labelWidth, this);

        y += 28;

        // Cancel sits 74 px in from the right edge and OK 81 px left of it, e.g. x 156 and 75 when
        // the width is 230.
        int k = maxTextWidth - 74;
        altButton = new PushButton("取消", contentPanel, k, y, this);
        k -= 81;
        defaultButton = new PushButton("确定", contentPanel, k, y, this);

        y += 22;
        dialogCount = init(dialogCount, maxTextWidth, y);

        defaultButton.addActionListener(this);

        // Radio index 0 is manual and index 1 is automatic. The frequency combo is enabled only
        // for automatic.
        upgradeModeGroup.selectIndex(autoUpgrade ? 1 : 0);
        frequencyCombo.setSelectedIndex(frequency);
        frequencyCombo.setEnabled(autoUpgrade);

        show();
    }

    /**
     * 动作监听.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == defaultButton) {
            // Only OK stores the selections. Closing any other way keeps the earlier static
            // values.
            autoUpgrade = upgradeModeGroup.getSelectedIndex() == 1;
            frequency = frequencyCombo.getSelectedIndex();
            close();
        }
    }

    /**
     * 选中项监听.
     */
    public void selected(RadioGroup group, int index) {
        if (group == upgradeModeGroup) {
            frequencyCombo.setEnabled(index == 1);
        }
    }

    @Override
    protected void extraAction() {
        // Removes this dialog's listeners and drops its control references when the dialog is
        // closed.
        defaultButton.removeActionListener(this);
        upgradeModeGroup.removeSelectionListener(this);
        generalGroup = null;
        autoUpgradeGroup = null;
        autoUpgradeCheck = null;
        manualUpgradeCheck = null;
        upgradeModeGroup = null;
        frequencyCombo = null;
    }
}
