/*
 * Wraps an integer handle to one record in a store kept per sheet, which must be reached through a
 * MacroSheetContext. Fields 0 and 1 hold the component's position, and the fields after them hold
 * the component type, the component's name and its only ID. Accessors read and write those fields
 * by slot, and getContainer uses the position to ask the owner for the component. dispose deletes
 * the record, whereas clearContext only detaches.
 */
package app.macro.cell;

import app.editor.MacroRegistry;
import app.sheet.util.ColorUtil;

import emo.doors.Copyable;
import emo.doors.Disposable;
import emo.eiobeans.com.MacroComponentContainer;
import emo.interfaces.macro.MacroComponent;

class MacroComponentRef implements Copyable, Disposable{
    MacroRegistry context;
    private int handle;

    public MacroComponentRef(MacroRegistry context) {
        this.context = context;
    }

    public MacroComponentRef(MacroRegistry context, int handle) {
        this.handle = handle;
        this.context = context;
    }

    /**
     * Creates a new record for this component, and the handle the store returns identifies it from
     * then on.
     */
    public MacroComponentRef(int index, int col, MacroComponent macroComp, MacroRegistry context){
        this.context = context;
        Object[] arr = new Object[]{ColorUtil.toInteger(index), ColorUtil.toInteger(col), ColorUtil.toInteger(macroComp.getComponentType()), macroComp.getComponent().getName(), macroComp.getOnlyID()};
        // The context is cast without a check, so every context given to this class must be a
        // MacroSheetContext.
        this.handle = ((MacroSheetContext) this.context).store.addRecord(((MacroSheetContext) context).sheetId, arr);
    }

    protected MacroComponentContainer getContainer() {
        // Returns null when the owner holds nothing at this position or the object found is not a
        // container.
        Object component = ((MacroSheetContext) this.context).owner.findComponent(this.getIndex(), this.getColumn());
        return component instanceof MacroComponentContainer ? (MacroComponentContainer)component : null;
    }

    public int getIndex() {
        Object field = ((MacroSheetContext) this.context).store.getField(((MacroSheetContext) this.context).sheetId, this.handle, 0);
        // If slot 0 does not hold an Integer, the index reads as -1.
        return field instanceof Integer ? (Integer)field : -1;
    }

    public int getColumn() {
        // The field is unboxed directly, so slot 1 must already hold an Integer.
        return (Integer)((MacroSheetContext) this.context).store.getField(((MacroSheetContext) this.context).sheetId, this.handle, 1);
    }

    public int getSize(){
        // Reads slot 2, which the fourth constructor fills with the component type.
        return (Integer)((MacroSheetContext) this.context).store.getField(((MacroSheetContext) this.context).sheetId, this.handle, 2);
    }

    public int getFlags(){
        // Reads slot 4, which the fourth constructor fills with the component's only ID, so that
        // value must be an Integer.
        return (Integer)((MacroSheetContext) this.context).store.getField(((MacroSheetContext) this.context).sheetId, this.handle, 4);
    }

    public void setIndex(int index) {
        ((MacroSheetContext) this.context).store.setField(((MacroSheetContext) this.context).sheetId, this.handle, 0, ColorUtil.toInteger(index));
    }

    public void setColumn(int columnIndex) {
        ((MacroSheetContext) this.context).store.setField(((MacroSheetContext) this.context).sheetId, this.handle, 1, ColorUtil.toInteger(columnIndex));
    }

    public int getHandleId() {
        return this.handle;
    }

    void setContext(MacroRegistry context) {
        this.context = context;
    }

    @Override
    public Object clone() {
        try {
            // The copy is shallow, so it shares the same handle and context. Disposing either copy
            // removes the record both use.
            return (MacroComponentRef) super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    public void dispose() {
        ((MacroSheetContext) this.context).store.removeRecord(((MacroSheetContext) this.context).sheetId, this.handle);
        // After dispose, every accessor fails because the context is null.
        this.context = null;
    }

    public void clearContext() {
        this.context = null;
    }
}
