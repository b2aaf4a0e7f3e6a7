package emo.system.toolbar;

import app.ui.ComponentUtil2;
import app.ui.ToolbarButton;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Drop-down button at the end of an item strip; opens either the
 * customization menu or the items that did not fit.
 */
class DropdownButton extends ToolbarButton
{
    /**
     * ItemStrip replaces the whole button when this mode has to change.
     */
    boolean custom;

    DropdownButton(String title, boolean custom)
    {
        super(title, null, 1, 32, 1107304456);
        this.custom = custom;
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        g.setColor(isEnabled() ? Color.black : Color.gray);
        // Custom mode draws a line with one arrow; overflow mode draws two arrows four pixels
        // apart.
        if(custom){
            g.drawLine(3, 7, 9, 7);
            ComponentUtil2.paintArrow(g, 10, 6, 3, 0, null);
        } else {
            ComponentUtil2.paintArrow(g, 3, 9, 3, 2, null);
            ComponentUtil2.paintArrow(g, 7, 9, 3, 2, null);
        }
    }
}
