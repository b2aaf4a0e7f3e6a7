package app.solid.image;

import java.awt.Color;

/**
 * One sheet of a book as the sheet tabs and the rename check list it: its id, name, whether it
 * is shown, its tab colour and its options.
 */
public class NameEntry {

    private final int index;

    private final String name;

    private boolean visible = true;

    private Color tabColor;

    private Object options;

    public NameEntry(int index, String name) {
        this.index = index;
        this.name = name;
    }

    /** The id of the sheet the entry stands for. */
    public int getIndex() {
        return this.index;
    }

    public String getName() {
        return this.name;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Color getTabColor() {
        return this.tabColor;
    }

    public void setTabColor(Color tabColor) {
        this.tabColor = tabColor;
    }

    public Object getOptions() {
        return this.options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }
}
