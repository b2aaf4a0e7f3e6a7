package app.dragdrop;

import app.editor.content.ContentSource;
import app.editor.toolstate.TextDocumentView;
import app.system.AppSystem;

import java.util.Hashtable;

/**
 * The view cache of an application (LayoutCacheManager; kept as the application's property):
 * the cached views by key, an index of them, and the view used last with its key (-1: none).
 */
public class ViewCache extends ContentSource {

    final AppSystem system;
    Hashtable viewCache;
    Hashtable viewIndex;
    TextDocumentView currentView;
    long currentKey = -1L;

    public ViewCache(AppSystem system) {
        this.system = system;
    }

    public AppSystem getSystem() {
        return system;
    }
}
