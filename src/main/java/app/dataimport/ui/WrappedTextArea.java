/*
 * TextLabel whose text wraps at word boundaries and whose colors always come from ThemeManager's
 * window text and control colors, whatever was set on the component.
 */
package app.dataimport.ui;

import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

class WrappedTextArea extends TextLabel
{
  private static final long serialVersionUID = 1L;

  public WrappedTextArea()
  {
    this("", 100, 100);
  }

  public WrappedTextArea(String text, int width, int height)
  {
    this(text, width, height, false);
  }

  public WrappedTextArea(String text, int width, int height, boolean wrap)
  {
    super(text, width, height, wrap);
    setPreferredSize(new Dimension(width, height));
  }

  public WrappedTextArea(String text, Container parent, int x, int y, int width, int height)
  {
    super(text, parent, x, y, width, height);
  }

  @Override
  public void updateUI()
  {
    // Reapplied on every UI update so wrapping and opacity survive a look-and-feel change; this
    // also turns opacity back on after a caller's setOpaque(false).
    super.updateUI();
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(true);
  }

  @Override
  public Color getForeground()
  {
    return ThemeManager.windowTextColor;
  }

  @Override
  public Color getBackground()
  {
    return ThemeManager.controlColor;
  }
}
