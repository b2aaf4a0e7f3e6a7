/*
 * Callback receiving a changed Span together with a compound edit.
 */
package emo.sheet;

import emo.doors.undo.CompoundEdit;

public interface SpanListener {
    void onSpanChanged(Span span, CompoundEdit action);
}
