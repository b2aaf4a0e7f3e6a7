/*
 * Callback that receives call parameters and a compound edit on a hint change.
 */
package emo.sheet;

import emo.doors.undo.CompoundEdit;

public interface HintListener {
    void onHintChanged(CallParams params, CompoundEdit edit);
}
