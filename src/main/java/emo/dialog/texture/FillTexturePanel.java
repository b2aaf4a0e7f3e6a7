package emo.dialog.texture;

import app.sheet.util.AttrReader;
import app.system.AppSystem;
import emo.doors.AttrStore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The fill dialog's texture tab: the texture is the image the fill already has (or none) or an
 * image file the user opens ("其他纹理"); the program's library of textures is lost. OK stores
 * the texture as a new fill set (AttrReader.setTextureImage) of the dialog's attribute type.
 */
public class FillTexturePanel extends JPanel implements ActionListener {

    /** The attribute type of fill sets the fill dialog works on. */
    private static final int FILL_TYPE = 268435479;

    /** The chosen texture and its tile paint. */
    public static class TextureChooser {
        private BufferedImage image;

        public BufferedImage getImage() {
            return image;
        }

        public void setImage(BufferedImage image) {
            this.image = image;
        }

        /** The paint tiling the texture at its own size (scaled: fitted is not needed here); null without one. */
        public TexturePaint getTexturePaint(boolean tiled) {
            return image == null ? null
                    : new TexturePaint(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
        }
    }

    private final AppSystem mainControl;
    private TextureDialog ownerDialog;
    private TexturePreview preview;
    private final TextureChooser chooser = new TextureChooser();
    private final JButton otherButton = new JButton("其他纹理(O)...");
    private AttrStore store;
    private int lib = -1;

    public FillTexturePanel(AppSystem mainControl, TextureDialog dialog) {
        this.mainControl = mainControl;
        this.ownerDialog = dialog;
        setLayout(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        otherButton.setMnemonic('O');
        otherButton.addActionListener(this);
        buttons.add(otherButton);
        add(buttons, BorderLayout.SOUTH);
    }

    public void setOwnerDialog(TextureDialog dialog) {
        this.ownerDialog = dialog;
    }

    public void setPreview(TexturePreview preview) {
        this.preview = preview;
    }

    /** Starts from the fill set (store, lib) and its texture image (image: given by the caller, else read from the set). */
    public void loadTexture(AttrStore store, int lib, BufferedImage image) {
        this.store = store;
        this.lib = lib;
        BufferedImage texture = image != null ? image : AttrReader.getTextureImage(store, FILL_TYPE, lib);
        chooser.setImage(texture);
        showPreview();
    }

    private void showPreview() {
        if (preview != null) {
            preview.setPaint(chooser.getTexturePaint(true));
        }
    }

    public TextureChooser getTextureChooser() {
        return chooser;
    }

    public BufferedImage getSelectedImage() {
        return chooser.getImage();
    }

    /** The new fill set with the chosen texture (the set as loaded when none is chosen). */
    public int getTextureValue() {
        if (chooser.getImage() == null) {
            return lib;
        }
        return AttrReader.setTextureImage(store, FILL_TYPE, -1, chooser.getImage());
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() != otherButton) {
            return;
        }
        app.dialog4.FileChooser fileChooser = new app.dialog4.FileChooser(mainControl, this, 2);
        fileChooser.show();
        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return;
        }
        try {
            BufferedImage image = ImageIO.read(file);
            if (image != null) {
                chooser.setImage(image);
                showPreview();
                firePropertyChange("stateChange", false, true);
            }
        } catch (java.io.IOException ex) {
            javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    public AppSystem getMainControl() {
        return mainControl;
    }

    /** Drops the listeners and references; the panel must not be used afterwards. */
    public void dispose() {
        otherButton.removeActionListener(this);
        removeAll();
        preview = null;
        ownerDialog = null;
        store = null;
        chooser.setImage(null);
    }
}
