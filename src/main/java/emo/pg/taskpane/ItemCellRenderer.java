/*
 * Renders list cells as one fixed-size component that paints an optional icon and then the cell's
 * text. getListCellRendererComponent stores the value and picks the theme's selection or normal
 * colours, then returns this same instance. The list therefore paints every cell through one
 * component whose state is overwritten for each cell. paint builds a 12-point plain font from the
 * theme's font names, draws the first or second icon when the value is one of two layout icon
 * keys, and draws the text through TextDrawer.
 */
package emo.pg.taskpane;

import app.doors.shape.TextDrawer;
import app.resources.LayoutResources;
import app.sheet.util.SheetUtil;
import app.ui.ThemeManager;

import emo.commonkit.font.EmoFont;
import emo.commonkit.font.FontDescriptor;
import emo.commonkit.font.FontFamilies;
import emo.commonkit.font.FontGraphics;
import emo.commonkit.font.FontUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class ItemCellRenderer extends JComponent  implements ListCellRenderer {
    /**
     * Value of the cell now being rendered, set by getListCellRendererComponent and read by paint;
     * paint casts it to String, so the list must hold strings.
     */
    private Object currentValue;

    /**
     * Drawn at x 1 for the first icon key; secondIcon is drawn at x 2 for the third key (index 2,
     * not 1).
     */
    private ImageIcon firstIcon;
    private ImageIcon secondIcon;
    private boolean fillBackground = true;

    public ItemCellRenderer(int cellWidth, int cellHeight, ImageIcon icon0, ImageIcon icon1) {
        firstIcon = icon0;
        secondIcon = icon1;
        setCellSize(cellWidth, cellHeight);
    }

    /**
     * A selected cell or the focused cell gets the selection colours; every other cell gets the
     * frame background and window text colours. paint uses these through getBackground and
     * getForeground.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        currentValue = value;
        if (isSelected || cellHasFocus) {
            setBackground(ThemeManager.selectionBackgroundColor);
            setForeground(ThemeManager.selectionTextColor);
        } else {
            setBackground(ThemeManager.frameBackgroundColor);
            setForeground(ThemeManager.windowTextColor);
        }
        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        // The font is rebuilt on every paint rather than cached, so a change in
        // ThemeManager.fontNames shows on the next repaint.
        FontGraphics fg = FontGraphics.create(g2d);
        String nameLocalized = ThemeManager.fontNames[2];
        // The localized name is passed in three slots; the third becomes FontFamilies.fallbackName
        // when SheetUtil.isNumberType reports this component as a number type.
        EmoFont targetFont = FontUtil.createFont(
               nameLocalized,
                ThemeManager.fontNames[0],
                SheetUtil.isNumberType(this) ? FontFamilies.fallbackName : nameLocalized,
                nameLocalized,
                Font.PLAIN,
                12
        );
        FontDescriptor fd = FontUtil.toDescriptor(targetFont);
        fg.setFont(targetFont);
        int startPos = 0;
        int w = getWidth();
        int h = getHeight();
        int yOffset = 0;
        int gap = 3;
        if (!fillBackground) {
            g.setColor(getBackground());
            g.fillRect(0, 0, w, h);
        }
        g.setColor(getForeground());
        String s = (String) currentValue;
        if (s == LayoutResources.iconKeys[0]) {
            // The icon is centred vertically by (h - iconHeight) / 2; for a 20-pixel cell and a
            // 16-pixel icon that gives y = 2.
            g.drawImage(firstIcon.getImage(), 1, (h - firstIcon.getIconHeight()) / 2, firstIcon.getIconWidth(), firstIcon.getIconHeight(), null);
        } else if (s == LayoutResources.iconKeys[2]) {
            g.drawImage(secondIcon.getImage(), 2, (h - secondIcon.getIconHeight()) / 2, secondIcon.getIconWidth(), secondIcon.getIconHeight(), null);
        }
        // Text is drawn after any icon, so it paints over the icon wherever the two overlap.
        TextDrawer.drawChars((s).toCharArray(), 23, gap, fg, fd, null, (byte)0, false, 0, (byte)startPos, targetFont.getStyle(), 1f, true);
    }

    /** The size of a cell: also its preferred size, by which a list lays its cells out (painting one resets the size). */
    public void setCellSize(int width, int height) {
        setSize(width, height);
        setPreferredSize(new java.awt.Dimension(width, height));
        this.repaint();
    }

    public void setFillBackground(boolean fill) {
        fillBackground = fill;
        repaint();
    }

}
