/*
 * Holds the enabled flag, a selection state, a short bit set and a small key/value property table
 * for one command, and pushes changes to listeners. Listeners are kept in one field as either a
 * single object or an array. Weakly referenced components are updated directly by key, and
 * PropertyChangeListeners get one shared event. fireUpdate first stores the value under a key
 * chosen by the update type, then forwards it to menu buttons and other components. Enabled is
 * derived from flags: the action is enabled only while flags is zero.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;

import emo.ebeans.data.MenuItemData;

public class CommandAction implements Action {

    /**
     * Compared by reference in firePropertyChange, so callers must pass this constant or the same
     * "enabled" string literal, which Java interns to one instance.
     */
    public static final String ENABLED_KEY = "enabled";

    public int kind;
    /**
     * Any set bit disables the action; setEnabled controls bit 0 only.
     */
    public int flags;

    protected boolean enabled;
    /**
     * Either 0/1 as set by setSelected, a bit mask built by setBit, or an arbitrary value from
     * setState.
     */
    protected int state;
    // alternating key/value pairs
    protected Object[] properties;

    // a single listener or an array of listeners
    public Object listeners;
    /**
     * Short bit set maintained by setBits and reported through fireUpdate with type 0x0d.
     */
    public short bits;

    public CommandAction() {
        enabled = true;
    }
    
    /**
     * A nonzero f leaves enabled false, so the action starts disabled until its flags are cleared.
     */
    public CommandAction(int type, int f) {
        kind = type;
        flags = f;
        if ( f == 0 ) {
            enabled = true;
        }
    }

    /**
     * A MenuButton source passes -1, the command id of its data (-1 without data), the button, the
     * data, its group index and the event id; any other source gets -1, -1, nulls and zeros.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if ( e != null ) {
            Object src = e.getSource();
            if ( src instanceof MenuButton ) {
                MenuButton ec = (MenuButton)src;
                MenuItemData md = ec.dataSource;
                int id = (md != null) ? md.getCommandId() : -1;
                perform(-1, id, ec, md, ec.groupIndex, e.getID());
                return;
            }
        }
        perform(-1, -1, null, null, 0, 0);
    }

  
    /**
     * With a null key, getMenuData is asked for one; an Integer result replaces fid and then falls
     * through to perform, because it is not a MenuItemData.
     */
    public final void invoke(int index, int fid, Object key, int id) {
        if ( key == null ) {
            key = getMenuData(index, fid, id);
            if ( key instanceof Integer ) {
                fid = ((Integer)key).intValue();
            }
        }
        Object r = key;
        if ( r instanceof MenuItemData ) {
            MenuItemData mi = (MenuItemData)r;
            // Proceeds only when checkVisibility returns the very same item; any other result
            // silently drops the call.
            if ( r != mi.checkVisibility(null, 16) ) return;

            try {
                setProperty("menuData", mi);
                
                mi.perform(this);
            }
            finally {
                // Runs even if mi.perform throws, so "menuData" is set only while the item runs.
                this.setProperty("menuData", null);
            }
        }
        else {
            perform(index, fid, null, null, 0, 0);
        }
    }
  
   /**
    * Base version returns null, so invoke then calls perform with the given ids.
    */
   protected Object getMenuData(int index, int gid, int id) {
       return null;
   }

   /**
    * Empty in this class; it does nothing until a subclass overrides it.
    */
   public void perform(int id, int groupIndex, MenuButton control, MenuItemData md, int option, int src) {

   }
   
   /**
    * A negative index resets state to 0 or 1; otherwise one bit is set or cleared, e.g. state
    * 0b0101 with setBit(1, true) becomes 0b0111. Type 2 has no case in fireUpdate, so nothing is
    * stored and listeners are simply notified.
    */
   public void setBit(int index, boolean on) {
       int state = this.state, s;
       if ( index < 0 ) {
           s = on ? 1 : 0;
       } else {
           s = (on) ? state|1<<index : state&~(1<<index);
       }
       
       this.state = s;
       fireUpdate(2, index, on ? Boolean.TRUE : Boolean.FALSE);
   }

    
  
    /**
     * Collapses state to 0 or 1, so a state of 6 followed by setSelected(true) becomes 1 and
     * fires.
     */
    public void setSelected(boolean b) {
        int state = (b ? 1 : 0);

        if ( state != this.state ) {
            this.state = state;
            fireUpdate(2, -1, (b) ? Boolean.TRUE : Boolean.FALSE);
        }
    }

  
    /**
     * Passing this as the value makes each MenuButton listener receive TRUE only if its groupIndex
     * equals s, which gives radio-style selection.
     */
    public void setState(int s) {
        if ( state != s ) {
            state = s;
            fireUpdate(2, s, this);
        }
    }

   
    public boolean isActive() {
        // A negative state counts as inactive, just like zero.
        if ( state <= 0 ) return false;
        return true;
    }

   
    public int getState() {
        return state;
    }

    /**
     * With an index, the bit is flipped only when its current value differs from value; e.g. bits
     * 0b100 with setBits(0, 2) reads 1, differs and clears the bit. With index -1 the whole short
     * is replaced. The value is shifted into the high half of the type sent to fireUpdate.
     */
    public void setBits(int value, int index) {
        short b = bits;

        if ( index != -1 ) {
            int mask = 1 << index;
            int v = (b & mask) >> index;
            if( v  != value ) {
                b ^= mask;
                bits = b;
                fireUpdate(0x0d|(value<<16), index, null);
            }
        }
        else {
            if ( b != value ) {
                bits = (short)value;
                fireUpdate(0x0d|(value<<16), -1, null);
            }
        }
    }

    public int getBits() {
        return bits;
    }

    @Override
    public Object getValue(String key) {
        // Keys are matched by reference, not equals, so the lookup needs the same key instance.
        int index = findPropertyIndex(key);
        return index >= 0 ? properties[index + 1] : null;
    }

    
    public Object getDataAt(int i) {
        if ( i >= 0 ) {
            // Expects "data" to hold an Object[]; a negative or too-large index gives null.
            Object[] set = (Object[])getValue("data");
            
            if ( set != null && i < set.length ) {
                return set[i];
            }
        }
        
        return null;
    }

    public int indexOfData(Object obj) {
        if ( obj != null ) {
            Object[] set = (Object[])getValue("data");
            
            if ( set != null ) {
            	int i;
            	// Entries match by their string form, so Integer 5 finds "5" in the data.
            	String s = obj.toString();
                for (i = 0; i < set.length; i++) {
                    String v = String.valueOf(set[i]);
                    if( s.equals(v)) {
                    	return i;
                    }
                }
            }
        }
        
        return -1;
    }

   
    /**
     * Returns this when nothing changes (removing an absent key, or storing the identical value)
     * and the old value, possibly null, otherwise; putValue relies on that difference to decide
     * whether to fire. A null value removes the pair.
     */
    public Object setProperty(Object key, Object newValue) {
        int i = findPropertyIndex(key);
        Object oldValue = (i < 0) ? null : properties[i + 1];

        if ( newValue == null ) {
            if ( i < 0 ) return this;
            int last = properties.length - 2;
            if ( last <= 0 ) {
                properties = null;
            }
            else {
                // Removal copies the pairs before and after the removed one; e.g. [a,1,b,2,c,3]
                // without b copies slots 0-1, then slots 4-5 into 2-3.
                Object[] object = new Object[last];

                if ( i > 0 ) {
                    System.arraycopy(properties, 0, object, 0, i);
                }

                if ( last > i ) {
                    System.arraycopy(properties, i + 2, object, i, last - i);
                }
                properties = object;
            }
        }
        else if ( properties == null ) {
            properties = new Object[] { key, newValue };
        } 
        else if ( i >= 0 ) {
            if ( newValue == oldValue ) {
                return this;
            }
            properties[i + 1] = newValue;
        }
        else {
            int last = properties.length;
            Object[] object = new Object[last + 2];
            System.arraycopy(properties, 0, object, 0, last);
            properties = object;

            properties[last]   = key;
            properties[last+1] = newValue;
        }

        return oldValue;
    }

    /**
     * Steps over keys only, two slots at a time, and returns the key's slot; the value is at index
     * + 1.
     */
    private int findPropertyIndex(Object key) {
        int i, count;
        Object[] object;

        if ( (object = properties) != null ) {
            for (i = 0, count = object.length; i < count; i += 2) {
                if ( key == object[i] ) {
                    return i;
                }
            }
        }

        return -1;
    }

 
  
    public void putValue(String k, Object v) {
        // A null key is stored under NAME.
        if ( k == null ) {
            k = NAME;
        }
        else {
            // Keys are compared by reference, so only the interned literals "recentItem" and
            // "color" reach these branches.
            if( k == "recentItem" ) {
                if( v != null ) {
                    CommandAction t = this;
                    
                    // Adding 1 points at the value slot of "recentList", so index is 0 when the
                    // list is absent.
                    int index = t.findPropertyIndex("recentList") + 1;
                    int i, len;
                    
                    if ( index > 0 ) {
                        Object[] os = (Object[])t.properties[index];
                        
                        if ( os != null ) {
                            for( i = 0, len = os.length; i < len; i++ ) {
                                if( v.equals(os[i]) ) {
                                    if( i != 0 ) {
                                        // Moves an already listed item to the front in place,
                                        // shifting the entries before it one slot back; an item
                                        // already first changes nothing.
                                        System.arraycopy(os, 0, os, 1, i);
                                        os[0] = v;
                                        
                                        t.setProperty(k, v);
                                    }
                                    return;
                                }
                            }
                            
                            // A new item is accepted only if it also appears in "data", matched by
                            // string form.
                            if( t.indexOfData(v) < 0 ) {
                                return;
                            }
                            // keep at most ten recent items, newest first
                            int newSize = len > 9 ? 9 : len;
                            Object[] newOs = new Object[newSize+1];
                            
                            t.properties[index] = newOs;
                            
                            if( newSize > 0 ) {
                                System.arraycopy(os, 0, newOs, 1, newSize);
                            }
                            
                            newOs[0] = v;
                            // Stores the item through setProperty directly, so recentItem changes
                            // fire no property change event.
                            t.setProperty(k, v);
                        }
                    }
                }
                return ;
            }
            else if( k == "color" ) {
                // Color goes through fireUpdate type 9, which stores it as "color" and notifies
                // component listeners instead of property listeners.
                fireUpdate(9, -1, v);
                return;
            }
        }
        
        Object old = setProperty(k, v);

        // Fires only when setProperty actually changed or removed something.
        if( old != this ) {
            firePropertyChange(k, old, v);
        }
    }

  
    public boolean isEnabled() {
        return enabled;
    }

    public void setFlags(int f) {
        // A negative f clears bits by AND (e.g. flags 5 with ~4 gives 1); a positive f sets bits
        // by OR (5 with 2 gives 7).
        flags = (f<0) ? flags&f : flags|f;
    }

    public void setFlagsAndEnabled(int flag) {
        flags = (flag < 0) ? flags&flag : flags|flag;
        boolean enable = flags == 0;
        if( enable != enabled ) {
            Boolean oldValue = enabled ? Boolean.TRUE:Boolean.FALSE;
            Boolean newValue = enable ? Boolean.TRUE:Boolean.FALSE;
            enabled = enable;
            firePropertyChange("enabled", oldValue, newValue);
        }
    }

   
    public void setEnabled(boolean b) {
        // True sets the action enabled by clearing only bit 0, so it stays disabled while any
        // other flag bit is set.
        boolean enable = (flags = b ? flags&~1 : flags|1) == 0;
        if ( enable != enabled ) {
            Boolean oldValue = enabled ? Boolean.TRUE : Boolean.FALSE;

            enabled = enable;
            firePropertyChange("enabled", oldValue, enable ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Recomputes enabled from flags for each non-null action and fires only for those whose value
     * flips; the old value is therefore the inverse of the new one.
     */
    public static void updateEnabledAll(CommandAction[] list) {
        for( int i = list.length; i-->0;) {
            CommandAction c = list[i];
            if( c != null ) {
                boolean enable = (c.flags) == 0;
                if( enable != c.enabled ) {
                    c.enabled = enable;
                    Boolean oldValue = enable ? Boolean.FALSE : Boolean.TRUE;
                    c.firePropertyChange("enabled", oldValue, enable ? Boolean.TRUE : Boolean.FALSE);
                }
           }
        }
    }

    
    public void firePropertyChange(String key, Object oldValue, Object newValue) {
        PropertyChangeEvent event = null;
        Object[] list;
        Object l = listeners;
        int i, count;

        if ( l instanceof Object[] ) {
            list = (Object[])l;
            count = list.length;
        }
        else if ( l == null ) {
            return;
        }
        else {
            list = null;
            count = 1;
        }

        // Runs backwards because removeListener moves the last array entry into the removed slot
        // of the same array, so that entry has already been visited.
        for (i = count; i-- > 0;) {
            if ( list != null ) {
                l = list[i];
            }

            if ( l instanceof WeakReference ) {
                Object com = ((WeakReference)l).get();

                // A cleared reference is dropped from the listeners while the loop goes on.
                if ( com == null ) {
                    removeListener(l);
                    continue;
                }

                if ( key == ENABLED_KEY ) {
                    ((JComponent)com).setEnabled(newValue == Boolean.TRUE);
                }
                else if ( key == "Name" ) {
                    // "Name" and "MnemonicKey" reach MenuButton as commands 0 and 16; other
                    // component types ignore them.
                    if ( com instanceof MenuButton ) {
                        ((MenuButton)com).dispatchCommand(0, newValue);
                    }
                }
                else if ( key == "SmallIcon" ) {
                    if ( com instanceof AbstractButton ) {
                        ((AbstractButton)com).setIcon((Icon)newValue);
                    }
                }
                else if ( key == "MnemonicKey" ) {
                    if ( com instanceof MenuButton ) {
                        ((MenuButton)com).dispatchCommand(16, newValue);
                    }
                }
            }
            else if ( l instanceof PropertyChangeListener ) {
                // Built lazily and once, so there is no event when only weak component references
                // are registered, and all listeners share one.
                if ( event == null ) {
                    event = new PropertyChangeEvent(this, key, oldValue, newValue);
                }

                ((PropertyChangeListener)l).propertyChange(event);
            }
        }
    }

 
   public Object getDataByKey(int key) {
        // The low byte selects the value. For case 7 the next byte is a group index: key 0x0307
        // looks up the entry stored under Integer 3, falling back to "selected".
        switch ( (byte)key ) {
        case 6:
            return getValue("data");
  
        case 7:
            {
                int index;
                if ( (index = key >> 8) > 0 ) {
                    // The int is boxed with Integer.valueOf, which caches values in byte range;
                    // that yields the same instance fireUpdate stored, so the reference comparison
                    // matches.
                    int i = findPropertyIndex(index = (byte)index);
                    if ( i++ >= 0 && properties[i] != null ) {
                        return properties[i];
                    }
                }
                   return getValue("selected");
            }
  
        case 8:
            return getValue("pressed");
  
        case 9:
               return getValue("color");

        case 10:
               return getValue("zero");
        }
  
        return null;
    }

    
    /**
     * Types 6 to 10 store newValue under a fixed key, and type 7 with a positive index stores it
     * per group under an Integer key. Other types only notify.
     */
    public void fireUpdate(int type, int index, Object newValue) {
        switch ( type ) {
        case 7:
            {
                if ( index > 0 ) {
                    setProperty((Object)Integer.valueOf((byte)index), newValue);  
                }
                else {
                    setProperty("selected", newValue);
                }
                break;
            }

        case 9:
                setProperty("color", newValue);
                break;

        case 8:
                setProperty("pressed", newValue);
                break;

        case 6:
                setProperty("data", newValue);
                break;

        case 10:
                setProperty("zero", newValue);
                break;
        }

        Object[] list;
        Object l = listeners;
        int i, count;

        if ( l instanceof Object[] ) {
            list = (Object[])l;
            count = list.length;
        }
        else if ( l == null ) {
            return;
        }
        else {
            list = null;
            count = 1;
        }

        for (i = count; --i >= 0;) {
            if ( list != null ) {
                l = list[i];
            }
            
            if ( l instanceof WeakReference ) {
                Object com = ((WeakReference)l).get();

                if ( com == null ) {
                    removeListener(l);
                    continue;
                }
                if ( com instanceof MenuButton ) {
                    MenuButton c = (MenuButton)com;
                    // A value equal to this comes from setState and marks a selection: each button
                    // gets TRUE only if its groupIndex equals index. Otherwise it is forwarded
                    // when index is -1 or matches the button's group.
                    if(newValue == this) {
                        c.dispatchCommand(type, (index == c.groupIndex) ? Boolean.TRUE:Boolean.FALSE);
                    }
                    else if ( index == -1 || index == c.groupIndex ) {
                    	c.dispatchCommand(type, newValue);
                    }
                    
                    continue;
                }

                if ( com instanceof JComponent ) {
                    try {
                        JComponent c = (JComponent)com;
                        // Packs the index above the low type byte, e.g. index 2 and type 7 give
                        // 0x207; any Throwable is ignored.
                        c.add(c, newValue, (index<<8)|(type & 0xff));
                    }
                    catch ( Throwable e ) {
                    }
                    continue;
                }
           }
        }
        
    }

    
    public void addPropertyChangeListener(PropertyChangeListener listen) {
       addListener(listen);
    }


    /**
     * Components are wrapped through ActionListenerFactory.createReference first. Duplicates are
     * found by reference only, and the field grows from null to a single object to an array.
     */
    public synchronized void addListener(Object listen) {
        if ( listen instanceof JComponent ) {
            listen = ActionListenerFactory.createReference(listen, this);
        }

        if ( listeners instanceof Object[] ) {
            Object[] set = (Object[])listeners, list;
            int i, count = set.length;

            for (i = 0; i < count; i++) {
                if ( set[i] == listen ) {
                    return;
                }
            }

            list = new Object[++count];
            // The loop left i equal to the old length, so the whole old array is copied.
            System.arraycopy(set, 0, list, 0, i);
            list[count-1] = listen;
            listeners = list;
        }
        else if ( listeners == null ) {
            listeners = listen;
        }
        else {
            listeners = new Object[] { listeners, listen };
        }
    }


    public void removePropertyChangeListener(PropertyChangeListener listen) {
        removeListener(listen);
    }
    

    public synchronized void removeListener(Object listen) {
        Object[] set;
        Object l = listeners;
        int i, count;

        if ( l instanceof Object[] ) {
            set = (Object[])l;
            count = set.length;
        }
        else if ( l == null ) {
            return;
        }
        else {
            set = null;
            count = 1;
        }
        
        
        // For components, stored weak references are unwrapped to compare their referent;
        // firePropertyChange passes the reference itself, so that case compares directly.
        boolean instance = listen instanceof JComponent;
       

        for (i = 0; i < count; i++) {
            if ( set != null ) {
                l = set[i];
            }
            
            if ( instance ) {
                if ( l instanceof WeakReference ) {
                    l = (Object)((WeakReference)l).get();
                }
            }
            if ( l == listen ) {
                // With more than two entries, the last entry fills the gap and the array shrinks
                // by one. With two, the other entry becomes the single listener; with one, the
                // field becomes null.
                if ( count > 2 ) {
                    Object[] list;

                    if ( i < --count ) {
                        set[i] = set[count];
                    }
                    System.arraycopy(set, 0, list = new Object[count], 0, count);
                    listeners = list;
                }
                else {
                    listeners = count == 1 ? null : set[1 - i];
                }
                return;
            }
        }
    }
    // Members that ToolbarStateController, WindowActionListener, BaseMenuItem, AttrEditor and others call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    private final java.util.HashMap<Object, Object> keptValues = new java.util.HashMap<>();
    private static final java.util.HashMap<Object, Object> KEPT_STATIC_VALUES = new java.util.HashMap<>();
    /**
     * Ignores both arguments and returns the value kept under "setState" in keptValues, or null
     * when none is kept.
     */
    public Object setState(int a0, int a1) {
        return keptValues.get("setState");
    }
    // (end of the stand-in members)
}
