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
}
