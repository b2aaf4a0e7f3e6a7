package emo.dialog.texture;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A chooser with a preview button whose drop-down is a component (a pattern grid). The
 * component's actions (a cell chosen) come to actionPerformed; subclasses take the choice there,
 * make the preview image (createImage) and tell their listeners (firePatternAction).
 */
public class DropDownChooser extends JPanel implements ActionListener {

    /** The preview button. */
    protected final Preview preview = new Preview();

    private JComponent popupComponent;
    private final JPopupMenu popup = new JPopupMenu();

    public DropDownChooser(JComponent popupComponent) {
        super(new BorderLayout());
        add(preview, BorderLayout.CENTER);
        setPopupComponent(popupComponent);
        preview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (DropDownChooser.this.popupComponent != null) {
                    popup.show(preview, 0, preview.getHeight());
                }
            }
        });
    }

    public JComponent getPopupComponent() {
        return popupComponent;
    }

    /** Puts the component in the drop-down; its actions (when it has them) come to this chooser. */
    public void setPopupComponent(JComponent component) {
        if (popupComponent instanceof app.draw.fill.PatternGrid) {
            ((app.draw.fill.PatternGrid) popupComponent).removeActionListener(this);
        }
        popup.removeAll();
        popupComponent = component;
        if (component != null) {
            popup.add(component);
            if (component instanceof app.draw.fill.PatternGrid) {
                ((app.draw.fill.PatternGrid) component).addActionListener(this);
            }
        }
    }

    /** A choice was made in the drop-down: it closes and the preview is made anew. */
    public void actionPerformed(ActionEvent e) {
        popup.setVisible(false);
        preview.setImage(createImage());
        firePatternAction(e);
    }

    /** The image the preview shows (none here). */
    protected Image createImage() {
        return null;
    }

    public void addListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /** Tells the chooser's listeners of the choice. */
    protected void firePatternAction(ActionEvent e) {
        popup.setVisible(false);
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e == null ? null : e.getActionCommand());
        for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
            listener.actionPerformed(event);
        }
    }

    /** The preview button: it shows an image, drawn light on a dark (pressed) background. */
    public static class Preview extends JButton {

        public Preview() {
            setPreferredSize(new Dimension(98, 20));
            setFocusable(false);
        }

        public void setImage(Image image) {
            setIcon(image == null ? null : new ImageIcon(image));
        }

        /** True while the button is held down (its background turns dark). */
        public boolean isDarkBackground() {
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
