package emo.commonkit.font;

import java.awt.Font;

/**
 * A font of the documents: an AWT font with the names of its Asian and Latin faces and the
 * program's font flags (16: the font is drawn with fractional widths).
 */
public class EmoFont extends Font {

    /** The style the font was made with (Font's style: plain, bold, italic), readable from outside. */
    public final int style = getStyle();

    public int fontFlags;
    /** The face used for Asian characters and the one used for Latin characters. */
    protected String asianName;
    protected String latinName;

    public EmoFont(String name, int style, int size) {
        super(name, style, size);
        this.asianName = name;
        this.latinName = name;
        this.asian = new Face(this.asianName);
        this.latin = new Face(this.latinName);
    }

    public EmoFont(String asianName, String latinName, int style, int size) {
        super(latinName != null ? latinName : asianName, style, size);
        this.asianName = asianName != null ? asianName : latinName;
        this.latinName = latinName != null ? latinName : asianName;
        this.asian = new Face(this.asianName);
        this.latin = new Face(this.latinName);
    }

    /** A face of the font (the Asian or the Latin one). */
    public static class Face {
        public final String name;

        public Face(String name) {
            this.name = name;
        }
    }

    /** The faces for Asian and for Latin characters. */
    public Face asian;
    public Face latin;

    public String getAsianName() {
        return asianName;
    }

    public String getLatinName() {
        return latinName;
    }

    /** The scale the font is drawn at (1: its size). */
    public float scale = 1.0f;
}
