package emo.system.link.sources;

import emo.interfaces.graphics.ISolidObject;

/**
 * A link source of a window: a linked object and what it shows (a CellRange, a Sheet, a shape or
 * a document), as ObjectLinker keeps them.
 */
public class LinkSource {

    private final ISolidObject object;

    private final Object target;

    public LinkSource(ISolidObject object, Object target) {
        this.object = object;
        this.target = target;
    }

    /** The linked object. */
    public ISolidObject getObject() {
        return object;
    }

    /** What the object shows. */
    public Object getTarget() {
        return target;
    }
}
