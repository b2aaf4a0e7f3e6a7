/*
 * Modal dialog for a chart's data table with two tabs, a border pattern page and a font page. On
 * OK the font entries are validated, and the font and auto-scale settings are then written to the
 * settings source before the dialog closes. The selected tab index is kept in a static field and
 * restored the next time the dialog opens.
 */
package app.chart.axis;

import app.font.dialog.FontFormatPanel;
import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.TabbedPane;
import app.system.AppSystem;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TableFormatDialog extends KeyNavDialog implements ActionListener, 
        ChangeListener {

    /**
     * 初始化结果
     */
    private int initResult;

    /**
     * 是否确定对话框
     */
    private boolean confirmed;
    
    /**
     *图表图案页
     */
    private BorderStylePanel patternPanel;
    
    /**
     * 属性页
     */
    private TabbedPane tabPane;
    
    /*
     * 图表属性来源
     */
    private AxisSettingsSource chartSettings;
    
    /**
     * 上次打开 tab 页索引
     */
    private static int lastTabIndex;

    private FontFormatPanel fontPanel;

    public TableFormatDialog(AppSystem app, Frame parent, 
            AxisSettingsSource provider) {
        super (parent, true);
        chartSettings = provider;
        buildUi (app);
    }

    /**
     * 通过AppSystem创建
     * @param app
     */
    private void buildUi(AppSystem app) {
        setTitle ("\u6570\u636e\u8868\u683c\u5f0f" // 数据表格式
                                  );

        // 390 px of tab height, plus 60 for UI modes 1 and 2; the OK and cancel buttons sit 8 px
        // below the tabs, and init sizes the dialog 22 px past the button top.
        int h = 390;
        
        tabPane = new TabbedPane();
        
        //图案
        patternPanel = new BorderStylePanel(chartSettings, this, 0);
        patternPanel.setOpaque(false);
        tabPane.add("\u56fe\u6848", // 图案
                                                       patternPanel);
        

        fontPanel = new FontFormatPanel(this, chartSettings.getFontAttributes (), 8);
        fontPanel.buildControls ();
        fontPanel.setOpaque (false);
        fontPanel.setAutoScale ((byte)chartSettings.getAutoScale ());  // 自动缩放
        tabPane.add ("\u5b57\u4f53" // 字体
                ,fontPanel);
        

        if (app.getLayoutHelper().getUiMode () ==  1|| app.getLayoutHelper().getUiMode () ==  2) {
            h += 60;
        }
        
        tabPane.setBounds (0, 0, 405, h);
        tabPane.addChangeListener (this);
        
        contentPanel.add (tabPane);
        
        // Any saved index of 2 or more is reset to 0 because only two tabs exist; the change
        // listener is already attached, so this selection records the index again.
        if (lastTabIndex >= tabPane.getTabCount ()) {
            lastTabIndex = 0;
        }
        tabPane.setSelectedIndex (lastTabIndex);

        defaultButton = new PushButton("\u786e\u5b9a" // 确定
                            , contentPanel, 250, h + 8, this);
        defaultButton.addActionListener(this);

        altButton = new PushButton("\u53d6\u6d88" // 取消
                            , contentPanel, 331, defaultButton.getY(), this);

        initResult = init (initResult, 405, defaultButton.getY() + 22);
    }

    /**
     * 处理按钮响应事件
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Only OK is handled here; a true result from either font validation aborts without
        // writing anything.
        if (source.equals (defaultButton)) {
            // 字体
            if (fontPanel.validateSizeText () ||
                fontPanel.validateStyleText ()) return; //文本异常
            fontPanel.commitAttributes ();
            chartSettings.setAutoScale (fontPanel.getAutoScale ());
            chartSettings.setFontAttributes (fontPanel.getAttributes ());
            confirmed = true;
            super.close ();
        }
    }

    /**
     * 记录 tab 索引变化
     */
    public void stateChanged(ChangeEvent e) {
        TabbedPane pane = (TabbedPane)e.getSource ();
        
        // Switching tabs needs no validation in this dialog, so the index is simply recorded for
        // the next opening.
        lastTabIndex = pane.getSelectedIndex ();
    }
    
    /**
     * 展示
     */
    public void show() {
        super.show ();
    }
    
    /**
     * 给定值表示是否正确确认
     */
    public boolean isConfirmed() {
        return confirmed;
    }
    
    /**
     * 任务完成做的额外事情
     */
    protected void extraAction() {
        // fontPanel is cleared after its listeners are removed, so a second call skips it.
        if (fontPanel != null) {
            fontPanel.removeListeners();
            fontPanel = null;
        }
    }
}
