package app.base;

/**
 * A record of copied content kept by a clip: a range of cells, a text node or a shape node.
 * The clip assistants (app.editor.ClipAssistant) are such records.
 */
public interface CellRecord {

    /** True when the record is of the kind (the clip record kinds: 0 cell area, 7 embedded clip, 8..11 text). */
    default boolean hasFlag(int kind) {
        return false;
    }

    /** How the record was made (2: its objects keep their own palette). */
    default int getMode() {
        return 0;
    }

    /** The value the record keeps under the key, or null when it keeps none. */
    default Object getAttr(int key) {
        return null;
    }
}
