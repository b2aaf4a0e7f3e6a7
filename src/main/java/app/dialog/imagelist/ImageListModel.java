package app.dialog.imagelist;

import java.awt.image.BufferedImage;

/**
 * The cells of an image list (the drop-down lists of line styles, patterns and arrows): rows by
 * columns cells, each with an image and a label, the cell size, the selected cell and the marked
 * cell (-1: none).
 */
public class ImageListModel {

    private final int rows;
    private final int columns;
    private Object tooltips;
    private int selectionMode;
    private BufferedImage[] images;
    private String[] labels;
    private int cellWidth;
    private int cellHeight;
    private int selectedIndex = -1;
    private int markedIndex = -1;

    /** rows by columns cells; tooltips (may be null) and the selection mode (1: single) as given. */
    public ImageListModel(int rows, int columns, Object tooltips, int selectionMode) {
        this.rows = rows;
        this.columns = columns;
        this.tooltips = tooltips;
        this.selectionMode = selectionMode;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getCount() {
        return rows * columns;
    }

    public Object getTooltips() {
        return tooltips;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public BufferedImage[] getImages() {
        return images;
    }

    public void setImages(BufferedImage[] images) {
        this.images = images;
    }

    /** The image of the cell, or null. */
    public BufferedImage getImage(int index) {
        return images == null || index < 0 || index >= images.length ? null : images[index];
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    /** The label of the cell, or null. */
    public String getLabel(int index) {
        return labels == null || index < 0 || index >= labels.length ? null : labels[index];
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Selects the cell (-1 or an index outside the cells: none). */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index >= 0 && index < getCount() ? index : -1;
    }

    public int getMarkedIndex() {
        return markedIndex;
    }

    public void setMarkedIndex(int index) {
        this.markedIndex = index;
    }
}
