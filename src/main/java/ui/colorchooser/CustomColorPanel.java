package ui.colorchooser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.MouseInputAdapter;

/**
 * The right half of the chooser's panel, where a colour of one's own is made: a field of hues across
 * and saturations down (its image fed by ImageFeedThread from a HueSaturationImage) and the
 * brightness slider beside it. A press or drag in the field, or a move of the slider, makes the
 * model's colour; a colour the model took elsewhere (a swatch, the colour at open) moves the field's
 * mark and the slider to it.
 */
public class CustomColorPanel extends JPanel {

    static final int FIELD_WIDTH = 160;
    static final int FIELD_HEIGHT = 150;

    private final ChooserPanel ownerPanel;
    private final Image field = Toolkit.getDefaultToolkit().createImage(new HueSaturationImage(FIELD_WIDTH, FIELD_HEIGHT));
    final JSlider slider = new JSlider(JSlider.VERTICAL, 0, 255, 255);
    private float hue;
    private float saturation;
    // The colour this panel made or followed last, and set while the slider follows the model
    private Color made;
    private boolean following;

    public CustomColorPanel(ChooserPanel panel) {
        super(null);
        setOpaque(false);
        ownerPanel = panel;
        slider.setUI(new SliderUI(slider));
        slider.setOpaque(false);
        slider.setBounds(FIELD_WIDTH + 6, 0, 22, FIELD_HEIGHT);
        slider.addChangeListener(e -> {
            if (!following) {
                pick();
            }
        });
        add(slider);
        MouseInputAdapter mouse = new MouseInputAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getX() < FIELD_WIDTH && e.getY() < FIELD_HEIGHT) {
                    pickAt(e);
                }
            }

            public void mouseDragged(MouseEvent e) {
                pickAt(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private void pickAt(MouseEvent e) {
        hue = Math.max(0, Math.min(FIELD_WIDTH - 1, e.getX())) / (float) FIELD_WIDTH;
        saturation = 1 - Math.max(0, Math.min(FIELD_HEIGHT - 1, e.getY())) / (float) (FIELD_HEIGHT - 1);
        pick();
    }

    private void pick() {
        made = Color.getHSBColor(hue, saturation, slider.getValue() / 255f);
        ownerPanel.getModel().setColor(made);
        repaint();
    }

    /** Moves the mark and the slider to the model's colour, unless this panel made it. */
    void follow(Color color) {
        if (color == null || color.equals(made)) {
            return;
        }
        made = color;
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        hue = hsb[0];
        saturation = hsb[1];
        following = true;
        slider.setValue(Math.round(hsb[2] * 255));
        following = false;
        repaint();
    }

    protected void paintComponent(Graphics g) {
        g.drawImage(field, 0, 0, this);
        int x = Math.round(hue * FIELD_WIDTH);
        int y = Math.round((1 - saturation) * (FIELD_HEIGHT - 1));
        g.setColor(Color.black);
        g.drawLine(x - 7, y, x - 3, y);
        g.drawLine(x + 3, y, x + 7, y);
        g.drawLine(x, y - 7, x, y - 3);
        g.drawLine(x, y + 3, x, y + 7);
        g.drawRect(0, 0, FIELD_WIDTH - 1, FIELD_HEIGHT - 1);
    }

    /** The field's pixels: hue from 0 at the left, saturation from full at the top, full brightness. */
    static class HueSaturationImage extends PixelSource {

        HueSaturationImage(int width, int height) {
            super(width, height);
        }

        boolean isAnimated() {
            // the field never changes: one frame, fed once
            return true;
        }

        void fillRow(int y, int[] rgb) {
            float saturation = 1 - y / (float) (height - 1);
            for (int x = 0; x < width; x++) {
                rgb[x] = Color.HSBtoRGB(x / (float) width, saturation, 1f);
            }
        }
    }
}
