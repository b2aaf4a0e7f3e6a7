/*
 * Shows a modal dialog with one tab that holds a BorderStylePanel built on the given
 * AxisSettingsSource. The upSerial flag only picks which of two titles is shown. Callers read
 * isConfirmed() after the dialog closes to learn whether the OK button ended it.
 */
package app.chart.axis;

import app.ui.PushButton;
import app.ui.KeyNavDialog;
import app.ui.ComponentUtil2;
import app.ui.TabbedPane;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ColumnLineDialog extends KeyNavDialog implements ActionListener {

    private TabbedPane tabs;

    /**
     * Static, so the value returned by init is shared by every instance and passed back in on the
     * next construction.
     */
    private static int savedSize;

    private BorderStylePanel patternPanel;

    private boolean confirmed;

    private AxisSettingsSource settings;

    public ColumnLineDialog(Frame dialogParent, AxisSettingsSource settings) {
        this(dialogParent, settings, true);
    }

    public ColumnLineDialog(Frame dialogParent, AxisSettingsSource settings, boolean upSerial) {
        super(dialogParent, true);

        this.settings = settings;
        initLayout(upSerial);
    }

    private void initLayout(boolean upSerial) {
        setTitle(upSerial ? "涨柱线格式" : "跌柱线格式");

        tabs = new TabbedPane();

        patternPanel = new BorderStylePanel(settings, this, 0);
        tabs.add("图案", patternPanel);

        ComponentUtil2.addPreferred(tabs, contentPanel, 0, 0, 400, 390);

        defaultButton = new PushButton("确定", contentPanel, 245, 398, this);
        defaultButton.addActionListener(this);

        altButton = new PushButton("取消", contentPanel, 326, defaultButton.getY(), this);
        // The height is the OK button's top plus 22; for a button placed at 398 that gives 420.
        savedSize = init(savedSize, 400, defaultButton.getY() + 22);
    }

    public void show() {
        super.show();
    }

    /**
     * Any event whose source is not the OK button closes the dialog with confirmed left false.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource().equals(defaultButton)) {
            confirmed = true;
        }
        close();
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
