package app.editor.toolstate;

import app.system.AppSystem;

/**
 * The text field of an in-cell editor: a text view holding one paragraph.
 */
public class FileTypeItem extends DocumentView2 {

    public FileTypeItem(int type, AppSystem system) {
        super(type, system);
    }
}
