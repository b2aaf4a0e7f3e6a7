/*
 * Provides a compact page-number entry: an input showing the current page beside a " / total"
 * label, both placed inside a PageNumberHost that callers get from createPanel. The host feeds
 * {current, total} pairs into setPageCounts. Pressing Enter checks the typed number against
 * 1..totalPages. A valid number is dispatched through the application's action router; otherwise
 * the input reverts to the last known page.
 */
package app.page;

import app.ui.BasePanel;
import app.ui.CommandAction;
import app.ui.InputField;
import app.ui.MnemonicLabel;

import app.system.AppSystem;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;

/**
 * 页码输入框。
 * 显示当前页码和总页数
 * 按下回车键跳转
 */
public class PageNumberField extends BasePanel implements KeyListener, FocusListener {

    private AppSystem application;
    /**
     * Last page received from setPageCounts; used to restore the input after invalid or emptied
     * text.
     */
    private int currentPage;
    /**
     * Upper bound for readPageNumber; stays 0 until a positive total arrives, so until then every
     * typed number is rejected.
     */
    private int totalPages;
    private InputField pageInput;
    private MnemonicLabel totalLabel;
    private PageNumberHost host;

    public PageNumberField(AppSystem app, CommandAction tap, String tip) {
        this.application = app;
        int x = 0;
        int y = 0;
        pageInput = new InputField("1", 40);
        pageInput.added(this, x, y);
        x += pageInput.getWidth();
        totalLabel = new MnemonicLabel("       ");
        totalLabel.layoutIn(this, x, y);
        pageInput.addKeyListener(this);
        pageInput.addFocusListener(this);
        // The host constructor may call setPageCounts at once, so pageInput and totalLabel must
        // already exist here.
        host = new PageNumberHost(this, this, tap, tip);
        added(host, 0, 0);
        // Width is input width plus label width plus 6 px; height is the input's height, since y
        // is still 0.
        host.setSizeOverride(x + totalLabel.getWidth() + 6, y + pageInput.getHeight());
    }

    private JComponent getPanel() {
        return host;
    }

    public static JComponent createPanel(AppSystem app, CommandAction tap, String tip) {
        return new PageNumberField(app, tap, tip).getPanel();
    }

    /**
     * A negative current or a non-positive total is skipped, so one side can be updated alone:
     * (-1, 20) changes only the total.
     */
    final void setPageCounts(int current, int total) {
        if (current >= 0) {
            currentPage = current;
            pageInput.setText("" + current);
        }
        if (total > 0) {
            totalPages = total;
            totalLabel.setText(" / " + total);
        }
        transferFocus();
    }

    /**
     * Returns the trimmed text as a page in 1..totalPages, or -1. With a total of 10, " 7 " gives
     * 7, while "0", "11" or "abc" give -1.
     */
    private int readPageNumber() {
        String txt = pageInput.getText().trim();
        int num = -1;
        try {
            num = Integer.parseInt(txt);
            if (num <= 0 || num > totalPages) {
                num = -1;
            }
        } catch (NumberFormatException nfe) {
        }
        return num;
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getSource() == pageInput && e.getKeyCode() == KeyEvent.VK_ENTER) {
            int num = readPageNumber();
            if (num != -1) {
                // 通知程序跳转到输入的页码
                application.getActionRouter().dispatch(12, 28685, -1, null, num, 0);
            } else {
                // Invalid input is replaced by the last known page rather than kept.
                pageInput.setText("" + currentPage);
            }
        }
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
    }

    @Override
    public void focusLost(FocusEvent focusEvent) {
        // Only empty text is restored here; non-empty invalid text stays until Enter is pressed.
        if (pageInput.getText().length() <= 0) {
            pageInput.setText("" + currentPage);
        }
    }

    /**
     * Disabling also shows 0 / 0. Enabling leaves the text unchanged until the next setPageCounts.
     */
    @Override
    public void setEnabled(boolean flag) {
        pageInput.setEnabled(flag);
        totalLabel.setEnabled(flag);
        if (!flag) {
            pageInput.setText("0");
            totalLabel.setText(" / 0");
        }
    }

    /**
     * Must be the last call on this object, because every handler above dereferences these fields.
     */
    public void release() {
        application = null;
        pageInput = null;
        totalLabel = null;
        host = null;
    }
}
