package emo.dialog.texture;

import app.dialog.imagelist.ImageListModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A picker of an image list (line styles, patterns, transparencies): a preview button that shows
 * the chosen cell and opens the list's cells in a drop-down. Choosing a cell selects it in the
 * model and calls actionPerformed; subclasses take the choice there, make the preview image
 * (createPreviewImage) and tell their listeners (fireAction).
 */
public class ImagePicker extends JPanel implements ActionListener {

    private final ImageListModel model;

    /** The preview button. */
    protected final Preview preview = new Preview();

    public ImagePicker(ImageListModel model) {
        super(new BorderLayout());
        this.model = model;
        add(preview, BorderLayout.CENTER);
        preview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showList();
            }
        });
    }

    public ImageListModel getModel() {
        return model;
    }

    /** Shows the cells of the list under the preview; the one clicked is chosen. */
    protected void showList() {
        JPopupMenu popup = new JPopupMenu();
        for (int i = 0; i < model.getCount(); i++) {
            final int index = i;
            Image image = model.getImage(i);
            JMenuItem item = new JMenuItem(model.getLabel(i), image == null ? null : new ImageIcon(image));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    model.setSelectedIndex(index);
                    ImagePicker.this.actionPerformed(new ActionEvent(ImagePicker.this, ActionEvent.ACTION_PERFORMED, null));
                }
            });
            popup.add(item);
        }
        popup.show(preview, 0, preview.getHeight());
    }

    /** A cell was chosen: the preview shows it and the listeners are told. */
    public void actionPerformed(ActionEvent e) {
        preview.setImage(createPreviewImage());
        fireAction(e);
    }

    /** The image the preview shows for the cell chosen (none here). */
    protected Image createPreviewImage() {
        return null;
    }

    public void addListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /** Tells the picker's listeners of the choice. */
    protected void fireAction(ActionEvent e) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e == null ? null : e.getActionCommand());
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    /** The preview button: it shows an image and tells whether it is held down. */
    public static class Preview extends JButton {

        public Preview() {
            setPreferredSize(new Dimension(98, 20));
            setFocusable(false);
        }

        public void setImage(Image image) {
            setIcon(image == null ? null : new ImageIcon(image));
        }

        public boolean isPressed() {
            return getModel().isPressed();
        }
    }

    /** Lets the listeners go (the dialog closes). */
    public void release() {
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listenerList.remove(ActionListener.class, listener);
        }
    }
}
