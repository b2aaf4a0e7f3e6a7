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
}
