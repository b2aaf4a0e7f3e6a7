/*
 * A desktop pane that uses the blank UI delegate and the theme's background color, and turns input
 * methods off through ShellMethods. It forwards a few events to WindowKeyHandler: moves,
 * right-button presses and a fixed set of key combinations.
 */
package app.ui;

import app.system.ShellMethods;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDesktopPane;
import javax.swing.KeyStroke;

public class ShellDesktopPane extends JDesktopPane
{
  public ShellDesktopPane()
  {
    // Mask 17 is COMPONENT_EVENT_MASK (1) plus MOUSE_EVENT_MASK (16), so the overrides below
    // receive those events.
    enableEvents(17L);
    ShellMethods.enableInputMethods(this, false);
  }

  public void updateUI()
  {
    setUI(new BlankDesktopPaneUI());
  }

  public Color getBackground()
  {
    if (isBackgroundSet()) {
      return super.getBackground();
    }
    return ThemeManager.mdiBackgroundColor;
  }

  protected void processComponentEvent(ComponentEvent event)
  {
    super.processComponentEvent(event);
    // 100 is ComponentEvent.COMPONENT_MOVED.
    if (event.getID() == 100)
      WindowKeyHandler.sendToHandler(this, 8219, this);
  }

  protected void processMouseEvent(MouseEvent event)
  {
    super.processMouseEvent(event);
    // 501 is MOUSE_PRESSED, and modifiers equal to 4 (BUTTON3_MASK) alone mean a right-button
    // press.
    if ((event.getID() == 501) && (event.getModifiers() == 4))
      WindowKeyHandler.sendToHandler(this, 44, event);
  }

  protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition, boolean pressed)
  {
    if (pressed) {
      // key code in the low byte, modifiers above it
      int i = event.getKeyCode() | event.getModifiers() << 8;
      switch (i)
      {
      // Each listed combined code is consumed and forwarded to the handler as request 45.
      case 599:
      case 627:
      case 628:
      case 629:
      case 630:
      case 631:
      case 632:
      case 633:
      case 885:
        WindowKeyHandler.sendToHandler(this, 45, event);
        return true;
      default:
        // A key whose low byte is 121 is consumed only when it has modifiers and osType is 0. The
        // bare key 121 and every other unlisted key are left to normal binding.
        if ((byte)i == 121) {
          if ((i != 121) && (ThemeManager.osType == 0))
            return true;
        }
        return false;
      }
    }
    return false;
  }
}
