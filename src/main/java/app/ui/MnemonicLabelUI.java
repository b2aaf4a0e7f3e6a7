/*
 * Paints and sizes MnemonicLabel through ComponentUtil2.layoutLabel and drawText, packing the
 * icon-text gap and option bits into one int. Both methods add bit 2048 for label flag 0x4.
 * Painting also adds 4096 for flag 0x8 and 16384 when the client property K_FP is present. The
 * icon and text rectangles are static and shared by every label, so each paint call overwrites the
 * previous layout.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.lang.reflect.Field;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.text.View;

class MnemonicLabelUI extends BasicLabelUI
{
  private static Rectangle iconRect = new Rectangle();
  private static Rectangle textRect = new Rectangle();

  public void paint(Graphics graphics, JComponent component)
  {
    MnemonicLabel label = (MnemonicLabel)component;

    String text = label.getText();
    Icon icon = label.getIcon();

    if ((icon != null) && (!label.isEnabled())) {
      // reuse or create the disabled icon stored in JLabel's private field
      try {
        // Any reflection failure is swallowed, and the enabled icon is painted unchanged.
        Field disabledIconField = JLabel.class.getDeclaredField("disabledIcon");
        disabledIconField.setAccessible(true);
        Icon disabledIcon = (Icon)disabledIconField.get(label);
        if (disabledIcon != null) {
          icon = disabledIcon;
        }
        else {
          Icon grayIcon = ComponentUtil2.toGrayIcon(label, icon);
          if (grayIcon != null) {
            disabledIconField.set(label, grayIcon);
            icon = grayIcon;
          }
        }
      }
      catch (Throwable ignored) {
      }
    }
    int j = label.getIconTextGap();

    Object view;
    if ((text != null) && (text.length() > 0)) {
      // Option bits are added only when there is text. An icon-only label keeps the plain gap, and
      // a label with neither text nor icon draws nothing.
      if ((label.flags & 0x4) != 0)
        j |= 2048;
      if ((label.flags & 0x8) != 0)
        j |= 4096;
      if (component.getClientProperty("K_FP") != null)
        j |= 16384;
    }
    else if (icon == null) {
      return;
    }
    Object layout = ComponentUtil2.layoutLabel(component, component.getFont(), text, icon, label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(), label.getHorizontalTextPosition(), 0, null, iconRect, textRect, j);

    if (icon != null) {
      icon.paintIcon(component, graphics, iconRect.x, iconRect.y);
    }
    if (layout != null) {
      Object htmlView = component.getClientProperty("html");
      if (htmlView != null) {
        // Text rendered as HTML is painted by the stored View rather than by drawText.
        view = (View)htmlView;
        ((View)view).paint(graphics, textRect);
      } else {
        if (label.isEnabled()) {
          graphics.setColor(label.getForeground());
        }
        int i = j;
        // The mnemonic goes into bit 16 and above, and the low byte is cleared. For example, gap 4
        // with flag 0x4 and mnemonic 'K' gives (4 | 2048 | 75<<16) & ~255 = 0x4B0800.
        i |= label.getDisplayedMnemonic() << 16;
        i &= -256;
        ComponentUtil2.drawText(graphics, null, textRect.x, textRect.y, label, i);
      }
    }
  }

  public Dimension getPreferredSize(JComponent component)
  {
    MnemonicLabel label = (MnemonicLabel)component;
    Icon icon = label.getIcon();
    Font font = label.getFont();
    int i = label.getIconTextGap();
    if ((label.flags & 0x4) != 0) {
      i |= 2048;
    }
    Dimension size = (Dimension)ComponentUtil2.layoutLabel(component, font, label.getText(), icon, label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(), label.getHorizontalTextPosition(), 0, null, null, null, i);

    // A text-only label in the default font gets a fixed height of 20 unless flag 0x8 is set. The
    // width still comes from layoutLabel.
    if ((icon == null) && (font == ThemeManager.defaultFont)) {
      if ((label.flags & 0x8) == 0) {
        size.height = 20;
      }
    }
    return size;
  }
}
