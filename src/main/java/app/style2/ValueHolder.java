/*
 * Implements ValueSlot as a plain mutable record: each setter stores its argument in a
 * package-private field, and each getter returns that field. Nothing is validated or copied, so
 * arrays and objects are shared with the caller, and code in the same package can read the fields
 * directly.
 */
package app.style2;

import app.editor.ValueSlot;
import app.solid.image.TypedValue;

public class ValueHolder implements ValueSlot {
    /**
     * index starts at -1 until setIndex is called, while the other fields keep Java defaults of 0,
     * false or null.
     */
    int index = -1;
    double amount;
    String text;
    TypedValue target;
    boolean flag;
    Object data;
    ValueSlot[][] grid;

    public void setIndex(int id) {
        this.index = id;
    }

    public int getIndex() {
        return this.index;
    }

    public void setAmount(double number) {
        this.amount = number;
    }

    public double getAmount() {
        return this.amount;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setTarget(TypedValue value) {
        this.target = value;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setGrid(ValueSlot[][] values) {
        this.grid = values;
    }

    public TypedValue getTarget() {
        return this.target;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public Object getData() {
        return this.data;
    }
}
