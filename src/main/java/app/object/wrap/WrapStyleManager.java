package app.object.wrap;

import app.shape.impl.ShapeObject;
import emo.interfaces.graphics.ISolidObject;

/**
 * Reads the wrap style the selected objects share and writes a wrap style back to them (the
 * objects' wrap text type and horizontal alignment).
 */
public class WrapStyleManager {

    private final ISolidObject[] shapes;

    public WrapStyleManager(ISolidObject[] shapes) {
        this.shapes = shapes == null ? new ISolidObject[0] : shapes.clone();
    }

    /** The style the objects share: a value they differ in is -1 (the alignment is then marked mixed). */
    public WrapStyle createStyle() {
        WrapStyle style = new WrapStyle();
        int wrap = Integer.MIN_VALUE;
        int align = Integer.MIN_VALUE;
        boolean wrapMixed = false;
        boolean alignMixed = false;
        for (ISolidObject shape : shapes) {
            if (!(shape instanceof ShapeObject)) {
                continue;
            }
            ShapeObject object = (ShapeObject) shape;
            int w = object.getWrapTextType();
            int a = object.getHorAlignType();
            if (wrap != Integer.MIN_VALUE && w != wrap) {
                wrapMixed = true;
            }
            if (align != Integer.MIN_VALUE && a != align) {
                alignMixed = true;
            }
            wrap = w;
            align = a;
        }
        style.setWrapType(wrap == Integer.MIN_VALUE || wrapMixed ? -1 : wrap);
        style.setAlignment(align == Integer.MIN_VALUE || alignMixed ? -1 : align);
        style.setAlignmentMixed(alignMixed);
        return style;
    }

    /**
     * Gives the objects what the style changed (document: the document they belong to; an object set in the line
     * of a text document's text goes to its place in the text).
     */
    public void applyStyle(Object document, WrapStyle style) {
        if (style == null) {
            return;
        }
        for (ISolidObject shape : shapes) {
            if (!(shape instanceof ShapeObject)) {
                continue;
            }
            ShapeObject object = (ShapeObject) shape;
            if (style.isWrapTypeChanged() && style.getWrapType() >= 0) {
                object.setWrapTextType((byte) style.getWrapType());
                if (style.getWrapType() == 0 && document instanceof app.base.text.model.CalcContext
                        && ((app.base.text.model.CalcContext) document).getHandler(2) instanceof app.word.fields.layout.SectionLayout) {
                    ((app.word.fields.layout.SectionLayout) ((app.base.text.model.CalcContext) document).getHandler(2)).placeInline(object);
                }
            }
            if (style.isAlignmentChanged() && style.getAlignment() >= 0) {
                object.setHorAlignType((byte) style.getAlignment());
            }
            shape.setShapeChanged(1);
        }
    }

    public ISolidObject[] getShapes() {
        return shapes.clone();
    }
}
