package app.paste;

/**
 * One cell of a pasted block, as kept to clear or restore it.
 */
public class PasteCell {

    public PasteCell() {
    }
}
