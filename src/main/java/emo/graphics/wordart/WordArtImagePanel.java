/*
 * Panel that paints one image scaled to fill its current bounds, and registers a help topic when
 * it is built.
 */
package emo.graphics.wordart;

import app.ui.ComponentUtil2;

import emo.dialog.texture.TileImagePanel;
import app.system.AppSystem;

import java.awt.Graphics;
import java.awt.Image;

class WordArtImagePanel extends TileImagePanel {

    public WordArtImagePanel(AppSystem unused, Image img) {
        super(img);
        ComponentUtil2.postHelp(new String[]{"dialog/艺术字库", ""}, null);
    }

    @Override
    public void paintComponent(Graphics g) {
        // Drawing at the panel's width and height stretches the image to the panel's size,
        // whatever the image's own proportions.
        g.drawImage(getImage(), 0, 0, getWidth(), getHeight(), this);
    }
}
