package app.object.wrap;

/**
 * How text wraps around the selected drawn objects (wrap type, see IconTable.wrapNames; -1 when
 * the objects differ) and their horizontal alignment (0 left, 1 centre, 2 right; -1 none), with
 * the flags of what the user changed.
 */
public class WrapStyle {

    private int wrapType = -1;
    private int alignment = -1;
    private boolean alignmentMixed;
    private int iconStyle;
    private boolean wrapTypeChanged;
    private boolean alignmentChanged;

    public int getWrapType() {
        return wrapType;
    }

    public void setWrapType(int wrapType) {
        this.wrapType = wrapType;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean isAlignmentMixed() {
        return alignmentMixed;
    }

    public void setAlignmentMixed(boolean mixed) {
        this.alignmentMixed = mixed;
    }

    /** Which icons show the wrap types (1: the alternate set). */
    public int getIconStyle() {
        return iconStyle;
    }

    public void setIconStyle(int iconStyle) {
        this.iconStyle = iconStyle;
    }

    public boolean isWrapTypeChanged() {
        return wrapTypeChanged;
    }

    public void setWrapTypeChanged(boolean changed) {
        this.wrapTypeChanged = changed;
    }

    public boolean isAlignmentChanged() {
        return alignmentChanged;
    }

    public void setAlignmentChanged(boolean changed) {
        this.alignmentChanged = changed;
    }

    /** Whether the style can be applied: a wrap type of the table (or none chosen) and an alignment of 0..2 (or none). */
    public boolean checkValid() {
        return wrapType >= -1 && wrapType < IconTable.wrapNames.length && alignment >= -1 && alignment <= 2;
    }
}
