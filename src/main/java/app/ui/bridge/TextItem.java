/*
 * Exposes one menu or toolbar item over an AttrEditor store, with behavior split by the inherited
 * mode. In mode 0, values live in store entries keyed by extraFlags, or by baseFlags under the
 * three high-word prefixes 0xffd0000, 0xffe0000 and 0xffb0000, which are written together. In mode
 * 1, values go to store.applyEdit or setEntry, and visibility, availability and modification go to
 * app.editorManager. find builds a ChainEntry linked to its parent entry, and attach merges an
 * update back into that parent before committing. reset sets mode to -1, after which the
 * mode-guarded setters do nothing.
 */
package app.ui.bridge;

import app.api.tools.ApplicationContext;
import app.vba.api.Control;
import app.api.automation.TextItemBase;
import emo.ebeans.data.MenuItemData;
import emo.ebeans.data.MenuOption;
import app.system.AppSystem;

public class TextItem extends BaseHandler implements TextItemBase {
	private ApplicationContext document;
	private char defaultChar;
	private String label;

	public TextItem(ApplicationContext document, AttrEditor store, int cookie, String label) {
		this(document, store, cookie, ' ', label);
	}

	/**
	 * The mode is assigned after delegation; the other constructors leave it at BaseHandler's
	 * value.
	 */
	public TextItem(ApplicationContext document, AttrEditor store, int cookie, int mode) {
		this(document, store, cookie, ' ', null);
		this.mode = mode;
	}

	public TextItem(ApplicationContext document, AttrEditor store, int cookie, char c, String name) {
		super((AppSystem) document, store, null);

		this.document = document;
		this.baseFlags = cookie;
		this.label = name;
		this.defaultChar = c;

		// low ids get a view-mode mask in the upper 16 bits
		if ((short) cookie >= 0x6000) {
			this.extraFlags = cookie;
		} else {
			this.extraFlags = cookie
					| (0x0FFF ^ (1 << (app.viewMode < 0 ? 1 : app.viewMode))) << 16;
		}
	}

	public ApplicationContext getDocument() {
		return document;
	}

	public void setItemValue(int v, Object val) {
		store.applyEdit(baseFlags, v, -1, val);
	}

	@Override
	public void apply(int v, int about, Object val) {
		if (mode == 0) {
			// A non-null value, or an id of 0x6000 or higher, is written once under extraFlags.
			// Otherwise null is written under all three prefixes to clear the item.
			if (val != null || (short) baseFlags >= 0x6000) {
				store.setValue(extraFlags, v, about, val);
                return;
            }
            store.setValue(0xffd0000 | baseFlags, 0x1ffd0000 | v, 0xffd0000 | about, null);
            store.setValue(0xffe0000 | baseFlags, 0x1ffe0000 | v, 0xffe0000 | about, null);
            store.setValue(0xffb0000 | baseFlags, 0x1ffb0000 | v, 0xffb0000 | about, null);
		} else if (mode == 1) {
			// Clearing the item with baseFlags 0 is split into sub-indices 1, 0 and 2, each with b
			// true.
			if (baseFlags == 0 && val == null) {
                drawContent(1, v, true, about);
                drawContent(0, v, true, about);
                drawContent(2, v, true, about);
            } else {
                store.applyEdit(baseFlags, v, about, val);
            }
		}
	}

	@Override
	public void drawContent(int x, int y, boolean b, int about) {
		if (mode == 0) {
            int n = combineFlags(y, x);
            // b true adds 0x10000000 to the combined value and false adds 0x30000000.
            store.setValue(combineFlags(baseFlags, x), n | (b ? 0x10000000 : 0x30000000), combineFlags(about, x),
                    null);
		} else if (mode == 1) {
            if (baseFlags == 0) {
                int n = combineFlags(y, x);
                store.applyEdit(baseFlags, n | (b ? 0x10000000 : 0x30000000), combineFlags(about, x), null);
			} else {
				// For baseFlags other than 0, x and b are ignored.
				store.applyEdit(baseFlags, y, about, null);
			}
		}
	}

	public void reset() {
		if (mode == 1) {
			app.editorManager.resetItem(baseFlags);
		} else if (mode == 0) {
            store.setEntry(0, baseFlags | 0xffd0000);
            store.setEntry(0, baseFlags | 0xffe0000);
            store.setEntry(0, baseFlags | 0xffb0000);
		}

		// After reset, getName returns null because baseFlags is negative, and getChar returns
		// '\0'.
		baseFlags = -1;
		defaultChar = '\0';
		mode = -1;
		this.label = null;
	}


	public void setAttribute(int code) {
		if (mode == 0) {
            store.setIndexed(0xffd0000 | baseFlags, 0xFFD0000 | code);
            store.setIndexed(0xffe0000 | baseFlags, 0xFFE0000 | code);
            store.setIndexed(0xffb0000 | baseFlags, 0xFFB0000 | code);
		} else if (mode == 1) {
			// In mode 1 the code is stored directly under baseFlags, and setAttributeRange below
			// also ignores its offset.
			store.setEntry(baseFlags, code);
		}
	}

	public void setAttributeRange(int off, int code) {
		if (mode == 0) {
            store.setIndexed(combineFlags(baseFlags, off), combineFlags(code, off));
		} else if (mode == 1) {
			store.setEntry(baseFlags, code);
		}
	}

	public void applyStyle(int style) {
		if (mode == 0) {
            store.setIndexed(0xffd0000 | baseFlags, 0xffd0000 | style);
            store.setIndexed(0xffe0000 | baseFlags, 0xffe0000 | style);
            store.setIndexed(0xffb0000 | baseFlags, 0xffb0000 | style);
		} else if (mode == 1) {
            // As in apply, baseFlags 0 is handled one sub-index at a time, in the order 1, 0, 2.
            if (baseFlags == 0) {
                refresh(1, style);
                refresh(0, style);
                refresh(2, style);
            } else {
                store.setEntry(baseFlags, style);
            }
		}
	}

	@Override
	public void refresh(int x, int y) {
		if (mode == 0) {
            store.setIndexed(combineFlags(baseFlags, x), combineFlags(y, x));
		} else if (mode == 1) {
            if (baseFlags == 0) {
                store.setEntry(baseFlags, combineFlags(y, x));
			} else {
				store.setEntry(baseFlags, y);
			}
		}
	}

	public void clearPending() {
	}

	public char getChar() {
		// The mnemonic is looked up only when the default is a space and the item is in mode 0.
		if (defaultChar == ' ' && mode == 0) {
			Object obj = readValue(-1);
			if (obj instanceof MenuItemData) {
				MenuItemData m = (MenuItemData) obj;
				char c = m.mnemonic;
				if (c == 0) {
					// When the mnemonic is still 0, getText(0) is called and the field is read
					// again. A zero result falls back to defaultChar.
					m.getText(0);
					c = m.mnemonic;
				}
				if (c != 0) {
					return c;
				}
			}
		}

		return defaultChar;
	}

	public String getName() {
		// The label is resolved lazily and cached. Mode 0 uses the primary tables and any other
		// mode the secondary ones. The loop does not stop, so the last matching id wins, and no
		// match leaves label null for a retry on the next call.
		if (label == null && baseFlags >= 0) {
			if (mode == 0) {
				for (int i = 0; i < MenuNames.primaryIds.length; i++) {
					if (baseFlags == MenuNames.primaryIds[i]) {
						label = MenuNames.primaryMenus[i][0];
					}
				}
			} else {
				for (int i = 0; i < MenuNames.secondaryIds.length; i++) {
					if (baseFlags == MenuNames.secondaryIds[i]) {
						label = MenuNames.secondaryMenus[i][0];
					}
				}
			}
		}
		return label;
	}

	public int getLevel() {
		return 0;
	}

	public boolean isShown() {
		if (mode == 0) {
			// A stored TRUE under 35 means hidden; a missing or non-Boolean value counts as shown.
			// isEnabled treats 34 the same way.
			return !Boolean.TRUE.equals(readValue(35));
		}

		return app.editorManager.isVisible(baseFlags);
	}

	public boolean isEnabled() {
		if (mode == 0) {
			return !Boolean.TRUE.equals(readValue(34));
		}

		return app.editorManager.canSelect(baseFlags);
	}

	public void updateRange2(int i, int j) {
	}

	public void commit() {
		if (mode == 1) {
            store.commit(baseFlags, null, -1, null, null, -1);
		} else if (mode == 0) {
            int flags = extraFlags;
            int pos = store.locateEntry(flags);
            if (pos >= 0) {
                MenuOption data = null;
				// For ids in 0x6000..0x6FFF, commit proceeds only when the 0x8000 flag or the top
				// extended bit is set. Both bits are cleared before merging. Otherwise the method
				// returns without committing. Other ids pass null data to the merge.
				if (baseFlags >= 0x6000 && baseFlags < 0x7000) {
					data = store.entry;

					if ((data.flags & 0x8000) != 0 || (data.extendedFlags & 0x80000000) != 0) {
						data.flags &= ~0x8000;
						data.extendedFlags &= 0x7fffffff;
					} else
						return;
				}
                Object flag = store.mergeValue(store.layerData, pos,
					flags, data, 0);
                store.commit(store.layer, flag, -1, null, null, -1);
			}
		}
	}

	public void setShown(boolean b) {
		if (mode == 0) {
            // Stores the inverse of b under 35, matching how isShown reads it.
            store.queryAttr(0, extraFlags, null, 35, !b);
		} else if (mode == 1) {
			app.editorManager.setVisible(baseFlags, b);
		}
	}

	public void setSpacing(int s) {

	}

	public void setEnabled(boolean b) {
		if (mode == 0) {
            store.queryAttr(0, extraFlags, null, 34, !b);
		} else if (mode == 1) {
			app.editorManager.setAvailable(baseFlags, b);
		}
	}

	public int getOffset() {
		return 0;
	}

	public void setOffsetValue(int offset) {
	}

	public boolean isDirty() {
		if (mode == 1) {
			// Reports dirty only in mode 1, when flag 2 reads 0.
			if (app.editorManager.getFlags(baseFlags, 2) == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

	public void setModified(boolean m) {
		if (mode == 1) {
			if (!m) {
				app.editorManager.clearModified(baseFlags);
			}
		}
	}

	private Object readValue(int v) {
        // A negative position means no entry, so null is returned.
        int pos = store.locate(0, extraFlags, null);
		if (pos < 0) {
			return null;
		}
        return store.resolveObj(store.layerData, pos, baseFlags, v, true);
	}

	@Override
	protected ChainEntry find(int code, Object val) {
		if (mode == 1) {
            // Mode 1 yields a single entry with no parent link.
            int p = store.locate(baseFlags, code, val);
            if (p >= 0) {
                ChainEntry c = new ChainEntry();
                c.index = p;
                c.value = store.layerData;
                c.id = store.layer;
				return c;
			}
			return null;
		}

        int flags = extraFlags;
        int pos = store.locateEntry(flags);
		if (pos < 0) {
			return null;
		}

        ChainEntry entry2 = new ChainEntry();
        entry2.index = pos;
        entry2.id = store.layer;
        entry2.value = store.layerData;
        entry2.data = store.entry;

		// find(-1, null) returns the top entry itself; load relies on this.
		if (code == -1 && val == null) {
			return entry2;
		}

		Object entry = entry2.data.decodeValue();

        int n = store.indexOfValue(entry, code, val);
		if (n >= 0) {
			ChainEntry c = new ChainEntry();
			c.index = n;
			c.value = entry;
			c.data = entry2.data;
			// The child keeps the top entry as next, so attach can merge the change back into it.
			c.next = entry2;
			c.id = entry2.id;

			return c;
		}

		return null;
	}

	@Override
	protected void attach(MenuOption item, Object array, int code, int n, ChainEntry entry) {
		if (mode != 1) {
			// Uses the given item's options, or the entry's when item is null. A negative code
			// falls back to the entry's own index. The entry must be non-null, since entry.id is
			// read at commit.
			MenuOption data = copyWith(item == null ? entry.data : item, array);

			update(array, data, code < 0 ? entry.index : code, n, entry);

			// propagate the change into the parent entry
			ChainEntry h = (entry != null ? entry.next : null);
			if (h != null) {
				Object v = h.value;
				if (v instanceof Object[]) {
					// An Object[] parent value is cloned before the merge, and the merged result
					// replaces h.value.
					v = ((Object[]) v).clone();
				}
				v = store.mergeValue(v, h.index, -1, data, 0);
				h.value = v;

				// The commit below then writes the merged parent value rather than the child
				// array.
				array = v;
			}
		} else {
			update(array, null, code < 0 ? entry.index : code, n, entry);
		}

		store.commit(entry.id, array, -1, null, null, -1);
	}

	@Override
	protected MenuOption load() {
		ChainEntry entry = find(-1, null);
		return entry != null ? entry.data : null;
	}

	public Control findChild(long l, int b, Object h, boolean hasPendingAttr, boolean c) {
		// Only b and hasPendingAttr are read. The child at index b is returned only if it is a
		// BaseMenuItem whose editability equals hasPendingAttr.
		Control pending = getView().getItemAt(b);
		if (pending instanceof BaseMenuItem && ((BaseMenuItem) pending).isEditable() == hasPendingAttr) {
			return pending;
		}

		return null;
	}
}
