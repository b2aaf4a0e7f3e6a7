package emo.net.collab;

/**
 * A part that takes the events of a shared (co-editing) session: ObjectStateHandler,
 * ShapeSyncListener. No caller reaches it through this type yet, so it declares no member.
 */
public interface CollabListener {
}
