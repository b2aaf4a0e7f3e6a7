package app.doors.model.text;

/**
 * A picture entry of a symbol or bullet list (FontItemRenderer): the picture file, the character
 * it stands for, and whether the picture is a VML drawing.
 */
public class EscapedText {

    private final String path;
    private final char sample;
    private final boolean vml;

    public EscapedText(String path, char sample, boolean vml) {
        this.path = path;
        this.sample = sample;
        this.vml = vml;
    }

    public String getPath() {
        return path;
    }

    public char getSample() {
        return sample;
    }

    public boolean isVML() {
        return vml;
    }
}
