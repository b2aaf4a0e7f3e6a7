/*
 * Draws a table cell as an optional icon followed by text, cutting the text short with a trailing
 * ... when it is wider than the cell. getTableCellRendererComponent stores the value, the icon
 * chosen from the row's column 3 and the selection and focus flags on this one instance, then
 * returns it. paint draws from those fields, so it shows whichever cell was prepared last.
 */
package app.docinfo;

import app.ui.IconFilter;
import app.ui.MnemonicLabel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import emo.doors.AppDocument;
import app.system.IconLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IconTextCellRenderer
    extends MnemonicLabel
    implements TableCellRenderer
{
    AppDocument document;
    protected boolean focused;
    private boolean selected;
    /**
     * Text starts at leftInset + 4 = 20 pixels, leaving room for the icon drawn at 0, 0; rowHeight
     * is used to centre the baseline.
     */
    private int leftInset = 16;
    private int rowHeight = 16;
    private Icon icon;
    private String text;
    private int textWidth;
    
    public IconTextCellRenderer(AppDocument doc)
    {
        document = doc;
        setForeground(ThemeManager.windowTextColor);
        setBackground(ThemeManager.frameBackgroundColor);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        text = (String)value;
        // No icon when the row has no link value in column 3.
        icon = table.getModel().getValueAt(row, 3) == null ? null
            : IconLoader.getIcon(RecordEditor.lookupLinkValue(document, (String)(table.getModel().getValueAt(row, 3))) == null ? 641 : 642);
        selected = isSelected;
        focused = hasFocus;
        // textWidth is measured on the full value, and elideText compares it with the cell width.
        textWidth = ComponentUtil2.measureAndTruncate(text, ThemeManager.defaultFont,0, 0);
        return this;
    }

    @Override
    public void paint(Graphics g)
    {
        // The default painting is covered at once by the background fill, so every cell starts
        // from frameBackgroundColor rather than the label's own background.
        super.paintComponent(g);
        int h = getHeight();
        int t=getFontMetrics(ThemeManager.defaultFont).getAscent();
        // For a 20-pixel cell with a 12-pixel ascent, the baseline is (20 - 16) / 2 + 12 = 14.
        int ytext=(h-rowHeight)/2+t;
        Graphics2D g2=(Graphics2D)g;
        g2.setFont(ThemeManager.defaultFont);

        // clear region
        g2.setColor(ThemeManager.frameBackgroundColor);
        g2.fillRect(0,0,getWidth(),getHeight());

        g2.setColor(getForeground());
        if (icon != null) icon.paintIcon(this, g, 0, 0);
        // The shortened text replaces the stored value, so the selection and focus bands below are
        // sized to what is actually drawn.
        text = elideText(text);
        g2.drawString(text, leftInset+4, ytext);
            
        // When selected, the icon is repainted through IconFilter.filterIcon with 1, a band is
        // filled from x 18 that is 6 pixels wider than the trimmed text, and the text is redrawn
        // in white over it.
        if(selected)
        {
            Icon i = IconFilter.filterIcon(icon, 1);
            if (i != null) i.paintIcon(this,g,0,0);
            g2.setColor(ThemeManager.selectionBackgroundColor);
            g2.fillRect(leftInset+2,0,ComponentUtil2.measureAndTruncate(text.trim(), ThemeManager.defaultFont,0, 0)+6,getHeight());
            g2.setColor(Color.WHITE);
            g2.drawString(text,leftInset+4,ytext);
        }
        // Focus draws a dotted outline (1 pixel on, 2 off) around the same band.
        if (focused)
        {
            g2.setColor(selected ? ThemeManager.selectionTextColor : Color.BLACK);
            g2.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 
                1.0F, new float[]{1.0F,2.0F}, 1.0F));
            g2.drawRect(leftInset+2,0,ComponentUtil2.measureAndTruncate(text.trim(), ThemeManager.defaultFont,0, 0)+6,getHeight()-1);
        }
    }

    /**
     * Each pass drops one more character and appends ..., stopping when the text fits or fewer
     * than 3 characters remain. For abcdefgh the passes give abcd..., abc..., ab..., a... and
     * finally ... alone.
     */
    public String elideText(String textToElide)
    {
        String shownText=textToElide;
        int finalChar=textToElide.length();
        if (textWidth+leftInset+4>getWidth())
        {
            while(ComponentUtil2.measureAndTruncate(shownText, ThemeManager.defaultFont,0, 0)+leftInset+4>getWidth())
            {
                if (--finalChar<3) break;
                shownText=shownText.substring(0,finalChar-3).concat("...");
            }
        }
        return shownText;
    }
    
    /**
     * The full, unshortened width plus the 20-pixel text offset.
     */
    public int getPreferredWidth()
    {
        return textWidth+leftInset+4;
    }
}
