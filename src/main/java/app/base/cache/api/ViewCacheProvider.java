package app.base.cache.api;

import app.editor.toolstate.TextDocumentView;
import emo.doors.ChangeLog;

/**
 * Keeps the text views built for embedded text (per editor and opcode) so they are made once.
 */
public interface ViewCacheProvider {

    TextDocumentView getCachedObject(ChangeLog editor, int opcode);

    void invalidateCache(ChangeLog editor, int opcode);
}
