/*
 * Lets the user pick a zoom in an editable combo of preset scale names, prefilled from element 0
 * of the caller's list. On OK, one of the three fit choices (page, width, height) is stored as
 * text in element 0. Any other entry loses its percent signs and is parsed as a float. It must lie
 * within the zoom controller's minimum and maximum times 100. If so, element 0 is cleared and the
 * value appended. Either way the list goes to the callback and the dialog closes; an invalid entry
 * shows a range message and leaves the dialog open.
 */
package app.page.dialog;

import app.command.CommandHandler;
import app.pdf.zoom.ZoomController;
import app.scale.ScaleOptions;
import app.ui.PushButton;
import app.ui.AutoCompleteComboBox;
import app.ui.KeyNavDialog;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import emo.commonkit.font.ChartFont;
import emo.commonkit.font.FontUtil;
import app.system.MessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.List;

/**
 * 缩放对话框。
 * 支持输入百分比、适合页面/宽度/高度。
 */
public class ZoomDialog extends KeyNavDialog implements ActionListener, WindowFocusListener {

    private AutoCompleteComboBox scaleBox;
    private List scaleList;
    private CommandHandler callback;
    /**
     * Static, so init's result carries over to the next dialog.
     */
    private static int layoutGap;

    public ZoomDialog(Frame parent, boolean modal, List list, CommandHandler cb) {
        super(parent, modal);
        this.scaleList = list;
        callback = cb;
        setTitle("缩放到");
        initComponents();
        show();
    }

    private void initComponents() {
        int x = 6;
        int y = 6;
        ChartFont cf = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        int labelW = cf.stringWidth("缩放比例(M):") + 8;
        // Width covers the widest fit label plus 42 px of combo chrome and the label width, with a
        // 162 px minimum. With fit labels of 48 px and a label of 70 px: 6 + max(48 + 42 + 70,
        // 162) = 168.
        int w = x + Math.max(Math.max(cf.stringWidth("适合高度"),
                Math.max(cf.stringWidth("适合页面"), cf.stringWidth("适合宽度"))) + 28 + 14 + labelW, 162);
        scaleBox = new AutoCompleteComboBox(ScaleOptions.scaleNames, w - x - labelW);
        scaleBox.setEditable(true);
        // Element 0 must be a String, such as a fit name or a percent.
        String current = (String) scaleList.get(0);
        scaleBox.editorField.setText(current);
        scaleBox.setSelectedItem(current);
        scaleBox.attachWithAction(contentPanel, x, y,
                new MnemonicLabel("缩放比例(M):", 'M'), labelW, this);
        x = w - 7 - 148;
        y += scaleBox.getHeight();
        y += 10;
        defaultButton = new PushButton("确定", contentPanel, x, y, this);
        altButton = new PushButton("取消", contentPanel, x + 7 + 74, y, this);
        int h = y + defaultButton.getHeight();
        layoutGap = init(layoutGap, w, h);
        defaultButton.addActionListener(this);
        addWindowFocusListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == defaultButton) {
            String cmd = scaleBox.editorField.getText().trim();
            if (!cmd.equals("适合页面") && !cmd.equals("适合宽度") && !cmd.equals("适合高度")) {
                // "150%" becomes "150" and parses to 150.0.
                cmd = cmd.replaceAll("%", "");
                try {
                    float v = Float.parseFloat(cmd);
                    // Both bounds are inclusive, so exactly the minimum or maximum percent is
                    // accepted.
                    if (v >= ZoomController.minZoom * 100.0F && v <= ZoomController.maxZoom * 100.0F) {
                        // Each accepted number clears element 0 and lands at the end of the list,
                        // after what the list already held.
                        scaleList.set(0, null);
                        scaleList.add(Float.valueOf(v));
                        callback.applyProperty(scaleList, 2, 1);
                        close();
                    } else {
                        MessageDialog.showCheckMessage("w10718",
                                (int) (ZoomController.minZoom * 100.0F) + "%",
                                (int) (ZoomController.maxZoom * 100.0F) + "%", true);
                    }
                } catch (Exception ex) {
                    MessageDialog.showCheckMessage("w10718",
                            (int) (ZoomController.minZoom * 100.0F) + "%",
                            (int) (ZoomController.maxZoom * 100.0F) + "%", true);
                }
            } else {
                // Fit choices are passed as their text in element 0, and nothing is appended.
                scaleList.set(0, cmd);
                callback.applyProperty(scaleList, 2, 1);
                close();
            }
        }
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // The editor regains focus whenever the window does.
        scaleBox.editorField.requestFocus();
    }

    @Override
    public void windowLostFocus(WindowEvent windowEvent) {
    }

    @Override
    protected void extraAction() {
    }
}
