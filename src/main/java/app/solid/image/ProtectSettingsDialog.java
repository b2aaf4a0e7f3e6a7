package app.solid.image;

/**
 * The position settings of a linked text area (app.linkdialog.LinkedAreaPositionDialog, 链接区域定位): horizontal and
 * vertical position (a preset index 0..2, or -1 with an offset), what each is relative to, the
 * distances to the text around it, and the change bits the dialog sets (128 .. 65536).
 */
public class ProtectSettingsDialog {

    /** Preset horizontal position (0 left, 1 centre, 2 right), -1 for hOffset. */
    public int hAlignIndex;

    public float hOffset;

    /** Preset vertical position (0 top, 1 centre, 2 bottom), -1 for vOffset. */
    public int vAlignIndex;

    public float vOffset;

    /** Horizontal position relative to: 0 margin, 1 page, 2 column. */
    public int hRelativeIndex;

    /** Vertical position relative to: 0 margin, 1 page, 2 paragraph. */
    public int vRelativeIndex;

    public float topDistance;

    public float bottomDistance;

    public float leftDistance;

    public float rightDistance;

    /** Which settings were changed in the dialog (bits 128 .. 65536). */
    public int changeFlags;

    /** Set when the dialog applied the settings. */
    public boolean modified;
}
