package emo.system.toolbar;

import app.ui.ComponentUtil2;

import emo.doors.AppDocument;
import emo.doors.SparseArray;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import emo.ebeans.data.PluginManager;
import emo.ebeans.data.ResourceTable;
import app.system.AppSystem;
import app.system.AppTable;
import app.system.ApplicationInfoProvider;
import app.system.BarManager;
import app.system.MenuHandler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;

public class ObjectCache {
    private AppSystem system;
    private MenuHandler menuSource;
    private AppToolBar host;
    private Hashtable cache;
    private Object[] slots;
    private Object pending;
    private static ResourceTable resources;
    private static ResourceTable[] tables;

    public ObjectCache(AppSystem system, AppToolBar host, MenuHandler menuSource) {
        this.system = system;
        this.host = host;
        this.menuSource = menuSource;
        this.slots = new Object[6];
        this.cache = new Hashtable();
    }

    public Object get(int ownerId, int slot) {
        if (slot > 0x10000000) {
            int rawId = slot >> 16;
            Object existing = this.get(ownerId, (short) slot);
            Object direct;
            if (existing instanceof SparseArray && (direct = ((SparseArray) existing).get(rawId)) != null) {
                return direct;
            }
            AbstractList externals = (AbstractList) this.system.invokeDataCommand(33, (Object) null, (Object) null, (Object) null);
            ArrayList matches = null;
            String rawName = null;
            int total = externals != null ? externals.size() : 0;

            for (int index = 0; index < total; ++index) {
                MenuOption entry = (MenuOption) externals.get(index);
                int entryId = entry.id;
                if (entryId == 1) {
                    if (rawName == null && (existing = this.menuSource.getMenuData(rawId, 0)) instanceof MenuOption) {
                        rawName = ComponentUtil2.stripHelpSuffix(((MenuOption) existing).getText(0), 7);
                    }

                    if (rawName != null && rawName.equals(ComponentUtil2.stripHelpSuffix(entry.getText(0), 7))) {
                        entryId = rawId;
                    }
                }

                if (entryId == rawId) {
                    Object[] values = (Object[]) entry.decodeValue();
                    int valueCount = values != null ? values.length : 0;

                    for (int valueIndex = 0; valueIndex < valueCount; ++valueIndex) {
                        if (matches == null) {
                            matches = new ArrayList();
                        }

                        matches.add(values[valueIndex]);
                    }
                }
            }

            existing = this.host.document.getApplicationInfo(4196, (Object) null);
            int rootMenuId = existing instanceof Integer ? (Integer) existing : 4250;
            if (rawId == rootMenuId) {
                BarManager manager = this.system.editorManager;

                for (total = 56; total < manager.itemCount; ++total) {
                    Object state = manager.getFlags(total, 4194304) != 0 ? null : manager.getItemField(total, 10);
                    if (state != null && this.system.invokeDataCommand(34, state, (Object) null, (Object) null) != null) {
                        MenuOption generated = MenuOption.create(-1, -1, 4096, (String) manager.getItemField(total, 0), 0, 0, manager.getItemField(total, 1));
                        generated.id = (short) (32768 | total);
                        generated.state = (short) (16384 | (Integer) state);
                        if (matches == null) {
                            matches = new ArrayList();
                        }

                        matches.add(generated);
                    }
                }
            }

            return matches != null ? matches.toArray() : null;
        } else {
            if (ownerId < 0) {
                ownerId = this.host.currentType;
            }

            Object target = null;
            Object[] scope = (Object[]) null;
            if ((slot & 256) != 0) {
                slot = (byte) slot;
            } else {
                if (ownerId == this.host.currentType) {
                    scope = this.slots;
                }

                if (scope != null && (target = scope[slot]) != null) {
                    return target;
                }

                if (slot == 1) {
                    target = this.syncDocument(this.system.getDoorManager().getDocument(), ownerId, this);
                } else if (slot == 5) {
                    target = this.syncDocument(this.system.getDocumentState().activeDocument, ownerId, this);
                } else {
                    target = this.system.editorManager.getValue(slot <= 2 ? slot | -16 : slot | -32768, ownerId, 1);
                }
            }

            if (target == null || slot <= 2 && !(target instanceof MenuOption)) {
                target = this.fallbackValue(ownerId, slot);
            }

            if (scope != null && target != null) {
                scope[slot] = target;
            }

            return target;
        }
    }

    private Object syncDocument(AppDocument document, int ownerId, Object command) {
        if (document == null) {
            return null;
        } else {
            BarManager manager = this.system.editorManager;
            Object cached = this.cache.get(document);
            if (cached == null) {
                Object raw = document.readProperty(600001, 9, 4);
                if (raw instanceof byte[]) {
                    manager.setBuffer(raw);

                    try {
                        cached = manager.readObject();
                    } catch (Throwable throwable) {
                        // an unreadable entry is cached as empty
                    }

                    manager.setBuffer((Object) null);
                }

                this.cache.put(document, cached != null ? cached : "");
            }

            Object[] encoded = cached instanceof Object[] ? (Object[]) cached : null;
            Object key = command == this && encoded == null ? null : (ownerId < 3 ? ownerId : AppTable.resolve((Object) null, ownerId, 0, (Object) null));
            if (command == this) {
                if (encoded != null) {
                    int index = manager.indexOf(encoded, 0, key, 3);
                    if (index >= 0) {
                        return encoded[index + 2];
                    }
                }
                return null;
            } else {
                Object updated = manager.putEntry(encoded, 0, command, key, 3);
                if (updated != this) {
                    boolean persistent = (AppSystem.systemFlags & 128) == 0;
                    if (updated != null) {
                        this.cache.put(document, updated);
                        if (persistent) {
                            manager.setBuffer(new byte[8192]);

                            try {
                                manager.writeObject(updated);
                                updated = manager.takeBuffer(true);
                            } catch (Throwable throwable) {
                                // on failure the unencoded value is stored
                            }
                        }
                    } else {
                        this.cache.remove(document);
                    }

                    if (persistent) {
                        document.writeProperty(600001, 9, 4, updated);
                        document.flush();
                    }
                }
            }

            return command;
        }
    }

    private Object fallbackValue(int ownerId, int slot) {
        switch (slot) {
            case 0:
                return this.resolve(ownerId, 4190, 4109);
            case 1:
                return this.resolve(ownerId, 4188, 4096);
            case 2:
                return this.resolve(ownerId, 4191, -1);
            case 3:
                return this.system.invokeDataCommand(32, (Object) null, (Object) null, (Object) null);
            default:
                return null;
        }
    }

    public boolean release(Object target, int action) {
        if (this.pending == target) {
            if (action != 1) {
                return false;
            }

            this.pending = null;
        }

        if (action == 1) {
            this.cache.remove(target);
        } else if (action == 2) {
            this.pending = target;
        }

        this.slots[5] = null;
        return true;
    }

    public void put(int ownerId, int slot, Object value) {
        if (slot < 0) {
            int index = 6;

            while (index-- > 0) {
                this.slots[index] = null;
            }

            this.pending = this.system.getDocumentState().activeDocument;
        } else {
            Object previous;
            if (slot > 0x10000000) {
                previous = this.get(ownerId, 4);
                if (value != null) {
                    if (previous == null) {
                        previous = new SparseArray();
                    }

                    ((SparseArray) previous).put(slot >> 16, value);
                } else if (previous != null) {
                    ((SparseArray) previous).remove(slot >> 16);
                }

                value = previous != null && !((SparseArray) previous).isEmpty() ? previous : null;
                slot = (byte) slot;
            }

            if (ownerId < 0) {
                ownerId = this.host.currentType;
            }

            if (value != null && slot <= 2 && !(value instanceof MenuOption)) {
                Object current = this.get(ownerId, slot);
                if (current instanceof MenuOption) {
                    MenuOption option = (MenuOption) current;
                    option.setValue(32, (Object) null, '\u0000');
                    option.data2 = value;
                    value = option;
                }
            }

            if (slot == 1) {
                this.syncDocument(this.system.getDoorManager().getDocument(), ownerId, value);
            } else if (slot == 5) {
                if (this.syncDocument(this.system.getDocumentState().activeDocument, ownerId, value) != value) {
                    return;
                }
            } else {
                this.system.editorManager.setValue(slot <= 2 ? slot | -16 : slot | -32768, value, ownerId);
            }

            if (ownerId == this.host.currentType) {
                this.slots[slot] = value;
                int updateMask = 1 << (slot <= 2 ? slot : (slot == 5 ? 1 : 2));
                this.host.setValue(11, updateMask, (Object) null);
            }
        }
    }

    public Object resolve(int ownerId, int infoId, int fallbackId) {
        ApplicationInfoProvider provider = this.providerFor(ownerId);
        Object source = provider.getApplicationInfo(infoId, (Object) null);
        if (source instanceof Integer) {
            source = this.menuSource.getMenuData((Integer) source, 0);
        }

        if (source != null && source != "") {
            return source;
        } else {
            return fallbackId > 0 ? this.menuSource.getMenuData(fallbackId, 0) : null;
        }
    }

    private ApplicationInfoProvider providerFor(int ownerId) {
        if (ownerId < 0 || ownerId == this.host.currentType) {
            return this.host.document;
        } else {
            ApplicationInfoProvider provider = this.system.getActionRouter().forOwner(null, ownerId);
            Object preferred = provider.getApplicationInfo(4186, (Object) null);
            return preferred != null ? (ApplicationInfoProvider) preferred : provider;
        }
    }

    public Object readResource(int ownerId, int tableId, int resourceId) {
        ResourceTable table;
        if (tableId < 8192) {
            if ((table = resources) == null) {
                byte[] data = (byte[]) this.system.systemConfig.loadResource((Object) null, "/b/a0/rbData", 8192, 0, 0);
                resources = table = new ResourceTable(-1, data, 4096);
            }
        } else {
            table = this.loadTable(ownerId, this.host.currentType);
        }

        return table != null ? table.get(this.menuSource, tableId, resourceId) : null;
    }

    private ResourceTable loadTable(int ownerId, int invokerId) {
        if (ownerId > 0) {
            Object mapped = PluginManager.dispatchCall(null, 5, ownerId & 8191, (Object) null, (Object) null);
            if (mapped != null) {
                invokerId = (Integer) mapped;
            }
        } else if (ownerId < 0 && (byte) ownerId >= 0) {
            invokerId = (byte) ownerId;
        }

        int slot = invokerId < 3 ? invokerId : (invokerId >> 16) - 16381;
        if (tables != null) {
            ResourceTable cached = tables[slot];
            if (cached != null) {
                return cached;
            }
        }

        Object path = this.providerFor(invokerId).getApplicationInfo(4187, (Object) null);
        if (path != null) {
            if (ownerId <= 0) {
                ownerId = invokerId < 3 ? -1 : (Integer) AppTable.resolve((Object) null, invokerId, 3, (Object) null);
            }

            Object resolvedPath = ownerId < 0 ? slot : this.system.invokeDataCommand(4, ownerId, (Object) null, (Object) null);
            Object resource = this.system.systemConfig.loadResource(resolvedPath, (String) path, 8192, 0, -1);
            if (resource instanceof byte[]) {
                if (tables == null) {
                    tables = new ResourceTable[this.system.getPageOffset()];
                }

                return tables[slot] = new ResourceTable(ownerId, (byte[]) resource, 8192);
            }
        }

        return null;
    }

    public ArrayList collectElements(int ownerId, Object source) {
        ArrayList result = new ArrayList();
        int typeMask = 17664;
        Object[] values = this.itemsOf(ownerId, source, typeMask);
        int count = values != null ? values.length : 0;

        for (int index = 0; index < count; ++index) {
            if (values[index] instanceof MenuOption) {
                result.add(values[index]);
            }
        }

        return result;
    }

    public Object[] itemsOf(int ownerId, Object source, int typeMask) {
        int value;
        if (source instanceof MenuOption) {
            value = 0;
            MenuOption option = (MenuOption) source;
            source = option.createButtons(value);
            ownerId = option.getOwnerId();
        }

        return MenuItemData.resolveValues(source, this.menuSource, ownerId, typeMask);
    }

    /** The cached value of the slot (see get). */
    public Object getValue(int ownerId, int slot) {
        return this.get(ownerId, slot);
    }

    /** The menu options the source lists (see collectElements). */
    public ArrayList listElements(int ownerId, Object source) {
        return this.collectElements(ownerId, source);
    }

    public ArrayList listItems(int ownerId, MenuOption option) {
        return this.collectElements(ownerId, option);
    }

    /** The menu option cached in the slot, or null. */
    public MenuOption lookup(int ownerId, int slot) {
        Object value = this.get(ownerId, slot);
        return value instanceof MenuOption ? (MenuOption) value : null;
    }
}
