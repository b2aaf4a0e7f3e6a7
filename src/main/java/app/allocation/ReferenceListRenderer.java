/*
 * List cell renderer that draws each CellEntry as its address followed by " -- " in the list's
 * normal or selection colors, then its formatted amount in red right after it.
 * getListCellRendererComponent stores the texts, colors, list width and fixed cell height in
 * fields, and paintComponent draws from those fields, so one component serves every cell.
 */
package app.allocation;

import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ReferenceListRenderer extends JComponent implements ListCellRenderer {
   private String leftText;
   private String rightText;
   private Color background;
   private Color foreground;
   private int listWidth;
   private int cellHeight;

   ReferenceListRenderer() {
      this.setOpaque(true);
   }

   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      this.leftText = ((CellEntry)value).getAddress() + " -- ";
      this.rightText = ((CellEntry)value).formatAmount();
      this.listWidth = list.getWidth();
      this.cellHeight = list.getFixedCellHeight();
      if(isSelected) {
         this.background = list.getSelectionBackground();
         this.foreground = list.getSelectionForeground();
      } else {
         this.background = list.getBackground();
         this.foreground = list.getForeground();
      }

      if(cellHasFocus) {
         this.setBorder(BorderFactory.createLineBorder(Color.black));
      } else {
         this.setBorder(BorderFactory.createEmptyBorder());
      }

      return this;
   }

   @Override
   public void paintComponent(Graphics g) {
      FontMetrics fm = g.getFontMetrics(ThemeManager.defaultFont);
      g.setColor(this.background);
      g.fillRect(0, 0, this.listWidth, this.cellHeight);
      g.setColor(this.foreground);
      // Baselines sit 2 pixels above the bottom of the fixed cell height, and the amount starts
      // where the address ends, measured in the default theme font.
      g.drawString(this.leftText, 0, this.cellHeight - 2);
      g.setColor(Color.RED);
      g.drawString(this.rightText, fm.stringWidth(this.leftText), this.cellHeight - 2);
      super.paintComponent(g);
   }
}
