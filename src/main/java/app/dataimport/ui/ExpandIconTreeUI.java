/*
 * Tree UI that replaces the default expand handle with a small drawn box. The box holds a minus
 * sign when the node is expanded and a plus sign when it is collapsed.
 */
package app.dataimport.ui;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

import app.sheet.util.ColorUtil;

class ExpandIconTreeUI extends BasicTreeUI {
   @Override
   protected void paintExpandControl(Graphics graphics, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
      // Leaves and nodes whose model reports no children get no handle at all.
      if (!isLeaf && this.treeModel.getChildCount(path.getLastPathComponent()) > 0) {
         // The handle is centred one right-child indent left of the row bounds, at the row's
         // vertical middle; for example, bounds y 40 and height 18 give centerY 49.
         int centerX = bounds.x - this.getRightChildIndent();
         int centerY = bounds.y + (bounds.height >> 1);
         graphics.setColor(ColorUtil.getColor(153, 153, 204));
         graphics.drawRect(centerX - 4, centerY - 4, 8, 8);
         graphics.setColor(ColorUtil.getColor(102, 102, 153));
         graphics.drawLine(centerX - 2, centerY, centerX + 2, centerY);
         if (!isExpanded) {
            graphics.drawLine(centerX, centerY - 2, centerX, centerY + 2);
         }
      }

   }
}
