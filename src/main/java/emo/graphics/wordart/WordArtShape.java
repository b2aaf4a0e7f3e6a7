package emo.graphics.wordart;

import emo.interfaces.graphics.IBaseShape;

/**
 * The shape of a WordArt object: styled text laid out along a warp.
 */
public interface WordArtShape extends IBaseShape {

    /** The WordArt style (warp) of the object. */
    int getWordArtType();

    /** Whether the text runs vertically. */
    boolean isVertical();

    String getFontName();

    void setFontName(String name);

    float getFontSize();

    void setFont(java.awt.Font font);

    /** Marks the font as changed (applyChanges lays the text out again). */
    void setFontDirty(boolean dirty);

    void setText(String text);

    /** Lays the WordArt out again after its text or font changed. */
    void applyChanges();

    /** Whether the object still has the size it was made with. */
    boolean isDefaultSize();

    /** The text alignment. */
    int getAlignment();

    boolean isBold();

    boolean isItalic();

    boolean isSmallCaps();

    /** The size scale of the text and whether it is fitted automatically. */
    float getScale();

    boolean isAutoScale();

    /** The character spacing of the text. */
    float getSpacing();

    boolean isKerning();

    boolean isNormalizeHeight();

    boolean isSlanted();

    boolean isRotated();

    boolean isStretched();

    boolean isOutline();
}
