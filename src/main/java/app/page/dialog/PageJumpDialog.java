/*
 * Asks for a page number to jump to. The caller's list holds the current page at element 0 and the
 * last page at element 1. The dialog lays out an input prefilled with the current page and a " /
 * max" label, then shows itself from the constructor. On OK, a number in 1..max that differs from
 * the current page is written to element 0 and the list is passed to the callback. An out-of-range
 * or unparsable entry shows an error and leaves the dialog open.
 */
package app.page.dialog;

import app.command.CommandHandler;
import app.ui.PushButton;
import app.ui.InputField;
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
 * 跳转到指定页面的对话框。
 */
public class PageJumpDialog extends KeyNavDialog implements ActionListener, WindowFocusListener {

    private InputField pageInput;
    private int currentPage;
    private int maxPage;
    private List pageList;
    private CommandHandler callback;
    private int inputWidth = 75;
    /**
     * Static, so the value init returns is kept across dialogs of this class and passed into the
     * next init.
     */
    private static int layoutOffset;

    public PageJumpDialog(Frame parent, boolean modal, List pageList, CommandHandler callback) {
        super(parent, modal);
        this.pageList = pageList;
        this.callback = callback;
        setTitle("跳至页面");
        // Layout runs before show, so every component exists when the dialog appears.
        layoutComponents();
        show();
    }

    private void layoutComponents() {
        // Both casts expect Integer values; a list with fewer than two elements throws here.
        currentPage = (Integer) pageList.get(0);
        maxPage = (Integer) pageList.get(1);
        ChartFont chartFont = (ChartFont) FontUtil.getFontMetrics(ThemeManager.defaultFont);
        int labelW = chartFont.stringWidth("页面(P): ") + 8;
        int x = 6;
        int y = 6;
        // Width is at least 162 px; with a 60 px label, w = 6 + max(75 + 60, 162) = 168.
        int w = x + Math.max(inputWidth + labelW, 162);
        // The input takes the rest of the row: 168 - 6 - 60 = 102 px.
        pageInput = new InputField("" + currentPage, w - x - labelW);
        pageInput.addWithLabel(this.contentPanel, x, y, new MnemonicLabel("页面(P): ", 'P'), labelW, this);
        x += labelW + pageInput.getWidth();
        MnemonicLabel maxLabel = new MnemonicLabel("  / " + maxPage);
        maxLabel.layoutIn(this.contentPanel, x, y);
        y += pageInput.getHeight();
        y += 10;
        // Buttons are right-aligned: with w = 168, OK starts at 13 and Cancel at 13 + 81 = 94.
        x = w - 7 - 148;
        this.defaultButton = new PushButton("确定", this.contentPanel, x, y, this);
        this.altButton = new PushButton("取消", this.contentPanel, x + 7 + 74, y, this);
        int h = y + this.defaultButton.getHeight();
        layoutOffset = init(layoutOffset, w, h);
        this.defaultButton.addActionListener(this);
        addWindowFocusListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.defaultButton) {
            String text = pageInput.getText().trim();
            try {
                int n = Integer.parseInt(text);
                if (n < 1 || n > maxPage) {
                    MessageDialog.showErrorCode("w10326");
                } else {
                    // Entering the page already shown closes the dialog without calling back.
                    if (currentPage != n) {
                        pageList.set(0, n);
                        callback.applyProperty(pageList, 1, 1);
                    }
                    close();
                }
            } catch (NumberFormatException ex) {
                MessageDialog.showErrorCode("w10326");
            }
        }
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        // Focus returns to the input each time the window regains focus.
        pageInput.requestFocus();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
    }

    @Override
    protected void extraAction() {
        // Close-time clean-up drops the listeners and references.
        removeWindowFocusListener(this);
        pageInput.removeActionListener(this);
        this.callback = null;
        this.pageList = null;
        this.pageInput = null;
    }
}
