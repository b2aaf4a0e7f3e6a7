package shape.ops;

import emo.interfaces.graphics.IBaseShape;
import emo.interfaces.graphics.ISolidObject;

/**
 * Reads the value the selected objects share for the shape format dialog (ShapeAttributeController):
 * -1 (for the bounds 2.1474836E9f, "no single value") when they differ or none has it.
 */
public final class ShapeReader {

    /** The "no single value" of the bounds. */
    public static final float NO_VALUE = 2.1474836E9f;

    private ShapeReader() {
    }

    private interface IntOf {
        /** The value of the object, or Integer.MIN_VALUE when the object has none. */
        int of(ISolidObject object);
    }

    private static int common(ISolidObject[] objects, IntOf reader) {
        if (objects == null) {
            return -1;
        }
        int value = Integer.MIN_VALUE;
        for (ISolidObject object : objects) {
            if (object == null) {
                continue;
            }
            int v = reader.of(object);
            if (v == Integer.MIN_VALUE) {
                continue;
            }
            if (value != Integer.MIN_VALUE && v != value) {
                return -1;
            }
            value = v;
        }
        return value == Integer.MIN_VALUE ? -1 : value;
    }

    private static IBaseShape arrowShape(ISolidObject object) {
        IBaseShape shape = object.getShapeByPointer();
        return shape != null && shape.isArrowOK() ? shape : null;
    }

    /** The connector type (0 straight, 1 elbow, 2 curved; shape types 32, 33, 37) the connectors share. */
    public static int getRotationIndex(ISolidObject[] objects) {
        return common(objects, o -> {
            switch (o.getShapeType()) {
            case 32:
                return 0;
            case 33:
                return 1;
            case 37:
                return 2;
            default:
                return Integer.MIN_VALUE;
            }
        });
    }

    /** The begin arrow style the objects with arrows share. */
    public static int getOpacityIndex(ISolidObject[] objects) {
        return common(objects, o -> arrowShape(o) == null ? Integer.MIN_VALUE : arrowShape(o).getBeginArrowStyle());
    }

    /** The begin arrow size the objects with arrows share. */
    public static int getAngleIndex(ISolidObject[] objects) {
        return common(objects, o -> arrowShape(o) == null ? Integer.MIN_VALUE : arrowShape(o).getBeginArrowSize());
    }

    /** The end arrow style the objects with arrows share. */
    public static int getScaleIndex(ISolidObject[] objects) {
        return common(objects, o -> arrowShape(o) == null ? Integer.MIN_VALUE : arrowShape(o).getEndArrowStyle());
    }

    /** The end arrow size the objects with arrows share. */
    public static int getOffsetIndex(ISolidObject[] objects) {
        return common(objects, o -> arrowShape(o) == null ? Integer.MIN_VALUE : arrowShape(o).getEndArrowSize());
    }

    /** The colour mode the pictures share (the picture tab's colour: 0 automatic, 1 grey, 2 black and white, 3 washout). */
    public static int getArrowStart(ISolidObject[] objects) {
        return common(objects, o -> picture(o) == null ? Integer.MIN_VALUE : picture(o).getRotationMode());
    }

    /** The contrast the pictures share (the picture tab's 0 to 100, 50 unchanged). */
    public static int getArrowEnd(ISolidObject[] objects) {
        return common(objects, o -> picture(o) == null ? Integer.MIN_VALUE : picture(o).getContrastLevel());
    }

    /** The brightness the pictures share (the picture tab's 0 to 100, 50 unchanged). */
    public static int getShadowMode(ISolidObject[] objects) {
        return common(objects, o -> picture(o) == null ? Integer.MIN_VALUE : picture(o).getBrightnessLevel());
    }

    private static app.solid.image.SolidPictureContent picture(ISolidObject o) {
        return o.getDataByPointer() instanceof app.solid.image.SolidPictureContent ? (app.solid.image.SolidPictureContent) o.getDataByPointer() : null;
    }

    /** The size mode the objects share, as ShapeUtils.applySize kept it (-1: none or different ones). */
    public static int getSizeIndex(ISolidObject[] objects) {
        synchronized (ShapeUtils.SIZE_INDEX) {
            return common(objects, o -> {
                Integer index = ShapeUtils.SIZE_INDEX.get(o);
                return index == null ? Integer.MIN_VALUE : index;
            });
        }
    }

    /**
     * The height the objects share (in points), -1 when they differ or there are none (the
     * controller's posX: ShapeAttributeController.applyChanges resizes to posY by posX); inPage
     * is not read by this reader.
     */
    public static float getPosX(ISolidObject[] objects, boolean inPage) {
        return commonSize(objects, false);
    }

    /** The width the objects share (in points), -1 when they differ or there are none (posY). */
    public static float getPosY(ISolidObject[] objects, boolean inPage) {
        return commonSize(objects, true);
    }

    private static float commonSize(ISolidObject[] objects, boolean width) {
        float size = -1;
        if (objects != null) {
            for (ISolidObject object : objects) {
                if (object != null) {
                    float s = width ? object.getWidth() : object.getHeight();
                    if (size != -1 && Math.abs(s - size) >= 0.01f) {
                        return -1;
                    }
                    size = s;
                }
            }
        }
        return size;
    }

    /**
     * The crop of the side (0 left, 1 top, 2 right, 3 bottom) of the first picture among the objects, in
     * points of the picture as shown (the crops are percentages of its uncropped size); NO_VALUE without a
     * picture.
     */
    private static float bound(ISolidObject[] objects, int side) {
        if (objects != null) {
            for (ISolidObject object : objects) {
                if (object != null && object.getDataByPointer() instanceof app.solid.image.SolidPictureContent) {
                    app.solid.image.SolidPictureContent picture = (app.solid.image.SolidPictureContent) object.getDataByPointer();
                    boolean across = side == 0 || side == 2;
                    float kept = 100 - (across ? picture.getCropLeft() + picture.getCropRight()
                            : picture.getCropTop() + picture.getCropBottom());
                    float crop = side == 0 ? picture.getCropLeft() : side == 1 ? picture.getCropTop()
                            : side == 2 ? picture.getCropRight() : picture.getCropBottom();
                    return kept <= 0 ? 0 : (across ? object.getWidth() : object.getHeight()) * crop / kept;
                }
            }
        }
        return NO_VALUE;
    }

    /** The left crop of the pictures among the objects (points), NO_VALUE for none (see bound). */
    public static float getBoundLeft(ISolidObject[] objects, boolean inPage) {
        return bound(objects, 0);
    }

    public static float getBoundTop(ISolidObject[] objects, boolean inPage) {
        return bound(objects, 1);
    }

    public static float getBoundRight(ISolidObject[] objects, boolean inPage) {
        return bound(objects, 2);
    }

    public static float getBoundBottom(ISolidObject[] objects, boolean inPage) {
        return bound(objects, 3);
    }
}
