package emo.ebeans.data;

import app.ui.CommandAction;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.SubMenu;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.AbstractList;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * 菜单项数据基类。
 *
 * commandId  -- 命令标识
 * flags      -- 标志位
 * actionId   -- 动作 id
 * iconIndex  -- 图标索引
 * data       -- 数据对象 (String / byte[])
 * selector   -- 选择器
 * extraFlags -- 扩展标志
 * offset     -- 数据偏移
 */
public class MenuItemData implements Cloneable
{
    /** 命令标识 */
    public short commandId;

    /** 动作标识 */
    public short actionId;

    /** 图标索引 */
    public short iconIndex;

    /** 标志位 */
    public int flags;

    /** 选择器 */
    public char selector;

    /** 扩展标志 */
    public short extraFlags;

    /** 数据对象 */
    public Object data;

    /** 数据偏移 */
    public int offset;
    public transient char mnemonic;
    public transient MenuDataProvider host;
    public transient short cachedCount;
    public transient short pendingFlags;
    /** The plug-in the item comes from (its index in PluginManager), set when plug-in menus are built. */
    public short pmPluginID;


    public static MenuItemData create(int actionId,
                                      int iconIndex,
                                      int flags,
                                      String data,
                                      int mnemonicAndSelector,
                                      int extraFlags) {
        MenuItemData item = new MenuItemData();
        item.initialize(actionId, iconIndex, flags,
                data, mnemonicAndSelector, extraFlags);
        return item;
    }

    protected final void initialize(int actionId,
                                    int iconIndex,
                                    int flags,
                                    String data,
                                    int mnemonicAndSelector,
                                    int extraFlags) {
        this.actionId = (short) actionId;
        if (iconIndex >= 32768) {
            flags |= 268435456;
            int lo = iconIndex | 32768;
            int hi = iconIndex >> 15 | 32768;
            data = new StringBuilder(data).append('\u000e').append('\u2002').append((char) lo).append((char) hi).toString();
            iconIndex = 32767;
        }

        this.iconIndex = (short) iconIndex;
        this.flags = flags;
        this.data = data;
        this.offset = mnemonicAndSelector & 255;
        this.mnemonic = (char) offset;
        this.selector = (char) (mnemonicAndSelector >> 8);
        this.extraFlags = (short) extraFlags;
    }

    // 构造 MenuItemData
    public static MenuItemData createFromBytes(int cachedCount,
                                               int commandId,
                                               byte[] data,
                                               int offset,
                                               int extraFlags) {
        int flags = (char) readShort(data, offset) | readShort(data, offset + 2) << 16;
        MenuItemData item;
        if ((flags & 8) == 0)
            item = new MenuItemData();
        else
            item = new MenuOption(MenuOption.class);

        item.actionId = readShort(data, offset + 4);
        item.iconIndex = readShort(data, offset + 6);
        item.selector = (char) readShort(data, offset + 8);
        item.extraFlags = (short) extraFlags;
        item.data = data;
        item.offset = offset + 12;
        item.flags = flags;
        item.commandId = (short) commandId;
        if (cachedCount >= 0)
            item.cachedCount = (short) (16384 | cachedCount);
        return item;
    }

    /**
     * 从字节数组中读取 16 位整数（小端序）。
     */
    protected static short readShort(byte[] data, int offset) {
        return (short) (data[offset] & 0xFF | data[offset + 1] << 8);
    }
    /**
     * 查找匹配的项，返回其偏移；负值表示对另一菜单数据的引用，0 表示未找到。
     */
    public static int findItem(byte[] data, int offset, int mask, int search) {
        int start = offset + 2;
        int length = readShort(data, offset) + start;
        for (int pos = start; pos < length;) {
            if ((data[pos] & mask) != 0 && (mask < 64 ? !(search > (data[pos + 1] & 255)) : ((byte) search == data[pos + 1]))) {
                if (data[pos] >= 0) {
                    return pos;
                }

                if (data[pos + 3] == 0) {
                    search = data[pos + 2] & 255;
                    pos += 4;
                } else {
                    if (data[pos + 2] != 0) {
                        return 1 << 31 | readShort(data, pos + 4);
                    }

                    int shift = (data[2] & 1) == 0 ? 2 : 1;
                    int offset2 = (readShort(data, pos + 4) << shift) + 4;
                    if (offset2 < 0) {
                        return 0;
                    }

                    int code = (char) readShort(data, offset2);
                    if (shift == 2) {
                        code |= readShort(data, offset2 + 2) << 16;
                    }
                    return findItem(data, code + 12, mask, 0);
                }
            } else {
                int len = data[pos + 3];
                if (len < 0) {
                    len &= 127;
                } else {
                    len <<= 1;
                }
                pos += len + 4;
            }
        }
        return !(search >= 0 && search != 255 && (mask < 16)) ? 0 : findItem(data, offset, mask, -1);
    }

    /**
     * 获取与本项关联的动作。
     */
    public Action getAction()
    {
        int actionId = this.actionId;
        if (actionId == -1) {
            return null;
        } else if (actionId >= 28672) {
            if (actionId == 32767) {
                String name = findString('\u0001');
                if (name == null) {
                    return null;
                }
                int count = getCachedCount();
                return (Action)host.getInfo(1, name, count > 0 ? count : -1);
            }
            if (actionId < 32512) {
                actionId |= getCachedCount() << 16;
            }
        }
        return this.host.getAction(actionId);
    }
    /**
     * 获取显示文本（重载）。
     *
     * @param context  显示上下文
     * @return  命令名称
     */
    public String getText(int context)
    {
        if ((flags & 512) != 0) {
            String custom = (String)host.getProperty(this, 0, actionId, commandId, context);
            if (custom != null) {
                return custom;
            }
        }
        return resolveText(context, false, context == 5 || context == 6 ? -1 : 0, null);
    }

    /**
     * 解析文本。
     *
     * @param context         显示上下文
     * @param useStartTag    是否优先使用自定义属性或动作名称
     * @param stateHint     状态提示
     * @param action         动作
     * @return  解析后的文本
     */
    public String resolveText(int context, boolean useStartTag, int stateHint, Action action)
    {
        int flags = this.flags;
        if (useStartTag && (flags & 512) != 0) {
            Object result = host.getProperty(this, 0, actionId, commandId, context);
            if (result == null && (action != null || (action = getAction()) != null)) {
                result = action.getValue("Name");
                if (result != null) {
                    Object key = action.getValue("MnemonicKey");
                    if (key instanceof Integer) {
                        mnemonic = (char) ((Integer)key).intValue();
                    }
                }
            }
            if (result != null) {
                if (mnemonic == 0 && data instanceof byte[]) {
                    mnemonic = (char) ((byte[])data)[offset + 4];
                }
                return (String)result;
            }
        }
        if ((flags & 16777216) != 0) {
            Object info = host.getInfo(-1, null, -1);
            stateHint = info instanceof Integer ? ((Integer)info).intValue() : 0;
        } else if (stateHint < 0) {
            stateHint = 0;
            if ((flags & 131072) != 0 && (action != null || (action = getAction()) != null)) {
                if (action instanceof CommandAction) {
                    if ((flags & 15) == 12) {
                        flags = 12;
                    }
                    if ((flags & 2097152) != 0){
                        if (((CommandAction)action).isActive())
                            stateHint = 1;
                    } else{
                        stateHint = ((CommandAction)action).bits;
                        if ((flags & 1048576) != 0) {
                            stateHint = stateHint >> selector & 1;
                        }
                    }
                }
            }
        }

        if ((flags & 65536) != 0 && (flags & 131072) != 0) {
            String state = findString('B');
            if (state != null && host.getInfo(253, state, getCachedCount() << 16 | 1) != null) {
                stateHint += state.charAt(0) - 48;
            }
        }

        int itemRef = -1;
        int typeFlag = (context & 2) == 0 ? 2 : (context & 3) == 3 ? 4 : 1;
        if (data instanceof byte[]) {
            byte[] d = (byte[])data;
            int pos = findItem(d, offset, typeFlag, stateHint);
            if (pos > 0) {
                mnemonic = (char) d[pos + 2];
                return readString(d, pos + 4, d[pos + 3]);
            }
            if (pos < 0)
                itemRef = (short)pos;
        } else {
            String text = (String) data;
            if ((flags & 268435456) != 0) {
                try {
                    if (text.charAt(0) < 32) {
                        int len = text.length();
                        for (int i = 0; i < len;) {
                            int size = text.charAt(i + 1) & 8191;
                            if (text.charAt(i) == '\037'
                                        && (text.charAt(i + 2) & typeFlag) != 0
                                        && stateHint <= (text.charAt(i + 3) & 255)) {
                                int length = size - 3;
                                if ((byte) text.charAt(i + 2)>= 0) {
                                    mnemonic = (char) (text.charAt(i + 4) & 255);
                                    return text.substring(i + 5, i + length + 5);
                                } else if (length == 0) {
                                    stateHint = text.charAt(i + 4) & 255;
                                } else {
                                    itemRef = text.charAt(i + 5) & 32767;
                                    break;
                                }
                            }
                            i += size + 2;
                        }
                        text = null;
                    } else {
                        text = findString(' ');
                    }
                } catch (Throwable t) {
                    // 忽略格式错误
                }
            }
            if (itemRef == -1) {
                if (stateHint == 255) {
                    return null;
                }
                mnemonic = (char) offset;
                return text;
            }
        }

        if (itemRef != -1) {
            Object resolver = host.getMenuData(itemRef, 0);
            if (resolver instanceof MenuItemData) {
                MenuItemData d = (MenuItemData)resolver;
                String result = d.resolveText(context, useStartTag, stateHint, action);
                this.mnemonic = d.mnemonic;
                return result;
            }
        }
        mnemonic = 0;
        return null;
    }
    /**
     * 读取字符串。
     *
     * @param data    数据
     * @param offset  偏移
     * @param count   字符数（负数表示单字节字符）
     * @return  读取的字符串
     */
    public static String readString(byte[] data, int offset, int count)
    {
        if (count < 0) {
            return new String(data, 0, offset, count & (count == (byte)count ? 127 : 32767));
        }

        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] =(char) readShort(data, offset);
            offset += 2;
        }
        return new String(chars, 0, count);
    }

    /**
     * 获取值。
     *
     * @param key   键
     * @return  获取的值
     */
    public int findValue(char key)
    {
        char search = key;
        if (key > ' ') {
            if ((flags & 65536) == 0) {
                return 0;
            }
            search = 15;
        }

        if (data instanceof byte[]) {
            byte[] d = (byte[])data;
            if (key == '\005') {
                int pos = findItem(d, offset, 32, 0);
                if (pos > 0) {
                    return readShort(d, pos + 1);
                }
            } else {
                int pos = findItem(d, offset, 64, search);
                if (pos > 0) {
                    int len = d[pos + 3];
                    pos += 4;
                    int subPos = 0;
                    if (search == key) {
                        if (len == 0) {
                            return d[pos - 2] & 127;
                        }

                        subPos = pos;
                    } else if (len > 0) {
                        int end = pos + len * 2;
                        for (; pos < end; pos += (len + 2) * 2) {
                            len = d[pos + 2] & 127;
                            if (key == d[pos]) {
                                subPos = pos + 4;
                                break;
                            }
                        }
                    }

                    if (subPos > 0) {
                        int value = d[subPos] & 255 | (d[subPos + 1] & 127) << 8;
                        return len == 1 ? value : value | (d[subPos + 2] & 255) << 15;
                    }
                }
            }
        } else if (data instanceof String && (flags & 268435456) != 0) {
            String str = (String)data;
            int idx = str.indexOf(search, 0) + 1;
            if (idx <= 0) {
                return 0;
            }
            int len = str.charAt(idx++) & 8191;
            int subPos = 0;
            if (search != key) {
                for (int i = idx + len; idx < i; idx++) {
                    len = str.charAt(idx + 1) & 127;
                    if (key == str.charAt(idx++)) {
                        subPos = idx + 1;
                        break;
                    }
                    idx += len;
                }
            } else {
                subPos = idx;
            }

            if (subPos > 0) {
                int value = str.charAt(subPos) & 32767;
                return len == 1 ? value : value | (str.charAt(subPos + 1) & 32767) << 15;
            }
        }
        return 0;
    }

    /**
     * 创建带复选框的 MenuButton。
     * 使用 {@link app.ui.MenuButton#obtain} 创建。
     *
     * @param menuData  菜单数据
     * @param selected  是否选中
     * @return  新的 MenuButton
     */
    public MenuButton createCheckItem(MenuDataProvider menuData, boolean selected)
    {
        String text = getText(5);
        if (text != null) {
            text = ComponentUtil2.stripHelpSuffix(text, (flags & 512) != 0 ? 7 : 3);
        }

        Icon icon = getIcon(menuData, 5, 0, null);
        MenuButton button = MenuButton.obtain(text, icon, 16400, 4);
        button.setSelected(selected);
        return button;
    }

    /**
     * 判断是否匹配某值。
     *
     * @param menuData  菜单数据
     * @param value     值
     * @return  是否匹配
     */
    public boolean matchesValue(MenuDataProvider menuData, Object value)
    {
        if (value == null) {
            if (menuData == null) {
                menuData = this.host;
            } else {
                this.host = menuData;
            }

            if (menuData != null) {
                Action action = getAction();
                if (action != null) {
                    value = action.getValue("zero");
                }
            }
        } else if (value instanceof Action) {
            value = ((Action)value).getValue("zero");
        }

        if (value != null) {
            if (value instanceof Integer) {
                int zero = (Integer)value;
                if (zero < 0) {
                    if ((zero & (1 << selector)) != 0) {
                        return true;
                    }
                    return false;
                } else if (zero == (char)selector) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取图标。
     *
     * @param menuData  菜单数据
     * @param context   显示上下文
     * @param stateHint 状态提示
     * @param action    动作
     * @return  图标
     */
    public Icon getIcon(MenuDataProvider menuData, int context, int stateHint, Action action)
    {
        int iconRef = iconIndex;
        if ((context & 16384) == 0 && (iconRef < 0 || (flags & 15) == 12)) {
            return null;
        }

        if ((flags & 262144) != 0) {
            if ((flags & 16777216) != 0) {
                Object info = menuData.getInfo(-1, null, -1);
                stateHint = info instanceof Integer ? ((Integer)info).intValue() : 0;
            } else if (stateHint < 0 && (action != null || (action = getAction()) != null) && action instanceof CommandAction) {
                if ((flags & 2097152) != 0) {
                    stateHint = ((CommandAction)action).isActive() ? 1 : 0;
                } else{
                    stateHint = ((CommandAction)action).bits;
                    if ((flags & 1048576) != 0) {
                        stateHint = stateHint >> this.selector & 1;
                    }
                }
            }

            if (stateHint > 0 && (context & 16384) == 0) {
                if ((this.flags & 524288) != 0) {
                    iconRef = resolveIconIndex(iconRef, stateHint, true);
                } else {
                    iconRef = iconRef == 32767 ? resolveIconIndex(32767, stateHint, false) : iconRef + stateHint;
                }
            }
        }

        if ((context & 16384) != 0) {
            String iconName = null;
            int iconId = -1;
            if (data instanceof byte[]) {
                byte[] d = (byte[])data;
                int pos = findItem(d, offset, 64, 19);
                if (pos > 0) {
                    int len = d[pos + 3];
                    pos += 4;
                    if (len >= 2) {
                        int pos2 = pos;
                        if (stateHint > 0 && stateHint < len / 2 && (flags & 524288) != 0) {
                            pos2 += stateHint << 2;
                        }

                        int index = readShort(d, pos2);
                        if (index < 0) {
                            iconId = index & 32767 | (readShort(d, pos2 + 2) & 32767) << 15;
                        }
                    }
                    if (iconId < 0) {
                        iconName =  readString(d, pos, len);
                    }
                }
            } else {
                iconName = findString('\u0013');
                int len = iconName != null ? iconName.length() : 0;
                if (len >= 2) {
                    int idxPos = 0;
                    if (stateHint > 0 && stateHint < len / 2 && (this.flags & 524288) != 0) {
                        idxPos += (stateHint << 1);
                    }

                    int index = (short)iconName.charAt(idxPos);
                    if (index < 0) {
                        iconId = index & 32767 | (iconName.charAt(idxPos + 1) & 32767) << 15;
                    }
                }
            }
            if (iconId >= 0) {
                if (stateHint > 0 && (flags & 524288) == 0) {
                    iconId += stateHint;
                }
                if (iconId >= 28672 && iconId < 32512) {
                    iconId |= getCachedCount() << 16;
                }
                return menuData.getIcon(iconId);
            } else if (iconName != null) {
                int count = getCachedCount();
                return (Icon)menuData.getInfo(0, iconName, count > 0 ? count : -1);
            } else {
                Icon icon = getIcon(menuData, context & -16385, stateHint, action);
                if (icon instanceof ImageIcon) {
                    Image image = ((ImageIcon)icon).getImage();
                    if (image != null) {
                        return new ImageIcon(image.getScaledInstance(16, 16, 4));
                    }
                }
                return null;
            }
        } else if (iconRef == 32767 && (iconRef = resolveIconIndex(32767, 0, false)) == 32767) {
            String iconName = findString('\000');
            if (iconName != null) {
                int count = getCachedCount();
                return (Icon)menuData.getInfo(0, iconName, count > 0 ? count : -1);
            }
            return (Icon)menuData.getProperty(this, 1, actionId, commandId, context);
        } else {
            if (iconRef >= 28672 && iconRef < 32512) {
                iconRef |= getCachedCount() << 16;
            }
            return menuData.getIcon(iconRef);
        }
    }

    /**
     * 解析图标索引。
     */
    private int resolveIconIndex(int baseIndex, int stateHint, boolean dynamic) {
        int resolved = baseIndex;
        if (data instanceof byte[]) {
            byte[] d = (byte[])data;
            int pos;
            if (dynamic && (pos = findItem(d, offset, 16, 0)) > 0
                        && (pos += ((stateHint << 1) + 2)) <= d.length - 2) {
                return readShort(d, pos);
            }
            pos = findItem(d, offset, 64, 14);
            if (pos > 0) {
                pos += 4;
                if (dynamic) {
                    pos += stateHint << 2;
                }
                if (pos <= d.length - 4) {
                    int lo = readShort(d, pos) & 32767;
                    int hi = readShort(d, pos + 2) & 32767;
                    resolved = lo | hi << 15;
                    if (!dynamic) {
                        resolved += stateHint;
                    }
                }
            }
        } else {
            if (dynamic) {
                String pId = findString('\000');
                if (pId != null && stateHint <= pId.length()) {
                    return pId.charAt(stateHint - 1);
                }
            }

            String aId = findString('\u000e');
            int pos = dynamic ? stateHint << 1 : 0;
            if (aId != null && pos < aId.length() - 1) {
                int lo = aId.charAt(pos) & 32767;
                int hi = aId.charAt(pos + 1) & 32767;
                resolved = lo | hi << 15;
                if (!dynamic) {
                    resolved += stateHint;
                }
            }
        }
        return resolved;
    }

    /**
     * 获取扩展属性。
     *
     * @param key  属性键
     * @return  属性值
     */
    public Object getAttribute(int key)
    {
        int context = key >> 16;
        int cacheKey = (short)key;

        if (cacheKey == 13) {
            if ((flags & 131072) != 0) {
                return resolveText(1, false, context, null);
            }
            return null;
        }
        if (cacheKey == 269) {
            if ((flags & 262144) != 0) {
                return getIcon(host, 0, context, null);
            }
            return null;
        }
        if (cacheKey == 4 || cacheKey == 0) {
            return resolveText(context, true, -1, null);
        }

        Object result = host.getProperty(this, cacheKey, actionId, commandId, context);
        if (result == null) {
            if (cacheKey == 14) {
                return resolveText(context, false, 255, null);
            }
            if (cacheKey == 116) {
                return getAccelerator();
            }
            Object select = null;
            if (cacheKey == 15) {
                select = this;
            } else if ((flags & 15) == 12) {
                Object v = ((MenuOption)this).decodeValue();
                if (v instanceof Integer) {
                    select = this;
                } else if (v != null && cacheKey == 6) {
                    return v;
                }
            }
            if (select instanceof MenuOption) {
                int ref = ((MenuOption)select).getIntAt(-2);
                if (ref != -1) {
                    Object data = host.getMenuData(ref, 0);
                    if (data instanceof MenuItemData && data != this) {
                        return ((MenuItemData)data).getAttribute(cacheKey);
                    }
                }
            }
            if (cacheKey == 15) {
                Action action = getAction();
                if (action != null) {
                    return action.getValue("autoColor");
                }
            }
        }
        return result;
    }

    /**
     * 检查本项是否可见，不可见时返回空字符串，否则返回本项。
     */
    public Object checkVisibility(MenuDataProvider menuData, int kind)
    {
        if (menuData != null) {
            this.host = menuData;
        }

        if ((kind & 16) != 0) {
            int flag = extraFlags & (((kind & 8192) != 0) ? 4095 : 36863);
            if ((flag & (kind >> 16 | 32768)) != 0) {
                if ((flag & 32768) != 0 || (kind & 134217728) == 0
                        || flag != 4095 && (flag & 1792) == 1792
                        || menuData == null && (menuData = host) == null) {
                    return "";
                }
                if (flag != 4095 && (flag & 1024) != 0) {
                    int index, size;
                    if (data instanceof String) {
                        String str = (String)data;
                        index = str.indexOf('\t', 0) + 1;
                        size = index <= 0 ? 0 : str.charAt(index++) & 8191;
                    } else {
                        byte[] d = (byte[])data;
                        int pos = findItem(d, offset, 64, 9);
                        index = pos + 4;
                        size = pos == 0 ? 0 : d[pos + 3] & 127;
                    }
                    if (size <= 0 || menuData.getInfo(1 << 31 | index, data, flag << 16 | size) == null) {
                        return "";
                    }
                } else {
                    int count = getCachedCount();
                    if (count <= 0 || menuData.getInfo(-1, count & 8191, -1) == null) {
                        return "";
                    }
                }
            }

            if ((flags & 65536) != 0) {
                String object = findString('A');
                if (object != null
                        && (menuData == null && (menuData = host) == null
                        || menuData.getInfo((char)commandId << 8 | 253, object, getCachedCount() << 16) == null)) {
                    return "";
                }
            }
        }

        if ((kind & 128) != 0 && (flags & 2048) != 0 && matchesValue(menuData, null)) {
            return "";
        }
        return this;
    }

    /**
     * 根据数据解析值。
     */
    public static Object resolveValue(Object v, MenuDataProvider host, int cachedCount, int context, int cacheKey) {

        // 不需要解析为菜单项
        if ((context & 16384) == 0) {
            if (cachedCount > 0 && (context & 256) == 0) {
                if (!(v instanceof Short) && !(v instanceof Integer)) {
                    if (v instanceof short[] || v instanceof int[] || v instanceof Object[] || v instanceof AbstractList) {
                        return resolveValues(v, host, cachedCount, context);
                    }
                } else {
                    int id = ((Number)v).intValue();
                    if ((short)id >= 28672 && (short)id <= 32511) {
                        return new Long((long)cachedCount << 32 | id & 0xFFFFFFFFL);
                    }
                }
            }
            return v;
        }

        if (v instanceof Short) {
            v = host.getMenuData(cachedCount <= 0 ? ((Short)v).intValue() : ((cachedCount << 16) | (char)((Short)v).intValue()), context);
        } else if (v instanceof Integer) {
            int i = ((Integer)v).intValue();
            if (i != (short)i) {
                int high = i >> 16;
                int flags = high & 0xfff;
                if ((flags & (context >> 16)) != 0 && (cachedCount <= 0 || (context & 1 << 27) == 0
                        || flags != 4095 && (flags & 1024) != 0
                        || host.getInfo(-1, cachedCount & 8191, -1) == null)) {
                    return "";
                }
                cacheKey = high & 12288;
            }
            v = host.getMenuData(cachedCount > 0 ? (cachedCount << 16) | (char)i : (int)(short)i, context);
        } else if (v instanceof Long) {
            Long l = (Long)v;
            cacheKey = l.intValue() >> 16 & 12288;
            v = host.getInfo(255, v, context);
            if (v == null || v == l) {
                return "";
            }
            if (v instanceof Number) {
                return resolveValue(v, host, cachedCount, context, cacheKey);
            }
        }

        if (v instanceof MenuItemData) {
            MenuItemData data = (MenuItemData)v;
            if ((context & (256 | 512)) != 256+512
                    && data.checkVisibility(host, context | 16) != v) {
                return "";
            }

            if ((context & 256) != 0) {
                int bits;
                if ((bits = cacheKey & 12288) != 0) {
                    data.extraFlags |= bits;
                }
                return data;
            }
            return data.buildItem(host, null, context & 559, cacheKey);
        }

        if (v instanceof String) {
            String s = (String)v;
            if (s.length() == 0) {
                return "";
            }

            Object result;
            if (s.charAt(0) == '\004') {
                int m = (short)s.charAt(1);
                if (m >= 0) {
                    result = host.getInfo(255, s.substring(2), context);
                } else {
                    char bits = s.charAt(2);
                    if ((bits & (context >> 16) & 4095) != 0) {
                        return "";
                    }

                    if (cacheKey == 0) {
                        cacheKey = bits & 12288;
                    }
                    result = host.getMenuData(s.charAt(3), context);
                    m &= 32767;
                }

                if (result instanceof MenuItemData) {
                    MenuItemData d = (MenuItemData)result;
                    if ((m & 15) == 0 || (m & 240) == 0) {
                        int k = d.findValue('\022');
                        if ((byte)k != 0) {
                            if ((m & 15) == 0) {
                                m |= k & 15;
                            }
                            if ((m & 240) == 0) {
                                m |= k & 240;
                            }
                        }
                    }
                    d.pendingFlags = (short)m;
                }
            } else {
                result = host.getInfo(255, s, context);
            }

            if (result != null && result != s && result !="") {
                if (cacheKey == 0 && s.charAt(0) <= 3) {
                    cacheKey = s.charAt(1) & 12288;
                }
                return resolveValue(result, host, cachedCount, context, cacheKey);
            }
            return "";
        }

        if (v != null && !(v instanceof Component) && !(v instanceof Component[]) && v != "") {
            return resolveValues(v, host, cachedCount, context);
        }
        return v;
    }

    /**
     * 将 short[]、int[]、Object[] 或 AbstractList 中的各项逐一解析。
     */
    public static Object[] resolveValues(Object items, MenuDataProvider host, int cachedCount, int flag) {
        short[] shorts = null;
        int[] ints = null;
        Object[] objects = null;
        AbstractList list = null;

        int size;
        if (items instanceof short[]) {
            shorts = (short[])items;
            size = shorts.length;
        } else if (items instanceof int[]) {
            ints = (int[])items;
            size = ints.length;
        } else if (items instanceof Object[]) {
            objects = (Object[])items;
            size = objects.length;
        } else {
            if (!(items instanceof AbstractList)) {
                if (items instanceof MenuOption) {
                    MenuOption option = (MenuOption)items;
                    return resolveValues(option.createButtons(0), host, option.getCachedCount(), flag);
                }
                return null;
            }
            list = (AbstractList)items;
            size = list.size();
        }

        Object[] arr = new Object[size];
        int j = 0;
        int provider = host != null ? host.getFlag() : 0;
        int context = flag | provider << 16;
        int mask = context & 1 << 14;
        for (int i = 0; i < size; i++) {
            int bits = 0;
            Object v;
            if (shorts != null) {
                short v1 = shorts[i];
                if (mask == 0) {
                    v = (context & 256) == 0 && cachedCount > 0 && v1 >= 28672 && v1 <= 32511
                            ? (Object) new Long(v1 & 0xffffffffL | (long)cachedCount << 32) : Integer.valueOf(v1);
                } else {
                    v = host.getMenuData(cachedCount > 0 ? (cachedCount << 16) | (char)v1 : (int)v1, context);
                }
            } else if (ints != null) {
                int v1 = ints[i];
                if (mask == 0) {
                    v = (context & 256) == 0 && cachedCount > 0 && (short)v1 >= 28672 && (short)v1 <= 32511
                            ? (Object) new Long(v1 & 0xffffffffL | (long)cachedCount << 32) : Integer.valueOf(v1);
                } else {
                    if (v1 != (short)v1) {
                        int high = v1 >> 16;
                        bits = high & 12288;
                        if ((high & provider) != 0 && (cachedCount <= 0 || (context & 1 << 27) == 0
                                || (high & 4095) != 4095 && (high & 1024) != 0
                                || host.getInfo(-1, cachedCount & 8191, -1) == null)) {
                            bits = -1;
                        }
                    }
                    v = bits >= 0 ? host.getMenuData(cachedCount > 0 ? ((cachedCount << 16) | (char)v1) : ((int)(short)v1), context) : "";
                }
            } else if (objects != null) {
                v = objects[i];
            } else {
                v = list.get(i);
            }
            if (v != "") {
                v = resolveValue(v, host, cachedCount, context, bits);
            }
            if (mask != 0 && v instanceof Object[]) {
                int length = ((Object[])v).length;
                if (length > 1) {
                    Object[] arr2 = new Object[arr.length + length - 1];
                    System.arraycopy(arr, 0, arr2, 0, j);
                    arr = arr2;
                }
                if (length > 0) {
                    System.arraycopy(v, 0, arr, j, length);
                    j += length;
                }
            } else {
                arr[j++] = v;
            }
        }

        if (list != null && (context & 1 << 10) == 0) {
            list.clear();
        }

        for (size = arr.length; j < size; j++) {
            arr[j] = "";
        }

        return arr;
    }

    /**
     * 创建菜单项（重载）。
     *
     * @param message      消息
     * @param listener     动作监听器
     * @param kind         显示类型
     * @param commandKey   命令键
     * @param mnemonic     助记符
     * @return  新的菜单项 MenuButton
     */
    public static Component createComponent(String message, ActionListener listener, int kind, int commandKey, int mnemonic)
    {
        int flags = (commandKey & 512) != 0 ? 1073741828 : 4;
        MenuButton item;
        if ((byte)kind == 8) {
            SubMenu subMenu = new SubMenu(message, 0, 0, flags);
            subMenu.setClickListener(listener);
            item = subMenu;
        } else {
            item = MenuButton.obtain(message, null, (byte)kind == 0 ? 0 : 32, flags);
            if (listener instanceof Action) {
                item.setAction((Action)listener);
            } else {
                item.addActionListener(listener);
                if(!item.isEnabled()) {
                    item.setEnabled(true);
                }
            }
            if ((short)kind == 257) {
                item.setSelected(true);
            }
        }
        item.groupIndex = kind >> 16;
        item.setMnemonic(mnemonic);
        if ((commandKey & 15) == 3)
            item.optionFlags |= 128;
        return item;
    }
    // 为对象设置commandId
    public void setCommandId(int commandId) {
        this.commandId = (short)commandId;
        if (commandId < 0) {
            this.selector = (char)((0x7F & commandId) + ((0x7F80 & commandId) << 1));
        }
        return;
    }

    public int getCommandId() {
        return this.commandId;
    }
    /**
     * 创建菜单项（重载）。
     */
    protected Object createItem(int itemType, int valueType, String text, Icon icon, int context, int cacheKey)
    {
        int flags = this.flags & 31744;
        if (itemType > 0 && itemType <= 3) {
            flags |= 32;
        }

        int buttonFlags = 0;
        int sizeOverride = 0;
        if ((context & 2) == 0) {
            flags |= (context & 32) == 0 ? 32768 : 67141632;
            sizeOverride = context >>> 16;
            if (sizeOverride == 0 && (this.flags & 1073741824) != 0) {
                sizeOverride = findValue('\005');
            }

            if (text == null) {
                if (itemType == 4) {
                    buttonFlags = 536871048;
                } else if ((context & 4) != 0 || sizeOverride != 0) {
                    buttonFlags = 136;
                } else {
                    buttonFlags = 16520;
                }
            } else {
                if (valueType == 1 || (this.flags & 8388608) != 0) {
                    flags |= 536870912;
                }
                buttonFlags = 456;
                if (valueType == 2 && (flags & 32) != 0) {
                    buttonFlags |= 536870912;
                }
            }
            if ((context & 512) != 0) {
                buttonFlags |= 67108864;
            }
        } else if (context == 3) {
            flags |= 128;
        } else if (context == 7) {
            flags |= 32768;
            buttonFlags = 300;
        }

        if (itemType == 0 && (actionId == -1 || (this.flags & 4096) != 0)) {
            buttonFlags = buttonFlags & ~8 | 131072;
        }
        if ((context & 512) != 0) {
            buttonFlags |= 1073741824;
        }
        MenuButton item = MenuButton.obtain(text, icon, flags, buttonFlags);
        if ((byte)context == 2) {
            Object accelerator = getAccelerator();
            if (accelerator != null) {
                item.setUserData(accelerator);
            }
        } else if (sizeOverride > 0 && (byte)sizeOverride != 1) {
            item.setSizeOverride(sizeOverride & 255, sizeOverride >>> 8);
        }
        return item;
    }

    private Object getAccelerator() {
    	Object accelerator = null;
    	int ref = 0;
        if (commandId >= 28672 && commandId <= 32511) {
            ref = getCachedCount();
    	    if (ref > 0) {
        		int key = findValue('\006');
        		if (key > 0) {
        		    accelerator = AcceleratorTable.lookup(key);
        		}
    	    }
    	}
    	
    	if (accelerator == null && actionId >= 0) {
            accelerator = host.getAccelerator(ref << 16 | actionId, commandId);
            if (accelerator == null) {
                int ref2 = findValue('\r');
                if (ref2 != 0) {
                    Object d = host.getMenuData(ref2 | (ref << 16), 0);
                    if (d instanceof MenuItemData) {
                        accelerator = ((MenuItemData)d).getAccelerator();
                    }
                }
        	}
    	}
    	return accelerator;
    }

    /**
     * 构建菜单项。
     *
     * @param menuData    菜单数据
     * @param object     对象（为 Icon 时作为图标）
     * @param kind       显示上下文
     * @param level      显示级别与标志
     * @return  构建的菜单项
     */
    public Object buildItem(MenuDataProvider menuData, Object object, int kind, int level)
    {
        Object item = null;
        this.host = menuData;
        int flags = this.flags;
        int itemType = flags & 15;
        Action action = getAction();
	    int valueType = (flags & 16) == 0 ? -1 : findValue('\004');
	    
	    if (itemType == 6) {
            if (valueType == 7) {
		        item = menuData.getCustomItem(-1, this, null, null, action, kind);
	        } else {
                String text = resolveText(kind, false, 0, null);
                item = menuData.getCustomItem(commandId, this, text, getIcon(menuData, kind, 0, null), action, kind);
	        }
	        return item;
	    }

        Icon icon = null;
        byte s1 = (byte)level;
        byte s2 = (byte)(level >> 8);
        int cacheKey = level & 12288;
        if (cacheKey == 0)
            if (s2 < 2)
                cacheKey = extraFlags & 12288;
            else
                cacheKey = s2 == 2 ? 12288 : 0;
	    if (s2 != 0 && valueType == 5)
	    	valueType = 1;

        if (object instanceof Icon) {
            icon = (Icon)object;
        } else {
            if (cacheKey == 12288 || cacheKey == 0 || cacheKey != 4096 && (kind & 2) == 0) {
                icon = getIcon(menuData, valueType == 1 && s2 >= 2 ? kind | 16384 : kind, -1, action);
            }
        }

        boolean text = (valueType > 0 && valueType < 4) && (valueType == 1 && s2 <= 1 || valueType == 2);
        String value = null;

        if (text || (cacheKey & 4096) != 0 || (kind & 2) != 0 ||
            icon == null && (char)iconIndex >=32767) {
            value = resolveText(kind, true, -1, action);
            if ((kind & 514) == 512) {
                s1 = valueType == 1 && s2 >= 2 ? (byte)15 : (byte)7;
            }

            if (value != null && s1 != 0) {
                value = ComponentUtil2.stripHelpSuffix(value, (int)s1);
            }
        }

        if (itemType != 7 && itemType != 15) {
            item = createItem(itemType, s2 >= 2 && valueType != 2 ? 0 : valueType, value, icon, kind, s2);
        } else {
            item = menuData.getCustomItem(commandId, this, value, icon, action, kind);
        }

        char selector = this.selector;
        if (item instanceof MenuButton) {
            MenuButton button = (MenuButton)item;
            button.dataSource = data instanceof byte[] ? this : (MenuItemData)clone();
            if ((flags & 65536) != 0) {
                String object2 = findString('D');
                if (object2 != null && menuData.getInfo(253, object2, getCachedCount() << 16) == null) {
                    flags |= -2147483648;
                    button.dataSource.flags = flags;
                }
            }

            if (action != null) {
                if (itemType >= 8) {
                    button.optionFlags |= (flags & 31744);
                }
                button.setAction(action);
                if (itemType >= 8) {
                    if (itemType == 12) {
                        button.dispatchCommand(7, action instanceof CommandAction
                            ? ((CommandAction)action).getDataByKey(7 | selector << 8)
                            : action.getValue("selected"));
                    } else if (itemType == 13 || itemType == 10) {
                        if (itemType == 13) {
                            button.dispatchCommand(9, action.getValue("color"));
                        }
                        if ((flags & 4096) != 0) {
                            button.dispatchCommand(8, action.getValue("pressed"));
                        }
                    }
                }
                if ((flags & 2048) != 0) {
                    Object zero = action.getValue("zero");
                    if (zero != null && matchesValue(menuData, zero)) {
                        button.dispatchCommand(10, Boolean.TRUE);
                    }
                }
            } else if ((flags & -2147483648) != 0) {
                button.setEnabled(false);
            }

            if (value != null) {
                if (s1 != 0) {
                    button.optionFlags |= 1073741824;
                } else {
                    button.setMnemonic(mnemonic & 255);
                }
            }
            button.groupIndex = selector;
            if (getSelectedState(action, selector) == Boolean.TRUE) {
                button.setSelected(true);
            }
            if ((flags & 256) != 0) {
                menuData.setProperty(button, actionId, commandId, selector, kind);
            }
        }
        return item;
    }
    /**
     * 更新选择状态。
     *
     * @param action    动作
     * @param selector  选择器（负数时使用本项的选择器）
     */
    public void updateSelection(Action action, int selector) {
        int itemType = flags & 15;
        if (itemType == 2 || itemType == 3) {
            if (action instanceof CommandAction) {
                CommandAction cmd = (CommandAction)action;
                if (itemType == 2) {
                    cmd.setSelected((flags & 4096) != 0||cmd.isActive() == false);
                } else {
                    if (selector < 0) {
                        selector = this.selector;
                    }
                    if ((flags & 4096) == 0 && cmd.getState() == selector) {
                        selector = -1;
                    }
                    cmd.setState(selector);
                }
            }
        }
    }
    /**
     * 获取选择状态（重载）。
     *
     * @param action    动作
     * @param selector  选择器
     * @return  选择状态
     */
    public Object getSelectedState(Action action, int selector)
    {
        Object state = null;
        switch (flags & 15) {
        case 1:
        	state = host.getSelected(actionId, commandId, selector) ? Boolean.TRUE: Boolean.FALSE;
        	break;
        case 2:
            if (action instanceof CommandAction) {
                state = ((CommandAction)action).isActive() ? Boolean.TRUE: Boolean.FALSE;
            }
        	break;
        case 3:
            if (action instanceof CommandAction) {
		        state = ((CommandAction)action).getState() == selector ? Boolean.TRUE: Boolean.FALSE;
		    }
        }
        return state;
    }
    /**
     * 执行菜单项动作。
     *
     * @param action  动作
     */
    public void perform(Action action)
    {
        boolean param = false;
        char selector = this.selector;
        if ((flags & 15) == 10 && action != null) {
            param = action.getValue("pressed") == Boolean.TRUE ? false : true;
        } else {
            param = getSelectedState(action, selector) == Boolean.FALSE;
        }

        updateSelection(action, selector);
	    if (action instanceof CommandAction) {
            ((CommandAction)action).perform(actionId, commandId, null, this, selector, param ? 1 : 0);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof MenuItemData) {
            MenuItemData other = (MenuItemData)obj;
            return (commandId == other.commandId && actionId == other.actionId && iconIndex == other.iconIndex
                    && selector == other.selector && extraFlags == other.extraFlags && offset == other.offset
                    && flags == other.flags && (data == other.data || (data != null && data.equals(other.data))));
        }
        return false;
    }
    /**
     * 判断指标的项是否相同。
     *
     * @param obj  对象
     * @param flag 标志
     * @return  相同返回 true
     */
    public boolean equivalentTo(MenuItemData obj, int flag)
    {
        if (obj == this) {
            return true;
        }

        if (commandId == obj.commandId && actionId == obj.actionId && iconIndex == obj.iconIndex
                && selector == obj.selector && ((flags ^ obj.flags) & 0xc7fbfdff) == 0
                && getCachedCount() == obj.getCachedCount()) {
            if ((flag & 32) == 0 && (this.data != obj.data || this.offset != obj.offset)) {
                String text = getText(flag);
                String otherText = obj.getText(flag);
                return mnemonic == obj.mnemonic && (text == otherText || text != null && text.equals(otherText));
            }
            return true;
        }
        return false;
    }

    /**
     * 是否匹配数据。
     */
    public boolean matches(int key, int count) {
        if (commandId == (short)key) {
            int group = key < 0 ? 0 : key >> 16 & 4095;
            short extra = extraFlags;
            if ((extra & 16384) == 0) {
                extra = 0;
            }
            if (group == (extra & 4095) && count == getCachedCount()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return this;
    }

    /**
     * 获取缓存的计数，首次调用时从数据中解析。
     */
    public int getCachedCount() {
        short count = this.cachedCount;
        if (count >= 0) {
            if (count > 0) {
                return count;
            }
            if ((this.flags & 1 << 29) != 0 && this.data instanceof String) {
                String str = (String)this.data;
                int idx = str.indexOf(8, 0) + 1;
                try {
                    int len = str.charAt(idx++) & 8191;
                    Object info = host.getInfo(2, str.substring(idx, idx + len), -1);
                    if (info instanceof Integer) {
                        return this.cachedCount = (short)(((Integer)info).intValue() | 1 << 14);
                    }
                } catch (Throwable t) {

                }
            }
            this.cachedCount = -1;
        }
        return 0;
    }

    /**
     * 应用挂起的标志与附加数据，必要时返回副本。
     */
    public MenuItemData prepareFor(boolean copy) {
        MenuItemData item = this;
        if (this.pendingFlags != 0) {
            if (copy) {
                item = ((MenuItemData)this.clone());
            }
            item.setValue(18, (int)this.pendingFlags, (char)1);
            this.pendingFlags = 0;
        }
        int cc = getCachedCount();
        if (cc > 0 && this.host != null && ((this.flags & 1 << 29) == 0)) {
            Object v = this.host.getInfo(3, null, cc);
            if (v != null) {
                if (copy && item == this) {
                    item = (MenuItemData)this.clone();
                }
                item.setValue(8, v, (char)0);
                item.flags |= 1 << 29;
            }
        }
        return item;
    }

    /**
     * 按字符代码查找字符串。
     */
    public String findString(char chCode) {
        char key = chCode;
        if (chCode > ' ') {
            if ((this.flags & 65536) == 0) {
                return null;
            }
            key = 15;
        }

        Object d = this.data;
        if (d instanceof String) {
            String s = (String)d;
            if ((this.flags & 1 << 28) == 0) {
                return chCode == ' ' ? s : null;
            }
            int start = 0;
            if (chCode != ' ') {
                int idx = s.indexOf(key, 0) + 1;
                if (idx <= 0) {
                    return null;
                }
                start = idx;
                char len = s.charAt(idx++);
                if (len >= 8192 && len < 12288) {
                    int size = len & 8191;
                    if (key == chCode) {
                        return s.substring(idx, idx + size);
                    }

                    int end = idx + size;
                    int n;
                    for (; idx < end; idx += n, idx++) {
                        n = s.charAt(idx + 1) & 127;
                        if (chCode == s.charAt(idx++)) {
                            idx++;
                            return s.substring(idx, idx + n);
                        }
                    }
                    return null;
                }
            }

            int length = s.length();
            int idx;
            for (idx = start; idx < length && s.charAt(idx) >= ' '; idx++);
            if (idx > start) {
                return s.substring(start, idx);
            }
        } else if (d != null){
	        byte[] dat = (byte[])d;
            int pos = findItem(dat, offset, 64, key);
            if (pos > 0) {
                byte len = dat[pos + 3];
                pos += 4;
                if (key == chCode) {
                    return readString(dat, pos, len);
                }
                int unit = len < 0 ? 1 : 2;
                int end = pos + (len & 127) * unit;
                int n;
                for (; pos < end; pos += (n + 2) * unit) {
                    n = dat[pos + unit] & 127;
                    if (chCode == dat[pos]) {
                        if (unit == 1) {
                            return readString(dat, pos + 2, n | 0xffffff80);
                        }
                        return readString(dat, pos + 4, n);
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * 设置值。
     *
     * @param chCode  字符代码
     * @param val  值
     * @param signFlag 标志
     */
    public void setValue(int chCode, Object val, char signFlag)
    {
        int flags = this.flags;
        String value = null;
        int number = -1;
        char key = (char)(chCode & 255);
        int encodeMode = -1;
        if (val instanceof Integer){
            number = (Integer)val;
            if ((signFlag & 1) != 0) {
                encodeMode = 0;
                if (key == 4 && number != 0)
                    flags |= 16;
            } else if (key == 0 && number >= 32768) {
                key = 14;
                encodeMode = 1;
            }
	        if (encodeMode >= 0) {
                int high = number >> 15;
                value = new String((high | encodeMode) == 0 ? new char[]{(char)(number | 32768)}
                        : new char[]{(char)(number | 32768), (char)(high | 32768)});
            }
        } else if (val != null) {
            value = String.valueOf(val);
        }

        Object dist = this.data;
        if (dist instanceof byte[]) {
            boolean convertText = true;
            byte[] data = (byte[])dist;
            if (key == ' ' && value != null) {
                convertText = false;
                dist = value;
            }

            if (this instanceof MenuOption)
                ((MenuOption)this).decodeValue();
            int pos = this.offset + 2;
            int end = readShort(data, this.offset) + pos;
            StringBuilder buf = null;
            byte len;
            // 将字节数据转换为字符串格式
            for (; pos < end; pos += (len < 0 ? len & 127 : len << 1) + 4) {
                int type = data[pos];
                len = data[pos + 3];
                int count = 0;
                int offs = pos + 4;
                if (type >= 16) {
                    byte code = -1;
                    if (type == 16) {
                        if (this.iconIndex >= 0 && this.iconIndex != 32767 && (flags & 524288) != 0) {
                            code = 0;
                        }
                    } else {
                        code = type == 32 ? (byte)5 : data[pos + 1];
                    }
                    if (code >= 0 && code != key) {
                        if (buf == null) {
                            dist = buf = dist == null || dist == data ? new StringBuilder() : new StringBuilder((String)dist);
                        }
                        buf.append((char)code);
                        if (len == 0) {
                            buf.append('\u2001');
                            buf.append((char)(code == 5 ? readShort(data, pos + 1) : (short)data[pos + 2]));
                        } else {
                            count = len;
                            buf.append((char)(8192 | len & 127));
                        }
                    }
                } else if (convertText) {
                    byte code = data[pos + 2];
                    int size = 0;
                    if (type < 0 && len != 0) {
                        if (code != 0) {
                            size = readShort(data, offs) | 0xffff8000;
                        } else {
                            int shift = (data[2] & 1) == 0 ? 2: 1;
                            int idx = (readShort(data, offs) << shift) + 4;
                            if (idx >= 0) {
                                int base = (char)readShort(data, idx);
                                if (shift == 2) {
                                    base |= readShort(data, idx + 2) << 16;
                                }
                                int found = findItem(data, base + 12, type, 0);
                                if (found > 0) {
                                    code = data[found + 2];
                                    size = data[found + 3];
                                    offs = found + 4;
                                }
                            }
                            type &= 127;
                        }
                    } else {
                        size = len;
                    }
                    if (buf == null){
                        dist = buf = new StringBuilder();
                    }
                    buf.append('\037');
                    buf.append((char)(size < 0 ? 8196 : 8195 + (size & 127)));
                    buf.append((char)(type | 16384)).append((char)(data[pos + 1] | 16384));
                    buf.append((char)(code | 16384));
                    if (size < 0) {
                        buf.append((char)size);
                    } else {
                        count = size;
                    }
                }
                if (count < 0) {
                    int n = count & 127;
                    while (n-- > 0) {
                        buf.append((char)(data[offs++] & 255));
                    }
                } else {
                    int n = 0;
                    while (n < count) {
                        buf.append((char)readShort(data, offs));
                        n++;
                        offs += 2;
                    }
                }
            }
            if (dist == data) {
                dist = "";
            }
        } else {
            if (key == ' ') {
                if (value == null) {
                    return;
                }
            }
        }

        if (key == '\037') {
            StringBuilder sb;
            if (dist instanceof String) {
                if (((flags & 1 << 28) != 0) &&((String)dist).length() != 0 && ((String)dist).charAt(0) < ' ') {
                    sb = new StringBuilder((String)dist);
                } else {
                    setValue(32, val, signFlag);
                    return;
                }
            } else {
                sb = dist instanceof StringBuilder ? (StringBuilder)dist : new StringBuilder();
            }

            dist = sb;
            int len = sb.length();
	        int flag = (chCode & 512) == 0 ? 2 : 1;
            int len1 = value.length();
            for (int i = 0; i < len;) {
                int size = sb.charAt(i + 1) & 8191;
                if (sb.charAt(i) == '\037' && (flag & sb.charAt(i + 2)) != 0) {
                    sb.delete(i + 5, i + size + 2);
                    sb.setCharAt(i + 1, (char)(8195 + len1));
                    if (signFlag > 0) {
                        sb.setCharAt(i + 4, (char)(16384 | signFlag));
                    }
                    sb.insert(i + 5, value);
                    value = null;
                    break;
                } else {
                    i += size + 2;
                }
            }
            if (value != null) {
                sb.insert(0, '\037');
                sb.insert(1, (char)(8195 + len1)).insert(2, (char)(16384 | flag));
                sb.insert(3, (char)16384).insert(4, (char)(16384 | signFlag)).insert(5, value);
            }
        } else if ((flags & 268435456) != 0 && dist == this.data) {
            String str = (String)dist;
            int len = str.length();
            if (key == ' ') {
                int pos;
                for (pos = 0; pos < len && str.charAt(pos) >= ' '; pos++);
                dist = pos == len ? value : value.concat(str.substring(pos));
            } else {
                StringBuilder sb = new StringBuilder();
                int n1 = str.indexOf(key, 0);
                int n2 = 0;
                if (n1 >= 0) {
                    sb.append(str, 0, n1++);
                    n2 = n1 + (1 + (str.charAt(n1) & 8191));
                } else {
                    sb.append(str);
                    n2 = len;
                }

                if (value != null) {
                    sb.append(key);
                    sb.append((char)(8192 | value.length()));
                    sb.append(value);
                }
                if (n2 < len) {
                    sb.append(str, n2, len);
                }

                dist = sb;
            }
        } else {
            if (key != ' ') {
                if (value != null) {
                    StringBuilder sb;
                    if (dist instanceof StringBuilder) {
                        sb = (StringBuilder)dist;
                    } else {
                        sb = new StringBuilder(dist == null ? "" : ((String)dist));
                    }
                    dist = sb.append(key).append((char)(8192 | value.length())).append(value);
                }
            } else {
                if (value != null && !(dist instanceof StringBuilder)) {
                    dist = value;
                }
            }
        }

        if (encodeMode < 0) {
            if (key != 0 && key != 14) {
                if (key == 1) {
                    this.actionId = value == null ? (short)number : 32767;
                } else if (key == 5) {
                    flags |= 1073741824;
                }
            } else {
                this.iconIndex = value == null ? (short)number : 32767;
                flags &= ~262144;
            }
        }

        if (dist instanceof StringBuilder) {
            this.data = dist.toString();
            flags |= 268435456;
        } else {
            this.data = dist;
        }

        if (key == ' ' && value != null) {
            this.mnemonic = signFlag;
            this.offset = signFlag;
            flags &= ~512;
        }
        this.flags = flags;

    }

    /**
     * 查找与本项等价的已注册菜单数据。
     */
    public MenuItemData findEquivalent(int flags)
    {
        if (host == null) {
            return null;
        }

        Object dat = null;
        if (commandId < 24576) {
	        dat = host.getMenuData(commandId, 0);
        } else if (commandId >= 28672 && commandId <= 32511) {
            int cc = getCachedCount();
            if (cc > 0) {
                dat = host.getMenuData((cc << 16) | commandId, 4096);
            }
        }
        if (dat instanceof MenuItemData && equivalentTo((MenuItemData)dat, flags)) {
            return (MenuItemData)dat;
        }
        return null;
    }

    /**
     * 根据对象或参数更新扩展标志。
     */
    public void applyFlags(Object object, int n2) {
        int n = 0;
        if (n2 != (short)n2) {
            n = n2 >> 16;
        }
        if (object instanceof Integer) {
            n = (Integer)object;
        } else if (object instanceof String) {
            String spec = (String)object;
            try {
                char bits = spec.charAt(1);
                if (bits > 0 && (spec.length() >= 4)) {
                    char key = spec.charAt(0);
                    if (key == 2) {
                        n = bits;
                    } else if (key == 3) {
                        this.setValue(9, spec.substring(3, spec.charAt(2) & 8191), (char)0);
                        n = bits;
                    }
                }
            } catch (Throwable t) {

            }
        }

        if (n != 0) {
            extraFlags = (short)(n | 16384 | extraFlags & ((n & 12288) != 0 ? 32768 : 45056));
        }
    }

    /**
     * 从对象中提取标志。
     */
    public Object extractFlags(Object object)
    {
        if (object instanceof Integer) {
            int n = (Integer)object;
            if (n != (short)n && n != (char)n) {
                return n >> 16;
            }
        } else if (object instanceof MenuItemData) {
            short fs = ((MenuItemData)object).extraFlags;
            if ((fs & 16384) != 0) {
                if ((fs & 2048) != 0 && ((fs & 512) == 0 || (fs & 256) == 0)) {
                    return object;
                }
                return fs & -16385;
            }
        } else if (object instanceof String) {
            String spec = (String)object;
            if (spec.length() >= 4 && spec.charAt(0) <= 3) {
                return spec;
            }
        }
        return null;
    }

    // state the menu builders and the customize tree keep on the item
    public int extFlags;
    public int itemIndex;
    public int layoutHint;
    public int nameIndex;
    public int preferredWidth;

    /** The menu component of the item (see buildItem). */
    public Object createComponent(app.system.MenuHandler menuData, Object object, int kind, int level) {
        return buildItem(menuData, object, kind, level);
    }

    /** The item's icon (see getIcon). */
    public Object createIcon(app.system.MenuHandler menuData, int context, int stateHint, Object action) {
        return getIcon(menuData, context, stateHint, action instanceof Action ? (Action) action : null);
    }

    /** The string of the field (see findString). */
    public String getField(char chCode) {
        return findString(chCode);
    }

    /** The item's text in the context (see getText). */
    public String getLabel(int context) {
        return getText(context);
    }

    public String getLabel(int context, boolean useStartTag, int stateHint, Object action) {
        return resolveText(context, useStartTag, stateHint, action instanceof Action ? (Action) action : null);
    }

    /** The item ready for use, copied where asked (see prepareFor). */
    public Object normalize(boolean copy) {
        return prepareFor(copy);
    }

    /** The item's visibility for the kind (see checkVisibility). */
    public Object resolve(MenuDataProvider menuData, int kind) {
        return checkVisibility(menuData, kind);
    }

    /** Whether the items are equivalent under the flag (see equivalentTo). */
    public boolean sameAs(MenuItemData other, int flag) {
        return equivalentTo(other, flag);
    }
}
