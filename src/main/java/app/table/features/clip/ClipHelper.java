package app.table.features.clip;

/**
 * The clipboard module of a text document (its module 15): whether what is on the clipboard may
 * be pasted into the document, as set.
 */
public class ClipHelper {

    private boolean pasteAllowed = true;

    public boolean canPaste() {
        return pasteAllowed;
    }

    public void setPasteAllowed(boolean pasteAllowed) {
        this.pasteAllowed = pasteAllowed;
    }
}
