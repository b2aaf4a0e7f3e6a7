/*
 * Shows an editable library tree whose root node is cached per AppSystem in a static table, so
 * every panel built for one app shares one tree. refreshData forwards change data to that tree.
 */
package app.library;

import app.system.AppSystem;

import java.awt.Component;
import java.util.Hashtable;

public class DynamicLibrary extends LibraryPanel {
    private static Hashtable cache = new Hashtable();

    @Override
    protected Object createTitle(AppSystem app) {
        return "动态库";
    }

    /**
     * Synchronized so that two first calls for the same app cannot each create and cache a
     * separate root.
     */
    public static synchronized LibraryNode getLibrary(AppSystem app) {
        LibraryNode node = (LibraryNode)cache.get(app);
        if (node != null) {
            return node;
        }

        node = new LibraryNode();
        cache.put(app, node);
        return node;
    }

    @Override
    protected Component createContent(AppSystem app) {
        LibraryNode root = getLibrary(app);
        EditableLibraryTree tree = new EditableLibraryTree(app, root, root);
        root.setUserObject(tree);
        return tree;
    }

    protected void refreshData(Object data) {
        EditableLibraryTree tree = (EditableLibraryTree)this.contentComponent;
        if (tree != null) {
            tree.applyChange(data);
        }
    }
}
