/*
 * A color-picker toolbar button for the negative-bar dialog. It draws its own rounded border and
 * installs ColorButtonUI to paint its face. A click on the button itself opens a palette menu
 * seeded with the current color, held as property 9. A palette entry routed back to
 * actionPerformed is resolved to a Color and stored with dispatchCommand(9, …), and the dialog
 * later reads it with queryProperty(9).
 */
package app.format.condition;

import app.ui.WindowKeyHandler;
import app.ui.MenuButton;
import app.ui.Borders;
import app.ui.ColorPalette;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;
import app.ui.ToolbarButton;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;

class ColorButton
        extends ToolbarButton
        implements ActionListener {
    final NegativeChartDialog owner2;

    public ColorButton(NegativeChartDialog ownerDialog, Icon icon, String label) {
        super(label, icon, 12, 0, 65672);
        this.owner2 = ownerDialog;
        // Registering itself lets actionPerformed handle this button's own clicks; the same method
        // also handles sources that are palette MenuButtons.
        setClickListener(this);
    }

    @Override
    public void updateUI() {
        // Each UI refresh installs a new ColorButtonUI bound to the owning dialog, so the custom
        // face painting survives theme changes.
        setUI(new ColorButtonUI(this.owner2));
    }

    @Override
    public boolean isSelectable() {
        return super.isSelectable();
    }

    /**
     * Draws a rounded rectangle border and, when focused, the focus ring.
     */
    @Override
    public void paintBorder(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();
        // Both sizes become w-1 rounded up to an odd number, so x2 and y2 are even. For a 50x25
        // button this gives outW=49, outH=25, x2=48 and y2=24.
        int outW = (w - 1) | 1;
        int outH = (h - 1) | 1;
        int x2 = outW - 1;
        int y2 = outH - 1;

        // Straight edges
        g.setColor(ThemeManager.darkTintColor);
        g.drawLine(0, 3, 0, y2 - 3);
        g.drawLine(x2, 3, x2, y2 - 3);
        g.drawLine(3, 0, x2 - 3, 0);
        g.drawLine(3, y2, x2 - 3, y2);

        // Corner pixels next to the edges
        g.setColor(ThemeManager.deepAccentColor);
        g.drawLine(0, 2, 0, 2);
        g.drawLine(2, 0, 2, 0);
        g.drawLine(0, y2 - 2, 0, y2 - 2);
        g.drawLine(2, y2, 2, y2);
        g.drawLine(x2, 2, x2, 2);
        g.drawLine(x2 - 2, 0, x2 - 2, 0);
        g.drawLine(x2, y2 - 2, x2, y2 - 2);
        g.drawLine(x2 - 2, y2, x2 - 2, y2);

        // Innermost corner shading
        g.setColor(ThemeManager.softAccentColor);
        g.drawLine(0, 1, 0, 1);
        g.drawLine(0, y2 - 1, 0, y2 - 1);
        g.drawLine(x2, 1, x2, 1);
        g.drawLine(x2, y2 - 1, x2, y2 - 1);
        g.drawLine(1, 0, 1, 1);
        g.drawLine(1, y2 - 1, 1, y2);
        g.drawLine(x2 - 1, 0, x2 - 1, 1);
        g.drawLine(x2 - 1, y2 - 1, x2 - 1, y2);

        // Draw focus ring if this component has focus
        if (this.hasFocus()) {
            // The focus ring is inset 3 pixels from the corners; for a 50x25 button it covers a
            // 43x19 area at (3,3).
            Borders.focusBorder.paintBorder(this, g, 3, 3, outW - 6, outH - 6);
        }
    }

    public void actionPerformed(ActionEvent ae) {
        Object src = ae.getSource();
        if (src == this) {
            // "Other color(M)..." option
            ColorPalette.createMenuGroup(this, null, null, null, this,
                    this.queryProperty(9), "其他颜色(M)...", 0);
            return;
        }
        // Color button in the palette grid
        MenuButton mb = (MenuButton) src;
        // Only the low six bits of groupIndex hold the palette position, so colorIndex ranges from
        // 0 to 63.
        int colorIndex = mb.groupIndex & 0x3F;
        Color selectedColor = null;
        // Entries 0–39 take a fixed palette color fetched by message 256+index, and 41 opens the
        // full chooser with the current color. Any other index leaves selectedColor null and
        // dispatches that null.
        if (colorIndex < 40) {
            Object result = WindowKeyHandler.sendToHandler(null, 256 + colorIndex, null);
            selectedColor = (Color) result;
        } else if (colorIndex == 41) {
            Object ownerWindow = ComponentUtil2.getOwnerWindow(this);
            Object result = WindowKeyHandler.sendToHandler(null, 26, new Object[]{ownerWindow, this.queryProperty(9)});
            // A null result from the chooser returns without touching the stored color.
            if (result == null) {
                return;
            }
            selectedColor = (Color) result;
        }
        this.dispatchCommand(9, selectedColor);
    }
}
