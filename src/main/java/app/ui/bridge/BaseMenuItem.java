package app.ui.bridge;

import app.ui.CommandAction;
import app.ui.ComponentUtil2;
import app.api.tools.ApplicationContext;
import app.view.item.MenuControl;
import app.vba.api.KeyBinding;
import app.api.automation.TextItemBase;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;

import java.lang.reflect.Array;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class BaseMenuItem extends BaseHandler implements MenuControl {

    protected Object value;

    private int cachedType = -1;

    public MenuControl findChild(Object target) {
        if (target == null) return null;
        MenuControl[] children = getView().getChildren();
        MenuControl matched = null;
        for (int i = 0; i < children.length; i++) {
            matched = findMatching(children[i], target);
            if (matched != null) {
                return matched;
            }
        }
        return null;
    }

    public void setChecked(boolean checked) {
        Object target = getTarget();
        int bits = 0;
        if (target instanceof MenuItemData) {
            bits = ((MenuItemData) target).extraFlags & 0x3000;
        } else {
            return;
        }
        if (checked) {
            if (bits == 0) {
                setProperty(38, 3);
            }
        } else {
            if (bits == 0x3000) {
                setProperty(38, 0);
            }
        }
    }

    public void setRadioState(boolean state) {
        Object target = getTarget();
        int bits = (target instanceof MenuItemData)
                ? (((MenuItemData) target).extraFlags & 0x3000) : 0;

        if (state) {
            if (bits == 0x1000 || bits == 0x2000) {
                setProperty(38, 3);
            }
        } else {
            if (bits == 0x3000) {
                setProperty(38, 1);
            }
        }
    }

    public void setSelected(boolean selected) {
        Action a = getAction();
        if (a instanceof CommandAction) {
            MenuItemData data = (MenuItemData) getTarget();
            switch (data.flags & 0xf) {
                case 2:
                    ((CommandAction) a).setSelected(selected);
                    break;
                case 3:
                    if (selected) {
                        ((CommandAction) a).setState(data.selector);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private MenuControl findMatching(MenuControl item, Object target) {
        int command;
        if (target instanceof Integer) {
            command = ((Integer) target).intValue();
            int value = item.getBaseFlags();
            if (command == (char) value || command == (short) value) {
                return item;
            }
        } else if (target instanceof String) {
            String label = (String) target;
            if (item.getText().toLowerCase().startsWith(label.toLowerCase())) {
                return item;
            }
        } else {
            String label = target.toString();
            if (item.getText().toLowerCase().startsWith(label.toLowerCase())) {
                return item;
            }
        }
        MenuControl child;
        MenuControl[] children = item.getView().getChildren();
        if (children == null || children.length == 0) return null;
        for (int i = 0; i < children.length; i++) {
            child = findMatching(children[i], target);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public int getDefaultKind() {
        return 0;
    }


    public String getText() {
        return String.valueOf(getProperty(32));
    }

    public String getTrimmedText() {
        String str = getText();
        if (str != null) {
            str = ComponentUtil2.stripHelpSuffix(str, 3);
        }
        return str;
    }

    public void onEvent(TextItemBase src, int type) {}

    public int getType() {
        if (cachedType == -1) {
            Object target = getTarget();
            if (target instanceof MenuItemData) {
                cachedType = ((MenuItemData) target).flags & 0xf;
            }
        }
        return cachedType;
    }

    public void setType(int type) {
        cachedType = type;
    }

    public boolean isEnabled() {
        // property 35 holds the disabled state
        Object item = getProperty(35);
        if (Boolean.TRUE.equals(item))
            return false;
        Object target = getTarget();
        if (target instanceof MenuItemData) {
            short command = ((MenuItemData) target).commandId;
            if (command > -1 && command < 823) {
                return ((app.getToolStates()).isEnabled(command));
            }
            Action action = ((MenuItemData) target).getAction();
            if (action != null) {
                return action.isEnabled();
            } else return true;
        } else return true;
    }

    public boolean isSelected() {
        Action a = getAction();
        if (a instanceof CommandAction) {
            MenuItemData data = (MenuItemData) getTarget();
            switch (data.flags & 0xf) {
                case 2:
                    return ((CommandAction) a).isActive();
                case 3:
                    int state = ((CommandAction) a).getState();
                    if (state == data.selector) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    public boolean isEditable() {
        Object start = getProperty(34);
        return !Boolean.TRUE.equals(start);
    }

    public void refreshState() {
        int i, j;
        if (parent == null) return;
        int level = parent.mode;
        if (level < 0) {
            parent.remove(findNext());
        } else if (value != null) {
            j = parent.baseFlags;
            if (level == 0) {
                store.putEntry(0xffd0000 + j, value);
                store.putEntry(0xffe0000 + j, value);
                store.putEntry(0xffb0000 + j, value);
            } else {
                store.setEntry(j, value);
            }
        } else if (level == 0) {
            i = parent.baseFlags;
            j = this.baseFlags;
            store.putEntry(0xffd0000 + i, 0xffd0000 + j);
            store.putEntry(0xffe0000 + i, 0xffe0000 + j);
            store.putEntry(0xffb0000 + i, 0xffb0000 + j);
        } else {
            i = parent.baseFlags;
            j = this.baseFlags;
            if (i == 0) {
                parent.refresh(1, j);
                parent.refresh(0, j);
                parent.refresh(2, j);
            } else {
                store.setEntry(i, j);
            }
        }
    }

    public void removeCurrent() {
        ChainEntry ref = findNext();
        Object base = (ref != null) ? ref.value : null;
        if (base instanceof Object[]) {
            cellData = null;
            Object cell = ((Object[]) base)[ref.index];
            if (cell instanceof MenuItemData) {
                short command = ((MenuItemData) cell).commandId;
                base = store.mergeValue(base, ref.index, Integer.valueOf(command), null, 0);
                parent.attach(null, base, -1, 0, ref);
                register(null);
            }
        }
    }

    public void setText(String label) {
        setProperty(1, label);
    }

    public void setIntValue(int value) {
        setProperty(1, new Integer(value));
    }

    public int getIndex() {
        Object target = getTarget();
        return (target instanceof MenuItemData) ? ((MenuItemData) target).actionId : -1;
    }

    public int getIconIndex() {
        Object target = getTarget();
        return (target instanceof MenuItemData) ? ((MenuItemData) target).iconIndex : -1;
    }

    public Action getAction() {
        Object target = getTarget();
        return (target instanceof MenuItemData) ? ((MenuItemData) target).getAction() : null;
    }

    public void setEnabled(boolean state) {
        setProperty(35, !state);
    }

    public void setTooltip(String text) {
        setProperty(32, text);
    }

    public void setCaption(String text) {
        setTooltip(text);
    }

    public void setVisible(boolean state) {
        setProperty(34, !state);
    }

    public void setProperty(int key, Object val) {
        if (key == 1) {
            // a wrapper holding a single item passes the value on to it
            Object target = getTarget();
            if (target instanceof MenuOption) {
                MenuOption option = (MenuOption) target;
                if ((option.flags & 0xF) == 13) {
                    if (option.data2 instanceof Object[]) {
                        Object[] array = (Object[]) option.data2;
                        if (array.length == 1 && array[0] instanceof MenuItemData) {
                            MenuItemData data = (MenuItemData) array[0];
                            if ((data.flags & 0xF) == 6 &&
                                    data.findValue('\u0004') == 7 &&
                                    data.actionId == 0) {
                                data.setValue(key, val, (char) 0);
                            }
                        }
                    }
                }
            }
        }

        if (parent == null) {
            MenuOption option = load();
            if (option != null) {
                Object target = store.applyChange(option, 0, -1,
                        null, option, key, val);
                if (target != option) {
                    attach((MenuOption) target, target, 0, 0, null);
                }
            }
            return;
        }
        Object object = null;
        int level = parent.mode;
        if (level < 0) {
            ChainEntry node = findNext();
            if (node == null) return;
            Object base = node.value;
            Object changed = store.applyChange(base, node.index, extraFlags,
                    value, getTarget(), key, val);
            if (changed != null && changed != base) {
                object = store.result;
                parent.attach(null, changed, -1, 0, node);
                register(null);
            }
        } else if (level == 0) {
            if (value != null) {
                object = store.applyAttr(parent.extraFlags,
                        -1, value, key, val);
            } else {
                int i = parent.baseFlags;
                store.applyAttr(0xffd0000 | i,
                        0xffd0000 | this.baseFlags, null, key, val);
                store.applyAttr(0xffe0000 | i,
                        0xffe0000 | this.baseFlags, null, key, val);
                store.applyAttr(0xffb0000 | i,
                        0xffb0000 | this.baseFlags, null, key, val);
            }
        } else {
            object = store.queryAttr(parent.baseFlags,
                    extraFlags, value, key, val);
        }

        if (object != null) {
            if (value != null) {
                value = object;
            }
            if (object instanceof MenuItemData) {
                cellData = (MenuItemData) object;
            }
        }
    }

    /**
     * The table prefix of the entries of a view mode, as getKeyStroke reads it back: 0 (the
     * spreadsheet) 0xffe0000, 2 (presentation) 0xffb0000, else 0xffd0000.
     */
    private static int scopeFlags(int scope) {
        switch (scope) {
            case 0:
                return 0xffe0000;
            case 2:
                return 0xffb0000;
            default:
                return 0xffd0000;
        }
    }

    private Object getProperty(int key) {
        if (parent == null) {
            return store.resolveObj(getTarget(), 0, 0, key, false);
        }
        int level = parent.mode;
        if (level == 0) {
            ChainEntry entry = parent.find(scopeFlags(app.viewMode), value);
            if (entry == null) {
                return null;
            }
            return store.resolveObj(entry.value, entry.index, baseFlags, key, true);
        }
        return store.resolveObj(getTarget(), 0, 0, key, level != 1);
    }

    public void setData(Object data) {
        setProperty(0, data);
    }

    public void activate() {
        if (getIndex() >= 32512) {
            Action action = ((MenuItemData) getTarget()).getAction();
            if (action != null) {
                action.actionPerformed(null);
            }
        } else {
            app.getToolStates().setState(getIndex(), getBaseFlags());
        }
    }

    public void sendEvent(int key, int index, Object target) {
        if (key == 32) {
            target = ((BaseMenuItem) target).load();
        }
        app.systemConfig.putOverride(key, index, target);
    }

    public void setAlignment(int alignment) {
        setProperty(65540, alignment == 1 ? 1 : 0);
    }

    public KeyBinding getKeyStroke() {
        Object target = getTarget();
        if (target instanceof MenuItemData) {
            MenuItemData data = (MenuItemData) target;
            int scope;
            switch (extraFlags & 0xfff0000) {
                case 0xffb0000:
                    scope = 2;
                    break;
                case 0xffe0000:
                    scope = 0;
                    break;
                default:
                    scope = 1;
                    break;
            }
            Object obj = (app.systemConfig).lookup(0,
                    data.actionId, data.commandId,
                    null, scope, 5);
            if (obj instanceof KeyStroke) {
                KeyStroke ks = (KeyStroke) obj;
                return new ToolbarItem(ks.getKeyCode(), ks.getModifiers(), scope, app);
            }
        }
        return null;
    }

    public KeyBinding[] getKeyStrokes() {
        Object target = getTarget();
        if (target instanceof MenuItemData) {
            MenuItemData data = (MenuItemData) target;
            int scope;
            switch (extraFlags & 0xfff0000) {
                case 0xffb0000:
                    scope = 2;
                    break;
                case 0xffe0000:
                    scope = 0;
                    break;
                default:
                    scope = 1;
                    break;
            }
            Object result = (app.systemConfig).lookup(0,
                    data.actionId, data.commandId, null, scope, 0);
            if (result instanceof int[]) {
                int length = ((int[]) result).length;
                ToolbarItem[] keys = new ToolbarItem[length];
                int modifier, key;
                for (int i = 0; i < length; i++) {
                    key = ((int[]) result)[i];
                    modifier = (key >> 8) & 0x0f;
                    if ((modifier & 4) > 0) modifier += 4;
                    keys[i] = new ToolbarItem(key & 0xff, modifier, scope, app);
                }
                return keys;
            }
        }
        return null;
    }

    public void selectNext() {
        ChainEntry entry = findNext();
        if (entry != null && entry.index >= 0) {
            Object value = entry.value;
            int flags = (extraFlags & 0xfff0000) | 0xffff;
            value = store.mergeValue(value, entry.index,
                    new Integer(flags), null, 1);
            parent.attach(null, value, -1, 1, entry);
        }
    }

    public void selectPrevious() {
        ChainEntry entry = findNext();
        int index = (entry != null) ? entry.index : -1;
        if (index-- > 0) {
            Object obj = Array.get(entry.value, index);
            if (obj == null || (obj instanceof Number
                    && ((Number) obj).shortValue() == -1)) {
                Object value = store.mergeValue(entry.value,
                        index, new Integer(-1), null, -1);
                parent.attach(null, value, index, -1, entry);
            }
        }
    }

    public void setMnemonic(int code) {
        Object target = getTarget();
        if (target instanceof MenuItemData) {
            MenuItemData data = (MenuItemData) target;
            if (data.selector != ((char) code) && parent != null) {
                data = (MenuItemData) data.clone();
                data.selector = (char) code;
                parent.redraw(data, findNext());
                if (value instanceof MenuItemData) {
                    value = data;
                }
                cellData = data;
            }
        }
    }

    public int getMnemonic() {
        Object target = getTarget();
        return (target instanceof MenuItemData) ? ((MenuItemData) target).selector : -1;
    }

    protected BaseMenuItem(ApplicationContext app,
                           AttrEditor store, int mode) {
        super((AppSystem) app, store, null);
        this.mode = mode;
    }

    public BaseMenuItem(ApplicationContext app, BaseHandler store, int mode, Object target) {
        super((AppSystem) app, store.store, store);
        this.mode = -1;
        this.extraFlags = mode;
        this.baseFlags = (char) mode;
        this.value = target;
    }

    protected BaseMenuItem(BaseMenuItem from, int mode) {
        super(from.app, from.store, from.parent);
        this.mode = (mode != -1) ? mode : from.mode;
        this.extraFlags = from.extraFlags;
        this.baseFlags = from.baseFlags;
        this.value = from.value;
        this.cellData = from.cellData;
    }

    @Override
    public void apply(int in, int out, Object unused) {
        MenuOption source = load();
        if (source != null) {
            Object original = source.createButtons(0);
            Object result = store.mergeValue(original, in, out, unused, 1);
            if (original != result) {
                attach(source, result, in, 1, null);
            }
        }
    }

    @Override
    public void drawContent(int x, int y, boolean flag, int mode) {
        int in = combineFlags(y, x) | (flag ? 0x10000000 : 0x30000000);
        int out = combineFlags(mode, x);
        apply(in, out, null);
    }

    @Override
    public void refresh(int flags, int id) {
        removeAt(id, null);
    }

    protected Object getFallbackValue() {
        return null;
    }

    @Override
    protected MenuOption load() {
        Object target = getTarget();
        return (target instanceof MenuOption) ? (MenuOption) target : null;
    }

    @Override
    protected ChainEntry find(int flags, Object target) {
        MenuOption item = load();
        if (item != null) {
            ChainEntry entry = resolveHit(0, item, item.createButtons(0), flags, target);
            if (entry == null) {
                Object fallback = getFallbackValue();
                if (fallback != null) {
                    return resolveHit(1, null, fallback, flags, target);
                }
            }
            return entry;
        }
        return null;
    }

    protected ChainEntry resolveHit(int flags, MenuOption item,
                                    Object target, int arg1, Object arg2) {
        int index = store.indexOfValue(target, arg1, arg2);
        if (index < 0) {
            return null;
        }
        ChainEntry entry = new ChainEntry();
        entry.index = index;
        entry.value = target;
        entry.data = item;
        entry.id = flags;
        return entry;
    }

    @Override
    protected void attach(MenuOption item, Object value, int index, int flags, ChainEntry entry) {
        ChainEntry current = findNext();
        if (item == null) item = entry.data;
        item = copyWith(item, value);
        cellData = item;
        this.value = item;
        update(value, item, index < 0 ? entry.index : index, flags, entry);
        parent.redraw(item, current);
    }

    @Override
    protected ChainEntry findNext() {
        ChainEntry entry = head;
        if ((entry != null) && (entry.index < 0)) {
            entry = null;
        }
        if (entry == null && parent != null) {
            if ((entry = parent.find(extraFlags, value)) != null) {
                head = entry;
                parent.register(entry);
            }
        }
        return entry;
    }

    protected Object getTarget() {
        if (cellData != null) return cellData;
        ChainEntry entry = findNext();
        if (entry != null) {
            Object object = store.fetchEntry(entry.value, entry.index, extraFlags, false);
            if (object instanceof MenuItemData) {
                cellData = (MenuItemData) object;
            }
            return object;
        } else {
            return this;
        }
    }

}
