package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.vba.api.BarSet;
import app.vba.api.Control;
import app.api.automation.TextItemBase;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;
import app.system.BarManager;

/**
 * 菜单栏适配器。
 * <p>
 * 实现 BarSet 接口，为宏命令查询和操作菜单栏提供适配层。
 *
 * @see BarSet
 * @see AttrEditor
 */
public class ElementFactory implements BarSet {

    /** 应用环境引用 */
    protected AppSystem app;
    /** 属性编辑器引用 */
    protected AttrEditor cache;

    private ApplicationContext host;

    /**
     * 构造元素适配器。
     *
     * @param factory 框架提供的实例
     */
    public ElementFactory(ApplicationContext factory) {
        this.host = factory;
        this.app = (AppSystem) factory;
        this.cache = AttrEditor.getInstance(app);
    }

    public ApplicationContext getHost() {
        return this.host;
    }

    @Override
    public TextItemBase newCell(int x, char mode, String value) {
        int ident = cache.addString(x, value, mode);
        TextItemBase cellRef = new TextItem(this.host, cache, ident, mode, value);
        cellRef.setMode(0);
        return cellRef;
    }

    @Override
    public TextItemBase newNamedCell(String refStr) {
        int ident = app.editorManager.findItem(refStr, 1);
        TextItemBase cellRef = new TextItem(this.host, cache, ident, refStr);
        cellRef.setMode(1);
        return cellRef;
    }

    @Override
    public void release(TextItemBase cellRef) {
        if (cellRef instanceof TextItem) {
            ((TextItem) cellRef).reset();
            return;
        }
        int location = cellRef.getBaseFlags();
        int layerMask = cellRef.getMode();
        if (layerMask == 0) {
            location |= (0xfff ^ (1 << app.viewMode)) << 16;
        }
        app.editorManager.refreshItem2(location);
    }

    public void releaseId(int id) {
        app.editorManager.refreshItem2(id);
    }

    public TextItemBase wrapCell(int kind, int ident) {
        return new TextItem(this.host, cache, ident, kind);
    }

    public TextItemBase[] lookupCells(int mode, String refStr) {
        int[] info = resolveCodes(refStr);
        if (info[0] == -1) {
            return null;
        }
        TextItem[] cells = new TextItem[1];
        TextItem cell = new TextItem(this.host, cache, info[0], refStr);
        cell.setMode(mode);
        cells[0] = cell;
        return cells;
    }

    @Override
    public int defaultIndex() {
        return 0;
    }

    /**
     * 获取当前节点中所有正的标识。
     *
     * @return 正标识数组
     */
    public int[] getPositiveIds() {
        int[] src = app.editorManager.currentNode.slotIds;
        int total = src == null ? 0 : src.length;
        int kept = 0;
        int[] out = null;
        for (int i = 0; i < total; i++) {
            int value = src[i];
            if (value > 0) {
                if (out == null) {
                    out = new int[total - i];
                }
                out[kept++] = value;
            }
        }
        if (out == null) return new int[0];
        if (kept != out.length) {
            int[] copy = out;
            out = new int[kept];
            System.arraycopy(copy, 0, out, 0, kept);
        }
        return out;
    }

    public void execute(int cellStart, int cellEnd, Object payload) {
        if (cellStart == 32) {
            payload = ((BaseMenuItem) payload).load();
        }
        app.systemConfig.putOverride(cellStart, cellEnd, payload);
    }

    private int findIndex(String refStr) {
        return app.editorManager.findItemIndex(null, null, refStr, 7);
    }

    @Override
    public TextItemBase getItem(int index) {
        return null;
    }

    @Override
    public TextItemBase lookupCell(String refStr) {
        int[] info = resolveCodes(refStr);
        if (info[0] >= 0) {
            TextItemBase cellRef = new TextItem(this.host, cache, info[0], refStr);
            cellRef.setMode(info[1]);
            return cellRef;
        }
        return null;
    }

    private int[] resolveCodes(String refStr) {
        int ident = -1;
        int mode = -1;
        boolean found = false;
        scan:
        for (int i = 0; i < MenuNames.primaryMenus.length; i++) {
            for (int j = 0; j < MenuNames.primaryMenus[i].length; j++) {
                if (MenuNames.primaryMenus[i][j].equalsIgnoreCase(refStr)) {
                    ident = MenuNames.primaryIds[i];
                    found = true;
                    mode = 0;
                    break scan;
                }
            }
        }
        if (ident < 0) {
            scan:
            for (int i = 0; i < MenuNames.secondaryMenus.length; i++) {
                for (int j = 0; j < MenuNames.secondaryMenus[i].length; j++) {
                    if (MenuNames.secondaryMenus[i][j].equalsIgnoreCase(refStr)) {
                        ident = MenuNames.secondaryIds[i];
                        found = true;
                        mode = 1;
                        break scan;
                    }
                }
            }
        }
        if (ident < 0) {
            scan:
            for (int i = 0; i < MenuNames.cellSheetMenus.length; i++) {
                for (int j = 0; j < MenuNames.cellSheetMenus[i].length; j++) {
                    if (MenuNames.cellSheetMenus[i][j].equalsIgnoreCase(refStr)) {
                        ident = MenuNames.cellIds[i] + 8192;
                        found = true;
                        mode = 1;
                        break scan;
                    }
                }
            }
        }
        BarManager editorRef = app.editorManager;
        if (ident < 0) {
            ident = editorRef.findItemIndex(null, refStr, refStr, 2);
            if (ident >= 0) mode = 1;
        }
        if (ident < 0) {
            Object obj = editorRef.getValue(0, -1, 1);
            if (obj instanceof Object[]) {
                for (Object item : (Object[]) obj) {
                    if (item instanceof MenuOption) {
                        MenuOption option = (MenuOption) item;
                        short code = option.commandId;
                        if (code >= 24576) {
                            String label = option.findString('\u0003');
                            if (label != null && refStr.equalsIgnoreCase(label)) {
                                ident = code;
                                found = true;
                                mode = 0;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (ident < 0) {
            ident = editorRef.findItemIndex(null, null, refStr, 4);
            if (ident >= 0) mode = 1;
        }
        int[] result = new int[2];
        result[0] = ident;
        result[1] = mode;
        return result;
    }

    @Override
    public TextItemBase openCell(String refStr, int mode) {
        return null;
    }

    @Override
    public TextItemBase cellAt(int index) {
        return new TextItem(this.host, cache, 8192 + index, 1);
    }

    @Override
    public Control getEditor() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return app.editorManager.isEnabled();
    }

    @Override
    public void setEnabled(boolean state) {
        app.editorManager.setEnabled(state);
    }

    @Override
    public void setSuspended(boolean state) {
    }

    @Override
    public boolean isBusy() {
        return false;
    }

}
