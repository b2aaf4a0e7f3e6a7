package app.collab;

/**
 * The picture-frame presets of a presentation (DocumentModel.getPresetTable), by number from 0.
 */
public class PresetTable {

    private final java.util.List<app.show.action.PresetEntry> presets = new java.util.ArrayList<>();

    /** The preset with the number, or null when there is none. */
    public app.show.action.PresetEntry getPreset(int a0) {
        return a0 >= 0 && a0 < presets.size() ? presets.get(a0) : null;
    }

}
