package app.macro;

import app.reference.ReferenceData;

/**
 * A value passed to or given back by a macro function called from a formula. The index tells the
 * kind: 0 integer, 1 number, 2 text, 3 reference, 4 other, 5 boolean, 6 grid of values.
 */
public class MacroValue {
    private int index;
    private double amount;
    private String text;
    private boolean flag;
    private MacroValue[][] grid;
    private ReferenceData target;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public MacroValue[][] getGrid() {
        return grid;
    }

    public void setGrid(MacroValue[][] grid) {
        this.grid = grid;
    }

    public ReferenceData getTarget() {
        return target;
    }

    public void setTarget(ReferenceData target) {
        this.target = target;
    }
}
