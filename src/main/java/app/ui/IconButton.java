/*
 * A toolbar icon button with a fixed preferred size of 23×22 that never takes focus. It draws a
 * border only while it is enabled and style flag 0x10000 is set: the pressed border while the
 * model is pressed, the rollover border otherwise. A CommandAction is wired directly, as a
 * listener and as an action listener. Other actions go through JButton's own setAction. The field
 * always remembers the current action for getAction.
 */
package app.ui;

import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.border.Border;

public class IconButton extends PushButton
{
  private Action action;

  public IconButton(Icon icon)
  {
    this(icon, null, 23, 22);
  }

  public IconButton(Icon icon, String toolTip) {
    this(icon, toolTip, 23, 22);
  }

  private IconButton(Icon icon, String toolTip, int width, int height)
  {
    super(536870912);

    setIcon(icon);
    if (toolTip != null) {
      setToolTipText(toolTip);
    }
    setMargin(Borders.toolbarMargin);
    setRequestFocusEnabled(false);
    setFocusable(false);
    setPreferredSize(new Dimension(width, height));
  }

  public void updateUI()
  {
    // updateUI resets styleFlags to the value the constructor passes to super before the UI is
    // reinstalled.
    this.styleFlags = 536870912;
    super.updateUI();
  }

  public Border getBorder()
  {
    Border border;
    if ((isEnabled()) && ((this.styleFlags & 0x10000) != 0))
      border = getModel().isPressed() ? Borders.pressedBorder : Borders.rolloverBorder;
    else {
      border = null;
    }
    return border;
  }

  public void setAction(Action newAction)
  {
    Action oldAction = this.action;
    if (newAction != oldAction) {
      // This records that the old action was installed through super.setAction. It must then be
      // cleared there when a CommandAction replaces it, or replaced there otherwise.
      boolean usedSuperAction = false;
      if (oldAction != null)
        if ((oldAction instanceof CommandAction)) {
          ((CommandAction)oldAction).removeListener(this);
          removeActionListener(oldAction);
        }
        else {
          usedSuperAction = true;
        }
      if ((newAction != null) && ((newAction instanceof CommandAction))) {
        if (usedSuperAction)
          super.setAction(null);
        ((CommandAction)newAction).addListener(this);
        addActionListener(newAction);
        setEnabled(newAction.isEnabled());
      }
      else if ((usedSuperAction) || (newAction != null)) {
        super.setAction(newAction);
      }
      this.action = newAction;
    }
  }

  public Action getAction() {
    return this.action;
  }
}
