/*
 * Small undecorated window that shows a title line and a detail line in the scrollbar tip font,
 * with a black border over the theme's info colour. setPosition places it to the left of the
 * requested point and keeps it on screen. resetBackground applies the info colour again.
 */
package app.ui.scroll;

import app.ui.MnemonicLabel;
import app.ui.ThemeManager;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;

class TooltipWindow extends JWindow {

    private JPanel contentPanel = new JPanel();
    private MnemonicLabel titleLabel = new MnemonicLabel();
    private MnemonicLabel detailLabel = new MnemonicLabel();
    final DocumentScrollBarUI owner;

    TooltipWindow(DocumentScrollBarUI owner) {
        this.owner = owner;
        titleLabel.setFont(DocumentScrollBarUI.tipFont);
        detailLabel.setFont(DocumentScrollBarUI.tipFont);
        contentPanel.setLayout(null);
        contentPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        contentPanel.setOpaque(false);
        this.getContentPane().setBackground(ThemeManager.infoColor);
        this.getContentPane().add(contentPanel);
        titleLabel.setBounds(2, 1, 170, 13);
        detailLabel.setBounds(2, 14, 170, 15);
        contentPanel.add(titleLabel);
        contentPanel.add(detailLabel);
    }

    /**
     * x is moved 180 pixels left; if that goes past the left edge, the window sits 30 pixels right
     * of the scrollbar instead. y is clamped to between 10 and the screen height less 40. An x of
     * 100 becomes the scrollbar's x plus 30, while 500 becomes 320.
     */
    public void setPosition(int x, int y) {
        int screenWidth = this.getToolkit().getScreenSize().width;
        int screenHeight = this.getToolkit().getScreenSize().height;
        x -= 180;
        if (x < 0) {
            x = owner.scrollbar.getLocationOnScreen().x + 30;
        } else if (x + 180 > screenWidth) {
            x = screenWidth - 180;
        }
        if (y < 10) {
            y = 10;
        } else if (y + 40 > screenHeight) {
            y = screenHeight - 40;
        }
        this.setBounds(x, y, 170, 30);
    }


    public void setTexts(String string, String mnemonicLabel) {
        this.titleLabel.setText(string);
        this.detailLabel.setText(mnemonicLabel);
    }

    public void resetBackground() {
        this.getContentPane().setBackground(ThemeManager.infoColor);
    }

}
