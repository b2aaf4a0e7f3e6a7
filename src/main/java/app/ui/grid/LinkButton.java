/*
 * A menu button drawn as a link, whose behaviour hinges on the 0x200000 bit of styleFlags. While
 * that bit is set, the text defaults to blue, and both the hand cursor and action events need
 * hasEnabledListener to hold. While it is clear, fireActionPerformed drops every event. Only a
 * focus ring is painted as border.
 */
package app.ui.grid;

import app.ui.Borders;
import app.ui.MenuButton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class LinkButton extends MenuButton
{
  public LinkButton(String title, String tip, Icon icon)
  {
    super(title, icon, 8421376, 70779264);
    setKeyboardNavigable(true);

    if (tip != null) setToolTipText(tip);
  }

  public void setHandCursor(boolean cursor)
  {
    // Passing true clears the bit and false sets it.
    styleFlags = cursor ? (styleFlags & ~0x200000) : (styleFlags | 0x200000);
  }

  @Override
  protected void paintBorder(Graphics g)
  {
    // Draw special highlight when focused.
    if (hasFocus())
      Borders.focusBorder.paintBorder(this, g, 1, 1, getWidth() - 2, getHeight() - 2);
  }

  @Override
  public Cursor getCursor()
  {
    return (styleFlags & 0x200000) != 0 && hasEnabledListener() ? 
      Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : super.getCursor();
  }

  @Override
  protected void fireActionPerformed(ActionEvent e)
  {
    if ((styleFlags & 0x200000) != 0 && hasEnabledListener()) super.fireActionPerformed(e);
  }

  @Override
  protected Color getDefaultForeground()
  {
    return (styleFlags & 0x200000) != 0 ? Color.blue : super.getDefaultForeground();
  }
}
