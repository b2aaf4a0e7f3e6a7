/*
 * Lays out, paints and drives a pair of scroll-arrow buttons that appear at the two ends of a
 * strip when it runs short of room. The layout pass calls step, which places the buttons and
 * records them in forwardPacked and backwardPacked. paint and handleMouse read those fields, and
 * paint also stores the position and extent used for hit tests. While a button is held, a Swing
 * timer calls actionPerformed repeatedly; each call moves offset by 5 and revalidates the
 * component, so step runs again with the new offset.
 */
package emo.system.toolbar;

import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.Timer;

public class AutoScroller implements ActionListener {
    /**
     * Scroll offset, clamped by step; a value of zero or less means no forward button.
     */
    public int offset;
    /**
     * Button state: the high half holds the start coordinate (masked to 14 bits) plus a 0x8000
     * presence bit, the low half holds the hover flag, and zero means no button.
     */
    public int forwardPacked;
    public int backwardPacked;
    private JComponent component;
    private int thickness;
    private boolean vertical;
    /**
     * Packed value of the button the timer is repeating; actionPerformed compares it with
     * forwardPacked to choose the direction.
     */
    private int lastValue;
    private Timer timer;
    private int position;
    private int extent;

    public AutoScroller(JComponent component, int thickness, boolean vertical) {
        this.component = component;
        this.thickness = thickness;
        this.vertical = vertical;
    }

    /**
     * Returns secondary in the low half and the leftover primary in the high half. With thickness
     * 12 and offset 70, step(100, 150, 0) places the forward button at 0 and leaves 88. Because 88
     * >= 80, offset is clamped to 62, and no backward button is added.
     */
    public int step(int primary, int limit, int secondary) {
        if (primary < limit) {
            if (this.offset <= 0) {
                this.offset = this.forwardPacked = 0;
            } else {
                // Shifting left and then right by 16 keeps the sign-extended hover half while the
                // start position is replaced.
                this.forwardPacked = this.forwardPacked << 16 >> 16 | (secondary | '耀') << 16;
                secondary += this.thickness;
                primary -= this.thickness;
            }

            if (this.offset > 0 && primary >= limit - this.offset) {
                this.offset = limit - primary;
            }

            if (primary >= limit - this.offset) {
                this.backwardPacked = 0;
            } else {
                int value = secondary + primary - this.thickness;
                // A start of 0 would make the whole field zero and read as no button, so 16384 is
                // stored instead; it masks back to start 0.
                this.backwardPacked = this.backwardPacked << 16 >> 16 | (value > 0 ? value : 16384) << 16;
                primary -= this.thickness;
            }

            // Stops the repeat when the button being repeated has vanished or no longer matches
            // lastValue.
            if (this.timer != null && (this.forwardPacked == 0 && this.lastValue != this.backwardPacked || this.backwardPacked == 0 && this.lastValue != this.forwardPacked)) {
                this.timer.stop();
                this.timer = null;
                this.lastValue = 0;
            }
        } else {
            this.offset = this.forwardPacked = this.backwardPacked = 0;
        }

        return secondary | primary << 16;
    }

    public void paint(Graphics graphics, int position, int extent) {
        this.position = position;
        this.extent = extent;

        for (int packed = 0; packed < 2; ++packed) {
            int value = packed == 0 ? this.forwardPacked : this.backwardPacked;
            if (value != 0) {
                int start = value >> 16 & 16383;
                // A nonzero low half means the pointer is over the button, so it is drawn
                // highlighted.
                graphics.setColor((short) value != 0 ? ThemeManager.listFocusColor : ThemeManager.controlColor);
                if (this.vertical) {
                    graphics.fillRect(position + 1, start + 1, extent - 1, this.thickness - 1);
                } else {
                    graphics.fillRect(start + 1, position + 1, this.thickness - 1, extent - 1);
                }

                graphics.setColor((short) value != 0 ? ThemeManager.inputTextColor : ThemeManager.thumbDarkColor);
                if (this.vertical) {
                    graphics.drawRect(position, start, extent - 1, this.thickness - 1);
                } else {
                    graphics.drawRect(start, position, this.thickness - 1, extent - 1);
                }

                graphics.setColor(Color.black);
                ComponentUtil2.paintArrow(
                        graphics, start + (this.thickness - 4 >> 1), position + (extent >> 1), 4,
                        value == this.forwardPacked ? (this.vertical ? 1 : 3) : (this.vertical ? 0 : 2), null
                );
            }
        }
    }

    /**
     * Returns the hover bits of both buttons, nonzero while either one is under the pointer. A
     * null event maps to -1 coordinates, which clears hover on both buttons.
     */
    protected int handleMouse(MouseEvent event, int mode) {
        if ((this.forwardPacked | this.backwardPacked) != 0) {
            for (int packed = 0; packed < 2; ++packed) {
                int value = packed == 0 ? this.forwardPacked : this.backwardPacked;
                if (value != 0) {
                    int mouseX = event != null ? event.getX() : -1;
                    int mouseY = event != null ? event.getY() : -1;
                    int start = value >> 16 & 16383;
                    if (this.vertical) {
                        // Swapping makes mouseX run along the strip axis in both orientations.
                        int temp = mouseX;
                        mouseX = mouseY;
                        mouseY = temp;
                    }

                    int flags = mouseX >= start && mouseY >= this.position && mouseX < start + this.thickness && mouseY < this.position + this.extent
                            ? 1
                            : 0;
                    boolean changed = false;
                    if ((byte) value != flags) {
                        value = (start | '耀') << 16 | flags;
                        if (packed == 0) {
                            this.forwardPacked = value;
                        } else {
                            this.backwardPacked = value;
                        }

                        changed = true;
                        if (mode == 1) {
                            // Mode 1 reports only hover changes: entering acts like a held press
                            // (3), and leaving stops the repeat (-1).
                            mode = flags != 0 ? 3 : -1;
                        }
                    }

                    if (mode < 0) {
                        if (this.timer != null) {
                            this.timer.stop();
                            this.timer = null;
                            this.lastValue = 0;
                        }

                        changed = true;
                    } else if (mode > 1 && (short) value != 0) {
                        if (this.timer == null) {
                            // The 500 ms given to the constructor stays as the initial delay;
                            // repeats then follow every 20 ms.
                            this.timer = new Timer(500, this);
                            this.timer.setDelay(20);
                        } else {
                            this.timer.stop();
                        }

                        this.timer.start();
                        this.lastValue = value;
                        if (mode == 2) {
                            // Mode 2 scrolls once right away instead of waiting for the first
                            // timer tick.
                            this.actionPerformed(null);
                        }
                    }

                    if (changed) {
                        if (this.vertical) {
                            this.component.repaint(this.position, start, this.extent, this.thickness);
                        } else {
                            this.component.repaint(start, this.position, this.thickness, this.extent);
                        }
                    }
                }
            }

            return (byte) (this.forwardPacked | this.backwardPacked);
        } else {
            return 0;
        }
    }

    public void actionPerformed(ActionEvent event) {
        if (this.lastValue == this.forwardPacked) {
            // A result of -5 is reset to 0 by the next step call, which removes the forward
            // button.
            this.offset = this.offset <= this.thickness ? -5 : this.offset - 5;
        } else {
            this.offset = this.offset == 0 ? this.thickness + 5 : this.offset + 5;
        }

        this.component.revalidate();
        this.component.repaint();
    }
}
