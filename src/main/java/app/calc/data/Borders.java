package app.calc.data;

/**
 * The borders of a text table (LayoutFormat.getBorders): the index of their attribute set
 * (kind 268435469) in the attribute store of the table's document; -1 for none.
 */
public class Borders {

    private int value = -1;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
