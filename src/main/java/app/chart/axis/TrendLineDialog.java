/*
 * Builds a modal dialog for adding a trend line or, in edit mode, formatting one. It shows Type
 * and Options tabs, and in edit mode a Pattern tab ahead of them. The TrendDialog type panel is
 * given the TrendLinePanel options panel, and both are validated before a tab switch or OK is
 * allowed. On a valid OK the chosen series, type, intercept, forward and backward values, name,
 * polynomial order and cycle are written into the AxisSettingsSource. Only then is the dialog
 * marked confirmed. The last selected tab is remembered across dialogs.
 */
package app.chart.axis;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TrendLineDialog extends KeyNavDialog implements ActionListener, ChangeListener {

    private static int savedSize;

    private TabbedPane tabs;

    private TrendDialog typePanel;

    private TrendLinePanel optionsPanel;

    private TickLinePanel patternPanel;

    private int[] dataValues;

    private int seriesIndex;

    private boolean editMode;

    private boolean confirmed;

    /**
     * Static, so the next dialog of this class opens on the same tab index, clamped to the number
     * of tabs.
     */
    private static int lastSelectedTab;

    private AxisSettingsSource settings;

    public TrendLineDialog(Frame dialogParent, int[] dataValues, int seriesIndex, AxisSettingsSource settings, boolean adjust) {
        super(dialogParent, true);
        this.editMode = adjust;
        this.dataValues = dataValues;
        this.seriesIndex = seriesIndex;
        this.settings = settings;
        if (adjust) {
            setTitle("趋势线格式");
        } else {
            setTitle("添加趋势线");
        }
        buildTabs();
        // This must run after buildTabs, because defaultButton is created there.
        savedSize = init(savedSize, 400, defaultButton.getY() + 22);
    }

    private void buildTabs() {
        tabs = new TabbedPane();

        // In edit mode the tabs are Pattern, Type, Options; otherwise they are Type, Options.
        if (editMode) {
            patternPanel = new TickLinePanel(this, settings, 2);
            tabs.add("图案", patternPanel);
        }

        // The options panel is created first because the type panel's constructor takes it.
        optionsPanel = new TrendLinePanel(this, settings);
        typePanel = new TrendDialog(dataValues, seriesIndex, settings, optionsPanel, editMode, this);
        tabs.add("类型", typePanel);
        tabs.add("选项", optionsPanel);

        tabs.addChangeListener(this);

        // For example, index 2 (Options in edit mode) is out of range in an add dialog, which has
        // two tabs, so it falls back to 0.
        if (lastSelectedTab >= tabs.getTabCount()) {
            lastSelectedTab = 0;
        }
        tabs.setSelectedIndex(lastSelectedTab);
        tabs.setBounds(0, 0, 400, 310);
        contentPanel.add(tabs);

        defaultButton = new PushButton("确定", contentPanel, 245, 318, this);
        altButton = new PushButton("取消", contentPanel, 326, defaultButton.getY(), this);
        defaultButton.addActionListener(this);
        altButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == defaultButton) {
            // If either check fails the dialog stays open and settings is left untouched.
            if (!optionsPanel.validateInput(typePanel) || !typePanel.validateInput()) {
                return;
            }
            settings.setSelectedSeries(typePanel.getSelectedSeries());

            settings.setTrendType(typePanel.getTrendType());
            settings.setInterceptValue(optionsPanel.getInterceptValue());
            settings.setInterceptSet(optionsPanel.isInterceptSet());

            settings.setBackwardValue(optionsPanel.getBackwardValue());
            settings.setForwardValue(optionsPanel.getForwardValue());

            settings.setDefaultName(optionsPanel.isDefaultName());
            settings.setTrendName(optionsPanel.getTrendName());

            settings.setPolyOrder(typePanel.getPolyOrder());
            settings.setCycleDays(typePanel.getCycleDays());
            confirmed = true;
            close();
        } else {
            close();
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public int getTypeIndex() {
        return typePanel.getSelectedSeries();
    }

    public void stateChanged(ChangeEvent event) {
        if (event.getSource() == tabs) {
            // Switching to any tab other than Options requires the options to be valid. Any switch
            // at all requires the type panel to be valid. On failure the selection is set back,
            // which fires this listener again. That second call passes because the index then
            // equals lastSelectedTab.
            if (lastSelectedTab != tabs.getSelectedIndex() && tabs.getComponentAt(tabs.getSelectedIndex()) != optionsPanel && !optionsPanel.validateInput(typePanel)) {
                tabs.setSelectedIndex(lastSelectedTab);
                return;
            }
            if (lastSelectedTab != tabs.getSelectedIndex() && !typePanel.validateInput()) {
                tabs.setSelectedIndex(lastSelectedTab);
                return;
            }
            lastSelectedTab = tabs.getSelectedIndex();
        }
    }

    /**
     * Each panel is null-checked; patternPanel exists only in edit mode.
     */
    public void extraAction() {
        if (optionsPanel != null)
            optionsPanel.release();
        if (typePanel != null)
            typePanel.dispose();
        if (patternPanel != null)
            patternPanel.dispose();
    }
}
