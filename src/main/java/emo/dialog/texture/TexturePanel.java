package emo.dialog.texture;

import app.sheet.util.AttrReader;
import app.system.AppSystem;
import emo.doors.AttrStore;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The fill dialog's picture tab: the picture the fill already has, or one the user opens from a
 * file ("选择图片"); it can be tiled. OK stores it as a new fill set of kind picture
 * (AttrReader.setPictureImage, mode 2 tiled) of the dialog's attribute type.
 */
public class TexturePanel extends JPanel implements ActionListener {

    /** The attribute type of fill sets the fill dialog works on. */
    private static final int FILL_TYPE = 268435479;

    private final AppSystem mainControl;
    private TextureDialog ownerDialog;
    private final int type;
    private TexturePreview preview;
    private final JButton selectButton = new JButton("选择图片(L)...");
    private final JCheckBox tiledBox = new JCheckBox("平铺(T)");
    private BufferedImage image;
    private AttrStore store;
    private int lib = -1;

    public TexturePanel(AppSystem mainControl, TextureDialog dialog, int type) {
        this.mainControl = mainControl;
        this.ownerDialog = dialog;
        this.type = type;
        setLayout(new BorderLayout());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        selectButton.setMnemonic('L');
        tiledBox.setMnemonic('T');
        tiledBox.setOpaque(false);
        selectButton.addActionListener(this);
        buttons.add(tiledBox);
        buttons.add(selectButton);
        add(buttons, BorderLayout.SOUTH);
    }

    /** The dialog the tab belongs to (its popups open over it). */
    public void setPopupUi(TextureDialog dialog) {
        this.ownerDialog = dialog;
    }

    /** The swatch that shows the picture. */
    public void setListener(TexturePreview preview) {
        this.preview = preview;
    }

    /** Starts from the fill set (store, lib) and its picture (image: given by the caller, else the set's). */
    public void setImage(AttrStore store, int lib, BufferedImage image) {
        this.store = store;
        this.lib = lib;
        this.image = image != null ? image
                : AttrReader.loadPictureImage(null, AttrReader.getPictureIndex(store, FILL_TYPE, lib),
                        AttrReader.getPictureOption(store, FILL_TYPE, lib));
        tiledBox.setSelected(AttrReader.getPictureMode(store, FILL_TYPE, lib) == 2);
        if (preview != null) {
            preview.setImage(this.image);
        }
    }

    public BufferedImage getImage() {
        return image;
    }

    /** The new fill set with the picture (the set as loaded when there is none). */
    public int fetchImageIndex() {
        if (image == null) {
            return lib;
        }
        return AttrReader.setPictureImage(store, FILL_TYPE, -1, image, tiledBox.isSelected() ? 2 : 0);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() != selectButton) {
            return;
        }
        app.dialog4.FileChooser fileChooser = new app.dialog4.FileChooser(mainControl, this, 2);
        fileChooser.show();
        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return;
        }
        try {
            BufferedImage read = ImageIO.read(file);
            if (read != null) {
                image = read;
                if (preview != null) {
                    preview.setImage(image);
                }
                firePropertyChange("stateChange", false, true);
            }
        } catch (java.io.IOException ex) {
            javax.swing.JOptionPane.showMessageDialog(this, ex.getMessage());
        }
    }

    public AppSystem getMainControl() {
        return mainControl;
    }

    /** The fill dialog's kind of object (0 a shape; see TextureDialog). */
    public int getType() {
        return type;
    }

    /** Drops the listeners and references; the panel must not be used afterwards. */
    public void dispose() {
        selectButton.removeActionListener(this);
        removeAll();
        preview = null;
        ownerDialog = null;
        store = null;
        image = null;
    }
}
