/*
 * A toggle cell that draws one of six fixed sample trend curves, picked by pattern index, with
 * scattered data points. The cell is black on white, or inverted when selected. Mouse handling
 * works together with the owning TrendDialog. A press highlights and arms the cell and asks the
 * chooser to start blinking. A release while still armed asks the chooser to select this pattern.
 * Entering and leaving the cell re-arms or disarms it only while the press lasts.
 */
package app.chart.axis;

import app.ui.IconCheckBox;
import app.ui.KeyNavDialog;
import app.ui.RadioGroup;
import app.ui.ComponentUtil2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class PatternButton extends IconCheckBox {

    /**
     * Static and shared by all instances; getBorder always returns it, whatever setBorder was
     * given.
     */
    private static SoftBevelBorder bevelBorder = new SoftBevelBorder(BevelBorder.LOWERED);

    private int pattern;

    private boolean highlighted;

    public Thread thread;

    private boolean colored;

    /**
     * Still zero when the constructor calls setSize, so the initial size is 0 by 0. setCellSize
     * only stores new values.
     */
    private int cellWidth;

    private int cellHeight;

    private boolean armed;

    private boolean pressed;

    private TrendDialog chooser;

    public PatternButton(TrendDialog chooser, int pattern, KeyNavDialog dialog, char c) {
        super((javax.swing.Icon) null, null);
        this.colored = true;
        this.pattern = pattern;
        setOpaque(false);
        setMnemonicStyle(true, c, null);
        setToggleStyle(true);
        setSize(cellWidth, cellHeight);
        setFocusPainted(false);
        bind(dialog);
        this.chooser = chooser;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;

        Insets ins = getInsets();
        int nX = ins.left;
        int nY = ins.top;
        int width = getWidth() - ins.left - ins.right;
        int height = getHeight() - ins.top - ins.bottom;

        // An uncolored cell is painted plain white, with no border, pattern or highlight.
        if (colored == false) {
            g2.setColor(Color.white);
            g2.fillRect(nX, nY, width, height);
            return;
        }

        // Background Paint
        if (isSelected()) {
            g2.setColor(Color.black);
            g2.fillRect(nX, nY, width, height);
            g2.setColor(Color.white);
        } else {
            g2.setColor(Color.white);
            g2.fillRect(nX, nY, width, height);
            g2.setColor(Color.black);
        }

        // Border Paint
        if (armed) {
            Color color = g2.getColor();
            g2.setColor(Color.black);

            g2.drawRect(nX + 2, nY + 2, width - 4, height - 4);
            g2.setColor(color);
        }

        // Pattern Paint: a sample curve with scattered data points for each trend type
        switch (pattern) {
            case 0:
                g2.drawLine(10, 37, 70, 10);
                g2.fillRect(20, 30, 2, 2);
                g2.fillRect(23, 34, 2, 2);
                g2.fillRect(30, 27, 2, 2);
                g2.fillRect(34, 21, 2, 2);
                g2.fillRect(42, 27, 2, 2);
                g2.fillRect(48, 15, 2, 2);
                g2.fillRect(53, 19, 2, 2);
                g2.fillRect(56, 21, 2, 2);
                g2.fillRect(64, 13, 2, 2);
                g2.fillRect(70, 15, 2, 2);
                break;
            case 1:
                g2.drawLine(10, 37, 16, 28);
                g2.drawLine(16, 28, 25, 20);
                g2.drawLine(25, 20, 37, 16);
                g2.drawLine(37, 16, 70, 10);
                g2.fillRect(17, 23, 2, 2);
                g2.fillRect(21, 26, 2, 2);
                g2.fillRect(27, 19, 2, 2);
                g2.fillRect(34, 14, 2, 2);
                g2.fillRect(40, 20, 2, 2);
                g2.fillRect(46, 9, 2, 2);
                g2.fillRect(51, 15, 2, 2);
                g2.fillRect(56, 15, 2, 2);
                g2.fillRect(62, 10, 2, 2);
                g2.fillRect(68, 16, 2, 2);
                break;
            case 2:
                g2.drawLine(10, 37, 17, 27);
                g2.drawLine(17, 27, 23, 24);
                g2.drawLine(23, 24, 42, 35);
                g2.drawLine(42, 35, 52, 32);
                g2.drawLine(52, 32, 60, 22);
                g2.drawLine(60, 22, 68, 10);
                g2.fillRect(16, 21, 2, 2);
                g2.fillRect(22, 27, 2, 2);
                g2.fillRect(27, 24, 2, 2);
                g2.fillRect(33, 25, 2, 2);
                g2.fillRect(39, 36, 2, 2);
                g2.fillRect(44, 26, 2, 2);
                g2.fillRect(51, 34, 2, 2);
                g2.fillRect(56, 29, 2, 2);
                g2.fillRect(60, 18, 2, 2);
                g2.fillRect(69, 15, 2, 2);
                break;
            case 3:
                g2.drawLine(10, 37, 26, 33);
                g2.drawLine(26, 33, 37, 30);
                g2.drawLine(37, 30, 52, 23);
                g2.drawLine(52, 23, 68, 10);
                g2.fillRect(16, 31, 2, 2);
                g2.fillRect(22, 37, 2, 2);
                g2.fillRect(27, 30, 2, 2);
                g2.fillRect(40, 32, 2, 2);
                g2.fillRect(34, 27, 2, 2);
                g2.fillRect(45, 20, 2, 2);
                g2.fillRect(52, 25, 2, 2);
                g2.fillRect(56, 22, 2, 2);
                g2.fillRect(60, 14, 2, 2);
                g2.fillRect(68, 15, 2, 2);
                break;
            case 4:
                g2.drawLine(10, 37, 30, 36);
                g2.drawLine(30, 36, 51, 33);
                g2.drawLine(51, 33, 56, 29);
                g2.drawLine(56, 29, 68, 10);
                g2.fillRect(17, 31, 2, 2);
                g2.fillRect(22, 39, 2, 2);
                g2.fillRect(28, 33, 2, 2);
                g2.fillRect(33, 31, 2, 2);
                g2.fillRect(39, 38, 2, 2);
                g2.fillRect(45, 28, 2, 2);
                g2.fillRect(51, 34, 2, 2);
                g2.fillRect(56, 32, 2, 2);
                g2.fillRect(58, 20, 2, 2);
                g2.fillRect(67, 15, 2, 2);
                break;

            case 5:
                g2.drawLine(22, 31, 29, 33);
                g2.drawLine(29, 33, 34, 36);
                g2.drawLine(34, 36, 37, 32);
                g2.drawLine(38, 32, 47, 24);
                g2.drawLine(47, 23, 50, 20);
                g2.drawLine(50, 19, 56, 15);
                g2.drawLine(56, 15, 68, 15);
                g2.fillRect(11, 29, 2, 2);
                g2.fillRect(17, 27, 2, 2);
                g2.fillRect(21, 35, 2, 2);
                g2.fillRect(28, 33, 2, 2);
                g2.fillRect(34, 36, 2, 2);
                g2.fillRect(40, 20, 2, 2);
                g2.fillRect(51, 11, 2, 2);
                g2.fillRect(45, 20, 2, 2);
                g2.fillRect(57, 13, 2, 2);
                g2.fillRect(62, 20, 2, 2);
                g2.fillRect(68, 9, 2, 2);
                break;
        }

        // Highlighted Bar Paint
        if (highlighted == true) {
            // Draws an underline at 18/19 of the inner height. With zero insets, width 80 and
            // height 38, it runs from x 6 to x 76 at y 36.
            g2.drawLine(nX + width / 10 - 2, nY + height * 18 / 19, nX + width * 9 / 10 + 4, nY + height * 18 / 19);
        }
    }

    /**
     * The stored size is not applied here; there is no resize or repaint.
     */
    public void setCellSize(int width, int height) {
        cellWidth = width;
        cellHeight = height;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        repaint();
    }

    /**
     * Takes effect only on the next repaint.
     */
    public void setColored(boolean colored) {
        this.colored = colored;
    }

    @Override
    public boolean isCustomPainted() {
        return true;
    }

    public Border getBorder() {
        return bevelBorder;
    }

    @Override
    public void setGroup(RadioGroup group, Object selected) {
        super.setGroup(group, selected);
    }

    /**
     * Armed only while the button is pressed and the pointer is inside it.
     */
    private void updateArmed(boolean isRollover) {
        armed = isRollover & pressed;
    }

    /**
     * Events for which ComponentUtil2.isPopupTrigger returns false are dropped and never reach the
     * superclass.
     */
    protected void processMouseEvent(MouseEvent event) {
        if (!ComponentUtil2.isPopupTrigger(event)) {

            return;
        }

        // A press on a disabled cell changes nothing and starts no blink, though the event still
        // reaches the superclass.
        if (event.getID() == MouseEvent.MOUSE_PRESSED) {
            if (isEnabled()) {
                highlighted = true;
                armed = true;
                pressed = true;
                chooser.startBlink(pattern);
            }
        } else if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            if (armed) {
                chooser.selectType(pattern);
            }
            pressed = false;
        } else if (event.getID() == MouseEvent.MOUSE_ENTERED) {
            updateArmed(true);
        } else if (event.getID() == MouseEvent.MOUSE_EXITED) {
            updateArmed(false);
        }
        super.processMouseEvent(event);
    }
}
