package emo.system.toolbar;

import app.ui.ToolbarButton;
import app.ui.MenuButton;
import app.ui.MenuSelectionHandler;
import app.ui.BasePanel;
import app.ui.PopupMenuPanel;
import app.ui.ThemeManager;
import app.ui.CommandAction;
import app.ui.ComponentUtil2;

import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.MenuHandler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.MenuElement;

public class ToolbarMenuItem extends BasePanel implements ActionListener {
    private MenuOption option;
    private CommandAction action;
    protected MenuButton menuButton;
    private int flags;
    private String text;
    private int textWidth;
    private Object[] items;
    private int[] sizeCache;
    private int[] itemAlign;
    private int[] itemMode;
    private Object[] components;
    private Object[] lazyComponents;
    private int[] itemSizes;
    private int layoutColumns;
    protected int selectedState;
    private boolean hidden;
    private boolean collapsed;
    private boolean wantCollapsed;
    private int layoutFlags;
    private int[] layoutBounds;
    private boolean topLevel;
    private MenuHandler context;
    private boolean armed;
    private int[] itemTypes;
    private int[] itemSpans;
    private int[] itemStates;
    private int[] itemKinds;
    private int cachedWidth;
    private Object[] itemIcons;

    public ToolbarMenuItem(MenuHandler ctx, MenuOption opt, boolean top) {
        super();
        this.context = ctx;
        this.topLevel = top;
        this.option = opt;
        this.flags = opt.flags;
        this.layoutColumns = ((this.flags & 8192) == 0 ? 3 : 2);
        this.text = ComponentUtil2.stripHelpSuffix(opt.getText(2), 7);
        if (this.text != null) {
            this.textWidth = ComponentUtil2.measureAndTruncate(this.text, ThemeManager.labelFont, 0, 0);
        }
        byte imgHint = (byte) opt.layoutHint;
        if (imgHint == 0) {
            imgHint = (byte) opt.getAttribute('\u0012');
        }
        this.layoutFlags = imgHint;
        Action act = opt.getAction();
        if (act instanceof CommandAction && (this.flags & 2048) != 0) {
            this.action = (CommandAction) act;
            this.action.addListener(this);
            this.hidden = opt.isHidden(ctx, null);
            if (opt.commandId >= '\u7ff0') {
                act = null;
            }
        }
        if (act != null) {
            MenuButton b = new MenuButton(null, ctx.getIcon(5308), 32768, 1140850824);
            b.stateFlags |= (top ? 9216 : 1024);
            this.menuButton = b;
            b.dataSource = opt;
            b.setAction(act);
            b.groupIndex = opt.commandId;
            add(b);
            this.textWidth += 20;
        }
        int uiFlag = opt.getUiFlags();
        Object[] vals = MenuItemData.resolveValues(opt.createButtons(0), ctx, -1, 256);
        int len = vals != null ? vals.length : 0;
        this.items = vals != null ? vals : new Object[0];
        this.itemAlign = new int[len];
        this.itemMode = new int[len];
        this.itemKinds = new int[len];
        this.itemIcons = new Object[len * 2];
        int flagBase = ctx.getFlag() << 16;
        for (int i = 0; i < len; ++i) {
            Object val = vals[i];
            if (val == "") continue;
            if (val instanceof Integer) {
                int c = (Integer) val;
                // group start / group end markers
                if (c == 251658239 || c == 520093695) continue;
            }
            Object resolved = MenuItemData.resolveValue(val, ctx, uiFlag, flagBase | 16640, 0);
            Object entry;
            if (resolved instanceof MenuItemData) {
                MenuItemData mid = (MenuItemData) resolved;
                int align = mid.layoutHint & 0xff;
                if (align == 0) {
                    align = (byte) mid.getAttribute('\u0012');
                }
                int mode = -1;
                int btnTp = mid.flags & 15;
                int menuMode = (mid.flags & 16) == 0 ? 0 : mid.findValue('\u0004');
                if (menuMode == 1) {
                    mode = 1;
                } else if ((btnTp & 8) == 0) {
                    if (menuMode == 2) {
                        mode = 514;
                    }
                } else if (btnTp == 12) {
                    MenuItemData ref = this.findMenuData(mid);
                    if (ref != null) {
                        mid = ref;
                    } else {
                        mode = 515;
                    }
                } else if (menuMode == 5) {
                    mode = 0;
                }
                if (mode < 0) {
                    mode = mid.extFlags & 12288;
                    mode = mode == 12288 ? 2 : (mode == 4096 ? 514 : 3);
                }
                this.itemKinds[i] = 256 | mode;
                if ((align & 15) == 0 && mode < 3) {
                    if (mode == 0) {
                        if (mid.preferredWidth >= 0) {
                            align |= 7;
                            menuMode = 1;
                        }
                    } else if (mode == 1) {
                        align |= 3;
                    } else if (mid.preferredWidth >= 0) {
                        align |= 1;
                    }
                }
                this.itemMode[i] = menuMode;
                this.itemAlign[i] = align;
                entry = resolved;
            } else if (resolved == null && val instanceof Integer && (short) ((Integer) val).intValue() == -1) {
                entry = null;
            } else {
                entry = resolved instanceof Component ? resolved : "";
            }
            vals[i] = entry;
        }
        this.enableEvents(48L);
    }

    private ToolbarMenuItem(ToolbarMenuItem p) {
        super();
        this.text = p.text;
        this.textWidth = p.textWidth;
        this.components = p.components;
        p.measureItems();
        this.setPreferredSize(new Dimension(p.addItemsTo(this), 98));
    }

    @Override
    public void dispose() {
        if (this.option != null) {
            if (this.action != null) {
                this.action.removeListener(this);
            }
            this.itemIcons = null;
            this.removeItemsFrom(-1);
        }
    }

    private void removeItemsFrom(int from) {
        int len = this.components != null ? this.components.length : 0;
        int to = from < 0 ? len : from;
        for (int i = from < 0 ? 0 : from; i < len && i <= to; ++i) {
            Object btn = this.components[i];
            if (!(btn instanceof Component)) continue;
            Container p = ((Component) btn).getParent();
            if (p != null) {
                p.remove((Component) btn);
            }
            if (!(btn instanceof MenuButton) || ((MenuButton) btn).stateFlags == -1) continue;
            ((MenuButton) btn).recycle();
        }
    }

    @Override
    protected void addImpl(Component comp, Object args, int index) {
        if (comp != this) {
            super.addImpl(comp, args, index);
            return;
        }
        int bId = index >> 8;
        if ((byte) index != 10 || this.action == null || bId >= 0 && bId != this.option.commandId) {
            return;
        }
        boolean h = args != null && this.option.isHidden(null, args);
        if (h != this.hidden) {
            this.hidden = h;
            this.sizeCache = null;
            this.revalidate();
        }
    }
    
    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (this.collapsed && e.getID() == 501) {
            if (!this.armed && ComponentUtil2.isPopupTrigger(e)) {
                ToolbarButton btn = new ToolbarButton(this, 0, 98, 25 | this.getWidth() << 16, 3085);
                btn.stateFlags |= 12290;
                btn.styleFlags |= 1073741824;
                btn.attachOwner(this);
                btn.add(new ToolbarMenuItem(this));
                int index = this.components != null ? this.components.length : 0;
                while (index-- > 0) {
                    if (!(this.components[index] instanceof Component)) continue;
                    this.components[index] = null;
                }
                btn.showAt(null, 0, 0);
            }
            this.armed = false;
        }
        super.processMouseEvent(e);
    }

    public void actionPerformed(ActionEvent e) {
        Object arg = e != null ? e.getSource() : null;
        if (e == null) {
            this.sizeCache = null;
            this.revalidate();
        } else if (arg instanceof Object[]) {
            Object[] info = (Object[]) arg;
            if (info[2] == this && ComponentUtil2.isPopupTrigger((MouseEvent) info[1])) {
                this.armed = true;
            }
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        int width = this.getWidth();
        int height = this.getHeight();
        ButtonPainter judge = ButtonPainter.obtain(width, height);
        int border = judge.mixColor(-4801857, 80);
        if (this.option != null) {
            if (this.selectedState != 0) {
                MenuElement last = MenuSelectionHandler.sharedInstance.getLastElement();
                if (last instanceof Component) {
                    Component p = (Component) last;
                    while (p != null) {
                        if (p == this) {
                            last = null;
                            break;
                        }
                        if (p instanceof MenuElement) {
                            if (p instanceof PopupMenuPanel) {
                                Component q = this;
                                while (q != null) {
                                    if (q == p) {
                                        last = null;
                                        break;
                                    }
                                    q = q.getParent();
                                }
                                break;
                            }
                            if (p != last) {
                                break;
                            }
                        }
                        p = p.getParent();
                    }
                }
                if (last == null) {
                    judge.fillGradient(1, 0, width - 2, height, -1, -2169620);
                }
            }
            judge.fillGradient(width - 1, 2, 1, height - 3, border, -4801857);
            judge.color = -1;
            judge.drawLine(0, 0, 0, height - 2);
            judge.drawLine(width - 2, 0, width - 2, height - 2);
            judge.drawLine(0, height - 1, width - 1, height - 1);
        }
        if (!this.collapsed) {
            Object[] sects = this.components;
            int index = sects != null ? sects.length : 0;
            while (index-- > 0) {
                if (!(sects[index] instanceof int[])) continue;
                int[] end = (int[]) sects[index];
                int c = end[2] - end[1];
                judge.drawSeparator(end[0], end[1], 1, c, c / 2, border, -4801857, -4801857, border);
            }
        }
        judge.paintTo(g, 0, 0);
        if (this.collapsed) {
            int w = ComponentUtil2.paintShortcutText(g, ThemeManager.currentFont, this.text, ThemeManager.currentFont, width, 7);
            ComponentUtil2.paintArrow(g, 62, (w == 0 ? width : width + w) / 2, 3, 0, null);
        } else if (this.text != null) {
            g.setColor(Color.darkGray);
            ComponentUtil2.drawText(g, this.text, (width - this.textWidth) / 2, height - 16, ThemeManager.labelFont, 0);
        }
    }

    private int addItemsTo(BasePanel owner) {
        int targetFlag;
        if (this.menuButton != null && this.menuButton.getParent() != owner) {
            if (owner == this) {
                targetFlag = this.menuButton.layoutFlags & -33554433;
            } else {
                targetFlag = this.menuButton.layoutFlags | 33554432;
            }
            this.menuButton.layoutFlags = targetFlag;
            this.menuButton.optionFlags &= -4;
            owner.add(this.menuButton);
        }
        Object[] entries = this.items;
        int count = entries != null ? entries.length : 0;
        int step = 0;
        while (step < count) {
            Object entry = entries[step];
            if (entry instanceof MenuItemData) {
                entry = this.resolveItem(step, entry, (byte) this.itemTypes[step]);
            } else {
                this.components[step] = entry;
            }
            if (entry instanceof Component) {
                if (entry instanceof MenuButton) {
                    MenuButton actor = (MenuButton) entry;
                    actor.stateFlags = this.topLevel ? (actor.stateFlags |= 8192) : (actor.stateFlags &= -8193);
                    actor.stateFlags |= 1024;
                    this.itemSizes[step] = actor.getCount();
                }
                if (((Component) entry).getParent() != owner) {
                    owner.add((Component) entry);
                }
            }
            ++step;
        }
        return this.layoutItems(true);
    }

    public int computeLayout(int bx, int step) {
        Object[] arr = this.items;
        if (this.hidden || arr == null) {
            return 0;
        }
        int size = arr.length;
        if (bx == Integer.MAX_VALUE) {
            boolean collpase = this.wantCollapsed;
            if (collpase != this.collapsed) {
                if (collpase) {
                    this.removeAll();
                }
                this.collapsed = collpase;
            }
            if (collpase) {
                return this.cachedWidth;
            }
            return this.addItemsTo(this);
        }
        if (this.sizeCache == null) {
            this.sizeCache = new int[size * 4];
            int i = size * 4;
            while (i-- > 0) {
                this.sizeCache[i] = -1;
            }
            if (this.itemTypes == null) {
                this.itemTypes = new int[size];
                this.itemSizes = new int[size];
                this.itemStates = new int[size];
                this.itemSpans = new int[size];
                this.components = new Object[size];
                this.lazyComponents = new Object[size];
            }
        }
        if (bx < 0) {
            this.wantCollapsed = false;
            this.cachedWidth = this.measureItems();
            return this.cachedWidth;
        }
        int rest = this.layoutFlags >> 4 & 15;
        if (bx < rest || this.cachedWidth <= this.textWidth + (this.menuButton == null ? 8 : -12)) {
            return 0;
        }
        int index = 0;
        while (index < size) {
            int term = this.itemTypes[index];
            if (term > 0) {
                int sp = (byte) term;
                // next smaller presentation allowed by the alignment bits
                while (sp++ < 3 && (this.itemAlign[index] & 1 << 3 - sp) == 0) {
                }
                this.itemSpans[index] = sp <= 3 ? sp : 0;
            }
            ++index;
        }
        boolean any = false;
        boolean acc = false;
        index = size;
        block6: while (index-- > 0) {
            if (this.itemTypes[index] != 256 || bx < rest + (this.itemAlign[index] >> 4)) continue;
            Object panel = this.resolveItem(index, arr[index], -1);
            if (!(panel instanceof BasePanel)) continue;
            int in = this.measureItem(index, arr[index], 0, false);
            int w;
            do {
                ((BasePanel) panel).add((BasePanel) panel, this.itemSizes, index);
                if (in == this.itemSizes[index]) continue block6;
                in = this.itemSizes[index];
                acc = true;
                w = this.layoutItems(false);
            } while (this.cachedWidth - w < step);
            this.cachedWidth = w;
            return w;
        }
        index = size;
        while (index-- > 0) {
            int span = this.itemSpans[index];
            if (span <= 0) continue;
            int align = this.itemAlign[index] >> 4;
            byte mode = (byte) this.itemTypes[index];
            int pend = 0;
            if (mode == 1) {
                int follow = 0;
                int j = index + 1;
                while (j < size) {
                    if ((byte) this.itemTypes[j] == 2) {
                        ++follow;
                        ++j;
                        continue;
                    }
                    if (arr[j] != null) {
                        follow = 0;
                    }
                    break;
                }
                if (follow != 2) {
                    int k = index;
                    while (k-- > 0 && pend < 2 && mode == (byte) this.itemTypes[k] && align == this.itemAlign[k] >> 4 && span == this.itemSpans[k]) {
                        ++pend;
                    }
                    if (pend == 0) continue;
                    boolean sized = false;
                    for (int i = index + 1; i < size && arr[i] != null; i++) {
                        if (!(arr[i] instanceof Integer) && this.itemSizes[i] > 0) {
                            sized = true;
                            break;
                        }
                    }
                    if (!sized) {
                        pend = 1;
                    } else if (pend == 1 && (byte) span == 2) {
                        continue;
                    }
                }
            } else if (mode == 2 && (byte) span == 3 && (this.flags & 4096) == 0) {
                int sum = this.layoutBounds[index * 4];
                int k = index;
                while (k-- > 0 && pend < 2 && sum == this.layoutBounds[k * 4] && mode == (byte) this.itemTypes[k] && align == this.itemAlign[k] >> 4 && span == this.itemSpans[k]) {
                    ++pend;
                }
            }
            any = true;
            byte sub = (byte) span;
            if (bx >= rest + align + sub) {
                this.itemSizes[index] = this.measureItem(index, (MenuItemData) arr[index], sub, false);
                while (pend-- > 0) {
                    --index;
                    this.itemSizes[index] = this.measureItem(index, (MenuItemData) arr[index], sub, false);
                }
                acc = true;
                int w = this.layoutItems(false);
                if (this.cachedWidth - w >= step) {
                    this.cachedWidth = w;
                    return w;
                }
            }
        }
        if (!any && !this.wantCollapsed && bx >= rest + 4) {
            int w = 35;
            if (this.text != null) {
                int tw = ComponentUtil2.paintShortcutText(null, null, this.text, ThemeManager.currentFont, 0, 7);
                if (tw > w) {
                    w = tw;
                }
            }
            if (w < this.cachedWidth - 8) {
                this.wantCollapsed = true;
                this.cachedWidth = w + 4;
                return this.cachedWidth;
            }
        }
        int w;
        if (acc) {
            this.cachedWidth = w = this.layoutItems(false);
        } else {
            w = 0;
        }
        return w;
    }

    private int measureItems() {
        Object[] arr = this.items;
        int length = arr.length;
        for (int index = 0; index < length; index++) {
            int size = -1;
            int term = this.itemKinds[index];
            Object data = arr[index];
            if (term > 0) {
                size = this.measureItem(index, (MenuItemData) data, (byte) term, true);
            } else if (data == null) {
                size = 5;
            } else if (data instanceof Integer) {
                size = (Integer) data;
            }
            this.itemSizes[index] = size;
        }
        return this.layoutItems(false);
    }

    private Object resolveItem(int index, Object data, int h) {
        if (h < 0) {
            Object temp = this.lazyComponents[index];
            if (temp == null) {
                temp = ((MenuItemData) data).createComponent(this.context, null, 513, 0);
                this.lazyComponents[index] = temp;
            }
            return temp;
        }
        int state = this.itemStates[index];
        Object comp = this.components[index];
        if (state < 256 || (byte) state != h || comp == null) {
            this.itemStates[index] = h | 256;
            if (h == 0) {
                comp = this.resolveItem(index, data, -1);
            } else {
                MenuItemData menu = (MenuItemData) data;
                Object sicon = this.itemIcons[index * 2 + (this.itemMode[index] == 1 && h >= 2 ? 1 : 0)];
                int kind = this.itemKinds[index];
                comp = menu.createComponent(this.context, sicon, 513, (h == (byte) kind ? 0 : h << 8) | (sicon == null && (kind & 512) != 0 ? 4096 : 0));
                if ((menu.flags & 0x40000) != 0) {
                    this.itemIcons[index * 2] = this.itemIcons[index * 2 + 1] = null;
                }
            }
            if (comp != this.components[index]) {
                this.removeItemsFrom(index);
                this.components[index] = comp;
            }
        }
        return comp;
    }

    private MenuItemData findMenuData(MenuItemData mip) {
        int idx = mip.findValue('\u0002');
        if (idx > 0) {
            Object mmi = this.context.getMenuData(idx, 0);
            if (mmi instanceof MenuItemData) {
                return (MenuItemData) mmi;
            }
        }
        return null;
    }

    // Returns the item size packed as width | height << 16.
    private int measureItem(int id, Object data, int subType, boolean force) {
        int rst = this.sizeCache[id * 4 + subType];
        this.itemTypes[id] = subType | 256;
        if (subType == 0 && (rst < 0 || force)) {
            data = this.resolveItem(id, data, -1);
            if (data instanceof BasePanel) {
                try {
                    ((BasePanel) data).add((BasePanel) data, this.sizeCache, -1);
                } catch (Throwable e) {
                }
            }
        }
        if (rst >= 0) {
            return rst;
        }
        if (subType == 0) {
            if (data instanceof Component) {
                Component comp = (Component) data;
                if (comp instanceof MenuButton) {
                    rst = ((MenuButton) comp).getCount();
                } else {
                    Dimension d = comp.getPreferredSize();
                    rst = d.width | d.height << 16;
                }
            }
        } else {
            MenuItemData mip = (MenuItemData) data;
            int flg = mip.flags;
            int btn = flg & 15;
            int mod = this.itemMode[id];
            MenuItemData src = btn == 12 ? this.findMenuData(mip) : mip;
            Icon iconObj = null;
            if (src != null && (this.itemKinds[id] & 512) == 0) {
                int iconFlag = mod == 1 && subType >= 2 ? 16384 : 0;
                int typ = id * 2 + (iconFlag == 0 ? 0 : 1);
                Object icon = this.itemIcons[typ];
                if (icon == null) {
                    this.itemIcons[typ] = icon = src.createIcon(this.context, iconFlag | 1, -1, null);
                }
                if (icon != null) {
                    iconObj = (Icon) icon;
                }
            }
            int iconWidth = iconObj != null ? iconObj.getIconWidth() : 0;
            String param = null;
            if (src != null && subType >= 1 && subType != 3) {
                param = src.getLabel(513, true, -1, null);
                if (param != null) {
                    param = param.length() == 0 ? null : ComponentUtil2.stripHelpSuffix(param, subType > 1 ? 15 : 7);
                }
            }
            if (subType == 1) {
                int w = 35;
                if (param != null) {
                    int tw = ComponentUtil2.paintShortcutText(null, null, param, ThemeManager.currentFont, 0, (btn & 8) == 0 ? 0 : 7);
                    if (tw > w) {
                        w = tw;
                    }
                }
                rst = w + 4 | 5111808;
            } else if ((btn & 8) == 0) {
                if (param != null) {
                    if (mod == 2) {
                        iconWidth += 16;
                    }
                    rst = iconWidth + (ComponentUtil2.measureAndTruncate(param, ThemeManager.currentFont, 0, 32) + (iconObj != null ? 8 : 4)) + 4 | 1 | 1441792;
                } else {
                    rst = 1441815;
                }
            } else if (btn == 12) {
                if (iconWidth != 0) {
                    iconWidth = 20;
                }
                if (param != null) {
                    iconWidth += ComponentUtil2.measureAndTruncate(param, ThemeManager.currentFont, 0, 0) + 2;
                }
                short size = (short) mip.preferredWidth;
                if (size < 0) {
                    size = (flg & 50331648) != 0 ? (short) 100 : (short) 0;
                }
                rst = iconWidth + size | 1638400;
            } else {
                int pad = btn != 13 && btn != 10 && btn != 11 ? 9 : 12;
                if (param == null) {
                    rst = pad + 23 | 1441792;
                } else {
                    int tw = iconWidth + (pad + (iconWidth != 0 ? 4 : 0) + ComponentUtil2.measureAndTruncate(param, ThemeManager.currentFont, 0, 32) + 4);
                    rst = tw + 4 | 1 | 1441792;
                }
            }
        }
        this.sizeCache[id * 4 + subType] = rst;
        return rst;
    }

    private int layoutItems(boolean operate) {
        if (this.hidden) {
            return 0;
        }
        boolean filt = (this.flags & 4096) != 0;
        Object[] arr = this.components;
        int size = arr != null ? arr.length : 0;
        int[] spec = this.itemSizes;
        int index = 0;
        while (index < size && filt) {
            if (spec[index] >> 16 >= 39 && !(this.items[index] instanceof Integer)) {
                filt = false;
            }
            ++index;
        }
        int[] bounds = this.layoutBounds;
        if (bounds == null && size > 0 && (operate || !filt)) {
            bounds = this.layoutBounds = new int[size * 4];
        }
        int siz = (char) (size == 0 ? 0 : (filt ? this.computeMinWidth() : this.layoutRows(operate ? null : bounds)));
        if (siz < this.textWidth) {
            siz = this.textWidth;
        }
        siz += 8;
        if (operate && size > 0) {
            int p0 = 4;
            if (filt) {
                this.layoutSegment(0, size, 0, 0, bounds, siz - 8);
            } else {
                this.layoutRows(bounds);
            }
            int offset = 0;
            int i = 0;
            while (i < size) {
                int itemSize = spec[i];
                if (itemSize == 5) {
                    if (bounds[offset + 3] != 0) {
                        int o = bounds[offset + 1] + 2;
                        arr[i] = new int[]{bounds[offset] + p0, o, o + bounds[offset + 3]};
                    }
                } else if (itemSize >= 0 && arr[i] instanceof Component) {
                    ((Component) arr[i]).setBounds(bounds[offset] + p0, bounds[offset + 1] + 2, bounds[offset + 2], bounds[offset + 3]);
                }
                ++i;
                offset += 4;
            }
        }
        if (operate && this.menuButton != null) {
            this.menuButton.setBounds(siz - 20, 80, 15, 15);
        }
        return siz;
    }

    private void offsetRows(int[] b, int i0, int i, int end) {
        int index = (i0 << 2) + 1;
        while (i0++ < i) {
            b[index] = b[index] + 13;
            index += 4;
        }
        while (i++ < end) {
            b[index] = b[index] + 19;
            index += 4;
        }
    }

    private void stretchButtons(int[] b, int i, int end, int w) {
        if (w <= 0 || (this.flags & 0x2000000) == 0) {
            return;
        }
        int index = (i << 2) + 2;
        while (i < end) {
            Object comp;
            if (b[index] > 0 && (comp = this.components[index / 4]) instanceof MenuButton && (((MenuButton) comp).stateFlags & 4) != 0) {
                b[index] = w;
            }
            ++i;
            index += 4;
        }
    }

    // Lays items out in columns of up to layoutColumns rows; 251658239 opens a group, 520093695 closes it.
    private int layoutRows(int[] bit) {
        int tw = 0;
        int rowWidth = 0;
        int rowi = 0;
        int th = 0;
        int glr = -1;
        int len = this.components.length;
        int r0 = -1;
        int r1 = -1;
        int rows = 0;
        boolean wrapped = false;
        boolean tall = false;
        for (int index = 0, offset = 0; index < len; index++, offset += 4) {
            int s = this.itemSizes[index];
            if (s <= 0) continue;
            int iw = (short) s;
            int ih = s >> 16;
            if (s == 251658239) {
                if (glr < 0) {
                    glr = index + 1;
                }
                continue;
            }
            if (s == 520093695) {
                int v = glr > 0 ? this.layoutSegment(glr, index, 0, 0, null, 32767) : 0;
                iw = v >> 16;
                ih = (char) v >> 8;
                if (iw == 0) {
                    glr = -1;
                    continue;
                }
            } else if (glr > 0) {
                continue;
            }
            if (s == 5) {
                ih = 79;
            }
            if (tall || rowi + ih > 78 || rows == this.layoutColumns) {
                if (bit != null) {
                    if (rows == 2) {
                        this.offsetRows(bit, r0, r1, index);
                    }
                    this.stretchButtons(bit, r0, index, rowWidth);
                }
                tw += rowWidth;
                rowWidth = 0;
                rowi = 0;
                rows = 0;
                tall = false;
                wrapped = true;
            }
            if (bit != null) {
                if (rows == 0) {
                    r0 = glr > 0 ? glr : index;
                } else if (rows == 1) {
                    r1 = glr > 0 ? glr : index;
                }
                if (s == 5) {
                    bit[offset] = tw + 2;
                    bit[offset + 1] = rowi + 4;
                    bit[offset + 3] = 74;
                } else if (glr > 0) {
                    iw = this.layoutSegment(glr, index, tw, rowi, bit, 32767) >> 16;
                } else {
                    bit[offset] = tw;
                    bit[offset + 1] = ih >= 60 && ih < 78 ? rowi + 4 : (ih > 26 ? rowi : rowi + (26 - ih) / 2);
                    bit[offset + 2] = iw;
                    bit[offset + 3] = ih;
                }
            }
            ++rows;
            glr = -1;
            if (rowWidth < iw) {
                rowWidth = iw;
            }
            int bottom = rowi + ih;
            if (th < bottom) {
                th = bottom;
            }
            rowi += ih >= 26 ? ih : 25;
            if (ih > 26) {
                tall = true;
            }
        }
        if (bit != null) {
            this.stretchButtons(bit, r0, len, rowWidth);
            if (rows == 2 && (!wrapped || this.layoutColumns == 2)) {
                this.offsetRows(bit, r0, r1, len);
            }
        }
        return tw + rowWidth | th << 16;
    }

    public int computeMinWidth() {
        int tw = 0;
        int cw = 0;
        int i = this.components.length;
        int glr = -1;
        int last = 0;
        int index = 0;
        while (index < i) {
            int cls = this.itemSizes[index];
            if (cls > 0) {
                int cx = (short) cls;
                if (cx < 0) {
                    if (cls == 251658239) {
                        glr = 0;
                        ++index;
                        continue;
                    }
                    if (glr > 0 && last == 5) {
                        glr -= 5;
                    }
                    cx = glr;
                    glr = -1;
                } else {
                    if (cls == 5) {
                        this.components[index] = null;
                        if (last == cls) {
                            ++index;
                            continue;
                        }
                    }
                    last = cls;
                }
                if (glr >= 0) {
                    if (glr > 0 || cls != 5) {
                        glr += cx;
                    }
                } else {
                    tw += cx;
                    if (cw < cx) {
                        cw = cx;
                    }
                }
            }
            ++index;
        }
        int width = tw / this.layoutColumns;
        if (width < cw) {
            width = cw;
        }
        while (true) {
            int ret = this.layoutSegment(0, i, 0, 0, null, width);
            if ((ret & 255) <= this.layoutColumns || width >= tw) {
                return ret >> 16;
            }
            width += 10;
        }
    }

    // Returns rows | rowHeight << 8 | width << 16.
    private int layoutSegment(int start, int end, int x0, int y0, int[] bit, int limit) {
        int rowHeight = 0;
        int maxX = x0;
        int first = -1;
        int wrapAt = -1;
        int wraps = 0;
        int groupW = -1;
        int groupH = -1;
        int groupStart = 0;
        int startX = x0;
        int last = 0;
        for (int x = start; x < end; x++) {
            int wh = this.itemSizes[x];
            int ww = (short) wh;
            int hh = wh >> 16;
            if (ww < 0) {
                if (wh == 251658239) {
                    groupH = 0;
                    groupW = 0;
                    groupStart = x + 1;
                    continue;
                }
                if (groupStart > 0) {
                    ww = groupW;
                    hh = groupH;
                    groupW = -1;
                }
            }
            if (ww > 0) {
                if (first < 0) {
                    first = x;
                }
                if (groupW >= 0) {
                    if (wh == 5 && (x0 <= 0 || last == wh)) {
                        if (groupW == 0) {
                            groupStart = x + 1;
                        }
                    } else {
                        groupW += ww;
                        if (groupH < hh) {
                            groupH = hh;
                        }
                    }
                    last = wh;
                } else {
                    int prev = last;
                    if (groupStart <= 0) {
                        last = wh;
                    }
                    int offset = x << 2;
                    if (wh == 5) {
                        if (prev == wh || x0 == 0 || x0 + ww >= limit) {
                            continue;
                        }
                        if (bit != null) {
                            bit[offset] = x0 + 2;
                            bit[offset + 1] = y0 + 3;
                            bit[offset + 3] = 16;
                        }
                    } else {
                        if (start == 0 && x0 > 0 && x0 + ww > limit && (groupStart < 0 || last != 5 || ww > 0 && x0 + ww - last > limit)) {
                            x0 = 0;
                            y0 += rowHeight > 26 ? rowHeight : 25;
                            if (wrapAt < 0) {
                                wrapAt = groupStart <= 0 ? x : groupStart;
                            }
                            wraps++;
                        }
                        if (groupStart > 0) {
                            ww = this.layoutSegment(groupStart, x, x0, y0, bit, limit) >> 16;
                            groupStart = 0;
                        } else if (bit != null) {
                            bit[offset] = x0;
                            bit[offset + 1] = y0 + (hh >= 26 ? 0 : (26 - hh) / 2);
                            bit[offset + 2] = ww;
                            bit[offset + 3] = hh;
                        }
                    }
                    if (ww > 0) {
                        x0 += ww;
                        if (x0 > maxX) {
                            maxX = x0;
                        }
                        if (rowHeight < hh) {
                            rowHeight = hh;
                        }
                    }
                }
            }
        }
        if (bit != null && wraps == 1 && start == 0) {
            this.offsetRows(bit, first, wrapAt, end);
        }
        return wraps + 1 | rowHeight << 8 | maxX - startX << 16;
    }

}
