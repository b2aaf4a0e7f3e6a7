package app.collab;

import app.image.palette.PresetStyle;

/**
 * The preset slide designs offered by the design picker, by index.
 */
final class PresetDesigns {

    private PresetDesigns() {
    }

    /** The preset design at the index, or null for a negative index. */
    static PresetStyle getPreset(int index) {
        return index < 0 ? null : new PresetStyle(index);
    }
}
