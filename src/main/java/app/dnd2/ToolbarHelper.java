package app.dnd2;

import app.collab.DocumentModel;

/**
 * Helpers of the presentation tool bars and the slide show.
 * <p>
 * Stand-in: the slide show engine is not in this tree, so there is nothing to make ready in a
 * document before its show starts.
 */
public class ToolbarHelper {

    private ToolbarHelper() {
    }

    /** Makes the document ready for its slide show (see the class comment: nothing to do here). */
    public static void prepare(DocumentModel document) {
    }

    /**
     * Puts the recently used files of the application (its recent file list) into the list as
     * File objects, in the order of the list; kind and folder name a narrower choice (null: all).
     */
    public static void collectRecentFiles(app.system.AppSystem system, java.util.List list, String kind, String folder) {
        if (system == null || list == null || system.getTextManager() == null) {
            return;
        }
        String[] names = system.getTextManager().getFileNames();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i] == null) {
                continue;
            }
            java.io.File file = new java.io.File(names[i]);
            if ((kind == null || names[i].toLowerCase().endsWith(kind.toLowerCase()))
                    && (folder == null || folder.equals(file.getParent()))) {
                list.add(file);
            }
        }
    }
}
