package app.dragdrop;

import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * An entry of the style preview list (EditorInfoProvider): the thumbnail PreviewRenderer draws
 * for it and the component that shows it (repainted once the image is set).
 */
class TableItem {

    final EditorInfoProvider owner;
    private BufferedImage image;
    /** The component showing the entry, or null. */
    JComponent component;

    TableItem(EditorInfoProvider owner) {
        this.owner = owner;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
