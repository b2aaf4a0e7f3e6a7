/*
 * Shows an add-ins dialog with up to three check boxes. The office summary box is always present.
 * The CEB and SEP boxes appear only when their InstallConfig property parses to 0. The constructor
 * builds the controls, sizes the dialog and shows it. OK passes each existing box to the static
 * apply methods, which set a layout-helper flag and, for CEB and SEP, a tool-state item. Cancel
 * just closes.
 */
package app.docinfo;

import app.system.AppSystem;
import app.system.InstallConfig;
import app.ui.PushButton;
import app.ui.BasePanel;
import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;

public class PluginLoadDialog extends KeyNavDialog implements ActionListener {

    AppSystem appContext;
    /**
     * cebBox and sepBox stay null when their InstallConfig property is nonzero; actionPerformed
     * checks for this before reading them.
     */
    IconCheckBox cebBox,
            sepBox,
            summaryBox;
    PushButton okButton,
            cancelButton;
    static final String TITLE = "插件加载项";
    static final String AVAILABLE_LABEL = "可用加载项(D):";
    static final String LOAD_BEHAVIOR_LABEL = "加载行为:";
    static final String CEB_LABEL = "输出 CEB";
    static final String SEP_LABEL = "输出 SEP";

    /**
     * The parameter named AppSystem hides the class name inside this constructor; it is the
     * context kept in appContext and used for the host frame.
     */
    public PluginLoadDialog(AppSystem AppSystem, boolean modal) {
        super(AppSystem.getHostFrame(), modal);
        appContext = AppSystem;
        setTitle(TITLE);
        initComponents();
        init(-1, 400, 220);
        // show() runs after initComponents and init, so the controls and size are set before the
        // dialog is displayed.
        show();
    }

    void initComponents() {
        MnemonicLabel label = new MnemonicLabel(AVAILABLE_LABEL, 'D');
        label.layoutIn(contentPanel, 0, 0);

        // The white panel stands in for a list box. Its scroll bar is placed at the right edge
        // (282 + 18 = 300 wide) and is disabled, so it never scrolls.
        BasePanel optionListPanel = new BasePanel(" ", 300, 150);
        optionListPanel.setBorder(BorderFactory.createLineBorder(ThemeManager.frameBackgroundColor));
        optionListPanel.setOpaque(true);
        optionListPanel.setBackground(Color.WHITE);
        optionListPanel.setPreferredSize(new Dimension(300, 150));

        summaryBox = new IconCheckBox(OfficeSummaryPanel.SUMMARY_TITLE, appContext.getLayoutHelper().isOfficeSummaryEnabled(), '0');
        summaryBox.showAt(optionListPanel, 10, 5);
        label.assignLabelFor(summaryBox);

        // Integer.valueOf throws NumberFormatException if the property is not an integer string. A
        // value of 0 adds the CEB box at y 25, below the summary box at 5.
        if (Integer.valueOf(InstallConfig.getProperty(10)).intValue() == 0) {
            cebBox = new IconCheckBox(PluginLoadDialog.CEB_LABEL, appContext.getLayoutHelper().isCebOutputEnabled(), '0');
            cebBox.showAt(optionListPanel, 10, 25);
        }
        if (Integer.valueOf(InstallConfig.getProperty(15)).intValue() == 0) {
            sepBox = new IconCheckBox(PluginLoadDialog.SEP_LABEL, appContext.getLayoutHelper().isSepOutputEnabled(), '0');
            sepBox.showAt(optionListPanel, 10, 45);
        }

        JScrollBar scrollBar = new JScrollBar();
        scrollBar.setBounds(282, 0, 18, 150);
        scrollBar.setEnabled(false);
        optionListPanel.add(scrollBar);

        optionListPanel.added(contentPanel, 0, 20);
        okButton = new PushButton("确定", contentPanel, 320, 0, this);
        okButton.addActionListener(this);
        cancelButton = new PushButton("取消", contentPanel, 320, 25, this);
        cancelButton.addActionListener(this);
        new MnemonicLabel("位置:").layoutIn(contentPanel, 0, 175);
        new MnemonicLabel(LOAD_BEHAVIOR_LABEL).layoutIn(contentPanel, 0, 195);
        setButton(okButton, cancelButton);
    }

    /**
     * OK applies the summary option and each optional box that was created, then closes. Cancel
     * closes without applying anything. Other sources are ignored.
     */
    public void actionPerformed(ActionEvent ae) {
        Object obj = ae.getSource();
        if (obj.equals(okButton)) {
            applySummaryOption(appContext, summaryBox.isSelected());
            if (cebBox != null) {
                applyCebOption(appContext, cebBox.isSelected());
            }
            if (sepBox != null) {
                applySepOption(appContext, sepBox.isSelected());
            }
            close();
        } else if (obj.equals(cancelButton)) {
            close();
        }
    }

    /**
     * Flips the office summary flag from its current value, without showing any dialog.
     */
    public static void toggleSummary(AppSystem AppSystem) {
        boolean visible = AppSystem.getLayoutHelper().isOfficeSummaryEnabled();
        AppSystem.getLayoutHelper().setOfficeSummaryEnabled(!visible);
    }

    private static void applySummaryOption(AppSystem AppSystem, boolean visible) {
        AppSystem.getLayoutHelper().setOfficeSummaryEnabled(visible);
    }

    /**
     * Tool-state item 290 gets a null state only when InstallConfig allows CEB and visible is
     * true; in every other case it gets Boolean.TRUE. The layout flag is set to visible in every
     * case, even when the install property is nonzero.
     */
    public static void applyCebOption(AppSystem AppSystem, boolean visible) {
        if (Integer.valueOf(InstallConfig.getProperty(10)).intValue() == 0 && visible) {
            AppSystem.getToolStates().setItemState(290, 10, 0, null);
        } else {
            AppSystem.getToolStates().setItemState(290, 10, 0, Boolean.TRUE);
        }
        AppSystem.getLayoutHelper().setCebOutputEnabled(visible);
    }

    /**
     * Same rule as applyCebOption, using InstallConfig property 15 and tool-state item 567.
     */
    public static void applySepOption(AppSystem AppSystem, boolean visible) {
        if (Integer.valueOf(InstallConfig.getProperty(15)).intValue() == 0 && visible) {
            AppSystem.getToolStates().setItemState(567, 10, 0, null);
        } else {
            AppSystem.getToolStates().setItemState(567, 10, 0, Boolean.TRUE);
        }
        AppSystem.getLayoutHelper().setSepOutputEnabled(visible);
    }
    /** Without the dialog: switches the default plug-in (the office summary) on or off (toggleSummary). */
    public static void showDefault(app.system.AppSystem a0) {
        toggleSummary(a0);
    }
}
