/*
 * Read-only, word-wrapped text label for the wizard's info boxes that always paints in the theme's
 * window-text and control colours.
 */
package app.export.wizard;

import app.ui.TextLabel;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

public class InfoTextArea extends TextLabel
{
   private static final long serialVersionUID = 1L;

   public InfoTextArea()
   {
      this("", 100, 100);
   }

   public InfoTextArea(String text, int width, int height)
   {
      this(text, width, height, false);
   }

   public InfoTextArea(String text, int width, int height, boolean showIcon)
   {
      super(text, width, height, showIcon);
      this.setPreferredSize(new Dimension(width, height));
   }

   public InfoTextArea(String text, Container container, int x, int y,
         int width, int height)
   {
      super(text, container, x, y, width, height);
   }

   @Override
   public void updateUI()
   {
      // Reapplied on every look-and-feel refresh, so wrapping and non-selectable text survive a
      // theme change.
      super.updateUI();
      setLineWrap(true);
      setWrapStyleWord(true);
      setSelectable(false);
   }

   /**
    * Returns the theme colour regardless of any setForeground call; getBackground does the same
    * for the background.
    */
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
