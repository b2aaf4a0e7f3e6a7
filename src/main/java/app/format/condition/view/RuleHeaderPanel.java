/*
 * Paints the one-row column header above a list of rule rows. After the label's own painting it
 * fills a strip in the theme control color and draws a light gray underline. It then paints four
 * captions by reusing the label itself: for each caption it sets the text, lays it out into
 * textRect and draws it at a running x offset. The owning RowListPanel draws a separator before
 * each column. The first offset is at least 137, and later columns follow at +134, +220 and +98,
 * giving 137, 271, 491 and 589 when the title fits in 137 pixels.
 */
package app.format.condition.view;

import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

class RuleHeaderPanel extends MnemonicLabel {
    /**
     * Scratch rectangles that layoutLabel refills for each caption on every paint, so painting
     * allocates no new rectangles.
     */
    private Rectangle iconRect = new Rectangle();
    private Rectangle textRect = new Rectangle();
    final RowListPanel owner;

    RuleHeaderPanel(RowListPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        Color previousColor = graphics.getColor();
        graphics.setColor(ThemeManager.controlColor);
        // The strip is a fixed 589 by 20 pixels, whatever the component's actual size. The
        // underline sits on its last row, one pixel in from each end.
        graphics.fillRect(0, 0, 589, 20);
        graphics.setColor(Color.lightGray);
        graphics.drawLine(1, 19, 588, 19);
        // The caller's color is restored before the captions are drawn.
        graphics.setColor(previousColor);
        setText("规则(按所示顺序应用)");
        ComponentUtil2.layoutLabel(this, getFont(), "规则(按所示顺序应用)", null, 1,
                getHorizontalAlignment(), 1, getHorizontalTextPosition(), 1028, null, iconRect, textRect, 0);
        ComponentUtil2.drawText(graphics, null, textRect.x, textRect.y, this, 0);
        // The measured title width plus the alignment value sets where the second column starts. A
        // measured width of 120 falls below the floor, so x becomes 137.
        int titleWidth = ComponentUtil2.measureAndTruncate("规则(按所示顺序应用)", graphics.getFont(), 0, 0)
                + getHorizontalAlignment();
        // the first column is at least 137 pixels wide
        int x = titleWidth > 137 ? titleWidth : 137;
        owner.drawSeparator(graphics, x, 3, 15);
        setText("格式");
        ComponentUtil2.layoutLabel(this, getFont(), "格式", null, 1, getHorizontalAlignment(), 1,
                getHorizontalTextPosition(), 1028, null, iconRect, textRect, 0);
        ComponentUtil2.drawText(graphics, null, x + textRect.x, textRect.y, this, 0);
        // With the floor width the second and third columns start at 137 and 271. These are the x
        // positions RuleRowPanel uses for its preview and its range field.
        x += 134;
        owner.drawSeparator(graphics, x, 3, 15);
        setText("应用于");
        ComponentUtil2.layoutLabel(this, getFont(), "应用于", null, 1, getHorizontalAlignment(), 1,
                getHorizontalTextPosition(), 1028, null, iconRect, textRect, 0);
        ComponentUtil2.drawText(graphics, null, x + textRect.x, textRect.y, this, 0);
        x += 220;
        owner.drawSeparator(graphics, x, 3, 15);
        setText("如果为真则停止");
        ComponentUtil2.layoutLabel(this, getFont(), "如果为真则停止", null, 1, getHorizontalAlignment(), 1,
                getHorizontalTextPosition(), 1028, null, iconRect, textRect, 0);
        ComponentUtil2.drawText(graphics, null, x + textRect.x, textRect.y, this, 0);
        x += 98;
        // The last separator is pulled 6 pixels left of the running end, landing at 583 when x is
        // 589.
        owner.drawSeparator(graphics, x - 6, 3, 15);
    }
}
