/*
 * A menu button that draws its own outline and focus ring, and postpones disabling itself while it
 * holds keyboard focus. setEnabled(false) on a focused button only sets a flag and queues run on
 * the event queue. run then disables it, unless an enable cleared the flag in between.
 */
package app.ui.grid;

import app.ui.Borders;
import app.ui.ComponentUtil2;
import app.ui.MenuButton;
import app.ui.ThemeManager;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

public class DeferredDisableButton extends MenuButton implements Runnable
{
  private boolean deferredDisable;

  public DeferredDisableButton(String title, String tip, Icon icon)
  {
    super(title, icon, 32768, 68157824);
    if (tip != null) setToolTipText(tip);
    setKeyboardNavigable(true);
  }

  @Override
  protected void paintBorder(Graphics g)
  {
    int w = getWidth();
    int h = getHeight();
    ComponentUtil2.drawRectOutline(g, 0, 0, w, h, (! isEnabled()) ? ThemeManager.thumbDarkColor : ThemeManager.inputTextColor);

    if (hasFocus())
      Borders.focusBorder.paintBorder(this, g, 2, 2, w - 4, h - 4);
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    // Enabling clears any pending disable, so an already queued run does nothing.
    if (enabled)
      deferredDisable = false;
    else if (hasFocus())
    {
      // Defer disabling this button while it has focus.
      if (! deferredDisable)
      {
        deferredDisable = true;
        // The flag guards the queueing, so repeated disables while focused queue only one run.
        SwingUtilities.invokeLater(this);
      }
      return;
    }
    super.setEnabled(enabled);
  }

  public void run()
  {
    if (deferredDisable)
    {
      deferredDisable = false;
      super.setEnabled(false);
    }
  }

  /** The width the button's label (text and icon) takes: its preferred width. */
  public int getLabelWidth()
  {
    return getPreferredSize().width;
  }
}
