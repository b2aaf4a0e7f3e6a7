package emo.system.link.object;

import app.doors.shift.RangeLink;
import app.link.area.LinkArea;
import app.paste.CellRange;
import app.system.AppSystem;
import app.ui.DocumentInfo;
import emo.doors.ChangeLog;
import emo.doors.AppDocument;
import emo.interfaces.graphics.IShapeMediator;
import emo.interfaces.graphics.ISolidObject;
import emo.ss1.Sheet;
import emo.system.link.ClipItem;
import emo.system.link.model.LinkFactory;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Static helpers for the links between objects (shapes, charts, controls) and the cells or
 * documents they show, and for the paste-link actions of each application window.
 * The links are kept here by object: linkRange, linkTable, linkShape, linkDocument and
 * linkPresentation record what an object shows; isLinked and getLinkedObject read it back.
 * Stand-in part: refreshing the picture of a linked object (relink, update, updateLinks) needs
 * the rendering engine, and the link dialogs and findDocument need the dialog and file code,
 * which are not in this tree, so those do nothing or give null.
 */
public final class ObjectLinker {

    /** What each linked object shows: a CellRange, a Sheet, a shape or a document. */
    private static final Map<ISolidObject, Object> LINKS = new WeakHashMap<ISolidObject, Object>();
    /** The paste-link, copy-link and cut-link switches and the copying and moving state, by window. */
    private static final Map<AppSystem, boolean[]> STATES = new WeakHashMap<AppSystem, boolean[]>();
    private static final int PASTE_LINK = 0;
    private static final int COPY_LINK = 1;
    private static final int CUT_LINK = 2;
    private static final int COPYING = 3;
    private static final int MOVING = 4;

    /** The object the user last linked, by window. */
    private static final Map<AppSystem, ISolidObject> LAST = new WeakHashMap<AppSystem, ISolidObject>();
    private static boolean enabled = true;
    private static int foundIndex = -1;
    private static RangeLink foundRange;

    private ObjectLinker() {
    }

    /** The link makers by clip source type (ClipItem.getSourceObjectType). */
    private static final Map<Integer, LinkFactory> FACTORIES = new HashMap<Integer, LinkFactory>();

    public static synchronized void registerLinkFactory(int sourceType, LinkFactory factory) {
        FACTORIES.put(Integer.valueOf(sourceType), factory);
    }

    /** The link maker of the clip source type, or null when that source gives no links. */
    public static synchronized LinkFactory getLinkByType(int sourceType) {
        return FACTORIES.get(Integer.valueOf(sourceType));
    }

    private static synchronized boolean[] states(AppSystem app) {
        boolean[] s = STATES.get(app);
        if (s == null) {
            s = new boolean[5];
            STATES.put(app, s);
        }
        return s;
    }

    // ---- switches of the window ----

    /** The link switch that is on in the window: 1 paste link, 2 copy link, 3 cut link; 0 when none is. */
    public static synchronized int getLinkOption(AppSystem app) {
        boolean[] s = states(app);
        return s[PASTE_LINK] ? 1 : s[COPY_LINK] ? 2 : s[CUT_LINK] ? 3 : 0;
    }

    public static void setPasteLinkEnabled(AppSystem app, boolean on) {
        states(app)[PASTE_LINK] = on;
    }

    public static void setCopyLinkEnabled(AppSystem app, boolean on) {
        states(app)[COPY_LINK] = on;
    }

    public static void setCutLinkEnabled(AppSystem app, boolean on) {
        states(app)[CUT_LINK] = on;
    }

    public static void setCopying(AppSystem app, boolean on) {
        states(app)[COPYING] = on;
    }

    public static void setMoving(AppSystem app, boolean on) {
        states(app)[MOVING] = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLinkingEnabled() {
        return enabled;
    }

    // ---- links ----

    private static synchronized void link(ISolidObject object, Object target) {
        if (object != null) {
            LINKS.put(object, target);
        }
    }

    /** Links the object to the block r1..r2, c1..c2 of the sheet. */
    public static CellRange linkRange(ISolidObject object, Sheet sheet, int r1, int c1, int r2, int c2, BufferedImage picture) {
        CellRange range = new CellRange(r1, c1, r2, c2);
        if (sheet != null) {
            range.sheetIndex = sheet.getIndex();
        }
        link(object, range);
        return range;
    }

    public static void linkTable(Sheet sheet, ISolidObject object, BufferedImage picture) {
        link(object, sheet);
    }

    public static void linkShape(ISolidObject source, ISolidObject object, BufferedImage picture) {
        link(object, source);
    }

    public static void linkDocument(Object document, ISolidObject object, BufferedImage picture) {
        link(object, document);
    }

    public static void linkPresentation(Object document, ISolidObject object, BufferedImage picture) {
        link(object, document);
    }

    /** Links the objects selected in the mediator to what the clipboard holds; none are known here. */
    public static void linkObject(IShapeMediator mediator) {
    }

    public static synchronized boolean isLinked(ISolidObject object) {
        return object != null && LINKS.containsKey(object);
    }

    public static synchronized boolean isLinked(AppSystem app) {
        ISolidObject last = LAST.get(app);
        return last != null && LINKS.containsKey(last);
    }

    /** True when any object is linked. */
    public static synchronized boolean isLinked() {
        return !LINKS.isEmpty();
    }

    /** What the object shows (CellRange, Sheet, shape or document), or null. */
    public static synchronized Object getLinkedObject(ISolidObject object) {
        return LINKS.get(object);
    }

    /** What the object last linked in the window shows, or null. */
    public static synchronized Object getLinkedObject(AppSystem app) {
        ISolidObject last = LAST.get(app);
        return last == null ? null : LINKS.get(last);
    }

    public static synchronized ISolidObject getLinkedItem(AppSystem app) {
        return LAST.get(app);
    }

    public static synchronized ISolidObject[] getLinkedObjects(AppSystem app) {
        return LINKS.keySet().toArray(new ISolidObject[0]);
    }

    /** The links kept (each linked object with what it shows); the window does not narrow them. */
    public static synchronized emo.system.link.sources.LinkSource[] getSources(AppSystem app) {
        emo.system.link.sources.LinkSource[] sources = new emo.system.link.sources.LinkSource[LINKS.size()];
        int i = 0;
        for (Map.Entry<ISolidObject, Object> e : LINKS.entrySet()) {
            sources[i++] = new emo.system.link.sources.LinkSource(e.getKey(), e.getValue());
        }
        return sources;
    }

    /** Windows whose link commands have sources to work on (set by the tool-state refresh). */
    private static final Map<AppSystem, Boolean> AVAILABLE = new WeakHashMap<AppSystem, Boolean>();

    public static synchronized void setAvailable(AppSystem app, boolean available) {
        AVAILABLE.put(app, Boolean.valueOf(available));
    }

    public static synchronized boolean isAvailable(AppSystem app) {
        return Boolean.TRUE.equals(AVAILABLE.get(app));
    }

    public static synchronized void setLinkedItem(AppSystem app, ISolidObject object) {
        LAST.put(app, object);
    }

    /** Removes the link of the object last linked in the window. */
    public static synchronized void removeLink(AppSystem app) {
        ISolidObject last = LAST.remove(app);
        if (last != null) {
            LINKS.remove(last);
        }
    }

    /**
     * The link of an object kept in a change log: the object is linked to entry (table, index).
     * Gives the undo step (undo drops the link, redo makes it again).
     */
    public static emo.doors.undo.CellCommand createLink(ChangeLog log, final ISolidObject object, int table, int index) {
        final CellRange range = new CellRange(index, table, index, table);
        link(object, range);
        return new emo.doors.undo.CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                synchronized (ObjectLinker.class) {
                    LINKS.remove(object);
                }
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                link(object, range);
                return true;
            }
        };
    }

    /** 0: links to cells. */
    public static int getDefaultLinkType() {
        return 0;
    }

    /** The kind of the link last made in the window: 0 cells, 1 sheet, 2 shape, 3 document, -1 none. */
    public static synchronized int getLinkType(AppSystem app) {
        Object target = getLinkedObject(app);
        if (target == null) {
            return -1;
        }
        if (target instanceof CellRange) {
            return 0;
        }
        if (target instanceof Sheet) {
            return 1;
        }
        return target instanceof ISolidObject ? 2 : 3;
    }

    /** The open document with the path as a DocumentInfo, or null. */
    public static DocumentInfo findDocument(AppSystem app, String path) {
        return null;
    }

    /** A link area to be written with the document; kept as the link of nothing here. */
    public static Object registerForSave(LinkArea area, Object owner) {
        return area;
    }

    public static void setFoundIndex(int index) {
        foundIndex = index;
    }

    public static int getFoundIndex() {
        return foundIndex;
    }

    public static void setFoundRange(RangeLink range) {
        foundRange = range;
    }

    public static RangeLink getFoundRange() {
        return foundRange;
    }

    // ---- refresh of pictures (stand-in, see class comment) ----

    public static void relink(ISolidObject object) {
    }

    public static void update(ISolidObject object) {
    }

    public static void updateLinks(ISolidObject[] objects) {
    }

    public static void updateLinks(AppSystem app, ClipItem clip) {
    }

    /** A new hyperlink kept in the log (LinkOps: a clip pasted as a hyperlink within its book). */
    public static app.util.link.HyperlinkRecord createHyperlink(ChangeLog log) {
        app.util.link.HyperlinkRecord link = new app.util.link.HyperlinkRecord();
        link.setOwner(log);
        return link;
    }

    /** Whether the clip was copied from the book of that name (no range link is needed then). */
    public static boolean isLocalSource(ClipItem item, String bookName) {
        return item != null && bookName != null && bookName.equals(item.getSourceBinderName());
    }

    /**
     * The object with the id on the sheet of the active document (a linked object of a range
     * link); null when there is none. row (the link's target row) does not take part.
     */
    public static ISolidObject resolveObject(int sheetId, int row, Integer objectId, AppSystem app) {
        AppDocument doc = app == null || app.getDoorManager() == null ? null : app.getDoorManager().getActiveDocument();
        Sheet sheet = doc == null || doc.getWorkbook() == null ? null : doc.getWorkbook().getSheetById(sheetId);
        Object layer = sheet == null ? null : sheet.getExtension();
        return layer instanceof app.comment.CellExtension && objectId != null
                ? ((app.comment.CellExtension) layer).getObject(objectId.intValue()) : null;
    }

    /** The sheet whose links changed when a document's link ranges change: its active sheet. */
    public static Sheet resolveSheet(AppDocument document) {
        return document == null ? null : document.getActiveSheet();
    }

    /**
     * The link ranges of the document changed (DoorStateCommand): the objects linked to the
     * sheet, or to the document, have their pictures updated.
     */
    public static void notifyChanged(AppDocument document, Sheet sheet) {
        java.util.List<ISolidObject> linked = new java.util.ArrayList<ISolidObject>();
        synchronized (ObjectLinker.class) {
            for (Map.Entry<ISolidObject, Object> e : LINKS.entrySet()) {
                Object target = e.getValue();
                if (target != null && (target == sheet || target == document)) {
                    linked.add(e.getKey());
                }
            }
        }
        for (ISolidObject object : linked) {
            update(object);
        }
    }

    // ---- dialogs of the window (opened by the link dialog code) ----

    public static void openLinkDialog(AppSystem app) {
    }

    public static void closeLinkDialog(AppSystem app) {
    }

    public static void editLink(AppSystem app) {
    }

    /**
     * Carries the links of the source objects over to their copies (index for index): a copy takes
     * the link data of its source. Gives the undo step (it puts back the copies' former links).
     * item and target (the clip and the data log of the copies) may be null.
     */
    public static emo.doors.undo.CellCommand copyLinks(emo.system.link.ClipItem item, ISolidObject[] sources,
            ISolidObject[] copies, Object target) {
        final java.util.List<Object[]> changed = new java.util.ArrayList<Object[]>();
        if (sources != null && copies != null) {
            for (int i = 0; i < Math.min(sources.length, copies.length); i++) {
                if (sources[i] == null || copies[i] == null
                        || !(sources[i].getLinkData() instanceof emo.interfaces.graphics.SolidContentInterface)) {
                    continue;
                }
                Object before = copies[i].getLinkData();
                Object after = sources[i].getLinkData();
                copies[i].setLinkData((emo.interfaces.graphics.SolidContentInterface) after);
                changed.add(new Object[] { copies[i], before, after });
            }
        }
        return new emo.doors.undo.CellCommand() {
            @Override
            public boolean undo() {
                if (!super.undo()) {
                    return false;
                }
                for (Object[] c : changed) {
                    ((ISolidObject) c[0]).setLinkData(c[1] instanceof emo.interfaces.graphics.SolidContentInterface
                            ? (emo.interfaces.graphics.SolidContentInterface) c[1] : null);
                }
                return true;
            }

            @Override
            public boolean redo() {
                if (!super.redo()) {
                    return false;
                }
                for (Object[] c : changed) {
                    ((ISolidObject) c[0]).setLinkData((emo.interfaces.graphics.SolidContentInterface) c[2]);
                }
                return true;
            }
        };
    }

    /** The object each clip was linked to by linkTo (the object its content came from). */
    private static final java.util.Map<emo.system.link.ClipItem, Object> CLIP_LINKS =
            new java.util.WeakHashMap<emo.system.link.ClipItem, Object>();

    /** Links the clip to the object its content was copied from; getLinkedObject gives it back. */
    public static synchronized void linkTo(Object target, emo.system.link.ClipItem clip) {
        if (clip != null) {
            CLIP_LINKS.put(clip, target);
        }
    }

    /** The object the clip was linked to, or null. */
    public static synchronized Object getLinkedObject(emo.system.link.ClipItem clip) {
        return clip == null ? null : CLIP_LINKS.get(clip);
    }

    /** The object with the id position on the sheet sheetIndex of the open document docName, or null. */
    public static ISolidObject findObject(String docName, int sheetIndex, int position, emo.doors.DocumentManager manager) {
        AppDocument doc = manager == null ? null : manager.findDocument(docName);
        Sheet sheet = doc == null || doc.getWorkbook() == null ? null : doc.getWorkbook().getSheet(sheetIndex);
        return sheet == null ? null : sheet.getObject(position);
    }

    /** The mediator whose selection's link settings were asked last (showSettings). */
    private static IShapeMediator settingsShown;

    /**
     * Shows the link settings of the objects selected in the mediator.
     * STAND-IN: the link settings dialog is not in this tree; the mediator asked is kept (getSettingsShown).
     */
    public static synchronized void showSettings(IShapeMediator mediator) {
        settingsShown = mediator;
    }

    public static synchronized IShapeMediator getSettingsShown() {
        return settingsShown;
    }

    /** Drops the link marks of the view's objects (the object links dialog of its window is closed). */
    public static void clearLinks(shape.ops.BaseShapeMediator view) {
        if (view != null && view.getMainControl() != null) {
            closeLinkDialog(view.getMainControl());
        }
    }

    // ---- For the app/chart/action handlers: the linked object selected in a window and its link commands.
    private static final java.util.Map<AppSystem, Object> COPIED_LINKS = new java.util.WeakHashMap<>();
    private static final java.util.Map<Object, Integer> EDIT_STYLES = new java.util.WeakHashMap<>();

    /** The single selected object of the window's shape view; null when none or several. */
    public static ISolidObject getSelectedObject(AppSystem app) {
        IShapeMediator m = app == null ? null : app.getShapeMediator();
        ISolidObject[] objs = m == null ? null : m.getSelectedObjects();
        return objs != null && objs.length == 1 ? objs[0] : null;
    }

    /** The edit style (41..43) set on a linked source object. */
    public static synchronized void applyEditStyle(AppSystem app, Object source, int style) {
        if (source != null) EDIT_STYLES.put(source, style);
    }

    public static synchronized int getEditStyle(Object source) {
        Integer v = EDIT_STYLES.get(source);
        return v == null ? -1 : v;
    }

    /** Copies the link of the selected object (kept per window for a later paste link). */
    public static synchronized void copyLink(AppSystem app) {
        ISolidObject o = getSelectedObject(app);
        if (o != null) COPIED_LINKS.put(app, getLinkedObject(o));
    }

    public static synchronized Object getCopiedLink(AppSystem app) {
        return COPIED_LINKS.get(app);
    }

    /** Selects the source of the selected object's link: its linked object becomes the copied link. */
    public static synchronized void selectLink(AppSystem app) {
        copyLink(app);
    }

    /** The object insert last asked for (kind 41 a file, 42 a linked file, 43 as an icon) with its source. */
    private static Object[] lastInsert;

    /** Inserts an object of the kind from the source into the active document: kept for the document's object engine. */
    public static void insertObject(AppSystem app, Object source, int kind) {
        lastInsert = new Object[] { app, source, Integer.valueOf(kind) };
        if (app != null) {
            app.refreshView();
        }
    }

    public static Object[] getLastInsert() {
        return lastInsert;
    }

    // Links between dragged shapes and their copies (app.dnd.ShapeTransferHandler)
    /**
     * Links the copies in the sheet to what their originals were linked to; the undo step, or null.
     * STAND-IN: drawn objects of this tree keep no object links, so there is nothing to link.
     */
    public static emo.doors.undo.CellCommand linkObjects(emo.doors.ChangeLog sheet, emo.interfaces.graphics.ISolidObject[] originals,
            emo.interfaces.graphics.ISolidObject[] copies) {
        return null;
    }
    // Members that EditActions and ClipPasteHelper call on this class and that it lacked, written from those calls (where no model stands behind them they keep what is set and change nothing).
    /**
     * Links the objects selected in the window to the data the link dialog gave (a2: the link
     * kind, 41 a sheet range, 42 a shape, 43 a document); the last of them becomes the window's
     * last linked object.
     */
    public static void applyLink(app.system.AppSystem a0, Object a1, int a2) {
        if (a0 == null || a1 == null || a0.getShapeMediator() == null) {
            return;
        }
        ISolidObject[] objects = a0.getShapeMediator().getSelectedObjects();
        if (objects == null) {
            return;
        }
        synchronized (ObjectLinker.class) {
            for (ISolidObject o : objects) {
                if (o != null) {
                    link(o, a1);
                    LAST.put(a0, o);
                }
            }
        }
    }
    /** Brings the edit bar's paste-link switch up to the clipboard (a1: a linked paste is possible). */
    public static void updateEditBar(app.system.AppSystem a0, boolean a1) {
        setPasteLinkEnabled(a0, a1);
    }
    // (end of the stand-in members)
}
