/*
 * Draws each row of a ColorChoiceList as a line sample. The renderer returns itself as the cell
 * component and also installs itself as that component's icon, so paintIcon does the drawing. For
 * each row it reads the owner's selectionColor and the entry's style and width. It writes them
 * into a new AttrStore entry of the owner document and passes the resulting attribute to
 * ChartDrawing.drawLineSample.
 */
package app.chart.axis;

import app.chart.draw.ChartDrawing;
import app.ui.MnemonicLabel;
import app.ui.ThemeManager;
import app.sheet.util.ColorUtil;
import emo.doors.AttrStore;
import emo.doors.ChangeLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

class ColorSwatchRenderer extends MnemonicLabel implements ListCellRenderer, Icon {
    private Border focusBorder = BorderFactory.createLineBorder(ColorUtil.borderColor, 1);
    private Border selectedBorder = BorderFactory.createLineBorder(Color.black, 3);
    private Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
    private Color lineColor = Color.black;
    private int iconWidth;
    private int iconHeight;
    private int lineWidth = 1;
    private int lineStyle = 1;
    private ColorChoiceList owner;
    private ChangeLog document;

    /**
     * Defaults to a black line and an 85 by 15 icon.
     */
    ColorSwatchRenderer(ChangeLog document, ColorChoiceList owner) {
        this(document, owner, Color.black, 85, 15);
    }

    ColorSwatchRenderer(ChangeLog document, ColorChoiceList owner, Color lineColor, int iconWidth, int iconHeight) {
        this.document = document;
        this.owner = owner;
        this.lineColor = lineColor;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    @Override // javax.swing.Icon
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        graphics.setColor(ThemeManager.frameBackgroundColor);
        graphics.fillRect(0, 0, 85, 16);
        AttrStore attrStore = this.document.getDocument().getAttrStore();
        int newEntry = attrStore.newEntry(4);
        attrStore.putAttr(newEntry, -155, 2);
        attrStore.putAttr(newEntry, -153, this.lineStyle);
        // A null or white colour is drawn as black, so the sample is never white; the test
        // compares ARGB values, so any Color equal in value to Color.white matches.
        attrStore.putAttr(newEntry, -151, (this.lineColor == null || this.lineColor.getRGB() == Color.white.getRGB()) ? Color.black.getRGB() : this.lineColor.getRGB());
        attrStore.putAttr(newEntry, -154, this.lineWidth);
        // The sample runs horizontally from x+3 to x+74 at y+7, inside the 85-pixel-wide icon.
        ChartDrawing.drawLineSample(this.document, attrStore.getAttr(newEntry, 268435487, -1), graphics, x + 3, y + 7, x + 74, y + 7, false, 0, 1.0f, 1.0f);
    }

    @Override // javax.swing.Icon
    public int getIconWidth() {
        return this.iconWidth;
    }

    @Override // javax.swing.Icon
    public int getIconHeight() {
        return this.iconHeight;
    }

    public void setLineColor(Color color) {
        // Compares references, so a different Color object with the same value still causes a
        // repaint.
        if (this.lineColor != color) {
            this.lineColor = color;
            repaint();
        }
    }

    public void setLineWidth(int width) {
        this.lineWidth = width;
    }

    public void setLineStyle(int style) {
        this.lineStyle = style;
    }

    /**
     * One component serves every row, so each call sets colour, style, width and border again
     * before returning it.
     */
    @Override // javax.swing.ListCellRenderer
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (this.owner == null) {
            return this;
        }
        Object[] entry = (Object[]) value;
        setLineColor(this.owner.selectionColor);
        // A null value, as for an empty selection, returns the component with only the colour
        // updated.
        if (entry == null) {
            return this;
        }
        // Entry element 0 is the line style and element 1 the width, both as decimal strings; a
        // non-numeric string throws NumberFormatException.
        setLineStyle(Integer.parseInt((String) entry[0]));
        setLineWidth(Integer.parseInt((String) entry[1]));
        setIcon(this);
        if (cellHasFocus) {
            setBorder(this.selectedBorder);
        } else {
            setBorder(this.emptyBorder);
        }
        if (isSelected) {
            setBorder(this.focusBorder);
        } else {
            setBorder(this.emptyBorder);
        }
        return this;
    }
}
