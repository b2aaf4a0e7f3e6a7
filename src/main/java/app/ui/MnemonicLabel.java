/*
 * A transparent label in the theme's default font. Unset foreground and background fall back to
 * ThemeManager colors, and every instance shares one MnemonicLabelUI. The stored target may be a
 * ValueHolder, which receives the label through setItem instead of labelFor. requestFocus forwards
 * focus to the target, or navigates into it when it is an enabled SubMenu. The flags field is read
 * by MnemonicLabelUI to alter sizing and painting.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

public class MnemonicLabel extends JLabel
{
  private static BasicLabelUI sharedUi;
  protected int flags;
  private Component labelTarget;

  public MnemonicLabel()
  {
    this("");
  }

  public MnemonicLabel(String text)
  {
    super(text);
    super.setFont(ThemeManager.defaultFont);
    setOpaque(false);
  }

  public MnemonicLabel(String text, char mnemonic)
  {
    this(text);
    setMnemonic(mnemonic);
  }

  /**
   * Unlike the text constructors, this one leaves the font and opacity at the JLabel defaults.
   */
  public MnemonicLabel(Icon icon)
  {
    super(icon);
  }

  public String getName() {
    return ".B17";
  }

  public void updateUI()
  {
    // The shared UI is created on the first updateUI and then reused by all labels.
    if (sharedUi == null) {
      sharedUi = new MnemonicLabelUI();
    }
    setUI(sharedUi);
  }

  public void setMnemonic(char mnemonic)
  {
    // Lower-case letters are shifted to upper case by subtracting 32, so 'k' (107) becomes 'K'
    // (75). Other characters pass through unchanged.
    if ((mnemonic >= 'a') && (mnemonic <= 'z'))
      mnemonic = (char)(mnemonic - ' ');
    setDisplayedMnemonic(mnemonic);
    // After the mnemonic changes, the stored target is passed through setLabelFor again, so a
    // ValueHolder receives setItem again.
    if (this.labelTarget != null)
      setLabelFor(this.labelTarget);
    repaint();
  }

  public int getMnemonic()
  {
    return getDisplayedMnemonic();
  }

  /**
   * Bypasses the ValueHolder handling in setLabelFor.
   */
  public void assignLabelFor(Component component)
  {
    super.setLabelFor(component);
  }

  public void setLabelFor(Component component)
  {
    this.labelTarget = component;
    // A ValueHolder receives the label through setItem instead of JLabel's labelFor. The target is
    // stored in both cases.
    if ((component instanceof ValueHolder))
      ((ValueHolder)component).setItem(this);
    else
      super.setLabelFor(component);
  }

  public void layoutIn(Container container, int x, int y)
  {
    ComponentUtil2.addPreferred(this, container, x, y, 0, 0);
  }

  public void setActive(boolean enabled)
  {
    setEnabled(enabled);
  }

  public Color getForeground()
  {
    if (isForegroundSet()) {
      return super.getForeground();
    }
    return ThemeManager.textForegroundColor;
  }

  public Color getBackground()
  {
    if (isBackgroundSet()) {
      return super.getBackground();
    }
    return ThemeManager.controlColor;
  }

  public void requestFocus()
  {
    Component target = getLabelFor();
    // An enabled SubMenu target is navigated into and the label itself never takes focus.
    // Otherwise the label takes focus first, then hands it on to the target unless the target is
    // another label.
    if (((target instanceof SubMenu)) && (target.isEnabled())) {
      ((SubMenu)target).navigateTo(2);
    } else {
      super.requestFocus();
      if ((target != null) && (!(target instanceof JLabel)))
        target.requestFocus();
    }
  }

  public void setToolTipText(String text)
  {
    ComponentUtil2.setToolTipHelp(this, text);
  }

  public static void placeComponent(Container container, Component component, int x, int y, int width, int height)
  {
    ComponentUtil2.addPreferred(component, container, x, y, width, height);
  }

  /** Same as layoutIn. */
  public void placeIn(Container container, int x, int y) {
    layoutIn(container, x, y);
  }
}
