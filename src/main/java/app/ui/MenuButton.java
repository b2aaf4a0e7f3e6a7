package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleState;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class MenuButton extends AbstractButton implements Accessible, emo.ebeans.data.ItemControl, MenuElement, PropertyChangeListener {
    public static int menuState;
    public static SoftwareGraphics sharedState;
    public static ActionEvent lastEvent;
    public emo.ebeans.data.MenuItemData dataSource;
    public int groupIndex;
    public int kindFlags;
    public int styleFlags;
    public int stateFlags;
    public int optionFlags;
    protected Object clientValue;
    protected Object linkedTarget;
    protected Action boundAction;
    // preferred width in the low 16 bits, height in the high 16 bits
    protected int cachedSize;
    private Object userData;
    protected Color lastBackground;
    protected Icon disabledIconCache;
    // icons per state (normal, rollover, pressed, selected) and an optional source at index 4
    protected Object[] iconSet;
    protected static int poolSize;
    protected static MenuButton[] pool;

    public MenuButton() {
        this(null, null);
        setRequestFocusEnabled(false);
    }

    public MenuButton(String text, Object iconValue, int optionFlags, int styleFlags) {
        this(text, null);
        this.optionFlags = optionFlags;
        this.styleFlags = styleFlags;
        if (iconValue != null) {
            this.setIconValue(iconValue);
        }
    }

    public MenuButton(String text, Icon icon) {
        this.setModel(new DefaultButtonModel());
        this.setFocusTraversalKeysEnabled(false);
        this.enableInputMethods(false);
        this.init(text, icon);
    }

    public MenuButton(String text) {
        this(text, null);
    }

    public MenuButton(String text, char mnemonic) {
        this(text, null);
        this.setMnemonic(mnemonic);
    }

    public static MenuButton createWithOptions(String text, Object iconValue, char mnemonic, boolean selected) {
        MenuButton menuButton = MenuButton.obtain(text, iconValue, 32, 0);
        menuButton.setMnemonic(mnemonic);
        menuButton.setSelected(selected);
        if (!menuButton.isEnabled()) {
            menuButton.setEnabled(true);
        }
        return menuButton;
    }

    @Override
    public void setMnemonic(char mnemonic) {
        super.setMnemonic(mnemonic);
    }

    // releases references and returns plain instances to the shared pool
    public void recycle() {
        if (this.stateFlags == -1) {
            return;
        }
        this.stateFlags = -1;
        if (this.accessibleContext != null) {
            this.accessibleContext.setAccessibleParent(null);
        }
        this.iconSet = null;
        this.lastBackground = null;
        this.disabledIconCache = null;
        this.dataSource = null;
        this.userData = null;
        this.clientValue = null;
        this.linkedTarget = null;
        this.setAction(null);
        Object[] listeners = this.listenerList.getListenerList();
        int index = listeners.length;
        while ((index -= 2) >= 0) {
            if (listeners[index] != ActionListener.class) continue;
            this.listenerList.remove(ActionListener.class, (ActionListener)listeners[index + 1]);
        }
        if (this.getClass() == MenuButton.class && poolSize < 25) {
            if ((this.optionFlags & 0x10000000) != 0) {
                return;
            }
            if (pool == null) {
                pool = new MenuButton[25];
                poolSize = 0;
            }
            MenuButton.pool[poolSize++] = this;
            if (this.getIcon() != null) {
                super.setIcon(null);
            }
        }
    }

    public static MenuButton obtain(String text, Object iconValue, int optionFlags, int styleFlags) {
        MenuButton menuButton;
        if (poolSize > 0) {
            menuButton = MenuButton.pool[--poolSize];
            MenuButton.pool[poolSize] = null;
            menuButton.optionFlags = optionFlags;
            menuButton.styleFlags = styleFlags;
            menuButton.kindFlags = 0;
            menuButton.stateFlags = 0;
            menuButton.setArmedState(false);
            menuButton.cachedSize = 0;
            if (menuButton.isFontSet()) {
                menuButton.setFont(null);
            }
            if (menuButton.isForegroundSet()) {
                menuButton.setForeground(null);
            }
            menuButton.setText(text);
            if (iconValue != null) {
                menuButton.setIconValue(iconValue);
            }
            menuButton.setMnemonic(0);
            menuButton.setSelected(false);
            if ((styleFlags & 0x20000) != 0 && !menuButton.isEnabled()) {
                menuButton.setEnabled(true);
            }
            return menuButton;
        }
        return new MenuButton(text, iconValue, optionFlags, styleFlags);
    }

    public static MenuButton createWithListener(String text, char mnemonic, int groupIndex, ActionListener actionListener) {
        MenuButton menuButton = MenuButton.obtain(text, null, 0, 0);
        menuButton.setMnemonic(mnemonic);
        menuButton.groupIndex = groupIndex;
        if (actionListener instanceof Action) {
            menuButton.setAction((Action)actionListener);
        } else {
            menuButton.addActionListener(actionListener);
            if (!menuButton.isEnabled()) {
                menuButton.setEnabled(true);
            }
        }
        return menuButton;
    }

    // the low byte of mnemonicAndGroup is the mnemonic, the rest is the group index
    public static MenuButton createFull(String text, Object iconValue, String toolTip, int mnemonicAndGroup, int optionFlags, int styleFlags) {
        MenuButton menuButton;
        if (text != null) {
            styleFlags |= 256;
            if (toolTip == null && (styleFlags & 8) != 0) {
                toolTip = text;
            }
        }
        if (!(menuButton = MenuButton.obtain(text, iconValue, optionFlags, styleFlags)).isEnabled()) {
            menuButton.setEnabled(true);
        }
        if ((byte)mnemonicAndGroup != 0) {
            menuButton.setMnemonic((byte)mnemonicAndGroup);
        }
        menuButton.groupIndex = mnemonicAndGroup >> 8;
        if (toolTip != null) {
            menuButton.setToolTipText(toolTip);
        }
        return menuButton;
    }

    @Override
    public String getName() {
        String parentName;
        Container container = this.getParent();
        String suffix = this.getNameSuffix();
        if (container instanceof PopupMenuPanel) {
            if (suffix != null) {
                int index;
                index = MenuSelectionHandler.indexOfElement(container, false);
                if (index >= 0) {
                    MenuElement menuElement = MenuSelectionHandler.sharedInstance.getFirstElement();
                    if (menuElement instanceof MenuButton && (((MenuButton)menuElement).kindFlags & 0x10) != 0) {
                        ++index;
                    }
                    return suffix.concat(Integer.toString(index));
                }
            }
        } else if (container != null && (parentName = container.getName()) != null && parentName.startsWith(".T")) {
            return parentName.concat(suffix);
        }
        return suffix;
    }

    protected String getNameSuffix() {
        if ((this.optionFlags & 0x8000) != 0) {
            return (this.styleFlags & 0x1000) != 0 ? ".B15" : ".C02";
        }
        return (this.optionFlags & 0x20) == 0 ? ".C00" : ".C08";
    }

    public void dispatchCommand(int command, Object value) {
        int changed = 0;
        switch (command) {
            case -4: {
                changed = 1;
                break;
            }
            case -2: {
                if (this instanceof SubMenu) {
                    this.linkedTarget = value;
                    break;
                }
                this.addActionListener((ActionListener)value);
                break;
            }
            case -1: {
                this.repaint();
                break;
            }
            case 0: {
                if ((this.styleFlags & 0x100) == 0) break;
                if (this.dataSource != null) {
                    this.cachedSize = 0;
                    if (value == null) {
                        value = this.dataSource.getAttribute(command);
                    }
                }
                if (value == null || value.equals(this.getText())) break;
                this.setText((String)value);
                changed = 1;
                break;
            }
            case 1: {
                this.setIcon((Icon)value);
                break;
            }
            case 2: {
                if ((this.optionFlags & 0x20) != 0) {
                    boolean selected = value == Boolean.TRUE;
                    this.setSelected(selected);
                    if (this.dataSource != null && (this.dataSource.flags & 0x200000) != 0) {
                        this.dispatchCommand(selected ? 65549 : 13, null);
                    }
                    if (!selected || (this.stateFlags & 0x100) == 0) break;
                    Container container = this.getParent();
                    if (container == null) break;
                    container.add(container, this, -3);
                    break;
                }
                break;
            }
            case 3: {
                this.setEnabled(value == Boolean.TRUE);
                break;
            }
            case 9: {
                if (this.clientValue == value) break;
                this.clientValue = value;
                this.repaint();
                break;
            }
            case 10: {
                if ((this.optionFlags & 0x800) == 0) break;
                int flags = this.styleFlags & 0xFFFF7FFF;
                if (value instanceof Integer) {
                    int selection = (Integer)value;
                    if (selection < 0) {
                        if ((selection & 1 << this.groupIndex) != 0) {
                            flags |= 0x8000;
                        }
                    } else if (selection == this.groupIndex) {
                        flags |= 0x8000;
                    }
                } else if (value != null) {
                    flags |= 0x8000;
                }
                if (flags == this.styleFlags) break;
                this.styleFlags = flags;
                changed = 1;
                break;
            }
            case 16: {
                int mnemonic = value instanceof Integer ? (Integer)value : 0;
                this.setMnemonic(mnemonic);
                break;
            }
            default: {
                Object attribute;
                if ((short)command != 13 || this.dataSource == null) break;
                if ((this.styleFlags & 0x100) != 0 && (attribute = this.dataSource.getAttribute(command)) != null) {
                    String label = (String)attribute;
                    char mnemonic = this.dataSource.mnemonic;
                    if ((this.optionFlags & 0x40000000) != 0) {
                        label = ComponentUtil2.stripHelpSuffix(label, 3);
                        mnemonic = '\u0000';
                    }
                    this.setText(label);
                    changed = 1;
                    this.cachedSize = 0;
                    if (mnemonic != '\u0000') {
                        this.setMnemonic((int)mnemonic);
                    }
                }
                boolean iconChanged = false;
                attribute = this.dataSource.getAttribute(256 + command);
                if (attribute != null) {
                    this.iconSet = null;
                    this.setIcon((Icon)attribute);
                    iconChanged = true;
                }
                if ((changed == 0 && !iconChanged) || !(this.linkedTarget instanceof MenuButton)) break;
                ((MenuButton)this.linkedTarget).dispatchCommand(-1, this);
            }
        }
        if (changed != 0) {
            Container container = this.getParent();
            if (container instanceof emo.ebeans.data.DockPanel) {
                ((emo.ebeans.data.DockPanel)container).refreshLayout();
            } else if (container instanceof ActionListener) {
                try {
                    ((ActionListener)container).actionPerformed(null);
                }
                catch (Throwable throwable) {
                }
            }
        }
    }

    public Object queryProperty(int key) {
        if (key == 9) {
            return this.clientValue == MenuButton.class ? null : this.clientValue;
        }
        if (key == -2) {
            return this.linkedTarget;
        }
        if (key == 116 && this.dataSource != null) {
            return this.dataSource.getAttribute(key);
        }
        if (key == 3 && (this.boundAction == null || this.boundAction.isEnabled())) {
            return this;
        }
        return null;
    }

    @Override
    public void setPreferredSize(Dimension dimension) {
        this.cachedSize = dimension == null ? 0 : dimension.width | dimension.height << 16;
    }

    public void setSizeOverride(int width, int height) {
        if (height == 0 && width != 0) {
            height = this.isLargeSize() ? 40 : 22;
        }
        this.cachedSize = width | height << 16;
    }

    @Override
    public boolean isPreferredSizeSet() {
        if (this.cachedSize != 0) {
            return true;
        }
        return false;
    }

    @Override
    public Dimension getPreferredSize() {
        int size;
        if ((this.styleFlags & 0x8000) != 0) {
            return new Dimension(0, 0);
        }
        if (this.cachedSize != 0) {
            size = this.getCount();
            return new Dimension((char)size, size >> 16);
        }
        return super.getPreferredSize();
    }

    @Override
    public void setToolTipText(String toolTip) {
        this.styleFlags |= 8;
        this.stateFlags |= 0x200;
        this.putClientProperty("ToolTipText", toolTip);
    }

    @Override
    public String getToolTipText() {
        String toolTip;
        if (this.dataSource != null) {
            return (String)this.dataSource.getAttribute(262144);
        }
        if ((this.stateFlags & 0x200) != 0 && (toolTip = super.getToolTipText()) != null) {
            return toolTip;
        }
        return (this.styleFlags & 8) == 0 ? null : this.getText();
    }

    @Override
    public Icon getDisabledIcon() {
        this.syncColorState();
        Icon disabledIcon = this.disabledIconCache;
        if (disabledIcon == null) {
            Icon icon = this.getIcon();
            disabledIcon = ComponentUtil2.toGrayIcon(this, icon);
            if (disabledIcon == null) {
                return icon;
            }
            this.disabledIconCache = disabledIcon;
        }
        return disabledIcon;
    }

    // drops cached icons derived from the old background color
    private void syncColorState() {
        Color background = this.getBackground();
        if (this.lastBackground == null) {
            this.lastBackground = background;
        } else if (!this.lastBackground.equals(background)) {
            this.lastBackground = background;
            this.disabledIconCache = null;
            Object[] icons = this.iconSet;
            if (icons != null && icons.length > 4 && icons[4] instanceof Object[] && ((Object[])icons[4]).length == 5) {
                for (int i = 0; i < 4; ++i) {
                    icons[i] = null;
                }
            }
        }
    }

    @Override
    public Font getFont() {
        return this.isFontSet() ? super.getFont() : ((this.styleFlags & 0x80) > 0 ? ThemeManager.baseFont : ThemeManager.currentFont);
    }

    // a negative argument clears bits by masking, a positive one sets them
    public void updateOptionFlags(int change) {
        int oldFlags = this.optionFlags;
        int newFlags = change < 0 ? oldFlags & change : oldFlags | change;
        if (newFlags != oldFlags) {
            this.optionFlags = newFlags;
            if ((ThemeManager.refreshCount & 0x4000) == 0 && ((newFlags ^ oldFlags) & 0x1002014F) != 0) {
                this.repaint();
            }
        }
    }

    public void bindAction(Action action, int groupIndex) {
        this.groupIndex = groupIndex;
        this.addActionListener(action);
    }

    @Override
    public void setAction(Action action) {
        Action oldAction = this.boundAction;
        if (action != oldAction) {
            boolean delegated = false;
            if (oldAction != null) {
                if (oldAction instanceof CommandAction) {
                    ((CommandAction)oldAction).removeListener(this);
                    this.boundAction = null;
                    this.removeActionListener(oldAction);
                } else {
                    delegated = true;
                }
            }
            if (action != null && action instanceof CommandAction) {
                if (delegated) {
                    super.setAction(null);
                }
                ((CommandAction)action).addListener(this);
                this.addActionListener(action);
                this.setEnabled(action.isEnabled());
            } else if (delegated || action != null) {
                super.setAction(action);
            }
            this.boundAction = action;
        }
    }

    @Override
    public Action getAction() {
        return this.boundAction instanceof CommandAction ? this.boundAction : super.getAction();
    }

    protected boolean hasEnabledListener() {
        if (!this.isEnabled() || WindowKeyHandler.isMouseBlocked(this, null, 0)) {
            return false;
        }
        boolean found = false;
        Object[] listeners = this.listenerList.getListenerList();
        int index = listeners.length;
        while ((index -= 2) >= 0) {
            if (listeners[index] != ActionListener.class || listeners[index + 1] == null) continue;
            if (listeners[index + 1] instanceof Action && !((Action)listeners[index + 1]).isEnabled()) {
                return false;
            }
            found = true;
        }
        return found;
    }

    @Override
    protected void init(String text, Icon icon) {
        if (text != null) {
            this.setText(text);
        }
        if (icon != null) {
            this.setIcon(icon);
        }
        this.setBorderPainted(false);
        this.setFocusPainted(false);
        this.setHorizontalTextPosition(11);
        this.setHorizontalAlignment(10);
        this.setFocusTraversalKeysEnabled(false);
        this.setRequestFocusEnabled(false);
        this.updateUI();
    }

    protected Component getSubComponent() {
        return null;
    }

    protected final int getDefaultIconSize() {
        int fontSize;
        if ((this.styleFlags & 0x40000000) != 0) {
            Icon icon = this.getIcon();
            if (icon != null) {
                return icon.getIconHeight();
            }
        }
        if ((fontSize = this.getFont().getSize()) == 12 || fontSize >= 12 && fontSize <= 18) {
            return 16;
        }
        return fontSize;
    }

    @Override
    public void setIcon(Icon icon) {
        if (icon != null && (this.styleFlags & 0x5080) == 0) {
            int size = this.getDefaultIconSize();
            if (size != 16) {
                icon = ComponentUtil2.scaleIcon(icon, size, size, (Component)this);
            }
        }
        super.setIcon(icon);
    }

    public void setIconValue(Object value) {
        if (value instanceof Icon) {
            this.setIcon((Icon)value);
        } else if (value != null) {
            if (value instanceof Object[] && ((Object[])value).length <= 4) {
                this.iconSet = (Object[])value;
            } else {
                this.iconSet = new Object[5];
                this.iconSet[4] = value;
            }
        }
    }

    @Override
    public Icon getIcon() {
        int slot;
        Object[] icons = this.iconSet;
        if (icons == null) {
            return super.getIcon();
        }
        this.syncColorState();
        int state = this.isEnabled() ? this.optionFlags & 3 : 0;
        int checked = (this.optionFlags & 0x20) != 0 && this.isSelected() ? 1 : 0;
        // falls back from the state icon to simpler ones until one is available
        do {
            slot = state == 3 ? 2 : (state == 2 ? 1 : (checked != 0 ? 3 : 0));
            Object entry = icons[slot];
            if (entry == null && icons.length > 4) {
                Object source = icons[4];
                if (source instanceof Object[]) {
                    Object[] filterSpec = (Object[])source;
                    Icon baseIcon = (Icon)filterSpec[0];
                    entry = filterSpec[slot + 1];
                    if (entry instanceof Integer) {
                        entry = IconFilter.filterIcon(baseIcon, (Integer)entry);
                    } else if (entry == null && slot == 0) {
                        entry = baseIcon;
                    }
                } else {
                    entry = WindowKeyHandler.sendToHandler(this, 0x34 | ((source instanceof short[] ? ((short[])source)[slot] : (short)slot) << 16), source);
                }
                icons[slot] = entry;
            }
            if (slot == 0 || entry instanceof Icon) return (Icon)entry;
            if (slot != 3) {
                state = state == 3 ? 2 : 0;
            } else {
                checked = 0;
            }
        } while (true);
    }

    @Override
    protected void processMouseEvent(MouseEvent mouseEvent) {
        if (!mouseEvent.isConsumed() && WindowKeyHandler.allowsFocusChange(this, this) && !MenuSelectionHandler.dispatchMouseEvent(this, mouseEvent)) {
            this.dispatchMouseEvent(mouseEvent);
        } else if ((this.styleFlags & 8) != 0 && mouseEvent.getID() == 501) {
            TooltipManager.dispatchMouseEvent(mouseEvent);
        }
    }

    protected void dispatchMouseEvent(MouseEvent mouseEvent) {
        super.processMouseEvent(mouseEvent);
        if ((this.styleFlags & 8) != 0) {
            TooltipManager.dispatchMouseEvent(mouseEvent);
        }
    }

    protected void moveSelection(int direction) {
        if ((this.styleFlags & 0x800000) != 0) {
            MenuSelectionHandler.setActiveItem(null, 0);
            this.transferFocus();
            return;
        }
        MenuButton target = MenuSelectionHandler.findNextItem(this.getParent(), this, direction, this.optionFlags & 0x200);
        if (target != null && target != this) {
            int result = target.openSubMenu(false);
            if (result >= 0) {
                if (result > 0 && target.isEnabled() && target instanceof SubMenu && (target.optionFlags & 0x100000) == 0) {
                    target.navigateTo(2);
                } else {
                    target.navigateTo(-2);
                }
                MenuButton.menuState &= 0xFFFFFFFD;
            }
        }
    }

    protected int openSubMenu(boolean keepOpen) {
        if (!this.isInMenuContainer()) {
            int mode = 0;
            Component component = null;
            MenuElement menuElement = MenuSelectionHandler.sharedInstance.getFirstElement();
            if (menuElement != null) {
                if (menuElement == this) {
                    component = null;
                } else {
                    component = menuElement.getComponent();
                    mode = 262144;
                    if (menuElement instanceof MenuButton && ((((MenuButton)menuElement).optionFlags & 0x100000) != 0 || keepOpen && (((MenuButton)menuElement).kindFlags & 2) != 0)) {
                        mode |= 0x100000;
                    }
                }
            } else {
                component = MenuSelectionHandler.activeItem;
                if (component != null) {
                    mode = MenuSelectionHandler.activeItem.optionFlags & 0x40000;
                }
            }
            if (component != null && component.getParent() == this.getParent()) {
                MenuButton.menuState |= 2;
                MenuSelectionHandler.setActiveItem(this, mode);
                return mode;
            }
        }
        MenuSelectionHandler.setActiveItem(null, 0);
        return -1;
    }

    @Override
    protected void processFocusEvent(FocusEvent focusEvent) {
        super.processFocusEvent(focusEvent);
        if (focusEvent.getID() == 1005 && this.isFocusPainted()) {
            this.repaint();
        }
    }

    @Override
    public void updateUI() {
        this.setUI(FlatMenuItemUI.shared);
    }

    @Override
    public Color getForeground() {
        return this.isForegroundSet() ? super.getForeground() : this.getDefaultForeground();
    }

    protected Color getDefaultForeground() {
        return (this.optionFlags & 0x8000) != 0 && !this.isInMenuContainer() ? ThemeManager.controlTextColor : ThemeManager.menuTextColor;
    }

    @Override
    public Color getBackground() {
        return this.isBackgroundSet() ? super.getBackground() : this.getDefaultBackground();
    }

    protected Color getDefaultBackground() {
        return ThemeManager.windowBackgroundColor;
    }

    public void setArmedState(boolean armed) {
        if (armed != this.model.isArmed()) {
            if (this.accessibleContext != null) {
                this.accessibleContext.firePropertyChange("AccessibleState", armed ? null : AccessibleState.ARMED, armed ? AccessibleState.ARMED : null);
            }
            this.model.setArmed(armed);
        }
    }

    public boolean isArmed() {
        return this.model.isArmed();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled && this.dataSource != null && (this.dataSource.flags & Integer.MIN_VALUE) != 0) {
            enabled = false;
        }
        if (!enabled) {
            this.setArmedState(false);
        }
        super.setEnabled(enabled);
    }

    public void setKeyboardNavigable(boolean navigable) {
        this.styleFlags = navigable ? this.styleFlags | 0x10000 : this.styleFlags & 0xFFFEFFFF;
        this.setFocusTraversalKeysEnabled(navigable);
        this.setFocusable(navigable);
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    @Override
    protected void fireActionPerformed(ActionEvent actionEvent) {
        int id = 0;
        int flags = this.optionFlags;
        if (!(this instanceof SubMenu) && (flags & 0x30) != 0) {
            if ((flags & 0x1000) != 0 || !this.isSelected()) {
                id = 1;
            }
            if ((flags & 0x400) > 0 && (flags & 0x8000) != 0 && actionEvent == null && id == 0) {
                id = 2;
            }
            this.setSelected(id != 0);
        }
        if ((flags & 0x8000) != 0 && actionEvent != null && (flags & 0x2000) != 0) {
            int extra = actionEvent.getID() >> 16;
            if (extra > 0) {
                id |= extra << 16;
            }
        }
        this.fireActionEvent(actionEvent, id, 3);
    }

    /** Fires the action with event id move (0 plain, 1 chosen, 2 repeated) to the action and the listeners. */
    protected void fireAction(int move) {
        this.fireActionEvent(null, move, 3);
    }

    /** Whether the item can be chosen now: enabled and shown. */
    public boolean isSelectable() {
        return this.isEnabled() && this.isVisible();
    }

    // bit 1 of targets notifies the action, bit 2 the other action listeners
    public void fireActionEvent(ActionEvent actionEvent, int id, int targets) {
        int reentrant = this.optionFlags & 0x10000000;
        Object handlerState = WindowKeyHandler.sendToHandler(null, 15, null);
        try {
            if (reentrant != 0) {
                targets = 0;
            } else {
                this.optionFlags |= 0x10000000;
            }
            Action action = null;
            if ((targets & 1) != 0) {
                action = this.getAction();
                if (action != null && this.isEnabled()) {
                    if (this.dataSource != null && id != 2) {
                        this.dataSource.updateSelection(action, -1);
                    }
                    ActionEvent actionEvent2 = new ActionEvent(this, id, this.getText());
                    if ((this.stateFlags & 0x8000) != 0) {
                        Container container = this.getParent();
                        if (container instanceof ActionListener) {
                            try {
                                ((ActionListener)container).actionPerformed(actionEvent2);
                            }
                            catch (Throwable throwable) {
                                actionEvent2 = null;
                            }
                        }
                    }
                    if (actionEvent2 != null && actionEvent2.getSource() != null) {
                        lastEvent = actionEvent2;
                        action.actionPerformed(actionEvent2);
                    }
                }
            }
            if ((targets & 2) != 0) {
                Object[] listeners = this.listenerList.getListenerList();
                int index = listeners.length;
                while ((index -= 2) >= 0) {
                    if (listeners[index] != ActionListener.class || action == listeners[index + 1]) continue;
                    if (actionEvent == null || actionEvent.getSource() != this) {
                        actionEvent = new ActionEvent(this, id, this.getText());
                    }
                    ActionListener actionListener = (ActionListener)listeners[index + 1];
                    lastEvent = actionEvent;
                    actionListener.actionPerformed(actionEvent);
                }
            }
        }
        finally {
            if (reentrant == 0) {
                this.updateOptionFlags(-268435457);
            }
            lastEvent = null;
            if (handlerState != null) {
                WindowKeyHandler.sendToHandler(null, 16, null);
            }
            MenuSelectionHandler.clearSavedPath();
        }
    }

    public Object getUserData() {
        return this.userData;
    }

    @Override
    protected void configurePropertiesFromAction(Action action) {
        this.setEnabled(action == null || action.isEnabled());
    }

    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action action) {
        return ActionListenerFactory.create(this, action);
    }

    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        String propertyName = propertyChangeEvent.getPropertyName();
        Object newValue = propertyChangeEvent.getNewValue();
        if (propertyName.equals("Name")) {
            this.setText((String)newValue);
            this.repaint();
        } else if (propertyName.equals("enabled")) {
            this.setEnabled((Boolean)newValue);
            this.repaint();
        } else if (propertyName.equals("SmallIcon")) {
            this.setIcon((Icon)newValue);
            this.invalidate();
            this.repaint();
        } else if (propertyName.equals("MnemonicKey")) {
            this.setMnemonic((Integer)newValue);
            this.invalidate();
            this.repaint();
        }
    }

    public void processMouseEvent(MouseEvent mouseEvent, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void processKeyEvent(KeyEvent keyEvent, MenuElement[] path, MenuSelectionManager manager) {
    }

    public void menuSelectionChanged(boolean selected) {
        this.setArmedState(selected);
    }

    public MenuElement[] getSubElements() {
        return MenuSelectionHandler.emptyPath;
    }

    public Component getComponent() {
        return this;
    }

    protected Container getMenuParent() {
        Container container = this.getParent();
        if ((this.stateFlags & 0x2000) != 0) {
            while (container != null && !(container instanceof MenuElement)) {
                container = container.getParent();
            }
        }
        return container instanceof JPanel && !(container instanceof emo.ebeans.data.DockPanel) ? container.getParent() : container;
    }

    protected boolean isInMenuContainer() {
        if ((this.stateFlags & 0x2000) != 0 || this.kindFlags != 3341 && this.getMenuParent() instanceof MenuElement) {
            return true;
        }
        return false;
    }

    /** True for an item that shows a check mark when selected (option bit 0x20, as the painter reads it). */
    public boolean showsCheckMark() {
        return (this.optionFlags & 0x20) != 0;
    }

    public boolean isHeaderItem() {
        if ((this.kindFlags & 0x10) != 0 && !(this.getMenuParent() instanceof PopupMenuPanel)) {
            return true;
        }
        return false;
    }

    public static void openItem(MenuButton menuButton, int mode) {
        if (menuButton == null) {
            MenuSelectionHandler.clearSelection();
        } else {
            menuButton.navigateTo(mode);
        }
    }

    public void navigateTo(int mode) {
        Component component;
        if (mode == -3) {
            if (MenuSelectionHandler.selectionDepth > 0) {
                MenuButton.menuState |= 0x20;
            }
            mode = -2;
        } else if (mode == 3) {
            Container container = this.getMenuParent();
            if (container instanceof PopupMenuPanel && (component = ((PopupMenuPanel)container).getInvoker()) instanceof SubMenu) {
                ((MenuButton)component).navigateTo(1);
                return;
            }
            mode = -2;
        }
        if (mode == -2) {
            MenuSelectionHandler.clearSelection();
            return;
        }
        MenuElement[] newPath = null;
        int depth = MenuSelectionHandler.selectionDepth;
        if (mode <= 1 && depth > 0) {
            component = this.getMenuParent();
            MenuElement[] selectedPath = MenuSelectionHandler.sharedInstance.selectedPath;
            int index = depth;
            // find this item or its menu in the current path and cut or extend the path there
            while (index-- > 0) {
                MenuElement menuElement = selectedPath[index];
                if (menuElement != this && menuElement != component) continue;
                int length = 0;
                switch (mode) {
                    case -1: {
                        length = menuElement != this ? ++index : index;
                        if (length == depth) return;
                        newPath = new MenuElement[length];
                        break;
                    }
                    case 1: {
                        if (menuElement == this) {
                            index += 2;
                            length = index;
                            if (length == depth) return;
                            if (length < depth) {
                                newPath = new MenuElement[length];
                            }
                        }
                        break;
                    }
                    default: {
                        length = ++index;
                        if (menuElement != this) {
                            ++length;
                        } else if (length == depth) {
                            return;
                        }
                        newPath = new MenuElement[length];
                        if (menuElement == this) break;
                        newPath[index] = this;
                    }
                }
                if (newPath == null) break;
                System.arraycopy(selectedPath, 0, newPath, 0, index);
                MenuSelectionHandler.sharedInstance.setSelectedPath(newPath);
                break;
            }
        }
        if (newPath == null) {
            Vector<Component> vector = new Vector<Component>();
            if (this.kindFlags != 3341) {
                component = this;
                while (component instanceof MenuElement) {
                    component = component instanceof PopupMenuPanel ? ((PopupMenuPanel)component).getInvoker() : (component instanceof MenuButton ? ((MenuButton)component).getMenuParent() : component.getParent());
                    if (component instanceof JPanel) {
                        component = component.getParent();
                    }
                    if (!(component instanceof MenuElement)) continue;
                    vector.insertElementAt(component, 0);
                }
            }
            if (mode != -1) {
                vector.add(this);
            }
            this.setSelectedPath(vector, mode);
        }
        if (mode == -4) {
            MenuSelectionHandler.resetSubmenuTimer(300, 1);
            MenuSelectionHandler.pendingItem = this;
        }
    }

    protected void setSelectedPath(Vector vector, int mode) {
        MenuElement[] path = new MenuElement[vector.size()];
        vector.copyInto(path);
        MenuSelectionHandler.sharedInstance.setSelectedPath(path);
    }

    @Override
    public AccessibleContext getAccessibleContext() {
        if (this.accessibleContext == null) {
            this.accessibleContext = new MenuItemAccessible(this);
        }
        return this.accessibleContext;
    }

    public boolean isLargeSize() {
        if (ThemeManager.loaded && (this.optionFlags & 0x4000000) != 0) {
            return true;
        }
        return false;
    }

    public int getLevel(boolean flag) {
        if ((this.optionFlags & 0x8000) != 0 && (this.styleFlags & 0x100) != 0) {
            return 1;
        }
        return 0;
    }

    public int getCount() {
        int size;
        if ((this.styleFlags & 0x8000) != 0) {
            return 0;
        }
        if ((char)(size = this.cachedSize) > '\u0000') {
            return size;
        }
        int computed = ((FlatMenuItemUI)this.ui).computeState(this);
        if (size == 0) {
            return computed;
        }
        this.cachedSize = size | (char)computed;
        return this.cachedSize;
    }

    public void setActive(boolean active) {
        this.optionFlags = active ? (this.optionFlags |= 0x200) : (this.optionFlags &= 0xFFFFFDFF);
    }

    public void reset() {
        this.fireActionPerformed(new ActionEvent(this, 1001, ""));
    }

    protected void clickItem(boolean arm) {
        if ((this.optionFlags & 0x4000) != 0) {
            this.doClick(0);
            if (arm) {
                this.setArmedState(true);
            }
        } else if ((this.styleFlags & 0x20000) == 0) {
            this.navigateTo(-3);
            this.doClick(0);
        }
    }

    protected int handleKeyAction(int index, int code, int modifiers, int extra) {
        if (extra < 0) {
            return 268435456;
        }
        if ((this.optionFlags & 0x8000) == 0) {
            this.clickItem(true);
        } else {
            if (this.isInMenuContainer()) {
                this.navigateTo(-3);
            }
            if (index >= 0 && (this.optionFlags & 0x400) > 0 && (modifiers & 1) == 0) {
                this.fireActionPerformed(null);
                return 0;
            }
            this.fireActionPerformed(new ActionEvent(this, (this.optionFlags & 0x2000) != 0 ? modifiers | extra << 16 | 0x3E9 : 1001, this.getText()));
        }
        return 0;
    }

    @Override
    protected void paintBorder(Graphics graphics) {
        if ((this.styleFlags & 0x40020000) != 0) {
            return;
        }
        if ((this.optionFlags & 0x8000) == 0) {
            super.paintBorder(graphics);
            return;
        }
        if ((this.optionFlags & 0x800000) != 0) {
            return;
        }
        if ((this.styleFlags & 0x20000000) != 0) {
            graphics.setColor(ThemeManager.inputTextColor);
            graphics.drawRect(1, 1, this.getWidth() - 3, this.getHeight() - 3);
            return;
        }
        if ((this.optionFlags & 0x10000108) != 0 || (this.optionFlags & 3) == 3 || this.isSelected() && this.isEnabledForAction() || (this.optionFlags & 0x42) == 2 && this.isEnabled()) {
            ComponentUtil2.drawRectOutline(graphics, 0, 0, this.getWidth(), this.getHeight(), this.isEnabled() ? ThemeManager.inputTextColor : ThemeManager.thumbDarkColor);
        }
    }

    public boolean isEnabledForAction() {
        if ((this.boundAction != null ? !this.boundAction.isEnabled() : !this.isEnabled()) && this.dataSource != null && this.dataSource.getAttribute(-1) != null) {
            return false;
        }
        return true;
    }

    @Override
    protected void processKeyEvent(KeyEvent keyEvent) {
        int keyCode;
        if ((this.optionFlags & 0x8000) != 0 && (this.styleFlags & 0x10000) != 0) {
            keyCode = keyEvent.getKeyCode();
            int id = keyEvent.getID();
            if (id == 401 && (keyEvent.getModifiers() & 8) == 0) {
                if (keyCode == 37 || keyCode == 38) {
                    ComponentUtil2.traverseFocus(null, this, 0);
                    return;
                }
                if (keyCode == 39 || keyCode == 40) {
                    ComponentUtil2.traverseFocus(null, this, 1);
                    return;
                }
                if (keyCode == 32 || keyCode == 10) {
                    this.styleFlags |= 0x20000;
                }
            } else if (id == 402 && (this.styleFlags & 0x20000) != 0) {
                this.styleFlags &= 0xFFFDFFFF;
                if (keyCode != 32 && keyCode != 10) {
                    return;
                }
                this.fireActionPerformed(new ActionEvent(this, 1001, this.getText()));
                return;
            }
        }
        super.processKeyEvent(keyEvent);
    }

    /**
     * AbstractButton's accessible context, reachable here for MenuItemAccessible (a protected inner
     * class of AbstractButton can only be extended from inside a subclass of it).
     */
    protected class AccessibleMenuButton extends AccessibleAbstractButton {
    }

	// The hint (message id) last shown under the button; -1 none.
	private int keptHintId = -1;

	public void showHint(int id, Object arg) {
		keptHintId = id;
	}

	public int getHintId() {
		return keptHintId;
	}
	/** Layout bits set by the panel holding the button (ToolbarMenuItem: 0x2000000 outside its own panel). */
	public int layoutFlags;

	/** Keeps the value under the numeric key as a client property of the button. */
	public void putValue(int key, Object value) {
		putClientProperty(Integer.valueOf(key), value);
	}
    // Members its callers use that the class lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /** The menu item last chosen (read by the handlers for its action command); null until one is set. */
    public static app.ui.Current current;
    // (end of the stand-in members)
}
