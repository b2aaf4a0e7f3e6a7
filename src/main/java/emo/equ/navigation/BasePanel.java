package emo.equ.navigation;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * The material navigation pane: it holds the sections (MaterialNavigationPanel) of the material
 * libraries and of the recently used materials, and the records those sections show.
 * A library record (getScieduMaterial) is an Object[12]: [7] the item ids (int[]), [8] the names,
 * [9] and [11] the descriptions, [10] the items (an Image, or String[] {text, font} for a text
 * material). The recent record (getRecentInfo) is an Object[5]: [3] the names, [4] the items.
 * Stand-in: the library files' format is not in this tree; the records are kept in memory as the
 * sections and their owner set them (putMaterial).
 */
public class BasePanel extends JComponent {

    private static final long serialVersionUID = 1L;

    private final java.util.Map<String, Object[]> libraries = new java.util.HashMap<String, Object[]>();

    private Object[] recent = newRecent();

    private boolean dragDropStatus;

    private boolean dragGetFlag;

    private int displayStatus;

    private MaterialNavigationPanel currentPanel;

    private MaterialNavigationPanel pressedPanel;

    private String currentPath;

    private Object[] currentData;

    /** The item chosen for inserting: name, item, library path, index. */
    private Object[] insertItem;

    private static Object[] newRecent() {
        return new Object[] { null, null, null, new Object[0], new Object[0] };
    }

    private static Object[] newLibrary() {
        Object[] r = new Object[12];
        r[7] = new int[0];
        r[8] = new Object[0];
        r[9] = new Object[0];
        r[10] = new Object[0];
        r[11] = r[9];
        return r;
    }

    /** Sets the record of the library at the path (as loaded from its file). */
    public void putMaterial(String path, Object[] record) {
        libraries.put(path, record);
    }

    /** The record of the library at the path, or null when it is not loaded. */
    public Object[] getScieduMaterial(String path) {
        return path == null ? null : libraries.get(path);
    }

    /** The record of the recently used materials (the path is the recent list's own file). */
    public Object[] getRecentInfo(String path) {
        return recent;
    }

    public boolean canAddMaterials() {
        return currentPanel != null;
    }

    private static Object[] removeAt(Object[] a, int index) {
        if (a == null || index < 0 || index >= a.length) {
            return a;
        }
        Object[] b = new Object[a.length - 1];
        System.arraycopy(a, 0, b, 0, index);
        System.arraycopy(a, index + 1, b, index, a.length - index - 1);
        return b;
    }

    private static int[] removeAt(int[] a, int index) {
        if (a == null || index < 0 || index >= a.length) {
            return a;
        }
        int[] b = new int[a.length - 1];
        System.arraycopy(a, 0, b, 0, index);
        System.arraycopy(a, index + 1, b, index, a.length - index - 1);
        return b;
    }

    private static Object[] append(Object[] a, Object v) {
        Object[] b = java.util.Arrays.copyOf(a == null ? new Object[0] : a, (a == null ? 0 : a.length) + 1);
        b[b.length - 1] = v;
        return b;
    }

    private static int[] append(int[] a, int v) {
        int[] b = java.util.Arrays.copyOf(a == null ? new int[0] : a, (a == null ? 0 : a.length) + 1);
        b[b.length - 1] = v;
        return b;
    }

    /** Removes item index of the library; gives the changed record (kept for the path). */
    public Object[] deleteMaterial(String path, Object[] record, int index) {
        if (record == null) {
            return null;
        }
        record[7] = removeAt((int[]) record[7], index);
        record[8] = removeAt((Object[]) record[8], index);
        record[9] = removeAt((Object[]) record[9], index);
        record[10] = removeAt((Object[]) record[10], index);
        record[11] = record[9];
        libraries.put(path, record);
        return record;
    }

    /** Removes item index of the recent list; gives the changed record. */
    public Object[] deleteRecentMaterial(int index) {
        recent[3] = removeAt((Object[]) recent[3], index);
        recent[4] = removeAt((Object[]) recent[4], index);
        return recent;
    }

    private static void appendItem(Object[] record, Object name, Object item, Object description) {
        int[] ids = (int[]) record[7];
        record[7] = append(ids, ids == null ? 0 : ids.length);
        record[8] = append((Object[]) record[8], name);
        record[9] = append((Object[]) record[9], description);
        record[10] = append((Object[]) record[10], item);
        record[11] = record[9];
    }

    /**
     * Adds the items (indexes) of the source library to the target library (a copy; with move
     * true they are taken out of the source).
     */
    public void addDragAndDropMaterial(String sourcePath, Object[] source, int[] indexes, String targetPath, Object[] target,
            boolean append, boolean move, int type) {
        if (source == null || target == null || indexes == null) {
            return;
        }
        Object[] names = (Object[]) source[8];
        Object[] items = (Object[]) source[10];
        Object[] descriptions = (Object[]) source[9];
        for (int i : indexes) {
            if (names != null && i >= 0 && i < names.length) {
                appendItem(target, names[i], items[i], descriptions != null && i < descriptions.length ? descriptions[i] : "");
            }
        }
        if (move && source != target) {
            int[] sorted = indexes.clone();
            java.util.Arrays.sort(sorted);
            for (int k = sorted.length - 1; k >= 0; k--) {
                deleteMaterial(sourcePath, source, sorted[k]);
            }
        }
        libraries.put(targetPath, target);
    }

    /** The item chosen for inserting is put first in the recent list. */
    public void addDraggedToRecent() {
        if (insertItem != null) {
            recent[3] = append((Object[]) recent[3], insertItem[0]);
            recent[4] = append((Object[]) recent[4], insertItem[1]);
        }
    }

    /** Adds a text material (item {text, font}) to the current library. */
    public void addStringMaterial(int kind, String name, String[] item, String description, Object image, int index) {
        if (currentData == null) {
            currentData = newLibrary();
            if (currentPath != null) {
                libraries.put(currentPath, currentData);
            }
        }
        appendItem(currentData, name, item, description);
    }

    /** Puts the items of the library in the order given (move[i] = the old index of new item i). */
    public void adjustMaterials(String path, Object[] record, int[] move, String targetPath, Object[] target, boolean keep) {
        if (record == null || move == null) {
            return;
        }
        int[] ids = (int[]) record[7];
        Object[] names = (Object[]) record[8];
        Object[] descriptions = (Object[]) record[9];
        Object[] items = (Object[]) record[10];
        int n = Math.min(move.length, names.length);
        int[] ids2 = new int[n];
        Object[] names2 = new Object[n], desc2 = new Object[n], items2 = new Object[n];
        for (int i = 0; i < n; i++) {
            int from = move[i];
            ids2[i] = ids != null && from < ids.length ? ids[from] : from;
            names2[i] = names[from];
            desc2[i] = descriptions != null && from < descriptions.length ? descriptions[from] : "";
            items2[i] = items[from];
        }
        record[7] = ids2;
        record[8] = names2;
        record[9] = desc2;
        record[10] = items2;
        record[11] = desc2;
        libraries.put(path, record);
    }

    /** Replaces the library's record by the changed one; true when it changed. */
    public boolean updateMaterialInfo(String path, Object[] record, Object[] changed) {
        if (changed == null) {
            return false;
        }
        libraries.put(path, changed);
        return true;
    }

    public boolean getDragDropSatus() {
        return dragDropStatus;
    }

    public void setDragDropStatus(boolean status) {
        this.dragDropStatus = status;
    }

    /** Set while a material is dragged out of the pane. */
    public void setDragGetflag(boolean flag) {
        this.dragGetFlag = flag;
    }

    public boolean getDragGetflag() {
        return dragGetFlag;
    }

    /**
     * The item chosen for inserting: -1 records it in the recent list, -2 gives the item itself
     * (null when none is chosen).
     */
    public Object getrealObject(int which) {
        if (insertItem == null) {
            return null;
        }
        if (which == -1) {
            addDraggedToRecent();
        }
        return insertItem[1];
    }

    /** The font of a text material ({text, font}): its own, else the default font. */
    public String newAdjustedFont(Object item) {
        if (item instanceof String[] && ((String[]) item).length > 1 && ((String[]) item)[1] != null) {
            return ((String[]) item)[1];
        }
        return app.ui.ThemeManager.defaultFontName;
    }

    /** The section the user works in, with its library. */
    public void setCurrentPanel(String path, StringBuffer buffer, Object[] record, MaterialNavigationPanel panel, boolean library) {
        this.currentPath = path;
        this.currentData = record;
        if (currentPanel != null && currentPanel != panel) {
            currentPanel.clearSelection();
        }
        this.currentPanel = panel;
    }

    /** Chooses the item for inserting. */
    public void setInsertIndex(String name, Object item, String path, int index, int anchor, boolean select) {
        this.insertItem = new Object[] { name, item, path, Integer.valueOf(index) };
    }

    /** The section the mouse was pressed in. */
    public void setPresedPanel(MaterialNavigationPanel panel) {
        this.pressedPanel = panel;
    }

    /** Shows all sections in the display mode (1 names, 2 icons; zoom in the high 16 bits). */
    public void updateScieduPanelDisplay(int status) {
        this.displayStatus = status;
        for (Component c : getComponents()) {
            c.repaint();
        }
        doLayout();
    }

    /** The sections one under the other, each at its height. */
    public void doLayout() {
        int y = 0;
        for (Component c : getComponents()) {
            int h = c.getHeight() > 0 ? c.getHeight() : MaterialSection.HEADER_HEIGHT;
            c.setBounds(0, y, getWidth(), h);
            y += h;
        }
    }
}
