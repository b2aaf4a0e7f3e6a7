/*
 * A focusable panel that stacks the characters of its label vertically and switches the
 * TextAlignDirectionPanel between manual and automatic mode. The mode lives only in the model: a
 * click or the space key calls toggle, which flips it, and paintComponent reads it back to choose
 * colours. Focus events only update the local focused flag, which gates the space key.
 */
package app.chart.axis;

import app.sheet.util.SheetUtil;
import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import emo.commonkit.font.FontUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class TextToggleButton extends BasePanel {
    /**
     * True between focus-gained and focus-lost events; the space key toggles only while it is set.
     */
    private boolean focused;
    private TextAlignDirectionPanel model;
    private Font labelFont = SheetUtil.getCachedFont(Font.DIALOG, 0, 11);
    private AxisSettingsSource context;
    private boolean bottomLine;

    TextToggleButton(TextAlignDirectionPanel model, AxisSettingsSource settings) {
        this.context = settings;
        this.model = model;
        setRequestFocusEnabled(true);
        // Enabling these event types makes the process*Event overrides run without any listeners
        // being registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        enableEvents(AWTEvent.FOCUS_EVENT_MASK);
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
        repaint();
    }

    @Override // java.awt.Component
    protected void processMouseEvent(MouseEvent mouseEvent) {
        super.processMouseEvent(mouseEvent);
        // 500 is MouseEvent.MOUSE_CLICKED; the toggle runs only when ComponentUtil2.isPopupTrigger
        // accepts the click and the component is enabled, and it takes focus first.
        if (mouseEvent.getID() == 500) {
            if (!ComponentUtil2.isPopupTrigger(mouseEvent)) {
                return;
            }
            if (isEnabled()) {
                requestFocus();
                toggle();
            }
        }
    }

    @Override // java.awt.Component
    protected void processFocusEvent(FocusEvent focusEvent) {
        super.processFocusEvent(focusEvent);
        // 1004 and 1005 are FocusEvent.FOCUS_GAINED and FOCUS_LOST; a repaint follows each change.
        if (focusEvent.getID() == 1004) {
            this.focused = true;
            repaint();
        } else if (focusEvent.getID() == 1005) {
            this.focused = false;
            repaint();
        }
    }

    @Override // java.awt.Component
    protected void processKeyEvent(KeyEvent keyEvent) {
        super.processKeyEvent(keyEvent);
        // 401 is KEY_PRESSED and 32 is VK_SPACE; a space pressed with Alt or Ctrl held is ignored.
        if (keyEvent.getID() == 401 && this.focused && keyEvent.getKeyCode() == 32 && !keyEvent.isAltDown()) {
            if (!keyEvent.isControlDown()) {
                toggle();
            }
        }
    }

    /**
     * Switching to manual resets the dial preview and the degree spinner to 0. When an auto-angle
     * box exists, it also clears the auto-angle setting in both the settings source and the box.
     * Switching back only clears the flag.
     */
    private void toggle() {
        if (!this.model.isManualMode()) {
            this.model.setManualMode(true);
            this.model.getDialPreview().setDegree(0);
            this.model.getDegreeSpinner().setValue(0.0d);
            if (this.model.getAutoAngleBox() != null) {
                this.context.setAutoAngleEnabled(false);
                this.model.getAutoAngleBox().setSelected(false);
            }
        } else {
            this.model.setManualMode(false);
        }
        repaint();
    }

    @Override // javax.swing.JComponent
    public void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        graphics.setFont(this.labelFont);
        Rectangle bounds = getBounds();
        if (this.model.isManualMode()) {
            graphics.setColor(ThemeManager.selectionBackgroundColor);
            // Manual mode fills the face inset by 3 pixels with the selection colour and draws
            // white text; otherwise the face is white with normal text.
            graphics.fillRect(3, 3, bounds.width - 6, bounds.height - 6);
            graphics.setColor(Color.white);
        } else {
            graphics.setColor(Color.white);
            graphics.fillRect(3, 3, bounds.width - 6, bounds.height - 6);
            graphics.setColor(ThemeManager.textForegroundColor);
        }
        String text = "文本";
        int step = 22;
        // For n characters the gap is 45/(n-1), so the first and last baselines are 45 apart: the
        // two-character label draws at y 38 and 83.
        if (text.length() != 1) {
            step = 45 / (text.length() - 1);
        }
        // The column is centred horizontally using the width of the first character in the default
        // font.
        int charWidth = (bounds.width - FontUtil.getFontMetrics(ThemeManager.defaultFont).charWidth(text.charAt(0))) / 2;
        int charHeight = 38;
        for (int i = 0; i < text.length(); i++) {
            ComponentUtil2.drawText(graphics, String.valueOf(text.charAt(i)), charWidth, charHeight, ThemeManager.defaultFont, 8);
            charHeight += step;
        }
        if (this.bottomLine) {
            graphics.drawLine(3, bounds.height - 4, bounds.width - 4, bounds.height - 4);
        }
    }

    /**
     * Always focusable, so the panel can receive the space key.
     */
    @Override // java.awt.Component
    public boolean isFocusable() {
        return true;
    }
}
