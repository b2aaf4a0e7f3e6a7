package app.sheet.util;

/**
 * The numbering binding of a style preview: the list level it shows.
 */
public class Binding {

    private short level;

    public short getLevel() {
        return level;
    }

    public void setLevel(short level) {
        this.level = level;
    }
}
