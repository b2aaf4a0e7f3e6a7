package app.present.collab.slide;

import app.image.palette.PresetStyle;
import app.solid.image.Palette;

/**
 * A slide with its design: the preset style and palette applied to it, its position and kind
 * once initialised.
 * <p>
 * Stand-in: the presentation engine (drawing the design) is not in this tree; the slide keeps
 * what is set.
 */
public class ImageFrame extends SlideRef {

    private PresetStyle preset;
    private Palette palette;
    private int position;
    private int kind;
    private boolean initialized;

    public ImageFrame() {
    }

    /** The text of the slide's notes (null until set) and whether it may be edited. */
    private app.formula.shared.SharedFormula textModel;
    private boolean editable = true;

    public app.formula.shared.SharedFormula getTextModel() {
        return textModel;
    }

    public void setTextModel(app.formula.shared.SharedFormula textModel) {
        this.textModel = textModel;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void applyPreset(PresetStyle preset) {
        this.preset = preset;
    }

    /** Applies the preset style again (the one applied last). */
    public void reapplyPreset() {
        applyPreset(this.preset);
    }

    public PresetStyle getPreset() {
        return preset;
    }

    public void applyPalette(Palette palette) {
        this.palette = palette;
    }

    public Palette getPalette() {
        return palette;
    }

    /** Sets the slide up at its position with the kind (0 blank, 2 like the active slide). */
    public void initialize(int position, int kind, boolean now) {
        this.position = position;
        this.kind = kind;
        this.initialized = true;
    }

    public int getPosition() {
        return position;
    }

    public int getKind() {
        return kind;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The kind of the slide is the one it was initialised with. */
    @Override
    public int getType() {
        return getKind();
    }
}
