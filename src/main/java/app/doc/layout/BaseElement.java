/*
 * Base for elements that contain children. Such an element acts as its own Parent, reports that it
 * is not a leaf, and passes color resolution up the parent chain.
 */
package app.doc.layout;

import app.doc.io.StreamReader;
import app.system.AppSystem;

import java.io.IOException;

/**
 * Base class for elements that hold child elements.
 */
public abstract class BaseElement extends EquationElement implements Parent {

    private boolean attached = true;

    public abstract int getType();

    public abstract EquationNode read(AppSystem sys, StreamReader reader)
            throws IOException;

    public Parent asParent() {
        return this;
    }

    /**
     * The private flag is never reassigned, so isEmpty is always true here; RootElement uses this
     * to decide whether to create its MarkerList.
     */
    public boolean isEmpty() {
        return attached;
    }

    public boolean isLeaf() {
        return false;
    }

    public short resolveColor(short id) {
        // a parent at depth 0 resolves the color itself
        if (parent.getDepth() == 0) {
            return ((Parent)parent).resolveColor(id);
        } else {
            return parent.asParent().resolveColor(id);
        }
    }

}
