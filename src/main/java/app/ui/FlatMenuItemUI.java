/*
 * A Swing UI delegate that sizes and paints MenuButton items and turns their mouse and text-change
 * events into menu navigation calls. Bit 0x8000 of optionFlags picks one of two paths: flat items
 * are sized by computeSize and drawn by paintFlatItem, and other items are sized by
 * computeMenuItemSize and drawn by paintMenuItem, both through layoutItem. Sizes travel as packed
 * ints, width in the low 16 bits and height in the high 16 bits. layoutItem writes its results
 * into static fields that the caller reads right after, so each layout and the paint or size step
 * that follows it must run together on one thread, and the next call overwrites them.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.plaf.MenuItemUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import emo.ebeans.data.AcceleratorTable;

/**
 * Keeps no instance fields: per-item data comes from MenuButton fields, and scratch layout data
 * lives in the static fields below.
 */
public class FlatMenuItemUI extends MenuItemUI implements MouseListener, MouseMotionListener, PropertyChangeListener
{
  /**
   * A single reusable instance; with no per-instance state, one object can be installed on many
   * items.
   */
  static FlatMenuItemUI shared = new FlatMenuItemUI();
  /**
   * Returned as the preferred size of icon-only items: 23 wide, 22 high; the wide variant is 31 by
   * 22.
   */
  static Dimension iconSize = new Dimension(22+1, 22);
  static Dimension wideIconSize = new Dimension(30+1, 22);
  // layout results shared between the sizing and the painting pass
  static int iconX;
  /**
   * In the sizing pass, width holds the text width and height the row height; in the painting
   * pass, the rectangle that paintText draws into.
   */
  static Rectangle textBounds = new Rectangle();
  /**
   * Left edge of the check column, set by layoutItem only when that column exists; it positions
   * the check icon.
   */
  static int checkX;
  /**
   * Position and size of the sub-menu arrow, set in the painting pass of layoutItem.
   */
  static Rectangle arrowBounds = new Rectangle();
  /**
   * Set by paintBackground to the area inside the insets before layout; the sizing pass replaces
   * width with the total width of all non-text columns.
   */
  static Rectangle layoutBounds = new Rectangle();
  /**
   * acceleratorX and acceleratorY are set in the painting pass; acceleratorWidth is reset on every
   * layoutItem call, to 0 when there is no accelerator, and computeMenuItemSize reads it
   * afterwards.
   */
  protected static int acceleratorX;
  protected static int acceleratorY;
  protected static int acceleratorWidth;
  protected static int defaultFlag;
  private static byte[] cachedBytes;

  /**
   * Installs the HTML renderer before the listeners, so the first size query already sees any HTML
   * view. Making the item non-opaque leaves background filling to paintBackground's flag checks.
   */
  public void installUI(JComponent com)
  {
    MenuButton mi = (MenuButton)com;
    updateHtmlView(mi);
    mi.setOpaque(false);
    mi.setBorder(Borders.menuItemBorder);
    mi.setBorderPainted(true);
    addListeners(mi);
  }

  /**
   * BasicHTML stores a View under BasicHTML.propertyKey when the text is HTML and removes it
   * otherwise; the size, layout and paint methods read that client property.
   */
  protected void updateHtmlView(MenuButton mi)
  {
    BasicHTML.updateRenderer(mi, mi.getText());
  }

  /**
   * Must stay symmetric with removeListeners, or an uninstalled item keeps calling this delegate.
   */
  protected void addListeners(MenuButton mi)
  {
    mi.addMouseListener(this);
    mi.addMouseMotionListener(this);
    mi.addPropertyChangeListener(this);
  }

  public void uninstallUI(JComponent com)
  {
    MenuButton mi = (MenuButton)com;
    clearHtmlView(mi);
    removeListeners(mi);
  }

  /**
   * An empty string is not HTML, so BasicHTML drops any stored view.
   */
  protected void clearHtmlView(MenuButton mi)
  {
    BasicHTML.updateRenderer(mi, "");
  }

  protected void removeListeners(MenuButton mi)
  {
    mi.removeMouseListener(this);
    mi.removeMouseMotionListener(this);
    mi.removePropertyChangeListener(this);
  }

  // --- bounds computations ---

  public Dimension getMinimumSize(JComponent com)
  {
    // Only HTML items get a minimum size; other items return null. Example: preferred width 120,
    // view preferred span 80 and minimum span 50 give width 90, and the compound assignment
    // truncates the float result to int.
    View v = (View)com.getClientProperty(BasicHTML.propertyKey); // html
    if (v != null)
    {
      Dimension d = getPreferredSize(com);
      d.width -= v.getPreferredSpan(View.X_AXIS) - v.getMinimumSpan(View.X_AXIS);
      return d;
    }
    return null;
  }

  public Dimension getPreferredSize(JComponent com)
  {
    return computeMenuPreferredSize((MenuButton)com);
  }

  /**
   * Mirrors getMinimumSize: the width grows by the view's maximum span minus its preferred span,
   * and non-HTML items return null.
   */
  public Dimension getMaximumSize(JComponent com)
  {
    Dimension d = null;
    View v = (View) com.getClientProperty(BasicHTML.propertyKey); // html
    if (v != null)
    {
      d = getPreferredSize(com);
      d.width += v.getMaximumSpan(View.X_AXIS) - v.getPreferredSpan(View.X_AXIS);
    }
    return d;
  }

  /**
   * Returns the packed size of the item: width in the low 16 bits, height in the high 16 bits.
   */
  public int computeState(MenuButton mi)
  {
    // Fixed packed sizes: 0x28002A is 42 wide by 40 high, and 0x160017 is 23 by 22.
    int state;
    if ((mi.optionFlags & 0x8000) != 0) // UI managed
    {
      if ((mi.styleFlags & 0x4000) != 0)
      {
        if (mi.isLargeSize())
          return 0x28002A;
        return 0x160017;
      }
      state = computeSize(mi);
    }
    else
    {
      // Icon-only sub-menus return fixed sizes chosen by the large flag, the theme bit 0x40000000
      // and kindFlags bits 1 and 2, all 22 or 40 high. These returns skip the caching below.
      if ((mi instanceof SubMenu) && ((mi.styleFlags & 0x4000) != 0))  // submenu
      {
        if (mi.isLargeSize())
          return (mi.kindFlags & 1) > 0 ? 0x28002A : 0x280039;
        else if ((mi.styleFlags & 0x40000000) != 0)
          return (((mi.kindFlags & 1) > 0) ? 23 : (((mi.kindFlags & 2) > 0) ? 35 : 32)) | 0x160000;
        else
          return (mi.kindFlags & 1) > 0 ? 0x160017 : 0x16001F;
      }
      state = computeMenuItemSize(mi);
    }
    // The computed size is stored in cachedSize only for items with a dataSource or style bit 4.
    if ((mi.dataSource != null) || ((mi.styleFlags & 4) != 0))
    {
      mi.cachedSize = state;
    }
    return state;
  }

  /**
   * Builds the packed size of a flat item from its icon, which is doubled in the large scheme,
   * optional text and insets.
   */
  private int computeSize(MenuButton mi)
  {
    boolean largeIconScheme = mi.isLargeSize();
    Icon icon = mi.getIcon();
    int scW = 0, scH = 0;
    if (icon != null)
    {
      scW = icon.getIconWidth();
      scH = icon.getIconHeight();
      if (largeIconScheme)
      {
        scW <<= 1; // scW *= 2;
        scH <<= 1; // scH *= 2;
      }
    }
    int styleFlags = mi.styleFlags;
    boolean isTheme = (styleFlags & 0x40000000) != 0;
    // Icon-above-text layout. Theme items start at 35 by 78, and the width grows to the shortcut
    // text width. Otherwise, with a 16 by 16 icon, 40 units of text and text height 15, the result
    // is width 49 and height 16+12+15=43.
    if ((mi.optionFlags & 0x20000000) != 0)
    {
      if (isTheme)
      {
        scH = 78;
        scW = 35;
      }
      if (scH == 0) scH = 16;
      if (scW == 0) scW = 16;
      String acce = mi.getText();
      Font f = mi.getFont();
      if (acce != null && acce.length() > 0)
      {
        int units = ComponentUtil2.paintShortcutText(null, mi, acce, f, isTheme ? 0 : -1, 0);
        if (units > scW)
          scW = units;
      }
      if (isTheme)
        return (scW + 4) | (scH << 16);

      scH += 12;
      return (scW + 8) | 1 | ((scH + ComponentUtil2.getTextHeight(f, 0)) << 16);
    }
    final String acce;
    // Style bit 0x100 places text beside the icon: the width gains the measured text width plus a
    // gap of 8 with an icon or 4 without one.
    if ((styleFlags & 0x100) > 0 && (acce = mi.getText()) != null)
    {
      if (isTheme && (styleFlags & 0x20000000) != 0)
        scW += 16;
      scW += ComponentUtil2.measureAndTruncate(acce, mi.getFont(), 0, 32) + ((icon != null) ? 8 : 4);
      if ((styleFlags & 0x40) == 0)
      {
         scH = Math.max(scH, mi.getDefaultIconSize());
      }
      else
      {
         Insets ins = mi.getInsets();
         if (ins != null)
           scW += ins.left + ins.right;
      }
    }
    // Style bit 0x40 fixes the height at 40 for large items that have an icon and at 22 otherwise;
    // the non-short-circuit & gives the same result as && here.
    if ((styleFlags & 0x40) != 0)
      scH = largeIconScheme & icon != null ? 40 : 22;
    else
    {
      // An item with no icon and no text height falls back to 23 by 22. Theme padding is 8 when
      // the width is at least 32 and 4 otherwise, so 40 by 24 becomes 48 by 32.
      if (scH == 0) return 0x160017;
      if (isTheme)
      {
        int units = (scW >= 32) ? 4+4 : 4;
        scW += units;
        scH += units;
      }
      else
      {
        Insets ins = mi.getInsets();
        if (ins != null)
        {
          scW += ins.left + ins.right;
          scH += ins.top + ins.bottom;
        }
      }
    }
    // OR-ing in 1 forces the width to be odd.
    return scW | 1 | (scH << 16);
  }

  /**
   * Computes layoutBounds inside the insets, which layoutItem needs next, and fills the
   * background. It returns the graphics color found on entry so the caller can restore it.
   */
  protected Color paintBackground(Graphics g, MenuButton mi, Color defaultFg)
  {
    int W = mi.getWidth(), H = mi.getHeight();
    Insets ins = mi.getInsets();
    layoutBounds.x = ins.left;
    layoutBounds.width = W - ins.right - layoutBounds.x;
    layoutBounds.y = ins.top;
    layoutBounds.height = H - ins.bottom - layoutBounds.y;
    final Color gColor = g.getColor();
    Color fC = null;
    int offset = 0;

    // The fill starts at an x offset taken from the parent panel's selectedIndex, a value
    // computeMenuItemSize raises to the tallest item height it has seen.
    if ((mi.styleFlags & 0x20000) != 0)
    {
      fC = ThemeManager.darkBackgroundColor;
      if (mi.getParent() instanceof PopupMenuPanel)
      {
        PopupMenuPanel menuSlot = (PopupMenuPanel)mi.getParent();
        offset = menuSlot.selectedIndex;
      }
    }
    else if (mi.isOpaque())
      fC = (mi.isEnabled() && ((mi.optionFlags & 0x108) != 0)) ? defaultFg : mi.getBackground();
    else if ((mi.optionFlags & 0x108) != 0)
      fC = defaultFg;

    // Theme items are drawn by the shared overlay painter instead of a flat fill, and nothing is
    // drawn when no painter is set.
    if ((mi.styleFlags & 0x40000000) != 0)
    {
      SoftwareGraphics soft;
      if ((soft=MenuButton.sharedState) != null)
       soft.paintOverlay(g, mi);
    }
    else if (fC != null)
    {
      g.setColor(fC);
      g.fillRect(offset, 0, W, H);
      g.setColor(gColor);
    }
    return gColor;
  }

  /**
   * User data is either a ready accelerator string or a KeyStroke that AcceleratorTable turns into
   * text. Any other non-null type fails the cast.
   */
  protected String getAcceleratorText(Object kS)
  {
    if (kS==null) return null;
    if (kS instanceof String)
      return (String)kS;
    KeyStroke keyStroke = (KeyStroke)kS;
    return AcceleratorTable.getKeyText(keyStroke.getKeyCode(), keyStroke.getModifiers());
  }

  /**
   * Follows the same branches as computeState but returns a Dimension and caches only for items
   * with a dataSource. The fixed-size branches return the shared static Dimension objects.
   */
  protected Dimension computeMenuPreferredSize(MenuButton mi)
  {
    int lastSize;
    if ((mi.optionFlags & 0x8000) != 0) // UI managed
    {
      if ((mi.styleFlags & 0x4000) != 0)
         return iconSize;
      lastSize = computeSize(mi);

    }
    else
    {
      if ((mi instanceof SubMenu) && ((mi.styleFlags & 0x4000) != 0)) // sub-menu
        return ((mi.kindFlags & 1) > 0) ? iconSize : wideIconSize;

      lastSize = computeMenuItemSize(mi);
    }
    if (mi.dataSource != null)
    {
      mi.cachedSize = lastSize;
    }
    return new Dimension(lastSize & 0xFFFF, lastSize >> 16);
  }

  /**
   * Runs layoutItem without bounds, so its only results are the text size in textBounds and the
   * non-text column width in layoutBounds.
   */
  protected int computeMenuItemSize(MenuButton mi)
  {
    String accel = getAcceleratorText(mi.getUserData());
    layoutItem(mi, mi.getFont(), null, mi.getDefaultIconSize(), accel, null);

    int minimumWidth = textBounds.width;
    int minimumHeight = textBounds.height;

    Container menuSlot = mi.getParent();
    // Siblings in one popup panel share column widths. Example: the panel holds accelerator 60 and
    // text 80, and this item has text 70 and accelerator 50; the panel keeps 80 and 60, and the
    // width becomes 80+60+4 before the non-text columns are added.
    if (menuSlot instanceof PopupMenuPanel)
    {
      PopupMenuPanel mb = (PopupMenuPanel)menuSlot;
      // the panel keeps the widest text in the low and the widest accelerator in the high 16 bits
      int h = minimumHeight;
      if (h > mb.selectedIndex) mb.selectedIndex = h;
      int counted = mb.scrollIndex;
      int r1 = counted & 0xffff;
      if (minimumWidth < r1) minimumWidth = r1;
      counted >>= 16;
      if (acceleratorWidth > counted) counted = acceleratorWidth;
      mb.scrollIndex = counted << 16 | minimumWidth;
      minimumWidth += counted + 4;
    }
    minimumWidth += layoutBounds.width;
    // Items without kindFlags bit 0x400 get 20 more pixels.
    if ((mi.kindFlags & 0x400) == 0)
      minimumWidth += 20;
    // Width is capped at a third of the width ScreenBounds reports for screen 0.
    final int MAX_ORD_POP_WIDTH = ScreenBounds.getScreenBoundsAt(0).width/3;
    if (minimumWidth > MAX_ORD_POP_WIDTH)
      minimumWidth = MAX_ORD_POP_WIDTH;
    // Both halves are made odd before packing.
    return (minimumHeight|1) << 16 | (minimumWidth|1);
  }

  // UI painting methods

  public void update(Graphics g, JComponent mi)
  {
    paint(g, mi);
  }

  /**
   * Bit 0x8000 of optionFlags routes flat items and ordinary items to separate painters.
   */
  public void paint(Graphics g, JComponent com)
  {
    MenuButton mi = (MenuButton)com;
    if ((mi.optionFlags & 0x8000) != 0) // UI managed
    {
      paintFlatItem(g, mi);
    }
    else paintMenuItem(g, mi, ThemeManager.selectionTranslucent, ThemeManager.fieldTextColor);
  }

  /**
   * paintBackground must run first because it sets layoutBounds, which layoutItem then fills in
   * with column positions. The remaining steps draw the check column, the icon, the text, the
   * accelerator and the arrow, then restore the color and font.
   */
  protected void paintMenuItem(Graphics g, MenuButton mi, Color selectCol, Color defaultFg)
  {
    Color oldCol = paintBackground(g, mi, selectCol);
    final Font oldFont = g.getFont();
    final Font curFont = mi.getFont();
    String accel = getAcceleratorText(mi.getUserData());
    Icon passiveIcon = mi.getIcon();
    int optionFlags = mi.optionFlags;
    Object text = layoutItem(mi, curFont, passiveIcon, mi.getDefaultIconSize(), accel, layoutBounds);
    final int H = mi.getHeight(), W = mi.getWidth();

    boolean enabled = mi.isEnabled();
    // Sub-menus have no check column. Mode 32 moves the item icon into the check column, and the
    // icon column is then skipped.
    int mode = ((mi instanceof SubMenu)) ? 0 : (optionFlags & 0x30);

    if (mode != 0)
    {
      Icon trgIcon = null;

      if (passiveIcon != null && mode == 32)
      {
        if (enabled)
          trgIcon = passiveIcon;
        else
          trgIcon = mi.getDisabledIcon();
      }
      if ((mi.styleFlags & 0x40000000) == 0)
      {
        final int delta = 1;
        Object localTrg = null;
        // With no check icon, a Color clientValue draws a swatch: two nested outlines and a
        // translucent inner fill.
        if (trgIcon == null && (localTrg=mi.clientValue) instanceof Color)
        {
          Color ric = (Color)localTrg;
          g.setColor(ric);
          g.drawRect(2+delta, 3, H-7, H-7);
          g.drawRect(3+delta, 4, H-9, H-9);
          g.setColor(new Color(ric.getRGB() & 0x00FFFFFF |  (64<<24), true));// 25% alpha
          g.fillRect(4+delta, 5, H-10, H-10);
        }
        if (mi.isSelected()) // draw the check mark
        {
          // The control-colored box is filled only when there is no swatch and optionFlags bit 8
          // is clear.
          if (localTrg == null && (optionFlags & 8) == 0)
          {
            g.setColor(ThemeManager.controlColor);
            g.fillRect(delta, 1, H-3, H-3);
          }
          g.setColor(enabled ? ThemeManager.inputTextColor : ThemeManager.darkBackgroundColor);
          g.drawRect(delta, 1, H-3, H-3);

          // Draws the check glyph at a size scaled by font size over default font size, 7 by 4 at
          // equal sizes. Moving leftward from x=6, y climbs 0,1,2,3,4 and then falls 3,2 while
          // staying at or above end=2, drawing 2-pixel segments into a V whose right arm is
          // longer.
          if (trgIcon == null)
          {
            if (enabled)
              g.setColor(oldCol);
            Font f = curFont;
            float scale = (float) f.getSize() / ThemeManager.defaultFont.getSize();
            int reqW = (int) (7.0f * scale);
            int reqH = (int) (4.0f * scale);
            final int P_AIR = 1;
            int xD = delta + ((H - reqW) >> 1) - P_AIR;
            int yD = (H - reqH) >> 1;
            g.translate(xD, yD);
            int sens=1;
            int end = (int)(0.382f*reqH+0.5f);
            for (int x = reqW, y = 0; x-- > 0; )
            {
              if (sens==1)
              {
                if (y==reqH)
                  sens = -sens;
              }
              else
                if (y<end)
                  break;
              g.drawLine(x, y, x, y+1);
              y += sens;
            }
            g.translate(-xD, -yD);
          }
        }
      }
      // The check icon is centered in an H-by-H square starting at checkX.
      if (trgIcon != null)
      {
        int delta = trgIcon.getIconWidth();
        trgIcon.paintIcon(mi, g, checkX + (H-delta)/2, (H-trgIcon.getIconHeight())/2);
      }
      g.setColor(oldCol);
    }

    // In the icon column the pressed icon replaces the normal one when both low option bits are
    // set. Without text, the icon is centered across the whole width.
    if (mode != 32 && passiveIcon!=null) {
      Icon delIcon = passiveIcon;
      if (!enabled)
        delIcon = mi.getDisabledIcon();
      else if ((optionFlags & 3) == 3)
      { // mouse inside and pressed
        Icon pressedIcon = mi.getPressedIcon();
        if (pressedIcon != null)
          delIcon = pressedIcon;
      }
      if (delIcon != null) {
        int delta = delIcon.getIconWidth();
        delIcon.paintIcon(mi, g, text == null ? ((W-delta)/2) : (iconX+(H-delta)/2), (H - delIcon.getIconHeight())/2);
      }
    }

    if (text!=null)
    {
        Color eColor = null;
        boolean isCustom = false;

        // For mode 32 theme items without an icon, the swatch color drives both text colors.
        if (mode == 32)
        {
          if (passiveIcon == null && (mi.styleFlags & 0x40000000) != 0 && mi.clientValue instanceof Color)
          {
            defaultFg = eColor = (Color)mi.clientValue;
            isCustom = true;
          }
        }
      // A non-String layout result, which layoutItem returns as this, reaches paintText as null
      // text.
      paintText(g, mi, text instanceof String ? (String)text: null, textBounds, defaultFg, isCustom ? eColor : oldCol);
    }

    // The accelerator is drawn 6 pixels left of the right-aligned position that layoutItem
    // computed.
    if (accel != null)
    {
      ComponentUtil2.drawText(g, accel, acceleratorX-6,  acceleratorY, mi, 512);
    }

    // The arrow color comes from the enabled state and option bit 8. Its size is half the arrow
    // box height plus one.
    if (mi instanceof SubMenu)
    {
      Color arrowCol = !enabled ? ThemeManager.disabledTextColor : ((optionFlags & 8) != 0) ? ThemeManager.fieldTextColor : defaultFg;
      g.setColor(arrowCol);
      int tick = (arrowBounds.height>>1)+1;
      ComponentUtil2.paintArrow(g, arrowBounds.x, arrowBounds.y+(tick>>1), tick, 2, null);
    }
    g.setColor(oldCol);
    g.setFont(oldFont);
  }

  /**
   * Paints a flat item: the background state first unless option bit 0x800000 is set, then one of
   * several icon and text arrangements selected by style bits.
   */
  protected void paintFlatItem(Graphics g, MenuButton mi)
  {
    final int W = mi.getWidth();
    int H = mi.getHeight();
    Color flatCol = g.getColor();
    int optionFlags = mi.optionFlags, styleFlags = mi.styleFlags;
    boolean isCustomItem = (mi.styleFlags & 0x40000000) != 0;

    if ((optionFlags & 0x800000) == 0)
    {
      if (isCustomItem)
      {
        SoftwareGraphics soft;
        if ((soft=MenuButton.sharedState) != null)
          soft.paintOverlay(g, mi);
      }
      else if ((styleFlags & 0x20000) == 0)
      {
        // In the non-pressed state a plain item gets a rectangle fill only when selected and
        // enabled for action; items with 0x108 or the 0x42 test passing get a gradient. Bit 0x200
        // picks a horizontal gradient split at W/2-1, otherwise a vertical one split at H/2-1.
        if ((optionFlags & 3) != 3 && (optionFlags & 0x10000000) == 0)
        {
          if ((optionFlags & 0x108) == 0 && (!mi.isEnabled() || (optionFlags & 0x42) != 2))
          {
            if (mi.isSelected() && mi.isEnabledForAction())
            {
              g.setColor(!mi.isEnabled() ?
                ThemeManager.controlColor : ThemeManager.selectionTranslucent);
              g.fillRect(1, 1, W-2, H-2);
            }
          }
          else if ((optionFlags & 0x200) != 0)
            ComponentUtil2.paintHorizontalGradient((Graphics2D)g, 1, 1, W-2, H-2, W/2-1, ThemeManager.listSelectedColor, ThemeManager.listFocusColor, ThemeManager.listAccentColor, ThemeManager.listHoverColor);
          else
            ComponentUtil2.paintVerticalGradient((Graphics2D)g, 1, 1, W-2, H-2, H/2-1, ThemeManager.listSelectedColor, ThemeManager.listFocusColor, ThemeManager.listAccentColor, ThemeManager.listHoverColor);
        }
        else if (mi.isEnabled())
        {
          // pressed
          if ((optionFlags & 0x200) != 0)
            ComponentUtil2.paintHorizontalGradient((Graphics2D)g, 1, 1, W-2, H-2, W/2-1, ThemeManager.dropdownColor, ThemeManager.dropdownHoverColor, ThemeManager.dropdownPressedColor, ThemeManager.dropdownBorderColor);
          else
            ComponentUtil2.paintVerticalGradient((Graphics2D)g, 1, 1, W-2, H-2, H/2-1, ThemeManager.dropdownColor, ThemeManager.dropdownHoverColor, ThemeManager.dropdownPressedColor, ThemeManager.dropdownBorderColor);
        }
      }
      g.setColor(flatCol);
    }

    // Disabled items swap in the disabled icon. Text is used only with style bit 0x100, and empty
    // text counts as none.
    Icon i = mi.getIcon();
    if ((i != null) && !mi.isEnabled())
      i = mi.getDisabledIcon();
    String txt = null;
    if ((styleFlags & 0x100) > 0)
    {
      txt = mi.getText();
      if ((txt != null) && (txt.length()== 0))
        txt = null;
    }
    // Example: height 60, a 16-pixel icon and a 14-pixel text height give gaps of (60-16-14)/3=10,
    // so the icon sits at y 10 and the text at 16+20=36. Theme items that are 78 high center the
    // icon in a 40-pixel band instead.
    if ((optionFlags & 0x20000000) != 0)
    {
          // icon above the text
          int deltaINH = i!=null ? i.getIconHeight() : 16;
          Font f = mi.getFont();
          final boolean longCut = isCustomItem;
          int deltaItem = longCut && (H == 78) ? (40-deltaINH)/2 : (H-(deltaINH+ComponentUtil2.getTextHeight(f, 0)))/(2+1);
          if (i!=null)
            i.paintIcon(mi, g, (W-i.getIconWidth())/2, deltaItem);
          if (txt != null)
          {
            if (longCut)
            {
              g.setColor(flatCol);
              ComponentUtil2.paintShortcutText(g, mi, txt, f, W, H == 78 ? 0 : ((deltaINH+deltaItem*2)<<16));
            }
            else
            {
              int textUnits = ComponentUtil2.measureAndTruncate(txt, f, 0, 32);
              g.setColor(flatCol);
              ComponentUtil2.drawText(g, null, (W-textUnits) / 2, deltaINH+deltaItem*2, mi, (mi.getMnemonic() << 16));
            }
          }
          return;
        }

      int textX = 0;
      if (txt != null)
      {
        Insets ins = mi.getInsets();
        if (ins != null)
          textX = ins.left;
      }
      // Style 0x800 right-aligns the text to x=48 and puts the icon at x=50.
      if ((styleFlags & 0x800) != 0 && txt != null && i != null)
      {
        // text right-aligned before the icon
        Font f = mi.getFont();
        ComponentUtil2.drawText(g, null, 48-ComponentUtil2.measureAndTruncate(txt, f, 0, 32),
          (H-f.getSize())/2, mi, 0);
        i.paintIcon(mi, g, 50, (H-i.getIconHeight())/2);
        return;
      }

      // Pressed and selected each add one pixel, so icon and text shift down and right by up to 2
      // unless style bit 0x4000000 is set.
      int move = 0;
      if ((styleFlags & 0x4000000) == 0)
      {
        if (((optionFlags & 3) == 3) || ((optionFlags & 0x10000000) != 0))
          move++;
        if (mi.isSelected())
          move++;
      }
      int controlX = 0;
      // Style 0x10 puts the icon at (6,6), or centered plus 4 without text, and removes 8 from H,
      // which the centering step later uses under option bit 0x200.
      if ((styleFlags & 0x10) > 0) {
        g.setColor(flatCol);
        if (i!=null) {
          H = H - 8;
          i.paintIcon(mi, g, (txt == null) ? 4 + (W-i.getIconWidth() >> 1) : 6, 6);
          controlX = i.getIconWidth()+4;
        }
      }
      else if (i!=null)
      {
        controlX = textX + 2;
        int xPos0 = i.getIconWidth();
        int yPos0 = i.getIconHeight();
        final boolean largeIconScheme = mi.isLargeSize();
        if (largeIconScheme)
        {
          xPos0 <<= 1; // xPos0 *= 2;
          yPos0 <<= 1; // yPos0 *= 2;
        }
        int userCoord1, userCoord2;
        if (txt==null)
        {
          userCoord1 = (W-xPos0) >> 1;
          userCoord2 = (H-yPos0) >> 1;
        }
        else
        {
          if ((optionFlags & 0x200) != 0)
          {
            userCoord2 = controlX;
            userCoord1 = (W-xPos0) >> 1;
            controlX += xPos0;
          }
          else
          {
            userCoord1 = controlX;
            userCoord2 = ((H-yPos0) >> 1);
            controlX += xPos0;
          }
        }
        // In the large scheme only ImageIcons are drawn at the doubled size; other icons keep
        // their natural size.
        if (largeIconScheme)
        {
          if (i instanceof ImageIcon)
            g.drawImage(((ImageIcon)i).getImage(), userCoord1+move, userCoord2+move, xPos0, yPos0, mi);
          else i.paintIcon(mi, g, userCoord1 + move, userCoord2 + move);
        }
        else i.paintIcon(mi, g, userCoord1 + move, userCoord2 + move);
      }
      // Style 0x10000000 adds flag 0x4000 to every text measurement and draw. With style 0x80000
      // the text is measured against the width left after the icon, and the char cast keeps only
      // the low 16 bits.
      if (txt!=null) {
        Font f = mi.getFont();
        int deltaL2L = (styleFlags & 0x10000000) != 0 ? 0x4000 : 0;
        int limit = -1;
        if ((styleFlags & 0x80000) != 0)
        {
          limit = (char)ComponentUtil2.measureAndTruncate(txt, f, W - controlX-4, deltaL2L | 0x20);
          txt = null;
        }
        // Centering over width W, or H under bit 0x200: with W=100, text 40 and controlX 20,
        // controlX becomes 20+(100-40-20)/2=40.
        if ((styleFlags & 0x30) != 0)
        {
          // centered text
          if (limit < 0)
          {
            limit=ComponentUtil2.measureAndTruncate(txt, f, 0, deltaL2L | 0x20);
            txt = null;
          }
          controlX += ((((optionFlags & 0x200) != 0) ? H : W) - limit - controlX) >> 1;
        }
        else
        {
          if (i!=null)
            controlX+=4;
          else controlX=textX+2;
          if (isCustomItem && (styleFlags & 0x20000000) != 0)
            controlX += 16;
        }
        g.setColor(flatCol);
        // limit is reused as the drawText flag word, with the mnemonic in the high 16 bits.
        limit = deltaL2L | (mi.getMnemonic() << 16);
        if ((optionFlags & 0x200) != 0)
        {
            // Along the height the text is centered horizontally by font size and placed at
            // y=controlX.
            ComponentUtil2.drawText(g, txt, (mi.getWidth() - f.getSize()) / 2, controlX + move, mi, limit | 1);
        }
        else
        {
          if (((styleFlags & 0x200000)!=0) && mi.hasEnabledListener() && ((optionFlags & 0x42) == 2))
            limit |= 0x80;
          ComponentUtil2.drawText(g, txt, controlX + move, (mi.getHeight() - ComponentUtil2.getTextHeight(f, 0)) / 2, mi, limit);
        }
      }
  }

  /**
   * Lays out check, icon, text, accelerator and arrow of the item. Without bounds only the
   * size results are stored in layoutBounds and textBounds.
   * Returns the text, this if the text was truncated, or null if there is no text.
   */
  private Object layoutItem(MenuButton mi, Font f, Icon navIcon, int textRowHeight, final String acceleratorText, Rectangle bounds)
  {
    // itemIndexH is the plain text height; textH grows to the HTML height and to the row height.
    int itemIndexH = ComponentUtil2.getTextHeight(f, 0), textH = itemIndexH, htmlHeight = itemIndexH, htmlWidth = 0;
    View htmlView = null;
    String qT = mi.getText();
    int textJ;

    Object paramedText;
    if (qT != null && qT.length() != 0)
    {
      paramedText = qT;
      htmlView = (View)mi.getClientProperty(BasicHTML.propertyKey); // html
      if (htmlView != null)
      {
        htmlWidth = (int)htmlView.getPreferredSpan(View.X_AXIS);
        htmlHeight = (int)htmlView.getPreferredSpan(View.Y_AXIS);
        if (textH < htmlHeight)
          textH = htmlHeight;
      }
    }
    else
    {
      qT = null;
      paramedText = null;
    }

    int optionFlags = mi.optionFlags;
    int styleFlags = mi.styleFlags;

    if (textH < textRowHeight)
      textH = textRowHeight;
    // textJ is the full row height: textH plus the insets, plus 4 more for theme items.
    textJ = textH;
    Insets ins = mi.getInsets();
    if (ins != null)
    {
      textJ += ins.top + ins.bottom;
      if ((styleFlags & 0x40000000) != 0)
        textJ += 4;
    }
    // When the font is at least as tall as the row, the row gains 4 plus the difference. Example:
    // 18 over 16 adds 6, and in the painting pass the bounds shift down 3 and lose 6 in height.
    if (itemIndexH >= textRowHeight)
    {
      int dzT = 4 + itemIndexH - textRowHeight;
      textJ += dzT;
      if (bounds != null)
      {
        bounds.y += dzT >> 1;
        bounds.height -= dzT;
      }
    }
    acceleratorWidth = (acceleratorText==null)? 0 : ComponentUtil2.measureAndTruncate(acceleratorText, f, 0, 768);
    int scC = 0;

    // The check mode matches paintMenuItem's; mode 32 removes the icon column.
    int varI = (mi instanceof SubMenu) ? 0: (optionFlags & 0x30);
    if (varI != 32)
    {
      // The icon column is kept unless the item is a theme item with style 0x20000 and neither the
      // passed icon nor the item's own icon exists. It is at least textJ wide.
      if ((styleFlags & 0x40000000) == 0 || (styleFlags & 0x20000) == 0
        || navIcon != null || (navIcon = mi.getIcon()) != null)
      {
        if (navIcon != null)
          scC = navIcon.getIconWidth();
        if (scC < textJ)
          scC = textJ;
      }
    }
    int scE = (varI!=0) ? textJ : 0;
    int arrowW = 0;
    if (mi instanceof SubMenu)
      arrowW = Math.max(textRowHeight, htmlHeight) / 2 | 1;
    // Everything except text and accelerator. Example: icon column 22, no check and no arrow give
    // 22+4+4+6=36, and text adds 4 more.
    int extraZone = (scE > 0 ? scE : 0) + (scC > 0 ? scC : 0) + 4 + 4 + (arrowW > 0 ? arrowW : 6);
    if (paramedText!=null)
      extraZone += 4;
    if (bounds != null)
    {
      int width = bounds.width;
      int space = width - extraZone - acceleratorWidth;
      // HTML text is clipped to the free space. Plain text is measured against it, and in this
      // pass this is returned in place of the string.
      if (paramedText != null)
      {
        if (htmlView != null)
        {
          if (htmlWidth > space)
            htmlWidth = space;
        }
        else
        {
          varI = (styleFlags & 0x10000000) != 0 ? 0x4420 : 0x420;
          htmlWidth = (char)ComponentUtil2.measureAndTruncate(qT, f, space, varI);
          paramedText = this;
        }
      }
      // Because paintMenuItem passes layoutBounds itself as bounds, yH already includes the
      // vertical shift made above. Columns are placed left to right from one pixel left of the
      // inset.
      int xW = layoutBounds.x - 1, yH = layoutBounds.y;
      if ((styleFlags & 0x40000000) != 0)
        yH += 2;

      if (scE > 0)
      {
        checkX = xW;
        xW += scE;
      }
      if (scC > 0)
      {
        iconX = xW;
        xW += scC;
      }
      if (htmlWidth > 0)
      {
        textBounds.x = 4 + xW;
        textBounds.y = yH + (textH - htmlHeight) / 2; // center text vertically
        textBounds.width  = htmlWidth;
        textBounds.height = htmlHeight;
      }

      // The arrow box is an odd third of the row height, right-aligned 4 pixels from the edge and
      // centered vertically.
      if (arrowW > 0)
      {
        int nNub = (textJ/3)|1;
        arrowBounds.x = width-4-arrowW;
        arrowBounds.y = yH + (textJ-nNub) / 2;
        arrowBounds.width = arrowW;
        arrowBounds.height = nNub;
      }
      if (acceleratorWidth > 0)
      {
        acceleratorX = width - 4 - acceleratorWidth;
        acceleratorY = yH + (textH - itemIndexH) / 2;
      }
    }
    else
    {
      // The sizing pass reports the non-text width including insets, the unclipped text width and
      // the row height.
      if (ins != null)
        extraZone += ins.left+ins.right;
      if (paramedText!=null && htmlWidth==0)
        htmlWidth = ComponentUtil2.measureAndTruncate(qT, f, 0, 32);
      layoutBounds.width = extraZone;
      textBounds.width = htmlWidth;
      textBounds.height = textJ;
    }
    return paramedText;
  }

  /**
   * An HTML view paints itself into the rectangle. Otherwise the color is set only when the item
   * is enabled, so disabled text keeps the current color.
   */
  protected void paintText(Graphics g, MenuButton mi, String text, Rectangle textRect, Color UIColor, Color backgroundColor)
  {
    View v = (View)mi.getClientProperty(BasicHTML.propertyKey);
    if (v!=null)
    {
    	v.paint(g, textRect);
      return ;
    }
    if (mi.isEnabled())
      g.setColor(((mi.optionFlags & 8) != 0) ? UIColor : backgroundColor);
    ComponentUtil2.drawText(g, text, textRect.x, textRect.y, mi, mi.getMnemonic() << 16);
  }


  // --- MouseListener ---

  public void mouseClicked(MouseEvent event)
  { }

  /**
   * Acts only for enabled flat items, and only on a popup trigger or, with style 0x8000000, a
   * primary press. Style 0x20000 stops before the pressed bit is set.
   */
  public void mousePressed(MouseEvent event)
  {
    MenuButton mi = (MenuButton) event.getSource();
    if ((mi.optionFlags & 0x8000) != 0 && mi.isEnabled() &&
     (ComponentUtil2.isPopupTrigger(event) || ((mi.styleFlags & 0x8000000) != 0 && ComponentUtil2.isPrimaryPress(event))))
    {
       if ((mi.optionFlags & 0x40) != 0)
       {
         int newfocus = mi.isInMenuContainer() ? 0 : -2;
         mi.navigateTo(newfocus);
         mi.updateOptionFlags(-65);
       }
      if ((mi.styleFlags & 0x20000) != 0)
      {
          return;
      }
      mi.updateOptionFlags(1);
      // Navigation is forwarded only while menuState bit 0x80 is clear, the same guard that
      // mouseEntered and mouseMoved use.
      if ((mi.styleFlags & 0x8000000) != 0 && (MenuButton.menuState & 0x80)==0)
      {
        MenuSelectionHandler.handleNavigation(null, mi, mi, 0, MouseEvent.MOUSE_PRESSED);
      }
    }
  }

  /**
   * Clears the pressed bit and hands the release to the selection handler, unless style 0x20000 is
   * set.
   */
  public void mouseReleased(MouseEvent event)
  {
    MenuButton pointerSource = (MenuButton)event.getSource();
    if ((pointerSource.styleFlags & 0x20000) != 0)
      return ;
    pointerSource.updateOptionFlags(-2);
    MenuSelectionHandler.handleMouseDispatch(pointerSource, event, ComponentUtil2.isPopupTrigger(event));
  }

  /**
   * Ordinary items schedule help and update navigation at once. Flat items react only when enabled
   * and active in the selection handler.
   */
  public void mouseEntered(MouseEvent event)
  {
    MenuButton mi = (MenuButton)event.getSource();
    if ((mi.optionFlags & 0x8000) == 0) // UI unmanaged
    {
      ComponentUtil2.scheduleHelp(mi, 750, null);
      mi.updateOptionFlags(-65);
      mi.navigateTo(mi.isEnabled() ? 0 : -1);
      return ;
    }
    if (mi.isEnabled() && MenuSelectionHandler.sharedInstance.isActiveFor(mi))
    {
      int outFlags = mi.openSubMenu(true);
      // The 0x1c00 mask covers the three standard button-down bits of getModifiersEx. With a
      // button down outside a menu container, a negative openSubMenu result ends handling here.
      if (!mi.isInMenuContainer() && (event.getModifiersEx() & 0x1c00) != 0) // a mouse button is down
      {
        if ((mi.optionFlags & 1)!=0)
          mi.updateOptionFlags(-65);
        if (outFlags < 0)
          return;
      }

      if (mi.isInMenuContainer() && (MenuSelectionHandler.selectionDepth >0))
        mi.navigateTo(0);
      else
      {
        mi.navigateTo(-2);
        // The active item is cleared when this item is not showing or when openSubMenu returned
        // bit 0x100000.
        if (!mi.isShowing() || (outFlags > 0 && (outFlags & 0x100000) != 0))
          MenuSelectionHandler.setActiveItem(null, -1);
      }
      if (outFlags >= 0)
        MenuButton.menuState &= ~2;
      mi.updateOptionFlags(-65);
      if ((mi.styleFlags & 0x8000000) != 0 && (MenuButton.menuState & 0x80)==0)
        MenuSelectionHandler.handleNavigation(null, null, mi, 0, MouseEvent.MOUSE_ENTERED);
    }
  }

  /**
   * Flat items leave navigation only while enabled and active. An ordinary item stops its help
   * timer and, unless it is a sub-menu whose popup is showing, navigates to -1.
   */
  public void mouseExited(MouseEvent event)
  {
    MenuButton mo = (MenuButton)event.getSource();
    if ((mo.optionFlags & 0x8000) != 0) // UI managed
    {
      if (mo.isEnabled() && MenuSelectionHandler.sharedInstance.isActiveFor(mo))
        mo.navigateTo(mo.isInMenuContainer() ? -1 : -2);
    }
    else
    {
      ComponentUtil2.startHelpTimer(null, 0);
      // a menu whose popup is open stays selected while the pointer moves into the popup
      if (!(mo instanceof SubMenu && ((SubMenu)mo).isPopupVisible()))
        mo.navigateTo(-1);
    }
  }

  // --- MouseMotionListener ---

  public void mouseDragged(MouseEvent e)
  {
   	// Every drag goes to the shared selection handler, whatever the item's flags.
   	MenuSelectionHandler menuBar=MenuSelectionHandler.getInstance();
   	menuBar.processMouseEvent(e);
  }

  /**
   * Style 8 forwards moves to the tooltip manager. Style 0x8000000 repeats the hover navigation
   * that mouseEntered sends while option bit 2 and menuState bit 0x80 are clear.
   */
  public void mouseMoved(MouseEvent event)
  {
    MenuButton mi = (MenuButton)event.getSource();
    if ((mi.styleFlags & 8) != 0)
      TooltipManager.dispatchMouseEvent(event);
    if ((mi.styleFlags & 0x8000000) != 0 && (mi.optionFlags & 2) == 0)
    {
      if ((MenuButton.menuState & 0x80)==0)
        MenuSelectionHandler.handleNavigation(null, null, mi, 0, MouseEvent.MOUSE_ENTERED);
    }
  }

  // PropertyChangeListener

  public void propertyChange(PropertyChangeEvent e)
  {
    // Keeps the HTML view in step with text changes, since sizing and painting read it from the
    // client property.
    MenuButton mi = (MenuButton)e.getSource();
    if (e.getPropertyName().equals(AbstractButton.TEXT_CHANGED_PROPERTY)) // text
      BasicHTML.updateRenderer(mi, mi.getText());
  }
}
