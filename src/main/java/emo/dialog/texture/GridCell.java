package emo.dialog.texture;

/**
 * A cell of one of the fill dialog's selectable grids (PaintGridPanel's swatches, which are
 * TexturePreviews).
 */
public interface GridCell {
}
