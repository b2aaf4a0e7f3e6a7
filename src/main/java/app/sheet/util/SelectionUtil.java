package app.sheet.util;

import emo.interfaces.graphics.ISolidObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the drawn objects a selection holds.
 */
public final class SelectionUtil {

    private SelectionUtil() {
    }

    /**
     * Packs two drawing-tool parameters into one int (AppSystem.setShapeParams): high in the upper
     * 16 bits, low in the lower 16; -1 when high is not given (-1). The packing is my encoding.
     */
    public static int combine(int high, int low) {
        return high == -1 ? -1 : (high << 16) | (low & 0xFFFF);
    }

    /** The key of the object in logs of objects: its object id (null for no object). */
    public static Object toKey(ISolidObject object) {
        return object == null ? null : Integer.valueOf(object.getObjectID());
    }

    /** The name the object shows in the name box. */
    public static String getObjectName(ISolidObject object) {
        return object == null ? "" : object.getName();
    }

    /**
     * The selected objects that are not inside another selected object (a group), in the
     * order given.
     */
    public static ISolidObject[] getTopObjects(ISolidObject[] objects) {
        if (objects == null) {
            return new ISolidObject[0];
        }
        List all = Arrays.asList(objects);
        List top = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            boolean nested = false;
            for (ISolidObject p = objects[i].getParentObject(); p != null; p = p.getParentObject()) {
                if (all.contains(p)) {
                    nested = true;
                    break;
                }
            }
            if (!nested) {
                top.add(objects[i]);
            }
        }
        return (ISolidObject[]) top.toArray(new ISolidObject[top.size()]);
    }

    /** The object as a selection of one. */
    public static ISolidObject[] toSelection(ISolidObject object) {
        return object == null ? new ISolidObject[0] : new ISolidObject[] {object};
    }

    /** The objects with each group replaced by its members, one level deep. */
    public static ISolidObject[] ungroup(ISolidObject[] objects) {
        List result = new ArrayList();
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                ISolidObject[] members = objects[i].isGroup() ? objects[i].getObjects() : null;
                if (members != null && members.length > 0) {
                    result.addAll(Arrays.asList(members));
                } else {
                    result.add(objects[i]);
                }
            }
        }
        return (ISolidObject[]) result.toArray(new ISolidObject[result.size()]);
    }

    /** The objects with groups replaced by their members at every depth. */
    public static ISolidObject[] expand(ISolidObject[] objects) {
        List result = new ArrayList();
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                ISolidObject[] members = objects[i].isGroup() ? objects[i].getObjects() : null;
                if (members != null && members.length > 0) {
                    result.addAll(Arrays.asList(expand(members)));
                } else {
                    result.add(objects[i]);
                }
            }
        }
        return (ISolidObject[]) result.toArray(new ISolidObject[result.size()]);
    }

    /** The objects whose text can be edited (their content is a ContentSource); null stays null. */
    public static ISolidObject[] filterEditable(ISolidObject[] objects) {
        if (objects == null) {
            return null;
        }
        List result = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null && objects[i].getDataByPointer() instanceof app.editor.content.ContentSource) {
                result.add(objects[i]);
            }
        }
        return (ISolidObject[]) result.toArray(new ISolidObject[result.size()]);
    }

    /** The objects that are there (null entries dropped); null when none is left, null stays null. */
    public static ISolidObject[] filter(ISolidObject[] objects) {
        if (objects == null) {
            return null;
        }
        List result = new ArrayList();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                result.add(objects[i]);
            }
        }
        return result.isEmpty() ? null : (ISolidObject[]) result.toArray(new ISolidObject[result.size()]);
    }

    /** The objects as a list (empty for null). */
    public static List<ISolidObject> toList(ISolidObject[] objects) {
        return objects == null ? new ArrayList<ISolidObject>() : new ArrayList<ISolidObject>(Arrays.asList(objects));
    }

    /** The bounds around all the objects of the list, or null when it has none. */
    public static java.awt.geom.Rectangle2D getBounds(List<ISolidObject> objects) {
        java.awt.geom.Rectangle2D bounds = null;
        for (ISolidObject object : objects) {
            java.awt.geom.Rectangle2D r = new java.awt.geom.Rectangle2D.Float(object.getX(), object.getY(), object.getWidth(), object.getHeight());
            if (bounds == null) {
                bounds = r;
            } else {
                bounds.add(r);
            }
        }
        return bounds;
    }

    /** Whether the object can hold text (a connector cannot). */
    public static boolean canHoldText(ISolidObject object) {
        return object != null && !emo.commonkit.image.ImageUtils.isConnector(object.getShapeType(), false);
    }

    /**
     * Marks the shapes as changed by a character format command (bold, italic, border) given to
     * the shapes rather than to a text view: their slide draws them anew.
     */
    public static void applyToShapes(ISolidObject[] objects) {
        app.editor.handler.ShapeTextFormat.refresh(objects);
    }

    /** The object that holds the object (its group), or null. */
    public static ISolidObject getContainer(ISolidObject object) {
        return object == null ? null : object.getParentObject();
    }

    /** The selected objects as a list of their own (null entries left out); null for null. */
    public static ISolidObject[] toSolidObjects(ISolidObject[] objects) {
        return filterSelection(objects);
    }

    /** The objects without the null entries; null for null. */
    public static ISolidObject[] filterSelection(ISolidObject[] objects) {
        if (objects == null) {
            return null;
        }
        java.util.List<ISolidObject> out = new java.util.ArrayList<>();
        for (ISolidObject o : objects) {
            if (o != null) {
                out.add(o);
            }
        }
        return out.toArray(new ISolidObject[0]);
    }

    /** The objects that hold text (their content is a text content source). */
    public static ISolidObject[] getTextObjects(ISolidObject[] objects) {
        java.util.List<ISolidObject> out = new java.util.ArrayList<>();
        for (int i = 0; objects != null && i < objects.length; i++) {
            if (objects[i] != null && objects[i].getDataByPointer() instanceof app.editor.content.ContentSource) {
                out.add(objects[i]);
            }
        }
        return out.toArray(new ISolidObject[0]);
    }

    /** The objects that are there (see filter). */
    public static ISolidObject[] filterObjects(ISolidObject[] objects) {
        return filter(objects);
    }

    /** The selected objects as an array without empty slots (null when none). */
    public static ISolidObject[] toObjects(ISolidObject[] objects) {
        if (objects == null) {
            return null;
        }
        java.util.List<ISolidObject> l = new java.util.ArrayList<ISolidObject>();
        for (ISolidObject o : objects) {
            if (o != null) {
                l.add(o);
            }
        }
        return l.isEmpty() ? null : l.toArray(new ISolidObject[l.size()]);
    }

    /** A copy of the list of objects (null stays null), so later changes of the selection do not reach it. */
    public static ISolidObject[] snapshot(ISolidObject[] objects) {
        return objects == null ? null : objects.clone();
    }
    /** The objects whose custom (user-set) attributes a reset takes back: the selected objects, groups opened. */
    public static Object collectCustomAttrs(emo.interfaces.graphics.ISolidObject[] a0) {
        return a0 == null ? null : expand(a0);
    }

    /** The selection with groups replaced by their members at every depth (expand). */
    public static emo.interfaces.graphics.ISolidObject[] expandSelection(emo.interfaces.graphics.ISolidObject[] a0) {
        return expand(a0);
    }

    /** The selected objects without empty slots (filterSelection). */
    public static emo.interfaces.graphics.ISolidObject[] filterSelected(emo.interfaces.graphics.ISolidObject[] a0) {
        return filterSelection(a0);
    }

    /** Whether the object is a table cell holding text (a free table of a slide whose content is a text source). */
    public static boolean isCell(emo.interfaces.graphics.ISolidObject a0) {
        return a0 != null && a0.isPGFreeTable() && a0.getDataByPointer() instanceof app.editor.content.ContentSource;
    }

    /** The shape type code of the data type and the subtype (type in bits 8-11, subtype in the low byte). */
    public static Object makeType(int a0, int a1) {
        return Integer.valueOf((a0 << 8) | (a1 & 0xff));
    }
}
