/*
 * Holds a title, an optional label and an ascending list of integers, mirrored into one record of
 * a per-sheet store reached through a MacroSheetContext. Slot 0 is the title, slot 1 the label,
 * and slot 2 the values as an int array. The list lives in a local Vector, and after each add or
 * remove the whole array is written back to slot 2. The constructor that takes a handle rebuilds
 * the list from that array. Label and title always come straight from the store.
 */
package app.macro.cell;

import app.editor.MacroRegistry;
import app.sheet.util.ColorUtil;
import app.sheet.util.SheetUtil;

import emo.doors.Copyable;
import emo.doors.Disposable;
import emo.ss1.cellops.SheetOps;

import java.util.Vector;

public class MacroProperty implements Copyable, Disposable{
    private Vector values;
    private int handle;
    private Object[] args;

    public MacroProperty(MacroRegistry context){
        this.args = new Object[3];
        // The title defaults to an empty string, while the label and values slots start empty.
        this.args[0] = "";
        this.handle = ((MacroSheetContext) context).store.addRecord(((MacroSheetContext) context).sheetId, this.args);
        this.values = new Vector();
    }

    public MacroProperty(MacroRegistry context, int handle){
        // The record array is adopted as args, so dispose later acts on it.
        this.args = ((MacroSheetContext) context).store.getRecord(((MacroSheetContext) context).sheetId, handle);
        this.handle = handle;
        Object obj = ((MacroSheetContext) context).store.getField(((MacroSheetContext) context).sheetId, handle, 2);
        if(obj != null){
            int[] temp = (int[])obj;
            this.values = SheetOps.toVectorInts(temp);
        }else{
            this.values = new Vector();
        }
    }

    public MacroProperty(String str, MacroRegistry context) {
        this.args = new Object[3];
        this.args[0] = str;
        this.handle = ((MacroSheetContext) context).store.addRecord(((MacroSheetContext) context).sheetId, this.args);
        this.values = new Vector();
    }

    public void addValue(MacroRegistry context, int value) {
        if (this.values.size() > 0) {
            // keep the values in ascending order
            int index;
            // Stops at the first element greater than the value, so equal values go after existing
            // ones. For example, adding 5 to [2,5,9] stops at 9 and gives [2,5,5,9].
            for(index = 0; index < this.values.size(); ++index) {
                int temp = (Integer)this.values.get(index);
                if (value < temp) {
                    break;
                }
            }

            if (index < this.values.size()) {
                this.values.insertElementAt(ColorUtil.toInteger(value), index);
            } else {
                this.values.add(ColorUtil.toInteger(value));
            }
        } else {
            this.values.add(ColorUtil.toInteger(value));
        }

        ((MacroSheetContext) context).store.setField(((MacroSheetContext) context).sheetId, this.handle, 2, SheetOps.toIntArray(this.values));

    }

    public void removeValue(MacroRegistry context, int value) {
        Integer temp = ColorUtil.toInteger(value);

        // Vector.remove(Object) removes the first equal element, once per match. Walking [2,5,5,9]
        // for 5 removes twice and leaves [2,9], so all copies go.
        for(int j = this.values.size() - 1; j >= 0; --j) {
            if (this.values.get(j).equals(temp)) {
                this.values.remove(temp);
            }
        }

        // Once the last value is removed, any label is cleared along with it.
        if (this.getLabel(context) != null && this.values.size() == 0) {
            this.setLabel(context, (String)null);
        }

        ((MacroSheetContext) context).store.setField(((MacroSheetContext) context).sheetId, this.handle, 2, SheetOps.toIntArray(this.values));
    }

    public String getLabel(MacroRegistry context) {
        return (String)((MacroSheetContext) context).store.getField(((MacroSheetContext) context).sheetId, this.handle, 1);
    }

    public void setLabel(MacroRegistry context, String label) {
        ((MacroSheetContext) context).store.setField(((MacroSheetContext) context).sheetId, this.handle, 1, label);
    }

    public int size() {
        return this.values.size();
    }

    public int valueAt(int index) {
        return (Integer)this.values.get(index);
    }

    public String getTitle(MacroRegistry context) {
        return (String)((MacroSheetContext) context).store.getField(((MacroSheetContext) context).sheetId, this.handle, 0);
    }

    public int getHandle() {
        return this.handle;
    }

    @Override
    public Object clone() {
        try {
            MacroProperty obj = (MacroProperty)super.clone();
            // The values are deep-copied, but the handle is shared, so both objects write the same
            // store record.
            obj.values = (Vector)SheetUtil.deepCopy(this.values);
            return obj;
        } catch (Exception ex) {
            // If cloning fails, the original itself is returned.
            return this;
        }
    }

    public void dispose() {
        if (this.values != null) {
            this.values.removeAllElements();
            this.values = null;
        }

        // Disposes each element of the record array and then forgets the array.
        SheetUtil.disposeAll(this.args);
        this.args = null;
    }
}
