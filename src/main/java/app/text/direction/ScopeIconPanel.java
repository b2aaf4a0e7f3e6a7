/*
 * Draws one of six icons centred in a titled panel; the index set through setIconIndex picks which
 * one, and callers repaint afterwards to show it.
 */
package app.text.direction;

import app.ui.BasePanel;

import app.system.IconLoader;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;

public class ScopeIconPanel extends BasePanel {
   private int iconIndex;
   static final ImageIcon[] icons;

   public ScopeIconPanel(String title, int width, int height, LayoutManager layout) {
      super(title, width, height, layout);
   }

   /**
    * Must be 0 to 5 to index icons; the value is only read in paint.
    */
   void setIconIndex(int index) {
      this.iconIndex = index;
   }

   @Override
   public void paint(Graphics graphics) {
      super.paint(graphics);
      int iconWidth = icons[this.iconIndex].getIconWidth();
      int iconHeight = icons[this.iconIndex].getIconHeight();
      int width = this.getWidth();
      int height = this.getHeight();
      // Example: a 148 by 160 panel with a 100 by 80 icon draws at x 24, y 40.
      int x = (width - iconWidth) / 2;
      int y = (height - iconHeight) / 2;
      graphics.drawImage(icons[this.iconIndex].getImage(), x, y, (ImageObserver)null);
   }

   static {
      icons = new ImageIcon[]{IconLoader.getIcon(1690), IconLoader.getIcon(1688), IconLoader.getIcon(1687), IconLoader.getIcon(1689), IconLoader.getIcon(1686), IconLoader.getIcon(1695)};
   }
}
