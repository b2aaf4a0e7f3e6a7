package app.text.table;

/**
 * The format of a row of a text table: its height in points (0: not set). Stand-in for the word
 * processor's table model: it keeps and gives back what is set.
 */
public class RowStyle {

    private float height;

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
