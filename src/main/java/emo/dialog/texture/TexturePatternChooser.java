package emo.dialog.texture;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * The pattern fill's grid of 48 two-colour patterns (8 columns, 6 rows). A pattern is an 8 by 8
 * tile: set bits take the base (fore) colour, the others the overlay (back) colour. The
 * program's own pattern bitmaps and names are lost; the tiles here are made from the index
 * (dot densities, lines, grids, checks) and named by number, a choice of this project.
 * Choosing a cell fires "hasSelected" and "description"; a double click tells the owner
 * (an ActionListener) as an action.
 */
public class TexturePatternChooser extends JComponent {

    public static final int COUNT = 48;
    private static final int COLUMNS = 8;

    private int selectedIndex = -1;
    private Color baseColor = Color.black;
    private Color overlayColor = Color.white;
    private ActionListener owner;
    private TexturePreview preview;
    private MouseAdapter mouse;

    public TexturePatternChooser() {
        setFocusable(true);
        mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocusInWindow();
                int index = indexAt(e.getX(), e.getY());
                if (index >= 0) {
                    setSelectedIndex(index);
                    firePropertyChange("hasSelected", false, true);
                    if (e.getClickCount() == 2 && owner != null) {
                        owner.actionPerformed(new ActionEvent(TexturePatternChooser.this,
                                ActionEvent.ACTION_PERFORMED, ""));
                    }
                }
            }
        };
        addMouseListener(mouse);
    }

    private int rows() {
        return (COUNT + COLUMNS - 1) / COLUMNS;
    }

    private int indexAt(int x, int y) {
        int cw = Math.max(1, getWidth() / COLUMNS);
        int ch = Math.max(1, getHeight() / rows());
        int col = x / cw;
        int row = y / ch;
        int index = row * COLUMNS + col;
        return col < COLUMNS && row < rows() && index < COUNT ? index : -1;
    }

    /** Whether bit (x, y) of the 8 by 8 tile of pattern index is set. */
    static boolean bit(int index, int x, int y) {
        int kind = index / 8;
        int step = index % 8;
        switch (kind) {
        case 0: // dot densities
            return ((x * 3 + y * 5) % 8) <= step;
        case 1: // horizontal lines of growing weight
            return y % 4 <= step / 2;
        case 2: // vertical lines
            return x % 4 <= step / 2;
        case 3: // diagonals
            return ((x + (step % 2 == 0 ? y : 8 - y)) % 4) <= step / 4;
        case 4: // grids
            return x % (2 + step / 2) == 0 || y % (2 + step / 2) == 0;
        default: // checks
            int size = 1 + step / 2;
            return ((x / size) + (y / size)) % 2 == 0;
        }
    }

    private BufferedImage tile(int index) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int fore = (baseColor == null ? Color.black : baseColor).getRGB();
        int back = (overlayColor == null ? Color.white : overlayColor).getRGB();
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                image.setRGB(x, y, bit(index, x, y) ? fore : back);
            }
        }
        return image;
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        int cw = Math.max(1, getWidth() / COLUMNS);
        int ch = Math.max(1, getHeight() / rows());
        for (int i = 0; i < COUNT; i++) {
            int x = (i % COLUMNS) * cw;
            int y = (i / COLUMNS) * ch;
            Rectangle cell = new Rectangle(x + 2, y + 2, cw - 4, ch - 4);
            g2.setPaint(new TexturePaint(tile(i), new Rectangle(cell.x, cell.y, 8, 8)));
            g2.fill(cell);
            g2.setColor(i == selectedIndex ? Color.black : Color.gray);
            g2.drawRect(cell.x, cell.y, cell.width - 1, cell.height - 1);
            if (i == selectedIndex) {
                g2.drawRect(cell.x - 2, cell.y - 2, cell.width + 3, cell.height + 3);
            }
        }
    }

    /** The name of the pattern (numbered labels; see the class comment), "" for another index. */
    public String getPatternName(int index) {
        return index >= 0 && index < COUNT ? "图案 " + (index + 1) : "";
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Chooses the pattern (0..47; another value: none) and shows its name as the description. */
    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < COUNT ? index : -1;
        firePropertyChange("description", null, getPatternName(selectedIndex));
        if (preview != null) {
            preview.setPaint(getPaint());
        }
        repaint();
    }

    public void setBaseColor(Color color) {
        baseColor = color;
        if (preview != null && selectedIndex != -1) {
            preview.setPaint(getPaint());
        }
        repaint();
    }

    public void setOverlayColor(Color color) {
        overlayColor = color;
        if (preview != null && selectedIndex != -1) {
            preview.setPaint(getPaint());
        }
        repaint();
    }

    /** The paint of the chosen pattern in the base and overlay colours; none chosen: null. */
    public TexturePaint getPaint() {
        if (selectedIndex == -1) {
            return null;
        }
        return new TexturePaint(tile(selectedIndex), new Rectangle(0, 0, 8, 8));
    }

    public void setPreview(TexturePreview preview) {
        this.preview = preview;
    }

    /** The listener told of a double click (the panel that owns the chooser). */
    public void setOwner(ActionListener owner) {
        this.owner = owner;
    }

    public void clearOwner(ActionListener owner) {
        if (this.owner == owner) {
            this.owner = null;
        }
    }

    /** Drops the listeners and references; the chooser must not be used afterwards. */
    public void release() {
        removeMouseListener(mouse);
        mouse = null;
        owner = null;
        preview = null;
    }

    /** The colour mixed half and half with the background (a patterned fill seen from afar); the foreground is kept for patterns. */
    public static java.awt.Color mix(java.awt.Color color, java.awt.Color foreground, java.awt.Color background) {
        if (color == null) {
            return background;
        }
        java.awt.Color b = background == null ? java.awt.Color.white : background;
        return new java.awt.Color((color.getRed() + b.getRed()) / 2, (color.getGreen() + b.getGreen()) / 2,
                (color.getBlue() + b.getBlue()) / 2);
    }
}
