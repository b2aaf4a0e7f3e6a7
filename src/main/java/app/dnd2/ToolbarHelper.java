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

    /**
     * Puts the design template files of the install folder's "Templates" folder into files
     * (File), their names into names and their names without extension into labels, sorted by
     * name; gives that folder, ending in a separator.
     */
    public static String collectTemplates(app.system.AppSystem system, java.util.List files, java.util.List names,
            java.util.List labels) {
        java.io.File dir = new java.io.File(app.system.SystemPaths.getPath(7), "Templates");
        java.io.File[] found = dir.listFiles();
        if (found != null) {
            java.util.Arrays.sort(found);
            for (java.io.File f : found) {
                String name = f.getName();
                String lower = name.toLowerCase();
                if (f.isFile() && (lower.endsWith(".pot") || lower.endsWith(".dpt"))) {
                    files.add(f);
                    names.add(name);
                    labels.add(name.substring(0, name.lastIndexOf('.')));
                }
            }
        }
        return dir.getPath() + java.io.File.separator;
    }

    /** Brings the toolbar of the presentation's window up to date with the objects selected. */
    public static void updateToolbar(DocumentModel document, emo.interfaces.graphics.ISolidObject[] selected) {
        app.dnd2.OfficeContext context = document == null ? null : document.getActiveContext();
        if (context != null) {
            context.repaint();
        }
    }

    /** Shows the presentation's bars again after a view option changed (repaints the main window). */
    public static void refresh(app.editor.model.PresentationModel model) {
        OfficeContext.notifyChanged(model);
    }
    // Members callers use that the class lacked (were generated stand-ins)
    /** The seconds as the transition pane shows a time ("mm:ss", TimeFormat). */
    public static String formatSeconds(int a0) {
        return app.present.base.dialog.TimeFormat.format(a0 * 1000);
    }
    /** Brings the toolbar up to date with the objects selected (updateToolbar). */
    public static void refreshSelectionToolbar(app.collab.DocumentModel a0, emo.interfaces.graphics.ISolidObject[] a1) {
        updateToolbar(a0, a1);
    }
    /** The slide timings changed: the toolbar shows them anew (updateToolbar, nothing selected named). */
    public static void refreshTiming(app.collab.DocumentModel a0) {
        updateToolbar(a0, null);
    }
    public static void refreshToolbar(app.collab.DocumentModel a0) {
        updateToolbar(a0, null);
    }

    /**
     * The selection of the document's slide changed (objects: the objects selected now, null:
     * none): the bars of the application are brought up to date for it.
     */
    public static void refreshState(DocumentModel document, emo.interfaces.graphics.ISolidObject[] objects) {
        app.system.AppSystem system = OfficeContext.getAppSystem();
        if (system == null) {
            return;
        }
        int[] kinds = null;
        if (objects != null) {
            kinds = new int[objects.length];
            for (int i = 0; i < objects.length; i++) {
                kinds[i] = objects[i] == null ? 0 : objects[i].getObjectType();
            }
        }
        if (system.getAutoShapeManager() != null) {
            system.getAutoShapeManager().setSelectedObject(kinds, null);
        }
        if (system.getActionRouter() != null) {
            system.getActionRouter().refresh();
        }
    }
}
