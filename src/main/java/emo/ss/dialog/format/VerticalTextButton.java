/*
 * Draws a toggle for vertical-text mode inside AlignmentPanel and changes that panel's package
 * fields directly. A left click or space toggles panel.verticalText and swaps the panel's combo
 * models; up or left turns the mode off and moves focus to the degree spinner. Painting fills the
 * button when the mode is on and also writes the mode into the panel's settings. A 500 ms Swing
 * timer flips a flag that makes a focus underline blink.
 */
package emo.ss.dialog.format;

import app.ui.BasePanel;
import app.ui.ThemeManager;
import app.ui.ComponentUtil2;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

class VerticalTextButton extends BasePanel implements ActionListener {
    private Timer blinkTimer;
    private boolean blinkOn;
    private boolean focused;
    final AlignmentPanel panel;

    VerticalTextButton(AlignmentPanel owner) {
        super();
        panel = owner;
        setOpaque(true);
        setRequestFocusEnabled(true);
        // The timer repaints every 500 ms from construction, focused or not, until stopBlink is
        // called.
        blinkTimer = new Timer(500, this);
        blinkTimer.start();
        // Mask 16 is the AWT mouse event mask, so processMouseEvent runs even with no mouse
        // listener attached.
        enableEvents(16L);
    }

    protected void processMouseEvent(MouseEvent event) {
        super.processMouseEvent(event);
        // 500 is MOUSE_CLICKED; only a left click on an enabled button toggles the mode.
        if (event.getID() == 500) {
            if (!SwingUtilities.isLeftMouseButton(event)) {
                return;
            }

            if (isEnabled()) {
                requestFocus();
                toggleVerticalMode();
            }
        }

    }

    protected void processFocusEvent(FocusEvent event) {
        super.processFocusEvent(event);
        switch (event.getID()) {
            // 1004 and 1005 are FOCUS_GAINED and FOCUS_LOST; the flag gates key handling, and the
            // repaint shows or hides the underline.
            case 1004:
                focused = true;
                repaint();
                break;
            case 1005:
                focused = false;
                repaint();
        }

    }

    protected void processKeyEvent(KeyEvent event) {
        super.processKeyEvent(event);
        // 401 is KEY_PRESSED; keys are ignored without focus or while Alt or Ctrl is held.
        if (event.getID() == 401) {
            if (!focused) {
                return;
            }

            if (!event.isAltDown() && !event.isControlDown()) {
                // 32 is space, which toggles. 38 and 37 are up and left: the flag is set to true
                // first, so the toggle always turns vertical text off.
                if (event.getKeyCode() == 32) {
                    toggleVerticalMode();
                } else if (event.getKeyCode() == 38 || event.getKeyCode() == 37) {
                    panel.degreeSpinner.requestFocus();
                    panel.verticalText = true;
                    toggleVerticalMode();
                }
            }
        }

    }

    /**
     * Turning the mode on selects index 1 in the indented vertical model and resets rotation to 0;
     * in dialog mode 3 it instead blanks the degree field and hides the dial angle. The final
     * repaint is what records the new mode in settings.
     */
    private void toggleVerticalMode() {
        if (!panel.verticalText) {
            panel.verticalText = true;
            if (panel.dialogMode != 3) {
                panel.verticalAlignCombo.setModel(panel.indentedVerticalModel);
                panel.verticalAlignCombo.setSelectedIndex(1);
                panel.horizontalAlignCombo.setModel(panel.horizontalModel);
                panel.degreeSpinner.setValue(0.0D);
                panel.orientationDial.setAngle(0);
            } else {
                panel.degreeSpinner.getTextField().setText("");
                panel.orientationDial.setAngle(100);
                panel.orientationDial.setAngleVisible(false);
            }
        } else {
            panel.verticalText = false;
            panel.verticalAlignCombo.setModel(panel.verticalModel);
            panel.horizontalAlignCombo.setModel(panel.indentedHorizontalModel);
        }

        this.repaint();
    }

    private void toggleBlink() {
        blinkOn = !blinkOn;
        this.repaint();
    }

    /**
     * Painting has side effects. In vertical mode it writes vertical text 0 and degree 0 into
     * settings and clears and disables distribute. Otherwise it writes 1 and re-enables distribute
     * for horizontal index 7 with zero indent and degree.
     */
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        graphics.setFont(ThemeManager.defaultFont);
        graphics.setColor(ThemeManager.textForegroundColor);
        Rectangle bounds = this.getBounds();
        if (panel.verticalText) {
            panel.settings.setVerticalText(0);
            panel.settings.setDegree(0);
            graphics.fillRect(3, 3, bounds.width - 6, bounds.height - 6);
            graphics.setColor(Color.white);
            panel.distributeCheck.setState(0);
            panel.distributeCheck.setEnabled(false);
        } else {
            panel.settings.setVerticalText(1);
            if (panel.horizontalAlignCombo.getSelectedIndex() == 7 && panel.indentSpinner.getValue() == 0.0D && panel.degreeSpinner.getValue() == 0.0D) {
                panel.distributeCheck.setEnabled(true);
            }
        }

        // 逐字竖排绘制示例文字
        String text = "\u6587\u672c";
        int step = 22;
        // The characters are spread over 45 pixels: two characters give a step of 45, and a single
        // character uses 22.
        if (text.length() != 1) {
            step = 45 / (text.length() - 1);
        }

        FontMetrics metrics = this.getFontMetrics(ThemeManager.defaultFont);
        int y = 38;

        for (int index = 0; index < text.length(); ++index) {
            // Each character is centered by its own width, so narrow and wide glyphs line up on
            // the middle axis.
            int x = (bounds.width - metrics.charWidth(text.charAt(index))) / 2;
            ComponentUtil2.drawText(graphics, String.valueOf(text.charAt(index)), x, y, ThemeManager.defaultFont, 8);
            y += step;
        }

        // 获得焦点时绘制闪烁的下划线
        if (this.hasFocus()) {
            if (blinkOn) {
                graphics.setColor(Color.white);
            } else {
                graphics.setColor(ThemeManager.textForegroundColor);
            }

            // Drawn only while the button has focus; each timer tick switches it between white and
            // the text color.
            graphics.drawLine(3, bounds.height - 4, bounds.width - 4, bounds.height - 4);
        }

    }

    public void actionPerformed(ActionEvent event) {
        this.toggleBlink();
    }

    void stopBlink() {
        blinkTimer.stop();
    }
}
