/*
 * Lists, counts and looks up the key bindings that are active in the current view mode. It does
 * this by scanning the 2048 slots of the menu handler's accelerator table, where a slot counts
 * when findEntry returns a positive reference whose key state for viewMode is positive. listAll
 * and count use the same test, so the array length equals count(). refresh redraws the current
 * node into the handler and marks it for update.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.vba.api.KeyBinding;
import app.vba.api.KeyBindingList;
import emo.ebeans.data.AcceleratorTable;
import app.system.AppSystem;
import emo.system.BarCustomData;
import app.system.MenuHandler;

import java.util.ArrayList;

/**
 * 按键条目集合适配器。
 * <p>
 * 实现 KeyBindingList 接口，枚举与查找当前视图下的按键条目。
 *
 * @see KeyBindingList
 * @see BarCustomData
 * @see ToolbarItem
 */
public class ObjectCollection implements KeyBindingList {

    /** 应用环境 */
    protected AppSystem app;

    /**
     * 构造条目集合。
     *
     * @param factory 框架提供的实例
     */
    public ObjectCollection(ApplicationContext factory) {
        this.app = (AppSystem) factory;
    }

    @Override
    public void refresh() {
        BarCustomData node = app.editorManager.currentNode;
        // The node is reset before drawTo, so the redraw starts from an empty state for the
        // current view mode.
        node.resetFrom(null, 0);
        node.drawTo(app.systemConfig, app.viewMode, true);
        // Bits 1 and 2 are set on top of any update flags already pending.
        app.systemConfig.updateFlags |= 3;
    }

    @Override
    public KeyBinding newEntry(int type, int key) {
        return new ToolbarItem(type, key, app.viewMode, app);
    }

    @Override
    public KeyBinding[] listAll() {
        ArrayList container = new ArrayList(2048);
        MenuHandler handler = app.systemConfig;
        int index = app.viewMode;
        for (int i = 0; i < 2048; i++) {
            int ref = handler.findEntry(i);
            if (ref > 0 && handler.getKeyState(ref, index) > 0) {
                // The low 8 bits of the slot give the key and the higher bits give the type. For
                // example, slot 1202 (0x4B2) gives key 178, remapped to 514, and type 4, which has
                // bit 4 set and becomes 8.
                int key = i & 0xff;
                if (key >= 176 && key < 187) key = key - 176 + 512;
                int type = i >> 8;
                if ((type & 4) != 0) type += 4;
                container.add(new ToolbarItem(key, type, index, app));
            }
        }
        KeyBinding[] array = new KeyBinding[container.size()];
        container.toArray(array);
        return array;
    }

    @Override
    public int count() {
        MenuHandler handler = app.systemConfig;
        int index = app.viewMode;
        int total = 0;
        for (int i = 0; i < 2048; i++) {
            int ref = handler.findEntry(i);
            if (ref > 0 && handler.getKeyState(ref, index) > 0) {
                total++;
            }
        }
        return total;
    }

    @Override
    public KeyBinding find(int type, int key) {
        MenuHandler handler = app.systemConfig;
        int index = app.viewMode;
        // A single slot is checked here, with AcceleratorTable.toIndex computing the slot instead
        // of scanning all 2048.
        int section = handler.findEntry(AcceleratorTable.toIndex(type, key));
        if (section > 0 && handler.getKeyState(section, index) > 0) {
            return new ToolbarItem(type, key, index, app);
        }
        return null;
    }

}
