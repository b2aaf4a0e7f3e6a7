package app.base.cache.api;

import app.editor.toolstate.DocumentView2;
import emo.doors.ChangeLog;

/**
 * Keeps the text views built for embedded text (per editor and opcode) so they are made once.
 */
public interface ViewCacheProvider {

    DocumentView2 getCachedObject(ChangeLog editor, int opcode);

    void invalidateCache(ChangeLog editor, int opcode);
}
