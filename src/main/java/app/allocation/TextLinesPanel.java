/*
 * Panel that paints the visible lines of a DataModel one per 24-pixel row, sizing itself from the
 * model's total height and widest line. The preferred width is the widest line plus 40, but never
 * below 614 minus the width of "99999" plus 2. paintComponent recomputes these values, and
 * updateSize pushes them to the layout and repaints.
 */
package app.allocation;

import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class TextLinesPanel extends BasePanel {
   private DataModel source;
   private int preferredWidth;
   private int preferredHeight;
   private int digitsWidth;
   private FontMetrics metrics;

   public TextLinesPanel(DataModel model) {
      super(null);
      this.source = model;
      this.setFont(ThemeManager.defaultFont);
      this.setBackground(ThemeManager.frameBackgroundColor);
      this.setForeground(ThemeManager.windowTextColor);
      this.preferredHeight = this.source.getTotalHeight();
      this.preferredWidth = this.source.getMaxLineWidth() + 40;
      this.metrics = this.getFontMetrics(ThemeManager.defaultFont);
      // digitsWidth must be set before the minimum-width check below reads it.
      this.digitsWidth = this.metrics.stringWidth("99999") + 2;
      if(this.preferredWidth < 614 - this.digitsWidth) {
         this.preferredWidth = 614 - this.digitsWidth;
      }

      this.setPreferredSize(new Dimension(this.preferredWidth, this.preferredHeight));
      this.setOpaque(false);
   }

   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      String[] dataArray = this.source.getVisibleLines();
      this.preferredHeight = this.source.getTotalHeight();
      this.preferredWidth = this.source.getMaxLineWidth() + 40;
      if(this.preferredWidth < 614 - this.digitsWidth) {
         this.preferredWidth = 614 - this.digitsWidth;
      }

      int height = 24;
      int yOffset = (height - this.metrics.getHeight()) / 2;
      int dataLength = dataArray.length;
      int startRow = this.source.getFirstVisibleLine();
      for(int y = yOffset + height * startRow, row = 0; row < dataLength; y += height) {
         // Tabs and newlines become spaces so each line draws on a single row.
         String rowText = dataArray[row].replace('\t', ' ').replace('\n', ' ');
         ComponentUtil2.drawText(g, rowText, 2, y, ThemeManager.defaultFont, 768);
         ++row;
      }

   }

   protected void updateSize() {
      this.preferredWidth = this.source.getMaxLineWidth() + 40;
      this.preferredHeight = this.source.getTotalHeight();
      if(this.preferredWidth < 614 - this.digitsWidth) {
         this.preferredWidth = 614 - this.digitsWidth;
      }

      this.setPreferredSize(new Dimension(this.preferredWidth, this.preferredHeight));
      this.revalidate();
      this.repaint();
   }
}
