/*
 * A desktop pane UI delegate that paints nothing and returns a null preferred size, which makes
 * Swing fall back to the layout manager. Its minimum and maximum sizes are two Dimension objects,
 * created on first use and shared by every instance.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.DesktopPaneUI;

class BlankDesktopPaneUI extends DesktopPaneUI
{
  private static Dimension minimumSize;
  private static Dimension maximumSize;

  public void uninstallUI(JComponent component)
  {
  }

  public void paint(Graphics graphics, JComponent component)
  {
  }

  public void update(Graphics graphics, JComponent component)
  {
  }

  public Dimension getPreferredSize(JComponent component)
  {
    return null;
  }

  public Dimension getMinimumSize(JComponent component)
  {
    if (minimumSize == null) {
      minimumSize = new Dimension(0, 0);
    }
    return minimumSize;
  }

  public Dimension getMaximumSize(JComponent component)
  {
    if (maximumSize == null) {
      // This is Integer.MAX_VALUE on both axes, so the pane never limits how far it can grow.
      maximumSize = new Dimension(2147483647, 2147483647);
    }
    return maximumSize;
  }
}
