/*
 * Drives a list control through its menu item's data. Writes go to the data's CommandAction
 * through fireUpdate and then set a flag bit on the data. Reads come back from the same action,
 * and the list falls back to the data's own attribute when the action returns nothing. The data
 * object is fetched from the inherited target and cached, and the label, length, per-item and
 * multi-select setters do nothing.
 */
package app.ui.bridge;

import app.ui.CommandAction;
import app.api.tools.ApplicationContext;
import app.view.item.ListControl;
import emo.ebeans.data.MenuItemData;

import javax.swing.Action;

public class ListMenuItem extends BaseMenuItem implements ListControl {
	
	/**
	 * Set on the first lookup that yields a MenuItemData and kept from then on; while the target
	 * is something else it stays null and each call looks again.
	 */
	private MenuItemData dataNode;

    public ListMenuItem(ApplicationContext app, BaseHandler store, int mode, Object target) {
        super(app, store, mode, target);
    }

	public void setLabel(String s, int p) {
	}

	// key 6 holds the item list, key 7 the selected item
	public void setItems(String[] items) {
    	if (items != null){
    		sendValue(6, items);
    		//默认选择第一项
    		if(items.length > 0){
    			// An empty array replaces the list but leaves the previous selection as it was.
    			sendValue(7, items[0]);
    		}
    	}
	}

	public void clearItems() {
		sendValue(6, new String[0]);
	}

	public int getItemCount() {
		Object obj = getItems();
		if (obj != null) {
			if (obj instanceof String[]) {
				return ((String[])obj).length;
			} else if (obj instanceof int[]) {
				return ((int[])obj).length;
			} else if (obj instanceof Object[]) {
				return ((Object[])obj).length;
			}
		}
		return 0;
	}

	public int indexOfItem() {
		Object obj = getItems();
		Object val = queryValue(7);
		if (obj instanceof String[]) {
			String[] items = (String[])obj;
			// Matches the selected value with equals and returns the first hit; a list that is not
			// a String array also gives -1.
			for (int i=0; i<items.length; i++) {
				if (items[i].equals(val)) {
					return i;
				}
			}
		}
		return -1;
	}

	public Object getSelectedItem() {
		return queryValue(7);
	}

	public void setMaxLength(int max) {
	}

	public void setItemAt(int n, Object o) {
	}
	
	public void setSelectedIndex(int index) {
		Object obj = getItems();
		if (obj instanceof String[]) {
			String[] items = (String[])obj;
			// Out-of-range indexes are ignored, so the selection stays unchanged.
			if (index >= 0 && items.length > index) {
				sendValue(7, items[index]);
			}
		}
	}

	public void setSelectedItem(Object item) {
		sendValue(7, item);
	}

	public void setMultiSelect(boolean multi) {
	}
	
	public boolean isSelectable() {
		int flags = getDataNode().flags;
		// A set 0x400 bit in the data flags makes the list unselectable.
		return (flags & 0x400) == 0;
	}

    protected void sendValue(int key, Object value) {
        MenuItemData item = getDataNode();
        // Without a CommandAction nothing is sent and the data is not marked.
        if (item != null && item.getAction() instanceof CommandAction) {
            ((CommandAction) item.getAction()).fireUpdate(key, -1, value);
            markDirty(item);
        }
    }

    protected Object queryValue(int key) {
        MenuItemData item = getDataNode();
        if (item != null) {
            Action a = item.getAction();
            if (a instanceof CommandAction) {
                return ((CommandAction) a).getDataByKey(key);
            }
        }
        return null;
    }

    private void markDirty(MenuItemData data) {
        if (data != null && (data.flags & 0x100000) == 0) {
            // Marks data that a value was sent through; the bit is only ever set here, never
            // cleared.
            data.flags |= 0x100000;
        }
    }

    protected MenuItemData getDataNode() {
    	if (dataNode == null) {
    		Object target = super.getTarget();
    		if (target instanceof MenuItemData) {
    			dataNode = (MenuItemData) target;
    		}
    	}
        return dataNode;
    }
    
    private Object getItems() {
    	Object ret = queryValue(6);
    	// When the action has no list, attribute 6 stored on the data itself is used.
    	if (ret == null && getDataNode() != null) {
    		ret = getDataNode().getAttribute(6);
    	}
    	return ret;
    }
}
