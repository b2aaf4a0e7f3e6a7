/*
 * Panel whose paint draws a background chosen by the constructor's mode, then its children and
 * border on top.
 */
package app.editor.keyinput;

import app.ui.BasePanel;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

class TfBorderPainter extends BasePanel
{
  private int mode;

  public TfBorderPainter(int mode)
  {
    this.mode = mode;
  }

  @Override
  public String getName() {
    return ".TF";
  }

  @Override
  public void paint(Graphics g) {
    Graphics2D g2d = (Graphics2D)g;
    // Mode 0 fills the bounds with a vertical gradient in the toolbar theme colours, mode 1 paints
    // stripes, and any other mode draws no background.
    if (this.mode == 0) {
      Rectangle rect = getBounds();
      ComponentUtil2.paintVerticalGradient(g2d, 0, 0, rect.width, rect.height, -1, ThemeManager.toolbarColor, ThemeManager.toolbarHoverColor, ThemeManager.toolbarPressedColor, ThemeManager.toolbarBorderColor);
    }
    else if (this.mode == 1) {
      ComponentUtil2.paintStripes(g, this, 2);
    }

    paintChildren(g);
    paintBorder(g);
  }
}
