package emo.dialog.texture;

import app.ui.PopupMenuPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A chooser with a preview label whose drop-down is a menu panel of items. The items report to
 * actionPerformed (subclasses add this chooser as their listener); keys typed on the preview go
 * to handleKeyPressed. Subclasses make the preview image (createPreviewImage) and tell their
 * listeners (fireAction).
 */
public class PopupImageChooser extends JPanel implements ActionListener {

    /** The preview label. */
    protected final PreviewLabel previewLabel = new PreviewLabel();

    private final PopupMenuPanel popupPanel;
    private final JPopupMenu popup = new JPopupMenu();

    public PopupImageChooser(PopupMenuPanel panel) {
        super(new BorderLayout());
        this.popupPanel = panel;
        popup.add(panel);
        add(previewLabel, BorderLayout.CENTER);
        previewLabel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setPopupShown(!popup.isVisible());
            }
        });
        previewLabel.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                handleKeyPressed(e);
            }
        });
    }

    public PopupMenuPanel getPopupPanel() {
        return popupPanel;
    }

    public void setPopupShown(boolean shown) {
        if (shown) {
            popup.show(previewLabel, 0, previewLabel.getHeight());
        } else {
            popup.setVisible(false);
        }
    }

    public boolean isPopupShown() {
        return popup.isVisible();
    }

    /** The image the preview shows (none here). */
    protected Image createPreviewImage() {
        return null;
    }

    /** An item of the drop-down was chosen (subclasses take it). */
    public void actionPerformed(ActionEvent e) {
    }

    /** A key pressed on the preview (subclasses move through the items). */
    public void handleKeyPressed(KeyEvent e) {
    }

    public void addListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /** Tells the chooser's listeners of the choice. */
    protected void fireAction(ActionEvent e) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e == null ? null : e.getActionCommand());
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    /** The preview: it shows an image and is highlighted while held down. */
    public static class PreviewLabel extends JButton {

        public PreviewLabel() {
            setPreferredSize(new Dimension(100, 20));
        }

        public void setImage(Image image) {
            setIcon(image == null ? null : new ImageIcon(image));
        }

        public boolean isHighlighted() {
            return getModel().isPressed() || getModel().isRollover();
        }
    }

    /** The action of the default item of the drop-down (subclasses). */
    protected void fireDefault() {
    }

    /** Lets the listeners go (the dialog closes). */
    public void release() {
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listenerList.remove(ActionListener.class, listener);
        }
    }
}
