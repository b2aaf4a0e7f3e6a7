package app.barcode.dialog;

import app.draw.fill.PatternGrid;

/**
 * Makes the pattern grids of the pattern choosers: six patterns (SimpleTextureChooser), or the
 * patterns of a size level (GridTextureChooser).
 */
class PatternGridFactory {

    private PatternGridFactory() {
    }

    /** The grid of the six patterns in the colour mode (0 pattern, 1 alternate). */
    static PatternGrid createGrid(int colorMode) {
        return new PatternGrid(3, 2, colorMode, 3);
    }

    /** The grid of the patterns of the size level in the colour mode. */
    static PatternGrid createSizeGrid(int colorMode, int level) {
        return new PatternGrid(4, 3, colorMode, level);
    }
}
