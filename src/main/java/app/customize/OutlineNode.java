package app.customize;

import app.ui.TreeNodeBase;
import app.ui.ComponentUtil2;

import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuOption;
import emo.ebeans.data.MenuItemData;
import app.system.AppSystem;

public class OutlineNode extends TreeNodeBase {

    protected Object value;
    protected Object secondValue;
    protected int type;
    protected MenuDataProvider dataSource;
    private int baseLevel;  // 当前级的菜单级别
    private String cachedText;
    private Object lastObject;

    public OutlineNode(MenuDataProvider source, Object o) {
        super(o);
        dataSource = source;
    }

    public OutlineNode(MenuDataProvider source, Object v1, Object v2, Object v3, int valueType, int level) {
        super(v1);
        dataSource = source;
        type = valueType;
        baseLevel = level;
        value = v2;
        secondValue = v3;
        flags = 0x1101;
    }

    int resolveLevel() {
        if (userObject instanceof MenuItemData) {
            return ((MenuItemData) userObject).getCachedCount();
        }
        return baseLevel;
    }

    /**
     * 插入新项目
     */
    OutlineNode insertEntry(CustomizeItemList cell, Object parent, int menuFlag) {
        Object p = cell.getValue();
        if (p == null || parent == null) {
            return null;
        }

        OutlineNode sel = (OutlineNode) parent;
        Object selobj = null;
        String macro = null;

        if (cell.type == 0) {
            selobj = dataSource.getInfo(255, p, 0);
        }
        else {
            macro = (String) cell.getSelectedValue();
        }
        if (selobj == null && macro == null) {
            return null;
        }

        boolean seg = menuFlag == 2 && selobj instanceof MenuOption && sel.userObject instanceof MenuOption;
        if (!seg) {
            sel.updateFlags(0);
        }
        if (seg || sel.isLeaf() && sel.getLevel() != 1 && !sel.hasFlag(8)) {
            int id = ((OutlineNode)sel.getParent()).getIndex(sel);
            ((OutlineNode)sel.getParent()).insert(this, id + 1);
        }
        else {
            sel.insert(this, 0);
        }

        int cmd = p instanceof Integer ? ((Integer) p).intValue() : -1;
        int n = 0;
        if (menuFlag == 1) {
            int flag = dataSource.getFlag();
            if ((flag & 0x800) == 0) n = flag ^ 0xFFF;
        }

        if (cell.type == 0) {
            userObject = selobj;
            if (menuFlag == 2 && selobj instanceof MenuOption) {
                if (((MenuOption) selobj).commandId != 6 << 12) {
                    addFlags(160);
                }
            }
            if (p instanceof String) {
                if (n != 0) {
                    char[] buf = ((String) p).toCharArray();
                    buf[1] = (char) n;
                    p = String.valueOf(buf);
                }
            }
            else {
                if (n != 0 && selobj instanceof MenuItemData && (((MenuItemData) selobj).extraFlags & 0xFFF) == n) {
                    n = 0;
                }
                p = encodeValue(resolveLevel(), cmd, n);
            }
            value = p;
            return this;
        }

        short id = (short) cmd;
        int group = cmd >> 16;
        userObject = selobj = ((id == 0xBB)? MenuItemData.create(id, -1, 0x8000000,
                                                       macro, AppSystem.getInstance(cell).getToolBar().lookupIndex(macro, 5, true) << 8, n):
                               ((id == 0x127)? MenuItemData.create(id, -1, 0x8000000, macro,
                                       ((group < 10)? group | 0x4000:
                                        AppSystem.getInstance(cell).getToolBar().lookupIndex(String.valueOf((char) group
                                                               ).concat(macro), 8 | group << 16, true)) << 8, n):
                                MenuItemData.create(id, -1, 0x10000000, macro + '\u0002' + (char)(macro.length() | 0x2000) + macro, 0, n)));

        ((MenuItemData) selobj).commandId = 0x6000;
        flags = 0x210;
        return this;
    }

    String toDisplayText(boolean namesOnly, int longNameMode) {
        Object obj = userObject;
        if (obj instanceof String) {
            return (String) obj;
        }
        else if (lastObject == obj && cachedText != null) {
            return cachedText;
        }

        lastObject = obj;
        if (obj instanceof Short || obj instanceof Integer) {
            int id = ((Number) obj).intValue();
            int cmd = (short) id;
            Object label = dataSource.getInfo(254, null, cmd);
            if (!(label instanceof String)) {
                switch (cmd) {
                    case -1:
                        label = "----------------";
                        break;
                    case -2:
                        label = "(最近使用文件列表)";
                        break;
                    case -3:
                        label = "(当前窗口列表)";
                        break;
                    case -4:
                        label = "(自动文集列表)";
                        break;
                    case -5:
                        label = "(页眉和页脚自动文集列表)";
                        break;
                    default:
                        label = dataSource.getInfo(254, this, cmd);
                }
            }
            return cachedText = (String) label;
        }
        else if (obj instanceof MenuItemData) {
            String s = formatName((MenuItemData) obj, namesOnly, longNameMode);
            if (s == null) {
                s = "";
            }
            return cachedText = s;
        }
        return "";
    }

    private String formatName(MenuItemData entry, boolean bol, int longNameMode) {
        if (longNameMode == 2 && flags >> 24 < 3) {
            String name = entry.getLabel(5);
            if (entry.nameIndex >= 0 && (entry.extraFlags & 0x1000) == 0) {
                return ComponentUtil2.convertName(name, 3);
            }
            return name;
        }
        return entry.getLabel(6);
    }

    boolean rename(String text, int longNameMode) {
        Object obj = userObject;
        if (obj instanceof String) {
            if (text.length() > 0) {
                userObject = text;
                return true;
            }
            return false;
        }

        if (obj instanceof MenuItemData) {
            MenuItemData userObject = (MenuItemData) obj;

            if (longNameMode == 2 && userObject.nameIndex >= 0 && (userObject.extraFlags & 0x1000) == 0) {
                text = ComponentUtil2.convertName(text, 3);
            }

            char mnemonic = 0;
            int last = text.lastIndexOf(')');
            if (last >= 2 && text.charAt(last - 2) == '(') {
                char ch = text.charAt(last - 1);
                if (isAsciiAlnum(ch)) {
                    if (ch >= 'a' && ch <= 'z') {
                        ch = (char) (ch - 32);
                        StringBuffer sb = new StringBuffer(text);
                        sb.setCharAt(last - 1, ch);
                        text = sb.toString();
                    }
                    mnemonic = ch;
                }
           }
            
            if (text.length() > 0) {
                MenuItemData locale = userObject.findEquivalent(32);
                Object oldValue = value;
                if (locale != null) {
                    if (text.equals(formatName(locale, true, longNameMode)) && 
                        (longNameMode != 1 || mnemonic == locale.mnemonic)) {
                        flags &= ~0x200;
                        value = encodeValue(userObject.getCachedCount(), userObject.commandId, userObject.extractFlags(oldValue));
                    }
                    else {
                        locale = null;
                    }
                }
    
                if (locale == null) {
                    locale = (MenuItemData) userObject.clone();
                    locale.setValue(32, text, mnemonic);
                    locale.normalize(false);
                    locale.applyFlags(userObject.extractFlags(oldValue), 0);
                    flags |= 0x200;
                }
                    
                this.userObject = locale;
                this.addFlags(16);
                return true;
            }
        }
        return false;
    }

    private Object encodeValue(int level, int cmd, Object value) { // 编码value数据
        if (level > 0 && level == ((OutlineNode) getParent()).resolveLevel()) level = 0;

        StringBuilder sb = null;
        if (value instanceof String) {
            String ret = (String) value;
            char chars = ret.charAt(0);
            if (chars == '\2') {
                return value;
            }
            else if (chars == '\3') {
                sb = new StringBuilder();
                sb.append(ret, 0, ret.charAt(2) & 0x1FFF);
            }
        }
        else if (value instanceof MenuItemData) {
            String text = ((MenuItemData) value).getField('\t');
            if (text != null) {
                sb = new StringBuilder();
                sb.append('\3').append((char) ((MenuItemData) value).extraFlags);
                sb.append((char) (text.length() + 3));
                sb.append(text);
            }
        }
        
        int selector = value instanceof Integer? ((Integer)value).intValue(): 0;
        if (sb == null) {
            if (level <= 0) {
                return (selector == 0)? (Object) new Short((short)cmd):
                                        new Integer((selector << 16) | (char)cmd);
            }
            sb = new StringBuilder();
        }

        sb.append('\2').append((char) selector).append((char) cmd);
        sb.append(dataSource.getInfo(3, null, level));
        return sb.toString();
    }

    private boolean isAsciiAlnum(char ch) {
        if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || (ch >= '0' && ch <= '9')) {
            return true;
        }
        return false;
    }

    /**
     * 判断节点是否与所选项一致
     */
    protected boolean matchesSelection(CustomizeItemList cell, int menuFlag) {
        Object v1 = cell.getValue();
        Object v2 = userObject;
        if (v1 != null && v2 instanceof MenuItemData) {

            int cmd = (v1 instanceof Integer) ? ((Integer) v1).intValue() : -1;
            MenuItemData obj = (MenuItemData) v2;
            int ct = cell.type;
            if (ct != 0) {
                if (obj.actionId == (short) cmd && obj.commandId == 6 << 12 && obj.data != null) {
                    String text = (String) cell.getSelectedValue();
                    if (ct == 7) {
                        if (text.equals(obj.getField(' ')) && text.equals(obj.getField('\2'))) return true;
                    }
                    else if (text.equals(obj.data)) {
                        if (ct == 8) ct |= cmd - (short) cmd;
                        if (obj.selector == AppSystem.getInstance(cell).getToolBar().lookupIndex(text, ct, false)) return true;
                    }
                    return false;
                }
            }
            else if (v1 instanceof String) {
                Object key = dataSource.getInfo(255, v1, 0);
                if (key instanceof MenuItemData) return obj.sameAs((MenuItemData) key, menuFlag);
            }
            else if (cmd == obj.commandId) {
                if (obj.findEquivalent((menuFlag == 1)? 2: 0) == null)
                    return false;
                return true;
            }
        }

        return false;
    }

    /**
     * 设置标志，首次调用时加载子节点
     */
    protected void updateFlags(int flag) {
        int prev = flags;
        flags = (prev | flag | 0x82);
        if ((prev & 0x80) == 0) {
            if ((prev & 0x100) != 0) {
                addChildren(value, 0);
                if (secondValue != null) addChildren(secondValue, 0x200);
            }
            else if ((prev & 8) != 0) {
                addChildren(((MenuOption) userObject).getData2(), 0);
            }
        }
    }

    public Object resolveData(Object value) { // 从value对象中提取userObject
        int cmd = -1, n;
        final int flag = dataSource.getFlag();
        final int mask = flag << 16 | 0x1000;

        if (value instanceof Short) {
            cmd = ((Short) value).intValue();
        }
        else if (value instanceof Integer) {
            cmd = ((Integer) value).intValue();
        }
        else if (value instanceof Long || value instanceof String) {
            return dataSource.getInfo(255, value, mask);
        }
        else if (value instanceof MenuItemData) {
            return ((MenuItemData) value).resolve(dataSource, mask | 0x10);
        }

        if (cmd != (short) cmd) {
            n = (cmd >> 16) & 0xFFF;
            if ((n & flag) != 0) {
                int level = resolveLevel();
                if (level <= 0 || (flag & 0x800) == 0 ||
                    n != 0xFFF && (n & 0x400) != 0 ||
                    dataSource.getInfo(-1, level & 0x1FFF, -1) == null) {
                    return "";
                }
            }

            cmd = (short) cmd;
        }

        if (cmd < 0 && cmd >= -4096) {
            return (value == null ? new Short((short) cmd) : value);
        }

        // 此范围的命令附带当前级别
        if (cmd >= 0x7000 && cmd <= 0x7EFF) {
            n = resolveLevel();
            if (n > 0) cmd |= n << 16;
        }
        return dataSource.getMenuData(cmd, mask);
    }

    /**
     * 创建节点并添加到最后
     * 
     * @param info  遍历的附加属性
     */
    private void addChildFor(Object item, int info) {
        if (item == null) return;

        Object result;
        MenuItemData b = null;
        OutlineNode add = null;
        MenuDataProvider src = dataSource;
        if ((result = resolveData(item)) == "") {
            add = new OutlineNode(src, item);
            add.addFlags(64);
        }
        else if (result instanceof MenuItemData) {
            b = (MenuItemData) result;
            if ((b.flags & 0x800) != 0 && b.matchesValue(src, null)) {
                add = new OutlineNode(src, item);
                add.flags |= 0x40;
            }
            else {
                add = new OutlineNode(src, result);
                if (b.commandId == 6<<12) add.flags |= 0x10;
            }
        }
        else if (result instanceof Short || result instanceof Integer ||
                 result instanceof Long || result instanceof String) {
            add = new OutlineNode(src, result);
        }

        if (add != null) {
            add.value = item;
            add(add);
            if ((info & 0x200) != 0 || (flags & 0x400) != 0 && (flags & 0x200) != 0) {
                add.flags |= 0x600;
            }
            
            if ((info & 0x100) != 0) {
                add.flags |= flags & 0x400;
                if (!(b instanceof MenuOption) || b.commandId != 6<<12) {
                    add.flags |= b instanceof MenuOption ? 160 : 128;
                    return;
                }
            }
            
            if (b instanceof MenuOption) {
                Object child = ((MenuOption) b).getData2();
                if (child == null || (b.flags & 0x8000) != 0 ||
                    b.commandId == 0x47 || child instanceof Integer) {
                    add.flags |= 0xA0;
                }
                else if (child instanceof short[] || child instanceof int[] ||
                         child instanceof Object[]) {
                    add.flags |= 9;
                }
            }
        }
    }
    protected void addChildren(Object value, int info) {
        for (OutlineNode n = this; n != null; n = (OutlineNode) n.getParent()) {
            if ((n.flags & 0x100) != 0) {
                info |= 0x100;
                break;
            }
        }
        if (value instanceof short[]) {
            short[] idset = (short[]) value;
            for (int i = 0; i < idset.length; i++) {
                addChildFor(new Short(idset[i]), info);
            }
        }
        else if (value instanceof int[]) {
            int[] idset = (int[]) value;
            for (int i = 0; i < idset.length; i++) {
                addChildFor(new Integer(idset[i]), info);
            }
        }
        else if (value instanceof Object[]) {
            Object[] idset = (Object[]) value;
            for (int i = 0; i < idset.length; i++) {
                addChildFor(idset[i], info);
            }
        }
    }

    /**
     * 返回节点的值，已编辑的子菜单由子节点的值重新组装
     */
    protected Object collectValue() {
        Object oldValue = value;
        if (hasFlag(0x440) || !hasFlag(0xA00)) {
            return oldValue;
        }

        Object b = userObject;
        if (!(b instanceof MenuOption && hasFlag(8)) || !hasFlag(0x800)) {
            return b;
        }

        int n = getChildCount();
        Object[] folder = new Object[n];
        b = ((MenuOption)b).clone();
        for (int j = 0; j < n; j ++) {
            folder[j] = ((OutlineNode) getChildAt(j)).collectValue();
        }

        ((MenuOption)b).data2 = MenuOption.createFromArray(folder);
        ((MenuOption)b).setValue(32, cachedText, ((MenuOption)b).mnemonic);

        if (((MenuOption)b).findEquivalent(0) != null) {
            return encodeValue(((MenuOption) b).getCachedCount(), ((MenuOption) b).commandId, ((MenuOption) b).extractFlags(oldValue));
        }
        else {
            ((MenuOption) b).applyFlags(((MenuOption) b).extractFlags(oldValue), 0);
        }
        return b;
    }

    /**
     * 返回当前node及其子项的value值。
     * 
     * @return  数组或对象
     */
    protected Object collectValues() {
        if (!hasFlag(128)) { // 取得原初数据
            return value;
        }

        int k = getChildCount();
        if (k > 0) {
            Object[] ret = new Object[k];
            int n = 0;
            for (int i = 0; i < k; i++) {
                OutlineNode node = (OutlineNode) getChildAt(i);
                if ((node.flags & 0x400) != 0 && (node.flags & 0x200) != 0)
                    continue;

                Object child = node.collectValue();
                if (child instanceof MenuItemData)
                    child = ((MenuItemData) child).normalize(true);
                ret[n++] = child;
            }
            if (n != k) { // 截短数组
                Object[] obj = new Object[n];
                System.arraycopy(ret, 0, obj, 0, n);
                return obj;
            }
            return ret;
        }
        return new short[0];
    }
}
