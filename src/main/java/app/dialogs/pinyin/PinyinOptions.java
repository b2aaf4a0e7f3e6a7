package app.dialogs.pinyin;

/**
 * The settings of the phonetic guide (pinyin) dialog: alignment of the guide over the text, its
 * offset and font size, and whether the dialog may apply it.
 */
public class PinyinOptions {

    private int alignment = 1;
    private int offset;
    private int fontSize = 5;
    private boolean enabled = true;

    /** Takes the settings stored as {alignment, offset, font size}. */
    public void load(int[] values) {
        if (values == null) {
            return;
        }
        if (values.length > 0) {
            alignment = values[0];
        }
        if (values.length > 1) {
            offset = values[1];
        }
        if (values.length > 2) {
            fontSize = values[2];
        }
    }

    public int[] toArray() {
        return new int[] {alignment, offset, fontSize};
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
