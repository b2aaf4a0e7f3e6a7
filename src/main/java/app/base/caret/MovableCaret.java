package app.base.caret;

/** A caret placed and moved by model positions (extend: the selection grows to the new position). */
public interface MovableCaret {

    void moveTo(long position, boolean extend);

    void setPosition(long position);
}
