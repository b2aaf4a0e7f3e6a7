/*
 * Answers a menu system's queries for item data, actions, icons, texts and accelerators by numeric
 * id. Most lookups route on the id's low 16 bits read as a short. Negative ids are built on
 * demand, ids below 24576 come from a shared resource table or the workspace, 28672 to 32511 come
 * from per-application info providers, and 32512 and up go to the override table and then the
 * delegate. Static tables (menu data, menu text, default accelerators, extension text) are loaded
 * lazily through loadResource and shared by every instance; resetCaches reloads them when mode bit
 * 0x4000 changes. handleCommand runs accelerator hits, process and getCustomItem fill submenus,
 * and getAppInfo is the common path to providers and command targets.
 */
package app.system;

import app.editor.CommandReceiver;
import app.editor.toolstate.AppLookup;
import app.editor.toolstate.TextDocumentView;
import app.sheet.util.ColorUtil;
import app.ui.CellRenderer;
import app.ui.ColorPalette;
import app.ui.CommandAction;
import app.ui.MenuButton;
import app.ui.ComponentUtil2;
import app.ui.SubMenu;
import app.ui.ThemeManager;
import app.shape.format.line.FormatNames;
import app.ui.fill.StandardColors;
import app.zoom.PreviewButton;

import emo.doors.DocumentManager;
import emo.doors.ObjectData;
import emo.doors.undo.CellCommand;
import emo.ebeans.data.AcceleratorTable;
import emo.ebeans.data.BeanStore;
import emo.ebeans.data.BlockData;
import emo.ebeans.data.MenuDataProvider;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import emo.ebeans.data.PluginManager;
import emo.ebeans.data.ResourceLoader;
import emo.ebeans.data.ResourceTable;
import emo.interfaces.graphics.ISolidObject;
import emo.interfaces.graphics.IToolbarInfo;
import emo.interfaces.graphics.ShapeView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Uses the inherited accelerator state (accelBytes, accelChars, accelVersion, accelMode,
 * entryCount, busy, readValue, lookup) and implements MenuDataProvider, so instances can be
 * chained through the delegate field.
 */
public class MenuHandler extends AcceleratorTable implements MenuDataProvider {
    /**
     * Handles the ids from 32512 up once the override table misses, in getAction, getIcon,
     * getMenuData, process, getCustomItem and getProperty. queryDelegate also asks it for resource
     * path suffixes.
     */
    public MenuDataProvider delegate;
    private MenuDataProvider fallbackSource;
    /**
     * One renderer shared by all instances. getProperty creates it on first use and restyles it on
     * every call.
     */
    private static CellRenderer recentListModel;
    /**
     * Default accelerator tables shared by all instances, loaded once by setAccelerators.
     * resetCaches sets them to null when bit 0x4000 changes. cloneAccelerators compares against
     * them to tell whether the current tables are still shared.
     */
    private static byte[] acceleratorBytes;
    private static char[] acceleratorChars;
    /**
     * Created by putOverride on first use. Each key is (id << 16) | kind: getIcon reads kind 0,
     * getAction kind 1 and getMenuData kind 32.
     */
    private Hashtable overrides;
    /**
     * Cache for the extension-text resource, filled by buildExtensionText the first time it runs
     * without a BeanStore.
     */
    private static byte[] extensionText;
    /**
     * Loaded by resetCaches. It serves getMenuData ids 0 to 24575 when no workspace takes them,
     * and getMenuText ids below 4096, so resetCaches must run before either is used.
     */
    private static ResourceTable menuDataTable;
    public static BlockData menuTextTable;
    /**
     * When not null, loadResource tries path plus this suffix before the bare path.
     */
    public static String suffix;
    /**
     * Set by setAccelerators. Values 0 to 2 are used directly as bit positions in getFlag. Values
     * from 3 up make accelerator and menu tables come from resolveMenuData.
     */
    private int appIndex;
    protected AppSystem context;

    /** Bits of the menu items hidden by the user (bit i set: item i hidden; AttrEditor.setBit). */
    public int hiddenMask;

    /** Update request bits (1, 2: the menus are to be drawn again), set after a node was drawn. */
    public int updateFlags;

    /**
     * Loads no tables. setAccelerators and resetCaches must run before accelerator lookups or
     * getMenuData calls for ids below 24576.
     */
    public MenuHandler(AppSystem appContext, MenuDataProvider delegate) {
        this.context = appContext;
        this.delegate = delegate;
    }

    /**
     * Null values and ids below 32512 are dropped, because only that upper range ever reads
     * overrides. Example: idHigh 32600 with idLow 1 is stored under (32600 << 16) | 1, the key
     * getAction(32600) reads.
     */
    public void putOverride(int idLow, int idHigh, Object value) {
        if (value == null || idHigh < 32512) {
            return;
        }
        if (this.overrides == null) {
            this.overrides = new Hashtable();
        }
        // key: item id in the high word, entry kind in the low word
        this.overrides.put((idHigh << 16) | idLow, value);
    }

    /**
     * A negative appId skips the comparison, so it only loads the menu tables if they are still
     * missing. Otherwise only bit 0x4000 of appId and mode is compared. Example: appId 0x4000 and
     * mode 0 give changed 0x4000, which clears the accelerator caches, sends plugin call 159 and
     * reloads both menu tables.
     */
    protected void resetCaches(int appId, int mode) {
        int changed = appId < 0 ? 0 : ((appId ^ mode) & 0x4000);
        if (appId >= 0) {
            if (changed == 0) {
                return;
            }
            if ((changed & 0x4000) != 0) {
                // Setting these to null makes the next setAccelerators call without tables load
                // the defaults again.
                acceleratorBytes = null;
                acceleratorChars = null;
                PluginManager.dispatchCall(null, 159, null, null, null);
            }
        }
        if (menuDataTable == null || changed != 0) {
            // defaultLength -1 means a missing resource stays null instead of becoming an empty
            // array.
            menuDataTable = new ResourceTable(-1, (byte[]) loadResource(null, "/b/a0/menuData", 8, 0, -1), 0);
            menuTextTable = new BlockData(-1, (char[]) loadResource(null, "/b/a0/barCompose", 9, 8, -1), "");
        }
    }

    /**
     * Returns null for a negative mode or a missing delegate. loadResource calls it with the
     * resource format as itemId to get a path suffix.
     */
    public Object queryDelegate(int mode, int itemId, Object params) {
        if (mode >= 0 && delegate != null) {
            return delegate.getAppInfo(-1, null, -1, -1, itemId, params);
        }
        return null;
    }

    /**
     * Lookup order: the store's cached slot for subResource (dispatch 27), then the path the info
     * provider names, then the store's default path (dispatch 8). The loaded data is wrapped as a
     * ResourceTable for format 8 or a BlockData for format 9. The result is cached back in the
     * slot, with "" standing for a miss, so a failed lookup is not repeated.
     */
    public Object resolveMenuData(BeanStore hint, int query, int subResource, int format, int altFormat, ApplicationInfoProvider infoProvider, int info) {
        Object resource;
        if (hint == null) {
            // With no store given, the store is resolved from AppTable using query and selector
            // 35.
            hint = (BeanStore) AppTable.resolve(null, query, 35, null);
        }
        Object resource2 = subResource < 0 ? null : hint.dispatch(null, 27, subResource, null, this);
        if (resource2 != null) {
            // "" in the slot means an earlier lookup found nothing, so null is returned without
            // loading again.
            return resource2 != "" ? resource2 : null;
        }
        if (info == 4179) {
            // Queries 4179 carry the format in the high word. Example: format 10 gives info 4179 |
            // (10 << 16), so the provider can tell the byte table from the char table (format 11).
            info |= format << 16;
        }
        if (info >= 0 && infoProvider == null && (resource = hint.dispatch(this.context, 9, 0, null, null)) instanceof ApplicationInfoProvider) {
            infoProvider = (ApplicationInfoProvider) resource;
        }
        Object item = infoProvider != null ? infoProvider.getApplicationInfo(info, null) : null;
        // For format 16 a string without '/' is the text itself, not a path, and is returned as
        // is.
        if (format == 16 && (item instanceof String) && ((String) item).indexOf(47) < 0) {
            return (String) item;
        }
        if (item == null && query >= 0) {
            item = hint.dispatch(null, 8, format, this, this);
        }
        // altFormat 14 loads with mode 4, which has bit 8 clear (byte data). Any other altFormat
        // loads with mode 8, which marks char data. setAccelerators uses formats 10/14 for its
        // byte table and 11/15 for its char table.
        Object file = item instanceof String ? loadResource(hint, (String) item, format, altFormat == 14 ? 4 : 8, -1) : null;
        if (file != null) {
            if (format == 8) {
                file = new ResourceTable(hint.mode, (byte[]) file, 28672);
            } else if (format == 9) {
                file = new BlockData(hint.mode, (char[]) file, null);
            }
        }
        if (subResource >= 0) {
            // Even a miss is stored, as "", so the next call returns early at the slot check.
            hint.dispatch(null, 28, subResource, null, file != null ? file : "");
        }
        return file;
    }

    /**
     * Tries up to three paths: a suffix from the delegate (a result of 8 or more chars replaces
     * the whole path, a shorter one is appended), then path plus the static suffix, then the bare
     * path. Each attempt goes through the store when one is known, otherwise through
     * ResourceLoader.load. If all fail and defaultLength is 0 or more, a zero-filled array of that
     * length is returned, char[] when mode bit 8 is set, byte[] otherwise.
     */
    public Object loadResource(Object source, String path, int format, int mode, int defaultLength) {
        Object resource;
        BeanStore hint = null;
        // Mode bit 8 selects store dispatch kind 15 instead of 14, the same bit that chooses a
        // char[] default below.
        int effectiveMode = (mode & 8) != 0 ? 15 : 14;
        // An Integer source is passed unchanged to the delegate query. A String is resolved to a
        // store by plugin call 4. A BeanStore is kept as the store and replaced, for the delegate
        // query, by its dispatch-3 value.
        if (source != null && !(source instanceof Integer)) {
            if (source instanceof String) {
                hint = (BeanStore) PluginManager.dispatchCall(null, 4, source, null, null);
            } else {
                hint = (BeanStore) source;
                source = hint.dispatch(null, 3, 0, null, null);
            }
        }
        Object suffixPath = queryDelegate(0, format, source);
        if (suffixPath instanceof String) {
            String s2 = (String) suffixPath;
            String fullPath = s2.length() >= 8 ? s2 : path.concat(s2);
            resource = hint != null ? hint.dispatch(null, effectiveMode, 0, null, fullPath) : ResourceLoader.load(fullPath, mode);
            if (resource != null) {
                return resource;
            }
        }
        if (suffix != null) {
            String fullPath = path.concat(suffix);
            resource = hint != null ? hint.dispatch(null, effectiveMode, 0, null, fullPath) : ResourceLoader.load(fullPath, mode);
            if (resource != null) {
                return resource;
            }
        }
        Object resource2 = hint != null ? hint.dispatch(null, effectiveMode, 0, null, path) : ResourceLoader.load(path, mode);
        if (resource2 == null && defaultLength >= 0) {
            resource2 = (mode & 8) == 0 ? new byte[defaultLength] : new char[defaultLength];
        }
        return resource2;
    }

    /**
     * Installs the accelerator tables for application appIdx. From 3 up the per-application tables
     * come from resolveMenuData. Missing tables fall back to the shared defaults, which are loaded
     * on first need. copy gives this instance private arrays. The version byte data[1] & 127 is
     * capped at 3 and limits accelMode. Examples: version 3 with appIdx 1 gives mode 1, appIdx 5
     * gives 1, and version 1 with appIdx 2 gives 0.
     */
    public void setAccelerators(byte[] data, char[] index, int appIdx, boolean copy) {
        this.appIndex = appIdx;
        if (appIdx >= 3 && (data == null || index == null)) {
            data = (byte[]) resolveMenuData(null, appIdx, 2, 10, 14, null, 4179);
            index = (char[]) resolveMenuData(null, appIdx, 3, 11, 15, null, 4179);
        }
        if (data == null || index == null) {
            data = acceleratorBytes;
            index = acceleratorChars;
            if (data == null) {
                int i2 = entryCount << 1;
                // The high bits of the mode carry the length i2 while bit 8 stays clear (byte
                // data). defaultLength i2 means a missing resource gives a zeroed table of
                // entryCount * 2 bytes.
                acceleratorBytes = data = (byte[]) loadResource(null, "/b/a0/accelerator", 10, i2 << 16, i2);
                acceleratorChars = index = (char[]) loadResource(null, "/b/a0/menuAccelerator", 11, 8, 0);
            }
        }
        if (copy) {
            // Cloning happens before the identity check, so a copy request always installs fresh
            // arrays.
            data = (byte[]) data.clone();
            index = (char[]) index.clone();
        }
        // Installing the same byte array again changes nothing, though appIndex has already been
        // updated above.
        if (data == this.accelBytes) {
            return;
        }
        this.accelBytes = data;
        this.accelByteCount = data.length;
        this.accelChars = index;
        this.accelCharCount = index.length;
        int version = data[1] & 127;
        if (version > 3) {
            version = 3;
        }
        this.accelVersion = version;
        this.accelMode = appIdx < version ? appIdx : version > 1 ? 1 : 0;
    }

    /**
     * An entry of the configuration tables for the id: kind 8 gives the accelerator chars bound
     * to it (an int[], as lookup gives them, or null); any other kind (6: the name the user gave
     * a symbol) is not kept in this configuration: null.
     */
    public Object getArray(int kind, int id, int altId, String name, int scope, int form) {
        if (kind == 8) {
            // Form 5 is passed to lookup as 0.
            return lookup(kind, id, id, name, scope, form == 5 ? 0 : form);
        }
        return null;
    }

    /**
     * Copy-on-write step: if the current byte table is the shared one (the per-application table
     * when appIndex is 3 or more and resolvable, otherwise the static default), both arrays are
     * cloned so later edits stay local to this instance.
     */
    public void cloneAccelerators() {
        Object t = null;
        if (this.appIndex >= 3) {
            t = resolveMenuData(null, this.appIndex, 2, 10, 14, null, 4179);
        }
        if (this.accelBytes == (t == null ? acceleratorBytes : t)) {
            this.accelBytes = (byte[]) this.accelBytes.clone();
            this.accelChars = (char[]) this.accelChars.clone();
        }
    }

    /**
     * Compares the current byte table with data, or with the per-application table, or with the
     * shared default, byte by byte. Returns false when there is no reference table or the lengths
     * differ. The char index table is not compared.
     */
    public boolean matchesAccelerators(byte[] data) {
        if (data == null && this.appIndex >= 3) {
            data = (byte[]) resolveMenuData(null, this.appIndex, 2, 10, 14, null, 4179);
        }
        byte[] current = this.accelBytes;
        if (data != null || (data = acceleratorBytes) != null) {
            int len = current.length;
            if (len == data.length) {
                for (int i = 0; i < len; i++) {
                    if (current[i] != data[i]) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * appIndex 0, 1 and 2 give bits 1, 2 and 4. Every other index gives 2048. Callers shift the
     * result into the high word as the mask that hides items from this application
     * (getMenuDisplayData, handleCommand, getInfo).
     */
    public int getFlag() {
        if (this.appIndex < 3) {
            return 1 << this.appIndex;
        }
        return 2048;
    }

    /**
     * A combined value that fits in a short goes straight to lookupAccelerator. Otherwise bits 16
     * to 28 name an application. If that application is not the current one, a lookup by the
     * application's name (kind 17) is tried, then its "menuAccelerator" char table. The parameter
     * appIndex hides the field, so this.appIndex is the current application.
     */
    public Object getAccelerator(int combined, int appIndex) {
        short s = (short) combined;
        if (s != combined) {
            if (appIndex == 32511) {
                return null;
            }
            // Only when appIndex is 3 or more is the referenced application checked against the
            // current one. For 0 to 2, appInfo stays null and the foreign path is always taken.
            Integer appIdHint = combined >> 16 & 0x1fff;
            Object appInfo = this.appIndex < 3 ? null : PluginManager.dispatchCall(null, 5, appIdHint, null, null);
            if (appInfo == null || ((Integer) appInfo).intValue() != this.appIndex) {
                Object o = PluginManager.dispatchCall(null, 3, appIdHint, null, null);
                if (o != null) {
                    Object result = lookupAccelerator(17, appIndex, 0, (String) o, this.appIndex, 1);
                    if (result != null) {
                        return result;
                    }
                }
                Object accel = PluginManager.dispatchCall(null, 15, appIdHint, "menuAccelerator", null);
                if (accel != null) {
                    char[] chars = (char[]) accel;
                    // The table is read as (key, accelerator) pairs, and & -2 drops an unpaired
                    // last char. Example: chars {100, 65, 101, 66} with appIndex 101 returns
                    // formatAccelerator(66, 0).
                    int lenEven = chars.length & (-2);
                    // pairs of (key, accelerator)
                    for (int i = 0; i < lenEven; i += 2) {
                        if (appIndex == chars[i]) {
                            return formatAccelerator(chars[i + 1], 0);
                        }
                    }
                    return null;
                }
                return null;
            }
        }
        return lookupAccelerator(0, s, appIndex, null, this.appIndex, 1);
    }

    /**
     * Runs the accelerator entry at idx for component comp. It returns 1 when handled, 2 when the
     * target action or tool state is missing or disabled, and 0 when the entry is not handled or
     * is blocked. The entry type selects the route: 0 runs an action, 6 reposts a key, 2 asks the
     * command target, 1 and 3 run numbered built-ins, 5, 7, 8 and 16 dispatch through the action
     * router, and 17 resolves a plugin item.
     */
    @Override
    public int handleCommand(Component comp, int id, int kind, int idx, int type, int local, int trusted) {
        // The focused component is refreshed on every call, before any of the blocking checks
        // below.
        if (comp instanceof TextDocumentView) {
            ((TextDocumentView) comp).relayout();
        } else if (comp instanceof CommandReceiver) {
            ((CommandReceiver) comp).invoke(47, null);
        } else if (comp instanceof ShapeView) {
            JComponent editor = ((ShapeView) comp).getEditor();
            if (editor instanceof TextDocumentView) {
                ((TextDocumentView) editor).relayout();
            }
        }
        AppSystem app = this.context;
        // The condition groups as (local == 0 && frame flag 1) || frame flag 4 || (trusted == 0 &&
        // tool state 187). While it holds, only id 633 reports handled.
        if (local == 0 && app.frameManager.queryFlag(1) != 0 || app.frameManager.queryFlag(4) != 0
                || trusted == 0 && app.toolStates.getState(187, 0) != 0) {
            if (id == 633) {
                return 1;
            }
            return 0;
        }
        // When result is false, checkActionState gets this as target instead of null, and then it
        // only runs CommandActions whose kind has bit 67108864. Every other action yields 0.
        boolean result = trusted != 0 || app.sessionState.dispatchInfo(-1, -55, comp) == null;
        if (type == 0) {
            // busy blocks re-entry while an action runs, and the finally below always resets it.
            if (this.busy != 0) {
                return 0;
            }
            // In a type-0 entry, slot idx+1 holds the command id and slot idx+3 holds the menu id.
            short commandId = (short) readValue(idx + 1);
            Action act = getAction(commandId);
            int status = checkActionState(act, result ? null : this);
            if (status == 1) {
                try {
                    this.busy = 1;
                    if (act instanceof CommandAction) {
                        short menuId = (short) readValue(idx + 3);
                        // Menu data that resolves to "" under this application's flag with mode
                        // bit 16 marks the item as unavailable here, so 2 is returned without
                        // running it.
                        if (getMenuData(menuId, getFlag() << 16 | 0x10) == "") {
                            return 2;
                        }
                        ((CommandAction) act).invoke(commandId, menuId, null, 0);
                    } else {
                        act.actionPerformed(null);
                    }
                } finally {
                    this.busy = 0;
                }
                return 1;
            }
            return status;
        }
        if (type == 6 && result) {
            // Event id 400 is KeyEvent.KEY_TYPED. The entry's value is posted as the typed char
            // with no key code or modifiers.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(comp, 400, 0L, 0, 0, readValue(idx + 1)));
            return 1;
        }
        // Needs an active frame that is not iconified and no pending frame. If the command target
        // returns null for (value << 16) | 19, control falls through to return 0.
        if (type == 2 && result && app.documentState.activeFrame != null && !app.documentState.activeFrame.isIcon() && app.documentState.pendingFrame == null) {
            CommandTarget tHandler = app.getActionRouterState();
            if (tHandler != null && tHandler.queryValue((readValue(idx + 1) << 16) | 19, comp) != null) {
                return 1;
            }
        } else if (type != 1 && type != 3) {
            if (type == 7 && result) {
                if (!app.toolStates.isEnabled(297)) {
                    return 2;
                }
                // encodeKey(kind, idx) passes the entry's location in the table, not its value.
                app.actionRouter.dispatchAction(12, 297, 0, encodeKey(kind, idx));
                return 1;
            }
            if (type == 5 && result) {
                if (!app.toolStates.isEnabled(187)) {
                    return 2;
                }
                app.actionRouter.dispatchAction(5, 187, readValue(idx + 1), null);
                return 1;
            }
            if (type == 8 && result) {
                if (!app.toolStates.isEnabled(295)) {
                    return 2;
                }
                app.actionRouter.dispatchAction(12, 295, readValue(idx + 1), null);
                return 1;
            }
            if (type == 16 && result) {
                // A shortcut of 0 skips the enabled check. Any other shortcut must map to an
                // enabled action, or a mapped but disabled one gives 2.
                char shortcut = (char) readValue(idx + 1);
                if (shortcut > 0) {
                    Action action = getAction(shortcut);
                    if (action != null && !action.isEnabled()) {
                        return 2;
                    }
                }
                app.actionRouter.dispatchAction(3, 95, -1, encodeKey(kind, idx));
                return 1;
            }
            if (type == 17) {
                char jk = (char) readValue(idx + 1);
                // The plugin maps the entry's location to an application number, and
                // performSelected builds the menu id from that number and the entry value jk.
                Object data = PluginManager.dispatchCall(null, 2, encodeKey(kind, idx), null, null);
                if (data instanceof Integer) {
                    return performSelected(data, jk, result ? null : this);
                }
                return 2;
            }
        } else {
            int nid = readValue(idx + 1);
            switch (nid) {
                case 567:
                    if (app.documentState.activeIndex == 0) {
                        BarManager manager = app.editorManager;
                        // Toggles the latch of editor item 1 only when activeIndex is 0, but
                        // reports handled in every case.
                        manager.activateItem(1, !manager.isLatched(1));
                    }
                    return 1;
                case 599:
                case 627:
                case 628:
                case 629:
                case 630:
                case 631:
                case 632:
                case 633:
                case 885:
                    if (result) {
                        app.frameManager.refreshItem(nid);
                    }
                    return 1;
                case 2097:
                case 2098:
                case 2099: {
                    // nid 2097 to 2099 give mode 0 to 2. Mode 0 skips the allowsNewDocument check.
                    int mode = nid - 2097;
                    if (AppSystem.runMode != 1 && AppSystem.modeCache < 0 && app.documentState.activeIndex == 0
                            && app.documentState.canActivateWindow(mode | 512) && (mode == 0 || !app.viewManager.allowsNewDocument(null))
                            && ActionDispatcher.getPendingMenu() == null) {
                        app.controlSystem.addNewApplication(mode);
                    }
                    return 1;
                }
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * An Integer n becomes the menu id ((n | 16384) << 16) | (char) flag. Example: n 5 and flag
     * 0x7001 give (16389 << 16) | 0x7001. The item must be a MenuItemData and must pass
     * checkVisibility (which returns the same item) under this application's flag, or the result
     * is 2. A negative flag makes the item's own commandId the one invoked.
     */
    protected int performSelected(Object obj, int flag, Object target) {
        Object source;
        if (obj instanceof Integer) {
            source = getMenuData((((Integer) obj).intValue() | 16384) << 16 | (char) flag, 0);
        } else {
            source = obj;
        }
        if (!(source instanceof MenuItemData)) {
            return 2;
        }
        MenuItemData item = (MenuItemData) source;
        if (item.checkVisibility(this, getFlag() << 16 | 0x2010) != item) {
            return 2;
        }
        Action action = item.getAction();
        int state = checkActionState(action, target);
        if (state == 1) {
            if (action instanceof CommandAction) {
                ((CommandAction) action).invoke(-1, flag < 0 ? item.commandId : flag, item, 0);
            } else {
                action.actionPerformed(null);
            }
        }
        return state;
    }

    /**
     * Returns 2 for a missing or disabled action. A Component target is replaced by its session
     * info first. A null target, or a CommandAction whose kind has bit 67108864, gives 1 (may
     * run). Any other target gives 0.
     */
    private int checkActionState(Action action, Object target) {
        if (action == null || !action.isEnabled()) {
            return 2;
        }
        if (target instanceof Component) {
            target = this.context.sessionState.dispatchInfo(-1, -55, target);
        }
        if (target == null || ((action instanceof CommandAction) && (((CommandAction) action).kind & 67108864) != 0)) {
            return 1;
        }
        return 0;
    }

    /**
     * Routes by the short value of i. Ids from 32512 use the kind-1 override (a String is first
     * resolved by plugin call -255), then the delegate. Ids 28672 to 32511 use the current
     * application when i fits in a short, otherwise the application in bits 16 to 28. Example: (5
     * << 16) | 29000 asks application reference 5. Ids 4096 to 28671 go to the workspace, and
     * everything lower goes to the tool states with the sign bit set.
     */
    public Action getAction(int i) {
        Action result;
        short s = (short) i;
        if (s >= 32512) {
            if (this.overrides != null) {
                Object override = this.overrides.get((i << 16) | 1);
                if (override instanceof String) {
                    override = PluginManager.dispatchCall(this.context, -255, null, null, override);
                }
                if (override instanceof Action) {
                    return (Action) override;
                }
            }
            if (this.delegate != null) {
                result = this.delegate.getAction(i);
            } else {
                result = null;
            }
            return result;
        }
        if (s >= 28672) {
            if (s == i) {
                return (Action) getAppInfo(this.appIndex, null, 4162, -1, s, null);
            }
            return (Action) getAppInfo(-1, (i >> 16) & 8191, 4162, -1, s, null);
        }
        if (s >= 4096) {
            return this.context.workspace == null ? null : (Action) this.context.workspace.resolveEntry(8, s, null);
        }
        return this.context.toolStates.getAction(Integer.MIN_VALUE | i);
    }

    /**
     * The listed ids are selected only while the editor item for scope is both latched and
     * available. Item 416 asks the command target. Every other id tests bit scope of its tool
     * state, and an exception from that lookup counts as not selected.
     */
    public boolean getSelected(int i, int item, int scope) {
        switch (i) {
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 179:
            case 251:
            case 291:
                return this.context.editorManager.isLatched(scope) && this.context.editorManager.isAvailable(scope);
            default:
                if (item == 416) {
                    CommandTarget tHandler = this.context.actionRouter.getCommandTarget();
                    return tHandler != null && tHandler.queryValue((item << 16) | 10, null) != null;
                }
                try {
                    return (this.context.toolStates.getState(i, 0) & (1 << scope)) != 0;
                } catch (Exception e) {
                    return false;
                }
        }
    }

    /**
     * The id's low 16 bits, read as a short, pick the source. The high word carries an application
     * reference for ids 28672 to 32511 and for workspace entries. Mode bit 16 asks only for a
     * visibility check, and mode bit 4096 asks for extension text. Unknown ids below 32512 give ""
     * and unknown higher ids give null.
     */
    public Object getMenuData(int id, int mode) {
        int high = id >> 16;
        short s = (short) id;
        if (s < 0) {
            // negative ids: grouped entries that are built on demand
            int k = s & Short.MAX_VALUE;
            int cmdBase = -1;
            // k's bits 7 and up choose a group and k & 127 is the index within it. Example: s
            // -20478 gives k 12290, appMode 96 and index 2, so the item number is 1463 + 2 = 1465.
            int appMode = k >> 7;
            int kind = 513;
            int resId = 0;
            int groupNum;
            switch (appMode) {
                case 96:
                    groupNum = 1463;
                    break;
                case 97:
                    groupNum = 1398;
                    break;
                case 98:
                case 114:
                    groupNum = 1318;
                    break;
                case 99:
                case 115:
                    groupNum = 1350;
                    break;
                case 100:
                case 116:
                    groupNum = 1426;
                    break;
                case 101:
                case 117:
                    groupNum = 1529;
                    break;
                case 102:
                case 118:
                    groupNum = 1378;
                    break;
                case 103:
                    resId = 4091;
                    groupNum = 1306;
                    cmdBase = 362;
                    kind = 1539;
                    break;
                case 112:
                    groupNum = 1454;
                    cmdBase = 440;
                    kind = 515;
                    break;
                case 119:
                    resId = 4091;
                    groupNum = 1306;
                    cmdBase = 358;
                    kind = 515;
                    break;
                case 128:
                    groupNum = 1489;
                    cmdBase = 418;
                    kind = 515;
                    break;
                default:
                    // Group numbers with no case of their own fall back to single ids, such as the
                    // application lists -4096 to -4092 and the window, insert and text lists -6 to
                    // -2.
                    switch (s) {
                        case -4096:
                            return buildAppMenus(s, s, 27, 0, 0, mode);
                        case -4095:
                            return buildAppMenus(s, s, 29, 123, 97, mode);
                        case -4094:
                            return buildAppMenus(s, s, 30, 0, 65, mode);
                        case -4093:
                            return buildAppMenus(s, -1, 31, -1, 0, mode);
                        case -4092:
                            return buildAppMenus(s, -1, 32, -1, 0, mode);
                        case -20: {
                            int v = this.context.documentState.activeIndex;
                            if (v == 0) {
                                return "";
                            }
                            // A negative activeIndex is treated as application 0.
                            Object data2 = resolveAppInfo(v < 0 ? 0 : v, null, s, mode);
                            // For applications above 3, array data is resolved against that
                            // application's number with bit 16384 added.
                            if (v > 3 && ((data2 instanceof int[]) || (data2 instanceof Object[]))) {
                                Object r = AppTable.resolve(null, v, 3, null);
                                if (r instanceof Integer) {
                                    return MenuItemData.resolveValue(data2, this, ((Integer) r).intValue() | 16384, mode, 0);
                                }
                            }
                            return data2;
                        }
                        case -6:
                            return this.context.editorManager.buildItemList(mode);
                        case -5:
                        case -4:
                            return InsertMenuListener.buildInsertItems(this.context, s, mode);
                        case -3:
                            return this.context.documentState.buildWindowMenu(mode);
                        case -2:
                            return this.context.getTextManager().createItemComponents(mode);
                        case -1:
                            return null;
                        default: {
                            // Ids from -28672 up belong to the current application. Lower ids
                            // carry the application in bits 8 to 11. Example: -30000 >> 8 is -118,
                            // and -118 & 15 is 10.
                            Object result2 = getAppInfo(s >= -28672 ? this.appIndex : s >> 8 & 15, null, -1, 7, s, null);
                            if (result2 == null && (result2 = ActionDispatcher.getMenuActionData(s)) == null) {
                                return "";
                            }
                            if (result2 instanceof MenuItemData) {
                                ((MenuItemData) result2).host = this;
                            }
                            return result2;
                        }
                    }
            }
            // Groups without a cmdBase of their own use bit 0x10 of appMode: 96 to 102 get
            // 361/1539, and 114 to 118 get 357/515.
            if (cmdBase < 0) {
                if ((appMode & 0x10) == 0) {
                    cmdBase = 361;
                    kind = 1539;
                } else {
                    cmdBase = 357;
                    kind = 515;
                }
            } else if ((resId & mode >> 16) != 0) {
                return "";
            }
            if ((mode & 16) != 0) {
                // With mode bit 16 the caller only checks availability. Any value other than ""
                // means visible, so this stands in and no item is built.
                return this;
            }
            MenuItemData miData = MenuItemData.create(cmdBase, groupNum + (k & 127), kind, null, 0, resId);
            miData.setCommandId(s);
            miData.host = this;
            return miData;
        }
        // Ids 0 to 24575: from 4096 up they come from the workspace when one exists, otherwise
        // from the shared menuDataTable.
        if (s < 24576) {
            if (s >= 4096 && this.context.workspace != null) {
                return this.context.workspace.getEntryData(high, s, mode);
            }
            return menuDataTable.getEntry(this, s, mode);
        }
        Object result = null;
        if (s >= 32512) {
            if (this.overrides != null) {
                result = this.overrides.get((s << 16) | 32);
            }
            if (result == null && this.delegate != null) {
                result = this.delegate.getMenuData(s, mode);
            }
        } else if (s >= 28672) {
            // When the high word is 0 or less, a nonzero high word whose low byte is nonnegative
            // names application 0 to 127 directly, and 0 means the current application. A positive
            // high word is an application reference (high & 8191). Example: getInfo's ('2' +
            // 65232) << 16 gives high -254, whose low byte is 2.
            result = high <= 0 ? resolveAppInfo(high != 0 && (byte) high >= 0 ? (int) (byte) high : this.appIndex, null, s, mode)
                    : resolveAppInfo(-1, Integer.valueOf(high & 8191), s, mode);
            // A null result falls through to the final return, which gives "" for this range.
            if (result != null) {
                return result;
            }
        } else {
            // Ids 24576 to 28671: with mode bit 4096 the extension label is built (getInfo 254
            // ends in buildExtensionText). Otherwise plugin call (s << 8) | 24 | 128 supplies the
            // data.
            if ((mode & 4096) != 0) {
                return getInfo(254, "", s);
            }
            result = PluginManager.dispatchCall(this.context, (s << 8) | 24 | 128, null, null, null);
        }
        if (result != null) {
            if (result instanceof MenuItemData) {
                if ((mode & 16) != 0) {
                    return ((MenuItemData) result).checkVisibility(this, mode);
                }
                ((MenuItemData) result).host = this;
            }
            return result;
        }
        // Only the delegate range reports a miss as null, so callers can tell it apart from "".
        return s >= 32512 ? null : "";
    }

    /**
     * Runs only while ThemeManager.refreshCount has bit 64 and either no modeCache application is
     * set or startId >= 0 with cmdField 0. It returns one slot per AppTable entry, with "" in each
     * slot that gets nothing. Application i uses id (i + 16384) << 16. condId -1 keeps the raw
     * items. Otherwise each becomes a button with command id appId2 + cmdField and the item's
     * action (startId < 0) or getAction(startId).
     */
    private Object buildAppMenus(int commandId, int condId, int property, int startId, int cmdField, int flags) {
        int appId = AppSystem.modeCache;
        if ((ThemeManager.refreshCount & 64) != 0 && (appId < 0 || startId >= 0 && cmdField == 0)) {
            int entryCount = AppTable.getCount();
            Object[] result = new Object[entryCount];
            for (int i = 0; i < entryCount; i++) {
                result[i] = "";
                int appId2 = (i + 16384) << 16;
                // When modeCache names an application, only its entry is built. An entry equal to
                // appIndex is left out only when condId is -1.
                if ((appId < 0 || appId2 == appId) && (appId2 != this.appIndex || condId != -1)) {
                    Object item = AppTable.resolve(null, appId2, property, this);
                    if (item instanceof MenuItemData) {
                        if ((flags & 4096) != 0) {
                            // With flags bit 4096 the whole call returns the extension label of
                            // commandId as soon as one item is found.
                            return buildExtensionText(commandId, null, true);
                        }
                        if (condId == -1) {
                            result[i] = item;
                        } else {
                            MenuItemData data = (MenuItemData) item;
                            MenuButton button = MenuButton.createWithListener(data.getText(0), (char) 0, appId2 + cmdField,
                                    startId < 0 ? data.getAction() : getAction(startId));
                            button.setIcon(data.getIcon(this, 0, 0, null));
                            result[i] = button;
                        }
                    }
                }
            }
            return result;
        }
        return "";
    }

    /**
     * For a negative appId the reference is resolved to a store (plugin call 4), which may supply
     * the application number (dispatch 5). The provider comes from the store (dispatch 9) when the
     * number is still negative, otherwise from the action router, and is asked for (commandId <<
     * 16) | 4161. After that the fallbacks are tried in order: the application's resource table,
     * then plugin call (commandId << 8) | 24.
     */
    private Object resolveAppInfo(int appId, Object ref, int commandId, int flags) {
        BeanStore store = null;
        if (appId < 0) {
            store = (BeanStore) PluginManager.dispatchCall(null, 4, ref, null, null);
            if (store == null) {
                return null;
            }
            Object resource = store.dispatch(null, 5, 0, null, null);
            if (resource != null) {
                appId = ((Integer) resource).intValue();
            }
        }
        ApplicationInfoProvider infoProvider = null;
        Object formatData = null;
        Object formats = null;
        // Here store is non-null, because a negative appId with no store returned above.
        if (appId < 0) {
            Object resource2 = store.dispatch(this.context, 9, 0, null, null);
            if (resource2 instanceof ApplicationInfoProvider) {
                infoProvider = (ApplicationInfoProvider) resource2;
            }
        } else {
            infoProvider = this.context.actionRouter.findAppInfoProvider(null, appId);
        }
        if (infoProvider != null) {
            formatData = infoProvider.getApplicationInfo((commandId << 16) | 4161, null);
            // The fallbacks apply only to plugin applications (negative appId) or applications
            // above 3, and only to ids below 32256.
            if (formatData == null && ((appId < 0 || appId > 3) && commandId < 32256)) {
                if (commandId >= 28672) {
                    Object resource3 = resolveMenuData(store, appId, 0, 8, 14, infoProvider, 4176);
                    if (resource3 instanceof ResourceTable) {
                        ResourceTable table = (ResourceTable) resource3;
                        // Ids at or past the table's limit are not read from it. An entry found
                        // here also sets formats, so it is returned without the item
                        // post-processing below.
                        if (commandId < table.limit) {
                            formatData = table.getEntry(this, commandId, flags);
                            formats = formatData;
                        }
                    }
                }
                if (formatData == null && ref == null) {
                    ref = AppTable.resolve(null, appId, 3, null);
                }
            }
        }
        if (formatData == null && ref != null && commandId < 32256) {
            formatData = PluginManager.dispatchCall(this.context, (commandId << 8) | 24, ref, null, this);
        }
        if (formats == null) {
            if (formatData instanceof MenuItemData) {
                MenuItemData menuItem = (MenuItemData) formatData;
                // A shared item is rebound to this command id, and its cachedCount becomes the
                // store's application number with bit 16384, so later getAppInfo calls find the
                // right application.
                if (commandId >= 28672 && commandId < 32256 && store != null && menuItem.commandId != ((short) commandId)) {
                    menuItem.commandId = (short) commandId;
                    menuItem.cachedCount = (short) (((Integer) store.dispatch(this.context, 2, 0, null, null)).intValue() | 16384);
                }
                if ((flags & 16) != 0) {
                    return menuItem.checkVisibility(this, flags);
                }
                menuItem.host = this;
            } else if (formatData != null && formatData != "") {
                // Plain data (not an item) with flags bit 4096 yields the extension label instead
                // of the data.
                if ((flags & 4096) != 0) {
                    return buildExtensionText(commandId, store != null ? store : (BeanStore) AppTable.resolve(null, appId, 35, null), true);
                }
                // For another application, the reference is turned into its number (plugin call 2)
                // before resolveValue.
                if (appId != this.appIndex && ref != null) {
                    if (!(ref instanceof Integer)) {
                        ref = PluginManager.dispatchCall(null, 2, ref, null, null);
                    }
                    if (ref != null) {
                        return MenuItemData.resolveValue(formatData, this, ((Integer) ref).intValue() | 16384, flags, 0);
                    }
                }
            }
        }
        return formatData;
    }

    /**
     * Returns "(" + text + ")". Without a store the text comes from the cached static extension
     * resource. With a store it comes from resolveMenuData query (id << 16) | 4178, whose String
     * answer is used directly (an empty one counts as none). When no text is found, b2 decides
     * between null and the hex form, for example id 0x6005 gives (\6005).
     */
    private Object buildExtensionText(int id, BeanStore bs, boolean b2) {
        Object data;
        String s = null;
        if (bs == null) {
            data = extensionText;
            if (data == null) {
                data = loadResource(null, "/b/a0/extensionText", 16, 0, 0);
                extensionText = (byte[]) data;
            }
        } else {
            data = resolveMenuData(bs, 0, 4, 16, 14, null, (id << 16) | 4178);
            if (data instanceof String) {
                s = (String) data;
                if (s.length() == 0) {
                    s = null;
                }
                data = null;
            }
        }
        if (s == null && (s = ResourceLoader.findText((short) id, data)) == null && !b2) {
            return null;
        }
        StringBuilder buf = new StringBuilder(32);
        buf.append('(');
        if (s != null) {
            buf.append(s);
        } else {
            buf.append('\\').append(Integer.toHexString((char) id));
        }
        return buf.append(')').toString();
    }

    /**
     * Ids 0 to 4095 read the shared text table. Ids 4096 to 32767 take an item's text, or "" for
     * anything else. Negative ids are looked up in NewDocMenu at id & 0x7fff.
     */
    public String getMenuText(int id, int mode) {
        if (((short) id) >= 0) {
            if (((short) id) < 4096) {
                return menuDataTable.getString(this, (short) id, mode);
            }
            Object data = getMenuData(id, mode);
            return data instanceof MenuItemData ? ((MenuItemData) data).getText(0) : "";
        }
        return NewDocMenu.getTableEntry(id & Short.MAX_VALUE, 0);
    }

    /**
     * An id with a high word is hidden ("") when that word shares a bit with getFlag(). Example:
     * appIndex 1 (flag 2) and id (2 << 16) | 500 give "". Bits 12 and 13 of the high word are
     * passed to resolveValue, and the id is cut to its short.
     */
    public Object getMenuDisplayData(int id, int mode) {
        int b = 0;
        if (((short) id) != id) {
            int high = id >> 16;
            if ((high & getFlag()) != 0) {
                return "";
            }
            b = high & 12288;
            id = (short) id;
        }
        Object data = getMenuData(id, mode);
        return MenuItemData.resolveValue(data, this, -1, mode | 16384, b);
    }

    public Icon getIcon(int i) {
        // Ints 32768 to 2^30 - 1 are used as icon cache keys as they are.
        if (i >= 32768 && i < 1073741824) {
            return IconCache.get(i);
        }
        short s = (short) i;
        if (s >= 32512) {
            if (this.overrides != null) {
                Integer key = i << 16;
                Object override = this.overrides.get(key);
                // A String override is turned into an icon by plugin call -256, and a successful
                // result replaces the string in the table, so each name is converted once.
                if (override instanceof String) {
                    override = PluginManager.dispatchCall(null, -256, null, null, override);
                    if (override instanceof Icon) {
                        this.overrides.put(key, override);
                    }
                }
                if (override instanceof Icon) {
                    return (Icon) override;
                }
            }
            if (this.delegate != null) {
                return this.delegate.getIcon(i);
            }
            return null;
        }
        if (s >= 28672) {
            // When i does not fit in a short, bits 16 to 28 give an application reference.
            // Otherwise the modeCache application, or appIndex when modeCache is negative, is
            // asked.
            Object appRef = s == i ? null : Integer.valueOf(i >> 16 & 8191);
            int app = AppSystem.modeCache;
            if (app < 0) {
                app = this.appIndex;
            }
            Object appInfo = getAppInfo(appRef == null ? app : -1, appRef, 4163, -1, s, null);
            if (appInfo instanceof String) {
                if (appRef == null) {
                    appRef = AppTable.resolve(null, app, 3, null);
                }
                // A String answer is an icon name, cached under (~n << 16) | s for application
                // reference n. Example: n 5 gives -393216 | s, a negative key.
                int cacheKey = ~((Integer) appRef).intValue() << 16 | s;
                Object iconName = appInfo;
                if ((appInfo = IconCache.get(cacheKey)) == null
                        && (appInfo = PluginManager.dispatchCall(null, 0, appRef, null, iconName)) != null) {
                    IconCache.put(cacheKey, appInfo, false);
                }
            }
            return (Icon) appInfo;
        }
        return IconCache.get(s);
    }

    /**
     * actionHint is shifted into bits 8 and up, and bit 4 is always added to commandId3. The
     * action from getAction(commandId) is attached after creation.
     */
    private MenuButton createMenuItem(int iconId, String text, String shortcutText, int actionHint, int commandId, int commandId2, int commandId3) {
        MenuButton item = MenuButton.createFull(text, iconId >= 0 ? getIcon(iconId) : null, shortcutText, actionHint << 8, commandId2, commandId3 | 4);
        item.setAction(getAction(commandId));
        return item;
    }

    /**
     * Fills menu for the item obj. index 0 and items that are not MenuItemData are ignored. The
     * item's commandId picks a fixed builder: color panels, application lists, highlight, line,
     * dash and arrow pickers, or a shape-manager menu. Other ids go to the delegate from 32512 up,
     * otherwise to the application's info query 4165.
     */
    public void process(SubMenu menu, Object obj, int index) {
        if (index == 0) {
            return;
        }
        if (!(obj instanceof MenuItemData)) {
            return;
        }
        MenuItemData mi = (MenuItemData) obj;
        short commandId = mi.commandId;
        switch (commandId) {
            case 47: {
                Object arg = this;
                CommandTarget tHandler = this.context.getActionRouterState();
                // The panel's argument defaults to this and is replaced by the command target's
                // value for (commandId << 16) | 20 only when a target exists and tool state 49 is
                // enabled. Case 48 does the same with 50.
                if (tHandler != null && this.context.toolStates.isEnabled(49)) {
                    arg = tHandler.queryValue((commandId << 16) | 20, null);
                }
                ColorPalette.addColorPanel(menu, 24, "", "", ThemeManager.controlTextColor, getAction(49), arg);
                return;
            }
            case 48: {
                Object arg = this;
                CommandTarget tHandler = this.context.getActionRouterState();
                if (tHandler != null && this.context.toolStates.isEnabled(50)) {
                    arg = tHandler.queryValue((commandId << 16) | 20, null);
                }
                ColorPalette.addColorPanel(menu, 24, "", "", null, getAction(50), arg);
                return;
            }
            case 371: {
                int[] ids = (int[]) this.context.actionRouter.broadcast(4175, 192, int[].class, 0);
                // Without broadcast ids the first pass lists applications 0 to 2.
                int total = ids != null ? ids.length : 3;
                int pageCount = this.context.getPageOffset();
                int i = 0;
                // Two passes share i. The first lists ids[0..total). The second runs i from 3 to
                // pageCount with id (i - 3 + 16384) << 16 and skips ids already listed in the
                // first pass. Example: pageCount 5 adds ids 16384 << 16 and 16385 << 16.
                for (int k = 0; k < 2; k++) {
                    int limit = k == 0 ? total : pageCount;
                    for (; i < limit; i++) {
                        int appId;
                        lookup: {
                            if (k != 0) {
                                appId = (i - 3 + 16384) << 16;
                                int j = ids != null ? total : 0;
                                // skip applications already listed in the first pass
                                do {
                                    if (j-- <= 0) {
                                        break lookup;
                                    }
                                } while (ids[j] != appId);
                                // -1 marks an id already listed, and the appId >= 0 test below
                                // drops it. break lookup keeps the computed id.
                                appId = -1;
                            } else {
                                appId = ids != null ? ids[i] : i;
                            }
                        }
                        if (appId >= 0) {
                            MenuButton btn;
                            if (appId >= 3) {
                                // An application is left out when AppTable resolves selector 531
                                // (no router state) or 275 (router state present) for it.
                                if (AppTable.resolve(null, appId, this.context.getActionRouterState() == null ? 531 : 275, null) != null) {
                                    continue;
                                }
                                Object nameArg = AppTable.resolve(null, appId, 1, this);
                                btn = MenuButton.createFull(null, (Icon) AppTable.resolve(null, appId, 22, this), (String) nameArg, 0, 67141632, 136);
                                btn.setAction(getAction(283));
                                btn.groupIndex = appId + 1;
                            } else {
                                // Applications 0 to 2 take their button from menu data 372 +
                                // appId, or 4112 + appId while pendingRepaint is set.
                                btn = (MenuButton) ((MenuItemData) getMenuData((this.context.pendingRepaint ? 4112 : 372) + appId, 1))
                                        .buildItem(this, null, 33, 0);
                            }
                            // The current item count is given to each button as its position.
                            btn.setSizeOverride((char) menu.getCount(), 0);
                            menu.add(btn);
                        }
                    }
                    i = 3;
                }
                return;
            }
            case 404: {
                CharFormat pm = this.context.pageManager;
                // option is highlightIndex + 2 while highlighting is on, otherwise -1.
                int option = pm.highlightOn ? pm.highlightIndex + 2 : -1;
                int j2 = 4;
                for (int j3 = 0; j3 < 8; j3++) {
                    // k2 runs 0, 1, 2, 3, 5, 9, 11, 13. It picks icon 1147 + k2 and label segment
                    // k2 + 2, and j2 = k2 + 4 is both the action hint and the option that selects
                    // the button.
                    int k2 = j3 < 4 ? j3 : j3 == 4 ? 5 : j3 == 5 ? 9 : j3 == 6 ? 11 : 13;
                    int k3 = 1147 + k2;
                    j2 = k2 + 4;
                    MenuButton item = createMenuItem(k3, null, ComponentUtil2.getNthSegment("", k2 + 2), j2, 299, 32800, 128);
                    item.setSizeOverride(103, 16);
                    item.setSelected(option == j2 || (j3 == 0 && option == 2));
                    menu.add(item);
                }
                // After the loop j2 is 17, so this item's hint is 18.
                MenuButton lastItem = createMenuItem(-1, "", "", j2 + 1, 299, 32768, 288);
                lastItem.setMnemonic('O');
                menu.add(lastItem);
                // The listed values are exactly those no preset button takes (the presets use 2, 4
                // to 7, 9, 13, 15 and 17), so this item shows as selected for them.
                if (option == 3 || option == 8 || option == 10 || option == 11 || option == 12 || option == 14 || option == 16 || option == 18 || option == 19) {
                    lastItem.setSelected(true);
                }
                menu.clearPopup();
                // The color submenu keeps bit 0x40000000 of the parent's style flags.
                SubMenu peer = new SubMenu("", 1024, 0, 4 | (menu.styleFlags & 0x40000000));
                peer.setMnemonic('U');
                peer.setIcon(getIcon(4004));
                ColorPalette.createMenuGroup(peer, "", "", ThemeManager.windowTextColor, getAction(299), this.context.pageManager.underlineColor, "", 0);
                menu.styleFlags |= 16;
                menu.updateOptionFlags(1048576);
                menu.add(peer);
                return;
            }
            case 442:
            case 443:
            case 444:
                AppLookup.getInstance().buildMenu(this.context, menu, commandId, 2, 4, this.context.viewMode);
                return;
            case 449: {
                ColorPalette palette = ColorPalette.createMenuGroup(menu, null, null, null, null, null, null, 1466695680);
                palette.addMenuItems(getAction(319), 1024, 12, 0, this, 450, palette, -1);
                return;
            }
            case 462:
                this.context.autoShapeManager.getBarColorFill(menu);
                return;
            case 466:
                this.context.autoShapeManager.getFontColor(menu);
                return;
            case 467: {
                Object colorValue = this.context.pageManager.textColorValue;
                Action setAction = getAction(323);
                // A text color value of Boolean.FALSE is shown to the palette as Boolean.TRUE.
                ColorPalette.createMenuGroup(menu, "", "", null, setAction, colorValue == Boolean.FALSE ? Boolean.TRUE : colorValue, null, 256)
                        .addTextItem("", "", ThemeManager.windowTextColor, setAction, colorValue, 24, 110);
                return;
            }
            case 468: {
                Object colorValue2 = this.context.pageManager.backColorValue;
                Action setAction2 = getAction(324);
                ColorPalette.createMenuGroup(menu, "", "", null, setAction2, colorValue2 == Boolean.FALSE ? Boolean.TRUE : colorValue2, null, 256)
                        .addTextItem("", "", ThemeManager.windowTextColor, setAction2, colorValue2, 24, 110);
                return;
            }
            case 563:
                this.context.autoShapeManager.getDrawingLineColor(menu);
                return;
            case 566: {
                IToolbarInfo si = this.context.autoShapeManager.objectInfo;
                int v = si == null ? -1 : si.getLineStyleIndex();
                // 13 line styles with icons 135 + j5. Styles 9 and up stay enabled only if the
                // selected object allows them (canEnable4Line).
                for (int j5 = 0; j5 < 13; j5++) {
                    String str = FormatNames.lineStyleNames[j5];
                    MenuButton item2 = createMenuItem(135 + j5, str, str, j5, 367, 32800, 2432);
                    item2.setSizeOverride(153, 16);
                    if (v == j5) {
                        item2.setSelected(true);
                    }
                    if (j5 >= 9 && item2.isEnabled()) {
                        item2.setEnabled(si != null && si.canEnable4Line());
                    }
                    menu.add(item2);
                }
                menu.updateOptionFlags(1048576);
                menu.clearPopup();
                MenuButton lineStyle = createMenuItem(-1, "", "", 64, 367, 32768, 288);
                lineStyle.setMnemonic('M');
                menu.add(lineStyle);
                // The closing item is disabled while the shape view shows an ink mark.
                if (this.context.getShapeMediator() != null && this.context.getShapeMediator().getView() != null && this.context.getShapeMediator().getView().isInkMark()) {
                    lineStyle.setEnabled(false);
                }
                return;
            }
            case 567: {
                IToolbarInfo ri = this.context.autoShapeManager.objectInfo;
                int v2 = ri == null ? -1 : ri.getLineDash();
                // Eight dash styles with icons 123 + j6, with the current dash selected.
                for (int j6 = 0; j6 < 8; j6++) {
                    MenuButton item3 = createMenuItem(123 + j6, null, FormatNames.dashNames[j6], j6, 368, 32800, 128);
                    item3.setSizeOverride(110, 14);
                    if (v2 == j6) {
                        item3.setSelected(true);
                    }
                    menu.add(item3);
                }
                menu.updateOptionFlags(1048576);
                return;
            }
            case 568: {
                IToolbarInfo fi = this.context.autoShapeManager.objectInfo;
                int v3 = fi == null ? -1 : fi.getArrowType();
                // Eleven arrow styles with icons 106 + j7, with the current arrow type selected.
                for (int j7 = 0; j7 < 11; j7++) {
                    MenuButton item4 = createMenuItem(106 + j7, null, FormatNames.arrowNames[j7], j7, 369, 32800, 128);
                    item4.setSizeOverride(110, 16);
                    if (v3 == j7) {
                        item4.setSelected(true);
                    }
                    menu.add(item4);
                }
                menu.clearPopup();
                MenuButton arrowStyle = createMenuItem(-1, "", "", 64, 369, 32800, 288);
                arrowStyle.setMnemonic('M');
                menu.add(arrowStyle);
                menu.updateOptionFlags(1048576);
                return;
            }
            case 569:
                this.context.autoShapeManager.getDrawingShadow(menu);
                return;
            case 570:
                this.context.autoShapeManager.getDrawingThreeD(menu);
                return;
            case 658:
                this.context.autoShapeManager.getShadowSettingColor(menu);
                return;
            case 672:
                this.context.autoShapeManager.get3DDirection(menu);
                return;
            case 675:
                this.context.autoShapeManager.getLight(menu);
                return;
            case 684:
                this.context.autoShapeManager.get3DSettingColor(menu);
                return;
            case 820:
                ColorPalette.createMenuGroup(menu, "", "", ThemeManager.windowTextColor, getAction(522), this.context.getMenuState().getItemValue(522, 9), "", 0);
                return;
            case 846: {
                Color color = this.context.pageManager.fillColor;
                // A null fill color is passed to the palette as Boolean.TRUE.
                ColorPalette.createMenuGroup(menu, "", "", null, getAction(509), color == null ? Boolean.TRUE : color, "\u5176\u4ed6\u586b\u5145\u989c\u8272(M)...", 0);
                return;
            }
            case 1024:
                ActionDispatcher.fillMenu(this.context, menu, commandId);
                return;
            case 1249: {
                Object bgPattern = menu.queryProperty(9);
                Action transAction = getAction(651);
                MenuButton btnAttr = ColorPalette.getOrCreateItem(menu, "", 'F', 10754, transAction, false);
                // A missing background pattern is passed to the palette as Boolean.FALSE.
                ColorPalette.createMenuGroup(menu, "", "", null, transAction, bgPattern != null ? bgPattern : Boolean.FALSE, new Object[]{"", btnAttr}, 0);
                return;
            }
            default: {
                // The delegate receives commandId as its index argument.
                if (commandId >= 32512 && this.delegate != null) {
                    this.delegate.process(menu, obj, commandId);
                    return;
                }
                Object customItem = getAppInfoOrDefault(mi, (char) 11, 4165, -1, commandId, menu);
                if (customItem != null) {
                    if (!(customItem instanceof Component)) {
                        // Data that is not a Component is resolved with the item's cachedCount and
                        // mode 16386. A Component result is added alone, and an Object[] result is
                        // added item by item.
                        customItem = MenuItemData.resolveValue(customItem, this, mi.getCachedCount(), 16386, 0);
                    }
                    if (customItem instanceof Component) {
                        menu.add((Component) customItem);
                        break;
                    }
                    if (customItem instanceof Object[]) {
                        menu.addItems((Object[]) customItem);
                    }
                }
                break;
            }
        }
    }

    /**
     * type -1 gives a color palette. The four listed ids give preview buttons. Ids from 32512 go
     * to the delegate, and ids 4096 to 16383 to the workspace (entry kind 6). Anything still
     * unanswered, including ids 16384 to 32511, is tried as a toolbar item (flag kind 23) and then
     * through the application's info query 4166.
     */
    public Component getCustomItem(int type, Object obj, String name, Icon icon, Action action, int a4) {
        if (type == -1) {
            return ColorPalette.createPalette((MenuItemData) obj, action, a4);
        }
        switch (type) {
            case 387:
                return new PreviewButton(this.context, name, icon, 820, -1, -1);
            case 388:
                return new PreviewButton(this.context, name, icon, 121, this.context.viewMode == 2 ? 50 : 20, 20);
            case 389:
                return new PreviewButton(this.context, name, icon, 292, 1, 7);
            case 795:
                return new PreviewButton(this.context, name, icon, 294, -1, -1);
            default:
                if (type >= 16384) {
                    if (type >= 32512 && this.delegate != null) {
                        return this.delegate.getCustomItem(type, obj, name, icon, action, a4);
                    }
                } else if (type >= 4096) {
                    if (this.context.workspace != null) {
                        Object result = this.context.workspace.resolveEntry(6, type, obj);
                        if (result instanceof Component) {
                            return (Component) result;
                        }
                    }
                }
                // obj is cast to MenuItemData here, so any type that falls through must come with
                // an item.
                if ((((MenuItemData) obj).flags & 31) == 23) {
                    // an item of kind 23 is a component of its own (Table > Insert Table's table-size grid)
                    return (Component) emo.system.toolbar.AppToolBar.createItem((MenuItemData) obj);
                }
                Object data = getAppInfoOrDefault((MenuItemData) obj, (char) 11, 4166, -1, type, new Object[]{obj, name, icon, action});
                if (data instanceof Component) {
                    return (Component) data;
                }
                return null;
        }
    }

    /**
     * Items 66, 169 and 1254 lose their action and are disabled when osType is not 0. Items from
     * 28672 up that have a dataSource are passed to their application's info query 4167 to set
     * themselves up.
     */
    public void setProperty(MenuButton item, int id, int type, int code, int flags) {
        switch (type) {
            case 66:
            case 169:
            case 1254:
                if (ThemeManager.osType != 0) {
                    item.setAction(null);
                    item.setEnabled(false);
                    return;
                }
                return;
            case 578:
            case 638:
            case 643:
            case 665:
                this.context.autoShapeManager.setStatusWhenCreateMenu(type);
                return;
            default:
                if (type >= 28672 && item.dataSource != null) {
                    getAppInfo(-1, item.dataSource, 4167, -1, type, item);
                    return;
                }
                return;
        }
    }

    /**
     * Requests where both codes are 32512 or more go to the delegate. type selects the property: 6
     * and 5 are application data (undo state, arguments, recent-list renderer), 0 is text, 14 is a
     * fixed name, 15 is a color, and -1 is this unless viewMode is 0.
     */
    public Object getProperty(MenuItemData obj, int type, int code, int code2, int flags) {
        if (code >= 32512 && code2 >= 32512 && this.delegate != null) {
            return this.delegate.getProperty(obj, type, code, code2, flags);
        }
        if (type == 6) {
            switch (code) {
                case 18:
                case 19: {
                    // prop -1 skips the provider stage of getAppInfo, so this is the command
                    // target's value for query 2 with id 0. It is null when no target exists.
                    Object reader = getAppInfo(this.appIndex, null, -1, 2, 0, null);
                    return reader != null ? (Object) (code == 18 ? ((CellCommand) reader).canUndo() : ((CellCommand) reader).canRedo()) : null;
                }
                case 298: {
                    Object arg = getAppInfoOrDefault(obj, (char) 12, 4106, 8, code2, null);
                    return arg != null ? arg : FormatNames.defaultLabel;
                }
                default:
                    // Ids 4096 to 24575 are first offered to the workspace provider's query (code2
                    // << 16) | 4106.
                    if (code2 >= 4096 && code2 < 24576 && this.context.workspace != null) {
                        Object provider = this.context.workspace.resolveEntry(7, 0, null);
                        if (provider instanceof ApplicationInfoProvider) {
                            Object data = ((ApplicationInfoProvider) provider).getApplicationInfo((code2 << 16) | 4106, null);
                            if (data != null) {
                                return data;
                            }
                        }
                    }
                    return getAppInfoOrDefault(obj, (char) 12, 4106, 8, code2, null);
            }
        }
        if (type == 5) {
            if (code == 297) {
                if (recentListModel == null) {
                    recentListModel = new CellRenderer();
                }
                // The renderer's row count is the length of the "recentList" value of the action
                // for 297.
                recentListModel.setCellStyle(getIcon(205), this.context.getLayoutHelper().getDisplayWidth() != 0, ((Object[]) getAction(code).getValue("recentList")).length);
                return recentListModel;
            }
            return getAppInfoOrDefault(obj, (char) 12, 4107, 9, code2, null);
        }
        if (type == 0) {
            if (((short) code2) < 0) {
                return NewDocMenu.getTableEntry(code2 & 0x7fff, flags);
            }
            // Bit 8 of flags is cleared before the text lookup.
            return getTextProperty(obj, code2, code, flags & -9);
        }
        if (type == 14) {
            switch (code2) {
                case 21:
                    return "Undo";
                case 22:
                    return "Redo";
                default:
                    return null;
            }
        }
        if (type == 15) {
            Object arg2 = getAppInfoOrDefault(obj, (char) 12, -1, 21, code2, null);
            if (arg2 != null) {
                return arg2;
            }
            switch (code2) {
                case 462:
                    return ThemeManager.frameBackgroundColor;
                default:
                    return null;
            }
        } else if (type == -1) {
            return this.context.viewMode == 0 ? null : this;
        } else {
            return null;
        }
    }

    /**
     * Picks which application answers, using the item's string under dataId. A single char '0' to
     * '2' names application 0 to 2, and any other length is passed as a handler reference. Without
     * a string, ids 28672 to 32511 use the item's cachedCount & 8191 when it is positive.
     * Everything else, including other single chars, falls back to the current application.
     */
    private Object getAppInfoOrDefault(MenuItemData miData, char dataId, int prop, int type, int id, Object params) {
        String text = dataId != 0 ? miData.findString(dataId) : null;
        if (text != null) {
            if (text.length() != 1) {
                return getAppInfo(-1, text, prop, type, id, params);
            }
            char c = text.charAt(0);
            if (c >= '0' && c < '3') {
                return getAppInfo(c - '0', null, prop, type, id, params);
            }
        } else if (id >= 28672 && id < 32512) {
            int ncmd = miData.getCachedCount();
            if (ncmd > 0) {
                return getAppInfo(-1, ncmd & 8191, prop, type, id, params);
            }
        }
        return getAppInfo(this.appIndex, null, prop, type, id, params);
    }

    /**
     * Two stages. First, if (short) prop >= 0, the provider found by appId or by handler (plugin
     * call 9) is asked for (id << 16) | prop, and prop 4162 with a handler falls back to plugin
     * call (id << 8) | 1. Second, if type >= 0, a command target is asked for (id << 16) | type.
     * prop Integer.MAX_VALUE reads as short -1, so it skips the first stage and returns this when
     * no target exists.
     */
    public Object getAppInfo(int appId, Object handler, int prop, int type, int id, Object params) {
        CommandTarget tHandler = null;
        // An item handler with a positive cachedCount becomes that application reference.
        // Otherwise the current application is used.
        if (appId < 0 && (handler instanceof MenuItemData)) {
            int ncmd = ((MenuItemData) handler).getCachedCount();
            if (ncmd > 0) {
                handler = Integer.valueOf(ncmd & 8191);
            } else {
                appId = this.appIndex;
            }
        }
        if (((short) prop) >= 0) {
            ApplicationInfoProvider provider = null;
            if (appId >= 0) {
                provider = this.context.actionRouter.findAppInfoProvider(null, appId);
            } else {
                Object o = PluginManager.dispatchCall(this.context, 9, handler, null, null);
                if (o instanceof ApplicationInfoProvider) {
                    provider = (ApplicationInfoProvider) o;
                }
            }
            if (provider != null) {
                Object code1 = provider.getApplicationInfo((id << 16) | prop, params);
                if (code1 != null) {
                    return code1;
                }
            }
            if (handler != null && prop == 4162) {
                return PluginManager.dispatchCall(this.context, (id << 8) | 1, handler, null, null);
            }
        }
        if (type >= 0) {
            if (appId < 0) {
                Object o2 = PluginManager.dispatchCall(this.context, 5, handler, null, null);
                if (o2 == null) {
                    return null;
                }
                appId = ((Integer) o2).intValue();
            }
            // The current application uses the router's state. Another application uses the
            // handler of the first document window whose mode equals appId, and none is found when
            // no window matches.
            if (appId != this.appIndex) {
                DocumentWindow[] wins = this.context.documentState.windows;
                int i = 0;
                int size = wins.length;
                while (true) {
                    if (i >= size) {
                        break;
                    }
                    if (wins[i].mode != appId) {
                        i++;
                    } else {
                        tHandler = wins[i].handler;
                        break;
                    }
                }
            } else {
                tHandler = this.context.getActionRouterState();
            }
            if (tHandler != null) {
                return tHandler.queryValue((id << 16) | type, params);
            }
            if (prop == Integer.MAX_VALUE) {
                return this;
            }
            return null;
        }
        return null;
    }

    /**
     * Selects by i: negative values are application checks, a nonnegative low byte is a plugin
     * call, low byte -3 is a condition string, 254 is extension text, and other values resolve a
     * menu reference in key (Long, String or number). Results are this for a passing check, "" for
     * an item hidden under the flags, or the resolved data.
     */
    public Object getInfo(int i, Object key, int flags) {
        if (i < 0) {
            int m = this.appIndex;
            if (i != -1) {
                if (m < 3) {
                    return null;
                }
                // Negative i other than -1 matches a segment of key for applications 3 and up,
                // with the sign bit of i cleared.
                return AppTable.findSegment(flags >> 16, key, Integer.MAX_VALUE & i, (char) flags, m);
            } else if (key != null) {
                if (m > 3) {
                    Object param = PluginManager.dispatchCall(this.context, 5, key, null, null);
                    // flags < 0 compares the key's application with the current one, otherwise
                    // with the application in flags.
                    if (param != null && ((Integer) param).intValue() == (flags < 0 ? m : flags)) {
                        return this;
                    }
                }
                return null;
            } else if (m >= 3) {
                return null;
            } else {
                return Integer.valueOf(m);
            }
        } else if (((byte) i) >= 0) {
            Object param2 = null;
            // flags > 0 passes application reference flags & 8191 and flags 0 passes the current
            // application's reference. A negative flags sets the high bits of i and passes no
            // reference.
            if (flags > 0) {
                param2 = Integer.valueOf(flags & 8191);
            } else if (flags == 0) {
                param2 = AppTable.resolve(null, this.appIndex, 3, null);
            } else {
                i |= -256;
            }
            return PluginManager.dispatchCall(this.context, i, param2, null, key);
        } else if (((byte) i) == -3) {
            // condition string: each character tests one state of the application
            int app = AppSystem.modeCache;
            String s = (String) key;
            int len = s.length();
            // Scanning starts at index (short) flags. Chars '0' to '2', '4' and ';' succeed as
            // soon as they match. Gate chars '5', '7', 'L' and 'a' return null when they fail, and
            // when they pass they only succeed as the last char, otherwise the scan goes on.
            // Example: "a1" gives null when runMode is 1, and otherwise this only while modeCache
            // is 1.
            int j = (short) flags;
            while (j < len) {
                char c = s.charAt(j);
                switch (c) {
                    case '0':
                    case '1':
                    case '2':
                        // app + 48 maps modeCache 0, 1, 2 to the chars '0', '1', '2'.
                        if (app + 48 == c) {
                            return this;
                        }
                        break;
                    case '3':
                        return app >= 0 ? this : null;
                    case '4':
                        if (app < 0) {
                            return this;
                        }
                        break;
                    case '5':
                        // Fails when the current application answers query 4114 for item i >> 8,
                        // with the application reference in bits 16 to 28 of flags.
                        if (getAppInfo(this.appIndex, null, 4114, -1, (short) (i >> 8), (flags >> 16) & 8191) != null) {
                            return null;
                        }
                        if (j == len - 1) {
                            return this;
                        }
                        break;
                    case '6': {
                        short itemId = (short) (i >> 8);
                        if (itemId == 1426) {
                            if (this.context.pendingRepaint && this.context.isReadOnly()) {
                                return this;
                            }
                        } else if (itemId == 1427) {
                            if ((this.context.modeBits & 262144) == 0 && (AppSystem.systemFlags & 1048576) == 0) {
                                return this;
                            }
                        } else if (itemId >= 4096 && this.context.workspace != null) {
                            return this.context.workspace.resolveEntry(9, itemId, null);
                        }
                        return null;
                    }
                    case '7':
                        if (this.context.pendingRepaint) {
                            return null;
                        }
                        if (j == len - 1) {
                            return this;
                        }
                        break;
                    case ';':
                        // Only applications above 3 can match. A ';' directly after (or at the
                        // end) first tries the reference in flags' high word, then the rest of the
                        // string is matched as a segment.
                        if (app > 3) {
                            j++;
                            if (j >= len || s.charAt(j) == ';') {
                                int qk = flags >> 16;
                                if (qk > 0 && AppTable.findSegment(0, qk & 8191, 0, 0, app) != null) {
                                    return this;
                                }
                                j++;
                            }
                            if (j < len && AppTable.findSegment(0, s, j, len - j, app) != null) {
                                return this;
                            }
                        }
                        return null;
                    case 'L':
                        if (ThemeManager.osType != 0) {
                            return null;
                        }
                        if (j == len - 1) {
                            return this;
                        }
                        break;
                    case 'a':
                        if (AppSystem.runMode == 1) {
                            return null;
                        }
                        if (j == len - 1) {
                            return this;
                        }
                        break;
                    default:
                        break;
                }
                j++;
            }
            return null;
        } else if (i == 254) {
            return buildExtensionText(flags, null, key != null);
        } else {
            // A negative flags becomes this application's hide mask in the high word.
            if (flags < 0) {
                flags = getFlag() << 16;
            }
            if (key instanceof Long) {
                // The Long packs the id in bits 0 to 15, a hide mask in bits 16 to 27 (4095 means
                // only for the application in advLo) and a reference in the high half, whose bit
                // 8192 marks plugin data. Example: (5L << 32) | (2L << 16) | 600 gives
                // getMenuData(600) under flags 1 << 16 but "" under 2 << 16.
                long longValue = ((Long) key).longValue();
                short scc = (short) longValue;
                int advHi = (int) (longValue >> 32);
                int advLo = advHi & 8191;
                int mflag = (((int) longValue) >> 16) & 4095;
                int mode = -1;
                if (mflag == 4095) {
                    if (this.appIndex < 3) {
                        return "";
                    }
                    mode = AppTable.parseId(advLo);
                    if (mode != this.appIndex) {
                        return "";
                    }
                } else if ((mflag & flags >> 16) != 0) {
                    return "";
                }
                if (scc < 24576 || scc >= 32512) {
                    return getMenuData(scc, flags);
                }
                if (scc >= 28672) {
                    return resolveAppInfo(mode, Integer.valueOf(advLo), scc, flags);
                }
                // Ids 24576 to 28671 go to the plugin with the reference when bit 8192 is set and
                // no extension text is requested. Otherwise getMenuData handles them.
                if ((advHi & 8192) != 0 && (flags & 4096) == 0) {
                    Object data = PluginManager.dispatchCall(this.context, (scc << 8) | 24, Integer.valueOf(advLo), null, null);
                    if (data instanceof MenuItemData) {
                        ((MenuItemData) data).host = this;
                    }
                    return data;
                }
                return getMenuData(scc, flags);
            } else if (key instanceof String) {
                String str = (String) key;
                int len2 = str.length();
                if (len2 == 0) {
                    return "";
                }
                int chk = flags >> 16;
                int mode2 = 0;
                char sprefix = str.charAt(0);
                // Strings whose first char is 0 to 3 carry a hide mask in the low 12 bits of their
                // second char, and chk is the caller's mask.
                if (sprefix <= 3 && len2 > 1) {
                    mode2 = str.charAt(1) & 4095;
                }
                int j2 = sprefix;
                if (j2 == 2) {
                    // Prefix 2 is command id char, then application. It passes when the masks do
                    // not meet, or, for applications above 3, when the mask is 4095 or lacks bit
                    // 1024. Even then a mask that meets chk needs a matching segment.
                    if ((mode2 & chk) == 0 || this.appIndex > 3 && (mode2 == 4095 || (mode2 & 1024) == 0)) {
                        if (len2 == 3) {
                            return getMenuData(str.charAt(2), flags);
                        }
                        Object info = null;
                        if (len2 == 4) {
                            char ch = str.charAt(3);
                            if (ch >= '0' && ch <= '2') {
                                // A fourth char '0' to '2' puts application 0 to 2 in the high
                                // word. Example: '2' gives high -254, which getMenuData reads as
                                // application 2.
                                return getMenuData((ch + 65232) << 16 | str.charAt(2), flags);
                            }
                            // A fourth char of 8192 or more is an application reference in its low
                            // 13 bits. Otherwise the text from index 3 is the reference.
                            if (ch >= 8192) {
                                info = Integer.valueOf(ch & 8191);
                            }
                        }
                        if (info == null) {
                            info = str.substring(3);
                        }
                        if ((mode2 & chk) != 0 && AppTable.findSegment(mode2, info, 0, 0, this.appIndex) == null) {
                            return "";
                        }
                        char sec = str.charAt(2);
                        if (sec >= 24576) {
                            if (sec < 28672) {
                                Object data2 = PluginManager.dispatchCall(this.context, (sec << 8) | 24, info, null, null);
                                if (data2 instanceof MenuItemData) {
                                    ((MenuItemData) data2).host = this;
                                }
                                return data2;
                            }
                            if (sec < 32511) {
                                return resolveAppInfo(-1, info, sec, flags);
                            }
                        }
                    }
                    return "";
                } else if (j2 == 3) {
                    // Prefix 3: the third char gives the end mp of a segment that starts at index
                    // 3. The rest is one command char, or another encoded string that getInfo
                    // reads again.
                    int mp = str.charAt(2) & 8191;
                    if ((mode2 & chk) != 0 && AppTable.findSegment(mode2, str, 3, mp - 3, this.appIndex) == null) {
                        return "";
                    }
                    if (len2 - mp == 1) {
                        return getMenuData(str.charAt(mp), flags);
                    }
                    return getInfo(i, str.substring(mp, len2), flags);
                } else {
                    int mp2;
                    Object info2 = null;
                    if (j2 <= 1) {
                        // Prefixes 0 and 1: the third char's low 13 bits give where the text
                        // starts. Prefix 0 instead uses them as a numeric reference, with the text
                        // starting at 3. Bit 8192 keeps the reference, otherwise the plugin is
                        // called without one.
                        char ch2 = str.charAt(2);
                        mp2 = ch2 & 8191;
                        if (sprefix == 0) {
                            info2 = Integer.valueOf(mp2);
                            mp2 = 3;
                        }
                        if ((mode2 & chk) != 0 && AppTable.findSegment(mode2, info2 != null ? info2 : str, 3, mp2 - 3, this.appIndex) == null) {
                            return "";
                        }
                        if ((ch2 & 8192) != 0) {
                            if (info2 == null) {
                                info2 = str.substring(3, mp2);
                            }
                        } else {
                            info2 = null;
                        }
                        str = str.substring(mp2);
                    }
                    if ((flags & 4096) != 0) {
                        // With flags bit 4096 only the bracketed text is returned, without asking
                        // the plugin.
                        return "(" + str + ')';
                    }
                    Object data3 = PluginManager.dispatchCall(this.context, info2 == null ? 152 : 24, info2, str, null);
                    if (data3 instanceof MenuItemData) {
                        ((MenuItemData) data3).host = this;
                    }
                    return data3;
                }
            } else if (key instanceof Integer) {
                int id = ((Integer) key).intValue();
                if (((short) id) != id && ((char) id) != id && ((id >> 16) & (flags >> 16) & 4095) != 0) {
                    return "";
                }
                return getMenuData((short) id, flags);
            } else if (key instanceof Number) {
                return getMenuData(((Number) key).shortValue(), flags);
            } else {
                return null;
            }
        }
    }

    /**
     * Ids 21 and 22 give the undo and redo names from the command target. 404 describes the
     * highlight color, 467 and 468 give color labels, 1108 to 1115 give the entry text (id - 1108)
     * of a single selected object, and 1294 gives the document title. Other items use the value
     * under char 16: nonzero means a color label, and zero means the application's text query
     * 4164.
     */
    private String getTextProperty(MenuItemData mi, int id, int type, int format) {
        switch (id) {
            case 21:
            case 22: {
                Object info = getAppInfo(this.appIndex, null, -1, 2, 0, null);
                if (info == null) {
                    return null;
                }
                CellCommand reader = (CellCommand) info;
                return reader.getPresentationName();
            }
            case 375: {
                Object obj2 = this.context.toolStates.getProperty(14, "special");
                return obj2 instanceof String ? "".concat((String) obj2) : "";
            }
            case 404: {
                CharFormat pm = this.context.pageManager;
                if (format == 5) {
                    return "";
                }
                // A colorMode of 0 is set to 2 with the custom color cleared, so the first display
                // has no color name.
                if (pm.colorMode == 0) {
                    pm.customColor = null;
                    pm.colorMode = 2;
                }
                String name2 = pm.customColor == null ? "" : null;
                if (name2 == null) {
                    Color[] colors = StandardColors.colorTable;
                    // Color.black is replaced by table entry 0 before the search. The search
                    // compares by reference, so only the table's own Color objects get a name.
                    if (pm.customColor == Color.black) {
                        pm.customColor = colors[0];
                    }
                    for (int k = 0; k < 40; k++) {
                        if (colors[k] == pm.customColor) {
                            name2 = StandardColors.colorNames[k];
                            break;
                        }
                    }
                }
                if (name2 == null) {
                    // An unnamed color is described by its parts. Example: a color (10, 20, 30)
                    // gives RGB(10,20,30).
                    name2 = "RGB(" + pm.customColor.getRed() + ',' + pm.customColor.getGreen() + ',' + pm.customColor.getBlue() + ')';
                }
                return "" + name2 + ' ' + ComponentUtil2.getNthSegment("", pm.colorMode) + ')';
            }
            case 467:
                return formatColorText(mi, 40, "", type, format);
            case 468:
                return formatColorText(mi, 40, "", type, format);
            case 1108:
            case 1109:
            case 1110:
            case 1111:
            case 1112:
            case 1113:
            case 1114:
            case 1115: {
                ISolidObject[] items = this.context.getShapeMediator().getSelectedObjects();
                if (items != null && items.length == 1) {
                    ISolidObject objView = items[0];
                    if (objView.getDataByPointer() instanceof ObjectData) {
                        return ((ObjectData) objView.getDataByPointer()).getEntryText(id - 1108);
                    }
                }
                return "";
            }
            case 1294:
                return this.context.documentState.getDocumentTitle();
            default: {
                short s = (short) mi.findValue('\u0010');
                if (s != 0) {
                    // Color labels are only built when the low byte of format is 4.
                    if (((byte) format) != 4) {
                        return null;
                    }
                    if (s == 1 && (mi instanceof MenuOption)) {
                        // A value of 1 on a MenuOption means the label is attribute 262144 of the
                        // option named by getIntAt(-2).
                        Object refData = getMenuData(((MenuOption) mi).getIntAt(-2), 0);
                        if (refData instanceof MenuOption) {
                            return (String) ((MenuOption) refData).getAttribute(262144);
                        }
                        return null;
                    }
                    return formatColorText(mi, s, mi.findString('\u0011'), type, format);
                }
                Object name4 = getAppInfoOrDefault(mi, '\f', 4164, 25, id, null);
                return name4 instanceof String ? (String) name4 : null;
            }
        }
    }

    /**
     * Copies document color properties 12 to 15 (section 0, 3) into the tool states. Integer
     * values become Colors through ColorUtil, and any other value for 320 and 366 is stored
     * unchanged. For 321 the value 0 gives null and a missing property gives yellow. 522 and 651
     * get fixed colors, and dataColor is always red.
     */
    public void applyColorDefaults() {
        ActionTable table = this.context.toolStates;
        DocumentManager docs = this.context.doorManager;
        Object temp = docs.getDocProperty(0, 3, 12);
        table.setProperty(320, "color", temp instanceof Integer ? ColorUtil.toColor(((Integer) temp).intValue()) : temp);
        Object temp2 = docs.getDocProperty(0, 3, 15);
        Color fg;
        if (temp2 instanceof Integer) {
            int v = ((Integer) temp2).intValue();
            fg = v == 0 ? null : ColorUtil.toColor(v);
        } else if (temp2 == null) {
            fg = Color.yellow;
        } else {
            fg = null;
        }
        table.setProperty(321, "color", fg);
        Color fg2 = ThemeManager.windowTextColor;
        table.setProperty(522, "color", fg2);
        table.setProperty(651, "color", new Color(192, 192, 192));
        // Item 322 keeps the window text color unless property 13 is an Integer. Then 0 gives null
        // with colorIndexMode -1, and any other value gives its color, with colorIndexMode 1 only
        // when that color equals black.
        Object temp3 = docs.getDocProperty(0, 3, 13);
        if (temp3 instanceof Integer) {
            int v = ((Integer) temp3).intValue();
            if (v == 0) {
                fg2 = null;
                this.context.pageManager.colorIndexMode = -1;
            } else {
                fg2 = ColorUtil.toColor(v);
                this.context.pageManager.colorIndexMode = fg2.equals(Color.black) ? 1 : -1;
            }
        }
        table.setProperty(322, "color", fg2);
        Object temp4 = docs.getDocProperty(0, 3, 14);
        this.context.pageManager.dataColor = Color.RED;
        table.setProperty(366, "color", temp4 instanceof Integer ? ColorUtil.toColor(((Integer) temp4).intValue()) : temp4);
    }

    /**
     * Works only for format 4. The color of tool state type picks the label: a color equal to one
     * of the 40 table colors gives its name, Boolean.TRUE gives label 40, and other colors give 41
     * when id < 256 or an RGB form from id 256 up. When the tool state has a "" property the item
     * text is returned without a label. Example: id 300 with color (1, 2, 3) gives
     * text(RGB(1,2,3)).
     */
    private String formatColorText(MenuItemData mi, int id, String opt, int type, int format) {
        if (format != 4) {
            return null;
        }
        Color c = null;
        int colorId = id;
        if (format != 5 && this.context.toolStates.getProperty(type, "") == null) {
            Object obj = this.context.toolStates.getItemValue(type, 9);
            if (obj instanceof Color) {
                c = (Color) obj;
                Color[] colors = StandardColors.colorTable;
                if (colorId < 256) {
                    colorId = 41;
                }
                for (int i = 0; i < 40; i++) {
                    if (c.equals(colors[i])) {
                        colorId = i;
                        break;
                    }
                }
            } else if (obj == Boolean.TRUE) {
                colorId = 40;
            } else {
                // Neither a Color nor TRUE: a null value or a missing opt keeps the id's low byte
                // (id 300 becomes 44). Otherwise -1 makes the method return opt.
                colorId = (obj == null || opt == null) ? (byte) colorId : -1;
            }
        } else {
            colorId = 256;
        }
        if (((short) colorId) < 0) {
            return opt;
        }
        String text = mi.resolveText(4, false, 0, null);
        if (text != null) {
            if (colorId < 256) {
                String cname = colorId < 40 ? StandardColors.colorNames[colorId] : colorId == 40 ? "" : colorId == 41 ? "" : "";
                return text + '(' + cname + ')';
            } else if (c == null) {
                return text;
            } else {
                return text + "(RGB(" + c.getRed() + ',' + c.getGreen() + ',' + c.getBlue() + "))";
            }
        }
        return null;
    }

    /** The mode bits changed: the tables depending on them (accelerators) are loaded anew. */
    public void updateMode(int preBit, int nextBit) {
        if (preBit != nextBit) {
            // resetCaches compares bit 0x4000 of preBit and nextBit. A negative preBit only loads
            // menu tables that are still missing.
            resetCaches(preBit, nextBit);
        }
    }

    /** Applies the mode bits of the application (appId -1: the program's own tables). */
    public void applyModeBits(int appId, int bits) {
        resetCaches(appId, bits);
    }

    /** A menu item for the command: its text and icon from the menu data, running the command's action. */
    public Object createItem(int id, int flags) {
        app.ui.MenuButton item = new app.ui.MenuButton(getMenuText(id, 0), getIcon(id));
        javax.swing.Action action = getAction(id);
        if (action != null) {
            // The action is added as a listener rather than set, so the text and icon from the
            // menu data are kept.
            item.addActionListener(action);
        }
        return item;
    }
}
