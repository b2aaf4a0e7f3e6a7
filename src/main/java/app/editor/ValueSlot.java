package app.editor;

import app.solid.image.TypedValue;

/**
 * One slot of values (app.style2.ValueHolder): its index, a number, a text, a typed target value,
 * a flag and any data.
 */
public interface ValueSlot {

    int getIndex();

    double getAmount();

    String getText();

    TypedValue getTarget();

    boolean isFlag();

    Object getData();
}
