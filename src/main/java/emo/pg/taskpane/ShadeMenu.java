/*
 * A colour chooser button that also offers three non-colour choices, shown as hideMode 2, 3 and 4;
 * a hideMode of -1 means a colour is chosen. getSelectedIndex returns hideMode, not the colour
 * index. While a hide mode is active, paintCustom writes its status text. In compact mode only the
 * colour palette and the more-colours item appear, and item clicks go straight to the superclass.
 */
package emo.pg.taskpane;

import app.solid.image.Palette;
import app.ui.fill.StandardColors;
import app.ui.ColorChooserButton;
import app.ui.ColorPalette;
import app.ui.WindowKeyHandler;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.ThemeManager;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * 更改遮蔽菜单按钮类
 */
public final class ShadeMenu extends ColorChooserButton
{
    /**
     * -1 means a colour, not a hide mode, is selected.
     */
    private int hideMode = -1;
    private String statusText; //显示状态文本
    private FontMetrics metrics;
    private boolean compact;

    public ShadeMenu(int action, boolean compactMode)
    {
        super(action, 0);
        compact = compactMode;
        setTextAndMnemonic("其他颜色(M)...", null, 'M');
    }

    /**
     * 设置是否需要隐藏
     * @param mode
     */
    public void setHideMode(int mode)
    {
        // Modes 0 and 1 both mean a colour; a value outside 0-4 leaves the state unchanged but
        // still repaints.
        switch (mode) {
            case 0:
            case 1:
                hideMode = -1;
                statusText = null;
                break;
            case 2:
                //不变暗
                hideMode = 2;
                statusText = "不变暗";
                break;
            case 3:
                //播放动画后隐藏
                hideMode = 3;
                statusText = "播放动画后隐藏";
                break;
            case 4:
                //下次单击后隐藏
                hideMode = 4;
                statusText = "下次单击后隐藏";
                break;
            default:
                break;
        }

        repaint();
    }

    public void setShade(Color color, int gridXindex)
    {
        // The index is always stored; the colour is stored only when the index is negative, which
        // is the case in which showMenu and the popup use it.
        this.selectedIndex = gridXindex;
        if (selectedIndex < 0)
            this.selectedColor = color;
    }

    @Override
    protected void paintCustom(Graphics g, Rectangle rect)
    {
        // Drawn 10 px below the top of the rectangle; nothing is drawn in colour mode.
        if (statusText != null) {
            g.setColor(ThemeManager.windowTextColor);
            g.drawString(statusText, rect.x, (rect.y + 10));
        }
    }

    public void showMenu(Palette pal)
    {
        setColorChoices(pal.getColors(), StandardColors.colorNames, selectedIndex);
    }

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        // Events from menu items come here; events from the button itself either open the popup or
        // build the menu below.
        if (source != this) {
            if (compact) {
                super.actionPerformed(evt);
            }
            else {
                // The item's groupIndex selects the action; 42, 51 and 52 set the same states as
                // setHideMode 2, 3 and 4.
                int dst = ((MenuButton)source).groupIndex;
                if (dst == 42) {
                    //不变暗
                    hideMode = 2;
                    statusText = "不变暗";
                }
                else if (dst == 51) {
                    //播放动画后隐藏
                    hideMode = 3;
                    statusText = "播放动画后隐藏";
                }
                else if (dst == 52) {
                    //下次单击后隐藏
                    hideMode = 4;
                    statusText = "下次单击后隐藏";
                }
                else if (dst == 41) {
                    //其他颜色
                    Color tmp = (Color)WindowKeyHandler.sendToHandler(null, 26, new Object[] { ComponentUtil2.getOwnerWindow(this), getDisplayColor() });
                    // Only a non-null Color replaces the selection; it clears the hide mode and is
                    // marked custom with index -1. Both outcomes return without reaching the
                    // shared repaint.
                    if (tmp != null) {
                        hideMode = -1;
                        statusText = null;
                        selectedColor = tmp;
                        selectedIndex = -1;
                        repaint();
                    }
                    return;
                }
                else {
                    // Any other item is a palette colour: the hide mode is cleared and the
                    // superclass records the choice.
                    hideMode = -1;
                    statusText = null;
                    super.actionPerformed(evt);
                    return;
                }

                repaint();
            }

            return;
        }
        else if (evt.getID() == 0) {
            showPopupFor(this);
            return;
        }

        // 创建菜单项列表
        MenuButton none = MenuButton.createFull(text, null, tooltip, 0x2900 | mnemonicChar, 32768, 256);
        // The first item reuses the button's own text and tooltip.
        none.addActionListener(this);

        MenuButton sep2 = MenuButton.createFull("不变暗(D)", null, null, 10820, 32768, 256);
        sep2.addActionListener(this);

        MenuButton sep3 = MenuButton.createFull("播放动画后隐藏(A)", null, null, 13121, 32768, 256);
        sep3.addActionListener(this);

        MenuButton sep4 = MenuButton.createFull("下次单击后隐藏(H)", null, null, 13384, 32768, 256);
        sep4.addActionListener(this);

        // The current colour is passed only when it is a custom one (index below zero).
        Color ch = null;
        if (selectedIndex < 0)
            ch = selectedColor;

        // Compact mode passes only the first item, and the hide-mode items are left out.
        ColorPalette.createMenuGroup(this, null, null, null, this, ch,
                (compact ? none : new Object[] { none, sep2, sep3, sep4 }),
                (selectedIndex < 0 ? 255 : 1)).addStandardColors(this, 0, colorChoices, colorNames, selectedIndex);
    }

    @Override
    public int getSelectedIndex()
    {
        // Callers see -1 for every colour selection and 2-4 for the hide modes.
        return hideMode;
    }

}
